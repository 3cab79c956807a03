/*
 * Static entry points open the common web view on the current activity's UI thread. When the
 * caller passes a nonzero handler number, each view event is reported back as a message carrying
 * that number. getLocation returns the CommonWebView.COMMON_WEBVIEW constant unchanged. show
 * either opens the view with no listener or attaches one whose four callbacks each send a distinct
 * "uiviewState" code.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.uiview.CommonWebView;

public class NMGCommonWebViewUnity {

    public static final String VERSION = "1.0.0.4000";

    private static final String TAG = NMGCommonWebViewUnity.class.getSimpleName();

    public static int nmg_commonWebView_getLocation() {
        return CommonWebView.COMMON_WEBVIEW;
    }

    public static void nmg_commonWebView_show(final String url, final int handlerNum) {
        Log.i(TAG, "nmg_commonWebView_show (url:" + url + ")");
        
        // A handlerNum of 0 means no reply is wanted, so the view opens with a null listener and
        // no message is ever sent.
        if (handlerNum == 0) {
            // runOnUiThread runs the work at once if already on the UI thread and queues it
            // otherwise.
            NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebView.show(url, null);
                }
            });
        } else {
            NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebView.show(url, new UIView.UIViewListener() {
                        @Override
                        public void onOpened() {
                            NMGMessage mesg = new NMGMessage(handlerNum);
                            // The uiviewState codes are 0 opened, 1 closed, 2 failed and 3
                            // rewarded; for example, with handlerNum 7, closing sends a message
                            // for 7 with uiviewState 1.
                            mesg.put("uiviewState", 0);
                            NMGUnityPlayer.sendMessage(mesg);
                        }

                        @Override
                        public void onClosed() {
                            NMGMessage mesg = new NMGMessage(handlerNum);
                            mesg.put("uiviewState", 1);
                            NMGUnityPlayer.sendMessage(mesg);
                        }

                        @Override
                        public void onFailed() {
                            NMGMessage mesg = new NMGMessage(handlerNum);
                            mesg.put("uiviewState", 2);
                            NMGUnityPlayer.sendMessage(mesg);
                        }

                        @Override
                        public void onRewarded() {
                            NMGMessage mesg = new NMGMessage(handlerNum);
                            mesg.put("uiviewState", 3);
                            NMGUnityPlayer.sendMessage(mesg);
                        }
                    });
                }
            });
        }
    }
    
}
