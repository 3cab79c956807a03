package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvovan.unity.NMGCipherUnity;
import com.zalvovan.unity.NMGConfigurationUnity;
import com.zalvovan.unity.NMGSessionUnity;

import host.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
        assertTrue(NMGSessionUnity.nmg_session_createSession("Game"));
    }

    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    private static JSONObject signIn() throws Exception {
        NMGSessionUnity.nmg_session_signIn(1);
        UnityHost.idle();
        return UnityHost.reply(1);
    }

    @Test
    public void signInGivesThePlayerAndItsValues() throws Exception {
        assertNull(NMGSessionUnity.nmg_session_getPlayerId());
        assertNull(NMGSessionUnity.nmg_session_getCipherData(1));
        assertEquals(0, signIn().getJSONObject("result").getInt("code"));
        assertTrue(NMGSessionUnity.nmg_session_getPlayerId().startsWith("RAVGL"));
        assertNotNull(NMGSessionUnity.nmg_session_getGameToken());
        assertEquals("KR", NMGSessionUnity.nmg_session_getCountryCode());
        assertEquals("KR", NMGSessionUnity.nmg_session_getJoinedCountryCode());
        assertEquals("127.0.0.1", NMGSessionUnity.nmg_session_getIPAddress());
        assertEquals("KOR", NMGSessionUnity.nmg_session_getRegion());
        assertEquals("{}", NMGSessionUnity.nmg_session_getConnectedChannelsByAuthServer());
    }

    @Test
    public void theStoredPlayerSignsInAgainAndResetMakesANewOne() throws Exception {
        signIn();
        String first = NMGSessionUnity.nmg_session_getPlayerId();
        NMGSessionUnity.nmg_session_createSession("Game");
        signIn();
        assertEquals(first, NMGSessionUnity.nmg_session_getPlayerId());

        NMGSessionUnity.nmg_session_setWorld("w1");
        NMGSessionUnity.nmg_session_resetSession();
        assertNull(NMGSessionUnity.nmg_session_getPlayerId());
        assertNull(NMGSessionUnity.nmg_session_getWorld());
        signIn();
        assertNotEquals(first, NMGSessionUnity.nmg_session_getPlayerId());
    }

    @Test
    public void theWorldIsKeptOnTheDevice() throws Exception {
        NMGSessionUnity.nmg_session_setWorld("world-7");
        NMGSessionUnity.nmg_session_createSession("Game");
        assertEquals("world-7", NMGSessionUnity.nmg_session_getWorld());
        NMGSessionUnity.nmg_session_removeWorld();
        assertNull(NMGSessionUnity.nmg_session_getWorld());
    }

    @Test
    public void ciphersTurnTheirTextBack() throws Exception {
        signIn();
        for (int type = 0; type <= 1; type++) {
            String encrypted = NMGCipherUnity.nmg_cipher_encrypt("hello", type);
            assertNotEquals("hello", encrypted);
            assertEquals("hello", NMGCipherUnity.nmg_cipher_decrypt(encrypted, type));
        }
        JSONObject rc4 = new JSONObject(NMGSessionUnity.nmg_session_getCipherData(0));
        assertEquals(10, rc4.getString("secretKey").length());
        JSONObject aes = new JSONObject(NMGSessionUnity.nmg_session_getCipherData(1));
        assertEquals(32, aes.getString("aesInitialVector").length());
    }

    @Test
    public void anOtpMovesThePlayerToAnotherDevice() throws Exception {
        signIn();
        String first = NMGSessionUnity.nmg_session_getPlayerId();
        NMGConfigurationUnity.nmg_configuration_setOTPLength(6);
        NMGSessionUnity.nmg_session_issueOTP(2);
        UnityHost.idle();
        String otp = UnityHost.reply(2).getString("otp");
        assertEquals(6, otp.length());
        NMGConfigurationUnity.nmg_configuration_setOTPLength(8);

        NMGSessionUnity.nmg_session_resetSession();
        signIn();
        String second = NMGSessionUnity.nmg_session_getPlayerId();
        NMGSessionUnity.nmg_session_requestOTPInfo(otp, 3);
        UnityHost.idle();
        assertEquals(first, UnityHost.reply(3).getJSONObject("otpInfo").getString("playerId"));

        NMGSessionUnity.nmg_session_copyPlayerIdWithOTP(otp, 4);
        UnityHost.idle();
        assertEquals(0, UnityHost.reply(4).getJSONObject("result").getInt("code"));
        assertEquals(first, NMGSessionUnity.nmg_session_getPlayerId());

        NMGSessionUnity.nmg_session_issueOTP(5);
        UnityHost.idle();
        JSONObject history = UnityHost.reply(5).getJSONArray("otpAuthenticationHistoryList").getJSONObject(0);
        assertEquals(second, history.getString("playerId"));
    }

    @Test
    public void wrongOtpsRestrictAfterRepeatedFailures() throws Exception {
        signIn();
        JSONObject restrict = null;
        for (int i = 1; i <= 5; i++) {
            NMGSessionUnity.nmg_session_requestOTPInfo("00000000", 6);
            UnityHost.idle();
            JSONObject reply = UnityHost.reply(6);
            assertNotEquals(0, reply.getJSONObject("result").getInt("code"));
            restrict = reply.getJSONObject("restrictOTPInput");
            assertEquals(i, restrict.getInt("failCount"));
            assertEquals(i == 5, restrict.has("retryDateTime"));
        }
    }

    @Test
    public void configurationValuesAreReadBackAndUsed() throws Exception {
        NMGConfigurationUnity.nmg_configuration_setLanguage(11);
        assertEquals(11, NMGConfigurationUnity.nmg_configuration_getLanguage());
        NMGConfigurationUnity.nmg_configuration_setLanguage(0);
        NMGConfigurationUnity.nmg_configuration_setHttpTimeOutSec(3);
        assertEquals(3, NMGConfigurationUnity.nmg_configuration_getHttpTimeOutSec());
        NMGConfigurationUnity.nmg_configuration_setHttpTimeOutSec(15);
        assertEquals("ravgl", NMGConfigurationUnity.nmg_configuration_getGameCode());
        assertEquals(Configuration.getSDKVersion(), NMGConfigurationUnity.nmg_configuration_getSDKVersion());

        // The zone picks the server: a zone the settings don't name reaches none.
        NMGConfigurationUnity.nmg_configuration_setZone("nowhere");
        try {
            JSONObject reply = signIn();
            assertEquals(Result.NETWORK_ERROR, reply.getJSONObject("result").getInt("code"));
        } finally {
            NMGConfigurationUnity.nmg_configuration_setZone("real");
        }
    }
}
