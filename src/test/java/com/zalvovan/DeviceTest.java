/*
 * Robolectric tests that drive the battery and network plugins and the activity utilities through
 * UnityHost.call, then check both the direct return values and the Unity messages recorded in
 * UnityPlayer.messages. setUp launches the host, sets the battery to charging at 40 of 100, and
 * names "Battery" and "Network" as the callback objects. tearDown stops both checks before
 * shutdown. Network state is faked by shadowing ConnectivityManager and broadcasting
 * CONNECTIVITY_ACTION.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.unity.NMGUnityPlayer;

import host.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * A method name is appended after the '#' to form the target passed to UnityHost.call.
     */
    private static final String BATTERY = "com.zalvovan.util.battery.plugin.unity.BatteryInfo#";
    private static final String NETWORK = "com.zalvovan.util.network.plugin.unity.NetworkInfo#";

    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
        // Level 40 on a scale of 100 is the 0.4 fraction the tests expect from getBatteryLevel.
        // Status charging is read back as 2.
        UnityHost.call("battery", BatteryManager.BATTERY_STATUS_CHARGING, 40, 100);
        // Async battery results in these tests are collected under the object named here, and
        // sentTo reads them back by that name.
        UnityHost.call(BATTERY + "setCallback", "Battery");
        UnityHost.call(NETWORK + "setCallback", "Network");
    }

    @After
    public void tearDown() throws Exception {
        // Both checks are stopped before shutdown, so a check a test started is not left on when
        // the host goes down.
        UnityHost.call(BATTERY + "stopCheck");
        UnityHost.call(NETWORK + "stopCheck");
        UnityHost.shutdown();
    }

    /** What the Unity object got so far, as "method=message". */
    private static List<String> sentTo(String gameObject) {
        List<String> sent = new ArrayList<String>();
        // The list is read under its own lock, and matches are copied out so the asserts run
        // without holding it.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Element 0 is the target object, element 1 the method and element 2 the message,
                // joined as "method=message".
                if (message[0].equals(gameObject)) sent.add(message[1] + "=" + message[2]);
            }
        }
        return sent;
    }

    private static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) UnityHost.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState is taken by the same name as the State, so CONNECTED gives CONNECTED. The
        // 0 is the subtype, and true marks the network as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
        // Both the active info and the per-type info are set, so code that asks either way sees
        // the same network.
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
        // Listeners hear of the change only through this broadcast; idle follows before the caller
        // asserts anything.
        UnityHost.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UnityHost.idle();
    }

    @Test
    public void batteryPluginAnswersTheDevice() throws Exception {
        // 2 is the charging status set in setUp.
        assertEquals(2, UnityHost.call(BATTERY + "getBatteryStatus"));
        assertEquals(0.4f, (Float) UnityHost.call(BATTERY + "getBatteryLevel"), 0.001f);
        UnityHost.call(BATTERY + "startCheck");
        // After startCheck, getAllInfoAsync sends one text message for status and one for level,
        // in that order.
        UnityHost.call(BATTERY + "getAllInfoAsync");
        assertEquals(List.of("OnGetBatteryStatusAsText=2", "OnGetBatteryLevelAsText=0.4"), sentTo("Battery"));
    }

    @Test
    public void networkPluginAnswersTheDevice() throws Exception {
        // A connected Wi-Fi network should read as type 2 and connection 3, with signal strength
        // 1.0 in the async text.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(2, UnityHost.call(NETWORK + "getNetworkType"));
        assertEquals(3, UnityHost.call(NETWORK + "getNetworkConnection"));
        UnityHost.call(NETWORK + "startCheck");
        UnityHost.call(NETWORK + "getAllInfoAsync");
        assertEquals(List.of("OnGetNetworkTypeAsText=2", "OnGetNetworkConnectionAsText=3",
                "OnGetNetworkSignalStrengthAsText=1.0"), sentTo("Network"));
    }

    @Test
    public void asyncCallsAreSilentWhileNotChecking() throws Exception {
        UnityHost.call(BATTERY + "getBatteryStatusAsync");
        UnityHost.call(BATTERY + "getAllInfoAsync");
        UnityHost.call(NETWORK + "getNetworkTypeAsync");
        UnityHost.call(NETWORK + "getAllInfoAsync");
        UnityHost.call(NETWORK + "startCheck");
        UnityHost.call(NETWORK + "stopCheck");
        UnityHost.call(NETWORK + "getNetworkSignalStrengthAsync");
        assertTrue(sentTo("Battery").isEmpty());
        assertTrue(sentTo("Network").isEmpty());
    }

    @Test
    public void signalStrengthMapsTheLevel() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals(0.5, (Double) UnityHost.call(NETWORK + "getNetworkSignalStrength"), 0.001);
        ShadowWifiManager.setSignalLevelInPercent(0f);
        assertEquals(-1.0, (Double) UnityHost.call(NETWORK + "getNetworkSignalStrength"), 0.001);
        network(ConnectivityManager.TYPE_BLUETOOTH, NetworkInfo.State.CONNECTED);
        assertEquals(-1.0, (Double) UnityHost.call(NETWORK + "getNetworkSignalStrength"), 0.001);
    }

    @Test
    public void networkStateIsSentOnlyOnAChange() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals(List.of("OnNetworkStateChanged=wifi", "OnNetworkStateChanged=none"), sentTo("SDKInterface"));
    }

    @Test
    public void activityUtilitiesAnswerTheDevice() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(true, UnityHost.call("activity.isOnline"));
        assertEquals("mobile", UnityHost.call("activity.getNetworkState"));
        // A device without Wi-Fi has no Wi-Fi NetworkInfo.
        shadowOf((ConnectivityManager) UnityHost.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // getNetworkState still answers "mobile", rather than failing, when the Wi-Fi lookup gives
        // null.
        assertEquals("mobile", UnityHost.call("activity.getNetworkState"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(true, UnityHost.call("activity.isMounted"));
        // 10 available blocks at the 4096 bytes per block the test expects gives 40960, returned
        // as a string.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(String.valueOf(10L * 4096), UnityHost.call("activity.getAvailableStorage"));

        UnityHost.call("activity.showMessage", "saved");
        UnityHost.call("activity.vibrate");
        UnityHost.call("activity.toggleFullscreen", true);
        UnityHost.call("activity.TestFunc", "hi");
        // The toast, vibration, fullscreen flag and TestFunc echo are checked only after this
        // idle.
        UnityHost.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(500, shadowOf((Vibrator) UnityHost.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue((UnityHost.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // TestFunc echoes its argument to SDKInterface with " (from android.)" appended.
        assertTrue(sentTo("SDKInterface").contains("OnMessageReceived=hi (from android.)"));
        int width = (Integer) UnityHost.call("activity.getWidth");
        int height = (Integer) UnityHost.call("activity.getHeight");
        // The screen is expected to be landscape or square, with width at least height.
        assertTrue(height > 0 && width >= height);
    }

    @Test
    public void allSdkVersionsAreListed() throws Exception {
        String versions = (String) UnityHost.call("activity.getAllSdkVersions");
        // Each SDK is listed as "name : version" followed by a newline.
        assertTrue(versions.contains("ZalvovanS Core : " + Configuration.getSDKVersion() + "\n"));
        assertTrue(versions.contains("ZalvovanS PromotionKit : 1.0.0\n"));
    }

    @Test
    public void containsKitTellsTheKitsOfThisBuild() {
        // containsKit answers true for a kit class in this build and false for one that is not.
        assertTrue(NMGUnityPlayer.containsKit("com.zalvovan.uiview.Notice"));
        assertFalse(NMGUnityPlayer.containsKit("com.zalvovan.uiview.v2.promotion.Promotion"));
    }
}
