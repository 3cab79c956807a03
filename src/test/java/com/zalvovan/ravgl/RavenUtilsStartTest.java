/*
 * Checks what launching the game activity through UnityHost sets up, and that SDK calls work
 * before any session exists. Each test launches the activity itself, and the shared tearDown shuts
 * it down. logs collects Robolectric's recorded messages for one tag.
 */
package com.zalvovan.ravgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import host.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RavenUtilsStartTest {

    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theGameActivityStartsAsUnityStartsIt() throws Exception {
        RavenUtils activity = UnityHost.launch();

        // Launching makes this activity UnityPlayer.currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);
        boolean registered = false;
        // Scans every registered receiver for a NetworkReceiver that listens to
        // CONNECTIVITY_ACTION. The |= keeps the flag true once any receiver matches.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof NetworkReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
        // The security agent logs init first and includes a not-running resume. The tracker writes
        // exactly one line at start.
        assertTrue(logs("NmssSa").get(0).startsWith("init com.zalvovan.ravgl"));
        assertTrue(logs("NmssSa").contains("onResume (not running)"));
        assertEquals(1, logs("MobileAppTracker").size());
    }

    /** The game activity hands itself to the SDK, so calls before the session reach it. */
    @Test
    public void aLocalNotificationBeforeTheSessionIsPosted() throws Exception {
        RavenUtils activity = UnityHost.launch();
        // No createSession is called. After 4 waits, the notification set with first argument 3
        // has been posted.
        UnityHost.call("NMGPushUnity.nmg_push_setLocalNotification", 3, "Early bird", 41, "", "");
        UnityHost.call("wait", 4);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, which fails the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Early bird", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
