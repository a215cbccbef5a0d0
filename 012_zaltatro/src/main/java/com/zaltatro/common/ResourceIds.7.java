package com.zaltatro.common;

/**
 * Holder for int constants only; the private-less final class is never meant to carry state, and
 * every member is a static final primitive that javac copies into each class that reads it.
 */
public final class ResourceIds {

	/**
	 * Nested holder grouping view identifiers. Because each field is a compile-time constant, code
	 * that reads one keeps the old number until it is recompiled, so changing a value here without
	 * rebuilding every user leaves callers out of step.
	 */
	public static final class Id {
		/**
		 * Values in this class are not sorted by name or by number, and neighbouring fields often
		 * come from unrelated screens. Search by value before adding one so that two names do not
		 * end up sharing a number by accident.
		 */
		public static final int primaryId = 2131694763;

		/*
		 * kg_
		 */
		
		public static final int kg_reg_bind_email_pwd_show = 2131694119;

		/**
		 * Several password show toggles exist under different names with different values; each
		 * name is tied to its own value, so one cannot stand in for another.
		 */
		public static final int kg_pwd_show = 2131694164;

		public static final int kg_login_text_divider = 2131693367;

		public static final int kg_tab = 2131695833;

		/**
		 * The five local entry fields run 2131692973 to 2131692977 in steps of one. Keep that run
		 * intact if any caller relies on the numbers being adjacent.
		 */
		public static final int kg_navigation_local_entry_image = 2131692973;

		public static final int kg_navigation_local_entry_label = 2131692974;

		public static final int kg_navigation_local_entry_count = 2131692975;

		public static final int kg_navigation_local_entry_loading = 2131692976;

		public static final int kg_navigation_local_entry_red_dot = 2131692977;

		public static final int kg_navigation_net_entry_yueku_container = 2131690512;

		public static final int kg_local_list_search_footer_count = 2131692622;

		public static final int kg_local_list_search_footer_btn = 2131692623;

		public static final int kg_local_invalid_audio_list_item = 2131689634;

		public static final int kg_local_invalid_audio_text = 2131689635;

		public static final int kg_local_invalid_audio_btn = 2131689633;

		public static final int kg_local_invalid_empty_layout = 2131689636;

		/**
		 * The pos and realPos pair are kept one apart, 2131689643 and 2131689644, and the ktv grid
		 * pair below follows the same pattern.
		 */
		public static final int kggrid_item_pos = 2131689643;

		public static final int kggrid_item_realPos = 2131689644;

		public static final int kg_local_footer_hint_space = 2131697787;

		public static final int kg_local_musiccloud_upload_float_bar = 2131696244;

		public static final int kg_musiccloud_upload_btn = 2131696247;

		public static final int kg_musiccloud_upload_tv = 2131696248;

		public static final int kg_chat_head_img = 2131689620;

		public static final int kg_chat_msg_item_title = 2131689623;

		public static final int kg_chat_status_loading = 2131689626;

		public static final int kg_chat_status_fail = 2131689625;

		public static final int kg_chat_time = 2131689627;

		public static final int kg_chat_popup_view = 2131691858;

		public static final int kg_chat_popup_copy = 2131691859;

		public static final int kg_chat_popup_segment_line = 2131691860;

		public static final int kg_chat_popup_delete = 2131691861;

		public static final int kg_list_dialog_divider = 2131690802;
		
		public static final int kg_dialog_bottom_divider_bold = 2131690301;

		public static final int kg_reg_mobile = 2131691761;

		public static final int kg_reg_mobile_container = 2131691760;

		public static final int kg_reg_layout = 2131691697;

		public static final int kg_show_verify_code = 2131694179;

		public static final int kg_reg_by_mobile_code_edt_container = 2131691762;

		public static final int kg_reg_by_mobile_code_edt = 2131691763;

		public static final int kg_code_edt = 2131694172;

		public static final int kg_code_again = 2131694173;

		public static final int kg_icon_ibtn = 2131692383;

		public static final int kg_reddot_i = 2131692384;

		public static final int kg_input_edt_linear = 2131692387;

		public static final int kg_input_error_text = 2131692397;

		public static final int kg_login_title_bar = 2131691759;

		public static final int kg_login_title_bar_btn_back = 2131692693;

		public static final int kg_login_copyright_server = 2131691113;

		public static final int kg_login_copyright_privacy = 2131691114;

		public static final int kg_login_copyright_prompt = 2131692692;

		public static final int kg_modify_email_edit_container = 2131694115;

		public static final int kg_modify_email_edit = 2131694116;

		public static final int kg_modify_email_btn = 2131694120;

		public static final int kg_reg_mobile_pwd_show = 2131693369;

		public static final int kg_reg_mobile_nickname = 2131693353;

		public static final int kg_reg_mobile_pwd = 2131693368;

		public static final int kg_reg_mobile_verifypwd = 2131693370;

		public static final int kg_reg_mobile_user_agreement = 2131693373;

		public static final int kg_reg_complete_mobile_user_agreement = 2131693358;

		public static final int kg_reg_by_username = 2131693374;

		public static final int kg_reg_user_agreement = 2131693383;

		public static final int kg_reg_user_complete = 2131693381;

		public static final int kg_reg_user_name = 2131693377;

		public static final int kg_reg_user_pwd = 2131693378;

		public static final int kg_reg_user_pwd_show = 2131693379;

		public static final int kg_reg_user_verifypwd = 2131693380;

		public static final int kg_reg_input_tip_img = 2131693391;

		public static final int kg_reg_complete = 2131693355;

		/**
		 * The spelling "moile" is part of the field name and is used as written; renaming it means
		 * updating every reference in one step.
		 */
		public static final int kg_reg_moile = 2131693384;

		public static final int kg_reg_rl_male = 2131693385;

		public static final int kg_reg_ll_male = 2131693386;

		public static final int kg_reg_complete_man = 2131693387;

		public static final int kg_reg_tv_man = 2131693388;

		public static final int kg_reg_complete_woman = 2131693389;

		public static final int kg_reg_tv_woman = 2131693390;

		public static final int kg_retrieve_by_mail = 2131693068;

		public static final int kg_retrieve_send_rest_email_btn = 2131693397;

		public static final int kg_retrieve_send_rest_email_tips = 2131693396;

		public static final int kg_retrieve_mobile = 2131693405;

		public static final int kg_retrieve_next = 2131693406;

		public static final int kg_retrieve_resend_mail = 2131693399;

		/**
		 * Same spelling as kg_reg_moile above; keep both names exactly as declared.
		 */
		public static final int kg_retrieve_by_moile = 2131693398;

		public static final int kg_retry_verify_code = 2131694180;

		public static final int kg_verify_code_container = 2131694178;

		public static final int kg_input_verify_code = 2131694177;

		public static final int kg_next = 2131694174;

		public static final int kg_set_mobile = 2131694170;

		public static final int kg_verify_password = 2131694165;

		public static final int kg_modify_pwd_edit = 2131694118;

		public static final int kg_modify_pwd_container = 2131694138;

		public static final int kg_old_pwd_show = 2131694142;

		public static final int kg_set_password = 2131694163;

		public static final int kg_modify_pwd_tips = 2131694139;

		public static final int kg_new_pwd_show = 2131694145;

		public static final int kg_update_layout = 2131693870;

		public static final int kg_update_new_phone = 2131693872;

		public static final int kg_update_pwd = 2131693875;

		public static final int kg_update_phone_pwd_line = 2131693873;

		public static final int kg_reset_complete_back = 2131692754;
		
		public static final int kg_reset_complete_layout = 2131692753;

		public static final int kg_over_due_dialog_content = 2131698824;

		public static final int kg_forget_password = 2131698813;

		public static final int kg_mobile_bind_others = 2131698289;

		public static final int kg_goto_bind = 2131697129;

		public static final int kg_over_due_secondary_title = 2131698823;

		public static final int kg_set_password_confirm = 2131698814;

		public static final int kg_set_password_skip = 2131698815;

		public static final int kg_over_due_dialog_link = 2131698826;

		public static final int kg_goto_buy = 2131698825;

		/**
		 * The spelling "dialg" is part of the name; references must match it exactly.
		 */
		public static final int kg_over_due_dialg_otherarea = 2131698195;
		
		/**
		 * This group of overdue fields lacks the space after the equals sign, which does not
		 * change the value.
		 */
		public static final int kg_overdue_base_layout =2131698196;

		public static final int kg_overdue_base_bg =2131698197;

		public static final int kg_overdue_title_tv =2131698200;

		public static final int kg_overdue_bodyarea =2131698201;

		public static final int kg_overdue_close_btn =2131698202;

		public static final int kg_overdue_dialog_ad =2131698199;

		public static final int kg_user_info_guest_main_header_follow_txt = 2131692343;

		public static final int kg_user_info_guest_main_header_follow_icon = 2131692342;

		public static final int kg_user_info_guest_main_header_follow_layout = 2131690469;

		public static final int kg_user_info_guest_main_header_chat_layout = 2131690470;

		public static final int kg_userinfo_guest_header_follow_layout_singer = 2131690472;

		public static final int kg_userinfo_guest_header_chat_layout_singer = 2131690473;

		public static final int kg_userinfo_guest_header_singer_layout = 2131690474;

		public static final int kg_sensitive_text = 2131697146;

		public static final int kg_down_fee_song_finish_layout = 2131697317;

		public static final int kg_down_fee_song_finish_text = 2131697318;

		public static final int kg_down_fee_song_finish_close = 2131697319;

		public static final int kg_fee_eq_bottom_bg = 2131692319;

		public static final int kg_fee_eq_dialog_close = 2131692324;

		public static final int kg_music_dialog_bottom_bg = 2131691629;

		public static final int kg_music_dialog_close = 2131691635;

		public static final int kg_music_dialog_bg = 2131692812;

		public static final int kg_music_dialog_content = 2131692813;

		public static final int kg_music_dialog_ad = 2131692814;

		public static final int kg_music_dialog_pkg_buy = 2131692815;

		public static final int kg_music_dialog_vip_page = 2131696555;

		public static final int kg_common_loading_bar = 2131693057;
		/**
		 * This field has no prefix and sits between the two prefixed groups; it is not part of the
		 * kg_ run that precedes it.
		 */
		public static final int altId = 2131699142;

		/*
		 * ktv_
		 */
		
		public static final int ktv_comment_popup_reply = 2131696292;

		public static final int ktv_comment_popup_report = 2131696293;

		public static final int ktv_comment_popup_blacklist = 2131696289;

		public static final int ktv_dynamic_opus_item_menu_more = 2131698941;

		public static final int ktv_comment_popup_delete = 2131696291;

		public static final int ktv_comment_popup_copy = 2131696290;

		public static final int ktv_emptylayout_view_empty_wrap = 2131698993;

		public static final int ktv_buttonEmpty = 2131698992;

		public static final int ktv_emptylayout_view_error_wrap = 2131698995;

		public static final int ktv_buttonError = 2131698994;

		public static final int ktv_buttonLoading = 2131698996;

		public static final int ktv_auth_icon = 2131694230;

		public static final int ktv_head_img = 2131694229;

		public static final int ktv_common_title_bar = 2131694236;

		public static final int ktv_common_title_back = 2131694237;

		public static final int ktv_common_title_text = 2131694238;

		public static final int ktv_common_title_right_text = 2131694239;

		public static final int ktv_common_title_right_text_redpoint = 2131694240;

		public static final int ktv_common_title_search_action_img = 2131694241;

		public static final int ktv_common_title_multi_action_img = 2131694242;

		public static final int ktv_minibar_avatar_view = 2131689656;

		public static final int ktv_minibar_next_view = 2131689660;

		public static final int ktv_minibar_progress_view = 2131689661;

		public static final int ktv_minibar_close_view = 2131689657;

		public static final int ktv_minibar_float_more_layout = 2131689658;

		public static final int ktv_minibar_float_opus_name = 2131689659;

		public static final int ktv_main_layout = 2131694260;

		public static final int ktv_main_k_float_img = 2131694262;

		public static final int ktv_banner_container = 2131694263;

		public static final int ktv_banner_default_img = 2131694264;

		public static final int ktv_banner_view = 2131694265;

		public static final int ktv_banner_indicator = 2131694266;

		public static final int ktv_main_spread_layout = 2131694267;

		public static final int ktv_main_spread_img = 2131694281;

		public static final int ktv_main_spread_switch = 2131694282;

		public static final int ktv_main_spread_first_layout = 2131694283;

		public static final int ktv_main_spread_first_img_head = 2131694284;

		public static final int ktv_main_spread_first_tips_scroll = 2131694285;

		public static final int ktv_main_spread_first_tips_txt = 2131694286;

		public static final int ktv_main_spread_second_layout = 2131694287;

		public static final int ktv_main_spread_second_img_head = 2131694288;

		public static final int ktv_main_spread_second_tips_scroll = 2131694289;

		public static final int ktv_main_spread_second_tips_txt = 2131694290;

		public static final int ktv_main_header_top3_layout = 2131694291;

		public static final int ktv_main_header_follow_container = 2131694292;

		public static final int ktv_main_header_mine_container = 2131694295;

		public static final int ktv_main_header_ksong_container = 2131694294;

		public static final int ktv_loading_layout = 2131694319;

		public static final int ktv_loading_view = 2131690478;

		public static final int ktv_invite_dynamic_song_description = 2131699109;

		public static final int ktv_dialog_no_tips_checkbox = 2131690785;

		public static final int ktv_complete_layout = 2131694320;

		public static final int ktv_album_item = 2131698859;

		public static final int ktv_delete_message = 2131698912;

		public static final int ktv_discover_rank_empty = 2131699071;

		public static final int ktv_discover_opus_rank_layout = 2131699063;

		public static final int ktv_discover_opus_rank_title = 2131699065;

		/**
		 * The three rank info items step by one, 2131699068 to 2131699070; the wealth rank items
		 * below do the same from 2131699077.
		 */
		public static final int ktv_discover_opus_rank_info_item1 = 2131699068;

		public static final int ktv_discover_opus_rank_info_item2 = 2131699069;

		public static final int ktv_discover_opus_rank_info_item3 = 2131699070;

		public static final int ktv_discover_wealth_empty = 2131699080;

		public static final int ktv_discover_wealth_rank_layout = 2131699072;

		public static final int ktv_discover_wealth_rank_title = 2131699074;

		public static final int ktv_discover_wealth_rank_info_item1 = 2131699077;

		public static final int ktv_discover_wealth_rank_info_item2 = 2131699078;

		public static final int ktv_discover_wealth_rank_info_item3 = 2131699079;

		public static final int ktv_dynamic_banner_line = 2131698860;

		public static final int ktv_dynamic_banner_top_layout = 2131698861;

		public static final int ktv_dynamic_banner_title = 2131698862;

		public static final int ktv_dynamic_rec_layout = 2131698863;

		public static final int ktv_dynamic_recommend_layout = 2131698891;

		/**
		 * The spelling "dyanmic" appears in several field names and is used exactly as written.
		 */
		public static final int ktv_dyanmic_recommend_img_head = 2131698896;

		public static final int ktv_invite_dynamic_receiver_img = 2131698923;

		public static final int ktv_dyanmic_recommend_txt_more = 2131698893;

		public static final int ktv_dyanmic_recommend_btn_follow = 2131698901;

		public static final int ktv_dyanmic_recommend_txt_name = 2131698899;

		public static final int ktv_dyanmic_recommend_txt_reason = 2131698900;

		public static final int ktv_dynamic_topic_bg = 2131698902;

		public static final int ktv_dyanmic_topic_txt_more = 2131698906;

		public static final int ktv_dynamic_topic_layout = 2131698904;

		public static final int ktv_dynamic_topic_txt = 2131698903;

		public static final int ktv_dyanmic_topic_layout1 = 2131698907;

		public static final int ktv_dyanmic_topic_layout2 = 2131698908;

		public static final int ktv_dyanmic_topic_layout3 = 2131698909;

		public static final int ktv_live_desc = 2131698949;

		public static final int ktv_follow_btn = 2131698943;

		public static final int ktv_main_msg_layout = 2131699049;

		public static final int ktv_main_msg_count_bg = 2131699051;

		public static final int ktv_main_msg_count_num = 2131699052;

		public static final int ktv_main_head_view = 2131699029;

		public static final int ktv_live_user_auth_img = 2131698951;

		public static final int ktv_dynamic_live_room_img = 2131699008;

		public static final int ktv_dynamic_banner = 2131698866;

		public static final int ktv_dynamic_banner_msg = 2131698868;

		public static final int ktv_dynamic_banner_join_btn = 2131698869;

		public static final int ktv_dynamic_banner_bottom = 2131698867;

		public static final int ktv_main_ad_img = 2131699032;

		public static final int ktv_main_ad_title = 2131699033;

		public static final int ktv_main_ad_content = 2131699034;

		public static final int ktv_main_ad_btn = 2131699035;

		public static final int ktv_main_ad_close = 2131699036;

		public static final int ktv_main_fun_entrance_item = 2131699037;

		public static final int ktv_main_fun_entrance_word = 2131699038;

		public static final int ktv_main_fun_entrance_desc = 2131699039;

		public static final int ktv_main_fun_entrance_layout = 2131699041;

		public static final int ktv_main_fun_entrance_icon = 2131699040;

		public static final int ktv_main_rank_headimg = 2131694322;

		public static final int ktv_main_rank_nickname = 2131694324;

		public static final int ktv_main_rank_honor_img = 2131694323;

		/**
		 * These two values match the pattern of the kggrid pair, one apart, but use different
		 * numbers; the kg_ and ktv_ grids do not share ids.
		 */
		public static final int ktv_grid_item_pos = 2131689649;

		public static final int ktv_grid_item_realPos = 2131689650;

		public static final int ktv_live_image = 2131698946;

		public static final int ktv_live_wave = 2131698948;

		public static final int ktv_live_tag = 2131698953;

		public static final int ktv_live_num = 2131698952;

		public static final int ktv_location_detail = 2131698958;

		public static final int ktv_live_name = 2131698950;

		public static final int ktv_contacts_head_list = 2131698880;

		/**
		 * The three contacts head image fields are numbered in reverse, headimg3 lowest at
		 * 2131698881 and headimg1 highest at 2131698883. Do not assume the suffix follows the
		 * numeric order.
		 */
		public static final int ktv_dynamic_contacts_headimg3 = 2131698881;

		public static final int ktv_dynamic_contacts_headimg2 = 2131698882;

		public static final int ktv_dynamic_contacts_headimg1 = 2131698883;

		public static final int ktv_dynamic_add_friend_tips_layout = 2131698887;

		public static final int ktv_dynamic_item_remark = 2131699107;

		public static final int ktv_dyanmic_contacts_friends_layout = 2131698878;

		public static final int ktv_dynamic_contacts_tips = 2131698879;

		public static final int ktv_dynamic_contacts_layout = 2131698876;

		public static final int ktv_dynamic_no_friend_layout = 2131698885;

		public static final int ktv_dynamic_hot_list = 2131698875;

		public static final int ktv_dynamic_line = 2131698877;

		public static final int ktv_dynamic_header_info = 2131698928;

		public static final int ktv_dynamic_head_img_layout = 2131698929;

		public static final int ktv_dynamic_user_name_area = 2131698930;

		public static final int ktv_dynamic_user_name = 2131698931;

		/**
		 * The spelling "staus" is part of the field name; references must use it as written.
		 */
		public static final int ktv_kroom_user_staus = 2131698932;

		public static final int ktv_dynamic_relay_explain = 2131698933;

		public static final int ktv_group_opus_essence_flag = 2131698926;

		public static final int ktv_dynamic_opus_top_flag = 2131698927;

		public static final int ktv_dynamic_create_time = 2131698940;

		public static final int ktv_dynamic_group_marker = 2131698939;

		public static final int ktv_dynamic_contacts_name = 2131698938;

		public static final int ktv_dynamic_song_description = 2131698944;

		public static final int ktv_dynamic_opus_info = 2131698916;

		public static final int ktv_dynamic_opus_image_list = 2131698911;

		public static final int ktv_dynamic_deleted_view = 2131698910;

		public static final int ktv_dynamic_opus_list = 2131698872;

		public static final int ktv_dynamic_empty = 2131698874;

		public static final int ktv_dynamic_parent_user_img = 2131698913;

		public static final int ktv_dynamic_song_name_info = 2131698917;

		public static final int ktv_dynamic_song_name = 2131698918;

		public static final int ktv_dynamic_join_chorus = 2131698915;

		public static final int ktv_dynamic_distance = 2131698959;

		public static final int ktv_empty_view = 2131696497;

		public static final int ktv_dynamic_focus_update_count_tv = 2131698873;

		public static final int ktv_dynamic_share_aoi_info = 2131698957;

		public static final int ktv_dynamic_nearby_list = 2131698954;

		public static final int ktv_dynamic_nearby_group = 2131698955;

		public static final int ktv_dynamic_nearby_people_tips = 2131698965;

		public static final int ktv_dynamic_nearby_landlord = 2131698963;

		public static final int ktv_dynamic_nearby_landlord_layout = 2131698961;

		public static final int ktv_dynamic_nearby_people_list = 2131698968;

		public static final int ktv_dynamic_nearby_people = 2131698964;

		public static final int ktv_dynamic_nearby_people_all = 2131698967;

		public static final int ktv_dynamic_opus_rank_info = 2131698969;

		public static final int ktv_dynamic_landlord_headimg = 2131698962;

		public static final int ktv_dynamic_opus_rank = 2131698971;

		/**
		 * The three sendgift fields step by one, 2131698973 to 2131698975, followed by the count
		 * at 2131698976.
		 */
		public static final int ktv_dynamic_sendgift_1 = 2131698973;

		public static final int ktv_dynamic_sendgift_2 = 2131698974;

		public static final int ktv_dynamic_sendgift_3 = 2131698975;

		public static final int ktv_dynamic_sendgift_count = 2131698976;

		public static final int ktv_dynamic_rank_info_layout = 2131699017;

		public static final int ktv_dynamic_head_img_rank = 2131699018;

		public static final int ktv_dynamic_rank_user_name = 2131699019;

		public static final int ktv_dynamic_rank_info = 2131699021;

		public static final int ktv_dynamic_fx_live_room_img = 2131699001;

		public static final int ktv_dynamic_fx_live_main_content = 2131699000;

		public static final int ktv_dynamic_fx_listeners_num = 2131699003;

		public static final int ktv_dynamic_fx_split_line = 2131699004;

		public static final int ktv_dynamic_fx_song_name = 2131699005;

		public static final int ktv_dynamic_play_count = 2131698925;

		public static final int ktv_dynamic_play_btn = 2131698914;

		public static final int ktv_dynamic_praise_layout = 2131698980;

		public static final int ktv_dynamic_praise_num = 2131698981;

		public static final int ktv_dynamic_btn_praise_layout = 2131698979;

		public static final int ktv_dynamic_btn_comment = 2131698982;

		public static final int ktv_dynamic_btn_comment_layout = 2131698985;

		public static final int ktv_dynamic_btn_gift_layout = 2131698983;

		public static final int ktv_dynamic_btn_gift = 2131698984;

		public static final int ktv_dynamic_btn_share_layout = 2131698986;

		public static final int ktv_dynamic_btn_share = 2131698987;

		public static final int ktv_dynamic_recommend_list = 2131698988;

		public static final int ktv_dynamic_comment_item_layout = 2131698997;

		public static final int ktv_dynamic_comment_content = 2131696488;

		public static final int ktv_dynamic_comment_content_layout = 2131698871;

		public static final int ktv_dynamic_recommend_head_layout = 2131698989;

		public static final int ktv_dynamic_recommend_txt_search = 2131698990;

		public static final int ktv_dynamic_image_score_level = 2131698919;

		public static final int ktv_dynamic_hot_live_title = 2131699056;

		public static final int ktv_dynamic_hot_live_more = 2131699057;

		public static final int ktv_dynamic_hot_live_tips = 2131699055;

		public static final int ktv_dynamic_hot_live = 2131699053;

		public static final int ktv_dynamic_hot_live_line = 2131699054;

		public static final int ktv_dynamic_live_opus_list = 2131699058;

		public static final int ktv_dynamic_main_content = 2131699108;

		public static final int ktv_dynamic_kuqun_live_layout = 2131699006;

		public static final int ktv_dynamic_kuqun_live_room_name = 2131699009;

		public static final int ktv_dynamic_kuqun_live_tag_layout = 2131699010;

		public static final int ktv_dynamic_listeners_num = 2131699011;

		public static final int ktv_dynamic_live_room_name = 2131699013;

		public static final int ktv_dynamic_live_song_name = 2131699014;

		public static final int ktv_dynamic_live_room_name_center = 2131699015;

		public static final int ktv_dynamic_k_live_layout = 2131699012;

		public static final int ktv_dynamic_whole_info_layout = 2131699102;

		public static final int ktv_dynamic_login_bg = 2131699096;

		public static final int ktv_dynamic_login_text = 2131699097;

		/**
		 * These four fields are declared without blank lines between them; the spacing has no
		 * effect on the values.
		 */
		public static final int ktv_dynamic_recommend_tips = 2131699103;
		public static final int ktv_dynamic_recommend_text = 2131699104;
		public static final int ktv_dynamic_opus_gifts_distance_layout = 2131699110;
		public static final int ktv_dynamic_opus_operating_layout = 2131699111;

		public static final int ktv_hot_dynamic_more = 2131699105;
		
		public static final int ktv_location_fail_layout = 2131699086;
		public static final int ktv_dynamic_friend_hint_text = 2131699094;
		public static final int ktv_btn_system_location_setting = 2131699090;
		
		/**
		 * Last field of the holder. A new field added after it still needs a value that no other
		 * field here uses.
		 */
		public static final int ktv_dynamic_comment_more = 2131698870;

	}
}
