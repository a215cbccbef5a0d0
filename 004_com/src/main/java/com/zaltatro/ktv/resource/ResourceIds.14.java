package com.zaltatro.ktv.resource;

/**
 * Holds Android resource IDs in the standard 0xPPTTEEEE layout: the top byte is the package (0x7f
 * for the app's own resources), the next byte is the resource type, and the low 16 bits are the
 * entry index. For example, 0x7f0210aa is package 0x7f, type 0x02, entry 0x10aa. An ID only works
 * if it matches the resource table packaged with the app. Editing a value here does not move or
 * rename a resource, it just points callers at whatever entry now sits at that index.
 */
public final class ResourceIds {

    // Drawable resource ID constants.
    public static final class Drawable {
        /**
         * The entries are sorted by name, not by ID. The IDs mostly rise with the order but not
         * always, so no code should find an ID by its position in this list.
         */
        public static final int ktv_switch_open_close_bg=0x7f0210aa;
        public static final int ktv_switch_track_bg=0x7f0210ab;
        public static final int ktv_sys_message_invite_more=0x7f0210ac;
        public static final int ktv_tab_shadow=0x7f0210ad;
        public static final int ktv_task_btn_nor=0x7f0210ae;
        public static final int ktv_task_btn_pressed=0x7f0210af;
        public static final int ktv_task_btn_selector=0x7f0210b0;
        public static final int ktv_task_finish_btn=0x7f0210b1;
        public static final int ktv_text_bg_selector=0x7f0210b2;
        public static final int ktv_theme_his_btn_default=0x7f0210b3;
        public static final int ktv_theme_his_btn_pressed=0x7f0210b4;
        public static final int ktv_theme_his_btn_selector=0x7f0210b5;
        public static final int ktv_theme_song_bg=0x7f0210b6;
        public static final int ktv_theme_text_bg_bottom=0x7f0210b7;
        public static final int ktv_theme_text_bg_top=0x7f0210b8;
        public static final int ktv_theme_type_default_img=0x7f0210b9;
        public static final int ktv_title_btn_search_default=0x7f0210ba;
        public static final int ktv_title_btn_search_pressed=0x7f0210bb;
        public static final int ktv_title_right_text_pressed_bg=0x7f0210bc;
        public static final int ktv_title_right_text_selector=0x7f0210bd;
        public static final int ktv_transparent_img=0x7f0210be;
        public static final int ktv_unicom_traffic_close_default=0x7f0210bf;
        public static final int ktv_unicom_traffic_close_pressed=0x7f0210c0;
        public static final int ktv_unlogin_guide_friend_dynamics=0x7f0210c1;
        public static final int ktv_unlogin_guide_message=0x7f0210c2;
        /**
         * ktv_upload_1 through ktv_upload_5 happen to be consecutive (0x7f0210c3 to 0x7f0210c7).
         * That comes from how the resource table was built, not from any rule here. Refer to each
         * frame by name instead of adding 1 to the previous ID.
         */
        public static final int ktv_upload_1=0x7f0210c3;
        public static final int ktv_upload_2=0x7f0210c4;
        public static final int ktv_upload_3=0x7f0210c5;
        public static final int ktv_upload_4=0x7f0210c6;
        public static final int ktv_upload_5=0x7f0210c7;
        public static final int ktv_upload_anim=0x7f0210c8;
        public static final int ktv_upload_fail=0x7f0210c9;
        public static final int ktv_upload_fail_notifation=0x7f0210ca;
        public static final int ktv_upload_progress_note_gray=0x7f0210cb;
        public static final int ktv_upload_progress_note_white=0x7f0210cc;
        public static final int ktv_upload_success=0x7f0210cd;
        public static final int ktv_upload_success_notifation=0x7f0210ce;
        public static final int ktv_upload_wait=0x7f0210cf;
        /**
         * These two break numeric order: ktv_user_dynamic_menu_pressed is 0x7f021501 but sorts
         * before ktv_user_dynamic_menu_split_color at 0x7f021500. Both are also far beyond the
         * nearby 0x7f0210cf to 0x7f0210d0 range. Use each by name, and don't assume neighbours in
         * this list have neighbouring IDs.
         */
        public static final int ktv_user_dynamic_menu_pressed=0x7f021501;
        public static final int ktv_user_dynamic_menu_split_color=0x7f021500;
        /**
         * Numbering picks up again here at 0x7f0210d0, right after ktv_upload_wait at 0x7f0210cf,
         * skipping the two out-of-range entries above.
         */
        public static final int ktv_vertical_divide_line=0x7f0210d0;
        public static final int ktv_wealth_rank_1=0x7f0210d1;
        public static final int ktv_wealth_rank_2=0x7f0210d2;
        public static final int ktv_wealth_rank_3=0x7f0210d3;
        public static final int ktv_wealth_rank_day=0x7f0210d4;
        public static final int ktv_wealth_rank_dropped=0x7f0210d5;
        public static final int ktv_wealth_rank_month=0x7f0210d6;
        public static final int ktv_wealth_rank_rise=0x7f0210d7;
        public static final int ktv_wealth_rank_unchanging=0x7f0210d8;
        public static final int ktv_wealth_rank_week=0x7f0210d9;
        /**
         * ktv_white_bg is 0x7f0214f1, well outside the 0x7f0210xx run around it. Only its name
         * ties it to this spot in the list.
         */
        public static final int ktv_white_bg=0x7f0214f1;
        /**
         * Back in sequence at 0x7f0210da, continuing from ktv_wealth_rank_week at 0x7f0210d9.
         */
        public static final int ktv_whole_invite_list_icon=0x7f0210da;
        public static final int ktv_zone_achievement_content_bg=0x7f0210db;
        public static final int ktv_zone_achievement_first_disable=0x7f0210dc;
        public static final int ktv_zone_achievement_first_enable=0x7f0210dd;
        public static final int ktv_zone_achievement_list_date_bg=0x7f0210de;
        public static final int ktv_zone_achievement_list_division=0x7f0210df;
        public static final int ktv_zone_achievement_list_honor_first=0x7f0210e0;
        public static final int ktv_zone_achievement_list_honor_second=0x7f0210e1;
        public static final int ktv_zone_achievement_list_honor_third=0x7f0210e2;
        public static final int ktv_zone_achievement_list_song_bg=0x7f0210e3;
        public static final int ktv_zone_achievement_list_wealth_first=0x7f0210e4;
        public static final int ktv_zone_achievement_list_wealth_second=0x7f0210e5;
        public static final int ktv_zone_achievement_list_wealth_third=0x7f0210e6;
        public static final int ktv_zone_achievement_second_disable=0x7f0210e7;
        public static final int ktv_zone_achievement_second_enable=0x7f0210e8;
        public static final int ktv_zone_achievement_third_disable=0x7f0210e9;
        public static final int ktv_zone_achievement_third_enable=0x7f0210ea;
        public static final int ktv_zone_achievement_tip_bg=0x7f0210eb;
        public static final int ktv_zone_achievement_title_bg=0x7f0210ec;
        public static final int ktv_zone_achievement_wealth_first_disable=0x7f0210ed;
        public static final int ktv_zone_achievement_wealth_first_enable=0x7f0210ee;
        public static final int ktv_zone_achievement_wealth_second_disable=0x7f0210ef;
        public static final int ktv_zone_achievement_wealth_second_enable=0x7f0210f0;
        public static final int ktv_zone_achievement_wealth_third_disable=0x7f0210f1;
        public static final int ktv_zone_achievement_wealth_third_enable=0x7f0210f2;
        public static final int ktv_zone_auth_fanxing=0x7f0210f3;
        public static final int ktv_zone_auth_star=0x7f0210f4;
        public static final int ktv_zone_auth_text_hide_btn=0x7f0210f5;
        public static final int ktv_zone_auth_text_show_btn=0x7f0210f6;
        public static final int ktv_zone_bottom_bar_above_shadow=0x7f0210f7;
        public static final int ktv_zone_bottom_bar_item_bg_normal=0x7f0210f8;
        public static final int ktv_zone_bottom_bar_item_bg_pressed=0x7f0210f9;
        public static final int ktv_zone_bottom_bar_item_bg_selector=0x7f0210fa;
        public static final int ktv_zone_bottom_bar_vertical_line=0x7f0210fb;
        public static final int ktv_zone_edit_info_bg_default=0x7f0210fc;
        public static final int ktv_zone_edit_info_bg_pressed=0x7f0210fd;
        public static final int ktv_zone_edit_info_bg_selector=0x7f0210fe;
        public static final int ktv_zone_edit_info_icon=0x7f0210ff;
        public static final int ktv_zone_edit_normal=0x7f021100;
        public static final int ktv_zone_edit_pressed=0x7f021101;
        public static final int ktv_zone_fans_follow_bg_normal=0x7f021102;
        public static final int ktv_zone_fans_follow_item_head_bg=0x7f021103;
        public static final int ktv_zone_fans_follow_list_item_selector=0x7f021104;
        public static final int ktv_zone_follow_bar_normal=0x7f021105;
        public static final int ktv_zone_follow_bar_pressed=0x7f021106;
        public static final int ktv_zone_follow_bar_selector=0x7f021107;
        public static final int ktv_zone_follow_drawable_each=0x7f021108;
        public static final int ktv_zone_follow_drawable_each_big=0x7f021109;
        public static final int ktv_zone_follow_drawable_none=0x7f02110a;
        public static final int ktv_zone_follow_drawable_none_big=0x7f02110b;
        public static final int ktv_zone_follow_drawable_one=0x7f02110c;
        public static final int ktv_zone_follow_drawable_one_big=0x7f02110d;
        public static final int ktv_zone_follow_each_bar_normal=0x7f02110e;
        public static final int ktv_zone_follow_each_bar_pressed=0x7f02110f;
        public static final int ktv_zone_follow_each_bar_selector=0x7f021110;
        public static final int ktv_zone_follow_normal=0x7f021111;
        public static final int ktv_zone_follow_one_bar_normal=0x7f021112;
        public static final int ktv_zone_follow_one_bar_pressed=0x7f021113;
        public static final int ktv_zone_follow_one_bar_selector=0x7f021114;
        public static final int ktv_zone_follow_pressed=0x7f021115;
        public static final int ktv_zone_follow_selector=0x7f021116;
        public static final int ktv_zone_fx_info_black_right=0x7f021117;
        public static final int ktv_zone_fx_info_blue_bg=0x7f021118;
        public static final int ktv_zone_fx_info_blue_bg_nor=0x7f021119;
        public static final int ktv_zone_fx_info_blue_bg_pressed=0x7f02111a;
        public static final int ktv_zone_fx_info_icon=0x7f02111b;
        public static final int ktv_zone_fx_info_white_bg=0x7f02111c;
        public static final int ktv_zone_fx_info_white_bg_nor=0x7f02111d;
        public static final int ktv_zone_fx_info_white_bg_pressed=0x7f02111e;
        public static final int ktv_zone_fx_info_white_right=0x7f02111f;
        public static final int ktv_zone_fx_l_focused=0x7f021120;
        public static final int ktv_zone_fx_l_nor=0x7f021121;
        public static final int ktv_zone_fx_r_focused=0x7f021122;
        public static final int ktv_zone_fx_r_nor=0x7f021123;
        public static final int ktv_zone_fx_zb_icon=0x7f021124;
        public static final int ktv_zone_head_bg=0x7f021125;
        /**
         * ktv_zone_head_default_image (0x7f021126) and ktv_zone_head_default_img (0x7f021127) are
         * separate entries with different IDs. Swapping one for the other changes which drawable
         * is shown.
         */
        public static final int ktv_zone_head_default_image=0x7f021126;
        public static final int ktv_zone_head_default_img=0x7f021127;
        public static final int ktv_zone_host_head_bg=0x7f021128;
        public static final int ktv_zone_host_mark=0x7f021129;
        public static final int ktv_zone_icon_privilege=0x7f02112a;
        public static final int ktv_zone_info_no_data_btn_bg=0x7f02112b;
        public static final int ktv_zone_info_qq=0x7f02112c;
        public static final int ktv_zone_info_wx=0x7f02112d;
        public static final int ktv_zone_invite_song_bar_normal=0x7f02112e;
        public static final int ktv_zone_invite_song_bar_pressed=0x7f02112f;
        public static final int ktv_zone_invite_song_bar_selector=0x7f021130;
        public static final int ktv_zone_listened_all=0x7f021131;
        public static final int ktv_zone_more_bar_normal=0x7f021132;
        public static final int ktv_zone_more_bar_pressed=0x7f021133;
        public static final int ktv_zone_more_bar_selector=0x7f021134;
        public static final int ktv_zone_no_data_guest_icon=0x7f021135;
        public static final int ktv_zone_no_data_host_icon=0x7f021136;
        public static final int ktv_zone_opus_item_delete=0x7f021137;
        public static final int ktv_zone_opus_item_delete_gray=0x7f021138;
        public static final int ktv_zone_opus_item_gift_count=0x7f021139;
        public static final int ktv_zone_opus_item_head=0x7f02113a;
        public static final int ktv_zone_opus_item_invite_head_bg_img=0x7f02113b;
        public static final int ktv_zone_opus_item_listened_count=0x7f02113c;
        public static final int ktv_zone_opus_item_praise_count=0x7f02113d;
        public static final int ktv_zone_opus_item_pressed=0x7f02113e;
        public static final int ktv_zone_opus_item_retransmission_count=0x7f02113f;
        public static final int ktv_zone_opus_item_review_count=0x7f021140;
        public static final int ktv_zone_opus_item_selector=0x7f021141;
        public static final int ktv_zone_photo_wall_add_default=0x7f021142;
        public static final int ktv_zone_photo_wall_add_pressed=0x7f021143;
        public static final int ktv_zone_photo_wall_add_selector=0x7f021144;
        public static final int ktv_zone_photo_wall_bg=0x7f021145;
        public static final int ktv_zone_photo_wall_camera=0x7f021146;
        public static final int ktv_zone_photo_wall_default=0x7f021147;
        public static final int ktv_zone_photo_wall_empty_bg=0x7f021148;
        public static final int ktv_zone_photo_wall_more_default=0x7f021149;
        public static final int ktv_zone_photo_wall_more_pressed=0x7f02114a;
        public static final int ktv_zone_photo_wall_more_selector=0x7f02114b;
        public static final int ktv_zone_photo_wall_picture=0x7f02114c;
        public static final int ktv_zone_private_chat_bar_normal=0x7f02114d;
        public static final int ktv_zone_private_chat_bar_pressed=0x7f02114e;
        public static final int ktv_zone_private_chat_bar_selector=0x7f02114f;
        public static final int ktv_zone_request_album=0x7f021150;
        public static final int ktv_zone_request_btn=0x7f021151;
        public static final int ktv_zone_send_text_arrow=0x7f021152;
        public static final int ktv_zone_send_text_bg=0x7f021153;
        public static final int ktv_zone_setting=0x7f021154;
        public static final int ktv_zone_setting_right_arrow=0x7f021155;
        public static final int ktv_zone_tag_bg_1=0x7f021156;
        public static final int ktv_zone_tag_bg_2=0x7f021157;
        public static final int ktv_zone_tag_bg_3=0x7f021158;
        public static final int ktv_zone_tag_bg_4=0x7f021159;
        public static final int ktv_zone_tag_bg_5=0x7f02115a;
        public static final int ktv_zone_tag_bg_6=0x7f02115b;
        public static final int ktv_zone_upload_btn_bg=0x7f02115c;
        public static final int ktv_zone_user_describe_down=0x7f02115d;
        public static final int ktv_zone_user_describe_up=0x7f02115e;
        public static final int ktv_zone_user_distance_icon=0x7f02115f;
        public static final int ktv_zone_user_info_age_bg=0x7f021160;
        public static final int ktv_zone_user_info_xz_bg=0x7f021161;
        public static final int ktv_zone_user_name_bg=0x7f021162;
        /**
         * The IDs jump from 0x7f021162 to 0x7f02116d here. Entries in between exist in the table
         * but are not listed in this class, so those index values cannot be reused for new
         * constants.
         */
        public static final int list_selector_bg=0x7f02116d;
        public static final int list_selector_default=0x7f02116e;
        public static final int list_selector_pressed=0x7f02116f;
        public static final int local_folder_list_item_default=0x7f021175;
        public static final int local_folder_list_item_default_1=0x7f021176;
        public static final int local_folder_list_item_pressed=0x7f021177;
        public static final int login_btn_sina_background=0x7f021194;
        public static final int login_btn_tencent_background=0x7f021195;
        public static final int login_password_ico=0x7f021197;
        public static final int login_user_account_ico=0x7f021198;
        public static final int main_random=0x7f0211a7;
        public static final int main_random_click=0x7f0211a8;
        public static final int mobilepayplugin=0x7f0211da;
        public static final int new_navigation_local_layout_bg=0x7f021201;
        public static final int playback_playmode_1_random_button=0x7f02121f;
        public static final int playback_playmode_1_repeat_all_button=0x7f021220;
        public static final int playback_playmode_1_repeat_single_button=0x7f021221;
        public static final int playback_playmode_1_sequence_button=0x7f021222;
        public static final int playback_playmode_random_button=0x7f021223;
        public static final int playback_playmode_repeat_all_button=0x7f021224;
        public static final int playback_playmode_repeat_single_button=0x7f021225;
        public static final int playback_playmode_sequence_button=0x7f021226;
        public static final int player_menu_seekbar_progress=0x7f021243;
        public static final int player_seekbar_progress=0x7f021253;
        public static final int playing_bar_default_avatar=0x7f021257;
        public static final int playing_bar_seekbar_progress=0x7f02125a;
        public static final int popular_theme_default_icon_180=0x7f021272;
        public static final int progress_small=0x7f02127d;
        public static final int queue_list_item_pause=0x7f021285;
        public static final int queue_list_item_pause_1=0x7f021286;
        public static final int queue_list_item_playing=0x7f021287;
        public static final int queue_list_item_playing_1=0x7f021288;
        public static final int register_btn_bg=0x7f021293;
        public static final int register_btn_bg_press=0x7f021294;
        public static final int register_btn_selector_background=0x7f021295;
        public static final int register_edit_text=0x7f021296;
        public static final int report_btn_check=0x7f021299;
        public static final int report_btn_check_on_default=0x7f02129a;
        public static final int scrollbar_handle_vertical=0x7f021348;
        public static final int search_result_edit_new=0x7f02135d;
        public static final int search_result_editor_bg_default=0x7f02135f;
        public static final int search_result_editor_bg_pressed=0x7f021360;
        /**
         * skin_bg_color_pressed_dark is 0x7f0214fa, out of order with the 0x7f02139d to 0x7f021401
         * run around it. Its spot follows name sorting only.
         */
        public static final int skin_bg_color_pressed_dark=0x7f0214fa;
        public static final int skin_bg_player_x=0x7f02139d;
        /**
         * Resource names must match the packaged table exactly, including spelling like "iamge" in
         * these skin_iamge entries. Correcting the spelling here alone would not match any
         * resource.
         */
        public static final int skin_iamge_ic_local_folder=0x7f0213a4;
        /**
         * Each "_1" entry is its own resource with the next ID (for example 0x7f0213a4 and
         * 0x7f0213a5). The two are not interchangeable.
         */
        public static final int skin_iamge_ic_local_folder_1=0x7f0213a5;
        public static final int skin_iamge_ic_local_music=0x7f0213a6;
        public static final int skin_iamge_ic_local_music_1=0x7f0213a7;
        public static final int skin_image_bg_overlay_view=0x7f0213a9;
        public static final int skin_image_bg_overlay_view_1=0x7f0213aa;
        public static final int skin_image_btn_all_play=0x7f0213ab;
        public static final int skin_image_btn_back_up=0x7f0213ac;
        public static final int skin_image_btn_back_up_1=0x7f0213ad;
        public static final int skin_image_btn_channel_next=0x7f0213ae;
        public static final int skin_image_btn_channel_next_1=0x7f0213af;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img=0x7f0213b0;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img_1=0x7f0213b1;
        public static final int skin_image_btn_playback_addto=0x7f0213b2;
        public static final int skin_image_btn_playback_addto_1=0x7f0213b3;
        public static final int skin_image_btn_playback_delete=0x7f0213b4;
        public static final int skin_image_btn_playback_delete_1=0x7f0213b5;
        public static final int skin_image_btn_playback_download=0x7f0213b6;
        public static final int skin_image_btn_playback_download_1=0x7f0213b7;
        public static final int skin_image_btn_playback_favorite=0x7f0213b8;
        public static final int skin_image_btn_playback_favorite_1=0x7f0213b9;
        public static final int skin_image_btn_playback_share=0x7f0213ba;
        public static final int skin_image_btn_playback_share_1=0x7f0213bb;
        public static final int skin_image_btn_scan_main=0x7f0213bc;
        public static final int skin_image_btn_scan_main_1=0x7f0213bd;
        public static final int skin_image_btn_shuffle=0x7f0213be;
        public static final int skin_image_btn_shuffle_1=0x7f0213bf;
        public static final int skin_image_btn_title_ext_search=0x7f0213c0;
        public static final int skin_image_btn_title_ext_search_1=0x7f0213c1;
        public static final int skin_image_btn_title_ext_search_cancel=0x7f0213c2;
        public static final int skin_image_btn_title_ext_search_cancel_1=0x7f0213c3;
        public static final int skin_image_btn_title_ext_search_cancel_default=0x7f0213c4;
        public static final int skin_image_btn_title_ext_search_cancel_default_1=0x7f0213c5;
        public static final int skin_image_btn_title_ext_search_cancel_pressed=0x7f0213c6;
        public static final int skin_image_btn_title_ext_search_cancel_pressed_1=0x7f0213c7;
        /**
         * "deafult" is spelled as in the resource name. These IDs (0x7f0213c8 and 0x7f0213c9)
         * belong to the names exactly as written.
         */
        public static final int skin_image_btn_title_ext_search_deafult=0x7f0213c8;
        public static final int skin_image_btn_title_ext_search_deafult_1=0x7f0213c9;
        public static final int skin_image_btn_title_ext_search_pressed=0x7f0213ca;
        public static final int skin_image_btn_title_ext_search_pressed_1=0x7f0213cb;
        public static final int skin_image_btn_title_menu=0x7f0213cc;
        public static final int skin_image_btn_title_menu_1=0x7f0213cd;
        public static final int skin_image_btn_title_menu_default=0x7f0213ce;
        public static final int skin_image_btn_title_menu_default_1=0x7f0213cf;
        public static final int skin_image_btn_title_menu_pressed=0x7f0213d0;
        public static final int skin_image_btn_title_menu_pressed_1=0x7f0213d1;
        public static final int skin_image_btn_title_mv_download_manager=0x7f0213d2;
        public static final int skin_image_btn_title_mv_download_manager_1=0x7f0213d3;
        public static final int skin_image_btn_title_mv_download_manager_default=0x7f0213d4;
        public static final int skin_image_btn_title_mv_download_manager_default_1=0x7f0213d5;
        public static final int skin_image_btn_title_mv_download_manager_pressed=0x7f0213d6;
        public static final int skin_image_btn_title_mv_download_manager_pressed_1=0x7f0213d7;
        public static final int skin_image_btn_title_mv_editor=0x7f0213d8;
        public static final int skin_image_btn_title_mv_editor_1=0x7f0213d9;
        public static final int skin_image_btn_title_mv_editor_default=0x7f0213da;
        public static final int skin_image_btn_title_mv_editor_default_1=0x7f0213db;
        public static final int skin_image_btn_title_mv_editor_pressed=0x7f0213dc;
        public static final int skin_image_btn_title_mv_editor_pressed_1=0x7f0213dd;
        public static final int skin_image_btn_title_scan=0x7f0213de;
        public static final int skin_image_btn_title_scan_1=0x7f0213df;
        public static final int skin_image_btn_title_scan_default=0x7f0213e0;
        public static final int skin_image_btn_title_scan_default_1=0x7f0213e1;
        public static final int skin_image_btn_title_scan_pressed=0x7f0213e2;
        public static final int skin_image_btn_title_scan_pressed_1=0x7f0213e3;
        public static final int skin_image_btn_title_share_bills=0x7f0213e4;
        public static final int skin_image_btn_title_share_bills_1=0x7f0213e5;
        public static final int skin_image_btn_title_share_bills_default=0x7f0213e6;
        public static final int skin_image_btn_title_share_bills_default_1=0x7f0213e7;
        public static final int skin_image_btn_title_share_bills_pressed=0x7f0213e8;
        public static final int skin_image_btn_title_share_bills_pressed_1=0x7f0213e9;
        public static final int skin_image_btn_update_playlist_drawable_left_img=0x7f0213ea;
        public static final int skin_image_cloud_btn_sync=0x7f0213eb;
        public static final int skin_image_cloud_btn_sync_1=0x7f0213ec;
        public static final int skin_image_ic_create_playlist=0x7f0213ed;
        public static final int skin_image_ic_create_playlist_1=0x7f0213ee;
        public static final int skin_image_ic_list_common_bar_header_all_favorite=0x7f0213ef;
        public static final int skin_image_ic_list_common_bar_header_all_favorite_1=0x7f0213f0;
        public static final int skin_image_ic_list_common_bar_header_allplay=0x7f0213f1;
        public static final int skin_image_ic_list_common_bar_header_allplay_1=0x7f0213f2;
        public static final int skin_image_ic_list_common_bar_header_cancel=0x7f0213f3;
        public static final int skin_image_ic_list_common_bar_header_cancel_1=0x7f0213f4;
        public static final int skin_image_ic_list_common_bar_header_change_list=0x7f0213f5;
        public static final int skin_image_ic_list_common_bar_header_change_list_1=0x7f0213f6;
        /**
         * The IDs skip 0x7f0213f7 between change_list_1 (0x7f0213f6) and randomplay (0x7f0213f8).
         * That entry is not exposed here, so code stepping by one through these IDs would land on
         * an unlisted resource.
         */
        public static final int skin_image_ic_list_common_bar_header_randomplay=0x7f0213f8;
        public static final int skin_image_ic_list_common_bar_header_randomplay_1=0x7f0213f9;
        public static final int skin_image_ic_list_common_bar_header_search=0x7f0213fa;
        public static final int skin_image_ic_list_common_bar_header_search_1=0x7f0213fb;
        /**
         * skin_image_ic_list_common_bar_header_shuffle (0x7f0213fc) has no "_1" partner in this
         * class, unlike the header entries above it. Code that builds a name with a "_1" suffix
         * would find no matching constant here.
         */
        public static final int skin_image_ic_list_common_bar_header_shuffle=0x7f0213fc;
        public static final int skin_image_local_main_play_btn=0x7f0213fd;
        public static final int skin_image_local_main_play_btn_1=0x7f0213fe;
        public static final int skin_image_local_main_play_default=0x7f0213ff;
        public static final int skin_image_local_main_play_default_1=0x7f021400;
        public static final int skin_image_local_main_play_pressed=0x7f021401;
    }
}
