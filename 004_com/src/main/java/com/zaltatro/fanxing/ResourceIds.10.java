package com.zaltatro.fanxing;

/**
 * Holds compile-time int constants only. Java copies such constants into every class that reads
 * them when that class is compiled, so a changed value here reaches callers only after they are
 * recompiled too.
 */
public final class ResourceIds {

    /** Drawable resource identifiers. */
    public static final class Drawable2 {
        /**
         * Each value follows the standard Android resource id layout 0xPPTTEEEE: package byte,
         * type byte, entry index. For example, 2130838051 is 0x7F020223, so package 0x7F, type
         * 0x02, entry 0x0223. Every id in this class shares the 0x7F02 prefix, so only the low 16
         * bits differ between entries.
         */
        public static final int common_m95 = 2130838051;
        public static final int common_m96 = 2130838052;
        public static final int common_m97 = 2130838053;
        /**
         * Entries are ordered by name as text, not by numeric suffix, and the ids follow that
         * order. So common_mv_1 is 2130838054, common_mv_10 is the next id at 2130838055, and
         * common_mv_2 is 2130838065. Code that computes common_mv_1 + (n - 1) to reach frame n
         * would get common_mv_10 for n = 2. Any lookup by suffix has to name each constant or map
         * it explicitly.
         */
        public static final int common_mv_1 = 2130838054;
        public static final int common_mv_10 = 2130838055;
        public static final int common_mv_11 = 2130838056;
        public static final int common_mv_12 = 2130838057;
        public static final int common_mv_13 = 2130838058;
        public static final int common_mv_14 = 2130838059;
        public static final int common_mv_15 = 2130838060;
        public static final int common_mv_16 = 2130838061;
        public static final int common_mv_17 = 2130838062;
        public static final int common_mv_18 = 2130838063;
        public static final int common_mv_19 = 2130838064;
        public static final int common_mv_2 = 2130838065;
        public static final int common_mv_20 = 2130838066;
        public static final int common_mv_21 = 2130838067;
        public static final int common_mv_22 = 2130838068;
        public static final int common_mv_23 = 2130838069;
        public static final int common_mv_24 = 2130838070;
        public static final int common_mv_3 = 2130838071;
        public static final int common_mv_4 = 2130838072;
        public static final int common_mv_5 = 2130838073;
        public static final int common_mv_6 = 2130838074;
        public static final int common_mv_7 = 2130838075;
        public static final int common_mv_8 = 2130838076;
        /**
         * common_mv_9 at 2130838077 ends this run. The next entry, common_search_button, is
         * 2130838078, so a loop over the series has to stop at this id and not at a later one.
         */
        public static final int common_mv_9 = 2130838077;
        public static final int common_search_button = 2130838078;
        public static final int common_search_clear_button = 2130838079;
        /**
         * The ids skip from 2130838079 to 2130838085 here, and again at several later points.
         * Sequential ids can't be assumed even between neighbouring names, so no code should step
         * through ids to enumerate entries.
         */
        public static final int common_title_bar_translucent_bg = 2130838085;
        public static final int common_title_search_button_default = 2130838087;
        public static final int common_title_search_button_pressed = 2130838088;
        public static final int common_title_text_button_bg = 2130838089;
        public static final int common_title_text_button_bg_default = 2130838090;
        public static final int common_title_text_button_bg_pressed = 2130838091;
        public static final int create_new_playlist_drawable_left = 2130838100;
        public static final int create_new_playlist_drawable_left_1 = 2130838101;
        public static final int data = 2130838110;
        public static final int data_high = 2130838111;
        public static final int data_low = 2130838112;
        public static final int default_mv_icon = 2130838115;
        public static final int dialog_bg_default_normal = 2130838120;
        public static final int dialog_btn_default = 2130838121;
        public static final int dialog_btn_default_normal = 2130838122;
        public static final int dialog_btn_default_pressed = 2130838123;
        public static final int dialog_close = 2130838124;
        public static final int dialog_ok_btn_default = 2130838126;
        public static final int dialog_ok_btn_default_normal = 2130838127;
        public static final int dialog_ok_btn_default_pressed = 2130838128;
        public static final int dialog_radio_button = 2130838129;
        public static final int dialog_radio_check_on_pressed = 2130838130;
        public static final int fanxing_info = 2130838179;
        public static final int fanxing_mall_star_card = 2130838190;
        /**
         * The fanxing_rich_0 to fanxing_rich_33 series has the same text ordering as common_mv.
         * fanxing_rich_1 is 2130838192, fanxing_rich_10 is 2130838193, and fanxing_rich_2 is
         * 2130838203. A level number can't be added to fanxing_rich_0's id to find its drawable.
         * That only works from 0 to 1 by chance.
         */
        public static final int fanxing_rich_0 = 2130838191;
        public static final int fanxing_rich_1 = 2130838192;
        public static final int fanxing_rich_10 = 2130838193;
        public static final int fanxing_rich_11 = 2130838194;
        public static final int fanxing_rich_12 = 2130838195;
        public static final int fanxing_rich_13 = 2130838196;
        public static final int fanxing_rich_14 = 2130838197;
        public static final int fanxing_rich_15 = 2130838198;
        public static final int fanxing_rich_16 = 2130838199;
        public static final int fanxing_rich_17 = 2130838200;
        public static final int fanxing_rich_18 = 2130838201;
        public static final int fanxing_rich_19 = 2130838202;
        public static final int fanxing_rich_2 = 2130838203;
        public static final int fanxing_rich_20 = 2130838204;
        public static final int fanxing_rich_21 = 2130838205;
        public static final int fanxing_rich_22 = 2130838206;
        public static final int fanxing_rich_23 = 2130838207;
        public static final int fanxing_rich_24 = 2130838208;
        public static final int fanxing_rich_25 = 2130838209;
        public static final int fanxing_rich_26 = 2130838210;
        public static final int fanxing_rich_27 = 2130838211;
        public static final int fanxing_rich_28 = 2130838212;
        public static final int fanxing_rich_29 = 2130838213;
        public static final int fanxing_rich_3 = 2130838214;
        public static final int fanxing_rich_30 = 2130838215;
        public static final int fanxing_rich_31 = 2130838216;
        public static final int fanxing_rich_32 = 2130838217;
        public static final int fanxing_rich_33 = 2130838218;
        public static final int fanxing_rich_4 = 2130838219;
        public static final int fanxing_rich_5 = 2130838220;
        public static final int fanxing_rich_6 = 2130838221;
        public static final int fanxing_rich_7 = 2130838222;
        public static final int fanxing_rich_8 = 2130838223;
        /**
         * fanxing_rich_9 at 2130838224 is the last of the rich series. Its ids span 2130838191 to
         * 2130838224, which is 34 entries for suffixes 0 to 33, so no suffix is missing.
         */
        public static final int fanxing_rich_9 = 2130838224;
        /**
         * The fanxing_star_0 to fanxing_star_40 series starts directly after the rich series, at
         * 2130838225, and ends at 2130838265. That is 41 entries with no gap, still in text order:
         * fanxing_star_2 is 2130838237, not 2130838227.
         */
        public static final int fanxing_star_0 = 2130838225;
        public static final int fanxing_star_1 = 2130838226;
        public static final int fanxing_star_10 = 2130838227;
        public static final int fanxing_star_11 = 2130838228;
        public static final int fanxing_star_12 = 2130838229;
        public static final int fanxing_star_13 = 2130838230;
        public static final int fanxing_star_14 = 2130838231;
        public static final int fanxing_star_15 = 2130838232;
        public static final int fanxing_star_16 = 2130838233;
        public static final int fanxing_star_17 = 2130838234;
        public static final int fanxing_star_18 = 2130838235;
        public static final int fanxing_star_19 = 2130838236;
        public static final int fanxing_star_2 = 2130838237;
        public static final int fanxing_star_20 = 2130838238;
        public static final int fanxing_star_21 = 2130838239;
        public static final int fanxing_star_22 = 2130838240;
        public static final int fanxing_star_23 = 2130838241;
        public static final int fanxing_star_24 = 2130838242;
        public static final int fanxing_star_25 = 2130838243;
        public static final int fanxing_star_26 = 2130838244;
        public static final int fanxing_star_27 = 2130838245;
        public static final int fanxing_star_28 = 2130838246;
        public static final int fanxing_star_29 = 2130838247;
        public static final int fanxing_star_3 = 2130838248;
        public static final int fanxing_star_30 = 2130838249;
        public static final int fanxing_star_31 = 2130838250;
        public static final int fanxing_star_32 = 2130838251;
        public static final int fanxing_star_33 = 2130838252;
        public static final int fanxing_star_34 = 2130838253;
        public static final int fanxing_star_35 = 2130838254;
        public static final int fanxing_star_36 = 2130838255;
        public static final int fanxing_star_37 = 2130838256;
        public static final int fanxing_star_38 = 2130838257;
        public static final int fanxing_star_39 = 2130838258;
        public static final int fanxing_star_4 = 2130838259;
        public static final int fanxing_star_40 = 2130838260;
        public static final int fanxing_star_5 = 2130838261;
        public static final int fanxing_star_6 = 2130838262;
        public static final int fanxing_star_7 = 2130838263;
        public static final int fanxing_star_8 = 2130838264;
        public static final int fanxing_star_9 = 2130838265;
        public static final int fanxing_starcard = 2130838266;
        public static final int fm_list_item_more_up = 2130838347;
        public static final int fm_play_page_collect_icon = 2130838378;
        public static final int fm_play_page_uncollect_icon = 2130838389;
        public static final int fx_aboutme_list_save_btn_bg = 2130838417;
        public static final int fx_album_art_default_img_212x160 = 2130838418;
        /**
         * These two ids, 2130842886 and 2130842885, sit far outside the surrounding run of about
         * 21308384xx. The press drawable also has the lower id of the pair. Range checks or
         * sorting by id that assume this table is monotonic will place these entries wrongly.
         */
        public static final int fx_all_area_item_normal_drawable = 2130842886;
        public static final int fx_all_area_item_press_drawable = 2130842885;
        /**
         * The normal run picks up again here at 2130838419. It follows
         * fx_album_art_default_img_212x160 at 2130838418, as if the two entries above were not
         * part of it.
         */
        public static final int fx_all_list_item_selector = 2130838419;
        public static final int fx_arrow_down = 2130838420;
        public static final int fx_arrow_right_icon = 2130838421;
        public static final int fx_audio_mode_1 = 2130838422;
        public static final int fx_audio_mode_2 = 2130838423;
        public static final int fx_audio_mode_3 = 2130838424;
        public static final int fx_audio_mode_4 = 2130838425;
        public static final int fx_audio_mode_5 = 2130838426;
        public static final int fx_audio_mode_6 = 2130838427;
        public static final int fx_bg_livehall_tv = 2130838428;
        public static final int fx_boxtype_btn_big_bg = 2130838429;
        public static final int fx_boxtype_btn_big_bg_selected = 2130838430;
        public static final int fx_boxtype_btn_small_bg = 2130838431;
        public static final int fx_boxtype_btn_small_bg_selected = 2130838432;
        public static final int fx_btn_blue_normal = 2130838433;
        public static final int fx_btn_blue_pressed = 2130838434;
        public static final int fx_btn_default = 2130838435;
        public static final int fx_btn_grey_normal = 2130838436;
        public static final int fx_btn_grey_pressed = 2130838437;
        public static final int fx_btn_press = 2130838438;
        public static final int fx_btn_pressed = 2130838439;
        public static final int fx_btn_seletor = 2130838440;
        public static final int fx_camera_crop_height = 2130838441;
        public static final int fx_camera_crop_width = 2130838442;
        public static final int fx_city_btn = 2130838443;
        public static final int fx_city_default = 2130838444;
        public static final int fx_city_no = 2130838445;
        public static final int fx_city_pressed = 2130838446;
        public static final int fx_citylive_nodata = 2130838447;
        public static final int fx_classify_anchor = 2130838448;
        public static final int fx_classify_art = 2130838449;
        /**
         * This pair is like fx_all_area_item_*: the ids are 2130842888 and 2130842887, outside the
         * local range, with the press id lower than the normal id. The selector on the next line
         * returns to 2130838450.
         */
        public static final int fx_classify_detail_item_normal = 2130842888;
        public static final int fx_classify_detail_item_press = 2130842887;
        public static final int fx_classify_detail_item_selector = 2130838450;
        public static final int fx_classify_dropdown_bg = 2130838451;
        public static final int fx_classify_dropdown_selected = 2130838452;
        public static final int fx_classify_goodvoice = 2130838453;
        public static final int fx_classify_heart = 2130838454;
        public static final int fx_classify_hot = 2130838455;
        public static final int fx_classify_newvoice = 2130838456;
        public static final int fx_click = 2130838457;
        public static final int fx_common_left_btn_selector = 2130838458;
        public static final int fx_common_right_btn_selector = 2130838459;
        public static final int fx_common_single_btn_normal = 2130838460;
        public static final int fx_common_single_btn_pressed = 2130838461;
        public static final int fx_common_single_btn_selector = 2130838462;
        public static final int fx_common_title_back = 2130838463;
        public static final int fx_common_title_back_default = 2130838464;
        public static final int fx_common_title_back_pressed = 2130838465;
        public static final int fx_common_title_back_selector = 2130838466;
        public static final int fx_common_title_bar_btn = 2130838467;
        public static final int fx_common_title_close = 2130838468;
        public static final int fx_common_title_more = 2130838469;
        public static final int fx_common_title_text_button_bg_default = 2130838470;
        public static final int fx_common_title_text_button_bg_pressed = 2130838471;
        public static final int fx_common_white_btn_bg = 2130838472;
        public static final int fx_daily_task_btn_disable_corners_bg = 2130838473;
        public static final int fx_danmu_off_bg = 2130838474;
        public static final int fx_danmu_on_bg = 2130838475;
        public static final int fx_default_user_logo = 2130838476;
        public static final int fx_dialog_bg = 2130838477;
        public static final int fx_dialog_bg_default_normal = 2130838478;
        public static final int fx_dialog_btn_default = 2130838479;
        public static final int fx_dialog_btn_default_normal = 2130838480;
        public static final int fx_dialog_btn_default_pressed = 2130838481;
        public static final int fx_dialog_cancel_btn = 2130838482;
        public static final int fx_dialog_close = 2130838483;
        public static final int fx_dialog_ok_btn = 2130838484;
        public static final int fx_dialog_ok_btn_default = 2130838485;
        public static final int fx_dialog_ok_btn_default_normal = 2130838486;
        public static final int fx_dialog_ok_btn_default_pressed = 2130838487;
        public static final int fx_discover_classify_icon = 2130838488;
        public static final int fx_discover_encounter_icon = 2130838489;
        public static final int fx_discover_mall = 2130838490;
        public static final int fx_discover_rank = 2130838491;
        public static final int fx_discover_search = 2130838492;
        public static final int fx_discover_starinterview = 2130838493;
        public static final int fx_discover_ting_icon = 2130838494;
        public static final int fx_divider_line_shadow = 2130838495;
        public static final int fx_download_default_prog = 2130838496;
        public static final int fx_download_prog_shape = 2130838497;
        public static final int fx_download_second_prog = 2130838498;
        public static final int fx_edit_bg = 2130838499;
        public static final int fx_edit_bg_img = 2130838500;
        public static final int fx_edit_bg_on = 2130838501;
        public static final int fx_editmyinfo_popview_tis_bg = 2130838502;
        public static final int fx_editor_bg_default = 2130838503;
        public static final int fx_edittext_selector = 2130838504;
        public static final int fx_end_mv_close = 2130838505;
        public static final int fx_end_rec_outer = 2130838506;
        public static final int fx_end_rec_outer_p = 2130838507;
        public static final int fx_end_rec_x = 2130838508;
        public static final int fx_entrance_logo = 2130838509;
        public static final int fx_exit_btn_default = 2130838510;
        public static final int fx_exit_btn_selector = 2130838511;
        public static final int fx_female = 2130838512;
        public static final int fx_feman_icon = 2130838513;
        public static final int fx_filter_down = 2130838514;
        public static final int fx_fllow_blank = 2130838515;
        public static final int fx_fly_screen_bg = 2130838516;
        public static final int fx_fly_screen_bg_vip1 = 2130838517;
        public static final int fx_fly_screen_bg_vip2 = 2130838518;
        public static final int fx_fly_screen_head_bg_vip2 = 2130838519;
        public static final int fx_fly_scrren_input_off = 2130838520;
        public static final int fx_fly_scrren_input_on = 2130838521;
        public static final int fx_fly_scrren_toast = 2130838522;
        public static final int fx_follow_confirm_dialog_cb_btn = 2130838523;
        public static final int fx_follow_confirm_dialog_cb_selector = 2130838524;
        public static final int fx_follow_confirm_dialog_cb_unselector = 2130838525;
        public static final int fx_follow_tis_dialog_btn_bg = 2130838526;
        public static final int fx_follow_tis_dialog_btn_nor = 2130838527;
        public static final int fx_follow_tis_dialog_btn_pre = 2130838528;
        public static final int fx_follow_tis_dialog_btn_view_bg = 2130838529;
        public static final int fx_follow_tis_dialog_content_view_bg = 2130838530;
        public static final int fx_gift_animal_rating2 = 2130838531;
        /**
         * The two-digit suffixes 00 to 11 sort the same way as text and as numbers. So
         * fx_gift_animal_rating2_00 + k does give frame k for k from 0 to 11 (2130838532 to
         * 2130838543). The un-suffixed fx_gift_animal_rating2 sits one id before frame 00.
         */
        public static final int fx_gift_animal_rating2_00 = 2130838532;
        public static final int fx_gift_animal_rating2_01 = 2130838533;
        public static final int fx_gift_animal_rating2_02 = 2130838534;
        public static final int fx_gift_animal_rating2_03 = 2130838535;
        public static final int fx_gift_animal_rating2_04 = 2130838536;
        public static final int fx_gift_animal_rating2_05 = 2130838537;
        public static final int fx_gift_animal_rating2_06 = 2130838538;
        public static final int fx_gift_animal_rating2_07 = 2130838539;
        public static final int fx_gift_animal_rating2_08 = 2130838540;
        public static final int fx_gift_animal_rating2_09 = 2130838541;
        public static final int fx_gift_animal_rating2_10 = 2130838542;
        public static final int fx_gift_animal_rating2_11 = 2130838543;
        public static final int fx_gift_animal_rating3 = 2130838544;
        /**
         * The same layout applies for rating3. The base entry is 2130838544 and frames 00 to 11
         * run from 2130838545 to 2130838556, so the offset from frame 00 equals the frame number.
         */
        public static final int fx_gift_animal_rating3_00 = 2130838545;
        public static final int fx_gift_animal_rating3_01 = 2130838546;
        public static final int fx_gift_animal_rating3_02 = 2130838547;
        public static final int fx_gift_animal_rating3_03 = 2130838548;
        public static final int fx_gift_animal_rating3_04 = 2130838549;
        public static final int fx_gift_animal_rating3_05 = 2130838550;
        public static final int fx_gift_animal_rating3_06 = 2130838551;
        public static final int fx_gift_animal_rating3_07 = 2130838552;
        public static final int fx_gift_animal_rating3_08 = 2130838553;
        public static final int fx_gift_animal_rating3_09 = 2130838554;
        public static final int fx_gift_animal_rating3_10 = 2130838555;
        public static final int fx_gift_animal_rating3_11 = 2130838556;
        public static final int fx_gift_num_select_btn_seletor = 2130838557;
        public static final int fx_gift_selected_bg = 2130838558;
        public static final int fx_gift_time_bg = 2130838559;
        public static final int fx_giftstore_tag_shadow = 2130838560;
        /**
         * fx_gold_00 to fx_gold_09 are contiguous, from 2130838561 to 2130838570. The zero-padded
         * suffix keeps text order equal to numeric order, so fx_gold_00 + k reaches frame k for k
         * from 0 to 9.
         */
        public static final int fx_gold_00 = 2130838561;
        public static final int fx_gold_01 = 2130838562;
        public static final int fx_gold_02 = 2130838563;
        public static final int fx_gold_03 = 2130838564;
        public static final int fx_gold_04 = 2130838565;
        public static final int fx_gold_05 = 2130838566;
        public static final int fx_gold_06 = 2130838567;
        public static final int fx_gold_07 = 2130838568;
        public static final int fx_gold_08 = 2130838569;
        public static final int fx_gold_09 = 2130838570;
        public static final int fx_gold_coin = 2130838571;
        public static final int fx_green_rond_normal = 2130838572;
        public static final int fx_green_rond_pressed = 2130838573;
        public static final int fx_guide_arrow_down_2_left = 2130838574;
        public static final int fx_guide_broder = 2130838575;
        /**
         * fx_happy_prepare_0 to fx_happy_prepare_5 have single-digit suffixes, so text and numeric
         * order agree here as well. The ids run from 2130838576 to 2130838581, and
         * fx_happy_prepare_animal follows at 2130838582.
         */
        public static final int fx_happy_prepare_0 = 2130838576;
        public static final int fx_happy_prepare_1 = 2130838577;
        public static final int fx_happy_prepare_2 = 2130838578;
        public static final int fx_happy_prepare_3 = 2130838579;
        public static final int fx_happy_prepare_4 = 2130838580;
        public static final int fx_happy_prepare_5 = 2130838581;
        public static final int fx_happy_prepare_animal = 2130838582;
        public static final int fx_home_default = 2130838583;
        public static final int fx_ic_album_item_detail_default = 2130838584;
        public static final int fx_ic_album_list_default = 2130838585;
        public static final int fx_ic_cloaking_off = 2130838586;
        public static final int fx_ic_cloaking_on = 2130838587;
        public static final int fx_ic_common_vip = 2130838588;
        public static final int fx_ic_heart_pink = 2130838589;
        public static final int fx_ic_img_plus = 2130838590;
        public static final int fx_ic_info_arrow_more = 2130838591;
        public static final int fx_ic_livehall_tv = 2130838592;
        public static final int fx_ic_new_msg_flag = 2130838593;
        public static final int fx_ic_notification = 2130838594;
        public static final int fx_ic_platina_vip = 2130838595;
        public static final int fx_ic_settings_arrow_more = 2130838596;
        public static final int fx_ic_settings_arrow_more_normal = 2130838597;
        public static final int fx_ic_settings_arrow_more_pressed = 2130838598;
        public static final int fx_ic_short_div = 2130838599;
        public static final int fx_ic_title_menu_bowser = 2130838600;
        public static final int fx_ic_title_menu_copy_url = 2130838601;
        public static final int fx_ic_title_menu_refresh = 2130838602;
        public static final int fx_ic_upload = 2130838603;
        public static final int fx_icon_artshow = 2130838604;
        public static final int fx_icon_fillter = 2130838605;
        public static final int fx_icon_fillter_horizontal = 2130838606;
        public static final int fx_icon_follow = 2130838607;
        public static final int fx_icon_girlboy = 2130838608;
        public static final int fx_icon_heart = 2130838609;
        public static final int fx_icon_hot = 2130838610;
        public static final int fx_icon_local = 2130838611;
        public static final int fx_icon_local_btn = 2130838612;
        public static final int fx_icon_local_item = 2130838613;
        public static final int fx_icon_master = 2130838614;
        public static final int fx_icon_mic = 2130838615;
        public static final int fx_icon_msgbox = 2130838616;
        public static final int fx_icon_newvoice = 2130838617;
        public static final int fx_icon_recommend = 2130838618;
        public static final int fx_icon_right = 2130838619;
        public static final int fx_icon_search = 2130838620;
        public static final int fx_icon_star_gift = 2130838621;
        public static final int fx_icon_star_gift_checked = 2130838622;
        /**
         * The numeric parts of these names are compared as text: _106 sorts before _160, and _160
         * before _62. The ids follow that order, from 2130838623 to 2130838627, so they do not
         * grow with the number in the name.
         */
        public static final int fx_icon_user_default_106 = 2130838623;
        public static final int fx_icon_user_default_160 = 2130838624;
        public static final int fx_icon_user_default_160_square = 2130838625;
        public static final int fx_icon_user_default_62 = 2130838626;
        public static final int fx_icon_user_default_68 = 2130838627;
        public static final int fx_icon_views = 2130838628;
        public static final int fx_icon_voice = 2130838629;
        public static final int fx_img_arrow_more = 2130838630;
        public static final int fx_indicator_autocrop = 2130838631;
        public static final int fx_info_bg = 2130838632;
        public static final int fx_info_bg_normal = 2130838633;
        public static final int fx_info_bg_pressed = 2130838634;
        public static final int fx_info_btn = 2130838635;
        public static final int fx_info_left_btn = 2130838636;
        public static final int fx_info_left_btn2 = 2130838637;
        public static final int fx_info_progress_bg = 2130838638;
        public static final int fx_info_progress_drawable = 2130838639;
        public static final int fx_info_progress_drawable_rich = 2130838640;
        public static final int fx_info_progress_drawable_star = 2130838641;
        public static final int fx_info_progress_front = 2130838642;
        public static final int fx_info_right_btn = 2130838643;
        public static final int fx_info_right_btn2 = 2130838644;
        public static final int fx_information_bg = 2130838645;
        public static final int fx_information_mall = 2130838646;
        public static final int fx_information_motor_expired = 2130838647;
        public static final int fx_information_motor_using = 2130838648;
        public static final int fx_line_div = 2130838649;
        public static final int fx_line_div2 = 2130838650;
        public static final int fx_line_shadow_top = 2130838651;
        public static final int fx_list_bottom_shadow = 2130838652;
        public static final int fx_list_item_selected = 2130838653;
        public static final int fx_list_selector = 2130838654;
        public static final int fx_list_selector_bg = 2130838655;
        public static final int fx_list_selector_default = 2130838656;
        public static final int fx_list_selector_pressed = 2130838657;
        public static final int fx_listabout_me_close_icon = 2130838658;
        public static final int fx_listabout_me_save_icon = 2130838659;
        public static final int fx_listaboutme_guide_arrow = 2130838660;
        public static final int fx_listaboutme_guide_know = 2130838661;
    }
}
