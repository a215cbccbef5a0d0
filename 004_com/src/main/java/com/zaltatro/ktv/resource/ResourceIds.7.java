package com.zaltatro.ktv.resource;

/**
 * Holds view ids as plain int constants so code can look up views without referencing a generated
 * resource class. Each value has to equal the id the packaged layouts actually assign to that
 * view, or a lookup finds nothing or the wrong view.
 */
public final class ResourceIds {

	/**
	 * Ids for views only. Fields are grouped by screen, not sorted by value, so a value's position
	 * here says nothing about its neighbours.
	 */
	public static final class Id {

		/**
		 * These are compile-time constants, so javac copies the number into every class that reads
		 * them. After changing a value, every caller has to be recompiled, or it keeps using the
		 * old number.
		 */
		public static final int ktv_guide_layout = 2131367282;
        public static final int ktv_guide_title_song = 2131367283;
        public static final int ktv_guide_title_singer = 2131367284;
        public static final int ktv_guide_close = 2131367285;
        /**
         * This value is 2131367287, not the 2131367286 the sequence would suggest. Values are
         * copied as they stand and are not derived from the line above.
         */
        public static final int ktv_guide_song_info_loading = 2131367287;
        public static final int ktv_guide_song_reload = 2131367288;
        public static final int ktv_guide_song_reload_text = 2131367289;
        public static final int ktv_guide_bottom_layout = 2131367290;
        public static final int ktv_guide_play_loc_layout = 2131367291;
        public static final int ktv_guide_play_location = 2131367292;
        public static final int ktv_guide_play_loc_tip = 2131367293;
        public static final int ktv_guide_play_btn = 2131367294;
        public static final int ktv_guide_pause_btn = 2131367295;
        public static final int ktv_guide_start_tv = 2131367297;
        public static final int ktv_guide_play_seek = 2131367298;
        public static final int ktv_guide_end_tv = 2131367299;
        /**
         * ktv_k_tv and ktv_k_tv2 further down fall numerically between the friend and invite
         * entries. The order in this file differs from the numeric order.
         */
        public static final int ktv_friend_tv = 2131366897;
        public static final int ktv_friend_un_read = 2131366898;
        public static final int ktv_invite_tv = 2131366903;
        public static final int ktv_invite_un_read = 2131366904;
        public static final int ktv_k_tv = 2131366901;
        public static final int ktv_k_tv2 = 2131366902;
        public static final int ktv_empty_view = 2131366261;
        public static final int ktv_loading_view = 2131366488;
        public static final int ktv_loading_img = 2131367483;
        public static final int ktv_emptylayout_view_empty_wrap = 2131366484;
    	public static final int ktv_error_view = 2131366485;
    	public static final int ktv_emptylayout_view_error_wrap = 2131366487;
    	
    	
    	public static final int ktv_iv_login_guide_bg = 2131366890;
    	
    	public static final int ktv_interest_label = 2131366471;
    	public static final int ktv_iv_label_selected = 2131366472;
        //====================== ktv_dynamic ===========================
        
        public static final int ktv_dynamic_user_name = 2131366563;
        /**
         * The values in this group are not ascending. For example, song_description is 2131366566
         * and star_focus_btn is 2131366565. Renumbering by position would assign wrong ids.
         */
        public static final int ktv_dynamic_relay_explain = 2131366564;
        public static final int ktv_dynamic_song_description = 2131366566;
        public static final int ktv_dynamic_star_focus_btn = 2131366565;
        public static final int ktv_dynamic_parent_user_name = 2131366576;
        public static final int ktv_dynamic_song_name = 2131366575;
        public static final int ktv_dynamic_play_count = 2131366577;
        public static final int ktv_dynamic_play_btn = 2131366573;
        public static final int ktv_dynamic_play_layout = 2131366569;
        public static final int ktv_dynamic_praise_layout = 2131366583;
        public static final int ktv_dynamic_praise_1 = 2131366587;
        public static final int ktv_dynamic_praise_2 = 2131366588;
        public static final int ktv_dynamic_praise_3 = 2131366589;
        public static final int ktv_dynamic_praise_4 = 2131366590;
        public static final int ktv_dynamic_praise_count = 2131366591;
        /**
         * The sender and receiver images are listed in reverse numeric order: sender is 2131366572
         * and receiver is 2131366571. Keep each value with its own name when moving lines.
         */
        public static final int ktv_invite_dynamic_sender_img = 2131366572;
        public static final int ktv_invite_dynamic_receiver_img = 2131366571;
        public static final int ktv_invite_dynamic_song_description = 2131366579;
        
        public static final int ktv_dynamic_wealth_list = 2131366818;
        public static final int ktv_dynamic_send_comment = 2131366389;
        public static final int ktv_dynamic_praise_iv = 2131366606;
        public static final int ktv_dynamic_praise_tv = 2131366607;
        public static final int ktv_dynamic_un_read = 2131366995;
        public static final int ktv_forward_redtip = 2131366602;
        public static final int ktv_iv_praise = 2131367057;
        
        //====================== ktv_find ===========================

        public static final int ktv_find_lbs_invite_btn = 2131366509;
        public static final int ktv_invite_song_new_img = 2131366511;
        public static final int ktv_invite_send_song_layout = 2131366518;
        public static final int ktv_invite_send_song_text = 2131366519;
        public static final int ktv_invite_send_song_msg = 2131366520;
        public static final int ktv_invite_receive_song_layout = 2131366521;
        public static final int ktv_invite_receive_song_text = 2131366522;
        public static final int ktv_invite_receive_song_msg = 2131366523;
        public static final int ktv_find_lbs_invite_arrow = 2131366517;
        public static final int ktv_find_friend_focus_icon = 2131366528;
        public static final int ktv_find_friend_focus_name = 2131366531;
        public static final int ktv_find_friend_focus_open_name = 2131366532;
        public static final int ktv_find_friend_focus_btn = 2131366533;
        public static final int ktv_find_friend_invite_icon = 2131366534;
        public static final int ktv_find_friend_invite_name = 2131366535;
        public static final int ktv_find_friend_invite_btn = 2131366536;
        public static final int ktv_find_friend_header_text = 2131366537;
        public static final int ktv_find_friend_list = 2131366524;
        public static final int ktv_find_friend_load_more_layout = 2131366525;
        public static final int ktv_find_friend_load_more_btn = 2131366526;
        public static final int ktv_find_friend_tip_layout = 2131366555;
        public static final int ktv_find_friend_tip_tv = 2131366556;
        public static final int ktv_find_friend_tip_btn = 2131366557;
        
        /**
         * The ktv_gift_* fields below and the left, mid and right gift fields further down use
         * different ranges. They are separate views even where the names look alike.
         */
        public static final int ktv_headimageview = 2131367735;
        public static final int ktv_gift_image = 2131367041;
        public static final int ktv_gift_index = 2131367080;
        public static final int ktv_gift_name = 2131367042;
        public static final int ktv_gift_count = 2131367043;
        public static final int ktv_gift_count_list = 2131367391;
        public static final int ktv_img1 = 2131367545;
        public static final int ktv_iv_theme_song_tip = 2131367413;
        public static final int ktv_line1 = 2131367544;
        public static final int ktv_iv_theme_type_img = 2131367587;
        
        public static final int ktv_iv_player_head1 = 2131367023;
        public static final int ktv_iv_player_head2 = 2131367026;
        public static final int ktv_iv_player_head3 = 2131367029;
        
        public static final int ktv_honor_cache_time = 2131366721;
        public static final int ktv_localsong_create_time = 2131366724;
        public static final int ktv_localsong_song_time = 2131366725;
        
        //=======================ktv_invite=============================
        public static final int ktv_iv_uploader_head = 2131366834;
        
        public static final int ktv_lbs_opus_invite_head = 2131366837;
        public static final int ktv_lbs_invite_image = 2131366844;
        public static final int ktv_lbs_gift = 2131366842;
        public static final int ktv_lbs_gift_help = 2131366832;
        
        public static final int ktv_lbs_gift_zone_layout = 2131366863;
        public static final int ktv_heat_level_three = 2131366866;
        public static final int ktv_lbs_consume_user_name = 2131366855;
        public static final int ktv_lbs_consume_info = 2131366856;
        public static final int ktv_heat_level_two = 2131366865;
        public static final int ktv_heat_level_one = 2131366864;
        
        public static final int ktv_heat_city_layout = 2131366828;
        public static final int ktv_lbs_zone_view = 2131366822;
        public static final int ktv_headView_layout = 2131367066;
        public static final int ktv_emoticon_img = 2131366868;
        /**
         * The left, mid and right gift slots each have their own set of ids. For example, the
         * image ids are 2131366625, 2131366633 and 2131366642. Code that handles one slot must use
         * that slot's own constants.
         */
        public static final int ktv_gift_name_layout_left = 2131366626;
        public static final int ktv_gift_name_left = 2131366627;
        public static final int ktv_gift_num_left = 2131366629;
        public static final int ktv_gift_image_left = 2131366625;
        public static final int ktv_gift_layout_left = 2131366624;
        public static final int ktv_gift_invite_type_left = 2131366630;
        public static final int ktv_gift_use_btn_left = 2131366631;
        public static final int ktv_gift_layout_mid = 2131366632;
        public static final int ktv_gift_invite_type_mid = 2131366638;
        public static final int ktv_gift_use_btn_mid = 2131366639;
        public static final int ktv_gift_image_mid = 2131366633;
        public static final int ktv_gift_name_layout_mid = 2131366634;
        public static final int ktv_gift_name_mid = 2131366635;
        public static final int ktv_gift_num_mid = 2131366636;
        public static final int ktv_gift_expiry_date_mid = 2131366637;
        public static final int ktv_gift_layout_right = 2131366641;
        public static final int ktv_gift_invite_type_right = 2131366647;
        public static final int ktv_gift_use_btn_right = 2131366648;
        public static final int ktv_gift_image_right = 2131366642;
        public static final int ktv_gift_name_layout_right = 2131366643;
        public static final int ktv_gift_name_right = 2131366644;
        public static final int ktv_gift_num_right = 2131366645;
        public static final int ktv_gift_expiry_date_right = 2131366646;
        
        public static final int ktv_gift_storage_tips = 2131366623;
        public static final int ktv_gift_more_layout = 2131366621;
        public static final int ktv_gift_load_more_layout = 2131366622;
        public static final int ktv_gift_help_layout = 2131366619;
        public static final int ktv_gift_help = 2131366620;
        /**
         * The left slot's expiry date is declared here, away from the other left-slot fields, but
         * it still belongs to that slot: 2131366628 sits between name_left and num_left.
         */
        public static final int ktv_gift_expiry_date_left = 2131366628;
        public static final int ktv_gift_vertical_divider = 2131366640;
        public static final int ktv_gift_storage_invite_listview = 2131366649;
        public static final int ktv_input_dialog_layout = 2131366652;
        public static final int ktv_input_dialog_type = 2131366653;
        public static final int ktv_input_content = 2131366654;
        public static final int ktv_invite_achievement_img = 2131366662;
        public static final int ktv_invite_achievement_layout = 2131367459;
        public static final int ktv_invite_achievement_btn = 2131367461;
        public static final int ktv_invite_achievement_text = 2131367460;
        public static final int ktv_invite_opus_honor_tv = 2131367130;
        public static final int ktv_invite_person_info_center = 2131367126;
        public static final int ktv_invite_achievement_list = 2131366672;
        public static final int ktv_invite_appeal_title_tip = 2131366677;
        public static final int ktv_invite_appeal_notice = 2131366678;
        public static final int ktv_invite_appeal_i_know = 2131366679;
        public static final int ktv_invite_dialog_layout = 2131366683;
        public static final int ktv_invite_dialog_head_layout = 2131366684;
        public static final int ktv_invite_dialog_opus_layout = 2131366686;
        public static final int ktv_invite_dialog_head_img = 2131366685;
        public static final int ktv_invite_dialog_distance = 2131366687;
        public static final int ktv_invite_dialog_nick_name = 2131366688;
        public static final int ktv_invite_dialog_opus_tips = 2131366689;
        public static final int ktv_invite_dialog_song_name = 2131366690;
        public static final int ktv_invite_dialog_play_layout = 2131366691;
        public static final int ktv_invite_dialog_play_image = 2131366692;
        public static final int ktv_invite_dialog_pause_image = 2131366693;
        public static final int ktv_invite_dialog_loading_image = 2131366694;
        public static final int ktv_invite_dialog_cancel_btn = 2131366695;
        public static final int ktv_invite_dialog_invite_btn = 2131366696;
        public static final int ktv_invite_guide_view = 2131366705;
        public static final int ktv_invite_guide_nickname = 2131366706;
        public static final int ktv_invite_guide_tips = 2131366707;
        public static final int ktv_invite_guide_close = 2131366708;
        public static final int ktv_invite_guide_success_tips = 2131366709;
        public static final int ktv_invite_guide_success_img = 2131366710;
        public static final int ktv_invite_reject_or_accept_i_know = 2131366719;
        public static final int ktv_invite_loading = 2131366761;
        public static final int ktv_invite_zero_times_layout = 2131366768;
        public static final int ktv_invite_zero_times_tv = 2131366769;
        public static final int ktv_invite_message_layout = 2131367242;
        /**
         * The fields are declared in the order one, three, two, but the values run one, two, three
         * (2131367243, 2131367244, 2131367245). Match by name, not by declaration order.
         */
        public static final int ktv_invite_message_one_text = 2131367243;
        public static final int ktv_invite_message_three_text = 2131367245;
        public static final int ktv_invite_message_two_text = 2131367244;
        public static final int ktv_invite_message_list_view = 2131366715;
        public static final int ktv_iv_appeal_title_head = 2131366676;
        public static final int ktv_invite_friend_list = 2131366697;
        public static final int ktv_invite_finish_btn = 2131366754;
        public static final int ktv_invite_finish_container = 2131366752;
        public static final int ktv_invite_finish_title_back = 2131366751;
        public static final int ktv_invite_finish_accept_tv = 2131366753;
        public static final int ktv_invite_finish_wait_record_tv = 2131366755;
        public static final int ktv_invite_finish_wait_record_desc_tv = 2131366756;
        public static final int ktv_invite_finish_confirm_song_tv = 2131366757;
        public static final int ktv_invite_finish_confirm_or_reject_tv = 2131366758;
        public static final int ktv_invite_finish_confirm_to_show_tv = 2131366759;
        public static final int ktv_invite_finish_auto_confirm_tv = 2131366760;
        public static final int ktv_invite_times_layout = 2131366763;
        public static final int ktv_invite_success_percent_name = 2131366764;
        public static final int ktv_invite_success_percent = 2131366765;
        public static final int ktv_invite_total_name = 2131366766;
        public static final int ktv_invite_total = 2131366767;
        public static final int ktv_invite_select_song_tips = 2131366750;
        public static final int ktv_invite_select_song_top_line = 2131366749;
        public static final int ktv_invite_add_song_tv = 2131366716;
        public static final int ktv_invite_select_song_name = 2131366771;
        public static final int ktv_invite_select_song_layout = 2131366770;
        public static final int ktv_invite_btn = 2131366776;
        public static final int ktv_invite_select_gift_gridview = 2131366775;
        public static final int ktv_invite_song_remain_count = 2131366774;
        public static final int ktv_invite_song_selected_song_name = 2131366772;
        public static final int ktv_invite_input_content = 2131366773;
        public static final int ktv_invite_song_prize_open_gift = 2131366781;
        public static final int ktv_invite_song_prize_view = 2131366780;
        public static final int ktv_invite_song_prize_gift_img = 2131366782;
        public static final int ktv_invite_song_prize_title = 2131366783;
        public static final int ktv_ktv_title_text = 2131366493;
        public static final int ktv_invite_song_prize_desc = 2131366784;
        public static final int ktv_load_more_sub_btn = 2131366779;
        public static final int ktv_invite_item_head_img = 2131366698;
        public static final int ktv_invite_item_txt = 2131366699;
        public static final int ktv_invite_item_sex = 2131366700;
        public static final int ktv_invite_item_right = 2131366701;
        public static final int ktv_invite_item_info = 2131366702;
        public static final int ktv_invite_item_header_txt = 2131366704;
        public static final int ktv_invite_guide_select_layout = 2131367309;
        public static final int ktv_invite_guide_select_cb_layout = 2131366711;
        public static final int ktv_invite_guide_select_cb = 2131366712;
        public static final int ktv_invite_guide_confirm_btn = 2131366713;
        public static final int ktv_invite_guide_head_img = 2131366714;
        public static final int ktv_invite_item_gift_layout = 2131366742;
        public static final int ktv_invite_item_gift_img = 2131366743;
        public static final int ktv_invite_item_gift_num = 2131366745;
        public static final int ktv_invite_item_gift_name = 2131366746;
        public static final int ktv_invite_item_gift_price = 2131366747;
        public static final int ktv_invite_item_selected_img = 2131366744;
        public static final int ktv_invite_search_song_header_text = 2131366741;
        public static final int ktv_invite_reject_or_accept_tips = 2131366717;
        public static final int ktv_invite_reject_or_accept_notice = 2131366718;
        /**
         * Two sets of reject-reason ids exist: the named reasons here and reason_one to
         * reason_three further down. They carry different values and refer to different views.
         */
        public static final int ktv_invite_reject_reason_luachang = 2131366727;
        public static final int ktv_invite_reject_reason_no_sing = 2131366728;
        public static final int ktv_invite_reject_reason_bad_language = 2131366729;
        public static final int ktv_give_btn = 2131366726;
        public static final int ktv_invite_container = 2131366762;
        public static final int ktv_hot_recommend_layout = 2131366916;
        public static final int ktv_invite_random_song_select_song_data_view = 2131366787;
        public static final int ktv_go_depot = 2131366786;
        public static final int ktv_hot_cover_tv_mid = 2131366912;
        public static final int ktv_hot_cover_tv_suf = 2131366913;
        public static final int ktv_hot_cover_image = 2131366914;
        public static final int ktv_invite_head_layout = 2131367181;
        public static final int ktv_invite_head_img = 2131367182;
        
        public static final int ktv_iv_inviter_head = 2131366833;
        public static final int ktv_inviter_follow_btn = 2131367138;
        public static final int ktv_invite_player1_layout = 2131367560;
        public static final int ktv_invite_player2_layout = 2131367563;
        public static final int ktv_invite_player3_layout = 2131367566;
        public static final int ktv_invite_random_user_img1 = 2131367561;
        public static final int ktv_invite_random_user_img2 = 2131367564;
        public static final int ktv_invite_random_user_img3 = 2131367567;
        public static final int ktv_invite_random_user1 = 2131367562;
        public static final int ktv_invite_random_user2 = 2131367565;
        public static final int ktv_invite_random_user3 = 2131367568;
        public static final int ktv_lbs_rule_layout = 2131366720;
        
        public static final int ktv_gv_interest = 2131366477;
        public static final int ktv_list_view = 2131366788;
        public static final int ktv_et_search = 2131367355;

        public static final int ktv_et_additional_season = 2131367322;
        
        public static final int ktv_edit_information_sign_text = 2131366435;
        public static final int ktv_edit_information_interest_layout = 2131366474;
        public static final int ktv_edit_information_age_layout = 2131366437;
        public static final int ktv_edit_information_age_text = 2131366438;
        public static final int ktv_edit_information_constellation_layout = 2131366439;
        public static final int ktv_edit_information_constellation_text = 2131366440;
        public static final int ktv_edit_information_contact_tip = 2131366441;
        public static final int ktv_edit_information_contact_notice = 2131366446;
        public static final int ktv_edit_info_qq = 2131366447;
        public static final int ktv_edit_info_wechat = 2131366448;
        
        public static final int ktv_edit_information_contact_layout = 2131366444;
        public static final int ktv_edit_information_contact_open_or_not_layout = 2131366442;
        public static final int ktv_edit_information_contact_text = 2131366445;
        public static final int ktv_edit_information_hometown_layout = 2131366450;
        public static final int ktv_edit_information_hometown_text = 2131366451;
        public static final int ktv_edit_information_marriage_layout = 2131366452;
        public static final int ktv_edit_information_marriage_text = 2131366453;
        public static final int ktv_edit_information_marriage_secret = 2131366478;
        public static final int ktv_edit_information_marriage_alone = 2131366479;
        public static final int ktv_edit_information_marriage_love = 2131366480;
        public static final int ktv_edit_information_marriage_marry = 2131366481;
        /**
         * Both the "carrer" and "career" spellings are declared, with different values (2131366454
         * and 2131367684). They are two distinct views, so merging or renaming one changes which
         * view a caller finds.
         */
        public static final int ktv_edit_information_carrer_layout = 2131366454;
        public static final int ktv_edit_information_carrer_text = 2131366455;
        public static final int ktv_edit_information_career_layout = 2131367684;
        public static final int ktv_edit_information_career_text = 2131367685;
        public static final int ktv_edit_information_company_layout = 2131366456;
        public static final int ktv_edit_information_company_text = 2131366457;
        public static final int ktv_edit_information_school_layout = 2131366458;
        public static final int ktv_edit_information_school_text = 2131366459;
        public static final int ktv_edit_information_favour_layout = 2131366460;
        public static final int ktv_edit_information_favour = 2131366462;
        public static final int ktv_edit_information_favour_flow_layout = 2131366461;
        /**
         * The same applies to "offten_go" and "often_go": 2131366463 and 2131367693 are separate
         * ids and both are kept.
         */
        public static final int ktv_edit_information_offten_go_layout = 2131366463;
        public static final int ktv_edit_information_offten_go_text = 2131366464;
        public static final int ktv_edit_information_often_go_layout = 2131367693;
        public static final int ktv_edit_information_often_go_text = 2131367695;
        public static final int ktv_edit_information_show_distance_show = 2131366467;
        public static final int ktv_edit_information_show_distance_hide = 2131366468;
        
        public static final int ktv_edit_information_no_interest_layout = 2131366473;

        /**
         * The old_contact ids and the contact qq/wx ids below are distinct from the contact ids
         * declared earlier. Each name refers only to its own value.
         */
        public static final int ktv_edit_information_old_contact_layout = 2131367667;
        public static final int ktv_edit_information_old_contact_text = 2131367668;
        public static final int ktv_edit_information_contact_qq_layout = 2131367669;
        public static final int ktv_edit_information_contact_qq_tv = 2131367671;
        public static final int ktv_edit_information_contact_wx_layout = 2131367673;
        public static final int ktv_edit_information_contact_wx_tv = 2131367675;
        public static final int ktv_edit_information_no_contact = 2131367676;
        public static final int ktv_item_letter = 2131366367;
        public static final int ktv_item_city_name = 2131366366;
        public static final int ktv_iv_group_item_down = 2131366371;
        /**
         * "provinve" is spelled as it appears in the layouts' id names. Renaming the field here
         * does not rename the view id it stands for.
         */
        public static final int ktv_item_provinve = 2131366369;
        public static final int ktv_item_provinve_name = 2131366370;
        public static final int ktv_item_letter_tv = 2131366368;
        
        /**
         * ktv_head_img is separate from ktv_headimageview and ktv_invite_head_img. Each has its
         * own value.
         */
        public static final int ktv_head_img = 2131367477;
        
        public static final int ktv_gift_recharge_count = 2131367225;
        public static final int ktv_gift_recharge_money = 2131367226;
        /**
         * comment1 (2131367223) is a different id from comment (2131367221) even though the names
         * differ only by a digit.
         */
        public static final int ktv_gift_recharge_comment1 = 2131367223;
        public static final int ktv_gift_recharge_comment = 2131367221;
        public static final int ktv_gift_recharge = 2131367224;
        
        public static final int ktv_iv_record_repeate = 2131367254;
        public static final int ktv_horizontal = 2131367380;
        public static final int ktv_horizontal1 = 2131367383;
        
        public static final int ktv_file_size_split = 2131366415;
        public static final int ktv_file_size = 2131366416;
        /**
         * ktv_file_size_split1 is 2131367398, far from ktv_file_size_split (2131366415), so it
         * belongs to a different view.
         */
        public static final int ktv_file_size_split1 = 2131367398;
        
        public static final int ktv_invite_reject_reason_one = 2131367400;
        public static final int ktv_invite_reject_reason_two = 2131367401;
        public static final int ktv_invite_reject_reason_three = 2131367402;
        public static final int ktv_invite_reject_cancel = 2131367403;
        public static final int ktv_invite_reject_sure = 2131367404;
        
        public static final int ktv_gift_coupon_num = 2131367428;
        public static final int ktv_gv_theme_type = 2131367415;
        public static final int ktv_hot_song_tab = 2131367416;
        public static final int ktv_gift_my_property = 2131367395;
        public static final int ktv_gift_dialog_count_layout = 2131367426;
        public static final int ktv_gift_dialog_line1 = 2131367425;
        public static final int ktv_gift_dialog_hot_value = 2131367433;
        public static final int ktv_gift_dialog_hot_duration = 2131367434;
        public static final int ktv_gift_dialog_free_gift_des = 2131367435;
        public static final int ktv_gift_dialog_line3 = 2131367440;
        public static final int ktv_gift_dialog_send_btn = 2131367441;
        public static final int ktv_gift_image_propertyImg = 2131367442;
        public static final int ktv_gift_price = 2131367443;
        public static final int ktv_gift_free_count = 2131367444;
        /**
         * This reject-count id sits in the 2131366xxx range with the other invite ids, not with
         * the gift-dialog ids around it. It was placed here, not derived from its neighbours.
         */
        public static final int ktv_invite_reject_count = 2131366682;
        public static final int ktv_gift_show_layout = 2131367397;
        
        public static final int ktv_get_free_kmoney_list = 2131366981;
        
    }
}
