/*
 * Keeps the session as a single instance that moves through the SessionStatus steps. initialize
 * fetches the URL and constants map and the country from the server. apply then stores what a
 * sign-in returned and moves the status to SIGNED. Each step notifies every view kit and the
 * common log. Work added to the queue waits until initialize's reply, then runs on the main thread
 * whether the reply succeeded or failed. reset and forgetPlayer clear state back to NONE, or from
 * SIGNED back to INITIALIZED.
 */
package com.zalvovan.core;

import android.content.Context;

import com.zalvovan.Cipher;
import com.zalvovan.CipherType;
import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.log.CommonLog;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.storage.SessionDataManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's state: the server's URL and constants map, the signed-in player and its keys,
 * cookies and linked channels.
 */
public class SessionImpl {
    private static final String TAG = SessionImpl.class.getSimpleName();

    private SessionStatus status = SessionStatus.NONE;
    /**
     * Runnables waiting for initialize to finish; callers add to this list through getQueue.
     */
    private final List<Runnable> queue = new ArrayList<Runnable>();
    private Map<String, String> urls = new HashMap<String, String>();
    private Map<String, String> commonCookies = new HashMap<String, String>();
    private final Map<String, String> channels = new LinkedHashMap<String, String>();
    private final Map<CipherType, Cipher> ciphers = new HashMap<CipherType, Cipher>();
    private String playerID;
    private String gameToken;
    private String countryCode;
    private String joinedCountryCode;
    private String ipAddress;
    private String region;

    private static class SessionImplHolder {
        static final SessionImpl instance = new SessionImpl();
    }

    public static SessionImpl getInstance() {
        return SessionImplHolder.instance;
    }

    /** A new session: nothing fetched or signed yet. */
    public void reset() {
        status = SessionStatus.NONE;
        // Runnables still waiting are dropped, not run.
        queue.clear();
        urls = new HashMap<String, String>();
        countryCode = null;
        forgetPlayer();
    }

    /** Forgets the signed-in player, its keys, cookies and channels; the device's country stays. */
    public void forgetPlayer() {
        playerID = null;
        gameToken = null;
        joinedCountryCode = null;
        ipAddress = null;
        region = null;
        commonCookies = new HashMap<String, String>();
        channels.clear();
        ciphers.clear();
        // The URL map is still held, so a signed session falls back to INITIALIZED rather than
        // NONE.
        if (status == SessionStatus.SIGNED) {
            status = SessionStatus.INITIALIZED;
        }
    }

    /**
     * Fetches the URL and constants map of the game code and zone and the device's country code,
     * then runs what waited for it.
     */
    public void initialize() {
        // Only a NONE session starts a request. Calls made while one is in flight or after success
        // do nothing, and their work should go in the queue.
        if (status != SessionStatus.NONE) {
            return;
        }
        status = SessionStatus.INITIALIZING;
        HttpManager.post("/session/initialize", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (result.isSuccess()) {
                    // A reply without urls gives an empty map, so getUrl then returns null for
                    // every key.
                    urls = toStringMap(response.optJSONObject("urls"));
                    countryCode = response.optString("countryCode", null);
                    status = SessionStatus.INITIALIZED;
                    for (IUIView kit : KitManager.getInstance().getKits()) {
                        kit.onInitializedSession();
                    }
                    CommonLog.notifyUpdated();
                } else {
                    Log.w(TAG, "initialize: " + result);
                    // Going back to NONE lets a later call try again.
                    status = SessionStatus.NONE;
                }
                // The waiting list is copied and cleared before running. A runnable that queues
                // more work adds it to the fresh queue for the next initialize and does not touch
                // the list being walked.
                List<Runnable> waiting = new ArrayList<Runnable>(queue);
                queue.clear();
                for (Runnable runnable : waiting) {
                    runnable.run();
                }
            }
        });
    }

    /** Takes the player the server signed in: its ID, token, keys, cookies and channels. */
    public void apply(Context context, JSONObject response) {
        playerID = response.optString("playerId", null);
        gameToken = response.optString("gameToken", null);
        // Replaces the country that initialize stored.
        countryCode = response.optString("countryCode", null);
        joinedCountryCode = response.optString("joinedCountryCode", null);
        ipAddress = response.optString("ipAddress", null);
        region = response.optString("region", null);
        commonCookies = toStringMap(response.optJSONObject("cookies"));
        channels.clear();
        channels.putAll(toStringMap(response.optJSONObject("channels")));
        ciphers.clear();
        // A reply without a cipher object leaves no ciphers, so getCipher then returns null for
        // both types.
        JSONObject cipher = response.optJSONObject("cipher");
        if (cipher != null) {
            ciphers.put(CipherType.RC4_40, new Cipher(CipherType.RC4_40, cipher.optString("rc4Key"), null));
            ciphers.put(CipherType.AES_128_CBC, new Cipher(CipherType.AES_128_CBC, cipher.optString("aesKey"), cipher.optString("aesIv")));
        }
        // The status is set before the kits are told, so a kit that calls isSigned in
        // onSignedSession sees true.
        status = SessionStatus.SIGNED;
        // The player ID is also saved in device storage.
        SessionDataManager.setPlayerID(context, playerID);
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onSignedSession();
        }
        CommonLog.notifyUpdated();
    }

    /** The JSON object's values as text, by key (empty for null). */
    public static Map<String, String> toStringMap(JSONObject json) {
        // A LinkedHashMap keeps the keys in the order the JSON iterator gave them.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public boolean isSigned() {
        return status == SessionStatus.SIGNED;
    }

    /** The failure of a call that needs a signed-in player. */
    public static Result notSigned() {
        return new Result(Result.NOT_SIGNED, "Session is not signed in");
    }

    public List<Runnable> getQueue() {
        return queue;
    }

    public String getUrl(String key) {
        return urls.get(key);
    }

    /**
     * Returns the live map, which apply and forgetPlayer replace with a new one. A reference kept
     * by a caller can therefore go stale.
     */
    public Map<String, String> getCommonCookies() {
        return commonCookies;
    }

    public Map<String, String> getChannels() {
        return channels;
    }

    public Cipher getCipher(CipherType type) {
        return ciphers.get(type);
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getJoinedCountryCode() {
        return joinedCountryCode;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getRegion() {
        return region;
    }

    public String getWorld() {
        // The world is read from storage on each call and is null while no activity is set.
        Context context = ActivityManager.getInstance().getApplicationContext();
        return context == null ? null : SessionDataManager.getWorld(context);
    }
}
