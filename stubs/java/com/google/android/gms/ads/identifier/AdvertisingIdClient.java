/*
 * Stand-in for Google Play services' AdvertisingIdClient: not the real library. The device's
 * advertising ID is made once per process, and the user's limit-ad-tracking choice is what a run
 * sets (off by default).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();
    private static volatile boolean limitAdTracking = false;

    /** The advertising ID and the user's limit-ad-tracking choice. */
    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /** Sets the user's limit-ad-tracking choice that later lookups give. */
    public static void setLimitAdTracking(boolean enabled) {
        limitAdTracking = enabled;
    }

    /** Blocking lookup; as the real client, it refuses to run on the main thread. */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info(ID, limitAdTracking);
    }
}
