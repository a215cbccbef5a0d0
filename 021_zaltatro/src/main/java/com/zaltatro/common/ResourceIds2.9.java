package com.zaltatro.common;

/**
 * Holder for int constants only; the class is final and declares no instance members, so nothing
 * here needs to be constructed.
 */
public final class ResourceIds2 {

    /**
     * Every field here is a static final int with a literal initializer, so it is a compile-time
     * constant. Java copies such values into each class that reads them at compile time. Changing
     * a number here therefore has no effect on already-compiled callers until they are recompiled
     * too.
     */
    public static final class Drawable2 {

        /**
         * Declaration order carries no meaning in Java; fields may be moved or regrouped without
         * changing any value. Most entries happen to be listed alphabetically with rising numbers,
         * but the drawableId entries break both patterns, so neither order can be relied on for
         * lookups or range checks.
         */
        public static final int comm_ic_notification =2130837917;
        public static final int comm_ic_yueku_playlist_search =2130837930;
        public static final int comm_kuqun_position_dialog_bg =2130837932;
        public static final int comm_main_layout_bg =2130837938;
        public static final int comm_msg_red_dot_none_number =2130837966;
        public static final int comm_msg_red_dot_one_number =2130837967;
        public static final int comm_msg_red_dot_three_number =2130837968;
        public static final int comm_msg_red_dot_two_number =2130837969;
        public static final int comm_msg_system_default_back =2130837970;
        public static final int comm_shadow_rect =2130837983;
        public static final int comm_share_logo_friend_selector =2130837987;
        public static final int comm_share_logo_kugou_selector =2130837989;
        public static final int comm_share_logo_other_selector =2130837997;
        public static final int comm_share_logo_qq_selector =2130838000;
        public static final int comm_share_logo_qzone_selector =2130838003;
        public static final int comm_share_logo_weibo_selector =2130838006;
        public static final int comm_share_logo_weixin_selector =2130838009;
        public static final int comm_third_plat_indicator =2130838017;
        public static final int comm_titlebar_back_selector =2130838018;
        public static final int comm_titlebar_close_selector =2130838019;
        public static final int comm_zx_code_closelight =2130838022;
        public static final int comm_zx_code_openlight =2130838023;
        public static final int commom_item_left_tag_drawable =2130838024;
        public static final int commom_item_right_and_topright_tag_drawable =2130838025;
        public static final int commom_item_right_tag_drawable =2130838026;
        public static final int common_default__customtoast_bg =2130838037;
        public static final int common_default_success_customtoast_icon =2130838038;
        public static final int common_edittext_bg =2130838040;
        public static final int common_edittext_bg_deep =2130838041;
        public static final int common_kgaccounts_icon =2130838043;
        public static final int common_loading =2130838046;
        public static final int common_loading_anim =2130838063;
        public static final int common_loading_deep =2130838064;
        /**
         * The common_m entries sort as text, not as numbers: m1, m10 through m19, then m2, and so
         * on. Their values rise in that text order. For example, common_m2 is 2130838085, which is
         * 11 above common_m1 at 2130838074. So "m index plus a base" arithmetic does not work
         * here; look each one up by name.
         */
        public static final int common_m1 =2130838074;
        public static final int common_m10 =2130838075;
        public static final int common_m11 =2130838076;
        public static final int common_m12 =2130838077;
        public static final int common_m13 =2130838078;
        public static final int common_m14 =2130838079;
        public static final int common_m15 =2130838080;
        public static final int common_m16 =2130838081;
        public static final int common_m17 =2130838082;
        public static final int common_m18 =2130838083;
        public static final int common_m19 =2130838084;
        public static final int common_m2 =2130838085;
        public static final int common_m20 =2130838086;
        public static final int common_m21 =2130838087;
        public static final int common_m22 =2130838088;
        public static final int common_m23 =2130838089;
        public static final int common_m24 =2130838090;
        public static final int common_m25 =2130838091;
        public static final int common_m26 =2130838092;
        public static final int common_m27 =2130838093;
        public static final int common_m28 =2130838094;
        public static final int common_m29 =2130838095;
        public static final int common_m3 =2130838096;
        public static final int common_m30 =2130838097;
        public static final int common_m31 =2130838098;
        public static final int common_m32 =2130838099;
        public static final int common_m33 =2130838100;
        public static final int common_m34 =2130838101;
        public static final int common_m35 =2130838102;
        public static final int common_m36 =2130838103;
        public static final int common_m37 =2130838104;
        public static final int common_m38 =2130838105;
        public static final int common_m39 =2130838106;
        public static final int common_m4 =2130838107;
        public static final int common_m40 =2130838108;
        public static final int common_m41 =2130838109;
        public static final int common_m42 =2130838110;
        public static final int common_m43 =2130838111;
        public static final int common_m44 =2130838112;
        public static final int common_m45 =2130838113;
        public static final int common_m46 =2130838114;
        public static final int common_m47 =2130838115;
        public static final int common_m48 =2130838116;
        public static final int common_m49 =2130838117;
        public static final int common_m5 =2130838118;
        public static final int common_m50 =2130838119;
        public static final int common_m51 =2130838120;
        public static final int common_m52 =2130838121;
        public static final int common_m53 =2130838122;
        public static final int common_m54 =2130838123;
        public static final int common_m55 =2130838124;
        public static final int common_m56 =2130838125;
        public static final int common_m57 =2130838126;
        public static final int common_m58 =2130838127;
        public static final int common_m59 =2130838128;
        public static final int common_m6 =2130838129;
        public static final int common_m60 =2130838130;
        public static final int common_m61 =2130838131;
        public static final int common_m62 =2130838132;
        public static final int common_m63 =2130838133;
        public static final int common_m64 =2130838134;
        public static final int common_m65 =2130838135;
        public static final int common_m66 =2130838136;
        public static final int common_m67 =2130838137;
        public static final int common_m68 =2130838138;
        public static final int common_m69 =2130838139;
        public static final int common_m7 =2130838140;
        public static final int common_m70 =2130838141;
        public static final int common_m71 =2130838142;
        public static final int common_m72 =2130838143;
        public static final int common_m73 =2130838144;
        public static final int common_m74 =2130838145;
        public static final int common_m75 =2130838146;
        public static final int common_m76 =2130838147;
        public static final int common_m77 =2130838148;
        public static final int common_m78 =2130838149;
        public static final int common_m79 =2130838150;
        public static final int common_m8 =2130838151;
        public static final int common_m80 =2130838152;
        public static final int common_m81 =2130838153;
        public static final int common_m82 =2130838154;
        public static final int common_m83 =2130838155;
        public static final int common_m84 =2130838156;
        public static final int common_m85 =2130838157;
        public static final int common_m86 =2130838158;
        public static final int common_m87 =2130838159;
        public static final int common_m88 =2130838160;
        public static final int common_m89 =2130838161;
        /**
         * common_m9 comes after common_m89 in text order. It holds 2130838162, not the value next
         * to common_m8 at 2130838151.
         */
        public static final int common_m9 =2130838162;
        public static final int common_m90 =2130838163;
        public static final int common_m91 =2130838164;
        public static final int common_m92 =2130838165;
        public static final int common_m93 =2130838166;
        public static final int common_m94 =2130838167;
        public static final int common_m95 =2130838168;
        public static final int common_m96 =2130838169;
        public static final int common_m97 =2130838170;
        public static final int common_pulldown_anim_dary =2130838197;
        public static final int common_pulldown_anim_light =2130838198;
        public static final int common_pulltorefresh_default_ptr_rotate =2130838199;
        public static final int common_pulltorefresh_indicator_bg_bottom =2130838200;
        public static final int common_pulltorefresh_indicator_bg_top =2130838201;
        public static final int common_toast_fail =2130838222;
        public static final int common_toast_favorite =2130838223;
        public static final int common_toast_succeed =2130838224;
        public static final int common_xlistview_arrow =2130838228;
        /**
         * drawableIdAlpha sits among the c and d entries but holds a number above theirs. For
         * example, it is 2130838751, while dialog_optionrow_bg on the following line is
         * 2130838261. Any code that assumes values rise in the order the fields are listed would
         * misplace it.
         */
        public static final int drawableIdAlpha =2130838751;
        public static final int dialog_optionrow_bg =2130838261;
        public static final int download_more_dialog_charge_icon =2130838308;
        public static final int downloading_bar_ic =2130838314;
        public static final int downloading_bar_ic_light =2130838315;
        public static final int drag_list_item_image =2130838317;
        /**
         * drawableIdBeta and drawableIdGamma continue the run started by drawableIdAlpha, each one
         * higher than the last: 2130838751, 2130838752, 2130838753.
         */
        public static final int drawableIdBeta =2130838752;
        public static final int eq_seekbar_bg =2130838344;
        public static final int eq_seekbar_flag =2130838346;
        public static final int drawableIdGamma =2130838753;
        public static final int fm_list_item_more_up =2130838496;
        public static final int fx_app_download_dialog_top_img =2130838562;
        public static final int fx_ic_notification =2130838767;
        public static final int fx_kugoulive_banner_default =2130838799;
        public static final int fx_livehall_banner_indicator_not_selecte =2130838820;
        public static final int fx_livehall_banner_indicator_selected =2130838821;
        public static final int fx_main_anchor_follow_arrow_icon =2130838837;
        public static final int fx_popup_img_dkyindao =2130838869;
        public static final int fx_pub_empty_background =2130838872;
        /**
         * drawableIdDelta, drawableIdEpsilon and drawableIdZeta do not follow on from
         * drawableIdGamma. Their values jump to 2130838814, 2130839287 and 2130840382, so the
         * Greek-letter names do not imply consecutive numbers.
         */
        public static final int drawableIdDelta =2130838814;
        public static final int drawableIdEpsilon =2130839287;
        public static final int head_arrow =2130838997;
        public static final int header_view_bar_image_bg =2130838998;
        public static final int header_view_bar_image_bg_1 =2130838999;
        public static final int drawableIdZeta =2130840382;
        public static final int ic_channel_class_item =2130839022;
        public static final int ic_channel_class_item_1 =2130839023;
        public static final int ic_close_white_15dp =2130839029;
        public static final int ic_cloud_playlist =2130839030;
        public static final int ic_cloud_playlist_1 =2130839031;
        public static final int ic_common_title_bar_close =2130839053;
        public static final int ic_common_title_bar_close_on =2130839054;
        public static final int ic_common_title_bar_menu =2130839057;
        public static final int ic_local_playlist =2130839148;
        public static final int ic_local_playlist_1 =2130839149;
        public static final int ic_player_queue_source =2130839230;
        public static final int ic_search_arrow_bottom =2130839263;
        public static final int ic_search_arrow_top =2130839264;
        public static final int ic_search_song_result_feedback_tip_close =2130839271;
        public static final int ic_sign_music_pac =2130839283;
        public static final int ic_sign_vip =2130839285;
        public static final int ic_sign_vip_none =2130839286;
        public static final int ic_sign_year_music_pac =2130839288;
        public static final int ic_sign_year_vip =2130839289;
        public static final int ic_title_menu_on_checked =2130839309;
        public static final int ic_top_follow2 =2130839318;
        public static final int ic_voice_complete =2130839332;
        public static final int ic_voice_error =2130839333;
        public static final int icon =2130839340;
        public static final int icon_network_error =2130839350;
        public static final int icon_singer_image_default =2130839372;
        public static final int icon_user_image_default =2130839376;
        public static final int indicator_autocrop =2130839408;
        /**
         * drawableIdEta is 2130840384, two above drawableIdZeta. drawableIdTheta then jumps to
         * 2130840943.
         */
        public static final int drawableIdEta =2130840384;
        public static final int drawableIdTheta =2130840943;
        /**
         * The key_default and keyboard_edit runs start at 2, not 1. key_default_2 through
         * key_default_9 are consecutive, 2130839426 to 2130839433. For those digits, key_default_2
         * plus (digit minus 2) gives the digit's value. Adding a digit 0 or 1 entry would not fit
         * that pattern.
         */
        public static final int key_default_2=2130839426;
        public static final int key_default_3=2130839427;
        public static final int key_default_4=2130839428;
        public static final int key_default_5=2130839429;
        public static final int key_default_6=2130839430;
        public static final int key_default_7=2130839431;
        public static final int key_default_8=2130839432;
        public static final int key_default_9=2130839433;
        /**
         * key_default_cancle and key_default_del follow directly after key_default_9, so the whole
         * key_default run spans 2130839426 to 2130839435 without gaps.
         */
        public static final int key_default_cancle=2130839434;
        public static final int key_default_del=2130839435;
        /**
         * keyboard_edit_2 through keyboard_edit_9 run 2130839436 to 2130839443, immediately after
         * key_default_del. The two keyboard runs are numerically contiguous.
         */
        public static final int keyboard_edit_2=2130839436;
        public static final int keyboard_edit_3=2130839437;
        public static final int keyboard_edit_4=2130839438;
        public static final int keyboard_edit_5=2130839439;
        public static final int keyboard_edit_6=2130839440;
        public static final int keyboard_edit_7=2130839441;
        public static final int keyboard_edit_8=2130839442;
        public static final int keyboard_edit_9=2130839443;
        public static final int keyboard_switch =2130839444;
        public static final int keyboard_switch_9 =2130839445;
        public static final int kg_album_default_bg =2130839462;
        public static final int kg_arrow_scanning_special_song =2130839497;
        public static final int kg_audio_list_memberp_tag =2130839519;
        public static final int kg_audio_list_mv_tag =2130839520;
        public static final int kg_audiobook_detail_time_icon =2130839524;
        public static final int kg_audiobook_listen_icon =2130839525;
        public static final int kg_bind_mobile_icon =2130839543;
        public static final int kg_bind_wechat_icon =2130839544;
        /**
         * Several initializers put the space before the semicolon instead of after the equals
         * sign. Java ignores that whitespace, and the value is the same literal.
         */
        public static final int kg_btn_check_off_default=2130839572 ;
        public static final int kg_btn_check_on_default=2130839573 ;
        public static final int kg_btn_check_partial_default=2130839574 ;
        public static final int kg_chat_expression_icon_selector =2130839650;
        public static final int kg_chat_img_loading_anim =2130839652;
        public static final int kg_chat_keyboard_delete =2130839663;
        public static final int kg_chat_keyboard_icon_selector =2130839666;
        public static final int kg_chat_msg_image_default =2130839676;
        public static final int kg_chat_voice_icon_selector =2130839685;
        public static final int kg_check_off_icon =2130839688;
        public static final int kg_check_on_icon =2130839689;
        public static final int kg_common_tips_arrow =2130839705;
        public static final int kg_eq_value_notify_bg =2130839884;
        public static final int kg_gamecenter_shortcut =2130839948;
        public static final int kg_guess_like_default_bg =2130839955;
        /**
         * The audio item mark entries are not consecutive. For example, hq_mv_new_mark is
         * 2130840079 and mv_new_mark is 2130840082, so there are gaps between related names.
         */
        public static final int kg_ic_audio_item_hq_mark =2130840078;
        public static final int kg_ic_audio_item_hq_mv_new_mark =2130840079;
        public static final int kg_ic_audio_item_mv_new_mark =2130840082;
        public static final int kg_ic_audio_item_new_hq_mark =2130840083;
        public static final int kg_ic_audio_item_new_mark =2130840084;
        public static final int kg_ic_audio_item_new_sq_mark =2130840085;
        public static final int kg_ic_audio_item_sq_mark =2130840090;
        public static final int kg_ic_audio_item_sq_mv_new_mark =2130840091;
        public static final int kg_ic_error_tips_bg =2130840109;
        public static final int kg_ic_follow_add =2130840110;
        public static final int kg_ic_follow_each =2130840111;
        public static final int kg_ic_followed =2130840112;
        public static final int kg_ic_invite_contact =2130840114;
        public static final int kg_ic_localmusic_mv =2130840117;
        public static final int kg_ic_login_names_down =2130840118;
        public static final int kg_ic_login_names_up =2130840119;
        public static final int kg_ic_search_third_share =2130840163;
        public static final int kg_ico_download_success =2130840166;
        public static final int kg_image_preview_checkbox_checked =2130840203;
        public static final int kg_image_preview_checkbox_unchecked =2130840205;
        public static final int kg_image_preview_selected =2130840207;
        public static final int kg_image_preview_unselected =2130840209;
        public static final int kg_item_ic_btn_more_menu =2130840220;
        public static final int kg_item_ic_btn_ringtone_menu =2130840223;
        public static final int kg_item_ic_btn_toggle_menu =2130840224;
        public static final int kg_kuqun_checkbox_checked_state =2130840282;
        public static final int kg_kuqun_checkbox_uncheck_state =2130840283;
        public static final int kg_kuqun_living =2130840289;
        public static final int kg_kuqun_multi =2130840293;
        public static final int kg_listen_slide_menu_logout_btn_noraml =2130840322;
        public static final int kg_listen_slide_menu_switch_checked_bg =2130840331;
        public static final int kg_listen_slide_menu_switch_uncheck_bg =2130840340;
        public static final int kg_listen_slide_menu_switch_uncheck_light_bg =2130840341;
        public static final int kg_loading_bg_big =2130840346;
        public static final int kg_loading_bg_small =2130840347;
        public static final int kg_loading_bg_small_dark =2130840348;
        public static final int kg_local_invalid_song_cache_bg =2130840358;
        public static final int kg_local_invalid_song_cache_flag =2130840359;
        public static final int kg_local_invalid_song_cache_icon =2130840360;
        public static final int kg_local_music_edit_mode_sort =2130840363;
        public static final int kg_login_user_avatar_default =2130840402;
        public static final int kg_login_user_avatar_failed =2130840403;
        public static final int kg_main_recommend_special_list_ic_share =2130840428;
        public static final int kg_map_poi_icon =2130840430;
        public static final int kg_message_center_item_reddot =2130840433;
        public static final int kg_message_center_tab_reddot =2130840438;
        public static final int kg_miui_lock_screen_dft =2130840443;
        public static final int kg_modify_pwd_checked =2130840445;
        public static final int kg_modify_pwd_normal =2130840446;
        /**
         * Each permission-changing image has a _dialog partner exactly one higher. For example,
         * emui_common is 2130840451 and emui_common_dialog is 2130840452. The same +1 step holds
         * for every miui and oppo pair listed here.
         */
        public static final int kg_msg_permission_changing_emui_common =2130840451;
        public static final int kg_msg_permission_changing_emui_common_dialog =2130840452;
        public static final int kg_msg_permission_changing_miui_v6 =2130840453;
        public static final int kg_msg_permission_changing_miui_v6_dialog =2130840454;
        public static final int kg_msg_permission_changing_miui_v7 =2130840455;
        public static final int kg_msg_permission_changing_miui_v7_dialog =2130840456;
        public static final int kg_msg_permission_changing_oppo_v2 =2130840457;
        public static final int kg_msg_permission_changing_oppo_v2_dialog =2130840458;
        public static final int kg_msg_permission_changing_oppo_v3 =2130840459;
        public static final int kg_msg_permission_changing_oppo_v3_dialog =2130840460;
        public static final int kg_multi_image_album_arrow_down =2130840461;
        public static final int kg_multi_image_album_arrow_up =2130840462;
        public static final int kg_multi_images_item_default =2130840463;
        public static final int kg_musicpkg_down_dialog_default_ad =2130840523;
        public static final int kg_my_cloud_playlist_add_dialog_recent_icon =2130840592;
        public static final int kg_navigation_right_more =2130840612;
        public static final int kg_navigation_scanning_small_icon =2130840614;
        public static final int kg_not_vip =2130840646;
        public static final int kg_other_userinfo_man =2130840649;
        public static final int kg_other_userinfo_woman =2130840650;
        public static final int kg_playingbar_icon_shadow =2130840715;
        public static final int kg_playlist_cloud_fail =2130840716;
        /**
         * The red dot entries exist here under both kg_ and msg_ and comm_msg_ prefixes with
         * different numbers. Code must pick the field by its exact name; similarly named entries
         * are distinct values.
         */
        public static final int kg_red_dot_icon =2130840760;
        public static final int kg_red_dot_single_number =2130840761;
        public static final int kg_red_dot_single_number2 =2130840762;
        public static final int kg_red_dot_three_new_number =2130840763;
        public static final int kg_red_dot_three_number2 =2130840764;
        public static final int kg_red_dot_three_number3 =2130840765;
        public static final int kg_red_dot_two_number =2130840766;
        public static final int kg_red_dot_two_number2 =2130840767;
        public static final int kg_reg_sex_ormal =2130840771;
        public static final int kg_reg_sex_seleted =2130840773;
        public static final int kg_search_close_selector =2130840867;
        public static final int kg_search_music_identify =2130840878;
        public static final int kg_similar_default_bg =2130840897;
        public static final int kg_singer_follow =2130840908;
        public static final int kg_skin_mine_red =2130840932;
        public static final int kg_skin_preview_download_btn_selector =2130840938;
        public static final int kg_svip =2130841005;
        public static final int kg_ucenter_playlist_default_icon =2130841074;
        public static final int kg_user_info_music =2130841148;
        public static final int kg_user_info_not_music =2130841149;
        public static final int kg_user_info_smusic =2130841150;
        public static final int kg_vip =2130841223;
        public static final int kg_vip_music =2130841224;
        public static final int kg_vip_smusic =2130841225;
        public static final int kg_web_progress_bar_style =2130841239;
        public static final int kg_web_progress_long_time_bar_style =2130841240;
        public static final int ktv_close_btn =2130841257;
        public static final int ktv_dynamic_btn_no_praise_icon_hm =2130841271;
        public static final int ktv_dynamic_btn_praised_icon_hm =2130841272;
        public static final int ktv_dynamic_play_control_bg =2130841288;
        public static final int ktv_female_icon =2130841300;
        public static final int ktv_list_no_date_drawable =2130841322;
        public static final int ktv_location_failed =2130841330;
        public static final int ktv_main_banner_def_bg=2130841333 ;
        public static final int ktv_main_banner_indicator_not_selected=2130841334 ;
        public static final int ktv_main_banner_indicator_selected=2130841335 ;
        public static final int ktv_main_honor_rank_first =2130841340;
        public static final int ktv_main_honor_rank_second =2130841341;
        public static final int ktv_main_honor_rank_third =2130841342;
        public static final int ktv_main_icon_spread_default =2130841344;
        public static final int ktv_main_match_ablum_image_default =2130841350;
        public static final int ktv_main_rank_image_default =2130841359;
        public static final int ktv_male_icon=2130841362 ;
        public static final int ktv_mini_bar_pause =2130841372;
        public static final int ktv_mini_bar_play =2130841373;
        public static final int ktv_mini_bar_play_anim =2130841374;
        public static final int ktv_record_progressbar_background =2130841390;
        public static final int ktv_record_progressbar_progress =2130841391;
        /**
         * The scorelevel_small entries run a, b, c, s, ss, sss in text order at 2130841394 to
         * 2130841399. The numeric order follows the names, not a score ranking.
         */
        public static final int ktv_scorelevel_small_a =2130841394;
        public static final int ktv_scorelevel_small_b =2130841395;
        public static final int ktv_scorelevel_small_c =2130841396;
        public static final int ktv_scorelevel_small_s =2130841397;
        public static final int ktv_scorelevel_small_ss =2130841398;
        public static final int ktv_scorelevel_small_sss =2130841399;
        public static final int ktv_song_ablum_image_default =2130841406;
        public static final int ktv_song_no_ablum_url_image =2130841407;
        public static final int ktv_zone_honor_first =2130841423;
        public static final int ktv_zone_honor_second =2130841424;
        public static final int ktv_zone_honor_third =2130841425;
        public static final int ktvcom_home_kroom_icon =2130841440;
        public static final int ktvcom_home_live_icon =2130841442;
        public static final int ktvcom_home_pk_icon =2130841444;
        public static final int ktvcom_home_video_icon =2130841446;
        public static final int ktvcom_no_video_url_image =2130841451;
        /**
         * drawableIdIota and drawableIdKappa sit among the l and m entries but hold lower numbers
         * than the ktvcom entries listed just before them. For example, drawableIdIota is
         * 2130841248, while ktvcom_no_video_url_image is 2130841451.
         */
        public static final int drawableIdIota =2130841248;
        public static final int list_selector_default =2130841503;
        public static final int list_selector_pressed =2130841504;
        public static final int local_folder_list_item_pressed =2130841515;
        public static final int drawableIdKappa =2130841267;
        public static final int magic_eye_group_change_icon =2130841566;
        public static final int minilyric_desktop_lock =2130841595;
        public static final int minilyric_font_color_selected =2130841596;
        public static final int minilyric_horizental_split_view =2130841597;
        public static final int minilyric_pause_selector =2130841606;
        public static final int minilyric_play_selector =2130841609;
        public static final int minilyric_text_size_color_toggle_bg =2130841617;
        public static final int minilyric_vertical_split_view =2130841618;
        public static final int msg_red_dot_single_number =2130841622;
        public static final int msg_red_dot_three_number =2130841623;
        public static final int msg_red_dot_two_number =2130841624;
        /**
         * drawableIdLambda is 2130841268, one above drawableIdKappa. drawableIdMu jumps to
         * 2130841450, just below ktvcom_no_video_url_image.
         */
        public static final int drawableIdLambda=2130841268 ;
        public static final int drawableIdMu=2130841450 ;
        public static final int over_due_base_bg =2130841704;
        /**
         * drawableIdNu is 2130841705, exactly one above over_due_base_bg on the line before. It is
         * the only drawableId entry that directly follows its neighbour's value.
         */
        public static final int drawableIdNu=2130841705 ;
        public static final int permission_changing_seq_num1 =2130841714;
        public static final int permission_changing_seq_num2 =2130841715;
        /**
         * The playmode buttons come in two sets of four in the same order: random, repeat_all,
         * repeat_single, sequence. The unnumbered set is always 4 above the _1 set. For example,
         * random is 2130841749 in the _1 set and 2130841753 in the other.
         */
        public static final int playback_playmode_1_random_button =2130841749;
        public static final int playback_playmode_1_repeat_all_button =2130841750;
        public static final int playback_playmode_1_repeat_single_button =2130841751;
        public static final int playback_playmode_1_sequence_button =2130841752;
        public static final int playback_playmode_random_button =2130841753;
        public static final int playback_playmode_repeat_all_button =2130841754;
        public static final int playback_playmode_repeat_single_button =2130841755;
        public static final int playback_playmode_sequence_button =2130841756;
        public static final int player_next_icon =2130841780;
        public static final int player_play =2130841782;
        public static final int player_prev_icon =2130841785;
        public static final int player_radio_next_icon =2130841799;
    }

}
