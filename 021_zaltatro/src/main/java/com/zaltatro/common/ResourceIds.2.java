package com.zaltatro.common;

// Resource-id holder class. It declares nested id groups for drawables, dimensions, colors,
// booleans, attributes, integers and animations.
public final class ResourceIds {
	/**
	 * Every id in this group has type byte 0x02. For example, common_placeholder_icon is
	 * 2130838814 = 0x7F02051E, which is type 0x02, entry 0x051E. An id from another group placed
	 * here would resolve to a resource of the wrong type.
	 */
	public static final class DrawableIds {
		public static final int common_placeholder_icon = 2130838814;
		public static final int player_radion_prev_icon = 2130841801;
		public static final int playlist_fav_default_icon = 2130841822;
		public static final int playmode_change_btn_arrow_down = 2130841830;
		public static final int playmode_change_btn_arrow_up = 2130841831;
		public static final int playmode_indicator_icon = 2130841837;
		public static final int queue_list_item_pause = 2130841869;
		/**
		 * Names ending in _1 are separate entries, not aliases. Here the _1 id is the base id plus
		 * one (2130841869 then 2130841870), so the two must be kept as a pair when renumbering.
		 */
		public static final int queue_list_item_pause_1 = 2130841870;
		public static final int queue_list_item_playing = 2130841871;
		public static final int queue_list_item_playing_1 = 2130841872;
		/**
		 * This entry is listed out of id order; the order of declarations carries no meaning, only
		 * the values matter.
		 */
		public static final int playmode_indicator_icon_1 = 2130841838;
		public static final int reg_hide_password = 2130841891;
		public static final int reg_show_password = 2130841892;
		public static final int right_menu_item_divider = 2130841908;
		/**
		 * The id (2130842514) sits between svg_kg_common_btn_unfavor and svg_kg_common_filtrate,
		 * not near the top of the list where it is declared.
		 */
		public static final int svg_kg_common_btn_icon = 2130842514;
		public static final int scan_customize_setting = 2130842053;
		public static final int scan_progress_tip_icon = 2130842076;
		public static final int skin_background_borderless_ripple = 2130842188;
		public static final int skin_bold_line = 2130842199;
		public static final int skin_comm_ic_main_top_chang = 2130842207;
		public static final int skin_comm_ic_main_top_kan = 2130842209;
		public static final int skin_comm_ic_main_top_mine = 2130842210;
		public static final int skin_comm_ic_main_top_ting = 2130842212;
		public static final int skin_demo_basic_icon_selector = 2130842249;
		public static final int skin_demo_basic_icon_selector_search = 2130842250;
		public static final int skin_dialog_bg = 2130842251;
		public static final int skin_headline_text = 2130842260;
		public static final int skin_iamge_ic_local_folder = 2130842263;
		public static final int skin_iamge_ic_local_folder_1 = 2130842264;
		public static final int skin_iamge_ic_local_music = 2130842265;
		public static final int skin_iamge_ic_local_music_1 = 2130842266;
		public static final int skin_image_btn_back_up = 2130842268;
		public static final int skin_image_btn_back_up_1 = 2130842269;
		public static final int skin_image_btn_channel_next = 2130842270;
		public static final int skin_image_btn_channel_next_1 = 2130842271;
		public static final int skin_image_btn_playback_addto = 2130842272;
		public static final int skin_image_btn_playback_addto_1 = 2130842273;
		public static final int skin_image_btn_playback_delete = 2130842274;
		public static final int skin_image_btn_playback_delete_1 = 2130842275;
		public static final int skin_image_btn_playback_download = 2130842276;
		public static final int skin_image_btn_playback_download_1 = 2130842277;
		public static final int skin_image_btn_playback_favorite = 2130842278;
		public static final int skin_image_btn_playback_favorite_1 = 2130842279;
		public static final int skin_image_btn_playback_share = 2130842280;
		public static final int skin_image_btn_playback_share_1 = 2130842281;
		public static final int skin_image_ic_list_common_bar_header_all_favorite = 2130842285;
		public static final int skin_image_ic_list_common_bar_header_all_favorite_1 = 2130842286;
		public static final int skin_image_ic_list_common_bar_header_allplay = 2130842287;
		public static final int skin_image_ic_list_common_bar_header_allplay_1 = 2130842288;
		public static final int skin_image_local_main_play_btn = 2130842289;
		public static final int skin_image_local_main_play_btn_1 = 2130842290;
		public static final int skin_img_navigation_logout_default = 2130842302;
		public static final int skin_kg_comm_ic_main_top_follow_normal = 2130842311;
		public static final int skin_kg_navigation_comm_top_bg = 2130842336;
		public static final int skin_kg_navigation_left_top_menu_normal = 2130842345;
		public static final int skin_kg_navigation_tab_underline = 2130842359;
		public static final int skin_kg_watch_chang_normal = 2130842371;
		public static final int skin_kg_watch_mini_hunter_normal = 2130842372;
		public static final int skin_line = 2130842376;
		public static final int skin_list_selector = 2130842379;
		public static final int skin_main_bg = 2130842381;
		public static final int skin_menu_bg = 2130842382;
		public static final int skin_player_bg = 2130842389;
		public static final int skin_primary_text = 2130842401;
		public static final int skin_secondary_text = 2130842406;
		public static final int skin_tab = 2130842409;
		public static final int skin_title = 2130842412;
		public static final int song_item_listen_count = 2130842444;
		public static final int stat_notify_musicplayer = 2130842479;
		public static final int stat_notify_musicplayer_for5 = 2130842480;
		public static final int svg_kg_common_arrow_toward_down = 2130842489;
		public static final int svg_kg_common_arrow_toward_up = 2130842491;
		public static final int svg_kg_common_btn_comment = 2130842493;
		public static final int svg_kg_common_btn_comment_count = 2130842494;
		public static final int svg_kg_common_btn_delete = 2130842495;
		public static final int svg_kg_common_btn_doubt = 2130842496;
		public static final int svg_kg_common_btn_download = 2130842497;
		public static final int svg_kg_common_btn_downloaded = 2130842500;
		public static final int svg_kg_common_btn_favor = 2130842501;
		public static final int svg_kg_common_btn_more = 2130842504;
		public static final int svg_kg_common_btn_play = 2130842505;
		public static final int svg_kg_common_btn_play_next = 2130842506;
		public static final int svg_kg_common_btn_share = 2130842509;
		public static final int svg_kg_common_btn_short_video = 2130842510;
		public static final int svg_kg_common_btn_short_video_forcount = 2130842511;
		public static final int svg_kg_common_btn_unfavor = 2130842513;
		public static final int svg_kg_common_filtrate = 2130842515;
		public static final int svg_kg_common_ic_chat_title_person = 2130842519;
		public static final int svg_kg_common_ic_circle_play = 2130842522;
		public static final int svg_kg_common_ic_current_playlist = 2130842526;
		public static final int svg_kg_common_ic_delete = 2130842527;
		public static final int svg_kg_common_ic_download = 2130842528;
		public static final int svg_kg_common_ic_download_fee = 2130842529;
		public static final int svg_kg_common_ic_downloaded = 2130842532;
		public static final int svg_kg_common_ic_filtrate = 2130842534;
		public static final int svg_kg_common_ic_ktv = 2130842543;
		public static final int svg_kg_common_ic_localmusic_sort_singer_name = 2130842547;
		public static final int svg_kg_common_ic_menu_comment = 2130842550;
		public static final int svg_kg_common_ic_play_shadow = 2130842563;
		public static final int svg_kg_common_ic_player_mode_all_default = 2130842565;
		public static final int svg_kg_common_ic_player_mode_random_default = 2130842566;
		public static final int svg_kg_common_ic_player_mode_single_default = 2130842568;
		public static final int svg_kg_common_ic_player_volume = 2130842573;
		public static final int svg_kg_common_ic_ring = 2130842578;
		public static final int svg_kg_common_ic_search = 2130842582;
		public static final int svg_kg_common_ic_share_forward_kgcode = 2130842585;
		public static final int svg_kg_common_ic_title_bar_back = 2130842589;
		public static final int svg_kg_common_userinfo_add_friend = 2130842599;
		public static final int svg_kg_ic_fm_unlike = 2130842600;
		public static final int svg_kg_local_music_correct_name_btn = 2130842602;
		public static final int svg_kg_lyric_type_word = 2130842603;
		public static final int svg_kg_navigation_create_new_playlist = 2130842604;
		public static final int svg_kg_navigation_import_playlist = 2130842605;
		public static final int svg_kg_navigation_refresh_playlist = 2130842606;
		public static final int svg_kg_player_fx_singers = 2130842608;
		public static final int svg_skin_kg_navigation_feedback = 2130842612;
		public static final int svg_skin_kg_navigation_mini_hb_normal = 2130842614;
		public static final int svg_skin_kg_navigation_spread_item_fx_avatar_icon = 2130842617;
		public static final int svg_skin_kg_navigation_user_msg_normal = 2130842619;
		/**
		 * The id 2130842531 falls between svg_kg_common_ic_download_fee and
		 * svg_kg_common_ic_downloaded, so it belongs with those entries in the table despite its
		 * position here.
		 */
		public static final int svg_kg_common_ic_download_state = 2130842531;
		public static final int tab_image_bg = 2130842642;
		public static final int tab_image_bg_1 = 2130842643;
		public static final int tab_main = 2130842644;
		public static final int tab_main_1 = 2130842645;
		public static final int theme_class_color_list_0 = 2130842656;
		public static final int theme_class_color_list_1 = 2130842657;
		public static final int toast_bg = 2130842680;
		public static final int transparent = 2130842695;
		public static final int voice_record_broadcast = 2130842826;
		public static final int voice_record_cancel = 2130842827;
		public static final int voice_record_msg = 2130842828;
		public static final int voice_record_warn = 2130842829;
	}
	/**
	 * Every id in this group has type byte 0x08. For example, navigation_header_outer_padding is
	 * 2131232223 = 0x7F0805DF, which is type 0x08, entry 0x05DF.
	 */
	public static final class DimenIds {
		public static final int navigation_header_outer_padding = 2131232223;
		public static final int navigation_header_height = 2131232221;
		public static final int kg_navigation_local_entry_line_left_margin = 2131231938;
		public static final int kg_navigation_local_entry_line_right_margin = 2131231939;
		public static final int navigation_header_icon_size = 2131232222;
		public static final int kg_navigation_playlist_icon_corner_radius = 2131231946;
		public static final int loadingView_textSize_default = 2131232123;
		public static final int v8_red_dot_number_size = 2131231137;
		public static final int title_menu_width = 2131232698;
		public static final int title_menu_item_height = 2131232690;
		public static final int title_menu_item_paddingleft = 2131232695;
		public static final int list_common_bar_header_height = 2131232116;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131231747;
		public static final int listen_slider_header_size = 2131231053;
		public static final int common_title_bar_height = 2131231411;
		public static final int arrow_offset = 2131231322;
		public static final int list_menu_item_height = 2131232118;
		public static final int comm_system_msg_pic_padding = 2131231378;
		public static final int common_corner_radius_9_0 = 2131231398;
		public static final int v8_skin_line = 2131232768;
		public static final int kg_pulltorefresh_indicator_internal_padding = 2131231969;
		public static final int common_button_height_small = 2131231390;
		public static final int kg_multi_album_select_bar_height = 2131231916;
		/**
		 * The same name also appears in ColorIds with a different value (2131755098). The two are
		 * distinct resources of different types and cannot be swapped.
		 */
		public static final int dialog8_body_message = 2131230803;
		public static final int fx_main_myfollow_pop_item_avatar_size = 2131231691;
		public static final int fx_main_myfollow_pop_margin_right = 2131231699;
		public static final int kg_dis_super_small_text_size = 2131230857;
		public static final int default_line_indicator_stroke_width = 2131231447;
		public static final int kg_common_swip_tab_height = 2131231804;
		public static final int kg_pulltorefresh_indicator_right_padding = 2131231970;
		public static final int common_button_height_large = 2131231387;
		public static final int navigation_search_height = 2131231235;
		public static final int send_mobile_code_btn_margin = 2131232499;
		public static final int comm_main_item_margin = 2131230792;
		public static final int fx_main_myfollow_pop_ting_height = 2131231700;
		public static final int common_button_height_mini = 2131231389;
		public static final int kg_playing_bar_min_height = 2131231006;
		public static final int dialog8_background_radius = 2131230802;
		public static final int kg_lock_screen_play_control_panel_margin_bottom = 2131230921;
		public static final int common_search_bar_button_height = 2131231406;
		public static final int dialog8_title_padding_bottom = 2131230816;
		public static final int dialog8_padding_bodycontainer_horizontal = 2131230813;
		public static final int kg_small_text_size = 2131231034;
		public static final int kg_primary_small_text_size = 2131231017;
		public static final int textMediumSize = 2131232677;
		public static final int kg_overdue_dialog_radius = 2131231957;
		public static final int default_line_indicator_line_hight = 2131231445;
		public static final int kg_search_more_version_vertical_padding = 2131231028;
		public static final int radio_dialog_radius = 2131232414;
		public static final int player_mini_lyric_margin_right = 2131232306;
		public static final int eq_rorate_curve_width = 2131231562;
		public static final int default_circle_indicator_stroke_width = 2131231443;
		public static final int fx_main_myfollow_pop_item_offset = 2131231694;
		public static final int textSmallSize = 2131232680;
		public static final int textExMinSize = 2131232673;
		public static final int kg_kuqun_discovery_group_item_height = 2131231874;
		public static final int dialog8_margin_top = 2131230811;
		public static final int fx_main_myfollow_pop_kan_height = 2131231697;
		public static final int player_mini_lyric_margin_left = 2131232305;
		public static final int kg_discovery_nav_item_height = 2131231807;
		public static final int ktv_mini_bar_progress_width = 2131232046;
		public static final int dialog8_margin_horizontal = 2131230810;
		public static final int default_line_indicator_gap_width = 2131231444;
		public static final int default_circle_indicator_radius = 2131231442;
		public static final int singer_type_tab_title_view_height = 2131232590;
		public static final int comm_main_top_margin_left = 2131230797;
		public static final int kg_primary_text_size = 2131231018;
		public static final int common_button_height_middle = 2131231388;
		public static final int kg_login_edit_height = 2131231195;
		public static final int common_button_text_size_small = 2131231396;
		public static final int common_button_text_size_mini = 2131231395;
		public static final int player_page_menu_dot_margin = 2131232312;
		public static final int comm_main_top_icon_size = 2131230795;
		public static final int default_line_indicator_line_width = 2131231446;
		public static final int player_playback_btn_height_from_bottom = 2131232315;
		public static final int common_button_stroke_width = 2131231391;
		public static final int player_page_menu_dot_text_size = 2131232313;
		public static final int common_button_stroke_width_thin = 2131231392;
		public static final int comm_main_top_margin_right = 2131230798;
		public static final int textSpecialSize = 2131231271;
		public static final int babu_grid_view_horizontalSpacing = 2131231332;
		public static final int common_button_text_size_large = 2131231393;
		public static final int common_button_text_size_middle = 2131231394;
		public static final int fx_main_myfollow_pop_item_margin = 2131231693;
		public static final int fx_main_myfollow_pop_item_padding = 2131231695;
		public static final int fx_main_myfollow_pop_item_spacing = 2131231696;
		public static final int comm_main_top_right_width = 2131230799;
		public static final int common_search_bar_height = 2131231407;
		public static final int fx_main_myfollow_pop_kan_width = 2131231698;
		public static final int fx_main_myfollow_pop_ting_width = 2131231701;
		public static final int kan_main_common_round_conner = 2131231748;
		public static final int kg_rank_item_height = 2131231019;
		public static final int ktv_common_page_horizontal_margins = 2131232044;
		public static final int ktv_waveview_round_rect_rxy = 2131231052;
		public static final int list_item_height = 2131231211;
		public static final int player_radio_playback_btn_height_from_bottom = 2131232332;
		public static final int playing_bar_height_without_shadow = 2131232373;
		public static final int v8_comm_main_top_height = 2131231112;
	}
	/**
	 * Every id in this group has type byte 0x10. For example, bg_rightmenu_color is 2131755027 =
	 * 0x7F100013, which is type 0x10, entry 0x0013.
	 */
	public static final class ColorIds {
		public static final int bg_rightmenu_color = 2131755027;
		public static final int bg_rightmenu_color_1 = 2131755028;
		public static final int colorAccent = 2131755051;
		public static final int colorPrimary = 2131755052;
		public static final int color_333333 = 2131755055;
		public static final int color_888888 = 2131755057;
		public static final int color_bar_text_color = 2131755059;
		public static final int color_bar_text_color_1 = 2131755060;
		public static final int comm_kuqun_living_clor = 2131755071;
		public static final int comm_kuqun_living_multi = 2131755072;
		public static final int common_netsong_list_header_bar_bg = 2131755078;
		public static final int common_netsong_list_header_bar_bg_1 = 2131755079;
		public static final int common_netsong_list_header_bg = 2131755080;
		public static final int common_netsong_list_header_bg_1 = 2131755081;
		public static final int default_circle_indicator_fill_color = 2131755087;
		public static final int default_circle_indicator_page_color = 2131755088;
		public static final int default_circle_indicator_stroke_color = 2131755089;
		public static final int default_line_indicator_selected_color = 2131755090;
		public static final int default_line_indicator_unselected_color = 2131755091;
		public static final int default_overlay_color = 2131755092;
		public static final int dialog8_body_message = 2131755098;
		public static final int flow_dialog_positive_color = 2131755133;
		public static final int fx_background_color = 2131755193;
		public static final int fx_black = 2131755195;
		public static final int fx_c_eeeeee = 2131755199;
		public static final int fx_c_ff3366 = 2131755201;
		public static final int fx_kugoulive_common_1e88d4 = 2131755216;
		public static final int grade_text_color = 2131755240;
		public static final int kg_common_title_color = 2131755283;
		public static final int letter_view_bg_1 = 2131755470;
		public static final int listview_item_press_color = 2131755481;
		public static final int local_search_highlight = 2131755482;
		public static final int max_text_color = 2131755494;
		public static final int max_text_color_1 = 2131755495;
		public static final int middle_text_color = 2131755500;
		public static final int middle_text_color_1 = 2131755501;
		public static final int min_text_color = 2131755502;
		public static final int min_text_color_1 = 2131755503;
		public static final int notification_second_text_color_dark = 2131755551;
		public static final int notification_second_text_color_light = 2131755552;
		public static final int skin_basic_disable_widget = 2131755733;
		public static final int skin_basic_widget = 2131755734;
		/**
		 * The same name also appears in DrawableIds (2130842199). The two ids differ, so a color
		 * lookup must use this one and a drawable lookup the other.
		 */
		public static final int skin_bold_line = 2131755735;
		public static final int skin_comment_name = 2131755738;
		public static final int skin_common_widget = 2131755739;
		public static final int skin_date_pressed_text = 2131755740;
		public static final int skin_date_text = 2131755741;
		public static final int skin_gradient_color = 2131755744;
		public static final int skin_headline_pressed_text = 2131755745;
		public static final int skin_headline_text = 2131755746;
		/**
		 * Unlike the other _1 pairs, this id is not the base id plus one: skin_headline_text is
		 * 2131755746, while this is 2131755977. It is an independent entry and must be checked on
		 * its own.
		 */
		public static final int skin_headline_text_1 = 2131755977;
		public static final int skin_label = 2131755748;
		/**
		 * The same name also appears in DrawableIds with the distinct id 2130842376.
		 */
		public static final int skin_line = 2131755749;
		public static final int skin_list_selected = 2131755751;
		public static final int skin_local_text = 2131755753;
		public static final int skin_mb_lb_shadow = 2131755754;
		public static final int skin_msg_box = 2131755755;
		public static final int skin_playerbar_primary_text = 2131755758;
		public static final int skin_playerpage_control = 2131755759;
		public static final int skin_playing_bar_progress = 2131755760;
		public static final int skin_primary_disable_text = 2131755761;
		public static final int skin_primary_text = 2131755762;
		public static final int skin_secondary_text = 2131755763;
		public static final int skin_tab = 2131755764;
		public static final int skin_tab_color = 2131755765;
		public static final int skin_title = 2131755770;
		public static final int skin_user_rank = 2131755771;
		public static final int tab_text_color = 2131755980;
		public static final int tab_text_color_1 = 2131755981;
		public static final int theme_color_6_default = 2131755797;
		public static final int theme_skin_color_0_default = 2131755802;
		public static final int theme_skin_color_10_default = 2131755803;
		public static final int theme_skin_color_11_default = 2131755804;
		public static final int theme_skin_color_12_default = 2131755805;
		public static final int theme_skin_color_13_default = 2131755806;
		public static final int theme_skin_color_14_default = 2131755807;
		public static final int theme_skin_color_15_default = 2131755808;
		public static final int theme_skin_color_16_default = 2131755809;
		public static final int theme_skin_color_17_default = 2131755810;
		public static final int theme_skin_color_18_default = 2131755811;
		public static final int theme_skin_color_19_default = 2131755812;
		public static final int theme_skin_color_1_default = 2131755813;
		public static final int theme_skin_color_20_default = 2131755814;
		public static final int theme_skin_color_21_default = 2131755815;
		public static final int theme_skin_color_2_default = 2131755816;
		public static final int theme_skin_color_3_default = 2131755817;
		public static final int theme_skin_color_4_default = 2131755818;
		public static final int theme_skin_color_5_default = 2131755819;
		public static final int theme_skin_color_6_default = 2131755820;
		public static final int theme_skin_color_7_default = 2131755821;
		public static final int theme_skin_color_8_default = 2131755822;
		public static final int theme_skin_color_9_default = 2131755823;
		public static final int translucent_background = 2131755843;
		public static final int transparent = 2131755844;
		public static final int white = 2131755911;
		public static final int white_20alpha = 2131755916;
		public static final int white_80alpha = 2131755927;
	}
	/**
	 * Every id in this group has type byte 0x0D. For example, default_circle_indicator_centered is
	 * 2131558404 = 0x7F0D0004, which is type 0x0D, entry 0x0004.
	 */
	public static final class BoolIds {
		public static final int default_circle_indicator_centered = 2131558404;
		public static final int default_circle_indicator_snap = 2131558405;
		public static final int default_line_indicator_centered = 2131558406;
		public static final int skin_deep_flag = 2131558412;
		public static final int skin_function_icon = 2131558413;
		public static final int skin_is_custom = 2131558414;
		public static final int skin_music_flag = 2131558415;
		public static final int skin_switch_a = 2131558416;
		public static final int skin_switch_b = 2131558417;
		public static final int skin_switch_c = 2131558418;
		public static final int skin_switch_loading = 2131558419;
		public static final int skin_vip_flag = 2131558420;
	}
	/**
	 * Every id in this group has type byte 0x01. These are attribute ids, so they are used to look
	 * up a theme attribute, not a concrete value.
	 */
	public static final class AttrIds {
		public static final int Comm_CirclePageIndicatorStyle = 2130772118;
		public static final int vpiCirclePageIndicatorStyle = 2130772298;
		/**
		 * 2130771968 is 0x7F010000, which is entry 0 of the attribute type. It is a valid id even
		 * though its entry index is zero.
		 */
		public static final int SwipeBackLayoutStyle = 2130771968;
		public static final int ktv_switchStyleEx = 2130773637;
		public static final int ktv_dividerThickness = 2130773558;
		public static final int chat_vpiLinePageIndicatorStyle = 2130772076;
	}
	/**
	 * Every id in this group has type byte 0x0B. For example, mini_lyric_background_color_value is
	 * 2131427338 = 0x7F0B000A, which is type 0x0B, entry 0x000A.
	 */
	public static final class IntIds {
		public static final int minilyric_control_height_default_value = 2131427340;
		/**
		 * Despite the word "color" in the name, this id sits in the integer type (0x0B), so it is
		 * read as an integer resource.
		 */
		public static final int mini_lyric_background_color_value = 2131427338;
		public static final int mini_lyric_front_color_value = 2131427339;
		/**
		 * 2131427328 is 0x7F0B0000, which is entry 0 of the integer type.
		 */
		public static final int minilyr_text_size_default_value = 2131427328;
	}
	/**
	 * Every id in this group has type byte 0x04. For example, comm_loading_slower is 2130968598 =
	 * 0x7F040016, which is type 0x04, entry 0x0016.
	 */
	public static final class AnimIds {
		public static final int comm_loading_slower = 2130968598;
		public static final int kg_user_loading_cycle_anim = 2130968699;
		public static final int menu_item_fade_in = 2130968719;
		public static final int kg_multi_dialog_bg_in = 2130968693;
		public static final int ktv_mini_playing_bar_name_retract = 2130968706;
		public static final int scale_anim = 2130968756;
		public static final int common_pulltorefresh_slide_out_to_top = 2130968608;
		public static final int comm_loading = 2130968597;
		public static final int fx_skin_fade_out = 2130968670;
		public static final int kg_multi_albumsdialog_out = 2130968692;
		public static final int common_pulltorefresh_slide_in_from_bottom = 2130968605;
		public static final int ktv_praise_animation = 2130968708;
		public static final int kg_multi_dialog_bg_out = 2130968694;
		public static final int kg_multi_albumsdialog_in = 2130968691;
		public static final int ktv_mini_playing_bar_name_spread = 2130968707;
		public static final int comm_activity_close_enter = 2130968591;
		public static final int babu_tip = 2130968585;
		public static final int fx_slide_right_out = 2130968673;
		public static final int comm_activity_open_enter = 2130968594;
		public static final int ktv_spread_up_in = 2130968713;
		public static final int fx_skin_fade_in = 2130968669;
		public static final int fx_slide_right_in = 2130968672;
		public static final int img_scanning = 2130968686;
		public static final int comm_activity_open_swipe = 2130968596;
		public static final int ktv_spread_up_out = 2130968714;
		public static final int comm_activity_open_exit = 2130968595;
		public static final int babu_anim_like_dismiss = 2130968584;
		public static final int babu_anim_like_breath = 2130968583;
		public static final int comm_activity_exit_swipe = 2130968593;
		public static final int comm_activity_close_exit = 2130968592;
		public static final int ktv_mini_playing_bar_more_retract = 2130968704;
		public static final int ktv_mini_playing_bar_more_spread = 2130968705;
		public static final int common_pulltorefresh_slide_in_from_top = 2130968606;
		public static final int common_pulltorefresh_slide_out_to_bottom = 2130968607;
	}
}
