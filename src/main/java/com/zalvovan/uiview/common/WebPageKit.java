package com.zalvovan.uiview.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.UIView;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.core.SessionStatus;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.storage.KitDataManager;
import com.zalvovan.uiview.CommonWebView;

import org.json.JSONObject;

/**
 * A view kit whose locations are web pages shown in the common web view. Each location's page
 * URL comes from the session's URL map under its key; the kit's view configuration goes to the
 * page as JSON in the query parameter {@value #CONFIGURATION_PARAMETER}, and to the page's dialog.
 */
public abstract class WebPageKit implements IUIView {
	private static final String TAG = WebPageKit.class.getSimpleName();

	public static final String CONFIGURATION_PARAMETER = "viewConfiguration";

	private final String kitName;
	private final String version;
	private final String[] urlKeys;
	private int top;

	/**
	 * @param urlKeys the URL-map key of each location, from the kit's first location on
	 */
	protected WebPageKit(String kitName, String version, String... urlKeys) {
		this.kitName = kitName;
		this.version = version;
		this.urlKeys = urlKeys;
		android.util.Log.i(TAG, "[Plug-in Version] " + kitName + " : " + version);
	}

	/** The view configuration's JSON the page gets, or null for none. */
	protected abstract JSONObject getViewConfiguration();

	@Override
	public void setLocation(int top, int bottom) {
		this.top = top;
	}

	/** Shows the location's page once the session's URL map is there. */
	@Override
	public void show(final int location, final UIView.UIViewListener listener) {
		SessionImpl session = SessionImpl.getInstance();
		if (session.getStatus() == SessionStatus.NONE || session.getStatus() == SessionStatus.INITIALIZING) {
			session.getQueue().add(new Runnable() {
				@Override
				public void run() {
					open(location, listener);
				}
			});
			session.initialize();
		} else {
			open(location, listener);
		}
	}

	private void open(int location, UIView.UIViewListener listener) {
		int index = location - top;
		String url = index >= 0 && index < urlKeys.length ? SessionImpl.getInstance().getUrl(urlKeys[index]) : null;
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, kitName + ": no page URL for location " + location);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		JSONObject configuration = getViewConfiguration();
		if (configuration != null) {
			url = Uri.parse(url).buildUpon().appendQueryParameter(CONFIGURATION_PARAMETER, configuration.toString()).build().toString();
		}
		CommonWebView.show(url, configuration, listener);
	}

	@Override
	public void close() {
		CommonWebView.getInstance().close();
	}

	/** Sends a game log when this device runs a new version of the kit. */
	@Override
	public void onCreatedSession() {
		Context context = ActivityManager.getInstance().getApplicationContext();
		if (!version.equals(KitDataManager.getVersion(context, kitName))) {
			KitDataManager.setVersion(context, kitName, version);
			CommonWebViewLog.sendNewVersion(kitName, version, ConfigurationImpl.getInstance().getGameCode());
		}
	}

	@Override
	public void onInitializedSession() {
	}

	@Override
	public void onSignedSession() {
	}

	@Override
	public void onUpdatedSession(int version) {
	}

	// The page's dialog belongs to CommonWebView, which hears the activity's events itself.

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
