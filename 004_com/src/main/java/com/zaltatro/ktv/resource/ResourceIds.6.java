package com.zaltatro.ktv.resource;

/**
 * Holder for int constants only; it declares no constructor and no methods. Every field is a
 * compile-time constant, so javac copies the literal value into each class that reads it, rather
 * than reading this class at run time.
 */
public final class ResourceIds {
    /**
     * Nested static holder: the constants are reached as ResourceIds.Id.name without an instance
     * of either class. Because it is static, it holds no reference to an outer ResourceIds object.
     */
    public static final class Id {
        /**
         * Each value is a plain literal. Editing one here does not reach classes already compiled
         * against the old value, because the old literal is already copied into them. Every class
         * that reads a changed field must be recompiled, or it keeps using the old number.
         */
        public static final int effect3_text = 2131367274;
        public static final int effect4_check_layout = 2131367277;
        public static final int effect4_text = 2131367276;
        public static final int effect5_check_layout = 2131367279;
        public static final int effect5_text = 2131367278;
        /**
         * Declaration order carries no meaning; the fields are listed by name, not by value. For
         * example, emoticon_gridview is 2131366867 and comes before emoticon_indicator at
         * 2131363734. Code must not assume ids rise along the list or sit next to each other.
         */
        public static final int emoticon_gridview = 2131366867;
        public static final int emoticon_indicator = 2131363734;
        public static final int emoticon_layout = 2131363853;
        public static final int emoticon_page = 2131366290;
        public static final int emoticon_viewpager = 2131363733;
        public static final int emotion_btn = 2131367511;
        public static final int empty_text = 2131367074;
        public static final int empty_view = 2131363125;
        public static final int end_tv = 2131367110;
        public static final int eq_tab_indicator = 2131365462;
        public static final int error_view = 2131367540;
        public static final int et_chat = 2131366359;
        public static final int et_interest_input = 2131366475;
        /**
         * Some names here are single words such as even, fill, flip, gold, gone and invisible.
         * They are still int id constants like the rest, and nothing in this class ties them to
         * any other meaning.
         */
        public static final int even = 2131362048;
        public static final int ext_name = 2131362921;
        public static final int fans_follow_list_title_bar = 2131367211;
        public static final int feedback = 2131367120;
        public static final int feedback_btn = 2131366508;
        public static final int feedback_contact_edit = 2131366507;
        public static final int feedback_content_edit = 2131366506;
        public static final int fill = 2131362050;
        public static final int fl_inner = 2131364371;
        public static final int flip = 2131362061;
        public static final int float_comment = 2131367075;
        public static final int float_opus = 2131367076;
        public static final int focus = 2131367079;
        public static final int focusnum = 2131364044;
        public static final int follow_btn = 2131367114;
        public static final int footer_for_emoticons = 2131366274;
        public static final int footer_layout = 2131365598;
        public static final int forgotpassword_text = 2131367825;
        public static final int forward_message_center = 2131366601;
        public static final int fragment_container = 2131365252;
        public static final int free_flow = 2131366558;
        public static final int from_camera = 2131364551;
        public static final int from_photo = 2131364553;
        public static final int fullscreen = 2131362045;
        public static final int fx_btn1 = 2131364546;
        public static final int fx_btn2 = 2131364547;
        public static final int fx_btn3 = 2131364549;
        public static final int fx_custom_dialog_content = 2131363371;
        public static final int fx_custom_dialog_left_btn = 2131363372;
        public static final int fx_custom_dialog_right_btn = 2131363374;
        public static final int fx_custom_dialog_text = 2131363369;
        public static final int fx_gridview = 2131361821;
        public static final int fx_icon_msgbox = 2131364055;
        public static final int fx_livehall_follow_more = 2131363594;
        public static final int fx_livehall_image = 2131363611;
        public static final int fx_livehall_item_more = 2131364053;
        public static final int fx_livehall_song_layout = 2131364051;
        public static final int fx_loading_layout = 2131364050;
        public static final int fx_main_anchor_red_dot = 2131364043;
        public static final int fx_main_focus_gridview = 2131364086;
        public static final int fx_main_focus_layout = 2131364081;
        public static final int fx_main_focus_layout_forward = 2131364083;
        public static final int fx_main_focus_layout_title = 2131364082;
        public static final int fx_main_focus_more_txt = 2131364087;
        public static final int fx_main_focus_tip = 2131364085;
        public static final int fx_main_focus_txt = 2131364084;
        public static final int fx_main_foot_view = 2131364047;
        public static final int fx_main_header_layout = 2131362519;
        public static final int fx_main_header_mv_layout = 2131362520;
        public static final int fx_main_header_xyf_layout = 2131362522;
        public static final int fx_main_layout3 = 2131364068;
        public static final int fx_main_layout_top = 2131364056;
        public static final int fx_main_listen_layout = 2131364073;
        public static final int fx_main_listen_layout_anim = 2131364075;
        public static final int fx_main_listen_layout_forward = 2131364076;
        public static final int fx_main_listen_layout_line = 2131364080;
        public static final int fx_main_listen_layout_nickname = 2131364077;
        public static final int fx_main_listen_layout_songname = 2131364079;
        public static final int fx_main_listen_layout_userlogo = 2131364078;
        public static final int fx_main_listview = 2131364049;
        public static final int fx_main_livenum_text = 2131364061;
        public static final int fx_main_more = 2131364048;
        public static final int fx_main_music_icon = 2131364074;
        public static final int fx_main_myself_red_dot = 2131364072;
        public static final int fx_main_xyf_red_dot = 2131362524;
        public static final int fx_main_xyf_textview = 2131362523;
        public static final int fx_menu_change_bg_layout = 2131364294;
        public static final int fx_menu_change_bg_layout1 = 2131364300;
        /**
         * Mixed-case names such as fx_pullDownFromTop are kept exactly as written. Java field
         * names are case-sensitive, so any reference must match the case exactly.
         */
        public static final int fx_pullDownFromTop = 2131362056;
        public static final int fx_pullUpFromBottom = 2131362057;
        public static final int fx_share_title = 2131362534;
        public static final int fx_title_fillter = 2131363613;
        public static final int fx_title_layout1 = 2131363610;
        public static final int fx_title_layout2 = 2131363614;
        public static final int fx_title_text = 2131363615;
        public static final int fx_title_txt = 2131363612;
        public static final int fx_txt1 = 2131364059;
        public static final int get_money_btn = 2131366618;
        public static final int get_money_description = 2131366617;
        public static final int get_money_kb = 2131366616;
        public static final int get_money_title = 2131366615;
        public static final int giftDesc = 2131367084;
        public static final int gift_count = 2131366670;
        public static final int gift_image = 2131363423;
        public static final int gm_layout_loading = 2131362527;
        public static final int gold = 2131362064;
        public static final int gone = 2131362073;
        /**
         * gridView and gridview are two separate fields with different values (2131366265 and
         * 2131361863). Java treats them as distinct names, so swapping one for the other compiles
         * without error but gives a different id.
         */
        public static final int gridView = 2131366265;
        public static final int gridview = 2131361863;
        public static final int head = 2131363486;
        public static final int headImage = 2131367017;
        public static final int headView = 2131367067;
        public static final int headimg = 2131367083;
        public static final int headimg_layout = 2131367016;
        public static final int hot_cover_version_layout = 2131366910;
        public static final int html5_layout = 2131367002;
        public static final int ibtn_delete = 2131366656;
        public static final int icon = 2131362222;
        public static final int image = 2131362677;
        public static final int imageViewLoading = 2131366489;
        public static final int img01 = 2131365641;
        public static final int img_01 = 2131365540;
        public static final int img_head = 2131366076;
        public static final int img_layout = 2131364374;
        public static final int img_vip = 2131366077;
        public static final int indicator = 2131362179;
        public static final int info_input = 2131366465;
        public static final int input_arrow_img = 2131365537;
        public static final int input_clean_img = 2131365535;
        public static final int input_container = 2131365531;
        public static final int input_edt = 2131365534;
        public static final int input_left_ic = 2131365533;
        public static final int input_right_text = 2131365539;
        public static final int input_show_psd = 2131365538;
        public static final int input_tip_img = 2131365536;
        public static final int invisible = 2131362074;
        public static final int invite_date = 2131366671;
        public static final int invite_detail_layout = 2131366297;
        public static final int invite_detail_layout2 = 2131366313;
        public static final int invite_nearby_distance_text = 2131367015;
        public static final int invite_song_award_kb = 2131366310;
        public static final int invite_song_date = 2131366312;
        public static final int invite_song_desc = 2131366322;
        public static final int invite_song_gift_img = 2131366307;
        public static final int invite_song_gift_layout = 2131366306;
        public static final int invite_song_gift_name = 2131366308;
        public static final int invite_song_msg = 2131366311;
        public static final int invite_song_name = 2131366305;
        public static final int invite_song_name2 = 2131366321;
        public static final int invite_status = 2131366292;
        public static final int invite_type_all = 2131367405;
        public static final int invite_type_follow = 2131367406;
        public static final int invite_type_none = 2131367407;
        public static final int inviter_headimg = 2131366319;
        public static final int inviter_info = 2131366318;
        public static final int inviter_nickname = 2131366320;
        public static final int item_content = 2131366372;
        public static final int item_info = 2131366376;
        public static final int iv_invite_gif_icon = 2131367306;
        public static final int iv_invite_guide_close = 2131367302;
        public static final int iv_inviter_head = 2131367313;
        public static final int iv_inviter_sex_name = 2131367301;
        public static final int kan_msg_ic = 2131362510;
        public static final int kg_bottom_dialog_divider = 2131362543;
        public static final int kg_btn_ok_divider = 2131362546;
        public static final int kg_btn_top_divider = 2131362544;
        public static final int kg_common_loading_bar = 2131365812;
        public static final int kg_header_shadow = 2131368927;
        public static final int kg_input_edt_linear = 2131365532;
        public static final int kg_input_error_text = 2131365541;
        public static final int kg_login_text_divider = 2131365639;
        public static final int kg_login_title_bar = 2131365284;
        public static final int kg_login_title_bar_btn_back = 2131365637;
        public static final int kg_modify_email_btn = 2131366178;
        public static final int kg_modify_email_edit = 2131366175;
        public static final int kg_modify_pwd_checkbox = 2131366188;
        public static final int kg_modify_pwd_edit = 2131366176;
        public static final int kg_reg_bind_email_pwd_show = 2131366177;
        public static final int kg_reg_by_mobile_code_edt = 2131365286;
        public static final int kg_reg_by_username = 2131365952;
        public static final int kg_reg_complete = 2131365950;
        public static final int kg_reg_complete_man = 2131365945;
        public static final int kg_reg_complete_woman = 2131365947;
        public static final int kg_reg_input_tip_img = 2131365949;
        public static final int kg_reg_layout = 2131365253;
        public static final int kg_reg_ll_male = 2131365943;
        public static final int kg_reg_ll_man = 2131365944;
        public static final int kg_reg_mobile = 2131365285;
        public static final int kg_reg_mobile_nickname = 2131365941;
        public static final int kg_reg_mobile_pwd = 2131365939;
        public static final int kg_reg_mobile_pwd_show = 2131365940;
        public static final int kg_reg_mobile_user_agreement = 2131365951;
        /**
         * The field names kg_reg_moile and kg_retrieve_by_moile are used as they are spelled.
         * Renaming either one breaks every source reference to it at compile time.
         */
        public static final int kg_reg_moile = 2131365959;
        public static final int kg_reg_rl_male = 2131365942;
        public static final int kg_reg_tv_man = 2131365946;
        public static final int kg_reg_tv_woman = 2131365948;
        public static final int kg_reg_user_agreement = 2131365958;
        public static final int kg_reg_user_complete = 2131365957;
        public static final int kg_reg_user_name = 2131365953;
        public static final int kg_reg_user_nick = 2131365956;
        public static final int kg_reg_user_pwd = 2131365954;
        public static final int kg_reg_user_pwd_show = 2131365955;
        public static final int kg_reg_viewPager = 2131365935;
        public static final int kg_reset_btn = 2131365971;
        public static final int kg_reset_complete_back = 2131365973;
        public static final int kg_reset_complete_layout = 2131365972;
        public static final int kg_reset_pwd = 2131365969;
        public static final int kg_reset_pwd_layout = 2131365968;
        public static final int kg_retrieve_by_mail = 2131365938;
        public static final int kg_retrieve_by_mobile_code_edt = 2131365966;
        public static final int kg_retrieve_by_moile = 2131365962;
        public static final int kg_retrieve_mobile = 2131365974;
        public static final int kg_retrieve_next = 2131365975;
        public static final int kg_retrieve_resend_mail = 2131365963;
        public static final int kg_retrieve_send_rest_email_btn = 2131365961;
        public static final int kg_retrieve_send_rest_email_tips = 2131365960;
        public static final int kg_retrieve_user_pwd_show = 2131365970;
        public static final int kg_update_layout = 2131366063;
        public static final int kg_update_new_phone = 2131366064;
        public static final int kg_update_pwd = 2131366065;
        public static final int kg_username_recommond_item_img = 2131366198;
        public static final int kg_username_recommond_item_list = 2131366196;
        public static final int kg_username_recommond_item_tv = 2131366197;
        public static final int ktv_ablum_empty_layout = 2131366262;
        public static final int ktv_acc_search_load_more_btn = 2131366778;
        public static final int ktv_acc_search_more_layout = 2131366777;
        public static final int ktv_accompany_tone_middle = 2131367232;
        public static final int ktv_accompany_tone_minus = 2131367234;
        public static final int ktv_accompany_tone_plus = 2131367231;
        public static final int ktv_accompany_tone_setting_layout = 2131367229;
        public static final int ktv_accompany_tone_skin_bg = 2131367230;
        public static final int ktv_accompany_tone_text = 2131367233;
        public static final int ktv_achievement_content_layout = 2131366657;
        public static final int ktv_achievement_list_date = 2131367619;
        public static final int ktv_achievement_list_head_img_layout = 2131367626;
        public static final int ktv_achievement_list_honor_img = 2131367620;
        public static final int ktv_achievement_list_honor_txt = 2131367621;
        public static final int ktv_achievement_list_layout = 2131367618;
        public static final int ktv_achievement_list_line = 2131367630;
        public static final int ktv_achievement_list_nick_name_text = 2131367628;
        public static final int ktv_achievement_list_song = 2131367622;
        public static final int ktv_achievement_list_total_record = 2131367629;
        public static final int ktv_achievement_list_view = 2131367631;
        public static final int ktv_achievement_list_wealth = 2131367624;
        public static final int ktv_achievement_list_wealth_layout = 2131367623;
        public static final int ktv_activity_channel_icon = 2131367053;
        public static final int ktv_activity_channel_name = 2131367054;
        public static final int ktv_activity_channel_rank = 2131367051;
        public static final int ktv_activity_channel_rank_des = 2131367052;
        public static final int ktv_album_item = 2131366266;
        public static final int ktv_appeal_edit = 2131366673;
        public static final int ktv_appeal_warningText = 2131366674;
        public static final int ktv_auth_icon_fx = 2131366529;
        public static final int ktv_auth_icon_star = 2131366530;
        public static final int ktv_btn_appeal_submit = 2131366675;
        public static final int ktv_btn_login = 2131366892;
        public static final int ktv_btn_report_submit = 2131367324;
        public static final int ktv_btn_search = 2131366651;
        public static final int ktv_btn_search_friend = 2131366554;
        public static final int ktv_btn_search_song = 2131367408;
        public static final int ktv_btn_singer_group = 2131367412;
        public static final int ktv_btn_singer_man = 2131367410;
        public static final int ktv_btn_singer_woman = 2131367411;
        public static final int ktv_btn_song_qing_chang = 2131367420;
        public static final int ktv_cancel = 2131366785;
        public static final int ktv_chat_checkBox = 2131366277;
        public static final int ktv_chat_come_from_view = 2131366334;
        public static final int ktv_chat_contact_layout = 2131366347;
        public static final int ktv_chat_content = 2131366285;
        public static final int ktv_chat_control_emoticon_view = 2131366287;
        public static final int ktv_chat_edit_layout = 2131366283;
        public static final int ktv_chat_focus_layout = 2131366271;
        public static final int ktv_chat_focus_tips = 2131366272;
        public static final int ktv_chat_follow_btn = 2131366273;
        public static final int ktv_chat_getinfo_layout = 2131366279;
        public static final int ktv_chat_getinfo_operate = 2131366281;
        public static final int ktv_chat_head_img = 2131366278;
        public static final int ktv_chat_head_img_wrap = 2131366276;
        public static final int ktv_chat_invite_bottom_layout = 2131366332;
        public static final int ktv_chat_invite_info = 2131366302;
        public static final int ktv_chat_invite_mine_headimg = 2131366337;
        public static final int ktv_chat_invite_msg_layout = 2131366327;
        public static final int ktv_chat_invite_msg_time = 2131366323;
        public static final int ktv_chat_invite_other_info = 2131366331;
        public static final int ktv_chat_invite_others_headimg = 2131366325;
        public static final int ktv_chat_invite_song_name = 2131366330;
        public static final int ktv_chat_invite_title = 2131366329;
        public static final int ktv_chat_invite_type_icon = 2131366328;
        public static final int ktv_chat_invite_whole_layout = 2131366326;
        public static final int ktv_chat_keyboard_view = 2131366267;
        public static final int ktv_chat_left_checkBox = 2131366300;
        public static final int ktv_chat_left_head_img = 2131366346;
        public static final int ktv_chat_left_head_img_wrap = 2131366345;
        public static final int ktv_chat_more_img = 2131366270;
        public static final int ktv_chat_more_popup_view = 2131366338;
        public static final int ktv_chat_other_functions = 2131366789;
        public static final int ktv_chat_other_functions_icon = 2131366364;
        public static final int ktv_chat_other_functions_name = 2131366365;
        public static final int ktv_chat_other_type_view = 2131366288;
        public static final int ktv_chat_popup_copy = 2131366340;
        public static final int ktv_chat_popup_delete = 2131366342;
        public static final int ktv_chat_popup_line_1 = 2131366341;
        public static final int ktv_chat_popup_line_2 = 2131366343;
        public static final int ktv_chat_popup_send = 2131366344;
        public static final int ktv_chat_popup_view = 2131366339;
        public static final int ktv_chat_press_to_say = 2131366286;
        public static final int ktv_chat_right_checkBox = 2131366336;
        public static final int ktv_chat_send_content = 2131366289;
        public static final int ktv_chat_status = 2131366282;
        public static final int ktv_chat_status_left = 2131366324;
        public static final int ktv_chat_status_right = 2131366335;
        public static final int ktv_chat_text = 2131366280;
        public static final int ktv_chat_time = 2131366275;
        public static final int ktv_chat_tv = 2131366899;
        public static final int ktv_chat_type_name = 2131366333;
        public static final int ktv_chat_un_read = 2131366900;
        public static final int ktv_chat_voice_view = 2131366284;
        public static final int ktv_city_data_layout = 2131366790;
        public static final int ktv_city_letter_view = 2131366792;
        public static final int ktv_city_listview = 2131366791;
        public static final int ktv_city_loading_error = 2131366794;
        public static final int ktv_city_loading_layout = 2131366795;
        public static final int ktv_city_opus_fragment = 2131366860;
        public static final int ktv_city_ranking_rank_info = 2131366373;
        public static final int ktv_city_ranking_rank_info1 = 2131366374;
        public static final int ktv_clear_history = 2131367493;
        public static final int ktv_comment_foot_view_divider = 2131366595;
        public static final int ktv_comment_popup_copy = 2131366384;
        public static final int ktv_comment_popup_delete = 2131366386;
        public static final int ktv_comment_popup_line_1 = 2131366385;
        public static final int ktv_comment_top_divider = 2131366593;
        public static final int ktv_common_title_back = 2131366268;
        public static final int ktv_common_title_center_layout = 2131366492;
        public static final int ktv_common_title_close = 2131367597;
        public static final int ktv_common_title_more = 2131366391;
        public static final int ktv_common_title_multi_action_img = 2131366394;
        public static final int ktv_common_title_right_text = 2131366393;
        public static final int ktv_common_title_search = 2131366395;
        public static final int ktv_common_title_share = 2131367160;
        public static final int ktv_common_title_text = 2131366269;
        public static final int ktv_common_title_webmore = 2131367598;
        public static final int ktv_confirm = 2131366655;
        public static final int ktv_contact_content = 2131366403;
        public static final int ktv_contact_open_close = 2131366443;
        public static final int ktv_danmu = 2131367098;
        public static final int ktv_danmu_btn = 2131367103;
        public static final int ktv_danmu_btn_gone = 2131367104;
        public static final int ktv_data_container = 2131367046;
        public static final int ktv_dialog_gift_count = 2131367436;
        public static final int ktv_dialog_gift_count_btn = 2131367437;
        public static final int ktv_dialog_gift_image = 2131367427;
        public static final int ktv_dialog_gift_name = 2131367430;
        public static final int ktv_dialog_gift_name_layout = 2131367429;
        public static final int ktv_dialog_gift_price = 2131367431;
        public static final int ktv_dialog_gift_price_old = 2131367432;
        public static final int ktv_distance = 2131367479;
        /**
         * Fields ending in _id hold the same kind of int value as the others. The suffix is part
         * of the name only.
         */
        public static final int ktv_download_btn_id = 2131361859;
        public static final int ktv_download_delete_btn = 2131366421;
        public static final int ktv_download_note = 2131366411;
        /**
         * ktv_download_progress (2131367266) and ktv_download_progress_id (2131361860) are
         * separate constants with different values. They should not be used in place of each
         * other.
         */
        public static final int ktv_download_progress = 2131367266;
        public static final int ktv_download_progress_id = 2131361860;
        public static final int ktv_download_progress_text = 2131367268;
        public static final int ktv_download_song_detail = 2131366420;
        public static final int ktv_download_song_layout = 2131366412;
        public static final int ktv_download_tip_text = 2131367267;
        public static final int ktv_downloaded_list_item_more = 2131366419;
        public static final int ktv_dynamic_btn_comment = 2131366584;
        public static final int ktv_dynamic_btn_send_gift = 2131366610;
        public static final int ktv_dynamic_btn_share = 2131366612;
        public static final int ktv_dynamic_close_view = 2131366425;
        public static final int ktv_dynamic_comment_content = 2131366387;
        public static final int ktv_dynamic_comment_content_layout = 2131366594;
        public static final int ktv_dynamic_comment_item_layout = 2131366560;
        public static final int ktv_dynamic_comment_layout = 2131366592;
        public static final int ktv_dynamic_comment_more = 2131366596;
        public static final int ktv_dynamic_control_emoticon_view = 2131366388;
        public static final int ktv_dynamic_create_time = 2131366581;
        public static final int ktv_dynamic_deleted_view = 2131366567;
        public static final int ktv_dynamic_float_control_layout = 2131366422;
        public static final int ktv_dynamic_float_more_layout = 2131366423;
        public static final int ktv_dynamic_float_opus_name = 2131366427;
        public static final int ktv_dynamic_float_play_btn = 2131366428;
        public static final int ktv_dynamic_float_play_layout = 2131366424;
        public static final int ktv_dynamic_forward_list = 2131366604;
        public static final int ktv_dynamic_head_img = 2131366562;
        public static final int ktv_dynamic_head_img_layout = 2131366561;
        public static final int ktv_dynamic_invite_corner_icon = 2131366578;
        public static final int ktv_dynamic_location_list = 2131366426;
        public static final int ktv_dynamic_menu_btn = 2131366585;
        public static final int ktv_dynamic_menu_layout = 2131366580;
        public static final int ktv_dynamic_menu_line_1 = 2131366608;
        public static final int ktv_dynamic_menu_line_2 = 2131366609;
        public static final int ktv_dynamic_menu_line_3 = 2131366611;
        public static final int ktv_dynamic_opus_info = 2131366574;
        public static final int ktv_dynamic_opus_list = 2131366603;
        public static final int ktv_dynamic_parent_user_img = 2131366570;
    }
}
