package com.zalvovan.googleplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the version of the GooglePlus kit on the device.
 */
public class GooglePlusDataManager {
    static final String TAG = "GooglePlusDataManager";
    public static final String SETTING_FILENAME = "ZalvovanS.GooglePlus";
    public static final String KEY_VERSION = "ZalvovanS.GooglePlusVersion";
    private static SharedPreferences preferences;

    static void createPreference(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Stores the kit's version; an empty version removes it.
     */
    public static void setVersion(Context context, String version) {
        if (context != null) {
            createPreference(context);

            SharedPreferences.Editor editor = preferences.edit();
            if (TextUtils.isEmpty(version)) {
                editor.remove(KEY_VERSION);
            } else {
                editor.putString(KEY_VERSION, version);
            }
            editor.commit();
        }
    }

    /**
     * The stored version, 1.0.0 when none is stored; null without a context.
     */
    public static String getVersion(Context context) {
        String version = null;

        if (context != null) {
            createPreference(context);

            version = preferences.getString(KEY_VERSION, "1.0.0");
        }
        return version;
    }
}
