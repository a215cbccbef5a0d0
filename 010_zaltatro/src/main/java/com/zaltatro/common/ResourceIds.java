package com.zaltatro.common;

/**
 * Holds resource index constants grouped by nested class. Code that reads custom view attributes
 * refers to these values, so each one must keep matching the layout of the array it indexes.
 */
public final class ResourceIds {

    /**
     * Attribute index constants for the custom views.
     */
    public static final class styleable {
        public static final int AlphaLinearLayout_bg_alpha = 0x00000000;


        /**
         * These positions match the order of the framework text attributes in their group.
         * Inserting an attribute in the middle shifts every later index by one.
         */
        public static final int Android_android_textSize = 0x00000000;
        public static final int Android_android_typeface = 0x00000001;
        public static final int Android_android_textStyle = 0x00000002;
        public static final int Android_android_textColor = 0x00000003;
        public static final int Android_android_textColorHighlight = 0x00000004;
        public static final int Android_android_textColorHint = 0x00000005;
        public static final int Android_android_textColorLink = 0x00000006;


        /**
         * The constants are not listed in numeric order. activeType is 6 while activeColor is 0,
         * so the value, not the line order, gives the position. The group covers 0 through 6 with
         * none missing.
         */
        public static final int CircleFlowIndicator_inactiveType = 0x00000005;
        public static final int CircleFlowIndicator_activeType = 0x00000006;
        public static final int CircleFlowIndicator_activeColor = 0x00000000;
        public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
        public static final int CircleFlowIndicator_radius = 0x00000002;
        public static final int CircleFlowIndicator_centered = 0x00000003;
        public static final int CircleFlowIndicator_fadeOut = 0x00000004;


        public static final int CircleImageView_civ_border_width = 0x00000000;
        public static final int CircleImageView_civ_border_color = 0x00000001;
        public static final int CircleImageView_civ_border_overlay = 0x00000002;
        public static final int CircleImageView_civ_fill_color = 0x00000003;


        public static final int CommonFitImageView_common_fit_width = 0x00000000;
        public static final int CommonFitImageView_common_fit_height = 0x00000001;
        public static final int CommonFitImageView_common_fit_padding = 0x00000002;
        public static final int CommonFitImageView_common_fit_count = 0x00000003;


        public static final int CommonRectImageView_comm_rect_border_thickness = 0x00000000;
        public static final int CommonRectImageView_comm_rect_border_color = 0x00000001;


        public static final int CommonRoundImageView_comm_border_thickness = 0x00000000;
        public static final int CommonRoundImageView_comm_border_color = 0x00000001;


        /**
         * Plain decimal literals mean the same as the hex form used elsewhere; 4 and 0x00000004
         * are the same int.
         */
        public static final int FXGridListView_fx_horizontalSpacing = 0;
        public static final int FXGridListView_fx_verticalSpacing = 1;
        public static final int FXGridListView_fx_leftSpacing = 2;
        public static final int FXGridListView_fx_rightSpacing = 3;
        public static final int FXGridListView_fx_numColumns = 4;

        public static final int FixScaleRelativeLayout_scale_width = 0;
        public static final int FixScaleRelativeLayout_scale_height = 1;


        public static final int FrameAnimationView_animationSrc = 0;

        /**
         * Index 0 is a framework attribute that shares this view's array with the custom corner
         * and border attributes at 1 through 7.
         */
        public static final int FxSelectableRoundedImageView_android_scaleType = 0;
        public static final int FxSelectableRoundedImageView_sriv_left_top_corner_radius_fx = 1;
        public static final int FxSelectableRoundedImageView_sriv_right_top_corner_radius_fx = 2;
        public static final int FxSelectableRoundedImageView_sriv_left_bottom_corner_radius_fx = 3;
        public static final int FxSelectableRoundedImageView_sriv_right_bottom_corner_radius_fx = 4;
        public static final int FxSelectableRoundedImageView_sriv_border_width_fx = 5;
        public static final int FxSelectableRoundedImageView_sriv_border_color_fx = 6;
        public static final int FxSelectableRoundedImageView_sriv_oval_fx = 7;


        public static final int HeaderAvatar_vip_type = 0x00000000;
        public static final int HeaderAvatar_isRoundImage = 0x00000001;
        public static final int HeaderAvatar_isPrivilege = 0x00000002;
        public static final int HeaderAvatar_heaaderSrc = 0x00000003;
        public static final int HeaderAvatar_hasBorder = 0x00000004;


        /**
         * Framework attributes take positions 0 through 8 and the view's own flags follow from 9.
         * For example, 0x0000000a is 10 and 0x00000012 is 18, the last position in this group.
         */
        public static final int InputEditText_android_textSize = 0x00000000;
        public static final int InputEditText_android_textColor = 0x00000001;
        public static final int InputEditText_android_textColorHint = 0x00000002;
        public static final int InputEditText_android_background = 0x00000003;
        public static final int InputEditText_android_text = 0x00000004;
        public static final int InputEditText_android_hint = 0x00000005;
        public static final int InputEditText_android_password = 0x00000006;
        public static final int InputEditText_android_singleLine = 0x00000007;
        public static final int InputEditText_android_maxLength = 0x00000008;
        public static final int InputEditText_isShowClearIcon = 0x00000009;
        public static final int InputEditText_isShowTipIcon = 0x0000000a;
        public static final int InputEditText_isShowArrowIcon = 0x0000000b;
        public static final int InputEditText_isShowLeftIcon = 0x0000000c;
        public static final int InputEditText_isShowRightText = 0x0000000d;
        public static final int InputEditText_isShowLeftText = 0x0000000e;
        public static final int InputEditText_left_icon = 0x0000000f;
        public static final int InputEditText_right_text = 0x00000010;
        public static final int InputEditText_left_text = 0x00000011;
        public static final int InputEditText_input_layout = 0x00000012;


        public static final int KGCommonLoadingView_is_manual_setting_anim = 0x00000000;


        public static final int KGTextView_KG_left_height = 0x00000000;
        public static final int KGTextView_KG_left_width = 0x00000001;
        public static final int KGTextView_KG_right_height = 0x00000002;
        public static final int KGTextView_KG_right_width = 0x00000003;
        public static final int KGTextView_KG_top_height = 0x00000004;
        public static final int KGTextView_KG_top_width = 0x00000005;
        public static final int KGTextView_KG_bottom_height = 0x00000006;
        public static final int KGTextView_KG_bottom_width = 0x00000007;


        public static final int LyWithIconAndLabel_ly_label = 0x00000000;
        public static final int LyWithIconAndLabel_ly_labelSize = 0x00000001;
        public static final int LyWithIconAndLabel_ly_skinIcon = 0x00000002;
        public static final int LyWithIconAndLabel_ly_skinIconDesc = 0x00000003;
        public static final int LyWithIconAndLabel_ly_skinLabelColorDesc = 0x00000004;
        public static final int LyWithIconAndLabel_ly_showLabel = 0x00000005;
        public static final int LyWithIconAndLabel_ly_skinLabelColor = 0x00000006;
        public static final int LyWithIconAndLabel_ly_unSkinLabelColor = 0x00000007;
        public static final int LyWithIconAndLabel_ly_margin = 0x00000008;
        public static final int LyWithIconAndLabel_ly_hasRedDot = 0x00000009;
        public static final int LyWithIconAndLabel_ly_type = 0x0000000a;


        public static final int LyricView_frontColor = 0x00000000;
        public static final int LyricView_backgroundColor = 0x00000001;
        public static final int LyricView_textSize = 0x00000002;
        public static final int LyricView_rowMargin = 0x00000003;
        public static final int LyricView_maxRow = 0x00000004;
        public static final int LyricView_middleLineColor = 0x00000005;
        public static final int LyricView_canMove = 0x00000006;
        public static final int LyricView_paddingLeft = 0x00000007;
        public static final int LyricView_paddingRight = 0x00000008;
        public static final int LyricView_mode = 0x00000009;


        public static final int MainTopLayout_mtl_leftWidth = 0;
        public static final int MainTopLayout_mtl_rightWidth = 1;
        public static final int MainTopLayout_mtl_left = 2;
        public static final int MainTopLayout_mtl_right = 3;
        public static final int MainTopLayout_mtl_itemMargin = 4;
        public static final int MainTopLayout_mtl_itemWidth = 5;
        public static final int MainTopLayout_mtl_paddingLeft = 6;
        public static final int MainTopLayout_mtl_paddingRight = 7;


        public static final int MenuCard_mc_slidingMode = 0;
        public static final int MenuCard_mc_touchMode = 1;
        public static final int MenuCard_mc_viewContent = 2;
        public static final int MenuCard_mc_viewAdditionalContent = 3;
        public static final int MenuCard_mc_shadowDrawable = 4;
        public static final int MenuCard_mc_menuOffset = 5;
        public static final int MenuCard_mc_viewLeftMenu = 6;
        public static final int MenuCard_mc_viewRightMenu = 7;
        public static final int MenuCard_mc_menuIndicatorShadowSize = 8;
        public static final int MenuCard_mc_menuIndicatorSize = 9;
        public static final int MenuCard_mc_menuIndicatorDrawable = 10;


        /**
         * These are indexes for layout parameters read from a child inside the percent layout. The
         * view itself does not read them. aspectRatio at 9 is the last of ten positions.
         */
        public static final int PercentLayout_Layout_layout_widthPercent = 0x00000000;
        public static final int PercentLayout_Layout_layout_heightPercent = 0x00000001;
        public static final int PercentLayout_Layout_layout_marginPercent = 0x00000002;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 0x00000003;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 0x00000004;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 0x00000005;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 0x00000006;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 0x00000007;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 0x00000008;
        public static final int PercentLayout_Layout_layout_aspectRatio = 0x00000009;


        public static final int PlayerCard_pc_slidingMode = 0;
        public static final int PlayerCard_pc_touchMode = 1;
        public static final int PlayerCard_pc_viewContent = 2;
        public static final int PlayerCard_pc_shadowDrawable = 3;


        public static final int ProgressBarRelativeLayout_is_draw_progress = 0x00000000;
        public static final int ProgressBarRelativeLayout_max_progress = 0x00000001;
        public static final int ProgressBarRelativeLayout_progress_alpha = 0x00000002;
        public static final int ProgressBarRelativeLayout_progress_color = 0x00000003;
        public static final int ProgressBarRelativeLayout_bg_color = 0x00000004;


        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;

        /**
         * Orientation is a framework attribute at 0, and the RecyclerView-specific settings follow
         * at 1 through 4.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;


        public static final int SineWaveView_strokeWidth = 0x00000000;
        public static final int SineWaveView_innerMargin = 0x00000001;
        public static final int SineWaveView_waveColor = 0x00000002;
        public static final int SineWaveView_speed = 0x00000003;
        public static final int SineWaveView_frequency = 0x00000004;
        public static final int SineWaveView_amplifier = 0x00000005;
        public static final int SineWaveView_phase = 0x00000006;
        public static final int SineWaveView_number = 0x00000007;


        public static final int SingleColorImageView_single_color = 0;


        public static final int SkinBasicTransIconBtn_is_press_trans = 0x00000000;
        public static final int SkinBasicTransIconBtn_filter_color = 0x00000001;


        public static final int SkinCommonWhiteText_is_can_press = 0;


        public static final int SkinCustomizeIconText_customize_color = 0x00000000;


        public static final int SkinMainFramLyout_cutup_width = 0x00000000;
        public static final int SkinMainFramLyout_cutup_height = 0x00000001;

        /**
         * Two views are declared back to back here, and each one's numbering starts again at 0.
         * SkinSelectorImageView_press_color is 0 in its own array, not 2.
         */
        public static final int SkinPressColorTextview_text_press_color = 0;
        public static final int SkinPressColorTextview_text_need_sroke = 1;
        public static final int SkinSelectorImageView_press_color = 0;
        public static final int SkinSelectorImageView_normal_color = 1;


        public static final int SlidingTab_orientation = 0;

        public static final int SplashCard_sc_skipButtonWidth = 0;
        public static final int SplashCard_sc_skipButtonHeight = 1;
        public static final int SplashCard_sc_skipButtonMarginTop = 2;
        public static final int SplashCard_sc_skipButtonMarginRight = 3;
        public static final int SplashCard_sc_skipButtonText = 4;
        public static final int SplashCard_sc_skipButtonTextColor = 5;
        public static final int SplashCard_sc_skipButtonTextSize = 6;
        public static final int SplashCard_sc_skipButtonBackground = 7;
        public static final int SplashCard_sc_betaViewSrc = 8;
        public static final int SplashCard_sc_betaViewAlpha = 9;
        public static final int SplashCard_sc_additionalContent = 10;


        public static final int SwipeBackLayout_kg_edge_size = 0x00000000;
        public static final int SwipeBackLayout_kg_edge_flag = 0x00000001;


        /**
         * Positions 0 and 2 through 5 are defined, and there is no constant for 1. Because of the
         * gap, these values cannot be renumbered to run without holes unless the attribute array
         * they index is changed the same way.
         */
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_game_fades = 2;
        public static final int UnderlinePageIndicator_game_fadeDelay = 3;
        public static final int UnderlinePageIndicator_game_fadeLength = 4;
        public static final int UnderlinePageIndicator_game_selectedColor = 5;


        /**
         * Each of these three indexes points to a style reference attribute, not a direct value.
         */
        public static final int ViewPagerIndicator_game_vpiTabTextCountStyle = 0;
        public static final int ViewPagerIndicator_game_vpiTabPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_game_vpiUnderlinePageIndicatorStyle = 2;


        /**
         * The lowercase group name is part of the constant name as it stands. Renaming it breaks
         * every reader that uses it.
         */
        public static final int coverImg_cover_color = 0;

        /**
         * Nineteen consecutive positions, 0 through 18, give this array its size. The largest
         * index plus one must not be more than the array length.
         */
        public static final int fx_PullToRefresh_fx_ptrRefreshableViewBackground = 0;
        public static final int fx_PullToRefresh_fx_ptrHeaderBackground = 1;
        public static final int fx_PullToRefresh_fx_ptrHeaderTextColor = 2;
        public static final int fx_PullToRefresh_fx_ptrHeaderSubTextColor = 3;
        public static final int fx_PullToRefresh_fx_ptrMode = 4;
        public static final int fx_PullToRefresh_fx_ptrShowIndicator = 5;
        public static final int fx_PullToRefresh_fx_ptrDrawable = 6;
        public static final int fx_PullToRefresh_fx_ptrDrawableStart = 7;
        public static final int fx_PullToRefresh_fx_ptrDrawableEnd = 8;
        public static final int fx_PullToRefresh_fx_ptrOverScroll = 9;
        public static final int fx_PullToRefresh_fx_ptrHeaderTextAppearance = 10;
        public static final int fx_PullToRefresh_fx_ptrSubHeaderTextAppearance = 11;
        public static final int fx_PullToRefresh_fx_ptrAnimationStyle = 12;
        public static final int fx_PullToRefresh_fx_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int fx_PullToRefresh_fx_ptrListViewExtrasEnabled = 14;
        public static final int fx_PullToRefresh_fx_ptrRotateDrawableWhilePulling = 15;
        public static final int fx_PullToRefresh_fx_ptrAdapterViewBackground = 16;
        public static final int fx_PullToRefresh_fx_ptrDrawableTop = 17;
        public static final int fx_PullToRefresh_fx_ptrDrawableBottom = 18;

        /**
         * These names repeat framework list attributes under a game prefix. Their positions count
         * within this group's own array and are not framework attribute ids.
         */
        public static final int game_AbsListView_listSelector = 0;
        public static final int game_AbsListView_drawSelectorOnTop = 1;
        public static final int game_AbsListView_stackFromBottom = 2;
        public static final int game_AbsListView_scrollingCache = 3;
        public static final int game_AbsListView_textFilterEnabled = 4;
        public static final int game_AbsListView_transcriptMode = 5;
        public static final int game_AbsListView_cacheColorHint = 6;
        public static final int game_AbsListView_fastScrollEnabled = 7;
        public static final int game_AbsListView_smoothScrollbar = 8;
        public static final int game_AbsListView_choiceMode = 9;
        public static final int game_AbsListView_fastScrollAlwaysVisible = 10;

        public static final int game_AutoFitLayout_scale = 0;
        public static final int game_AutoFitLayout_column = 1;
        public static final int game_AutoFitLayout_screen_padding = 2;
        /**
         * A new group starts here with no blank line, and its numbering restarts at 0.
         */
        public static final int game_HomeItemTitle_game_item_title = 0;
        public static final int game_HomeItemTitle_game_more_text = 1;
        public static final int game_HomeItemTitle_game_more_icon = 2;
        public static final int game_HomeItemTitle_game_opt_icon = 3;
        public static final int game_HomeItemTitle_game_opt_visible = 4;
        public static final int game_HomeItemTitle_game_more_visible = 5;

        /**
         * Positions 0 through 5. plaContentBackground at 5 sits in the same array as the framework
         * list attributes.
         */
        public static final int game_ListView_dividerHeight = 0;
        public static final int game_ListView_headerDividersEnabled = 1;
        public static final int game_ListView_footerDividersEnabled = 2;
        public static final int game_ListView_overScrollHeader = 3;
        public static final int game_ListView_overScrollFooter = 4;
        public static final int game_ListView_plaContentBackground = 5;

        public static final int game_MultiColumnListView_plaColumnNumber = 0;
        public static final int game_MultiColumnListView_plaLandscapeColumnNumber = 1;
        public static final int game_MultiColumnListView_plaColumnPaddingLeft = 2;
        public static final int game_MultiColumnListView_plaColumnPaddingRight = 3;

        public static final int game_PopGameView_leftmargin = 0;
        public static final int game_PopGameView_topmargin = 1;
        public static final int game_PopGameView_rightmargin = 2;
        public static final int game_PopGameView_bottommargin = 3;
        /**
         * The same start-over rule applies here as to SignView, SwipeBackLayout, UserInfoView and
         * VerticalMarqueeTextView below. In each group the index counts from 0 again.
         */
        public static final int game_PullToRefreshView_ptrHeight = 0;
        public static final int game_PullToRefreshView_ptrSpinnerMarginRight = 1;
        public static final int game_PullToRefreshView_ptrArrowMarginRight = 2;
        public static final int game_PullToRefreshView_ptrTextSize = 3;
        public static final int game_PullToRefreshView_ptrLastUpdateTextSize = 4;
        public static final int game_SignView_linewidth = 0;
        public static final int game_SignView_firstlinepadding = 1;
        public static final int game_SignView_lastlinepadding = 2;
        public static final int game_SignView_firstviewpadding = 3;
        public static final int game_SignView_lastviewpadding = 4;
        public static final int game_SignView_circleradius = 5;
        public static final int game_SignView_linecolordefault = 6;
        public static final int game_SignView_linecolorselected = 7;
        public static final int game_SwipeBackLayout_game_edge_size = 0;
        public static final int game_SwipeBackLayout_game_edge_flag = 1;
        public static final int game_UserInfoView_game_plugin_icon = 0;
        public static final int game_UserInfoView_game_plugin_title = 1;
        public static final int game_UserInfoView_game_plugin_right_arrow_visible = 2;
        public static final int game_UserInfoView_game_plugin_title_extra = 3;
        public static final int game_VerticalMarqueeTextView_game_autoStartMarquee = 0;
        public static final int game_VerticalMarqueeTextView_game_marqueeSpeed = 1;
        public static final int game_VerticalMarqueeTextView_game_text = 2;
        public static final int game_VerticalMarqueeTextView_game_textSize = 3;
        public static final int game_VerticalMarqueeTextView_game_textColor = 4;
        public static final int game_VerticalMarqueeTextView_game_textAppearance = 5;
        public static final int game_VerticalMarqueeTextView_game_textStyle = 6;
        public static final int game_VerticalMarqueeTextView_game_typeface = 7;
        /**
         * This is the largest group, with positions 0 through 64. Two attributes the framework
         * View also declares are missing here, so these indexes drift away from the framework's
         * own numbering. Use only these constants with this array.
         */
        public static final int game_View_id = 0;
        public static final int game_View_tag = 1;
        public static final int game_View_scrollX = 2;
        public static final int game_View_scrollY = 3;
        public static final int game_View_padding = 4;
        public static final int game_View_paddingTop = 5;
        public static final int game_View_paddingBottom = 6;
        public static final int game_View_paddingStart = 7;
        public static final int game_View_paddingEnd = 8;
        public static final int game_View_focusable = 9;
        public static final int game_View_focusableInTouchMode = 10;
        public static final int game_View_visibility = 11;
        public static final int game_View_fitsSystemWindows = 12;
        public static final int game_View_scrollbars = 13;
        public static final int game_View_scrollbarStyle = 14;
        public static final int game_View_isScrollContainer = 15;
        public static final int game_View_fadeScrollbars = 16;
        public static final int game_View_scrollbarFadeDuration = 17;
        public static final int game_View_scrollbarDefaultDelayBeforeFade = 18;
        public static final int game_View_scrollbarSize = 19;
        public static final int game_View_scrollbarThumbHorizontal = 20;
        public static final int game_View_scrollbarThumbVertical = 21;
        public static final int game_View_scrollbarTrackHorizontal = 22;
        public static final int game_View_scrollbarTrackVertical = 23;
        public static final int game_View_scrollbarAlwaysDrawHorizontalTrack = 24;
        public static final int game_View_scrollbarAlwaysDrawVerticalTrack = 25;
        public static final int game_View_fadingEdge = 26;
        public static final int game_View_requiresFadingEdge = 27;
        public static final int game_View_fadingEdgeLength = 28;
        public static final int game_View_nextFocusLeft = 29;
        public static final int game_View_nextFocusRight = 30;
        public static final int game_View_nextFocusUp = 31;
        public static final int game_View_nextFocusDown = 32;
        public static final int game_View_nextFocusForward = 33;
        public static final int game_View_clickable = 34;
        public static final int game_View_longClickable = 35;
        public static final int game_View_saveEnabled = 36;
        public static final int game_View_filterTouchesWhenObscured = 37;
        public static final int game_View_drawingCacheQuality = 38;
        public static final int game_View_keepScreenOn = 39;
        public static final int game_View_duplicateParentState = 40;
        public static final int game_View_minHeight = 41;
        public static final int game_View_minWidth = 42;
        public static final int game_View_soundEffectsEnabled = 43;
        public static final int game_View_hapticFeedbackEnabled = 44;
        public static final int game_View_contentDescription = 45;
        public static final int game_View_onClick = 46;
        public static final int game_View_overScrollMode = 47;
        public static final int game_View_alpha = 48;
        public static final int game_View_translationX = 49;
        public static final int game_View_translationY = 50;
        public static final int game_View_transformPivotX = 51;
        public static final int game_View_transformPivotY = 52;
        public static final int game_View_rotation = 53;
        public static final int game_View_rotationX = 54;
        public static final int game_View_rotationY = 55;
        public static final int game_View_scaleX = 56;
        public static final int game_View_scaleY = 57;
        public static final int game_View_verticalScrollbarPosition = 58;
        public static final int game_View_layerType = 59;
        public static final int game_View_layoutDirection = 60;
        public static final int game_View_textDirection = 61;
        public static final int game_View_textAlignment = 62;
        public static final int game_View_importantForAccessibility = 63;
        public static final int game_View_accessibilityFocusable = 64;
        /**
         * ViewGroup positions 0 through 9 are independent of the View group above. A view that
         * reads both needs two separate TypedArray lookups.
         */
        public static final int game_ViewGroup_animateLayoutChanges = 0;
        public static final int game_ViewGroup_clipChildren = 1;
        public static final int game_ViewGroup_clipToPadding = 2;
        public static final int game_ViewGroup_layoutAnimation = 3;
        public static final int game_ViewGroup_animationCache = 4;
        public static final int game_ViewGroup_persistentDrawingCache = 5;
        public static final int game_ViewGroup_alwaysDrawnWithCache = 6;
        public static final int game_ViewGroup_addStatesFromChildren = 7;
        public static final int game_ViewGroup_descendantFocusability = 8;
        public static final int game_ViewGroup_splitMotionEvents = 9;
        /**
         * This round image group has its own array, so its indexes 0 and 1 have no link to
         * CommonRoundImageView's.
         */
        public static final int game_roundImageView_game_border_thickness = 0;
        public static final int game_roundImageView_game_border_color = 1;

        /**
         * Positions 5, 11 and 13 have no constant here, while the fx_PullToRefresh group defines
         * all of 0 through 18. The remaining numbers must stay at these exact positions. Closing
         * the gaps would point each later constant at another attribute.
         */
        public static final int kg_PullToRefresh_kg_ptrRefreshableViewBackground = 0;
        public static final int kg_PullToRefresh_kg_ptrHeaderBackground = 1;
        public static final int kg_PullToRefresh_kg_ptrHeaderTextColor = 2;
        public static final int kg_PullToRefresh_kg_ptrHeaderSubTextColor = 3;
        public static final int kg_PullToRefresh_kg_ptrMode = 4;
        /**
         * This constant is 6, not 5. The jump from kg_ptrMode at 4 is deliberate with respect to
         * the array layout.
         */
        public static final int kg_PullToRefresh_kg_ptrDrawable = 6;
        public static final int kg_PullToRefresh_kg_ptrDrawableStart = 7;
        public static final int kg_PullToRefresh_kg_ptrDrawableEnd = 8;
        public static final int kg_PullToRefresh_kg_ptrOverScroll = 9;
        public static final int kg_PullToRefresh_kg_ptrHeaderTextAppearance = 10;
        /**
         * AnimationStyle is 12, which skips 11. The following ListViewExtrasEnabled is 14, which
         * skips 13.
         */
        public static final int kg_PullToRefresh_kg_ptrAnimationStyle = 12;
        public static final int kg_PullToRefresh_kg_ptrListViewExtrasEnabled = 14;
        public static final int kg_PullToRefresh_kg_ptrRotateDrawableWhilePulling = 15;
        public static final int kg_PullToRefresh_kg_ptrAdapterViewBackground = 16;
        public static final int kg_PullToRefresh_kg_ptrDrawableTop = 17;
        /**
         * 18 is the largest index, so the array this group reads must hold at least 19 entries,
         * just as fx_PullToRefresh does.
         */
        public static final int kg_PullToRefresh_kg_ptrDrawableBottom = 18;
    }


}
