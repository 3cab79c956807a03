package com.zalvovan.uiview.common;

import com.zalvovan.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game logs of the view kits.
 */
public class CommonWebViewLog {
	/** Log and detail ID of "this device runs a new version of a kit". */
	public static final int NEW_VERSION_LOG_ID = 10;
	public static final int NEW_VERSION_DETAIL_ID = 1;

	/** Tells the game server that this device runs a new version of the kit. */
	public static void sendNewVersion(String kitName, String version, String gameCode) {
		Map<String, Object> logData = new LinkedHashMap<String, Object>();
		logData.put("kitName", kitName);
		logData.put("version", version);
		logData.put("gameCode", gameCode);
		Log.sendGameLog(NEW_VERSION_LOG_ID, NEW_VERSION_DETAIL_ID, null, logData);
	}
}
