/*
 * Holds the Unity GameObject name that every callback targets and sends strings to that object's
 * Callback method through UnityPlayer.UnitySendMessage, so setGameObject must run before any
 * message is sent. It also exposes Unity's current activity and checks whether a named class is on
 * the classpath.
 */
package com.zalvovan.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NMGUnityPlayer {
	private static String TAG = NMGUnityPlayer.class.getName();
	private static String gameObject;

	public static void setGameObject(final  String cbGameObject) {
		Log.i(TAG, "setGameObject: " + cbGameObject);
		gameObject = cbGameObject;
	}
	
	public static Activity getCurrentActivity() {
		return UnityPlayer.currentActivity;
	}

	public static void sendMessage(final String response) {
		// Drops the message silently when no GameObject is set or the response is empty.
		if(TextUtils.isEmpty(gameObject) || TextUtils.isEmpty(response)) return;

		com.zalvovan.Log.d(TAG, response);
		UnityPlayer.UnitySendMessage(gameObject, "Callback", response);
	}
	
	public static void sendMessage(final NMGMessage message) {
		if(message == null) {
			com.zalvovan.Log.w(TAG, "message is null");
			return;
		}

		com.zalvovan.Log.d(TAG, message.toString());
		UnityPlayer.UnitySendMessage(gameObject, "Callback", message.toString());
	}
	
	public static boolean containsKit(final String kit) {
		boolean result = false;
		try {
			// Class.forName also initialises the class when it is found.
			Class.forName(kit);
			result = true;
		} catch (ClassNotFoundException e) {
			// class not present: kit is not included
		}
		return  result;
	}
}
