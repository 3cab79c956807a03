/*
 * Tests the session bridge by calling the NMGSessionUnity, NMGConfigurationUnity and
 * NMGCipherUnity static methods directly against the host UnityHost runs. The areas covered are
 * sign-in, channel linking and its conflict options, keeping the player across createSession and
 * resetSession, world storage, ciphers, OTP transfer and zone selection. Each asynchronous call
 * takes a handler number, and the test idles the host before reading the reply under that number.
 * Tests that change configuration (fixed player ID, OTP length, zone) set it back in a finally
 * block or at the end.
 */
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

import org.json.JSONArray;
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
        // createSession returns true on success, and this is asserted so every test starts from a
        // created session.
        assertTrue(NMGSessionUnity.nmg_session_createSession("Game"));
    }

    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    /**
     * Signs in under handler 1 and returns that reply, whose result.code is 0 on success.
     */
    private static JSONObject signIn() throws Exception {
        NMGSessionUnity.nmg_session_signIn(1);
        UnityHost.idle();
        return UnityHost.reply(1);
    }

    @Test
    public void signInGivesThePlayerAndItsValues() throws Exception {
        // Before sign-in, both the player ID and the cipher data are null.
        assertNull(NMGSessionUnity.nmg_session_getPlayerId());
        assertNull(NMGSessionUnity.nmg_session_getCipherData(1));
        assertEquals(0, signIn().getJSONObject("result").getInt("code"));
        assertTrue(NMGSessionUnity.nmg_session_getPlayerId().startsWith("RAVGL"));
        assertNotNull(NMGSessionUnity.nmg_session_getGameToken());
        assertEquals("KR", NMGSessionUnity.nmg_session_getCountryCode());
        assertEquals("KR", NMGSessionUnity.nmg_session_getJoinedCountryCode());
        assertEquals("127.0.0.1", NMGSessionUnity.nmg_session_getIPAddress());
        assertEquals("KOR", NMGSessionUnity.nmg_session_getRegion());
        // No channel is linked yet, so the linked-channels JSON is an empty object.
        assertEquals("{}", NMGSessionUnity.nmg_session_getConnectedChannelsByAuthServer());
    }

    private static JSONObject connectGoogle(int handlerNum) throws Exception {
        // Channel code 1 is the channel the linked-channels map reports under GooglePlus.
        NMGSessionUnity.nmg_session_connectToChannel(1, handlerNum);
        UnityHost.idle();
        return UnityHost.reply(handlerNum);
    }

    /** Player A links the Google account; then the device becomes a new player B. */
    private static String[] linkThenSwitchPlayer() throws Exception {
        signIn();
        String first = NMGSessionUnity.nmg_session_getPlayerId();
        assertEquals(0, connectGoogle(7).getJSONObject("result").getInt("code"));
        String googleId = NMGSessionUnity.nmg_session_getChannelId(1);
        assertEquals(new JSONObject().put("GooglePlus", googleId).toString(),
                NMGSessionUnity.nmg_session_getConnectedChannelsByAuthServer());
        // Resetting drops the stored player, so the next signIn creates player B while the channel
        // stays linked to player A.
        NMGSessionUnity.nmg_session_resetSession();
        signIn();
        // Returns player A, the channel ID and player B, which callers read as ids[0], ids[1] and
        // ids[2].
        return new String[] {first, googleId, NMGSessionUnity.nmg_session_getPlayerId()};
    }

    private static int select(int type, String playerId, String googleId, int handlerNum) throws Exception {
        // type selects the conflict option, with channel code 1 and region KOR held fixed.
        NMGSessionUnity.nmg_session_selectChannelConnectOption(type, 1, playerId, googleId, "KOR", handlerNum);
        UnityHost.idle();
        return UnityHost.reply(handlerNum).getJSONObject("result").getInt("code");
    }

    @Test
    public void aChannelLinkedToAnotherPlayerGivesTheOptions() throws Exception {
        String[] ids = linkThenSwitchPlayer();
        JSONObject reply = connectGoogle(8);
        // Detail code 409 marks the channel as linked elsewhere. Of the three options, the one at
        // index 1 is type 2, for player A on channel 1.
        assertEquals(409, reply.getJSONObject("result").getInt("detailCode"));
        JSONArray options = reply.getJSONArray("channelConnectOptionList");
        assertEquals(3, options.length());
        assertEquals(2, options.getJSONObject(1).getInt("type"));
        assertEquals(ids[0], options.getJSONObject(1).getString("playerId"));
        assertEquals(1, options.getJSONObject(1).getInt("channelCode"));

        // Type 0 keeps player B and leaves the channel unlinked on this device.
        assertEquals(0, select(0, ids[2], ids[1], 9));
        assertNull(NMGSessionUnity.nmg_session_getChannelId(1));
        assertEquals(ids[2], NMGSessionUnity.nmg_session_getPlayerId());

        // Type 3 keeps player B and moves the channel link onto it.
        assertEquals(0, select(3, ids[2], ids[1], 10));
        assertEquals(ids[1], NMGSessionUnity.nmg_session_getChannelId(1));
        assertEquals(ids[2], NMGSessionUnity.nmg_session_getPlayerId());
    }

    @Test
    public void loadingTheLinkedPlayerMakesThisDeviceThatPlayer() throws Exception {
        String[] ids = linkThenSwitchPlayer();
        connectGoogle(8);
        // Type 2 with A's ID makes the device player A, together with A's existing link.
        assertEquals(0, select(2, ids[0], ids[1], 11));
        assertEquals(ids[0], NMGSessionUnity.nmg_session_getPlayerId());
        assertEquals(ids[1], NMGSessionUnity.nmg_session_getChannelId(1));
    }

    @Test
    public void linkedChannelsSignInAgainAndDisconnectUnlinks() throws Exception {
        signIn();
        connectGoogle(7);
        // Registers handler 12 for channel sign-in. The next createSession and signIn then also
        // sign in to the linked channel and reply there with channel code 1 and result code 0.
        NMGSessionUnity.nmg_session_setChannelSignIn(12);
        NMGSessionUnity.nmg_session_createSession("Game");
        signIn();
        JSONObject channelSignIn = UnityHost.reply(12);
        assertEquals(1, channelSignIn.getInt("channelCode"));
        assertEquals(0, channelSignIn.getJSONObject("result").getInt("code"));

        NMGSessionUnity.nmg_session_disconnectFromChannel(1, 13);
        UnityHost.idle();
        assertEquals(0, UnityHost.reply(13).getJSONObject("result").getInt("code"));
        assertNull(NMGSessionUnity.nmg_session_getChannelId(1));
        // Sets the channel sign-in handler back to 0 as the test ends.
        NMGSessionUnity.nmg_session_setChannelSignIn(0);
    }

    @Test
    public void theStoredPlayerSignsInAgainAndResetMakesANewOne() throws Exception {
        signIn();
        String first = NMGSessionUnity.nmg_session_getPlayerId();
        // A new session without a reset finds the stored player, so signIn returns the same ID.
        NMGSessionUnity.nmg_session_createSession("Game");
        signIn();
        assertEquals(first, NMGSessionUnity.nmg_session_getPlayerId());

        NMGSessionUnity.nmg_session_setWorld("w1");
        // Resetting clears the player and the world but keeps the country code.
        NMGSessionUnity.nmg_session_resetSession();
        assertNull(NMGSessionUnity.nmg_session_getPlayerId());
        assertNull(NMGSessionUnity.nmg_session_getWorld());
        assertEquals("KR", NMGSessionUnity.nmg_session_getCountryCode());
        signIn();
        assertNotEquals(first, NMGSessionUnity.nmg_session_getPlayerId());
    }

    @Test
    public void aFixedPlayerIdKeepsThePlayerThroughAReset() throws Exception {
        // With a fixed player ID, a reset does not produce a new player. The finally block
        // switches it off again.
        NMGConfigurationUnity.nmg_configuration_setUseFixedPlayerId(true);
        try {
            signIn();
            String first = NMGSessionUnity.nmg_session_getPlayerId();
            NMGSessionUnity.nmg_session_resetSession();
            signIn();
            assertEquals(first, NMGSessionUnity.nmg_session_getPlayerId());
        } finally {
            NMGConfigurationUnity.nmg_configuration_setUseFixedPlayerId(false);
        }
    }

    @Test
    public void theWorldIsKeptOnTheDevice() throws Exception {
        // The world survives a new createSession, so it is stored outside the session object.
        NMGSessionUnity.nmg_session_setWorld("world-7");
        NMGSessionUnity.nmg_session_createSession("Game");
        assertEquals("world-7", NMGSessionUnity.nmg_session_getWorld());
        NMGSessionUnity.nmg_session_removeWorld();
        assertNull(NMGSessionUnity.nmg_session_getWorld());
    }

    @Test
    public void ciphersTurnTheirTextBack() throws Exception {
        signIn();
        // Cipher types 0 and 1 must each change the text and decrypt it back. Sign-in comes first
        // because the cipher data is null before it.
        for (int type = 0; type <= 1; type++) {
            String encrypted = NMGCipherUnity.nmg_cipher_encrypt("hello", type);
            assertNotEquals("hello", encrypted);
            assertEquals("hello", NMGCipherUnity.nmg_cipher_decrypt(encrypted, type));
        }
    }

    @Test
    public void anOtpMovesThePlayerToAnotherDevice() throws Exception {
        signIn();
        String first = NMGSessionUnity.nmg_session_getPlayerId();
        // Length 6 applies to the OTP issued here, and the length is set to 8 straight afterwards.
        NMGConfigurationUnity.nmg_configuration_setOTPLength(6);
        NMGSessionUnity.nmg_session_issueOTP(2);
        UnityHost.idle();
        String otp = UnityHost.reply(2).getString("otp");
        assertEquals(6, otp.length());
        NMGConfigurationUnity.nmg_configuration_setOTPLength(8);

        // Reset and signIn make a second player on this device. Looking up the OTP from there
        // shows the first player.
        NMGSessionUnity.nmg_session_resetSession();
        signIn();
        String second = NMGSessionUnity.nmg_session_getPlayerId();
        NMGSessionUnity.nmg_session_requestOTPInfo(otp, 3);
        UnityHost.idle();
        assertEquals(first, UnityHost.reply(3).getJSONObject("otpInfo").getString("playerId"));

        // Copying with the OTP turns this device back into the first player.
        NMGSessionUnity.nmg_session_copyPlayerIdWithOTP(otp, 4);
        UnityHost.idle();
        assertEquals(0, UnityHost.reply(4).getJSONObject("result").getInt("code"));
        assertEquals(first, NMGSessionUnity.nmg_session_getPlayerId());

        // Issuing again as the first player lists the second player in the authentication history.
        NMGSessionUnity.nmg_session_issueOTP(5);
        UnityHost.idle();
        JSONObject history = UnityHost.reply(5).getJSONArray("otpAuthenticationHistoryList").getJSONObject(0);
        assertEquals(second, history.getString("playerId"));
    }

    @Test
    public void aWrongOtpHandsOnItsRestriction() throws Exception {
        signIn();
        NMGSessionUnity.nmg_session_requestOTPInfo("00000000", 6);
        UnityHost.idle();
        JSONObject reply = UnityHost.reply(6);
        // A nonzero code marks the failure, and restrictOTPInput carries the fail count.
        assertNotEquals(0, reply.getJSONObject("result").getInt("code"));
        assertTrue(reply.getJSONObject("restrictOTPInput").has("failCount"));
    }

    @Test
    public void theZonePicksTheServer() throws Exception {
        // The zone picks the server: a zone the settings don't name reaches none.
        NMGConfigurationUnity.nmg_configuration_setZone("nowhere");
        try {
            JSONObject reply = signIn();
            assertEquals(Result.NETWORK_ERROR, reply.getJSONObject("result").getInt("code"));
        } finally {
            // Restores the "real" zone even when the assertion above fails.
            NMGConfigurationUnity.nmg_configuration_setZone("real");
        }
    }
}
