/*
 * Exposes Google Plus sign-in and social data to Unity. Two calls set and read the flag for adding
 * the plus scope. Three calls start authentication, fetch the player's own profile, and fetch
 * friends split into app and non-app lists. These three share one handler scheme: 0 means a null
 * listener and no reply. Any other number is captured by a listener that builds an NMGMessage from
 * it and the Result and posts it through NMGUnityPlayer.sendMessage. Profiles are copied into maps
 * keyed playerId, googleId, nickname and profileImageUrl.
 */
package com.zalvovan.unity;

import com.zalvovan.GooglePlus;
import com.zalvovan.Log;
import com.zalvovan.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NMGGoogleUnity {
    public static final String VERSION = "1.1.0.4000";
    private static final String TAG = NMGGoogleUnity.class.getSimpleName();

    /**
     * A plain pass-through with logging; the value stored here is what nmg_google_getAddPlusScope
     * reads back through GooglePlus.getAddPlusScope.
     */
    public static void nmg_google_setAddPlusScope(boolean add) {
        Log.i(TAG, "nmg_google_setAddPlusScope (add: " + add + ")");
        GooglePlus.setAddPlusScope(add);
    }

    public static boolean nmg_google_getAddPlusScope() {
        Log.i(TAG, "nmg_google_getAddPlusScope");
        return GooglePlus.getAddPlusScope();
    }

    public static void nmg_google_authenticate(final int handlerNum) {
        Log.i(TAG, "nmg_google_authenticate");
        if (handlerNum == 0) {
            GooglePlus.authenticate(null);
        } else {
            GooglePlus.authenticate(new GooglePlus.AuthenticateListener() {
                @Override
                public void onAuthenticated(Result result) {
                    // Authentication replies carry only the Result; no payload keys are added to
                    // the message.
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    public static void nmg_google_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nmg_google_requestMyProfile");
        if (handlerNum == 0) {
            GooglePlus.requestMyProfile(null);
        } else {
            GooglePlus.requestMyProfile(new GooglePlus.RequestMyProfileListener() {
                @Override
                public void onReceived(Result result, GooglePlus.GooglePlusProfile googlePlusProfile) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // profile stays null when no profile arrives, and the "googleProfile" entry is
                    // put in either case.
                    Map<String, Object> profile = null;
                    if (googlePlusProfile != null) {
                        profile = new HashMap<>();
                        profile.put("playerId", googlePlusProfile.getPlayerID());
                        // The id is exposed as googleId. playerId, nickname and profileImageUrl
                        // use the same names as in the EveryZalvovan replies.
                        profile.put("googleId", googlePlusProfile.getGooglePlusID());
                        profile.put("nickname", googlePlusProfile.getNickname());
                        profile.put("profileImageUrl", googlePlusProfile.getProfileImageURL());
                    }
                    message.put("googleProfile", profile);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    public static void nmg_google_requestFriends(final int handlerNum) {
        Log.i(TAG, "nmg_google_requestFriends");
        if (handlerNum == 0) {
            GooglePlus.requestFriends(null);
        } else {
            GooglePlus.requestFriends(new GooglePlus.RequestFriendsListener() {
                @Override
                public void onReceived(Result result, List<GooglePlus.GooglePlusProfile> appFriendProfileList, List<GooglePlus.GooglePlusProfile> nonAppFriendProfileList) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // A null input list is put as null and an empty one as an empty ArrayList.
                    // Each entry gets the four keys also used by nmg_google_requestMyProfile,
                    // without the statusMessage and profileThumbnailImageUrl keys of the
                    // EveryZalvovan friends reply.
                    List<Object> appFriendList = null;
                    if (appFriendProfileList != null) {
                        appFriendList = new ArrayList<>();
                        for (GooglePlus.GooglePlusProfile appFriendProfile : appFriendProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", appFriendProfile.getPlayerID());
                            profile.put("googleId", appFriendProfile.getGooglePlusID());
                            profile.put("nickname", appFriendProfile.getNickname());
                            profile.put("profileImageUrl", appFriendProfile.getProfileImageURL());
                            appFriendList.add(profile);
                        }
                    }
                    message.put("appFriendProfileList", appFriendList);
                    // The non-app list is converted separately, so a null app list does not change
                    // how the non-app list is reported.
                    List<Object> nonAppFriendList = null;
                    if (nonAppFriendProfileList != null) {
                        nonAppFriendList = new ArrayList<>();
                        for (GooglePlus.GooglePlusProfile nonAppFriendProfile : nonAppFriendProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", nonAppFriendProfile.getPlayerID());
                            profile.put("googleId", nonAppFriendProfile.getGooglePlusID());
                            profile.put("nickname", nonAppFriendProfile.getNickname());
                            profile.put("profileImageUrl", nonAppFriendProfile.getProfileImageURL());
                            nonAppFriendList.add(profile);
                        }
                    }
                    message.put("nonAppFriendProfileList", nonAppFriendList);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

}
