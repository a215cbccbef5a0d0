package com.zaltatro.common;

/**
 * Holds fixed integer handles for packaged resources, grouped by resource type into nested
 * classes. Each value follows the Android resource id layout 0xPPTTEEEE: the top byte is the
 * package (0x7f here), the next byte the resource type, and the low 16 bits the entry index within
 * that type. The values must match the ids built into the resource table of the package they are
 * used with. Editing a number here does not move the resource. It only makes lookups fail or
 * return a different resource of the same type.
 */
public final class ResourceIds {

    /**
     * Layout ids all share the prefix 0x7f03, so every value lies between 2130903040 (0x7f030000)
     * and 2130968575 (0x7f03ffff). A new constant here must keep that prefix, or calls expecting a
     * layout will be handed an id of another type. Entries are not in numeric order and are not
     * contiguous, so never derive an id from a neighbour by adding an offset.
     */
    public static final class Layout {
        /**
         * Constants named layout_ plus eight hex digits spell out their own value in hex. For
         * example, 0x7f03064f = 0x7f030000 + 0x64f = 2130903040 + 1615 = 2130904655. If the value
         * is changed, the name no longer matches it and has to be renamed with it.
         */
        public static final int layout_7f03064f = 2130904655;
        public static final int action_dividing_item = 2130903043;
        public static final int action_item = 2130903044;
        public static final int activity_photograph = 2130903257;
        public static final int addmusic_dialog_item = 2130903051;
        public static final int addmusic_dialog_item_for_playerfragemt = 2130903052;
        public static final int app_update_notification = 2130903060;
        /**
         * Same naming rule: 0x7f030675 = 2130903040 + 1653 = 2130904693.
         */
        public static final int layout_7f030675 = 2130904693;
        public static final int babu_item_linear_tag = 2130903601;
        public static final int babu_item_user_information = 2130903602;
        public static final int babu_layout_find_loading_user = 2130903642;
        public static final int babu_loading_layout = 2130903699;
        public static final int babu_main_pulltorefresh_loading_layout = 2130903769;
        public static final int babu_video_container_layout = 2130903857;
        public static final int babu_video_details_fragment = 2130903858;
        public static final int babu_video_dialog_comment = 2130903869;
        public static final int babu_video_guide_layout = 2130903975;
        public static final int babu_video_item_fragment = 2130903997;
        public static final int babu_video_list_item = 2130904135;
        public static final int babu_video_list_layout = 2130904159;
        public static final int babu_video_message_dialog_item = 2130904165;
        public static final int babu_video_player_layout = 2130904285;
        public static final int babu_video_vertical_player_layout = 2130904321;
        public static final int base_bottom_dialog_layout = 2130903073;
        public static final int base_dialog_layout = 2130903074;
        public static final int base_pop_dialog_layout = 2130903075;
        public static final int bottom_dialog_body_cell = 2130903083;
        public static final int brvah_quick_view_load_more = 2130904323;
        public static final int layout_7f030677 = 2130904695;
        public static final int comm_bottom_dialog_title = 2130903103;
        public static final int comm_bottom_dialog_title_layout = 2130903104;
        public static final int comm_bottom_list_dialog_layout = 2130903105;
        public static final int comm_chang_vip_dialog_layout = 2130904646;
        public static final int comm_dialog_flow_tips = 2130903106;
        public static final int comm_dialog_layout = 2130903107;
        public static final int comm_dialog_share_activity = 2130903109;
        public static final int comm_empty_layout = 2130903110;
        public static final int comm_error_layout = 2130903111;
        public static final int comm_first_login_main_fragment = 2130903112;
        public static final int comm_framework_mainfrag_dex = 2130903117;
        public static final int comm_framework_menufrag_dex = 2130903119;
        public static final int comm_guest_page_bottom_bar = 2130903122;
        public static final int comm_kuqun_show_position_dialog = 2130904668;
        public static final int comm_loading_layout = 2130903126;
        public static final int comm_login_third_layout = 2130903127;
        public static final int comm_msg_system_item = 2130903134;
        public static final int comm_mv_share_item_layout = 2130903135;
        public static final int comm_page_listview_loading_layout = 2130903137;
        public static final int comm_progress_dialog = 2130903138;
        public static final int comm_share_bottom_title = 2130903139;
        public static final int comm_share_full_screen = 2130903140;
        public static final int comm_share_item_layout = 2130903141;
        public static final int comm_share_layout = 2130903142;
        public static final int comm_widget_dialog = 2130903144;
        public static final int comm_wx_entry_layout = 2130903145;
        public static final int common_custom_icon_toast_layout = 2130903149;
        public static final int common_dialog_layout = 2130903151;
        public static final int common_dialog_option_row = 2130903152;
        public static final int common_image_code_pop_dialog = 2130903161;
        public static final int common_list_loading_layout = 2130903170;
        public static final int common_listview2 = 2130903172;
        public static final int common_mobile_isregistered_dialog = 2130904691;
        public static final int common_nomal_notification = 2130903178;
        public static final int common_pop_dialog_body = 2130903179;
        public static final int common_pull_to_refresh_header_horizontal = 2130903180;
        public static final int common_pull_to_refresh_header_vertical = 2130903181;
        public static final int common_sliding_tabview_layout = 2130904694;
        public static final int common_swipe_kan_main_tabview_item = 2130904696;
        public static final int common_swipe_tabview_item = 2130903186;
        public static final int common_swipe_tabview_layout = 2130903187;
        public static final int common_swipe_toggle_tabview_item = 2130904697;
        public static final int common_swipe_toggle_tabview_layout = 2130904698;
        public static final int common_title_bar_animation = 2130904745;
        public static final int common_wx_pay_layout = 2130903194;
        public static final int cropimage = 2130903200;
        public static final int custom_toast_layout = 2130903204;
        /**
         * 0x7f030741 = 2130903040 + 1857 = 2130904897. The next hex-named entry (0x7f030742) is
         * one index higher, which shows the low 16 bits count entries within the type.
         */
        public static final int layout_7f030741 = 2130904897;
        public static final int dex_feedback_activity = 2130903212;
        public static final int dialog_ad_vip_privilege = 2130903213;
        public static final int dialog_allheadsetpref_show = 2130903216;
        public static final int dialog_body_checkbox_message = 2130903219;
        public static final int dialog_body_message = 2130903220;
        public static final int dialog_clear_comfirm = 2130903225;
        public static final int dialog_delete_activity = 2130903227;
        public static final int dialog_fanxing_info = 2130903230;
        public static final int dialog_google_play_comment_activity = 2130903232;
        public static final int dialog_item_pop_layout = 2130903234;
        public static final int dialog_lyric_tips_for_miuiv5_activity = 2130903239;
        public static final int dialog_offline_setting_activity = 2130903242;
        public static final int dialog_onekey_increase_volumn = 2130903243;
        public static final int dialog_option_row_bottom = 2130903244;
        public static final int dialog_option_row_item = 2130903245;
        public static final int dialog_option_row_pop = 2130903246;
        public static final int dialog_update_activity = 2130903263;
        public static final int dialog_voice_helper_activity = 2130904806;
        public static final int layout_7f030742 = 2130904898;
        public static final int editmode_footer_bar = 2130903291;
        /**
         * 0x7f030855 = 2130903040 + 2133 = 2130905173. Other entries at nearby indices, such as
         * kg_overdue_base_dialog at 2130905172, belong to different layouts, so adjacent numbers
         * imply no relation between the resources.
         */
        public static final int layout_7f030855 = 2130905173;
        public static final int first_login_layout = 2130903316;
        public static final int flow_dialog_option_layout = 2130904826;
        public static final int fragment_location_map = 2130903377;
        public static final int fx_app_download_float_layout = 2130904839;
        public static final int fx_common_pull_to_refresh_header_vertical = 2130904840;
        public static final int fx_custom_dialog_layout = 2130903387;
        public static final int fx_custom_dialog_text_content = 2130903388;
        public static final int fx_custom_no_skin_dialog_layout = 2130903389;
        public static final int fx_king_card_network_dialog_content = 2130904843;
        public static final int fx_kugoulive_main_banner_item = 2130903391;
        public static final int fx_kugoulive_main_banner_native = 2130903392;
        public static final int fx_kugoulive_main_fragment = 2130903393;
        public static final int fx_kugoulive_main_live_item = 2130903394;
        public static final int fx_kugoulive_main_rl_layout = 2130903395;
        public static final int fx_main_follow_dialog_compact = 2130903402;
        public static final int fx_main_follow_dialog_item = 2130903403;
        public static final int fx_photo_gallery_dialog = 2130904848;
        public static final int fx_playing_bar_list_footer = 2130903409;
        public static final int fx_short_video_list_item = 2130903813;
        public static final int fx_short_video_open_dialog_text_content = 2130904070;
        public static final int fx_skin_scroll_tab_layout = 2130903412;
        public static final int fx_skin_tab_layout = 2130903413;
        public static final int fx_sv_player_activity_common = 2130904862;
        public static final int fx_verify_popup = 2130904864;
        /**
         * The hex-named constants in this stretch (0x7f030909, 0x7f03090e, 0x7f03095f) follow the
         * same rule. For example, 0x90e = 2318 and 2130903040 + 2318 = 2130905358.
         */
        public static final int layout_7f030909 = 2130905353;
        public static final int layout_7f03090e = 2130905358;
        public static final int layout_7f03095f = 2130905439;
        public static final int item_all = 2130904877;
        public static final int item_filter = 2130904882;
        public static final int item_header = 2130904883;
        public static final int layout_7f030960 = 2130905440;
        public static final int layout_7f03098d = 2130905485;
        public static final int keyboard = 2130903447;
        public static final int keyboard_item = 2130903448;
        public static final int kg_account_activity_layout = 2130903457;
        public static final int kg_apply_friend_dialog_body = 2130903469;
        public static final int kg_audio_list_item = 2130903471;
        public static final int kg_bind_mobile_change_fragment = 2130903478;
        public static final int kg_bind_mobile_or_wechat_dailog = 2130904933;
        public static final int kg_bind_mobile_tips_v2_dailog = 2130904935;
        public static final int kg_chat_emotion_gridview = 2130903485;
        public static final int kg_chat_emotion_item = 2130903486;
        public static final int kg_chat_emotion_item_for_skin = 2130903487;
        public static final int kg_chat_msg_item_left_max_layout = 2130903493;
        public static final int kg_chat_msg_item_left_wrap_layout = 2130903495;
        public static final int kg_chat_msg_item_right_max_layout = 2130903497;
        public static final int kg_chat_msg_item_right_wrap_layout = 2130903499;
        public static final int kg_chat_msg_no_default_item = 2130903512;
        public static final int kg_chat_msg_share_song_item = 2130903516;
        public static final int kg_chat_other_select_item = 2130903522;
        public static final int kg_chat_popup_layout = 2130903523;
        public static final int kg_comm_top_search_view = 2130904941;
        public static final int kg_correct_name_dialog_layout = 2130904957;
        public static final int kg_desklyr_toast_layout = 2130903561;
        public static final int kg_down_fee_song_finish_prompt_layout = 2130904988;
        public static final int kg_icon_with_reddot_layout = 2130903678;
        public static final int kg_input_edittext = 2130903680;
        public static final int kg_input_edittext_error = 2130903681;
        public static final int kg_kuqun_cloud_item = 2130903718;
        public static final int kg_kuqun_detail_dialog_layout = 2130903720;
        public static final int kg_kuqun_tip_list_item = 2130903730;
        public static final int kg_local_audio_list_item_footer = 2130903740;
        public static final int kg_login_userlist_layout_item = 2130903762;
        public static final int kg_message_center_item = 2130903773;
        public static final int kg_msg_fullscreen_pic_preview_layout = 2130903781;
        public static final int kg_msg_permission_changing = 2130903782;
        public static final int kg_msg_preview_layout = 2130903784;
        public static final int kg_multi_images_album_list_item = 2130903786;
        public static final int kg_multi_images_albumlist_header = 2130903788;
        public static final int kg_multi_images_download_btn_layout = 2130903789;
        public static final int kg_multi_images_gallery_item = 2130903791;
        public static final int kg_multi_images_main_activity = 2130903793;
        public static final int kg_multi_images_preview_layout = 2130903794;
        public static final int kg_multi_images_receive_preview_layout = 2130903796;
        public static final int kg_navigation_local_entry_item = 2130903850;
        public static final int kg_old_retrieve_password_fragment = 2130903865;
        public static final int kg_overdue_base_dialog = 2130905172;
        public static final int kg_phone_mobile_code_fragment = 2130903868;
        public static final int kg_reg_mobile_bind_succeed_fragment = 2130903933;
        public static final int kg_reg_mobile_code_fragment = 2130903934;
        public static final int kg_reg_mobile_complete_fragment = 2130903935;
        public static final int kg_reg_mobile_rebind_confirm_fragment = 2130903936;
        public static final int kg_reg_mobile_unbind_succeed_fragment = 2130903937;
        public static final int kg_reg_mobile_vedify_fragment = 2130903938;
        public static final int kg_reg_user_agreement = 2130903939;
        public static final int kg_reg_username_fragment = 2130903940;
        public static final int kg_report_list1_item = 2130905210;
        public static final int kg_report_list2_item = 2130905211;
        public static final int kg_retrieve_email_fragment = 2130903944;
        public static final int kg_retrieve_mobile_vedify_fragment = 2130903946;
        public static final int kg_tab_scroll_view_item = 2130904026;
        public static final int kg_tab_view_item = 2130904028;
        public static final int kg_title_tab_item = 2130904033;
        public static final int kg_update_phone_mail_layout = 2130904069;
        public static final int kg_user_avatar = 2130904075;
        public static final int kg_userinfo_bind_email_fragment = 2130904113;
        public static final int kg_userinfo_modify_password_fragment = 2130904126;
        public static final int kg_userinfo_msg_login_set_password_fragment = 2130904755;
        public static final int kg_userinfo_set_password_fragment = 2130904128;
        public static final int kg_userinfo_setbind_mobile_fragment = 2130904129;
        public static final int kg_vip_expire_dialog = 2130905293;
        public static final int kg_vip_expired_dialog = 2130905294;
        public static final int ktv_chang_tab_tips = 2130905303;
        public static final int ktv_common_dialog8_title_bar = 2130904149;
        public static final int ktv_dialog_layout = 2130904154;
        public static final int ktv_dynamic_album_item = 2130905304;
        public static final int ktv_dynamic_banner_layout = 2130905305;
        public static final int ktv_dynamic_commend_more = 2130905306;
        public static final int ktv_dynamic_friends_layout = 2130905307;
        public static final int ktv_dynamic_hot_fragment = 2130905308;
        public static final int ktv_dynamic_item_contacts_layout = 2130905309;
        public static final int ktv_dynamic_item_recommend_layout = 2130905310;
        public static final int ktv_dynamic_item_recommend_user_info = 2130905311;
        public static final int ktv_dynamic_item_topic_layout = 2130905313;
        public static final int ktv_dynamic_kuqun_live_tag_name = 2130905316;
        public static final int ktv_dynamic_live_room_item = 2130905317;
        public static final int ktv_dynamic_nearby_fragment = 2130905318;
        public static final int ktv_dynamic_nearby_head_group_layout = 2130905319;
        public static final int ktv_dynamic_nearby_head_people_layout = 2130905320;
        public static final int ktv_dynamic_recommend_fragment = 2130905323;
        public static final int ktv_dynamic_recommend_list_head = 2130905324;
        public static final int ktv_dynamic_recommend_list_item = 2130905325;
        public static final int ktv_empty_view_group = 2130905327;
        public static final int ktv_emptylayout_view_empty = 2130905328;
        public static final int ktv_emptylayout_view_empty_wrap = 2130905329;
        public static final int ktv_emptylayout_view_error = 2130905330;
        public static final int ktv_emptylayout_view_error_wrap = 2130905331;
        public static final int ktv_emptylayout_view_loading_match = 2130905332;
        public static final int ktv_emptylayout_view_loading_wrap = 2130905333;
        public static final int ktv_friend_dynamic_comment_item = 2130905334;
        public static final int ktv_friend_dynamic_fx_layout = 2130905335;
        public static final int ktv_friend_dynamic_kuqun_layout = 2130905336;
        public static final int ktv_friend_dynamic_live_layout = 2130905337;
        public static final int ktv_friend_dynamic_rank_layout = 2130905339;
        public static final int ktv_guide_content_view = 2130904157;
        public static final int ktv_guide_fill_view = 2130904158;
        public static final int ktv_main_activity = 2130904161;
        public static final int ktv_main_float_ad_dialog = 2130905341;
        public static final int ktv_main_fun_entrance_item = 2130905342;
        public static final int ktv_main_hot_live_layout = 2130905344;
        public static final int ktv_main_pulltorefresh_loading_layout = 2130904169;
        public static final int ktv_mini_playing_bar_layout = 2130904173;
        public static final int ktv_songbanner_item = 2130904178;
        public static final int ktvcom_dynamic_friend_hint_layout = 2130905351;
        public static final int ktvcom_dynamic_login_hint_layout = 2130905352;
        public static final int ktvcom_dynamic_opus_item = 2130905354;
        public static final int ktvcom_dynamic_video_item = 2130905355;
        public static final int ktvcom_kroom_recommend_item = 2130905359;
        public static final int list_buttom_dialog_item = 2130904191;
        public static final int listmore_dialog_body_layout = 2130905374;
        public static final int listmore_dialog_item_layout = 2130905375;
        public static final int listmore_dialog_title_layout = 2130905376;
        public static final int listview_dowm_refresh_head = 2130904198;
        public static final int loading_layout2 = 2130904203;
        public static final int login_layout_main = 2130904216;
        public static final int login_second_verify_layout = 2130904217;
        public static final int login_verify_popup = 2130904760;
        public static final int login_verify_succeed_layout = 2130904218;
        public static final int lyric_tips_content_layout = 2130904222;
        public static final int main_recommend_new_song_item = 2130905398;
        public static final int mini_lyric_notifacation = 2130904224;
        public static final int minilyric_kgdesklyricview = 2130904226;
        public static final int no_interest_dialog_body_layout = 2130905433;
        public static final int no_interest_dialog_item_layout = 2130905434;
        public static final int no_interest_dialog_title_layout = 2130905435;
        public static final int option_menu_item = 2130904296;
        public static final int option_menu_item_80percent = 2130905436;
        public static final int parental_pattern_setting = 2130905441;
        public static final int parental_pattern_state = 2130905442;
        public static final int playing_bar_list_footer = 2130904337;
        public static final int playing_listenpart_bar_list_footer = 2130905448;
        public static final int playmode_action_item = 2130904346;
        public static final int ringtone_list_buttom_dialog_item = 2130904431;
        public static final int ringtone_setting_title = 2130904434;
        public static final int selected_more_dialog_title_layout = 2130905471;
        public static final int setting_confirm_dialog_content_layout = 2130904502;
        public static final int short_msg_login_layout = 2130904512;
        public static final int simple_input_dialog_item = 2130904519;
        public static final int skin_demo_activity = 2130904560;
        public static final int skin_demo_listview_item = 2130904561;
        public static final int skin_download_button_layout = 2130904562;
        public static final int skin_get_photo_dialog = 2130904563;
        public static final int skin_retry_download_dialog = 2130904571;
        public static final int swipeback_layout = 2130904581;
        public static final int title_menu_dialog = 2130904587;
        public static final int voice_dialog = 2130905564;
        public static final int volumn_popou_window = 2130904660;
    }

    /**
     * Integer resource ids share the prefix 0x7f0a, so the first one here, 2131361798, is
     * 0x7f0a0000 (2131361792) + 6. They are resource handles, not the integers themselves. To get
     * the configured number, resolve the id through the resource system; reading the constant
     * directly gives only the handle.
     */
    public static final class IntegerRes {
        public static final int album_singer_ver = 2131361798;
        public static final int apps_ver = 2131361799;
        public static final int banner_ver = 2131361800;
        public static final int cache_default_ver = 2131361803;
        public static final int cache_radio_ver = 2131361804;
        public static final int channel_ver = 2131361805;
        public static final int classtag_ver = 2131361806;
        public static final int custom_bg_ver = 2131361829;
        /**
         * default_blur_radius and default_downsample_factor name values the resource table
         * supplies at run time. Neither the radius nor the factor can be read from these ids.
         */
        public static final int default_blur_radius = 2131361830;
        public static final int default_circle_indicator_orientation = 2131361831;
        public static final int default_downsample_factor = 2131361832;
        public static final int discovery = 2131361834;
        public static final int discovery_cache = 2131361835;
        public static final int discovery_special = 2131361836;
        public static final int discovery_tag = 2131361837;
        public static final int discovery_tag_album = 2131361838;
        public static final int discovery_tag_special = 2131361839;
        public static final int dlna_m3u_list = 2131361840;
        public static final int feedback = 2131361842;
        public static final int fm_cache_folder = 2131361843;
        public static final int fm_folder_ver = 2131361844;
        public static final int gridview_singer_ver = 2131361846;
        public static final int image_folder_ver = 2131361847;
        public static final int image_msgchat_camera_folder = 2131361848;
        public static final int image_msgchat_picture_folder = 2131361849;
        public static final int image_ugc_select_img_folder = 2131361850;
        public static final int image_web_folder = 2131361851;
        public static final int kg_config_ver = 2131361852;
        public static final int kgmusic_ver = 2131361853;
        public static final int kugou_hao = 2131361854;
        public static final int kugou_pay_ver = 2131361855;
        public static final int kugou_ver = 2131361856;
        public static final int lable_detail = 2131361857;
        public static final int lbs_user = 2131361858;
        public static final int lib_download = 2131361859;
        public static final int log_ver = 2131361860;
        public static final int lyric_ver = 2131361861;
        public static final int make_lyric_ver = 2131361862;
        public static final int market_ver = 2131361863;
        public static final int musiczone_large_avatar_ver = 2131361864;
        public static final int musiczone_small_avatar_ver = 2131361865;
        public static final int mv_singer_ver = 2131361866;
        public static final int mv_ver = 2131361867;
        public static final int netbill_classfication_ver = 2131361868;
        public static final int netbill_ver = 2131361869;
        public static final int new_radio = 2131361870;
        public static final int offline_ver = 2131361871;
        public static final int other_ver = 2131361872;
        public static final int pull_singer_ver = 2131361873;
        public static final int ranking_list = 2131361874;
        public static final int recommend_ver = 2131361875;
        public static final int record_sample_ver = 2131361876;
        public static final int selected_topics = 2131361877;
        public static final int singer_full_custom_screen_ver = 2131361878;
        public static final int singer_full_screen_ver = 2131361879;
        public static final int singer_small_ver = 2131361880;
        public static final int singer_type_ver = 2131361881;
        public static final int singer_ver = 2131361882;
        public static final int skin_ver = 2131361884;
        public static final int splash_ver = 2131361885;
        public static final int sub_recommend_ver = 2131361886;
        public static final int temp_lyric_ver = 2131361887;
        public static final int user_info_centre_friend_img_dir = 2131361888;
        public static final int voice_helper_ver = 2131361889;
    }

    /**
     * View ids share the prefix 0x7f0f. Their range starts at 0x7f0f0000 = 2131689472, and
     * audio_item_mv_icon at 2131689473 is entry 1. These ids are looked up inside an inflated view
     * tree. An id that matches no view in the layout being searched gives no match rather than an
     * error, so a wrong value here fails quietly.
     */
    public static final class Id {
        /**
         * Constants named id_ plus hex digits encode their own value. For example, 0x7f0f25c6 =
         * 2131689472 + 0x25c6 (9670) = 2131699142. Keep the name and the value in step when either
         * one changes.
         */
        public static final int id_7f0f25c6 = 2131699142;
        /**
         * Consecutive hex names give consecutive values: 0x7f0f1ab0 = 2131696304 and 0x7f0f1ab1 =
         * 2131696305.
         */
        public static final int id_7f0f1ab0 = 2131696304;
        public static final int id_7f0f1ab1 = 2131696305;
        public static final int id_7f0f2566 = 2131699046;
        public static final int id_7f0f25c5 = 2131699141;
        public static final int id_7f0f2684 = 2131699332;
        public static final int id_7f0f268f = 2131699343;
        public static final int id_7f0f1ac1 = 2131696321;
        public static final int id_7f0f1ac2 = 2131696322;
        public static final int id_7f0f1ac8 = 2131696328;
        public static final int id_7f0f1acb = 2131696331;
        public static final int id_7f0f1bb8 = 2131696568;
        public static final int id_7f0f1d0b = 2131696907;
        public static final int id_7f0f1d88 = 2131697032;
        /**
         * 0x7f0f05f8 = 2131689472 + 1528 = 2131691000. The ids in this class are not sorted by
         * value, so look for duplicates by comparing values rather than by position.
         */
        public static final int id_7f0f05f8 = 2131691000;
        public static final int id_7f0f1d87 = 2131697031;
        public static final int id_7f0f14ab = 2131694763;
        public static final int album_arrow = 2131692793;
        public static final int album_item_count = 2131692773;
        public static final int album_item_image = 2131692770;
        public static final int album_item_name = 2131692772;
        public static final int album_list_dir = 2131692778;
        public static final int album_name = 2131692792;
        public static final int album_select = 2131692774;
        public static final int album_select_bg_cover = 2131692776;
        public static final int album_select_container = 2131692791;
        public static final int album_selectlist_layout = 2131692777;
        public static final int anchor_name = 2131691507;
        public static final int anchor_song = 2131691508;
        public static final int anchorlist_list = 2131691502;
        public static final int app_wv = 2131691373;
        public static final int apply_frient_edittext = 2131691728;
        public static final int apply_frient_text = 2131691727;
        public static final int audio_item = 2131690208;
        public static final int audio_item_mv_icon = 2131689473;
        /**
         * audio_list_adapter_position sits in the view-id range but is used by its name as a key,
         * so it must stay distinct from every other id here. Two constants sharing one value would
         * make lookups by either name return the same slot.
         */
        public static final int audio_list_adapter_position = 2131689474;
        public static final int audio_list_menu_gridview = 2131689475;
        public static final int avatar_img = 2131691505;
        public static final int avatar_img_tag = 2131691506;
        /**
         * 0x7f0f2685 = 2131699333, one index after id_7f0f2684 (2131699332), even though the two
         * constants are declared far apart.
         */
        public static final int id_7f0f2685 = 2131699333;
        public static final int babu_complete_layout = 2131696476;
        public static final int babu_constellation = 2131696510;
        public static final int babu_distance = 2131696509;
        public static final int babu_empty_view = 2131696485;
        public static final int babu_gridview = 2131696512;
        public static final int babu_guide_hand_up = 2131696503;
        public static final int babu_guide_up_line = 2131696504;
        public static final int babu_homepage_attention_img = 2131696534;
        public static final int babu_homepage_matching_img = 2131696472;
        public static final int babu_horizontal_viewpager = 2131696496;
        public static final int babu_item_viewpager = 2131696505;
        public static final int babu_like_hint = 2131696492;
        public static final int babu_loading_bg = 2131696495;
        public static final int babu_loading_layout = 2131696471;
        public static final int babu_loading_view = 2131696475;
    }
}
