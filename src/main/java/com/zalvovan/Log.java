/*
 * Routes the SDK's log lines to android.util.Log only while Configuration.getUseLog() is on, with
 * every tag prefixed by ZalvovanS., and posts game logs to the server's /log/game path through
 * HttpManager.
 */
package com.zalvovan;

import android.text.TextUtils;

import com.zalvovan.core.HttpManager;
import com.zalvovan.log.CommonLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's log: prints through android.util.Log while Configuration.getUseLog() is on, and sends
 * game logs to the game server.
 */
public class Log {
    private static final String PREFIX = "ZalvovanS.";

    public static void v(String tag, String msg) {
        if (Configuration.getUseLog()) {
            // String.valueOf prints a null message as the text null.
            android.util.Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Configuration.getUseLog()) {
            android.util.Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Configuration.getUseLog()) {
            android.util.Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Configuration.getUseLog()) {
            android.util.Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Configuration.getUseLog()) {
            android.util.Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }

    /**
     * Sends one game log with the common log elements. A null logData sends the log without data.
     */
    public static void sendGameLog(int logId, int detailId, String pcSeq, Map<String, Object> logData) {
        JSONObject body = new JSONObject();
        try {
            body.put("logId", logId);
            body.put("detailId", detailId);
            // An empty or null pcSeq is sent as JSON null, not as an empty string.
            body.put("pcSeq", TextUtils.isEmpty(pcSeq) ? JSONObject.NULL : pcSeq);
            body.put("logData", logData == null ? JSONObject.NULL : new JSONObject(logData));
            // Every game log carries the common elements from CommonLog.
            body.put("common", new JSONObject(CommonLog.getElements()));
        } catch (JSONException e) {
            // A JSON error is only printed; the post still goes out with the fields put so far.
            e.printStackTrace();
        }
        HttpManager.post("/log/game", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                // The outcome is only logged; the caller gets no answer.
                Log.d("Log", "sendGameLog " + logId + ": " + result.getMessage());
            }
        });
    }
}
