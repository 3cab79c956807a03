/*
 * Part of the game-server stand-in (see GameServer): pushes sent to players, and each player's push
 * permissions, for the game and per world. All live in memory.
 */
package com.zalvovan.gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushRoutes {
    static final int NO_PLAYERS = 400;

    private static final String[] KINDS = {"notice", "game", "nightNotice"};

    private final GameServer server;
    /** Game code and player ID to the pushes that player was sent. */
    private final Map<String, List<JSONObject>> sent = new HashMap<String, List<JSONObject>>();
    private final Map<String, JSONObject> allows = new HashMap<String, JSONObject>();
    private final Map<String, Map<String, JSONObject>> worldAllows = new HashMap<String, Map<String, JSONObject>>();

    PushRoutes(GameServer server) {
        this.server = server;
        server.route("/push/send", (request, remote) -> send(request));
        server.route("/push/allow/set", (request, remote) -> setAllow(request));
        server.route("/push/allow/get", (request, remote) -> getAllow(request));
        server.route("/push/worlds/allow/set", (request, remote) -> setWorldsAllow(request));
        server.route("/push/worlds/allow/get", (request, remote) -> getWorldsAllow(request));
    }

    /** The pushes the player of the game was sent, oldest first. */
    public List<JSONObject> sentTo(String gameCode, String playerId) {
        List<JSONObject> pushes = sent.get(gameCode + "/" + playerId);
        return pushes == null ? new ArrayList<JSONObject>() : pushes;
    }

    private JSONObject send(JSONObject request) throws Exception {
        String from = server.session.player(request);
        JSONArray playerIds = request.optJSONArray("playerIds");
        if (playerIds == null || playerIds.length() == 0) {
            throw new GameServer.Failure(NO_PLAYERS, "No players to send to");
        }
        String gameCode = request.optString("gameCode");
        for (int i = 0; i < playerIds.length(); i++) {
            String to = playerIds.getString(i);
            JSONObject push = new JSONObject().put("from", from).put("message", request.optString("message"));
            if (request.has("notificationId")) {
                push.put("notificationId", request.getInt("notificationId"));
            }
            sent.computeIfAbsent(gameCode + "/" + to, key -> new ArrayList<JSONObject>()).add(push);
            GameServer.print("push to " + to + " from " + from + ": " + push.getString("message")
                    + (push.has("notificationId") ? " (notification " + push.getInt("notificationId") + ")" : ""));
        }
        return GameServer.ok();
    }

    private JSONObject setAllow(JSONObject request) throws Exception {
        String player = server.session.player(request);
        JSONObject allow = allowOf(request);
        allows.put(player, allow);
        GameServer.print("push allowed for " + player + ": " + allow);
        return GameServer.ok();
    }

    private JSONObject getAllow(JSONObject request) throws Exception {
        JSONObject allow = allows.get(server.session.player(request));
        JSONObject answer = GameServer.ok();
        for (String kind : KINDS) {
            answer.put(kind, allow == null ? "NONE" : allow.getString(kind));
        }
        return answer;
    }

    private JSONObject setWorldsAllow(JSONObject request) throws Exception {
        String player = server.session.player(request);
        Map<String, JSONObject> worlds = worldAllows.computeIfAbsent(player, key -> new LinkedHashMap<String, JSONObject>());
        JSONArray list = request.optJSONArray("worlds");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject world = list.getJSONObject(i);
            JSONObject allow = allowOf(world).put("worldId", world.getString("worldId"));
            worlds.put(world.getString("worldId"), allow);
            GameServer.print("push allowed for " + player + " in world " + world.getString("worldId") + ": " + allowOf(world));
        }
        return GameServer.ok();
    }

    private JSONObject getWorldsAllow(JSONObject request) throws Exception {
        Map<String, JSONObject> worlds = worldAllows.get(server.session.player(request));
        JSONArray list = new JSONArray();
        if (worlds != null) {
            for (JSONObject world : worlds.values()) {
                list.put(world);
            }
        }
        return GameServer.ok().put("worlds", list);
    }

    /** The three permissions of the request: NONE, ON or OFF each (NONE when missing). */
    private static JSONObject allowOf(JSONObject request) throws Exception {
        JSONObject allow = new JSONObject();
        for (String kind : KINDS) {
            String value = request.optString(kind, "NONE");
            allow.put(kind, value.equals("ON") || value.equals("OFF") ? value : "NONE");
        }
        return allow;
    }
}
