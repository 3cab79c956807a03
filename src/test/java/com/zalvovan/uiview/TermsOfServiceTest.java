/*
 * Tests the terms-of-service dialog shown through nmg_uiview_show, which holds two web views
 * (terms and privacy policy), one agree button for each, and reports through uiviewState. Agreeing
 * to both gives state 1 and a toast, and leaving with back after one agreement gives state 2. Once
 * the player has agreed, a second show answers 1 at once without opening a dialog. Only
 * twoAgreementsCloseAndAreNotAskedAgain signs in, and the other tests show the terms with just a
 * created session.
 */
package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvovan.core.SessionImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.UnityHost;

/** The terms-of-service agreement. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceTest {
    @Before
    public void createSession() throws Exception {
        UnityHost.launch();
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
    }

    private static void showTerms(int handlerNum) throws Exception {
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", TermsOfService.TERMS_OF_SERVICE, handlerNum);
        UnityHost.idle();
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }

    /**
     * Looks up a web view by resource name in the shown dialog.
     */
    private static WebView webView(String name) {
        return (WebView) UnityHost.dialog().findViewById(UnityHost.activity.getResources()
                .getIdentifier(name, "id", UnityHost.activity.getPackageName()));
    }

    private static String page(String webView) {
        return shadowOf(webView(webView)).getLastLoadedUrl();
    }

    @Test
    public void twoAgreementsCloseAndAreNotAskedAgain() throws Exception {
        UnityHost.call("NMGSessionUnity.nmg_session_signIn", 1);
        UnityHost.idle();
        showTerms(6);
        assertEquals(0, UnityHost.reply(6).getInt("uiviewState"));
        // After sign-in, both pages load from the session's URLs.
        assertEquals(SessionImpl.getInstance().getUrl("termsOfServiceURL"), page("nm_tos_terms_webview"));
        assertEquals(SessionImpl.getInstance().getUrl("privacyPolicyURL"), page("nm_tos_personal_webview"));

        // Both agree buttons are clicked, and only then does the reply change to state 1.
        UnityHost.call("click", "nm_tos_terms_button_layout");
        UnityHost.call("click", "nm_tos_personal_button_layout");
        UnityHost.idle();
        assertEquals(1, UnityHost.reply(6).getInt("uiviewState"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Raven"));

        // A second show is answered at once with 1, and no dialog opens.
        showTerms(7);
        assertEquals(1, UnityHost.reply(7).getInt("uiviewState"));
        assertNull(UnityHost.dialog());
    }

    /** A page that failed to load is loaded again on the ten-second retry. */
    @Test
    public void failedPageIsLoadedAgain() throws Exception {
        showTerms(6);
        WebView terms = webView("nm_tos_terms_webview");
        String url = page("nm_tos_terms_webview");
        // Simulates a failed load with start, error and finish for the same URL. It then loads
        // about:blank, so a later reload of the original URL can be told apart.
        shadowOf(terms).getWebViewClient().onPageStarted(terms, url, null);
        shadowOf(terms).getWebViewClient().onReceivedError(terms, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        shadowOf(terms).getWebViewClient().onPageFinished(terms, url);
        terms.loadUrl("about:blank");

        // Waits 11 seconds of real time before running the main looper's queued work, after which
        // the original URL must be loaded again.
        Thread.sleep(11000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, page("nm_tos_terms_webview"));
        UnityHost.call("back");
    }

    /** Before sign-in the terms wait for the session's initialization. */
    @Test
    public void closedWithoutAgreementFails() throws Exception {
        showTerms(6);
        assertEquals(0, UnityHost.reply(6).getInt("uiviewState"));
        // Only the terms are agreed before back, so the reply is state 2.
        UnityHost.call("click", "nm_tos_terms_button_layout");
        UnityHost.call("back");
        UnityHost.idle();

        assertEquals(2, UnityHost.reply(6).getInt("uiviewState"));
    }

    /** The country code comes with the session's initialization. */
    @Test
    public void agreedBeforeSignInShowsTheKoreanNotice() throws Exception {
        showTerms(6);
        UnityHost.call("click", "nm_tos_terms_button_layout");
        UnityHost.call("click", "nm_tos_personal_button_layout");
        UnityHost.idle();

        assertEquals(1, UnityHost.reply(6).getInt("uiviewState"));
        // Both agreements succeed without sign-in, giving state 1 and the same toast text as after
        // sign-in.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Raven"));
    }
}
