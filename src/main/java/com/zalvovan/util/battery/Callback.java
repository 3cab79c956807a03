package com.zalvovan.util.battery;

/**
 * Hears the battery values BatteryInfo's async methods read.
 */
public interface Callback {
    /** 0 unknown, 1 discharging, 2 charging, 3 full. */
    void onGetBatteryStatus(int batteryStatus);

    /** A fraction of the scale (0.5 for half), or -1 when unknown. */
    void onGetBatteryLevel(float batteryLevel);
}
