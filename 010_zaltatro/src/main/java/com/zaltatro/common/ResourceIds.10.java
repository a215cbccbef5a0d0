package com.zaltatro.common;

/**
 * Holder for integer identifiers, grouped by kind in nested classes. It is final and declares no
 * instances; callers use only the static fields.
 */
public final class ResourceIds {
    
    /**
     * Each field is a static final int with a constant initializer, so Java inlines the value into
     * every class that reads it at compile time. If a value here changes, callers built against
     * the old value keep the old number until they are recompiled. Editing one field therefore
     * does not reach code that has already been compiled.
     */
    public static final class Drawables { 
        
    	/**
    	 * Values rise with name order through most of the list but have gaps: 2130842820 is
    	 * followed by 2130842825, then 2130842874. Code should never compute one identifier from
    	 * another by adding an offset. Each identifier must be looked up through its own field.
    	 */
    	public static final int ktv_main_banner_indicator_selected=2130842810;
    	public static final int ktv_main_pop_new_player_image=2130842811;
    	public static final int ktv_main_same_city_rank=2130842812;
    	public static final int ktv_main_same_city_rank_selector=2130842813;
    	public static final int ktv_mainchorus_popuptip_img_dark=2130842814;
    	public static final int ktv_mainchorus_popuptip_img_light=2130842815;
    	public static final int ktv_mainpage_activities=2130842816;
    	public static final int ktv_mainpage_game=2130842817;
    	public static final int ktv_mainpage_songlist=2130842818;
    	public static final int ktv_mainpage_spread=2130842819;
    	public static final int ktv_male_icon=2130842820;
    	public static final int ktv_match_badge_icon=2130842825;
    	public static final int ktv_match_list_item_star=2130842874;
    	public static final int ktv_match_result_loose_icon=2130842901;
    	public static final int ktv_match_result_peace_icon=2130842904;
    	public static final int ktv_match_result_win_icon=2130842915;
    	public static final int ktv_match_win_star=2130842927;
    	public static final int ktv_message_main_warn_bg=2130842931;
    	public static final int ktv_message_main_warn_env=2130842932;
    	public static final int ktv_message_main_warn_left=2130842933;
    	/**
    	 * This value, 2130844850, breaks the ascending run: its neighbours are 2130842933 and
    	 * 2130842969. Sorting the fields by name does not sort them by value, so a search that
    	 * assumes numeric order by name will miss entries.
    	 */
    	public static final int ktv_navigation_bottom_bar_bg=2130844850;
    	public static final int ktv_navigation_search_icon=2130842969;
    	public static final int ktv_opus_list_female=2130842979;
    	public static final int ktv_opus_list_male=2130842980;
    	public static final int ktv_progress_dialog_bg=2130843057;
    	public static final int ktv_progress_dialog_cancel_selector=2130843058;
    	public static final int ktv_record_play_close_btn=2130843140;
    	public static final int ktv_record_progressbar_background=2130843167;
    	public static final int ktv_record_progressbar_progress=2130843168;
    	public static final int ktv_record_volume_seekbar_background=2130843186;
    	public static final int ktv_record_volume_seekbar_progress=2130843187;
    	/**
    	 * Names are used exactly as declared, including spellings such as minilycic, iamge, faile
    	 * and dary further down. Renaming a field breaks every caller that refers to it by name.
    	 * Renaming does not change the number that compiled callers already hold.
    	 */
    	public static final int ktv_red_point=2130843191;
    	public static final int ktv_shape_dialog=2130843299;
    	public static final int ktv_share_logo_kugou_selector=2130843321;
    	public static final int ktv_slide_menu_change_bg=2130843354;
    	public static final int ktv_slide_menu_item_color_pressed=2130843355;
    	public static final int ktv_song_main_chorus_guide=2130843359;
    	public static final int ktv_title_btn_search_default=2130843393;
    	public static final int ktv_title_btn_search_pressed=2130843394;
    	public static final int ktv_title_right_text_pressed_bg=2130843396;
    	public static final int ktv_title_right_text_selector=2130843397;
    	public static final int ktv_upload_progress_note_gray=2130843405;
    	public static final int ktv_upload_progress_note_white=2130843406;
    	public static final int ktv_zone_fans_follow_item_head_bg=2130843430;
    	/**
    	 * Distinct fields hold distinct values throughout this class. A switch over these
    	 * constants relies on that, since Java rejects duplicate case labels at compile time. A
    	 * new field must not reuse an existing number.
    	 */
    	public static final int kuqun_hasnodata=2130843564;
    	public static final int kuqun_location_failed=2130843571;
    	public static final int kuqun_skin_list_selector=2130843599;
    	public static final int list_selector_bg=2130843628;
    	public static final int list_selector_default=2130843629;
    	public static final int list_selector_pressed=2130843630;
    	public static final int listening_rank_copper=2130843631;
    	public static final int listening_rank_golden=2130843632;
    	public static final int listening_rank_silver=2130843633;
    	public static final int local_folder_list_item_default=2130843640;
    	/**
    	 * Pairs that differ only by a _1 suffix, such as this one and the field above, hold
    	 * separate consecutive values, here 2130843640 and 2130843641. They are not aliases, and
    	 * each must be selected explicitly.
    	 */
    	public static final int local_folder_list_item_default_1=2130843641;
    	public static final int local_folder_list_item_pressed=2130843642;
    	public static final int local_upgrade_btn_float=2130843650;
    	public static final int login_btn_sina_background=2130843665;
    	public static final int login_btn_tencent_qq=2130843667;
    	public static final int login_btn_tencent_qq_background=2130843668;
    	public static final int login_btn_tencent_wb=2130843669;
    	public static final int login_btn_tencent_wx=2130843670;
    	public static final int login_btn_tencent_wx_background=2130843671;
    	public static final int login_password_ico=2130843672;
    	public static final int login_user_account_ico=2130843673;
    	public static final int lyric_scale_minidesk=2130843674;
    	public static final int lyric_scale_minidesk_press=2130843675;
    	public static final int lyric_scale_minideskminus_unenable=2130843676;
    	public static final int lyric_scale_minideskplus_unenable=2130843677;
    	public static final int lyric_shrink_minidesk=2130843683;
    	public static final int lyric_shrink_minidesk_press=2130843684;
    	public static final int lyric_text_largen_btn_selector=2130843685;
    	public static final int lyric_text_lessen_btn_selector=2130843686;
    	public static final int main_anchor_bg_shadow_icon=2130843687;
    	public static final int main_classify_bg_shadow_icon=2130843688;
    	public static final int mini_lyric_text_and_color_bg=2130843698;
    	public static final int minilycic_lock=2130843699;
    	public static final int minilycic_lock_press=2130843700;
    	public static final int minilyric_bg=2130843701;
    	public static final int minilyric_close_selector=2130843702;
    	public static final int minilyric_color1_select_default=2130843703;
    	public static final int minilyric_color1_select_pressed=2130843704;
    	public static final int minilyric_control_close_button_default=2130843705;
    	public static final int minilyric_control_close_button_press=2130843706;
    	public static final int minilyric_desktop_lock=2130843707;
    	public static final int minilyric_desktop_unlocked=2130843708;
    	public static final int minilyric_font_color_selected=2130843709;
    	public static final int minilyric_horizental_split_view=2130843710;
    	public static final int minilyric_lock_selector=2130843711;
    	public static final int minilyric_logo=2130843712;
    	public static final int minilyric_lyric_control_bg=2130843713;
    	public static final int minilyric_next_button_default=2130843714;
    	public static final int minilyric_next_button_press=2130843715;
    	public static final int minilyric_next_selector=2130843716;
    	public static final int minilyric_pause_button_default=2130843717;
    	public static final int minilyric_pause_button_press=2130843718;
    	public static final int minilyric_pause_selector=2130843719;
    	public static final int minilyric_play_button_default=2130843720;
    	public static final int minilyric_play_button_press=2130843721;
    	public static final int minilyric_play_selector=2130843722;
    	public static final int minilyric_pre_button_default=2130843723;
    	public static final int minilyric_pre_button_press=2130843724;
    	public static final int minilyric_prev_selector=2130843725;
    	public static final int minilyric_setting_button_default=2130843726;
    	public static final int minilyric_setting_button_press=2130843727;
    	public static final int minilyric_setting_selector=2130843728;
    	public static final int minilyric_text_color1_select_button=2130843729;
    	public static final int minilyric_text_size_color_toggle_bg=2130843730;
    	public static final int minilyric_vertical_split_view=2130843731;
    	public static final int modify_userinfo_tencent_qq=2130843736;
    	public static final int modify_userinfo_tencent_weixin=2130843738;
    	public static final int msg_red_dot_icon=2130843745;
    	public static final int msg_red_dot_single_number=2130843746;
    	public static final int msg_red_dot_three_number=2130843747;
    	public static final int msg_red_dot_two_number=2130843748;
    	public static final int mv_image_boarder_thin=2130843776;
    	public static final int new_navigation_local_layout_bg=2130843806;
    	public static final int pc_music_transfer_loading=2130843822;
    	/**
    	 * The playmode_1 variants (2130843828 to 2130843831) and the plain playmode variants
    	 * (2130843832 to 2130843835) form two separate blocks of four. Code that picks between the
    	 * two sets must name each field; the offset of 4 between them only holds for the values
    	 * shown here.
    	 */
    	public static final int playback_playmode_1_random_button=2130843828;
    	public static final int playback_playmode_1_repeat_all_button=2130843829;
    	public static final int playback_playmode_1_repeat_single_button=2130843830;
    	public static final int playback_playmode_1_sequence_button=2130843831;
    	public static final int playback_playmode_random_button=2130843832;
    	public static final int playback_playmode_repeat_all_button=2130843833;
    	public static final int playback_playmode_repeat_single_button=2130843834;
    	public static final int playback_playmode_sequence_button=2130843835;
    	public static final int player_dialog_add=2130843848;
    	public static final int player_dialog_selected=2130843849;
    	public static final int player_menu_seekbar_progress=2130843882;
    	public static final int player_seekbar_progress=2130843925;
    	public static final int playing_bar_default_avatar=2130843930;
    	public static final int playing_bar_seekbar_progress=2130843933;
    	public static final int playlist_default_mine_create=2130843941;
    	public static final int playlist_image_btn_right_default=2130843944;
    	public static final int playlist_item_play_v8=2130843948;
    	public static final int playlist_zone_default_icon=2130843949;
    	public static final int playmode_change_btn_arrow_down=2130843954;
    	public static final int playmode_change_btn_arrow_up=2130843955;
    	public static final int popular_theme_default_icon_180=2130843964;
    	public static final int progress_small=2130843973;
    	/**
    	 * The three-step names, anim1 to anim3, map to consecutive values such as 2130843975 to
    	 * 2130843977. Code that steps through a frame sequence should still list the fields rather
    	 * than add 1 to the first one, so that a later gap cannot shift the frames.
    	 */
    	public static final int pulldown_dary_anim1=2130843975;
    	public static final int pulldown_dary_anim2=2130843976;
    	public static final int pulldown_dary_anim3=2130843977;
    	public static final int pulldown_light_anim1=2130843978;
    	public static final int pulldown_light_anim2=2130843979;
    	public static final int pulldown_light_anim3=2130843980;
    	public static final int queue_list_item_pause=2130843986;
    	public static final int queue_list_item_pause_1=2130843987;
    	public static final int queue_list_item_playing=2130843988;
    	public static final int queue_list_item_playing_1=2130843989;
    	public static final int radio_fm_program_primary_text_sel=2130843993;
    	public static final int radio_fm_program_second_text_sel=2130843994;
    	public static final int radio_ic_playing_bar_pause=2130843995;
    	public static final int radio_ic_playing_bar_play=2130843996;
    	public static final int radio_item_icon=2130843997;
    	public static final int radio_item_people_icon=2130843998;
    	public static final int radio_nav_class_text_sel=2130844002;
    	public static final int radio_play_default_logo=2130844003;
    	public static final int reg_hide_password=2130844011;
    	public static final int reg_show_password=2130844012;
    	public static final int reg_show_password_selector=2130844013;
    	public static final int register_btn_bg=2130844015;
    	public static final int register_btn_bg_press=2130844016;
    	public static final int register_btn_selector_background=2130844017;
    	public static final int register_edit_text=2130844018;
    	public static final int report_btn_check=2130844021;
    	public static final int report_btn_check_on_default=2130844022;
    	/**
    	 * The jump from 2130844022 to 2130844252 is the widest gap in this block. No field in this
    	 * class lies between those two values.
    	 */
    	public static final int scrollbar_handle_vertical=2130844252;
    	public static final int search_noresult_img=2130844276;
    	public static final int search_result_edit_new=2130844283;
    	public static final int search_result_editor_bg_default=2130844285;
    	public static final int search_result_editor_bg_pressed=2130844286;
    	public static final int similar_song_faile_tip=2130844332;
    	public static final int skin_base_text_white=2130844362;
    	public static final int skin_base_widget_inverse=2130844363;
    	public static final int skin_base_widget_solid_corner=2130844364;
    	public static final int skin_base_widget_stroke_corner=2130844365;
    	public static final int skin_basic_widget=2130844366;
    	public static final int skin_bold_line=2130844367;
    	public static final int skin_comm_ic_main_top_chang=2130844370;
    	public static final int skin_comm_ic_main_top_follow=2130844371;
    	public static final int skin_comm_ic_main_top_kan=2130844372;
    	public static final int skin_comm_ic_main_top_search=2130844373;
    	public static final int skin_comm_ic_main_top_ting=2130844374;
    	public static final int skin_comm_msg_selector=2130844375;
    	public static final int skin_common_white_stroke_corner=2130844376;
    	public static final int skin_common_widget=2130844377;
    	public static final int skin_common_widget_inverse=2130844378;
    	public static final int skin_common_widget_inverse_no_corner=2130844379;
    	public static final int skin_common_widget_solid=2130844380;
    	public static final int skin_common_widget_solid_corner=2130844381;
    	public static final int skin_common_widget_solid_corner_local=2130844382;
    	public static final int skin_common_widget_stroke=2130844383;
    	public static final int skin_common_widget_stroke_corner=2130844384;
    	public static final int skin_common_widget_stroke_corner_gray=2130844385;
    	public static final int skin_common_widget_stroke_disable=2130844386;
    	public static final int skin_common_widget_stroke_disable_corner=2130844387;
    	public static final int skin_common_widget_white_inverse=2130844388;
    	public static final int skin_default_nt_pressed_cc_color=2130844392;
    	public static final int skin_demo_basic_icon=2130844394;
    	public static final int skin_demo_basic_icon_normal=2130844395;
    	public static final int skin_demo_basic_icon_pressed=2130844396;
    	public static final int skin_demo_basic_icon_selector=2130844397;
    	public static final int skin_dialog_bg=2130844398;
    	public static final int skin_fx_main_header_kugou_live_icon=2130844403;
    	public static final int skin_fx_main_header_kupai_icon=2130844404;
    	public static final int skin_fx_main_header_live_normal=2130844405;
    	/**
    	 * The _custom fields sit directly after their base fields. For example, live_normal is
    	 * 2130844405 and live_normal_custom is 2130844406. Both are ordinary constants, and
    	 * nothing here links one to the other.
    	 */
    	public static final int skin_fx_main_header_live_normal_custom=2130844406;
    	public static final int skin_fx_main_header_live_pressed=2130844407;
    	public static final int skin_fx_main_header_live_pressed_custom=2130844408;
    	public static final int skin_fx_main_header_live_selector=2130844409;
    	public static final int skin_fx_main_header_live_selector_custom=2130844410;
    	public static final int skin_fx_main_header_mobile_live_normal=2130844411;
    	public static final int skin_fx_main_header_mobile_live_normal_custom=2130844412;
    	public static final int skin_fx_main_header_mobile_live_pressed=2130844413;
    	public static final int skin_fx_main_header_mobile_live_pressed_custom=2130844414;
    	public static final int skin_fx_main_header_mobile_live_selector=2130844415;
    	public static final int skin_fx_main_header_mobile_live_selector_custom=2130844416;
    	public static final int skin_fx_main_header_mv_icon=2130844417;
    	public static final int skin_fx_main_header_mv_normal=2130844420;
    	public static final int skin_fx_main_header_mv_normal_custom=2130844421;
    	public static final int skin_fx_main_header_mv_pressed=2130844422;
    	public static final int skin_fx_main_header_mv_pressed_custom=2130844423;
    	public static final int skin_fx_main_header_mv_selector=2130844424;
    	public static final int skin_fx_main_header_mv_selector_custom=2130844425;
    	public static final int skin_fx_main_header_xianxia_icon=2130844426;
    	public static final int skin_fx_main_header_xyf_icon=2130844427;
    	public static final int skin_fx_main_live_titile_im=2130844428;
    	public static final int skin_headline_text=2130844429;
    	public static final int skin_headline_text_white=2130844430;
    	public static final int skin_iamge_ic_local_folder=2130844431;
    	public static final int skin_iamge_ic_local_folder_1=2130844432;
    	public static final int skin_iamge_ic_local_music=2130844433;
    	public static final int skin_iamge_ic_local_music_1=2130844434;
    	public static final int skin_image_btn_back_up=2130844436;
    	public static final int skin_image_btn_back_up_1=2130844437;
    	public static final int skin_image_btn_channel_next=2130844438;
    	public static final int skin_image_btn_channel_next_1=2130844439;
    	public static final int skin_image_btn_playback_addto=2130844440;
    	public static final int skin_image_btn_playback_addto_1=2130844441;
    	public static final int skin_image_btn_playback_delete=2130844442;
    	public static final int skin_image_btn_playback_delete_1=2130844443;
    	public static final int skin_image_btn_playback_download=2130844444;
    	public static final int skin_image_btn_playback_download_1=2130844445;
    	public static final int skin_image_btn_playback_favorite=2130844446;
    	public static final int skin_image_btn_playback_favorite_1=2130844447;
    	public static final int skin_image_btn_playback_share=2130844448;
    	public static final int skin_image_btn_playback_share_1=2130844449;
    	public static final int skin_image_btn_title_menu=2130844450;
    	public static final int skin_image_btn_title_menu_default=2130844451;
    	public static final int skin_image_btn_title_menu_pressed=2130844452;
    	public static final int skin_image_ic_list_common_bar_header_all_favorite=2130844453;
    	public static final int skin_image_ic_list_common_bar_header_all_favorite_1=2130844454;
    	public static final int skin_image_ic_list_common_bar_header_allplay=2130844455;
    	public static final int skin_image_ic_list_common_bar_header_allplay_1=2130844456;
    	public static final int skin_image_ic_list_common_bar_header_shuffle=2130844457;
    	public static final int skin_image_local_main_play_btn=2130844458;
    	public static final int skin_image_local_main_play_btn_1=2130844459;
    	public static final int skin_image_local_main_play_default=2130844460;
    	public static final int skin_image_local_main_play_default_1=2130844461;
    	public static final int skin_image_local_main_play_pressed=2130844462;
    	public static final int skin_image_local_main_play_pressed_1=2130844463;
    	public static final int skin_image_wifi_receive_item_finished=2130844464;
    	public static final int skin_image_wifi_receive_item_finished_1=2130844465;
    	public static final int skin_image_wifi_receive_item_in_progress=2130844466;
    	public static final int skin_image_wifi_receive_item_in_progress_1=2130844467;
    	public static final int skin_image_wifi_receive_remove=2130844468;
    	public static final int skin_image_wifi_searching=2130844469;
    	public static final int skin_image_wifi_searching_1=2130844470;
    	public static final int skin_img_navigation_logout_default=2130844471;
    	public static final int skin_kg_comm_ic_main_top_chang_off=2130844472;
    	public static final int skin_kg_comm_ic_main_top_chang_on=2130844473;
    	public static final int skin_kg_comm_ic_main_top_follow_normal=2130844474;
    	public static final int skin_kg_comm_ic_main_top_follow_pressed=2130844475;
    	public static final int skin_kg_comm_ic_main_top_infor=2130844476;
    	public static final int skin_kg_comm_ic_main_top_infor_pressed=2130844477;
    	public static final int skin_kg_comm_ic_main_top_kan_off=2130844478;
    	public static final int skin_kg_comm_ic_main_top_kan_on=2130844479;
    	public static final int skin_kg_comm_ic_main_top_search_normal=2130844480;
    	public static final int skin_kg_comm_ic_main_top_search_pressed=2130844481;
    	public static final int skin_kg_comm_ic_main_top_ting_off=2130844482;
    	public static final int skin_kg_comm_ic_main_top_ting_on=2130844483;
    	public static final int skin_kg_ic_playing_bar_next_default=2130844484;
    	public static final int skin_kg_ic_playing_bar_next_pressed=2130844485;
    	public static final int skin_kg_ic_playing_bar_pause_default=2130844486;
    	public static final int skin_kg_ic_playing_bar_pause_pressed=2130844487;
    	public static final int skin_kg_ic_playing_bar_play_default=2130844488;
    	public static final int skin_kg_ic_playing_bar_play_pressed=2130844489;
    	public static final int skin_kg_ic_playing_bar_playlist_queue_default=2130844490;
    	public static final int skin_kg_ic_playing_bar_playlist_queue_pressed=2130844491;
    	public static final int skin_kg_kuqun_playing_bar_broadcast_close_default=2130844492;
    	public static final int skin_kg_kuqun_playing_bar_broadcast_close_pressed=2130844493;
    	public static final int skin_kg_kuqun_playing_bar_broadcast_open_default=2130844494;
    	public static final int skin_kg_kuqun_playing_bar_broadcast_open_pressed=2130844495;
    	public static final int skin_kg_navigation_channel_normal=2130844497;
    	public static final int skin_kg_navigation_channel_pressed=2130844499;
    	public static final int skin_kg_navigation_comm_top_bg=2130844503;
    	public static final int skin_kg_navigation_dividing_line=2130844504;
    	public static final int skin_kg_navigation_download_normal=2130844505;
    	public static final int skin_kg_navigation_download_pressed=2130844506;
    	public static final int skin_kg_navigation_fav_normal=2130844508;
    	public static final int skin_kg_navigation_fav_pressed=2130844509;
    	public static final int skin_kg_navigation_feedback=2130844511;
    	public static final int skin_kg_navigation_game=2130844512;
    	public static final int skin_kg_navigation_hardware=2130844513;
    	public static final int skin_kg_navigation_identify_normal=2130844514;
    	public static final int skin_kg_navigation_identify_pressed=2130844515;
    	public static final int skin_kg_navigation_kuchat_normal=2130844517;
    	public static final int skin_kg_navigation_kuchat_pressed=2130844519;
    	public static final int skin_kg_navigation_local_entry_bg=2130844523;
    	public static final int skin_kg_navigation_local_music_normal=2130844524;
    	public static final int skin_kg_navigation_local_music_pressed=2130844525;
    	public static final int skin_kg_navigation_playlist_normal=2130844527;
    	public static final int skin_kg_navigation_playlist_pressed=2130844528;
    	public static final int skin_kg_navigation_random_normal=2130844530;
    	public static final int skin_kg_navigation_random_pressed=2130844531;
    	public static final int skin_kg_navigation_recent_normal=2130844533;
    	public static final int skin_kg_navigation_recent_pressed=2130844534;
    	public static final int skin_kg_navigation_spread=2130844536;
    	public static final int skin_kg_navigation_tab_underline=2130844537;
    	public static final int skin_kg_navigation_tool=2130844538;
    	public static final int skin_kg_navigation_yueku_normal=2130844539;
    	public static final int skin_kg_navigation_yueku_pressed=2130844541;
    	/**
    	 * This field and playing_bar_default_avatar (2130843930) have similar names but different
    	 * values. A change to one does not affect the other.
    	 */
    	public static final int skin_kg_playing_bar_default_avatar=2130844545;
    	public static final int skin_kg_playing_bar_right_bg=2130844552;
    	public static final int skin_ktv_ic_main_activity_normal=2130844553;
    	public static final int skin_ktv_ic_main_activity_pressed=2130844554;
    	public static final int skin_ktv_ic_main_activity_selector=2130844555;
    	public static final int skin_ktv_ic_main_friend_normal=2130844556;
    	public static final int skin_ktv_ic_main_friend_pressed=2130844557;
    	public static final int skin_ktv_ic_main_friend_selector=2130844558;
    	public static final int skin_ktv_ic_main_invite_normal=2130844559;
    	public static final int skin_ktv_ic_main_invite_pressed=2130844560;
    	public static final int skin_ktv_ic_main_invite_selector=2130844561;
    	public static final int skin_ktv_ic_main_judge_normal=2130844562;
    	public static final int skin_ktv_ic_main_judge_normal_custom=2130844563;
    	public static final int skin_ktv_ic_main_judge_pressed=2130844564;
    	public static final int skin_ktv_ic_main_judge_pressed_custom=2130844565;
    	public static final int skin_ktv_ic_main_judge_selector=2130844566;
    	public static final int skin_ktv_ic_main_judge_selector_custom=2130844567;
    	public static final int skin_ktv_ic_main_k_normal=2130844568;
    	public static final int skin_ktv_ic_main_k_normal_custom=2130844569;
    	public static final int skin_ktv_ic_main_k_pressed=2130844570;
    	public static final int skin_ktv_ic_main_k_pressed_custom=2130844571;
    	/**
    	 * This is the last and largest value in the class except for the out-of-order entry at
    	 * 2130844850. Any range check built on the first and last fields would have to include
    	 * that entry explicitly.
    	 */
    	public static final int skin_ktv_ic_main_k_selector=2130844572;
    }
    
}
