/*
 * Exposes the game's server session through one shared instance. createSession stores the
 * activity, resets the core session and registers the UI kits and sign-in channels. The other
 * calls post JSON bodies to /session/ paths through HttpManager and report through the listener
 * interfaces declared here. State lives in SessionImpl and SessionDataManager rather than in this
 * class: successful sign-in, load and OTP copy responses are applied to SessionImpl, and link
 * changes edit its channel map. signIn queues its work until initialization is done, while the
 * channel-link and OTP calls answer at once with a not-signed result when no session is signed.
 */
package com.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ChannelManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.HttpManager;
import com.zalvovan.core.KitManager;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.core.SessionStatus;
import com.zalvovan.log.CommonLog;
import com.zalvovan.plugin.IChannel;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.storage.SessionDataManager;
import com.zalvovan.uiview.CommonWebView;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.EventCalendar;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's session with the game server: sign-in, linked channels, one-time passwords, world
 * and the session's keys.
 */
public class Session {
    private static final String TAG = Session.class.getSimpleName();

    /** Characters of an issued one-time password. */
    public static int OTP_LENGTH = 8;
    /** Seconds an issued one-time password stays valid. */
    public static int OTP_LIFE_CYCLE = 600;
    /** Days of authentication history that come with a one-time password. */
    public static int OTP_HISTORY_PERIOD = 30;

    /**
     * Receives one result per linked channel that signIn reconnects. The field is read when each
     * channel answers, so it must be set before then for that answer to be seen.
     */
    private ChannelSignInListener channelSignInListener;

    /**
     * The instance is built on the first getInstance call, and class initialization guarantees
     * this happens only once.
     */
    private static class SessionHolder {
        static final Session instance = new Session();
    }

    public static Session getInstance() {
        return SessionHolder.instance;
    }

    public interface ChannelSignInListener {
        void onChannelSignIn(Result result, String channelName);
    }

    public interface SignInListener {
        void onSignIn(Result result);
    }

    public interface ConnectToChannelListener {
        void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
    }

    public interface SelectChannelConnectOptionListener {
        void onSelect(Result result);
    }

    public interface DisconnectFromChannelListener {
        void onDisconnect(Result result);
    }

    public interface IssueOTPListener {
        void onIssue(Result result, String otp, List<OTPAuthenticationHistory> otpAuthenticationHistoryList);
    }

    public interface RequestOTPInfoListener {
        void onReceived(Result result, OTPInfo otpInfo, RestrictOTPInput restrictOTPInput);
    }

    public interface CopyPlayerIDWithOTPListener {
        void onCopy(Result result, RestrictOTPInput restrictOTPInput);
    }

    /**
     * getValue returns the fixed number given here, not the ordinal. For example,
     * CreateChannelConnection has ordinal 2 but value 3, and no constant has value 1.
     */
    public enum ChannelConnectOptionType {
        Cancel(0),
        LoadChannelConnection(2),
        CreateChannelConnection(3);

        private final int value;

        ChannelConnectOptionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * One choice that connectToChannel offers when the channel ID already belongs to another
     * player. Its channel name, channel ID and player ID become the body of the select request.
     */
    public static class ChannelConnectOption {
        private final ChannelConnectOptionType type;
        private final String playerID;
        private final String channelName;
        private final String channelID;
        private final String region;

        public ChannelConnectOption(ChannelConnectOptionType type, String playerID, String channelName, String channelID, String region) {
            this.type = type;
            this.playerID = playerID;
            this.channelName = channelName;
            this.channelID = channelID;
            this.region = region;
        }

        public ChannelConnectOptionType getType() {
            return type;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelID() {
            return channelID;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * Built from one entry of a history array. optString turns an absent key into an empty string
     * rather than null.
     */
    public static class OTPAuthenticationHistory {
        private final String gameCode;
        private final String playerID;
        private final String creationDate;

        OTPAuthenticationHistory(JSONObject json) {
            this.gameCode = json.optString("gameCode");
            this.playerID = json.optString("playerId");
            this.creationDate = json.optString("creationDate");
        }

        public String getGameCode() {
            return gameCode;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getCreationDate() {
            return creationDate;
        }
    }

    /**
     * Parsed from the otpInfo object of an info response. A missing history array yields an empty
     * list through toHistory.
     */
    public static class OTPInfo {
        private final String otp;
        private final String playerID;
        private final String region;
        private final List<OTPAuthenticationHistory> otpAuthenticationHistoryList;

        OTPInfo(JSONObject json) {
            this.otp = json.optString("otp");
            this.playerID = json.optString("playerId");
            this.region = json.optString("region");
            this.otpAuthenticationHistoryList = toHistory(json.optJSONArray("history"));
        }

        public String getOTP() {
            return otp;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getRegion() {
            return region;
        }

        public List<OTPAuthenticationHistory> getOTPAuthenticationHistoryList() {
            return otpAuthenticationHistoryList;
        }
    }

    public static class RestrictOTPInput {
        private final int failCount;
        private final String retryDateTime;

        RestrictOTPInput(JSONObject json) {
            // An absent failCount reads as 0.
            this.failCount = json.optInt("failCount");
            // isNull is true both for an absent key and for JSON null, so either case leaves
            // retryDateTime null rather than a string.
            this.retryDateTime = json.isNull("retryDateTime") ? null : json.optString("retryDateTime");
        }

        public int getFailCount() {
            return failCount;
        }

        public String getRetryDateTime() {
            return retryDateTime;
        }
    }

    /**
     * Keeps the activity, loads the settings, registers the kits and channels and starts a new
     * session. False without an activity.
     */
    public static boolean createSession(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "createSession: activity is null");
            return false;
        }
        // context() later obtains the application context from ActivityManager, so the calls below
        // that read or write stored data depend on this step.
        ActivityManager.getInstance().setActivity(activity);
        SessionImpl.getInstance().reset();

        KitManager kits = KitManager.getInstance();
        kits.register(CommonWebView.getInstance(), 1);
        kits.register(TermsOfService.getInstance(), 1);
        kits.register(Notice.getInstance(), 2);
        kits.register(GameReview.getInstance(), 1);
        kits.register(CustomerSupport.getInstance(), 5);
        kits.register(EventCalendar.getInstance(), 1);

        ChannelManager channels = ChannelManager.getInstance();
        channels.register(GooglePlus.CHANNEL_NAME, GooglePlus.getInstance());
        channels.register(Facebook.CHANNEL_NAME, Facebook.getInstance());
        channels.register(EveryZalvovan.CHANNEL_NAME, EveryZalvovan.getInstance());

        // Kits are told that the session exists only after every kit and channel has been
        // registered. A kit reacting here can therefore already look up the channels.
        for (IUIView kit : kits.getKits()) {
            kit.onCreatedSession();
        }
        return true;
    }

    public void setChannelSignInListener(ChannelSignInListener listener) {
        this.channelSignInListener = listener;
    }

    /**
     * Runs the action once the session is initialized, initializing it first when needed.
     */
    private static void whenInitialized(Runnable action) {
        SessionImpl session = SessionImpl.getInstance();
        // For NONE or INITIALIZING, the action is queued on the core session and initialize is
        // called, even while initialization is under way. Running the queue is left to
        // SessionImpl. Any other status runs the action at once on the caller's thread.
        if (session.getStatus() == SessionStatus.NONE || session.getStatus() == SessionStatus.INITIALIZING) {
            session.getQueue().add(action);
            session.initialize();
        } else {
            action.run();
        }
    }

    private static Context context() {
        return ActivityManager.getInstance().getApplicationContext();
    }

    /**
     * Signs in the player kept on the device, or a new one, then signs in again each channel
     * linked to it.
     */
    public void signIn(final SignInListener listener) {
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                // The queued action may run after initialization has ended. A status still at NONE
                // then is reported as a network error, and no request is sent.
                if (SessionImpl.getInstance().getStatus() == SessionStatus.NONE) {
                    respond(listener, new Result(Result.NETWORK_ERROR, "Session is not initialized"));
                    return;
                }
                ConfigurationImpl configuration = ConfigurationImpl.getInstance();
                JSONObject body = new JSONObject();
                try {
                    body.put("playerId", SessionDataManager.getPlayerID(context()));
                    body.put("market", configuration.getMarket());
                    body.put("language", configuration.getLanguageCode());
                    // When useFixedPlayerID is set, the device's Android ID is also sent as
                    // deviceId.
                    if (configuration.useFixedPlayerID) {
                        body.put("deviceId", Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpManager.post("/session/signin", body, new HttpManager.Callback() {
                    @Override
                    public void onResponse(Result result, JSONObject response) {
                        // On success, the response is applied to the core session before the
                        // channels are reconnected, because signInChannels iterates the core
                        // session's channel map.
                        if (result.isSuccess()) {
                            SessionImpl.getInstance().apply(context(), response);
                            signInChannels();
                        }
                        // The listener gets the server's sign-in result whatever the channels do.
                        // Channel outcomes go separately to channelSignInListener.
                        respond(listener, result);
                    }
                });
            }
        });
    }

    /**
     * Reconnects each linked channel that has a registered implementation. A linked name with no
     * registered channel is skipped without any report.
     */
    private void signInChannels() {
        for (final Map.Entry<String, String> linked : SessionImpl.getInstance().getChannels().entrySet()) {
            IChannel channel = ChannelManager.getInstance().getChannel(linked.getKey());
            if (channel == null) {
                continue;
            }
            channel.connect(new IChannel.ConnectListener() {
                @Override
                public void onConnect(Result result, String channelID) {
                    // A channel that signs in under a different ID than the linked one becomes
                    // NOT_AUTHENTICATED. For example, a channel linked as "A" that connects as "B"
                    // is reported this way, while a failed connect passes its own result through.
                    if (result.isSuccess() && !linked.getValue().equals(channelID)) {
                        result = new Result(Result.NOT_AUTHENTICATED, "Signed in to another account");
                    }
                    if (channelSignInListener != null) {
                        channelSignInListener.onChannelSignIn(result, linked.getKey());
                    }
                }
            });
        }
    }

    /**
     * Signs in to the channel and links its ID to this player. An ID linked to another player
     * fails with the options to load that player, to link the ID to this player, or to cancel.
     */
    public void connectToChannel(final String channelName, final ConnectToChannelListener listener) {
        final IChannel channel = ChannelManager.getInstance().getChannel(channelName);
        // The unknown-channel check wins. An unknown channel while not signed in gives
        // INVALID_PARAM, not the not-signed result, and the options are null in both cases.
        if (channel == null || !SessionImpl.getInstance().isSigned()) {
            Result result = channel == null ? new Result(Result.INVALID_PARAM, "Unknown channel") : SessionImpl.notSigned();
            if (listener != null) {
                listener.onConnect(result, null);
            }
            return;
        }
        channel.connect(new IChannel.ConnectListener() {
            @Override
            public void onConnect(Result result, final String channelID) {
                // A failed channel sign-in is passed straight to the listener without contacting
                // the server.
                if (!result.isSuccess()) {
                    if (listener != null) {
                        listener.onConnect(result, null);
                    }
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("channel", channelName);
                    body.put("channelId", channelID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpManager.post("/session/channel/connect", body, new HttpManager.Callback() {
                    @Override
                    public void onResponse(Result result, JSONObject response) {
                        List<ChannelConnectOption> options = null;
                        if (result.isSuccess()) {
                            // Success records the link locally, so getChannelID and the next
                            // signInChannels see it without another sign-in.
                            SessionImpl.getInstance().getChannels().put(channelName, channelID);
                        } else if (response != null && response.has("connectedPlayerId")) {
                            String other = response.optString("connectedPlayerId");
                            String region = response.optString("region");
                            String self = SessionImpl.getInstance().getPlayerID();
                            options = new ArrayList<ChannelConnectOption>();
                            // Cancel and create carry this player's ID and region. Load carries
                            // the other player's ID and the region from the response, so the
                            // option chosen tells selectChannelConnectOption which player to
                            // target.
                            options.add(new ChannelConnectOption(ChannelConnectOptionType.Cancel, self, channelName, channelID, SessionImpl.getInstance().getRegion()));
                            options.add(new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, other, channelName, channelID, region));
                            options.add(new ChannelConnectOption(ChannelConnectOptionType.CreateChannelConnection, self, channelName, channelID, SessionImpl.getInstance().getRegion()));
                        }
                        if (listener != null) {
                            listener.onConnect(result, options);
                        }
                    }
                });
            }
        });
    }

    /**
     * Load makes this device the option's player, create moves the channel's link to this
     * player, cancel changes nothing.
     */
    public void selectChannelConnectOption(final ChannelConnectOption option, final SelectChannelConnectOptionListener listener) {
        // The not-signed check takes precedence. A Cancel while not signed still reports
        // not-signed, while a Cancel when signed succeeds with the message "Canceled" and sends
        // nothing.
        if (option.getType() == ChannelConnectOptionType.Cancel || !SessionImpl.getInstance().isSigned()) {
            Result result = SessionImpl.getInstance().isSigned() ? new Result(Result.SUCCESS, "Canceled") : SessionImpl.notSigned();
            if (listener != null) {
                listener.onSelect(result);
            }
            return;
        }
        // Any type other than LoadChannelConnection reaching here is CreateChannelConnection and
        // is sent as "create".
        final boolean load = option.getType() == ChannelConnectOptionType.LoadChannelConnection;
        JSONObject body = new JSONObject();
        try {
            body.put("type", load ? "load" : "create");
            body.put("channel", option.getChannelName());
            body.put("channelId", option.getChannelID());
            body.put("targetPlayerId", option.getPlayerID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/session/channel/select", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (result.isSuccess()) {
                    // Load replaces the session from the response, as sign-in does. Create only
                    // adds the link to the current player's channel map.
                    if (load) {
                        SessionImpl.getInstance().apply(context(), response);
                    } else {
                        SessionImpl.getInstance().getChannels().put(option.getChannelName(), option.getChannelID());
                    }
                }
                if (listener != null) {
                    listener.onSelect(result);
                }
            }
        });
    }

    /** Unlinks the channel from this player and signs out of it. */
    public void disconnectFromChannel(final String channelName, final DisconnectFromChannelListener listener) {
        // Uses the same guard order as connectToChannel: an unknown channel reports INVALID_PARAM
        // before the sign-in state is checked.
        final IChannel channel = ChannelManager.getInstance().getChannel(channelName);
        if (channel == null || !SessionImpl.getInstance().isSigned()) {
            Result result = channel == null ? new Result(Result.INVALID_PARAM, "Unknown channel") : SessionImpl.notSigned();
            if (listener != null) {
                listener.onDisconnect(result);
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("channel", channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/session/channel/disconnect", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                // The local link is removed and the channel signed out only after the server
                // confirms. On failure both stay as they were.
                if (result.isSuccess()) {
                    SessionImpl.getInstance().getChannels().remove(channelName);
                    channel.disconnect();
                }
                if (listener != null) {
                    listener.onDisconnect(result);
                }
            }
        });
    }

    /** Issues a one-time password that moves this player to another device. */
    public void issueOTP(final IssueOTPListener listener) {
        if (!SessionImpl.getInstance().isSigned()) {
            if (listener != null) {
                listener.onIssue(SessionImpl.notSigned(), null, null);
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Taken from the public static settings, so a change to them applies to the next
            // issue. For example, OTP_LENGTH 8 asks for an eight-character password valid for 600
            // seconds.
            body.put("otpLength", OTP_LENGTH);
            body.put("otpLifeCycle", OTP_LIFE_CYCLE);
            body.put("otpHistoryPeriod", OTP_HISTORY_PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("/session/otp/issue", body, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                // With no listener the response is dropped, since issuing changes nothing locally.
                if (listener == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // A missing history array becomes an empty list, not null.
                    listener.onIssue(result, response.optString("otp"), toHistory(response.optJSONArray("history")));
                } else {
                    listener.onIssue(result, null, null);
                }
            }
        });
    }

    /**
     * Looks up a one-time password without spending it. The input restriction is parsed from the
     * response whether or not the lookup succeeded.
     */
    public void requestOTPInfo(String otp, final RequestOTPInfoListener listener) {
        postOTP("/session/otp/info", otp, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                if (listener == null) {
                    return;
                }
                // otpInfo is read only on success, and a failed lookup gives null info.
                OTPInfo info = result.isSuccess() ? new OTPInfo(response.optJSONObject("otpInfo")) : null;
                listener.onReceived(result, info, restrict(response));
            }
        });
    }

    /** Makes this device the player of the one-time password, which is then spent. */
    public void copyPlayerIDWithOTP(String otp, final CopyPlayerIDWithOTPListener listener) {
        postOTP("/session/otp/copy", otp, new HttpManager.Callback() {
            @Override
            public void onResponse(Result result, JSONObject response) {
                // On success, the response is applied to the core session in the same way as a
                // sign-in response.
                if (result.isSuccess()) {
                    SessionImpl.getInstance().apply(context(), response);
                }
                if (listener != null) {
                    // The input restriction reaches the listener on success and on failure alike,
                    // for example with a fail count after a wrong password.
                    listener.onCopy(result, restrict(response));
                }
            }
        });
    }

    /**
     * Shared by the OTP lookup and the OTP copy. Without a signed session the callback is invoked
     * at once with a null response, which restrict turns into null.
     */
    private void postOTP(String path, String otp, HttpManager.Callback callback) {
        if (!SessionImpl.getInstance().isSigned()) {
            callback.onResponse(SessionImpl.notSigned(), null);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("otp", otp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post(path, body, callback);
    }

    private static RestrictOTPInput restrict(JSONObject response) {
        // A null response, or one without restrictOTPInput, gives null rather than an empty
        // restriction.
        JSONObject json = response == null ? null : response.optJSONObject("restrictOTPInput");
        return json == null ? null : new RestrictOTPInput(json);
    }

    /**
     * Used for both issue and info responses. A null array gives an empty list, never null, and
     * each entry is read with optJSONObject.
     */
    static List<OTPAuthenticationHistory> toHistory(JSONArray array) {
        List<OTPAuthenticationHistory> list = new ArrayList<OTPAuthenticationHistory>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new OTPAuthenticationHistory(array.optJSONObject(i)));
        }
        return list;
    }

    /** The device forgets its player, token, keys and world; the next sign-in makes a new player. */
    public void resetSession() {
        // Clears the stored player ID and world, then forgetPlayer clears what the core session
        // holds. A following signIn therefore sends no kept player ID.
        SessionDataManager.setPlayerID(context(), null);
        SessionDataManager.setWorld(context(), null);
        SessionImpl.getInstance().forgetPlayer();
        CommonLog.notifyUpdated();
    }

    public String getPlayerID() {
        return SessionImpl.getInstance().getPlayerID();
    }

    public String getGameToken() {
        return SessionImpl.getInstance().getGameToken();
    }

    /** The cipher of the type with the sign-in's keys; null before sign-in. */
    public Cipher getCipherData(CipherType cipherType) {
        return SessionImpl.getInstance().getCipher(cipherType);
    }

    public String getChannelID(String channelName) {
        // A null name returns null without consulting the map.
        return channelName == null ? null : SessionImpl.getInstance().getChannels().get(channelName);
    }

    public String getCountryCode() {
        return SessionImpl.getInstance().getCountryCode();
    }

    public String getJoinedCountryCode() {
        return SessionImpl.getInstance().getJoinedCountryCode();
    }

    public String getIPAddress() {
        return SessionImpl.getInstance().getIPAddress();
    }

    public String getRegion() {
        return SessionImpl.getInstance().getRegion();
    }

    /**
     * Writes the world to device storage and notifies CommonLog. getWorld reads it back through
     * SessionImpl.
     */
    public void setWorld(String world) {
        SessionDataManager.setWorld(context(), world);
        CommonLog.notifyUpdated();
    }

    public String getWorld() {
        return SessionImpl.getInstance().getWorld();
    }

    public void removeWorld() {
        // Same as setWorld(null), so CommonLog is notified here too.
        setWorld(null);
    }

    /** The linked channels as JSON text: channel name to channel ID. */
    public String getConnectedChannelsByAuthServer() {
        // Built from the live channel map. For example, one linked channel gives text such as
        // {"name":"123"}, and no links give {}.
        return new JSONObject(SessionImpl.getInstance().getChannels()).toString();
    }

    /**
     * Keeps the null check for sign-in listeners in one place.
     */
    private static void respond(SignInListener listener, Result result) {
        if (listener != null) {
            listener.onSignIn(result);
        }
    }
}
