package com.zalvovan.everyzalvovan;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * Keeps the version of the EveryZalvovan kit on the device.
 */
public class EveryZalvovanDataManager {
    private static final String KIT_NAME = "EveryZalvovan";

    public static void setVersion(Context context, String version) {
        KitDataManager.setVersion(context, KIT_NAME, version);
    }

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
