/*
 * Part of the game-server stand-in (see GameServer): the game logs the SDK sends, kept in memory
 * in the order they came and printed. A log names its player when one is signed in (then the game
 * token must match); logs sent before sign-in are kept without one.
 */
package com.zalvovan.gameserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogRoutes {
    static final int NO_LOG_ID = 400;

    private final GameServer server;
    private final List<JSONObject> gameLogs = new ArrayList<JSONObject>();

    LogRoutes(GameServer server) {
        this.server = server;
        server.route("/log/game", (request, remote) -> gameLog(request));
    }

    /** The game logs kept so far, oldest first: logId, detailId, pcSeq, logData, common, gameCode, zone, playerId. */
    public synchronized List<JSONObject> gameLogs() {
        return new ArrayList<JSONObject>(gameLogs);
    }

    private synchronized JSONObject gameLog(JSONObject request) throws Exception {
        if (!request.has("logId")) {
            throw new GameServer.Failure(NO_LOG_ID, "No log ID");
        }
        String player = request.isNull("playerId") || request.optString("playerId").isEmpty()
                ? null : server.session.player(request);
        JSONObject log = new JSONObject()
                .put("logId", request.getInt("logId"))
                .put("detailId", request.optInt("detailId"))
                .put("pcSeq", request.opt("pcSeq"))
                .put("logData", request.opt("logData"))
                .put("common", request.opt("common"))
                .put("gameCode", request.optString("gameCode"))
                .put("zone", request.optString("zone"))
                .put("playerId", player == null ? JSONObject.NULL : player);
        gameLogs.add(log);
        GameServer.print("game log " + log.getInt("logId") + "/" + log.getInt("detailId") + " of "
                + log.getString("gameCode") + " from " + (player == null ? "no player" : player)
                + ": data " + log.opt("logData") + ", common " + log.opt("common"));
        return GameServer.ok();
    }
}
