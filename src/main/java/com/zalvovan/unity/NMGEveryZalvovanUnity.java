/*
 * Forwards Unity requests for the player's own profile and friend list to EveryZalvovan. When the
 * caller asked for a reply, each answer is repackaged as an NMGMessage and sent through
 * NMGUnityPlayer.sendMessage. A handler number of 0 means no callback: the request is still made,
 * but with a null listener, and nothing is sent back. Any other number is captured by an anonymous
 * listener and passed into the NMGMessage together with the Result. Profiles are flattened into
 * string-keyed maps with the same six keys in both methods.
 */
package com.zalvovan.unity;

import com.zalvovan.EveryZalvovan;
import com.zalvovan.Log;
import com.zalvovan.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 에브리넷마블 for Unity
 */
public class NMGEveryZalvovanUnity {
    public static final String VERSION = "1.1.0.4000";
    private static final String TAG = NMGEveryZalvovanUnity.class.getSimpleName();

    /**
     * static method<br/>
     * 내 에브리넷마블 프로필을 요청
     * @param handlerNum 콜백 리스너 번호
     */
    public static void nmg_everyZalvovan_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nmg_everyZalvovan_requestMyProfile");
        // 0 is the value reserved for "no listener", so a listener object is created only for
        // non-zero handler numbers.
        if (handlerNum == 0) {
            EveryZalvovan.requestMyProfile(null);
        } else {
            EveryZalvovan.requestMyProfile(new EveryZalvovan.RequestMyProfileListener() {
                @Override
                public void onReceived(Result result, EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // profile stays null when no profile object arrives, and it is handed to put
                    // as null rather than as an empty map.
                    Map<String, Object> profile = null;
                    if (everyZalvovanProfile != null) {
                        profile = new HashMap<>();
                        profile.put("playerId", everyZalvovanProfile.getPlayerID());
                        profile.put("everyZalvovanId", everyZalvovanProfile.getEveryZalvovanID());
                        profile.put("nickname", everyZalvovanProfile.getNickname());
                        profile.put("profileImageUrl", everyZalvovanProfile.getProfileImageURL());
                        profile.put("profileThumbnailImageUrl", everyZalvovanProfile.getProfileThumbnailImageURL());
                        profile.put("statusMessage", everyZalvovanProfile.getStatusMessage());
                    }
                    // put is called for this key on every path, whether or not a profile arrived,
                    // so the message shape does not depend on the result.
                    message.put("everyZalvovanProfile", profile);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * static method<br/>
     * 에브리넷마블 친구목록을 요청
     * @param handlerNum 콜백 리스너 번호
     */
    public static void nmg_everyZalvovan_requestFriends(final int handlerNum) {
        Log.i(TAG, "nmg_everyZalvovan_requestFriends");
        if (handlerNum == 0) {
            EveryZalvovan.requestFriends(null);
        } else {
            EveryZalvovan.requestFriends(new EveryZalvovan.RequestFriendsListener() {
                @Override
                public void onReceived(Result result, List<EveryZalvovan.EveryZalvovanProfile> appFriendProfileList, List<EveryZalvovan.EveryZalvovanProfile> nonAppFriendProfileList) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // A null input list stays null, while an empty input list becomes an empty
                    // ArrayList, so the two cases reach put differently. Example: no app friends
                    // and two non-app friends give an empty appFriendProfileList and a two-entry
                    // nonAppFriendProfileList.
                    List<Object> appFriendList = null;
                    if (appFriendProfileList != null) {
                        appFriendList = new ArrayList<>();
                        // Each friend is copied field by field into a fresh map using the same
                        // keys as nmg_everyZalvovan_requestMyProfile, so one map layout serves
                        // both replies.
                        for (EveryZalvovan.EveryZalvovanProfile appFriendProfile : appFriendProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", appFriendProfile.getPlayerID());
                            profile.put("everyZalvovanId", appFriendProfile.getEveryZalvovanID());
                            profile.put("nickname", appFriendProfile.getNickname());
                            profile.put("profileImageUrl", appFriendProfile.getProfileImageURL());
                            profile.put("profileThumbnailImageUrl", appFriendProfile.getProfileThumbnailImageURL());
                            profile.put("statusMessage", appFriendProfile.getStatusMessage());
                            appFriendList.add(profile);
                        }
                    }
                    message.put("appFriendProfileList", appFriendList);
                    // The second list is built separately from the first, so a null app list does
                    // not stop the non-app list from being converted and sent.
                    List<Object> nonAppFriendList = null;
                    if (nonAppFriendProfileList != null) {
                        nonAppFriendList = new ArrayList<>();
                        for (EveryZalvovan.EveryZalvovanProfile nonAppFriendProfile : nonAppFriendProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", nonAppFriendProfile.getPlayerID());
                            profile.put("everyZalvovanId", nonAppFriendProfile.getEveryZalvovanID());
                            profile.put("nickname", nonAppFriendProfile.getNickname());
                            profile.put("profileImageUrl", nonAppFriendProfile.getProfileImageURL());
                            profile.put("profileThumbnailImageUrl", nonAppFriendProfile.getProfileThumbnailImageURL());
                            profile.put("statusMessage", nonAppFriendProfile.getStatusMessage());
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
