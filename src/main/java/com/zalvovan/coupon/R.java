package com.zalvovan.coupon;

public final class R {

    public final static class string {

        public final static int common_google_play_services_enable_button = 0x7f06002a;

        public final static int common_google_play_services_enable_text = 0x7f06002b;

        public final static int common_google_play_services_enable_title = 0x7f06002c;

        public final static int common_google_play_services_install_button = 0x7f06002d;

        public final static int common_google_play_services_install_title = 0x7f06002f;

        public final static int common_google_play_services_notification_ticker = 0x7f060030;

        public final static int common_google_play_services_unknown_issue = 0x7f060031;

        public final static int common_google_play_services_unsupported_text = 0x7f060032;

        public final static int common_google_play_services_update_button = 0x7f060033;

        public final static int common_google_play_services_update_text = 0x7f060034;

        public final static int common_google_play_services_update_title = 0x7f060035;

        public final static int common_google_play_services_updating_text = 0x7f060036;

        public final static int common_google_play_services_wear_update_text = 0x7f060037;

        public final static int common_open_on_phone = 0x7f060038;

        public final static int common_signin_button_text = 0x7f060039;

        public final static int common_signin_button_text_long = 0x7f06003a;

        public final static int nm_account_permission_denied = 0x7f06005e;

        public final static int nm_account_permission_rationale = 0x7f06005f;

        public final static int nm_failed_to_purchase = 0x7f060048;

        public final static int nm_promotion_not_show_today = 0x7f060049;

        public final static int nm_promotion_unexpected_error = 0x7f06004a;

        public final static int nm_uiview_download_game_cancle = 0x7f06004d;

        public final static int nm_uiview_download_game_confirm = 0x7f06004e;

        public final static int nm_uiview_download_game_desc = 0x7f06004f;

        public final static int nm_uiview_network_error = 0x7f060050;

        public final static int nm_uiview_ok = 0x7f060051;

        public final static int nm_uiview_start_game_cancle = 0x7f060052;

        public final static int nm_uiview_start_game_confirm = 0x7f060053;

        public final static int nm_uiview_start_game_desc = 0x7f060054;

        public final static int push_close = 0x7f06005c;

        public final static int push_run = 0x7f06005d;

    }

    public final static class style {

        public final static int Theme_IAPTheme = 0x7f080123;

    }

    public final static class color {

        public final static int common_google_signin_btn_text_dark = 0x7f0a0071;

        public final static int common_google_signin_btn_text_dark_default = 0x7f0a0001;

        public final static int common_google_signin_btn_text_dark_disabled = 0x7f0a0002;

        public final static int common_google_signin_btn_text_dark_focused = 0x7f0a0003;

        public final static int common_google_signin_btn_text_dark_pressed = 0x7f0a0004;

        public final static int common_google_signin_btn_text_light = 0x7f0a0072;

        public final static int common_google_signin_btn_text_light_default = 0x7f0a0005;

        public final static int common_google_signin_btn_text_light_disabled = 0x7f0a0006;

        public final static int common_google_signin_btn_text_light_focused = 0x7f0a0007;

        public final static int common_google_signin_btn_text_light_pressed = 0x7f0a0008;

    }

    public final static class drawable {

        public final static int common_full_open_on_phone = 0x7f020070;

        public final static int common_google_signin_btn_icon_dark = 0x7f020071;

        public final static int common_google_signin_btn_icon_dark_focused = 0x7f020072;

        public final static int common_google_signin_btn_icon_dark_normal = 0x7f020073;

        public final static int common_google_signin_btn_icon_light = 0x7f020076;

        public final static int common_google_signin_btn_icon_light_focused = 0x7f020077;

        public final static int common_google_signin_btn_icon_light_normal = 0x7f020078;

        public final static int common_google_signin_btn_text_dark = 0x7f02007a;

        public final static int common_google_signin_btn_text_dark_focused = 0x7f02007b;

        public final static int common_google_signin_btn_text_dark_normal = 0x7f02007c;

        public final static int common_google_signin_btn_text_light = 0x7f02007f;

        public final static int common_google_signin_btn_text_light_focused = 0x7f020080;

        public final static int common_google_signin_btn_text_light_normal = 0x7f020081;

        public final static int ic_plusone_medium_off_client = 0x7f020086;

        public final static int ic_plusone_small_off_client = 0x7f020087;

        public final static int ic_plusone_standard_off_client = 0x7f020088;

        public final static int ic_plusone_tall_off_client = 0x7f020089;

        public final static int nm_coupon_back_button = 0x7f0200a6;

        public final static int nm_coupon_back_button_disabled = 0x7f0200a7;

        public final static int nm_coupon_back_button_drawable = 0x7f0200a8;

        public final static int nm_coupon_back_button_enabled = 0x7f0200a9;

        public final static int nm_coupon_browser_button_disabled = 0x7f0200aa;

        public final static int nm_coupon_browser_button_drawable = 0x7f0200ab;

        public final static int nm_coupon_browser_button_enabled = 0x7f0200ac;

        public final static int nm_coupon_checkbox = 0x7f0200ad;

        public final static int nm_coupon_checkbox_checked = 0x7f0200ae;

        public final static int nm_coupon_checkbox_drawable = 0x7f0200af;

        public final static int nm_coupon_close_button = 0x7f0200b0;

        public final static int nm_coupon_do_not_show_today = 0x7f0200b1;

        public final static int nm_coupon_forward_button_disabled = 0x7f0200b2;

        public final static int nm_coupon_forward_button_drawable = 0x7f0200b3;

        public final static int nm_coupon_forward_button_enabled = 0x7f0200b4;

        public final static int nm_coupon_progressbar = 0x7f0200b5;

        public final static int nm_coupon_refresh_button_disabled = 0x7f0200b6;

        public final static int nm_coupon_refresh_button_drawable = 0x7f0200b7;

        public final static int nm_coupon_refresh_button_enabled = 0x7f0200b8;

        public final static int nm_coupon_round_rect = 0x7f0200b9;

        public final static int nm_coupon_share_button_disabled = 0x7f0200ba;

        public final static int nm_coupon_share_button_drawable = 0x7f0200bb;

        public final static int nm_coupon_share_button_enabled = 0x7f0200bc;

        public final static int nm_coupon_stop_button_disabled = 0x7f0200bd;

        public final static int nm_coupon_stop_button_drawable = 0x7f0200be;

        public final static int nm_coupon_stop_button_enabled = 0x7f0200bf;

        public final static int nm_dialog_background = 0x7f0200db;

        public final static int nm_dialog_left_button = 0x7f0200dc;

        public final static int nm_dialog_right_button = 0x7f0200dd;

        public final static int nm_network_error_character = 0x7f0200ff;

        public final static int nm_progress = 0x7f02011b;

        public final static int nm_promotion_checkbox = 0x7f02011c;

        public final static int nm_promotion_checkbox_checked = 0x7f02011d;

        public final static int nm_promotion_checkbox_drawable = 0x7f02011e;

        public final static int nm_promotion_close_button = 0x7f02011f;

        public final static int nm_promotion_close_button_drawable = 0x7f020120;

        public final static int nm_promotion_close_button_pressed = 0x7f020121;

        public final static int nm_promotion_progressbar = 0x7f020122;

        public final static int nm_promotion_progressbar_1 = 0x7f020123;

        public final static int nm_promotion_progressbar_2 = 0x7f020124;

        public final static int nm_promotion_progressbar_3 = 0x7f020125;

        public final static int nm_promotion_progressbar_4 = 0x7f020126;

        public final static int nm_promotion_title_background = 0x7f020127;

    }

    public final static class integer {

        public final static int google_play_services_version = 0x7f0c0003;

    }

    public final static class layout {

        public final static int nm_confirm_dialog_no_titlebar = 0x7f030028;

        public final static int nm_coupon_dimmed_view = 0x7f030029;

        public final static int nm_coupon_view = 0x7f03002a;

        public final static int nm_network_error = 0x7f030032;

        public final static int nm_promotion_view = 0x7f030038;

        public final static int nm_push_custom_notification_folded_view = 0x7f030039;

        public final static int nm_push_custom_notification_unfolded_image_view = 0x7f03003a;

        public final static int nm_push_custom_notification_unfolded_text_view = 0x7f03003b;

    }

    public final static class id {

        public final static int adjust_height = 0x7f0b001d;

        public final static int adjust_width = 0x7f0b001e;

        public final static int auto = 0x7f0b0027;

        public final static int dark = 0x7f0b0028;

        public final static int dialog_left_button = 0x7f0b0084;

        public final static int dialog_message_text = 0x7f0b0083;

        public final static int dialog_right_button = 0x7f0b0085;

        public final static int icon_only = 0x7f0b0024;

        public final static int light = 0x7f0b0029;

        public final static int nm_coupon_backpressed = 0x7f0b008d;

        public final static int nm_coupon_browser = 0x7f0b0091;

        public final static int nm_coupon_checkbox = 0x7f0b0097;

        public final static int nm_coupon_controller = 0x7f0b008c;

        public final static int nm_coupon_dimmed_stroke_view = 0x7f0b0095;

        public final static int nm_coupon_error_layout = 0x7f0b0093;

        public final static int nm_coupon_floating_back = 0x7f0b008b;

        public final static int nm_coupon_forward = 0x7f0b008e;

        public final static int nm_coupon_frame = 0x7f0b0086;

        public final static int nm_coupon_not_show_today = 0x7f0b0096;

        public final static int nm_coupon_refresh = 0x7f0b008f;

        public final static int nm_coupon_share = 0x7f0b0092;

        public final static int nm_coupon_stop = 0x7f0b0090;

        public final static int nm_coupon_textview = 0x7f0b0098;

        public final static int nm_coupon_title_stroke_view = 0x7f0b0089;

        public final static int nm_coupon_view_close = 0x7f0b0099;

        public final static int nm_coupon_view_progressbar = 0x7f0b0094;

        public final static int nm_coupon_view_title = 0x7f0b0088;

        public final static int nm_coupon_view_titlebar = 0x7f0b0087;

        public final static int nm_coupon_webview = 0x7f0b008a;

        public final static int nm_promotion_bottom_layout = 0x7f0b010a;

        public final static int nm_promotion_checkbox = 0x7f0b010b;

        public final static int nm_promotion_closebutton = 0x7f0b010d;

        public final static int nm_promotion_error_layout = 0x7f0b0105;

        public final static int nm_promotion_framelayout = 0x7f0b0106;

        public final static int nm_promotion_imageview_layout = 0x7f0b0108;

        public final static int nm_promotion_layout = 0x7f0b0104;

        public final static int nm_promotion_link_webview_framelayout = 0x7f0b0109;

        public final static int nm_promotion_loading = 0x7f0b010e;

        public final static int nm_promotion_scrollview = 0x7f0b0107;

        public final static int nm_promotion_textview = 0x7f0b010c;

        public final static int nm_push_content = 0x7f0b0113;

        public final static int nm_push_content_image = 0x7f0b0115;

        public final static int nm_push_content_layout = 0x7f0b0111;

        public final static int nm_push_custom_notification = 0x7f0b010f;

        public final static int nm_push_icon_image = 0x7f0b0110;

        public final static int nm_push_time = 0x7f0b0114;

        public final static int nm_push_title = 0x7f0b0112;

        public final static int none = 0x7f0b000e;

        public final static int standard = 0x7f0b0025;

        public final static int wide = 0x7f0b0026;

    }

    public final static class attr {

        public final static int adSize = 0x7f010021;

        public final static int adSizes = 0x7f010022;

        public final static int adUnitId = 0x7f010023;

        public final static int buttonSize = 0x7f0100d4;

        public final static int circleCrop = 0x7f0100bc;

        public final static int colorScheme = 0x7f0100d5;

        public final static int imageAspectRatio = 0x7f0100bb;

        public final static int imageAspectRatioAdjust = 0x7f0100ba;

        public final static int scopeUris = 0x7f0100d6;

    }

    public final static class dimen {

        public final static int nm_coupon_controller_height = 0x7f07006d;

        public final static int nm_coupon_gnb_button_height = 0x7f07006e;

        public final static int nm_coupon_gnb_button_width = 0x7f07006f;

        public final static int nm_coupon_gnb_height = 0x7f070070;

        public final static int nm_coupon_progressbar_height = 0x7f070071;

        public final static int uiview_gnb_height = 0x7f0700ab;

        public final static int uiview_gnb_left_button_width = 0x7f0700ac;

        public final static int uiview_gnb_right_button_width = 0x7f0700ad;

    }

    public final static class styleable {

        public final static int[] AdsAttrs = {
            0x7f010021, 0x7f010022, 0x7f010023
        };

        public final static int AdsAttrs_adSize = 0;

        public final static int AdsAttrs_adSizes = 1;

        public final static int AdsAttrs_adUnitId = 2;

        public final static int[] LoadingImageView = {
            0x7f0100ba, 0x7f0100bb, 0x7f0100bc
        };

        public final static int LoadingImageView_circleCrop = 2;

        public final static int LoadingImageView_imageAspectRatio = 1;

        public final static int LoadingImageView_imageAspectRatioAdjust = 0;

        public final static int[] SignInButton = {
            0x7f0100d4, 0x7f0100d5, 0x7f0100d6
        };

        public final static int SignInButton_buttonSize = 0;

        public final static int SignInButton_colorScheme = 1;

        public final static int SignInButton_scopeUris = 2;

    }

}
