package com.zaltatro.fanxing;

/**
 * Every field here is a static final int with a constant initializer, so Java inlines each value
 * into any class that reads it. Changing a value takes effect only in classes that are recompiled;
 * older compiled callers keep the old number.
 */
public final class ResourceIds {

	/**
	 * Attribute identifiers are grouped here apart from colors and integers. An id is only a
	 * number, so code that receives one cannot tell which group it came from. Pass the constant
	 * from the group the call expects.
	 */
	public static final class Attr {
		/**
		 * This entry and fx_SwipeBackLayoutStyle below are two separate identifiers with different
		 * values. Code that reads one does not see a value set through the other.
		 */
		public static final int SwipeBackLayoutStyle = 2130772017;
		public static final int activeColor = 2130771997;
		public static final int activeType = 2130772003;
		public static final int amplifier = 2130772009;
		public static final int backgroundColor = 2130771988;
		public static final int canMove = 2130771993;
		public static final int centered = 2130772000;
		public static final int comm_border_color = 2130772016;
		public static final int comm_border_thickness = 2130772015;
		/**
		 * edge_flag and edge_size are distinct from kg_edge_flag and kg_edge_size further down.
		 * Each pair has its own values, so renaming or merging them changes which attribute a
		 * lookup resolves.
		 */
		public static final int edge_flag = 2130772360;
		public static final int edge_size = 2130772359;
		public static final int fadeOut = 2130772001;
		public static final int frequency = 2130772008;
		public static final int frontColor = 2130771987;
		/**
		 * The fx_ prefixed entries are ordinary constants like the rest. The prefix does not group
		 * them by value, since their numbers sit in several separate runs.
		 */
		public static final int fx_Inside_Interval = 2130772352;
		public static final int fx_Paint_Color = 2130772351;
		public static final int fx_Paint_Width = 2130772350;
		public static final int fx_SwipeBackLayoutStyle = 2130772364;
		public static final int fx_TabPageIndicatorStyle = 2130772365;
		public static final int fx_collapsedHeight = 2130772354;
		public static final int fx_cpiCentered = 2130772368;
		public static final int fx_cpiCircleradius = 2130772374;
		public static final int fx_cpiFillColor = 2130772369;
		public static final int fx_cpiPageColor = 2130772370;
		public static final int fx_cpiSnap = 2130772371;
		public static final int fx_cpiStrokeColor = 2130772372;
		public static final int fx_cpiStrokeWidth = 2130772373;
		public static final int fx_dragView = 2130772358;
		public static final int fx_fadeColor = 2130772356;
		public static final int fx_fill = 2130772349;
		public static final int fx_flingVelocity = 2130772357;
		public static final int fx_max = 2130772348;
		/**
		 * The fx_ptr entries form one block of related values, but they are not ordered
		 * alphabetically by number. Do not infer one id from another by adding an offset.
		 */
		public static final int fx_ptrAdapterViewBackground = 2130772034;
		public static final int fx_ptrAnimationStyle = 2130772030;
		public static final int fx_ptrDrawable = 2130772024;
		public static final int fx_ptrDrawableBottom = 2130772036;
		public static final int fx_ptrDrawableEnd = 2130772026;
		public static final int fx_ptrDrawableStart = 2130772025;
		public static final int fx_ptrDrawableTop = 2130772035;
		public static final int fx_ptrHeaderBackground = 2130772019;
		public static final int fx_ptrHeaderSubTextColor = 2130772021;
		public static final int fx_ptrHeaderTextAppearance = 2130772028;
		public static final int fx_ptrHeaderTextColor = 2130772020;
		public static final int fx_ptrListViewExtrasEnabled = 2130772032;
		public static final int fx_ptrMode = 2130772022;
		public static final int fx_ptrOverScroll = 2130772027;
		public static final int fx_ptrRefreshableViewBackground = 2130772018;
		public static final int fx_ptrRotateDrawableWhilePulling = 2130772033;
		public static final int fx_ptrScrollingWhileRefreshingEnabled = 2130772031;
		public static final int fx_ptrShowIndicator = 2130772023;
		public static final int fx_ptrSubHeaderTextAppearance = 2130772029;
		public static final int fx_shadowHeight = 2130772355;
		public static final int fx_vpiCirclePageIndicatorStyle = 2130772367;
		public static final int fx_vpiTabPageIndicatorStyle = 2130772366;
		/**
		 * The spelling heaaderSrc is part of the field name. Callers refer to it exactly as
		 * written, so correcting it here breaks every reference until they are updated too.
		 */
		public static final int heaaderSrc = 2130772041;
		public static final int inactiveColor = 2130771998;
		public static final int inactiveType = 2130772002;
		public static final int innerMargin = 2130772005;
		public static final int input_layout = 2130772049;
		public static final int isPrivilege = 2130772040;
		public static final int isRoundImage = 2130772039;
		public static final int isShowArrowIcon = 2130772044;
		public static final int isShowClearIcon = 2130772042;
		public static final int isShowLeftIcon = 2130772045;
		public static final int isShowRightText = 2130772046;
		public static final int isShowTipIcon = 2130772043;
		public static final int kg_edge_flag = 2130772014;
		public static final int kg_edge_size = 2130772013;
		public static final int ktv_dividerThickness = 2130772037;
		public static final int left_icon = 2130772047;
		/**
		 * loadin_radius is referenced by this exact name. Renaming it has the same effect on
		 * callers as any other rename.
		 */
		public static final int loadin_radius = 2130772353;
		public static final int maxRow = 2130771991;
		/**
		 * The mc_ and pc_ entries come in parallel sets, for example mc_slidingMode and
		 * pc_slidingMode. Each name in a set has its own value, so using one in place of the other
		 * reads a different attribute.
		 */
		public static final int mc_menuIndicatorDrawable = 2130771982;
		public static final int mc_menuIndicatorShadowSize = 2130771980;
		public static final int mc_menuIndicatorSize = 2130771981;
		public static final int mc_menuOffset = 2130771977;
		public static final int mc_shadowDrawable = 2130771976;
		public static final int mc_slidingMode = 2130771972;
		public static final int mc_touchMode = 2130771973;
		public static final int mc_viewAdditionalContent = 2130771975;
		public static final int mc_viewContent = 2130771974;
		public static final int mc_viewLeftMenu = 2130771978;
		public static final int mc_viewRightMenu = 2130771979;
		public static final int middleLineColor = 2130771992;
		public static final int mode = 2130771996;
		/**
		 * mtl_left and mtl_right sit next to mtl_leftWidth and mtl_rightWidth but carry separate
		 * numbers. Reading the width id where the view id is expected fetches an unrelated
		 * attribute.
		 */
		public static final int mtl_left = 2130771985;
		public static final int mtl_leftWidth = 2130771983;
		public static final int mtl_right = 2130771986;
		public static final int mtl_rightWidth = 2130771984;
		public static final int number = 2130772011;
		public static final int orientation = 2130772012;
		/**
		 * paddingLeft and paddingRight are constants declared in this class. They are reached
		 * through ResourceIds.Attr, so they do not collide with any same-named identifiers
		 * elsewhere.
		 */
		public static final int paddingLeft = 2130771994;
		public static final int paddingRight = 2130771995;
		public static final int pc_shadowDrawable = 2130771971;
		public static final int pc_slidingMode = 2130771968;
		public static final int pc_touchMode = 2130771969;
		public static final int pc_viewContent = 2130771970;
		public static final int phase = 2130772010;
		public static final int radius = 2130771999;
		public static final int right_text = 2130772048;
		public static final int rowMargin = 2130771990;
		public static final int shadow_bottom = 2130772363;
		public static final int shadow_left = 2130772361;
		public static final int shadow_right = 2130772362;
		public static final int speed = 2130772007;
		public static final int strokeWidth = 2130772004;
		public static final int textSize = 2130771989;
		public static final int vip_type = 2130772038;
		public static final int waveColor = 2130772006;
	}

	/**
	 * This group holds the integer resource identifiers. The two entries are consecutive numbers,
	 * but nothing here requires them to stay adjacent.
	 */
	public static final class IntegerRes {
		/**
		 * The default_circle_indicator_ names match the names of
		 * default_circle_indicator_fill_color, page_color and stroke_color in Color2. They are
		 * still separate constants in separate groups, and each is looked up on its own.
		 */
		public static final int default_circle_indicator_centered = 2131689472;
		public static final int default_circle_indicator_snap = 2131689473;
	}
	/**
	 * Color identifiers are collected in this group. Each value is an id that is looked up to
	 * obtain a color; the number itself is not a color value.
	 */
	public static final class Color2 {
		public final static int activity_bg = 2131231159;
		public final static int activity_bg2 = 2131231175;
		/**
		 * background_color, bg_default_color and activity_bg are three distinct ids despite the
		 * similar names. Switching between them changes which resource is read.
		 */
		public final static int background_color = 2131230798;
		public final static int bg_default_color = 2131230725;
		public final static int bg_rightmenu_color = 2131230790;
		/**
		 * The _1 suffix marks a second, separate constant, not an alias. For instance,
		 * bg_rightmenu_color and bg_rightmenu_color_1 hold different numbers, so replacing one
		 * with the other swaps resources.
		 */
		public final static int bg_rightmenu_color_1 = 2131230791;
		public final static int black = 2131230803;
		public final static int btn_renew = 2131231236;
		public final static int cacheColorHint = 2131230818;
		public final static int color_bar_text_color = 2131230734;
		public final static int color_bar_text_color_1 = 2131230789;
		/**
		 * comm_main_color_change_text and fx_main_color_change_text are parallel names with
		 * different values. They must not be treated as interchangeable.
		 */
		public final static int comm_main_color_change_text = 2131231686;
		public final static int common_netsong_list_header_bar_bg = 2131230782;
		public final static int common_netsong_list_header_bar_bg_1 = 2131230784;
		public final static int common_netsong_list_header_bg = 2131230783;
		public final static int common_netsong_list_header_bg_1 = 2131230785;
		public final static int common_title_bar_pressed_color = 2131230807;
		public final static int default_circle_indicator_fill_color = 2131230945;
		public final static int default_circle_indicator_page_color = 2131231151;
		public final static int default_circle_indicator_stroke_color = 2131230946;
		public final static int default_selector_font_color = 2131231688;
		public final static int dialog_bg_color = 2131230811;
		public final static int dialog_btn_default_color = 2131230809;
		public final static int dialog_btn_pressed_color = 2131230810;
		public final static int dialog_selector_font_color = 2131231689;
		public final static int edit_hint_text_color = 2131231173;
		public final static int edit_text_color = 2131231172;
		public final static int forgot_pwd_selector_font_color = 2131231691;
		public final static int fx_aboutme_list_save_btn_nor = 2131231250;
		public final static int fx_aboutme_list_save_btn_pre = 2131231251;
		/**
		 * The numeric suffixes on fx_black_30, fx_black_50, fx_black_60 and the white and blue
		 * entries are part of the names only. The ids themselves are not ordered by those
		 * suffixes, for example fx_black_50 has a lower number than fx_black_30.
		 */
		public final static int fx_black_30 = 2131231257;
		public final static int fx_black_50 = 2131231254;
		public final static int fx_black_60 = 2131231256;
		public final static int fx_blue_80 = 2131231262;
		public final static int fx_cancel_text_color = 2131231193;
		public final static int fx_care_other = 2131230833;
		public final static int fx_care_self = 2131231170;
		public final static int fx_common_title_bar_pressed_color = 2131231166;
		public final static int fx_dailytask_btn_disable_bg = 2131231260;
		public final static int fx_default_selector_font_color = 2131231692;
		public final static int fx_dropdown_dft_textcolor = 2131231248;
		public final static int fx_dropdown_sel_textcolor = 2131231249;
		public final static int fx_entrance_default_bg = 2131231255;
		public final static int fx_gift_animal_text_color = 2131231263;
		public final static int fx_gold = 2131231180;
		public final static int fx_gray = 2131231178;
		public final static int fx_green = 2131231177;
		public final static int fx_listen_item_bottom_bg = 2131231274;
		public final static int fx_listen_song_name = 2131231273;
		public final static int fx_live_fans_group_line = 2131231252;
		public final static int fx_live_list_bg = 2131230837;
		public final static int fx_livehall_itemtab_text_seled = 2131231189;
		public final static int fx_livehall_itemtab_text_unsel = 2131231188;
		public final static int fx_livehall_tab_item_text_selector = 2131231693;
		public final static int fx_liveroom_black_60 = 2131231261;
		public final static int fx_liveroom_day_hight_light = 2131231266;
		public final static int fx_liveroom_fans_title_back = 2131231264;
		public final static int fx_liveroom_middle_text_color = 2131231694;
		public final static int fx_liveroom_private_talk_color = 2131231695;
		public final static int fx_liveroom_viewers_title_text_color = 2131231265;
		public final static int fx_main_color_change_text = 2131231696;
		public final static int fx_main_text_gray = 2131230838;
		public final static int fx_main_text_selector = 2131231697;
		public final static int fx_mv_list_title_one = 2131231269;
		public final static int fx_mv_list_title_two = 2131231270;
		public final static int fx_mv_rec_title_one = 2131231271;
		public final static int fx_mv_rec_title_two = 2131231272;
		public final static int fx_mvline_bg = 2131231275;
		public final static int fx_navigation_menu_item_count = 2131231253;
		public final static int fx_navigation_menu_pressed = 2131230836;
		public final static int fx_red = 2131231179;
		public final static int fx_room_boxtype_btn_color = 2131231267;
		public final static int fx_room_boxtype_btn_color_select = 2131231268;
		public final static int fx_search_text_color = 2131231192;
		public final static int fx_skin_default_theme_text_color = 2131231698;
		public final static int fx_slide_exit_btn_default = 2131230834;
		public final static int fx_slide_exit_btn_press = 2131230835;
		public final static int fx_tab_item_bg = 2131230813;
		public final static int fx_tab_item_bg_normal = 2131230814;
		public final static int fx_tab_text_color = 2131231699;
		public final static int fx_text_selector_disenable = 2131231191;
		public final static int fx_text_selector_enable = 2131231190;
		public final static int fx_theme_color_0_default = 2131231169;
		public final static int fx_title_button_default = 2131231168;
		public final static int fx_title_button_pressed = 2131231167;
		public final static int fx_white_10 = 2131231259;
		public final static int fx_white_20 = 2131231258;
		public final static int fx_white_pressed_theme_text_color = 2131231700;
		/**
		 * gift_botton_bg is spelled this way in its name, and callers must use the same spelling.
		 */
		public final static int gift_botton_bg = 2131231202;
		public final static int gift_gridview_bg = 2131231199;
		public final static int gift_item_bg_default = 2131231205;
		public final static int gift_item_bg_pressed = 2131231206;
		public final static int gift_recharge_text_color = 2131231203;
		public final static int gift_star_coin = 2131231204;
		public final static int gift_tab_item_none = 2131231198;
		public final static int gift_tab_text_color_default = 2131231200;
		public final static int gift_tab_text_color_selected = 2131231201;
		public final static int gray = 2131230799;
		public final static int grid_selector_pressed = 2131231160;
		public final static int head_warn_text_color = 2131230745;
		public final static int head_warn_totalsize_color = 2131230744;
		public final static int infamation_message_count = 2131231231;
		public final static int kg_loading_text_color = 2131230825;
		public final static int kg_login_edt_line = 2131230797;
		public final static int kg_login_text_button = 2131230796;
		public final static int kg_login_text_name = 2131230792;
		public final static int kg_login_text_openlat = 2131230795;
		public final static int kg_login_text_toast = 2131230793;
		public final static int kg_login_text_toast_bg = 2131230794;
		public final static int kg_playing_song_item_bg_color = 2131230828;
		public final static int kg_reg_modify_pwd_check_color = 2131231717;
		public final static int kg_reg_text_by_username = 2131230812;
		public final static int kg_reg_text_color = 2131230805;
		public final static int kg_reg_text_color_hint = 2131230806;
		public final static int ktv_invite_background_color = 2131230847;
		public final static int ktv_main_text_color = 2131230839;
		public final static int ktv_main_text_gray = 2131230840;
		public final static int ktv_navigation_bg = 2131230841;
		public final static int ktv_navigation_bottom_bar_bg = 2131230844;
		public final static int ktv_navigation_color_change_text = 2131231722;
		public final static int ktv_navigation_fans_follow_text = 2131230845;
		public final static int ktv_navigation_gray_color_change_text = 2131231723;
		public final static int ktv_navigation_item_background_bg_pressed = 2131230846;
		public final static int ktv_navigation_item_bg = 2131230843;
		public final static int ktv_navigation_top_bar_bg = 2131230842;
		public final static int ktv_slide_menu_item_press = 2131230848;
		public final static int letter_choose_view_bg_1 = 2131230821;
		public final static int letter_view_bg = 2131230819;
		public final static int letter_view_bg_1 = 2131230820;
		/**
		 * listDivider and listDivider_1 are separate constants. This is another _1 pair, not an
		 * alias.
		 */
		public final static int listDivider = 2131230720;
		public final static int listDivider_1 = 2131230721;
		public final static int list_common_bar_header_divider = 2131230826;
		public final static int list_divider_color = 2131230827;
		public final static int list_item_color = 2131230802;
		public final static int list_item_press_color = 2131230801;
		public final static int listview_item_press_color = 2131230723;
		public final static int livehall_bg = 2131231187;
		public final static int liveroom_back_bg_selected = 2131231218;
		public final static int liveroom_bottom = 2131231209;
		public final static int liveroom_chat_head_text_default = 2131231211;
		public final static int liveroom_chat_head_text_selected = 2131231212;
		public final static int liveroom_chat_item_divider = 2131231224;
		public final static int liveroom_count = 2131231216;
		public final static int liveroom_dynamic_bg1 = 2131231220;
		public final static int liveroom_dynamic_bg2 = 2131231221;
		public final static int liveroom_explore_box_unable_color = 2131231223;
		public final static int liveroom_fans_tab_bg = 2131231217;
		public final static int liveroom_listview_header_bg = 2131231208;
		public final static int liveroom_notification_bg = 2131231222;
		public final static int liveroom_private_chat_count = 2131231210;
		public final static int liveroom_save_flow = 2131231225;
		public final static int liveroom_share_to_pressed = 2131231215;
		public final static int liveroom_shortcut_dialog_name_hilight = 2131231219;
		/**
		 * The spelling vedio in liveroom_vedio_info_bg and liveroom_vedio_share_bg is part of the
		 * field names. Callers use them exactly as written.
		 */
		public final static int liveroom_vedio_info_bg = 2131231213;
		public final static int liveroom_vedio_share_bg = 2131231214;
		public final static int local_search_highlight = 2131230731;
		public final static int login_account_color = 2131230800;
		public final static int login_bg = 2131231186;
		public final static int main_edittext_tint_color = 2131230804;
		public final static int main_text_black = 2131230829;
		public final static int main_text_gray = 2131230830;
		public final static int main_text_white = 2131230831;
		public final static int mall_tab_checked = 2131231233;
		public final static int mall_tab_default = 2131231232;
		public final static int max_text_color = 2131230728;
		public final static int max_text_color_1 = 2131230786;
		public final static int menu_list_dividing_item_color = 2131230823;
		public final static int middle_text_color = 2131230729;
		public final static int middle_text_color_1 = 2131230787;
		public final static int min_text_color = 2131230730;
		public final static int min_text_color_1 = 2131230788;
		public final static int motor_btn_blue = 2131230832;
		public final static int motor_name_color = 2131231234;
		/**
		 * motor_vilidity_color keeps this spelling in its name. Referring to it under any other
		 * spelling does not compile.
		 */
		public final static int motor_vilidity_color = 2131231235;
		public final static int msg_setting_time = 2131231244;
		public final static int msg_setting_time_selected = 2131231245;
		public final static int my_info_edit_default = 2131231164;
		public final static int my_info_edit_pressed = 2131231165;
		public final static int my_info_item_default = 2131231229;
		public final static int my_info_item_pressed = 2131231230;
		public final static int my_leavemessage_bottom_bg = 2131231226;
		public final static int my_leavemessage_nickname_color = 2131231228;
		public final static int my_leavemessage_replycolor = 2131231227;
		public final static int navigation_bg = 2131231181;
		public final static int navigation_bottom_bar_bg = 2131231184;
		public final static int navigation_item_bg = 2131231183;
		public final static int navigation_remainder_text = 2131231185;
		public final static int navigation_top_bar_bg = 2131231182;
		public final static int no_skin_max_text_color = 2131230824;
		public final static int normal_color = 2131231238;
		public final static int player_notification_bg = 2131231197;
		public final static int primary_default_text_color = 2131230815;
		public final static int register_hint_text_color = 2131230732;
		public final static int register_text_color = 2131230733;
		public final static int sc_transparent_background = 2131231174;
		public final static int scrollbar_handle_color = 2131230808;
		public final static int selected_color = 2131231237;
		public final static int send_gift_text_color_white = 2131231207;
		public final static int share_bottom_bar = 2131230742;
		public final static int share_bottom_bar_line = 2131230743;
		public final static int signin_calendar = 2131231246;
		public final static int signin_calendar_grey = 2131231247;
		public final static int skin_color_corner_divider_color = 2131230740;
		public final static int skin_color_divider_color = 2131230739;
		public final static int skin_default_black_pressed_theme_text_color = 2131231745;
		public final static int skin_default_gray_pressed_theme_text_color = 2131231746;
		public final static int skin_default_pressed_theme_text_color = 2131231747;
		public final static int skin_default_theme_text_color = 2131231748;
		public final static int skin_default_theme_text_color2 = 2131231749;
		public final static int skin_divider_color_with_transparent = 2131230741;
		public final static int skin_list_divider_color = 2131230738;
		public final static int skin_tab_radiobutton_bg_color = 2131230736;
		public final static int skin_tab_radiobutton_lbs_color = 2131230737;
		public final static int skin_tab_radiobutton_search_color = 2131230735;
		public final static int star_interview_bell_default = 2131231156;
		public final static int star_interview_bell_pressed = 2131231157;
		public final static int star_interview_list_item_default = 2131231154;
		public final static int star_interview_list_item_select = 2131231155;
		public final static int star_interview_status = 2131231158;
		public final static int star_liveroom_chat_head_text_default = 2131231240;
		public final static int star_liveroom_chat_head_text_selected = 2131231241;
		public final static int star_liveroom_fans_index_text = 2131231242;
		public final static int star_liveroom_player_title_bg = 2131231243;
		public final static int tab_text_color = 2131231750;
		public final static int tab_text_color_1 = 2131231751;
		/**
		 * The theme_ groups pair _default with _pressed entries. Not every default has a pressed
		 * partner: theme_color_6_default and the theme_skin_color entries from 1 upward have none.
		 * Code that builds a pressed id from a default name cannot rely on a match existing.
		 */
		public final static int theme_class_color_0_default = 2131230750;
		public final static int theme_class_color_0_pressed = 2131230751;
		public final static int theme_class_color_1_default = 2131230752;
		public final static int theme_class_color_1_pressed = 2131230753;
		public final static int theme_class_color_2_default = 2131230754;
		public final static int theme_class_color_2_pressed = 2131230755;
		public final static int theme_color_0_default = 2131230756;
		public final static int theme_color_0_pressed = 2131230757;
		public final static int theme_color_6_default = 2131230758;
		public final static int theme_grid_color_0_default = 2131230746;
		public final static int theme_grid_color_0_pressed = 2131230747;
		public final static int theme_grid_color_1_default = 2131230748;
		public final static int theme_grid_color_1_pressed = 2131230749;
		/**
		 * The theme_skin_color entries are listed in text order, so 10 through 19 come before 1.
		 * Their numbers follow the numeric index instead, running from 0 at the lowest id up to
		 * 21.
		 */
		public final static int theme_skin_color_0_default = 2131230759;
		public final static int theme_skin_color_0_pressed = 2131230760;
		public final static int theme_skin_color_10_default = 2131230770;
		public final static int theme_skin_color_11_default = 2131230771;
		public final static int theme_skin_color_12_default = 2131230772;
		public final static int theme_skin_color_13_default = 2131230773;
		public final static int theme_skin_color_14_default = 2131230774;
		public final static int theme_skin_color_15_default = 2131230775;
		public final static int theme_skin_color_16_default = 2131230776;
		public final static int theme_skin_color_17_default = 2131230777;
		public final static int theme_skin_color_18_default = 2131230778;
		public final static int theme_skin_color_19_default = 2131230779;
		public final static int theme_skin_color_1_default = 2131230761;
		public final static int theme_skin_color_20_default = 2131230780;
		public final static int theme_skin_color_21_default = 2131230781;
		public final static int theme_skin_color_2_default = 2131230762;
		public final static int theme_skin_color_3_default = 2131230763;
		public final static int theme_skin_color_4_default = 2131230764;
		public final static int theme_skin_color_5_default = 2131230765;
		public final static int theme_skin_color_6_default = 2131230766;
		public final static int theme_skin_color_7_default = 2131230767;
		public final static int theme_skin_color_8_default = 2131230768;
		public final static int theme_skin_color_9_default = 2131230769;
		public final static int theme_text_color = 2131230726;
		public final static int theme_text_color_no_black = 2131230727;
		public final static int timer_bg = 2131231239;
		public final static int title_button_default = 2131230816;
		public final static int title_button_pressed = 2131230817;
		public final static int titlemenu_divider_color = 2131230822;
		public final static int top_indexcolor = 2131231196;
		/**
		 * translucent and transparent are distinct constants with different values. Choosing one
		 * over the other reads a different resource.
		 */
		public final static int translucent = 2131231171;
		public final static int transparent = 2131230722;
		public final static int user_edit_info_divider = 2131231163;
		public final static int user_info_divider1 = 2131231161;
		public final static int user_info_divider2 = 2131231162;
		public final static int user_info_layout_selector_bg_press_color = 2131231176;
		public final static int user_reg_deal_default = 2131231195;
		public final static int user_reg_deal_pressed = 2131231194;
		/**
		 * white sits at the end of the list only because of sorting by name. Its value lies near
		 * the start of the color ids, so list position says nothing about the number.
		 */
		public final static int white = 2131230724;
	}
}
