/*
 * Wraps the Facebook SDK as the game's IChannel: connect logs in with the read permissions and
 * disconnect logs out, while the static methods act on the graph as whichever user is logged in at
 * the time. Every graph call goes through graph, which reads the SDK's current access token, fails
 * at once with NOT_AUTHENTICATED when there is none, and otherwise runs the request asynchronously
 * and turns the SDK's error or JSON body into a Result. Friends and inviters pass their users
 * through toProfiles, which asks EveryZalvovan for the player IDs linked to their Facebook IDs
 * before the listener is answered. Most public calls skip a null listener.
 */
package com.zalvovan;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.facebook.FacebookDataManager;
import com.zalvovan.plugin.IChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Facebook kit: logs in through the Facebook SDK and reads and writes the user's graph:
 * profile, friends who play, game requests, photos and status updates.
 */
public class Facebook implements IChannel {
    private static final String TAG = Facebook.class.getSimpleName();
    public static final String CHANNEL_NAME = "Facebook";
    /**
     * The channel code that getCode answers.
     */
    private static final String CODE = "2";
    /**
     * getInstance stores this on the device through FacebookDataManager.
     */
    private static final String VERSION = "1.0.0.4000";
    /**
     * Asked for on connect; addPermissions asks for more later.
     */
    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    /**
     * Holder idiom: the JVM creates the single instance on the first read of
     * FacebookHolder.instance, once and without locking.
     */
    private static class FacebookHolder {
        static final Facebook instance = new Facebook();
    }

    /** The kit as the session registers it; keeps the kit's version on the device. */
    public static Facebook getInstance() {
        // Runs on every call, not only the one that creates the instance, so the version is
        // written again each time.
        FacebookDataManager.setVersion(ActivityManager.getInstance().getApplicationContext(), VERSION);
        return FacebookHolder.instance;
    }

    public interface RequestMyProfileListener {
        void onReceived(Result result, FacebookProfile facebookProfile);
    }

    public interface RequestFriendsListener {
        void onReceived(Result result, List<FacebookProfile> facebookProfileList);
    }

    public interface InviteFriendsListener {
        void onInvite(Result result, List<String> facebookIdList);
    }

    public interface RequestInvitersListener {
        void onReceived(Result result, List<FacebookProfile> facebookProfileList);
    }

    public interface DeleteInvitersListener {
        void onDelete(Result result);
    }

    public interface PostPhotoListener {
        void onPost(Result result);
    }

    public interface PostStatusUpdateListener {
        void onPost(Result result);
    }

    /** How the graph answered a request. */
    private interface GraphListener {
        /**
         * response is the graph's JSON body on success and null whenever result is a failure.
         */
        void onResponse(Result result, JSONObject response);
    }

    /** A Facebook user; the player ID is null for a user who plays no game here. */
    public static class FacebookProfile {
        private final String playerID;
        private final String facebookID;
        private final String name;

        /**
         * optString yields empty strings for a user object without id or name, so a sparse object
         * never throws here.
         */
        FacebookProfile(String playerID, JSONObject user) {
            this.playerID = playerID;
            this.facebookID = user.optString("id");
            this.name = user.optString("name");
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getFacebookID() {
            return facebookID;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /** Logs in with the read permissions and answers the user's ID. */
    @Override
    public void connect(final ConnectListener listener) {
        // The outcome arrives in this callback; the user ID comes from the new access token, which
        // later graph calls pick up through AccessToken.getCurrentAccessToken.
        LoginManager.getInstance().logIn(ActivityManager.getInstance().getActivity(), READ_PERMISSIONS, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onConnect(new Result(Result.SUCCESS, "Success"), loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                // Cancel and error give no user ID, so the listener must accept null.
                listener.onConnect(new Result(Result.CANCELED, "Login canceled"), null);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onConnect(new Result(Result.NOT_AUTHENTICATED, error.getMessage()), null);
            }
        });
    }

    @Override
    public void disconnect() {
        // Once logged out the SDK has no current token, so every graph call fails with notLoggedIn
        // until connect succeeds again.
        LoginManager.getInstance().logOut();
    }

    /** The logged-in user with this player's ID. */
    public static void requestMyProfile(final RequestMyProfileListener listener) {
        // me is the logged-in user's own node.
        graph("me", null, HttpMethod.GET, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                // The player ID is the session's own, since this profile is the logged-in user's;
                // a failed request gives a null profile.
                FacebookProfile profile = result.isSuccess() ? new FacebookProfile(Session.getInstance().getPlayerID(), response) : null;
                listener.onReceived(result, profile);
            }
        });
    }

    /** The user's friends who play this game, with their player IDs. */
    public static void requestFriends(final RequestFriendsListener listener) {
        // The graph answers a data array of friends, whose IDs toProfiles then looks up.
        graph("me/friends", null, HttpMethod.GET, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (!result.isSuccess()) {
                    if (listener != null) {
                        listener.onReceived(result, null);
                    }
                    return;
                }
                // A missing data array reaches toProfiles as null, which it treats as no users.
                toProfiles(response.optJSONArray("data"), new RequestFriendsListener() {
                    @Override
                    public void onReceived(Result result, List<FacebookProfile> profiles) {
                        if (listener == null) {
                            return;
                        }
                        // Keeps only friends linked to a player: three friends of whom one has a
                        // player ID give a one-element list. players stays null when the lookup
                        // failed.
                        List<FacebookProfile> players = null;
                        if (profiles != null) {
                            players = new ArrayList<FacebookProfile>();
                            for (FacebookProfile profile : profiles) {
                                if (profile.getPlayerID() != null) {
                                    players.add(profile);
                                }
                            }
                        }
                        listener.onReceived(result, players);
                    }
                });
            }
        });
    }

    /** Sends a game request through the request dialog and answers the IDs of those invited. */
    public static void inviteFriends(String message, String title, final InviteFriendsListener listener) {
        // Without a token the dialog is not opened; the call fails at once with notLoggedIn.
        if (AccessToken.getCurrentAccessToken() == null) {
            if (listener != null) {
                listener.onInvite(notLoggedIn(), null);
            }
            return;
        }
        GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setTitle(title).build();
        new GameRequestDialog(ActivityManager.getInstance().getActivity()).show(content, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                if (listener != null) {
                    // getRequestRecipients gives the Facebook IDs of the users chosen in the
                    // dialog.
                    listener.onInvite(new Result(Result.SUCCESS, "Success"), result.getRequestRecipients());
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onInvite(new Result(Result.CANCELED, "Request canceled"), null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    // Dialog errors map to SERVER_ERROR, whereas login errors in connect map to
                    // NOT_AUTHENTICATED.
                    listener.onInvite(new Result(Result.SERVER_ERROR, error.getMessage()), null);
                }
            }
        });
    }

    /** The senders of the game requests the user has received, once each. */
    public static void requestInviters(final RequestInvitersListener listener) {
        graph("me/apprequests", null, HttpMethod.GET, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (!result.isSuccess()) {
                    if (listener != null) {
                        listener.onReceived(result, null);
                    }
                    return;
                }
                // Keyed by sender ID so that several requests from one sender give one profile,
                // and LinkedHashMap keeps senders in the order of their first request: requests
                // from A, B, A give senders A, B.
                Map<String, JSONObject> senders = new LinkedHashMap<String, JSONObject>();
                JSONArray requests = response.optJSONArray("data");
                for (int i = 0; requests != null && i < requests.length(); i++) {
                    // Each request's from object describes its sender.
                    JSONObject from = requests.optJSONObject(i).optJSONObject("from");
                    senders.put(from.optString("id"), from);
                }
                // The distinct sender objects become the user array that toProfiles expects.
                toProfiles(new JSONArray(senders.values()), new RequestFriendsListener() {
                    @Override
                    public void onReceived(Result result, List<FacebookProfile> profiles) {
                        if (listener != null) {
                            listener.onReceived(result, profiles);
                        }
                    }
                });
            }
        });
    }

    /** Deletes the game requests the user has received from those senders. */
    public static void deleteInviters(final List<String> facebookIdList, final DeleteInvitersListener listener) {
        // A null or empty list fails with INVALID_PARAM before any graph call.
        if (facebookIdList == null || facebookIdList.isEmpty()) {
            if (listener != null) {
                listener.onDelete(new Result(Result.INVALID_PARAM, "No inviters"));
            }
            return;
        }
        // Reads the received requests first, because deletion works on request IDs, not on sender
        // IDs.
        graph("me/apprequests", null, HttpMethod.GET, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                List<String> requestIDs = new ArrayList<String>();
                // On failure requests is null, so the loop is skipped and the failure is answered
                // below.
                JSONArray requests = result.isSuccess() ? response.optJSONArray("data") : null;
                for (int i = 0; requests != null && i < requests.length(); i++) {
                    JSONObject request = requests.optJSONObject(i);
                    // A request counts when its sender is listed: list [A] with requests r1 from
                    // A, r2 from B and r3 from A gives request IDs r1 and r3.
                    if (facebookIdList.contains(request.optJSONObject("from").optString("id"))) {
                        requestIDs.add(request.optString("id"));
                    }
                }
                // One answer covers both cases: the failed read's result, or the successful read's
                // result when no request came from the listed senders, so deleting nothing counts
                // as success.
                if (!result.isSuccess() || requestIDs.isEmpty()) {
                    if (listener != null) {
                        listener.onDelete(result);
                    }
                    return;
                }
                // Single-element arrays let the anonymous callbacks update the count and the first
                // failure, since captured locals must be final.
                final int[] left = {requestIDs.size()};
                final Result[] failure = {null};
                for (String requestID : requestIDs) {
                    // Each matching request gets its own asynchronous DELETE, all started in this
                    // loop, so they may return in any order.
                    graph(requestID, null, HttpMethod.DELETE, new GraphListener() {
                        @Override
                        public void onResponse(Result result, JSONObject response) {
                            if (!result.isSuccess() && failure[0] == null) {
                                failure[0] = result;
                            }
                            // The listener is answered once, when the last delete returns: with
                            // the first failure if any delete failed, else with the last success.
                            // With three deletes of which the second fails, the second's result is
                            // answered after all three have returned.
                            if (--left[0] == 0 && listener != null) {
                                listener.onDelete(failure[0] != null ? failure[0] : result);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Posts the photo with the message as its caption; no image fails. */
    public static void postPhoto(String message, Bitmap image, final PostPhotoListener listener) {
        // A null bitmap fails with INVALID_PARAM before any graph call.
        if (image == null) {
            if (listener != null) {
                listener.onPost(new Result(Result.INVALID_PARAM, "No readable image"));
            }
            return;
        }
        Bundle parameters = new Bundle();
        // The bitmap goes as the picture parameter of the POST to me/photos.
        parameters.putParcelable("picture", image);
        parameters.putString("caption", message);
        graph("me/photos", parameters, HttpMethod.POST, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener != null) {
                    listener.onPost(result);
                }
            }
        });
    }

    /** Posts a status update with a message and a link's fields. */
    public static void postStatusUpdate(String message, String name, String picture, String link, String caption, String description, PostStatusUpdateListener listener) {
        // feed leaves out every null field.
        postFeed(feed(message, name, picture, link, caption, description), listener);
    }

    /** Posts a status update with a link's fields and extra fields. */
    public static void postStatusUpdate(String name, String picture, String link, String caption, String description, Map<String, String> extras, PostStatusUpdateListener listener) {
        // This form sends no message, and extras are put after the link fields, so an extra with
        // the same key replaces that field.
        Bundle parameters = feed(null, name, picture, link, caption, description);
        // Unity's extras may hold other values than text, whatever the map's type says.
        Map<?, ?> fields = extras;
        if (fields != null) {
            for (Map.Entry<?, ?> field : fields.entrySet()) {
                // String.valueOf turns each key and value into text, so a number goes as its
                // digits and a null value as the text null.
                parameters.putString(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
            }
        }
        postFeed(parameters, listener);
    }

    private static Bundle feed(String message, String name, String picture, String link, String caption, String description) {
        // keys and values line up by index, and each non-null value is put under its key: a
        // message and a link with the rest null give a bundle of two entries.
        String[] keys = {"message", "name", "picture", "link", "caption", "description"};
        String[] values = {message, name, picture, link, caption, description};
        Bundle parameters = new Bundle();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                parameters.putString(keys[i], values[i]);
            }
        }
        return parameters;
    }

    private static void postFeed(Bundle parameters, final PostStatusUpdateListener listener) {
        // Both postStatusUpdate forms end here as one POST to me/feed.
        graph("me/feed", parameters, HttpMethod.POST, new GraphListener() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener != null) {
                    listener.onPost(result);
                }
            }
        });
    }

    /** Asks the logged-in user for more permissions. */
    public static void addPermissions(List<String> permissions) {
        // Without a listener to tell, a missing token or empty list only logs a warning.
        if (permissions == null || permissions.isEmpty() || AccessToken.getCurrentAccessToken() == null) {
            Log.w(TAG, "addPermissions: no permissions or not logged in");
            return;
        }
        // Logs in again with the extra permissions; the outcome is only logged.
        LoginManager.getInstance().logIn(ActivityManager.getInstance().getActivity(), permissions, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "addPermissions: granted " + loginResult.getRecentlyGrantedPermissions());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "addPermissions: canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "addPermissions: " + error.getMessage());
            }
        });
    }

    /** Sends one graph request as the logged-in user; fails at once when no one is logged in. */
    private static void graph(String path, Bundle parameters, HttpMethod method, final GraphListener listener) {
        // The token is read when the request is built, so a request made after a logout fails here
        // without reaching the network.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResponse(notLoggedIn(), null);
            return;
        }
        // executeAsync runs the request off the calling thread, so the listener is called later,
        // whereas the no-token failure above is answered before graph returns.
        new GraphRequest(token, path, parameters, method, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    // Graph errors become SERVER_ERROR results in Result.DOMAIN carrying the
                    // graph's own error code and message.
                    listener.onResponse(new Result(Result.DOMAIN, Result.SERVER_ERROR, error.getErrorCode(), error.getErrorMessage()), null);
                } else {
                    listener.onResponse(new Result(Result.SUCCESS, "Success"), response.getJSONObject());
                }
            }
        }).executeAsync();
    }

    /** The users as profiles, each with the ID of the player it is linked to (null: none). */
    private static void toProfiles(final JSONArray users, final RequestFriendsListener listener) {
        // Collects the users' IDs in array order for a single lookup on this channel.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; users != null && i < users.length(); i++) {
            ids.add(users.optJSONObject(i).optString("id"));
        }
        EveryZalvovan.requestPlayerIDs(CHANNEL_NAME, ids, new EveryZalvovan.PlayerIDsListener() {
            @Override
            public void onReceived(Result result, Map<String, String> playerIDs) {
                List<FacebookProfile> profiles = null;
                if (result.isSuccess()) {
                    profiles = new ArrayList<FacebookProfile>();
                    for (int i = 0; users != null && i < users.length(); i++) {
                        JSONObject user = users.optJSONObject(i);
                        // A user missing from the answer gets a null player ID: users A and B with
                        // only A mapped give B a null player ID.
                        profiles.add(new FacebookProfile(playerIDs.get(user.optString("id")), user));
                    }
                }
                // A failed lookup gives null rather than profiles without player IDs.
                listener.onReceived(result, profiles);
            }
        });
    }

    /**
     * The shared failure for calls made while no access token is current.
     */
    private static Result notLoggedIn() {
        return new Result(Result.NOT_AUTHENTICATED, "Not logged in to Facebook");
    }
}
