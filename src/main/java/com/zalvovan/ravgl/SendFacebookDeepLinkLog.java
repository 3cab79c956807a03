/*
 * Fetches Facebook deferred app-link data and, when a target URI is present, logs its campaign
 * details as a game log. The SDK callback stores the link and three of its query parameters in
 * static fields, then a background task reads the device's limit-ad-tracking setting and calls
 * sendLog, which reads those fields. Because the fields are static, a later fetch overwrites
 * earlier values.
 */
package com.zalvovan.ravgl;

import android.content.Context;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalvovan.Log;
import com.zalvovan.util.ThreadPoolManager;
import com.zalvovan.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class SendFacebookDeepLinkLog {
    /**
     * Written by the fetch callback and read by sendLog on a background thread.
     */
    private static String deepLink;
    private static String campaignName;
    private static String adSetName;
    private static String adName;

    /**
     * Stays false, or keeps its last value, when the advertising info lookup fails.
     */
    private static boolean isLimitAdTrackingEnabled = false;

    public static void get(final Context context) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // No deferred link means nothing is stored or logged.
                        if (appLinkData == null) {
                            return;
                        }

                        Uri uri = appLinkData.getTargetUri();
                        // A null target URI also skips the ad check and the log.
                        if (uri != null) {
                            deepLink = uri.toString();

                            // getQueryParameter throws UnsupportedOperationException for
                            // non-hierarchical URIs. The three names then keep their earlier
                            // values (null at first), but deepLink is updated and the log is still
                            // sent.
                            try {
                                campaignName = uri.getQueryParameter("campaignName");
                                adSetName = uri.getQueryParameter("adSetName");
                                adName = uri.getQueryParameter("adName");
                            } catch (UnsupportedOperationException e) {
                                e.printStackTrace();
                            }

                            // Called only after the fields are filled, because sendLog reads them.
                            checkEnableGoogleAd(context);
                        }
                    }
                }
        );
    }

    private static void sendLog(Context context) {
        Map<String, Object> logDataMap = new HashMap<>();
        // Missing query parameters go into the map as null values, which HashMap accepts.
        logDataMap.put("Campaign_Name", campaignName);
        logDataMap.put("ADSet_Name", adSetName);
        logDataMap.put("AD_Name", adName);
        logDataMap.put("match_type", "DeepLink");
        logDataMap.put("app_version", Utils.getAppVersion(context));
        logDataMap.put("app_name", context.getPackageName());
        logDataMap.put("DeepLink", deepLink);
        logDataMap.put("src_sdk", "Facebook");

        // 1 when the user limited ad tracking, 0 otherwise or when the lookup failed.
        if(isLimitAdTrackingEnabled){
            logDataMap.put("google_ad_tracking",1);
        }else{
            logDataMap.put("google_ad_tracking",0);
        }

        Log.sendGameLog(7777, 1, "0", logDataMap);
    }


    private static void checkEnableGoogleAd(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, which
                    // is why it runs inside this Runnable.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }

                // The log is sent whether or not the lookup succeeded.
                sendLog(context);
            }
        };

        ThreadPoolExecutor threadPool = ThreadPoolManager.getInstance().getThreadPool();
        // Falls back to a new thread when ThreadPoolManager has no pool.
        if(threadPool == null){
            Thread thread = new Thread(runnable);
            thread.start();
        }else{
            threadPool.execute(runnable);
        }
    }
}
