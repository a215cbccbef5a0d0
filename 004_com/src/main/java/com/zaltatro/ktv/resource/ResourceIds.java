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
}
