/*
 * Part of the game-server stand-in (see GameServer): the URL map, sign-in, channel links and
 * one-time passwords. Players, tokens, keys, links and OTPs live in memory.
 */
package com.zalvovan.gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionRoutes {
    static final int UNAUTHORIZED = 401;
    static final int NOT_FOUND = 404;
    static final int CHANNEL_CONNECTED_TO_OTHER = 409;
    static final int OTP_RESTRICTED = 429;
    static final int OTP_MAX_FAILURES = 5;
    static final long OTP_RESTRICT_MILLIS = 5 * 60 * 1000L;


    /** One player of a game. */
    static class Player {
        String id;
        String gameCode;
        String token;
        String joinedCountryCode;
        JSONObject cipher;
        final Map<String, String> channels = new LinkedHashMap<String, String>();
        final List<JSONObject> otpHistory = new ArrayList<JSONObject>();
        int otpFailCount;
        long otpRetryAt;
    }

    private static class Otp {
        String playerId;
        long expiresAt;
    }

    private final GameServer server;
    /** Tokens, keys and one-time passwords; the seed's randomSeed makes them the same on every run. */
    private final Random random;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, Otp> otps = new HashMap<String, Otp>();
    private int nextPlayer = 1;

    SessionRoutes(GameServer server) {
        this.server = server;
        JSONObject seed = server.seed("session");
        random = seed.has("randomSeed") ? new Random(seed.optLong("randomSeed")) : new SecureRandom();
        server.route("/session/initialize", (request, remote) -> initialize(request));
        server.route("/session/signin", this::signIn);
        server.route("/session/channel/connect", (request, remote) -> connect(request));
        server.route("/session/channel/select", this::select);
        server.route("/session/channel/disconnect", (request, remote) -> disconnect(request));
        server.route("/session/otp/issue", (request, remote) -> issueOtp(request));
        server.route("/session/otp/info", (request, remote) -> otpInfo(request));
        server.route("/session/otp/copy", this::copyWithOtp);
    }

    /** The signed-in player of a request: its player ID with a matching game token. */
    public String player(JSONObject request) throws GameServer.Failure {
        Player player = players.get(request.optString("playerId"));
        if (player == null || !player.token.equals(request.optString("gameToken"))) {
            throw new GameServer.Failure(UNAUTHORIZED, "Not signed in");
        }
        return player.id;
    }

    /** The player a channel ID is linked to, or null. */
    public String playerOfChannel(String channel, String channelId) {
        for (Player player : players.values()) {
            if (channelId != null && channelId.equals(player.channels.get(channel))) {
                return player.id;
            }
        }
        return null;
    }

    /** The channels linked to the player: channel name to channel ID. */
    public Map<String, String> channelsOf(String playerId) {
        Player player = players.get(playerId);
        return player == null ? new HashMap<String, String>() : player.channels;
    }

    private JSONObject initialize(JSONObject request) throws Exception {
        JSONObject urls = new JSONObject();
        JSONObject seeded = server.seed("urls");
        Iterator<String> keys = seeded.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            urls.put(key, seeded.getString(key).replace("${server}", server.getUrl()));
        }
        return GameServer.ok().put("urls", urls).put("countryCode", server.seed("session").optString("countryCode", "KR"));
    }

    private JSONObject signIn(JSONObject request, String remote) throws Exception {
        String gameCode = request.optString("gameCode");
        String deviceId = request.optString("deviceId", null);
        Player player = players.get(request.optString("playerId"));
        if (deviceId != null && devices.containsKey(deviceId)) {
            player = players.get(devices.get(deviceId));
        }
        if (player == null || !player.gameCode.equals(gameCode)) {
            player = new Player();
            player.id = String.format("%s%08d", gameCode.toUpperCase(), nextPlayer++);
            player.gameCode = gameCode;
            player.joinedCountryCode = server.seed("session").optString("countryCode", "KR");
            players.put(player.id, player);
            GameServer.print("new player " + player.id);
        }
        if (deviceId != null) {
            devices.put(deviceId, player.id);
        }
        return signedIn(player, remote);
    }

    /** A new token and keys for the player, with everything the client keeps of it. */
    private JSONObject signedIn(Player player, String remote) throws Exception {
        JSONObject session = server.seed("session");
        player.token = hex(16);
        player.cipher = new JSONObject().put("rc4Key", hex(5)).put("aesKey", hex(16)).put("aesIv", hex(16));
        JSONObject cookies = new JSONObject()
                .put("SecureToken", player.token)
                .put("NM_SecureToken", player.token)
                .put("PlayerID", player.id)
                .put("GameCode", player.gameCode);
        return GameServer.ok()
                .put("playerId", player.id)
                .put("gameToken", player.token)
                .put("countryCode", session.optString("countryCode", "KR"))
                .put("joinedCountryCode", player.joinedCountryCode)
                .put("ipAddress", remote)
                .put("region", session.optString("region", "KOR"))
                .put("cipher", player.cipher)
                .put("cookies", cookies)
                .put("channels", new JSONObject(player.channels));
    }

    private JSONObject connect(JSONObject request) throws Exception {
        Player player = players.get(player(request));
        String channel = request.getString("channel");
        String channelId = request.getString("channelId");
        String linked = playerOfChannel(channel, channelId);
        if (linked != null && !linked.equals(player.id)) {
            throw new GameServer.Failure(GameServer.error(CHANNEL_CONNECTED_TO_OTHER, "Channel is connected to another player")
                    .put("connectedPlayerId", linked)
                    .put("region", server.seed("session").optString("region", "KOR")));
        }
        player.channels.put(channel, channelId);
        GameServer.print(channel + " " + channelId + " linked to " + player.id);
        return GameServer.ok();
    }

    private JSONObject select(JSONObject request, String remote) throws Exception {
        Player player = players.get(player(request));
        String channel = request.getString("channel");
        String channelId = request.getString("channelId");
        String linked = playerOfChannel(channel, channelId);
        if ("load".equals(request.optString("type"))) {
            Player target = players.get(request.optString("targetPlayerId"));
            if (target == null || !target.id.equals(linked)) {
                throw new GameServer.Failure(NOT_FOUND, "The channel is not linked to that player");
            }
            return signedIn(target, remote);
        }
        if (linked != null) {
            players.get(linked).channels.remove(channel);
        }
        player.channels.put(channel, channelId);
        GameServer.print(channel + " " + channelId + " moved to " + player.id);
        return GameServer.ok();
    }

    private JSONObject disconnect(JSONObject request) throws Exception {
        Player player = players.get(player(request));
        player.channels.remove(request.getString("channel"));
        return GameServer.ok();
    }

    private JSONObject issueOtp(JSONObject request) throws Exception {
        Player player = players.get(player(request));
        int length = Math.max(1, request.optInt("otpLength", 8));
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(random.nextInt(10));
        }
        Otp otp = new Otp();
        otp.playerId = player.id;
        otp.expiresAt = System.currentTimeMillis() + request.optInt("otpLifeCycle", 600) * 1000L;
        otps.put(text.toString(), otp);
        long since = System.currentTimeMillis() - request.optInt("otpHistoryPeriod", 30) * 86400000L;
        return GameServer.ok().put("otp", text.toString()).put("history", history(player, since));
    }

    private static JSONArray history(Player player, long since) {
        JSONArray history = new JSONArray();
        for (JSONObject entry : player.otpHistory) {
            if (entry.optLong("time") >= since) {
                history.put(entry);
            }
        }
        return history;
    }

    /**
     * The OTP's player when it is valid; a wrong one counts a failure for the asking player, and
     * past OTP_MAX_FAILURES it is refused until the retry time.
     */
    private Player checkOtp(Player asking, String text) throws Exception {
        long now = System.currentTimeMillis();
        Otp otp = otps.get(text);
        if (asking.otpRetryAt > now || otp == null || otp.expiresAt < now) {
            if (asking.otpRetryAt <= now) {
                asking.otpFailCount++;
                if (asking.otpFailCount >= OTP_MAX_FAILURES) {
                    asking.otpRetryAt = now + OTP_RESTRICT_MILLIS;
                }
            }
            JSONObject restrict = new JSONObject().put("failCount", asking.otpFailCount)
                    .put("retryDateTime", asking.otpRetryAt > now ? date(asking.otpRetryAt) : JSONObject.NULL);
            int code = asking.otpRetryAt > now ? OTP_RESTRICTED : NOT_FOUND;
            throw new GameServer.Failure(GameServer.error(code, "Invalid one-time password").put("restrictOTPInput", restrict));
        }
        asking.otpFailCount = 0;
        return players.get(otp.playerId);
    }

    private JSONObject otpInfo(JSONObject request) throws Exception {
        Player asking = players.get(player(request));
        String text = request.optString("otp");
        Player owner = checkOtp(asking, text);
        JSONObject info = new JSONObject().put("otp", text).put("playerId", owner.id)
                .put("region", server.seed("session").optString("region", "KOR"))
                .put("history", history(owner, 0));
        return GameServer.ok().put("otpInfo", info);
    }

    private JSONObject copyWithOtp(JSONObject request, String remote) throws Exception {
        Player asking = players.get(player(request));
        String text = request.optString("otp");
        Player owner = checkOtp(asking, text);
        otps.remove(text);
        long now = System.currentTimeMillis();
        owner.otpHistory.add(new JSONObject().put("gameCode", asking.gameCode).put("playerId", asking.id)
                .put("creationDate", date(now)).put("time", now));
        GameServer.print("player " + owner.id + " copied to the device of " + asking.id);
        return signedIn(owner, remote);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
