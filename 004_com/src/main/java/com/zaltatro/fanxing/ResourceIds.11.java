package com.zaltatro.fanxing;

// Nested class of drawable resource ids.
public final class ResourceIds {

    /**
     * Each id packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x02 (the same for
     * every entry here), then a 16-bit entry index. For example, 0x7f020486 is package 0x7f, type
     * 0x02, entry 0x0486 = 1158. The ids must match the drawables compiled into the package, so
     * changing a value by hand makes lookups return the wrong image or fail with a not-found
     * error.
     */
    public static final class Drawable2 {
        /**
         * Entries run in strict byte order of their names, and each index is one more than the one
         * before, with no gaps. Inserting a name means renumbering every entry after it.
         */
        public static final int fx_listaboutme_guide_notice = 0x7f020486;
        public static final int fx_listen_anim1 = 0x7f020487;
        public static final int fx_listen_anim2 = 0x7f020488;
        public static final int fx_listen_anim3 = 0x7f020489;
        public static final int fx_listen_more_icon = 0x7f02048a;
        public static final int fx_listen_nodata = 0x7f02048b;
        public static final int fx_listen_recommended_icon = 0x7f02048c;
        public static final int fx_listen_time_icon = 0x7f02048d;
        public static final int fx_listening_anim = 0x7f02048e;
        public static final int fx_listview_divider = 0x7f02048f;
        public static final int fx_live_aboutme_history = 0x7f020490;
        public static final int fx_live_aboutme_manager = 0x7f020491;
        /**
         * Here "fx_live_" sorts before "fx_livehall_" because '_' (0x5F) comes before 'h' in byte
         * order. Because of this, ids are not grouped by the visual prefix a reader might expect.
         */
        public static final int fx_live_classify_down_icon = 0x7f020492;
        public static final int fx_live_classify_shadow = 0x7f020493;
        public static final int fx_live_classify_up_icon = 0x7f020494;
        public static final int fx_live_no_data_attention = 0x7f020495;
        public static final int fx_live_no_data_but_haslive_liveroom = 0x7f020496;
        public static final int fx_live_no_data_demonstration = 0x7f020497;
        public static final int fx_live_no_data_liveroom = 0x7f020498;
        public static final int fx_live_no_data_request_song = 0x7f020499;
        public static final int fx_live_no_network = 0x7f02049a;
        public static final int fx_live_rank_dianbo = 0x7f02049b;
        public static final int fx_live_rank_fuhao = 0x7f02049c;
        public static final int fx_live_rank_item_num_bg_1 = 0x7f02049d;
        public static final int fx_live_rank_item_num_bg_2 = 0x7f02049e;
        public static final int fx_live_rank_item_num_bg_3 = 0x7f02049f;
        public static final int fx_live_rank_mingxing = 0x7f0204a0;
        public static final int fx_live_rank_renqi = 0x7f0204a1;
        public static final int fx_live_rank_top_icon_default_bg = 0x7f0204a2;
        public static final int fx_live_search_et_clear_normal = 0x7f0204a3;
        public static final int fx_live_search_et_icon = 0x7f0204a4;
        public static final int fx_livehall_all_icon = 0x7f0204a5;
        public static final int fx_livehall_banner_bg = 0x7f0204a6;
        public static final int fx_livehall_banner_indicator_not_selecte = 0x7f0204a7;
        public static final int fx_livehall_banner_indicator_selected = 0x7f0204a8;
        public static final int fx_livehall_banner_live = 0x7f0204a9;
        public static final int fx_livehall_banner_title_bg = 0x7f0204aa;
        public static final int fx_livehall_btn_normal = 0x7f0204ab;
        public static final int fx_livehall_btn_press = 0x7f0204ac;
        public static final int fx_livehall_btn_selector = 0x7f0204ad;
        public static final int fx_livehall_follow_icon = 0x7f0204ae;
        public static final int fx_livehall_item_bottom_shadow = 0x7f0204af;
        public static final int fx_livehall_item_city = 0x7f0204b0;
        public static final int fx_livehall_item_default_bg = 0x7f0204b1;
        public static final int fx_livehall_item_default_bg2 = 0x7f0204b2;
        public static final int fx_livehall_item_live = 0x7f0204b3;
        public static final int fx_livehall_item_nolive = 0x7f0204b4;
        public static final int fx_livehall_item_notice_bg = 0x7f0204b5;
        public static final int fx_livehall_item_notice_clock = 0x7f0204b6;
        public static final int fx_livehall_item_notice_clock_bg = 0x7f0204b7;
        public static final int fx_livehall_item_notice_selecte = 0x7f0204b8;
        public static final int fx_livehall_item_notice_selected = 0x7f0204b9;
        public static final int fx_livehall_item_off_live = 0x7f0204ba;
        public static final int fx_livehall_load_faild = 0x7f0204bb;
        public static final int fx_livehall_more = 0x7f0204bc;
        public static final int fx_livehall_more_bg = 0x7f0204bd;
        public static final int fx_livehall_tab_item_left_selector = 0x7f0204be;
        public static final int fx_livehall_tab_item_right_selector = 0x7f0204bf;
        public static final int fx_livehall_tab_item_selector = 0x7f0204c0;
        public static final int fx_liveroom_aboutme_go = 0x7f0204c1;
        public static final int fx_liveroom_aboutme_guide_fling_right = 0x7f0204c2;
        public static final int fx_liveroom_aboutme_guide_iknow = 0x7f0204c3;
        public static final int fx_liveroom_aboutme_liveing = 0x7f0204c4;
        public static final int fx_liveroom_aboutme_no_follow_star = 0x7f0204c5;
        public static final int fx_liveroom_aboutme_no_star_liveing = 0x7f0204c6;
        public static final int fx_liveroom_add = 0x7f0204c7;
        public static final int fx_liveroom_bottom_pause = 0x7f0204c8;
        public static final int fx_liveroom_bottom_play = 0x7f0204c9;
        public static final int fx_liveroom_box_bg = 0x7f0204ca;
        public static final int fx_liveroom_char_icon_close = 0x7f0204cb;
        public static final int fx_liveroom_char_icon_close_pressed = 0x7f0204cc;
        public static final int fx_liveroom_char_icon_close_selector = 0x7f0204cd;
        public static final int fx_liveroom_char_icon_private = 0x7f0204ce;
        public static final int fx_liveroom_chat_icon_down = 0x7f0204cf;
        public static final int fx_liveroom_chat_list_selector = 0x7f0204d0;
        public static final int fx_liveroom_circle_white = 0x7f0204d1;
        public static final int fx_liveroom_close_btn = 0x7f0204d2;
        public static final int fx_liveroom_close_btn_click = 0x7f0204d3;
        public static final int fx_liveroom_close_btn_selector = 0x7f0204d4;
        public static final int fx_liveroom_dailytask_notify_btn = 0x7f0204d5;
        public static final int fx_liveroom_dailytask_notify_off = 0x7f0204d6;
        public static final int fx_liveroom_dailytask_notify_on = 0x7f0204d7;
        public static final int fx_liveroom_demond_song = 0x7f0204d8;
        public static final int fx_liveroom_dropdown_arrow = 0x7f0204d9;
        public static final int fx_liveroom_dropdown_bg = 0x7f0204da;
        public static final int fx_liveroom_emotion_icon_2 = 0x7f0204db;
        public static final int fx_liveroom_emotion_normal = 0x7f0204dc;
        public static final int fx_liveroom_emotion_pressed = 0x7f0204dd;
        public static final int fx_liveroom_emotion_selector = 0x7f0204de;
        public static final int fx_liveroom_explore_box_desc_arrow = 0x7f0204df;
        public static final int fx_liveroom_explore_box_desc_bg = 0x7f0204e0;
        public static final int fx_liveroom_explore_box_desc_head_bg = 0x7f0204e1;
        public static final int fx_liveroom_explore_box_head_bg = 0x7f0204e2;
        public static final int fx_liveroom_explore_box_result_bg = 0x7f0204e3;
        public static final int fx_liveroom_explore_box_tips_btn_bg = 0x7f0204e4;
        public static final int fx_liveroom_explore_box_tips_text = 0x7f0204e5;
        public static final int fx_liveroom_focus_btn_selector = 0x7f0204e6;
        public static final int fx_liveroom_follow_ic = 0x7f0204e7;
        public static final int fx_liveroom_followed_ic = 0x7f0204e8;
        public static final int fx_liveroom_followed_normal = 0x7f0204e9;
        public static final int fx_liveroom_gift_bg = 0x7f0204ea;
        public static final int fx_liveroom_gift_input = 0x7f0204eb;
        public static final int fx_liveroom_gift_light = 0x7f0204ec;
        public static final int fx_liveroom_gift_line_grad = 0x7f0204ed;
        public static final int fx_liveroom_gift_no_data = 0x7f0204ee;
        public static final int fx_liveroom_gift_num_btn_normal = 0x7f0204ef;
        public static final int fx_liveroom_gift_num_btn_pressed = 0x7f0204f0;
        public static final int fx_liveroom_gift_send = 0x7f0204f1;
        public static final int fx_liveroom_gift_star_icon = 0x7f0204f2;
        public static final int fx_liveroom_gold_animal = 0x7f0204f3;
        public static final int fx_liveroom_guide_arrow_down = 0x7f0204f4;
        public static final int fx_liveroom_guide_arrow_up = 0x7f0204f5;
        public static final int fx_liveroom_happy_gift = 0x7f0204f6;
        public static final int fx_liveroom_happy_gift_click = 0x7f0204f7;
        public static final int fx_liveroom_happy_gift_selector = 0x7f0204f8;
        public static final int fx_liveroom_happy_light = 0x7f0204f9;
        public static final int fx_liveroom_icon_demond_song = 0x7f0204fa;
        public static final int fx_liveroom_icon_follower = 0x7f0204fb;
        public static final int fx_liveroom_icon_send_gift = 0x7f0204fc;
        public static final int fx_liveroom_icon_star = 0x7f0204fd;
        public static final int fx_liveroom_input_bg = 0x7f0204fe;
        public static final int fx_liveroom_input_bg_selector = 0x7f0204ff;
        public static final int fx_liveroom_inputlayout_bg = 0x7f020500;
        public static final int fx_liveroom_keyboard_icon = 0x7f020501;
        public static final int fx_liveroom_keyboard_icon_2 = 0x7f020502;
        public static final int fx_liveroom_knowmore_btn = 0x7f020503;
        public static final int fx_liveroom_knowmore_btn_click = 0x7f020504;
        public static final int fx_liveroom_knowmore_btn_selector = 0x7f020505;
        public static final int fx_liveroom_lyric_bg = 0x7f020506;
        public static final int fx_liveroom_lyric_bg_shape = 0x7f020507;
        public static final int fx_liveroom_lyric_close = 0x7f020508;
        public static final int fx_liveroom_lyric_collect = 0x7f020509;
        public static final int fx_liveroom_menu_guide_circle_img = 0x7f02050a;
        public static final int fx_liveroom_menu_guide_entrance_text = 0x7f02050b;
        public static final int fx_liveroom_menu_guide_explore_box_text = 0x7f02050c;
        public static final int fx_liveroom_menu_guide_iknow_text = 0x7f02050d;
        public static final int fx_liveroom_more = 0x7f02050e;
        public static final int fx_liveroom_more_audio_mode = 0x7f02050f;
        public static final int fx_liveroom_more_desk_enter = 0x7f020510;
        public static final int fx_liveroom_more_explore_box = 0x7f020511;
        public static final int fx_liveroom_more_explore_box_new = 0x7f020512;
        public static final int fx_liveroom_more_gift = 0x7f020513;
        public static final int fx_liveroom_more_item_normal = 0x7f020514;
        public static final int fx_liveroom_more_item_pressed = 0x7f020515;
        public static final int fx_liveroom_more_item_selector = 0x7f020516;
        public static final int fx_liveroom_more_notice = 0x7f020517;
        public static final int fx_liveroom_more_photos = 0x7f020518;
        public static final int fx_liveroom_more_share = 0x7f020519;
        public static final int fx_liveroom_more_video_mode = 0x7f02051a;
        public static final int fx_liveroom_mute_off = 0x7f02051b;
        public static final int fx_liveroom_mute_on = 0x7f02051c;
        public static final int fx_liveroom_myfollow_default_ic = 0x7f02051d;
        public static final int fx_liveroom_myfollow_list_divider = 0x7f02051e;
        public static final int fx_liveroom_myfollow_list_item_select = 0x7f02051f;
        public static final int fx_liveroom_myfollower_star_viewer_num_ic = 0x7f020520;
        public static final int fx_liveroom_nick_modify = 0x7f020521;
        public static final int fx_liveroom_paly_gift_hot_ball = 0x7f020522;
        public static final int fx_liveroom_paly_gift_hot_board = 0x7f020523;
        public static final int fx_liveroom_paly_gift_title_bg = 0x7f020524;
        public static final int fx_liveroom_pll_down_bg = 0x7f020525;
        public static final int fx_liveroom_pll_down_icon = 0x7f020526;
        public static final int fx_liveroom_private_count_bg = 0x7f020527;
        public static final int fx_liveroom_private_off = 0x7f020528;
        public static final int fx_liveroom_private_on = 0x7f020529;
        public static final int fx_liveroom_private_talk_checkbox = 0x7f02052a;
        public static final int fx_liveroom_random_art = 0x7f02052b;
        public static final int fx_liveroom_random_arts = 0x7f02052c;
        /**
         * The numeric suffixes sort as text, not as numbers, so _10, _11 and _12 come between _1
         * and _2. For example, select_num_2 is 0x7f020531, which is four more than select_num_1 at
         * 0x7f02052d. Code that picks one of these frames by adding an offset to the _1 id would
         * land on the wrong image. Look up each name directly instead.
         */
        public static final int fx_liveroom_select_num_1 = 0x7f02052d;
        public static final int fx_liveroom_select_num_10 = 0x7f02052e;
        public static final int fx_liveroom_select_num_11 = 0x7f02052f;
        public static final int fx_liveroom_select_num_12 = 0x7f020530;
        public static final int fx_liveroom_select_num_2 = 0x7f020531;
        public static final int fx_liveroom_select_num_3 = 0x7f020532;
        public static final int fx_liveroom_select_num_4 = 0x7f020533;
        public static final int fx_liveroom_select_num_5 = 0x7f020534;
        public static final int fx_liveroom_select_num_6 = 0x7f020535;
        public static final int fx_liveroom_select_num_7 = 0x7f020536;
        public static final int fx_liveroom_select_num_8 = 0x7f020537;
        public static final int fx_liveroom_select_num_9 = 0x7f020538;
        public static final int fx_liveroom_send_gift = 0x7f020539;
        public static final int fx_liveroom_send_gift_bg = 0x7f02053a;
        public static final int fx_liveroom_send_gift_normal = 0x7f02053b;
        public static final int fx_liveroom_send_gift_press = 0x7f02053c;
        public static final int fx_liveroom_send_star = 0x7f02053d;
        public static final int fx_liveroom_send_star_pressed = 0x7f02053e;
        public static final int fx_liveroom_star_light = 0x7f02053f;
        public static final int fx_liveroom_star_progressbar_bg = 0x7f020540;
        public static final int fx_liveroom_star_progressbar_point = 0x7f020541;
        public static final int fx_liveroom_star_progressbar_progress_bg = 0x7f020542;
        public static final int fx_liveroom_star_sendbutton_bg = 0x7f020543;
        public static final int fx_liveroom_star_sendbutton_press_bg = 0x7f020544;
        public static final int fx_liveroom_switch_btn_selector = 0x7f020545;
        public static final int fx_liveroom_tab_new = 0x7f020546;
        /**
         * The texiao_a frames follow the same text ordering, so _10 and _11 sit right after _1.
         * The a and c series each span twelve consecutive ids, from 0x7f020547 to 0x7f020552 and
         * from 0x7f020553 to 0x7f02055e.
         */
        public static final int fx_liveroom_texiao_a_0 = 0x7f020547;
        public static final int fx_liveroom_texiao_a_1 = 0x7f020548;
        public static final int fx_liveroom_texiao_a_10 = 0x7f020549;
        public static final int fx_liveroom_texiao_a_11 = 0x7f02054a;
        public static final int fx_liveroom_texiao_a_2 = 0x7f02054b;
        public static final int fx_liveroom_texiao_a_3 = 0x7f02054c;
        public static final int fx_liveroom_texiao_a_4 = 0x7f02054d;
        public static final int fx_liveroom_texiao_a_5 = 0x7f02054e;
        public static final int fx_liveroom_texiao_a_6 = 0x7f02054f;
        public static final int fx_liveroom_texiao_a_7 = 0x7f020550;
        public static final int fx_liveroom_texiao_a_8 = 0x7f020551;
        public static final int fx_liveroom_texiao_a_9 = 0x7f020552;
        public static final int fx_liveroom_texiao_c_0 = 0x7f020553;
        public static final int fx_liveroom_texiao_c_1 = 0x7f020554;
        public static final int fx_liveroom_texiao_c_10 = 0x7f020555;
        public static final int fx_liveroom_texiao_c_11 = 0x7f020556;
        public static final int fx_liveroom_texiao_c_2 = 0x7f020557;
        public static final int fx_liveroom_texiao_c_3 = 0x7f020558;
        public static final int fx_liveroom_texiao_c_4 = 0x7f020559;
        public static final int fx_liveroom_texiao_c_5 = 0x7f02055a;
        public static final int fx_liveroom_texiao_c_6 = 0x7f02055b;
        public static final int fx_liveroom_texiao_c_7 = 0x7f02055c;
        public static final int fx_liveroom_texiao_c_8 = 0x7f02055d;
        public static final int fx_liveroom_texiao_c_9 = 0x7f02055e;
        public static final int fx_liveroom_ticket_edit_bg = 0x7f02055f;
        public static final int fx_liveroom_tis_del_selector = 0x7f020560;
        public static final int fx_liveroom_titlebar_bg = 0x7f020561;
        public static final int fx_liveroom_touch_up_hand = 0x7f020562;
        public static final int fx_liveroom_video_guide_circle_img = 0x7f020563;
        public static final int fx_liveroom_viewer_num_bg_1 = 0x7f020564;
        public static final int fx_liveroom_viewer_num_bg_2 = 0x7f020565;
        public static final int fx_liveroom_viewer_num_bg_3 = 0x7f020566;
        public static final int fx_liveroom_viewer_num_bg_circle_1 = 0x7f020567;
        public static final int fx_liveroom_viewer_num_bg_circle_2 = 0x7f020568;
        public static final int fx_liveroom_viewer_num_bg_circle_3 = 0x7f020569;
        public static final int fx_liveroom_viewer_num_bg_other = 0x7f02056a;
        public static final int fx_liveroom_viewers = 0x7f02056b;
        public static final int fx_loading_center = 0x7f02056c;
        public static final int fx_loading_top = 0x7f02056d;
        public static final int fx_loc_city_icon = 0x7f02056e;
        public static final int fx_logo_progress_bg = 0x7f02056f;
        public static final int fx_main_anchor_all = 0x7f020570;
        public static final int fx_main_anchor_bg = 0x7f020571;
        public static final int fx_main_anchor_boys = 0x7f020572;
        public static final int fx_main_anchor_btn_normal = 0x7f020573;
        public static final int fx_main_anchor_btn_pressed = 0x7f020574;
        public static final int fx_main_anchor_city = 0x7f020575;
        public static final int fx_main_anchor_fans_ic = 0x7f020576;
        public static final int fx_main_anchor_found = 0x7f020577;
        public static final int fx_main_anchor_good_sound = 0x7f020578;
        public static final int fx_main_anchor_idol = 0x7f020579;
        public static final int fx_main_anchor_mood = 0x7f02057a;
        public static final int fx_main_anchor_mv = 0x7f02057b;
        public static final int fx_main_anchor_myself = 0x7f02057c;
        public static final int fx_main_anchor_new_sound = 0x7f02057d;
        public static final int fx_main_anchor_show = 0x7f02057e;
        public static final int fx_main_anchor_square = 0x7f02057f;
        public static final int fx_main_anchro_btn_selector = 0x7f020580;
        public static final int fx_main_btn_chinese_selector = 0x7f020581;
        public static final int fx_main_btn_foreign_selector = 0x7f020582;
        public static final int fx_main_btn_forward = 0x7f020583;
        public static final int fx_main_btn_forward_normal = 0x7f020584;
        public static final int fx_main_btn_forward_pressed = 0x7f020585;
        public static final int fx_main_btn_hot_selector = 0x7f020586;
        public static final int fx_main_btn_my_attention_selector = 0x7f020587;
        public static final int fx_main_btn_scene_selector = 0x7f020588;
        public static final int fx_main_chinese_normal = 0x7f020589;
        public static final int fx_main_chinese_pressed = 0x7f02058a;
        public static final int fx_main_foreign_normal = 0x7f02058b;
        public static final int fx_main_foreign_pressed = 0x7f02058c;
        public static final int fx_main_header_layout_bg = 0x7f02058d;
        public static final int fx_main_hot_normal = 0x7f02058e;
        public static final int fx_main_hot_pressed = 0x7f02058f;
        public static final int fx_main_icon_city = 0x7f020590;
        public static final int fx_main_icon_classify = 0x7f020591;
        public static final int fx_main_icon_found = 0x7f020592;
        public static final int fx_main_icon_mv = 0x7f020593;
        public static final int fx_main_icon_myself = 0x7f020594;
        public static final int fx_main_icon_singer = 0x7f020595;
        public static final int fx_main_icon_square = 0x7f020596;
        public static final int fx_main_layout_bg = 0x7f020597;
        public static final int fx_main_layout_bg1 = 0x7f020598;
        public static final int fx_main_layout_bg2 = 0x7f020599;
        public static final int fx_main_layout_bg3 = 0x7f02059a;
        public static final int fx_main_line_horizontal = 0x7f02059b;
        public static final int fx_main_line_vertical = 0x7f02059c;
        public static final int fx_main_music = 0x7f02059d;
        public static final int fx_main_music_anim = 0x7f02059e;
        /**
         * The anim1 to anim12 frames also follow text order: anim10 is 0x7f0205a0 and anim2 is
         * 0x7f0205a3. Frame order therefore cannot be taken from id order.
         */
        public static final int fx_main_music_anim1 = 0x7f02059f;
        public static final int fx_main_music_anim10 = 0x7f0205a0;
        public static final int fx_main_music_anim11 = 0x7f0205a1;
        public static final int fx_main_music_anim12 = 0x7f0205a2;
        public static final int fx_main_music_anim2 = 0x7f0205a3;
        public static final int fx_main_music_anim3 = 0x7f0205a4;
        public static final int fx_main_music_anim4 = 0x7f0205a5;
        public static final int fx_main_music_anim5 = 0x7f0205a6;
        public static final int fx_main_music_anim6 = 0x7f0205a7;
        public static final int fx_main_music_anim7 = 0x7f0205a8;
        public static final int fx_main_music_anim8 = 0x7f0205a9;
        public static final int fx_main_music_anim9 = 0x7f0205aa;
        public static final int fx_main_my_attention_normal = 0x7f0205ab;
        public static final int fx_main_my_attention_pressed = 0x7f0205ac;
        public static final int fx_main_random_selector = 0x7f0205ad;
        public static final int fx_main_scene_normal = 0x7f0205ae;
        public static final int fx_main_scene_pressed = 0x7f0205af;
        public static final int fx_main_search_icon = 0x7f0205b0;
        public static final int fx_male = 0x7f0205b1;
        public static final int fx_mall_mont_default_img = 0x7f0205b2;
        public static final int fx_mall_mount_item_limit_green = 0x7f0205b3;
        public static final int fx_mall_mount_item_limit_red = 0x7f0205b4;
        /**
         * The numbering of onsele_1 to onsele_9 matches id order only because there are fewer than
         * ten of them. Adding an onsele_10 would place it between _1 and _2 and shift every id
         * after it.
         */
        public static final int fx_mall_onsele_1 = 0x7f0205b5;
        public static final int fx_mall_onsele_2 = 0x7f0205b6;
        public static final int fx_mall_onsele_3 = 0x7f0205b7;
        public static final int fx_mall_onsele_4 = 0x7f0205b8;
        public static final int fx_mall_onsele_5 = 0x7f0205b9;
        public static final int fx_mall_onsele_6 = 0x7f0205ba;
        public static final int fx_mall_onsele_7 = 0x7f0205bb;
        public static final int fx_mall_onsele_8 = 0x7f0205bc;
        public static final int fx_mall_onsele_9 = 0x7f0205bd;
        public static final int fx_mall_vip_gold_big = 0x7f0205be;
        public static final int fx_mall_vip_whitegold_big = 0x7f0205bf;
        public static final int fx_man_icon = 0x7f0205c0;
        public static final int fx_message_default_img_212x212 = 0x7f0205c1;
        public static final int fx_message_renew_btn = 0x7f0205c2;
        public static final int fx_message_renew_normal = 0x7f0205c3;
        public static final int fx_message_renew_pressed = 0x7f0205c4;
        public static final int fx_mobile_close_icon = 0x7f0205c5;
        public static final int fx_motor_btn_blue = 0x7f0205c6;
        public static final int fx_motor_btn_grey = 0x7f0205c7;
        public static final int fx_msg_common_vip = 0x7f0205c8;
        public static final int fx_msg_office_icon = 0x7f0205c9;
        public static final int fx_msg_platina_vip = 0x7f0205ca;
        public static final int fx_msg_star_card = 0x7f0205cb;
        public static final int fx_music_icon = 0x7f0205cc;
        public static final int fx_mv_comment_liked = 0x7f0205cd;
        public static final int fx_mv_comment_to_like = 0x7f0205ce;
        public static final int fx_mv_commentcount_icon = 0x7f0205cf;
        public static final int fx_mv_del_icon = 0x7f0205d0;
        public static final int fx_mv_detail_btn_corners_bg = 0x7f0205d1;
        public static final int fx_mv_detail_fllow_corners_bg = 0x7f0205d2;
        public static final int fx_mv_detail_liked = 0x7f0205d3;
        public static final int fx_mv_detail_shared = 0x7f0205d4;
        public static final int fx_mv_detail_switch_off = 0x7f0205d5;
        public static final int fx_mv_detail_switch_on = 0x7f0205d6;
        public static final int fx_mv_detail_to_like = 0x7f0205d7;
        /**
         * This is the last entry in the class, at index 0x05d8. The range from 0x0486 to 0x05d8
         * covers 339 consecutive entries.
         */
        public static final int fx_mv_detail_to_share = 0x7f0205d8;
    }
}
