package com.zalvovan.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Puts the session's cookies in the web views' cookie store for the portals the SDK's pages
 * come from (the same portals DeleteSecureCookie clears).
 */
public class CookieHelper {
    private static final String[] PORTALS = {
            "https://portal-one.example",
            "https://.portal-one.example",
            "https://portal-two.example",
            "https://.portal-two.example"
    };

    /** Sets each cookie, Secure, on every portal. */
    public static void setZalvovanCookies(Context context, Map<String, String> cookies) {
        if (context == null || cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String portal : PORTALS) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookieManager.setCookie(portal, cookie.getKey() + "=" + cookie.getValue() + "; Secure");
            }
        }
        cookieManager.flush();
    }
}
