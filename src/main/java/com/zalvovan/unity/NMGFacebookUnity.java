/*
 * Forwards Unity calls to the Facebook wrapper: profile and friend lookups, friend invitations,
 * listing and deleting inviters, posting a photo or a status update, and adding permissions. Every
 * method except addPermissions follows one pattern. A handler number of 0 sends the request with a
 * null listener. Any other number installs a listener that wraps the Result and any payload in an
 * NMGMessage tagged with that number and hands it to NMGUnityPlayer.sendMessage. Arguments that
 * arrive from Unity as JSON text or a file path are first turned into Java lists, maps or a
 * Bitmap. If that conversion fails, the exception is printed and the call still goes ahead with
 * null.
 */
package com.zalvovan.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalvovan.Facebook;
import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.util.Utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 페이스북 for Unity
 */
public class NMGFacebookUnity {
    public static final String VERSION = "1.0.0.4000";
    private static final String TAG = NMGFacebookUnity.class.getSimpleName();

    /**
     * The reply carries "facebookProfile": a map with playerId, facebookId and name, or null when
     * the service returns no profile.
     */
    public static void nmg_facebook_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nmg_facebook_requestMyProfile");
        if (handlerNum == 0) {
            Facebook.requestMyProfile(null);
        } else {
            Facebook.requestMyProfile(new Facebook.RequestMyProfileListener() {
                @Override
                public void onReceived(Result result, Facebook.FacebookProfile facebookProfile) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    Map<String, Object> profile = null;
                    if (facebookProfile != null) {
                        profile = new HashMap<>();
                        profile.put("playerId", facebookProfile.getPlayerID());
                        profile.put("facebookId", facebookProfile.getFacebookID());
                        profile.put("name", facebookProfile.getName());
                    }
                    message.put("facebookProfile", profile);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * Each friend becomes a map with the same three keys as the own-profile reply. A null list
     * from Facebook is put as null under "facebookProfileList", while an empty list becomes an
     * empty ArrayList.
     */
    public static void nmg_facebook_requestFriends(final int handlerNum) {
        Log.i(TAG, "nmg_facebook_requestFriends");
        if (handlerNum == 0) {
            Facebook.requestFriends(null);
        } else {
            Facebook.requestFriends(new Facebook.RequestFriendsListener() {
                @Override
                public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    List<Object> friendList = null;
                    if (facebookProfileList != null) {
                        friendList = new ArrayList<>();
                        for (Facebook.FacebookProfile friendProfile : facebookProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", friendProfile.getPlayerID());
                            profile.put("facebookId", friendProfile.getFacebookID());
                            profile.put("name", friendProfile.getName());
                            friendList.add(profile);
                        }
                    }
                    message.put("facebookProfileList", friendList);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * Inside onInvite, the local NMGMessage named message hides this method's message argument, so
     * there the name refers to the reply, not the invitation text. The id list from the listener
     * is put into the message as received.
     */
    public static void nmg_facebook_inviteFriends(String message, String title, final int handlerNum) {
        Log.i(TAG, "nmg_facebook_inviteFriends (message: " + message + ", title: " + title + ")");
        if (handlerNum == 0) {
            Facebook.inviteFriends(message, title, null);
        } else {
            Facebook.inviteFriends(message, title, new Facebook.InviteFriendsListener() {
                @Override
                public void onInvite(Result result, List<String> facebookIdList) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    message.put("facebookIdList", facebookIdList);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * Uses the same "facebookProfileList" key and the same three profile fields as
     * nmg_facebook_requestFriends, so both replies have the same layout.
     */
    public static void nmg_facebook_requestInviters(final int handlerNum) {
        Log.i(TAG, "nmg_facebook_requestInviters");
        if (handlerNum == 0) {
            Facebook.requestInviters(null);
        } else {
            Facebook.requestInviters(new Facebook.RequestInvitersListener() {
                @Override
                public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    List<Object> inviterList = null;
                    if (facebookProfileList != null) {
                        inviterList = new ArrayList<>();
                        for (Facebook.FacebookProfile inviterProfile : facebookProfileList) {
                            Map<String, Object> profile = new HashMap<>();
                            profile.put("playerId", inviterProfile.getPlayerID());
                            profile.put("facebookId", inviterProfile.getFacebookID());
                            profile.put("name", inviterProfile.getName());
                            inviterList.add(profile);
                        }
                    }
                    message.put("facebookProfileList", inviterList);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * Expects a JSON array text such as ["123","456"]. An empty or null string, or text that fails
     * to parse, leaves facebookIdList null, and that null is still passed to deleteInviters.
     */
    public static void nmg_facebook_deleteInviters(String facebookIdJson, final int handlerNum) {
        Log.i(TAG, "nmg_facebook_deleteInviters (playerIdJson: " + facebookIdJson + ")");
        List<String> facebookIdList = null;
        if (!TextUtils.isEmpty(facebookIdJson)) {
            try {
                JSONArray facebookIdJsonArray = new JSONArray(facebookIdJson);
                // The cast through raw List is unchecked, so nothing here verifies that the
                // elements Utils.toList returns are strings.
                facebookIdList = (List<String>) (List) Utils.toList(facebookIdJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (handlerNum == 0) {
            Facebook.deleteInviters(facebookIdList, null);
        } else {
            Facebook.deleteInviters(facebookIdList, new Facebook.DeleteInvitersListener() {
                @Override
                public void onDelete(Result result) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    public static void nmg_facebook_postPhoto(String message, String imagePath, final int handlerNum) {
        Log.i(TAG, "nmg_facebook_postPhoto (message: " + message + ", imagePath: " + imagePath+ ")");
        // image stays null if the path is null, the file cannot be opened, or BitmapFactory cannot
        // decode the bytes. The post is still sent with that null image.
        Bitmap image = null;
        try {
            // The file is read and decoded on the calling thread before any Facebook call is made.
            FileInputStream in = new FileInputStream(imagePath);
            BufferedInputStream buf = new BufferedInputStream(in);
            image = BitmapFactory.decodeStream(buf);
            // Closing the BufferedInputStream also closes the FileInputStream it wraps.
            buf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handlerNum == 0) {
            Facebook.postPhoto(message, image, null);
        } else {
            Facebook.postPhoto(message, image, new Facebook.PostPhotoListener() {
                @Override
                public void onPost(Result result) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * The six strings are passed straight to the postStatusUpdate overload that takes a message
     * first. No JSON handling is done in this variant.
     */
    public static void nmg_facebook_postStatusUpdateWithMessage(String message, String name, String picture, String link, String caption, String description, final int handlerNum) {
        Log.i(TAG, "nmg_facebook_postStatusUpdateWithMessage (message: " + message + ", name: " + name+ ", picture: " + picture+ ", link: " + link+ ", caption: " + caption+ ", description: " + description+ ")");
        if (handlerNum == 0) {
            Facebook.postStatusUpdate(message, name, picture, link, caption, description, null);
        } else {
            Facebook.postStatusUpdate(message, name, picture, link, caption, description, new Facebook.PostStatusUpdateListener() {
                @Override
                public void onPost(Result result) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * The Map-typed sixth argument selects a different postStatusUpdate overload from the message
     * variant above, even though both take seven arguments.
     */
    public static void nmg_facebook_postStatusUpdate(String name, String picture, String link, String caption, String description, String extraJson, final int handlerNum) {
        Log.i(TAG, "nmg_facebook_postStatusUpdate (name: " + name+ ", picture: " + picture+ ", link: " + link+ ", caption: " + caption+ ", description: " + description + ", extraJson: " + extraJson + ")");
        Map<String, String> extras = null;
        // extraJson is expected to be a JSON object such as {"key":"value"}. Empty, null or
        // unparsable text leaves extras null, and that null is passed on.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject extraJsonObject = new JSONObject(extraJson);
                // As with the id list, the cast is unchecked, so values in the object that are not
                // strings are not rejected here.
                extras = (Map<String, String>) (Map) Utils.toMap(extraJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (handlerNum == 0) {
            Facebook.postStatusUpdate(name, picture, link, caption, description, extras, null);
        } else {
            Facebook.postStatusUpdate(name, picture, link, caption, description, extras, new Facebook.PostStatusUpdateListener() {
                @Override
                public void onPost(Result result) {
                    NMGMessage message = new NMGMessage(handlerNum, result);
                    // 플랫폼 콜백
                    NMGUnityPlayer.sendMessage(message);
                }
            });
        }
    }

    /**
     * Takes no handler number and sends no reply. Permission names come as a JSON array string,
     * and a null list is passed on when the string is empty or does not parse.
     */
    public static void nmg_facebook_addPermissions(String permissionsJson) {
        Log.i(TAG, "nmg_facebook_addPermissions (permissionsJson: " + permissionsJson + ")");
        List<String> permissions = null;
        if (!TextUtils.isEmpty(permissionsJson)) {
            try {
                JSONArray permissionsJsonArray = new JSONArray(permissionsJson);
                permissions = (List<String>) (List) Utils.toList(permissionsJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Facebook.addPermissions(permissions);
    }
}
