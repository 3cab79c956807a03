package com.zalvovan.ravgl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes and has the game activity report its network state.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof RavenUtils) {
            ((RavenUtils) context).updateNetworkState();
        }
    }
}
