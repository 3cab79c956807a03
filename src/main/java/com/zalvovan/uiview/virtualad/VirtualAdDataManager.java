package com.zalvovan.uiview.virtualad;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * The version of the VirtualAd kit this device last ran. The game does not include that kit,
 * so this gives the default.
 */
public class VirtualAdDataManager {
    private static final String KIT_NAME = "VirtualAd";

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
