/*
 * Singleton plug-in that loads a given URL in a full-screen translucent dialog and forwards
 * activity lifecycle events to that dialog while it is showing. The static show(url, ...) methods
 * find the current activity and then, on the UI thread, copy the session's common cookies, close
 * any earlier dialog, store a new one in the singleton and report opened and closed to the
 * listener. A deep link names its page in a "url" query parameter, and a reward from that page
 * starts a follow-up deep link. The show variant that takes only a location cannot open anything
 * because it has no URL. On session creation, a version change is saved and reported once.
 */
package com.zalvovan.uiview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.plugin.IDeepLink;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.uiview.common.CommonWebViewDataManager;
import com.zalvovan.uiview.common.CommonWebViewDeepLinkManager;
import com.zalvovan.uiview.common.CommonWebViewDialog;
import com.zalvovan.uiview.common.CommonWebViewLog;
import com.zalvovan.util.CookieHelper;

import org.json.JSONObject;

import java.util.Map;

public class CommonWebView implements IUIView, IDeepLink {
    /**
     * Shared static that keeps the top value from the last setLocation call; the bottom value is
     * not kept anywhere.
     */
    public static int COMMON_WEBVIEW;
    private CommonWebViewDialog commonWebViewDialog;

    private static final String TAG = CommonWebView.class.getName();
    private static final String VERSION = "1.0.0.4000";

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialization keeps that single construction thread-safe.
     */
    private static class CommonWebViewHolder {
        static final CommonWebView instance = new CommonWebView();
    }

    private CommonWebView() {
        android.util.Log.i(TAG, "[Plug-in Version] CommonWebView : " + VERSION);
    }

    public static CommonWebView getInstance() {
        return CommonWebViewHolder.instance;
    }

    @Override
    public void setLocation(int top, int bottom) {
        COMMON_WEBVIEW = top;
    }

    @Override
    public void show(int location, @Nullable UIView.UIViewListener listener) {
        // With no URL to load, this variant only logs and reports onFailed, so callers must use
        // the static show(url, listener) instead.
        Log.w(TAG, "Cannot know url to load");
        Log.w(TAG, "Use this API: show(String url, UIViewListener listener)");

        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void close() {
        // Only a dialog that is still visible is dismissed; dismissing it runs the dismiss
        // listener set in show, which reports onClosed.
        if (commonWebViewDialog != null && commonWebViewDialog.isShowing()) {
            commonWebViewDialog.dismiss();
        }
    }

    @Override
    public void onCreatedSession() {
        // isNewVersion saves the current version as a side effect, so the new-version log is sent
        // only on the first session after a version change.
        if(isNewVersion(ActivityManager.getInstance().getApplicationContext())) {
            String kitName = "CommonWebView";
            String version = VERSION;
            final String gameCode = ConfigurationImpl.getInstance().getGameCode();

            CommonWebViewLog.sendNewVersion(kitName, version, gameCode);
        }
    }

    @Override
    public void onInitializedSession() {
    }

    @Override
    public void onSignedSession() {
    }

    @Override
    public void onUpdatedSession(final int version) {
    }

    @Override
    public void onResume() {
        if (commonWebViewDialog != null && commonWebViewDialog.isShowing()) {
            commonWebViewDialog.onResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Dismissing here also fires the listener's onClosed through the dismiss listener.
        if (commonWebViewDialog != null && commonWebViewDialog.isShowing()) {
            commonWebViewDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (commonWebViewDialog != null && commonWebViewDialog.isShowing()) {
            commonWebViewDialog.onConfigurationChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDeepLink(Uri uri) {
        // A null URI or a missing or empty url parameter is logged and ignored, and no dialog
        // opens.
        if (uri == null) {
            Log.w(TAG, "onDeepLink: uri is null");
            return;
        }
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "onDeepLink: query param url is null or empty");
            return;
        }

        show(url, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                Log.d(TAG, "CommonWebView Opened");
            }

            @Override
            public void onClosed() {
                Log.d(TAG, "CommonWebView Closed");
            }

            @Override
            public void onFailed() {
                Log.d(TAG, "CommonWebView Failed");
            }

            @Override
            public void onRewarded() {
                Log.d(TAG, "CommonWebView Rewarded");

                // A reward from the page chains straight into another deep link whose URI comes
                // from CommonWebViewDeepLinkManager.
                Uri uri = CommonWebViewDeepLinkManager.getRewardedUri();
                CommonWebViewDeepLinkManager.startDeepLink(uri);
            }
        });
    }

    public static void show(final String url, final UIView.UIViewListener listener) {
        // Delegates with a null view configuration.
        show(url, null, listener);
    }

    /**
     * Shows the page in a dialog that follows the view configuration (the JSON a kit's page gets),
     * or the session's look for null.
     */
    public static void show(final String url, final JSONObject viewConfiguration, final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        // Without an activity, onFailed fires at once on the caller's thread and no UI work is
        // scheduled.
        if (activity == null) {
            Log.w(TAG, "activity is null");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // Cookie setup, dialog creation and the listener callbacks all happen later on the UI
        // thread, after this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

                // Cookies are set before the dialog is built, so the page loads with the session's
                // cookies already in place.
                Map<String, String> cookies = SessionImpl.getInstance().getCommonCookies();
                CookieHelper.setZalvovanCookies(activity, cookies);

                CommonWebView instance = CommonWebView.getInstance();
                // Closing first dismisses any visible earlier dialog; that dialog's own listener
                // gets onClosed before the field is overwritten.
                instance.close();
                instance.commonWebViewDialog = new CommonWebViewDialog(activity, theme, url, viewConfiguration, listener);
                // Every dismissal, whether from close, onDestroy or the user, is reported as
                // onClosed.
                instance.commonWebViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                });

                instance.commonWebViewDialog.show();

                // onOpened fires right after show(), so a listener sees onOpened first and
                // onClosed later.
                if (listener != null) {
                    listener.onOpened();
                }
            }
        });
    }

    /**
     * Compares the stored version with VERSION and, when they differ, stores VERSION and returns
     * true; for example, a stored "1.0.0.3000" gives true and is rewritten, and the next call
     * finds "1.0.0.4000" and returns false.
     */
    boolean isNewVersion(Context context) {
        String oldVersion = CommonWebViewDataManager.getVersion(context);
        String curVersion = this.VERSION;
        boolean isNew = false;

        if (!oldVersion.equals(curVersion)) {
            CommonWebViewDataManager.setVersion(context, curVersion);
            isNew = true;
        }

        return isNew;
    }
}
