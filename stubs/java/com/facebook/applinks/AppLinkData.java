/*
 * Stand-in for the Facebook SDK's AppLinkData: not the real library. The deferred app link is the
 * one a run sets (none by default); the fetch answers on a background thread, as the SDK does.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static volatile Uri deferredLink;

    private final Uri targetUri;

    /** Hears the result of a fetch: null when the install came with no deferred link. */
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Sets the deferred link the ad gave this install (null: none). */
    public static void setDeferredAppLink(String link) {
        deferredLink = link == null ? null : Uri.parse(link);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        if (context == null || completionHandler == null) {
            throw new IllegalArgumentException("context and completionHandler must not be null");
        }
        final Uri link = deferredLink;
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
            }
        }, "AppLinkData").start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
