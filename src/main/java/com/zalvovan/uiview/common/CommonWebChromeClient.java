package com.zalvovan.uiview.common;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The common web view's chrome client. The view allows several windows, so a page's new window
 * (window.open, target="_blank") is taken here and its URL loaded in the same view.
 */
public class CommonWebChromeClient extends WebChromeClient {
	private final Activity activity;

	public CommonWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView window = new WebView(activity);
		window.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView newWindow, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
		resultMsg.sendToTarget();
		return true;
	}
}
