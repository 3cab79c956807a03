package com.zalvovan.uiview.notice;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * The version of the Notice kit this device last ran, which the kit keeps at each new
 * version (see common.WebPageKit).
 */
public class NoticeDataManager {
    private static final String KIT_NAME = "Notice";

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
