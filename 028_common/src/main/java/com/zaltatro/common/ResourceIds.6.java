package com.zaltatro.common;

/**
 * Resource identifier constants grouped by resource type.
 */
public final class ResourceIds {
    /**
     * Identifiers of layout resources. Each field is a compile-time constant, so javac copies its
     * value into every class that reads it. After a value changes, every class that uses it must
     * be recompiled, or those classes will keep the old number. The values rise with the names but
     * leave gaps, for example 2130903044 is followed by 2130903069. Never find a layout by adding
     * an offset to another field. Always name the exact constant.
     */
    public final static class Layout {
        /**
         * Every value in this class must match the identifier that the resource table gives the
         * layout of the same name. Inflating with a number that does not match fails or loads a
         * different layout, and the compiler cannot catch either mistake.
         */
        public static final int action_dividing_item=2130903043;
        public static final int action_item=2130903044;
        public static final int base_bottom_dialog_layout=2130903069;
        public static final int base_dialog_layout=2130903070;
        public static final int base_pop_dialog_layout=2130903071;
        public static final int bottom_dialog_body_cell=2130903079;
        public static final int comm_bottom_dialog_title=2130903099;
        public static final int comm_bottom_dialog_title_layout=2130903100;
        public static final int comm_bottom_list_dialog_layout=2130903101;
        public static final int comm_dialog_layout=2130903102;
        public static final int comm_dialog_positive_popdialog=2130903103;
        public static final int comm_dialog_share_activity=2130903104;
        public static final int comm_empty_layout=2130903105;
        public static final int comm_error_layout=2130903106;
        public static final int comm_first_login_main_fragment=2130903107;
        public static final int comm_flow_dialog_layout=2130903108;
        public static final int comm_framework_dex_fail=2130903109;
        public static final int comm_framework_leftmenu=2130903110;
        public static final int comm_framework_maincontainer=2130903111;
        public static final int comm_framework_mainfrag_dex=2130903112;
        public static final int comm_framework_mainfrag_mv=2130903113;
        public static final int comm_framework_menufrag_dex=2130903114;
        public static final int comm_framework_playercontainer=2130903115;
        public static final int comm_framework_rightmenu=2130903116;
        public static final int comm_framework_viewpager=2130903117;
        public static final int comm_guest_page_bottom_bar=2130903118;
        public static final int comm_guest_userinfo_header_singer_layout=2130903119;
        public static final int comm_layout_loading=2130903120;
        public static final int comm_layout_skin_loading=2130903121;
        public static final int comm_loading_layout=2130903122;
        public static final int comm_login_third_layout=2130903123;
        public static final int comm_msg_apply_friend=2130903125;
        public static final int comm_msg_apply_friend_item=2130903126;
        public static final int comm_msg_apply_friend_load_more=2130903127;
        public static final int comm_msg_feetips=2130903128;
        public static final int comm_msg_system=2130903129;
        public static final int comm_msg_system_item=2130903130;
        public static final int comm_mv_share_item_layout=2130903131;
        public static final int comm_navi_top_view=2130903132;
        public static final int comm_page_listview_loading_layout=2130903133;
        public static final int comm_progress_dialog=2130903134;
        public static final int comm_share_bottom_title=2130903135;
        public static final int comm_share_full_screen=2130903136;
        public static final int comm_share_item_layout=2130903137;
        public static final int comm_share_layout=2130903138;
        public static final int comm_statusbar_layout=2130903139;
        public static final int comm_widget_dialog=2130903140;
        public static final int comm_wx_entry_layout=2130903141;
        public static final int common_bottom_dialog_title_layout=2130903142;
        public static final int common_custom_icon_toast_layout=2130903145;
        public static final int common_dialog_bottom_bar=2130903146;
        public static final int common_dialog_layout=2130903147;
        public static final int common_dialog_option_row=2130903148;
        public static final int common_dialog_tip_bar=2130903151;
        public static final int common_dialog_title_bar=2130903152;
        public static final int common_image_code_pop_dialog=2130903157;
        public static final int common_list_loading_layout=2130903166;
        public static final int common_listview=2130903167;
        public static final int common_listview2=2130903168;
        public static final int common_loading_layout2=2130903170;
        public static final int common_modify_dialog_title_bar=2130903172;
        public static final int common_nomal_notification=2130903174;
        public static final int common_pop_dialog_body=2130903175;
        public static final int common_pull_to_refresh_header_horizontal=2130903176;
        public static final int common_pull_to_refresh_header_vertical=2130903177;
        public static final int common_red_dot_ly=2130903178;
        public static final int common_swipe_tabview_item=2130903182;
        public static final int common_swipe_tabview_layout=2130903183;
        public static final int common_title_bar=2130903184;
        public static final int common_wx_pay_layout=2130903190;
        public static final int custom_toast_layout=2130903206;
        public static final int dex_feedback_activity=2130903213;
        public static final int dialog_body_checkbox_message=2130903220;
        public static final int dialog_body_message=2130903221;
        public static final int dialog_delete_activity=2130903227;
        public static final int dialog_flow_tips_layout=2130903231;
        public static final int dialog_item_pop_layout=2130903234;
        public static final int dialog_offline_setting_activity=2130903244;
        public static final int dialog_option_row_bottom=2130903246;
        public static final int dialog_option_row_item=2130903247;
        public static final int dialog_option_row_pop=2130903248;
        public static final int dialog_simple_title=2130903256;
        public static final int editmode_audio_list_item=2130903291;
        public static final int editmode_list_header_bar=2130903293;
        public static final int first_login_layout=2130903310;
        public static final int fx_common_refresh_layout1=2130903395;
        public static final int fx_custom_dialog_layout=2130903396;
        public static final int fx_custom_dialog_text_content=2130903397;
        public static final int fx_kugoulive_main_banner_item=2130903398;
        public static final int fx_kugoulive_main_banner_native=2130903399;
        public static final int fx_kugoulive_main_fragment=2130903400;
        public static final int fx_kugoulive_main_live_item=2130903401;
        public static final int fx_kugoulive_main_rl_layout=2130903402;
        public static final int fx_kugoulive_mian_loading_layout=2130903403;
        public static final int fx_live_list_item=2130903404;
        public static final int fx_live_list_item_left=2130903405;
        public static final int fx_livehall_refresh_layout=2130903406;
        public static final int fx_main_follow_dialog=2130903408;
        public static final int fx_main_follow_dialog_compact=2130903409;
        public static final int fx_main_follow_dialog_item=2130903410;
        public static final int fx_main_list_content=2130903411;
        public static final int fx_main_list_title=2130903412;
        public static final int fx_navigation_divider_horizontal=2130903413;
        public static final int fx_navigation_fragment=2130903414;
        public static final int fx_navigation_menu_item=2130903415;
        public static final int fx_playing_bar_list_footer=2130903416;
        public static final int fx_pull_to_refresh_header_horizontal=2130903417;
        public static final int fx_pull_to_refresh_header_vertical=2130903418;
        public static final int fx_skin_scroll_tab_layout=2130903419;
        public static final int fx_skin_tab_layout=2130903420;
        public static final int fx_union_network_dialog_content=2130903421;
        public static final int home_kan_loading_layout=2130903434;
        public static final int home_navigation_loading_layout=2130903435;
        public static final int kg_account_activity_layout=2130903465;
        public static final int kg_bind_mobile_change_fragment=2130903486;
        public static final int kg_chat_msg_no_default_item=2130903517;
        public static final int kg_desklyr_toast_layout=2130903562;
        public static final int kg_eq_custom_action_bar=2130903630;
        public static final int kg_friend_apply_empty_layout=2130903656;
        public static final int kg_icon_with_reddot_layout=2130903670;
        public static final int kg_input_edittext=2130903672;
        public static final int kg_input_edittext_error=2130903673;
        public static final int kg_login_copyright_layout=2130903768;
        public static final int kg_login_title_bar=2130903769;
        public static final int kg_login_toast=2130903770;
        public static final int kg_login_userlist_layout=2130903771;
        public static final int kg_login_userlist_layout_item=2130903772;
        public static final int kg_message_center_item=2130903783;
        public static final int kg_modify_pwd_successde_layout=2130903789;
        public static final int kg_old_retrieve_password_fragment=2130903862;
        public static final int kg_phone_mobile_code_fragment=2130903865;
        public static final int kg_reg_activity_layout=2130903919;
        public static final int kg_reg_mobile_bind_intro_layout=2130903920;
        public static final int kg_reg_mobile_bind_succeed_fragment=2130903921;
        public static final int kg_reg_mobile_code_fragment=2130903922;
        public static final int kg_reg_mobile_complete_fragment=2130903923;
        public static final int kg_reg_mobile_rebind_confirm_fragment=2130903924;
        public static final int kg_reg_mobile_unbind_succeed_fragment=2130903925;
        public static final int kg_reg_mobile_vedify_fragment=2130903926;
        public static final int kg_reg_user_agreement=2130903927;
        public static final int kg_reg_username_fragment=2130903928;
        public static final int kg_reg_usersex_selected=2130903929;
        public static final int kg_retrieve_email_fragment=2130903932;
        public static final int kg_retrieve_mobile_complete_fragment=2130903933;
        public static final int kg_retrieve_mobile_vedify_fragment=2130903934;
        public static final int kg_select_song_header=2130903950;
        public static final int kg_song_comment_refresh_layout=2130903979;
        public static final int kg_tab_scroll_view_item=2130903995;
        public static final int kg_tab_shadow=2130903996;
        public static final int kg_tab_view_item=2130903997;
        public static final int kg_title_tab_item=2130904001;
        public static final int kg_update_phone_mail_layout=2130904036;
        public static final int kg_user_avatar=2130904042;
        public static final int kg_user_info_guest_main_header_chat_layout=2130904049;
        public static final int kg_user_info_guest_main_header_follow_layout=2130904050;
        public static final int kg_user_info_logout_button=2130904051;
        public static final int kg_userinfo_bind_email_fragment=2130904058;
        public static final int kg_userinfo_modify_password_fragment=2130904068;
        public static final int kg_userinfo_set_password_fragment=2130904070;
        public static final int kg_userinfo_setbind_mobile_fragment=2130904071;
        public static final int kg_username_recommend_list_item=2130904072;
        public static final int kg_verify_code_layout=2130904073;
        public static final int ktv_common_dialog8_title_bar=2130904122;
        public static final int ktv_common_title=2130904129;
        public static final int ktv_custom_dialog=2130904133;
        public static final int ktv_dialog_layout=2130904138;
        public static final int ktv_friend_sing_item_layout=2130904169;
        public static final int ktv_guide_content_view=2130904189;
        public static final int ktv_guide_fill_view=2130904190;
        public static final int ktv_guide_record_rerecord=2130904191;
        public static final int ktv_guide_song_main_chorus=2130904192;
        public static final int ktv_main_activity=2130904275;
        /**
         * This and ktv_main_activity are separate layouts with their own identifiers. Selecting
         * one never falls back to the other.
         */
        public static final int ktv_main_activity_old=2130904276;
        public static final int ktv_main_header_layout=2130904277;
        public static final int ktv_main_header_top3_layout=2130904278;
        public static final int ktv_main_match_opus_item=2130904279;
        public static final int ktv_main_opus_gridview_layout=2130904280;
        public static final int ktv_main_pulltorefresh_loading_layout=2130904281;
        public static final int ktv_main_rank_info_item=2130904282;
        public static final int ktv_main_rec_opus_item=2130904283;
        public static final int ktv_marketing_info_item=2130904284;
        public static final int ktv_playopus_chorus_guide_layout=2130904367;
        public static final int ktv_popular_theme_item=2130904385;
        public static final int ktv_progress_bar_dialog2=2130904387;
        public static final int ktv_songbanner_item=2130904499;
        public static final int ktv_title_message_center_layout=2130904510;
        public static final int list_buttom_dialog_item=2130904653;
        public static final int loading_layout=2130904662;
        public static final int loading_layout2=2130904663;
        public static final int loading_layout_search=2130904665;
        public static final int login_layout_main=2130904674;
        public static final int mini_lyric_notifacation=2130904680;
        public static final int minilyric_control=2130904681;
        public static final int minilyric_kgdesklyricview=2130904682;
        public static final int minilyric_size_and_color_new=2130904683;
        public static final int mv_channel_refresh_layout=2130904716;
        public static final int playing_bar_list_footer=2130904789;
        public static final int refresh_layout=2130904820;
        public static final int ringtone_list_buttom_dialog_item=2130904878;
        public static final int search_song_tab_title=2130904926;
        public static final int shadow_view=2130904951;
        public static final int short_msg_login_layout=2130904960;
        public static final int skin_bold_line=2130905003;
        public static final int skin_demo_activity=2130905005;
        public static final int skin_demo_listview_item=2130905006;
        public static final int skin_download_button_layout=2130905007;
        public static final int skin_line=2130905011;
        public static final int skin_navi_line=2130905013;
        public static final int skin_not_change_line=2130905014;
        public static final int swipeback_layout=2130905027;
        public static final int title_menu_dialog=2130905034;
        public static final int viewpager_framework_activity=2130905074;
    }

    /**
     * Identifiers of string resources. Each field holds the identifier of a string, not its text,
     * so the text has to be looked up through the resource system. The same compile-time inlining
     * rule as in Layout applies: change a value only together with every class that reads it.
     */
    public final static class Strings {
        public static final int album_singer_ver=2131296262;
        public static final int apps_ver=2131296263;
        public static final int banner_ver=2131296264;
        /**
         * Despite the name, this is a string resource identifier, not a length. Any numeric limit
         * stored in that string must be read and parsed where it is used, and that code has to
         * handle text that is not a number.
         */
        public static final int bind_mobile_image_code_edit_text_max_length=2131296265;
        public static final int bind_mobile_mobile_code_edit_text_max_length=2131296266;
        public static final int cache_default_ver=2131296267;
        public static final int cache_radio_ver=2131296268;
        public static final int channel_ver=2131296269;
        public static final int classtag_ver=2131296270;
        public static final int custom_bg_ver=2131296272;
        /**
         * This is the identifier of a string, not a radius value. The radius has to be resolved
         * and parsed before use.
         */
        public static final int default_blur_radius=2131296273;
        /**
         * Like default_blur_radius, this holds a string identifier rather than the factor itself.
         */
        public static final int default_downsample_factor=2131296275;
        public static final int discovery=2131296277;
        public static final int discovery_cache=2131296278;
        public static final int discovery_special=2131296279;
        public static final int discovery_tag=2131296280;
        public static final int discovery_tag_album=2131296281;
        public static final int discovery_tag_special=2131296282;
        public static final int dlna_m3u_list=2131296283;
        public static final int download_ver=2131296284;
        public static final int feedback=2131296285;
        public static final int fm_cache_folder=2131296286;
        public static final int fm_folder_ver=2131296287;
        public static final int gridview_singer_ver=2131296289;
        public static final int image_folder_ver=2131296290;
        public static final int image_msgchat_camera_folder=2131296291;
        public static final int image_msgchat_picture_folder=2131296292;
        public static final int image_ugc_select_img_folder=2131296293;
        public static final int kg_config_ver=2131296294;
        public static final int kgmusic_ver=2131296295;
        public static final int kugou_pay_ver=2131296296;
        public static final int kugou_ver=2131296297;
        public static final int lable_detail=2131296298;
        public static final int lbs_user=2131296299;
        public static final int lib_download=2131296300;
        public static final int log_ver=2131296301;
        public static final int lyric_ver=2131296302;
        public static final int market_ver=2131296303;
        public static final int musiczone_large_avatar_ver=2131296304;
        public static final int musiczone_small_avatar_ver=2131296305;
        public static final int mv_singer_ver=2131296306;
        public static final int mv_ver=2131296307;
        public static final int netbill_classfication_ver=2131296308;
        public static final int netbill_ver=2131296309;
        public static final int new_radio=2131296310;
        public static final int offline_ver=2131296311;
        public static final int other_ver=2131296312;
        public static final int pull_singer_ver=2131296313;
        public static final int ranking_list=2131296314;
        public static final int recommend_ver=2131296315;
        public static final int record_sample_ver=2131296316;
        public static final int selected_topics=2131296317;
        public static final int singer_full_custom_screen_ver=2131296318;
        public static final int singer_full_screen_ver=2131296319;
        public static final int singer_small_ver=2131296320;
        public static final int singer_type_ver=2131296321;
        public static final int singer_ver=2131296322;
        /**
         * This holds a string identifier. Any alpha value it names is resolved and parsed
         * elsewhere.
         */
        public static final int skin_kuqun_blur_alpha=2131296323;
        public static final int skin_ver=2131296324;
        public static final int splash_ver=2131296325;
        public static final int sub_recommend_ver=2131296326;
        public static final int temp_lyric_ver=2131296327;
        public static final int user_info_centre_friend_img_dir=2131296328;
    }

    /**
     * Identifiers of views and of other named values. Unlike Layout and Strings, the entries here
     * are sorted by name but their numbers are not in ascending order, for example all=2131689861
     * comes after afterDescendants=2131689913. Code must not assume the numbers are ordered or
     * contiguous.
     */
    public final static class Id {
        /**
         * The short upper-case names are kept exactly as the resource table spells them. Renaming
         * a field breaks every reference to it, while the identifier underneath stays the same.
         */
        public static final int BE=2131689840;
        public static final int CC=2131689841;
        public static final int HT=2131689842;
        public static final int NT=2131689843;
        public static final int ST=2131689844;
        /**
         * Several fields here (afterDescendants, beforeDescendants, blocksDescendants, always,
         * auto and similar) share their names with attribute values. Each is still just an
         * identifier in this table and is compared only by its number.
         */
        public static final int afterDescendants=2131689913;
        public static final int all=2131689861;
        public static final int always=2131689892;
        public static final int alwaysScroll=2131689875;
        public static final int anchor_name=2131691467;
        public static final int anchor_song=2131691468;
        public static final int anchorlist_list=2131691461;
        public static final int animation=2131689911;
        public static final int anyRtl=2131689902;
        public static final int app_wv=2131691252;
        public static final int audio_info=2131690893;
        public static final int audio_item_icon=2131690890;
        public static final int auto=2131689889;
        public static final int avatar_img=2131691465;
        public static final int avatar_img_tag=2131691466;
        public static final int back_icon=2131690648;
        public static final int backgroungLayer=2131690165;
        public static final int banner_container=2131691970;
        public static final int banner_indicator=2131691972;
        public static final int banner_view=2131690175;
        public static final int bar_checkbox=2131690499;
        public static final int base_location_layout=2131689475;
        public static final int beforeDescendants=2131689914;
        public static final int blocksDescendants=2131689915;
        public static final int bodyArea=2131690161;
        public static final int bodyContainer=2131690213;
        public static final int body_edittext=2131690465;
        public static final int bold=2131689880;
        public static final int both=2131689845;
        public static final int bottom=2131689793;
        public static final int btn_back=2131693371;
        public static final int btn_bind_mobile=2131693369;
        public static final int btn_cancel=2131690446;
        public static final int btn_clear_text=2131690467;
        public static final int btn_container=2131690445;
        public static final int btn_login=2131690989;
        public static final int btn_login_out=2131693849;
        public static final int btn_login_out_layout=2131693848;
        public static final int btn_ok=2131690448;
        public static final int btn_rebind_cancel=2131693385;
        public static final int btn_rebind_ok=2131693384;
        public static final int btn_refresh=2131691464;
        public static final int btn_register=2131690990;
        public static final int btn_skip=2131692786;
        public static final int btn_title_finish=2131690568;
        public static final int btn_toggle_menu_v=2131689476;
        /**
         * This is the largest value in the Id group and lies far from its neighbours. Code that
         * treats the group's values as one dense range must not rely on its position.
         */
        public static final int button=2131698099;
        public static final int buttonArea=2131690169;
        public static final int buttonEmpty=2131690325;
        public static final int buttonError=2131690327;
        public static final int buttonLoading=2131690388;
        /**
         * Fields whose values are compile-time constants can serve as case labels in a switch. In
         * that use every label must be unique, so two fields in one class must never be given the
         * same number.
         */
        public static final int center=2131689794;
        public static final int center_view=2131690443;
        public static final int chang_msg_ic=2131690360;
        public static final int checkBox=2131690892;
        public static final int checkBox_layout=2131690891;
        public static final int check_song=2131693490;
        public static final int code_again_btn=2131691712;
        public static final int code_again_btn_line=2131691711;
        public static final int code_again_container=2131693121;
        public static final int comm_apply_friend_done=2131690409;
        public static final int comm_apply_friend_group=2131690407;
        public static final int comm_apply_friend_layout=2131690403;
        public static final int comm_apply_friend_lv=2131690402;
        public static final int comm_apply_friend_msg=2131690406;
        public static final int comm_apply_friend_name=2131690405;
        public static final int comm_apply_friend_pic=2131690404;
        public static final int comm_apply_friend_state=2131690408;
        public static final int comm_count_tv=2131690556;
        public static final int comm_flow_dialog_ad=2131690333;
        public static final int comm_flow_dialog_allpage=2131690330;
        public static final int comm_flow_dialog_bg=2131690332;
        public static final int comm_flow_dialog_btn_bottom=2131690338;
        public static final int comm_flow_dialog_btn_top=2131690337;
        public static final int comm_flow_dialog_buttom0=2131690336;
        public static final int comm_flow_dialog_buttom1=2131690335;
        public static final int comm_flow_dialog_close=2131690339;
        public static final int comm_flow_dialog_content=2131690331;
        public static final int comm_flow_dialog_tip=2131690334;
        public static final int comm_framework_pager=2131689486;
        public static final int comm_gridview=2131689487;
        public static final int comm_iv_loading=2131690385;
        public static final int comm_kan_nav_follow_layout=2131690350;
        public static final int comm_left_menu=2131689489;
        public static final int comm_login_third_qq=2131690398;
        public static final int comm_login_third_qq_src=2131690397;
        public static final int comm_login_third_weibo=2131690395;
        public static final int comm_login_third_weibo_src=2131690394;
        public static final int comm_login_third_weixin=2131690401;
        public static final int comm_login_third_weixin_src=2131690400;
        public static final int comm_main_container=2131689490;
        public static final int comm_main_container_vpg=2131690343;
        public static final int comm_main_layout=2131690342;
        public static final int comm_main_top=2131689491;
        public static final int comm_main_top_chang=2131689492;
        public static final int comm_main_top_head=2131689493;
        public static final int comm_main_top_head_layout=2131689494;
        public static final int comm_main_top_kan=2131689495;
        public static final int comm_main_top_layout=2131690344;
        public static final int comm_main_top_menu=2131689496;
        public static final int comm_main_top_shadow=2131690362;
        public static final int comm_main_top_ting=2131689497;
        public static final int comm_main_top_underline=2131690361;
        public static final int comm_main_top_wan=2131689498;
        public static final int comm_menu_card=2131689499;
        public static final int comm_msg_disturb_icon=2131692822;
        public static final int comm_msg_feetips_lv=2131690411;
        public static final int comm_msg_icon=2131690349;
        public static final int comm_msg_icon_count=2131692818;
        public static final int comm_msg_icon_image=2131692817;
        public static final int comm_msg_icon_tip=2131690347;
        public static final int comm_msg_icon_tip_count=2131690348;
        public static final int comm_msg_item_chat_fail=2131692823;
        public static final int comm_msg_item_gp=2131692820;
        public static final int comm_msg_name=2131692821;
        public static final int comm_msg_newest=2131692824;
        public static final int comm_msg_system_item_bottom_view=2131690420;
        public static final int comm_msg_system_item_btn_layout=2131690418;
        public static final int comm_msg_system_item_button=2131690419;
        public static final int comm_msg_system_item_content=2131690417;
        public static final int comm_msg_system_item_pic=2131690416;
        public static final int comm_msg_system_item_time=2131690413;
        public static final int comm_msg_system_item_title=2131690415;
        public static final int comm_msg_system_layout=2131690414;
        public static final int comm_msg_system_lv=2131690412;
        public static final int comm_msg_time=2131692819;
        /**
         * The 1 and 2 suffixes are part of the resource names and have distinct values. The two
         * views are addressed separately and never by counting from one to the other.
         */
        public static final int comm_navi_top_view1=2131690424;
        public static final int comm_navi_top_view2=2131690425;
        public static final int comm_navigation_spread_right_friend=2131690351;
        public static final int comm_player_card=2131689500;
        public static final int comm_player_container=2131689501;
        public static final int comm_playing_bar=2131689502;
        public static final int comm_progress_description=2131690431;
        public static final int comm_progress_loading=2131690430;
    }
}
