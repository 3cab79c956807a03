/*
 * Bridges string and integer calls into the game review view API, in the same way as the notice
 * bridge. One getter returns the GameReview.GAME_REVIEW constant, and another returns the
 * builder's defaults as a JSON string. One setter parses a JSON configuration string into a
 * GameReviewViewConfiguration and installs it with GameReview.setViewConfiguration. Parsing
 * overwrites hard-coded fallbacks key by key, so partial input still yields a configuration.
 * Unlike the notice setter there is no floating back button setting, and the fallbacks differ:
 * title bar and rotation default on, dim off.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.GameReviewViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class NMGReviewUnity {

    private static final String TAG = NMGReviewUnity.class.getSimpleName();

    public static final String VERSION = "1.1.0.4000.1";

    public static int nmg_review_getLocation() {
        return GameReview.GAME_REVIEW;
    }

    public static void nmg_review_setViewConfiguration(final String configuration) {
        Log.i(TAG, "nmg_review_setViewConfiguration " + " (configuration: " + configuration + ")");

        // Fallbacks, kept for every key the parse below does not reach.
        boolean useTitleBar = true;
        boolean useDetailTitleBar = true;
        String strokeColor = "#FFCC00";
        boolean useDim = false;
        boolean useControllerBar = false;
        GameReviewViewConfiguration.ControllerBarConfiguration controllerBarConfiguration = new GameReviewViewConfiguration.ControllerBarConfiguration();

        boolean useRotation = true;
        boolean useProgressBar = true;
        boolean useNotShowToday = false;
        boolean useLocalData = false;
        GameReviewViewConfiguration.ImmersiveMode useImmersiveSticky = GameReviewViewConfiguration.ImmersiveMode.NONE;

        try {
            // Null is read as {}, so the first lookup throws and all fallbacks stay.
            JSONObject configurationJson = new JSONObject(configuration == null ? "{}" : configuration);

            // Lookups run in this order and stop at the first missing or mistyped key. For
            // example, input lacking "strokeColor" keeps the parsed title bar flags, but stroke
            // color, dim, controller bar and everything after stay at their fallbacks.
            useTitleBar = configurationJson.getBoolean("useTitleBar");
            useDetailTitleBar = configurationJson.getBoolean("useDetailTitleBar");
            strokeColor = configurationJson.getString("strokeColor");
            useDim = configurationJson.getBoolean("useDim");

            useControllerBar = configurationJson.getBoolean("useControllerBar");

            JSONObject controllerBarConfigurationJson = configurationJson.getJSONObject("controllerBarConfiguration");

            // These setters act on the controllerBarConfiguration object passed to the builder
            // below, so flags set before an exception remain set.
            controllerBarConfiguration.setUseBack(controllerBarConfigurationJson.getBoolean("useBack"));
            controllerBarConfiguration.setUseForward(controllerBarConfigurationJson.getBoolean("useForward"));
            controllerBarConfiguration.setUseRefresh(controllerBarConfigurationJson.getBoolean("useRefresh"));
            controllerBarConfiguration.setUseBrowser(controllerBarConfigurationJson.getBoolean("useBrowser"));
            controllerBarConfiguration.setUseShare(controllerBarConfigurationJson.getBoolean("useShare"));

            useRotation = configurationJson.getBoolean("useRotation");
            useProgressBar = configurationJson.getBoolean("useProgressBar");
            useNotShowToday = configurationJson.getBoolean("useNotShowToday");
            useLocalData = configurationJson.getBoolean("useLocalData");

            int immersiveStickyNum = configurationJson.getInt("useImmersiveSticky");
            useImmersiveSticky = getImmersiveMode(immersiveStickyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameReviewViewConfiguration gameReviewViewConfiguration = new GameReviewViewConfiguration.Builder().setUseTitleBar(useTitleBar)
                .setUseDetailTitleBar(useDetailTitleBar)
                .setStrokeColor(strokeColor)
                .setUseDim(useDim)
                .setUseControllerBar(useControllerBar)
                .setControllerBarConfiguration(controllerBarConfiguration)
                .setUseRotation(useRotation)
                .setUseProgressBar(useProgressBar)
                .setUseNotShowToday(useNotShowToday)
                .setUseLocalData(useLocalData)
                .setUseImmersiveSticky(useImmersiveSticky)
                .build();

        // Installed even when parsing failed, using whatever mix of parsed and fallback values was
        // reached.
        GameReview.setViewConfiguration(gameReviewViewConfiguration);
    }

    public static String nmg_review_getDefaultValue() {
        // A builder with no setters called gives its own defaults, which may differ from the
        // fallbacks used in nmg_review_setViewConfiguration.
        GameReviewViewConfiguration gameReviewViewConfiguration = new GameReviewViewConfiguration.Builder().build();
        String configuration = gameReviewViewConfiguration.toJSONObject().toString();

        Log.i(TAG, "nmg_review_getDefaultValue " + " (configuration: " + configuration + ")");

        return configuration;
    }

    private static GameReviewViewConfiguration.ImmersiveMode getImmersiveMode(int immersiveMode) {
        GameReviewViewConfiguration.ImmersiveMode mode;

        // 0, 1 and 2 select NONE, USE and NOT_USE; any other code, such as 5, becomes NONE.
        switch (immersiveMode) {
            case 0:
                mode = GameReviewViewConfiguration.ImmersiveMode.NONE;
                break;
            case 1:
                mode = GameReviewViewConfiguration.ImmersiveMode.USE;
                break;
            case 2:
                mode = GameReviewViewConfiguration.ImmersiveMode.NOT_USE;
                break;
            default:
                mode = GameReviewViewConfiguration.ImmersiveMode.NONE;
                break;
        }

        return mode;
    }
}
