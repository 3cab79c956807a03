/*
 * A single instance, created by the holder class on first use, shows the review page. With one
 * URL-map key, the location equal to top is its only valid location. Without a configuration from
 * setViewConfiguration, getViewConfiguration builds the GameReviewViewConfiguration Builder's
 * defaults, whose JSON lacks the floating back button key.
 */
package com.zalvovan.uiview;

import com.zalvovan.uiview.common.WebPageKit;

import org.json.JSONObject;

/**
 * The game's review page.
 */
public class GameReview extends WebPageKit {
    public static int GAME_REVIEW;

    private static final String VERSION = "1.1.0.4000";

    private GameReviewViewConfiguration viewConfiguration;

    private static class GameReviewHolder {
        static final GameReview instance = new GameReview();
    }

    private GameReview() {
        super("GameReview", VERSION, "gameReviewURL");
    }

    public static GameReview getInstance() {
        return GameReviewHolder.instance;
    }

    /** The configuration the next page gets; the Builder's defaults until one is set. */
    public static void setViewConfiguration(GameReviewViewConfiguration viewConfiguration) {
        getInstance().viewConfiguration = viewConfiguration;
    }

    @Override
    public void setLocation(int top, int bottom) {
        super.setLocation(top, bottom);
        // Only this location maps to index 0. Location top + 1 falls outside the single URL key,
        // so WebPageKit reports a failure.
        GAME_REVIEW = top;
    }

    @Override
    protected JSONObject getViewConfiguration() {
        GameReviewViewConfiguration configuration = viewConfiguration;
        if (configuration == null) {
            configuration = new GameReviewViewConfiguration.Builder().build();
        }
        return configuration.toJSONObject();
    }
}
