/*
 * Handles the alarm broadcast of a scheduled local notification and turns it into a posted
 * notification. The push ID, notification ID, message, sound name and extras JSON are read from
 * the intent's extras. The app's launch intent carries the extras, so tapping the notification
 * opens the game with them. On Android O and later, each sound gets its own notification channel;
 * on earlier versions the sound is set on the builder.
 */
package com.zalvovan.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.Push;
import com.zalvovan.util.Utils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receives the alarm of a local notification and posts it: the app's label as title, the message
 * as text, the named sound, and the extras in the intent that opens the game. Nothing is posted
 * while local pushes of its notification ID are switched off.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    private static final String TAG = LocalPushReceiver.class.getSimpleName();

    public static final String EXTRA_LOCAL_PUSH_ID = "ZalvovanS.LocalPushID";
    public static final String EXTRA_NOTIFICATION_ID = "ZalvovanS.NotificationID";
    public static final String EXTRA_MESSAGE = "ZalvovanS.Message";
    public static final String EXTRA_SOUND = "ZalvovanS.Sound";
    public static final String EXTRA_EXTRAS = "ZalvovanS.Extras";

    private static final String CHANNEL_ID = "ZalvovanS.LocalPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 for both IDs, and that 0 is passed to the switch check and
        // used as the notification's ID.
        int localPushID = intent.getIntExtra(EXTRA_LOCAL_PUSH_ID, 0);
        int notificationID = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        if (!Push.isUseLocalPushNotification(context, notificationID)) {
            Log.i(TAG, "local push " + localPushID + " not shown: notification ID " + notificationID + " is switched off");
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // The title is the app's label resource, so it follows the device language.
        String title = context.getString(info.labelRes);
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        Uri sound = soundUri(context, intent.getStringExtra(EXTRA_SOUND));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        putExtras(launch, intent.getStringExtra(EXTRA_EXTRAS));
        // Using the push ID as the request code keeps each push's PendingIntent separate.
        // FLAG_UPDATE_CURRENT makes a later push with the same ID carry its new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, localPushID, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound is fixed once made, so each sound has its own channel.
            String channelID = sound == null ? CHANNEL_ID : CHANNEL_ID + "." + sound.getLastPathSegment();
            NotificationChannel channel = new NotificationChannel(channelID, title, NotificationManager.IMPORTANCE_DEFAULT);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            // Creating a channel that already exists does not change its sound, which is why the
            // ID above depends on the sound.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelID);
        } else {
            builder = new Notification.Builder(context);
            if (sound != null) {
                builder.setSound(sound);
            }
        }
        // The app's icon is used when it is set; otherwise the platform's default app icon is
        // used.
        builder.setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Posting with the push ID replaces a notification from the same push that is still shown.
        manager.notify(localPushID, builder.build());
        Log.i(TAG, "local push " + localPushID + " posted: " + message);
    }

    /** The raw resource of the sound's file name (its extension left out), or null. */
    private static Uri soundUri(Context context, String sound) {
        // A null or empty name means the notification plays no sound of its own.
        if (TextUtils.isEmpty(sound)) {
            return null;
        }
        int dot = sound.lastIndexOf('.');
        // Only the last extension is cut, so "bell.mp3" looks up raw/bell. A name with its only
        // dot at the start, such as ".mp3", is looked up whole.
        int id = Utils.getResourceId(context, "raw", dot > 0 ? sound.substring(0, dot) : sound);
        // An ID of 0 is taken as no such raw resource, and the notification is then posted without
        // a sound.
        if (id == 0) {
            Log.w(TAG, "no sound " + sound);
            return null;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }

    private static void putExtras(Intent launch, String extras) {
        if (extras == null) {
            return;
        }
        try {
            // If the extras are not valid JSON, the exception is caught and logged, and the
            // notification is still posted with whatever keys were added before the failure.
            JSONObject json = new JSONObject(extras);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                launch.putExtra(key, json.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
