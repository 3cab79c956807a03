/*
 * Stand-in for the Zalvovan game-platform server (sign-in, channels, one-time passwords, push,
 * logs, EveryZalvovan, event calendar). A plain HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) that keeps what it is sent in memory and answers from it; data only a
 * real service would have comes from its seed file (gameserver-seed.json, or the file named by the
 * system property gameserver.seed).
 */
package com.zalvovan.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    /** One route: the request's JSON body in, the answer out ({"code": 0, ...} on success). */
    public interface Route {
        JSONObject handle(JSONObject request, String remoteAddress) throws Exception;
    }

    /** Thrown by a route to answer with a code and message (and any extra fields). */
    public static class Failure extends Exception {
        final JSONObject answer;

        public Failure(int code, String message) {
            this(error(code, message));
        }

        public Failure(JSONObject answer) {
            super(answer.optString("message"));
            this.answer = answer;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final JSONObject seed;

    public final SessionRoutes session;
    public final PushRoutes push;
    public final LogRoutes log;
    public final SocialRoutes social;
    public final ViewRoutes view;

    private GameServer(int port) throws Exception {
        seed = readSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        session = new SessionRoutes(this);
        push = new PushRoutes(this);
        log = new LogRoutes(this);
        social = new SocialRoutes(this);
        view = new ViewRoutes(this);
    }

    /** Starts a server on the loopback port (0: a free one). */
    public static GameServer start(int port) throws Exception {
        GameServer gameServer = new GameServer(port);
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The seed's section of that name (an empty object when missing). */
    public JSONObject seed(String name) {
        JSONObject section = seed.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /** Prints what the server keeps, as the start shows it. */
    public static void print(String line) {
        System.out.println("server: " + line);
    }

    public static JSONObject ok() {
        return error(0, "Success");
    }

    public static JSONObject error(int code, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static JSONObject readSeed() throws Exception {
        String path = System.getProperty("gameserver.seed");
        try (InputStream in = path != null ? new FileInputStream(path)
                : GameServer.class.getResourceAsStream("/gameserver-seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void dispatch(HttpExchange exchange) {
        JSONObject answer;
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                answer = error(404, "No route " + exchange.getRequestURI().getPath());
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(body);
                String text = body.toString("UTF-8");
                JSONObject request = new JSONObject(text.isEmpty() ? "{}" : text);
                synchronized (this) {
                    answer = route.handle(request, exchange.getRemoteAddress().getAddress().getHostAddress());
                }
            }
        } catch (Failure failure) {
            answer = failure.answer;
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        try {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            // The client is gone (or the server stopping): nothing left to answer.
        } finally {
            exchange.close();
        }
    }
}
