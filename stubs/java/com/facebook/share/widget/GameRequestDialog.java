/*
 * Stand-in for the Facebook SDK's GameRequestDialog (a sign-in service: not rebuilt): not the real
 * library. The logged-in user picks all their friends and sends them the request (see
 * FacebookGraph); it answers on the main thread. Unlike the real
 * one, it takes its callback with show.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookGraph;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void show(final GameRequestContent content, final FacebookCallback<Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    callback.onError(new FacebookException("Not logged in"));
                    return;
                }
                JSONObject sent = FacebookGraph.sendRequests(token.getUserId(), content.getMessage(), content.getTitle());
                JSONArray to = sent.optJSONArray("to");
                List<String> recipients = new ArrayList<String>();
                for (int i = 0; i < to.length(); i++) {
                    recipients.add(to.optString(i));
                }
                callback.onSuccess(new Result(sent.optString("request"), recipients));
            }
        });
    }
}
