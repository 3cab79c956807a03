package com.zalvovan.virtualad;

public final class R {
    public static final class string {
        public static final int nm_account_permission_denied = 0x7f06005e;
        public static final int nm_account_permission_rationale = 0x7f06005f;
        public static final int nm_failed_to_purchase = 0x7f060048;
        public static final int nm_promotion_not_show_today = 0x7f060049;
        public static final int nm_promotion_unexpected_error = 0x7f06004a;
        public static final int nm_uiview_download_game_cancle = 0x7f06004d;
        public static final int nm_uiview_download_game_confirm = 0x7f06004e;
        public static final int nm_uiview_download_game_desc = 0x7f06004f;
        public static final int nm_uiview_network_error = 0x7f060050;
        public static final int nm_uiview_ok = 0x7f060051;
        public static final int nm_uiview_start_game_cancle = 0x7f060052;
        public static final int nm_uiview_start_game_confirm = 0x7f060053;
        public static final int nm_uiview_start_game_desc = 0x7f060054;
        public static final int nm_vad_close = 0x7f060055;
        public static final int nm_vad_leave = 0x7f060056;
        public static final int nm_vad_loading_message = 0x7f060057;
        public static final int nm_vad_loading_title = 0x7f060058;
        public static final int nm_vad_retry = 0x7f060059;
        public static final int nm_vad_retry_message = 0x7f06005a;
        public static final int nm_vad_retry_title = 0x7f06005b;
        public static final int push_close = 0x7f06005c;
        public static final int push_run = 0x7f06005d;

        public static final int common_google_play_services_enable_button = 0x7f06002a;
        public static final int common_google_play_services_enable_text = 0x7f06002b;
        public static final int common_google_play_services_enable_title = 0x7f06002c;
        public static final int common_google_play_services_install_button = 0x7f06002d;
        public static final int common_google_play_services_install_title = 0x7f06002f;
        public static final int common_google_play_services_notification_ticker = 0x7f060030;
        public static final int common_google_play_services_unknown_issue = 0x7f060031;
        public static final int common_google_play_services_unsupported_text = 0x7f060032;
        public static final int common_google_play_services_update_button = 0x7f060033;
        public static final int common_google_play_services_update_text = 0x7f060034;
        public static final int common_google_play_services_update_title = 0x7f060035;
        public static final int common_google_play_services_updating_text = 0x7f060036;
        public static final int common_google_play_services_wear_update_text = 0x7f060037;
        public static final int common_open_on_phone = 0x7f060038;
        public static final int common_signin_button_text = 0x7f060039;
        public static final int common_signin_button_text_long = 0x7f06003a;
    }

    public static final class layout {
        public static final int nm_confirm_dialog_no_titlebar = 0x7f030028;
        public static final int nm_network_error = 0x7f030032;
        public static final int nm_promotion_view = 0x7f030038;
        public static final int nm_push_custom_notification_folded_view = 0x7f030039;
        public static final int nm_push_custom_notification_unfolded_image_view = 0x7f03003a;
        public static final int nm_push_custom_notification_unfolded_text_view = 0x7f03003b;
        public static final int nm_virtual_ad_loading = 0x7f03003c;
        public static final int nm_virtual_ad_view = 0x7f03003d;
    }

    public static final class dimen {
        public static final int uiview_gnb_height = 0x7f0700ab;
        public static final int uiview_gnb_left_button_width = 0x7f0700ac;
        public static final int uiview_gnb_right_button_width = 0x7f0700ad;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0b001d;
        public static final int adjust_width = 0x7f0b001e;
        public static final int auto = 0x7f0b0027;
        public static final int dark = 0x7f0b0028;
        public static final int dialog_left_button = 0x7f0b0084;
        public static final int dialog_message_text = 0x7f0b0083;
        public static final int dialog_right_button = 0x7f0b0085;
        public static final int icon_only = 0x7f0b0024;
        public static final int light = 0x7f0b0029;
        public static final int nm_promotion_bottom_layout = 0x7f0b010a;
        public static final int nm_promotion_checkbox = 0x7f0b010b;
        public static final int nm_promotion_closebutton = 0x7f0b010d;
        public static final int nm_promotion_error_layout = 0x7f0b0105;
        public static final int nm_promotion_framelayout = 0x7f0b0106;
        public static final int nm_promotion_imageview_layout = 0x7f0b0108;
        public static final int nm_promotion_layout = 0x7f0b0104;
        public static final int nm_promotion_link_webview_framelayout = 0x7f0b0109;
        public static final int nm_promotion_loading = 0x7f0b010e;
        public static final int nm_promotion_scrollview = 0x7f0b0107;
        public static final int nm_promotion_textview = 0x7f0b010c;
        public static final int nm_push_content = 0x7f0b0113;
        public static final int nm_push_content_image = 0x7f0b0115;
        public static final int nm_push_content_layout = 0x7f0b0111;
        public static final int nm_push_custom_notification = 0x7f0b010f;
        public static final int nm_push_icon_image = 0x7f0b0110;
        public static final int nm_push_time = 0x7f0b0114;
        public static final int nm_push_title = 0x7f0b0112;
        public static final int nm_virtual_ad_loading_close_button = 0x7f0b011a;
        public static final int nm_virtual_ad_loading_content_text = 0x7f0b0118;
        public static final int nm_virtual_ad_loading_progressbar = 0x7f0b0116;
        public static final int nm_virtual_ad_loading_retry_button = 0x7f0b0119;
        public static final int nm_virtual_ad_loading_title_text = 0x7f0b0117;
        public static final int nm_virtual_ad_webview = 0x7f0b011b;
        public static final int none = 0x7f0b000e;
        public static final int standard = 0x7f0b0025;
        public static final int wide = 0x7f0b0026;
    }

    public static final class drawable {
        public static final int nm_dialog_background = 0x7f0200db;
        public static final int nm_dialog_left_button = 0x7f0200dc;
        public static final int nm_dialog_right_button = 0x7f0200dd;
        public static final int nm_network_error_character = 0x7f0200ff;
        public static final int nm_progress = 0x7f02011b;
        public static final int nm_promotion_checkbox = 0x7f02011c;
        public static final int nm_promotion_checkbox_checked = 0x7f02011d;
        public static final int nm_promotion_checkbox_drawable = 0x7f02011e;
        public static final int nm_promotion_close_button = 0x7f02011f;
        public static final int nm_promotion_close_button_drawable = 0x7f020120;
        public static final int nm_promotion_close_button_pressed = 0x7f020121;
        public static final int nm_promotion_progressbar = 0x7f020122;
        public static final int nm_promotion_progressbar_1 = 0x7f020123;
        public static final int nm_promotion_progressbar_2 = 0x7f020124;
        public static final int nm_promotion_progressbar_3 = 0x7f020125;
        public static final int nm_promotion_progressbar_4 = 0x7f020126;
        public static final int nm_promotion_title_background = 0x7f020127;
        public static final int nm_vad_close = 0x7f020144;
        public static final int nm_vad_retry = 0x7f020145;

        public static final int common_google_signin_btn_icon_dark = 0x7f020071;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020072;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020073;

        public static final int common_google_signin_btn_icon_light = 0x7f020076;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020077;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020078;

        public static final int common_google_signin_btn_text_dark = 0x7f02007a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02007b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02007c;

        public static final int common_google_signin_btn_text_light = 0x7f02007f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020080;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020081;

        public static final int common_full_open_on_phone = 0x7f020070;

        public static final int ic_plusone_medium_off_client = 0x7f020086;
        public static final int ic_plusone_small_off_client = 0x7f020087;
        public static final int ic_plusone_standard_off_client = 0x7f020088;
        public static final int ic_plusone_tall_off_client = 0x7f020089;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0a0071;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0a0001;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0a0002;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0a0003;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0a0004;
        public static final int common_google_signin_btn_text_light = 0x7f0a0072;
        public static final int common_google_signin_btn_text_light_default = 0x7f0a0005;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0a0006;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0a0007;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0a0008;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {0x7f010021, 0x7f010022, 0x7f010023};
        public static final int[] LoadingImageView = {0x7f0100ba, 0x7f0100bb, 0x7f0100bc};
        public static final int[] SignInButton = {0x7f0100d4, 0x7f0100d5, 0x7f0100d6};
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f080123;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0003;
    }

    public static final class attr {
        public static final int adSize = 0x7f010021;
        public static final int adSizes = 0x7f010022;
        public static final int adUnitId = 0x7f010023;
        public static final int buttonSize = 0x7f0100d4;
        public static final int circleCrop = 0x7f0100bc;
        public static final int colorScheme = 0x7f0100d5;
        public static final int imageAspectRatio = 0x7f0100bb;
        public static final int imageAspectRatioAdjust = 0x7f0100ba;
        public static final int scopeUris = 0x7f0100d6;
    }
}
