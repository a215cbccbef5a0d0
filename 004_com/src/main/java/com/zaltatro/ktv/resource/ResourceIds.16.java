package com.zaltatro.ktv.resource;

/**
 * Holds the integer identifiers of the app's color and integer resources as compile-time
 * constants. Because each field is static final and initialised with a literal, javac copies the
 * value into every class that reads it. Changing a number here therefore has no effect on already
 * compiled callers until they are rebuilt too. Each value must equal the identifier the resource
 * table assigns to the resource of the same name. If it does not, a lookup through Resources
 * either returns a different resource or throws Resources.NotFoundException.
 */
public final class ResourceIds {

	/**
	 * 颜色
	 */
	public static final class ColorIds {
		/**
		 * Read this id through Resources or ContextCompat with a Context; the int itself is an
		 * identifier, never a packed ARGB color, so passing it straight to setColor or
		 * setTextColor would paint a meaningless color.
		 */
		public static final int background_color = 2131230798;
		public static final int bg_default_color = 2131230725;
		public static final int bg_rightmenu_color = 2131230790;
		/**
		 * Suffixed names such as this "_1" entry are distinct resources with their own ids, not
		 * aliases of the unsuffixed field above; they can hold different colors.
		 */
		public static final int bg_rightmenu_color_1 = 2131230791;
		public static final int black = 2131230803;
		public static final int cacheColorHint = 2131230818;
		public static final int color_bar_text_color = 2131230734;
		public static final int color_bar_text_color_1 = 2131230789;
		/**
		 * This id and the other "selector" and "change_text" entries sit in a higher range than
		 * the plain colors. Code that expects a ColorStateList should load them with
		 * getColorStateList; getColor returns only the default state.
		 */
		public static final int comm_main_color_change_text = 2131231686;
		public static final int common_netsong_list_header_bar_bg = 2131230782;
		public static final int common_netsong_list_header_bar_bg_1 = 2131230784;
		public static final int common_netsong_list_header_bg = 2131230783;
		public static final int common_netsong_list_header_bg_1 = 2131230785;
		public static final int common_title_bar_pressed_color = 2131230807;
		public static final int default_circle_indicator_fill_color = 2131230945;
		public static final int default_circle_indicator_page_color = 2131231151;
		public static final int default_circle_indicator_stroke_color = 2131230946;
		public static final int default_line_indicator_selected_color = 2131231152;
		public static final int default_line_indicator_unselected_color = 2131231153;
		public static final int default_selector_font_color = 2131231688;
		public static final int dialog_bg_color = 2131230811;
		public static final int dialog_btn_default_color = 2131230809;
		public static final int dialog_btn_pressed_color = 2131230810;
		public static final int dialog_selector_font_color = 2131231689;
		public static final int forgot_pwd_selector_font_color = 2131231691;
		public static final int fx_care_other = 2131230833;
		public static final int fx_live_list_bg = 2131230837;
		public static final int fx_main_color_change_text = 2131231696;
		public static final int fx_main_text_gray = 2131230838;
		public static final int fx_navigation_menu_pressed = 2131230836;
		public static final int fx_slide_exit_btn_default = 2131230834;
		public static final int fx_slide_exit_btn_press = 2131230835;
		public static final int fx_tab_item_bg = 2131230813;
		public static final int fx_tab_item_bg_normal = 2131230814;
		public static final int gray = 2131230799;
		public static final int head_warn_text_color = 2131230745;
		public static final int head_warn_totalsize_color = 2131230744;
		public static final int kg_loading_text_color = 2131230825;
		public static final int kg_login_edt_line = 2131230797;
		public static final int kg_login_text_button = 2131230796;
		public static final int kg_login_text_name = 2131230792;
		public static final int kg_login_text_openlat = 2131230795;
		public static final int kg_login_text_toast = 2131230793;
		public static final int kg_login_text_toast_bg = 2131230794;
		public static final int kg_playing_song_item_bg_color = 2131230828;
		public static final int kg_reg_modify_pwd_check_color = 2131231717;
		public static final int kg_reg_text_by_username = 2131230812;
		public static final int kg_reg_text_color = 2131230805;
		public static final int kg_reg_text_color_hint = 2131230806;
		public static final int ktv_activity_bg = 2131231058;
		public static final int ktv_album_bg = 2131231105;
		public static final int ktv_background_holo_light = 2131231136;
		public static final int ktv_bg_black = 2131231060;
		public static final int ktv_bg_green = 2131231063;
		public static final int ktv_bg_white = 2131231059;
		public static final int ktv_black = 2131231062;
		public static final int ktv_bright_foreground_disabled_holo_dark = 2131231138;
		public static final int ktv_bright_foreground_holo_dark = 2131231137;
		public static final int ktv_common_black_transparent = 2131231073;
		public static final int ktv_common_blue = 2131231070;
		public static final int ktv_common_text = 2131231056;
		public static final int ktv_common_text_light = 2131231057;
		public static final int ktv_common_white_transparent = 2131231072;
		public static final int ktv_common_yellow = 2131231071;
		public static final int ktv_content_background = 2131231074;
		public static final int ktv_content_color = 2131231065;
		public static final int ktv_danmu_item_name_text = 2131231104;
		public static final int ktv_dialog_background = 2131231075;
		public static final int ktv_dim_foreground_disabled_holo_dark = 2131231134;
		public static final int ktv_dim_foreground_holo_dark = 2131231135;
		public static final int ktv_edit_information_horizontal_long = 2131231090;
		/**
		 * Like the other "_selector" entries, this names a state list. A single getColor call
		 * drops its pressed and selected variants.
		 */
		public static final int ktv_find_friend_list_btn_text_selector = 2131231719;
		public static final int ktv_focus_guide_buttom_nor = 2131231132;
		public static final int ktv_focus_guide_buttom_pressed = 2131231133;
		public static final int ktv_get_k_money_selector = 2131231720;
		public static final int ktv_invite_background_color = 2131230847;
		public static final int ktv_invite_bg_pressed = 2131231124;
		public static final int ktv_invite_gray_textcolor = 2131231126;
		public static final int ktv_invite_message_invite_expired = 2131231125;
		public static final int ktv_invite_shake_selected = 2131231130;
		public static final int ktv_invite_shake_unselected = 2131231131;
		public static final int ktv_invite_status_disable = 2131231128;
		public static final int ktv_invite_status_enable = 2131231127;
		public static final int ktv_invite_status_success = 2131231129;
		public static final int ktv_letter_choose_view_bg_1 = 2131231099;
		public static final int ktv_letter_view_bg = 2131231097;
		public static final int ktv_letter_view_bg_1 = 2131231098;
		public static final int ktv_list_item_click_color = 2131231066;
		public static final int ktv_listview_bg = 2131231064;
		public static final int ktv_main_message_black_text = 2131231140;
		public static final int ktv_main_message_comment_bg = 2131231149;
		public static final int ktv_main_message_divider = 2131231139;
		public static final int ktv_main_message_gray_text = 2131231143;
		public static final int ktv_main_message_line = 2131231144;
		public static final int ktv_main_message_t3_bg = 2131231145;
		public static final int ktv_main_message_type_1 = 2131231146;
		public static final int ktv_main_message_type_2 = 2131231147;
		public static final int ktv_main_message_type_3 = 2131231148;
		public static final int ktv_main_message_yellow_text = 2131231142;
		public static final int ktv_main_system_message_text = 2131231141;
		public static final int ktv_main_text_color = 2131230839;
		public static final int ktv_main_text_gray = 2131230840;
		public static final int ktv_message_content_text = 2131231093;
		public static final int ktv_message_honour_text = 2131231096;
		public static final int ktv_message_invite_text = 2131231095;
		public static final int ktv_message_reply_text_selector = 2131231721;
		public static final int ktv_message_time_text = 2131231094;
		public static final int ktv_message_type_text = 2131231092;
		public static final int ktv_message_username_text = 2131231091;
		public static final int ktv_my_home_detail_msg = 2131231088;
		public static final int ktv_my_home_detail_text_text = 2131231087;
		public static final int ktv_my_home_divider = 2131231085;
		public static final int ktv_my_home_main_text_text = 2131231086;
		public static final int ktv_my_home_mid_divider = 2131231089;
		public static final int ktv_navigation_bg = 2131230841;
		public static final int ktv_navigation_bottom_bar_bg = 2131230844;
		public static final int ktv_navigation_color_change_text = 2131231722;
		public static final int ktv_navigation_fans_follow_text = 2131230845;
		public static final int ktv_navigation_gray_color_change_text = 2131231723;
		public static final int ktv_navigation_item_background_bg_pressed = 2131230846;
		public static final int ktv_navigation_item_bg = 2131230843;
		public static final int ktv_navigation_top_bar_bg = 2131230842;
		public static final int ktv_playopus_bottombar_text_normal = 2131231101;
		public static final int ktv_playopus_bottombar_text_pressed = 2131231102;
		public static final int ktv_playopus_bottombar_text_selector = 2131231724;
		public static final int ktv_playopus_play_btn_trans = 2131231103;
		/**
		 * Despite the holo name, this is an ordinary entry of this table and must be resolved
		 * through this app's resources, not android.R.
		 */
		public static final int ktv_primary_text_holo_dark = 2131231725;
		public static final int ktv_recharge_btn_nor = 2131231121;
		public static final int ktv_recharge_btn_pressed = 2131231120;
		public static final int ktv_recharge_channel_btn = 2131231122;
		public static final int ktv_recharge_item_comment = 2131231119;
		public static final int ktv_recharge_item_kb = 2131231123;
		public static final int ktv_record_done_text_selector = 2131231726;
		public static final int ktv_record_effect_text_default = 2131231150;
		public static final int ktv_record_shadow = 2131231100;
		public static final int ktv_share_finish_go_main_page_selector = 2131231727;
		public static final int ktv_slide_menu_item_press = 2131230848;
		public static final int ktv_star_square_list_add_focus = 2131231106;
		public static final int ktv_star_square_list_have_focus = 2131231107;
		public static final int ktv_star_square_list_mutual_focus = 2131231108;
		public static final int ktv_tab_text_color = 2131231067;
		public static final int ktv_user_dynamic_click_text_color = 2131231109;
		public static final int ktv_user_dynamic_context_text_color = 2131231110;
		public static final int ktv_white = 2131231061;
		public static final int ktv_zone_blue_text = 2131231081;
		public static final int ktv_zone_detail_text_label = 2131231082;
		public static final int ktv_zone_detail_text_text = 2131231083;
		public static final int ktv_zone_fans_list_item_bg = 2131231079;
		public static final int ktv_zone_fans_list_item_delete_bg = 2131231080;
		public static final int ktv_zone_info_bg_text_color = 2131231118;
		public static final int ktv_zone_info_content_text_color = 2131231115;
		public static final int ktv_zone_info_line_text_color = 2131231116;
		public static final int ktv_zone_info_long_line_text_color = 2131231117;
		public static final int ktv_zone_info_title_text_color = 2131231114;
		public static final int ktv_zone_item_count_text = 2131231084;
		public static final int ktv_zone_line_horizontal_long = 2131231077;
		public static final int ktv_zone_line_horizontal_short = 2131231076;
		public static final int ktv_zone_line_vertical_short = 2131231078;
		public static final int ktv_zone_setting_select_count_sub_text_color = 2131231113;
		public static final int ktv_zone_setting_sub_text_color = 2131231112;
		public static final int ktv_zone_setting_text_color = 2131231111;
		public static final int letter_choose_view_bg_1 = 2131230821;
		public static final int letter_view_bg = 2131230819;
		public static final int letter_view_bg_1 = 2131230820;
		/**
		 * listDivider and listDivider_1 are separate resources of this app. A Context lookup with
		 * this id resolves the app's own entry, not a platform attribute of the same name.
		 */
		public static final int listDivider = 2131230720;
		public static final int listDivider_1 = 2131230721;
		public static final int list_common_bar_header_divider = 2131230826;
		public static final int list_divider_color = 2131230827;
		public static final int list_item_color = 2131230802;
		public static final int list_item_press_color = 2131230801;
		public static final int listview_item_press_color = 2131230723;
		public static final int local_search_highlight = 2131230731;
		public static final int login_account_color = 2131230800;
		public static final int main_edittext_tint_color = 2131230804;
		public static final int main_text_black = 2131230829;
		public static final int main_text_gray = 2131230830;
		public static final int main_text_white = 2131230831;
		public static final int max_text_color = 2131230728;
		public static final int max_text_color_1 = 2131230786;
		public static final int menu_list_dividing_item_color = 2131230823;
		public static final int middle_text_color = 2131230729;
		public static final int middle_text_color_1 = 2131230787;
		public static final int min_text_color = 2131230730;
		public static final int min_text_color_1 = 2131230788;
		public static final int motor_btn_blue = 2131230832;
		public static final int no_skin_max_text_color = 2131230824;
		public static final int primary_default_text_color = 2131230815;
		public static final int progress_gray = 2131231068;
		public static final int progress_gray_dark = 2131231069;
		public static final int register_hint_text_color = 2131230732;
		public static final int register_text_color = 2131230733;
		public static final int scrollbar_handle_color = 2131230808;
		public static final int share_bottom_bar = 2131230742;
		public static final int share_bottom_bar_line = 2131230743;
		public static final int skin_color_corner_divider_color = 2131230740;
		public static final int skin_color_divider_color = 2131230739;
		/**
		 * The skin_default_*_theme_text_color group sits in the same higher range as the
		 * selectors. Treat each as a state list when the pressed color matters.
		 */
		public static final int skin_default_black_pressed_theme_text_color = 2131231745;
		public static final int skin_default_gray_pressed_theme_text_color = 2131231746;
		public static final int skin_default_pressed_theme_text_color = 2131231747;
		public static final int skin_default_theme_text_color = 2131231748;
		public static final int skin_default_theme_text_color2 = 2131231749;
		public static final int skin_divider_color_with_transparent = 2131230741;
		public static final int skin_list_divider_color = 2131230738;
		public static final int skin_tab_radiobutton_bg_color = 2131230736;
		public static final int skin_tab_radiobutton_lbs_color = 2131230737;
		public static final int skin_tab_radiobutton_search_color = 2131230735;
		public static final int tab_text_color = 2131231750;
		public static final int tab_text_color_1 = 2131231751;
		/**
		 * The theme_* fields come in default and pressed pairs, where the name shows one. Widgets
		 * that use one of a pair usually need both ids to show feedback on touch.
		 */
		public static final int theme_class_color_0_default = 2131230750;
		public static final int theme_class_color_0_pressed = 2131230751;
		public static final int theme_class_color_1_default = 2131230752;
		public static final int theme_class_color_1_pressed = 2131230753;
		public static final int theme_class_color_2_default = 2131230754;
		public static final int theme_class_color_2_pressed = 2131230755;
		public static final int theme_color_0_default = 2131230756;
		public static final int theme_color_0_pressed = 2131230757;
		/**
		 * Only the default variant exists for theme_color_6, so no pressed counterpart can be
		 * looked up by name.
		 */
		public static final int theme_color_6_default = 2131230758;
		public static final int theme_grid_color_0_default = 2131230746;
		public static final int theme_grid_color_0_pressed = 2131230747;
		public static final int theme_grid_color_1_default = 2131230748;
		public static final int theme_grid_color_1_pressed = 2131230749;
		public static final int theme_skin_color_0_default = 2131230759;
		public static final int theme_skin_color_0_pressed = 2131230760;
		/**
		 * Numbering in these names is not continuous in source order: 10 through 21 sort before 1
		 * because the list is alphabetical. Iterating by building names from an index must go
		 * through getIdentifier, not through this field order.
		 */
		public static final int theme_skin_color_10_default = 2131230770;
		public static final int theme_skin_color_11_default = 2131230771;
		public static final int theme_skin_color_12_default = 2131230772;
		public static final int theme_skin_color_13_default = 2131230773;
		public static final int theme_skin_color_14_default = 2131230774;
		public static final int theme_skin_color_15_default = 2131230775;
		public static final int theme_skin_color_16_default = 2131230776;
		public static final int theme_skin_color_17_default = 2131230777;
		public static final int theme_skin_color_18_default = 2131230778;
		public static final int theme_skin_color_19_default = 2131230779;
		public static final int theme_skin_color_1_default = 2131230761;
		public static final int theme_skin_color_20_default = 2131230780;
		public static final int theme_skin_color_21_default = 2131230781;
		public static final int theme_skin_color_2_default = 2131230762;
		public static final int theme_skin_color_3_default = 2131230763;
		public static final int theme_skin_color_4_default = 2131230764;
		public static final int theme_skin_color_5_default = 2131230765;
		public static final int theme_skin_color_6_default = 2131230766;
		public static final int theme_skin_color_7_default = 2131230767;
		public static final int theme_skin_color_8_default = 2131230768;
		/**
		 * The skin color ids from 0 through 21 run in numeric order of their suffix, so
		 * theme_skin_color_9_default is one below theme_skin_color_10_default. Nothing in the code
		 * relies on that step, so it should not be used as an offset.
		 */
		public static final int theme_skin_color_9_default = 2131230769;
		public static final int theme_text_color = 2131230726;
		public static final int theme_text_color_no_black = 2131230727;
		public static final int title_button_default = 2131230816;
		public static final int title_button_pressed = 2131230817;
		public static final int titlemenu_divider_color = 2131230822;
		/**
		 * This is the id of the "transparent" color resource; its numeric value is not zero, and
		 * it must not be used as Color.TRANSPARENT.
		 */
		public static final int transparent = 2131230722;
		public static final int white = 2131230724;
	}

	/**
	 * Ids of integer resources, read with Resources.getInteger or getBoolean depending on the
	 * declared type. They lie in their own range, apart from the colors, so a color lookup with
	 * one of these fails.
	 */
	public static final class IntegerIds {
		/**
		 * The "centered" and "snap" names suggest flag values. Whether to read them as booleans or
		 * integers follows the resource declaration, not this int field.
		 */
		public static final int default_circle_indicator_centered = 2131689472;
		public static final int default_circle_indicator_snap = 2131689473;
		/**
		 * No default_line_indicator entry is listed between this one and the snap entry. Adding
		 * one here requires the matching resource id from the generated table, not the next free
		 * number.
		 */
		public static final int default_line_indicator_centered = 2131689475;
	}
}
