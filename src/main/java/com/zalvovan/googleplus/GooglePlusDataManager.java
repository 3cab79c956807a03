package com.zalvovan.googleplus;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * Keeps the version of the GooglePlus kit on the device.
 */
public class GooglePlusDataManager {
    private static final String KIT_NAME = "GooglePlus";

    public static void setVersion(Context context, String version) {
        KitDataManager.setVersion(context, KIT_NAME, version);
    }

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
