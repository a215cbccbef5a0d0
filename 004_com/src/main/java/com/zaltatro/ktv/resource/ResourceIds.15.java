package com.zaltatro.ktv.resource;

/**
 * 资源id 常量
 */
public final class ResourceIds {

    /**
     * Integer ids of dimension resources, read through the platform Resources API, for example
     * getDimension or getDimensionPixelSize. Each value has to equal the id the resource build
     * gave the resource of the same name. A value that no longer matches either fails the lookup
     * or returns some other dimension. None of this is checked at compile time.
     */
    public static final class Dimen {
        /**
         * These are compile-time constants, so Java copies each value into every class that reads
         * it. If a value changes, every caller has to be recompiled, or it keeps the old number.
         */
        public static final int arrow_offset = 2131296331;
        public static final int audio_item_icon_width = 2131296355;
        public static final int bills_detail_slideheader_bottombar_content_height = 2131296329;
        public static final int channel_list_item_height = 2131296327;
        public static final int comm_main_top_head_padding = 2131296257;
        /**
         * The entries are in name order, not id order, so nearby names can have distant ids. Don't
         * infer one id from its neighbours; copy each from the generated table.
         */
        public static final int comm_main_top_height = 2131296256;
        public static final int comm_main_top_left_width = 2131296259;
        public static final int comm_main_top_padding = 2131296290;
        public static final int comm_main_top_right_width = 2131296260;
        public static final int comm_main_top_shadow_height = 2131296258;
        public static final int common_list_bar_divider_marginright = 2131296362;
        public static final int common_list_bar_divider_width = 2131296361;
        public static final int common_list_bar_icon_mark_margin = 2131296363;
        public static final int common_title_bar_height = 2131296316;
        public static final int common_title_bar_icon_width = 2131296317;
        public static final int common_title_bar_text_button_drawable_padding = 2131296321;
        public static final int common_title_bar_text_button_height = 2131296322;
        public static final int common_title_bar_text_button_padding_left = 2131296319;
        public static final int common_title_bar_text_button_padding_right = 2131296320;
        public static final int common_title_bar_text_margin = 2131296324;
        public static final int common_title_bar_text_to_right = 2131296323;
        public static final int common_title_bar_text_width = 2131296318;
        public static final int custom_toast_height = 2131296296;
        public static final int custom_toast_width = 2131296295;
        public static final int default_circle_indicator_radius = 2131296474;
        public static final int default_circle_indicator_stroke_width = 2131296475;
        public static final int default_line_indicator_gap_width = 2131296747;
        /**
         * Names such as this "hight" spelling, "heigth" and "lable" are kept as they stand.
         * Callers refer to these exact identifiers, so renaming one breaks every use of it.
         */
        public static final int default_line_indicator_line_hight = 2131296746;
        public static final int default_line_indicator_line_width = 2131296745;
        public static final int default_line_indicator_stroke_width = 2131296748;
        public static final int dialog_add_local_text_layout_marginLeft = 2131296374;
        public static final int dialog_add_music_height = 2131296310;
        public static final int dialog_add_music_width = 2131296311;
        public static final int dialog_all_favorite_local_paddingleft = 2131296391;
        public static final int dialog_all_favorite_no_login_paddingleft = 2131296389;
        public static final int dialog_all_favorite_title_margintop = 2131296387;
        public static final int dialog_all_favorite_title_paddingleft = 2131296388;
        public static final int dialog_all_favorite_title_paddingright = 2131296390;
        public static final int dialog_bottom_bar_height = 2131296307;
        public static final int dialog_btn_layout_margin = 2131296314;
        public static final int dialog_clear_confirm_height = 2131296354;
        public static final int dialog_common_confirm_edittext_padding = 2131296375;
        public static final int dialog_common_title_layout_marginLeft = 2131296312;
        public static final int dialog_common_title_layout_marginRight = 2131296313;
        public static final int dialog_content_min_height = 2131296304;
        public static final int dialog_date_title_bar_height = 2131296735;
        public static final int dialog_delete_check_layout_marginLeft = 2131296393;
        public static final int dialog_delete_check_paddingleft = 2131296392;
        public static final int dialog_divider_view_hight = 2131296309;
        public static final int dialog_height = 2131296298;
        public static final int dialog_height_horizontal = 2131296301;
        public static final int dialog_margin_bottom = 2131296303;
        public static final int dialog_margin_top = 2131296302;
        public static final int dialog_music_down_select_layout_marginLeft = 2131296373;
        public static final int dialog_select_title_bar_height = 2131296306;
        public static final int dialog_setting_ring_height = 2131296367;
        public static final int dialog_share_list_height = 2131296308;
        public static final int dialog_sleep_height = 2131296368;
        public static final int dialog_sleep_list_item_height = 2131296369;
        public static final int dialog_sleep_radio_layout_marginRight = 2131296372;
        public static final int dialog_sleep_text_layout_marginLeft = 2131296371;
        public static final int dialog_sleep_title_layout_marginLeft = 2131296370;
        public static final int dialog_title_bar_height = 2131296305;
        public static final int dialog_title_text_size = 2131296315;
        public static final int dialog_width = 2131296299;
        public static final int dialog_width_horizontal = 2131296300;
        public static final int edit_mode_btn_height = 2131296364;
        public static final int edit_mode_infos_maginleft = 2131296399;
        public static final int edittextpaddingLeft = 2131296294;
        public static final int empty_tips_size = 2131296366;
        public static final int feedback_qq_size = 2131296398;
        public static final int fx_livehall_item_top_padding_size = 2131296407;
        public static final int fx_liveitem_height = 2131296414;
        public static final int fx_main_liveitem_height = 2131296413;
        public static final int fx_main_margin_size = 2131296406;
        public static final int fx_main_mv_layout_height = 2131296417;
        public static final int fx_main_mv_layout_margin_offset = 2131296418;
        public static final int fx_main_mv_layout_margin_top_bottom = 2131296416;
        public static final int fx_main_text_size_big = 2131296405;
        public static final int fx_main_text_size_normal = 2131296404;
        public static final int fx_main_text_size_small = 2131296403;
        public static final int fx_playing_bar_height = 2131296415;
        public static final int fx_pulltorefresh_header_footer_left_right_padding = 2131296411;
        public static final int fx_pulltorefresh_header_footer_top_bottom_padding = 2131296412;
        public static final int fx_pulltorefresh_indicator_corner_radius = 2131296409;
        public static final int fx_pulltorefresh_indicator_internal_padding = 2131296410;
        public static final int fx_pulltorefresh_indicator_right_padding = 2131296408;
        public static final int header_footer_left_right_padding = 2131296587;
        public static final int header_footer_top_bottom_padding = 2131296588;
        public static final int indicator_corner_radius = 2131296585;
        public static final int indicator_internal_padding = 2131296586;
        public static final int indicator_right_padding = 2131296584;
        public static final int kg_love_login_forgot_passwd_marginTop = 2131296279;
        public static final int kg_love_login_list_height = 2131296278;
        public static final int kg_love_login_open_account_linearlayout_layout_marginTop = 2131296271;
        public static final int kg_love_login_weibo_img_marginTop = 2131296272;
        public static final int kg_reg_edittext_margin_top = 2131296293;
        public static final int kg_reg_edittext_marginleft = 2131296292;
        public static final int kg_reg_fragment_titlebar_title = 2131296291;
        public static final int ktv_chat_invite_detail_top_height_high = 2131296741;
        public static final int ktv_chat_invite_detail_top_height_low = 2131296743;
        public static final int ktv_chat_invite_detail_top_height_mid = 2131296742;
        public static final int ktv_layout_padding = 2131296717;
        public static final int ktv_layout_padding_left = 2131296715;
        public static final int ktv_layout_padding_right = 2131296716;
        public static final int ktv_lbs_gift_image_bg_height = 2131296739;
        public static final int ktv_lbs_gift_image_bg_width = 2131296738;
        public static final int ktv_lbs_praise_image_height = 2131296737;
        public static final int ktv_lbs_praise_image_width = 2131296736;
        public static final int ktv_list_menu_item_height = 2131296724;
        public static final int ktv_list_menu_song_item_height = 2131296725;
        public static final int ktv_listen_slider_header_size = 2131296734;
        public static final int ktv_navigation_checkbox_round = 2131296727;
        public static final int ktv_navigation_header_height = 2131296450;
        public static final int ktv_navigation_header_icon_and_text_margin = 2131296733;
        public static final int ktv_navigation_header_icon_height = 2131296730;
        public static final int ktv_navigation_header_icon_margin_bottom = 2131296732;
        public static final int ktv_navigation_header_icon_margin_top = 2131296731;
        public static final int ktv_navigation_header_icon_width = 2131296729;
        public static final int ktv_navigation_item_height = 2131296448;
        public static final int ktv_navigation_menu_bottom_layout_heigth = 2131296454;
        public static final int ktv_navigation_menu_item_height_space = 2131296452;
        public static final int ktv_navigation_menu_item_margin = 2131296453;
        public static final int ktv_navigation_menu_margin = 2131296451;
        public static final int ktv_navigation_top_icon_width = 2131296432;
        public static final int ktv_navigation_user_info_details_height = 2131296447;
        public static final int ktv_navigation_user_info_top_bar_height = 2131296446;
        public static final int ktv_navigation_width = 2131296728;
        public static final int ktv_opus_desc_bottom_line_padding = 2131296740;
        public static final int ktv_overlay_view_width = 2131296713;
        public static final int ktv_record_circle_progress = 2131296719;
        public static final int ktv_record_three_point_margin_top = 2131296718;
        public static final int ktv_record_top_text_margin = 2131296720;
        public static final int ktv_shake_margin_bottom = 2131296744;
        public static final int ktv_singer_letter_view_width = 2131296714;
        /**
         * The number in each ktv_textsize name is only part of the name. The ids do not follow
         * that number: ktv_textsize_25 has a lower id than ktv_textsize_23, and ktv_textsize_9
         * comes after ktv_textsize_30.
         */
        public static final int ktv_textsize_10 = 2131296433;
        public static final int ktv_textsize_11 = 2131296434;
        public static final int ktv_textsize_12 = 2131296435;
        public static final int ktv_textsize_13 = 2131296436;
        public static final int ktv_textsize_14 = 2131296437;
        public static final int ktv_textsize_15 = 2131296438;
        public static final int ktv_textsize_16 = 2131296439;
        public static final int ktv_textsize_17 = 2131296440;
        public static final int ktv_textsize_18 = 2131296441;
        public static final int ktv_textsize_20 = 2131296442;
        public static final int ktv_textsize_23 = 2131296444;
        public static final int ktv_textsize_25 = 2131296443;
        public static final int ktv_textsize_30 = 2131296445;
        public static final int ktv_textsize_9 = 2131296726;
        public static final int ktv_textsize_large = 2131296723;
        public static final int ktv_textsize_medium = 2131296431;
        public static final int ktv_theme_grid_view_horizontalSpacing = 2131296721;
        public static final int ktv_theme_grid_view_verticalSpacing = 2131296722;
        public static final int ktv_user_head_image_size = 2131296449;
        public static final int lable_top_list_item_height = 2131296376;
        public static final int lable_top_list_item_image_height = 2131296378;
        public static final int lable_top_list_item_image_width = 2131296377;
        public static final int lable_top_list_item_paddingleft = 2131296379;
        public static final int lable_top_list_item_paddingright = 2131296380;
        public static final int lable_top_list_item_paddingtop = 2131296381;
        public static final int lable_top_list_item_text1_size = 2131296383;
        public static final int lable_top_list_item_text2_size = 2131296384;
        public static final int lable_top_list_item_text3_size = 2131296385;
        public static final int lable_top_list_item_text4_size = 2131296386;
        public static final int lable_top_list_item_text_marginleft = 2131296382;
        public static final int list_common_bar_header_height = 2131296365;
        public static final int list_dividing_item_height = 2131296457;
        public static final int list_item_height = 2131296338;
        public static final int list_max_text_size = 2131296400;
        public static final int list_mid_text_size = 2131296401;
        public static final int list_min_text_size = 2131296402;
        public static final int listen_slider_header_size = 2131296265;
        public static final int loading_layout_marginbottom = 2131296288;
        public static final int love_login_btn_marginTop = 2131296270;
        public static final int love_login_edittext_height = 2131296274;
        public static final int love_login_edittext_paddingLeft = 2131296276;
        public static final int love_login_edittext_width = 2131296275;
        public static final int love_login_password_linearlayout_layout_marginTop = 2131296269;
        public static final int love_login_relativelayout_layout_marginRight = 2131296273;
        public static final int love_login_root_linearlayout_paddingLeft = 2131296266;
        public static final int love_login_root_linearlayout_paddingRight = 2131296267;
        public static final int love_login_textview_layout_marginLeft = 2131296277;
        public static final int love_login_username_linearlayout_layout_marginTop = 2131296268;
        public static final int main_bar_title_text_size = 2131296325;
        public static final int menu_dialog_line_height = 2131296455;
        public static final int menu_dialog_line_radius = 2131296264;
        public static final int navigation_header_icon_size = 2131296297;
        public static final int navigation_header_outer_padding = 2131296456;
        public static final int net_main_divider_view_hight = 2131296360;
        public static final int net_main_linear_marginleft = 2131296358;
        public static final int net_main_linear_marginright = 2131296359;
        public static final int net_main_linear_margintop = 2131296357;
        public static final int net_main_view_hight = 2131296356;
        public static final int player_playback_bg_height = 2131296344;
        public static final int player_playback_btn_height_from_bottom = 2131296347;
        public static final int player_playback_btn_margin_bottom = 2131296348;
        public static final int player_playback_btn_margin_left = 2131296349;
        public static final int player_playback_btn_margin_right = 2131296350;
        public static final int player_playback_btn_size = 2131296346;
        public static final int player_playback_panel_height = 2131296345;
        public static final int player_queue_height = 2131296340;
        public static final int player_queue_height_2 = 2131296341;
        public static final int player_queue_list_height = 2131296342;
        public static final int player_queue_list_icon_size = 2131296343;
        public static final int player_queue_width = 2131296339;
        public static final int player_seeker_progress_height = 2131296352;
        public static final int player_seeker_thumb_offset = 2131296262;
        public static final int playing_bar_height_without_shadow = 2131296289;
        public static final int playing_bar_seeker_thumb_offset = 2131296263;
        public static final int playing_bar_seeker_thumb_size = 2131296351;
        public static final int playlist_update_layout_height = 2131296328;
        public static final int preference_round_radius = 2131296261;
        public static final int radio_dialog_radius = 2131296330;
        public static final int searchMaintextMediumSize = 2131296285;
        public static final int song_list_mid_text_size = 2131296396;
        public static final int song_list_min_text_size = 2131296397;
        public static final int song_list_primary_text_size = 2131296394;
        public static final int song_list_second_text_size = 2131296395;
        public static final int subscribeTextSize = 2131296286;
        /**
         * text1Size to text11Size have ids that rise with the suffix. Keep that by copying the
         * values, not by counting from text1Size.
         */
        public static final int text10Size = 2131296428;
        public static final int text11Size = 2131296429;
        public static final int text1Size = 2131296419;
        public static final int text2Size = 2131296420;
        public static final int text3Size = 2131296421;
        public static final int text4Size = 2131296422;
        public static final int text5Size = 2131296423;
        public static final int text6Size = 2131296424;
        public static final int text7Size = 2131296425;
        public static final int text8Size = 2131296426;
        public static final int text9Size = 2131296427;
        public static final int textExMediumSize = 2131296283;
        public static final int textExMinSize = 2131296287;
        public static final int textLargeSize = 2131296280;
        public static final int textLoadingSize = 2131296353;
        public static final int textMediumSize = 2131296281;
        public static final int textMinSize = 2131296282;
        public static final int textSmallSize = 2131296284;
        /**
         * textminSize and textMinSize differ only in case and have different ids. Java names are
         * case-sensitive, so using one in place of the other gives a different resource.
         */
        public static final int textminSize = 2131296430;
        public static final int title_button_radius = 2131296326;
        public static final int title_menu_item_exheight = 2131296334;
        public static final int title_menu_item_height = 2131296333;
        public static final int title_menu_item_marginleft = 2131296336;
        public static final int title_menu_item_marginright = 2131296337;
        public static final int title_menu_item_paddingleft = 2131296335;
        public static final int title_menu_width = 2131296332;
    }

    /**
     * Integer ids of drawable resources, for the platform's drawable and background loaders. As
     * with Dim, each value has to match the generated id for that name, or the lookup fails or
     * shows another image.
     */
    public static final class Drawable2 {
        /**
         * Variants ending in _1, _pressed, _default or _theme_N are separate resources with their
         * own ids. Changing one does not change its siblings.
         */
        public static final int skin_image_local_main_play_pressed_1 = 2130842626;
        public static final int skin_image_scan_setting_icon = 2130842627;
        public static final int skin_image_scan_setting_icon_1 = 2130842628;
        public static final int skin_image_user_info_arrow = 2130842629;
        public static final int skin_image_user_info_arrow_1 = 2130842630;
        public static final int skin_image_user_info_downloadcount = 2130842631;
        public static final int skin_image_user_info_mail = 2130842632;
        public static final int skin_image_user_info_mail_1 = 2130842633;
        public static final int skin_image_user_info_mail_on = 2130842634;
        public static final int skin_image_user_info_mobile_phone = 2130842635;
        public static final int skin_image_user_info_mobile_phone_1 = 2130842636;
        public static final int skin_image_user_info_mobile_phone_on = 2130842637;
        public static final int skin_image_user_info_timer = 2130842638;
        public static final int skin_image_view_bg = 2130842639;
        public static final int skin_image_view_bg_1 = 2130842640;
        public static final int skin_image_view_bg_default = 2130842641;
        public static final int skin_image_view_bg_default_1 = 2130842642;
        public static final int skin_image_view_bg_pressed = 2130842643;
        public static final int skin_image_view_bg_pressed_1 = 2130842644;
        public static final int skin_image_wifi_not_found = 2130842645;
        public static final int skin_image_wifi_not_found_1 = 2130842646;
        public static final int skin_image_wifi_receive_item_finished = 2130842647;
        public static final int skin_image_wifi_receive_item_finished_1 = 2130842648;
        public static final int skin_image_wifi_receive_item_in_progress = 2130842649;
        public static final int skin_image_wifi_receive_item_in_progress_1 = 2130842650;
        public static final int skin_image_wifi_receive_remove = 2130842651;
        public static final int skin_image_wifi_receive_remove_1 = 2130842652;
        public static final int skin_image_wifi_searching = 2130842653;
        public static final int skin_image_wifi_searching_1 = 2130842654;
        public static final int skin_image_wifi_select = 2130842655;
        public static final int skin_image_wifi_select_1 = 2130842656;
        public static final int skin_image_wifi_transfer_logo = 2130842657;
        public static final int skin_image_wifi_transfer_logo_1 = 2130842658;
        public static final int skin_item_download_seekbar_style = 2130842659;
        /**
         * This id is far above the other entries in this class. It still has to match the
         * generated value for this name, so copy it as is rather than slotting it between its
         * neighbours.
         */
        public static final int skin_list_divider_color = 2130842873;
        public static final int skin_src_image_btn_down_delete = 2130842662;
        public static final int skin_src_image_btn_down_delete_default = 2130842663;
        public static final int skin_theme_image_btn_title_back = 2130842664;
        public static final int skin_theme_image_btn_title_back_1 = 2130842665;
        public static final int skin_theme_image_btn_title_back_first = 2130842666;
        public static final int skin_theme_image_btn_title_back_first_1 = 2130842667;
        public static final int skin_theme_image_btn_title_back_first_theme_1 = 2130842668;
        public static final int skin_theme_image_btn_title_back_first_theme_2 = 2130842669;
        public static final int skin_theme_image_btn_title_back_second = 2130842670;
        public static final int skin_theme_image_btn_title_back_second_1 = 2130842671;
        public static final int skin_theme_image_btn_title_back_second_theme_1 = 2130842672;
        public static final int skin_theme_image_btn_title_back_second_theme_2 = 2130842673;
        public static final int skin_theme_image_btn_title_back_theme_1 = 2130842674;
        public static final int skin_theme_image_btn_title_back_theme_2 = 2130842675;
        public static final int skin_theme_image_btn_title_back_third = 2130842676;
        public static final int skin_theme_image_btn_title_back_third_1 = 2130842677;
        public static final int skin_theme_image_btn_title_back_third_theme_1 = 2130842678;
        public static final int skin_theme_image_btn_title_back_third_theme_2 = 2130842679;
        public static final int skin_theme_image_btn_title_navigation = 2130842680;
        public static final int skin_theme_image_btn_title_navigation_1 = 2130842681;
        public static final int skin_theme_image_btn_title_navigation_theme_1 = 2130842682;
        public static final int skin_theme_image_btn_title_navigation_theme_2 = 2130842683;
        public static final int skin_view_change_input_pressed_bg = 2130842684;
        public static final int skin_view_change_pressed_bg = 2130842685;
        public static final int skin_view_orange_round_corner_btn_bg = 2130842686;
        public static final int skin_view_round_corner_btn_bg = 2130842687;
        public static final int skin_view_round_corner_btn_bg_10radius = 2130842688;
        public static final int spinner_black_25 = 2130842700;
        public static final int stat_notify_musicplayer = 2130842701;
        public static final int stat_notify_musicplayer_for5 = 2130842702;
        public static final int tab_image_bg = 2130842711;
        public static final int tab_image_bg_1 = 2130842712;
        public static final int tab_main = 2130842713;
        public static final int tab_main_1 = 2130842714;
        public static final int tab_main_default = 2130842715;
        public static final int tab_main_pressed = 2130842716;
        public static final int tab_main_pressed_1 = 2130842717;
        public static final int theme_class_color_0_default = 2130842720;
        public static final int theme_class_color_0_pressed = 2130842721;
        public static final int theme_class_color_1_default = 2130842722;
        public static final int theme_class_color_1_pressed = 2130842723;
        public static final int theme_class_color_2_default = 2130842724;
        public static final int theme_class_color_2_pressed = 2130842725;
        public static final int theme_class_color_list_0 = 2130842726;
        public static final int theme_class_color_list_1 = 2130842727;
        public static final int theme_color_0 = 2130842728;
        public static final int theme_color_0_default = 2130842729;
        public static final int theme_color_0_pressed = 2130842730;
        public static final int theme_color_list_0 = 2130842732;
        public static final int theme_grid_color_0 = 2130842733;
        public static final int theme_grid_color_0_default = 2130842734;
        public static final int theme_grid_color_0_pressed = 2130842735;
        public static final int theme_grid_color_1 = 2130842736;
        public static final int theme_grid_color_1_default = 2130842737;
        public static final int theme_grid_color_1_pressed = 2130842738;
        public static final int thumb_kg_seekbar = 2130842739;
        public static final int thumb_kg_seekbar_default = 2130842740;
        public static final int thumb_kg_seekbar_pressed = 2130842741;
        public static final int thumb_playing_bar_seekbar = 2130842742;
        public static final int thumb_playing_bar_seekbar_default = 2130842743;
        public static final int thumb_playing_bar_seekbar_default_1 = 2130842744;
        public static final int thumb_playing_bar_seekbar_default_2 = 2130842745;
        public static final int thumb_playing_bar_seekbar_default_3 = 2130842746;
        public static final int thumb_playing_bar_seekbar_default_4 = 2130842747;
        public static final int thumb_playing_bar_seekbar_default_5 = 2130842748;
        public static final int thumb_playing_bar_seekbar_default_6 = 2130842749;
        public static final int thumb_playing_bar_seekbar_pressed = 2130842750;
        public static final int toast_bg = 2130842752;
        public static final int top_round_default = 2130842754;
        public static final int top_round_pressed = 2130842755;
        /**
         * transparent is a drawable id here, not a colour value. Pass it to resource lookups, not
         * to anything that expects a packed colour int.
         */
        public static final int transparent = 2130842767;
        public static final int unicom_traffic_close_default = 2130842780;
        public static final int unicom_traffic_close_pressed = 2130842781;
        public static final int update_playlist_drawable_left = 2130842791;
        public static final int update_playlist_drawable_left_1 = 2130842792;
        public static final int zone_opus_title_icon = 2130842842;
    }

}
