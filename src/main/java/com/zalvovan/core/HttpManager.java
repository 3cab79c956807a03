/*
 * Sends a JSON request to the zone's game server and reports a Result to a callback. The caller's
 * body is filled with the configured game code and zone and the session's player ID and token. The
 * request runs on the SDK's thread pool. The reply is sorted into success, server error or network
 * error and posted back through a main-looper Handler. The callback therefore always runs on the
 * main thread.
 */
package com.zalvovan.core;

import android.os.Handler;
import android.os.Looper;

import com.zalvovan.Configuration;
import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.util.ThreadPoolManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Posts JSON to the game server of the configured zone on the SDK's pool and answers on the main
 * thread. Every request carries the game code, zone and the signed-in player's ID and token; the
 * server answers {"code": 0, ...} on success, else a code and message.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    public interface Callback {
        void onResponse(Result result, JSONObject response);
    }

    /**
     * Changes the caller's body object in place, so reusing a body sends the values added by the
     * earlier call.
     */
    public static void post(final String path, final JSONObject body, final Callback callback) {
        final SessionImpl session = SessionImpl.getInstance();
        // The server URL is read on the caller's thread, before the pool runs, so a later change
        // to the zone does not affect a request already sent.
        final String server = ConfigurationImpl.getInstance().getServerUrl();
        try {
            body.put("gameCode", ConfigurationImpl.getInstance().getGameCode());
            body.put("zone", ConfigurationImpl.getInstance().getZone());
            // A playerId the caller already put in the body is kept, so a request can name a
            // player other than the signed-in one.
            if (!body.has("playerId")) {
                body.put("playerId", session.getPlayerID());
            }
            body.put("gameToken", session.getGameToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creating the Handler on the main looper is what moves the callback off the pool thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                JSONObject response = null;
                try {
                    response = request(server + path, body);
                    // A reply with no code field counts as success, just like code 0.
                    int code = response.optInt("code", 0);
                    if (code == 0) {
                        result = new Result(Result.SUCCESS, "Success");
                    } else {
                        result = new Result(Result.DOMAIN, Result.SERVER_ERROR, code, response.optString("message"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, path + ": " + e);
                    // Any failure on the way becomes a network error with a null response,
                    // including a timeout, an empty reply (Scanner.next throws) or a body that is
                    // not JSON.
                    result = new Result(Result.NETWORK_ERROR, "Network error: " + e.getMessage());
                }
                final Result finalResult = result;
                final JSONObject finalResponse = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(finalResult, finalResponse);
                        }
                    }
                });
            }
        });
    }

    private static JSONObject request(String url, JSONObject body) throws Exception {
        // The configured timeout is in seconds; for example, 15 gives 15000 ms for both connecting
        // and reading.
        int timeout = Configuration.getHttpTimeOutSec() * 1000;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A status of 400 or more reads the error stream instead, so a server error body is
            // still parsed for its code and message.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            // The connection is dropped whether the read succeeded or threw.
            connection.disconnect();
        }
    }
}
