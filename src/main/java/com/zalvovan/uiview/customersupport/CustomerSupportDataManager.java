package com.zalvovan.uiview.customersupport;

import android.content.Context;

import com.zalvovan.storage.KitDataManager;

/**
 * The version of the CustomerSupport kit this device last ran, which the kit keeps at each new
 * version (see common.WebPageKit).
 */
public class CustomerSupportDataManager {
    private static final String KIT_NAME = "CustomerSupport";

    public static String getVersion(Context context) {
        return KitDataManager.getVersion(context, KIT_NAME);
    }
}
