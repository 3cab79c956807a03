package com.zalvovan.plugin;

import android.content.Intent;
import android.content.res.Configuration;

import com.zalvovan.UIView;

/**
 * A view kit: it owns the locations from top to bottom, shows them, and hears the session's and
 * the activity's events.
 */
public interface IUIView {
    void setLocation(int top, int bottom);

    void show(int location, UIView.UIViewListener listener);

    void close();

    void onCreatedSession();

    void onInitializedSession();

    void onSignedSession();

    void onUpdatedSession(int version);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
