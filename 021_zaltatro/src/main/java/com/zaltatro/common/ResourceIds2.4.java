package com.zaltatro.common;

// Generated resource ids: styleable attribute arrays, style ids and string ids.
public final class ResourceIds2 {

    /**
     * Each array lists attribute ids in the order that index constants into the resulting typed
     * attribute set rely on. Reordering, inserting or dropping an entry shifts every later index.
     */
    public static final class Styleable {

        /**
         * The arrays are final references, but their elements can still be written. Every caller
         * shares one instance, so writing into an element changes it for all users. Values run in
         * ascending order, which attribute lookup on the platform relies on.
         */
        public static final int[] ButtonAttrs = {2130772951, 2130772952, 2130772953, 2130772954, 2130772955, 2130772956,
                2130772957, 2130772958, 2130772959, 2130772960, 2130772961, 2130772962, 2130772963, 2130772964,
                2130772965, 2130772966, 2130772967, 2130772968};
        /**
         * A single-entry array, so the only valid index into the result is 0.
         */
        public static final int[] ktv_SoundEffect = {2130773611};
        public static final int[] ktv_StaggeredGridView = {2130773612, 2130773613, 2130773614, 2130773615, 2130773616,
                2130773617, 2130773618, 2130773619};
        public static final int[] ktv_StepsViewIndicator = {2130773620, 2130773621, 2130773622, 2130773623, 2130773624};
        public static final int[] ktv_StrokeTextView = {2130773625, 2130773626, 2130773627};
        public static final int[] ktv_SwipeBackLayout = {2130773628, 2130773629, 2130773630, 2130773631, 2130773632};
        public static final int[] ktv_SwipeFlingAdapterView = {2130773633, 2130773634, 2130773635, 2130773636};
        public static final int[] ktv_SwitchBackportTheme = {2130773637, 2130773638};
        public static final int[] ktv_SwitchEx = {2130773639, 2130773640, 2130773641, 2130773642, 2130773643,
                2130773644, 2130773645, 2130773646};
        public static final int[] ktv_SwitchPreferenceEx = {2130773647, 2130773648, 2130773649, 2130773650, 2130773651};
        /**
         * This is the one array here made only of a value below the 2130... range, so it holds no
         * entries from the other group.
         */
        public static final int[] ktv_Theme = {16842803};
        /**
         * Mixed groups: the three smaller ids come first and 2130771983 precedes 2130773652,
         * keeping the whole array ascending. A new entry must go in at its sorted position, not at
         * the end.
         */
        public static final int[] ktv_TitlePageIndicator = {16842901, 16842904, 16842964, 2130771983, 2130773652,
                2130773653, 2130773654, 2130773655, 2130773656, 2130773657, 2130773658, 2130773659, 2130773660,
                2130773661, 2130773662};
        public static final int[] ktv_ViewPagerIndicator = {2130773663, 2130773664};
        public static final int[] ktv_WaveView = {2130773665, 2130773666, 2130773667, 2130773668, 2130773669,
                2130773670, 2130773671, 2130773672};
        public static final int[] ktv_gift_swipe_tabview = {2130773673};
        public static final int[] ktv_linear_layout = {2130773674, 2130773675};
        public static final int[] ktv_press_mongo_image = {2130773676, 2130773677};
        /**
         * Same layout as ktv_TitlePageIndicator: the three smaller ids first, then 2130771984
         * ahead of the 2130773678 run, so ascending order holds across both groups.
         */
        public static final int[] ktv_round_text = {16842901, 16842904, 16843087, 2130771984, 2130773678, 2130773679,
                2130773680, 2130773681, 2130773682, 2130773683, 2130773684, 2130773685, 2130773686, 2130773687};
        public static final int[] ktv_scale_imageview = {2130773688};
        /**
         * The longest array, with 31 consecutive ids from 2130773708 to 2130773738. Indices 0 to
         * 30 are valid, and each index equals the id minus 2130773708 only while the run stays
         * unbroken.
         */
        public static final int[] stl_SmartTabLayout = {2130773708, 2130773709, 2130773710, 2130773711, 2130773712,
                2130773713, 2130773714, 2130773715, 2130773716, 2130773717, 2130773718, 2130773719, 2130773720,
                2130773721, 2130773722, 2130773723, 2130773724, 2130773725, 2130773726, 2130773727, 2130773728,
                2130773729, 2130773730, 2130773731, 2130773732, 2130773733, 2130773734, 2130773735, 2130773736,
                2130773737, 2130773738};
        /**
         * Together with ktv_scale_imageview, this skips the ids between 2130773688 and 2130773739.
         * Index arithmetic across arrays cannot assume contiguity.
         */
        public static final int[] swipelistviewstyle = {2130773739};
    }

    /**
     * Style ids are single values, not arrays, so their order in this class carries no meaning.
     * Each value must match the compiled resources, or themes and animations resolve to the wrong
     * entry.
     */
    public static final class Style {

        public static final int BottomDialogTheme = 2131492912;
        public static final int DefaultDialogTheme = 2131492920;
        public static final int DialogShowStyle = 2131492921;
        public static final int FXMainFollowAnimation = 2131492932;
        public static final int KGProgressDialogTheme = 2131492978;
        public static final int Ktv_Dialog = 2131492982;
        public static final int Ktv_DialogFloat = 2131492984;
        /**
         * Kugou_Theme_Dialog and SwipeBackLayout are numerically lower than the entries around
         * them. Ids do not follow declaration order, so a neighbour cannot be used to infer a
         * value.
         */
        public static final int Kugou_Theme_Dialog = 2131492882;
        public static final int MediaMenuAnimation = 2131493020;
        public static final int PopDialogTheme = 2131493031;
        public static final int PopMenu = 2131493033;
        public static final int SwipeBackLayout = 2131492886;
        public static final int TitleMenuAnimation = 2131493066;
        public static final int fx_custom_dialog_style = 2131493111;
        public static final int fx_dialog_show_from_bottom = 2131493113;
    }

    /**
     * Inside ResourceIds2 this nested class shadows java.lang.String. Code here that needs the
     * text type must write java.lang.String. Classes that import this nested class by name face
     * the same shadowing.
     */
    public static final class String {

        /**
         * Entries are mostly alphabetical but the ids are not strictly increasing with position.
         * Gaps, such as 2131624009 to 2131624014, are normal, and absent numbers must not be
         * filled in by guessing.
         */
        public static final int accessibility_check = 2131624009;
        public static final int accessibility_fav = 2131624014;
        public static final int accessibility_insert_play = 2131624018;
        public static final int accessibility_main_top_chang = 2131624022;
        public static final int accessibility_main_top_kan = 2131624023;
        public static final int accessibility_main_top_mine = 2131624024;
        public static final int accessibility_main_top_ting = 2131624025;
        public static final int accessibility_more_menu = 2131624026;
        public static final int accessibility_play = 2131624032;
        public static final int accessibility_uncheck = 2131624043;
        public static final int accessibility_unfav = 2131624044;
        public static final int account_appeal_title = 2131624050;
        public static final int already_join = 2131624112;
        public static final int app_name = 2131624121;
        public static final int app_widget_close_desktop_lyric = 2131624124;
        public static final int app_widget_close_desktop_lyric_toast = 2131624125;
        /**
         * babuString is 2131624285, higher than the babu_ entries declared after it. Each value
         * stands alone, and reordering lines never changes the ids.
         */
        public static final int babuString = 2131624285;
        public static final int babu_send_video_comment_success = 2131624197;
        public static final int babu_share_cancel = 2131624198;
        public static final int babu_share_copy = 2131624199;
        public static final int babu_share_qq = 2131624203;
        public static final int babu_share_qzone = 2131624204;
        public static final int babu_share_sina_weibo = 2131624205;
        public static final int babu_share_weixin = 2131624207;
        public static final int babu_share_weixin_friend = 2131624208;
        public static final int babu_video_details_comment_null = 2131624212;
        public static final int babu_video_get_url_fail = 2131624213;
        /**
         * chinaNetString sits in a far higher range than the china_net_ entries beside it. The
         * *String entries share that higher block, for example dialogString 2131626489, editString
         * 2131626490 and feesString 2131626492.
         */
        public static final int chinaNetString = 2131626461;
        public static final int china_net_dialog_navigation_hint = 2131624268;
        public static final int china_net_dialog_position_hint = 2131624269;
        public static final int china_net_start_dialog_content = 2131624270;
        public static final int comm_no_network = 2131624311;
        public static final int comment_song_list_entry_name = 2131624366;
        public static final int common_alert_title = 2131624372;
        public static final int common_app_name = 2131624373;
        public static final int common_dialog_login = 2131624374;
        public static final int commond_cancle = 2131624378;
        public static final int contact_friend_notification_new_friend_has_joined = 2131624397;
        public static final int contact_friend_notification_welcome = 2131624398;
        public static final int content_net_error = 2131624399;
        public static final int content_update = 2131624400;
        public static final int continue_update = 2131624401;
        public static final int dex_fail_lack_of_space = 2131624514;
        public static final int dex_fail_other = 2131624515;
        public static final int dialogString = 2131626489;
        public static final int dialog_clear_list_question = 2131624520;
        public static final int dialog_delete_all_title = 2131624527;
        public static final int dialog_delete_check1 = 2131624528;
        public static final int dialog_delete_check2 = 2131624529;
        public static final int dialog_delete_clear_list = 2131624530;
        public static final int dialog_delete_clear_playlist = 2131624531;
        public static final int dialog_delete_delete_song = 2131624532;
        public static final int dialog_delete_edit_mv_title = 2131624533;
        public static final int dialog_delete_edit_title = 2131624534;
        public static final int dialog_delete_from_queue_title = 2131624535;
        public static final int dialog_delete_play_queue = 2131624536;
        public static final int dialog_delete_remove_from_somelist = 2131624537;
        public static final int dialog_delete_title = 2131624538;
        public static final int dialog_download_other = 2131624542;
        public static final int dialog_lyric_tips_for_emui2_tips = 2131624544;
        public static final int dialog_lyric_tips_for_emui3_tips = 2131624545;
        public static final int dialog_lyric_tips_for_flyme3_tips = 2131624550;
        public static final int dialog_lyric_tips_for_flyme4_tips = 2131624551;
        public static final int dialog_lyric_tips_for_flyme5_tips = 2131624552;
        public static final int dialog_lyric_tips_for_miui_i_kown = 2131624555;
        public static final int dialog_lyric_tips_for_miui_setting_now = 2131624558;
        public static final int dialog_lyric_tips_for_miui_title = 2131624559;
        public static final int dialog_lyric_tips_for_miuiv5_tips = 2131624562;
        public static final int dialog_ok = 2131624574;
        public static final int dialog_onekey_increase_volumn_title = 2131624578;
        public static final int dialog_remove_local_playlist_question = 2131624581;
        public static final int download_exist = 2131624661;
        public static final int download_finish_info_mv = 2131624666;
        public static final int download_new_ver = 2131624673;
        public static final int download_tips_title = 2131624686;
        public static final int download_yet = 2131624689;
        /**
         * durationformatlong and durationformatshort are adjacent ids, 2131624691 and 2131624692.
         * A caller choosing between them by adding an offset would depend on that adjacency, which
         * regeneration need not keep.
         */
        public static final int durationformatlong = 2131624691;
        public static final int durationformatshort = 2131624692;
        public static final int editString = 2131626490;
        public static final int edit_mode_title_count1 = 2131624694;
        public static final int emptyplaylist = 2131624699;
        public static final int feesString = 2131626492;
        public static final int fees_cloud_fail_need_buy = 2131624791;
        public static final int fees_cloud_fail_no_song_temp = 2131624792;
        public static final int fees_cloud_success_some_dont_fav = 2131624793;
        public static final int fees_dialog_message_copyright_download_forbidden = 2131624801;
        public static final int fees_dialog_message_copyright_download_forbidden2 = 2131624802;
        public static final int fees_dialog_message_copyright_download_forbidden_multiple = 2131624804;
        public static final int fees_dialog_message_copyright_download_forbidden_multiple2 = 2131624805;
        public static final int fees_dialog_message_copyright_forbidden = 2131624806;
        public static final int fees_dialog_message_copyright_forbidden_multiple_unpublished = 2131624807;
        public static final int fees_dialog_message_copyright_forbidden_unpublished = 2131624808;
        public static final int fees_dialog_message_copyright_listen_forbidden = 2131624809;
        public static final int fees_dialog_message_copyright_listen_forbidden2 = 2131624810;
        public static final int fees_dialog_message_copyright_listen_forbidden_multiple = 2131624813;
        public static final int fees_dialog_message_copyright_listen_forbidden_multiple2 = 2131624814;
        public static final int fees_dialog_message_copyright_listen_forbidden_ringtone = 2131624815;
        public static final int fees_dialog_message_copyright_vip_need = 2131624816;
        public static final int fees_dialog_message_listenfree_download_forbidden = 2131624822;
        public static final int fees_dialog_message_open_mv = 2131624825;
        public static final int fees_dialog_message_open_mv_unpublished = 2131624827;
        public static final int fees_dialog_message_quality_setting_open_vip = 2131624828;
        public static final int fees_dialog_message_setring_forbidden = 2131624829;
        public static final int fees_insert_play_failed_listen = 2131624834;
        public static final int fm_collect_cancel_tip = 2131624864;
        public static final int fm_collect_success_tip = 2131624867;
        public static final int force_update = 2131624961;
        public static final int fx_kugou_live_title = 2131624982;
        public static final int fx_kugoulive_home_advance = 2131624984;
        public static final int fx_kugoulive_home_concert = 2131624985;
        public static final int fx_kugoulive_home_concert_totaltout = 2131624986;
        public static final int fx_kugoulive_home_live = 2131624987;
        public static final int fx_kugoulive_home_online_count = 2131624988;
        public static final int fx_kugoulive_home_online_count_over_tenthousand = 2131624989;
        public static final int fx_kugoulive_home_order_count = 2131624991;
        public static final int fx_kugoulive_home_order_count_over_tenthousand = 2131624992;
        public static final int fx_kugoulive_home_review = 2131624993;
        public static final int fx_main_anchor_load_failed = 2131624999;
        public static final int fx_main_anchor_myattention = 2131625000;
        public static final int fx_main_anchor_myattention_empty = 2131625001;
        public static final int fx_main_anchor_myattention_no_live = 2131625002;
        public static final int fx_main_anchor_net_error = 2131625003;
        public static final int fx_no_network_tip_toast = 2131625026;
        public static final int fx_no_userinfo = 2131625028;
        public static final int fx_src_fans_wake_notify = 2131625035;
        public static final int fx_src_h5_share = 2131625036;
        public static final int fx_src_h5_share_song = 2131625037;
        public static final int fx_src_kan_class = 2131625038;
        public static final int fx_src_kan_headline = 2131625039;
        public static final int fx_src_kan_main = 2131625040;
        public static final int fx_src_kan_main_follow = 2131625041;
        public static final int fx_src_kan_main_out = 2131625042;
        public static final int fx_src_kan_main_rec = 2131625043;
        public static final int fx_src_kan_pk_list = 2131625044;
        public static final int fx_src_kan_search = 2131625045;
        public static final int fx_src_kan_shortvideo_focus = 2131625046;
        public static final int fx_src_kan_shortvideo_player = 2131625047;
        public static final int fx_src_kan_source_from_my_follow_anchor = 2131625048;
        public static final int fx_src_kan_source_from_ting_search_playing_anchor = 2131625049;
        public static final int fx_src_kan_switch_screen = 2131625050;
        public static final int fx_src_kan_topic_out = 2131625051;
        public static final int fx_src_left_tab = 2131625052;
        public static final int fx_src_marketing_entrance = 2131625053;
        public static final int fx_src_message_push = 2131625054;
        public static final int fx_src_message_start_live = 2131625055;
        public static final int fx_src_msg_star_chat = 2131625056;
        public static final int fx_src_new_sign = 2131625057;
        public static final int fx_src_other = 2131625058;
        public static final int fx_src_red_packet = 2131625059;
        public static final int fx_src_red_packet_random = 2131625060;
        public static final int fx_src_screen_lock = 2131625061;
        public static final int fx_src_shortcuts = 2131625062;
        public static final int fx_src_song_square = 2131625063;
        public static final int fx_src_star_live = 2131625064;
        public static final int fx_src_ting_bubble = 2131625065;
        public static final int fx_src_ting_common_dialog = 2131625066;
        public static final int fx_src_ting_home_video_focus_tab = 2131625067;
        public static final int fx_src_ting_local_music = 2131625068;
        public static final int fx_src_ting_local_music_follow = 2131625069;
        public static final int fx_src_ting_main_banner = 2131625070;
        public static final int fx_src_ting_main_commend = 2131625071;
        public static final int fx_src_ting_main_follow = 2131625072;
        public static final int fx_src_ting_main_follow_2 = 2131625073;
        public static final int fx_src_ting_main_follow_3 = 2131625074;
        public static final int fx_src_ting_main_follow_4 = 2131625075;
        public static final int fx_src_ting_main_same_city_live = 2131625076;
        public static final int fx_src_ting_mv = 2131625077;
        public static final int fx_src_ting_search = 2131625078;
        public static final int fx_src_ting_user_info_follow = 2131625079;
        public static final int fx_src_ting_video_tab = 2131625080;
        public static final int fx_src_uri_banner = 2131625081;
        public static final int fx_src_uri_cd_ads = 2131625082;
        public static final int fx_src_uri_flash = 2131625083;
        public static final int fx_src_uri_link = 2131625084;
        public static final int fx_src_uri_song_list = 2131625085;
        public static final int fx_src_uri_song_list_banner = 2131625086;
        public static final int fx_src_yinfu_pop_entrance = 2131625087;
        public static final int fx_sv_dk_app_download_fail = 2131625088;
        public static final int fx_sv_dk_app_downloaded = 2131625089;
        public static final int fx_sv_dk_app_downloading = 2131625090;
        /**
         * giftString is declared before gc_shortcut_name, breaking the alphabetical order. Lookups
         * go by name, not position, so this order affects nothing.
         */
        public static final int giftString = 2131626551;
        public static final int gc_shortcut_name = 2131625095;
        public static final int give_up_update = 2131625104;
        public static final int hintString = 2131626556;
        public static final int infoString = 2131626575;
        public static final int info_play_dlan_device_lost = 2131625175;
        public static final int info_play_dlan_device_network_error = 2131625176;
        public static final int info_play_dlna_unsupported = 2131625181;
        public static final int info_play_failure_datasource_error = 2131625182;
        public static final int info_play_failure_external_storage_unmount = 2131625183;
        public static final int info_play_failure_filebroken_error = 2131625185;
        public static final int info_play_failure_local_file_no_exist = 2131625187;
        public static final int info_play_failure_mediaplayer_error = 2131625188;
        public static final int info_play_failure_mediaplayer_unknow_error = 2131625189;
        public static final int info_play_failure_net_music_download_forbidden = 2131625191;
        public static final int info_play_failure_net_music_download_needcharge = 2131625192;
        public static final int info_play_failure_net_music_download_timeout = 2131625193;
        public static final int info_play_failure_net_music_get_failed_and_retry = 2131625194;
        public static final int info_play_failure_net_music_no_exit = 2131625196;
        /**
         * jumpString and kgString, 2131627218 and 2131627244, lie above the *String block near
         * 2131626489, so the *String ids do not form one contiguous run.
         */
        public static final int jumpString = 2131627218;
        public static final int kgString = 2131627244;
        public static final int kg_account_modify_err_for_input_illegal = 2131625227;
        public static final int kg_account_modify_err_for_the_same_with_superstar = 2131625228;
        public static final int kg_barrier_free_delete = 2131625269;
        public static final int kg_barrier_free_expand = 2131625270;
        public static final int kg_barrier_free_returnback = 2131625271;
        public static final int kg_change_barrage_color_verification_tip = 2131625289;
        public static final int kg_change_barrage_color_verify_phone = 2131625290;
        public static final int kg_chat_msg_delete_dialog_message = 2131625300;
        public static final int kg_chat_msg_resend_dialog_message = 2131625301;
        public static final int kg_collect_album_playlist_success = 2131625309;
        public static final int kg_collect_playlist_success = 2131625311;
        public static final int kg_common_loaddex_fail_error = 2131625323;
        public static final int kg_common_loaddex_fail_nospace = 2131625324;
        public static final int kg_delete = 2131625346;
        public static final int kg_dialog_add_to_title = 2131625349;
        public static final int kg_download_error_tips = 2131625428;
        public static final int kg_edit_information_select_camera_fail = 2131625446;
        public static final int kg_follow_error_msg_follow_failed = 2131625453;
        public static final int kg_follow_error_msg_followee_is_blacklisted = 2131625454;
        public static final int kg_follow_error_msg_followees_follow_quota_excceded = 2131625455;
        public static final int kg_follow_error_msg_network_busy = 2131625456;
        public static final int kg_follow_error_msg_unfollow_failed = 2131625457;
        public static final int kg_follow_error_msg_you_are_blacklisted = 2131625458;
        public static final int kg_follow_error_msg_your_follow_quota_exceeded = 2131625459;
        public static final int kg_hint_new_playlist = 2131625480;
        public static final int kg_image_download_complete = 2131625486;
        public static final int kg_image_save_failed = 2131625487;
        public static final int kg_image_save_no_exist = 2131625488;
        public static final int kg_image_save_space_no_enough = 2131625489;
        public static final int kg_image_save_sucess_format = 2131625490;
        public static final int kg_kuqun_no_permission = 2131625643;
        public static final int kg_kuqun_verify_phone = 2131625659;
        public static final int kg_loading_tips = 2131625688;
        public static final int kg_login_verification_tip = 2131625712;
        public static final int kg_love_login_no_user = 2131625722;
        public static final int kg_menu_new_add_cloud_list = 2131625734;
        public static final int kg_menu_rename = 2131625735;
        public static final int kg_mobile_isregistered_help = 2131625741;
        public static final int kg_mobile_isregistered_tips = 2131625742;
        public static final int kg_mobile_registered_merge_account = 2131625743;
        /**
         * Names differing only in their final segment map to consecutive ids, 2131625760 to
         * 2131625765 here. Each id is still looked up individually, never by offset from another.
         */
        public static final int kg_msg_per_changing_changable_buttons_coloros_v2_title = 2131625760;
        public static final int kg_msg_per_changing_changable_buttons_coloros_v3_n_above_title = 2131625761;
        public static final int kg_msg_per_changing_changable_buttons_emui_v3_title = 2131625762;
        public static final int kg_msg_per_changing_changable_buttons_emui_v4_n_above_title = 2131625763;
        public static final int kg_msg_per_changing_changable_buttons_miui_v6_title = 2131625764;
        public static final int kg_msg_per_changing_changable_buttons_miui_v7_n_above_title = 2131625765;
        public static final int kg_msg_per_changing_jump_into_error = 2131625768;
        public static final int kg_msg_per_changing_setting_path_coloros_v2_title = 2131625769;
        public static final int kg_msg_per_changing_setting_path_coloros_v3_n_above_title = 2131625770;
        public static final int kg_msg_per_changing_setting_path_emui_v3_title = 2131625771;
        public static final int kg_msg_per_changing_setting_path_emui_v4_n_above_title = 2131625772;
        public static final int kg_msg_per_changing_setting_path_miui_v6_title = 2131625773;
        public static final int kg_msg_per_changing_setting_path_miui_v7_n_above_title = 2131625774;
        public static final int kg_multi_image_cannt_slected_more = 2131625784;
        public static final int kg_multi_image_count_info = 2131625785;
        public static final int kg_multi_image_no_support = 2131625789;
        public static final int kg_multi_image_preview = 2131625791;
        public static final int kg_multi_image_send = 2131625792;
        public static final int kg_multi_image_size_exceed = 2131625793;
        public static final int kg_multi_image_text = 2131625795;
        public static final int kg_multi_image_view_original_image = 2131625796;
        public static final int kg_music_pkg_expire_for_fee_music_msg = 2131625827;
        public static final int kg_music_pkg_expire_for_local_encrypt_msg = 2131625828;
        public static final int kg_music_pkg_expire_for_local_encrypt_msg_1 = 2131625829;
        public static final int kg_music_pkg_expire_tips_for_5_day = 2131625830;
        public static final int kg_music_pkg_expire_tips_for_today = 2131625831;
        public static final int kg_music_pkg_login = 2131625833;
        public static final int kg_music_pkg_no_login_for_fee_music_msg = 2131625836;
        public static final int kg_music_pkg_no_login_for_local_encrypt_msg = 2131625837;
        public static final int kg_music_pkg_no_login_for_local_encrypt_msg_1 = 2131625838;
        public static final int kg_music_pkg_no_opened_for_fee_music_msg = 2131625839;
        public static final int kg_music_pkg_no_opened_for_local_encrypt_msg = 2131625840;
        public static final int kg_music_pkg_no_opened_for_local_encrypt_msg_1 = 2131625841;
        public static final int kg_music_pkg_not_expire_for_fee_music_msg = 2131625843;
        public static final int kg_music_pkg_open = 2131625844;
        public static final int kg_music_pkg_renew = 2131625845;
        public static final int kg_music_pkg_ringtone_buy_no_support = 2131625846;
        public static final int kg_music_pkg_ringtone_buy_tip_v2 = 2131625848;
        public static final int kg_music_pkg_single_buy_no_support = 2131625853;
        public static final int kg_my_cloud_playlist_default_list = 2131625903;
        public static final int kg_mycloud_playlsit_name_length_limit = 2131625943;
        public static final int kg_navigation_click_compelete_userinfo = 2131625952;
        public static final int kg_navigation_fav_playlist_like = 2131625957;
        public static final int kg_navigation_my_fav = 2131625978;
        public static final int kg_navigation_user_info_compete_progress = 2131625998;
        public static final int kg_no_network = 2131626014;
        public static final int kg_reg_input_image_text_code = 2131626069;
        public static final int kg_reg_input_pwd_again = 2131626070;
        public static final int kg_reg_pwd_different = 2131626072;
        public static final int kg_reg_toast_code_err = 2131626078;
        public static final int kg_reg_toast_no_pic = 2131626079;
        public static final int kg_reg_toast_no_sex = 2131626080;
        public static final int kg_reg_toast_pwd_err = 2131626081;
        /**
         * sdkString is 2131627503, the highest string id shown.
         */
        public static final int sdkString = 2131627503;
        /**
         * appTitleString, 2131624240, is declared last but falls numerically among the early
         * entries. It is a plain constant, and moving the line changes nothing at runtime.
         */
        public static final int appTitleString = 2131624240;
    }
}
