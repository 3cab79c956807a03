/*
 * Exposes the Push API through static methods that take plain strings and integers. JSON arguments
 * are parsed into lists, maps and enums before each Push call. Each asynchronous method follows
 * one pattern: a handlerNum of 0 passes a null listener. Otherwise an anonymous listener wraps the
 * callback's Result in an NMGMessage tagged with that same handlerNum, adds any returned data, and
 * forwards it through NMGUnityPlayer.sendMessage. Allow settings cross the boundary as integers
 * through two private converters. Parse failures are printed and the call goes ahead with whatever
 * was parsed, often null.
 */
package com.zalvovan.unity;

import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.Push;
import com.zalvovan.Result;
import com.zalvovan.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMGPushUnity {

    private static final String TAG = NMGPushUnity.class.getSimpleName();

    public static void nmg_push_sendPushNotification(String message, String playerIdsJson, final int handlerNum) {

        Log.i(TAG, "nmg_push_sendPushNotification (message: " + message + ", playerIdJson: " + playerIdsJson + ")");

        // Stays null when the string is null or empty or is not a valid JSON array; the Push call
        // is still made in every case.
        List<String> playerIds = null;

        if (!TextUtils.isEmpty(playerIdsJson)) {

            try {

                JSONArray playerIdJsonArray = new JSONArray(playerIdsJson);
                // The double cast is unchecked, so the element types coming from Utils.toList are
                // not verified here.
                playerIds = (List<String>) (List) Utils.toList(playerIdJsonArray);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        // A handlerNum of 0 registers no listener, so nothing is sent back for this call.
        if (handlerNum == 0) {
            Push.sendPushNotification(message, playerIds, null);
        } else {

            Push.sendPushNotification(message, playerIds, new Push.SendPushNotificationListener() {

                @Override
                public void onSend(Result result) {

                    // The same handlerNum goes back in the message, so the receiver can pair the
                    // reply with its request.
                    NMGMessage msg = new NMGMessage(handlerNum, result);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }

    public static void nmg_push_sendPushNotificationWithNotificationId(String message, int notificationId, String playerIdsJson, final int handlerNum) {

        Log.i(TAG, "nmg_push_sendPushNotificationWithNotificationId (message: " + message + ", notificationId: " + notificationId + ", playerIdJson: " + playerIdsJson + ")");

        // Same player-id parsing as nmg_push_sendPushNotification; only the notificationId passed
        // on to Push differs.
        List<String> playerIds = null;

        if (!TextUtils.isEmpty(playerIdsJson)) {

            try {

                JSONArray playerIdJsonArray = new JSONArray(playerIdsJson);
                playerIds = (List<String>) (List) Utils.toList(playerIdJsonArray);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        if (handlerNum == 0) {
            Push.sendPushNotification(message, notificationId, playerIds, null);
        } else {
            Push.sendPushNotification(message, notificationId, playerIds, new Push.SendPushNotificationListener() {
                @Override
                public void onSend(Result result) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }

    public static int nmg_push_setLocalNotification(int sec, String message, int notificationId, String sound, String extraDatasJSON) {

        Log.i(TAG, "nmg_push_setLocalNotification" + "(sec: " + sec + ", message: " + message + ", notificationId: " + notificationId +
                ", soundFileName: " + sound + ", extrasJson: " + extraDatasJSON + ")");

        // Stays null for an empty or unparsable string; otherwise a JSON object such as {"k":1}
        // becomes a map through Utils.toMap.
        Map<String, Object> extraDatas = null;

        if (!TextUtils.isEmpty(extraDatasJSON)) {

            try {

                JSONObject jsonExtrasDataObj = new JSONObject(extraDatasJSON);
                extraDatas = Utils.toMap(jsonExtrasDataObj);

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        // The int from Push is returned to the caller unchanged.
        return Push.setLocalNotification(sec, message, notificationId, sound, extraDatas);
    }

    public static boolean nmg_push_cancelLocalNotification(int localPushId) {

        Log.i(TAG, "nmg_push_cancleLocalNotification " + "(localPushId: " + localPushId + ")");

        return Push.cancelLocalNotification(localPushId);
    }

    public static void nmg_push_setUseLocalPushNotification(final boolean isUse, int notificationID, final int handlerNum) {

        Log.i(TAG, "nmg_push_cancleLocalNotification " + "(use: " + isUse + ", notificationId: " + notificationID + ")");

        if (handlerNum == 0) {
            Push.setUseLocalPushNotification(isUse, notificationID, null);
        } else {

            Push.setUseLocalPushNotification(isUse, notificationID, new Push.SetUsePushNotificationListener() {

                @Override
                public void onSet(Result result) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }

    public static void nmg_push_getUseLocalPushNotificationList(final int handlerNum) {

        Log.i(TAG, "nmg_push_getUseLocalPushNotificationList");

        if (handlerNum == 0) {
            Push.getUseLocalPushNotificationList(null);
        } else {

            Push.getUseLocalPushNotificationList(new Push.GetUsePushNotificationListListener() {

                @Override
                public void onGet(Result result, List<Push.UsePush> usePushList) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);

                    // A null list leaves objectList null, and NMGMessage.put skips null values, so
                    // the reply then has no "usePushList" key. An empty list yields an empty JSON
                    // array.
                    List<Object> objectList = null;

                    if (usePushList != null) {

                        objectList = new ArrayList<>();

                        for (Push.UsePush usePush : usePushList) {

                            // Each entry becomes a map that NMGMessage turns into a JSON object,
                            // e.g. {"notificationId":3,"isUse":true}.
                            Map<String, Object> map = new HashMap<>();

                            map.put("notificationId", usePush.getNotificationID());
                            map.put("isUse", usePush.isUse());

                            objectList.add(map);
                        }

                    }

                    msg.put("usePushList", objectList);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });
        }
    }

    public static void nmg_push_setAllowPushNotification(int notice, int game, int nightNotice, final int handlerNum) {

        Log.i(TAG, "nmg_push_setAllowPushNotification" + " (noticeNum: " + notice + ", gameNum: " + game + ", nightNotice: " + nightNotice + ")");

        if (handlerNum == 0) {
            // Each integer goes through getAllowPushNotification, so 1 and 2 select ON and OFF and
            // any other value becomes NONE.
            Push.setAllowPushNotification(getAllowPushNotification(notice), getAllowPushNotification(game), getAllowPushNotification(nightNotice), null);
        } else {

            Push.setAllowPushNotification(getAllowPushNotification(notice), getAllowPushNotification(game), getAllowPushNotification(nightNotice),
                    new Push.SetAllowPushNotificationListener() {

                        @Override
                        public void onSet(Result result) {
                            NMGMessage msg = new NMGMessage(handlerNum, result);
                            NMGUnityPlayer.sendMessage(msg);
                        }
                    });

        }
    }

    public static void nmg_push_getAllowPushNotification(final int handlerNum) {

        Log.i(TAG, "nmg_push_getAllowPushNotification");

        if (handlerNum == 0) {
            Push.getAllowPushNotification(null);
        } else {

            Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {

                @Override
                public void onGet(Result result, Push.AllowPushNotification notice, Push.AllowPushNotification game, Push.AllowPushNotification nightNotice) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);

                    // Enums go back as integers through getAllowPushNotificationNum: ON is 1, OFF
                    // is 2, and NONE or null is 0.
                    msg.put("notice", getAllowPushNotificationNum(notice));
                    msg.put("game", getAllowPushNotificationNum(game));
                    msg.put("nightNotice", getAllowPushNotificationNum(nightNotice));

                    NMGUnityPlayer.sendMessage(msg);
                }
            });

        }
    }

    public static void nmg_push_setWorldsAllowPushNotification(String allowWorldsJson, final int handlerNum) {

        Log.i(TAG, "nmg_push_setWorldsAllowPushNotification (worldAllowsJson: " + allowWorldsJson + ")");

        // Stays null for an empty string or one that cannot be parsed as a JSON array.
        List<Push.WorldAllowPushNotification> worldAllowPushNotificationList = null;

        if (!TextUtils.isEmpty(allowWorldsJson)) {

            try {

                JSONArray jsonArray = new JSONArray(allowWorldsJson);

                // The list is created before the loop. If a later element lacks a key, the
                // exception leaves the entries parsed so far in the list, and that shorter list is
                // still passed to Push.
                worldAllowPushNotificationList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); ++i) {

                    // Each element must be an object with WorldID, Notice, Game and NightNotice.
                    // For example, {"WorldID":"w1","Notice":1,"Game":2,"NightNotice":0} becomes an
                    // entry with ON, OFF and NONE.
                    JSONObject worldAllowObj = (JSONObject) jsonArray.get(i);

                    String worldId = worldAllowObj.getString("WorldID");
                    Push.AllowPushNotification notice = getAllowPushNotification(worldAllowObj.getInt("Notice"));
                    Push.AllowPushNotification game = getAllowPushNotification(worldAllowObj.getInt("Game"));
                    Push.AllowPushNotification nightNotice = getAllowPushNotification(worldAllowObj.getInt("NightNotice"));

                    Push.WorldAllowPushNotification worldAllowPush = new Push.WorldAllowPushNotification(worldId, notice, game, nightNotice);

                    worldAllowPushNotificationList.add(worldAllowPush);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        if (handlerNum == 0) {
            Push.setWorldsAllowPushNotification(worldAllowPushNotificationList, null);
        } else {

            Push.setWorldsAllowPushNotification(worldAllowPushNotificationList, new Push.SetWorldsAllowPushNotificationListener() {

                @Override
                public void onSet(Result result) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });

        }
    }

    public static void nmg_push_getWorldsAllowPushNotification(final int handlerNum) {

        Log.i(TAG, "nmg_push_getWorldsAllowPushNotification");

        if (handlerNum == 0) {
            Push.getWorldsAllowPushNotification(null);
        } else {

            Push.getWorldsAllowPushNotification(new Push.GetWorldsAllowPushNotificationListener() {

                @Override
                public void onGet(Result result, List<Push.WorldAllowPushNotification> worldAllowPushNotificationList) {

                    NMGMessage msg = new NMGMessage(handlerNum, result);

                    // As with the local push list, a null list from Push means the key is left out
                    // of the reply.
                    List<Object> objectList = null;

                    if (worldAllowPushNotificationList != null) {

                        objectList = new ArrayList<>();

                        for (Push.WorldAllowPushNotification worldAllowPushNotification : worldAllowPushNotificationList) {

                            Map<String, Object> map = new HashMap<>();

                            // Keys written here are lower camel case (worldId, notice), unlike the
                            // capitalised keys read by nmg_push_setWorldsAllowPushNotification.
                            map.put("worldId", worldAllowPushNotification.getWorldID());
                            map.put("notice", getAllowPushNotificationNum(worldAllowPushNotification.getNotice()));
                            map.put("game", getAllowPushNotificationNum(worldAllowPushNotification.getGame()));
                            map.put("nightNotice", getAllowPushNotificationNum(worldAllowPushNotification.getNightNotice()));

                            objectList.add(map);
                        }
                    }

                    msg.put("worldAllowPushNotificationList", objectList);
                    NMGUnityPlayer.sendMessage(msg);
                }
            });

        }
    }

    // 0 = NONE, 1 = ON, 2 = OFF
    private static int getAllowPushNotificationNum(Push.AllowPushNotification ap) {

        // Reverses getAllowPushNotification for 0, 1 and 2; anything that is not ON or OFF,
        // including null, yields 0.
        int allow = 0;

        if (ap == Push.AllowPushNotification.ON) {

            allow = 1;

        } else if (ap == Push.AllowPushNotification.OFF) {

            allow = 2;
        }

        return allow;
    }

    private static Push.AllowPushNotification getAllowPushNotification(int allowNum) {

        // Starts at NONE, so any number other than 1 or 2 lands there; e.g. 7 becomes NONE and
        // reads back as 0, not 7.
        Push.AllowPushNotification ap = Push.AllowPushNotification.NONE;

        if (allowNum == 1) {

            ap = Push.AllowPushNotification.ON;

        } else if (allowNum == 2) {

            ap = Push.AllowPushNotification.OFF;
        }

        return ap;
    }
}
