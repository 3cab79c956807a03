/*
 * Tests how deep-link and reward intents reach the game. Setup registers handler 7 for deep links
 * and handler 8 for rewards, and the host's "intent" command delivers a URI to the activity.
 * Replies are read under those handler numbers after idling. A deep link with a url query
 * parameter also opens the decoded address in the common web view.
 */
package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvovan.uiview.common.CommonWebViewDeepLinkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.UnityHost;

/** Deep links and rewards that reach the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    @Before
    public void listen() throws Exception {
        UnityHost.launch();
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
        UnityHost.call("NMGAppEventsUnity.nmg_appEvents_setDeepLinkDelegate", 7);
        UnityHost.call("NMGAppEventsUnity.nmg_appEvents_setRewardDelegate", 8);
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }

    @Test
    public void rewardLinkReachesTheRewardDelegateOnly() throws Exception {
        UnityHost.call("intent", CommonWebViewDeepLinkManager.getRewardedUri().toString());
        UnityHost.idle();

        // The reward link replies only under handler 8 and leaves the deep-link handler with no
        // reply.
        assertEquals(8, UnityHost.reply(8).getInt("handlerNum"));
        assertNull(UnityHost.reply(7));
    }

    @Test
    public void deepLinkOpensItsUrlInTheCommonWebView() throws Exception {
        // The url parameter is percent-encoded. The delegate receives the raw link, while the web
        // view shows the decoded address.
        String link = "nmravgl://open?url=https%3A%2F%2Fexample.org%2Fevent";
        UnityHost.call("intent", link);
        UnityHost.idle();

        assertEquals(link, UnityHost.reply(7).getString("uri"));
        assertEquals("https://example.org/event", UIViewTest.shownPage().toString());
    }

    @Test
    public void deepLinkWithoutUrlOpensNothing() throws Exception {
        UnityHost.call("intent", "nmravgl://open?page=event");
        UnityHost.idle();

        assertEquals("nmravgl://open?page=event", UnityHost.reply(7).getString("uri"));
        // With no url parameter no dialog opens, although the delegate still receives the link.
        assertNull(UnityHost.dialog());
    }

    @Test
    public void linkBeforeTheDelegateIsHandedOnWhenItIsSet() throws Exception {
        // With the deep-link delegate set to 0, the link is neither answered nor opened.
        UnityHost.call("NMGAppEventsUnity.nmg_appEvents_setDeepLinkDelegate", 0);
        String link = "nmravgl://openpage?url=https%3A%2F%2Fexample.org%2Fraid";
        UnityHost.call("intent", link);
        UnityHost.idle();
        assertNull(UnityHost.dialog());

        // Setting handler 9 delivers the held link to it and then opens its page.
        UnityHost.call("NMGAppEventsUnity.nmg_appEvents_setDeepLinkDelegate", 9);
        UnityHost.idle();
        assertEquals(link, UnityHost.reply(9).getString("uri"));
        assertEquals("https://example.org/raid", UIViewTest.shownPage().toString());
    }
}
