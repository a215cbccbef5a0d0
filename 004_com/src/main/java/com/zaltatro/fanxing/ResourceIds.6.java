package com.zaltatro.fanxing;

/**
 * Resource IDs. The nested ViewIds class declares view resource IDs.
 */
public final class ResourceIds {

	/**
	 * Every field here is a static final int with a literal value, so the compiler copies the
	 * number into each class that uses it. After changing a value, recompile every caller, or
	 * callers keep the old number.
	 */
	public static final class ViewIds {
        /**
         * The fields at the top of this class are not sorted by value or by name. New entries can
         * go anywhere, but check that the value is not already used further down.
         */
        public static final int fx_all_area_item_data              = 2131361866;
        public static final int fx_chat_type_id              = 2131361868;
        public static final int fx_liveroom_giftstore_tab_item_data_id   = 2131361869;
        public static final int fx_newtask_list_item_data_id   = 2131361870;
        public static final int fx_dailytask_list_item_data_id   = 2131361871;
        public static final int fx_myfollow_list_item_nickname_id   = 2131361872;
        public static final int fx_mv_comment_id   = 2131361873;
        public static final int fx_guest_follow_status   = 2131361874;
        /**
         * This value lies well below most of the other IDs near it. The order of the fields does
         * not follow the numeric order of the IDs.
         */
        public static final int fx_gridview              = 2131361821;
        public static final int fx_info_guest_follow_status_layout              = 2131363467;
        public static final int fx_info_guest_follow_status_text              = 2131363468;
        public static final int fx_info_follow_fans_layout              = 2131363491;
        public static final int fx_info_follow_layout              = 2131363492;
        public static final int fx_info_follow_count              = 2131363493;
        public static final int fx_info_follow              = 2131363494;
        public static final int fx_info_fans_layout              = 2131363495;
        public static final int fx_info_fans_count              = 2131363496;
        public static final int fx_info_fans              = 2131363497;
        public static final int fx_information_container              = 2131363439;
        public static final int fx_inputtip              = 2131364425;
        public static final int fx_icon_msgbox              = 2131364055;
        public static final int fx_icon_openabout              = 2131363532;
        public static final int fx_icon_other              = 2131364180;
        public static final int fx_icon_qq              = 2131364178;
        public static final int fx_icon_qq_qzone              = 2131364179;
        public static final int fx_icon_sina              = 2131364177;
        public static final int fx_icon_weixing              = 2131364175;
        public static final int fx_icon_weixing_friend              = 2131364176;
        /**
         * From here on the fields are mostly in alphabetical order by name. The values still jump
         * around, so the position of a field says nothing about its number.
         */
        public static final int from_camera                         = 2131364551;
        public static final int from_photo                          = 2131364553;

        /**
         * This field and the two camera and photo fields above it have no fx_ prefix. Callers
         * refer to them by these exact names, so adding a prefix means renaming every use.
         */
        public static final int fullscreen                          = 2131362045;
        public static final int fx_activity_webmodel                = 2131363893;
        public static final int fx_alipay_icon                      = 2131364401;
        public static final int fx_all_area_item_content            = 2131363296;
        public static final int fx_all_area_item_content_splite     = 2131363298;
        public static final int fx_all_area_item_content_tv         = 2131363297;
        public static final int fx_all_area_item_title              = 2131363293;
        public static final int fx_all_area_item_title_splite       = 2131363295;
        public static final int fx_all_area_item_title_tv           = 2131363294;
        public static final int fx_art_text                         = 2131363559;
        public static final int fx_audio_mode                       = 2131364025;
        public static final int fx_audio_mode_layout                = 2131364024;
        public static final int fx_body                             = 2131364158;
        public static final int fx_boxtype_btn1                     = 2131363750;
        public static final int fx_boxtype_btn10                    = 2131363751;
        public static final int fx_boxtype_btn200                   = 2131363752;
        public static final int fx_btn1                             = 2131364546;
        public static final int fx_btn2                             = 2131364547;
        public static final int fx_btn3                             = 2131364549;
        public static final int fx_btn_interview                    = 2131364493;
        public static final int fx_buy_mount_buy_btn                = 2131363317;
        public static final int fx_buy_mount_buy_month              = 2131363315;
        public static final int fx_buy_mount_buy_total_coast        = 2131363316;
        public static final int fx_buy_mount_coast                  = 2131363314;
        public static final int fx_buy_mount_give_friend            = 2131363318;
        public static final int fx_buy_mount_img                    = 2131363312;
        public static final int fx_buy_mount_money_label            = 2131363310;
        public static final int fx_buy_mount_money_num              = 2131363311;
        public static final int fx_buy_mount_name                   = 2131363313;
        public static final int fx_buy_mount_nickname               = 2131363308;
        public static final int fx_buy_mount_price                  = 2131364100;
        public static final int fx_buy_mount_top                    = 2131363307;
        public static final int fx_buy_mount_user_id                = 2131363309;
        public static final int fx_cancle                           = 2131363629;
        public static final int fx_chat_bottom_layout               = 2131363938;
        public static final int fx_chat_list_view                   = 2131363942;
        public static final int fx_chat_top                         = 2131363937;
        public static final int fx_city_buttom                      = 2131364369;
        public static final int fx_city_outer                       = 2131364368;
        public static final int fx_classify_all_area_listview       = 2131363326;
        public static final int fx_classify_all_area_notice         = 2131363327;
        public static final int fx_classify_all_area_notice_img     = 2131363328;
        public static final int fx_classify_all_area_notice_text    = 2131363329;
        public static final int fx_classify_dropdown_item_sel       = 2131363333;
        public static final int fx_classify_dropdown_item_text      = 2131363334;
        public static final int fx_classify_dropdown_listview       = 2131363335;
        public static final int fx_classify_footer_btn_all          = 2131363339;
        public static final int fx_classify_footer_btn_more         = 2131363340;
        public static final int fx_classify_item_title              = 2131363557;
        public static final int fx_classify_layout_right            = 2131363561;
        public static final int fx_classifydetail_llayout           = 2131363338;
        public static final int fx_common_container                 = 2131363592;
        public static final int fx_common_refresh_img               = 2131363356;
        public static final int fx_common_refresh_text              = 2131363357;
        public static final int fx_common_refresh_text2             = 2131363358;
        public static final int fx_common_refresh_text_title        = 2131363609;
        public static final int fx_common_title                     = 2131363330;
        public static final int fx_common_title_back                = 2131363359;
        public static final int fx_common_title_bar                 = 2131363306;
        public static final int fx_common_title_center_layout       = 2131363360;
        public static final int fx_common_title_down_icon           = 2131363362;
        public static final int fx_common_title_extra_text          = 2131363363;
        public static final int fx_common_title_filter              = 2131363365;
        public static final int fx_common_title_filter_image        = 2131363367;
        public static final int fx_common_title_filter_text         = 2131363368;
        public static final int fx_common_title_more                = 2131363364;
        public static final int fx_common_title_text                = 2131363361;
        public static final int fx_continuous_send_star_button      = 2131363351;
        public static final int fx_continuous_send_star_layout      = 2131363349;
        public static final int fx_custom_dialog_content            = 2131363371;
        /**
         * The edit field's value is one below the dialog content ID. The dialog text ID is one
         * below that. Neighbouring IDs are separate entries, not offsets from a shared base.
         */
        public static final int fx_custom_dialog_et                 = 2131363370;//edit
        public static final int fx_custom_dialog_left_btn           = 2131363372;
        public static final int fx_custom_dialog_right_btn          = 2131363374;
        public static final int fx_custom_dialog_text               = 2131363369;
        public static final int fx_custom_tabbar_group              = 2131363375;
        public static final int fx_danmu_layout                     = 2131364339;
        public static final int fx_empty_view                       = 2131363608;
        public static final int fx_entrance_loading_view            = 2131363409;
        public static final int fx_entrance_refresh_view            = 2131363408;
        public static final int fx_entrance_view                    = 2131363407;
        public static final int fx_explore_box_type_layout          = 2131363749;
        public static final int fx_explore_box_type_layout_title    = 2131363753;
        public static final int fx_fans_follow_layout               = 2131363883;
        public static final int fx_fans_layout                      = 2131363888;
        public static final int fx_follow_bottom                    = 2131363596;
        public static final int fx_follow_dialog_cb                 = 2131363415;
        public static final int fx_follow_dialog_text               = 2131363414;
        public static final int fx_follow_layout                    = 2131363884;
        public static final int fx_follow_top                       = 2131363593;
        public static final int fx_follower_viewpager               = 2131363654;
        public static final int fx_gift_layout                      = 2131363706;
        public static final int fx_girl_text                        = 2131363564;
        public static final int fx_gold_image                       = 2131363819;
        public static final int fx_gold_text                        = 2131363818;
        public static final int fx_goodvoice_text                   = 2131363558;
        public static final int fx_grid_follow                      = 2131363595;
        public static final int fx_happy_image                      = 2131363898;
        public static final int fx_happy_layout                     = 2131363895;
        public static final int fx_happycoin_animation_layout       = 2131363656;
        public static final int fx_heart_text                       = 2131363560;
        public static final int fx_hot_text                         = 2131363563;
        public static final int fx_iv_timebg                        = 2131364489;
        public static final int fx_list_about_me_container          = 2131363526;
        public static final int fx_listabout_me_close_btn           = 2131363528;
        public static final int fx_listabout_me_close_lly           = 2131363527;
        public static final int fx_listabout_me_save_btn            = 2131363530;
        public static final int fx_listabout_me_save_lly            = 2131363529;
        public static final int fx_listaboutme_follow_guide         = 2131363607;
        public static final int fx_listaboutme_guide_arrow          = 2131363533;
        public static final int fx_listaboutme_guide_know_btn       = 2131363534;
        public static final int fx_listen_enter                     = 2131363542;
        public static final int fx_listen_icon                      = 2131363545;
        public static final int fx_listen_item_bottom               = 2131363539;
        public static final int fx_listen_layout                    = 2131363543;
        public static final int fx_listen_layout1                   = 2131363544;
        public static final int fx_listen_layout2                   = 2131363548;
        public static final int fx_listen_recommended               = 2131363547;
        public static final int fx_listen_song_name                 = 2131363546;
        public static final int fx_listen_time                      = 2131363549;
        public static final int fx_listen_txt                       = 2131363541;
        public static final int fx_listen_viewnum                   = 2131363550;
        public static final int fx_listview                         = 2131363537;
        public static final int fx_live_classify_container          = 2131363553;
        public static final int fx_live_classify_detail_img         = 2131363552;
        public static final int fx_live_classify_detail_text        = 2131363551;
        public static final int fx_live_classify_notice             = 2131363554;
        public static final int fx_live_classify_notice_img         = 2131363555;
        public static final int fx_live_classify_notice_text        = 2131363556;
        public static final int fx_live_classify_top_container      = 2131363325;
        public static final int fx_live_hall_webview                = 2131363565;
        public static final int fx_live_hall_webview_loading        = 2131363566;
        public static final int fx_live_rank_detail_group           = 2131363567;
        public static final int fx_live_rank_detail_notice          = 2131363570;
        public static final int fx_live_rank_detail_viewpager       = 2131363569;
        public static final int fx_live_rank_img                    = 2131363575;
        public static final int fx_live_rank_item_forward           = 2131363576;
        public static final int fx_live_rank_item_top_1             = 2131363577;
        public static final int fx_live_rank_item_top_2             = 2131363578;
        public static final int fx_live_rank_item_top_3             = 2131363579;
        public static final int fx_live_rank_listview               = 2131363572;
        public static final int fx_live_rank_loading_view           = 2131363571;
        public static final int fx_live_rank_top_icon               = 2131363581;
        public static final int fx_live_rank_top_nick_name          = 2131363583;
        public static final int fx_live_rank_top_num                = 2131363580;
        public static final int fx_live_rank_top_rich_level         = 2131363582;
        public static final int fx_live_refresh                     = 2131363605;
        public static final int fx_live_search_container            = 2131363587;
        public static final int fx_live_search_empty                = 2131363588;
        /**
         * The search box and its cancel button differ by two. The value between them is not
         * declared in this class.
         */
        public static final int fx_live_search_et                   = 2131363584;//搜索文本框
        public static final int fx_live_search_et_cancel            = 2131363586;//取消按钮
        public static final int fx_live_search_et_icon              = 2131364435;
        public static final int fx_live_search_text                 = 2131364436;
        public static final int fx_live_song_tabhost                = 2131363983;
        public static final int fx_live_status                      = 2131364379;
        public static final int fx_livehall_banner_gallery          = 2131363589;
        public static final int fx_livehall_banner_title            = 2131363590;
        public static final int fx_livehall_first_loading_view      = 2131363538;
        public static final int fx_livehall_follow_more             = 2131363594;
        public static final int fx_livehall_image                   = 2131363611;
        public static final int fx_livehall_indicator_container     = 2131363591;
        public static final int fx_livehall_item_bottom_layout      = 2131363600;
        public static final int fx_livehall_item_more               = 2131364053;
        public static final int fx_livehall_listview                = 2131363604;
        public static final int fx_livehall_loading_view            = 2131363574;
        public static final int fx_livehall_refresh_text            = 2131363573;
        public static final int fx_livehall_search_layout           = 2131363619;
        public static final int fx_livehall_song_layout             = 2131364051;
        public static final int fx_livemain_tabhost                 = 2131363620;
        public static final int fx_liveroom_chat_close              = 2131363940;
        public static final int fx_liveroom_chat_content            = 2131363941;
        public static final int fx_liveroom_chat_layout             = 2131363936;
        public static final int fx_liveroom_chat_top                = 2131363939;
        public static final int fx_liveroom_explore_box_tips_text   = 2131363765;
        public static final int fx_liveroom_gift_item_icon          = 2131363802;
        public static final int fx_liveroom_gift_item_nickname      = 2131363804;
        public static final int fx_liveroom_gift_item_num           = 2131363803;
        public static final int fx_liveroom_gift_item_time          = 2131363805;
        public static final int fx_liveroom_know_more_btn           = 2131363921;
        public static final int fx_liveroom_know_more_close_btn     = 2131363920;
        public static final int fx_liveroom_know_more_txt           = 2131363922;
        public static final int fx_liveroom_listview                = 2131363816;
        public static final int fx_liveroom_listview_notice         = 2131363859;
        public static final int fx_liveroom_listview_notice_img     = 2131364441;
        public static final int fx_liveroom_listview_notice_text    = 2131364442;
        public static final int fx_liveroom_more_gv                 = 2131363903;
        public static final int fx_liveroom_notice                  = 2131363817;
        public static final int fx_liveroom_random_art_content      = 2131363945;
        public static final int fx_liveroom_tab_item_content        = 2131363863;
        public static final int fx_liveroom_tab_item_icon_center    = 2131363869;
        /**
         * This name is longer than the column width used for alignment, so the equals sign is out
         * of line. Only the layout changes, not the meaning.
         */
        public static final int fx_liveroom_tab_item_icon_left_master = 2131363867;
        public static final int fx_liveroom_tab_item_icon_left_mic  = 2131363866;
        public static final int fx_liveroom_tab_item_logo           = 2131363865;
        public static final int fx_liveroom_tab_item_nickname       = 2131363870;
        public static final int fx_liveroom_tab_item_text_num       = 2131363864;
        public static final int fx_liveroom_tab_item_text_right     = 2131363868;
        public static final int fx_liveroom_tab_item_title          = 2131363860;
        public static final int fx_liveroom_tab_item_title_splite   = 2131363862;
        public static final int fx_liveroom_tab_item_title_tv       = 2131363861;
        public static final int fx_loading_layout                   = 2131364050;
        public static final int fx_login                            = 2131363630;
        public static final int fx_ly_countdown                     = 2131364488;
        public static final int fx_ly_time                          = 2131363896;
        public static final int fx_main_anchor_red_dot              = 2131364043;
        public static final int fx_main_focus_layout                = 2131364081;
        public static final int fx_main_focus_layout_forward        = 2131364083;
        public static final int fx_main_focus_layout_title          = 2131364082;
        public static final int fx_main_focus_txt                   = 2131364084;
        public static final int fx_main_focus_tip                   = 2131364085;
        public static final int fx_main_focus_more_txt              = 2131364087;
        public static final int fx_main_focus_gridview              = 2131364086;
        public static final int fx_main_foot_view                   = 2131364047;
        public static final int fx_main_header_layout               = 2131362519;
        public static final int fx_main_header_mv_layout            = 2131362520;
        public static final int fx_main_header_xyf_layout           = 2131362522;
        public static final int fx_main_layout3                     = 2131364068;
        public static final int fx_main_layout_top                  = 2131364056;
        public static final int fx_main_listen_layout               = 2131364073;
        public static final int fx_main_listen_layout_anim          = 2131364075;
        public static final int fx_main_listen_layout_forward       = 2131364076;
        public static final int fx_main_listen_layout_line          = 2131364080;
        public static final int fx_main_listen_layout_nickname      = 2131364077;
        public static final int fx_main_listen_layout_songname      = 2131364079;
        public static final int fx_main_listen_layout_userlogo      = 2131364078;
        public static final int fx_main_listview                    = 2131364049;
        public static final int fx_main_livenum_text                = 2131364061;
        public static final int fx_main_more                        = 2131364048;
        public static final int fx_main_music_icon                  = 2131364074;
        public static final int fx_main_myself_red_dot              = 2131364072;
        public static final int fx_main_xyf_red_dot                 = 2131362524;
        public static final int fx_main_xyf_textview                = 2131362523;
        public static final int fx_mall_btn_commit                  = 2131364123;
        public static final int fx_mall_container                   = 2131364088;
        public static final int fx_mall_empty_layout                = 2131364119;
        public static final int fx_mall_give_starcard_account_et    = 2131364089;
        public static final int fx_mall_give_starcard_tip           = 2131364090;
        public static final int fx_mall_join_description            = 2131364091;
        public static final int fx_mall_join_footer                 = 2131364095;
        public static final int fx_mall_join_item_btn               = 2131364099;
        public static final int fx_mall_join_item_key               = 2131364097;
        public static final int fx_mall_join_item_onsele            = 2131364096;
        public static final int fx_mall_join_item_value             = 2131364098;
        public static final int fx_mall_joinvip_items               = 2131364092;
        public static final int fx_mall_joinvip_join_level          = 2131364107;
        public static final int fx_mall_joinvip_join_level_detail   = 2131364108;
        public static final int fx_mall_joinvip_join_server         = 2131364109;
        public static final int fx_mall_joinvip_join_server_detail  = 2131364110;
        public static final int fx_mall_joinvip_user_logo           = 2131364101;
        public static final int fx_mall_joinvip_user_monry          = 2131364105;
        public static final int fx_mall_joinvip_user_monry_label    = 2131364104;
        public static final int fx_mall_joinvip_user_nickname       = 2131364102;
        public static final int fx_mall_joinvip_user_sex            = 2131364103;
        public static final int fx_mall_riding_gridview             = 2131364118;
        public static final int fx_mall_rinding_item_content        = 2131364113;
        public static final int fx_mall_rinding_item_img            = 2131364115;
        public static final int fx_mall_rinding_item_level_limit    = 2131364114;
        public static final int fx_mall_rinding_item_price          = 2131364117;
        public static final int fx_mall_rinding_item_txt            = 2131364116;
        public static final int fx_mall_sharevip_friend             = 2131364093;
        public static final int fx_mall_sharevip_friend_splite      = 2131364094;
        public static final int fx_mall_starcard_item_content       = 2131364121;
        public static final int fx_mall_starcard_item_title         = 2131364120;
        public static final int fx_mall_tabhost                     = 2131364111;
        public static final int fx_mall_vip_gold_icon               = 2131364127;
        public static final int fx_mall_vip_gold_label              = 2131364128;
        public static final int fx_mall_vip_join                    = 2131364129;
        public static final int fx_mall_vip_tip_container           = 2131364130;
        public static final int fx_mall_vip_tip_gold                = 2131364125;
        public static final int fx_mall_vip_tip_white_gold          = 2131364126;
        public static final int fx_mall_viptip_item_line_left_content = 2131364132;
        public static final int fx_mall_viptip_item_line_left_title = 2131364131;
        public static final int fx_mall_viptip_item_line_right_content = 2131364134;
        public static final int fx_mall_viptip_item_line_right_title = 2131364133;
        public static final int fx_menu_change_bg_layout                    = 2131364294;
        public static final int fx_menu_change_bg_layout1                    = 2131364300;
        public static final int fx_mobile_card_icon                 = 2131364407;
        public static final int fx_mobile_card_recharge_tab         = 2131364135;
        public static final int fx_mobile_close_icon                = 2131364140;
        public static final int fx_mv_commentcount_text             = 2131364245;
        public static final int fx_mv_content                       = 2131364236;
        public static final int fx_mv_delete_layout                 = 2131364243;
        public static final int fx_mv_director_text                 = 2131364242;
        public static final int fx_mv_duration_text                 = 2131364240;
        public static final int fx_mv_image                         = 2131364239;
        public static final int fx_mv_index_num                     = 2131364187;
        public static final int fx_mv_last                          = 2131364188;
        public static final int fx_mv_makerank_praise_share_tv      = 2131364219;
        public static final int fx_mv_makerank_rank_tv              = 2131364218;
        public static final int fx_mv_makerank_rank_tv_ll           = 2131364217;
        public static final int fx_mv_makerank_tv                   = 2131364216;
        public static final int fx_mv_name_text                     = 2131364241;
        public static final int fx_mv_play_icon_layout              = 2131364189;
        public static final int fx_mv_playcount_text                = 2131364244;
        public static final int fx_mv_praise_share_animation_fragment = 2131364228;
        /**
         * The capital letters in this name are part of the field name. Java names are
         * case-sensitive, so a lowercase spelling refers to a different, undeclared field.
         */
        public static final int fx_mv_praise_share_IV               = 2131364229;
        public static final int fx_mv_praise_share_layout           = 2131364232;
        public static final int fx_mv_preset_item_btn               = 2131364443;
        public static final int fx_mv_recomend_play_cnt_tv          = 2131364234;
        public static final int fx_mv_recomend_play_icon_layout     = 2131364233;
        public static final int fx_mv_savebtn                       = 2131364172;
        public static final int fx_mv_status                        = 2131364190;
        public static final int fx_mv_tag                           = 2131364167;
        public static final int fx_mv_tag_layout                    = 2131364168;
        public static final int fx_mv_title                         = 2131364237;
        public static final int fx_mv_introduction                  = 2131364165;
        public static final int fx_mv_introduction_txt              = 2131364166;
        public static final int fx_mvlist                           = 2131364174;
        public static final int fx_mvlist_item_layout               = 2131364238;
        public static final int fx_mvtag                            = 2131364249;
        public static final int fx_mvtag_bg                         = 2131364248;
        public static final int fx_mvtag_bg_tag                     = 2131364247;
        public static final int fx_mvtag_gridview                   = 2131364246;
        public static final int fx_mvtag_hsv                        = 2131364169;
        public static final int fx_mvtag_indicator_container        = 2131364171;
        public static final int fx_myfollower_listview              = 2131364273;
        public static final int fx_myfriends_listview               = 2131364271;
        public static final int fx_myfriends_loading_view           = 2131364270;
        public static final int fx_myfriends_refresh_view           = 2131364269;
        public static final int fx_myfriends_view                   = 2131364268;
        public static final int fx_mymv                             = 2131364250;
        public static final int fx_mymv_title_edit                  = 2131364272;
        public static final int fx_network_refresh_text             = 2131364106;
        public static final int fx_network_text                     = 2131364141;
        public static final int fx_network_tip                      = 2131364139;
        public static final int fx_newvoice_text                    = 2131363562;
        public static final int fx_nolive_llayout                   = 2131363336;
        public static final int fx_player_bottom                    = 2131364334;
        public static final int fx_prepare_image                    = 2131363900;
        public static final int fx_private_char_btn                 = 2131363661;
        public static final int fx_private_char_fragment            = 2131363664;
        public static final int fx_private_char_layout              = 2131363660;
        public static final int fx_private_chat_count               = 2131363662;
        
        /**
         * The pull-down and pull-up fields have consecutive values, and both sit well below the
         * fx_ view IDs around them. Keep both numbers as they are, whichever view uses them.
         */
        public static final int fx_pullDownFromTop                  = 2131362056;//下拉刷新
        public static final int fx_pullUpFromBottom                 = 2131362057;
        public static final int fx_random_dialog_cb                 = 2131363946;
        public static final int fx_rank_detail_base_icon            = 2131364381;
        
        public static final int fx_rank_detail_base_index           = 2131364377;
        public static final int fx_rank_detail_base_roomid          = 2131364383;
        public static final int fx_rank_detail_base_userlogo        = 2131364378;
        public static final int fx_rank_detail_base_usernick        = 2131364380;
        public static final int fx_rank_detail_base_valueimg        = 2131364382;
        /**
         * This is the last field in the class. Its value must still match the resource table
         * entry, like every other field here.
         */
        public static final int fx_recharge_banner_gallery  = 2131364395;
       
    }
}
