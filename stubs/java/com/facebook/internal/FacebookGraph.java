/*
 * Stand-in for Facebook's graph service (a sign-in service: not rebuilt): not the real library.
 * The accounts (each with its friends' IDs) and the app requests they have received come from the
 * seed file facebook-seed.json (or the file named by the system property facebook.seed), read
 * once; the requests sent, the requests deleted and the posts and photos are kept in memory. It
 * serves "me", "me/friends", "me/apprequests", "me/feed" and "me/photos" (GET; POST for the last
 * two) and DELETE of a request ID.
 */
package com.facebook.internal;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FacebookGraph {
    private static JSONObject seed;
    private static final List<JSONObject> requests = new ArrayList<JSONObject>();
    /** "userId/feed" and "userId/photos" to what was posted there. */
    private static final Map<String, JSONArray> posts = new HashMap<String, JSONArray>();
    private static int nextId = 1;

    private FacebookGraph() {
    }

    private static JSONObject seed() {
        if (seed == null) {
            String path = System.getProperty("facebook.seed");
            try (InputStream in = path != null ? new FileInputStream(path)
                    : FacebookGraph.class.getResourceAsStream("/facebook-seed.json")) {
                seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONArray seeded = seed.optJSONArray("apprequests");
                for (int i = 0; seeded != null && i < seeded.length(); i++) {
                    JSONObject request = seeded.getJSONObject(i);
                    requests.add(request(request.getString("id"), request.getString("from"), request.getString("to"), request.optString("message"), null));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable Facebook seed", e);
            }
        }
        return seed;
    }

    /** The seed's account with that ID (null: the first), or null. */
    public static synchronized JSONObject account(String id) {
        JSONArray accounts = seed().optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject candidate = accounts.optJSONObject(i);
            if (id == null || id.equals(candidate.optString("id"))) {
                return candidate;
            }
        }
        return null;
    }

    private static JSONObject user(String id) throws JSONException {
        JSONObject account = account(id);
        return new JSONObject().put("id", id).put("name", account == null ? "" : account.optString("name"));
    }

    private static JSONObject request(String id, String from, String to, String message, String title) throws JSONException {
        return new JSONObject().put("id", id).put("from", user(from)).put("to", user(to))
                .put("message", message).put("title", title == null ? JSONObject.NULL : title);
    }

    /** Sends the request to each of the sender's friends and answers its ID and recipients. */
    public static synchronized JSONObject sendRequests(String from, String message, String title) {
        try {
            List<String> to = new ArrayList<String>();
            JSONArray friends = account(from).optJSONArray("friends");
            for (int i = 0; friends != null && i < friends.length(); i++) {
                to.add(friends.getString(i));
            }
            String id = "req-sent-" + nextId++;
            for (String recipient : to) {
                requests.add(request(id + "-" + recipient, from, recipient, message, title));
            }
            System.out.println("facebook: request " + id + " from " + from + " to " + to + ": " + message);
            return new JSONObject().put("request", id).put("to", new JSONArray(to));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers one graph request of the token's user. */
    public static synchronized GraphResponse serve(AccessToken token, String path, HttpMethod method, Bundle parameters) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // Only the user ID is compared with the current token's, and the token string itself is
        // never checked, unlike the real graph, which rejects an unknown or expired token with
        // code 190.
        if (token == null || current == null || !current.getUserId().equals(token.getUserId())) {
            return error(190, "An active access token must be used");
        }
        String me = token.getUserId();
        seed();
        try {
            if (method == HttpMethod.GET && "me".equals(path)) {
                return new GraphResponse(user(me), null);
            }
            if (method == HttpMethod.GET && "me/friends".equals(path)) {
                JSONArray data = new JSONArray();
                JSONArray friends = account(me).optJSONArray("friends");
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    data.put(user(friends.getString(i)));
                }
                return data(data);
            }
            if (method == HttpMethod.GET && "me/apprequests".equals(path)) {
                JSONArray data = new JSONArray();
                for (JSONObject request : requests) {
                    if (me.equals(request.getJSONObject("to").getString("id"))) {
                        data.put(request);
                    }
                }
                return data(data);
            }
            if (method == HttpMethod.DELETE) {
                for (JSONObject request : requests) {
                    if (request.getString("id").equals(path) && me.equals(request.getJSONObject("to").getString("id"))) {
                        requests.remove(request);
                        System.out.println("facebook: request " + path + " to " + me + " deleted");
                        return new GraphResponse(new JSONObject().put("success", true), null);
                    }
                }
                return error(100, "Unsupported delete request: " + path);
            }
            if ("me/feed".equals(path) || "me/photos".equals(path)) {
                String key = me + path.substring(2);
                if (!posts.containsKey(key)) {
                    posts.put(key, new JSONArray());
                }
                if (method == HttpMethod.GET) {
                    return data(posts.get(key));
                }
                return post(key, parameters);
            }
        } catch (JSONException e) {
            return error(1, String.valueOf(e));
        }
        return error(2500, "Unknown path components: /" + path);
    }

    /** Keeps the post's fields (a photo: its size and caption) and answers its ID. */
    private static GraphResponse post(String key, Bundle parameters) throws JSONException {
        JSONObject post = new JSONObject().put("id", "post-" + nextId++);
        for (String name : parameters.keySet()) {
            Object value = parameters.get(name);
            // Only the bitmap's width and height are kept, whereas the real service uploads the
            // image itself.
            if (value instanceof Bitmap) {
                post.put("width", ((Bitmap) value).getWidth()).put("height", ((Bitmap) value).getHeight());
            } else {
                post.put(name, String.valueOf(value));
            }
        }
        if (key.endsWith("/photos") && !post.has("width")) {
            return error(324, "Requires upload file");
        }
        posts.get(key).put(post);
        System.out.println("facebook: " + key + " " + post);
        return new GraphResponse(new JSONObject().put("id", post.getString("id")), null);
    }

    private static GraphResponse data(JSONArray data) throws JSONException {
        return new GraphResponse(new JSONObject().put("data", data), null);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
