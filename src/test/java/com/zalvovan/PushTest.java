/*
 * Robolectric tests that drive the push bridge by string method names through UnityHost.call, the
 * way the game calls it. They check either the fake server's push records or the notifications
 * collected by Robolectric's NotificationManager shadow. Each test launches the host and creates a
 * "Game" session that is not yet signed in, and shuts the host down afterwards. Each remote call
 * takes a handler number and is followed by UnityHost.idle, and the test then reads the reply
 * stored under that number. Local notifications instead move forward by host "wait" steps until
 * their alarm posts them.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zalvovan.core.ConfigurationImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Every test gets a created session that is not signed in, and remoteCallsNeedASignedInSession
     * depends on that.
     */
    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
    }

    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    private static void signIn() throws Exception {
        // The sign-in reply lands under handler 1, and idle lets it complete before the player ID
        // is read.
        UnityHost.call("NMGSessionUnity.nmg_session_signIn", 1);
        UnityHost.idle();
    }

    /**
     * Reads result.code from the reply stored under handlerNum, so the test fails if the reply
     * lacks result or code rather than comparing against a default.
     */
    private static int code(int handlerNum) throws Exception {
        return UnityHost.reply(handlerNum).getJSONObject("result").getInt("code");
    }

    private static List<Notification> posted() {
        // Robolectric's shadow records every posted notification, so the size of this list is the
        // number the alarms have posted so far.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Schedules "Raid starts" with the JSON extra {"k":"v"} under notificationId. The returned
     * integer is the id that cancelLocalNotification takes. With first argument 5, the
     * notification is not posted after 4 waits and is posted after 6.
     */
    private static int setLocal(int notificationId) throws Exception {
        return (Integer) UnityHost.call("NMGPushUnity.nmg_push_setLocalNotification", 5, "Raid starts", notificationId, "", "{\"k\":\"v\"}");
    }

    @Test
    public void sendPushNotificationReachesThePlayers() throws Exception {
        signIn();
        String me = Session.getInstance().getPlayerID();
        // The target list is a one-element JSON array holding the signed-in player's own ID, with
        // notification ID 3 and handler 11.
        UnityHost.call("NMGPushUnity.nmg_push_sendPushNotificationWithNotificationId", "Raid", 3, "[\"" + me + "\"]", 11);
        UnityHost.idle();

        assertEquals(Result.SUCCESS, code(11));
        // The fake server is queried by the configured game code and the player ID, and exactly
        // one push with the sent message and ID is expected.
        List<JSONObject> sent = UnityHost.server.push.sentTo(ConfigurationImpl.getInstance().getGameCode(), me);
        assertEquals(1, sent.size());
        assertEquals("Raid", sent.get(0).getString("message"));
        assertEquals(3, sent.get(0).getInt("notificationId"));
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFires() throws Exception {
        setLocal(7);
        // Four waits fall short of the alarm. The following two bring the total to six, which is
        // past it.
        UnityHost.call("wait", 4);
        assertEquals(0, posted().size());
        UnityHost.call("wait", 2);

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Raven", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Raid starts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The JSON extra is unpacked into the content intent's extras, so key k reads back as v.
        assertEquals("v", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("k"));
    }

    @Test
    public void cancelledLocalNotificationPostsNothing() throws Exception {
        int id = setLocal(7);
        // Cancelling a pending id returns true once. After that, and for an id never set such as
        // 999, the same call returns false.
        assertTrue((Boolean) UnityHost.call("NMGPushUnity.nmg_push_cancelLocalNotification", id));
        // Six waits is past the point where an uncancelled notification posts in the previous
        // test.
        UnityHost.call("wait", 6);

        assertEquals(0, posted().size());
        assertFalse((Boolean) UnityHost.call("NMGPushUnity.nmg_push_cancelLocalNotification", id));
        assertFalse((Boolean) UnityHost.call("NMGPushUnity.nmg_push_cancelLocalNotification", 999));
    }

    @Test
    public void switchedOffIdPostsNothing() throws Exception {
        // Switches local pushes off for ID 7. The list read back under handler 22 has that ID as
        // its first entry, with isUse false.
        UnityHost.call("NMGPushUnity.nmg_push_setUseLocalPushNotification", false, 7, 21);
        UnityHost.call("NMGPushUnity.nmg_push_getUseLocalPushNotificationList", 22);
        JSONObject use = UnityHost.reply(22).getJSONArray("usePushList").getJSONObject(0);
        assertEquals(7, use.getInt("notificationId"));
        assertFalse(use.getBoolean("isUse"));

        // Both notifications use the same timing, and only one of the two is posted after six
        // waits.
        setLocal(7);
        setLocal(8);
        UnityHost.call("wait", 6);
        assertEquals(1, posted().size());
    }

    @Test
    public void allowPushNotificationComesBackFromTheServer() throws Exception {
        signIn();
        UnityHost.call("NMGPushUnity.nmg_push_getAllowPushNotification", 31);
        UnityHost.idle();
        // A player who has set nothing reads notice 0 back.
        assertEquals(0, UnityHost.reply(31).getInt("notice"));

        // The arguments are notice 1, game 2 and nightNotice 1, then handler 32. The read-back
        // under handler 33 confirms each field.
        UnityHost.call("NMGPushUnity.nmg_push_setAllowPushNotification", 1, 2, 1, 32);
        UnityHost.idle();
        UnityHost.call("NMGPushUnity.nmg_push_getAllowPushNotification", 33);
        UnityHost.idle();

        JSONObject reply = UnityHost.reply(33);
        assertEquals(Result.SUCCESS, code(32));
        assertEquals(1, reply.getInt("notice"));
        assertEquals(2, reply.getInt("game"));
        assertEquals(1, reply.getInt("nightNotice"));
    }

    @Test
    public void worldListWithABadEntryKeepsTheEntriesBeforeIt() throws Exception {
        signIn();
        // The first world has all four keys and the second lacks Game and NightNotice. The call
        // still reports SUCCESS, but only w1 is stored, so the bad entry ends the list without
        // dropping what came before it.
        UnityHost.call("NMGPushUnity.nmg_push_setWorldsAllowPushNotification",
                "[{\"WorldID\":\"w1\",\"Notice\":1,\"Game\":2,\"NightNotice\":2},{\"WorldID\":\"w2\",\"Notice\":1}]", 41);
        UnityHost.idle();
        UnityHost.call("NMGPushUnity.nmg_push_getWorldsAllowPushNotification", 42);
        UnityHost.idle();

        assertEquals(Result.SUCCESS, code(41));
        JSONObject reply = UnityHost.reply(42);
        // The reply uses worldId and game, while the request used WorldID and Game.
        assertEquals(1, reply.getJSONArray("worldAllowPushNotificationList").length());
        JSONObject world = reply.getJSONArray("worldAllowPushNotificationList").getJSONObject(0);
        assertEquals("w1", world.getString("worldId"));
        assertEquals(2, world.getInt("game"));
    }

    @Test
    public void remoteCallsNeedASignedInSession() throws Exception {
        // No signIn here, so the remote call comes back with NOT_SIGNED.
        UnityHost.call("NMGPushUnity.nmg_push_getWorldsAllowPushNotification", 51);
        UnityHost.idle();
        assertEquals(Result.NOT_SIGNED, code(51));
    }
}
