/*
 * Bridges string and integer calls into the notice view API. Two getters return the Notice
 * location constants, and another returns the builder's default configuration as a JSON string.
 * One setter parses a JSON configuration string into a NoticeViewConfiguration and installs it
 * with Notice.setViewConfiguration. Parsing starts from hard-coded fallbacks and overwrites them
 * key by key, so malformed or partial input still produces a configuration. A private switch turns
 * integer immersive-mode codes into the enum.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.NoticeViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class NMGNoticeUnity {

    private static final String TAG = NMGNoticeUnity.class.getSimpleName();

    public static final String VERSION = "1.3.0.4100.1";

    public static int nmg_notice_get_intro() {
        return Notice.INTRO;
    }
    public static int nmg_notice_get_ingame() {
        return Notice.INGAME;
    }

    /**
     * Always ends by installing a configuration, even when parsing fails part way.
     */
    public static void nmg_notice_setViewConfiguration(final String configuration) {

        Log.i(TAG, "nmg_notice_setViewConfiguration " + " (configuration: " + configuration + ")");

        // Fallback values, kept for any key the parse below does not reach.
        boolean useTitleBar = false;
        boolean useDetailTitleBar = true;
        String strokeColor = "#FFCC00";
        boolean useDim = true;
        boolean useFloatingBackButton = true;

        boolean useControllerBar = false;
        NoticeViewConfiguration.ControllerBarConfiguration controllerBarConfiguration = new NoticeViewConfiguration.ControllerBarConfiguration();

        boolean useRotation = false;
        boolean useProgressBar = true;
        boolean useNotShowToday = false;
        boolean useLocalData = false;
        NoticeViewConfiguration.ImmersiveMode useImmersiveSticky = NoticeViewConfiguration.ImmersiveMode.NONE;

        try {
            // A null argument is parsed as an empty object, so the first getBoolean throws and
            // every fallback above is kept.
            JSONObject configurationJson = new JSONObject(configuration == null ? "{}" : configuration);

            // Keys are read in this order, and the first missing or mistyped one throws. Fields
            // read before it keep their parsed values and the rest keep the fallbacks. For
            // example, input lacking only "useRotation" applies everything through the controller
            // bar but leaves rotation, progress bar, not-show-today, local data and immersive mode
            // at their fallbacks.
            useTitleBar = configurationJson.getBoolean("useTitleBar");
            useDetailTitleBar = configurationJson.getBoolean("useDetailTitleBar");
            strokeColor = configurationJson.getString("strokeColor");
            useDim = configurationJson.getBoolean("useDim");
            useFloatingBackButton = configurationJson.getBoolean("useFloatingBackButton");

            useControllerBar = configurationJson.getBoolean("useControllerBar");

            // The controller bar object is changed in place, so setters that ran before an
            // exception stay applied. Later flags keep whatever the new ControllerBarConfiguration
            // started with.
            JSONObject controllerBarConfigurationJson = configurationJson.getJSONObject("controllerBarConfiguration");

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

        NoticeViewConfiguration noticeViewConfiguration = new NoticeViewConfiguration.Builder().setUseTitleBar(useTitleBar)
                .setUseDetailTitleBar(useDetailTitleBar)
                .setStrokeColor(strokeColor)
                .setUseDim(useDim)
                .setUseFloatingBackButton(useFloatingBackButton)
                .setUseControllerBar(useControllerBar)
                .setControllerBarConfiguration(controllerBarConfiguration)
                .setUseRotation(useRotation)
                .setUseProgressBar(useProgressBar)
                .setUseNotShowToday(useNotShowToday)
                .setUseLocalData(useLocalData)
                .setUseImmersiveSticky(useImmersiveSticky)
                .build();


        Notice.setViewConfiguration(noticeViewConfiguration);
    }

    public static String nmg_notice_getDefaultValue() {

        // A builder with no setters called yields its own defaults, which need not match the
        // fallbacks used in nmg_notice_setViewConfiguration.
        NoticeViewConfiguration noticeViewConfiguration = new NoticeViewConfiguration.Builder().build();
        String configuration = noticeViewConfiguration.toJSONObject().toString();

        Log.i(TAG, "nmg_notice_getDefaultValue " + " (configuration: " + configuration + ")");

        return configuration;
    }

    private static NoticeViewConfiguration.ImmersiveMode getImmersiveMode(int immersiveMode) {

        NoticeViewConfiguration.ImmersiveMode mode;

        // Maps 0 to NONE, 1 to USE and 2 to NOT_USE; any other code, such as 3 or -1, falls back
        // to NONE.
        switch (immersiveMode) {
            case 0:
                mode = NoticeViewConfiguration.ImmersiveMode.NONE;
                break;
            case 1:
                mode = NoticeViewConfiguration.ImmersiveMode.USE;
                break;
            case 2:
                mode = NoticeViewConfiguration.ImmersiveMode.NOT_USE;
                break;
            default:
                mode = NoticeViewConfiguration.ImmersiveMode.NONE;
                break;
        }

        return mode;
    }
}
