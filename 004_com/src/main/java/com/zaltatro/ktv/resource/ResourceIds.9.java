package com.zaltatro.ktv.resource;

// Generated resource ids for the ktv module.
public final class ResourceIds {

    // View resource ids.
    public static final class Id {
        /**
         * These are compile-time constants, so javac copies each value into every class that reads
         * it. If a value here changes, any class compiled against the old value keeps that old
         * number until it is recompiled as well.
         */
        public static final int ktv_shake_invite_tv = 2131366514;
        public static final int ktv_shake_loading_tv = 2131367472;
        public static final int ktv_shake_loading_view = 2131367471;
        public static final int ktv_shake_login = 2131367473;
        public static final int ktv_shake_select_sex = 2131367502;
        /**
         * A given id only resolves inside a layout that declares it. Looking it up in a view
         * hierarchy that lacks it gives null, not an error, so the caller has to use the matching
         * layout.
         */
        public static final int ktv_shake_sing_tv = 2131367475;
        public static final int ktv_shake_song_history = 2131367504;
        public static final int ktv_shake_song_history_desc = 2131367500;
        public static final int ktv_shake_song_history_distance = 2131367499;
        public static final int ktv_shake_song_history_gift_img = 2131367496;
        public static final int ktv_shake_song_history_gift_price = 2131367498;
        public static final int ktv_shake_song_history_head_img = 2131367495;
        public static final int ktv_shake_song_history_head_img_wrap = 2131367494;
        public static final int ktv_shake_song_history_nickname = 2131367497;
        public static final int ktv_shake_song_popup_line_1 = 2131367503;
        public static final int ktv_shake_song_popup_view = 2131367501;
        public static final int ktv_shake_song_select_all = 2131367505;
        public static final int ktv_shake_song_select_female = 2131367507;
        public static final int ktv_shake_song_select_male = 2131367506;
        public static final int ktv_shake_song_select_sex_text = 2131367465;
        public static final int ktv_shake_text_tips1 = 2131367469;
        public static final int ktv_shake_text_tips2 = 2131367470;
        public static final int ktv_shake_tips_view = 2131367468;
        public static final int ktv_shake_to_invite_info_view = 2131367476;
        public static final int ktv_shake_to_sing_info_view = 2131367486;
        public static final int ktv_share_btn = 2131367509;
        public static final int ktv_share_dialog_layout = 2131367206;
        public static final int ktv_share_finish_btn = 2131367513;
        public static final int ktv_share_girdview = 2131367514;
        public static final int ktv_share_invite_finish_btn = 2131367516;
        public static final int ktv_share_invite_finish_gift_and_kb = 2131367519;
        public static final int ktv_share_invite_finish_public_show = 2131367520;
        public static final int ktv_share_invite_wait_confirm = 2131367518;
        public static final int ktv_share_item = 2131367521;
        public static final int ktv_share_logo = 2131367522;
        public static final int ktv_share_nick_name = 2131367517;
        public static final int ktv_share_text = 2131367523;
        /**
         * This id sits well apart from the other ktv_share_ entries, so grouping by name says
         * nothing about grouping by number.
         */
        public static final int ktv_share_title_back = 2131366491;
        public static final int ktv_sing_follow_btn = 2131367133;
        public static final int ktv_singer_china_group = 2131367533;
        public static final int ktv_singer_china_man = 2131367531;
        public static final int ktv_singer_china_woman = 2131367532;
        public static final int ktv_singer_jk_group = 2131367539;
        public static final int ktv_singer_jk_man = 2131367537;
        public static final int ktv_singer_jk_woman = 2131367538;
        public static final int ktv_singer_list_layout = 2131367528;
        public static final int ktv_singer_name = 2131366414;
        public static final int ktv_singer_name_history_flow_layout = 2131367365;
        public static final int ktv_singer_name_tv = 2131367379;
        public static final int ktv_singer_song_rank_detail = 2131367530;
        public static final int ktv_singer_us_group = 2131367536;
        public static final int ktv_singer_us_man = 2131367534;
        public static final int ktv_singer_us_woman = 2131367535;
        public static final int ktv_single_grid = 2131367547;
        public static final int ktv_skip_close = 2131367350;
        public static final int ktv_skip_prelude_pretext = 2131367346;
        public static final int ktv_skip_text = 2131367348;
        public static final int ktv_slide_lyric_view = 2131367286;
        /**
         * The "detal" spelling is part of the resource name. Code refers to it by exactly this
         * identifier, so renaming the field alone would break every reference to it.
         */
        public static final int ktv_song_detal_recommend_layout1 = 2131367022;
        public static final int ktv_song_detal_recommend_layout2 = 2131367025;
        public static final int ktv_song_detal_recommend_layout3 = 2131367028;
        public static final int ktv_song_layout = 2131367543;
        public static final int ktv_song_list_layout = 2131367421;
        public static final int ktv_song_name = 2131366413;
        public static final int ktv_song_name_tv = 2131367378;
        public static final int ktv_song_one_hundred_second = 2131367419;
        public static final int ktv_song_rank_detail = 2131367422;
        public static final int ktv_song_recommend_more = 2131367021;
        public static final int ktv_song_tab = 2131367524;
        public static final int ktv_star_authInfo = 2131367552;
        public static final int ktv_star_focus = 2131367551;
        public static final int ktv_star_img = 2131367359;
        public static final int ktv_star_img1 = 2131366542;
        public static final int ktv_star_img2 = 2131366545;
        public static final int ktv_star_img3 = 2131366548;
        public static final int ktv_star_img4 = 2131366551;
        public static final int ktv_star_img_layout = 2131367358;
        public static final int ktv_star_name = 2131367362;
        public static final int ktv_star_name1 = 2131366544;
        public static final int ktv_star_name2 = 2131366547;
        public static final int ktv_star_name3 = 2131366550;
        public static final int ktv_star_name4 = 2131366553;
        public static final int ktv_star_song = 2131367553;
        public static final int ktv_star_square_head_layout = 2131366541;
        public static final int ktv_star_square_layout = 2131366538;
        public static final int ktv_star_square_tab = 2131367554;
        public static final int ktv_star_square_tips = 2131366539;
        public static final int ktv_star_vip = 2131367360;
        public static final int ktv_star_vip1 = 2131366543;
        public static final int ktv_star_vip2 = 2131366546;
        public static final int ktv_star_vip3 = 2131366549;
        public static final int ktv_star_vip4 = 2131366552;
        public static final int ktv_switch_city = 2131366831;
        public static final int ktv_sys_message_invite_more = 2131367559;
        public static final int ktv_sys_message_invite_other = 2131367558;
        public static final int ktv_sys_message_new = 2131367574;
        public static final int ktv_sys_message_random_invite = 2131367573;
        public static final int ktv_sysmessage_content = 2131367571;
        public static final int ktv_sysmessage_item_time = 2131367572;
        public static final int ktv_sysmessage_user_img = 2131367569;
        public static final int ktv_sysmessage_user_name = 2131367570;
        public static final int ktv_tab = 2131366819;
        /**
         * This value and ktv_view_clickable_tag are far below the view ids around them. Ids like
         * these can serve as keys for storing extra data on a view rather than naming a view in a
         * layout.
         */
        public static final int ktv_tag_message_action = 2131361862;
        public static final int ktv_theme_type_img = 2131367589;
        public static final int ktv_title_un_read_tib = 2131366392;
        public static final int ktv_to_chat = 2131367484;
        public static final int ktv_to_invite = 2131367485;
        public static final int ktv_to_sing_distance = 2131367489;
        public static final int ktv_to_sing_head_img = 2131367487;
        public static final int ktv_to_sing_nickname = 2131367488;
        public static final int ktv_to_sing_reject_times = 2131367491;
        public static final int ktv_to_sing_success_times = 2131367490;
        public static final int ktv_to_sing_to_chat = 2131367492;
        public static final int ktv_tooltips = 2131367596;
        public static final int ktv_top_song_singer_container = 2131367377;
        public static final int ktv_tv_heat_city = 2131366827;
        public static final int ktv_tv_history_city = 2131366799;
        public static final int ktv_tv_login_guide_text = 2131366891;
        public static final int ktv_tv_opus_praise_wait = 2131366857;
        public static final int ktv_tv_player_name1 = 2131367024;
        public static final int ktv_tv_player_name2 = 2131367027;
        public static final int ktv_tv_player_name3 = 2131367030;
        public static final int ktv_tv_theme_type_name = 2131367588;
        public static final int ktv_update_count = 2131367399;
        public static final int ktv_user_head_img_layout = 2131367113;
        public static final int ktv_user_head_inviter_img_layout = 2131367134;
        public static final int ktv_user_head_receiver_layout = 2131366663;
        public static final int ktv_user_head_sender_layout = 2131366659;
        public static final int ktv_user_head_sing_img_layout = 2131367128;
        public static final int ktv_user_id = 2131366932;
        public static final int ktv_user_name = 2131366931;
        /**
         * Used the same way as ktv_tag_message_action, and the two numbers differ, so values
         * stored under the two keys do not overwrite each other.
         */
        public static final int ktv_view_clickable_tag = 2131361861;
        public static final int ktv_voice_seekbar_layout = 2131367330;
        public static final int ktv_volume_text = 2131367351;
        public static final int ktv_wealth_rank_head = 2131366803;
        public static final int ktv_wealth_rank_item_head_img = 2131366375;
        public static final int ktv_wechat_img = 2131366352;
        public static final int ktv_wechat_text = 2131366353;
        public static final int ktv_whole_invite_content_layout = 2131367012;
        public static final int ktv_whole_invite_layout = 2131366516;
        public static final int ktv_whole_invite_list = 2131367599;
        public static final int ktv_zhubo_vip = 2131367361;
        public static final int ktv_zone_achievement_honor_layout = 2131367602;
        public static final int ktv_zone_achievement_tips = 2131367600;
        public static final int ktv_zone_achievement_wealth_layout = 2131367610;
        public static final int ktv_zone_age_text = 2131367741;
        public static final int ktv_zone_auth_fx = 2131367638;
        public static final int ktv_zone_auth_fx_layout = 2131367635;
        public static final int ktv_zone_auth_info_text = 2131367745;
        public static final int ktv_zone_auth_nor_layout = 2131367634;
        public static final int ktv_zone_auth_star = 2131367637;
        public static final int ktv_zone_auth_text = 2131367639;
        public static final int ktv_zone_auth_text_show_layout = 2131367636;
        public static final int ktv_zone_bottom_bar_info = 2131367652;
        public static final int ktv_zone_detail_layout = 2131367663;
        public static final int ktv_zone_distance_text = 2131367737;
        public static final int ktv_zone_fans_count_text = 2131367742;
        public static final int ktv_zone_follow_count_text = 2131367743;
        public static final int ktv_zone_fx_info = 2131367651;
        public static final int ktv_zone_fx_prerogative = 2131367632;
        public static final int ktv_zone_fx_show_info = 2131367660;
        public static final int ktv_zone_fx_show_zhibo = 2131367659;
        public static final int ktv_zone_head_img = 2131367627;
        public static final int ktv_zone_head_img_layout = 2131367708;
        public static final int ktv_zone_header_info_layout = 2131367625;
        public static final int ktv_zone_header_info_right_layout = 2131367736;
        public static final int ktv_zone_host_mark_left = 2131367013;
        public static final int ktv_zone_host_mark_right = 2131367014;
        public static final int ktv_zone_info_company_wrap = 2131367687;
        public static final int ktv_zone_info_contact_content = 2131367665;
        public static final int ktv_zone_info_contact_title = 2131367664;
        public static final int ktv_zone_info_detail_title = 2131367680;
        public static final int ktv_zone_info_favour_title = 2131367691;
        public static final int ktv_zone_info_often_wrap = 2131367694;
        public static final int ktv_zone_info_qq_wrap = 2131367670;
        public static final int ktv_zone_info_request_contact_btn = 2131367677;
        public static final int ktv_zone_info_request_contact_text = 2131367678;
        public static final int ktv_zone_info_school_wrap = 2131367689;
        public static final int ktv_zone_info_wx_wrap = 2131367674;
        public static final int ktv_zone_kougou_id_layout = 2131367746;
        public static final int ktv_zone_kugou_id_text = 2131367747;
        public static final int ktv_zone_my_privilege_text = 2131367633;
        public static final int ktv_zone_nick_name_text = 2131367739;
        public static final int ktv_zone_no_data_layout = 2131367697;
        public static final int ktv_zone_no_data_request_text = 2131367699;
        public static final int ktv_zone_no_data_text = 2131367698;
        public static final int ktv_zone_opus_item_nickname_text = 2131367710;
        public static final int ktv_zone_photo_wall_empty = 2131367724;
        public static final int ktv_zone_photo_wall_empty_btn = 2131367727;
        public static final int ktv_zone_photo_wall_empty_img = 2131367725;
        public static final int ktv_zone_photo_wall_empty_text = 2131367726;
        public static final int ktv_zone_photo_wall_gridview = 2131367723;
        public static final int ktv_zone_photo_wall_item_img = 2131367720;
        public static final int ktv_zone_photo_wall_item_text = 2131367721;
        public static final int ktv_zone_photo_wall_layout = 2131367722;
        public static final int ktv_zone_setting_can_sing_layout = 2131367734;
        public static final int ktv_zone_setting_invite_type_layout = 2131367732;
        public static final int ktv_zone_setting_switch_distance_cb = 2131367731;
        public static final int ktv_zone_setting_switch_distance_layout = 2131367730;
        public static final int ktv_zone_show_info_layout = 2131367738;
        public static final int ktv_zone_user_describe_text = 2131367744;
        public static final int ktv_zone_user_info_layout = 2131367662;
        public static final int ktv_zone_xingzuo_text = 2131367740;
        public static final int ktvuploadprogress = 2131367586;
        /**
         * Short, generic names such as this one, left, line1 and main are shared by every layout
         * that declares them. One constant can therefore match a view in several layouts, and
         * which view a lookup finds depends on the hierarchy being searched.
         */
        public static final int layout1 = 2131367069;
        /**
         * This entry and its short neighbours, like leftRight, margin, none and odd, have low
         * values close to each other. The constant is just the number; what the name selects is up
         * to the attribute or layout that uses it.
         */
        public static final int left = 2131362042;
        public static final int leftRight = 2131362043;
        public static final int left_layout = 2131367170;
        public static final int letter_item = 2131365593;
        public static final int letter_text = 2131365596;
        public static final int letter_view = 2131363332;
        public static final int line1 = 2131362224;
        public static final int line2 = 2131362226;
        public static final int line_head = 2131366703;
        public static final int list_view = 2131363346;
        public static final int listview = 2131363331;
        public static final int livehall_item_city = 2131364052;
        public static final int livehall_item_image = 2131363598;
        public static final int livehall_item_layout = 2131363597;
        public static final int livehall_item_nickname = 2131363603;
        public static final int livehall_item_online_num = 2131363602;
        public static final int livehall_item_song = 2131363601;
        public static final int livehall_item_tv = 2131363599;
        public static final int ll_foot_shadow_layout = 2131366841;
        public static final int ll_head_shadow_layout = 2131366838;
        /**
         * The suffixes of this llyt_expire_ group are separate resource names, so each needs its
         * own constant. Adding another reason means adding both the resource and a field here.
         */
        public static final int llyt_expire_722 = 2131366504;
        public static final int llyt_expire_baoli = 2131366500;
        public static final int llyt_expire_cukou = 2131366498;
        public static final int llyt_expire_other = 2131366502;
        public static final int llyt_expire_seqing = 2131366494;
        public static final int llyt_expire_zhengzhi = 2131366496;
        public static final int loading_bar = 2131362171;
        public static final int loading_layout = 2131361836;
        public static final int loading_text = 2131366527;
        /**
         * The misspelling "loaidng" is the real resource name. Correcting it here without changing
         * the resource would leave this constant pointing at an id that no longer exists.
         */
        public static final int loaidng_progress = 2131367171;
        public static final int localsong_cancel_upload = 2131366885;
        public static final int localsong_createtime = 2131366871;
        public static final int localsong_delete = 2131366889;
        public static final int localsong_expand_layout = 2131366877;
        public static final int localsong_item_layout = 2131366869;
        public static final int localsong_operate_view = 2131366884;
        public static final int localsong_play = 2131366879;
        public static final int localsong_play_view = 2131366878;
        public static final int localsong_rechang = 2131366888;
        public static final int localsong_right_img = 2131366876;
        public static final int localsong_share = 2131366886;
        public static final int localsong_songname = 2131366870;
        public static final int localsong_songtime = 2131366872;
        public static final int localsong_tiaoyin = 2131366887;
        public static final int login_container = 2131367819;
        public static final int login_user_listview = 2131365638;
        public static final int login_userlist_layout = 2131367821;
        public static final int login_view = 2131367818;
        public static final int love_btn_login = 2131367824;
        public static final int love_btn_register = 2131367823;
        public static final int love_password_edit = 2131367822;
        public static final int love_username_edit = 2131367820;
        public static final int ly_foot_func = 2131366363;
        public static final int ly_header = 2131364302;
        public static final int lyric_view = 2131362748;
        public static final int main = 2131367591;
        public static final int main_anchor_all = 2131364046;
        public static final int main_anchor_all_layout = 2131364062;
        public static final int main_anchor_bg_btn = 2131364040;
        public static final int main_anchor_bg_image = 2131364039;
        public static final int main_anchor_bg_layout = 2131364038;
        public static final int main_anchor_count_text = 2131364041;
        public static final int main_anchor_good_sound_layout = 2131364063;
        public static final int main_anchor_idol_layout = 2131364064;
        public static final int main_anchor_live = 2131364045;
        public static final int main_anchor_mood_layout = 2131364067;
        public static final int main_anchor_new_sound_layout = 2131364065;
        public static final int main_anchor_show_layout = 2131364066;
        public static final int main_anchor_title_text = 2131364042;
        public static final int main_discover_layout = 2131364070;
        /**
         * The main_frag_dex_ and menu_frag_dex_ entries come in parallel sets (loading, fail and
         * so on). They are still distinct ids, so code for one set cannot reuse the constants of
         * the other.
         */
        public static final int main_frag_dex_bg = 2131362516;
        public static final int main_frag_dex_container = 2131362514;
        public static final int main_frag_dex_fail = 2131362518;
        public static final int main_frag_dex_loading = 2131362517;
        public static final int main_frag_dex_mv_stub = 2131362515;
        public static final int main_kupai_layout = 2131364069;
        public static final int main_layout = 2131366390;
        public static final int main_live_text_layout = 2131364060;
        public static final int main_livehall_linearlayout = 2131364057;
        public static final int main_my_follow_layout = 2131364058;
        public static final int main_myself_layout = 2131364071;
        /**
         * Entries like this one have camelCase names, which shows that names are copied from the
         * resources exactly as written. Don't normalise the case, or references will no longer
         * resolve.
         */
        public static final int manualOnly = 2131362058;
        public static final int margin = 2131362046;
        public static final int menu_change_bg = 2131364295;
        public static final int menu_frag_dex_fail = 2131362526;
        public static final int menu_frag_dex_loading = 2131362525;
        public static final int menu_gridview = 2131364306;
        public static final int menu_item_icon = 2131362177;
        public static final int menu_item_text = 2131362178;
        public static final int message = 2131362234;
        public static final int message_item_bar_chat_btn = 2131366972;
        public static final int message_item_bar_delete_btn = 2131366929;
        public static final int message_item_bar_delete_msg_btn = 2131366974;
        public static final int message_item_bar_edit_information_btn = 2131366923;
        public static final int message_item_bar_follow_btn = 2131366926;
        public static final int message_item_bar_invite_song_btn = 2131366921;
        public static final int message_item_bar_listen_btn = 2131366927;
        public static final int message_item_bar_reply_btn = 2131366925;
        public static final int message_item_bar_send_theme_btn = 2131366924;
        public static final int message_item_bar_upload_photo_btn = 2131366922;
        public static final int message_item_bar_visit_zone_btn = 2131366973;
        public static final int message_item_bar_zone_btn = 2131366928;
        public static final int mid = 2131366650;
        public static final int middle_line = 2131366883;
        public static final int mobile_card_pwd = 2131364138;
        public static final int mobile_card_seri = 2131364137;
        public static final int money_changbi = 2131366380;
        public static final int money_sing = 2131366383;
        public static final int month_list = 2131367594;
        public static final int msgbox_layout = 2131364054;
        public static final int name = 2131362436;
        public static final int nav_container = 2131365327;
        public static final int navigation_bottom_bar_layout = 2131364296;
        public static final int navigation_bottom_layout = 2131367003;
        public static final int navigation_dynamic_text = 2131366994;
        public static final int navigation_exit_btn = 2131364298;
        public static final int navigation_exit_text = 2131366983;
        public static final int navigation_fans_count_text = 2131367006;
        public static final int navigation_find_friend_text = 2131367000;
        public static final int navigation_follow_count_text = 2131367007;
        public static final int navigation_home_text = 2131364297;
        public static final int navigation_login_layout = 2131364292;
        public static final int navigation_login_text = 2131364293;
        public static final int navigation_message_text = 2131366997;
        public static final int navigation_more_entry_item = 2131364307;
        public static final int navigation_my_property = 2131367001;
        public static final int navigation_netmusic_finder_textview = 2131362521;
        public static final int navigation_nickname_text = 2131364304;
        public static final int navigation_recommend_product_text = 2131366992;
        public static final int navigation_remainder_text = 2131364305;
        public static final int navigation_sing_song_text = 2131366989;
        public static final int navigation_top_bar_layout = 2131364291;
        public static final int navigation_user_image = 2131364303;
        public static final int navigation_user_info_details_layout = 2131364301;
        public static final int navigation_user_info_layout = 2131364299;
        public static final int negativeButton = 2131366404;
        public static final int new_song_nav_layout = 2131365461;
        public static final int nickname = 2131363489;
        public static final int nickname_input = 2131364310;
        public static final int nickname_text = 2131367115;
        public static final int none = 2131362047;
        public static final int odd = 2131362049;
        public static final int offline_text = 2131362740;
        public static final int ok = 2131364314;
        public static final int op_layout = 2131364318;
        public static final int operate_btn_layout = 2131366294;
        public static final int opus_delete_line = 2131366919;
        public static final int opus_info_layout = 2131366666;
        public static final int opus_message_center = 2131366598;
        public static final int opus_play_page = 2131367139;
        public static final int opus_praise_left = 2131366848;
        public static final int opus_praise_left_head = 2131366849;
        public static final int opus_praise_middle = 2131366850;
        public static final int opus_praise_middle_head = 2131366851;
        public static final int opus_praise_right = 2131366852;
        public static final int opus_praise_right_head = 2131366853;
        public static final int opus_song_desc = 2131366846;
        public static final int opus_song_distance = 2131366840;
        public static final int opus_song_head = 2131366835;
        public static final int opus_song_listen_count = 2131367542;
        public static final int opus_song_name = 2131366845;
        public static final int opus_song_time_or_count = 2131366839;
        public static final int opus_song_uploader_head = 2131366836;
        public static final int opus_song_uploader_nickname = 2131366843;
        public static final int others_headimg = 2131366299;
        public static final int others_info = 2131366298;
        public static final int others_nickname = 2131366301;
        public static final int pager = 2131364231;
        public static final int pause_btn = 2131367329;
        public static final int pause_img = 2131367106;
        public static final int photo = 2131364317;
        public static final int photo_switch_layout = 2131367096;
        public static final int photo_switcher = 2131367097;
        public static final int play_bar = 2131367252;
        public static final int play_btn = 2131364162;
        public static final int play_count = 2131366667;
        public static final int play_curr_time = 2131366880;
        public static final int play_end_time = 2131366882;
        public static final int play_img = 2131367105;
        public static final int play_loading_view = 2131367100;
        public static final int play_seek = 2131367109;
        public static final int play_seekbar = 2131366881;
        public static final int play_volume_seek = 2131367352;
        public static final int playopus_floattab_layout = 2131366934;
        /**
         * The numbered playopus_guests entries alternate between layout and image ids. The image
         * id of each guest is one above its layout id, e.g. 2131367151 and 2131367152, but nothing
         * guarantees this pattern holds, so index each pair by name rather than by offset.
         */
        public static final int playopus_guests1_img = 2131367152;
        public static final int playopus_guests1_layout = 2131367151;
        public static final int playopus_guests2_img = 2131367154;
        public static final int playopus_guests2_layout = 2131367153;
        public static final int playopus_guests3_img = 2131367156;
        public static final int playopus_guests3_layout = 2131367155;
    }
}
