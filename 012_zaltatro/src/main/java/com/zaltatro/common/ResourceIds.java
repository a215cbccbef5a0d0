package com.zaltatro.common;

/**
 * Holds the attribute id arrays and index constants used to read styled attributes. The class is
 * final and only exposes static members, so it works purely as a namespace.
 */
public final class ResourceIds {

    /**
     * Each int constant below is a position in the array of attribute ids that was passed when the
     * attributes were resolved, not a resource id. The prefix before the first underscore names
     * the view or layout group that the index belongs to. The same number can therefore appear
     * under many prefixes without conflict, because each index is only meaningful against its own
     * group's array.
     */
    public static final class Styleable {

        // Attribute resource ids
        public static final int[] ktvDefaultAttrs = {2130772020};

        /**
         * Android requires the ids in an array passed to obtainStyledAttributes to be in ascending
         * order, or lookups may miss attributes. These 18 ids increase by one each step, so the
         * valid indices into the resolved values run from 0 to 17. Any new id must keep the
         * ascending order. Inserting one in the middle shifts every later index by one, so every
         * constant that addresses this array must shift with it.
         */
        public static final int[] PullToRefreshIds = {2130772951, 2130772952, 2130772953, 2130772954, 2130772955,
                2130772956, 2130772957, 2130772958, 2130772959, 2130772960, 2130772961, 2130772962, 2130772963,
                2130772964, 2130772965, 2130772966, 2130772967, 2130772968};

        /**
         * The values within a group must stay below the length of the array that group is resolved
         * against. Reading past that length throws an exception rather than returning a default.
         */
        public static final int AccessibilityImageView_remark = 0;
        public static final int AccessibilityImageView_img_name = 1;
        public static final int AccessibilityImageView_need_speak = 2;
        public static final int AlphaLinearLayout_bg_alpha = 0;

        /**
         * These indices cover platform attributes such as textSize and textColor. They follow the
         * same index rule as the custom attributes, because only the position in the resolved
         * array counts.
         */
        public static final int Android_android_textSize = 0;
        public static final int Android_android_typeface = 1;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_textColor = 3;
        public static final int ArrowTipsView_rectRadius = 0;
        public static final int ArrowTipsView_arrowMode = 1;
        public static final int BubbleSeekBar_bsb_min = 0;
        public static final int BubbleSeekBar_bsb_max = 1;
        public static final int BubbleSeekBar_bsb_progress = 2;
        public static final int BubbleSeekBar_bsb_is_float_type = 3;
        public static final int BubbleSeekBar_bsb_track_size = 4;
        public static final int BubbleSeekBar_bsb_second_track_size = 5;
        public static final int BubbleSeekBar_bsb_thumb_radius = 6;
        public static final int BubbleSeekBar_bsb_thumb_radius_on_dragging = 7;
        public static final int BubbleSeekBar_bsb_track_color = 8;
        public static final int BubbleSeekBar_bsb_track_color_str = 9;
        public static final int BubbleSeekBar_bsb_second_track_color = 10;
        public static final int BubbleSeekBar_bsb_second_track_color_str = 11;
        public static final int BubbleSeekBar_bsb_thumb_color = 12;
        public static final int BubbleSeekBar_bsb_section_count = 13;
        public static final int BubbleSeekBar_bsb_show_section_mark = 14;
        public static final int BubbleSeekBar_bsb_auto_adjust_section_mark = 15;
        public static final int BubbleSeekBar_bsb_show_section_text = 16;
        public static final int BubbleSeekBar_bsb_section_text_size = 17;
        public static final int BubbleSeekBar_bsb_section_text_color = 18;
        public static final int BubbleSeekBar_bsb_section_text_position = 19;
        public static final int BubbleSeekBar_bsb_section_text_interval = 20;
        public static final int BubbleSeekBar_bsb_show_thumb_text = 21;
        public static final int BubbleSeekBar_bsb_thumb_text_size = 22;
        public static final int BubbleSeekBar_bsb_thumb_text_color = 23;
        public static final int BubbleSeekBar_bsb_show_progress_in_float = 24;
        public static final int BubbleSeekBar_bsb_touch_to_seek = 25;
        public static final int BubbleSeekBar_bsb_seek_by_section = 26;
        public static final int BubbleSeekBar_bsb_bubble_color = 27;
        public static final int BubbleSeekBar_bsb_bubble_text_size = 28;
        public static final int BubbleSeekBar_bsb_bubble_text_color = 29;
        /**
         * The declaration order here does not match the numeric order: always_show_bubble is 31
         * and anim_duration is 30. Only the value is used for lookup, so reordering these lines
         * changes nothing. Changing either number would swap which attribute gets read.
         */
        public static final int BubbleSeekBar_bsb_always_show_bubble = 31;
        public static final int BubbleSeekBar_bsb_anim_duration = 30;
        public static final int ChatLinePageIndicator_chat_centered = 0;
        public static final int ChatLinePageIndicator_chat_unselectedColor = 1;
        public static final int ChatLinePageIndicator_chat_selectedColor = 2;
        public static final int ChatLinePageIndicator_chat_lineWidth = 3;
        public static final int ChatLinePageIndicator_chat_lineHight = 4;
        public static final int ChatLinePageIndicator_chat_strokeWidth = 5;
        public static final int ChatLinePageIndicator_chat_gapWidth = 6;
        public static final int ChatLinePageIndicator_chat_background = 7;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleImageView_civ_border_width = 0;
        /**
         * circle_immerse is 6 even though it is declared before indices 1 to 5. The numeric value,
         * not its position in this file, decides which attribute slot it reads.
         */
        public static final int CircleImageView_circle_immerse = 6;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int CircleImageView_circle_width = 4;
        public static final int CircleImageView_circle_color = 5;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_fillColor = 2;
        public static final int CirclePageIndicator_pageColor = 3;
        /**
         * No constant for index 4 is declared in this group. Reading index 5 still depends on the
         * resolved array having at least six entries.
         */
        public static final int CirclePageIndicator_strokeColor = 5;
        public static final int CommonCirclePageIndicator_comm_centered = 0;
        public static final int CommonCirclePageIndicator_comm_selectedColor = 1;
        public static final int CommonCirclePageIndicator_comm_unSelectedColor = 2;
        public static final int CommonCirclePageIndicator_comm_orientation = 3;
        public static final int CommonCirclePageIndicator_comm_radius = 4;
        public static final int CommonCirclePageIndicator_comm_snap = 5;
        public static final int CommonCirclePageIndicator_comm_strokeColor = 6;
        public static final int CommonCirclePageIndicator_comm_strokeWidth = 7;
        public static final int CommonCirclePageIndicator_comm_gapWidth = 8;
        public static final int CommonCirclePageIndicator_comm_background = 9;
        public static final int CommonFitImageView_common_fit_width = 0;
        public static final int CommonFitImageView_common_fit_height = 1;
        public static final int CommonFitImageView_common_fit_padding = 2;
        public static final int CommonFitImageView_common_fit_count = 3;
        public static final int CommonRectImageView_comm_rect_border_thickness = 0;
        public static final int CommonRectImageView_comm_rect_border_color = 1;
        public static final int CommonRoundImageView_comm_border_thickness = 0;

        public static final int coverImg_cover_color = 0;
        public static final int InputEditText_android_textSize = 0;
        public static final int InputEditText_android_textColor = 1;
        public static final int InputEditText_android_textColorHint = 2;
        public static final int InputEditText_android_background = 3;
        public static final int InputEditText_android_text = 4;
        public static final int InputEditText_android_hint = 5;
        public static final int InputEditText_android_password = 6;
        /**
         * This group has no constant for index 7. Every later index in the group, up to 20,
         * assumes that slot still exists in the resolved array. Removing it would make each of
         * those constants read the wrong attribute.
         */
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
        public static final int InputEditText_left_text_padding_left = 19;
        public static final int InputEditText_eidt_text_padding_left = 20;
        /**
         * This constant belongs to the CommonRoundImageView group, even though it sits among the
         * InputEditText constants. Its index 1 pairs with comm_border_thickness at 0.
         */
        public static final int CommonRoundImageView_comm_border_color = 1;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_scroll_start_bottom_height = 1;
        public static final int DragSortListView_drag_scroll_start = 2;
        public static final int DragSortListView_max_drag_scroll_speed = 3;
        public static final int DragSortListView_float_background_color = 4;
        public static final int DragSortListView_remove_mode = 5;
        /**
         * click_remove_id is 18 even though it is declared between indices 5 and 6. Index 15 has
         * no constant in this group. The values, not the declaration order, determine the slot
         * each constant reads.
         */
        public static final int DragSortListView_click_remove_id = 18;
        public static final int DragSortListView_track_drag_sort = 6;
        public static final int DragSortListView_float_alpha = 7;
        public static final int DragSortListView_slide_shuffle_speed = 8;
        public static final int DragSortListView_remove_animation_duration = 9;
        public static final int DragSortListView_drop_animation_duration = 10;
        public static final int DragSortListView_drag_enabled = 11;
        public static final int DragSortListView_sort_enabled = 12;
        public static final int DragSortListView_remove_enabled = 13;
        public static final int DragSortListView_drag_start_mode = 14;
        public static final int DragSortListView_drag_handle_id = 16;
        public static final int DragSortListView_fling_handle_id = 17;
        public static final int DragSortListView_use_default_controller = 19;
        public static final int FavButton_fav_src = 0;
        public static final int FavButton_notfav_src = 1;
        public static final int FixScaleRelativeLayout_scale_width = 0;
        public static final int FixScaleRelativeLayout_scale_height = 1;
        public static final int FrameAnimationView_animationSrc = 0;
        public static final int FXGridListView_fx_horizontalSpacing = 0;
        public static final int FXGridListView_fx_verticalSpacing = 1;
        public static final int FXGridListView_fx_leftSpacing = 2;
        public static final int FXGridListView_fx_rightSpacing = 3;
        public static final int FXGridListView_fx_numColumns = 4;
        public static final int FxCircleProgressBar_android_max = 0;
        public static final int FxCircleProgressBar_android_progress = 1;
        public static final int FxCircleProgressBar_android_secondaryProgress = 2;
        public static final int FxCircleProgressBar_fx_bar_fill = 3;
        public static final int FxCircleProgressBar_fx_progressWidth = 4;
        public static final int FxCircleProgressBar_fx_progressColor = 5;
        public static final int FxCircleProgressBar_fx_progressSecondColor = 6;
        public static final int FxCircleProgressBar_fx_progressInsideInterval = 7;
        public static final int FxCircleProgressBar_fx_bg_fill = 8;
        public static final int FxCircleProgressBar_fx_bgColor = 9;
        /**
         * These are written in hex, but they are plain indices 0 to 13, the same as the decimal
         * constants elsewhere.
         */
        public static final int fx_FxSlidingMenu_fx_slidingmenu_mode = 0x00000000;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewAbove = 0x00000001;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewBehind = 0x00000002;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindOffset = 0x00000003;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindWidth = 0x00000004;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindScrollScale = 0x00000005;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeAbove = 0x00000006;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeBehind = 0x00000007;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowDrawable = 0x00000008;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowWidth = 0x00000009;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeEnabled = 0x0000000a;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeDegree = 0x0000000b;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorEnabled = 0x0000000c;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorDrawable = 0x0000000d;
        public static final int fx_RoundRelativeLayout_fx_corner_radius = 0;
        public static final int HeaderAvatar_vip_type = 0;
        public static final int HeaderAvatar_isRoundImage = 1;
        public static final int HeaderAvatar_isPrivilege = 2;
        public static final int HeaderAvatar_heaaderSrc = 3;
        public static final int HeaderAvatar_hasBorder = 4;
        public static final int ItalicTextView_italicRoate = 0;
        public static final int ItalicTextView_viewBg = 1;
        public static final int ItalicTextView_italicTextColor = 2;
        public static final int ItalicTextView_italicTextSize = 3;
        public static final int KGCircularImageView_ringWidth = 0;
        public static final int KGCircularImageView_ringColor = 1;
        public static final int KGCommonButton_kgCommonButtonStyle = 0;
        public static final int KGCommonButton_kgCommonButtonSize = 1;
        public static final int KGCommonButton_kgCommonButtonDisableStyle = 2;
        public static final int KGCommonButton_kgCommonButtonWithSkin = 3;
        public static final int KGCommonButton_kgCommonButtonWidth = 4;
        public static final int KGCornerImageView_corner_radius = 0;
        public static final int KGFitImageView_fit_width = 0;
        public static final int KGFitImageView_fit_height = 1;
        public static final int KGFitMapView_map_width = 0;
        public static final int KGFitMapView_map_height = 1;
        public static final int KGGridListView_horizontalSpacing = 0;
        public static final int KGGridListView_verticalSpacing = 1;
        public static final int KGGridListView_leftSpacing = 2;
        public static final int KGGridListView_rightSpacing = 3;
        public static final int KGGridListView_kg_numColumns = 4;
        public static final int KGNavigationLocalEntryNoScrollTextView_text_alpha = 0;
        public static final int KGNavigationLocalEntryNoScrollTextView_text_alpha_pressed = 1;
        public static final int KGPressedWhiteTransReLayout_isUseSkinColor = 0;
        public static final int KGScaleImageView_fit_scale = 0;
        public static final int KGScrollRelateLayout_limitheight = 0;
        public static final int KGTransImageButton_kg_tib_alpha_def = 0;
        public static final int KGTransImageButton_can_alpha = 1;
        public static final int KGTransTextView_enable_click_alpha = 0;
        public static final int LimitHeightRL_Layout_layout_RL_MinHeight = 0;
        public static final int LimitHeightRL_Layout_layout_RL_MaxHeight = 1;
        public static final int LoadingView_loadingTextColor = 0;
        public static final int LoadingView_loadingTextSize = 1;
        public static final int LoadingView_loadingPrimaryText = 2;
        public static final int LoadingView_loadingSecondaryText = 3;
        public static final int LoadingView_loadingTextMode = 4;
        public static final int LoadingView_iconBg = 5;
        /**
         * No constants exist for indices 6 and 7 in this group. Indices 8 to 11 assume those slots
         * remain in the resolved array.
         */
        public static final int LoadingView_iconPrimaryColor = 8;
        public static final int LoadingView_iconSecondaryColor = 9;
        public static final int LoadingView_drawPadding = 10;
        public static final int LoadingView_loadingPosition = 11;
        public static final int LyricView_frontColor = 0;
        public static final int LyricView_backgroundColor = 1;
        /**
         * rowMargin is 3 and no constant covers index 2. Reading it needs a resolved array of at
         * least four entries.
         */
        public static final int LyricView_rowMargin = 3;
        public static final int LyWithIconAndLabel_ly_label = 0;
        public static final int LyWithIconAndLabel_ly_labelSize = 1;
        public static final int LyWithIconAndLabel_ly_skinIcon = 2;
        public static final int LyWithIconAndLabel_ly_skinIconDesc = 3;
        public static final int LyWithIconAndLabel_ly_skinLabelColorDesc = 4;
        public static final int LyWithIconAndLabel_ly_showLabel = 5;
        public static final int LyWithIconAndLabel_ly_skinLabelColor = 6;
        public static final int LyWithIconAndLabel_ly_skinCountColor = 7;
        public static final int LyWithIconAndLabel_ly_unSkinLabelColor = 8;
        public static final int LyWithIconAndLabel_ly_margin = 9;
        public static final int LyWithIconAndLabel_ly_hasRedDot = 10;
        public static final int LyWithIconAndLabel_ly_hasCount = 11;
        public static final int LyWithIconAndLabel_ly_type = 12;
        public static final int MyRoundLayout_roundradius = 0;
        public static final int MyRoundLayout_topLeftRadius = 1;
        public static final int MyRoundLayout_topRightRadius = 2;
        public static final int MyRoundLayout_bottomLeftRadius = 3;
        public static final int MyRoundLayout_bottomRightRadius = 4;
        /**
         * The first constant in this group starts at 1, so slot 0 of the resolved array is never
         * read through these names.
         */
        public static final int PasswordEditText_passwordRadius = 1;
        public static final int PasswordEditText_passwordColor = 2;
        public static final int PasswordEditText_divisionLineColor = 3;
        public static final int PasswordEditText_divisionLineSize = 4;
        public static final int PasswordEditText_bgColor = 5;
        public static final int PasswordEditText_bgSize = 6;
        public static final int PasswordEditText_bgCorner = 7;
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
        public static final int PickerView_unit = 0;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int PullDownHeadListView_hideheight = 0;
        public static final int PullDownListView_pull = 0;
        public static final int PullDownListView_dowm = 1;
        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;
        public static final int RatioLayout_Layout_layout_measureRatio = 0;
        public static final int RatioLayout_Layout_layout_heightDiffValue = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        /**
         * spanCount is 2 even though it is declared after 3 and 4. Together these cover indices 0
         * to 4 with no gaps.
         */
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RecyclerView_spanCount = 2;
        /**
         * max is 4 even though it is declared first. Index 3 has no constant in this group.
         */
        public static final int RoundProgressBar_max = 4;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int ScaleAnimatorImageView_hasfavoriteimg = 0;
        public static final int ScaleAnimatorImageView_notfavoriteimg = 1;
        public static final int ScaleAnimatorImageView_supportskinchange = 2;
        public static final int ScaleAnimatorImageView_notfavoritecolor = 3;
        public static final int ScaleAnimatorImageView_usespecialcolor = 4;
        public static final int ScaleAnimatorImageView_usealpha = 5;
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        public static final int SkinBasicTransIconBtn_is_press_trans = 0;
        public static final int SkinBasicTransIconBtn_not_filter_color = 1;
        public static final int SkinBasicTransIconBtn_filter_color = 2;
        public static final int SkinBasicTransIconBtn_custom_filter_color = 3;

        public static final int SkinCommonWhiteText_is_can_press = 0;
        public static final int SkinCustomizeIconText_customize_color = 0;
        public static final int SkinGuestHeadTextView_title_text = 0;
        public static final int SkinGuestHeadTextView_small_size = 1;
        public static final int SkinImageButton_alphaFactor = 0;
        public static final int SkinImageButton_alphaFactorPressed = 1;
        public static final int SkinImageButton_normalColor = 2;
        public static final int SkinImageButton_normalStr = 3;
        public static final int SkinMainFramLyout_cutup_width = 0;
        public static final int SkinMainFramLyout_cutup_height = 1;
        public static final int SkinMainFramLyout_autoSetBackground = 2;
        public static final int SkinPressColorTextview_text_press_color = 0;
        public static final int SkinPressColorTextview_text_need_sroke = 1;
        public static final int SkinSelectorImageView_press_color = 0;
        public static final int SkinSelectorImageView_normal_color = 1;
        public static final int SkinTabView_skin_tab_bottom_line_visibility = 0;
        public static final int SkinTagRelativeLayout_draw_top = 0;
        public static final int SkinTagRelativeLayout_draw_bottom = 1;
        public static final int SkinTagRelativeLayout_draw_left = 2;
        public static final int SkinTagRelativeLayout_draw_right = 3;
        public static final int SkinTransRoundCornerButton_bg_type = 0;
        public static final int SkinTransRoundCornerButton_size_type = 1;
        public static final int SkinTransRoundCornerButton_screen_width_ratio = 2;
        public static final int SkinTransRoundCornerButton_auto_update_skin = 3;
        public static final int SkinView_skin_color = 0;
        public static final int SkinView_skin_color_str = 1;
        public static final int SpecialItemTagView_tag_type = 0;
        public static final int SpecialItemTagView_view_height = 1;
        public static final int SwipeBackLayout_kg_edge_size = 0;
        public static final int SwipeBackLayout_kg_edge_flag = 1;

        public static final int SwipeScrollTabView_set_bg = 0;
        public static final int SwipeTabView_stv_default_item = 0;
        public static final int SwipeTabView_bottom_line_visibility = 1;
        public static final int SwipeTabView_auto_set_bg = 2;
        public static final int SwipeTabView_drag_indicator = 3;
        public static final int TextImageView_fontSize = 0;
        public static final int Theme_android_disabledAlpha = 0;

        public static final int TipDotView_tipTextSize = 0;
        public static final int WatermarkTextView_degree = 0;
        public static final int Workspace_defaultScreen = 0;
        /**
         * This value is a bare index with no group prefix. It is only meaningful against whichever
         * attribute array it is used with.
         */
        public static final int styleableAttrIndex = 14;
        /**
         * Index 16 must stay below the length of the array this constant is read against. If that
         * array is PullToRefreshIds, its 18 entries allow indices up to 17.
         */
        public static final int kg_PullToRefresh_kg_ptrAdapterViewBackground = 16;
    }

}
