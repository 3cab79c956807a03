package com.zalvovan.uiview.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvovan.Log;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;

/**
 * 유니버셜 웹뷰의 Deeplink 처리를 담당합니다.
 */
public class CommonWebViewDeepLinkManager {
	private static final String TAG = CommonWebViewDeepLinkManager.class.getName();

	/**
	 * 보상 지급 성공을 알리는 URI를 생성합니다.
	 * nm{GAMECODE}://app.event.manager/purchase?resultCode=0
	 */
	public static Uri getRewardedUri() {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(getScheme());
		uriBuilder.authority("app.event.manager");
		uriBuilder.path("purchase");
		uriBuilder.appendQueryParameter("resultCode", "0");
		Uri uri = uriBuilder.build();
		Log.i(TAG, uri.toString());
		return uri;
	}

	/**
	 * 주어진 uri로 딥링킹 한다.
	 *
	 * @param uri 딥링킹할 url 정보
	 */
	public static void startDeepLink(Uri uri) {
		// 딥링킹을 하기 위한 Intent 생성 및 설정
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);

		Context context = ActivityManager.getInstance().getApplicationContext();
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getScheme() {
		return "nm" + ConfigurationImpl.getInstance().getGameCode();
	}
}
