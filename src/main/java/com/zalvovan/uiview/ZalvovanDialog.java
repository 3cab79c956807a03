package com.zalvovan.uiview;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog of the SDK's views: it fills the game's screen and follows the activity's system UI
 * (full screen, hidden navigation) when shown, resumed or turned.
 */
public class ZalvovanDialog extends Dialog {
    private final Activity activity;

    public ZalvovanDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        matchActivity();
    }

    /** The activity resumed while the dialog shows. */
    public void onResume() {
        matchActivity();
    }

    /** The activity's configuration changed while the dialog shows. */
    public void onConfigurationChanged() {
        matchActivity();
    }

    private void matchActivity() {
        Window window = getWindow();
        if (window == null || activity.getWindow() == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
