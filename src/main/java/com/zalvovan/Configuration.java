/*
 * A static front over the ConfigurationImpl singleton, where each getter reads and each setter
 * writes a value on that one shared instance. The setters for game code, zone, market, language
 * and custom language also call CommonLog.notifyUpdated after writing. The setters for logging,
 * timeout, push, fixed player ID and localized level only store the value.
 */
package com.zalvovan;

import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.log.CommonLog;

/**
 * The SDK's settings. Game code, zone and market start from the settings file in assets
 * (zalvovan.json); every value can be changed before the session is created.
 */
public class Configuration {
    /**
     * A fixed string returned by getSDKVersion; nothing sets it and it is not read from the
     * settings file.
     */
    private static final String SDK_VERSION = "4.1.1.4000";

    /** Hides the title bar of the notice view. */
    public static boolean IS_HIDDEN_NOTICE_TITLE_BAR = false;

    public enum Language {
        NONE, KOREAN, JAPANESE, ENGLISH, THAI, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, TURKISH,
        ARABIC, FRENCH, ITALIAN, GERMAN, SPANISH, PORTUGUESE, INDONESIAN, RUSSIAN
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Reads through ConfigurationImpl.getGameCode, while setGameCode writes the gameCode field
     * directly; getZone and getMarket pair with their setters the same way.
     */
    public static String getGameCode() {
        return ConfigurationImpl.getInstance().getGameCode();
    }

    public static void setGameCode(String gameCode) {
        ConfigurationImpl.getInstance().gameCode = gameCode;
        // Called after the field is written, so anything it reads from the configuration already
        // sees the new game code.
        CommonLog.notifyUpdated();
    }

    public static String getZone() {
        return ConfigurationImpl.getInstance().getZone();
    }

    public static void setZone(String zone) {
        ConfigurationImpl.getInstance().zone = zone;
        CommonLog.notifyUpdated();
    }

    public static String getMarket() {
        return ConfigurationImpl.getInstance().getMarket();
    }

    public static void setMarket(String market) {
        ConfigurationImpl.getInstance().market = market;
        CommonLog.notifyUpdated();
    }

    /**
     * This getter and the ones below read the fields directly, so they return exactly what the
     * matching setter stored.
     */
    public static boolean getUseLog() {
        return ConfigurationImpl.getInstance().useLog;
    }

    public static void setUseLog(boolean useLog) {
        ConfigurationImpl.getInstance().useLog = useLog;
    }

    public static int getHttpTimeOutSec() {
        return ConfigurationImpl.getInstance().httpTimeOutSec;
    }

    /**
     * Stored as given with no range check; zero or a negative number is kept as it is.
     */
    public static void setHttpTimeOutSec(int sec) {
        ConfigurationImpl.getInstance().httpTimeOutSec = sec;
    }

    public static Language getLanguage() {
        return ConfigurationImpl.getInstance().language;
    }

    public static void setLanguage(Language language) {
        // Unlike the plain setters nearby, a language change is reported to CommonLog, as is a
        // change to the custom language below.
        ConfigurationImpl.getInstance().language = language;
        CommonLog.notifyUpdated();
    }

    public static String getCustomLanguage() {
        return ConfigurationImpl.getInstance().customLanguage;
    }

    public static void setCustomLanguage(String customLanguage) {
        ConfigurationImpl.getInstance().customLanguage = customLanguage;
        CommonLog.notifyUpdated();
    }

    public static boolean getUsePush() {
        return ConfigurationImpl.getInstance().usePush;
    }

    /**
     * Only stores the flag; nothing here tells CommonLog about the change.
     */
    public static void setUsePush(boolean usePush) {
        ConfigurationImpl.getInstance().usePush = usePush;
    }

    public static boolean getUseFixedPlayerID() {
        return ConfigurationImpl.getInstance().useFixedPlayerID;
    }

    public static void setUseFixedPlayerID(boolean useFixedPlayerID) {
        ConfigurationImpl.getInstance().useFixedPlayerID = useFixedPlayerID;
    }

    public static String getLocalizedLevel() {
        return ConfigurationImpl.getInstance().localizedLevel;
    }

    public static void setLocalizedLevel(String localizedLevel) {
        ConfigurationImpl.getInstance().localizedLevel = localizedLevel;
    }
}
