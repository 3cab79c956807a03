package com.zalvovan.uiview;

import android.text.TextUtils;

import com.zalvovan.core.SessionImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NoticeViewConfiguration<br>
 * {@link NoticeViewConfiguration} is data class used for {@link NoticeViewActivity}.
 * </BR>
 * Use following method for building.
 * {@link #NoticeViewConfiguration.Builder()}
 */
public class NoticeViewConfiguration {
    /**
     * useTitleBar : Whether use title bar in the web part of NoticeView or not.
     */
    private boolean useTitleBar;
    /**
     * useDetailTitleBar : Whether use title bar in the detail view or not.
     */
    private boolean useDetailTitleBar;
    /**
     * strokeColor : Color of stroke in the web part of NoticeView.
     */
    private String strokeColor;
    /**
     * useDim : Whether use Dimmer or not.
     */
    private boolean useDim;
    /**
     * useFloatingBackButton : Whether use close button or not.
     */
    private boolean useFloatingBackButton;
    /**
     * useControllerBar : Whether use controller bar of Webview or not.
     */
    private boolean useControllerBar;
    /**
     * controllerBarConfiguration : This value is configuration of controller bar of Webview using {@link ControllerBarConfiguration}.
     */
    private ControllerBarConfiguration controllerBarConfiguration;
    /**
     * useRotation : Is the rotation in the NoticeViewActivity permitted?
     */
    private boolean useRotation;
    /**
     * useProgressBar : Whether use Progress bar in the web part of NoticeView or not.
     */
    private boolean useProgressBar;
    /**
     * useNotShowToday : Whether use Don't Show Today button in NativeNoticeFragment or not.
     */
    private boolean useNotShowToday;
    /**
     * useLocalData : Incorporate news data load for use in {@link NoticeView} with the GCMessage in NativeNoticeView or not.
     */
    private boolean useLocalData;
    /**
     * useImmersiveSticky : Feature that keeps the visibility of navigation bar hidden or not.
     */
    private ImmersiveMode useImmersiveSticky;

    /**
     * A constructor for {@link NoticeViewActivity}.
     *
     * @param builder {@link Builder.class}
     */
    private NoticeViewConfiguration(Builder builder) {
        this.useTitleBar = builder.useTitleBar;
        this.useDetailTitleBar = builder.useDetailTitleBar;
        this.useDim = builder.useDim;
        this.strokeColor = builder.strokeColor;
        this.useFloatingBackButton = builder.useFloatingBackButton;
        this.useControllerBar = builder.useControllerBar;
        this.controllerBarConfiguration = builder.controllerBarConfiguration;
        this.useRotation = builder.useRotation;
        this.useProgressBar = builder.useProgressBar;
        this.useNotShowToday = builder.useNotShowToday;
        this.useLocalData = builder.useLocalData;
        this.useImmersiveSticky = builder.useImmersiveSticky;
    }

    /**
     * @return Whether use title bar in the web part of NoticeView.
     */
    public boolean isUseTitleBar() {
        return useTitleBar;
    }

    /**
     * Deprecated : This value is set default to true. You cannot set false.
     *
     * @return Whether use title bar in the detail view.
     */
    @Deprecated
    public boolean isUseDetailTitleBar() {
        return useDetailTitleBar;
    }

    /**
     * The color is used for the outer frame of the web part of NoticeView, when the NoticeView is opened at first time.<br>
     * The strokeColor value is activated when useDim is true.
     *
     * @return A Color value in the strokeColor format.
     */
    public String getStrokeColor() {
        return strokeColor;
    }

    /**
     * @return Whether use Dimmer or not.
     */
    public boolean isUseDim() {
        return useDim;
    }

    /**
     * @return Whether use close button or not.
     */
    public boolean isUseFloatingBackButton() {
        return useFloatingBackButton;
    }

    /**
     * @return Whether use controller bar of Webview or not.
     */
    public boolean isUseControllerBar() {
        return useControllerBar;
    }

    /**
     * @return This value is configuration of controller bar of Webview using {@link ControllerBarConfiguration}.
     */
    public ControllerBarConfiguration getControllerBarConfiguration() {
        return controllerBarConfiguration;
    }

    /**
     * @return Is the rotation in the NoticeViewActivity permitted?
     */
    public boolean isUseRotation() {
        return useRotation;
    }

    /**
     * @return Whether use Progress bar in the web part of NoticeView or not.
     */
    public boolean isUseProgressBar() {
        return useProgressBar;
    }

    /**
     * @return Whether use Don't Show Today button in NativeNoticeFragment or not.
     */
    public boolean isUseNotShowToday() {
        return useNotShowToday;
    }

    /**
     * @return Incorporate news data load for use in {@link NoticeView} with the GCMessage in NativeNoticeView or not.
     */
    public boolean isUseLocalData() {
        return useLocalData;
    }

    /**
     * @return Feature that keeps the visibility of navigation bar hidden or not.
     */
    public ImmersiveMode getUseImmersiveSticky() {
        return useImmersiveSticky;
    }

    /**
     * The value which use the information of NoticeViewConfiguration. </BR>
     * If you want set javascript, it should add from this value.
     *
     * @return The information of NoticeViewConfiguration in json object format.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("useTitleBar", useTitleBar);
            jsonObject.put("useDetailTitleBar", useDetailTitleBar);
            jsonObject.put("strokeColor", strokeColor);
            jsonObject.put("useDim", useDim);
            jsonObject.put("useFloatingBackButton", useFloatingBackButton);
            jsonObject.put("useControllerBar", useControllerBar);
            jsonObject.put("controllerBarConfiguration", controllerBarConfiguration.toJSONObject());
            jsonObject.put("useRotation", useRotation);
            jsonObject.put("useProgressBar", useProgressBar);
            jsonObject.put("useNotShowToday", useNotShowToday);
            jsonObject.put("useLocalData", useLocalData);
            jsonObject.put("useImmersiveSticky", useImmersiveSticky.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The class is used to set up useImmersiveSticky of {@link NoticeViewConfiguration}.
     */
    public enum ImmersiveMode {
        /**
         * Both useFloatingBackButton and useControllerBar is false, ImmersiveMode is NONE.
         * Otherwise, ImmersiveMode is according to useImmersiveSticky of {@link NoticeViewConfiguration}.
         */
        NONE(0),
        /**
         * ImmersiveMode will be applied when only useFloatingBackButton is true and useControllerBar is false.
         */
        USE(1),
        /**
         * ImmersiveMode will not be applied.
         */
        NOT_USE(2);

        int value;

        ImmersiveMode(int value) {
            this.value = value;
        }

        /**
         * Get the ImmersiveMode enum value of int data type.
         *
         * @return The ImmersiveMode enum value
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * ControllerBarConfiguration<br>
     * {@link NoticeViewConfiguration#useControllerBar} uses {@link ControllerBarConfiguration} for configure the appearance of the controller bar.
     */
    public static class ControllerBarConfiguration {
        /**
         * useBack : Whether use Back button of Webview or not.
         */
        private boolean useBack;
        /**
         * useForward : Whether use Forward button of Webview or not.
         */
        private boolean useForward;
        /**
         * useRefresh : Whether use Refresh button of Webview or not.
         */
        private boolean useRefresh;
        /**
         * useBrowser : Whether use Browser button of Webview or not.
         */
        private boolean useBrowser;
        /**
         * useShare : Whether use Share button of Webview or not.
         */
        private boolean useShare;

        public ControllerBarConfiguration() {
            this.useBack = true;
            this.useForward = true;
            this.useRefresh = true;
            this.useBrowser = true;
            this.useShare = true;
        }

        public ControllerBarConfiguration(boolean useBack, boolean useForward, boolean useRefresh, boolean useBrowser, boolean useShare) {
            this.useBack = useBack;
            this.useForward = useForward;
            this.useRefresh = useRefresh;
            this.useBrowser = useBrowser;
            this.useShare = useShare;
        }

        /**
         * @return Whether use Back button of Webview or not.
         */
        public boolean isUseBack() {
            return useBack;
        }

        /**
         * @param useBack Whether use Back button of Webview or not.
         */
        public void setUseBack(boolean useBack) {
            this.useBack = useBack;
        }

        /**
         * @return Whether use Forward button of Webview or not.
         */
        public boolean isUseForward() {
            return useForward;
        }

        /**
         * @param useForward Whether use Forward button of Webview or not.
         */
        public void setUseForward(boolean useForward) {
            this.useForward = useForward;
        }

        /**
         * @return Whether use Refresh button of Webview or not.
         */
        public boolean isUseRefresh() {
            return useRefresh;
        }

        /**
         * @param useRefresh Whether use Refresh button of Webview or not.
         */
        public void setUseRefresh(boolean useRefresh) {
            this.useRefresh = useRefresh;
        }

        /**
         * @return Whether use Browser button of Webview or not.
         */
        public boolean isUseBrowser() {
            return useBrowser;
        }

        /**
         * @param useBrowser Whether use Browser button of Webview or not.
         */
        public void setUseBrowser(boolean useBrowser) {
            this.useBrowser = useBrowser;
        }

        /**
         * @return Whether use Share button of Webview or not.
         */
        public boolean isUseShare() {
            return useShare;
        }

        /**
         * @param useShare Whether use Share button of Webview or not.
         */
        public void setUseShare(boolean useShare) {
            this.useShare = useShare;
        }

        /**
         * The value which use the information of {@link ControllerBarConfiguration}. </BR>
         * If you want set javascript, it should add from this value.
         *
         * @return The information of {@link ControllerBarConfiguration} in json object format.
         */
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("useBack", useBack);
                jsonObject.put("useForward", useForward);
                jsonObject.put("useRefresh", useRefresh);
                jsonObject.put("useBrowser", useBrowser);
                jsonObject.put("useShare", useShare);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * NoticeViewConfiguration builder used for creating a NoticeViewConfiguration instance to configure a {@link NoticeViewConfiguration}.<br>
     * Note that if not specified, initialized default values.
     */
    public static class Builder {
        /**
         * useTitleBar : Whether use title bar in the web part of NoticeView or not.
         */
        private boolean useTitleBar;
        /**
         * useDetailTitleBar : Whether use title bar in the detail view or not.
         */
        private boolean useDetailTitleBar;
        /**
         * strokeColor : Color of the outer stroke if the NoticeView is at the first time.
         */
        private String strokeColor;
        /**
         * useDim : Whether use Dimmer or not.
         */
        private boolean useDim;
        /**
         * useFloatingBackButton : Whether use close button or not.
         */
        private boolean useFloatingBackButton;
        /**
         * useControllerBar : Whether use controller bar of Webview or not.
         */
        private boolean useControllerBar;
        /**
         * controllerBarConfiguration : This value is configuration of controller bar of Webview using {@link ControllerBarConfiguration}.
         */
        private ControllerBarConfiguration controllerBarConfiguration;
        /**
         * useRotation : Is the rotation in the NoticeViewActivity permitted?
         */
        private boolean useRotation;
        /**
         * useProgressBar : Whether use Progress bar in the web part of NoticeView or not.
         */
        private boolean useProgressBar;
        /**
         * useNotShowToday : Whether use Don't Show Today button in NativeNoticeFragment or not.
         */
        private boolean useNotShowToday;
        /**
         * useLocalData : Incorporate news data load for use in {@link NoticeView} with the GCMessage in NativeNoticeView or not.
         */
        private boolean useLocalData;
        /**
         * useImmersiveSticky : Feature that keeps the visibility of navigation bar hidden or not.
         */
        private ImmersiveMode useImmersiveSticky;

        public Builder() {
            String useGnb = SessionImpl.getInstance().getUrl("useGNB");
            if (!TextUtils.isEmpty(useGnb) && useGnb.equalsIgnoreCase("true")) {
                this.useTitleBar = true;
            } else {
                this.useTitleBar = false;
            }

            this.useDetailTitleBar = true;

            String useDim = SessionImpl.getInstance().getUrl("useDim");
            if (!TextUtils.isEmpty(useDim) && useDim.equalsIgnoreCase("false")) {
                this.useDim = false;
            } else {
                this.useDim = true;
            }

            String strokeColor = SessionImpl.getInstance().getUrl("strokeColor");
            if (TextUtils.isEmpty(strokeColor))
                this.strokeColor = "#FFCC00";
            else
                this.strokeColor = strokeColor;

            String showFloatingBackBtn = SessionImpl.getInstance().getUrl("noticeFloatingBackButton");
            if (!TextUtils.isEmpty(showFloatingBackBtn) && showFloatingBackBtn.equalsIgnoreCase("false")) {
                this.useFloatingBackButton = false;
            } else {
                this.useFloatingBackButton = true;
            }

            this.useControllerBar = false;
            this.controllerBarConfiguration = new ControllerBarConfiguration();

            String isNoticeRotation = SessionImpl.getInstance().getUrl("noticeRotation");
            if (!TextUtils.isEmpty(isNoticeRotation) && isNoticeRotation.equalsIgnoreCase("true")) {
                this.useRotation = true;
            } else {
                this.useRotation = false;
            }

            this.useProgressBar = true;
            this.useNotShowToday = false;
            this.useLocalData = false;
            this.useImmersiveSticky = ImmersiveMode.NONE;
        }

        /**
         * @param useTitleBar Set whether use title bar in the web part of NoticeView or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseTitleBar(boolean useTitleBar) {
            this.useTitleBar = useTitleBar;
            return this;
        }

        /**
         * @param useDetailTitleBar Deprecated : This value is set default to true. You cannot set false.
         *
         * @return {@link Builder.class}
         */
        @Deprecated
        public Builder setUseDetailTitleBar(boolean useDetailTitleBar) {
            this.useDetailTitleBar = useDetailTitleBar;
            return this;
        }

        /**
         * Color of stroke is set in the web part of NoticeView. Default value is #FFCC00<br>
         * param can set value like a #FFCC00
         *
         * @param strokeColor Set border of dim strokeColor
         *
         * @return {@link Builder.class}
         */
        public Builder setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        /**
         * @param useDim Set whether use Dimmer of NoticeView or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseDim(boolean useDim) {
            this.useDim = useDim;
            return this;
        }

        /**
         * @param useFloatingBackButton Set whether use close button or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseFloatingBackButton(boolean useFloatingBackButton) {
            this.useFloatingBackButton = useFloatingBackButton;
            return this;
        }

        /**
         * @param useControllerBar Set whether use controller bar of Webview or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseControllerBar(boolean useControllerBar) {
            this.useControllerBar = useControllerBar;
            return this;
        }

        /**
         * @param controllerBarConfiguration Set configuration of controller bar of Webview using {@link ControllerBarConfiguration}.
         *
         * @return {@link Builder.class}
         */
        public Builder setControllerBarConfiguration(ControllerBarConfiguration controllerBarConfiguration) {
            this.controllerBarConfiguration = controllerBarConfiguration;
            return this;
        }

        /**
         * @param useRotation Set permit rotation in the NoticeViewActivity permitted?
         *
         * @return {@link Builder.class}
         */
        public Builder setUseRotation(boolean useRotation) {
            this.useRotation = useRotation;
            return this;
        }

        /**
         * @param useProgressBar Set whether use Progress bar in the web part of NoticeView or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseProgressBar(boolean useProgressBar) {
            this.useProgressBar = useProgressBar;
            return this;
        }

        /**
         * @param useNotShowToday Set whether use Don't Show Today button in NativeNoticeFragment or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseNotShowToday(boolean useNotShowToday) {
            this.useNotShowToday = useNotShowToday;
            return this;
        }

        /**
         * @param useLocalData Set whether to Incorporate news data load for use in {@link NoticeView} with the GCMessage in NativeNoticeView or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseLocalData(boolean useLocalData) {
            this.useLocalData = useLocalData;
            return this;
        }

        /**
         * @param useImmersiveSticky Set whether Feature that keeps the visibility of navigation bar hidden or not.
         *
         * @return {@link Builder.class}
         */
        public Builder setUseImmersiveSticky(ImmersiveMode useImmersiveSticky) {
            this.useImmersiveSticky = useImmersiveSticky;
            return this;
        }

        /**
         * Returns a new instance NoticeViewConfiguration fully initialized with the currently
         * set params.
         *
         * @return {@link NoticeViewConfiguration.class}
         */
        public NoticeViewConfiguration build() {
            return new NoticeViewConfiguration(this);
        }
    }
}
