package com.zaltatro.common;

// Resource ids. The nested Drawable2 class holds drawable resource ids for the
// minilyric, msg, playback, skin and other interface assets.
public final class ResourceIds {

    /**
     * Every field is a static final int with a constant initializer, so javac copies the value
     * into each class that reads it. After changing a value here, recompile every dependent class
     * too, or those classes keep the old number. Each value has to match the id the resource table
     * assigned to the drawable of the same name. A mismatch loads a different image or fails the
     * lookup at runtime. There is no check here that would catch it.
     */
    public static final class Drawable2 {
        /**
         * Fields are listed by name, not by value, and the values are not consecutive. Do not
         * derive one id from another by adding an offset. For example, minilyric_setting_selector
         * is 2130841474, but msg_red_dot_icon is 2130841482, not 2130841475.
         */
        public static final int minilyric_play_button_press = 2130841467;
        public static final int minilyric_play_selector = 2130841468;
        public static final int minilyric_pre_button_default = 2130841469;
        public static final int minilyric_pre_button_press = 2130841470;
        public static final int minilyric_prev_selector = 2130841471;
        public static final int minilyric_setting_button_default = 2130841472;
        public static final int minilyric_setting_button_press = 2130841473;
        public static final int minilyric_setting_selector = 2130841474;
        public static final int minilyric_text_color1_select_button = 2130841475;
        public static final int minilyric_text_size_color_toggle_bg = 2130841476;
        public static final int minilyric_vertical_split_view = 2130841477;
        /**
         * The four msg_red_dot entries run 2130841482 to 2130841485 in name order. That order is
         * icon, single, three, two, so the ids do not follow digit count. Pick the badge by name,
         * not by adding the number of digits to a base id.
         */
        public static final int msg_red_dot_icon = 2130841482;
        public static final int msg_red_dot_single_number = 2130841483;
        public static final int msg_red_dot_three_number = 2130841484;
        public static final int msg_red_dot_two_number = 2130841485;
        public static final int mv_image_boarder_thin = 2130841499;
        public static final int pc_music_transfer_loading = 2130841539;
        /**
         * The playmode ids form two sets of four, one with the _1 suffix (2130841546 to
         * 2130841549) and one without (2130841550 to 2130841553). Within each set the order is
         * random, repeat all, repeat single, sequence. Code that maps a play mode to an icon must
         * name the entry. An index that fits one set lands on the wrong mode in the other.
         */
        public static final int playback_playmode_1_random_button = 2130841546;
        public static final int playback_playmode_1_repeat_all_button = 2130841547;
        public static final int playback_playmode_1_repeat_single_button = 2130841548;
        public static final int playback_playmode_1_sequence_button = 2130841549;
        public static final int playback_playmode_random_button = 2130841550;
        public static final int playback_playmode_repeat_all_button = 2130841551;
        public static final int playback_playmode_repeat_single_button = 2130841552;
        public static final int playback_playmode_sequence_button = 2130841553;
        public static final int player_dialog_selected = 2130841565;
        public static final int player_menu_seekbar_progress = 2130841578;
        public static final int player_seekbar_progress = 2130841604;
        public static final int playing_bar_default_avatar = 2130841608;
        public static final int playing_bar_seekbar_progress = 2130841611;
        public static final int playlist_default_mine_create = 2130841615;
        public static final int playlist_image_btn_right_default = 2130841617;
        public static final int playlist_zone_default_icon = 2130841620;
        public static final int playmode_change_btn_arrow_down = 2130841621;
        public static final int playmode_change_btn_arrow_up = 2130841622;
        public static final int popular_theme_default_icon_180 = 2130841631;
        public static final int progress_small = 2130841639;
        /**
         * The three dary and three light pulldown frames are consecutive (2130841641 to
         * 2130841646). Even so, list frames by name, because a new frame added later need not get
         * the next number.
         */
        public static final int pulldown_dary_anim1 = 2130841641;
        public static final int pulldown_dary_anim2 = 2130841642;
        public static final int pulldown_dary_anim3 = 2130841643;
        public static final int pulldown_light_anim1 = 2130841644;
        public static final int pulldown_light_anim2 = 2130841645;
        public static final int pulldown_light_anim3 = 2130841646;
        /**
         * Each _1 variant here is exactly one above its base name, for example 2130841652 and
         * 2130841653. That holds for the pairs shown, not as a rule for the whole class.
         */
        public static final int queue_list_item_pause = 2130841652;
        public static final int queue_list_item_pause_1 = 2130841653;
        public static final int queue_list_item_playing = 2130841654;
        public static final int queue_list_item_playing_1 = 2130841655;
        public static final int radio_fm_program_primary_text_sel = 2130841659;
        public static final int radio_ic_playing_bar_pause = 2130841660;
        public static final int radio_ic_playing_bar_play = 2130841661;
        public static final int radio_item_icon = 2130841662;
        public static final int radio_item_people_icon = 2130841663;
        public static final int radio_nav_class_text_sel = 2130841664;
        public static final int radio_play_default_logo = 2130841665;
        public static final int reg_hide_password = 2130841673;
        public static final int reg_show_password = 2130841674;
        public static final int reg_show_password_selector = 2130841675;
        public static final int register_btn_bg = 2130841677;
        public static final int register_btn_bg_press = 2130841678;
        public static final int report_btn_check = 2130841680;
        public static final int report_btn_check_on_default = 2130841681;
        public static final int scrollbar_handle_vertical = 2130841831;
        public static final int search_noresult_img = 2130841844;
        public static final int search_result_edit_new = 2130841850;
        public static final int search_result_editor_bg_default = 2130841852;
        public static final int search_result_editor_bg_pressed = 2130841853;
        public static final int skin_base_text_white = 2130841922;
        public static final int skin_base_widget_inverse = 2130841923;
        public static final int skin_base_widget_solid_corner = 2130841924;
        public static final int skin_base_widget_stroke_corner = 2130841925;
        public static final int skin_basic_widget = 2130841926;
        public static final int skin_bold_line = 2130841927;
        public static final int skin_comm_ic_main_top_chang = 2130841930;
        public static final int skin_comm_ic_main_top_follow = 2130841931;
        public static final int skin_comm_ic_main_top_kan = 2130841932;
        public static final int skin_comm_ic_main_top_search = 2130841933;
        public static final int skin_comm_ic_main_top_ting = 2130841934;
        public static final int skin_comm_msg_selector = 2130841935;
        public static final int skin_common_white_stroke_corner = 2130841936;
        public static final int skin_common_widget = 2130841937;
        public static final int skin_common_widget_inverse = 2130841938;
        public static final int skin_common_widget_inverse_no_corner = 2130841939;
        public static final int skin_common_widget_solid = 2130841940;
        public static final int skin_common_widget_solid_corner = 2130841941;
        public static final int skin_common_widget_solid_corner_local = 2130841942;
        public static final int skin_common_widget_stroke = 2130841943;
        public static final int skin_common_widget_stroke_corner = 2130841944;
        public static final int skin_common_widget_stroke_corner_gray = 2130841945;
        public static final int skin_common_widget_stroke_disable = 2130841946;
        public static final int skin_common_widget_stroke_disable_corner = 2130841947;
        public static final int skin_common_widget_white_inverse = 2130841948;
        public static final int skin_default_nt_pressed_cc_color = 2130841952;
        public static final int skin_demo_basic_icon = 2130841954;
        public static final int skin_demo_basic_icon_normal = 2130841955;
        public static final int skin_demo_basic_icon_pressed = 2130841956;
        public static final int skin_demo_basic_icon_selector = 2130841957;
        public static final int skin_dialog_bg = 2130841958;
        public static final int skin_fx_main_header_kugou_live_icon = 2130841963;
        public static final int skin_fx_main_header_kupai_icon = 2130841964;
        public static final int skin_fx_main_header_live_normal = 2130841965;
        public static final int skin_fx_main_header_live_normal_custom = 2130841966;
        public static final int skin_fx_main_header_live_pressed = 2130841967;
        public static final int skin_fx_main_header_live_pressed_custom = 2130841968;
        public static final int skin_fx_main_header_live_selector = 2130841969;
        public static final int skin_fx_main_header_live_selector_custom = 2130841970;
        public static final int skin_fx_main_header_mobile_live_normal = 2130841971;
        public static final int skin_fx_main_header_mobile_live_normal_custom = 2130841972;
        public static final int skin_fx_main_header_mobile_live_pressed = 2130841973;
        public static final int skin_fx_main_header_mobile_live_pressed_custom = 2130841974;
        public static final int skin_fx_main_header_mobile_live_selector = 2130841975;
        public static final int skin_fx_main_header_mobile_live_selector_custom = 2130841976;
        public static final int skin_fx_main_header_mv_icon = 2130841977;
        public static final int skin_fx_main_header_mv_normal = 2130841978;
        public static final int skin_fx_main_header_mv_normal_custom = 2130841979;
        public static final int skin_fx_main_header_mv_pressed = 2130841980;
        public static final int skin_fx_main_header_mv_pressed_custom = 2130841981;
        public static final int skin_fx_main_header_mv_selector = 2130841982;
        public static final int skin_fx_main_header_mv_selector_custom = 2130841983;
        public static final int skin_fx_main_header_xianxia_icon = 2130841984;
        public static final int skin_fx_main_header_xyf_icon = 2130841985;
        public static final int skin_fx_main_live_titile_im = 2130841986;
        public static final int skin_headline_text = 2130841987;
        public static final int skin_headline_text_white = 2130841988;
        public static final int skin_iamge_ic_local_folder = 2130841989;
        public static final int skin_iamge_ic_local_folder_1 = 2130841990;
        public static final int skin_iamge_ic_local_music = 2130841991;
        public static final int skin_iamge_ic_local_music_1 = 2130841992;
        public static final int skin_image_btn_back_up = 2130841994;
        public static final int skin_image_btn_back_up_1 = 2130841995;
        public static final int skin_image_btn_channel_next = 2130841996;
        public static final int skin_image_btn_channel_next_1 = 2130841997;
        public static final int skin_image_btn_playback_addto = 2130841998;
        public static final int skin_image_btn_playback_addto_1 = 2130841999;
        public static final int skin_image_btn_playback_delete = 2130842000;
        public static final int skin_image_btn_playback_delete_1 = 2130842001;
        public static final int skin_image_btn_playback_download = 2130842002;
        public static final int skin_image_btn_playback_download_1 = 2130842003;
        public static final int skin_image_btn_playback_favorite = 2130842004;
        public static final int skin_image_btn_playback_favorite_1 = 2130842005;
        public static final int skin_image_btn_playback_share = 2130842006;
        public static final int skin_image_btn_playback_share_1 = 2130842007;
        public static final int skin_image_btn_title_menu = 2130842008;
        public static final int skin_image_btn_title_menu_default = 2130842009;
        public static final int skin_image_btn_title_menu_pressed = 2130842010;
        public static final int skin_image_ic_list_common_bar_header_all_favorite = 2130842011;
        public static final int skin_image_ic_list_common_bar_header_all_favorite_1 = 2130842012;
        public static final int skin_image_ic_list_common_bar_header_allplay = 2130842013;
        public static final int skin_image_ic_list_common_bar_header_allplay_1 = 2130842014;
        public static final int skin_image_ic_list_common_bar_header_shuffle = 2130842015;
        public static final int skin_image_local_main_play_btn = 2130842016;
        public static final int skin_image_local_main_play_btn_1 = 2130842017;
        public static final int skin_image_local_main_play_default = 2130842018;
        public static final int skin_image_local_main_play_default_1 = 2130842019;
        public static final int skin_image_local_main_play_pressed = 2130842020;
        public static final int skin_image_local_main_play_pressed_1 = 2130842021;
        public static final int skin_image_wifi_receive_item_finished = 2130842022;
        public static final int skin_image_wifi_receive_item_finished_1 = 2130842023;
        public static final int skin_image_wifi_receive_item_in_progress = 2130842024;
        public static final int skin_image_wifi_receive_item_in_progress_1 = 2130842025;
        public static final int skin_image_wifi_receive_remove = 2130842026;
        public static final int skin_image_wifi_searching = 2130842027;
        public static final int skin_image_wifi_searching_1 = 2130842028;
        public static final int skin_img_navigation_logout_default = 2130842029;
        public static final int skin_kg_comm_ic_main_top_chang_off = 2130842033;
        public static final int skin_kg_comm_ic_main_top_chang_on = 2130842034;
        public static final int skin_kg_comm_ic_main_top_follow_normal = 2130842035;
        public static final int skin_kg_comm_ic_main_top_follow_pressed = 2130842036;
        public static final int skin_kg_comm_ic_main_top_infor = 2130842037;
        public static final int skin_kg_comm_ic_main_top_infor_pressed = 2130842038;
        public static final int skin_kg_comm_ic_main_top_kan_off = 2130842039;
        public static final int skin_kg_comm_ic_main_top_kan_on = 2130842040;
        public static final int skin_kg_comm_ic_main_top_search_normal = 2130842041;
        public static final int skin_kg_comm_ic_main_top_search_pressed = 2130842042;
        public static final int skin_kg_comm_ic_main_top_ting_off = 2130842043;
        public static final int skin_kg_comm_ic_main_top_ting_on = 2130842044;
        public static final int skin_kg_ic_playing_bar_next_default = 2130842045;
        public static final int skin_kg_ic_playing_bar_next_pressed = 2130842046;
        public static final int skin_kg_ic_playing_bar_pause_default = 2130842047;
        public static final int skin_kg_ic_playing_bar_pause_pressed = 2130842048;
        public static final int skin_kg_ic_playing_bar_play_default = 2130842049;
        public static final int skin_kg_ic_playing_bar_play_pressed = 2130842050;
        public static final int skin_kg_ic_playing_bar_playlist_queue_default = 2130842051;
        public static final int skin_kg_ic_playing_bar_playlist_queue_pressed = 2130842052;
        public static final int skin_kg_kuqun_playing_bar_broadcast_close_default = 2130842053;
        public static final int skin_kg_kuqun_playing_bar_broadcast_close_pressed = 2130842054;
        public static final int skin_kg_kuqun_playing_bar_broadcast_open_default = 2130842055;
        public static final int skin_kg_kuqun_playing_bar_broadcast_open_pressed = 2130842056;
        /**
         * The skin_kg_navigation normal and pressed pairs are not always adjacent. For example,
         * channel_normal is 2130842058 and channel_pressed is 2130842060. Adding 1 to a normal id
         * to get its pressed state would pick up an unrelated value.
         */
        public static final int skin_kg_navigation_channel_normal = 2130842058;
        public static final int skin_kg_navigation_channel_pressed = 2130842060;
        public static final int skin_kg_navigation_comm_top_bg = 2130842064;
        public static final int skin_kg_navigation_dividing_line = 2130842065;
        public static final int skin_kg_navigation_download_normal = 2130842066;
        public static final int skin_kg_navigation_download_pressed = 2130842067;
        public static final int skin_kg_navigation_fav_normal = 2130842069;
        public static final int skin_kg_navigation_fav_pressed = 2130842070;
        public static final int skin_kg_navigation_feedback = 2130842072;
        public static final int skin_kg_navigation_game = 2130842074;
        public static final int skin_kg_navigation_hardware = 2130842075;
        public static final int skin_kg_navigation_identify_normal = 2130842076;
        /**
         * identify_pressed is two above identify_normal, and kuchat_pressed is two above
         * kuchat_normal. This is the same spacing as the channel pair above.
         */
        public static final int skin_kg_navigation_identify_pressed = 2130842078;
        public static final int skin_kg_navigation_kuchat_normal = 2130842081;
        public static final int skin_kg_navigation_kuchat_pressed = 2130842083;
        public static final int skin_kg_navigation_local_entry_bg = 2130842087;
        public static final int skin_kg_navigation_local_music_normal = 2130842088;
        public static final int skin_kg_navigation_local_music_pressed = 2130842089;
        public static final int skin_kg_navigation_playlist_normal = 2130842091;
        public static final int skin_kg_navigation_playlist_pressed = 2130842092;
        public static final int skin_kg_navigation_random_normal = 2130842094;
        public static final int skin_kg_navigation_random_pressed = 2130842095;
        public static final int skin_kg_navigation_recent_normal = 2130842097;
        public static final int skin_kg_navigation_recent_pressed = 2130842098;
        public static final int skin_kg_navigation_spread = 2130842100;
        public static final int skin_kg_navigation_spread_item_fx_avatar_icon = 2130842101;
        public static final int skin_kg_navigation_tab_underline = 2130842102;
        public static final int skin_kg_navigation_tool = 2130842103;
        public static final int skin_kg_navigation_yueku_normal = 2130842104;
        /**
         * yueku_pressed is two above yueku_normal, while the playlist, random and recent pairs
         * above it differ by one.
         */
        public static final int skin_kg_navigation_yueku_pressed = 2130842106;
        public static final int skin_kg_playing_bar_default_avatar = 2130842110;
        public static final int skin_kg_playing_bar_right_bg = 2130842117;
        public static final int skin_ktv_ic_main_activity_normal = 2130842118;
        public static final int skin_ktv_ic_main_activity_pressed = 2130842119;
        public static final int skin_ktv_ic_main_activity_selector = 2130842120;
        /**
         * The ktv entries with a _custom suffix sit directly after the plain entry of the same
         * state. So a normal, pressed, selector group with customs takes six ids, and one without
         * takes three. Code that walks these by offset would mix the two layouts.
         */
        public static final int skin_ktv_ic_main_follow_normal = 2130842121;
        public static final int skin_ktv_ic_main_follow_normal_custom = 2130842122;
        public static final int skin_ktv_ic_main_follow_pressed = 2130842123;
        public static final int skin_ktv_ic_main_follow_pressed_custom = 2130842124;
        public static final int skin_ktv_ic_main_follow_selector = 2130842125;
        public static final int skin_ktv_ic_main_follow_selector_custom = 2130842126;
        public static final int skin_ktv_ic_main_friend_normal = 2130842127;
        public static final int skin_ktv_ic_main_friend_pressed = 2130842128;
        public static final int skin_ktv_ic_main_friend_selector = 2130842129;
        public static final int skin_ktv_ic_main_invite_normal = 2130842130;
        public static final int skin_ktv_ic_main_invite_pressed = 2130842131;
        public static final int skin_ktv_ic_main_invite_selector = 2130842132;
        public static final int skin_ktv_ic_main_judge_normal = 2130842133;
        public static final int skin_ktv_ic_main_judge_normal_custom = 2130842134;
        public static final int skin_ktv_ic_main_judge_pressed = 2130842135;
        public static final int skin_ktv_ic_main_judge_pressed_custom = 2130842136;
        public static final int skin_ktv_ic_main_judge_selector = 2130842137;
        public static final int skin_ktv_ic_main_judge_selector_custom = 2130842138;
        public static final int skin_ktv_ic_main_k_normal = 2130842139;
        public static final int skin_ktv_ic_main_k_normal_custom = 2130842140;
        public static final int skin_ktv_ic_main_k_pressed = 2130842141;
        public static final int skin_ktv_ic_main_k_pressed_custom = 2130842142;
        public static final int skin_ktv_ic_main_k_selector = 2130842143;
        public static final int skin_ktv_ic_main_k_selector_custom = 2130842144;
        public static final int skin_ktv_ic_main_match_normal = 2130842145;
        public static final int skin_ktv_ic_main_match_normal_custom = 2130842146;
        public static final int skin_ktv_ic_main_match_pressed = 2130842147;
        public static final int skin_ktv_ic_main_match_pressed_custom = 2130842148;
        public static final int skin_ktv_ic_main_match_selector = 2130842149;
        public static final int skin_ktv_ic_main_match_selector_custom = 2130842150;
        public static final int skin_ktv_ic_main_mine_normal = 2130842151;
        public static final int skin_ktv_ic_main_mine_normal_custom = 2130842152;
        public static final int skin_ktv_ic_main_mine_pressed = 2130842153;
        public static final int skin_ktv_ic_main_mine_pressed_custom = 2130842154;
        public static final int skin_ktv_ic_main_mine_selector = 2130842155;
        public static final int skin_ktv_ic_main_mine_selector_custom = 2130842156;
        public static final int skin_ktv_ic_main_my_home_normal = 2130842157;
        public static final int skin_ktv_ic_main_my_home_pressed = 2130842158;
        public static final int skin_ktv_ic_main_my_home_selector = 2130842159;
        public static final int skin_ktv_ic_main_nearby_sing_normal = 2130842160;
        public static final int skin_ktv_ic_main_nearby_sing_pressed = 2130842161;
        public static final int skin_ktv_ic_main_nearby_sing_selector = 2130842162;
        public static final int skin_ktv_ic_main_same_city_normal = 2130842163;
        public static final int skin_ktv_ic_main_same_city_pressed = 2130842164;
        public static final int skin_ktv_ic_main_same_city_selector = 2130842165;
        public static final int skin_ktv_mainpage_activity_icon = 2130842166;
        public static final int skin_ktv_mainpage_charge_icon = 2130842167;
        public static final int skin_ktv_mainpage_default_icon = 2130842168;
        public static final int skin_ktv_mainpage_friend_icon = 2130842169;
        public static final int skin_ktv_mainpage_game_icon = 2130842170;
        public static final int skin_ktv_mainpage_homektv_icon = 2130842171;
        public static final int skin_ktv_mainpage_lbs_icon = 2130842172;
        public static final int skin_ktv_mainpage_match_icon = 2130842173;
        public static final int skin_ktv_mainpage_my_icon = 2130842174;
        public static final int skin_ktv_mainpage_offlinektv_icon = 2130842175;
        public static final int skin_ktv_mainpage_original_icon = 2130842176;
        public static final int skin_ktv_mainpage_rank_icon = 2130842177;
        public static final int skin_ktv_mainpage_rec_icon = 2130842178;
        public static final int skin_ktv_mainpage_team_icon = 2130842179;
        public static final int skin_ktv_mainpage_themesong_icon = 2130842180;
        public static final int skin_label = 2130842181;
        public static final int skin_label_4 = 2130842182;
        public static final int skin_label_8 = 2130842183;
        public static final int skin_line = 2130842184;
        public static final int skin_line_stroke_corner = 2130842185;
        public static final int skin_list_selected = 2130842186;
        public static final int skin_list_selector = 2130842187;
        public static final int skin_main_bg = 2130842189;
        public static final int skin_menu_bg = 2130842190;
        public static final int skin_msg_box = 2130842191;
        public static final int skin_msg_box_4 = 2130842192;
        public static final int skin_msg_box_8 = 2130842193;
        public static final int skin_msg_box_8_stroke = 2130842194;
        public static final int skin_navigation_tab_pure_bg = 2130842195;
        public static final int skin_player_bg = 2130842196;
        public static final int skin_primary_text = 2130842197;
        public static final int skin_rect_linear_layout_selector = 2130842198;
        public static final int skin_rect_linear_layout_seleted = 2130842199;
        public static final int skin_secondary_text = 2130842200;
        public static final int skin_tab = 2130842202;
        public static final int skin_theme_image_btn_title_back_first_theme_1 = 2130842204;
        public static final int skin_title = 2130842205;
        public static final int skin_view_change_pressed_bg = 2130842206;
        public static final int skin_view_orange_round_corner_btn_bg = 2130842207;
        public static final int skin_view_round_corner_btn_bg = 2130842208;
        public static final int skin_view_round_corner_btn_bg_10radius = 2130842209;
        public static final int spinner_black_25 = 2130842250;
        /**
         * These two ids are far above their neighbours (2130844418 and 2130844419, against
         * 2130842250 and 2130842257 around them). They are placed by name only. Any code that
         * assumes the ids rise through the file would break here.
         */
        public static final int stat_notify_musicplayer = 2130844418;
        public static final int stat_notify_musicplayer_for5 = 2130844419;
        /**
         * Alphabetical order resumes here at a lower value than the two entries above it.
         */
        public static final int tab_bg_selector = 2130842257;
        public static final int tab_image_bg = 2130842258;
        public static final int tab_image_bg_1 = 2130842259;
        public static final int tab_main = 2130842260;
        public static final int tab_main_1 = 2130842261;
        public static final int tab_main_default = 2130842262;
        public static final int tab_main_pressed = 2130842263;
        public static final int tab_main_pressed_1 = 2130842264;
        /**
         * The theme_class_color entries alternate default and pressed for indexes 0 to 2
         * (2130842266 to 2130842271), followed by list_0 and list_1. An index n gives default at
         * 2130842266 + 2n and pressed one above it. For example, n = 2 gives 2130842270 and
         * 2130842271. That arithmetic covers only these six ids.
         */
        public static final int theme_class_color_0_default = 2130842266;
        public static final int theme_class_color_0_pressed = 2130842267;
        public static final int theme_class_color_1_default = 2130842268;
        public static final int theme_class_color_1_pressed = 2130842269;
        public static final int theme_class_color_2_default = 2130842270;
        public static final int theme_class_color_2_pressed = 2130842271;
        public static final int theme_class_color_list_0 = 2130842272;
        public static final int theme_class_color_list_1 = 2130842273;
        public static final int theme_color_0_default = 2130842274;
        public static final int theme_color_0_pressed = 2130842275;
        /**
         * There is no theme_grid entry for 2130842276. The grid default for index 0 is 2130842277,
         * so the grid set does not continue on from theme_color_0_pressed (2130842275).
         */
        public static final int theme_grid_color_0_default = 2130842277;
        public static final int theme_grid_color_0_pressed = 2130842278;
        public static final int theme_grid_color_1_default = 2130842279;
        public static final int theme_grid_color_1_pressed = 2130842280;
        public static final int thumb_kg_seekbar_default = 2130842283;
        public static final int thumb_kg_seekbar_pressed = 2130842284;
        public static final int thumb_playing_bar_seekbar = 2130842285;
        public static final int thumb_playing_bar_seekbar_default = 2130842286;
        public static final int thumb_playing_bar_seekbar_pressed = 2130842287;
        public static final int toast_bg = 2130842290;
        public static final int top_round_default = 2130842293;
        public static final int top_round_pressed = 2130842294;
        /**
         * transparent is an ordinary drawable id like the others, not a colour value. It must be
         * passed where a drawable resource id is expected.
         */
        public static final int transparent = 2130842299;
        public static final int unicom_traffic_close_default = 2130842315;
    }
}
