package com.zaltatro.common;

/**
 * Holds int constants only and is final, so nothing can subclass it and add or shadow values.
 * Every field below is a compile-time constant, which Java copies into each class that reads it.
 * Changing a number here does not reach already-compiled callers until they are rebuilt.
 */
public final class ResourceIds2
{

    /**
     * View id values.
     */
    public static final class Id
    {
        /**
         * Values are plain positive ints, so they can serve as keys in an int switch or an
         * int-keyed map. Two entries with the same value would make such lookups ambiguous, so
         * keep each value distinct when adding one.
         */
        public static final int babu_loading_view = 2131696475;
        public static final int babu_lyric_line = 2131696528;
        public static final int babu_lyric_view = 2131696529;
        public static final int babu_message_close = 2131696520;
        public static final int babu_message_go_babu = 2131696519;
        public static final int babu_message_item_icon = 2131696521;
        public static final int babu_message_item_message = 2131696522;
        public static final int babu_message_layout = 2131696515;
        public static final int babu_message_recyclerView = 2131696518;
        public static final int babu_message_top_layout = 2131696511;
        public static final int babu_message_user_icon = 2131696523;
        public static final int babu_message_user_message = 2131696524;
        public static final int babu_sex_hint = 2131696513;
        public static final int babu_song_name = 2131696527;
        public static final int babu_user_age = 2131696508;
        public static final int babu_user_describe = 2131696526;
        public static final int babu_user_find_home = 2131696480;
        public static final int babu_user_hobby_item = 2131696484;
        public static final int babu_user_icon = 2131696478;
        public static final int babu_user_info_panel = 2131696493;
        public static final int babu_user_information_item = 2131696482;
        public static final int babu_user_label = 2131696525;
        public static final int babu_user_name = 2131696479;
        public static final int babu_user_photo = 2131696474;
        public static final int babu_video_comment = 2131696537;
        public static final int babu_video_image = 2131696506;
        public static final int babu_video_like = 2131696535;
        public static final int babu_video_list_content = 2131696507;
        public static final int babu_video_panel_layout = 2131696539;
        public static final int babu_video_record = 2131696538;
        public static final int babu_video_scroll_layout = 2131696490;
        public static final int babu_video_share = 2131696536;
        public static final int back_icon = 2131690724;
        public static final int backgroungLayer = 2131690252;
        public static final int bar_checkbox = 2131690595;
        public static final int base_location_layout = 2131689477;
        public static final int bodyArea = 2131690248;
        public static final int bodyContainer = 2131690300;
        public static final int body_edittext = 2131690558;
        public static final int btn_add_to = 2131690981;
        public static final int btn_back = 2131693350;
        public static final int btn_bind_mobile = 2131693348;
        public static final int btn_cancel = 2131690536;
        public static final int btn_change = 2131692763;
        public static final int btn_clear_text = 2131690560;
        public static final int btn_download = 2131689478;
        public static final int btn_face = 2131689479;
        public static final int btn_fav_icon = 2131694268;
        public static final int btn_local_listen_count_icon = 2131694761;
        public static final int btn_local_listen_count_layout = 2131694762;
        public static final int btn_login = 2131691110;
        public static final int btn_login_out = 2131694051;
        public static final int btn_multimedia = 2131689480;
        public static final int btn_name = 2131696396;
        public static final int btn_no_tips = 2131690842;
        public static final int btn_ok = 2131690538;
        public static final int btn_play = 2131690980;
        public static final int btn_play_later = 2131690979;
        public static final int btn_rebind_cancel = 2131693365;
        public static final int btn_rebind_ok = 2131693364;
        public static final int btn_refresh = 2131691504;
        public static final int btn_register = 2131691111;
        public static final int btn_remove = 2131689481;
        public static final int btn_ringtone_menu = 2131694764;
        public static final int btn_search_add_to = 2131690983;
        public static final int btn_search_download = 2131690982;
        public static final int btn_send = 2131689482;
        public static final int btn_skip = 2131692694;
        public static final int btn_toggle_menu = 2131689483;
        public static final int btn_toggle_menu_v = 2131689484;
        public static final int btn_try_listen = 2131691838;
        public static final int btn_upload_to_cloud = 2131696699;
        public static final int btn_voice = 2131689485;
        public static final int btn_voice_or_text = 2131689486;
        public static final int button = 2131695835;
        public static final int buttonArea = 2131690256;
        public static final int buttonEmpty = 2131690418;
        public static final int buttonError = 2131690420;
        public static final int buttonLoading = 2131690479;
        /**
         * Single-letter fields such as this one stand as they are. Renaming any field breaks every
         * caller that refers to it by name, even where the value stays the same.
         */
        public static final int c = 2131697786;
        public static final int capture_preview = 2131692769;
        public static final int cb_dialog_flow = 2131690396;
        public static final int center_view = 2131690533;
        public static final int change_img_layout = 2131692762;
        public static final int chat_add_mode_icon = 2131691856;
        public static final int chat_add_mode_name = 2131691857;
        public static final int chat_emoticon_img = 2131691797;
        public static final int chat_input_edittext = 2131689492;
        public static final int checkBox = 2131690974;
        public static final int checkBox_no_tips = 2131690843;
        public static final int child_position = 2131689493;
        public static final int code_again_btn = 2131691765;
        public static final int code_again_btn_line = 2131691764;
        public static final int code_again_container = 2131693066;
        public static final int comm_bottom_retry_checkbox = 2131695855;
        public static final int comm_bottom_retry_checkbox_tips = 2131695856;
        public static final int comm_bottom_retry_contain_others_container = 2131695854;
        public static final int comm_count_tv = 2131690646;
        public static final int comm_framework_pager = 2131689497;
        public static final int comm_iv_loading = 2131690476;
        public static final int comm_kuqun_key_btn = 2131696570;
        public static final int comm_kuqun_tip_image = 2131696569;
        public static final int comm_left_menu = 2131689500;
        public static final int comm_loading_bg = 2131690642;
        public static final int comm_login_third_qq = 2131690489;
        public static final int comm_login_third_qq_src = 2131690488;
        public static final int comm_login_third_weibo = 2131690486;
        public static final int comm_login_third_weibo_src = 2131690485;
        public static final int comm_login_third_weixin = 2131690492;
        public static final int comm_login_third_weixin_src = 2131690491;
        public static final int comm_main_container_viewpager = 2131689502;
        public static final int comm_main_top_chang = 2131689504;
        public static final int comm_main_top_head = 2131689505;
        public static final int comm_main_top_kan = 2131689507;
        public static final int comm_main_top_mine = 2131694767;
        public static final int comm_main_top_ting = 2131689509;
        public static final int comm_menu_card = 2131689511;
        public static final int comm_msg_disturb_icon = 2131692729;
        public static final int comm_msg_icon = 2131690440;
        public static final int comm_msg_icon_count = 2131692725;
        public static final int comm_msg_icon_image = 2131692724;
        public static final int comm_msg_item_chat_fail = 2131692730;
        public static final int comm_msg_item_gp = 2131692727;
        public static final int comm_msg_name = 2131692728;
        public static final int comm_msg_newest = 2131692731;
        public static final int comm_msg_system_item_bottom_view = 2131690511;
        public static final int comm_msg_system_item_btn_layout = 2131690509;
        public static final int comm_msg_system_item_button = 2131690510;
        public static final int comm_msg_system_item_content = 2131690508;
        public static final int comm_msg_system_item_pic = 2131690507;
        public static final int comm_msg_system_item_time = 2131690504;
        public static final int comm_msg_system_item_title = 2131690506;
        public static final int comm_msg_system_layout = 2131690505;
        public static final int comm_msg_time = 2131692726;
        public static final int comm_navi_top_view1 = 2131690515;
        public static final int comm_progress_description = 2131690544;
        public static final int comm_progress_loading = 2131690543;
        public static final int comm_red_dot_icon_iv = 2131690645;
        public static final int comm_right_menu = 2131689515;
        public static final int comm_search_top_layout = 2131697154;
        public static final int comm_search_top_searchtv = 2131697158;
        public static final int comm_search_top_searchview = 2131697157;
        public static final int comm_search_top_view1 = 2131697155;
        public static final int comm_share_title_bar_btn_back = 2131690409;
        public static final int comm_share_title_bar_btn_go = 2131690410;
        /**
         * This entry and comm_volley_view_tag share the naming pattern of the other entries but
         * carry their own distinct values. Reusing another field's value for one of them would
         * make the two indistinguishable to any code that compares ids.
         */
        public static final int comm_skin_view_tag = 2131689516;
        public static final int comm_third = 2131691112;
        public static final int comm_title_skin_count = 2131690652;
        public static final int comm_title_skin_image = 2131690651;
        public static final int comm_volley_view_tag = 2131689518;
        public static final int common_botton_dialog_titleview = 2131690391;
        public static final int common_dialog_bottom_divider_line = 2131689524;
        public static final int common_dialog_btn_cancel = 2131689525;
        public static final int common_dialog_btn_ok = 2131689528;
        public static final int common_dialog_btn_unicom = 2131690848;
        public static final int common_dialog_btn_unicom_layout = 2131690847;
        public static final int common_dialog_button_divider_line = 2131689530;
        public static final int common_dialog_container = 2131690545;
        public static final int common_dialog_content_text = 2131690331;
        public static final int common_dialog_divider_line = 2131689531;
        public static final int common_dialog_list = 2131690393;
        public static final int common_dialog_tip_text = 2131690550;
        public static final int common_dialog_title_bar = 2131690363;
        public static final int common_dialog_title_close = 2131690530;
        public static final int common_dialog_title_text = 2131689532;
        public static final int common_editmode_bar_checkbox_layout = 2131690594;
        /**
         * The misspelled names common_eiditext_contianer1 to 3 and common_eiditext_text_descript1
         * to 3 are the identifiers callers compile against. Correcting the spelling here would
         * break every reference to them.
         */
        public static final int common_eiditext_contianer1 = 2131690557;
        public static final int common_eiditext_contianer2 = 2131690556;
        /**
         * Entry 3 of this numbered group has a value far from entries 1 and 2, at 2131696610
         * against 2131690557 and 2131690556. Code must address each member by its own field, not
         * by offset from another.
         */
        public static final int common_eiditext_contianer3 = 2131696610;
        public static final int common_eiditext_text_descript1 = 2131690633;
        public static final int common_eiditext_text_descript2 = 2131690635;
        public static final int common_eiditext_text_descript3 = 2131696611;
        public static final int common_list_editmodebar_id = 2131689534;
        public static final int common_loading_anim = 2131696161;
        public static final int common_onlyback_bar = 2131696608;
        public static final int common_optionhint = 2131690549;
        public static final int common_pop_dialog_body_edittext = 2131690634;
        public static final int common_pop_dialog_body_edittext2 = 2131690636;
        public static final int common_pop_dialog_body_edittext3 = 2131696612;
        public static final int common_search_id = 2131689536;
        public static final int common_search_viewstub = 2131694771;
        public static final int common_share_bottom_tv_title = 2131690522;
        public static final int common_titile_shadow = 2131689537;
        public static final int common_title_bar = 2131689540;
        public static final int common_title_bar_add = 2131690625;
        public static final int common_title_bar_add_friend = 2131690623;
        public static final int common_title_bar_btn_back = 2131689541;
        public static final int common_title_bar_btn_back_replace = 2131696609;
        public static final int common_title_bar_btn_custom = 2131690324;
        public static final int common_title_bar_btn_edit = 2131690614;
        public static final int common_title_bar_btn_extra_left = 2131696617;
        public static final int common_title_bar_btn_menu = 2131690622;
        public static final int common_title_bar_btn_menu_red_dot_icon_iv = 2131696619;
        public static final int common_title_bar_btn_mv = 2131690615;
        public static final int common_title_bar_btn_mv_notify = 2131690616;
        public static final int common_title_bar_btn_ok = 2131690613;
        public static final int common_title_bar_btn_search = 2131690621;
        public static final int common_title_bar_btn_share = 2131690620;
        public static final int common_title_bar_checkbox = 2131692803;
        public static final int common_title_bar_doubt = 2131690654;
        public static final int common_title_bar_follow_count_tv = 2131690661;
        public static final int common_title_bar_follow_layout = 2131690657;
        public static final int common_title_bar_follow_red_dot_icon_iv = 2131690660;
        public static final int common_title_bar_follow_spread_right_friend = 2131690658;
        public static final int common_title_bar_follow_spread_right_red_dot_fly = 2131690659;
        public static final int common_title_bar_menu_layout = 2131696618;
        public static final int common_title_bar_text = 2131689543;
        public static final int common_title_bar_text_frame = 2131690627;
        public static final int common_title_bar_txt_btn_custom = 2131690617;
        public static final int common_title_bar_txt_btn_feedback = 2131690618;
        public static final int common_title_bar_txt_btn_feedback_not = 2131690619;
        public static final int common_title_count_text = 2131690597;
        public static final int common_title_send_textview = 2131690626;
        public static final int complete_layout = 2131690519;
        public static final int container = 2131691060;
        public static final int content = 2131691391;
        public static final int contentLayer = 2131690253;
        public static final int content_txt = 2131695632;
        public static final int correct_name_artist_name = 2131697174;
        public static final int correct_name_original_artist_name = 2131697171;
        public static final int correct_name_original_tracker_name = 2131697170;
        public static final int correct_name_tracker_name = 2131697173;
        public static final int d = 2131699842;
        public static final int dex_fail_btn_retry = 2131690432;
        public static final int dex_fail_text = 2131690431;
        public static final int dialog_delete_local_audio = 2131690794;
        public static final int dialog_delete_local_audio_tv = 2131690795;
        public static final int dialog_delete_playlist_audio = 2131690791;
        public static final int dialog_delete_playlist_audio_container = 2131690790;
        public static final int dialog_delete_playlist_audio_tv = 2131690792;
        public static final int dialog_delete_textview = 2131690788;
        public static final int dialog_dialog_delete_local_audio_container = 2131690793;
        public static final int dialog_scan_confirm_msg = 2131690796;
        public static final int discard = 2131690684;
        public static final int displayTitle = 2131696600;
        public static final int divider = 2131690207;
        public static final int download_cancel_icon = 2131692781;
        public static final int download_notication_title = 2131690131;
        public static final int download_save_icon = 2131692808;
        public static final int download_text = 2131692780;
        public static final int drag_handle = 2131689563;
        public static final int e = 2131696540;
        public static final int edit_text_id = 2131689565;
        /**
         * The suffix is part of the identifier and does not affect the value. This entry and
         * edit_text_id differ by exactly one, 2131689566 against 2131689565, but that gap is not
         * something callers may rely on.
         */
        public static final int edit_text_id_4_9 = 2131689566;
        public static final int empty_layout = 2131691503;
        public static final int f = 2131699843;
        public static final int fanxing_info_dialog_close = 2131690810;
        public static final int fanxing_info_dialog_content = 2131690808;
        public static final int fanxing_info_dialog_installation = 2131690809;
        public static final int fanxing_info_dialog_main = 2131690803;
        public static final int fanxing_info_dialog_title = 2131690807;
        public static final int fanxing_info_dialog_top_img = 2131690805;
        public static final int feed_contact = 2131690767;
        public static final int feed_content = 2131690766;
        public static final int feed_submit = 2131690768;
        public static final int fgelv_tag_changed_visibility = 2131689569;
        public static final int filter_all = 2131697016;
        public static final int finder_view = 2131696395;
        public static final int fl_inner = 2131690637;
        public static final int flashlightBtn = 2131696397;
        public static final int flow_dialog_bg = 2131696556;
        public static final int flow_dialog_hint = 2131696812;
        public static final int flow_dialog_option_area = 2131696559;
        public static final int flow_tips_dialog_close = 2131696560;
        public static final int flow_tips_dialog_content = 2131696557;
        public static final int focus_layout = 2131697626;
        public static final int footer_emoji_func_container = 2131689585;
        public static final int footer_keyboard_space = 2131689586;
        public static final int footer_layout = 2131691738;
        public static final int forgotpassword_text = 2131694422;
        public static final int fullscreen_image = 2131692761;
        public static final int fx_app_download_cancel_tv = 2131696838;
        public static final int fx_app_download_progress_tv = 2131696841;
        public static final int fx_app_download_progress_view = 2131696840;
        public static final int fx_app_download_right_part_layout = 2131696836;
        public static final int fx_banner_default_img = 2131691457;
        public static final int fx_custom_dialog_content = 2131691447;
        public static final int fx_custom_dialog_left_btn = 2131691449;
        public static final int fx_custom_dialog_right_btn = 2131691451;
        public static final int fx_custom_dialog_text = 2131691452;
        public static final int fx_description = 2131691471;
        public static final int fx_flow_dialog_checkbox = 2131696895;
        public static final int fx_flow_dialog_line_2 = 2131696898;
        public static final int fx_img = 2131691455;
        public static final int fx_kugoulive_homepage_listview = 2131691466;
        public static final int fx_live_count = 2131691470;
        public static final int fx_livehall_banner_gallery = 2131691458;
        public static final int fx_livehall_indicator_container = 2131691459;
        public static final int fx_livehall_loading_view = 2131691474;
        public static final int fx_livehall_refresh_text = 2131691473;
        public static final int fx_logo = 2131691467;
        public static final int fx_main_anchor_dialog = 2131691498;
        public static final int fx_main_follow_dialog_top_arrow = 2131691499;
        public static final int fx_main_header_mv_layout = 2131690460;
        public static final int fx_main_header_xyf_layout = 2131690462;
        public static final int fx_network_dialog_button1 = 2131696897;
        public static final int fx_network_dialog_button3 = 2131696899;
        public static final int fx_network_dialog_close = 2131696900;
        public static final int fx_network_dialog_content = 2131696894;
        public static final int fx_network_dialog_title = 2131696893;
        public static final int fx_onlineCount = 2131691468;
        public static final int fx_performance_list_title_name = 2131691463;
        public static final int fx_playbill_container = 2131691460;
        public static final int fx_selected_view = 2131696172;
        public static final int fx_short_video_author_avatar_iv = 2131696928;
        public static final int fx_short_video_author_name_tv = 2131696929;
        public static final int fx_short_video_cover_photo_iv = 2131696920;
        public static final int fx_short_video_geo_distance_tv = 2131696931;
        public static final int fx_short_video_img_bottom_layout = 2131696927;
        public static final int fx_short_video_like_nums_tv = 2131696932;
        public static final int fx_short_video_open_dialog_photo = 2131696935;
        public static final int fx_short_video_open_dialog_text = 2131696937;
        public static final int fx_short_video_open_dialog_title = 2131696936;
        public static final int fx_short_video_play_nums_tv = 2131696933;
        public static final int fx_short_video_play_view_holder = 2131696922;
        public static final int fx_short_video_title_tv = 2131696924;
        public static final int fx_short_video_type_icon_iv = 2131696925;
        public static final int fx_short_video_type_layout = 2131696923;
        public static final int fx_short_video_type_name_tv = 2131696926;
        public static final int fx_short_video_type_title_tv = 2131696934;
        public static final int fx_state = 2131691472;
        public static final int fx_sv_music_collection_header_layout = 2131694777;
        public static final int fx_sv_player_first_frame_img = 2131696959;
        public static final int fx_sv_player_frag_container = 2131696958;
        public static final int fx_sv_player_loading = 2131696960;
        public static final int fx_tabfragment_container = 2131691549;
        public static final int fx_tabfragment_group = 2131691548;
        public static final int fx_title = 2131691469;
        public static final int fxgrid_item_pos = 2131689590;
        public static final int fxgrid_item_realPos = 2131689591;
        public static final int g = 2131694776;
        /**
         * Like the other fields, this is only an int constant. Any meaning it has comes from how
         * callers pass it, so its value must stay unchanged for as long as stored state may still
         * hold it.
         */
        public static final int glide_tag_id = 2131689592;
        public static final int go_cache = 2131689593;
        public static final int gridlistview = 2131689594;
        public static final int gridview_btn = 2131691679;
        public static final int gridview_softkeyboard = 2131691678;
        public static final int group_position = 2131689595;
        public static final int h = 2131699142;
        public static final int head_arrowImageView = 2131694401;
        public static final int head_lastUpdatedTextView = 2131694404;
        public static final int head_layout = 2131694202;
        public static final int head_progressBar = 2131694402;
        public static final int head_tipsTextView = 2131694403;
        public static final int header_textview = 2131691501;
        public static final int home_navigation_tab_chang = 2131689596;
        public static final int home_navigation_tab_kan = 2131689597;
        public static final int home_navigation_tab_mine = 2131694779;
        public static final int home_navigation_tab_ting = 2131689598;
        public static final int horizontalDivider = 2131690255;
        public static final int i = 2131697035;
        public static final int ic_list_common_bar_header_addsong_icon = 2131689599;
        public static final int icon = 2131690116;
        public static final int image = 2131690683;
        public static final int imageArrow = 2131689601;
        public static final int imageViewRecordAnim = 2131689602;
        public static final int imageViewTip = 2131689603;
        public static final int image_code = 2131690554;
        public static final int image_item_cover = 2131692783;
        public static final int image_item_image = 2131692782;
        public static final int image_item_select = 2131692785;
        public static final int image_item_select_container = 2131692784;
        public static final int image_item_sign_gif = 2131697896;
        public static final int image_view_result = 2131696677;
        public static final int images_gridView = 2131692786;
        public static final int images_preview_viewpager = 2131692798;
        public static final int images_selected_count_imageview = 2131692795;
        public static final int images_selected_count_textview = 2131692796;
        public static final int images_send_container = 2131692794;
        public static final int images_send_textview = 2131692797;
        public static final int img01 = 2131692699;
        public static final int img_01 = 2131693359;
        public static final int img_head = 2131693897;
        public static final int img_layout = 2131690641;
        public static final int img_loading = 2131693898;
        public static final int img_vip = 2131693899;
        public static final int indicator = 2131690059;
        public static final int indicator_layout = 2131691500;
        public static final int input_arrow_img = 2131692393;
        public static final int input_clean_img = 2131692391;
        public static final int input_clean_img1 = 2131698817;
        public static final int input_clean_img2 = 2131698820;
        public static final int input_container = 2131692386;
        public static final int input_edittext_container = 2131689604;
        public static final int input_edt = 2131692390;
        public static final int input_emoticon_indicator = 2131689605;
        public static final int input_emoticon_viewpager = 2131689606;
        public static final int input_error_img = 2131690561;
        public static final int input_error_text = 2131690566;
        public static final int input_left_ic = 2131692388;
        public static final int input_left_text = 2131692389;
        public static final int input_other_functions = 2131689607;
        public static final int input_right_text = 2131692396;
        public static final int input_show_psd = 2131692394;
        public static final int input_tip_img = 2131692392;
        public static final int input_tip_img1 = 2131698818;
        public static final int input_tip_img2 = 2131698821;
        public static final int item1 = 2131695837;
        public static final int item2 = 2131695838;
        public static final int item3 = 2131695840;
        public static final int item3_divider = 2131695839;
        public static final int item_rb = 2131694388;
        public static final int item_search_photo = 2131695021;
        public static final int item_title = 2131694387;
        /**
         * This value lies in the same low range as the other shared entries near it, for example
         * 2131689609 beside 2131689607. Ordering by value is not preserved across the file, so
         * never search these ids by range.
         */
        public static final int item_touch_helper_previous_elevation = 2131689609;
        public static final int iv_ads = 2131690523;
        public static final int iv_changable_btns = 2131692766;
        public static final int iv_head = 2131691787;
        public static final int iv_indicator_qq = 2131696177;
        public static final int iv_indicator_wechat = 2131696178;
        public static final int iv_selected = 2131693395;
        public static final int iv_third_indicator_sina = 2131696180;
        public static final int j = 2131697037;
        public static final int k = 2131697038;
        public static final int keyboard = 2131691677;
        public static final int keyboard_switch_id = 2131689616;
        public static final int keybtn = 2131691681;
        public static final int keybtn_parent = 2131691680;
        public static final int kgTextureView = 2131696598;
        public static final int kg_audiobook_duration_tv = 2131696236;
        public static final int kg_audiobook_play_status_tv = 2131696237;
        public static final int kg_audiobook_playcount_tv = 2131696238;
        public static final int kg_bind_mobile_dialog_bg = 2131697125;
        public static final int kg_bind_mobile_dialog_content = 2131697126;
        public static final int kg_bind_mobile_icon = 2131697127;
        public static final int kg_bind_mobile_tips = 2131697128;
        public static final int kg_bottom_divider = 2131690250;
        public static final int kg_btn_ok_divider = 2131690537;
        public static final int kg_change_mobile_verifypwd = 2131694146;
        public static final int kg_chat_come_from_view = 2131689617;
        public static final int kg_chat_content_container = 2131689618;
    }
}
