/*
 * Checks the Facebook calls of NMGFacebookUnity on a signed-in session connected with channel code
 * 2. It covers profile, friends, invites, inviters, photo and status posts, and added permissions.
 * Results come from the numbered replies, and what was posted is read back from FacebookGraph for
 * the current access token.
 */
package com.zalvovan;

import static com.zalvovan.EveryZalvovanTest.code;
import static com.zalvovan.EveryZalvovanTest.otherPlayer;
import static com.zalvovan.EveryZalvovanTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookGraph;
import com.zalvovan.unity.NMGFacebookUnity;

import host.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    /** The last thing the logged-in user posted on that edge. */
    private static JSONObject lastPosted(String edge) throws Exception {
        // A GET on the edge returns a data array; its last entry is the most recent post.
        JSONArray data = FacebookGraph.serve(AccessToken.getCurrentAccessToken(), edge, HttpMethod.GET, null)
                .getJSONObject().getJSONArray("data");
        return data.getJSONObject(data.length() - 1);
    }

    @Test
    public void answersTheGraphAndPosts() throws Exception {
        String me = start(2);
        // Linking fb-2003 to another player makes it the one friend with a playerId.
        String friend = otherPlayer(Facebook.CHANNEL_NAME, "fb-2003");
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4 by 3 PNG is written so the posted photo's width can be checked as 4.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NMGFacebookUnity.nmg_facebook_requestMyProfile(1);
        NMGFacebookUnity.nmg_facebook_requestFriends(2);
        NMGFacebookUnity.nmg_facebook_inviteFriends("Play with me", "Ravgl", 3);
        NMGFacebookUnity.nmg_facebook_requestInviters(4);
        NMGFacebookUnity.nmg_facebook_postPhoto("My castle", photo.getPath(), 5);
        NMGFacebookUnity.nmg_facebook_postStatusUpdateWithMessage("Level up", "Ravgl", null, "https://ravgl.example.com", null, null, 6);
        NMGFacebookUnity.nmg_facebook_postStatusUpdate("Ravgl", null, null, "Season 2", null, "{\"level\":12}", 7);
        NMGFacebookUnity.nmg_facebook_addPermissions("[\"publish_actions\"]");
        // All seven numbered calls and the permission request are issued before this single idle,
        // and the replies are read afterwards.
        UnityHost.idle();

        JSONObject profile = UnityHost.reply(1).getJSONObject("facebookProfile");
        assertEquals("fb-2001", profile.getString("facebookId"));
        assertEquals(me, profile.getString("playerId"));
        JSONArray friends = UnityHost.reply(2).getJSONArray("facebookProfileList");
        assertEquals(1, friends.length());
        assertEquals(friend, friends.getJSONObject(0).getString("playerId"));
        // The invite reply lists the three invited IDs in order.
        assertEquals("[\"fb-2002\",\"fb-2003\",\"fb-2004\"]", UnityHost.reply(3).getJSONArray("facebookIdList").toString());
        JSONArray inviters = UnityHost.reply(4).getJSONArray("facebookProfileList");
        // The last inviter is the friend linked above, so it carries that player's ID.
        assertEquals("Sora Kim", inviters.getJSONObject(inviters.length() - 1).getString("name"));
        assertEquals(friend, inviters.getJSONObject(inviters.length() - 1).getString("playerId"));
        // The photo post and both status posts, handlers 5 to 7, must each answer code 0.
        for (int handlerNum = 5; handlerNum <= 7; handlerNum++) {
            assertEquals(0, code(handlerNum));
        }
        assertEquals("My castle", lastPosted("me/photos").getString("caption"));
        assertEquals(4, lastPosted("me/photos").getInt("width"));
        // getString also accepts a number, so "12" matches the level posted in the JSON string.
        assertEquals("12", lastPosted("me/feed").getString("level"));
        assertEquals("Season 2", lastPosted("me/feed").getString("caption"));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
    }

    @Test
    public void deletingInvitersRemovesOnlyThoseNamed() throws Exception {
        // Deleting fb-2002 must leave fb-2003 as the only inviter.
        start(2);
        NMGFacebookUnity.nmg_facebook_deleteInviters("[\"fb-2002\"]", 1);
        UnityHost.idle();
        NMGFacebookUnity.nmg_facebook_requestInviters(2);
        UnityHost.idle();

        assertEquals(0, code(1));
        JSONArray inviters = UnityHost.reply(2).getJSONArray("facebookProfileList");
        assertEquals(1, inviters.length());
        assertEquals("fb-2003", inviters.getJSONObject(0).getString("facebookId"));
    }

    @Test
    public void unreadablePhotoAndCallsBeforeLoginFail() throws Exception {
        start(2);
        NMGFacebookUnity.nmg_facebook_postPhoto("My castle", "/no/such/photo.png", 1);
        Facebook.getInstance().disconnect();
        NMGFacebookUnity.nmg_facebook_requestMyProfile(2);
        NMGFacebookUnity.nmg_facebook_inviteFriends("Play with me", "Ravgl", 3);
        UnityHost.idle();

        assertEquals(Result.INVALID_PARAM, code(1));
        assertEquals(Result.NOT_AUTHENTICATED, code(2));
        assertEquals(Result.NOT_AUTHENTICATED, code(3));
    }
}
