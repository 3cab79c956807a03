/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service: not rebuilt): not the real
 * library. The login dialog logs in the account of the Facebook seed whose ID the system property
 * facebook.account names, else the user already logged in, else the seed's first (see
 * FacebookGraph), and grants every permission asked for; it answers on the main thread. Unlike
 * the real one, it takes its callback with each call.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookGraph;

import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Logs in and adds the permissions to those the same user was granted before. */
    public void logIn(Activity activity, final Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken current = AccessToken.getCurrentAccessToken();
                String userId = System.getProperty("facebook.account", current != null ? current.getUserId() : null);
                JSONObject account = FacebookGraph.account(userId);
                if (account == null) {
                    callback.onError(new FacebookException("No Facebook account " + userId));
                    return;
                }
                Set<String> granted = new LinkedHashSet<String>();
                if (current != null && current.getUserId().equals(account.optString("id"))) {
                    granted.addAll(current.getPermissions());
                }
                Set<String> added = new LinkedHashSet<String>(permissions);
                added.removeAll(granted);
                granted.addAll(added);
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.optString("id"), granted);
                AccessToken.setCurrentAccessToken(token);
                System.out.println("facebook: " + token.getUserId() + " logged in with " + granted);
                callback.onSuccess(new LoginResult(token, added));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
