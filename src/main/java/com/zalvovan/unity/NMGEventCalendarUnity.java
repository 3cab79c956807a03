/*
 * Static entry points expose the event calendar's location constant and its badge-count request. A
 * nonzero handler number turns the asynchronous reply into one message holding that number, the
 * result and the "count" value.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.uiview.EventCalendar;

public class NMGEventCalendarUnity {

    public static final String VERSION = "1.0.0.4000";

    private static final String TAG = NMGEventCalendarUnity.class.getSimpleName();

    public static int nmg_eventCalendar_getLocation() {
        return EventCalendar.EVENT_CALENDAR;
    }

    public static void nmg_eventCalendar_requestBadgeCount(final int handlerNum) {
        Log.i(TAG, "nmg_eventCalendar_requestBadgeCount");
        
        // Handler 0 passes a null callback, so the count is requested but nothing is reported
        // back.
        if (handlerNum == 0) {
            EventCalendar.requestBadgeCount(null);
        } else {
            EventCalendar.requestBadgeCount(new EventCalendar.BadgeCountCallback() {
                @Override
                public void onResponse(Result result, int count) {
                    NMGMessage mesg = new NMGMessage(handlerNum, result);
                    mesg.put("count", count);
                    NMGUnityPlayer.sendMessage(mesg);
                }
            });
        }
    }
    
}
