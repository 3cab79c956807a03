/*
 * Shows one URL in a dialog built on the shared web view layout. onCreate sets the content view,
 * wraps its views in a CommonWebViewLayout and applies the optional JSON view configuration. It
 * then attaches CommonWebViewClient and CommonWebChromeClient and loads the URL. The back key
 * walks the page history first and closes the dialog only when there is no history left.
 */
package com.zalvovan.uiview.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.uiview.ZalvovanDialog;
import com.zalvovan.util.Utils;

import org.json.JSONObject;

/**
 * 유니버셜 웹뷰 다이얼로그
 */
public class CommonWebViewDialog extends ZalvovanDialog {
	private static final String TAG = CommonWebViewDialog.class.getName();
	private String url;
	private JSONObject viewConfiguration;
	private Activity activity;
	private UIView.UIViewListener uiViewListener;

	private CommonWebViewLayout webViewLayout;
	private CommonWebViewClient webViewClient;
	private CommonWebChromeClient webChromeClient;
	
	public CommonWebViewDialog(Activity activity, int theme, String url, JSONObject viewConfiguration, UIView.UIViewListener uiViewListener) {
		super(activity, theme);
		
		this.url = url;
		this.viewConfiguration = viewConfiguration;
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
		
		// Must come before the layout wrapper is built, since the wrapper finds its views in this
		// dialog's content.
		setContentView(Utils.getLayoutId(this.activity.getApplicationContext(), "nm_common_webview"));
		
		// The cookie is read only for the log.
		String cookie = CookieManager.getInstance().getCookie(url);
		Log.d(TAG, "cookie : " + cookie);
		
		this.webViewLayout = new CommonWebViewLayout(this.activity, this);
		// Without a configuration, every view keeps its layout default and the stroke keeps the
		// color the layout picked.
		if (this.viewConfiguration != null) {
			applyViewConfiguration();
		}
		this.webViewClient = new CommonWebViewClient(this.activity, this.webViewLayout, this.uiViewListener);
		this.webChromeClient = new CommonWebChromeClient(this.activity);
		
		WebView webView = this.webViewLayout.getWebView();
		webView.setWebViewClient(this.webViewClient);
		webView.setWebChromeClient(this.webChromeClient);
		webView.loadUrl(this.url);
	}

	/**
	 * The layout's views follow the view configuration; the options it has no view for go to the page alone.
	 */
	private void applyViewConfiguration() {
		// The title row holds the title with the back and close buttons.
		View titleRow = (View) this.webViewLayout.getTitleTextView().getParent();
		// useTitleBar, useFloatingBackButton and useProgressBar default to true when absent, while
		// useDim defaults to false.
		titleRow.setVisibility(this.viewConfiguration.optBoolean("useTitleBar", true) ? View.VISIBLE : View.GONE);
		// The close button's visibility follows the useFloatingBackButton key.
		this.webViewLayout.getCloseButton().setVisibility(this.viewConfiguration.optBoolean("useFloatingBackButton", true) ? View.VISIBLE : View.GONE);
		if (!this.viewConfiguration.optBoolean("useProgressBar", true)) {
			// The client shows the bar while a page loads: out of the layout, it shows nowhere.
			View progressBar = this.webViewLayout.getProgressBar();
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
		// The mask limits the change to FLAG_DIM_BEHIND: it is set when useDim is true and cleared
		// otherwise.
		getWindow().setFlags(this.viewConfiguration.optBoolean("useDim") ? WindowManager.LayoutParams.FLAG_DIM_BEHIND : 0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		String strokeColor = this.viewConfiguration.optString("strokeColor");
		// A color given here replaces the one the layout set from the session; an unparsable
		// string is logged and the earlier color stays.
		if (!TextUtils.isEmpty(strokeColor)) {
			try {
				this.webViewLayout.getStrokeView().setBackgroundColor(Color.parseColor(strokeColor));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		WebView webView = this.webViewLayout.getWebView();
		// Back goes through the page history first; on the first page it falls to the dialog's
		// default handling.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
