/*
 * Drives the SDK the way a Unity game would, calling its exported functions by name through
 * UnityHost, and checks the dialogs it opens under Robolectric. Each test starts from a launched
 * host with a session created and signed in, and the host is shut down after each test. A call
 * that ends with a number uses it as a callback ID. UnityHost.reply of that number gives the JSON
 * answer once idle has run the posted work. Pages are checked through the URL last loaded into the
 * common web view, whose viewConfiguration query parameter carries the kit's settings as JSON.
 */
package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.zalvovan.Result;
import com.zalvovan.UIView;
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
        // Runs the work the sign-in posted, so each test begins signed in.
        UnityHost.idle();
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }

    /** The view of that resource name in the dialog on top. */
    static View view(String name) {
        // Resolves the ID from its resource name at run time and searches only the dialog on top.
        return UnityHost.dialog().findViewById(UnityHost.activity.getResources()
                .getIdentifier(name, "id", UnityHost.activity.getPackageName()));
    }

    /** The page the common web view shows. */
    static Uri shownPage() {
        // Reads the URL that Robolectric's shadow recorded for the web view's last load.
        return Uri.parse(shadowOf((WebView) view("nm_common_webview_webview")).getLastLoadedUrl());
    }

    @Test
    public void showsNoticePageOfLocationWithItsConfiguration() throws Exception {
        int intro = (Integer) UnityHost.call("NMGNoticeUnity.nmg_notice_get_intro");
        // The intro location must be 3 before it is shown with callback ID 5.
        assertEquals(3, intro);
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", intro, 5);
        UnityHost.idle();

        assertEquals(0, UnityHost.reply(5).getInt("uiviewState"));
        Uri page = shownPage();
        // Dropping the query leaves exactly the address the session holds under noticeIntroURL.
        assertEquals(SessionImpl.getInstance().getUrl("noticeIntroURL"), page.buildUpon().clearQuery().build().toString());
        JSONObject configuration = new JSONObject(page.getQueryParameter("viewConfiguration"));
        // No notice configuration is set in this test, so this true comes from what the notice kit
        // uses without one.
        assertTrue(configuration.getBoolean("useFloatingBackButton"));
    }

    @Test
    public void pageDialogFollowsItsKitsConfiguration() throws Exception {
        Notice.setViewConfiguration(new NoticeViewConfiguration.Builder().setUseTitleBar(false).setStrokeColor("#11AA22").build());
        CustomerSupport.setViewConfiguration(new CustomerSupportViewConfiguration.Builder().setUseTitleBar(true).setStrokeColor("#2233CC").build());
        // Locations and colours pair by index: the notice intro expects #11AA22 with no title bar,
        // and customer support home expects #2233CC with one.
        int[] locations = {Notice.INTRO, CustomerSupport.HOME};
        String[] strokeColors = {"#11AA22", "#2233CC"};
        for (int i = 0; i < locations.length; i++) {
            UIView.show(locations[i], null);
            UnityHost.idle();

            assertEquals(Color.parseColor(strokeColors[i]), ((ColorDrawable) view("nm_common_webview_stroke_view").getBackground()).getColor());
            // isShown is true only when the title and all its ancestors are visible, so it follows
            // each kit's useTitleBar.
            assertEquals(locations[i] == CustomerSupport.HOME, view("nm_common_webview_title").isShown());
        }
    }

    @Test
    public void unknownLocationFails() throws Exception {
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", 99, 5);
        UnityHost.idle();

        // Location 99 matches no kit, and its reply carries state 2 instead of the 0 a shown page
        // gives.
        assertEquals(2, UnityHost.reply(5).getInt("uiviewState"));
    }

    @Test
    public void setViewConfigurationGoesToTheNextPage() throws Exception {
        // The defaults come back as JSON text. Two fields are changed, and the whole object is set
        // again through the Unity-facing call.
        JSONObject configuration = new JSONObject(UnityHost.call("NMGReviewUnity.nmg_review_getDefaultValue").toString());
        configuration.put("useTitleBar", false).put("strokeColor", "#123456");
        UnityHost.call("NMGReviewUnity.nmg_review_setViewConfiguration", configuration.toString());
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", GameReview.GAME_REVIEW, 5);
        UnityHost.idle();

        JSONObject shown = new JSONObject(shownPage().getQueryParameter("viewConfiguration"));
        assertEquals(false, shown.getBoolean("useTitleBar"));
        assertEquals("#123456", shown.getString("strokeColor"));

        // No configuration at all gives each kit its fallbacks.
        UnityHost.call("NMGNoticeUnity.nmg_notice_setViewConfiguration", (Object) null);
        UnityHost.call("NMGCustomerSupportUnity.nmg_cs_setViewConfiguration", (Object) null);
        UnityHost.call("NMGReviewUnity.nmg_review_setViewConfiguration", (Object) null);
        UnityHost.call("NMGUIViewUnity.nmg_uiview_show", GameReview.GAME_REVIEW, 6);
        UnityHost.idle();
        // With the review configuration cleared, the stroke colour falls back to #FFCC00.
        assertEquals("#FFCC00", new JSONObject(shownPage().getQueryParameter("viewConfiguration")).getString("strokeColor"));
    }

    @Test
    public void badgeCountIsTheServersCountOfNewEvents() throws Exception {
        UnityHost.call("NMGEventCalendarUnity.nmg_eventCalendar_requestBadgeCount", 9);
        UnityHost.idle();

        JSONObject reply = UnityHost.reply(9);
        assertEquals(0, reply.getJSONObject("result").getInt("code"));
        // A result code of 0 comes with the count at the reply's top level, beside result.
        assertEquals(2, reply.getInt("count"));
    }

    @Test
    public void badgeCountNeedsASignedInSession() throws Exception {
        // Creating the session again leaves it not signed in. The reply is read without idle, so
        // the refusal must come back within the call itself.
        UnityHost.call("NMGSessionUnity.nmg_session_createSession", "Game");
        UnityHost.call("NMGEventCalendarUnity.nmg_eventCalendar_requestBadgeCount", 10);

        assertEquals(Result.NOT_SIGNED, UnityHost.reply(10).getJSONObject("result").getInt("code"));
    }
}
