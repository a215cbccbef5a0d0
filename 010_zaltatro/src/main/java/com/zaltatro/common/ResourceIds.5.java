package com.zaltatro.common;

/**
 * Holds Android resource IDs as compile-time constants. Each value follows the usual 0xPPTTEEEE
 * layout: the package byte 0x7F, then the resource type, then the entry index. These numbers must
 * match the resource table packaged with the app. If the resources are rebuilt and IDs shift,
 * every constant here has to be updated, or inflation and lookups will fail or return the wrong
 * resource. Because these are static final ints with constant values, javac copies them into each
 * class that reads them. Changing a value here only takes effect in callers that are compiled
 * again.
 */
public final class ResourceIds {

    /**
     * Every layout ID here is 0x7F03xxxx, from 2130903040 (0x7F030000) upward. For example,
     * 2130903042 is entry 2 of that type. The gaps between values belong to layouts not listed
     * here, so a new constant must not reuse a skipped number unless the resource table gives it
     * that ID.
     */
    public static final class LayoutIds {
        public static final int action_dividing_item = 2130903042;
        public static final int action_item = 2130903043;
        public static final int base_bottom_dialog_layout = 2130903070;
        public static final int base_dialog_layout = 2130903071;
        public static final int base_pop_dialog_layout = 2130903072;
        public static final int bottom_dialog_body_cell = 2130903080;
        public static final int comm_bottom_dialog_title = 2130903100;
        public static final int comm_bottom_dialog_title_layout = 2130903101;
        public static final int comm_bottom_list_dialog_layout = 2130903102;
        public static final int comm_dialog_layout = 2130903103;
        public static final int comm_dialog_positive_popdialog = 2130903104;
        public static final int comm_dialog_share_activity = 2130903105;
        public static final int comm_first_login_main_fragment = 2130903106;
        /**
         * The dex_fail and feedback layouts sit beside the normal framework layouts. Only their
         * names tie them to dex loading, so treat them as ordinary layout IDs.
         */
        public static final int comm_framework_dex_fail = 2130903107;
        public static final int comm_framework_leftmenu = 2130903108;
        public static final int comm_framework_maincontainer = 2130903109;
        public static final int comm_framework_mainfrag_dex = 2130903110;
        public static final int comm_framework_mainfrag_mv = 2130903111;
        public static final int comm_framework_menufrag_dex = 2130903112;
        public static final int comm_framework_playercontainer = 2130903113;
        public static final int comm_framework_rightmenu = 2130903114;
        public static final int comm_framework_viewpager = 2130903115;
        public static final int comm_guest_page_bottom_bar = 2130903116;
        public static final int comm_layout_loading = 2130903117;
        public static final int comm_layout_skin_loading = 2130903118;
        public static final int comm_login_third_layout = 2130903119;
        public static final int comm_msg_apply_friend = 2130903121;
        public static final int comm_msg_apply_friend_item = 2130903122;
        public static final int comm_msg_apply_friend_load_more = 2130903123;
        public static final int comm_msg_feetips = 2130903124;
        public static final int comm_msg_system = 2130903125;
        public static final int comm_msg_system_item = 2130903126;
        public static final int comm_mv_share_item_layout = 2130903127;
        public static final int comm_navi_top_view = 2130903128;
        public static final int comm_progress_dialog = 2130903129;
        public static final int comm_share_bottom_title = 2130903130;
        public static final int comm_share_full_screen = 2130903131;
        public static final int comm_share_item_layout = 2130903132;
        public static final int comm_share_layout = 2130903133;
        public static final int comm_statusbar_layout = 2130903134;
        public static final int comm_text_pop_dialog_body = 2130903135;
        public static final int comm_widget_dialog = 2130903136;
        public static final int comm_wx_entry_layout = 2130903137;
        public static final int common_bottom_dialog_title_layout = 2130903138;
        public static final int common_custom_icon_toast_layout = 2130903141;
        public static final int common_dialog_bottom_bar = 2130903142;
        public static final int common_dialog_layout = 2130903143;
        public static final int common_dialog_option_row = 2130903144;
        public static final int common_dialog_tip_bar = 2130903147;
        public static final int common_dialog_title_bar = 2130903148;
        public static final int common_image_code_pop_dialog = 2130903155;
        public static final int common_list_loading_layout = 2130903163;
        public static final int common_listview = 2130903164;
        public static final int common_listview2 = 2130903165;
        public static final int common_loading_layout2 = 2130903167;
        public static final int common_modify_dialog_title_bar = 2130903169;
        public static final int common_nomal_notification = 2130903171;
        public static final int common_pop_dialog_body = 2130903172;
        public static final int common_pull_to_refresh_header_horizontal = 2130903173;
        public static final int common_pull_to_refresh_header_vertical = 2130903174;
        public static final int common_red_dot_ly = 2130903175;
        public static final int common_swipe_tabview_item = 2130903179;
        public static final int common_swipe_tabview_layout = 2130903180;
        public static final int common_title_bar = 2130903181;
        public static final int common_wx_pay_layout = 2130903187;
        public static final int custom_toast_layout = 2130903204;
        public static final int dex_feedback_activity = 2130903211;
        public static final int dialog_body_checkbox_message = 2130903216;
        public static final int dialog_body_message = 2130903217;
        public static final int dialog_delete_activity = 2130903223;
        public static final int dialog_flow_tips_layout = 2130903227;
        public static final int dialog_item_pop_layout = 2130903230;
        public static final int dialog_offline_setting_activity = 2130903239;
        public static final int dialog_option_row_bottom = 2130903241;
        public static final int dialog_option_row_item = 2130903242;
        public static final int dialog_option_row_pop = 2130903243;
        public static final int dialog_simple_title = 2130903254;
        public static final int editmode_audio_list_item = 2130903292;
        public static final int editmode_list_header_bar = 2130903294;
        public static final int first_login_layout = 2130903312;
        /**
         * The fx_ entries jump by hundreds between neighbours, for example from 2130903440 to
         * 2130903610. The resource table holds many layouts that are not listed, so the spacing
         * says nothing about how these layouts relate.
         */
        public static final int fx_common_refresh_layout1 = 2130903429;
        public static final int fx_custom_dialog_layout = 2130903439;
        public static final int fx_custom_dialog_text_content = 2130903440;
        public static final int fx_live_list_classify = 2130903610;
        public static final int fx_live_list_classify_item = 2130903611;
        public static final int fx_live_list_fragment = 2130903612;
        public static final int fx_live_list_fragment_header = 2130903613;
        public static final int fx_live_list_item = 2130903614;
        public static final int fx_live_list_item_left = 2130903615;
        public static final int fx_livehall_refresh_layout = 2130903646;
        public static final int fx_livelist_refresh_layout = 2130903648;
        public static final int fx_main_anchor_item_common = 2130903747;
        public static final int fx_main_anchor_item_common1 = 2130903748;
        public static final int fx_main_anchor_item_common_focus = 2130903749;
        public static final int fx_main_anchor_item_common_other = 2130903750;
        public static final int fx_main_bottom_layout = 2130903752;
        public static final int fx_main_focus_layout = 2130903753;
        public static final int fx_main_follow_dialog = 2130903754;
        public static final int fx_main_follow_dialog_item = 2130903755;
        public static final int fx_main_foot_layout = 2130903756;
        public static final int fx_main_fragment = 2130903757;
        public static final int fx_main_header_top3_layout = 2130903758;
        public static final int fx_main_list_content = 2130903759;
        public static final int fx_main_list_title = 2130903760;
        public static final int fx_main_top_headers_layout = 2130903761;
        public static final int fx_main_top_layout = 2130903762;
        public static final int fx_main_top_performing_layout = 2130903763;
        public static final int fx_navigation_divider_horizontal = 2130903888;
        public static final int fx_navigation_fragment = 2130903889;
        public static final int fx_navigation_menu_item = 2130903890;
        public static final int fx_playing_bar_list_footer = 2130903906;
        public static final int fx_pull_to_refresh_header_horizontal = 2130903909;
        public static final int fx_pull_to_refresh_header_vertical = 2130903910;
        public static final int fx_skin_scroll_tab_layout = 2130903939;
        public static final int fx_skin_tab_layout = 2130903940;
        public static final int fx_union_network_dialog_content = 2130903985;
        public static final int home_kan_loading_layout = 2130904014;
        public static final int home_navigation_loading_layout = 2130904015;
        public static final int kg_account_activity_layout = 2130904050;
        public static final int kg_account_text_divider = 2130904051;
        public static final int kg_bind_mobile_change_fragment = 2130904076;
        public static final int kg_chat_msg_no_default_item = 2130904111;
        public static final int kg_desklyr_toast_layout = 2130904156;
        public static final int kg_eq_custom_action_bar = 2130904228;
        public static final int kg_friend_apply_empty_layout = 2130904250;
        public static final int kg_icon_with_reddot_layout = 2130904262;
        public static final int kg_input_edittext = 2130904264;
        public static final int kg_input_edittext_error = 2130904265;
        public static final int kg_login_title_bar = 2130904370;
        public static final int kg_login_toast = 2130904371;
        public static final int kg_login_userlist_layout = 2130904372;
        public static final int kg_login_userlist_layout_item = 2130904373;
        public static final int kg_message_center_item = 2130904381;
        public static final int kg_modify_pwd_successde_layout = 2130904386;
        public static final int kg_msglistview_header = 2130904393;
        public static final int kg_old_retrieve_password_fragment = 2130904470;
        public static final int kg_phone_mobile_code_fragment = 2130904473;
        public static final int kg_reg_activity_layout = 2130904532;
        public static final int kg_reg_mobile_bind_intro_layout = 2130904533;
        public static final int kg_reg_mobile_bind_succeed_fragment = 2130904534;
        public static final int kg_reg_mobile_code_fragment = 2130904535;
        public static final int kg_reg_mobile_complete_fragment = 2130904536;
        public static final int kg_reg_mobile_rebind_confirm_fragment = 2130904537;
        public static final int kg_reg_mobile_unbind_succeed_fragment = 2130904538;
        public static final int kg_reg_mobile_vedify_fragment = 2130904539;
        public static final int kg_reg_user_agreement = 2130904540;
        public static final int kg_reg_username_fragment = 2130904541;
        public static final int kg_reg_usersex_selected = 2130904542;
        public static final int kg_retrieve_email_fragment = 2130904545;
        public static final int kg_retrieve_mobile_complete_fragment = 2130904546;
        public static final int kg_retrieve_mobile_vedify_fragment = 2130904547;
        public static final int kg_select_song_header = 2130904569;
        public static final int kg_song_comment_refresh_layout = 2130904599;
        public static final int kg_tab_scroll_view_item = 2130904617;
        public static final int kg_tab_shadow = 2130904618;
        public static final int kg_tab_view_item = 2130904619;
        public static final int kg_title_tab_item = 2130904623;
        public static final int kg_update_phone_mail_layout = 2130904665;
        public static final int kg_user_avatar = 2130904673;
        public static final int kg_user_info_logout_button = 2130904680;
        public static final int kg_userinfo_bind_email_fragment = 2130904687;
        public static final int kg_userinfo_modify_password_fragment = 2130904698;
        public static final int kg_userinfo_set_password_fragment = 2130904702;
        public static final int kg_userinfo_setbind_mobile_fragment = 2130904703;
        public static final int kg_username_recommend_list = 2130904704;
        public static final int kg_username_recommend_list_item = 2130904705;
        public static final int kg_verify_code_layout = 2130904706;
        public static final int ktv_common_dialog8_title_bar = 2130904754;
        public static final int ktv_common_title = 2130904761;
        public static final int ktv_custom_dialog = 2130904766;
        public static final int ktv_dialog_layout = 2130904768;
        public static final int ktv_friend_sing_item_layout = 2130904801;
        public static final int ktv_guide_content_view = 2130904816;
        public static final int ktv_guide_fill_view = 2130904817;
        public static final int ktv_guide_record_rerecord = 2130904818;
        public static final int ktv_guide_song_main_chorus = 2130904819;
        public static final int ktv_main_activity = 2130904902;
        public static final int ktv_main_header_top3_layout = 2130904903;
        public static final int ktv_mainchorus_popup_layout = 2130904904;
        public static final int ktv_marketing_info_item = 2130904905;
        public static final int ktv_playopus_chorus_guide_layout = 2130904994;
        public static final int ktv_popular_theme_item = 2130905011;
        public static final int ktv_progress_bar_dialog2 = 2130905013;
        public static final int ktv_song_recommend_item_layout = 2130905129;
        public static final int ktv_songbanner_item = 2130905130;
        public static final int ktv_title_message_center_layout = 2130905143;
        public static final int list_buttom_dialog_item = 2130905270;
        public static final int livelist_refresh_layout = 2130905275;
        public static final int loading_layout = 2130905278;
        public static final int loading_layout2 = 2130905279;
        public static final int loading_layout_search = 2130905281;
        public static final int login_layout_main = 2130905289;
        public static final int mini_lyric_notifacation = 2130905295;
        public static final int minilyric_control = 2130905296;
        public static final int minilyric_kgdesklyricview = 2130905297;
        public static final int minilyric_size_and_color_new = 2130905298;
        public static final int mv_channel_refresh_layout = 2130905340;
        public static final int refresh_layout = 2130905460;
        public static final int ringtone_list_buttom_dialog_item = 2130905537;
        public static final int search_song_tab_title = 2130905590;
        public static final int shadow_view = 2130905614;
        public static final int short_msg_login_layout = 2130905624;
        public static final int skin_bold_line = 2130905668;
        public static final int skin_demo_activity = 2130905670;
        public static final int skin_demo_listview_item = 2130905671;
        public static final int skin_download_button_layout = 2130905672;
        public static final int skin_line = 2130905676;
        public static final int skin_navi_line = 2130905678;
        public static final int skin_not_change_line = 2130905679;
        public static final int swipeback_layout = 2130905695;
        public static final int tab_view_layout = 2130905696;
        public static final int title_menu_dialog = 2130905702;
        public static final int viewpager_framework_activity = 2130905740;
    }

    /**
     * Every ID here is 0x7F09xxxx, starting at 2131296256 (0x7F090000). For example, 2131296262 is
     * entry 6. This type is not the layout type and not the view-id type, so these IDs must be
     * resolved through the matching Resources getter. Passing them where a layout or view ID is
     * expected will fail to resolve.
     */
    public static final class StringIds2 {
        public static final int album_singer_ver = 2131296262;
        public static final int apps_ver = 2131296264;
        public static final int banner_ver = 2131296265;
        /**
         * Despite its name, this is a resource ID, not the length itself. The actual limit comes
         * from reading the resource at runtime.
         */
        public static final int bind_mobile_image_code_edit_text_max_length = 2131296266;
        public static final int bind_mobile_mobile_code_edit_text_max_length = 2131296267;
        public static final int cache_default_ver = 2131296269;
        public static final int cache_radio_ver = 2131296270;
        public static final int channel_ver = 2131296271;
        public static final int classtag_ver = 2131296272;
        public static final int custom_bg_ver = 2131296274;
        /**
         * This is the ID of a configured value, not the radius. The same applies to
         * default_downsample_factor and skin_kuqun_blur_alpha.
         */
        public static final int default_blur_radius = 2131296275;
        public static final int default_downsample_factor = 2131296277;
        public static final int discovery = 2131296279;
        public static final int discovery_cache = 2131296280;
        public static final int discovery_special = 2131296281;
        public static final int discovery_tag = 2131296282;
        public static final int discovery_tag_album = 2131296283;
        public static final int discovery_tag_special = 2131296284;
        public static final int dlna_m3u_list = 2131296285;
        public static final int download_ver = 2131296286;
        public static final int feedback = 2131296287;
        public static final int fm_cache_folder = 2131296288;
        public static final int fm_folder_ver = 2131296289;
        public static final int gridview_singer_ver = 2131296294;
        public static final int image_folder_ver = 2131296295;
        public static final int image_msgchat_camera_folder = 2131296296;
        public static final int image_msgchat_picture_folder = 2131296297;
        public static final int image_ugc_select_img_folder = 2131296298;
        public static final int kg_config_ver = 2131296299;
        public static final int kgmusic_ver = 2131296300;
        public static final int kugou_pay_ver = 2131296301;
        public static final int kugou_ver = 2131296302;
        public static final int lable_detail = 2131296303;
        public static final int lbs_user = 2131296304;
        public static final int lib_download = 2131296305;
        public static final int log_ver = 2131296306;
        public static final int lyric_ver = 2131296307;
        public static final int market_ver = 2131296308;
        public static final int musiczone_large_avatar_ver = 2131296309;
        public static final int musiczone_small_avatar_ver = 2131296310;
        public static final int mv_singer_ver = 2131296311;
        public static final int mv_ver = 2131296312;
        public static final int netbill_classfication_ver = 2131296313;
        public static final int netbill_ver = 2131296314;
        public static final int new_radio = 2131296315;
        public static final int offline_ver = 2131296316;
        public static final int other_ver = 2131296317;
        public static final int pull_singer_ver = 2131296318;
        public static final int ranking_list = 2131296319;
        public static final int recommend_ver = 2131296320;
        public static final int record_sample_ver = 2131296321;
        public static final int selected_topics = 2131296322;
        public static final int singer_full_custom_screen_ver = 2131296323;
        public static final int singer_full_screen_ver = 2131296324;
        public static final int singer_small_ver = 2131296325;
        public static final int singer_type_ver = 2131296326;
        public static final int singer_ver = 2131296327;
        public static final int skin_kuqun_blur_alpha = 2131296328;
        public static final int skin_ver = 2131296329;
        public static final int splash_ver = 2131296330;
        public static final int sub_recommend_ver = 2131296331;
        public static final int temp_lyric_ver = 2131296332;
        public static final int user_info_centre_friend_img_dir = 2131296333;
    }

    /**
     * View IDs are 0x7F0Fxxxx, starting at 2131689472 (0x7F0F0000). For example, BE = 2131689844
     * is entry 372. findViewById and setTag keys must use these exact values, because a view
     * inflated from XML carries whatever ID the resource table assigned.
     */
    public static final class ViewIds {
        /**
         * These two-letter names stand as defined. Their values are consecutive with CC, HT, NT
         * and ST, from 2131689844 to 2131689848.
         */
        public static final int BE = 2131689844;
        public static final int CC = 2131689845;
        public static final int HT = 2131689846;
        public static final int NT = 2131689847;
        public static final int ST = 2131689848;
        /**
         * Names such as afterDescendants, anyRtl, always and bold match XML attribute values. They
         * are listed here only because the resource table also holds an ID entry with the same
         * name. Each is an ordinary view ID and must not be used in place of the matching
         * framework enum value.
         */
        public static final int afterDescendants = 2131689908;
        public static final int all = 2131689865;
        public static final int always = 2131689887;
        public static final int alwaysScroll = 2131689870;
        public static final int anchor_name = 2131692685;
        public static final int anchor_song = 2131692686;
        public static final int anchorlist_list = 2131692679;
        public static final int animation = 2131689906;
        public static final int anyRtl = 2131689897;
        public static final int app_wv = 2131691194;
        public static final int audio_info = 2131690822;
        public static final int audio_item_icon = 2131690819;
        public static final int auto = 2131689884;
        public static final int avatar_img = 2131692683;
        public static final int avatar_img_tag = 2131692684;
        public static final int back_icon = 2131690588;
        public static final int backgroungLayer = 2131690148;
        public static final int banner_container = 2131691866;
        public static final int banner_indicator = 2131692700;
        public static final int banner_view = 2131690157;
        public static final int bar_checkbox = 2131690459;
        public static final int beforeDescendants = 2131689909;
        public static final int blocksDescendants = 2131689910;
        public static final int bodyArea = 2131690144;
        public static final int bodyContainer = 2131690195;
        public static final int body_edittext = 2131690425;
        public static final int bold = 2131689875;
        public static final int both = 2131689849;
        public static final int bottom = 2131689805;
        public static final int btn_back = 2131695497;
        public static final int btn_bind_mobile = 2131695495;
        public static final int btn_cancel = 2131690404;
        public static final int btn_clear_text = 2131690427;
        public static final int btn_container = 2131690403;
        public static final int btn_focus_empty_forward = 2131692670;
        public static final int btn_focus_login_forward = 2131692672;
        public static final int btn_login = 2131690932;
        public static final int btn_login_out = 2131695967;
        public static final int btn_login_out_layout = 2131695998;
        public static final int btn_ok = 2131690406;
        public static final int btn_rebind_cancel = 2131695511;
        public static final int btn_rebind_ok = 2131695510;
        public static final int btn_refresh = 2131692682;
        public static final int btn_register = 2131690933;
        public static final int btn_skip = 2131694908;
        public static final int btn_title_finish = 2131690527;
        /**
         * The values from 2131689475 through the comm_ ones near 2131689504 come from the low end
         * of the id type, separate from the layout-local IDs around 2131690xxx. The spread only
         * reflects where each name sits in the table.
         */
        public static final int btn_toggle_menu_v = 2131689475;
        /**
         * This value, 2131700234, is far above its neighbours. The order of constants in this
         * class is alphabetical, not numeric, so a new entry cannot take its value from the
         * adjacent lines.
         */
        public static final int button = 2131700234;
        public static final int buttonArea = 2131690151;
        public static final int category_select = 2131692122;
        public static final int center = 2131689806;
        public static final int center_view = 2131690401;
        public static final int chang_msg_ic = 2131690325;
        public static final int checkBox = 2131690821;
        public static final int checkBox_layout = 2131690820;
        public static final int check_song = 2131695604;
        public static final int code_again_btn = 2131693881;
        public static final int code_again_btn_line = 2131693880;
        public static final int code_again_container = 2131695233;
        public static final int comm_apply_friend_done = 2131690371;
        public static final int comm_apply_friend_group = 2131690369;
        public static final int comm_apply_friend_layout = 2131690365;
        public static final int comm_apply_friend_lv = 2131690364;
        public static final int comm_apply_friend_msg = 2131690368;
        public static final int comm_apply_friend_name = 2131690367;
        public static final int comm_apply_friend_pic = 2131690366;
        public static final int comm_apply_friend_state = 2131690370;
        public static final int comm_count_tv = 2131690515;
        public static final int comm_follow_icon = 2131690318;
        public static final int comm_framework_pager = 2131689485;
        public static final int comm_gridview = 2131689486;
        public static final int comm_iv_loading = 2131690349;
        public static final int comm_left_menu = 2131689488;
        public static final int comm_login_third_qq = 2131690360;
        public static final int comm_login_third_qq_src = 2131690359;
        public static final int comm_login_third_weibo = 2131690357;
        public static final int comm_login_third_weibo_src = 2131690356;
        public static final int comm_login_third_weixin = 2131690363;
        public static final int comm_login_third_weixin_src = 2131690362;
        public static final int comm_main_container = 2131689489;
        public static final int comm_main_container_vpg = 2131690311;
        public static final int comm_main_layout = 2131690310;
        public static final int comm_main_top = 2131689490;
        public static final int comm_main_top_chang = 2131689491;
        public static final int comm_main_top_head = 2131689492;
        public static final int comm_main_top_head_layout = 2131689493;
        public static final int comm_main_top_kan = 2131689494;
        public static final int comm_main_top_layout = 2131690312;
        public static final int comm_main_top_menu = 2131689495;
        public static final int comm_main_top_shadow = 2131690327;
        public static final int comm_main_top_ting = 2131689496;
        public static final int comm_main_top_underline = 2131690326;
        public static final int comm_main_top_wan = 2131689497;
        public static final int comm_menu_card = 2131689498;
        public static final int comm_msg_disturb_icon = 2131694935;
        public static final int comm_msg_feetips_lv = 2131690373;
        public static final int comm_msg_icon = 2131690317;
        public static final int comm_msg_icon_count = 2131694931;
        public static final int comm_msg_icon_image = 2131694930;
        public static final int comm_msg_icon_tip = 2131690315;
        public static final int comm_msg_icon_tip_count = 2131690316;
        public static final int comm_msg_item_chat_fail = 2131694936;
        public static final int comm_msg_item_gp = 2131694933;
        public static final int comm_msg_name = 2131694934;
        public static final int comm_msg_newest = 2131694937;
        public static final int comm_msg_system_item_bottom_view = 2131690382;
        public static final int comm_msg_system_item_btn_layout = 2131690380;
        public static final int comm_msg_system_item_button = 2131690381;
        public static final int comm_msg_system_item_content = 2131690379;
        public static final int comm_msg_system_item_pic = 2131690378;
        public static final int comm_msg_system_item_time = 2131690375;
        public static final int comm_msg_system_item_title = 2131690377;
        public static final int comm_msg_system_layout = 2131690376;
        public static final int comm_msg_system_lv = 2131690374;
        public static final int comm_msg_time = 2131694932;
        public static final int comm_navi_top_view1 = 2131690386;
        public static final int comm_navi_top_view2 = 2131690387;
        public static final int comm_player_card = 2131689499;
        public static final int comm_player_container = 2131689500;
        public static final int comm_playing_bar = 2131689501;
        public static final int comm_progress_description = 2131690389;
        public static final int comm_progress_loading = 2131690388;
        public static final int comm_red_dot_icon_iv = 2131690514;
        public static final int comm_right_menu = 2131689502;
        public static final int comm_share_layout_bg = 2131690394;
        public static final int comm_share_title_bar_btn_back = 2131690298;
        public static final int comm_share_title_bar_btn_go = 2131690299;
        /**
         * The name shows this ID is used as a tag key, not as a view ID. Its value lies in the
         * application package range, which View.setTag(int, Object) requires of keys.
         */
        public static final int comm_skin_view_tag = 2131689503;
        public static final int comm_splash_card = 2131689504;
        public static final int comm_statusbar = 2131691333;
        public static final int comm_statusbar_view = 2131690396;
        /**
         * Each constant must stay unique within its nested class. Two names sharing one value
         * would make lookups by either name return the same view.
         */
        public static final int comm_third = 2131690934;
    }
}
