package com.zaltatro.common;

//资源id 静态常量值
public final class ResourceIds {

	/**
	 * Drawable ids are stored as fixed int values rather than looked up by name, so each value has
	 * to equal the id the resource table assigns to the drawable of the same name. If a drawable
	 * is added, removed or renamed, every value after it can shift, and these constants would then
	 * point at the wrong image without any error. Regenerate or recheck the whole block together,
	 * not one entry at a time.
	 */
	public static final class Drawable2 {
		/**
		 * The values are in ascending order of resource name, not in the order they are declared
		 * here. Where the value gaps look odd, compare the names before assuming any value is
		 * wrong.
		 */
		public static final int btn_title_navigation_default = 2130837729;
		public static final int channel_next_default = 2130837742;
		public static final int channel_next_default_1 = 2130837743;
		public static final int comm_bottom_dialog = 2130837770;
		public static final int comm_bottom_dialog_press = 2130837771;
		public static final int comm_bottom_dialog_selector = 2130837772;
		public static final int comm_firstbtn_normal_bg = 2130837773;
		public static final int comm_firstbtn_selected_bg = 2130837774;

		public static final int comm_grid_selector_bg = 2130837779;
		public static final int comm_grid_selector_default = 2130837780;
		public static final int comm_grid_selector_pressed = 2130837781;
		public static final int comm_ic_launcher = 2130837784;
		public static final int comm_ic_player_normal = 2130837794;
		public static final int comm_ic_player_pressed = 2130837795;
		public static final int comm_secondbtn_normal_bg = 2130837844;
		public static final int comm_secondbtn_selected_bg = 2130837845;
		public static final int comm_selected_bg = 2130837846;
		public static final int comm_unselected_bg = 2130837885;
		public static final int discovery_palyer_btn_background = 2130838154;
		/**
		 * Both dialog8 values lie far above the rest of the block, which ends at fx_main_layout_bg
		 * = 2130838441. Check them separately from their neighbours when the ids are refreshed.
		 */
		public static final int dialog8_optionrow_bg_nor = 2130842382;
		public static final int dialog8_optionrow_bg_press = 2130842383;
		public static final int empty_buy_icon = 2130838184;
		public static final int empty_icon = 2130838185;

		public static final int fm_play_page_collect_icon = 2130838308;
		public static final int fm_play_page_uncollect_icon = 2130838317;
		/**
		 * The titlebar ids are not in declaration order: back = 2130837882, close = 2130837883 and
		 * search = 2130837884. Keep each value tied to its own name and do not renumber by
		 * position.
		 */
		public static final int comm_titlebar_back_selector = 2130837882;
		public static final int comm_titlebar_search_selector = 2130837884;
		public static final int comm_titlebar_close_selector = 2130837883;
		public static final int dialog_bg_default_normal = 2130838122;
		public static final int default_mv_icon = 2130838116;
		public static final int default_album = 2130838114;
		public static final int facetoface_transfer_music = 2130838198;
		public static final int fm_list_item_more_up = 2130838285;
		
		// 分享图标
		public static final int comm_share_logo_friend = 2130837849;
		public static final int comm_share_logo_friend_click = 2130837850;
		public static final int comm_share_logo_friend_selected = 2130837851;
		public static final int comm_share_logo_friend_selector = 2130837852;

		public static final int comm_share_logo_kugou = 2130837853;
		public static final int comm_share_logo_kugou_selected = 2130837854;
		public static final int comm_share_logo_kugou_selector = 2130837855;

		/**
		 * kuqun, msg and other have no click variant. Code that builds an icon set from these
		 * constants cannot expect all four states for every share target.
		 */
		public static final int comm_share_logo_kuqun = 2130837856;
		public static final int comm_share_logo_kuqun_selected = 2130837857;
		public static final int comm_share_logo_kuqun_selector = 2130837858;
		public static final int comm_share_logo_msg = 2130837859;
		public static final int comm_share_logo_msg_selected = 2130837860;
		public static final int comm_share_logo_msg_selector = 2130837861;
		public static final int comm_share_logo_other = 2130837862;
		public static final int comm_share_logo_other_selected = 2130837863;
		public static final int comm_share_logo_other_selector = 2130837864;
		public static final int comm_share_logo_qq = 2130837865;
		public static final int comm_share_logo_qq_click = 2130837866;
		public static final int comm_share_logo_qq_selected = 2130837867;
		public static final int comm_share_logo_qq_selector = 2130837868;
		public static final int comm_share_logo_qzone = 2130837869;
		public static final int comm_share_logo_qzone_click = 2130837870;
		public static final int comm_share_logo_qzone_selected = 2130837871;
		public static final int comm_share_logo_qzone_selector = 2130837872;

		public static final int comm_share_logo_weibo = 2130837873;
		public static final int comm_share_logo_weibo_click = 2130837874;
		public static final int comm_share_logo_weibo_selected = 2130837875;
		public static final int comm_share_logo_weibo_selector = 2130837876;

		public static final int comm_share_logo_weixin = 2130837877;
		public static final int comm_share_logo_weixin_click = 2130837878;
		public static final int comm_share_logo_weixin_selected = 2130837879;
		public static final int comm_share_logo_weixin_selector = 2130837880;
		/**
		 * This full-screen popup background sits just before the share logos (2130837848 against
		 * 2130837849). It is not part of the friend-through-weixin run.
		 */
		public static final int comm_share_full_screen_popup_bg = 2130837848;

		// 账号登录图标
		public static final int com_account_email_icon = 2130837762;
		public static final int com_account_kugou_icon = 2130837763;
		public static final int com_account_mobile_icon = 2130837764;
		public static final int com_account_pwd_icon = 2130837765;
		public static final int com_account_qq_icon = 2130837766;
		public static final int com_account_sina_icon = 2130837767;
		public static final int com_account_weixin_icon = 2130837768;

		public static final int comm_loading_progress = 2130837808;
		public static final int comm_login_logo = 2130837809;

		// 组件图标

		public static final int comm_msg_nologin = 2130837837;
		public static final int comm_main_btn_forward = 2130837810;
		public static final int comm_main_btn_forward_normal = 2130837811;
		public static final int comm_main_btn_forward_pressed = 2130837812;
		public static final int comm_main_layout_bg = 2130837814;

		/** 以下为 进度条资源图标 */
		/** 带动画的进度条loading */
		public static final int common_loading = 2130837930;
		public static final int common_loading_0 = 2130837931;
		public static final int common_loading_1 = 2130837932;
		public static final int common_loading_2 = 2130837933;
		public static final int common_loading_3 = 2130837934;
		public static final int common_loading_4 = 2130837935;
		public static final int common_loading_5 = 2130837936;
		public static final int common_loading_6 = 2130837937;
		public static final int common_loading_7 = 2130837938;
		/** 带动画的进度条loading */
		public static final int common_loading_deep = 2130837939;
		public static final int common_loading_deep_0 = 2130837940;
		public static final int common_loading_deep_1 = 2130837941;
		public static final int common_loading_deep_2 = 2130837942;
		public static final int common_loading_deep_3 = 2130837943;
		public static final int common_loading_deep_4 = 2130837944;
		public static final int common_loading_deep_5 = 2130837945;
		public static final int common_loading_deep_6 = 2130837946;
		public static final int common_loading_deep_7 = 2130837947;
		public static final int common_loading_icon_small = 2130837948;

		public static final int fx_info_left_btn = 2130838387;
		public static final int fx_info_left_btn2 = 2130838388;
		public static final int fx_info_right_btn = 2130838389;
		public static final int fx_info_right_btn2 = 2130838390;
		public static final int comm_slide_menu_selector = 2130837881;
		public static final int comm_msg_system_item_bg_alpha = 2130837840;
		public static final int comm_msg_system_item_bg = 2130837839;
		public static final int comm_msg_system_default_back = 2130837838;
		/** 消息中心 */
		public static final int comm_msg_center = 2130837815;
		public static final int comm_msg_disturb = 2130837816;
		public static final int comm_msg_item_system_icon = 2130837834;
		public static final int comm_msg_item_feedback_icon = 2130837818;
		public static final int comm_msg_item_system_fee_tips = 2130837833;
		public static final int comm_msg_item_notification_icon = 2130837832;
		public static final int comm_msg_item_gc_icon = 2130837823;
		public static final int comm_msg_item_friend_icon = 2130837819;
		public static final int comm_msg_item_fans_icon = 2130837817;
		public static final int comm_msg_item_kuliveffollow_icon = 2130837831;
		public static final int comm_msg_item_xyffollow_icon = 2130837836;
		public static final int comm_msg_item_fxfollow_icon = 2130837821;
		public static final int comm_msg_item_kgift_icon = 2130837828;
		public static final int comm_msg_item_krank_icon = 2130837830;
		public static final int comm_msg_item_kjudges_icon = 2130837829;
		public static final int comm_msg_item_ucomments_icon = 2130837835;
		public static final int comm_msg_item_game_icon = 2130837822;
		public static final int comm_msg_item_k_icon = 2130837826;
		public static final int comm_msg_item_kassi_icon = 2130837827;
		public static final int comm_msg_item_fxassi_icon = 2130837820;
		public static final int comm_msg_item_gfmsys_icon = 2130837824;
		public static final int comm_msg_item_group = 2130837825;
		public static final int comm_progress_bg = 2130837842;

		/** 组件资源 */
		public static final int common_search_button = 2130838077;
		public static final int common_search_clear_button = 2130838078;
		public static final int common_xlistview_arrow = 2130838099;
		
		/**
		 * This value falls between the account icons (up to 2130837768) and comm_bottom_dialog
		 * (2130837770). It is another place where declaration order and value order differ.
		 */
		public static final int com_first_login_bg = 2130837769;
		
		public static final int fx_main_layout_bg2 = 2130838442;
		
		public static final int fx_main_header_layout_bg = 2130838440;
		public static final int fx_main_btn_forward_right = 2130838434;
		
		public static final int fx_main_anchro_btn_selector = 2130838423;
		public static final int fx_main_anchor_btn_normal = 2130838418;
		public static final int fx_main_anchor_btn_pressed = 2130838419;
		public static final int fx_main_anchor_mv = 2130838421;
		public static final int fx_main_anchor_weibo_icon = 2130838422;
		public static final int fx_main_anchor_follow_arrow_icon = 2130838420;
		public static final int fx_main_audience = 2130838424;

		public static final int fx_main_music_icon = 2130838443;

		public static final int comm_ic_main_top_chang_dot = 2130837786;
		public static final int comm_ic_main_top_kan_dot = 2130837787;
		public static final int comm_ic_main_top_ting_dot = 2130837788;

		public static final int fx_mv_comment_to_like = 2130838446;
		public static final int fx_mv_comment_liked = 2130838445;
	
		public static final int fx_music_icon = 2130838444;
		
		public static final int fx_ic_notification = 2130838373;
		
		public static final int comm_ic_notification = 2130837813;

		public static final int fx_ic_live_list_star = 2130838372;
		public static final int fx_ic_live_list_arrow_right = 2130838371;
		public static final int fx_live_list_my_focus = 2130838401;

		public static final int fx_navigation_btn_home_selector = 2130838447;
		public static final int fx_navigation_i_followed = 2130838448;
		public static final int fx_navigation_i_looked = 2130838449;
		public static final int fx_navigation_i_managed = 2130838450;
		public static final int fx_navigation_recharge = 2130838455;
		public static final int fx_navigation_mall = 2130838452;
		public static final int fx_navigation_remainder_coin = 2130838456;
		public static final int fx_navigation_menu_bg = 2130838453;
		public static final int fx_navigation_menu_color_pressed = 2130838454;
		public static final int fx_navigation_login_bg = 2130838451;
		public static final int fx_navigation_search = 2130838457;
		
		public static final int fx_main_btn_forward = 2130838431;
		public static final int fx_main_btn_forward_normal = 2130838432;
		public static final int fx_main_btn_forward_pressed = 2130838433;
	
		public static final int fx_main_board_shard = 2130838430;
		public static final int dialog_close = 2130838127;
		public static final int dialog_ok_btn_default = 2130838130;
		public static final int dialog_ok_btn_default_normal = 2130838131;
		public static final int dialog_ok_btn_default_pressed = 2130838132;
		public static final int dialog_btn_default = 2130838124;
		public static final int dialog_btn_default_normal = 2130838125;
		public static final int dialog_btn_default_pressed = 2130838126;
		public static final int fx_main_banner_header_def = 2130838427;
		
		public static final int fx_main_banner_def_bg = 2130838425;
		public static final int common_not_found_icon_0 = 2130838070;

		public static final int comm_progress_bar_loading = 2130837841;
		
		/**
		 * The double underscore in this name is used exactly as declared here. It has to stay the
		 * same as the drawable name it stands for.
		 */
		public static final int common_default__customtoast_bg = 2130837921;
		
		public static final int common_toast_succeed = 2130838095;
		public static final int common_toast_fail = 2130838093;
		public static final int common_toast_favorite = 2130838094;

		public static final int common_list_loading_icon  = 2130837929;
		public static final int common_pulldown_anim_dary = 2130838071;
		public static final int common_pulldown_anim_light = 2130838072;

		public final static int common_pulltorefresh_default_ptr_rotate = 2130838073;
		public final static int common_pulltorefresh_indicator_bg_bottom = 2130838074;
		public final static int common_pulltorefresh_indicator_bg_top = 2130838075;
		/**
		 * The common_mv ids follow text order of the names, not numeric order. mv_1 = 2130838046
		 * is followed by mv_10 to mv_19, then mv_2 = 2130838057, mv_20 to mv_24, and mv_3 to mv_9
		 * last at 2130838063 to 2130838069. Do not compute an mv id as a base plus its number.
		 */
		public static final int common_mv_1 = 2130838046;
		public static final int common_mv_10 = 2130838047;
		public static final int common_mv_11 = 2130838048;
		public static final int common_mv_12 = 2130838049;
		public static final int common_mv_13 = 2130838050;
		public static final int common_mv_14 = 2130838051;
		public static final int common_mv_15 = 2130838052;
		public static final int common_mv_16 = 2130838053;
		public static final int common_mv_17 = 2130838054;
		public static final int common_mv_18 = 2130838055;
		public static final int common_mv_19 = 2130838056;
		public static final int common_mv_2 = 2130838057;
		public static final int common_mv_20 = 2130838058;
		public static final int common_mv_21 = 2130838059;
		public static final int common_mv_22 = 2130838060;
		public static final int common_mv_23 = 2130838061;
		public static final int common_mv_24 = 2130838062;
		public static final int common_mv_3 = 2130838063;
		public static final int common_mv_4 = 2130838064;
		public static final int common_mv_5 = 2130838065;
		public static final int common_mv_6 = 2130838066;
		public static final int common_mv_7 = 2130838067;
		public static final int common_mv_8 = 2130838068;
		public static final int common_mv_9 = 2130838069;
		
		/**
		 * The common_m ids also follow text order: m1, then m10 to m19, then m2, then m20 to m29,
		 * and so on. That is why m1 to m9 are 11 apart: m1 = 2130837949, m10 = 2130837950, m19 =
		 * 2130837959 and m2 = 2130837960. From m10 on, each group of ten is consecutive, but it
		 * sits one above the single digit that leads it: m20 = m2 + 1 = 2130837961. Any lookup
		 * that turns a number into one of these ids has to use this table, not arithmetic.
		 */
		public static final int common_m1 = 2130837949;
		public static final int common_m2 = 2130837960;
		public static final int common_m3 = 2130837971;
		public static final int common_m4 = 2130837982;
		public static final int common_m5 = 2130837993;
		public static final int common_m6 = 2130838004;
		public static final int common_m7 = 2130838015;
		public static final int common_m8 = 2130838026;
		public static final int common_m9 = 2130838037;
		public static final int common_m10 = 2130837950;
		public static final int common_m11 = 2130837951;
		public static final int common_m12 = 2130837952;
		public static final int common_m13 = 2130837953;
		public static final int common_m14 = 2130837954;
		public static final int common_m15 = 2130837955;
		public static final int common_m16 = 2130837956;
		public static final int common_m17 = 2130837957;
		public static final int common_m18 = 2130837958;
		public static final int common_m19 = 2130837959;
		public static final int common_m20 = 2130837961;
		public static final int common_m21 = 2130837962;
		public static final int common_m22 = 2130837963;
		public static final int common_m23 = 2130837964;
		public static final int common_m24 = 2130837965;
		public static final int common_m25 = 2130837966;
		public static final int common_m26 = 2130837967;
		public static final int common_m27 = 2130837968;
		public static final int common_m28 = 2130837969;
		public static final int common_m29 = 2130837970;
		public static final int common_m30 = 2130837972;
		public static final int common_m31 = 2130837973;
		public static final int common_m32 = 2130837974;
		public static final int common_m33 = 2130837975;
		public static final int common_m34 = 2130837976;
		public static final int common_m35 = 2130837977;
		public static final int common_m36 = 2130837978;
		public static final int common_m37 = 2130837979;
		public static final int common_m38 = 2130837980;
		public static final int common_m39 = 2130837981;
		public static final int common_m40 = 2130837983;
		public static final int common_m41 = 2130837984;
		public static final int common_m42 = 2130837985;
		public static final int common_m43 = 2130837986;
		public static final int common_m44 = 2130837987;
		public static final int common_m45 = 2130837988;
		public static final int common_m46 = 2130837989;
		public static final int common_m47 = 2130837990;
		public static final int common_m48 = 2130837991;
		public static final int common_m49 = 2130837992;
		public static final int common_m50 = 2130837994;
		public static final int common_m51 = 2130837995;
		public static final int common_m52 = 2130837996;
		public static final int common_m53 = 2130837997;
		public static final int common_m54 = 2130837998;
		public static final int common_m55 = 2130837999;
		public static final int common_m56 = 2130838000;
		public static final int common_m57 = 2130838001;
		public static final int common_m58 = 2130838002;
		public static final int common_m59 = 2130838003;
		public static final int common_m60 = 2130838005;
		public static final int common_m61 = 2130838006;
		public static final int common_m62 = 2130838007;
		public static final int common_m63 = 2130838008;
		public static final int common_m64 = 2130838009;
		public static final int common_m65 = 2130838010;
		public static final int common_m66 = 2130838011;
		public static final int common_m67 = 2130838012;
		public static final int common_m68 = 2130838013;
		public static final int common_m69 = 2130838014;
		public static final int common_m70 = 2130838016;
		public static final int common_m71 = 2130838017;
		public static final int common_m72 = 2130838018;
		public static final int common_m73 = 2130838019;
		public static final int common_m74 = 2130838020;
		public static final int common_m75 = 2130838021;
		public static final int common_m76 = 2130838022;
		public static final int common_m77 = 2130838023;
		public static final int common_m78 = 2130838024;
		public static final int common_m79 = 2130838025;
		public static final int common_m80 = 2130838027;
		public static final int common_m81 = 2130838028;
		public static final int common_m82 = 2130838029;
		public static final int common_m83 = 2130838030;
		public static final int common_m84 = 2130838031;
		public static final int common_m85 = 2130838032;
		public static final int common_m86 = 2130838033;
		public static final int common_m87 = 2130838034;
		public static final int common_m88 = 2130838035;
		public static final int common_m89 = 2130838036;
		public static final int common_m90 = 2130838038;
		public static final int common_m91 = 2130838039;
		public static final int common_m92 = 2130838040;
		public static final int common_m93 = 2130838041;
		public static final int common_m94 = 2130838042;
		public static final int common_m95 = 2130838043;
		public static final int common_m96 = 2130838044;
		public static final int common_m97 = 2130838045;

		/**
		 * chang_empty_icon = 2130837735 lies before the channel_next ids (2130837742), as sorted
		 * names require.
		 */
		public static final int chang_empty_icon = 2130837735;
		public static final int comm_flow_dialog_bg = 2130837775;
		public static final int comm_flow_dialog_firstbuttom_bg = 2130837776;
		public static final int comm_flow_dialog_secondbuttom_bg = 2130837778;
		
		public static final int common_follow_num_bg = 2130837926;
		public static final int common_follow_num_bg_circle = 2130837927;

		public static final int common_delete = 2130837923;
		
		public static final int dialog_blue_round = 2130838123;
		public static final int dialog_red_round = 2130838138;
		public static final int dialog_optionrow_bg = 2130838133;
		public static final int comm_round_corner_toast = 2130837843;

		public static final int common_radio_empty = 2130838076;
		
		public static final int fx_main_banner_phone_online = 2130838429;
		
		public static final int fx_main_banner_def_focus_entry = 2130838426;
		
		public static final int common_title_search_button_pressed = 2130838089;
		public static final int common_title_search_button_default = 2130838088;
		
		public static final int fx_image_boarder_thin = 2130838386;
		
		public static final int comm_ic_loading_icon = 2130837785;
		
		/**
		 * The name reads as a colour, but the value sits in the drawable run between
		 * comm_flow_dialog_firstbuttom_bg (2130837776) and comm_flow_dialog_secondbuttom_bg
		 * (2130837778). Treat it as a drawable id like the others in this class.
		 */
		public static final int comm_flow_dialog_secondbtntext_color = 2130837777;
		
		public static final int common_title_text_button_bg_pressed = 2130838092;
		public static final int common_title_text_button_bg_default = 2130838091;
		/**
		 * The plain button background has the lowest value of the three, 2130838090, ahead of
		 * default (2130838091) and pressed (2130838092). This follows name order, not the order
		 * declared here.
		 */
		public static final int common_title_text_button_bg = 2130838090;
		
		public static final int dialog_close_x = 2130838129;

		public static final int fx_app_download_dialog_top_img = 2130838351;

		public static final int fx_common_ic_loading_icon = 2130838356;
		public static final int fx_loading_top = 2130838417;
		
		public static final int fx_livehall_tab_item_selector = 2130838412;
		
		/**
		 * The misspelled name is kept as declared here. The constant has to keep the name of the
		 * drawable it refers to.
		 */
		public static final int fx_livehall_banner_indicator_not_selecte = 2130838402;
		public static final int fx_livehall_banner_indicator_selected = 2130838403;

		public static final int comm_ic_menu_indic_chang = 2130837789;
		public static final int comm_ic_menu_indic_kan = 2130837790;
		public static final int comm_ic_menu_indic_ting = 2130837791;
		public static final int comm_shadow_rect = 2130837847;
		public static final int common_btn_login_solid_corner = 2130837919;
		public static final int common_btn_register_solid_corner = 2130837920;
		public static final int common_default_success_customtoast_icon = 2130837922;
		public static final int common_edittext_bg = 2130837924;
		public static final int common_edittext_bg_deep = 2130837925;
		public static final int common_title_bar_translucent_bg = 2130838085;
		public static final int dialog_overdue_almost = 2130838134;
		public static final int dialog_overdue_already = 2130838135;
		public static final int dialog_radio_button = 2130838136;
		public static final int dialog_radio_check_on_pressed = 2130838137;
		public static final int fm_distinguish_default_image_normal = 2130838241;
		public static final int fx_btn_default = 2130838352;
		public static final int fx_btn_pressed = 2130838353;
		/**
		 * The "seletor" spelling is part of the name and is used as it stands.
		 */
		public static final int fx_btn_seletor = 2130838354;
		public static final int fx_common_left_btn_selector = 2130838357;
		public static final int fx_common_right_btn_selector = 2130838358;
		public static final int fx_common_single_btn_normal = 2130838359;
		public static final int fx_common_single_btn_pressed = 2130838360;
		public static final int fx_common_single_btn_selector = 2130838361;
		public static final int fx_common_title_bar_btn = 2130838362;
		public static final int fx_default_game_icon = 2130838363;
		public static final int fx_default_mission_icon = 2130838364;
		public static final int fx_dialog_bg_default_normal = 2130838365;
		public static final int fx_editor_bg_default = 2130838366;
		public static final int fx_edittext_selector = 2130838367;
		public static final int fx_exit_btn_default = 2130838368;
		public static final int fx_exit_btn_selector = 2130838369;
		public static final int fx_home_default = 2130838370;
		public static final int fx_icon_artshow = 2130838374;
		public static final int fx_icon_audience = 2130838375;
		public static final int fx_icon_fillter_horizontal = 2130838376;
		public static final int fx_icon_follow = 2130838377;
		public static final int fx_icon_girlboy = 2130838378;
		public static final int fx_icon_heart = 2130838379;
		public static final int fx_icon_hot = 2130838380;
		public static final int fx_icon_local = 2130838381;
		public static final int fx_icon_local_item = 2130838382;
		public static final int fx_icon_newvoice = 2130838383;
		public static final int fx_icon_recommend = 2130838384;
		public static final int fx_icon_voice = 2130838385;
		public static final int fx_kugoulive_banner_default = 2130838391;
		public static final int fx_kugoulive_home_concert_logo = 2130838392;
		public static final int fx_kugoulive_home_listitem_arrow = 2130838393;
		public static final int fx_kugoulive_home_widget_solid_corner = 2130838394;
		public static final int fx_kugoulive_performance_list_icon = 2130838395;
		public static final int fx_line_div = 2130838396;
		public static final int fx_line_div2 = 2130838397;
		public static final int fx_list_item_selected = 2130838398;
		public static final int fx_list_selector = 2130838399;
		public static final int fx_listview_divider = 2130838400;
		public static final int fx_livehall_item_bottom_shadow = 2130838404;
		public static final int fx_livehall_item_city = 2130838405;
		public static final int fx_livehall_item_default_bg = 2130838406;
		public static final int fx_livehall_item_live = 2130838407;
		public static final int fx_livehall_item_mobile = 2130838408;
		public static final int fx_livehall_item_nolive = 2130838409;
		public static final int fx_livehall_tab_item_left_selector = 2130838410;
		public static final int fx_livehall_tab_item_right_selector = 2130838411;
		public static final int fx_liveroom_more_item_normal = 2130838413;
		public static final int fx_liveroom_more_item_pressed = 2130838414;
		public static final int fx_liveroom_more_item_selector = 2130838415;
		public static final int fx_liveroom_private_count_bg = 2130838416;
		public static final int fx_main_follow_dialog_close_icon = 2130838435;
		public static final int fx_main_follow_dialog_scroll_thumb = 2130838436;
		/**
		 * "backgroung" is used as it stands, for the same reason.
		 */
		public static final int fx_main_follow_pop_dialog_backgroung = 2130838437;
		public static final int fx_main_follow_pop_item_pressed = 2130838438;
		public static final int fx_main_follow_pop_item_selector = 2130838439;
		/**
		 * This is the highest value in the ordered run, and fx_main_layout_bg2 sits just after it
		 * at 2130838442. New fx_main entries that sort between them would push the later ids
		 * upward.
		 */
		public static final int fx_main_layout_bg = 2130838441;
	}
	
}
