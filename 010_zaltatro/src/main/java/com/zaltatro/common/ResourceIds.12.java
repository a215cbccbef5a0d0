package com.zaltatro.common;

// Resource ID constants for dimensions, colours and skin flags.
public final class ResourceIds {
    	
    /**
     * Each value is a fixed Android resource ID, not a colour value, so pass it to a resource
     * lookup rather than using it as an ARGB int. These numbers must equal the IDs generated for
     * the same resources in the build. A mismatch does not fail to compile; it loads a different
     * resource or throws when no resource has that ID.
     */
    public static final class Colors {
        /**
         * Because these are compile-time constants, Java inlines them into every class that reads
         * them. After changing a value, recompile all callers, or the old ID stays in their
         * bytecode.
         */
        public static final int black = 2131558419;
        public static final int white = 2131559501;
        public static final int half_alph_black = 2131558786;
        public static final int transparent = 2131559458;
        public static final int white_9alpha = 2131559508;
        public static final int white_20alpha = 2131559502;
        public static final int white_40alpha = 2131559504;
        public static final int white_60alpha = 2131559505;
        public static final int white_80alpha = 2131559507;

        /**
         * The skin_ entries are grouped separately from the plain colours. The lookup code, not
         * this class, decides whether a skin overrides them.
         */
        public static final int skin_playing_bar_progress = 2131559376;
        public static final int skin_list_selected = 2131559368;
        public static final int skin_bold_line = 2131559357;

        public static final int skin_line = 2131559366;

        public static final int background_color = 2131558407;
        public static final int bg_default_color = 2131558412;
        public static final int bg_rightmenu_color = 2131558416;
        public static final int bg_rightmenu_color_1 = 2131558417;
        public static final int cacheColorHint = 2131558424;
        public static final int color_bar_text_color = 2131558434;
        public static final int color_bar_text_color_1 = 2131558435;
        /**
         * Some IDs here, such as this one and the others above 2131559518, fall outside the main
         * numeric run. Keep each one exactly as generated rather than renumbering it to fit its
         * neighbours.
         */
        public static final int comm_main_color_change_text = 2131559519;
        public static final int comm_msg_item_delete = 2131558446;
        public static final int comm_msg_item_disturb = 2131558447;
        public static final int common_follow_num_text_color = 2131558448;
        public static final int common_netsong_list_header_bar_bg = 2131558451;
        public static final int common_netsong_list_header_bar_bg_1 = 2131558452;
        public static final int common_netsong_list_header_bg = 2131558453;
        public static final int common_netsong_list_header_bg_1 = 2131558454;
        public static final int common_title_bar_pressed_color = 2131558455;
        public static final int default_overlay_color = 2131558463;
        public static final int default_selector_font_color = 2131559521;
        public static final int dialog8_bg_color = 2131558467;
        public static final int dialog8_body_message = 2131558468;
        public static final int dialog8_divider_thick = 2131558469;
        public static final int dialog8_divider_thin = 2131558470;
        public static final int dialog8_negative_button_text = 2131558471;
        public static final int dialog8_option_text = 2131558472;
        public static final int dialog8_pop_color1 = 2131558473;
        public static final int dialog8_pop_color2 = 2131558474;
        public static final int dialog8_positive_button_text = 2131558475;
        public static final int dialog8_title = 2131558476;
        public static final int dialog_btn_default_color = 2131558477;
        public static final int dialog_btn_pressed_color = 2131558478;
        public static final int footbar_color_change_text = 2131559523;
        public static final int forgot_pwd_selector_font_color = 2131559524;
        /**
         * The hex digits in this name are part of the resource name only. This constant still
         * holds a resource ID, not the colour 0x00cc77.
         */
        public static final int fx_c_00cc77 = 2131558584;
        public static final int fx_care_other = 2131558598;
        public static final int fx_coin_color = 2131558602;
        public static final int fx_kugoulive_common_1e88d4 = 2131558655;
        public static final int fx_kugoulive_common_black = 2131558656;
        public static final int fx_kugoulive_fans_tab_text = 2131559531;
        public static final int fx_live_list_bg = 2131558677;
        public static final int fx_main_color_change_text = 2131559539;
        public static final int fx_main_follow_list_scrollbar_color = 2131558689;
        public static final int fx_main_text_gray = 2131558690;
        public static final int fx_navigation_menu_pressed = 2131558716;
        public static final int fx_slide_exit_btn_default = 2131558740;
        public static final int fx_slide_exit_btn_press = 2131558741;
        public static final int fx_tab_item_bg = 2131558742;
        public static final int fx_tab_item_bg_normal = 2131558743;
        public static final int gray = 2131558779;
        public static final int head_warn_text_color = 2131558787;
        public static final int head_warn_totalsize_color = 2131558788;
        public static final int kg_loading_text_color = 2131558828;
        public static final int kg_login_edt_line = 2131558831;
        public static final int kg_login_text_button = 2131558832;
        public static final int kg_login_text_name = 2131558833;
        public static final int kg_login_text_openlat = 2131558834;
        public static final int kg_login_text_toast = 2131558835;
        public static final int kg_login_text_toast_bg = 2131558836;
        public static final int kg_playing_song_item_bg_color = 2131558861;
        public static final int kg_reg_modify_pwd_check_color = 2131559565;
        public static final int kg_reg_text_by_username = 2131558865;
        public static final int kg_reg_text_color = 2131558866;
        public static final int kg_reg_text_color_hint = 2131558867;
        public static final int ktv_invite_background_color = 2131558929;
        public static final int ktv_main_text_color = 2131558966;
        public static final int ktv_main_text_gray = 2131558967;
        public static final int ktv_marketing_img_color = 2131558968;
        public static final int ktv_navigation_color_change_text = 2131559570;
        public static final int ktv_navigation_gray_color_change_text = 2131559571;
        public static final int ktv_navigation_item_background_bg_pressed = 2131558986;
        public static final int ktv_navigation_top_bar_bg = 2131558987;
        public static final int ktv_slide_menu_item_press = 2131559004;
        public static final int letter_choose_view_bg_1 = 2131559055;
        public static final int letter_view_bg = 2131559056;
        public static final int letter_view_bg_1 = 2131559057;
        public static final int listDivider = 2131559061;
        public static final int listDivider_1 = 2131559062;
        public static final int list_common_bar_header_divider = 2131559064;
        public static final int list_divider_color = 2131559065;
        public static final int list_item_color = 2131559067;
        public static final int list_item_press_color = 2131559068;
        public static final int listview_item_press_color = 2131559069;
        public static final int local_search_highlight = 2131559101;
        public static final int login_account_color = 2131559103;
        public static final int main_edittext_tint_color = 2131559105;
        public static final int main_text_black = 2131559108;
        public static final int main_text_gray = 2131559109;
        public static final int main_text_white = 2131559110;
        public static final int max_text_color = 2131559115;
        public static final int max_text_color_1 = 2131559116;
        public static final int menu_list_dividing_item_color = 2131559118;
        public static final int middle_text_color = 2131559120;
        public static final int middle_text_color_1 = 2131559121;
        public static final int min_text_color = 2131559122;
        public static final int min_text_color_1 = 2131559123;
        public static final int mini_lyr_background_color = 2131559124;
        public static final int mini_lyr_front_color = 2131559125;
        public static final int minilyric_select_front_color1 = 2131559126;
        public static final int minilyric_select_front_color2 = 2131559127;
        public static final int minilyric_select_front_color3 = 2131559128;
        public static final int minilyric_select_front_color4 = 2131559129;
        public static final int minilyric_select_front_color5 = 2131559130;
        public static final int motor_btn_blue = 2131559133;
        public static final int no_skin_max_text_color = 2131559179;
        public static final int player_dialog_hint = 2131559190;
        public static final int player_dialog_hint_bold = 2131559191;
        public static final int primary_default_text_color = 2131559214;
        public static final int register_hint_text_color = 2131559224;
        public static final int register_text_color = 2131559225;
        public static final int scrollbar_handle_color = 2131559308;
        public static final int search_item_press_color = 2131559312;
        public static final int share_bottom_bar = 2131559326;
        public static final int share_bottom_bar_line = 2131559327;
        public static final int skin_basic_disable_widget = 2131559355;
        public static final int skin_basic_widget = 2131559356;
        public static final int skin_color_corner_divider_color = 2131559358;
        public static final int skin_color_divider_color = 2131559359;
        public static final int skin_common_widget = 2131559360;
        public static final int skin_default_black_pressed_theme_text_color = 2131559588;
        public static final int skin_default_gray_pressed_theme_text_color = 2131559589;
        public static final int skin_default_pressed_theme_text_color = 2131559590;
        public static final int skin_default_theme_text_color = 2131559591;
        public static final int skin_default_theme_text_color2 = 2131559592;
        public static final int skin_divider_color_with_transparent = 2131559361;
        public static final int skin_headline_pressed_text = 2131559363;
        public static final int skin_headline_text = 2131559364;
        public static final int skin_headline_text_1 = 2131559593;
        public static final int skin_label = 2131559365;
        public static final int skin_list_divider_color = 2131559367;
        public static final int skin_local_disable_text = 2131559369;
        public static final int skin_local_text = 2131559370;
        public static final int skin_mb_lb_shadow = 2131559372;
        public static final int skin_msg_box = 2131559373;
        public static final int skin_playerbar_primary_text = 2131559374;
        public static final int skin_playerpage_control = 2131559375;
        public static final int skin_primary_disable_text = 2131559377;
        public static final int skin_primary_text = 2131559378;
        public static final int skin_secondary_text = 2131559379;
        public static final int skin_tab = 2131559380;
        public static final int skin_tab_radiobutton_bg_color = 2131559381;
        public static final int skin_tab_radiobutton_lbs_color = 2131559382;
        public static final int skin_tab_radiobutton_search_color = 2131559383;
        public static final int skin_title = 2131559384;
        public static final int special_datail_font_color = 2131559595;
        public static final int tab_text_color = 2131559596;
        public static final int tab_text_color_1 = 2131559597;
        /**
         * The numbered theme entries are separate resources, each with its own ID. Code that
         * builds an index from the number in the name has to map it through these constants
         * explicitly.
         */
        public static final int theme_class_color_0_default = 2131559401;
        public static final int theme_class_color_0_pressed = 2131559402;
        public static final int theme_class_color_1_default = 2131559403;
        public static final int theme_class_color_1_pressed = 2131559404;
        public static final int theme_class_color_2_default = 2131559405;
        public static final int theme_class_color_2_pressed = 2131559406;
        public static final int theme_color_0_default = 2131559407;
        public static final int theme_color_0_pressed = 2131559408;
        public static final int theme_color_6_default = 2131559409;
        public static final int theme_grid_color_0_default = 2131559410;
        public static final int theme_grid_color_0_pressed = 2131559411;
        public static final int theme_grid_color_1_default = 2131559412;
        public static final int theme_grid_color_1_pressed = 2131559413;
        /**
         * The order in the file follows the names sorted as text, so 10 to 19 come before 1. The
         * numeric IDs still rise in this same text order, which the build produces; do not reorder
         * them by their numeric suffix.
         */
        public static final int theme_skin_color_0_default = 2131559414;
        public static final int theme_skin_color_10_default = 2131559415;
        public static final int theme_skin_color_11_default = 2131559416;
        public static final int theme_skin_color_12_default = 2131559417;
        public static final int theme_skin_color_13_default = 2131559418;
        public static final int theme_skin_color_14_default = 2131559419;
        public static final int theme_skin_color_15_default = 2131559420;
        public static final int theme_skin_color_16_default = 2131559421;
        public static final int theme_skin_color_17_default = 2131559422;
        public static final int theme_skin_color_18_default = 2131559423;
        public static final int theme_skin_color_19_default = 2131559424;
        public static final int theme_skin_color_1_default = 2131559425;
        public static final int theme_skin_color_20_default = 2131559426;
        public static final int theme_skin_color_21_default = 2131559427;
        public static final int theme_skin_color_2_default = 2131559428;
        public static final int theme_skin_color_3_default = 2131559429;
        public static final int theme_skin_color_4_default = 2131559430;
        public static final int theme_skin_color_5_default = 2131559431;
        public static final int theme_skin_color_6_default = 2131559432;
        public static final int theme_skin_color_7_default = 2131559433;
        public static final int theme_skin_color_8_default = 2131559434;
        public static final int theme_skin_color_9_default = 2131559435;
        public static final int theme_text_color = 2131559436;
        public static final int theme_text_color_no_black = 2131559437;
        public static final int title_button_default = 2131559440;
        public static final int title_button_pressed = 2131559441;
        public static final int titlemenu_divider_color = 2131559443;
        public static final int v8_edit_text_hint = 2131559474;
        public static final int v8_edittext_black = 2131559475;
        public static final int v8_edittext_white = 2131559476;
        public static final int v8_kg_login_edt_line = 2131559478;
        public static final int v8_kg_login_line = 2131559479;
        public static final int v8_kg_other_login = 2131559480;
        public static final int v8_remenber_account_no_selected_text = 2131559484;
        public static final int v8_remenber_account_selected_text = 2131559485;
        public static final int v8_remenber_acount_text_color = 2131559486;
        public static final int v8_scan_seleted = 2131559487;
        public static final int v8_skinchange_black = 2131559488;
        public static final int v8_skinchange_white = 2131559489;
        public static final int v8_vip_item_content = 2131559490;
        public static final int v8_vip_item_second_content = 2131559491;
        public static final int v8_vip_line = 2131559492;
        public static final int v8_vip_more_detail = 2131559493;
        public static final int v8_vip_title_bg = 2131559494;
        public static final int v8_vip_title_click_content = 2131559495;
        public static final int v8_vip_title_click_text = 2131559496;
        public static final int v8_vip_title_content = 2131559497;
    }
    /**
     * Each value names a dimension resource. Reading it through the resource system gives a size
     * scaled for the current screen, while the int here is only the lookup key.
     */
    public static final class DimenRes {
		/** Dimensions 大字体 */
		public static final int textLargeSize = 2131230776;
		/** Dimensions 标准字体 */
		public static final int textMediumSize = 2131230777;		
		
		public static final int player_seeker_thumb_offset = 2131232395;
		
		public static final int playing_bar_height_without_shadow = 2131232413;

		public static final int listen_slider_header_size = 2131231072;
		public static final int player_ctrl_btn_play_stop_size = 2131231079;

		public static final int player_mini_lyric_bottom_margin = 2131231224;
		public static final int player_playback_bg_height = 2131231225;
		public static final int searchMaintextMediumSize = 2131232505;
		
		public static final int text10Size = 2131232655;
		public static final int text11Size = 2131232656;
		public static final int text1Size = 2131232657;
		public static final int text2Size = 2131232658;
		public static final int text3Size = 2131232659;
		public static final int text4Size = 2131232660;
		public static final int text5Size = 2131232661;
		/**
		 * text9dipSize and text9Size are two distinct resources with adjacent IDs, and the dip one
		 * comes second numerically. Do not merge them by name.
		 */
		public static final int text9dipSize = 2131232666;
		public static final int text9Size = 2131232665;
		public static final int text6Size = 2131232662;
		public static final int textNaviPrimarySize = 2131232674;
		public static final int textMinSize = 2131232673;
		public static final int textAlbumBuycountSize = 2131232667;
		public static final int textExMediumSize = 2131232669;
		public static final int textEntryLabelSize = 2131232668;
		public static final int text7Size = 2131232663;
		public static final int textExMinSize = 2131232670;
		public static final int textKanMVSize = 2131232671;
		public static final int text8Size = 2131232664;
		public static final int textLoadingSize = 2131232672;
		public static final int subscribeTextSize = 2131232645;
		public static final int preference_round_radius = 2131232448;
		public static final int radio_dialog_radius = 2131232449;
		public static final int title_button_radius = 2131232680;
		public static final int radio_search_list_item_height = 2131232456;
		public static final int player_queue_list_height = 2131232372;
		public static final int tools_item_height = 2131231115;
		public static final int net_main_view_hight = 2131232293;
		public static final int navigation_header_outer_padding = 2131232282;
		public static final int navigation_header_icon_size = 2131232281;
		public static final int navigation_search_height = 2131231221;
				
		public static final int menu_dialog_line_radius = 2131232226;
		public static final int menu_dialog_line_height = 2131232225;
		 
		/**
		 * The v8_ constants are separate resources from the unprefixed ones with similar names.
		 * For example, v8_textMinSize is not textMinSize, and each keeps its own ID.
		 */
		public static final int v8_textMinSize= 2131232775;
		public static final int v8_textLargeSize= 2131232773;
		/**
		 * The misspelling in the name is part of the identifier that callers use. Renaming it
		 * breaks every reference to it.
		 */
		public static final int v8_textMediunSize= 2131232774;
		public static final int v8_normal_margin= 2131232768;
		//普通行高
	    public static final int list_item_height = 2131231200;
	    //列表分隔行高
	    public static final int list_dividing_item_height = 2131231199;
	    //小号字
	    public static final int list_min_text_size = 2131232162;


		public static final int main_bar_title_text_size = 2131232213;
		public static final int title_menu_width = 2131232685;
		public static final int title_menu_item_exheight = 2131232681;
		public static final int title_menu_item_height = 2131232682;
		public static final int title_menu_item_marginleft = 2131232683;
		public static final int title_menu_item_paddingleft = 2131232684;
		
		public static final int loading_layout_marginbottom = 2131232189;
		public static final int list_common_bar_header_height = 2131232158;
		public static final int playlist_update_layout_height = 2131232439;
		
		public static final int textSpecialSize = 2131231246;
		
		//彩铃制作相关页面的下边距
		public static final int ringtone_make_bottom_top_margin = 2131231092;
		
		public static final int third_login_height = 2131231112;
			
		public static final int special_playlist_create_time = 2131231110;
		public static final int special_playlist_creator = 2131231111;
		
		public static final int player_queue_height_2 = 2131231080;

		public static final int song_list_min_text_size = 2131232624;
		public static final int song_list_mid_text_size = 2131232623;
		public static final int song_list_second_text_size = 2131232626;
		public static final int song_list_primary_text_size = 2131232625;
		
		public static final int player_playback_btn_size = 2131231226;
		public static final int player_playback_panel_height = 2131231227;
		public static final int v8_gradient_radius= 2131232767;
		
		public static final int v8_edittextpaddingLeft= 2131232766;
		public static final int v8_pullBtnTextSize= 2131232770;
		public static final int v8_editTextHeight= 2131232765;
		public static final int player_queue_list_icon_size = 2131232374;
		
		public static final int player_ctrl_btn_prew_next_size = 2131232326;
		public static final int player_queue_height = 2131232371;

		public static final int lable_top_list_item_text4_size = 2131232146;
		public static final int lable_top_list_item_text_marginleft = 2131232147;

		public static final int player_seeker_progress_height = 2131232393;
		public static final int playing_bar_seeker_thumb_size = 2131232426;
		public static final int playing_bar_seeker_thumb_offset = 2131232425;
		
		public static final int minilyric_control_height = 2131232230;

		public static final int love_login_btn_marginTop = 2131232193;
		public static final int love_login_edittext_height = 2131232194;
		public static final int love_login_edittext_paddingLeft = 2131232195;
		public static final int love_login_edittext_width = 2131232196;
		public static final int love_login_password_linearlayout_layout_marginTop = 2131232197;
		public static final int love_login_relativelayout_layout_marginRight = 2131232198;
		public static final int love_login_root_linearlayout_paddingLeft = 2131232199;
		public static final int love_login_root_linearlayout_paddingRight = 2131232200;
		public static final int love_login_textview_layout_marginLeft = 2131232201;
		public static final int love_login_username_linearlayout_layout_marginTop = 2131232202;
		public static final int net_main_divider_view_hight = 2131232292;
		public static final int player_channel_queue_height = 2131232325;
		public static final int player_playback_btn_height_from_bottom = 2131232366;
		public static final int player_playback_btn_margin_bottom = 2131232367;
		public static final int player_playback_btn_margin_left = 2131232368;
		public static final int player_playback_btn_margin_right = 2131232369;
		public static final int player_queue_width = 2131232377;
		public static final int player_radio_playback_btn_height_from_bottom = 2131232380;
		/**
		 * textSmallSize and textminSize differ from textMinSize elsewhere in this class. Java
		 * names are case-sensitive, so textminSize and textMinSize are two constants with
		 * different IDs.
		 */
		public static final int textSmallSize = 2131232675;
		public static final int textminSize = 2131232678;
		public static final int v8_comm_main_top_height = 2131231126;
		public static final int v8_mv_main_refresh_layout_btn_height = 2131231127;
		public static final int v8_mv_main_refresh_layout_btn_width = 2131231128;
		public static final int v8_mv_main_refresh_layout_margin_top = 2131231129;
		public static final int v8_mv_main_refresh_layout_size = 2131231130;
		public static final int v8_navigation_primary_size = 2131231131;
		public static final int v8_red_dot_number_size = 2131231132;
		public static final int v8_refresh_layout_btn_height = 2131231133;
		public static final int v8_refresh_layout_btn_margin_top = 2131231134;
		public static final int v8_refresh_layout_btn_width = 2131231135;
		public static final int v8_refresh_layout_size = 2131231136;
		public static final int v8_refresh_layout_txt_margin_top = 2131231137;
		public static final int v8_singer_refresh_layout_size = 2131231138;
		public static final int v8_skin_line = 2131232771;
		public static final int v8_textExMinSize = 2131232772;
		
	}
      
	/**
	 * These IDs belong to a separate resource range from the colours and dimensions. The same rule
	 * applies: each must equal the generated ID, or a lookup reads the wrong resource.
	 */
	public static final class SkinFlags{
		public static final int skin_deep_flag = 2131492869;
		public static final int skin_is_custom = 2131492870;
		public static final int skin_switch_a=2131492871;
		
		/**
		 * The order in the file is not the numeric order. skin_switch_loading, declared last, sits
		 * between skin_switch_c and skin_vip_flag in ID, so do not derive one ID from another by
		 * offset.
		 */
		public static final int skin_switch_b=2131492872;
		public static final int skin_switch_c=2131492873;
		public static final int skin_vip_flag=2131492875;
		public static final int skin_switch_loading = 2131492874;
    }
}
