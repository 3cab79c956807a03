/*
 * Bridges the common log to Unity. Each call takes a handler number from the caller. When the
 * common log fires the matching event, that number and any payload are packed into an NMGMessage
 * and sent through NMGUnityPlayer.
 */
package com.zalvovan.unity.log;

import com.zalvovan.Log;
import com.zalvovan.log.CommonLog;
import com.zalvovan.unity.NMGMessage;
import com.zalvovan.unity.NMGUnityPlayer;

public class NMGLogUnity {
    public static final String VERSION = "1.0.0.4000";
    private static final String TAG = NMGLogUnity.class.getSimpleName();

    public static void nmg_commonLog_setCommonLogUpdateEventDelegate(final int handlerNum) {
        Log.i(TAG, "nmg_commonLog_setCommonLogUpdateEventDelegate");
        // A handlerNum of 0 passes null as the listener; any other value registers a listener that
        // sends a message carrying that number on each update.
        if (0 == handlerNum) {
            CommonLog.setCommonLogEventListener(null);
        } else {
            CommonLog.setCommonLogEventListener(new CommonLog.CommonLogEventListener() {
                @Override
                public void onUpdated() {
                    NMGMessage msg = new NMGMessage(handlerNum);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }

    public static void nmg_commonLog_getElements(final int handlerNum) {
        Log.i(TAG, "nmg_commonLog_getElements");
        if (0 == handlerNum) {
            CommonLog.getElements(null);
        } else {
            CommonLog.getElements(new CommonLog.ElementListener() {
                @Override
                public void onGetElements(String elements) {
                    NMGMessage msg = new NMGMessage(handlerNum);
                    // The elements string is passed under the key "elements" in the message tagged
                    // with this handler's number.
                    msg.put("elements", elements);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }
}
