/*
 * Checks the security agent's lifecycle log and the certificate value that the activity reports,
 * using Robolectric's log and package-manager shadows. The agent writes its events under the
 * NmssSa tag, and agentLog gathers them in order.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import host.UnityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
    }

    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    private static List<String> agentLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NmssSa")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void securityAgentFollowsTheGame() throws Exception {
        // The pause and resume before InitializeSecurity are logged as not running. Only after the
        // key is given does "run" appear, and detectedHack then logs the APK integrity error.
        UnityHost.controller.pause().resume();
        UnityHost.call("activity.InitializeSecurity", "game-key");
        UnityHost.call("activity.detectedHack");
        assertEquals(List.of("init com.zalvovan.ravgl", "onResume (not running)", "onPause (not running)",
                "onResume (not running)", "run", "APK integrity error: com.zalvovan.ravgl"), agentLog());

        byte[] cert = {1, 2, 3, 4};
        String pkg = UnityHost.activity.getPackageName();
        // Gives the package a known signature so the expected value can be computed in the test.
        shadowOf(UnityHost.activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[] {new Signature(cert)};
        // The expected value is SHA-256 over the UTF-8 key bytes followed by the certificate
        // bytes, in lowercase hex. A different key must give a different value.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update("game-key".getBytes(StandardCharsets.UTF_8));
        String expected = HexFormat.of().formatHex(digest.digest(cert));
        assertEquals(expected, UnityHost.call("activity.getCertValue", "game-key"));
        assertNotEquals(expected, UnityHost.call("activity.getCertValue", "other-key"));
    }
}
