/*
 * Part of the game-server stand-in (see GameServer): the event calendar. Its events come from the
 * seed's "eventCalendar" section: each with an id, a title and its first and last day
 * (yyyy-MM-dd).
 */
package com.zalvovan.gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

public class ViewRoutes {
    private final GameServer server;

    ViewRoutes(GameServer server) {
        this.server = server;
        server.route("/eventcalendar/badge", (request, remote) -> badge(request));
    }

    /** The signed-in player's count of new events: those running today. */
    private JSONObject badge(JSONObject request) throws Exception {
        String playerId = server.session.player(request);
        LocalDate today = LocalDate.now();
        JSONArray events = server.seed("eventCalendar").optJSONArray("events");
        int count = 0;
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (!today.isBefore(LocalDate.parse(event.getString("start")))
                    && !today.isAfter(LocalDate.parse(event.getString("end")))) {
                count++;
            }
        }
        GameServer.print("event calendar: " + count + " new events for " + playerId);
        return GameServer.ok().put("count", count);
    }
}
