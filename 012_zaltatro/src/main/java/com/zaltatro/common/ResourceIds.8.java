package com.zaltatro.common;

/**
 * Holds int constants that name view and drawable resources, so callers can refer to them without
 * depending on the generated resource class. Every field is a compile-time constant, so javac
 * copies each value into the classes that use it. Changing a number here has no effect on
 * already-compiled callers until they are rebuilt too.
 */
public final class ResourceIds {

    /**
     * View identifiers, as passed to calls such as findViewById or compared against View.getId().
     * Each value must equal the id the inflated layout actually assigns. A mismatch does not fail
     * at compile time: lookups return null, or comparisons silently never match. Because the
     * fields are constant ints, they can also serve as case labels in a switch. Two fields sharing
     * one value would then be a compile error in that switch.
     */
    public static final class Id {
        /**
         * The main_frag_dex fields belong together as one container with its background, body,
         * loading, fail and stub views. They are kept as separate ids so each state view can be
         * found on its own.
         */
        public final static int main_frag_dex_bg = 2131690456;
        public final static int main_frag_dex_body = 2131694763;
        public final static int main_frag_dex_container = 2131690454;
        public final static int main_frag_dex_fail = 2131690458;
        public final static int main_frag_dex_loading = 2131690457;
        public final static int main_frag_dex_mv_stub = 2131690455;

        /**
         * The menu_frag_dex fields mirror the main_frag_dex body, loading and fail fields but
         * carry different values. Code that swaps between the two sets must use the matching field
         * from the same set.
         */
        public final static int menu_frag_dex_body = 2131699142;
        public final static int menu_frag_dex_fail = 2131690466;
        public final static int menu_frag_dex_loading = 2131690465;

        public final static int layoutImageTip = 2131689672;
        public final static int layoutVoiceRecord = 2131689673;

        public final static int layoutPhone = 2131697130;
        public final static int layoutWechat = 2131697131;
        public final static int layoutQQ = 2131697132;

        public final static int ktv_panel_head_view = 2131698894;
        public final static int ktv_panel_body_view = 2131698895;
        public final static int ktv_panel_side_view = 2131698897;
        public final static int ktv_panel_foot_view = 2131698898;
        public final static int ktv_tips_text = 2131698858;
        public final static int panel_end_view = 2131698204;
        public final static int panel_start_view = 2131698203;
        public final static int layoutCountdown = 2131689671;
        public final static int llSmsParent = 2131698819;
        public final static int llPhoneParent = 2131698816;
        /**
         * negativeBtn and positiveBtn are distinct from negative_btn and positive_btn further
         * down. Their values differ, so the camel-case and underscore fields cannot be swapped for
         * each other.
         */
        public final static int negativeBtn = 2131690251;
        public final static int positiveBtn = 2131690258;
        public final static int header_right_view = 2131697036;
        public final static int header_left_view = 2131697034;

        public final static int ktv_video_viewpager = 2131696491;
        public final static int ktv_video_layout_surface = 2131696530;
        public final static int ktv_video_view = 2131696531;
        public final static int ktv_video_image_stop_play = 2131696533;
        public final static int ktv_video_image_first_spot = 2131696532;
        public final static int ktv_scrollablelayout = 2131696306;
        public final static int ktv_list_header_view = 2131699044;
        public final static int ktv_list_container = 2131699042;
        public final static int ktv_vip_tag_view = 2131699100;
        public final static int ktv_vip_badge_view = 2131699112;
        public final static int ktv_swipe_viewpage = 2131699031;
        public final static int ktv_swipe_tab = 2131699030;
        public final static int ktv_ptr_scrollablelayout = 2131699028;
        public final static int ktv_round_image = 2131699027;
        public final static int ktv_vip_player_icon = 2131699091;
        public final static int ktv_rank_icon = 2131699020;
        public final static int ktv_rank_opus_name = 2131699022;
        public final static int ktv_list_footer_view = 2131699045;
        public final static int ktv_recyclerView = 2131699043;
        public final static int ktv_song_banner = 2131694358;
        public final static int ktv_opus_sendgift_parent_layout = 2131698972;
        public final static int ktv_opus_flag = 2131698920;
        public final static int ktv_opus_top_flag = 2131698999;
        public final static int ktv_with_sing_layout = 2131698921;
        public final static int ktv_with_sing = 2131698922;
        public final static int ktv_with_sing_name = 2131698924;
        public final static int ktv_zone_dynamic_extra_view = 2131698934;
        /**
         * ktv_textViewMessage and textViewMessage hold different values. A lookup with one will
         * not find a view tagged with the other.
         */
        public final static int ktv_textViewMessage = 2131698991;
        public final static int ktv_minibar_state_view = 2131689662;
        public final static int ktv_zone_dynamic_contacts_nick = 2131698936;

        public final static int parental_pattern_setting_tip = 2131699334;
        public final static int parental_pattern_setting_pwd_view = 2131699335;
        public final static int parental_pattern_setting_notice = 2131699336;
        public final static int parental_fg_normal_pattern_state_img = 2131699338;
        public final static int parental_fg_normal_pattern_state_tv = 2131699339;
        public final static int parental_fg_normal_pattern_warn_content_tv1 = 2131699341;
        public final static int parental_fg_normal_pattern_warn_content_tv2 = 2131699342;
        public final static int parental_fg_normal_pattern_switch_btn = 2131699344;

        public final static int playing_bar_listenpart_foot = 2131699425;

        public final static int rel_height = 2131699323;
        public final static int recycler_interest = 2131699324;
        public final static int title_interest = 2131699325;
        public final static int text_interest = 2131699326;

        public final static int recycler = 2131699199;

        public static final int simple_fragment = 2131690539;

        public final static int layout_textureview = 2131696597;
        public final static int linear_layout_info = 2131696679;
        public final static int linear_layout_intro = 2131696678;
        public final static int linear_layout_two_option = 2131696682;
        public final static int list_common_bar_header_cancel = 2131689682;
        public final static int list_edit_btn_item = 2131696309;
        public final static int list_menu_gridview = 2131689683;
        public final static int listview = 2131694189;
        public final static int ll_bind_mobile_intro = 2131694167;
        public final static int ll_dialog_flow = 2131690395;
        public final static int ll_list_common_bar_header = 2131689684;
        public final static int ll_pop_dialog = 2131690254;
        public final static int ll_set_mobile = 2131694168;
        public final static int ll_tips = 2131694159;
        public final static int load_more_load_end_view = 2131696545;
        public final static int load_more_load_fail_view = 2131696543;
        public final static int load_more_loading_view = 2131696542;
        public final static int loading_bar = 2131689685;
        public final static int loading_layout = 2131690092;
        public final static int loading_progress_view = 2131692677;
        public final static int loading_view = 2131690521;
        public final static int local_bpm_layout = 2131696312;
        public final static int local_correct_name_btn = 2131696313;
        public final static int local_correct_name_layout = 2131696314;
        public final static int local_list_search_img = 2131690578;
        public final static int local_music_edit_all_download_btn = 2131689686;
        public final static int local_music_edit_search_btn = 2131689687;
        public final static int local_music_edit_sort_btn = 2131689688;
        public final static int local_music_edit_sort_icon = 2131696316;
        public final static int local_upgrade_cancle = 2131692657;
        public final static int local_upgrade_msg = 2131692656;
        public final static int local_upgrade_ok = 2131692658;
        public final static int login_container = 2131694416;
        public final static int login_second_succed_tips2 = 2131694432;
        public final static int login_second_verify_btncencel = 2131694429;
        public final static int login_second_verify_btnlogin = 2131694428;
        public final static int login_second_verify_edittext = 2131694426;
        public final static int login_second_verify_edittext_container = 2131694425;
        public final static int login_second_verify_image = 2131694423;
        public final static int login_second_verify_sendcode = 2131694427;
        public final static int login_second_verify_tips = 2131694424;
        public final static int login_user_listview = 2131692696;
        public final static int login_userlist_layout = 2131694418;
        public final static int login_verify_succed_btn = 2131694433;
        public final static int login_view = 2131694415;
        public final static int logo = 2131690130;
        public final static int love_btn_login = 2131694420;
        public final static int love_btn_register = 2131694421;
        public final static int love_password_edit = 2131694419;
        public final static int love_username_edit = 2131694417;
        public final static int ly_more_search = 2131696317;
        public final static int lyricView = 2131694460;
        public final static int lyricView_layout = 2131694454;
        public final static int lyric_tips_for_miuiv6_content = 2131689690;
        public final static int main_empty_bar = 2131692787;
        public final static int main_loading_bar = 2131692789;
        public final static int mapLayout = 2131691386;
        public final static int mark = 2131696109;
        public final static int menu_item_text = 2131690058;
        public final static int menu_item_view = 2131694836;
        public final static int message = 2131690121;
        public final static int message_text = 2131690817;
        public final static int micro_phone_view = 2131696676;
        public final static int mini_lyric_notifacation_message = 2131694447;
        public final static int mini_lyric_notifacation_title = 2131694446;
        public final static int minilycic_close = 2131694459;
        public final static int minilycic_lock = 2131694449;
        public final static int minilycic_open_mian_activity_btn = 2131694457;
        public final static int minilycic_text_size_largen = 2131694465;
        public final static int minilycic_text_size_lessening = 2131694466;
        public final static int minilycic_title = 2131694456;
        public final static int minilycic_vertical_split_view = 2131694458;
        public final static int minilyric_click_content = 2131694455;
        public final static int minilyric_control_next_btn = 2131694452;
        public final static int minilyric_control_panel = 2131694462;
        public final static int minilyric_control_panel_split = 2131694461;
        public final static int minilyric_control_prev_btn = 2131694450;
        public final static int minilyric_control_toggle_btn = 2131694451;
        public final static int minilyric_size_and_color_panel = 2131694463;
        public final static int minilyric_text_color_setting_color1_img = 2131694467;
        public final static int minilyric_text_color_setting_color2_img = 2131694468;
        public final static int minilyric_text_color_setting_color3_img = 2131694469;
        public final static int minilyric_text_color_setting_color4_img = 2131694470;
        public final static int minilyric_text_color_setting_color5_img = 2131694471;
        public final static int minilyric_text_size_color_setting_toggle = 2131694453;
        public final static int mobile_isregistered_tips = 2131696603;
        public final static int mobile_register_user_info = 2131696607;
        public final static int modify_password_send_code = 2131694143;
        public final static int more_tag_icon = 2131689698;
        public final static int music_cloud_uploaded_hint = 2131696319;
        /**
         * This is a separate constant from negativeBtn, with its own value. Pick the one whose
         * value matches the layout being searched.
         */
        public final static int negative_btn = 2131690563;
        public final static int noNetlayout = 2131689702;
        public final static int normal_notication_text = 2131690632;
        public final static int normal_notication_time = 2131690631;
        public final static int normal_notication_title = 2131690630;
        public final static int number = 2131694574;
        public final static int offline_text = 2131690811;
        public final static int optionArea = 2131690249;
        public final static int optionHint = 2131690849;
        public final static int optionhint_line = 2131690850;
        public final static int original_checkbox = 2131692801;
        public final static int original_checkbox_container = 2131692800;
        public final static int original_checkbox_text = 2131692802;
        public final static int password_next = 2131694166;
        public final static int pl_icon = 2131690099;
        public final static int pl_song_num_recent_flag = 2131696406;
        public final static int pl_title = 2131690100;
        public final static int player_queue_name_layout = 2131689705;
        public final static int playing_bar_list_footer = 2131691546;
        public final static int playlist_group = 2131692540;
        public final static int playlist_group_icon = 2131692542;
        public final static int playlist_group_text = 2131692541;
        public final static int playlist_item = 2131692543;
        public final static int playlist_listname = 2131692374;
        public final static int playlist_number = 2131692544;
        public final static int playlist_pix_image = 2131692372;
        public final static int playlist_sort_asc = 2131689707;
        public final static int playlist_sort_custom = 2131689708;
        public final static int playlist_sort_desc = 2131689709;
        public final static int playmode_repeat_all = 2131689710;
        public final static int playmode_repeat_random = 2131689711;
        public final static int playmode_repeat_single = 2131689712;
        public final static int pop_rightmenu_accom = 2131689789;
        public final static int pop_rightmenu_addto = 2131689793;
        public final static int pop_rightmenu_comment = 2131696206;
        public final static int pop_rightmenu_delete = 2131689794;
        public final static int pop_rightmenu_download = 2131689795;
        public final static int pop_rightmenu_download_fee = 2131689796;
        public final static int pop_rightmenu_download_mp3 = 2131689797;
        public final static int pop_rightmenu_edit = 2131689798;
        public final static int pop_rightmenu_info = 2131689801;
        public final static int pop_rightmenu_intetest = 2131696329;
        public final static int pop_rightmenu_match_mv = 2131689803;
        public final static int pop_rightmenu_mv = 2131689805;
        public final static int pop_rightmenu_playlater = 2131689807;
        public final static int pop_rightmenu_setring = 2131689810;
        public final static int pop_rightmenu_shareto = 2131689812;
        public final static int pop_rightmenu_single_buy = 2131689815;
        public final static int pop_rightmenu_upgrade = 2131689817;
        /**
         * This is a separate constant from positiveBtn, with its own value. Pick the one whose
         * value matches the layout being searched.
         */
        public final static int positive_btn = 2131690565;
        public final static int progress_dark = 2131696425;
        public final static int progress_footer = 2131690610;
        public final static int progress_info = 2131690052;
        public final static int progress_light = 2131696426;
        public final static int pull_to_refresh_image = 2131690638;
        public final static int pull_to_refresh_progress = 2131690639;
        public final static int pull_to_refresh_sub_text = 2131690644;
        public final static int pull_to_refresh_text = 2131690643;
        public final static int pull_to_refresh_text_no_skin = 2131696842;
        public final static int qq_login_container = 2131690487;
        public final static int refresh_bar = 2131689842;
        public final static int refresh_layout = 2131691392;
        public final static int reg_bind_phone_change_tips = 2131697123;
        public final static int reg_bind_phone_change_tips_layout = 2131697122;
        public final static int reg_code_layout = 2131693065;
        public final static int reg_next = 2131691766;
        public final static int reg_user_avatar_container = 2131698390;
        public final static int reg_user_avatar_image_view = 2131698392;
        public final static int reg_verdify_mobile_tv = 2131693064;
        public final static int registered_user_name = 2131696606;
        public final static int registered_user_nickname = 2131696605;
        public final static int registered_user_pic = 2131696604;
        public final static int relative_layout_micro_phone = 2131696675;
        public final static int remove_binding = 2131693351;
        public final static int retry_btn = 2131690555;
        public final static int right_layout_id = 2131696333;
        public final static int rl_inner = 2131690640;
        public final static int rl_tab_view_item = 2131690647;
        public final static int root_view = 2131690090;
        public final static int rotate_left = 2131690685;
        public final static int rotate_right = 2131690686;
        public final static int save = 2131690687;
        public final static int scanning_img = 2131690611;
        public final static int search_cancle_id = 2131689848;
        public final static int search_edit_clear = 2131689849;
        public final static int search_edit_layout_id = 2131696342;
        public final static int search_edit_layout_skin_line_id = 2131696343;
        public final static int search_play_lists_no_audio = 2131689850;
        public final static int searchlayout = 2131689851;
        public final static int searchlayout_viewstub = 2131696344;
        public final static int searchlist = 2131689852;
        public final static int sel_loading_bar = 2131692779;
        public final static int sending_toast_id = 2131690413;
        public final static int share_grid_id = 2131690525;
        public final static int share_img_button = 2131690513;
        public final static int share_img_id = 2131690412;
        public final static int share_layout = 2131690524;
        public final static int share_text = 2131690514;
        public final static int share_text_content = 2131690411;
        public final static int share_text_number = 2131690416;
        public final static int share_title_bar_container = 2131690407;
        public final static int share_title_bar_id = 2131690408;
        public final static int short_msg_btn_login = 2131695710;
        public final static int short_msg_login_code_edittext = 2131695708;
        public final static int short_msg_login_send_code = 2131695709;
        public final static int short_msg_phone_num_edit = 2131695707;
        public final static int show_tips = 2131690553;
        public final static int show_tips_layout = 2131689854;
        public final static int sina_login_container = 2131690484;
        public final static int singer_name = 2131691840;
        public final static int skin_download_progress_bar = 2131693651;
        public final static int skin_loading = 2131695836;
        public final static int skin_state_button = 2131693652;
        public final static int smart_tab_layout = 2131696345;
        public final static int song_info_layout = 2131696346;
        public final static int song_name = 2131691839;
        public final static int sub_title = 2131697293;
        public final static int surface_view = 2131694657;
        public final static int swipe_viewpage = 2131689869;
        public final static int t_empty_1 = 2131689870;
        public final static int tab_bottom_line = 2131696217;
        public final static int tab_content = 2131690653;
        public final static int tab_indicator = 2131690044;
        public final static int tab_title = 2131690648;
        public final static int tab_title_bg = 2131693748;
        public final static int tab_title_skin_red = 2131690649;
        public final static int tab_view = 2131689871;
        public final static int tag_listen_count_icon = 2131696349;
        public final static int tag_ll = 2131696468;
        public final static int tag_local_dialog_delete = 2131689873;
        public final static int text = 2131690784;
        public final static int text01 = 2131692698;
        public final static int text1 = 2131693621;
        public final static int text2 = 2131693624;
        public final static int text3 = 2131693628;
        public final static int textVieTip = 2131689874;
        /**
         * This differs from ktv_textViewMessage. The two are not aliases.
         */
        public final static int textViewMessage = 2131690417;
        public final static int text_chinese = 2131697020;
        public final static int text_view_cancel_option = 2131696683;
        public final static int text_view_cancel_single = 2131696681;
        public final static int text_view_info_text = 2131696680;
        public final static int text_view_logo = 2131696685;
        public final static int text_view_retry = 2131696684;
        public final static int textviewCountdown = 2131689875;
        public final static int textviewLoca = 2131691387;
        public final static int textviewNoNetTip = 2131689876;
        public final static int third_login_left_line = 2131690481;
        public final static int third_login_right_line = 2131690483;
        public final static int third_login_title = 2131690482;
        public final static int thumb_image = 2131692805;
        public final static int tip_title = 2131692550;
        public final static int tips_msg = 2131690841;
        public final static int tips_number_1 = 2131690844;
        public final static int tips_number_2 = 2131690845;
        public final static int title = 2131690210;
        public final static int titleArea = 2131690246;
        public final static int titleAreaDivider = 2131690247;
        public final static int title_bar = 2131690085;
        public final static int title_layout = 2131690529;
        public final static int title_view = 2131695830;
        public final static int toast_image = 2131690725;
        public final static int toast_layout = 2131690723;
        public final static int toast_text = 2131690726;
        public final static int toast_tv = 2131691879;
        public final static int toast_tv2 = 2131691880;
        public final static int toggledownload = 2131690132;
        public final static int top_id = 2131696352;
        public final static int tvLoad = 2131694249;
        public final static int tv_changable_btns_title = 2131692765;
        public final static int tv_content = 2131693394;
        public final static int tv_dialog_flow = 2131690394;
        public final static int tv_header = 2131697021;
        public final static int tv_item1_lable = 2131696469;
        public final static int tv_item1_value = 2131696470;
        public final static int tv_list_common_bar_header_cancel = 2131689877;
        public final static int tv_main_tip = 2131694160;
        public final static int tv_main_tip2 = 2131698822;
        public final static int tv_mobile = 2131693349;
        public final static int tv_origin_user_id = 2131693362;
        public final static int tv_origin_user_name = 2131693363;
        public final static int tv_progress = 2131690135;
        public final static int tv_rebind_mobile_msg = 2131693360;
        public final static int tv_setting_path_title = 2131692764;
        public final static int tv_third_tips = 2131694161;
        public final static int load_tip_view = 2131694250;
        public final static int userinfo_current_pwd_edit = 2131694141;
        public final static int userinfo_current_pwd_edit_container = 2131694140;
        public final static int userinfo_guest_header_normal_layout = 2131690467;
        public final static int userinfo_guest_header_singer_layout = 2131690471;
        public final static int userinfo_new_pwd_edit = 2131694144;
        public final static int usering_modify_pwd_btn = 2131694147;
        public final static int verticalDivider = 2131690257;
        public final static int vertical_div = 2131691450;
        public final static int video_comment_send = 2131696499;
        public final static int video_comment_text = 2131696498;
        public final static int viewStub_videoview_mo = 2131696599;
        public final static int view_alllayout = 2131692760;
        public final static int vip_expired_goto_buy = 2131698828;
        public final static int vip_expired_tips = 2131698827;
        public final static int volumn_window_volume_icon = 2131696147;
        public final static int volumn_window_volume_onekeyincrease = 2131696148;
        public final static int volumn_window_volume_onekeyincrease_disable = 2131696149;
        public final static int volumn_window_volume_seeker = 2131696150;
        public final static int watermarkone = 2131696394;
        public final static int web_view = 2131690682;
        public final static int wx_login_container = 2131690490;
        public final static int zoom_bg = 2131692804;
        public final static int zoom_image = 2131692806;
        public final static int zoom_origin_layout = 2131692807;

    }

    /**
     * Drawable resource identifiers, as passed to calls such as getDrawable or setImageResource.
     * As with the view ids, each value must equal the id the packaged resource actually has. A
     * stale value raises a resource-not-found error at run time, not at compile time.
     */
    public static final class drawable {

        public final static int list_item_menu_icon = 2130837592;
        public final static int common_large_icon = 2130838814;
        public final static int common_main_icon = 2130838750;

        /**
         * Several entries here come in pairs, a name and the same name with a _1 suffix. They hold
         * different values, so each member of a pair refers to its own drawable.
         */
        public static final int audio_list_item_leftmenu_pos = 2130837561;
        public static final int audio_list_item_leftmenu_pos_1 = 2130837562;
        public static final int audio_list_item_menu_bg = 2130837563;
        public static final int audio_list_item_menu_bg_1 = 2130837564;
        public static final int audio_list_item_rightmenu_addto = 2130837566;
        public static final int audio_list_item_rightmenu_bg = 2130837567;
        public static final int audio_list_item_rightmenu_bg_1 = 2130837568;
        public static final int audio_list_item_rightmenu_delete = 2130837570;
        public static final int audio_list_item_rightmenu_down = 2130837571;
        public static final int audio_list_item_rightmenu_download_fee = 2130837574;
        public static final int audio_list_item_rightmenu_info = 2130837578;
        public static final int audio_list_item_rightmenu_play = 2130837581;
        public static final int audio_list_item_rightmenu_playlater = 2130837582;
        public static final int audio_list_item_rightmenu_rename = 2130837583;
        public static final int audio_list_item_rightmenu_sendto = 2130837584;
        public static final int audio_list_item_rightmenu_share = 2130837588;
        public static final int audio_list_item_rightmenu_single_buy = 2130837589;
        public static final int audio_local_list_item_rightmenu_down = 2130837593;
        public static final int auth_crown_icon = 2130837597;
        public static final int auth_crown_icon_tme = 2130837599;
        public static final int auth_custom_service_icon = 2130837600;


        public static final int title_bar_btn_icon = 2130837677;

        public static final int babu_blue_4_shaper = 2130837603;
        public static final int babu_img_default_user = 2130837614;
        public static final int babu_listpage_btn_select = 2130837617;
        public static final int babu_listpage_datercard_icon_female = 2130837618;
        public static final int babu_listpage_datercard_icon_location = 2130837619;
        public static final int babu_listpage_datercard_icon_male = 2130837620;
        public static final int babu_red_4_shaper = 2130837622;
        public static final int babu_share_logo_copy_selector = 2130837623;
        public static final int babu_video_default_img = 2130837628;
        public static final int babu_video_label_bg = 2130837629;
        public static final int babu_video_label_sex_f_bg = 2130837630;
        public static final int babu_video_label_sex_m_bg = 2130837631;
        public static final int babu_video_player_title_bg = 2130837632;
        public static final int babu_videopage_pop_dater_lable_bg = 2130837639;


        public static final int bg_common_title_bar_btn = 2130837672;
        public static final int bg_voice_cancel_tip = 2130837753;

        public final static int btn_default_bg2 = 2130837791;
        public final static int btn_default_bg3 = 2130837792;

        /**
         * The download-state drawables (loading, stop, waitting) each have a _1 counterpart with
         * its own value. Code choosing between the plain and _1 variants has to select both from
         * the same family.
         */
        public final static int btn_down_loading = 2130837800;
        public final static int btn_down_loading_1 = 2130837801;
        public final static int btn_down_stop = 2130837802;
        public final static int btn_down_stop_1 = 2130837803;
        public final static int btn_down_waitting = 2130837804;
        public final static int btn_down_waitting_1 = 2130837805;
        public final static int btn_download_flow = 2130837807;

        public final static int btn_is_playing_channel = 2130837813;
        public final static int btn_is_playing_channel_1 = 2130837814;

        /**
         * These three onekeyincrease drawables are checked, disabled and unchecked variants. Each
         * has its own id, so the caller picks one per state.
         */
        public final static int btn_onekeyincrease_volumn_checked = 2130837825;
        public final static int btn_onekeyincrease_volumn_disabled = 2130837826;
        public final static int btn_onekeyincrease_volumn_uncheck = 2130837827;

        public final static int camera_crop_height = 2130837851;
        public final static int camera_crop_width = 2130837852;

        public final static int charge_icon = 2130837866;
        public final static int charge_icon_audiobook = 2130837867;

        public final static int comm_flashlightclose = 2130837900;
        public final static int comm_ic_main_top_chang_dot = 2130837911;
        public final static int comm_ic_main_top_kan_dot = 2130837912;
        public final static int comm_ic_main_top_ting_dot = 2130837913;
        public final static int comm_ic_menu_indic_ting = 2130837916;

    }
}
