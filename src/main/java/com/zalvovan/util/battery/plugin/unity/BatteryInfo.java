/*
 * Unity-facing wrapper that forwards each call to the shared battery singleton, taking the Context
 * from Unity's current activity. It turns callback results into UnitySendMessage calls on a named
 * game object. Every wrapper instance drives the same singleton, so the checking flag and callback
 * are shared between them.
 */
package com.zalvovan.util.battery.plugin.unity;

import android.content.Context;

import com.zalvovan.util.battery.Callback;
import com.unity3d.player.UnityPlayer;

public class BatteryInfo {
    private String objectName;

    public void initialize() {

    }

    /**
     * Installs a new callback on the singleton, replacing whatever was set there. It sends status
     * and level as strings to OnGetBatteryStatusAsText and OnGetBatteryLevelAsText on objectName,
     * so a level of 0.57 arrives as "0.57".
     */
    public void setCallback(String objectName) {
        this.objectName = objectName;

        com.zalvovan.util.battery.BatteryInfo.getInstance().setCallback(new Callback() {
            @Override
            public void onGetBatteryStatus(int batteryStatus) {
                // The object name is read from the field each time a message is sent, not captured
                // when the callback is built.
                UnityPlayer.UnitySendMessage(BatteryInfo.this.objectName, "OnGetBatteryStatusAsText", "" + batteryStatus);
            }

            @Override
            public void onGetBatteryLevel(float batteryLevel) {
                UnityPlayer.UnitySendMessage(BatteryInfo.this.objectName, "OnGetBatteryLevelAsText", "" + batteryLevel);
            }
        });
    }

    public boolean isChecking() {
        return com.zalvovan.util.battery.BatteryInfo.getInstance().isChecking();
    }

    public void startCheck() {
        // The application context is passed along, though the core startCheck does not use it.
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        com.zalvovan.util.battery.BatteryInfo.getInstance().startCheck(context);
    }

    public void stopCheck() {
        com.zalvovan.util.battery.BatteryInfo.getInstance().stopCheck();
    }

    public void getBatteryStatusAsync() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        com.zalvovan.util.battery.BatteryInfo.getInstance().getBatteryStatusAsync(context);
    }

    public int getBatteryStatus() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        return com.zalvovan.util.battery.BatteryInfo.getInstance().getBatteryStatus(context);
    }

    public void getBatteryLevelAsync() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        com.zalvovan.util.battery.BatteryInfo.getInstance().getBatteryLevelAsync(context);
    }

    public float getBatteryLevel() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        return com.zalvovan.util.battery.BatteryInfo.getInstance().getBatteryLevel(context);
    }

    public void getAllInfoAsync() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        com.zalvovan.util.battery.BatteryInfo.getInstance().getAllInfoAsync(context);
    }
}
