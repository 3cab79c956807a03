/*
 * The Unity activity registers itself with ActivityManager when created and passes deep-link
 * intents to AppEvents. Each lifecycle, configuration, activity-result and permission callback is
 * forwarded to every kit that KitManager returns. The superclass handles each callback first,
 * except in onDestroy. Kits built on WebPageKit leave these forwarded callbacks empty.
 */
package com.zalvovan.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalvovan.AppEvents;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.KitManager;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.ravgl.UnityPlayerActivity;

/**
 * The SDK's Unity activity: it hands itself to the SDK when created, the activity's events to
 * every view kit and the deep links it receives to AppEvents.
 */
public class NMGUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().setActivity(this);
        // The launch intent is checked for a deep link on create. Later links come in through
        // onNewIntent.
        handleDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so a later getIntent returns this intent and not
        // the launch intent.
        setIntent(intent);
        handleDeepLink(intent);
    }

    private void handleDeepLink(Intent intent) {
        // Only VIEW intents that carry a data URI count as deep links. A launcher intent has
        // action MAIN and is ignored.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            AppEvents.onDeepLink(intent.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Here the kits run before super.onDestroy. Every other callback reaches them after the
        // superclass has run.
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IUIView kit : KitManager.getInstance().getKits()) {
            kit.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
