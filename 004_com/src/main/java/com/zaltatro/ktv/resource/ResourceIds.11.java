package com.zaltatro.ktv.resource;

/**
 * Holds int identifiers for drawables as compile-time constants. Java copies static final int
 * values into every class that reads them, so a changed value only reaches callers once they are
 * recompiled.
 */
public final class ResourceIds {

    /**
     * The values are not contiguous and not all ascending. For example,
     * comm_share_logo_friend_click is 2130837931 but the next entry is 2130837933. Code must look
     * each drawable up by its field, never by adding an offset to a neighbour or testing whether a
     * value falls in a range.
     */
    public static final class Drawable2 {
        public static final int comm_share_logo_friend = 2130837930;
        public static final int comm_share_logo_friend_click = 2130837931;
        public static final int comm_share_logo_other = 2130837933;
        public static final int comm_share_logo_qq = 2130837934;
        public static final int comm_share_logo_qq_click = 2130837935;
        public static final int comm_share_logo_qzone = 2130837937;
        public static final int comm_share_logo_qzone_click = 2130837938;
        public static final int comm_share_logo_weibo = 2130837940;
        public static final int comm_share_logo_weibo_click = 2130837941;
        public static final int comm_share_logo_weixin = 2130837943;
        public static final int comm_share_logo_weixin_click = 2130837944;
        public static final int common_default__customtoast_bg = 2130837951;
        public static final int common_default_success_customtoast_icon = 2130837952;
        public static final int common_delete = 2130837953;
        /**
         * The numbered entries here follow string order of the names, not numeric order: common_m1
         * is 2130837957, common_m10 is 2130837958 and common_m2 is 2130837968. Computing common_m1
         * + (n - 1) for frame n therefore gives the wrong image for every n above 1; for n = 2 it
         * yields common_m10. Use an explicit array of these fields when indexing by number.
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
        public static final int common_m90 = 2130838046;
        public static final int common_m91 = 2130838047;
        public static final int common_m92 = 2130838048;
        public static final int common_m93 = 2130838049;
        public static final int common_m94 = 2130838050;
        public static final int common_m95 = 2130838051;
        public static final int common_m96 = 2130838052;
        public static final int common_m97 = 2130838053;
        /**
         * The same string ordering applies to common_mv_1 through common_mv_24. For example,
         * common_mv_1 + 1 is common_mv_10, and common_mv_2 is 2130838065, eleven past common_mv_1.
         */
        public static final int common_mv_1 = 2130838054;
        public static final int common_mv_10 = 2130838055;
        public static final int common_mv_11 = 2130838056;
        public static final int common_mv_12 = 2130838057;
        public static final int common_mv_13 = 2130838058;
        public static final int common_mv_14 = 2130838059;
        public static final int common_mv_15 = 2130838060;
        public static final int common_mv_16 = 2130838061;
        public static final int common_mv_17 = 2130838062;
        public static final int common_mv_18 = 2130838063;
        public static final int common_mv_19 = 2130838064;
        public static final int common_mv_2 = 2130838065;
        public static final int common_mv_20 = 2130838066;
        public static final int common_mv_21 = 2130838067;
        public static final int common_mv_22 = 2130838068;
        public static final int common_mv_23 = 2130838069;
        public static final int common_mv_24 = 2130838070;
        public static final int common_mv_3 = 2130838071;
        public static final int common_mv_4 = 2130838072;
        public static final int common_mv_5 = 2130838073;
        public static final int common_mv_6 = 2130838074;
        public static final int common_mv_7 = 2130838075;
        public static final int common_mv_8 = 2130838076;
        public static final int common_mv_9 = 2130838077;
        public static final int common_search_button = 2130838078;
        public static final int common_search_clear_button = 2130838079;
        public static final int common_title_bar_translucent_bg = 2130838085;
        public static final int common_title_search_button_default = 2130838087;
        public static final int common_title_search_button_pressed = 2130838088;
        public static final int common_title_text_button_bg = 2130838089;
        public static final int common_title_text_button_bg_default = 2130838090;
        public static final int common_title_text_button_bg_pressed = 2130838091;
        /**
         * A name ending in _1 is a separate constant with its own value, here one past the base
         * name. Nothing in this class ties the two together, so renumbering one does not move the
         * other.
         */
        public static final int create_new_playlist_drawable_left = 2130838100;
        public static final int create_new_playlist_drawable_left_1 = 2130838101;
        public static final int default_mv_icon = 2130838115;
        public static final int dialog_bg_default_normal = 2130838120;
        public static final int dialog_btn_default = 2130838121;
        public static final int dialog_btn_default_normal = 2130838122;
        public static final int dialog_btn_default_pressed = 2130838123;
        public static final int dialog_close = 2130838124;
        public static final int dialog_ok_btn_default = 2130838126;
        public static final int dialog_ok_btn_default_normal = 2130838127;
        public static final int dialog_ok_btn_default_pressed = 2130838128;
        public static final int dialog_radio_button = 2130838129;
        public static final int dialog_radio_check_on_pressed = 2130838130;
        /**
         * The fm_ entries jump by dozens between neighbours, for example 2130838347 to 2130838378.
         * This confirms that gaps are normal and carry no meaning a caller may rely on.
         */
        public static final int fm_list_item_more_up = 2130838347;
        public static final int fm_play_page_collect_icon = 2130838378;
        public static final int fm_play_page_uncollect_icon = 2130838389;

        /**
         * For button pairs such as fx_common_single_btn_normal and _pressed, the plain and pressed
         * values are independent constants that only happen to be adjacent. Swapping one without
         * the other changes a single state.
         */
        public static final int fx_common_left_btn_selector = 2130838458;
        public static final int fx_common_right_btn_selector = 2130838459;
        public static final int fx_common_single_btn_normal = 2130838460;
        public static final int fx_common_single_btn_pressed = 2130838461;
        public static final int fx_common_single_btn_selector = 2130838462;
        public static final int fx_dialog_bg_default_normal = 2130838478;
        public static final int fx_exit_btn_default = 2130838510;
        public static final int fx_exit_btn_selector = 2130838511;
        public static final int fx_home_default = 2130838583;
        public static final int fx_ic_notification = 2130838594;
        public static final int fx_icon_artshow = 2130838604;
        public static final int fx_icon_fillter_horizontal = 2130838606;
        public static final int fx_icon_follow = 2130838607;
        public static final int fx_icon_girlboy = 2130838608;
        public static final int fx_icon_heart = 2130838609;
        public static final int fx_icon_hot = 2130838610;
        public static final int fx_icon_local = 2130838611;
        public static final int fx_icon_local_item = 2130838613;
        public static final int fx_icon_msgbox = 2130838616;
        public static final int fx_icon_newvoice = 2130838617;
        public static final int fx_icon_recommend = 2130838618;
        public static final int fx_icon_user_default_68 = 2130838627;
        public static final int fx_icon_views = 2130838628;
        public static final int fx_icon_voice = 2130838629;
        public static final int fx_info_left_btn = 2130838636;
        public static final int fx_info_left_btn2 = 2130838637;
        public static final int fx_info_right_btn = 2130838643;
        public static final int fx_info_right_btn2 = 2130838644;
        public static final int fx_line_div = 2130838649;
        public static final int fx_line_div2 = 2130838650;
        public static final int fx_livehall_item_bottom_shadow = 2130838703;
        public static final int fx_livehall_item_city = 2130838704;
        public static final int fx_livehall_item_default_bg = 2130838705;
        public static final int fx_livehall_item_live = 2130838707;
        public static final int fx_livehall_item_nolive = 2130838708;

        public static final int fx_livehall_more_bg = 2130838717;
        public static final int fx_livehall_tab_item_left_selector = 2130838718;
        public static final int fx_livehall_tab_item_right_selector = 2130838719;
        public static final int fx_livehall_tab_item_selector = 2130838720;

        public static final int fx_liveroom_private_count_bg = 2130838823;
        public static final int fx_loading_top = 2130838893;

        public static final int fx_main_anchor_all = 2130838896;
        public static final int fx_main_anchor_bg = 2130838897;
        public static final int fx_main_anchor_boys = 2130838898;
        public static final int fx_main_anchor_btn_normal = 2130838899;
        public static final int fx_main_anchor_btn_pressed = 2130838900;
        public static final int fx_main_anchor_city = 2130838901;
        public static final int fx_main_anchor_fans_ic = 2130838902;
        public static final int fx_main_anchor_found = 2130838903;
        public static final int fx_main_anchor_good_sound = 2130838904;
        public static final int fx_main_anchor_idol = 2130838905;
        public static final int fx_main_anchor_mood = 2130838906;

        public static final int fx_main_anchor_mv = 2130838907;
        public static final int fx_main_anchor_myself = 2130838908;
        public static final int fx_main_anchor_new_sound = 2130838909;
        public static final int fx_main_anchor_show = 2130838910;
        public static final int fx_main_anchor_square = 2130838911;
        public static final int fx_main_anchro_btn_selector = 2130838912;
        public static final int fx_main_btn_chinese_selector = 2130838913;
        public static final int fx_main_btn_foreign_selector = 2130838914;
        public static final int fx_main_btn_forward = 2130838915;
        public static final int fx_main_btn_forward_normal = 2130838916;
        public static final int fx_main_btn_forward_pressed = 2130838917;
        public static final int fx_main_btn_hot_selector = 2130838918;

        public static final int fx_main_btn_scene_selector = 2130838920;
        public static final int fx_main_chinese_normal = 2130838921;
        public static final int fx_main_chinese_pressed = 2130838922;
        public static final int fx_main_foreign_normal = 2130838923;
        public static final int fx_main_foreign_pressed = 2130838924;
        public static final int fx_main_header_layout_bg = 2130838925;
        public static final int fx_main_hot_normal = 2130838926;
        public static final int fx_main_hot_pressed = 2130838927;
        public static final int fx_main_icon_city = 2130838928;
        public static final int fx_main_icon_classify = 2130838929;
        public static final int fx_main_icon_found = 2130838930;
        public static final int fx_main_icon_mv = 2130838931;
        public static final int fx_main_icon_myself = 2130838932;
        public static final int fx_main_icon_singer = 2130838933;
        public static final int fx_main_icon_square = 2130838934;
        public static final int fx_main_layout_bg = 2130838935;
        public static final int fx_main_layout_bg1 = 2130838936;
        public static final int fx_main_layout_bg2 = 2130838937;
        public static final int fx_main_layout_bg3 = 2130838938;
        public static final int fx_main_line_horizontal = 2130838939;
        public static final int fx_main_line_vertical = 2130838940;
        public static final int fx_main_music = 2130838941;
        public static final int fx_main_music_anim = 2130838942;
        /**
         * fx_main_music_anim1 through anim12 again sort by string, so anim10, anim11 and anim12
         * sit between anim1 and anim2. Frame n is not fx_main_music_anim1 + (n - 1) once n exceeds
         * 1; for n = 2 that expression returns anim10.
         */
        public static final int fx_main_music_anim1 = 2130838943;
        public static final int fx_main_music_anim10 = 2130838944;
        public static final int fx_main_music_anim11 = 2130838945;
        public static final int fx_main_music_anim12 = 2130838946;
        public static final int fx_main_music_anim2 = 2130838947;
        public static final int fx_main_music_anim3 = 2130838948;
        public static final int fx_main_music_anim4 = 2130838949;
        public static final int fx_main_music_anim5 = 2130838950;
        public static final int fx_main_music_anim6 = 2130838951;
        public static final int fx_main_music_anim7 = 2130838952;
        public static final int fx_main_music_anim8 = 2130838953;
        public static final int fx_main_music_anim9 = 2130838954;

        public static final int fx_main_random_selector = 2130838957;
        public static final int fx_main_scene_normal = 2130838958;
        public static final int fx_main_scene_pressed = 2130838959;
        public static final int fx_main_search_icon = 2130838960;
        public static final int fx_music_icon = 2130838988;
        public static final int fx_navigation_btn_home_selector = 2130839052;
        public static final int fx_navigation_i_followed = 2130839053;
        public static final int fx_navigation_i_looked = 2130839054;
        public static final int fx_navigation_i_managed = 2130839055;
        public static final int fx_navigation_login_bg = 2130839056;
        public static final int fx_navigation_mall = 2130839057;
        public static final int fx_navigation_menu_bg = 2130839058;
        public static final int fx_navigation_menu_color_pressed = 2130839059;
        public static final int fx_navigation_recharge = 2130839062;
        public static final int fx_navigation_remainder_coin = 2130839063;
        public static final int fx_navigation_search = 2130839064;
        public static final int fx_navigation_user_defaultimg_bg = 2130839065;
        public static final int fx_navigation_user_image_frame = 2130839066;
        public static final int fx_pulltorefresh_arrow = 2130839093;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130839094;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130839095;
        public static final int fx_pulltorefresh_indicator_arrow = 2130839096;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130839097;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130839098;
        public static final int fx_shape_dialog_70_black = 2130839136;
        public static final int fx_share_logo_copy = 2130839139;
        public static final int fx_share_logo_copy_click = 2130839140;
        public static final int fx_slide_login_default = 2130839143;
        public static final int fx_slide_login_press = 2130839144;
        public static final int fx_slide_menu_change_bg = 2130839145;
        public static final int fx_song_btn_bg = 2130839146;
        public static final int fx_starinterview_appointment = 2130839206;
        public static final int fx_starinterview_playing = 2130839207;

        /**
         * These three fx_tab and fx_transparent values, 2130842843 to 2130842845, sit far above
         * the surrounding entries. fx_tab_item_left_normal_selector right after them drops back to
         * 2130839212. Any check that assumes this class is sorted by value would misplace them.
         */
        public static final int fx_tab_item_bg_drawable = 2130842843;
        public static final int fx_tab_item_bg_normal_drawable = 2130842844;
        public static final int fx_tab_item_left_normal_selector = 2130839212;
        public static final int fx_tab_item_left_selector = 2130839213;
        public static final int fx_tab_item_right_normal_selector = 2130839214;
        public static final int fx_tab_item_right_selector = 2130839215;
        public static final int fx_tab_viewgroup = 2130839217;
        public static final int fx_transparent_drawable = 2130842845;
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

        public static final int ic_common_title_bar_menu = 2130839627;
        public static final int ic_common_title_bar_mv = 2130839628;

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
         * ic_playing_bar_seeker and its suffixes 1 to 6 run as one consecutive block, 2130839741
         * to 2130839747. Because single-digit suffixes sort the same as numbers, an offset from
         * the base happens to match here. That holds only while no suffix reaches 10.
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
         * img_scanning_1 to img_scanning_8 are consecutive, 2130839820 to 2130839827, and have
         * single-digit suffixes. So img_scanning_1 + (n - 1) gives frame n for n from 1 to 8.
         * Adding a ninth or tenth frame would break that match under string ordering.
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
         * kg_player_menu_notice_anim is the base value 2130840524, and its _1 to _4 frames follow
         * it one by one up to 2130840528. The base is a distinct constant, not frame 0 or frame 1
         * of the sequence.
         */
        public static final int kg_player_menu_notice_anim = 2130840524;
        public static final int kg_player_menu_notice_anim_1 = 2130840525;
        public static final int kg_player_menu_notice_anim_2 = 2130840526;
        public static final int kg_player_menu_notice_anim_3 = 2130840527;
        public static final int kg_player_menu_notice_anim_4 = 2130840528;

        /**
         * The names in this block are used exactly as spelled, including kg_reg_man_ormal and the
         * _seleted entries. Code refers to them by these identifiers, so correcting a spelling
         * renames the field and breaks every caller that uses the old name.
         */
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
        /**
         * Constants declared later in the class are not necessarily larger. Ordering in this file
         * says nothing about the relative size of values, so sorting or binary-searching by value
         * must be done on a separately built list.
         */
        public static final int kg_skin_mine_red = 2130840661;
        public static final int kg_sq_flag_img = 2130840697;
        public static final int kg_tab_center = 2130840698;
        public static final int kg_tab_center_select = 2130840699;
        public static final int kg_tab_left = 2130840700;
        public static final int kg_tab_left_select = 2130840701;
        public static final int kg_tab_right = 2130840702;
        public static final int kg_tab_right_select = 2130840703;
    }
}
