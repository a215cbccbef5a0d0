package com.zaltatro.fanxing;

/**
 * Holds the integer IDs of Android resources. Each value must equal the ID the resource compiler
 * assigned to the resource of the same name in the packaged app. If they differ, lookups resolve
 * to a different resource or throw Resources.NotFoundException. These are compile-time constants,
 * so javac copies each value into every class that reads it. After any value changes, every class
 * that reads it must be recompiled, or it keeps using the old number.
 */
public final class ResourceIds {
	/**
	 * Dimension resource IDs.
	 */
	public static final class Dimen {
		/**
		 * Every dimen ID here starts with 0x7F09. In Android's 0xPPTTEEEE layout that means
		 * package 0x7F (the app) and type 0x09. The low 16 bits are the entry index. For example,
		 * 2131296825 - 2131296256 = 569, so this entry is 0x7F090239. Any new dimen ID must also
		 * fall in 2131296256..2131362815 (0x7F090000..0x7F09FFFF). A value outside that range
		 * points into another resource type.
		 */
		public static final int about_logo_magin_top = 2131296825;
		public static final int arrow_offset = 2131296331;
		public static final int audio_item_icon_width = 2131296355;
		public static final int bills_detail_slideheader_bottombar_content_height = 2131296329;
		public static final int channel_list_item_height = 2131296327;
		public static final int comm_main_top_head_padding = 2131296257;
		/**
		 * 2131296256 is 0x7F090000, the lowest ID in this class, with entry index 0. Entries are
		 * listed alphabetically by name, not by ID. Do not infer a neighbour's ID from its
		 * position in the list.
		 */
		public static final int comm_main_top_height = 2131296256;
		public static final int comm_main_top_left_width = 2131296259;
		public static final int comm_main_top_padding = 2131296290;
		public static final int comm_main_top_right_width = 2131296260;
		public static final int comm_main_top_shadow_height = 2131296258;
		public static final int common_list_bar_divider_marginright = 2131296362;
		public static final int common_list_bar_divider_width = 2131296361;
		public static final int common_list_bar_icon_mark_margin = 2131296363;
		public static final int common_title_bar_height = 2131296316;
		public static final int common_title_bar_icon_width = 2131296317;
		public static final int common_title_bar_text_button_drawable_padding = 2131296321;
		public static final int common_title_bar_text_button_height = 2131296322;
		public static final int common_title_bar_text_button_padding_left = 2131296319;
		public static final int common_title_bar_text_button_padding_right = 2131296320;
		public static final int common_title_bar_text_margin = 2131296324;
		public static final int common_title_bar_text_to_right = 2131296323;
		public static final int common_title_bar_text_width = 2131296318;
		public static final int common_title_high = 2131296765;
		public static final int common_title_left_width = 2131296766;
		public static final int custom_toast_height = 2131296296;
		public static final int custom_toast_width = 2131296295;
		public static final int default_circle_indicator_radius = 2131296474;
		public static final int default_circle_indicator_stroke_width = 2131296475;
		public static final int default_edit_text_height = 2131296761;
		public static final int default_head_size = 2131296760;
		public static final int dialog_add_local_text_layout_marginLeft = 2131296374;
		public static final int dialog_add_music_height = 2131296310;
		public static final int dialog_add_music_width = 2131296311;
		public static final int dialog_all_favorite_local_paddingleft = 2131296391;
		public static final int dialog_all_favorite_no_login_paddingleft = 2131296389;
		public static final int dialog_all_favorite_title_margintop = 2131296387;
		public static final int dialog_all_favorite_title_paddingleft = 2131296388;
		public static final int dialog_all_favorite_title_paddingright = 2131296390;
		public static final int dialog_bottom_bar_height = 2131296307;
		public static final int dialog_btn_layout_margin = 2131296314;
		public static final int dialog_clear_confirm_height = 2131296354;
		public static final int dialog_common_confirm_edittext_padding = 2131296375;
		public static final int dialog_common_title_layout_marginLeft = 2131296312;
		public static final int dialog_common_title_layout_marginRight = 2131296313;
		public static final int dialog_content_min_height = 2131296304;
		public static final int dialog_delete_check_layout_marginLeft = 2131296393;
		public static final int dialog_delete_check_paddingleft = 2131296392;
		/**
		 * The field name is used as it stands. Resource names must match the XML exactly, so
		 * renaming this field does not rename the resource. It only breaks the link to the name
		 * another developer would look up.
		 */
		public static final int dialog_divider_view_hight = 2131296309;
		public static final int dialog_height = 2131296298;
		public static final int dialog_height_horizontal = 2131296301;
		public static final int dialog_margin_bottom = 2131296303;
		public static final int dialog_margin_top = 2131296302;
		public static final int dialog_music_down_select_layout_marginLeft = 2131296373;
		public static final int dialog_select_title_bar_height = 2131296306;
		public static final int dialog_setting_ring_height = 2131296367;
		public static final int dialog_share_list_height = 2131296308;
		public static final int dialog_sleep_height = 2131296368;
		public static final int dialog_sleep_list_item_height = 2131296369;
		public static final int dialog_sleep_radio_layout_marginRight = 2131296372;
		public static final int dialog_sleep_text_layout_marginLeft = 2131296371;
		public static final int dialog_sleep_title_layout_marginLeft = 2131296370;
		public static final int dialog_title_bar_height = 2131296305;
		public static final int dialog_title_text_size = 2131296315;
		public static final int dialog_width = 2131296299;
		public static final int dialog_width_horizontal = 2131296300;
		public static final int edit_mode_btn_height = 2131296364;
		public static final int edit_mode_infos_maginleft = 2131296399;
		public static final int edittextpaddingLeft = 2131296294;
		public static final int empty_tips_size = 2131296366;
		public static final int feedback_qq_size = 2131296398;
		public static final int fx_box_image_layout_margintop = 2131296873;
		public static final int fx_classify_dropdown_width = 2131296832;
		public static final int fx_classify_dropdown_y_offset = 2131296759;
		public static final int fx_common_refresh_textsize = 2131296763;
		public static final int fx_common_refresh_textsize_big = 2131296764;
		public static final int fx_common_tab_height = 2131296831;
		public static final int fx_common_title_bar_height = 2131296749;
		public static final int fx_common_title_bar_icon_width = 2131296750;
		public static final int fx_common_title_bar_text_button_drawable_padding = 2131296754;
		public static final int fx_common_title_bar_text_button_height = 2131296751;
		public static final int fx_common_title_bar_text_button_padding_left = 2131296755;
		public static final int fx_common_title_bar_text_button_padding_right = 2131296756;
		public static final int fx_common_title_bar_text_to_right = 2131296752;
		public static final int fx_common_title_bar_text_width = 2131296757;
		public static final int fx_gift_animal_text_size = 2131296871;
		public static final int fx_guide_prog_height = 2131296849;
		public static final int fx_guide_prog_width = 2131296848;
		public static final int fx_info_richpop_height = 2131296863;
		public static final int fx_info_richpop_height_edit = 2131296864;
		public static final int fx_information_rich_popup_h = 2131296843;
		public static final int fx_information_rich_popup_h_large = 2131296844;
		public static final int fx_list_about_me_save_layout_h = 2131296842;
		public static final int fx_live_hall_item_hmagin = 2131296826;
		public static final int fx_live_hall_tab_item_height = 2131296829;
		public static final int fx_live_hall_tab_item_left_right = 2131296828;
		public static final int fx_live_hall_tab_item_top_bottom = 2131296827;
		public static final int fx_livehall_banner_height = 2131296856;
		public static final int fx_livehall_item_top_padding_size = 2131296407;
		public static final int fx_liveitem_height = 2131296414;
		public static final int fx_liveroom_aboutme_btn_w = 2131296866;
		public static final int fx_liveroom_aboutme_list_logo_w = 2131296867;
		public static final int fx_liveroom_aboutme_popwin_w = 2131296865;
		public static final int fx_liveroom_follower_show_distance = 2131296868;
		public static final int fx_liveroom_follower_title_height = 2131296869;
		public static final int fx_liveroom_giftstore_gift_img_margin_top = 2131296862;
		public static final int fx_liveroom_giftstore_gift_img_w = 2131296861;
		public static final int fx_liveroom_giftstore_tab_select_tx_size = 2131296859;
		public static final int fx_liveroom_giftstore_tab_tx_padding = 2131296860;
		public static final int fx_liveroom_giftstore_tab_tx_size = 2131296858;
		public static final int fx_liveroom_giftstore_tab_ware_hourse = 2131296857;
		public static final int fx_liveroom_grabseat_img_h = 2131296846;
		public static final int fx_liveroom_grabseat_img_w = 2131296845;
		public static final int fx_liveroom_menu_guide_iknow_h = 2131296855;
		public static final int fx_liveroom_menu_tis_point_radius = 2131296854;
		public static final int fx_liveroom_more_item_5half_h = 2131296851;
		public static final int fx_liveroom_more_item_6half_h = 2131296852;
		public static final int fx_liveroom_more_item_height = 2131296850;
		public static final int fx_liveroom_more_pd_bottom = 2131296853;
		public static final int fx_liveroom_private_chat_bar_height = 2131296878;
		public static final int fx_liveroom_private_chat_default_height = 2131296876;
		public static final int fx_liveroom_private_chat_default_minheight = 2131296877;
		public static final int fx_liveroom_rec_line_space = 2131296882;
		public static final int fx_liveroom_song_marqueetext_height = 2131296870;
		public static final int fx_main_bar_title_text_size = 2131296758;
		public static final int fx_main_liveitem_height = 2131296413;
		public static final int fx_main_margin_size = 2131296406;
		public static final int fx_main_mv_layout_height = 2131296417;
		public static final int fx_main_mv_layout_margin_offset = 2131296418;
		public static final int fx_main_mv_layout_margin_top_bottom = 2131296416;
		public static final int fx_main_text_size_big = 2131296405;
		public static final int fx_main_text_size_normal = 2131296404;
		public static final int fx_main_text_size_small = 2131296403;
		public static final int fx_middle_space = 2131296875;
		public static final int fx_mv_composite_margin = 2131296879;
		public static final int fx_mv_composite_margin_5 = 2131296880;
		public static final int fx_mv_composite_shared_margin = 2131296883;
		public static final int fx_navigation_menu_item_count_radius = 2131296847;
		public static final int fx_navigation_user_info_top_bar_height = 2131296830;
		public static final int fx_play_controller_margin_right = 2131296881;
		public static final int fx_playing_bar_height = 2131296415;
		public static final int fx_pulltorefresh_header_footer_left_right_padding = 2131296411;
		public static final int fx_pulltorefresh_header_footer_top_bottom_padding = 2131296412;
		public static final int fx_pulltorefresh_indicator_corner_radius = 2131296409;
		public static final int fx_pulltorefresh_indicator_internal_padding = 2131296410;
		public static final int fx_pulltorefresh_indicator_right_padding = 2131296408;
		public static final int fx_text_size_11 = 2131296874;
		public static final int fx_title_button_radius = 2131296753;
		public static final int fx_weekstar_list_item_img_size = 2131296872;
		public static final int information_btn_width = 2131296782;
		public static final int information_edit_view_width = 2131296781;
		public static final int information_photo_gallery_item_margin = 2131296784;
		public static final int information_photo_item_height = 2131296783;
		public static final int information_table_item_height = 2131296780;
		public static final int kg_love_login_forgot_passwd_marginTop = 2131296279;
		public static final int kg_love_login_list_height = 2131296278;
		public static final int kg_love_login_open_account_linearlayout_layout_marginTop = 2131296271;
		public static final int kg_love_login_weibo_img_marginTop = 2131296272;
		public static final int kg_reg_edittext_margin_top = 2131296293;
		public static final int kg_reg_edittext_marginleft = 2131296292;
		public static final int kg_reg_fragment_titlebar_title = 2131296291;
		public static final int ktv_navigation_header_height = 2131296450;
		public static final int ktv_navigation_item_height = 2131296448;
		public static final int ktv_navigation_menu_bottom_layout_heigth = 2131296454;
		public static final int ktv_navigation_menu_item_height_space = 2131296452;
		public static final int ktv_navigation_menu_item_margin = 2131296453;
		public static final int ktv_navigation_menu_margin = 2131296451;
		public static final int ktv_navigation_top_icon_width = 2131296432;
		public static final int ktv_navigation_user_info_details_height = 2131296447;
		public static final int ktv_navigation_user_info_top_bar_height = 2131296446;
		public static final int ktv_textsize_10 = 2131296433;
		public static final int ktv_textsize_11 = 2131296434;
		public static final int ktv_textsize_12 = 2131296435;
		public static final int ktv_textsize_13 = 2131296436;
		public static final int ktv_textsize_14 = 2131296437;
		public static final int ktv_textsize_15 = 2131296438;
		public static final int ktv_textsize_16 = 2131296439;
		public static final int ktv_textsize_17 = 2131296440;
		public static final int ktv_textsize_18 = 2131296441;
		/**
		 * The ktv_textsize_N suffixes do not follow ID order. ktv_textsize_25 (2131296443) has a
		 * lower ID than ktv_textsize_23 (2131296444). Take each ID from the generated table, not
		 * from the number in the name.
		 */
		public static final int ktv_textsize_20 = 2131296442;
		public static final int ktv_textsize_23 = 2131296444;
		public static final int ktv_textsize_25 = 2131296443;
		public static final int ktv_textsize_30 = 2131296445;
		public static final int ktv_textsize_medium = 2131296431;
		public static final int ktv_user_head_image_size = 2131296449;
		public static final int lable_top_list_item_height = 2131296376;
		public static final int lable_top_list_item_image_height = 2131296378;
		public static final int lable_top_list_item_image_width = 2131296377;
		public static final int lable_top_list_item_paddingleft = 2131296379;
		public static final int lable_top_list_item_paddingright = 2131296380;
		public static final int lable_top_list_item_paddingtop = 2131296381;
		public static final int lable_top_list_item_text1_size = 2131296383;
		public static final int lable_top_list_item_text2_size = 2131296384;
		public static final int lable_top_list_item_text3_size = 2131296385;
		public static final int lable_top_list_item_text4_size = 2131296386;
		public static final int lable_top_list_item_text_marginleft = 2131296382;
		public static final int leavemessage_head_size = 2131296762;
		public static final int list_common_bar_header_height = 2131296365;
		public static final int list_dividing_item_height = 2131296457;
		public static final int list_item_height = 2131296338;
		public static final int list_max_text_size = 2131296400;
		public static final int list_mid_text_size = 2131296401;
		public static final int list_min_text_size = 2131296402;
		public static final int listen_slider_header_size = 2131296265;
		public static final int livehall_tab_layout_height = 2131296769;
		public static final int liveroom_add_one_ticket_image_width = 2131296820;
		public static final int liveroom_back_btn_marginleft = 2131296804;
		public static final int liveroom_back_btn_margintop = 2131296805;
		public static final int liveroom_back_btn_width = 2131296803;
		public static final int liveroom_chat_list_item_padding_left = 2131296823;
		public static final int liveroom_chat_list_item_padding_right = 2131296824;
		public static final int liveroom_chat_target_item_height = 2131296821;
		public static final int liveroom_chat_target_item_padding = 2131296822;
		public static final int liveroom_grabseat_height = 2131296812;
		public static final int liveroom_grabseat_nickname_margin = 2131296813;
		public static final int liveroom_grabseat_userlogo_bg_padding = 2131296815;
		public static final int liveroom_grabseat_userlogo_bg_width = 2131296814;
		public static final int liveroom_grabseat_userlogo_width = 2131296816;
		public static final int liveroom_grabseat_width = 2131296811;
		public static final int liveroom_name_select_marginright = 2131296801;
		public static final int liveroom_ticket_btn_width = 2131296819;
		public static final int liveroom_ticket_layout_height = 2131296817;
		public static final int liveroom_ticket_layout_margin = 2131296818;
		public static final int liveroom_vedio_info_height = 2131296806;
		public static final int liveroom_vedio_info_share_imageview_height = 2131296810;
		public static final int liveroom_vedio_info_share_imageview_width = 2131296809;
		public static final int liveroom_vedio_info_starlevel_marginleft = 2131296808;
		public static final int liveroom_vedio_info_starname_marginleft = 2131296807;
		public static final int liveroom_video_view_height = 2131296802;
		public static final int loading_layout_marginbottom = 2131296288;
		public static final int love_login_btn_marginTop = 2131296270;
		public static final int love_login_edittext_height = 2131296274;
		public static final int love_login_edittext_paddingLeft = 2131296276;
		public static final int love_login_edittext_width = 2131296275;
		public static final int love_login_password_linearlayout_layout_marginTop = 2131296269;
		public static final int love_login_relativelayout_layout_marginRight = 2131296273;
		public static final int love_login_root_linearlayout_paddingLeft = 2131296266;
		public static final int love_login_root_linearlayout_paddingRight = 2131296267;
		public static final int love_login_textview_layout_marginLeft = 2131296277;
		public static final int love_login_username_linearlayout_layout_marginTop = 2131296268;
		public static final int main_bar_title_text_size = 2131296325;
		public static final int menu_dialog_line_height = 2131296455;
		public static final int menu_dialog_line_radius = 2131296264;
		public static final int music_zone_cities_modify_dialog_city_width = 2131296836;
		public static final int music_zone_cities_modify_dialog_height = 2131296834;
		public static final int music_zone_cities_modify_dialog_item_height = 2131296837;
		public static final int music_zone_cities_modify_dialog_listview_divider_height = 2131296839;
		public static final int music_zone_cities_modify_dialog_listview_divider_horizontal_margin = 2131296841;
		public static final int music_zone_cities_modify_dialog_listview_divider_vertical_margin = 2131296840;
		public static final int music_zone_cities_modify_dialog_listview_height = 2131296838;
		public static final int music_zone_cities_modify_dialog_province_width = 2131296835;
		public static final int music_zone_cities_modify_dialog_width = 2131296833;
		public static final int navigation_header_icon_size = 2131296297;
		public static final int navigation_header_outer_padding = 2131296456;
		public static final int net_main_divider_view_hight = 2131296360;
		public static final int net_main_linear_marginleft = 2131296358;
		public static final int net_main_linear_marginright = 2131296359;
		public static final int net_main_linear_margintop = 2131296357;
		public static final int net_main_view_hight = 2131296356;
		public static final int photo_gallery_item_margin = 2131296771;
		public static final int photo_item_height = 2131296770;
		public static final int player_playback_bg_height = 2131296344;
		public static final int player_playback_btn_height_from_bottom = 2131296347;
		public static final int player_playback_btn_margin_bottom = 2131296348;
		public static final int player_playback_btn_margin_left = 2131296349;
		public static final int player_playback_btn_margin_right = 2131296350;
		public static final int player_playback_btn_size = 2131296346;
		public static final int player_playback_panel_height = 2131296345;
		public static final int player_queue_height = 2131296340;
		public static final int player_queue_height_2 = 2131296341;
		public static final int player_queue_list_height = 2131296342;
		public static final int player_queue_list_icon_size = 2131296343;
		public static final int player_queue_width = 2131296339;
		public static final int player_seeker_progress_height = 2131296352;
		public static final int player_seeker_thumb_offset = 2131296262;
		public static final int playing_bar_height_without_shadow = 2131296289;
		public static final int playing_bar_seeker_thumb_offset = 2131296263;
		public static final int playing_bar_seeker_thumb_size = 2131296351;
		public static final int playlist_update_layout_height = 2131296328;
		public static final int popupWindow_margin = 2131296768;
		public static final int popupWindow_width = 2131296767;
		public static final int preference_round_radius = 2131296261;
		public static final int radio_dialog_radius = 2131296330;
		public static final int searchMaintextMediumSize = 2131296285;
		public static final int song_list_mid_text_size = 2131296396;
		public static final int song_list_min_text_size = 2131296397;
		public static final int song_list_primary_text_size = 2131296394;
		public static final int song_list_second_text_size = 2131296395;
		public static final int subscribeTextSize = 2131296286;
		public static final int text10Size = 2131296428;
		public static final int text11Size = 2131296429;
		public static final int text1Size = 2131296419;
		public static final int text2Size = 2131296420;
		public static final int text3Size = 2131296421;
		public static final int text4Size = 2131296422;
		public static final int text5Size = 2131296423;
		public static final int text6Size = 2131296424;
		public static final int text7Size = 2131296425;
		public static final int text8Size = 2131296426;
		public static final int text9Size = 2131296427;
		public static final int textExMediumSize = 2131296283;
		public static final int textExMinSize = 2131296287;
		public static final int textLargeSize = 2131296280;
		public static final int textLoadingSize = 2131296353;
		public static final int textMediumSize = 2131296281;
		public static final int textMinSize = 2131296282;
		public static final int textSmallSize = 2131296284;
		/**
		 * textminSize and textMinSize are two separate entries with different IDs (2131296430 and
		 * 2131296282). Java field names are case-sensitive, so the two fields do not clash.
		 * Choosing the wrong one silently picks up a different dimension.
		 */
		public static final int textminSize = 2131296430;
		public static final int title_button_radius = 2131296326;
		public static final int title_menu_item_exheight = 2131296334;
		public static final int title_menu_item_height = 2131296333;
		public static final int title_menu_item_marginleft = 2131296336;
		public static final int title_menu_item_marginright = 2131296337;
		public static final int title_menu_item_paddingleft = 2131296335;
		public static final int title_menu_width = 2131296332;
		public static final int top_star_list_item_height = 2131296773;
		public static final int top_star_list_item_image_height = 2131296778;
		public static final int top_star_list_item_image_width = 2131296777;
		public static final int top_star_list_item_paddingbottom = 2131296776;
		public static final int top_star_list_item_paddingleft = 2131296774;
		public static final int top_star_list_item_paddingtop = 2131296775;
		public static final int top_star_list_item_text_marginleft = 2131296779;
		public static final int user_head_size = 2131296796;
		public static final int user_head_size_big = 2131296797;
		public static final int user_image_size = 2131296772;
		public static final int user_info_arrow_layout_marginRight = 2131296793;
		public static final int user_info_coin_text_layout_marginLeft = 2131296792;
		public static final int user_info_divider_height = 2131296789;
		public static final int user_info_edit_image_height = 2131296794;
		public static final int user_info_image_height = 2131296791;
		public static final int user_info_layout_height = 2131296790;
		public static final int user_info_nick_name_text_layout_marginLeft = 2131296795;
		public static final int user_login_edittext_paddingLeft = 2131296785;
		public static final int user_register_asterisk_layout_marginLeft = 2131296788;
		public static final int user_register_edit_paddingLeft = 2131296798;
		public static final int user_register_edit_password_padding_right = 2131296800;
		public static final int user_register_edit_username_padding_right = 2131296799;
		public static final int user_register_edittext_paddingLeft = 2131296786;
		public static final int user_register_edittext_paddingOther = 2131296787;
	}

	/**
	 * Drawable resource IDs.
	 */
	public static final class Drawable2 {
		/**
		 * The numbered variants _1.._6 have consecutive IDs, 2130842744 through 2130842749.
		 * Callers should still reference each field by name and not compute base + n. Entry
		 * indices depend on how the resource compiler orders the table, and that order can change.
		 */
		public static final int thumb_playing_bar_seekbar_default = 2130842743;
		public static final int thumb_playing_bar_seekbar_default_1 = 2130842744;
		public static final int thumb_playing_bar_seekbar_default_2 = 2130842745;
		public static final int thumb_playing_bar_seekbar_default_3 = 2130842746;
		public static final int thumb_playing_bar_seekbar_default_4 = 2130842747;
		public static final int thumb_playing_bar_seekbar_default_5 = 2130842748;
		public static final int thumb_playing_bar_seekbar_default_6 = 2130842749;
		public static final int thumb_playing_bar_seekbar_pressed = 2130842750;
		/**
		 * Consecutive fields here are not always one ID apart. toast_bg is 2130842752 and
		 * top_round_default is 2130842754. Gaps between listed IDs are normal. An unlisted number
		 * between two fields cannot be assumed to belong to either one.
		 */
		public static final int toast_bg = 2130842752;
		public static final int top_round_default = 2130842754;
		public static final int top_round_pressed = 2130842755;
		/**
		 * 2130842767 is 0x7F02148F, entry index 5263. The name says nothing about the drawable's
		 * content. Read the drawable itself before relying on it being see-through.
		 */
		public static final int transparent = 2130842767;
		public static final int unicom_traffic_close_default = 2130842780;
		public static final int unicom_traffic_close_pressed = 2130842781;
		/**
		 * update_playlist_drawable_left and its _1 variant are separate drawables with adjacent
		 * IDs (2130842791 and 2130842792). Changing one resource leaves the other as it is.
		 */
		public static final int update_playlist_drawable_left = 2130842791;
		public static final int update_playlist_drawable_left_1 = 2130842792;
	}

}
