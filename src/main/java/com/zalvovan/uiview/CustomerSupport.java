/*
 * A single instance, created by the holder class on the first getInstance call, shows the five
 * customer-support pages. The WebPageKit constructor gets one URL-map key per page in location
 * order, and setLocation fills the five public location numbers from top in that same order.
 * getViewConfiguration gives the page the configuration set last, or builds the Builder's defaults
 * afresh on each call when none was set.
 */
package com.zalvovan.uiview;

import com.zalvovan.uiview.common.WebPageKit;

import org.json.JSONObject;

/**
 * The customer-support pages: home, FAQ, inquiry, guide and inquiry history.
 */
public class CustomerSupport extends WebPageKit {
    /**
     * These stay 0 until setLocation runs, so callers must read them only after the kit's location
     * is set.
     */
    public static int HOME;
    public static int FAQ;
    public static int INQUIRY;
    public static int GUIDE;
    public static int INQUIRY_HISTORY;

    private static final String VERSION = "1.2.0.4000";

    private CustomerSupportViewConfiguration viewConfiguration;

    private static class CustomerSupportHolder {
        static final CustomerSupport instance = new CustomerSupport();
    }

    private CustomerSupport() {
        super("CustomerSupport", VERSION, "customerSupportHomeURL", "customerSupportFAQURL",
                "customerSupportInquiryURL", "customerSupportGuideURL", "customerSupportInquiryHistoryURL");
    }

    public static CustomerSupport getInstance() {
        return CustomerSupportHolder.instance;
    }

    /** The configuration the next pages get; the Builder's defaults until one is set. */
    public static void setViewConfiguration(CustomerSupportViewConfiguration viewConfiguration) {
        getInstance().viewConfiguration = viewConfiguration;
    }

    @Override
    public void setLocation(int top, int bottom) {
        super.setLocation(top, bottom);
        // The offsets follow the order of the URL keys passed to super. With top 100, HOME is 100
        // and INQUIRY_HISTORY is 104, and WebPageKit turns location 102 into index 2, the inquiry
        // URL key.
        HOME = top;
        FAQ = top + 1;
        INQUIRY = top + 2;
        GUIDE = top + 3;
        INQUIRY_HISTORY = top + 4;
    }

    @Override
    protected JSONObject getViewConfiguration() {
        CustomerSupportViewConfiguration configuration = viewConfiguration;
        if (configuration == null) {
            configuration = new CustomerSupportViewConfiguration.Builder().build();
        }
        return configuration.toJSONObject();
    }
}
