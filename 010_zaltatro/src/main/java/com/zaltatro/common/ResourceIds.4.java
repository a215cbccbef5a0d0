package com.zaltatro.common;

/**
 * Holds integer resource ids as compile-time constants, so code that reads them gets the values
 * copied into it at compile time. If a resource id changes, every class that uses these fields has
 * to be recompiled as well.
 */
public final class ResourceIds {

    /**
     * These ids must stay equal to the ids that the resource build gives the same-named entries.
     * If they drift apart, a lookup either finds a different resource or throws
     * Resources.NotFoundException.
     */
    public static final class LayoutFileResourceIds {
        /**
         * This field is out of name order but keeps its own value. Order in this class has no
         * effect, and the value still sits between config and custom_blue.
         */
        public static final int cscc_config = 2131165192;
        /**
         * Each value follows Android's package/type/entry layout. 2131165184 is 0x7F070000:
         * package 0x7F, type 0x07, entry 0. All ids in this class share that type, so only the low
         * 16 bits differ between them.
         */
        public static final int ack_default = 2131165184;
        public static final int channelaudio = 2131165186;
        public static final int channels = 2131165187;
        public static final int cities = 2131165189;
        public static final int config = 2131165191;
        /**
         * The custom_* ids run in consecutive entries, 2131165193 through 2131165202. They are
         * listed one by one, so adding a colour means adding a field, not extending a range.
         */
        public static final int custom_blue = 2131165193;
        public static final int custom_coffe = 2131165194;
        public static final int custom_cyans = 2131165195;
        public static final int custom_gray = 2131165196;
        public static final int custom_green = 2131165197;
        public static final int custom_orange = 2131165198;
        public static final int custom_pink = 2131165199;
        public static final int custom_purple = 2131165200;
        public static final int custom_red = 2131165201;
        public static final int custom_yellow = 2131165202;
        public static final int ktv_cites = 2131165206;
        public static final int mygestures = 2131165209;
        public static final int oem = 2131165211;
        public static final int platform = 2131165212;
        public static final int search = 2131165214;
        public static final int singers = 2131165215;
        public static final int styles = 2131165218;
    }

    /**
     * These are string ids from a single type block. 2131758375 is 0x7F100D27, so this class uses
     * type 0x10, while the ids in LayoutFileResourceIds use type 0x07. Passing one of these where
     * a different resource type is expected fails at lookup.
     */
    public static final class StringIds3 {

        /**
         * Fields are ordered by name, not by value. navigation_setting (…375) comes before
         * navigation_star_interview (…377) and navigation_unregister (…380). Gaps between values
         * belong to entries that are not listed here, so a missing number does not mean the id is
         * free.
         */
        public static final int navigation_setting = 2131758375;
        public static final int navigation_unregister = 2131758380;
        public static final int navigation_star_interview = 2131758377;
        public static final int navigation_top = 2131758378;
        public static final int navigation_user_id = 2131758381;
        public static final int net_error = 2131758382;
        public static final int net_error_info = 2131758383;
        public static final int netlisten_playlist_name = 2131758385;
        public static final int next = 2131758404;
        public static final int next_song_no_network = 2131758405;
        public static final int night = 2131758408;
        public static final int no_cmm_ringtone_channel = 2131758410;
        public static final int no_enough_space = 2131758413;
        public static final int no_game_recommend_channel = 2131758418;
        public static final int no_network = 2131758425;
        public static final int no_play_no_network = 2131758432;
        public static final int no_sdcard = 2131758434;
        public static final int no_song = 2131758438;
        public static final int noon = 2131758444;
        public static final int not_shortcut_channel = 2131758451;
        public static final int ok = 2131758454;
        /**
         * open_fx and open_fx11 are separate neighbouring entries (…469 and …470). Neither is an
         * alias of the other.
         */
        public static final int open_fx = 2131758469;
        public static final int open_fx11 = 2131758470;
        public static final int phone_number_is_exist_tips = 2131758493;
        public static final int play = 2131758506;
        public static final int play_error = 2131758508;
        public static final int play_mv_with_unavailable_net = 2131758512;
        public static final int player_buffering_toast = 2131758518;
        public static final int player_captcha_hint = 2131758520;
        public static final int player_dialog_tip1_geshou = 2131758522;
        public static final int player_dialog_tip2_gequ = 2131758523;
        public static final int player_exit_full_photo_mode = 2131758524;
        public static final int player_lyric_menu_lyric_backward = 2131758525;
        public static final int player_lyric_menu_lyric_error_report = 2131758526;
        public static final int player_lyric_menu_lyric_forward = 2131758527;
        public static final int player_lyric_report_hint = 2131758528;
        public static final int player_lyric_report_size = 2131758529;
        public static final int player_menu_add_to_list = 2131758530;
        public static final int player_menu_bg_mode = 2131758531;
        public static final int player_menu_bg_mode_album = 2131758532;
        public static final int player_menu_bg_mode_fullscreen = 2131758533;
        public static final int player_menu_details = 2131758534;
        public static final int player_menu_download = 2131758535;
        public static final int player_menu_lyric_report_error = 2131758538;
        public static final int player_menu_lyric_search = 2131758539;
        public static final int player_menu_photo_close_avatar = 2131758541;
        public static final int player_menu_photo_mode_album = 2131758542;
        public static final int player_menu_photo_mode_fullscreen = 2131758543;
        public static final int player_menu_photo_mode_none = 2131758544;
        public static final int player_menu_photo_open_avatar = 2131758545;
        public static final int player_menu_photo_search = 2131758546;
        public static final int player_menu_save_photo = 2131758548;
        public static final int player_menu_search_photo_item_close_photo = 2131758549;
        public static final int player_menu_search_photo_item_error_photo = 2131758550;
        public static final int player_menu_search_photo_item_full_screen = 2131758551;
        public static final int player_menu_search_photo_item_hide_photo = 2131758552;
        public static final int player_menu_search_photo_item_revert_photo = 2131758553;
        public static final int player_menu_search_photo_item_save_photo = 2131758554;
        public static final int player_menu_search_photo_item_search_photo = 2131758555;
        public static final int player_menu_search_photo_item_show_photo = 2131758556;
        public static final int player_menu_search_photo_item_wrong_photo = 2131758557;
        public static final int player_menu_search_photo_title = 2131758558;
        public static final int player_menu_song_detail = 2131758560;
        public static final int player_no_rec_album = 2131758566;
        public static final int player_no_rec_album_list = 2131758567;
        public static final int player_no_rec_content = 2131758568;
        public static final int player_no_rec_network = 2131758569;
        public static final int player_no_rec_singer = 2131758570;
        public static final int player_no_rec_special = 2131758571;
        public static final int player_reccommend_album = 2131758573;
        public static final int player_reccommend_special = 2131758574;
        public static final int player_seeker_time_zero = 2131758575;
        public static final int player_singer_photo_saved = 2131758576;
        public static final int player_singer_save_photo_failed = 2131758577;
        public static final int player_wrong_lyric = 2131758578;
        /**
         * The pull_to_refresh_* values skip …648 and …651. Keep each field's exact value rather
         * than filling the gaps in sequence.
         */
        public static final int pull_to_refresh_pull = 2131758647;
        public static final int pull_to_refresh_push = 2131758649;
        public static final int pull_to_refresh_refreshing = 2131758650;
        public static final int pull_to_refresh_release = 2131758652;
        public static final int register_loading = 2131758734;
        public static final int register_verifycode = 2131758745;
        public static final int save = 2131758791;
        public static final int scan_and_wifi_activity_mobile_transfer = 2131758798;
        public static final int scan_and_wifi_activity_mobile_transfer_message = 2131758799;
        public static final int scan_and_wifi_activity_pc_transfer = 2131758800;
        public static final int scan_and_wifi_activity_pc_transfer_message = 2131758801;
        public static final int scan_and_wifi_activity_phone_transfer = 2131758802;
        public static final int scan_and_wifi_activity_phone_transfer_message = 2131758803;
        public static final int scan_and_wifi_activity_scan = 2131758804;
        public static final int scan_and_wifi_activity_scan_transfer_message = 2131758805;
        public static final int scan_and_wifi_activity_synchronizing = 2131758806;
        public static final int scan_and_wifi_activity_web_transfer_message = 2131758807;
        public static final int scan_and_wifi_activity_wifi_transfer = 2131758808;
        public static final int scan_and_wifi_activity_wifi_transfer_message = 2131758809;
        public static final int search_result_clear_history = 2131758855;
        public static final int send = 2131758876;
        public static final int share_chooser_title = 2131758940;
        public static final int share_content = 2131758941;
        public static final int share_content_length_tip = 2131758942;
        public static final int share_dialog_title = 2131758943;
        public static final int share_failure = 2131758944;
        public static final int share_mv_link = 2131758957;
        public static final int share_progress_content = 2131758958;
        public static final int share_progress_title = 2131758959;
        public static final int share_success = 2131758962;
        public static final int share_weibo_link = 2131758969;
        public static final int share_weixin_link = 2131758970;
        public static final int show_2g_3g_tips = 2131758971;
        public static final int show_tips_on_loading_mode = 2131758973;
        public static final int show_tips_on_running_radio_prev = 2131758974;
        /**
         * The *_key strings under skin_ and st_ are still ordinary string resource ids. What each
         * one is used for depends on the code that resolves it, not on the id itself.
         */
        public static final int skin_bg_color_changed_key = 2131759026;
        public static final int skin_bg_color_pressed_dark_key = 2131759027;
        public static final int skin_bg_color_pressed_light_key = 2131759028;
        public static final int skin_fx_main_header_live_selector = 2131759030;
        public static final int skin_fx_main_header_mobile_live_selector = 2131759031;
        public static final int skin_fx_main_header_mv_selector = 2131759032;
        public static final int skin_icon_color_changed_key = 2131759033;
        public static final int skin_image_name = 2131759034;
        public static final int skin_ktv_ic_main_activity_icon_desc = 2131759035;
        public static final int skin_ktv_ic_main_invite_icon_desc = 2131759036;
        public static final int skin_ktv_ic_main_judge_icon_desc = 2131759037;
        public static final int skin_ktv_ic_main_match_icon_desc = 2131759038;
        public static final int skin_ktv_ic_main_sing_icon_desc = 2131759039;
        public static final int skin_local_text_color_desc = 2131759040;
        public static final int skin_navi_alpha_backgroud = 2131759041;
        public static final int skin_online_bg_array_key = 2131759049;
        public static final int skin_online_bg_color_array_key = 2131759050;
        public static final int skin_online_bg_color_string_key = 2131759051;
        public static final int skin_primary_text_desc = 2131759052;
        public static final int skin_src_image_name = 2131759054;
        public static final int skin_tab_radiobutton_name = 2131759055;
        public static final int skin_theme_image_name = 2131759056;
        public static final int skin_title_backgroud = 2131759057;
        /**
         * The v6 and v7 entries stay distinct ids. Merging them into one field would make both
         * names resolve to the same string.
         */
        public static final int skin_v6_downloaded_pics_dealt_key = 2131759061;
        public static final int skin_v7_change_skin_daily_key = 2131759062;
        public static final int skin_v7_downloaded_pics_dealt_key = 2131759063;
        public static final int skin_v7_opacity_setting_key = 2131759064;
        public static final int skin_version = 2131759065;
        public static final int skin_view_bg_color_changed_key = 2131759066;
        public static final int skin_view_bg_img_changed_key = 2131759067;
        public static final int skip = 2131759075;
        public static final int st_bg_id_index_key = 2131759088;
        public static final int st_color_changed_key = 2131759107;
        public static final int st_color_id_index_key = 2131759108;
        public static final int st_color_id_key = 2131759109;
        public static final int st_color_index_key = 2131759110;
        public static final int st_custom_bg_array_new_key = 2131759112;
        public static final int st_custom_bg_key = 2131759113;
        public static final int st_custom_color_array_key = 2131759114;
        public static final int st_custom_color_key = 2131759115;
        public static final int st_custom_high_light_color_key = 2131759117;
        public static final int st_custom_light_color_key = 2131759118;
        public static final int st_download_bg_key = 2131759121;
        public static final int st_skin_brightness_key = 2131759175;
        public static final int st_skin_changed_key = 2131759178;
        public static final int st_skin_high_light_color_key = 2131759180;
        public static final int st_skin_light_color_key = 2131759182;
        public static final int st_state_color_id_key = 2131759188;
        public static final int st_str_color_key = 2131759189;
        public static final int st_use_custom_bg_key = 2131759194;
        public static final int st_use_custom_color_key = 2131759195;
        public static final int st_use_default_bg_key = 2131759196;
        public static final int st_use_download_bg_key = 2131759197;
        public static final int switch_off = 2131759225;
        public static final int switch_on = 2131759226;
        public static final int sync_database_tips = 2131759227;
        public static final int theme_text_color = 2131759245;
        public static final int tips_no_song_to_play = 2131759255;
        public static final int title_download_media = 2131759260;
        public static final int type = 2131759298;
        public static final int unavailable_mv = 2131759318;
        public static final int unicom_auth_des = 2131759330;
        public static final int unknown_artist_name = 2131759385;
        public static final int user_register = 2131759421;
        public static final int v8_kg_account = 2131759431;
        public static final int v8_kg_account_detail = 2131759432;
        public static final int v8_kg_email = 2131759433;
        public static final int v8_kg_forget_password = 2131759434;
        public static final int v8_kg_image_text_code = 2131759435;
        public static final int v8_kg_logining_wait = 2131759436;
        public static final int v8_kg_mobile_num = 2131759437;
        public static final int v8_kg_new_password = 2131759438;
        public static final int v8_kg_nickname = 2131759439;
        public static final int v8_kg_old_password = 2131759440;
        public static final int v8_kg_password = 2131759441;
        /**
         * v8_kg_password and v8_kg_password_1 point to adjacent, different entries (…441 and
         * …442).
         */
        public static final int v8_kg_password_1 = 2131759442;
        public static final int v8_kg_password_detail = 2131759443;
        public static final int v8_kg_reg = 2131759444;
        public static final int v8_kg_reg_third_login_title = 2131759445;
        public static final int v8_kg_set_mobile_tip = 2131759446;
        public static final int v8_kg_set_password_tip = 2131759447;
        public static final int v8_kg_user_account_detail = 2131759448;
        public static final int v8_kg_user_nick_name_error_1 = 2131759449;
        public static final int v8_kg_user_nick_name_error_2 = 2131759450;
        public static final int v8_kg_verdify_code_auto_hint = 2131759451;
        public static final int v8_kg_verdify_code_error_1 = 2131759452;
        public static final int v8_kg_verdify_code_error_2 = 2131759453;
        public static final int v8_kg_verdify_code_hint = 2131759454;
        /**
         * v8_kg_veridfy_code, v8_kg_verify_code and v8_verdify_code are three different ids (…455,
         * …456 and …458). Renaming any of them to match the others breaks the link to its resource
         * entry.
         */
        public static final int v8_kg_veridfy_code = 2131759455;
        public static final int v8_kg_verify_code = 2131759456;
        public static final int v8_kg_verify_password = 2131759457;
        public static final int v8_verdify_code = 2131759458;
        public static final int vip_360handler_channel = 2131759462;
        public static final int waiting = 2131759471;
    }

}
