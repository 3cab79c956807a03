package com.zalvovan.ravgl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Hears connectivity changes and has the game activity report its network state.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity instanceof RavenUtils) {
            ((RavenUtils) activity).updateNetworkState();
        }
    }
}
