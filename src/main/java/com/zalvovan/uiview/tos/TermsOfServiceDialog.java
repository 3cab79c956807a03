/*
 * Shows a full-screen dialog in which the user must tick an agreement toggle for each of two web
 * pages, a terms page and a personal-data page, each loaded into its own WebView. adjustLayout
 * inflates a portrait or landscape layout, looks up the views, restores earlier toggle state and
 * starts the loads. It runs on creation and again on every configuration change. A shared
 * WebViewClient keeps per-page load and error flags, which per-page Timers poll every ten seconds
 * to retry a page that has not yet loaded cleanly. Once both toggles are selected, checkAllAgree
 * records the agreement, may show a toast, and dismisses the dialog.
 */
package com.zalvovan.uiview.tos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovan.Log;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.storage.SessionDataManager;
import com.zalvovan.uiview.ZalvovanDialog;
import com.zalvovan.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TermsOfServiceDialog extends ZalvovanDialog {

    private static final String TAG = TermsOfServiceDialog.class.getName();

    private WebView termsWebView, personalWebView;
    private ProgressBar termsProgressBar, personalProgressBar;

    private TextView titleTextView;
    private FrameLayout termsAgreeButtonLayout, personalAgreeButtonLayout;
    private ImageView termsAgreeCheckImageView, personalAgreeCheckImageView;
    private TextView termsAgreeTextView, personalAgreeTextView;

    private Timer termsTimer;
    private Timer personalTimer;
    /**
     * Set by onPageFinished to true only when no error was reported since the page last started.
     * The timer threads read it to decide whether to reload or stop.
     */
    private boolean finishTermsWebViewLoad;
    private boolean finishPersonalWebViewLoad;
    private boolean termsWebViewLoadError;
    private boolean personalWebViewLoadError;

    private Activity activity;

    /**
     * Public flags that are set together, only in checkAllAgree, once both toggles are selected.
     */
    public boolean isSelectedTermsOfService;
    public boolean isSelectedPersonal;

    private String termsURL;
    private String personalURL;

    private LinearLayout tosAgreeTotalLayout;
    private LinearLayout tosAgreeLayout;
    private LinearLayout termsAgreeLayout;
    private LinearLayout personalAgreeLayout;

    private final String TERMS_WEBVIEW_TAG = "TERMS_WEBVIEW_TAG";
    private final String PERSONAL_WEBVIEW_TAG = "PERSONAL_WEBVIEW_TAG";

    /**
     * Passed to Toast.makeText as the duration.
     */
    private final int TERMS_OF_SERVICE_TOAST_TIME = Toast.LENGTH_LONG;

    /**
     * Uses the platform's translucent fullscreen no-title theme. Either URL may be null or empty,
     * in which case its section is hidden and treated as agreed.
     */
    public TermsOfServiceDialog(Activity activity, String termsURL, String personalURL) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.termsURL = termsURL;
        this.personalURL = personalURL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adjustLayout();
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        adjustLayout();
    }

    /**
     * Rebuilds the whole content view, and the selection state is read first because
     * setContentView replaces the toggle views. The init steps run in an order later steps rely
     * on: the toggles and check images must exist before the re-clicks, and the progress bars
     * before the page loads start.
     */
    private void adjustLayout() {
        final Context context = activity.getApplicationContext();
        // The new layout's toggles start unselected, so the ones already selected are selected again.
        final boolean termsSelected = termsAgreeButtonLayout != null && termsAgreeButtonLayout.isSelected();
        final boolean personalSelected = personalAgreeButtonLayout != null && personalAgreeButtonLayout.isSelected();

        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(Utils.getResourceId(context, "layout", "nm_tos_portrait"));
        }
        else {
            setContentView(Utils.getResourceId(context, "layout", "nm_tos_landscape"));
        }

        initTimer();
        initTitleTextView();
        initButtonLayout();
        initButton();
        initLayout();
        // performClick goes through the click listener, so the check image is redrawn and
        // checkAllAgree runs. A toggle for an empty URL was already selected in initLayout and is
        // skipped here. A re-click that leaves both toggles selected dismisses the dialog.
        if (termsSelected && !termsAgreeButtonLayout.isSelected()) {
            termsAgreeButtonLayout.performClick();
        }
        if (personalSelected && !personalAgreeButtonLayout.isSelected()) {
            personalAgreeButtonLayout.performClick();
        }
        initProgressBar();
        initWebView();
    }

    /**
     * Creates a Timer only for a non-empty URL, and initWebView schedules retries only on a
     * non-null timer.
     */
    private void initTimer() {
        if(!TextUtils.isEmpty(termsURL)) {
            termsTimer = new Timer();
        }

        if(!TextUtils.isEmpty(personalURL)) {
            personalTimer = new Timer();
        }
    }

    private void initLayout() {
        tosAgreeTotalLayout = (LinearLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_agree_total_layout"));
        tosAgreeLayout = (LinearLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_agree_layout"));
        termsAgreeLayout = (LinearLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_layout"));
        personalAgreeLayout = (LinearLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_layout"));

        // An absent page hides its row and preselects its toggle, so the remaining toggle alone
        // completes the agreement. For example, with an empty termsURL, one tap on the personal
        // toggle reaches dismiss. Its timer is dropped so that no retry is scheduled.
        if(true == TextUtils.isEmpty(termsURL)) {
            termsAgreeLayout.setVisibility(View.GONE);
            termsAgreeButtonLayout.setSelected(true);
            termsTimer = null;
        }

        if(true == TextUtils.isEmpty(personalURL)) {
            personalAgreeLayout.setVisibility(View.GONE);
            personalAgreeButtonLayout.setSelected(true);
            personalTimer = null;
        }

        // With only one row visible, the row container gets a weight sum of 1 and default gravity.
        // It also gets 50 pixels of padding, top and bottom in portrait or left and right in
        // landscape.
        if(true == TextUtils.isEmpty(termsURL) || true == TextUtils.isEmpty(personalURL)) {
            tosAgreeLayout.setWeightSum(1.0f);
            tosAgreeLayout.setGravity(Gravity.NO_GRAVITY);
            final Context context = activity.getApplicationContext();
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                tosAgreeTotalLayout.setPadding(0, 50, 0, 50);
            }
            else {
                tosAgreeTotalLayout.setPadding(50, 0, 50, 0);
            }
        }
    }

    /**
     * Both setters log and do nothing when the progress bar was not found in the layout, because
     * initProgressBar only warns about a missing view.
     */
    private void setTermsProgressBar(int visibility){
        if (termsProgressBar == null) {
            Log.w(TAG, "termsProgressBar is null");
        } else {
            termsProgressBar.setVisibility(visibility);
        }
    }

    private void setPersonalProgressBar(int visibility){
        if (personalProgressBar == null) {
            Log.w(TAG, "personalProgressBar is null");
        } else {
            personalProgressBar.setVisibility(visibility);
        }
    }

    private void initProgressBar() {
        termsProgressBar = (ProgressBar)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_progressbar"));
        if(termsProgressBar == null) {
            Log.w(TAG, "nm_tos_view_progressbar is not found. nm_tos.xml is modified?");
        }

        personalProgressBar = (ProgressBar)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_progressbar"));
        if(personalProgressBar == null) {
            Log.w(TAG, "nm_tos_view_progressbar is not found. nm_tos.xml is modified?");
        }
    }

    /**
     * Unlike a missing progress bar, a missing WebView is fatal: an Error is thrown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        termsWebView = (WebView) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_webview"));
        if (termsWebView == null) {
            throw new Error("nm_tos_terms_webview is not found. nm_tos.xml is modified?");
        } else {
            termsWebView.getSettings().setJavaScriptEnabled(true);
            termsWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            termsWebView.getSettings().setSupportMultipleWindows(true);
            termsWebView.setTag(TERMS_WEBVIEW_TAG);
            termsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            termsWebView.setWebViewClient(webViewClient);
            termsWebView.setWebChromeClient(webChromeClient);
            termsWebView.loadUrl(termsURL);

            // Reload every 10 seconds until the page has finished loading
            if(termsTimer != null) {
                // The task runs on the Timer's background thread, so the reload is posted to the
                // UI thread, where WebView must be used. Trace: a failed first load leaves
                // finishTermsWebViewLoad false, so the page reloads at 10 s. If that load finishes
                // cleanly, the tick at 20 s cancels and clears the timer.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!finishTermsWebViewLoad) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    termsWebView.loadUrl(termsURL);
                                }
                            });
                        } else if (termsTimer != null){
                            termsTimer.cancel();
                            termsTimer = null;
                        }
                    }
                };

                // The first run comes after 10000 ms, then every 10000 ms.
                termsTimer.schedule(task, 10000, 10000);
            }
        }

        personalWebView = (WebView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_webview"));
        if (personalWebView == null) {
            throw new Error("nm_tos_personal_webview is not found. nm_tos.xml is modified?");
        } else {
            personalWebView.getSettings().setJavaScriptEnabled(true);
            personalWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            personalWebView.getSettings().setSupportMultipleWindows(true);
            personalWebView.setTag(PERSONAL_WEBVIEW_TAG);
            personalWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            personalWebView.setWebViewClient(webViewClient);
            personalWebView.setWebChromeClient(webChromeClient);
            personalWebView.loadUrl(personalURL);

            // Uses the same retry scheme as the terms page, driven by finishPersonalWebViewLoad.
            if(personalTimer != null) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!finishPersonalWebViewLoad) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    personalWebView.loadUrl(personalURL);
                                }
                            });
                        } else if (personalTimer != null){
                            personalTimer.cancel();
                            personalTimer = null;
                        }
                    }
                };

                personalTimer.schedule(task, 10000, 10000);
            }
        }
    }

    /**
     * Shared by both WebViews. The view's tag picks which page's flags and progress bar to update,
     * and any tag other than the terms tag is handled as the personal page.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load clears the error flag, so a retry can count as loaded after an earlier
            // failure.
            if(view.getTag().equals(TERMS_WEBVIEW_TAG)) {
                setTermsProgressBar(View.VISIBLE);
                termsWebViewLoadError = false;
            } else {
                setPersonalProgressBar(View.VISIBLE);
                personalWebViewLoadError = false;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load still ends in onPageFinished, which must not count it as loaded.
            if(view.getTag().equals(TERMS_WEBVIEW_TAG)) {
                termsWebViewLoadError = true;
            } else {
                personalWebViewLoadError = true;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page counts as loaded only if onReceivedError was not called since
            // onPageStarted.
            if(view.getTag().equals(TERMS_WEBVIEW_TAG)) {
                setTermsProgressBar(View.GONE);
                finishTermsWebViewLoad = !termsWebViewLoadError;
            } else {
                setPersonalProgressBar(View.GONE);
                finishPersonalWebViewLoad = !personalWebViewLoadError;
            }
            super.onPageFinished(view, url);
        }
    };

    /**
     * Default WebChromeClient with no overrides.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {};

    @Override
    protected void onStop() {
        super.onStop();
        // The reloads stop with the dialog.
        if (termsTimer != null) {
            termsTimer.cancel();
        }
        if (personalTimer != null) {
            personalTimer.cancel();
        }
    }

    /**
     * A missing title view only logs a warning. The title text comes from a string resource looked
     * up by name.
     */
    private void initTitleTextView() {
        titleTextView = (TextView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_title"));
        if(titleTextView == null){
            Log.w(TAG, "nm_termsOfService_view_title is not found. nm_tos_view.xml is modified?");
        } else {
            int titleId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_terms_of_service_title");
            String titleText = activity.getApplicationContext().getResources().getString(titleId);
            titleTextView.setText(titleText);
        }
    }

    /**
     * Each listener flips its toggle's selected state and swaps the check image between the
     * unchecked and pressed drawables, then checks whether both toggles are now agreed. The
     * listeners use the image views found in initButton, so initButton must run before any click.
     */
    private void initButtonLayout() {
        termsAgreeButtonLayout = (FrameLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_button_layout"));
        personalAgreeButtonLayout = (FrameLayout)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_button_layout"));
        termsAgreeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "termsAgreeButtonLayout click");
                if (true == termsAgreeButtonLayout.isSelected()) {
                    int resID = Utils.getResourceId(activity, "drawable", "nm_tos_agree_check");
                    termsAgreeCheckImageView.setBackgroundResource(resID);
                    termsAgreeButtonLayout.setSelected(false);
                } else {
                    int resID = Utils.getResourceId(activity, "drawable", "nm_tos_agree_check_pressed");
                    termsAgreeCheckImageView.setBackgroundResource(resID);
                    termsAgreeButtonLayout.setSelected(true);
                }
                checkAllAgree();
            }
        });
        personalAgreeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (true == personalAgreeButtonLayout.isSelected()) {
                    int resID = Utils.getResourceId(activity, "drawable", "nm_tos_agree_check");
                    personalAgreeCheckImageView.setBackgroundResource(resID);
                    personalAgreeButtonLayout.setSelected(false);
                } else {
                    int resID = Utils.getResourceId(activity, "drawable", "nm_tos_agree_check_pressed");
                    personalAgreeCheckImageView.setBackgroundResource(resID);
                    personalAgreeButtonLayout.setSelected(true);
                }
                checkAllAgree();
            }
        });
    }

    /**
     * Both agreement labels get the same accept string.
     */
    private void initButton() {
        termsAgreeCheckImageView = (ImageView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_imageview"));
        personalAgreeCheckImageView = (ImageView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_imageview"));
        termsAgreeTextView = (TextView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_terms_textview"));

        int acceptId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_terms_of_service_accept");
        String acceptText = activity.getApplicationContext().getResources().getString(acceptId);
        termsAgreeTextView.setText(acceptText);

        personalAgreeTextView = (TextView)findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_tos_personal_textview"));
        personalAgreeTextView.setText(acceptText);
    }

    /**
     * Runs after every toggle click and does nothing until both toggles are selected. It then sets
     * both public flags and stores the agreement for the current player ID. It shows a notice
     * toast only when the session country code is KR, then dismisses the dialog.
     */
    private void checkAllAgree() {
        if(true == termsAgreeButtonLayout.isSelected() && true == personalAgreeButtonLayout.isSelected()) {
            isSelectedTermsOfService = true;
            isSelectedPersonal = true;

            SessionDataManager.setAgreeTermsOfService(activity, SessionImpl.getInstance().getPlayerID());

            if(SessionImpl.getInstance().getCountryCode().equals("KR")) {
                // The toast reads "[ app name ] date" followed by a fixed Korean notice, with the
                // app name taken from the application label resource.
                int stringId = activity.getApplicationInfo().labelRes;
                String appName = activity.getString(stringId);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[ ");
                stringBuilder.append(appName);
                stringBuilder.append(" ] ");
                stringBuilder.append(getCurrentTime());
                stringBuilder.append(" 푸시 알림 수신 동의가 처리되었습니다.");
                Toast.makeText(activity, stringBuilder.toString(),TERMS_OF_SERVICE_TOAST_TIME).show();
            }

            dismiss();
        }
    }

    /**
     * Formats the current local date as a four-digit year, two-digit month and two-digit day,
     * separated by a dot and a space.
     */
    private String getCurrentTime() {
        long now =  System.currentTimeMillis();
        Date nowDate = new Date(now);
        SimpleDateFormat curDateFormat = new SimpleDateFormat("yyyy. MM. dd");

        return curDateFormat.format(nowDate);
    }
}
