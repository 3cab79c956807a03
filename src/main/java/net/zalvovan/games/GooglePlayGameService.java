/*
 * Static bridge from a Unity activity to Google Play Games: each method fetches the shared client
 * from GooglePlus.getGoogleAPIClient(), makes one Games API call, and reports true once that call
 * returns without throwing. The leaderboard and achievement screens are launched as activities on
 * UnityPlayer.currentActivity, so results arrive there. No state is kept here beyond the request
 * codes.
 */
package net.zalvovan.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import net.zalvovan.GooglePlus;

public class GooglePlayGameService {
	/**
	 * Separate request codes let the activity's result handler tell an achievements screen from a
	 * leaderboard screen.
	 */
	private static final int REQUEST_ACHIEVEMENT = 161058817;
	private static final int REQUEST_LEADERBOARD = 161058816;

	public static boolean isAuthenticated() {
		boolean res = false;
		GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
		try {
			// Asking for the player comes before the connection check, but any exception is
			// caught, so res then stays false.
			Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);

			res = mGoogleApiClient.isConnected() && player != null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static boolean showAllLeaderboards() {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			Intent intent = Games.Leaderboards
					.getAllLeaderboardsIntent(mGoogleApiClient);

			// Both leaderboard methods reuse REQUEST_LEADERBOARD, so their results cannot be told
			// apart by code.
			UnityPlayer.currentActivity.startActivityForResult(intent,
					REQUEST_LEADERBOARD);

			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean showLeaderboard(String leaderboardID) {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();

			Intent intent = Games.Leaderboards.getLeaderboardIntent(
					mGoogleApiClient, leaderboardID);

			UnityPlayer.currentActivity.startActivityForResult(intent,
					REQUEST_LEADERBOARD);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public interface SubmitScoreListener {
		public abstract void onReceived(boolean result);
	}

	/**
	 * True only means the submit call was queued without throwing, not that the server accepted
	 * the score.
	 */
	public static boolean submitScore(String leaderboardID, long score) {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();

			Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardID,
					score);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static boolean showAchievements() {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			Intent intent = Games.Achievements
					.getAchievementsIntent(mGoogleApiClient);
			UnityPlayer.currentActivity.startActivityForResult(intent,
					REQUEST_ACHIEVEMENT);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public interface UnlockingAchievementListener {
		public abstract void onReceived(boolean result);
	}

	public interface IncreamentAchievementListener {
		public abstract void onReceived(boolean result);
	}

	public static boolean unlockAchievement(String achievementID) {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			// As with submitScore, no result is awaited, so true does not confirm the unlock.
			Games.Achievements.unlock(mGoogleApiClient, achievementID);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static boolean setStepsOfAchievement(String achievementID,
			int step, int maxSteps) {
		boolean res = false;
		try {
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			// The step value is passed as an absolute count, not an increment.
			Games.Achievements.setSteps(mGoogleApiClient, achievementID,
					step);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;

	}

}
