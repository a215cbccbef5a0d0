package com.zaltatro.fanxing;

/**
 * Nested classes of resource ID constants for strings, XML resources and layouts.
 */
public final class ResourceIds {

    /**
     * Each value here is a compile-time constant, so javac copies it into every class that reads
     * it. If a value changes, the classes that use it must be recompiled too, or they keep the old
     * number.
     */
    public static final class StringIds {
        public static final int skin_tab_radiobutton_name = 2131427333;
        public static final int skin_theme_image_name = 2131427335;
        public static final int skin_title_backgroud = 2131427336;
        /**
         * The v6 and v7 variants of the downloaded-pics key are separate constants with different
         * values. Code that reads one does not see data stored under the other.
         */
        public static final int skin_v6_downloaded_pics_dealt_key = 2131427366;
        public static final int skin_v7_change_skin_daily_key = 2131427374;
        public static final int skin_v7_downloaded_pics_dealt_key = 2131427367;
        public static final int skin_v7_opacity_setting_key = 2131427375;
        public static final int skin_view_bg_color_changed_key = 2131427364;
        public static final int skin_view_bg_img_changed_key = 2131427365;
        /**
         * The st_ constants and the skin_ constants are kept side by side. Renaming one does not
         * rename its counterpart, and each name stays bound only to its own value.
         */
        public static final int st_bg_id_index_key = 2131427349;
        public static final int st_color_changed_key = 2131427338;
        public static final int st_color_id_index_key = 2131427341;
        public static final int st_color_id_key = 2131427340;
        public static final int st_color_index_key = 2131427356;
        public static final int st_custom_bg_array_new_key = 2131427353;
        public static final int st_custom_bg_key = 2131427350;
        public static final int st_custom_color_array_key = 2131427346;
        public static final int st_custom_color_key = 2131427342;
        public static final int st_custom_high_light_color_key = 2131427344;
        public static final int st_custom_light_color_key = 2131427343;
        public static final int st_download_bg_key = 2131427355;
        public static final int st_skin_brightness_key = 2131427347;
        public static final int st_skin_changed_key = 2131427348;
        public static final int st_skin_high_light_color_key = 2131427359;
        public static final int st_skin_light_color_key = 2131427358;
        public static final int st_state_color_id_key = 2131427339;
        public static final int st_str_color_key = 2131427357;
        public static final int st_use_custom_bg_key = 2131427351;
        public static final int st_use_custom_color_key = 2131427345;
        public static final int st_use_default_bg_key = 2131427352;
        public static final int st_use_download_bg_key = 2131427354;
        /**
         * The star group is not numbered in name order. For example, star is larger than
         * star_content, so nothing here may rely on neighbouring names having neighbouring values.
         */
        public static final int star = 2131429155;
        public static final int star_content = 2131429065;
        public static final int star_interview_player_comp = 2131428975;
        public static final int star_interview_player_loading = 2131428974;
        public static final int star_interview_star_des = 2131428973;
        public static final int star_interview_time = 2131428972;
        public static final int star_interview_title = 2131428971;
        public static final int star_level = 2131429156;
        public static final int star_liveroom_interview_chat_text = 2131429091;
        public static final int star_liveroom_interview_fans_text = 2131429092;
        public static final int star_value = 2131429064;
        public static final int subscribe_star_fail = 2131428544;
        public static final int subscribe_star_success = 2131428543;
        public static final int ta_information_btn_follow = 2131428650;
        public static final int ta_information_btn_unfollow = 2131428651;
        public static final int ta_information_state_last_live = 2131428658;
        public static final int ta_information_state_live = 2131428656;
        public static final int ta_information_state_notlive = 2131428657;
        public static final int ta_information_table_follower = 2131428653;
        public static final int ta_information_table_following = 2131428654;
        public static final int ta_information_table_live_notify = 2131428661;
        public static final int ta_information_table_livestate = 2131428652;
        public static final int ta_information_table_msg = 2131428655;
        /**
         * The msg2 entry is a separate resource from the msg entry, with its own value. Swapping
         * the two at a call site would quietly show the other text.
         */
        public static final int ta_information_table_msg2 = 2131428659;
        public static final int ta_information_table_system_message = 2131428660;
        public static final int ta_information_title = 2131428649;
        public static final int ta_photos_nodata = 2131428677;
        public static final int ta_photos_title = 2131428676;
        public static final int talk_to_all = 2131429018;
        public static final int theme_text_color = 2131427331;
        /**
         * The top_ period and category constants all have distinct values. Code that switches on
         * them can use them directly as case labels because they are constant expressions.
         */
        public static final int top_day = 2131428579;
        public static final int top_gift = 2131428578;
        public static final int top_last_week = 2131428584;
        public static final int top_month = 2131428581;
        public static final int top_rich = 2131428577;
        public static final int top_star = 2131428576;
        public static final int top_super = 2131428582;
        public static final int top_this_week = 2131428583;
        public static final int top_week = 2131428580;
        public static final int unicom_auth_des = 2131427482;
        public static final int update_des = 2131429019;
        public static final int update_now = 2131428538;
        public static final int upload_image_fail = 2131428638;
        public static final int upload_image_success = 2131428637;
        public static final int user_register = 2131427396;
        public static final int user_register_deal_title = 2131428575;
        public static final int vip_360handler_channel = 2131427382;
        public static final int waiting = 2131428496;
        public static final int wallpaper = 2131429074;
        public static final int week_recommend = 2131428979;
        public static final int week_recommend_roomid = 2131428980;
        public static final int weixin_pay_failed = 2131428915;
    }

    /**
     * These values sit in a different numeric band from the string and layout constants. A single
     * int therefore cannot be read as belonging to two of these groups at once. Passing one where
     * another kind is expected still compiles, because all are plain int.
     */
    public static final class XmlIds {
        public static final int ack_default = 2131165185;
        public static final int channel = 2131165187;
        public static final int cities = 2131165191;
        public static final int config = 2131165193;
        public static final int cscc_config = 2131165194;
        public static final int oem = 2131165199;
        public static final int platform = 2131165200;
        public static final int styles = 2131165206;
    }

    /**
     * The layout entries mostly run in steps of one in name order, but there are gaps between
     * groups. For example, comm_wx_entry_layout to common_dialog_bottom_bar jumps by four. Adding
     * or removing a name here must not shift the values of the others.
     */
    public static final class LayoutIds {
        public static final int action_dividing_item = 2130903042;
        public static final int action_item = 2130903043;
        public static final int comm_dialog_layout = 2130903093;
        public static final int comm_dialog_share_activity = 2130903094;
        public static final int comm_framework_dex_fail = 2130903095;
        public static final int comm_framework_leftmenu = 2130903096;
        public static final int comm_framework_maincontainer = 2130903097;
        public static final int comm_framework_mainfrag_dex = 2130903098;
        public static final int comm_framework_mainfrag_mv = 2130903099;
        public static final int comm_framework_menufrag_dex = 2130903100;
        public static final int comm_framework_playercontainer = 2130903101;
        public static final int comm_framework_rightmenu = 2130903102;
        public static final int comm_framework_viewpager = 2130903103;
        public static final int comm_layout_loading = 2130903104;
        public static final int comm_share_activity = 2130903105;
        public static final int comm_share_item_layout = 2130903106;
        public static final int comm_share_layout = 2130903107;
        public static final int comm_statusbar_layout = 2130903108;
        public static final int comm_test_callback_activity = 2130903109;
        public static final int comm_test_preferences_activity = 2130903110;
        public static final int comm_widget_dialog = 2130903111;
        public static final int comm_wx_entry_layout = 2130903112;
        public static final int common_dialog_bottom_bar = 2130903116;
        public static final int common_dialog_layout = 2130903117;
        public static final int common_dialog_tip_bar = 2130903120;
        public static final int common_dialog_title_bar = 2130903121;
        public static final int common_listview = 2130903138;
        /**
         * Like other numbered names here, this is its own entry with a distinct value, not an
         * index into common_listview.
         */
        public static final int common_listview2 = 2130903139;
        public static final int common_modify_dialog_title_bar = 2130903142;
        public static final int common_title_bar = 2130903149;
        public static final int common_wx_pay_layout = 2130903154;
        public static final int custom_toast_layout = 2130903162;
        public static final int dialog_delete_activity = 2130903176;
        public static final int dialog_flow_tips_layout = 2130903181;
        public static final int dialog_offline_setting_activity = 2130903191;
        public static final int editmode_audio_list_item = 2130903238;
        public static final int editmode_list_header_bar = 2130903240;
        public static final int fx_alipay_recharge_layout = 2130903309;
        public static final int fx_all_area_item = 2130903310;
        public static final int fx_awards_success_tis_layout = 2130903311;
        public static final int fx_banner_gallery_item = 2130903312;
        public static final int fx_bg_slide_menu_item = 2130903313;
        public static final int fx_buy_mount_layout = 2130903314;
        public static final int fx_cities_list_item = 2130903315;
        public static final int fx_city_layout = 2130903316;
        public static final int fx_city_list_item = 2130903317;
        public static final int fx_classify_all_area_fragment = 2130903318;
        public static final int fx_classify_city_fragment = 2130903319;
        public static final int fx_classify_dropdown_item = 2130903320;
        public static final int fx_classify_dropdown_layout = 2130903321;
        public static final int fx_classifydetail_footer_layout = 2130903322;
        public static final int fx_common_dialog_bottom_bar = 2130903323;
        public static final int fx_common_dialog_title_bar = 2130903324;
        public static final int fx_common_divider_view = 2130903325;
        public static final int fx_common_gridview_activity = 2130903326;
        public static final int fx_common_listview_activity = 2130903327;
        public static final int fx_common_listview_layout = 2130903328;
        public static final int fx_common_refresh_layout = 2130903329;
        public static final int fx_common_title = 2130903330;
        public static final int fx_cropimage = 2130903331;
        public static final int fx_custom_dialog_edit_content = 2130903332;
        public static final int fx_custom_dialog_layout = 2130903333;
        public static final int fx_custom_dialog_text_content = 2130903334;
        public static final int fx_custom_tabbar = 2130903335;
        public static final int fx_dialog_layout = 2130903336;
        public static final int fx_discover_fragment_layout = 2130903337;
        public static final int fx_edit_nickname_guide = 2130903338;
        public static final int fx_editmyinfo_star_rich_info = 2130903339;
        public static final int fx_entrance = 2130903340;
        public static final int fx_entrance_layout = 2130903341;
        public static final int fx_exit_layout = 2130903342;
        public static final int fx_feedback_activity = 2130903343;
        public static final int fx_flow_grid_item_layout = 2130903344;
        public static final int fx_follow_confirm_dialog_layout = 2130903345;
        public static final int fx_follow_tis_dialog_layout = 2130903346;
        public static final int fx_gift_animal_layout = 2130903347;
        public static final int fx_head_notice = 2130903348;
        public static final int fx_info_sex = 2130903349;
        public static final int fx_infomation_guset_follow_fragment = 2130903350;
        public static final int fx_information_activity_layout = 2130903351;
        public static final int fx_information_edit_divider = 2130903352;
        public static final int fx_information_edit_userinfo_activity = 2130903353;
        public static final int fx_information_follow_list_item = 2130903354;
        public static final int fx_information_guest_follow_list_item = 2130903355;
        public static final int fx_information_my_details_layout = 2130903356;
        public static final int fx_information_my_fragment = 2130903357;
        public static final int fx_information_my_table_layout = 2130903358;
        public static final int fx_infotmation_fans_list_item = 2130903359;
        public static final int fx_infotmation_official_item = 2130903360;
        public static final int fx_infotmation_vip_item = 2130903361;
        public static final int fx_lack_star_dialog = 2130903362;
        public static final int fx_last_time = 2130903363;
        public static final int fx_list_about_me_activity_layout = 2130903364;
        public static final int fx_listabout_me_save_layout = 2130903365;
        public static final int fx_listaboutme_follow_guide = 2130903366;
        public static final int fx_listaboutme_follow_notice = 2130903367;
        public static final int fx_listen_live_layout = 2130903368;
        public static final int fx_listen_live_layout_item = 2130903369;
        public static final int fx_live_classify_detail_item = 2130903370;
        public static final int fx_live_classify_fragment = 2130903371;
        public static final int fx_live_classify_fragment_item = 2130903372;
        public static final int fx_live_classify_fragment_item_choice = 2130903373;
        public static final int fx_live_hall_web_activity = 2130903374;
        public static final int fx_live_rank_detail_layout = 2130903375;
        public static final int fx_live_rank_fragment = 2130903376;
        public static final int fx_live_rank_item = 2130903377;
        public static final int fx_live_rank_item_top_item = 2130903378;
        public static final int fx_live_search_header = 2130903379;
        public static final int fx_live_search_layout = 2130903380;
        public static final int fx_livehall_banner = 2130903381;
        public static final int fx_livehall_common_layout = 2130903382;
        public static final int fx_livehall_follow = 2130903383;
        public static final int fx_livehall_follow_item = 2130903384;
        public static final int fx_livehall_fragment = 2130903385;
        public static final int fx_livehall_fragment_new = 2130903386;
        public static final int fx_livehall_index_list_title = 2130903387;
        public static final int fx_livehall_item = 2130903388;
        public static final int fx_livehall_refresh_layout = 2130903389;
        public static final int fx_livehall_search_fragment = 2130903390;
        public static final int fx_livemain_fragment = 2130903391;
        public static final int fx_liveroom_aboutme_fragment = 2130903392;
        public static final int fx_liveroom_aboutme_guide_layout = 2130903393;
        public static final int fx_liveroom_aboutme_item = 2130903394;
        public static final int fx_liveroom_aboutme_popwin = 2130903395;
        public static final int fx_liveroom_activity = 2130903396;
        public static final int fx_liveroom_audience_grabseat = 2130903397;
        public static final int fx_liveroom_audience_grabseat_item = 2130903398;
        public static final int fx_liveroom_audience_grabseat_title = 2130903399;
        public static final int fx_liveroom_chat_list_item = 2130903400;
        /**
         * The chat list item variants are distinct layouts. Choosing between them at a call site
         * picks a different layout, and no fallback happens between them.
         */
        public static final int fx_liveroom_chat_list_item_fake_welcome = 2130903401;
        public static final int fx_liveroom_chat_list_item_game_lucky = 2130903402;
        public static final int fx_liveroom_chat_list_item_gift = 2130903403;
        public static final int fx_liveroom_chat_list_item_message = 2130903404;
        public static final int fx_liveroom_chat_list_item_welcome = 2130903405;
        public static final int fx_liveroom_dailytask_fragment = 2130903406;
        public static final int fx_liveroom_dailytask_layout = 2130903407;
        public static final int fx_liveroom_dailytask_list_item = 2130903408;
        public static final int fx_liveroom_emoticon_gridview = 2130903409;
        public static final int fx_liveroom_emoticon_item = 2130903410;
        public static final int fx_liveroom_emoticon_pageview_layout = 2130903411;
        public static final int fx_liveroom_explore_box_description_layout = 2130903412;
        public static final int fx_liveroom_explore_box_fragment = 2130903413;
        public static final int fx_liveroom_explore_box_item = 2130903414;
        public static final int fx_liveroom_explore_box_tips_layout = 2130903415;
        public static final int fx_liveroom_follow_star_guide = 2130903416;
        public static final int fx_liveroom_gift_fragment = 2130903417;
        public static final int fx_liveroom_gift_gridview = 2130903418;
        public static final int fx_liveroom_gift_item = 2130903419;
        public static final int fx_liveroom_gift_item_layout = 2130903420;
        public static final int fx_liveroom_gift_num_select = 2130903421;
        public static final int fx_liveroom_gift_pageview_layout = 2130903422;
        public static final int fx_liveroom_gift_select_num_item = 2130903423;
        public static final int fx_liveroom_giftstore_tab_tv = 2130903424;
        public static final int fx_liveroom_git_layout = 2130903425;
        public static final int fx_liveroom_gold_item_layout = 2130903426;
        public static final int fx_liveroom_grab_seat_guide = 2130903427;
        public static final int fx_liveroom_grabseat_fragment = 2130903428;
        public static final int fx_liveroom_grabseat_input_ticket_dialog = 2130903429;
        public static final int fx_liveroom_input_fragment = 2130903430;
        public static final int fx_liveroom_list_tab = 2130903431;
        public static final int fx_liveroom_list_tab2 = 2130903432;
        public static final int fx_liveroom_list_tab_item = 2130903433;
        public static final int fx_liveroom_middle_layout = 2130903434;
        public static final int fx_liveroom_more_fragment = 2130903435;
        public static final int fx_liveroom_more_item = 2130903436;
        public static final int fx_liveroom_more_popwindow = 2130903437;
        public static final int fx_liveroom_newtask_fragment = 2130903438;
        public static final int fx_liveroom_newtask_layout = 2130903439;
        public static final int fx_liveroom_newtask_list_item = 2130903440;
        public static final int fx_liveroom_nickmodify_tip_layout = 2130903441;
        public static final int fx_liveroom_play_flyscreen_layout = 2130903442;
        public static final int fx_liveroom_play_follower_anim_fragment = 2130903443;
        public static final int fx_liveroom_play_follower_anim_layout = 2130903444;
        public static final int fx_liveroom_play_gift_fragment = 2130903445;
        public static final int fx_liveroom_private_chat_layout = 2130903446;
        public static final int fx_liveroom_random_art = 2130903447;
        public static final int fx_liveroom_random_art_small = 2130903448;
        public static final int fx_liveroom_report = 2130903449;
        public static final int fx_liveroom_send_gift_guide = 2130903450;
        public static final int fx_liveroom_send_star_success_fragment = 2130903451;
        public static final int fx_liveroom_sendstar_guide_layout = 2130903452;
        public static final int fx_liveroom_sharestar_guide = 2130903453;
        public static final int fx_liveroom_song_layout = 2130903454;
        public static final int fx_liveroom_storage_gift_layout = 2130903455;
        public static final int fx_liveroom_store_gift_layout = 2130903456;
        public static final int fx_liveroom_test = 2130903457;
        public static final int fx_liveroom_titlebar_fragment = 2130903458;
        public static final int fx_liveroom_video_bottom_layout = 2130903459;
        public static final int fx_liveroom_video_fragment = 2130903460;
        public static final int fx_liveroom_viewers_fragment = 2130903461;
        public static final int fx_liveroom_week_net_tis_layout = 2130903462;
        public static final int fx_liveroom_weekstar = 2130903463;
        public static final int fx_liveroom_weekstar_detail = 2130903464;
        public static final int fx_loading_layout = 2130903465;
        public static final int fx_main_anchor_item_common = 2130903466;
        /**
         * Both this entry and fx_main_anchor_item_common exist with consecutive values. Each
         * refers only to its own layout.
         */
        public static final int fx_main_anchor_item_common1 = 2130903467;
        public static final int fx_main_anchor_item_common_focus = 2130903468;
        public static final int fx_main_bottom_layout = 2130903469;
        public static final int fx_main_foot_layout = 2130903470;
        public static final int fx_main_fragment = 2130903471;
        public static final int fx_main_list_content = 2130903472;
        public static final int fx_main_list_title = 2130903473;
        public static final int fx_main_top_layout = 2130903474;
        public static final int fx_mall_base_give_layout = 2130903475;
        public static final int fx_mall_fragment_layout = 2130903476;
        public static final int fx_mall_give_account_layout = 2130903477;
        public static final int fx_mall_give_mount_description = 2130903478;
        public static final int fx_mall_give_starcard_description = 2130903479;
        public static final int fx_mall_give_vip_description = 2130903480;
        public static final int fx_mall_join_center_layout = 2130903481;
        public static final int fx_mall_join_item_layout = 2130903482;
        public static final int fx_mall_join_mount_description = 2130903483;
        public static final int fx_mall_join_starcard_description = 2130903484;
        public static final int fx_mall_join_vip_layout = 2130903485;
        public static final int fx_mall_join_vip_title_description = 2130903486;
        public static final int fx_mall_layout = 2130903487;
        public static final int fx_mall_month_select = 2130903488;
        public static final int fx_mall_riding_item_layout = 2130903489;
        public static final int fx_mall_riding_layout = 2130903490;
        public static final int fx_mall_starcard_item_layout = 2130903491;
        public static final int fx_mall_starcard_layout = 2130903492;
        public static final int fx_mall_vip_layout = 2130903493;
        public static final int fx_mall_vip_tip_item_layout = 2130903494;
        public static final int fx_mall_viptip_item_line = 2130903495;
        public static final int fx_mobile_card_recharge_layout = 2130903496;
        public static final int fx_mobile_net_tip = 2130903497;
        public static final int fx_mount_list_item = 2130903498;
        public static final int fx_music_zone_cities_modify = 2130903499;
        public static final int fx_mv_comment_list_item = 2130903500;
        public static final int fx_mv_composite_layout = 2130903501;
        public static final int fx_mv_index = 2130903502;
        public static final int fx_mv_index_recomnd = 2130903503;
        public static final int fx_mv_input_fragment = 2130903504;
        public static final int fx_mv_list_item = 2130903505;
        public static final int fx_mv_play_comment_fragment = 2130903506;
        public static final int fx_mv_play_comment_layout = 2130903507;
        public static final int fx_mv_play_detail_fragment = 2130903508;
        public static final int fx_mv_play_detail_info = 2130903509;
        public static final int fx_mv_play_layout = 2130903510;
        public static final int fx_mv_play_tab_fragment = 2130903511;
        public static final int fx_mv_praise_share_animation_fragment = 2130903512;
        public static final int fx_mv_recomend_item = 2130903513;
        public static final int fx_mvlist_item = 2130903514;
        public static final int fx_mvlist_item_empty = 2130903515;
        public static final int fx_mvtag_gridview = 2130903516;
        public static final int fx_mvtag_gridview_item = 2130903517;
        public static final int fx_my_mv_layout = 2130903518;
        public static final int fx_myfollower_commened_head_view = 2130903519;
        public static final int fx_myfollower_fragment_layout = 2130903520;
        public static final int fx_myfollower_list_header_view = 2130903521;
        public static final int fx_myfriend_list_item = 2130903522;
        public static final int fx_myfriends_fragment = 2130903523;
        public static final int fx_myfriends_layout = 2130903524;
        public static final int fx_mymv_common_title = 2130903525;
        public static final int fx_mystars_fragment_layout = 2130903526;
        public static final int fx_mystars_list_item = 2130903527;
        public static final int fx_navigation_divider_horizontal = 2130903528;
        public static final int fx_navigation_fragment = 2130903529;
        public static final int fx_navigation_menu_item = 2130903530;
        public static final int fx_newlivehall_item = 2130903531;
        public static final int fx_nickname_change = 2130903532;
        public static final int fx_no_network_dialog = 2130903533;
        public static final int fx_nodata_layout = 2130903534;
        public static final int fx_overlay_view = 2130903535;
        public static final int fx_photo_detail_fragment = 2130903536;
        public static final int fx_photo_gallery_activity = 2130903537;
        public static final int fx_photo_layout = 2130903538;
        public static final int fx_photo_list_item = 2130903539;
        public static final int fx_player_controller = 2130903540;
        public static final int fx_popup_layout = 2130903541;
        public static final int fx_province_city_fragment = 2130903542;
        public static final int fx_pull_to_refresh_header_horizontal = 2130903543;
        public static final int fx_pull_to_refresh_header_vertical = 2130903544;
        public static final int fx_rank_detail_item_base_layout = 2130903545;
        public static final int fx_rank_detail_viewpager_item_layout = 2130903546;
        public static final int fx_rec_layout = 2130903547;
        public static final int fx_rec_time = 2130903548;
        public static final int fx_recharge_activity = 2130903549;
        public static final int fx_recharge_activity_layout = 2130903550;
        public static final int fx_recharge_item_layout = 2130903551;
        public static final int fx_refresh_layout = 2130903552;
        public static final int fx_request_mv_song = 2130903553;
    }
}
