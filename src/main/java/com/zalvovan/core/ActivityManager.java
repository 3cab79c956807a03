/*
 * Holds the single activity the SDK works with and hands out its application context. Setting a
 * non-null activity also loads the configuration file.
 */
package com.zalvovan.core;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the game's activity for the SDK.
 */
public class ActivityManager {
    private Activity activity;

    private static class ActivityManagerHolder {
        static final ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return ActivityManagerHolder.instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The first non-null activity makes the configuration read its settings; later calls return
     * early inside load once it has succeeded.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            ConfigurationImpl.getInstance().load(activity.getApplicationContext());
        }
    }

    /**
     * Null until an activity is set, so configuration loading and world lookups return null or do
     * nothing before then.
     */
    public Context getApplicationContext() {
        return activity == null ? null : activity.getApplicationContext();
    }
}
