package com.zaltatro.fanxing;

/**
 * Resource ID constants. This class holds the nested drawable resource ID
 * constants, which map drawable names to their numeric IDs.
 */
public final class ResourceIds {

    /** drawable resource */
    public static final class Drawable2 {
        /**
         * Every field here is a compile-time constant, so javac copies the number into each class
         * that reads it. If a value changes, every caller must be recompiled, or it keeps the old
         * number.
         */
        public static final int kg_title_tab_center_selector              = 0x7f020c83;
        public static final int kg_title_tab_left_selector                = 0x7f020c84;
        public static final int kg_title_tab_right_selector               = 0x7f020c85;
        public static final int kg_translate_can_not_checked              = 0x7f020c97;
        public static final int kg_update_phone_get_code_btn              = 0x7f020cae;
        public static final int kg_update_phone_get_code_btn_normal       = 0x7f020caf;
        public static final int kg_update_phone_get_code_btn_pressed      = 0x7f020cb0;
        public static final int kg_user_info_music                        = 0x7f020cb5;
        public static final int kg_user_info_smusic                       = 0x7f020cb6;
        public static final int kg_vip                                    = 0x7f020cd2;
        public static final int kg_vip_music                              = 0x7f020cd3;
        public static final int kg_vip_smusic                             = 0x7f020cd9;
        public static final int ktv_border_search_bg                      = 0x7f020cf4;
        public static final int ktv_btn_back_default                      = 0x7f020cf5;
        public static final int ktv_btn_back_pressed                      = 0x7f020cf6;
        public static final int ktv_btn_back_selector                     = 0x7f020cf7;
        public static final int ktv_btn_dialog_selector                   = 0x7f020cfb;
        public static final int ktv_btn_more_default                      = 0x7f020d07;
        public static final int ktv_btn_more_pressed                      = 0x7f020d08;
        public static final int ktv_btn_more_selector                     = 0x7f020d09;
        public static final int ktv_btn_search_selector                   = 0x7f020d2d;
        public static final int ktv_circular_head_size_62                 = 0x7f020d68;
        public static final int ktv_close_btn                             = 0x7f020d72;
        public static final int ktv_common_title_find_friend_icon         = 0x7f020d74;
        public static final int ktv_common_title_setting                  = 0x7f020d75;
        public static final int ktv_divider_line                          = 0x7f020d80;
        public static final int ktv_divider_line_shadow                   = 0x7f020d81;
        public static final int ktv_exit_btn_default                      = 0x7f020dce;
        public static final int ktv_guide_find_friend                     = 0x7f020e08;
        public static final int ktv_guide_playopus_invite_song            = 0x7f020e09;
        public static final int ktv_guide_record                          = 0x7f020e0a;
        public static final int ktv_guide_record_guide                    = 0x7f020e0b;
        public static final int ktv_guide_send_gift_guide                 = 0x7f020e0c;
        public static final int ktv_guide_zone_private_chat               = 0x7f020e0d;
        public static final int ktv_ic_main_chat_normal                   = 0x7f020e16;
        public static final int ktv_ic_main_chat_pressed                  = 0x7f020e17;
        public static final int ktv_ic_main_chat_selector                 = 0x7f020e18;
        public static final int ktv_ic_main_find_normal                   = 0x7f020e19;
        public static final int ktv_ic_main_find_pressed                  = 0x7f020e1a;
        public static final int ktv_ic_main_find_selector                 = 0x7f020e1b;
        public static final int ktv_ic_main_friend_normal                 = 0x7f020e1c;
        public static final int ktv_ic_main_friend_pressed                = 0x7f020e1d;
        public static final int ktv_ic_main_friend_selector               = 0x7f020e1e;
        public static final int ktv_ic_main_k_bg_normal                   = 0x7f020e1f;
        public static final int ktv_ic_main_k_bg_pressed                  = 0x7f020e20;
        public static final int ktv_ic_main_k_bg_selector                 = 0x7f020e21;
        public static final int ktv_ic_main_k_normal                      = 0x7f020e22;
        public static final int ktv_ic_main_k_selector                    = 0x7f020e23;
        public static final int ktv_ic_main_my_home_normal                = 0x7f020e24;
        public static final int ktv_ic_main_my_home_pressed               = 0x7f020e25;
        public static final int ktv_ic_main_my_home_selector              = 0x7f020e26;
        public static final int ktv_ic_main_rec_drawable                  = 0x7f020e27;
        public static final int ktv_ic_main_select_song_normal            = 0x7f020e28;
        public static final int ktv_ic_main_select_song_pressed           = 0x7f020e29;
        public static final int ktv_ic_main_select_song_selector          = 0x7f020e2a;
        public static final int ktv_ic_search_pressed                     = 0x7f020e2f;
        public static final int ktv_ic_slide_dynamic                      = 0x7f020e30;
        public static final int ktv_ic_slide_find_friend                  = 0x7f020e31;
        public static final int ktv_ic_slide_html5                        = 0x7f020e32;
        public static final int ktv_ic_slide_k                            = 0x7f020e33;
        public static final int ktv_ic_slide_lbs                          = 0x7f020e34;
        public static final int ktv_ic_slide_message                      = 0x7f020e35;
        public static final int ktv_ic_slide_song                         = 0x7f020e36;
        public static final int ktv_image_src_pressed                     = 0x7f020e43;
        public static final int ktv_image_src_selector                    = 0x7f020e44;
        public static final int ktv_listen_slide_login_default            = 0x7f020ee4;
        public static final int ktv_listen_slide_login_press              = 0x7f020ee5;
        public static final int ktv_main_pop_new_player_image             = 0x7f020ef1;
        public static final int ktv_main_same_city_rank                   = 0x7f020ef2;
        public static final int ktv_main_same_city_rank_mask              = 0x7f020ef3;
        public static final int ktv_main_same_city_rank_selector          = 0x7f020ef4;
        public static final int ktv_message_main_warn_bg                  = 0x7f020f0d;
        public static final int ktv_message_main_warn_env                 = 0x7f020f0e;
        public static final int ktv_message_main_warn_left                = 0x7f020f0f;
        public static final int ktv_my_home_find_friend_icon              = 0x7f020f2d;
        public static final int ktv_navigation_arrow_image                = 0x7f020f39;
        public static final int ktv_navigation_arrow_image_selector       = 0x7f020f3a;
        public static final int ktv_navigation_arrow_image_white          = 0x7f020f3b;
        public static final int ktv_navigation_bg_change_selector         = 0x7f020f3c;
        /**
         * This value sits outside the run of numbers around it, so keep it as written when entries
         * are re-sorted or renumbered.
         */
        public static final int ktv_navigation_bottom_bar_bg              = 0x7f0214de;
        public static final int ktv_navigation_home_pressed               = 0x7f020f3d;
        public static final int ktv_navigation_item_background_pressed    = 0x7f020f3e;
        public static final int ktv_navigation_item_selector             = 0x7f020f3f;
        public static final int ktv_navigation_login                      = 0x7f020f40;
        public static final int ktv_progress_dialog_bg                    = 0x7f020f9e;
        public static final int ktv_progress_dialog_cancel_selector       = 0x7f020f9f;
        public static final int ktv_record_progressbar_background         = 0x7f021007;
        public static final int ktv_record_progressbar_progress           = 0x7f021008;
        public static final int ktv_record_volume_seekbar_background      = 0x7f02101a;
        public static final int ktv_record_volume_seekbar_progress        = 0x7f02101b;
        public static final int ktv_red_point                             = 0x7f02101d;
        public static final int ktv_send_gift_guide_dialog_img            = 0x7f02103c;
        public static final int ktv_shape_dialog                          = 0x7f02106d;
        public static final int ktv_slide_menu_change_bg                  = 0x7f021095;
        public static final int ktv_slide_menu_item_color_pressed         = 0x7f021096;
        public static final int ktv_title_btn_search_default              = 0x7f0210ba;
        public static final int ktv_title_btn_search_pressed              = 0x7f0210bb;
        public static final int ktv_title_right_text_pressed_bg           = 0x7f0210bc;
        public static final int ktv_title_right_text_selector             = 0x7f0210bd;
        public static final int ktv_upload_progress_note_gray             = 0x7f0210cb;
        public static final int ktv_upload_progress_note_white            = 0x7f0210cc;
        public static final int ktv_zone_fans_follow_item_head_bg         = 0x7f021103;
        public static final int ktv_zone_setting                          = 0x7f021154;
        public static final int list_selector_bg                          = 0x7f02116d;
        public static final int list_selector_default                     = 0x7f02116e;
        public static final int list_selector_pressed                     = 0x7f02116f;
        public static final int local_folder_list_item_default            = 0x7f021175;
        public static final int local_folder_list_item_default_1          = 0x7f021176;
        public static final int local_folder_list_item_pressed            = 0x7f021177;
        public static final int login_btn_sina_background                 = 0x7f021194;
        public static final int login_btn_tencent_background              = 0x7f021195;
        public static final int login_password_ico                        = 0x7f021197;
        public static final int login_user_account_ico                    = 0x7f021198;
        public static final int main_random                               = 0x7f0211a7;
        public static final int main_random_click                         = 0x7f0211a8;
        public static final int mobilepayplugin                           = 0x7f0211da;
        public static final int new_navigation_local_layout_bg            = 0x7f021201;
        public static final int playback_playmode_1_random_button         = 0x7f02121f;
        public static final int playback_playmode_1_repeat_all_button     = 0x7f021220;
        public static final int playback_playmode_1_repeat_single_button  = 0x7f021221;
        public static final int playback_playmode_1_sequence_button       = 0x7f021222;
        public static final int playback_playmode_random_button           = 0x7f021223;
        public static final int playback_playmode_repeat_all_button       = 0x7f021224;
        public static final int playback_playmode_repeat_single_button    = 0x7f021225;
        public static final int playback_playmode_sequence_button         = 0x7f021226;
        public static final int player_menu_seekbar_progress              = 0x7f021243;
        public static final int player_seekbar_progress                   = 0x7f021253;
        public static final int playing_bar_default_avatar                = 0x7f021257;
        public static final int playing_bar_seekbar_progress              = 0x7f02125a;
        public static final int popular_theme_default_icon_180            = 0x7f021272;
        public static final int progress_small                            = 0x7f02127d;
        public static final int queue_list_item_pause                     = 0x7f021285;
        public static final int queue_list_item_pause_1                   = 0x7f021286;
        public static final int queue_list_item_playing                   = 0x7f021287;
        public static final int queue_list_item_playing_1                 = 0x7f021288;
        public static final int register_btn_bg                           = 0x7f021293;
        public static final int register_btn_bg_press                     = 0x7f021294;
        public static final int register_btn_selector_background          = 0x7f021295;
        public static final int register_edit_text                        = 0x7f021296;
        public static final int report_btn_check                          = 0x7f021299;
        public static final int report_btn_check_on_default               = 0x7f02129a;
        public static final int report_pic_add                            = 0x7f02129b;
        public static final int scrollbar_handle_vertical                 = 0x7f021348;
        public static final int search_result_edit_new                    = 0x7f02135d;
        public static final int search_result_editor_bg_default           = 0x7f02135f;
        public static final int search_result_editor_bg_pressed           = 0x7f021360;
        public static final int skin_bg_player_x                          = 0x7f02139d;
        /**
         * Names are used as they stand, including the spellings in this group. Renaming one breaks
         * every caller that refers to it.
         */
        public static final int skin_iamge_ic_local_folder                = 0x7f0213a4;
        public static final int skin_iamge_ic_local_folder_1              = 0x7f0213a5;
        public static final int skin_iamge_ic_local_music                 = 0x7f0213a6;
        public static final int skin_iamge_ic_local_music_1               = 0x7f0213a7;
        public static final int skin_image_bg_overlay_view                = 0x7f0213a9;
        public static final int skin_image_bg_overlay_view_1              = 0x7f0213aa;
        public static final int skin_image_btn_all_play                   = 0x7f0213ab;
        public static final int skin_image_btn_back_up                    = 0x7f0213ac;
        public static final int skin_image_btn_back_up_1                  = 0x7f0213ad;
        public static final int skin_image_btn_channel_next               = 0x7f0213ae;
        public static final int skin_image_btn_channel_next_1             = 0x7f0213af;
        /**
         * Names in this class may exceed the column alignment. Only the name and the number
         * matter, not the padding.
         */
        public static final int skin_image_btn_create_new_playlist_drawable_left_img = 0x7f0213b0;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img_1 = 0x7f0213b1;
        public static final int skin_image_btn_playback_addto             = 0x7f0213b2;
        public static final int skin_image_btn_playback_addto_1           = 0x7f0213b3;
        public static final int skin_image_btn_playback_delete            = 0x7f0213b4;
        public static final int skin_image_btn_playback_delete_1          = 0x7f0213b5;
        public static final int skin_image_btn_playback_download          = 0x7f0213b6;
        public static final int skin_image_btn_playback_download_1        = 0x7f0213b7;
        public static final int skin_image_btn_playback_favorite          = 0x7f0213b8;
        public static final int skin_image_btn_playback_favorite_1        = 0x7f0213b9;
        public static final int skin_image_btn_playback_share             = 0x7f0213ba;
        public static final int skin_image_btn_playback_share_1           = 0x7f0213bb;
        public static final int skin_image_btn_scan_main                  = 0x7f0213bc;
        public static final int skin_image_btn_scan_main_1                = 0x7f0213bd;
        public static final int skin_image_btn_shuffle                    = 0x7f0213be;
        public static final int skin_image_btn_shuffle_1                  = 0x7f0213bf;
        public static final int skin_image_btn_title_ext_search           = 0x7f0213c0;
        public static final int skin_image_btn_title_ext_search_1         = 0x7f0213c1;
        public static final int skin_image_btn_title_ext_search_cancel    = 0x7f0213c2;
        public static final int skin_image_btn_title_ext_search_cancel_1  = 0x7f0213c3;
        public static final int skin_image_btn_title_ext_search_cancel_default = 0x7f0213c4;
        public static final int skin_image_btn_title_ext_search_cancel_default_1 = 0x7f0213c5;
        public static final int skin_image_btn_title_ext_search_cancel_pressed = 0x7f0213c6;
        public static final int skin_image_btn_title_ext_search_cancel_pressed_1 = 0x7f0213c7;
        /**
         * These names are kept as spelled, since callers reference them by exactly this
         * identifier.
         */
        public static final int skin_image_btn_title_ext_search_deafult   = 0x7f0213c8;
        public static final int skin_image_btn_title_ext_search_deafult_1 = 0x7f0213c9;
        public static final int skin_image_btn_title_ext_search_pressed   = 0x7f0213ca;
        public static final int skin_image_btn_title_ext_search_pressed_1 = 0x7f0213cb;
        public static final int skin_image_btn_title_menu                 = 0x7f0213cc;
        public static final int skin_image_btn_title_menu_1               = 0x7f0213cd;
        public static final int skin_image_btn_title_menu_default         = 0x7f0213ce;
        public static final int skin_image_btn_title_menu_default_1       = 0x7f0213cf;
        public static final int skin_image_btn_title_menu_pressed         = 0x7f0213d0;
        public static final int skin_image_btn_title_menu_pressed_1       = 0x7f0213d1;
        public static final int skin_image_btn_title_mv_download_manager  = 0x7f0213d2;
        public static final int skin_image_btn_title_mv_download_manager_1 = 0x7f0213d3;
        public static final int skin_image_btn_title_mv_download_manager_default = 0x7f0213d4;
        public static final int skin_image_btn_title_mv_download_manager_default_1 = 0x7f0213d5;
        public static final int skin_image_btn_title_mv_download_manager_pressed = 0x7f0213d6;
        public static final int skin_image_btn_title_mv_download_manager_pressed_1 = 0x7f0213d7;
        public static final int skin_image_btn_title_mv_editor            = 0x7f0213d8;
        public static final int skin_image_btn_title_mv_editor_1          = 0x7f0213d9;
        public static final int skin_image_btn_title_mv_editor_default    = 0x7f0213da;
        public static final int skin_image_btn_title_mv_editor_default_1  = 0x7f0213db;
        public static final int skin_image_btn_title_mv_editor_pressed    = 0x7f0213dc;
        public static final int skin_image_btn_title_mv_editor_pressed_1  = 0x7f0213dd;
        public static final int skin_image_btn_title_scan                 = 0x7f0213de;
        public static final int skin_image_btn_title_scan_1               = 0x7f0213df;
        public static final int skin_image_btn_title_scan_default         = 0x7f0213e0;
        public static final int skin_image_btn_title_scan_default_1       = 0x7f0213e1;
        public static final int skin_image_btn_title_scan_pressed         = 0x7f0213e2;
        public static final int skin_image_btn_title_scan_pressed_1       = 0x7f0213e3;
        public static final int skin_image_btn_title_share_bills          = 0x7f0213e4;
        public static final int skin_image_btn_title_share_bills_1        = 0x7f0213e5;
        public static final int skin_image_btn_title_share_bills_default  = 0x7f0213e6;
        public static final int skin_image_btn_title_share_bills_default_1 = 0x7f0213e7;
        public static final int skin_image_btn_title_share_bills_pressed  = 0x7f0213e8;
        public static final int skin_image_btn_title_share_bills_pressed_1 = 0x7f0213e9;
        public static final int skin_image_btn_update_playlist_drawable_left_img = 0x7f0213ea;
        public static final int skin_image_cloud_btn_sync                 = 0x7f0213eb;
        public static final int skin_image_cloud_btn_sync_1               = 0x7f0213ec;
        public static final int skin_image_ic_create_playlist             = 0x7f0213ed;
        public static final int skin_image_ic_create_playlist_1           = 0x7f0213ee;
        public static final int skin_image_ic_list_common_bar_header_all_favorite = 0x7f0213ef;
        public static final int skin_image_ic_list_common_bar_header_all_favorite_1 = 0x7f0213f0;
        public static final int skin_image_ic_list_common_bar_header_allplay = 0x7f0213f1;
        public static final int skin_image_ic_list_common_bar_header_allplay_1 = 0x7f0213f2;
        public static final int skin_image_ic_list_common_bar_header_cancel = 0x7f0213f3;
        public static final int skin_image_ic_list_common_bar_header_cancel_1 = 0x7f0213f4;
        public static final int skin_image_ic_list_common_bar_header_change_list = 0x7f0213f5;
        public static final int skin_image_ic_list_common_bar_header_change_list_1 = 0x7f0213f6;
        /**
         * The number before this one in the sequence has no name in this class. Don't assume the
         * values are contiguous when you derive one from a neighbour.
         */
        public static final int skin_image_ic_list_common_bar_header_randomplay = 0x7f0213f8;
        public static final int skin_image_ic_list_common_bar_header_randomplay_1 = 0x7f0213f9;
        public static final int skin_image_ic_list_common_bar_header_search = 0x7f0213fa;
        public static final int skin_image_ic_list_common_bar_header_search_1 = 0x7f0213fb;
        public static final int skin_image_ic_list_common_bar_header_shuffle = 0x7f0213fc;
        public static final int skin_image_local_main_play_btn            = 0x7f0213fd;
        public static final int skin_image_local_main_play_btn_1          = 0x7f0213fe;
        public static final int skin_image_local_main_play_default        = 0x7f0213ff;
        public static final int skin_image_local_main_play_default_1      = 0x7f021400;
        public static final int skin_image_local_main_play_pressed        = 0x7f021401;
        public static final int skin_image_local_main_play_pressed_1      = 0x7f021402;
        public static final int skin_image_scan_setting_icon              = 0x7f021403;
        public static final int skin_image_scan_setting_icon_1            = 0x7f021404;
        public static final int skin_image_user_info_arrow                = 0x7f021405;
        public static final int skin_image_user_info_arrow_1              = 0x7f021406;
        public static final int skin_image_user_info_downloadcount        = 0x7f021407;
        public static final int skin_image_user_info_mail                 = 0x7f021408;
        public static final int skin_image_user_info_mail_1               = 0x7f021409;
        public static final int skin_image_user_info_mail_on              = 0x7f02140a;
        public static final int skin_image_user_info_mobile_phone         = 0x7f02140b;
        public static final int skin_image_user_info_mobile_phone_1       = 0x7f02140c;
        public static final int skin_image_user_info_mobile_phone_on      = 0x7f02140d;
        public static final int skin_image_user_info_timer                = 0x7f02140e;
        public static final int skin_image_view_bg                        = 0x7f02140f;
        public static final int skin_image_view_bg_1                      = 0x7f021410;
        public static final int skin_image_view_bg_default                = 0x7f021411;
        public static final int skin_image_view_bg_default_1              = 0x7f021412;
        public static final int skin_image_view_bg_pressed                = 0x7f021413;
        public static final int skin_image_view_bg_pressed_1              = 0x7f021414;
        public static final int skin_image_wifi_not_found                 = 0x7f021415;
        public static final int skin_image_wifi_not_found_1               = 0x7f021416;
        public static final int skin_image_wifi_receive_item_finished     = 0x7f021417;
        public static final int skin_image_wifi_receive_item_finished_1   = 0x7f021418;
        public static final int skin_image_wifi_receive_item_in_progress  = 0x7f021419;
        public static final int skin_image_wifi_receive_item_in_progress_1 = 0x7f02141a;
        public static final int skin_image_wifi_receive_remove            = 0x7f02141b;
        public static final int skin_image_wifi_receive_remove_1          = 0x7f02141c;
        public static final int skin_image_wifi_searching                 = 0x7f02141d;
        public static final int skin_image_wifi_searching_1               = 0x7f02141e;
        public static final int skin_image_wifi_select                    = 0x7f02141f;
        public static final int skin_image_wifi_select_1                  = 0x7f021420;
        public static final int skin_image_wifi_transfer_logo             = 0x7f021421;
        public static final int skin_image_wifi_transfer_logo_1           = 0x7f021422;
        public static final int skin_item_download_seekbar_style          = 0x7f021423;
        public static final int skin_src_image_btn_down_delete            = 0x7f021426;
        public static final int skin_src_image_btn_down_delete_default    = 0x7f021427;
        public static final int skin_theme_image_btn_title_back           = 0x7f021428;
        public static final int skin_theme_image_btn_title_back_1         = 0x7f021429;
        public static final int skin_theme_image_btn_title_back_first     = 0x7f02142a;
        public static final int skin_theme_image_btn_title_back_first_1   = 0x7f02142b;
        public static final int skin_theme_image_btn_title_back_first_theme_1 = 0x7f02142c;
        public static final int skin_theme_image_btn_title_back_first_theme_2 = 0x7f02142d;
        public static final int skin_theme_image_btn_title_back_second    = 0x7f02142e;
        public static final int skin_theme_image_btn_title_back_second_1  = 0x7f02142f;
        public static final int skin_theme_image_btn_title_back_second_theme_1 = 0x7f021430;
        public static final int skin_theme_image_btn_title_back_second_theme_2 = 0x7f021431;
        public static final int skin_theme_image_btn_title_back_theme_1   = 0x7f021432;
        public static final int skin_theme_image_btn_title_back_theme_2   = 0x7f021433;
        public static final int skin_theme_image_btn_title_back_third     = 0x7f021434;
        public static final int skin_theme_image_btn_title_back_third_1   = 0x7f021435;
        public static final int skin_theme_image_btn_title_back_third_theme_1 = 0x7f021436;
        public static final int skin_theme_image_btn_title_back_third_theme_2 = 0x7f021437;
        public static final int skin_theme_image_btn_title_navigation     = 0x7f021438;
        public static final int skin_theme_image_btn_title_navigation_1   = 0x7f021439;
        public static final int skin_theme_image_btn_title_navigation_theme_1 = 0x7f02143a;
        public static final int skin_theme_image_btn_title_navigation_theme_2 = 0x7f02143b;
        public static final int skin_view_change_input_pressed_bg         = 0x7f02143c;
        public static final int skin_view_change_pressed_bg               = 0x7f02143d;
        public static final int skin_view_orange_round_corner_btn_bg      = 0x7f02143e;
        public static final int skin_view_round_corner_btn_bg             = 0x7f02143f;
        public static final int skin_view_round_corner_btn_bg_10radius    = 0x7f021440;
        public static final int spinner_black_25                          = 0x7f02144c;
        public static final int stat_notify_musicplayer                   = 0x7f02144d;
        public static final int stat_notify_musicplayer_for5              = 0x7f02144e;
        public static final int tab_image_bg                              = 0x7f021457;
        public static final int tab_image_bg_1                            = 0x7f021458;
        public static final int tab_main                                  = 0x7f021459;
        public static final int tab_main_1                                = 0x7f02145a;
        public static final int tab_main_default                          = 0x7f02145b;
        public static final int tab_main_pressed                          = 0x7f02145c;
        public static final int tab_main_pressed_1                        = 0x7f02145d;
        public static final int theme_class_color_0_default               = 0x7f021460;
        public static final int theme_class_color_0_pressed               = 0x7f021461;
        public static final int theme_class_color_1_default               = 0x7f021462;
        public static final int theme_class_color_1_pressed               = 0x7f021463;
        public static final int theme_class_color_2_default               = 0x7f021464;
        public static final int theme_class_color_2_pressed               = 0x7f021465;
        public static final int theme_class_color_list_0                  = 0x7f021466;
        public static final int theme_class_color_list_1                  = 0x7f021467;
        public static final int theme_color_0                             = 0x7f021468;
        public static final int theme_color_0_default                     = 0x7f021469;
        public static final int theme_color_0_pressed                     = 0x7f02146a;
        /**
         * The number between theme_color_0_pressed and this entry has no name here either, so
         * there is no theme_color entry to fill that gap.
         */
        public static final int theme_color_list_0                        = 0x7f02146c;
        public static final int theme_grid_color_0                        = 0x7f02146d;
        public static final int theme_grid_color_0_default                = 0x7f02146e;
        public static final int theme_grid_color_0_pressed                = 0x7f02146f;
        public static final int theme_grid_color_1                        = 0x7f021470;
        public static final int theme_grid_color_1_default                = 0x7f021471;
        public static final int theme_grid_color_1_pressed                = 0x7f021472;
        public static final int thumb_kg_seekbar                          = 0x7f021473;
        public static final int thumb_kg_seekbar_default                  = 0x7f021474;
        public static final int thumb_kg_seekbar_pressed                  = 0x7f021475;
        /**
         * Add new constants with their exact values rather than by incrementing the last one,
         * since the sequence has gaps and one out-of-range entry.
         */
        public static final int thumb_playing_bar_seekbar                 = 0x7f021476;
    }
}
