package com.zaltatro.fanxing;

/**
 * Holder for integer view IDs. Each value only has meaning if it matches the ID the resource build
 * gave the view of the same name. A number that no inflated layout uses makes view lookups return
 * nothing instead of failing at compile time.
 */
public final class ResourceIds {
    /**
     * 视图ID
     */
    public static final class ViewIds {
        /**
         * These fields are compile-time constants, so Java copies their values into every class
         * that reads them. After changing a value, recompile all callers, or they keep the old
         * number.
         */
        public static final int fx_recharge_container = 2131364410;
        public static final int fx_scale_layout = 2131364337;
        public static final int fx_scroll = 2131363498;
        public static final int fx_search_button = 2131363585;
        /**
         * The numbered guide views are not in ID order: _1 is 2131363353, close is 2131363354, and
         * _2 is 2131363355. Code must look each one up by name, never by adding an offset to
         * another ID.
         */
        public static final int fx_send_star_guide_1 = 2131363353;
        public static final int fx_send_star_guide_2 = 2131363355;
        public static final int fx_send_star_guide_close = 2131363354;
        public static final int fx_send_star_guide_layout = 2131363352;
        /**
         * The fx_sex_right1..3 IDs step by 3 (2131363430, 2131363433, 2131363436), while info1..3
         * fall between them. Treat each as a separate ID, not as a series.
         */
        public static final int fx_sex_right1 = 2131363430;
        public static final int fx_sex_right2 = 2131363433;
        public static final int fx_sex_right3 = 2131363436;
        public static final int fx_share_layout = 2131364173;
        public static final int fx_share_title = 2131362534;
        public static final int fx_song_dialog_et = 2131364424;
        public static final int fx_song_list_bottom_price = 2131364439;
        public static final int fx_song_listview = 2131364440;
        public static final int fx_song_notice = 2131364437;
        public static final int fx_song_preset_item_btn = 2131364444;
        public static final int fx_song_preset_item_song_times = 2131364447;
        public static final int fx_song_preset_item_songname = 2131364446;
        public static final int fx_song_search_layout = 2131364434;
        public static final int fx_song_singed_listview = 2131364448;
        public static final int fx_song_singing_nickname = 2131364452;
        public static final int fx_song_singing_songname = 2131364450;
        public static final int fx_song_singing_status = 2131364449;
        public static final int fx_song_singing_time = 2131364453;
        public static final int fx_song_top_layout = 2131364433;
        public static final int fx_sort_out = 2131363366;
        public static final int fx_sound_layout = 2131364341;
        public static final int fx_star_card_item_container = 2131364124;
        public static final int fx_star_gift_fragment = 2131364500;
        public static final int fx_star_grabseat_fragment = 2131364499;
        public static final int fx_star_interview_listview = 2131364478;
        public static final int fx_starinterview_container = 2131364536;
        public static final int fx_starlight = 2131363350;
        public static final int fx_tabfragment_container = 2131364545;
        public static final int fx_tabfragment_group = 2131364544;
        public static final int fx_tag = 2131364451;
        public static final int fx_tagcontent_layout = 2131364170;
        public static final int fx_text_1 = 2131364422;
        public static final int fx_text_2 = 2131364423;
        public static final int fx_ting_view = 2131363377;
        public static final int fx_tip_layout = 2131363901;
        public static final int fx_title_fillter = 2131363613;
        public static final int fx_title_layout1 = 2131363610;
        public static final int fx_title_layout2 = 2131363614;
        public static final int fx_title_text = 2131363615;
        public static final int fx_title_txt = 2131363612;
        public static final int fx_toast_layout = 2131363894;
        public static final int fx_top_view = 2131363536;
        public static final int fx_turn_layout = 2131364335;
        public static final int fx_txt1 = 2131364059;
        public static final int fx_txt_content = 2131363899;
        public static final int fx_txt_nolive = 2131363337;
        public static final int fx_txt_time = 2131363897;
        public static final int fx_txtday = 2131364490;
        public static final int fx_txthour = 2131364491;
        public static final int fx_txtmin = 2131364492;
        public static final int fx_uppay_credit_icon = 2131364405;
        public static final int fx_uppay_savings_icon = 2131364403;
        public static final int fx_userinfo_container = 2131364556;
        /**
         * This ID is far below the other fx_userinfo_* IDs (2131361867 against about 2131364556 to
         * 2131364604). Same-prefix names do not give contiguous values.
         */
        public static final int fx_userinfo_item_data = 2131361867;
        public static final int fx_userinfo_item_img = 2131364603;
        public static final int fx_userinfo_item_text = 2131364604;
        public static final int fx_userinfo_logo = 2131364559;
        public static final int fx_userinfo_next_rich_level_logo = 2131364564;
        public static final int fx_userinfo_next_star_level_logo = 2131364567;
        public static final int fx_userinfo_nickname = 2131364560;
        public static final int fx_userinfo_panel = 2131364558;
        public static final int fx_userinfo_rich_level_logo = 2131364562;
        public static final int fx_userinfo_rich_level_progress = 2131364563;
        public static final int fx_userinfo_star_level_logo = 2131364565;
        public static final int fx_userinfo_star_level_progress = 2131364566;
        public static final int fx_userinfo_top_splite = 2131364557;
        public static final int fx_userinfo_value_layout = 2131364561;
        public static final int fx_video = 2131363770;
        public static final int fx_webview_layout = 2131363892;
        public static final int fx_weekstar_detail_view = 2131364037;
        public static final int fx_weekstar_loading_view = 2131364036;
        public static final int fx_weekstar_refresh_view = 2131364035;
        public static final int fx_weekstar_view = 2131364034;
        public static final int fx_weixin_icon = 2131364409;
        public static final int game_lucky_gift_image = 2131363708;
        public static final int game_lucky_gift_num = 2131363709;
        public static final int game_lucky_title = 2131363710;
        public static final int gift_animal_layout = 2131363419;
        public static final int gift_bottom_layout = 2131363774;
        public static final int gift_frag = 2131363668;
        public static final int gift_gv = 2131363786;
        public static final int gift_image = 2131363423;
        public static final int gift_image_star = 2131363711;
        public static final int gift_item_image = 2131363792;
        public static final int gift_item_image_layout = 2131363791;
        public static final int gift_item_layout = 2131363790;
        public static final int gift_item_price = 2131363798;
        public static final int gift_item_selected = 2131363801;
        public static final int gift_item_text = 2131363797;
        public static final int gift_layout = 2131363707;
        public static final int gift_light = 2131363422;
        public static final int gift_list_roof_image = 2131363775;
        public static final int gift_loading_text = 2131364542;
        public static final int gift_nodata_text = 2131364541;
        public static final int gift_num = 2131363712;
        public static final int gift_pageview_layout = 2131363808;
        public static final int gift_rating_image = 2131363425;
        public static final int gift_shop_coin_layout = 2131363777;
        public static final int gift_shop_grid_layout = 2131364537;
        public static final int gift_text = 2131364540;
        public static final int gift_view = 2131363813;
        public static final int gift_week_star_img = 2131363799;
        public static final int gifts = 2131364623;
        public static final int giftstore_indicator = 2131363991;
        public static final int giftstore_layout = 2131363989;
        public static final int giftstore_loading_text = 2131363993;
        public static final int giftstore_nodata_text = 2131363992;
        public static final int giftstore_tab_indicator = 2131363812;
        public static final int giftstore_tab_view = 2131363811;
        public static final int giftstore_viewpager = 2131363990;
        public static final int gird_view = 2131363345;
        public static final int gm_layout_loading = 2131362527;
        public static final int go_icon = 2131363637;
        public static final int gold = 2131362064;
        public static final int goto_mymv = 2131364251;
        public static final int grab_seat_bottom_layout = 2131364516;
        public static final int grab_seat_btn = 2131363698;
        public static final int grab_seat_button = 2131364508;
        public static final int grab_seat_guide_bottom_view = 2131363824;
        public static final int grab_seat_guide_iknow = 2131363825;
        public static final int grab_seat_guide_layout = 2131363680;
        public static final int grab_seat_guide_middle_view = 2131363823;
        public static final int grab_seat_guide_top_view = 2131363820;
        public static final int grab_seat_guide_viewstub = 2131363679;
        public static final int grab_seat_image = 2131363695;
        public static final int grab_seat_layout = 2131364509;
        /**
         * grab_seat_layout_1..4 are consecutive, but grab_seat_layout_5 is 2131364519. A loop over
         * base+index would pick the wrong view for the fifth seat.
         */
        public static final int grab_seat_layout_1 = 2131363691;
        public static final int grab_seat_layout_2 = 2131363692;
        public static final int grab_seat_layout_3 = 2131363693;
        public static final int grab_seat_layout_4 = 2131363694;
        public static final int grab_seat_layout_5 = 2131364519;
        public static final int grab_seat_middile_layout = 2131364515;
        public static final int grab_seat_tis = 2131363827;
        public static final int grab_seat_top_layout = 2131364510;
        public static final int grab_seat_user = 2131364507;
        public static final int grab_seat_user_logo_image = 2131363696;
        public static final int grab_seat_user_nickname_text = 2131363697;
        public static final int grabseat_fragment = 2131363651;
        /**
         * Short generic names such as gridview, list, icon and image are each single IDs, and the
         * same name may appear in several layouts. Scope the lookup to the right parent view so it
         * finds the intended instance.
         */
        public static final int gridview = 2131361863;
        public static final int guest_rich_level_content = 2131364530;
        public static final int guest_rich_level_name = 2131364529;
        public static final int guest_rich_value = 2131364531;
        public static final int guest_star_level_content = 2131364533;
        public static final int guest_star_level_name = 2131364532;
        public static final int guest_star_value = 2131364534;
        public static final int guide_arrow = 2131363392;
        public static final int guide_iknow = 2131363633;
        public static final int guide_img = 2131363772;
        public static final int guide_text = 2131363822;
        public static final int guset_nums = 2131363703;
        public static final int gv_right_divider = 2131363787;
        public static final int has_played = 2131364344;
        public static final int head = 2131363486;
        public static final int head_info = 2131363478;
        public static final int head_layout = 2131363482;
        public static final int headview_text = 2131363535;
        public static final int hint = 2131364391;
        public static final int history_title = 2131364586;
        public static final int history_toright_icon = 2131364587;
        public static final int history_view = 2131364585;
        public static final int hot_click = 2131364359;
        /**
         * This value and the ktv_* block sit well above most other IDs here, so the file is not
         * sorted by value. It is ordered by name.
         */
        public static final int hot_cover_version_layout = 2131366910;
        public static final int hot_icon = 2131364357;
        public static final int hot_title = 2131364358;
        public static final int html5_layout = 2131367002;
        public static final int icon = 2131362222;
        public static final int icons = 2131363973;
        public static final int image = 2131362677;
        public static final int imageView1 = 2131363978;
        public static final int imageView2 = 2131364393;
        public static final int image_layout = 2131363904;
        public static final int img = 2131363303;
        public static final int img01 = 2131365641;
        public static final int img_01 = 2131365540;
        public static final int img_head = 2131366076;
        public static final int img_layout = 2131364374;
        public static final int img_vip = 2131366077;
        public static final int indicator = 2131362179;
        public static final int info1 = 2131363428;
        public static final int info2 = 2131363431;
        public static final int info3 = 2131363434;
        public static final int info_edit_btn = 2131363470;
        public static final int info_error1 = 2131364312;
        public static final int info_follow = 2131363477;
        public static final int info_imageview = 2131363754;
        public static final int info_layout = 2131363469;
        public static final int info_space = 2131364311;
        public static final int info_star_card_btn = 2131363471;
        public static final int information_photos_nophoto = 2131364328;
        public static final int input_arrow_img = 2131365537;
        public static final int input_clean_img = 2131365535;
        public static final int input_container = 2131365531;
        public static final int input_edittext_layout = 2131363847;
        public static final int input_edt = 2131365534;
        public static final int input_frag = 2131364181;
        public static final int input_fragment = 2131363665;
        public static final int input_layout = 2131363289;
        public static final int input_left_ic = 2131365533;
        public static final int input_right_text = 2131365539;
        public static final int input_shadow = 2131363838;
        public static final int input_show_psd = 2131365538;
        public static final int input_state_image_anchor = 2131363848;
        public static final int input_state_image_off = 2131363851;
        public static final int input_state_image_on = 2131363850;
        public static final int input_tip_img = 2131365536;
        public static final int input_top = 2131363841;
        public static final int interview_content = 2131363387;
        public static final int interview_live_img = 2131363386;
        public static final int interview_more = 2131363385;
        public static final int interview_red_icon = 2131363384;
        public static final int interview_title = 2131363383;
        public static final int isdance = 2131363953;
        public static final int isother = 2131363955;
        public static final int isreaction = 2131363954;
        public static final int issex = 2131363952;
        public static final int isvideo = 2131363951;
        public static final int item_container = 2131363462;
        public static final int item_divider = 2131363324;
        public static final int item_tg = 2131363906;
        public static final int kan_msg_ic = 2131362510;
        public static final int kg_bottom_dialog_divider = 2131362543;
        public static final int kg_btn_ok_divider = 2131362546;
        public static final int kg_btn_top_divider = 2131362544;
        public static final int kg_common_loading_bar = 2131365812;
        /**
         * This is one of the largest IDs in the class. Order by value carries no meaning, so do
         * not rely on ranges to group related views.
         */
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
        public static final int ktv_chat_tv = 2131366899;
        public static final int ktv_chat_un_read = 2131366900;
        public static final int ktv_common_title_back = 2131366268;
        public static final int ktv_common_title_more = 2131366391;
        public static final int ktv_common_title_multi_action_img = 2131366394;
        public static final int ktv_common_title_right_text = 2131366393;
        public static final int ktv_common_title_text = 2131366269;
        public static final int ktv_dynamic_un_read = 2131366995;
        public static final int ktv_friend_tv = 2131366897;
        public static final int ktv_friend_un_read = 2131366898;
        public static final int ktv_hot_cover_image = 2131366914;
        public static final int ktv_hot_cover_tv_mid = 2131366912;
        public static final int ktv_hot_cover_tv_suf = 2131366913;
        public static final int ktv_hot_recommend_layout = 2131366916;
        public static final int ktv_invite_tv = 2131366903;
        public static final int ktv_invite_un_read = 2131366904;
        public static final int ktv_k_tv = 2131366901;
        public static final int ktv_k_tv2 = 2131366902;
        public static final int ktv_main_activity_text = 2131366908;
        public static final int ktv_main_activity_text_split_line = 2131366907;
        public static final int ktv_main_html5_icon = 2131366917;
        public static final int ktv_main_layout = 2131366894;
        public static final int ktv_main_locate_name = 2131366915;
        public static final int ktv_menu_change_bg = 2131367011;
        public static final int ktv_menu_content = 2131366987;
        public static final int ktv_my_home_tv = 2131366905;
        public static final int ktv_my_home_un_read = 2131366906;
        public static final int ktv_navigation_change_bg_layout = 2131367010;
        public static final int ktv_navigation_find_friend_content = 2131366999;
        public static final int ktv_navigation_friend_dynamic_content = 2131366993;
        public static final int ktv_navigation_header_user_layout = 2131367005;
        public static final int ktv_navigation_login_btn = 2131367008;
        public static final int ktv_navigation_login_layout = 2131367004;
        public static final int ktv_navigation_menu_header = 2131366985;
        public static final int ktv_navigation_message_content = 2131366996;
        public static final int ktv_navigation_more_fragment_scrollview = 2131366986;
        public static final int ktv_navigation_new_download_redtib = 2131366990;
        public static final int ktv_navigation_new_msg_redtib = 2131366998;
        public static final int ktv_navigation_recommend_product_content = 2131366991;
        public static final int ktv_navigation_sing_song_content = 2131366988;
        public static final int ktv_navigation_skin_layout = 2131367009;
        public static final int ktv_navigation_top_layout = 2131366984;
        public static final int ktv_nearby_sing_layout = 2131366911;
        public static final int ktv_new_message_warn_layout = 2131366895;
        public static final int ktv_popular_theme_date = 2131367164;
        public static final int ktv_popular_theme_image = 2131367161;
        public static final int ktv_popular_theme_lv = 2131366918;
        public static final int ktv_popular_theme_text_layout = 2131367162;
        public static final int ktv_popular_theme_title = 2131367163;
        /**
         * This ID is far below the other ktv_* entries. The prefix does not mean the values are
         * grouped.
         */
        public static final int ktv_progress_bar = 2131361820;
        public static final int ktv_same_city_rank = 2131366909;
        public static final int ktv_scrollView = 2131366893;
        public static final int ktv_title_un_read_tib = 2131366392;
        public static final int l_right = 2131364471;
        public static final int last_time = 2131364385;
        public static final int left = 2131362042;
        public static final int leftRight = 2131362043;
        public static final int left_text = 2131363421;
        public static final int letter_view = 2131363332;
        public static final int level = 2131364470;
        public static final int level_content = 2131364472;
        public static final int level_img = 2131364267;
        public static final int like = 2131364157;
        public static final int like_layout = 2131364156;
        public static final int line = 2131364030;
        public static final int line1 = 2131362224;
        public static final int linearLayout1 = 2131363950;
        public static final int linearLayout2 = 2131363956;
        public static final int list = 2131364031;
        public static final int list_data_view = 2131364608;
        public static final int list_view = 2131363346;
        public static final int listview = 2131363331;
        public static final int liveHall_item_compeny = 2131364309;
        public static final int live_divider = 2131364280;
        public static final int live_img = 2131363463;
        public static final int live_state = 2131363511;
        public static final int live_state_layout = 2131364479;
        public static final int live_state_layout_bottom = 2131364481;
        public static final int live_status = 2131364279;
        public static final int live_status_view = 2131364276;
        public static final int live_view = 2131364277;
        public static final int livehall_item_city = 2131364052;
        public static final int livehall_item_image = 2131363598;
        public static final int livehall_item_layout = 2131363597;
        public static final int livehall_item_name_num = 2131364235;
        public static final int livehall_item_nickname = 2131363603;
        public static final int livehall_item_notice = 2131363618;
        public static final int livehall_item_notice_cover = 2131363617;
        public static final int livehall_item_notice_icon = 2131363616;
        public static final int livehall_item_online_num = 2131363602;
        public static final int livehall_item_song = 2131363601;
        public static final int livehall_item_tv = 2131363599;
        public static final int livehall_tab_radiogroup = 2131364526;
        public static final int liveing = 2131363634;
        public static final int liveing_ic = 2131363636;
        public static final int liveing_icon = 2131364278;
        public static final int liveroom_biggift_anim = 2131363933;
        public static final int liveroom_biggift_frameanim = 2131363934;
        public static final int liveroom_chat_edittext = 2131363849;
        public static final int liveroom_chat_sendbtn = 2131363846;
        public static final int liveroom_demond_song = 2131363842;
        public static final int liveroom_emoticon_btn = 2131363845;
        public static final int liveroom_emoticon_gridview = 2131363731;
        public static final int liveroom_emoticon_img = 2131363732;
        public static final int liveroom_fans_item_coin = 2131364504;
        public static final int liveroom_fans_item_icon = 2131364503;
        public static final int liveroom_fans_item_index = 2131364502;
        public static final int liveroom_fans_item_layout = 2131364501;
        public static final int liveroom_fans_item_nickname = 2131364505;
        public static final int liveroom_gift_amount = 2131363935;
        public static final int liveroom_gift_anim = 2131363932;
        public static final int liveroom_gift_anim_bg = 2131363931;
        public static final int liveroom_gift_btn = 2131364521;
        public static final int liveroom_gift_gridview = 2131363788;
        public static final int liveroom_gift_num_gridview = 2131363806;
        public static final int liveroom_gift_text = 2131363843;
        public static final int liveroom_grab_seat_layout = 2131363690;
        public static final int liveroom_grab_seats = 2131364517;
        public static final int liveroom_select_gift_num_layout = 2131363814;
        public static final int liveroom_select_gift_num_title = 2131363815;
        public static final int liveroom_send_star_red = 2131363844;
        public static final int liveroom_star_info_layout = 2131363994;
        public static final int liveroom_tab_item_icon_center = 2131364506;
        public static final int liveroom_talk_type = 2131363839;
        public static final int loading = 2131363525;
        public static final int loading_bar = 2131362171;
        public static final int loading_layout = 2131361836;
        public static final int loading_outer = 2131363523;
        public static final int loading_percentage = 2131364350;
        /**
         * Names are kept as they stand, including odd spellings, because they must match the
         * layout names exactly. Renaming one here without renaming the layout breaks the link.
         */
        public static final int loading_progress_bar = 2131364568;
    }
}
