/*
 * Looks up the dialog's web view, buttons, title, error and stroke views by resource name and
 * wires their click behaviour and web settings. The dialog's content must be set before
 * construction, because every lookup goes through the dialog. The web view, back button and close
 * button are required and throw an Error if absent. The progress bar, title, error and stroke
 * views only log a warning and stay null, so users of the getters must allow for null.
 */
package com.zalvovan.uiview.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvovan.Log;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.util.Utils;

/**
 * 유니버셜 웹뷰 layout.
 */
public class CommonWebViewLayout {
	private static final String TAG = CommonWebViewLayout.class.getName();
	
	private Activity activity;
	private Dialog dialog;
	private WebView webView;
	private ProgressBar progressBar;
	private Button backPressedButton;
	private Button closeButton;
	private TextView titleTextView;
	private View errorView;
	private View strokeView;
	
	public CommonWebViewLayout(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		
		initLayout();
	}
	
	/**
	 * 웹뷰 레이아웃 및 각종 이벤트 리스너를 초기화 합니다.
	 */
	public void initLayout() {
		initProgressBar();
		
		initBackPressedButton();
		
		initCloseButton();
		
		initTitleTextView();
		
		initErrorView();
		
		initWebView();
		
		initStrokeView();
	}

	/**
	 * ProgressBar 초기화
	 */
	private void initProgressBar() {
		this.progressBar = (ProgressBar) this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_progressbar"));
		if (this.progressBar == null) {
			Log.w(TAG, "nm_common_webview_progressbar is not found. nm_common_webview.xml is modified?");
		}
	}

	/**
	 * BackPressed 초기화
	 */
	private void initBackPressedButton() {
		this.backPressedButton = (Button) this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_backpressed"));
		if (this.backPressedButton == null) {
			// Thrown as an Error rather than an exception, so ordinary catch (Exception) blocks do
			// not stop it.
			throw new Error("nm_common_webview_backpressed is not found. nm_common_webview.xml is modified?");
		}
		this.backPressedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "User Click : backPressedButton");
				// Reads the field when clicked, by which time initWebView has filled it; with no
				// history the click does nothing.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}
	
	/**
	 * CloseButton 초기화
	 */
	private void initCloseButton() {
		this.closeButton = (Button) dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_close"));
		if (closeButton == null) {
			throw new Error("nm_common_webview_close is not found. nm_common_webview.xml is modified?");
		}
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "User Click : closeButton");
				// Closes the dialog directly, whatever the page history, unlike the back button
				// and the back key.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * TitleTextView 초기화
	 */
	private void initTitleTextView() {
		this.titleTextView = (TextView) this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_title"));
		if (this.titleTextView == null) {
			Log.w(TAG, "nm_common_webview_title is not found. nm_common_webview.xml is modified?");
		}
	}
	
	/**
	 * ErrorView 초기화
	 */
	private void initErrorView() {
		this.errorView = this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_error_layout"));
		if (errorView == null) {
			Log.w(TAG, "nm_common_webview_error_layout is not found. nm_common_webview.xml is modified?");
		} else {
			this.errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(TAG, "errorView click");
					if (webView != null) {
						// The reload starts a new load, whose onPageStarted clears the client's
						// error flag, so a successful retry brings the page back.
						webView.reload();
					}
				}
			});
		}
	}

	/**
	 * WebView 초기화
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		this.webView = (WebView) this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_webview"));
		if (this.webView == null) {
			throw new Error("nm_common_webview_webview is not found. nm_common_webview.xml is modified?");
		}
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setSupportMultipleWindows(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // setTextZoom API 사용을 위한 처리
			// Pins page text zoom to 100 percent.
			this.webView.getSettings().setTextZoom(100);
		}
		
		// 스크롤바를 콘텐츠 바깥에 겹쳐서 표시
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	/**
	 * 경계선 (strokeView)
	 */
	private void initStrokeView() {
		this.strokeView = this.dialog.findViewById(Utils.getViewId(this.activity.getApplicationContext(), "nm_common_webview_stroke_view"));
		if (this.strokeView == null) {
			Log.w(TAG, "nm_common_webview_stroke_view is not found. nm_common_webview.xml is modified?");
		} else {
			// The session's strokeColor entry is used first, and #FFCC00 when it is empty; a
			// string Color.parseColor rejects leaves the background unchanged.
			String colorString = SessionImpl.getInstance().getUrl("strokeColor");
			if (TextUtils.isEmpty(colorString)) {
				colorString = "#FFCC00";
			}
			try {
				int color = Color.parseColor(colorString);
				this.strokeView.setBackgroundColor(color);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 데이터 통신을 위한 웹뷰 객체를 반환합니다.
	 * @return WebView 객체 반환 
	 */
	public WebView getWebView() {
		return webView;
	}

	/**
	 * 웹페이지 다운로드 진행 상태를 표시하는 콘트롤 객체를 반환합니다.
	 * @return ProgressBar 객체 반환 
	 */
	public ProgressBar getProgressBar() {
		// Returns whatever initLayout found, which may be null if the layout has no progress bar.
		return progressBar;
	}

	/**
	 * 페이지 뒤로 가기 버튼 객체를 반환합니다.
	 * @return Button 객체 반환 
	 */
	public Button getBackPressedButton() {
		return backPressedButton;
	}

	/**
	 * 페이지 닫기 버튼 객체를 반환합니다.
	 * @return Button 객체 반환 
	 */
	public Button getCloseButton() {
		return closeButton;
	}

	/**
	 * 웹페이지 제목을 표시하는 컨트롤 객체를 반환합니다.
	 * @return TextView 객체 반환 
	 */
	public TextView getTitleTextView() {
		return titleTextView;
	}
	
	/**
	 * 네트워크 에러 등의 처리를 위한 에러뷰 객체를 반환합니다.
	 * @return View 객체 반환 
	 */
	public View getErrorView() {
		return errorView;
	}
	
	/**
	 * 경계선을 표시하기 위한 객체를 반환 합니다.
	 * @return View 객체 반환 
	 */
	public View getStrokeView() {
		return strokeView;
	}
}
