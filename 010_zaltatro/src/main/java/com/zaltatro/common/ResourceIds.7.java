package com.zaltatro.common;

/**
 * Resource id constants for view ids and drawables.
 */
public final class ResourceIds {

        /**
         * View ids, which callers pass to view lookups and match against clicked views. Every
         * value here has the form 0x7F0FEEEE: the top byte 0x7F is the application package, the
         * next byte 0x0F is the type shared by this whole group, and the low 16 bits are the entry
         * index. For example, ktv_progress_bar = 2131689616 = 0x7F0F0090, which is entry 0x0090.
         * The values must match the ids in the packaged resource table. A number that matches no
         * id there finds no view rather than failing at compile time.
         */
        public static final class ViewIds {
            /**
             * Because these are static final int literals, Java inlines them into every class that
             * reads them. If a value changes, every caller must be recompiled, or it keeps the old
             * number. Being constant expressions, they also work as switch case labels.
             */
            public static final int kg_username_recommond_item_tv = 2131696122;
            public static final int kg_veridify_code_hint = 2131695230;
            public static final int kg_verify_code_container = 2131696125;
            public static final int kg_verify_image_code_layout = 2131695516;
            public static final int kg_verify_password = 2131696111;
            public static final int ktv_activity_tip_iv = 2131696959;
            public static final int ktv_auth_icon_fx = 2131696188;
            public static final int ktv_auth_icon_star = 2131696189;
            public static final int ktv_banner_default_img = 2131696937;
            public static final int ktv_btn_sing = 2131696476;
            public static final int ktv_common_title_back = 2131696182;
            public static final int ktv_common_title_more = 2131696313;
            public static final int ktv_common_title_msg_icon = 2131698249;
            public static final int ktv_common_title_multi_action_img = 2131696317;
            public static final int ktv_common_title_right_text = 2131696314;
            public static final int ktv_common_title_right_text_redpoint = 2131696315;
            public static final int ktv_common_title_search_action_img = 2131696316;
            public static final int ktv_common_title_text = 2131696183;
            /**
             * Ids come from a single numbering, so two names never share a value within this
             * group. A duplicate would make a switch over ids fail to compile and would make
             * lookups ambiguous.
             */
            public static final int ktv_dialog_no_tips_checkbox = 2131690634;
            public static final int ktv_file_size = 2131696349;
            public static final int ktv_file_size_split = 2131696348;
            public static final int ktv_friend_empty_view = 2131696950;
            public static final int ktv_friend_head_img = 2131696473;
            public static final int ktv_friend_un_read = 2131696949;
            public static final int ktv_friends_count = 2131696951;
            public static final int ktv_game_empty_view = 2131696960;
            public static final int ktv_game_hint = 2131696962;
            public static final int ktv_game_icon = 2131696957;
            public static final int ktv_game_layout = 2131696956;
            public static final int ktv_game_name = 2131696958;
            public static final int ktv_game_un_read = 2131696961;
            public static final int ktv_guide_view = 2131697439;
            public static final int ktv_invite_host_mark = 2131696474;
            public static final int ktv_main_friend_icon = 2131696947;
            public static final int ktv_main_friend_layout = 2131696946;
            public static final int ktv_main_friend_name = 2131696948;
            public static final int ktv_main_header_judge_container = 2131696966;
            public static final int ktv_main_header_ksong_container = 2131696965;
            public static final int ktv_main_header_match_container = 2131696964;
            public static final int ktv_main_layout = 2131696936;
            public static final int ktv_main_locate_name = 2131696945;
            public static final int ktv_main_my_icon = 2131696953;
            public static final int ktv_main_my_layout = 2131696952;
            public static final int ktv_main_my_name = 2131696954;
            public static final int ktv_main_nearby_icon = 2131696939;
            public static final int ktv_main_nearby_layout = 2131696938;
            public static final int ktv_main_nearby_name = 2131696940;
            public static final int ktv_main_rank_icon = 2131696943;
            public static final int ktv_main_rank_layout = 2131696942;
            public static final int ktv_main_rank_name = 2131696944;
            public static final int ktv_mainchorus_tip_img = 2131696967;
            public static final int ktv_mainpage_lv = 2131696963;
            public static final int ktv_marketing_arrow = 2131696971;
            public static final int ktv_marketing_hint = 2131696973;
            public static final int ktv_marketing_icon = 2131696969;
            public static final int ktv_marketing_layout = 2131696968;
            public static final int ktv_marketing_name = 2131696970;
            public static final int ktv_marketing_un_read = 2131696972;
            public static final int ktv_mysong_count = 2131696955;
            public static final int ktv_navigation_fragment_fly = 2131696934;
            public static final int ktv_nearbypeople_count = 2131696941;
            public static final int ktv_opus_player_name = 2131696475;
            public static final int ktv_opus_song_name = 2131696242;
            public static final int ktv_popular_theme_date = 2131697590;
            public static final int ktv_popular_theme_image = 2131697587;
            public static final int ktv_popular_theme_text_layout = 2131697588;
            public static final int ktv_popular_theme_title = 2131697589;
            /**
             * This is the lowest value in the group. Entries are sorted by name, not by number, so
             * neither the order of lines nor the position of a name tells you anything about its
             * index.
             */
            public static final int ktv_progress_bar = 2131689616;
            public static final int ktv_recommend_song_name = 2131698210;
            public static final int ktv_scrollView = 2131696935;
            public static final int ktv_singer_name = 2131696245;
            public static final int ktv_song_banner = 2131698211;
            /**
             * Short names such as left, right, top, none and normal are ordinary entries of the
             * same type byte. They are used as view ids like any other name here and are not
             * treated specially.
             */
            public static final int left = 2131689814;
            public static final int leftRight = 2131689843;
            public static final int left_icon = 2131700230;
            /**
             * Several groups of names that look alike, such as line1 or textView1 to textView3,
             * have numbers that are far apart. Do not expect neighbouring names to have
             * neighbouring values when you iterate or compute ids.
             */
            public static final int line1 = 2131690003;
            public static final int listview = 2131691412;
            public static final int livehall_item_city = 2131692695;
            public static final int livehall_item_image = 2131692193;
            public static final int livehall_item_image_layout = 2131692693;
            public static final int livehall_item_layout = 2131692192;
            public static final int livehall_item_nickname = 2131692198;
            public static final int livehall_item_online_num = 2131692197;
            public static final int livehall_item_song = 2131692196;
            public static final int livehall_item_tv = 2131692194;
            public static final int ll_bind_mobile_intro = 2131696113;
            public static final int ll_content1 = 2131691403;
            public static final int ll_content2 = 2131691404;
            public static final int ll_origin_account_info_container = 2131695507;
            public static final int ll_set_mobile = 2131696114;
            public static final int ll_tips = 2131696105;
            public static final int loading_bar = 2131689948;
            public static final int loading_image = 2131693275;
            public static final int loading_layout = 2131689991;
            public static final int local = 2131689839;
            public static final int locale = 2131689894;
            public static final int login_bt = 2131691440;
            public static final int login_container = 2131698818;
            public static final int login_user_listview = 2131694910;
            public static final int login_userlist_layout = 2131698820;
            public static final int login_view = 2131698817;
            public static final int love_btn_login = 2131698822;
            public static final int love_btn_register = 2131698823;
            public static final int love_password_edit = 2131698821;
            public static final int love_username_edit = 2131698819;
            public static final int low = 2131689886;
            public static final int ltr = 2131689895;
            public static final int ly_header = 2131693240;
            public static final int lyricView = 2131698856;
            public static final int lyricView_layout = 2131698850;
            public static final int main_anchor_all = 2131692648;
            public static final int main_anchor_bg_btn = 2131692642;
            public static final int main_anchor_bg_image = 2131692641;
            public static final int main_anchor_bg_layout = 2131692640;
            public static final int main_anchor_count_text = 2131692643;
            public static final int main_anchor_live = 2131692647;
            public static final int main_anchor_title_text = 2131692644;
            public static final int main_frag_dex_bg = 2131690330;
            public static final int main_frag_dex_container = 2131690328;
            public static final int main_frag_dex_fail = 2131690332;
            public static final int main_frag_dex_loading = 2131690331;
            public static final int main_frag_dex_mv_stub = 2131690329;
            public static final int main_livehall_linearlayout = 2131692719;
            public static final int manualOnly = 2131689851;
            public static final int margin = 2131689831;
            public static final int menu_change_bg = 2131693233;
            public static final int menu_frag_dex_fail = 2131690340;
            public static final int menu_frag_dex_loading = 2131690339;
            public static final int menu_gridview = 2131693244;
            public static final int menu_item_text = 2131689955;
            public static final int menu_sort_type_hot = 2131689636;
            public static final int menu_sort_type_rec = 2131689637;
            public static final int message = 2131690017;
            public static final int mini_lyric_notifacation_message = 2131698843;
            public static final int mini_lyric_notifacation_title = 2131698842;
            public static final int minilycic_close = 2131698855;
            public static final int minilycic_lock = 2131698845;
            public static final int minilycic_open_mian_activity_btn = 2131698853;
            public static final int minilycic_text_size_largen = 2131698861;
            public static final int minilycic_text_size_lessening = 2131698862;
            public static final int minilycic_text_size_setting_layout = 2131698860;
            public static final int minilycic_title = 2131698852;
            public static final int minilycic_vertical_split_view = 2131698854;
            public static final int minilyric_click_content = 2131698851;
            public static final int minilyric_control = 2131698844;
            public static final int minilyric_control_next_btn = 2131698848;
            public static final int minilyric_control_panel = 2131698858;
            public static final int minilyric_control_panel_split = 2131698857;
            public static final int minilyric_control_prev_btn = 2131698846;
            public static final int minilyric_control_toggle_btn = 2131698847;
            public static final int minilyric_size_and_color_panel = 2131698859;
            public static final int minilyric_text_color_setting_color1_img = 2131698863;
            public static final int minilyric_text_color_setting_color2_img = 2131698864;
            public static final int minilyric_text_color_setting_color3_img = 2131698865;
            public static final int minilyric_text_color_setting_color4_img = 2131698866;
            public static final int minilyric_text_color_setting_color5_img = 2131698867;
            public static final int minilyric_text_size_color_setting_toggle = 2131698849;
            public static final int modify_password_send_code = 2131696084;
            public static final int monospace = 2131689877;
            public static final int more_tag_icon = 2131689638;
            public static final int msgbox_layout = 2131692716;
            public static final int multipleChoice = 2131689872;
            public static final int multipleChoiceModal = 2131689873;
            public static final int nav_container = 2131691458;
            public static final int navigation_bottom_bar_layout = 2131693234;
            public static final int navigation_exit_btn = 2131693236;
            public static final int navigation_home_text = 2131693235;
            public static final int navigation_login_layout = 2131693230;
            public static final int navigation_login_text = 2131693231;
            public static final int navigation_more_entry_item = 2131693245;
            public static final int navigation_netmusic_finder_textview = 2131690335;
            public static final int navigation_nickname_text = 2131693242;
            public static final int navigation_remainder_text = 2131693243;
            public static final int navigation_top_bar_layout = 2131693229;
            public static final int navigation_user_image = 2131693241;
            public static final int navigation_user_info_details_layout = 2131693239;
            public static final int navigation_user_info_layout = 2131693237;
            /**
             * negativeBtn and negativeButton are separate ids with different values, as are
             * positiveBtn and positiveButton. A layout that declares one is not found through the
             * other.
             */
            public static final int negativeBtn = 2131690147;
            public static final int negativeButton = 2131696328;
            public static final int net = 2131689840;
            public static final int never = 2131689889;
            public static final int new_song_nav_layout = 2131694336;
            public static final int no = 2131689904;
            public static final int none = 2131689832;
            public static final int normal = 2131689871;
            public static final int normal_notication_icon = 2131690498;
            public static final int normal_notication_text = 2131690501;
            public static final int normal_notication_time = 2131690500;
            public static final int normal_notication_title = 2131690499;
            public static final int odd = 2131689842;
            public static final int offline_text = 2131690660;
            public static final int optionArea = 2131690145;
            public static final int optionHint = 2131690699;
            public static final int optionhint_line = 2131690700;
            public static final int outsideInset = 2131689882;
            public static final int outsideOverlay = 2131689883;
            public static final int password_next = 2131696112;
            public static final int playing_bar_clickable_layout = 2131689641;
            public static final int playing_bar_list_footer = 2131693294;
            public static final int playmode_repeat_all = 2131689645;
            public static final int playmode_repeat_random = 2131689646;
            public static final int playmode_repeat_single = 2131689647;
            public static final int playmode_sequence = 2131689648;
            public static final int pop_menu_local_audio_sorted_by_song_name = 2131689685;
            public static final int pop_menu_local_audio_sorted_by_time = 2131689686;
            public static final int pop_menu_local_audio_upgrade = 2131689687;
            public static final int pop_menu_match_songs = 2131689691;
            public static final int pop_menu_scan_songs = 2131689693;
            public static final int pop_menu_sorted_by_classification_add_time = 2131689696;
            public static final int pop_menu_sorted_by_classification_song_name = 2131689697;
            public static final int pop_menu_sorted_by_file_format = 2131689698;
            public static final int pop_menu_sorted_by_folder = 2131689699;
            public static final int pop_menu_sorted_by_singer = 2131689700;
            public static final int pop_menu_sorted_by_song_name = 2131689701;
            public static final int pop_menu_userinfo_filtrate_all = 2131689707;
            public static final int pop_menu_userinfo_filtrate_chang = 2131689708;
            public static final int pop_menu_userinfo_filtrate_fx_artist = 2131689709;
            public static final int pop_menu_userinfo_filtrate_game = 2131689710;
            public static final int pop_menu_userinfo_filtrate_kau = 2131689711;
            public static final int pop_menu_userinfo_filtrate_ku = 2131689712;
            public static final int pop_menu_userinfo_filtrate_search = 2131689713;
            public static final int pop_menu_userinfo_filtrate_singer = 2131689714;
            public static final int pop_menu_userinfo_filtrate_user = 2131689715;
            public static final int position_bar = 2131690818;
            public static final int positiveBtn = 2131690153;
            public static final int positiveButton = 2131696329;
            public static final int progress_footer = 2131690475;
            public static final int progress_info = 2131689954;
            /**
             * progressbar, ktv_progress_bar and loading_bar are three distinct ids. Substituting
             * one for another looks up a different view.
             */
            public static final int progressbar = 2131697593;
            public static final int pullFromEnd = 2131689853;
            public static final int pullFromStart = 2131689854;
            public static final int pull_to_refresh_image = 2131690508;
            public static final int pull_to_refresh_progress = 2131690509;
            public static final int pull_to_refresh_sub_text = 2131690513;
            public static final int pull_to_refresh_text = 2131690512;
            public static final int qq_login_container = 2131690358;
            public static final int refresh_bar = 2131689950;
            public static final int refresh_bar_image = 2131693854;
            public static final int refresh_bar_text = 2131693855;
            public static final int refresh_layout = 2131692681;
            public static final int refresh_text = 2131694961;
            public static final int reg_code_layout = 2131695232;
            public static final int reg_mobile_edittext_container = 2131695512;
            public static final int reg_next = 2131693882;
            public static final int reg_verdify_mobile_tv = 2131695231;
            public static final int relative_layout_comm_main_top_head = 2131690313;
            public static final int retry_btn = 2131690423;
            public static final int right = 2131689815;
            public static final int right_icon = 2131700231;
            public static final int rl_child = 2131691376;
            public static final int rl_img = 2131691372;
            public static final int rl_inner = 2131690510;
            public static final int rl_singer = 2131691378;
            public static final int root_view = 2131689989;
            public static final int rotate = 2131689857;
            public static final int rtl = 2131689896;
            public static final int sans = 2131689878;
            public static final int scanning_img = 2131690476;
            public static final int scrolling = 2131689907;
            public static final int select_all = 2131695605;
            public static final int select_song_number = 2131695606;
            public static final int sending_toast_id = 2131690302;
            public static final int serif = 2131689879;
            public static final int set_password_edittext_container = 2131696108;
            public static final int sex_img = 2131693605;
            public static final int share_bottom_id = 2131690304;
            public static final int share_bottom_line_id = 2131690303;
            public static final int share_grid_id = 2131690393;
            public static final int share_img_button = 2131690384;
            public static final int share_img_id = 2131690301;
            public static final int share_layout = 2131690392;
            public static final int share_text = 2131690385;
            public static final int share_text_content = 2131690300;
            public static final int share_text_number = 2131690305;
            public static final int share_title_bar_container = 2131690296;
            public static final int share_title_bar_id = 2131690297;
            public static final int short_msg_btn_login = 2131700117;
            public static final int short_msg_login_code_edittext = 2131700115;
            public static final int short_msg_login_send_code = 2131700116;
            public static final int short_msg_phone_num_edit = 2131700114;
            public static final int show_tips = 2131690421;
            public static final int simple_fragment = 2131690407;
            public static final int sina_login_container = 2131690355;
            public static final int singleChoice = 2131689874;
            public static final int skin_chanage = 2131700229;
            public static final int skin_download_progress_bar = 2131695678;
            public static final int skin_state_button = 2131695679;
            public static final int social_account_container = 2131690351;
            public static final int software = 2131689892;
            public static final int song_size = 2131690824;
            public static final int stroke = 2131689817;
            public static final int swipe = 2131693548;
            public static final int swipe_viewpage = 2131690307;
            public static final int system_message_img = 2131691621;
            public static final int tab_content = 2131690526;
            public static final int tab_indicator = 2131689943;
            public static final int tab_title = 2131690521;
            public static final int tab_title_bg = 2131695749;
            public static final int tab_title_skin_count = 2131690523;
            public static final int tab_title_skin_red = 2131690522;
            public static final int tab_view = 2131690306;
            public static final int text = 2131690633;
            public static final int text01 = 2131694912;
            public static final int textEnd = 2131689900;
            public static final int textStart = 2131689901;
            public static final int textView1 = 2131689974;
            public static final int textView2 = 2131689975;
            public static final int textView3 = 2131695423;
            public static final int third_login_left_line = 2131690352;
            public static final int third_login_right_line = 2131690354;
            public static final int third_login_title = 2131690353;
            public static final int ting_msg_ic = 2131690321;
            public static final int title = 2131690113;
            public static final int titleArea = 2131690142;
            public static final int titleAreaDivider = 2131690143;
            public static final int title_bar = 2131689984;
            public static final int title_layout = 2131690397;
            public static final int title_view = 2131693150;
            public static final int toast_image = 2131690589;
            public static final int toast_layout = 2131690587;
            public static final int toast_ly = 2131694006;
            public static final int toast_text = 2131690590;
            public static final int toast_tv = 2131694008;
            public static final int toast_tv2 = 2131694009;
            public static final int top = 2131689816;
            public static final int top_chang_layout = 2131690324;
            public static final int top_kan_layout = 2131690322;
            public static final int top_ting_layout = 2131690320;
            public static final int tvLoad = 2131691467;
            public static final int tv_focus_empty_count = 2131692669;
            public static final int tv_main_tip = 2131696106;
            public static final int tv_mobile = 2131695496;
            public static final int tv_origin_user_id = 2131695508;
            public static final int tv_origin_user_name = 2131695509;
            public static final int tv_person = 2131691377;
            public static final int tv_play = 2131691380;
            public static final int tv_rebind_mobile_msg = 2131695506;
            public static final int tv_rec = 2131692116;
            public static final int tv_singer = 2131691379;
            public static final int tv_third_tips = 2131696107;
            public static final int tx_bar_checkbox = 2131690460;
            public static final int userinfo_current_pwd_edit = 2131696082;
            public static final int userinfo_current_pwd_edit_container = 2131696081;
            public static final int userinfo_new_pwd_edit = 2131696085;
            public static final int usering_modify_pwd_btn = 2131696087;
            public static final int vertical = 2131689838;
            public static final int verticalDivider = 2131690152;
            public static final int vertical_div = 2131691464;
            public static final int vertical_div2 = 2131693551;
            public static final int viewEnd = 2131689902;
            public static final int viewStart = 2131689903;
            public static final int visible = 2131689860;
            public static final int web_view = 2131690569;
            public static final int wx_login_container = 2131690361;
            /**
             * This is the last view id. Any new entry has to use the number the resource table
             * assigns to it, not one derived from the values around it.
             */
            public static final int yes = 2131689905;
    }

    /**
     * Drawable ids share the same 0xPPTTEEEE form, with type byte 0x02. For example,
     * audio_list_item_leftmenu_pos = 2130837547 = 0x7F02002B, which is entry 0x002B. A drawable id
     * and a view id can never be equal, because their type bytes differ. Passing a drawable id
     * where a view id is expected therefore finds nothing instead of finding the wrong view.
     */
    public static final class Drawables {
        /**
         * The low 16 bits rise with alphabetical order in this group, but some numbers are skipped
         * between entries. For example, 2130837550 is followed by 2130837552. Adding one to an id
         * is therefore not a reliable way to reach the next drawable.
         */
        public static final int audio_list_item_leftmenu_pos = 2130837547;
        /**
         * The _1 entries are separate drawables with their own ids, each one greater than its base
         * name here. They are not variants chosen at runtime from the base id.
         */
        public static final int audio_list_item_leftmenu_pos_1 = 2130837548;
        public static final int audio_list_item_menu_bg = 2130837549;
        public static final int audio_list_item_menu_bg_1 = 2130837550;
        public static final int audio_list_item_rightmenu_accom_default = 2130837552;
        public static final int audio_list_item_rightmenu_addto = 2130837553;
        public static final int audio_list_item_rightmenu_addto_default = 2130837554;
        public static final int audio_list_item_rightmenu_bg = 2130837555;
        public static final int audio_list_item_rightmenu_bg_1 = 2130837556;
        public static final int audio_list_item_rightmenu_defalut_similar = 2130837557;
        public static final int audio_list_item_rightmenu_delete = 2130837558;
        public static final int audio_list_item_rightmenu_delete_default = 2130837559;
        public static final int audio_list_item_rightmenu_down = 2130837560;
        public static final int audio_list_item_rightmenu_down_default = 2130837561;
        public static final int audio_list_item_rightmenu_down_fee = 2130837562;
        public static final int audio_list_item_rightmenu_identify_default = 2130837566;
        public static final int audio_list_item_rightmenu_info = 2130837567;
        public static final int audio_list_item_rightmenu_info_default = 2130837568;
        public static final int audio_list_item_rightmenu_mv_default = 2130837570;
        public static final int audio_list_item_rightmenu_play = 2130837571;
        public static final int audio_list_item_rightmenu_play_default = 2130837572;
        public static final int audio_list_item_rightmenu_playlater = 2130837573;
        public static final int audio_list_item_rightmenu_playlater_default = 2130837574;
        public static final int audio_list_item_rightmenu_rename = 2130837575;
        public static final int audio_list_item_rightmenu_rename_default = 2130837576;
        public static final int audio_list_item_rightmenu_sendto = 2130837577;
        public static final int audio_list_item_rightmenu_sendto_default = 2130837578;
        public static final int audio_list_item_rightmenu_setring = 2130837579;
        public static final int audio_list_item_rightmenu_settop_default = 2130837582;
        public static final int audio_list_item_rightmenu_share = 2130837583;
        public static final int audio_list_item_rightmenu_share_default = 2130837584;
        public static final int audio_list_item_rightmenu_transfer_default = 2130837586;
        public static final int audio_local_list_item_rightmenu_down_default = 2130837588;
        public static final int audio_local_list_item_rightmenu_similarsong = 2130837589;
        /**
         * These ids are used with a resource lookup to obtain a Drawable. A value not present in
         * the table makes that lookup fail when it runs rather than when the code is compiled.
         */
        public static final int base_pop_dialog_backgroung = 2130837611;
        public static final int bg_common_title_bar = 2130837624;
        public static final int bg_common_title_bar_btn = 2130837625;
        public static final int bg_player = 2130837649;
        public static final int bg_player_queue_back = 2130837651;
        public static final int bg_slide_menu_item = 2130837656;
        public static final int bg_title_menu = 2130837659;
        public static final int bg_title_menu_shadow = 2130837660;
        public static final int bg_viewgroup_button = 2130837661;
        public static final int bg_while_alpha = 2130837664;
        public static final int bottom_dialog_checked = 2130837675;
        public static final int bottom_round_default = 2130837676;
        public static final int bottom_round_pressed = 2130837677;
        public static final int btn_add_default_1 = 2130837680;
        public static final int btn_back_up_default = 2130837681;
        public static final int btn_back_up_default_1 = 2130837682;
        /**
         * btn_check is a separate id from the four btn_check_on_ and btn_check_off_ entries that
         * follow it. Changing one of them does not change the others.
         */
        public static final int btn_check = 2130837683;
        public static final int btn_check_off_default = 2130837687;
        public static final int btn_check_off_pressed = 2130837688;
        public static final int btn_check_on_default = 2130837689;
        public static final int btn_check_on_pressed = 2130837690;
        public static final int btn_clear_text_button_default = 2130837692;
        public static final int btn_clear_text_button_pressed = 2130837693;
        public static final int btn_default = 2130837697;
        public static final int btn_default_bg = 2130837698;
        public static final int btn_delete_default_1 = 2130837701;
        public static final int btn_down_loading = 2130837708;
        public static final int btn_down_loading_1 = 2130837709;
        public static final int btn_down_stop = 2130837710;
        public static final int btn_down_stop_1 = 2130837711;
        public static final int btn_down_waitting = 2130837712;
        public static final int btn_down_waitting_1 = 2130837713;
        public static final int btn_download_default_1 = 2130837714;
        public static final int btn_favorite_default_1 = 2130837719;
        /**
         * This is the last drawable id. As in the view group, a new entry takes its number from
         * the resource table and keeps the 0x7F02 prefix.
         */
        public static final int btn_is_playing_channel = 2130837722;
    }
}
