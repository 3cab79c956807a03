package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.zalvovan.core.SessionImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.UnityHost;

/** Views by location, their configuration and the event calendar's badge. */
@RunWith(RobolectricTestRunner.class)
public class UIViewTest {
    @Before
    public void signIn() throws Exception {
        UnityHost.launch();
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
        UnityHost.call("NMGSessionUnity.nmg_session_signIn", 1);
        UnityHost.idle();
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }

    /** The page the common web view shows. */
    static Uri shownPage() {
        WebView webView = UnityHost.dialog().findViewById(UnityHost.activity.getResources()
                .getIdentifier("nm_common_webview_webview", "id", UnityHost.activity.getPackageName()));
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsNoticePageOfLocationWithItsConfiguration() throws Exception {
        int intro = (Integer) UnityHost.call("NMGNoticeUnity.nmg_notice_get_intro");
        assertEquals(3, intro);
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", intro, 5);
        UnityHost.idle();

        assertEquals(0, UnityHost.reply(5).getInt("uiviewState"));
        Uri page = shownPage();
        assertEquals(SessionImpl.getInstance().getUrl("noticeIntroURL"), page.buildUpon().clearQuery().build().toString());
        JSONObject configuration = new JSONObject(page.getQueryParameter("viewConfiguration"));
        assertTrue(configuration.getBoolean("useFloatingBackButton"));
    }

    @Test
    public void unknownLocationFails() throws Exception {
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", 99, 5);
        UnityHost.idle();

        assertEquals(2, UnityHost.reply(5).getInt("uiviewState"));
    }

    @Test
    public void setViewConfigurationGoesToTheNextPage() throws Exception {
        JSONObject configuration = new JSONObject(UnityHost.call("NMGReviewUnity.nmg_review_getDefaultValue").toString());
        configuration.put("useTitleBar", false).put("strokeColor", "#123456");
        UnityHost.call("NMGReviewUnity.nmg_review_setViewConfiguration", configuration.toString());
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", GameReview.GAME_REVIEW, 5);
        UnityHost.idle();

        JSONObject shown = new JSONObject(shownPage().getQueryParameter("viewConfiguration"));
        assertEquals(false, shown.getBoolean("useTitleBar"));
        assertEquals("#123456", shown.getString("strokeColor"));
    }

    @Test
    public void badgeCountIsTheServersCountOfNewEvents() throws Exception {
        UnityHost.call("NMGEventCalendarUnity.nmg_eventCalendar_requestBadgeCount", 9);
        UnityHost.idle();

        JSONObject reply = UnityHost.reply(9);
        assertEquals(0, reply.getJSONObject("result").getInt("code"));
        assertEquals(2, reply.getInt("count"));
    }
}
