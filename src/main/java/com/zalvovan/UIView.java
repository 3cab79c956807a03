/*
 * Shows the view at a numbered location by handing the request to the kit that owns that location,
 * as found by KitManager. When no kit owns it, the listener hears onFailed and nothing is shown.
 */
package com.zalvovan;

import com.zalvovan.core.KitManager;
import com.zalvovan.plugin.IUIView;

/**
 * Shows the view of a location through the kit that owns it.
 */
public class UIView {
    private static final String TAG = UIView.class.getSimpleName();

    public interface UIViewListener {
        void onOpened();

        void onClosed();

        void onFailed();

        void onRewarded();
    }

    public static void show(int location, UIViewListener listener) {
        IUIView kit = KitManager.getInstance().find(location);
        // A location outside every registered range gets a null here; a null listener is allowed.
        if (kit == null) {
            Log.w(TAG, "no view at location " + location);
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        kit.show(location, listener);
    }
}
