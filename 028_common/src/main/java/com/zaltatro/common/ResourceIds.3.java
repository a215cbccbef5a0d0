package com.zaltatro.common;

/**
 * Groups resource identifiers by kind, with one nested class each for strings, styles and
 * styleable attribute sets. Each value has to match the id the packaged resource table gives the
 * same name. A number that no longer matches will resolve to a different resource, or to none, at
 * runtime.
 */
public final class ResourceIds {
    /**
     * Every field here is a static final int with a literal value, so Java treats it as a
     * compile-time constant. Classes that read it get the number copied in when they are compiled.
     * After changing a value, recompile every user, or they will keep the old number.
     */
    public static final class StringIds {
        /**
         * Fields are listed alphabetically by name, not by value. Gaps between neighbouring values
         * are normal here, so do not assume that consecutive names have consecutive ids.
         */
        public static final int add_favourite = 2131755031;
        public static final int afternoon = 2131755032;
        public static final int album_info_act_comment = 2131755038;
        public static final int album_info_act_store = 2131755039;
        public static final int album_info_public_date_prefix = 2131755040;
        public static final int album_info_singer_prefix = 2131755041;
        public static final int all_type = 2131755061;
        public static final int already_join = 2131755062;
        public static final int app_name = 2131755070;
        public static final int app_recommend_channel = 2131755072;
        public static final int app_widget_close_desktop_lyric = 2131755073;
        public static final int app_widget_close_desktop_lyric_toast = 2131755074;
        public static final int appwidget_lrc = 2131755075;
        public static final int appwidget_name1 = 2131755077;
        public static final int appwidget_name2 = 2131755078;
        public static final int appwidget_name4 = 2131755079;
        public static final int appwidget_txt_display_name = 2131755080;
        public static final int arrive_notification_message = 2131755081;
        public static final int cancel = 2131755162;
        public static final int chat_sharesong_dialog_match_fail_title = 2131755166;
        public static final int china_net_dialog_navigation_hint = 2131755169;
        public static final int china_net_dialog_position_hint = 2131755170;
        public static final int china_net_start_dialog_content = 2131755171;
        public static final int click_notification_message = 2131755178;
        public static final int com_goto_check = 2131755200;
        public static final int com_vip_present_info = 2131755201;
        public static final int comm_hot = 2131755202;
        public static final int comm_no_network = 2131755203;
        public static final int common_app_name = 2131755206;
        public static final int commond_cancle = 2131755208;
        public static final int commond_finish = 2131755209;
        public static final int commond_retry_button = 2131755210;
        public static final int commond_retry_connect = 2131755211;
        public static final int commond_retry_title = 2131755212;
        public static final int commond_selete_all = 2131755213;
        public static final int coolgroup_size = 2131755284;
        public static final int create = 2131755290;
        public static final int daybreak = 2131755312;
        public static final int default_time = 2131755313;
        public static final int delete_favourite = 2131755319;
        public static final int delete_mv_confirm = 2131755320;
        public static final int dex_fail_lack_of_space = 2131755328;
        public static final int dex_fail_other = 2131755329;
        public static final int download = 2131755453;
        public static final int download_add_toast = 2131755454;
        public static final int download_all_exist = 2131755455;
        public static final int download_downloading = 2131755466;
        public static final int download_error_tips = 2131755467;
        public static final int download_exist = 2131755468;
        public static final int download_finish_info = 2131755469;
        public static final int download_finish_info_mv = 2131755470;
        public static final int download_mult_add_toast = 2131755471;
        public static final int download_start_free_toast = 2131755477;
        public static final int download_start_mv_toast = 2131755478;
        public static final int download_start_toast = 2131755479;
        public static final int download_status_ing = 2131755480;
        public static final int download_yet = 2131755486;
        public static final int durationformatlong = 2131755487;
        public static final int durationformatshort = 2131755488;
        public static final int edit_mode_title_count = 2131755489;
        public static final int edit_mode_title_count1 = 2131755490;
        public static final int emptyplaylist = 2131755494;
        public static final int end_time = 2131755496;
        public static final int exit_mv_play_when_downloading = 2131755532;
        public static final int fees_cloud_fail_need_buy = 2131755551;
        public static final int fees_cloud_success_some_dont_fav = 2131755552;
        public static final int fees_cloud_success_some_need_buy = 2131755553;
        public static final int fees_collect_album_need_buy_album = 2131755554;
        public static final int fees_collect_list_need_buy_album = 2131755555;
        public static final int fees_collect_music_need_buy_album = 2131755556;
        public static final int fees_collect_music_need_coin_buy = 2131755557;
        public static final int fees_collect_music_need_music = 2131755558;
        public static final int fees_collect_music_need_vip = 2131755559;
        public static final int fees_dialog_message_copyright_forbidden = 2131755560;
        public static final int fees_dialog_message_copyright_forbidden_multiple = 2131755561;
        public static final int fees_dialog_message_copyright_forbidden_multiple_unpublished = 2131755562;
        public static final int fees_dialog_message_copyright_forbidden_unpublished = 2131755563;
        public static final int fees_dialog_message_copyright_vip_need = 2131755564;
        public static final int fees_dialog_message_listen_album_need = 2131755565;
        public static final int fees_dialog_message_listen_buy = 2131755566;
        public static final int fees_dialog_message_listen_open_music = 2131755567;
        public static final int fees_dialog_message_listen_open_vip = 2131755568;
        public static final int fees_dialog_message_listen_pkg_buy = 2131755569;
        public static final int fees_dialog_message_open_mv = 2131755570;
        public static final int fees_dialog_message_open_mv_unpublished = 2131755571;
        public static final int fees_dialog_message_quality_setting_open_vip = 2131755572;
        public static final int fees_dialog_message_setring_forbidden = 2131755573;
        public static final int fees_has_bought = 2131755574;
        public static final int fees_inser_play_half_sucess = 2131755575;
        public static final int fees_insert_play_faile_fee = 2131755576;
        public static final int fees_insert_play_failed_listen = 2131755577;
        public static final int fees_musicmall_album_buy_button = 2131755578;
        public static final int fees_musicmall_album_buy_number = 2131755579;
        public static final int fees_musicmall_publish_company = 2131755580;
        public static final int fees_musicmall_publish_time = 2131755581;
        public static final int fees_musicmall_sigle_source_album = 2131755582;
        public static final int fees_myassets_song_expire = 2131755583;
        public static final int fees_title_myassets = 2131755584;
        public static final int fm_collect_cancel_tip = 2131755606;
        public static final int fm_collect_success_tip = 2131755609;
        public static final int fx_kugou_live_title = 2131755694;
        public static final int fx_kugoulive_blank = 2131755695;
        public static final int fx_kugoulive_home_advance = 2131755696;
        public static final int fx_kugoulive_home_concert = 2131755697;
        public static final int fx_kugoulive_home_concert_totaltout = 2131755698;
        public static final int fx_kugoulive_home_live = 2131755699;
        public static final int fx_kugoulive_home_online_count = 2131755700;
        public static final int fx_kugoulive_home_online_count_over_tenthousand = 2131755701;
        public static final int fx_kugoulive_home_order = 2131755702;
        public static final int fx_kugoulive_home_order_count = 2131755703;
        public static final int fx_kugoulive_home_order_count_over_tenthousand = 2131755704;
        public static final int fx_kugoulive_home_review = 2131755705;
        public static final int fx_kugoulive_performance_list_name = 2131755706;
        public static final int fx_live_refresh_tip11 = 2131755707;
        public static final int fx_livehall_follow_text = 2131755708;
        public static final int fx_main_all = 2131755709;
        public static final int fx_main_anchor_hot = 2131755710;
        public static final int fx_main_anchor_load_failed = 2131755711;
        public static final int fx_main_anchor_myattention = 2131755712;
        public static final int fx_main_anchor_myattention_empty = 2131755713;
        public static final int fx_main_anchor_myattention_no_live = 2131755714;
        public static final int fx_main_anchor_net_error = 2131755715;
        public static final int fx_main_anchor_pop = 2131755716;
        public static final int fx_main_anchor_recommend = 2131755717;
        public static final int fx_main_anchor_songgod = 2131755718;
        public static final int fx_main_focus_tip = 2131755719;
        public static final int fx_main_header_fx_mobile_live = 2131755720;
        public static final int fx_main_header_fx_mv = 2131755721;
        public static final int fx_main_header_kugou_live = 2131755722;
        public static final int fx_main_header_live = 2131755723;
        public static final int fx_main_header_mv = 2131755724;
        public static final int fx_main_live_city = 2131755725;
        public static final int fx_main_music_king = 2131755726;
        public static final int fx_main_over_tip = 2131755727;
        public static final int fx_main_singer = 2131755728;
        public static final int fx_main_text_boys = 2131755729;
        public static final int fx_main_text_city = 2131755730;
        public static final int fx_main_text_found = 2131755731;
        public static final int fx_main_text_mv = 2131755732;
        public static final int fx_main_text_myself = 2131755733;
        public static final int fx_main_text_ranking = 2131755734;
        public static final int fx_main_text_search = 2131755735;
        public static final int fx_main_text_singer = 2131755736;
        public static final int fx_main_text_square = 2131755737;
        public static final int fx_network_error_tips11 = 2131755738;
        public static final int fx_network_error_tips_4_homepage = 2131755739;
        public static final int fx_no_citylive_and_other = 2131755740;
        public static final int fx_no_citylive_other = 2131755741;
        public static final int fx_no_download_banner_channel = 2131755742;
        public static final int fx_no_network_available = 2131755743;
        public static final int fx_no_network_tip_toast = 2131755744;
        public static final int fx_no_service = 2131755745;
        public static final int fx_no_userinfo = 2131755746;
        public static final int fx_pull_to_refresh_pull_label = 2131755747;
        public static final int fx_pull_to_refresh_refreshing_label = 2131755748;
        public static final int fx_pull_to_refresh_release_label = 2131755749;
        public static final int fx_src_h5_share = 2131755750;
        public static final int fx_src_h5_share_song = 2131755751;
        public static final int fx_src_kan_class = 2131755752;
        public static final int fx_src_kan_main = 2131755753;
        public static final int fx_src_kan_main_follow = 2131755754;
        public static final int fx_src_kan_main_rec = 2131755755;
        public static final int fx_src_kan_search = 2131755756;
        public static final int fx_src_message_push = 2131755757;
        public static final int fx_src_message_start_live = 2131755758;
        public static final int fx_src_other = 2131755759;
        public static final int fx_src_screen_lock = 2131755760;
        public static final int fx_src_shortcuts = 2131755761;
        public static final int fx_src_ting_bubble = 2131755762;
        public static final int fx_src_ting_local_music = 2131755763;
        public static final int fx_src_ting_main_follow = 2131755764;
        public static final int fx_src_ting_search = 2131755765;
        public static final int fx_src_uri_banner = 2131755766;
        public static final int fx_src_uri_cd_ads = 2131755767;
        public static final int fx_src_uri_flash = 2131755768;
        public static final int fx_src_uri_link = 2131755769;
        public static final int fx_src_uri_song_list = 2131755770;
        public static final int fx_src_uri_song_list_banner = 2131755771;
        public static final int fx_star_big = 2131755772;
        public static final int fx_star_hot = 2131755773;
        public static final int fx_star_new = 2131755774;
        public static final int fx_star_super = 2131755775;
        public static final int fx_switch_off = 2131755776;
        public static final int fx_switch_on = 2131755777;
        public static final int get_mv_error = 2131755779;
        public static final int get_shortmv_error = 2131755781;
        public static final int getverifiycode_loading = 2131755782;
        public static final int google_conversion_tracking_sdk_channel = 2131755784;
        public static final int high_quality = 2131755811;
        public static final int highest_quality = 2131755812;
        public static final int info_play_dlan_device_lost = 2131755822;
        public static final int info_play_dlan_device_network_error = 2131755823;
        public static final int info_play_dlan_last = 2131755824;
        public static final int info_play_dlan_next = 2131755825;
        public static final int info_play_dlan_pause = 2131755826;
        public static final int info_play_dlan_play = 2131755827;
        public static final int info_play_dlna_unsupported = 2131755828;
        public static final int info_play_failure_external_storage_unmount = 2131755829;
        public static final int info_play_failure_file_header_null = 2131755830;
        public static final int info_play_failure_local_file_damage = 2131755831;
        public static final int info_play_failure_local_file_no_exist = 2131755832;
        public static final int info_play_failure_mediaplayer_error = 2131755833;
        public static final int info_play_failure_mediaplayer_unknow_error = 2131755834;
        public static final int info_play_failure_net_music_download_fees_fees_right_error = 2131755835;
        public static final int info_play_failure_net_music_download_forbidden = 2131755836;
        public static final int info_play_failure_net_music_download_needcharge = 2131755837;
        public static final int info_play_failure_net_music_download_timeout = 2131755838;
        public static final int info_play_failure_net_music_get_failed_and_retry = 2131755839;
        public static final int info_play_failure_net_music_net_invalid = 2131755840;
        public static final int info_play_failure_net_music_no_exit = 2131755841;
        public static final int info_play_failure_net_music_open_failed = 2131755842;
        public static final int info_play_failure_noexist = 2131755843;
        public static final int info_play_failure_nohash = 2131755844;
        public static final int info_play_failure_unsupported = 2131755845;
        public static final int is_new_data = 2131755851;
        public static final int kg_album_detail_choose_author = 2131755867;
        public static final int kg_bind_phone_err = 2131755897;
        public static final int kg_bind_phone_err_bind = 2131755898;
        public static final int kg_bind_phone_img_error = 2131755899;
        public static final int kg_bind_phone_input_img = 2131755900;
        public static final int kg_bind_phone_input_pwd = 2131755901;
        public static final int kg_bind_phone_input_sms = 2131755902;
        public static final int kg_bind_phone_sms_timeout = 2131755903;
        public static final int kg_black_del = 2131755904;
        public static final int kg_black_done = 2131755905;
        public static final int kg_black_list = 2131755906;
        public static final int kg_change_barrage_color_verification_tip = 2131755913;
        public static final int kg_change_barrage_color_verify_phone = 2131755914;
        public static final int kg_cloud_music_add_failth = 2131755929;
        public static final int kg_cloud_music_updat_finish = 2131755930;
        public static final int kg_cloud_music_updating = 2131755931;
        public static final int kg_collect_album_playlist_success = 2131755933;
        public static final int kg_collect_guest_playlist_success = 2131755934;
        public static final int kg_collect_playlist_success = 2131755935;
        public static final int kg_comm_no_sdcard = 2131755936;
        public static final int kg_common_loaddex_fail_error = 2131755939;
        public static final int kg_common_loaddex_fail_nospace = 2131755940;
        public static final int kg_common_waiting = 2131755941;
        public static final int kg_dialog_add_to_title = 2131755952;
        public static final int kg_dialog_cancel = 2131755953;
        public static final int kg_dialog_dailybills_feedback = 2131755954;
        public static final int kg_dialog_dailybills_feedback_ok = 2131755955;
        public static final int kg_dialog_delete_edit_title = 2131755956;
        public static final int kg_dialog_ok = 2131755960;
        public static final int kg_dialog_remove_local_playlist_question = 2131755961;
        public static final int kg_dialog_title_hint = 2131755962;
        public static final int kg_download_error_tips = 2131756013;
        public static final int kg_fav_out_of_space = 2131756029;
        public static final int kg_get_cloud_list_fail = 2131756036;
        public static final int kg_get_fav_cloud_list_fail = 2131756037;
        public static final int kg_hint_new_playlist = 2131756047;
        public static final int kg_insert_play_tips = 2131756057;
        public static final int kg_kuqun_verify_phone = 2131756165;
        public static final int kg_loading_tips = 2131756178;
        public static final int kg_login_info_null = 2131756187;
    }

    /**
     * Style ids follow the same compile-time constant rule as StringIds. Alphabetical order does
     * not follow numeric order in this group. For example, FX_Theme_Transparent is 2131427368 but
     * appears after FXPkProgressBarStyle at 2131427374. Code must never depend on comparing or
     * ordering these values.
     */
    public static final class StyleIds {
        public static final int AppBaseTheme = 2131427331;
        public static final int BottomDialogShowStyle = 2131427357;
        public static final int BottomDialogTheme = 2131427358;
        public static final int CustomProgressBar = 2131427365;
        public static final int DialogShowStyle = 2131427366;
        public static final int FXDigital_blue_blue_stroke = 2131427369;
        public static final int FXDigital_green_yellow_stroke = 2131427370;
        public static final int FXDigital_white_black_stroke = 2131427371;
        public static final int FXFullScreenDialog = 2131427372;
        public static final int FXMainFollowAnimation = 2131427373;
        public static final int FXPkProgressBarStyle = 2131427374;
        /**
         * This value is lower than the entries just above it even though the name sorts later.
         * Leave it as is when reordering or regenerating the list.
         */
        public static final int FX_Theme_Transparent = 2131427368;
        public static final int FanXing_Switch = 2131427375;
        public static final int FanxingMainActivityTheme = 2131427332;
        public static final int FanxingSlideActivityTheme = 2131427333;
        public static final int Fanxing_Custom_Dialog = 2131427376;
        public static final int Fanxing_Dialog = 2131427377;
        public static final int Fanxing_Dialog2 = 2131427378;
        public static final int Fanxing_KugouLive_Anim_Style = 2131427394;
        public static final int Fanxing_KugouLive_Dialog = 2131427379;
        public static final int Fanxing_KugouLive_Translucent_Dialog = 2131427380;
        public static final int Fanxing_LiveRecharge_Dialog = 2131427381;
        public static final int Fanxing_LiveRoom_Dialog = 2131427382;
        public static final int Fanxing_Menuwindow_Animation = 2131427395;
        public static final int Fanxing_MobileLiveRoom_Dialog = 2131427383;
        public static final int Fanxing_MobileLive_Popwindow_Anim_Style = 2131427396;
        public static final int Fanxing_Popwindow_Anim_Style = 2131427397;
        public static final int Fanxing_Popwindow_Top_Anim_Style = 2131427398;
        public static final int Fanxing_RechargeSuccess_Dialog = 2131427384;
        public static final int Fanxing_SlideActivityTheme = 2131427385;
        public static final int Fanxing_Translucent = 2131427386;
        public static final int Fanxing_Widget_Button = 2131427387;
        public static final int Fanxing_Widget_EditText = 2131427388;
        public static final int Fanxing_Widget_ListView = 2131427389;
        public static final int Fanxing_Widget_Liveroom_MoreText = 2131427390;
        public static final int Fanxing_Widget_ProgressBar = 2131427391;
        public static final int Fanxing_Widget_RadioButton = 2131427392;
        public static final int Fanxing_Widget_Text = 2131427393;
        public static final int GameAnimationBottomInAndOut = 2131427402;
        public static final int GameDialogBottomInAndOut = 2131427403;
        public static final int Game_Widget_RadioButton_Tab = 2131427401;
        public static final int KGActivityShowStyle = 2131427404;
        public static final int KGProgressDialogTheme = 2131427406;
        public static final int KTV_Theme_Transparent = 2131427407;
        public static final int Ktv_Dialog = 2131427409;
        public static final int Ktv_DialogFloat = 2131427411;
        public static final int Ktv_Dialog_Button = 2131427410;
        /**
         * Several notification styles have much lower values than their alphabetical neighbours.
         * For example, KugouNotificationBigText is 2131427328 and Kugou_Dialog_Button is
         * 2131427429. Keep each id exactly as given instead of inferring it from its position.
         */
        public static final int KugouNotificationBigText = 2131427328;
        public static final int KugouNotificationSmallText = 2131427348;
        public static final int KugouNotificationText = 2131427329;
        public static final int KugouNotificationTitle = 2131427330;
        public static final int Kugou_Dialog_Button = 2131427429;
        public static final int Kugou_Dialog_OKButton = 2131427430;
        public static final int Kugou_Theme_transparent = 2131427438;
        public static final int Kugou_Widget_Button = 2131427439;
        public static final int Kugou_Widget_CheckBox = 2131427440;
        public static final int Kugou_Widget_Dialog_Button = 2131427441;
        public static final int Kugou_Widget_EditText = 2131427442;
        public static final int Kugou_Widget_GridView = 2131427443;
        public static final int Kugou_Widget_ImageButton = 2131427444;
        public static final int Kugou_Widget_KuqunSongCheckBox = 2131427448;
        public static final int Kugou_Widget_ListView = 2131427449;
        public static final int Kugou_Widget_NoSkinCheckBox = 2131427450;
        public static final int Kugou_Widget_ProgressBar_Small = 2131427452;
        public static final int Kugou_Widget_ReportCheckBox = 2131427454;
        public static final int Kugou_Widget_Search_EditText_New = 2131427456;
        public static final int MediaMenuAnimation = 2131427461;
        public static final int NormalNotificationText = 2131427349;
        public static final int NormalNotificationTitle = 2131427350;
        public static final int PlayerQueueListAnimation = 2131427467;
        public static final int PopDialogTheme = 2131427471;
        public static final int PopMenu = 2131427473;
        public static final int SwipeBackLayout = 2131427340;
        public static final int SwipeBackLayout_shadow = 2131427489;
        public static final int Theme_Dialog = 2131427497;
        public static final int TitleMenuAnimation = 2131427498;
        public static final int Translucent = 2131427343;
        public static final int TranslucentFullScreen = 2131427499;
        public static final int dialogTransparent = 2131427515;
        public static final int dialog_animation = 2131427516;
        public static final int fm_flow_dialog_animation = 2131427522;
        public static final int fxReport = 2131427532;
        public static final int fx_common_title_btn_style = 2131427533;
        public static final int fx_custom_dialog_style = 2131427534;
        public static final int fx_dialog_show_fade = 2131427535;
        public static final int fx_dialog_show_from_bottom = 2131427536;
        public static final int fx_info_dialog = 2131427537;
        public static final int fx_liveroom_my_follower_anim_style = 2131427538;
        public static final int fx_main_text_style_base = 2131427539;
        public static final int fx_main_text_style_big = 2131427540;
        public static final int fx_main_text_style_normal = 2131427541;
        public static final int fx_navigation_remainder_text_style = 2131427542;
        public static final int fx_navigation_text_item_style = 2131427543;
        public static final int fx_navigation_text_login_style = 2131427544;
        public static final int fx_popwin_anim_style = 2131427545;
        public static final int fx_tabbar_style = 2131427546;
        public static final int fx_upload_photo_dialog = 2131427547;
        public static final int fx_view_photo_dialog = 2131427548;
        public static final int game_CircleMoreAnimation = 2131427549;
        public static final int game_CustomDialog = 2131427550;
        public static final int game_CustomTabPageIndicator = 2131427551;
        public static final int game_CustomTabPageIndicator_Text = 2131427552;
        public static final int game_CustomTabTextCountStyle = 2131427553;
        public static final int game_CustomUnderlinePageIndicator = 2131427554;
        public static final int game_FullScreenDialog = 2131427555;
        public static final int game_LoadingDialog = 2131427556;
        public static final int game_NotificationContent = 2131427353;
        public static final int game_NotificationTitle = 2131427354;
        public static final int game_SortTypeDialogAnimation = 2131427557;
        public static final int game_StyledIndicators = 2131427558;
        public static final int game_SwipeBackLayout = 2131427559;
        public static final int ktv_navigation_text_item_style = 2131427581;
        public static final int ktv_navigation_text_login_style = 2131427582;
        public static final int ktv_navigation_text_style_base = 2131427583;
        public static final int minilyricBtnStyle = 2131427597;
        public static final int v8AccountBtn = 2131427614;
    }

    /**
     * These are int arrays, not compile-time constants, so users read them at runtime instead of
     * copying them in. The final keyword only fixes the array reference. Any code holding the
     * array can still overwrite its elements, and that change affects every reader in the process.
     */
    public static final class StyleableIds {
        /**
         * The position of each id in the array matters. With Android's obtainStyledAttributes,
         * index i of the returned TypedArray holds the value for element i of this array.
         * Inserting, removing or reordering an element shifts every later index that callers use.
         * This set has 19 entries, indexes 0 to 18.
         */
        public static final int[] kg_PullToRefresh = new int[]{2130772868, 2130772869, 2130772870, 2130772871, 2130772872, 2130772873, 2130772874, 2130772875, 2130772876, 2130772877, 2130772878, 2130772879, 2130772880, 2130772881, 2130772882, 2130772883, 2130772884, 2130772885, 2130772886};
        /**
         * This set has two entries. Index 0 holds 16842930 and index 1 holds 2130772900. Callers
         * reading the TypedArray must use those same positions.
         */
        public static final int[] ktv_LinearListView = new int[]{16842930, 2130772900};
        /**
         * This set has two entries, 2130772938 at index 0 and 2130772939 at index 1. They are
         * consecutive, but that is not guaranteed, and indexes must follow array order, not value.
         */
        public static final int[] ktv_SwitchBackportTheme = new int[]{2130772938, 2130772939};
        /**
         * This set has eight consecutive ids, 2130772940 to 2130772947, at indexes 0 to 7. Any
         * attribute added here must be appended or placed consistently with the indexes callers
         * read.
         */
        public static final int[] ktv_SwitchEx = new int[]{2130772940, 2130772941, 2130772942, 2130772943, 2130772944, 2130772945, 2130772946, 2130772947};
        /**
         * This set has five entries, 2130772948 to 2130772952, at indexes 0 to 4. Changing the
         * length without updating callers that read by index gives wrong values, or defaults where
         * an index is out of range.
         */
        public static final int[] ktv_SwitchPreferenceEx = new int[]{2130772948, 2130772949, 2130772950, 2130772951, 2130772952};
        /**
         * This is a single-element set, so the only valid attribute index is 0.
         */
        public static final int[] swipelistviewstyle = new int[]{2130772980};
    }
}
