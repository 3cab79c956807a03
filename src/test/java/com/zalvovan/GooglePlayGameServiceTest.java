/*
 * Signs in with channel code 1, then uses GooglePlayGameService's static calls to submit a score,
 * unlock and step achievements, and open the leaderboard and achievement screens. Each screen is
 * checked through the intent started for result, whose EXTRA_DATA holds a JSON snapshot. The last
 * step feeds result code 10001 back for that intent and expects a DisconnectFromChannelGooglePlus
 * message.
 */
package com.zalvovan;

import static com.zalvovan.EveryZalvovanTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;
import com.zalvovan.ravgl.GooglePlayGameService;
import com.zalvovan.ravgl.RavenUtils;

import host.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServiceTest {
    @After
    public void tearDown() {
        UnityHost.shutdown();
    }

    /**
     * Holds the intent of the last screen read by shown, so receiveResult can answer that same
     * intent.
     */
    private static Intent started;

    /** What the screen started last with that request code shows. */
    private static JSONObject shown(ShadowActivity activity, int requestCode) throws Exception {
        // getNextStartedActivityForResult removes the entry it returns, so each call to shown
        // reads the next screen in start order.
        ShadowActivity.IntentForResult next = activity.getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        started = next.intent;
        return new JSONObject(started.getStringExtra(Games.EXTRA_DATA));
    }

    @Test
    public void keepsScoresAndAchievementsAndShowsThem() throws Exception {
        start(1);
        ShadowActivity activity = shadowOf(UnityHost.activity);
        assertTrue(GooglePlayGameService.isAuthenticated());
        assertTrue(GooglePlayGameService.submitScore("leaderboard_high", 1200));
        assertTrue(GooglePlayGameService.unlockAchievement("achievement_first_win"));
        // Sets 3 steps out of 10 on a stepped achievement; the snapshot later only needs to
        // contain it.
        assertTrue(GooglePlayGameService.setStepsOfAchievement("achievement_ten_wins", 3, 10));

        assertTrue(GooglePlayGameService.showLeaderboard("leaderboard_high"));
        assertTrue(shown(activity, RavenUtils.REQUEST_LEADERBOARD).has("g-1001"));
        assertTrue(GooglePlayGameService.showAllLeaderboards());
        assertTrue(shown(activity, RavenUtils.REQUEST_LEADERBOARD).has("leaderboard_high"));
        assertTrue(GooglePlayGameService.showAchievements());
        JSONObject achievements = shown(activity, RavenUtils.REQUEST_ACHIEVEMENT);
        assertTrue(achievements.getJSONObject("achievement_first_win").getBoolean("unlocked"));
        assertTrue(achievements.has("achievement_ten_wins"));

        activity.receiveResult(started, 10001, null);
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // The last message has three parts: the handler object, the method, and an empty message.
        assertEquals(Arrays.asList("ZalvovanS_Handler", "DisconnectFromChannelGooglePlus", ""), Arrays.asList(last));
    }
}
