/*
 * Stores a single version string in a private SharedPreferences file. The file is opened on first
 * use and then kept in a static field for every later call.
 */
package com.zalvovan.uiview.tos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TosDataManager {
    static final String TAG = "TosDataManager";

    public static final String SETTING_FILENAME = "ZalvovanS.Tos";
    public static final String KEY_VERSION = "ZalvovanS.TosVersion";

    private static SharedPreferences preferences = null;

    static void createPreference(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * A null context is ignored. A null or empty version deletes the key; otherwise the version is
     * stored, and commit writes it synchronously.
     */
    public static void setVersion(Context context, String version) {
        if (context == null) {
            return;
        }

        createPreference(context);

        SharedPreferences.Editor editor = preferences.edit();
        if (TextUtils.isEmpty(version)) {
            editor.remove(KEY_VERSION);
        } else {
            editor.putString(KEY_VERSION, version);
        }
        editor.commit();
    }

    /**
     * Returns null for a null context. When no version is stored, it returns the fixed default
     * "1.0.0.4000".
     */
    public static String getVersion(Context context) {
        if (context == null) {
            return null;
        }

        createPreference(context);

        return preferences.getString(KEY_VERSION, "1.0.0.4000");
    }
}
