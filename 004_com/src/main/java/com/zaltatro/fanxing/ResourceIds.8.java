package com.zaltatro.fanxing;

/**
 * Holder for integer view ids grouped as nested classes. The class is final and has no instance
 * state, so it serves only as a namespace for the constants.
 */
public final class ResourceIds {

	/**
	 * Each field is a static final int set to a literal, so it is a compile-time constant. The
	 * Java compiler copies the value into every class that reads it. If a number here changes,
	 * every caller must be recompiled, or it keeps using the old value.
	 */
	public static final class ViewIds {
		/**
		 * Entries are listed alphabetically by name, not by value. A new id can go at its
		 * alphabetical place without renumbering the others, and the numbers need not rise from
		 * line to line.
		 */
		public static final int loading_tx = 2131364351;
		public static final int loading_view = 2131363342;
		public static final int login = 2131363642;
		public static final int login_container = 2131367819;
		public static final int login_nums = 2131363702;
		public static final int login_nums_outer = 2131363701;
		public static final int login_tis_tx = 2131363627;
		public static final int login_tis_view = 2131363626;
		public static final int login_user_listview = 2131365638;
		public static final int login_userlist_layout = 2131367821;
		public static final int login_view = 2131367818;
		public static final int logo_mount = 2131363716;
		public static final int love_btn_login = 2131367824;
		public static final int love_btn_register = 2131367823;
		public static final int love_password_edit = 2131367822;
		public static final int love_username_edit = 2131367820;
		public static final int ly_header = 2131364302;
		public static final int ly_listen_right = 2131363540;
		public static final int ly_top = 2131363531;
		public static final int lyric_back_shadow_image = 2131364014;
		public static final int lyric_close_image = 2131364015;
		public static final int lyric_layout = 2131364013;
		public static final int lyric_view = 2131362748;
		/**
		 * The main_anchor_* ids are close together in value but not contiguous, since
		 * main_anchor_live and main_anchor_all sit between the bg and layout groups. Code must
		 * look up each view by its own constant rather than by adding an offset to a neighbouring
		 * id.
		 */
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
		 * The main_frag_dex_* and menu_frag_dex_* entries are separate constants with distinct
		 * values. Swapping one for another compiles fine, because every field has the same int
		 * type, but it resolves a different view.
		 */
		public static final int main_frag_dex_bg = 2131362516;
		public static final int main_frag_dex_container = 2131362514;
		public static final int main_frag_dex_fail = 2131362518;
		public static final int main_frag_dex_loading = 2131362517;
		public static final int main_frag_dex_mv_stub = 2131362515;
		public static final int main_kupai_layout = 2131364069;
		public static final int main_live_text_layout = 2131364060;
		public static final int main_livehall_linearlayout = 2131364057;
		public static final int main_my_follow_layout = 2131364058;
		public static final int main_myself_layout = 2131364071;
		public static final int male = 2131363429;
		public static final int mall_view = 2131363381;
		public static final int manger_title = 2131364589;
		public static final int manger_toright_icon = 2131364590;
		public static final int manger_view = 2131364588;
		public static final int manualOnly = 2131362058;
		public static final int margin = 2131362046;
		public static final int menu_change_bg = 2131364295;
		public static final int menu_frag_dex_fail = 2131362526;
		public static final int menu_frag_dex_loading = 2131362525;
		public static final int menu_gridview = 2131364306;
		public static final int menu_item_icon = 2131362177;
		public static final int menu_item_text = 2131362178;
		public static final int message = 2131362234;
		public static final int mid = 2131366650;
		public static final int mid_tab = 2131363871;
		public static final int middle = 2131363771;
		public static final int middle_layout = 2131363645;
		public static final int middle_pager = 2131363657;
		public static final int middle_tab = 2131363658;
		public static final int middle_view = 2131363628;
		public static final int mobile_card_pwd = 2131364138;
		public static final int mobile_card_seri = 2131364137;
		public static final int mobile_net_tip = 2131363655;
		public static final int money_count = 2131363500;
		public static final int money_icon = 2131363465;
		public static final int money_sum = 2131364419;
		public static final int money_title = 2131364578;
		public static final int money_toright_icon = 2131364579;
		public static final int money_view = 2131363499;
		public static final int more_icon = 2131363882;
		public static final int more_text = 2131363881;
		public static final int motoring_layout = 2131363504;
		public static final int motoring_text = 2131363505;
		public static final int mount_img = 2131364143;
		public static final int mount_img_layout = 2131364142;
		public static final int mount_name_text = 2131364145;
		public static final int mount_status_img = 2131364144;
		public static final int mount_validity_text = 2131364146;
		public static final int move_mv_title = 2131364223;
		public static final int msg_first = 2131363521;
		public static final int msg_gif_tag = 2131363517;
		public static final int msg_icon = 2131363512;
		public static final int msg_img = 2131363516;
		public static final int msg_img_layout = 2131363515;
		public static final int msg_red_point_img = 2131364593;
		public static final int msg_text = 2131363507;
		public static final int msg_text_num = 2131364252;
		public static final int msg_title = 2131364592;
		public static final int msg_toright_icon = 2131364594;
		public static final int msg_view = 2131364591;
		public static final int msgbox_layout = 2131364054;
		public static final int mute = 2131363910;
		public static final int mv_comment_listview = 2131364199;
		public static final int mv_comment_loading_view = 2131364198;
		public static final int mv_comment_refresh_view = 2131364197;
		public static final int mv_comment_view = 2131364196;
		public static final int mv_detail_listview = 2131364200;
		public static final int mv_index_back = 2131364186;
		public static final int mv_layout = 2131364598;
		public static final int mv_list_refresh_view = 2131364224;
		public static final int mv_play_tab = 2131364230;
		public static final int mv_refresh = 2131364253;
		public static final int mv_title = 2131364599;
		public static final int my_follower_living = 2131363622;
		public static final int my_info_fanxingid = 2131363461;
		public static final int my_info_fanxingid_layout = 2131363459;
		public static final int my_info_location = 2131363451;
		public static final int my_info_location_layout = 2131363449;
		public static final int my_info_nickname = 2131363445;
		public static final int my_info_nickname_layout = 2131363443;
		public static final int my_info_sex = 2131363448;
		public static final int my_info_sex_layout = 2131363446;
		public static final int my_money = 2131364417;
		public static final int my_mv_list = 2131364254;
		public static final int myfollower_container = 2131364261;
		public static final int myfollower_view = 2131363621;
		/**
		 * Short generic names such as name, message, progress and root are single shared entries.
		 * Every caller that looks up "name" gets this same value, whatever layout it is searching.
		 */
		public static final int name = 2131362436;
		public static final int name_outer = 2131364445;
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
		public static final int new_task_list = 2131363914;
		public static final int new_task_loading_view = 2131363915;
		public static final int newest_click = 2131364363;
		public static final int newest_icon = 2131364361;
		public static final int newest_title = 2131364362;
		public static final int newtask_frag_layout = 2131363911;
		public static final int newtask_layout = 2131363676;
		public static final int newtask_view = 2131363912;
		public static final int newtask_viewstub = 2131363675;
		public static final int next_rich_level_logo = 2131363455;
		public static final int next_star_level_logo = 2131363458;
		public static final int nick_name = 2131364265;
		public static final int nickname = 2131363489;
		public static final int nickname_guide_layout = 2131363391;
		public static final int nickname_guide_view = 2131363390;
		public static final int nickname_input = 2131364310;
		public static final int nickname_layout = 2131363488;
		public static final int no_data_show = 2131364609;
		public static final int no_data_textview = 2131364315;
		public static final int no_follower = 2131364262;
		public static final int no_network_img = 2131364163;
		public static final int no_network_view = 2131364022;
		public static final int nodata_img_tx = 2131363625;
		public static final int nodata_text = 2131363789;
		public static final int nodata_view = 2131363344;
		public static final int none = 2131362047;
		public static final int not_login_head = 2131364570;
		public static final int not_login_layout = 2131364569;
		public static final int notice_text = 2131363427;
		public static final int notice_view = 2131363426;
		public static final int notify_btn = 2131363721;
		public static final int notify_img = 2131363720;
		public static final int notify_switch = 2131364263;
		public static final int num_list = 2131364112;
		public static final int numers = 2131363699;
		public static final int odd = 2131362049;
		public static final int offline_text = 2131362740;
		public static final int offlive_black = 2131364308;
		public static final int ok = 2131364314;
		public static final int ok_btn = 2131363522;
		public static final int one = 2131364352;
		public static final int online_text = 2131364513;
		public static final int op_layout = 2131364318;
		public static final int outer = 2131363943;
		public static final int overlay_text = 2131364316;
		public static final int pager = 2131364231;
		public static final int paly_num = 2131364208;
		public static final int pause = 2131363909;
		public static final int pay_outer = 2131364438;
		public static final int photo = 2131364317;
		/**
		 * photo_1 to photo_4 have consecutive values, but nothing here guarantees that. Loops that
		 * compute photo_1 + i depend on that adjacency holding whenever the values are
		 * regenerated.
		 */
		public static final int photo_1 = 2131364324;
		public static final int photo_2 = 2131364325;
		public static final int photo_3 = 2131364326;
		public static final int photo_4 = 2131364327;
		public static final int photo_item_iv = 2131364329;
		public static final int photo_text = 2131364554;
		public static final int photo_title = 2131364601;
		public static final int photo_toright_icon = 2131364602;
		public static final int photo_view = 2131364600;
		public static final int photos_layout = 2131364323;
		public static final int play = 2131363826;
		public static final int play_btn = 2131364162;
		public static final int play_flyscreen_viewstub = 2131363648;
		public static final int play_follower_anim_layout = 2131363689;
		public static final int play_follower_anim_viewstub = 2131363688;
		public static final int play_gift_anim_frag = 2131363667;
		public static final int play_gift_layout = 2131363928;
		public static final int play_gift_top_layout = 2131363929;
		public static final int play_star_anim_frag = 2131363666;
		public static final int player_state_close = 2131364020;
		public static final int player_state_layout = 2131364018;
		public static final int player_state_loading = 2131364023;
		public static final int player_state_text = 2131364021;
		public static final int player_view = 2131364016;
		public static final int playstate_layout = 2131363464;
		/**
		 * Despite the pop_menu prefix, these ids live in the same class as the view ids. They
		 * share one int space with them, so a value used here must not be reused by another entry
		 * in this class.
		 */
		public static final int pop_menu_local_audio_sorted_by_song_name = 2131361814;
		public static final int pop_menu_local_audio_sorted_by_time = 2131361815;
		public static final int pop_menu_match_songs = 2131361817;
		public static final int pop_menu_scan_songs = 2131361816;
		public static final int pop_menu_sorted_by_classification_add_time = 2131361818;
		public static final int pop_menu_sorted_by_classification_song_name = 2131361819;
		public static final int pop_menu_sorted_by_file_format = 2131361812;
		public static final int pop_menu_sorted_by_folder = 2131361811;
		public static final int pop_menu_sorted_by_singer = 2131361810;
		public static final int pop_menu_sorted_by_song_name = 2131361813;
		public static final int position_bar = 2131362917;
		public static final int positiveButton = 2131366405;
		public static final int poster_image = 2131364480;
		public static final int preview_logo = 2131364555;
		public static final int price = 2131364418;
		public static final int private_chat_count = 2131363877;
		public static final int private_chat_text = 2131363876;
		public static final int program_listview = 2131364535;
		public static final int progress = 2131362247;
		public static final int progress_footer = 2131367787;
		public static final int progress_info = 2131362757;
		public static final int progressbar = 2131367167;
		public static final int province_list = 2131364149;
		public static final int public_chat_text = 2131363873;
		/**
		 * pullFromEnd, pullFromStart, manualOnly, rotate, none, odd, stroke, margin and right
		 * break the lower_snake pattern or read like option names, but they are plain int ids like
		 * the rest. A caller matches them by value only.
		 */
		public static final int pullFromEnd = 2131362059;
		public static final int pullFromStart = 2131362060;
		public static final int pull_down_btn = 2131363902;
		public static final int pull_to_refresh_image = 2131364372;
		public static final int pull_to_refresh_progress = 2131364373;
		public static final int pull_to_refresh_sub_text = 2131364376;
		public static final int pull_to_refresh_text = 2131364375;
		public static final int random_arts_frag = 2131363671;
		public static final int rank_or_time_view = 2131364281;
		public static final int rank_view = 2131363380;
		public static final int ranking_icon = 2131364282;
		public static final int ranking_or_time = 2131364283;
		public static final int rec_content = 2131364386;
		public static final int rec_frag = 2131363672;
		public static final int rec_image = 2131364390;
		public static final int rec_mv_close = 2131364394;
		public static final int rec_time_outer = 2131364387;
		public static final int rec_video = 2131363524;
		public static final int rechare_btn = 2131363784;
		public static final int recharge = 2131364420;
		public static final int recharge_count_edt = 2131363290;
		public static final int recharge_item = 2131364411;
		public static final int recharge_item_checked_image = 2131364413;
		public static final int recharge_submit = 2131363292;
		public static final int recomend_click = 2131364355;
		public static final int recomend_icon = 2131364353;
		public static final int recomend_title = 2131364354;
		public static final int recommened_header_view = 2131364255;
		public static final int red_icon = 2131363905;
		public static final int refresh_bar = 2131362174;
		public static final int refresh_text = 2131364415;
		public static final int refresh_view = 2131363343;
		public static final int reg_code_layout = 2131365937;
		public static final int reg_next = 2131365288;
		public static final int reg_verdify_mobile_tv = 2131365936;
		public static final int relativeLayout1 = 2131364392;
		public static final int release_time = 2131364213;
		public static final int release_time_tx = 2131364212;
		public static final int renew_btn = 2131363519;
		public static final int reply = 2131364151;
		public static final int reply_nickname = 2131364152;
		public static final int report_btn = 2131364320;
		public static final int rest_text = 2131363287;
		public static final int retrieve_code_layout = 2131365965;
		public static final int retrieve_next = 2131365967;
		public static final int retrieve_verdify_mobile_tv = 2131365964;
		public static final int rich_content = 2131363397;
		public static final int rich_img = 2131364266;
		public static final int rich_level_img = 2131364574;
		public static final int rich_level_progress = 2131363454;
		public static final int rich_level_view = 2131364290;
		public static final int rich_name = 2131363396;
		public static final int rich_star_panel = 2131363395;
		public static final int rich_value = 2131363398;
		public static final int rich_view = 2131363452;
		public static final int right = 2131362044;
		public static final int right_img = 2131363996;
		public static final int right_layout = 2131363840;
		public static final int right_space = 2131363977;
		public static final int right_text = 2131363424;
		public static final int rmb_amount_text = 2131364414;
		public static final int roof_image = 2131364520;
		public static final int roof_img = 2131363719;
		public static final int room_img = 2131364185;
		public static final int room_img_outer = 2131364184;
		public static final int room_type_view = 2131364274;
		public static final int room_viewers = 2131363700;
		public static final int root = 2131363643;
		public static final int root_layout = 2131363836;
		public static final int rotate = 2131362062;
		public static final int rotate_left = 2131362679;
		public static final int rotate_right = 2131362680;
		/**
		 * row_1 is the only numbered row entry, so there is no sequence to index into here.
		 */
		public static final int row_1 = 2131364518;
		public static final int rx_rank_detail_viewpager_item_listview = 2131364384;
		public static final int rx_rank_detail_viewpager_title = 2131363568;
		public static final int save = 2131362681;
		public static final int save_btn = 2131364321;
		public static final int save_flow = 2131364027;
		public static final int say = 2131364153;
		public static final int scale_button = 2131364338;
		public static final int scanning_img = 2131365369;
		public static final int search_song_layout = 2131366896;
		public static final int secrets = 2131363435;
		public static final int seekbar = 2131364345;
		public static final int select_all = 2131365997;
		public static final int select_song_number = 2131365998;
		public static final int seline = 2131363889;
		public static final int send = 2131364182;
		public static final int send_gift_amount_arrow = 2131363781;
		public static final int send_gift_amount_text = 2131363780;
		public static final int send_gift_btn = 2131363785;
		public static final int send_gift_guid_view = 2131363962;
		public static final int send_gift_guide_arrow = 2131363968;
		public static final int send_gift_guide_iknow = 2131363970;
		public static final int send_gift_guide_img = 2131363964;
		public static final int send_gift_guide_layout = 2131363686;
		public static final int send_gift_guide_text = 2131363969;
		public static final int send_gift_guide_tx_view = 2131363967;
		public static final int send_gift_guide_viewstub = 2131363685;
		public static final int send_gift_success_layout = 2131363930;
		public static final int send_gift_target_layout = 2131363782;
		public static final int send_gift_to_somebody_text = 2131363779;
		public static final int send_gift_v1 = 2131363961;
		public static final int send_gift_v2 = 2131363963;
		public static final int send_star_anim_root_layout = 2131363971;
		public static final int send_star_success_img = 2131363972;
		public static final int sended_xingxing_num = 2131363918;
		public static final int sender = 2131363713;
		/**
		 * sending_toast_id, share_img_id and similar names ending in _id are still just view ids
		 * of the same kind as their neighbours. The suffix adds no different meaning to the value.
		 */
		public static final int sending_toast_id = 2131362499;
		public static final int setting_contact_edit = 2131363412;
		public static final int sex = 2131363490;
		public static final int sex_cancel = 2131363437;
		public static final int sex_feman = 2131364458;
		public static final int sex_feman_title = 2131364459;
		public static final int sex_img = 2131364573;
		public static final int sex_man = 2131364456;
		public static final int sex_man_title = 2131364457;
		public static final int sex_not = 2131364454;
		public static final int sex_not_title = 2131364455;
		public static final int share = 2131364221;
		public static final int share_bottom_id = 2131362501;
		public static final int share_bottom_line_id = 2131362500;
		public static final int share_btn = 2131364332;
		public static final int share_grid_id = 2131362535;
		public static final int share_image = 2131364005;
		public static final int share_img_button = 2131362532;
		public static final int share_img_id = 2131362498;
		public static final int share_layout = 2131364220;
		public static final int share_text = 2131362533;
		public static final int share_text_content = 2131362497;
		public static final int share_text_number = 2131362502;
		public static final int share_title_bar_id = 2131362494;
		public static final int sharestar_guid_view = 2131363976;
		public static final int sharestar_guide_iknow = 2131363982;
		public static final int sharestar_guide_layout = 2131363684;
		public static final int sharestar_guide_text = 2131363980;
		public static final int sharestar_guide_viewstub = 2131363683;
		public static final int sharestar_v5 = 2131363981;
		public static final int simple_fragment = 2131362548;
		public static final int sing_title_one = 2131364191;
		public static final int single_fly_screen_text = 2131363925;
		public static final int sliding_layout = 2131363644;
		public static final int song_card_info = 2131364428;
		public static final int song_card_layout = 2131364426;
		public static final int song_collect = 2131364007;
		public static final int song_music_note = 2131364008;
		public static final int song_name = 2131364289;
		public static final int song_size = 2131362922;
		public static final int song_title = 2131364012;
		public static final int sound_button = 2131364342;
		public static final int sound_seek = 2131364348;
		public static final int sound_seek_layout = 2131364347;
		public static final int spinner_item_checked_image = 2131364477;
		public static final int spinner_item_label = 2131364476;
		public static final int star = 2131364468;
		public static final int starInfo_fragment = 2131363649;
		public static final int star_amount_text = 2131364412;
		public static final int star_card_btn = 2131364584;
		public static final int star_card_info = 2131364582;
		public static final int star_card_lauout = 2131364122;
		public static final int star_card_title = 2131364581;
		public static final int star_card_toright_icon = 2131364583;
		public static final int star_card_view = 2131364580;
		public static final int star_coin_text = 2131363286;
		public static final int star_content = 2131363400;
		public static final int star_icon = 2131363974;
		public static final int star_image = 2131364001;
		public static final int star_info = 2131363638;
		public static final int star_info_layout = 2131364511;
		public static final int star_info_view = 2131364288;
		public static final int star_interview_tab = 2131364524;
		public static final int star_interview_tab_layout = 2131364538;
		public static final int star_itv_begin_time = 2131364484;
		public static final int star_itv_book_image = 2131364486;
		public static final int star_itv_book_layout = 2131364485;
		public static final int star_itv_book_txt = 2131364487;
		public static final int star_itv_image = 2131364495;
		public static final int star_itv_name = 2131364483;
		public static final int star_itv_room_name = 2131364482;
		public static final int star_itv_room_name_item = 2131364496;
		public static final int star_itv_star_name_item = 2131364497;
		public static final int star_itv_time_item = 2131364498;
		public static final int star_layout = 2131363999;
		public static final int star_level_img = 2131364575;
		public static final int star_level_progress = 2131363457;
		public static final int star_name = 2131363399;
		public static final int star_name_text = 2131364512;
		public static final int star_time = 2131364528;
		public static final int star_title = 2131364527;
		public static final int star_value = 2131363401;
		public static final int starinterview_view = 2131363382;
		public static final int starlevel_imageview = 2131363997;
		public static final int starname_text = 2131363998;
		public static final int stop_rec_outer = 2131364011;
		public static final int stroke = 2131362051;
		public static final int super_fans_layout = 2131364525;
		public static final int superstar_award = 2131364614;
		public static final int superstar_gift_name = 2131364618;
		public static final int superstar_gift_name_tx = 2131364617;
		public static final int superstar_gift_view = 2131364615;
		public static final int superstar_icon = 2131364612;
		public static final int superstar_name = 2131364613;
		public static final int superstar_view = 2131364611;
		public static final int supperstar_gift_img = 2131364616;
		public static final int swipe = 2131364543;
		public static final int switch_btn = 2131363949;
		public static final int switch_icon = 2131364209;
		public static final int sys_msg = 2131363715;
		public static final int system_message = 2131363506;
		public static final int system_message_img = 2131363508;
		public static final int ta_fans_count = 2131363476;
		public static final int ta_info_layout = 2131363472;
		public static final int ta_room = 2131363509;
		/**
		 * The list ends here. Any id that callers reference by name must appear as a field in this
		 * class, or the calling code will not compile.
		 */
		public static final int ta_user_logo = 2131363473;
	}
}
