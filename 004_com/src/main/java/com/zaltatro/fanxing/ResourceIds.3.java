package com.zaltatro.fanxing;

/*
 * Resource identifiers. The nested class maps names of user-facing text (live room, login,
 * registration, mall, settings, sharing, sign-in and so on) to their numeric ids.
 */
public final class ResourceIds {

    /**
     * Each constant is a compile-time int, so Java copies its value into every class that reads
     * it. If a value changes here, every user must be recompiled or it keeps the old number. Names
     * keep their exact spelling (try_agin, lenght, cancle, faild, registing), and renaming one
     * breaks every reference to it.
     */
    public static final class StringIds {
        /**
         * Fields are declared in name order, not id order, so neighbouring lines need not hold
         * neighbouring ids. For example, liveroom_ticket_count is 2131428714 and the next field,
         * liveroom_ticket_error, is 2131428716.
         */
        public static final int liveroom_ticket_count = 2131428714;
        public static final int liveroom_ticket_error = 2131428716;
        public static final int liveroom_ticket_not_enough = 2131428717;
        public static final int liveroom_ticket_try_agin = 2131428718;
        /**
         * liveroom_turn_on (2131428777) is declared before liveroom_turn_on_start_notification,
         * yet its id is one higher (2131428776). Code that steps between related ids by adding or
         * subtracting would land on the wrong entry.
         */
        public static final int liveroom_turn_on = 2131428777;
        public static final int liveroom_turn_on_start_notification = 2131428776;
        public static final int liveroom_video_mode = 2131428793;
        /**
         * The two no_gift entries are adjacent ids (2131428820, 2131428821), and the title entry
         * sits just below them at 2131428819.
         */
        public static final int liveroom_week_dynamic_no_gift1 = 2131428820;
        public static final int liveroom_week_dynamic_no_gift2 = 2131428821;
        public static final int liveroom_week_dynamic_rank = 2131428825;
        public static final int liveroom_week_dynamic_title = 2131428819;
        public static final int liveroom_week_net_tis = 2131428804;
        public static final int liveroom_you = 2131428726;
        public static final int loading = 2131427484;
        public static final int location_edit_title = 2131428628;
        public static final int login = 2131428548;
        public static final int login_failure = 2131428553;
        public static final int login_forget_psw = 2131428556;
        public static final int login_other_select = 2131428549;
        public static final int login_password = 2131428555;
        public static final int login_password_tip = 2131428551;
        public static final int login_success = 2131428552;
        public static final int login_username = 2131428554;
        public static final int login_username_tip = 2131428550;
        public static final int logining = 2131428514;
        public static final int love_forgot_password = 2131427395;
        public static final int love_login_btn_login = 2131427394;
        public static final int love_login_open_account = 2131427397;
        public static final int love_login_password_hint = 2131427392;
        public static final int love_login_username_hint = 2131427391;
        public static final int love_register_btn = 2131427393;
        public static final int love_sync_data = 2131427398;
        public static final int low_quality = 2131427493;
        public static final int main_anchor_all = 2131427518;
        public static final int main_anchor_good_sound = 2131427519;
        public static final int main_anchor_idol = 2131427520;
        public static final int main_anchor_mood = 2131427522;
        public static final int main_anchor_myattention = 2131427525;
        public static final int main_anchor_new_sound = 2131427523;
        public static final int main_anchor_pop = 2131429140;
        public static final int main_anchor_random = 2131427526;
        public static final int main_anchor_recommend = 2131429141;
        public static final int main_anchor_samecity = 2131427524;
        public static final int main_anchor_show = 2131427521;
        public static final int main_chinese = 2131427512;
        public static final int main_foreign = 2131427513;
        public static final int main_hello_star_interview = 2131427527;
        public static final int main_hello_star_interview_slogan = 2131427528;
        public static final int main_hot = 2131427515;
        public static final int main_live = 2131427516;
        public static final int main_mv = 2131427511;
        public static final int main_my_attention = 2131427517;
        public static final int main_scene = 2131427514;
        public static final int male = 2131428517;
        public static final int mall_buy_mount_success = 2131428960;
        public static final int mall_buy_star_card_success = 2131428953;
        public static final int mall_gift_mount_success = 2131428961;
        public static final int mall_gift_star_card = 2131428938;
        public static final int mall_gift_star_card_success = 2131428954;
        public static final int mall_give = 2131428921;
        public static final int mall_mount = 2131428923;
        public static final int mall_mount_buy = 2131428958;
        public static final int mall_mount_buy_time = 2131428956;
        public static final int mall_mount_gift = 2131428959;
        public static final int mall_mount_need_coin = 2131428957;
        public static final int mall_mount_price = 2131428955;
        public static final int mall_star_card_buy_time = 2131428945;
        public static final int mall_star_card_coin_balance = 2131428951;
        public static final int mall_star_card_coin_balance_not_enough = 2131428952;
        public static final int mall_star_card_gift1 = 2131428934;
        public static final int mall_star_card_gift2 = 2131428935;
        public static final int mall_star_card_gift3 = 2131428936;
        public static final int mall_star_card_gift_nick_name_no_input = 2131428943;
        public static final int mall_star_card_gift_target = 2131428940;
        public static final int mall_star_card_gift_target_hint = 2131428941;
        public static final int mall_star_card_gift_target_no_input = 2131428942;
        /**
         * The month entries sort as 1, 12, 3, 6 by name, but their ids rise with the month count:
         * 1 is 2131428946, 3 is 2131428947, 6 is 2131428948 and 12 is 2131428949. Code that picks
         * an entry by index should follow the ids, not the declaration order.
         */
        public static final int mall_star_card_month_1 = 2131428946;
        public static final int mall_star_card_month_12 = 2131428949;
        public static final int mall_star_card_month_3 = 2131428947;
        public static final int mall_star_card_month_6 = 2131428948;
        public static final int mall_star_card_need_coin = 2131428950;
        public static final int mall_star_card_nick_name = 2131428944;
        public static final int mall_star_card_start_serve = 2131428939;
        public static final int mall_title = 2131428916;
        /**
         * These three entries carry color-style names but are declared here among the string ids.
         * Their ids (2131427328 to 2131427330) are the lowest in this class.
         */
        public static final int max_text_color = 2131427328;
        public static final int mid_text_color = 2131427329;
        public static final int min_text_color = 2131427330;
        public static final int miui_lockscreen_channel = 2131427389;
        public static final int morning = 2131427378;
        public static final int mount_cancel = 2131428642;
        public static final int mount_del = 2131428644;
        public static final int mount_no_data = 2131428648;
        public static final int mount_opting = 2131428647;
        public static final int mount_renew = 2131428645;
        public static final int mount_tips = 2131428646;
        public static final int mount_use = 2131428643;
        public static final int multiface_crop_help = 2131429076;
        public static final int my_details_btn_commit = 2131428621;
        public static final int my_details_dialog_title_upload_head = 2131428622;
        public static final int my_details_edit_label_head = 2131428617;
        public static final int my_details_edit_label_location = 2131428620;
        public static final int my_details_edit_label_nickname = 2131428618;
        public static final int my_details_edit_label_sex = 2131428619;
        public static final int my_details_title = 2131428616;
        public static final int my_followers_title = 2131428662;
        public static final int my_following_btn_unfollow = 2131428666;
        public static final int my_following_close_all = 2131428668;
        public static final int my_following_nodata = 2131428667;
        public static final int my_following_oplayer_notice = 2131428665;
        public static final int my_following_save = 2131428669;
        public static final int my_following_title = 2131428664;
        public static final int my_info_edit_title = 2131428623;
        public static final int my_information_edit_nick_name_error = 2131428594;
        public static final int my_information_edit_nick_name_lenght_error = 2131428595;
        public static final int my_information_edit_nick_name_pattern_error = 2131428596;
        public static final int my_information_host_motoring = 2131428641;
        public static final int my_information_host_status_title = 2131428615;
        public static final int my_information_label_id = 2131428593;
        public static final int my_information_leavemessage_alertdialog_title = 2131428610;
        public static final int my_information_leavemessage_cancle = 2131428600;
        public static final int my_information_leavemessage_codeempty = 2131428609;
        public static final int my_information_leavemessage_codeimage_hint = 2131428607;
        public static final int my_information_leavemessage_copy = 2131428612;
        public static final int my_information_leavemessage_copyed = 2131428613;
        public static final int my_information_leavemessage_delete = 2131428611;
        public static final int my_information_leavemessage_deletefailed = 2131428606;
        public static final int my_information_leavemessage_deletesuccess = 2131428605;
        public static final int my_information_leavemessage_edit_hint = 2131428598;
        public static final int my_information_leavemessage_empty = 2131428608;
        public static final int my_information_leavemessage_getmessagefailed = 2131428602;
        public static final int my_information_leavemessage_nodata = 2131428614;
        public static final int my_information_leavemessage_reply = 2131428601;
        public static final int my_information_leavemessage_send = 2131428599;
        public static final int my_information_leavemessage_sendfailed = 2131428604;
        public static final int my_information_leavemessage_sendsuccess = 2131428603;
        public static final int my_information_leavemessage_title = 2131428597;
        public static final int my_information_table_cloaking = 2131428591;
        public static final int my_information_table_follower = 2131428587;
        public static final int my_information_table_ifollowed = 2131428588;
        public static final int my_information_table_money = 2131428586;
        public static final int my_information_table_msg = 2131428589;
        public static final int my_information_table_recharge = 2131428590;
        public static final int my_information_table_subscribe = 2131428592;
        public static final int my_information_title = 2131428585;
        public static final int my_photos_dialog_title_upload_photo = 2131428633;
        public static final int my_photos_nodata = 2131428634;
        public static final int my_photos_title = 2131428631;
        public static final int my_photos_title_action_btn_upload = 2131428632;
        public static final int my_subscribe_nodata = 2131428675;
        public static final int my_subscribe_title = 2131428674;
        public static final int myfans_nodata = 2131428663;
        public static final int name_not_empty = 2131429077;
        public static final int navigation_app_recomend = 2131427533;
        public static final int navigation_back_to_index = 2131427548;
        public static final int navigation_exit = 2131427549;
        public static final int navigation_game = 2131427532;
        public static final int navigation_get_userinfo = 2131427550;
        public static final int navigation_geting_userinfo = 2131427551;
        public static final int navigation_i_followed = 2131427543;
        public static final int navigation_i_looked = 2131427542;
        public static final int navigation_i_managed = 2131427544;
        public static final int navigation_livehall = 2131427530;
        public static final int navigation_login = 2131427537;
        public static final int navigation_logining = 2131427552;
        public static final int navigation_mall = 2131427546;
        public static final int navigation_nickname = 2131427539;
        public static final int navigation_recharge = 2131427545;
        public static final int navigation_register = 2131427538;
        public static final int navigation_remainder = 2131427540;
        public static final int navigation_search = 2131427547;
        /**
         * navigation_search_hint (2131427370) lies well outside the other navigation ids, which
         * run from 2131427530 to 2131427552. Range checks over the navigation block would miss it.
         */
        public static final int navigation_search_hint = 2131427370;
        public static final int navigation_setting = 2131427534;
        public static final int navigation_star_interview = 2131427535;
        public static final int navigation_top = 2131427531;
        public static final int navigation_unregister = 2131427541;
        public static final int navigation_user_id = 2131427536;
        public static final int network_2g_tips = 2131428536;
        public static final int network_connect = 2131428501;
        public static final int network_faild_1 = 2131428521;
        public static final int network_faild_2 = 2131428522;
        public static final int nick_name_rule = 2131428625;
        public static final int nickname_edit_title = 2131428624;
        public static final int night = 2131427381;
        public static final int no_cmm_ringtone_channel = 2131427387;
        public static final int no_data = 2131428507;
        public static final int no_data_classify = 2131428508;
        public static final int no_enough_space = 2131427510;
        public static final int no_follow_data = 2131428671;
        public static final int no_follow_hint = 2131428524;
        public static final int no_game_recommend_channel = 2131427384;
        public static final int no_hall_data_hint = 2131428523;
        public static final int no_history_hint = 2131428526;
        public static final int no_manage_hint = 2131428525;
        public static final int no_network = 2131427556;
        public static final int no_network_cancel = 2131428495;
        public static final int no_network_error = 2131428528;
        public static final int no_network_open = 2131428494;
        public static final int no_network_tip_toast = 2131428500;
        public static final int no_network_tips = 2131428493;
        public static final int no_photo_list = 2131428510;
        public static final int no_user_message = 2131428527;
        public static final int noon = 2131427379;
        public static final int not_limit = 2131429150;
        public static final int not_login_hint = 2131428516;
        public static final int not_shortcut_channel = 2131427385;
        public static final int ok = 2131427529;
        public static final int on_play_add_star = 2131429027;
        public static final int on_play_cancel_comfirm = 2131429028;
        public static final int on_play_noti_add = 2131429025;
        public static final int on_play_noti_cancel = 2131429026;
        public static final int on_play_noti_count = 2131429021;
        public static final int on_play_noti_count_hot_vip = 2131429024;
        public static final int on_play_noti_count_normal = 2131429022;
        public static final int on_play_noti_count_vip = 2131429023;
        public static final int on_play_noti_tip1 = 2131429020;
        public static final int one_hour = 2131429154;
        public static final int p2p_page_channel = 2131427386;
        /**
         * The p2refresh entries and pull_to_refresh_no_more (2131429055) share one id run from
         * 2131429053 to 2131429061. The other pull_to_refresh labels sit apart, near 2131428009.
         */
        public static final int p2refresh_doing_end_refresh = 2131429060;
        public static final int p2refresh_doing_head_refresh = 2131429059;
        public static final int p2refresh_end_click_load_more = 2131429056;
        public static final int p2refresh_end_load_more = 2131429054;
        public static final int p2refresh_head_load_more = 2131429053;
        public static final int p2refresh_pull_to_refresh = 2131429058;
        public static final int p2refresh_refresh_lasttime = 2131429061;
        public static final int p2refresh_release_refresh = 2131429057;
        public static final int phone_number_is_exist_tips = 2131427445;
        public static final int photo_comment_title = 2131428639;
        public static final int photo_compent_no_input = 2131428535;
        public static final int photo_compent_nodata = 2131428533;
        public static final int photo_delete = 2131428681;
        public static final int photo_delete_alert = 2131428640;
        public static final int photo_feedback = 2131428534;
        public static final int photo_pinglun = 2131428679;
        public static final int photo_save = 2131428680;
        public static final int photo_zan = 2131428678;
        public static final int pop_menu_from_camera = 2131428635;
        public static final int pop_menu_from_photo_library = 2131428636;
        public static final int pull_to_refresh_no_more = 2131429055;
        /**
         * This label group is not in declaration order by id: pull is 2131428009, release is
         * 2131428011 and refreshing is 2131428012.
         */
        public static final int pull_to_refresh_pull_label = 2131428009;
        public static final int pull_to_refresh_refreshing_label = 2131428012;
        public static final int pull_to_refresh_release_label = 2131428011;
        public static final int random_like = 2131429144;
        public static final int random_same_city = 2131429146;
        public static final int random_switch = 2131429145;
        public static final int recharge_detect_alipay_versions = 2131428886;
        public static final int recharge_doing_recharge = 2131428887;
        public static final int recharge_download_alipay = 2131428885;
        public static final int recharge_hint = 2131428884;
        public static final int recharge_hint_account = 2131428893;
        public static final int recharge_hint_alipay = 2131428888;
        public static final int recharge_hint_balance = 2131428894;
        public static final int recharge_hint_card_passwd = 2131428899;
        public static final int recharge_hint_card_serialno = 2131428898;
        public static final int recharge_hint_custom_money = 2131428897;
        public static final int recharge_hint_custom_starcoin = 2131428908;
        public static final int recharge_hint_invalid_cardno = 2131428905;
        public static final int recharge_hint_invalid_cardpwd = 2131428907;
        public static final int recharge_hint_invalid_choose_money = 2131428904;
        public static final int recharge_hint_invalid_input_money = 2131428903;
        public static final int recharge_hint_mobile_card = 2131428889;
        public static final int recharge_hint_no_cardno = 2131428906;
        public static final int recharge_hint_other_amount = 2131428900;
        public static final int recharge_hint_recharge_fail = 2131428909;
        public static final int recharge_hint_select_mobile_card_type = 2131428895;
        public static final int recharge_hint_select_recharge_money = 2131428896;
        public static final int recharge_hint_submit = 2131428901;
        public static final int recharge_hint_tips_long = 2131428902;
        public static final int recharge_hint_uppay_credit_card = 2131428891;
        public static final int recharge_hint_uppay_savings_card = 2131428890;
        public static final int recharge_hint_weixin = 2131428892;
        public static final int recharge_title = 2131428883;
        public static final int register = 2131428557;
        public static final int register_agree_deal = 2131428565;
        public static final int register_confirm_password_hint = 2131428563;
        public static final int register_deal = 2131428559;
        public static final int register_deal_name = 2131428560;
        public static final int register_deal_title = 2131428574;
        public static final int register_email_hint = 2131428564;
        public static final int register_fail = 2131428566;
        public static final int register_hidden_password = 2131428567;
        public static final int register_loading = 2131427416;
        public static final int register_or_login = 2131428513;
        public static final int register_password = 2131428570;
        public static final int register_password_hint = 2131428562;
        public static final int register_password_tip = 2131428571;
        public static final int register_show_password = 2131428568;
        public static final int register_success = 2131428558;
        public static final int register_username = 2131428569;
        public static final int register_username_hint = 2131428561;
        public static final int register_username_no_digit = 2131428573;
        public static final int register_username_tip = 2131428572;
        public static final int registing = 2131428515;
        public static final int reload_data = 2131428512;
        public static final int remote_call_failed = 2131428911;
        public static final int requesting_data = 2131428511;
        public static final int response_no_data = 2131428509;
        public static final int retry_get_data = 2131428505;
        public static final int rich_content = 2131429067;
        public static final int rich_value = 2131429066;
        public static final int runningFaceDetection = 2131429073;
        public static final int save = 2131427483;
        public static final int savingImage = 2131429075;
        public static final int scan_and_wifi_activity_mobile_transfer = 2131427500;
        public static final int scan_and_wifi_activity_mobile_transfer_message = 2131427501;
        public static final int scan_and_wifi_activity_pc_transfer = 2131427503;
        public static final int scan_and_wifi_activity_pc_transfer_message = 2131427504;
        public static final int scan_and_wifi_activity_phone_transfer = 2131427495;
        public static final int scan_and_wifi_activity_phone_transfer_message = 2131427496;
        public static final int scan_and_wifi_activity_scan = 2131427502;
        public static final int scan_and_wifi_activity_scan_transfer_message = 2131427505;
        public static final int scan_and_wifi_activity_synchronizing = 2131427497;
        public static final int scan_and_wifi_activity_web_transfer_message = 2131427506;
        public static final int scan_and_wifi_activity_wifi_transfer = 2131427498;
        public static final int scan_and_wifi_activity_wifi_transfer_message = 2131427499;
        public static final int search = 2131427768;
        public static final int search_edit_hint = 2131428976;
        public static final int search_failed = 2131428977;
        public static final int search_list_foot_text = 2131428978;
        public static final int secrets = 2131428519;
        public static final int send_failure = 2131428539;
        public static final int send_gift = 2131428842;
        public static final int send_to = 2131428841;
        public static final int sending_request = 2131428520;
        /**
         * The countdown entries from 10left to 60left take consecutive ids, 2131429005 through
         * 2131429010. set_timer_left sits just below them at 2131429004.
         */
        public static final int set_timer_10left = 2131429005;
        public static final int set_timer_20left = 2131429006;
        public static final int set_timer_30left = 2131429007;
        public static final int set_timer_40left = 2131429008;
        public static final int set_timer_50left = 2131429009;
        public static final int set_timer_60left = 2131429010;
        public static final int set_timer_close = 2131429011;
        public static final int set_timer_exit = 2131429012;
        public static final int set_timer_left = 2131429004;
        public static final int set_user_email_checkbind_faild = 2131429016;
        public static final int set_user_email_email = 2131429000;
        public static final int set_user_email_empty_hint = 2131429017;
        public static final int set_user_email_faild = 2131429013;
        public static final int set_user_email_haschecked = 2131429015;
        public static final int set_user_email_note = 2131429002;
        public static final int set_user_email_ok = 2131429001;
        public static final int set_user_email_password = 2131428999;
        public static final int set_user_email_pwdprotected = 2131429003;
        public static final int set_user_email_success = 2131429014;
        public static final int set_user_email_title = 2131428998;
        public static final int settings_btn_logout = 2131428992;
        public static final int settings_item_about = 2131428987;
        public static final int settings_item_about_address = 2131428989;
        public static final int settings_item_about_copyright_chinese = 2131428990;
        public static final int settings_item_about_copyright_english = 2131428991;
        public static final int settings_item_about_version = 2131428988;
        public static final int settings_item_change_password = 2131428983;
        public static final int settings_item_change_password_btn_submit = 2131428993;
        public static final int settings_item_change_password_cb_showpaswd = 2131428997;
        public static final int settings_item_change_password_edit_code = 2131428996;
        public static final int settings_item_change_password_edit_new = 2131428995;
        public static final int settings_item_change_password_edit_old = 2131428994;
        public static final int settings_item_check_update = 2131428986;
        public static final int settings_item_feedback = 2131428984;
        public static final int settings_item_feedback_contactmethod = 2131428531;
        public static final int settings_item_feedback_customer_service_qq = 2131428532;
        public static final int settings_item_feedback_edit_btn_submit = 2131428530;
        public static final int settings_item_feedback_edit_content = 2131428529;
        public static final int settings_item_push = 2131428985;
        public static final int settings_item_shake = 2131428982;
        public static final int settings_title = 2131428981;
        public static final int sex_edit_title = 2131428630;
        public static final int sex_info = 2131429068;
        public static final int share = 2131428833;
        public static final int share_chooser_title = 2131427414;
        public static final int share_content = 2131427405;
        public static final int share_content_length_tip = 2131427411;
        public static final int share_dialog_title = 2131427415;
        public static final int share_failure = 2131427410;
        public static final int share_mv_link = 2131427408;
        public static final int share_progress_content = 2131427413;
        public static final int share_progress_title = 2131427412;
        public static final int share_success = 2131427409;
        public static final int share_to_qqweibo = 2131428835;
        public static final int share_to_qzone = 2131428836;
        public static final int share_to_renren = 2131428837;
        public static final int share_to_sina = 2131428834;
        public static final int share_to_wx = 2131428839;
        public static final int share_to_wx_friends = 2131428838;
        public static final int share_weibo_link = 2131427407;
        public static final int share_weixin_link = 2131427406;
        public static final int show_time = 2131429151;
        /**
         * The sign-in ids are not sequential in declaration order, for example sign_in_title is
         * 2131429047 while sign_in_rule1 to sign_in_rule3 are 2131429048 to 2131429050. Looking
         * them up by name avoids depending on that layout.
         */
        public static final int sign_in = 2131429036;
        public static final int sign_in_accept_prize = 2131429039;
        public static final int sign_in_award_rule = 2131429051;
        public static final int sign_in_choose_prize = 2131429037;
        public static final int sign_in_daily = 2131429038;
        public static final int sign_in_exit_dialog_msg = 2131429046;
        public static final int sign_in_prize_car = 2131429043;
        public static final int sign_in_prize_card = 2131429045;
        public static final int sign_in_prize_gift = 2131429042;
        public static final int sign_in_prize_null = 2131429044;
        public static final int sign_in_prize_possible = 2131429040;
        public static final int sign_in_prize_rule_detail = 2131429052;
        public static final int sign_in_rule1 = 2131429048;
        public static final int sign_in_rule2 = 2131429049;
        public static final int sign_in_rule3 = 2131429050;
        public static final int sign_in_store_gift = 2131429041;
        public static final int sign_in_title = 2131429047;
        public static final int sixty = 2131429153;
        /**
         * The skin entries have key-style names, and code reading them gets back only the int
         * declared here.
         */
        public static final int skin_bg_color_changed_key = 2131427361;
        public static final int skin_bg_color_pressed_dark_key = 2131427362;
        public static final int skin_bg_color_pressed_light_key = 2131427363;
        public static final int skin_icon_color_changed_key = 2131427360;
        public static final int skin_image_name = 2131427332;
        public static final int skin_navi_alpha_backgroud = 2131427337;
        public static final int skin_online_bg_array_key = 2131427371;
        public static final int skin_online_bg_color_array_key = 2131427372;
        public static final int skin_online_bg_color_string_key = 2131427373;
        public static final int skin_src_image_name = 2131427334;
    }
}
