/*
 * Unity player activity that adds device, network, storage and screen helpers plus security-agent,
 * analytics and immersive-mode handling. onCreate initialises NmssSa before the Unity player,
 * registers a connectivity receiver, locks landscape, stores the activity in the static context
 * and creates the handler used for delayed re-hiding of the system bars. Lifecycle callbacks
 * forward pause and resume to NmssSa and, on resume, report app activation and a session to the
 * analytics SDKs. Network state is cached in a static field and sent to Unity's SDKInterface
 * object only when it changes. mobileAppTracker and handler must be set in onCreate before
 * onResume or the focus and key callbacks use them.
 */
package com.zalvovan.ravgl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.mobileapptracker.MobileAppTracker;
import com.zalvovan.Configuration;
import com.zalvovan.everyzalvovan.EveryZalvovanDataManager;
import com.zalvovan.facebook.FacebookDataManager;
import com.zalvovan.googleplus.GooglePlusDataManager;
import com.zalvovan.uiview.customersupport.CustomerSupportDataManager;
import com.zalvovan.uiview.gamereview.GameReviewDataManager;
import com.zalvovan.uiview.notice.NoticeDataManager;
import com.zalvovan.uiview.v2.promotion.PromotionDataManager;
import com.zalvovan.uiview.virtualad.VirtualAdDataManager;
import com.zalvovan.unity.NMGUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import net.zalvovan.crash.CrashReporter;
import net.zalvovan.m.billing.raven.refer.IAP;

import nmss.app.NmssSa;

public class RavenUtils extends NMGUnityPlayerActivity {
    /**
     * Values sent to Unity as the network state; networkState starts at NONE.
     */
    private static final String NONE = "none";
    private static final String MOBILE = "mobile";
    private static final String WIFI = "wifi";

    /**
     * Request codes passed to startActivityForResult by GooglePlayGameService and matched in
     * onActivityResult.
     */
    public static final int REQUEST_LEADERBOARD = 161058816;
    public static final int REQUEST_ACHIEVEMENT = 161058817;

    /**
     * Set in onCreate; getVersion and showMessage read it, so they need onCreate to have run.
     */
    public static Context context;

    /**
     * Static, so it holds the last known state across instances; updateNetworkState compares
     * against it.
     */
    private static String networkState = NONE;
    private NetworkReceiver networkReceiver;

    /**
     * Last text passed to showMessage.
     */
    public static String toastMessage;

    /**
     * Unity GameObject that receives TestFunc echoes and network change messages.
     */
    private static final String ReceiverObjectName = "SDKInterface";

    private static final String QA = "qa";

    /// <summary>
    /// 버전 넘버.
    /// </summary>
    private static final String VERSION = "1.0.0";

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Unity", "RavenUtils onCreate");

        // SecurityAgent 초기화
        NmssSa.getInstObj().init(this, null);
        // The security agent is initialised before the Unity player's own onCreate runs.
        super.onCreate(savedInstanceState);

        // 네트워크 상태 확인.
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // onDestroy, or initialize when it replaces it, unregisters this receiver through the
        // networkReceiver field.
        registerReceiver(networkReceiver, intentFilter);

        // Orientation is fixed to landscape for the whole activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        context = this;
        // hideNavigationDelayed posts to this handler, so it must be set before any focus or key
        // callback calls that method.
        handler = new Handler(UnityPlayer.currentActivity.getMainLooper());
        // On releases before KitKat hideNavigation does nothing, so the bars stay visible there.
        hideNavigation();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Re-applying the flags on every system UI or focus change hides the bars again after
            // the user reveals them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    hideNavigation();
                }
            });

            decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    hideNavigation();
                }
            });
        }

        // onResume dereferences mobileAppTracker, so it has to be created here.
        mobileAppTracker = MobileAppTracker.init(this, "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
    }

    @Override
    protected void onPause() {
        NmssSa.getInstObj().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        NmssSa.getInstObj().onResume();
        super.onResume();
        // Runs on every resume, so each return to the app counts as an activation and a measured
        // session.
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        mobileAppTracker.setReferralSources(this);
        mobileAppTracker.measureSession();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus triggers re-hiding; losing focus leaves the flags alone.
        if (hasFocus) {
            hideNavigationDelayed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are still passed to super, so the volume changes and the bars are hidden
        // again afterwards.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            hideNavigationDelayed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode with the layout extended under both bars, so the content does
            // not jump when they briefly reappear.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void hideNavigationDelayed() {
        // Each call posts its own runnable; nothing cancels earlier ones, so quick repeated calls
        // re-hide several times.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideNavigation();
            }
        }, 500);
    }

    /**
     * The flag travels as 1 or 0 under the "bFullScreen" key, which mActionHandler reads.
     */
    public void toggleFullscreen(boolean isFullscreen) {
        int full = 0;
        if (isFullscreen == true) {
            full = 1;
        } else {
            full = 0;
        }

        // Sending through mActionHandler makes the window change run on that handler's thread
        // instead of the caller's.
        Message msg = mActionHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("bFullScreen", full);
        msg.setData(b);
        mActionHandler.sendMessage(msg);
    }

    /** Wrapper function for NmssSa **/
    public void InitializeSecurity(String publicKey) {
        // Thin wrappers that forward to the NmssSa singleton.
        NmssSa.getInstObj().run(publicKey);
    }

    public String getCertValue(String publicKey) {
        return NmssSa.getInstObj().getCertValue(publicKey);
    }

    public void detectedHack() {
        NmssSa.getInstObj().detectApkIntgError(false, false);
    }

    @Override
    protected void onDestroy() {
        Log.i("Unity", "RavenUtils onDestroy Start");
        super.onDestroy();

        if (networkReceiver != null) {
            // The null check covers the case where onCreate failed before the receiver was
            // created.
            unregisterReceiver(networkReceiver);
        }

        Log.i("Unity", "RavenUtils onDestroy Done");
    }

    @Override
    protected void onStart() {
        Log.i("Unity", "RavenUtils onStart Start");
        super.onStart();

        // Refreshes the cached state without notifying Unity, so only later changes reach
        // updateNetworkState's message.
        networkState = getNetworkState();

        Log.i("Unity", "RavenUtils onStart Done");
    }

    public void initialize() {
        Log.i("Unity", "RavenUtils initialize Start");

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver replaces the one registered before, and onDestroy unregisters it.
        if (networkReceiver != null) {
            // Unregistering first keeps only one receiver registered when initialize is called
            // more than once.
            unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);

        Log.i("Unity", "RavenUtils initialize Done");
    }

    public void TestFunc(String msg) {
        // Echoes the text back to Unity with " (from android.)" appended.
        UnityPlayer.UnitySendMessage(ReceiverObjectName, "OnMessageReceived", msg + " (from android.)");
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Counts a connecting network as online, unlike getNetworkState, which needs a connected
        // Wi-Fi or mobile network; while connecting this returns true and that returns "none".
        return ((ni != null) && (ni.isConnectedOrConnecting()));
    }

    public void updateNetworkState() {
        String currNetworkState = getNetworkState();
        // Sends only on a change: wifi then wifi sends nothing, wifi then mobile sends "mobile".
        if (!currNetworkState.equals(networkState)) {
            networkState = currNetworkState;
            UnityPlayer.UnitySendMessage(ReceiverObjectName, "OnNetworkStateChanged", networkState);
        }
    }

    public String getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if ((ni != null) && (ni.isConnectedOrConnecting())) {
            // A device without Wi-Fi or without a cellular radio has no NetworkInfo of that type.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi wins when both are connected; an active network of any other type falls
            // through to "none".
            if (wifi != null && wifi.isConnected()) {
                return WIFI;
            } else if (mobile != null && mobile.isConnected()) {
                return MOBILE;
            }
        }

        return NONE;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getAvailableStorage() {
        StatFs internalStat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiply so large volumes do not overflow int:
        // 2,000,000 blocks of 4096 bytes is 8,192,000,000, beyond int's range. The result is
        // returned as a decimal string of bytes.
        long internalAvailableSize = internalStat.getAvailableBlocks() * (long) internalStat.getBlockSize();

        String internalStorage = String.valueOf(internalAvailableSize);

        Log.d("Unity", "getAvailableStorage() internalStorage : " + internalStorage);
        return internalStorage;
    }

    public String getServerType() {
        return QA;
    }

    public String getVersion() {
        String version = VERSION;
        try {
            // versionName replaces VERSION only when the lookup succeeds; NameNotFoundException
            // leaves the fallback.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
        }
        return version;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public void showMessage(String message) {
        // The toast itself is posted to the UI thread, since callers may run on another thread.
        toastMessage = message;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void vibrate() {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms.
        v.vibrate(500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Unity", "GooglePlay onActivityResult requestCode is " + requestCode);
        // Results for other request codes go straight to super without inspection.
        if (REQUEST_LEADERBOARD == requestCode
                || REQUEST_ACHIEVEMENT == requestCode) {
            // 10001: the games UI reports that a reconnect is required
            if (10001 == resultCode) {
                UnityPlayer.UnitySendMessage("ZalvovanS_Handler", "DisconnectFromChannelGooglePlus", "");
            }
        }

        // super is always called, so the Unity player still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public int getWidth() {
        Activity activityRef = UnityPlayer.currentActivity;
        Display display = activityRef.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            boolean hasMenuKey = ViewConfiguration.get(this)
                    .hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap
                    .deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (hasMenuKey || hasBackKey) {
                display.getSize(size);
                Log.i("Unity","no softkey");
                // Returning here skips the visible-frame scaling below.
                return Math.max(size.x, size.y);
            }

            // Scale the visible frame's long side by the ratio of the display's short side to the frame's short side
            Rect windowRect = new Rect();
            this.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(windowRect);
            Point mPoint = new Point();
            display.getSize(mPoint);

            float _width = mPoint.y < mPoint.x ? mPoint.y : mPoint.x;
            float _rWidth = Math.min(windowRect.width(), windowRect.height());
            float _rHeight = Math.max(windowRect.width(), windowRect.height());

            float _ratio = _width / _rWidth;
            // Only size.x is set in this branch; size.y stays 0, so the final max returns size.x.
            size.x = Math.round(_rHeight * _ratio);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);

        } else {
            // Releases before HONEYCOMB_MR2 lack Display.getSize, so the width and height getters
            // are used instead.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return Math.max(size.x, size.y);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getHeight() {

        Activity activityRef = UnityPlayer.currentActivity;
        Display display = activityRef.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);

        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return Math.min(size.x, size.y);
    }

    public String getAllSdkVersions() {
        // Builds one "name : version" line per SDK, queried with the application context. The
        // Security line is a fixed string, and the MobileAppTracker line is added only when an
        // instance exists.
        StringBuilder sdkVersions = new StringBuilder();
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        sdkVersions.append("SDK versions\n");
        sdkVersions.append(String.format("ZalvovanS Core : %s\n", Configuration.getSDKVersion()));

        sdkVersions.append(String.format("ZalvovanS CustomerSupportKit : %s\n", CustomerSupportDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS GooglePlusKit : %s\n", GooglePlusDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS FacebookKit : %s\n", FacebookDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS EveryZalvovanKit : %s\n", EveryZalvovanDataManager.getVersion(context)));

        sdkVersions.append(String.format("ZalvovanS NoticeKit : %s\n", NoticeDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS PromotionKit : %s\n", PromotionDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS GameReviewKit : %s\n", GameReviewDataManager.getVersion(context)));
        sdkVersions.append(String.format("ZalvovanS VirtualADKit : %s\n", VirtualAdDataManager.getVersion(context)));

        sdkVersions.append(String.format("ZalvovanS.IAP : %s\n", IAP.getVersion()));
        sdkVersions.append(String.format("ZalvovanS.Security : %s\n", "3.3.2"));
        sdkVersions.append(String.format("ZalvovanS.CrashReporter : %s\n", CrashReporter.getVersion()));
        MobileAppTracker mat = MobileAppTracker.getInstance();
        if (mat != null) {
            sdkVersions.append(String.format("MobileAppTracker : %s\n", mat.getSDKVersion()));
        }
        return sdkVersions.toString();
    }

    @SuppressLint("HandlerLeak")
    public Handler mActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            WindowManager.LayoutParams lay = getWindow().getAttributes();

            switch (b.getInt("bFullScreen")) {
                case 0:
                    lay.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    break;
                case 1:
                    lay.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    break;
            }
            getWindow().setAttributes(lay);
        }
    };

    public void SendFacebookDeepLinkLog() {
        // Delegates to SendFacebookDeepLinkLog with the application context.
        SendFacebookDeepLinkLog.get(getApplicationContext());
    }

    public String GetLanguage() {
        // Locale's toString form, such as "en_US".
        return Locale.getDefault().toString();
    }

    /**
     * Null until onCreate runs.
     */
    public MobileAppTracker mobileAppTracker = null;    // Tracker 선언

    /**
     * Bound to the main looper in onCreate; hideNavigationDelayed posts to it.
     */
    private Handler handler = null;

}
