/*
 * Stand-in for the MobileAppTracker ad-tracking SDK: not the real library. One tracker per
 * process, made by init; it keeps the referral source of the activity that opened the app and
 * counts the sessions it measures, in memory, logging each.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    private static final String TAG = "MobileAppTracker";
    private static final String SDK_VERSION = "3.0.0";

    private static MobileAppTracker instance;

    private final Context context;
    private final String advertiserId;
    private String referralSource;
    private int sessionCount;

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.context = context.getApplicationContext();
        this.advertiserId = advertiserId;
    }

    /** Makes the process's tracker for the advertiser (a later call gives the same one). */
    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new MobileAppTracker(context, advertiserId, conversionKey);
        }
        return instance;
    }

    /** The tracker made by init, or null before it. */
    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    /** Keeps the package that started the activity (none when it was started from the launcher). */
    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
    }

    /** Counts one session of the app. */
    public synchronized void measureSession() {
        sessionCount++;
        Log.i(TAG, "session " + sessionCount + " of " + context.getPackageName() + " for advertiser "
                + advertiserId + (referralSource == null ? "" : " from " + referralSource));
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
