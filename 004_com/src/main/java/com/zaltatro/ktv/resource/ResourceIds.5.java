package com.zaltatro.ktv.resource;

/**
 * Resource identifiers: the layout, integer and view id constants for the app's screens and widgets.
 */
public final class ResourceIds {

    /**
     * Layout ids run in name order and rise by one per entry, from 2130904210 up to 2130904384. A
     * new layout slotted between two names would need every later value shifted, so add or move
     * entries only together with the values they must match.
     */
    public static final class LayoutIds {
        /**
         * Each constant is a compile-time static final int, so classes that read it have the
         * number copied into them when compiled. Changing a value here does not reach those
         * classes until they are recompiled too.
         */
        public static final int ktv_message_fragment = 2130904210;
        public static final int ktv_message_item_bar = 2130904211;
        public static final int ktv_mobile_card_recharge_layout = 2130904212;
        public static final int ktv_music_zone_cities_modify = 2130904213;
        public static final int ktv_my_home_fragment = 2130904214;
        public static final int ktv_my_private_chat_message_item_bar = 2130904215;
        public static final int ktv_my_property_layout = 2130904216;
        public static final int ktv_mymessage_layout = 2130904217;
        public static final int ktv_navigation_bottom = 2130904218;
        public static final int ktv_navigation_fragment = 2130904219;
        public static final int ktv_navigation_header = 2130904220;
        public static final int ktv_nearby_invite_song_item_layout = 2130904221;
        public static final int ktv_new_message_item = 2130904222;
        public static final int ktv_new_message_line = 2130904223;
        public static final int ktv_new_message_main_fragment = 2130904224;
        public static final int ktv_new_message_t3_fragment = 2130904225;
        public static final int ktv_new_system_message_item = 2130904226;
        public static final int ktv_opus_delete_dialog_layout = 2130904227;
        public static final int ktv_opus_honor_dialog = 2130904228;
        public static final int ktv_opus_recommend_hot_three_layout = 2130904229;
        public static final int ktv_overlay_view = 2130904230;
        public static final int ktv_person_send_gift_list = 2130904231;
        public static final int ktv_photo_detail_fragment = 2130904232;
        public static final int ktv_play_opus_gift_rank_fragment = 2130904233;
        public static final int ktv_play_opus_other_opus_item = 2130904234;
        public static final int ktv_play_opus_other_opus_layout = 2130904235;
        public static final int ktv_play_opus_praise_comment_layout = 2130904236;
        public static final int ktv_player_gift_item = 2130904237;
        public static final int ktv_playopus_accept_song_fragment = 2130904238;
        public static final int ktv_playopus_activity_channel_view_stub = 2130904239;
        public static final int ktv_playopus_bottom_bar_layout = 2130904240;
        public static final int ktv_playopus_comment_item = 2130904241;
        public static final int ktv_playopus_comment_line = 2130904242;
        public static final int ktv_playopus_empty_view = 2130904243;
        public static final int ktv_playopus_floattab = 2130904244;
        public static final int ktv_playopus_focus_guide = 2130904245;
        public static final int ktv_playopus_gift_item = 2130904246;
        public static final int ktv_playopus_head_invite_layout = 2130904247;
        public static final int ktv_playopus_head_player = 2130904248;
        public static final int ktv_playopus_invite_person_info_layout = 2130904249;
        public static final int ktv_playopus_layout = 2130904250;
        public static final int ktv_playopus_loading_view = 2130904251;
        public static final int ktv_playopus_other_opus_more_layout = 2130904252;
        public static final int ktv_playopus_praise_item = 2130904253;
        public static final int ktv_playopus_praise_list_fragment = 2130904254;
        public static final int ktv_playopus_praise_player = 2130904255;
        public static final int ktv_playopus_title = 2130904256;
        public static final int ktv_popular_theme_item = 2130904257;
        public static final int ktv_progress_bar_dialog = 2130904258;
        public static final int ktv_progress_bar_dialog2 = 2130904259;
        public static final int ktv_pulltorefresh_header_horizontal = 2130904260;
        public static final int ktv_pulltorefresh_header_vertical = 2130904261;
        public static final int ktv_pulltorefresh_loading_layout = 2130904262;
        public static final int ktv_rank_remind_message_item = 2130904263;
        public static final int ktv_receive_invite_song_item_layout = 2130904264;
        public static final int ktv_receive_invite_song_layout = 2130904265;
        public static final int ktv_recharge_activity_layout = 2130904266;
        public static final int ktv_recharge_channel = 2130904267;
        public static final int ktv_recharge_history_dialog = 2130904268;
        public static final int ktv_recharge_history_fragment = 2130904269;
        public static final int ktv_recharge_history_item_new = 2130904270;
        public static final int ktv_recharge_item_layout = 2130904271;
        public static final int ktv_recharge_spinner_item = 2130904272;
        public static final int ktv_recharge_spinner_layout = 2130904273;
        public static final int ktv_record_accompany_tone_setting_layout = 2130904274;
        public static final int ktv_record_activity = 2130904275;
        public static final int ktv_record_bottom_bar_layout = 2130904276;
        public static final int ktv_record_continue = 2130904277;
        public static final int ktv_record_downloading_view = 2130904278;
        public static final int ktv_record_effect_layout = 2130904279;
        public static final int ktv_record_fix_fragment = 2130904280;
        public static final int ktv_record_guide_dialog = 2130904281;
        public static final int ktv_record_invite_guide_dialog = 2130904282;
        public static final int ktv_record_lyric_error_report_fragment = 2130904283;
        public static final int ktv_record_original_switch = 2130904284;
        public static final int ktv_record_play_activity = 2130904285;
        public static final int ktv_record_play_voice_seek_layout = 2130904286;
        public static final int ktv_record_search_lyric = 2130904287;
        public static final int ktv_record_skip_prelude = 2130904288;
        public static final int ktv_record_volume_seek = 2130904289;
        public static final int ktv_sayhi_message_item = 2130904290;
        public static final int ktv_search_edit_text_layout = 2130904291;
        public static final int ktv_search_friend_fragment = 2130904292;
        public static final int ktv_search_friend_item = 2130904293;
        public static final int ktv_search_history_header = 2130904294;
        public static final int ktv_search_history_list = 2130904295;
        public static final int ktv_search_key_history = 2130904296;
        public static final int ktv_search_key_list_footer = 2130904297;
        public static final int ktv_search_lyric_fragment = 2130904298;
        public static final int ktv_search_lyric_item = 2130904299;
        public static final int ktv_search_singer_name = 2130904300;
        public static final int ktv_search_song_fragment = 2130904301;
        public static final int ktv_search_song_list_item_btn = 2130904302;
        public static final int ktv_search_song_list_pinned_herder = 2130904303;
        public static final int ktv_search_tip_item = 2130904304;
        public static final int ktv_search_tip_list_header = 2130904305;
        public static final int ktv_select_count_dialog = 2130904306;
        public static final int ktv_select_gift = 2130904307;
        public static final int ktv_select_gift_item = 2130904308;
        public static final int ktv_select_hot_song_item = 2130904309;
        public static final int ktv_select_invite_reject_reason_dialog_layout = 2130904310;
        public static final int ktv_select_invite_type_dialog_layout = 2130904311;
        public static final int ktv_select_song_fragment = 2130904312;
        public static final int ktv_select_song_item = 2130904313;
        public static final int ktv_selected_song_fragment = 2130904314;
        public static final int ktv_send_gift_dialog = 2130904315;
        public static final int ktv_send_gift_item = 2130904316;
        public static final int ktv_send_invite_song_item_layout = 2130904317;
        public static final int ktv_send_invite_song_layout = 2130904318;
        public static final int ktv_shake_invite_song_fragment = 2130904319;
        public static final int ktv_shake_invite_song_history_fragment = 2130904320;
        public static final int ktv_shake_song_history_item = 2130904321;
        public static final int ktv_shake_song_popup_layout = 2130904322;
        public static final int ktv_shake_song_sex_dialog_layout = 2130904323;
        public static final int ktv_share_dialog = 2130904324;
        public static final int ktv_share_edit_layout = 2130904325;
        public static final int ktv_share_finish_layout = 2130904326;
        public static final int ktv_share_gridview = 2130904327;
        public static final int ktv_share_invite_song_finish_layout = 2130904328;
        public static final int ktv_share_logo_item = 2130904329;
        public static final int ktv_share_viewpage = 2130904330;
        public static final int ktv_singer_list_sort_item = 2130904331;
        public static final int ktv_singer_main_layout = 2130904332;
        public static final int ktv_singer_song_list_item = 2130904333;
        public static final int ktv_singer_type_fragment = 2130904334;
        public static final int ktv_singerlist_fragment = 2130904335;
        public static final int ktv_singerlist_title_fragment = 2130904336;
        public static final int ktv_singersonglist_activity = 2130904337;
        public static final int ktv_single_opus_item = 2130904338;
        public static final int ktv_song_detail_activty = 2130904339;
        public static final int ktv_song_main_layout = 2130904340;
        public static final int ktv_star_square_item = 2130904341;
        public static final int ktv_star_square_layout = 2130904342;
        public static final int ktv_system_message_invite = 2130904343;
        public static final int ktv_system_message_item = 2130904344;
        public static final int ktv_t1_message_item = 2130904345;
        public static final int ktv_t2_message_item_1 = 2130904346;
        public static final int ktv_t2_message_item_2 = 2130904347;
        public static final int ktv_t3_message_item = 2130904348;
        public static final int ktv_tag_text_view = 2130904349;
        public static final int ktv_test_fragment = 2130904350;
        public static final int ktv_theme_history_item = 2130904351;
        public static final int ktv_theme_list_layout = 2130904352;
        public static final int ktv_theme_song_header = 2130904353;
        public static final int ktv_theme_song_list = 2130904354;
        public static final int ktv_theme_type_item = 2130904355;
        public static final int ktv_upload_photo = 2130904356;
        public static final int ktv_user_info_date_edit_dialog = 2130904357;
        public static final int ktv_wealth_rank_tooltips = 2130904358;
        public static final int ktv_web_view_fragment = 2130904359;
        public static final int ktv_whole_invite_song_layout = 2130904360;
        public static final int ktv_zone_achievement_help_popup = 2130904361;
        public static final int ktv_zone_achievement_layout = 2130904362;
        public static final int ktv_zone_achievement_list_item = 2130904363;
        public static final int ktv_zone_achievement_list_layout = 2130904364;
        public static final int ktv_zone_auth_layout = 2130904365;
        public static final int ktv_zone_bottom_bar_info = 2130904366;
        public static final int ktv_zone_fans_follow_item = 2130904367;
        public static final int ktv_zone_fans_follow_list_fragment = 2130904368;
        public static final int ktv_zone_float_layout = 2130904369;
        public static final int ktv_zone_float_tab_layout = 2130904370;
        public static final int ktv_zone_fragment = 2130904371;
        public static final int ktv_zone_fx_info = 2130904372;
        public static final int ktv_zone_header = 2130904373;
        public static final int ktv_zone_info_detail_layout = 2130904374;
        public static final int ktv_zone_line_horizontal_long = 2130904375;
        public static final int ktv_zone_line_horizontal_shot = 2130904376;
        public static final int ktv_zone_no_disturb_setting_activity = 2130904377;
        public static final int ktv_zone_opus_fragment = 2130904378;
        public static final int ktv_zone_opus_item = 2130904379;
        public static final int ktv_zone_photo_wall_item = 2130904380;
        public static final int ktv_zone_photo_wall_layout = 2130904381;
        public static final int ktv_zone_setting_activity = 2130904382;
        public static final int ktv_zone_show_headimage_layout = 2130904383;
        public static final int ktv_zone_user_info_layout = 2130904384;
        /**
         * The run breaks after 2130904384: this entry is 2130904402, 18 higher. The numbers in
         * between are not used by any name in this class, so they must not be read as belonging to
         * a neighbouring layout.
         */
        public static final int loading_layout = 2130904402;
        public static final int loading_layout2 = 2130904403;
        /**
         * The next gap is 2130904403 to 2130904412, a step of 9. Gaps also appear before
         * refresh_layout, shadow_view, swipeback_layout, text, title_menu_dialog and
         * viewpager_framework_activity. Name order and value order still agree here, but
         * consecutive names are no longer consecutive numbers.
         */
        public static final int login_layout_main = 2130904412;
        public static final int refresh_layout = 2130904561;
        public static final int shadow_view = 2130904694;
        public static final int swipeback_layout = 2130904752;
        public static final int text = 2130904755;
        public static final int title_menu_dialog = 2130904757;
        public static final int viewpager_framework_activity = 2130904776;

    }

    /**
     * This group holds a single integer resource. Its value lies outside the layout and view id
     * ranges used in this file, so it cannot clash with them.
     */
    public static final class IntegerRes {
        public static final int default_circle_indicator_orientation = 2131623937;
    }

    /**
     * View ids are listed by name, not by value, so nearby lines can hold far-apart numbers. For
     * example, age is 2131367592 and all is 2131362052. Every value in this group is distinct, and
     * any new id must avoid all of them, not just its neighbours.
     */
    public static final class Id {
        /**
         * The achievement ids show that name order and value order differ. The honor images are
         * 2131367603 to 2131367605, the honor texts 2131367606 to 2131367608, and the record is
         * 2131367609, yet they sort as first_img, first_txt, record, second_img and so on. Code
         * that steps through these ids by adding 1 follows the value order: first, second and
         * third image, then first, second and third text.
         */
        public static final int achievement_get_champion_help = 2131367601;
        public static final int achievement_honor_first_img = 2131367603;
        public static final int achievement_honor_first_txt = 2131367606;
        public static final int achievement_honor_record = 2131367609;
        public static final int achievement_honor_second_img = 2131367604;
        public static final int achievement_honor_second_txt = 2131367607;
        public static final int achievement_honor_third_img = 2131367605;
        public static final int achievement_honor_third_txt = 2131367608;
        /**
         * The wealth set has the same shape shifted by 8: images 2131367611 to 2131367613, texts
         * 2131367614 to 2131367616, record 2131367617. For example, honor_first_img 2131367603
         * plus 8 gives wealth_first_img 2131367611.
         */
        public static final int achievement_wealth_first_img = 2131367611;
        public static final int achievement_wealth_first_txt = 2131367614;
        public static final int achievement_wealth_record = 2131367617;
        public static final int achievement_wealth_second_img = 2131367612;
        public static final int achievement_wealth_second_txt = 2131367615;
        public static final int achievement_wealth_third_img = 2131367613;
        public static final int achievement_wealth_third_txt = 2131367616;
        public static final int age = 2131367592;
        /**
         * all, bottom, both and disabled sit close together in value: 2131362052, 2131362053,
         * 2131362054 and 2131362055. In name order they read all, both, bottom, disabled, so the
         * list order does not show which is one above another.
         */
        public static final int all = 2131362052;
        public static final int amount_spin = 2131364136;
        public static final int app_wv = 2131363262;
        public static final int attach_info = 2131366293;
        public static final int audio_info = 2131362920;
        public static final int audio_item = 2131362351;
        public static final int audio_item_icon = 2131362353;
        public static final int award_kb_layout = 2131366309;

        public static final int back_icon = 2131362691;
        public static final int back_upload_btn = 2131367169;
        public static final int bar_checkbox = 2131362597;
        public static final int bar_comment = 2131367059;
        public static final int bar_gift = 2131367060;
        public static final int bar_gift_imageview = 2131367061;
        public static final int bar_invite = 2131367062;
        public static final int bar_invite_img = 2131367063;
        public static final int bar_invite_tv = 2131367064;
        public static final int bar_praise = 2131367056;
        public static final int bar_sing = 2131367065;
        public static final int base_info_count = 2131366436;
        public static final int body = 2131366979;
        public static final int both = 2131362054;
        public static final int bottom = 2131362053;
        public static final int bottom_divider = 2131367198;
        public static final int bottom_layout = 2131364164;
        public static final int btn = 2131362537;
        public static final int btnSetDefault = 2131366407;
        public static final int btn_alipay = 2131364400;
        public static final int btn_cancel = 2131362531;
        public static final int btn_container = 2131362545;
        public static final int btn_face = 2131366357;
        public static final int btn_interest_add = 2131366476;
        public static final int btn_mobipay = 2131364406;
        public static final int btn_multimedia = 2131366361;
        public static final int btn_ok = 2131362547;
        public static final int btn_qq_login = 2131367827;
        public static final int btn_record_invite_left = 2131367311;
        public static final int btn_record_invite_right = 2131367312;
        public static final int btn_refresh = 2131362325;
        public static final int btn_send = 2131366362;
        public static final int btn_sina_login = 2131367826;
        public static final int btn_test_holder = 2131362538;
        public static final int btn_test_provider = 2131362539;
        /**
         * btn_toggle_menu_v, 2131361809, is one above comm_volley_view_tag, 2131361808, even
         * though the two are far apart in the list.
         */
        public static final int btn_toggle_menu_v = 2131361809;
        public static final int btn_uppay_credit_card = 2131364404;
        public static final int btn_uppay_savings_card = 2131364402;
        public static final int btn_uppay_wechat = 2131367209;
        public static final int btn_voice = 2131366356;
        public static final int btn_voice_or_text = 2131366355;
        public static final int btn_weixin_login = 2131367828;
        /**
         * button2 and button3 are numbered against their names: button2 is 2131362241 and button3
         * is 2131362240. button4 is far off at 2131367585. The digit in the name gives no numeric
         * order.
         */
        public static final int button1 = 2131362239;
        public static final int button2 = 2131362241;
        public static final int button3 = 2131362240;
        public static final int button4 = 2131367585;
        public static final int buttonEmpty = 2131366264;
        public static final int buttonError = 2131366486;
        public static final int buttonLoading = 2131366490;

        public static final int cancel = 2131364313;
        public static final int career = 2131366429;
        public static final int cb_guide_select = 2131367310;
        public static final int cbox_baoli = 2131366501;
        public static final int cbox_expire_cukou = 2131366499;
        public static final int cbox_expire_test = 2131366505;
        public static final int cbox_other = 2131366503;
        public static final int cbox_seqing = 2131366495;
        public static final int cbox_zhengzhi = 2131366497;
        public static final int center_line = 2131367392;
        public static final int center_view = 2131362530;
        public static final int chang_msg_ic = 2131362512;
        public static final int channel_icon = 2131367213;
        public static final int checkBox = 2131362919;
        public static final int checkBox_layout = 2131362918;
        public static final int check_song = 2131365996;
        public static final int city_list = 2131364150;
        public static final int close_btn = 2131363724;
        public static final int code_again_btn = 2131365287;
        public static final int comm_count_text = 2131367072;
        /**
         * The comm_ group holds the lowest view ids in this class, from comm_menu_card 2131361792
         * to comm_volley_view_tag 2131361808. Here too the names are sorted alphabetically while
         * the values follow a different order.
         */
        public static final int comm_framework_pager = 2131361797;
        public static final int comm_iv_loading = 2131362528;
        public static final int comm_left_menu = 2131361795;
        public static final int comm_main_container = 2131361799;
        public static final int comm_main_layout = 2131362505;
        public static final int comm_main_top = 2131361800;
        public static final int comm_main_top_chang = 2131361806;
        public static final int comm_main_top_head = 2131361801;
        public static final int comm_main_top_head_layout = 2131361802;
        public static final int comm_main_top_kan = 2131361805;
        public static final int comm_main_top_menu = 2131361803;
        public static final int comm_main_top_shadow = 2131362513;
        public static final int comm_main_top_ting = 2131361804;
        public static final int comm_main_top_wan = 2131361807;
        public static final int comm_menu_card = 2131361792;
        public static final int comm_player_card = 2131361793;
        public static final int comm_player_container = 2131361794;
        public static final int comm_playing_bar = 2131361798;
        public static final int comm_right_menu = 2131361796;
        public static final int comm_share_title_bar_btn_back = 2131362495;
        public static final int comm_share_title_bar_btn_go = 2131362496;
        public static final int comm_statusbar = 2131362506;
        public static final int comm_statusbar_view = 2131362536;
        public static final int comm_tv_loading_tips = 2131362529;
        public static final int comm_volley_view_tag = 2131361808;
        public static final int comment_count = 2131366669;
        public static final int commmon_title_bar_slide_menu = 2131362659;
        public static final int common_dialog_additional_1 = 2131362743;
        public static final int common_dialog_additional_2 = 2131362745;
        public static final int common_dialog_bottom_bar = 2131362741;
        /**
         * The common_dialog_ ids fall into two separate value ranges. Divider, button and title
         * entries sit at 2131361881 to 2131361886, while the container, content and additional
         * entries sit at 2131362441 and above. Sharing a prefix does not mean the values are
         * adjacent.
         */
        public static final int common_dialog_bottom_divider_line = 2131361882;
        /**
         * btn_cancel is 2131361885 and btn_ok is 2131361884: ok is numbered one below cancel, the
         * reverse of their order in the list.
         */
        public static final int common_dialog_btn_cancel = 2131361885;
        public static final int common_dialog_btn_ok = 2131361884;
        public static final int common_dialog_btn_unicom = 2131362781;
        public static final int common_dialog_btn_unicom_layout = 2131362780;
        public static final int common_dialog_button_divider_line = 2131361883;
        public static final int common_dialog_container = 2131362553;
        public static final int common_dialog_content_layout = 2131362554;
        public static final int common_dialog_content_text = 2131362443;
        public static final int common_dialog_content_text2 = 2131362555;
        public static final int common_dialog_divider_line = 2131361881;
        public static final int common_dialog_layout_additional_1 = 2131362742;
        public static final int common_dialog_layout_additional_2 = 2131362744;
        public static final int common_dialog_tip_text = 2131362556;
        public static final int common_dialog_title_bar = 2131362441;
        public static final int common_dialog_title_close = 2131362541;
        public static final int common_dialog_title_close_btn = 2131362542;
        public static final int common_dialog_title_text = 2131361886;
        public static final int common_editmode_bar_checkbox_layout = 2131362596;
        public static final int common_titile_shadow = 2131362181;
        public static final int common_title_bar = 2131362141;
        public static final int common_title_bar_btn_back = 2131362645;
        public static final int common_title_bar_btn_custom = 2131362651;
        public static final int common_title_bar_btn_edit = 2131362648;
        public static final int common_title_bar_btn_finish = 2131362658;
        public static final int common_title_bar_btn_menu = 2131362657;
        public static final int common_title_bar_btn_mv = 2131362649;
        public static final int common_title_bar_btn_mv_notify = 2131362650;
        public static final int common_title_bar_btn_ok = 2131362647;
        public static final int common_title_bar_btn_search = 2131362656;
        public static final int common_title_bar_btn_share = 2131362655;
        public static final int common_title_bar_btns = 2131362646;
        public static final int common_title_bar_text = 2131362183;
        public static final int common_title_bar_txt_btn_custom = 2131362652;
        public static final int common_title_bar_txt_btn_feedback = 2131362653;
        public static final int common_title_bar_txt_btn_feedback_not = 2131362654;
        public static final int common_title_count_text = 2131362599;
        public static final int common_title_right_btn = 2131367235;
        public static final int complete_information_next = 2131366402;
        public static final int complete_layout = 2131367172;
        public static final int complete_text = 2131367173;
        public static final int confirm = 2131366559;
        public static final int constellation = 2131367593;
        public static final int content = 2131363726;
        public static final int contentView = 2131366434;
        public static final int content_text = 2131367071;
        /**
         * contnt and content are separate ids with values 2131367019 and 2131363726. Each name
         * must be used exactly as spelled; one cannot stand in for the other.
         */
        public static final int contnt = 2131367019;
        public static final int create_time = 2131367070;
        public static final int data_view = 2131367140;
        public static final int day_list = 2131367595;
        public static final int del = 2131366920;
        public static final int del_btn = 2131364148;
        public static final int delete_message = 2131366568;
        public static final int demandsong_layout = 2131367068;
        public static final int detail_info_count = 2131366449;
        public static final int dex_fail_btn_retry = 2131362504;
        public static final int dex_fail_text = 2131362503;
        public static final int dialog_bottom_bar = 2131362493;
        public static final int dialog_delete_local_audio = 2131362727;
        public static final int dialog_delete_playlist_audio = 2131362726;
        public static final int dialog_delete_textview = 2131362724;
        public static final int dialog_message_text = 2131367166;
        public static final int dialog_text = 2131362492;
        public static final int dialog_title_text = 2131367165;
        /**
         * diamon and dis are used as spelled here; their values are 2131362063 and 2131367354.
         */
        public static final int diamon = 2131362063;
        public static final int dis = 2131367354;
        public static final int disabled = 2131362055;
        public static final int discard = 2131362678;
        public static final int divider = 2131362360;
        public static final int divider_horizontal_image = 2131367044;
        public static final int divider_line = 2131364319;
        public static final int divider_vertical_image = 2131363800;
        public static final int dot_line = 2131366304;
        public static final int edit_info = 2131366432;
        /**
         * fmale and male hold adjacent values, 2131366482 and 2131366483, so any code that pairs
         * them relies on these two numbers staying next to each other.
         */
        public static final int edit_information_fmale = 2131366482;
        public static final int edit_information_head_image = 2131366397;
        public static final int edit_information_head_layout = 2131366396;
        public static final int edit_information_id = 2131366431;
        public static final int edit_information_male = 2131366483;
        public static final int edit_information_nickname_layout = 2131366398;
        public static final int edit_information_nickname_text = 2131366399;
        public static final int edit_information_sex_layout = 2131366400;
        public static final int edit_information_sex_text = 2131366401;
        /**
         * The effect ids alternate in value: each text id is one below its check_layout. For
         * example, effect1_text is 2131367270 and effect1_check_layout is 2131367271, and effect2
         * repeats the pattern at 2131367272 and 2131367273.
         */
        public static final int effect1_check_layout = 2131367271;
        public static final int effect1_text = 2131367270;
        public static final int effect2_check_layout = 2131367273;
        public static final int effect2_text = 2131367272;
        /**
         * effect3_check_layout is 2131367275, which continues the same step of 2 per effect that
         * runs from effect1 and effect2.
         */
        public static final int effect3_check_layout = 2131367275;


    }
}
