package com.zaltatro.ktv.resource;

/**
 * Holder for integer resource identifiers. Each value has to equal the id that the resource table
 * built with the app gives the resource of that name. A wrong value either looks up a different
 * string or fails at runtime with a not-found error. The compiler cannot catch either case.
 */
public final class ResourceIds {
    /**
     * Every field here is a static final int with a constant initializer, so it is a compile-time
     * constant. Java copies its value into each class that reads it. After changing a value,
     * recompile every class that uses it, or those classes keep the old number.
     */
    public static final class StringIds {

        /**
         * Declaration order does not follow numeric order. This line and the next are out of
         * sequence, and gaps appear throughout. Code should never work out one id from another by
         * adding an offset. Always refer to a constant by its name.
         */
        public static final int ktv_invite_song_i_can_sing = 2131428346;
        public static final int ktv_invite_select_gift = 2131428353;
        public static final int ktv_invite_select_song = 2131428351;
        public static final int ktv_invite_title = 2131428345;
        public static final int ktv_invite_reject_reason_one = 2131428361;
        public static final int ktv_invite_reject_reason_two = 2131428362;
        public static final int ktv_invite_reject_reason_three = 2131428363;
        public static final int ktv_invite_reject_reason_title = 2131428360;
        public static final int ktv_invite_shake_song = 2131428364;
        public static final int ktv_invite_song_achievement_title = 2131428370;
        public static final int ktv_invite_song_get_detail = 2131428371;
        public static final int ktv_invite_receive_song = 2131428377;
        /**
         * The field name is spelled "diatance". Code that refers to this field must use that
         * spelling, and renaming the field changes what callers must write.
         */
        public static final int ktv_nearby_invite_diatance = 2131428406;
        public static final int ktv_receive_invite_count = 2131428410;
        public static final int ktv_invite_reject_count_info = 2131428411;
        public static final int ktv_receive_invite_song_left_time = 2131428390;
        public static final int ktv_receive_invite_song_refuse_reason = 2131428391;
        public static final int ktv_receive_invite_item_random_song_tips = 2131428392;
        public static final int ktv_invite_status_other_stating = 2131428384;
        public static final int ktv_invite_status_other_state_fail = 2131428385;
        public static final int ktv_invite_status_has_state = 2131428386;
        public static final int ktv_invite_status_other_refused_invite = 2131428387;
        public static final int ktv_invite_status_out_of_date = 2131428388;
        public static final int ktv_receive_invite_item_refuse_info = 2131428389;
        public static final int ktv_invite_status_refuse_receive_song = 2131428383;
        public static final int ktv_invite_status_waiting_other_receive = 2131428394;
        public static final int ktv_invite_status_other_refuse_receive_song = 2131428395;
        public static final int ktv_invite_refuse_receive_song_reason = 2131428396;
        public static final int ktv_invite_status_to_state = 2131428397;
        public static final int ktv_invite_status_state_success = 2131428398;
        public static final int ktv_invite_status_state_fail = 2131428399;
        public static final int ktv_invite_status_state_date_passed = 2131428400;
        public static final int ktv_invite_song_award_kb = 2131428401;
        public static final int ktv_whole_invite_song_title = 2131428404;
        public static final int ktv_shake_invite_song_title = 2131428405;
        public static final int ktv_receive_invite_credit = 2131428407;
        public static final int ktv_receive_invite_success_rate = 2131428409;
        public static final int ktv_send_invite_credit = 2131428408;
        public static final int ktv_send_invite_song_left_time = 2131428375;
        public static final int ktv_send_invite_song_tab_all = 2131428368;
        public static final int ktv_send_invite_song_tab_ongoing = 2131428369;
        public static final int ktv_invite_status_waiting_receive = 2131428381;
        public static final int ktv_invite_status_success = 2131428382;
        public static final int ktv_invite_status_waiting_other_sing = 2131428380;
        public static final int ktv_invite_search_song_hint = 2131428426;
        public static final int ktv_invite_selection_list = 2131428428;
        public static final int ktv_invite_song_send_success = 2131428424;
        public static final int ktv_receive_invite_waiting_receive = 2131428422;
        /**
         * These short action labels sit in a lower numeric block than the invite strings above.
         * Grouping by purpose in this file says nothing about where an id falls numerically.
         */
        public static final int ktv_invite_send = 2131428017;
        public static final int ktv_invite_to_listen = 2131428378;
        public static final int ktv_waite = 2131428019;
        public static final int ktv_repeate = 2131428018;
        public static final int ktv_send = 2131428016;
        public static final int ktv_save = 2131428013;
        public static final int ktv_share = 2131428014;
        public static final int ktv_play = 2131428025;
        public static final int ktv_pause = 2131428023;
        public static final int ktv_reset = 2131428021;
        public static final int ktv_login = 2131428027;
        /**
         * The "love_" entries come from a separate, lower numeric block than the "ktv_" entries.
         * Treat them as independent ids, not as offsets from nearby fields.
         */
        public static final int love_login_username_hint = 2131427391;
        public static final int love_login_password_hint = 2131427392;
        public static final int love_register_btn = 2131427393;
        public static final int love_login_btn_login = 2131427394;
        public static final int love_forgot_password = 2131427395;
        public static final int love_login_open_account = 2131427397;
        public static final int love_sync_data = 2131427398;
        public static final int ktv_ok = 2131428029;
        public static final int ktv_retry = 2131428030;
        public static final int ktv_open = 2131428031;
        public static final int ktv_woman = 2131428034;
        public static final int ktv_man = 2131428033;
        public static final int ktv_record = 2131428039;
        public static final int ktv_room = 2131428038;
        public static final int ktv_vocie = 2131428036;
        public static final int ktv_theme_song = 2131428040;
        public static final int ktv_search = 2131428041;
        public static final int ktv_sing = 2131428043;
        /**
         * The five effect labels happen to have consecutive values, from 2131428057 to 2131428061.
         * A loop that added an index to the first value would depend on that. Pick the effect by
         * name so the code does not break if the ids are ever assigned differently.
         */
        public static final int ktv_micro_fix_effect1 = 2131428057;
        public static final int ktv_micro_fix_effect2 = 2131428058;
        public static final int ktv_micro_fix_effect3 = 2131428059;
        public static final int ktv_micro_fix_effect4 = 2131428060;
        public static final int ktv_micro_fix_effect5 = 2131428061;
        public static final int ktv_record_skip_remain_second = 2131428062;
        public static final int ktv_single_song_title = 2131428323;
        public static final int ktv_single_song_hot = 2131428324;
        public static final int ktv_single_song_new = 2131428325;
        public static final int ktv_wallpaper = 2131428249;
        public static final int ktv_runningFaceDetection = 2131428248;
        public static final int ktv_savingImage = 2131428250;
        public static final int ktv_multiface_crop_help = 2131428251;
        public static final int ktv_opus_play_count = 2131428264;
        public static final int ktv_relay_opus_explain = 2131428265;
        public static final int ktv_opus_honor_cache_time = 2131428273;
        public static final int ktv_lbs_opus_ranking = 2131428275;
        public static final int ktv_lbs_ranking_title_day = 2131428276;
        public static final int ktv_lbs_ranking_title_week = 2131428277;
        public static final int ktv_lbs_ranking_title_month = 2131428278;
        public static final int ktv_lbs_ranking_tips_day = 2131428279;
        public static final int ktv_lbs_ranking_tips_week = 2131428280;
        public static final int ktv_lbs_ranking_tips_month = 2131428281;
        public static final int ktv_share_to = 2131428282;
        public static final int ktv_share_edit_title = 2131428283;
        public static final int ktv_share_weixin_edit_title = 2131428284;
        public static final int ktv_share_weixin_friend_edit_title = 2131428285;
        public static final int ktv_share_qqzone_edit_title = 2131428286;
        public static final int ktv_share_qq_edit_title = 2131428287;
        public static final int ktv_share_sina_weibo_edit_title = 2131428288;
        public static final int ktv_share_edit_hint = 2131428289;
        public static final int ktv_share_kg_logo = 2131428290;
        public static final int ktv_share_weixin = 2131428291;
        public static final int ktv_share_weixin_friend = 2131428292;
        public static final int ktv_share_qzone = 2131428293;
        public static final int ktv_share_qq = 2131428294;
        public static final int ktv_share_sina_weibo = 2131428295;
        public static final int ktv_share_copy = 2131428296;
        public static final int ktv_share_success = 2131428297;
        public static final int ktv_share_fail = 2131428298;
        public static final int ktv_share_cancel = 2131428299;
        public static final int ktv_message = 2131428300;
        public static final int ktv_my_message = 2131428301;
        public static final int ktv_system_message = 2131428303;
        public static final int ktv_message_discuss = 2131428304;
        public static final int ktv_message_item_zone = 2131428305;
        public static final int ktv_message_item_listen = 2131428306;
        public static final int ktv_message_item_delete = 2131428307;
        public static final int ktv_message_item_follow = 2131428308;
        public static final int ktv_message_item_reply = 2131428309;
        public static final int ktv_message_item_accept_invite_song = 2131428310;
        public static final int ktv_message_item_upload_photo = 2131428311;
        public static final int ktv_message_item_edit_information = 2131428312;
        public static final int ktv_message_item_send_theme = 2131428313;
        public static final int ktv_message_item_opus_name = 2131428314;
        public static final int ktv_reply_commend_hint = 2131428315;
        public static final int ktv_message_private_chat = 2131428316;
        public static final int ktv_message_chat_myself = 2131428317;
        public static final int ktv_message_un_support_type = 2131428322;
        /**
         * The search and zone strings from here on mostly increase by one per line. There are
         * still exceptions, such as the zone tab and info entries just below, which are listed out
         * of numeric order.
         */
        public static final int ktv_song_five_minutes_second = 2131428079;
        public static final int ktv_theme_list_title = 2131428082;
        public static final int ktv_search_no_result_tips1 = 2131428083;
        public static final int ktv_srarch_no_result_tips2 = 2131428084;
        public static final int ktv_search_song_hint = 2131428085;
        public static final int ktv_search_song = 2131428086;
        public static final int ktv_zone_my_title = 2131428087;
        public static final int ktv_zone_nickname = 2131428088;
        public static final int ktv_zone_listened = 2131428089;
        public static final int ktv_zone_fans = 2131428090;
        public static final int ktv_zone_follow = 2131428091;
        public static final int ktv_zone_opus_item_summary = 2131428092;
        public static final int ktv_zone_opus_item_delete = 2131428093;
        public static final int ktv_zone_tab_opus = 2131428097;
        public static final int ktv_zone_tab_dynamic = 2131428099;
        /**
         * This entry's value is lower than the one above it, even though it comes later in the
         * list. Sorting or regrouping these lines is harmless because each field stands alone.
         * Changing the numbers is not harmless.
         */
        public static final int ktv_zone_tab_info = 2131428098;
        public static final int ktv_zone_tab_achievement = 2131428100;
        public static final int ktv_zone_delete_opus_success = 2131428101;
        public static final int ktv_zone_delete_opus_fail = 2131428102;
        public static final int ktv_zone_photo_wall_upload_tips = 2131428103;
        public static final int ktv_zone_photo_wall_request_tips = 2131428104;
        public static final int ktv_zone_photo_wall_upload_button_tips = 2131428105;
        public static final int ktv_zone_photo_wall_request_button_tips = 2131428106;
        public static final int ktv_zone_info_guest_no_data = 2131428107;
        public static final int ktv_zone_info_host_have_data_btn = 2131428112;
        public static final int ktv_zone_info_guest_no_data_btn = 2131428110;
        public static final int ktv_zone_info_host_have_data = 2131428109;
        public static final int ktv_zone_info_host_no_data_btn = 2131428111;
        public static final int ktv_zone_info_host_no_data = 2131428108;
        public static final int ktv_zone_auth_my_id = 2131428113;
        public static final int ktv_zone_auth_fx_sp = 2131428114;
        public static final int ktv_zone_auth_fx = 2131428115;
        public static final int ktv_zone_auth_nor = 2131428116;
        public static final int ktv_zone_fx_show_zhubo = 2131428119;
        public static final int ktv_zone_fx_show_info = 2131428120;
        public static final int ktv_zone_fx_error_protocol = 2131428121;
        public static final int ktv_zone_send_request_info_message_mu_success = 2131428122;
        public static final int ktv_zone_send_request_info_message_gong_success = 2131428123;
        public static final int ktv_zone_send_request_info_message_error = 2131428124;
        public static final int ktv_zone_edit_user_info = 2131428125;
        public static final int ktv_zone_show_user_info = 2131428126;
        public static final int ktv_zone_auth_info = 2131428127;
        public static final int ktv_zone_invite_opus_no_data = 2131428128;
        public static final int ktv_my_home_title = 2131428129;
        public static final int ktv_my_home_id = 2131428130;
        public static final int ktv_my_home_logout_info = 2131428131;
        public static final int ktv_my_home_opus = 2131428132;
        public static final int ktv_my_home_picture = 2131428133;
        public static final int ktv_my_home_fans = 2131428134;
        public static final int ktv_my_home_follow = 2131428135;
        public static final int ktv_my_home_song_coin = 2131428136;
        public static final int ktv_my_home_gift_storage = 2131428137;
        public static final int ktv_my_home_achievement = 2131428138;
        public static final int ktv_my_home_user_info = 2131428139;
        public static final int ktv_my_home_song_coin_balance = 2131428140;
        public static final int ktv_my_home_gift_available = 2131428141;
        public static final int ktv_my_home_user_info_uncomplete = 2131428142;
        public static final int ktv_my_home_selected_song = 2131428143;
        public static final int ktv_my_home_local_work = 2131428144;
        public static final int ktv_my_home_send_song = 2131428145;
        public static final int ktv_my_home_receive_song = 2131428146;
        public static final int ktv_my_home_send_song_title = 2131428147;
        public static final int ktv_my_home_receive_song_title = 2131428148;
        public static final int ktv_my_home_send_song_msg = 2131428149;
        public static final int ktv_my_home_receive_song_msg = 2131428150;
        public static final int ktv_my_home_setting = 2131428151;
        public static final int ktv_my_home_invite_friend = 2131428153;
        public static final int ktv_my_home_find_friend = 2131428152;
        public static final int ktv_my_photos_title = 2131428154;
        public static final int ktv_ta_photos_title = 2131428155;
        public static final int ktv_my_photos_title_action_btn_upload = 2131428156;
        public static final int ktv_my_photos_dialog_title_upload_photo = 2131428157;
        public static final int ktv_pop_menu_from_camera = 2131428158;
        public static final int ktv_pop_menu_from_photo_library = 2131428159;
        public static final int ktv_upload_album_success = 2131428160;
        public static final int ktv_upload_image_success = 2131428161;
        public static final int ktv_upload_image_fail = 2131428162;
        public static final int ktv_photo_comment_title = 2131428163;
        public static final int ktv_photo_delete_alert = 2131428164;
        public static final int ktv_photo_delete_success = 2131428165;
        public static final int ktv_photo_delete_fail = 2131428166;
        public static final int ktv_zone_host_information_title = 2131428167;
        public static final int ktv_zone_guest_information_title = 2131428168;
        public static final int ktv_zone_kugou_id = 2131428169;
        /**
         * The wealth rank and honor rank values are swapped relative to their order here. Keep
         * each name paired with its own number when moving lines.
         */
        public static final int ktv_zone_achievement_wealth_rank = 2131428171;
        public static final int ktv_zone_achievement_honor_rank = 2131428170;
        public static final int ktv_zone_achievement_medals = 2131428172;
        public static final int ktv_zone_achievement_list_records = 2131428173;
        public static final int ktv_zone_achievement_list_honor_title = 2131428174;
        public static final int ktv_zone_achievement_list_wealth_title = 2131428175;
        public static final int ktv_zone_achievement_honor_help = 2131428176;
        public static final int main_mv = 2131427511;
        public static final int main_chinese = 2131427512;
        public static final int main_foreign = 2131427513;
        public static final int main_hot = 2131427515;
        public static final int main_live = 2131427516;
        public static final int main_anchor_all = 2131427518;
        public static final int main_anchor_good_sound = 2131427519;
        public static final int main_anchor_idol = 2131427520;
        public static final int main_anchor_show = 2131427521;
        public static final int main_anchor_mood = 2131427522;
        public static final int main_anchor_new_sound = 2131427523;
        public static final int main_anchor_samecity = 2131427524;
        public static final int main_anchor_myattention = 2131427525;
        public static final int main_anchor_random = 2131427526;
        public static final int main_hello_star_interview = 2131427527;
        public static final int main_hello_star_interview_slogan = 2131427528;
        public static final int ktv_selected_song = 2131427557;
        /**
         * This name and "low_quality" have no "ktv_" prefix. Only the name ties each field to its
         * resource; the prefix does not affect lookup.
         */
        public static final int loading = 2131427484;
        public static final int ktv_recommend_title = 2131427561;
        public static final int ktv_recommend_hotest = 2131427562;
        public static final int ktv_recommend_nearest = 2131427563;
        public static final int ktv_recommend_newest = 2131427564;
        public static final int ktv_loading = 2131427559;
        public static final int ktv_no_network = 2131427560;
        public static final int ktv_sending_request = 2131427568;
        public static final int ktv_navigation_login = 2131427570;
        public static final int ktv_navigation_unregister = 2131427571;
        public static final int ktv_navigation_sing_song = 2131427572;
        public static final int ktv_navigation_recommend_product = 2131427573;
        public static final int ktv_navigation_find_friend = 2131427575;
        public static final int ktv_navigation_near = 2131427574;
        public static final int ktv_navigation_friend_dynamic = 2131427576;
        public static final int ktv_navigation_message = 2131427577;
        public static final int ktv_navigation_fans = 2131427579;
        public static final int ktv_navigation_follow = 2131427580;
        public static final int ktv_navigation_home = 2131427581;
        public static final int ktv_navigation_exit = 2131427582;
        public static final int ktv_navigation_header_text_loginning = 2131427583;
        public static final int ktv_navigation_my_property = 2131427584;
        public static final int ktv_navigation_user_id = 2131427569;
        public static final int ktv_uploading_photo = 2131427585;
        public static final int ktv_upload_error_no_connet = 2131427586;
        public static final int ktv_upload_error = 2131427587;
        public static final int ktv_upload_error_protocol = 2131427588;
        public static final int ktv_uploading = 2131427589;
        public static final int ktv_tryagain = 2131427590;
        public static final int ktv_lbs_title = 2131427591;
        public static final int ktv_lbs_nearest = 2131427592;
        public static final int ktv_lbs_newest = 2131427593;
        public static final int ktv_lbs_gift = 2131427594;
        public static final int ktv_song_select_song = 2131428049;
        public static final int ktv_song_sing_song = 2131428050;
        public static final int ktv_song_downloading = 2131428051;
        public static final int ktv_song_download_wait = 2131428052;
        public static final int ktv_song_download_start = 2131428053;
        public static final int ktv_song_download_complete = 2131428054;
        public static final int ktv_song_download_error = 2131428055;
        public static final int ktv_song_download_continue = 2131428056;
        public static final int ktv_loading_data_fail = 2131428048;
        public static final int ktv_service_error = 2131428046;
        public static final int ktv_service_error_1 = 2131428047;
        public static final int ktv_local_work = 2131428078;
        public static final int localsong_delete = 2131428072;
        public static final int localsong_node_record = 2131428071;
        public static final int localsong_rechang = 2131428070;
        public static final int localsong_tiaoyin = 2131428069;
        public static final int localsong_continue_upload = 2131428068;
        public static final int localsong_cancel_upload = 2131428067;
        public static final int localsong_uploading = 2131428066;
        public static final int localsong_wait_upload = 2131428065;
        public static final int localsong_upload = 2131428064;
        public static final int localsong_share = 2131428063;
        public static final int lbs_error_location_not_open = 2131428073;
        public static final int lbs_error_network = 2131428074;
        public static final int lbs_error_network_no_icon = 2131428075;
        public static final int ktv_select_song = 2131428077;
        public static final int ktv_k_song = 2131428076;
        public static final int ktv_no_downloaded_song = 2131428081;
        public static final int low_quality = 2131427493;
        public static final int ktv_lbs_wealth_ranking = 2131428274;
        /**
         * The delete entry has a higher value than the five type entries that follow it. Don't
         * rely on the type entries' values, 2131428486 to 2131428490, lining up with any external
         * type code.
         */
        public static final int ktv_message_delete = 2131428491;
        public static final int ktv_message_focus = 2131428485;
        public static final int ktv_message_type_1 = 2131428486;
        public static final int ktv_message_type_2 = 2131428487;
        public static final int ktv_message_type_3 = 2131428488;
        public static final int ktv_message_type_4 = 2131428489;
        public static final int ktv_message_type_5 = 2131428490;
        public static final int ktv_my_property_id = 2131428341;
        public static final int ktv_navigation_nickname = 2131427578;
        /**
         * Several recharge entries are listed out of numeric order. Match each name to its
         * resource by name only.
         */
        public static final int ktv_recharge_alipay_success_cancel = 2131428472;
        public static final int ktv_recharge_alipay_success_comment = 2131428470;
        public static final int ktv_recharge_alipay_success_ok = 2131428471;
        public static final int ktv_recharge_detect_alipay_versions = 2131428453;
        public static final int ktv_recharge_download_alipay = 2131428454;
        public static final int ktv_recharge_hint_card_passwd = 2131428460;
        public static final int ktv_recharge_hint_card_serialno = 2131428459;
        public static final int ktv_recharge_hint_invalid_cardno = 2131428457;
        public static final int ktv_recharge_hint_invalid_cardpwd = 2131428461;
        public static final int ktv_recharge_hint_invalid_choose_money = 2131428456;
        public static final int ktv_recharge_hint_no_cardno = 2131428458;
        public static final int ktv_recharge_hint_select_recharge_money = 2131428462;
        public static final int ktv_recharge_hint_tips_long = 2131428455;
        public static final int ktv_recharge_item_award = 2131428468;
        public static final int ktv_recharge_item_award_his = 2131428469;
        public static final int ktv_recharge_item_kb_count = 2131428466;
        public static final int ktv_recharge_item_kb_money = 2131428467;
        public static final int ktv_recharge_mobi_type_chinanet = 2131428465;
        public static final int ktv_recharge_mobi_type_cmcc = 2131428463;
        public static final int ktv_recharge_mobi_type_unicom = 2131428464;
        public static final int ktv_recharge_record_customer_dialog = 2131428473;
        public static final int ktv_recharge_record_empty_message = 2131428474;
        public static final int ktv_recharge_tab_get_free_kb = 2131428476;
        public static final int ktv_recharge_tab_recharge = 2131428475;
        public static final int ktv_recharge_title = 2131428452;
        /**
         * The "off" value is one greater than the "on" value. Code must not treat these ids as a
         * boolean or compare them to decide the switch state.
         */
        public static final int ktv_switch_off = 2131428484;
        public static final int ktv_switch_on = 2131428483;
        public static final int ktv_zone_cancel_focus = 2131428262;
        public static final int ktv_zone_fans_no_data = 2131428258;
        public static final int ktv_zone_fans_title = 2131428256;
        public static final int ktv_zone_follow_no_data = 2131428259;
        public static final int ktv_zone_follow_title = 2131428257;
        public static final int ktv_zone_information_default_contact_guest_hide_msg = 2131428241;
        public static final int ktv_zone_invite_achievement_num = 2131428403;
        public static final int ktv_zone_invite_info = 2131428272;
        public static final int ktv_zone_setting_can_sing_song = 2131428208;
        public static final int ktv_zone_setting_default_can_sing_notice = 2131428243;
        public static final int ktv_zone_setting_default_distance_notice = 2131428242;
        public static final int ktv_zone_setting_invite_type = 2131428209;
        public static final int ktv_zone_setting_invite_type_all = 2131428210;
        public static final int ktv_zone_setting_invite_type_follow = 2131428211;
        public static final int ktv_zone_setting_invite_type_none = 2131428212;
        public static final int ktv_zone_setting_min_mike_title = 2131428204;
        public static final int ktv_zone_setting_show_distance = 2131428205;
        public static final int ktv_zone_setting_show_distance_hide = 2131428207;
        public static final int ktv_zone_setting_show_distance_show = 2131428206;
        public static final int ktv_zone_setting_title = 2131428203;
        public static final int ktv_zone_ta_fans_no_data = 2131428260;
        public static final int ktv_zone_ta_follow_no_data = 2131428261;
    }
}
