/*
 * Part of the game-server stand-in (see GameServer): EveryZalvovan sign-in, profiles and friends,
 * and which players the channels' IDs are linked to. The members (profile fields and their
 * friends' IDs) come from the seed's "everyZalvovan" section; who is signed in lives in memory.
 */
package com.zalvovan.gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SocialRoutes {
    static final String EVERY_ZALVOVAN = "EveryZalvovan";

    private final GameServer server;
    /** Player ID to the EveryZalvovan member signed in on its device. */
    private final Map<String, String> signedIn = new HashMap<String, String>();

    SocialRoutes(GameServer server) {
        this.server = server;
        server.route("/everyzalvovan/signin", (request, remote) -> signIn(request));
        server.route("/everyzalvovan/signout", (request, remote) -> signOut(request));
        server.route("/everyzalvovan/profile", (request, remote) -> profile(request));
        server.route("/everyzalvovan/friends", (request, remote) -> friends(request));
        server.route("/social/players", (request, remote) -> players(request));
    }

    private JSONObject member(String cn) {
        JSONArray members = server.seed("everyZalvovan").optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optJSONObject(i).optString("cn").equals(cn)) {
                return members.optJSONObject(i);
            }
        }
        return null;
    }

    /** The member's profile fields, without its friends. */
    private static JSONObject profileOf(JSONObject member) throws Exception {
        JSONObject profile = new JSONObject(member.toString());
        profile.remove("friends");
        return profile;
    }

    /**
     * Signs in the member linked to the player, else the first member that no other player is
     * linked to or signed in as.
     */
    private JSONObject signIn(JSONObject request) throws Exception {
        String player = server.session.player(request);
        String cn = server.session.channelsOf(player).get(EVERY_ZALVOVAN);
        JSONArray members = server.seed("everyZalvovan").optJSONArray("members");
        for (int i = 0; cn == null && members != null && i < members.length(); i++) {
            String candidate = members.optJSONObject(i).optString("cn");
            if (server.session.playerOfChannel(EVERY_ZALVOVAN, candidate) == null && !signedIn.containsValue(candidate)) {
                cn = candidate;
            }
        }
        if (cn == null || member(cn) == null) {
            throw new GameServer.Failure(SessionRoutes.NOT_FOUND, "No EveryZalvovan member to sign in");
        }
        signedIn.put(player, cn);
        GameServer.print("EveryZalvovan " + cn + " signed in on " + player);
        return GameServer.ok().put("profile", profileOf(member(cn)));
    }

    private JSONObject signOut(JSONObject request) throws Exception {
        signedIn.remove(server.session.player(request));
        return GameServer.ok();
    }

    private JSONObject signedInMember(JSONObject request) throws Exception {
        String cn = signedIn.get(server.session.player(request));
        if (cn == null) {
            throw new GameServer.Failure(SessionRoutes.UNAUTHORIZED, "Not signed in to EveryZalvovan");
        }
        return member(cn);
    }

    private JSONObject profile(JSONObject request) throws Exception {
        return GameServer.ok().put("profile", profileOf(signedInMember(request)));
    }

    /** The member's friends: those linked to a player, with its ID, and the rest. */
    private JSONObject friends(JSONObject request) throws Exception {
        JSONArray friends = signedInMember(request).optJSONArray("friends");
        JSONArray app = new JSONArray();
        JSONArray nonApp = new JSONArray();
        for (int i = 0; friends != null && i < friends.length(); i++) {
            JSONObject friend = member(friends.getString(i));
            if (friend == null) {
                continue;
            }
            String player = server.session.playerOfChannel(EVERY_ZALVOVAN, friend.getString("cn"));
            if (player != null) {
                app.put(profileOf(friend).put("playerId", player));
            } else {
                nonApp.put(profileOf(friend));
            }
        }
        return GameServer.ok().put("appFriends", app).put("nonAppFriends", nonApp);
    }

    /** The players the channel's IDs are linked to: channel ID to player ID. */
    private JSONObject players(JSONObject request) throws Exception {
        server.session.player(request);
        String channel = request.getString("channel");
        JSONArray ids = request.optJSONArray("channelIds");
        JSONObject players = new JSONObject();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String player = server.session.playerOfChannel(channel, ids.getString(i));
            if (player != null) {
                players.put(ids.getString(i), player);
            }
        }
        return GameServer.ok().put("players", players);
    }
}
