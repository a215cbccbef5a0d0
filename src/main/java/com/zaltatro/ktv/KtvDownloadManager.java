/*
 * Holds a fixed table of named int constants inside the nested Drawable2 class, and
 * KtvDownloadManager declares nothing else. Callers reach a value as
 * KtvDownloadManager.Drawable2.name, for example KtvDownloadManager.Drawable2.ktv_vip. Each field
 * is a compile-time constant, so the compiler copies the number into every class that uses it.
 * Editing a value here therefore changes nothing in callers that are already compiled until they
 * are rebuilt. There is no mutable state, no method and no required call order.
 */
package com.zaltatro.ktv;

/**
 * Declared final, so it cannot be subclassed, and its only member is the static nested class
 * below, so no instance of it is ever needed.
 */
public final class KtvDownloadManager {
	/**
	 * Static nesting lets callers use the constants without any KtvDownloadManager object. Since
	 * every field is static, an instance made through the implicit no-argument constructor carries
	 * no data.
	 */
	public static final class Drawable2 {
        /**
         * Names share a stem with suffixes such as _default or _normal, _pressed and _selector,
         * and a group gets consecutive values, here 2130840707 to 2130840709. No two constants in
         * this listing share a value, so all of them can be case labels in one switch. A duplicate
         * value would stop any such switch from compiling.
         */
        public static final int kg_title_tab_center_selector = 2130840707;
        public static final int kg_title_tab_left_selector = 2130840708;
        public static final int kg_title_tab_right_selector = 2130840709;
        /**
         * The value jumps 18 from the previous line (2130840727 minus 2130840709), so numbers in
         * between have no name in this listing.
         */
        public static final int kg_translate_can_not_checked = 2130840727;
        public static final int kg_update_phone_get_code_btn = 2130840750;
        public static final int kg_update_phone_get_code_btn_normal = 2130840751;
        public static final int kg_update_phone_get_code_btn_pressed = 2130840752;
        public static final int kg_user_info_music = 2130840757;
        public static final int kg_user_info_smusic = 2130840758;
        public static final int kg_vip = 2130840786;
        public static final int kg_vip_music = 2130840787;
        public static final int kg_vip_smusic = 2130840793;
        /**
         * From here on, values rise by exactly one per line from 2130840802 to 2130841111 at the
         * end. The only exceptions are the few entries noted below that sit in a separate
         * 2130842xxx band. That run covers 310 values on 310 lines.
         */
        public static final int ktv_acc_tone_bg = 2130840802;
        public static final int ktv_acc_tone_default = 2130840803;
        public static final int ktv_acc_tone_down_pressed = 2130840804;
        public static final int ktv_acc_tone_middle = 2130840805;
        public static final int ktv_acc_tone_minus_btn = 2130840806;
        public static final int ktv_acc_tone_plus_btn = 2130840807;
        public static final int ktv_acc_tone_pressed = 2130840808;
        public static final int ktv_acc_tone_selector = 2130840809;
        public static final int ktv_acc_tone_skin_bg = 2130840810;
        public static final int ktv_acc_tone_up_pressed = 2130840811;
        public static final int ktv_achievement_item_bg_pressed = 2130842879;
        public static final int ktv_achievement_item_bg_selector = 2130840812;
        public static final int ktv_album_default = 2130840813;
        public static final int ktv_alpha_10_black = 2130842878;
        public static final int ktv_arrow_right_icon = 2130840814;
        public static final int ktv_auth_icon_fx_big = 2130840815;
        public static final int ktv_auth_icon_fx_small = 2130840816;
        public static final int ktv_auth_icon_star_big = 2130840817;
        public static final int ktv_auth_icon_star_small = 2130840818;
        public static final int ktv_black_bg = 2130842868;
        public static final int ktv_blank_bg = 2130840819;
        public static final int ktv_border_search_bg = 2130840820;
        public static final int ktv_btn_back_default = 2130840821;
        public static final int ktv_btn_back_pressed = 2130840822;
        public static final int ktv_btn_back_selector = 2130840823;
        public static final int ktv_btn_blue_default = 2130840824;
        public static final int ktv_btn_blue_pressed = 2130840825;
        public static final int ktv_btn_blue_selector = 2130840826;
        public static final int ktv_btn_dialog_selector = 2130840827;
        public static final int ktv_btn_focus_bg_selector = 2130840828;
        public static final int ktv_btn_focus_big_bg_selector = 2130840829;
        public static final int ktv_btn_gray_default = 2130840830;
        public static final int ktv_btn_gray_pressed = 2130840831;
        public static final int ktv_btn_gray_selector = 2130840832;
        public static final int ktv_btn_gray_shadow_default = 2130840833;
        public static final int ktv_btn_gray_shadow_pressed = 2130840834;
        public static final int ktv_btn_gray_shadow_selector = 2130840835;
        public static final int ktv_btn_interest_add_normal = 2130840836;
        public static final int ktv_btn_interest_add_pressed = 2130840837;
        public static final int ktv_btn_interest_add_selector = 2130840838;
        public static final int ktv_btn_more_default = 2130840839;
        public static final int ktv_btn_more_pressed = 2130840840;
        public static final int ktv_btn_more_selector = 2130840841;
        public static final int ktv_btn_pink_default = 2130840842;
        public static final int ktv_btn_pink_pressed = 2130840843;
        public static final int ktv_btn_pink_selector = 2130840844;
        public static final int ktv_btn_private_chat_bg_default = 2130840845;
        public static final int ktv_btn_private_chat_bg_pressed = 2130840846;
        public static final int ktv_btn_private_chat_bg_selector = 2130840847;
        public static final int ktv_btn_private_chat_big_bg_default = 2130840848;
        public static final int ktv_btn_private_chat_big_bg_pressed = 2130840849;
        public static final int ktv_btn_private_chat_big_bg_selector = 2130840850;
        public static final int ktv_btn_private_chat_small_bg_default = 2130840851;
        public static final int ktv_btn_private_chat_small_bg_pressed = 2130840852;
        public static final int ktv_btn_private_chat_small_bg_selector = 2130840853;
        /**
         * The recharge pair takes consecutive values 2130840854 and 2130840855 with no selector,
         * which breaks the strict threes before the record triples resume.
         */
        public static final int ktv_btn_recharge_bg = 2130840854;
        public static final int ktv_btn_recharge_btn_bg = 2130840855;
        public static final int ktv_btn_record_pause_default = 2130840856;
        public static final int ktv_btn_record_pause_pressed = 2130840857;
        public static final int ktv_btn_record_pause_selector = 2130840858;
        public static final int ktv_btn_record_play_default = 2130840859;
        public static final int ktv_btn_record_play_pressed = 2130840860;
        public static final int ktv_btn_record_play_selector = 2130840861;
        public static final int ktv_btn_record_volume_default = 2130840862;
        public static final int ktv_btn_record_volume_pressed = 2130840863;
        public static final int ktv_btn_record_volume_selector = 2130840864;
        public static final int ktv_btn_rensheng_left_default = 2130840865;
        public static final int ktv_btn_rensheng_left_pressed = 2130840866;
        public static final int ktv_btn_rensheng_left_selector = 2130840867;
        public static final int ktv_btn_rensheng_minus_default = 2130840868;
        public static final int ktv_btn_rensheng_minus_pressed = 2130840869;
        public static final int ktv_btn_rensheng_minus_selector = 2130840870;
        public static final int ktv_btn_rensheng_plus_default = 2130840871;
        public static final int ktv_btn_rensheng_plus_pressed = 2130840872;
        public static final int ktv_btn_rensheng_plus_selector = 2130840873;
        public static final int ktv_btn_rensheng_right_default = 2130840874;
        public static final int ktv_btn_rensheng_right_pressed = 2130840875;
        public static final int ktv_btn_rensheng_right_selector = 2130840876;
        public static final int ktv_btn_search_selector = 2130840877;
        public static final int ktv_btn_search_song_selector = 2130840878;
        public static final int ktv_btn_web_back = 2130840879;
        public static final int ktv_chat_come_from_tips = 2130840880;
        public static final int ktv_chat_face_logo = 2130840881;
        public static final int ktv_chat_fail = 2130840882;
        public static final int ktv_chat_functions_invite_icon_normal = 2130840883;
        public static final int ktv_chat_functions_invite_icon_pressed = 2130840884;
        public static final int ktv_chat_functions_invite_icon_selector = 2130840885;
        public static final int ktv_chat_getinfo_arrow = 2130840886;
        public static final int ktv_chat_invite_default_headimg = 2130840887;
        public static final int ktv_chat_invite_detail_btn_bg_normal = 2130840888;
        public static final int ktv_chat_invite_detail_btn_bg_pressed = 2130840889;
        public static final int ktv_chat_invite_detail_btn_bg_selecter = 2130840890;
        public static final int ktv_chat_invite_detail_confirm_icon = 2130840891;
        public static final int ktv_chat_invite_detail_content_bg = 2130840892;
        public static final int ktv_chat_invite_detail_default_headimg = 2130840893;
        public static final int ktv_chat_invite_detail_dot_line = 2130840894;
        public static final int ktv_chat_invite_detail_kb_icon = 2130840895;
        public static final int ktv_chat_invite_detail_refuse_btn_bg_normal = 2130840896;
        public static final int ktv_chat_invite_detail_refuse_btn_bg_pressed = 2130840897;
        public static final int ktv_chat_invite_detail_refuse_btn_bg_selecter = 2130840898;
        public static final int ktv_chat_invite_detail_refuse_icon = 2130840899;
        public static final int ktv_chat_invite_detail_state_disable_bg = 2130840900;
        public static final int ktv_chat_invite_detail_state_icon = 2130840901;
        public static final int ktv_chat_invite_detail_time_icon = 2130840902;
        public static final int ktv_chat_invite_detail_top_bg = 2130840903;
        public static final int ktv_chat_invite_detail_yue_icon = 2130840904;
        public static final int ktv_chat_invite_has_sing_icon = 2130840905;
        public static final int ktv_chat_invite_left_bottom_bg = 2130840906;
        public static final int ktv_chat_invite_left_content_bg = 2130840907;
        public static final int ktv_chat_invite_logo = 2130840908;
        public static final int ktv_chat_invite_receive_icon = 2130840909;
        public static final int ktv_chat_invite_refuse_receive_icon = 2130840910;
        public static final int ktv_chat_invite_refuse_sing_icon = 2130840911;
        public static final int ktv_chat_invite_right_bottom_bg = 2130840912;
        public static final int ktv_chat_invite_right_content_bg = 2130840913;
        public static final int ktv_chat_invite_send_icon = 2130840914;
        public static final int ktv_chat_invite_song_icon = 2130840915;
        public static final int ktv_chat_invite_state_icon = 2130840916;
        public static final int ktv_chat_invite_state_passed = 2130840917;
        public static final int ktv_chat_loading = 2130840918;
        public static final int ktv_chat_more = 2130840919;
        public static final int ktv_chat_more_type_logo = 2130840920;
        public static final int ktv_chat_popup_bg = 2130840921;
        public static final int ktv_chat_report_bg_default = 2130840922;
        public static final int ktv_chat_report_bg_pressed = 2130840923;
        public static final int ktv_chat_report_bg_selector = 2130840924;
        public static final int ktv_chat_report_icon = 2130840925;
        public static final int ktv_chat_text_bg_left_default = 2130840926;
        public static final int ktv_chat_text_bg_left_pressed = 2130840927;
        public static final int ktv_chat_text_bg_left_selector = 2130840928;
        public static final int ktv_chat_text_bg_right_default = 2130840929;
        public static final int ktv_chat_text_bg_right_pressed = 2130840930;
        public static final int ktv_chat_text_bg_right_selector = 2130840931;
        public static final int ktv_chat_voice_logo = 2130840932;
        /**
         * The numbers inside these names have no arithmetic link to the values. Values rise by one
         * in text order of the names, so _62 (2130840936) follows _160 (2130840935) because "6"
         * sorts after "1".
         */
        public static final int ktv_circular_head_size_110 = 2130840933;
        public static final int ktv_circular_head_size_148 = 2130840934;
        public static final int ktv_circular_head_size_160 = 2130840935;
        public static final int ktv_circular_head_size_62 = 2130840936;
        public static final int ktv_circular_head_size_96 = 2130840937;
        public static final int ktv_city_btn = 2130840938;
        public static final int ktv_city_default = 2130840939;
        public static final int ktv_city_group_item_down = 2130840940;
        public static final int ktv_city_group_item_up = 2130840941;
        public static final int ktv_city_location_icon = 2130840942;
        public static final int ktv_city_pressed = 2130840943;
        public static final int ktv_city_rank_help = 2130840944;
        public static final int ktv_clip_bg = 2130840945;
        public static final int ktv_close_btn = 2130840946;
        public static final int ktv_commend_bg_selector = 2130840947;
        public static final int ktv_common_line_horizontal_layout = 2130842864;
        public static final int ktv_common_title_find_friend_icon = 2130840948;
        public static final int ktv_common_title_setting = 2130840949;
        public static final int ktv_content_bg = 2130842870;
        public static final int ktv_content_item_bg_selector = 2130840950;
        public static final int ktv_danmu_gift_icon = 2130840951;
        public static final int ktv_danmu_gift_item_bg = 2130840952;
        public static final int ktv_danmu_gift_item_vip_bg = 2130840953;
        /**
         * The numbered pair is consecutive, so ktv_danmu_item_bg_2 minus ktv_danmu_item_bg_1
         * equals 1.
         */
        public static final int ktv_danmu_item_bg_1 = 2130840954;
        public static final int ktv_danmu_item_bg_2 = 2130840955;
        public static final int ktv_danmu_off = 2130840956;
        public static final int ktv_danmu_on = 2130840957;
        public static final int ktv_dialog_bg_default_normal = 2130840958;
        public static final int ktv_dialog_close = 2130840959;
        public static final int ktv_divider_line = 2130840960;
        public static final int ktv_divider_line_shadow = 2130840961;
        public static final int ktv_download_note = 2130840962;
        public static final int ktv_dynamic_btn_bg_normal = 2130840963;
        public static final int ktv_dynamic_btn_bg_pressed = 2130840964;
        public static final int ktv_dynamic_btn_bg_selector = 2130840965;
        public static final int ktv_dynamic_btn_commend_icon = 2130840966;
        public static final int ktv_dynamic_btn_no_praise_icon = 2130840967;
        public static final int ktv_dynamic_btn_praised_icon = 2130840968;
        public static final int ktv_dynamic_comment_background = 2130840969;
        public static final int ktv_dynamic_comment_horizontal_line = 2130840970;
        public static final int ktv_dynamic_comment_more_drawable = 2130840971;
        public static final int ktv_dynamic_comment_packup_drawable = 2130840972;
        public static final int ktv_dynamic_deleted_drawable = 2130840973;
        public static final int ktv_dynamic_float_btn_bg = 2130840974;
        public static final int ktv_dynamic_float_close_normal = 2130840975;
        public static final int ktv_dynamic_float_close_pressed = 2130840976;
        public static final int ktv_dynamic_float_close_selector = 2130840977;
        public static final int ktv_dynamic_float_locate_normal = 2130840978;
        public static final int ktv_dynamic_float_locate_pressed = 2130840979;
        public static final int ktv_dynamic_float_locate_selector = 2130840980;
        public static final int ktv_dynamic_float_main_bg = 2130840981;
        /**
         * The four numbered entries are adjacent, 2130840982 to 2130840985, so normal4 minus
         * normal1 equals 3. Any offset arithmetic on them relies on this adjacency staying as
         * listed.
         */
        public static final int ktv_dynamic_float_main_normal1 = 2130840982;
        public static final int ktv_dynamic_float_main_normal2 = 2130840983;
        public static final int ktv_dynamic_float_main_normal3 = 2130840984;
        public static final int ktv_dynamic_float_main_normal4 = 2130840985;
        public static final int ktv_dynamic_float_opus_name_bg = 2130840986;
        public static final int ktv_dynamic_float_pause_normal = 2130840987;
        public static final int ktv_dynamic_float_pause_pressed = 2130840988;
        public static final int ktv_dynamic_float_pause_selector = 2130840989;
        public static final int ktv_dynamic_float_play_normal = 2130840990;
        public static final int ktv_dynamic_float_play_pressed = 2130840991;
        public static final int ktv_dynamic_float_play_selector = 2130840992;
        public static final int ktv_dynamic_invite_corner_icon = 2130840993;
        public static final int ktv_dynamic_menu_background = 2130840994;
        public static final int ktv_dynamic_menu_comment = 2130840995;
        public static final int ktv_dynamic_menu_item_selector = 2130840996;
        public static final int ktv_dynamic_menu_praise = 2130840997;
        public static final int ktv_dynamic_menu_relay = 2130840998;
        public static final int ktv_dynamic_menu_send_gift = 2130840999;
        public static final int ktv_dynamic_menu_split_line = 2130841000;
        public static final int ktv_dynamic_more_btn_normal = 2130841001;
        public static final int ktv_dynamic_more_btn_pressed = 2130841002;
        public static final int ktv_dynamic_more_btn_selector = 2130841003;
        public static final int ktv_dynamic_pause_src = 2130841004;
        public static final int ktv_dynamic_play_anim = 2130841005;
        public static final int ktv_dynamic_play_btn_bg = 2130841006;
        public static final int ktv_dynamic_play_control_bg = 2130841007;
        public static final int ktv_dynamic_play_count_drawable = 2130841008;
        public static final int ktv_dynamic_play_layout_normal = 2130842877;
        public static final int ktv_dynamic_play_layout_pressed = 2130842876;
        public static final int ktv_dynamic_play_layout_selector = 2130841009;
        public static final int ktv_dynamic_play_src = 2130841010;
        public static final int ktv_dynamic_praise_background = 2130841011;
        public static final int ktv_dynamic_praise_mark = 2130841012;
        public static final int ktv_dynamic_praised = 2130841013;
        public static final int ktv_dynamic_start_drawable = 2130841014;
        public static final int ktv_each_focus = 2130841015;
        public static final int ktv_edit_cursor = 2130841016;
        public static final int ktv_edit_delete_drawable = 2130841017;
        public static final int ktv_edit_info_close = 2130841018;
        public static final int ktv_edit_info_open = 2130841019;
        public static final int ktv_edit_info_qq_disenable = 2130841020;
        public static final int ktv_edit_info_qq_enable = 2130841021;
        public static final int ktv_edit_info_select = 2130841022;
        public static final int ktv_edit_info_wechat_disenable = 2130841023;
        public static final int ktv_edit_info_wechat_enable = 2130841024;
        public static final int ktv_edit_information_camera_crop_height = 2130841025;
        public static final int ktv_edit_information_camera_crop_width = 2130841026;
        public static final int ktv_edit_information_checked = 2130841027;
        public static final int ktv_edit_information_head_bg = 2130841028;
        public static final int ktv_edit_information_indicator_autocrop = 2130841029;
        public static final int ktv_edit_information_interest = 2130841030;
        public static final int ktv_edit_information_interest_input = 2130841031;
        public static final int ktv_edit_information_item_selector = 2130841032;
        public static final int ktv_edit_information_nickname_input = 2130841033;
        public static final int ktv_edit_information_nickname_warn = 2130841034;
        public static final int ktv_edit_information_upload_head_camera = 2130841035;
        public static final int ktv_edit_information_upload_head_cancel = 2130841036;
        public static final int ktv_edit_information_upload_head_pic = 2130841037;
        public static final int ktv_exit_btn_default = 2130841038;
        public static final int ktv_feedback_checkbox = 2130841039;
        public static final int ktv_feedback_drawable = 2130841040;
        public static final int ktv_feedback_success = 2130841041;
        public static final int ktv_female_icon = 2130841042;
        public static final int ktv_find_friend_icon = 2130841043;
        public static final int ktv_find_friend_list_btn_normal = 2130841044;
        public static final int ktv_find_friend_list_btn_pressed = 2130841045;
        public static final int ktv_find_friend_list_btn_selector = 2130841046;
        public static final int ktv_find_friend_list_invite_drawable = 2130841047;
        public static final int ktv_find_friend_no_associate = 2130841048;
        public static final int ktv_find_friend_no_login = 2130841049;
        public static final int ktv_find_friend_sina = 2130841050;
        public static final int ktv_find_friend_star_square = 2130841051;
        /**
         * The female2 name sorts before plain female because '2' precedes '_' in text order.
         * Values follow that order: 2130841052 here, then 2130841053.
         */
        public static final int ktv_find_friend_star_square_female2_default = 2130841052;
        public static final int ktv_find_friend_star_square_female_default = 2130841053;
        public static final int ktv_find_friend_star_square_man_default = 2130841054;
        public static final int ktv_find_friend_tip_btn_bg = 2130841055;
        public static final int ktv_find_lbs_invite_icon = 2130841056;
        public static final int ktv_find_lbs_invite_new_icon = 2130841057;
        public static final int ktv_focus_bg_default = 2130841058;
        public static final int ktv_focus_bg_pressed = 2130841059;
        public static final int ktv_focus_big_bg_default = 2130841060;
        public static final int ktv_focus_big_bg_pressed = 2130841061;
        public static final int ktv_focus_guide_bg = 2130841062;
        public static final int ktv_focus_guide_button_nor = 2130841063;
        public static final int ktv_focus_guide_button_pressed = 2130841064;
        public static final int ktv_focus_guide_close_normal = 2130841065;
        public static final int ktv_focus_guide_close_press = 2130841066;
        public static final int ktv_focus_guide_left_mark = 2130841067;
        public static final int ktv_focus_guide_right_mark = 2130841068;
        public static final int ktv_focus_guide_text_bg = 2130841069;
        public static final int ktv_get_free_kmoney_icon = 2130841070;
        public static final int ktv_gift_default = 2130841071;
        public static final int ktv_gift_default_icon_100 = 2130841072;
        public static final int ktv_gift_default_icon_160 = 2130841073;
        public static final int ktv_gift_dialog_close_normal = 2130841074;
        public static final int ktv_gift_dialog_close_pressed = 2130841075;
        public static final int ktv_gift_dialog_count_drawable_normal = 2130841076;
        public static final int ktv_gift_dialog_count_drawable_pressed = 2130841077;
        public static final int ktv_gift_dialog_count_drawable_selector = 2130841078;
        public static final int ktv_gift_dialog_input_count_normal = 2130841079;
        public static final int ktv_gift_dialog_input_count_pressed = 2130841080;
        public static final int ktv_gift_dialog_rect_bg = 2130841081;
        public static final int ktv_gift_dialog_send_normal = 2130841082;
        public static final int ktv_gift_dialog_send_pressed = 2130841083;
        public static final int ktv_gift_dialog_send_selector = 2130841084;
        public static final int ktv_gift_item_selector = 2130841085;
        /**
         * This pair holds the highest values in the listing, 2130842883 and 2130842884. That
         * leaves 16640763 below Integer.MAX_VALUE (2147483647), so adding a larger offset to any
         * constant here overflows to a negative int.
         */
        public static final int ktv_gift_load_more_btn_normal = 2130842883;
        public static final int ktv_gift_load_more_btn_pressed = 2130842884;
        public static final int ktv_gift_load_more_btn_selector = 2130841086;
        public static final int ktv_gift_storage_divider = 2130842882;
        public static final int ktv_gift_storage_get_more_icon = 2130841087;
        public static final int ktv_gift_storage_tip_bg = 2130841088;
        public static final int ktv_gift_storage_tips_normal = 2130841089;
        public static final int ktv_gift_storage_tips_pressed = 2130841090;
        public static final int ktv_gift_storage_tips_selector = 2130841091;
        public static final int ktv_gift_upgrade = 2130841092;
        public static final int ktv_gift_use_bg_normal = 2130841093;
        public static final int ktv_gift_use_bg_pressed = 2130841094;
        public static final int ktv_gift_use_bg_selector = 2130841095;
        public static final int ktv_guide_find_friend = 2130841096;
        public static final int ktv_guide_playopus_invite_song = 2130841097;
        public static final int ktv_guide_record = 2130841098;
        public static final int ktv_guide_record_guide = 2130841099;
        public static final int ktv_guide_send_gift_guide = 2130841100;
        public static final int ktv_guide_zone_private_chat = 2130841101;
        public static final int ktv_have_focus = 2130841102;
        /**
         * The three head-circle sizes are adjacent, but text order makes _big (2130841103) come
         * before _middle and _small, so the values say nothing about size.
         */
        public static final int ktv_headcircle_bg_big = 2130841103;
        public static final int ktv_headcircle_bg_middle = 2130841104;
        public static final int ktv_headcircle_bg_small = 2130841105;
        public static final int ktv_hor_dvider = 2130841106;
        public static final int ktv_hot_song_select = 2130841107;
        public static final int ktv_ic_danmu_default = 2130841108;
        public static final int ktv_ic_invite_default = 2130841109;
        public static final int ktv_ic_main_chat_normal = 2130841110;
        /**
         * This is the final and highest main-run value, 2130841111. A new constant placed after it
         * in the main run would take 2130841112 only if the one-per-line pattern is kept by hand.
         */
        public static final int ktv_ic_main_chat_pressed = 2130841111;
    }
}
