package com.zaltatro.ktv.resource;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

	/**
	 * Drawable resource identifiers for the ktv_ images.
	 */
	public static final class Drawable2 {
		/**
		 * These are compile-time constants, so the Java compiler copies each value into every
		 * class that reads it. Changing a number here has no effect on already compiled callers
		 * until they are rebuilt too.
		 */
		public static final int ktv_ic_main_chat_selector = 2130841112;
		public static final int ktv_ic_main_find_normal = 2130841113;
		public static final int ktv_ic_main_find_pressed = 2130841114;
		public static final int ktv_ic_main_find_selector = 2130841115;
		public static final int ktv_ic_main_friend_normal = 2130841116;
		public static final int ktv_ic_main_friend_pressed = 2130841117;
		public static final int ktv_ic_main_friend_selector = 2130841118;
		public static final int ktv_ic_main_k_bg_normal = 2130841119;
		public static final int ktv_ic_main_k_bg_pressed = 2130841120;
		public static final int ktv_ic_main_k_bg_selector = 2130841121;
		public static final int ktv_ic_main_k_normal = 2130841122;
		public static final int ktv_ic_main_k_selector = 2130841123;
		public static final int ktv_ic_main_my_home_normal = 2130841124;
		public static final int ktv_ic_main_my_home_pressed = 2130841125;
		public static final int ktv_ic_main_my_home_selector = 2130841126;
		public static final int ktv_ic_main_rec_drawable = 2130841127;
		public static final int ktv_ic_main_select_song_normal = 2130841128;
		public static final int ktv_ic_main_select_song_pressed = 2130841129;
		public static final int ktv_ic_main_select_song_selector = 2130841130;
		public static final int ktv_ic_next_right = 2130841131;
		public static final int ktv_ic_record_ready_no = 2130841132;
		public static final int ktv_ic_record_ready_ok = 2130841133;
		public static final int ktv_ic_recording = 2130841134;
		public static final int ktv_ic_search_pressed = 2130841135;
		public static final int ktv_ic_slide_dynamic = 2130841136;
		public static final int ktv_ic_slide_find_friend = 2130841137;
		public static final int ktv_ic_slide_html5 = 2130841138;
		public static final int ktv_ic_slide_k = 2130841139;
		public static final int ktv_ic_slide_lbs = 2130841140;
		public static final int ktv_ic_slide_message = 2130841141;
		public static final int ktv_ic_slide_song = 2130841142;
		public static final int ktv_icon_edit_info_gwy = 2130841143;
		public static final int ktv_icon_edit_info_jr = 2130841144;
		public static final int ktv_icon_edit_info_jsj = 2130841145;
		public static final int ktv_icon_edit_info_jy = 2130841146;
		public static final int ktv_icon_edit_info_ls = 2130841147;
		public static final int ktv_icon_edit_info_sc = 2130841148;
		public static final int ktv_icon_edit_info_sy = 2130841149;
		public static final int ktv_icon_edit_info_wh = 2130841150;
		public static final int ktv_icon_edit_info_xs = 2130841151;
		public static final int ktv_icon_edit_info_yl = 2130841152;
		public static final int ktv_icon_edit_info_yuele = 2130841153;
		public static final int ktv_icon_gift_kb_disable = 2130841154;
		public static final int ktv_image_src_pressed = 2130841155;
		public static final int ktv_image_src_selector = 2130841156;
		public static final int ktv_img_navigation_login_default = 2130841157;
		public static final int ktv_img_navigation_login_vip_default = 2130841158;
		public static final int ktv_img_navigation_logout_default = 2130841159;
		public static final int ktv_indicator_bg_bottom = 2130841160;
		public static final int ktv_indicator_bg_top = 2130841161;
		public static final int ktv_info_btn = 2130841162;
		public static final int ktv_interest_label_close = 2130841163;
		public static final int ktv_interest_label_selected = 2130841164;
		public static final int ktv_interest_label_vertical_line = 2130841165;
		public static final int ktv_invite_accept_sing_icon = 2130841166;
		public static final int ktv_invite_achievement_arrow = 2130841167;
		public static final int ktv_invite_achievement_badge_icon = 2130841168;
		public static final int ktv_invite_achievement_badge_info_bg = 2130841169;
		public static final int ktv_invite_achievement_desc_bg = 2130841170;
		public static final int ktv_invite_achievement_send_icon = 2130841171;
		public static final int ktv_invite_achievement_title_bg = 2130841172;
		public static final int ktv_invite_bg_selector = 2130841173;
		public static final int ktv_invite_btn_default = 2130841174;
		public static final int ktv_invite_btn_pressed = 2130841175;
		public static final int ktv_invite_btn_selector = 2130841176;
		public static final int ktv_invite_chat_btn_bg = 2130841177;
		public static final int ktv_invite_chat_icon = 2130841178;
		public static final int ktv_invite_credit_common_problem_icon = 2130841179;
		public static final int ktv_invite_credit_dot_icon = 2130841180;
		public static final int ktv_invite_dialog_bg = 2130841181;
		public static final int ktv_invite_dialog_female_icon = 2130841182;
		public static final int ktv_invite_dialog_invite_btn_selector = 2130841183;
		public static final int ktv_invite_dialog_male_icon = 2130841184;
		public static final int ktv_invite_dialog_pause_btn_selector = 2130841185;
		public static final int ktv_invite_dialog_play_btn_selector = 2130841186;
		public static final int ktv_invite_edit_cursor = 2130841187;
		public static final int ktv_invite_finish_btn_bg_default = 2130841188;
		public static final int ktv_invite_finish_btn_bg_pressed = 2130841189;
		public static final int ktv_invite_finish_btn_bg_selector = 2130841190;
		public static final int ktv_invite_finish_success = 2130841191;
		public static final int ktv_invite_gift_num_icon_bg = 2130841192;
		public static final int ktv_invite_guide_bg = 2130841193;
		public static final int ktv_invite_guide_checkbox_none = 2130841194;
		public static final int ktv_invite_guide_checkbox_selected = 2130841195;
		public static final int ktv_invite_guide_close_normal = 2130841196;
		public static final int ktv_invite_guide_close_pressed = 2130841197;
		public static final int ktv_invite_guide_dialog_bg = 2130841198;
		public static final int ktv_invite_guide_dialog_close_selector = 2130841199;
		public static final int ktv_invite_guide_dialog_head_bg = 2130841200;
		public static final int ktv_invite_guide_dialog_top_view_bg = 2130841201;
		public static final int ktv_invite_guide_head = 2130841202;
		public static final int ktv_invite_guide_music_icon = 2130841203;
		public static final int ktv_invite_guide_record_btn_normal = 2130841204;
		public static final int ktv_invite_guide_record_btn_pressed = 2130841205;
		public static final int ktv_invite_guide_record_btn_selector = 2130841206;
		public static final int ktv_invite_guide_select_unselect_bg = 2130841207;
		public static final int ktv_invite_guide_sex_man = 2130841208;
		public static final int ktv_invite_guide_sex_woman = 2130841209;
		public static final int ktv_invite_guide_success_icon = 2130841210;
		public static final int ktv_invite_item_bg_border_default = 2130841211;
		public static final int ktv_invite_item_bg_border_selected = 2130841212;
		public static final int ktv_invite_item_gift_selected = 2130841213;
		public static final int ktv_invite_message_chat = 2130841214;
		public static final int ktv_invite_message_delete = 2130841215;
		public static final int ktv_invite_message_receive_icon = 2130841216;
		public static final int ktv_invite_message_refuse_btn_bg = 2130841217;
		public static final int ktv_invite_message_to_zone = 2130841218;
		public static final int ktv_invite_opus_check_accept_success = 2130841219;
		public static final int ktv_invite_opus_head_bg_honor_no_1 = 2130841220;
		public static final int ktv_invite_opus_head_bg_honor_no_2 = 2130841221;
		public static final int ktv_invite_opus_head_bg_honor_no_3 = 2130841222;
		public static final int ktv_invite_opus_honor_bg_no_1 = 2130841223;
		public static final int ktv_invite_opus_honor_bg_no_2 = 2130841224;
		public static final int ktv_invite_opus_honor_bg_no_3 = 2130841225;
		public static final int ktv_invite_opus_honor_rule_bg = 2130841226;
		public static final int ktv_invite_out_of_date_icon = 2130841227;
		public static final int ktv_invite_random_song_local_song_empty = 2130841228;
		public static final int ktv_invite_receive_song_icon = 2130841229;
		public static final int ktv_invite_receive_success_icon = 2130841230;
		public static final int ktv_invite_refuse_icon = 2130841231;
		public static final int ktv_invite_right_arrow = 2130841232;
		public static final int ktv_invite_select_more = 2130841233;
		public static final int ktv_invite_select_song_above_top_song_tips = 2130841234;
		public static final int ktv_invite_select_song_fav = 2130841235;
		public static final int ktv_invite_select_song_hot = 2130841236;
		public static final int ktv_invite_select_song_rec = 2130841237;
		public static final int ktv_invite_shake_icon = 2130841238;
		public static final int ktv_invite_share_finish_btn_bg_default = 2130841239;
		public static final int ktv_invite_share_finish_btn_bg_pressed = 2130841240;
		public static final int ktv_invite_song_achievement_icon = 2130841241;
		public static final int ktv_invite_song_add_icon = 2130841242;
		public static final int ktv_invite_song_get_detail_btn_bg = 2130841243;
		public static final int ktv_invite_song_have_add_icon = 2130841244;
		public static final int ktv_invite_song_icon = 2130841245;
		public static final int ktv_invite_song_input_content_bg = 2130841246;
		public static final int ktv_invite_song_one = 2130841247;
		public static final int ktv_invite_song_prize = 2130841248;
		public static final int ktv_invite_song_prize_open_gift_selector = 2130841249;
		public static final int ktv_invite_song_three = 2130841250;
		public static final int ktv_invite_song_two = 2130841251;
		public static final int ktv_invite_state_icon = 2130841252;
		public static final int ktv_invite_step_finish_line = 2130841253;
		public static final int ktv_invite_step_one = 2130841254;
		public static final int ktv_invite_step_three = 2130841255;
		public static final int ktv_invite_step_two_blue = 2130841256;
		public static final int ktv_invite_step_two_gray = 2130841257;
		public static final int ktv_invite_step_unfinished_line = 2130841258;
		public static final int ktv_invite_time_icon = 2130841259;
		public static final int ktv_invite_tips_icon = 2130841260;
		public static final int ktv_invite_tips_image = 2130841261;
		public static final int ktv_invite_to_listen_icon = 2130841262;
		public static final int ktv_invite_zero_times_icon = 2130841263;
		public static final int ktv_inviter_tips_bg = 2130841264;
		public static final int ktv_item_invite_shape = 2130841265;
		public static final int ktv_iv_player_head_bg = 2130841266;
		public static final int ktv_k_money_icon = 2130841267;
		public static final int ktv_keyboard_logo = 2130841268;
		public static final int ktv_keyboard_send_bg_default = 2130841269;
		public static final int ktv_keyboard_send_bg_pressed = 2130841270;
		public static final int ktv_keyboard_send_bg_selector = 2130841271;
		public static final int ktv_lbs_area_city_more_down = 2130841272;
		public static final int ktv_lbs_area_city_tab_normal = 2130841273;
		public static final int ktv_lbs_area_city_tab_pressed = 2130841274;
		public static final int ktv_lbs_area_nearby_tab_normal = 2130841275;
		public static final int ktv_lbs_area_nearby_tab_pressed = 2130841276;
		public static final int ktv_lbs_female_icon = 2130841277;
		public static final int ktv_lbs_gift_heat_no_1 = 2130841278;
		public static final int ktv_lbs_gift_heat_no_2 = 2130841279;
		public static final int ktv_lbs_gift_heat_no_3 = 2130841280;
		public static final int ktv_lbs_gift_level_bottom = 2130841281;
		public static final int ktv_lbs_heat_help_icon = 2130841282;
		public static final int ktv_lbs_heat_rule_bg = 2130841283;
		public static final int ktv_lbs_invite_icon_normal = 2130841284;
		public static final int ktv_lbs_invite_icon_pressed = 2130841285;
		public static final int ktv_lbs_invite_icon_selector = 2130841286;
		public static final int ktv_lbs_male_icon = 2130841287;
		public static final int ktv_lbs_no_1 = 2130841288;
		public static final int ktv_lbs_no_2 = 2130841289;
		public static final int ktv_lbs_no_3 = 2130841290;
		public static final int ktv_lbs_no_location = 2130841291;
		public static final int ktv_lbs_opus_invite_flag = 2130841292;
		public static final int ktv_lbs_opus_song_music_icon = 2130841293;
		public static final int ktv_lbs_same_city_select = 2130841294;
		public static final int ktv_lbs_same_city_switch_bg_normal = 2130841295;
		public static final int ktv_lbs_same_city_switch_bg_pressed = 2130841296;
		public static final int ktv_lbs_same_city_switch_bg_selector = 2130841297;
		public static final int ktv_lbs_same_city_tab_line = 2130841298;
		public static final int ktv_lbs_switch_city_right = 2130841299;
		public static final int ktv_left_bubble = 2130841300;
		public static final int ktv_line_div = 2130841301;
		public static final int ktv_line_shadow_top = 2130841302;
		/**
		 * This value and the three at 205, 208 and 209 break the one-per-line run. The run goes
		 * 2130841302 just above, then jumps to 2130842869 here. The next sequential value,
		 * 2130841303, appears only at 206. Do not renumber these entries to close the gap, because
		 * the values cannot be derived from their position in the list.
		 */
		public static final int ktv_list_divider = 2130842869;
		/**
		 * This is also outside the main run. Its value, 2130842872, is higher than the one at 208,
		 * 2130842871, even though it comes first by name. Ordering by name does not imply ordering
		 * by value in this block.
		 */
		public static final int ktv_list_item_bg = 2130842872;
		/**
		 * The consecutive run resumes here at 2130841303, one above the value at 203. The entries
		 * at 204 and 205 do not take part in it.
		 */
		public static final int ktv_list_item_bg_selector = 2130841303;
		public static final int ktv_list_item_bg_selector2 = 2130841304;
		/**
		 * This is outside the main run, and its value is one below the entry at 205. Nothing here
		 * requires ids to increase with the name, so code must not assume any relation between
		 * neighbouring values.
		 */
		public static final int ktv_list_item_click_bg = 2130842871;
		/**
		 * This is outside the main run. Its value is 2130842875, so the out-of-run values in this
		 * group are 2130842869, 2130842871, 2130842872 and 2130842875. They are not contiguous
		 * either.
		 */
		public static final int ktv_list_item_delete_bg = 2130842875;
		public static final int ktv_list_item_more_down = 2130841305;
		public static final int ktv_list_item_more_up = 2130841306;
		public static final int ktv_list_item_song_detail = 2130841307;
		public static final int ktv_list_no_date_drawable = 2130841308;
		public static final int ktv_list_selector_bg = 2130841309;
		public static final int ktv_list_selector_default = 2130841310;
		public static final int ktv_list_selector_pressed = 2130841311;
		public static final int ktv_list_song_menu_item_acc = 2130841312;
		public static final int ktv_list_song_menu_item_cancel_upload = 2130841313;
		public static final int ktv_list_song_menu_item_repeat = 2130841314;
		public static final int ktv_list_song_menu_item_share = 2130841315;
		public static final int ktv_listen_slide_login_default = 2130841316;
		public static final int ktv_listen_slide_login_press = 2130841317;
		public static final int ktv_localsong_clock = 2130841318;
		public static final int ktv_localsong_invite_song = 2130841319;
		public static final int ktv_localsong_pause = 2130841320;
		public static final int ktv_localsong_play = 2130841321;
		public static final int ktv_login_guide_btn_normal = 2130841322;
		public static final int ktv_login_guide_btn_pressed = 2130841323;
		public static final int ktv_login_guide_btn_selector = 2130841324;
		public static final int ktv_lrc_search_default = 2130841325;
		public static final int ktv_lrc_search_pressed = 2130841326;
		public static final int ktv_lrc_search_selector = 2130841327;
		public static final int ktv_lyric_error_season_selected_ic = 2130841328;
		public static final int ktv_main_pop_new_player_image = 2130841329;
		public static final int ktv_main_same_city_rank = 2130841330;
		public static final int ktv_main_same_city_rank_mask = 2130841331;
		public static final int ktv_main_same_city_rank_selector = 2130841332;
		public static final int ktv_male_icon = 2130841333;
		public static final int ktv_message_chakan = 2130841334;
		public static final int ktv_message_comment_icon = 2130841335;
		public static final int ktv_message_delete = 2130841336;
		public static final int ktv_message_edit_information = 2130841337;
		public static final int ktv_message_follow = 2130841338;
		public static final int ktv_message_followed = 2130841339;
		public static final int ktv_message_gift_icon = 2130841340;
		public static final int ktv_message_head_icon = 2130841341;
		public static final int ktv_message_hi_icon = 2130841342;
		public static final int ktv_message_invite_guide_bg = 2130841343;
		public static final int ktv_message_invite_guide_close = 2130841344;
		public static final int ktv_message_invite_guide_ver_line = 2130841345;
		public static final int ktv_message_invite_song = 2130841346;
		public static final int ktv_message_invite_song_bg = 2130841347;
		public static final int ktv_message_invite_song_blue_gift = 2130841348;
		public static final int ktv_message_invite_song_listener = 2130841349;
		public static final int ktv_message_invite_song_remain_time = 2130841350;
		public static final int ktv_message_invite_song_reward = 2130841351;
		public static final int ktv_message_invite_song_success = 2130841352;
		public static final int ktv_message_invite_song_white_gift = 2130841353;
		public static final int ktv_message_invite_song_white_sing = 2130841354;
		public static final int ktv_message_item_comment_bg = 2130841355;
		public static final int ktv_message_listener = 2130841356;
		public static final int ktv_message_main_warn_bg = 2130841357;
		public static final int ktv_message_main_warn_env = 2130841358;
		public static final int ktv_message_main_warn_left = 2130841359;
		public static final int ktv_message_my_empty = 2130841360;
		public static final int ktv_message_new = 2130841361;
		public static final int ktv_message_praise_icon = 2130841362;
		public static final int ktv_message_private_chat_reply_normal = 2130841363;
		public static final int ktv_message_private_chat_reply_pressed = 2130841364;
		public static final int ktv_message_private_chat_reply_selector = 2130841365;
		public static final int ktv_message_private_msg_bar_icon = 2130841366;
		public static final int ktv_message_private_msg_icon = 2130841367;
		public static final int ktv_message_rank_remind_go_to_arrow = 2130841368;
		public static final int ktv_message_rank_remind_go_to_default = 2130841369;
		public static final int ktv_message_rank_remind_go_to_pressed = 2130841370;
		public static final int ktv_message_rank_remind_go_to_selector = 2130841371;
		public static final int ktv_message_rank_remind_icon = 2130841372;
		public static final int ktv_message_reply = 2130841373;
		public static final int ktv_message_reply_drawable_normal = 2130841374;
		public static final int ktv_message_reply_drawable_pressed = 2130841375;
		public static final int ktv_message_reply_drawable_selector = 2130841376;
		public static final int ktv_message_reply_normal = 2130841377;
		public static final int ktv_message_reply_pressed = 2130841378;
		public static final int ktv_message_reply_selector = 2130841379;
		public static final int ktv_message_send_theme = 2130841380;
		public static final int ktv_message_system_notice_icon = 2130841381;
		public static final int ktv_message_upload_photo = 2130841382;
		public static final int ktv_money_icon_sing = 2130841383;
		public static final int ktv_mv_guesture_bg = 2130841384;
		public static final int ktv_mv_guesture_prompt_back = 2130841385;
		public static final int ktv_mv_guesture_prompt_speed = 2130841386;
		public static final int ktv_my_home_achievement_icon = 2130841387;
		public static final int ktv_my_home_arrow_icon = 2130841388;
		public static final int ktv_my_home_find_friend_icon = 2130841389;
		public static final int ktv_my_home_gift_icon = 2130841390;
		public static final int ktv_my_home_receive_song_icon = 2130841391;
		public static final int ktv_my_home_record_icon = 2130841392;
		public static final int ktv_my_home_selected_song_icon = 2130841393;
		public static final int ktv_my_home_send_song_icon = 2130841394;
		public static final int ktv_my_home_settings_icon = 2130841395;
		public static final int ktv_my_home_song_coin_icon = 2130841396;
		public static final int ktv_my_home_user_info_icon = 2130841397;
		public static final int ktv_my_property_rect_bg = 2130841398;
		public static final int ktv_my_property_rect_bg_normal = 2130841399;
		public static final int ktv_my_property_rect_bg_pressed = 2130841400;
		public static final int ktv_navigation_arrow_image = 2130841401;
		public static final int ktv_navigation_arrow_image_selector = 2130841402;
		public static final int ktv_navigation_arrow_image_white = 2130841403;
		public static final int ktv_navigation_bg_change_selector = 2130841404;
		/**
		 * This is another value outside the main run: 2130842846, between 2130841404 at 309 and
		 * 2130841405 at 311. It is lower than the values at 204 to 209 even though it comes later
		 * by name.
		 */
		public static final int ktv_navigation_bottom_bar_bg = 2130842846;
		/**
		 * The run resumes at 2130841405, one above 309. Counting from 2130841112 at 13, the
		 * sequential entries keep their one-step spacing through the end at 346, which is
		 * 2130841440.
		 */
		public static final int ktv_navigation_home_pressed = 2130841405;
		public static final int ktv_navigation_item_background_pressed = 2130841406;
		public static final int ktv_navigation_item_selector = 2130841407;
		public static final int ktv_navigation_login = 2130841408;
		public static final int ktv_navigation_login_icon = 2130841409;
		public static final int ktv_navigation_user_defaultimg = 2130841410;
		public static final int ktv_nearby_invite_location_bg = 2130841411;
		public static final int ktv_new_icon = 2130841412;
		public static final int ktv_no_data_album = 2130841413;
		public static final int ktv_no_data_icon = 2130841414;
		public static final int ktv_no_data_search = 2130841415;
		public static final int ktv_no_data_star = 2130841416;
		public static final int ktv_no_focus = 2130841417;
		public static final int ktv_no_focus_big = 2130841418;
		public static final int ktv_no_search_lyric_icon = 2130841419;
		public static final int ktv_no_song_tip = 2130841420;
		public static final int ktv_opus_devote_bg_1 = 2130841421;
		public static final int ktv_opus_devote_bg_2 = 2130841422;
		public static final int ktv_opus_devote_bg_3 = 2130841423;
		public static final int ktv_opus_devote_bg_nor = 2130841424;
		public static final int ktv_opus_devote_head = 2130841425;
		public static final int ktv_opus_honor_bg_no_1 = 2130841426;
		public static final int ktv_opus_honor_bg_no_2 = 2130841427;
		public static final int ktv_opus_honor_bg_no_3 = 2130841428;
		public static final int ktv_opus_honor_rule_bg = 2130841429;
		public static final int ktv_opus_item_head_shadow_down = 2130841430;
		public static final int ktv_opus_item_head_shadow_up = 2130841431;
		public static final int ktv_opus_praise_mark = 2130841432;
		public static final int ktv_opus_praise_wait_icon = 2130841433;
		public static final int ktv_photo_btn_grey_seletor = 2130841434;
		public static final int ktv_playopus_accept_song_accept_btn_default = 2130841435;
		public static final int ktv_playopus_accept_song_accept_btn_pressed = 2130841436;
		public static final int ktv_playopus_accept_song_accept_btn_selector = 2130841437;
		public static final int ktv_playopus_accept_song_bottom_bg = 2130841438;
		public static final int ktv_playopus_accept_song_reject_btn_default = 2130841439;
		/**
		 * This is the last entry. A constant added after it would take the next free value in its
		 * own group, not 2130841441 by position, unless it belongs to the consecutive run.
		 */
		public static final int ktv_playopus_accept_song_reject_btn_pressed = 2130841440;
	}

}
