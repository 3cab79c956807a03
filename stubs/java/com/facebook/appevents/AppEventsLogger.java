/*
 * Stand-in for the Facebook SDK's AppEventsLogger: not the real library. It keeps, in memory, how
 * many times each app was activated and logs each activation.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final Map<String, Integer> activations = new HashMap<String, Integer>();

    /** Logs that the app came to the foreground, for install and engagement ads. */
    public static synchronized void activateApp(Context context, String applicationId) {
        if (context == null || applicationId == null) {
            throw new IllegalArgumentException("context and applicationId must not be null");
        }
        Integer count = activations.get(applicationId);
        count = count == null ? 1 : count + 1;
        activations.put(applicationId, count);
        Log.i(TAG, "activateApp " + applicationId + " (" + context.getPackageName() + "): " + count);
    }
}
