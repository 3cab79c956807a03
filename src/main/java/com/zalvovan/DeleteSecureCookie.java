/*
 * Expires two named secure cookies for four URLs by overwriting each with an empty value and a
 * past expiry date. delete calls clearSecureCookie once per URL, and each call works on the shared
 * CookieManager; below Lollipop, CookieSyncManager is also started before the writes and synced
 * after them.
 */
package com.zalvovan;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class DeleteSecureCookie {
	
	public static void delete(Context context) {
		clearSecureCookie( context, "https://portal-one.example" );
		// Each host is passed both bare and with a leading dot.
		clearSecureCookie( context, "https://.portal-one.example" );
		clearSecureCookie( context, "https://portal-two.example" );
		clearSecureCookie( context, "https://.portal-two.example" );
	}
	
    private static void clearSecureCookie (Context context, String url) {
    	// A null context is only logged, and no cookie is touched.
    	if (context == null) {
			android.util.Log.e("Log", "context is null");
		} else {
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
				cookieSyncMngr.startSync();
			}
			
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String cookieString;
			try {
				// Overwrite the secure tokens with an already expired value
				cookieString = "SecureToken=" + ";expires=Sat, 1 Jan 2000 00:00:01 UTC; Secure;";
				cookieManager.setCookie(url, cookieString);
				cookieString = "NM_SecureToken=" + ";expires=Sat, 1 Jan 2000 00:00:01 UTC; Secure;";
				cookieManager.setCookie(url, cookieString);
				
				// Before Lollipop, the now-expired entries are purged; on later versions, flush
				// writes the change to storage.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.removeExpiredCookie();
				} else{
					cookieManager.flush();
				}
				
			} catch (Exception e) {
				// A failure is printed, and the pre-Lollipop sync still runs.
				e.printStackTrace();
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} 
		}
	}
}
