package com.zalvovan.uiview.gamereview;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * The version of the GameReview kit this device last ran, which the kit keeps at each new
 * version (see common.WebPageKit).
 */
public class GameReviewDataManager {
    private static final String KIT_NAME = "GameReview";

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
