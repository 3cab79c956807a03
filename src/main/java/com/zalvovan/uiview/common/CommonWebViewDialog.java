package com.zalvovan.uiview.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.uiview.ZalvovanDialog;
import com.zalvovan.util.Utils;

/**
 * 유니버셜 웹뷰 다이얼로그
 */
public class CommonWebViewDialog extends ZalvovanDialog {
	private static final String TAG = CommonWebViewDialog.class.getName();
	private String url;
	private Activity activity;
	private UIView.UIViewListener uiViewListener;

	private CommonWebViewLayout webViewLayout;
	private CommonWebViewClient webViewClient;
	private CommonWebChromeClient webChromeClient;
	
	public CommonWebViewDialog(Activity activity, int theme, String url, UIView.UIViewListener uiViewListener) {
		super(activity, theme);
		
		this.url = url;
		this.activity = activity;
		this.uiViewListener = uiViewListener;
		Log.d(TAG, "CommonWebViewDialog params\n"
				+ "url : " + url + "\n"
				+ "activity : " + activity + "\n"
				+ "showViewListener : " + uiViewListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Utils.getLayoutId(this.activity.getApplicationContext(), "nm_common_webview"));
		
		String cookie = CookieManager.getInstance().getCookie(url);
		Log.d(TAG, "cookie : " + cookie);
		
		this.webViewLayout = new CommonWebViewLayout(this.activity, this);
		this.webViewClient = new CommonWebViewClient(this.activity, this.webViewLayout, this.uiViewListener);
		this.webChromeClient = new CommonWebChromeClient(this.activity);
		
		WebView webView = this.webViewLayout.getWebView();
		webView.setWebViewClient(this.webViewClient);
		webView.setWebChromeClient(this.webChromeClient);
		webView.loadUrl(this.url);
	}

	@Override
	public void onBackPressed() {
		WebView webView = this.webViewLayout.getWebView();
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
