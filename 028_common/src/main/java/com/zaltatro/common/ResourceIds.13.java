package com.zaltatro.common;

/**
 * Holds int identifiers grouped by kind in nested classes. Each field is a static final int set
 * from a literal, so it is a compile-time constant: Java copies the number into every class that
 * reads it. A changed value only takes effect in callers after they are recompiled.
 */
public final class ResourceIds {

    /**
     * Dimension identifiers. The values are not in name order: textSpecialSize and
     * third_login_height are lower than their neighbours. Code must treat each value as an opaque
     * key, not as a position in a sequence.
     */
    public static final class Dimen {
        public static final int textAlbumBuycountSize = 2131232412;
        public static final int textEntryLabelSize = 2131232413;
        public static final int textExMediumSize = 2131232414;
        public static final int textExMinSize = 2131232415;
        public static final int textKanMVSize = 2131232416;
        public static final int textLargeSize = 2131232417;
        public static final int textLoadingSize = 2131232418;
        public static final int textMediumSize = 2131232419;
        public static final int textMinSize = 2131232420;
        public static final int textNaviPrimarySize = 2131232421;
        public static final int textSmallSize = 2131232422;
        /**
         * This value sits far below the textXxxSize entries around it. Renumbering the block to
         * make it look tidy would change which entry the identifier selects.
         */
        public static final int textSpecialSize = 2131231228;
        /**
         * A separate constant from textMinSize, with a different value, despite the name differing
         * only in letter case. Callers using one cannot swap in the other.
         */
        public static final int textminSize = 2131232425;
        public static final int third_login_height = 2131231091;
        public static final int title_button_radius = 2131232427;
        public static final int title_menu_item_exheight = 2131232428;
        public static final int title_menu_item_height = 2131232429;
        public static final int title_menu_item_marginleft = 2131232430;
        public static final int title_menu_item_paddingleft = 2131232431;
        public static final int title_menu_width = 2131232432;
        public static final int tools_item_height = 2131231094;
        public static final int tools_item_height1 = 2131231095;
        public static final int v8_comm_main_top_height = 2131231106;
        public static final int v8_editTextHeight = 2131232489;
        public static final int v8_edittextpaddingLeft = 2131232490;
        public static final int v8_gradient_radius = 2131232491;
        public static final int v8_mv_main_refresh_layout_btn_height = 2131231107;
        public static final int v8_mv_main_refresh_layout_btn_width = 2131231108;
        public static final int v8_mv_main_refresh_layout_margin_top = 2131231109;
        public static final int v8_mv_main_refresh_layout_size = 2131231110;
        public static final int v8_navigation_primary_size = 2131231111;
        public static final int v8_normal_margin = 2131232492;
        public static final int v8_pullBtnTextSize = 2131232494;
        public static final int v8_red_dot_number_size = 2131231112;
        public static final int v8_refresh_layout_btn_height = 2131231113;
        public static final int v8_refresh_layout_btn_margin_top = 2131231114;
        public static final int v8_refresh_layout_btn_width = 2131231115;
        public static final int v8_refresh_layout_size = 2131231116;
        public static final int v8_refresh_layout_txt_margin_top = 2131231117;
        public static final int v8_singer_refresh_layout_size = 2131231118;
        public static final int v8_skin_line = 2131232495;
        /**
         * The spelling of Mediun and EXMediun is part of the field name. Code elsewhere binds to
         * these exact names, so renaming them breaks compilation there.
         */
        public static final int v8_textEXMediunSize = 2131232496;
        public static final int v8_textExMinSize = 2131232497;
        public static final int v8_textLargeSize = 2131232498;
        public static final int v8_textMediunSize = 2131232499;
        public static final int v8_textMinSize = 2131232500;
    }

    /**
     * Colour identifiers. Most values fall in one band, but several jump to a higher band.
     * Examples are comm_main_color_change_text, default_selector_font_color, the fx_*_tab_text
     * entries, skin_default_*_theme_text_color, skin_headline_text_1, special_datail_font_color
     * and tab_text_color. Neither sorting by value nor interpolating between neighbours gives a
     * valid identifier.
     */
    public static final class Color {
        public static final int background_color = 2131558405;
        public static final int bg_default_color = 2131558410;
        public static final int bg_rightmenu_color = 2131558414;
        public static final int bg_rightmenu_color_1 = 2131558415;
        /**
         * The same name may appear under more than one nested class, as black and fx_black do,
         * with different values. Always qualify by class, for example Color.black.
         */
        public static final int black = 2131558417;
        /**
         * Color.cacheColorHint and Attr.cacheColorHint share a name but hold different numbers.
         * Passing one where the other is expected silently selects a different entry.
         */
        public static final int cacheColorHint = 2131558424;
        public static final int color_bar_text_color = 2131558434;
        public static final int color_bar_text_color_1 = 2131558435;
        /**
         * This value lies in the higher band listed above, not between its alphabetical
         * neighbours.
         */
        public static final int comm_main_color_change_text = 2131559254;
        public static final int comm_msg_item_delete = 2131558446;
        public static final int comm_msg_item_disturb = 2131558447;
        public static final int common_follow_num_text_color = 2131558448;
        public static final int common_netsong_list_header_bar_bg = 2131558451;
        public static final int common_netsong_list_header_bar_bg_1 = 2131558452;
        public static final int common_netsong_list_header_bg = 2131558453;
        public static final int common_netsong_list_header_bg_1 = 2131558454;
        public static final int common_title_bar_pressed_color = 2131558455;
        public static final int default_overlay_color = 2131558463;
        public static final int default_selector_font_color = 2131559256;
        public static final int dialog8_bg_color = 2131558467;
        public static final int dialog8_body_message = 2131558468;
        public static final int dialog8_divider_thick = 2131558469;
        public static final int dialog8_divider_thin = 2131558470;
        public static final int dialog8_negative_button_text = 2131558471;
        public static final int dialog8_option_text = 2131558472;
        public static final int dialog8_pop_color1 = 2131558473;
        public static final int dialog8_pop_color2 = 2131558474;
        public static final int dialog8_positive_button_text = 2131558475;
        public static final int dialog8_title = 2131558476;
        public static final int dialog_btn_default_color = 2131558477;
        public static final int dialog_btn_pressed_color = 2131558478;
        public static final int footbar_color_change_text = 2131559257;
        public static final int fx_background_color = 2131558558;
        public static final int fx_black = 2131558560;
        public static final int fx_c_00cc77 = 2131558561;
        public static final int fx_cacheColorHint = 2131558562;
        public static final int fx_care_other = 2131558563;
        public static final int fx_coin_color = 2131558564;
        public static final int fx_common_title_bar_pressed_color = 2131558565;
        public static final int fx_dialog_btn_default_color = 2131558566;
        public static final int fx_dialog_btn_pressed_color = 2131558567;
        public static final int fx_edit_hint_text_color = 2131558568;
        public static final int fx_edit_text_color = 2131558569;
        public static final int fx_kugoulive_common_1e88d4 = 2131558570;
        public static final int fx_kugoulive_common_black = 2131558571;
        public static final int fx_kugoulive_fans_tab_text = 2131559258;
        public static final int fx_listDivider = 2131558572;
        public static final int fx_list_item_press_color = 2131558573;
        public static final int fx_live_list_bg = 2131558574;
        public static final int fx_main_follow_list_scrollbar_color = 2131558575;
        public static final int fx_main_text_black = 2131558576;
        public static final int fx_main_text_gray = 2131558577;
        public static final int fx_navigation_menu_pressed = 2131558578;
        public static final int fx_navigation_remainder_text = 2131558579;
        public static final int fx_sc_transparent_background = 2131558580;
        public static final int fx_slide_exit_btn_default = 2131558581;
        public static final int fx_slide_exit_btn_press = 2131558582;
        public static final int fx_tab_item_bg = 2131558583;
        public static final int fx_tab_item_bg_normal = 2131558584;
        public static final int fx_tab_text_color = 2131559259;
        public static final int fx_transparent = 2131558585;
        public static final int fx_white = 2131558586;
        public static final int gray = 2131558589;
        public static final int half_alph_black = 2131558595;
        public static final int head_warn_text_color = 2131558596;
        public static final int head_warn_totalsize_color = 2131558597;
        public static final int kg_loading_text_color = 2131558636;
        public static final int kg_login_edt_line = 2131558639;
        public static final int kg_login_text_button = 2131558640;
        public static final int kg_login_text_name = 2131558641;
        public static final int kg_login_text_openlat = 2131558642;
        public static final int kg_login_text_toast = 2131558643;
        public static final int kg_login_text_toast_bg = 2131558644;
        public static final int kg_playing_song_item_bg_color = 2131558669;
        public static final int kg_reg_text_by_username = 2131558673;
        public static final int kg_reg_text_color = 2131558674;
        public static final int kg_reg_text_color_hint = 2131558675;
        public static final int ktv_invite_background_color = 2131558737;
        public static final int ktv_main_text_color = 2131558774;
        public static final int ktv_main_text_gray = 2131558775;
        public static final int ktv_marketing_img_color = 2131558776;
        public static final int ktv_navigation_item_background_bg_pressed = 2131558794;
        public static final int ktv_navigation_top_bar_bg = 2131558795;
        public static final int ktv_slide_menu_item_press = 2131558812;
        public static final int letter_choose_view_bg_1 = 2131558864;
        public static final int letter_view_bg = 2131558865;
        public static final int letter_view_bg_1 = 2131558866;
        /**
         * The _1 suffix marks a separate constant with its own value, not an alias of listDivider.
         * The same holds for every other _1 pair in this class.
         */
        public static final int listDivider = 2131558869;
        public static final int listDivider_1 = 2131558870;
        public static final int list_common_bar_header_divider = 2131558872;
        public static final int list_divider_color = 2131558873;
        public static final int list_item_color = 2131558875;
        public static final int list_item_press_color = 2131558876;
        public static final int listview_item_press_color = 2131558877;
        public static final int local_search_highlight = 2131558878;
        public static final int login_account_color = 2131558880;
        public static final int main_edittext_tint_color = 2131558881;
        public static final int main_text_black = 2131558884;
        public static final int main_text_gray = 2131558885;
        public static final int main_text_white = 2131558886;
        public static final int max_text_color = 2131558889;
        public static final int max_text_color_1 = 2131558890;
        public static final int menu_list_dividing_item_color = 2131558892;
        public static final int middle_text_color = 2131558894;
        public static final int middle_text_color_1 = 2131558895;
        public static final int min_text_color = 2131558896;
        public static final int min_text_color_1 = 2131558897;
        public static final int mini_lyr_background_color = 2131558898;
        public static final int mini_lyr_front_color = 2131558899;
        public static final int minilyric_select_front_color1 = 2131558900;
        public static final int minilyric_select_front_color2 = 2131558901;
        public static final int minilyric_select_front_color3 = 2131558902;
        public static final int minilyric_select_front_color4 = 2131558903;
        public static final int minilyric_select_front_color5 = 2131558904;
        public static final int motor_btn_blue = 2131558907;
        public static final int no_skin_max_text_color = 2131558937;
        public static final int player_dialog_hint = 2131558949;
        public static final int player_dialog_hint_bold = 2131558950;
        public static final int primary_default_text_color = 2131558972;
        public static final int register_hint_text_color = 2131558982;
        public static final int register_text_color = 2131558983;
        public static final int scrollbar_handle_color = 2131559065;
        public static final int search_item_press_color = 2131559069;
        public static final int share_bottom_bar = 2131559081;
        public static final int share_bottom_bar_line = 2131559082;
        public static final int skin_basic_disable_widget = 2131559108;
        public static final int skin_basic_widget = 2131559109;
        public static final int skin_bold_line = 2131559110;
        public static final int skin_color_corner_divider_color = 2131559111;
        public static final int skin_color_divider_color = 2131559112;
        public static final int skin_common_widget = 2131559113;
        public static final int skin_default_black_pressed_theme_text_color = 2131559272;
        public static final int skin_default_gray_pressed_theme_text_color = 2131559273;
        public static final int skin_default_pressed_theme_text_color = 2131559274;
        public static final int skin_default_theme_text_color = 2131559275;
        public static final int skin_default_theme_text_color2 = 2131559276;
        public static final int skin_divider_color_with_transparent = 2131559114;
        public static final int skin_headline_pressed_text = 2131559116;
        public static final int skin_headline_text = 2131559117;
        public static final int skin_headline_text_1 = 2131559277;
        public static final int skin_label = 2131559119;
        public static final int skin_line = 2131559120;
        public static final int skin_list_divider_color = 2131559121;
        public static final int skin_list_selected = 2131559122;
        public static final int skin_local_disable_text = 2131559123;
        public static final int skin_local_text = 2131559124;
        public static final int skin_mb_lb_shadow = 2131559125;
        public static final int skin_msg_box = 2131559126;
        public static final int skin_playerbar_primary_text = 2131559127;
        public static final int skin_playerpage_control = 2131559128;
        public static final int skin_playing_bar_progress = 2131559129;
        public static final int skin_primary_disable_text = 2131559130;
        public static final int skin_primary_text = 2131559131;
        public static final int skin_secondary_text = 2131559132;
        public static final int skin_tab = 2131559133;
        public static final int skin_tab_radiobutton_bg_color = 2131559134;
        public static final int skin_tab_radiobutton_lbs_color = 2131559135;
        public static final int skin_tab_radiobutton_search_color = 2131559136;
        public static final int skin_title = 2131559137;
        public static final int special_datail_font_color = 2131559279;
        public static final int tab_text_color = 2131559280;
        public static final int tab_text_color_1 = 2131559281;
        /**
         * The numbered theme_* entries keep default and pressed values adjacent: the pressed value
         * is the default plus one. For example, theme_class_color_0_default is 2131559145 and
         * theme_class_color_0_pressed is 2131559146. Nothing here enforces that pairing, so it
         * must not be relied on when adding entries.
         */
        public static final int theme_class_color_0_default = 2131559145;
        public static final int theme_class_color_0_pressed = 2131559146;
        public static final int theme_class_color_1_default = 2131559147;
        public static final int theme_class_color_1_pressed = 2131559148;
        public static final int theme_class_color_2_default = 2131559149;
        public static final int theme_class_color_2_pressed = 2131559150;
        public static final int theme_color_0_default = 2131559151;
        public static final int theme_color_0_pressed = 2131559152;
        public static final int theme_color_6_default = 2131559153;
        public static final int theme_grid_color_0_default = 2131559154;
        public static final int theme_grid_color_0_pressed = 2131559155;
        public static final int theme_grid_color_1_default = 2131559156;
        public static final int theme_grid_color_1_pressed = 2131559157;
        /**
         * The theme_skin_color_N_default entries are ordered by the string form of N, not its
         * numeric value. For example, 10 through 19 come between 0 and 1, so
         * theme_skin_color_1_default is 2131559169, after _19. An index N cannot be turned into a
         * value by adding N to a base.
         */
        public static final int theme_skin_color_0_default = 2131559158;
        public static final int theme_skin_color_10_default = 2131559159;
        public static final int theme_skin_color_11_default = 2131559160;
        public static final int theme_skin_color_12_default = 2131559161;
        public static final int theme_skin_color_13_default = 2131559162;
        public static final int theme_skin_color_14_default = 2131559163;
        public static final int theme_skin_color_15_default = 2131559164;
        public static final int theme_skin_color_16_default = 2131559165;
        public static final int theme_skin_color_17_default = 2131559166;
        public static final int theme_skin_color_18_default = 2131559167;
        public static final int theme_skin_color_19_default = 2131559168;
        public static final int theme_skin_color_1_default = 2131559169;
        public static final int theme_skin_color_20_default = 2131559170;
        public static final int theme_skin_color_21_default = 2131559171;
        public static final int theme_skin_color_2_default = 2131559172;
        public static final int theme_skin_color_3_default = 2131559173;
        public static final int theme_skin_color_4_default = 2131559174;
        public static final int theme_skin_color_5_default = 2131559175;
        public static final int theme_skin_color_6_default = 2131559176;
        public static final int theme_skin_color_7_default = 2131559177;
        public static final int theme_skin_color_8_default = 2131559178;
        public static final int theme_skin_color_9_default = 2131559179;
        public static final int theme_text_color = 2131559180;
        public static final int theme_text_color_no_black = 2131559181;
        public static final int title_button_default = 2131559183;
        public static final int title_button_pressed = 2131559184;
        public static final int titlemenu_divider_color = 2131559186;
        public static final int transparent = 2131559199;
        public static final int v8_edit_text_hint = 2131559209;
        public static final int v8_edittext_black = 2131559210;
        public static final int v8_edittext_white = 2131559211;
        public static final int v8_kg_login_edt_line = 2131559213;
        public static final int v8_kg_login_line = 2131559214;
        public static final int v8_kg_other_login = 2131559215;
        public static final int v8_remenber_account_no_selected_text = 2131559219;
        public static final int v8_remenber_account_selected_text = 2131559220;
        public static final int v8_remenber_acount_text_color = 2131559221;
        public static final int v8_scan_seleted = 2131559222;
        public static final int v8_skinchange_black = 2131559223;
        public static final int v8_skinchange_white = 2131559224;
        public static final int v8_vip_item_content = 2131559225;
        public static final int v8_vip_item_second_content = 2131559226;
        public static final int v8_vip_line = 2131559227;
        public static final int v8_vip_more_detail = 2131559228;
        public static final int v8_vip_title_bg = 2131559229;
        public static final int v8_vip_title_click_content = 2131559230;
        public static final int v8_vip_title_click_text = 2131559231;
        public static final int v8_vip_title_content = 2131559232;
        public static final int white = 2131559236;
        public static final int white_20alpha = 2131559237;
        public static final int white_40alpha = 2131559239;
        public static final int white_60alpha = 2131559242;
        public static final int white_80alpha = 2131559244;
        /**
         * This is the 9 alpha variant. It has the highest value here, above 80alpha, so the alpha
         * suffix does not track the numeric order of the values.
         */
        public static final int white_9alpha = 2131559245;
    }

    /**
     * Boolean identifiers. These are only int keys; the true or false state is not stored here.
     */
    public static final class Bool {
        public static final int skin_deep_flag = 2131492869;
        public static final int skin_is_custom = 2131492870;
        public static final int skin_switch_a = 2131492871;
        public static final int skin_switch_b = 2131492872;
        public static final int skin_switch_c = 2131492873;
        public static final int skin_switch_loading = 2131492874;
        public static final int skin_vip_flag = 2131492875;
    }

    /**
     * Attribute identifiers. The values follow no alphabetical order: SwipeBackLayoutStyle is the
     * lowest and several KG_* values come before others. Any lookup must go by field name.
     */
    public static final class Attr {
        /**
         * The eight KG_* constants pair a width and height for each side. Left holds the lowest
         * numbers, followed by right, top and then bottom, regardless of alphabetical order.
         */
        public static final int KG_bottom_height = 2130772242;
        public static final int KG_bottom_width = 2130772243;
        public static final int KG_left_height = 2130772236;
        public static final int KG_left_width = 2130772237;
        public static final int KG_right_height = 2130772238;
        public static final int KG_right_width = 2130772239;
        public static final int KG_top_height = 2130772240;
        public static final int KG_top_width = 2130772241;
        /**
         * SwipeBackLayoutStyle and fx_SwipeBackLayoutStyle are distinct constants with different
         * values. Choose the one matching the style being read.
         */
        public static final int SwipeBackLayoutStyle = 2130771968;
        public static final int accessibilityFocusable = 2130772854;
        public static final int activeColor = 2130772010;
        public static final int activeType = 2130772016;
        public static final int addStatesFromChildren = 2130772862;
        public static final int alpha = 2130772838;
        public static final int alphaFactor = 2130772488;
        public static final int alphaFactorPressed = 2130772489;
        public static final int alwaysDrawnWithCache = 2130772861;
        public static final int amplifier = 2130772480;
        public static final int animateLayoutChanges = 2130772855;
        public static final int animationCache = 2130772859;
        public static final int animationSrc = 2130772136;
        public static final int backgroundColor = 2130772296;
        public static final int bg_alpha = 2130771999;
        public static final int bg_color = 2130772382;
        public static final int blurRadius = 2130772406;
        public static final int bottommargin = 2130772762;
        /**
         * This is the Attr form of cacheColorHint, distinct from Color.cacheColorHint.
         */
        public static final int cacheColorHint = 2130772735;
        public static final int canMove = 2130772301;
        public static final int centered = 2130772013;
        public static final int choiceMode = 2130772738;
        public static final int circleradius = 2130772773;
        public static final int civ_border_color = 2130772018;
        public static final int civ_border_overlay = 2130772019;
        public static final int civ_border_width = 2130772017;
        public static final int civ_fill_color = 2130772020;
        public static final int clickable = 2130772824;
        public static final int clipChildren = 2130772856;
        public static final int clipToPadding = 2130772857;
        public static final int column = 2130772741;
        public static final int comm_border_color = 2130772073;
        public static final int comm_border_thickness = 2130772072;
        public static final int comm_rect_border_color = 2130772071;
        public static final int comm_rect_border_thickness = 2130772070;
        public static final int common_fit_count = 2130772069;
        public static final int common_fit_height = 2130772067;
        public static final int common_fit_padding = 2130772068;
        public static final int common_fit_width = 2130772066;
        public static final int contentDescription = 2130772835;
        public static final int cover_color = 2130772605;
        public static final int customize_color = 2130772487;
        public static final int cutup_height = 2130772493;
        public static final int cutup_width = 2130772492;
        public static final int descendantFocusability = 2130772863;
        public static final int dividerHeight = 2130772749;
        public static final int downsampleFactor = 2130772407;
        public static final int drawSelectorOnTop = 2130772730;
        public static final int drawingCacheQuality = 2130772828;
        public static final int duplicateParentState = 2130772830;
        public static final int fadeOut = 2130772014;
        public static final int fadeScrollbars = 2130772806;
        public static final int fadingEdge = 2130772816;
        public static final int fadingEdgeLength = 2130772818;
        public static final int fastScrollAlwaysVisible = 2130772739;
        public static final int fastScrollEnabled = 2130772736;
        public static final int filterTouchesWhenObscured = 2130772827;
        public static final int filter_color = 2130772485;
        public static final int firstlinepadding = 2130772769;
        public static final int firstviewpadding = 2130772771;
        public static final int fit_scale = 2130772212;
        public static final int fitsSystemWindows = 2130772802;
        public static final int focusable = 2130772799;
        public static final int focusableInTouchMode = 2130772800;
        public static final int footerDividersEnabled = 2130772751;
        public static final int frequency = 2130772479;
        public static final int frontColor = 2130772295;
        public static final int fx_Inside_Interval = 2130772633;
        public static final int fx_Paint_Color = 2130772632;
        public static final int fx_Paint_Width = 2130772631;
        public static final int fx_SwipeBackLayoutStyle = 2130771970;
        public static final int fx_TabPageIndicatorStyle = 2130771971;
        public static final int fx_animLength = 2130772613;
        public static final int fx_animLengthRand = 2130772611;
        public static final int fx_anim_duration = 2130772617;
        public static final int fx_bezierFactor = 2130772616;
        /**
         * fx_border_Color/fx_border_Width and fx_border_color/fx_border_width differ only in
         * letter case. They are four separate constants, each with its own value.
         */
        public static final int fx_border_Color = 2130772710;
        public static final int fx_border_Width = 2130772711;
        public static final int fx_border_color = 2130772651;
        public static final int fx_border_width = 2130772650;
        public static final int fx_bounded_height = 2130772607;
        public static final int fx_bounded_width = 2130772606;
        public static final int fx_bubble_min_width = 2130772620;
        public static final int fx_bubble_width_rand = 2130772621;
        public static final int fx_collapsedHeight = 2130772705;
        public static final int fx_container_background = 2130772719;
        public static final int fx_container_layout_height = 2130772721;
        public static final int fx_container_layout_width = 2130772720;
        /**
         * The fx_cpi* group has consecutive values in declaration order. fx_cpiCircleradius is the
         * exception and sits after fx_cpiStrokeWidth.
         */
        public static final int fx_cpiCentered = 2130772622;
        public static final int fx_cpiCircleradius = 2130772628;
        public static final int fx_cpiFillColor = 2130772623;
        public static final int fx_cpiPageColor = 2130772624;
        public static final int fx_cpiSnap = 2130772625;
        public static final int fx_cpiStrokeColor = 2130772626;
        public static final int fx_cpiStrokeWidth = 2130772627;
        public static final int fx_custom_stroke_Color = 2130772635;
        public static final int fx_custom_stroke_Width = 2130772636;
        public static final int fx_dividerWidth = 2130772669;
        public static final int fx_dragView = 2130772709;
        public static final int fx_edge_flag = 2130772715;
        public static final int fx_edge_size = 2130772714;
        public static final int fx_enable_border = 2130772652;
        public static final int fx_fadeColor = 2130772707;
        public static final int fx_fill = 2130772630;
        public static final int fx_flingVelocity = 2130772708;
        public static final int fx_heart_height = 2130772615;
        public static final int fx_heart_width = 2130772614;
        public static final int fx_horizontalSpacing = 2130772129;
        public static final int fx_hot_guide_accept = 2130772641;
        public static final int fx_initX = 2130772608;
        public static final int fx_initY = 2130772609;
        public static final int fx_item_layout_center = 2130772724;
        public static final int fx_item_layout_left = 2130772725;
        public static final int fx_item_layout_right = 2130772726;
        public static final int fx_item_textColor = 2130772723;
        public static final int fx_item_textSize = 2130772722;
        public static final int fx_layout_res = 2130772670;
        public static final int fx_leftSpacing = 2130772131;
        public static final int fx_loadin_radius = 2130772634;
        public static final int fx_max = 2130772629;
        public static final int fx_mirror = 2130772671;
        /**
         * The fx_nt_* values do not follow the declaration order. For example, fx_nt_border_width
         * is lower than fx_nt_border_color.
         */
        public static final int fx_nt_border_color = 2130772674;
        public static final int fx_nt_border_width = 2130772672;
        public static final int fx_nt_itemTextColor = 2130772677;
        public static final int fx_nt_itemTextSize = 2130772673;
        public static final int fx_nt_item_normal_bg = 2130772675;
        public static final int fx_nt_item_selected_bg = 2130772676;
        public static final int fx_numColumns = 2130772133;
        public static final int fx_panel_backgroundColor = 2130772637;
        public static final int fx_panel_indicatorFillColor = 2130772639;
        public static final int fx_panel_indicatorPageColor = 2130772640;
        public static final int fx_panel_showEmotionTab = 2130772638;
        public static final int fx_ptrAdapterViewBackground = 2130772694;
        public static final int fx_ptrAnimationStyle = 2130772690;
        /**
         * The last fx_ptr* values are not sequential with the entry above. fx_ptrDrawable is lower
         * than fx_ptrAnimationStyle and fx_ptrAdapterViewBackground.
         */
        public static final int fx_ptrDrawable = 2130772684;
    }
}
