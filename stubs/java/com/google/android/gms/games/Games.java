/*
 * Stand-in for Google Play games' Games APIs (a sign-in service: not rebuilt): not the real
 * library. Each signed-in account's best scores and achievements live in memory; the screens are
 * intents that carry what they show, as JSON text in the extra "data". Every call needs a
 * connected client (IllegalStateException otherwise), as the real APIs do.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Scores and achievements live only in this process's memory and are shared by every client in it,
 * so they are lost when the process ends, while the real Play Games service keeps them on its
 * servers.
 */
public final class Games {
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_DATA = "data";

    /** Leaderboard ID to account ID to best score. */
    private static final JSONObject leaderboards = new JSONObject();
    /** Account ID to achievement ID to {"steps", "unlocked"}. */
    private static final JSONObject achievements = new JSONObject();

    private Games() {
    }

    private static JSONObject account(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client.getAccount();
    }

    private static JSONObject child(JSONObject parent, String key) throws JSONException {
        if (!parent.has(key)) {
            parent.put(key, new JSONObject());
        }
        return parent.getJSONObject(key);
    }

    private static Intent screen(String action, Object data) {
        System.out.println("google: screen " + action + " shows " + data);
        return new Intent(action).putExtra(EXTRA_DATA, String.valueOf(data));
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return new Player(account(client));
        }

        /** Stand-in only: the signed-in account's friends. */
        public static List<Player> loadFriends(GoogleApiClient client) {
            List<Player> friends = new ArrayList<Player>();
            JSONArray ids = account(client).optJSONArray("friends");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject friend = GoogleApiClient.findAccount(ids.optString(i));
                if (friend != null) {
                    friends.add(new Player(friend));
                }
            }
            return friends;
        }
    }

    public static final class Leaderboards {
        /** Keeps the score when it beats the account's best on that leaderboard. */
        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            String id = account(client).optString("id");
            try {
                JSONObject scores = child(leaderboards, leaderboardId);
                // A higher score always counts as better here, while the real service also lets a
                // leaderboard rank lower scores as better, and then it would keep the lowest score
                // instead.
                if (!scores.has(id) || scores.getLong(id) < score) {
                    scores.put(id, score);
                    System.out.println("google: " + id + " best score " + score + " on " + leaderboardId);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public static synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            account(client);
            return screen("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboards.optJSONObject(leaderboardId))
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            account(client);
            return screen("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards);
        }
    }

    public static final class Achievements {
        public static synchronized void unlock(GoogleApiClient client, String achievementId) {
            String id = account(client).optString("id");
            try {
                child(child(achievements, id), achievementId).put("unlocked", true);
                System.out.println("google: " + id + " unlocked " + achievementId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Raises the achievement to at least that many steps; reaching the total steps the seed
         * gives it unlocks it.
         */
        public static synchronized void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            String id = account(client).optString("id");
            try {
                JSONObject achievement = child(child(achievements, id), achievementId);
                int steps = Math.max(achievement.optInt("steps"), numSteps);
                achievement.put("steps", steps);
                int total = totalSteps(achievementId);
                if (total > 0 && steps >= total) {
                    achievement.put("unlocked", true);
                }
                System.out.println("google: " + id + " " + achievementId + " at " + steps + " steps"
                        + (achievement.optBoolean("unlocked") ? ", unlocked" : ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static int totalSteps(String achievementId) {
            JSONArray seeded = GoogleApiClient.getSeed().optJSONArray("achievements");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                if (achievementId.equals(seeded.optJSONObject(i).optString("id"))) {
                    return seeded.optJSONObject(i).optInt("totalSteps");
                }
            }
            return 0;
        }

        public static synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            return screen("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.optJSONObject(account(client).optString("id")));
        }
    }
}
