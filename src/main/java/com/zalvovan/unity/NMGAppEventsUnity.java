/*
 * Bridges app-event callbacks to Unity. Each setter takes a handler number from the Unity side and
 * registers a listener. That listener wraps the callback in an NMGMessage tagged with the number
 * and passes it to NMGUnityPlayer.sendMessage. A number of 0 clears the listener instead.
 */
package com.zalvovan.unity;

import android.net.Uri;

import com.zalvovan.AppEvents;
import com.zalvovan.Log;

public class NMGAppEventsUnity
{
    private static final String TAG = NMGAppEventsUnity.class.getSimpleName();

    public static void nmg_appEvents_setDeepLinkDelegate(int handlerNum)
    {
        Log.i(TAG, "nmg_appEvents_setDeepLinkDelegate");

        // Zero means no handler, so the listener is set to null and nothing is forwarded.
        if (handlerNum == 0) {
            AppEvents.setDeepLinkListener(null);
            return;
        }

        AppEvents.setDeepLinkListener(new AppEvents.DeepLinkListener() {
            @Override
            public void onDeepLink(Uri uri) {
                // The message carries the same handlerNum so Unity can route it, with the link in
                // string form under "uri".
                NMGMessage message = new NMGMessage(handlerNum);
                message.put("uri", uri.toString());
                NMGUnityPlayer.sendMessage(message);
            }
        });
    }

    public static void nmg_appEvents_setRewardDelegate(int handlerNum)
    {
        Log.i(TAG, "nmg_appEvents_setRewardDelegate");

        if (handlerNum == 0) {
            AppEvents.setRewardListener(null);
            return;
        }

        AppEvents.setRewardListener(new AppEvents.RewardListener() {
            @Override
            public void onRewarded() {
                NMGMessage message = new NMGMessage(handlerNum);
                NMGUnityPlayer.sendMessage(message);
            }
        });
    }
}
