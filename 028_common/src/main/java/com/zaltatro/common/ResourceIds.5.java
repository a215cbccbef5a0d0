package com.zaltatro.common;

/**
 * Holds Android resource IDs as compile-time int constants; javac inlines each value into the
 * classes that read it, so changing a value here has no effect on already-compiled callers until
 * they are rebuilt too.
 */
public final class ResourceIds {

    /**
     * String resource IDs, in the form passed to Context.getString or Resources.getText. The
     * values rise with the names in alphabetical order, and the gaps between them are IDs with no
     * constant here, so a new entry cannot just take the next free number.
     */
    public static final class StringIds {
        /**
         * Example: 2131758015 is 0x7F0F0BBF, which splits into package 0x7F, type 0x0F, entry
         * 0x0BBF (3007).
         */
        public static final int player_menu_search_photo_item_hide_photo = 2131758015;
        public static final int player_menu_search_photo_item_revert_photo = 2131758016;
        public static final int player_menu_search_photo_item_save_photo = 2131758017;
        public static final int player_menu_search_photo_item_search_photo = 2131758018;
        public static final int player_menu_search_photo_item_show_photo = 2131758019;
        public static final int player_menu_search_photo_item_wrong_photo = 2131758020;
        public static final int player_menu_search_photo_title = 2131758021;
        /**
         * Gap from 2131758021 to 2131758023: entry 2131758022 exists in the table but has no
         * constant here.
         */
        public static final int player_menu_song_detail = 2131758023;
        public static final int player_no_rec_album = 2131758029;
        public static final int player_no_rec_album_list = 2131758030;
        public static final int player_no_rec_content = 2131758031;
        public static final int player_no_rec_network = 2131758032;
        public static final int player_no_rec_singer = 2131758033;
        public static final int player_no_rec_special = 2131758034;
        /**
         * Spelling such as "reccommend" is part of the resource name and must stay as written to
         * match the packaged resource.
         */
        public static final int player_reccommend_album = 2131758036;
        public static final int player_reccommend_special = 2131758037;
        public static final int player_seeker_time_zero = 2131758038;
        public static final int player_singer_photo_saved = 2131758039;
        public static final int player_singer_save_photo_failed = 2131758040;
        public static final int player_wrong_lyric = 2131758041;
        public static final int popup_login = 2131758098;
        public static final int pull_to_refresh_pull = 2131758112;
        public static final int pull_to_refresh_push = 2131758114;
        public static final int pull_to_refresh_refreshing = 2131758115;
        public static final int pull_to_refresh_release = 2131758117;
        public static final int recv_passthrough_message = 2131758159;
        public static final int register_fail = 2131758160;
        public static final int register_loading = 2131758161;
        public static final int register_success = 2131758162;
        public static final int register_verifycode = 2131758163;
        public static final int resume_push = 2131758170;
        public static final int retry_no_network = 2131758172;
        public static final int save = 2131758204;
        public static final int scan_and_wifi_activity_mobile_transfer = 2131758211;
        public static final int scan_and_wifi_activity_mobile_transfer_message = 2131758212;
        public static final int scan_and_wifi_activity_pc_transfer = 2131758213;
        public static final int scan_and_wifi_activity_pc_transfer_message = 2131758214;
        public static final int scan_and_wifi_activity_phone_transfer = 2131758215;
        public static final int scan_and_wifi_activity_phone_transfer_message = 2131758216;
        public static final int scan_and_wifi_activity_scan = 2131758217;
        public static final int scan_and_wifi_activity_scan_transfer_message = 2131758218;
        public static final int scan_and_wifi_activity_synchronizing = 2131758219;
        public static final int scan_and_wifi_activity_web_transfer_message = 2131758220;
        public static final int scan_and_wifi_activity_wifi_transfer = 2131758221;
        public static final int scan_and_wifi_activity_wifi_transfer_message = 2131758222;
        public static final int search_result_clear_history = 2131758267;
        public static final int send = 2131758287;
        public static final int set_accept_time = 2131758291;
        public static final int set_accept_time_fail = 2131758292;
        public static final int set_accept_time_success = 2131758293;
        public static final int set_account = 2131758294;
        public static final int set_account_fail = 2131758295;
        public static final int set_account_success = 2131758296;
        public static final int set_alias = 2131758297;
        public static final int set_alias_fail = 2131758298;
        public static final int set_alias_success = 2131758299;
        public static final int share_chooser_title = 2131758311;
        public static final int share_content = 2131758312;
        public static final int share_content_length_tip = 2131758313;
        public static final int share_dialog_title = 2131758314;
        public static final int share_failure = 2131758316;
        public static final int share_mv_link = 2131758329;
        public static final int share_progress_content = 2131758330;
        public static final int share_progress_title = 2131758331;
        public static final int share_success = 2131758337;
        public static final int share_weibo_link = 2131758340;
        public static final int share_weixin_link = 2131758341;
        public static final int show_2g_3g_tips = 2131758342;
        public static final int show_tips_on_loading_mode = 2131758343;
        public static final int show_tips_on_running_radio_prev = 2131758344;
        /**
         * The names ending in _key suggest strings used as preference or lookup keys, not display
         * text; if so, changing the string value changes where stored settings are read from.
         */
        public static final int skin_bg_color_changed_key = 2131758378;
        public static final int skin_bg_color_pressed_dark_key = 2131758379;
        public static final int skin_bg_color_pressed_light_key = 2131758380;
        public static final int skin_fx_main_header_live_selector = 2131758382;
        public static final int skin_fx_main_header_mobile_live_selector = 2131758383;
        public static final int skin_fx_main_header_mv_selector = 2131758384;
        public static final int skin_icon_color_changed_key = 2131758385;
        public static final int skin_image_name = 2131758386;
        public static final int skin_ktv_ic_main_activity_icon_desc = 2131758387;
        public static final int skin_ktv_ic_main_follow_icon_desc = 2131758388;
        public static final int skin_ktv_ic_main_invite_icon_desc = 2131758389;
        public static final int skin_ktv_ic_main_judge_icon_desc = 2131758390;
        public static final int skin_ktv_ic_main_match_icon_desc = 2131758391;
        public static final int skin_ktv_ic_main_mine_icon_desc = 2131758392;
        public static final int skin_ktv_ic_main_sing_icon_desc = 2131758393;
        public static final int skin_local_text_color_desc = 2131758394;
        /**
         * "backgroud" is the resource name as packaged; renaming the constant alone does not
         * rename the resource.
         */
        public static final int skin_navi_alpha_backgroud = 2131758395;
        public static final int skin_online_bg_array_key = 2131758404;
        public static final int skin_online_bg_color_array_key = 2131758405;
        public static final int skin_online_bg_color_string_key = 2131758406;
        public static final int skin_primary_text_desc = 2131758407;
        public static final int skin_src_image_name = 2131758409;
        public static final int skin_tab_radiobutton_name = 2131758410;
        public static final int skin_theme_image_name = 2131758411;
        public static final int skin_title_backgroud = 2131758412;
        /**
         * The skin_v6_ and skin_v7_ keys are separate resources with their own IDs; one cannot
         * stand in for another.
         */
        public static final int skin_v6_downloaded_pics_dealt_key = 2131758416;
        public static final int skin_v7_change_skin_daily_key = 2131758417;
        public static final int skin_v7_downloaded_pics_dealt_key = 2131758418;
        public static final int skin_v7_opacity_setting_key = 2131758419;
        public static final int skin_version = 2131758420;
        public static final int skin_view_bg_color_changed_key = 2131758421;
        public static final int skin_view_bg_img_changed_key = 2131758422;
        public static final int skip = 2131758430;
        /**
         * The st_ entries skip many IDs (for example 2131758443 to 2131758463), so they are not a
         * contiguous block and no index arithmetic between them is valid.
         */
        public static final int st_bg_id_index_key = 2131758443;
        public static final int st_color_changed_key = 2131758463;
        public static final int st_color_id_index_key = 2131758464;
        public static final int st_color_id_key = 2131758465;
        public static final int st_color_index_key = 2131758466;
        public static final int st_custom_bg_array_new_key = 2131758468;
        public static final int st_custom_bg_key = 2131758469;
        public static final int st_custom_color_array_key = 2131758470;
        public static final int st_custom_color_key = 2131758471;
        public static final int st_custom_high_light_color_key = 2131758473;
        public static final int st_custom_light_color_key = 2131758474;
        public static final int st_download_bg_key = 2131758477;
        public static final int st_skin_brightness_key = 2131758531;
        public static final int st_skin_changed_key = 2131758534;
        public static final int st_skin_high_light_color_key = 2131758536;
        public static final int st_skin_light_color_key = 2131758538;
        public static final int st_state_color_id_key = 2131758544;
        public static final int st_str_color_key = 2131758545;
        public static final int st_use_custom_bg_key = 2131758550;
        public static final int st_use_custom_color_key = 2131758551;
        public static final int st_use_default_bg_key = 2131758552;
        public static final int st_use_download_bg_key = 2131758553;
        public static final int start_time = 2131758557;
        public static final int subscribe_topic = 2131758561;
        public static final int subscribe_topic_fail = 2131758562;
        public static final int subscribe_topic_success = 2131758563;
        public static final int switch_off = 2131758570;
        public static final int switch_on = 2131758571;
        public static final int sync_database_tips = 2131758572;
        public static final int theme_text_color = 2131758574;
        public static final int tips_no_song_to_play = 2131758584;
        public static final int title_download_media = 2131758589;
        public static final int type = 2131758618;
        public static final int unavailable_mv = 2131758638;
        public static final int unavailable_shortmv = 2131758639;
        public static final int unicom_auth_des = 2131758651;
        public static final int unknown_artist_name = 2131758706;
        public static final int unset_account = 2131758707;
        public static final int unset_account_fail = 2131758708;
        public static final int unset_account_success = 2131758709;
        public static final int unset_alias = 2131758710;
        public static final int unset_alias_fail = 2131758711;
        public static final int unset_alias_success = 2131758712;
        public static final int unsubscribe_topic = 2131758720;
        public static final int unsubscribe_topic_fail = 2131758721;
        public static final int unsubscribe_topic_success = 2131758722;
        public static final int user_info_main_page = 2131758749;
        public static final int user_register = 2131758751;
        public static final int v8_kg_account = 2131758760;
        public static final int v8_kg_account_detail = 2131758761;
        public static final int v8_kg_email = 2131758762;
        public static final int v8_kg_forget_password = 2131758763;
        public static final int v8_kg_image_text_code = 2131758764;
        public static final int v8_kg_logining_wait = 2131758765;
        public static final int v8_kg_mobile_num = 2131758766;
        public static final int v8_kg_new_password = 2131758767;
        public static final int v8_kg_nickname = 2131758768;
        public static final int v8_kg_old_password = 2131758769;
        public static final int v8_kg_password = 2131758770;
        public static final int v8_kg_password_1 = 2131758771;
        public static final int v8_kg_password_detail = 2131758772;
        public static final int v8_kg_reg = 2131758773;
        public static final int v8_kg_reg_third_login_title = 2131758774;
        public static final int v8_kg_set_mobile_tip = 2131758775;
        public static final int v8_kg_set_password_tip = 2131758776;
        public static final int v8_kg_user_account_detail = 2131758777;
        public static final int v8_kg_user_nick_name_error_1 = 2131758778;
        public static final int v8_kg_user_nick_name_error_2 = 2131758779;
        /**
         * "verdify" and "veridfy" are existing resource names; v8_kg_veridfy_code and
         * v8_kg_verify_code are distinct IDs (2131758784 and 2131758785) and may resolve to
         * different text.
         */
        public static final int v8_kg_verdify_code_auto_hint = 2131758780;
        public static final int v8_kg_verdify_code_error_1 = 2131758781;
        public static final int v8_kg_verdify_code_error_2 = 2131758782;
        public static final int v8_kg_verdify_code_hint = 2131758783;
        public static final int v8_kg_veridfy_code = 2131758784;
        public static final int v8_kg_verify_code = 2131758785;
        public static final int v8_kg_verify_password = 2131758786;
        public static final int v8_verdify_code = 2131758787;
        public static final int vip_360handler_channel = 2131758790;
        /**
         * Highest string ID listed; the upper edge of this set only, not of the packaged string
         * table.
         */
        public static final int waiting = 2131758800;
    }

    /**
     * A different resource type: the type byte here differs from the one in StringIds, so these
     * IDs cannot be passed to getString.
     */
    public static final class MiscRes {
        /**
         * Example: 2131165184 is 0x7F070000, package 0x7F, type 0x07, entry 0 — the first entry of
         * this type.
         */
        public static final int ack_default = 2131165184;
        public static final int channelaudio = 2131165186;
        public static final int channels = 2131165187;
        public static final int cities = 2131165189;
        public static final int config = 2131165191;
        public static final int cscc_config = 2131165192;
        /**
         * The custom_ colour-named entries take consecutive IDs from 2131165193 through 2131165202
         * because they sort together by name; that adjacency is a side effect of sorting and is
         * not a contract to rely on.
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
        /**
         * "cites" is the resource name as packaged, separate from cities at 2131165189.
         */
        public static final int ktv_cites = 2131165204;
        public static final int mygestures = 2131165207;
        public static final int oem = 2131165209;
        public static final int platform = 2131165210;
        public static final int search = 2131165212;
        public static final int singers = 2131165213;
        /**
         * Last entry listed, at entry index 0x20 (32) of this type; IDs 2131165214 and 2131165215
         * belong to resources with no constant here.
         */
        public static final int styles = 2131165216;
    }
}
