package com.zaltatro.fanxing;

/**
 * Holds compile-time int constants that code uses as Android resource identifiers. Each value has
 * to match the identifier that the packaged resource table assigns to the resource of the same
 * name. A value that matches no resource makes lookups such as findViewById return null, and a
 * value that matches a different resource silently resolves to that one. Because these are static
 * final primitives, javac copies each value into every class that references it. Changing a number
 * here therefore has no effect on callers until they are recompiled as well.
 */
public final class ResourceIds {

	/**
	 * Identifiers meant for view lookups, such as findViewById. The names are unique within this
	 * class because Java requires it, but nothing here checks that the values are unique. Two
	 * names sharing one number would find the same view. Misspelled names such as time_thrity,
	 * warehousee_layout and waitting_progress_bar have to be kept as they are, because they must
	 * match the resource names exactly.
	 */
	public static final class ViewIds {
		/**
		 * Entries are ordered by name, not by value. For example, tab_audience_layout (2131363878)
		 * comes before tab_layout (2131363809). Do not assume the numbers increase from one line
		 * to the next.
		 */
		public static final int ta_user_nickname = 2131363474;
		public static final int ta_user_sex = 2131363475;
		public static final int tab_audience_layout = 2131363878;
		public static final int tab_fans_layout = 2131364522;
		public static final int tab_gift = 2131364539;
		public static final int tab_layout = 2131363809;
		public static final int tab_more_layout = 2131363880;
		public static final int tab_private_chat_layout = 2131363875;
		public static final int tab_public_chat_layout = 2131363872;
		public static final int tab_title = 2131366054;
		public static final int tab_title_bg = 2131366053;
		public static final int tab_title_skin_red = 2131366055;
		public static final int tag = 2131363304;
		public static final int tag_img = 2131364625;
		public static final int task_desc = 2131363729;
		public static final int task_get_btn = 2131363727;
		public static final int task_img = 2131363725;
		public static final int task_name = 2131363728;
		public static final int task_title = 2131363913;
		public static final int temp = 2131363393;
		public static final int text = 2131362769;
		public static final int text01 = 2131365640;
		public static final int textView1 = 2131362197;
		public static final int textView3 = 2131364469;
		public static final int text_count = 2131363796;
		public static final int text_num = 2131363960;
		public static final int three = 2131364360;
		public static final int ticket_count_edit = 2131363834;
		public static final int time = 2131362362;
		/**
		 * The time_* entries pair each option with a *_title entry whose value is one higher. For
		 * example, time_fivety is 2131364462 and time_fivety_title is 2131364463. Code that
		 * derives one from the other by adding 1 depends on this pairing, so keep the pairs in
		 * step if either value changes.
		 */
		public static final int time_fivety = 2131364462;
		public static final int time_fivety_title = 2131364463;
		public static final int time_not = 2131364460;
		public static final int time_one = 2131364466;
		public static final int time_one_title = 2131364467;
		public static final int time_seekbar_layout = 2131364343;
		public static final int time_text = 2131363518;
		public static final int time_thrity = 2131364464;
		public static final int time_thrity_title = 2131364465;
		public static final int time_title = 2131364461;
		public static final int times_click = 2131364367;
		public static final int times_icon = 2131364365;
		public static final int times_title = 2131364366;
		public static final int ting_msg_ic = 2131362508;
		public static final int tip_background_click_view = 2131363759;
		public static final int tis = 2131363403;
		public static final int title = 2131362211;
		public static final int title_back = 2131364256;
		public static final int title_bar = 2131362205;
		public static final int title_divider = 2131363321;
		public static final int title_edit = 2131364260;
		public static final int title_fans = 2131364004;
		public static final int title_friend = 2131364259;
		public static final int title_layout = 2131362540;
		public static final int title_one = 2131364192;
		public static final int title_part = 2131364330;
		public static final int title_star = 2131364258;
		public static final int title_tag_rg = 2131364257;
		public static final int title_text = 2131363513;
		public static final int title_three = 2131364193;
		public static final int title_three_content = 2131364194;
		public static final int title_three_number = 2131364195;
		public static final int title_upload_photo = 2131364550;
		public static final int title_view = 2131364207;
		public static final int toast_image = 2131362692;
		public static final int toast_layout = 2131362690;
		public static final int toast_ly = 2131365304;
		public static final int toast_text = 2131362693;
		public static final int toast_tv = 2131365306;
		public static final int toast_tv2 = 2131365307;
		public static final int top = 2131362114;
		public static final int top_chang_layout = 2131362511;
		public static final int top_detail = 2131364607;
		public static final int top_img = 2131364605;
		public static final int top_kan_layout = 2131362509;
		public static final int top_pop_line1 = 2131363907;
		public static final int top_right = 2131364389;
		public static final int top_time = 2131364606;
		public static final int top_ting_layout = 2131362507;
		public static final int top_view = 2131363305;
		public static final int total_star_layout = 2131364000;
		public static final int total_star_text = 2131364002;
		public static final int touch_icon = 2131363975;
		public static final int turn_button = 2131364336;
		/**
		 * Short names such as tv1, tv2, v1, v3 and v4 are kept exactly as they are spelled, since
		 * the lookup depends on the exact name.
		 */
		public static final int tv1 = 2131363300;
		public static final int tv2 = 2131363302;
		public static final int tvLoad = 2131363376;
		public static final int two = 2131364356;
		public static final int tx_bar_checkbox = 2131362598;
		public static final int txt_latest = 2131363348;
		public static final int txt_live_tip = 2131363510;
		public static final int txt_price = 2131364431;
		public static final int txt_right = 2131364331;
		public static final int type_icon = 2131363000;
		public static final int type_name = 2131364275;
		public static final int up_arrow = 2131363979;
		public static final int upload_bottom_image = 2131367168;
		public static final int upload_image = 2131363958;
		public static final int upload_photo = 2131363341;
		public static final int use_btn = 2131364147;
		public static final int use_song_card = 2131364427;
		public static final int user_img = 2131363635;
		public static final int user_info_layout = 2131363283;
		public static final int user_info_view = 2131364204;
		public static final int user_name = 2131364205;
		public static final int user_name_view = 2131364572;
		public static final int user_not_login_btn = 2131364398;
		public static final int user_not_login_layout = 2131364396;
		public static final int user_not_login_text1 = 2131364397;
		public static final int user_star_coin_layout = 2131364399;
		public static final int userid_text = 2131363285;
		public static final int userinfo_current_pwd_edit = 2131366186;
		public static final int userinfo_new_pwd_edit = 2131366187;
		public static final int userinfo_toright_icon = 2131364571;
		public static final int usering_modify_pwd_btn = 2131366189;
		public static final int username_text = 2131363284;
		public static final int v1 = 2131363389;
		public static final int v3 = 2131363965;
		public static final int v4 = 2131363966;
		public static final int vertical_div = 2131363373;
		public static final int vertical_div2 = 2131364548;
		public static final int videoView = 2131364159;
		public static final int videoView_bg = 2131364160;
		public static final int video_area = 2131364388;
		public static final int video_bottom_layout = 2131364006;
		public static final int video_controller = 2131364161;
		public static final int video_fragment = 2131363647;
		public static final int video_layout = 2131363646;
		public static final int video_state_layout = 2131364019;
		public static final int videobg = 2131364226;
		public static final int view1 = 2131364416;
		public static final int view_latest_latyout = 2131363347;
		public static final int view_pager = 2131363776;
		public static final int viewer_count = 2131363640;
		public static final int viewer_icon = 2131363639;
		public static final int viewers_bottom_layout = 2131364029;
		public static final int viewers_frag = 2131363669;
		public static final int viewers_layout = 2131364028;
		public static final int vip_icon = 2131363487;
		public static final int waitting_progress_bar = 2131363606;
		public static final int warehourse_tab_view = 2131363810;
		public static final int warehousee_indicator = 2131363986;
		public static final int warehousee_layout = 2131363984;
		public static final int warehousee_loading_text = 2131363988;
		public static final int warehousee_nodata_text = 2131363987;
		public static final int warehousee_viewpager = 2131363985;
		public static final int web_view = 2131362675;
		public static final int week_net_tis_close = 2131364033;
		public static final int week_net_tis_layout = 2131363653;
		public static final int week_net_tis_tx = 2131364032;
		/**
		 * A view-stub identifier is not the same as the identifier of the layout it inflates into.
		 * Here week_net_tis_viewstub (2131363652) and week_net_tis_layout (2131363653) are
		 * separate entries, so code must look up the one that matches the stage it is at.
		 */
		public static final int week_net_tis_viewstub = 2131363652;
		public static final int weekstar_award = 2131364622;
		public static final int weekstar_icon = 2131364620;
		public static final int weekstar_list = 2131364610;
		public static final int weekstar_name = 2131364621;
		public static final int weekstar_view = 2131364619;
		public static final int welcome_title = 2131363705;
		public static final int wheels = 2131364370;
		public static final int xingxing_num_view = 2131363917;
	};

	/**
	 * Identifiers meant for drawable lookups. They form a separate range from ViewIds, and a value
	 * from one class cannot be used where the other kind is expected. In this class, values
	 * increase with the name order, but the sequence has gaps. For example,
	 * audio_list_item_leftmenu_pos_1 is 2130837557 and audio_list_item_menu_bg is 2130837558,
	 * while audio_list_item_menu_bg_1 (2130837559) jumps to audio_list_item_rightmenu_addto
	 * (2130837563). Do not compute an identifier by adding an offset across such a gap.
	 */
	public static final class Drawable2 {
		/**
		 * Several drawables come in pairs where the _1 variant is exactly one higher than the base
		 * name. For example, btn_add_default is 2130837705 and btn_add_default_1 is 2130837706.
		 * That offset holds only for the pairs shown here, not for every name.
		 */
		public static final int audio_list_item_leftmenu_pos = 2130837556;
		public static final int audio_list_item_leftmenu_pos_1 = 2130837557;
		public static final int audio_list_item_menu_bg = 2130837558;
		public static final int audio_list_item_menu_bg_1 = 2130837559;
		public static final int audio_list_item_rightmenu_addto = 2130837563;
		public static final int audio_list_item_rightmenu_addto_default = 2130837564;
		public static final int audio_list_item_rightmenu_bg = 2130837565;
		public static final int audio_list_item_rightmenu_bg_1 = 2130837566;
		public static final int audio_list_item_rightmenu_delete = 2130837568;
		public static final int audio_list_item_rightmenu_delete_default = 2130837569;
		public static final int audio_list_item_rightmenu_down = 2130837570;
		public static final int audio_list_item_rightmenu_down_default = 2130837571;
		public static final int audio_list_item_rightmenu_down_fee = 2130837572;
		public static final int audio_list_item_rightmenu_info = 2130837576;
		public static final int audio_list_item_rightmenu_info_default = 2130837577;
		public static final int audio_list_item_rightmenu_play = 2130837580;
		public static final int audio_list_item_rightmenu_play_default = 2130837581;
		public static final int audio_list_item_rightmenu_playlater = 2130837583;
		public static final int audio_list_item_rightmenu_playlater_default = 2130837584;
		public static final int audio_list_item_rightmenu_rename = 2130837585;
		public static final int audio_list_item_rightmenu_rename_default = 2130837586;
		public static final int audio_list_item_rightmenu_sendto = 2130837587;
		public static final int audio_list_item_rightmenu_sendto_default = 2130837588;
		public static final int audio_list_item_rightmenu_share = 2130837593;
		public static final int audio_list_item_rightmenu_share_default = 2130837594;
		public static final int bg_common_title_bar = 2130837658;
		public static final int bg_common_title_bar_btn = 2130837659;
		public static final int bg_player = 2130837678;
		public static final int bg_player_queue_back = 2130837681;
		public static final int bg_slide_menu_item = 2130837687;
		public static final int bg_title_menu = 2130837690;
		public static final int bg_viewgroup_button = 2130837691;
		public static final int bottom_round_default = 2130837699;
		public static final int bottom_round_pressed = 2130837700;
		public static final int btn_add_default = 2130837705;
		public static final int btn_add_default_1 = 2130837706;
		public static final int btn_back_up_default = 2130837712;
		public static final int btn_back_up_default_1 = 2130837713;
		public static final int btn_back_up_pressed = 2130837714;
		public static final int btn_back_up_pressed_1 = 2130837715;
		public static final int btn_check = 2130837717;
		public static final int btn_check_off_default = 2130837719;
		public static final int btn_check_off_pressed = 2130837720;
		public static final int btn_check_on_default = 2130837721;
		public static final int btn_check_on_pressed = 2130837722;
		public static final int btn_clear_text_button_default = 2130837724;
		public static final int btn_clear_text_button_pressed = 2130837725;
		public static final int btn_default = 2130837730;
		public static final int btn_default_bg = 2130837731;
		public static final int btn_delete_default = 2130837734;
		public static final int btn_delete_default_1 = 2130837735;
		public static final int btn_down_loading = 2130837742;
		public static final int btn_down_loading_1 = 2130837743;
		public static final int btn_down_stop = 2130837744;
		public static final int btn_down_stop_1 = 2130837745;
		public static final int btn_down_waitting = 2130837746;
		public static final int btn_down_waitting_1 = 2130837747;
		public static final int btn_download_default = 2130837748;
		public static final int btn_download_default_1 = 2130837749;
		public static final int btn_favorite_default = 2130837754;
		public static final int btn_favorite_default_1 = 2130837755;
		public static final int btn_is_playing_channel = 2130837757;
		public static final int btn_is_playing_channel_1 = 2130837758;
		public static final int btn_login_sina = 2130837759;
		public static final int btn_login_sina_selected = 2130837760;
		public static final int btn_login_tencent = 2130837761;
		public static final int btn_login_tencent_seleted = 2130837762;
		public static final int btn_share_default = 2130837787;
		public static final int btn_share_default_1 = 2130837788;
		public static final int btn_shuffle_default = 2130837792;
		public static final int btn_shuffle_default_1 = 2130837793;
		public static final int btn_shuffle_pressed = 2130837794;
		public static final int btn_shuffle_pressed_1 = 2130837795;
		public static final int btn_skin_down_progress_bg = 2130837799;
		public static final int btn_titile_back_first_default = 2130837803;
		public static final int btn_titile_back_first_default_1 = 2130837804;
		/**
		 * The _theme_1 and _theme_2 variants sit beside the plain and _1 variants of the same
		 * button. Code that picks an icon per theme has to choose among all of these names
		 * explicitly, because nothing here maps a theme to an identifier.
		 */
		public static final int btn_titile_back_first_default_theme_1 = 2130837805;
		public static final int btn_titile_back_first_pressed_theme_1 = 2130837806;
		public static final int btn_titile_back_second_default = 2130837807;
		public static final int btn_titile_back_second_default_1 = 2130837808;
		public static final int btn_titile_back_third_default = 2130837809;
		public static final int btn_titile_back_third_default_1 = 2130837810;
		public static final int btn_title_back_default = 2130837811;
		public static final int btn_title_back_default_1 = 2130837812;
		public static final int btn_title_back_default_theme_1 = 2130837813;
		public static final int btn_title_back_default_theme_2 = 2130837814;
		public static final int btn_title_back_pressed = 2130837815;
		public static final int btn_title_back_pressed_1 = 2130837816;
		public static final int btn_title_back_pressed_theme_1 = 2130837817;
		public static final int btn_title_back_pressed_theme_2 = 2130837818;
		public static final int btn_title_default = 2130837824;
		public static final int btn_title_navigation_default = 2130837825;
		public static final int btn_title_navigation_default_1 = 2130837826;
		public static final int btn_title_navigation_default_theme_1 = 2130837827;
		public static final int btn_title_navigation_default_theme_2 = 2130837828;
		public static final int btn_title_navigation_pressed = 2130837829;
		public static final int btn_title_navigation_pressed_1 = 2130837830;
		public static final int btn_title_navigation_pressed_theme_1 = 2130837831;
		public static final int btn_title_navigation_pressed_theme_2 = 2130837832;
		public static final int channel_next_default = 2130837847;
		public static final int channel_next_default_1 = 2130837848;
		public static final int cloud_music_sync_default = 2130837871;
		public static final int cloud_music_sync_default_1 = 2130837872;
		public static final int cloud_music_sync_pressed = 2130837873;
		public static final int cloud_music_sync_pressed_1 = 2130837874;
		public static final int comm_bottom_dialog = 2130837875;
		public static final int comm_bottom_dialog_press = 2130837876;
		public static final int comm_bottom_dialog_selector = 2130837877;
		public static final int comm_btn_main_top_ting_default = 2130837878;
		public static final int comm_grid_selector_bg = 2130837879;
		public static final int comm_grid_selector_default = 2130837880;
		public static final int comm_grid_selector_pressed = 2130837881;
		public static final int comm_ic_launcher = 2130837882;
		public static final int comm_ic_loading_icon = 2130837883;
		public static final int comm_ic_main_top_chang = 2130837884;
		public static final int comm_ic_main_top_chang_dot = 2130837885;
		public static final int comm_ic_main_top_chang_off = 2130837886;
		public static final int comm_ic_main_top_chang_on = 2130837887;
		public static final int comm_ic_main_top_kan = 2130837888;
		public static final int comm_ic_main_top_kan_dot = 2130837889;
		public static final int comm_ic_main_top_kan_off = 2130837890;
		public static final int comm_ic_main_top_kan_on = 2130837891;
		public static final int comm_ic_main_top_menu = 2130837892;
		public static final int comm_ic_main_top_ting = 2130837893;
		public static final int comm_ic_main_top_ting_dot = 2130837894;
		public static final int comm_ic_main_top_ting_off = 2130837895;
		public static final int comm_ic_main_top_ting_on = 2130837896;
		public static final int comm_ic_main_top_wan = 2130837897;
		public static final int comm_ic_main_top_wan_off = 2130837898;
		public static final int comm_ic_main_top_wan_on = 2130837899;
		public static final int comm_ic_menu_indic_chang = 2130837900;
		public static final int comm_ic_menu_indic_kan = 2130837901;
		public static final int comm_ic_menu_indic_ting = 2130837902;
		public static final int comm_ic_menu_indic_wan = 2130837903;
		public static final int comm_main_btn_chinese_selector = 2130837906;
		public static final int comm_main_btn_foreign_selector = 2130837907;
		public static final int comm_main_btn_forward = 2130837908;
		public static final int comm_main_btn_forward_normal = 2130837909;
		public static final int comm_main_btn_forward_pressed = 2130837910;
		public static final int comm_main_btn_hot_selector = 2130837911;
		public static final int comm_main_btn_scene_selector = 2130837912;
		public static final int comm_main_chinese_normal = 2130837913;
		public static final int comm_main_chinese_pressed = 2130837914;
		public static final int comm_main_foreign_normal = 2130837915;
		public static final int comm_main_foreign_pressed = 2130837916;
		public static final int comm_main_hot_normal = 2130837917;
		public static final int comm_main_hot_pressed = 2130837918;
		public static final int comm_main_layout_bg = 2130837919;
		public static final int comm_main_line_horizontal = 2130837920;
		public static final int comm_main_scene_normal = 2130837921;
		public static final int comm_main_scene_pressed = 2130837922;
		public static final int comm_round_corner_toast = 2130837923;
		public static final int comm_shadow_bottom = 2130837924;
		public static final int comm_shadow_bottom_light = 2130837925;
		public static final int comm_shadow_left = 2130837926;
		public static final int comm_shadow_rect = 2130837927;
		public static final int comm_shadow_right = 2130837928;
		public static final int comm_shadow_top = 2130837929;
		public static final int comm_share_logo_friend = 2130837930;
		public static final int comm_share_logo_friend_click = 2130837931;
		public static final int comm_share_logo_friend_selector = 2130837932;
		public static final int comm_share_logo_other = 2130837933;
		public static final int comm_share_logo_qq = 2130837934;
		public static final int comm_share_logo_qq_click = 2130837935;
		public static final int comm_share_logo_qq_selector = 2130837936;
		public static final int comm_share_logo_qzone = 2130837937;
		public static final int comm_share_logo_qzone_click = 2130837938;
		public static final int comm_share_logo_qzone_selector = 2130837939;
		public static final int comm_share_logo_weibo = 2130837940;
		public static final int comm_share_logo_weibo_click = 2130837941;
		public static final int comm_share_logo_weibo_selector = 2130837942;
		public static final int comm_share_logo_weixin = 2130837943;
		public static final int comm_share_logo_weixin_click = 2130837944;
		public static final int comm_share_logo_weixin_selector = 2130837945;
		public static final int common_default__customtoast_bg = 2130837951;
		public static final int common_default_success_customtoast_icon = 2130837952;
		public static final int common_delete = 2130837953;
		/**
		 * The common_m entries are sorted as strings, not as numbers. So common_m1 is 2130837957,
		 * common_m10 is 2130837958 and common_m2 is 2130837968. A loop that computes the
		 * identifier for common_mN as common_m1 + (N - 1) would return the wrong drawable for
		 * every N from 2 to 94. Index into an explicit array of these constants instead.
		 */
		public static final int common_m1 = 2130837957;
		public static final int common_m10 = 2130837958;
		public static final int common_m11 = 2130837959;
		public static final int common_m12 = 2130837960;
		public static final int common_m13 = 2130837961;
		public static final int common_m14 = 2130837962;
		public static final int common_m15 = 2130837963;
		public static final int common_m16 = 2130837964;
		public static final int common_m17 = 2130837965;
		public static final int common_m18 = 2130837966;
		public static final int common_m19 = 2130837967;
		public static final int common_m2 = 2130837968;
		public static final int common_m20 = 2130837969;
		public static final int common_m21 = 2130837970;
		public static final int common_m22 = 2130837971;
		public static final int common_m23 = 2130837972;
		public static final int common_m24 = 2130837973;
		public static final int common_m25 = 2130837974;
		public static final int common_m26 = 2130837975;
		public static final int common_m27 = 2130837976;
		public static final int common_m28 = 2130837977;
		public static final int common_m29 = 2130837978;
		public static final int common_m3 = 2130837979;
		public static final int common_m30 = 2130837980;
		public static final int common_m31 = 2130837981;
		public static final int common_m32 = 2130837982;
		public static final int common_m33 = 2130837983;
		public static final int common_m34 = 2130837984;
		public static final int common_m35 = 2130837985;
		public static final int common_m36 = 2130837986;
		public static final int common_m37 = 2130837987;
		public static final int common_m38 = 2130837988;
		public static final int common_m39 = 2130837989;
		public static final int common_m4 = 2130837990;
		public static final int common_m40 = 2130837991;
		public static final int common_m41 = 2130837992;
		public static final int common_m42 = 2130837993;
		public static final int common_m43 = 2130837994;
		public static final int common_m44 = 2130837995;
		public static final int common_m45 = 2130837996;
		public static final int common_m46 = 2130837997;
		public static final int common_m47 = 2130837998;
		public static final int common_m48 = 2130837999;
		public static final int common_m49 = 2130838000;
		public static final int common_m5 = 2130838001;
		public static final int common_m50 = 2130838002;
		public static final int common_m51 = 2130838003;
		public static final int common_m52 = 2130838004;
		public static final int common_m53 = 2130838005;
		public static final int common_m54 = 2130838006;
		public static final int common_m55 = 2130838007;
		public static final int common_m56 = 2130838008;
		public static final int common_m57 = 2130838009;
		public static final int common_m58 = 2130838010;
		public static final int common_m59 = 2130838011;
		public static final int common_m6 = 2130838012;
		public static final int common_m60 = 2130838013;
		public static final int common_m61 = 2130838014;
		public static final int common_m62 = 2130838015;
		public static final int common_m63 = 2130838016;
		public static final int common_m64 = 2130838017;
		public static final int common_m65 = 2130838018;
		public static final int common_m66 = 2130838019;
		public static final int common_m67 = 2130838020;
		public static final int common_m68 = 2130838021;
		public static final int common_m69 = 2130838022;
		public static final int common_m7 = 2130838023;
		public static final int common_m70 = 2130838024;
		public static final int common_m71 = 2130838025;
		public static final int common_m72 = 2130838026;
		public static final int common_m73 = 2130838027;
		public static final int common_m74 = 2130838028;
		public static final int common_m75 = 2130838029;
		public static final int common_m76 = 2130838030;
		public static final int common_m77 = 2130838031;
		public static final int common_m78 = 2130838032;
		public static final int common_m79 = 2130838033;
		public static final int common_m8 = 2130838034;
		public static final int common_m80 = 2130838035;
		public static final int common_m81 = 2130838036;
		public static final int common_m82 = 2130838037;
		public static final int common_m83 = 2130838038;
		public static final int common_m84 = 2130838039;
		public static final int common_m85 = 2130838040;
		public static final int common_m86 = 2130838041;
		public static final int common_m87 = 2130838042;
		public static final int common_m88 = 2130838043;
		public static final int common_m89 = 2130838044;
		public static final int common_m9 = 2130838045;
		/**
		 * common_m94 is the last of the series. Together with common_m1 there are 94 entries,
		 * numbered 1 to 94 with no gaps. Any table indexed by that number needs 94 slots.
		 */
		public static final int common_m90 = 2130838046;
		public static final int common_m91 = 2130838047;
		public static final int common_m92 = 2130838048;
		public static final int common_m93 = 2130838049;
		public static final int common_m94 = 2130838050;
	};
}
