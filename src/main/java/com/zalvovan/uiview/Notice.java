package com.zalvovan.uiview;

import com.zalvovan.Configuration;
import com.zalvovan.uiview.common.WebPageKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notice pages: INTRO at the game's start and INGAME during play.
 */
public class Notice extends WebPageKit {
    public static int INTRO;
    public static int INGAME;

    private static final String VERSION = "1.3.0.4100";

    private NoticeViewConfiguration viewConfiguration;

    private static class NoticeHolder {
        static final Notice instance = new Notice();
    }

    private Notice() {
        super("Notice", VERSION, "noticeIntroURL", "noticeIngameURL");
    }

    public static Notice getInstance() {
        return NoticeHolder.instance;
    }

    /** The configuration the next pages get; the Builder's defaults until one is set. */
    public static void setViewConfiguration(NoticeViewConfiguration viewConfiguration) {
        getInstance().viewConfiguration = viewConfiguration;
    }

    @Override
    public void setLocation(int top, int bottom) {
        super.setLocation(top, bottom);
        INTRO = top;
        INGAME = top + 1;
    }

    /** Configuration.IS_HIDDEN_NOTICE_TITLE_BAR turns the title bar off whatever the configuration says. */
    @Override
    protected JSONObject getViewConfiguration() {
        NoticeViewConfiguration configuration = viewConfiguration;
        if (configuration == null) {
            configuration = new NoticeViewConfiguration.Builder().build();
        }
        JSONObject json = configuration.toJSONObject();
        if (Configuration.IS_HIDDEN_NOTICE_TITLE_BAR) {
            try {
                json.put("useTitleBar", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
