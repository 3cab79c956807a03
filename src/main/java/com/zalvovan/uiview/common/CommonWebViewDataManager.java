package com.zalvovan.uiview.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 유니버셜 웹뷰 데이터의 저장/불러오기/삭제 기능을 제공합니다.
 */
public class CommonWebViewDataManager {
	static final String TAG = "CommonWebViewDataManager";
	public static final String SETTING_FILENAME = "ZalvovanS.CommonWebView";
	public static final String KEY_VERSION = "ZalvovanS.CommonWebViewVersion";
	private static SharedPreferences preferences; 
	
	/**
	 * SharedPreferences 생성
	 * @param context 어플리케이션 컨텍스트
	 */
	static void createPreference(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * preferences에 유니버셜 웹뷰 버전을 저장 합니다.<br>
	 * 
	 * @param context 컨텍스트
	 * @param version 저장할 버전 정보
	 */
	public static void setVersion(Context context, String version) {
		
		if (context != null) {
			createPreference(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			if (TextUtils.isEmpty(version)) {
				editor.remove(KEY_VERSION);
			} else {
				editor.putString(KEY_VERSION, version);
			}
			editor.commit();
		}
	}

	/**
	 * preferences에 유니버셜 웹뷰 버전을 가져옵니다.<br>
	 * 
	 * @param context 컨텍스트
	 * @return 유니버셜 웹뷰 버전
	 */
	public static String getVersion(Context context) {
		String version = null;
		
		if (context != null) {
			createPreference(context);
			
			version = preferences.getString(KEY_VERSION, "1.0.0"); // 저장된 버전 정보가 없으면 1.0.0을 반환함.
		}
		return version;
	}
}
