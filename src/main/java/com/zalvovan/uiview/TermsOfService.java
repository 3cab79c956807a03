/*
 * Singleton plug-in that shows a terms-of-service and privacy-policy dialog at most until the
 * current player has agreed. The instance show method checks the activity, the player's stored
 * agreement and a pending flag, and then acts on the session status. If the session is not ready,
 * it queues a retry through showInitialized, starting initialization when none is running. If the
 * session is ready, it builds the dialog on the UI thread from the session's two URLs. On
 * dismissal, the listener gets onClosed only when both items were selected and onFailed otherwise,
 * and lifecycle calls go to the dialog. Session creation reports a version change once.
 */
package com.zalvovan.uiview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.core.SessionStatus;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.storage.SessionDataManager;
import com.zalvovan.uiview.tos.TermsOfServiceDialog;
import com.zalvovan.uiview.tos.TosDataManager;
import com.zalvovan.uiview.tos.TosLog;

public class TermsOfService implements IUIView {

    /**
     * Top value from the last setLocation call; the bottom value is dropped.
     */
    public static int TERMS_OF_SERVICE;

    /**
     * True while a show request waits in the session queue for initialization to finish.
     */
    private boolean isAddedTermsOfServiceView = false;

    /**
     * The most recent dialog; it stays referenced after dismissal, so close and onDestroy can
     * still call dismiss on it.
     */
    private TermsOfServiceDialog termsOfServiceDialog = null;

    private static final String TAG = TermsOfService.class.getName();
    private static final String VERSION = "1.0.1.4000";

    private static class TermsOfServiceHolder {
        static final TermsOfService instance = new TermsOfService();
    }

    private TermsOfService() {
        android.util.Log.i(TAG, "[Plug-in Version] Terms of Service : " + VERSION);
    }

    public static TermsOfService getInstance() {
        return TermsOfServiceHolder.instance;
    }

    @Override
    public void setLocation(int top, int bottom) {
        TERMS_OF_SERVICE = top;
    }

    @Override
    public void show(final int location, final UIView.UIViewListener listener) {
        final Activity activity = ActivityManager.getInstance().getActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is null");
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        // Agreement is stored per player ID; an agreed player gets onClosed, not onFailed, and no
        // dialog is built.
        if (SessionDataManager.getAgreeTermsOfService(activity, SessionImpl.getInstance().getPlayerID()) == true) {
            Log.e(TAG, "TermsOfService View is show only once.");
            if (listener != null) {
                listener.onClosed();
            }
            return;
        }

        // A call made while a request is pending fails and clears the flag, so the next call
        // queues again. For example: call A queues and sets the flag, call B fails and clears it,
        // and call C queues once more.
        if (true == this.isAddedTermsOfServiceView) {
            Log.e(TAG, "Terms of service is progress.");
            this.isAddedTermsOfServiceView = false;
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            final SessionImpl session = SessionImpl.getInstance();

            SessionStatus status = session.getStatus();
            // The retry is put in the queue before initialize() runs, so it is already waiting
            // when initialization completes.
            if (SessionStatus.NONE == status) {
                Log.d(TAG, "session not initialized. waiting...");

                isAddedTermsOfServiceView = true;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showInitialized(location, listener);
                    }
                };

                session.getQueue().add(runnable);
                session.initialize();
            } else if (SessionStatus.INITIALIZING == status) {
                Log.d(TAG, "session initialing.. waiting...");

                isAddedTermsOfServiceView = true;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showInitialized(location, listener);
                    }
                };

                session.getQueue().add(runnable);

            } else {
                // Any status other than NONE or INITIALIZING is treated as ready to show the
                // dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final SessionImpl session = SessionImpl.getInstance();
                        final String urlOfService = session.getUrl("termsOfServiceURL");
                        final String urlOfPersonal = session.getUrl("privacyPolicyURL");
                        // The dialog is skipped only when both URLs are empty; if one is present,
                        // it opens with the other left empty. The skip is reported as onClosed.
                        if (TextUtils.isEmpty(urlOfService) && TextUtils.isEmpty(urlOfPersonal) ) {
                            Log.e(TAG, "termsOfServiceURL is null or privacyPolicyURL is null");
                            if (listener != null) {
                                listener.onClosed();
                            }
                            return;
                        }

                        // The field is overwritten without dismissing a dialog that may already be
                        // there.
                        termsOfServiceDialog = new TermsOfServiceDialog(activity, urlOfService, urlOfPersonal);

                        termsOfServiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (listener != null) {
                                    // onClosed requires both selections to be true; for example,
                                    // terms selected but privacy not leads to onFailed.
                                    if (true == termsOfServiceDialog.isSelectedTermsOfService
                                        && true == termsOfServiceDialog.isSelectedPersonal) {
                                        listener.onClosed();
                                    } else {
                                        listener.onFailed();
                                    }
                                }
                            }
                        });

                        termsOfServiceDialog.show();

                        // onOpened fires after show(), so it always comes before the dismiss
                        // outcome.
                        if (listener != null) {
                            listener.onOpened();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the view that waited for the session's initialization; fails when that failed.
     */
    private void showInitialized(int location, UIView.UIViewListener listener) {
        // The pending flag is cleared first so that the recursive show call is not rejected as
        // still in progress.
        isAddedTermsOfServiceView = false;
        // A status still at NONE after the queue ran means initialization did not take hold.
        // Otherwise show runs every check again, including agreement.
        if (SessionImpl.getInstance().getStatus() == SessionStatus.NONE) {
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            show(location, listener);
        }
    }

    @Override
    public void close() {
        if (this.termsOfServiceDialog != null) {
            // Dismissing runs the dismiss listener, so the listener gets onClosed or onFailed from
            // the current selections.
            this.termsOfServiceDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        if (this.termsOfServiceDialog != null && this.termsOfServiceDialog.isShowing()) {
            this.termsOfServiceDialog.onResume();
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
        // The same dismissal as close, so the listener again gets the selection-based result.
        if (this.termsOfServiceDialog != null) {
            this.termsOfServiceDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.termsOfServiceDialog != null && this.termsOfServiceDialog.isShowing()) {
            this.termsOfServiceDialog.onConfigurationChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreatedSession() {
        // isNewVersion saves the version as it checks, so the log is sent once per version change.
        if(isNewVersion(ActivityManager.getInstance().getApplicationContext())) {
            String kitName = "TermsOfService";
            String version = VERSION;
            final String gameCode = ConfigurationImpl.getInstance().getGameCode();

            TosLog.sendNewVersion(kitName, version, gameCode);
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

    /**
     * Same comparison as in CommonWebView, but against TosDataManager's stored version: a mismatch
     * stores VERSION and returns true, and a match returns false.
     */
    boolean isNewVersion(Context context) {
        String oldVersion = TosDataManager.getVersion(context);
        String curVersion = this.VERSION;
        boolean isNew = false;

        if (!oldVersion.equals(curVersion)) {
            TosDataManager.setVersion(context, curVersion);
            isNew = true;
        }

        return isNew;
    }
}
