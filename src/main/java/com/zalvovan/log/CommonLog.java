package com.zalvovan.log;

import com.zalvovan.Configuration;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session's values that go with every log. Its listener hears each change of them.
 */
public class CommonLog {
    private static CommonLogEventListener commonLogEventListener;

    public interface CommonLogEventListener {
        void onUpdated();
    }

    public interface ElementListener {
        void onGetElements(String elements);
    }

    public static void setCommonLogEventListener(CommonLogEventListener listener) {
        commonLogEventListener = listener;
    }

    public static void getElements(ElementListener listener) {
        if (listener != null) {
            listener.onGetElements(new JSONObject(getElements()).toString());
        }
    }

    /** The elements: game code, zone, market, SDK version, player, country, world and language. */
    public static Map<String, Object> getElements() {
        SessionImpl session = SessionImpl.getInstance();
        Map<String, Object> elements = new LinkedHashMap<String, Object>();
        elements.put("gameCode", ConfigurationImpl.getInstance().getGameCode());
        elements.put("zone", ConfigurationImpl.getInstance().getZone());
        elements.put("market", ConfigurationImpl.getInstance().getMarket());
        elements.put("sdkVersion", Configuration.getSDKVersion());
        elements.put("playerId", session.getPlayerID());
        elements.put("countryCode", session.getCountryCode());
        elements.put("world", session.getWorld());
        elements.put("language", ConfigurationImpl.getInstance().getLanguageCode());
        return elements;
    }

    /** Called by the session and the configuration whenever one of the elements changes. */
    public static void notifyUpdated() {
        if (commonLogEventListener != null) {
            commonLogEventListener.onUpdated();
        }
    }
}
