package com.zaltatro.common;

/**
 * Holds Android resource IDs as compile-time int constants. Java inlines such constants into every
 * class that reads them, so a changed value only takes effect in callers that are recompiled. Each
 * value must equal the ID the packaged resource table assigns, or lookups fail or return a
 * different resource.
 */
public final class ResourceIds2 {
    // Entries named after their hex value have no resource name left in the build.
    public static final class Drawable2 {
        /**
         * The name is the value in hex. 0x7f02051e = 0x7f020000 + 0x51e = 2130837504 + 1310 =
         * 2130838814. Keep the name and the number in step if either is edited.
         */
        public static final int drawable_7f02051e = 2130838814;
        /**
         * 0x7f020058 = 2130837504 + 88 = 2130837592. Entries are not ordered by value, so their
         * position in this class carries no meaning.
         */
        public static final int drawable_7f020058 = 2130837592;
        /**
         * Named entries follow the same layout. 2130837561 - 2130837504 = 57, so this is entry
         * 0x39 of the same type block as the hex-named drawables.
         */
        public static final int audio_list_item_leftmenu_pos = 2130837561;
        /**
         * A _1 suffix marks a separate resource with its own ID, here one above its base name.
         * Nothing here makes the pairing a rule, so do not compute one ID from the other.
         */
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
        /**
         * Entry 0x0ad (173) sits among named entries whose values are lower. Neither sorting nor
         * insertion depends on numeric order.
         */
        public static final int drawable_7f0200ad = 2130837677;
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
        public static final int btn_default_bg2 = 2130837791;
        public static final int btn_default_bg3 = 2130837792;
        public static final int btn_down_loading = 2130837800;
        public static final int btn_down_loading_1 = 2130837801;
        public static final int btn_down_stop = 2130837802;
        public static final int btn_down_stop_1 = 2130837803;
        public static final int btn_down_waitting = 2130837804;
        public static final int btn_down_waitting_1 = 2130837805;
        public static final int btn_download_flow = 2130837807;
        public static final int btn_is_playing_channel = 2130837813;
        public static final int btn_is_playing_channel_1 = 2130837814;
        public static final int btn_onekeyincrease_volumn_checked = 2130837825;
        public static final int btn_onekeyincrease_volumn_disabled = 2130837826;
        public static final int btn_onekeyincrease_volumn_uncheck = 2130837827;
        /**
         * 0x7f0204de = 2130837504 + 1246 = 2130838750.
         */
        public static final int drawable_7f0204de = 2130838750;
        public static final int camera_crop_height = 2130837851;
        public static final int camera_crop_width = 2130837852;
        public static final int charge_icon = 2130837866;
        public static final int charge_icon_audiobook = 2130837867;
        public static final int comm_flashlightclose = 2130837900;
        public static final int comm_ic_main_top_chang_dot = 2130837911;
        public static final int comm_ic_main_top_kan_dot = 2130837912;
        public static final int comm_ic_main_top_ting_dot = 2130837913;
        public static final int comm_ic_menu_indic_ting = 2130837916;
    }
    /**
     * View IDs live in a different type block from Drawable2. Here 0x7f0f0000 = 2131689472, while
     * Drawable2 starts at 2130837504, so a drawable constant and an Id constant never hold the
     * same value.
     */
    public static final class Id {
        /**
         * 0x7f0f25c6 = 2131689472 + 9670 = 2131699142.
         */
        public static final int view_7f0f25c6 = 2131699142;
        public static final int ktv_minibar_state_view = 2131689662;
        public static final int ktv_opus_flag = 2131698920;
        public static final int ktv_opus_sendgift_parent_layout = 2131698972;
        public static final int ktv_opus_top_flag = 2131698999;
        public static final int ktv_ptr_scrollablelayout = 2131699028;
        public static final int ktv_rank_icon = 2131699020;
        public static final int ktv_rank_opus_name = 2131699022;
        public static final int ktv_recyclerView = 2131699043;
        public static final int ktv_round_image = 2131699027;
        public static final int ktv_scrollablelayout = 2131696306;
        public static final int ktv_song_banner = 2131694358;
        public static final int ktv_swipe_tab = 2131699030;
        public static final int ktv_swipe_viewpage = 2131699031;
        public static final int ktv_textViewMessage = 2131698991;
        public static final int ktv_tips_text = 2131698858;
        public static final int ktv_video_image_first_spot = 2131696532;
        public static final int ktv_video_image_stop_play = 2131696533;
        public static final int ktv_video_layout_surface = 2131696530;
        public static final int ktv_video_view = 2131696531;
        public static final int ktv_video_viewpager = 2131696491;
        public static final int ktv_vip_player_icon = 2131699091;
        public static final int ktv_with_sing = 2131698922;
        public static final int ktv_with_sing_layout = 2131698921;
        public static final int ktv_with_sing_name = 2131698924;
        public static final int ktv_zone_dynamic_contacts_nick = 2131698936;
        /**
         * 0x7f0f1d8a = 2131689472 + 7562 = 2131697034.
         */
        public static final int view_7f0f1d8a = 2131697034;
        public static final int layoutCountdown = 2131689671;
        public static final int layoutImageTip = 2131689672;
        public static final int layoutPhone = 2131697130;
        public static final int layoutQQ = 2131697132;
        public static final int layoutVoiceRecord = 2131689673;
        public static final int layoutWechat = 2131697131;
        public static final int layout_textureview = 2131696597;
        public static final int linear_layout_info = 2131696679;
        public static final int linear_layout_intro = 2131696678;
        public static final int linear_layout_two_option = 2131696682;
        public static final int list_common_bar_header_cancel = 2131689682;
        public static final int list_edit_btn_item = 2131696309;
        public static final int list_menu_gridview = 2131689683;
        /**
         * Short generic names such as listview, text or title are only field names. The number,
         * not the name, identifies the view, so two layouts with similar-looking names still
         * resolve by their distinct values.
         */
        public static final int listview = 2131694189;
        public static final int llPhoneParent = 2131698816;
        public static final int llSmsParent = 2131698819;
        public static final int ll_bind_mobile_intro = 2131694167;
        public static final int ll_dialog_flow = 2131690395;
        public static final int ll_list_common_bar_header = 2131689684;
        public static final int ll_pop_dialog = 2131690254;
        public static final int ll_set_mobile = 2131694168;
        public static final int ll_tips = 2131694159;
        public static final int load_more_load_end_view = 2131696545;
        public static final int load_more_load_fail_view = 2131696543;
        public static final int load_more_loading_view = 2131696542;
        public static final int loading_bar = 2131689685;
        public static final int loading_layout = 2131690092;
        public static final int loading_progress_view = 2131692677;
        public static final int loading_view = 2131690521;
        public static final int local_bpm_layout = 2131696312;
        public static final int local_correct_name_btn = 2131696313;
        public static final int local_correct_name_layout = 2131696314;
        public static final int local_list_search_img = 2131690578;
        public static final int local_music_edit_all_download_btn = 2131689686;
        public static final int local_music_edit_search_btn = 2131689687;
        public static final int local_music_edit_sort_btn = 2131689688;
        public static final int local_music_edit_sort_icon = 2131696316;
        public static final int local_upgrade_cancle = 2131692657;
        public static final int local_upgrade_msg = 2131692656;
        public static final int local_upgrade_ok = 2131692658;
        public static final int login_container = 2131694416;
        public static final int login_second_succed_tips2 = 2131694432;
        public static final int login_second_verify_btncencel = 2131694429;
        public static final int login_second_verify_btnlogin = 2131694428;
        public static final int login_second_verify_edittext = 2131694426;
        public static final int login_second_verify_edittext_container = 2131694425;
        public static final int login_second_verify_image = 2131694423;
        public static final int login_second_verify_sendcode = 2131694427;
        public static final int login_second_verify_tips = 2131694424;
        public static final int login_user_listview = 2131692696;
        public static final int login_userlist_layout = 2131694418;
        public static final int login_verify_succed_btn = 2131694433;
        public static final int login_view = 2131694415;
        public static final int logo = 2131690130;
        public static final int love_btn_login = 2131694420;
        public static final int love_btn_register = 2131694421;
        public static final int love_password_edit = 2131694419;
        public static final int love_username_edit = 2131694417;
        public static final int ly_more_search = 2131696317;
        public static final int lyricView = 2131694460;
        public static final int lyricView_layout = 2131694454;
        public static final int lyric_tips_for_miuiv6_content = 2131689690;
        /**
         * 0x7f0f1d8c = 2131689472 + 7564 = 2131697036.
         */
        public static final int view_7f0f1d8c = 2131697036;
        public static final int main_empty_bar = 2131692787;
        public static final int main_frag_dex_bg = 2131690456;
        public static final int main_frag_dex_container = 2131690454;
        public static final int main_frag_dex_fail = 2131690458;
        public static final int main_frag_dex_loading = 2131690457;
        public static final int main_frag_dex_mv_stub = 2131690455;
        public static final int main_loading_bar = 2131692789;
        public static final int mapLayout = 2131691386;
        public static final int mark = 2131696109;
        public static final int menu_frag_dex_fail = 2131690466;
        public static final int menu_frag_dex_loading = 2131690465;
        public static final int menu_item_text = 2131690058;
        public static final int menu_item_view = 2131694836;
        public static final int message = 2131690121;
        public static final int message_text = 2131690817;
        public static final int micro_phone_view = 2131696676;
        public static final int mini_lyric_notifacation_message = 2131694447;
        public static final int mini_lyric_notifacation_title = 2131694446;
        public static final int minilycic_close = 2131694459;
        public static final int minilycic_lock = 2131694449;
        public static final int minilycic_open_mian_activity_btn = 2131694457;
        public static final int minilycic_text_size_largen = 2131694465;
        public static final int minilycic_text_size_lessening = 2131694466;
        public static final int minilycic_title = 2131694456;
        public static final int minilycic_vertical_split_view = 2131694458;
        public static final int minilyric_click_content = 2131694455;
        public static final int minilyric_control_next_btn = 2131694452;
        public static final int minilyric_control_panel = 2131694462;
        public static final int minilyric_control_panel_split = 2131694461;
        public static final int minilyric_control_prev_btn = 2131694450;
        public static final int minilyric_control_toggle_btn = 2131694451;
        public static final int minilyric_size_and_color_panel = 2131694463;
        public static final int minilyric_text_color_setting_color1_img = 2131694467;
        public static final int minilyric_text_color_setting_color2_img = 2131694468;
        public static final int minilyric_text_color_setting_color3_img = 2131694469;
        public static final int minilyric_text_color_setting_color4_img = 2131694470;
        public static final int minilyric_text_color_setting_color5_img = 2131694471;
        public static final int minilyric_text_size_color_setting_toggle = 2131694453;
        public static final int mobile_isregistered_tips = 2131696603;
        public static final int mobile_register_user_info = 2131696607;
        public static final int modify_password_send_code = 2131694143;
        public static final int more_tag_icon = 2131689698;
        public static final int music_cloud_uploaded_hint = 2131696319;
        /**
         * 0x7f0f221b = 2131689472 + 8731 = 2131698203. The next hex-named entry is exactly one
         * higher.
         */
        public static final int view_7f0f221b = 2131698203;
        public static final int negativeBtn = 2131690251;
        public static final int negative_btn = 2131690563;
        public static final int noNetlayout = 2131689702;
        public static final int normal_notication_text = 2131690632;
        public static final int normal_notication_time = 2131690631;
        public static final int normal_notication_title = 2131690630;
        public static final int number = 2131694574;
        public static final int view_7f0f221c = 2131698204;
        public static final int offline_text = 2131690811;
        public static final int optionArea = 2131690249;
        public static final int optionHint = 2131690849;
        public static final int optionhint_line = 2131690850;
        public static final int original_checkbox = 2131692801;
        public static final int original_checkbox_container = 2131692800;
        public static final int original_checkbox_text = 2131692802;
        /**
         * 0x7f0f24d2 = 2131689472 + 9426 = 2131698898. Nearby hex-named entries 24d1, 24cf and
         * 24ce follow the same arithmetic.
         */
        public static final int view_7f0f24d2 = 2131698898;
        public static final int parental_fg_normal_pattern_state_img = 2131699338;
        public static final int parental_fg_normal_pattern_state_tv = 2131699339;
        public static final int parental_fg_normal_pattern_switch_btn = 2131699344;
        public static final int parental_fg_normal_pattern_warn_content_tv1 = 2131699341;
        public static final int parental_fg_normal_pattern_warn_content_tv2 = 2131699342;
        public static final int parental_pattern_setting_notice = 2131699336;
        public static final int parental_pattern_setting_pwd_view = 2131699335;
        public static final int parental_pattern_setting_tip = 2131699334;
        public static final int password_next = 2131694166;
        public static final int pl_icon = 2131690099;
        public static final int pl_song_num_recent_flag = 2131696406;
        public static final int pl_title = 2131690100;
        public static final int player_queue_name_layout = 2131689705;
        public static final int playing_bar_list_footer = 2131691546;
        public static final int playing_bar_listenpart_foot = 2131699425;
        public static final int playlist_group = 2131692540;
        public static final int playlist_group_icon = 2131692542;
        public static final int playlist_group_text = 2131692541;
        public static final int playlist_item = 2131692543;
        public static final int playlist_listname = 2131692374;
        public static final int playlist_number = 2131692544;
        public static final int playlist_pix_image = 2131692372;
        public static final int playlist_sort_asc = 2131689707;
        public static final int playlist_sort_custom = 2131689708;
        public static final int playlist_sort_desc = 2131689709;
        public static final int playmode_repeat_all = 2131689710;
        public static final int playmode_repeat_random = 2131689711;
        public static final int playmode_repeat_single = 2131689712;
        public static final int pop_rightmenu_accom = 2131689789;
        public static final int pop_rightmenu_addto = 2131689793;
        public static final int pop_rightmenu_comment = 2131696206;
        public static final int pop_rightmenu_delete = 2131689794;
        public static final int pop_rightmenu_download = 2131689795;
        public static final int pop_rightmenu_download_fee = 2131689796;
        public static final int pop_rightmenu_download_mp3 = 2131689797;
        public static final int pop_rightmenu_edit = 2131689798;
        public static final int pop_rightmenu_info = 2131689801;
        public static final int pop_rightmenu_intetest = 2131696329;
        public static final int pop_rightmenu_match_mv = 2131689803;
        public static final int pop_rightmenu_mv = 2131689805;
        public static final int pop_rightmenu_playlater = 2131689807;
        public static final int pop_rightmenu_setring = 2131689810;
        public static final int pop_rightmenu_shareto = 2131689812;
        public static final int pop_rightmenu_single_buy = 2131689815;
        public static final int pop_rightmenu_upgrade = 2131689817;
        /**
         * positiveBtn and positive_btn differ only in spelling but hold different values,
         * 2131690258 and 2131690565. Choose by value, not by name.
         */
        public static final int positiveBtn = 2131690258;
        public static final int positive_btn = 2131690565;
        public static final int progress_dark = 2131696425;
        public static final int progress_footer = 2131690610;
        public static final int progress_info = 2131690052;
        public static final int progress_light = 2131696426;
        public static final int pull_to_refresh_image = 2131690638;
        public static final int pull_to_refresh_progress = 2131690639;
        public static final int pull_to_refresh_sub_text = 2131690644;
        public static final int pull_to_refresh_text = 2131690643;
        public static final int pull_to_refresh_text_no_skin = 2131696842;
        public static final int view_7f0f24d1 = 2131698897;
        public static final int qq_login_container = 2131690487;
        public static final int view_7f0f24cf = 2131698895;
        public static final int recycler = 2131699199;
        public static final int recycler_interest = 2131699324;
        public static final int refresh_bar = 2131689842;
        public static final int refresh_layout = 2131691392;
        public static final int reg_bind_phone_change_tips = 2131697123;
        public static final int reg_bind_phone_change_tips_layout = 2131697122;
        public static final int reg_code_layout = 2131693065;
        public static final int reg_next = 2131691766;
        public static final int reg_user_avatar_container = 2131698390;
        public static final int reg_user_avatar_image_view = 2131698392;
        public static final int reg_verdify_mobile_tv = 2131693064;
        public static final int registered_user_name = 2131696606;
        public static final int registered_user_nickname = 2131696605;
        public static final int registered_user_pic = 2131696604;
        public static final int rel_height = 2131699323;
        public static final int relative_layout_micro_phone = 2131696675;
        public static final int remove_binding = 2131693351;
        public static final int retry_btn = 2131690555;
        public static final int right_layout_id = 2131696333;
        public static final int rl_inner = 2131690640;
        public static final int rl_tab_view_item = 2131690647;
        public static final int root_view = 2131690090;
        public static final int rotate_left = 2131690685;
        public static final int rotate_right = 2131690686;
        public static final int view_7f0f24ce = 2131698894;
        public static final int save = 2131690687;
        public static final int scanning_img = 2131690611;
        public static final int search_cancle_id = 2131689848;
        public static final int search_edit_clear = 2131689849;
        public static final int search_edit_layout_id = 2131696342;
        public static final int search_edit_layout_skin_line_id = 2131696343;
        public static final int search_play_lists_no_audio = 2131689850;
        public static final int searchlayout = 2131689851;
        public static final int searchlayout_viewstub = 2131696344;
        public static final int searchlist = 2131689852;
        public static final int sel_loading_bar = 2131692779;
        public static final int sending_toast_id = 2131690413;
        public static final int share_grid_id = 2131690525;
        public static final int share_img_button = 2131690513;
        public static final int share_img_id = 2131690412;
        public static final int share_layout = 2131690524;
        public static final int share_text = 2131690514;
        public static final int share_text_content = 2131690411;
        public static final int share_text_number = 2131690416;
        public static final int share_title_bar_container = 2131690407;
        public static final int share_title_bar_id = 2131690408;
        public static final int short_msg_btn_login = 2131695710;
        public static final int short_msg_login_code_edittext = 2131695708;
        public static final int short_msg_login_send_code = 2131695709;
        public static final int short_msg_phone_num_edit = 2131695707;
        public static final int show_tips = 2131690553;
        public static final int show_tips_layout = 2131689854;
        public static final int simple_fragment = 2131690539;
        public static final int sina_login_container = 2131690484;
        public static final int singer_name = 2131691840;
        public static final int skin_download_progress_bar = 2131693651;
        public static final int skin_loading = 2131695836;
        public static final int skin_state_button = 2131693652;
        public static final int smart_tab_layout = 2131696345;
        public static final int song_info_layout = 2131696346;
        public static final int song_name = 2131691839;
        public static final int sub_title = 2131697293;
        public static final int surface_view = 2131694657;
        public static final int swipe_viewpage = 2131689869;
        /**
         * 0x7f0f24f6 = 2131689472 + 9462 = 2131698934.
         */
        public static final int view_7f0f24f6 = 2131698934;
        public static final int t_empty_1 = 2131689870;
        public static final int tab_bottom_line = 2131696217;
        public static final int tab_content = 2131690653;
        public static final int tab_indicator = 2131690044;
        public static final int tab_title = 2131690648;
        public static final int tab_title_bg = 2131693748;
        public static final int tab_title_skin_red = 2131690649;
        public static final int tab_view = 2131689871;
        public static final int tag_listen_count_icon = 2131696349;
        public static final int tag_ll = 2131696468;
        public static final int tag_local_dialog_delete = 2131689873;
        public static final int text = 2131690784;
        public static final int text01 = 2131692698;
        public static final int text1 = 2131693621;
        public static final int text2 = 2131693624;
        public static final int text3 = 2131693628;
        public static final int textVieTip = 2131689874;
        public static final int textViewMessage = 2131690417;
        public static final int text_chinese = 2131697020;
        public static final int text_interest = 2131699326;
        public static final int text_view_cancel_option = 2131696683;
        public static final int text_view_cancel_single = 2131696681;
        public static final int text_view_info_text = 2131696680;
        public static final int text_view_logo = 2131696685;
        public static final int text_view_retry = 2131696684;
        public static final int textviewCountdown = 2131689875;
        public static final int textviewLoca = 2131691387;
        public static final int textviewNoNetTip = 2131689876;
        public static final int third_login_left_line = 2131690481;
        public static final int third_login_right_line = 2131690483;
        public static final int third_login_title = 2131690482;
        public static final int thumb_image = 2131692805;
        public static final int tip_title = 2131692550;
        public static final int tips_msg = 2131690841;
        public static final int tips_number_1 = 2131690844;
        public static final int tips_number_2 = 2131690845;
        public static final int title = 2131690210;
        public static final int titleArea = 2131690246;
        public static final int titleAreaDivider = 2131690247;
        public static final int title_bar = 2131690085;
        public static final int title_interest = 2131699325;
        public static final int title_layout = 2131690529;
        public static final int title_view = 2131695830;
        public static final int toast_image = 2131690725;
        public static final int toast_layout = 2131690723;
        public static final int toast_text = 2131690726;
        public static final int toast_tv = 2131691879;
        public static final int toast_tv2 = 2131691880;
        public static final int toggledownload = 2131690132;
        public static final int top_id = 2131696352;
        public static final int tvLoad = 2131694249;
        public static final int tv_changable_btns_title = 2131692765;
        public static final int tv_content = 2131693394;
        public static final int tv_dialog_flow = 2131690394;
        public static final int tv_header = 2131697021;
        public static final int tv_item1_lable = 2131696469;
        public static final int tv_item1_value = 2131696470;
        public static final int tv_list_common_bar_header_cancel = 2131689877;
        public static final int tv_main_tip = 2131694160;
        public static final int tv_main_tip2 = 2131698822;
        public static final int tv_mobile = 2131693349;
        public static final int tv_origin_user_id = 2131693362;
        public static final int tv_origin_user_name = 2131693363;
        public static final int tv_progress = 2131690135;
        public static final int tv_rebind_mobile_msg = 2131693360;
        public static final int tv_setting_path_title = 2131692764;
        public static final int tv_third_tips = 2131694161;
        /**
         * 0x7f0f12aa = 2131689472 + 4778 = 2131694250, one above tvLoad. Adjacent values do not by
         * themselves tie two views together.
         */
        public static final int view_7f0f12aa = 2131694250;
        public static final int userinfo_current_pwd_edit = 2131694141;
        public static final int userinfo_current_pwd_edit_container = 2131694140;
        public static final int userinfo_guest_header_normal_layout = 2131690467;
        public static final int userinfo_guest_header_singer_layout = 2131690471;
        public static final int userinfo_new_pwd_edit = 2131694144;
        public static final int usering_modify_pwd_btn = 2131694147;
        /**
         * 0x7f0f2565 = 2131689472 + 9573 = 2131699045. The entries 2564 and 2562 below use the
         * same offset.
         */
        public static final int view_7f0f2565 = 2131699045;
        public static final int verticalDivider = 2131690257;
        public static final int vertical_div = 2131691450;
        public static final int video_comment_send = 2131696499;
        public static final int video_comment_text = 2131696498;
        public static final int viewStub_videoview_mo = 2131696599;
        public static final int view_alllayout = 2131692760;
        public static final int vip_expired_goto_buy = 2131698828;
        public static final int vip_expired_tips = 2131698827;
        public static final int volumn_window_volume_icon = 2131696147;
        public static final int volumn_window_volume_onekeyincrease = 2131696148;
        public static final int volumn_window_volume_onekeyincrease_disable = 2131696149;
        public static final int volumn_window_volume_seeker = 2131696150;
        public static final int view_7f0f2564 = 2131699044;
        public static final int watermarkone = 2131696394;
        public static final int web_view = 2131690682;
        public static final int wx_login_container = 2131690490;
        /**
         * 0x7f0f25a8 = 2131689472 + 9640 = 2131699112, and 0x7f0f259c two lines below gives
         * 2131699100.
         */
        public static final int view_7f0f25a8 = 2131699112;
        public static final int view_7f0f2562 = 2131699042;
        public static final int view_7f0f259c = 2131699100;
        public static final int zoom_bg = 2131692804;
        public static final int zoom_image = 2131692806;
        public static final int zoom_origin_layout = 2131692807;
    }
}
