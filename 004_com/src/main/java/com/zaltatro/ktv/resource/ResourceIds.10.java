package com.zaltatro.ktv.resource;

// Resource identifiers: view id constants and drawable id constants.
public final class ResourceIds
{
        /**
         * Drawable ids, kept as one int per name; every value must equal the id the packaged
         * resource table gives that drawable, or the lookup returns a different image or fails at
         * runtime.
         */
        public static final class Drawable2
        {
                /**
                 * Each field here is a compile-time constant, so the Java compiler copies the
                 * number into every class that uses it; changing a value only takes effect in
                 * callers that are recompiled with it.
                 */
                public static final int audio_list_item_leftmenu_pos = 2130837556;
                public static final int audio_list_item_leftmenu_pos_1 = 2130837557;
                public static final int audio_list_item_menu_bg = 2130837558;
                public static final int audio_list_item_menu_bg_1 = 2130837559;
                /**
                 * The values are not contiguous (this one jumps from ...559 to ...563); a gap is
                 * not a free slot, so no new constant should be given a number in between unless
                 * the resource table assigns it.
                 */
                public static final int audio_list_item_rightmenu_addto = 2130837563;
                public static final int audio_list_item_rightmenu_addto_default = 2130837564;
                public static final int audio_list_item_rightmenu_bg = 2130837565;
                public static final int audio_list_item_rightmenu_bg_1 = 2130837566;
                public static final int audio_list_item_rightmenu_delete = 2130837568;
                public static final int audio_list_item_rightmenu_delete_default = 2130837569;
                public static final int audio_list_item_rightmenu_down = 2130837570;
                public static final int audio_list_item_rightmenu_down_default = 2130837571;
                public static final int audio_list_item_rightmenu_down_fee = 2130837572;
                /**
                 * Plain and "_default" names are distinct entries with distinct ids; code that
                 * swaps one for the other gets a different drawable, not an alias.
                 */
                public static final int audio_list_item_rightmenu_info = 2130837576;
                public static final int audio_list_item_rightmenu_info_default = 2130837577;
                public static final int audio_list_item_rightmenu_play = 2130837580;
                public static final int audio_list_item_rightmenu_play_default = 2130837581;
                public static final int audio_list_item_rightmenu_playlater = 2130837583;
                public static final int audio_list_item_rightmenu_playlater_default = 2130837584;
                public static final int audio_list_item_rightmenu_rename = 2130837585;
                public static final int audio_list_item_rightmenu_rename_default = 2130837586;
                public static final int audio_list_item_rightmenu_sendto = 2130837587;
                public static final int audio_list_item_rightmenu_sendto_default = 2130837588;
                public static final int audio_list_item_rightmenu_share = 2130837593;
                public static final int audio_list_item_rightmenu_share_default = 2130837594;
                public static final int bg_common_title_bar = 2130837658;
                public static final int bg_common_title_bar_btn = 2130837659;
                public static final int bg_player = 2130837678;
                public static final int bg_player_queue_back = 2130837681;
                public static final int bg_slide_menu_item = 2130837687;
                public static final int bg_title_menu = 2130837690;
                public static final int bg_viewgroup_button = 2130837691;
                /**
                 * Names are sorted alphabetically, and in this class the values happen to rise in
                 * the same order, but nothing depends on that; lookups go by name, never by
                 * position.
                 */
                public static final int bottom_round_default = 2130837699;
                public static final int bottom_round_pressed = 2130837700;
                public static final int btn_add_default = 2130837705;
                /**
                 * The "_1" suffix marks a separate resource with its own id, so each variant has
                 * to be kept and referenced on its own.
                 */
                public static final int btn_add_default_1 = 2130837706;
                public static final int btn_back_up_default = 2130837712;
                public static final int btn_back_up_default_1 = 2130837713;
                public static final int btn_back_up_pressed = 2130837714;
                public static final int btn_back_up_pressed_1 = 2130837715;
                public static final int btn_check = 2130837717;
                public static final int btn_check_off_default = 2130837719;
                public static final int btn_check_off_pressed = 2130837720;
                public static final int btn_check_on_default = 2130837721;
                public static final int btn_check_on_pressed = 2130837722;
                public static final int btn_clear_text_button_default = 2130837724;
                public static final int btn_clear_text_button_pressed = 2130837725;
                public static final int btn_default = 2130837730;
                public static final int btn_default_bg = 2130837731;
                public static final int btn_delete_default = 2130837734;
                public static final int btn_delete_default_1 = 2130837735;
                public static final int btn_down_loading = 2130837742;
                public static final int btn_down_loading_1 = 2130837743;
                public static final int btn_down_stop = 2130837744;
                public static final int btn_down_stop_1 = 2130837745;
                public static final int btn_down_waitting = 2130837746;
                public static final int btn_down_waitting_1 = 2130837747;
                public static final int btn_download_default = 2130837748;
                public static final int btn_download_default_1 = 2130837749;
                public static final int btn_favorite_default = 2130837754;
                public static final int btn_favorite_default_1 = 2130837755;
                public static final int btn_is_playing_channel = 2130837757;
                public static final int btn_is_playing_channel_1 = 2130837758;
                public static final int btn_login_sina = 2130837759;
                public static final int btn_login_sina_selected = 2130837760;
                public static final int btn_login_tencent = 2130837761;
                public static final int btn_login_tencent_seleted = 2130837762;
                public static final int btn_share_default = 2130837787;
                public static final int btn_share_default_1 = 2130837788;
                public static final int btn_shuffle_default = 2130837792;
                public static final int btn_shuffle_default_1 = 2130837793;
                public static final int btn_shuffle_pressed = 2130837794;
                public static final int btn_shuffle_pressed_1 = 2130837795;
                public static final int btn_skin_down_progress_bg = 2130837799;
                /**
                 * Keep the spelling of "titile" as it stands; callers bind to the exact field
                 * name, and renaming it breaks every reference.
                 */
                public static final int btn_titile_back_first_default = 2130837803;
                public static final int btn_titile_back_first_default_1 = 2130837804;
                /**
                 * The "_theme_1" and "_theme_2" entries are separate ids, one per variant, and
                 * each needs its own matching resource.
                 */
                public static final int btn_titile_back_first_default_theme_1 = 2130837805;
                public static final int btn_titile_back_first_pressed_theme_1 = 2130837806;
                public static final int btn_titile_back_second_default = 2130837807;
                public static final int btn_titile_back_second_default_1 = 2130837808;
                public static final int btn_titile_back_third_default = 2130837809;
                public static final int btn_titile_back_third_default_1 = 2130837810;
                public static final int btn_title_back_default = 2130837811;
                public static final int btn_title_back_default_1 = 2130837812;
                public static final int btn_title_back_default_theme_1 = 2130837813;
                public static final int btn_title_back_default_theme_2 = 2130837814;
                public static final int btn_title_back_pressed = 2130837815;
                public static final int btn_title_back_pressed_1 = 2130837816;
                public static final int btn_title_back_pressed_theme_1 = 2130837817;
                public static final int btn_title_back_pressed_theme_2 = 2130837818;
                public static final int btn_title_default = 2130837824;
                public static final int btn_title_navigation_default = 2130837825;
                public static final int btn_title_navigation_default_1 = 2130837826;
                public static final int btn_title_navigation_default_theme_1 = 2130837827;
                public static final int btn_title_navigation_default_theme_2 = 2130837828;
                public static final int btn_title_navigation_pressed = 2130837829;
                public static final int btn_title_navigation_pressed_1 = 2130837830;
                public static final int btn_title_navigation_pressed_theme_1 = 2130837831;
                public static final int btn_title_navigation_pressed_theme_2 = 2130837832;
                public static final int channel_next_default = 2130837847;
                public static final int channel_next_default_1 = 2130837848;
                public static final int cloud_music_sync_default = 2130837871;
                public static final int cloud_music_sync_default_1 = 2130837872;
                public static final int cloud_music_sync_pressed = 2130837873;
                public static final int cloud_music_sync_pressed_1 = 2130837874;
                /**
                 * The plain, "_press" and "_selector" entries are three separate resources with
                 * consecutive ids; each is looked up on its own.
                 */
                public static final int comm_bottom_dialog = 2130837875;
                public static final int comm_bottom_dialog_press = 2130837876;
                public static final int comm_bottom_dialog_selector = 2130837877;
                public static final int comm_btn_main_top_ting_default = 2130837878;
                public static final int comm_grid_selector_bg = 2130837879;
                public static final int comm_grid_selector_default = 2130837880;
                public static final int comm_grid_selector_pressed = 2130837881;
                public static final int comm_ic_launcher = 2130837882;
                public static final int comm_ic_loading_icon = 2130837883;
                public static final int comm_ic_main_top_chang = 2130837884;
                public static final int comm_ic_main_top_chang_dot = 2130837885;
                public static final int comm_ic_main_top_chang_off = 2130837886;
                public static final int comm_ic_main_top_chang_on = 2130837887;
                public static final int comm_ic_main_top_kan = 2130837888;
                public static final int comm_ic_main_top_kan_dot = 2130837889;
                public static final int comm_ic_main_top_kan_off = 2130837890;
                public static final int comm_ic_main_top_kan_on = 2130837891;
                public static final int comm_ic_main_top_menu = 2130837892;
                public static final int comm_ic_main_top_ting = 2130837893;
                public static final int comm_ic_main_top_ting_dot = 2130837894;
                public static final int comm_ic_main_top_ting_off = 2130837895;
                public static final int comm_ic_main_top_ting_on = 2130837896;
                public static final int comm_ic_main_top_wan = 2130837897;
                public static final int comm_ic_main_top_wan_off = 2130837898;
                public static final int comm_ic_main_top_wan_on = 2130837899;
                public static final int comm_ic_menu_indic_chang = 2130837900;
                public static final int comm_ic_menu_indic_kan = 2130837901;
                public static final int comm_ic_menu_indic_ting = 2130837902;
                public static final int comm_ic_menu_indic_wan = 2130837903;
                public static final int comm_main_btn_chinese_selector = 2130837906;
                public static final int comm_main_btn_foreign_selector = 2130837907;
                public static final int comm_main_btn_forward = 2130837908;
                public static final int comm_main_btn_forward_normal = 2130837909;
                public static final int comm_main_btn_forward_pressed = 2130837910;
                public static final int comm_main_btn_hot_selector = 2130837911;
                public static final int comm_main_btn_scene_selector = 2130837912;
                public static final int comm_main_chinese_normal = 2130837913;
                public static final int comm_main_chinese_pressed = 2130837914;
                public static final int comm_main_foreign_normal = 2130837915;
                public static final int comm_main_foreign_pressed = 2130837916;
                public static final int comm_main_hot_normal = 2130837917;
                public static final int comm_main_hot_pressed = 2130837918;
                public static final int comm_main_layout_bg = 2130837919;
                public static final int comm_main_line_horizontal = 2130837920;
                public static final int comm_main_scene_normal = 2130837921;
                public static final int comm_main_scene_pressed = 2130837922;
                public static final int comm_round_corner_toast = 2130837923;
                public static final int comm_shadow_bottom = 2130837924;
                public static final int comm_shadow_bottom_light = 2130837925;
                public static final int comm_shadow_left = 2130837926;
                public static final int comm_shadow_rect = 2130837927;
                public static final int comm_shadow_right = 2130837928;
                public static final int comm_shadow_top = 2130837929;
                
        }
        /**
         * View ids, one int per name; each must equal the id the resource table gives that view,
         * and no two fields here share a value, so a lookup by id finds exactly one view.
         */
        public static final class Id
        {
                /**
                 * Unlike the drawables, names here are alphabetical while the values are not in
                 * order (this one is higher than the two after it); the numbers are assigned by
                 * the resource table, not by position in this list.
                 */
                public static final int playopus_listview = 2131367040;
                public static final int playopus_playcontrol_layout = 2131367107;
                public static final int playopus_player_layout = 2131367094;
                public static final int playopus_praise_img = 2131367148;
                public static final int playopus_praise_layout = 2131367146;
                public static final int playopus_praise_view_layout = 2131367147;
                /**
                 * The pop_menu ids sit in a much lower range than the ids around them; they come
                 * from the same id space and only need to stay unique and match the resource
                 * table.
                 */
                public static final int pop_menu_local_audio_sorted_by_song_name = 2131361814;
                public static final int pop_menu_local_audio_sorted_by_time = 2131361815;
                public static final int pop_menu_match_songs = 2131361817;
                public static final int pop_menu_scan_songs = 2131361816;
                public static final int pop_menu_sorted_by_classification_add_time = 2131361818;
                public static final int pop_menu_sorted_by_classification_song_name = 2131361819;
                /**
                 * Within this pop_menu group the values run out of name order (singer ...810,
                 * folder ...811, file format ...812); code that relies on a range or order of
                 * these ids would be relying on an assignment it does not control.
                 */
                public static final int pop_menu_sorted_by_file_format = 2131361812;
                public static final int pop_menu_sorted_by_folder = 2131361811;
                public static final int pop_menu_sorted_by_singer = 2131361810;
                public static final int pop_menu_sorted_by_song_name = 2131361813;
                public static final int position_bar = 2131362917;
                public static final int positiveButton = 2131366405;
                public static final int praise_count = 2131366668;
                public static final int praise_count_layout = 2131367157;
                public static final int praise_count_text = 2131367158;
                public static final int progress = 2131362247;
                public static final int progress_footer = 2131367787;
                public static final int progress_info = 2131362757;
                public static final int progressbar = 2131367167;
                public static final int province_list = 2131364149;
                /**
                 * pullDownFromTop, pullFromEnd, pullFromStart and pullUpFromBottom mix naming
                 * styles; each is a distinct field and id, and callers use the exact name shown.
                 */
                public static final int pullDownFromTop = 2131362121;
                public static final int pullFromEnd = 2131362059;
                public static final int pullFromStart = 2131362060;
                public static final int pullUpFromBottom = 2131362122;
                public static final int pull_to_refresh_image = 2131364372;
                public static final int pull_to_refresh_progress = 2131364373;
                public static final int pull_to_refresh_sub_text = 2131364376;
                public static final int pull_to_refresh_text = 2131364375;
                public static final int qingchang_layout = 2131367417;
                public static final int qingchang_right_view = 2131367418;
                public static final int ready_view = 2131367241;
                public static final int receive_btn = 2131366296;
                public static final int receiver_head_img = 2131366664;
                public static final int receiver_nickname_text = 2131366665;
                public static final int rechargeItem = 2131366980;
                public static final int recharge_date = 2131367218;
                public static final int recharge_item_award_layout = 2131367220;
                public static final int recharge_item_comment_layout = 2131367222;
                public static final int recharge_kb = 2131367215;
                public static final int recharge_mobi_type_cmcc = 2131366936;
                public static final int recharge_mobi_type_unicom = 2131366937;
                public static final int recharge_money = 2131367214;
                public static final int recharge_order_id = 2131367216;
                public static final int recharge_record_customer_text = 2131367210;
                public static final int recharge_status = 2131367217;
                public static final int recharge_submit = 2131363292;
                public static final int record_comment_layout = 2131367219;
                public static final int record_layout = 2131367212;
                public static final int record_main_layout = 2131367236;
                public static final int record_rensheng_minus_btn = 2131367335;
                public static final int record_rensheng_plus_btn = 2131367336;
                public static final int record_rensheng_step_seek = 2131367337;
                public static final int record_rensheng_toast_layout = 2131367338;
                public static final int record_rensheng_toast_text1 = 2131367339;
                public static final int record_rensheng_toast_text2 = 2131367340;
                public static final int record_rensheng_toast_text3 = 2131367341;
                public static final int record_rensheng_toast_text4 = 2131367342;
                public static final int red_point = 2131367018;
                public static final int refresh_bar = 2131362174;
                public static final int refuse = 2131367078;
                public static final int refuse_btn = 2131366295;
                public static final int reg_code_layout = 2131365937;
                public static final int reg_next = 2131365288;
                /**
                 * Keep "verdify" as it is; the field name is the lookup key for callers, and the
                 * same spelling is used for the retrieve field below.
                 */
                public static final int reg_verdify_mobile_tv = 2131365936;
                public static final int reject_info = 2131366303;
                /**
                 * Keep "repeate" as it is; any reference to this id uses the exact name.
                 */
                public static final int repeate_btn = 2131367333;
                public static final int report_btn = 2131364320;
                public static final int retrieve_code_layout = 2131365965;
                public static final int retrieve_next = 2131365967;
                public static final int retrieve_verdify_mobile_tv = 2131365964;
                /**
                 * Short generic names such as right, top, save, time and title are still unique
                 * fields with one id each; they are told apart only by name, so a second field
                 * with the same name cannot be added to this class.
                 */
                public static final int right = 2131362044;
                public static final int right_layout = 2131363840;
                public static final int rl_input = 2131366358;
                public static final int rl_multi_and_send = 2131366360;
                public static final int rotate = 2131362062;
                public static final int rotate_left = 2131362679;
                public static final int rotate_right = 2131362680;
                public static final int save = 2131362681;
                public static final int save_btn = 2131364321;
                public static final int scanning_img = 2131365369;
                public static final int scrollview = 2131361865;
                public static final int search_bar_divider = 2131362887;
                public static final int search_delete_btn = 2131367356;
                public static final int search_parent_view = 2131366406;
                public static final int search_song_layout = 2131366896;
                public static final int seekArcContainer = 2131367265;
                public static final int selectIcon = 2131366430;
                public static final int select_all = 2131365997;
                public static final int select_song_number = 2131365998;
                public static final int sender_head_img = 2131366660;
                public static final int sender_nickname_text = 2131366661;
                public static final int sending_toast_id = 2131362499;
                public static final int setting_invite_type = 2131367733;
                public static final int sex_img = 2131364573;
                public static final int share_bottom_id = 2131362501;
                public static final int share_bottom_line_id = 2131362500;
                public static final int share_btn = 2131364332;
                public static final int share_grid_id = 2131362535;
                public static final int share_gridview = 2131367515;
                public static final int share_img_button = 2131362532;
                public static final int share_img_id = 2131362498;
                public static final int share_indicator = 2131367394;
                public static final int share_page = 2131367508;
                public static final int share_text = 2131362533;
                public static final int share_text_content = 2131362497;
                public static final int share_text_number = 2131362502;
                public static final int share_textview = 2131367510;
                public static final int share_title_bar_id = 2131362494;
                public static final int share_viewpager = 2131367393;
                public static final int simple_fragment = 2131362548;
                public static final int singer_face_iv = 2131367328;
                public static final int singer_headimg = 2131366316;
                public static final int singer_info = 2131366315;
                public static final int singer_nickname = 2131366317;
                public static final int singer_pictures = 2131367095;
                public static final int song_size = 2131362922;
                public static final int spHttpIp = 2131366410;
                public static final int spinner_item_label1 = 2131367227;
                public static final int spinner_item_label2 = 2131367228;
                public static final int start_tv = 2131367108;
                public static final int stroke = 2131362051;
                public static final int swipe = 2131364543;
                public static final int system_message_img = 2131363508;
                public static final int tab_all = 2131367456;
                public static final int tab_free_kb = 2131366978;
                public static final int tab_gift = 2131364539;
                public static final int tab_hot = 2131367546;
                public static final int tab_nearest = 2131366820;
                public static final int tab_new = 2131366821;
                public static final int tab_ongoing = 2131367457;
                public static final int tab_opus = 2131366858;
                public static final int tab_recharge = 2131366977;
                public static final int tab_title = 2131366054;
                public static final int tab_title_bg = 2131366053;
                public static final int tab_title_skin_red = 2131366055;
                public static final int tab_wealth = 2131366859;
                /**
                 * text01 and textViewMessage follow other naming styles; only the exact field name
                 * and its matching value count.
                 */
                public static final int text01 = 2131365640;
                public static final int textViewMessage = 2131366263;
                public static final int text_kb = 2131367208;
                public static final int text_money = 2131367207;
                public static final int tgbIgnorHeadset = 2131366409;
                public static final int tgbShowHttpCode = 2131366408;
                public static final int time = 2131362362;
                public static final int time_record_tv = 2131367246;
                public static final int time_tv = 2131367251;
                public static final int timer_layout = 2131367237;
                public static final int timer_progress = 2131367239;
                public static final int timer_tv = 2131367240;
                public static final int ting_msg_ic = 2131362508;
                public static final int title = 2131362211;
                public static final int title_bar = 2131362205;
                public static final int title_layout = 2131362540;
                public static final int toast_image = 2131362692;
                public static final int toast_layout = 2131362690;
                public static final int toast_ly = 2131365304;
                public static final int toast_text = 2131362693;
                public static final int toast_tv = 2131365306;
                public static final int toast_tv2 = 2131365307;
                public static final int top = 2131362114;
                public static final int top_chang_layout = 2131362511;
                public static final int top_divider = 2131365022;
                public static final int top_kan_layout = 2131362509;
                public static final int top_layout = 2131366291;
                public static final int top_ting_layout = 2131362507;
                /**
                 * totalKbText and totalKbTextLayout are separate ids, one for the text and one for
                 * its container; mixing them up still compiles but makes a lookup return a view of
                 * the wrong type.
                 */
                public static final int totalKbText = 2131367439;
                public static final int totalKbTextLayout = 2131367438;
                public static final int triangle = 2131362065;
                public static final int tvLoad = 2131363376;
                public static final int tv_content = 2131364716;
                public static final int tv_invite = 2131366510;
                public static final int tv_inviter_gif = 2131367307;
                public static final int tv_inviter_kb = 2131367308;
                public static final int tv_inviter_name = 2131367300;
                public static final int tv_inviter_song = 2131367303;
                public static final int tv_rensheng = 2131367334;
                public static final int tv_theme_describe = 2131367590;
                public static final int tx_bar_checkbox = 2131362598;
                public static final int underline = 2131362066;
                public static final int upload_bottom_image = 2131367168;
                public static final int upload_head_select_camera = 2131366469;
                public static final int upload_head_select_pic = 2131366470;
                public static final int upload_hint_text = 2131366874;
                public static final int upload_status_img = 2131366873;
                public static final int user_describe = 2131367118;
                public static final int user_head_img = 2131367077;
                public static final int user_head_inviter_img = 2131367135;
                public static final int user_head_sing_img = 2131367129;
                public static final int userinfo_current_pwd_edit = 2131366186;
                public static final int userinfo_new_pwd_edit = 2131366187;
                public static final int usering_modify_pwd_btn = 2131366189;
                public static final int users_info = 2131366314;
                public static final int vertical_div = 2131363373;
                public static final int vertical_div2 = 2131364548;
                /**
                 * visible is a view id like the rest, an int, not a visibility flag.
                 */
                public static final int visible = 2131362075;
                public static final int warningText = 2131366433;
                public static final int warning_text = 2131366466;
                /**
                 * web_view and webview are two different ids with different values; pick the one
                 * whose number matches the layout in use.
                 */
                public static final int web_view = 2131362675;
                public static final int webview = 2131361864;
                public static final int year_list = 2131365337;
                public static final int zone_achievement_rb = 2131367658;
                public static final int zone_bottom_bar_chat_layout = 2131367640;
                public static final int zone_bottom_bar_chat_tv = 2131367641;
                public static final int zone_bottom_bar_follow_layout = 2131367642;
                public static final int zone_bottom_bar_follow_tv = 2131367643;
                public static final int zone_bottom_bar_invite_layout = 2131367644;
                public static final int zone_bottom_bar_invite_tv = 2131367645;
                public static final int zone_bottom_bar_more_layout = 2131367646;
                public static final int zone_bottom_bar_more_tv = 2131367647;
                public static final int zone_dynamic_delete_img = 2131366582;
                public static final int zone_dynamic_rb = 2131367657;
                public static final int zone_fans_follow_item_head = 2131367649;
                public static final int zone_fans_follow_item_layout = 2131367648;
                public static final int zone_fans_follow_item_nickname = 2131367650;
                public static final int zone_float_tab = 2131366935;
                public static final int zone_float_tab_root = 2131367653;
                public static final int zone_head_img = 2131367709;
                public static final int zone_invite_opus_rb = 2131367656;
                /**
                 * The zone_line fields sort as text, so 10 and 11 come before 2; their values rise
                 * with the number, not with the order in this list.
                 */
                public static final int zone_line_1 = 2131367666;
                public static final int zone_line_10 = 2131367692;
                public static final int zone_line_11 = 2131367696;
                public static final int zone_line_2 = 2131367672;
                public static final int zone_line_3 = 2131367679;
                public static final int zone_line_4 = 2131367681;
                public static final int zone_line_5 = 2131367682;
                public static final int zone_line_6 = 2131367683;
                public static final int zone_line_7 = 2131367686;
                public static final int zone_line_8 = 2131367688;
                public static final int zone_line_9 = 2131367690;
                public static final int zone_opus_item_delete_img = 2131367719;
                public static final int zone_opus_item_gift_count_text = 2131367716;
                public static final int zone_opus_item_layout = 2131367707;
                public static final int zone_opus_item_listened_count_text = 2131367713;
                public static final int zone_opus_item_praise_count_text = 2131367714;
                public static final int zone_opus_item_review_count_text = 2131367715;
                public static final int zone_opus_item_right_wrap_layout = 2131367717;
                public static final int zone_opus_item_song_title_text = 2131367711;
                public static final int zone_opus_item_summary_content_text = 2131367712;
                public static final int zone_opus_item_upload_time_text = 2131367718;
                public static final int zone_opus_rb = 2131367655;
                public static final int zone_setting_content = 2131367729;
                public static final int zone_setting_loading = 2131367728;
                public static final int zone_tab_rg = 2131367654;
                /**
                 * Keep the capital "V" in zone_top_View; Java field names are case-sensitive, and
                 * callers use this exact form.
                 */
                public static final int zone_top_View = 2131367661;
                
        }
}
