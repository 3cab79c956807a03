package com.zalvovan.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of a kit this device last ran, kept per kit as CommonWebViewDataManager keeps
 * its own: the kit writes it at each new version, its DataManager reads it.
 */
public class KitDataManager {
    private static final String DEFAULT_VERSION = "1.0.0";

    private static SharedPreferences getPreferences(Context context, String kitName) {
        return context.getSharedPreferences("ZalvovanS." + kitName, Context.MODE_PRIVATE);
    }

    /** The stored version, "1.0.0" when none is; null without a context. */
    public static String getVersion(Context context, String kitName) {
        if (context == null) {
            return null;
        }
        return getPreferences(context, kitName).getString("ZalvovanS." + kitName + "Version", DEFAULT_VERSION);
    }

    public static void setVersion(Context context, String kitName, String version) {
        if (context == null) {
            return;
        }
        getPreferences(context, kitName).edit().putString("ZalvovanS." + kitName + "Version", version).commit();
    }
}
