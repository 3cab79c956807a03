/*
 * Reads battery status and charge level from the sticky battery-changed broadcast through one
 * shared instance. Callers set a Callback, start checking, then call the Async methods. These read
 * the battery and invoke the callback on the calling thread before returning, and do nothing while
 * checking is stopped. The plain getters ignore the checking flag and return the value directly.
 */
package com.zalvovan.util.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {
    private Callback callback = null;
    /**
     * Gates only the Async methods; startCheck sets it without using its Context argument.
     */
    private boolean check = false;

    /**
     * Holder is initialized on the first getInstance call, so the single instance is created
     * lazily and thread-safely by class initialization.
     */
    private static class Holder {
        private final static BatteryInfo instance = new BatteryInfo();
    }
    public static BatteryInfo getInstance() {return Holder.instance;}


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isChecking() {
        return check;
    }

    public void startCheck(Context context) {
        check = true;
    }

    public void stopCheck() {
        check = false;
    }

    public void getBatteryStatusAsync(Context context) {
        if(check) {
            Intent batteryIntent = getBatteryIntent(context);
            int status = getBatteryStatus(batteryIntent);

            if(null != callback) {
                callback.onGetBatteryStatus(status);
            }

            return;
        }
    }

    public int getBatteryStatus(Context context) {
        Intent batteryIntent = getBatteryIntent(context);
        return getBatteryStatus(batteryIntent);
    }

    private int getBatteryStatus(Intent batteryIntent) {
        int new_status;
        // Maps the platform status to 1 for discharging or not charging, 2 for charging and 3 for
        // full. Anything else gives 0, including the -1 returned when the extra is missing.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        switch (status) {
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                new_status = 1;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                new_status = 2;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                new_status = 3;
                break;
            default:
                new_status = 0;
                break;
        }

        return new_status;
    }

    public void getBatteryLevelAsync(Context context) {
        if(check) {
            Intent batteryIntent = getBatteryIntent(context);
            float level = getBatteryLevel(batteryIntent);

            if(null != callback) {
                callback.onGetBatteryLevel(level);
            }

            return;
        }
    }

    public float getBatteryLevel(Context context) {
        Intent batteryIntent = getBatteryIntent(context);
        return getBatteryLevel(batteryIntent);
    }

    private float getBatteryLevel(Intent batteryIntent) {
        float new_level = -1;

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If either extra is missing the result stays -1; otherwise level is divided by scale,
        // e.g. 57 of 100 gives 0.57.
        if(level != -1 && scale != -1){
            new_level = 1.0F * level / scale;
        }

        return new_level;
    }

    public void getAllInfoAsync(Context context) {
        if(check) {
            Intent batteryIntent = getBatteryIntent(context);
            int status = getBatteryStatus(batteryIntent);
            float level = getBatteryLevel(batteryIntent);

            if(null != callback) {
                // One intent feeds both values so status and level come from the same snapshot,
                // and status is always reported before level.
                callback.onGetBatteryStatus(status);
                callback.onGetBatteryLevel(level);
            }

            return;
        }
    }

    private Intent getBatteryIntent(Context context) {
        // Registering a null receiver for this sticky broadcast returns its last intent without
        // keeping any receiver registered.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, ifilter);
    }
}
