/*
 * Static wrappers around Google Play Games leaderboards and achievements. Each method fetches the
 * shared GoogleApiClient from GooglePlus.getGoogleAPIClient() on every call, catches any
 * exception, prints it and reports the outcome as a boolean. The three show methods launch the
 * games UI through UnityPlayer.currentActivity, using request codes from RavenUtils, whose
 * onActivityResult looks for those codes. The class holds no state of its own.
 */
package com.zalvovan.ravgl;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.zalvovan.GooglePlus;
import com.unity3d.player.UnityPlayer;

public class GooglePlayGameService {
	
	/**
	 * Callback shapes that carry a single success flag.
	 */
	public interface SubmitScoreListener{
		void onReceived(boolean isSuccess);
	}
	public interface UnlockingAchievementListener{
		void onReceived(boolean isSuccess);
	}
	public interface IncreamentAchievementListener{
		void onReceived(boolean isSuccess);
	}

	/**
	 * Returns true only when the client reports connected and a current player is returned.
	 * getCurrentPlayer runs before the connection check, so an exception from it also yields
	 * false.
	 */
	public static boolean isAuthenticated(){
		
		boolean isAuthenticated = false;
		GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
		try{
			Player currentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
			
			if(mGoogleApiClient.isConnected() && (currentPlayer != null) ){
				isAuthenticated = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isAuthenticated;
	}
	
	public static boolean submitScore(final String leaderBoardID, final long score){
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
				// The return value records only that this call did not throw; no result from the
				// service is awaited.
				Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardID, score);
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public static boolean unlockAchievement(String achievementID){
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			// As with submitScore, true means only that the unlock request was issued without an
			// exception.
			Games.Achievements.unlock(mGoogleApiClient, achievementID);
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean setStepsOfAchievement(String achievementID, int currSteps, int maxSteps) {
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			// setSteps gives currSteps as the absolute step count, not as an increment, so passing
			// a lower value than before does not add progress.
			Games.Achievements.setSteps(mGoogleApiClient, achievementID, currSteps);
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean showLeaderboard(String leaderBoardID){
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			Intent intent = Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderBoardID);
			// REQUEST_LEADERBOARD lets RavenUtils.onActivityResult recognise this screen's result.
			UnityPlayer.currentActivity.startActivityForResult(intent, RavenUtils.REQUEST_LEADERBOARD);
			isSuccess = true;
		}catch(Exception e){
            // On failure, Unity's ZalvovanS_Handler object is asked to run ConnectToGooglePlus;
            // showAllLeaderboards sends no such message.
            UnityPlayer.UnitySendMessage("ZalvovanS_Handler", "ConnectToGooglePlus", "REQUSET_PERMISSION_SUCCESS");
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean showAllLeaderboards(){
		
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient);
			// Uses the same request code as the single leaderboard, so onActivityResult treats
			// both screens alike.
			UnityPlayer.currentActivity.startActivityForResult(intent, RavenUtils.REQUEST_LEADERBOARD);
			isSuccess = true;					
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean showAchievements(){
		
		boolean isSuccess = false;
		try{
			GoogleApiClient mGoogleApiClient = GooglePlus.getGoogleAPIClient();
			Intent intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
			UnityPlayer.currentActivity.startActivityForResult(intent, RavenUtils.REQUEST_ACHIEVEMENT);
			isSuccess = true;					
		}catch(Exception e){
            UnityPlayer.UnitySendMessage("ZalvovanS_Handler", "ConnectToGooglePlus", "REQUSET_PERMISSION_SUCCESS");
			e.printStackTrace();
		}
		return isSuccess;
	}
}
