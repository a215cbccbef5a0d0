package com.zaltatro.ktv.resource;

/**
 * Holds resource identifiers as compile-time constants, so the values are inlined wherever they
 * are used and nothing is looked up at run time.
 */
public final class ResourceIds {
    /**
     * Attribute index constants and the attribute id arrays they index into.
     */
    public static final class Styleable {
        /**
         * Each int constant gives a position in the array of the same prefix, not a resource id.
         * For example, Android_android_textSize = 0 selects Android[0], which is 16842901.
         * Renumbering a constant without reordering the array reads the wrong attribute.
         */
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        /**
         * Constants are listed by name, not by position, so the index order (0, 1, 2, ...) has to
         * be read from the values. Every index of a group must be below the length of its array.
         */
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
        /**
         * CircleFlowIndicator uses indices 0 to 6, which exactly covers its seven-entry array.
         */
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        /**
         * CirclePageIndicator has thirteen entries, but only indices 0 to 8 are named here.
         * Entries 9 to 12 can still be read by their position.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_cpiCentered = 2;
        public static final int CirclePageIndicator_cpiCircleradius = 8;
        public static final int CirclePageIndicator_cpiFillColor = 3;
        public static final int CirclePageIndicator_cpiPageColor = 4;
        public static final int CirclePageIndicator_cpiSnap = 5;
        public static final int CirclePageIndicator_cpiStrokeColor = 6;
        public static final int CirclePageIndicator_cpiStrokeWidth = 7;
        public static final int CircleProgressBar_ktv_Bottom_Color = 4;
        public static final int CircleProgressBar_ktv_Inside_Color = 5;
        public static final int CircleProgressBar_ktv_Inside_Interval = 6;
        public static final int CircleProgressBar_ktv_Paint_Color = 3;
        public static final int CircleProgressBar_ktv_Paint_Width = 2;
        public static final int CircleProgressBar_ktv_fill = 1;
        public static final int CircleProgressBar_ktv_max = 0;
        public static final int CommonRoundImageView_comm_border_color = 1;
        public static final int CommonRoundImageView_comm_border_thickness = 0;
        public static final int HeaderAvatar_heaaderSrc = 3;
        public static final int HeaderAvatar_isPrivilege = 2;
        public static final int HeaderAvatar_isRoundImage = 1;
        public static final int HeaderAvatar_vip_type = 0;
        /**
         * InputEditText mixes ids that also appear in the Android array (positions 0, 1 and 2)
         * with ids of its own from position 9 on. An index here refers only to this array's order,
         * never to Android's.
         */
        public static final int InputEditText_android_background = 3;
        public static final int InputEditText_android_hint = 5;
        public static final int InputEditText_android_maxLength = 8;
        public static final int InputEditText_android_password = 6;
        public static final int InputEditText_android_singleLine = 7;
        public static final int InputEditText_android_text = 4;
        public static final int InputEditText_android_textColor = 1;
        public static final int InputEditText_android_textColorHint = 2;
        public static final int InputEditText_android_textSize = 0;
        /**
         * The largest InputEditText index is 16. It addresses the last of the array's seventeen
         * entries.
         */
        public static final int InputEditText_input_layout = 16;
        public static final int InputEditText_isShowArrowIcon = 11;
        public static final int InputEditText_isShowClearIcon = 9;
        public static final int InputEditText_isShowLeftIcon = 12;
        public static final int InputEditText_isShowRightText = 13;
        public static final int InputEditText_isShowTipIcon = 10;
        public static final int InputEditText_left_icon = 14;
        public static final int InputEditText_right_text = 15;
        /**
         * A single-entry array uses index 0 as its only valid position.
         */
        public static final int KTVSeekArcTheme_ktv_seekArcStyle = 0;
        /**
         * LinePageIndicator, TitlePageIndicator and UnderlinePageIndicator all contain 2130772251.
         * Each names it ktv_selectedColor, at its own position in each array: 1, 3 and 5.
         */
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_ktv_centered = 1;
        public static final int LinePageIndicator_ktv_gapWidth = 7;
        public static final int LinePageIndicator_ktv_lineHight = 6;
        public static final int LinePageIndicator_ktv_lineWidth = 5;
        public static final int LinePageIndicator_ktv_selectedColor = 2;
        public static final int LinePageIndicator_ktv_strokeWidth = 3;
        public static final int LinePageIndicator_ktv_unselectedColor = 4;
        public static final int LyricView_backgroundColor = 1;
        public static final int LyricView_canMove = 6;
        public static final int LyricView_frontColor = 0;
        public static final int LyricView_maxRow = 4;
        public static final int LyricView_middleLineColor = 5;
        public static final int LyricView_mode = 9;
        public static final int LyricView_paddingLeft = 7;
        public static final int LyricView_paddingRight = 8;
        public static final int LyricView_rowMargin = 3;
        public static final int LyricView_textSize = 2;
        public static final int MainTopLayout_mtl_left = 2;
        public static final int MainTopLayout_mtl_leftWidth = 0;
        public static final int MainTopLayout_mtl_right = 3;
        public static final int MainTopLayout_mtl_rightWidth = 1;
        public static final int MenuCard_mc_menuIndicatorDrawable = 10;
        public static final int MenuCard_mc_menuIndicatorShadowSize = 8;
        public static final int MenuCard_mc_menuIndicatorSize = 9;
        public static final int MenuCard_mc_menuOffset = 5;
        public static final int MenuCard_mc_shadowDrawable = 4;
        public static final int MenuCard_mc_slidingMode = 0;
        public static final int MenuCard_mc_touchMode = 1;
        public static final int MenuCard_mc_viewAdditionalContent = 3;
        public static final int MenuCard_mc_viewContent = 2;
        public static final int MenuCard_mc_viewLeftMenu = 6;
        public static final int MenuCard_mc_viewRightMenu = 7;
        public static final int PlayerCard_pc_shadowDrawable = 3;
        public static final int PlayerCard_pc_slidingMode = 0;
        public static final int PlayerCard_pc_touchMode = 1;
        public static final int PlayerCard_pc_viewContent = 2;
        public static final int ProgressButton_ktv_border_color = 10;
        public static final int ProgressButton_ktv_corner_radius = 8;
        public static final int ProgressButton_ktv_draw_border = 9;
        public static final int ProgressButton_ktv_progress_finished_pressed_color = 4;
        public static final int ProgressButton_ktv_progress_ratio = 0;
        public static final int ProgressButton_ktv_progress_reached_color = 2;
        public static final int ProgressButton_ktv_progress_unfinished_pressed_color = 3;
        public static final int ProgressButton_ktv_progress_unreached_color = 1;
        public static final int ProgressButton_ktv_text = 7;
        public static final int ProgressButton_ktv_text_color = 6;
        public static final int ProgressButton_ktv_text_size = 5;
        /**
         * PullToRefresh and fx_PullToRefresh use the same index values (0 to 18) over two arrays
         * of nineteen distinct ids. A change to one set does not carry over to the other.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int RedTipTextView_redTipsVisibility = 0;
        public static final int ScrollableLayout_scrollable_closeUpAnimationMillis = 5;
        public static final int ScrollableLayout_scrollable_closeUpAnimatorInterpolator = 6;
        public static final int ScrollableLayout_scrollable_considerIdleMillis = 2;
        public static final int ScrollableLayout_scrollable_defaultCloseUp = 3;
        public static final int ScrollableLayout_scrollable_friction = 4;
        public static final int ScrollableLayout_scrollable_maxScroll = 0;
        public static final int ScrollableLayout_scrollable_scrollerFlywheel = 1;
        public static final int SineWaveView_amplifier = 5;
        public static final int SineWaveView_frequency = 4;
        public static final int SineWaveView_innerMargin = 1;
        public static final int SineWaveView_number = 7;
        public static final int SineWaveView_phase = 6;
        public static final int SineWaveView_speed = 3;
        public static final int SineWaveView_strokeWidth = 0;
        public static final int SineWaveView_waveColor = 2;
        /**
         * SlidingTab, RedTipTextView, Themes and KTVSeekArcTheme each index a one-element array.
         */
        public static final int SlidingTab_orientation = 0;
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
        /**
         * SwipeBackLayout names only positions 0 and 1 of its four entries.
         */
        public static final int SwipeBackLayout_kg_edge_flag = 1;
        public static final int SwipeBackLayout_kg_edge_size = 0;
        public static final int Themes_ProgressButtonStyle = 0;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_ktv_selectedColor = 3;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 7;
        public static final int UnderlinePageIndicator_fadeLength = 8;
        public static final int UnderlinePageIndicator_fades = 6;
        public static final int UnderlinePageIndicator_ktv_selectedColor = 5;
        /**
         * ViewPagerIndicator names only positions 3 to 6 of its thirteen entries. Positions 0 to 2
         * and 7 to 12 have no constant.
         */
        public static final int ViewPagerIndicator_ktv_vpiCirclePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_ktv_vpiIconPageIndicatorStyle = 6;
        public static final int ViewPagerIndicator_ktv_vpiLinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_ktv_vpiTabPageIndicatorStyle = 3;
        public static final int fx_PullToRefresh_fx_ptrAdapterViewBackground = 16;
        public static final int fx_PullToRefresh_fx_ptrAnimationStyle = 12;
        public static final int fx_PullToRefresh_fx_ptrDrawable = 6;
        public static final int fx_PullToRefresh_fx_ptrDrawableBottom = 18;
        public static final int fx_PullToRefresh_fx_ptrDrawableEnd = 8;
        public static final int fx_PullToRefresh_fx_ptrDrawableStart = 7;
        public static final int fx_PullToRefresh_fx_ptrDrawableTop = 17;
        public static final int fx_PullToRefresh_fx_ptrHeaderBackground = 1;
        public static final int fx_PullToRefresh_fx_ptrHeaderSubTextColor = 3;
        public static final int fx_PullToRefresh_fx_ptrHeaderTextAppearance = 10;
        public static final int fx_PullToRefresh_fx_ptrHeaderTextColor = 2;
        public static final int fx_PullToRefresh_fx_ptrListViewExtrasEnabled = 14;
        public static final int fx_PullToRefresh_fx_ptrMode = 4;
        public static final int fx_PullToRefresh_fx_ptrOverScroll = 9;
        public static final int fx_PullToRefresh_fx_ptrRefreshableViewBackground = 0;
        public static final int fx_PullToRefresh_fx_ptrRotateDrawableWhilePulling = 15;
        public static final int fx_PullToRefresh_fx_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int fx_PullToRefresh_fx_ptrShowIndicator = 5;
        public static final int fx_PullToRefresh_fx_ptrSubHeaderTextAppearance = 11;
        /**
         * The ktv_ prefixes are part of the group names and must match the array names exactly,
         * such as ktv_SeekArc.
         */
        public static final int ktv_LinearListView_android_entries = 0;
        public static final int ktv_LinearListView_ktv_dividerThickness = 1;
        public static final int ktv_SeekArc_ktv_SeekArc_arcColor = 9;
        public static final int ktv_SeekArc_ktv_SeekArc_arcWidth = 4;
        /**
         * ktv_SeekArc_clockwise is 13, the last position in the fourteen-entry ktv_SeekArc array.
         */
        public static final int ktv_SeekArc_ktv_SeekArc_clockwise = 13;
        public static final int ktv_SeekArc_ktv_SeekArc_max = 2;
        public static final int ktv_SeekArc_ktv_SeekArc_progress = 5;
        public static final int ktv_SeekArc_ktv_SeekArc_progressColor = 10;
        public static final int ktv_SeekArc_ktv_SeekArc_progressWidth = 3;
        public static final int ktv_SeekArc_ktv_SeekArc_rotation = 6;
        public static final int ktv_SeekArc_ktv_SeekArc_roundEdges = 11;
        public static final int ktv_SeekArc_ktv_SeekArc_startAngle = 7;
        public static final int ktv_SeekArc_ktv_SeekArc_sweepAngle = 8;
        public static final int ktv_SeekArc_ktv_SeekArc_thumb = 0;
        public static final int ktv_SeekArc_ktv_SeekArc_thumbOffset = 1;
        public static final int ktv_SeekArc_ktv_SeekArc_touchInside = 12;
        public static final int ktv_SwipeBackLayout_ktv_edge_flag = 1;
        public static final int ktv_SwipeBackLayout_ktv_edge_size = 0;
        public static final int ktv_SwipeBackLayout_ktv_shadow_bottom = 4;
        public static final int ktv_SwipeBackLayout_ktv_shadow_left = 2;
        public static final int ktv_SwipeBackLayout_ktv_shadow_right = 3;
        public static final int ktv_SwitchBackportTheme_ktv_switchPreferenceStyle = 1;
        public static final int ktv_SwitchBackportTheme_ktv_switchStyleEx = 0;
        public static final int ktv_SwitchEx_ktv_switchMinWidthEx = 6;
        public static final int ktv_SwitchEx_ktv_switchPaddingEx = 7;
        public static final int ktv_SwitchEx_ktv_switchTextAppearanceEx = 5;
        public static final int ktv_SwitchEx_ktv_textOff = 3;
        public static final int ktv_SwitchEx_ktv_textOn = 2;
        public static final int ktv_SwitchEx_ktv_thumb = 0;
        public static final int ktv_SwitchEx_ktv_thumbTextPaddingEx = 4;
        public static final int ktv_SwitchEx_ktv_trackEx = 1;
        public static final int ktv_SwitchPreferenceEx_ktv_disableDependentsState = 4;
        public static final int ktv_SwitchPreferenceEx_ktv_summaryOff = 1;
        public static final int ktv_SwitchPreferenceEx_ktv_summaryOn = 0;
        public static final int ktv_SwitchPreferenceEx_ktv_switchTextOff = 3;
        public static final int ktv_SwitchPreferenceEx_ktv_switchTextOn = 2;
        /**
         * Every array is in ascending numeric order. Attribute lookups that take a styleable
         * array, such as obtainStyledAttributes, expect ids sorted this way. Inserting an id out
         * of order, or removing one, shifts the positions the index constants above rely on.
         */
        public static final int[] Android = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
        public static final int[] CircleFlowIndicator = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
                2130772002, 2130772003};
        /**
         * The smaller ids come first because of the ascending order. This is why the shared ids in
         * several arrays sit at the lowest positions.
         */
        public static final int[] CirclePageIndicator = {16842948, 16842964, 2130772243, 2130772244, 2130772245,
                2130772246, 2130772247, 2130772248, 2130772249, 2130772599, 2130772600, 2130772601, 2130772602};
        public static final int[] CircleProgressBar = {2130772232, 2130772233, 2130772234, 2130772235, 2130772236,
                2130772237, 2130772238};
        public static final int[] CommonRoundImageView = {2130772015, 2130772016};
        public static final int[] HeaderAvatar = {2130772038, 2130772039, 2130772040, 2130772041};
        /**
         * InputEditText has seventeen ids: nine smaller ones followed by eight larger ones. Its
         * indices run from 0 to 16 with none missing.
         */
        public static final int[] InputEditText = {16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100,
                16843101, 16843104, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048,
                2130772049};
        public static final int[] KTVSeekArcTheme = {2130772324};
        public static final int[] LinePageIndicator = {16842964, 2130772250, 2130772251, 2130772252, 2130772253,
                2130772254, 2130772255, 2130772256};
        public static final int[] LyricView = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994, 2130771995, 2130771996};
        public static final int[] MainTopLayout = {2130771983, 2130771984, 2130771985, 2130771986};
        public static final int[] MenuCard = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
        public static final int[] PlayerCard = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int[] ProgressButton = {2130772271, 2130772272, 2130772273, 2130772274, 2130772275,
                2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281};
        public static final int[] PullToRefresh = {2130772283, 2130772284, 2130772285, 2130772286, 2130772287,
                2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295,
                2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301};
        public static final int[] RedTipTextView = {2130772302};
        public static final int[] ScrollableLayout = {2130772303, 2130772304, 2130772305, 2130772306, 2130772307,
                2130772308, 2130772309};
        public static final int[] SineWaveView = {2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
                2130772009, 2130772010, 2130772011};
        public static final int[] SlidingTab = {2130772012};
        public static final int[] StaggeredGridView = {2130772325, 2130772326, 2130772327, 2130772328, 2130772329,
                2130772330, 2130772331, 2130772332};
        /**
         * The ids here are not consecutive: 2130772013 and 2130772014 are followed by 2130772074
         * and 2130772075. The order is still ascending.
         */
        public static final int[] SwipeBackLayout = {2130772013, 2130772014, 2130772074, 2130772075};
        public static final int[] Themes = {2130772282};
        /**
         * The id 16842901 appears again here at position 0, as in Android and InputEditText. The
         * same id can sit in several arrays at different positions.
         */
        public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130772251, 2130772257,
                2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265,
                2130772266, 2130772267};
        /**
         * 2130772251 sits at position 5 here, after four larger-numbered neighbors of lower value.
         * That matches UnderlinePageIndicator_ktv_selectedColor = 5.
         */
        public static final int[] UnderlinePageIndicator = {16842964, 2130772080, 2130772081, 2130772082, 2130772083,
                2130772251, 2130772268, 2130772269, 2130772270};
        public static final int[] ViewPagerIndicator = {2130772077, 2130772078, 2130772079, 2130772239, 2130772240,
                2130772241, 2130772242, 2130772593, 2130772594, 2130772595, 2130772596, 2130772597, 2130772598};
        public static final int[] fx_PullToRefresh = {2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
                2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
                2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036};
        /**
         * ktv_LinearListView keeps its smaller id at position 0 (entries) and its larger one at
         * position 1 (dividerThickness), as ascending order requires.
         */
        public static final int[] ktv_LinearListView = {16842930, 2130772037};
        public static final int[] ktv_SeekArc = {2130772310, 2130772311, 2130772312, 2130772313, 2130772314, 2130772315,
                2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323};
        /**
         * ktv_SwipeBackLayout is a separate array from SwipeBackLayout. Its indices 0 to 4 address
         * only these five ids.
         */
        public static final int[] ktv_SwipeBackLayout = {2130772227, 2130772228, 2130772229, 2130772230, 2130772231};
        public static final int[] ktv_SwitchBackportTheme = {2130772346, 2130772347};
        public static final int[] ktv_SwitchEx = {2130772338, 2130772339, 2130772340, 2130772341, 2130772342,
                2130772343, 2130772344, 2130772345};
        /**
         * ktv_SwitchPreferenceEx ids come before the ktv_SwitchEx and ktv_SwitchBackportTheme ids
         * numerically. Each array is still indexed only by its own constants.
         */
        public static final int[] ktv_SwitchPreferenceEx = {2130772333, 2130772334, 2130772335, 2130772336, 2130772337};
    }

    /**
     * String resource ids.
     */
    public static final class StringIds {
        /**
         * These values must match the ids in the app's compiled resource table. A wrong number
         * makes a lookup fail or return a different string. Regenerate the table rather than
         * editing entries by hand.
         */
        public static final int Cancel = 2131428480;
        public static final int Ensure = 2131428479;
        public static final int afternoon = 2131427380;
        public static final int app_name = 2131427390;
        public static final int app_recommend_channel = 2131427383;
        public static final int comm_no_network = 2131427400;
        public static final int common_app_name = 2131427376;
        public static final int commond_cancle = 2131427490;
        public static final int commond_finish = 2131427489;
        public static final int commond_retry_connect = 2131427399;
        public static final int commond_selete_all = 2131427491;
        public static final int confirm_install = 2131428478;
        public static final int confirm_install_hint = 2131428477;
        public static final int daybreak = 2131427377;
        /**
         * The dex_fail_* and kg_common_loaddex_fail_* entries are separate ids with separate
         * values. Code must use the one that belongs to its own resource set, not whichever looks
         * alike.
         */
        public static final int dex_fail_lack_of_space = 2131427368;
        public static final int dex_fail_other = 2131427369;
        public static final int edit_mode_title_count = 2131427507;
        public static final int edit_mode_title_count1 = 2131427508;
        public static final int fm_collect_cancel_tip = 2131427486;
        public static final int fm_collect_success_tip = 2131427485;
        public static final int fx_live_share_title = 2131427480;
        public static final int fx_livehall_follow_text = 2131427599;
        public static final int fx_livehall_more = 2131427598;
        public static final int fx_main_anchor_hot = 2131427605;
        public static final int fx_main_anchor_pop = 2131427603;
        public static final int fx_main_anchor_recommend = 2131427604;
        public static final int fx_main_focus_tip = 2131427615;
        public static final int fx_main_live_city = 2131427606;
        public static final int fx_main_text_boys = 2131427614;
        public static final int fx_main_text_city = 2131427608;
        public static final int fx_main_text_classify = 2131427610;
        public static final int fx_main_text_found = 2131427611;
        public static final int fx_main_text_mv = 2131427613;
        public static final int fx_main_text_myself = 2131427612;
        public static final int fx_main_text_singer = 2131427609;
        public static final int fx_main_text_square = 2131427607;
        public static final int fx_no_citylive_and_other = 2131427601;
        public static final int fx_no_citylive_other = 2131427600;
        public static final int fx_no_network_tip_toast = 2131427602;
        public static final int fx_no_service = 2131427553;
        public static final int fx_no_userinfo = 2131427555;
        public static final int fx_pull_to_refresh_pull_label = 2131427595;
        public static final int fx_pull_to_refresh_refreshing_label = 2131427597;
        public static final int fx_pull_to_refresh_release_label = 2131427596;
        public static final int fx_starinterview_share_title = 2131427481;
        public static final int getverifiycode_loading = 2131427417;
        public static final int google_conversion_tracking_sdk_channel = 2131427388;
        public static final int high_quality = 2131427492;
        public static final int highest_quality = 2131427494;
        public static final int kg_comm_no_sdcard = 2131427476;
        public static final int kg_common_know = 2131427477;
        public static final int kg_common_loaddex_fail_error = 2131427479;
        public static final int kg_common_loaddex_fail_nospace = 2131427478;
        public static final int kg_common_waiting = 2131427475;
        public static final int kg_dialog_cancel = 2131427488;
        public static final int kg_dialog_ok = 2131427487;
        public static final int kg_download_error_tips = 2131427451;
        public static final int kg_loading_tips = 2131427509;
        public static final int kg_login_info_null = 2131427402;
        public static final int kg_love_login_fail = 2131427403;
        public static final int kg_love_login_no_user = 2131427404;
        public static final int kg_no_network = 2131427401;
        public static final int kg_reg_by_mail_text = 2131427418;
        public static final int kg_reg_by_username_text = 2131427419;
        public static final int kg_reg_code_hint = 2131427426;
        public static final int kg_reg_code_send = 2131427427;
        public static final int kg_reg_hide_pwd = 2131427422;
        public static final int kg_reg_input_code = 2131427425;
        public static final int kg_reg_input_info = 2131427431;
        public static final int kg_reg_input_mobile_hint = 2131427423;
        public static final int kg_reg_put_again = 2131427429;
        public static final int kg_reg_reput_code = 2131427428;
        public static final int kg_reg_right_text_pwd = 2131427444;
        public static final int kg_reg_right_text_username = 2131427443;
        public static final int kg_reg_sex_man = 2131427432;
        public static final int kg_reg_sex_woman = 2131427433;
        public static final int kg_reg_show_pwd = 2131427421;
        public static final int kg_reg_toast_mobile_err = 2131427424;
        public static final int kg_reg_toast_nickname_change = 2131427441;
        public static final int kg_reg_toast_nickname_err = 2131427440;
        public static final int kg_reg_toast_no_nickname = 2131427434;
        public static final int kg_reg_toast_no_sex = 2131427435;
        public static final int kg_reg_toast_passwd_err = 2131427430;
        public static final int kg_reg_toast_pwd_err = 2131427436;
        public static final int kg_reg_toast_pws_err_chart = 2131427437;
        public static final int kg_reg_toast_pws_err_chart_new = 2131427438;
        public static final int kg_reg_toast_pws_weak = 2131427439;
        public static final int kg_reg_username_null = 2131427442;
        public static final int kg_reg_vedify_mobile = 2131427420;
        public static final int kg_retrieve_by_email_text = 2131427454;
        public static final int kg_retrieve_by_email_title = 2131427453;
        public static final int kg_retrieve_by_phone_title = 2131427452;
        public static final int kg_retrieve_input_bind_emial_hint = 2131427460;
        public static final int kg_retrieve_input_hint = 2131427455;
        public static final int kg_retrieve_input_username_hint = 2131427459;
        public static final int kg_retrieve_reset_pwd = 2131427458;
        public static final int kg_retrieve_reset_pwd_input_hint = 2131427456;
        public static final int kg_retrieve_resetemail_send = 2131427462;
        public static final int kg_retrieve_send_reset_email = 2131427461;
        public static final int kg_retrieve_sure = 2131427457;
        public static final int kg_retrieve_tip_please_input_bind_email = 2131427447;
        public static final int kg_retrieve_tip_please_input_username = 2131427446;
        public static final int kg_retrieve_tip_username_no_bind_email = 2131427450;
        public static final int kg_retrieve_tip_username_no_exist = 2131427448;
        public static final int kg_retrieve_tip_username_no_match_email = 2131427449;
        public static final int kg_userinfo_email_modify_hint = 2131427464;
        public static final int kg_userinfo_email_modify_success_tips = 2131427465;
        public static final int kg_userinfo_email_modify_title = 2131427463;
        public static final int kg_userinfo_modify_email_err = 2131427474;
        public static final int kg_userinfo_modify_pwd_curr_hint = 2131427468;
        public static final int kg_userinfo_modify_pwd_err = 2131427472;
        public static final int kg_userinfo_modify_pwd_err_char = 2131427473;
        public static final int kg_userinfo_modify_pwd_error = 2131427471;
        public static final int kg_userinfo_modify_pwd_new_hint = 2131427469;
        public static final int kg_userinfo_modify_pwd_sure = 2131427470;
        public static final int kg_userinfo_modify_pwd_title = 2131427467;
        public static final int kg_userinfo_phone_modify_success_tips = 2131427466;
        public static final int know = 2131427554;
        public static final int ktv_accept_invite_isok_msg = 2131428423;
        public static final int ktv_accompaniment = 2131428037;
        public static final int ktv_add = 2131428347;
        public static final int ktv_add_song = 2131428349;
        /**
         * ktv_cancel and ktv_confirm have their own ids, distinct from Cancel, Ensure and the
         * kg_dialog_* ids. Text with the same wording can still resolve to different entries.
         */
        public static final int ktv_cancel = 2131427567;
        public static final int ktv_chat_invite_detail_gift_name = 2131428447;
        public static final int ktv_chat_invite_detail_refuse_info = 2131428439;
        public static final int ktv_chat_invite_gift = 2131428436;
        public static final int ktv_chat_invite_left_time_tip = 2131428438;
        public static final int ktv_chat_invite_opus_name = 2131428435;
        public static final int ktv_chat_invite_other_info = 2131428433;
        public static final int ktv_chat_invite_refuse_reason = 2131428437;
        public static final int ktv_chat_invite_refuse_reason2 = 2131428441;
        public static final int ktv_chat_invite_song_left_time = 2131428440;
        public static final int ktv_chat_invite_song_name = 2131428434;
        public static final int ktv_chat_invite_status_my_stating = 2131428445;
        public static final int ktv_chat_invite_status_other_stating = 2131428444;
        public static final int ktv_chat_invite_status_out_of_date = 2131428446;
        public static final int ktv_chat_invite_status_waiting_receive = 2131428442;
        public static final int ktv_chat_invite_status_waiting_sing = 2131428443;
        public static final int ktv_clear = 2131428028;
        public static final int ktv_close = 2131428022;
        public static final int ktv_complete_information_message = 2131428255;
        public static final int ktv_complete_information_next = 2131428254;
        public static final int ktv_complete_information_not_complete = 2131428253;
        public static final int ktv_complete_information_title = 2131428252;
        public static final int ktv_confirm = 2131427566;
        public static final int ktv_continue = 2131428024;
        public static final int ktv_crop_discard_text = 2131428245;
        public static final int ktv_crop_rotate_left = 2131428246;
        public static final int ktv_crop_rotate_right = 2131428247;
        public static final int ktv_crop_save_text = 2131428244;
        public static final int ktv_delete = 2131428042;
        public static final int ktv_delete_comment = 2131428270;
        public static final int ktv_delte_opus_dialog_cancel = 2131428095;
        public static final int ktv_delte_opus_dialog_delete_message = 2131428094;
        public static final int ktv_delte_opus_dialog_ok = 2131428096;
        public static final int ktv_done = 2131428026;
        public static final int ktv_dynamic_invite_info = 2131428271;
        public static final int ktv_dynamic_praise = 2131428268;
        public static final int ktv_dynamic_praise_count = 2131428266;
        public static final int ktv_dynamic_praised = 2131428267;
        public static final int ktv_dynamic_say_something = 2131428269;
        public static final int ktv_edit_information_age = 2131428183;
        public static final int ktv_edit_information_carrer = 2131428192;
        public static final int ktv_edit_information_company = 2131428193;
        public static final int ktv_edit_information_constellation = 2131428184;
        public static final int ktv_edit_information_contact = 2131428197;
        public static final int ktv_edit_information_contact_hide = 2131428199;
        public static final int ktv_edit_information_contact_show = 2131428198;
        public static final int ktv_edit_information_default_age = 2131428231;
        public static final int ktv_edit_information_default_carrer = 2131428234;
        public static final int ktv_edit_information_default_city = 2131428233;
        public static final int ktv_edit_information_default_company = 2131428235;
        public static final int ktv_edit_information_default_constellation = 2131428232;
        public static final int ktv_edit_information_default_contact = 2131428240;
        public static final int ktv_edit_information_default_favour = 2131428237;
        public static final int ktv_edit_information_default_offer_go = 2131428238;
        public static final int ktv_edit_information_default_school = 2131428236;
        public static final int ktv_edit_information_default_sign = 2131428239;
        public static final int ktv_edit_information_detail = 2131428202;
        public static final int ktv_edit_information_failure = 2131428229;
        public static final int ktv_edit_information_favour = 2131428195;
        public static final int ktv_edit_information_fmale = 2131428182;
        public static final int ktv_edit_information_head = 2131428178;
        public static final int ktv_edit_information_head_size_larger = 2131428227;
        public static final int ktv_edit_information_head_upload_failure = 2131428226;
        public static final int ktv_edit_information_head_upload_success = 2131428225;
        public static final int ktv_edit_information_hometown = 2131428185;
        public static final int ktv_edit_information_male = 2131428181;
        public static final int ktv_edit_information_marriage = 2131428187;
        public static final int ktv_edit_information_marriage_alone = 2131428189;
        public static final int ktv_edit_information_marriage_love = 2131428190;
        public static final int ktv_edit_information_marriage_marry = 2131428191;
        public static final int ktv_edit_information_marriage_secret = 2131428188;
        public static final int ktv_edit_information_max_warning = 2131428201;
        public static final int ktv_edit_information_min_warning = 2131428200;
        public static final int ktv_edit_information_nickname = 2131428179;
        public static final int ktv_edit_information_not_edit = 2131428230;
        public static final int ktv_edit_information_offten_go = 2131428196;
        public static final int ktv_edit_information_school = 2131428194;
        public static final int ktv_edit_information_select_camera = 2131428222;
        public static final int ktv_edit_information_select_camera_fail = 2131428223;
        public static final int ktv_edit_information_select_photo = 2131428224;
        public static final int ktv_edit_information_sex = 2131428180;
        public static final int ktv_edit_information_sex_unknow = 2131428214;
        public static final int ktv_edit_information_sign = 2131428186;
        public static final int ktv_edit_information_success = 2131428228;
        public static final int ktv_edit_information_title = 2131428177;
        public static final int ktv_edit_information_uplode_head = 2131428221;
        public static final int ktv_edit_information_warning = 2131428213;
        public static final int ktv_edit_nickname_can_not_all_space = 2131428217;
        public static final int ktv_edit_nickname_char_range = 2131428218;
        public static final int ktv_edit_nickname_char_range_less = 2131428220;
        public static final int ktv_edit_nickname_char_range_more = 2131428219;
        public static final int ktv_edit_nickname_dialog_title = 2131428215;
        public static final int ktv_edit_nickname_not_empty = 2131428216;
        public static final int ktv_exit = 2131428045;
        public static final int ktv_find = 2131428326;
        public static final int ktv_find_friend = 2131427565;
        public static final int ktv_find_friend_focus_count = 2131428335;
        public static final int ktv_find_friend_immediately_related = 2131428334;
        public static final int ktv_find_friend_invite_count = 2131428336;
        public static final int ktv_find_friend_open_name = 2131428337;
        public static final int ktv_find_friend_search_no_data = 2131428338;
        public static final int ktv_find_friend_star_square_add_focus = 2131428327;
        public static final int ktv_find_friend_star_square_all = 2131428331;
        public static final int ktv_find_friend_star_square_have_focus = 2131428328;
        public static final int ktv_find_friend_star_square_mingxing = 2131428332;
        public static final int ktv_find_friend_star_square_mutual_focus = 2131428329;
        public static final int ktv_find_friend_star_square_title = 2131428330;
        public static final int ktv_find_friend_star_square_zhubo = 2131428333;
        public static final int ktv_finish = 2131428015;
        public static final int ktv_fix = 2131428020;
        public static final int ktv_focus = 2131428032;
        public static final int ktv_forward = 2131428044;
        public static final int ktv_friend_dynamic = 2131428263;
        public static final int ktv_fx_dialog_content = 2131428118;
        public static final int ktv_fx_dialog_title = 2131428117;
        public static final int ktv_gift_dialog_count = 2131428339;
        public static final int ktv_gift_dialog_free_des = 2131428344;
        public static final int ktv_gift_dialog_hot_duration = 2131428343;
        public static final int ktv_gift_dialog_hot_value = 2131428342;
        public static final int ktv_gift_dialog_price = 2131428340;
        public static final int ktv_gift_select_dialog_msg = 2131428366;
        public static final int ktv_gift_select_dialog_title = 2131428365;
        public static final int ktv_gift_send_dialog_title = 2131428367;
        public static final int ktv_gift_storage_expiry_date = 2131428449;
        public static final int ktv_gift_storage_gift_num = 2131428448;
        public static final int ktv_gift_storage_help_text_hot = 2131428451;
        public static final int ktv_gift_storage_help_text_invite = 2131428450;
        public static final int ktv_goto_select_song = 2131428080;
        public static final int ktv_group = 2131428035;
        public static final int ktv_have_add = 2131428348;
        public static final int ktv_hint = 2131427558;
        public static final int ktv_invite_accept_my_focus_invite_song = 2131428358;
        public static final int ktv_invite_achievement_title = 2131428402;
        public static final int ktv_invite_change_song = 2131428354;
        public static final int ktv_invite_chat_text = 2131428376;
        public static final int ktv_invite_count = 2131428432;
        public static final int ktv_invite_credit_common_answer1 = 2131428414;
        public static final int ktv_invite_credit_common_answer2 = 2131428416;
        public static final int ktv_invite_credit_common_answer3 = 2131428418;
        public static final int ktv_invite_credit_common_answer4 = 2131428420;
        public static final int ktv_invite_credit_common_problem = 2131428412;
        public static final int ktv_invite_credit_common_question1 = 2131428413;
        public static final int ktv_invite_credit_common_question2 = 2131428415;
        public static final int ktv_invite_credit_common_question3 = 2131428417;
        public static final int ktv_invite_credit_common_question4 = 2131428419;
        public static final int ktv_invite_credit_layout_title = 2131428421;
        public static final int ktv_invite_credit_text = 2131428379;
        public static final int ktv_invite_dialog_content = 2131428355;
        public static final int ktv_invite_dialog_ok = 2131428356;
        public static final int ktv_invite_gift_num = 2131428427;
        public static final int ktv_invite_gift_text = 2131428374;
        public static final int ktv_invite_input_content_hint = 2131428350;
        public static final int ktv_invite_list_title1 = 2131428429;
        public static final int ktv_invite_list_title2 = 2131428430;
        public static final int ktv_invite_list_title3 = 2131428431;
        public static final int ktv_invite_liuyan = 2131428352;
        public static final int ktv_invite_me_sing_text = 2131428373;
        public static final int ktv_invite_message = 2131428302;
        public static final int ktv_invite_message_accompaniment_offline = 2131428321;
        public static final int ktv_invite_message_kb_award = 2131428320;
        public static final int ktv_invite_message_recent_reject = 2131428319;
        public static final int ktv_invite_message_to_zone = 2131428318;
        public static final int ktv_invite_not_accept_invite_song = 2131428357;
        public static final int ktv_invite_one_sing_text = 2131428372;
        public static final int ktv_invite_others_text = 2131428425;
        public static final int ktv_invite_private_chat = 2131428359;


        /**
         * Declaration order does not follow numeric order. This line and the next are out of
         * sequence, and gaps appear throughout. Code should never work out one id from another by
         * adding an offset. Always refer to a constant by its name.
         */
        public static final int ktv_invite_song_i_can_sing = 2131428346;
        public static final int ktv_invite_select_gift = 2131428353;
        public static final int ktv_invite_select_song = 2131428351;
        public static final int ktv_invite_title = 2131428345;
        public static final int ktv_invite_reject_reason_one = 2131428361;
        public static final int ktv_invite_reject_reason_two = 2131428362;
        public static final int ktv_invite_reject_reason_three = 2131428363;
        public static final int ktv_invite_reject_reason_title = 2131428360;
        public static final int ktv_invite_shake_song = 2131428364;
        public static final int ktv_invite_song_achievement_title = 2131428370;
        public static final int ktv_invite_song_get_detail = 2131428371;
        public static final int ktv_invite_receive_song = 2131428377;
        /**
         * The field name is spelled "diatance". Code that refers to this field must use that
         * spelling, and renaming the field changes what callers must write.
         */
        public static final int ktv_nearby_invite_diatance = 2131428406;
        public static final int ktv_receive_invite_count = 2131428410;
        public static final int ktv_invite_reject_count_info = 2131428411;
        public static final int ktv_receive_invite_song_left_time = 2131428390;
        public static final int ktv_receive_invite_song_refuse_reason = 2131428391;
        public static final int ktv_receive_invite_item_random_song_tips = 2131428392;
        public static final int ktv_invite_status_other_stating = 2131428384;
        public static final int ktv_invite_status_other_state_fail = 2131428385;
        public static final int ktv_invite_status_has_state = 2131428386;
        public static final int ktv_invite_status_other_refused_invite = 2131428387;
        public static final int ktv_invite_status_out_of_date = 2131428388;
        public static final int ktv_receive_invite_item_refuse_info = 2131428389;
        public static final int ktv_invite_status_refuse_receive_song = 2131428383;
        public static final int ktv_invite_status_waiting_other_receive = 2131428394;
        public static final int ktv_invite_status_other_refuse_receive_song = 2131428395;
        public static final int ktv_invite_refuse_receive_song_reason = 2131428396;
        public static final int ktv_invite_status_to_state = 2131428397;
        public static final int ktv_invite_status_state_success = 2131428398;
        public static final int ktv_invite_status_state_fail = 2131428399;
        public static final int ktv_invite_status_state_date_passed = 2131428400;
        public static final int ktv_invite_song_award_kb = 2131428401;
        public static final int ktv_whole_invite_song_title = 2131428404;
        public static final int ktv_shake_invite_song_title = 2131428405;
        public static final int ktv_receive_invite_credit = 2131428407;
        public static final int ktv_receive_invite_success_rate = 2131428409;
        public static final int ktv_send_invite_credit = 2131428408;
        public static final int ktv_send_invite_song_left_time = 2131428375;
        public static final int ktv_send_invite_song_tab_all = 2131428368;
        public static final int ktv_send_invite_song_tab_ongoing = 2131428369;
        public static final int ktv_invite_status_waiting_receive = 2131428381;
        public static final int ktv_invite_status_success = 2131428382;
        public static final int ktv_invite_status_waiting_other_sing = 2131428380;
        public static final int ktv_invite_search_song_hint = 2131428426;
        public static final int ktv_invite_selection_list = 2131428428;
        public static final int ktv_invite_song_send_success = 2131428424;
        public static final int ktv_receive_invite_waiting_receive = 2131428422;
        /**
         * These short action labels sit in a lower numeric block than the invite strings above.
         * Grouping by purpose in this file says nothing about where an id falls numerically.
         */
        public static final int ktv_invite_send = 2131428017;
        public static final int ktv_invite_to_listen = 2131428378;
        public static final int ktv_waite = 2131428019;
        public static final int ktv_repeate = 2131428018;
        public static final int ktv_send = 2131428016;
        public static final int ktv_save = 2131428013;
        public static final int ktv_share = 2131428014;
        public static final int ktv_play = 2131428025;
        public static final int ktv_pause = 2131428023;
        public static final int ktv_reset = 2131428021;
        public static final int ktv_login = 2131428027;
        /**
         * The "love_" entries come from a separate, lower numeric block than the "ktv_" entries.
         * Treat them as independent ids, not as offsets from nearby fields.
         */
        public static final int love_login_username_hint = 2131427391;
        public static final int love_login_password_hint = 2131427392;
        public static final int love_register_btn = 2131427393;
        public static final int love_login_btn_login = 2131427394;
        public static final int love_forgot_password = 2131427395;
        public static final int love_login_open_account = 2131427397;
        public static final int love_sync_data = 2131427398;
        public static final int ktv_ok = 2131428029;
        public static final int ktv_retry = 2131428030;
        public static final int ktv_open = 2131428031;
        public static final int ktv_woman = 2131428034;
        public static final int ktv_man = 2131428033;
        public static final int ktv_record = 2131428039;
        public static final int ktv_room = 2131428038;
        public static final int ktv_vocie = 2131428036;
        public static final int ktv_theme_song = 2131428040;
        public static final int ktv_search = 2131428041;
        public static final int ktv_sing = 2131428043;
        /**
         * The five effect labels happen to have consecutive values, from 2131428057 to 2131428061.
         * A loop that added an index to the first value would depend on that. Pick the effect by
         * name so the code does not break if the ids are ever assigned differently.
         */
        public static final int ktv_micro_fix_effect1 = 2131428057;
        public static final int ktv_micro_fix_effect2 = 2131428058;
        public static final int ktv_micro_fix_effect3 = 2131428059;
        public static final int ktv_micro_fix_effect4 = 2131428060;
        public static final int ktv_micro_fix_effect5 = 2131428061;
        public static final int ktv_record_skip_remain_second = 2131428062;
        public static final int ktv_single_song_title = 2131428323;
        public static final int ktv_single_song_hot = 2131428324;
        public static final int ktv_single_song_new = 2131428325;
        public static final int ktv_wallpaper = 2131428249;
        public static final int ktv_runningFaceDetection = 2131428248;
        public static final int ktv_savingImage = 2131428250;
        public static final int ktv_multiface_crop_help = 2131428251;
        public static final int ktv_opus_play_count = 2131428264;
        public static final int ktv_relay_opus_explain = 2131428265;
        public static final int ktv_opus_honor_cache_time = 2131428273;
        public static final int ktv_lbs_opus_ranking = 2131428275;
        public static final int ktv_lbs_ranking_title_day = 2131428276;
        public static final int ktv_lbs_ranking_title_week = 2131428277;
        public static final int ktv_lbs_ranking_title_month = 2131428278;
        public static final int ktv_lbs_ranking_tips_day = 2131428279;
        public static final int ktv_lbs_ranking_tips_week = 2131428280;
        public static final int ktv_lbs_ranking_tips_month = 2131428281;
        public static final int ktv_share_to = 2131428282;
        public static final int ktv_share_edit_title = 2131428283;
        public static final int ktv_share_weixin_edit_title = 2131428284;
        public static final int ktv_share_weixin_friend_edit_title = 2131428285;
        public static final int ktv_share_qqzone_edit_title = 2131428286;
        public static final int ktv_share_qq_edit_title = 2131428287;
        public static final int ktv_share_sina_weibo_edit_title = 2131428288;
        public static final int ktv_share_edit_hint = 2131428289;
        public static final int ktv_share_kg_logo = 2131428290;
        public static final int ktv_share_weixin = 2131428291;
        public static final int ktv_share_weixin_friend = 2131428292;
        public static final int ktv_share_qzone = 2131428293;
        public static final int ktv_share_qq = 2131428294;
        public static final int ktv_share_sina_weibo = 2131428295;
        public static final int ktv_share_copy = 2131428296;
        public static final int ktv_share_success = 2131428297;
        public static final int ktv_share_fail = 2131428298;
        public static final int ktv_share_cancel = 2131428299;
        public static final int ktv_message = 2131428300;
        public static final int ktv_my_message = 2131428301;
        public static final int ktv_system_message = 2131428303;
        public static final int ktv_message_discuss = 2131428304;
        public static final int ktv_message_item_zone = 2131428305;
        public static final int ktv_message_item_listen = 2131428306;
        public static final int ktv_message_item_delete = 2131428307;
        public static final int ktv_message_item_follow = 2131428308;
        public static final int ktv_message_item_reply = 2131428309;
        public static final int ktv_message_item_accept_invite_song = 2131428310;
        public static final int ktv_message_item_upload_photo = 2131428311;
        public static final int ktv_message_item_edit_information = 2131428312;
        public static final int ktv_message_item_send_theme = 2131428313;
        public static final int ktv_message_item_opus_name = 2131428314;
        public static final int ktv_reply_commend_hint = 2131428315;
        public static final int ktv_message_private_chat = 2131428316;
        public static final int ktv_message_chat_myself = 2131428317;
        public static final int ktv_message_un_support_type = 2131428322;
        /**
         * The search and zone strings from here on mostly increase by one per line. There are
         * still exceptions, such as the zone tab and info entries just below, which are listed out
         * of numeric order.
         */
        public static final int ktv_song_five_minutes_second = 2131428079;
        public static final int ktv_theme_list_title = 2131428082;
        public static final int ktv_search_no_result_tips1 = 2131428083;
        public static final int ktv_srarch_no_result_tips2 = 2131428084;
        public static final int ktv_search_song_hint = 2131428085;
        public static final int ktv_search_song = 2131428086;
        public static final int ktv_zone_my_title = 2131428087;
        public static final int ktv_zone_nickname = 2131428088;
        public static final int ktv_zone_listened = 2131428089;
        public static final int ktv_zone_fans = 2131428090;
        public static final int ktv_zone_follow = 2131428091;
        public static final int ktv_zone_opus_item_summary = 2131428092;
        public static final int ktv_zone_opus_item_delete = 2131428093;
        public static final int ktv_zone_tab_opus = 2131428097;
        public static final int ktv_zone_tab_dynamic = 2131428099;
        /**
         * This entry's value is lower than the one above it, even though it comes later in the
         * list. Sorting or regrouping these lines is harmless because each field stands alone.
         * Changing the numbers is not harmless.
         */
        public static final int ktv_zone_tab_info = 2131428098;
        public static final int ktv_zone_tab_achievement = 2131428100;
        public static final int ktv_zone_delete_opus_success = 2131428101;
        public static final int ktv_zone_delete_opus_fail = 2131428102;
        public static final int ktv_zone_photo_wall_upload_tips = 2131428103;
        public static final int ktv_zone_photo_wall_request_tips = 2131428104;
        public static final int ktv_zone_photo_wall_upload_button_tips = 2131428105;
        public static final int ktv_zone_photo_wall_request_button_tips = 2131428106;
        public static final int ktv_zone_info_guest_no_data = 2131428107;
        public static final int ktv_zone_info_host_have_data_btn = 2131428112;
        public static final int ktv_zone_info_guest_no_data_btn = 2131428110;
        public static final int ktv_zone_info_host_have_data = 2131428109;
        public static final int ktv_zone_info_host_no_data_btn = 2131428111;
        public static final int ktv_zone_info_host_no_data = 2131428108;
        public static final int ktv_zone_auth_my_id = 2131428113;
        public static final int ktv_zone_auth_fx_sp = 2131428114;
        public static final int ktv_zone_auth_fx = 2131428115;
        public static final int ktv_zone_auth_nor = 2131428116;
        public static final int ktv_zone_fx_show_zhubo = 2131428119;
        public static final int ktv_zone_fx_show_info = 2131428120;
        public static final int ktv_zone_fx_error_protocol = 2131428121;
        public static final int ktv_zone_send_request_info_message_mu_success = 2131428122;
        public static final int ktv_zone_send_request_info_message_gong_success = 2131428123;
        public static final int ktv_zone_send_request_info_message_error = 2131428124;
        public static final int ktv_zone_edit_user_info = 2131428125;
        public static final int ktv_zone_show_user_info = 2131428126;
        public static final int ktv_zone_auth_info = 2131428127;
        public static final int ktv_zone_invite_opus_no_data = 2131428128;
        public static final int ktv_my_home_title = 2131428129;
        public static final int ktv_my_home_id = 2131428130;
        public static final int ktv_my_home_logout_info = 2131428131;
        public static final int ktv_my_home_opus = 2131428132;
        public static final int ktv_my_home_picture = 2131428133;
        public static final int ktv_my_home_fans = 2131428134;
        public static final int ktv_my_home_follow = 2131428135;
        public static final int ktv_my_home_song_coin = 2131428136;
        public static final int ktv_my_home_gift_storage = 2131428137;
        public static final int ktv_my_home_achievement = 2131428138;
        public static final int ktv_my_home_user_info = 2131428139;
        public static final int ktv_my_home_song_coin_balance = 2131428140;
        public static final int ktv_my_home_gift_available = 2131428141;
        public static final int ktv_my_home_user_info_uncomplete = 2131428142;
        public static final int ktv_my_home_selected_song = 2131428143;
        public static final int ktv_my_home_local_work = 2131428144;
        public static final int ktv_my_home_send_song = 2131428145;
        public static final int ktv_my_home_receive_song = 2131428146;
        public static final int ktv_my_home_send_song_title = 2131428147;
        public static final int ktv_my_home_receive_song_title = 2131428148;
        public static final int ktv_my_home_send_song_msg = 2131428149;
        public static final int ktv_my_home_receive_song_msg = 2131428150;
        public static final int ktv_my_home_setting = 2131428151;
        public static final int ktv_my_home_invite_friend = 2131428153;
        public static final int ktv_my_home_find_friend = 2131428152;
        public static final int ktv_my_photos_title = 2131428154;
        public static final int ktv_ta_photos_title = 2131428155;
        public static final int ktv_my_photos_title_action_btn_upload = 2131428156;
        public static final int ktv_my_photos_dialog_title_upload_photo = 2131428157;
        public static final int ktv_pop_menu_from_camera = 2131428158;
        public static final int ktv_pop_menu_from_photo_library = 2131428159;
        public static final int ktv_upload_album_success = 2131428160;
        public static final int ktv_upload_image_success = 2131428161;
        public static final int ktv_upload_image_fail = 2131428162;
        public static final int ktv_photo_comment_title = 2131428163;
        public static final int ktv_photo_delete_alert = 2131428164;
        public static final int ktv_photo_delete_success = 2131428165;
        public static final int ktv_photo_delete_fail = 2131428166;
        public static final int ktv_zone_host_information_title = 2131428167;
        public static final int ktv_zone_guest_information_title = 2131428168;
        public static final int ktv_zone_kugou_id = 2131428169;
        /**
         * The wealth rank and honor rank values are swapped relative to their order here. Keep
         * each name paired with its own number when moving lines.
         */
        public static final int ktv_zone_achievement_wealth_rank = 2131428171;
        public static final int ktv_zone_achievement_honor_rank = 2131428170;
        public static final int ktv_zone_achievement_medals = 2131428172;
        public static final int ktv_zone_achievement_list_records = 2131428173;
        public static final int ktv_zone_achievement_list_honor_title = 2131428174;
        public static final int ktv_zone_achievement_list_wealth_title = 2131428175;
        public static final int ktv_zone_achievement_honor_help = 2131428176;
        public static final int main_mv = 2131427511;
        public static final int main_chinese = 2131427512;
        public static final int main_foreign = 2131427513;
        public static final int main_hot = 2131427515;
        public static final int main_live = 2131427516;
        public static final int main_anchor_all = 2131427518;
        public static final int main_anchor_good_sound = 2131427519;
        public static final int main_anchor_idol = 2131427520;
        public static final int main_anchor_show = 2131427521;
        public static final int main_anchor_mood = 2131427522;
        public static final int main_anchor_new_sound = 2131427523;
        public static final int main_anchor_samecity = 2131427524;
        public static final int main_anchor_myattention = 2131427525;
        public static final int main_anchor_random = 2131427526;
        public static final int main_hello_star_interview = 2131427527;
        public static final int main_hello_star_interview_slogan = 2131427528;
        public static final int ktv_selected_song = 2131427557;
        /**
         * This name and "low_quality" have no "ktv_" prefix. Only the name ties each field to its
         * resource; the prefix does not affect lookup.
         */
        public static final int loading = 2131427484;
        public static final int ktv_recommend_title = 2131427561;
        public static final int ktv_recommend_hotest = 2131427562;
        public static final int ktv_recommend_nearest = 2131427563;
        public static final int ktv_recommend_newest = 2131427564;
        public static final int ktv_loading = 2131427559;
        public static final int ktv_no_network = 2131427560;
        public static final int ktv_sending_request = 2131427568;
        public static final int ktv_navigation_login = 2131427570;
        public static final int ktv_navigation_unregister = 2131427571;
        public static final int ktv_navigation_sing_song = 2131427572;
        public static final int ktv_navigation_recommend_product = 2131427573;
        public static final int ktv_navigation_find_friend = 2131427575;
        public static final int ktv_navigation_near = 2131427574;
        public static final int ktv_navigation_friend_dynamic = 2131427576;
        public static final int ktv_navigation_message = 2131427577;
        public static final int ktv_navigation_fans = 2131427579;
        public static final int ktv_navigation_follow = 2131427580;
        public static final int ktv_navigation_home = 2131427581;
        public static final int ktv_navigation_exit = 2131427582;
        public static final int ktv_navigation_header_text_loginning = 2131427583;
        public static final int ktv_navigation_my_property = 2131427584;
        public static final int ktv_navigation_user_id = 2131427569;
        public static final int ktv_uploading_photo = 2131427585;
        public static final int ktv_upload_error_no_connet = 2131427586;
        public static final int ktv_upload_error = 2131427587;
        public static final int ktv_upload_error_protocol = 2131427588;
        public static final int ktv_uploading = 2131427589;
        public static final int ktv_tryagain = 2131427590;
        public static final int ktv_lbs_title = 2131427591;
        public static final int ktv_lbs_nearest = 2131427592;
        public static final int ktv_lbs_newest = 2131427593;
        public static final int ktv_lbs_gift = 2131427594;
        public static final int ktv_song_select_song = 2131428049;
        public static final int ktv_song_sing_song = 2131428050;
        public static final int ktv_song_downloading = 2131428051;
        public static final int ktv_song_download_wait = 2131428052;
        public static final int ktv_song_download_start = 2131428053;
        public static final int ktv_song_download_complete = 2131428054;
        public static final int ktv_song_download_error = 2131428055;
        public static final int ktv_song_download_continue = 2131428056;
        public static final int ktv_loading_data_fail = 2131428048;
        public static final int ktv_service_error = 2131428046;
        public static final int ktv_service_error_1 = 2131428047;
        public static final int ktv_local_work = 2131428078;
        public static final int localsong_delete = 2131428072;
        public static final int localsong_node_record = 2131428071;
        public static final int localsong_rechang = 2131428070;
        public static final int localsong_tiaoyin = 2131428069;
        public static final int localsong_continue_upload = 2131428068;
        public static final int localsong_cancel_upload = 2131428067;
        public static final int localsong_uploading = 2131428066;
        public static final int localsong_wait_upload = 2131428065;
        public static final int localsong_upload = 2131428064;
        public static final int localsong_share = 2131428063;
        public static final int lbs_error_location_not_open = 2131428073;
        public static final int lbs_error_network = 2131428074;
        public static final int lbs_error_network_no_icon = 2131428075;
        public static final int ktv_select_song = 2131428077;
        public static final int ktv_k_song = 2131428076;
        public static final int ktv_no_downloaded_song = 2131428081;
        public static final int low_quality = 2131427493;
        public static final int ktv_lbs_wealth_ranking = 2131428274;
        /**
         * The delete entry has a higher value than the five type entries that follow it. Don't
         * rely on the type entries' values, 2131428486 to 2131428490, lining up with any external
         * type code.
         */
        public static final int ktv_message_delete = 2131428491;
        public static final int ktv_message_focus = 2131428485;
        public static final int ktv_message_type_1 = 2131428486;
        public static final int ktv_message_type_2 = 2131428487;
        public static final int ktv_message_type_3 = 2131428488;
        public static final int ktv_message_type_4 = 2131428489;
        public static final int ktv_message_type_5 = 2131428490;
        public static final int ktv_my_property_id = 2131428341;
        public static final int ktv_navigation_nickname = 2131427578;
        /**
         * Several recharge entries are listed out of numeric order. Match each name to its
         * resource by name only.
         */
        public static final int ktv_recharge_alipay_success_cancel = 2131428472;
        public static final int ktv_recharge_alipay_success_comment = 2131428470;
        public static final int ktv_recharge_alipay_success_ok = 2131428471;
        public static final int ktv_recharge_detect_alipay_versions = 2131428453;
        public static final int ktv_recharge_download_alipay = 2131428454;
        public static final int ktv_recharge_hint_card_passwd = 2131428460;
        public static final int ktv_recharge_hint_card_serialno = 2131428459;
        public static final int ktv_recharge_hint_invalid_cardno = 2131428457;
        public static final int ktv_recharge_hint_invalid_cardpwd = 2131428461;
        public static final int ktv_recharge_hint_invalid_choose_money = 2131428456;
        public static final int ktv_recharge_hint_no_cardno = 2131428458;
        public static final int ktv_recharge_hint_select_recharge_money = 2131428462;
        public static final int ktv_recharge_hint_tips_long = 2131428455;
        public static final int ktv_recharge_item_award = 2131428468;
        public static final int ktv_recharge_item_award_his = 2131428469;
        public static final int ktv_recharge_item_kb_count = 2131428466;
        public static final int ktv_recharge_item_kb_money = 2131428467;
        public static final int ktv_recharge_mobi_type_chinanet = 2131428465;
        public static final int ktv_recharge_mobi_type_cmcc = 2131428463;
        public static final int ktv_recharge_mobi_type_unicom = 2131428464;
        public static final int ktv_recharge_record_customer_dialog = 2131428473;
        public static final int ktv_recharge_record_empty_message = 2131428474;
        public static final int ktv_recharge_tab_get_free_kb = 2131428476;
        public static final int ktv_recharge_tab_recharge = 2131428475;
        public static final int ktv_recharge_title = 2131428452;
        /**
         * The "off" value is one greater than the "on" value. Code must not treat these ids as a
         * boolean or compare them to decide the switch state.
         */
        public static final int ktv_switch_off = 2131428484;
        public static final int ktv_switch_on = 2131428483;
        public static final int ktv_zone_cancel_focus = 2131428262;
        public static final int ktv_zone_fans_no_data = 2131428258;
        public static final int ktv_zone_fans_title = 2131428256;
        public static final int ktv_zone_follow_no_data = 2131428259;
        public static final int ktv_zone_follow_title = 2131428257;
        public static final int ktv_zone_information_default_contact_guest_hide_msg = 2131428241;
        public static final int ktv_zone_invite_achievement_num = 2131428403;
        public static final int ktv_zone_invite_info = 2131428272;
        public static final int ktv_zone_setting_can_sing_song = 2131428208;
        public static final int ktv_zone_setting_default_can_sing_notice = 2131428243;
        public static final int ktv_zone_setting_default_distance_notice = 2131428242;
        public static final int ktv_zone_setting_invite_type = 2131428209;
        public static final int ktv_zone_setting_invite_type_all = 2131428210;
        public static final int ktv_zone_setting_invite_type_follow = 2131428211;
        public static final int ktv_zone_setting_invite_type_none = 2131428212;
        public static final int ktv_zone_setting_min_mike_title = 2131428204;
        public static final int ktv_zone_setting_show_distance = 2131428205;
        public static final int ktv_zone_setting_show_distance_hide = 2131428207;
        public static final int ktv_zone_setting_show_distance_show = 2131428206;
        public static final int ktv_zone_setting_title = 2131428203;
        public static final int ktv_zone_ta_fans_no_data = 2131428260;
        public static final int ktv_zone_ta_follow_no_data = 2131428261;

		/**
		 * All ids in this class share the high bytes 0x7f0b. Unlike the layout ids, they are not
		 * listed in numeric order; for example, morning is 0x0032 and night is 0x0035, yet both
		 * come after 0x003d. Look up an entry by name, not by its position.
		 */
		public static final int max_text_color = 0x7f0b0000;

		public static final int mid_text_color = 0x7f0b0001;

		public static final int min_text_color = 0x7f0b0002;

		/**
		 * The *_channel entries sit in the 0x0036 to 0x003d range even though they are spread
		 * through the class.
		 */
		public static final int miui_lockscreen_channel = 0x7f0b003d;

		public static final int morning = 0x7f0b0032;

		public static final int night = 0x7f0b0035;

		public static final int no_cmm_ringtone_channel = 0x7f0b003b;

		public static final int no_enough_space = 0x7f0b00b6;

		public static final int no_game_recommend_channel = 0x7f0b0038;

		public static final int no_network = 0x7f0b00e4;

		public static final int noon = 0x7f0b0033;

		public static final int not_shortcut_channel = 0x7f0b0039;

		public static final int ok = 0x7f0b00c9;

		public static final int p2p_page_channel = 0x7f0b003a;

		public static final int phone_number_is_exist_tips = 0x7f0b0075;

		/**
		 * The three from_bottom labels are not in step with their names. The release label is
		 * 0x02a7 and the refreshing label is 0x02a8, so check each value on its own rather than
		 * assuming a pattern.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0b02a6;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0b02a8;

		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0b02a7;

		/**
		 * The plain pull, up, release and refreshing labels use 0x02a9 to 0x02ac. As with the
		 * from_bottom labels, the order of the names does not match the order of the values.
		 */
		public static final int pull_to_refresh_pull_label = 0x7f0b02a9;

		public static final int pull_to_refresh_refreshing_label = 0x7f0b02ac;

		public static final int pull_to_refresh_release_label = 0x7f0b02ab;

		public static final int pull_to_refresh_up_label = 0x7f0b02aa;

		public static final int register_loading = 0x7f0b0058;

		public static final int save = 0x7f0b009b;

		public static final int scan_and_wifi_activity_mobile_transfer = 0x7f0b00ac;

		public static final int scan_and_wifi_activity_mobile_transfer_message = 0x7f0b00ad;

		public static final int scan_and_wifi_activity_pc_transfer = 0x7f0b00af;

		public static final int scan_and_wifi_activity_pc_transfer_message = 0x7f0b00b0;

		public static final int scan_and_wifi_activity_phone_transfer = 0x7f0b00a7;

		public static final int scan_and_wifi_activity_phone_transfer_message = 0x7f0b00a8;

		public static final int scan_and_wifi_activity_scan = 0x7f0b00ae;

		public static final int scan_and_wifi_activity_scan_transfer_message = 0x7f0b00b1;

		public static final int scan_and_wifi_activity_synchronizing = 0x7f0b00a9;

		public static final int scan_and_wifi_activity_web_transfer_message = 0x7f0b00b2;

		public static final int scan_and_wifi_activity_wifi_transfer = 0x7f0b00aa;

		public static final int scan_and_wifi_activity_wifi_transfer_message = 0x7f0b00ab;

		public static final int share_chooser_title = 0x7f0b0056;

		public static final int share_content = 0x7f0b004d;

		public static final int share_content_length_tip = 0x7f0b0053;

		public static final int share_dialog_title = 0x7f0b0057;

		public static final int share_failure = 0x7f0b0052;

		public static final int share_mv_link = 0x7f0b0050;

		public static final int share_progress_content = 0x7f0b0055;

		public static final int share_progress_title = 0x7f0b0054;

		public static final int share_success = 0x7f0b0051;

		public static final int share_weibo_link = 0x7f0b004f;

		public static final int share_weixin_link = 0x7f0b004e;

		/**
		 * The skin_* and st_* entries occupy the low range 0x0004 to 0x002f.
		 */
		public static final int skin_bg_color_changed_key = 0x7f0b0021;

		public static final int skin_bg_color_pressed_dark_key = 0x7f0b0022;

		public static final int skin_bg_color_pressed_light_key = 0x7f0b0023;

		public static final int skin_icon_color_changed_key = 0x7f0b0020;

		public static final int skin_image_name = 0x7f0b0004;

		public static final int skin_navi_alpha_backgroud = 0x7f0b0009;

		public static final int skin_online_bg_array_key = 0x7f0b002b;

		public static final int skin_online_bg_color_array_key = 0x7f0b002c;

		public static final int skin_online_bg_color_string_key = 0x7f0b002d;

		public static final int skin_src_image_name = 0x7f0b0006;

		public static final int skin_tab_radiobutton_name = 0x7f0b0005;

		public static final int skin_theme_image_name = 0x7f0b0007;

		public static final int skin_title_backgroud = 0x7f0b0008;

		public static final int skin_v6_downloaded_pics_dealt_key = 0x7f0b0026;

		public static final int skin_v7_change_skin_daily_key = 0x7f0b002e;

		public static final int skin_v7_downloaded_pics_dealt_key = 0x7f0b0027;

		public static final int skin_v7_opacity_setting_key = 0x7f0b002f;

		public static final int skin_view_bg_color_changed_key = 0x7f0b0024;

		public static final int skin_view_bg_img_changed_key = 0x7f0b0025;

		public static final int st_bg_id_index_key = 0x7f0b0015;

		public static final int st_color_changed_key = 0x7f0b000a;

		public static final int st_color_id_index_key = 0x7f0b000d;

		public static final int st_color_id_key = 0x7f0b000c;

		public static final int st_color_index_key = 0x7f0b001c;

		public static final int st_custom_bg_array_new_key = 0x7f0b0019;

		public static final int st_custom_bg_key = 0x7f0b0016;

		public static final int st_custom_color_array_key = 0x7f0b0012;

		public static final int st_custom_color_key = 0x7f0b000e;

		public static final int st_custom_high_light_color_key = 0x7f0b0010;

		public static final int st_custom_light_color_key = 0x7f0b000f;

		public static final int st_download_bg_key = 0x7f0b001b;

		public static final int st_skin_brightness_key = 0x7f0b0013;

		public static final int st_skin_changed_key = 0x7f0b0014;

		public static final int st_skin_high_light_color_key = 0x7f0b001f;

		public static final int st_skin_light_color_key = 0x7f0b001e;

		public static final int st_state_color_id_key = 0x7f0b000b;

		public static final int st_str_color_key = 0x7f0b001d;

		public static final int st_use_custom_bg_key = 0x7f0b0017;

		public static final int st_use_custom_color_key = 0x7f0b0011;

		public static final int st_use_default_bg_key = 0x7f0b0018;

		public static final int st_use_download_bg_key = 0x7f0b001a;

		/**
		 * Here switch_off is 0x0482 and switch_on is 0x0481, so the value with the lower number
		 * belongs to the name listed second.
		 */
		public static final int switch_off = 0x7f0b0482;

		public static final int switch_on = 0x7f0b0481;

		public static final int theme_text_color = 0x7f0b0003;

		public static final int unicom_auth_des = 0x7f0b009a;

		public static final int user_register = 0x7f0b0044;

		public static final int vip_360handler_channel = 0x7f0b0036;

		/**
		 * The entries from here on are grouped apart from the earlier ones and break their
		 * alphabetical order. Add new names wherever is convenient, but keep the values unique.
		 */
		public static final int main_scene = 0x7f0b00ba;

		public static final int navigation_search_hint = 0x7f0b002a;

		public static final int navigation_app_recomend = 0x7f0b00cd;

		public static final int navigation_back_to_index = 0x7f0b00dc;

		public static final int navigation_exit = 0x7f0b00dd;

		public static final int navigation_game = 0x7f0b00cc;

		public static final int navigation_get_userinfo = 0x7f0b00de;

		public static final int navigation_geting_userinfo = 0x7f0b00df;

		public static final int navigation_i_followed = 0x7f0b00d7;

		public static final int navigation_i_looked = 0x7f0b00d6;

		public static final int navigation_i_managed = 0x7f0b00d8;

		public static final int navigation_livehall = 0x7f0b00ca;

		public static final int navigation_login = 0x7f0b00d1;

		public static final int navigation_logining = 0x7f0b00e0;

		public static final int navigation_mall = 0x7f0b00da;

		public static final int navigation_nickname = 0x7f0b00d3;

		public static final int navigation_recharge = 0x7f0b00d9;

		public static final int navigation_register = 0x7f0b00d2;

		public static final int navigation_remainder = 0x7f0b00d4;

		public static final int navigation_search = 0x7f0b00db;

		public static final int navigation_setting = 0x7f0b00ce;

		public static final int navigation_star_interview = 0x7f0b00cf;

		public static final int navigation_top = 0x7f0b00cb;

		public static final int navigation_unregister = 0x7f0b00d5;

		public static final int navigation_user_id = 0x7f0b00d0;

		/**
		 * This line uses the modifier order final static. Java treats it the same as static final,
		 * so the constant behaves exactly like the others in this class.
		 */
		public final static int main_my_attention = 0x7f0b00bd;
    }

    /**
     * Style resource ids.
     */
    public static final class StyleIds {
        /**
         * Style ids fall in a range separate from the string ids above. Passing one where a string
         * id is expected compiles, because both are plain ints, but fails at run time.
         */
        public static final int DialogShowStyle = 2131492867;
        public static final int FanxingMainActivityTheme = 2131492902;
        public static final int FanxingSlideActivityTheme = 2131492901;
        /**
         * FanxingSlideActivityTheme and Fanxing_SlideActivityTheme are two distinct styles with
         * different ids. They differ only by an underscore, so check which one a caller needs.
         */
        public static final int Fanxing_SlideActivityTheme = 2131492879;
        public static final int Fanxing_Translucent = 2131492880;
        public static final int KGActivityShowStyle = 2131492868;
        public static final int KTV_Theme_Transparent = 2131492887;
        public static final int Ktv_Dialog = 2131492896;
        public static final int Ktv_DialogFloat = 2131492897;
        public static final int Ktv_Dialog_Button = 2131492894;
        public static final int Ktv_ProgressBar_Horizontal = 2131492973;
        public static final int Ktv_Switch = 2131492985;
        public static final int Ktv_Widget_Button_Blue = 2131492966;
        public static final int Ktv_Widget_Button_Gray = 2131492968;
        public static final int Ktv_Widget_Button_Gray_Shadow = 2131492969;
        public static final int Ktv_Widget_Button_Pink = 2131492967;
        public static final int Ktv_Widget_EditText = 2131492983;
        public static final int Ktv_Widget_ListView = 2131492975;
        public static final int Ktv_Widget_ProgressBar = 2131492964;
        public static final int Ktv_Widget_RadioButton = 2131492965;
        public static final int Kugou_Dialog_Button = 2131492877;
        public static final int Kugou_Dialog_OKButton = 2131492878;
        public static final int Kugou_Theme_Dialog = 2131492960;
        public static final int Kugou_Widget_Button = 2131492865;
        public static final int Kugou_Widget_CheckBox = 2131492871;
        public static final int Kugou_Widget_Dialog_Button = 2131492870;
        public static final int Kugou_Widget_EditText = 2131492864;
        public static final int Kugou_Widget_GridView = 2131492869;
        public static final int Kugou_Widget_ImageButton = 2131492873;
        public static final int Kugou_Widget_ListView = 2131492881;
        public static final int Kugou_Widget_NoSkinCheckBox = 2131492888;
        public static final int Kugou_Widget_ProgressBar_Small = 2131492874;
        public static final int Kugou_Widget_ReportCheckBox = 2131492872;
        public static final int Kugou_Widget_Search_EditText_New = 2131492882;
        public static final int MediaMenuAnimation = 2131492886;
        public static final int PlayerQueueListAnimation = 2131492885;
        public static final int PopMenu = 2131492866;
        public static final int SwipeBackLayout = 2131492889;
        /**
         * These entries keep the names of styles that come from widget and indicator libraries
         * bundled into the app. Their ids are still assigned by this app's table, like every other
         * entry.
         */
        public static final int TextAppearance_Holo_Light_Widget_Switch = 2131492986;
        public static final int TextAppearance_TabPageIndicator = 2131492958;
        public static final int Theme_PageIndicatorDefaults = 2131492917;
        public static final int Theme_Translucent = 2131492976;
        public static final int Theme_Transparent = 2131492980;
        public static final int TitleMenuAnimation = 2131492883;
        public static final int Translucent = 2131492875;
        public static final int TranslucentFullScreen = 2131492876;
        public static final int Widget = 2131492956;
        public static final int Widget_IconPageIndicator = 2131492959;
        public static final int Widget_TabPageIndicator = 2131492957;
        public static final int dialog_animation = 2131492895;
        public static final int fm_flow_dialog_animation = 2131492884;
        public static final int fx_custom_dialog_style = 2131492893;
        public static final int fx_main_text_style_base = 2131492892;
        public static final int fx_main_text_style_big = 2131492891;
        public static final int fx_main_text_style_normal = 2131492890;
        /**
         * ktv_AppBaseTheme and ktv_AppTheme are separate styles. Applying one does not imply the
         * other, since this class holds only the ids.
         */
        public static final int ktv_AppBaseTheme = 2131492961;
        public static final int ktv_AppTheme = 2131492963;
        public static final int ktv_ProgressButton = 2131492987;
        public static final int ktv_SwipeBackLayout = 2131492984;
        public static final int ktv_circleBottomAnimation = 2131492981;
        public static final int ktv_dialog_show_from_bottom = 2131492978;
        public static final int ktv_middleShowAnimation = 2131492974;
        public static final int ktv_navigation_text_item_style = 2131492899;
        public static final int ktv_navigation_text_login_style = 2131492898;
        public static final int ktv_navigation_text_style_base = 2131492900;
        public static final int ktv_opus_delete_dialog = 2131492972;
        public static final int ktv_radio_group_style = 2131492970;
        public static final int ktv_shortTimeFadeAnimation = 2131492982;
        public static final int ktv_song_redio_btn_style = 2131492971;
        public static final int ktv_upload_photo_dialog = 2131492977;
        /**
         * ktv_widget_listView and Ktv_Widget_ListView differ only in letter case, and Java treats
         * them as two fields with different ids. Choose between them by exact spelling.
         */
        public static final int ktv_widget_listView = 2131492979;
        public static final int shareDialog_style = 2131492962;
    }

	/**
	 * Ids for raw resources. All of them share the high bytes 0x7f07 and differ only in the low 16
	 * bits. Gaps such as 0x0001 to 0x0003 are allowed, since only the listed entries are used.
	 */
    public static final class RawIds {

		/**
		 * The constants are compile-time finals, so their values are inlined into any class that
		 * reads them. Changing a value here only takes effect once those callers are recompiled.
		 */
		public static final int ack_default = 0x7f070001;

		public static final int channel = 0x7f070003;

		public static final int cities = 0x7f070007;

		public static final int config = 0x7f070009;

		public static final int cscc_config = 0x7f07000a;

		public static final int ktv_cites = 0x7f07000b;

		public static final int oem = 0x7f07000f;

		public static final int platform = 0x7f070010;

		public static final int styles = 0x7f070016;
    }

	/**
	 * Ids for layout resources, all in the 0x7f03 range. The low 16 bits run from 0x0002 to 0x0491
	 * in ascending order down this class, which makes a mistyped value easy to spot against its
	 * neighbours.
	 */
    public static final class LayoutIds {
		/**
		 * Keep every value unique within the class. Two names with the same id would inflate the
		 * same layout.
		 */
		public static final int action_dividing_item = 0x7f030002;

		public static final int action_item = 0x7f030003;

		public static final int comm_dialog_layout = 0x7f030035;

		public static final int comm_dialog_share_activity = 0x7f030036;

		public static final int comm_framework_dex_fail = 0x7f030037;

		public static final int comm_framework_leftmenu = 0x7f030038;

		public static final int comm_framework_maincontainer = 0x7f030039;

		public static final int comm_framework_mainfrag_dex = 0x7f03003a;

		public static final int comm_framework_mainfrag_mv = 0x7f03003b;

		public static final int comm_framework_menufrag_dex = 0x7f03003c;

		public static final int comm_framework_playercontainer = 0x7f03003d;

		public static final int comm_framework_rightmenu = 0x7f03003e;

		public static final int comm_framework_viewpager = 0x7f03003f;

		public static final int comm_layout_loading = 0x7f030040;

		public static final int comm_share_activity = 0x7f030041;

		public static final int comm_share_item_layout = 0x7f030042;

		public static final int comm_share_layout = 0x7f030043;

		public static final int comm_statusbar_layout = 0x7f030044;

		public static final int comm_test_callback_activity = 0x7f030045;

		public static final int comm_test_preferences_activity = 0x7f030046;

		public static final int comm_widget_dialog = 0x7f030047;

		public static final int comm_wx_entry_layout = 0x7f030048;

		public static final int common_dialog_bottom_bar = 0x7f03004c;

		public static final int common_dialog_layout = 0x7f03004d;

		public static final int common_dialog_tip_bar = 0x7f030050;

		public static final int common_dialog_title_bar = 0x7f030051;

		public static final int common_listview = 0x7f030062;

		public static final int common_listview2 = 0x7f030063;

		public static final int common_modify_dialog_title_bar = 0x7f030066;

		public static final int common_title_bar = 0x7f03006d;

		public static final int common_wx_pay_layout = 0x7f030072;

		public static final int custom_toast_layout = 0x7f03007a;

		public static final int dialog_delete_activity = 0x7f030088;

		public static final int dialog_flow_tips_layout = 0x7f03008d;

		public static final int dialog_offline_setting_activity = 0x7f030097;

		public static final int editmode_audio_list_item = 0x7f0300c6;

		public static final int editmode_list_header_bar = 0x7f0300c8;

		public static final int fx_custom_dialog_layout = 0x7f030125;

		public static final int fx_custom_dialog_text_content = 0x7f030126;

		public static final int fx_main_anchor_item_common = 0x7f0301aa;

		public static final int fx_main_anchor_item_common1 = 0x7f0301ab;

		public static final int fx_main_anchor_item_common_focus = 0x7f0301ac;

		public static final int fx_main_bottom_layout = 0x7f0301ad;

		public static final int fx_main_foot_layout = 0x7f0301ae;

		public static final int fx_main_fragment = 0x7f0301af;

		public static final int fx_main_list_content = 0x7f0301b0;

		public static final int fx_main_list_title = 0x7f0301b1;

		public static final int fx_main_top_layout = 0x7f0301b2;

		public static final int fx_navigation_divider_horizontal = 0x7f0301e8;

		public static final int fx_navigation_fragment = 0x7f0301e9;

		public static final int fx_navigation_menu_item = 0x7f0301ea;

		public static final int fx_pull_to_refresh_header_horizontal = 0x7f0301f7;

		public static final int fx_pull_to_refresh_header_vertical = 0x7f0301f8;

		public static final int fx_union_network_dialog_content = 0x7f030224;

		public static final int kg_account_activity_layout = 0x7f0302e4;

		public static final int kg_bind_mobile_change_fragment = 0x7f0302e8;

		public static final int kg_eq_custom_action_bar = 0x7f03031e;

		public static final int kg_input_edittext = 0x7f030336;

		public static final int kg_input_edittext_error = 0x7f030337;

		public static final int kg_login_title_bar = 0x7f030347;

		public static final int kg_login_toast = 0x7f030348;

		public static final int kg_login_userlist_layout = 0x7f030349;

		public static final int kg_login_userlist_layout_item = 0x7f03034a;

		public static final int kg_old_retrieve_password_fragment = 0x7f030381;

		public static final int kg_reg_activity_layout = 0x7f0303a5;

		public static final int kg_reg_mobile_code_fragment = 0x7f0303a6;

		public static final int kg_reg_mobile_complete_fragment = 0x7f0303a7;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int kg_reg_mobile_vedify_fragment = 0x7f0303a8;

		public static final int kg_reg_user_agreement = 0x7f0303a9;

		public static final int kg_reg_username_fragment = 0x7f0303aa;

		public static final int kg_retrieve_email_fragment = 0x7f0303ab;

		public static final int kg_retrieve_mobile_code_fragment = 0x7f0303ac;

		public static final int kg_retrieve_mobile_complete_fragment = 0x7f0303ad;

		public static final int kg_retrieve_mobile_vedify_fragment = 0x7f0303ae;

		public static final int kg_select_song_header = 0x7f0303b6;

		public static final int kg_title_tab_item = 0x7f0303cc;

		public static final int kg_update_phone_mail_layout = 0x7f0303d3;

		public static final int kg_user_avatar = 0x7f0303d5;

		public static final int kg_userinfo_bind_email_fragment = 0x7f0303dd;

		public static final int kg_userinfo_modify_password_fragment = 0x7f0303df;

		public static final int kg_username_recommend_list = 0x7f0303e2;

		public static final int kg_username_recommend_list_item = 0x7f0303e3;

		public static final int ktv_album_detail_fragment = 0x7f0303f7;

		public static final int ktv_album_empty_layout = 0x7f0303f8;

		public static final int ktv_album_fragment = 0x7f0303f9;

		public static final int ktv_album_item = 0x7f0303fa;

		public static final int ktv_chat_fragment = 0x7f0303fb;

		public static final int ktv_chat_fragment2 = 0x7f0303fc;

		public static final int ktv_chat_getinfo_left_item = 0x7f0303fd;

		public static final int ktv_chat_getinfo_right_item = 0x7f0303fe;

		public static final int ktv_chat_input_layout = 0x7f0303ff;

		public static final int ktv_chat_invite_detail_layout = 0x7f030400;

		public static final int ktv_chat_invite_item_layout = 0x7f030401;

		public static final int ktv_chat_more_popup_layout = 0x7f030402;

		public static final int ktv_chat_popup_layout = 0x7f030403;

		public static final int ktv_chat_send_contact_layout = 0x7f030404;

		public static final int ktv_chat_text_msg_left_item = 0x7f030405;

		public static final int ktv_chat_text_msg_right_item = 0x7f030406;

		public static final int ktv_chat_unsupport_msg_item = 0x7f030407;

		public static final int ktv_chat_view_keyboardbar = 0x7f030408;

		public static final int ktv_chat_view_other_functions_item = 0x7f030409;

		public static final int ktv_cities_list_item = 0x7f03040a;

		public static final int ktv_city_child_item = 0x7f03040b;

		public static final int ktv_city_group_item = 0x7f03040c;

		public static final int ktv_city_rank_wealth_stage_item = 0x7f03040d;

		public static final int ktv_city_rank_wealth_stage_item1 = 0x7f03040e;

		public static final int ktv_clip_text_view = 0x7f03040f;

		public static final int ktv_comment_input_layout = 0x7f030410;

		public static final int ktv_common_dialog_bottom_bar = 0x7f030411;

		public static final int ktv_common_dialog_title_bar = 0x7f030412;

		public static final int ktv_common_listview_divider = 0x7f030413;

		public static final int ktv_common_pinned_pulltorefresh_layout = 0x7f030414;

		public static final int ktv_common_pulltorefresh_layout = 0x7f030415;

		public static final int ktv_common_title = 0x7f030416;

		public static final int ktv_common_title_center_marquee = 0x7f030417;

		public static final int ktv_complete_information_activity = 0x7f030418;

		public static final int ktv_contact_input_layout = 0x7f030419;

		public static final int ktv_custom_dialog = 0x7f03041a;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_degug_fragment = 0x7f03041b;

		public static final int ktv_dialog_layout = 0x7f03041c;

		public static final int ktv_download_anim_view = 0x7f03041d;

		public static final int ktv_downloaded_song_item = 0x7f03041e;

		public static final int ktv_dynamic_float_layout = 0x7f03041f;

		public static final int ktv_edit_career_fragment = 0x7f030420;

		public static final int ktv_edit_career_item = 0x7f030421;

		public static final int ktv_edit_info_choice_item = 0x7f030422;

		public static final int ktv_edit_info_edit_fragment = 0x7f030423;

		public static final int ktv_edit_info_title_bar = 0x7f030424;

		public static final int ktv_edit_information_activity = 0x7f030425;

		public static final int ktv_edit_information_cropimage = 0x7f030426;

		public static final int ktv_edit_information_dialog_layout = 0x7f030427;

		public static final int ktv_edit_information_distance_display_dialog_layout = 0x7f030428;

		public static final int ktv_edit_information_head_dialog_layout = 0x7f030429;

		public static final int ktv_edit_information_horizontal_line_long = 0x7f03042a;

		public static final int ktv_edit_information_horizontal_line_short = 0x7f03042b;

		public static final int ktv_edit_information_interest_item = 0x7f03042c;

		public static final int ktv_edit_information_interest_layout = 0x7f03042d;

		public static final int ktv_edit_information_marital_status_dialog_layout = 0x7f03042e;

		public static final int ktv_edit_information_nickname_dialog_layout = 0x7f03042f;

		public static final int ktv_edit_information_sex_dialog_layout = 0x7f030430;

		public static final int ktv_emotion_page = 0x7f030431;

		public static final int ktv_empty_layout = 0x7f030432;

		public static final int ktv_empty_view_group = 0x7f030433;

		public static final int ktv_emptylayout_view_empty = 0x7f030434;

		public static final int ktv_emptylayout_view_empty_wrap = 0x7f030435;

		public static final int ktv_emptylayout_view_error = 0x7f030436;

		public static final int ktv_emptylayout_view_error_wrap = 0x7f030437;

		public static final int ktv_emptylayout_view_loading_match = 0x7f030438;

		public static final int ktv_emptylayout_view_loading_wrap = 0x7f030439;

		public static final int ktv_feedback_fragment = 0x7f03043a;

		public static final int ktv_find_fragment_layout = 0x7f03043b;

		public static final int ktv_find_friend_list = 0x7f03043c;

		public static final int ktv_find_friend_list_item_btn = 0x7f03043d;

		public static final int ktv_find_friend_list_item_focus = 0x7f03043e;

		public static final int ktv_find_friend_list_item_invite = 0x7f03043f;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_find_friend_list_pinned_herder = 0x7f030440;

		public static final int ktv_find_friend_star_square = 0x7f030441;

		public static final int ktv_find_friend_title = 0x7f030442;

		public static final int ktv_flow_tips_dialog = 0x7f030443;

		public static final int ktv_friend_dynamic_comment_item = 0x7f030444;

		public static final int ktv_friend_dynamic_item = 0x7f030445;

		public static final int ktv_friend_dynamic_layout = 0x7f030446;

		public static final int ktv_friend_dynamic_menu = 0x7f030447;

		public static final int ktv_friend_dynamic_praise_item = 0x7f030448;

		public static final int ktv_get_free_kmoney_way = 0x7f030449;

		public static final int ktv_gift_storage_grid_header = 0x7f03044a;

		public static final int ktv_gift_storage_grid_item_btn = 0x7f03044b;

		public static final int ktv_gift_storage_help_popup = 0x7f03044c;

		public static final int ktv_gift_storage_item_layout = 0x7f03044d;

		public static final int ktv_gift_storage_layout_fragment = 0x7f03044e;

		public static final int ktv_guide_content_view = 0x7f03044f;

		public static final int ktv_guide_fill_view = 0x7f030450;

		public static final int ktv_guide_main_find_friend = 0x7f030451;

		public static final int ktv_guide_main_record = 0x7f030452;

		public static final int ktv_guide_main_record_guide = 0x7f030453;

		public static final int ktv_guide_playopus_invite_song = 0x7f030454;

		public static final int ktv_guide_send_gift_guide = 0x7f030455;

		public static final int ktv_guide_zone_private_chat = 0x7f030456;

		public static final int ktv_heat_city_name = 0x7f030457;

		public static final int ktv_input_dialog_layout = 0x7f030458;

		public static final int ktv_interest_label_widget = 0x7f030459;

		public static final int ktv_invite_achievement_item_layout = 0x7f03045a;

		public static final int ktv_invite_achievement_layout = 0x7f03045b;

		public static final int ktv_invite_appeal_edit_fragment = 0x7f03045c;

		public static final int ktv_invite_appeal_finish_dialog = 0x7f03045d;

		public static final int ktv_invite_credit_layout = 0x7f03045e;

		public static final int ktv_invite_dialog_layout = 0x7f03045f;

		public static final int ktv_invite_friend_fragment = 0x7f030460;

		public static final int ktv_invite_friend_item = 0x7f030461;

		public static final int ktv_invite_friend_item_header = 0x7f030462;

		public static final int ktv_invite_guide_layout = 0x7f030463;

		public static final int ktv_invite_message_layout = 0x7f030464;

		public static final int ktv_invite_my_song_list_fragment = 0x7f030465;

		public static final int ktv_invite_opus_check_accept_success_layout = 0x7f030466;

		public static final int ktv_invite_opus_honor_rule_dialog = 0x7f030467;

		/**
		 * The name spelling is kept as it stands because callers refer to it.
		 */
		public static final int ktv_invite_random_song_select_song_tiem = 0x7f030468;

		public static final int ktv_invite_reject_or_accept_dialog_layout = 0x7f030469;

		public static final int ktv_invite_search_song_fragment = 0x7f03046a;

		public static final int ktv_invite_search_song_item = 0x7f03046b;

		public static final int ktv_invite_search_song_list_pinned_herder = 0x7f03046c;

		public static final int ktv_invite_select_gift_item = 0x7f03046d;

		public static final int ktv_invite_select_song_fragment = 0x7f03046e;

		public static final int ktv_invite_select_song_header1 = 0x7f03046f;

		public static final int ktv_invite_select_song_header2 = 0x7f030470;

		public static final int ktv_invite_select_song_header3 = 0x7f030471;

		public static final int ktv_invite_select_song_item_hot = 0x7f030472;

		public static final int ktv_invite_select_song_item_normal = 0x7f030473;

		public static final int ktv_invite_song_finish_fragment = 0x7f030474;

		public static final int ktv_invite_song_layout = 0x7f030475;

		public static final int ktv_invite_song_list_item_more = 0x7f030476;

		public static final int ktv_invite_song_prize_dialog_layout = 0x7f030477;

		public static final int ktv_invite_song_prize_open_gift_dialog_layout = 0x7f030478;

		public static final int ktv_invite_song_select_local_song_fragment = 0x7f030479;

		public static final int ktv_keyboard_emotion_page = 0x7f03047a;

		public static final int ktv_lbs_city_list_fragment = 0x7f03047b;

		public static final int ktv_lbs_city_list_head_layout = 0x7f03047c;

		public static final int ktv_lbs_city_rich_rank_item = 0x7f03047d;

		public static final int ktv_lbs_city_wealth_fragment = 0x7f03047e;

		public static final int ktv_lbs_city_wealth_stage_fragment = 0x7f03047f;

		public static final int ktv_lbs_fragment = 0x7f030480;

		public static final int ktv_lbs_heat_city_head_layout = 0x7f030481;

		public static final int ktv_lbs_heat_rule_dialog = 0x7f030482;

		public static final int ktv_lbs_notice_view = 0x7f030483;

		public static final int ktv_lbs_opus_invite_uploader_head = 0x7f030484;

		public static final int ktv_lbs_opus_item = 0x7f030485;

		public static final int ktv_lbs_opus_praise_item = 0x7f030486;

		public static final int ktv_lbs_same_city_fragment = 0x7f030487;

		public static final int ktv_lbs_same_city_opus_list_header = 0x7f030488;

		public static final int ktv_lbs_zone_view = 0x7f030489;

		public static final int ktv_liveroom_emotion_gridview = 0x7f03048a;

		public static final int ktv_liveroom_emotion_item = 0x7f03048b;

		public static final int ktv_local_song_fragment = 0x7f03048c;

		public static final int ktv_local_song_list_item = 0x7f03048d;

		public static final int ktv_login_guide_friend_dynamic_layout = 0x7f03048e;

		public static final int ktv_main_activity = 0x7f03048f;

		public static final int ktv_message_del_dialog = 0x7f030490;

		public static final int ktv_message_delete_dialog = 0x7f030491;

        /**
         * Each constant is a compile-time static final int, so classes that read it have the
         * number copied into them when compiled. Changing a value here does not reach those
         * classes until they are recompiled too.
         */
        public static final int ktv_message_fragment = 2130904210;
        public static final int ktv_message_item_bar = 2130904211;
        public static final int ktv_mobile_card_recharge_layout = 2130904212;
        public static final int ktv_music_zone_cities_modify = 2130904213;
        public static final int ktv_my_home_fragment = 2130904214;
        public static final int ktv_my_private_chat_message_item_bar = 2130904215;
        public static final int ktv_my_property_layout = 2130904216;
        public static final int ktv_mymessage_layout = 2130904217;
        public static final int ktv_navigation_bottom = 2130904218;
        public static final int ktv_navigation_fragment = 2130904219;
        public static final int ktv_navigation_header = 2130904220;
        public static final int ktv_nearby_invite_song_item_layout = 2130904221;
        public static final int ktv_new_message_item = 2130904222;
        public static final int ktv_new_message_line = 2130904223;
        public static final int ktv_new_message_main_fragment = 2130904224;
        public static final int ktv_new_message_t3_fragment = 2130904225;
        public static final int ktv_new_system_message_item = 2130904226;
        public static final int ktv_opus_delete_dialog_layout = 2130904227;
        public static final int ktv_opus_honor_dialog = 2130904228;
        public static final int ktv_opus_recommend_hot_three_layout = 2130904229;
        public static final int ktv_overlay_view = 2130904230;
        public static final int ktv_person_send_gift_list = 2130904231;
        public static final int ktv_photo_detail_fragment = 2130904232;
        public static final int ktv_play_opus_gift_rank_fragment = 2130904233;
        public static final int ktv_play_opus_other_opus_item = 2130904234;
        public static final int ktv_play_opus_other_opus_layout = 2130904235;
        public static final int ktv_play_opus_praise_comment_layout = 2130904236;
        public static final int ktv_player_gift_item = 2130904237;
        public static final int ktv_playopus_accept_song_fragment = 2130904238;
        public static final int ktv_playopus_activity_channel_view_stub = 2130904239;
        public static final int ktv_playopus_bottom_bar_layout = 2130904240;
        public static final int ktv_playopus_comment_item = 2130904241;
        public static final int ktv_playopus_comment_line = 2130904242;
        public static final int ktv_playopus_empty_view = 2130904243;
        public static final int ktv_playopus_floattab = 2130904244;
        public static final int ktv_playopus_focus_guide = 2130904245;
        public static final int ktv_playopus_gift_item = 2130904246;
        public static final int ktv_playopus_head_invite_layout = 2130904247;
        public static final int ktv_playopus_head_player = 2130904248;
        public static final int ktv_playopus_invite_person_info_layout = 2130904249;
        public static final int ktv_playopus_layout = 2130904250;
        public static final int ktv_playopus_loading_view = 2130904251;
        public static final int ktv_playopus_other_opus_more_layout = 2130904252;
        public static final int ktv_playopus_praise_item = 2130904253;
        public static final int ktv_playopus_praise_list_fragment = 2130904254;
        public static final int ktv_playopus_praise_player = 2130904255;
        public static final int ktv_playopus_title = 2130904256;
        public static final int ktv_popular_theme_item = 2130904257;
        public static final int ktv_progress_bar_dialog = 2130904258;
        public static final int ktv_progress_bar_dialog2 = 2130904259;
        public static final int ktv_pulltorefresh_header_horizontal = 2130904260;
        public static final int ktv_pulltorefresh_header_vertical = 2130904261;
        public static final int ktv_pulltorefresh_loading_layout = 2130904262;
        public static final int ktv_rank_remind_message_item = 2130904263;
        public static final int ktv_receive_invite_song_item_layout = 2130904264;
        public static final int ktv_receive_invite_song_layout = 2130904265;
        public static final int ktv_recharge_activity_layout = 2130904266;
        public static final int ktv_recharge_channel = 2130904267;
        public static final int ktv_recharge_history_dialog = 2130904268;
        public static final int ktv_recharge_history_fragment = 2130904269;
        public static final int ktv_recharge_history_item_new = 2130904270;
        public static final int ktv_recharge_item_layout = 2130904271;
        public static final int ktv_recharge_spinner_item = 2130904272;
        public static final int ktv_recharge_spinner_layout = 2130904273;
        public static final int ktv_record_accompany_tone_setting_layout = 2130904274;
        public static final int ktv_record_activity = 2130904275;
        public static final int ktv_record_bottom_bar_layout = 2130904276;
        public static final int ktv_record_continue = 2130904277;
        public static final int ktv_record_downloading_view = 2130904278;
        public static final int ktv_record_effect_layout = 2130904279;
        public static final int ktv_record_fix_fragment = 2130904280;
        public static final int ktv_record_guide_dialog = 2130904281;
        public static final int ktv_record_invite_guide_dialog = 2130904282;
        public static final int ktv_record_lyric_error_report_fragment = 2130904283;
        public static final int ktv_record_original_switch = 2130904284;
        public static final int ktv_record_play_activity = 2130904285;
        public static final int ktv_record_play_voice_seek_layout = 2130904286;
        public static final int ktv_record_search_lyric = 2130904287;
        public static final int ktv_record_skip_prelude = 2130904288;
        public static final int ktv_record_volume_seek = 2130904289;
        public static final int ktv_sayhi_message_item = 2130904290;
        public static final int ktv_search_edit_text_layout = 2130904291;
        public static final int ktv_search_friend_fragment = 2130904292;
        public static final int ktv_search_friend_item = 2130904293;
        public static final int ktv_search_history_header = 2130904294;
        public static final int ktv_search_history_list = 2130904295;
        public static final int ktv_search_key_history = 2130904296;
        public static final int ktv_search_key_list_footer = 2130904297;
        public static final int ktv_search_lyric_fragment = 2130904298;
        public static final int ktv_search_lyric_item = 2130904299;
        public static final int ktv_search_singer_name = 2130904300;
        public static final int ktv_search_song_fragment = 2130904301;
        public static final int ktv_search_song_list_item_btn = 2130904302;
        public static final int ktv_search_song_list_pinned_herder = 2130904303;
        public static final int ktv_search_tip_item = 2130904304;
        public static final int ktv_search_tip_list_header = 2130904305;
        public static final int ktv_select_count_dialog = 2130904306;
        public static final int ktv_select_gift = 2130904307;
        public static final int ktv_select_gift_item = 2130904308;
        public static final int ktv_select_hot_song_item = 2130904309;
        public static final int ktv_select_invite_reject_reason_dialog_layout = 2130904310;
        public static final int ktv_select_invite_type_dialog_layout = 2130904311;
        public static final int ktv_select_song_fragment = 2130904312;
        public static final int ktv_select_song_item = 2130904313;
        public static final int ktv_selected_song_fragment = 2130904314;
        public static final int ktv_send_gift_dialog = 2130904315;
        public static final int ktv_send_gift_item = 2130904316;
        public static final int ktv_send_invite_song_item_layout = 2130904317;
        public static final int ktv_send_invite_song_layout = 2130904318;
        public static final int ktv_shake_invite_song_fragment = 2130904319;
        public static final int ktv_shake_invite_song_history_fragment = 2130904320;
        public static final int ktv_shake_song_history_item = 2130904321;
        public static final int ktv_shake_song_popup_layout = 2130904322;
        public static final int ktv_shake_song_sex_dialog_layout = 2130904323;
        public static final int ktv_share_dialog = 2130904324;
        public static final int ktv_share_edit_layout = 2130904325;
        public static final int ktv_share_finish_layout = 2130904326;
        public static final int ktv_share_gridview = 2130904327;
        public static final int ktv_share_invite_song_finish_layout = 2130904328;
        public static final int ktv_share_logo_item = 2130904329;
        public static final int ktv_share_viewpage = 2130904330;
        public static final int ktv_singer_list_sort_item = 2130904331;
        public static final int ktv_singer_main_layout = 2130904332;
        public static final int ktv_singer_song_list_item = 2130904333;
        public static final int ktv_singer_type_fragment = 2130904334;
        public static final int ktv_singerlist_fragment = 2130904335;
        public static final int ktv_singerlist_title_fragment = 2130904336;
        public static final int ktv_singersonglist_activity = 2130904337;
        public static final int ktv_single_opus_item = 2130904338;
        public static final int ktv_song_detail_activty = 2130904339;
        public static final int ktv_song_main_layout = 2130904340;
        public static final int ktv_star_square_item = 2130904341;
        public static final int ktv_star_square_layout = 2130904342;
        public static final int ktv_system_message_invite = 2130904343;
        public static final int ktv_system_message_item = 2130904344;
        public static final int ktv_t1_message_item = 2130904345;
        public static final int ktv_t2_message_item_1 = 2130904346;
        public static final int ktv_t2_message_item_2 = 2130904347;
        public static final int ktv_t3_message_item = 2130904348;
        public static final int ktv_tag_text_view = 2130904349;
        public static final int ktv_test_fragment = 2130904350;
        public static final int ktv_theme_history_item = 2130904351;
        public static final int ktv_theme_list_layout = 2130904352;
        public static final int ktv_theme_song_header = 2130904353;
        public static final int ktv_theme_song_list = 2130904354;
        public static final int ktv_theme_type_item = 2130904355;
        public static final int ktv_upload_photo = 2130904356;
        public static final int ktv_user_info_date_edit_dialog = 2130904357;
        public static final int ktv_wealth_rank_tooltips = 2130904358;
        public static final int ktv_web_view_fragment = 2130904359;
        public static final int ktv_whole_invite_song_layout = 2130904360;
        public static final int ktv_zone_achievement_help_popup = 2130904361;
        public static final int ktv_zone_achievement_layout = 2130904362;
        public static final int ktv_zone_achievement_list_item = 2130904363;
        public static final int ktv_zone_achievement_list_layout = 2130904364;
        public static final int ktv_zone_auth_layout = 2130904365;
        public static final int ktv_zone_bottom_bar_info = 2130904366;
        public static final int ktv_zone_fans_follow_item = 2130904367;
        public static final int ktv_zone_fans_follow_list_fragment = 2130904368;
        public static final int ktv_zone_float_layout = 2130904369;
        public static final int ktv_zone_float_tab_layout = 2130904370;
        public static final int ktv_zone_fragment = 2130904371;
        public static final int ktv_zone_fx_info = 2130904372;
        public static final int ktv_zone_header = 2130904373;
        public static final int ktv_zone_info_detail_layout = 2130904374;
        public static final int ktv_zone_line_horizontal_long = 2130904375;
        public static final int ktv_zone_line_horizontal_shot = 2130904376;
        public static final int ktv_zone_no_disturb_setting_activity = 2130904377;
        public static final int ktv_zone_opus_fragment = 2130904378;
        public static final int ktv_zone_opus_item = 2130904379;
        public static final int ktv_zone_photo_wall_item = 2130904380;
        public static final int ktv_zone_photo_wall_layout = 2130904381;
        public static final int ktv_zone_setting_activity = 2130904382;
        public static final int ktv_zone_show_headimage_layout = 2130904383;
        public static final int ktv_zone_user_info_layout = 2130904384;
        /**
         * The run breaks after 2130904384: this entry is 2130904402, 18 higher. The numbers in
         * between are not used by any name in this class, so they must not be read as belonging to
         * a neighbouring layout.
         */
        public static final int loading_layout = 2130904402;
        public static final int loading_layout2 = 2130904403;
        /**
         * The next gap is 2130904403 to 2130904412, a step of 9. Gaps also appear before
         * refresh_layout, shadow_view, swipeback_layout, text, title_menu_dialog and
         * viewpager_framework_activity. Name order and value order still agree here, but
         * consecutive names are no longer consecutive numbers.
         */
        public static final int login_layout_main = 2130904412;
        public static final int refresh_layout = 2130904561;
        public static final int shadow_view = 2130904694;
        public static final int swipeback_layout = 2130904752;
        public static final int text = 2130904755;
        public static final int title_menu_dialog = 2130904757;
        public static final int viewpager_framework_activity = 2130904776;
    }

    /**
     * This group holds a single integer resource. Its value lies outside the layout and view id
     * ranges used in this file, so it cannot clash with them.
     */
    public static final class IntegerRes {
        public static final int default_circle_indicator_orientation = 2131623937;
    }

    /**
     * View ids are listed by name, not by value, so nearby lines can hold far-apart numbers. For
     * example, age is 2131367592 and all is 2131362052. Every value in this group is distinct, and
     * any new id must avoid all of them, not just its neighbours.
     */
    public static final class Id {
        /**
         * The achievement ids show that name order and value order differ. The honor images are
         * 2131367603 to 2131367605, the honor texts 2131367606 to 2131367608, and the record is
         * 2131367609, yet they sort as first_img, first_txt, record, second_img and so on. Code
         * that steps through these ids by adding 1 follows the value order: first, second and
         * third image, then first, second and third text.
         */
        public static final int achievement_get_champion_help = 2131367601;
        public static final int achievement_honor_first_img = 2131367603;
        public static final int achievement_honor_first_txt = 2131367606;
        public static final int achievement_honor_record = 2131367609;
        public static final int achievement_honor_second_img = 2131367604;
        public static final int achievement_honor_second_txt = 2131367607;
        public static final int achievement_honor_third_img = 2131367605;
        public static final int achievement_honor_third_txt = 2131367608;
        /**
         * The wealth set has the same shape shifted by 8: images 2131367611 to 2131367613, texts
         * 2131367614 to 2131367616, record 2131367617. For example, honor_first_img 2131367603
         * plus 8 gives wealth_first_img 2131367611.
         */
        public static final int achievement_wealth_first_img = 2131367611;
        public static final int achievement_wealth_first_txt = 2131367614;
        public static final int achievement_wealth_record = 2131367617;
        public static final int achievement_wealth_second_img = 2131367612;
        public static final int achievement_wealth_second_txt = 2131367615;
        public static final int achievement_wealth_third_img = 2131367613;
        public static final int achievement_wealth_third_txt = 2131367616;
        public static final int age = 2131367592;
        /**
         * all, bottom, both and disabled sit close together in value: 2131362052, 2131362053,
         * 2131362054 and 2131362055. In name order they read all, both, bottom, disabled, so the
         * list order does not show which is one above another.
         */
        public static final int all = 2131362052;
        public static final int amount_spin = 2131364136;
        public static final int app_wv = 2131363262;
        public static final int attach_info = 2131366293;
        public static final int audio_info = 2131362920;
        public static final int audio_item = 2131362351;
        public static final int audio_item_icon = 2131362353;
        public static final int award_kb_layout = 2131366309;

        public static final int back_icon = 2131362691;
        public static final int back_upload_btn = 2131367169;
        public static final int bar_checkbox = 2131362597;
        public static final int bar_comment = 2131367059;
        public static final int bar_gift = 2131367060;
        public static final int bar_gift_imageview = 2131367061;
        public static final int bar_invite = 2131367062;
        public static final int bar_invite_img = 2131367063;
        public static final int bar_invite_tv = 2131367064;
        public static final int bar_praise = 2131367056;
        public static final int bar_sing = 2131367065;
        public static final int base_info_count = 2131366436;
        public static final int body = 2131366979;
        public static final int both = 2131362054;
        public static final int bottom = 2131362053;
        public static final int bottom_divider = 2131367198;
        public static final int bottom_layout = 2131364164;
        public static final int btn = 2131362537;
        public static final int btnSetDefault = 2131366407;
        public static final int btn_alipay = 2131364400;
        public static final int btn_cancel = 2131362531;
        public static final int btn_container = 2131362545;
        public static final int btn_face = 2131366357;
        public static final int btn_interest_add = 2131366476;
        public static final int btn_mobipay = 2131364406;
        public static final int btn_multimedia = 2131366361;
        public static final int btn_ok = 2131362547;
        public static final int btn_qq_login = 2131367827;
        public static final int btn_record_invite_left = 2131367311;
        public static final int btn_record_invite_right = 2131367312;
        public static final int btn_refresh = 2131362325;
        public static final int btn_send = 2131366362;
        public static final int btn_sina_login = 2131367826;
        public static final int btn_test_holder = 2131362538;
        public static final int btn_test_provider = 2131362539;
        /**
         * btn_toggle_menu_v, 2131361809, is one above comm_volley_view_tag, 2131361808, even
         * though the two are far apart in the list.
         */
        public static final int btn_toggle_menu_v = 2131361809;
        public static final int btn_uppay_credit_card = 2131364404;
        public static final int btn_uppay_savings_card = 2131364402;
        public static final int btn_uppay_wechat = 2131367209;
        public static final int btn_voice = 2131366356;
        public static final int btn_voice_or_text = 2131366355;
        public static final int btn_weixin_login = 2131367828;
        /**
         * button2 and button3 are numbered against their names: button2 is 2131362241 and button3
         * is 2131362240. button4 is far off at 2131367585. The digit in the name gives no numeric
         * order.
         */
        public static final int button1 = 2131362239;
        public static final int button2 = 2131362241;
        public static final int button3 = 2131362240;
        public static final int button4 = 2131367585;
        public static final int buttonEmpty = 2131366264;
        public static final int buttonError = 2131366486;
        public static final int buttonLoading = 2131366490;

        public static final int cancel = 2131364313;
        public static final int career = 2131366429;
        public static final int cb_guide_select = 2131367310;
        public static final int cbox_baoli = 2131366501;
        public static final int cbox_expire_cukou = 2131366499;
        public static final int cbox_expire_test = 2131366505;
        public static final int cbox_other = 2131366503;
        public static final int cbox_seqing = 2131366495;
        public static final int cbox_zhengzhi = 2131366497;
        public static final int center_line = 2131367392;
        public static final int center_view = 2131362530;
        public static final int chang_msg_ic = 2131362512;
        public static final int channel_icon = 2131367213;
        public static final int checkBox = 2131362919;
        public static final int checkBox_layout = 2131362918;
        public static final int check_song = 2131365996;
        public static final int city_list = 2131364150;
        public static final int close_btn = 2131363724;
        public static final int code_again_btn = 2131365287;
        public static final int comm_count_text = 2131367072;
        /**
         * The comm_ group holds the lowest view ids in this class, from comm_menu_card 2131361792
         * to comm_volley_view_tag 2131361808. Here too the names are sorted alphabetically while
         * the values follow a different order.
         */
        public static final int comm_framework_pager = 2131361797;
        public static final int comm_iv_loading = 2131362528;
        public static final int comm_left_menu = 2131361795;
        public static final int comm_main_container = 2131361799;
        public static final int comm_main_layout = 2131362505;
        public static final int comm_main_top = 2131361800;
        public static final int comm_main_top_chang = 2131361806;
        public static final int comm_main_top_head = 2131361801;
        public static final int comm_main_top_head_layout = 2131361802;
        public static final int comm_main_top_kan = 2131361805;
        public static final int comm_main_top_menu = 2131361803;
        public static final int comm_main_top_shadow = 2131362513;
        public static final int comm_main_top_ting = 2131361804;
        public static final int comm_main_top_wan = 2131361807;
        public static final int comm_menu_card = 2131361792;
        public static final int comm_player_card = 2131361793;
        public static final int comm_player_container = 2131361794;
        public static final int comm_playing_bar = 2131361798;
        public static final int comm_right_menu = 2131361796;
        public static final int comm_share_title_bar_btn_back = 2131362495;
        public static final int comm_share_title_bar_btn_go = 2131362496;
        public static final int comm_statusbar = 2131362506;
        public static final int comm_statusbar_view = 2131362536;
        public static final int comm_tv_loading_tips = 2131362529;
        public static final int comm_volley_view_tag = 2131361808;
        public static final int comment_count = 2131366669;
        public static final int commmon_title_bar_slide_menu = 2131362659;
        public static final int common_dialog_additional_1 = 2131362743;
        public static final int common_dialog_additional_2 = 2131362745;
        public static final int common_dialog_bottom_bar = 2131362741;
        /**
         * The common_dialog_ ids fall into two separate value ranges. Divider, button and title
         * entries sit at 2131361881 to 2131361886, while the container, content and additional
         * entries sit at 2131362441 and above. Sharing a prefix does not mean the values are
         * adjacent.
         */
        public static final int common_dialog_bottom_divider_line = 2131361882;
        /**
         * btn_cancel is 2131361885 and btn_ok is 2131361884: ok is numbered one below cancel, the
         * reverse of their order in the list.
         */
        public static final int common_dialog_btn_cancel = 2131361885;
        public static final int common_dialog_btn_ok = 2131361884;
        public static final int common_dialog_btn_unicom = 2131362781;
        public static final int common_dialog_btn_unicom_layout = 2131362780;
        public static final int common_dialog_button_divider_line = 2131361883;
        public static final int common_dialog_container = 2131362553;
        public static final int common_dialog_content_layout = 2131362554;
        public static final int common_dialog_content_text = 2131362443;
        public static final int common_dialog_content_text2 = 2131362555;
        public static final int common_dialog_divider_line = 2131361881;
        public static final int common_dialog_layout_additional_1 = 2131362742;
        public static final int common_dialog_layout_additional_2 = 2131362744;
        public static final int common_dialog_tip_text = 2131362556;
        public static final int common_dialog_title_bar = 2131362441;
        public static final int common_dialog_title_close = 2131362541;
        public static final int common_dialog_title_close_btn = 2131362542;
        public static final int common_dialog_title_text = 2131361886;
        public static final int common_editmode_bar_checkbox_layout = 2131362596;
        public static final int common_titile_shadow = 2131362181;
        public static final int common_title_bar = 2131362141;
        public static final int common_title_bar_btn_back = 2131362645;
        public static final int common_title_bar_btn_custom = 2131362651;
        public static final int common_title_bar_btn_edit = 2131362648;
        public static final int common_title_bar_btn_finish = 2131362658;
        public static final int common_title_bar_btn_menu = 2131362657;
        public static final int common_title_bar_btn_mv = 2131362649;
        public static final int common_title_bar_btn_mv_notify = 2131362650;
        public static final int common_title_bar_btn_ok = 2131362647;
        public static final int common_title_bar_btn_search = 2131362656;
        public static final int common_title_bar_btn_share = 2131362655;
        public static final int common_title_bar_btns = 2131362646;
        public static final int common_title_bar_text = 2131362183;
        public static final int common_title_bar_txt_btn_custom = 2131362652;
        public static final int common_title_bar_txt_btn_feedback = 2131362653;
        public static final int common_title_bar_txt_btn_feedback_not = 2131362654;
        public static final int common_title_count_text = 2131362599;
        public static final int common_title_right_btn = 2131367235;
        public static final int complete_information_next = 2131366402;
        public static final int complete_layout = 2131367172;
        public static final int complete_text = 2131367173;
        public static final int confirm = 2131366559;
        public static final int constellation = 2131367593;
        public static final int content = 2131363726;
        public static final int contentView = 2131366434;
        public static final int content_text = 2131367071;
        /**
         * contnt and content are separate ids with values 2131367019 and 2131363726. Each name
         * must be used exactly as spelled; one cannot stand in for the other.
         */
        public static final int contnt = 2131367019;
        public static final int create_time = 2131367070;
        public static final int data_view = 2131367140;
        public static final int day_list = 2131367595;
        public static final int del = 2131366920;
        public static final int del_btn = 2131364148;
        public static final int delete_message = 2131366568;
        public static final int demandsong_layout = 2131367068;
        public static final int detail_info_count = 2131366449;
        public static final int dex_fail_btn_retry = 2131362504;
        public static final int dex_fail_text = 2131362503;
        public static final int dialog_bottom_bar = 2131362493;
        public static final int dialog_delete_local_audio = 2131362727;
        public static final int dialog_delete_playlist_audio = 2131362726;
        public static final int dialog_delete_textview = 2131362724;
        public static final int dialog_message_text = 2131367166;
        public static final int dialog_text = 2131362492;
        public static final int dialog_title_text = 2131367165;
        /**
         * diamon and dis are used as spelled here; their values are 2131362063 and 2131367354.
         */
        public static final int diamon = 2131362063;
        public static final int dis = 2131367354;
        public static final int disabled = 2131362055;
        public static final int discard = 2131362678;
        public static final int divider = 2131362360;
        public static final int divider_horizontal_image = 2131367044;
        public static final int divider_line = 2131364319;
        public static final int divider_vertical_image = 2131363800;
        public static final int dot_line = 2131366304;
        public static final int edit_info = 2131366432;
        /**
         * fmale and male hold adjacent values, 2131366482 and 2131366483, so any code that pairs
         * them relies on these two numbers staying next to each other.
         */
        public static final int edit_information_fmale = 2131366482;
        public static final int edit_information_head_image = 2131366397;
        public static final int edit_information_head_layout = 2131366396;
        public static final int edit_information_id = 2131366431;
        public static final int edit_information_male = 2131366483;
        public static final int edit_information_nickname_layout = 2131366398;
        public static final int edit_information_nickname_text = 2131366399;
        public static final int edit_information_sex_layout = 2131366400;
        public static final int edit_information_sex_text = 2131366401;
        /**
         * The effect ids alternate in value: each text id is one below its check_layout. For
         * example, effect1_text is 2131367270 and effect1_check_layout is 2131367271, and effect2
         * repeats the pattern at 2131367272 and 2131367273.
         */
        public static final int effect1_check_layout = 2131367271;
        public static final int effect1_text = 2131367270;
        public static final int effect2_check_layout = 2131367273;
        public static final int effect2_text = 2131367272;
        /**
         * effect3_check_layout is 2131367275, which continues the same step of 2 per effect that
         * runs from effect1 and effect2.
         */
        public static final int effect3_check_layout = 2131367275;

        /**
         * Each value is a plain literal. Editing one here does not reach classes already compiled
         * against the old value, because the old literal is already copied into them. Every class
         * that reads a changed field must be recompiled, or it keeps using the old number.
         */
        public static final int effect3_text = 2131367274;
        public static final int effect4_check_layout = 2131367277;
        public static final int effect4_text = 2131367276;
        public static final int effect5_check_layout = 2131367279;
        public static final int effect5_text = 2131367278;
        /**
         * Declaration order carries no meaning; the fields are listed by name, not by value. For
         * example, emoticon_gridview is 2131366867 and comes before emoticon_indicator at
         * 2131363734. Code must not assume ids rise along the list or sit next to each other.
         */
        public static final int emoticon_gridview = 2131366867;
        public static final int emoticon_indicator = 2131363734;
        public static final int emoticon_layout = 2131363853;
        public static final int emoticon_page = 2131366290;
        public static final int emoticon_viewpager = 2131363733;
        public static final int emotion_btn = 2131367511;
        public static final int empty_text = 2131367074;
        public static final int empty_view = 2131363125;
        public static final int end_tv = 2131367110;
        public static final int eq_tab_indicator = 2131365462;
        public static final int error_view = 2131367540;
        public static final int et_chat = 2131366359;
        public static final int et_interest_input = 2131366475;
        /**
         * Some names here are single words such as even, fill, flip, gold, gone and invisible.
         * They are still int id constants like the rest, and nothing in this class ties them to
         * any other meaning.
         */
        public static final int even = 2131362048;
        public static final int ext_name = 2131362921;
        public static final int fans_follow_list_title_bar = 2131367211;
        public static final int feedback = 2131367120;
        public static final int feedback_btn = 2131366508;
        public static final int feedback_contact_edit = 2131366507;
        public static final int feedback_content_edit = 2131366506;
        public static final int fill = 2131362050;
        public static final int fl_inner = 2131364371;
        public static final int flip = 2131362061;
        public static final int float_comment = 2131367075;
        public static final int float_opus = 2131367076;
        public static final int focus = 2131367079;
        public static final int focusnum = 2131364044;
        public static final int follow_btn = 2131367114;
        public static final int footer_for_emoticons = 2131366274;
        public static final int footer_layout = 2131365598;
        public static final int forgotpassword_text = 2131367825;
        public static final int forward_message_center = 2131366601;
        public static final int fragment_container = 2131365252;
        public static final int free_flow = 2131366558;
        public static final int from_camera = 2131364551;
        public static final int from_photo = 2131364553;
        public static final int fullscreen = 2131362045;
        public static final int fx_btn1 = 2131364546;
        public static final int fx_btn2 = 2131364547;
        public static final int fx_btn3 = 2131364549;
        public static final int fx_custom_dialog_content = 2131363371;
        public static final int fx_custom_dialog_left_btn = 2131363372;
        public static final int fx_custom_dialog_right_btn = 2131363374;
        public static final int fx_custom_dialog_text = 2131363369;
        public static final int fx_gridview = 2131361821;
        public static final int fx_icon_msgbox = 2131364055;
        public static final int fx_livehall_follow_more = 2131363594;
        public static final int fx_livehall_image = 2131363611;
        public static final int fx_livehall_item_more = 2131364053;
        public static final int fx_livehall_song_layout = 2131364051;
        public static final int fx_loading_layout = 2131364050;
        public static final int fx_main_anchor_red_dot = 2131364043;
        public static final int fx_main_focus_gridview = 2131364086;
        public static final int fx_main_focus_layout = 2131364081;
        public static final int fx_main_focus_layout_forward = 2131364083;
        public static final int fx_main_focus_layout_title = 2131364082;
        public static final int fx_main_focus_more_txt = 2131364087;
        public static final int fx_main_focus_tip = 2131364085;
        public static final int fx_main_focus_txt = 2131364084;
        public static final int fx_main_foot_view = 2131364047;
        public static final int fx_main_header_layout = 2131362519;
        public static final int fx_main_header_mv_layout = 2131362520;
        public static final int fx_main_header_xyf_layout = 2131362522;
        public static final int fx_main_layout3 = 2131364068;
        public static final int fx_main_layout_top = 2131364056;
        public static final int fx_main_listen_layout = 2131364073;
        public static final int fx_main_listen_layout_anim = 2131364075;
        public static final int fx_main_listen_layout_forward = 2131364076;
        public static final int fx_main_listen_layout_line = 2131364080;
        public static final int fx_main_listen_layout_nickname = 2131364077;
        public static final int fx_main_listen_layout_songname = 2131364079;
        public static final int fx_main_listen_layout_userlogo = 2131364078;
        public static final int fx_main_listview = 2131364049;
        public static final int fx_main_livenum_text = 2131364061;
        public static final int fx_main_more = 2131364048;
        public static final int fx_main_music_icon = 2131364074;
        public static final int fx_main_myself_red_dot = 2131364072;
        public static final int fx_main_xyf_red_dot = 2131362524;
        public static final int fx_main_xyf_textview = 2131362523;
        public static final int fx_menu_change_bg_layout = 2131364294;
        public static final int fx_menu_change_bg_layout1 = 2131364300;
        /**
         * Mixed-case names such as fx_pullDownFromTop are kept exactly as written. Java field
         * names are case-sensitive, so any reference must match the case exactly.
         */
        public static final int fx_pullDownFromTop = 2131362056;
        public static final int fx_pullUpFromBottom = 2131362057;
        public static final int fx_share_title = 2131362534;
        public static final int fx_title_fillter = 2131363613;
        public static final int fx_title_layout1 = 2131363610;
        public static final int fx_title_layout2 = 2131363614;
        public static final int fx_title_text = 2131363615;
        public static final int fx_title_txt = 2131363612;
        public static final int fx_txt1 = 2131364059;
        public static final int get_money_btn = 2131366618;
        public static final int get_money_description = 2131366617;
        public static final int get_money_kb = 2131366616;
        public static final int get_money_title = 2131366615;
        public static final int giftDesc = 2131367084;
        public static final int gift_count = 2131366670;
        public static final int gift_image = 2131363423;
        public static final int gm_layout_loading = 2131362527;
        public static final int gold = 2131362064;
        public static final int gone = 2131362073;
        /**
         * gridView and gridview are two separate fields with different values (2131366265 and
         * 2131361863). Java treats them as distinct names, so swapping one for the other compiles
         * without error but gives a different id.
         */
        public static final int gridView = 2131366265;
        public static final int gridview = 2131361863;
        public static final int head = 2131363486;
        public static final int headImage = 2131367017;
        public static final int headView = 2131367067;
        public static final int headimg = 2131367083;
        public static final int headimg_layout = 2131367016;
        public static final int hot_cover_version_layout = 2131366910;
        public static final int html5_layout = 2131367002;
        public static final int ibtn_delete = 2131366656;
        public static final int icon = 2131362222;
        public static final int image = 2131362677;
        public static final int imageViewLoading = 2131366489;
        public static final int img01 = 2131365641;
        public static final int img_01 = 2131365540;
        public static final int img_head = 2131366076;
        public static final int img_layout = 2131364374;
        public static final int img_vip = 2131366077;
        public static final int indicator = 2131362179;
        public static final int info_input = 2131366465;
        public static final int input_arrow_img = 2131365537;
        public static final int input_clean_img = 2131365535;
        public static final int input_container = 2131365531;
        public static final int input_edt = 2131365534;
        public static final int input_left_ic = 2131365533;
        public static final int input_right_text = 2131365539;
        public static final int input_show_psd = 2131365538;
        public static final int input_tip_img = 2131365536;
        public static final int invisible = 2131362074;
        public static final int invite_date = 2131366671;
        public static final int invite_detail_layout = 2131366297;
        public static final int invite_detail_layout2 = 2131366313;
        public static final int invite_nearby_distance_text = 2131367015;
        public static final int invite_song_award_kb = 2131366310;
        public static final int invite_song_date = 2131366312;
        public static final int invite_song_desc = 2131366322;
        public static final int invite_song_gift_img = 2131366307;
        public static final int invite_song_gift_layout = 2131366306;
        public static final int invite_song_gift_name = 2131366308;
        public static final int invite_song_msg = 2131366311;
        public static final int invite_song_name = 2131366305;
        public static final int invite_song_name2 = 2131366321;
        public static final int invite_status = 2131366292;
        public static final int invite_type_all = 2131367405;
        public static final int invite_type_follow = 2131367406;
        public static final int invite_type_none = 2131367407;
        public static final int inviter_headimg = 2131366319;
        public static final int inviter_info = 2131366318;
        public static final int inviter_nickname = 2131366320;
        public static final int item_content = 2131366372;
        public static final int item_info = 2131366376;
        public static final int iv_invite_gif_icon = 2131367306;
        public static final int iv_invite_guide_close = 2131367302;
        public static final int iv_inviter_head = 2131367313;
        public static final int iv_inviter_sex_name = 2131367301;
        public static final int kan_msg_ic = 2131362510;
        public static final int kg_bottom_dialog_divider = 2131362543;
        public static final int kg_btn_ok_divider = 2131362546;
        public static final int kg_btn_top_divider = 2131362544;
        public static final int kg_common_loading_bar = 2131365812;
        public static final int kg_header_shadow = 2131368927;
        public static final int kg_input_edt_linear = 2131365532;
        public static final int kg_input_error_text = 2131365541;
        public static final int kg_login_text_divider = 2131365639;
        public static final int kg_login_title_bar = 2131365284;
        public static final int kg_login_title_bar_btn_back = 2131365637;
        public static final int kg_modify_email_btn = 2131366178;
        public static final int kg_modify_email_edit = 2131366175;
        public static final int kg_modify_pwd_checkbox = 2131366188;
        public static final int kg_modify_pwd_edit = 2131366176;
        public static final int kg_reg_bind_email_pwd_show = 2131366177;
        public static final int kg_reg_by_mobile_code_edt = 2131365286;
        public static final int kg_reg_by_username = 2131365952;
        public static final int kg_reg_complete = 2131365950;
        public static final int kg_reg_complete_man = 2131365945;
        public static final int kg_reg_complete_woman = 2131365947;
        public static final int kg_reg_input_tip_img = 2131365949;
        public static final int kg_reg_layout = 2131365253;
        public static final int kg_reg_ll_male = 2131365943;
        public static final int kg_reg_ll_man = 2131365944;
        public static final int kg_reg_mobile = 2131365285;
        public static final int kg_reg_mobile_nickname = 2131365941;
        public static final int kg_reg_mobile_pwd = 2131365939;
        public static final int kg_reg_mobile_pwd_show = 2131365940;
        public static final int kg_reg_mobile_user_agreement = 2131365951;
        /**
         * The field names kg_reg_moile and kg_retrieve_by_moile are used as they are spelled.
         * Renaming either one breaks every source reference to it at compile time.
         */
        public static final int kg_reg_moile = 2131365959;
        public static final int kg_reg_rl_male = 2131365942;
        public static final int kg_reg_tv_man = 2131365946;
        public static final int kg_reg_tv_woman = 2131365948;
        public static final int kg_reg_user_agreement = 2131365958;
        public static final int kg_reg_user_complete = 2131365957;
        public static final int kg_reg_user_name = 2131365953;
        public static final int kg_reg_user_nick = 2131365956;
        public static final int kg_reg_user_pwd = 2131365954;
        public static final int kg_reg_user_pwd_show = 2131365955;
        public static final int kg_reg_viewPager = 2131365935;
        public static final int kg_reset_btn = 2131365971;
        public static final int kg_reset_complete_back = 2131365973;
        public static final int kg_reset_complete_layout = 2131365972;
        public static final int kg_reset_pwd = 2131365969;
        public static final int kg_reset_pwd_layout = 2131365968;
        public static final int kg_retrieve_by_mail = 2131365938;
        public static final int kg_retrieve_by_mobile_code_edt = 2131365966;
        public static final int kg_retrieve_by_moile = 2131365962;
        public static final int kg_retrieve_mobile = 2131365974;
        public static final int kg_retrieve_next = 2131365975;
        public static final int kg_retrieve_resend_mail = 2131365963;
        public static final int kg_retrieve_send_rest_email_btn = 2131365961;
        public static final int kg_retrieve_send_rest_email_tips = 2131365960;
        public static final int kg_retrieve_user_pwd_show = 2131365970;
        public static final int kg_update_layout = 2131366063;
        public static final int kg_update_new_phone = 2131366064;
        public static final int kg_update_pwd = 2131366065;
        public static final int kg_username_recommond_item_img = 2131366198;
        public static final int kg_username_recommond_item_list = 2131366196;
        public static final int kg_username_recommond_item_tv = 2131366197;
        public static final int ktv_ablum_empty_layout = 2131366262;
        public static final int ktv_acc_search_load_more_btn = 2131366778;
        public static final int ktv_acc_search_more_layout = 2131366777;
        public static final int ktv_accompany_tone_middle = 2131367232;
        public static final int ktv_accompany_tone_minus = 2131367234;
        public static final int ktv_accompany_tone_plus = 2131367231;
        public static final int ktv_accompany_tone_setting_layout = 2131367229;
        public static final int ktv_accompany_tone_skin_bg = 2131367230;
        public static final int ktv_accompany_tone_text = 2131367233;
        public static final int ktv_achievement_content_layout = 2131366657;
        public static final int ktv_achievement_list_date = 2131367619;
        public static final int ktv_achievement_list_head_img_layout = 2131367626;
        public static final int ktv_achievement_list_honor_img = 2131367620;
        public static final int ktv_achievement_list_honor_txt = 2131367621;
        public static final int ktv_achievement_list_layout = 2131367618;
        public static final int ktv_achievement_list_line = 2131367630;
        public static final int ktv_achievement_list_nick_name_text = 2131367628;
        public static final int ktv_achievement_list_song = 2131367622;
        public static final int ktv_achievement_list_total_record = 2131367629;
        public static final int ktv_achievement_list_view = 2131367631;
        public static final int ktv_achievement_list_wealth = 2131367624;
        public static final int ktv_achievement_list_wealth_layout = 2131367623;
        public static final int ktv_activity_channel_icon = 2131367053;
        public static final int ktv_activity_channel_name = 2131367054;
        public static final int ktv_activity_channel_rank = 2131367051;
        public static final int ktv_activity_channel_rank_des = 2131367052;
        public static final int ktv_album_item = 2131366266;
        public static final int ktv_appeal_edit = 2131366673;
        public static final int ktv_appeal_warningText = 2131366674;
        public static final int ktv_auth_icon_fx = 2131366529;
        public static final int ktv_auth_icon_star = 2131366530;
        public static final int ktv_btn_appeal_submit = 2131366675;
        public static final int ktv_btn_login = 2131366892;
        public static final int ktv_btn_report_submit = 2131367324;
        public static final int ktv_btn_search = 2131366651;
        public static final int ktv_btn_search_friend = 2131366554;
        public static final int ktv_btn_search_song = 2131367408;
        public static final int ktv_btn_singer_group = 2131367412;
        public static final int ktv_btn_singer_man = 2131367410;
        public static final int ktv_btn_singer_woman = 2131367411;
        public static final int ktv_btn_song_qing_chang = 2131367420;
        public static final int ktv_cancel = 2131366785;
        public static final int ktv_chat_checkBox = 2131366277;
        public static final int ktv_chat_come_from_view = 2131366334;
        public static final int ktv_chat_contact_layout = 2131366347;
        public static final int ktv_chat_content = 2131366285;
        public static final int ktv_chat_control_emoticon_view = 2131366287;
        public static final int ktv_chat_edit_layout = 2131366283;
        public static final int ktv_chat_focus_layout = 2131366271;
        public static final int ktv_chat_focus_tips = 2131366272;
        public static final int ktv_chat_follow_btn = 2131366273;
        public static final int ktv_chat_getinfo_layout = 2131366279;
        public static final int ktv_chat_getinfo_operate = 2131366281;
        public static final int ktv_chat_head_img = 2131366278;
        public static final int ktv_chat_head_img_wrap = 2131366276;
        public static final int ktv_chat_invite_bottom_layout = 2131366332;
        public static final int ktv_chat_invite_info = 2131366302;
        public static final int ktv_chat_invite_mine_headimg = 2131366337;
        public static final int ktv_chat_invite_msg_layout = 2131366327;
        public static final int ktv_chat_invite_msg_time = 2131366323;
        public static final int ktv_chat_invite_other_info = 2131366331;
        public static final int ktv_chat_invite_others_headimg = 2131366325;
        public static final int ktv_chat_invite_song_name = 2131366330;
        public static final int ktv_chat_invite_title = 2131366329;
        public static final int ktv_chat_invite_type_icon = 2131366328;
        public static final int ktv_chat_invite_whole_layout = 2131366326;
        public static final int ktv_chat_keyboard_view = 2131366267;
        public static final int ktv_chat_left_checkBox = 2131366300;
        public static final int ktv_chat_left_head_img = 2131366346;
        public static final int ktv_chat_left_head_img_wrap = 2131366345;
        public static final int ktv_chat_more_img = 2131366270;
        public static final int ktv_chat_more_popup_view = 2131366338;
        public static final int ktv_chat_other_functions = 2131366789;
        public static final int ktv_chat_other_functions_icon = 2131366364;
        public static final int ktv_chat_other_functions_name = 2131366365;
        public static final int ktv_chat_other_type_view = 2131366288;
        public static final int ktv_chat_popup_copy = 2131366340;
        public static final int ktv_chat_popup_delete = 2131366342;
        public static final int ktv_chat_popup_line_1 = 2131366341;
        public static final int ktv_chat_popup_line_2 = 2131366343;
        public static final int ktv_chat_popup_send = 2131366344;
        public static final int ktv_chat_popup_view = 2131366339;
        public static final int ktv_chat_press_to_say = 2131366286;
        public static final int ktv_chat_right_checkBox = 2131366336;
        public static final int ktv_chat_send_content = 2131366289;
        public static final int ktv_chat_status = 2131366282;
        public static final int ktv_chat_status_left = 2131366324;
        public static final int ktv_chat_status_right = 2131366335;
        public static final int ktv_chat_text = 2131366280;
        public static final int ktv_chat_time = 2131366275;
        public static final int ktv_chat_tv = 2131366899;
        public static final int ktv_chat_type_name = 2131366333;
        public static final int ktv_chat_un_read = 2131366900;
        public static final int ktv_chat_voice_view = 2131366284;
        public static final int ktv_city_data_layout = 2131366790;
        public static final int ktv_city_letter_view = 2131366792;
        public static final int ktv_city_listview = 2131366791;
        public static final int ktv_city_loading_error = 2131366794;
        public static final int ktv_city_loading_layout = 2131366795;
        public static final int ktv_city_opus_fragment = 2131366860;
        public static final int ktv_city_ranking_rank_info = 2131366373;
        public static final int ktv_city_ranking_rank_info1 = 2131366374;
        public static final int ktv_clear_history = 2131367493;
        public static final int ktv_comment_foot_view_divider = 2131366595;
        public static final int ktv_comment_popup_copy = 2131366384;
        public static final int ktv_comment_popup_delete = 2131366386;
        public static final int ktv_comment_popup_line_1 = 2131366385;
        public static final int ktv_comment_top_divider = 2131366593;
        public static final int ktv_common_title_back = 2131366268;
        public static final int ktv_common_title_center_layout = 2131366492;
        public static final int ktv_common_title_close = 2131367597;
        public static final int ktv_common_title_more = 2131366391;
        public static final int ktv_common_title_multi_action_img = 2131366394;
        public static final int ktv_common_title_right_text = 2131366393;
        public static final int ktv_common_title_search = 2131366395;
        public static final int ktv_common_title_share = 2131367160;
        public static final int ktv_common_title_text = 2131366269;
        public static final int ktv_common_title_webmore = 2131367598;
        public static final int ktv_confirm = 2131366655;
        public static final int ktv_contact_content = 2131366403;
        public static final int ktv_contact_open_close = 2131366443;
        public static final int ktv_danmu = 2131367098;
        public static final int ktv_danmu_btn = 2131367103;
        public static final int ktv_danmu_btn_gone = 2131367104;
        public static final int ktv_data_container = 2131367046;
        public static final int ktv_dialog_gift_count = 2131367436;
        public static final int ktv_dialog_gift_count_btn = 2131367437;
        public static final int ktv_dialog_gift_image = 2131367427;
        public static final int ktv_dialog_gift_name = 2131367430;
        public static final int ktv_dialog_gift_name_layout = 2131367429;
        public static final int ktv_dialog_gift_price = 2131367431;
        public static final int ktv_dialog_gift_price_old = 2131367432;
        public static final int ktv_distance = 2131367479;
        /**
         * Fields ending in _id hold the same kind of int value as the others. The suffix is part
         * of the name only.
         */
        public static final int ktv_download_btn_id = 2131361859;
        public static final int ktv_download_delete_btn = 2131366421;
        public static final int ktv_download_note = 2131366411;
        /**
         * ktv_download_progress (2131367266) and ktv_download_progress_id (2131361860) are
         * separate constants with different values. They should not be used in place of each
         * other.
         */
        public static final int ktv_download_progress = 2131367266;
        public static final int ktv_download_progress_id = 2131361860;
        public static final int ktv_download_progress_text = 2131367268;
        public static final int ktv_download_song_detail = 2131366420;
        public static final int ktv_download_song_layout = 2131366412;
        public static final int ktv_download_tip_text = 2131367267;
        public static final int ktv_downloaded_list_item_more = 2131366419;
        public static final int ktv_dynamic_btn_comment = 2131366584;
        public static final int ktv_dynamic_btn_send_gift = 2131366610;
        public static final int ktv_dynamic_btn_share = 2131366612;
        public static final int ktv_dynamic_close_view = 2131366425;
        public static final int ktv_dynamic_comment_content = 2131366387;
        public static final int ktv_dynamic_comment_content_layout = 2131366594;
        public static final int ktv_dynamic_comment_item_layout = 2131366560;
        public static final int ktv_dynamic_comment_layout = 2131366592;
        public static final int ktv_dynamic_comment_more = 2131366596;
        public static final int ktv_dynamic_control_emoticon_view = 2131366388;
        public static final int ktv_dynamic_create_time = 2131366581;
        public static final int ktv_dynamic_deleted_view = 2131366567;
        public static final int ktv_dynamic_float_control_layout = 2131366422;
        public static final int ktv_dynamic_float_more_layout = 2131366423;
        public static final int ktv_dynamic_float_opus_name = 2131366427;
        public static final int ktv_dynamic_float_play_btn = 2131366428;
        public static final int ktv_dynamic_float_play_layout = 2131366424;
        public static final int ktv_dynamic_forward_list = 2131366604;
        public static final int ktv_dynamic_head_img = 2131366562;
        public static final int ktv_dynamic_head_img_layout = 2131366561;
        public static final int ktv_dynamic_invite_corner_icon = 2131366578;
        public static final int ktv_dynamic_location_list = 2131366426;
        public static final int ktv_dynamic_menu_btn = 2131366585;
        public static final int ktv_dynamic_menu_layout = 2131366580;
        public static final int ktv_dynamic_menu_line_1 = 2131366608;
        public static final int ktv_dynamic_menu_line_2 = 2131366609;
        public static final int ktv_dynamic_menu_line_3 = 2131366611;
        public static final int ktv_dynamic_opus_info = 2131366574;
        public static final int ktv_dynamic_opus_list = 2131366603;
        public static final int ktv_dynamic_parent_user_img = 2131366570;


		/**
		 * These are compile-time constants, so javac copies the number into every class that reads
		 * them. After changing a value, every caller has to be recompiled, or it keeps using the
		 * old number.
		 */
		public static final int ktv_guide_layout = 2131367282;
        public static final int ktv_guide_title_song = 2131367283;
        public static final int ktv_guide_title_singer = 2131367284;
        public static final int ktv_guide_close = 2131367285;
        /**
         * This value is 2131367287, not the 2131367286 the sequence would suggest. Values are
         * copied as they stand and are not derived from the line above.
         */
        public static final int ktv_guide_song_info_loading = 2131367287;
        public static final int ktv_guide_song_reload = 2131367288;
        public static final int ktv_guide_song_reload_text = 2131367289;
        public static final int ktv_guide_bottom_layout = 2131367290;
        public static final int ktv_guide_play_loc_layout = 2131367291;
        public static final int ktv_guide_play_location = 2131367292;
        public static final int ktv_guide_play_loc_tip = 2131367293;
        public static final int ktv_guide_play_btn = 2131367294;
        public static final int ktv_guide_pause_btn = 2131367295;
        public static final int ktv_guide_start_tv = 2131367297;
        public static final int ktv_guide_play_seek = 2131367298;
        public static final int ktv_guide_end_tv = 2131367299;
        /**
         * ktv_k_tv and ktv_k_tv2 further down fall numerically between the friend and invite
         * entries. The order in this file differs from the numeric order.
         */
        public static final int ktv_friend_tv = 2131366897;
        public static final int ktv_friend_un_read = 2131366898;
        public static final int ktv_invite_tv = 2131366903;
        public static final int ktv_invite_un_read = 2131366904;
        public static final int ktv_k_tv = 2131366901;
        public static final int ktv_k_tv2 = 2131366902;
        public static final int ktv_empty_view = 2131366261;
        public static final int ktv_loading_view = 2131366488;
        public static final int ktv_loading_img = 2131367483;
        public static final int ktv_emptylayout_view_empty_wrap = 2131366484;
    	public static final int ktv_error_view = 2131366485;
    	public static final int ktv_emptylayout_view_error_wrap = 2131366487;
    	
    	
    	public static final int ktv_iv_login_guide_bg = 2131366890;
    	
    	public static final int ktv_interest_label = 2131366471;
    	public static final int ktv_iv_label_selected = 2131366472;
        //====================== ktv_dynamic ===========================
        
        public static final int ktv_dynamic_user_name = 2131366563;
        /**
         * The values in this group are not ascending. For example, song_description is 2131366566
         * and star_focus_btn is 2131366565. Renumbering by position would assign wrong ids.
         */
        public static final int ktv_dynamic_relay_explain = 2131366564;
        public static final int ktv_dynamic_song_description = 2131366566;
        public static final int ktv_dynamic_star_focus_btn = 2131366565;
        public static final int ktv_dynamic_parent_user_name = 2131366576;
        public static final int ktv_dynamic_song_name = 2131366575;
        public static final int ktv_dynamic_play_count = 2131366577;
        public static final int ktv_dynamic_play_btn = 2131366573;
        public static final int ktv_dynamic_play_layout = 2131366569;
        public static final int ktv_dynamic_praise_layout = 2131366583;
        public static final int ktv_dynamic_praise_1 = 2131366587;
        public static final int ktv_dynamic_praise_2 = 2131366588;
        public static final int ktv_dynamic_praise_3 = 2131366589;
        public static final int ktv_dynamic_praise_4 = 2131366590;
        public static final int ktv_dynamic_praise_count = 2131366591;
        /**
         * The sender and receiver images are listed in reverse numeric order: sender is 2131366572
         * and receiver is 2131366571. Keep each value with its own name when moving lines.
         */
        public static final int ktv_invite_dynamic_sender_img = 2131366572;
        public static final int ktv_invite_dynamic_receiver_img = 2131366571;
        public static final int ktv_invite_dynamic_song_description = 2131366579;
        
        public static final int ktv_dynamic_wealth_list = 2131366818;
        public static final int ktv_dynamic_send_comment = 2131366389;
        public static final int ktv_dynamic_praise_iv = 2131366606;
        public static final int ktv_dynamic_praise_tv = 2131366607;
        public static final int ktv_dynamic_un_read = 2131366995;
        public static final int ktv_forward_redtip = 2131366602;
        public static final int ktv_iv_praise = 2131367057;
        
        //====================== ktv_find ===========================

        public static final int ktv_find_lbs_invite_btn = 2131366509;
        public static final int ktv_invite_song_new_img = 2131366511;
        public static final int ktv_invite_send_song_layout = 2131366518;
        public static final int ktv_invite_send_song_text = 2131366519;
        public static final int ktv_invite_send_song_msg = 2131366520;
        public static final int ktv_invite_receive_song_layout = 2131366521;
        public static final int ktv_invite_receive_song_text = 2131366522;
        public static final int ktv_invite_receive_song_msg = 2131366523;
        public static final int ktv_find_lbs_invite_arrow = 2131366517;
        public static final int ktv_find_friend_focus_icon = 2131366528;
        public static final int ktv_find_friend_focus_name = 2131366531;
        public static final int ktv_find_friend_focus_open_name = 2131366532;
        public static final int ktv_find_friend_focus_btn = 2131366533;
        public static final int ktv_find_friend_invite_icon = 2131366534;
        public static final int ktv_find_friend_invite_name = 2131366535;
        public static final int ktv_find_friend_invite_btn = 2131366536;
        public static final int ktv_find_friend_header_text = 2131366537;
        public static final int ktv_find_friend_list = 2131366524;
        public static final int ktv_find_friend_load_more_layout = 2131366525;
        public static final int ktv_find_friend_load_more_btn = 2131366526;
        public static final int ktv_find_friend_tip_layout = 2131366555;
        public static final int ktv_find_friend_tip_tv = 2131366556;
        public static final int ktv_find_friend_tip_btn = 2131366557;
        
        /**
         * The ktv_gift_* fields below and the left, mid and right gift fields further down use
         * different ranges. They are separate views even where the names look alike.
         */
        public static final int ktv_headimageview = 2131367735;
        public static final int ktv_gift_image = 2131367041;
        public static final int ktv_gift_index = 2131367080;
        public static final int ktv_gift_name = 2131367042;
        public static final int ktv_gift_count = 2131367043;
        public static final int ktv_gift_count_list = 2131367391;
        public static final int ktv_img1 = 2131367545;
        public static final int ktv_iv_theme_song_tip = 2131367413;
        public static final int ktv_line1 = 2131367544;
        public static final int ktv_iv_theme_type_img = 2131367587;
        
        public static final int ktv_iv_player_head1 = 2131367023;
        public static final int ktv_iv_player_head2 = 2131367026;
        public static final int ktv_iv_player_head3 = 2131367029;
        
        public static final int ktv_honor_cache_time = 2131366721;
        public static final int ktv_localsong_create_time = 2131366724;
        public static final int ktv_localsong_song_time = 2131366725;
        
        //=======================ktv_invite=============================
        public static final int ktv_iv_uploader_head = 2131366834;
        
        public static final int ktv_lbs_opus_invite_head = 2131366837;
        public static final int ktv_lbs_invite_image = 2131366844;
        public static final int ktv_lbs_gift = 2131366842;
        public static final int ktv_lbs_gift_help = 2131366832;
        
        public static final int ktv_lbs_gift_zone_layout = 2131366863;
        public static final int ktv_heat_level_three = 2131366866;
        public static final int ktv_lbs_consume_user_name = 2131366855;
        public static final int ktv_lbs_consume_info = 2131366856;
        public static final int ktv_heat_level_two = 2131366865;
        public static final int ktv_heat_level_one = 2131366864;
        
        public static final int ktv_heat_city_layout = 2131366828;
        public static final int ktv_lbs_zone_view = 2131366822;
        public static final int ktv_headView_layout = 2131367066;
        public static final int ktv_emoticon_img = 2131366868;
        /**
         * The left, mid and right gift slots each have their own set of ids. For example, the
         * image ids are 2131366625, 2131366633 and 2131366642. Code that handles one slot must use
         * that slot's own constants.
         */
        public static final int ktv_gift_name_layout_left = 2131366626;
        public static final int ktv_gift_name_left = 2131366627;
        public static final int ktv_gift_num_left = 2131366629;
        public static final int ktv_gift_image_left = 2131366625;
        public static final int ktv_gift_layout_left = 2131366624;
        public static final int ktv_gift_invite_type_left = 2131366630;
        public static final int ktv_gift_use_btn_left = 2131366631;
        public static final int ktv_gift_layout_mid = 2131366632;
        public static final int ktv_gift_invite_type_mid = 2131366638;
        public static final int ktv_gift_use_btn_mid = 2131366639;
        public static final int ktv_gift_image_mid = 2131366633;
        public static final int ktv_gift_name_layout_mid = 2131366634;
        public static final int ktv_gift_name_mid = 2131366635;
        public static final int ktv_gift_num_mid = 2131366636;
        public static final int ktv_gift_expiry_date_mid = 2131366637;
        public static final int ktv_gift_layout_right = 2131366641;
        public static final int ktv_gift_invite_type_right = 2131366647;
        public static final int ktv_gift_use_btn_right = 2131366648;
        public static final int ktv_gift_image_right = 2131366642;
        public static final int ktv_gift_name_layout_right = 2131366643;
        public static final int ktv_gift_name_right = 2131366644;
        public static final int ktv_gift_num_right = 2131366645;
        public static final int ktv_gift_expiry_date_right = 2131366646;
        
        public static final int ktv_gift_storage_tips = 2131366623;
        public static final int ktv_gift_more_layout = 2131366621;
        public static final int ktv_gift_load_more_layout = 2131366622;
        public static final int ktv_gift_help_layout = 2131366619;
        public static final int ktv_gift_help = 2131366620;
        /**
         * The left slot's expiry date is declared here, away from the other left-slot fields, but
         * it still belongs to that slot: 2131366628 sits between name_left and num_left.
         */
        public static final int ktv_gift_expiry_date_left = 2131366628;
        public static final int ktv_gift_vertical_divider = 2131366640;
        public static final int ktv_gift_storage_invite_listview = 2131366649;
        public static final int ktv_input_dialog_layout = 2131366652;
        public static final int ktv_input_dialog_type = 2131366653;
        public static final int ktv_input_content = 2131366654;
        public static final int ktv_invite_achievement_img = 2131366662;
        public static final int ktv_invite_achievement_layout = 2131367459;
        public static final int ktv_invite_achievement_btn = 2131367461;
        public static final int ktv_invite_achievement_text = 2131367460;
        public static final int ktv_invite_opus_honor_tv = 2131367130;
        public static final int ktv_invite_person_info_center = 2131367126;
        public static final int ktv_invite_achievement_list = 2131366672;
        public static final int ktv_invite_appeal_title_tip = 2131366677;
        public static final int ktv_invite_appeal_notice = 2131366678;
        public static final int ktv_invite_appeal_i_know = 2131366679;
        public static final int ktv_invite_dialog_layout = 2131366683;
        public static final int ktv_invite_dialog_head_layout = 2131366684;
        public static final int ktv_invite_dialog_opus_layout = 2131366686;
        public static final int ktv_invite_dialog_head_img = 2131366685;
        public static final int ktv_invite_dialog_distance = 2131366687;
        public static final int ktv_invite_dialog_nick_name = 2131366688;
        public static final int ktv_invite_dialog_opus_tips = 2131366689;
        public static final int ktv_invite_dialog_song_name = 2131366690;
        public static final int ktv_invite_dialog_play_layout = 2131366691;
        public static final int ktv_invite_dialog_play_image = 2131366692;
        public static final int ktv_invite_dialog_pause_image = 2131366693;
        public static final int ktv_invite_dialog_loading_image = 2131366694;
        public static final int ktv_invite_dialog_cancel_btn = 2131366695;
        public static final int ktv_invite_dialog_invite_btn = 2131366696;
        public static final int ktv_invite_guide_view = 2131366705;
        public static final int ktv_invite_guide_nickname = 2131366706;
        public static final int ktv_invite_guide_tips = 2131366707;
        public static final int ktv_invite_guide_close = 2131366708;
        public static final int ktv_invite_guide_success_tips = 2131366709;
        public static final int ktv_invite_guide_success_img = 2131366710;
        public static final int ktv_invite_reject_or_accept_i_know = 2131366719;
        public static final int ktv_invite_loading = 2131366761;
        public static final int ktv_invite_zero_times_layout = 2131366768;
        public static final int ktv_invite_zero_times_tv = 2131366769;
        public static final int ktv_invite_message_layout = 2131367242;
        /**
         * The fields are declared in the order one, three, two, but the values run one, two, three
         * (2131367243, 2131367244, 2131367245). Match by name, not by declaration order.
         */
        public static final int ktv_invite_message_one_text = 2131367243;
        public static final int ktv_invite_message_three_text = 2131367245;
        public static final int ktv_invite_message_two_text = 2131367244;
        public static final int ktv_invite_message_list_view = 2131366715;
        public static final int ktv_iv_appeal_title_head = 2131366676;
        public static final int ktv_invite_friend_list = 2131366697;
        public static final int ktv_invite_finish_btn = 2131366754;
        public static final int ktv_invite_finish_container = 2131366752;
        public static final int ktv_invite_finish_title_back = 2131366751;
        public static final int ktv_invite_finish_accept_tv = 2131366753;
        public static final int ktv_invite_finish_wait_record_tv = 2131366755;
        public static final int ktv_invite_finish_wait_record_desc_tv = 2131366756;
        public static final int ktv_invite_finish_confirm_song_tv = 2131366757;
        public static final int ktv_invite_finish_confirm_or_reject_tv = 2131366758;
        public static final int ktv_invite_finish_confirm_to_show_tv = 2131366759;
        public static final int ktv_invite_finish_auto_confirm_tv = 2131366760;
        public static final int ktv_invite_times_layout = 2131366763;
        public static final int ktv_invite_success_percent_name = 2131366764;
        public static final int ktv_invite_success_percent = 2131366765;
        public static final int ktv_invite_total_name = 2131366766;
        public static final int ktv_invite_total = 2131366767;
        public static final int ktv_invite_select_song_tips = 2131366750;
        public static final int ktv_invite_select_song_top_line = 2131366749;
        public static final int ktv_invite_add_song_tv = 2131366716;
        public static final int ktv_invite_select_song_name = 2131366771;
        public static final int ktv_invite_select_song_layout = 2131366770;
        public static final int ktv_invite_btn = 2131366776;
        public static final int ktv_invite_select_gift_gridview = 2131366775;
        public static final int ktv_invite_song_remain_count = 2131366774;
        public static final int ktv_invite_song_selected_song_name = 2131366772;
        public static final int ktv_invite_input_content = 2131366773;
        public static final int ktv_invite_song_prize_open_gift = 2131366781;
        public static final int ktv_invite_song_prize_view = 2131366780;
        public static final int ktv_invite_song_prize_gift_img = 2131366782;
        public static final int ktv_invite_song_prize_title = 2131366783;
        public static final int ktv_ktv_title_text = 2131366493;
        public static final int ktv_invite_song_prize_desc = 2131366784;
        public static final int ktv_load_more_sub_btn = 2131366779;
        public static final int ktv_invite_item_head_img = 2131366698;
        public static final int ktv_invite_item_txt = 2131366699;
        public static final int ktv_invite_item_sex = 2131366700;
        public static final int ktv_invite_item_right = 2131366701;
        public static final int ktv_invite_item_info = 2131366702;
        public static final int ktv_invite_item_header_txt = 2131366704;
        public static final int ktv_invite_guide_select_layout = 2131367309;
        public static final int ktv_invite_guide_select_cb_layout = 2131366711;
        public static final int ktv_invite_guide_select_cb = 2131366712;
        public static final int ktv_invite_guide_confirm_btn = 2131366713;
        public static final int ktv_invite_guide_head_img = 2131366714;
        public static final int ktv_invite_item_gift_layout = 2131366742;
        public static final int ktv_invite_item_gift_img = 2131366743;
        public static final int ktv_invite_item_gift_num = 2131366745;
        public static final int ktv_invite_item_gift_name = 2131366746;
        public static final int ktv_invite_item_gift_price = 2131366747;
        public static final int ktv_invite_item_selected_img = 2131366744;
        public static final int ktv_invite_search_song_header_text = 2131366741;
        public static final int ktv_invite_reject_or_accept_tips = 2131366717;
        public static final int ktv_invite_reject_or_accept_notice = 2131366718;
        /**
         * Two sets of reject-reason ids exist: the named reasons here and reason_one to
         * reason_three further down. They carry different values and refer to different views.
         */
        public static final int ktv_invite_reject_reason_luachang = 2131366727;
        public static final int ktv_invite_reject_reason_no_sing = 2131366728;
        public static final int ktv_invite_reject_reason_bad_language = 2131366729;
        public static final int ktv_give_btn = 2131366726;
        public static final int ktv_invite_container = 2131366762;
        public static final int ktv_hot_recommend_layout = 2131366916;
        public static final int ktv_invite_random_song_select_song_data_view = 2131366787;
        public static final int ktv_go_depot = 2131366786;
        public static final int ktv_hot_cover_tv_mid = 2131366912;
        public static final int ktv_hot_cover_tv_suf = 2131366913;
        public static final int ktv_hot_cover_image = 2131366914;
        public static final int ktv_invite_head_layout = 2131367181;
        public static final int ktv_invite_head_img = 2131367182;
        
        public static final int ktv_iv_inviter_head = 2131366833;
        public static final int ktv_inviter_follow_btn = 2131367138;
        public static final int ktv_invite_player1_layout = 2131367560;
        public static final int ktv_invite_player2_layout = 2131367563;
        public static final int ktv_invite_player3_layout = 2131367566;
        public static final int ktv_invite_random_user_img1 = 2131367561;
        public static final int ktv_invite_random_user_img2 = 2131367564;
        public static final int ktv_invite_random_user_img3 = 2131367567;
        public static final int ktv_invite_random_user1 = 2131367562;
        public static final int ktv_invite_random_user2 = 2131367565;
        public static final int ktv_invite_random_user3 = 2131367568;
        public static final int ktv_lbs_rule_layout = 2131366720;
        
        public static final int ktv_gv_interest = 2131366477;
        public static final int ktv_list_view = 2131366788;
        public static final int ktv_et_search = 2131367355;

        public static final int ktv_et_additional_season = 2131367322;
        
        public static final int ktv_edit_information_sign_text = 2131366435;
        public static final int ktv_edit_information_interest_layout = 2131366474;
        public static final int ktv_edit_information_age_layout = 2131366437;
        public static final int ktv_edit_information_age_text = 2131366438;
        public static final int ktv_edit_information_constellation_layout = 2131366439;
        public static final int ktv_edit_information_constellation_text = 2131366440;
        public static final int ktv_edit_information_contact_tip = 2131366441;
        public static final int ktv_edit_information_contact_notice = 2131366446;
        public static final int ktv_edit_info_qq = 2131366447;
        public static final int ktv_edit_info_wechat = 2131366448;
        
        public static final int ktv_edit_information_contact_layout = 2131366444;
        public static final int ktv_edit_information_contact_open_or_not_layout = 2131366442;
        public static final int ktv_edit_information_contact_text = 2131366445;
        public static final int ktv_edit_information_hometown_layout = 2131366450;
        public static final int ktv_edit_information_hometown_text = 2131366451;
        public static final int ktv_edit_information_marriage_layout = 2131366452;
        public static final int ktv_edit_information_marriage_text = 2131366453;
        public static final int ktv_edit_information_marriage_secret = 2131366478;
        public static final int ktv_edit_information_marriage_alone = 2131366479;
        public static final int ktv_edit_information_marriage_love = 2131366480;
        public static final int ktv_edit_information_marriage_marry = 2131366481;
        /**
         * Both the "carrer" and "career" spellings are declared, with different values (2131366454
         * and 2131367684). They are two distinct views, so merging or renaming one changes which
         * view a caller finds.
         */
        public static final int ktv_edit_information_carrer_layout = 2131366454;
        public static final int ktv_edit_information_carrer_text = 2131366455;
        public static final int ktv_edit_information_career_layout = 2131367684;
        public static final int ktv_edit_information_career_text = 2131367685;
        public static final int ktv_edit_information_company_layout = 2131366456;
        public static final int ktv_edit_information_company_text = 2131366457;
        public static final int ktv_edit_information_school_layout = 2131366458;
        public static final int ktv_edit_information_school_text = 2131366459;
        public static final int ktv_edit_information_favour_layout = 2131366460;
        public static final int ktv_edit_information_favour = 2131366462;
        public static final int ktv_edit_information_favour_flow_layout = 2131366461;
        /**
         * The same applies to "offten_go" and "often_go": 2131366463 and 2131367693 are separate
         * ids and both are kept.
         */
        public static final int ktv_edit_information_offten_go_layout = 2131366463;
        public static final int ktv_edit_information_offten_go_text = 2131366464;
        public static final int ktv_edit_information_often_go_layout = 2131367693;
        public static final int ktv_edit_information_often_go_text = 2131367695;
        public static final int ktv_edit_information_show_distance_show = 2131366467;
        public static final int ktv_edit_information_show_distance_hide = 2131366468;
        
        public static final int ktv_edit_information_no_interest_layout = 2131366473;

        /**
         * The old_contact ids and the contact qq/wx ids below are distinct from the contact ids
         * declared earlier. Each name refers only to its own value.
         */
        public static final int ktv_edit_information_old_contact_layout = 2131367667;
        public static final int ktv_edit_information_old_contact_text = 2131367668;
        public static final int ktv_edit_information_contact_qq_layout = 2131367669;
        public static final int ktv_edit_information_contact_qq_tv = 2131367671;
        public static final int ktv_edit_information_contact_wx_layout = 2131367673;
        public static final int ktv_edit_information_contact_wx_tv = 2131367675;
        public static final int ktv_edit_information_no_contact = 2131367676;
        public static final int ktv_item_letter = 2131366367;
        public static final int ktv_item_city_name = 2131366366;
        public static final int ktv_iv_group_item_down = 2131366371;
        /**
         * "provinve" is spelled as it appears in the layouts' id names. Renaming the field here
         * does not rename the view id it stands for.
         */
        public static final int ktv_item_provinve = 2131366369;
        public static final int ktv_item_provinve_name = 2131366370;
        public static final int ktv_item_letter_tv = 2131366368;
        
        /**
         * ktv_head_img is separate from ktv_headimageview and ktv_invite_head_img. Each has its
         * own value.
         */
        public static final int ktv_head_img = 2131367477;
        
        public static final int ktv_gift_recharge_count = 2131367225;
        public static final int ktv_gift_recharge_money = 2131367226;
        /**
         * comment1 (2131367223) is a different id from comment (2131367221) even though the names
         * differ only by a digit.
         */
        public static final int ktv_gift_recharge_comment1 = 2131367223;
        public static final int ktv_gift_recharge_comment = 2131367221;
        public static final int ktv_gift_recharge = 2131367224;
        
        public static final int ktv_iv_record_repeate = 2131367254;
        public static final int ktv_horizontal = 2131367380;
        public static final int ktv_horizontal1 = 2131367383;
        
        public static final int ktv_file_size_split = 2131366415;
        public static final int ktv_file_size = 2131366416;
        /**
         * ktv_file_size_split1 is 2131367398, far from ktv_file_size_split (2131366415), so it
         * belongs to a different view.
         */
        public static final int ktv_file_size_split1 = 2131367398;
        
        public static final int ktv_invite_reject_reason_one = 2131367400;
        public static final int ktv_invite_reject_reason_two = 2131367401;
        public static final int ktv_invite_reject_reason_three = 2131367402;
        public static final int ktv_invite_reject_cancel = 2131367403;
        public static final int ktv_invite_reject_sure = 2131367404;
        
        public static final int ktv_gift_coupon_num = 2131367428;
        public static final int ktv_gv_theme_type = 2131367415;
        public static final int ktv_hot_song_tab = 2131367416;
        public static final int ktv_gift_my_property = 2131367395;
        public static final int ktv_gift_dialog_count_layout = 2131367426;
        public static final int ktv_gift_dialog_line1 = 2131367425;
        public static final int ktv_gift_dialog_hot_value = 2131367433;
        public static final int ktv_gift_dialog_hot_duration = 2131367434;
        public static final int ktv_gift_dialog_free_gift_des = 2131367435;
        public static final int ktv_gift_dialog_line3 = 2131367440;
        public static final int ktv_gift_dialog_send_btn = 2131367441;
        public static final int ktv_gift_image_propertyImg = 2131367442;
        public static final int ktv_gift_price = 2131367443;
        public static final int ktv_gift_free_count = 2131367444;
        /**
         * This reject-count id sits in the 2131366xxx range with the other invite ids, not with
         * the gift-dialog ids around it. It was placed here, not derived from its neighbours.
         */
        public static final int ktv_invite_reject_count = 2131366682;
        public static final int ktv_gift_show_layout = 2131367397;
        
        public static final int ktv_get_free_kmoney_list = 2131366981;

        /**
         * Each value must equal the identifier the packaged resources assign to the view of the
         * same name, or lookups by this constant will find a different view or none. Entries are
         * sorted by name, not by value, so neighbouring lines need not have neighbouring numbers.
         * For example, ktv_location_city_title (…796) comes after ktv_location_city_name (…797).
         * Values are expected to be distinct within this group, since two names sharing one number
         * would make their views indistinguishable to a lookup by id.
         */
        public static final int ktv_location_city_name = 2131366797;
        public static final int ktv_location_city_title = 2131366796;
        public static final int ktv_location_invalid_tip = 2131366798;
        public static final int ktv_login_btn = 2131366976;
        public static final int ktv_login_guide_layout = 2131366605;
        public static final int ktv_lrc_reload_text = 2131367247;
        public static final int ktv_lrc_search_view = 2131367248;
        public static final int ktv_lv_selected_song = 2131367423;
        public static final int ktv_lyric_container = 2131367381;
        public static final int ktv_lyric_count = 2131367372;
        public static final int ktv_lyric_cur_pos = 2131367373;
        public static final int ktv_lyric_pager_layout = 2131367374;
        public static final int ktv_lyric_report_season1 = 2131367314;
        public static final int ktv_lyric_report_season2 = 2131367316;
        public static final int ktv_lyric_report_season3 = 2131367318;
        public static final int ktv_lyric_report_season4 = 2131367320;
        public static final int ktv_lyric_top_text_container = 2131367371;
        public static final int ktv_lyric_use_tv = 2131367384;
        public static final int ktv_lyric_view = 2131367382;
        public static final int ktv_lyric_view_pager = 2131367375;
        public static final int ktv_main_activity_text = 2131366908;
        public static final int ktv_main_activity_text_split_line = 2131366907;
        public static final int ktv_main_html5_icon = 2131366917;
        public static final int ktv_main_layout = 2131366894;
        public static final int ktv_main_locate_name = 2131366915;
        public static final int ktv_menu_change_bg = 2131367011;
        public static final int ktv_menu_content = 2131366987;
        public static final int ktv_message_content = 2131367178;
        public static final int ktv_message_content_bg = 2131367177;
        public static final int ktv_message_content_comment = 2131367582;
        public static final int ktv_message_content_forward_comment = 2131367583;
        public static final int ktv_message_gift_content = 2131367578;
        public static final int ktv_message_gift_count = 2131367580;
        public static final int ktv_message_gift_img = 2131367579;
        public static final int ktv_message_go_to_view = 2131367180;
        public static final int ktv_message_honour = 2131367584;
        public static final int ktv_message_item_time = 2131367179;
        public static final int ktv_message_reply_btn = 2131367581;
        public static final int ktv_message_type_text = 2131367577;
        public static final int ktv_message_user_img = 2131367174;
        public static final int ktv_message_user_name = 2131367576;
        public static final int ktv_message_user_sex = 2131367353;
        public static final int ktv_more_img = 2131367466;
        public static final int ktv_more_singer_btn = 2131367409;
        public static final int ktv_more_star_btn = 2131366540;
        public static final int ktv_more_theme_btn = 2131367414;
        public static final int ktv_my_head_img = 2131367081;
        public static final int ktv_my_home_achievement_layout = 2131366958;
        public static final int ktv_my_home_btn_login = 2131366942;
        public static final int ktv_my_home_coin_arrow = 2131366961;
        public static final int ktv_my_home_fans = 2131366948;
        public static final int ktv_my_home_fans_num = 2131366949;
        public static final int ktv_my_home_find_friend_layout = 2131366970;
        public static final int ktv_my_home_follow = 2131366950;
        public static final int ktv_my_home_follow_num = 2131366951;
        public static final int ktv_my_home_gift_arrow = 2131366957;
        public static final int ktv_my_home_gift_available = 2131366956;
        public static final int ktv_my_home_gift_layout = 2131366955;
        public static final int ktv_my_home_head_img = 2131366940;
        public static final int ktv_my_home_head_layout = 2131366939;
        public static final int ktv_my_home_id = 2131366943;
        public static final int ktv_my_home_local_work_layout = 2131366963;
        public static final int ktv_my_home_myinfo_arrow = 2131366954;
        public static final int ktv_my_home_nick_name = 2131366941;
        public static final int ktv_my_home_opus = 2131366944;
        public static final int ktv_my_home_opus_num = 2131366945;
        public static final int ktv_my_home_picture = 2131366946;
        public static final int ktv_my_home_picture_num = 2131366947;
        public static final int ktv_my_home_receive_song_layout = 2131366967;
        public static final int ktv_my_home_receive_song_msg = 2131366969;
        public static final int ktv_my_home_receive_song_text = 2131366968;
        public static final int ktv_my_home_selected_song_layout = 2131366962;
        public static final int ktv_my_home_send_song_layout = 2131366964;
        public static final int ktv_my_home_send_song_msg = 2131366966;
        public static final int ktv_my_home_send_song_text = 2131366965;
        public static final int ktv_my_home_setting_layout = 2131366971;
        public static final int ktv_my_home_song_coin_balance = 2131366960;
        public static final int ktv_my_home_song_coin_layout = 2131366959;
        public static final int ktv_my_home_tv = 2131366905;
        public static final int ktv_my_home_un_read = 2131366906;
        public static final int ktv_my_home_user_info_layout = 2131366952;
        public static final int ktv_my_home_user_info_uncomplete = 2131366953;
        public static final int ktv_my_home_user_show_layout = 2131366938;
        public static final int ktv_my_property = 2131366933;
        public static final int ktv_my_property_btn = 2131367396;
        public static final int ktv_mymessage_list_view = 2131366982;
        public static final int ktv_navigation_change_bg_layout = 2131367010;
        public static final int ktv_navigation_find_friend_content = 2131366999;
        public static final int ktv_navigation_friend_dynamic_content = 2131366993;
        public static final int ktv_navigation_header_user_layout = 2131367005;
        public static final int ktv_navigation_login_btn = 2131367008;
        public static final int ktv_navigation_login_layout = 2131367004;
        public static final int ktv_navigation_menu_header = 2131366985;
        public static final int ktv_navigation_message_content = 2131366996;
        public static final int ktv_navigation_more_fragment_scrollview = 2131366986;
        public static final int ktv_navigation_new_download_redtib = 2131366990;
        public static final int ktv_navigation_new_msg_redtib = 2131366998;
        public static final int ktv_navigation_recommend_product_content = 2131366991;
        public static final int ktv_navigation_sing_song_content = 2131366988;
        public static final int ktv_navigation_skin_layout = 2131367009;
        public static final int ktv_navigation_top_layout = 2131366984;
        public static final int ktv_nearby_sing_layout = 2131366911;
        public static final int ktv_nearby_tab_tv = 2131366829;
        public static final int ktv_new_message_warn_layout = 2131366895;
        public static final int ktv_nickname = 2131367478;
        public static final int ktv_no_city_match_layout = 2131366793;
        public static final int ktv_opus_gift_consumer_info_1 = 2131366854;
        public static final int ktv_opus_honor_tv = 2131367116;
        public static final int ktv_opus_loading_text = 2131367101;
        public static final int ktv_opus_praise_layout = 2131366613;
        public static final int ktv_opus_praise_parent_layout = 2131366586;
        public static final int ktv_opus_praise_user_img = 2131366614;
        public static final int ktv_opus_redtip = 2131366599;
        public static final int ktv_opus_song_invite_head = 2131367541;
        public static final int ktv_opus_tips = 2131367480;
        public static final int ktv_p2p_search_pinned_header = 2131367388;
        public static final int ktv_pause_img = 2131367482;
        public static final int ktv_play_img = 2131367481;
        public static final int ktv_play_loading_view = 2131367296;
        public static final int ktv_play_opus_opus_item_comment_count_text = 2131367036;
        public static final int ktv_play_opus_opus_item_gift_count_text = 2131367037;
        public static final int ktv_play_opus_opus_item_listened_count_text = 2131367034;
        public static final int ktv_play_opus_opus_item_praise_count_text = 2131367035;
        public static final int ktv_play_opus_opus_item_song_title_text = 2131367033;
        public static final int ktv_play_opus_opus_item_upload_time_text = 2131367038;
        public static final int ktv_play_opus_other_opus_headView = 2131367032;
        public static final int ktv_play_opus_other_opus_item = 2131367031;
        public static final int ktv_play_opus_other_opus_listView = 2131367039;
        public static final int ktv_play_volume_seek = 2131367331;
        public static final int ktv_playopus_accept_song_cancel_btn = 2131366730;
        public static final int ktv_playopus_accept_song_layout = 2131367047;
        public static final int ktv_playopus_accept_song_loading = 2131367045;
        public static final int ktv_playopus_accept_song_reject_btn = 2131366731;
        public static final int ktv_playopus_accept_song_watermark = 2131367048;
        public static final int ktv_playopus_accept_timeout_tips = 2131367049;
        public static final int ktv_playopus_activity_channel_layout = 2131367050;
        public static final int ktv_playopus_activity_channel_view_stub = 2131367111;
        public static final int ktv_playopus_bottom_bar = 2131367055;
        public static final int ktv_playopus_empty_layout = 2131367073;
        public static final int ktv_playopus_empty_loading = 2131367143;
        public static final int ktv_playopus_head_bottom_layout = 2131367119;
        public static final int ktv_playopus_head_layout = 2131367093;
        public static final int ktv_playopus_invite_person_info_view_stub = 2131367117;
        public static final int ktv_playopus_invite_person_layout = 2131366658;
        public static final int ktv_playopus_invite_player_area_view = 2131367085;
        public static final int ktv_playopus_invite_player_area_view_stub = 2131367099;
        public static final int ktv_playopus_invite_shape_img = 2131367127;
        public static final int ktv_playopus_inviter_nickname_text = 2131367137;
        public static final int ktv_playopus_inviter_tips_tv = 2131367136;
        public static final int ktv_playopus_no_praise_tv = 2131367149;
        public static final int ktv_playopus_other_opus_more = 2131367145;
        public static final int ktv_playopus_other_opus_more_layout = 2131367144;
        public static final int ktv_playopus_owner_info_layout = 2131367112;
        public static final int ktv_playopus_play_area_gift_view = 2131367089;
        public static final int ktv_playopus_play_area_head = 2131367086;
        public static final int ktv_playopus_play_area_invite_gift_img = 2131367091;
        public static final int ktv_playopus_play_area_invite_gift_name = 2131367090;
        public static final int ktv_playopus_play_area_invite_head_img = 2131367088;
        public static final int ktv_playopus_play_area_inviter_name = 2131367092;
        public static final int ktv_playopus_play_area_sing_head_img = 2131367087;
        public static final int ktv_playopus_play_zone_bottom_layout = 2131367102;
        public static final int ktv_playopus_praised_wrap_layout = 2131367150;
        public static final int ktv_playopus_scrollable = 2131367141;
        public static final int ktv_playopus_sing_nickname_text = 2131367132;
        public static final int ktv_playopus_sing_tips_tv = 2131367131;
        public static final int ktv_playopus_tab_container = 2131367142;
        public static final int ktv_playopus_title_layout = 2131367159;
        public static final int ktv_playopus_vip_empty_send_gift = 2131367124;
        public static final int ktv_playopus_vip_empty_text = 2131367125;
        public static final int ktv_playopus_vip_empty_view = 2131367123;
        public static final int ktv_playopus_vip_img = 2131367082;
        public static final int ktv_playopus_vip_listView = 2131367121;
        public static final int ktv_playopus_vip_more_fans = 2131367122;
        public static final int ktv_popular_theme_date = 2131367164;
        public static final int ktv_popular_theme_image = 2131367161;
        public static final int ktv_popular_theme_lv = 2131366918;
        public static final int ktv_popular_theme_text_layout = 2131367162;
        public static final int ktv_popular_theme_title = 2131367163;
        public static final int ktv_praise_layout = 2131366847;
        public static final int ktv_praise_status = 2131367058;
        public static final int ktv_private_chat_message_layout_1 = 2131367575;
        /**
         * This value lies well below the range used by the other entries in this group. That alone
         * does not make it wrong, but it must still match the packaged resources like every other
         * entry.
         */
        public static final int ktv_progress_bar = 2131361820;
        public static final int ktv_progress_btn = 2131366875;
        public static final int ktv_property_show_layout = 2131366930;
        public static final int ktv_property_un_login_layout = 2131366975;
        public static final int ktv_qq_img = 2131366349;
        public static final int ktv_qq_text = 2131366350;
        public static final int ktv_rank_empty_info = 2131366814;
        public static final int ktv_rank_item_arrow = 2131366804;
        public static final int ktv_rank_item_cost = 2131366381;
        public static final int ktv_rank_item_cost_text = 2131366379;
        public static final int ktv_rank_item_name = 2131366377;
        public static final int ktv_rank_item_rank_change_img = 2131366382;
        public static final int ktv_rank_item_sex = 2131366378;
        public static final int ktv_rank_item_title = 2131366802;
        public static final int ktv_rank_message_content = 2131367176;
        public static final int ktv_rank_remind_message_layout = 2131367175;
        public static final int ktv_rank_wealth_list = 2131366862;
        public static final int ktv_rb_all = 2131367199;
        public static final int ktv_rb_done = 2131367201;
        public static final int ktv_rb_forward = 2131366600;
        public static final int ktv_rb_local_work = 2131367550;
        public static final int ktv_rb_opus = 2131366597;
        public static final int ktv_rb_select_song = 2131367548;
        public static final int ktv_rb_selected_song = 2131367549;
        public static final int ktv_rb_singer_all = 2131367526;
        public static final int ktv_rb_singer_hot = 2131367525;
        public static final int ktv_rb_star_square_all = 2131367555;
        public static final int ktv_rb_star_square_mingxing = 2131367556;
        public static final int ktv_rb_star_square_zhubo = 2131367557;
        public static final int ktv_rb_waiting_record = 2131367200;
        public static final int ktv_ready_record_view = 2131367263;
        public static final int ktv_receive_invite_count = 2131366681;
        public static final int ktv_receive_invite_refuse_reason = 2131367197;
        public static final int ktv_receive_invite_song_all_list = 2131367202;
        public static final int ktv_receive_invite_song_award_kb = 2131367189;
        public static final int ktv_receive_invite_song_date = 2131367191;
        public static final int ktv_receive_invite_song_done_list = 2131367204;
        public static final int ktv_receive_invite_song_gift_img = 2131367187;
        public static final int ktv_receive_invite_song_gift_layout = 2131367186;
        public static final int ktv_receive_invite_song_gift_name = 2131367188;
        public static final int ktv_receive_invite_song_msg = 2131367190;
        public static final int ktv_receive_invite_song_name = 2131367185;
        public static final int ktv_receive_invite_song_nick_name = 2131367183;
        public static final int ktv_receive_invite_song_operate = 2131367195;
        public static final int ktv_receive_invite_song_refuse_info = 2131367184;
        public static final int ktv_receive_invite_song_refuse_tv = 2131367194;
        public static final int ktv_receive_invite_song_status = 2131367192;
        public static final int ktv_receive_invite_song_waiting_list = 2131367203;
        public static final int ktv_receive_invite_state_info = 2131367196;
        public static final int ktv_receive_invite_success_rate = 2131366680;
        public static final int ktv_receive_song_left_time = 2131367193;
        public static final int ktv_recent_visit_city_layout = 2131366800;
        public static final int ktv_recharge_container = 2131367205;
        public static final int ktv_recommend_fragment = 2131366823;
        public static final int ktv_recommend_grid_gift = 2131366824;
        public static final int ktv_recommend_grid_near = 2131366825;
        public static final int ktv_recommend_grid_new = 2131366826;
        public static final int ktv_recommend_grid_same_city = 2131366861;
        public static final int ktv_record_acc_tone_layout = 2131367259;
        public static final int ktv_record_complete_layout = 2131367260;
        public static final int ktv_record_continue_layout = 2131367261;
        public static final int ktv_record_continue_tv = 2131367262;
        public static final int ktv_record_guide_view = 2131367327;
        public static final int ktv_record_invite_guide_finish_reward_tips = 2131367305;
        public static final int ktv_record_invite_guide_random_sing_tips = 2131367304;
        public static final int ktv_record_layout_center = 2131367238;
        public static final int ktv_record_lyric_error_report_tv = 2131367343;
        public static final int ktv_record_pause_icon = 2131367256;
        public static final int ktv_record_pause_layout = 2131367255;
        public static final int ktv_record_pause_tv = 2131367257;
        public static final int ktv_record_play_volume_seek = 2131367280;
        public static final int ktv_record_ready_title = 2131367264;
        public static final int ktv_record_repeate_layout = 2131367253;
        public static final int ktv_record_search_lyric_tv = 2131367344;
        public static final int ktv_record_skip_prelude_view = 2131367345;
        public static final int ktv_record_skip_vertical_line = 2131367349;
        public static final int ktv_record_sound_seting_layout = 2131367258;
        public static final int ktv_record_switch_off = 2131367326;
        public static final int ktv_record_switch_on = 2131367325;
        public static final int ktv_record_switch_original = 2131367249;
        public static final int ktv_record_tip = 2131367269;
        public static final int ktv_record_voice_volume_seek = 2131367281;
        public static final int ktv_record_volume_seek = 2131367332;
        public static final int ktv_recording_flashlight = 2131367250;
        public static final int ktv_remain_time = 2131367347;
        public static final int ktv_remaining_words = 2131367512;
        public static final int ktv_report_warningText = 2131367323;
        public static final int ktv_rich_rank_day = 2131366815;
        public static final int ktv_rich_rank_item1 = 2131366805;
        public static final int ktv_rich_rank_item2 = 2131366808;
        public static final int ktv_rich_rank_item3 = 2131366811;
        public static final int ktv_rich_rank_item_head1 = 2131366806;
        public static final int ktv_rich_rank_item_head2 = 2131366809;
        public static final int ktv_rich_rank_item_head3 = 2131366812;
        public static final int ktv_rich_rank_item_name1 = 2131366807;
        public static final int ktv_rich_rank_item_name2 = 2131366810;
        public static final int ktv_rich_rank_item_name3 = 2131366813;
        public static final int ktv_rich_rank_month = 2131366817;
        public static final int ktv_rich_rank_title = 2131366801;
        public static final int ktv_rich_rank_week = 2131366816;
        public static final int ktv_right_layout = 2131366723;
        public static final int ktv_same_city_rank = 2131366909;
        public static final int ktv_same_city_tab_tv = 2131366830;
        public static final int ktv_same_song_recommend_layout = 2131367020;
        public static final int ktv_scrollView = 2131366893;
        public static final int ktv_search_friend_edit_text = 2131367357;
        public static final int ktv_search_history_layout = 2131367363;
        public static final int ktv_search_history_tip = 2131367366;
        public static final int ktv_search_key_list = 2131367386;
        public static final int ktv_search_key_tip = 2131367390;
        public static final int ktv_search_layout = 2131366732;
        public static final int ktv_search_lyric_loading = 2131367376;
        public static final int ktv_search_lyric_root_view = 2131367367;
        public static final int ktv_search_lyric_search = 2131367370;
        public static final int ktv_search_lyric_singer_edit_text = 2131367369;
        public static final int ktv_search_lyric_song_edit_text = 2131367368;
        public static final int ktv_search_singer_history = 2131367364;
        public static final int ktv_search_song_edit_text = 2131366733;
        public static final int ktv_search_song_list = 2131367385;
        public static final int ktv_search_tip_list = 2131367387;
        public static final int ktv_search_tip_result = 2131367389;
        public static final int ktv_search_wrap_layout = 2131366748;
        public static final int ktv_season1_selected_icon = 2131367315;
        public static final int ktv_season2_selected_icon = 2131367317;
        public static final int ktv_season3_selected_icon = 2131367319;
        public static final int ktv_season4_selected_icon = 2131367321;
        public static final int ktv_select_add_view = 2131366736;
        public static final int ktv_select_btn = 2131366735;
        public static final int ktv_select_have_add_tv = 2131366737;
        public static final int ktv_select_local_song_item_info_layout = 2131366722;
        public static final int ktv_select_song_fragment = 2131367527;
        public static final int ktv_select_song_item_delete_btn = 2131366740;
        public static final int ktv_select_song_item_delete_layout = 2131366739;
        public static final int ktv_select_song_item_info_layout = 2131366734;
        public static final int ktv_select_song_item_right_img = 2131366738;
        public static final int ktv_selected_right_layout = 2131366417;
        public static final int ktv_selected_singer_more = 2131367529;
        public static final int ktv_selected_song_more = 2131366418;
        public static final int ktv_send_contact_other = 2131366354;
        public static final int ktv_send_contact_qq = 2131366348;
        public static final int ktv_send_contact_wechat = 2131366351;
        public static final int ktv_send_gift_dialog_layout = 2131367424;
        public static final int ktv_send_invite_refuse_reason = 2131367455;
        public static final int ktv_send_invite_song_all_lv = 2131367462;
        public static final int ktv_send_invite_song_date = 2131367450;
        public static final int ktv_send_invite_song_fragment = 2131367458;
        public static final int ktv_send_invite_song_gift_img = 2131367448;
        public static final int ktv_send_invite_song_gift_layout = 2131367447;
        public static final int ktv_send_invite_song_gift_name = 2131367449;
        public static final int ktv_send_invite_song_left_time = 2131367452;
        public static final int ktv_send_invite_song_name = 2131367446;
        public static final int ktv_send_invite_song_nick_name = 2131367445;
        public static final int ktv_send_invite_song_ongoing_lv = 2131367463;
        public static final int ktv_send_invite_song_operate = 2131367454;
        public static final int ktv_send_invite_song_refuse_tv = 2131367453;
        public static final int ktv_send_invite_song_status = 2131367451;
        public static final int ktv_setting_content = 2131367700;
        public static final int ktv_setting_switch_opus_rank_cb = 2131367702;
        public static final int ktv_setting_switch_opus_rank_layout = 2131367701;
        public static final int ktv_setting_switch_rich_rank_cb = 2131367704;
        public static final int ktv_setting_switch_rich_rank_layout = 2131367703;
        public static final int ktv_setting_switch_support_person_rank_cb = 2131367706;
        public static final int ktv_setting_switch_support_person_rank_layout = 2131367705;
        public static final int ktv_shake_img = 2131367467;
        public static final int ktv_shake_invite_layout = 2131366513;
        public static final int ktv_shake_invite_sing_view = 2131367474;
        public static final int ktv_shake_invite_song_layout = 2131367464;
        public static final int ktv_shake_invite_song_new_img = 2131366515;
        public static final int ktv_shake_invite_song_view_wrap = 2131366512;

        /**
         * These are compile-time constants, so javac copies each value into every class that reads
         * it. If a value here changes, any class compiled against the old value keeps that old
         * number until it is recompiled as well.
         */
        public static final int ktv_shake_invite_tv = 2131366514;
        public static final int ktv_shake_loading_tv = 2131367472;
        public static final int ktv_shake_loading_view = 2131367471;
        public static final int ktv_shake_login = 2131367473;
        public static final int ktv_shake_select_sex = 2131367502;
        /**
         * A given id only resolves inside a layout that declares it. Looking it up in a view
         * hierarchy that lacks it gives null, not an error, so the caller has to use the matching
         * layout.
         */
        public static final int ktv_shake_sing_tv = 2131367475;
        public static final int ktv_shake_song_history = 2131367504;
        public static final int ktv_shake_song_history_desc = 2131367500;
        public static final int ktv_shake_song_history_distance = 2131367499;
        public static final int ktv_shake_song_history_gift_img = 2131367496;
        public static final int ktv_shake_song_history_gift_price = 2131367498;
        public static final int ktv_shake_song_history_head_img = 2131367495;
        public static final int ktv_shake_song_history_head_img_wrap = 2131367494;
        public static final int ktv_shake_song_history_nickname = 2131367497;
        public static final int ktv_shake_song_popup_line_1 = 2131367503;
        public static final int ktv_shake_song_popup_view = 2131367501;
        public static final int ktv_shake_song_select_all = 2131367505;
        public static final int ktv_shake_song_select_female = 2131367507;
        public static final int ktv_shake_song_select_male = 2131367506;
        public static final int ktv_shake_song_select_sex_text = 2131367465;
        public static final int ktv_shake_text_tips1 = 2131367469;
        public static final int ktv_shake_text_tips2 = 2131367470;
        public static final int ktv_shake_tips_view = 2131367468;
        public static final int ktv_shake_to_invite_info_view = 2131367476;
        public static final int ktv_shake_to_sing_info_view = 2131367486;
        public static final int ktv_share_btn = 2131367509;
        public static final int ktv_share_dialog_layout = 2131367206;
        public static final int ktv_share_finish_btn = 2131367513;
        public static final int ktv_share_girdview = 2131367514;
        public static final int ktv_share_invite_finish_btn = 2131367516;
        public static final int ktv_share_invite_finish_gift_and_kb = 2131367519;
        public static final int ktv_share_invite_finish_public_show = 2131367520;
        public static final int ktv_share_invite_wait_confirm = 2131367518;
        public static final int ktv_share_item = 2131367521;
        public static final int ktv_share_logo = 2131367522;
        public static final int ktv_share_nick_name = 2131367517;
        public static final int ktv_share_text = 2131367523;
        /**
         * This id sits well apart from the other ktv_share_ entries, so grouping by name says
         * nothing about grouping by number.
         */
        public static final int ktv_share_title_back = 2131366491;
        public static final int ktv_sing_follow_btn = 2131367133;
        public static final int ktv_singer_china_group = 2131367533;
        public static final int ktv_singer_china_man = 2131367531;
        public static final int ktv_singer_china_woman = 2131367532;
        public static final int ktv_singer_jk_group = 2131367539;
        public static final int ktv_singer_jk_man = 2131367537;
        public static final int ktv_singer_jk_woman = 2131367538;
        public static final int ktv_singer_list_layout = 2131367528;
        public static final int ktv_singer_name = 2131366414;
        public static final int ktv_singer_name_history_flow_layout = 2131367365;
        public static final int ktv_singer_name_tv = 2131367379;
        public static final int ktv_singer_song_rank_detail = 2131367530;
        public static final int ktv_singer_us_group = 2131367536;
        public static final int ktv_singer_us_man = 2131367534;
        public static final int ktv_singer_us_woman = 2131367535;
        public static final int ktv_single_grid = 2131367547;
        public static final int ktv_skip_close = 2131367350;
        public static final int ktv_skip_prelude_pretext = 2131367346;
        public static final int ktv_skip_text = 2131367348;
        public static final int ktv_slide_lyric_view = 2131367286;
        /**
         * The "detal" spelling is part of the resource name. Code refers to it by exactly this
         * identifier, so renaming the field alone would break every reference to it.
         */
        public static final int ktv_song_detal_recommend_layout1 = 2131367022;
        public static final int ktv_song_detal_recommend_layout2 = 2131367025;
        public static final int ktv_song_detal_recommend_layout3 = 2131367028;
        public static final int ktv_song_layout = 2131367543;
        public static final int ktv_song_list_layout = 2131367421;
        public static final int ktv_song_name = 2131366413;
        public static final int ktv_song_name_tv = 2131367378;
        public static final int ktv_song_one_hundred_second = 2131367419;
        public static final int ktv_song_rank_detail = 2131367422;
        public static final int ktv_song_recommend_more = 2131367021;
        public static final int ktv_song_tab = 2131367524;
        public static final int ktv_star_authInfo = 2131367552;
        public static final int ktv_star_focus = 2131367551;
        public static final int ktv_star_img = 2131367359;
        public static final int ktv_star_img1 = 2131366542;
        public static final int ktv_star_img2 = 2131366545;
        public static final int ktv_star_img3 = 2131366548;
        public static final int ktv_star_img4 = 2131366551;
        public static final int ktv_star_img_layout = 2131367358;
        public static final int ktv_star_name = 2131367362;
        public static final int ktv_star_name1 = 2131366544;
        public static final int ktv_star_name2 = 2131366547;
        public static final int ktv_star_name3 = 2131366550;
        public static final int ktv_star_name4 = 2131366553;
        public static final int ktv_star_song = 2131367553;
        public static final int ktv_star_square_head_layout = 2131366541;
        public static final int ktv_star_square_layout = 2131366538;
        public static final int ktv_star_square_tab = 2131367554;
        public static final int ktv_star_square_tips = 2131366539;
        public static final int ktv_star_vip = 2131367360;
        public static final int ktv_star_vip1 = 2131366543;
        public static final int ktv_star_vip2 = 2131366546;
        public static final int ktv_star_vip3 = 2131366549;
        public static final int ktv_star_vip4 = 2131366552;
        public static final int ktv_switch_city = 2131366831;
        public static final int ktv_sys_message_invite_more = 2131367559;
        public static final int ktv_sys_message_invite_other = 2131367558;
        public static final int ktv_sys_message_new = 2131367574;
        public static final int ktv_sys_message_random_invite = 2131367573;
        public static final int ktv_sysmessage_content = 2131367571;
        public static final int ktv_sysmessage_item_time = 2131367572;
        public static final int ktv_sysmessage_user_img = 2131367569;
        public static final int ktv_sysmessage_user_name = 2131367570;
        public static final int ktv_tab = 2131366819;
        /**
         * This value and ktv_view_clickable_tag are far below the view ids around them. Ids like
         * these can serve as keys for storing extra data on a view rather than naming a view in a
         * layout.
         */
        public static final int ktv_tag_message_action = 2131361862;
        public static final int ktv_theme_type_img = 2131367589;
        public static final int ktv_title_un_read_tib = 2131366392;
        public static final int ktv_to_chat = 2131367484;
        public static final int ktv_to_invite = 2131367485;
        public static final int ktv_to_sing_distance = 2131367489;
        public static final int ktv_to_sing_head_img = 2131367487;
        public static final int ktv_to_sing_nickname = 2131367488;
        public static final int ktv_to_sing_reject_times = 2131367491;
        public static final int ktv_to_sing_success_times = 2131367490;
        public static final int ktv_to_sing_to_chat = 2131367492;
        public static final int ktv_tooltips = 2131367596;
        public static final int ktv_top_song_singer_container = 2131367377;
        public static final int ktv_tv_heat_city = 2131366827;
        public static final int ktv_tv_history_city = 2131366799;
        public static final int ktv_tv_login_guide_text = 2131366891;
        public static final int ktv_tv_opus_praise_wait = 2131366857;
        public static final int ktv_tv_player_name1 = 2131367024;
        public static final int ktv_tv_player_name2 = 2131367027;
        public static final int ktv_tv_player_name3 = 2131367030;
        public static final int ktv_tv_theme_type_name = 2131367588;
        public static final int ktv_update_count = 2131367399;
        public static final int ktv_user_head_img_layout = 2131367113;
        public static final int ktv_user_head_inviter_img_layout = 2131367134;
        public static final int ktv_user_head_receiver_layout = 2131366663;
        public static final int ktv_user_head_sender_layout = 2131366659;
        public static final int ktv_user_head_sing_img_layout = 2131367128;
        public static final int ktv_user_id = 2131366932;
        public static final int ktv_user_name = 2131366931;
        /**
         * Used the same way as ktv_tag_message_action, and the two numbers differ, so values
         * stored under the two keys do not overwrite each other.
         */
        public static final int ktv_view_clickable_tag = 2131361861;
        public static final int ktv_voice_seekbar_layout = 2131367330;
        public static final int ktv_volume_text = 2131367351;
        public static final int ktv_wealth_rank_head = 2131366803;
        public static final int ktv_wealth_rank_item_head_img = 2131366375;
        public static final int ktv_wechat_img = 2131366352;
        public static final int ktv_wechat_text = 2131366353;
        public static final int ktv_whole_invite_content_layout = 2131367012;
        public static final int ktv_whole_invite_layout = 2131366516;
        public static final int ktv_whole_invite_list = 2131367599;
        public static final int ktv_zhubo_vip = 2131367361;
        public static final int ktv_zone_achievement_honor_layout = 2131367602;
        public static final int ktv_zone_achievement_tips = 2131367600;
        public static final int ktv_zone_achievement_wealth_layout = 2131367610;
        public static final int ktv_zone_age_text = 2131367741;
        public static final int ktv_zone_auth_fx = 2131367638;
        public static final int ktv_zone_auth_fx_layout = 2131367635;
        public static final int ktv_zone_auth_info_text = 2131367745;
        public static final int ktv_zone_auth_nor_layout = 2131367634;
        public static final int ktv_zone_auth_star = 2131367637;
        public static final int ktv_zone_auth_text = 2131367639;
        public static final int ktv_zone_auth_text_show_layout = 2131367636;
        public static final int ktv_zone_bottom_bar_info = 2131367652;
        public static final int ktv_zone_detail_layout = 2131367663;
        public static final int ktv_zone_distance_text = 2131367737;
        public static final int ktv_zone_fans_count_text = 2131367742;
        public static final int ktv_zone_follow_count_text = 2131367743;
        public static final int ktv_zone_fx_info = 2131367651;
        public static final int ktv_zone_fx_prerogative = 2131367632;
        public static final int ktv_zone_fx_show_info = 2131367660;
        public static final int ktv_zone_fx_show_zhibo = 2131367659;
        public static final int ktv_zone_head_img = 2131367627;
        public static final int ktv_zone_head_img_layout = 2131367708;
        public static final int ktv_zone_header_info_layout = 2131367625;
        public static final int ktv_zone_header_info_right_layout = 2131367736;
        public static final int ktv_zone_host_mark_left = 2131367013;
        public static final int ktv_zone_host_mark_right = 2131367014;
        public static final int ktv_zone_info_company_wrap = 2131367687;
        public static final int ktv_zone_info_contact_content = 2131367665;
        public static final int ktv_zone_info_contact_title = 2131367664;
        public static final int ktv_zone_info_detail_title = 2131367680;
        public static final int ktv_zone_info_favour_title = 2131367691;
        public static final int ktv_zone_info_often_wrap = 2131367694;
        public static final int ktv_zone_info_qq_wrap = 2131367670;
        public static final int ktv_zone_info_request_contact_btn = 2131367677;
        public static final int ktv_zone_info_request_contact_text = 2131367678;
        public static final int ktv_zone_info_school_wrap = 2131367689;
        public static final int ktv_zone_info_wx_wrap = 2131367674;
        public static final int ktv_zone_kougou_id_layout = 2131367746;
        public static final int ktv_zone_kugou_id_text = 2131367747;
        public static final int ktv_zone_my_privilege_text = 2131367633;
        public static final int ktv_zone_nick_name_text = 2131367739;
        public static final int ktv_zone_no_data_layout = 2131367697;
        public static final int ktv_zone_no_data_request_text = 2131367699;
        public static final int ktv_zone_no_data_text = 2131367698;
        public static final int ktv_zone_opus_item_nickname_text = 2131367710;
        public static final int ktv_zone_photo_wall_empty = 2131367724;
        public static final int ktv_zone_photo_wall_empty_btn = 2131367727;
        public static final int ktv_zone_photo_wall_empty_img = 2131367725;
        public static final int ktv_zone_photo_wall_empty_text = 2131367726;
        public static final int ktv_zone_photo_wall_gridview = 2131367723;
        public static final int ktv_zone_photo_wall_item_img = 2131367720;
        public static final int ktv_zone_photo_wall_item_text = 2131367721;
        public static final int ktv_zone_photo_wall_layout = 2131367722;
        public static final int ktv_zone_setting_can_sing_layout = 2131367734;
        public static final int ktv_zone_setting_invite_type_layout = 2131367732;
        public static final int ktv_zone_setting_switch_distance_cb = 2131367731;
        public static final int ktv_zone_setting_switch_distance_layout = 2131367730;
        public static final int ktv_zone_show_info_layout = 2131367738;
        public static final int ktv_zone_user_describe_text = 2131367744;
        public static final int ktv_zone_user_info_layout = 2131367662;
        public static final int ktv_zone_xingzuo_text = 2131367740;
        public static final int ktvuploadprogress = 2131367586;
        /**
         * Short, generic names such as this one, left, line1 and main are shared by every layout
         * that declares them. One constant can therefore match a view in several layouts, and
         * which view a lookup finds depends on the hierarchy being searched.
         */
        public static final int layout1 = 2131367069;
        /**
         * This entry and its short neighbours, like leftRight, margin, none and odd, have low
         * values close to each other. The constant is just the number; what the name selects is up
         * to the attribute or layout that uses it.
         */
        public static final int left = 2131362042;
        public static final int leftRight = 2131362043;
        public static final int left_layout = 2131367170;
        public static final int letter_item = 2131365593;
        public static final int letter_text = 2131365596;
        public static final int letter_view = 2131363332;
        public static final int line1 = 2131362224;
        public static final int line2 = 2131362226;
        public static final int line_head = 2131366703;
        public static final int list_view = 2131363346;
        public static final int listview = 2131363331;
        public static final int livehall_item_city = 2131364052;
        public static final int livehall_item_image = 2131363598;
        public static final int livehall_item_layout = 2131363597;
        public static final int livehall_item_nickname = 2131363603;
        public static final int livehall_item_online_num = 2131363602;
        public static final int livehall_item_song = 2131363601;
        public static final int livehall_item_tv = 2131363599;
        public static final int ll_foot_shadow_layout = 2131366841;
        public static final int ll_head_shadow_layout = 2131366838;
        /**
         * The suffixes of this llyt_expire_ group are separate resource names, so each needs its
         * own constant. Adding another reason means adding both the resource and a field here.
         */
        public static final int llyt_expire_722 = 2131366504;
        public static final int llyt_expire_baoli = 2131366500;
        public static final int llyt_expire_cukou = 2131366498;
        public static final int llyt_expire_other = 2131366502;
        public static final int llyt_expire_seqing = 2131366494;
        public static final int llyt_expire_zhengzhi = 2131366496;
        public static final int loading_bar = 2131362171;
        public static final int loading_layout = 2131361836;
        public static final int loading_text = 2131366527;
        /**
         * The misspelling "loaidng" is the real resource name. Correcting it here without changing
         * the resource would leave this constant pointing at an id that no longer exists.
         */
        public static final int loaidng_progress = 2131367171;
        public static final int localsong_cancel_upload = 2131366885;
        public static final int localsong_createtime = 2131366871;
        public static final int localsong_delete = 2131366889;
        public static final int localsong_expand_layout = 2131366877;
        public static final int localsong_item_layout = 2131366869;
        public static final int localsong_operate_view = 2131366884;
        public static final int localsong_play = 2131366879;
        public static final int localsong_play_view = 2131366878;
        public static final int localsong_rechang = 2131366888;
        public static final int localsong_right_img = 2131366876;
        public static final int localsong_share = 2131366886;
        public static final int localsong_songname = 2131366870;
        public static final int localsong_songtime = 2131366872;
        public static final int localsong_tiaoyin = 2131366887;
        public static final int login_container = 2131367819;
        public static final int login_user_listview = 2131365638;
        public static final int login_userlist_layout = 2131367821;
        public static final int login_view = 2131367818;
        public static final int love_btn_login = 2131367824;
        public static final int love_btn_register = 2131367823;
        public static final int love_password_edit = 2131367822;
        public static final int love_username_edit = 2131367820;
        public static final int ly_foot_func = 2131366363;
        public static final int ly_header = 2131364302;
        public static final int lyric_view = 2131362748;
        public static final int main = 2131367591;
        public static final int main_anchor_all = 2131364046;
        public static final int main_anchor_all_layout = 2131364062;
        public static final int main_anchor_bg_btn = 2131364040;
        public static final int main_anchor_bg_image = 2131364039;
        public static final int main_anchor_bg_layout = 2131364038;
        public static final int main_anchor_count_text = 2131364041;
        public static final int main_anchor_good_sound_layout = 2131364063;
        public static final int main_anchor_idol_layout = 2131364064;
        public static final int main_anchor_live = 2131364045;
        public static final int main_anchor_mood_layout = 2131364067;
        public static final int main_anchor_new_sound_layout = 2131364065;
        public static final int main_anchor_show_layout = 2131364066;
        public static final int main_anchor_title_text = 2131364042;
        public static final int main_discover_layout = 2131364070;
        /**
         * The main_frag_dex_ and menu_frag_dex_ entries come in parallel sets (loading, fail and
         * so on). They are still distinct ids, so code for one set cannot reuse the constants of
         * the other.
         */
        public static final int main_frag_dex_bg = 2131362516;
        public static final int main_frag_dex_container = 2131362514;
        public static final int main_frag_dex_fail = 2131362518;
        public static final int main_frag_dex_loading = 2131362517;
        public static final int main_frag_dex_mv_stub = 2131362515;
        public static final int main_kupai_layout = 2131364069;
        public static final int main_layout = 2131366390;
        public static final int main_live_text_layout = 2131364060;
        public static final int main_livehall_linearlayout = 2131364057;
        public static final int main_my_follow_layout = 2131364058;
        public static final int main_myself_layout = 2131364071;
        /**
         * Entries like this one have camelCase names, which shows that names are copied from the
         * resources exactly as written. Don't normalise the case, or references will no longer
         * resolve.
         */
        public static final int manualOnly = 2131362058;
        public static final int margin = 2131362046;
        public static final int menu_change_bg = 2131364295;
        public static final int menu_frag_dex_fail = 2131362526;
        public static final int menu_frag_dex_loading = 2131362525;
        public static final int menu_gridview = 2131364306;
        public static final int menu_item_icon = 2131362177;
        public static final int menu_item_text = 2131362178;
        public static final int message = 2131362234;
        public static final int message_item_bar_chat_btn = 2131366972;
        public static final int message_item_bar_delete_btn = 2131366929;
        public static final int message_item_bar_delete_msg_btn = 2131366974;
        public static final int message_item_bar_edit_information_btn = 2131366923;
        public static final int message_item_bar_follow_btn = 2131366926;
        public static final int message_item_bar_invite_song_btn = 2131366921;
        public static final int message_item_bar_listen_btn = 2131366927;
        public static final int message_item_bar_reply_btn = 2131366925;
        public static final int message_item_bar_send_theme_btn = 2131366924;
        public static final int message_item_bar_upload_photo_btn = 2131366922;
        public static final int message_item_bar_visit_zone_btn = 2131366973;
        public static final int message_item_bar_zone_btn = 2131366928;
        public static final int mid = 2131366650;
        public static final int middle_line = 2131366883;
        public static final int mobile_card_pwd = 2131364138;
        public static final int mobile_card_seri = 2131364137;
        public static final int money_changbi = 2131366380;
        public static final int money_sing = 2131366383;
        public static final int month_list = 2131367594;
        public static final int msgbox_layout = 2131364054;
        public static final int name = 2131362436;
        public static final int nav_container = 2131365327;
        public static final int navigation_bottom_bar_layout = 2131364296;
        public static final int navigation_bottom_layout = 2131367003;
        public static final int navigation_dynamic_text = 2131366994;
        public static final int navigation_exit_btn = 2131364298;
        public static final int navigation_exit_text = 2131366983;
        public static final int navigation_fans_count_text = 2131367006;
        public static final int navigation_find_friend_text = 2131367000;
        public static final int navigation_follow_count_text = 2131367007;
        public static final int navigation_home_text = 2131364297;
        public static final int navigation_login_layout = 2131364292;
        public static final int navigation_login_text = 2131364293;
        public static final int navigation_message_text = 2131366997;
        public static final int navigation_more_entry_item = 2131364307;
        public static final int navigation_my_property = 2131367001;
        public static final int navigation_netmusic_finder_textview = 2131362521;
        public static final int navigation_nickname_text = 2131364304;
        public static final int navigation_recommend_product_text = 2131366992;
        public static final int navigation_remainder_text = 2131364305;
        public static final int navigation_sing_song_text = 2131366989;
        public static final int navigation_top_bar_layout = 2131364291;
        public static final int navigation_user_image = 2131364303;
        public static final int navigation_user_info_details_layout = 2131364301;
        public static final int navigation_user_info_layout = 2131364299;
        public static final int negativeButton = 2131366404;
        public static final int new_song_nav_layout = 2131365461;
        public static final int nickname = 2131363489;
        public static final int nickname_input = 2131364310;
        public static final int nickname_text = 2131367115;
        public static final int none = 2131362047;
        public static final int odd = 2131362049;
        public static final int offline_text = 2131362740;
        public static final int ok = 2131364314;
        public static final int op_layout = 2131364318;
        public static final int operate_btn_layout = 2131366294;
        public static final int opus_delete_line = 2131366919;
        public static final int opus_info_layout = 2131366666;
        public static final int opus_message_center = 2131366598;
        public static final int opus_play_page = 2131367139;
        public static final int opus_praise_left = 2131366848;
        public static final int opus_praise_left_head = 2131366849;
        public static final int opus_praise_middle = 2131366850;
        public static final int opus_praise_middle_head = 2131366851;
        public static final int opus_praise_right = 2131366852;
        public static final int opus_praise_right_head = 2131366853;
        public static final int opus_song_desc = 2131366846;
        public static final int opus_song_distance = 2131366840;
        public static final int opus_song_head = 2131366835;
        public static final int opus_song_listen_count = 2131367542;
        public static final int opus_song_name = 2131366845;
        public static final int opus_song_time_or_count = 2131366839;
        public static final int opus_song_uploader_head = 2131366836;
        public static final int opus_song_uploader_nickname = 2131366843;
        public static final int others_headimg = 2131366299;
        public static final int others_info = 2131366298;
        public static final int others_nickname = 2131366301;
        public static final int pager = 2131364231;
        public static final int pause_btn = 2131367329;
        public static final int pause_img = 2131367106;
        public static final int photo = 2131364317;
        public static final int photo_switch_layout = 2131367096;
        public static final int photo_switcher = 2131367097;
        public static final int play_bar = 2131367252;
        public static final int play_btn = 2131364162;
        public static final int play_count = 2131366667;
        public static final int play_curr_time = 2131366880;
        public static final int play_end_time = 2131366882;
        public static final int play_img = 2131367105;
        public static final int play_loading_view = 2131367100;
        public static final int play_seek = 2131367109;
        public static final int play_seekbar = 2131366881;
        public static final int play_volume_seek = 2131367352;
        public static final int playopus_floattab_layout = 2131366934;
        /**
         * The numbered playopus_guests entries alternate between layout and image ids. The image
         * id of each guest is one above its layout id, e.g. 2131367151 and 2131367152, but nothing
         * guarantees this pattern holds, so index each pair by name rather than by offset.
         */
        public static final int playopus_guests1_img = 2131367152;
        public static final int playopus_guests1_layout = 2131367151;
        public static final int playopus_guests2_img = 2131367154;
        public static final int playopus_guests2_layout = 2131367153;
        public static final int playopus_guests3_img = 2131367156;
        public static final int playopus_guests3_layout = 2131367155;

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

        /**
         * Drawable ids, kept as one int per name; every value must equal the id the packaged
         * resource table gives that drawable, or the lookup returns a different image or fails at
         * runtime.
         */
    public static final class Drawable2 {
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

        public static final int comm_share_logo_friend = 2130837930;
        public static final int comm_share_logo_friend_click = 2130837931;
        public static final int comm_share_logo_other = 2130837933;
        public static final int comm_share_logo_qq = 2130837934;
        public static final int comm_share_logo_qq_click = 2130837935;
        public static final int comm_share_logo_qzone = 2130837937;
        public static final int comm_share_logo_qzone_click = 2130837938;
        public static final int comm_share_logo_weibo = 2130837940;
        public static final int comm_share_logo_weibo_click = 2130837941;
        public static final int comm_share_logo_weixin = 2130837943;
        public static final int comm_share_logo_weixin_click = 2130837944;
        public static final int common_default__customtoast_bg = 2130837951;
        public static final int common_default_success_customtoast_icon = 2130837952;
        public static final int common_delete = 2130837953;
        /**
         * The numbered entries here follow string order of the names, not numeric order: common_m1
         * is 2130837957, common_m10 is 2130837958 and common_m2 is 2130837968. Computing common_m1
         * + (n - 1) for frame n therefore gives the wrong image for every n above 1; for n = 2 it
         * yields common_m10. Use an explicit array of these fields when indexing by number.
         */
        public static final int common_m1 = 2130837957;
        public static final int common_m10 = 2130837958;
        public static final int common_m11 = 2130837959;
        public static final int common_m12 = 2130837960;
        public static final int common_m13 = 2130837961;
        public static final int common_m14 = 2130837962;
        public static final int common_m15 = 2130837963;
        public static final int common_m16 = 2130837964;
        public static final int common_m17 = 2130837965;
        public static final int common_m18 = 2130837966;
        public static final int common_m19 = 2130837967;
        public static final int common_m2 = 2130837968;
        public static final int common_m20 = 2130837969;
        public static final int common_m21 = 2130837970;
        public static final int common_m22 = 2130837971;
        public static final int common_m23 = 2130837972;
        public static final int common_m24 = 2130837973;
        public static final int common_m25 = 2130837974;
        public static final int common_m26 = 2130837975;
        public static final int common_m27 = 2130837976;
        public static final int common_m28 = 2130837977;
        public static final int common_m29 = 2130837978;
        public static final int common_m3 = 2130837979;
        public static final int common_m30 = 2130837980;
        public static final int common_m31 = 2130837981;
        public static final int common_m32 = 2130837982;
        public static final int common_m33 = 2130837983;
        public static final int common_m34 = 2130837984;
        public static final int common_m35 = 2130837985;
        public static final int common_m36 = 2130837986;
        public static final int common_m37 = 2130837987;
        public static final int common_m38 = 2130837988;
        public static final int common_m39 = 2130837989;
        public static final int common_m4 = 2130837990;
        public static final int common_m40 = 2130837991;
        public static final int common_m41 = 2130837992;
        public static final int common_m42 = 2130837993;
        public static final int common_m43 = 2130837994;
        public static final int common_m44 = 2130837995;
        public static final int common_m45 = 2130837996;
        public static final int common_m46 = 2130837997;
        public static final int common_m47 = 2130837998;
        public static final int common_m48 = 2130837999;
        public static final int common_m49 = 2130838000;
        public static final int common_m5 = 2130838001;
        public static final int common_m50 = 2130838002;
        public static final int common_m51 = 2130838003;
        public static final int common_m52 = 2130838004;
        public static final int common_m53 = 2130838005;
        public static final int common_m54 = 2130838006;
        public static final int common_m55 = 2130838007;
        public static final int common_m56 = 2130838008;
        public static final int common_m57 = 2130838009;
        public static final int common_m58 = 2130838010;
        public static final int common_m59 = 2130838011;
        public static final int common_m6 = 2130838012;
        public static final int common_m60 = 2130838013;
        public static final int common_m61 = 2130838014;
        public static final int common_m62 = 2130838015;
        public static final int common_m63 = 2130838016;
        public static final int common_m64 = 2130838017;
        public static final int common_m65 = 2130838018;
        public static final int common_m66 = 2130838019;
        public static final int common_m67 = 2130838020;
        public static final int common_m68 = 2130838021;
        public static final int common_m69 = 2130838022;
        public static final int common_m7 = 2130838023;
        public static final int common_m70 = 2130838024;
        public static final int common_m71 = 2130838025;
        public static final int common_m72 = 2130838026;
        public static final int common_m73 = 2130838027;
        public static final int common_m74 = 2130838028;
        public static final int common_m75 = 2130838029;
        public static final int common_m76 = 2130838030;
        public static final int common_m77 = 2130838031;
        public static final int common_m78 = 2130838032;
        public static final int common_m79 = 2130838033;
        public static final int common_m8 = 2130838034;
        public static final int common_m80 = 2130838035;
        public static final int common_m81 = 2130838036;
        public static final int common_m82 = 2130838037;
        public static final int common_m83 = 2130838038;
        public static final int common_m84 = 2130838039;
        public static final int common_m85 = 2130838040;
        public static final int common_m86 = 2130838041;
        public static final int common_m87 = 2130838042;
        public static final int common_m88 = 2130838043;
        public static final int common_m89 = 2130838044;
        public static final int common_m9 = 2130838045;
        public static final int common_m90 = 2130838046;
        public static final int common_m91 = 2130838047;
        public static final int common_m92 = 2130838048;
        public static final int common_m93 = 2130838049;
        public static final int common_m94 = 2130838050;
        public static final int common_m95 = 2130838051;
        public static final int common_m96 = 2130838052;
        public static final int common_m97 = 2130838053;
        /**
         * The same string ordering applies to common_mv_1 through common_mv_24. For example,
         * common_mv_1 + 1 is common_mv_10, and common_mv_2 is 2130838065, eleven past common_mv_1.
         */
        public static final int common_mv_1 = 2130838054;
        public static final int common_mv_10 = 2130838055;
        public static final int common_mv_11 = 2130838056;
        public static final int common_mv_12 = 2130838057;
        public static final int common_mv_13 = 2130838058;
        public static final int common_mv_14 = 2130838059;
        public static final int common_mv_15 = 2130838060;
        public static final int common_mv_16 = 2130838061;
        public static final int common_mv_17 = 2130838062;
        public static final int common_mv_18 = 2130838063;
        public static final int common_mv_19 = 2130838064;
        public static final int common_mv_2 = 2130838065;
        public static final int common_mv_20 = 2130838066;
        public static final int common_mv_21 = 2130838067;
        public static final int common_mv_22 = 2130838068;
        public static final int common_mv_23 = 2130838069;
        public static final int common_mv_24 = 2130838070;
        public static final int common_mv_3 = 2130838071;
        public static final int common_mv_4 = 2130838072;
        public static final int common_mv_5 = 2130838073;
        public static final int common_mv_6 = 2130838074;
        public static final int common_mv_7 = 2130838075;
        public static final int common_mv_8 = 2130838076;
        public static final int common_mv_9 = 2130838077;
        public static final int common_search_button = 2130838078;
        public static final int common_search_clear_button = 2130838079;
        public static final int common_title_bar_translucent_bg = 2130838085;
        public static final int common_title_search_button_default = 2130838087;
        public static final int common_title_search_button_pressed = 2130838088;
        public static final int common_title_text_button_bg = 2130838089;
        public static final int common_title_text_button_bg_default = 2130838090;
        public static final int common_title_text_button_bg_pressed = 2130838091;
        /**
         * A name ending in _1 is a separate constant with its own value, here one past the base
         * name. Nothing in this class ties the two together, so renumbering one does not move the
         * other.
         */
        public static final int create_new_playlist_drawable_left = 2130838100;
        public static final int create_new_playlist_drawable_left_1 = 2130838101;
        public static final int default_mv_icon = 2130838115;
        public static final int dialog_bg_default_normal = 2130838120;
        public static final int dialog_btn_default = 2130838121;
        public static final int dialog_btn_default_normal = 2130838122;
        public static final int dialog_btn_default_pressed = 2130838123;
        public static final int dialog_close = 2130838124;
        public static final int dialog_ok_btn_default = 2130838126;
        public static final int dialog_ok_btn_default_normal = 2130838127;
        public static final int dialog_ok_btn_default_pressed = 2130838128;
        public static final int dialog_radio_button = 2130838129;
        public static final int dialog_radio_check_on_pressed = 2130838130;
        /**
         * The fm_ entries jump by dozens between neighbours, for example 2130838347 to 2130838378.
         * This confirms that gaps are normal and carry no meaning a caller may rely on.
         */
        public static final int fm_list_item_more_up = 2130838347;
        public static final int fm_play_page_collect_icon = 2130838378;
        public static final int fm_play_page_uncollect_icon = 2130838389;

        /**
         * For button pairs such as fx_common_single_btn_normal and _pressed, the plain and pressed
         * values are independent constants that only happen to be adjacent. Swapping one without
         * the other changes a single state.
         */
        public static final int fx_common_left_btn_selector = 2130838458;
        public static final int fx_common_right_btn_selector = 2130838459;
        public static final int fx_common_single_btn_normal = 2130838460;
        public static final int fx_common_single_btn_pressed = 2130838461;
        public static final int fx_common_single_btn_selector = 2130838462;
        public static final int fx_dialog_bg_default_normal = 2130838478;
        public static final int fx_exit_btn_default = 2130838510;
        public static final int fx_exit_btn_selector = 2130838511;
        public static final int fx_home_default = 2130838583;
        public static final int fx_ic_notification = 2130838594;
        public static final int fx_icon_artshow = 2130838604;
        public static final int fx_icon_fillter_horizontal = 2130838606;
        public static final int fx_icon_follow = 2130838607;
        public static final int fx_icon_girlboy = 2130838608;
        public static final int fx_icon_heart = 2130838609;
        public static final int fx_icon_hot = 2130838610;
        public static final int fx_icon_local = 2130838611;
        public static final int fx_icon_local_item = 2130838613;
        public static final int fx_icon_msgbox = 2130838616;
        public static final int fx_icon_newvoice = 2130838617;
        public static final int fx_icon_recommend = 2130838618;
        public static final int fx_icon_user_default_68 = 2130838627;
        public static final int fx_icon_views = 2130838628;
        public static final int fx_icon_voice = 2130838629;
        public static final int fx_info_left_btn = 2130838636;
        public static final int fx_info_left_btn2 = 2130838637;
        public static final int fx_info_right_btn = 2130838643;
        public static final int fx_info_right_btn2 = 2130838644;
        public static final int fx_line_div = 2130838649;
        public static final int fx_line_div2 = 2130838650;
        public static final int fx_livehall_item_bottom_shadow = 2130838703;
        public static final int fx_livehall_item_city = 2130838704;
        public static final int fx_livehall_item_default_bg = 2130838705;
        public static final int fx_livehall_item_live = 2130838707;
        public static final int fx_livehall_item_nolive = 2130838708;

        public static final int fx_livehall_more_bg = 2130838717;
        public static final int fx_livehall_tab_item_left_selector = 2130838718;
        public static final int fx_livehall_tab_item_right_selector = 2130838719;
        public static final int fx_livehall_tab_item_selector = 2130838720;

        public static final int fx_liveroom_private_count_bg = 2130838823;
        public static final int fx_loading_top = 2130838893;

        public static final int fx_main_anchor_all = 2130838896;
        public static final int fx_main_anchor_bg = 2130838897;
        public static final int fx_main_anchor_boys = 2130838898;
        public static final int fx_main_anchor_btn_normal = 2130838899;
        public static final int fx_main_anchor_btn_pressed = 2130838900;
        public static final int fx_main_anchor_city = 2130838901;
        public static final int fx_main_anchor_fans_ic = 2130838902;
        public static final int fx_main_anchor_found = 2130838903;
        public static final int fx_main_anchor_good_sound = 2130838904;
        public static final int fx_main_anchor_idol = 2130838905;
        public static final int fx_main_anchor_mood = 2130838906;

        public static final int fx_main_anchor_mv = 2130838907;
        public static final int fx_main_anchor_myself = 2130838908;
        public static final int fx_main_anchor_new_sound = 2130838909;
        public static final int fx_main_anchor_show = 2130838910;
        public static final int fx_main_anchor_square = 2130838911;
        public static final int fx_main_anchro_btn_selector = 2130838912;
        public static final int fx_main_btn_chinese_selector = 2130838913;
        public static final int fx_main_btn_foreign_selector = 2130838914;
        public static final int fx_main_btn_forward = 2130838915;
        public static final int fx_main_btn_forward_normal = 2130838916;
        public static final int fx_main_btn_forward_pressed = 2130838917;
        public static final int fx_main_btn_hot_selector = 2130838918;

        public static final int fx_main_btn_scene_selector = 2130838920;
        public static final int fx_main_chinese_normal = 2130838921;
        public static final int fx_main_chinese_pressed = 2130838922;
        public static final int fx_main_foreign_normal = 2130838923;
        public static final int fx_main_foreign_pressed = 2130838924;
        public static final int fx_main_header_layout_bg = 2130838925;
        public static final int fx_main_hot_normal = 2130838926;
        public static final int fx_main_hot_pressed = 2130838927;
        public static final int fx_main_icon_city = 2130838928;
        public static final int fx_main_icon_classify = 2130838929;
        public static final int fx_main_icon_found = 2130838930;
        public static final int fx_main_icon_mv = 2130838931;
        public static final int fx_main_icon_myself = 2130838932;
        public static final int fx_main_icon_singer = 2130838933;
        public static final int fx_main_icon_square = 2130838934;
        public static final int fx_main_layout_bg = 2130838935;
        public static final int fx_main_layout_bg1 = 2130838936;
        public static final int fx_main_layout_bg2 = 2130838937;
        public static final int fx_main_layout_bg3 = 2130838938;
        public static final int fx_main_line_horizontal = 2130838939;
        public static final int fx_main_line_vertical = 2130838940;
        public static final int fx_main_music = 2130838941;
        public static final int fx_main_music_anim = 2130838942;
        /**
         * fx_main_music_anim1 through anim12 again sort by string, so anim10, anim11 and anim12
         * sit between anim1 and anim2. Frame n is not fx_main_music_anim1 + (n - 1) once n exceeds
         * 1; for n = 2 that expression returns anim10.
         */
        public static final int fx_main_music_anim1 = 2130838943;
        public static final int fx_main_music_anim10 = 2130838944;
        public static final int fx_main_music_anim11 = 2130838945;
        public static final int fx_main_music_anim12 = 2130838946;
        public static final int fx_main_music_anim2 = 2130838947;
        public static final int fx_main_music_anim3 = 2130838948;
        public static final int fx_main_music_anim4 = 2130838949;
        public static final int fx_main_music_anim5 = 2130838950;
        public static final int fx_main_music_anim6 = 2130838951;
        public static final int fx_main_music_anim7 = 2130838952;
        public static final int fx_main_music_anim8 = 2130838953;
        public static final int fx_main_music_anim9 = 2130838954;

        public static final int fx_main_random_selector = 2130838957;
        public static final int fx_main_scene_normal = 2130838958;
        public static final int fx_main_scene_pressed = 2130838959;
        public static final int fx_main_search_icon = 2130838960;
        public static final int fx_music_icon = 2130838988;
        public static final int fx_navigation_btn_home_selector = 2130839052;
        public static final int fx_navigation_i_followed = 2130839053;
        public static final int fx_navigation_i_looked = 2130839054;
        public static final int fx_navigation_i_managed = 2130839055;
        public static final int fx_navigation_login_bg = 2130839056;
        public static final int fx_navigation_mall = 2130839057;
        public static final int fx_navigation_menu_bg = 2130839058;
        public static final int fx_navigation_menu_color_pressed = 2130839059;
        public static final int fx_navigation_recharge = 2130839062;
        public static final int fx_navigation_remainder_coin = 2130839063;
        public static final int fx_navigation_search = 2130839064;
        public static final int fx_navigation_user_defaultimg_bg = 2130839065;
        public static final int fx_navigation_user_image_frame = 2130839066;
        public static final int fx_pulltorefresh_arrow = 2130839093;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130839094;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130839095;
        public static final int fx_pulltorefresh_indicator_arrow = 2130839096;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130839097;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130839098;
        public static final int fx_shape_dialog_70_black = 2130839136;
        public static final int fx_share_logo_copy = 2130839139;
        public static final int fx_share_logo_copy_click = 2130839140;
        public static final int fx_slide_login_default = 2130839143;
        public static final int fx_slide_login_press = 2130839144;
        public static final int fx_slide_menu_change_bg = 2130839145;
        public static final int fx_song_btn_bg = 2130839146;
        public static final int fx_starinterview_appointment = 2130839206;
        public static final int fx_starinterview_playing = 2130839207;

        /**
         * These three fx_tab and fx_transparent values, 2130842843 to 2130842845, sit far above
         * the surrounding entries. fx_tab_item_left_normal_selector right after them drops back to
         * 2130839212. Any check that assumes this class is sorted by value would misplace them.
         */
        public static final int fx_tab_item_bg_drawable = 2130842843;
        public static final int fx_tab_item_bg_normal_drawable = 2130842844;
        public static final int fx_tab_item_left_normal_selector = 2130839212;
        public static final int fx_tab_item_left_selector = 2130839213;
        public static final int fx_tab_item_right_normal_selector = 2130839214;
        public static final int fx_tab_item_right_selector = 2130839215;
        public static final int fx_tab_viewgroup = 2130839217;
        public static final int fx_transparent_drawable = 2130842845;
        public static final int group_arrow_right = 2130839580;
        public static final int header_view_bar_image_bg = 2130839604;
        public static final int header_view_bar_image_bg_1 = 2130839605;
        public static final int ic_channel_class_item = 2130839616;
        public static final int ic_channel_class_item_1 = 2130839617;
        public static final int ic_cloud_playlist = 2130839620;
        public static final int ic_cloud_playlist_1 = 2130839621;
        public static final int ic_common_title_bar_back = 2130839622;
        public static final int ic_common_title_bar_close = 2130839623;
        public static final int ic_common_title_bar_edit = 2130839624;
        public static final int ic_common_title_bar_finish = 2130839625;

        public static final int ic_common_title_bar_menu = 2130839627;
        public static final int ic_common_title_bar_mv = 2130839628;

        public static final int ic_common_title_bar_search = 2130839630;
        public static final int ic_common_title_bar_slide_menu = 2130839631;
        public static final int ic_create_playlist_default = 2130839636;
        public static final int ic_create_playlist_default_1 = 2130839637;
        public static final int ic_create_playlist_pressed = 2130839638;
        public static final int ic_create_playlist_pressed_1 = 2130839639;
        public static final int ic_local_playlist = 2130839672;
        public static final int ic_local_playlist_1 = 2130839673;
        public static final int ic_msg_red_dot = 2130839684;
        public static final int ic_player_menu_volume = 2130839711;
        public static final int ic_player_seeker = 2130839738;
        /**
         * ic_playing_bar_seeker and its suffixes 1 to 6 run as one consecutive block, 2130839741
         * to 2130839747. Because single-digit suffixes sort the same as numbers, an offset from
         * the base happens to match here. That holds only while no suffix reaches 10.
         */
        public static final int ic_playing_bar_seeker = 2130839741;
        public static final int ic_playing_bar_seeker_1 = 2130839742;
        public static final int ic_playing_bar_seeker_2 = 2130839743;
        public static final int ic_playing_bar_seeker_3 = 2130839744;
        public static final int ic_playing_bar_seeker_4 = 2130839745;
        public static final int ic_playing_bar_seeker_5 = 2130839746;
        public static final int ic_playing_bar_seeker_6 = 2130839747;
        public static final int ic_title_menu_scan = 2130839770;
        public static final int icon_network_error = 2130839790;
        public static final int icon_new_point = 2130839792;
        /**
         * img_scanning_1 to img_scanning_8 are consecutive, 2130839820 to 2130839827, and have
         * single-digit suffixes. So img_scanning_1 + (n - 1) gives frame n for n from 1 to 8.
         * Adding a ninth or tenth frame would break that match under string ordering.
         */
        public static final int img_scanning_1 = 2130839820;
        public static final int img_scanning_2 = 2130839821;
        public static final int img_scanning_3 = 2130839822;
        public static final int img_scanning_4 = 2130839823;
        public static final int img_scanning_5 = 2130839824;
        public static final int img_scanning_6 = 2130839825;
        public static final int img_scanning_7 = 2130839826;
        public static final int img_scanning_8 = 2130839827;
        public static final int kg_audio_item_icon_local_default = 2130839876;
        public static final int kg_audio_item_icon_pressed = 2130839877;

        public static final int kg_bg_local_singer_button = 2130839880;
        public static final int kg_bg_login_edittext = 2130839881;
        public static final int kg_bg_login_nameslist = 2130839882;
        public static final int kg_bg_login_userlist = 2130839883;
        public static final int kg_check_mark = 2130839964;
        public static final int kg_ic_audio_item_local = 2130840123;

        public static final int kg_ic_bill_detail_btn_share = 2130840134;

        public static final int kg_ic_error_tip = 2130840161;
        public static final int kg_ic_error_tip_bg = 2130840162;
        public static final int kg_ic_login_name_del = 2130840163;
        public static final int kg_ic_login_names_down = 2130840164;
        public static final int kg_ic_login_names_up = 2130840165;
        public static final int kg_ic_player_menu_share_big = 2130840224;
        public static final int kg_img_user_info_bind_email = 2130840290;
        public static final int kg_img_user_info_bind_phone = 2130840291;
        public static final int kg_img_userinfo_modify_passwd = 2130840293;
        public static final int kg_item_ic_btn_toggle_menu = 2130840298;
        public static final int kg_item_ic_btn_toggle_menu_default = 2130840299;
        public static final int kg_item_ic_btn_toggle_menu_pressed = 2130840300;
        public static final int kg_loadingmore_icon = 2130840316;
        public static final int kg_localmusic_letter_bg = 2130840323;
        public static final int kg_login_names_list_dropdown_selector = 2130840337;
        public static final int kg_login_toast_mark = 2130840338;
        public static final int kg_modify_pwd_checked = 2130840361;
        public static final int kg_modify_pwd_normal = 2130840362;
        public static final int kg_musicfees_dialog_close = 2130840410;
        public static final int kg_mv_page_btn_select = 2130840459;
        public static final int kg_mv_page_btn_selector = 2130840460;
        public static final int kg_nameslist_selector_normal = 2130840498;
        public static final int kg_nameslist_selector_pressed = 2130840499;
        public static final int kg_nav_radio_divider = 2130840500;
        /**
         * kg_player_menu_notice_anim is the base value 2130840524, and its _1 to _4 frames follow
         * it one by one up to 2130840528. The base is a distinct constant, not frame 0 or frame 1
         * of the sequence.
         */
        public static final int kg_player_menu_notice_anim = 2130840524;
        public static final int kg_player_menu_notice_anim_1 = 2130840525;
        public static final int kg_player_menu_notice_anim_2 = 2130840526;
        public static final int kg_player_menu_notice_anim_3 = 2130840527;
        public static final int kg_player_menu_notice_anim_4 = 2130840528;

        /**
         * The names in this block are used exactly as spelled, including kg_reg_man_ormal and the
         * _seleted entries. Code refers to them by these identifiers, so correcting a spelling
         * renames the field and breaks every caller that uses the old name.
         */
        public static final int kg_reg_man_ormal = 2130840582;
        public static final int kg_reg_man_seleted = 2130840583;
        public static final int kg_reg_modify_pwd_checked = 2130840584;
        public static final int kg_reg_nikname = 2130840585;
        public static final int kg_reg_sex_man = 2130840586;
        public static final int kg_reg_sex_man_radio_btn = 2130840587;
        public static final int kg_reg_sex_woman_radio_btn = 2130840588;
        public static final int kg_reg_woman_normal = 2130840589;
        public static final int kg_reg_woman_seleted = 2130840590;

        public static final int kg_reset_pws_complete = 2130840592;

        public static final int kg_scan_flag_img = 2130840604;

        public static final int kg_shadow = 2130840620;
        /**
         * Constants declared later in the class are not necessarily larger. Ordering in this file
         * says nothing about the relative size of values, so sorting or binary-searching by value
         * must be done on a separately built list.
         */
        public static final int kg_skin_mine_red = 2130840661;
        public static final int kg_sq_flag_img = 2130840697;
        public static final int kg_tab_center = 2130840698;
        public static final int kg_tab_center_select = 2130840699;
        public static final int kg_tab_left = 2130840700;
        public static final int kg_tab_left_select = 2130840701;
        public static final int kg_tab_right = 2130840702;
        public static final int kg_tab_right_select = 2130840703;

		/**
		 * These are compile-time constants, so the Java compiler copies each value into every
		 * class that reads it. Changing a number here has no effect on already compiled callers
		 * until they are rebuilt too.
		 */
		public static final int ktv_ic_main_chat_selector = 2130841112;
		public static final int ktv_ic_main_find_normal = 2130841113;
		public static final int ktv_ic_main_find_pressed = 2130841114;
		public static final int ktv_ic_main_find_selector = 2130841115;
		public static final int ktv_ic_main_friend_normal = 2130841116;
		public static final int ktv_ic_main_friend_pressed = 2130841117;
		public static final int ktv_ic_main_friend_selector = 2130841118;
		public static final int ktv_ic_main_k_bg_normal = 2130841119;
		public static final int ktv_ic_main_k_bg_pressed = 2130841120;
		public static final int ktv_ic_main_k_bg_selector = 2130841121;
		public static final int ktv_ic_main_k_normal = 2130841122;
		public static final int ktv_ic_main_k_selector = 2130841123;
		public static final int ktv_ic_main_my_home_normal = 2130841124;
		public static final int ktv_ic_main_my_home_pressed = 2130841125;
		public static final int ktv_ic_main_my_home_selector = 2130841126;
		public static final int ktv_ic_main_rec_drawable = 2130841127;
		public static final int ktv_ic_main_select_song_normal = 2130841128;
		public static final int ktv_ic_main_select_song_pressed = 2130841129;
		public static final int ktv_ic_main_select_song_selector = 2130841130;
		public static final int ktv_ic_next_right = 2130841131;
		public static final int ktv_ic_record_ready_no = 2130841132;
		public static final int ktv_ic_record_ready_ok = 2130841133;
		public static final int ktv_ic_recording = 2130841134;
		public static final int ktv_ic_search_pressed = 2130841135;
		public static final int ktv_ic_slide_dynamic = 2130841136;
		public static final int ktv_ic_slide_find_friend = 2130841137;
		public static final int ktv_ic_slide_html5 = 2130841138;
		public static final int ktv_ic_slide_k = 2130841139;
		public static final int ktv_ic_slide_lbs = 2130841140;
		public static final int ktv_ic_slide_message = 2130841141;
		public static final int ktv_ic_slide_song = 2130841142;
		public static final int ktv_icon_edit_info_gwy = 2130841143;
		public static final int ktv_icon_edit_info_jr = 2130841144;
		public static final int ktv_icon_edit_info_jsj = 2130841145;
		public static final int ktv_icon_edit_info_jy = 2130841146;
		public static final int ktv_icon_edit_info_ls = 2130841147;
		public static final int ktv_icon_edit_info_sc = 2130841148;
		public static final int ktv_icon_edit_info_sy = 2130841149;
		public static final int ktv_icon_edit_info_wh = 2130841150;
		public static final int ktv_icon_edit_info_xs = 2130841151;
		public static final int ktv_icon_edit_info_yl = 2130841152;
		public static final int ktv_icon_edit_info_yuele = 2130841153;
		public static final int ktv_icon_gift_kb_disable = 2130841154;
		public static final int ktv_image_src_pressed = 2130841155;
		public static final int ktv_image_src_selector = 2130841156;
		public static final int ktv_img_navigation_login_default = 2130841157;
		public static final int ktv_img_navigation_login_vip_default = 2130841158;
		public static final int ktv_img_navigation_logout_default = 2130841159;
		public static final int ktv_indicator_bg_bottom = 2130841160;
		public static final int ktv_indicator_bg_top = 2130841161;
		public static final int ktv_info_btn = 2130841162;
		public static final int ktv_interest_label_close = 2130841163;
		public static final int ktv_interest_label_selected = 2130841164;
		public static final int ktv_interest_label_vertical_line = 2130841165;
		public static final int ktv_invite_accept_sing_icon = 2130841166;
		public static final int ktv_invite_achievement_arrow = 2130841167;
		public static final int ktv_invite_achievement_badge_icon = 2130841168;
		public static final int ktv_invite_achievement_badge_info_bg = 2130841169;
		public static final int ktv_invite_achievement_desc_bg = 2130841170;
		public static final int ktv_invite_achievement_send_icon = 2130841171;
		public static final int ktv_invite_achievement_title_bg = 2130841172;
		public static final int ktv_invite_bg_selector = 2130841173;
		public static final int ktv_invite_btn_default = 2130841174;
		public static final int ktv_invite_btn_pressed = 2130841175;
		public static final int ktv_invite_btn_selector = 2130841176;
		public static final int ktv_invite_chat_btn_bg = 2130841177;
		public static final int ktv_invite_chat_icon = 2130841178;
		public static final int ktv_invite_credit_common_problem_icon = 2130841179;
		public static final int ktv_invite_credit_dot_icon = 2130841180;
		public static final int ktv_invite_dialog_bg = 2130841181;
		public static final int ktv_invite_dialog_female_icon = 2130841182;
		public static final int ktv_invite_dialog_invite_btn_selector = 2130841183;
		public static final int ktv_invite_dialog_male_icon = 2130841184;
		public static final int ktv_invite_dialog_pause_btn_selector = 2130841185;
		public static final int ktv_invite_dialog_play_btn_selector = 2130841186;
		public static final int ktv_invite_edit_cursor = 2130841187;
		public static final int ktv_invite_finish_btn_bg_default = 2130841188;
		public static final int ktv_invite_finish_btn_bg_pressed = 2130841189;
		public static final int ktv_invite_finish_btn_bg_selector = 2130841190;
		public static final int ktv_invite_finish_success = 2130841191;
		public static final int ktv_invite_gift_num_icon_bg = 2130841192;
		public static final int ktv_invite_guide_bg = 2130841193;
		public static final int ktv_invite_guide_checkbox_none = 2130841194;
		public static final int ktv_invite_guide_checkbox_selected = 2130841195;
		public static final int ktv_invite_guide_close_normal = 2130841196;
		public static final int ktv_invite_guide_close_pressed = 2130841197;
		public static final int ktv_invite_guide_dialog_bg = 2130841198;
		public static final int ktv_invite_guide_dialog_close_selector = 2130841199;
		public static final int ktv_invite_guide_dialog_head_bg = 2130841200;
		public static final int ktv_invite_guide_dialog_top_view_bg = 2130841201;
		public static final int ktv_invite_guide_head = 2130841202;
		public static final int ktv_invite_guide_music_icon = 2130841203;
		public static final int ktv_invite_guide_record_btn_normal = 2130841204;
		public static final int ktv_invite_guide_record_btn_pressed = 2130841205;
		public static final int ktv_invite_guide_record_btn_selector = 2130841206;
		public static final int ktv_invite_guide_select_unselect_bg = 2130841207;
		public static final int ktv_invite_guide_sex_man = 2130841208;
		public static final int ktv_invite_guide_sex_woman = 2130841209;
		public static final int ktv_invite_guide_success_icon = 2130841210;
		public static final int ktv_invite_item_bg_border_default = 2130841211;
		public static final int ktv_invite_item_bg_border_selected = 2130841212;
		public static final int ktv_invite_item_gift_selected = 2130841213;
		public static final int ktv_invite_message_chat = 2130841214;
		public static final int ktv_invite_message_delete = 2130841215;
		public static final int ktv_invite_message_receive_icon = 2130841216;
		public static final int ktv_invite_message_refuse_btn_bg = 2130841217;
		public static final int ktv_invite_message_to_zone = 2130841218;
		public static final int ktv_invite_opus_check_accept_success = 2130841219;
		public static final int ktv_invite_opus_head_bg_honor_no_1 = 2130841220;
		public static final int ktv_invite_opus_head_bg_honor_no_2 = 2130841221;
		public static final int ktv_invite_opus_head_bg_honor_no_3 = 2130841222;
		public static final int ktv_invite_opus_honor_bg_no_1 = 2130841223;
		public static final int ktv_invite_opus_honor_bg_no_2 = 2130841224;
		public static final int ktv_invite_opus_honor_bg_no_3 = 2130841225;
		public static final int ktv_invite_opus_honor_rule_bg = 2130841226;
		public static final int ktv_invite_out_of_date_icon = 2130841227;
		public static final int ktv_invite_random_song_local_song_empty = 2130841228;
		public static final int ktv_invite_receive_song_icon = 2130841229;
		public static final int ktv_invite_receive_success_icon = 2130841230;
		public static final int ktv_invite_refuse_icon = 2130841231;
		public static final int ktv_invite_right_arrow = 2130841232;
		public static final int ktv_invite_select_more = 2130841233;
		public static final int ktv_invite_select_song_above_top_song_tips = 2130841234;
		public static final int ktv_invite_select_song_fav = 2130841235;
		public static final int ktv_invite_select_song_hot = 2130841236;
		public static final int ktv_invite_select_song_rec = 2130841237;
		public static final int ktv_invite_shake_icon = 2130841238;
		public static final int ktv_invite_share_finish_btn_bg_default = 2130841239;
		public static final int ktv_invite_share_finish_btn_bg_pressed = 2130841240;
		public static final int ktv_invite_song_achievement_icon = 2130841241;
		public static final int ktv_invite_song_add_icon = 2130841242;
		public static final int ktv_invite_song_get_detail_btn_bg = 2130841243;
		public static final int ktv_invite_song_have_add_icon = 2130841244;
		public static final int ktv_invite_song_icon = 2130841245;
		public static final int ktv_invite_song_input_content_bg = 2130841246;
		public static final int ktv_invite_song_one = 2130841247;
		public static final int ktv_invite_song_prize = 2130841248;
		public static final int ktv_invite_song_prize_open_gift_selector = 2130841249;
		public static final int ktv_invite_song_three = 2130841250;
		public static final int ktv_invite_song_two = 2130841251;
		public static final int ktv_invite_state_icon = 2130841252;
		public static final int ktv_invite_step_finish_line = 2130841253;
		public static final int ktv_invite_step_one = 2130841254;
		public static final int ktv_invite_step_three = 2130841255;
		public static final int ktv_invite_step_two_blue = 2130841256;
		public static final int ktv_invite_step_two_gray = 2130841257;
		public static final int ktv_invite_step_unfinished_line = 2130841258;
		public static final int ktv_invite_time_icon = 2130841259;
		public static final int ktv_invite_tips_icon = 2130841260;
		public static final int ktv_invite_tips_image = 2130841261;
		public static final int ktv_invite_to_listen_icon = 2130841262;
		public static final int ktv_invite_zero_times_icon = 2130841263;
		public static final int ktv_inviter_tips_bg = 2130841264;
		public static final int ktv_item_invite_shape = 2130841265;
		public static final int ktv_iv_player_head_bg = 2130841266;
		public static final int ktv_k_money_icon = 2130841267;
		public static final int ktv_keyboard_logo = 2130841268;
		public static final int ktv_keyboard_send_bg_default = 2130841269;
		public static final int ktv_keyboard_send_bg_pressed = 2130841270;
		public static final int ktv_keyboard_send_bg_selector = 2130841271;
		public static final int ktv_lbs_area_city_more_down = 2130841272;
		public static final int ktv_lbs_area_city_tab_normal = 2130841273;
		public static final int ktv_lbs_area_city_tab_pressed = 2130841274;
		public static final int ktv_lbs_area_nearby_tab_normal = 2130841275;
		public static final int ktv_lbs_area_nearby_tab_pressed = 2130841276;
		public static final int ktv_lbs_female_icon = 2130841277;
		public static final int ktv_lbs_gift_heat_no_1 = 2130841278;
		public static final int ktv_lbs_gift_heat_no_2 = 2130841279;
		public static final int ktv_lbs_gift_heat_no_3 = 2130841280;
		public static final int ktv_lbs_gift_level_bottom = 2130841281;
		public static final int ktv_lbs_heat_help_icon = 2130841282;
		public static final int ktv_lbs_heat_rule_bg = 2130841283;
		public static final int ktv_lbs_invite_icon_normal = 2130841284;
		public static final int ktv_lbs_invite_icon_pressed = 2130841285;
		public static final int ktv_lbs_invite_icon_selector = 2130841286;
		public static final int ktv_lbs_male_icon = 2130841287;
		public static final int ktv_lbs_no_1 = 2130841288;
		public static final int ktv_lbs_no_2 = 2130841289;
		public static final int ktv_lbs_no_3 = 2130841290;
		public static final int ktv_lbs_no_location = 2130841291;
		public static final int ktv_lbs_opus_invite_flag = 2130841292;
		public static final int ktv_lbs_opus_song_music_icon = 2130841293;
		public static final int ktv_lbs_same_city_select = 2130841294;
		public static final int ktv_lbs_same_city_switch_bg_normal = 2130841295;
		public static final int ktv_lbs_same_city_switch_bg_pressed = 2130841296;
		public static final int ktv_lbs_same_city_switch_bg_selector = 2130841297;
		public static final int ktv_lbs_same_city_tab_line = 2130841298;
		public static final int ktv_lbs_switch_city_right = 2130841299;
		public static final int ktv_left_bubble = 2130841300;
		public static final int ktv_line_div = 2130841301;
		public static final int ktv_line_shadow_top = 2130841302;
		/**
		 * This value and the three at 205, 208 and 209 break the one-per-line run. The run goes
		 * 2130841302 just above, then jumps to 2130842869 here. The next sequential value,
		 * 2130841303, appears only at 206. Do not renumber these entries to close the gap, because
		 * the values cannot be derived from their position in the list.
		 */
		public static final int ktv_list_divider = 2130842869;
		/**
		 * This is also outside the main run. Its value, 2130842872, is higher than the one at 208,
		 * 2130842871, even though it comes first by name. Ordering by name does not imply ordering
		 * by value in this block.
		 */
		public static final int ktv_list_item_bg = 2130842872;
		/**
		 * The consecutive run resumes here at 2130841303, one above the value at 203. The entries
		 * at 204 and 205 do not take part in it.
		 */
		public static final int ktv_list_item_bg_selector = 2130841303;
		public static final int ktv_list_item_bg_selector2 = 2130841304;
		/**
		 * This is outside the main run, and its value is one below the entry at 205. Nothing here
		 * requires ids to increase with the name, so code must not assume any relation between
		 * neighbouring values.
		 */
		public static final int ktv_list_item_click_bg = 2130842871;
		/**
		 * This is outside the main run. Its value is 2130842875, so the out-of-run values in this
		 * group are 2130842869, 2130842871, 2130842872 and 2130842875. They are not contiguous
		 * either.
		 */
		public static final int ktv_list_item_delete_bg = 2130842875;
		public static final int ktv_list_item_more_down = 2130841305;
		public static final int ktv_list_item_more_up = 2130841306;
		public static final int ktv_list_item_song_detail = 2130841307;
		public static final int ktv_list_no_date_drawable = 2130841308;
		public static final int ktv_list_selector_bg = 2130841309;
		public static final int ktv_list_selector_default = 2130841310;
		public static final int ktv_list_selector_pressed = 2130841311;
		public static final int ktv_list_song_menu_item_acc = 2130841312;
		public static final int ktv_list_song_menu_item_cancel_upload = 2130841313;
		public static final int ktv_list_song_menu_item_repeat = 2130841314;
		public static final int ktv_list_song_menu_item_share = 2130841315;
		public static final int ktv_listen_slide_login_default = 2130841316;
		public static final int ktv_listen_slide_login_press = 2130841317;
		public static final int ktv_localsong_clock = 2130841318;
		public static final int ktv_localsong_invite_song = 2130841319;
		public static final int ktv_localsong_pause = 2130841320;
		public static final int ktv_localsong_play = 2130841321;
		public static final int ktv_login_guide_btn_normal = 2130841322;
		public static final int ktv_login_guide_btn_pressed = 2130841323;
		public static final int ktv_login_guide_btn_selector = 2130841324;
		public static final int ktv_lrc_search_default = 2130841325;
		public static final int ktv_lrc_search_pressed = 2130841326;
		public static final int ktv_lrc_search_selector = 2130841327;
		public static final int ktv_lyric_error_season_selected_ic = 2130841328;
		public static final int ktv_main_pop_new_player_image = 2130841329;
		public static final int ktv_main_same_city_rank = 2130841330;
		public static final int ktv_main_same_city_rank_mask = 2130841331;
		public static final int ktv_main_same_city_rank_selector = 2130841332;
		public static final int ktv_male_icon = 2130841333;
		public static final int ktv_message_chakan = 2130841334;
		public static final int ktv_message_comment_icon = 2130841335;
		public static final int ktv_message_delete = 2130841336;
		public static final int ktv_message_edit_information = 2130841337;
		public static final int ktv_message_follow = 2130841338;
		public static final int ktv_message_followed = 2130841339;
		public static final int ktv_message_gift_icon = 2130841340;
		public static final int ktv_message_head_icon = 2130841341;
		public static final int ktv_message_hi_icon = 2130841342;
		public static final int ktv_message_invite_guide_bg = 2130841343;
		public static final int ktv_message_invite_guide_close = 2130841344;
		public static final int ktv_message_invite_guide_ver_line = 2130841345;
		public static final int ktv_message_invite_song = 2130841346;
		public static final int ktv_message_invite_song_bg = 2130841347;
		public static final int ktv_message_invite_song_blue_gift = 2130841348;
		public static final int ktv_message_invite_song_listener = 2130841349;
		public static final int ktv_message_invite_song_remain_time = 2130841350;
		public static final int ktv_message_invite_song_reward = 2130841351;
		public static final int ktv_message_invite_song_success = 2130841352;
		public static final int ktv_message_invite_song_white_gift = 2130841353;
		public static final int ktv_message_invite_song_white_sing = 2130841354;
		public static final int ktv_message_item_comment_bg = 2130841355;
		public static final int ktv_message_listener = 2130841356;
		public static final int ktv_message_main_warn_bg = 2130841357;
		public static final int ktv_message_main_warn_env = 2130841358;
		public static final int ktv_message_main_warn_left = 2130841359;
		public static final int ktv_message_my_empty = 2130841360;
		public static final int ktv_message_new = 2130841361;
		public static final int ktv_message_praise_icon = 2130841362;
		public static final int ktv_message_private_chat_reply_normal = 2130841363;
		public static final int ktv_message_private_chat_reply_pressed = 2130841364;
		public static final int ktv_message_private_chat_reply_selector = 2130841365;
		public static final int ktv_message_private_msg_bar_icon = 2130841366;
		public static final int ktv_message_private_msg_icon = 2130841367;
		public static final int ktv_message_rank_remind_go_to_arrow = 2130841368;
		public static final int ktv_message_rank_remind_go_to_default = 2130841369;
		public static final int ktv_message_rank_remind_go_to_pressed = 2130841370;
		public static final int ktv_message_rank_remind_go_to_selector = 2130841371;
		public static final int ktv_message_rank_remind_icon = 2130841372;
		public static final int ktv_message_reply = 2130841373;
		public static final int ktv_message_reply_drawable_normal = 2130841374;
		public static final int ktv_message_reply_drawable_pressed = 2130841375;
		public static final int ktv_message_reply_drawable_selector = 2130841376;
		public static final int ktv_message_reply_normal = 2130841377;
		public static final int ktv_message_reply_pressed = 2130841378;
		public static final int ktv_message_reply_selector = 2130841379;
		public static final int ktv_message_send_theme = 2130841380;
		public static final int ktv_message_system_notice_icon = 2130841381;
		public static final int ktv_message_upload_photo = 2130841382;
		public static final int ktv_money_icon_sing = 2130841383;
		public static final int ktv_mv_guesture_bg = 2130841384;
		public static final int ktv_mv_guesture_prompt_back = 2130841385;
		public static final int ktv_mv_guesture_prompt_speed = 2130841386;
		public static final int ktv_my_home_achievement_icon = 2130841387;
		public static final int ktv_my_home_arrow_icon = 2130841388;
		public static final int ktv_my_home_find_friend_icon = 2130841389;
		public static final int ktv_my_home_gift_icon = 2130841390;
		public static final int ktv_my_home_receive_song_icon = 2130841391;
		public static final int ktv_my_home_record_icon = 2130841392;
		public static final int ktv_my_home_selected_song_icon = 2130841393;
		public static final int ktv_my_home_send_song_icon = 2130841394;
		public static final int ktv_my_home_settings_icon = 2130841395;
		public static final int ktv_my_home_song_coin_icon = 2130841396;
		public static final int ktv_my_home_user_info_icon = 2130841397;
		public static final int ktv_my_property_rect_bg = 2130841398;
		public static final int ktv_my_property_rect_bg_normal = 2130841399;
		public static final int ktv_my_property_rect_bg_pressed = 2130841400;
		public static final int ktv_navigation_arrow_image = 2130841401;
		public static final int ktv_navigation_arrow_image_selector = 2130841402;
		public static final int ktv_navigation_arrow_image_white = 2130841403;
		public static final int ktv_navigation_bg_change_selector = 2130841404;
		/**
		 * This is another value outside the main run: 2130842846, between 2130841404 at 309 and
		 * 2130841405 at 311. It is lower than the values at 204 to 209 even though it comes later
		 * by name.
		 */
		public static final int ktv_navigation_bottom_bar_bg = 2130842846;
		/**
		 * The run resumes at 2130841405, one above 309. Counting from 2130841112 at 13, the
		 * sequential entries keep their one-step spacing through the end at 346, which is
		 * 2130841440.
		 */
		public static final int ktv_navigation_home_pressed = 2130841405;
		public static final int ktv_navigation_item_background_pressed = 2130841406;
		public static final int ktv_navigation_item_selector = 2130841407;
		public static final int ktv_navigation_login = 2130841408;
		public static final int ktv_navigation_login_icon = 2130841409;
		public static final int ktv_navigation_user_defaultimg = 2130841410;
		public static final int ktv_nearby_invite_location_bg = 2130841411;
		public static final int ktv_new_icon = 2130841412;
		public static final int ktv_no_data_album = 2130841413;
		public static final int ktv_no_data_icon = 2130841414;
		public static final int ktv_no_data_search = 2130841415;
		public static final int ktv_no_data_star = 2130841416;
		public static final int ktv_no_focus = 2130841417;
		public static final int ktv_no_focus_big = 2130841418;
		public static final int ktv_no_search_lyric_icon = 2130841419;
		public static final int ktv_no_song_tip = 2130841420;
		public static final int ktv_opus_devote_bg_1 = 2130841421;
		public static final int ktv_opus_devote_bg_2 = 2130841422;
		public static final int ktv_opus_devote_bg_3 = 2130841423;
		public static final int ktv_opus_devote_bg_nor = 2130841424;
		public static final int ktv_opus_devote_head = 2130841425;
		public static final int ktv_opus_honor_bg_no_1 = 2130841426;
		public static final int ktv_opus_honor_bg_no_2 = 2130841427;
		public static final int ktv_opus_honor_bg_no_3 = 2130841428;
		public static final int ktv_opus_honor_rule_bg = 2130841429;
		public static final int ktv_opus_item_head_shadow_down = 2130841430;
		public static final int ktv_opus_item_head_shadow_up = 2130841431;
		public static final int ktv_opus_praise_mark = 2130841432;
		public static final int ktv_opus_praise_wait_icon = 2130841433;
		public static final int ktv_photo_btn_grey_seletor = 2130841434;
		public static final int ktv_playopus_accept_song_accept_btn_default = 2130841435;
		public static final int ktv_playopus_accept_song_accept_btn_pressed = 2130841436;
		public static final int ktv_playopus_accept_song_accept_btn_selector = 2130841437;
		public static final int ktv_playopus_accept_song_bottom_bg = 2130841438;
		public static final int ktv_playopus_accept_song_reject_btn_default = 2130841439;
		/**
		 * This is the last entry. A constant added after it would take the next free value in its
		 * own group, not 2130841441 by position, unless it belongs to the consecutive run.
		 */
		public static final int ktv_playopus_accept_song_reject_btn_pressed = 2130841440;

		public static final int ktv_playopus_accept_song_reject_btn_selector = 2130841441;

		public static final int ktv_playopus_accept_song_watermark = 2130841442;

		public static final int ktv_playopus_activity_channel_icon = 2130841443;

		public static final int ktv_playopus_activity_info_right = 2130841444;

		public static final int ktv_playopus_activity_name = 2130841445;

		public static final int ktv_playopus_arrow_up = 2130841446;

		public static final int ktv_playopus_bottom_bar_bg = 2130841447;

		public static final int ktv_playopus_bottom_bar_gift_btn_nor = 2130841448;

		public static final int ktv_playopus_bottom_bar_gift_btn_selected = 2130841449;

		public static final int ktv_playopus_bottom_bar_praise_btn_focused = 2130841450;

		public static final int ktv_playopus_bottom_bar_praise_btn_nor = 2130841451;

		public static final int ktv_playopus_bottom_bar_red_point = 2130841452;

		public static final int ktv_playopus_bottom_bar_shadow = 2130841453;

		public static final int ktv_playopus_bottom_bar_sing_btn_nor = 2130841454;

		public static final int ktv_playopus_bottom_bar_sing_btn_selected = 2130841455;

		public static final int ktv_playopus_comment_default = 2130841456;

		public static final int ktv_playopus_comment_pressed = 2130841457;

		public static final int ktv_playopus_comment_selector = 2130841458;

		public static final int ktv_playopus_default_bg = 2130841459;

		public static final int ktv_playopus_head_comment_icon = 2130841460;

		public static final int ktv_playopus_head_gift_icon = 2130841461;

		public static final int ktv_playopus_head_parise_icon = 2130841462;

		public static final int ktv_playopus_head_play_count_icon = 2130841463;

		public static final int ktv_playopus_invite_bg = 2130841464;

		public static final int ktv_playopus_invite_default = 2130841465;

		public static final int ktv_playopus_invite_gift_default = 2130841466;

		public static final int ktv_playopus_invite_head_bg = 2130841467;

		public static final int ktv_playopus_invite_pressed = 2130841468;

		public static final int ktv_playopus_invite_selector = 2130841469;

		public static final int ktv_playopus_invite_shape = 2130841470;

		public static final int ktv_playopus_invite_transparent_gift = 2130841471;

		public static final int ktv_playopus_no_praise_img_default = 2130841472;

		public static final int ktv_playopus_no_praise_img_pressed = 2130841473;

		public static final int ktv_playopus_no_praise_selector = 2130841474;

		public static final int ktv_playopus_opus_desc = 2130841475;

		public static final int ktv_playopus_pause_img = 2130841476;

		public static final int ktv_playopus_play_img = 2130841477;

		public static final int ktv_playopus_playerbar_bg = 2130841478;

		public static final int ktv_playopus_praise = 2130841479;

		public static final int ktv_playopus_praise_bg_pressed = 2130841480;

		public static final int ktv_playopus_praise_img = 2130841481;

		public static final int ktv_playopus_praise_selector = 2130841482;

		public static final int ktv_playopus_praised = 2130841483;

		public static final int ktv_playopus_sing_selector = 2130841484;

		public static final int ktv_playopus_title_share_btn = 2130841485;

		public static final int ktv_playopus_vip_empty_img = 2130841486;

		public static final int ktv_playopus_vip_empty_send_gift_default = 2130841487;

		public static final int ktv_playopus_vip_empty_send_gift_pressed = 2130841488;

		public static final int ktv_playopus_vip_empty_send_gift_selector = 2130841489;

		public static final int ktv_playopus_vip_more_fans_img = 2130841490;

		public static final int ktv_popup_win_right_arrow_bg = 2130841491;

		public static final int ktv_private_chat_big_default = 2130841492;

		public static final int ktv_private_chat_big_pressed = 2130841493;

		public static final int ktv_private_chat_big_selector = 2130841494;

		public static final int ktv_private_chat_focus = 2130841495;

		public static final int ktv_private_chat_small_default = 2130841496;

		public static final int ktv_private_chat_small_pressed = 2130841497;

		public static final int ktv_private_chat_small_selector = 2130841498;

		public static final int ktv_progress_bar_drawable = 2130841499;

		public static final int ktv_progress_bar_loading = 2130841500;

		public static final int ktv_progress_bar_loading_drawable = 2130841501;

		public static final int ktv_progress_dialog_bg = 2130841502;

		public static final int ktv_progress_dialog_cancel_selector = 2130841503;

		public static final int ktv_progressbar = 2130841504;

		public static final int ktv_progressbar_list = 2130841505;

		public static final int ktv_progressbar_style_download = 2130841506;

		public static final int ktv_pulltorefresh_default_ptr_rotate = 2130841507;

		public static final int ktv_pulltorefresh_listview_arrow = 2130841508;

		public static final int ktv_radio_checked = 2130841509;

		public static final int ktv_radio_nonechecked = 2130841510;

		public static final int ktv_rank_bubble = 2130841511;

		public static final int ktv_receive_invite_btn_bg = 2130841512;

		public static final int ktv_receive_invite_credit_icon = 2130841513;

		public static final int ktv_receive_invite_kb_icon = 2130841514;

		public static final int ktv_receive_invite_song_icon = 2130841515;

		public static final int ktv_recharge_btn = 2130841516;

		public static final int ktv_recharge_button_bg_nor = 2130841517;

		public static final int ktv_recharge_button_bg_pressed = 2130841518;

		public static final int ktv_recharge_customer_service = 2130841519;

		/** 输入框的背景 */
		public static final int ktv_recharge_edittext_bg = 2130841520;

		public static final int ktv_recharge_his_type_alipay = 2130841521;

		public static final int ktv_recharge_his_type_wechat = 2130841522;

		public static final int ktv_recharge_history_item_bg = 2130841523;

		/** k币流水充值记录 */
		public static final int ktv_recharge_history_kb_item_bg = 2130841524;

		/** k币充值item背景 */
		public static final int ktv_recharge_item_bg = 2130841525;

		public static final int ktv_recharge_item_bg_nor = 2130841526;

		public static final int ktv_recharge_item_bg_pressed = 2130841527;

		/** 充值K币选中的item 里面的箭头 */
		public static final int ktv_recharge_item_bg_pressed_arrow = 2130841528;

		public static final int ktv_recharge_item_wei = 2130841529;

		/** 充值k币小狗logo */
		public static final int ktv_recharge_kugou_dog = 2130841530;

		public static final int ktv_recharge_record_bg = 2130841531;

		/** K币则充值纪录按钮 */
		public static final int ktv_recharge_record_btn = 2130841532;

		public static final int ktv_recharge_type_alipay = 2130841533;

		/** 点卡充值 */
		public static final int ktv_recharge_type_mobile_card = 2130841534;

		/** 信用卡充值 */
		public static final int ktv_recharge_type_uppay_credit_card = 2130841535;

		/** 储蓄卡充值 */
		public static final int ktv_recharge_type_uppay_savings_card = 2130841536;

		/** 银联微信充值 */
		public static final int ktv_recharge_type_uppay_wechat = 2130841537;

		public static final int ktv_recharge_wei_bg = 2130841538;

		public static final int ktv_recommend_distance_drawable = 2130841539;

		public static final int ktv_recommend_distance_gray_drawable = 2130841540;

		public static final int ktv_recommend_hot_drawable = 2130841541;

		public static final int ktv_recommend_hot_gray_drawable = 2130841542;

		public static final int ktv_recommend_play_count_drawable = 2130841543;

		public static final int ktv_recommend_play_count_gray_drawable = 2130841544;

		public static final int ktv_recommend_time_drawable = 2130841545;

		public static final int ktv_recommend_time_gray_drawable = 2130841546;

		public static final int ktv_record_acc_tone_btn_normal = 2130841547;

		public static final int ktv_record_acc_tone_btn_pressed = 2130841548;

		public static final int ktv_record_acc_tone_btn_selector = 2130841549;

		public static final int ktv_record_bottom_bg = 2130841550;

		/** 录歌页面录音完成按钮 */
		public static final int ktv_record_complete_btn_normal = 2130841551;

		public static final int ktv_record_complete_btn_pressed = 2130841552;

		public static final int ktv_record_complete_btn_selector = 2130841553;

		public static final int ktv_record_continue_popup_tv_default = 2130841554;

		public static final int ktv_record_continue_popup_tv_icon = 2130841555;

		public static final int ktv_record_continue_popup_tv_pressed = 2130841556;

		public static final int ktv_record_continue_popup_tv_selector = 2130841557;

		public static final int ktv_record_download_microphone_icon = 2130841558;

		public static final int ktv_record_download_progress_thumb = 2130841559;

		public static final int ktv_record_download_tip_bg = 2130841560;

		/** 特效选择框选中的背景 */
		public static final int ktv_record_effect_bg_check = 2130841561;

		/** 特效选择框底部普通背景 */
		public static final int ktv_record_effect_bg_normal = 2130841562;

		/** 添加特效时的背景 */
		public static final int ktv_record_effect_check_bg = 2130841563;

		public static final int ktv_record_effect_check_fg = 2130841564;

		public static final int ktv_record_guide_bg = 2130841565;

		public static final int ktv_record_guide_bottom_bg = 2130841566;

		public static final int ktv_record_guide_close_default = 2130841567;

		public static final int ktv_record_guide_close_pressed = 2130841568;

		public static final int ktv_record_guide_close_seletor = 2130841569;

		public static final int ktv_record_guide_default = 2130841570;

		public static final int ktv_record_guide_pause_default = 2130841571;

		public static final int ktv_record_guide_pause_pressed = 2130841572;

		public static final int ktv_record_guide_pause_seletor = 2130841573;

		public static final int ktv_record_guide_play_default = 2130841574;

		public static final int ktv_record_guide_play_location_default = 2130841575;

		public static final int ktv_record_guide_play_location_pressed = 2130841576;

		public static final int ktv_record_guide_play_location_seletor = 2130841577;

		public static final int ktv_record_guide_play_pressed = 2130841578;

		public static final int ktv_record_guide_play_seletor = 2130841579;

		public static final int ktv_record_guide_pressed = 2130841580;

		public static final int ktv_record_guide_seekbar_progress = 2130841581;

		public static final int ktv_record_guide_seekbar_thumb_default = 2130841582;

		public static final int ktv_record_guide_seekbar_thumb_pressed = 2130841583;

		public static final int ktv_record_guide_seekbar_thumb_seletor = 2130841584;

		public static final int ktv_record_guide_selector = 2130841585;

		public static final int ktv_record_guide_songinfo_loading = 2130841586;

		public static final int ktv_record_guide_title_bg = 2130841587;

		public static final int ktv_record_lyric_search_popup_bg = 2130841588;

		public static final int ktv_record_lyric_search_popup_dividing_line = 2130841589;

		public static final int ktv_record_pause_btn_normal = 2130841590;

		public static final int ktv_record_pause_btn_pressed = 2130841591;

		public static final int ktv_record_pause_btn_selector = 2130841592;

		public static final int ktv_record_play_btn_normal = 2130841593;

		public static final int ktv_record_play_btn_pressed = 2130841594;

		public static final int ktv_record_play_btn_selector = 2130841595;

		public static final int ktv_record_play_rensheng_seek_bg = 2130841596;

		public static final int ktv_record_play_rensheng_seekbar_thumb = 2130841597;

		public static final int ktv_record_play_repeate_default = 2130841598;

		public static final int ktv_record_play_repeate_pressed = 2130841599;

		public static final int ktv_record_play_repeate_selector = 2130841600;

		public static final int ktv_record_play_save_default = 2130841601;

		public static final int ktv_record_play_save_pressed = 2130841602;

		public static final int ktv_record_play_save_selector = 2130841603;

		public static final int ktv_record_play_upload_btn_bg_normal = 2130841604;

		public static final int ktv_record_play_upload_btn_bg_pressed = 2130841605;

		public static final int ktv_record_play_upload_btn_bg_selector = 2130841606;

		public static final int ktv_record_progressbar_background = 2130841607;

		public static final int ktv_record_progressbar_progress = 2130841608;

		public static final int ktv_record_ready_anim = 2130841609;

		/**
		 * The numbered ready_anim frames have consecutive ids, 2130841610 to 2130841612. Only the
		 * shown values guarantee that order, so code that steps through them by adding to an id
		 * depends on these exact numbers.
		 */
		public static final int ktv_record_ready_anim_1 = 2130841610;

		public static final int ktv_record_ready_anim_2 = 2130841611;

		public static final int ktv_record_ready_anim_3 = 2130841612;

		public static final int ktv_record_repeate_btn_normal = 2130841613;

		public static final int ktv_record_repeate_btn_pressed = 2130841614;

		public static final int ktv_record_repeate_btn_selector = 2130841615;

		public static final int ktv_record_resheng_seek_bg = 2130841616;

		public static final int ktv_record_skip_close = 2130841617;

		public static final int ktv_record_skip_vertical_line = 2130841618;

		public static final int ktv_record_sound_seting_btn_icon = 2130841619;

		public static final int ktv_record_sound_setting_btn_bg_normal = 2130841620;

		public static final int ktv_record_sound_setting_btn_bg_pressed = 2130841621;

		public static final int ktv_record_sound_setting_btn_bg_selector = 2130841622;

		public static final int ktv_record_switch_accompaniment = 2130841623;

		public static final int ktv_record_switch_original = 2130841624;

		public static final int ktv_record_volume_seek_bg = 2130841625;

		public static final int ktv_record_volume_seekbar_background = 2130841626;

		public static final int ktv_record_volume_seekbar_progress = 2130841627;

		public static final int ktv_record_volume_seekbar_thumb_icon = 2130841628;

		public static final int ktv_red_point = 2130841629;

		public static final int ktv_red_point_circle = 2130841630;

		public static final int ktv_right_bubble = 2130841631;

		public static final int ktv_same_city_heat_icon = 2130841632;

		public static final int ktv_search_btn = 2130841633;

		public static final int ktv_search_history_search_key_selector = 2130841634;

		public static final int ktv_search_history_singer_name_selector = 2130841635;

		public static final int ktv_search_lyric_bg_default = 2130841636;

		public static final int ktv_search_lyric_bg_pressed = 2130841637;

		public static final int ktv_search_lyric_bg_selector = 2130841638;

		public static final int ktv_search_lyric_item_bg = 2130841639;

		public static final int ktv_search_lyric_search_icon = 2130841640;

		public static final int ktv_search_lyric_use_bg_default = 2130841641;

		public static final int ktv_search_lyric_use_bg_pressed = 2130841642;

		public static final int ktv_search_lyric_use_bg_selector = 2130841643;

		public static final int ktv_search_lyric_used_bg = 2130841644;

		/** 输入框搜索背景 */
		public static final int ktv_search_song_edit_bg = 2130841645;

		public static final int ktv_search_song_normal = 2130841646;

		public static final int ktv_search_text_delete_normal = 2130841647;

		public static final int ktv_search_text_delete_selector = 2130841648;

		public static final int ktv_seek_arc_control_selector_none = 2130841649;

		public static final int ktv_seekbar_big_bg = 2130841650;

		public static final int ktv_seekbar_middle_bg = 2130841651;

		public static final int ktv_seekbar_pressure_progress = 2130841652;

		public static final int ktv_seekbar_thumb_small = 2130841653;

		public static final int ktv_seekbar_thumb_white_big = 2130841654;

		public static final int ktv_select_song_download_wait = 2130841655;

		/**
		 * This value and the next one break the run. The entry before is 2130841655 and this one
		 * is 2130842866, a gap of 1211. Keep them as they are and don't renumber them to fit the
		 * sequence. The sequence picks up again two lines below.
		 */
		public static final int ktv_select_song_tab_checked = 2130842866;

		/**
		 * The name reads as a text colour, but the constant sits in the drawable group. Callers
		 * should resolve it the same way as the other ids in this class.
		 */
		public static final int ktv_select_song_tab_text_color_checked = 2130842867;

		/**
		 * The sequence resumes here at 2130841656, one past ktv_select_song_download_wait.
		 */
		public static final int ktv_select_song_theme = 2130841656;

		public static final int ktv_send_gift_get_k_money_normal = 2130841657;

		public static final int ktv_send_gift_get_k_money_pressed = 2130841658;

		public static final int ktv_send_gift_get_k_money_selector = 2130841659;

		public static final int ktv_send_gift_guide_dialog_img = 2130841660;

		public static final int ktv_send_gift_k_money = 2130841661;

		public static final int ktv_send_gift_k_money_big = 2130841662;

		public static final int ktv_send_gift_k_money_small = 2130841663;

		public static final int ktv_send_invite_credit_icon = 2130841664;

		public static final int ktv_shadow_bottom = 2130841665;

		public static final int ktv_shadow_left = 2130841666;

		public static final int ktv_shadow_right = 2130841667;

		public static final int ktv_shake_anim = 2130841668;

		/**
		 * The shake_anim frame ids follow string order, not numeric order. For example, anim10 is
		 * 2130841670 and anim2 is 2130841673. Code that picks a frame by its number has to map
		 * each name explicitly rather than add an offset to anim1.
		 */
		public static final int ktv_shake_anim1 = 2130841669;

		public static final int ktv_shake_anim10 = 2130841670;

		public static final int ktv_shake_anim11 = 2130841671;

		public static final int ktv_shake_anim12 = 2130841672;

		public static final int ktv_shake_anim2 = 2130841673;

		public static final int ktv_shake_anim3 = 2130841674;

		public static final int ktv_shake_anim4 = 2130841675;

		public static final int ktv_shake_anim5 = 2130841676;

		public static final int ktv_shake_anim6 = 2130841677;

		public static final int ktv_shake_anim7 = 2130841678;

		public static final int ktv_shake_anim8 = 2130841679;

		public static final int ktv_shake_anim9 = 2130841680;

		public static final int ktv_shake_dialog_cancel_default = 2130841681;

		public static final int ktv_shake_dialog_cancel_pressed = 2130841682;

		public static final int ktv_shake_dialog_cancel_selector = 2130841683;

		public static final int ktv_shake_dialog_confirm_default = 2130841684;

		public static final int ktv_shake_dialog_confirm_pressed = 2130841685;

		public static final int ktv_shake_dialog_confirm_selector = 2130841686;

		public static final int ktv_shake_dialog_content_bg = 2130841687;

		public static final int ktv_shake_dialog_head_default = 2130841688;

		public static final int ktv_shake_dialog_locate = 2130841689;

		public static final int ktv_shake_dialog_music_note = 2130841690;

		public static final int ktv_shake_dialog_pause_default = 2130841691;

		public static final int ktv_shake_dialog_pause_pressed = 2130841692;

		public static final int ktv_shake_dialog_pause_selector = 2130841693;

		public static final int ktv_shake_dialog_play_default = 2130841694;

		public static final int ktv_shake_dialog_play_pressed = 2130841695;

		public static final int ktv_shake_dialog_play_selector = 2130841696;

		public static final int ktv_shake_loading = 2130841697;

		public static final int ktv_shake_login_btn_bg_default = 2130841698;

		public static final int ktv_shake_login_btn_bg_pressed = 2130841699;

		public static final int ktv_shake_login_btn_bg_selector = 2130841700;

		public static final int ktv_shake_more_popupwin_bg = 2130841701;

		public static final int ktv_shake_prize_open_gift_default = 2130841702;

		public static final int ktv_shake_prize_open_gift_pressed = 2130841703;

		public static final int ktv_shake_show_data_dialog_bg = 2130841704;

		public static final int ktv_shake_to_invite_selected = 2130841705;

		public static final int ktv_shake_to_invite_unselected = 2130841706;

		public static final int ktv_shake_to_sing_selected = 2130841707;

		public static final int ktv_shake_to_sing_unselected = 2130841708;

		public static final int ktv_shape_dialog = 2130841709;

		public static final int ktv_share_default_header = 2130841710;

		public static final int ktv_share_dialog_btn_selector = 2130841711;

		public static final int ktv_share_face_logo = 2130841712;

		public static final int ktv_share_finish = 2130841713;

		public static final int ktv_share_finish_btn_default = 2130841714;

		public static final int ktv_share_finish_btn_pressed = 2130841715;

		public static final int ktv_share_finish_btn_selector = 2130841716;

		public static final int ktv_share_finish_logo_copy = 2130841717;

		/** 分享完成页面使用 */
		public static final int ktv_share_finish_logo_friend = 2130841718;

		public static final int ktv_share_finish_logo_qq = 2130841719;

		public static final int ktv_share_finish_logo_qzone = 2130841720;

		public static final int ktv_share_finish_logo_weibo = 2130841721;

		public static final int ktv_share_finish_logo_weixin = 2130841722;

		public static final int ktv_share_logo_chang = 2130841723;
		/** 复制链接 */
		public static final int ktv_share_logo_copy = 2130841724;
		/** 分享动态 */
		public static final int ktv_share_logo_dynamic = 2130841725;
		/** 朋友圈 */
		public static final int ktv_share_logo_friend = 2130841726;

		public static final int ktv_share_logo_qq = 2130841727;
		/** 空间 */
		public static final int ktv_share_logo_qzone = 2130841728;
		/** 微博 */
		public static final int ktv_share_logo_weibo = 2130841729;
		/** 微信 */
		public static final int ktv_share_logo_weixin = 2130841730;

		public static final int ktv_share_voice_weixin_header = 2130841731;

		public static final int ktv_share_voice_weixinfriend_header = 2130841732;

		public static final int ktv_sina_upload_image = 2130841733;

		public static final int ktv_singer_select_group_icon = 2130841734;
		/**
		 * Unlike its neighbours, this entry has no blank line above it. Its value still follows
		 * ktv_singer_select_group_icon by one.
		 */
		public static final int ktv_singer_select_group_normal = 2130841735;

		public static final int ktv_singer_select_group_pressed = 2130841736;

		public static final int ktv_singer_select_group_selector = 2130841737;

		public static final int ktv_singer_select_man_icon = 2130841738;

		public static final int ktv_singer_select_man_normal = 2130841739;

		public static final int ktv_singer_select_man_pressed = 2130841740;

		public static final int ktv_singer_select_man_selector = 2130841741;

		public static final int ktv_singer_select_song = 2130841742;

		public static final int ktv_singer_select_woman_icon = 2130841743;

		public static final int ktv_singer_select_woman_normal = 2130841744;

		public static final int ktv_singer_select_woman_pressed = 2130841745;

		public static final int ktv_singer_select_woman_selector = 2130841746;

		public static final int ktv_singer_toast_bg = 2130841747;

		public static final int ktv_singer_type_right_drawable = 2130841748;

		public static final int ktv_slide_menu_change_bg = 2130841749;

		public static final int ktv_slide_menu_item_color_pressed = 2130841750;

		public static final int ktv_song_from_silencing = 2130841751;

		public static final int ktv_song_no_krc = 2130841752;

		public static final int ktv_song_nokrcid_and_from_silencing = 2130841753;

		public static final int ktv_song_recommend_label = 2130841754;

		public static final int ktv_spinner_bg_normal = 2130841755;

		public static final int ktv_spinner_bg_pressed = 2130841756;

		public static final int ktv_spinner_selector = 2130841757;

		/** 加号 */
		public static final int ktv_square_add = 2130841758;

		public static final int ktv_square_default_head = 2130841759;

		public static final int ktv_star_square_focus = 2130841760;

		public static final int ktv_star_square_focus_bg = 2130841761;

		public static final int ktv_star_square_have_focus = 2130841762;

		public static final int ktv_star_square_have_focus_bg = 2130841763;

		public static final int ktv_star_square_mutual_focus = 2130841764;

		public static final int ktv_star_square_mutual_focus_bg = 2130841765;

		public static final int ktv_star_square_sing = 2130841766;

		public static final int ktv_switch_bg_disabled = 2130841767;

		public static final int ktv_switch_bg_focused = 2130841768;

		public static final int ktv_switch_onoff_btn = 2130841769;

        /**
         * Variants ending in _1, _pressed, _default or _theme_N are separate resources with their
         * own ids. Changing one does not change its siblings.
         */
        public static final int skin_image_local_main_play_pressed_1 = 2130842626;
        public static final int skin_image_scan_setting_icon = 2130842627;
        public static final int skin_image_scan_setting_icon_1 = 2130842628;
        public static final int skin_image_user_info_arrow = 2130842629;
        public static final int skin_image_user_info_arrow_1 = 2130842630;
        public static final int skin_image_user_info_downloadcount = 2130842631;
        public static final int skin_image_user_info_mail = 2130842632;
        public static final int skin_image_user_info_mail_1 = 2130842633;
        public static final int skin_image_user_info_mail_on = 2130842634;
        public static final int skin_image_user_info_mobile_phone = 2130842635;
        public static final int skin_image_user_info_mobile_phone_1 = 2130842636;
        public static final int skin_image_user_info_mobile_phone_on = 2130842637;
        public static final int skin_image_user_info_timer = 2130842638;
        public static final int skin_image_view_bg = 2130842639;
        public static final int skin_image_view_bg_1 = 2130842640;
        public static final int skin_image_view_bg_default = 2130842641;
        public static final int skin_image_view_bg_default_1 = 2130842642;
        public static final int skin_image_view_bg_pressed = 2130842643;
        public static final int skin_image_view_bg_pressed_1 = 2130842644;
        public static final int skin_image_wifi_not_found = 2130842645;
        public static final int skin_image_wifi_not_found_1 = 2130842646;
        public static final int skin_image_wifi_receive_item_finished = 2130842647;
        public static final int skin_image_wifi_receive_item_finished_1 = 2130842648;
        public static final int skin_image_wifi_receive_item_in_progress = 2130842649;
        public static final int skin_image_wifi_receive_item_in_progress_1 = 2130842650;
        public static final int skin_image_wifi_receive_remove = 2130842651;
        public static final int skin_image_wifi_receive_remove_1 = 2130842652;
        public static final int skin_image_wifi_searching = 2130842653;
        public static final int skin_image_wifi_searching_1 = 2130842654;
        public static final int skin_image_wifi_select = 2130842655;
        public static final int skin_image_wifi_select_1 = 2130842656;
        public static final int skin_image_wifi_transfer_logo = 2130842657;
        public static final int skin_image_wifi_transfer_logo_1 = 2130842658;
        public static final int skin_item_download_seekbar_style = 2130842659;
        /**
         * This id is far above the other entries in this class. It still has to match the
         * generated value for this name, so copy it as is rather than slotting it between its
         * neighbours.
         */
        public static final int skin_list_divider_color = 2130842873;
        public static final int skin_src_image_btn_down_delete = 2130842662;
        public static final int skin_src_image_btn_down_delete_default = 2130842663;
        public static final int skin_theme_image_btn_title_back = 2130842664;
        public static final int skin_theme_image_btn_title_back_1 = 2130842665;
        public static final int skin_theme_image_btn_title_back_first = 2130842666;
        public static final int skin_theme_image_btn_title_back_first_1 = 2130842667;
        public static final int skin_theme_image_btn_title_back_first_theme_1 = 2130842668;
        public static final int skin_theme_image_btn_title_back_first_theme_2 = 2130842669;
        public static final int skin_theme_image_btn_title_back_second = 2130842670;
        public static final int skin_theme_image_btn_title_back_second_1 = 2130842671;
        public static final int skin_theme_image_btn_title_back_second_theme_1 = 2130842672;
        public static final int skin_theme_image_btn_title_back_second_theme_2 = 2130842673;
        public static final int skin_theme_image_btn_title_back_theme_1 = 2130842674;
        public static final int skin_theme_image_btn_title_back_theme_2 = 2130842675;
        public static final int skin_theme_image_btn_title_back_third = 2130842676;
        public static final int skin_theme_image_btn_title_back_third_1 = 2130842677;
        public static final int skin_theme_image_btn_title_back_third_theme_1 = 2130842678;
        public static final int skin_theme_image_btn_title_back_third_theme_2 = 2130842679;
        public static final int skin_theme_image_btn_title_navigation = 2130842680;
        public static final int skin_theme_image_btn_title_navigation_1 = 2130842681;
        public static final int skin_theme_image_btn_title_navigation_theme_1 = 2130842682;
        public static final int skin_theme_image_btn_title_navigation_theme_2 = 2130842683;
        public static final int skin_view_change_input_pressed_bg = 2130842684;
        public static final int skin_view_change_pressed_bg = 2130842685;
        public static final int skin_view_orange_round_corner_btn_bg = 2130842686;
        public static final int skin_view_round_corner_btn_bg = 2130842687;
        public static final int skin_view_round_corner_btn_bg_10radius = 2130842688;
        public static final int spinner_black_25 = 2130842700;
        public static final int stat_notify_musicplayer = 2130842701;
        public static final int stat_notify_musicplayer_for5 = 2130842702;
        public static final int tab_image_bg = 2130842711;
        public static final int tab_image_bg_1 = 2130842712;
        public static final int tab_main = 2130842713;
        public static final int tab_main_1 = 2130842714;
        public static final int tab_main_default = 2130842715;
        public static final int tab_main_pressed = 2130842716;
        public static final int tab_main_pressed_1 = 2130842717;
        public static final int theme_class_color_0_default = 2130842720;
        public static final int theme_class_color_0_pressed = 2130842721;
        public static final int theme_class_color_1_default = 2130842722;
        public static final int theme_class_color_1_pressed = 2130842723;
        public static final int theme_class_color_2_default = 2130842724;
        public static final int theme_class_color_2_pressed = 2130842725;
        public static final int theme_class_color_list_0 = 2130842726;
        public static final int theme_class_color_list_1 = 2130842727;
        public static final int theme_color_0 = 2130842728;
        public static final int theme_color_0_default = 2130842729;
        public static final int theme_color_0_pressed = 2130842730;
        public static final int theme_color_list_0 = 2130842732;
        public static final int theme_grid_color_0 = 2130842733;
        public static final int theme_grid_color_0_default = 2130842734;
        public static final int theme_grid_color_0_pressed = 2130842735;
        public static final int theme_grid_color_1 = 2130842736;
        public static final int theme_grid_color_1_default = 2130842737;
        public static final int theme_grid_color_1_pressed = 2130842738;
        public static final int thumb_kg_seekbar = 2130842739;
        public static final int thumb_kg_seekbar_default = 2130842740;
        public static final int thumb_kg_seekbar_pressed = 2130842741;
        public static final int thumb_playing_bar_seekbar = 2130842742;
        public static final int thumb_playing_bar_seekbar_default = 2130842743;
        public static final int thumb_playing_bar_seekbar_default_1 = 2130842744;
        public static final int thumb_playing_bar_seekbar_default_2 = 2130842745;
        public static final int thumb_playing_bar_seekbar_default_3 = 2130842746;
        public static final int thumb_playing_bar_seekbar_default_4 = 2130842747;
        public static final int thumb_playing_bar_seekbar_default_5 = 2130842748;
        public static final int thumb_playing_bar_seekbar_default_6 = 2130842749;
        public static final int thumb_playing_bar_seekbar_pressed = 2130842750;
        public static final int toast_bg = 2130842752;
        public static final int top_round_default = 2130842754;
        public static final int top_round_pressed = 2130842755;
        /**
         * transparent is a drawable id here, not a colour value. Pass it to resource lookups, not
         * to anything that expects a packed colour int.
         */
        public static final int transparent = 2130842767;
        public static final int unicom_traffic_close_default = 2130842780;
        public static final int unicom_traffic_close_pressed = 2130842781;
        public static final int update_playlist_drawable_left = 2130842791;
        public static final int update_playlist_drawable_left_1 = 2130842792;
        public static final int zone_opus_title_icon = 2130842842;
    }

    public static final class Drawable {
        /**
         * The entries are sorted by name, not by ID. The IDs mostly rise with the order but not
         * always, so no code should find an ID by its position in this list.
         */
        public static final int ktv_switch_open_close_bg=0x7f0210aa;
        public static final int ktv_switch_track_bg=0x7f0210ab;
        public static final int ktv_sys_message_invite_more=0x7f0210ac;
        public static final int ktv_tab_shadow=0x7f0210ad;
        public static final int ktv_task_btn_nor=0x7f0210ae;
        public static final int ktv_task_btn_pressed=0x7f0210af;
        public static final int ktv_task_btn_selector=0x7f0210b0;
        public static final int ktv_task_finish_btn=0x7f0210b1;
        public static final int ktv_text_bg_selector=0x7f0210b2;
        public static final int ktv_theme_his_btn_default=0x7f0210b3;
        public static final int ktv_theme_his_btn_pressed=0x7f0210b4;
        public static final int ktv_theme_his_btn_selector=0x7f0210b5;
        public static final int ktv_theme_song_bg=0x7f0210b6;
        public static final int ktv_theme_text_bg_bottom=0x7f0210b7;
        public static final int ktv_theme_text_bg_top=0x7f0210b8;
        public static final int ktv_theme_type_default_img=0x7f0210b9;
        public static final int ktv_title_btn_search_default=0x7f0210ba;
        public static final int ktv_title_btn_search_pressed=0x7f0210bb;
        public static final int ktv_title_right_text_pressed_bg=0x7f0210bc;
        public static final int ktv_title_right_text_selector=0x7f0210bd;
        public static final int ktv_transparent_img=0x7f0210be;
        public static final int ktv_unicom_traffic_close_default=0x7f0210bf;
        public static final int ktv_unicom_traffic_close_pressed=0x7f0210c0;
        public static final int ktv_unlogin_guide_friend_dynamics=0x7f0210c1;
        public static final int ktv_unlogin_guide_message=0x7f0210c2;
        /**
         * ktv_upload_1 through ktv_upload_5 happen to be consecutive (0x7f0210c3 to 0x7f0210c7).
         * That comes from how the resource table was built, not from any rule here. Refer to each
         * frame by name instead of adding 1 to the previous ID.
         */
        public static final int ktv_upload_1=0x7f0210c3;
        public static final int ktv_upload_2=0x7f0210c4;
        public static final int ktv_upload_3=0x7f0210c5;
        public static final int ktv_upload_4=0x7f0210c6;
        public static final int ktv_upload_5=0x7f0210c7;
        public static final int ktv_upload_anim=0x7f0210c8;
        public static final int ktv_upload_fail=0x7f0210c9;
        public static final int ktv_upload_fail_notifation=0x7f0210ca;
        public static final int ktv_upload_progress_note_gray=0x7f0210cb;
        public static final int ktv_upload_progress_note_white=0x7f0210cc;
        public static final int ktv_upload_success=0x7f0210cd;
        public static final int ktv_upload_success_notifation=0x7f0210ce;
        public static final int ktv_upload_wait=0x7f0210cf;
        /**
         * These two break numeric order: ktv_user_dynamic_menu_pressed is 0x7f021501 but sorts
         * before ktv_user_dynamic_menu_split_color at 0x7f021500. Both are also far beyond the
         * nearby 0x7f0210cf to 0x7f0210d0 range. Use each by name, and don't assume neighbours in
         * this list have neighbouring IDs.
         */
        public static final int ktv_user_dynamic_menu_pressed=0x7f021501;
        public static final int ktv_user_dynamic_menu_split_color=0x7f021500;
        /**
         * Numbering picks up again here at 0x7f0210d0, right after ktv_upload_wait at 0x7f0210cf,
         * skipping the two out-of-range entries above.
         */
        public static final int ktv_vertical_divide_line=0x7f0210d0;
        public static final int ktv_wealth_rank_1=0x7f0210d1;
        public static final int ktv_wealth_rank_2=0x7f0210d2;
        public static final int ktv_wealth_rank_3=0x7f0210d3;
        public static final int ktv_wealth_rank_day=0x7f0210d4;
        public static final int ktv_wealth_rank_dropped=0x7f0210d5;
        public static final int ktv_wealth_rank_month=0x7f0210d6;
        public static final int ktv_wealth_rank_rise=0x7f0210d7;
        public static final int ktv_wealth_rank_unchanging=0x7f0210d8;
        public static final int ktv_wealth_rank_week=0x7f0210d9;
        /**
         * ktv_white_bg is 0x7f0214f1, well outside the 0x7f0210xx run around it. Only its name
         * ties it to this spot in the list.
         */
        public static final int ktv_white_bg=0x7f0214f1;
        /**
         * Back in sequence at 0x7f0210da, continuing from ktv_wealth_rank_week at 0x7f0210d9.
         */
        public static final int ktv_whole_invite_list_icon=0x7f0210da;
        public static final int ktv_zone_achievement_content_bg=0x7f0210db;
        public static final int ktv_zone_achievement_first_disable=0x7f0210dc;
        public static final int ktv_zone_achievement_first_enable=0x7f0210dd;
        public static final int ktv_zone_achievement_list_date_bg=0x7f0210de;
        public static final int ktv_zone_achievement_list_division=0x7f0210df;
        public static final int ktv_zone_achievement_list_honor_first=0x7f0210e0;
        public static final int ktv_zone_achievement_list_honor_second=0x7f0210e1;
        public static final int ktv_zone_achievement_list_honor_third=0x7f0210e2;
        public static final int ktv_zone_achievement_list_song_bg=0x7f0210e3;
        public static final int ktv_zone_achievement_list_wealth_first=0x7f0210e4;
        public static final int ktv_zone_achievement_list_wealth_second=0x7f0210e5;
        public static final int ktv_zone_achievement_list_wealth_third=0x7f0210e6;
        public static final int ktv_zone_achievement_second_disable=0x7f0210e7;
        public static final int ktv_zone_achievement_second_enable=0x7f0210e8;
        public static final int ktv_zone_achievement_third_disable=0x7f0210e9;
        public static final int ktv_zone_achievement_third_enable=0x7f0210ea;
        public static final int ktv_zone_achievement_tip_bg=0x7f0210eb;
        public static final int ktv_zone_achievement_title_bg=0x7f0210ec;
        public static final int ktv_zone_achievement_wealth_first_disable=0x7f0210ed;
        public static final int ktv_zone_achievement_wealth_first_enable=0x7f0210ee;
        public static final int ktv_zone_achievement_wealth_second_disable=0x7f0210ef;
        public static final int ktv_zone_achievement_wealth_second_enable=0x7f0210f0;
        public static final int ktv_zone_achievement_wealth_third_disable=0x7f0210f1;
        public static final int ktv_zone_achievement_wealth_third_enable=0x7f0210f2;
        public static final int ktv_zone_auth_fanxing=0x7f0210f3;
        public static final int ktv_zone_auth_star=0x7f0210f4;
        public static final int ktv_zone_auth_text_hide_btn=0x7f0210f5;
        public static final int ktv_zone_auth_text_show_btn=0x7f0210f6;
        public static final int ktv_zone_bottom_bar_above_shadow=0x7f0210f7;
        public static final int ktv_zone_bottom_bar_item_bg_normal=0x7f0210f8;
        public static final int ktv_zone_bottom_bar_item_bg_pressed=0x7f0210f9;
        public static final int ktv_zone_bottom_bar_item_bg_selector=0x7f0210fa;
        public static final int ktv_zone_bottom_bar_vertical_line=0x7f0210fb;
        public static final int ktv_zone_edit_info_bg_default=0x7f0210fc;
        public static final int ktv_zone_edit_info_bg_pressed=0x7f0210fd;
        public static final int ktv_zone_edit_info_bg_selector=0x7f0210fe;
        public static final int ktv_zone_edit_info_icon=0x7f0210ff;
        public static final int ktv_zone_edit_normal=0x7f021100;
        public static final int ktv_zone_edit_pressed=0x7f021101;
        public static final int ktv_zone_fans_follow_bg_normal=0x7f021102;
        public static final int ktv_zone_fans_follow_item_head_bg=0x7f021103;
        public static final int ktv_zone_fans_follow_list_item_selector=0x7f021104;
        public static final int ktv_zone_follow_bar_normal=0x7f021105;
        public static final int ktv_zone_follow_bar_pressed=0x7f021106;
        public static final int ktv_zone_follow_bar_selector=0x7f021107;
        public static final int ktv_zone_follow_drawable_each=0x7f021108;
        public static final int ktv_zone_follow_drawable_each_big=0x7f021109;
        public static final int ktv_zone_follow_drawable_none=0x7f02110a;
        public static final int ktv_zone_follow_drawable_none_big=0x7f02110b;
        public static final int ktv_zone_follow_drawable_one=0x7f02110c;
        public static final int ktv_zone_follow_drawable_one_big=0x7f02110d;
        public static final int ktv_zone_follow_each_bar_normal=0x7f02110e;
        public static final int ktv_zone_follow_each_bar_pressed=0x7f02110f;
        public static final int ktv_zone_follow_each_bar_selector=0x7f021110;
        public static final int ktv_zone_follow_normal=0x7f021111;
        public static final int ktv_zone_follow_one_bar_normal=0x7f021112;
        public static final int ktv_zone_follow_one_bar_pressed=0x7f021113;
        public static final int ktv_zone_follow_one_bar_selector=0x7f021114;
        public static final int ktv_zone_follow_pressed=0x7f021115;
        public static final int ktv_zone_follow_selector=0x7f021116;
        public static final int ktv_zone_fx_info_black_right=0x7f021117;
        public static final int ktv_zone_fx_info_blue_bg=0x7f021118;
        public static final int ktv_zone_fx_info_blue_bg_nor=0x7f021119;
        public static final int ktv_zone_fx_info_blue_bg_pressed=0x7f02111a;
        public static final int ktv_zone_fx_info_icon=0x7f02111b;
        public static final int ktv_zone_fx_info_white_bg=0x7f02111c;
        public static final int ktv_zone_fx_info_white_bg_nor=0x7f02111d;
        public static final int ktv_zone_fx_info_white_bg_pressed=0x7f02111e;
        public static final int ktv_zone_fx_info_white_right=0x7f02111f;
        public static final int ktv_zone_fx_l_focused=0x7f021120;
        public static final int ktv_zone_fx_l_nor=0x7f021121;
        public static final int ktv_zone_fx_r_focused=0x7f021122;
        public static final int ktv_zone_fx_r_nor=0x7f021123;
        public static final int ktv_zone_fx_zb_icon=0x7f021124;
        public static final int ktv_zone_head_bg=0x7f021125;
        /**
         * ktv_zone_head_default_image (0x7f021126) and ktv_zone_head_default_img (0x7f021127) are
         * separate entries with different IDs. Swapping one for the other changes which drawable
         * is shown.
         */
        public static final int ktv_zone_head_default_image=0x7f021126;
        public static final int ktv_zone_head_default_img=0x7f021127;
        public static final int ktv_zone_host_head_bg=0x7f021128;
        public static final int ktv_zone_host_mark=0x7f021129;
        public static final int ktv_zone_icon_privilege=0x7f02112a;
        public static final int ktv_zone_info_no_data_btn_bg=0x7f02112b;
        public static final int ktv_zone_info_qq=0x7f02112c;
        public static final int ktv_zone_info_wx=0x7f02112d;
        public static final int ktv_zone_invite_song_bar_normal=0x7f02112e;
        public static final int ktv_zone_invite_song_bar_pressed=0x7f02112f;
        public static final int ktv_zone_invite_song_bar_selector=0x7f021130;
        public static final int ktv_zone_listened_all=0x7f021131;
        public static final int ktv_zone_more_bar_normal=0x7f021132;
        public static final int ktv_zone_more_bar_pressed=0x7f021133;
        public static final int ktv_zone_more_bar_selector=0x7f021134;
        public static final int ktv_zone_no_data_guest_icon=0x7f021135;
        public static final int ktv_zone_no_data_host_icon=0x7f021136;
        public static final int ktv_zone_opus_item_delete=0x7f021137;
        public static final int ktv_zone_opus_item_delete_gray=0x7f021138;
        public static final int ktv_zone_opus_item_gift_count=0x7f021139;
        public static final int ktv_zone_opus_item_head=0x7f02113a;
        public static final int ktv_zone_opus_item_invite_head_bg_img=0x7f02113b;
        public static final int ktv_zone_opus_item_listened_count=0x7f02113c;
        public static final int ktv_zone_opus_item_praise_count=0x7f02113d;
        public static final int ktv_zone_opus_item_pressed=0x7f02113e;
        public static final int ktv_zone_opus_item_retransmission_count=0x7f02113f;
        public static final int ktv_zone_opus_item_review_count=0x7f021140;
        public static final int ktv_zone_opus_item_selector=0x7f021141;
        public static final int ktv_zone_photo_wall_add_default=0x7f021142;
        public static final int ktv_zone_photo_wall_add_pressed=0x7f021143;
        public static final int ktv_zone_photo_wall_add_selector=0x7f021144;
        public static final int ktv_zone_photo_wall_bg=0x7f021145;
        public static final int ktv_zone_photo_wall_camera=0x7f021146;
        public static final int ktv_zone_photo_wall_default=0x7f021147;
        public static final int ktv_zone_photo_wall_empty_bg=0x7f021148;
        public static final int ktv_zone_photo_wall_more_default=0x7f021149;
        public static final int ktv_zone_photo_wall_more_pressed=0x7f02114a;
        public static final int ktv_zone_photo_wall_more_selector=0x7f02114b;
        public static final int ktv_zone_photo_wall_picture=0x7f02114c;
        public static final int ktv_zone_private_chat_bar_normal=0x7f02114d;
        public static final int ktv_zone_private_chat_bar_pressed=0x7f02114e;
        public static final int ktv_zone_private_chat_bar_selector=0x7f02114f;
        public static final int ktv_zone_request_album=0x7f021150;
        public static final int ktv_zone_request_btn=0x7f021151;
        public static final int ktv_zone_send_text_arrow=0x7f021152;
        public static final int ktv_zone_send_text_bg=0x7f021153;
        public static final int ktv_zone_setting=0x7f021154;
        public static final int ktv_zone_setting_right_arrow=0x7f021155;
        public static final int ktv_zone_tag_bg_1=0x7f021156;
        public static final int ktv_zone_tag_bg_2=0x7f021157;
        public static final int ktv_zone_tag_bg_3=0x7f021158;
        public static final int ktv_zone_tag_bg_4=0x7f021159;
        public static final int ktv_zone_tag_bg_5=0x7f02115a;
        public static final int ktv_zone_tag_bg_6=0x7f02115b;
        public static final int ktv_zone_upload_btn_bg=0x7f02115c;
        public static final int ktv_zone_user_describe_down=0x7f02115d;
        public static final int ktv_zone_user_describe_up=0x7f02115e;
        public static final int ktv_zone_user_distance_icon=0x7f02115f;
        public static final int ktv_zone_user_info_age_bg=0x7f021160;
        public static final int ktv_zone_user_info_xz_bg=0x7f021161;
        public static final int ktv_zone_user_name_bg=0x7f021162;
        /**
         * The IDs jump from 0x7f021162 to 0x7f02116d here. Entries in between exist in the table
         * but are not listed in this class, so those index values cannot be reused for new
         * constants.
         */
        public static final int list_selector_bg=0x7f02116d;
        public static final int list_selector_default=0x7f02116e;
        public static final int list_selector_pressed=0x7f02116f;
        public static final int local_folder_list_item_default=0x7f021175;
        public static final int local_folder_list_item_default_1=0x7f021176;
        public static final int local_folder_list_item_pressed=0x7f021177;
        public static final int login_btn_sina_background=0x7f021194;
        public static final int login_btn_tencent_background=0x7f021195;
        public static final int login_password_ico=0x7f021197;
        public static final int login_user_account_ico=0x7f021198;
        public static final int main_random=0x7f0211a7;
        public static final int main_random_click=0x7f0211a8;
        public static final int mobilepayplugin=0x7f0211da;
        public static final int new_navigation_local_layout_bg=0x7f021201;
        public static final int playback_playmode_1_random_button=0x7f02121f;
        public static final int playback_playmode_1_repeat_all_button=0x7f021220;
        public static final int playback_playmode_1_repeat_single_button=0x7f021221;
        public static final int playback_playmode_1_sequence_button=0x7f021222;
        public static final int playback_playmode_random_button=0x7f021223;
        public static final int playback_playmode_repeat_all_button=0x7f021224;
        public static final int playback_playmode_repeat_single_button=0x7f021225;
        public static final int playback_playmode_sequence_button=0x7f021226;
        public static final int player_menu_seekbar_progress=0x7f021243;
        public static final int player_seekbar_progress=0x7f021253;
        public static final int playing_bar_default_avatar=0x7f021257;
        public static final int playing_bar_seekbar_progress=0x7f02125a;
        public static final int popular_theme_default_icon_180=0x7f021272;
        public static final int progress_small=0x7f02127d;
        public static final int queue_list_item_pause=0x7f021285;
        public static final int queue_list_item_pause_1=0x7f021286;
        public static final int queue_list_item_playing=0x7f021287;
        public static final int queue_list_item_playing_1=0x7f021288;
        public static final int register_btn_bg=0x7f021293;
        public static final int register_btn_bg_press=0x7f021294;
        public static final int register_btn_selector_background=0x7f021295;
        public static final int register_edit_text=0x7f021296;
        public static final int report_btn_check=0x7f021299;
        public static final int report_btn_check_on_default=0x7f02129a;
        public static final int scrollbar_handle_vertical=0x7f021348;
        public static final int search_result_edit_new=0x7f02135d;
        public static final int search_result_editor_bg_default=0x7f02135f;
        public static final int search_result_editor_bg_pressed=0x7f021360;
        /**
         * skin_bg_color_pressed_dark is 0x7f0214fa, out of order with the 0x7f02139d to 0x7f021401
         * run around it. Its spot follows name sorting only.
         */
        public static final int skin_bg_color_pressed_dark=0x7f0214fa;
        public static final int skin_bg_player_x=0x7f02139d;
        /**
         * Resource names must match the packaged table exactly, including spelling like "iamge" in
         * these skin_iamge entries. Correcting the spelling here alone would not match any
         * resource.
         */
        public static final int skin_iamge_ic_local_folder=0x7f0213a4;
        /**
         * Each "_1" entry is its own resource with the next ID (for example 0x7f0213a4 and
         * 0x7f0213a5). The two are not interchangeable.
         */
        public static final int skin_iamge_ic_local_folder_1=0x7f0213a5;
        public static final int skin_iamge_ic_local_music=0x7f0213a6;
        public static final int skin_iamge_ic_local_music_1=0x7f0213a7;
        public static final int skin_image_bg_overlay_view=0x7f0213a9;
        public static final int skin_image_bg_overlay_view_1=0x7f0213aa;
        public static final int skin_image_btn_all_play=0x7f0213ab;
        public static final int skin_image_btn_back_up=0x7f0213ac;
        public static final int skin_image_btn_back_up_1=0x7f0213ad;
        public static final int skin_image_btn_channel_next=0x7f0213ae;
        public static final int skin_image_btn_channel_next_1=0x7f0213af;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img=0x7f0213b0;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img_1=0x7f0213b1;
        public static final int skin_image_btn_playback_addto=0x7f0213b2;
        public static final int skin_image_btn_playback_addto_1=0x7f0213b3;
        public static final int skin_image_btn_playback_delete=0x7f0213b4;
        public static final int skin_image_btn_playback_delete_1=0x7f0213b5;
        public static final int skin_image_btn_playback_download=0x7f0213b6;
        public static final int skin_image_btn_playback_download_1=0x7f0213b7;
        public static final int skin_image_btn_playback_favorite=0x7f0213b8;
        public static final int skin_image_btn_playback_favorite_1=0x7f0213b9;
        public static final int skin_image_btn_playback_share=0x7f0213ba;
        public static final int skin_image_btn_playback_share_1=0x7f0213bb;
        public static final int skin_image_btn_scan_main=0x7f0213bc;
        public static final int skin_image_btn_scan_main_1=0x7f0213bd;
        public static final int skin_image_btn_shuffle=0x7f0213be;
        public static final int skin_image_btn_shuffle_1=0x7f0213bf;
        public static final int skin_image_btn_title_ext_search=0x7f0213c0;
        public static final int skin_image_btn_title_ext_search_1=0x7f0213c1;
        public static final int skin_image_btn_title_ext_search_cancel=0x7f0213c2;
        public static final int skin_image_btn_title_ext_search_cancel_1=0x7f0213c3;
        public static final int skin_image_btn_title_ext_search_cancel_default=0x7f0213c4;
        public static final int skin_image_btn_title_ext_search_cancel_default_1=0x7f0213c5;
        public static final int skin_image_btn_title_ext_search_cancel_pressed=0x7f0213c6;
        public static final int skin_image_btn_title_ext_search_cancel_pressed_1=0x7f0213c7;
        /**
         * "deafult" is spelled as in the resource name. These IDs (0x7f0213c8 and 0x7f0213c9)
         * belong to the names exactly as written.
         */
        public static final int skin_image_btn_title_ext_search_deafult=0x7f0213c8;
        public static final int skin_image_btn_title_ext_search_deafult_1=0x7f0213c9;
        public static final int skin_image_btn_title_ext_search_pressed=0x7f0213ca;
        public static final int skin_image_btn_title_ext_search_pressed_1=0x7f0213cb;
        public static final int skin_image_btn_title_menu=0x7f0213cc;
        public static final int skin_image_btn_title_menu_1=0x7f0213cd;
        public static final int skin_image_btn_title_menu_default=0x7f0213ce;
        public static final int skin_image_btn_title_menu_default_1=0x7f0213cf;
        public static final int skin_image_btn_title_menu_pressed=0x7f0213d0;
        public static final int skin_image_btn_title_menu_pressed_1=0x7f0213d1;
        public static final int skin_image_btn_title_mv_download_manager=0x7f0213d2;
        public static final int skin_image_btn_title_mv_download_manager_1=0x7f0213d3;
        public static final int skin_image_btn_title_mv_download_manager_default=0x7f0213d4;
        public static final int skin_image_btn_title_mv_download_manager_default_1=0x7f0213d5;
        public static final int skin_image_btn_title_mv_download_manager_pressed=0x7f0213d6;
        public static final int skin_image_btn_title_mv_download_manager_pressed_1=0x7f0213d7;
        public static final int skin_image_btn_title_mv_editor=0x7f0213d8;
        public static final int skin_image_btn_title_mv_editor_1=0x7f0213d9;
        public static final int skin_image_btn_title_mv_editor_default=0x7f0213da;
        public static final int skin_image_btn_title_mv_editor_default_1=0x7f0213db;
        public static final int skin_image_btn_title_mv_editor_pressed=0x7f0213dc;
        public static final int skin_image_btn_title_mv_editor_pressed_1=0x7f0213dd;
        public static final int skin_image_btn_title_scan=0x7f0213de;
        public static final int skin_image_btn_title_scan_1=0x7f0213df;
        public static final int skin_image_btn_title_scan_default=0x7f0213e0;
        public static final int skin_image_btn_title_scan_default_1=0x7f0213e1;
        public static final int skin_image_btn_title_scan_pressed=0x7f0213e2;
        public static final int skin_image_btn_title_scan_pressed_1=0x7f0213e3;
        public static final int skin_image_btn_title_share_bills=0x7f0213e4;
        public static final int skin_image_btn_title_share_bills_1=0x7f0213e5;
        public static final int skin_image_btn_title_share_bills_default=0x7f0213e6;
        public static final int skin_image_btn_title_share_bills_default_1=0x7f0213e7;
        public static final int skin_image_btn_title_share_bills_pressed=0x7f0213e8;
        public static final int skin_image_btn_title_share_bills_pressed_1=0x7f0213e9;
        public static final int skin_image_btn_update_playlist_drawable_left_img=0x7f0213ea;
        public static final int skin_image_cloud_btn_sync=0x7f0213eb;
        public static final int skin_image_cloud_btn_sync_1=0x7f0213ec;
        public static final int skin_image_ic_create_playlist=0x7f0213ed;
        public static final int skin_image_ic_create_playlist_1=0x7f0213ee;
        public static final int skin_image_ic_list_common_bar_header_all_favorite=0x7f0213ef;
        public static final int skin_image_ic_list_common_bar_header_all_favorite_1=0x7f0213f0;
        public static final int skin_image_ic_list_common_bar_header_allplay=0x7f0213f1;
        public static final int skin_image_ic_list_common_bar_header_allplay_1=0x7f0213f2;
        public static final int skin_image_ic_list_common_bar_header_cancel=0x7f0213f3;
        public static final int skin_image_ic_list_common_bar_header_cancel_1=0x7f0213f4;
        public static final int skin_image_ic_list_common_bar_header_change_list=0x7f0213f5;
        public static final int skin_image_ic_list_common_bar_header_change_list_1=0x7f0213f6;
        /**
         * The IDs skip 0x7f0213f7 between change_list_1 (0x7f0213f6) and randomplay (0x7f0213f8).
         * That entry is not exposed here, so code stepping by one through these IDs would land on
         * an unlisted resource.
         */
        public static final int skin_image_ic_list_common_bar_header_randomplay=0x7f0213f8;
        public static final int skin_image_ic_list_common_bar_header_randomplay_1=0x7f0213f9;
        public static final int skin_image_ic_list_common_bar_header_search=0x7f0213fa;
        public static final int skin_image_ic_list_common_bar_header_search_1=0x7f0213fb;
        /**
         * skin_image_ic_list_common_bar_header_shuffle (0x7f0213fc) has no "_1" partner in this
         * class, unlike the header entries above it. Code that builds a name with a "_1" suffix
         * would find no matching constant here.
         */
        public static final int skin_image_ic_list_common_bar_header_shuffle=0x7f0213fc;
        public static final int skin_image_local_main_play_btn=0x7f0213fd;
        public static final int skin_image_local_main_play_btn_1=0x7f0213fe;
        public static final int skin_image_local_main_play_default=0x7f0213ff;
        public static final int skin_image_local_main_play_default_1=0x7f021400;
        public static final int skin_image_local_main_play_pressed=0x7f021401;
    }

    /**
     * Integer ids of dimension resources, read through the platform Resources API, for example
     * getDimension or getDimensionPixelSize. Each value has to equal the id the resource build
     * gave the resource of the same name. A value that no longer matches either fails the lookup
     * or returns some other dimension. None of this is checked at compile time.
     */
    public static final class Dimen {
        /**
         * These are compile-time constants, so Java copies each value into every class that reads
         * it. If a value changes, every caller has to be recompiled, or it keeps the old number.
         */
        public static final int arrow_offset = 2131296331;
        public static final int audio_item_icon_width = 2131296355;
        public static final int bills_detail_slideheader_bottombar_content_height = 2131296329;
        public static final int channel_list_item_height = 2131296327;
        public static final int comm_main_top_head_padding = 2131296257;
        /**
         * The entries are in name order, not id order, so nearby names can have distant ids. Don't
         * infer one id from its neighbours; copy each from the generated table.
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
        public static final int custom_toast_height = 2131296296;
        public static final int custom_toast_width = 2131296295;
        public static final int default_circle_indicator_radius = 2131296474;
        public static final int default_circle_indicator_stroke_width = 2131296475;
        public static final int default_line_indicator_gap_width = 2131296747;
        /**
         * Names such as this "hight" spelling, "heigth" and "lable" are kept as they stand.
         * Callers refer to these exact identifiers, so renaming one breaks every use of it.
         */
        public static final int default_line_indicator_line_hight = 2131296746;
        public static final int default_line_indicator_line_width = 2131296745;
        public static final int default_line_indicator_stroke_width = 2131296748;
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
        public static final int dialog_date_title_bar_height = 2131296735;
        public static final int dialog_delete_check_layout_marginLeft = 2131296393;
        public static final int dialog_delete_check_paddingleft = 2131296392;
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
        public static final int fx_livehall_item_top_padding_size = 2131296407;
        public static final int fx_liveitem_height = 2131296414;
        public static final int fx_main_liveitem_height = 2131296413;
        public static final int fx_main_margin_size = 2131296406;
        public static final int fx_main_mv_layout_height = 2131296417;
        public static final int fx_main_mv_layout_margin_offset = 2131296418;
        public static final int fx_main_mv_layout_margin_top_bottom = 2131296416;
        public static final int fx_main_text_size_big = 2131296405;
        public static final int fx_main_text_size_normal = 2131296404;
        public static final int fx_main_text_size_small = 2131296403;
        public static final int fx_playing_bar_height = 2131296415;
        public static final int fx_pulltorefresh_header_footer_left_right_padding = 2131296411;
        public static final int fx_pulltorefresh_header_footer_top_bottom_padding = 2131296412;
        public static final int fx_pulltorefresh_indicator_corner_radius = 2131296409;
        public static final int fx_pulltorefresh_indicator_internal_padding = 2131296410;
        public static final int fx_pulltorefresh_indicator_right_padding = 2131296408;
        public static final int header_footer_left_right_padding = 2131296587;
        public static final int header_footer_top_bottom_padding = 2131296588;
        public static final int indicator_corner_radius = 2131296585;
        public static final int indicator_internal_padding = 2131296586;
        public static final int indicator_right_padding = 2131296584;
        public static final int kg_love_login_forgot_passwd_marginTop = 2131296279;
        public static final int kg_love_login_list_height = 2131296278;
        public static final int kg_love_login_open_account_linearlayout_layout_marginTop = 2131296271;
        public static final int kg_love_login_weibo_img_marginTop = 2131296272;
        public static final int kg_reg_edittext_margin_top = 2131296293;
        public static final int kg_reg_edittext_marginleft = 2131296292;
        public static final int kg_reg_fragment_titlebar_title = 2131296291;
        public static final int ktv_chat_invite_detail_top_height_high = 2131296741;
        public static final int ktv_chat_invite_detail_top_height_low = 2131296743;
        public static final int ktv_chat_invite_detail_top_height_mid = 2131296742;
        public static final int ktv_layout_padding = 2131296717;
        public static final int ktv_layout_padding_left = 2131296715;
        public static final int ktv_layout_padding_right = 2131296716;
        public static final int ktv_lbs_gift_image_bg_height = 2131296739;
        public static final int ktv_lbs_gift_image_bg_width = 2131296738;
        public static final int ktv_lbs_praise_image_height = 2131296737;
        public static final int ktv_lbs_praise_image_width = 2131296736;
        public static final int ktv_list_menu_item_height = 2131296724;
        public static final int ktv_list_menu_song_item_height = 2131296725;
        public static final int ktv_listen_slider_header_size = 2131296734;
        public static final int ktv_navigation_checkbox_round = 2131296727;
        public static final int ktv_navigation_header_height = 2131296450;
        public static final int ktv_navigation_header_icon_and_text_margin = 2131296733;
        public static final int ktv_navigation_header_icon_height = 2131296730;
        public static final int ktv_navigation_header_icon_margin_bottom = 2131296732;
        public static final int ktv_navigation_header_icon_margin_top = 2131296731;
        public static final int ktv_navigation_header_icon_width = 2131296729;
        public static final int ktv_navigation_item_height = 2131296448;
        public static final int ktv_navigation_menu_bottom_layout_heigth = 2131296454;
        public static final int ktv_navigation_menu_item_height_space = 2131296452;
        public static final int ktv_navigation_menu_item_margin = 2131296453;
        public static final int ktv_navigation_menu_margin = 2131296451;
        public static final int ktv_navigation_top_icon_width = 2131296432;
        public static final int ktv_navigation_user_info_details_height = 2131296447;
        public static final int ktv_navigation_user_info_top_bar_height = 2131296446;
        public static final int ktv_navigation_width = 2131296728;
        public static final int ktv_opus_desc_bottom_line_padding = 2131296740;
        public static final int ktv_overlay_view_width = 2131296713;
        public static final int ktv_record_circle_progress = 2131296719;
        public static final int ktv_record_three_point_margin_top = 2131296718;
        public static final int ktv_record_top_text_margin = 2131296720;
        public static final int ktv_shake_margin_bottom = 2131296744;
        public static final int ktv_singer_letter_view_width = 2131296714;
        /**
         * The number in each ktv_textsize name is only part of the name. The ids do not follow
         * that number: ktv_textsize_25 has a lower id than ktv_textsize_23, and ktv_textsize_9
         * comes after ktv_textsize_30.
         */
        public static final int ktv_textsize_10 = 2131296433;
        public static final int ktv_textsize_11 = 2131296434;
        public static final int ktv_textsize_12 = 2131296435;
        public static final int ktv_textsize_13 = 2131296436;
        public static final int ktv_textsize_14 = 2131296437;
        public static final int ktv_textsize_15 = 2131296438;
        public static final int ktv_textsize_16 = 2131296439;
        public static final int ktv_textsize_17 = 2131296440;
        public static final int ktv_textsize_18 = 2131296441;
        public static final int ktv_textsize_20 = 2131296442;
        public static final int ktv_textsize_23 = 2131296444;
        public static final int ktv_textsize_25 = 2131296443;
        public static final int ktv_textsize_30 = 2131296445;
        public static final int ktv_textsize_9 = 2131296726;
        public static final int ktv_textsize_large = 2131296723;
        public static final int ktv_textsize_medium = 2131296431;
        public static final int ktv_theme_grid_view_horizontalSpacing = 2131296721;
        public static final int ktv_theme_grid_view_verticalSpacing = 2131296722;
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
        public static final int list_common_bar_header_height = 2131296365;
        public static final int list_dividing_item_height = 2131296457;
        public static final int list_item_height = 2131296338;
        public static final int list_max_text_size = 2131296400;
        public static final int list_mid_text_size = 2131296401;
        public static final int list_min_text_size = 2131296402;
        public static final int listen_slider_header_size = 2131296265;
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
        public static final int navigation_header_icon_size = 2131296297;
        public static final int navigation_header_outer_padding = 2131296456;
        public static final int net_main_divider_view_hight = 2131296360;
        public static final int net_main_linear_marginleft = 2131296358;
        public static final int net_main_linear_marginright = 2131296359;
        public static final int net_main_linear_margintop = 2131296357;
        public static final int net_main_view_hight = 2131296356;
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
        public static final int preference_round_radius = 2131296261;
        public static final int radio_dialog_radius = 2131296330;
        public static final int searchMaintextMediumSize = 2131296285;
        public static final int song_list_mid_text_size = 2131296396;
        public static final int song_list_min_text_size = 2131296397;
        public static final int song_list_primary_text_size = 2131296394;
        public static final int song_list_second_text_size = 2131296395;
        public static final int subscribeTextSize = 2131296286;
        /**
         * text1Size to text11Size have ids that rise with the suffix. Keep that by copying the
         * values, not by counting from text1Size.
         */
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
         * textminSize and textMinSize differ only in case and have different ids. Java names are
         * case-sensitive, so using one in place of the other gives a different resource.
         */
        public static final int textminSize = 2131296430;
        public static final int title_button_radius = 2131296326;
        public static final int title_menu_item_exheight = 2131296334;
        public static final int title_menu_item_height = 2131296333;
        public static final int title_menu_item_marginleft = 2131296336;
        public static final int title_menu_item_marginright = 2131296337;
        public static final int title_menu_item_paddingleft = 2131296335;
        public static final int title_menu_width = 2131296332;
    }

	/**
	 * 颜色
	 */
    public static final class ColorIds {
		/**
		 * Read this id through Resources or ContextCompat with a Context; the int itself is an
		 * identifier, never a packed ARGB color, so passing it straight to setColor or
		 * setTextColor would paint a meaningless color.
		 */
		public static final int background_color = 2131230798;
		public static final int bg_default_color = 2131230725;
		public static final int bg_rightmenu_color = 2131230790;
		/**
		 * Suffixed names such as this "_1" entry are distinct resources with their own ids, not
		 * aliases of the unsuffixed field above; they can hold different colors.
		 */
		public static final int bg_rightmenu_color_1 = 2131230791;
		public static final int black = 2131230803;
		public static final int cacheColorHint = 2131230818;
		public static final int color_bar_text_color = 2131230734;
		public static final int color_bar_text_color_1 = 2131230789;
		/**
		 * This id and the other "selector" and "change_text" entries sit in a higher range than
		 * the plain colors. Code that expects a ColorStateList should load them with
		 * getColorStateList; getColor returns only the default state.
		 */
		public static final int comm_main_color_change_text = 2131231686;
		public static final int common_netsong_list_header_bar_bg = 2131230782;
		public static final int common_netsong_list_header_bar_bg_1 = 2131230784;
		public static final int common_netsong_list_header_bg = 2131230783;
		public static final int common_netsong_list_header_bg_1 = 2131230785;
		public static final int common_title_bar_pressed_color = 2131230807;
		public static final int default_circle_indicator_fill_color = 2131230945;
		public static final int default_circle_indicator_page_color = 2131231151;
		public static final int default_circle_indicator_stroke_color = 2131230946;
		public static final int default_line_indicator_selected_color = 2131231152;
		public static final int default_line_indicator_unselected_color = 2131231153;
		public static final int default_selector_font_color = 2131231688;
		public static final int dialog_bg_color = 2131230811;
		public static final int dialog_btn_default_color = 2131230809;
		public static final int dialog_btn_pressed_color = 2131230810;
		public static final int dialog_selector_font_color = 2131231689;
		public static final int forgot_pwd_selector_font_color = 2131231691;
		public static final int fx_care_other = 2131230833;
		public static final int fx_live_list_bg = 2131230837;
		public static final int fx_main_color_change_text = 2131231696;
		public static final int fx_main_text_gray = 2131230838;
		public static final int fx_navigation_menu_pressed = 2131230836;
		public static final int fx_slide_exit_btn_default = 2131230834;
		public static final int fx_slide_exit_btn_press = 2131230835;
		public static final int fx_tab_item_bg = 2131230813;
		public static final int fx_tab_item_bg_normal = 2131230814;
		public static final int gray = 2131230799;
		public static final int head_warn_text_color = 2131230745;
		public static final int head_warn_totalsize_color = 2131230744;
		public static final int kg_loading_text_color = 2131230825;
		public static final int kg_login_edt_line = 2131230797;
		public static final int kg_login_text_button = 2131230796;
		public static final int kg_login_text_name = 2131230792;
		public static final int kg_login_text_openlat = 2131230795;
		public static final int kg_login_text_toast = 2131230793;
		public static final int kg_login_text_toast_bg = 2131230794;
		public static final int kg_playing_song_item_bg_color = 2131230828;
		public static final int kg_reg_modify_pwd_check_color = 2131231717;
		public static final int kg_reg_text_by_username = 2131230812;
		public static final int kg_reg_text_color = 2131230805;
		public static final int kg_reg_text_color_hint = 2131230806;
		public static final int ktv_activity_bg = 2131231058;
		public static final int ktv_album_bg = 2131231105;
		public static final int ktv_background_holo_light = 2131231136;
		public static final int ktv_bg_black = 2131231060;
		public static final int ktv_bg_green = 2131231063;
		public static final int ktv_bg_white = 2131231059;
		public static final int ktv_black = 2131231062;
		public static final int ktv_bright_foreground_disabled_holo_dark = 2131231138;
		public static final int ktv_bright_foreground_holo_dark = 2131231137;
		public static final int ktv_common_black_transparent = 2131231073;
		public static final int ktv_common_blue = 2131231070;
		public static final int ktv_common_text = 2131231056;
		public static final int ktv_common_text_light = 2131231057;
		public static final int ktv_common_white_transparent = 2131231072;
		public static final int ktv_common_yellow = 2131231071;
		public static final int ktv_content_background = 2131231074;
		public static final int ktv_content_color = 2131231065;
		public static final int ktv_danmu_item_name_text = 2131231104;
		public static final int ktv_dialog_background = 2131231075;
		public static final int ktv_dim_foreground_disabled_holo_dark = 2131231134;
		public static final int ktv_dim_foreground_holo_dark = 2131231135;
		public static final int ktv_edit_information_horizontal_long = 2131231090;
		/**
		 * Like the other "_selector" entries, this names a state list. A single getColor call
		 * drops its pressed and selected variants.
		 */
		public static final int ktv_find_friend_list_btn_text_selector = 2131231719;
		public static final int ktv_focus_guide_buttom_nor = 2131231132;
		public static final int ktv_focus_guide_buttom_pressed = 2131231133;
		public static final int ktv_get_k_money_selector = 2131231720;
		public static final int ktv_invite_background_color = 2131230847;
		public static final int ktv_invite_bg_pressed = 2131231124;
		public static final int ktv_invite_gray_textcolor = 2131231126;
		public static final int ktv_invite_message_invite_expired = 2131231125;
		public static final int ktv_invite_shake_selected = 2131231130;
		public static final int ktv_invite_shake_unselected = 2131231131;
		public static final int ktv_invite_status_disable = 2131231128;
		public static final int ktv_invite_status_enable = 2131231127;
		public static final int ktv_invite_status_success = 2131231129;
		public static final int ktv_letter_choose_view_bg_1 = 2131231099;
		public static final int ktv_letter_view_bg = 2131231097;
		public static final int ktv_letter_view_bg_1 = 2131231098;
		public static final int ktv_list_item_click_color = 2131231066;
		public static final int ktv_listview_bg = 2131231064;
		public static final int ktv_main_message_black_text = 2131231140;
		public static final int ktv_main_message_comment_bg = 2131231149;
		public static final int ktv_main_message_divider = 2131231139;
		public static final int ktv_main_message_gray_text = 2131231143;
		public static final int ktv_main_message_line = 2131231144;
		public static final int ktv_main_message_t3_bg = 2131231145;
		public static final int ktv_main_message_type_1 = 2131231146;
		public static final int ktv_main_message_type_2 = 2131231147;
		public static final int ktv_main_message_type_3 = 2131231148;
		public static final int ktv_main_message_yellow_text = 2131231142;
		public static final int ktv_main_system_message_text = 2131231141;
		public static final int ktv_main_text_color = 2131230839;
		public static final int ktv_main_text_gray = 2131230840;
		public static final int ktv_message_content_text = 2131231093;
		public static final int ktv_message_honour_text = 2131231096;
		public static final int ktv_message_invite_text = 2131231095;
		public static final int ktv_message_reply_text_selector = 2131231721;
		public static final int ktv_message_time_text = 2131231094;
		public static final int ktv_message_type_text = 2131231092;
		public static final int ktv_message_username_text = 2131231091;
		public static final int ktv_my_home_detail_msg = 2131231088;
		public static final int ktv_my_home_detail_text_text = 2131231087;
		public static final int ktv_my_home_divider = 2131231085;
		public static final int ktv_my_home_main_text_text = 2131231086;
		public static final int ktv_my_home_mid_divider = 2131231089;
		public static final int ktv_navigation_bg = 2131230841;
		public static final int ktv_navigation_bottom_bar_bg = 2131230844;
		public static final int ktv_navigation_color_change_text = 2131231722;
		public static final int ktv_navigation_fans_follow_text = 2131230845;
		public static final int ktv_navigation_gray_color_change_text = 2131231723;
		public static final int ktv_navigation_item_background_bg_pressed = 2131230846;
		public static final int ktv_navigation_item_bg = 2131230843;
		public static final int ktv_navigation_top_bar_bg = 2131230842;
		public static final int ktv_playopus_bottombar_text_normal = 2131231101;
		public static final int ktv_playopus_bottombar_text_pressed = 2131231102;
		public static final int ktv_playopus_bottombar_text_selector = 2131231724;
		public static final int ktv_playopus_play_btn_trans = 2131231103;
		/**
		 * Despite the holo name, this is an ordinary entry of this table and must be resolved
		 * through this app's resources, not android.R.
		 */
		public static final int ktv_primary_text_holo_dark = 2131231725;
		public static final int ktv_recharge_btn_nor = 2131231121;
		public static final int ktv_recharge_btn_pressed = 2131231120;
		public static final int ktv_recharge_channel_btn = 2131231122;
		public static final int ktv_recharge_item_comment = 2131231119;
		public static final int ktv_recharge_item_kb = 2131231123;
		public static final int ktv_record_done_text_selector = 2131231726;
		public static final int ktv_record_effect_text_default = 2131231150;
		public static final int ktv_record_shadow = 2131231100;
		public static final int ktv_share_finish_go_main_page_selector = 2131231727;
		public static final int ktv_slide_menu_item_press = 2131230848;
		public static final int ktv_star_square_list_add_focus = 2131231106;
		public static final int ktv_star_square_list_have_focus = 2131231107;
		public static final int ktv_star_square_list_mutual_focus = 2131231108;
		public static final int ktv_tab_text_color = 2131231067;
		public static final int ktv_user_dynamic_click_text_color = 2131231109;
		public static final int ktv_user_dynamic_context_text_color = 2131231110;
		public static final int ktv_white = 2131231061;
		public static final int ktv_zone_blue_text = 2131231081;
		public static final int ktv_zone_detail_text_label = 2131231082;
		public static final int ktv_zone_detail_text_text = 2131231083;
		public static final int ktv_zone_fans_list_item_bg = 2131231079;
		public static final int ktv_zone_fans_list_item_delete_bg = 2131231080;
		public static final int ktv_zone_info_bg_text_color = 2131231118;
		public static final int ktv_zone_info_content_text_color = 2131231115;
		public static final int ktv_zone_info_line_text_color = 2131231116;
		public static final int ktv_zone_info_long_line_text_color = 2131231117;
		public static final int ktv_zone_info_title_text_color = 2131231114;
		public static final int ktv_zone_item_count_text = 2131231084;
		public static final int ktv_zone_line_horizontal_long = 2131231077;
		public static final int ktv_zone_line_horizontal_short = 2131231076;
		public static final int ktv_zone_line_vertical_short = 2131231078;
		public static final int ktv_zone_setting_select_count_sub_text_color = 2131231113;
		public static final int ktv_zone_setting_sub_text_color = 2131231112;
		public static final int ktv_zone_setting_text_color = 2131231111;
		public static final int letter_choose_view_bg_1 = 2131230821;
		public static final int letter_view_bg = 2131230819;
		public static final int letter_view_bg_1 = 2131230820;
		/**
		 * listDivider and listDivider_1 are separate resources of this app. A Context lookup with
		 * this id resolves the app's own entry, not a platform attribute of the same name.
		 */
		public static final int listDivider = 2131230720;
		public static final int listDivider_1 = 2131230721;
		public static final int list_common_bar_header_divider = 2131230826;
		public static final int list_divider_color = 2131230827;
		public static final int list_item_color = 2131230802;
		public static final int list_item_press_color = 2131230801;
		public static final int listview_item_press_color = 2131230723;
		public static final int local_search_highlight = 2131230731;
		public static final int login_account_color = 2131230800;
		public static final int main_edittext_tint_color = 2131230804;
		public static final int main_text_black = 2131230829;
		public static final int main_text_gray = 2131230830;
		public static final int main_text_white = 2131230831;
		public static final int max_text_color = 2131230728;
		public static final int max_text_color_1 = 2131230786;
		public static final int menu_list_dividing_item_color = 2131230823;
		public static final int middle_text_color = 2131230729;
		public static final int middle_text_color_1 = 2131230787;
		public static final int min_text_color = 2131230730;
		public static final int min_text_color_1 = 2131230788;
		public static final int motor_btn_blue = 2131230832;
		public static final int no_skin_max_text_color = 2131230824;
		public static final int primary_default_text_color = 2131230815;
		public static final int progress_gray = 2131231068;
		public static final int progress_gray_dark = 2131231069;
		public static final int register_hint_text_color = 2131230732;
		public static final int register_text_color = 2131230733;
		public static final int scrollbar_handle_color = 2131230808;
		public static final int share_bottom_bar = 2131230742;
		public static final int share_bottom_bar_line = 2131230743;
		public static final int skin_color_corner_divider_color = 2131230740;
		public static final int skin_color_divider_color = 2131230739;
		/**
		 * The skin_default_*_theme_text_color group sits in the same higher range as the
		 * selectors. Treat each as a state list when the pressed color matters.
		 */
		public static final int skin_default_black_pressed_theme_text_color = 2131231745;
		public static final int skin_default_gray_pressed_theme_text_color = 2131231746;
		public static final int skin_default_pressed_theme_text_color = 2131231747;
		public static final int skin_default_theme_text_color = 2131231748;
		public static final int skin_default_theme_text_color2 = 2131231749;
		public static final int skin_divider_color_with_transparent = 2131230741;
		public static final int skin_list_divider_color = 2131230738;
		public static final int skin_tab_radiobutton_bg_color = 2131230736;
		public static final int skin_tab_radiobutton_lbs_color = 2131230737;
		public static final int skin_tab_radiobutton_search_color = 2131230735;
		public static final int tab_text_color = 2131231750;
		public static final int tab_text_color_1 = 2131231751;
		/**
		 * The theme_* fields come in default and pressed pairs, where the name shows one. Widgets
		 * that use one of a pair usually need both ids to show feedback on touch.
		 */
		public static final int theme_class_color_0_default = 2131230750;
		public static final int theme_class_color_0_pressed = 2131230751;
		public static final int theme_class_color_1_default = 2131230752;
		public static final int theme_class_color_1_pressed = 2131230753;
		public static final int theme_class_color_2_default = 2131230754;
		public static final int theme_class_color_2_pressed = 2131230755;
		public static final int theme_color_0_default = 2131230756;
		public static final int theme_color_0_pressed = 2131230757;
		/**
		 * Only the default variant exists for theme_color_6, so no pressed counterpart can be
		 * looked up by name.
		 */
		public static final int theme_color_6_default = 2131230758;
		public static final int theme_grid_color_0_default = 2131230746;
		public static final int theme_grid_color_0_pressed = 2131230747;
		public static final int theme_grid_color_1_default = 2131230748;
		public static final int theme_grid_color_1_pressed = 2131230749;
		public static final int theme_skin_color_0_default = 2131230759;
		public static final int theme_skin_color_0_pressed = 2131230760;
		/**
		 * Numbering in these names is not continuous in source order: 10 through 21 sort before 1
		 * because the list is alphabetical. Iterating by building names from an index must go
		 * through getIdentifier, not through this field order.
		 */
		public static final int theme_skin_color_10_default = 2131230770;
		public static final int theme_skin_color_11_default = 2131230771;
		public static final int theme_skin_color_12_default = 2131230772;
		public static final int theme_skin_color_13_default = 2131230773;
		public static final int theme_skin_color_14_default = 2131230774;
		public static final int theme_skin_color_15_default = 2131230775;
		public static final int theme_skin_color_16_default = 2131230776;
		public static final int theme_skin_color_17_default = 2131230777;
		public static final int theme_skin_color_18_default = 2131230778;
		public static final int theme_skin_color_19_default = 2131230779;
		public static final int theme_skin_color_1_default = 2131230761;
		public static final int theme_skin_color_20_default = 2131230780;
		public static final int theme_skin_color_21_default = 2131230781;
		public static final int theme_skin_color_2_default = 2131230762;
		public static final int theme_skin_color_3_default = 2131230763;
		public static final int theme_skin_color_4_default = 2131230764;
		public static final int theme_skin_color_5_default = 2131230765;
		public static final int theme_skin_color_6_default = 2131230766;
		public static final int theme_skin_color_7_default = 2131230767;
		public static final int theme_skin_color_8_default = 2131230768;
		/**
		 * The skin color ids from 0 through 21 run in numeric order of their suffix, so
		 * theme_skin_color_9_default is one below theme_skin_color_10_default. Nothing in the code
		 * relies on that step, so it should not be used as an offset.
		 */
		public static final int theme_skin_color_9_default = 2131230769;
		public static final int theme_text_color = 2131230726;
		public static final int theme_text_color_no_black = 2131230727;
		public static final int title_button_default = 2131230816;
		public static final int title_button_pressed = 2131230817;
		public static final int titlemenu_divider_color = 2131230822;
		/**
		 * This is the id of the "transparent" color resource; its numeric value is not zero, and
		 * it must not be used as Color.TRANSPARENT.
		 */
		public static final int transparent = 2131230722;
		public static final int white = 2131230724;
    }

	/**
	 * Ids of integer resources, read with Resources.getInteger or getBoolean depending on the
	 * declared type. They lie in their own range, apart from the colors, so a color lookup with
	 * one of these fails.
	 */
    public static final class IntegerIds {
		/**
		 * The "centered" and "snap" names suggest flag values. Whether to read them as booleans or
		 * integers follows the resource declaration, not this int field.
		 */
		public static final int default_circle_indicator_centered = 2131689472;
		public static final int default_circle_indicator_snap = 2131689473;
		/**
		 * No default_line_indicator entry is listed between this one and the snap entry. Adding
		 * one here requires the matching resource id from the generated table, not the next free
		 * number.
		 */
		public static final int default_line_indicator_centered = 2131689475;
    }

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
    public static final class Ids {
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
    public static final class Animations {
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
