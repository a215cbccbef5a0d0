package com.zaltatro.common;

/**
 * Generated resource-id holder. Declares the nested resource groups for drawables,
 * dimensions, colors, booleans, attributes, integers and animations.
 */
public final class ResourceIds {

	/**
	 * Each id reads as 0xPPTTEEEE: package byte 0x7f, type byte, then entry index. Every value in
	 * this group has type byte 0x02, so all of them must resolve to drawables in the packaged
	 * resource table. If a value is edited without the table changing to match, the lookup returns
	 * a different resource or fails.
	 */
	public static final class Drawable2 {
		
		/**
		 * These constants are compile-time constants, so javac copies their values into the
		 * classes that use them. Changing a value here only takes effect once those callers are
		 * recompiled.
		 */
		public static final int drawableA = 0x7f020058;
		public static final int drawableG = 0x7f02051e;
		/**
		 * The order of the fields does not matter, because lookups go by value and not by
		 * position. This member sits after drawableQ but holds a lower entry than it (0x10c9
		 * versus 0x10ed).
		 */
		public static final int player_radion_prev_icon = 0x7f0210c9;
		public static final int playlist_fav_default_icon = 0x7f0210de;
		public static final int playmode_change_btn_arrow_down = 0x7f0210e6;
		public static final int playmode_change_btn_arrow_up = 0x7f0210e7;
		public static final int drawableQ = 0x7f0210ed;
		public static final int queue_list_item_pause = 0x7f02110d;
		public static final int queue_list_item_pause_1 = 0x7f02110e;
		public static final int queue_list_item_playing = 0x7f02110f;
		public static final int queue_list_item_playing_1 = 0x7f021110;
		/**
		 * This value falls between the playmode and queue entries, not after
		 * queue_list_item_playing_1, even though it is declared after it. Keep it as it is and do
		 * not re-sort it to match the declaration order.
		 */
		public static final int drawableR = 0x7f0210ee;
		public static final int reg_hide_password = 0x7f021123;
		public static final int reg_show_password = 0x7f021124;
		public static final int right_menu_item_divider = 0x7f021134;
		/**
		 * Entry 0x1392 lies inside the svg_kg_common_* range, between svg_kg_common_btn_unfavor
		 * (0x1391) and svg_kg_common_filtrate (0x1393). Any two ids in this group must stay
		 * distinct.
		 */
		public static final int drawableS = 0x7f021392;
		public static final int scan_customize_setting = 0x7f0211c5;
		public static final int scan_progress_tip_icon = 0x7f0211dc;
		public static final int skin_background_borderless_ripple = 0x7f02124c;
		public static final int skin_bold_line = 0x7f021257;
		public static final int skin_comm_ic_main_top_chang = 0x7f02125f;
		public static final int skin_comm_ic_main_top_kan = 0x7f021261;
		public static final int skin_comm_ic_main_top_mine = 0x7f021262;
		public static final int skin_comm_ic_main_top_ting = 0x7f021264;
		public static final int skin_demo_basic_icon_selector = 0x7f021289;
		public static final int skin_demo_basic_icon_selector_search = 0x7f02128a;
		public static final int skin_dialog_bg = 0x7f02128b;
		public static final int skin_headline_text = 0x7f021294;
		public static final int skin_iamge_ic_local_folder = 0x7f021297;
		public static final int skin_iamge_ic_local_folder_1 = 0x7f021298;
		public static final int skin_iamge_ic_local_music = 0x7f021299;
		public static final int skin_iamge_ic_local_music_1 = 0x7f02129a;
		public static final int skin_image_btn_back_up = 0x7f02129c;
		public static final int skin_image_btn_back_up_1 = 0x7f02129d;
		public static final int skin_image_btn_channel_next = 0x7f02129e;
		public static final int skin_image_btn_channel_next_1 = 0x7f02129f;
		public static final int skin_image_btn_playback_addto = 0x7f0212a0;
		public static final int skin_image_btn_playback_addto_1 = 0x7f0212a1;
		public static final int skin_image_btn_playback_delete = 0x7f0212a2;
		public static final int skin_image_btn_playback_delete_1 = 0x7f0212a3;
		public static final int skin_image_btn_playback_download = 0x7f0212a4;
		public static final int skin_image_btn_playback_download_1 = 0x7f0212a5;
		public static final int skin_image_btn_playback_favorite = 0x7f0212a6;
		public static final int skin_image_btn_playback_favorite_1 = 0x7f0212a7;
		public static final int skin_image_btn_playback_share = 0x7f0212a8;
		public static final int skin_image_btn_playback_share_1 = 0x7f0212a9;
		public static final int skin_image_ic_list_common_bar_header_all_favorite = 0x7f0212ad;
		public static final int skin_image_ic_list_common_bar_header_all_favorite_1 = 0x7f0212ae;
		public static final int skin_image_ic_list_common_bar_header_allplay = 0x7f0212af;
		public static final int skin_image_ic_list_common_bar_header_allplay_1 = 0x7f0212b0;
		public static final int skin_image_local_main_play_btn = 0x7f0212b1;
		public static final int skin_image_local_main_play_btn_1 = 0x7f0212b2;
		public static final int skin_img_navigation_logout_default = 0x7f0212be;
		public static final int skin_kg_comm_ic_main_top_follow_normal = 0x7f0212c7;
		public static final int skin_kg_navigation_comm_top_bg = 0x7f0212e0;
		public static final int skin_kg_navigation_left_top_menu_normal = 0x7f0212e9;
		public static final int skin_kg_navigation_tab_underline = 0x7f0212f7;
		public static final int skin_kg_watch_chang_normal = 0x7f021303;
		public static final int skin_kg_watch_mini_hunter_normal = 0x7f021304;
		public static final int skin_line = 0x7f021308;
		public static final int skin_list_selector = 0x7f02130b;
		public static final int skin_main_bg = 0x7f02130d;
		public static final int skin_menu_bg = 0x7f02130e;
		public static final int skin_player_bg = 0x7f021315;
		public static final int skin_primary_text = 0x7f021321;
		public static final int skin_secondary_text = 0x7f021326;
		public static final int skin_tab = 0x7f021329;
		public static final int skin_title = 0x7f02132c;
		public static final int song_item_listen_count = 0x7f02134c;
		public static final int stat_notify_musicplayer = 0x7f02136f;
		public static final int stat_notify_musicplayer_for5 = 0x7f021370;
		public static final int svg_kg_common_arrow_toward_down = 0x7f021379;
		public static final int svg_kg_common_arrow_toward_up = 0x7f02137b;
		public static final int svg_kg_common_btn_comment = 0x7f02137d;
		public static final int svg_kg_common_btn_comment_count = 0x7f02137e;
		public static final int svg_kg_common_btn_delete = 0x7f02137f;
		public static final int svg_kg_common_btn_doubt = 0x7f021380;
		public static final int svg_kg_common_btn_download = 0x7f021381;
		public static final int svg_kg_common_btn_downloaded = 0x7f021384;
		public static final int svg_kg_common_btn_favor = 0x7f021385;
		public static final int svg_kg_common_btn_more = 0x7f021388;
		public static final int svg_kg_common_btn_play = 0x7f021389;
		public static final int svg_kg_common_btn_play_next = 0x7f02138a;
		public static final int svg_kg_common_btn_share = 0x7f02138d;
		public static final int svg_kg_common_btn_short_video = 0x7f02138e;
		public static final int svg_kg_common_btn_short_video_forcount = 0x7f02138f;
		public static final int svg_kg_common_btn_unfavor = 0x7f021391;
		public static final int svg_kg_common_filtrate = 0x7f021393;
		public static final int svg_kg_common_ic_chat_title_person = 0x7f021397;
		public static final int svg_kg_common_ic_circle_play = 0x7f02139a;
		public static final int svg_kg_common_ic_current_playlist = 0x7f02139e;
		public static final int svg_kg_common_ic_delete = 0x7f02139f;
		public static final int svg_kg_common_ic_download = 0x7f0213a0;
		public static final int svg_kg_common_ic_download_fee = 0x7f0213a1;
		public static final int svg_kg_common_ic_downloaded = 0x7f0213a4;
		public static final int svg_kg_common_ic_filtrate = 0x7f0213a6;
		public static final int svg_kg_common_ic_ktv = 0x7f0213af;
		public static final int svg_kg_common_ic_localmusic_sort_singer_name = 0x7f0213b3;
		public static final int svg_kg_common_ic_menu_comment = 0x7f0213b6;
		public static final int svg_kg_common_ic_play_shadow = 0x7f0213c3;
		public static final int svg_kg_common_ic_player_mode_all_default = 0x7f0213c5;
		public static final int svg_kg_common_ic_player_mode_random_default = 0x7f0213c6;
		public static final int svg_kg_common_ic_player_mode_single_default = 0x7f0213c8;
		public static final int svg_kg_common_ic_player_volume = 0x7f0213cd;
		public static final int svg_kg_common_ic_ring = 0x7f0213d2;
		public static final int svg_kg_common_ic_search = 0x7f0213d6;
		public static final int svg_kg_common_ic_share_forward_kgcode = 0x7f0213d9;
		public static final int svg_kg_common_ic_title_bar_back = 0x7f0213dd;
		public static final int svg_kg_common_userinfo_add_friend = 0x7f0213e7;
		public static final int svg_kg_ic_fm_unlike = 0x7f0213e8;
		public static final int svg_kg_local_music_correct_name_btn = 0x7f0213ea;
		public static final int svg_kg_lyric_type_word = 0x7f0213eb;
		public static final int svg_kg_navigation_create_new_playlist = 0x7f0213ec;
		public static final int svg_kg_navigation_import_playlist = 0x7f0213ed;
		public static final int svg_kg_navigation_refresh_playlist = 0x7f0213ee;
		public static final int svg_kg_player_fx_singers = 0x7f0213f0;
		public static final int svg_skin_kg_navigation_feedback = 0x7f0213f4;
		public static final int svg_skin_kg_navigation_mini_hb_normal = 0x7f0213f6;
		public static final int svg_skin_kg_navigation_spread_item_fx_avatar_icon = 0x7f0213f9;
		public static final int svg_skin_kg_navigation_user_msg_normal = 0x7f0213fb;

		/**
		 * Entry 0x13a3 falls between svg_kg_common_ic_download_fee (0x13a1) and
		 * svg_kg_common_ic_downloaded (0x13a4), not after the svg_skin_* entries above it.
		 */
		public static final int drawableT = 0x7f0213a3;
		public static final int tab_image_bg = 0x7f021412;
		public static final int tab_image_bg_1 = 0x7f021413;
		public static final int tab_main = 0x7f021414;
		public static final int tab_main_1 = 0x7f021415;
		public static final int theme_class_color_list_0 = 0x7f021420;
		public static final int theme_class_color_list_1 = 0x7f021421;
		public static final int toast_bg = 0x7f021438;

		/**
		 * The name transparent also appears in Color2. The two ids differ only in the type byte
		 * (0x02 here, 0x10 there), so passing one where the other type is expected looks up the
		 * wrong resource type.
		 */
		public static final int transparent = 0x7f021447;
		public static final int voice_record_broadcast = 0x7f0214ca;
		public static final int voice_record_cancel = 0x7f0214cb;
		public static final int voice_record_msg = 0x7f0214cc;
		public static final int voice_record_warn = 0x7f0214cd;
	}
	
	/**
	 * Every value here has type byte 0x08. Some are written in decimal, and they carry the same
	 * type byte. For example, 2131232123 - 0x7f080000 (2131230720) = 1403 = 0x57b, so
	 * loadingView_textSize_default is 0x7f08057b.
	 */
	public static final class Dimen {

		/**
		 * These single-letter-suffixed ids are placed among the a/b/c names, but their entries
		 * (0x3cd, 0x3cf, 0x3d0) sit inside the fx_main_myfollow_pop_* range. For example, dimenA
		 * is next to fx_main_myfollow_pop_item_avatar_size (0x3cb).
		 */
		public static final int dimenA = 0x7f0803cd;

		public static final int arrow_offset = 0x7f08025a;

		public static final int dimenB = 0x7f0803cf;

		public static final int babu_grid_view_horizontalSpacing = 0x7f080264;
		public static final int dimenC = 0x7f0803d0;

		public static final int comm_main_item_margin = 0x7f080048;
		public static final int comm_main_top_icon_size = 0x7f08004b;
		public static final int comm_main_top_margin_left = 0x7f08004d;
		public static final int comm_main_top_margin_right = 0x7f08004e;
		public static final int comm_main_top_right_width = 0x7f08004f;
		public static final int comm_system_msg_pic_padding = 0x7f080292;
		public static final int common_button_height_large = 0x7f08029b;
		public static final int common_button_height_middle = 0x7f08029c;
		public static final int common_button_height_mini = 0x7f08029d;
		public static final int common_button_height_small = 0x7f08029e;
		public static final int common_button_stroke_width = 0x7f08029f;
		public static final int common_button_stroke_width_thin = 0x7f0802a0;
		public static final int common_button_text_size_large = 0x7f0802a1;
		public static final int common_button_text_size_middle = 0x7f0802a2;
		public static final int common_button_text_size_mini = 0x7f0802a3;
		public static final int common_button_text_size_small = 0x7f0802a4;
		public static final int common_corner_radius_9_0 = 0x7f0802a6;
		public static final int common_search_bar_button_height = 0x7f0802ae;
		public static final int common_search_bar_height = 0x7f0802af;
		public static final int common_title_bar_height = 0x7f0802b3;
		public static final int default_circle_indicator_radius = 0x7f0802d2;
		public static final int default_circle_indicator_stroke_width = 0x7f0802d3;
		public static final int default_line_indicator_gap_width = 0x7f0802d4;
		public static final int default_line_indicator_line_hight = 0x7f0802d5;
		public static final int default_line_indicator_line_width = 0x7f0802d6;
		public static final int default_line_indicator_stroke_width = 0x7f0802d7;
		public static final int dialog8_background_radius = 0x7f080052;
		public static final int dialog8_body_message = 0x7f080053;
		public static final int dialog8_margin_horizontal = 0x7f08005a;
		public static final int dialog8_margin_top = 0x7f08005b;
		public static final int dialog8_padding_bodycontainer_horizontal = 0x7f08005d;
		public static final int dialog8_title_padding_bottom = 0x7f080060;
		public static final int eq_rorate_curve_width = 0x7f08034a;

		public static final int fx_main_myfollow_pop_item_avatar_size = 0x7f0803cb;

		public static final int fx_main_myfollow_pop_item_offset = 0x7f0803ce;

		public static final int fx_main_myfollow_pop_kan_height = 0x7f0803d1;

		public static final int fx_main_myfollow_pop_kan_width = 0x7f0803d2;

		public static final int fx_main_myfollow_pop_margin_right = 0x7f0803d3;

		public static final int fx_main_myfollow_pop_ting_height = 0x7f0803d4;

		public static final int fx_main_myfollow_pop_ting_width = 0x7f0803d5;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080403;
		public static final int kan_main_common_round_conner = 0x7f080404;
		public static final int kg_common_swip_tab_height = 0x7f08043c;
		public static final int kg_discovery_nav_item_height = 0x7f08043f;
		public static final int kg_dis_super_small_text_size = 0x7f080089;
		public static final int kg_kuqun_discovery_group_item_height = 0x7f080482;
		public static final int kg_lock_screen_play_control_panel_margin_bottom = 0x7f0800c9;

		public static final int kg_login_edit_height = 0x7f0801db;
		public static final int kg_multi_album_select_bar_height = 0x7f0804ac;
		public static final int kg_navigation_local_entry_line_left_margin = 0x7f0804c2;
		public static final int kg_navigation_local_entry_line_right_margin = 0x7f0804c3;
		public static final int kg_navigation_playlist_icon_corner_radius = 0x7f0804ca;
		public static final int kg_overdue_dialog_radius = 0x7f0804d5;
		public static final int kg_playing_bar_min_height = 0x7f08011e;
		public static final int kg_primary_small_text_size = 0x7f080129;
		public static final int kg_primary_text_size = 0x7f08012a;
		public static final int kg_pulltorefresh_indicator_internal_padding = 0x7f0804e1;
		public static final int kg_pulltorefresh_indicator_right_padding = 0x7f0804e2;
		public static final int kg_rank_item_height = 0x7f08012b;
		public static final int kg_search_more_version_vertical_padding = 0x7f080134;
		public static final int kg_small_text_size = 0x7f08013a;
		public static final int ktv_common_page_horizontal_margins = 0x7f08052c;
		public static final int ktv_mini_bar_progress_width = 0x7f08052e;
		public static final int ktv_waveview_round_rect_rxy = 0x7f08014c;
		public static final int list_common_bar_header_height = 0x7f080574;
		public static final int list_item_height = 0x7f0801eb;
		public static final int list_menu_item_height = 0x7f080576;
		public static final int listen_slider_header_size = 0x7f08014d;
		/**
		 * From here on the ids are decimal literals and are not grouped in hex order. For example,
		 * 2131231235 is 0x7f080203, which is below the entries just above it.
		 */
		public static final int loadingView_textSize_default = 2131232123;
		public static final int navigation_header_height = 2131232221;
		public static final int navigation_header_icon_size = 2131232222;
		public static final int navigation_header_outer_padding = 2131232223;
		public static final int navigation_search_height = 2131231235;
		public static final int player_mini_lyric_margin_left = 2131232305;
		public static final int player_mini_lyric_margin_right = 2131232306;
		public static final int player_page_menu_dot_margin = 2131232312;
		public static final int player_page_menu_dot_text_size = 2131232313;
		public static final int player_playback_btn_height_from_bottom = 2131232315;
		public static final int player_radio_playback_btn_height_from_bottom = 2131232332;
		public static final int playing_bar_height_without_shadow = 2131232373;
		public static final int radio_dialog_radius = 2131232414;
		public static final int send_mobile_code_btn_margin = 2131232499;
		public static final int singer_type_tab_title_view_height = 2131232590;
		public static final int textExMinSize = 2131232673;
		public static final int textMediumSize = 2131232677;
		public static final int textSmallSize = 2131232680;
		public static final int textSpecialSize = 2131231271;
		public static final int title_menu_item_height = 2131232690;
		public static final int title_menu_item_paddingleft = 2131232695;
		public static final int title_menu_width = 2131232698;
		/**
		 * 2131231112 - 2131230720 = 392, which is entry 0x188, type byte 0x08.
		 */
		public static final int v8_comm_main_top_height = 2131231112;
		public static final int v8_red_dot_number_size = 2131231137;
		public static final int v8_skin_line = 2131232768;
	}

	/**
	 * Every value in this group has type byte 0x10. Names such as skin_line, skin_tab and
	 * skin_title repeat names from Drawable2, but they are separate ids because the type byte
	 * differs.
	 */
	public static final class Color2 {

		public static final int bg_rightmenu_color = 0x7f100013;

		public static final int bg_rightmenu_color_1 = 0x7f100014;
		public static final int colorAccent = 0x7f10002b;

		public static final int colorPrimary = 0x7f10002c;
		/**
		 * The hex digits in this name are part of the identifier only. The constant's value is a
		 * resource id and not a color value, so it cannot be passed as an ARGB color.
		 */
		public static final int color_333333 = 0x7f10002f;
		public static final int color_888888 = 0x7f100031;

		public static final int color_bar_text_color = 0x7f100033;
		public static final int color_bar_text_color_1 = 0x7f100034;
		
		public static final int comm_kuqun_living_clor = 0x7f10003f;
		public static final int comm_kuqun_living_multi = 0x7f100040;
		public static final int common_netsong_list_header_bar_bg = 0x7f100046;
		public static final int common_netsong_list_header_bar_bg_1 = 0x7f100047;
		public static final int common_netsong_list_header_bg = 0x7f100048;
		public static final int common_netsong_list_header_bg_1 = 0x7f100049;
		public static final int default_circle_indicator_fill_color = 0x7f10004f;
		public static final int default_circle_indicator_page_color = 0x7f100050;
		public static final int default_circle_indicator_stroke_color = 0x7f100051;
		public static final int default_line_indicator_selected_color = 0x7f100052;
		public static final int default_line_indicator_unselected_color = 0x7f100053;
		public static final int default_overlay_color = 0x7f100054;
		/**
		 * The name dialog8_body_message also appears in Dimen, with type byte 0x08. This one has
		 * type byte 0x10 and so names a color resource.
		 */
		public static final int dialog8_body_message = 0x7f10005a;
		public static final int flow_dialog_positive_color = 0x7f10007d;
		public static final int fx_background_color = 0x7f1000b9;

		public static final int fx_black = 0x7f1000bb;

		public static final int fx_c_eeeeee = 0x7f1000bf;

		public static final int fx_c_ff3366 = 0x7f1000c1;

		public static final int fx_kugoulive_common_1e88d4 = 0x7f1000d0;
		public static final int grade_text_color = 0x7f1000e8;
		public static final int kg_common_title_color = 0x7f100113;
		public static final int letter_view_bg_1 = 0x7f1001ce;

		public static final int listview_item_press_color = 0x7f1001d9;

		public static final int local_search_highlight = 0x7f1001da;

		public static final int max_text_color = 0x7f1001e6;

		public static final int max_text_color_1 = 0x7f1001e7;

		public static final int middle_text_color = 0x7f1001ec;

		public static final int middle_text_color_1 = 0x7f1001ed;

		public static final int min_text_color = 0x7f1001ee;

		public static final int min_text_color_1 = 0x7f1001ef;

		public static final int notification_second_text_color_dark = 0x7f10021f;

		public static final int notification_second_text_color_light = 0x7f100220;
		public static final int skin_basic_disable_widget = 0x7f1002d5;
		public static final int skin_basic_widget = 0x7f1002d6;
		public static final int skin_bold_line = 0x7f1002d7;

		public static final int skin_comment_name = 0x7f1002da;
		public static final int skin_common_widget = 0x7f1002db;
		public static final int skin_date_pressed_text = 0x7f1002dc;
		public static final int skin_date_text = 0x7f1002dd;
		public static final int skin_gradient_color = 0x7f1002e0;
		public static final int skin_headline_pressed_text = 0x7f1002e1;
		public static final int skin_headline_text = 0x7f1002e2;
		/**
		 * Entry 0x3c9 lies well above the other skin_* entries (0x2d5 to 0x2fb) and next to
		 * tab_text_color (0x3cc). It is a separate resource from skin_headline_text, not an
		 * adjacent one.
		 */
		public static final int skin_headline_text_1 = 0x7f1003c9;
		public static final int skin_label = 0x7f1002e4;
		public static final int skin_line = 0x7f1002e5;
		public static final int skin_list_selected = 0x7f1002e7;
		public static final int skin_local_text = 0x7f1002e9;
		public static final int skin_mb_lb_shadow = 0x7f1002ea;
		public static final int skin_msg_box = 0x7f1002eb;
		public static final int skin_playerbar_primary_text = 0x7f1002ee;
		public static final int skin_playerpage_control = 0x7f1002ef;
		public static final int skin_playing_bar_progress = 0x7f1002f0;
		public static final int skin_primary_disable_text = 0x7f1002f1;
		public static final int skin_primary_text = 0x7f1002f2;
		public static final int skin_secondary_text = 0x7f1002f3;
		public static final int skin_tab = 0x7f1002f4;
		public static final int skin_tab_color = 0x7f1002f5;
		public static final int skin_title = 0x7f1002fa;
		public static final int skin_user_rank = 0x7f1002fb;
		public static final int tab_text_color = 0x7f1003cc;

		public static final int tab_text_color_1 = 0x7f1003cd;
		/**
		 * The numbered theme_skin_color_N_default entries ascend in string order of the names (0,
		 * 10 to 19, 1, 20, 21, 2 to 9), not in numeric order. Do not compute an id from N by
		 * adding an offset.
		 */
		public static final int theme_color_6_default = 0x7f100315;
		public static final int theme_skin_color_0_default = 0x7f10031a;
		public static final int theme_skin_color_10_default = 0x7f10031b;
		public static final int theme_skin_color_11_default = 0x7f10031c;
		public static final int theme_skin_color_12_default = 0x7f10031d;
		public static final int theme_skin_color_13_default = 0x7f10031e;
		public static final int theme_skin_color_14_default = 0x7f10031f;
		public static final int theme_skin_color_15_default = 0x7f100320;
		public static final int theme_skin_color_16_default = 0x7f100321;
		public static final int theme_skin_color_17_default = 0x7f100322;
		public static final int theme_skin_color_18_default = 0x7f100323;
		public static final int theme_skin_color_19_default = 0x7f100324;
		public static final int theme_skin_color_1_default = 0x7f100325;
		public static final int theme_skin_color_20_default = 0x7f100326;
		public static final int theme_skin_color_21_default = 0x7f100327;
		public static final int theme_skin_color_2_default = 0x7f100328;
		public static final int theme_skin_color_3_default = 0x7f100329;
		public static final int theme_skin_color_4_default = 0x7f10032a;
		public static final int theme_skin_color_5_default = 0x7f10032b;
		public static final int theme_skin_color_6_default = 0x7f10032c;
		public static final int theme_skin_color_7_default = 0x7f10032d;
		public static final int theme_skin_color_8_default = 0x7f10032e;
		public static final int theme_skin_color_9_default = 0x7f10032f;
		public static final int translucent_background = 0x7f100343;
		public static final int transparent = 0x7f100344;
		public static final int white = 0x7f100387;
		public static final int white_20alpha = 0x7f10038c;
		public static final int white_80alpha = 0x7f100397;
	}
	
	/**
	 * Every value here has type byte 0x0d. The values are ids of boolean resources, so reading
	 * them as true or false requires a resource lookup. The int value itself is not the flag.
	 */
	public static final class Bool {

		public static final int default_circle_indicator_centered = 0x7f0d0004;

		public static final int default_circle_indicator_snap = 0x7f0d0005;

		public static final int default_line_indicator_centered = 0x7f0d0006;
		public static final int skin_deep_flag = 0x7f0d000c;

		public static final int skin_function_icon = 0x7f0d000d;
		public static final int skin_is_custom = 0x7f0d000e;
		public static final int skin_music_flag = 0x7f0d000f;
		public static final int skin_switch_a = 0x7f0d0010;
		public static final int skin_switch_b = 0x7f0d0011;
		public static final int skin_switch_c = 0x7f0d0012;
		public static final int skin_switch_loading = 0x7f0d0013;
		public static final int skin_vip_flag = 0x7f0d0014;
	}

	/**
	 * Every value here has type byte 0x01, which is the attribute type. Ids range from entry 0x000
	 * (SwipeBackLayoutStyle) up to 0x685.
	 */
	public static final class Attr {

		public static final int Comm_CirclePageIndicatorStyle = 0x7f010096;
		public static final int SwipeBackLayoutStyle = 0x7f010000;

		public static final int chat_vpiLinePageIndicatorStyle = 0x7f01006c;
		public static final int ktv_dividerThickness = 0x7f010636;
		public static final int ktv_switchStyleEx = 0x7f010685;
		public static final int vpiCirclePageIndicatorStyle = 0x7f01014a;
	}
	
	/**
	 * Despite the group name, these values have type byte 0x0b and not the 0x08 used by Dimen.
	 * Resolving them with a dimension lookup targets a different resource type.
	 */
	public static final class DimenIds {
		
		public static final int mini_lyric_background_color_value = 0x7f0b000a;

		public static final int mini_lyric_front_color_value = 0x7f0b000b;

		/**
		 * This is entry 0x0000 of type 0x0b, the lowest id in the group, although it is declared
		 * third.
		 */
		public static final int minilyr_text_size_default_value = 0x7f0b0000;
		public static final int minilyric_control_height_default_value = 0x7f0b000c;
	}
	
	/**
	 * Every value here has type byte 0x04. They are used as animation resource ids.
	 */
	public static final class Anim {
		
		public static final int babu_anim_like_breath = 0x7f040007;

		public static final int babu_anim_like_dismiss = 0x7f040008;

		public static final int babu_tip = 0x7f040009;
		public static final int comm_activity_close_enter = 0x7f04000f;
		public static final int comm_activity_close_exit = 0x7f040010;
		public static final int comm_activity_exit_swipe = 0x7f040011;
		public static final int comm_activity_open_enter = 0x7f040012;
		public static final int comm_activity_open_exit = 0x7f040013;
		public static final int comm_activity_open_swipe = 0x7f040014;
		public static final int comm_loading = 0x7f040015;
		public static final int comm_loading_slower = 0x7f040016;
		public static final int common_pulltorefresh_slide_in_from_bottom = 0x7f04001d;
		public static final int common_pulltorefresh_slide_in_from_top = 0x7f04001e;
		public static final int common_pulltorefresh_slide_out_to_bottom = 0x7f04001f;
		public static final int common_pulltorefresh_slide_out_to_top = 0x7f040020;
		public static final int fx_skin_fade_in = 0x7f04005d;
		public static final int fx_skin_fade_out = 0x7f04005e;
		public static final int fx_slide_right_in = 0x7f040060;
		public static final int fx_slide_right_out = 0x7f040061;
		public static final int img_scanning = 0x7f04006e;
		public static final int kg_multi_albumsdialog_in = 0x7f040073;
		public static final int kg_multi_albumsdialog_out = 0x7f040074;
		public static final int kg_multi_dialog_bg_in = 0x7f040075;
		public static final int kg_multi_dialog_bg_out = 0x7f040076;
		public static final int kg_user_loading_cycle_anim = 0x7f04007b;
		public static final int ktv_mini_playing_bar_more_retract = 0x7f040080;
		public static final int ktv_mini_playing_bar_more_spread = 0x7f040081;
		public static final int ktv_mini_playing_bar_name_retract = 0x7f040082;
		public static final int ktv_mini_playing_bar_name_spread = 0x7f040083;
		public static final int ktv_praise_animation = 0x7f040084;
		public static final int ktv_spread_up_in = 0x7f040089;
		public static final int ktv_spread_up_out = 0x7f04008a;
		public static final int menu_item_fade_in = 0x7f04008f;
		public static final int scale_anim = 0x7f0400b4;
	}
}
