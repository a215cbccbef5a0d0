package com.zaltatro.common;

/**
 * Holder for integer resource identifiers. It has no instances and no behaviour; the nested class
 * groups the constants by kind.
 */
public final class ResourceIds {

    /**
     * Every field here is a compile-time constant, so javac copies its value into each class that
     * reads it. A class compiled against an older value keeps that old number until it is
     * recompiled, so change values and rebuild all callers together.
     */
    public static final class Drawables {
        /**
         * The numbers only work as keys into a resource table. Nothing in this class checks that
         * an entry exists for them, and a wrong number fails only when it is looked up.
         */
        public static final int fx_main_btn_forward = 2130839673;
        public static final int fx_main_btn_forward_normal = 2130839674;
        public static final int fx_main_btn_forward_normal_down = 2130839675;
        public static final int fx_main_btn_forward_normal_up = 2130839676;
        public static final int fx_main_btn_forward_pressed = 2130839677;
        public static final int fx_main_btn_forward_right = 2130839678;
        public static final int fx_main_btn_hot_selector = 2130839679;
        /**
         * The numbers are not contiguous: fx_main_btn_hot_selector is 2130839679 and the next
         * field is 2130839681. Code must use the named field and never step from one id to a
         * neighbour by adding 1.
         */
        public static final int fx_main_btn_scene_selector = 2130839681;
        public static final int fx_main_chinese_normal = 2130839682;
        public static final int fx_main_chinese_pressed = 2130839683;
        public static final int fx_main_follow_pop_dialog_backgroung = 2130839684;
        public static final int fx_main_follow_pop_item_pressed = 2130839685;
        public static final int fx_main_follow_pop_item_selector = 2130839686;
        public static final int fx_main_foreign_normal = 2130839687;
        public static final int fx_main_foreign_pressed = 2130839688;
        public static final int fx_main_fouc_loading = 2130839689;
        public static final int fx_main_header_layout_bg = 2130839690;
        public static final int fx_main_header_red_dot = 2130839691;
        public static final int fx_main_header_xyf_living_icon = 2130839692;
        public static final int fx_main_hot_normal = 2130839693;
        public static final int fx_main_hot_pressed = 2130839694;
        public static final int fx_main_icon_city = 2130839695;
        public static final int fx_main_icon_classify = 2130839696;
        public static final int fx_main_icon_found = 2130839697;
        public static final int fx_main_icon_mv = 2130839698;
        public static final int fx_main_icon_myself = 2130839699;
        public static final int fx_main_icon_singer = 2130839700;
        public static final int fx_main_icon_square = 2130839701;
        public static final int fx_main_layout_bg = 2130839702;
        public static final int fx_main_layout_bg1 = 2130839703;
        public static final int fx_main_layout_bg2 = 2130839704;
        public static final int fx_main_layout_bg3 = 2130839705;
        public static final int fx_main_line_horizontal = 2130839706;
        public static final int fx_main_line_vertical = 2130839707;
        public static final int fx_main_music = 2130839708;
        public static final int fx_main_music_anim = 2130839709;
        /**
         * The fields are in name order, so anim10 through anim12 come before anim2. The ids follow
         * that same order: anim1 is 2130839710 and anim2 is 2130839714. Frame n can't be worked
         * out as anim1 + (n - 1), so list the frames explicitly.
         */
        public static final int fx_main_music_anim1 = 2130839710;
        public static final int fx_main_music_anim10 = 2130839711;
        public static final int fx_main_music_anim11 = 2130839712;
        public static final int fx_main_music_anim12 = 2130839713;
        public static final int fx_main_music_anim2 = 2130839714;
        public static final int fx_main_music_anim3 = 2130839715;
        public static final int fx_main_music_anim4 = 2130839716;
        public static final int fx_main_music_anim5 = 2130839717;
        public static final int fx_main_music_anim6 = 2130839718;
        public static final int fx_main_music_anim7 = 2130839719;
        public static final int fx_main_music_anim8 = 2130839720;
        public static final int fx_main_music_anim9 = 2130839721;
        public static final int fx_main_music_icon = 2130839722;
        /**
         * There is a gap of three before this field: fx_main_music_icon is 2130839722 and this one
         * is 2130839725. Two fields with adjacent names don't always hold adjacent ids.
         */
        public static final int fx_main_perform_arrow_down = 2130839725;
        public static final int fx_main_perform_arrow_up = 2130839726;
        public static final int fx_main_scene_normal = 2130839727;
        public static final int fx_main_scene_pressed = 2130839728;
        public static final int fx_main_search_icon = 2130839729;
        public static final int fx_music_icon = 2130839842;
        public static final int fx_navigation_btn_home_selector = 2130839920;
        public static final int fx_navigation_i_followed = 2130839921;
        public static final int fx_navigation_i_looked = 2130839922;
        public static final int fx_navigation_i_managed = 2130839923;
        public static final int fx_navigation_login_bg = 2130839924;
        public static final int fx_navigation_mall = 2130839925;
        public static final int fx_navigation_menu_bg = 2130839926;
        public static final int fx_navigation_menu_color_pressed = 2130839927;
        public static final int fx_navigation_recharge = 2130839930;
        public static final int fx_navigation_remainder_coin = 2130839931;
        public static final int fx_navigation_search = 2130839932;
        public static final int fx_navigation_user_defaultimg_bg = 2130839933;
        public static final int fx_navigation_user_image_frame = 2130839934;
        public static final int fx_no_data1 = 2130839940;
        public static final int fx_original_singer_offline = 2130839953;
        public static final int fx_original_singer_online = 2130839954;
        public static final int fx_pulltorefresh_arrow = 2130839982;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130839983;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130839984;
        public static final int fx_pulltorefresh_indicator_arrow = 2130839985;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130839986;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130839987;
        public static final int fx_service_maintain1 = 2130840061;
        public static final int fx_shape1_00cc77_30 = 2130840067;
        public static final int fx_shape_dialog_70_black = 2130840070;
        public static final int fx_share_logo_copy = 2130840076;
        public static final int fx_share_logo_copy_click = 2130840077;
        public static final int fx_slide_login_default = 2130840093;
        public static final int fx_slide_login_press = 2130840094;
        public static final int fx_slide_menu_change_bg = 2130840095;
        public static final int fx_song_btn_bg = 2130840099;
        public static final int fx_starinterview_appointment = 2130840203;
        public static final int fx_starinterview_playing = 2130840204;
        /**
         * These two values, 2130844827 and 2130844828, are far above their neighbours. The order
         * of the fields in this file does not follow numeric order, so code must not assume sorted
         * ids, for example in a binary search over a range.
         */
        public static final int fx_tab_item_bg_drawable = 2130844827;
        public static final int fx_tab_item_bg_normal_drawable = 2130844828;
        /**
         * The ids drop back here to 2130840216, below the two fields above. This is more evidence
         * that the order of declaration and the numeric order differ.
         */
        public static final int fx_tab_item_left_normal_selector = 2130840216;
        public static final int fx_tab_item_left_selector = 2130840217;
        public static final int fx_tab_item_right_normal_selector = 2130840218;
        public static final int fx_tab_item_right_selector = 2130840219;
        public static final int fx_tab_viewgroup = 2130840221;
        public static final int fx_tik = 2130840234;
        public static final int group_arrow_right = 2130840329;
        public static final int guest_botton_add_follow = 2130840336;
        public static final int guest_botton_already_follow = 2130840337;
        public static final int guest_botton_each_follow = 2130840338;
        public static final int guest_botton_ktv_invite = 2130840339;
        public static final int guest_botton_msgchat = 2130840340;
        public static final int guest_botton_report = 2130840341;
        public static final int header_view_bar_image_bg = 2130840346;
        public static final int header_view_bar_image_bg_1 = 2130840347;
        public static final int ic_channel_class_item = 2130840358;
        public static final int ic_channel_class_item_1 = 2130840359;
        public static final int ic_cloud_playlist = 2130840364;
        public static final int ic_cloud_playlist_1 = 2130840365;
        public static final int ic_common_title_bar_add = 2130840366;
        public static final int ic_common_title_bar_add_friend = 2130840367;
        public static final int ic_common_title_bar_back = 2130840368;
        public static final int ic_common_title_bar_back_on = 2130840369;
        public static final int ic_common_title_bar_close = 2130840370;
        public static final int ic_common_title_bar_close_on = 2130840371;
        public static final int ic_common_title_bar_edit = 2130840372;
        public static final int ic_common_title_bar_finish = 2130840373;
        public static final int ic_common_title_bar_histroy = 2130840374;
        public static final int ic_common_title_bar_menu = 2130840377;
        public static final int ic_common_title_bar_msg = 2130840378;
        public static final int ic_common_title_bar_mv = 2130840379;
        public static final int ic_common_title_bar_mv_download = 2130840380;
        public static final int ic_common_title_bar_search = 2130840381;
        public static final int ic_common_title_bar_search_on = 2130840382;
        public static final int ic_common_title_bar_share = 2130840383;
        public static final int ic_common_title_bar_slide_menu = 2130840384;
        public static final int ic_local_playlist = 2130840441;
        public static final int ic_local_playlist_1 = 2130840442;
        public static final int ic_msg_red_dot = 2130840454;
        public static final int ic_player_menu_volume = 2130840476;
        public static final int ic_player_mode_all_default = 2130840479;
        public static final int ic_player_mode_all_default_1 = 2130840480;
        public static final int ic_player_mode_random_default = 2130840484;
        public static final int ic_player_mode_random_default_1 = 2130840485;
        public static final int ic_player_mode_single_default = 2130840490;
        public static final int ic_player_mode_single_default_1 = 2130840491;
        public static final int ic_player_seeker = 2130840510;
        public static final int ic_playing_bar_seeker = 2130840513;
        public static final int ic_title_menu_on_checked = 2130840544;
        public static final int icon_navigation_user_image_default = 2130840560;
        public static final int icon_network_error = 2130840561;
        public static final int icon_new_point = 2130840563;
        public static final int icon_singer_image_default = 2130840567;
        public static final int icon_singer_image_default_square = 2130840568;
        public static final int icon_slide_user_image_default = 2130840569;
        public static final int icon_user_image_default = 2130840571;
        public static final int icon_user_image_default_square = 2130840573;
        public static final int img_navigation_login_vip_default = 2130840584;
        /**
         * The scanning frames img_scanning_1 to img_scanning_8 happen to be consecutive,
         * 2130840586 to 2130840593. That is not guaranteed by anything here, so an animation that
         * loops over them should still read each named field.
         */
        public static final int img_scanning_1 = 2130840586;
        public static final int img_scanning_2 = 2130840587;
        public static final int img_scanning_3 = 2130840588;
        public static final int img_scanning_4 = 2130840589;
        public static final int img_scanning_5 = 2130840590;
        public static final int img_scanning_6 = 2130840591;
        public static final int img_scanning_7 = 2130840592;
        public static final int img_scanning_8 = 2130840593;
        public static final int img_slide_login_vip_default = 2130840595;
        public static final int job_advertisement = 2130840609;
        public static final int job_art = 2130840610;
        public static final int job_civil_worker = 2130840611;
        public static final int job_computer = 2130840612;
        public static final int job_doctor = 2130840613;
        public static final int job_education_worker = 2130840614;
        public static final int job_financial_worker = 2130840615;
        public static final int job_law_worker = 2130840616;
        public static final int job_manufacturing_industry = 2130840617;
        public static final int job_other_worker = 2130840618;
        public static final int job_service_worker = 2130840619;
        public static final int job_student = 2130840620;
        /**
         * As compile-time constants these fields can be switch case labels. Java rejects two case
         * labels with the same value, so a switch over several of these ids only compiles while
         * those ids stay distinct.
         */
        public static final int kg_album_default_bg = 2130840660;
        public static final int kg_audio_item_icon_local_default = 2130840702;
        public static final int kg_audio_item_icon_pressed = 2130840703;
        public static final int kg_barrage_keyboard_icon_normal = 2130840713;
        public static final int kg_barrage_keyboard_icon_press = 2130840714;
        public static final int kg_bg_local_singer_button = 2130840722;
        public static final int kg_bg_login_edittext = 2130840723;
        public static final int kg_bottom_dialog_selected = 2130840755;
        public static final int kg_btn_check_off_default = 2130840761;
        public static final int kg_btn_check_on_default = 2130840762;
        public static final int kg_btn_login_out_bg_normal = 2130840772;
        public static final int kg_btn_login_out_bg_press = 2130840773;
        public static final int kg_btn_login_out_bg_selete = 2130840774;
        public static final int kg_btn_login_out_color_selete = 2130840775;
        public static final int kg_chat_fail = 2130840865;
        public static final int kg_chat_person_icon = 2130840896;
        public static final int kg_check_mark = 2130840924;
        public static final int kg_cloud_music_list_header_def = 2130840926;
        public static final int kg_common_ic_duoxuan = 2130840939;
        public static final int kg_desklyr_toast_bg = 2130840949;
        public static final int kg_desklyr_toast_icon = 2130840950;
        public static final int kg_discovery_singer_category_item_solid_corner = 2130840979;
        public static final int kg_discovery_singer_category_item_stroke_corner = 2130840980;
        public static final int kg_discovery_singer_item_focus_inverse = 2130840988;
        public static final int kg_discovery_singer_item_focus_solid_corner = 2130840989;
        public static final int kg_discovery_singer_item_focus_stroke_corner = 2130840990;
        public static final int kg_discovery_singer_widget_solid_corner_left = 2130840992;
        public static final int kg_discovery_singer_widget_solid_corner_right = 2130840993;
        public static final int kg_discovery_special_category_bg = 2130840995;
        public static final int kg_discovery_special_category_selected_bg = 2130840996;
        public static final int kg_down_playlist_arrow_down_from_player = 2130841004;
        public static final int kg_down_playlist_arrow_up_from_player = 2130841006;
        public static final int kg_friend_chat_shadow = 2130841089;
        public static final int kg_guess_like_default_bg = 2130841102;
        public static final int kg_ic_audio_item_local = 2130841152;
        public static final int kg_ic_com_edit_del = 2130841172;
        public static final int kg_ic_error_tips = 2130841189;
        public static final int kg_ic_error_tips_bg = 2130841190;
        public static final int kg_ic_follow_add = 2130841191;
        public static final int kg_ic_follow_each = 2130841192;
        public static final int kg_ic_followed = 2130841193;
        public static final int kg_ic_kuqun_pause = 2130841194;
        public static final int kg_ic_kuqun_pause_normal = 2130841195;
        public static final int kg_ic_kuqun_pause_pressed = 2130841196;
        public static final int kg_ic_kuqun_play = 2130841197;
        public static final int kg_ic_kuqun_play_normal = 2130841198;
        public static final int kg_ic_kuqun_play_pressed = 2130841199;
        public static final int kg_ic_login_name_del = 2130841200;
        public static final int kg_ic_login_names_down = 2130841201;
        public static final int kg_ic_login_names_up = 2130841202;
        public static final int kg_ic_navigation_search = 2130841220;
        public static final int kg_ic_player_menu_share_big = 2130841245;
        public static final int kg_ic_star_vip = 2130841279;
        public static final int kg_img_user_info_bind_email = 2130841339;
        public static final int kg_img_user_info_bind_phone = 2130841340;
        public static final int kg_img_userinfo_modify_passwd = 2130841341;
        public static final int kg_item_ic_btn_toggle_menu = 2130841350;
        public static final int kg_item_ic_btn_toggle_menu_default = 2130841351;
        public static final int kg_item_ic_btn_toggle_menu_pressed = 2130841352;
        public static final int kg_kan_all_default_img = 2130841356;
        public static final int kg_kan_all_tag_fx = 2130841366;
        public static final int kg_kan_all_tag_live = 2130841367;
        public static final int kg_kan_all_tag_mv = 2130841368;
        public static final int kg_kan_all_tag_short_mv = 2130841369;
        public static final int kg_kan_rec_bg = 2130841372;
        public static final int kg_kuqun_dj_dadie_icon = 2130841395;
        public static final int kg_kuqun_select_song_check = 2130841441;
        public static final int kg_kuqun_select_song_checked = 2130841442;
        public static final int kg_kuqun_select_song_drag = 2130841443;
        public static final int kg_kuqun_select_song_edit = 2130841444;
        public static final int kg_kuqun_select_song_uncheck = 2130841445;
        public static final int kg_list_fade = 2130841450;
        public static final int kg_listen_slide_menu_logout_btn_noraml = 2130841475;
        public static final int kg_loadingmore_icon = 2130841503;
        public static final int kg_local_music_editmode_search = 2130841511;
        public static final int kg_localmusic_letter_bg = 2130841524;
        public static final int kg_localmusic_search_close = 2130841525;
        public static final int kg_login_names_list_dropdown_selector = 2130841544;
        public static final int kg_login_toast_mark = 2130841545;
        public static final int kg_login_user_avatar_default = 2130841546;
        public static final int kg_login_user_avatar_failed = 2130841547;
        public static final int kg_lossless_musicpackage_icon = 2130841549;
        public static final int kg_lossless_ssvip_icon = 2130841551;
        public static final int kg_lossless_svip_icon = 2130841553;
        public static final int kg_mine_fav_playlist_default = 2130841576;
        public static final int kg_miui_lock_screen_dft = 2130841577;
        public static final int kg_modify_pwd_checked = 2130841578;
        public static final int kg_modify_pwd_normal = 2130841579;
        public static final int kg_msg_gfm_url_loading = 2130841584;
        public static final int kg_msg_msg_item_pic = 2130841585;
        public static final int kg_music_down_btn_bg = 2130841603;
        public static final int kg_music_down_svip_btn_bg = 2130841604;
        public static final int kg_musicfees_buy_success = 2130841627;
        public static final int kg_musicfees_dialog_close = 2130841629;
        public static final int kg_mv_btn_download_gray = 2130841645;
        public static final int kg_mv_empty_icon = 2130841667;
        public static final int kg_mv_fullscreen_btn_download_gray = 2130841668;
        public static final int kg_mv_page_btn_select = 2130841685;
        public static final int kg_mv_page_btn_selector = 2130841686;
        public static final int kg_nameslist_selector_normal = 2130841722;
        public static final int kg_nameslist_selector_pressed = 2130841723;
        public static final int kg_nav_radio_divider = 2130841724;
        public static final int kg_navigation_arrow_with_alpha_btn = 2130841731;
        public static final int kg_not_vip = 2130841749;
        public static final int kg_other_userinfo_man = 2130841752;
        public static final int kg_other_userinfo_woman = 2130841753;
        public static final int kg_pic_corner = 2130841758;
        /**
         * The notice animation is split into a base field and fields _1 to _4, with ids 2130841810
         * to 2130841814. The base id is not frame 0 of a numbered run by any rule in this class.
         */
        public static final int kg_player_menu_notice_anim = 2130841810;
        public static final int kg_player_menu_notice_anim_1 = 2130841811;
        public static final int kg_player_menu_notice_anim_2 = 2130841812;
        public static final int kg_player_menu_notice_anim_3 = 2130841813;
        public static final int kg_player_menu_notice_anim_4 = 2130841814;
        public static final int kg_player_page_btn_press = 2130841825;
        public static final int kg_red_dot_icon = 2130841897;
        public static final int kg_red_dot_single_number = 2130841898;
        public static final int kg_red_dot_three_new_number = 2130841899;
        public static final int kg_red_dot_three_number = 2130841900;
        public static final int kg_red_dot_two_number = 2130841901;
        public static final int kg_reg_bind_mobile_intro = 2130841902;
        /**
         * The spellings "ormal" and "seleted" are part of the field names as written. Renaming a
         * field breaks every caller that references it.
         */
        public static final int kg_reg_man_ormal = 2130841903;
        public static final int kg_reg_man_seleted = 2130841904;
        public static final int kg_reg_modify_pwd_checked = 2130841905;
        public static final int kg_reg_nikname = 2130841906;
        public static final int kg_reg_sex_man_radio_btn = 2130841907;
        public static final int kg_reg_sex_ormal = 2130841908;
        public static final int kg_reg_sex_radio_btn = 2130841909;
        public static final int kg_reg_sex_seleted = 2130841910;
        public static final int kg_reg_sex_woman_radio_btn = 2130841911;
        public static final int kg_reg_unbind_succeed = 2130841912;
        public static final int kg_reg_woman_normal = 2130841913;
        public static final int kg_reg_woman_seleted = 2130841914;
        public static final int kg_reset_pws_complete = 2130841916;
        public static final int kg_scan_flag_img = 2130841983;
        public static final int kg_search_image_stroke_boarder = 2130841997;
        public static final int kg_shadow = 2130842021;
        public static final int kg_similar_default_bg = 2130842023;
        public static final int kg_skin_mine_red = 2130842063;
        public static final int kg_skin_preview_download_btn_disable = 2130842066;
        public static final int kg_skin_preview_download_btn_normal = 2130842067;
        public static final int kg_skin_preview_download_btn_pressed = 2130842068;
        public static final int kg_skin_preview_download_btn_selector = 2130842069;
        public static final int kg_skin_preview_download_btn_text_selector = 2130842070;
        public static final int kg_slide_menu_icon_normal = 2130842093;
        public static final int kg_slide_menu_icon_pressed = 2130842094;
        public static final int kg_song_comments_report_normal = 2130842110;
        public static final int kg_song_comments_report_press = 2130842111;
        public static final int kg_song_comments_report_selector = 2130842112;
        public static final int kg_song_comments_report_txt_selector = 2130842113;
        public static final int kg_sq_flag_img = 2130842121;
        public static final int kg_tab_center = 2130842127;
        public static final int kg_tab_center_select = 2130842128;
        public static final int kg_tab_left = 2130842129;
        public static final int kg_tab_left_select = 2130842130;
        public static final int kg_tab_right = 2130842131;
        public static final int kg_tab_right_select = 2130842132;
        public static final int kg_tab_shadow = 2130842133;
        public static final int kg_tab_shadow_opposite = 2130842134;
        public static final int kg_title_tab_center_selector = 2130842153;
        public static final int kg_title_tab_left_selector = 2130842154;
        public static final int kg_title_tab_right_selector = 2130842155;
        public static final int kg_translate_can_not_checked = 2130842174;
        public static final int kg_ugc_upload_history_progress = 2130842196;
        public static final int kg_user_info_header_btn_shape = 2130842222;
        public static final int kg_user_info_header_pop_menu_black_list_icon = 2130842223;
        public static final int kg_user_info_header_pop_menu_report_icon = 2130842224;
        public static final int kg_user_info_music = 2130842225;
        public static final int kg_user_info_not_music = 2130842226;
        public static final int kg_user_info_smusic = 2130842227;
        public static final int kg_user_loading_cycle = 2130842228;
        public static final int kg_userinfo_filtrate = 2130842233;
        public static final int kg_vip = 2130842294;
        public static final int kg_vip_music = 2130842295;
        public static final int kg_vip_smusic = 2130842296;
        public static final int ktv_auth_icon_fx_small = 2130842349;
        public static final int ktv_auth_icon_star_small = 2130842351;
        public static final int ktv_banner_indicator_common = 2130842358;
        public static final int ktv_banner_indicator_current = 2130842359;
        public static final int ktv_btn_back_default = 2130842361;
        public static final int ktv_btn_back_pressed = 2130842362;
        public static final int ktv_btn_back_selector = 2130842363;
        public static final int ktv_btn_dialog_selector = 2130842367;
        public static final int ktv_btn_search_selector = 2130842393;
        public static final int ktv_chorus_guide_image = 2130842414;
        public static final int ktv_close_btn = 2130842427;
        public static final int ktv_common_disable_btn_widget_stroke_corner = 2130842429;
        public static final int ktv_common_title_setting = 2130842430;
        public static final int ktv_divider_line = 2130842450;
        public static final int ktv_exit_btn_default = 2130842543;
        public static final int ktv_female_icon = 2130842545;
        public static final int ktv_guide_record_rerecord = 2130842592;
        public static final int ktv_ic_main_activity_new = 2130842612;
        public static final int ktv_ic_main_hot = 2130842613;
        public static final int ktv_ic_main_new = 2130842614;
        public static final int ktv_image_src_pressed = 2130842620;
        public static final int ktv_image_src_selector = 2130842621;
        public static final int ktv_invite_host_mark = 2130842643;
        public static final int ktv_invite_red_point = 2130842652;
        public static final int ktv_item_arrow_btn = 2130842677;
        /**
         * This value, 2130844848, is out of step with its neighbours, like fx_tab_item_bg_drawable
         * above. Keep each value tied to its own name rather than renumbering by position.
         */
        public static final int ktv_list_item_click_bg = 2130844848;
        public static final int ktv_main_banner_def_bg = 2130842807;
        public static final int ktv_main_banner_image_default = 2130842808;
        /**
         * The last entry is 2130842809, but the largest value in the class is 2130844848. Neither
         * the first nor the last field bounds the range of ids used here.
         */
        public static final int ktv_main_banner_indicator_not_selected = 2130842809;
    }
}
