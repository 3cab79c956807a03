/*
 * Tests the EveryZalvovan calls end to end against the server held by UnityHost. It also provides
 * helpers that the other channel tests import statically: start launches, creates the session and
 * signs in; code reads a numbered reply's result code; otherPlayer creates a second player linked
 * through the server's HTTP API.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.unity.NMGEveryZalvovanUnity;
import com.zalvovan.unity.NMGSessionUnity;

import host.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EveryZalvovanTest {
    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    /** Launches, creates the session and signs in; a channel code above 0 is then connected. */
    static String start(int channelCode) throws Exception {
        UnityHost.launch();
        NMGSessionUnity.nmg_session_createSession("Game");
        NMGSessionUnity.nmg_session_signIn(90);
        UnityHost.idle();
        if (channelCode > 0) {
            NMGSessionUnity.nmg_session_connectToChannel(channelCode, 91);
            UnityHost.idle();
            // The connect must succeed with code 0 before any channel call is tried.
            assertEquals(0, code(91));
        }
        return NMGSessionUnity.nmg_session_getPlayerId();
    }

    static int code(int handlerNum) throws Exception {
        // Replies are read as {"result":{"code":...}}, and a missing key throws a JSONException.
        return UnityHost.reply(handlerNum).getJSONObject("result").getInt("code");
    }

    /** A player of another device, linked on the server to the channel's ID; answers its ID. */
    static String otherPlayer(String channel, String channelID) throws Exception {
        // Signs in a fresh player with the same game code, then uses its playerId and gameToken to
        // link it to the channel ID.
        JSONObject player = post("/session/signin", new JSONObject().put("gameCode", ConfigurationImpl.getInstance().getGameCode()));
        post("/session/channel/connect", new JSONObject().put("playerId", player.getString("playerId"))
                .put("gameToken", player.getString("gameToken")).put("channel", channel).put("channelId", channelID));
        return player.getString("playerId");
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UnityHost.server.getUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST. Any answer code other than
        // 0 fails the test here.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(0, answer.getInt("code"));
        return answer;
    }

    @Test
    public void requestsProfileAndFriends() throws Exception {
        // Channel code 3 connects EveryZalvovan, and ez-3003 is linked to a second player so it
        // shows up as an app friend.
        String me = start(3);
        String friend = otherPlayer("EveryZalvovan", "ez-3003");
        NMGEveryZalvovanUnity.nmg_everyZalvovan_requestMyProfile(1);
        NMGEveryZalvovanUnity.nmg_everyZalvovan_requestFriends(2);
        UnityHost.idle();

        JSONObject profile = UnityHost.reply(1).getJSONObject("everyZalvovanProfile");
        assertEquals("ez-3001", profile.getString("everyZalvovanId"));
        assertEquals(me, profile.getString("playerId"));
        assertEquals("Ranked play every night", profile.getString("statusMessage"));
        JSONArray app = UnityHost.reply(2).getJSONArray("appFriendProfileList");
        JSONArray nonApp = UnityHost.reply(2).getJSONArray("nonAppFriendProfileList");
        // Only the friend linked by otherPlayer is an app friend with a playerId. The other two
        // are non-app friends and carry no playerId.
        assertEquals(1, app.length());
        assertEquals("ez-3003", app.getJSONObject(0).getString("everyZalvovanId"));
        assertEquals(friend, app.getJSONObject(0).getString("playerId"));
        assertEquals(2, nonApp.length());
        assertFalse(nonApp.getJSONObject(0).has("playerId"));
    }

    @Test
    public void callsBeforeSignInFail() throws Exception {
        UnityHost.launch();
        NMGSessionUnity.nmg_session_createSession("Game");
        NMGEveryZalvovanUnity.nmg_everyZalvovan_requestMyProfile(1);
        NMGSessionUnity.nmg_session_signIn(2);
        UnityHost.idle();
        NMGEveryZalvovanUnity.nmg_everyZalvovan_requestFriends(3);
        UnityHost.idle();

        assertEquals(Result.NOT_SIGNED, code(1));
        assertEquals(Result.SERVER_ERROR, code(3));
        assertEquals(401, UnityHost.reply(3).getJSONObject("result").getInt("detailCode"));
    }
}
