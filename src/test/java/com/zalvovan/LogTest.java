/*
 * Checks game logs reaching the test server with common elements, the common-log update delegate
 * and the elements it reports, the language element, and the campaign log sent from a deferred app
 * link. setUp signs in a session named Game. tearDown clears the deferred link and the
 * limit-ad-tracking flag before shutdown.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.zalvovan.unity.NMGConfigurationUnity;
import com.zalvovan.unity.NMGLogUnity;
import com.zalvovan.unity.NMGSessionUnity;

import host.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
        NMGSessionUnity.nmg_session_createSession("Game");
        NMGSessionUnity.nmg_session_signIn(1);
        UnityHost.idle();
    }

    @After
    public void tearDown() {
        AppLinkData.setDeferredAppLink(null);
        AdvertisingIdClient.setLimitAdTracking(false);
        UnityHost.shutdown();
    }

    private static JSONObject lastLog() {
        // The newest log is the last entry of the server's list.
        List<JSONObject> logs = UnityHost.server.log.gameLogs();
        return logs.get(logs.size() - 1);
    }

    private static int messages(int handlerNum) throws Exception {
        int count = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Counts messages whose JSON carries this handlerNum. Messages without one default
                // to -1, so they never match a real handler.
                if (new JSONObject(message[2]).optInt("handlerNum", -1) == handlerNum) count++;
            }
        }
        return count;
    }

    @Test
    public void gameLogReachesTheServerWithTheCommonElements() throws Exception {
        NMGLogUnity.nmg_log_sendGameLog(100, 2, "pc1", "{\"item\":\"sword\",\"count\":3}");
        UnityHost.idle();
        JSONObject log = lastLog();
        assertEquals(100, log.getInt("logId"));
        assertEquals("sword", log.getJSONObject("logData").getString("item"));
        String player = NMGSessionUnity.nmg_session_getPlayerId();
        assertEquals(player, log.getString("playerId"));
        assertEquals(player, log.getJSONObject("common").getString("playerId"));
        assertEquals("ravgl", log.getJSONObject("common").getString("gameCode"));

        // Log data that is not JSON still sends the log, with logData null.
        NMGLogUnity.nmg_log_sendGameLog(101, 1, "pc1", "{not json");
        UnityHost.idle();
        assertEquals(101, lastLog().getInt("logId"));
        assertTrue(lastLog().isNull("logData"));
    }

    @Test
    public void commonElementsAndTheirChanges() throws Exception {
        // With the delegate set to handler 5, setWorld and removeWorld each send one update,
        // giving 2. The getElements reply goes to handler 6 and is not counted.
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_setCommonLogUpdateEventDelegate(5);
        NMGSessionUnity.nmg_session_setWorld("w1");
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_getElements(6);
        JSONObject elements = new JSONObject(UnityHost.reply(6).getString("elements"));
        assertEquals("w1", elements.getString("world"));
        assertEquals(NMGSessionUnity.nmg_session_getPlayerId(), elements.getString("playerId"));
        NMGSessionUnity.nmg_session_removeWorld();
        assertEquals(2, messages(5));

        // Setting the delegate to 0 turns updates off, so the count stays 2 after another
        // setWorld.
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_setCommonLogUpdateEventDelegate(0);
        NMGSessionUnity.nmg_session_setWorld("w2");
        assertEquals(2, messages(5));
    }

    @Test
    public void languageChangeIsHeardAndShown() throws Exception {
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_setCommonLogUpdateEventDelegate(5);
        // Language 2 reports one update and shows as JAPANESE in the elements.
        NMGConfigurationUnity.nmg_configuration_setLanguage(2);
        assertEquals(1, messages(5));
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_getElements(6);
        assertEquals("JAPANESE", new JSONObject(UnityHost.reply(6).getString("elements")).getString("language"));

        // The language and the delegate are reset at the end, so the default language is restored
        // before shutdown.
        NMGConfigurationUnity.nmg_configuration_setLanguage(0);
        com.zalvovan.unity.log.NMGLogUnity.nmg_commonLog_setCommonLogUpdateEventDelegate(0);
    }

    @Test
    public void deferredDeepLinkSendsTheCampaignLog() throws Exception {
        AppLinkData.setDeferredAppLink("nmravgl://open?campaignName=spring&adSetName=set1&adName=ad1");
        AdvertisingIdClient.setLimitAdTracking(true);
        int before = UnityHost.server.log.gameLogs().size();
        UnityHost.call("activity.SendFacebookDeepLinkLog");
        // The campaign log arrives asynchronously, so this polls up to 100 idle rounds until the
        // server's log count grows.
        for (int i = 0; i < 100 && UnityHost.server.log.gameLogs().size() == before; i++) {
            UnityHost.idle();
        }
        JSONObject log = lastLog();
        // The campaignName and adName query values become Campaign_Name and AD_Name, and limited
        // ad tracking is reported as google_ad_tracking 1.
        assertEquals(7777, log.getInt("logId"));
        assertEquals("spring", log.getJSONObject("logData").getString("Campaign_Name"));
        assertEquals("ad1", log.getJSONObject("logData").getString("AD_Name"));
        assertEquals(1, log.getJSONObject("logData").getInt("google_ad_tracking"));
    }
}
