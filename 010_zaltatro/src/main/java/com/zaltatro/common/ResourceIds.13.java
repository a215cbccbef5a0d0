package com.zaltatro.common;

/**
 * Holder for resource id constants, grouped into nested classes by kind. Every field is a static
 * final int with a literal value, so Java inlines it into each class that reads it. Editing a
 * value here only reaches callers once they are recompiled.
 */
public final class ResourceIds {

    /**
     * Attribute ids. Entries are listed by name, not by value, and the values have gaps, so
     * neither order nor position means anything. Each value has to equal the id the resource table
     * gives that attribute; if it doesn't, a lookup with it reads another attribute or none at
     * all.
     */
    public static final class AttrIds {
        /**
         * The eight KG_ side entries come in width/height pairs per side, but their values do not
         * follow that order. Look up each value by its name rather than working it out from a
         * neighbour.
         */
        public static final int KG_bottom_height = 2130772282;
        public static final int KG_bottom_width = 2130772283;
        public static final int KG_left_height = 2130772276;
        public static final int KG_left_width = 2130772277;
        public static final int KG_right_height = 2130772278;
        public static final int KG_right_width = 2130772279;
        public static final int KG_top_height = 2130772280;
        public static final int KG_top_width = 2130772281;
        /**
         * This is the lowest value in AttrIds. New entries still go in by name, not at the numeric
         * end.
         */
        public static final int SwipeBackLayoutStyle = 2130771968;
        public static final int accessibilityFocusable = 2130772824;
        public static final int activeColor = 2130772026;
        public static final int activeType = 2130772032;
        public static final int addStatesFromChildren = 2130772832;
        public static final int alpha = 2130772808;
        public static final int alwaysDrawnWithCache = 2130772831;
        public static final int amplifier = 2130772518;
        public static final int animateLayoutChanges = 2130772825;
        public static final int animationCache = 2130772829;
        public static final int animationSrc = 2130772163;
        public static final int backgroundColor = 2130772326;
        public static final int bg_alpha = 2130771999;
        public static final int bg_color = 2130772414;
        public static final int blurRadius = 2130772438;
        public static final int bottommargin = 2130772732;
        public static final int cacheColorHint = 2130772705;
        public static final int canMove = 2130772331;
        public static final int centered = 2130772029;
        public static final int choiceMode = 2130772708;
        public static final int circleradius = 2130772743;
        public static final int civ_border_color = 2130772034;
        public static final int civ_border_overlay = 2130772035;
        public static final int civ_border_width = 2130772033;
        public static final int civ_fill_color = 2130772036;
        public static final int clickable = 2130772794;
        public static final int clipChildren = 2130772826;
        public static final int clipToPadding = 2130772827;
        public static final int column = 2130772711;
        public static final int comm_border_color = 2130772089;
        public static final int comm_border_thickness = 2130772088;
        public static final int comm_rect_border_color = 2130772087;
        public static final int comm_rect_border_thickness = 2130772086;
        public static final int common_fit_count = 2130772085;
        public static final int common_fit_height = 2130772083;
        public static final int common_fit_padding = 2130772084;
        public static final int common_fit_width = 2130772082;
        public static final int contentDescription = 2130772805;
        public static final int cover_color = 2130772648;
        public static final int customize_color = 2130772525;
        public static final int cutup_height = 2130772527;
        public static final int cutup_width = 2130772526;
        public static final int descendantFocusability = 2130772833;
        public static final int dividerHeight = 2130772719;
        public static final int downsampleFactor = 2130772439;
        public static final int drawSelectorOnTop = 2130772700;
        public static final int drawingCacheQuality = 2130772798;
        public static final int duplicateParentState = 2130772800;
        public static final int fadeOut = 2130772030;
        public static final int fadeScrollbars = 2130772776;
        public static final int fadingEdge = 2130772786;
        public static final int fadingEdgeLength = 2130772788;
        public static final int fastScrollAlwaysVisible = 2130772709;
        public static final int fastScrollEnabled = 2130772706;
        public static final int filterTouchesWhenObscured = 2130772797;
        public static final int filter_color = 2130772523;
        public static final int firstlinepadding = 2130772739;
        public static final int firstviewpadding = 2130772741;
        public static final int fitsSystemWindows = 2130772772;
        public static final int focusable = 2130772769;
        public static final int focusableInTouchMode = 2130772770;
        public static final int footerDividersEnabled = 2130772721;
        public static final int frequency = 2130772517;
        public static final int frontColor = 2130772325;
        public static final int fx_horizontalSpacing = 2130772147;
        public static final int fx_leftSpacing = 2130772149;
        public static final int fx_numColumns = 2130772151;
        public static final int fx_ptrAdapterViewBackground = 2130772684;
        public static final int fx_ptrAnimationStyle = 2130772680;
        public static final int fx_ptrDrawable = 2130772674;
        public static final int fx_ptrDrawableBottom = 2130772686;
        public static final int fx_ptrDrawableEnd = 2130772676;
        public static final int fx_ptrDrawableStart = 2130772675;
        public static final int fx_ptrDrawableTop = 2130772685;
        public static final int fx_ptrHeaderBackground = 2130772669;
        public static final int fx_ptrHeaderSubTextColor = 2130772671;
        public static final int fx_ptrHeaderTextAppearance = 2130772678;
        public static final int fx_ptrHeaderTextColor = 2130772670;
        public static final int fx_ptrListViewExtrasEnabled = 2130772682;
        public static final int fx_ptrMode = 2130772672;
        public static final int fx_ptrOverScroll = 2130772677;
        public static final int fx_ptrRefreshableViewBackground = 2130772668;
        public static final int fx_ptrRotateDrawableWhilePulling = 2130772683;
        public static final int fx_ptrScrollingWhileRefreshingEnabled = 2130772681;
        public static final int fx_ptrShowIndicator = 2130772673;
        public static final int fx_ptrSubHeaderTextAppearance = 2130772679;
        public static final int fx_rightSpacing = 2130772150;
        public static final int fx_verticalSpacing = 2130772148;
        public static final int game_SwipeBackLayout = 2130771973;
        public static final int game_absListViewStyle = 2130771974;
        public static final int game_autoStartMarquee = 2130772752;
        public static final int game_border_color = 2130772836;
        public static final int game_border_thickness = 2130772835;
        public static final int game_edge_flag = 2130772747;
        public static final int game_edge_size = 2130772746;
        public static final int game_fadeDelay = 2130772606;
        public static final int game_fadeLength = 2130772607;
        public static final int game_fades = 2130772605;
        public static final int game_item_title = 2130772713;
        public static final int game_listViewStyle = 2130771975;
        public static final int game_marqueeSpeed = 2130772753;
        public static final int game_more_icon = 2130772715;
        public static final int game_more_text = 2130772714;
        public static final int game_more_visible = 2130772718;
        public static final int game_opt_icon = 2130772716;
        public static final int game_opt_visible = 2130772717;
        public static final int game_plugin_icon = 2130772748;
        public static final int game_plugin_right_arrow_visible = 2130772750;
        public static final int game_plugin_title = 2130772749;
        public static final int game_plugin_title_extra = 2130772751;
        public static final int game_selectedColor = 2130772608;
        public static final int game_text = 2130772754;
        public static final int game_textAppearance = 2130772757;
        public static final int game_textColor = 2130772756;
        public static final int game_textSize = 2130772755;
        public static final int game_textStyle = 2130772758;
        public static final int game_typeface = 2130772759;
        public static final int game_vpiTabPageIndicatorStyle = 2130772620;
        public static final int game_vpiTabTextCountStyle = 2130772619;
        public static final int game_vpiUnderlinePageIndicatorStyle = 2130772621;
        public static final int hapticFeedbackEnabled = 2130772804;
        public static final int hasBorder = 2130772208;
        /**
         * The name is kept exactly as spelled because callers refer to this identifier. Renaming
         * it breaks every reference at compile time.
         */
        public static final int heaaderSrc = 2130772207;
        public static final int headerDividersEnabled = 2130772720;
        /**
         * This field and tag below share names with common view attributes. They are still just
         * members of this class, so callers must qualify them as AttrIds.id and AttrIds.tag to get
         * these values.
         */
        public static final int id = 2130772760;
        public static final int importantForAccessibility = 2130772823;
        public static final int inactiveColor = 2130772027;
        public static final int inactiveType = 2130772031;
        public static final int innerMargin = 2130772514;
        public static final int input_layout = 2130772221;
        public static final int isPrivilege = 2130772206;
        public static final int isRoundImage = 2130772205;
        public static final int isScrollContainer = 2130772775;
        public static final int isShowArrowIcon = 2130772214;
        public static final int isShowClearIcon = 2130772212;
        public static final int isShowLeftIcon = 2130772215;
        public static final int isShowLeftText = 2130772217;
        public static final int isShowRightText = 2130772216;
        public static final int isShowTipIcon = 2130772213;
        public static final int is_can_press = 2130772524;
        public static final int is_draw_progress = 2130772410;
        public static final int is_manual_setting_anim = 2130772222;
        public static final int is_press_trans = 2130772522;
        public static final int keepScreenOn = 2130772799;
        public static final int kg_edge_flag = 2130772576;
        public static final int kg_edge_size = 2130772575;
        /**
         * The kg_ptr and fx_ptr groups have matching member names but separate value ranges.
         * Swapping the prefix in a caller silently picks up the other group's attribute, with no
         * compile error.
         */
        public static final int kg_ptrAdapterViewBackground = 2130772854;
        public static final int kg_ptrAnimationStyle = 2130772850;
        public static final int kg_ptrDrawable = 2130772844;
        public static final int kg_ptrDrawableBottom = 2130772856;
        public static final int kg_ptrDrawableEnd = 2130772846;
        public static final int kg_ptrDrawableStart = 2130772845;
        public static final int kg_ptrDrawableTop = 2130772855;
        public static final int kg_ptrHeaderBackground = 2130772839;
        public static final int kg_ptrHeaderSubTextColor = 2130772841;
        public static final int kg_ptrHeaderTextAppearance = 2130772848;
        public static final int kg_ptrHeaderTextColor = 2130772840;
        public static final int kg_ptrListViewExtrasEnabled = 2130772852;
        public static final int kg_ptrMode = 2130772842;
        public static final int kg_ptrOverScroll = 2130772847;
        public static final int kg_ptrRefreshableViewBackground = 2130772838;
        public static final int kg_ptrRotateDrawableWhilePulling = 2130772853;
        public static final int kg_ptrScrollingWhileRefreshingEnabled = 2130772851;
        public static final int kg_ptrShowIndicator = 2130772843;
        public static final int kg_ptrSubHeaderTextAppearance = 2130772849;
        public static final int ktv_disableDependentsState = 2130772915;
        public static final int ktv_dividerThickness = 2130772869;
        public static final int ktv_summaryOff = 2130772912;
        public static final int ktv_summaryOn = 2130772911;
        public static final int ktv_switchMinWidthEx = 2130772909;
        public static final int ktv_switchPaddingEx = 2130772910;
        public static final int ktv_switchPreferenceStyle = 2130772902;
        public static final int ktv_switchStyleEx = 2130772901;
        public static final int ktv_switchTextAppearanceEx = 2130772908;
        public static final int ktv_switchTextOff = 2130772914;
        public static final int ktv_switchTextOn = 2130772913;
        public static final int ktv_textOff = 2130772906;
        public static final int ktv_textOn = 2130772905;
        public static final int ktv_thumb = 2130772903;
        public static final int ktv_thumbTextPaddingEx = 2130772907;
        public static final int ktv_trackEx = 2130772904;
        public static final int lastlinepadding = 2130772740;
        public static final int lastviewpadding = 2130772742;
        public static final int layerType = 2130772819;
        public static final int layoutAnimation = 2130772828;
        public static final int layoutDirection = 2130772820;
        public static final int layoutManager = 2130772447;
        public static final int layout_aspectRatio = 2130772381;
        public static final int layout_heightPercent = 2130772373;
        public static final int layout_marginBottomPercent = 2130772378;
        public static final int layout_marginEndPercent = 2130772380;
        public static final int layout_marginLeftPercent = 2130772375;
        public static final int layout_marginPercent = 2130772374;
        public static final int layout_marginRightPercent = 2130772377;
        public static final int layout_marginStartPercent = 2130772379;
        public static final int layout_marginTopPercent = 2130772376;
        public static final int layout_widthPercent = 2130772372;
        public static final int left_icon = 2130772218;
        public static final int left_text = 2130772220;
        public static final int leftmargin = 2130772729;
        public static final int linecolordefault = 2130772744;
        public static final int linecolorselected = 2130772745;
        public static final int linewidth = 2130772738;
        public static final int listSelector = 2130772699;
        public static final int longClickable = 2130772795;
        public static final int ly_hasRedDot = 2130772323;
        public static final int ly_label = 2130772314;
        public static final int ly_labelSize = 2130772315;
        public static final int ly_margin = 2130772322;
        public static final int ly_showLabel = 2130772319;
        public static final int ly_skinIcon = 2130772316;
        public static final int ly_skinIconDesc = 2130772317;
        public static final int ly_skinLabelColor = 2130772320;
        public static final int ly_skinLabelColorDesc = 2130772318;
        public static final int ly_type = 2130772324;
        public static final int ly_unSkinLabelColor = 2130772321;
        public static final int maxRow = 2130772329;
        public static final int max_progress = 2130772411;
        public static final int mc_menuIndicatorDrawable = 2130772353;
        public static final int mc_menuIndicatorShadowSize = 2130772351;
        public static final int mc_menuIndicatorSize = 2130772352;
        public static final int mc_menuOffset = 2130772348;
        public static final int mc_shadowDrawable = 2130772347;
        public static final int mc_slidingMode = 2130772343;
        public static final int mc_touchMode = 2130772344;
        public static final int mc_viewAdditionalContent = 2130772346;
        public static final int mc_viewContent = 2130772345;
        public static final int mc_viewLeftMenu = 2130772349;
        public static final int mc_viewRightMenu = 2130772350;
        public static final int middleLineColor = 2130772330;
        public static final int minHeight = 2130772801;
        public static final int minWidth = 2130772802;
        public static final int mode = 2130772334;
        public static final int mtl_itemMargin = 2130772339;
        public static final int mtl_itemWidth = 2130772340;
        public static final int mtl_left = 2130772337;
        public static final int mtl_leftWidth = 2130772335;
        public static final int mtl_paddingLeft = 2130772341;
        public static final int mtl_paddingRight = 2130772342;
        public static final int mtl_right = 2130772338;
        public static final int mtl_rightWidth = 2130772336;
        public static final int nextFocusDown = 2130772792;
        public static final int nextFocusForward = 2130772793;
        public static final int nextFocusLeft = 2130772789;
        public static final int nextFocusRight = 2130772790;
        public static final int nextFocusUp = 2130772791;
        public static final int normal_color = 2130772531;
        public static final int number = 2130772520;
        public static final int onClick = 2130772806;
        public static final int orientation = 2130772547;
        public static final int overScrollFooter = 2130772723;
        public static final int overScrollHeader = 2130772722;
        public static final int overScrollMode = 2130772807;
        public static final int overlayColor = 2130772440;
        public static final int padding = 2130772764;
        public static final int paddingBottom = 2130772766;
        public static final int paddingEnd = 2130772768;
        public static final int paddingLeft = 2130772332;
        public static final int paddingRight = 2130772333;
        public static final int paddingStart = 2130772767;
        public static final int paddingTop = 2130772765;
        public static final int pc_shadowDrawable = 2130772385;
        public static final int pc_slidingMode = 2130772382;
        public static final int pc_touchMode = 2130772383;
        public static final int pc_viewContent = 2130772384;
        public static final int persistentDrawingCache = 2130772830;
        public static final int phase = 2130772519;
        public static final int plaColumnNumber = 2130772725;
        public static final int plaColumnPaddingLeft = 2130772727;
        public static final int plaColumnPaddingRight = 2130772728;
        public static final int plaContentBackground = 2130772724;
        public static final int plaLandscapeColumnNumber = 2130772726;
        public static final int press_color = 2130772530;
        public static final int progress_alpha = 2130772412;
        public static final int progress_color = 2130772413;
        public static final int ptrArrowMarginRight = 2130772735;
        public static final int ptrHeight = 2130772733;
        public static final int ptrLastUpdateTextSize = 2130772737;
        public static final int ptrSpinnerMarginRight = 2130772734;
        public static final int ptrTextSize = 2130772736;
        public static final int radius = 2130772028;
        public static final int requiresFadingEdge = 2130772787;
        public static final int reverseLayout = 2130772449;
        public static final int right_text = 2130772219;
        /**
         * right_width sits alphabetically among the r entries, but its value is the highest in the
         * class. Check duplicates by value as well as by name, since two names with one value
         * would compile without complaint.
         */
        public static final int right_width = 2130772937;
        public static final int rightmargin = 2130772731;
        public static final int rotation = 2130772813;
        public static final int rotationX = 2130772814;
        public static final int rotationY = 2130772815;
        public static final int rowMargin = 2130772328;
        public static final int saveEnabled = 2130772796;
        public static final int sc_additionalContent = 2130772560;
        public static final int sc_betaViewAlpha = 2130772559;
        public static final int sc_betaViewSrc = 2130772558;
        public static final int sc_skipButtonBackground = 2130772557;
        public static final int sc_skipButtonHeight = 2130772551;
        public static final int sc_skipButtonMarginRight = 2130772553;
        public static final int sc_skipButtonMarginTop = 2130772552;
        public static final int sc_skipButtonText = 2130772554;
        public static final int sc_skipButtonTextColor = 2130772555;
        public static final int sc_skipButtonTextSize = 2130772556;
        public static final int sc_skipButtonWidth = 2130772550;
        public static final int scale = 2130772710;
        public static final int scaleX = 2130772816;
        public static final int scaleY = 2130772817;
        public static final int scale_height = 2130772162;
        public static final int scale_width = 2130772161;
        public static final int screen_padding = 2130772712;
        public static final int scrollX = 2130772762;
        public static final int scrollY = 2130772763;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772784;
        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772785;
        public static final int scrollbarDefaultDelayBeforeFade = 2130772778;
        public static final int scrollbarFadeDuration = 2130772777;
        public static final int scrollbarSize = 2130772779;
        public static final int scrollbarStyle = 2130772774;
        public static final int scrollbarThumbHorizontal = 2130772780;
        public static final int scrollbarThumbVertical = 2130772781;
        public static final int scrollbarTrackHorizontal = 2130772782;
        public static final int scrollbarTrackVertical = 2130772783;
        public static final int scrollbars = 2130772773;
        public static final int scrollingCache = 2130772702;
        public static final int single_color = 2130772521;
        public static final int skin_color_background = 2130771982;
        public static final int skin_color_src = 2130771983;
        public static final int skin_enable = 2130771984;
        public static final int smoothScrollbar = 2130772707;
        public static final int soundEffectsEnabled = 2130772803;
        public static final int spanCount = 2130772448;
        public static final int speed = 2130772516;
        public static final int splitMotionEvents = 2130772834;
        public static final int sriv_border_color_fx = 2130772172;
        public static final int sriv_border_width_fx = 2130772171;
        public static final int sriv_left_bottom_corner_radius_fx = 2130772169;
        public static final int sriv_left_top_corner_radius_fx = 2130772167;
        public static final int sriv_oval_fx = 2130772173;
        public static final int sriv_right_bottom_corner_radius_fx = 2130772170;
        public static final int sriv_right_top_corner_radius_fx = 2130772168;
        public static final int stackFromBottom = 2130772701;
        public static final int stackFromEnd = 2130772450;
        public static final int strokeWidth = 2130772513;
        public static final int tag = 2130772761;
        public static final int textAlignment = 2130772822;
        public static final int textDirection = 2130772821;
        public static final int textFilterEnabled = 2130772703;
        public static final int textSize = 2130772327;
        public static final int text_need_sroke = 2130772529;
        public static final int text_press_color = 2130772528;
        public static final int topmargin = 2130772730;
        public static final int transcriptMode = 2130772704;
        public static final int transformPivotX = 2130772811;
        public static final int transformPivotY = 2130772812;
        public static final int translationX = 2130772809;
        public static final int translationY = 2130772810;
        public static final int verticalScrollbarPosition = 2130772818;
        public static final int vip_type = 2130772204;
        public static final int visibility = 2130772771;
        public static final int waveColor = 2130772515;
    }

    /**
     * Array resource ids, again listed by name. Like the other groups, these values must match the
     * resource table, and callers that hold them as constants only see a change after they are
     * rebuilt.
     */
    public static final class ArrayIds {
        public static final int group_inform_reason = 2131361812;
        public static final int group_inform_reason_type = 2131361813;
        public static final int kuqun_chat = 2131361830;
        public static final int kuqun_chat_value = 2131361831;
        public static final int kuqun_msg_inner_setting_value = 2131361832;
        public static final int mini_lyric_background_color_value = 2131361835;
        public static final int mini_lyric_front_color_value = 2131361836;
        /**
         * This value is lower than the rest of the class, even though its name sorts in the
         * middle. Sorting by value would move it, which does no harm but makes name lookup harder.
         */
        public static final int minilyr_text_size_default_value = 2131361792;
        public static final int minilyric_control_height_default_value = 2131361837;
        public static final int not_need_update_channel_array = 2131361838;
        public static final int swing_accuracy = 2131361855;
        public static final int swing_accuracy_value = 2131361856;
        public static final int who_whisper = 2131361857;
        public static final int who_whisper_value = 2131361858;
    }

    /**
     * Animation resource ids, listed by name. The values have gaps, so a missing number does not
     * mean an entry was dropped. Each value must still be the id the resource table assigns to
     * that animation.
     */
    public static final class AnimIds {
        public static final int accelerate_interpolator = 2130968576;
        public static final int bottomdialog_in = 2130968587;
        public static final int bottomdialog_out = 2130968588;
        public static final int comm_activity_close_enter = 2130968591;
        public static final int comm_activity_close_exit = 2130968592;
        public static final int comm_activity_exit_swipe = 2130968593;
        public static final int comm_activity_open_enter = 2130968594;
        public static final int comm_activity_open_exit = 2130968595;
        public static final int comm_activity_open_swipe = 2130968596;
        public static final int comm_loading = 2130968597;
        public static final int comm_loading_slower = 2130968598;
        public static final int comm_playing_bar_hide = 2130968599;
        public static final int comm_playing_bar_show = 2130968600;
        public static final int comm_widget_push_bottom_in = 2130968601;
        public static final int comm_widget_push_bottom_out = 2130968602;
        public static final int common_pulltorefresh_slide_in_from_bottom = 2130968603;
        public static final int common_pulltorefresh_slide_in_from_top = 2130968604;
        public static final int common_pulltorefresh_slide_out_to_bottom = 2130968605;
        public static final int common_pulltorefresh_slide_out_to_top = 2130968606;
        public static final int decelerate_interpolator = 2130968607;
        public static final int fm_push_bottom_in = 2130968639;
        public static final int fm_push_bottom_out = 2130968640;
        public static final int fx_hide_to_bottom = 2130968652;
        public static final int fx_pulltorefresh_slide_in_from_bottom = 2130968666;
        public static final int fx_pulltorefresh_slide_in_from_top = 2130968667;
        public static final int fx_pulltorefresh_slide_out_to_bottom = 2130968668;
        public static final int fx_pulltorefresh_slide_out_to_top = 2130968669;
        public static final int fx_show_from_bottom = 2130968673;
        public static final int fx_skin_fade_in = 2130968676;
        public static final int fx_skin_fade_out = 2130968677;
        public static final int fx_slide_top_in = 2130968682;
        public static final int fx_slide_top_out = 2130968683;
        public static final int game_bottom_in_to_paren_anim = 2130968685;
        public static final int game_bottom_out_to_paren_anim = 2130968686;
        public static final int game_fade_in = 2130968687;
        public static final int game_fade_out = 2130968688;
        public static final int game_popup_dismiss = 2130968689;
        public static final int game_popup_show = 2130968690;
        public static final int grow_fade_in = 2130968691;
        /**
         * The grow and shrink entries exist in plain and _top_right forms with nearby values. Pick
         * by name, because the values alone do not show which variant is which.
         */
        public static final int grow_fade_in_top_right = 2130968693;
        public static final int img_scanning = 2130968696;
        public static final int kg_user_loading_cycle_anim = 2130968709;
        public static final int ktv_dialog_in_anim = 2130968714;
        public static final int ktv_dialog_out_anim = 2130968716;
        public static final int list_fade_in_bottom_left = 2130968739;
        public static final int list_fade_out_bottom_left = 2130968740;
        public static final int media_menu_in = 2130968741;
        public static final int media_menu_out = 2130968742;
        public static final int shrink_fade_out = 2130968807;
        public static final int shrink_fade_out_top_right = 2130968809;
    }
}
