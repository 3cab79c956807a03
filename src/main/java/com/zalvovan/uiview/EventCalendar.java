package com.zalvovan.uiview;

import com.zalvovan.Result;
import com.zalvovan.core.HttpManager;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.uiview.common.WebPageKit;

import org.json.JSONObject;

/**
 * The event calendar page, and the count of the player's new events for its badge.
 */
public class EventCalendar extends WebPageKit {
    public static int EVENT_CALENDAR;

    private static final String VERSION = "1.0.0.4000";

    public interface BadgeCountCallback {
        void onResponse(Result result, int count);
    }

    private static class EventCalendarHolder {
        static final EventCalendar instance = new EventCalendar();
    }

    private EventCalendar() {
        super("EventCalendar", VERSION, "eventCalendarURL");
    }

    public static EventCalendar getInstance() {
        return EventCalendarHolder.instance;
    }

    /** Asks the game server for the signed-in player's count of new events (0 on failure). */
    public static void requestBadgeCount(final BadgeCountCallback callback) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (callback != null) {
                callback.onResponse(SessionImpl.notSigned(), 0);
            }
            return;
        }
        HttpManager.post("/eventcalendar/badge", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (callback != null) {
                    callback.onResponse(result, result.isSuccess() ? response.optInt("count") : 0);
                }
            }
        });
    }

    @Override
    public void setLocation(int top, int bottom) {
        super.setLocation(top, bottom);
        EVENT_CALENDAR = top;
    }

    /** The calendar page takes no view configuration. */
    @Override
    protected JSONObject getViewConfiguration() {
        return null;
    }
}
