package com.zaltatro.fanxing;

/**
 * Holder for integer resource identifiers. It is final and has no members of its own, so it serves
 * only as a namespace for the nested id groups.
 */
public final class ResourceIds {

    /**
     * Each field is a compile-time constant. Java inlines such constants into every class that
     * reads them. If a value here changes, callers compiled against the old value keep the old
     * number until they are recompiled. Any change must therefore be rebuilt together with every
     * user of these fields.
     */
    public static final class StringIds {
        /**
         * Entries are sorted alphabetically by name, not by value. The numbers are neither
         * contiguous nor ordered. Nothing may step from one id to the next by arithmetic, and a
         * new entry cannot take its value from its position in the list.
         */
        public static final int fx_main_text_mv = 2131427613;
        public static final int fx_main_text_myself = 2131427612;
        public static final int fx_main_text_singer = 2131427609;
        public static final int fx_main_text_square = 2131427607;
        /**
         * The star-card group is not numbered in display order. The title and body of each
         * introduction pair are separate ids, for example 2131428924 for the first title and
         * 2131428929 for the first body. Code that shows the five introductions has to name each
         * field rather than add an offset to a base id.
         */
        public static final int fx_mall_buy_star_card = 2131428937;
        public static final int fx_mall_star_card = 2131428922;
        public static final int fx_mall_star_card_introduce1 = 2131428929;
        public static final int fx_mall_star_card_introduce1_title = 2131428924;
        public static final int fx_mall_star_card_introduce2 = 2131428930;
        public static final int fx_mall_star_card_introduce2_title = 2131428925;
        public static final int fx_mall_star_card_introduce3 = 2131428931;
        public static final int fx_mall_star_card_introduce3_title = 2131428926;
        public static final int fx_mall_star_card_introduce4 = 2131428932;
        public static final int fx_mall_star_card_introduce4_title = 2131428927;
        public static final int fx_mall_star_card_introduce5 = 2131428933;
        public static final int fx_mall_star_card_introduce5_title = 2131428928;
        /**
         * This value, 2131429100, differs from liveroom_mobile_network_tip at 2131428702 even
         * though the names are similar. Swapping one for the other would pick up a different entry
         * without any compile error, because both are plain ints.
         */
        public static final int fx_mobile_network_tip = 2131429100;
        public static final int fx_more_mv = 2131429180;
        public static final int fx_more_mv_no_data = 2131429181;
        public static final int fx_mv_day = 2131429167;
        public static final int fx_mv_exit_rec = 2131429197;
        public static final int fx_mv_exit_rec_no_return_coin = 2131429198;
        public static final int fx_mv_fail = 2131429204;
        public static final int fx_mv_i_know = 2131429196;
        public static final int fx_mv_introduction = 2131429184;
        public static final int fx_mv_month = 2131429168;
        public static final int fx_mv_no_data = 2131429174;
        public static final int fx_mv_no_data_coollap = 2131429173;
        public static final int fx_mv_raise = 2131429166;
        public static final int fx_mv_rec_20_error = 2131429195;
        public static final int fx_mv_recomend = 2131429165;
        public static final int fx_mv_retry = 2131429171;
        public static final int fx_mv_save = 2131429200;
        public static final int fx_mv_savesuccess_tip = 2131429186;
        public static final int fx_mv_success = 2131429203;
        public static final int fx_mv_sure_exit = 2131429199;
        public static final int fx_mv_tag = 2131429185;
        public static final int fx_mv_title = 2131429172;
        public static final int fx_my_money = 2131429192;
        public static final int fx_name_short = 2131429182;
        /**
         * The network-error entries fx_net_err, fx_network_error_tips, kg_no_network and
         * ktv_no_network each carry their own value. They cannot be merged by reusing one constant
         * unless every caller expects the same text.
         */
        public static final int fx_net_err = 2131429099;
        public static final int fx_network_error_tips = 2131428504;
        public static final int fx_no_citylive_and_other = 2131427601;
        public static final int fx_no_citylive_other = 2131427600;
        public static final int fx_no_data_citylive = 2131429142;
        public static final int fx_no_data_citylive_switch = 2131429143;
        public static final int fx_no_network_tip_toast = 2131427602;
        public static final int fx_no_service = 2131427553;
        public static final int fx_no_userinfo = 2131427555;
        public static final int fx_not_sort = 2131429158;
        public static final int fx_price_title = 2131429191;
        /**
         * The three pull-to-refresh labels form a set of states: pull, release, refreshing. Their
         * values run 2131427595, 2131427597, 2131427596, so the numeric order does not follow the
         * order of the states.
         */
        public static final int fx_pull_to_refresh_pull_label = 2131427595;
        public static final int fx_pull_to_refresh_refreshing_label = 2131427597;
        public static final int fx_pull_to_refresh_release_label = 2131427596;
        public static final int fx_raise_no_data = 2131429175;
        public static final int fx_raise_wait = 2131429176;
        public static final int fx_rank_detail_pop = 2131429086;
        public static final int fx_rank_detail_pop_tip = 2131429081;
        public static final int fx_rank_detail_rich = 2131429085;
        public static final int fx_rank_detail_rich_tip = 2131429083;
        public static final int fx_rank_detail_song = 2131429087;
        public static final int fx_rank_detail_song_tip = 2131429082;
        public static final int fx_rank_detail_star = 2131429084;
        public static final int fx_rank_detail_star_tip = 2131429080;
        /**
         * The field names here and elsewhere must stay spelled exactly as they are, because
         * callers refer to them by name. Renaming a field breaks every reference at compile time.
         */
        public static final int fx_recent_gift_empity = 2131429120;
        public static final int fx_recharge = 2131429193;
        public static final int fx_report_address = 2131429129;
        public static final int fx_report_dance = 2131429124;
        public static final int fx_report_del = 2131429134;
        public static final int fx_report_dialog_title = 2131429135;
        public static final int fx_report_evidence = 2131429127;
        public static final int fx_report_hint = 2131429128;
        public static final int fx_report_login = 2131429137;
        public static final int fx_report_other = 2131429126;
        public static final int fx_report_reactionary = 2131429125;
        public static final int fx_report_report_content = 2131429136;
        public static final int fx_report_reselect = 2131429133;
        public static final int fx_report_select_type = 2131429131;
        public static final int fx_report_sex = 2131429123;
        public static final int fx_report_success = 2131429132;
        public static final int fx_report_title = 2131429130;
        public static final int fx_report_video = 2131429122;
        public static final int fx_room_text = 2131429079;
        public static final int fx_share_title = 2131429093;
        public static final int fx_shared_copy_url = 2131429117;
        public static final int fx_shared_mv_to_tip = 2131429187;
        public static final int fx_song_fail = 2131429202;
        public static final int fx_song_success = 2131429201;
        public static final int fx_song_title = 2131429190;
        public static final int fx_star_card_open = 2131429169;
        public static final int fx_starinterview_share_title = 2131427481;
        public static final int fx_title_room = 2131429183;
        public static final int fx_touch_up_send_star = 2131429121;
        public static final int fx_unfollow_confirm = 2131429116;
        public static final int fx_unfollow_star_confirm = 2131429115;
        public static final int fx_web_menu_copy_url = 2131429113;
        public static final int fx_web_menu_copy_url_tip = 2131429114;
        public static final int fx_web_menu_out_open_url = 2131429112;
        public static final int fx_web_menu_refresh = 2131429111;
        /**
         * Every field is an int, so the compiler cannot tell a string id from any other integer.
         * Passing one of these where a different kind of id is expected compiles without complaint
         * and only fails when the lookup runs.
         */
        public static final int get_data_faild = 2131428506;
        public static final int getverifiycode_loading = 2131427417;
        public static final int gift = 2131428844;
        public static final int gift_amount = 2131428845;
        public static final int gift_nodata = 2131428862;
        public static final int gift_price = 2131428860;
        public static final int gift_send = 2131428847;
        public static final int gift_send_everyone = 2131428848;
        public static final int gift_send_to = 2131428846;
        /**
         * The gift-type ids run from 2131428849 to 2131428859, but their field order differs from
         * their value order. Code that maps a gift category to a label has to use an explicit
         * table or switch rather than subtract a base value.
         */
        public static final int gift_type_common = 2131428849;
        public static final int gift_type_dance = 2131428855;
        public static final int gift_type_exquisite = 2131428850;
        public static final int gift_type_fashional = 2131428851;
        public static final int gift_type_lucky = 2131428856;
        public static final int gift_type_luxury = 2131428853;
        public static final int gift_type_mall = 2131428859;
        public static final int gift_type_practical_joke = 2131428852;
        public static final int gift_type_privilege = 2131428857;
        public static final int gift_type_romantic = 2131428854;
        public static final int gift_type_warehouse = 2131428858;
        public static final int gift_unlogin_text = 2131428863;
        public static final int gift_week_star = 2131428861;
        public static final int give_mount_title = 2131428918;
        public static final int give_star_card_title = 2131428920;
        public static final int google_conversion_tracking_sdk_channel = 2131427388;
        public static final int high_quality = 2131427492;
        public static final int highest_quality = 2131427494;
        public static final int hint = 2131428498;
        public static final int hint_location = 2131428629;
        public static final int hint_nicknmae = 2131428626;
        public static final int hint_nicknmae_invalid = 2131428627;
        public static final int interview_cancel_subscribe = 2131428965;
        public static final int interview_chat_text = 2131428967;
        public static final int interview_enter_studio = 2131428963;
        public static final int interview_fans_text = 2131428968;
        public static final int interview_home_title = 2131428966;
        public static final int interview_player_load_fail = 2131428969;
        public static final int interview_player_stop = 2131428970;
        public static final int interview_review = 2131428964;
        public static final int interview_subscribe = 2131428962;
        /**
         * The kg_ group mixes dialogs, registration, password retrieval and profile editing under
         * one prefix. The prefix alone does not identify the screen that uses an entry.
         */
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
        /**
         * The two sex choices are adjacent values, 2131427432 and 2131427433. That adjacency comes
         * from their position in the generated table and may move when entries are added, so no
         * code should rely on it.
         */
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
        public static final int ktv_cancel = 2131427567;
        public static final int ktv_confirm = 2131427566;
        public static final int ktv_find_friend = 2131427565;
        /**
         * The ktv_ navigation entries run from 2131427569 to 2131427584. They are listed
         * alphabetically here, not in menu order.
         */
        public static final int ktv_hint = 2131427558;
        public static final int ktv_lbs_gift = 2131427594;
        public static final int ktv_lbs_nearest = 2131427592;
        public static final int ktv_lbs_newest = 2131427593;
        public static final int ktv_lbs_title = 2131427591;
        public static final int ktv_loading = 2131427559;
        public static final int ktv_navigation_exit = 2131427582;
        public static final int ktv_navigation_fans = 2131427579;
        public static final int ktv_navigation_find_friend = 2131427575;
        public static final int ktv_navigation_follow = 2131427580;
        public static final int ktv_navigation_friend_dynamic = 2131427576;
        public static final int ktv_navigation_header_text_loginning = 2131427583;
        public static final int ktv_navigation_home = 2131427581;
        public static final int ktv_navigation_login = 2131427570;
        public static final int ktv_navigation_message = 2131427577;
        public static final int ktv_navigation_my_property = 2131427584;
        public static final int ktv_navigation_near = 2131427574;
        public static final int ktv_navigation_nickname = 2131427578;
        public static final int ktv_navigation_recommend_product = 2131427573;
        public static final int ktv_navigation_sing_song = 2131427572;
        public static final int ktv_navigation_unregister = 2131427571;
        public static final int ktv_navigation_user_id = 2131427569;
        public static final int ktv_no_network = 2131427560;
        public static final int ktv_recommend_hotest = 2131427562;
        public static final int ktv_recommend_nearest = 2131427563;
        public static final int ktv_recommend_newest = 2131427564;
        public static final int ktv_recommend_title = 2131427561;
        public static final int ktv_selected_song = 2131427557;
        public static final int ktv_sending_request = 2131427568;
        public static final int ktv_tryagain = 2131427590;
        public static final int ktv_upload_error = 2131427587;
        public static final int ktv_upload_error_no_connet = 2131427586;
        public static final int ktv_upload_error_protocol = 2131427588;
        public static final int ktv_uploading = 2131427589;
        public static final int ktv_uploading_photo = 2131427585;
        /**
         * The livehall_ ids run from 2131428682 to 2131428696. The star-tier labels (new, red,
         * giant, super) sit in the middle of that run, but they are listed here by name, not by
         * rank.
         */
        public static final int livehall_arits = 2131428691;
        public static final int livehall_follow = 2131428683;
        public static final int livehall_giant_star = 2131428689;
        public static final int livehall_home = 2131428682;
        public static final int livehall_i_followed = 2131428693;
        public static final int livehall_i_looked = 2131428695;
        public static final int livehall_i_managed = 2131428694;
        public static final int livehall_more = 2131428686;
        public static final int livehall_new_star = 2131428687;
        public static final int livehall_play_notification = 2131428684;
        public static final int livehall_red_star = 2131428688;
        public static final int livehall_ref_me = 2131428692;
        public static final int livehall_search = 2131428685;
        public static final int livehall_super_star = 2131428690;
        public static final int livehall_viewer_number = 2131428696;
        /**
         * The liveroom_ group is the largest block and spans values from 2131428699 to 2131428832.
         * New entries in this group must keep the same kind of value as their neighbours. A number
         * taken from another group would address a different table entry.
         */
        public static final int liveroom_agree_vod = 2131428713;
        public static final int liveroom_audience_archives = 2131428738;
        public static final int liveroom_audience_chat = 2131428740;
        public static final int liveroom_audience_gag = 2131428742;
        public static final int liveroom_audience_gift = 2131428739;
        public static final int liveroom_audience_group_admin = 2131428744;
        public static final int liveroom_audience_group_audience = 2131428743;
        public static final int liveroom_audience_kicking = 2131428741;
        public static final int liveroom_audio_mode = 2131428792;
        public static final int liveroom_cancel_follow_success = 2131428796;
        public static final int liveroom_cannot_grabseat = 2131428735;
        public static final int liveroom_chat_to_all = 2131428719;
        public static final int liveroom_chat_to_more = 2131428720;
        public static final int liveroom_chatmsg_length_limit = 2131428721;
        public static final int liveroom_count = 2131428737;
        public static final int liveroom_create_short_cut_sucess = 2131428775;
        public static final int liveroom_demand_song = 2131428779;
        public static final int liveroom_demand_song_fail = 2131428782;
        public static final int liveroom_demand_song_success = 2131428783;
        public static final int liveroom_demanding_song = 2131428781;
        public static final int liveroom_desktop_in = 2131428790;
        public static final int liveroom_double_exit_hint = 2131428712;
        public static final int liveroom_dynamic_recevied_gift = 2131428822;
        public static final int liveroom_dynamic_sender = 2131428823;
        public static final int liveroom_dynamic_timer = 2131428824;
        public static final int liveroom_empty_warehouse = 2131428751;
        public static final int liveroom_exit_hint = 2131428754;
        public static final int liveroom_explore_box = 2131428785;
        public static final int liveroom_explore_box_cast_suffix = 2131428801;
        public static final int liveroom_explore_box_desc_tx = 2131428803;
        public static final int liveroom_explore_box_hunt = 2131428787;
        /**
         * The explore-box tier titles are ordered gold, silver, bronze by value: 2131428798,
         * 2131428799, 2131428800. That is the reverse of their alphabetical listing here, so a
         * tier index cannot be added to the first listed field.
         */
        public static final int liveroom_explore_box_title_bronze = 2131428800;
        public static final int liveroom_explore_box_title_gold = 2131428798;
        public static final int liveroom_explore_box_title_silver = 2131428799;
        public static final int liveroom_explore_i_kown = 2131428786;
        public static final int liveroom_fans_current = 2131428727;
        public static final int liveroom_fans_nodata = 2131428730;
        public static final int liveroom_fans_super = 2131428729;
        public static final int liveroom_fans_thirty = 2131428728;
        public static final int liveroom_follow = 2131428780;
        public static final int liveroom_follow_notice_success = 2131428797;
        public static final int liveroom_follow_success = 2131428795;
        public static final int liveroom_fx_entrance = 2131428802;
        public static final int liveroom_getting_seat_info = 2131428734;
        public static final int liveroom_gift = 2131428705;
        public static final int liveroom_gift_download_hint = 2131428753;
        public static final int liveroom_gift_dynamic = 2131428789;
        public static final int liveroom_gift_dynamic_no_gift = 2131428818;
        public static final int liveroom_gift_dynamic_title = 2131428817;
        /**
         * The recharge dialog uses several separate ids for the count, the lack-of-coin message,
         * two tips and the two buttons. Each has to be resolved on its own, with no shared base.
         */
        public static final int liveroom_gift_recharge_cancel = 2131428764;
        public static final int liveroom_gift_recharge_lack_coin = 2131428760;
        public static final int liveroom_gift_recharge_num = 2131428759;
        public static final int liveroom_gift_recharge_ok = 2131428763;
        /**
         * The suffixes _0 and _1 are part of the names. They give no numeric relation that code
         * could compute from, since the values are 2131428761 and 2131428762 only by table
         * position.
         */
        public static final int liveroom_gift_recharge_tips_0 = 2131428761;
        public static final int liveroom_gift_recharge_tips_1 = 2131428762;
        public static final int liveroom_gift_store_get_data_fail = 2131428805;
        public static final int liveroom_gift_ware_housee_no_data = 2131428794;
        public static final int liveroom_grab_seat_text = 2131428707;
        public static final int liveroom_i = 2131428725;
        public static final int liveroom_lancher_name = 2131428765;
        public static final int liveroom_live_notice = 2131428791;
        public static final int liveroom_loading_msg = 2131428731;
        public static final int liveroom_member_emoticon = 2131428767;
        public static final int liveroom_menu_broadcast = 2131428768;
        public static final int liveroom_menu_flyscreen = 2131428769;
        public static final int liveroom_menu_recharge = 2131428770;
        public static final int liveroom_menu_room_dynamic = 2131428772;
        public static final int liveroom_menu_share = 2131428774;
        public static final int liveroom_menu_shortcut = 2131428771;
        public static final int liveroom_menu_week_top = 2131428773;
        public static final int liveroom_mobile_network = 2131428701;
        public static final int liveroom_mobile_network_tip = 2131428702;
        public static final int liveroom_mobile_network_uniton = 2131428700;
        public static final int liveroom_network_notips = 2131428699;
        public static final int liveroom_no_live_show = 2131428732;
        public static final int liveroom_no_need = 2131428778;
        public static final int liveroom_no_seat_info = 2131428733;
        public static final int liveroom_no_song = 2131428736;
        public static final int liveroom_no_webside = 2131428752;
        public static final int liveroom_normal_emoticon = 2131428766;
        /**
         * The player-state labels are not numbered in playback order: loading is 2131428827,
         * playing is 2131428826, closed is 2131428830. Code that picks a label from a state must
         * map each state explicitly.
         */
        public static final int liveroom_player_audio = 2131428831;
        public static final int liveroom_player_changing = 2131428828;
        public static final int liveroom_player_closed = 2131428830;
        public static final int liveroom_player_load_fail = 2131428829;
        public static final int liveroom_player_loading = 2131428827;
        public static final int liveroom_player_playing = 2131428826;
        public static final int liveroom_player_saved_flow = 2131428832;
        public static final int liveroom_private_chat = 2131428703;
        public static final int liveroom_privatechat_limit = 2131428722;
        public static final int liveroom_privatechat_to_public_error = 2131428723;
        /**
         * The share-target names for these services are separate entries, 2131428747 to
         * 2131428750. Adding a target means adding a field, not extending a range.
         */
        public static final int liveroom_qq_weibo = 2131428748;
        public static final int liveroom_qq_zone = 2131428749;
        public static final int liveroom_renren = 2131428750;
        public static final int liveroom_send_broadcast = 2131428811;
        public static final int liveroom_send_broadcast_hint = 2131428813;
        public static final int liveroom_send_broadcast_limit = 2131428810;
        public static final int liveroom_send_broadcast_title = 2131428808;
        public static final int liveroom_send_fail = 2131428816;
        public static final int liveroom_send_flyscreen = 2131428812;
        public static final int liveroom_send_flyscreen_hint = 2131428814;
        public static final int liveroom_send_flyscreen_title = 2131428809;
        public static final int liveroom_send_star = 2131428704;
        public static final int liveroom_send_success = 2131428815;
        public static final int liveroom_send_text = 2131428706;
        public static final int liveroom_share_fail = 2131428746;
        public static final int liveroom_share_live = 2131428784;
        public static final int liveroom_share_msg = 2131428724;
        public static final int liveroom_share_success = 2131428745;
        /**
         * The shortcut dialog's title, message and buttons are four separate ids from 2131428755
         * to 2131428758. The ok and cancel buttons are listed here in the opposite order to their
         * values.
         */
        public static final int liveroom_shortcut_dialog_cancel = 2131428758;
        public static final int liveroom_shortcut_dialog_ok = 2131428757;
        public static final int liveroom_shortcut_msg1 = 2131428756;
        public static final int liveroom_shortcut_title = 2131428755;
        public static final int liveroom_sina = 2131428747;
        public static final int liveroom_ta_photos = 2131428788;
        /**
         * The room tabs do not follow value order either. Public chat is 2131428708, private chat
         * 2131428709, audience 2131428710 and fans 2131428711, while contribution and room
         * audience come much later at 2131428806 and 2131428807. Tab code must name each field.
         */
        public static final int liveroom_tab_audience = 2131428710;
        public static final int liveroom_tab_contibution = 2131428806;
        public static final int liveroom_tab_fans = 2131428711;
        public static final int liveroom_tab_private_chat = 2131428709;
        public static final int liveroom_tab_public_chat = 2131428708;
        public static final int liveroom_tab_room_audience = 2131428807;
        /**
         * Last entry of this group. Entries are appended in alphabetical position, not at the end
         * by value, so the final field does not hold the highest id.
         */
        public static final int liveroom_ticket_cost = 2131428715;
    }
}
