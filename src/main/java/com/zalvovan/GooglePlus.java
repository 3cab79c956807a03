/*
 * Wraps Google Play services sign-in as the game's IChannel and keeps the one GoogleApiClient in
 * use on the singleton instance. authenticate builds and connects a fresh client after
 * disconnecting any earlier one; connect runs it and then reads the current player's ID, and
 * getGoogleAPIClient hands the same client to the other games APIs. requestMyProfile and
 * requestFriends need that client to be connected and otherwise answer NOT_AUTHENTICATED;
 * requestFriends also asks EveryZalvovan which friends are linked to players and splits them into
 * two lists.
 */
package com.zalvovan;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.googleplus.GooglePlusDataManager;
import com.zalvovan.plugin.IChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Google kit: signs in through Google Play services' GoogleApiClient and reads the account's
 * profile and friends; the game's leaderboards and achievements use the same client.
 */
public class GooglePlus implements IChannel {
    private static final String TAG = GooglePlus.class.getSimpleName();
    public static final String CHANNEL_NAME = "GooglePlus";
    /**
     * The channel code that getCode answers.
     */
    private static final String CODE = "1";
    private static final String VERSION = "1.1.0.4000";

    /**
     * Read by authenticate while it builds the client, so a change takes effect only on the next
     * authenticate.
     */
    private boolean addPlusScope;
    /**
     * Replaced on each authenticate; null until the first one.
     */
    private GoogleApiClient googleApiClient;

    private static class GooglePlusHolder {
        static final GooglePlus instance = new GooglePlus();
    }

    /** The kit as the session registers it; keeps the kit's version on the device. */
    public static GooglePlus getInstance() {
        // Runs on every call, so the version is written again each time.
        GooglePlusDataManager.setVersion(ActivityManager.getInstance().getApplicationContext(), VERSION);
        return GooglePlusHolder.instance;
    }

    public interface AuthenticateListener {
        void onAuthenticated(Result result);
    }

    public interface RequestMyProfileListener {
        void onReceived(Result result, GooglePlusProfile googlePlusProfile);
    }

    public interface RequestFriendsListener {
        void onReceived(Result result, List<GooglePlusProfile> appFriendProfileList, List<GooglePlusProfile> nonAppFriendProfileList);
    }

    /** A Google account; the player ID is null for an account that plays no game here. */
    public static class GooglePlusProfile {
        private final String playerID;
        private final String googlePlusID;
        private final String nickname;
        private final String profileImageURL;

        GooglePlusProfile(Player player, String playerID) {
            this.playerID = playerID;
            this.googlePlusID = player.getPlayerId();
            this.nickname = player.getDisplayName();
            this.profileImageURL = player.getIconImageUrl();
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getGooglePlusID() {
            return googlePlusID;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /** Authenticates and answers the account's ID. */
    @Override
    public void connect(final ConnectListener listener) {
        authenticate(new AuthenticateListener() {
            @Override
            public void onAuthenticated(Result result) {
                String channelID = null;
                if (result.isSuccess()) {
                    // Read only on success, from the client authenticate has just connected; on
                    // failure the channel ID is null.
                    channelID = Games.Players.getCurrentPlayer(getGoogleAPIClient()).getPlayerId();
                }
                listener.onConnect(result, channelID);
            }
        });
    }

    @Override
    public void disconnect() {
        // Does nothing before the first authenticate, when no client exists.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /** Whether authenticate also asks for the Google+ login scope; off by default. */
    public static void setAddPlusScope(boolean add) {
        // Writes straight to the holder's instance, so it does not go through getInstance and
        // stores no version.
        GooglePlusHolder.instance.addPlusScope = add;
    }

    public static boolean getAddPlusScope() {
        return GooglePlusHolder.instance.addPlusScope;
    }

    /**
     * Signs in through a new client that asks for the games scope, and for the Google+ login
     * scope when setAddPlusScope(true).
     */
    public static void authenticate(final AuthenticateListener listener) {
        GooglePlus kit = GooglePlusHolder.instance;
        Context context = ActivityManager.getInstance().getApplicationContext();
        // No client can be built without an application context, so it fails at once.
        if (context == null) {
            respond(listener, new Result(Result.NOT_AUTHENTICATED, "Session is not created"));
            return;
        }
        // The previous client is disconnected before it is replaced, so only the new one stays
        // connected.
        kit.disconnect();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context).addScope(new Scope(Scopes.GAMES));
        if (kit.addPlusScope) {
            builder.addScope(new Scope(Scopes.PLUS_LOGIN));
        }
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                // Success comes from the connection callback, because connect below only starts
                // the connection.
                respond(listener, new Result(Result.SUCCESS, "Success"));
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Log.w(TAG, "authenticate: " + connectionResult);
                // The connection result's error code is carried in the Result so that callers can
                // tell failure kinds apart.
                respond(listener, new Result(Result.DOMAIN, Result.NOT_AUTHENTICATED, connectionResult.getErrorCode(), "Google sign-in failed"));
            }
        });
        // The field is set before connecting, so getGoogleAPIClient returns the new client while
        // it is still connecting, and isAuthenticated stays false until it connects.
        kit.googleApiClient = builder.build();
        kit.googleApiClient.connect();
    }

    /** The signed-in account with this player's ID. */
    public static void requestMyProfile(RequestMyProfileListener listener) {
        // Answering is this call's only effect, so with no listener it does nothing.
        if (listener == null) {
            return;
        }
        if (!isAuthenticated()) {
            listener.onReceived(notAuthenticated(), null);
            return;
        }
        // Answered at once from the connected client, unlike requestFriends, whose answer waits
        // for the player ID lookup.
        Player player = Games.Players.getCurrentPlayer(getGoogleAPIClient());
        listener.onReceived(new Result(Result.SUCCESS, "Success"), new GooglePlusProfile(player, Session.getInstance().getPlayerID()));
    }

    /** The account's friends: those linked to a player of this game, with its ID, and the rest. */
    public static void requestFriends(final RequestFriendsListener listener) {
        if (!isAuthenticated()) {
            if (listener != null) {
                listener.onReceived(notAuthenticated(), null, null);
            }
            return;
        }
        // friends is final so the callback can build profiles from it in the same order as the IDs
        // sent.
        final List<Player> friends = Games.Players.loadFriends(getGoogleAPIClient());
        List<String> ids = new ArrayList<String>();
        for (Player friend : friends) {
            ids.add(friend.getPlayerId());
        }
        EveryZalvovan.requestPlayerIDs(CHANNEL_NAME, ids, new EveryZalvovan.PlayerIDsListener() {
            @Override
            public void onReceived(Result result, Map<String, String> playerIDs) {
                if (listener == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    listener.onReceived(result, null, null);
                    return;
                }
                List<GooglePlusProfile> app = new ArrayList<GooglePlusProfile>();
                List<GooglePlusProfile> nonApp = new ArrayList<GooglePlusProfile>();
                for (Player friend : friends) {
                    // A friend found in the answer goes to the app list with its player ID, any
                    // other to the non-app list with null: friends X and Y with only X mapped give
                    // app [X] and nonApp [Y].
                    String playerID = playerIDs.get(friend.getPlayerId());
                    (playerID != null ? app : nonApp).add(new GooglePlusProfile(friend, playerID));
                }
                listener.onReceived(result, app, nonApp);
            }
        });
    }

    /** The client of the last authenticate (null before it); the games APIs use it. */
    public static GoogleApiClient getGoogleAPIClient() {
        return GooglePlusHolder.instance.googleApiClient;
    }

    private static boolean isAuthenticated() {
        GoogleApiClient client = getGoogleAPIClient();
        // Connected, not just built: a client still connecting or one that failed counts as not
        // authenticated.
        return client != null && client.isConnected();
    }

    private static Result notAuthenticated() {
        return new Result(Result.NOT_AUTHENTICATED, "Not authenticated with Google");
    }

    private static void respond(AuthenticateListener listener, Result result) {
        if (listener != null) {
            listener.onAuthenticated(result);
        }
    }
}
