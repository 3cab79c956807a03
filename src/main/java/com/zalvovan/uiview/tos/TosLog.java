package com.zalvovan.uiview.tos;

import com.zalvovan.uiview.common.CommonWebViewLog;

/**
 * The game logs of the terms-of-service kit: the same as the other view kits'.
 */
public class TosLog {
    public static void sendNewVersion(String kitName, String version, String gameCode) {
        CommonWebViewLog.sendNewVersion(kitName, version, gameCode);
    }
}
