package com.zaltatro.ktv.resource;

/**
 * 记录共享的resource 中的 文件.
 */
public final class ResourceIds {

    /**
     * Each constant is an attribute resource ID for a custom view, and it must equal the value the
     * resource compiler generated for the same name. Views pass these IDs to
     * obtainStyledAttributes or compare them with attribute IDs, so a wrong value silently reads
     * the wrong attribute or its default. When the shared resources are regenerated and IDs shift,
     * every value here has to be updated with them, or lookups break without any compile error.
     */
    public static final class Attributes {
        /**
         * Entries are sorted by name, not by value. Values in this class sit in one contiguous
         * range, so a new entry's value comes from the generated resource table and is not the
         * next number in this list.
         */
        public static final int ProgressButtonStyle = 2130772282;
        public static final int SwipeBackLayoutStyle = 2130772017;
        public static final int activeColor = 2130771997;
        public static final int activeType = 2130772003;
        public static final int amplifier = 2130772009;
        public static final int backgroundColor = 2130771988;
        public static final int canMove = 2130771993;
        public static final int centered = 2130772000;
        public static final int clipPadding = 2130772257;
        public static final int column_count = 2130772325;
        public static final int column_count_landscape = 2130772327;
        public static final int column_count_portrait = 2130772326;
        public static final int comm_border_color = 2130772016;
        public static final int comm_border_thickness = 2130772015;
        public static final int cpiCentered = 2130772243;
        public static final int cpiCircleradius = 2130772249;
        public static final int cpiFillColor = 2130772244;
        public static final int cpiPageColor = 2130772245;
        public static final int cpiSnap = 2130772246;
        public static final int cpiStrokeColor = 2130772247;
        public static final int cpiStrokeWidth = 2130772248;
        public static final int fadeDelay = 2130772269;
        public static final int fadeLength = 2130772270;
        public static final int fadeOut = 2130772001;
        public static final int fades = 2130772268;
        public static final int footerColor = 2130772258;
        public static final int footerIndicatorHeight = 2130772261;
        public static final int footerIndicatorStyle = 2130772260;
        public static final int footerIndicatorUnderlinePadding = 2130772262;
        public static final int footerLineHeight = 2130772259;
        public static final int footerPadding = 2130772263;
        public static final int frequency = 2130772008;
        public static final int frontColor = 2130771987;
        /**
         * The fx_ptr* attributes parallel the plain ptr* set further down, but their IDs are
         * different. Code that reads one set cannot be pointed at the other just by renaming,
         * because each name maps to its own ID.
         */
        public static final int fx_ptrAdapterViewBackground = 2130772034;
        public static final int fx_ptrAnimationStyle = 2130772030;
        public static final int fx_ptrDrawable = 2130772024;
        public static final int fx_ptrDrawableBottom = 2130772036;
        public static final int fx_ptrDrawableEnd = 2130772026;
        public static final int fx_ptrDrawableStart = 2130772025;
        public static final int fx_ptrDrawableTop = 2130772035;
        public static final int fx_ptrHeaderBackground = 2130772019;
        public static final int fx_ptrHeaderSubTextColor = 2130772021;
        public static final int fx_ptrHeaderTextAppearance = 2130772028;
        public static final int fx_ptrHeaderTextColor = 2130772020;
        public static final int fx_ptrListViewExtrasEnabled = 2130772032;
        public static final int fx_ptrMode = 2130772022;
        public static final int fx_ptrOverScroll = 2130772027;
        public static final int fx_ptrRefreshableViewBackground = 2130772018;
        public static final int fx_ptrRotateDrawableWhilePulling = 2130772033;
        public static final int fx_ptrScrollingWhileRefreshingEnabled = 2130772031;
        public static final int fx_ptrShowIndicator = 2130772023;
        public static final int fx_ptrSubHeaderTextAppearance = 2130772029;
        public static final int grid_paddingBottom = 2130772332;
        public static final int grid_paddingLeft = 2130772329;
        public static final int grid_paddingRight = 2130772330;
        public static final int grid_paddingTop = 2130772331;
        /**
         * The name is kept exactly as it is declared in the resource XML. Changing the spelling
         * here only affects Java references; the ID value is what has to match.
         */
        public static final int heaaderSrc = 2130772041;
        public static final int inactiveColor = 2130771998;
        public static final int inactiveType = 2130772002;
        public static final int innerMargin = 2130772005;
        public static final int input_layout = 2130772049;
        public static final int isPrivilege = 2130772040;
        public static final int isRoundImage = 2130772039;
        public static final int isShowArrowIcon = 2130772044;
        public static final int isShowClearIcon = 2130772042;
        public static final int isShowLeftIcon = 2130772045;
        public static final int isShowRightText = 2130772046;
        public static final int isShowTipIcon = 2130772043;
        public static final int item_margin = 2130772328;
        public static final int kg_edge_flag = 2130772014;
        public static final int kg_edge_size = 2130772013;
        /**
         * The ktv_ prefixed attributes duplicate some unprefixed ones, such as ktv_centered and
         * centered, or ktv_edge_size and kg_edge_size. They are separate IDs, so a view declaring
         * one will not see a value set through the other.
         */
        public static final int ktv_Bottom_Color = 2130772236;
        public static final int ktv_Inside_Color = 2130772237;
        public static final int ktv_Inside_Interval = 2130772238;
        public static final int ktv_Paint_Color = 2130772235;
        public static final int ktv_Paint_Width = 2130772234;
        /**
         * The SeekArc attributes come as one group. If one of them changes, check the others
         * against the same generated table, because a styleable array reads them by index and
         * expects the whole set to be consistent.
         */
        public static final int ktv_SeekArc_arcColor = 2130772319;
        public static final int ktv_SeekArc_arcWidth = 2130772314;
        public static final int ktv_SeekArc_clockwise = 2130772323;
        public static final int ktv_SeekArc_max = 2130772312;
        public static final int ktv_SeekArc_progress = 2130772315;
        public static final int ktv_SeekArc_progressColor = 2130772320;
        public static final int ktv_SeekArc_progressWidth = 2130772313;
        public static final int ktv_SeekArc_rotation = 2130772316;
        public static final int ktv_SeekArc_roundEdges = 2130772321;
        public static final int ktv_SeekArc_startAngle = 2130772317;
        public static final int ktv_SeekArc_sweepAngle = 2130772318;
        public static final int ktv_SeekArc_thumb = 2130772310;
        public static final int ktv_SeekArc_thumbOffset = 2130772311;
        public static final int ktv_SeekArc_touchInside = 2130772322;
        public static final int ktv_SwipeBackLayoutStyle = 2130772226;
        public static final int ktv_border_color = 2130772281;
        public static final int ktv_centered = 2130772250;
        public static final int ktv_corner_radius = 2130772279;
        public static final int ktv_disableDependentsState = 2130772337;
        public static final int ktv_dividerThickness = 2130772037;
        public static final int ktv_draw_border = 2130772280;
        public static final int ktv_edge_flag = 2130772228;
        public static final int ktv_edge_size = 2130772227;
        public static final int ktv_fill = 2130772233;
        public static final int ktv_gapWidth = 2130772256;
        public static final int ktv_lineHight = 2130772255;
        public static final int ktv_lineWidth = 2130772254;
        public static final int ktv_max = 2130772232;
        public static final int ktv_progress_finished_pressed_color = 2130772275;
        public static final int ktv_progress_ratio = 2130772271;
        public static final int ktv_progress_reached_color = 2130772273;
        public static final int ktv_progress_unfinished_pressed_color = 2130772274;
        public static final int ktv_progress_unreached_color = 2130772272;
        public static final int ktv_seekArcStyle = 2130772324;
        public static final int ktv_selectedColor = 2130772251;
        public static final int ktv_shadow_bottom = 2130772231;
        public static final int ktv_shadow_left = 2130772229;
        public static final int ktv_shadow_right = 2130772230;
        public static final int ktv_strokeWidth = 2130772252;
        public static final int ktv_summaryOff = 2130772334;
        public static final int ktv_summaryOn = 2130772333;
        public static final int ktv_switchMinWidthEx = 2130772344;
        public static final int ktv_switchPaddingEx = 2130772345;
        public static final int ktv_switchPreferenceStyle = 2130772347;
        public static final int ktv_switchStyleEx = 2130772346;
        public static final int ktv_switchTextAppearanceEx = 2130772343;
        public static final int ktv_switchTextOff = 2130772336;
        public static final int ktv_switchTextOn = 2130772335;
        public static final int ktv_text = 2130772278;
        public static final int ktv_textOff = 2130772341;
        public static final int ktv_textOn = 2130772340;
        public static final int ktv_text_color = 2130772277;
        public static final int ktv_text_size = 2130772276;
        public static final int ktv_thumb = 2130772338;
        public static final int ktv_thumbTextPaddingEx = 2130772342;
        public static final int ktv_trackEx = 2130772339;
        public static final int ktv_unselectedColor = 2130772253;
        public static final int ktv_vpiCirclePageIndicatorStyle = 2130772240;
        public static final int ktv_vpiIconPageIndicatorStyle = 2130772242;
        public static final int ktv_vpiLinePageIndicatorStyle = 2130772241;
        public static final int ktv_vpiTabPageIndicatorStyle = 2130772239;
        public static final int left_icon = 2130772047;
        public static final int linePosition = 2130772264;
        public static final int maxRow = 2130771991;
        public static final int mc_menuIndicatorDrawable = 2130771982;
        public static final int mc_menuIndicatorShadowSize = 2130771980;
        public static final int mc_menuIndicatorSize = 2130771981;
        public static final int mc_menuOffset = 2130771977;
        public static final int mc_shadowDrawable = 2130771976;
        public static final int mc_slidingMode = 2130771972;
        public static final int mc_touchMode = 2130771973;
        public static final int mc_viewAdditionalContent = 2130771975;
        public static final int mc_viewContent = 2130771974;
        public static final int mc_viewLeftMenu = 2130771978;
        public static final int mc_viewRightMenu = 2130771979;
        public static final int middleLineColor = 2130771992;
        public static final int mode = 2130771996;
        public static final int mtl_left = 2130771985;
        public static final int mtl_leftWidth = 2130771983;
        public static final int mtl_right = 2130771986;
        public static final int mtl_rightWidth = 2130771984;
        public static final int number = 2130772011;
        public static final int orientation = 2130772012;
        public static final int paddingLeft = 2130771994;
        public static final int paddingRight = 2130771995;
        public static final int pc_shadowDrawable = 2130771971;
        public static final int pc_slidingMode = 2130771968;
        public static final int pc_touchMode = 2130771969;
        public static final int pc_viewContent = 2130771970;
        public static final int phase = 2130772010;
        /**
         * These unprefixed ptr* IDs are separate from the fx_ptr* group above. Both sets have to
         * remain present as long as layouts use either prefix.
         */
        public static final int ptrAdapterViewBackground = 2130772299;
        public static final int ptrAnimationStyle = 2130772295;
        public static final int ptrDrawable = 2130772289;
        public static final int ptrDrawableBottom = 2130772301;
        public static final int ptrDrawableEnd = 2130772291;
        public static final int ptrDrawableStart = 2130772290;
        public static final int ptrDrawableTop = 2130772300;
        public static final int ptrHeaderBackground = 2130772284;
        public static final int ptrHeaderSubTextColor = 2130772286;
        public static final int ptrHeaderTextAppearance = 2130772293;
        public static final int ptrHeaderTextColor = 2130772285;
        public static final int ptrListViewExtrasEnabled = 2130772297;
        public static final int ptrMode = 2130772287;
        public static final int ptrOverScroll = 2130772292;
        public static final int ptrRefreshableViewBackground = 2130772283;
        public static final int ptrRotateDrawableWhilePulling = 2130772298;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772296;
        public static final int ptrShowIndicator = 2130772288;
        public static final int ptrSubHeaderTextAppearance = 2130772294;
        public static final int radius = 2130771999;
        public static final int redTipsVisibility = 2130772302;
        public static final int right_text = 2130772048;
        public static final int rowMargin = 2130771990;
        public static final int scrollable_closeUpAnimationMillis = 2130772308;
        public static final int scrollable_closeUpAnimatorInterpolator = 2130772309;
        public static final int scrollable_considerIdleMillis = 2130772305;
        public static final int scrollable_defaultCloseUp = 2130772306;
        public static final int scrollable_friction = 2130772307;
        public static final int scrollable_maxScroll = 2130772303;
        public static final int scrollable_scrollerFlywheel = 2130772304;
        public static final int selectedBold = 2130772265;
        public static final int speed = 2130772007;
        public static final int strokeWidth = 2130772004;
        public static final int textSize = 2130771989;
        public static final int titlePadding = 2130772266;
        public static final int topPadding = 2130772267;
        public static final int vip_type = 2130772038;
        public static final int waveColor = 2130772006;
    }

    /**
     * View IDs here have to match the IDs that findViewById looks up in the shared layouts. A
     * stale value makes the lookup return null instead of failing at build time.
     */
    public final static class Ids {
        public static final int apps_func = 2131558403;
        public static final int record_tips = 2131558404;
        /**
         * send_gift_count_free has a higher ID than send_gift_count_nor, even though it is listed
         * first. The order in this file carries no meaning, so nothing should depend on it.
         */
        public static final int send_gift_count_free = 2131558406;
        public static final int send_gift_count_nor = 2131558405;
    }

    /**
     * Animation resource IDs, passed to calls such as AnimationUtils.loadAnimation or
     * overridePendingTransition. A value that no longer matches its resource either throws
     * Resources.NotFoundException or loads a different animation.
     */
    public final static class Animations {
        /**
         * The interpolator entries are stored with the animations because they share the same
         * resource range. They are loaded as interpolators, not as animations, so they must not be
         * passed where an Animation is expected.
         */
        public static final int accelerate_interpolator = 2130968576;
        /**
         * The open and close enter/exit IDs are used in pairs for activity transitions. Changing
         * one member of a pair without its partner leaves the transition mismatched.
         */
        public static final int comm_activity_close_enter = 2130968589;
        public static final int comm_activity_close_exit = 2130968590;
        public static final int comm_activity_exit_swipe = 2130968591;
        public static final int comm_activity_open_enter = 2130968592;
        public static final int comm_activity_open_exit = 2130968593;
        public static final int comm_activity_open_swipe = 2130968594;

        public static final int comm_loading = 2130968595;
        public static final int comm_playing_bar_hide = 2130968596;
        public static final int comm_playing_bar_show = 2130968597;
        public static final int comm_widget_push_bottom_in = 2130968598;
        public static final int comm_widget_push_bottom_out = 2130968599;
        public static final int decelerate_interpolator = 2130968600;

        /**
         * The gaps in the values between the blank-line groups match resources that this class
         * does not list. New entries must use the generated value, not a number picked from a gap.
         */
        public static final int fm_push_bottom_in = 2130968632;
        public static final int fm_push_bottom_out = 2130968633;
        /**
         * These pull-to-refresh slide animations go with the fx_ptr* attributes. If that attribute
         * group is removed, check whether these are still referenced anywhere.
         */
        public static final int fx_pulltorefresh_slide_in_from_bottom = 2130968653;
        public static final int fx_pulltorefresh_slide_in_from_top = 2130968654;
        public static final int fx_pulltorefresh_slide_out_to_bottom = 2130968655;
        public static final int fx_pulltorefresh_slide_out_to_top = 2130968656;
        public static final int grow_fade_in = 2130968669;
        public static final int grow_fade_in_top_right = 2130968672;
        public static final int img_scanning = 2130968673;
        public static final int ktv_dialog_in_anim = 2130968685;
        public static final int ktv_dialog_middle_in = 2130968686;
        public static final int ktv_dialog_out_anim = 2130968687;
        public static final int ktv_fade_in = 2130968688;
        public static final int ktv_fade_out = 2130968689;
        public static final int ktv_hide_to_bottom = 2130968690;
        public static final int ktv_one_second_fade_out = 2130968691;
        public static final int ktv_praise_animation = 2130968692;
        public static final int ktv_scale_right_in = 2130968693;
        public static final int ktv_scale_right_out = 2130968694;
        public static final int ktv_short_time_fade_in = 2130968695;
        public static final int ktv_short_time_fade_out = 2130968696;
        public static final int ktv_show_from_bottom = 2130968697;
        public static final int ktv_slide_bottom_in = 2130968698;
        public static final int ktv_slide_bottom_out = 2130968699;
        public static final int ktv_slide_left_in = 2130968700;
        public static final int ktv_slide_left_out = 2130968701;
        public static final int ktv_slide_right_in = 2130968702;
        public static final int ktv_slide_right_out = 2130968703;
        public static final int ktv_slide_top_in = 2130968704;
        public static final int ktv_slide_top_out = 2130968705;

        public static final int media_menu_in = 2130968709;
        public static final int media_menu_out = 2130968710;
        public static final int shrink_fade_out = 2130968778;
        public static final int shrink_fade_out_top_right = 2130968780;
    }
}
