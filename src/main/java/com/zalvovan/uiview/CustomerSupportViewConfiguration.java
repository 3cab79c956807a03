package com.zalvovan.uiview;

import com.zalvovan.uiview.common.WebPageViewConfiguration;

/**
 * The customer-support pages' view configuration: the notice's members, the floating back button
 * on by default. Build it with {@link Builder}.
 */
public class CustomerSupportViewConfiguration extends WebPageViewConfiguration {

    private CustomerSupportViewConfiguration(NoticeViewConfiguration configuration) {
        super(configuration);
    }

    public static class Builder extends WebPageViewConfiguration.Builder<Builder> {
        public Builder() {
            notice.setUseFloatingBackButton(true);
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setUseFloatingBackButton(boolean useFloatingBackButton) {
            notice.setUseFloatingBackButton(useFloatingBackButton);
            return this;
        }

        public CustomerSupportViewConfiguration build() {
            return new CustomerSupportViewConfiguration(notice.build());
        }
    }
}
