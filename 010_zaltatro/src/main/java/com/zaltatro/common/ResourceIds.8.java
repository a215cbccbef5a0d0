package com.zaltatro.common;

/**
 * Each constant is a compile-time int constant, so javac copies its value into every class that
 * reads it. If a value changes, every class using it must be recompiled, or it keeps the old
 * number. Every value here must equal the ID the packaged resource table gives that drawable, or
 * lookups will load a different image or fail.
 */
public final class ResourceIds {

    /**
     * IDs follow the standard Android layout 0xPPTTEEEE: package byte, type byte, entry index.
     * Every value in this class lies between 0x7F020000 (2130837504) and 0x7F02FFFF (2130903039),
     * so all of them share the package byte 0x7F and the type byte 0x02. The field name, not the
     * position in the list, is what ties a constant to its drawable.
     */
    public static final class Drawables {
        /**
         * Worked example: 2130837723 - 2130837504 = 219 = 0xDB, so this is entry 0xDB of type
         * 0x02. The numbering has gaps, such as from ...729 to ...742. Neighbouring constants
         * therefore cannot be found by adding or subtracting one.
         */
        public static final int btn_is_playing_channel_1 = 2130837723;
        public static final int btn_login_sina = 2130837724;
        public static final int btn_login_sina_selected = 2130837725;
        public static final int btn_login_tencent = 2130837726;
        public static final int btn_login_tencent_seleted = 2130837727;
        public static final int btn_login_weixin = 2130837728;
        public static final int btn_login_weixin_selected = 2130837729;
        public static final int btn_onekeyincrease_volumn_checked = 2130837742;
        public static final int btn_onekeyincrease_volumn_disabled = 2130837743;
        public static final int btn_onekeyincrease_volumn_uncheck = 2130837744;
        public static final int btn_share_default_1 = 2130837751;
        public static final int btn_skin_down_progress_bg = 2130837755;
        public static final int btn_titile_back_first_default_theme_1 = 2130837758;
        public static final int btn_titile_back_first_pressed_theme_1 = 2130837759;
        public static final int btn_title_default = 2130837765;
        public static final int btn_title_navigation_default = 2130837766;
        public static final int chang_empty_icon = 2130837772;
        public static final int channel_next_default = 2130837779;
        public static final int channel_next_default_1 = 2130837780;
        public static final int com_first_login_bg = 2130837801;
        public static final int comm_bottom_dialog = 2130837802;
        public static final int comm_bottom_dialog_press = 2130837803;
        public static final int comm_bottom_dialog_selector = 2130837804;
        public static final int comm_grid_selector_bg = 2130837805;
        public static final int comm_grid_selector_default = 2130837806;
        public static final int comm_grid_selector_pressed = 2130837807;
        /**
         * Fields are sorted by name, not by value. Code that iterates over these IDs must not
         * assume they increase down the list.
         */
        public static final int comm_ic_launcher = 2130837810;
        public static final int comm_ic_loading_icon = 2130837811;
        public static final int comm_ic_main_top_chang_dot = 2130837812;
        public static final int comm_ic_main_top_chang_off = 2130837814;
        public static final int comm_ic_main_top_chang_on = 2130837815;
        public static final int comm_ic_main_top_kan_dot = 2130837816;
        public static final int comm_ic_main_top_kan_off = 2130837817;
        public static final int comm_ic_main_top_kan_on = 2130837818;
        public static final int comm_ic_main_top_menu = 2130837819;
        public static final int comm_ic_main_top_ting_dot = 2130837820;
        public static final int comm_ic_main_top_ting_off = 2130837821;
        public static final int comm_ic_main_top_ting_on = 2130837822;
        public static final int comm_ic_menu_indic_chang = 2130837823;
        public static final int comm_ic_menu_indic_kan = 2130837824;
        public static final int comm_ic_menu_indic_ting = 2130837825;
        /**
         * This value, 2130837813, falls between comm_ic_main_top_chang_dot (...812) and
         * comm_ic_main_top_chang_off (...814), even though its name sorts later. Changing it to
         * match the names around it would point it at a different drawable.
         */
        public static final int comm_ic_notification = 2130837813;
        public static final int comm_ic_player_normal = 2130837828;
        public static final int comm_ic_player_pressed = 2130837829;
        public static final int comm_loading_progress = 2130837841;
        public static final int comm_login_logo = 2130837842;
        public static final int comm_main_btn_forward = 2130837843;
        public static final int comm_main_btn_forward_normal = 2130837844;
        public static final int comm_main_btn_forward_pressed = 2130837845;
        public static final int comm_main_layout_bg = 2130837846;
        public static final int comm_msg_center = 2130837847;
        public static final int comm_msg_disturb = 2130837848;
        public static final int comm_msg_item_fans_icon = 2130837849;
        public static final int comm_msg_item_feedback_icon = 2130837850;
        public static final int comm_msg_item_friend_icon = 2130837851;
        public static final int comm_msg_item_fxassi_icon = 2130837852;
        public static final int comm_msg_item_fxfollow_icon = 2130837853;
        public static final int comm_msg_item_game_icon = 2130837854;
        public static final int comm_msg_item_gc_icon = 2130837855;
        public static final int comm_msg_item_gfmsys_icon = 2130837856;
        public static final int comm_msg_item_group = 2130837857;
        public static final int comm_msg_item_group_icon = 2130837858;
        public static final int comm_msg_item_k_icon = 2130837859;
        public static final int comm_msg_item_kassi_icon = 2130837860;
        public static final int comm_msg_item_kgift_icon = 2130837861;
        public static final int comm_msg_item_kjudges_icon = 2130837862;
        public static final int comm_msg_item_krank_icon = 2130837863;
        public static final int comm_msg_item_kuliveffollow_icon = 2130837864;
        public static final int comm_msg_item_system_fee_tips = 2130837865;
        public static final int comm_msg_item_system_icon = 2130837866;
        public static final int comm_msg_item_xyffollow_icon = 2130837867;
        public static final int comm_msg_nologin = 2130837868;
        public static final int comm_msg_system_default_back = 2130837869;
        public static final int comm_msg_system_item_bg = 2130837870;
        public static final int comm_msg_system_item_bg_alpha = 2130837871;
        public static final int comm_progress_bg = 2130837872;
        public static final int comm_round_corner_toast = 2130837873;
        public static final int comm_selected_bg = 2130837874;
        public static final int comm_shadow_bottom_light = 2130837875;
        public static final int comm_shadow_left = 2130837876;
        public static final int comm_shadow_rect = 2130837877;
        public static final int comm_shadow_right = 2130837878;
        public static final int comm_shadow_top = 2130837879;
        public static final int comm_share_full_screen_popup_bg = 2130837880;
        public static final int comm_share_logo_friend = 2130837881;
        public static final int comm_share_logo_friend_click = 2130837882;
        public static final int comm_share_logo_friend_selected = 2130837883;
        public static final int comm_share_logo_friend_selector = 2130837884;
        public static final int comm_share_logo_kugou = 2130837885;
        public static final int comm_share_logo_kugou_selected = 2130837886;
        public static final int comm_share_logo_kugou_selector = 2130837887;
        public static final int comm_share_logo_kuqun = 2130837888;
        public static final int comm_share_logo_kuqun_selected = 2130837889;
        public static final int comm_share_logo_kuqun_selector = 2130837890;
        public static final int comm_share_logo_msg = 2130837891;
        public static final int comm_share_logo_msg_selected = 2130837892;
        public static final int comm_share_logo_msg_selector = 2130837893;
        public static final int comm_share_logo_other = 2130837894;
        public static final int comm_share_logo_other_selected = 2130837895;
        public static final int comm_share_logo_other_selector = 2130837896;
        public static final int comm_share_logo_qq = 2130837897;
        public static final int comm_share_logo_qq_click = 2130837898;
        public static final int comm_share_logo_qq_selected = 2130837899;
        public static final int comm_share_logo_qq_selector = 2130837900;
        public static final int comm_share_logo_qzone = 2130837901;
        public static final int comm_share_logo_qzone_click = 2130837902;
        public static final int comm_share_logo_qzone_selected = 2130837903;
        public static final int comm_share_logo_qzone_selector = 2130837904;
        public static final int comm_share_logo_weibo = 2130837905;
        public static final int comm_share_logo_weibo_click = 2130837906;
        public static final int comm_share_logo_weibo_selected = 2130837907;
        public static final int comm_share_logo_weibo_selector = 2130837908;
        public static final int comm_share_logo_weixin = 2130837909;
        public static final int comm_share_logo_weixin_click = 2130837910;
        public static final int comm_share_logo_weixin_selected = 2130837911;
        public static final int comm_share_logo_weixin_selector = 2130837912;
        public static final int comm_slide_menu_selector = 2130837913;
        public static final int comm_titlebar_back_selector = 2130837914;
        public static final int comm_titlebar_close_selector = 2130837915;
        public static final int comm_titlebar_search_selector = 2130837916;
        public static final int comm_unselected_bg = 2130837917;
        public static final int common_btn_login_solid_corner = 2130837953;
        public static final int common_btn_register_solid_corner = 2130837954;
        public static final int common_default__customtoast_bg = 2130837955;
        public static final int common_default_success_customtoast_icon = 2130837956;
        public static final int common_delete = 2130837957;
        public static final int common_edittext_bg = 2130837958;
        public static final int common_edittext_bg_deep = 2130837959;
        public static final int common_follow_num_bg = 2130837960;
        public static final int common_follow_num_bg_circle = 2130837961;
        public static final int common_item_selected = 2130837965;
        public static final int common_list_loading_icon = 2130837966;
        /**
         * common_loading and the eight common_loading_0 to _7 constants have consecutive values,
         * ...967 through ...975. Indexing frames as common_loading_0 + i holds for i from 0 to 7
         * only as long as this exact numbering stays. Any index outside that range lands on an
         * unrelated drawable.
         */
        public static final int common_loading = 2130837967;
        public static final int common_loading_0 = 2130837968;
        public static final int common_loading_1 = 2130837969;
        public static final int common_loading_2 = 2130837970;
        public static final int common_loading_3 = 2130837971;
        public static final int common_loading_4 = 2130837972;
        public static final int common_loading_5 = 2130837973;
        public static final int common_loading_6 = 2130837974;
        public static final int common_loading_7 = 2130837975;
        /**
         * The deep variants form a second consecutive run: common_loading_deep is ...976 and _0 to
         * _7 are ...977 to ...984. The same base-plus-index rule and the same 0 to 7 bound apply.
         */
        public static final int common_loading_deep = 2130837976;
        public static final int common_loading_deep_0 = 2130837977;
        public static final int common_loading_deep_1 = 2130837978;
        public static final int common_loading_deep_2 = 2130837979;
        public static final int common_loading_deep_3 = 2130837980;
        public static final int common_loading_deep_4 = 2130837981;
        public static final int common_loading_deep_5 = 2130837982;
        public static final int common_loading_deep_6 = 2130837983;
        public static final int common_loading_deep_7 = 2130837984;
        public static final int common_loading_icon_small = 2130837985;
        /**
         * The common_m series is numbered in string order of its names (m1, m10, m11, ..., m19,
         * m2, m20, ...), not in numeric order. For example, common_m2 is 2130837997 but common_m10
         * is 2130837987. The ID for mN therefore cannot be computed as common_m1 + (N - 1).
         */
        public static final int common_m1 = 2130837986;
        public static final int common_m10 = 2130837987;
        public static final int common_m11 = 2130837988;
        public static final int common_m12 = 2130837989;
        public static final int common_m13 = 2130837990;
        public static final int common_m14 = 2130837991;
        public static final int common_m15 = 2130837992;
        public static final int common_m16 = 2130837993;
        public static final int common_m17 = 2130837994;
        public static final int common_m18 = 2130837995;
        public static final int common_m19 = 2130837996;
        public static final int common_m2 = 2130837997;
        public static final int common_m20 = 2130837998;
        public static final int common_m21 = 2130837999;
        public static final int common_m22 = 2130838000;
        public static final int common_m23 = 2130838001;
        public static final int common_m24 = 2130838002;
        public static final int common_m25 = 2130838003;
        public static final int common_m26 = 2130838004;
        public static final int common_m27 = 2130838005;
        public static final int common_m28 = 2130838006;
        public static final int common_m29 = 2130838007;
        public static final int common_m3 = 2130838008;
        public static final int common_m30 = 2130838009;
        public static final int common_m31 = 2130838010;
        public static final int common_m32 = 2130838011;
        public static final int common_m33 = 2130838012;
        public static final int common_m34 = 2130838013;
        public static final int common_m35 = 2130838014;
        public static final int common_m36 = 2130838015;
        public static final int common_m37 = 2130838016;
        public static final int common_m38 = 2130838017;
        public static final int common_m39 = 2130838018;
        public static final int common_m4 = 2130838019;
        public static final int common_m40 = 2130838020;
        public static final int common_m41 = 2130838021;
        public static final int common_m42 = 2130838022;
        public static final int common_m43 = 2130838023;
        public static final int common_m44 = 2130838024;
        public static final int common_m45 = 2130838025;
        public static final int common_m46 = 2130838026;
        public static final int common_m47 = 2130838027;
        public static final int common_m48 = 2130838028;
        public static final int common_m49 = 2130838029;
        public static final int common_m5 = 2130838030;
        public static final int common_m50 = 2130838031;
        public static final int common_m51 = 2130838032;
        public static final int common_m52 = 2130838033;
        public static final int common_m53 = 2130838034;
        public static final int common_m54 = 2130838035;
        public static final int common_m55 = 2130838036;
        public static final int common_m56 = 2130838037;
        public static final int common_m57 = 2130838038;
        public static final int common_m58 = 2130838039;
        public static final int common_m59 = 2130838040;
        public static final int common_m6 = 2130838041;
        public static final int common_m60 = 2130838042;
        public static final int common_m61 = 2130838043;
        public static final int common_m62 = 2130838044;
        public static final int common_m63 = 2130838045;
        public static final int common_m64 = 2130838046;
        public static final int common_m65 = 2130838047;
        public static final int common_m66 = 2130838048;
        public static final int common_m67 = 2130838049;
        public static final int common_m68 = 2130838050;
        public static final int common_m69 = 2130838051;
        public static final int common_m7 = 2130838052;
        public static final int common_m70 = 2130838053;
        public static final int common_m71 = 2130838054;
        public static final int common_m72 = 2130838055;
        public static final int common_m73 = 2130838056;
        public static final int common_m74 = 2130838057;
        public static final int common_m75 = 2130838058;
        public static final int common_m76 = 2130838059;
        public static final int common_m77 = 2130838060;
        public static final int common_m78 = 2130838061;
        public static final int common_m79 = 2130838062;
        public static final int common_m8 = 2130838063;
        public static final int common_m80 = 2130838064;
        public static final int common_m81 = 2130838065;
        public static final int common_m82 = 2130838066;
        public static final int common_m83 = 2130838067;
        public static final int common_m84 = 2130838068;
        public static final int common_m85 = 2130838069;
        public static final int common_m86 = 2130838070;
        public static final int common_m87 = 2130838071;
        public static final int common_m88 = 2130838072;
        public static final int common_m89 = 2130838073;
        public static final int common_m9 = 2130838074;
        public static final int common_m90 = 2130838075;
        public static final int common_m91 = 2130838076;
        public static final int common_m92 = 2130838077;
        public static final int common_m93 = 2130838078;
        public static final int common_m94 = 2130838079;
        public static final int common_m95 = 2130838080;
        public static final int common_m96 = 2130838081;
        public static final int common_m97 = 2130838082;
        /**
         * common_mv_1 to _24 follow the same string ordering. common_mv_2 (...094) comes after
         * common_mv_19 (...093), so common_mv_1 + (N - 1) gives the wrong drawable for most N.
         */
        public static final int common_mv_1 = 2130838083;
        public static final int common_mv_10 = 2130838084;
        public static final int common_mv_11 = 2130838085;
        public static final int common_mv_12 = 2130838086;
        public static final int common_mv_13 = 2130838087;
        public static final int common_mv_14 = 2130838088;
        public static final int common_mv_15 = 2130838089;
        public static final int common_mv_16 = 2130838090;
        public static final int common_mv_17 = 2130838091;
        public static final int common_mv_18 = 2130838092;
        public static final int common_mv_19 = 2130838093;
        public static final int common_mv_2 = 2130838094;
        public static final int common_mv_20 = 2130838095;
        public static final int common_mv_21 = 2130838096;
        public static final int common_mv_22 = 2130838097;
        public static final int common_mv_23 = 2130838098;
        public static final int common_mv_24 = 2130838099;
        public static final int common_mv_3 = 2130838100;
        public static final int common_mv_4 = 2130838101;
        public static final int common_mv_5 = 2130838102;
        public static final int common_mv_6 = 2130838103;
        public static final int common_mv_7 = 2130838104;
        public static final int common_mv_8 = 2130838105;
        public static final int common_mv_9 = 2130838106;
        public static final int common_not_found_icon_0 = 2130838107;
        public static final int common_pulldown_anim_dary = 2130838108;
        public static final int common_pulldown_anim_light = 2130838109;
        public static final int common_pulltorefresh_default_ptr_rotate = 2130838110;
        public static final int common_pulltorefresh_indicator_bg_bottom = 2130838111;
        public static final int common_pulltorefresh_indicator_bg_top = 2130838112;
        public static final int common_radio_empty = 2130838113;
        public static final int common_search_button = 2130838114;
        public static final int common_search_clear_button = 2130838115;
        public static final int common_title_bar_translucent_bg = 2130838121;
        public static final int common_title_search_button_default = 2130838124;
        public static final int common_title_search_button_pressed = 2130838125;
        public static final int common_title_text_button_bg = 2130838126;
        public static final int common_title_text_button_bg_default = 2130838127;
        public static final int common_title_text_button_bg_pressed = 2130838128;
        public static final int common_toast_fail = 2130838129;
        public static final int common_toast_favorite = 2130838130;
        public static final int common_toast_succeed = 2130838131;
        public static final int common_xlistview_arrow = 2130838136;
        public static final int default_album = 2130838160;
        public static final int default_mv_icon = 2130838162;
        /**
         * These two entries are 2130844819 and 2130844820, far above the surrounding dialog_*
         * values near 2130838169. They are still in the 0x7F02 range. Their position in the list
         * says nothing about where they sit in the resource table.
         */
        public static final int dialog8_optionrow_bg_nor = 2130844819;
        public static final int dialog8_optionrow_bg_press = 2130844820;
        public static final int dialog_bg_default_normal = 2130838169;
        public static final int dialog_blue_round = 2130838170;
        public static final int dialog_btn_default = 2130838171;
        public static final int dialog_btn_default_normal = 2130838172;
        public static final int dialog_btn_default_pressed = 2130838173;
        public static final int dialog_close = 2130838174;
        public static final int dialog_close_x = 2130838176;
        public static final int dialog_ok_btn_default = 2130838178;
        public static final int dialog_ok_btn_default_normal = 2130838179;
        public static final int dialog_ok_btn_default_pressed = 2130838180;
        public static final int dialog_optionrow_bg = 2130838181;
        public static final int dialog_overdue_almost = 2130838182;
        public static final int dialog_overdue_already = 2130838183;
        public static final int dialog_radio_button = 2130838184;
        public static final int dialog_radio_check_on_pressed = 2130838185;
        public static final int dialog_red_round = 2130838186;
        public static final int discovery_palyer_btn_background = 2130838204;
        public static final int empty_buy_icon = 2130838239;
        public static final int empty_icon = 2130838240;
        public static final int facetoface_transfer_music = 2130838257;
        public static final int fm_distinguish_default_image_normal = 2130838394;
        public static final int fm_list_item_more_up = 2130838450;
        public static final int fm_play_page_collect_icon = 2130838479;
        public static final int fm_play_page_uncollect_icon = 2130838492;
        public static final int fx_app_download_dialog_top_img = 2130838550;
        public static final int fx_arrow_right1 = 2130838556;
        public static final int fx_common_left_btn_selector = 2130838692;
        public static final int fx_common_right_btn_selector = 2130838695;
        public static final int fx_common_single_btn_normal = 2130838696;
        public static final int fx_common_single_btn_pressed = 2130838697;
        public static final int fx_common_single_btn_selector = 2130838698;
        public static final int fx_default_game_icon = 2130838724;
        public static final int fx_default_mission_icon = 2130838725;
        /**
         * This is a separate constant from dialog_bg_default_normal (2130838169), so the two names
         * refer to different drawables. Swapping one for the other changes the image shown.
         */
        public static final int fx_dialog_bg_default_normal = 2130838728;
        public static final int fx_exit_btn_default = 2130838792;
        public static final int fx_exit_btn_selector = 2130838793;
        public static final int fx_home_default = 2130838955;
        public static final int fx_ic_live_list_arrow_down = 2130838974;
        public static final int fx_ic_live_list_arrow_down1 = 2130838975;
        public static final int fx_ic_live_list_arrow_right = 2130838976;
        public static final int fx_ic_live_list_arrow_up1 = 2130838978;
        public static final int fx_ic_live_list_auth1 = 2130838980;
        public static final int fx_ic_live_list_search = 2130838982;
        public static final int fx_ic_live_list_star = 2130838983;
        public static final int fx_ic_notification = 2130839051;
        public static final int fx_icon_artshow = 2130839067;
        public static final int fx_icon_audience = 2130839068;
        public static final int fx_icon_fillter_horizontal = 2130839072;
        public static final int fx_icon_follow = 2130839073;
        public static final int fx_icon_girlboy = 2130839076;
        public static final int fx_icon_heart = 2130839077;
        public static final int fx_icon_hot = 2130839078;
        public static final int fx_icon_local = 2130839079;
        public static final int fx_icon_local_item = 2130839081;
        public static final int fx_icon_msgbox = 2130839084;
        public static final int fx_icon_newvoice = 2130839085;
        public static final int fx_icon_recommend = 2130839088;
        public static final int fx_icon_user_default_68 = 2130839101;
        public static final int fx_icon_voice = 2130839104;
        public static final int fx_image_boarder = 2130839105;
        public static final int fx_image_boarder_thin = 2130839106;
        public static final int fx_info_left_btn = 2130839114;
        public static final int fx_info_left_btn2 = 2130839115;
        public static final int fx_info_right_btn = 2130839122;
        public static final int fx_info_right_btn2 = 2130839123;
        public static final int fx_kan_no_date = 2130839131;
        public static final int fx_line_div = 2130839306;
        public static final int fx_line_div2 = 2130839307;
        public static final int fx_live_list_my_focus = 2130839343;
        public static final int fx_live_no_network1 = 2130839354;
        public static final int fx_livehall_banner_indicator_not_selecte = 2130839383;
        public static final int fx_livehall_banner_indicator_selected = 2130839384;
        public static final int fx_livehall_item_bottom_shadow = 2130839393;
        public static final int fx_livehall_item_city = 2130839394;
        public static final int fx_livehall_item_default_bg = 2130839395;
        public static final int fx_livehall_item_live = 2130839397;
        public static final int fx_livehall_item_mobile = 2130839398;
        public static final int fx_livehall_item_nolive = 2130839399;
        public static final int fx_livehall_more_bg = 2130839408;
        public static final int fx_livehall_tab_item_left_selector = 2130839410;
        public static final int fx_livehall_tab_item_right_selector = 2130839411;
        public static final int fx_livehall_tab_item_selector = 2130839412;
        public static final int fx_liveroom_private_count_bg = 2130839541;
        public static final int fx_loading_top = 2130839630;
        public static final int fx_main_anchor_bg = 2130839641;
        public static final int fx_main_anchor_btn_normal = 2130839642;
        public static final int fx_main_anchor_btn_pressed = 2130839643;
        public static final int fx_main_anchor_fans_ic = 2130839644;
        public static final int fx_main_anchor_follow_arrow_icon = 2130839645;
        public static final int fx_main_anchor_layout_bg = 2130839646;
        public static final int fx_main_anchor_mv = 2130839647;
        public static final int fx_main_anchor_mv_press = 2130839648;
        public static final int fx_main_anchor_mv_selector = 2130839649;
        public static final int fx_main_anchor_myself = 2130839650;
        public static final int fx_main_anchor_myself_press = 2130839651;
        public static final int fx_main_anchor_myself_selector = 2130839652;
        public static final int fx_main_anchor_ranking = 2130839653;
        public static final int fx_main_anchor_ranking_press = 2130839654;
        public static final int fx_main_anchor_ranking_selector = 2130839655;
        public static final int fx_main_anchor_search = 2130839656;
        public static final int fx_main_anchor_search_press = 2130839657;
        public static final int fx_main_anchor_search_selector = 2130839658;
        public static final int fx_main_anchor_weibo_icon = 2130839659;
        public static final int fx_main_anchro_btn_selector = 2130839660;
        public static final int fx_main_arrow = 2130839661;
        public static final int fx_main_audience = 2130839662;
        public static final int fx_main_banner_def_bg = 2130839663;
        public static final int fx_main_banner_def_focus_entry = 2130839664;
        public static final int fx_main_banner_header_def = 2130839665;
        public static final int fx_main_banner_indicator_not_selected = 2130839667;
        public static final int fx_main_banner_indicator_selected = 2130839668;
        public static final int fx_main_banner_phone_online = 2130839669;
        public static final int fx_main_board_shard = 2130839670;
        public static final int fx_main_btn_chinese_selector = 2130839671;
        public static final int fx_main_btn_foreign_selector = 2130839672;
    }
}
