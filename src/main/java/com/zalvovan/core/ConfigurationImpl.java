package com.zalvovan.core;

import android.content.Context;

import com.zalvovan.Configuration;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * Holds the configuration. The settings file (assets/zalvovan.json) gives the game code, zone,
 * market and the game server of each zone; the system property zalvovan.server.&lt;zone&gt; points
 * a zone at another server.
 */
public class ConfigurationImpl {
    public static final String SETTINGS_FILE = "zalvovan.json";

    public String gameCode;
    public String zone;
    public String market;
    public boolean useLog = true;
    public int httpTimeOutSec = 15;
    public Configuration.Language language = Configuration.Language.NONE;
    public String customLanguage;
    public boolean usePush = true;
    public boolean useFixedPlayerID = false;
    public String localizedLevel;

    private JSONObject servers = new JSONObject();
    private boolean loaded = false;

    private static class ConfigurationImplHolder {
        static final ConfigurationImpl instance = new ConfigurationImpl();
    }

    public static ConfigurationImpl getInstance() {
        return ConfigurationImplHolder.instance;
    }

    /**
     * Reads the settings file once a context is known; values set before stay.
     */
    public synchronized void load(Context context) {
        if (loaded || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            if (gameCode == null) {
                gameCode = settings.optString("gameCode", null);
            }
            if (zone == null) {
                zone = settings.optString("zone", null);
            }
            if (market == null) {
                market = settings.optString("market", null);
            }
            servers = settings.optJSONObject("servers");
            loaded = true;
        } catch (Exception e) {
            com.zalvovan.Log.e("ConfigurationImpl", "settings: " + e);
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            load(ActivityManager.getInstance().getApplicationContext());
        }
    }

    public String getGameCode() {
        ensureLoaded();
        return gameCode;
    }

    public String getZone() {
        ensureLoaded();
        return zone;
    }

    public String getMarket() {
        ensureLoaded();
        return market;
    }

    /** The game server's address for the zone. */
    public String getServerUrl() {
        String zone = getZone();
        return System.getProperty("zalvovan.server." + zone, servers == null ? null : servers.optString(zone, null));
    }

    /** The language sent with the sign-in: the custom language, else the chosen one, else the device's. */
    public String getLanguageCode() {
        if (customLanguage != null && !customLanguage.isEmpty()) {
            return customLanguage;
        }
        if (language != Configuration.Language.NONE) {
            return language.name();
        }
        return Locale.getDefault().getLanguage();
    }
}
