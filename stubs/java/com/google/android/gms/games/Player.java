/*
 * Stand-in for Google Play games' Player (a sign-in service: not rebuilt): not the real library.
 * One account of the Google seed (see GoogleApiClient).
 */
package com.google.android.gms.games;

import org.json.JSONObject;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;

    Player(JSONObject account) {
        this.playerId = account.optString("id");
        this.displayName = account.optString("displayName");
        this.iconImageUrl = account.optString("iconImageUrl");
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }
}
