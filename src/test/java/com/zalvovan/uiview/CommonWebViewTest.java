package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvovan.DeleteSecureCookie;
import com.zalvovan.core.SessionImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import host.UnityHost;

/** The common web view and the deletion of its secure cookies. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    /**
     * The portal domain that carries the session's SecureToken cookie and later loses it.
     */
    private static final String PORTAL = "https://portal-one.example";

    @Before
    public void show() throws Exception {
        UnityHost.launch();
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
        // The session is signed in before the view opens, and the cookie and gameInfoUrl tests
        // read values from it.
        UnityHost.call("NMGSessionUnity.nmg_session_signIn", 1);
        UnityHost.idle();
        UnityHost.call("NMGCommonWebViewUnity.nmg_commonWebView_show", "https://example.org/", 4);
        UnityHost.idle();
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }

    /**
     * Resolves the view ID by name at run time and searches the current dialog. It throws
     * NullPointerException if no dialog is shown.
     */
    private static View view(String name) {
        return UnityHost.dialog().findViewById(UnityHost.activity.getResources()
                .getIdentifier(name, "id", UnityHost.activity.getPackageName()));
    }

    @Test
    public void opensWithCookiesAndClosesOnBack() throws Exception {
        assertEquals("https://example.org/", shadowOf((WebView) view("nm_common_webview_webview")).getLastLoadedUrl());
        // uiviewState is 0 on opening and 1 after back closes the dialog.
        assertEquals(0, UnityHost.reply(4).getInt("uiviewState"));
        String token = SessionImpl.getInstance().getCommonCookies().get("SecureToken");
        assertTrue(CookieManager.getInstance().getCookie(PORTAL).contains("SecureToken=" + token));

        UnityHost.call("back");
        UnityHost.idle();
        assertEquals(1, UnityHost.reply(4).getInt("uiviewState"));
        assertNull(UnityHost.dialog());
    }

    @Test
    public void deleteSecureCookieRemovesTheToken() {
        String token = SessionImpl.getInstance().getCommonCookies().get("SecureToken");
        DeleteSecureCookie.delete(UnityHost.activity);

        // After deletion, the portal's cookie string must no longer contain the token value.
        assertFalse(CookieManager.getInstance().getCookie(PORTAL).contains(token));
    }

    @Test
    public void runLinkStartsAnInstalledGame() throws Exception {
        ComponentName game = new ComponentName("com.example.other", "com.example.other.Main");
        ShadowPackageManager packages = shadowOf(UnityHost.activity.getPackageManager());
        packages.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("nmother");
        packages.addIntentFilterForActivity(game, filter);

        assertEquals("nmother://", chooseInRunDialog());
    }

    @Test
    public void runLinkDownloadsAMissingGame() throws Exception {
        // With no such activity, the positive choice opens the session's gameInfoUrl instead.
        assertEquals(SessionImpl.getInstance().getUrl("gameInfoUrl"), chooseInRunDialog());
    }

    /** Follows run://nmother, takes the dialog's first choice and gives the address it opens. */
    private static String chooseInRunDialog() throws Exception {
        UnityHost.call("navigate", "run://nmother");
        UnityHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UnityHost.idle();
        // Returns the data URI of the next started activity. getNextStartedActivity consumes that
        // entry.
        return shadowOf(UnityHost.activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rewardLinkRewardsAndLoadsItsAction() throws Exception {
        UnityHost.call("navigate", "http://receiverewardok?action=https://example.org/next");
        UnityHost.idle();

        // uiviewState 3 marks the reward, and the action parameter is then loaded in place of the
        // link.
        assertEquals(3, UnityHost.reply(4).getInt("uiviewState"));
        assertEquals("https://example.org/next", shadowOf((WebView) view("nm_common_webview_webview")).getLastLoadedUrl());
    }

    @Test
    public void rewardLinkWithoutActionRewardsAndGoesOn() throws Exception {
        UnityHost.call("navigate", "http://receiverewardok");
        UnityHost.idle();

        assertEquals(3, UnityHost.reply(4).getInt("uiviewState"));
        // With no action, the reward link itself stays as the last loaded URL.
        assertEquals("http://receiverewardok", shadowOf((WebView) view("nm_common_webview_webview")).getLastLoadedUrl());
    }

    @Test
    public void failedLoadShowsTheErrorView() {
        WebView webView = (WebView) view("nm_common_webview_webview");
        // An error followed by a finish for the same URL replaces the web view with the error
        // layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.org/");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.org/");

        assertEquals(View.VISIBLE, view("nm_common_webview_error_layout").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // A new load and an idle bring the web view back and hide the error layout.
        webView.loadUrl("https://example.org/again");
        UnityHost.idle();
        assertEquals(View.GONE, view("nm_common_webview_error_layout").getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
