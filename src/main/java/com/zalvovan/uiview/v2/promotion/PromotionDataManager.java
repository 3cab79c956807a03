package com.zalvovan.uiview.v2.promotion;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * The version of the Promotion kit this device last ran. The game does not include that kit,
 * so this gives the default.
 */
public class PromotionDataManager {
    private static final String KIT_NAME = "Promotion";

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
