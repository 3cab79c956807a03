package com.zalvovan.uiview;

import com.zalvovan.uiview.common.WebPageViewConfiguration;

import org.json.JSONObject;

/**
 * The review page's view configuration: the notice's members without the floating back button.
 * Build it with {@link Builder}.
 */
public class GameReviewViewConfiguration extends WebPageViewConfiguration {

    private GameReviewViewConfiguration(NoticeViewConfiguration configuration) {
        super(configuration);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        json.remove("useFloatingBackButton");
        return json;
    }

    public static class Builder extends WebPageViewConfiguration.Builder<Builder> {
        @Override
        protected Builder self() {
            return this;
        }

        public GameReviewViewConfiguration build() {
            return new GameReviewViewConfiguration(notice.build());
        }
    }
}
