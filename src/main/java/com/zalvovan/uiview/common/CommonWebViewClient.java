package com.zalvovan.uiview.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.util.DialogUtility;

/**
 * 유니버셜 웹뷰는 WebViewClient의 각종 콜백들을 구현하기 위해 <code>WebViewClient</code>를 재정의 합니다.
 */
public class CommonWebViewClient extends WebViewClient {
	private static final String TAG = CommonWebViewClient.class.getName();
	/**
	 * Titles longer than this are blanked, so a 50-character title shows and a 51-character one is
	 * cleared.
	 */
	private static final int TITLE_MAX_LENGTH = 50;
	public static final String RUN_URL = "run://";
	/**
	 * Both spellings are matched with a case-sensitive contains, so any other casing falls through
	 * to the default handling.
	 */
	private static final String REWARD_URL_LOWER_CASE = "http://receiverewardok";
	private static final String REWARD_URL_CAMEL_CASE = "http://receiveRewardOk";
	/**
	 * Only the text after the first occurrence of this marker is taken as the next URL to load.
	 */
	private static final String ACTION_STRING = "action=";
	
	private UIView.UIViewListener uiViewListener;

	private Activity activity;
	private ProgressBar progressBar;
	private TextView titleTextView;
	private Button backButton;
	private View errorView;
	
	/**
	 * Set by onReceivedError and cleared at each page start, so onPageFinished can tell whether
	 * the load that just ended failed.
	 */
	private boolean isError = false;

	/**
	 * Takes the views from the layout once, here, so the layout must be fully built first; a view
	 * the layout lacks stays null, and the setters below then only log a warning.
	 */
	public CommonWebViewClient(Activity activity, CommonWebViewLayout commonWebViewLayout, UIView.UIViewListener uiViewListener) {
		this.activity = activity;
		this.progressBar = commonWebViewLayout.getProgressBar();
		this.titleTextView = commonWebViewLayout.getTitleTextView();
		this.errorView = commonWebViewLayout.getErrorView();
		this.backButton = commonWebViewLayout.getBackPressedButton();
		this.uiViewListener = uiViewListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v(TAG, "shouldOverrideUrlLoading : " + url);
		// Stays true for the run and action branches, which tells the WebView not to load the URL
		// itself; the other branches return the default answer.
		boolean isOverrideUrlLoading = true;

		if (url.contains(RUN_URL)) { // run game로 연결
			Log.d(TAG, "RUN WINDOW");
			String scheme = url.substring(RUN_URL.length());
			String gameInfoUrl = SessionImpl.getInstance().getUrl("gameInfoUrl");
			DialogUtility.showRunorInstallGame(this.activity, gameInfoUrl, scheme, 0, null);
		} else if (url.contains(REWARD_URL_LOWER_CASE) || url.contains(REWARD_URL_CAMEL_CASE)) {
			Log.d(TAG, "showViewListener. onRewarded");
			if (uiViewListener != null) {
				uiViewListener.onRewarded();
			}
			int actionUrlIndex = url.indexOf(ACTION_STRING);
			if (actionUrlIndex > -1) {
				String actionUrl = url.substring(actionUrlIndex + ACTION_STRING.length());
				Log.d("shouldOverrideUrlLoading - substring", actionUrl);
				view.loadUrl(actionUrl);
			} else {
				isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
			}
		} else {
			isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
		}
		return isOverrideUrlLoading;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.v(TAG, "onPageStarted : " + url);
		// Cleared before the load so that an error from an earlier page does not leave the error
		// view showing.
		isError = false;
		setProgressBar(View.VISIBLE);
		// Below HONEYCOMB the reward URL is handled here as well, with the same listener call and
		// action= redirect as in shouldOverrideUrlLoading.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB &&
			(url.contains(REWARD_URL_LOWER_CASE) || url.contains(REWARD_URL_CAMEL_CASE))) {
			Log.d(TAG, "uiViewListener. onRewarded");
			if (uiViewListener != null) {
				Log.d(TAG, "uiViewListener. onRewarded");
				uiViewListener.onRewarded();
			}
			
			int actionUrlIndex = url.indexOf(ACTION_STRING);
			if (actionUrlIndex > -1) {
				String actionUrl = url.substring(actionUrlIndex + ACTION_STRING.length());
				Log.d("shouldOverrideUrlLoading - substring", actionUrl);
				view.loadUrl(actionUrl);
			} else {
				super.onPageStarted(view, url, favicon);
			}
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.v(TAG, "onPageFinished : " + url);
		setTitle(view);
		setProgressBar(View.GONE);
		// Reads the isError flag set during this load: on error the page and title are hidden and
		// the error view is shown, otherwise the reverse.
		setErrorView(view);
		setBackButton(view);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.w(TAG, "onReceivedError : " + failingUrl);
		// Only records the failure; the error view is switched on later, in onPageFinished.
		isError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * ProgressBar를 보이거나 숨기는 처리를 합니다.
	 * @param visibility ProgressBar의 보이는 상태
	 */
	private void setProgressBar(int visibility) {
		if (this.progressBar == null) {
			Log.w(TAG, "progressBar is null");
		} else {
			this.progressBar.setVisibility(visibility);
		}
	}
	
	/**
	 * 뒤로 가기 버튼의 표시 여부를 결정합니다.
	 * 웹뷰의 canGoBack 결과값에 따라서 버튼을 노출하거나 감춥니다.
	 * 
	 * @param webView 웹뷰 객체
	 */
	private void setBackButton(WebView webView) {
		if (webView == null) {
			Log.w(TAG, "webView is null");
		} else {
			if (this.backButton == null) {
				Log.w(TAG, "backButton is null");
			} else {
				// Visible only while the WebView has history to go back to, so the button hides
				// again once back on the first page.
				if (webView.canGoBack()) {
					this.backButton.setVisibility(View.VISIBLE);
				} else {
					this.backButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 에러화면 설정 처리 합니다.
	 * 에러가 발생하지 않았을 경우 에러view를 감추고, 에러가 발생한 경우 에러view를 노출합니다.
	 * 
	 * @param webView 웹뷰 객체
	 */
	private void setErrorView(WebView webView) {
		if (webView == null) {
			Log.w(TAG, "webView is null");
		} else {
			if (this.errorView == null) {
				Log.w(TAG, "errorView is null");
			} else {
				
				// Needs both the error view and the title view; if either is missing, nothing is
				// toggled, the WebView included.
				if (this.titleTextView == null) {
					Log.w(TAG, "titleTextView is null");
				} else {
					if (isError) {
						webView.setVisibility(View.GONE);
						this.errorView.setVisibility(View.VISIBLE);
						this.titleTextView.setVisibility(View.GONE);
					} else {
						webView.setVisibility(View.VISIBLE);
						this.errorView.setVisibility(View.GONE);
						this.titleTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	
	/**
	 * 상단 타이틀을 셋팅 합니다.
	 * 이때 타이틀이 URL일 경우 출력하지 않으며, 공란으로 처리 합니다.
	 * 
	 * @param webView 웹뷰 객체
	 */
	private void setTitle(WebView webView) {
		if (webView == null) {
			Log.w(TAG, "webView is null");
		} else {
			if (this.titleTextView == null) {
				Log.w(TAG, "titleTextView is null");
			} else {
				// getWebViewTitle never returns null, so a rejected title clears the text instead
				// of keeping the previous page's title.
				String title = getWebViewTitle(webView);
				this.titleTextView.setText(title);
			}
		}
	}
	
	/**
	 * 웹뷰의 타이틀을 추출 합니다.
	 * 공백이거나 길이를 초과할 경우 공백을 반환 합니다.
	 * @param webView 웹뷰 객체
	 * @return 웹뷰의 타이틀 추출값 
	 */
	private String getWebViewTitle(WebView webView) {
		String title = webView.getTitle();
		
		if (TextUtils.isEmpty(title)) {
			title = "";
		} else {
			// 길이 제한과 URL 구분을 위해 Scheme 가 포함되어 있는지 확인한다.
			if (title.contains("://") || title.length() > TITLE_MAX_LENGTH) {
				title = "";
			}
		}
		
		return title;
	}
}
