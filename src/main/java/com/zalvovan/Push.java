/*
 * Handles the game's pushes in three ways. Remote sends and the server-kept push permissions post
 * JSON to the game server through HttpManager, and each of them fails at once with
 * SessionImpl.notSigned() when the session is not signed. Local notifications are AlarmManager
 * alarms that broadcast to LocalPushReceiver, each with its own local push ID from a counter kept
 * in the SETTING_FILENAME preferences. The same preferences hold an on/off flag per notification
 * ID, which isUseLocalPushNotification reads with the context it is given while the other methods
 * use ActivityManager's application context.
 */
package com.zalvovan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.HttpManager;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.push.LocalPushReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Pushes: remote pushes to players through the game server, local notifications scheduled with
 * AlarmManager, the on/off flag of local pushes per notification ID, and the player's push
 * permissions, for the game and per world.
 */
public class Push {
    private static final String TAG = Push.class.getSimpleName();

    /**
     * The one preferences file for both the local push ID counter and the per-notification-ID
     * flags.
     */
    public static final String SETTING_FILENAME = "ZalvovanS.Push";
    /**
     * Holds the next local push ID; 1 when missing.
     */
    private static final String KEY_NEXT_LOCAL_PUSH_ID = "ZalvovanS.NextLocalPushID";
    /**
     * Followed by the notification ID, as in ZalvovanS.UseLocalPush.7 for ID 7;
     * getUseLocalPushNotificationList parses the ID back out of the key.
     */
    private static final String KEY_USE_LOCAL_PUSH = "ZalvovanS.UseLocalPush.";
    /** A local push's alarm intent is spent once it fires; cancelling finds it with the same flags. */
    private static final int LOCAL_PUSH_FLAGS = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

    public interface SendPushNotificationListener {
        void onSend(Result result);
    }

    public interface SetUsePushNotificationListener {
        void onSet(Result result);
    }

    public interface GetUsePushNotificationListListener {
        void onGet(Result result, List<UsePush> usePushList);
    }

    public interface SetAllowPushNotificationListener {
        void onSet(Result result);
    }

    public interface GetAllowPushNotificationListener {
        void onGet(Result result, AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice);
    }

    public interface SetWorldsAllowPushNotificationListener {
        void onSet(Result result);
    }

    public interface GetWorldsAllowPushNotificationListener {
        void onGet(Result result, List<WorldAllowPushNotification> worldAllowPushNotificationList);
    }

    public enum AllowPushNotification {
        /**
         * NONE also stands for any text from the server that names no constant.
         */
        NONE, ON, OFF;

        /**
         * Matches the exact, case-sensitive constant name: "ON" gives ON, while "on" or an empty
         * string gives NONE.
         */
        static AllowPushNotification of(String name) {
            for (AllowPushNotification value : values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
            return NONE;
        }
    }

    /** Whether local pushes of a notification ID are shown. */
    public static class UsePush {
        private final int notificationID;
        private final boolean use;

        UsePush(int notificationID, boolean use) {
            this.notificationID = notificationID;
            this.use = use;
        }

        public int getNotificationID() {
            return notificationID;
        }

        public boolean isUse() {
            return use;
        }
    }

    /** The player's push permissions in one world. */
    public static class WorldAllowPushNotification {
        private final String worldID;
        private final AllowPushNotification notice;
        private final AllowPushNotification game;
        private final AllowPushNotification nightNotice;

        public WorldAllowPushNotification(String worldID, AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice) {
            this.worldID = worldID;
            this.notice = notice;
            this.game = game;
            this.nightNotice = nightNotice;
        }

        public String getWorldID() {
            return worldID;
        }

        public AllowPushNotification getNotice() {
            return notice;
        }

        public AllowPushNotification getGame() {
            return game;
        }

        public AllowPushNotification getNightNotice() {
            return nightNotice;
        }
    }

    /** Sends the message to the players of this game. */
    public static void sendPushNotification(String message, List<String> playerIDs, SendPushNotificationListener listener) {
        // With a null notification ID no notificationId field is sent.
        send(message, null, playerIDs, listener);
    }

    /** Sends the message with its notification ID to the players of this game. */
    public static void sendPushNotification(String message, int notificationID, List<String> playerIDs, SendPushNotificationListener listener) {
        send(message, notificationID, playerIDs, listener);
    }

    private static void send(String message, Integer notificationID, List<String> playerIDs, final SendPushNotificationListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onSend(SessionImpl.notSigned());
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("message", message);
            if (notificationID != null) {
                body.put("notificationId", notificationID.intValue());
            }
            // A null player list is sent as an empty array.
            body.put("playerIds", playerIDs == null ? new JSONArray() : new JSONArray(playerIDs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/push/send", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener != null) {
                    listener.onSend(result);
                }
            }
        });
    }

    /**
     * Schedules a local notification in sec seconds and returns its local push ID, which
     * cancelLocalNotification takes. Nothing shows when local pushes of the notification ID are
     * switched off at that time.
     */
    public static int setLocalNotification(int sec, String message, int notificationID, String sound, Map<String, Object> extras) {
        Context context = context();
        SharedPreferences preferences = getPreferences(context);
        // Reads the counter and stores it plus one with commit, which writes synchronously, so
        // each call gets the next ID: the first call returns 1 and leaves 2.
        int localPushID = preferences.getInt(KEY_NEXT_LOCAL_PUSH_ID, 1);
        preferences.edit().putInt(KEY_NEXT_LOCAL_PUSH_ID, localPushID + 1).commit();

        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.putExtra(LocalPushReceiver.EXTRA_LOCAL_PUSH_ID, localPushID);
        intent.putExtra(LocalPushReceiver.EXTRA_NOTIFICATION_ID, notificationID);
        intent.putExtra(LocalPushReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(LocalPushReceiver.EXTRA_SOUND, sound);
        if (extras != null) {
            // Extras travel as one JSON string; a null map adds nothing.
            intent.putExtra(LocalPushReceiver.EXTRA_EXTRAS, new JSONObject(extras).toString());
        }
        // The local push ID is the PendingIntent's request code, which keeps each alarm's intent
        // apart from the others and lets cancelLocalNotification find it again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, localPushID, intent, LOCAL_PUSH_FLAGS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, sleep included, and wakes the device;
        // multiplying by 1000L works in long so large delays do not overflow int: 3600 seconds
        // gives 3,600,000 ms from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + sec * 1000L, pendingIntent);
        Log.i(TAG, "setLocalNotification: " + localPushID + " in " + sec + "s");
        return localPushID;
    }

    /** Cancels the pending local notification; false when none with that ID is pending. */
    public static boolean cancelLocalNotification(int localPushID) {
        Context context = context();
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent; matching
        // ignores extras, so this bare intent with the same request code finds the scheduled one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, localPushID, new Intent(context, LocalPushReceiver.class),
                LOCAL_PUSH_FLAGS | PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both the alarm and the PendingIntent are cancelled, so a second call with the same ID
        // returns false.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        return true;
    }

    /** Switches local pushes of the notification ID on or off, on this device. */
    public static void setUseLocalPushNotification(boolean isUse, int notificationID, SetUsePushNotificationListener listener) {
        // Stored only on this device, under the prefixed key; the server is not told.
        getPreferences(context()).edit().putBoolean(KEY_USE_LOCAL_PUSH + notificationID, isUse).commit();
        if (listener != null) {
            listener.onSet(new Result(Result.SUCCESS, "Success"));
        }
    }

    /** The notification IDs switched on or off, by ID. */
    public static void getUseLocalPushNotificationList(GetUsePushNotificationListListener listener) {
        List<UsePush> list = new ArrayList<UsePush>();
        // Scans every stored preference; the counter key fails the prefix test and is skipped.
        for (Map.Entry<String, ?> entry : getPreferences(context()).getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_USE_LOCAL_PUSH)) {
                int notificationID = Integer.parseInt(entry.getKey().substring(KEY_USE_LOCAL_PUSH.length()));
                list.add(new UsePush(notificationID, (Boolean) entry.getValue()));
            }
        }
        // getAll gives no order, so the list is sorted by ascending notification ID.
        Collections.sort(list, new Comparator<UsePush>() {
            @Override
            public int compare(UsePush a, UsePush b) {
                return Integer.compare(a.getNotificationID(), b.getNotificationID());
            }
        });
        if (listener != null) {
            listener.onGet(new Result(Result.SUCCESS, "Success"), list);
        }
    }

    /** Whether local pushes of the notification ID are shown (on unless switched off). */
    public static boolean isUseLocalPushNotification(Context context, int notificationID) {
        // An ID that was never switched defaults to true.
        return getPreferences(context).getBoolean(KEY_USE_LOCAL_PUSH + notificationID, true);
    }

    /** Keeps the player's notice, game and night-notice push permissions on the server. */
    public static void setAllowPushNotification(AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice,
                                                final SetAllowPushNotificationListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onSet(SessionImpl.notSigned());
            }
            return;
        }
        // The three permissions go as their constant names through toJSON.
        HttpManager.post("/push/allow/set", toJSON(notice, game, nightNotice), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener != null) {
                    listener.onSet(result);
                }
            }
        });
    }

    /** The player's push permissions kept on the server; NONE for what was never set. */
    public static void getAllowPushNotification(final GetAllowPushNotificationListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onGet(SessionImpl.notSigned(), null, null, null);
            }
            return;
        }
        // The read sends an empty JSON body.
        HttpManager.post("/push/allow/get", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // Each permission is read by name, and a missing field becomes NONE.
                    listener.onGet(result, AllowPushNotification.of(response.optString("notice")),
                            AllowPushNotification.of(response.optString("game")), AllowPushNotification.of(response.optString("nightNotice")));
                } else {
                    listener.onGet(result, null, null, null);
                }
            }
        });
    }

    /** Keeps the player's push permissions of each listed world on the server. */
    public static void setWorldsAllowPushNotification(List<WorldAllowPushNotification> worldAllowPushNotificationList,
                                                      final SetWorldsAllowPushNotificationListener listener) {
        // The signed check comes first: a null list gives INVALID_PARAM only when the session is
        // signed.
        if (!SessionImpl.getInstance().isSigned() || worldAllowPushNotificationList == null) {
            Result result = SessionImpl.getInstance().isSigned() ? new Result(Result.INVALID_PARAM, "No world list") : SessionImpl.notSigned();
            if (listener != null) {
                listener.onSet(result);
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONArray worlds = new JSONArray();
            for (WorldAllowPushNotification world : worldAllowPushNotificationList) {
                // Each world's entry holds the three permission fields that toJSON makes, plus
                // worldId.
                worlds.put(toJSON(world.getNotice(), world.getGame(), world.getNightNotice()).put("worldId", world.getWorldID()));
            }
            body.put("worlds", worlds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/push/worlds/allow/set", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener != null) {
                    listener.onSet(result);
                }
            }
        });
    }

    /** The player's push permissions of every world kept on the server. */
    public static void getWorldsAllowPushNotification(final GetWorldsAllowPushNotificationListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onGet(SessionImpl.notSigned(), null);
            }
            return;
        }
        HttpManager.post("/push/worlds/allow/get", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    listener.onGet(result, null);
                    return;
                }
                // A success without a worlds array gives an empty list, not null.
                List<WorldAllowPushNotification> list = new ArrayList<WorldAllowPushNotification>();
                JSONArray worlds = response.optJSONArray("worlds");
                for (int i = 0; worlds != null && i < worlds.length(); i++) {
                    JSONObject world = worlds.optJSONObject(i);
                    // optString gives empty strings for missing fields, so missing permissions
                    // come back as NONE.
                    list.add(new WorldAllowPushNotification(world.optString("worldId"), AllowPushNotification.of(world.optString("notice")),
                            AllowPushNotification.of(world.optString("game")), AllowPushNotification.of(world.optString("nightNotice"))));
                }
                listener.onGet(result, list);
            }
        });
    }

    private static JSONObject toJSON(AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice) {
        JSONObject json = new JSONObject();
        try {
            // String.valueOf sends each constant's name, and a null permission as the text null.
            json.put("notice", String.valueOf(notice));
            json.put("game", String.valueOf(game));
            json.put("nightNotice", String.valueOf(nightNotice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static Context context() {
        // The application context from ActivityManager, used by every method here except
        // isUseLocalPushNotification.
        return ActivityManager.getInstance().getApplicationContext();
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
    }
}
