package com.zalvovan;

import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.HttpManager;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.everyzalvovan.EveryZalvovanDataManager;
import com.zalvovan.plugin.IChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The EveryZalvovan kit: the game platform's own account, signed in through the game server,
 * with its profile and friends.
 */
public class EveryZalvovan implements IChannel {
    private static final String TAG = EveryZalvovan.class.getSimpleName();
    public static final String CHANNEL_NAME = "EveryZalvovan";
    private static final String CODE = "3";
    private static final String VERSION = "1.1.0.4000";

    private static class EveryZalvovanHolder {
        static final EveryZalvovan instance = new EveryZalvovan();
    }

    /** The kit as the session registers it; keeps the kit's version on the device. */
    public static EveryZalvovan getInstance() {
        EveryZalvovanDataManager.setVersion(ActivityManager.getInstance().getApplicationContext(), VERSION);
        return EveryZalvovanHolder.instance;
    }

    public interface RequestMyProfileListener {
        void onReceived(Result result, EveryZalvovanProfile everyZalvovanProfile);
    }

    public interface RequestFriendsListener {
        void onReceived(Result result, List<EveryZalvovanProfile> appFriendProfileList, List<EveryZalvovanProfile> nonAppFriendProfileList);
    }

    /** Channel ID to the ID of the player of this game it is linked to. */
    interface PlayerIDsListener {
        void onReceived(Result result, Map<String, String> playerIDs);
    }

    /**
     * An EveryZalvovan member as the server describes it: "cn" is the member's ID and
     * "introduceText" the status message. The player ID is null for a member who plays no game.
     */
    public static class EveryZalvovanProfile {
        private final String playerID;
        private final String everyZalvovanID;
        private final String nickname;
        private final String profileImageURL;
        private final String profileThumbnailImageURL;
        private final String statusMessage;

        EveryZalvovanProfile(JSONObject json, String playerID) {
            this.playerID = playerID;
            this.everyZalvovanID = json.optString("cn");
            this.nickname = json.optString("nickname");
            this.profileImageURL = json.optString("profileImage");
            this.profileThumbnailImageURL = json.optString("profileThumbnailImage");
            this.statusMessage = json.optString("introduceText");
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getEveryZalvovanID() {
            return everyZalvovanID;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public String getProfileThumbnailImageURL() {
            return profileThumbnailImageURL;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * Signs in to EveryZalvovan on the game server (the member linked to this player, else the
     * server's choice) and answers the member's ID.
     */
    @Override
    public void connect(final ConnectListener listener) {
        HttpManager.post("/everyzalvovan/signin", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                String channelID = result.isSuccess() ? response.optJSONObject("profile").optString("cn") : null;
                listener.onConnect(result, channelID);
            }
        });
    }

    @Override
    public void disconnect() {
        HttpManager.post("/everyzalvovan/signout", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                Log.d(TAG, "signout: " + result);
            }
        });
    }

    /** The signed-in member's profile with this player's ID. */
    public static void requestMyProfile(final RequestMyProfileListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onReceived(SessionImpl.notSigned(), null);
            }
            return;
        }
        HttpManager.post("/everyzalvovan/profile", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                EveryZalvovanProfile profile = null;
                if (result.isSuccess()) {
                    profile = new EveryZalvovanProfile(response.optJSONObject("profile"), SessionImpl.getInstance().getPlayerID());
                }
                listener.onReceived(result, profile);
            }
        });
    }

    /** The signed-in member's friends: those who play this game, with their player IDs, and the rest. */
    public static void requestFriends(final RequestFriendsListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onReceived(SessionImpl.notSigned(), null, null);
            }
            return;
        }
        HttpManager.post("/everyzalvovan/friends", new JSONObject(), new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    listener.onReceived(result, null, null);
                    return;
                }
                listener.onReceived(result, toProfiles(response.optJSONArray("appFriends")), toProfiles(response.optJSONArray("nonAppFriends")));
            }
        });
    }

    private static List<EveryZalvovanProfile> toProfiles(JSONArray array) {
        List<EveryZalvovanProfile> profiles = new ArrayList<EveryZalvovanProfile>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            profiles.add(new EveryZalvovanProfile(json, json.optString("playerId", null)));
        }
        return profiles;
    }

    /** Asks the game server which players of this game the channel's IDs are linked to. */
    static void requestPlayerIDs(String channelName, List<String> channelIDs, final PlayerIDsListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("channel", channelName);
            body.put("channelIds", new JSONArray(channelIDs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/social/players", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                JSONObject players = result.isSuccess() ? response.optJSONObject("players") : null;
                listener.onReceived(result, SessionImpl.toStringMap(players));
            }
        });
    }
}
