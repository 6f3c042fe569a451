package com.torberio;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
        public static final int AudioFileInfoOverlayText = 2131034119;
        public static final int DialogStyle = 2131034117;
        public static final int LoginAudioFileInfoOverlayButtonText = 2131034121;
        public static final int MyDialogStyle = 2131034118;
        public static final int NoticeAudioFileInfoOverlayText = 2131034120;
        public static final int XMDialogActivity = 2131034114;
        public static final int XMPayFont = 2131034115;
        public static final int XMPayFontBigger = 2131034116;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int buy = 2130968621;
        public static final int goodsname = 2130968620;
        public static final int hello_world = 2130968577;
        public static final int menu_settings = 2130968578;
        public static final int title_activity_main = 2130968579;
        public static final int xm_cancel = 2130968599;
        public static final int xm_check_login_failed = 2130968584;
        public static final int xm_check_login_loading = 2130968583;
        public static final int xm_check_update_failed = 2130968586;
        public static final int xm_check_update_loading = 2130968585;
        public static final int xm_confirm = 2130968598;
        public static final int xm_create_xm_order_failed = 2130968582;
        public static final int xm_create_xm_order_loading = 2130968580;
        public static final int xm_download_cancel = 2130968592;
        public static final int xm_download_error_no_space = 2130968597;
        public static final int xm_download_error_no_space111 = 2130968596;
        public static final int xm_download_error_retry = 2130968595;
        public static final int xm_download_error_title = 2130968594;
        public static final int xm_pay_notice_money = 2130968581;
        public static final int xm_receive_chargePoint_failed = 2130968623;
        public static final int xm_receive_chargePoint_loding = 2130968622;
        public static final int xm_string_check_download_file = 2130968618;
        public static final int xm_string_currency_rmb_name = 2130968616;
        public static final int xm_string_currency_rmb_unitname = 2130968617;
        public static final int xm_string_ge = 2130968607;
        public static final int xm_string_input_num = 2130968606;
        public static final int xm_string_login_info_failed = 2130968614;
        public static final int xm_string_login_info_getting = 2130968613;
        public static final int xm_string_patching = 2130968619;
        public static final int xm_string_pay_btn = 2130968608;
        public static final int xm_string_pay_failed = 2130968610;
        public static final int xm_string_pay_item_name = 2130968600;
        public static final int xm_string_pay_item_num = 2130968601;
        public static final int xm_string_pay_item_price_in_rmb = 2130968603;
        public static final int xm_string_pay_item_unit = 2130968602;
        public static final int xm_string_pay_support = 2130968611;
        public static final int xm_string_pay_title = 2130968605;
        public static final int xm_string_pay_total_title = 2130968604;
        public static final int xm_string_pay_total_unit = 2130968609;
        public static final int xm_string_relogin_noneed = 2130968612;
        public static final int xm_string_sure = 2130968615;
        public static final int xm_update_cancel = 2130968588;
        public static final int xm_update_download_complete_notify = 2130968593;
        public static final int xm_update_downloading = 2130968591;
        public static final int xm_update_exit = 2130968590;
        public static final int xm_update_ok = 2130968587;
        public static final int xm_update_title = 2130968589;
    }

    public static final class layout {
        public static final int xm_base_pay = 2130903059;
        public static final int xm_float_button = 2130903060;
        public static final int xm_layout_base_pay_v2 = 2130903061;
        public static final int xm_layout_base_pay_v3 = 2130903062;
        public static final int xm_layout_base_pay_v3_porait = 2130903063;
        public static final int xm_layout_proxy_activity = 2130903064;
        public static final int xm_pay_item = 2130903065;
        public static final int xm_pay_list = 2130903066;
    }

    public static final class id {
        public static final int btn_pay = 2131296497;
        public static final int btn_return = 2131296498;
        public static final int editText_num = 2131296495;
        public static final int linearLayout1 = 2131296501;
        public static final int linearLayout2 = 2131296504;
        public static final int list_xm_pay = 2131296516;
        public static final int relativeLayout1 = 2131296500;
        public static final int rl_line1 = 2131296509;
        public static final int rl_line2 = 2131296510;
        public static final int rl_line3 = 2131296511;
        public static final int rl_line4 = 2131296512;
        public static final int rl_line5 = 2131296513;
        public static final int textView_itemName = 2131296493;
        public static final int textView_rmb = 2131296496;
        public static final int textView_title = 2131296507;
        public static final int textView_unitPrice = 2131296494;
        public static final int tv_pay_item_buy = 2131296515;
        public static final int tv_pay_item_name = 2131296514;
        public static final int xm_button_float_id = 2131296499;
        public static final int xm_choose_pay = 2131296508;
        public static final int xm_id_pay_unit_name = 2131296506;
        public static final int xm_id_you_should_poy = 2131296505;
        public static final int xm_tx_num = 2131296502;
        public static final int xm_tx_num_follow_text = 2131296503;
    }

    public static final class drawable {
        public static final int actionbar_compat_background = 2130837519;
        public static final int detail_function_buy_normal = 2130837520;
        public static final int ic_action_search = 2130837516;
        public static final int ic_launcher = 2130837505;
        public static final int xm_amount_input = 2130837507;
        public static final int xm_back_n = 2130837632;
        public static final int xm_back_p = 2130837633;
        public static final int xm_back_selector = 2130837634;
        public static final int xm_charge_button_down = 2130837508;
        public static final int xm_charge_button_namol = 2130837509;
        public static final int xm_charge_button_selector = 2130837510;
        public static final int xm_charge_choose = 2130837511;
        public static final int xm_close_down_charge = 2130837512;
        public static final int xm_close_nomal_charge = 2130837513;
        public static final int xm_close_selector = 2130837514;
        public static final int xm_content_bg = 2130837635;
        public static final int xm_edit_bg = 2130837636;
        public static final int xm_globe_menu = 2130837637;
        public static final int xm_logo_1015_charge = 2130837515;
        public static final int xm_menu_left = 2130837638;
        public static final int xm_menu_middle = 2130837639;
        public static final int xm_menu_right = 2130837640;
        public static final int xm_pay_btn_bg = 2130837641;
        public static final int xm_pay_btn_n = 2130837642;
        public static final int xm_pay_btn_p = 2130837643;
        public static final int xm_pay_porait_bg = 2130837644;
        public static final int xm_welcome = 2130837645;
    }

    public static final class dimen {
        public static final int padding_large = 2131165188;
        public static final int padding_medium = 2131165187;
        public static final int padding_small = 2131165186;
    }

    public static final class color {
        public static final int xm_color_pay_backgraund = 2131099648;
        public static final int xm_color_pay_rmb = 2131099650;
        public static final int xm_color_pay_support = 2131099651;
        public static final int xm_color_pay_text = 2131099649;
    }
}
