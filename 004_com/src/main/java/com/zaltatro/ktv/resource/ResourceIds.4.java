package com.zaltatro.ktv.resource;

/**
 * Holds hard-coded copies of resource ids so code can refer to resources by these constants. Each
 * value must equal the id the resource build assigns, so any change to the app's resources can
 * require these numbers to be updated by hand.
 */
public final class ResourceIds {

	/**
	 * Ids for raw resources. All of them share the high bytes 0x7f07 and differ only in the low 16
	 * bits. Gaps such as 0x0001 to 0x0003 are allowed, since only the listed entries are used.
	 */
	public static final class RawIds {

		/**
		 * The constants are compile-time finals, so their values are inlined into any class that
		 * reads them. Changing a value here only takes effect once those callers are recompiled.
		 */
		public static final int ack_default = 0x7f070001;

		public static final int channel = 0x7f070003;

		public static final int cities = 0x7f070007;

		public static final int config = 0x7f070009;

		public static final int cscc_config = 0x7f07000a;

		public static final int ktv_cites = 0x7f07000b;

		public static final int oem = 0x7f07000f;

		public static final int platform = 0x7f070010;

		public static final int styles = 0x7f070016;
	}

	/**
	 * Ids for layout resources, all in the 0x7f03 range. The low 16 bits run from 0x0002 to 0x0491
	 * in ascending order down this class, which makes a mistyped value easy to spot against its
	 * neighbours.
	 */
	public static final class LayoutIds {
		/**
		 * Keep every value unique within the class. Two names with the same id would inflate the
		 * same layout.
		 */
		public static final int action_dividing_item = 0x7f030002;

		public static final int action_item = 0x7f030003;

		public static final int comm_dialog_layout = 0x7f030035;

		public static final int comm_dialog_share_activity = 0x7f030036;

		public static final int comm_framework_dex_fail = 0x7f030037;

		public static final int comm_framework_leftmenu = 0x7f030038;

		public static final int comm_framework_maincontainer = 0x7f030039;

		public static final int comm_framework_mainfrag_dex = 0x7f03003a;

		public static final int comm_framework_mainfrag_mv = 0x7f03003b;

		public static final int comm_framework_menufrag_dex = 0x7f03003c;

		public static final int comm_framework_playercontainer = 0x7f03003d;

		public static final int comm_framework_rightmenu = 0x7f03003e;

		public static final int comm_framework_viewpager = 0x7f03003f;

		public static final int comm_layout_loading = 0x7f030040;

		public static final int comm_share_activity = 0x7f030041;

		public static final int comm_share_item_layout = 0x7f030042;

		public static final int comm_share_layout = 0x7f030043;

		public static final int comm_statusbar_layout = 0x7f030044;

		public static final int comm_test_callback_activity = 0x7f030045;

		public static final int comm_test_preferences_activity = 0x7f030046;

		public static final int comm_widget_dialog = 0x7f030047;

		public static final int comm_wx_entry_layout = 0x7f030048;

		public static final int common_dialog_bottom_bar = 0x7f03004c;

		public static final int common_dialog_layout = 0x7f03004d;

		public static final int common_dialog_tip_bar = 0x7f030050;

		public static final int common_dialog_title_bar = 0x7f030051;

		public static final int common_listview = 0x7f030062;

		public static final int common_listview2 = 0x7f030063;

		public static final int common_modify_dialog_title_bar = 0x7f030066;

		public static final int common_title_bar = 0x7f03006d;

		public static final int common_wx_pay_layout = 0x7f030072;

		public static final int custom_toast_layout = 0x7f03007a;

		public static final int dialog_delete_activity = 0x7f030088;

		public static final int dialog_flow_tips_layout = 0x7f03008d;

		public static final int dialog_offline_setting_activity = 0x7f030097;

		public static final int editmode_audio_list_item = 0x7f0300c6;

		public static final int editmode_list_header_bar = 0x7f0300c8;

		public static final int fx_custom_dialog_layout = 0x7f030125;

		public static final int fx_custom_dialog_text_content = 0x7f030126;

		public static final int fx_main_anchor_item_common = 0x7f0301aa;

		public static final int fx_main_anchor_item_common1 = 0x7f0301ab;

		public static final int fx_main_anchor_item_common_focus = 0x7f0301ac;

		public static final int fx_main_bottom_layout = 0x7f0301ad;

		public static final int fx_main_foot_layout = 0x7f0301ae;

		public static final int fx_main_fragment = 0x7f0301af;

		public static final int fx_main_list_content = 0x7f0301b0;

		public static final int fx_main_list_title = 0x7f0301b1;

		public static final int fx_main_top_layout = 0x7f0301b2;

		public static final int fx_navigation_divider_horizontal = 0x7f0301e8;

		public static final int fx_navigation_fragment = 0x7f0301e9;

		public static final int fx_navigation_menu_item = 0x7f0301ea;

		public static final int fx_pull_to_refresh_header_horizontal = 0x7f0301f7;

		public static final int fx_pull_to_refresh_header_vertical = 0x7f0301f8;

		public static final int fx_union_network_dialog_content = 0x7f030224;

		public static final int kg_account_activity_layout = 0x7f0302e4;

		public static final int kg_bind_mobile_change_fragment = 0x7f0302e8;

		public static final int kg_eq_custom_action_bar = 0x7f03031e;

		public static final int kg_input_edittext = 0x7f030336;

		public static final int kg_input_edittext_error = 0x7f030337;

		public static final int kg_login_title_bar = 0x7f030347;

		public static final int kg_login_toast = 0x7f030348;

		public static final int kg_login_userlist_layout = 0x7f030349;

		public static final int kg_login_userlist_layout_item = 0x7f03034a;

		public static final int kg_old_retrieve_password_fragment = 0x7f030381;

		public static final int kg_reg_activity_layout = 0x7f0303a5;

		public static final int kg_reg_mobile_code_fragment = 0x7f0303a6;

		public static final int kg_reg_mobile_complete_fragment = 0x7f0303a7;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int kg_reg_mobile_vedify_fragment = 0x7f0303a8;

		public static final int kg_reg_user_agreement = 0x7f0303a9;

		public static final int kg_reg_username_fragment = 0x7f0303aa;

		public static final int kg_retrieve_email_fragment = 0x7f0303ab;

		public static final int kg_retrieve_mobile_code_fragment = 0x7f0303ac;

		public static final int kg_retrieve_mobile_complete_fragment = 0x7f0303ad;

		public static final int kg_retrieve_mobile_vedify_fragment = 0x7f0303ae;

		public static final int kg_select_song_header = 0x7f0303b6;

		public static final int kg_title_tab_item = 0x7f0303cc;

		public static final int kg_update_phone_mail_layout = 0x7f0303d3;

		public static final int kg_user_avatar = 0x7f0303d5;

		public static final int kg_userinfo_bind_email_fragment = 0x7f0303dd;

		public static final int kg_userinfo_modify_password_fragment = 0x7f0303df;

		public static final int kg_username_recommend_list = 0x7f0303e2;

		public static final int kg_username_recommend_list_item = 0x7f0303e3;

		public static final int ktv_album_detail_fragment = 0x7f0303f7;

		public static final int ktv_album_empty_layout = 0x7f0303f8;

		public static final int ktv_album_fragment = 0x7f0303f9;

		public static final int ktv_album_item = 0x7f0303fa;

		public static final int ktv_chat_fragment = 0x7f0303fb;

		public static final int ktv_chat_fragment2 = 0x7f0303fc;

		public static final int ktv_chat_getinfo_left_item = 0x7f0303fd;

		public static final int ktv_chat_getinfo_right_item = 0x7f0303fe;

		public static final int ktv_chat_input_layout = 0x7f0303ff;

		public static final int ktv_chat_invite_detail_layout = 0x7f030400;

		public static final int ktv_chat_invite_item_layout = 0x7f030401;

		public static final int ktv_chat_more_popup_layout = 0x7f030402;

		public static final int ktv_chat_popup_layout = 0x7f030403;

		public static final int ktv_chat_send_contact_layout = 0x7f030404;

		public static final int ktv_chat_text_msg_left_item = 0x7f030405;

		public static final int ktv_chat_text_msg_right_item = 0x7f030406;

		public static final int ktv_chat_unsupport_msg_item = 0x7f030407;

		public static final int ktv_chat_view_keyboardbar = 0x7f030408;

		public static final int ktv_chat_view_other_functions_item = 0x7f030409;

		public static final int ktv_cities_list_item = 0x7f03040a;

		public static final int ktv_city_child_item = 0x7f03040b;

		public static final int ktv_city_group_item = 0x7f03040c;

		public static final int ktv_city_rank_wealth_stage_item = 0x7f03040d;

		public static final int ktv_city_rank_wealth_stage_item1 = 0x7f03040e;

		public static final int ktv_clip_text_view = 0x7f03040f;

		public static final int ktv_comment_input_layout = 0x7f030410;

		public static final int ktv_common_dialog_bottom_bar = 0x7f030411;

		public static final int ktv_common_dialog_title_bar = 0x7f030412;

		public static final int ktv_common_listview_divider = 0x7f030413;

		public static final int ktv_common_pinned_pulltorefresh_layout = 0x7f030414;

		public static final int ktv_common_pulltorefresh_layout = 0x7f030415;

		public static final int ktv_common_title = 0x7f030416;

		public static final int ktv_common_title_center_marquee = 0x7f030417;

		public static final int ktv_complete_information_activity = 0x7f030418;

		public static final int ktv_contact_input_layout = 0x7f030419;

		public static final int ktv_custom_dialog = 0x7f03041a;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_degug_fragment = 0x7f03041b;

		public static final int ktv_dialog_layout = 0x7f03041c;

		public static final int ktv_download_anim_view = 0x7f03041d;

		public static final int ktv_downloaded_song_item = 0x7f03041e;

		public static final int ktv_dynamic_float_layout = 0x7f03041f;

		public static final int ktv_edit_career_fragment = 0x7f030420;

		public static final int ktv_edit_career_item = 0x7f030421;

		public static final int ktv_edit_info_choice_item = 0x7f030422;

		public static final int ktv_edit_info_edit_fragment = 0x7f030423;

		public static final int ktv_edit_info_title_bar = 0x7f030424;

		public static final int ktv_edit_information_activity = 0x7f030425;

		public static final int ktv_edit_information_cropimage = 0x7f030426;

		public static final int ktv_edit_information_dialog_layout = 0x7f030427;

		public static final int ktv_edit_information_distance_display_dialog_layout = 0x7f030428;

		public static final int ktv_edit_information_head_dialog_layout = 0x7f030429;

		public static final int ktv_edit_information_horizontal_line_long = 0x7f03042a;

		public static final int ktv_edit_information_horizontal_line_short = 0x7f03042b;

		public static final int ktv_edit_information_interest_item = 0x7f03042c;

		public static final int ktv_edit_information_interest_layout = 0x7f03042d;

		public static final int ktv_edit_information_marital_status_dialog_layout = 0x7f03042e;

		public static final int ktv_edit_information_nickname_dialog_layout = 0x7f03042f;

		public static final int ktv_edit_information_sex_dialog_layout = 0x7f030430;

		public static final int ktv_emotion_page = 0x7f030431;

		public static final int ktv_empty_layout = 0x7f030432;

		public static final int ktv_empty_view_group = 0x7f030433;

		public static final int ktv_emptylayout_view_empty = 0x7f030434;

		public static final int ktv_emptylayout_view_empty_wrap = 0x7f030435;

		public static final int ktv_emptylayout_view_error = 0x7f030436;

		public static final int ktv_emptylayout_view_error_wrap = 0x7f030437;

		public static final int ktv_emptylayout_view_loading_match = 0x7f030438;

		public static final int ktv_emptylayout_view_loading_wrap = 0x7f030439;

		public static final int ktv_feedback_fragment = 0x7f03043a;

		public static final int ktv_find_fragment_layout = 0x7f03043b;

		public static final int ktv_find_friend_list = 0x7f03043c;

		public static final int ktv_find_friend_list_item_btn = 0x7f03043d;

		public static final int ktv_find_friend_list_item_focus = 0x7f03043e;

		public static final int ktv_find_friend_list_item_invite = 0x7f03043f;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_find_friend_list_pinned_herder = 0x7f030440;

		public static final int ktv_find_friend_star_square = 0x7f030441;

		public static final int ktv_find_friend_title = 0x7f030442;

		public static final int ktv_flow_tips_dialog = 0x7f030443;

		public static final int ktv_friend_dynamic_comment_item = 0x7f030444;

		public static final int ktv_friend_dynamic_item = 0x7f030445;

		public static final int ktv_friend_dynamic_layout = 0x7f030446;

		public static final int ktv_friend_dynamic_menu = 0x7f030447;

		public static final int ktv_friend_dynamic_praise_item = 0x7f030448;

		public static final int ktv_get_free_kmoney_way = 0x7f030449;

		public static final int ktv_gift_storage_grid_header = 0x7f03044a;

		public static final int ktv_gift_storage_grid_item_btn = 0x7f03044b;

		public static final int ktv_gift_storage_help_popup = 0x7f03044c;

		public static final int ktv_gift_storage_item_layout = 0x7f03044d;

		public static final int ktv_gift_storage_layout_fragment = 0x7f03044e;

		public static final int ktv_guide_content_view = 0x7f03044f;

		public static final int ktv_guide_fill_view = 0x7f030450;

		public static final int ktv_guide_main_find_friend = 0x7f030451;

		public static final int ktv_guide_main_record = 0x7f030452;

		public static final int ktv_guide_main_record_guide = 0x7f030453;

		public static final int ktv_guide_playopus_invite_song = 0x7f030454;

		public static final int ktv_guide_send_gift_guide = 0x7f030455;

		public static final int ktv_guide_zone_private_chat = 0x7f030456;

		public static final int ktv_heat_city_name = 0x7f030457;

		public static final int ktv_input_dialog_layout = 0x7f030458;

		public static final int ktv_interest_label_widget = 0x7f030459;

		public static final int ktv_invite_achievement_item_layout = 0x7f03045a;

		public static final int ktv_invite_achievement_layout = 0x7f03045b;

		public static final int ktv_invite_appeal_edit_fragment = 0x7f03045c;

		public static final int ktv_invite_appeal_finish_dialog = 0x7f03045d;

		public static final int ktv_invite_credit_layout = 0x7f03045e;

		public static final int ktv_invite_dialog_layout = 0x7f03045f;

		public static final int ktv_invite_friend_fragment = 0x7f030460;

		public static final int ktv_invite_friend_item = 0x7f030461;

		public static final int ktv_invite_friend_item_header = 0x7f030462;

		public static final int ktv_invite_guide_layout = 0x7f030463;

		public static final int ktv_invite_message_layout = 0x7f030464;

		public static final int ktv_invite_my_song_list_fragment = 0x7f030465;

		public static final int ktv_invite_opus_check_accept_success_layout = 0x7f030466;

		public static final int ktv_invite_opus_honor_rule_dialog = 0x7f030467;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_invite_random_song_select_song_tiem = 0x7f030468;

		public static final int ktv_invite_reject_or_accept_dialog_layout = 0x7f030469;

		public static final int ktv_invite_search_song_fragment = 0x7f03046a;

		public static final int ktv_invite_search_song_item = 0x7f03046b;

		public static final int ktv_invite_search_song_list_pinned_herder = 0x7f03046c;

		public static final int ktv_invite_select_gift_item = 0x7f03046d;

		public static final int ktv_invite_select_song_fragment = 0x7f03046e;

		public static final int ktv_invite_select_song_header1 = 0x7f03046f;

		public static final int ktv_invite_select_song_header2 = 0x7f030470;

		public static final int ktv_invite_select_song_header3 = 0x7f030471;

		public static final int ktv_invite_select_song_item_hot = 0x7f030472;

		public static final int ktv_invite_select_song_item_normal = 0x7f030473;

		public static final int ktv_invite_song_finish_fragment = 0x7f030474;

		public static final int ktv_invite_song_layout = 0x7f030475;

		public static final int ktv_invite_song_list_item_more = 0x7f030476;

		public static final int ktv_invite_song_prize_dialog_layout = 0x7f030477;

		public static final int ktv_invite_song_prize_open_gift_dialog_layout = 0x7f030478;

		public static final int ktv_invite_song_select_local_song_fragment = 0x7f030479;

		public static final int ktv_keyboard_emotion_page = 0x7f03047a;

		public static final int ktv_lbs_city_list_fragment = 0x7f03047b;

		public static final int ktv_lbs_city_list_head_layout = 0x7f03047c;

		public static final int ktv_lbs_city_rich_rank_item = 0x7f03047d;

		public static final int ktv_lbs_city_wealth_fragment = 0x7f03047e;

		public static final int ktv_lbs_city_wealth_stage_fragment = 0x7f03047f;

		public static final int ktv_lbs_fragment = 0x7f030480;

		public static final int ktv_lbs_heat_city_head_layout = 0x7f030481;

		public static final int ktv_lbs_heat_rule_dialog = 0x7f030482;

		public static final int ktv_lbs_notice_view = 0x7f030483;

		public static final int ktv_lbs_opus_invite_uploader_head = 0x7f030484;

		public static final int ktv_lbs_opus_item = 0x7f030485;

		public static final int ktv_lbs_opus_praise_item = 0x7f030486;

		public static final int ktv_lbs_same_city_fragment = 0x7f030487;

		public static final int ktv_lbs_same_city_opus_list_header = 0x7f030488;

		public static final int ktv_lbs_zone_view = 0x7f030489;

		public static final int ktv_liveroom_emotion_gridview = 0x7f03048a;

		public static final int ktv_liveroom_emotion_item = 0x7f03048b;

		public static final int ktv_local_song_fragment = 0x7f03048c;

		public static final int ktv_local_song_list_item = 0x7f03048d;

		public static final int ktv_login_guide_friend_dynamic_layout = 0x7f03048e;

		public static final int ktv_main_activity = 0x7f03048f;

		public static final int ktv_message_del_dialog = 0x7f030490;

		public static final int ktv_message_delete_dialog = 0x7f030491;

	}

	/**
	 * This class illustrate the int resources to String
	 */
	public static final class StringIds {
		/**
		 * All ids in this class share the high bytes 0x7f0b. Unlike the layout ids, they are not
		 * listed in numeric order; for example, morning is 0x0032 and night is 0x0035, yet both
		 * come after 0x003d. Look up an entry by name, not by its position.
		 */
		public static final int max_text_color = 0x7f0b0000;

		public static final int mid_text_color = 0x7f0b0001;

		public static final int min_text_color = 0x7f0b0002;

		/**
		 * The *_channel entries sit in the 0x0036 to 0x003d range even though they are spread
		 * through the class.
		 */
		public static final int miui_lockscreen_channel = 0x7f0b003d;

		public static final int morning = 0x7f0b0032;

		public static final int night = 0x7f0b0035;

		public static final int no_cmm_ringtone_channel = 0x7f0b003b;

		public static final int no_enough_space = 0x7f0b00b6;

		public static final int no_game_recommend_channel = 0x7f0b0038;

		public static final int no_network = 0x7f0b00e4;

		public static final int noon = 0x7f0b0033;

		public static final int not_shortcut_channel = 0x7f0b0039;

		public static final int ok = 0x7f0b00c9;

		public static final int p2p_page_channel = 0x7f0b003a;

		public static final int phone_number_is_exist_tips = 0x7f0b0075;

		/**
		 * The three from_bottom labels are not in step with their names. The release label is
		 * 0x02a7 and the refreshing label is 0x02a8, so check each value on its own rather than
		 * assuming a pattern.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0b02a6;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0b02a8;

		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0b02a7;

		/**
		 * The plain pull, up, release and refreshing labels use 0x02a9 to 0x02ac. As with the
		 * from_bottom labels, the order of the names does not match the order of the values.
		 */
		public static final int pull_to_refresh_pull_label = 0x7f0b02a9;

		public static final int pull_to_refresh_refreshing_label = 0x7f0b02ac;

		public static final int pull_to_refresh_release_label = 0x7f0b02ab;

		public static final int pull_to_refresh_up_label = 0x7f0b02aa;

		public static final int register_loading = 0x7f0b0058;

		public static final int save = 0x7f0b009b;

		public static final int scan_and_wifi_activity_mobile_transfer = 0x7f0b00ac;

		public static final int scan_and_wifi_activity_mobile_transfer_message = 0x7f0b00ad;

		public static final int scan_and_wifi_activity_pc_transfer = 0x7f0b00af;

		public static final int scan_and_wifi_activity_pc_transfer_message = 0x7f0b00b0;

		public static final int scan_and_wifi_activity_phone_transfer = 0x7f0b00a7;

		public static final int scan_and_wifi_activity_phone_transfer_message = 0x7f0b00a8;

		public static final int scan_and_wifi_activity_scan = 0x7f0b00ae;

		public static final int scan_and_wifi_activity_scan_transfer_message = 0x7f0b00b1;

		public static final int scan_and_wifi_activity_synchronizing = 0x7f0b00a9;

		public static final int scan_and_wifi_activity_web_transfer_message = 0x7f0b00b2;

		public static final int scan_and_wifi_activity_wifi_transfer = 0x7f0b00aa;

		public static final int scan_and_wifi_activity_wifi_transfer_message = 0x7f0b00ab;

		public static final int share_chooser_title = 0x7f0b0056;

		public static final int share_content = 0x7f0b004d;

		public static final int share_content_length_tip = 0x7f0b0053;

		public static final int share_dialog_title = 0x7f0b0057;

		public static final int share_failure = 0x7f0b0052;

		public static final int share_mv_link = 0x7f0b0050;

		public static final int share_progress_content = 0x7f0b0055;

		public static final int share_progress_title = 0x7f0b0054;

		public static final int share_success = 0x7f0b0051;

		public static final int share_weibo_link = 0x7f0b004f;

		public static final int share_weixin_link = 0x7f0b004e;

		/**
		 * The skin_* and st_* entries occupy the low range 0x0004 to 0x002f.
		 */
		public static final int skin_bg_color_changed_key = 0x7f0b0021;

		public static final int skin_bg_color_pressed_dark_key = 0x7f0b0022;

		public static final int skin_bg_color_pressed_light_key = 0x7f0b0023;

		public static final int skin_icon_color_changed_key = 0x7f0b0020;

		public static final int skin_image_name = 0x7f0b0004;

		public static final int skin_navi_alpha_backgroud = 0x7f0b0009;

		public static final int skin_online_bg_array_key = 0x7f0b002b;

		public static final int skin_online_bg_color_array_key = 0x7f0b002c;

		public static final int skin_online_bg_color_string_key = 0x7f0b002d;

		public static final int skin_src_image_name = 0x7f0b0006;

		public static final int skin_tab_radiobutton_name = 0x7f0b0005;

		public static final int skin_theme_image_name = 0x7f0b0007;

		public static final int skin_title_backgroud = 0x7f0b0008;

		public static final int skin_v6_downloaded_pics_dealt_key = 0x7f0b0026;

		public static final int skin_v7_change_skin_daily_key = 0x7f0b002e;

		public static final int skin_v7_downloaded_pics_dealt_key = 0x7f0b0027;

		public static final int skin_v7_opacity_setting_key = 0x7f0b002f;

		public static final int skin_view_bg_color_changed_key = 0x7f0b0024;

		public static final int skin_view_bg_img_changed_key = 0x7f0b0025;

		public static final int st_bg_id_index_key = 0x7f0b0015;

		public static final int st_color_changed_key = 0x7f0b000a;

		public static final int st_color_id_index_key = 0x7f0b000d;

		public static final int st_color_id_key = 0x7f0b000c;

		public static final int st_color_index_key = 0x7f0b001c;

		public static final int st_custom_bg_array_new_key = 0x7f0b0019;

		public static final int st_custom_bg_key = 0x7f0b0016;

		public static final int st_custom_color_array_key = 0x7f0b0012;

		public static final int st_custom_color_key = 0x7f0b000e;

		public static final int st_custom_high_light_color_key = 0x7f0b0010;

		public static final int st_custom_light_color_key = 0x7f0b000f;

		public static final int st_download_bg_key = 0x7f0b001b;

		public static final int st_skin_brightness_key = 0x7f0b0013;

		public static final int st_skin_changed_key = 0x7f0b0014;

		public static final int st_skin_high_light_color_key = 0x7f0b001f;

		public static final int st_skin_light_color_key = 0x7f0b001e;

		public static final int st_state_color_id_key = 0x7f0b000b;

		public static final int st_str_color_key = 0x7f0b001d;

		public static final int st_use_custom_bg_key = 0x7f0b0017;

		public static final int st_use_custom_color_key = 0x7f0b0011;

		public static final int st_use_default_bg_key = 0x7f0b0018;

		public static final int st_use_download_bg_key = 0x7f0b001a;

		/**
		 * Here switch_off is 0x0482 and switch_on is 0x0481, so the value with the lower number
		 * belongs to the name listed second.
		 */
		public static final int switch_off = 0x7f0b0482;

		public static final int switch_on = 0x7f0b0481;

		public static final int theme_text_color = 0x7f0b0003;

		public static final int unicom_auth_des = 0x7f0b009a;

		public static final int user_register = 0x7f0b0044;

		public static final int vip_360handler_channel = 0x7f0b0036;

		/**
		 * The entries from here on are grouped apart from the earlier ones and break their
		 * alphabetical order. Add new names wherever is convenient, but keep the values unique.
		 */
		public static final int main_scene = 0x7f0b00ba;

		public static final int navigation_search_hint = 0x7f0b002a;

		public static final int navigation_app_recomend = 0x7f0b00cd;

		public static final int navigation_back_to_index = 0x7f0b00dc;

		public static final int navigation_exit = 0x7f0b00dd;

		public static final int navigation_game = 0x7f0b00cc;

		public static final int navigation_get_userinfo = 0x7f0b00de;

		public static final int navigation_geting_userinfo = 0x7f0b00df;

		public static final int navigation_i_followed = 0x7f0b00d7;

		public static final int navigation_i_looked = 0x7f0b00d6;

		public static final int navigation_i_managed = 0x7f0b00d8;

		public static final int navigation_livehall = 0x7f0b00ca;

		public static final int navigation_login = 0x7f0b00d1;

		public static final int navigation_logining = 0x7f0b00e0;

		public static final int navigation_mall = 0x7f0b00da;

		public static final int navigation_nickname = 0x7f0b00d3;

		public static final int navigation_recharge = 0x7f0b00d9;

		public static final int navigation_register = 0x7f0b00d2;

		public static final int navigation_remainder = 0x7f0b00d4;

		public static final int navigation_search = 0x7f0b00db;

		public static final int navigation_setting = 0x7f0b00ce;

		public static final int navigation_star_interview = 0x7f0b00cf;

		public static final int navigation_top = 0x7f0b00cb;

		public static final int navigation_unregister = 0x7f0b00d5;

		public static final int navigation_user_id = 0x7f0b00d0;

		/**
		 * This line uses the modifier order final static. Java treats it the same as static final,
		 * so the constant behaves exactly like the others in this class.
		 */
		public final static int main_my_attention = 0x7f0b00bd;
	}
}
