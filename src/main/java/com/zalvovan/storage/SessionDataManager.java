/*
 * Keeps the session's player ID, world and each player's terms-of-service agreement in one private
 * SharedPreferences file, which every read and write opens through getPreferences. String values
 * go through put, which removes the key on null, so a later get returns null as if the value had
 * never been set. Writes use commit, so the value is on disk when the setter returns.
 */
package com.zalvovan.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the session keeps on the device: the player ID, the world, and each player's agreement to
 * the terms of service.
 */
public class SessionDataManager {
    public static final String SETTING_FILENAME = "ZalvovanS.Session";
    private static final String KEY_PLAYER_ID = "ZalvovanS.PlayerID";
    private static final String KEY_WORLD = "ZalvovanS.World";
    /**
     * The player ID is appended to this prefix, so each player gets a separate key: player "p1" is
     * stored under "ZalvovanS.AgreeTermsOfService.p1".
     */
    private static final String KEY_AGREE_TOS = "ZalvovanS.AgreeTermsOfService.";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
    }

    public static String getPlayerID(Context context) {
        return getPreferences(context).getString(KEY_PLAYER_ID, null);
    }

    public static void setPlayerID(Context context, String playerID) {
        put(context, KEY_PLAYER_ID, playerID);
    }

    public static String getWorld(Context context) {
        return getPreferences(context).getString(KEY_WORLD, null);
    }

    public static void setWorld(Context context, String world) {
        put(context, KEY_WORLD, world);
    }

    /**
     * Stays false until setAgreeTermsOfService has run for this same ID, and this class has no
     * method that sets it back to false.
     */
    public static boolean getAgreeTermsOfService(Context context, String playerID) {
        return getPreferences(context).getBoolean(KEY_AGREE_TOS + playerID, false);
    }

    public static void setAgreeTermsOfService(Context context, String playerID) {
        getPreferences(context).edit().putBoolean(KEY_AGREE_TOS + playerID, true).commit();
    }

    private static void put(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Removing the key rather than storing null lets getPlayerID and getWorld fall back to
        // their null default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }
}
