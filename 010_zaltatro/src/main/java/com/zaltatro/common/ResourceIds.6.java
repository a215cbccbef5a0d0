package com.zaltatro.common;

/**
 * Holds view ids as plain int constants grouped by kind. Each value is meant to match the id the
 * resource build gave the view of the same name, so an entry has to be updated with the layouts.
 * Otherwise a lookup by that id finds no view or the wrong one.
 */
public final class ResourceIds {

    /**
     * Every field here is a static final int set to a literal, which makes it a compile-time
     * constant. Java copies such values into each class that reads them, so after a value changes,
     * every caller has to be recompiled or it keeps the old number.
     */
    public static final class ViewIds {
        /**
         * Entries are ordered by name, not by value, so neighbouring numbers say nothing about how
         * the views relate. A new entry can go in its name's place without changing any other
         * value.
         */
        public static final int comm_title_skin_count = 2131690525;
        public static final int comm_title_skin_image = 2131690524;
        public static final int comm_tv_loading_tips = 2131690350;
        /**
         * Two fields must not share a value. A view id has to pick out exactly one view, and a
         * duplicate would let two names reach the same view.
         */
        public static final int comm_volley_view_tag = 2131689505;
        public static final int commmon_title_bar_slide_menu = 2131690493;
        public static final int common_bottom_dialog_title1 = 2131690408;
        public static final int common_bottom_dialog_title2 = 2131690409;
        public static final int common_botton_dialog_restore_txt = 2131690285;
        public static final int common_botton_dialog_titleview = 2131690284;
        public static final int common_dialog_additional_1 = 2131690663;
        public static final int common_dialog_additional_2 = 2131690665;
        public static final int common_dialog_bottom_bar = 2131690661;
        public static final int common_dialog_bottom_divider_line = 2131689510;
        public static final int common_dialog_btn_cancel = 2131689511;
        public static final int common_dialog_btn_ok = 2131689514;
        public static final int common_dialog_btn_unicom = 2131690698;
        public static final int common_dialog_btn_unicom_layout = 2131690697;
        public static final int common_dialog_button_divider_line = 2131689516;
        public static final int common_dialog_container = 2131690411;
        public static final int common_dialog_content_layout = 2131690412;
        public static final int common_dialog_content_text = 2131690224;
        public static final int common_dialog_content_text2 = 2131690413;
        public static final int common_dialog_divider_line = 2131689517;
        public static final int common_dialog_layout_additional_1 = 2131690662;
        public static final int common_dialog_layout_additional_2 = 2131690664;
        public static final int common_dialog_list = 2131690286;
        public static final int common_dialog_tip_text = 2131690416;
        public static final int common_dialog_title_bar = 2131690256;
        public static final int common_dialog_title_close = 2131690398;
        public static final int common_dialog_title_close_btn = 2131690399;
        public static final int common_dialog_title_text = 2131689518;
        public static final int common_editmode_bar_checkbox_layout = 2131690458;
        /**
         * Misspelled names such as this one are kept as they stand because callers refer to them
         * by these exact names. Renaming a field means changing every reference in the same step.
         */
        public static final int common_eiditext_contianer1 = 2131690424;
        public static final int common_eiditext_contianer2 = 2131690504;
        public static final int common_eiditext_text_descript1 = 2131690502;
        public static final int common_eiditext_text_descript2 = 2131690505;
        public static final int common_empty = 2131689949;
        public static final int common_follow_num = 2131690319;
        public static final int common_loading_layout2 = 2131690477;
        public static final int common_optionhint = 2131690415;
        public static final int common_optionhint_line = 2131690414;
        public static final int common_pop_dialog_body_edittext = 2131690503;
        public static final int common_pop_dialog_body_edittext2 = 2131690506;
        public static final int common_share_bottom_tv_title = 2131690390;
        public static final int common_titile_shadow = 2131689958;
        public static final int common_title_bar = 2131689917;
        public static final int common_title_bar_add = 2131690491;
        public static final int common_title_bar_add_friend = 2131690489;
        public static final int common_title_bar_btn_back = 2131690212;
        public static final int common_title_bar_btn_custom = 2131690213;
        public static final int common_title_bar_btn_edit = 2131690480;
        public static final int common_title_bar_btn_menu = 2131690488;
        public static final int common_title_bar_btn_mv = 2131690481;
        public static final int common_title_bar_btn_mv_notify = 2131690482;
        public static final int common_title_bar_btn_ok = 2131690479;
        public static final int common_title_bar_btn_search = 2131690487;
        public static final int common_title_bar_btn_share = 2131690486;
        public static final int common_title_bar_btns = 2131690478;
        public static final int common_title_bar_text = 2131689960;
        public static final int common_title_bar_text_frame = 2131690494;
        public static final int common_title_bar_txt_btn_custom = 2131690483;
        public static final int common_title_bar_txt_btn_feedback = 2131690484;
        public static final int common_title_bar_txt_btn_feedback_not = 2131690485;
        public static final int common_title_count_text = 2131690461;
        public static final int common_title_send_textview = 2131690492;
        /**
         * Values are not contiguous and jump between ranges. Nothing should compute an id from
         * another one by offset; each id is read from its own field.
         */
        public static final int common_widget_inverse = 2131700233;
        public static final int content = 2131691733;
        public static final int contentLayer = 2131690149;
        public static final int content_layout = 2131692162;
        public static final int defaultPosition = 2131689890;
        public static final int dex_fail_btn_retry = 2131690309;
        public static final int dex_fail_text = 2131690308;
        public static final int dialog_bottom_bar = 2131690288;
        public static final int dialog_cancel = 2131690295;
        public static final int dialog_content = 2131690290;
        public static final int dialog_delete_local_audio = 2131690643;
        public static final int dialog_delete_local_audio_tv = 2131690644;
        public static final int dialog_delete_playlist_audio = 2131690640;
        public static final int dialog_delete_playlist_audio_container = 2131690639;
        public static final int dialog_delete_playlist_audio_tv = 2131690641;
        public static final int dialog_delete_textview = 2131690637;
        public static final int dialog_description = 2131690293;
        public static final int dialog_dialog_delete_local_audio_container = 2131690642;
        public static final int dialog_image = 2131690291;
        public static final int dialog_layout = 2131690289;
        public static final int dialog_message_text = 2131697592;
        public static final int dialog_ok = 2131690294;
        public static final int dialog_simpel_title = 2131690733;
        public static final int dialog_text = 2131690287;
        public static final int dialog_title = 2131690292;
        public static final int dialog_title_text = 2131697591;
        public static final int diamon = 2131689835;
        public static final int disabled = 2131689850;
        public static final int divider = 2131690109;
        public static final int edittext_container = 2131700113;
        public static final int empty_add_friend = 2131694404;
        public static final int empty_icon = 2131691500;
        public static final int empty_layout = 2131692680;
        public static final int empty_primary_title = 2131691501;
        public static final int empty_secondary_title = 2131694403;
        public static final int eq_tab_indicator = 2131694337;
        public static final int even = 2131689841;
        public static final int ext_name = 2131690823;
        public static final int feed_contact = 2131690625;
        public static final int feed_content = 2131690624;
        public static final int feed_submit = 2131690626;
        public static final int feedback_sv = 2131690623;
        public static final int fill = 2131689811;
        public static final int firstStrong = 2131689898;
        public static final int fl_inner = 2131690507;
        public static final int fl_input_icon_container = 2131690426;
        public static final int flip = 2131689856;
        public static final int focusnum = 2131692646;
        public static final int forgotpassword_text = 2131698824;
        public static final int fragment_container = 2131693798;
        public static final int frame = 2131689913;
        public static final int fullscreen = 2131689830;
        public static final int fx_act = 2131692126;
        public static final int fx_btn1 = 2131693549;
        public static final int fx_btn2 = 2131693550;
        public static final int fx_btn3 = 2131693552;
        public static final int fx_buttom_out = 2131692720;
        public static final int fx_click_refresh_btn = 2131691438;
        public static final int fx_common_refresh_img = 2131691436;
        public static final int fx_common_refresh_text = 2131691437;
        public static final int fx_common_refresh_text2 = 2131691439;
        public static final int fx_custom_dialog_btn = 2131691462;
        public static final int fx_custom_dialog_content = 2131691461;
        public static final int fx_custom_dialog_left_btn = 2131691463;
        public static final int fx_custom_dialog_right_btn = 2131691465;
        public static final int fx_custom_dialog_text = 2131691459;
        public static final int fx_focus_icon_views = 2131692696;
        public static final int fx_gridview = 2131689565;
        public static final int fx_icon_msgbox = 2131692717;
        public static final int fx_live_list_classify_content = 2131692107;
        public static final int fx_live_list_classify_empty_btn = 2131692112;
        public static final int fx_live_list_classify_empty_iv = 2131692110;
        public static final int fx_live_list_classify_empty_layout = 2131692109;
        public static final int fx_live_list_classify_empty_tv = 2131692111;
        public static final int fx_live_list_classify_gridview = 2131692108;
        public static final int fx_live_list_classify_item_tv = 2131692114;
        public static final int fx_live_list_classify_layout = 2131692120;
        public static final int fx_live_list_classify_shadow_view = 2131692113;
        public static final int fx_live_list_download_fx = 2131692119;
        public static final int fx_live_list_fragment_header_sl = 2131692121;
        public static final int fx_live_list_item_focus = 2131691373;
        public static final int fx_live_list_lv = 2131692117;
        public static final int fx_live_list_mine = 2131692123;
        public static final int fx_live_list_mine_divider = 2131692124;
        public static final int fx_live_list_search = 2131692125;
        public static final int fx_live_refresh = 2131692118;
        public static final int fx_live_title_root_layout = 2131692115;
        public static final int fx_livehall_follow_more = 2131692189;
        public static final int fx_livehall_image = 2131692211;
        public static final int fx_livehall_item_more = 2131692697;
        public static final int fx_livehall_loading_view = 2131691857;
        public static final int fx_livehall_refresh_text = 2131691856;
        public static final int fx_livehall_song_layout = 2131692694;
        public static final int fx_loading_layout = 2131691936;
        public static final int fx_main_anchor_dialog = 2131692677;
        public static final int fx_main_anchor_red_dot = 2131692645;
        public static final int fx_main_banner_container = 2131692699;
        /**
         * Some entries, like this one and its neighbour, sit far below the other fx_ values. They
         * are still fixed constants, and only the name ties them to their use.
         */
        public static final int fx_main_banner_tag_id = 2131689573;
        public static final int fx_main_banner_tag_position = 2131689574;
        public static final int fx_main_bottom_view = 2131692718;
        public static final int fx_main_concerts_name_text = 2131692713;
        public static final int fx_main_focus_count_txt = 2131692666;
        public static final int fx_main_focus_empty = 2131692668;
        public static final int fx_main_focus_gridview = 2131692674;
        public static final int fx_main_focus_layout = 2131692661;
        public static final int fx_main_focus_layout_forward = 2131692663;
        public static final int fx_main_focus_layout_title = 2131692662;
        public static final int fx_main_focus_line = 2131692722;
        public static final int fx_main_focus_loading = 2131692673;
        public static final int fx_main_focus_login = 2131692671;
        public static final int fx_main_focus_outer = 2131692667;
        public static final int fx_main_focus_reload_txt = 2131692676;
        public static final int fx_main_focus_tip = 2131692675;
        public static final int fx_main_focus_title_more = 2131692664;
        public static final int fx_main_focus_txt = 2131692665;
        public static final int fx_main_foot_view = 2131692660;
        public static final int fx_main_header_kugou_live_container = 2131692701;
        public static final int fx_main_header_layout = 2131690333;
        public static final int fx_main_header_live_container = 2131692691;
        public static final int fx_main_header_mobile_live = 2131692692;
        public static final int fx_main_header_mv_container = 2131692690;
        public static final int fx_main_header_mv_layout = 2131690334;
        public static final int fx_main_header_top3_layout = 2131692689;
        public static final int fx_main_header_xianxia_layout = 2131692711;
        public static final int fx_main_header_xyf_layout = 2131690336;
        public static final int fx_main_kugou_live_text = 2131692703;
        public static final int fx_main_kugou_live_tips_img = 2131692705;
        public static final int fx_main_kugou_live_tips_img_layout = 2131692704;
        public static final int fx_main_kugou_live_tips_img_red_dot = 2131692706;
        public static final int fx_main_kupai_textview = 2131692702;
        public static final int fx_main_layout_top = 2131692698;
        public static final int fx_main_listen_layout = 2131692723;
        public static final int fx_main_listen_layout_anim = 2131692725;
        public static final int fx_main_listen_layout_forward = 2131692726;
        public static final int fx_main_listen_layout_line = 2131692730;
        public static final int fx_main_listen_layout_nickname = 2131692727;
        public static final int fx_main_listen_layout_songname = 2131692729;
        public static final int fx_main_listen_layout_userlogo = 2131692728;
        public static final int fx_main_listview = 2131692688;
        public static final int fx_main_live_out = 2131692721;
        public static final int fx_main_more = 2131692687;
        public static final int fx_main_music_icon = 2131692724;
        public static final int fx_main_root_scrollview = 2131692715;
        public static final int fx_main_star_online_text = 2131692707;
        public static final int fx_main_star_online_tips_img = 2131692709;
        public static final int fx_main_star_online_tips_img_layout = 2131692708;
        public static final int fx_main_star_online_tips_img_red_dot = 2131692710;
        public static final int fx_main_xianxia_textview = 2131692712;
        public static final int fx_main_xyf_red_dot = 2131690338;
        public static final int fx_main_xyf_textview = 2131690337;
        public static final int fx_menu_change_bg_layout = 2131693232;
        public static final int fx_menu_change_bg_layout1 = 2131693238;
        public static final int fx_navigation_fragment_fly = 2131692714;
        public static final int fx_pullDownFromTop = 2131689868;
        public static final int fx_pullUpFromBottom = 2131689869;
        public static final int fx_share_title = 2131690395;
        public static final int fx_tabfragment_container = 2131693417;
        public static final int fx_tabfragment_group = 2131693416;
        public static final int fx_tabfragment_group_wrapper = 2131693415;
        public static final int fx_title_fillter = 2131692213;
        public static final int fx_title_layout1 = 2131692210;
        public static final int fx_title_layout2 = 2131692214;
        public static final int fx_title_text = 2131692053;
        public static final int fx_title_txt = 2131692212;
        /**
         * This id and the next are separate constants with adjacent values. Code that reads one
         * must not assume the other can be found by adding one.
         */
        public static final int fxgrid_item_pos = 2131689580;
        public static final int fxgrid_item_realPos = 2131689581;
        public static final int gm_layout_loading = 2131690348;
        public static final int gold = 2131689836;
        public static final int gone = 2131689858;
        public static final int gravity = 2131689899;
        public static final int hardware = 2131689891;
        public static final int head = 2131691595;
        public static final int head_layout = 2131691591;
        public static final int header_textview = 2131692678;
        public static final int high = 2131689885;
        public static final int home_loading_layout = 2131693707;
        public static final int home_navigation_tab_chang = 2131689585;
        public static final int home_navigation_tab_kan = 2131689586;
        public static final int home_navigation_tab_ting = 2131689587;
        public static final int horizontal = 2131689837;
        public static final int horizontalDivider = 2131690150;
        public static final int icon = 2131690006;
        public static final int ifContentScrolls = 2131689888;
        public static final int image = 2131690570;
        public static final int imageArrow = 2131691288;
        public static final int image_code = 2131690422;
        public static final int image_view_star_vip = 2131690314;
        public static final int img = 2131691370;
        public static final int img01 = 2131694913;
        public static final int img_01 = 2131695505;
        public static final int img_head = 2131695915;
        public static final int img_layout = 2131690511;
        public static final int img_loading = 2131695916;
        public static final int img_vip = 2131695917;
        public static final int indicator = 2131689956;
        public static final int inherit = 2131689893;
        public static final int input_arrow_img = 2131694442;
        public static final int input_clean_img = 2131694440;
        public static final int input_container = 2131694435;
        public static final int input_edt = 2131694439;
        public static final int input_error_img = 2131690428;
        public static final int input_error_text = 2131690429;
        public static final int input_left_ic = 2131694437;
        public static final int input_left_text = 2131694438;
        public static final int input_right_text = 2131694445;
        public static final int input_show_forget_psd = 2131694444;
        public static final int input_show_psd = 2131694443;
        public static final int input_tip_img = 2131694441;
        public static final int insideInset = 2131689880;
        public static final int insideOverlay = 2131689881;
        public static final int invisible = 2131689859;
        public static final int italic = 2131689876;
        public static final int item_rb = 2131698765;
        public static final int item_title = 2131698764;
        public static final int item_touch_helper_previous_elevation = 2131689588;
        public static final int iv_ads = 2131690391;
        public static final int iv_head = 2131693903;
        /**
         * The kan_main_tab_ entries run in consecutive order from 0 to 5 with consecutive values.
         * Adding or removing a tab still means editing the fields by hand, since nothing here
         * checks the count or the order.
         */
        public static final int kan_main_tab_0 = 2131689589;
        public static final int kan_main_tab_1 = 2131689590;
        public static final int kan_main_tab_2 = 2131689591;
        public static final int kan_main_tab_3 = 2131689592;
        public static final int kan_main_tab_4 = 2131689593;
        public static final int kan_main_tab_5 = 2131689594;
        public static final int kan_msg_ic = 2131690323;
        public static final int kg_account_activity_webview = 2131695554;
        public static final int kg_account_activity_webview_layout = 2131695553;
        public static final int kg_bottom_dialog_divider = 2131690400;
        public static final int kg_bottom_divider = 2131690146;
        public static final int kg_btn_ok_divider = 2131690405;
        public static final int kg_btn_top_divider = 2131690402;
        public static final int kg_code_again = 2131696119;
        public static final int kg_code_edt = 2131696118;
        public static final int kg_code_layout = 2131696117;
        public static final int kg_common_loading_bar = 2131695225;
        public static final int kg_common_vip_bar = 2131689597;
        public static final int kg_common_vip_bar_close = 2131689598;
        public static final int kg_dialog_bottom_divider_bold = 2131690196;
        public static final int kg_header_shadow = 2131700079;
        public static final int kg_icon_ibtn = 2131694432;
        public static final int kg_input_edt_linear = 2131694436;
        public static final int kg_input_error_text = 2131694446;
        public static final int kg_input_verify_code = 2131696124;
        public static final int kg_list_dialog_divider = 2131690651;
        public static final int kg_login_text_divider = 2131693800;
        public static final int kg_login_text_divider2 = 2131695500;
        public static final int kg_login_title_bar = 2131693875;
        public static final int kg_login_title_bar_btn_back = 2131694907;
        public static final int kg_login_userlist_layout_container = 2131694909;
        public static final int kg_login_userlist_layout_item_container = 2131694911;
        public static final int kg_login_userlist_layout_item_divider = 2131694914;
        public static final int kg_login_username_container = 2131695521;
        public static final int kg_modify_email_btn = 2131696057;
        public static final int kg_modify_email_container = 2131696054;
        public static final int kg_modify_email_edit = 2131696053;
        public static final int kg_modify_email_edit_container = 2131696052;
        public static final int kg_modify_pwd_container = 2131696079;
        public static final int kg_modify_pwd_edit = 2131696055;
        public static final int kg_modify_pwd_tips = 2131696080;
        public static final int kg_msg_friend_load_tv = 2131690372;
        public static final int kg_navigation_net_entry_yueku_container = 2131690383;
        public static final int kg_new_pwd_show = 2131696086;
        public static final int kg_next = 2131696120;
        public static final int kg_old_pwd_show = 2131696083;
        /**
         * The kg_ and fx_ pull-direction entries have matching names but different values. Each
         * has to be used with its own prefix, because mixing them would find no view.
         */
        public static final int kg_pullDownFromTop = 2131689911;
        public static final int kg_pullUpFromBottom = 2131689912;
        public static final int kg_pwd_show = 2131696110;
        public static final int kg_reddot_i = 2131694433;
        public static final int kg_reg_agreement_contianer = 2131695517;
        public static final int kg_reg_bind_email_pwd_show = 2131696056;
        public static final int kg_reg_by_mobile_code_edt = 2131693879;
        public static final int kg_reg_by_mobile_code_edt_container = 2131693878;
        public static final int kg_reg_by_username = 2131695520;
        public static final int kg_reg_complete = 2131695501;
        public static final int kg_reg_complete_agreement_contianer = 2131695502;
        public static final int kg_reg_complete_man = 2131695533;
        public static final int kg_reg_complete_mobile_user_agreement = 2131695504;
        public static final int kg_reg_complete_mobile_user_agreement_detail = 2131695503;
        public static final int kg_reg_complete_woman = 2131695535;
        public static final int kg_reg_input_tip_img = 2131695537;
        public static final int kg_reg_layout = 2131693799;
        public static final int kg_reg_ll_male = 2131695532;
        public static final int kg_reg_mobile = 2131693877;
        public static final int kg_reg_mobile_complete_edit_container = 2131695498;
        public static final int kg_reg_mobile_container = 2131693876;
        public static final int kg_reg_mobile_nickname = 2131695499;
        public static final int kg_reg_mobile_pwd = 2131695513;
        public static final int kg_reg_mobile_pwd_show = 2131695514;
        public static final int kg_reg_mobile_user_agreement = 2131695519;
        public static final int kg_reg_mobile_user_agreement_detail = 2131695518;
        public static final int kg_reg_mobile_verdify_divier = 2131695234;
        public static final int kg_reg_mobile_verifypwd = 2131695515;
        public static final int kg_reg_moile = 2131695530;
        public static final int kg_reg_rl_male = 2131695531;
        public static final int kg_reg_tv_man = 2131695534;
        public static final int kg_reg_tv_woman = 2131695536;
        public static final int kg_reg_user_agreement = 2131695529;
        public static final int kg_reg_user_agreement_contianer = 2131695528;
        public static final int kg_reg_user_complete = 2131695527;
        public static final int kg_reg_user_edit_container = 2131695522;
        public static final int kg_reg_user_name = 2131695523;
        public static final int kg_reg_user_pwd = 2131695524;
        public static final int kg_reg_user_pwd_show = 2131695525;
        public static final int kg_reg_user_verifypwd = 2131695526;
        public static final int kg_reg_viewPager = 2131695494;
        public static final int kg_reset_btn = 2131695550;
        public static final int kg_reset_complete_back = 2131694944;
        public static final int kg_reset_complete_layout = 2131694943;
        public static final int kg_reset_mobile_complete_container = 2131695547;
        public static final int kg_reset_pwd = 2131695548;
        public static final int kg_reset_pwd_layout = 2131695546;
        public static final int kg_retrieve_by_mail = 2131695235;
        public static final int kg_retrieve_by_moile = 2131695544;
        public static final int kg_retrieve_mobile = 2131695551;
        public static final int kg_retrieve_next = 2131695552;
        public static final int kg_retrieve_resend_mail = 2131695545;
        public static final int kg_retrieve_send_rest_email_btn = 2131695543;
        public static final int kg_retrieve_send_rest_email_tips = 2131695542;
        public static final int kg_retrieve_user_pwd_show = 2131695549;
        public static final int kg_retry_verify_code = 2131696127;
        public static final int kg_select_tip = 2131690528;
        public static final int kg_set_mobile = 2131696116;
        public static final int kg_set_mobile_layout = 2131696115;
        public static final int kg_set_password = 2131696109;
        public static final int kg_show_verify_code = 2131696126;
        public static final int kg_tab = 2131700232;
        public static final int kg_update_layout = 2131695892;
        public static final int kg_update_new_phone = 2131695894;
        public static final int kg_update_new_phone_container = 2131695893;
        public static final int kg_update_phone_pwd_line = 2131695895;
        public static final int kg_update_pwd = 2131695897;
        public static final int kg_update_pwd_container = 2131695896;
        public static final int kg_user_info_guest_main_header_chat_icon = 2131690346;
        public static final int kg_user_info_guest_main_header_chat_layout = 2131690345;
        public static final int kg_user_info_guest_main_header_chat_txt = 2131690347;
        public static final int kg_user_info_guest_main_header_follow_icon = 2131690343;
        public static final int kg_user_info_guest_main_header_follow_layout = 2131690342;
        public static final int kg_user_info_guest_main_header_follow_txt = 2131690344;
        public static final int kg_user_info_guest_main_header_info_split = 2131690341;
        public static final int kg_username_recommond_item_img = 2131696123;
        public static final int kg_username_recommond_item_list = 2131696121;
    }
}
