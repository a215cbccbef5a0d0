package com.zaltatro.fanxing;

/**
 * Holds constant integer IDs for layouts, integers and views, grouped by resource type in nested
 * classes. Every field is a static final int set from a literal, so javac copies the value into
 * each class that reads it. A changed value only reaches callers once they are recompiled. Each
 * value must match the ID that the packaged resource table gives the same name. If it does not, a
 * lookup either returns a different resource or throws Resources.NotFoundException at runtime.
 */
public final class ResourceIds {

    /**
     * Layout IDs, in the form passed to inflation calls such as LayoutInflater.inflate or
     * setContentView. Entries are ordered by name, and the values have gaps: for example,
     * 2130903598 is followed by 2130903780. Code must not compute a layout ID by adding an offset
     * to another entry. Each value must be copied as it stands from the generated table.
     */
    public static final class LayoutIds {
        
        /** Resource ID for the layout "fx_singal_dialog". */
        public static final int fx_singal_dialog = 2130903554;
        
        /** Resource ID for the layout "fx_song_add_favorite_toast". */
        public static final int fx_song_add_favorite_toast = 2130903555;
        
        /** Resource ID for the layout "fx_song_dialog_layout". */
        public static final int fx_song_dialog_layout = 2130903556;
        
        /** Resource ID for the layout "fx_song_preset_fragment". */
        public static final int fx_song_preset_fragment = 2130903557;
        
        /** Resource ID for the layout "fx_song_preset_item_layout". */
        public static final int fx_song_preset_item_layout = 2130903558;
        
        /** Resource ID for the layout "fx_song_singed_fragment". */
        public static final int fx_song_singed_fragment = 2130903559;
        
        /** Resource ID for the layout "fx_song_singing_item_layout". */
        public static final int fx_song_singing_item_layout = 2130903560;
        
        /** Resource ID for the layout "fx_sort_fragment". */
        public static final int fx_sort_fragment = 2130903561;
        
        /** Resource ID for the layout "fx_spinner_check_layout". */
        public static final int fx_spinner_check_layout = 2130903562;
        
        /** Resource ID for the layout "fx_spinner_item_layout". */
        public static final int fx_spinner_item_layout = 2130903563;
        
        /** Resource ID for the layout "fx_star_interview_home_fragment". */
        public static final int fx_star_interview_home_fragment = 2130903564;
        
        /** Resource ID for the layout "fx_star_interview_home_head_fragment". */
        public static final int fx_star_interview_home_head_fragment = 2130903565;
        
        /** Resource ID for the layout "fx_star_interview_home_program_item". */
        public static final int fx_star_interview_home_program_item = 2130903566;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_activity". */
        public static final int fx_star_interview_liveroom_activity = 2130903567;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_fans_list_item". */
        public static final int fx_star_interview_liveroom_fans_list_item = 2130903568;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grab_seat_item". */
        public static final int fx_star_interview_liveroom_grab_seat_item = 2130903569;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grabseat_fragment". */
        public static final int fx_star_interview_liveroom_grabseat_fragment = 2130903570;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grabseat_layout". */
        public static final int fx_star_interview_liveroom_grabseat_layout = 2130903571;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_input_fragment". */
        public static final int fx_star_interview_liveroom_input_fragment = 2130903572;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_middle_tab_layout". */
        public static final int fx_star_interview_liveroom_middle_tab_layout = 2130903573;
        
        /** Resource ID for the layout "fx_star_interview_play_botton_fragment". */
        public static final int fx_star_interview_play_botton_fragment = 2130903574;
        
        /** Resource ID for the layout "fx_star_interview_play_layout". */
        public static final int fx_star_interview_play_layout = 2130903575;
        
        /** Resource ID for the layout "fx_star_intetview_liveroom_supper_fans". */
        public static final int fx_star_intetview_liveroom_supper_fans = 2130903576;
        
        /** Resource ID for the layout "fx_star_precast". */
        public static final int fx_star_precast = 2130903577;
        
        /** Resource ID for the layout "fx_star_rich_info". */
        public static final int fx_star_rich_info = 2130903578;
        
        /** Resource ID for the layout "fx_star_video_list". */
        public static final int fx_star_video_list = 2130903579;
        
        /** Resource ID for the layout "fx_starinterview_activity_layout". */
        public static final int fx_starinterview_activity_layout = 2130903580;
        
        /** Resource ID for the layout "fx_starinterview_gift_fragment". */
        public static final int fx_starinterview_gift_fragment = 2130903581;
        
        /** Resource ID for the layout "fx_starinterview_gift_pageview_layout". */
        public static final int fx_starinterview_gift_pageview_layout = 2130903582;
        
        /** Resource ID for the layout "fx_swipeback_layout". */
        public static final int fx_swipeback_layout = 2130903583;
        
        /** Resource ID for the layout "fx_tabbar_textview_center". */
        public static final int fx_tabbar_textview_center = 2130903584;
        
        /** Resource ID for the layout "fx_tabbar_textview_left". */
        public static final int fx_tabbar_textview_left = 2130903585;
        
        /** Resource ID for the layout "fx_tabbar_textview_right". */
        public static final int fx_tabbar_textview_right = 2130903586;
        
        /** Resource ID for the layout "fx_tabfragment_layout". */
        public static final int fx_tabfragment_layout = 2130903587;
        
        /** Resource ID for the layout "fx_union_network_dialog_content". */
        public static final int fx_union_network_dialog_content = 2130903588;
        
        /** Resource ID for the layout "fx_upload_photo". */
        public static final int fx_upload_photo = 2130903589;
        
        /** Resource ID for the layout "fx_user_logo_preview_dialog". */
        public static final int fx_user_logo_preview_dialog = 2130903590;
        
        /** Resource ID for the layout "fx_userinfo_activity". */
        public static final int fx_userinfo_activity = 2130903591;
        
        /** Resource ID for the layout "fx_userinfo_card_layout". */
        public static final int fx_userinfo_card_layout = 2130903592;
        
        /** Resource ID for the layout "fx_userinfo_fragment". */
        public static final int fx_userinfo_fragment = 2130903593;
        
        /** Resource ID for the layout "fx_userinfo_panel_item". */
        public static final int fx_userinfo_panel_item = 2130903594;
        
        /** Resource ID for the layout "fx_usermessage_activity_layout". */
        public static final int fx_usermessage_activity_layout = 2130903595;
        
        /** Resource ID for the layout "fx_weekstar". */
        public static final int fx_weekstar = 2130903596;
        
        /** Resource ID for the layout "fx_weekstar_detail". */
        public static final int fx_weekstar_detail = 2130903597;
        
        /** Resource ID for the layout "fx_weekstar_list_item". */
        public static final int fx_weekstar_list_item = 2130903598;
        
        /** Resource ID for the layout "kg_account_activity_layout". */
        public static final int kg_account_activity_layout = 2130903780;
        
        /** Resource ID for the layout "kg_bind_mobile_change_fragment". */
        public static final int kg_bind_mobile_change_fragment = 2130903784;
        
        /** Resource ID for the layout "kg_eq_custom_action_bar". */
        public static final int kg_eq_custom_action_bar = 2130903838;
        
        /** Resource ID for the layout "kg_input_edittext". */
        public static final int kg_input_edittext = 2130903862;
        
        /** Resource ID for the layout "kg_input_edittext_error". */
        public static final int kg_input_edittext_error = 2130903863;
        
        /** Resource ID for the layout "kg_login_title_bar". */
        public static final int kg_login_title_bar = 2130903879;
        
        /** Resource ID for the layout "kg_login_toast". */
        public static final int kg_login_toast = 2130903880;
        
        /** Resource ID for the layout "kg_login_userlist_layout". */
        public static final int kg_login_userlist_layout = 2130903881;
        
        /** Resource ID for the layout "kg_login_userlist_layout_item". */
        public static final int kg_login_userlist_layout_item = 2130903882;
        
        /** Resource ID for the layout "kg_old_retrieve_password_fragment". */
        public static final int kg_old_retrieve_password_fragment = 2130903937;
        
        /** Resource ID for the layout "kg_reg_activity_layout". */
        public static final int kg_reg_activity_layout = 2130903973;
        
        /** Resource ID for the layout "kg_reg_mobile_code_fragment". */
        public static final int kg_reg_mobile_code_fragment = 2130903974;
        
        /** Resource ID for the layout "kg_reg_mobile_complete_fragment". */
        public static final int kg_reg_mobile_complete_fragment = 2130903975;
        
        /** Resource ID for the layout "kg_reg_mobile_vedify_fragment". */
        public static final int kg_reg_mobile_vedify_fragment = 2130903976;
        
        /** Resource ID for the layout "kg_reg_user_agreement". */
        public static final int kg_reg_user_agreement = 2130903977;
        
        /** Resource ID for the layout "kg_reg_username_fragment". */
        public static final int kg_reg_username_fragment = 2130903978;
        
        /** Resource ID for the layout "kg_retrieve_email_fragment". */
        public static final int kg_retrieve_email_fragment = 2130903979;
        
        /** Resource ID for the layout "kg_retrieve_mobile_code_fragment". */
        public static final int kg_retrieve_mobile_code_fragment = 2130903980;
        
        /** Resource ID for the layout "kg_retrieve_mobile_complete_fragment". */
        public static final int kg_retrieve_mobile_complete_fragment = 2130903981;
        
        /** Resource ID for the layout "kg_retrieve_mobile_vedify_fragment". */
        public static final int kg_retrieve_mobile_vedify_fragment = 2130903982;
        
        /** Resource ID for the layout "kg_select_song_header". */
        public static final int kg_select_song_header = 2130903990;
        
        /** Resource ID for the layout "kg_title_tab_item". */
        public static final int kg_title_tab_item = 2130904012;
        
        /** Resource ID for the layout "kg_update_phone_mail_layout". */
        public static final int kg_update_phone_mail_layout = 2130904019;
        
        /** Resource ID for the layout "kg_user_avatar". */
        public static final int kg_user_avatar = 2130904021;
        
        /** Resource ID for the layout "kg_userinfo_bind_email_fragment". */
        public static final int kg_userinfo_bind_email_fragment = 2130904029;
        
        /** Resource ID for the layout "kg_userinfo_modify_password_fragment". */
        public static final int kg_userinfo_modify_password_fragment = 2130904031;
        
        /** Resource ID for the layout "kg_username_recommend_list". */
        public static final int kg_username_recommend_list = 2130904034;
        
        /** Resource ID for the layout "kg_username_recommend_list_item". */
        public static final int kg_username_recommend_list_item = 2130904035;
        
        /** Resource ID for the layout "ktv_common_title". */
        public static final int ktv_common_title = 2130904086;
        
        /** Resource ID for the layout "ktv_custom_dialog". */
        public static final int ktv_custom_dialog = 2130904090;
        
        /** Resource ID for the layout "ktv_dialog_layout". */
        public static final int ktv_dialog_layout = 2130904092;
        
        /** Resource ID for the layout "ktv_guide_content_view". */
        public static final int ktv_guide_content_view = 2130904143;
        
        /** Resource ID for the layout "ktv_guide_fill_view". */
        public static final int ktv_guide_fill_view = 2130904144;
        
        /** Resource ID for the layout "ktv_guide_main_find_friend". */
        public static final int ktv_guide_main_find_friend = 2130904145;
        
        /** Resource ID for the layout "ktv_guide_main_record". */
        public static final int ktv_guide_main_record = 2130904146;
        
        /** Resource ID for the layout "ktv_guide_main_record_guide". */
        public static final int ktv_guide_main_record_guide = 2130904147;
        
        /** Resource ID for the layout "ktv_guide_playopus_invite_song". */
        public static final int ktv_guide_playopus_invite_song = 2130904148;
        
        /** Resource ID for the layout "ktv_guide_send_gift_guide". */
        public static final int ktv_guide_send_gift_guide = 2130904149;
        
        /** Resource ID for the layout "ktv_guide_zone_private_chat". */
        public static final int ktv_guide_zone_private_chat = 2130904150;
        
        /** Resource ID for the layout "ktv_main_activity". */
        public static final int ktv_main_activity = 2130904207;
        
        /** Resource ID for the layout "ktv_navigation_bottom". */
        public static final int ktv_navigation_bottom = 2130904218;
        
        /** Resource ID for the layout "ktv_navigation_fragment". */
        public static final int ktv_navigation_fragment = 2130904219;
        
        /** Resource ID for the layout "ktv_navigation_header". */
        public static final int ktv_navigation_header = 2130904220;
        
        /** Resource ID for the layout "ktv_popular_theme_item". */
        public static final int ktv_popular_theme_item = 2130904257;
        
        /** Resource ID for the layout "ktv_progress_bar_dialog2". */
        public static final int ktv_progress_bar_dialog2 = 2130904259;
        
        /** Resource ID for the layout "loading_layout". */
        public static final int loading_layout = 2130904402;
        
        /** Resource ID for the layout "loading_layout2". */
        public static final int loading_layout2 = 2130904403;
        
        /** Resource ID for the layout "login_layout_main". */
        public static final int login_layout_main = 2130904412;
        
        /** Resource ID for the layout "refresh_layout". */
        public static final int refresh_layout = 2130904561;
        
        /** Resource ID for the layout "shadow_view". */
        public static final int shadow_view = 2130904694;
        
        /** Resource ID for the layout "swipeback_layout". */
        public static final int swipeback_layout = 2130904752;
        
        /** Resource ID for the layout "text". */
        public static final int text = 2130904755;
        
        /** Resource ID for the layout "title_menu_dialog". */
        public static final int title_menu_dialog = 2130904757;
        
        /** Resource ID for the layout "viewpager_framework_activity". */
        public static final int viewpager_framework_activity = 2130904776;
    }

    /**
     * Integer resource IDs. These identify the resource, not the integer itself: read the number
     * with Resources.getInteger(id). Entries are ordered by name, not by value;
     * fx_liveroom_happy_coin_duration (…945) sorts after two larger IDs (…946, …947). A new entry
     * placed by value would therefore break the alphabetical order.
     */
    public static final class IntegerRes {
        
        /** Resource ID for the integer "default_circle_indicator_orientation". */
        public static final int default_circle_indicator_orientation = 2131623937;
        
        /** Resource ID for the integer "fx_gift_animal_rating_duration". */
        public static final int fx_gift_animal_rating_duration = 2131623946;
        
        /** Resource ID for the integer "fx_happy_prepare_animal_duration". */
        public static final int fx_happy_prepare_animal_duration = 2131623947;
        
        /** Resource ID for the integer "fx_liveroom_happy_coin_duration". */
        public static final int fx_liveroom_happy_coin_duration = 2131623945;
    }

    /**
     * View IDs for findViewById and similar lookups. An ID resolves only inside a hierarchy that
     * was inflated from a layout declaring that id, and otherwise the lookup returns null. Several
     * pairs differ only slightly in spelling, such as bg_image and bg_img, cancel and cancle, or
     * btn_cancel and cancel_btn. Each name has its own value, so using the wrong one of a pair
     * finds a different view or none. Names are kept as spelled in the resource files; renaming
     * one here without renaming the resource breaks the link.
     */
    public static final class ViewIds {
        
        /** Resource ID for the view "a_img". */
        public static final int a_img = 2131363829;
        
        /** Resource ID for the view "a_right". */
        public static final int a_right = 2131364474;
        
        /** Resource ID for the view "a_tx". */
        public static final int a_tx = 2131363830;
        
        /** Resource ID for the view "a_view". */
        public static final int a_view = 2131363828;
        
        /** Resource ID for the view "aboutme_container". */
        public static final int aboutme_container = 2131364009;
        
        /** Resource ID for the view "aboutme_guide". */
        public static final int aboutme_guide = 2131363632;
        
        /** Resource ID for the view "aboutme_guide_layout". */
        public static final int aboutme_guide_layout = 2131363631;
        
        /** Resource ID for the view "aboutme_guide_viewstub". */
        public static final int aboutme_guide_viewstub = 2131363678;
        
        /** Resource ID for the view "aboutme_img". */
        public static final int aboutme_img = 2131364010;
        
        /** Resource ID for the view "aboutme_list". */
        public static final int aboutme_list = 2131363623;
        
        /** Resource ID for the view "aboutme_nostart_tx". */
        public static final int aboutme_nostart_tx = 2131363624;
        
        /** Resource ID for the view "acc_gift_icon". */
        public static final int acc_gift_icon = 2131363794;
        
        /** Resource ID for the view "acc_gift_layout". */
        public static final int acc_gift_layout = 2131363793;
        
        /** Resource ID for the view "account_total_balance_text". */
        public static final int account_total_balance_text = 2131363783;
        
        /** Resource ID for the view "active_content". */
        public static final int active_content = 2131364628;
        
        /** Resource ID for the view "active_img". */
        public static final int active_img = 2131364624;
        
        /** Resource ID for the view "active_ranking". */
        public static final int active_ranking = 2131364626;
        
        /** Resource ID for the view "active_title". */
        public static final int active_title = 2131364627;
        
        /** Resource ID for the view "actor_info_view". */
        public static final int actor_info_view = 2131364201;
        
        /** Resource ID for the view "add_1". */
        public static final int add_1 = 2131364222;
        
        /** Resource ID for the view "add_one_ticket_image". */
        public static final int add_one_ticket_image = 2131363835;
        
        /** Resource ID for the view "add_pic". */
        public static final int add_pic = 2131363959;
        
        /** Resource ID for the view "all". */
        public static final int all = 2131362052;
        
        /** Resource ID for the view "all_xingxing_num". */
        public static final int all_xingxing_num = 2131363919;
        
        /** Resource ID for the view "amount_list". */
        public static final int amount_list = 2131363288;
        
        /** Resource ID for the view "amount_spin". */
        public static final int amount_spin = 2131364136;
        
        /** Resource ID for the view "anchor_layout". */
        public static final int anchor_layout = 2131363677;
        
        /** Resource ID for the view "anim_layout". */
        public static final int anim_layout = 2131363837;
        
        /** Resource ID for the view "app_wv". */
        public static final int app_wv = 2131363262;
        
        /** Resource ID for the view "area". */
        public static final int area = 2131364473;
        
        /** Resource ID for the view "area_content". */
        public static final int area_content = 2131364475;
        
        /** Resource ID for the view "audience_text". */
        public static final int audience_text = 2131363879;
        
        /** Resource ID for the view "audio_info". */
        public static final int audio_info = 2131362920;
        
        /** Resource ID for the view "audio_item_icon". */
        public static final int audio_item_icon = 2131362353;
        
        /** Resource ID for the view "audio_mode_text". */
        public static final int audio_mode_text = 2131364026;
        
        /** Resource ID for the view "audio_only". */
        public static final int audio_only = 2131363908;
        
        /** Resource ID for the view "auto_title". */
        public static final int auto_title = 2131364596;
        
        /** Resource ID for the view "auto_toright_icon". */
        public static final int auto_toright_icon = 2131364597;
        
        /** Resource ID for the view "auto_view". */
        public static final int auto_view = 2131364595;
        
        /** Resource ID for the view "award_num". */
        public static final int award_num = 2131363730;
        
        /** Resource ID for the view "award_pic". */
        public static final int award_pic = 2131363301;
        
        /** Resource ID for the view "awards_success_tis_layout". */
        public static final int awards_success_tis_layout = 2131363299;
        
        /** Resource ID for the view "awards_success_tis_viewstub". */
        public static final int awards_success_tis_viewstub = 2131363687;
        
        /** Resource ID for the view "b_img". */
        public static final int b_img = 2131363832;
        
        /** Resource ID for the view "b_tx". */
        public static final int b_tx = 2131363833;
        
        /** Resource ID for the view "b_view". */
        public static final int b_view = 2131363831;
        
        /** Resource ID for the view "back_btn". */
        public static final int back_btn = 2131363995;
        
        /** Resource ID for the view "back_icon". */
        public static final int back_icon = 2131362691;
        
        /** Resource ID for the view "back_upload_btn". */
        public static final int back_upload_btn = 2131367169;
        
        /** Resource ID for the view "background_view". */
        public static final int background_view = 2131363744;
        
        /** Resource ID for the view "bar_checkbox". */
        public static final int bar_checkbox = 2131362597;
        
        /** Resource ID for the view "bg_image". */
        public static final int bg_image = 2131364017;
        
        /** Resource ID for the view "bg_img". */
        public static final int bg_img = 2131363402;
        
        /** Resource ID for the view "both". */
        public static final int both = 2131362054;
        
        /** Resource ID for the view "bottom". */
        public static final int bottom = 2131362053;
        
        /** Resource ID for the view "bottom_layout". */
        public static final int bottom_layout = 2131364164;
        
        /** Resource ID for the view "box_layout_box". */
        public static final int box_layout_box = 2131363761;
        
        /** Resource ID for the view "box_layout_bronze". */
        public static final int box_layout_bronze = 2131363757;
        
        /** Resource ID for the view "box_layout_cast_count". */
        public static final int box_layout_cast_count = 2131363763;
        
        /** Resource ID for the view "box_layout_gold". */
        public static final int box_layout_gold = 2131363756;
        
        /** Resource ID for the view "box_layout_head". */
        public static final int box_layout_head = 2131363762;
        
        /** Resource ID for the view "box_layout_silver". */
        public static final int box_layout_silver = 2131363755;
        
        /** Resource ID for the view "btn". */
        public static final int btn = 2131362537;
        
        /** Resource ID for the view "btn_alipay". */
        public static final int btn_alipay = 2131364400;
        
        /** Resource ID for the view "btn_cancel". */
        public static final int btn_cancel = 2131362531;
        
        /** Resource ID for the view "btn_close". */
        public static final int btn_close = 2131363008;
        
        /** Resource ID for the view "btn_comfirm". */
        public static final int btn_comfirm = 2131364432;
        
        /** Resource ID for the view "btn_container". */
        public static final int btn_container = 2131362545;
        
        /** Resource ID for the view "btn_dismiss". */
        public static final int btn_dismiss = 2131363947;
        
        /** Resource ID for the view "btn_layout". */
        public static final int btn_layout = 2131362663;
        
        /** Resource ID for the view "btn_mobipay". */
        public static final int btn_mobipay = 2131364406;
        
        /** Resource ID for the view "btn_ok". */
        public static final int btn_ok = 2131362547;
        
        /** Resource ID for the view "btn_qq_login". */
        public static final int btn_qq_login = 2131367827;
        
        /** Resource ID for the view "btn_recharge". */
        public static final int btn_recharge = 2131363501;
        
        /** Resource ID for the view "btn_refresh". */
        public static final int btn_refresh = 2131362325;
        
        /** Resource ID for the view "btn_sina_login". */
        public static final int btn_sina_login = 2131367826;
        
        /** Resource ID for the view "btn_submit". */
        public static final int btn_submit = 2131363413;
        
        /** Resource ID for the view "btn_test_holder". */
        public static final int btn_test_holder = 2131362538;
        
        /** Resource ID for the view "btn_test_provider". */
        public static final int btn_test_provider = 2131362539;
        
        /** Resource ID for the view "btn_toggle_menu_v". */
        public static final int btn_toggle_menu_v = 2131361809;
        
        /** Resource ID for the view "btn_uppay_credit_card". */
        public static final int btn_uppay_credit_card = 2131364404;
        
        /** Resource ID for the view "btn_uppay_savings_card". */
        public static final int btn_uppay_savings_card = 2131364402;
        
        /** Resource ID for the view "btn_view". */
        public static final int btn_view = 2131363418;
        
        /** Resource ID for the view "btn_weixin_login". */
        public static final int btn_weixin_login = 2131367828;
        
        /** Resource ID for the view "btn_weixinpay". */
        public static final int btn_weixinpay = 2131364408;
        
        /** Resource ID for the view "buttom". */
        public static final int buttom = 2131363773;
        
        /** Resource ID for the view "camera_text". */
        public static final int camera_text = 2131364552;
        
        /** Resource ID for the view "cancel". */
        public static final int cancel = 2131364313;
        
        /** Resource ID for the view "cancel_btn". */
        public static final int cancel_btn = 2131363807;
        
        /** Resource ID for the view "cancle". */
        public static final int cancle = 2131363641;
        
        /** Resource ID for the view "card". */
        public static final int card = 2131364421;
        
        /** Resource ID for the view "card_info1". */
        public static final int card_info1 = 2131364429;
        
        /** Resource ID for the view "card_info2". */
        public static final int card_info2 = 2131364430;
        
        /** Resource ID for the view "cares". */
        public static final int cares = 2131363484;
        
        /** Resource ID for the view "cares_count". */
        public static final int cares_count = 2131363485;
        
        /** Resource ID for the view "catlag". */
        public static final int catlag = 2131363320;
        
        /** Resource ID for the view "center_layout". */
        public static final int center_layout = 2131364494;
        
        /** Resource ID for the view "center_play_button". */
        public static final int center_play_button = 2131363650;
        
        /** Resource ID for the view "center_text". */
        public static final int center_text = 2131363420;
        
        /** Resource ID for the view "center_view". */
        public static final int center_view = 2131362530;
        
        /** Resource ID for the view "centerline". */
        public static final int centerline = 2131363886;
        
        /** Resource ID for the view "centerline2". */
        public static final int centerline2 = 2131363890;
        
        /** Resource ID for the view "chang_msg_ic". */
        public static final int chang_msg_ic = 2131362512;
        
        /** Resource ID for the view "chat_fill". */
        public static final int chat_fill = 2131363659;
        
        /** Resource ID for the view "chat_icon". */
        public static final int chat_icon = 2131363874;
        
        /** Resource ID for the view "checkBox". */
        public static final int checkBox = 2131362919;
        
        /** Resource ID for the view "checkBox_layout". */
        public static final int checkBox_layout = 2131362918;
        
        /** Resource ID for the view "check_song". */
        public static final int check_song = 2131365996;
        
        /** Resource ID for the view "chk_user_card". */
        public static final int chk_user_card = 2131363410;
        
        /** Resource ID for the view "circle". */
        public static final int circle = 2131363795;
        
        /** Resource ID for the view "city_list". */
        public static final int city_list = 2131364150;
        
        /** Resource ID for the view "city_name". */
        public static final int city_name = 2131363323;
        
        /** Resource ID for the view "city_name_layout". */
        public static final int city_name_layout = 2131363322;
        
        /** Resource ID for the view "classify_view". */
        public static final int classify_view = 2131363378;
        
        /** Resource ID for the view "click_to_lib". */
        public static final int click_to_lib = 2131363957;
        
        /** Resource ID for the view "cloaking_img". */
        public static final int cloaking_img = 2131363503;
        
        /** Resource ID for the view "cloaking_layout". */
        public static final int cloaking_layout = 2131363502;
        
        /** Resource ID for the view "close_btn". */
        public static final int close_btn = 2131363724;
        
        /** Resource ID for the view "close_input_layout". */
        public static final int close_input_layout = 2131364227;
        
        /** Resource ID for the view "close_inputfragment_layout". */
        public static final int close_inputfragment_layout = 2131363663;
        
        /** Resource ID for the view "close_video_button". */
        public static final int close_video_button = 2131364514;
        
        /** Resource ID for the view "code_again_btn". */
        public static final int code_again_btn = 2131365287;
        
        /** Resource ID for the view "comm_framework_pager". */
        public static final int comm_framework_pager = 2131361797;
        
        /** Resource ID for the view "comm_iv_loading". */
        public static final int comm_iv_loading = 2131362528;
        
        /** Resource ID for the view "comm_left_menu". */
        public static final int comm_left_menu = 2131361795;
        
        /** Resource ID for the view "comm_main_container". */
        public static final int comm_main_container = 2131361799;
        
        /** Resource ID for the view "comm_main_layout". */
        public static final int comm_main_layout = 2131362505;
        
        /** Resource ID for the view "comm_main_top". */
        public static final int comm_main_top = 2131361800;
        
        /** Resource ID for the view "comm_main_top_chang". */
        public static final int comm_main_top_chang = 2131361806;
        
        /** Resource ID for the view "comm_main_top_head". */
        public static final int comm_main_top_head = 2131361801;
        
        /** Resource ID for the view "comm_main_top_head_layout". */
        public static final int comm_main_top_head_layout = 2131361802;
        
        /** Resource ID for the view "comm_main_top_kan". */
        public static final int comm_main_top_kan = 2131361805;
        
        /** Resource ID for the view "comm_main_top_menu". */
        public static final int comm_main_top_menu = 2131361803;
        
        /** Resource ID for the view "comm_main_top_shadow". */
        public static final int comm_main_top_shadow = 2131362513;
        
        /** Resource ID for the view "comm_main_top_ting". */
        public static final int comm_main_top_ting = 2131361804;
        
        /** Resource ID for the view "comm_main_top_wan". */
        public static final int comm_main_top_wan = 2131361807;
        
        /** Resource ID for the view "comm_menu_card". */
        public static final int comm_menu_card = 2131361792;
        
        /** Resource ID for the view "comm_player_card". */
        public static final int comm_player_card = 2131361793;
        
        /** Resource ID for the view "comm_player_container". */
        public static final int comm_player_container = 2131361794;
        
        /** Resource ID for the view "comm_playing_bar". */
        public static final int comm_playing_bar = 2131361798;
        
        /** Resource ID for the view "comm_right_menu". */
        public static final int comm_right_menu = 2131361796;
        
        /** Resource ID for the view "comm_share_title_bar_btn_back". */
        public static final int comm_share_title_bar_btn_back = 2131362495;
        
        /** Resource ID for the view "comm_share_title_bar_btn_go". */
        public static final int comm_share_title_bar_btn_go = 2131362496;
        
        /** Resource ID for the view "comm_statusbar". */
        public static final int comm_statusbar = 2131362506;
        
        /** Resource ID for the view "comm_statusbar_view". */
        public static final int comm_statusbar_view = 2131362536;
        
        /** Resource ID for the view "comm_tv_loading_tips". */
        public static final int comm_tv_loading_tips = 2131362529;
        
        /** Resource ID for the view "comm_volley_view_tag". */
        public static final int comm_volley_view_tag = 2131361808;
        
        /** Resource ID for the view "comman_title_layout". */
        public static final int comman_title_layout = 2131363411;
        
        /** Resource ID for the view "comment". */
        public static final int comment = 2131364155;
        
        /** Resource ID for the view "comment_layout". */
        public static final int comment_layout = 2131364154;
        
        /** Resource ID for the view "commmon_title_bar_slide_menu". */
        public static final int commmon_title_bar_slide_menu = 2131362659;
        
        /** Resource ID for the view "common_dialog_additional_1". */
        public static final int common_dialog_additional_1 = 2131362743;
        
        /** Resource ID for the view "common_dialog_additional_2". */
        public static final int common_dialog_additional_2 = 2131362745;
        
        /** Resource ID for the view "common_dialog_bottom_bar". */
        public static final int common_dialog_bottom_bar = 2131362741;
        
        /** Resource ID for the view "common_dialog_bottom_divider_line". */
        public static final int common_dialog_bottom_divider_line = 2131361882;
        
        /** Resource ID for the view "common_dialog_btn_cancel". */
        public static final int common_dialog_btn_cancel = 2131361885;
        
        /** Resource ID for the view "common_dialog_btn_ok". */
        public static final int common_dialog_btn_ok = 2131361884;
        
        /** Resource ID for the view "common_dialog_btn_unicom". */
        public static final int common_dialog_btn_unicom = 2131362781;
        
        /** Resource ID for the view "common_dialog_btn_unicom_layout". */
        public static final int common_dialog_btn_unicom_layout = 2131362780;
        
        /** Resource ID for the view "common_dialog_button_divider_line". */
        public static final int common_dialog_button_divider_line = 2131361883;
        
        /** Resource ID for the view "common_dialog_container". */
        public static final int common_dialog_container = 2131362553;
        
        /** Resource ID for the view "common_dialog_content_layout". */
        public static final int common_dialog_content_layout = 2131362554;
        
        /** Resource ID for the view "common_dialog_content_text". */
        public static final int common_dialog_content_text = 2131362443;
        
        /** Resource ID for the view "common_dialog_content_text2". */
        public static final int common_dialog_content_text2 = 2131362555;
        
        /** Resource ID for the view "common_dialog_divider_line". */
        public static final int common_dialog_divider_line = 2131361881;
        
        /** Resource ID for the view "common_dialog_layout_additional_1". */
        public static final int common_dialog_layout_additional_1 = 2131362742;
        
        /** Resource ID for the view "common_dialog_layout_additional_2". */
        public static final int common_dialog_layout_additional_2 = 2131362744;
        
        /** Resource ID for the view "common_dialog_tip_text". */
        public static final int common_dialog_tip_text = 2131362556;
        
        /** Resource ID for the view "common_dialog_title_bar". */
        public static final int common_dialog_title_bar = 2131362441;
        
        /** Resource ID for the view "common_dialog_title_close". */
        public static final int common_dialog_title_close = 2131362541;
        
        /** Resource ID for the view "common_dialog_title_close_btn". */
        public static final int common_dialog_title_close_btn = 2131362542;
        
        /** Resource ID for the view "common_dialog_title_text". */
        public static final int common_dialog_title_text = 2131361886;
        
        /** Resource ID for the view "common_editmode_bar_checkbox_layout". */
        public static final int common_editmode_bar_checkbox_layout = 2131362596;
        
        /** Resource ID for the view "common_information_photos_container". */
        public static final int common_information_photos_container = 2131364322;
        
        /** Resource ID for the view "common_titile_shadow". */
        public static final int common_titile_shadow = 2131362181;
        
        /** Resource ID for the view "common_title_bar". */
        public static final int common_title_bar = 2131362141;
        
        /** Resource ID for the view "common_title_bar_btn_back". */
        public static final int common_title_bar_btn_back = 2131362645;
        
        /** Resource ID for the view "common_title_bar_btn_custom". */
        public static final int common_title_bar_btn_custom = 2131362651;
        
        /** Resource ID for the view "common_title_bar_btn_edit". */
        public static final int common_title_bar_btn_edit = 2131362648;
        
        /** Resource ID for the view "common_title_bar_btn_finish". */
        public static final int common_title_bar_btn_finish = 2131362658;
        
        /** Resource ID for the view "common_title_bar_btn_menu". */
        public static final int common_title_bar_btn_menu = 2131362657;
        
        /** Resource ID for the view "common_title_bar_btn_mv". */
        public static final int common_title_bar_btn_mv = 2131362649;
        
        /** Resource ID for the view "common_title_bar_btn_mv_notify". */
        public static final int common_title_bar_btn_mv_notify = 2131362650;
        
        /** Resource ID for the view "common_title_bar_btn_ok". */
        public static final int common_title_bar_btn_ok = 2131362647;
        
        /** Resource ID for the view "common_title_bar_btn_search". */
        public static final int common_title_bar_btn_search = 2131362656;
        
        /** Resource ID for the view "common_title_bar_btn_share". */
        public static final int common_title_bar_btn_share = 2131362655;
        
        /** Resource ID for the view "common_title_bar_btns". */
        public static final int common_title_bar_btns = 2131362646;
        
        /** Resource ID for the view "common_title_bar_text". */
        public static final int common_title_bar_text = 2131362183;
        
        /** Resource ID for the view "common_title_bar_txt_btn_custom". */
        public static final int common_title_bar_txt_btn_custom = 2131362652;
        
        /** Resource ID for the view "common_title_bar_txt_btn_feedback". */
        public static final int common_title_bar_txt_btn_feedback = 2131362653;
        
        /** Resource ID for the view "common_title_bar_txt_btn_feedback_not". */
        public static final int common_title_bar_txt_btn_feedback_not = 2131362654;
        
        /** Resource ID for the view "common_title_count_text". */
        public static final int common_title_count_text = 2131362599;
        
        /** Resource ID for the view "completed_img". */
        public static final int completed_img = 2131363916;
        
        /** Resource ID for the view "content". */
        public static final int content = 2131363726;
        
        /** Resource ID for the view "content_tx". */
        public static final int content_tx = 2131363417;
        
        /** Resource ID for the view "content_view". */
        public static final int content_view = 2131363416;
        
        /** Resource ID for the view "control_layout". */
        public static final int control_layout = 2131364333;
        
        /** Resource ID for the view "control_layout_bottom". */
        public static final int control_layout_bottom = 2131364349;
        
        /** Resource ID for the view "cur_rich_level_logo". */
        public static final int cur_rich_level_logo = 2131363453;
        
        /** Resource ID for the view "cur_star_level_logo". */
        public static final int cur_star_level_logo = 2131363456;
        
        /** Resource ID for the view "daily_task_list". */
        public static final int daily_task_list = 2131363722;
        
        /** Resource ID for the view "daily_task_loading_view". */
        public static final int daily_task_loading_view = 2131363723;
        
        /** Resource ID for the view "dailytask_frag_layout". */
        public static final int dailytask_frag_layout = 2131363717;
        
        /** Resource ID for the view "dailytask_layout". */
        public static final int dailytask_layout = 2131363674;
        
        /** Resource ID for the view "dailytask_view". */
        public static final int dailytask_view = 2131363718;
        
        /** Resource ID for the view "dailytask_viewstub". */
        public static final int dailytask_viewstub = 2131363673;
        
        /** Resource ID for the view "danmuView". */
        public static final int danmuView = 2131364225;
        
        /** Resource ID for the view "danmu_button". */
        public static final int danmu_button = 2131364340;
        
        /** Resource ID for the view "del_btn". */
        public static final int del_btn = 2131364148;
        
        /** Resource ID for the view "desc_layout_box_image". */
        public static final int desc_layout_box_image = 2131363736;
        
        /** Resource ID for the view "desc_text". */
        public static final int desc_text = 2131363514;
        
        /** Resource ID for the view "description". */
        public static final int description = 2131364215;
        
        /** Resource ID for the view "description_tx". */
        public static final int description_tx = 2131364214;
        
        /** Resource ID for the view "detail". */
        public static final int detail = 2131363714;
        
        /** Resource ID for the view "detail_text". */
        public static final int detail_text = 2131363704;
        
        /** Resource ID for the view "dex_fail_btn_retry". */
        public static final int dex_fail_btn_retry = 2131362504;
        
        /** Resource ID for the view "dex_fail_text". */
        public static final int dex_fail_text = 2131362503;
        
        /** Resource ID for the view "dialog_bottom_bar". */
        public static final int dialog_bottom_bar = 2131362493;
        
        /** Resource ID for the view "dialog_delete_local_audio". */
        public static final int dialog_delete_local_audio = 2131362727;
        
        /** Resource ID for the view "dialog_delete_playlist_audio". */
        public static final int dialog_delete_playlist_audio = 2131362726;
        
        /** Resource ID for the view "dialog_delete_textview". */
        public static final int dialog_delete_textview = 2131362724;
        
        /** Resource ID for the view "dialog_message_text". */
        public static final int dialog_message_text = 2131367166;
        
        /** Resource ID for the view "dialog_text". */
        public static final int dialog_text = 2131362492;
        
        /** Resource ID for the view "dialog_title". */
        public static final int dialog_title = 2131363520;
        
        /** Resource ID for the view "dialog_title_text". */
        public static final int dialog_title_text = 2131367165;
        
        /** Resource ID for the view "diamon". */
        public static final int diamon = 2131362063;
        
        /** Resource ID for the view "director". */
        public static final int director = 2131364211;
        
        /** Resource ID for the view "director_tx". */
        public static final int director_tx = 2131364210;
        
        /** Resource ID for the view "disabled". */
        public static final int disabled = 2131362055;
        
        /** Resource ID for the view "discard". */
        public static final int discard = 2131362678;
        
        /** Resource ID for the view "div_left". */
        public static final int div_left = 2131363480;
        
        /** Resource ID for the view "div_line". */
        public static final int div_line = 2131363291;
        
        /** Resource ID for the view "div_right". */
        public static final int div_right = 2131363483;
        
        /** Resource ID for the view "divider". */
        public static final int divider = 2131362360;
        
        /** Resource ID for the view "divider_horizental_image". */
        public static final int divider_horizental_image = 2131363778;
        
        /** Resource ID for the view "divider_line". */
        public static final int divider_line = 2131364319;
        
        /** Resource ID for the view "divider_vertical_image". */
        public static final int divider_vertical_image = 2131363800;
        
        /** Resource ID for the view "down_arrow". */
        public static final int down_arrow = 2131363821;
        
        /** Resource ID for the view "down_prog". */
        public static final int down_prog = 2131363405;
        
        /** Resource ID for the view "down_tx". */
        public static final int down_tx = 2131363406;
        
        /** Resource ID for the view "down_view". */
        public static final int down_view = 2131363404;
        
        /** Resource ID for the view "duration". */
        public static final int duration = 2131364346;
        
        /** Resource ID for the view "edit". */
        public static final int edit = 2131364183;
        
        /** Resource ID for the view "edit_content". */
        public static final int edit_content = 2131363265;
        
        /** Resource ID for the view "edit_info_layout". */
        public static final int edit_info_layout = 2131363438;
        
        /** Resource ID for the view "edit_my_info_fanxingid_label". */
        public static final int edit_my_info_fanxingid_label = 2131363460;
        
        /** Resource ID for the view "edit_my_info_head". */
        public static final int edit_my_info_head = 2131363442;
        
        /** Resource ID for the view "edit_my_info_head_container". */
        public static final int edit_my_info_head_container = 2131363441;
        
        /** Resource ID for the view "edit_my_info_location_label". */
        public static final int edit_my_info_location_label = 2131363450;
        
        /** Resource ID for the view "edit_my_info_nickname_label". */
        public static final int edit_my_info_nickname_label = 2131363444;
        
        /** Resource ID for the view "edit_my_info_sex_label". */
        public static final int edit_my_info_sex_label = 2131363447;
        
        /** Resource ID for the view "edit_nickname_guide_layout". */
        public static final int edit_nickname_guide_layout = 2131363388;
        
        /** Resource ID for the view "edit_nickname_guide_viewstub". */
        public static final int edit_nickname_guide_viewstub = 2131363440;
        
        /** Resource ID for the view "emotcion_member_btn". */
        public static final int emotcion_member_btn = 2131363858;
        
        /** Resource ID for the view "emotcion_normal_btn". */
        public static final int emotcion_normal_btn = 2131363857;
        
        /** Resource ID for the view "emoticon_indicator". */
        public static final int emoticon_indicator = 2131363734;
        
        /** Resource ID for the view "emoticon_input_member". */
        public static final int emoticon_input_member = 2131363855;
        
        /** Resource ID for the view "emoticon_input_normal". */
        public static final int emoticon_input_normal = 2131363854;
        
        /** Resource ID for the view "emoticon_layout". */
        public static final int emoticon_layout = 2131363853;
        
        /** Resource ID for the view "emoticon_switch_layout". */
        public static final int emoticon_switch_layout = 2131363856;
        
        /** Resource ID for the view "emoticon_viewpager". */
        public static final int emoticon_viewpager = 2131363733;
        
        /** Resource ID for the view "encounter_view". */
        public static final int encounter_view = 2131363379;
        
        /** Resource ID for the view "eq_tab_indicator". */
        public static final int eq_tab_indicator = 2131365462;
        
        /** Resource ID for the view "even". */
        public static final int even = 2131362048;
        
        /** Resource ID for the view "exp_icon". */
        public static final int exp_icon = 2131363466;
        
        /** Resource ID for the view "explore_box_account_total_balance_text". */
        public static final int explore_box_account_total_balance_text = 2131363746;
        
        /** Resource ID for the view "explore_box_background_click_view". */
        public static final int explore_box_background_click_view = 2131363742;
        
        /** Resource ID for the view "explore_box_bottom_layout". */
        public static final int explore_box_bottom_layout = 2131363743;
        
        /** Resource ID for the view "explore_box_desc_arrow". */
        public static final int explore_box_desc_arrow = 2131363735;
        
        /** Resource ID for the view "explore_box_desc_body_layout". */
        public static final int explore_box_desc_body_layout = 2131363737;
        
        /** Resource ID for the view "explore_box_desc_bronze". */
        public static final int explore_box_desc_bronze = 2131363769;
        
        /** Resource ID for the view "explore_box_desc_cast_count". */
        public static final int explore_box_desc_cast_count = 2131363740;
        
        /** Resource ID for the view "explore_box_desc_gold". */
        public static final int explore_box_desc_gold = 2131363767;
        
        /** Resource ID for the view "explore_box_desc_nickname". */
        public static final int explore_box_desc_nickname = 2131363739;
        
        /** Resource ID for the view "explore_box_desc_sliver". */
        public static final int explore_box_desc_sliver = 2131363768;
        
        /** Resource ID for the view "explore_box_desc_top". */
        public static final int explore_box_desc_top = 2131363741;
        
        /** Resource ID for the view "explore_box_desc_tx". */
        public static final int explore_box_desc_tx = 2131363738;
        
        /** Resource ID for the view "explore_box_frag". */
        public static final int explore_box_frag = 2131363670;
        
        /** Resource ID for the view "explore_box_hunt_layout". */
        public static final int explore_box_hunt_layout = 2131363745;
        
        /** Resource ID for the view "explore_box_i_know". */
        public static final int explore_box_i_know = 2131363766;
        
        /** Resource ID for the view "explore_box_rechare_btn". */
        public static final int explore_box_rechare_btn = 2131363747;
        
        /** Resource ID for the view "explore_box_result_text". */
        public static final int explore_box_result_text = 2131363758;
        
        /** Resource ID for the view "explore_box_tip_layout". */
        public static final int explore_box_tip_layout = 2131363760;
        
        /** Resource ID for the view "explore_box_tips_bg". */
        public static final int explore_box_tips_bg = 2131363764;
        
        /** Resource ID for the view "explore_boxs_bg". */
        public static final int explore_boxs_bg = 2131363748;
        
        /** Resource ID for the view "ext_name". */
        public static final int ext_name = 2131362921;
        
        /** Resource ID for the view "fans". */
        public static final int fans = 2131363479;
        
        /** Resource ID for the view "fans_count". */
        public static final int fans_count = 2131363481;
        
        /** Resource ID for the view "fans_num". */
        public static final int fans_num = 2131364577;
        
        /** Resource ID for the view "fans_text". */
        public static final int fans_text = 2131364523;
        
        /** Resource ID for the view "female". */
        public static final int female = 2131363432;
        
        /** Resource ID for the view "fill". */
        public static final int fill = 2131362050;
        
        /** Resource ID for the view "fl_inner". */
        public static final int fl_inner = 2131364371;
        
        /** Resource ID for the view "flag". */
        public static final int flag = 2131363319;
        
        /** Resource ID for the view "flip". */
        public static final int flip = 2131362061;
        
        /** Resource ID for the view "fly_screen_content_layout". */
        public static final int fly_screen_content_layout = 2131363924;
        
        /** Resource ID for the view "fly_screen_head_logo". */
        public static final int fly_screen_head_logo = 2131363926;
        
        /** Resource ID for the view "fly_screen_layout". */
        public static final int fly_screen_layout = 2131363923;
        
        /** Resource ID for the view "fly_scrren_input_toast". */
        public static final int fly_scrren_input_toast = 2131363852;
        
        /** Resource ID for the view "focus_btn". */
        public static final int focus_btn = 2131363948;
        
        /** Resource ID for the view "focusnum". */
        public static final int focusnum = 2131364044;
        
        /** Resource ID for the view "follow". */
        public static final int follow = 2131364203;
        
        /** Resource ID for the view "follow_notify". */
        public static final int follow_notify = 2131364285;
        
        /** Resource ID for the view "follow_notify_img". */
        public static final int follow_notify_img = 2131364286;
        
        /** Resource ID for the view "follow_notify_tx". */
        public static final int follow_notify_tx = 2131364287;
        
        /** Resource ID for the view "follow_notify_view". */
        public static final int follow_notify_view = 2131364284;
        
        /** Resource ID for the view "follow_num". */
        public static final int follow_num = 2131364206;
        
        /** Resource ID for the view "follow_number1". */
        public static final int follow_number1 = 2131363887;
        
        /** Resource ID for the view "follow_number2". */
        public static final int follow_number2 = 2131363891;
        
        /** Resource ID for the view "follow_outer". */
        public static final int follow_outer = 2131364003;
        
        /** Resource ID for the view "follow_star_guide_iknow". */
        public static final int follow_star_guide_iknow = 2131363394;
        
        /** Resource ID for the view "follow_star_guide_layout". */
        public static final int follow_star_guide_layout = 2131363682;
        
        /** Resource ID for the view "follow_star_guide_viewstub". */
        public static final int follow_star_guide_viewstub = 2131363681;
        
        /** Resource ID for the view "follow_status". */
        public static final int follow_status = 2131364264;
        
        /** Resource ID for the view "follow_title". */
        public static final int follow_title = 2131363885;
        
        /** Resource ID for the view "follow_view". */
        public static final int follow_view = 2131364202;
        
        /** Resource ID for the view "follower_img". */
        public static final int follower_img = 2131363927;
        
        /** Resource ID for the view "follower_num". */
        public static final int follower_num = 2131364576;
        
        /** Resource ID for the view "forgotpassword_text". */
        public static final int forgotpassword_text = 2131367825;
        
        /** Resource ID for the view "four". */
        public static final int four = 2131364364;
        
        /** Resource ID for the view "fragment_container". */
        public static final int fragment_container = 2131365252;
        
        /** Resource ID for the view "frameLayout1". */
        public static final int frameLayout1 = 2131363944;
    }

}
