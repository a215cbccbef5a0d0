package com.zaltatro.ktv.resource;

/**
 * Generated resource ids.
 */
public final class ResourceIds {
    /**
     * String resource ids.
     */
    public static final class StringIds {
        /**
         * These values must match the ids in the app's compiled resource table. A wrong number
         * makes a lookup fail or return a different string. Regenerate the table rather than
         * editing entries by hand.
         */
        public static final int Cancel = 2131428480;
        public static final int Ensure = 2131428479;
        public static final int afternoon = 2131427380;
        public static final int app_name = 2131427390;
        public static final int app_recommend_channel = 2131427383;
        public static final int comm_no_network = 2131427400;
        public static final int common_app_name = 2131427376;
        public static final int commond_cancle = 2131427490;
        public static final int commond_finish = 2131427489;
        public static final int commond_retry_connect = 2131427399;
        public static final int commond_selete_all = 2131427491;
        public static final int confirm_install = 2131428478;
        public static final int confirm_install_hint = 2131428477;
        public static final int daybreak = 2131427377;
        /**
         * The dex_fail_* and kg_common_loaddex_fail_* entries are separate ids with separate
         * values. Code must use the one that belongs to its own resource set, not whichever looks
         * alike.
         */
        public static final int dex_fail_lack_of_space = 2131427368;
        public static final int dex_fail_other = 2131427369;
        public static final int edit_mode_title_count = 2131427507;
        public static final int edit_mode_title_count1 = 2131427508;
        public static final int fm_collect_cancel_tip = 2131427486;
        public static final int fm_collect_success_tip = 2131427485;
        public static final int fx_live_share_title = 2131427480;
        public static final int fx_livehall_follow_text = 2131427599;
        public static final int fx_livehall_more = 2131427598;
        public static final int fx_main_anchor_hot = 2131427605;
        public static final int fx_main_anchor_pop = 2131427603;
        public static final int fx_main_anchor_recommend = 2131427604;
        public static final int fx_main_focus_tip = 2131427615;
        public static final int fx_main_live_city = 2131427606;
        public static final int fx_main_text_boys = 2131427614;
        public static final int fx_main_text_city = 2131427608;
        public static final int fx_main_text_classify = 2131427610;
        public static final int fx_main_text_found = 2131427611;
        public static final int fx_main_text_mv = 2131427613;
        public static final int fx_main_text_myself = 2131427612;
        public static final int fx_main_text_singer = 2131427609;
        public static final int fx_main_text_square = 2131427607;
        public static final int fx_no_citylive_and_other = 2131427601;
        public static final int fx_no_citylive_other = 2131427600;
        public static final int fx_no_network_tip_toast = 2131427602;
        public static final int fx_no_service = 2131427553;
        public static final int fx_no_userinfo = 2131427555;
        public static final int fx_pull_to_refresh_pull_label = 2131427595;
        public static final int fx_pull_to_refresh_refreshing_label = 2131427597;
        public static final int fx_pull_to_refresh_release_label = 2131427596;
        public static final int fx_starinterview_share_title = 2131427481;
        public static final int getverifiycode_loading = 2131427417;
        public static final int google_conversion_tracking_sdk_channel = 2131427388;
        public static final int high_quality = 2131427492;
        public static final int highest_quality = 2131427494;
        public static final int kg_comm_no_sdcard = 2131427476;
        public static final int kg_common_know = 2131427477;
        public static final int kg_common_loaddex_fail_error = 2131427479;
        public static final int kg_common_loaddex_fail_nospace = 2131427478;
        public static final int kg_common_waiting = 2131427475;
        public static final int kg_dialog_cancel = 2131427488;
        public static final int kg_dialog_ok = 2131427487;
        public static final int kg_download_error_tips = 2131427451;
        public static final int kg_loading_tips = 2131427509;
        public static final int kg_login_info_null = 2131427402;
        public static final int kg_love_login_fail = 2131427403;
        public static final int kg_love_login_no_user = 2131427404;
        public static final int kg_no_network = 2131427401;
        public static final int kg_reg_by_mail_text = 2131427418;
        public static final int kg_reg_by_username_text = 2131427419;
        public static final int kg_reg_code_hint = 2131427426;
        public static final int kg_reg_code_send = 2131427427;
        public static final int kg_reg_hide_pwd = 2131427422;
        public static final int kg_reg_input_code = 2131427425;
        public static final int kg_reg_input_info = 2131427431;
        public static final int kg_reg_input_mobile_hint = 2131427423;
        public static final int kg_reg_put_again = 2131427429;
        public static final int kg_reg_reput_code = 2131427428;
        public static final int kg_reg_right_text_pwd = 2131427444;
        public static final int kg_reg_right_text_username = 2131427443;
        public static final int kg_reg_sex_man = 2131427432;
        public static final int kg_reg_sex_woman = 2131427433;
        public static final int kg_reg_show_pwd = 2131427421;
        public static final int kg_reg_toast_mobile_err = 2131427424;
        public static final int kg_reg_toast_nickname_change = 2131427441;
        public static final int kg_reg_toast_nickname_err = 2131427440;
        public static final int kg_reg_toast_no_nickname = 2131427434;
        public static final int kg_reg_toast_no_sex = 2131427435;
        public static final int kg_reg_toast_passwd_err = 2131427430;
        public static final int kg_reg_toast_pwd_err = 2131427436;
        public static final int kg_reg_toast_pws_err_chart = 2131427437;
        public static final int kg_reg_toast_pws_err_chart_new = 2131427438;
        public static final int kg_reg_toast_pws_weak = 2131427439;
        public static final int kg_reg_username_null = 2131427442;
        public static final int kg_reg_vedify_mobile = 2131427420;
        public static final int kg_retrieve_by_email_text = 2131427454;
        public static final int kg_retrieve_by_email_title = 2131427453;
        public static final int kg_retrieve_by_phone_title = 2131427452;
        public static final int kg_retrieve_input_bind_emial_hint = 2131427460;
        public static final int kg_retrieve_input_hint = 2131427455;
        public static final int kg_retrieve_input_username_hint = 2131427459;
        public static final int kg_retrieve_reset_pwd = 2131427458;
        public static final int kg_retrieve_reset_pwd_input_hint = 2131427456;
        public static final int kg_retrieve_resetemail_send = 2131427462;
        public static final int kg_retrieve_send_reset_email = 2131427461;
        public static final int kg_retrieve_sure = 2131427457;
        public static final int kg_retrieve_tip_please_input_bind_email = 2131427447;
        public static final int kg_retrieve_tip_please_input_username = 2131427446;
        public static final int kg_retrieve_tip_username_no_bind_email = 2131427450;
        public static final int kg_retrieve_tip_username_no_exist = 2131427448;
        public static final int kg_retrieve_tip_username_no_match_email = 2131427449;
        public static final int kg_userinfo_email_modify_hint = 2131427464;
        public static final int kg_userinfo_email_modify_success_tips = 2131427465;
        public static final int kg_userinfo_email_modify_title = 2131427463;
        public static final int kg_userinfo_modify_email_err = 2131427474;
        public static final int kg_userinfo_modify_pwd_curr_hint = 2131427468;
        public static final int kg_userinfo_modify_pwd_err = 2131427472;
        public static final int kg_userinfo_modify_pwd_err_char = 2131427473;
        public static final int kg_userinfo_modify_pwd_error = 2131427471;
        public static final int kg_userinfo_modify_pwd_new_hint = 2131427469;
        public static final int kg_userinfo_modify_pwd_sure = 2131427470;
        public static final int kg_userinfo_modify_pwd_title = 2131427467;
        public static final int kg_userinfo_phone_modify_success_tips = 2131427466;
        public static final int know = 2131427554;
        public static final int ktv_accept_invite_isok_msg = 2131428423;
        public static final int ktv_accompaniment = 2131428037;
        public static final int ktv_add = 2131428347;
        public static final int ktv_add_song = 2131428349;
        /**
         * ktv_cancel and ktv_confirm have their own ids, distinct from Cancel, Ensure and the
         * kg_dialog_* ids. Text with the same wording can still resolve to different entries.
         */
        public static final int ktv_cancel = 2131427567;
        public static final int ktv_chat_invite_detail_gift_name = 2131428447;
        public static final int ktv_chat_invite_detail_refuse_info = 2131428439;
        public static final int ktv_chat_invite_gift = 2131428436;
        public static final int ktv_chat_invite_left_time_tip = 2131428438;
        public static final int ktv_chat_invite_opus_name = 2131428435;
        public static final int ktv_chat_invite_other_info = 2131428433;
        public static final int ktv_chat_invite_refuse_reason = 2131428437;
        public static final int ktv_chat_invite_refuse_reason2 = 2131428441;
        public static final int ktv_chat_invite_song_left_time = 2131428440;
        public static final int ktv_chat_invite_song_name = 2131428434;
        public static final int ktv_chat_invite_status_my_stating = 2131428445;
        public static final int ktv_chat_invite_status_other_stating = 2131428444;
        public static final int ktv_chat_invite_status_out_of_date = 2131428446;
        public static final int ktv_chat_invite_status_waiting_receive = 2131428442;
        public static final int ktv_chat_invite_status_waiting_sing = 2131428443;
        public static final int ktv_clear = 2131428028;
        public static final int ktv_close = 2131428022;
        public static final int ktv_complete_information_message = 2131428255;
        public static final int ktv_complete_information_next = 2131428254;
        public static final int ktv_complete_information_not_complete = 2131428253;
        public static final int ktv_complete_information_title = 2131428252;
        public static final int ktv_confirm = 2131427566;
        public static final int ktv_continue = 2131428024;
        public static final int ktv_crop_discard_text = 2131428245;
        public static final int ktv_crop_rotate_left = 2131428246;
        public static final int ktv_crop_rotate_right = 2131428247;
        public static final int ktv_crop_save_text = 2131428244;
        public static final int ktv_delete = 2131428042;
        public static final int ktv_delete_comment = 2131428270;
        public static final int ktv_delte_opus_dialog_cancel = 2131428095;
        public static final int ktv_delte_opus_dialog_delete_message = 2131428094;
        public static final int ktv_delte_opus_dialog_ok = 2131428096;
        public static final int ktv_done = 2131428026;
        public static final int ktv_dynamic_invite_info = 2131428271;
        public static final int ktv_dynamic_praise = 2131428268;
        public static final int ktv_dynamic_praise_count = 2131428266;
        public static final int ktv_dynamic_praised = 2131428267;
        public static final int ktv_dynamic_say_something = 2131428269;
        public static final int ktv_edit_information_age = 2131428183;
        public static final int ktv_edit_information_carrer = 2131428192;
        public static final int ktv_edit_information_company = 2131428193;
        public static final int ktv_edit_information_constellation = 2131428184;
        public static final int ktv_edit_information_contact = 2131428197;
        public static final int ktv_edit_information_contact_hide = 2131428199;
        public static final int ktv_edit_information_contact_show = 2131428198;
        public static final int ktv_edit_information_default_age = 2131428231;
        public static final int ktv_edit_information_default_carrer = 2131428234;
        public static final int ktv_edit_information_default_city = 2131428233;
        public static final int ktv_edit_information_default_company = 2131428235;
        public static final int ktv_edit_information_default_constellation = 2131428232;
        public static final int ktv_edit_information_default_contact = 2131428240;
        public static final int ktv_edit_information_default_favour = 2131428237;
        public static final int ktv_edit_information_default_offer_go = 2131428238;
        public static final int ktv_edit_information_default_school = 2131428236;
        public static final int ktv_edit_information_default_sign = 2131428239;
        public static final int ktv_edit_information_detail = 2131428202;
        public static final int ktv_edit_information_failure = 2131428229;
        public static final int ktv_edit_information_favour = 2131428195;
        public static final int ktv_edit_information_fmale = 2131428182;
        public static final int ktv_edit_information_head = 2131428178;
        public static final int ktv_edit_information_head_size_larger = 2131428227;
        public static final int ktv_edit_information_head_upload_failure = 2131428226;
        public static final int ktv_edit_information_head_upload_success = 2131428225;
        public static final int ktv_edit_information_hometown = 2131428185;
        public static final int ktv_edit_information_male = 2131428181;
        public static final int ktv_edit_information_marriage = 2131428187;
        public static final int ktv_edit_information_marriage_alone = 2131428189;
        public static final int ktv_edit_information_marriage_love = 2131428190;
        public static final int ktv_edit_information_marriage_marry = 2131428191;
        public static final int ktv_edit_information_marriage_secret = 2131428188;
        public static final int ktv_edit_information_max_warning = 2131428201;
        public static final int ktv_edit_information_min_warning = 2131428200;
        public static final int ktv_edit_information_nickname = 2131428179;
        public static final int ktv_edit_information_not_edit = 2131428230;
        public static final int ktv_edit_information_offten_go = 2131428196;
        public static final int ktv_edit_information_school = 2131428194;
        public static final int ktv_edit_information_select_camera = 2131428222;
        public static final int ktv_edit_information_select_camera_fail = 2131428223;
        public static final int ktv_edit_information_select_photo = 2131428224;
        public static final int ktv_edit_information_sex = 2131428180;
        public static final int ktv_edit_information_sex_unknow = 2131428214;
        public static final int ktv_edit_information_sign = 2131428186;
        public static final int ktv_edit_information_success = 2131428228;
        public static final int ktv_edit_information_title = 2131428177;
        public static final int ktv_edit_information_uplode_head = 2131428221;
        public static final int ktv_edit_information_warning = 2131428213;
        public static final int ktv_edit_nickname_can_not_all_space = 2131428217;
        public static final int ktv_edit_nickname_char_range = 2131428218;
        public static final int ktv_edit_nickname_char_range_less = 2131428220;
        public static final int ktv_edit_nickname_char_range_more = 2131428219;
        public static final int ktv_edit_nickname_dialog_title = 2131428215;
        public static final int ktv_edit_nickname_not_empty = 2131428216;
        public static final int ktv_exit = 2131428045;
        public static final int ktv_find = 2131428326;
        public static final int ktv_find_friend = 2131427565;
        public static final int ktv_find_friend_focus_count = 2131428335;
        public static final int ktv_find_friend_immediately_related = 2131428334;
        public static final int ktv_find_friend_invite_count = 2131428336;
        public static final int ktv_find_friend_open_name = 2131428337;
        public static final int ktv_find_friend_search_no_data = 2131428338;
        public static final int ktv_find_friend_star_square_add_focus = 2131428327;
        public static final int ktv_find_friend_star_square_all = 2131428331;
        public static final int ktv_find_friend_star_square_have_focus = 2131428328;
        public static final int ktv_find_friend_star_square_mingxing = 2131428332;
        public static final int ktv_find_friend_star_square_mutual_focus = 2131428329;
        public static final int ktv_find_friend_star_square_title = 2131428330;
        public static final int ktv_find_friend_star_square_zhubo = 2131428333;
        public static final int ktv_finish = 2131428015;
        public static final int ktv_fix = 2131428020;
        public static final int ktv_focus = 2131428032;
        public static final int ktv_forward = 2131428044;
        public static final int ktv_friend_dynamic = 2131428263;
        public static final int ktv_fx_dialog_content = 2131428118;
        public static final int ktv_fx_dialog_title = 2131428117;
        public static final int ktv_gift_dialog_count = 2131428339;
        public static final int ktv_gift_dialog_free_des = 2131428344;
        public static final int ktv_gift_dialog_hot_duration = 2131428343;
        public static final int ktv_gift_dialog_hot_value = 2131428342;
        public static final int ktv_gift_dialog_price = 2131428340;
        public static final int ktv_gift_select_dialog_msg = 2131428366;
        public static final int ktv_gift_select_dialog_title = 2131428365;
        public static final int ktv_gift_send_dialog_title = 2131428367;
        public static final int ktv_gift_storage_expiry_date = 2131428449;
        public static final int ktv_gift_storage_gift_num = 2131428448;
        public static final int ktv_gift_storage_help_text_hot = 2131428451;
        public static final int ktv_gift_storage_help_text_invite = 2131428450;
        public static final int ktv_goto_select_song = 2131428080;
        public static final int ktv_group = 2131428035;
        public static final int ktv_have_add = 2131428348;
        public static final int ktv_hint = 2131427558;
        public static final int ktv_invite_accept_my_focus_invite_song = 2131428358;
        public static final int ktv_invite_achievement_title = 2131428402;
        public static final int ktv_invite_change_song = 2131428354;
        public static final int ktv_invite_chat_text = 2131428376;
        public static final int ktv_invite_count = 2131428432;
        public static final int ktv_invite_credit_common_answer1 = 2131428414;
        public static final int ktv_invite_credit_common_answer2 = 2131428416;
        public static final int ktv_invite_credit_common_answer3 = 2131428418;
        public static final int ktv_invite_credit_common_answer4 = 2131428420;
        public static final int ktv_invite_credit_common_problem = 2131428412;
        public static final int ktv_invite_credit_common_question1 = 2131428413;
        public static final int ktv_invite_credit_common_question2 = 2131428415;
        public static final int ktv_invite_credit_common_question3 = 2131428417;
        public static final int ktv_invite_credit_common_question4 = 2131428419;
        public static final int ktv_invite_credit_layout_title = 2131428421;
        public static final int ktv_invite_credit_text = 2131428379;
        public static final int ktv_invite_dialog_content = 2131428355;
        public static final int ktv_invite_dialog_ok = 2131428356;
        public static final int ktv_invite_gift_num = 2131428427;
        public static final int ktv_invite_gift_text = 2131428374;
        public static final int ktv_invite_input_content_hint = 2131428350;
        public static final int ktv_invite_list_title1 = 2131428429;
        public static final int ktv_invite_list_title2 = 2131428430;
        public static final int ktv_invite_list_title3 = 2131428431;
        public static final int ktv_invite_liuyan = 2131428352;
        public static final int ktv_invite_me_sing_text = 2131428373;
        public static final int ktv_invite_message = 2131428302;
        public static final int ktv_invite_message_accompaniment_offline = 2131428321;
        public static final int ktv_invite_message_kb_award = 2131428320;
        public static final int ktv_invite_message_recent_reject = 2131428319;
        public static final int ktv_invite_message_to_zone = 2131428318;
        public static final int ktv_invite_not_accept_invite_song = 2131428357;
        public static final int ktv_invite_one_sing_text = 2131428372;
        public static final int ktv_invite_others_text = 2131428425;
        public static final int ktv_invite_private_chat = 2131428359;
    }

    /**
     * Style resource ids.
     */
    public static final class StyleIds {
        /**
         * Style ids fall in a range separate from the string ids above. Passing one where a string
         * id is expected compiles, because both are plain ints, but fails at run time.
         */
        public static final int DialogShowStyle = 2131492867;
        public static final int FanxingMainActivityTheme = 2131492902;
        public static final int FanxingSlideActivityTheme = 2131492901;
        /**
         * FanxingSlideActivityTheme and Fanxing_SlideActivityTheme are two distinct styles with
         * different ids. They differ only by an underscore, so check which one a caller needs.
         */
        public static final int Fanxing_SlideActivityTheme = 2131492879;
        public static final int Fanxing_Translucent = 2131492880;
        public static final int KGActivityShowStyle = 2131492868;
        public static final int KTV_Theme_Transparent = 2131492887;
        public static final int Ktv_Dialog = 2131492896;
        public static final int Ktv_DialogFloat = 2131492897;
        public static final int Ktv_Dialog_Button = 2131492894;
        public static final int Ktv_ProgressBar_Horizontal = 2131492973;
        public static final int Ktv_Switch = 2131492985;
        public static final int Ktv_Widget_Button_Blue = 2131492966;
        public static final int Ktv_Widget_Button_Gray = 2131492968;
        public static final int Ktv_Widget_Button_Gray_Shadow = 2131492969;
        public static final int Ktv_Widget_Button_Pink = 2131492967;
        public static final int Ktv_Widget_EditText = 2131492983;
        public static final int Ktv_Widget_ListView = 2131492975;
        public static final int Ktv_Widget_ProgressBar = 2131492964;
        public static final int Ktv_Widget_RadioButton = 2131492965;
        public static final int Kugou_Dialog_Button = 2131492877;
        public static final int Kugou_Dialog_OKButton = 2131492878;
        public static final int Kugou_Theme_Dialog = 2131492960;
        public static final int Kugou_Widget_Button = 2131492865;
        public static final int Kugou_Widget_CheckBox = 2131492871;
        public static final int Kugou_Widget_Dialog_Button = 2131492870;
        public static final int Kugou_Widget_EditText = 2131492864;
        public static final int Kugou_Widget_GridView = 2131492869;
        public static final int Kugou_Widget_ImageButton = 2131492873;
        public static final int Kugou_Widget_ListView = 2131492881;
        public static final int Kugou_Widget_NoSkinCheckBox = 2131492888;
        public static final int Kugou_Widget_ProgressBar_Small = 2131492874;
        public static final int Kugou_Widget_ReportCheckBox = 2131492872;
        public static final int Kugou_Widget_Search_EditText_New = 2131492882;
        public static final int MediaMenuAnimation = 2131492886;
        public static final int PlayerQueueListAnimation = 2131492885;
        public static final int PopMenu = 2131492866;
        public static final int SwipeBackLayout = 2131492889;
        /**
         * These entries keep the names of styles that come from widget and indicator libraries
         * bundled into the app. Their ids are still assigned by this app's table, like every other
         * entry.
         */
        public static final int TextAppearance_Holo_Light_Widget_Switch = 2131492986;
        public static final int TextAppearance_TabPageIndicator = 2131492958;
        public static final int Theme_PageIndicatorDefaults = 2131492917;
        public static final int Theme_Translucent = 2131492976;
        public static final int Theme_Transparent = 2131492980;
        public static final int TitleMenuAnimation = 2131492883;
        public static final int Translucent = 2131492875;
        public static final int TranslucentFullScreen = 2131492876;
        public static final int Widget = 2131492956;
        public static final int Widget_IconPageIndicator = 2131492959;
        public static final int Widget_TabPageIndicator = 2131492957;
        public static final int dialog_animation = 2131492895;
        public static final int fm_flow_dialog_animation = 2131492884;
        public static final int fx_custom_dialog_style = 2131492893;
        public static final int fx_main_text_style_base = 2131492892;
        public static final int fx_main_text_style_big = 2131492891;
        public static final int fx_main_text_style_normal = 2131492890;
        /**
         * ktv_AppBaseTheme and ktv_AppTheme are separate styles. Applying one does not imply the
         * other, since this class holds only the ids.
         */
        public static final int ktv_AppBaseTheme = 2131492961;
        public static final int ktv_AppTheme = 2131492963;
        public static final int ktv_ProgressButton = 2131492987;
        public static final int ktv_SwipeBackLayout = 2131492984;
        public static final int ktv_circleBottomAnimation = 2131492981;
        public static final int ktv_dialog_show_from_bottom = 2131492978;
        public static final int ktv_middleShowAnimation = 2131492974;
        public static final int ktv_navigation_text_item_style = 2131492899;
        public static final int ktv_navigation_text_login_style = 2131492898;
        public static final int ktv_navigation_text_style_base = 2131492900;
        public static final int ktv_opus_delete_dialog = 2131492972;
        public static final int ktv_radio_group_style = 2131492970;
        public static final int ktv_shortTimeFadeAnimation = 2131492982;
        public static final int ktv_song_redio_btn_style = 2131492971;
        public static final int ktv_upload_photo_dialog = 2131492977;
        /**
         * ktv_widget_listView and Ktv_Widget_ListView differ only in letter case, and Java treats
         * them as two fields with different ids. Choose between them by exact spelling.
         */
        public static final int ktv_widget_listView = 2131492979;
        public static final int shareDialog_style = 2131492962;
    }
}
