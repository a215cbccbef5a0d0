package com.zaltatro.common;

/**
 * Styleable attribute indices split out of the generated R class.
 */
public final class ResourceIds {

    /**
     * Each constant is a zero-based position into the attribute array of one styleable, so a value
     * is only meaningful with the TypedArray obtained for that styleable; equal values across
     * styleables are expected and never interchangeable.
     */
    public static final class StyleableIds {

        /**
         * Index 0 of a single-attribute styleable; the same holds for every other one-entry group
         * here, such as FrameAnimationView, KGScaleImageView and SingleColorImageView.
         */
        public static final int AlphaLinearLayout_bg_alpha = 0;
        /**
         * Indices in a group must match the attribute order of the array the TypedArray was
         * obtained with; if attributes are added or reordered there, every later index in the
         * group has to shift with it or reads land on the wrong attribute.
         */
        public static final int Android_android_textSize = 0;
        public static final int Android_android_typeface = 1;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int CommonFitImageView_common_fit_width = 0;
        public static final int CommonFitImageView_common_fit_height = 1;
        public static final int CommonFitImageView_common_fit_padding = 2;
        public static final int CommonFitImageView_common_fit_count = 3;
        public static final int CommonRectImageView_comm_rect_border_thickness = 0;
        public static final int CommonRectImageView_comm_rect_border_color = 1;
        public static final int CommonRoundImageView_comm_border_thickness = 0;
        public static final int CommonRoundImageView_comm_border_color = 1;
        public static final int FXGridListView_fx_horizontalSpacing = 0;
        public static final int FXGridListView_fx_verticalSpacing = 1;
        public static final int FXGridListView_fx_leftSpacing = 2;
        public static final int FXGridListView_fx_rightSpacing = 3;
        public static final int FXGridListView_fx_numColumns = 4;
        public static final int FixScaleRelativeLayout_scale_width = 0;
        public static final int FixScaleRelativeLayout_scale_height = 1;
        public static final int FrameAnimationView_animationSrc = 0;
        /**
         * Framework attributes share the numbering with custom ones, so scaleType takes slot 0 and
         * the corner radii start at 1.
         */
        public static final int FxSelectableRoundedImageView_android_scaleType = 0;
        public static final int FxSelectableRoundedImageView_sriv_left_top_corner_radius_fx = 1;
        public static final int FxSelectableRoundedImageView_sriv_right_top_corner_radius_fx = 2;
        public static final int FxSelectableRoundedImageView_sriv_left_bottom_corner_radius_fx = 3;
        public static final int FxSelectableRoundedImageView_sriv_right_bottom_corner_radius_fx = 4;
        public static final int FxSelectableRoundedImageView_sriv_border_width_fx = 5;
        public static final int FxSelectableRoundedImageView_sriv_border_color_fx = 6;
        public static final int FxSelectableRoundedImageView_sriv_oval_fx = 7;
        public static final int HeaderAvatar_vip_type = 0;
        public static final int HeaderAvatar_isRoundImage = 1;
        public static final int HeaderAvatar_isPrivilege = 2;
        public static final int HeaderAvatar_heaaderSrc = 3;
        public static final int HeaderAvatar_hasBorder = 4;
        /**
         * Slots 0 to 8 hold framework attributes and the custom flags continue from 9, so reading
         * a custom flag at an index below 9 returns a framework value instead.
         */
        public static final int InputEditText_android_textSize = 0;
        public static final int InputEditText_android_textColor = 1;
        public static final int InputEditText_android_textColorHint = 2;
        public static final int InputEditText_android_background = 3;
        public static final int InputEditText_android_text = 4;
        public static final int InputEditText_android_hint = 5;
        public static final int InputEditText_android_password = 6;
        public static final int InputEditText_android_singleLine = 7;
        public static final int InputEditText_android_maxLength = 8;
        public static final int InputEditText_isShowClearIcon = 9;
        public static final int InputEditText_isShowTipIcon = 10;
        public static final int InputEditText_isShowArrowIcon = 11;
        public static final int InputEditText_isShowLeftIcon = 12;
        public static final int InputEditText_isShowRightText = 13;
        public static final int InputEditText_isShowLeftText = 14;
        public static final int InputEditText_left_icon = 15;
        public static final int InputEditText_right_text = 16;
        public static final int InputEditText_left_text = 17;
        public static final int InputEditText_input_layout = 18;
        public static final int KGCommonLoadingView_is_manual_setting_anim = 0;
        public static final int KGCommonLoadingView_is_force_use_deep_skin = 1;
        public static final int KGScaleImageView_fit_scale = 0;
        public static final int KGTextView_KG_left_height = 0;
        public static final int KGTextView_KG_left_width = 1;
        public static final int KGTextView_KG_right_height = 2;
        public static final int KGTextView_KG_right_width = 3;
        public static final int KGTextView_KG_top_height = 4;
        public static final int KGTextView_KG_top_width = 5;
        public static final int KGTextView_KG_bottom_height = 6;
        public static final int KGTextView_KG_bottom_width = 7;
        public static final int KtvGridListView_ktv_horizontalSpacing = 0;
        public static final int KtvGridListView_ktv_verticalSpacing = 1;
        public static final int KtvGridListView_ktv_leftSpacing = 2;
        public static final int KtvGridListView_ktv_rightSpacing = 3;
        public static final int KtvGridListView_ktv_numColumns = 4;
        /**
         * The "_Layout_" groups index layout parameters, so they are read from the attributes of a
         * child's layout params, not from the view's own attributes.
         */
        public static final int LimitHeightRL_Layout_layout_RL_MinHeight = 0;
        public static final int LimitHeightRL_Layout_layout_RL_MaxHeight = 1;
        public static final int LyricView_frontColor = 0;
        public static final int LyricView_backgroundColor = 1;
        public static final int LyricView_textSize = 2;
        public static final int LyricView_rowMargin = 3;
        public static final int LyricView_maxRow = 4;
        public static final int LyricView_middleLineColor = 5;
        public static final int LyricView_canMove = 6;
        public static final int LyricView_paddingLeft = 7;
        public static final int LyricView_paddingRight = 8;
        public static final int LyricView_mode = 9;
        public static final int LyWithIconAndLabel_ly_label = 0;
        public static final int LyWithIconAndLabel_ly_labelSize = 1;
        public static final int LyWithIconAndLabel_ly_skinIcon = 2;
        public static final int LyWithIconAndLabel_ly_skinIconDesc = 3;
        public static final int LyWithIconAndLabel_ly_skinLabelColorDesc = 4;
        public static final int LyWithIconAndLabel_ly_showLabel = 5;
        public static final int LyWithIconAndLabel_ly_skinLabelColor = 6;
        public static final int LyWithIconAndLabel_ly_unSkinLabelColor = 7;
        public static final int LyWithIconAndLabel_ly_margin = 8;
        public static final int LyWithIconAndLabel_ly_hasRedDot = 9;
        public static final int LyWithIconAndLabel_ly_type = 10;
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
         * Ten percent-layout slots run from 0 to 9; aspectRatio is last, so a new percent
         * attribute inserted earlier moves aspectRatio and needs this table updated.
         */
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PlayerCard_pc_slidingMode = 0;
        public static final int PlayerCard_pc_touchMode = 1;
        public static final int PlayerCard_pc_viewContent = 2;
        public static final int PlayerCard_pc_shadowDrawable = 3;
        public static final int ProgressBarRelativeLayout_is_draw_progress = 0;
        public static final int ProgressBarRelativeLayout_max_progress = 1;
        public static final int ProgressBarRelativeLayout_progress_alpha = 2;
        public static final int ProgressBarRelativeLayout_progress_color = 3;
        public static final int ProgressBarRelativeLayout_bg_color = 4;
        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;
        /**
         * A two-entry layout-parameter group: measureRatio at 0 and heightDiffValue at 1.
         */
        public static final int RatioLayout_Layout_layout_measureRatio = 0;
        public static final int RatioLayout_Layout_layout_heightDiffValue = 1;
        /**
         * orientation is a framework attribute and sits first, ahead of the custom layoutManager,
         * spanCount, reverseLayout and stackFromEnd entries.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int SineWaveView_strokeWidth = 0;
        public static final int SineWaveView_innerMargin = 1;
        public static final int SineWaveView_waveColor = 2;
        public static final int SineWaveView_speed = 3;
        public static final int SineWaveView_frequency = 4;
        public static final int SineWaveView_amplifier = 5;
        public static final int SineWaveView_phase = 6;
        public static final int SineWaveView_number = 7;
        public static final int SingleColorImageView_single_color = 0;
        public static final int SkinBasicTransIconBtn_is_press_trans = 0;
        public static final int SkinBasicTransIconBtn_filter_color = 1;
        public static final int SkinCommonWhiteText_is_can_press = 0;
        public static final int SkinCustomizeIconText_customize_color = 0;
        public static final int SkinImageButton_alphaFactor = 0;
        public static final int SkinImageButton_alphaFactorPressed = 1;
        public static final int SkinImageButton_normalColor = 2;
        public static final int SkinImageButton_normalStr = 3;
        public static final int SkinMainFramLyout_cutup_width = 0;
        public static final int SkinMainFramLyout_cutup_height = 1;
        public static final int SkinPressColorTextview_text_press_color = 0;
        public static final int SkinPressColorTextview_text_need_sroke = 1;
        public static final int SkinSelectorImageView_press_color = 0;
        public static final int SkinSelectorImageView_normal_color = 1;
        public static final int SkinView_skin_color = 0;
        public static final int SkinView_skin_color_str = 1;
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
        /**
         * Same two-slot layout as the fx_SwipeBackLayout edge entries, but a distinct group; the
         * two must not be swapped even though edge_size and edge_flag line up at 0 and 1.
         */
        public static final int SwipeBackLayout_kg_edge_size = 0;
        public static final int SwipeBackLayout_kg_edge_flag = 1;
        public static final int SwipeTabView_stv_default_item = 0;
        /**
         * This group has no index 1, and the entries after background start at 2; reading slot 1
         * gets whatever attribute holds that position, not any constant listed here.
         */
        public static final int UnderlinePageIndicator_android_background = 0;
        /**
         * Indices 2 to 5 follow the gap after slot 0 and must stay in step with the attribute
         * array, not with the order of the constants.
         */
        public static final int UnderlinePageIndicator_game_fades = 2;
        public static final int UnderlinePageIndicator_game_fadeDelay = 3;
        public static final int UnderlinePageIndicator_game_fadeLength = 4;
        public static final int UnderlinePageIndicator_game_selectedColor = 5;
        public static final int ViewPagerIndicator_game_vpiTabTextCountStyle = 0;
        public static final int ViewPagerIndicator_game_vpiTabPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_game_vpiUnderlinePageIndicatorStyle = 2;
        /**
         * Lower-case group names are used exactly as written; each prefix must match the styleable
         * name used when the attributes are obtained.
         */
        public static final int coverImg_cover_color = 0;
        public static final int fx_BoundedView_fx_bounded_width = 0;
        public static final int fx_BoundedView_fx_bounded_height = 1;
        /**
         * The largest custom group in the fx set, running from 0 to 13; initX and initY come first
         * and the bubble width entries are last.
         */
        public static final int fx_BubbleStarLayout_fx_initX = 0;
        public static final int fx_BubbleStarLayout_fx_initY = 1;
        public static final int fx_BubbleStarLayout_fx_xRand = 2;
        public static final int fx_BubbleStarLayout_fx_animLengthRand = 3;
        public static final int fx_BubbleStarLayout_fx_xPointFactor = 4;
        public static final int fx_BubbleStarLayout_fx_animLength = 5;
        public static final int fx_BubbleStarLayout_fx_heart_width = 6;
        public static final int fx_BubbleStarLayout_fx_heart_height = 7;
        public static final int fx_BubbleStarLayout_fx_bezierFactor = 8;
        public static final int fx_BubbleStarLayout_fx_anim_duration = 9;
        public static final int fx_BubbleStarLayout_fx_xMinRand = 10;
        public static final int fx_BubbleStarLayout_fx_xRand2 = 11;
        public static final int fx_BubbleStarLayout_fx_bubble_min_width = 12;
        public static final int fx_BubbleStarLayout_fx_bubble_width_rand = 13;
        /**
         * orientation and background are framework attributes placed first, so the cpi custom
         * entries begin at index 2.
         */
        public static final int fx_CirclePageIndicator_android_orientation = 0;
        public static final int fx_CirclePageIndicator_android_background = 1;
        public static final int fx_CirclePageIndicator_fx_cpiCentered = 2;
        public static final int fx_CirclePageIndicator_fx_cpiFillColor = 3;
        public static final int fx_CirclePageIndicator_fx_cpiPageColor = 4;
        public static final int fx_CirclePageIndicator_fx_cpiSnap = 5;
        public static final int fx_CirclePageIndicator_fx_cpiStrokeColor = 6;
        public static final int fx_CirclePageIndicator_fx_cpiStrokeWidth = 7;
        /**
         * Circleradius is the last slot at 8.
         */
        public static final int fx_CirclePageIndicator_fx_cpiCircleradius = 8;
        public static final int fx_CircleProgressBar_fx_max = 0;
        public static final int fx_CircleProgressBar_fx_fill = 1;
        public static final int fx_CircleProgressBar_fx_Paint_Width = 2;
        public static final int fx_CircleProgressBar_fx_Paint_Color = 3;
        public static final int fx_CircleProgressBar_fx_Inside_Interval = 4;
        public static final int fx_CircleWheel_fx_loadin_radius = 0;
        public static final int fx_CustomStrokeTextView_fx_custom_stroke_Color = 0;
        public static final int fx_CustomStrokeTextView_fx_custom_stroke_Width = 1;
        public static final int fx_FXEmotionPanel_fx_panel_backgroundColor = 0;
        public static final int fx_FXEmotionPanel_fx_panel_showEmotionTab = 1;
        public static final int fx_FXEmotionPanel_fx_panel_indicatorFillColor = 2;
        public static final int fx_FXEmotionPanel_fx_panel_indicatorPageColor = 3;
        public static final int fx_FXHotGuideView_fx_hot_guide_accept = 0;
        public static final int fx_FXSwitchEx_fx_thumb = 0;
        public static final int fx_FXSwitchEx_fx_trackEx = 1;
        public static final int fx_FXSwitchEx_fx_textOn = 2;
        public static final int fx_FXSwitchEx_fx_textOff = 3;
        public static final int fx_FXSwitchEx_fx_thumbTextPaddingEx = 4;
        public static final int fx_FXSwitchEx_fx_switchTextAppearanceEx = 5;
        public static final int fx_FXSwitchEx_fx_switchMinWidthEx = 6;
        public static final int fx_FXSwitchEx_fx_switchPaddingEx = 7;
        public static final int fx_FxCircleImageViewStyle_fx_border_width = 0;
        public static final int fx_FxCircleImageViewStyle_fx_border_color = 1;
        public static final int fx_FxCircleImageViewStyle_fx_enable_border = 2;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_mode = 0;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewAbove = 1;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewBehind = 2;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindOffset = 3;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindWidth = 4;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindScrollScale = 5;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeAbove = 6;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeBehind = 7;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowDrawable = 8;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowWidth = 9;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeEnabled = 10;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeDegree = 11;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorEnabled = 12;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorDrawable = 13;
        public static final int fx_FxSpinner_fx_spinner_title = 0;
        public static final int fx_FxSpinner_fx_spinner_def_index = 1;
        /**
         * Three framework attributes take slots 0 to 2, so the only custom entry, dividerWidth, is
         * at 3.
         */
        public static final int fx_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int fx_HorizontalListView_android_divider = 1;
        public static final int fx_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int fx_HorizontalListView_fx_dividerWidth = 3;
        public static final int fx_NewComerView_fx_layout_res = 0;
        public static final int fx_NewComerView_fx_mirror = 1;
        public static final int fx_NumberTab_fx_nt_border_width = 0;
        public static final int fx_NumberTab_fx_nt_itemTextSize = 1;
        public static final int fx_NumberTab_fx_nt_border_color = 2;
        public static final int fx_NumberTab_fx_nt_item_normal_bg = 3;
        public static final int fx_NumberTab_fx_nt_item_selected_bg = 4;
        public static final int fx_NumberTab_fx_nt_itemTextColor = 5;
        /**
         * Every entry here is a framework attribute; the numbering still follows this group's own
         * array, so these indices cannot be reused for the platform ProgressBar styleable.
         */
        public static final int fx_ProgressBar_android_maxWidth = 0;
        public static final int fx_ProgressBar_android_maxHeight = 1;
        public static final int fx_ProgressBar_android_max = 2;
        public static final int fx_ProgressBar_android_progress = 3;
        public static final int fx_ProgressBar_android_secondaryProgress = 4;
        public static final int fx_ProgressBar_android_progressDrawable = 5;
        public static final int fx_ProgressBar_android_minWidth = 6;
        public static final int fx_ProgressBar_android_minHeight = 7;
        /**
         * Nineteen slots from 0 to 18; DrawableTop and DrawableBottom come after the other
         * entries, so the index order does not group the drawable attributes together.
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
        public static final int fx_RippleLayout_fx_rb_color = 0;
        public static final int fx_RippleLayout_fx_rb_strokeWidth = 1;
        public static final int fx_RippleLayout_fx_rb_radius = 2;
        public static final int fx_RippleLayout_fx_rb_duration = 3;
        public static final int fx_RippleLayout_fx_rb_rippleAmount = 4;
        public static final int fx_RippleLayout_fx_rb_scale = 5;
        public static final int fx_RippleLayout_fx_rb_type = 6;
        public static final int fx_RippleLayout_fx_rb_ripple_resource_id = 7;
        /**
         * Both entries are framework attributes, thumb at 0 and thumbOffset at 1.
         */
        public static final int fx_SeekBar_android_thumb = 0;
        public static final int fx_SeekBar_android_thumbOffset = 1;
        public static final int fx_SlidingUpPanelLayout_fx_collapsedHeight = 0;
        public static final int fx_SlidingUpPanelLayout_fx_shadowHeight = 1;
        public static final int fx_SlidingUpPanelLayout_fx_fadeColor = 2;
        public static final int fx_SlidingUpPanelLayout_fx_flingVelocity = 3;
        public static final int fx_SlidingUpPanelLayout_fx_dragView = 4;
        public static final int fx_SpannableStrokeTextView_fx_border_Color = 0;
        public static final int fx_SpannableStrokeTextView_fx_border_Width = 1;
        public static final int fx_StrokeTextView_fx_stroke_Color = 0;
        public static final int fx_StrokeTextView_fx_stroke_Width = 1;
        /**
         * Edge size and flag take 0 and 1 as in SwipeBackLayout_kg, followed by three shadow
         * drawables for left, right and bottom at 2 to 4.
         */
        public static final int fx_SwipeBackLayout_fx_edge_size = 0;
        public static final int fx_SwipeBackLayout_fx_edge_flag = 1;
        public static final int fx_SwipeBackLayout_fx_shadow_left = 2;
        public static final int fx_SwipeBackLayout_fx_shadow_right = 3;
        public static final int fx_SwipeBackLayout_fx_shadow_bottom = 4;
        /**
         * Index 1 has no constant in this group and layout_height sits at 2; a read of slot 1
         * returns whatever attribute holds that position.
         */
        public static final int fx_TabBar_fx_container_background = 0;
        public static final int fx_TabBar_fx_container_layout_height = 2;

    }
}
