package com.zaltatro.fanxing;

/**
 * Holds int constants grouped in nested classes. Each value is a compile-time constant, so Java
 * copies it into every class that reads it. Changing a value here does not reach callers already
 * compiled against the old one until they are rebuilt.
 */
public final class ResourceIds {
    /**
     * Ids in this class are unique and mostly run in name order, one apart. The exceptions are
     * flagged at their lines, so don't assume a constant's neighbour is its value plus or minus
     * one.
     */
    public static final class Drawable2 {
        /**
         * The consecutive run starts here: 2130839001 through 2130839263 at fx_white_corners_bg,
         * with a few out-of-run entries along the way.
         */
        public static final int fx_mv_down = 2130839001;
        public static final int fx_mv_end_arrow = 2130839002;
        public static final int fx_mv_end_button_p = 2130839003;
        public static final int fx_mv_list_item_normal = 2130839004;
        public static final int fx_mv_list_item_one = 2130839005;
        public static final int fx_mv_list_item_three = 2130839006;
        public static final int fx_mv_list_item_two = 2130839007;
        public static final int fx_mv_makerank = 2130839008;
        public static final int fx_mv_new = 2130839009;
        public static final int fx_mv_play_icon_big = 2130839010;
        public static final int fx_mv_play_icon_small = 2130839011;
        public static final int fx_mv_play_times = 2130839012;
        public static final int fx_mv_playcount_icon = 2130839013;
        public static final int fx_mv_praise_add1 = 2130839014;
        public static final int fx_mv_rec_buttom_left = 2130839015;
        public static final int fx_mv_rec_buttom_right = 2130839016;
        public static final int fx_mv_rec_end = 2130839017;
        public static final int fx_mv_rec_end_button = 2130839018;
        public static final int fx_mv_rec_top_left = 2130839019;
        public static final int fx_mv_rec_top_right = 2130839020;
        public static final int fx_mv_recomend_play_cnt = 2130839021;
        public static final int fx_mv_recomend_play_cnt_bg = 2130839022;
        public static final int fx_mv_savesuccess = 2130839023;
        public static final int fx_mv_share_add1 = 2130839024;
        public static final int fx_mv_to_comment = 2130839025;
        public static final int fx_mv_up = 2130839026;
        public static final int fx_mv_video_share = 2130839027;
        public static final int fx_mvpage_icon = 2130839028;
        public static final int fx_mvpage_icon_curr = 2130839029;
        public static final int fx_mvtag_icon = 2130839030;
        public static final int fx_mvtag_icon_checked = 2130839031;
        public static final int fx_my_info_edit_btn = 2130839032;
        public static final int fx_my_info_head_bg = 2130839033;
        public static final int fx_myfollower_btn_corners_bg = 2130839034;
        public static final int fx_myfollower_edit_mode_btn_bg = 2130839035;
        public static final int fx_myfollower_followed = 2130839036;
        public static final int fx_myfollower_liveing_icon = 2130839037;
        public static final int fx_myfollower_notified = 2130839038;
        public static final int fx_myfollower_notify_add = 2130839039;
        public static final int fx_myfollower_notify_added = 2130839040;
        public static final int fx_myfollower_notify_off = 2130839041;
        public static final int fx_myfollower_notify_on = 2130839042;
        public static final int fx_myfollower_ranking_icon = 2130839043;
        public static final int fx_myfollower_songname_icon = 2130839044;
        public static final int fx_myfollower_tab_item_left_selector = 2130839045;
        public static final int fx_myfollower_tab_item_left_unselector_bg = 2130839046;
        public static final int fx_myfollower_tab_item_right_selector = 2130839047;
        public static final int fx_myfollower_tab_item_right_unselector_bg = 2130839048;
        public static final int fx_myfollower_type_live_icon = 2130839049;
        public static final int fx_myfollower_type_recommened_icon = 2130839050;
        public static final int fx_myfollower_type_rest_icon = 2130839051;
        public static final int fx_navigation_btn_home_selector = 2130839052;
        public static final int fx_navigation_i_followed = 2130839053;
        public static final int fx_navigation_i_looked = 2130839054;
        public static final int fx_navigation_i_managed = 2130839055;
        public static final int fx_navigation_login_bg = 2130839056;
        public static final int fx_navigation_mall = 2130839057;
        public static final int fx_navigation_menu_bg = 2130839058;
        public static final int fx_navigation_menu_color_pressed = 2130839059;
        public static final int fx_navigation_menu_item = 2130839060;
        public static final int fx_navigation_menu_item_count_bg = 2130839061;
        public static final int fx_navigation_recharge = 2130839062;
        public static final int fx_navigation_remainder_coin = 2130839063;
        public static final int fx_navigation_search = 2130839064;
        public static final int fx_navigation_user_defaultimg_bg = 2130839065;
        public static final int fx_navigation_user_image_frame = 2130839066;
        public static final int fx_new_task_completed = 2130839067;
        public static final int fx_nickname_input = 2130839068;
        public static final int fx_nickname_warn = 2130839069;
        public static final int fx_no_data_album = 2130839070;
        public static final int fx_no_data_cares = 2130839071;
        public static final int fx_no_data_fans = 2130839072;
        public static final int fx_no_data_request_song = 2130839073;
        public static final int fx_no_loc = 2130839074;
        public static final int fx_no_mv = 2130839075;
        public static final int fx_offline_bg = 2130839076;
        public static final int fx_overflow_toast_bg = 2130839077;
        public static final int fx_photo_btn_grey_seletor = 2130839078;
        public static final int fx_photo_item_bg_default = 2130839079;
        public static final int fx_photo_list_default = 2130839080;
        public static final int fx_player_back_selector = 2130839081;
        public static final int fx_player_player_btn = 2130839082;
        public static final int fx_player_player_btn_selector = 2130839083;
        public static final int fx_player_scale_btn = 2130839084;
        public static final int fx_pop_hot_gray = 2130839085;
        public static final int fx_pop_hot_white = 2130839086;
        public static final int fx_pop_new_gray = 2130839087;
        public static final int fx_pop_new_white = 2130839088;
        public static final int fx_pop_times_gray = 2130839089;
        public static final int fx_pop_times_white = 2130839090;
        public static final int fx_position_icon = 2130839091;
        public static final int fx_position_icon_image = 2130839092;
        public static final int fx_pulltorefresh_arrow = 2130839093;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130839094;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130839095;
        public static final int fx_pulltorefresh_indicator_arrow = 2130839096;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130839097;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130839098;
        public static final int fx_raise_no = 2130839099;
        public static final int fx_random_btn_foues = 2130839100;
        public static final int fx_random_btn_foues_click = 2130839101;
        public static final int fx_random_btn_switch = 2130839102;
        public static final int fx_random_btn_switch_click = 2130839103;
        public static final int fx_random_love = 2130839104;
        public static final int fx_random_nor = 2130839105;
        public static final int fx_random_switch = 2130839106;
        public static final int fx_rank_detail_top1 = 2130839107;
        public static final int fx_rank_detail_top2 = 2130839108;
        public static final int fx_rank_detail_top3 = 2130839109;
        /**
         * Out of the run: this value and the next are far above their neighbours and in reverse
         * order, normal = 2130842890 and press = 2130842889. Code that derives one id from the
         * other by adding or subtracting must account for this.
         */
        public static final int fx_rank_item_normal = 2130842890;
        public static final int fx_rank_item_press = 2130842889;
        /**
         * Back in the run: picks up at 2130839110, one after fx_rank_detail_top3, as if the two
         * entries above were absent.
         */
        public static final int fx_rank_item_selector = 2130839110;
        public static final int fx_rec_pic = 2130839111;
        public static final int fx_recharge_btn = 2130839112;
        public static final int fx_recharge_type_alipay = 2130839113;
        public static final int fx_recharge_type_mobile_card = 2130839114;
        public static final int fx_recharge_type_uppay_credit_card = 2130839115;
        public static final int fx_recharge_type_uppay_savings_card = 2130839116;
        public static final int fx_recharge_type_weixin = 2130839117;
        public static final int fx_recomend_gray = 2130839118;
        public static final int fx_recomend_white = 2130839119;
        public static final int fx_report_check_bg = 2130839120;
        public static final int fx_report_off = 2130839121;
        public static final int fx_report_on = 2130839122;
        public static final int fx_round_coner_grey_normal = 2130839123;
        public static final int fx_round_corner_green_bg = 2130839124;
        public static final int fx_send_star_guide_1 = 2130839125;
        public static final int fx_send_star_guide_2 = 2130839126;
        public static final int fx_send_star_guide_close1 = 2130839127;
        public static final int fx_send_star_guide_close2 = 2130839128;
        public static final int fx_send_star_guide_close_selector = 2130839129;
        public static final int fx_service_maintain = 2130839130;
        public static final int fx_sex_right = 2130839131;
        public static final int fx_shadow_bottom = 2130839132;
        public static final int fx_shadow_left = 2130839133;
        public static final int fx_shadow_right = 2130839134;
        public static final int fx_shape_dialog = 2130839135;
        public static final int fx_shape_dialog_70_black = 2130839136;
        public static final int fx_share_blank = 2130839137;
        public static final int fx_share_liveroom_default_img = 2130839138;
        public static final int fx_share_logo_copy = 2130839139;
        public static final int fx_share_logo_copy_click = 2130839140;
        public static final int fx_share_logo_copy_selector = 2130839141;
        public static final int fx_share_logo_weibo = 2130839142;
        public static final int fx_slide_login_default = 2130839143;
        public static final int fx_slide_login_press = 2130839144;
        public static final int fx_slide_menu_change_bg = 2130839145;
        public static final int fx_song_btn_bg = 2130839146;
        public static final int fx_song_clock_icon = 2130839147;
        public static final int fx_song_hot = 2130839148;
        public static final int fx_song_ori = 2130839149;
        public static final int fx_sort_area = 2130839150;
        public static final int fx_sort_level = 2130839151;
        public static final int fx_sort_not_data = 2130839152;
        public static final int fx_sort_star = 2130839153;
        public static final int fx_spinner_bg_normal = 2130839154;
        public static final int fx_spinner_bg_pressed = 2130839155;
        public static final int fx_spinner_selector = 2130839156;
        public static final int fx_square_area = 2130839157;
        public static final int fx_square_area_ex = 2130839158;
        public static final int fx_square_down = 2130839159;
        public static final int fx_square_level = 2130839160;
        public static final int fx_square_level_ex = 2130839161;
        public static final int fx_square_sex_femen_white = 2130839162;
        public static final int fx_square_sex_man_white = 2130839163;
        public static final int fx_square_sex_not_white = 2130839164;
        public static final int fx_square_sore_left = 2130839165;
        public static final int fx_square_sore_middle = 2130839166;
        public static final int fx_square_sore_right = 2130839167;
        public static final int fx_square_star = 2130839168;
        public static final int fx_square_star_ex = 2130839169;
        public static final int fx_square_time_left = 2130839170;
        public static final int fx_square_time_middle = 2130839171;
        public static final int fx_square_time_middle_right = 2130839172;
        public static final int fx_square_time_middle_white = 2130839173;
        public static final int fx_square_time_no_thite = 2130839174;
        public static final int fx_square_time_right = 2130839175;
        public static final int fx_square_time_right_white = 2130839176;
        public static final int fx_star_back_btn = 2130839177;
        public static final int fx_star_btimap = 2130839178;
        public static final int fx_star_grab_seat_seat_default = 2130839179;
        public static final int fx_star_interview_share_normal = 2130839180;
        public static final int fx_star_itv_bell_default = 2130839181;
        public static final int fx_star_itv_bell_pressed = 2130839182;
        public static final int fx_star_itv_bell_selector = 2130839183;
        public static final int fx_star_itv_home_head_bottom_bg = 2130839184;
        public static final int fx_star_itv_home_list_btn = 2130839185;
        public static final int fx_star_itv_home_play = 2130839186;
        public static final int fx_star_itv_home_preview = 2130839187;
        public static final int fx_star_itv_home_program_default1 = 2130839188;
        public static final int fx_star_itv_home_program_default2 = 2130839189;
        public static final int fx_star_itv_home_program_item_selector = 2130839190;
        public static final int fx_star_itv_home_review = 2130839191;
        public static final int fx_star_itv_home_status_btn = 2130839192;
        public static final int fx_star_itv_home_status_btn_on = 2130839193;
        public static final int fx_star_itv_home_status_btn_selector = 2130839194;
        public static final int fx_star_itv_player_play = 2130839195;
        public static final int fx_star_play_progress_seek = 2130839196;
        public static final int fx_star_play_progress_vsb = 2130839197;
        public static final int fx_star_play_vb_bg = 2130839198;
        public static final int fx_star_play_vb_bg_progress = 2130839199;
        public static final int fx_star_rich_icon = 2130839200;
        public static final int fx_star_rich_info_hint_bg = 2130839201;
        public static final int fx_star_seek_dot = 2130839202;
        public static final int fx_star_stop_btn = 2130839203;
        public static final int fx_star_volume_btn = 2130839204;
        public static final int fx_star_zoom_in = 2130839205;
        public static final int fx_starinterview_appointment = 2130839206;
        public static final int fx_starinterview_playing = 2130839207;
        public static final int fx_starinterview_time = 2130839208;
        public static final int fx_superstar_gift_bg = 2130839209;
        public static final int fx_superstar_tag_icon = 2130839210;
        public static final int fx_superstar_title_icon = 2130839211;
        /**
         * Out of the run like the fx_rank_item pair: 2130842843 and 2130842844 sit outside the
         * surrounding range, next to fx_transparent_drawable at 2130842845.
         */
        public static final int fx_tab_item_bg_drawable = 2130842843;
        public static final int fx_tab_item_bg_normal_drawable = 2130842844;
        /**
         * Back in the run at 2130839212, one after fx_superstar_title_icon.
         */
        public static final int fx_tab_item_left_normal_selector = 2130839212;
        public static final int fx_tab_item_left_selector = 2130839213;
        public static final int fx_tab_item_right_normal_selector = 2130839214;
        public static final int fx_tab_item_right_selector = 2130839215;
        public static final int fx_tab_layout_bg = 2130839216;
        public static final int fx_tab_viewgroup = 2130839217;
        public static final int fx_tis_del = 2130839218;
        public static final int fx_tis_del_click = 2130839219;
        public static final int fx_title_filter_icon = 2130839220;
        public static final int fx_title_share = 2130839221;
        public static final int fx_top_pictures_default = 2130839222;
        public static final int fx_top_pictures_selected = 2130839223;
        public static final int fx_top_radiobtn_bg = 2130839224;
        /**
         * Out of the run at 2130842845, one after fx_tab_item_bg_normal_drawable. The next entry
         * continues the main run at 2130839225.
         */
        public static final int fx_transparent_drawable = 2130842845;
        public static final int fx_unicom_traffic_close_default = 2130839225;
        public static final int fx_unicom_traffic_close_pressed = 2130839226;
        public static final int fx_user_card_1 = 2130839227;
        public static final int fx_user_card_2 = 2130839228;
        public static final int fx_user_card_3 = 2130839229;
        public static final int fx_user_card_4 = 2130839230;
        public static final int fx_user_card_5 = 2130839231;
        public static final int fx_user_card_6 = 2130839232;
        public static final int fx_user_card_7 = 2130839233;
        public static final int fx_user_card_8 = 2130839234;
        public static final int fx_user_card_9 = 2130839235;
        public static final int fx_user_head_img_default = 2130839236;
        public static final int fx_userinfo_auto_icon = 2130839237;
        public static final int fx_userinfo_history_icon = 2130839238;
        public static final int fx_userinfo_manger_icon = 2130839239;
        public static final int fx_userinfo_money_icon = 2130839240;
        public static final int fx_userinfo_msg_icon = 2130839241;
        public static final int fx_userinfo_mv_icon = 2130839242;
        public static final int fx_userinfo_nor_vip = 2130839243;
        public static final int fx_userinfo_panel_item_selector = 2130839244;
        public static final int fx_userinfo_photo_icon = 2130839245;
        public static final int fx_userinfo_platina_vip = 2130839246;
        public static final int fx_userinfo_sex_boy = 2130839247;
        public static final int fx_userinfo_sex_girl = 2130839248;
        public static final int fx_userinfo_starcard_icon = 2130839249;
        public static final int fx_userinfo_toright_icon_nor = 2130839250;
        public static final int fx_userinfo_toright_icon_pre = 2130839251;
        public static final int fx_userinfo_toright_selector = 2130839252;
        public static final int fx_vip_1 = 2130839253;
        public static final int fx_vip_2 = 2130839254;
        public static final int fx_week_net_tis_close = 2130839255;
        public static final int fx_weekstar_no_data = 2130839256;
        public static final int fx_weekstar_tag_icon = 2130839257;
        public static final int fx_weekstar_title_icon = 2130839258;
        public static final int fx_weekstar_top_detial_left_icon = 2130839259;
        public static final int fx_weekstar_top_detial_right_icon = 2130839260;
        public static final int fx_weekstar_top_img = 2130839261;
        public static final int fx_weekstar_top_time_bg = 2130839262;
        public static final int fx_white_corners_bg = 2130839263;
        /**
         * From here the values are still ascending but leave gaps, e.g. 2130839263 up to
         * 2130839580. Don't assume ids between listed entries are unused.
         */
        public static final int group_arrow_right = 2130839580;
        public static final int header_view_bar_image_bg = 2130839604;
        public static final int header_view_bar_image_bg_1 = 2130839605;
        public static final int ic_channel_class_item = 2130839616;
        public static final int ic_channel_class_item_1 = 2130839617;
        public static final int ic_cloud_playlist = 2130839620;
        public static final int ic_cloud_playlist_1 = 2130839621;
        public static final int ic_common_title_bar_back = 2130839622;
        public static final int ic_common_title_bar_close = 2130839623;
        public static final int ic_common_title_bar_edit = 2130839624;
        public static final int ic_common_title_bar_finish = 2130839625;
        /**
         * Gap of two: 2130839626 does not appear between ic_common_title_bar_finish and this
         * entry.
         */
        public static final int ic_common_title_bar_menu = 2130839627;
        public static final int ic_common_title_bar_mv = 2130839628;
        /**
         * Gap again: 2130839629 is skipped.
         */
        public static final int ic_common_title_bar_search = 2130839630;
        public static final int ic_common_title_bar_slide_menu = 2130839631;
        public static final int ic_create_playlist_default = 2130839636;
        public static final int ic_create_playlist_default_1 = 2130839637;
        public static final int ic_create_playlist_pressed = 2130839638;
        public static final int ic_create_playlist_pressed_1 = 2130839639;
        public static final int ic_local_playlist = 2130839672;
        public static final int ic_local_playlist_1 = 2130839673;
        public static final int ic_msg_red_dot = 2130839684;
        public static final int ic_player_menu_volume = 2130839711;
        public static final int ic_player_seeker = 2130839738;
        /**
         * The seven ic_playing_bar_seeker ids are consecutive, 2130839741 through 2130839747. Code
         * that steps through them by index depends on that order.
         */
        public static final int ic_playing_bar_seeker = 2130839741;
        public static final int ic_playing_bar_seeker_1 = 2130839742;
        public static final int ic_playing_bar_seeker_2 = 2130839743;
        public static final int ic_playing_bar_seeker_3 = 2130839744;
        public static final int ic_playing_bar_seeker_4 = 2130839745;
        public static final int ic_playing_bar_seeker_5 = 2130839746;
        public static final int ic_playing_bar_seeker_6 = 2130839747;
        public static final int ic_title_menu_scan = 2130839770;
        public static final int icon_network_error = 2130839790;
        public static final int icon_new_point = 2130839792;
        /**
         * The eight img_scanning ids run from 2130839820 to 2130839827 with no gaps. Frame n sits
         * at 2130839819 + n, for n from 1 to 8.
         */
        public static final int img_scanning_1 = 2130839820;
        public static final int img_scanning_2 = 2130839821;
        public static final int img_scanning_3 = 2130839822;
        public static final int img_scanning_4 = 2130839823;
        public static final int img_scanning_5 = 2130839824;
        public static final int img_scanning_6 = 2130839825;
        public static final int img_scanning_7 = 2130839826;
        public static final int img_scanning_8 = 2130839827;
        public static final int kg_audio_item_icon_local_default = 2130839876;
        public static final int kg_audio_item_icon_pressed = 2130839877;
        public static final int kg_bg_local_singer_button = 2130839880;
        public static final int kg_bg_login_edittext = 2130839881;
        public static final int kg_bg_login_nameslist = 2130839882;
        public static final int kg_bg_login_userlist = 2130839883;
        public static final int kg_check_mark = 2130839964;
        public static final int kg_ic_audio_item_local = 2130840123;
        public static final int kg_ic_bill_detail_btn_share = 2130840134;
        public static final int kg_ic_error_tip = 2130840161;
        public static final int kg_ic_error_tip_bg = 2130840162;
        public static final int kg_ic_login_name_del = 2130840163;
        public static final int kg_ic_login_names_down = 2130840164;
        public static final int kg_ic_login_names_up = 2130840165;
        public static final int kg_ic_player_menu_share_big = 2130840224;
        public static final int kg_img_user_info_bind_email = 2130840290;
        public static final int kg_img_user_info_bind_phone = 2130840291;
        public static final int kg_img_userinfo_modify_passwd = 2130840293;
        public static final int kg_item_ic_btn_toggle_menu = 2130840298;
        public static final int kg_item_ic_btn_toggle_menu_default = 2130840299;
        public static final int kg_item_ic_btn_toggle_menu_pressed = 2130840300;
        public static final int kg_loadingmore_icon = 2130840316;
        public static final int kg_localmusic_letter_bg = 2130840323;
        public static final int kg_login_names_list_dropdown_selector = 2130840337;
        public static final int kg_login_toast_mark = 2130840338;
        public static final int kg_modify_pwd_checked = 2130840361;
        public static final int kg_modify_pwd_normal = 2130840362;
        public static final int kg_musicfees_dialog_close = 2130840410;
        public static final int kg_mv_page_btn_select = 2130840459;
        public static final int kg_mv_page_btn_selector = 2130840460;
        public static final int kg_nameslist_selector_normal = 2130840498;
        public static final int kg_nameslist_selector_pressed = 2130840499;
        public static final int kg_nav_radio_divider = 2130840500;
        /**
         * The notice_anim base id 2130840524 and its _1 to _4 variants are consecutive, so _k sits
         * at 2130840524 + k.
         */
        public static final int kg_player_menu_notice_anim = 2130840524;
        public static final int kg_player_menu_notice_anim_1 = 2130840525;
        public static final int kg_player_menu_notice_anim_2 = 2130840526;
        public static final int kg_player_menu_notice_anim_3 = 2130840527;
        public static final int kg_player_menu_notice_anim_4 = 2130840528;
        public static final int kg_reg_man_ormal = 2130840582;
        public static final int kg_reg_man_seleted = 2130840583;
        public static final int kg_reg_modify_pwd_checked = 2130840584;
        public static final int kg_reg_nikname = 2130840585;
        public static final int kg_reg_sex_man = 2130840586;
        public static final int kg_reg_sex_man_radio_btn = 2130840587;
        public static final int kg_reg_sex_woman_radio_btn = 2130840588;
        public static final int kg_reg_woman_normal = 2130840589;
        public static final int kg_reg_woman_seleted = 2130840590;
        public static final int kg_reset_pws_complete = 2130840592;
        public static final int kg_scan_flag_img = 2130840604;
        public static final int kg_shadow = 2130840620;
        public static final int kg_skin_mine_red = 2130840661;
        public static final int kg_sq_flag_img = 2130840697;
        public static final int kg_tab_center = 2130840698;
        public static final int kg_tab_center_select = 2130840699;
        public static final int kg_tab_left = 2130840700;
        public static final int kg_tab_left_select = 2130840701;
        public static final int kg_tab_right = 2130840702;
        /**
         * Last entry in the class. Ids only ascend from line 274 on, so new constants appended
         * here should keep that ascending order to hold the pattern.
         */
        public static final int kg_tab_right_select = 2130840703;
    }


}
