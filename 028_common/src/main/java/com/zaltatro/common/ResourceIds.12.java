package com.zaltatro.common;

/**
 * Holds Android resource IDs as raw int literals, so nothing ties them to a build. Each value must
 * equal the ID the resource compiler gave the same-named resource in the APK being run. If
 * resources are added, removed or renamed, IDs can shift, and a stale constant then loads a
 * different resource or throws Resources.NotFoundException instead of failing at compile time.
 */
public final class ResourceIds {
    /**
     * Drawable IDs. All of them share the type byte 0x7F02, the upper half of each value, so none
     * can be swapped with a Dimen ID. A call such as getDimension would reject one as a wrong type
     * or throw, rather than convert it.
     */
    public static final class Drawable2 {
    	/**
    	 * Drawable IDs step by one within a type, so gaps, such as 2130842316 to 2130842320, mean
    	 * unlisted drawables sit in between. Check a new entry against the built table, not by
    	 * counting from a neighbor.
    	 */
    	public static final int unicom_traffic_close_pressed = 2130842316;
    	
    	public static final int unserinfo_main_empty_icon = 2130842320;
    	
    	/**
    	 * These six drawables run on from 2130842328 to 2130842333 with no gaps. If a resource is
    	 * added among them under the same name prefix, every later ID in the run can move by one.
    	 */
    	public static final int vip_arrow_right = 2130842328;
    	public static final int vip_btn_foucus = 2130842329;
    	public static final int vip_btn_inverse = 2130842330;
    	public static final int vip_btn_unfoucus = 2130842331;
    	public static final int vip_common_widget_stroke_corner = 2130842332;
    	public static final int vip_headline_text_white = 2130842333;
    }
    
    /**
     * Dimension IDs. Every value here lies in type 0x7F07, since 2131230781 is 0x7F07003D. Pass
     * them to getDimension, getDimensionPixelSize or getDimensionPixelOffset. Those calls return
     * px scaled for the device density, not the raw dp or sp written in XML.
     */
    public static final class Dimen {
    	/**
    	 * Entries are not sorted by value or by name. Runs such as comm_main_* and dialog8_* climb
    	 * by one, but later blocks, for example from comm_system_msg_pic_padding on, come in a
    	 * scattered order. Do not infer a missing ID from where an entry sits.
    	 */
    	public static final int comm_main_item_margin =  2131230781;
    	public static final int comm_main_top_head_layout_size =  2131230782;
    	public static final int comm_main_top_height =  2131230783;
    	public static final int comm_main_top_icon_size =  2131230784;
    	public static final int comm_main_top_left_width =  2131230785;
    	public static final int comm_main_top_margin_left =  2131230786;
    	public static final int comm_main_top_margin_right =  2131230787;
    	public static final int comm_main_top_right_width =  2131230788;
    	public static final int comm_main_top_shadow_height =  2131230789;
    	public static final int common_item_checkbox_margin_right =  2131230790;
    	public static final int dialog8_background_radius =  2131230791;
    	public static final int dialog8_body_message =  2131230792;
    	public static final int dialog8_body_message_linespac =  2131230793;
    	public static final int dialog8_bottom_area_height =  2131230794;
    	public static final int dialog8_bottom_area_text_size =  2131230795;
    	public static final int dialog8_divider_height_thick =  2131230796;
    	public static final int dialog8_divider_height_thin =  2131230797;
    	public static final int dialog8_divider_width_thin =  2131230798;
    	public static final int dialog8_margin_horizontal =  2131230799;
    	public static final int dialog8_margin_top =  2131230800;
    	public static final int dialog8_padding_bodycontainer_bottom =  2131230801;
    	public static final int dialog8_padding_bodycontainer_horizontal =  2131230802;
    	public static final int dialog8_row_height =  2131230803;
    	public static final int dialog8_title_padding_bottom =  2131230804;
    	public static final int dialog8_title_text_size =  2131230805;
    	public static final int kg_desklyric_color_control_height =  2131230841;
    	public static final int kg_desklyric_color_control_margin =  2131230842;
    	public static final int kg_desklyric_color_control_padding =  2131230843;
    	public static final int kg_dis_super_small_text_size =  2131230844;
    	public static final int kg_fanxing_navigation_net_entry_line_margin_left =  2131230849;
    	public static final int kg_large_text_size =  2131230850;
    	public static final int kg_login_copyright_text_size =  2131230909;
    	public static final int kg_navigation_divide_height =  2131230914;
    	public static final int kg_navigation_dot_height =  2131230915;
    	public static final int kg_navigation_dot_margin_right =  2131230916;
    	public static final int kg_navigation_dot_padding =  2131230917;
    	public static final int kg_navigation_dot_width =  2131230918;
    	public static final int kg_navigation_download_bubble_margin =  2131230919;
    	public static final int kg_navigation_entr_icon_height =  2131230920;
    	public static final int kg_navigation_entr_icon_width =  2131230921;
    	public static final int kg_navigation_entr_icon_width1 =  2131230922;
    	public static final int kg_navigation_entry_margin_left =  2131230923;
    	public static final int kg_navigation_entry_margin_right =  2131230924;
    	public static final int kg_navigation_line_margin_left =  2131230925;
    	public static final int kg_navigation_local_entry_height =  2131230926;
    	public static final int kg_navigation_local_entry_height1 =  2131230927;
    	public static final int kg_navigation_local_entry_margin =  2131230928;
    	public static final int kg_navigation_local_entry_padding =  2131230929;
    	public static final int kg_navigation_local_entry_padding1 =  2131230930;
    	public static final int kg_navigation_local_entry_txt_margin =  2131230931;
    	public static final int kg_navigation_local_height =  2131230932;
    	public static final int kg_navigation_local_height1 =  2131230933;
    	public static final int kg_navigation_local_icon_margin =  2131230934;
    	public static final int kg_navigation_local_music_height =  2131230935;
    	public static final int kg_navigation_local_music_height1 =  2131230936;
    	public static final int kg_navigation_local_music_layout_margin =  2131230937;
    	public static final int kg_navigation_local_music_tv_margin =  2131230938;
    	public static final int kg_navigation_local_music_txt_margin =  2131230939;
    	public static final int kg_navigation_main_icon_height =  2131230940;
    	public static final int kg_navigation_main_icon_width =  2131230941;
    	public static final int kg_navigation_main_local_icon_size =  2131230942;
    	public static final int kg_navigation_net_entry_game_tips_img_height =  2131230943;
    	public static final int kg_navigation_net_entry_game_tips_img_width =  2131230944;
    	public static final int kg_navigation_net_entry_height =  2131230945;
    	public static final int kg_navigation_net_entry_height1 =  2131230946;
    	public static final int kg_navigation_net_entry_icon_margin =  2131230947;
    	public static final int kg_navigation_net_entry_icon_margin1 =  2131230948;
    	public static final int kg_navigation_net_entry_item_height =  2131230949;
    	public static final int kg_navigation_net_entry_item_height1 =  2131230950;
    	public static final int kg_navigation_net_entry_item_margin =  2131230951;
    	public static final int kg_navigation_net_entry_k_icon_margin =  2131230952;
    	public static final int kg_navigation_net_entry_line_margin_left =  2131230953;
    	public static final int kg_navigation_net_entry_margin_left =  2131230954;
    	public static final int kg_navigation_net_entry_padding =  2131230955;
    	public static final int kg_navigation_net_entry_spread_item_height =  2131230956;
    	public static final int kg_navigation_net_entry_txt_margin =  2131230957;
    	public static final int kg_navigation_search_bar_container_margin =  2131230958;
    	public static final int kg_navigation_search_bar_drawable_padding =  2131230959;
    	public static final int kg_navigation_search_bar_layout_height =  2131230960;
    	public static final int kg_navigation_search_bar_layout_width =  2131230961;
    	public static final int kg_navigation_search_layout_height =  2131230962;
    	public static final int kg_navigation_tips_leg_max =  2131230963;
    	public static final int kg_navigation_tips_margin_right =  2131230964;
    	/**
    	 * These two are listed out of numeric order. kg_playing_bar_min_height is 2131230977 and
    	 * kg_playing_bar_height is 2131230976, one below it. Both must still match their own names
    	 * in the resource table.
    	 */
    	public static final int kg_playing_bar_min_height =  2131230977;
    	public static final int kg_playing_bar_height =  2131230976;
    	public static final int kg_playing_bar_thumb_default_padding =  2131230981;
    	public static final int kg_primary_small_text_size =  2131230988;
    	public static final int kg_primary_text_size =  2131230989;
    	
    	public static final int kg_rank_item_height =  2131230990;
    	public static final int kg_refresh_layout_icon_size =  2131230991;
    	public static final int kg_secondary_text_size =  2131231004;
    	public static final int kg_small_text_size =  2131231005;
    	public static final int kg_super_large_text_size =  2131231010;
    	public static final int kg_tertiary_text_size =  2131231011;
    	
    	/**
    	 * list_item_height at 2131231180 and list_min_text_size at 2131231925 lie far apart
    	 * despite the shared prefix. IDs come from the resource table order, not from name
    	 * grouping.
    	 */
    	public static final int list_item_height = 2131231180;
    	public static final int list_min_text_size = 2131231925;
    	public static final int menu_dialog_line_height =  2131231963;
    	public static final int menu_dialog_line_radius =  2131231964;
    	
    	public static final int player_queue_height =  2131232109;
    	public static final int player_seeker_progress_height =  2131232133;
    	public static final int player_seeker_thumb_offset =  2131232135;
    	public static final int playing_bar_height_without_shadow =  2131232158;
    	public static final int playing_bar_seeker_thumb_offset =  2131232170;
    	public static final int playing_bar_seeker_thumb_size =  2131232171;
    	public static final int preference_round_radius =  2131232191;
    	/**
    	 * radio_dialog_radius, 2131232192, directly follows preference_round_radius, 2131232191.
    	 * No other resource may be placed between them in the table unless both constants are
    	 * regenerated.
    	 */
    	public static final int radio_dialog_radius = 2131232192;
    	
    	public static final int song_list_min_text_size =  2131232368;
    	public static final int song_list_primary_text_size =  2131232369;
    	
    	public static final int song_list_second_text_size =  2131232370;
    	/**
    	 * text3Size stands apart from text1Size through text11Size further down. The whole
    	 * textNSize run, 2131232400 to 2131232411, is contiguous, with text3Size at 2131232404
    	 * between text2Size and text4Size.
    	 */
    	public static final int text3Size =  2131232404;
    	/**
    	 * From here on the constants were added in no fixed order. Many sit in a lower ID band
    	 * than the neighbors listed above, for example 2131231297 after 2131232404. A duplicate
    	 * name would not compile, but a duplicate value would, so check new values against the
    	 * ones already here.
    	 */
    	public static final int comm_system_msg_pic_padding = 2131231297;
    	public static final int comm_msg_icon_size = 2131231293;
    	public static final int comm_main_top_padding = 2131231292;
    	public static final int comm_msg_red_tip_size = 2131231295;
    	public static final int comm_msg_red_tip_big_size = 2131231294;
    	public static final int comm_msg_red_tip_small_size = 2131231296;
    	public static final int common_title_bar_text_button_padding_right = 2131231312;
    	public static final int common_title_bar_text_margin_without_btn = 2131231314;
    	public static final int common_list_bar_divider_marginright = 2131231304;
    	public static final int empty_tips_size = 2131231409;
    	public static final int bills_detail_slideheader_bottombar_content_height = 2131231270;
    	public static final int fx_main_liveitem_height = 2131231536;
    	public static final int common_follow_num_margin_top = 2131231302;
    	public static final int common_follow_num_text_size = 2131231303;
    	public static final int common_follow_num_margin_left = 2131231301;
    	public static final int common_follow_num_height = 2131231300;
    	public static final int channel_list_item_height = 2131231283;
    	public static final int listen_slider_header_size = 2131231051;
    	public static final int audio_item_icon_width = 2131231262;
    	public static final int arrow_offset = 2131231259;
    	public static final int common_title_bar_height = 2131231307;
    	public static final int common_title_bar_text_button_padding_left = 2131231311;
    	public static final int common_title_bar_text_button_height = 2131231310;
    	public static final int common_title_bar_text_to_right = 2131231315;
    	public static final int common_title_bar_text_margin = 2131231313;
    	public static final int common_title_bar_text_width = 2131231316;
    	public static final int custom_toast_width = 2131231321;
    	public static final int custom_toast_height = 2131231320;
    	/**
    	 * avatar_size, 2131230747, is lower than the first comm_main_* entry, 2131230781. Its ID
    	 * is valid within type 0x7F07 even though it is listed far below smaller values.
    	 */
    	public static final int avatar_size = 2131230747;
    	public static final int special_playlist_creator = 2131231090;
    	public static final int special_playlist_create_time = 2131231089;
    	public static final int loading_layout_marginbottom = 2131231927;
    	public static final int radio_search_list_item_height = 2131232199;
    	public static final int song_list_mid_text_size = 2131232367;
    	public static final int ringtone_make_bottom_top_margin = 2131231071;
    	/**
    	 * player_queue_height_2, 2131231059, is a different resource from player_queue_height,
    	 * 2131232109. The suffix does not make it derive from or alias the other one.
    	 */
    	public static final int player_queue_height_2 = 2131231059;
    	public static final int player_ctrl_btn_play_stop_size = 2131231058;
    	public static final int playlist_update_layout_height = 2131232184;
    	public static final int player_playback_btn_height_from_bottom = 2131232104;
    	/**
    	 * Several player_* dimensions, such as 2131231206 to 2131231209, sit in a lower band than
    	 * player_playback_btn_height_from_bottom, 2131232104. Related names do not imply nearby
    	 * IDs.
    	 */
    	public static final int player_playback_btn_size = 2131231208;
    	public static final int minilyric_control_height = 2131231968;
    	public static final int player_queue_width = 2131232116;
    	public static final int player_ctrl_btn_prew_next_size = 2131232064;
    	public static final int player_channel_queue_height = 2131232063;
    	public static final int fx_playing_bar_min_height = 2131231124;
    	public static final int player_playback_bg_height = 2131231207;
    	public static final int player_mini_lyric_bottom_margin = 2131231206;
    	
    	public static final int kg_super_small_text_size = 2131231177;
    	public static final int list_dividing_item_height = 2131231179;
    	/**
    	 * The fx_c_Npx names give a pixel count, but the number is only part of the name. The
    	 * value comes from the dimens resource at run time and is scaled for density, so
    	 * fx_c_100px need not resolve to 100 px on a device.
    	 */
    	public static final int fx_c_166px = 2131231506;
    	public static final int fx_user_login_edittext_paddingLeft = 2131231572;
    	public static final int fx_c_192px = 2131231510;
    	public static final int fx_c_80px = 2131231529;
    	public static final int fx_c_70px = 2131231527;
    	public static final int fx_c_204px = 2131231511;
    	public static final int fx_c_50px = 2131231524;
    	public static final int fx_c_60px = 2131231525;
    	public static final int fx_c_184px = 2131231508;
    	public static final int fx_c_160px = 2131231505;
    	public static final int fx_c_100px = 2131231499;
    	public static final int fx_c_130px = 2131231502;
    	public static final int fx_c_35px = 2131231520;
    	public static final int fx_text5Size = 2131231560;
    	public static final int fx_c_22px = 2131231513;
    	public static final int fx_c_24px = 2131231514;
    	public static final int fx_c_25px = 2131231515;
    	public static final int kg_common_swip_tab_height = 2131231624;
    	public static final int dialog_add_music_height = 2131231338;
    	/**
    	 * fx_c_2px, 2131231517, falls between fx_c_26px, 2131231516, and fx_c_32px, 2131231518.
    	 * The compiler sorts names as strings, so "2px" comes after "26px". The same holds for
    	 * fx_c_4px, fx_c_6px, fx_c_7px and fx_c_8px.
    	 */
    	public static final int fx_c_2px = 2131231517;
    	public static final int kg_reg_fragment_titlebar_title = 2131231707;
    	public static final int fx_c_6px = 2131231526;
    	public static final int kg_reg_edittext_marginleft = 2131231706;
    	public static final int fx_common_refresh_textsize_big = 2131231532;
    	public static final int fx_text6Size = 2131231561;
    	public static final int kg_blacklist_line_padding_left = 2131231598;
    	public static final int fx_c_8px = 2131231530;
    	public static final int kg_first_login_logo_margin_top = 2131231152;
    	public static final int kg_blacklist_line_padding_left_check = 2131231599;
    	public static final int fx_c_20px = 2131231512;
    	public static final int kg_first_login_third_text_margin_bottom = 2131231154;
    	public static final int kg_first_login_third_margin_bottom = 2131231153;
    	public static final int fx_pulltorefresh_header_footer_top_bottom_padding = 2131231554;
    	public static final int fx_liveitem_height = 2131231535;
    	public static final int fx_c_4px = 2131231523;
    	public static final int fx_c_44px = 2131231522;
    	public static final int dialog_height = 2131231358;
    	public static final int dialog_width_horizontal = 2131231382;
    	public static final int fx_main_mv_layout_height = 2131231538;
    	public static final int dialog_width = 2131231381;
    	public static final int fx_main_mv_layout_margin_offset = 2131231539;
    	public static final int fx_main_myfollow_pop_kan_height = 2131231544;
    	public static final int fx_main_myfollow_pop_ting_width = 2131231548;
    	public static final int fx_main_myfollow_pop_kan_width = 2131231545;
    	public static final int fx_main_myfollow_pop_ting_height = 2131231547;
    	public static final int fx_main_myfollow_pop_margin_right = 2131231546;
    	public static final int fx_text3Size = 2131231559;
    	/**
    	 * The fx_ts1_22 to fx_ts1_36 run, 2131231564 to 2131231571, is contiguous, and fx_ts1_26
    	 * is 2131231566. The numeric suffixes follow the names only, not the IDs.
    	 */
    	public static final int fx_ts1_26 = 2131231566;
    	public static final int dialog_share_list_height = 2131231369;
    	public static final int fx_text2Size = 2131231558;
    	public static final int dialog_content_min_height = 2131231353;
    	public static final int fx_textLargeSize = 2131231562;
    	public static final int navigation_header_icon_size = 2131232020;
    	public static final int fx_common_refresh_textsize = 2131231531;
    	/**
    	 * The ktv_textsize_* IDs follow string order of the suffix. ktv_textsize_9 is 2131231842,
    	 * above ktv_textsize_30 at 2131231841. Use the name when choosing a size, never the ID
    	 * order.
    	 */
    	public static final int ktv_textsize_17 = 2131231835;
    	public static final int fx_main_myfollow_pop_item_avatar_size = 2131231541;
    	public static final int fx_pulltorefresh_indicator_corner_radius = 2131231555;
    	public static final int ktv_navigation_header_height = 2131231790;
    	public static final int ktv_textsize_30 = 2131231841;
    	public static final int kg_transfer_qr_code_width = 2131231753;
    	public static final int ktv_textsize_11 = 2131231829;
    	public static final int ktv_textsize_10 = 2131231828;
    	public static final int ktv_textsize_16 = 2131231834;
    	public static final int ktv_textsize_12 = 2131231830;
    	public static final int ktv_textsize_15 = 2131231833;
    	public static final int ktv_textsize_24 = 2131231839;
    	public static final int kg_love_login_forgot_passwd_marginTop = 2131231670;
    	public static final int fx_main_margin_size = 2131231537;
    	public static final int dialog_bottom_bar_height = 2131231345;
    	public static final int player_radio_playback_btn_height_from_bottom = 2131232120;
    	public static final int ktv_textsize_13 = 2131231831;
    	public static final int dialog_clear_confirm_height = 2131231347;
    	public static final int common_list_textLoadingSize = 2131231305;
    	public static final int common_title_album_height = 2131231306;
    	public static final int common_title_bar_icon_width = 2131231308;
    	public static final int common_title_bar_text_button_drawable_padding = 2131231309;
    	public static final int dialog_add_local_text_layout_marginLeft = 2131231337;
    	public static final int dialog_add_music_width = 2131231339;
    	public static final int dialog_all_favorite_local_paddingleft = 2131231340;
    	public static final int dialog_all_favorite_no_login_paddingleft = 2131231341;
    	public static final int dialog_all_favorite_title_margintop = 2131231342;
    	public static final int dialog_all_favorite_title_paddingleft = 2131231343;
    	public static final int dialog_all_favorite_title_paddingright = 2131231344;
    	public static final int dialog_btn_layout_margin = 2131231346;
    	public static final int dialog_common_confirm_edittext_padding = 2131231348;
    	public static final int dialog_common_title_layout_marginLeft = 2131231349;
    	public static final int dialog_common_title_layout_marginRight = 2131231350;
    	public static final int dialog_delete_check_layout_marginLeft = 2131231355;
    	public static final int dialog_delete_check_paddingleft = 2131231356;
    	public static final int dialog_divider_view_hight = 2131231357;
    	public static final int dialog_height_horizontal = 2131231359;
    	public static final int dialog_margin_bottom = 2131231360;
    	public static final int dialog_margin_top = 2131231361;
    	public static final int dialog_music_down_select_layout_marginLeft = 2131231362;
    	public static final int dialog_select_title_bar_height = 2131231363;
    	public static final int dialog_setting_ring_height = 2131231364;
    	public static final int dialog_sleep_height = 2131231373;
    	public static final int dialog_sleep_list_item_height = 2131231374;
    	public static final int dialog_sleep_radio_layout_marginRight = 2131231375;
    	public static final int dialog_sleep_text_layout_marginLeft = 2131231376;
    	public static final int dialog_sleep_title_layout_marginLeft = 2131231377;
    	public static final int dialog_title_bar_height = 2131231379;
    	public static final int dialog_title_text_size = 2131231380;
    	public static final int edit_mode_btn_height = 2131231406;
    	public static final int edit_mode_infos_maginleft = 2131231407;
    	public static final int edittextpaddingLeft = 2131231408;
    	public static final int feedback_qq_size = 2131231426;
    	public static final int fx_c_10px = 2131231500;
    	public static final int fx_c_12px = 2131231501;
    	public static final int fx_c_13px = 2131231503;
    	public static final int fx_c_14px = 2131231504;
    	public static final int fx_c_16px = 2131231507;
    	public static final int fx_c_18px = 2131231509;
    	public static final int fx_c_26px = 2131231516;
    	public static final int fx_c_32px = 2131231518;
    	public static final int fx_c_34px = 2131231519;
    	public static final int fx_c_36px = 2131231521;
    	public static final int fx_c_7px = 2131231528;
    	public static final int fx_dialog_bottom_bar_height = 2131231533;
    	public static final int fx_livehall_item_top_padding_size = 2131231534;
    	public static final int fx_main_mv_layout_margin_top_bottom = 2131231540;
    	public static final int fx_main_myfollow_pop_item_height = 2131231542;
    	public static final int fx_main_myfollow_pop_item_offset = 2131231543;
    	public static final int fx_main_text_size_big = 2131231549;
    	public static final int fx_main_text_size_normal = 2131231550;
    	public static final int fx_main_text_size_small = 2131231551;
    	public static final int fx_playing_bar_height = 2131231552;
    	public static final int fx_pulltorefresh_header_footer_left_right_padding = 2131231553;
    	public static final int fx_pulltorefresh_indicator_internal_padding = 2131231556;
    	public static final int fx_pulltorefresh_indicator_right_padding = 2131231557;
    	public static final int fx_textMediumSize = 2131231563;
    	public static final int fx_ts1_22 = 2131231564;
    	public static final int fx_ts1_24 = 2131231565;
    	public static final int fx_ts1_28 = 2131231567;
    	public static final int fx_ts1_30 = 2131231568;
    	public static final int fx_ts1_32 = 2131231569;
    	public static final int fx_ts1_34 = 2131231570;
    	public static final int fx_ts1_36 = 2131231571;
    	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131231586;
    	public static final int kan_main_common_round_conner = 2131231587;
    	public static final int kg_login_edit_height = 2131231167;
    	public static final int kg_login_head_height = 2131231168;
    	public static final int kg_login_register_margin_top = 2131231169;
    	public static final int kg_love_login_list_height = 2131231671;
    	public static final int kg_love_login_open_account_linearlayout_layout_marginTop = 2131231672;
    	public static final int kg_love_login_weibo_img_marginTop = 2131231673;
    	public static final int kg_pulltorefresh_header_footer_left_right_padding = 2131231700;
    	public static final int kg_pulltorefresh_header_footer_top_bottom_padding = 2131231701;
    	public static final int kg_pulltorefresh_indicator_corner_radius = 2131231702;
    	public static final int kg_pulltorefresh_indicator_internal_padding = 2131231703;
    	public static final int kg_pulltorefresh_indicator_right_padding = 2131231704;
    	/**
    	 * ktv_dialog_checkbox_left_padding, 2131231019, lies well below the other ktv_* IDs, which
    	 * start near 2131231790. It still belongs to the same dimen type.
    	 */
    	public static final int ktv_dialog_checkbox_left_padding = 2131231019;
    	public static final int ktv_navigation_menu_bottom_layout_heigth = 2131231796;
    	public static final int ktv_navigation_menu_item_height_space = 2131231797;
    	public static final int ktv_navigation_menu_item_margin = 2131231798;
    	public static final int ktv_navigation_menu_margin = 2131231799;
    	public static final int ktv_navigation_top_icon_width = 2131231800;
    	public static final int ktv_textsize_14 = 2131231832;
    	public static final int ktv_textsize_18 = 2131231836;
    	public static final int ktv_textsize_20 = 2131231837;
    	public static final int ktv_textsize_23 = 2131231838;
    	public static final int ktv_textsize_25 = 2131231840;
    	public static final int ktv_textsize_9 = 2131231842;
    	public static final int ktv_user_head_image_size = 2131231845;
    	public static final int lable_top_list_item_height = 2131231902;
    	public static final int lable_top_list_item_image_height = 2131231903;
    	public static final int lable_top_list_item_image_width = 2131231904;
    	public static final int lable_top_list_item_paddingleft = 2131231905;
    	public static final int lable_top_list_item_paddingright = 2131231906;
    	public static final int lable_top_list_item_paddingtop = 2131231907;
    	/**
    	 * lable_top_list_item_text1_size is 2131231178, while text2_size through text4_size run
    	 * from 2131231908. Only text1 sits in the lower band, so it cannot be reached by
    	 * offsetting from its siblings.
    	 */
    	public static final int lable_top_list_item_text1_size = 2131231178;
    	public static final int lable_top_list_item_text2_size = 2131231908;
    	public static final int lable_top_list_item_text3_size = 2131231909;
    	public static final int lable_top_list_item_text4_size = 2131231910;
    	public static final int lable_top_list_item_text_marginleft = 2131231911;
    	public static final int list_common_bar_header_height = 2131231921;
    	public static final int love_login_btn_marginTop = 2131231931;
    	public static final int love_login_edittext_height = 2131231932;
    	public static final int love_login_edittext_paddingLeft = 2131231933;
    	public static final int love_login_edittext_width = 2131231934;
    	public static final int love_login_password_linearlayout_layout_marginTop = 2131231935;
    	public static final int love_login_relativelayout_layout_marginRight = 2131231936;
    	public static final int love_login_root_linearlayout_paddingLeft = 2131231937;
    	public static final int love_login_root_linearlayout_paddingRight = 2131231938;
    	public static final int love_login_textview_layout_marginLeft = 2131231939;
    	public static final int love_login_username_linearlayout_layout_marginTop = 2131231940;
    	public static final int main_bar_title_text_size = 2131231951;
    	public static final int navigation_header_outer_padding = 2131232021;
    	/**
    	 * navigation_search_height, 2131231203, and player_playback_panel_height, 2131231209, lie
    	 * in the lower band near other player dimensions, not beside navigation_* or
    	 * player_playback_btn_* entries.
    	 */
    	public static final int navigation_search_height = 2131231203;
    	public static final int net_main_divider_view_hight = 2131232031;
    	public static final int net_main_view_hight = 2131232032;
    	public static final int player_playback_btn_margin_bottom = 2131232105;
    	public static final int player_playback_btn_margin_left = 2131232106;
    	public static final int player_playback_btn_margin_right = 2131232107;
    	public static final int player_playback_panel_height = 2131231209;
    	public static final int player_queue_list_height = 2131232111;
    	public static final int player_queue_list_icon_size = 2131232113;
    	public static final int searchMaintextMediumSize = 2131232248;
    	public static final int subscribeTextSize = 2131232390;
    	public static final int text10Size = 2131232400;
    	public static final int text11Size = 2131232401;
    	public static final int text1Size = 2131232402;
    	public static final int text2Size = 2131232403;
    	public static final int text4Size = 2131232405;
    	public static final int text5Size = 2131232406;
    	public static final int text6Size = 2131232407;
    	public static final int text7Size = 2131232408;
    	public static final int text8Size = 2131232409;
    	public static final int text9Size = 2131232410;
    	/**
    	 * text9dipSize, 2131232411, is the last ID of the textNSize run and follows text9Size,
    	 * 2131232410. Its "dip" suffix is part of the name only, and the lookup still returns
    	 * density-scaled px.
    	 */
    	public static final int text9dipSize = 2131232411;
    }
}
