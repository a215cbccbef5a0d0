package com.zaltatro.common;

/**
 * App 中的资源 id。
 */
public final class ResourceIds {

  /**
   * Drawable ids. Each value must equal the id the packaged resource table gives the drawable of
   * the same name, or a lookup returns a different resource or fails with a not-found error.
   * Values that are close together are not guaranteed to be related resources.
   */
  public static final class Drawables {

    /**
     * The ids in this group are not in name order. Callers must use the named field and never
     * compute an id by adding an offset to a neighbour.
     */
    public static final int skin_ktv_ic_main_match_normal =
        2130844574;
    public static final int skin_ktv_ic_main_match_normal_custom =
        2130844575;
    public static final int skin_ktv_ic_main_match_pressed =
        2130844576;
    public static final int skin_ktv_ic_main_match_pressed_custom =
        2130844577;
    /**
     * The selector and its normal and pressed images are separate ids. Replacing one of them does
     * not update the others.
     */
    public static final int skin_ktv_ic_main_match_selector =
        2130844578;
    public static final int skin_ktv_ic_main_match_selector_custom =
        2130844579;
    public static final int skin_ktv_ic_main_my_home_normal =
        2130844580;
    public static final int skin_ktv_ic_main_my_home_pressed =
        2130844581;
    public static final int skin_ktv_ic_main_my_home_selector =
        2130844582;
    public static final int skin_ktv_ic_main_nearby_sing_normal =
        2130844583;
    public static final int skin_ktv_ic_main_nearby_sing_pressed =
        2130844584;
    public static final int skin_ktv_ic_main_nearby_sing_selector =
        2130844585;
    public static final int skin_ktv_ic_main_same_city_normal =
        2130844586;
    public static final int skin_ktv_ic_main_same_city_pressed =
        2130844587;
    public static final int skin_ktv_ic_main_same_city_selector =
        2130844588;
    /**
     * This entry's id is lower than the ids of the skin_ktv_ic_main_match entries listed above it.
     * It sits out of numeric order, so keep it paired by name, not by position.
     */
    public static final int skin_ktv_ic_main_k_selector_custom =
        2130844573;
    public static final int skin_ktv_mainpage_activity_icon =
        2130844589;
    public static final int skin_ktv_mainpage_charge_icon =
        2130844590;
    public static final int skin_ktv_mainpage_default_icon =
        2130844591;
    public static final int skin_ktv_mainpage_friend_icon =
        2130844592;
    public static final int skin_ktv_mainpage_game_icon =
        2130844593;
    public static final int skin_ktv_mainpage_homektv_icon =
        2130844594;
    public static final int skin_ktv_mainpage_lbs_icon =
        2130844595;
    public static final int skin_ktv_mainpage_my_icon =
        2130844596;
    public static final int skin_ktv_mainpage_offlinektv_icon =
        2130844597;
    public static final int skin_ktv_mainpage_original_icon =
        2130844598;
    public static final int skin_ktv_mainpage_rank_icon =
        2130844599;
    public static final int skin_ktv_mainpage_team_icon =
        2130844600;
    public static final int skin_ktv_mainpage_themesong_icon =
        2130844601;
    public static final int skin_label =
        2130844602;
    public static final int skin_label_4 =
        2130844603;
    public static final int skin_label_8 =
        2130844604;
    public static final int skin_line =
        2130844605;
    public static final int skin_list_selected =
        2130844606;
    public static final int skin_list_selector =
        2130844607;
    /**
     * No field here uses the id between skin_list_selector and skin_main_bg. Do not fill that gap
     * with a guessed name.
     */
    public static final int skin_main_bg =
        2130844609;
    public static final int skin_menu_bg =
        2130844610;
    public static final int skin_msg_box =
        2130844611;
    public static final int skin_msg_box_4 =
        2130844612;
    public static final int skin_msg_box_8 =
        2130844613;
    public static final int skin_navigation_tab_pure_bg =
        2130844614;
    public static final int skin_player_bg =
        2130844615;
    public static final int skin_primary_text =
        2130844616;
    public static final int skin_secondary_text =
        2130844617;
    /**
     * The ids skipped on either side of skin_tab belong to resources that this class does not
     * name.
     */
    public static final int skin_tab =
        2130844619;
    public static final int skin_theme_image_btn_title_back_first_theme_1 =
        2130844621;
    public static final int skin_title =
        2130844622;
    public static final int skin_view_change_pressed_bg =
        2130844623;
    public static final int skin_view_orange_round_corner_btn_bg =
        2130844624;
    public static final int skin_view_round_corner_btn_bg =
        2130844625;
    public static final int skin_view_round_corner_btn_bg_10radius =
        2130844626;
    public static final int spinner_black_25 =
        2130844668;
    /**
     * These two notification icons have ids below the rest of this group. Sorting the fields by
     * value would move them away from their neighbours.
     */
    public static final int stat_notify_musicplayer =
        2130844418;
    public static final int stat_notify_musicplayer_for5 =
        2130844419;
    public static final int tab_bg_selector =
        2130844679;
    public static final int tab_image_bg =
        2130844680;
    public static final int tab_image_bg_1 =
        2130844681;
    public static final int tab_main =
        2130844682;
    public static final int tab_main_1 =
        2130844683;
    public static final int tab_main_default =
        2130844684;
    public static final int tab_main_pressed =
        2130844685;
    public static final int tab_main_pressed_1 =
        2130844686;
    public static final int theme_class_color_0_default =
        2130844690;
    public static final int theme_class_color_0_pressed =
        2130844691;
    public static final int theme_class_color_1_default =
        2130844692;
    public static final int theme_class_color_1_pressed =
        2130844693;
    public static final int theme_class_color_2_default =
        2130844694;
    public static final int theme_class_color_2_pressed =
        2130844695;
    public static final int theme_class_color_list_0 =
        2130844696;
    public static final int theme_class_color_list_1 =
        2130844697;
    public static final int theme_color_0_default =
        2130844698;
    public static final int theme_color_0_pressed =
        2130844699;
    public static final int theme_color_list_0 =
        2130844701;
    public static final int theme_grid_color_0_default =
        2130844702;
    public static final int theme_grid_color_0_pressed =
        2130844703;
    public static final int theme_grid_color_1_default =
        2130844704;
    public static final int theme_grid_color_1_pressed =
        2130844705;
    public static final int thumb_kg_seekbar_default =
        2130844708;
    public static final int thumb_kg_seekbar_pressed =
        2130844709;
    public static final int thumb_playing_bar_seekbar =
        2130844710;
    public static final int thumb_playing_bar_seekbar_default =
        2130844711;
    public static final int thumb_playing_bar_seekbar_pressed =
        2130844712;
    public static final int toast_bg =
        2130844715;
    public static final int top_round_default =
        2130844718;
    public static final int top_round_pressed =
        2130844719;
    public static final int transparent =
        2130844724;
    /**
     * The field names, including their misspellings, have to match the resource names exactly.
     * Correcting the spelling here alone breaks the match with the resource table.
     */
    public static final int unicom_traffic_close_default =
        2130844740;
    public static final int unicom_traffic_close_pressed =
        2130844741;
    public static final int unserinfo_empty_icon =
        2130844745;
    public static final int unserinfo_main_empty_icon =
        2130844746;
    public static final int vip_arrow_right =
        2130844764;
    public static final int vip_btn_foucus =
        2130844765;
    public static final int vip_btn_inverse =
        2130844766;
    public static final int vip_btn_unfoucus =
        2130844767;
    public static final int vip_common_widget_stroke_corner =
        2130844768;
    public static final int vip_headline_text_white =
        2130844769;
  }

  /**
   * Dimension ids. The same rule applies: each value must match the packaged id for that name. A
   * value read through these ids depends on the device configuration, not on the name.
   */
  public static final class DimenRes {

    /**
     * The first entries are not sorted by value. avatar_size has a lower id than the entries
     * around it.
     */
    public static final int audio_item_icon_width = 2131231288;
    public static final int avatar_size = 2131230785;
    public static final int arrow_offset = 2131231285;
    public static final int bills_detail_slideheader_bottombar_content_height =
        2131231296;
    public static final int channel_list_item_height =
        2131231321;
    public static final int comm_main_item_margin =
        2131230819;
    public static final int comm_main_top_head_layout_size =
        2131230820;
    public static final int comm_main_top_height =
        2131230821;
    public static final int comm_main_top_icon_size =
        2131230822;
    public static final int comm_main_top_left_width =
        2131230823;
    public static final int comm_main_top_margin_left =
        2131230824;
    public static final int comm_main_top_margin_right =
        2131230825;
    /**
     * This id falls outside the comm_main_top run around it, which uses lower consecutive ids.
     * Keep it matched by name.
     */
    public static final int comm_main_top_padding = 
        2131231332;
    public static final int comm_main_top_right_width =
        2131230826;
    public static final int comm_main_top_shadow_height =
        2131230827;
    public static final int comm_msg_icon_size =
        2131231333;
    public static final int comm_msg_red_tip_big_size =
        2131231334;
    public static final int comm_msg_red_tip_size =
        2131231335;
    public static final int comm_msg_red_tip_small_size =
        2131231336;
    public static final int comm_system_msg_pic_padding =
        2131231337;
    public static final int common_follow_num_height =
        2131231340;
    public static final int common_follow_num_margin_left =
        2131231341;
    public static final int common_follow_num_margin_top =
        2131231342;
    public static final int common_follow_num_text_size =
        2131231343;
    public static final int common_list_bar_divider_marginright =
        2131231344;
    public static final int common_list_textLoadingSize =
        2131231345;
    public static final int common_title_album_height =
        2131231346;
    public static final int common_title_bar_height =
        2131231347;
    public static final int common_title_bar_icon_width =
        2131231348;
    public static final int common_title_bar_text_button_drawable_padding =
        2131231349;
    public static final int common_title_bar_text_button_height =
        2131231350;
    public static final int common_title_bar_text_button_padding_left =
        2131231351;
    public static final int common_title_bar_text_button_padding_right =
        2131231352;
    public static final int common_title_bar_text_margin =
        2131231353;
    public static final int common_title_bar_text_margin_without_btn =
        2131231354;
    public static final int common_title_bar_text_to_right =
        2131231355;
    public static final int common_title_bar_text_width =
        2131231356;
    public static final int custom_toast_height =
        2131231362;
    public static final int custom_toast_width =
        2131231363;
    public static final int dialog8_background_radius =
        2131230828;
    public static final int dialog8_body_message =
        2131230829;
    public static final int dialog8_body_message_linespac =
        2131230830;
    public static final int dialog8_bottom_area_height =
        2131230831;
    public static final int dialog8_bottom_area_text_size =
        2131230832;
    public static final int dialog8_divider_height_thick =
        2131230833;
    public static final int dialog8_divider_height_thin =
        2131230834;
    public static final int dialog8_divider_width_thin =
        2131230835;
    public static final int dialog8_margin_horizontal =
        2131230836;
    public static final int dialog8_margin_top =
        2131230837;
    public static final int dialog8_padding_bodycontainer_bottom =
        2131230838;
    public static final int dialog8_padding_bodycontainer_horizontal =
        2131230839;
    public static final int dialog8_row_height =
        2131230840;
    public static final int dialog8_title_padding_bottom =
        2131230841;
    public static final int dialog8_title_text_size =
        2131230842;
    public static final int dialog_add_local_text_layout_marginLeft =
        2131231382;
    public static final int dialog_add_music_height =
        2131231383;
    public static final int dialog_add_music_width =
        2131231384;
    public static final int dialog_all_favorite_local_paddingleft =
        2131231385;
    public static final int dialog_all_favorite_no_login_paddingleft =
        2131231386;
    public static final int dialog_all_favorite_title_margintop =
        2131231387;
    public static final int dialog_all_favorite_title_paddingleft =
        2131231388;
    public static final int dialog_all_favorite_title_paddingright =
        2131231389;
    public static final int dialog_bottom_bar_height =
        2131231390;
    public static final int dialog_btn_layout_margin =
        2131231391;
    public static final int dialog_clear_confirm_height =
        2131231392;
    public static final int dialog_common_confirm_edittext_padding =
        2131231393;
    public static final int dialog_common_title_layout_marginLeft =
        2131231394;
    public static final int dialog_common_title_layout_marginRight =
        2131231395;
    public static final int dialog_content_min_height =
        2131231398;
    public static final int dialog_delete_check_layout_marginLeft =
        2131231400;
    public static final int dialog_delete_check_paddingleft =
        2131231401;
    public static final int dialog_divider_view_hight =
        2131231402;
    public static final int dialog_height =
        2131231403;
    public static final int dialog_height_horizontal =
        2131231404;
    public static final int dialog_margin_bottom =
        2131231405;
    public static final int dialog_margin_top =
        2131231406;
    public static final int dialog_music_down_select_layout_marginLeft =
        2131231407;
    public static final int dialog_select_title_bar_height =
        2131231408;
    public static final int dialog_setting_ring_height =
        2131231409;
    public static final int dialog_share_list_height =
        2131231414;
    public static final int dialog_sleep_height =
        2131231418;
    public static final int dialog_sleep_list_item_height =
        2131231419;
    public static final int dialog_sleep_radio_layout_marginRight =
        2131231420;
    public static final int dialog_sleep_text_layout_marginLeft =
        2131231421;
    public static final int dialog_sleep_title_layout_marginLeft =
        2131231422;
    public static final int dialog_title_bar_height =
        2131231424;
    public static final int dialog_title_text_size =
        2131231425;
    public static final int dialog_width =
        2131231426;
    public static final int dialog_width_horizontal =
        2131231427;
    public static final int edit_mode_btn_height =
        2131231451;
    public static final int edit_mode_infos_maginleft =
        2131231452;
    public static final int edittextpaddingLeft =
        2131231453;
    public static final int empty_tips_size =
        2131231454;
    public static final int feedback_qq_size =
        2131231471;
    /**
     * Do not assume the number in an fx_c name is the value the resource resolves to on a device.
     * Only the id is fixed here.
     */
    public static final int fx_c_100px =
        2131231551;
    public static final int fx_c_10px =
        2131231552;
    public static final int fx_c_12px =
        2131231553;
    public static final int fx_c_130px =
        2131231554;
    public static final int fx_c_13px =
        2131231555;
    public static final int fx_c_14px =
        2131231556;
    public static final int fx_c_160px =
        2131231557;
    public static final int fx_c_166px =
        2131231558;
    public static final int fx_c_16px =
        2131231559;
    public static final int fx_c_184px =
        2131231560;
    public static final int fx_c_18px =
        2131231561;
    public static final int fx_c_192px =
        2131231562;
    public static final int fx_c_204px =
        2131231563;
    public static final int fx_c_20px =
        2131231564;
    public static final int fx_c_22px =
        2131231565;
    public static final int fx_c_24px =
        2131231566;
    public static final int fx_c_25px =
        2131231567;
    public static final int fx_c_26px =
        2131231568;
    public static final int fx_c_2px = 2131231569;
    public static final int fx_c_32px =
        2131231570;
    public static final int fx_c_34px =
        2131231571;
    public static final int fx_c_35px =
        2131231572;
    public static final int fx_c_36px =
        2131231573;
    public static final int fx_c_44px =
        2131231574;
    public static final int fx_c_4px = 2131231575;
    public static final int fx_c_50px =
        2131231576;
    public static final int fx_c_60px =
        2131231577;
    public static final int fx_c_6px = 2131231578;
    public static final int fx_c_70px =
        2131231579;
    public static final int fx_c_7px = 2131231580;
    public static final int fx_c_80px =
        2131231581;
    public static final int fx_c_8px = 2131231582;
    public static final int fx_livehall_item_top_padding_size =
        2131231692;
    public static final int fx_liveitem_height =
        2131231694;
    public static final int fx_main_liveitem_height =
        2131231723;
    public static final int fx_main_margin_size =
        2131231724;
    public static final int fx_main_mv_layout_height =
        2131231725;
    public static final int fx_main_mv_layout_margin_offset =
        2131231726;
    public static final int fx_main_mv_layout_margin_top_bottom =
        2131231727;
    public static final int fx_main_myfollow_pop_height =
        2131231728;
    public static final int fx_main_myfollow_pop_item_avatar_size =
        2131231729;
    public static final int fx_main_myfollow_pop_item_height =
        2131231730;
    public static final int fx_main_myfollow_pop_item_offset =
        2131231731;
    public static final int fx_main_myfollow_pop_margin_right =
        2131231732;
    public static final int fx_main_myfollow_pop_width =
        2131231733;
    public static final int fx_main_text_size_big =
        2131231734;
    public static final int fx_main_text_size_normal =
        2131231735;
    public static final int fx_main_text_size_small =
        2131231736;
    public static final int fx_playing_bar_height =
        2131231750;
    /**
     * The min-height id is lower than the fx_playing_bar_height id above it. Each one has to be
     * kept in step with the resource table on its own.
     */
    public static final int fx_playing_bar_min_height =
        2131231144;
    public static final int fx_pulltorefresh_header_footer_left_right_padding =
        2131231751;
    public static final int fx_pulltorefresh_header_footer_top_bottom_padding =
        2131231752;
    public static final int fx_pulltorefresh_indicator_corner_radius =
        2131231753;
    public static final int fx_pulltorefresh_indicator_internal_padding =
        2131231754;
    public static final int fx_pulltorefresh_indicator_right_padding =
        2131231755;
    public static final int fx_ts1_22 =
        2131231797;
    public static final int fx_ts1_24 =
        2131231798;
    public static final int fx_ts1_26 =
        2131231799;
    public static final int fx_ts1_28 =
        2131231800;
    public static final int fx_ts1_30 =
        2131231801;
    public static final int fx_ts1_32 =
        2131231802;
    public static final int fx_ts1_34 =
        2131231803;
    public static final int fx_ts1_36 =
        2131231804;
    public static final int item_touch_helper_max_drag_scroll_per_frame =
        2131231835;
    public static final int kg_blacklist_line_padding_left =
        2131231846;
    public static final int kg_blacklist_line_padding_left_check =
        2131231847;
    public static final int kg_common_swip_tab_height =
        2131231871;
    public static final int kg_desklyric_color_control_height =
        2131230878;
    public static final int kg_desklyric_color_control_margin =
        2131230879;
    public static final int kg_desklyric_color_control_padding =
        2131230880;
    public static final int kg_dis_super_small_text_size =
        2131230881;
    /**
     * This name differs from kg_navigation_net_entry_line_margin_left only by a prefix, and the
     * two have different ids. Choosing the wrong one gives a different dimension.
     */
    public static final int kg_fanxing_navigation_net_entry_line_margin_left =
        2131230886;
    public static final int kg_first_login_logo_margin_top =
        2131231172;
    public static final int kg_first_login_third_margin_bottom =
        2131231173;
    public static final int kg_first_login_third_text_margin_bottom =
        2131231174;
    public static final int kg_large_text_size =
        2131230887;
    public static final int kg_login_edit_height =
        2131231187;
    public static final int kg_login_head_height =
        2131231188;
    public static final int kg_login_register_margin_top =
        2131231189;
    public static final int kg_love_login_forgot_passwd_marginTop =
        2131231917;
    public static final int kg_love_login_list_height =
        2131231918;
    public static final int kg_love_login_open_account_linearlayout_layout_marginTop =
        2131231919;
    public static final int kg_love_login_weibo_img_marginTop =
        2131231920;
    public static final int kg_navigation_divide_height =
        2131230948;
    public static final int kg_navigation_dot_height =
        2131230949;
    public static final int kg_navigation_dot_margin_right =
        2131230950;
    public static final int kg_navigation_dot_padding =
        2131230951;
    public static final int kg_navigation_dot_width =
        2131230952;
    public static final int kg_navigation_download_bubble_margin =
        2131230953;
    public static final int kg_navigation_entr_icon_height =
        2131230954;
    public static final int kg_navigation_entr_icon_width =
        2131230955;
    public static final int kg_navigation_entry_margin_left =
        2131230956;
    public static final int kg_navigation_entry_margin_right =
        2131230957;
    public static final int kg_navigation_line_margin_left =
        2131230958;
    public static final int kg_navigation_local_entry_height =
        2131230959;
    public static final int kg_navigation_local_entry_margin =
        2131230960;
    public static final int kg_navigation_local_entry_padding =
        2131230961;
    public static final int kg_navigation_local_entry_txt_margin =
        2131230962;
    public static final int kg_navigation_local_height =
        2131230963;
    public static final int kg_navigation_local_icon_margin =
        2131230964;
    public static final int kg_navigation_local_music_height =
        2131230965;
    public static final int kg_navigation_local_music_layout_margin =
        2131230966;
    public static final int kg_navigation_local_music_tv_margin =
        2131230967;
    public static final int kg_navigation_local_music_txt_margin =
        2131230968;
    public static final int kg_navigation_main_icon_height =
        2131230969;
    public static final int kg_navigation_main_icon_width =
        2131230970;
    public static final int kg_navigation_main_local_icon_size =
        2131230971;
    public static final int kg_navigation_net_entry_game_tips_img_height =
        2131230972;
    public static final int kg_navigation_net_entry_game_tips_img_width =
        2131230973;
    public static final int kg_navigation_net_entry_height =
        2131230974;
    public static final int kg_navigation_net_entry_icon_margin =
        2131230975;
    public static final int kg_navigation_net_entry_item_height =
        2131230976;
    public static final int kg_navigation_net_entry_item_margin =
        2131230977;
    public static final int kg_navigation_net_entry_k_icon_margin =
        2131230978;
    /**
     * The same "net_entry_line_margin_left" wording is used by an fx-prefixed entry above, which
     * has its own id.
     */
    public static final int kg_navigation_net_entry_line_margin_left =
        2131230979;
    public static final int kg_navigation_net_entry_margin_left =
        2131230980;
    public static final int kg_navigation_net_entry_padding =
        2131230981;
    public static final int kg_navigation_net_entry_txt_margin =
        2131230982;
    public static final int kg_navigation_search_bar_container_margin =
        2131230983;
    public static final int kg_navigation_search_bar_drawable_padding =
        2131230984;
    public static final int kg_navigation_search_bar_layout_height =
        2131230985;
    public static final int kg_navigation_search_bar_layout_width =
        2131230986;
    public static final int kg_navigation_search_layout_height =
        2131230987;
    public static final int kg_navigation_tips_leg_max =
        2131230988;
    public static final int kg_navigation_tips_margin_right =
        2131230989;
    /**
     * The two playing-bar height ids with the kg prefix are separate from the fx ones. Changing
     * one set does not affect the other.
     */
    public static final int kg_playing_bar_height =
        2131231001;
    public static final int kg_playing_bar_min_height =
        2131231002;
    public static final int kg_playing_bar_thumb_default_padding =
        2131231006;
    public static final int kg_primary_small_text_size =
        2131231013;
    public static final int kg_primary_text_size =
        2131231014;
    public static final int kg_pulltorefresh_header_footer_left_right_padding =
        2131231947;
    public static final int kg_pulltorefresh_header_footer_top_bottom_padding =
        2131231948;
    public static final int kg_pulltorefresh_indicator_corner_radius =
        2131231949;
    public static final int kg_pulltorefresh_indicator_internal_padding =
        2131231950;
    public static final int kg_pulltorefresh_indicator_right_padding =
        2131231951;
    public static final int kg_rank_item_height =
        2131231015;
    public static final int kg_refresh_layout_icon_size =
        2131231016;
    public static final int kg_reg_edittext_marginleft =
        2131231953;
    public static final int kg_reg_fragment_titlebar_title =
        2131231954;
    public static final int kg_secondary_text_size =
        2131231029;
    public static final int kg_small_text_size =
        2131231030;
    public static final int kg_super_large_text_size =
        2131231035;
    /**
     * kg_super_small_text_size lies outside the id run of its kg_ text-size neighbours.
     * kg_dis_super_small_text_size is a separate resource with its own id.
     */
    public static final int kg_super_small_text_size =
        2131231197;
    public static final int kg_tertiary_text_size =
        2131231036;
    public static final int kg_transfer_qr_code_width =
        2131232000;
    public static final int ktv_dialog_checkbox_left_padding =
        2131231044;
    public static final int ktv_navigation_header_height =
        2131232037;
    public static final int ktv_navigation_menu_bottom_layout_heigth =
        2131232043;
    public static final int ktv_navigation_menu_item_height_space =
        2131232044;
    public static final int ktv_navigation_menu_item_margin =
        2131232045;
    public static final int ktv_navigation_menu_margin =
        2131232046;
    public static final int ktv_navigation_top_icon_width =
        2131232047;
    /**
     * The suffix only orders the names. ktv_textsize_9 is declared after ktv_textsize_30 and has
     * the highest id in this run, so do not read the list as sorted by size.
     */
    public static final int ktv_textsize_10 =
        2131232069;
    public static final int ktv_textsize_11 =
        2131232070;
    public static final int ktv_textsize_12 =
        2131232071;
    public static final int ktv_textsize_13 =
        2131232072;
    public static final int ktv_textsize_14 =
        2131232073;
    public static final int ktv_textsize_15 =
        2131232074;
    public static final int ktv_textsize_16 =
        2131232075;
    public static final int ktv_textsize_17 =
        2131232076;
    public static final int ktv_textsize_18 =
        2131232077;
    public static final int ktv_textsize_20 =
        2131232078;
    public static final int ktv_textsize_23 =
        2131232079;
    public static final int ktv_textsize_25 =
        2131232080;
    public static final int ktv_textsize_30 =
        2131232081;
    public static final int ktv_textsize_9 = 2131232082;
    public static final int ktv_user_head_image_size =
        2131232085;
    public static final int lable_top_list_item_height =
        2131232138;
    public static final int lable_top_list_item_image_height =
        2131232139;
    public static final int lable_top_list_item_image_width =
        2131232140;
    public static final int lable_top_list_item_paddingleft =
        2131232141;
    public static final int lable_top_list_item_paddingright =
        2131232142;
    public static final int lable_top_list_item_paddingtop =
        2131232143;
    /**
     * lable_top_list_item_text1_size has a much lower id than its sibling text2 and text3 entries.
     * Keep each field matched by name, not by position.
     */
    public static final int lable_top_list_item_text1_size =
        2131231198;
    public static final int lable_top_list_item_text2_size =
        2131232144;
    public static final int lable_top_list_item_text3_size =
        2131232145;
  }
}
