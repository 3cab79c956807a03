package com.zalvovan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvovan.Log;

/**
 * The SDK's small dialogs.
 */
public class DialogUtility {
    private static final String TAG = DialogUtility.class.getSimpleName();

    /**
     * Offers to start the game that answers scheme:// when one is installed, else to download it
     * from gameInfoUrl (without that URL it can only tell of the error).
     *
     * @param theme the dialog's theme, 0 for the default
     * @param listener hears the dialog close; may be null
     */
    public static void showRunorInstallGame(final Activity activity, final String gameInfoUrl, String scheme, int theme,
                                            DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            Log.w(TAG, "showRunorInstallGame: activity is null");
            return;
        }
        final Intent run = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
        // A theme of 0 lets AlertDialog.Builder use the activity's default alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        // Running comes before downloading: if a game is installed, the start dialog is shown even
        // when gameInfoUrl is set.
        if (run.resolveActivity(activity.getPackageManager()) != null) {
            builder.setMessage(text(activity, "nm_uiview_start_game_desc"))
                    .setPositiveButton(text(activity, "nm_uiview_start_game_confirm"), open(activity, run))
                    .setNegativeButton(text(activity, "nm_uiview_start_game_cancle"), null);
        } else if (!TextUtils.isEmpty(gameInfoUrl)) {
            Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfoUrl));
            builder.setMessage(text(activity, "nm_uiview_download_game_desc"))
                    .setPositiveButton(text(activity, "nm_uiview_download_game_confirm"), open(activity, download))
                    .setNegativeButton(text(activity, "nm_uiview_download_game_cancle"), null);
        } else {
            // With no installed game and no URL, the dialog can only report the error, and its
            // single button just closes it.
            builder.setMessage(text(activity, "nm_uiview_network_error"))
                    .setPositiveButton(text(activity, "nm_uiview_ok"), null);
        }
        // The dismiss listener is set in all three branches. A null listener means nothing hears
        // the dialog close.
        builder.setOnDismissListener(listener).show();
    }

    private static DialogInterface.OnClickListener open(final Activity activity, final Intent intent) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The intent can stop resolving between showing and clicking, for example if
                    // the game is removed while the dialog is open, and the download URL may have
                    // no handler; the catch turns either case into a log line.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for " + intent.getData());
                }
            }
        };
    }

    private static String text(Context context, String name) {
        // Names are looked up at runtime, so each nm_uiview_ string must exist in the app's
        // resources. Nothing checks this when the app is built.
        return context.getString(Utils.getResourceId(context, "string", name));
    }
}
