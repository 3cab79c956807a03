package com.zalvovan;

import android.net.Uri;

import com.zalvovan.core.KitManager;
import com.zalvovan.plugin.IDeepLink;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.uiview.common.CommonWebViewDeepLinkManager;

/**
 * The game's deep links: the reward link goes to the reward listener, any other link to the
 * deep-link listener and to every kit that follows deep links. A link that comes while no
 * deep-link listener is set is kept until one is.
 */
public class AppEvents {
    private static final String TAG = AppEvents.class.getSimpleName();

    private static DeepLinkListener deepLinkListener;
    private static RewardListener rewardListener;
    private static Uri keptDeepLink;

    public interface DeepLinkListener {
        void onDeepLink(Uri uri);
    }

    public interface RewardListener {
        void onRewarded();
    }

    public static void setDeepLinkListener(DeepLinkListener listener) {
        deepLinkListener = listener;
        if (listener != null && keptDeepLink != null) {
            Uri uri = keptDeepLink;
            keptDeepLink = null;
            onDeepLink(uri);
        }
    }

    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    /** Called by the game's activity for each link it is opened with. */
    public static void onDeepLink(Uri uri) {
        if (uri == null) {
            return;
        }
        Log.i(TAG, "onDeepLink: " + uri);
        if (uri.equals(CommonWebViewDeepLinkManager.getRewardedUri())) {
            if (rewardListener != null) {
                rewardListener.onRewarded();
            }
            return;
        }
        if (deepLinkListener == null) {
            keptDeepLink = uri;
            return;
        }
        deepLinkListener.onDeepLink(uri);
        for (IUIView kit : KitManager.getInstance().getKits()) {
            if (kit instanceof IDeepLink) {
                ((IDeepLink) kit).onDeepLink(uri);
            }
        }
    }
}
