/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service: not rebuilt): not the
 * real library. Connecting signs in an account of the seed file google-seed.json (or the file
 * named by the system property google.seed): the one whose ID the system property google.account
 * names, else the first. The seed holds the accounts, each with its friends' IDs, and the
 * achievements with their total steps; the client keeps the scopes it was built with.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<Scope>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static JSONObject seed;

    private final Builder builder;
    private JSONObject account;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    /** Signs in the chosen account of the seed and answers on the main thread. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject chosen = findAccount(System.getProperty("google.account"));
                if (chosen == null) {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
                    }
                    return;
                }
                account = chosen;
                System.out.println("google: " + account.optString("id") + " signed in with " + builder.scopes);
                for (ConnectionCallbacks listener : builder.callbacks) {
                    listener.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** Stand-in only: the scopes this client asked for. */
    public Set<Scope> getScopes() {
        return Collections.unmodifiableSet(builder.scopes);
    }

    /** Stand-in only: the signed-in account of the seed, null when not connected. */
    public JSONObject getAccount() {
        return account;
    }

    /** Stand-in only: the seed's account with that ID (null: the first), or null. */
    public static synchronized JSONObject findAccount(String id) {
        JSONArray accounts = getSeed().optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject candidate = accounts.optJSONObject(i);
            if (id == null || id.equals(candidate.optString("id"))) {
                return candidate;
            }
        }
        return null;
    }

    /** Stand-in only: the seed file, read once. */
    public static synchronized JSONObject getSeed() {
        if (seed == null) {
            String path = System.getProperty("google.seed");
            try (InputStream in = path != null ? new FileInputStream(path)
                    : GoogleApiClient.class.getResourceAsStream("/google-seed.json")) {
                seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable Google seed", e);
            }
        }
        return seed;
    }
}
