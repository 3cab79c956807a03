/*
 * Checks the Google calls: authenticating on a signed-in but unconnected session and reading the
 * profile; splitting friends into app and non-app lists by the server's channel links; and
 * NOT_AUTHENTICATED after disconnect, which also makes GooglePlayGameService report not
 * authenticated.
 */
package com.zalvovan;

import static com.zalvovan.EveryZalvovanTest.code;
import static com.zalvovan.EveryZalvovanTest.otherPlayer;
import static com.zalvovan.EveryZalvovanTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalvovan.ravgl.GooglePlayGameService;
import com.zalvovan.unity.NMGGoogleUnity;

import host.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusTest {
    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    @Test
    public void authenticatesAndAnswersTheProfile() throws Exception {
        // start(0) skips the connect, so the channel is reached only through
        // nmg_google_authenticate.
        String me = start(0);
        NMGGoogleUnity.nmg_google_authenticate(1);
        UnityHost.idle();
        NMGGoogleUnity.nmg_google_requestMyProfile(2);
        UnityHost.idle();

        assertEquals(0, code(1));
        JSONObject profile = UnityHost.reply(2).getJSONObject("googleProfile");
        assertEquals("g-1001", profile.getString("googleId"));
        assertEquals("Mina Park", profile.getString("nickname"));
        assertEquals(me, profile.getString("playerId"));
    }

    @Test
    public void friendsSplitByTheServersLinks() throws Exception {
        start(1);
        // g-1003 is linked to a second player and becomes the only app friend. The other friends
        // stay non-app.
        String friend = otherPlayer(GooglePlus.CHANNEL_NAME, "g-1003");
        NMGGoogleUnity.nmg_google_requestFriends(1);
        UnityHost.idle();

        JSONArray app = UnityHost.reply(1).getJSONArray("appFriendProfileList");
        assertEquals(1, app.length());
        assertEquals("g-1003", app.getJSONObject(0).getString("googleId"));
        assertEquals(friend, app.getJSONObject(0).getString("playerId"));
        JSONArray nonApp = UnityHost.reply(1).getJSONArray("nonAppFriendProfileList");
        // Non-app friends come back in the order g-1002, then g-1004.
        assertEquals("g-1002", nonApp.getJSONObject(0).getString("googleId"));
        assertEquals("g-1004", nonApp.getJSONObject(1).getString("googleId"));
    }

    @Test
    public void callsBeforeAuthenticationFail() throws Exception {
        start(0);
        // After disconnect, both bridge calls fail, and the game service reports false for
        // isAuthenticated and submitScore.
        GooglePlus.getInstance().disconnect();
        NMGGoogleUnity.nmg_google_requestMyProfile(1);
        NMGGoogleUnity.nmg_google_requestFriends(2);
        UnityHost.idle();

        assertEquals(Result.NOT_AUTHENTICATED, code(1));
        assertEquals(Result.NOT_AUTHENTICATED, code(2));
        assertFalse(GooglePlayGameService.isAuthenticated());
        assertFalse(GooglePlayGameService.submitScore("leaderboard_high", 1));
    }
}
