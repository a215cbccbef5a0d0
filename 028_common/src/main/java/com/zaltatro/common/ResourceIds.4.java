package com.zaltatro.common;

/**
 * 资源id
 */
public final class ResourceIds {

    /**
     * 字符串资源id
     */
    public static final class StringIds {
        /**
         * Fields are not kept in numeric order. When adding one, search the whole class for its
         * value first, since two names sharing an id would show the same text.
         */
        public static final int kg_menu_new_add_cloud_list = 2131756204;
        /**
         * This and its sibling templates are separate resources with distinct ids. Whatever the
         * caller formats into them is governed by each string's own placeholders, not by anything
         * here.
         */
        public static final int kg_new_cloud_playlist_name_template = 2131756344;
        /**
         * The kg_ prefix is part of the resource name. navigation_my_fav further down has a
         * different id and is a different string, so the two are not interchangeable.
         */
        public static final int kg_navigation_my_fav = 2131756337;

        public static final int kg_new_playlist_name_template = 2131756346;

        public static final int mv_match = 2131757801;

        /**
         * Kept apart from kg_new_cloud_playlist_name_template, with its own id. Choosing one over
         * the other changes which text appears.
         */
        public static final int kg_new_pc_cloud_playlist_name_template = 2131756345;

        public static final int kg_rename_fail_because_exist = 2131756404;

        public static final int kg_song_is_exist = 2131756510;

        public static final int kg_retrive_loading_tips = 2131756413;

        /**
         * The registration toasts below are each their own resource, including the _new variant of
         * the chart message. Replacing one id with another changes only which message is shown.
         */
        public static final int kg_reg_toast_pwd_err = 2131756398;
        public static final int kg_reg_pwd_different = 2131756390;
        public static final int kg_reg_toast_code_err = 2131756396;
        public static final int kg_reg_toast_pws_err_chart = 2131756399;
        public static final int kg_reg_toast_pws_err_chart_new = 2131756400;
        public static final int kg_reg_toast_no_sex = 2131756397;
        public static final int kg_reg_toast_pws_weak = 2131756401;

        // 重置密码
        public static final int kg_retrieve_reset_pwd = 2131756410;
        public static final int kg_retrieve_by_email_title = 2131756408;

        public static final int kg_love_login_fail = 2131756191;
        public static final int kg_love_login_no_user = 2131756192;
        /**
         * The trailing comment names the screen text. The id is still the only thing callers
         * depend on.
         */
        public static final int kg_msg_center_str = 2131756213;// 信息管理
        public static final int kg_msg_comments = 2131756214;// 评论消息
        public static final int kg_msg_kuqun = 2131756216;
        public static final int kg_msg_system = 2131756234;// 系统信息
        public static final int kg_msg_feetips = 2131756215;
        public static final int kg_msg_center_all_clear = 2131756210;
        public static final int kg_msg_center_forward_msg_setting = 2131756212;
        public static final int kg_msg_center_all_readed = 2131756211;
        public static final int kg_msg_apply_friend = 2131756209;
        public static final int kg_my_cloud_playlist_updata_mycloud = 2131756289;
        public static final int kg_my_cloud_playlist_login = 2131756280;
        public static final int kg_my_cloud_playlist_no_login = 2131756281;
        public static final int kg_my_cloud_playlist_no_login_title = 2131756282;
        public static final int kg_my_cloud_playlist_activity_playlist_empty_message = 2131756277;
        public static final int kg_my_cloud_playlist_activity_new_playlist_success_message = 2131756276;
        public static final int kg_my_cloud_playlist_default_list = 2131756279;
        public static final int kg_my_cloud_playlist_cloud_separator = 2131756278;
        public static final int kg_my_cloud_playlist_size_tips = 2131756283;
        public static final int kg_my_cloud_playlist_space_common_tips = 2131756284;
        public static final int kg_my_cloud_playlist_space_vip_tips = 2131756288;
        public static final int kg_my_cloud_playlist_space_vip_outdate_tips = 2131756287;
        public static final int kg_my_cloud_playlist_space_dialog_title = 2131756285;
        public static final int kg_my_cloud_playlist_space_dialog_title2 = 2131756286;
        public static final int kg_spread_good_music = 2131756525;
        public static final int kg_mycloud_playlsit_edit_button = 2131756313;
        public static final int kg_mycloud_playlist_cant_delete = 2131756312;
        public static final int ktv_uploading = 2131757390;
        public static final int ktv_upload_error = 2131757385;

        public static final int ktv_find_friend = 2131756802;
        public static final int kg_vip_fav_out_of_space = 2131756641;
        public static final int kg_song_vip_out_of_space = 2131756512;
        public static final int kg_song_out_of_space = 2131756511;
        public static final int kg_pop_delete_audio = 2131756359;
        public static final int lost_local_mv = 2131757670;
        public static final int next_song_no_network = 2131757901;
        public static final int mv_lost_local_mv_when_play = 2131757800;

        public static final int kg_userinfo_modify_pwd_curr_hint = 2131756619;
        public static final int kg_userinfo_modify_new_pwd_hint = 2131756617;

        /**
         * Short generic names like this one are resource names too. They must match the string's
         * name exactly, with no kg_ prefix added.
         */
        public static final int ok = 2131757932;

        public static final int kg_playingbar_no_singer = 2131756358;

        public static final int kg_playingbar_default_loading_lrc = 2131756356;

        public static final int kg_playingbar_default_lrc = 2131756357;

        public static final int kg_tip_ablum_playlist_failure_Repeat = 2131756527;

        public static final int kg_tip_added_to_playlist_success = 2131756528;

        public static final int kg_tip_delete_playlist = 2131756534;

        /**
         * kg_no_network, no_network and ktv_no_network all have different ids. Each one points to
         * its own string even though the names overlap.
         */
        public static final int kg_no_network = 2131756352;
        public static final int kg_tip_cancelplaylist_fail = 2131756531;
        public static final int kg_tip_cancelfromplaylist_success = 2131756530;

        public static final int kg_tip_cancelplaylist_success = 2131756532;

        public static final int kg_tip_fav_playlist_failure_Repeat = 2131756535;

        public static final int kg_tip_create_new_playlist_failure_Repeat = 2131756533;

        public static final int kg_tip_addtoplaylist_success = 2131756529;
        public static final int kg_mv_replay = 2131756259;
        public static final int kg_tip_removefromplaylist_success = 2131756536;

        public static final int kg_tip_unfoucusplaylist_fail = 2131756537;

        public static final int kg_tip_unfoucusplaylist_success = 2131756538;

        /**
         * The ring menu entries below are separate strings, one per ring type plus "all". A caller
         * picks its label by choosing the id, so swapping two values here swaps the labels on
         * screen.
         */
        public static final int menu_set_ring = 2131757731;
        public static final int no_song = 2131757920;
        public static final int menu_ring_ringtone = 2131757730;
        public static final int menu_ring_notification = 2131757729;
        public static final int menu_ring_alarm = 2131757727;
        public static final int menu_ring_all = 2131757728;
        public static final int menu_recent = 2131757726;

        public static final int kg_userinfo_bind_mobile_bind_btn_back = 2131756580;
        public static final int kg_userinfo_bind_mobile_bind_title_bind = 2131756585;
        public static final int kg_userinfo_bind_mobile_bind_title_succeed = 2131756586;
        /**
         * The three send tips are numbered parts with consecutive ids. That order only reflects
         * how the resources were numbered, so a caller must not compute one id from another.
         */
        public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_1 = 2131756581;
        public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_2 = 2131756582;
        public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_3 = 2131756583;
        public static final int kg_userinfo_bind_mobile_bind_msg_succeed = 2131756584;
        public static final int kg_userinfo_bind_mobile_rebind_btn_bind = 2131756591;
        public static final int kg_userinfo_bind_mobile_rebind_btn_register = 2131756592;
        /**
         * confirm1 and confirm2 are separate strings. Each is looked up on its own by its id.
         */
        public static final int kg_userinfo_bind_mobile_rebind_msg_confirm1 = 2131756593;
        public static final int kg_userinfo_bind_mobile_rebind_msg_confirm2 = 2131756594;
        public static final int kg_userinfo_bind_mobile_rebind_msg_origin_user_id_prefix = 2131756595;
        public static final int kg_userinfo_bind_mobile_rebind_msg_origin_user_name_prefix = 2131756596;
        public static final int kg_userinfo_bind_mobile_unbind_btn_bind = 2131756600;
        public static final int kg_userinfo_bind_mobile_unbind_msg_send1 = 2131756601;
        public static final int kg_userinfo_bind_mobile_unbind_msg_send2 = 2131756602;
        public static final int kg_userinfo_bind_mobile_unbind_msg_succeed = 2131756603;
        public static final int kg_userinfo_bind_mobile_unbind_title_succeed = 2131756604;
        public static final int kg_userinfo_bind_mobile_unbind_title_unbind = 2131756605;
        public static final int kg_userinfo_bind_mobile_intro_btn_bind_now = 2131756589;
        public static final int kg_userinfo_bind_mobile_intro_msg_intro = 2131756590;
        public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent = 2131756587;
        public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent_with_number = 2131756588;
        public static final int kg_userinfo_bind_mobile_security_level_safe = 2131756599;
        public static final int open_fx = 2131757937;
        public static final int loading_tips = 2131757647;

        public static final int miui_lockscreen_channel = 2131757746;
        public static final int player_menu_lyric_search = 2131758002;

        public static final int kg_runner_not_enouph_tips = 2131756436;
        public static final int kg_runner_checking_tips = 2131756415;
        public static final int kg_runner_request_failed = 2131756440;
        // 预运动中提示语
        public static final int kg_runner_justin = 2131756434;
        public static final int kg_runner_start = 2131756445;
        // 倒计时取消、开始按钮文字
        public static final int kg_runner_start_tips_cancle = 2131756446;
        public static final int kg_runner_start_tips_start = 2131756447;
        public static final int kg_runner_tips = 2131756448;

        /**
         * The verification error messages are split into mobile-code, image-code and common
         * defaults, each with its own id. Mapping an error to a message means choosing the
         * matching constant here.
         */
        public static final int kg_verify_error_msg_mobile_code_default = 2131756636;
        public static final int kg_verify_error_msg_mobile_code_incorrect = 2131756637;
        public static final int kg_verify_error_msg_mobile_code_invalid = 2131756638;
        public static final int kg_verify_error_msg_out_of_quota = 2131756639;
        public static final int kg_verify_error_msg_retry_later = 2131756640;
        public static final int kg_verify_error_msg_image_code_default = 2131756633;
        public static final int kg_verify_error_msg_image_code_invalid = 2131756635;
        public static final int kg_verify_error_msg_image_code_incorrect = 2131756634;
        public static final int kg_verify_error_msg_common_default = 2131756632;
        public static final int kg_userinfo_modify_pwd_err = 2131756620;
        public static final int kg_userinfo_modify_pwd_error = 2131756621;
        public static final int kg_userinfo_modify_pwd_mobile_code_error = 2131756622;
        public static final int kg_userinfo_verify_image_code_title = 2131756630;
        public static final int kg_userinfo_verify_image_code_msg_hint = 2131756628;
        public static final int kg_userinfo_verify_image_code_msg_refresh = 2131756629;
        public static final int kg_userinfo_verify_mobile_title = 2131756631;
        public static final int kg_userinfo_email_modify_title = 2131756616;
        public static final int kg_userinfo_email_modify_success_tips = 2131756615;
        public static final int kg_userinfo_modify_pwd_title = 2131756625;
        public static final int kg_userinfo_modify_pwd_new_hint = 2131756623;
        public static final int kg_userinfo_modify_pwd_curr_code_hint = 2131756618;
        public static final int kg_userinfo_modify_pwd_sure = 2131756624;
        public static final int kg_weixin_login_toast = 2131756643;
        public static final int player_dialog_tip1_geshou = 2131757985;
        public static final int kg_userinfo_bind_mobile_security_level_current = 2131756597;
        public static final int kg_userinfo_bind_mobile_security_level_risky = 2131756598;
        /**
         * The quality labels are listed highest, high, low. Their id values do not follow that
         * order, so never sort or compare these numbers to rank quality.
         */
        public static final int mp3_highest_quality = 2131757758;
        public static final int mp3_high_quality = 2131757757;
        public static final int mp3_low_quality = 2131757759;
        public static final int kuqun_broadcast_close = 2131757575;
        public static final int kg_third_login_verification_tip = 2131756526;
        public static final int kuqun_search_no_result_when_add = 2131757619;

        public static final int low_quality = 2131757682;

        public static final int player_menu_photo_mode_album = 2131758005;

        public static final int menu_delete_list = 2131757725;

        public static final int kg_retrieve_sure = 2131756411;

        public static final int kuqun_member_enough = 2131757614;

        public static final int play = 2131757966;

        public static final int mv_cache_mv = 2131757780;

        public static final int player_menu_photo_mode_none = 2131758007;

        public static final int player_menu_photo_mode_fullscreen = 2131758006;

        public static final int no_network = 2131757913;

        public static final int kuqun_enough = 2131757600;
        public static final int kuqun_blacklist = 2131757574;
        public static final int kuqun_unavailable = 2131757621;
        public static final int kuqun_onlyadmin = 2131757617;
        public static final int kuqun_unjoin = 2131757622;

        public static final int no_enough_space = 2131757906;

        /**
         * Dialog title text only. The match failure itself is handled wherever this id is used.
         */
        public static final int kuqun_dialog_match_fail_title = 2131757582;

        public static final int mv_list_empty = 2131757799;

        public static final int mv_delete_dialog_text_postive = 2131757791;
        public static final int ktv_sending_request = 2131757311;

        public static final int kg_mycloud_playlsit_name_length_limit = 2131756314;
        public static final int kg_reg_by_mail_text = 2131756380;
        public static final int kg_reg_by_username_text = 2131756381;
        public static final int kg_reg_code_hint = 2131756382;
        public static final int kg_reg_code_hint2 = 2131756383;
        public static final int kg_reg_code_resend = 2131756384;
        public static final int kg_reg_code_send = 2131756385;
        public static final int kg_reg_hide_pwd = 2131756386;
        public static final int kg_reg_input_image_text_code = 2131756387;
        public static final int kg_reg_input_pwd_again = 2131756388;
        public static final int kg_reg_input_verify_code = 2131756389;
        public static final int kg_reg_reput_code = 2131756391;
        public static final int kg_reg_right_text_username = 2131756392;
        public static final int kg_reg_sex_man = 2131756393;
        public static final int kg_reg_sex_woman = 2131756394;
        public static final int kg_reg_show_pwd = 2131756395;
        public static final int kg_reg_verify_code_error = 2131756402;
        public static final int kg_reg_verify_code_invalid = 2131756403;
        public static final int kg_retrieve_by_appeal_online_text = 2131756406;
        public static final int kg_retrieve_by_email_text = 2131756407;
        public static final int kg_retrieve_by_phone_title = 2131756409;
        public static final int kg_retrive_get_code_loading_tips = 2131756412;
        public static final int kg_runner_dialog_gps_cancel = 2131756416;
        public static final int kg_runner_dialog_gps_title = 2131756417;
        public static final int kg_runner_gps_disable_tips = 2131756430;
        public static final int kg_runner_gps_go_to_open_gps = 2131756431;
        public static final int kg_runner_inside = 2131756432;
        public static final int kg_runner_outside = 2131756437;
        public static final int kg_user_info_header_pop_menu_black_list = 2131756572;
        public static final int kg_user_info_header_pop_menu_report = 2131756573;
        public static final int know = 2131756644;
        public static final int ktv_cancel = 2131756650;
        public static final int ktv_common_empty = 2131756696;
        public static final int ktv_common_service_stop = 2131756697;
        public static final int ktv_confirm = 2131756703;
        public static final int ktv_hint = 2131756849;
        public static final int ktv_ktv_ic_main_chorus = 2131756983;
        public static final int ktv_ktv_ic_main_follow = 2131756984;
        public static final int ktv_ktv_ic_main_invite = 2131756985;
        public static final int ktv_ktv_ic_main_judge = 2131756986;
        public static final int ktv_ktv_ic_main_lbs_info = 2131756987;
        public static final int ktv_ktv_ic_main_lbs_opus = 2131756988;
        public static final int ktv_ktv_ic_main_match = 2131756989;
        public static final int ktv_ktv_ic_main_match_info = 2131756990;
        public static final int ktv_ktv_ic_main_match_opus = 2131756991;
        public static final int ktv_ktv_ic_main_mine = 2131756992;
        public static final int ktv_ktv_ic_main_rank_info = 2131756993;
        public static final int ktv_ktv_ic_main_rank_opus = 2131756994;
        public static final int ktv_ktv_ic_main_recommend_opus = 2131756995;
        public static final int ktv_ktv_ic_main_sing = 2131756996;
        public static final int ktv_lbs_gift = 2131756997;
        public static final int ktv_lbs_nearest = 2131756998;
        public static final int ktv_lbs_newest = 2131756999;
        public static final int ktv_lbs_title = 2131757007;
        public static final int ktv_loading = 2131757011;
        public static final int ktv_loading_data_fail = 2131757012;
        public static final int ktv_loading_tips = 2131757013;
        public static final int ktv_navigation_exit = 2131757156;
        public static final int ktv_navigation_fans = 2131757157;
        public static final int ktv_navigation_find_friend = 2131757158;
        public static final int ktv_navigation_follow = 2131757159;
        public static final int ktv_navigation_friend_dynamic = 2131757160;
        public static final int ktv_navigation_header_text_loginning = 2131757161;
        public static final int ktv_navigation_home = 2131757162;
        public static final int ktv_navigation_login = 2131757163;
        public static final int ktv_navigation_message = 2131757164;
        public static final int ktv_navigation_my_property = 2131757165;
        public static final int ktv_navigation_near = 2131757166;
        public static final int ktv_navigation_nickname = 2131757167;
        public static final int ktv_navigation_sing_song = 2131757168;
        public static final int ktv_no_network = 2131757174;
        public static final int ktv_opus_judge_support_rate = 2131757187;
        public static final int ktv_rec_opus_listen_count = 2131757223;
        public static final int ktv_recommend_song_empty_msg = 2131757263;
        public static final int ktv_selected_song = 2131757305;
        public static final int ktv_service_error = 2131757312;
        public static final int ktv_service_error_no_net = 2131757314;
        public static final int ktv_tryagain = 2131757383;
        public static final int ktv_upload_error_no_connet = 2131757386;
        public static final int ktv_upload_error_protocol = 2131757387;
        public static final int ktv_uploading_photo = 2131757391;
        public static final int kugou_slogan = 2131757570;
        public static final int loading = 2131757646;
        public static final int login_username_hint = 2131757668;
        public static final int love_forgot_password = 2131757671;
        public static final int love_login_btn_login = 2131757673;
        public static final int love_login_open_account = 2131757675;
        public static final int love_login_password_hint = 2131757676;
        public static final int love_login_username_hint = 2131757677;
        public static final int love_register_btn = 2131757678;
        public static final int love_sync_data = 2131757681;
        public static final int main_anchor_all = 2131757690;
        public static final int main_anchor_boy = 2131757691;
        public static final int main_anchor_good_sound = 2131757692;
        public static final int main_anchor_idol = 2131757693;
        public static final int main_anchor_mood = 2131757694;
        public static final int main_anchor_myattention = 2131757695;
        public static final int main_anchor_new_sound = 2131757696;
        public static final int main_anchor_show = 2131757697;
        public static final int main_chinese = 2131757698;
        public static final int main_foreign = 2131757699;
        public static final int main_hello_star_interview = 2131757700;
        public static final int main_hello_star_interview_slogan = 2131757701;
        public static final int main_hot = 2131757702;
        public static final int main_live = 2131757703;
        public static final int main_mv = 2131757704;
        public static final int main_my_attention = 2131757705;
        public static final int main_scene = 2131757707;
        /**
         * Despite the _color suffix, these sit in the string id class and are string resources.
         * Reading them as colors would return the wrong kind of resource.
         */
        public static final int max_text_color = 2131757723;
        public static final int mid_text_color = 2131757736;
        public static final int min_text_color = 2131757739;
        public static final int mine = 2131757740;
        public static final int mini_lyric_islock_message = 2131757742;
        public static final int mini_lyric_islock_title = 2131757743;
        public static final int mini_lyric_unlocked_message = 2131757744;
        public static final int mini_lyric_unlocked_title = 2131757745;
        public static final int morning = 2131757756;
        public static final int mv_cachenotenough = 2131757781;
        public static final int mv_can_not_create_mv_cache_file = 2131757782;
        public static final int mv_download_mv_time_out = 2131757792;
        public static final int mv_download_start = 2131757793;
        public static final int mv_download_tips = 2131757794;
        public static final int mv_download_tips_message = 2131757795;
        public static final int mv_download_tips_unicom = 2131757796;
        public static final int mv_playlist = 2131757811;
        public static final int mv_qihoo_optimize = 2131757812;
        public static final int mv_save_loading = 2131757817;
        public static final int mv_save_no_enough_storeage = 2131757818;
        public static final int mv_save_no_sdcard = 2131757819;
        public static final int navigation_app_recomend = 2131757839;
        public static final int navigation_back_to_index = 2131757841;
        public static final int navigation_cloud_playlist = 2131757842;
        public static final int navigation_download_histroy = 2131757843;
        public static final int navigation_download_management = 2131757844;
        public static final int navigation_exit = 2131757845;
        public static final int navigation_game = 2131757847;
        public static final int navigation_get_userinfo = 2131757848;
        public static final int navigation_geting_userinfo = 2131757849;
        public static final int navigation_header_text_login = 2131757850;
        public static final int navigation_header_text_loginning = 2131757851;
        public static final int navigation_history = 2131757852;
        public static final int navigation_i_followed = 2131757854;
        public static final int navigation_i_looked = 2131757855;
        public static final int navigation_i_managed = 2131757856;
        public static final int navigation_livehall = 2131757857;
        public static final int navigation_local_music = 2131757858;
        public static final int navigation_local_music_play_random_no_song_tips = 2131757859;
        public static final int navigation_local_playlist = 2131757860;
        public static final int navigation_login = 2131757861;
        public static final int navigation_logining = 2131757862;
        public static final int navigation_mall = 2131757863;
        public static final int navigation_my_fav = 2131757866;
        public static final int navigation_my_playlist = 2131757867;
        public static final int navigation_nickname = 2131757868;
        public static final int navigation_recharge = 2131757869;
        public static final int navigation_register = 2131757870;
        public static final int navigation_remainder = 2131757871;
        public static final int navigation_search = 2131757873;
        public static final int navigation_search_hint = 2131757874;
        public static final int navigation_setting = 2131757875;
        public static final int navigation_star_interview = 2131757877;
        public static final int navigation_top = 2131757878;
        public static final int navigation_unregister = 2131757880;
        public static final int navigation_user_id = 2131757881;
        public static final int net_error = 2131757882;
        public static final int net_error_info = 2131757883;
        public static final int netlisten_playlist_name = 2131757885;
        public static final int next = 2131757900;
        public static final int night = 2131757902;
        public static final int no_cmm_ringtone_channel = 2131757904;
        public static final int no_game_recommend_channel = 2131757909;
        public static final int no_play_no_network = 2131757914;
        public static final int no_sdcard = 2131757916;
        public static final int noon = 2131757924;
        public static final int not_shortcut_channel = 2131757929;
        /**
         * open_fx11 is a separate resource from open_fx and has its own id.
         */
        public static final int open_fx11 = 2131757938;
        public static final int pause_push = 2131757950;
        public static final int phone_number_is_exist_tips = 2131757962;
        public static final int play_error = 2131757968;
        public static final int play_mv_with_unavailable_net = 2131757975;
        public static final int player_buffering_toast = 2131757981;
        public static final int player_captcha_hint = 2131757983;
        public static final int player_dialog_tip2_gequ = 2131757986;
        public static final int player_exit_full_photo_mode = 2131757987;
        /**
         * The lyric backward and forward entries are distinct strings. Which label a menu item
         * shows depends only on the constant it passes.
         */
        public static final int player_lyric_menu_lyric_backward = 2131757988;
        public static final int player_lyric_menu_lyric_error_report = 2131757989;
        public static final int player_lyric_menu_lyric_forward = 2131757990;
        public static final int player_lyric_report_hint = 2131757991;
        public static final int player_lyric_report_size = 2131757992;
        public static final int player_menu_add_to_list = 2131757993;
        public static final int player_menu_bg_mode = 2131757994;
        public static final int player_menu_bg_mode_album = 2131757995;
        public static final int player_menu_bg_mode_fullscreen = 2131757996;
        public static final int player_menu_details = 2131757997;
        public static final int player_menu_download = 2131757998;
        public static final int player_menu_lyric_report_error = 2131758001;
        public static final int player_menu_photo_close_avatar = 2131758004;
        public static final int player_menu_photo_open_avatar = 2131758008;
        public static final int player_menu_photo_search = 2131758009;
        public static final int player_menu_save_photo = 2131758011;
        public static final int player_menu_search_photo_item_close_photo = 2131758012;
        public static final int player_menu_search_photo_item_error_photo = 2131758013;
        public static final int player_menu_search_photo_item_full_screen = 2131758014;
    }
}
