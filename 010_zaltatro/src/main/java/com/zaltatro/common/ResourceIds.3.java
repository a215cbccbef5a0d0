package com.zaltatro.common;

/**
 * Holder for fixed integer identifiers, one per named string entry. Each value must equal the
 * identifier the resource table assigns to the entry of the same name; a mismatch makes a lookup
 * silently return a different string rather than fail.
 */
public final class ResourceIds
{
  /**
   * Nested class used only as a namespace for the string identifiers; it has no state and no
   * behavior. Callers reach these through ResourceIds.StringIds3.
   */
  public static final class StringIds3
  {
    /**
     * Every field is a static final int initialised with a literal, so it is a compile-time
     * constant that javac copies into each calling class. After changing a value here, every
     * caller must be recompiled, or old builds keep using the previous number.
     */
    public static final int info_play_failure_nohash = 2131756265;
    public static final int info_play_failure_noexist = 2131756264;
    /**
     * Field names must match the resource entry names exactly, including their spelling. Renaming
     * a field breaks every reference to it and no longer matches the resource it stands for.
     */
    public static final int info_play_failure_mediaplayer_unknow_error = 2131756255;
    public static final int info_play_failure_mediaplayer_error = 2131756254;
    public static final int info_play_failure_local_file_damage = 2131756252;
    public static final int info_play_failure_local_file_no_exist = 2131756253;
    /**
     * Values are distinct from one another, so any two fields can be told apart. Two fields may
     * never share a number unless they are meant to resolve to the same string.
     */
    public static final int info_play_failure_net_music_download_fees_fees_right_error = 2131756256;
    public static final int info_play_failure_unsupported = 2131756266;
    public static final int info_play_failure_net_music_download_timeout = 2131756259;
    public static final int info_play_failure_net_music_download_needcharge = 2131756258;
    public static final int info_play_failure_net_music_download_forbidden = 2131756257;
    public static final int info_play_failure_net_music_get_failed_and_retry = 2131756260;
    public static final int info_play_failure_net_music_net_invalid = 2131756261;
    public static final int info_play_failure_file_header_null = 2131756251;
    public static final int info_play_dlna_unsupported = 2131756249;
    /**
     * Declaration order follows neither the names nor the numbers, for example 2131756280 sits
     * among values near 2131756250. Order carries no meaning, so new fields can go anywhere.
     */
    public static final int is_new_data = 2131756280;
    public static final int info_play_failure_net_music_no_exit = 2131756262;
    public static final int info_play_failure_net_music_open_failed = 2131756263;
    public static final int info_play_failure_external_storage_unmount = 2131756250;
    /**
     * Numbers are not contiguous in declaration order: this field is 2131756293 while the previous
     * one is 2131756250. Never compute an identifier by adding an offset to a neighbouring field;
     * always reference the field by name.
     */
    public static final int kg_album_detail_choose_author = 2131756293;
    public static final int kg_black_del = 2131756330;
    public static final int kg_bind_phone_input_img = 2131756326;
    public static final int kg_bind_phone_err_bind = 2131756324;
    public static final int kg_bind_phone_input_sms = 2131756328;
    public static final int kg_bind_phone_img_error = 2131756325;
    public static final int kg_bind_phone_sms_timeout = 2131756329;
    public static final int kg_black_done = 2131756331;
    public static final int kg_cloud_music_add_failth = 2131756355;
    public static final int kg_bind_phone_err = 2131756323;
    public static final int kg_bind_phone_input_pwd = 2131756327;
    public static final int kg_change_barrage_color_verify_phone = 2131756340;
    /**
     * Several entries with similar meanings have separate identifiers, such as kg_dialog_cancel
     * here and ktv_cancel further down. Each must be kept separately, because replacing one with
     * the other changes which resource is shown.
     */
    public static final int kg_dialog_cancel = 2131756378;
    public static final int kg_common_waiting = 2131756366;
    public static final int kg_cloud_music_updat_finish = 2131756356;
    public static final int kg_collect_album_playlist_success = 2131756358;
    public static final int kg_collect_guest_playlist_success = 2131756359;
    public static final int kg_collect_playlist_success = 2131756360;
    public static final int kg_download_error_tips = 2131756437;
    public static final int kg_comm_no_sdcard = 2131756361;
    public static final int kg_change_barrage_color_verification_tip = 2131756339;
    public static final int kg_dialog_remove_local_playlist_question = 2131756386;
    public static final int kg_dialog_title_hint = 2131756387;
    public static final int kg_common_loaddex_fail_error = 2131756364;
    public static final int kg_common_loaddex_fail_nospace = 2131756365;
    public static final int kg_cloud_music_updating = 2131756357;
    public static final int kg_dialog_add_to_title = 2131756377;
    public static final int kg_dialog_dailybills_feedback = 2131756379;
    public static final int kg_dialog_dailybills_feedback_ok = 2131756380;
    public static final int kg_dialog_delete_edit_title = 2131756381;
    public static final int kg_get_fav_cloud_list_fail = 2131756461;
    public static final int kg_get_cloud_list_fail = 2131756460;
    public static final int kg_insert_play_tips = 2131756477;
    public static final int kg_kuqun_verify_phone = 2131756581;
    public static final int kg_msg_apply_friend = 2131756621;
    public static final int kg_msg_center_all_clear = 2131756622;
    public static final int kg_loading_tips = 2131756594;
    public static final int kg_login_info_null = 2131756599;
    public static final int kg_menu_new_add_cloud_list = 2131756616;
    public static final int kg_msg_center_forward_msg_setting = 2131756624;
    public static final int kg_msg_feetips = 2131756626;
    public static final int kg_mv_replay = 2131756670;
    /**
     * kg_no_network (2131756751) and ktv_no_network (2131757523) are different identifiers despite
     * the similar names. Code that checks for one of them will not match the other.
     */
    public static final int kg_no_network = 2131756751;
    public static final int kg_msg_center_str = 2131756625;
    public static final int kg_msg_center_all_readed = 2131756623;
    public static final int kg_spread_good_music = 2131756922;
    public static final int kg_love_login_no_user = 2131756604;
    public static final int kg_msg_system = 2131756645;
    public static final int kg_msg_kuqun = 2131756627;
    public static final int kg_new_playlist_name_template = 2131756745;
    public static final int kg_navigation_my_fav = 2131756737;
    public static final int kg_new_cloud_playlist_name_template = 2131756744;
    public static final int kg_dialog_ok = 2131756385;
    public static final int kg_my_cloud_playlist_activity_new_playlist_success_message = 2131756687;
    public static final int kg_my_cloud_playlist_space_dialog_title2 = 2131756697;
    public static final int kg_love_login_fail = 2131756603;
    public static final int kg_hint_new_playlist = 2131756467;
    public static final int kg_my_cloud_playlist_activity_playlist_empty_message = 2131756688;
    public static final int kg_my_cloud_playlist_cloud_separator = 2131756689;
    public static final int kg_my_cloud_playlist_default_list = 2131756690;
    public static final int kg_my_cloud_playlist_login = 2131756691;
    public static final int kg_my_cloud_playlist_no_login = 2131756692;
    public static final int kg_my_cloud_playlist_no_login_title = 2131756693;
    public static final int kg_my_cloud_playlist_size_tips = 2131756694;
    public static final int kg_my_cloud_playlist_space_common_tips = 2131756695;
    public static final int kg_my_cloud_playlist_space_dialog_title = 2131756696;
    public static final int kg_my_cloud_playlist_space_vip_outdate_tips = 2131756698;
    public static final int kg_my_cloud_playlist_space_vip_tips = 2131756699;
    public static final int kg_my_cloud_playlist_updata_mycloud = 2131756700;
    public static final int kg_retrieve_by_phone_title = 2131756806;
    public static final int kg_reg_by_mail_text = 2131756777;
    public static final int kg_reg_by_username_text = 2131756778;
    /**
     * A numbered pair such as kg_reg_code_hint (2131756779) and kg_reg_code_hint2 (2131756780) are
     * two separate entries. The suffix is part of the name and does not mean the second replaces
     * the first.
     */
    public static final int kg_reg_code_hint = 2131756779;
    public static final int kg_reg_code_hint2 = 2131756780;
    public static final int kg_reg_code_resend = 2131756781;
    public static final int kg_reg_reput_code = 2131756788;
    public static final int kg_reg_code_send = 2131756782;
    public static final int kg_reg_hide_pwd = 2131756783;
    public static final int kg_reg_input_image_text_code = 2131756784;
    public static final int kg_reg_input_pwd_again = 2131756785;
    public static final int kg_reg_input_verify_code = 2131756786;
    public static final int kg_reg_pwd_different = 2131756787;
    public static final int kg_rename_fail_because_exist = 2131756801;
    public static final int kg_reg_right_text_username = 2131756789;
    public static final int kg_reg_sex_man = 2131756790;
    public static final int kg_reg_sex_woman = 2131756791;
    public static final int kg_reg_show_pwd = 2131756792;
    public static final int kg_reg_toast_code_err = 2131756793;
    public static final int kg_reg_toast_no_sex = 2131756794;
    public static final int kg_retrieve_by_email_text = 2131756804;
    public static final int kg_retrieve_by_email_title = 2131756805;
    public static final int kg_runner_request_failed = 2131756837;
    public static final int kg_runner_inside = 2131756829;
    public static final int kg_retrive_get_code_loading_tips = 2131756809;
    public static final int kg_runner_justin = 2131756831;
    public static final int kg_runner_not_enouph_tips = 2131756833;
    public static final int kg_reg_toast_pws_err_chart = 2131756796;
    public static final int kg_userinfo_bind_mobile_intro_msg_intro = 2131756987;
    public static final int kg_runner_outside = 2131756834;
    public static final int kg_runner_start = 2131756842;
    public static final int kg_reg_verify_code_invalid = 2131756800;
    public static final int kg_reg_verify_code_error = 2131756799;
    public static final int kg_runner_start_tips_cancle = 2131756843;
    public static final int kg_reg_toast_pwd_err = 2131756795;
    public static final int know = 2131757041;
    public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_1 = 2131756978;
    public static final int kg_third_login_verification_tip = 2131756923;
    public static final int kg_tip_added_to_playlist_success = 2131756925;
    public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_2 = 2131756979;
    /**
     * The capital letter in the suffix is part of the name and must be kept, because Java field
     * names are case-sensitive.
     */
    public static final int kg_tip_ablum_playlist_failure_Repeat = 2131756924;
    public static final int kg_tip_cancelfromplaylist_success = 2131756927;
    public static final int kg_tip_create_new_playlist_failure_Repeat = 2131756930;
    public static final int kg_tip_fav_playlist_failure_Repeat = 2131756932;
    public static final int kg_tip_delete_playlist = 2131756931;
    public static final int kg_reg_toast_pws_weak = 2131756798;
    public static final int kg_userinfo_bind_mobile_rebind_msg_confirm2 = 2131756991;
    public static final int kg_tip_addtoplaylist_success = 2131756926;
    public static final int kg_userinfo_bind_mobile_bind_btn_back = 2131756977;
    public static final int kg_tip_cancelplaylist_fail = 2131756928;
    public static final int kg_userinfo_bind_mobile_bind_msg_send_tip_3 = 2131756980;
    public static final int kg_verify_error_msg_retry_later = 2131757037;
    public static final int kg_userinfo_verify_mobile_title = 2131757028;
    public static final int kg_userinfo_bind_mobile_rebind_btn_bind = 2131756988;
    public static final int kg_userinfo_email_modify_title = 2131757013;
    public static final int kg_userinfo_bind_mobile_rebind_btn_register = 2131756989;
    public static final int kg_userinfo_modify_pwd_err = 2131757017;
    public static final int kg_userinfo_bind_mobile_rebind_msg_confirm1 = 2131756990;
    public static final int kg_tip_unfoucusplaylist_success = 2131756935;
    public static final int kg_userinfo_email_modify_success_tips = 2131757012;
    public static final int kg_verify_error_msg_image_code_default = 2131757030;
    public static final int kg_userinfo_modify_pwd_mobile_code_error = 2131757019;
    public static final int kg_reg_toast_pws_err_chart_new = 2131756797;
    public static final int kg_playingbar_default_loading_lrc = 2131756755;
    public static final int kg_tip_cancelplaylist_success = 2131756929;
    public static final int kg_vip_fav_out_of_space = 2131757038;
    public static final int kg_verify_error_msg_mobile_code_default = 2131757033;
    /**
     * The spelling of this name is kept as it stands so that it matches its resource entry.
     */
    public static final int kg_mycloud_playlsit_name_length_limit = 2131756718;
    public static final int kg_user_info_header_pop_menu_black_list = 2131756969;
    public static final int kg_verify_error_msg_image_code_invalid = 2131757032;
    public static final int kg_retrieve_by_appeal_online_text = 2131756803;
    public static final int kg_userinfo_verify_image_code_msg_hint = 2131757025;
    public static final int kg_verify_error_msg_out_of_quota = 2131757036;
    public static final int kg_verify_error_msg_image_code_incorrect = 2131757031;
    public static final int kg_tip_removefromplaylist_success = 2131756933;
    public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent = 2131756984;
    public static final int kg_verify_error_msg_common_default = 2131757029;
    public static final int kg_userinfo_bind_mobile_bind_title_bind = 2131756982;
    public static final int kg_userinfo_modify_pwd_title = 2131757022;
    public static final int kg_verify_error_msg_mobile_code_invalid = 2131757035;
    public static final int kg_userinfo_bind_mobile_security_level_current = 2131756994;
    /**
     * The longest names are kept unabbreviated, since the name ties the field to its resource
     * entry.
     */
    public static final int kg_userinfo_bind_mobile_rebind_msg_origin_user_id_prefix = 2131756992;
    public static final int kg_userinfo_bind_mobile_unbind_msg_succeed = 2131757000;
    public static final int kg_userinfo_bind_mobile_common_tip_mobile_code_sent_with_number = 2131756985;
    public static final int kg_verify_error_msg_mobile_code_incorrect = 2131757034;
    public static final int kg_user_info_header_pop_menu_report = 2131756970;
    public static final int kg_userinfo_bind_mobile_rebind_msg_origin_user_name_prefix = 2131756993;
    public static final int kg_userinfo_bind_mobile_security_level_safe = 2131756996;
    public static final int kg_userinfo_modify_new_pwd_hint = 2131757014;
    public static final int kg_userinfo_bind_mobile_unbind_msg_send1 = 2131756998;
    public static final int kg_userinfo_modify_pwd_curr_code_hint = 2131757015;
    public static final int kg_userinfo_bind_mobile_unbind_msg_send2 = 2131756999;
    public static final int kg_userinfo_verify_image_code_msg_refresh = 2131757026;
    public static final int kg_userinfo_verify_image_code_title = 2131757027;
    public static final int kg_userinfo_modify_pwd_sure = 2131757021;
    public static final int kg_userinfo_modify_pwd_error = 2131757018;
    public static final int kg_userinfo_modify_pwd_curr_hint = 2131757016;
    public static final int kg_userinfo_bind_mobile_bind_msg_succeed = 2131756981;
    public static final int kg_userinfo_bind_mobile_unbind_btn_bind = 2131756997;
    public static final int kg_userinfo_bind_mobile_unbind_title_unbind = 2131757002;
    public static final int kg_userinfo_bind_mobile_bind_title_succeed = 2131756983;
    public static final int kg_userinfo_bind_mobile_unbind_title_succeed = 2131757001;
    public static final int kg_userinfo_bind_mobile_intro_btn_bind_now = 2131756986;
    public static final int kg_userinfo_bind_mobile_security_level_risky = 2131756995;
    public static final int kg_black_list = 2131756332;
    public static final int kg_fav_out_of_space = 2131756453;
    public static final int kg_mycloud_playlist_cant_delete = 2131756716;
    public static final int kg_mycloud_playlsit_edit_button = 2131756717;
    public static final int kg_playingbar_default_lrc = 2131756756;
    public static final int kg_playingbar_no_singer = 2131756757;
    public static final int kg_pop_delete_audio = 2131756758;
    public static final int kg_retrieve_reset_pwd = 2131756807;
    public static final int kg_retrieve_sure = 2131756808;
    public static final int kg_retrive_loading_tips = 2131756810;
    public static final int kg_runner_checking_tips = 2131756812;
    public static final int kg_runner_dialog_gps_cancel = 2131756813;
    public static final int kg_runner_dialog_gps_title = 2131756814;
    public static final int kg_runner_gps_disable_tips = 2131756827;
    public static final int kg_runner_gps_go_to_open_gps = 2131756828;
    public static final int kg_runner_start_tips_start = 2131756844;
    public static final int kg_runner_tips = 2131756845;
    public static final int kg_song_is_exist = 2131756907;
    public static final int kg_song_out_of_space = 2131756908;
    public static final int kg_song_vip_out_of_space = 2131756909;
    public static final int kg_tip_unfoucusplaylist_fail = 2131756934;
    public static final int kg_userinfo_modify_pwd_new_hint = 2131757020;
    public static final int kg_weixin_login_toast = 2131757040;
    public static final int ktv_cancel = 2131757047;
    public static final int ktv_common_empty = 2131757087;
    public static final int ktv_common_service_stop = 2131757088;
    public static final int ktv_confirm = 2131757094;
    public static final int ktv_find_friend = 2131757177;
    public static final int ktv_hint = 2131757216;
    /**
     * These fields live in the string group even though their names read like image names. Treat
     * them as string identifiers only.
     */
    public static final int ktv_ktv_ic_main_chorus = 2131757344;
    public static final int ktv_ktv_ic_main_invite = 2131757345;
    public static final int ktv_ktv_ic_main_judge = 2131757346;
    public static final int ktv_ktv_ic_main_match = 2131757347;
    public static final int ktv_ktv_ic_main_sing = 2131757348;
    public static final int ktv_lbs_gift = 2131757349;
    public static final int ktv_lbs_nearest = 2131757350;
    public static final int ktv_lbs_newest = 2131757351;
    public static final int ktv_lbs_title = 2131757359;
    public static final int ktv_loading = 2131757363;
    public static final int ktv_loading_data_fail = 2131757364;
    public static final int ktv_loading_tips = 2131757365;
    public static final int ktv_navigation_exit = 2131757505;
    public static final int ktv_navigation_fans = 2131757506;
    public static final int ktv_navigation_find_friend = 2131757507;
    public static final int ktv_navigation_follow = 2131757508;
    public static final int ktv_navigation_friend_dynamic = 2131757509;
    public static final int ktv_navigation_header_text_loginning = 2131757510;
    public static final int ktv_navigation_home = 2131757511;
    public static final int ktv_navigation_login = 2131757512;
    public static final int ktv_navigation_message = 2131757513;
    public static final int ktv_navigation_my_property = 2131757514;
    public static final int ktv_navigation_near = 2131757515;
    public static final int ktv_navigation_nickname = 2131757516;
    public static final int ktv_navigation_sing_song = 2131757517;
    public static final int ktv_no_network = 2131757523;
    public static final int ktv_recommend_song_empty_msg = 2131757597;
    public static final int ktv_selected_song = 2131757638;
    public static final int ktv_sending_request = 2131757644;
    public static final int ktv_service_error = 2131757645;
    public static final int ktv_service_error_no_net = 2131757647;
    public static final int ktv_tryagain = 2131757711;
    public static final int ktv_upload_error = 2131757713;
    public static final int ktv_upload_error_no_connet = 2131757714;
    public static final int ktv_upload_error_protocol = 2131757715;
    public static final int ktv_uploading = 2131757718;
    public static final int ktv_uploading_photo = 2131757719;
    public static final int kugou_slogan = 2131757818;
    public static final int kuqun_broadcast_close = 2131757821;
    public static final int kuqun_dialog_match_fail_title = 2131757828;
    public static final int kuqun_enough = 2131757846;
    public static final int kuqun_member_enough = 2131757852;
    public static final int kuqun_onlyadmin = 2131757855;
    public static final int kuqun_search_no_result_when_add = 2131757857;
    public static final int kuqun_unavailable = 2131757859;
    public static final int kuqun_unjoin = 2131757860;
    public static final int loading = 2131758043;
    public static final int loading_tips = 2131758044;
    public static final int login_username_hint = 2131758073;
    public static final int lost_local_mv = 2131758077;
    public static final int love_forgot_password = 2131758078;
    public static final int love_login_btn_login = 2131758080;
    public static final int love_login_open_account = 2131758082;
    public static final int love_login_password_hint = 2131758083;
    public static final int love_login_username_hint = 2131758084;
    public static final int love_register_btn = 2131758085;
    public static final int love_sync_data = 2131758088;
    public static final int low_quality = 2131758089;
    public static final int main_anchor_all = 2131758097;
    public static final int main_anchor_good_sound = 2131758098;
    public static final int main_anchor_idol = 2131758099;
    public static final int main_anchor_mood = 2131758100;
    public static final int main_anchor_myattention = 2131758101;
    public static final int main_anchor_new_sound = 2131758102;
    public static final int main_anchor_show = 2131758105;
    public static final int main_chinese = 2131758106;
    public static final int main_foreign = 2131758107;
    public static final int main_hello_star_interview = 2131758108;
    public static final int main_hello_star_interview_slogan = 2131758109;
    public static final int main_hot = 2131758110;
    public static final int main_live = 2131758111;
    public static final int main_mv = 2131758112;
    public static final int main_my_attention = 2131758113;
    public static final int main_scene = 2131758114;
    /**
     * The *_text_color fields are string identifiers, not color values; the integer is an
     * identifier and not an encoded color. Passing it where a color integer is expected would give
     * a meaningless color.
     */
    public static final int max_text_color = 2131758161;
    public static final int menu_delete_list = 2131758163;
    public static final int menu_recent = 2131758164;
    public static final int menu_ring_alarm = 2131758165;
    public static final int menu_ring_all = 2131758166;
    public static final int menu_ring_notification = 2131758167;
    public static final int menu_ring_ringtone = 2131758168;
    public static final int menu_set_ring = 2131758169;
    public static final int mid_text_color = 2131758174;
    public static final int min_text_color = 2131758177;
    public static final int mine = 2131758178;
    public static final int mini_lyric_islock_message = 2131758180;
    public static final int mini_lyric_islock_title = 2131758181;
    public static final int mini_lyric_unlocked_message = 2131758182;
    public static final int mini_lyric_unlocked_title = 2131758183;
    public static final int miui_lockscreen_channel = 2131758184;
    public static final int morning = 2131758194;
    public static final int mp3_high_quality = 2131758202;
    public static final int mp3_highest_quality = 2131758203;
    public static final int mp3_low_quality = 2131758204;
    public static final int mv_cache_mv = 2131758225;
    public static final int mv_cachenotenough = 2131758226;
    public static final int mv_can_not_create_mv_cache_file = 2131758227;
    public static final int mv_delete_dialog_text_postive = 2131758236;
    public static final int mv_download_mv_time_out = 2131758237;
    public static final int mv_download_start = 2131758238;
    public static final int mv_download_tips = 2131758239;
    public static final int mv_download_tips_message = 2131758240;
    public static final int mv_download_tips_unicom = 2131758241;
    public static final int mv_list_empty = 2131758244;
    public static final int mv_lost_local_mv_when_play = 2131758245;
    public static final int mv_match = 2131758246;
    public static final int mv_playlist = 2131758256;
    public static final int mv_qihoo_optimize = 2131758257;
    public static final int mv_save_loading = 2131758262;
    public static final int mv_save_no_enough_storeage = 2131758263;
    public static final int mv_save_no_sdcard = 2131758264;
    public static final int navigation_app_recomend = 2131758339;
    public static final int navigation_back_to_index = 2131758341;
    public static final int navigation_cloud_playlist = 2131758342;
    public static final int navigation_download_histroy = 2131758343;
    public static final int navigation_download_management = 2131758344;
    public static final int navigation_exit = 2131758345;
    public static final int navigation_game = 2131758347;
    public static final int navigation_get_userinfo = 2131758348;
    public static final int navigation_geting_userinfo = 2131758349;
    public static final int navigation_header_text_login = 2131758350;
    /**
     * navigation_header_text_loginning (2131758351) and ktv_navigation_header_text_loginning
     * (2131757510) have the same suffix but different values. Each belongs to its own group of
     * navigation entries.
     */
    public static final int navigation_header_text_loginning = 2131758351;
    public static final int navigation_history = 2131758352;
    public static final int navigation_i_followed = 2131758354;
    public static final int navigation_i_looked = 2131758355;
    public static final int navigation_i_managed = 2131758356;
    public static final int navigation_livehall = 2131758357;
    public static final int navigation_local_music = 2131758358;
    public static final int navigation_local_music_play_random_no_song_tips = 2131758359;
    public static final int navigation_local_playlist = 2131758360;
    public static final int navigation_login = 2131758361;
    public static final int navigation_logining = 2131758362;
    public static final int navigation_mall = 2131758363;
    public static final int navigation_my_fav = 2131758366;
    public static final int navigation_my_playlist = 2131758367;
    public static final int navigation_nickname = 2131758368;
    public static final int navigation_recharge = 2131758369;
    public static final int navigation_register = 2131758370;
    public static final int navigation_remainder = 2131758371;
    public static final int navigation_search = 2131758373;
    /**
     * When adding an entry, take its number from the resource table, not by incrementing the
     * largest value shown here. Values already in use, such as 2131758374, must not be reused.
     */
    public static final int navigation_search_hint = 2131758374;
  }
}
