/*
 * Static entry points that let Unity read and write SDK settings held in Configuration and the OTP
 * fields on Session. Every method first calls setActivity, which hands the current Unity activity
 * to ActivityManager when none is registered, so the SDK has an activity from the first call on.
 * Language is the only setting that is translated: it crosses the boundary as an integer code from
 * 0 to 15, and the getter and setter walk the same table in opposite directions.
 */
package com.zalvovan.unity;

import android.util.Log;

import com.zalvovan.Configuration;
import com.zalvovan.Configuration.Language;
import com.zalvovan.Session;
import com.zalvovan.core.ActivityManager;

public class NMGConfigurationUnity
{
    private static final String TAG = NMGConfigurationUnity.class.getSimpleName();
    
    public static final String VERSION = "4.1.1.2";
    
    public static String nmg_configuration_getSDKVersion()
    {
    	// Registers the Unity activity before reading, so even a plain getter can be the first
    	// call into the SDK.
    	setActivity();
        return Configuration.getSDKVersion();
    }
    
    public static String nmg_configuration_getGameCode()
    {
    	setActivity();
        return Configuration.getGameCode();
    }
    
    /**
     * Strings, booleans and ints from Unity go to Configuration unchanged; only the language
     * setting needs a code table.
     */
    public static void nmg_configuration_setGameCode(String gameCode)
    {
    	setActivity();
    	Configuration.setGameCode(gameCode);
    }
    
    public static String nmg_configuration_getZone()
    {
    	setActivity();
        return Configuration.getZone();
    }
    
    public static void nmg_configuration_setZone(String zone)
    {
    	setActivity();
    	Configuration.setZone(zone);
    }
    
    public static String nmg_configuration_getMarket()
    {
    	setActivity();
        return Configuration.getMarket();
    }
    
    public static void nmg_configuration_setMarket(String market)
    {
    	setActivity();
    	Configuration.setMarket(market);
    }
    
    public static boolean nmg_configuration_getUseLog()
    {
    	setActivity();
        return Configuration.getUseLog();
    }
    
    public static void nmg_configuration_setUseLog(boolean useLog)
    {
    	setActivity();
    	Configuration.setUseLog(useLog);
    }
    
    public static int nmg_configuration_getHttpTimeOutSec()
    {
    	setActivity();
        return Configuration.getHttpTimeOutSec();
    }
    
    public static void nmg_configuration_setHttpTimeOutSec(int sec)
    {
    	setActivity();
    	Configuration.setHttpTimeOutSec(sec);
    }

    /**
     * Converts the configured Language to the integer code Unity uses, for example JAPANESE gives
     * 2 and RUSSIAN gives 15. A Language outside the listed branches leaves the code at 0, the
     * same as NONE.
     */
    public static int nmg_configuration_getLanguage()
    {
        int languageCode = 0;
    	setActivity();
    	Language language = Configuration.getLanguage();
    	Log.i(TAG, "nmg_configuration_getLanguage " + language.name());
		if (language == Language.NONE) {
			languageCode = 0;
		} else if (language == Language.KOREAN) {
			languageCode = 1;
		} else if (language == Language.JAPANESE) {
			languageCode = 2;
		} else if (language == Language.ENGLISH) {
			languageCode = 3;
		} else if (language == Language.THAI) {
			languageCode = 4;
		} else if (language == Language.SIMPLIFIED_CHINESE) {
			languageCode = 5;
		} else if (language == Language.TRADITIONAL_CHINESE) {
			languageCode = 6;
		} else if (language == Language.TURKISH) {
			languageCode = 7;
		} else if (language == Language.ARABIC) {
			languageCode = 8;
		} else if (language == Language.FRENCH) {
			languageCode = 9;
		} else if (language == Language.ITALIAN) {
			languageCode = 10;
		} else if (language == Language.GERMAN) {
			languageCode = 11;
		} else if (language == Language.SPANISH) {
			languageCode = 12;
		} else if (language == Language.PORTUGUESE) {
			languageCode = 13;
		} else if (language == Language.INDONESIAN) {
			languageCode = 14;
		} else if (language == Language.RUSSIAN) {
			languageCode = 15;
		}

    	Log.i(TAG, "nmg_configuration_getLanguage " + languageCode);
        return languageCode;
    }
    
    /**
     * Inverse of nmg_configuration_getLanguage: code 3 gives ENGLISH, and any code outside 0 to 15
     * becomes NONE. The mapping runs before setActivity, so the activity is registered just before
     * Configuration.setLanguage.
     */
    public static void nmg_configuration_setLanguage(int languageCode)
    {
        Language language = Language.NONE;
    	if (languageCode == 0) {
    		language = Language.NONE;
		} else if (languageCode == 1) {
			language = Language.KOREAN;
		} else if (languageCode == 2) {
			language = Language.JAPANESE;
		} else if (languageCode == 3) {
			language = Language.ENGLISH;
		} else if (languageCode == 4) {
			language = Language.THAI;
		} else if (languageCode == 5) {
			language = Language.SIMPLIFIED_CHINESE;
		} else if (languageCode == 6) {
			language = Language.TRADITIONAL_CHINESE;
		} else if (languageCode == 7) {
			language = Language.TURKISH;
		} else if (languageCode == 8) {
			language = Language.ARABIC;
		} else if (languageCode == 9) {
			language = Language.FRENCH;
		} else if (languageCode == 10) {
			language = Language.ITALIAN;
		} else if (languageCode == 11) {
			language = Language.GERMAN;
		} else if (languageCode == 12) {
			language = Language.SPANISH;
		} else if (languageCode == 13) {
			language = Language.PORTUGUESE;
		} else if (languageCode == 14) {
			language = Language.INDONESIAN;
		} else if (languageCode == 15) {
			language = Language.RUSSIAN;
		}

    	setActivity();
    	Configuration.setLanguage(language);
    }
    
    public static String nmg_configuration_getCustomLanguage()
    {
    	setActivity();
        return Configuration.getCustomLanguage();
    }

    /**
     * The custom language is a free string, kept apart from the enum-based language set through
     * the code table.
     */
    public static void nmg_configuration_setCustomLanguage(String customLanguage)
    {
    	setActivity();
    	Configuration.setCustomLanguage(customLanguage);
    }
    
    public static boolean nmg_configuration_getUsePush()
    {
    	setActivity();
        return Configuration.getUsePush();
    }
    
    public static void nmg_configuration_setUsePush(boolean usePush)
    {
    	setActivity();
    	Configuration.setUsePush(usePush);
    }

    public static boolean nmg_configuration_getUseFixedPlayerId()
    {
        setActivity();
        return Configuration.getUseFixedPlayerID();
    }

    public static void nmg_configuration_setUseFixedPlayerId(boolean use)
    {
        setActivity();
        Configuration.setUseFixedPlayerID(use);
    }

    /**
     * OTP length, lifecycle and history period are read straight from static fields on Session,
     * not through Configuration.
     */
    public static int nmg_configuration_getOTPLength()
    {
        setActivity();
        return Session.OTP_LENGTH;
    }

    /**
     * The value is stored as given, with no range check, and is seen by every later read of
     * Session.OTP_LENGTH in this process.
     */
    public static void nmg_configuration_setOTPLength(int otpLength)
    {
        setActivity();
        Session.OTP_LENGTH = otpLength;
    }

    public static int nmg_configuration_getOTPLifeCycle()
    {
        setActivity();
        return Session.OTP_LIFE_CYCLE;
    }

    /**
     * Same direct static write; zero or negative values are stored unchanged.
     */
    public static void nmg_configuration_setOTPLifeCycle(int otpLifeCycle)
    {
        setActivity();
        Session.OTP_LIFE_CYCLE = otpLifeCycle;
    }

    public static int nmg_configuration_getOTPHistoryPeriod()
    {
        setActivity();
        return Session.OTP_HISTORY_PERIOD;
    }

    public static void nmg_configuration_setOTPHistoryPeriod(int otpHistoryPeriod)
    {
        setActivity();
        Session.OTP_HISTORY_PERIOD = otpHistoryPeriod;
    }

    /**
     * Reads a public static flag on Configuration directly, not through an accessor.
     */
    public static boolean nmg_configuration_getIsHiddenNoticeTitleBar()
    {
        setActivity();
        return Configuration.IS_HIDDEN_NOTICE_TITLE_BAR;
    }

    /**
     * Overwrites that static flag in place, so every later read of
     * Configuration.IS_HIDDEN_NOTICE_TITLE_BAR sees the new value.
     */
    public static void nmg_configuration_setIsHiddenNoticeTitleBar(boolean isHidden)
    {
        setActivity();
        Configuration.IS_HIDDEN_NOTICE_TITLE_BAR = isHidden;
    }

    public static String nmg_configuration_getLocalizedLevel()
    {
        setActivity();
        return Configuration.getLocalizedLevel();
    }

    public static void nmg_configuration_setLocalizedLevel(String level)
    {
        setActivity();
        Configuration.setLocalizedLevel(level);
    }

    /**
     * Passes NMGUnityPlayer.getCurrentActivity to ActivityManager only when no activity is held
     * yet. An activity that is already registered is kept, even if Unity's current activity has
     * changed since.
     */
    private static void setActivity() {
        if( ActivityManager.getInstance().getActivity() == null ) {
            ActivityManager.getInstance().setActivity(NMGUnityPlayer.getCurrentActivity());
        }
    }
}
