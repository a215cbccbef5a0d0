package com.zaltatro.common;

/**
 * Holds resource identifiers as public static final int constants. Java inlines such constants
 * into every class that reads them when that class is compiled, so changing a value here has no
 * effect on already compiled callers until they are rebuilt. Each value must equal the identifier
 * the packaged resource table assigns to the same name. A mismatch does not fail at compile time;
 * it shows up at run time as a lookup of the wrong resource or of none.
 */
public final class ResourceIds {
	/**
	 * View identifiers, kept as a nested class so callers write ResourceIds.Id.name. Fields are
	 * ordered by name, not by value, so the numbers here jump around. Sorting or regrouping the
	 * lines is harmless, because each field is matched by its value and order carries no meaning.
	 */
	public static final class Id {
		public static final int ktv_game_name = 2131694840;
		public static final int ktv_game_un_read = 2131694843;
		/**
		 * This field and the next hold adjacent values, one apart. Both must be kept in step with
		 * the resource table on their own, since neither value is derived from the other.
		 */
		public static final int ktv_grid_item_pos = 2131689598;
		public static final int ktv_grid_item_realPos = 2131689599;
		public static final int ktv_guide_view = 2131694397;
		public static final int ktv_invite_host_mark = 2131694312;
		public static final int ktv_loading_view = 2131690387;
		public static final int ktv_main_friend_icon = 2131694829;
		public static final int ktv_main_friend_layout = 2131694828;
		public static final int ktv_main_friend_name = 2131694830;
		public static final int ktv_main_header_follow_container = 2131694856;
		public static final int ktv_main_header_judge_container = 2131694853;
		public static final int ktv_main_header_ksong_container = 2131694855;
		public static final int ktv_main_header_match_container = 2131694851;
		public static final int ktv_main_header_mine_container = 2131694857;
		public static final int ktv_main_header_mine_new_icon = 2131694858;
		public static final int ktv_main_layout = 2131694816;
		public static final int ktv_main_lbs_opus_layout = 2131694847;
		public static final int ktv_main_locate_name = 2131694827;
		public static final int ktv_main_match_opus_layout = 2131694846;
		public static final int ktv_main_my_icon = 2131694835;
		public static final int ktv_main_my_layout = 2131694834;
		public static final int ktv_main_my_name = 2131694836;
		public static final int ktv_main_nearby_icon = 2131694821;
		public static final int ktv_main_nearby_layout = 2131694820;
		public static final int ktv_main_nearby_name = 2131694822;
		public static final int ktv_main_opus_icon = 2131694865;
		public static final int ktv_main_opus_listView = 2131694867;
		public static final int ktv_main_opus_title = 2131694849;
		public static final int ktv_main_page_hot_icon = 2131694852;
		public static final int ktv_main_page_new_play_icon = 2131694854;
		public static final int ktv_main_rank_headimg = 2131694868;
		public static final int ktv_main_rank_honor_img = 2131694869;
		public static final int ktv_main_rank_icon = 2131694825;
		public static final int ktv_main_rank_layout = 2131694824;
		public static final int ktv_main_rank_name = 2131694826;
		public static final int ktv_main_rank_nickname = 2131694870;
		public static final int ktv_main_rank_opus_layout = 2131694848;
		public static final int ktv_main_recommend_opus_list = 2131694817;
		public static final int ktv_main_right_text = 2131694866;
		public static final int ktv_mainpage_lv = 2131694845;
		public static final int ktv_marketing_arrow = 2131694878;
		public static final int ktv_marketing_hint = 2131694880;
		public static final int ktv_marketing_icon = 2131694876;
		public static final int ktv_marketing_layout = 2131694875;
		public static final int ktv_marketing_name = 2131694877;
		public static final int ktv_marketing_un_read = 2131694879;
		public static final int ktv_match_opus_ablum_image = 2131694860;
		public static final int ktv_match_opus_flag = 2131694862;
		public static final int ktv_match_opus_item = 2131694859;
		public static final int ktv_match_opus_name = 2131694863;
		public static final int ktv_match_push_song_ablum_image_bg = 2131694861;
		public static final int ktv_mysong_count = 2131694837;
		public static final int ktv_navigation_fragment_fly = 2131694815;
		public static final int ktv_nearbypeople_count = 2131694823;
		public static final int ktv_nickname = 2131694319;
		public static final int ktv_opus_player_name = 2131694313;
		public static final int ktv_opus_song_name = 2131694089;
		public static final int ktv_popular_theme_date = 2131695505;
		public static final int ktv_popular_theme_image = 2131695502;
		public static final int ktv_popular_theme_text_layout = 2131695503;
		public static final int ktv_popular_theme_title = 2131695504;
		public static final int ktv_progress_bar = 2131689603;
		public static final int ktv_rec_opus_ablum_image = 2131694871;
		public static final int ktv_rec_opus_flag = 2131694872;
		public static final int ktv_rec_opus_listen_num = 2131694874;
		public static final int ktv_rec_opus_name = 2131694873;
		public static final int ktv_scrollView = 2131694818;
		public static final int ktv_song_banner = 2131696098;
		public static final int ktv_support_rate = 2131694864;
		/**
		 * Short generic names such as left, right, top, none and normal sit in the same class as
		 * the screen-specific names. Any new field must use a name not already declared in Id,
		 * because two fields with the same name in one class do not compile.
		 */
		public static final int left = 2131689802;
		public static final int leftRight = 2131689837;
		public static final int left_icon = 2131698095;
		public static final int line1 = 2131690894;
		public static final int listview = 2131692184;
		public static final int livehall_item_city = 2131691475;
		public static final int livehall_item_image = 2131691471;
		public static final int livehall_item_image_layout = 2131691470;
		public static final int livehall_item_layout = 2131691469;
		public static final int livehall_item_nickname = 2131691478;
		public static final int livehall_item_online_num = 2131691476;
		public static final int livehall_item_song = 2131691474;
		public static final int livehall_item_tv = 2131691472;
		public static final int ll_bind_mobile_intro = 2131693954;
		public static final int ll_content1 = 2131691434;
		public static final int ll_content2 = 2131691435;
		public static final int ll_origin_account_info_container = 2131693381;
		public static final int ll_pop_dialog = 2131690167;
		public static final int ll_set_mobile = 2131693955;
		public static final int ll_tips = 2131693946;
		public static final int loading_bar = 2131689952;
		public static final int loading_layout = 2131690000;
		public static final int loading_text = 2131690427;
		/**
		 * The field name is used exactly as written. Renaming it would break every caller that
		 * refers to it, while the value alone decides which resource is meant.
		 */
		public static final int loaidng_progress = 2131690426;
		/**
		 * local and locale are different fields with different values. Check the exact spelling
		 * when wiring a view to one of them, since a one-letter slip still compiles and silently
		 * selects the other value.
		 */
		public static final int local = 2131689833;
		public static final int locale = 2131689899;
		public static final int login_bt = 2131691405;
		public static final int login_container = 2131696752;
		public static final int login_user_listview = 2131692788;
		public static final int login_userlist_layout = 2131696754;
		public static final int login_view = 2131696751;
		public static final int love_btn_login = 2131696756;
		public static final int love_btn_register = 2131696757;
		public static final int love_password_edit = 2131696755;
		public static final int love_username_edit = 2131696753;
		public static final int low = 2131689891;
		public static final int ltr = 2131689900;
		public static final int ly_header = 2131691499;
		public static final int lyricView = 2131696791;
		public static final int lyricView_layout = 2131696785;
		public static final int main_frag_dex_bg = 2131690365;
		public static final int main_frag_dex_container = 2131690363;
		public static final int main_frag_dex_fail = 2131690367;
		public static final int main_frag_dex_loading = 2131690366;
		public static final int main_frag_dex_mv_stub = 2131690364;
		public static final int manualOnly = 2131689847;
		public static final int margin = 2131689839;
		public static final int menu_change_bg = 2131691492;
		public static final int menu_frag_dex_fail = 2131690375;
		public static final int menu_frag_dex_loading = 2131690374;
		public static final int menu_gridview = 2131691504;
		public static final int menu_item_text = 2131689964;
		public static final int menu_sort_type_hot = 2131689625;
		public static final int menu_sort_type_rec = 2131689626;
		public static final int message = 2131690020;
		public static final int mini_lyric_notifacation_message = 2131696778;
		public static final int mini_lyric_notifacation_title = 2131696777;
		public static final int minilycic_close = 2131696790;
		public static final int minilycic_lock = 2131696780;
		public static final int minilycic_open_mian_activity_btn = 2131696788;
		public static final int minilycic_text_size_largen = 2131696796;
		public static final int minilycic_text_size_lessening = 2131696797;
		public static final int minilycic_text_size_setting_layout = 2131696795;
		public static final int minilycic_title = 2131696787;
		public static final int minilycic_vertical_split_view = 2131696789;
		public static final int minilyric_click_content = 2131696786;
		public static final int minilyric_control = 2131696779;
		public static final int minilyric_control_next_btn = 2131696783;
		public static final int minilyric_control_panel = 2131696793;
		public static final int minilyric_control_panel_split = 2131696792;
		public static final int minilyric_control_prev_btn = 2131696781;
		public static final int minilyric_control_toggle_btn = 2131696782;
		public static final int minilyric_size_and_color_panel = 2131696794;
		public static final int minilyric_text_color_setting_color1_img = 2131696798;
		public static final int minilyric_text_color_setting_color2_img = 2131696799;
		public static final int minilyric_text_color_setting_color3_img = 2131696800;
		public static final int minilyric_text_color_setting_color4_img = 2131696801;
		public static final int minilyric_text_color_setting_color5_img = 2131696802;
		public static final int minilyric_text_size_color_setting_toggle = 2131696784;
		public static final int modify_password_send_code = 2131693930;
		public static final int monospace = 2131689882;
		public static final int more_tag_icon = 2131689627;
		public static final int multipleChoice = 2131689877;
		public static final int multipleChoiceModal = 2131689878;
		public static final int nav_container = 2131691955;
		public static final int navigation_bottom_bar_layout = 2131691493;
		public static final int navigation_exit_btn = 2131691495;
		public static final int navigation_home_text = 2131691494;
		public static final int navigation_login_layout = 2131691489;
		public static final int navigation_login_text = 2131691490;
		public static final int navigation_more_entry_item = 2131691505;
		public static final int navigation_netmusic_finder_textview = 2131690370;
		public static final int navigation_nickname_text = 2131691502;
		public static final int navigation_remainder_text = 2131691503;
		public static final int navigation_top_bar_layout = 2131691487;
		public static final int navigation_user_image = 2131691500;
		public static final int navigation_user_info_details_layout = 2131691498;
		public static final int navigation_user_info_layout = 2131691496;
		/**
		 * negativeBtn and negativeButton, like positiveBtn and positiveButton, carry distinct
		 * values. They are separate identifiers, so one cannot stand in for the other in a lookup.
		 */
		public static final int negativeBtn = 2131690164;
		public static final int negativeButton = 2131694182;
		public static final int net = 2131689834;
		public static final int never = 2131689894;
		public static final int new_song_nav_layout = 2131692166;
		public static final int no = 2131689909;
		public static final int none = 2131689822;
		public static final int normal = 2131689876;
		public static final int normal_notication_icon = 2131690539;
		public static final int normal_notication_text = 2131690542;
		public static final int normal_notication_time = 2131690541;
		public static final int normal_notication_title = 2131690540;
		public static final int odd = 2131689836;
		public static final int offline_text = 2131690733;
		public static final int optionArea = 2131690162;
		public static final int optionHint = 2131690774;
		public static final int optionhint_line = 2131690775;
		public static final int outsideInset = 2131689887;
		public static final int outsideOverlay = 2131689888;
		public static final int password_next = 2131693953;
		public static final int playing_bar_clickable_layout = 2131689630;
		public static final int playing_bar_list_footer = 2131691506;
		public static final int playmode_repeat_all = 2131689634;
		public static final int playmode_repeat_random = 2131689635;
		public static final int playmode_repeat_single = 2131689636;
		public static final int playmode_sequence = 2131689637;
		public static final int pop_menu_local_audio_sorted_by_song_name = 2131689675;
		public static final int pop_menu_local_audio_sorted_by_time = 2131689676;
		public static final int pop_menu_local_audio_upgrade = 2131689677;
		public static final int pop_menu_match_songs = 2131689681;
		public static final int pop_menu_scan_songs = 2131689683;
		public static final int pop_menu_sorted_by_classification_add_time = 2131689686;
		public static final int pop_menu_sorted_by_classification_song_name = 2131689687;
		public static final int pop_menu_sorted_by_file_format = 2131689688;
		public static final int pop_menu_sorted_by_folder = 2131689689;
		public static final int pop_menu_sorted_by_singer = 2131689690;
		public static final int pop_menu_sorted_by_song_name = 2131689691;
		public static final int pop_menu_userinfo_filtrate_all = 2131689697;
		public static final int pop_menu_userinfo_filtrate_chang = 2131689698;
		public static final int pop_menu_userinfo_filtrate_fx_artist = 2131689699;
		public static final int pop_menu_userinfo_filtrate_game = 2131689700;
		public static final int pop_menu_userinfo_filtrate_kau = 2131689701;
		public static final int pop_menu_userinfo_filtrate_ku = 2131689702;
		public static final int pop_menu_userinfo_filtrate_search = 2131689703;
		public static final int pop_menu_userinfo_filtrate_singer = 2131689704;
		public static final int pop_menu_userinfo_filtrate_user = 2131689705;
		public static final int position_bar = 2131690889;
		public static final int positiveBtn = 2131690171;
		public static final int positiveButton = 2131694183;
		public static final int progress_footer = 2131690516;
		public static final int progress_info = 2131689958;
		public static final int progressbar = 2131695508;
		public static final int pullFromEnd = 2131689849;
		public static final int pullFromStart = 2131689850;
		public static final int pull_to_refresh_image = 2131690549;
		public static final int pull_to_refresh_progress = 2131690550;
		public static final int pull_to_refresh_sub_text = 2131690554;
		public static final int pull_to_refresh_text = 2131690553;
		public static final int qq_login_container = 2131690396;
		public static final int refresh_bar = 2131689954;
		public static final int refresh_bar_image = 2131691691;
		public static final int refresh_bar_text = 2131691692;
		public static final int refresh_layout = 2131691463;
		public static final int reg_code_layout = 2131693120;
		public static final int reg_mobile_edittext_container = 2131693386;
		public static final int reg_next = 2131691713;
		public static final int reg_verdify_mobile_tv = 2131693119;
		public static final int relative_layout_comm_main_top_head = 2131690345;
		public static final int retry_btn = 2131690463;
		public static final int right = 2131689803;
		public static final int right_icon = 2131698096;
		public static final int rl_child = 2131691440;
		public static final int rl_img = 2131691436;
		public static final int rl_inner = 2131690551;
		public static final int rl_singer = 2131691442;
		public static final int root_view = 2131689998;
		public static final int rotate = 2131689853;
		public static final int rtl = 2131689901;
		public static final int sans = 2131689883;
		public static final int scanning_img = 2131690517;
		public static final int scrolling = 2131689912;
		public static final int select_all = 2131693491;
		public static final int select_song_number = 2131693492;
		public static final int sending_toast_id = 2131690320;
		public static final int serif = 2131689884;
		public static final int set_password_edittext_container = 2131693949;
		public static final int sex_img = 2131694314;
		public static final int share_bottom_id = 2131690322;
		public static final int share_bottom_line_id = 2131690321;
		public static final int share_grid_id = 2131690435;
		public static final int share_img_button = 2131690422;
		public static final int share_img_id = 2131690319;
		public static final int share_layout = 2131690434;
		public static final int share_text = 2131690423;
		public static final int share_text_content = 2131690318;
		public static final int share_text_number = 2131690323;
		public static final int share_title_bar_container = 2131690314;
		public static final int share_title_bar_id = 2131690315;
		public static final int short_msg_btn_login = 2131697977;
		public static final int short_msg_login_code_edittext = 2131697975;
		public static final int short_msg_login_send_code = 2131697976;
		public static final int short_msg_phone_num_edit = 2131697974;
		public static final int show_tips = 2131690461;
		public static final int simple_fragment = 2131690449;
		public static final int sina_login_container = 2131690393;
		public static final int singleChoice = 2131689879;
		public static final int skin_chanage = 2131698094;
		public static final int skin_download_progress_bar = 2131693564;
		public static final int skin_state_button = 2131693565;
		public static final int social_account_container = 2131690389;
		public static final int software = 2131689897;
		public static final int song_size = 2131690896;
		public static final int stroke = 2131689805;
		public static final int swipe = 2131698179;
		public static final int swipe_viewpage = 2131690329;
		public static final int system_message_img = 2131691501;
		public static final int tab_content = 2131690567;
		public static final int tab_indicator = 2131689947;
		public static final int tab_title = 2131690562;
		public static final int tab_title_bg = 2131693644;
		public static final int tab_title_skin_count = 2131690564;
		public static final int tab_title_skin_red = 2131690563;
		public static final int tab_view = 2131690328;
		/**
		 * Names that differ only by a suffix, such as text and text01 or textView1 to textView3,
		 * each hold their own value. Code has to pick the one matching the view it looks up.
		 */
		public static final int text = 2131690706;
		public static final int text01 = 2131692790;
		public static final int textEnd = 2131689905;
		public static final int textStart = 2131689906;
		public static final int textView1 = 2131689983;
		public static final int textView2 = 2131689984;
		public static final int textView3 = 2131693297;
		public static final int textViewMessage = 2131690324;
		public static final int third_login_left_line = 2131690390;
		public static final int third_login_right_line = 2131690392;
		public static final int third_login_title = 2131690391;
		public static final int ting_msg_ic = 2131690356;
		public static final int title = 2131690128;
		public static final int titleArea = 2131690159;
		public static final int titleAreaDivider = 2131690160;
		public static final int title_bar = 2131689993;
		public static final int title_layout = 2131690439;
		public static final int title_view = 2131698093;
		public static final int toast_image = 2131690649;
		public static final int toast_layout = 2131690647;
		public static final int toast_ly = 2131691838;
		public static final int toast_text = 2131690650;
		public static final int toast_tv = 2131691840;
		public static final int toast_tv2 = 2131691841;
		public static final int top = 2131689804;
		public static final int top_chang_layout = 2131690359;
		public static final int top_kan_layout = 2131690357;
		public static final int top_ting_layout = 2131690355;
		public static final int tvLoad = 2131694193;
		public static final int tv_main_tip = 2131693947;
		public static final int tv_mobile = 2131693370;
		public static final int tv_origin_user_id = 2131693382;
		public static final int tv_origin_user_name = 2131693383;
		public static final int tv_person = 2131691441;
		public static final int tv_play = 2131691444;
		public static final int tv_rebind_mobile_msg = 2131693380;
		public static final int tv_singer = 2131691443;
		public static final int tv_third_tips = 2131693948;
		public static final int tx_bar_checkbox = 2131690500;
		public static final int userinfo_current_pwd_edit = 2131693928;
		public static final int userinfo_current_pwd_edit_container = 2131693927;
		public static final int userinfo_guest_header_normal_layout = 2131690376;
		public static final int userinfo_guest_header_singer_layout = 2131690380;
		public static final int userinfo_new_pwd_edit = 2131693931;
		public static final int usering_modify_pwd_btn = 2131693934;
		public static final int vertical = 2131689826;
		public static final int verticalDivider = 2131690170;
		public static final int vertical_div = 2131691409;
		public static final int vertical_div2 = 2131691512;
		public static final int viewEnd = 2131689907;
		public static final int viewStart = 2131689908;
		public static final int visible = 2131689856;
		public static final int web_view = 2131690607;
		public static final int wx_login_container = 2131690399;
		public static final int yes = 2131689910;
	}

	/**
	 * Drawable identifiers live in a separate nested class from Id. The two classes share no field
	 * names, so a name here never clashes with one in Id. These values ascend with the field
	 * order, but the gaps between them mean no value can be worked out from its neighbours. Each
	 * entry has to be taken from the resource table directly.
	 */
	public static final class Drawable2 {
		/**
		 * Several drawables come in pairs where the second name ends in _1. Each member of a pair
		 * has its own value, so swapping one for the other changes which image is loaded.
		 */
		public static final int audio_list_item_leftmenu_pos = 2130837543;
		public static final int audio_list_item_leftmenu_pos_1 = 2130837544;
		public static final int audio_list_item_menu_bg = 2130837545;
		public static final int audio_list_item_menu_bg_1 = 2130837546;
		public static final int audio_list_item_rightmenu_accom_default = 2130837548;
		public static final int audio_list_item_rightmenu_addto = 2130837549;
		public static final int audio_list_item_rightmenu_addto_default = 2130837550;
		public static final int audio_list_item_rightmenu_bg = 2130837551;
		public static final int audio_list_item_rightmenu_bg_1 = 2130837552;
		public static final int audio_list_item_rightmenu_defalut_similar = 2130837553;
		public static final int audio_list_item_rightmenu_delete = 2130837554;
		public static final int audio_list_item_rightmenu_delete_default = 2130837555;
		public static final int audio_list_item_rightmenu_down = 2130837556;
		public static final int audio_list_item_rightmenu_down_default = 2130837557;
		public static final int audio_list_item_rightmenu_down_fee = 2130837558;
		/**
		 * The value jumps by more than one from the field before. New entries must not be placed
		 * by guessing a number in such a gap; they must use the identifier the resource table
		 * actually assigns.
		 */
		public static final int audio_list_item_rightmenu_identify_default = 2130837562;
		public static final int audio_list_item_rightmenu_info = 2130837563;
		public static final int audio_list_item_rightmenu_info_default = 2130837564;
		public static final int audio_list_item_rightmenu_mv_default = 2130837566;
		public static final int audio_list_item_rightmenu_play = 2130837567;
		public static final int audio_list_item_rightmenu_play_default = 2130837568;
		public static final int audio_list_item_rightmenu_playlater = 2130837569;
		public static final int audio_list_item_rightmenu_playlater_default = 2130837570;
		public static final int audio_list_item_rightmenu_rename = 2130837571;
		public static final int audio_list_item_rightmenu_rename_default = 2130837572;
		public static final int audio_list_item_rightmenu_sendto = 2130837573;
		public static final int audio_list_item_rightmenu_sendto_default = 2130837574;
		public static final int audio_list_item_rightmenu_setring = 2130837575;
		public static final int audio_list_item_rightmenu_settop_default = 2130837578;
		public static final int audio_list_item_rightmenu_share = 2130837579;
		public static final int audio_list_item_rightmenu_share_default = 2130837580;
		public static final int audio_list_item_rightmenu_transfer_default = 2130837582;
		public static final int audio_local_list_item_rightmenu_down_default = 2130837584;
		public static final int audio_local_list_item_rightmenu_similarsong = 2130837585;
		public static final int base_pop_dialog_backgroung = 2130837608;
		public static final int bg_common_title_bar = 2130837613;
		public static final int bg_common_title_bar_btn = 2130837614;
		public static final int bg_player = 2130837632;
		public static final int bg_player_queue_back = 2130837636;
		public static final int bg_title_menu = 2130837640;
		public static final int bg_title_menu_shadow = 2130837641;
		public static final int bg_viewgroup_button = 2130837642;
		public static final int bg_while_alpha = 2130837645;
		public static final int bottom_dialog_checked = 2130837651;
		public static final int bottom_round_default = 2130837652;
		public static final int bottom_round_pressed = 2130837653;
		public static final int btn_add_default_1 = 2130837656;
		public static final int btn_back_up_default = 2130837657;
		public static final int btn_back_up_default_1 = 2130837658;
		public static final int btn_check = 2130837659;
		public static final int btn_check_off_default = 2130837663;
		public static final int btn_check_off_pressed = 2130837664;
		public static final int btn_check_on_default = 2130837665;
		public static final int btn_check_on_pressed = 2130837666;
		public static final int btn_clear_text_button_default = 2130837667;
		public static final int btn_clear_text_button_pressed = 2130837668;
		public static final int btn_default = 2130837672;
		public static final int btn_default_bg = 2130837673;
		public static final int btn_delete_default_1 = 2130837676;
		public static final int btn_down_loading = 2130837683;
		public static final int btn_down_loading_1 = 2130837684;
		public static final int btn_down_stop = 2130837685;
		public static final int btn_down_stop_1 = 2130837686;
		public static final int btn_down_waitting = 2130837687;
		public static final int btn_down_waitting_1 = 2130837688;
		public static final int btn_download_default_1 = 2130837689;
		public static final int btn_favorite_default_1 = 2130837693;
		public static final int btn_is_playing_channel = 2130837695;
		public static final int btn_is_playing_channel_1 = 2130837696;
		public static final int btn_login_tencent = 2130837697;
		public static final int btn_login_tencent_seleted = 2130837698;
		public static final int btn_onekeyincrease_volumn_checked = 2130837707;
		public static final int btn_onekeyincrease_volumn_disabled = 2130837708;
		public static final int btn_onekeyincrease_volumn_uncheck = 2130837709;
		public static final int btn_share_default_1 = 2130837715;
		public static final int btn_skin_down_progress_bg = 2130837718;
		public static final int btn_titile_back_first_default_theme_1 = 2130837721;
		public static final int btn_titile_back_first_pressed_theme_1 = 2130837722;
		public static final int btn_title_default = 2130837728;
	}

}
