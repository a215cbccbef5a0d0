package com.zaltatro.common;

/**
 * Holds compile-time int constants, so Java copies each value into every class that reads it. A
 * changed value takes effect in a caller only after that caller is recompiled.
 */
public final class ResourceIds {

    // Drawable resource ids.
    public static final class Drawable2 {
        /**
         * Ids here are not contiguous: gaps appear between neighbours, such as 2130838496 followed
         * by 2130838498. Code that steps from one id to the next by adding 1 cannot rely on
         * landing on a listed drawable.
         */
        public static final int fx_navigation_user_defaultimg_bg = 2130838458;
        public static final int fx_navigation_user_image_frame = 2130838459;
        public static final int fx_original_singer_offline = 2130838460;
        public static final int fx_original_singer_online = 2130838461;
        public static final int fx_pk_progress_bg = 2130838462;
        public static final int fx_progress_rotate = 2130838463;
        public static final int fx_pulltorefresh_arrow = 2130838464;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130838465;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130838466;
        public static final int fx_pulltorefresh_indicator_arrow = 2130838467;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130838468;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130838469;
        public static final int fx_report_check_bg = 2130838470;
        public static final int fx_report_off = 2130838471;
        public static final int fx_report_on = 2130838472;
        public static final int fx_shadow_bottom = 2130838473;
        public static final int fx_shadow_left = 2130838474;
        public static final int fx_shadow_right = 2130838475;
        public static final int fx_shape1_00cc77_30 = 2130838476;
        public static final int fx_shape_dialog_70_black = 2130838477;
        public static final int fx_share_logo_copy = 2130838478;
        public static final int fx_share_logo_copy_click = 2130838479;
        public static final int fx_slide_login_default = 2130838480;
        public static final int fx_slide_login_press = 2130838481;
        public static final int fx_slide_menu_change_bg = 2130838482;
        public static final int fx_song_btn_bg = 2130838483;
        public static final int fx_switch_bg_disabled = 2130838484;
        public static final int fx_switch_bg_focused = 2130838485;
        public static final int fx_switch_onoff_btn = 2130838486;
        public static final int fx_switch_track_bg = 2130838487;
        /**
         * This value and the next are far above their alphabetical neighbours (2130842384 against
         * 2130838487 just before). Order in this list says nothing about numeric order, so no
         * range check can bound these ids by the first and last entries.
         */
        public static final int fx_tab_item_bg_drawable = 2130842384;
        public static final int fx_tab_item_bg_normal_drawable = 2130842385;
        /**
         * Numbering resumes at 2130838488 here, right after the previous low value 2130838487. The
         * two entries above sit outside this run.
         */
        public static final int fx_tab_item_left_normal_selector = 2130838488;
        public static final int fx_tab_item_left_selector = 2130838489;
        public static final int fx_tab_item_right_normal_selector = 2130838490;
        public static final int fx_tab_item_right_selector = 2130838491;
        public static final int fx_tab_viewgroup = 2130838492;
        public static final int fx_tik = 2130838493;
        public static final int fx_top_pictures_default = 2130838494;
        public static final int fx_top_pictures_selected = 2130838495;
        public static final int fx_top_radiobtn_bg = 2130838496;
        public static final int group_arrow_right = 2130838498;
        public static final int guest_botton_add_follow = 2130838505;
        public static final int guest_botton_already_follow = 2130838506;
        public static final int guest_botton_msgchat = 2130838507;
        public static final int header_view_bar_image_bg = 2130838511;
        public static final int header_view_bar_image_bg_1 = 2130838512;
        public static final int ic_channel_class_item = 2130838521;
        public static final int ic_channel_class_item_1 = 2130838522;
        public static final int ic_cloud_playlist = 2130838526;
        public static final int ic_cloud_playlist_1 = 2130838527;
        public static final int ic_common_title_bar_add_friend = 2130838532;
        public static final int ic_common_title_bar_back = 2130838533;
        public static final int ic_common_title_bar_back_on = 2130838534;
        public static final int ic_common_title_bar_close = 2130838535;
        public static final int ic_common_title_bar_close_on = 2130838536;
        public static final int ic_common_title_bar_edit = 2130838537;
        public static final int ic_common_title_bar_finish = 2130838538;
        public static final int ic_common_title_bar_histroy = 2130838539;
        public static final int ic_common_title_bar_menu = 2130838541;
        public static final int ic_common_title_bar_mv = 2130838542;
        public static final int ic_common_title_bar_mv_download = 2130838543;
        public static final int ic_common_title_bar_search = 2130838544;
        public static final int ic_common_title_bar_search_on = 2130838545;
        public static final int ic_common_title_bar_share = 2130838546;
        public static final int ic_common_title_bar_slide_menu = 2130838547;
        public static final int ic_local_playlist = 2130838599;
        public static final int ic_local_playlist_1 = 2130838600;
        public static final int ic_msg_red_dot = 2130838612;
        public static final int ic_player_menu_volume = 2130838633;
        public static final int ic_player_mode_all_default = 2130838636;
        public static final int ic_player_mode_all_default_1 = 2130838637;
        public static final int ic_player_mode_random_default = 2130838640;
        public static final int ic_player_mode_random_default_1 = 2130838641;
        public static final int ic_player_mode_random_default_shine = 2130838642;
        public static final int ic_player_mode_single_default = 2130838647;
        public static final int ic_player_mode_single_default_1 = 2130838648;
        public static final int ic_player_mode_single_default_shine = 2130838649;
        public static final int ic_player_seeker = 2130838661;
        public static final int ic_playing_bar_seeker = 2130838664;
        public static final int ic_share_countersign = 2130838677;
        public static final int ic_share_countersign_pressed = 2130838678;
        public static final int ic_title_menu_on_checked = 2130838698;
        public static final int icon_navigation_user_image_default = 2130838715;
        public static final int icon_network_error = 2130838716;
        public static final int icon_new_point = 2130838718;
        public static final int icon_share_countersign_selector = 2130838721;
        public static final int icon_singer_image_default = 2130838722;
        public static final int icon_singer_image_default_square = 2130838723;
        public static final int icon_slide_user_image_default = 2130838724;
        public static final int icon_user_image_default = 2130838726;
        public static final int icon_user_image_default2_circle = 2130838727;
        public static final int icon_user_image_default_square = 2130838728;
        /**
         * The eight scanning frames carry consecutive ids, 2130838738 through 2130838745. Any code
         * that builds frame ids by offset from the first holds only while this run stays unbroken.
         */
        public static final int img_scanning_1 = 2130838738;
        public static final int img_scanning_2 = 2130838739;
        public static final int img_scanning_3 = 2130838740;
        public static final int img_scanning_4 = 2130838741;
        public static final int img_scanning_5 = 2130838742;
        public static final int img_scanning_6 = 2130838743;
        public static final int img_scanning_7 = 2130838744;
        public static final int img_scanning_8 = 2130838745;
        public static final int job_advertisement = 2130838756;
        public static final int job_art = 2130838757;
        public static final int job_civil_worker = 2130838758;
        public static final int job_computer = 2130838759;
        public static final int job_doctor = 2130838760;
        public static final int job_education_worker = 2130838761;
        public static final int job_financial_worker = 2130838762;
        public static final int job_law_worker = 2130838763;
        public static final int job_manufacturing_industry = 2130838764;
        public static final int job_other_worker = 2130838765;
        public static final int job_service_worker = 2130838766;
        public static final int job_student = 2130838767;
        public static final int kg_album_default_bg = 2130838803;
        public static final int kg_audio_item_icon_local_default = 2130838846;
        public static final int kg_audio_item_icon_pressed = 2130838847;
        public static final int kg_barrage_keyboard_icon_normal = 2130838857;
        public static final int kg_barrage_keyboard_icon_press = 2130838858;
        public static final int kg_bottom_dialog_selected = 2130838891;
        public static final int kg_btn_check_off_default = 2130838893;
        public static final int kg_btn_check_on_default = 2130838894;
        public static final int kg_btn_login_out_bg_normal = 2130838901;
        public static final int kg_btn_login_out_bg_press = 2130838902;
        public static final int kg_btn_login_out_bg_selete = 2130838903;
        public static final int kg_btn_login_out_color_selete = 2130838904;
        public static final int kg_chat_fail = 2130838961;
        public static final int kg_check_mark = 2130838998;
        public static final int kg_cloud_music_list_header_def = 2130839000;
        public static final int kg_common_ic_duoxuan = 2130839006;
        public static final int kg_desklyr_toast_bg = 2130839017;
        public static final int kg_desklyr_toast_icon = 2130839018;
        public static final int kg_discovery_singer_category_item_solid_corner = 2130839044;
        public static final int kg_discovery_singer_category_item_stroke_corner = 2130839045;
        public static final int kg_discovery_singer_widget_solid_corner_left = 2130839052;
        public static final int kg_discovery_singer_widget_solid_corner_right = 2130839053;
        public static final int kg_discovery_special_category_bg = 2130839055;
        public static final int kg_discovery_special_category_selected_bg = 2130839056;
        public static final int kg_down_playlist_arrow_down_from_player = 2130839063;
        public static final int kg_down_playlist_arrow_up_from_player = 2130839065;
        public static final int kg_guess_like_default_bg = 2130839166;
        public static final int kg_ic_audio_item_local = 2130839216;
        public static final int kg_ic_com_edit_del = 2130839232;
        public static final int kg_ic_error_tips = 2130839247;
        public static final int kg_ic_error_tips_bg = 2130839248;
        public static final int kg_ic_follow_add = 2130839249;
        public static final int kg_ic_follow_each = 2130839250;
        public static final int kg_ic_followed = 2130839251;
        public static final int kg_ic_invite_contact = 2130839252;
        public static final int kg_ic_kuqun_pause = 2130839253;
        public static final int kg_ic_kuqun_pause_normal = 2130839254;
        public static final int kg_ic_kuqun_pause_pressed = 2130839255;
        public static final int kg_ic_kuqun_play = 2130839256;
        public static final int kg_ic_kuqun_play_normal = 2130839257;
        public static final int kg_ic_kuqun_play_pressed = 2130839258;
        public static final int kg_ic_login_names_down = 2130839264;
        public static final int kg_ic_login_names_up = 2130839265;
        public static final int kg_ic_navigation_search = 2130839281;
        public static final int kg_ic_player_menu_share_big = 2130839296;
        public static final int kg_ic_star_vip = 2130839313;
        public static final int kg_item_ic_btn_toggle_menu = 2130839351;
        public static final int kg_item_ic_btn_toggle_menu_default = 2130839352;
        public static final int kg_item_ic_btn_toggle_menu_pressed = 2130839353;
        public static final int kg_kan_all_default_img = 2130839355;
        public static final int kg_kan_all_tag_fx = 2130839359;
        public static final int kg_kan_all_tag_live = 2130839360;
        public static final int kg_kan_all_tag_mv = 2130839361;
        public static final int kg_kan_all_tag_short_mv = 2130839362;
        public static final int kg_kan_rec_bg = 2130839384;
        public static final int kg_kuqun_select_song_check = 2130839433;
        public static final int kg_kuqun_select_song_checked = 2130839434;
        public static final int kg_kuqun_select_song_drag = 2130839435;
        public static final int kg_kuqun_select_song_uncheck = 2130839436;
        public static final int kg_list_fade = 2130839439;
        public static final int kg_listen_slide_menu_header_large_music_package = 2130839450;
        public static final int kg_listen_slide_menu_header_music_package_off = 2130839451;
        public static final int kg_listen_slide_menu_header_music_package_on = 2130839452;
        public static final int kg_listen_slide_menu_header_no_vip = 2130839453;
        public static final int kg_listen_slide_menu_header_super_vip = 2130839457;
        public static final int kg_listen_slide_menu_header_vip = 2130839458;
        public static final int kg_listen_slide_menu_logout_btn_noraml = 2130839460;
        public static final int kg_loadingmore_icon = 2130839482;
        public static final int kg_local_music_editmode_search = 2130839486;
        public static final int kg_localmusic_letter_bg = 2130839496;
        public static final int kg_localmusic_search_close = 2130839497;
        public static final int kg_login_toast_mark = 2130839519;
        public static final int kg_login_user_avatar_default = 2130839520;
        public static final int kg_login_user_avatar_failed = 2130839521;
        public static final int kg_lossless_musicpackage_icon = 2130839523;
        public static final int kg_lossless_ssvip_icon = 2130839524;
        public static final int kg_mine_fav_playlist_default = 2130839546;
        public static final int kg_miui_lock_screen_dft = 2130839547;
        public static final int kg_modify_pwd_checked = 2130839548;
        public static final int kg_modify_pwd_normal = 2130839549;
        public static final int kg_msg_gfm_url_loading = 2130839552;
        public static final int kg_msg_msg_item_pic = 2130839553;
        public static final int kg_music_down_btn_bg = 2130839570;
        public static final int kg_music_down_svip_btn_bg = 2130839571;
        public static final int kg_musicfees_buy_success = 2130839579;
        public static final int kg_musicfees_dialog_close = 2130839581;
        public static final int kg_mv_btn_download_gray = 2130839595;
        public static final int kg_mv_empty_icon = 2130839614;
        public static final int kg_mv_fullscreen_btn_download_gray = 2130839615;
        public static final int kg_mv_page_btn_select = 2130839630;
        public static final int kg_mv_page_btn_selector = 2130839631;
        public static final int kg_navigation_arrow_with_alpha_btn = 2130839656;
        public static final int kg_navigation_spread_game_small_icon = 2130839658;
        public static final int kg_navigation_spread_item_circle_default_icon = 2130839659;
        public static final int kg_navigation_spread_item_default_icon = 2130839660;
        public static final int kg_navigation_spread_item_game_default_icon = 2130839661;
        public static final int kg_navigation_spread_item_recommend_default_icon = 2130839662;
        public static final int kg_navigation_spread_text_link_small_icon = 2130839663;
        public static final int kg_not_vip = 2130839675;
        public static final int kg_other_userinfo_man = 2130839678;
        public static final int kg_other_userinfo_woman = 2130839679;
        public static final int kg_pic_corner = 2130839684;
        public static final int kg_red_dot_icon = 2130839766;
        public static final int kg_red_dot_single_number = 2130839767;
        public static final int kg_red_dot_three_new_number = 2130839768;
        public static final int kg_red_dot_three_number = 2130839769;
        public static final int kg_red_dot_two_number = 2130839770;
        public static final int kg_reg_bind_mobile_intro = 2130839771;
        public static final int kg_reg_modify_pwd_checked = 2130839772;
        public static final int kg_reg_sex_ormal = 2130839773;
        public static final int kg_reg_sex_radio_btn = 2130839774;
        public static final int kg_reg_sex_seleted = 2130839775;
        public static final int kg_reg_unbind_succeed = 2130839776;
        public static final int kg_reset_pws_complete = 2130839777;
        public static final int kg_scan_flag_img = 2130839832;
        public static final int kg_search_image_stroke_boarder = 2130839843;
        public static final int kg_shadow = 2130839861;
        public static final int kg_similar_default_bg = 2130839863;
        public static final int kg_skin_mine_red = 2130839902;
        public static final int kg_skin_preview_download_btn_disable = 2130839905;
        public static final int kg_skin_preview_download_btn_normal = 2130839906;
        public static final int kg_skin_preview_download_btn_pressed = 2130839907;
        public static final int kg_skin_preview_download_btn_selector = 2130839908;
        public static final int kg_skin_preview_download_btn_text_selector = 2130839909;
        public static final int kg_slide_menu_icon_normal = 2130839920;
        public static final int kg_slide_menu_icon_pressed = 2130839921;
        public static final int kg_song_comments_report_normal = 2130839924;
        public static final int kg_song_comments_report_press = 2130839925;
        public static final int kg_song_comments_report_selector = 2130839926;
        public static final int kg_sq_flag_img = 2130839934;
        public static final int kg_svip = 2130839938;
        public static final int kg_tab_shadow = 2130839939;
        public static final int kg_tab_shadow_opposite = 2130839940;
        public static final int kg_translate_can_not_checked = 2130839975;
        public static final int kg_user_info_header_btn_shape = 2130840014;
        public static final int kg_user_info_header_pop_menu_black_list_icon = 2130840015;
        public static final int kg_user_info_header_pop_menu_report_icon = 2130840016;
        public static final int kg_user_info_music = 2130840017;
        public static final int kg_user_info_not_music = 2130840018;
        public static final int kg_user_info_smusic = 2130840019;
        public static final int kg_user_loading_cycle = 2130840020;
        public static final int kg_userinfo_filtrate = 2130840022;
        public static final int kg_vip = 2130840076;
        public static final int kg_vip_music = 2130840077;
        public static final int kg_vip_smusic = 2130840078;
        public static final int ktv_auth_icon_fx_small = 2130840131;
        public static final int ktv_auth_icon_star_small = 2130840133;
        public static final int ktv_btn_dialog_selector = 2130840144;
        public static final int ktv_chorus_guide_image = 2130840185;
        public static final int ktv_close_btn = 2130840197;
        public static final int ktv_common_disable_btn_widget_stroke_corner = 2130840205;
        public static final int ktv_common_title_setting = 2130840206;
        public static final int ktv_divider_line = 2130840230;
        public static final int ktv_female_icon = 2130840321;
        public static final int ktv_guide_record_rerecord = 2130840353;
        public static final int ktv_ic_main_hot = 2130840373;
        public static final int ktv_ic_main_new = 2130840374;
        public static final int ktv_image_src_pressed = 2130840377;
        public static final int ktv_image_src_selector = 2130840378;
        public static final int ktv_invite_host_mark = 2130840401;
        public static final int ktv_invite_red_point = 2130840409;
        public static final int ktv_item_arrow_btn = 2130840433;
        /**
         * This id, 2130842405, is also out of the surrounding range, like the tab entries higher
         * up. Treat every id as an opaque value, never as a position.
         */
        public static final int ktv_list_item_click_bg = 2130842405;
        public static final int ktv_main_arrow_icon = 2130840562;
        public static final int ktv_main_banner_def_bg = 2130840563;
        public static final int ktv_main_banner_indicator_not_selected = 2130840564;
        public static final int ktv_main_banner_indicator_selected = 2130840565;
        public static final int ktv_main_honor_rank_first = 2130840566;
        public static final int ktv_main_honor_rank_second = 2130840567;
        public static final int ktv_main_honor_rank_third = 2130840568;
        public static final int ktv_main_lbs_ablum_image_default = 2130840569;
        public static final int ktv_main_match_ablum_image_default = 2130840570;
        public static final int ktv_main_match_opus_headimg_bg = 2130840571;
        public static final int ktv_main_new_icon = 2130840572;
        public static final int ktv_main_opus_play_icon = 2130840573;
        public static final int ktv_main_opus_type_activity_right_flag = 2130840574;
        public static final int ktv_main_opus_type_chorus_right_flag = 2130840575;
        public static final int ktv_main_opus_type_invite_right_flag = 2130840576;
        public static final int ktv_main_opus_type_match_right_flag = 2130840577;
        public static final int ktv_main_opus_type_part_right_flag = 2130840578;
        public static final int ktv_main_page_hot_icon = 2130840579;
        public static final int ktv_main_page_new_play_icon = 2130840580;
        public static final int ktv_main_pop_new_player_image = 2130840581;
        public static final int ktv_main_rank_headimg_bg = 2130840582;
        public static final int ktv_main_rank_image_default = 2130840583;
        public static final int ktv_male_icon = 2130840584;
        public static final int ktv_match_badge_icon = 2130840589;
        public static final int ktv_match_list_item_star = 2130840642;
        public static final int ktv_match_result_loose_icon = 2130840667;
        public static final int ktv_match_result_peace_icon = 2130840670;
        public static final int ktv_match_result_win_icon = 2130840681;
        public static final int ktv_match_win_star = 2130840693;
        /**
         * Another out-of-range id, 2130842407, between entries near 2130840693 and 2130840740.
         */
        public static final int ktv_navigation_bottom_bar_bg = 2130842407;
        public static final int ktv_navigation_search_icon = 2130840740;
        public static final int ktv_progress_bar_loading = 2130840826;
        public static final int ktv_progress_bar_loading_drawable = 2130840827;
        public static final int ktv_progress_dialog_bg = 2130840828;
        public static final int ktv_progress_dialog_cancel_selector = 2130840829;
        public static final int ktv_record_play_close_btn = 2130840918;
        public static final int ktv_record_progressbar_background = 2130840945;
        public static final int ktv_record_progressbar_progress = 2130840946;
        public static final int ktv_record_volume_seekbar_background = 2130840967;
        public static final int ktv_record_volume_seekbar_progress = 2130840968;
        public static final int ktv_red_point = 2130840972;
        public static final int ktv_shape_dialog = 2130841055;
        public static final int ktv_share_logo_kugou_selector = 2130841074;
        public static final int ktv_song_main_chorus_guide = 2130841110;
        public static final int ktv_title_btn_search_default = 2130841181;
        public static final int ktv_title_right_text_pressed_bg = 2130841183;
        public static final int ktv_title_right_text_selector = 2130841184;
        public static final int ktv_zone_fans_follow_item_head_bg = 2130841222;
        /**
         * Names are kept exactly as declared in the resource set, including spellings such as
         * "histroy", "ormal" and "minilycic". Renaming a field here without renaming the resource
         * breaks the match between the two.
         */
        public static final int kuqun_anchor_console_seekbar_progress = 2130841297;
        public static final int kuqun_anchor_console_seekbar_thumb = 2130841298;
        public static final int kuqun_hasnodata = 2130841334;
        public static final int kuqun_location_failed = 2130841340;
        public static final int kuqun_skin_list_selector = 2130841365;
        public static final int list_selector_bg = 2130841386;
        public static final int list_selector_default = 2130841387;
        public static final int list_selector_pressed = 2130841388;
        public static final int local_folder_list_item_default = 2130841397;
        public static final int local_folder_list_item_default_1 = 2130841398;
        public static final int local_folder_list_item_pressed = 2130841399;
        public static final int local_upgrade_btn_float = 2130841404;
        public static final int login_btn_tencent_qq = 2130841417;
        public static final int login_btn_tencent_qq_background = 2130841418;
        public static final int login_btn_tencent_wb = 2130841419;
        public static final int login_btn_tencent_wx = 2130841420;
        public static final int login_user_account_ico = 2130841421;
        public static final int lyric_scale_minidesk = 2130841422;
        public static final int lyric_scale_minidesk_press = 2130841423;
        public static final int lyric_scale_minideskminus_unenable = 2130841424;
        public static final int lyric_scale_minideskplus_unenable = 2130841425;
        public static final int lyric_shrink_minidesk = 2130841431;
        public static final int lyric_shrink_minidesk_press = 2130841432;
        public static final int lyric_text_largen_btn_selector = 2130841433;
        public static final int lyric_text_lessen_btn_selector = 2130841434;
        public static final int main_anchor_bg_shadow_icon = 2130841435;
        public static final int mini_lyric_text_and_color_bg = 2130841445;
        public static final int minilycic_lock = 2130841446;
        public static final int minilycic_lock_press = 2130841447;
        public static final int minilyric_bg = 2130841448;
        public static final int minilyric_close_selector = 2130841449;
        public static final int minilyric_color1_select_default = 2130841450;
        public static final int minilyric_color1_select_pressed = 2130841451;
        public static final int minilyric_control_close_button_default = 2130841452;
        public static final int minilyric_control_close_button_press = 2130841453;
        public static final int minilyric_desktop_lock = 2130841454;
        public static final int minilyric_font_color_selected = 2130841455;
        public static final int minilyric_horizental_split_view = 2130841456;
        public static final int minilyric_lock_selector = 2130841457;
        public static final int minilyric_logo = 2130841458;
        public static final int minilyric_lyric_control_bg = 2130841459;
        public static final int minilyric_next_button_default = 2130841460;
        public static final int minilyric_next_button_press = 2130841461;
        public static final int minilyric_next_selector = 2130841462;
        public static final int minilyric_pause_button_default = 2130841463;
        public static final int minilyric_pause_button_press = 2130841464;
        public static final int minilyric_pause_selector = 2130841465;
        /**
         * Ends the class at this entry. Any drawable not listed has no constant in this class.
         */
        public static final int minilyric_play_button_default = 2130841466;
    }
}
