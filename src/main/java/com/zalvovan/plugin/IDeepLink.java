package com.zalvovan.plugin;

import android.net.Uri;

/**
 * A kit that follows the deep links the game receives.
 */
public interface IDeepLink {
    void onDeepLink(Uri uri);
}
