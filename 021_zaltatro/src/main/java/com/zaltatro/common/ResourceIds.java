package com.zaltatro.common;

/**
 * Generated resource-id constants for string resources and raw resources.
 */
public final class ResourceIds {

    /**
     * String resource ids. Each value is a compile-time constant, so Java copies it into every
     * class that reads it. After a value changes, every caller must be recompiled or it keeps the
     * old number. The values follow the Android packing 0xPPTTEEEE (package, type and entry
     * bytes). For example, 2131626082 is 0x7F0E0862: package 0x7F, type 0x0E, entry 0x0862. All
     * entries here share that type byte, so a value outside 0x7F0E0000..0x7F0EFFFF would not
     * belong in this class.
     */
    public static final class String {
        /**
         * Ids are not contiguous; 2131626082 to 2131626083 is a step of one, but later entries
         * skip numbers. Only a subset of the type's entries is declared, so a gap does not mean a
         * slot is free to reuse.
         */
        public static final int kg_reg_toast_pws_err_chart = 2131626082;
        public static final int kg_reg_toast_pws_err_chart_new = 2131626083;
        public static final int kg_reg_toast_pws_weak = 2131626084;
        public static final int kg_reg_verify_code_error = 2131626085;
        public static final int kg_reg_verify_code_invalid = 2131626086;
        public static final int kg_rename_fail_because_exist = 2131626087;
        public static final int kg_retrieve_by_email_title = 2131626091;
        public static final int kg_runner_request_failed = 2131626144;
        public static final int kg_sensitive_words = 2131626173;
        public static final int kg_sina_weibo_not_exist = 2131626175;
        public static final int kg_sorted_by_asc = 2131626264;
        public static final int kg_sorted_by_desc = 2131626269;
        public static final int kg_sorted_by_index = 2131626270;
        public static final int kg_sorted_by_menu_sort = 2131626274;
        public static final int kg_sorted_by_singer_name = 2131626277;
        public static final int kg_sorted_by_song_name = 2131626278;
        public static final int kg_tip_ablum_playlist_failure_Repeat = 2131626282;
        public static final int kg_tip_added_to_playlist_success = 2131626283;
        public static final int kg_tip_addtoplaylist_part_success = 2131626284;
        public static final int kg_tip_addtoplaylist_success = 2131626285;
        public static final int kg_tip_cancelfromplaylist_success = 2131626286;
        public static final int kg_tip_cancelplaylist_success = 2131626288;
        public static final int kg_tip_create_new_playlist_failure_Repeat = 2131626289;
        public static final int kg_tip_fav_playlist_failure_Repeat = 2131626291;
        public static final int kg_token_invaild_dialog_position_hint = 2131626305;
        public static final int kg_token_invalid_tips = 2131626306;
        public static final int kg_token_null_hint = 2131626307;
        public static final int kg_token_null_message = 2131626308;
        public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_1 = 2131626373;
        public static final int kg_userinfo_bind_mobile_bind_title_bind = 2131626375;
        public static final int kg_userinfo_bind_mobile_bind_title_succeed = 2131626376;
        public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent = 2131626377;
        public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent_with_number = 2131626378;
        public static final int kg_userinfo_bind_mobile_rebind_btn_bind = 2131626382;
        public static final int kg_userinfo_bind_mobile_rebind_btn_register = 2131626383;
        public static final int kg_userinfo_bind_mobile_rebind_msg_confirm1 = 2131626384;
        public static final int kg_userinfo_bind_mobile_rebind_msg_confirm2 = 2131626385;
        public static final int kg_userinfo_bind_mobile_unbind_title_succeed = 2131626395;
        public static final int kg_userinfo_bind_mobile_unbind_title_unbind = 2131626396;
        public static final int kg_userinfo_email_modify_success_tips = 2131626406;
        public static final int kg_userinfo_email_modify_title = 2131626407;
        public static final int kg_userinfo_modify_pwd_curr_code_hint = 2131626410;
        public static final int kg_userinfo_modify_pwd_curr_hint = 2131626411;
        public static final int kg_userinfo_modify_pwd_err = 2131626412;
        public static final int kg_userinfo_modify_pwd_error = 2131626413;
        public static final int kg_userinfo_modify_pwd_mobile_code_error = 2131626414;
        public static final int kg_userinfo_modify_pwd_new_hint = 2131626415;
        public static final int kg_userinfo_modify_pwd_title = 2131626417;
        public static final int kg_userinfo_unbind_email_title = 2131626427;
        public static final int kg_userinfo_verify_mobile_title = 2131626433;
        public static final int kg_verify_error_msg_common_default = 2131626435;
        public static final int kg_verify_error_msg_image_code_default = 2131626436;
        public static final int kg_verify_error_msg_image_code_incorrect = 2131626437;
        public static final int kg_verify_error_msg_image_code_invalid = 2131626438;
        public static final int kg_verify_error_msg_mobile_code_default = 2131626439;
        public static final int kg_verify_error_msg_mobile_code_illegal = 2131626440;
        public static final int kg_verify_error_msg_mobile_code_incorrect = 2131626441;
        public static final int kg_verify_error_msg_mobile_code_invalid = 2131626442;
        public static final int kg_verify_error_msg_out_of_quota = 2131626443;
        public static final int kg_verify_error_msg_retry_later = 2131626444;
        public static final int kg_weixin_login_toast = 2131626457;
        public static final int ktv_cancel = 2131626460;
        public static final int ktv_common_empty = 2131626480;
        public static final int ktv_common_service_stop = 2131626481;
        public static final int ktv_confirm = 2131626482;
        public static final int ktv_contacts_dynamic_tips = 2131626483;
        public static final int ktv_contacts_dynamic_tips1 = 2131626484;
        public static final int ktv_contacts_dynamic_tips1_c = 2131626485;
        public static final int ktv_contacts_dynamic_tips_c = 2131626486;
        public static final int ktv_delete_comment = 2131626487;
        public static final int ktv_dex_loading_tips = 2131626488;
        public static final int ktv_dynamic_nearby_empty = 2131626491;
        public static final int ktv_dynamic_sendgift_count = 2131626493;
        public static final int ktv_find_friend_star_square_add_focus = 2131626496;
        public static final int ktv_find_friend_star_square_have_focus = 2131626497;
        public static final int ktv_group_dynamic_opus_top_tip = 2131626498;
        public static final int ktv_hot_kroom = 2131626501;
        public static final int ktv_hot_kroom_all = 2131626502;
        public static final int ktv_ktv_ic_main_rank_opus = 2131626515;
        public static final int ktv_ktv_ic_main_rank_wealth = 2131626516;
        public static final int ktv_lbs_error_network = 2131626519;
        public static final int ktv_lbs_error_network_no_icon = 2131626520;
        public static final int ktv_load_data_no_network = 2131626525;
        public static final int ktv_loading_tips = 2131626528;
        public static final int ktv_localtion_fail_dialog_setting_guide_text = 2131626529;
        public static final int ktv_location_fail_system_setting_guide_text = 2131626530;
        public static final int ktv_main_hot = 2131626534;
        public static final int ktv_main_nearby = 2131626535;
        public static final int ktv_navigation_follow = 2131626541;
        public static final int ktv_no_network = 2131626552;
        public static final int ktv_only_wifi_connect_tips = 2131626554;
        public static final int ktv_rank_opus_name_txt = 2131626557;
        public static final int ktv_rank_opus_name_txt_him = 2131626558;
        public static final int ktv_reply_commend_hint = 2131626562;
        public static final int ktv_sending_request = 2131626564;
        public static final int ktv_service_error = 2131626565;
        public static final int ktv_service_error_no_net = 2131626566;
        public static final int ktv_video_delete_fail = 2131626573;
        public static final int ktv_video_delete_success = 2131626574;
        public static final int ktv_zone_delete_opus_fail = 2131626576;
        public static final int ktv_zone_delete_opus_success = 2131626577;
        public static final int ktvcom_dynamic_add_friend = 2131626578;
        public static final int ktvcom_dynamic_login_hint = 2131626579;
        public static final int kugou_slogan = 2131626644;
        public static final int kuqun_enough = 2131626647;
        public static final int kuqun_member_enough = 2131626648;
        public static final int kuqun_unavailable = 2131626651;
        public static final int kuqun_unjoin = 2131626652;
        /**
         * Declared out of alphabetical order with a value (0x7F0E0FEF) far above its neighbours.
         * Lookups go by value, not by position, so the declaration order has no effect at runtime.
         */
        public static final int extraStringL = 2131627503;
        public static final int listen_fobiddon_songs_can_download_tips = 2131626673;
        public static final int listen_fobiddon_songs_can_free_download_tips = 2131626674;
        public static final int loading_tips = 2131626682;
        public static final int loading_tips_primary = 2131626683;
        public static final int loading_tips_secondary = 2131626684;
        public static final int local_music = 2131626692;
        public static final int local_music_edit_mode_selected_song_not_exist = 2131626697;
        public static final int login_system_error = 2131626713;
        public static final int love_login_btn_login = 2131626720;
        public static final int love_login_open_account = 2131626722;
        /**
         * Same as the entry above: its position in the list is unrelated to its value, 2131627504,
         * which is one more than extraStringL.
         */
        public static final int extraStringM = 2131627504;
        public static final int menu_delete_list = 2131626776;
        public static final int menu_recent = 2131626777;
        public static final int menu_ring_alarm = 2131626778;
        public static final int menu_ring_notification = 2131626780;
        public static final int menu_ring_ringtone = 2131626781;
        public static final int messagedialog_vipmessage1 = 2131626783;
        public static final int messagedialog_vipmessage2 = 2131626784;
        public static final int messagedialog_vipmessage3 = 2131626785;
        public static final int messagedialog_vipmessage4 = 2131626786;
        public static final int mini_lyric_islock_title = 2131626798;
        public static final int mobile_has_bind_other_account = 2131626801;
        public static final int multiface_crop_help = 2131626824;
        public static final int mv_cache_mv = 2131626849;
        public static final int mv_match = 2131626870;
        public static final int my_cloud_my_fav = 2131626892;
        /**
         * Value 2131628007 sits between unknown_artist_name (2131628006) and unset_account_fail
         * (2131628009). No other constant in this class shares it, and each id must stay unique so
         * one lookup never resolves to two strings.
         */
        public static final int extraStringN = 2131628007;
        public static final int navigation_cloud_playlist = 2131626914;
        public static final int navigation_local_music = 2131626930;
        public static final int navigation_local_playlist = 2131626933;
        public static final int navigation_my_fav = 2131626939;
        public static final int net_error = 2131626958;
        public static final int netlisten_playlist_name = 2131626961;
        public static final int network_not_available = 2131626966;
        public static final int network_not_stable = 2131626967;
        public static final int next_song_no_network = 2131626981;
        public static final int no_enough_space = 2131626985;
        public static final int no_network = 2131626992;
        public static final int no_play_no_network = 2131626993;
        public static final int no_sdcard = 2131626995;
        public static final int offline_close_text = 2131627012;
        public static final int offline_content = 2131627013;
        public static final int offline_title = 2131627015;
        public static final int phone_number_is_exist_tips = 2131627064;
        public static final int play_later_dialog_btn_text = 2131627077;
        public static final int play_later_dialog_content = 2131627078;
        public static final int play_mv_with_unavailable_net = 2131627079;
        public static final int pop_menu_exit = 2131627190;
        public static final int pop_menu_like = 2131627200;
        public static final int pop_menu_retry_download_delete = 2131627209;
        public static final int pop_menu_retry_download_retry = 2131627210;
        public static final int pop_rightmenu_addto = 2131627220;
        public static final int pop_rightmenu_chapter_info = 2131627222;
        public static final int pop_rightmenu_delete = 2131627223;
        public static final int pop_rightmenu_download = 2131627224;
        public static final int pop_rightmenu_download_coin_buy = 2131627225;
        public static final int pop_rightmenu_download_member = 2131627226;
        public static final int pop_rightmenu_edit = 2131627228;
        public static final int pop_rightmenu_info = 2131627231;
        public static final int pop_rightmenu_item_playlater = 2131627232;
        public static final int pop_rightmenu_setring = 2131627238;
        public static final int pop_rightmenu_share = 2131627240;
        public static final int pop_rightmenu_sort = 2131627241;
        public static final int pop_rightmenu_upgrade = 2131627243;
        public static final int popup_login = 2131627248;
        public static final int pull_to_refresh_pull = 2131627261;
        public static final int pull_to_refresh_push = 2131627263;
        public static final int pull_to_refresh_refreshing = 2131627264;
        public static final int pull_to_refresh_release = 2131627266;
        public static final int register_fail = 2131627320;
        public static final int register_loading = 2131627321;
        public static final int register_success = 2131627322;
        public static final int register_verifycode = 2131627323;
        public static final int remove_uncached_song_fail = 2131627325;
        public static final int retry_no_network = 2131627335;
        public static final int retry_update = 2131627336;
        public static final int runningFaceDetection = 2131627387;
        public static final int savingImage = 2131627395;
        public static final int search_result_clear_history = 2131627458;
        public static final int select_audio_first = 2131627474;
        public static final int select_audio_to_down = 2131627475;
        public static final int select_audio_to_play = 2131627477;
        public static final int select_audio_to_remove = 2131627478;
        public static final int send_to_title = 2131627486;
        public static final int set_accept_time_fail = 2131627489;
        public static final int set_accept_time_success = 2131627490;
        public static final int set_account_fail = 2131627492;
        public static final int set_account_success = 2131627493;
        public static final int set_alias_fail = 2131627495;
        public static final int set_alias_success = 2131627496;
        public static final int set_ring_tip = 2131627500;
        public static final int set_ring_tip_failure = 2131627501;
        public static final int share_dialog_title = 2131627521;
        public static final int share_failed = 2131627522;
        public static final int share_failure = 2131627523;
        public static final int share_lyric_no_weixin = 2131627532;
        public static final int share_success = 2131627552;
        public static final int show_2g_3g_tips = 2131627557;
        public static final int show_tips_on_loading_mode = 2131627558;
        public static final int show_tips_on_personal_fm_prev = 2131627561;
        public static final int show_tips_on_running_radio_prev = 2131627562;
        /**
         * The st_* and skin_* entries below are string resources used as keys by their names.
         * Their ids are read like any other string id, and the constant only selects which string
         * resource is loaded.
         */
        public static final int skin_online_bg_color_string_key = 2131627639;
        public static final int skin_version = 2131627656;
        public static final int st_bg_id_index_key = 2131627694;
        public static final int st_color_index_key = 2131627722;
        public static final int st_custom_bg_key = 2131627729;
        public static final int st_download_bg_key = 2131627737;
        public static final int st_skin_high_light_color_key = 2131627813;
        public static final int st_skin_light_color_key = 2131627815;
        public static final int st_str_color_key = 2131627822;
        public static final int st_use_custom_bg_key = 2131627827;
        public static final int st_use_custom_color_key = 2131627828;
        public static final int st_use_download_bg_key = 2131627830;
        public static final int subscribe_topic_fail = 2131627839;
        public static final int subscribe_topic_success = 2131627840;
        public static final int switch_off = 2131627847;
        public static final int switch_on = 2131627848;
        public static final int tips_need_login_to_collect = 2131627862;
        public static final int tips_no_song_to_play = 2131627863;
        public static final int title_download_media = 2131627870;
        public static final int traffic_is_free_tips = 2131627911;
        public static final int unicom_auth_des = 2131627950;
        public static final int unknown_artist_name = 2131628006;
        public static final int unset_account_fail = 2131628009;
        public static final int unset_account_success = 2131628010;
        public static final int unset_alias_fail = 2131628012;
        public static final int unset_alias_success = 2131628013;
        public static final int unsubscribe_topic_fail = 2131628022;
        public static final int unsubscribe_topic_success = 2131628023;
        public static final int update_avatar_failed = 2131628024;
        public static final int update_later = 2131628025;
        public static final int update_now = 2131628031;
        public static final int update_tips = 2131628032;
        public static final int user_login = 2131628053;
        /**
         * The v8_ prefix is part of the resource name and is kept exactly as it stands; renaming
         * it here without the matching resource would point to nothing.
         */
        public static final int v8_kg_logining_wait = 2131628060;
        public static final int v8_kg_reg_third_login_title = 2131628071;
        public static final int v8_kg_user_nick_name_error_1 = 2131628075;
        public static final int v8_kg_user_nick_name_error_3 = 2131628077;
        public static final int v8_kg_user_nick_name_error_empty = 2131628078;
        public static final int v8_kg_verdify_code_auto_hint = 2131628079;
        public static final int v8_kg_verdify_code_error_1 = 2131628080;
        public static final int v8_kg_verdify_code_error_2 = 2131628081;
        public static final int v8_kg_verdify_code_hint = 2131628082;
        public static final int waiting = 2131628145;
        public static final int wallpaper = 2131628146;
    }

    /**
     * Ids for the second resource type. 2131296256 is 0x7F090000, which is type 0x09, entry 0.
     * Every value in this class falls in 0x7F090000..0x7F09FFFF, so these ids never collide with
     * the String ids above, which use type 0x0E.
     */
    public static final class IdRes {
        /**
         * Listed first but numbered 2131296276 (entry 0x14), between custom_yellow (entry 0x13)
         * and oem (entry 0x19). As with the String class, declaration order does not need to
         * follow the numeric order.
         */
        public static final int extraIdA = 2131296276;
        /**
         * Entry 0 of this type; the lowest value in the class.
         */
        public static final int ack_default = 2131296256;
        /**
         * Entry 1 (2131296257) is skipped between ack_default and camera, so not every entry of
         * this type appears here.
         */
        public static final int camera = 2131296258;
        public static final int channelaudio = 2131296259;
        public static final int channels = 2131296260;
        public static final int cities = 2131296261;
        public static final int config = 2131296263;
        public static final int configmini = 2131296264;
        public static final int cscc_config = 2131296265;
        /**
         * The custom_* entries take consecutive values 0x0A through 0x13, one per name. Callers
         * that compute a neighbouring id by arithmetic would rely on that run staying unbroken.
         * Declaring each by name keeps them independent of it.
         */
        public static final int custom_blue = 2131296266;
        public static final int custom_coffe = 2131296267;
        public static final int custom_cyans = 2131296268;
        public static final int custom_gray = 2131296269;
        public static final int custom_green = 2131296270;
        public static final int custom_orange = 2131296271;
        public static final int custom_pink = 2131296272;
        public static final int custom_purple = 2131296273;
        public static final int custom_red = 2131296274;
        public static final int custom_yellow = 2131296275;
        /**
         * Entries 0x15 through 0x18 are absent between extraIdA and oem; the numbering jumps from
         * 2131296276 to 2131296281.
         */
        public static final int oem = 2131296281;
        public static final int platform = 2131296282;
        public static final int prefsconcern = 2131296283;
        public static final int scan_ok = 2131296284;
        public static final int singers = 2131296285;
        /**
         * Entry 0x1E (2131296286) is skipped before svg_desc, which takes the highest value in the
         * class, 2131296287.
         */
        public static final int svg_desc = 2131296287;
    }
}
