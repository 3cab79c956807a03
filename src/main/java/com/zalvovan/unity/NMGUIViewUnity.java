/*
 * Bridges a Unity request to show a UI view at a numeric location onto UIView.show, posted to the
 * Unity activity's UI thread. With a nonzero handler number, each of the four listener events is
 * reported to Unity as an NMGMessage whose uiviewState is 0 for opened, 1 for closed, 2 for failed
 * or 3 for rewarded.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.UIView.UIViewListener;

public class NMGUIViewUnity {
	private static final String TAG = NMGUIViewUnity.class.getSimpleName();

	public static void nmg_uiview_show(final int location, final int handlerNum) {
		Log.i(TAG, "nmg_uiview_show (location: " + location + ")");

		// 0 passes a null listener, so no state message is sent.
		if(handlerNum == 0) {
			NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIView.show(location, null);
				}
			});
		} else {
			NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIView.show(location, new UIViewListener() {
						@Override
						public void onOpened() {
							// These messages carry no Result, only the handler number and the
							// state value.
							NMGMessage response = new NMGMessage(handlerNum);
							response.put("uiviewState", 0);
							NMGUnityPlayer.sendMessage(response);
						}

						@Override
						public void onClosed() {
							NMGMessage response = new NMGMessage(handlerNum);
							response.put("uiviewState", 1);
							NMGUnityPlayer.sendMessage(response);
						}

						@Override
						public void onFailed() {
							NMGMessage response = new NMGMessage(handlerNum);
							response.put("uiviewState", 2);
							NMGUnityPlayer.sendMessage(response);
						}

						@Override
						public void onRewarded() {
							NMGMessage response = new NMGMessage(handlerNum);
							response.put("uiviewState", 3);
							NMGUnityPlayer.sendMessage(response);
						}
					});
				}
			});
		}
	}
}
