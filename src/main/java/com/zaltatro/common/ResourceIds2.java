package com.zaltatro.common;

/**
 * Resource index constants: styleable attribute indices for custom views.
 */
public final class ResourceIds2 {

    /**
     * Each int below is a position in a styleable's attribute array, not a resource id. Pass it to
     * a TypedArray obtained with that same styleable's array. Indices restart at 0 for every
     * styleable, so a constant means nothing against another view's array or against AttributeIds.
     */
    public static final class Styleable {
        // Attribute resource ids of one styleable, in declaration order
        public static final int[] AttributeIds = {2130772951, 2130772952, 2130772953, 2130772954, 2130772955, 2130772956,
                2130772957, 2130772958, 2130772959, 2130772960, 2130772961, 2130772962, 2130772963, 2130772964,
                2130772965, 2130772966, 2130772967, 2130772968};
        /**
         * The order here is alphabetical by name, not by index. For AccessibilityImageView, the
         * remark attribute sits at slot 0, img_name at 1 and need_speak at 2.
         */
        public static final int AccessibilityImageView_img_name = 1;
        public static final int AccessibilityImageView_need_speak = 2;
        public static final int AccessibilityImageView_remark = 0;
        /**
         * A styleable with a single attribute always reads it at index 0.
         */
        public static final int AlphaLinearLayout_bg_alpha = 0;
        /**
         * The framework attributes in this group use indices 0 to 3, one slot per attribute with
         * none shared. A TypedArray built for this group therefore holds four entries.
         */
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
        public static final int ArrowTipsView_arrowMode = 1;
        public static final int ArrowTipsView_rectRadius = 0;
        /**
         * BubbleSeekBar uses indices 0 through 31, so its TypedArray has 32 entries. Index 31 is
         * the last valid slot. Reading 32 or higher falls outside the array.
         */
        public static final int BubbleSeekBar_bsb_always_show_bubble = 31;
        public static final int BubbleSeekBar_bsb_anim_duration = 30;
        public static final int BubbleSeekBar_bsb_auto_adjust_section_mark = 15;
        public static final int BubbleSeekBar_bsb_bubble_color = 27;
        public static final int BubbleSeekBar_bsb_bubble_text_color = 29;
        public static final int BubbleSeekBar_bsb_bubble_text_size = 28;
        public static final int BubbleSeekBar_bsb_is_float_type = 3;
        /**
         * bsb_min and bsb_max sit at 0 and 1, ahead of bsb_progress at 2. Any reader that clamps
         * progress between them needs both bounds read first, whatever the index order.
         */
        public static final int BubbleSeekBar_bsb_max = 1;
        public static final int BubbleSeekBar_bsb_min = 0;
        public static final int BubbleSeekBar_bsb_progress = 2;
        public static final int BubbleSeekBar_bsb_second_track_color = 10;
        /**
         * The color and its _str variant take adjacent slots (10 and 11, and 8 and 9 for the main
         * track). They are separate attributes and are read from separate indices.
         */
        public static final int BubbleSeekBar_bsb_second_track_color_str = 11;
        public static final int BubbleSeekBar_bsb_second_track_size = 5;
        public static final int BubbleSeekBar_bsb_section_count = 13;
        public static final int BubbleSeekBar_bsb_section_text_color = 18;
        public static final int BubbleSeekBar_bsb_section_text_interval = 20;
        public static final int BubbleSeekBar_bsb_section_text_position = 19;
        public static final int BubbleSeekBar_bsb_section_text_size = 17;
        public static final int BubbleSeekBar_bsb_seek_by_section = 26;
        public static final int BubbleSeekBar_bsb_show_progress_in_float = 24;
        public static final int BubbleSeekBar_bsb_show_section_mark = 14;
        public static final int BubbleSeekBar_bsb_show_section_text = 16;
        public static final int BubbleSeekBar_bsb_show_thumb_text = 21;
        public static final int BubbleSeekBar_bsb_thumb_color = 12;
        public static final int BubbleSeekBar_bsb_thumb_radius = 6;
        public static final int BubbleSeekBar_bsb_thumb_radius_on_dragging = 7;
        public static final int BubbleSeekBar_bsb_thumb_text_color = 23;
        public static final int BubbleSeekBar_bsb_thumb_text_size = 22;
        public static final int BubbleSeekBar_bsb_touch_to_seek = 25;
        public static final int BubbleSeekBar_bsb_track_color = 8;
        public static final int BubbleSeekBar_bsb_track_color_str = 9;
        public static final int BubbleSeekBar_bsb_track_size = 4;
        public static final int ChatLinePageIndicator_chat_background = 7;
        public static final int ChatLinePageIndicator_chat_centered = 0;
        public static final int ChatLinePageIndicator_chat_gapWidth = 6;
        public static final int ChatLinePageIndicator_chat_lineHight = 4;
        public static final int ChatLinePageIndicator_chat_lineWidth = 3;
        public static final int ChatLinePageIndicator_chat_selectedColor = 2;
        public static final int ChatLinePageIndicator_chat_strokeWidth = 5;
        public static final int ChatLinePageIndicator_chat_unselectedColor = 1;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleImageView_circle_color = 5;
        public static final int CircleImageView_circle_immerse = 6;
        public static final int CircleImageView_circle_width = 4;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;
        /**
         * Framework attributes get the lowest indices in a mixed styleable. Here
         * android_orientation is 0 and android_background is 1, and the custom attributes start at
         * 2.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_fillColor = 2;
        public static final int CirclePageIndicator_pageColor = 3;
        public static final int CirclePageIndicator_strokeColor = 5;
        public static final int CommonCirclePageIndicator_comm_background = 9;
        public static final int CommonCirclePageIndicator_comm_centered = 0;
        public static final int CommonCirclePageIndicator_comm_gapWidth = 8;
        public static final int CommonCirclePageIndicator_comm_orientation = 3;
        public static final int CommonCirclePageIndicator_comm_radius = 4;
        public static final int CommonCirclePageIndicator_comm_selectedColor = 1;
        public static final int CommonCirclePageIndicator_comm_snap = 5;
        public static final int CommonCirclePageIndicator_comm_strokeColor = 6;
        public static final int CommonCirclePageIndicator_comm_strokeWidth = 7;
        public static final int CommonCirclePageIndicator_comm_unSelectedColor = 2;
        public static final int CommonFitImageView_common_fit_count = 3;
        public static final int CommonFitImageView_common_fit_height = 1;
        public static final int CommonFitImageView_common_fit_padding = 2;
        public static final int CommonFitImageView_common_fit_width = 0;
        public static final int CommonRectImageView_comm_rect_border_color = 1;
        public static final int CommonRectImageView_comm_rect_border_thickness = 0;
        public static final int CommonRoundImageView_comm_border_color = 1;
        public static final int CommonRoundImageView_comm_border_thickness = 0;
        /**
         * DragSortListView uses indices 0 through 19, so its array has 20 entries. The three *_id
         * attributes sit at 16, 17 and 18.
         */
        public static final int DragSortListView_click_remove_id = 18;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 11;
        public static final int DragSortListView_drag_handle_id = 16;
        public static final int DragSortListView_drag_scroll_start = 2;
        public static final int DragSortListView_drag_scroll_start_bottom_height = 1;
        public static final int DragSortListView_drag_start_mode = 14;
        public static final int DragSortListView_drop_animation_duration = 10;
        public static final int DragSortListView_fling_handle_id = 17;
        public static final int DragSortListView_float_alpha = 7;
        public static final int DragSortListView_float_background_color = 4;
        public static final int DragSortListView_max_drag_scroll_speed = 3;
        public static final int DragSortListView_remove_animation_duration = 9;
        public static final int DragSortListView_remove_enabled = 13;
        public static final int DragSortListView_remove_mode = 5;
        public static final int DragSortListView_slide_shuffle_speed = 8;
        public static final int DragSortListView_sort_enabled = 12;
        public static final int DragSortListView_track_drag_sort = 6;
        public static final int DragSortListView_use_default_controller = 19;
        public static final int FXGridListView_fx_horizontalSpacing = 0;
        public static final int FXGridListView_fx_leftSpacing = 2;
        public static final int FXGridListView_fx_numColumns = 4;
        public static final int FXGridListView_fx_rightSpacing = 3;
        public static final int FXGridListView_fx_verticalSpacing = 1;
        public static final int FavButton_fav_src = 0;
        public static final int FavButton_notfav_src = 1;
        public static final int FixScaleRelativeLayout_scale_height = 1;
        public static final int FixScaleRelativeLayout_scale_width = 0;
        public static final int FrameAnimationView_animationSrc = 0;
        /**
         * This is the same rule of framework attributes first. android_max, android_progress and
         * android_secondaryProgress take 0 to 2, and the custom fx_ attributes begin at 3 and run
         * to 9. An array of 10 entries covers them all.
         */
        public static final int FxCircleProgressBar_android_max = 0;
        public static final int FxCircleProgressBar_android_progress = 1;
        public static final int FxCircleProgressBar_android_secondaryProgress = 2;
        public static final int FxCircleProgressBar_fx_bar_fill = 3;
        public static final int FxCircleProgressBar_fx_bgColor = 9;
        public static final int FxCircleProgressBar_fx_bg_fill = 8;
        public static final int FxCircleProgressBar_fx_progressColor = 5;
        public static final int FxCircleProgressBar_fx_progressInsideInterval = 7;
        public static final int FxCircleProgressBar_fx_progressSecondColor = 6;
        public static final int FxCircleProgressBar_fx_progressWidth = 4;
        public static final int HeaderAvatar_hasBorder = 4;
        public static final int HeaderAvatar_heaaderSrc = 3;
        public static final int HeaderAvatar_isPrivilege = 2;
        public static final int HeaderAvatar_isRoundImage = 1;
        public static final int HeaderAvatar_vip_type = 0;
        /**
         * InputEditText puts nine framework attributes at 0 through 8 and custom attributes at 9
         * through 20, which makes 21 entries. For example, android_textSize is 0 and
         * eidt_text_padding_left is 20.
         */
        public static final int InputEditText_android_background = 3;
        public static final int InputEditText_android_hint = 5;
        public static final int InputEditText_android_maxLength = 8;
        public static final int InputEditText_android_password = 6;
        public static final int InputEditText_android_text = 4;
        public static final int InputEditText_android_textColor = 1;
        public static final int InputEditText_android_textColorHint = 2;
        public static final int InputEditText_android_textSize = 0;
        /**
         * The names eidt_text_padding_left and its spelling must stay exactly as declared, because
         * the constant name comes from the attribute name.
         */
        public static final int InputEditText_eidt_text_padding_left = 20;
        public static final int InputEditText_input_layout = 18;
        public static final int InputEditText_isShowArrowIcon = 11;
        public static final int InputEditText_isShowClearIcon = 9;
        public static final int InputEditText_isShowLeftIcon = 12;
        public static final int InputEditText_isShowLeftText = 14;
        public static final int InputEditText_isShowRightText = 13;
        public static final int InputEditText_isShowTipIcon = 10;
        public static final int InputEditText_left_icon = 15;
        public static final int InputEditText_left_text = 17;
        public static final int InputEditText_left_text_padding_left = 19;
        public static final int InputEditText_right_text = 16;
        public static final int ItalicTextView_italicRoate = 0;
        public static final int ItalicTextView_italicTextColor = 2;
        public static final int ItalicTextView_italicTextSize = 3;
        public static final int ItalicTextView_viewBg = 1;
        /**
         * KGCircularImageView lists ringWidth at 0 and ringColor at 1. That is the reverse of the
         * name order, so do not assume alphabetical positions.
         */
        public static final int KGCircularImageView_ringColor = 1;
        public static final int KGCircularImageView_ringWidth = 0;
        public static final int KGCommonButton_kgCommonButtonDisableStyle = 2;
        public static final int KGCommonButton_kgCommonButtonSize = 1;
        public static final int KGCommonButton_kgCommonButtonStyle = 0;
        public static final int KGCommonButton_kgCommonButtonWidth = 4;
        public static final int KGCommonButton_kgCommonButtonWithSkin = 3;
        public static final int KGCornerImageView_corner_radius = 0;
        public static final int KGFitImageView_fit_height = 1;
        public static final int KGFitImageView_fit_width = 0;
        public static final int KGFitMapView_map_height = 1;
        public static final int KGFitMapView_map_width = 0;
        /**
         * KGGridListView and FXGridListView share the same layout: horizontal 0, vertical 1, left
         * 2, right 3 and columns 4. Each still indexes only its own array.
         */
        public static final int KGGridListView_horizontalSpacing = 0;
        public static final int KGGridListView_kg_numColumns = 4;
        public static final int KGGridListView_leftSpacing = 2;
        public static final int KGGridListView_rightSpacing = 3;
        public static final int KGGridListView_verticalSpacing = 1;
        public static final int KGNavigationLocalEntryNoScrollTextView_text_alpha = 0;
        public static final int KGNavigationLocalEntryNoScrollTextView_text_alpha_pressed = 1;
        public static final int KGPressedWhiteTransReLayout_isUseSkinColor = 0;
        public static final int KGScaleImageView_fit_scale = 0;
        public static final int KGScrollRelateLayout_limitheight = 0;
        public static final int KGTransImageButton_can_alpha = 1;
        public static final int KGTransImageButton_kg_tib_alpha_def = 0;
        public static final int KGTransTextView_enable_click_alpha = 0;
        /**
         * LayoutParams styleables such as LimitHeightRL_Layout are read from the child's
         * attributes during layout parameter creation, not from the view's own attributes.
         */
        public static final int LimitHeightRL_Layout_layout_RL_MaxHeight = 1;
        public static final int LimitHeightRL_Layout_layout_RL_MinHeight = 0;
        public static final int LoadingView_drawPadding = 10;
        public static final int LoadingView_iconBg = 5;
        public static final int LoadingView_iconPrimaryColor = 8;
        public static final int LoadingView_iconSecondaryColor = 9;
        public static final int LoadingView_loadingPosition = 11;
        public static final int LoadingView_loadingPrimaryText = 2;
        public static final int LoadingView_loadingSecondaryText = 3;
        public static final int LoadingView_loadingTextColor = 0;
        public static final int LoadingView_loadingTextMode = 4;
        public static final int LoadingView_loadingTextSize = 1;
        public static final int LyWithIconAndLabel_ly_hasCount = 11;
        public static final int LyWithIconAndLabel_ly_hasRedDot = 10;
        public static final int LyWithIconAndLabel_ly_label = 0;
        public static final int LyWithIconAndLabel_ly_labelSize = 1;
        public static final int LyWithIconAndLabel_ly_margin = 9;
        public static final int LyWithIconAndLabel_ly_showLabel = 5;
        public static final int LyWithIconAndLabel_ly_skinCountColor = 7;
        public static final int LyWithIconAndLabel_ly_skinIcon = 2;
        public static final int LyWithIconAndLabel_ly_skinIconDesc = 3;
        public static final int LyWithIconAndLabel_ly_skinLabelColor = 6;
        public static final int LyWithIconAndLabel_ly_skinLabelColorDesc = 4;
        public static final int LyWithIconAndLabel_ly_type = 12;
        public static final int LyWithIconAndLabel_ly_unSkinLabelColor = 8;
        /**
         * LyricView defines indices 0, 1 and 3 only.
         */
        public static final int LyricView_backgroundColor = 1;
        public static final int LyricView_frontColor = 0;
        public static final int LyricView_rowMargin = 3;
        public static final int MyRoundLayout_bottomLeftRadius = 3;
        public static final int MyRoundLayout_bottomRightRadius = 4;
        public static final int MyRoundLayout_roundradius = 0;
        public static final int MyRoundLayout_topLeftRadius = 1;
        public static final int MyRoundLayout_topRightRadius = 2;
        public static final int PasswordEditText_bgColor = 5;
        public static final int PasswordEditText_bgCorner = 7;
        public static final int PasswordEditText_bgSize = 6;
        public static final int PasswordEditText_divisionLineColor = 3;
        public static final int PasswordEditText_divisionLineSize = 4;
        public static final int PasswordEditText_passwordColor = 2;
        public static final int PasswordEditText_passwordRadius = 1;
        /**
         * PercentLayout_Layout runs from 0 to 9. layout_aspectRatio is the last slot, 9, and
         * layout_widthPercent is the first, 0.
         */
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        public static final int PickerView_unit = 0;
        /**
         * ProgressBar uses framework attributes only, at indices 0 through 7. Every entry comes
         * from the android namespace.
         */
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int PullDownHeadListView_hideheight = 0;
        public static final int PullDownListView_dowm = 1;
        public static final int PullDownListView_pull = 0;
        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;
        /**
         * RatioLayout_Layout has two slots: measureRatio at 0 and heightDiffValue at 1.
         */
        public static final int RatioLayout_Layout_layout_heightDiffValue = 1;
        public static final int RatioLayout_Layout_layout_measureRatio = 0;
        /**
         * android_orientation comes first at 0 because it is the only framework attribute here.
         * The RecyclerView attributes follow at 1 through 4.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        /**
         * RoundProgressBar_max is a custom attribute at index 4. It is not android:max, so it is
         * read from this styleable's own array.
         */
        public static final int RoundProgressBar_max = 4;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        /**
         * android_scaleType takes slot 0 in both RoundedImageView and SelectableRoundedImageView,
         * ahead of their custom attributes. RoundedImageView runs to 12, giving 13 entries.
         * SelectableRoundedImageView runs to 7, giving 8 entries.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int ScaleAnimatorImageView_hasfavoriteimg = 0;
        public static final int ScaleAnimatorImageView_notfavoritecolor = 3;
        public static final int ScaleAnimatorImageView_notfavoriteimg = 1;
        public static final int ScaleAnimatorImageView_supportskinchange = 2;
        public static final int ScaleAnimatorImageView_usealpha = 5;
        public static final int ScaleAnimatorImageView_usespecialcolor = 4;
        /**
         * SeekBar holds only android_thumb at 0 and android_thumbOffset at 1.
         */
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int SkinBasicTransIconBtn_custom_filter_color = 3;
        public static final int SkinBasicTransIconBtn_filter_color = 2;
        public static final int SkinBasicTransIconBtn_is_press_trans = 0;
        public static final int SkinBasicTransIconBtn_not_filter_color = 1;
        public static final int SkinCommonWhiteText_is_can_press = 0;
        public static final int SkinCustomizeIconText_customize_color = 0;
        public static final int SkinGuestHeadTextView_small_size = 1;
        public static final int SkinGuestHeadTextView_title_text = 0;
        public static final int SkinImageButton_alphaFactor = 0;
        public static final int SkinImageButton_alphaFactorPressed = 1;
        public static final int SkinImageButton_normalColor = 2;
        public static final int SkinImageButton_normalStr = 3;
        /**
         * SkinMainFramLyout keeps its name spelling as declared. autoSetBackground is at 2, after
         * cutup_width at 0 and cutup_height at 1.
         */
        public static final int SkinMainFramLyout_autoSetBackground = 2;
        public static final int SkinMainFramLyout_cutup_height = 1;
        public static final int SkinMainFramLyout_cutup_width = 0;
        public static final int SkinPressColorTextview_text_need_sroke = 1;
        public static final int SkinPressColorTextview_text_press_color = 0;
        public static final int SkinSelectorImageView_normal_color = 1;
        public static final int SkinSelectorImageView_press_color = 0;
        public static final int SkinTabView_skin_tab_bottom_line_visibility = 0;
        public static final int SkinTagRelativeLayout_draw_bottom = 1;
        public static final int SkinTagRelativeLayout_draw_left = 2;
        public static final int SkinTagRelativeLayout_draw_right = 3;
        public static final int SkinTagRelativeLayout_draw_top = 0;
        public static final int SkinTransRoundCornerButton_auto_update_skin = 3;
        public static final int SkinTransRoundCornerButton_bg_type = 0;
        public static final int SkinTransRoundCornerButton_screen_width_ratio = 2;
        public static final int SkinTransRoundCornerButton_size_type = 1;
        public static final int SkinView_skin_color = 0;
        public static final int SkinView_skin_color_str = 1;
        public static final int SpecialItemTagView_tag_type = 0;
        public static final int SpecialItemTagView_view_height = 1;
        public static final int SwipeBackLayout_kg_edge_flag = 1;
        public static final int SwipeBackLayout_kg_edge_size = 0;
        public static final int SwipeScrollTabView_set_bg = 0;
        public static final int SwipeTabView_auto_set_bg = 2;
        public static final int SwipeTabView_bottom_line_visibility = 1;
        public static final int SwipeTabView_drag_indicator = 3;
        public static final int SwipeTabView_stv_default_item = 0;
        public static final int TextImageView_fontSize = 0;
        /**
         * Theme_android_disabledAlpha is read from a theme-level array, and index 0 is its only
         * slot.
         */
        public static final int Theme_android_disabledAlpha = 0;
        public static final int TipDotView_tipTextSize = 0;
        public static final int WatermarkTextView_degree = 0;
        public static final int Workspace_defaultScreen = 0;
        public static final int X = 14;
        /**
         * coverImg keeps its lowercase prefix exactly as declared, since the constant name follows
         * the styleable name.
         */
        public static final int coverImg_cover_color = 0;
        /**
         * fx_FxSlidingMenu runs from 0 to 13, so its array has 14 entries. The mode attribute is
         * at 0, and selectorDrawable is last at 13.
         */
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindOffset = 3;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindScrollScale = 5;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_behindWidth = 4;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeDegree = 11;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_fadeEnabled = 10;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_mode = 0;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorDrawable = 13;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_selectorEnabled = 12;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowDrawable = 8;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_shadowWidth = 9;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeAbove = 6;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_touchModeBehind = 7;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewAbove = 1;
        public static final int fx_FxSlidingMenu_fx_slidingmenu_viewBehind = 2;
        public static final int fx_RoundRelativeLayout_fx_corner_radius = 0;
        /**
         * These two kg_PullToRefresh constants point to slots 12 and 16. A TypedArray read for
         * them must have at least 17 entries.
         */
        public static final int kg_PullToRefresh_kg_ptrAdapterViewBackground = 16;
        public static final int kg_PullToRefresh_kg_ptrAnimationStyle = 12;
		/**
		 * Eighteen ids, 2130772951 through 2130772968, with no gaps. Valid positions are 0 to 17.
		 */
		public static final int[] ButtonAttrs = new int[] {
				2130772951, 2130772952, 2130772953, 2130772954,
				2130772955, 2130772956, 2130772957, 2130772958, 2130772959,
				2130772960, 2130772961, 2130772962, 2130772963, 2130772964,
				2130772965, 2130772966, 2130772967, 2130772968 };
		/**
		 * Position 0 of an attribute array, not a resource id. Only valid against an array whose
		 * first entry is the attribute it names.
		 */
		public static final int swipelistviewstyle_right_width = 0;

		public static final int[] AccessibilityImageView = new int[] {
				2130772004, 2130772005, 2130772006 };

		public static final int[] AlbumArtView = new int[] { 2130772007,
				2130772008, 2130772009 };

		public static final int[] AlertDialog = new int[] { 2130772010,
				2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
				2130772016, 2130772017, 2130772018, 2130772019 };

		public static final int[] AlertDialogIconAttrs = new int[] { 2130772020 };

		public static final int[] AlertDialogTitleAttrs = new int[] { 2130772021 };

		public static final int[] AlphaLinearLayout = new int[] { 2130772022 };

		/**
		 * Ids below 2130706432 sort before the app's own ids. Framework attributes therefore
		 * always come first in an array that mixes both, as in CirclePageIndicator and
		 * InputEditText.
		 */
		public static final int[] Android = new int[] { 16842901, 16842902,
				16842903, 16842904, 16842905, 16842906, 16842907 };

		public static final int[] ArcProcessView = new int[] { 2130772023 };

		public static final int[] ArrowTipsView = new int[] { 2130772024,
				2130772025 };

		public static final int[] BubbleSeekBar = new int[] { 2130772026,
				2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
				2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
				2130772037, 2130772038, 2130772039, 2130772040, 2130772041,
				2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
				2130772047, 2130772048, 2130772049, 2130772050, 2130772051,
				2130772052, 2130772053, 2130772054, 2130772055, 2130772056,
				2130772057 };

		public static final int[] ChatLinePageIndicator = new int[] {
				2130772068, 2130772069, 2130772070, 2130772071, 2130772072,
				2130772073, 2130772074, 2130772075 };

		public static final int[] ChatViewPagerIndicator = new int[] { 2130772076 };

		public static final int[] CircleFlowIndicator = new int[] { 2130772077,
				2130772078, 2130772079, 2130772080, 2130772081, 2130772082,
				2130772083 };

		public static final int[] CircleImageView = new int[] { 2130772084,
				2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
				2130772090 };

		/**
		 * Positions 0 and 1 are framework attributes and positions 2 to 5 are app attributes. A
		 * lookup for the first app attribute uses index 2, not 0.
		 */
		public static final int[] CirclePageIndicator = new int[] { 16842948,
				16842964, 2130772091, 2130772092, 2130772093, 2130772094 };

		public static final int[] CircleWaveView = new int[] { 2130772095,
				2130772096, 2130772097, 2130772098, 2130772099 };

		public static final int[] CircularImageView = new int[] { 2130772100,
				2130772101, 2130772102, 2130772103, 2130772104, 2130772105,
				2130772106, 2130772107 };

		public static final int[] CommViewPagerIndicator = new int[] { 2130772118 };

		public static final int[] CommonCirclePageIndicator = new int[] {
				2130772131, 2130772132, 2130772133, 2130772134, 2130772135,
				2130772136, 2130772137, 2130772138, 2130772139, 2130772140 };

		public static final int[] CommonFitImageView = new int[] { 2130772141,
				2130772142, 2130772143, 2130772144 };

		public static final int[] CommonRectImageView = new int[] { 2130772145,
				2130772146 };

		public static final int[] CommonRoundImageView = new int[] { 2130772147,
				2130772148 };

		public static final int[] CommonLoadingAttrs = new int[] { 2130772149 };

		public static final int[] ConstellationView = new int[] { 2130772150 };

		public static final int[] CustomAutoCompleteAttrs = new int[] {
				2130772151, 2130772152, 2130772153, 2130772154 };

		public static final int[] CustomAutoCompleteTextView = new int[] {
				2130772155, 2130772156, 2130772157, 2130772158, 2130772159,
				2130772160, 2130772161, 2130772162, 2130772163, 2130772164 };

		public static final int[] CustomCircularImageViewTheme = new int[] { 2130772165 };

		public static final int[] CustomTansparentTextView = new int[] { 2130772166 };

		/**
		 * Twenty consecutive ids, 2130772185 to 2130772204. Valid positions are 0 to 19.
		 */
		public static final int[] DragSortListView = new int[] { 2130772185,
				2130772186, 2130772187, 2130772188, 2130772189, 2130772190,
				2130772191, 2130772192, 2130772193, 2130772194, 2130772195,
				2130772196, 2130772197, 2130772198, 2130772199, 2130772200,
				2130772201, 2130772202, 2130772203, 2130772204 };

		public static final int[] DrawableStates = new int[] { 2130772205,
				2130772206, 2130772207, 2130772208, 2130772209, 2130772210,
				2130772211, 2130772212, 2130772213, 2130772214, 2130772215,
				2130772216 };

		public static final int[] DynamicShareLyricView = new int[] { 2130772217 };

		public static final int[] EditAccountInfoRelativeLayout = new int[] {
				2130772218, 2130772219 };

		public static final int[] ExpandableTextView = new int[] { 2130772220,
				2130772221, 2130772222, 2130772223, 2130772224 };

		public static final int[] ExpandableTextViewLayout = new int[] {
				2130772225, 2130772226, 2130772227, 2130772228, 2130772229 };

		public static final int[] FSRangeSliderView = new int[] { 2130772230,
				2130772231, 2130772232, 2130772233 };

		public static final int[] FXGridListView = new int[] { 2130772234,
				2130772235, 2130772236, 2130772237, 2130772238 };

		public static final int[] FXSVGAImageView = new int[] { 2130772239,
				2130772240, 2130772241, 2130772242, 2130772243, 2130772244 };

		public static final int[] FavButton = new int[] { 2130772245,
				2130772246 };

		public static final int[] FixScaleRelativeLayout = new int[] {
				2130772247, 2130772248 };

		public static final int[] FixedChildrenLinearLayout = new int[] {
				2130772249, 2130772250 };

		public static final int[] FollowTextView = new int[] { 2130772251,
				2130772252, 2130772253 };

		public static final int[] FrameAnimationView = new int[] { 2130772254 };

		/**
		 * Three framework ids at positions 0 to 2, then app ids from position 3. 2130772255 is
		 * skipped, so the app ids are not contiguous.
		 */
		public static final int[] FxCircleProgressBar = new int[] { 16843062,
				16843063, 16843064, 2130772256, 2130772257, 2130772258,
				2130772259, 2130772260, 2130772261, 2130772262 };

		public static final int[] FxCornerTextView = new int[] { 2130772263,
				2130772264, 2130772265, 2130772266, 2130772267, 2130772268,
				2130772269 };

		public static final int[] FxRatingBar = new int[] { 2130772270,
				2130772271, 2130772272, 2130772273, 2130772274, 2130772275,
				2130772276, 2130772277, 2130772278, 2130772279, 2130772280,
				2130772281, 2130772282, 2130772283, 2130772284, 2130772285,
				2130772286, 2130772287, 2130772288 };

		public static final int[] GameViewPagerIndicator = new int[] {
				2130772295, 2130772296, 2130772297, 2130772298, 2130772299,
				2130772300, 2130772301, 2130772302, 2130772303 };

		public static final int[] GravitibleSlidingDrawer = new int[] {
				2130772304, 2130772305, 2130772306, 2130772307, 2130772308,
				2130772309, 2130772310, 2130772311 };

		public static final int[] HeaderAvatar = new int[] { 2130772312,
				2130772313, 2130772314, 2130772315, 2130772316 };

		public static final int[] HorizontialListView = new int[] { 2130772317,
				2130772318 };

		/**
		 * Nine framework ids at positions 0 to 8, then twelve app ids at positions 9 to 20. Index
		 * constants for this array must count the framework entries first.
		 */
		public static final int[] InputEditText = new int[] { 16842901,
				16842904, 16842906, 16842964, 16843087, 16843088, 16843100,
				16843101, 16843104, 2130772321, 2130772322, 2130772323,
				2130772324, 2130772325, 2130772326, 2130772327, 2130772328,
				2130772329, 2130772330, 2130772331, 2130772332 };

		public static final int[] IrregularView = new int[] { 2130772334,
				2130772335, 2130772336, 2130772337, 2130772338, 2130772339 };

		public static final int[] ItalicTextView = new int[] { 2130772340,
				2130772341, 2130772342, 2130772343 };

		/**
		 * Positions into the pull-to-refresh attribute array. 12, 14 and 16 have no constant here,
		 * yet the numbering does not close up. Each value is the attribute's real position, so 13
		 * stays 13 even though 12 is unnamed.
		 */
		public static final int kg_PullToRefresh_kg_ptrRefreshableViewBackground = 0;
		public static final int kg_PullToRefresh_kg_ptrHeaderBackground = 1;
		public static final int kg_PullToRefresh_kg_ptrHeaderTextColor = 2;
		public static final int kg_PullToRefresh_kg_ptrHeaderSubTextColor = 3;
		public static final int kg_PullToRefresh_kg_ptrMode = 4;
		public static final int kg_PullToRefresh_kg_ptrShowIndicator = 5;
		public static final int kg_PullToRefresh_kg_ptrDrawable = 6;
		public static final int kg_PullToRefresh_kg_ptrDrawableStart = 7;
		public static final int kg_PullToRefresh_kg_ptrDrawableEnd = 8;
		public static final int kg_PullToRefresh_kg_ptrOverScroll = 9;
		public static final int kg_PullToRefresh_kg_ptrHeaderTextAppearance = 10;
		public static final int kg_PullToRefresh_kg_ptrSubHeaderTextAppearance = 11;
		/**
		 * Follows 11 directly because 12 is not named. Renumbering this to 12 would read the wrong
		 * attribute.
		 */
		public static final int kg_PullToRefresh_kg_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int kg_PullToRefresh_kg_ptrRotateDrawableWhilePulling = 15;
		/**
		 * 17 and 18 follow the unnamed 16, so the array has at least 19 entries.
		 */
		public static final int kg_PullToRefresh_kg_ptrDrawableTop = 17;
		public static final int kg_PullToRefresh_kg_ptrDrawableBottom = 18;

		public static final int[] KGCircularImageView = new int[] { 2130772345,
				2130772346 };

		public static final int[] KGCircularImageViewWithLabel = new int[] {
				2130772347, 2130772348, 2130772349, 2130772350, 2130772351 };

		public static final int[] KGCommonButton = new int[] { 2130772352,
				2130772353, 2130772354, 2130772355, 2130772356 };

		public static final int[] KGCommonLoadingView = new int[] {
				2130772357, 2130772358 };

		public static final int[] KGCornerImageView = new int[] { 2130772360 };

		public static final int[] KGFitGridRelativeLayout = new int[] {
				2130772361, 2130772362, 2130772363 };

		public static final int[] KGFitImageView = new int[] { 2130772364,
				2130772365, 2130772366, 2130772367, 2130772368 };

		public static final int[] KGFitMapView = new int[] { 2130772369,
				2130772370 };

		/**
		 * Five ids here line up with the five ktv_GridListView positions 0 to 4 that follow. Those
		 * positions read horizontal spacing, vertical spacing, left spacing, right spacing and
		 * column count, in that order.
		 */
		public static final int[] KGGridListView = new int[] { 2130772371,
				2130772372, 2130772373, 2130772374, 2130772375 };
		/**
		 * Positions 0 to 4, valid only while the matching array keeps exactly this attribute
		 * order.
		 */
		public static final int ktv_GridListView_ktv_horizontalSpacing = 0;
		public static final int ktv_GridListView_ktv_verticalSpacing = 1;
		public static final int ktv_GridListView_ktv_leftSpacing = 2;
		public static final int ktv_GridListView_ktv_rightSpacing = 3;
		public static final int ktv_GridListView_ktv_numColumns = 4;

		public static final int[] KGImageView = new int[] { 2130772382 };

		public static final int[] KGMarqueeTextView3 = new int[] { 2130772383,
				2130772384, 2130772385, 2130772386, 2130772387, 2130772388,
				2130772389, 2130772390, 2130772391 };

		public static final int[] KGMenuDrawer = new int[] { 2130772392,
				2130772393, 2130772394 };

		public static final int[] KGNavigationLocalEntryNoScrollTextView = new int[] {
				2130772395, 2130772396 };

		public static final int[] KGPressedWhiteTransReLayout = new int[] { 2130772397 };

		public static final int[] KGPullScrollView = new int[] { 2130772398 };

		public static final int[] KGRectangleStrokeImageView = new int[] {
				2130772399, 2130772400 };

		public static final int[] KGRoundTextView = new int[] { 2130772401,
				2130772402, 2130772403 };

		public static final int[] KGScaleImageView = new int[] { 2130772404 };

		public static final int[] KGScrollRelateLayout = new int[] { 2130772405 };

		public static final int[] KGSideBarLayout = new int[] { 2130772406,
				2130772407, 2130772408, 2130772409, 2130772410 };

		public static final int[] KGSlidingDrawer = new int[] { 2130772411,
				2130772412, 2130772413, 2130772414, 2130772415, 2130772416,
				2130772417, 2130772418 };

		public static final int[] KGSpanTextView = new int[] { 2130772419 };

		public static final int[] KGTagListView = new int[] { 2130772420,
				2130772421, 2130772422, 2130772423 };

		/**
		 * Starts at 2130772429. 2130772424 to 2130772428 are skipped after KGTagListView, so
		 * consecutive arrays are not always adjacent.
		 */
		public static final int[] KGTextView = new int[] { 2130772429,
				2130772430, 2130772431, 2130772432, 2130772433, 2130772434,
				2130772435, 2130772436 };

		public static final int[] KGTransImageButton = new int[] { 2130772437,
				2130772438 };

		public static final int[] KGTransTextView = new int[] { 2130772439 };

		public static final int[] KTV_TitleBar = new int[] { 2130772440,
				2130772441, 2130772442, 2130772443, 2130772444, 2130772445,
				2130772446, 2130772447, 2130772448, 2130772449, 2130772450,
				2130772451, 2130772452, 2130772453, 2130772454 };

		public static final int[] KgStateTextView = new int[] { 2130772455,
				2130772456, 2130772457, 2130772458 };

		public static final int[] KrcSlidingDrawer = new int[] { 2130772459,
				2130772460 };

		public static final int[] Ktv_SeparateEditText = new int[] {
				2130772461, 2130772462 };

		public static final int[] KuqunMenuItemView = new int[] { 2130772463,
				2130772464, 2130772465, 2130772466, 2130772467, 2130772468 };

		public static final int[] KuqunTagListView = new int[] { 2130772469,
				2130772470, 2130772471 };

		public static final int[] LetterSpacingTextView = new int[] { 2130772472 };

		public static final int[] LimitHeightRL_Layout = new int[] {
				2130772473, 2130772474 };

		public static final int[] ListPreference = new int[] { 2130772475,
				2130772476 };

		public static final int[] LoadingView = new int[] { 2130772477,
				2130772478, 2130772479, 2130772480, 2130772481, 2130772482,
				2130772483, 2130772484, 2130772485, 2130772486, 2130772487,
				2130772488 };

		public static final int[] LyWithIconAndLabel = new int[] { 2130772489,
				2130772490, 2130772491, 2130772492, 2130772493, 2130772494,
				2130772495, 2130772496, 2130772497, 2130772498, 2130772499,
				2130772500, 2130772501, 2130772502, 2130772503 };

		public static final int[] LyricView = new int[] { 2130772512,
				2130772513, 2130772514, 2130772515, 2130772516, 2130772517,
				2130772518, 2130772519, 2130772520, 2130772521 };

		public static final int[] MainTopBar = new int[] { 2130772522,
				2130772523, 2130772524, 2130772525, 2130772526, 2130772527,
				2130772528, 2130772529 };

		public static final int[] MenuCard = new int[] { 2130772539,
				2130772540, 2130772541, 2130772542, 2130772543, 2130772544,
				2130772545, 2130772546, 2130772547, 2130772548, 2130772549 };

		public static final int[] MyRoundLayout = new int[] { 2130772554,
				2130772555, 2130772556, 2130772557, 2130772558 };

		public static final int[] OnlineTipSurfaceView = new int[] {
				2130772559, 2130772560, 2130772561, 2130772562, 2130772563,
				2130772564, 2130772565, 2130772566 };

		public static final int[] Panel = new int[] { 2130772571, 2130772572,
				2130772573, 2130772574, 2130772575, 2130772576, 2130772577,
				2130772578, 2130772579, 2130772580, 2130772581, 2130772582,
				2130772583, 2130772584, 2130772585, 2130772586 };

		public static final int[] PasswordEditText = new int[] { 2130772587,
				2130772588, 2130772589, 2130772590, 2130772591, 2130772592,
				2130772593, 2130772594 };

		public static final int[] PercentLayout_Layout = new int[] {
				2130772595, 2130772596, 2130772597, 2130772598, 2130772599,
				2130772600, 2130772601, 2130772602, 2130772603, 2130772604 };

		public static final int[] PickerView = new int[] { 2130772605 };

		public static final int[] PileLayout = new int[] { 2130772606,
				2130772607 };

		public static final int[] PlayerCard = new int[] { 2130772608,
				2130772609, 2130772610, 2130772611 };

		public static final int[] PlayerPopLayout = new int[] { 2130772612 };

		public static final int[] PlayingBar = new int[] { 2130772613,
				2130772614, 2130772615, 2130772616, 2130772617, 2130772618,
				2130772619, 2130772620, 2130772621, 2130772622, 2130772623,
				2130772624, 2130772625 };

		public static final int[] PointView = new int[] { 2130772626,
				2130772627 };

		public static final int[] PorterImageView = new int[] { 2130772630 };

		public static final int[] Preference = new int[] { 2130772631,
				2130772632, 2130772633, 2130772634, 2130772635, 2130772636,
				2130772637 };

		public static final int[] PreferenceGroup = new int[] { 2130772638 };

		/**
		 * Made entirely of framework ids, so every index into it refers to a framework attribute.
		 */
		public static final int[] ProgressBar = new int[] { 16843039,
				16843040, 16843062, 16843063, 16843064, 16843068, 16843071,
				16843072 };

		/**
		 * Positions into the tab layout attribute array. 14 has no constant, so the divider
		 * entries begin at 15 and the highest position is 30, giving at least 31 entries.
		 */
		public static final int stl_SmartTabLayout_stl_indicatorAlwaysInCenter = 0;
		public static final int stl_SmartTabLayout_stl_indicatorWithoutPadding = 1;
		public static final int stl_SmartTabLayout_stl_indicatorInFront = 2;
		public static final int stl_SmartTabLayout_stl_indicatorInterpolation = 3;
		public static final int stl_SmartTabLayout_stl_indicatorGravity = 4;
		public static final int stl_SmartTabLayout_stl_indicatorColor = 5;
		public static final int stl_SmartTabLayout_stl_indicatorColors = 6;
		public static final int stl_SmartTabLayout_stl_indicatorThickness = 7;
		public static final int stl_SmartTabLayout_stl_indicatorWidth = 8;
		public static final int stl_SmartTabLayout_stl_indicatorCornerRadius = 9;
		public static final int stl_SmartTabLayout_stl_overlineColor = 10;
		public static final int stl_SmartTabLayout_stl_overlineThickness = 11;
		public static final int stl_SmartTabLayout_stl_underlineColor = 12;
		public static final int stl_SmartTabLayout_stl_underlineThickness = 13;
		/**
		 * Jumps from 13 to 15. Position 14 is still occupied in the array and must not be reused
		 * by shifting these down.
		 */
		public static final int stl_SmartTabLayout_stl_dividerColor = 15;
		public static final int stl_SmartTabLayout_stl_dividerColors = 16;
		public static final int stl_SmartTabLayout_stl_dividerThickness = 17;
		public static final int stl_SmartTabLayout_stl_defaultTabBackground = 18;
		public static final int stl_SmartTabLayout_stl_defaultTabTextAllCaps = 19;
		public static final int stl_SmartTabLayout_stl_defaultTabTextColor = 20;
		public static final int stl_SmartTabLayout_stl_defaultTabTextSize = 21;
		public static final int stl_SmartTabLayout_stl_selectedTabTextSize = 22;
		public static final int stl_SmartTabLayout_stl_defaultTabTextHorizontalPadding = 23;
		public static final int stl_SmartTabLayout_stl_defaultTabTextMinWidth = 24;
		public static final int stl_SmartTabLayout_stl_customTabTextLayoutId = 25;
		public static final int stl_SmartTabLayout_stl_customTabTextViewId = 26;
		public static final int stl_SmartTabLayout_stl_distributeEvenly = 27;
		public static final int stl_SmartTabLayout_stl_clickable = 28;
		public static final int stl_SmartTabLayout_stl_titleOffset = 29;
		public static final int stl_SmartTabLayout_stl_drawDecorationAfterTab = 30;

		/**
		 * The first three positions are framework attributes (text size, color and text), which
		 * sort ahead of the app's ktv_* attributes. The app attributes therefore start at 3.
		 */
		public static final int ktv_round_text_android_textSize = 0;
		public static final int ktv_round_text_android_textColor = 1;
		public static final int ktv_round_text_android_text = 2;
		public static final int ktv_round_text_ktv_strokeWidth = 3;
		public static final int ktv_round_text_ktv_hasBorder = 4;
		public static final int ktv_round_text_ktv_hasFill = 5;
		public static final int ktv_round_text_ktv_leftTopRadius = 6;
		public static final int ktv_round_text_ktv_leftBottomRadius = 7;
		public static final int ktv_round_text_ktv_rightTopRadius = 8;
		public static final int ktv_round_text_ktv_rightBottomRadius = 9;
		public static final int ktv_round_text_ktv_fillColor = 10;
		public static final int ktv_round_text_ktv_fillStartColor = 11;
		public static final int ktv_round_text_ktv_fillEndColor = 12;
		public static final int ktv_round_text_ktv_strokeColor = 13;

		/**
		 * Six positions, 0 to 5, for one array. The same small numbers reappear for other views
		 * below, so an index is meaningful only together with the array it belongs to.
		 */
		public static final int ktv_MultiScrollNumber_ktv_primary_number = 0;
		public static final int ktv_MultiScrollNumber_ktv_target_number = 1;
		public static final int ktv_MultiScrollNumber_ktv_number_size = 2;
		public static final int ktv_MultiScrollNumber_ktv_number_color = 3;
		public static final int ktv_MultiScrollNumber_ktv_text_margin = 4;
		public static final int ktv_MultiScrollNumber_ktv_text_bold = 5;

		/**
		 * Ten positions, 0 to 9. Position 9 depends on the press and normal skin colors at 7 and 8
		 * keeping their places.
		 */
		public static final int ktv_RoundRectView_ktv_normal_color = 0;
		public static final int ktv_RoundRectView_ktv_press_color = 1;
		public static final int ktv_RoundRectView_ktv_touch_style_enable = 2;
		public static final int ktv_RoundRectView_ktv_round_type = 3;
		public static final int ktv_RoundRectView_ktv_is_gradient_color = 4;
		public static final int ktv_RoundRectView_ktv_start_color = 5;
		public static final int ktv_RoundRectView_ktv_end_color = 6;
		public static final int ktv_RoundRectView_ktv_normal_skin_color = 7;
		public static final int ktv_RoundRectView_ktv_press_skin_color = 8;
		public static final int ktv_RoundRectView_ktv_press_skin_color_is_normal_color_per = 9;

		public static final int ktv_EmptyViewLayout_ktv_showIcon = 0;
		public static final int ktv_EmptyViewLayout_ktv_drawablePadding = 1;
		public static final int ktv_EmptyViewLayout_ktv_textSize = 2;
		public static final int ktv_EmptyViewLayout_ktv_scaleMultiple = 3;

		/**
		 * Eight positions, 0 to 7, for the wave view attributes.
		 */
		public static final int ktv_WaveView_ktv_barcount = 0;
		public static final int ktv_WaveView_ktv_width = 1;
		public static final int ktv_WaveView_ktv_height = 2;
		public static final int ktv_WaveView_ktv_bgcolor = 3;
		public static final int ktv_WaveView_ktv_stop_alpha = 4;
		public static final int ktv_WaveView_ktv_play_alpha = 5;
		public static final int ktv_WaveView_ktv_round_rect = 6;
		public static final int ktv_WaveView_ktv_interval = 7;

		/**
		 * Written in hex, but equal to 0 like the other first positions. It is the only attribute
		 * kept for that view.
		 */
		public static final int ktv_PloodView_ktv_rxy = 0x0;

		/**
		 * Positions 0 to 7. The column count comes first, with its portrait and landscape forms at
		 * 1 and 2, followed by the margin and the four paddings.
		 */
		public static final int ktv_StaggeredGridView_column_count = 0;
		public static final int ktv_StaggeredGridView_column_count_portrait = 1;
		public static final int ktv_StaggeredGridView_column_count_landscape = 2;
		public static final int ktv_StaggeredGridView_item_margin = 3;
		public static final int ktv_StaggeredGridView_grid_paddingLeft = 4;
		public static final int ktv_StaggeredGridView_grid_paddingRight = 5;
		public static final int ktv_StaggeredGridView_grid_paddingTop = 6;
		public static final int ktv_StaggeredGridView_grid_paddingBottom = 7;

		/**
		 * Positions 0 to 7 for the switch attributes. The Ex suffixes are part of the attribute
		 * names, not separate arrays.
		 */
		public static final int ktv_SwitchEx_ktv_thumb = 0;
		public static final int ktv_SwitchEx_ktv_trackEx = 1;
		public static final int ktv_SwitchEx_ktv_textOn = 2;
		public static final int ktv_SwitchEx_ktv_textOff = 3;
		public static final int ktv_SwitchEx_ktv_thumbTextPaddingEx = 4;
		public static final int ktv_SwitchEx_ktv_switchTextAppearanceEx = 5;
		public static final int ktv_SwitchEx_ktv_switchMinWidthEx = 6;
		public static final int ktv_SwitchEx_ktv_switchPaddingEx = 7;
        /**
         * Five entries, so valid TypedArray indexes for this set are 0 to 4.
         */
        public static final int[] ProgressBarRelativeLayout = new int[]{2130772642, 2130772643, 2130772644, 2130772645, 2130772646};
        public static final int[] ProgressTipView = new int[]{2130772647};
        public static final int[] PullDownHeadListView = new int[]{2130772648};
        public static final int[] PullDownListView = new int[]{2130772649, 2130772650};
        public static final int[] PxBlurringView = new int[]{2130772651, 2130772652, 2130772653};
        public static final int[] RatioLayout_Layout = new int[]{2130772659, 2130772660};
        public static final int[] RatioLayoutExtra = new int[]{2130772661, 2130772662, 2130772663, 2130772664, 2130772665, 2130772666, 2130772667};
        public static final int[] RectFlowIndicator = new int[]{2130772668};
        /**
         * Values below the 2130000000 range come first here and in other arrays because ascending
         * order puts them ahead of the higher identifiers.
         */
        public static final int[] RecyclerView = new int[]{16842948, 2130772669, 2130772670, 2130772671, 2130772672};
        public static final int[] RedPagesStatusUIView = new int[]{2130772673, 2130772674, 2130772675, 2130772676, 2130772677, 2130772678, 2130772679, 2130772680, 2130772681};
        public static final int[] RippleLayout = new int[]{2130772682, 2130772683, 2130772684, 2130772685, 2130772686, 2130772687};
        public static final int[] RippleRelativateLayout = new int[]{2130772688, 2130772689, 2130772690, 2130772691, 2130772692, 2130772693, 2130772694, 2130772695};
        public static final int[] RotateButton = new int[]{2130772696, 2130772697, 2130772698, 2130772699, 2130772700, 2130772701};
        public static final int[] RoundProgressBar = new int[]{2130772710, 2130772711, 2130772712, 2130772713, 2130772714, 2130772715, 2130772716, 2130772717};
        /**
         * Thirteen entries, so the last valid index is 12. Adding an attribute means appending it
         * in sorted position and updating every index that follows.
         */
        public static final int[] RoundedImageView = new int[]{16843037, 2130772718, 2130772719, 2130772720, 2130772721, 2130772722, 2130772723, 2130772724, 2130772725, 2130772726, 2130772727, 2130772728, 2130772729};
        public static final int[] ScaleAnimatorImageView = new int[]{2130772730, 2130772731, 2130772732, 2130772733, 2130772734, 2130772735};
        public static final int[] ScrollableSlidingUpPaneLayout = new int[]{2130772736, 2130772737, 2130772738, 2130772739, 2130772740, 2130772741, 2130772742, 2130772743};
        public static final int[] SearchEditText = new int[]{2130772744, 2130772745};
        public static final int[] SearchSingerJumpTextView = new int[]{2130772746};
        /**
         * SeekBar, SeekAttrs, fx_SeekBar and ktv_SeekBar hold the same two values but are separate
         * array objects. An array declared final can still have its elements written by any code,
         * and such a write changes what every reader of that one array sees.
         */
        public static final int[] SeekBar = new int[]{16843074, 16843075};
        public static final int[] SelectableRoundedImageView = new int[]{16843037, 2130772747, 2130772748, 2130772749, 2130772750, 2130772751, 2130772752, 2130772753};
        public static final int[] ShadowedMainBackgroundRelativeLayout = new int[]{2130772754};
        public static final int[] ShimmerFrameLayout = new int[]{2130772755, 2130772756, 2130772757, 2130772758, 2130772759, 2130772760, 2130772761, 2130772762, 2130772763, 2130772764, 2130772765, 2130772766, 2130772767, 2130772768, 2130772769};
        public static final int[] SineWaveView = new int[]{2130772770, 2130772771, 2130772772, 2130772773, 2130772774, 2130772775, 2130772776, 2130772777};
        public static final int[] SingleColorImageView = new int[]{2130772778};
        public static final int[] SkinBasicTransIconBtn = new int[]{2130772779, 2130772780, 2130772781, 2130772782};
        public static final int[] SkinCommonWhiteText = new int[]{2130772783};
        public static final int[] SkinCustomizeIconText = new int[]{2130772784};
        public static final int[] SkinDownLinearLayout = new int[]{2130772785};
        public static final int[] SkinGuestHeadTextView = new int[]{2130772786, 2130772787};
        public static final int[] SkinImageButton = new int[]{2130772788, 2130772789, 2130772790, 2130772791};
        public static final int[] SkinMainFramLyout = new int[]{2130772792, 2130772793, 2130772794};
        public static final int[] SkinPressColorTextview = new int[]{2130772795, 2130772796};
        public static final int[] SkinSelectorImageView = new int[]{2130772800, 2130772801};
        public static final int[] SkinTabView = new int[]{2130772802};
        public static final int[] SkinTagRelativeLayout = new int[]{2130772803, 2130772804, 2130772805, 2130772806};
        public static final int[] SkinTransRoundCornerButton = new int[]{2130772807, 2130772808, 2130772809, 2130772810};
        public static final int[] SkinView = new int[]{2130772811, 2130772812, 2130772813};
        public static final int[] SlideSecondNameView = new int[]{2130772814};
        public static final int[] SlidingCard = new int[]{2130772815, 2130772816, 2130772817, 2130772818, 2130772819, 2130772820, 2130772821, 2130772822, 2130772823, 2130772824, 2130772825};
        public static final int[] SlidingTab = new int[]{2130772826};
        public static final int[] SpecialItemTagView = new int[]{2130772827, 2130772828};
        public static final int[] SplashCard = new int[]{2130772829, 2130772830, 2130772831, 2130772832, 2130772833, 2130772834, 2130772835, 2130772836, 2130772837, 2130772838, 2130772839};
        public static final int[] SportsGraphs = new int[]{2130772840, 2130772841};
        public static final int[] StrokeTextView = new int[]{2130772854, 2130772855};
        public static final int[] StrokeTextViewExtra = new int[]{2130772856, 2130772857};
        /**
         * Same contents as ColumnAttrs and fx_HorizontalListView, apart from the last entry. Keep
         * each array's own final identifier when copying between them.
         */
        public static final int[] HorizontalListViewBorder = new int[]{16842976, 16843049, 16843685, 2130772858};
        /**
         * MenuAttrs repeats the first nine values of this array and then continues with its own
         * identifiers. The shared prefix keeps indexes 0 to 8 the same in both arrays.
         */
        public static final int[] ListViewAttrs = new int[]{16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100, 16843101, 16843104, 2130772859, 2130772860, 2130772861, 2130772862, 2130772863, 2130772864, 2130772865, 2130772866, 2130772867, 2130772868, 2130772869, 2130772870};
        public static final int[] SwipeBackLayout = new int[]{2130772871, 2130772872};
        public static final int[] SwipeScrollTabView = new int[]{2130772873};
        public static final int[] SwipeTabView = new int[]{2130772874, 2130772875, 2130772876, 2130772877};
        public static final int[] TagLayout = new int[]{2130772878, 2130772879, 2130772880, 2130772881, 2130772882, 2130772883, 2130772884, 2130772885, 2130772886, 2130772887, 2130772888};
        public static final int[] TextImageView = new int[]{2130772889, 2130772890, 2130772891, 2130772892};
        /**
         * Theme and fx_Theme each hold a single identifier, so index 0 is the only valid position.
         */
        public static final int[] Theme = new int[]{16842803};
        public static final int[] TipDotView = new int[]{2130772893};
        public static final int[] UnderlinePageIndicator = new int[]{16842964, 2130772895, 2130772896, 2130772897, 2130772898};
        public static final int[] VerticalListView = new int[]{2130772899, 2130772900};
        public static final int[] VerticalMenuCard = new int[]{2130772901, 2130772902, 2130772903, 2130772904};
        public static final int[] WatermarkTextView = new int[]{2130772910};
        public static final int[] WeightedRelativeLayout = new int[]{2130772911, 2130772912, 2130772913, 2130772914};
        public static final int[] Workspace = new int[]{2130772915, 2130772916, 2130772917};
        public static final int[] WorkspaceTab = new int[]{2130772918, 2130772919, 2130772920, 2130772921, 2130772922, 2130772923, 2130772924, 2130772925, 2130772926, 2130772927, 2130772928};
        public static final int[] coverImg = new int[]{2130772929};
        public static final int[] CoverImageAttrs = new int[]{2130772930};
        public static final int[] SwipeTabExtra = new int[]{2130772931, 2130772932, 2130772933, 2130772934, 2130772935, 2130772936, 2130772937, 2130772938, 2130772939, 2130772940, 2130772941, 2130772942, 2130772943, 2130772944};
        public static final int[] TagBarAttrs = new int[]{2130772945, 2130772946};
        public static final int[] TitleBarAttrs = new int[]{2130772947, 2130772948, 2130772949};
        public static final int[] IconAttrs = new int[]{2130772950};
        public static final int[] BadgeAttrs = new int[]{2130772969};
        /**
         * Seven entries in strictly rising order, readable by indexes 0 to 6.
         */
        public static final int[] ListItemAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
        public static final int[] TabPageAttrs = new int[]{2130772970, 2130772971, 2130772972, 2130772973, 2130772974};
        public static final int[] DividerAttrs = new int[]{2130772975};
        public static final int[] GridAttrs = new int[]{2130772976, 2130772977, 2130772978, 2130772979, 2130772980, 2130772981};
        public static final int[] PanelAttrs = new int[]{2130772982, 2130772983};
        public static final int[] ScrollAttrs = new int[]{2130772984, 2130772985, 2130772986, 2130772987, 2130772988, 2130772989, 2130772990, 2130772991};
        public static final int[] SliderAttrs = new int[]{2130772992, 2130772993, 2130772994};
        public static final int[] ProgressAttrs = new int[]{16843062, 16843063, 16843064, 2130772995, 2130772996, 2130772997, 2130772998, 2130772999, 2130773000, 2130773001};
        public static final int[] IndicatorAttrs = new int[]{2130773002, 2130773003, 2130773004, 2130773005, 2130773006, 2130773007, 2130773008};
        public static final int[] MenuAttrs = new int[]{16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100, 16843101, 16843104, 2130773009, 2130773010, 2130773011, 2130773012, 2130773013, 2130773014, 2130773015, 2130773016, 2130773017, 2130773018, 2130773019, 2130773020};
        public static final int[] ToolbarAttrs = new int[]{16842901, 16842903, 16842904, 2130773021, 2130773022, 2130773023, 2130773024, 2130773025};
        public static final int[] ImageAttrsA = new int[]{2130773026, 2130773027, 2130773028, 2130773029, 2130773030, 2130773031, 2130773032, 2130773033, 2130773034, 2130773035, 2130773036, 2130773037, 2130773038, 2130773039, 2130773040, 2130773041, 2130773042, 2130773043, 2130773044};
        public static final int[] ImageAttrsB = new int[]{2130773045, 2130773046};
        public static final int[] ChipAttrs = new int[]{2130773047, 2130773048, 2130773049, 2130773050, 2130773051, 2130773052, 2130773053};
        public static final int[] ColumnAttrs = new int[]{16842976, 16843049, 16843685, 2130773054};
        public static final int[] CardAttrs = new int[]{2130773055};
        public static final int[] FrameAttrs = new int[]{2130773056, 2130773057, 2130773058, 2130773059, 2130773060};
        public static final int[] HeaderAttrs = new int[]{2130773061};
        /**
         * Same values as fx_ProgressBar and ktv_ProgressBar. Those arrays stay interchangeable
         * only while all three keep identical order.
         */
        public static final int[] ViewportAttrs = new int[]{16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] FooterAttrs = new int[]{2130773062};
        public static final int[] CornerAttrs = new int[]{2130773063, 2130773064, 2130773065, 2130773066, 2130773067, 2130773068, 2130773069, 2130773070};
        public static final int[] BorderAttrs = new int[]{2130773071, 2130773072, 2130773073, 2130773074, 2130773075, 2130773076, 2130773077, 2130773078};
        public static final int[] ShadowAttrs = new int[]{2130773079};
        public static final int[] OverlayAttrs = new int[]{2130773080, 2130773081, 2130773082, 2130773083, 2130773084};
        /**
         * Starts with the same first value as RoundedImageView and SelectableRoundedImageView.
         * After that it uses its own identifiers, so indexes match those arrays only at position
         * 0.
         */
        public static final int[] AvatarAttrs = new int[]{16843037, 2130773085, 2130773086, 2130773087, 2130773088, 2130773089, 2130773090, 2130773091, 2130773092, 2130773093, 2130773094, 2130773095, 2130773096};
        public static final int[] SeekAttrs = new int[]{16843074, 16843075};
        public static final int[] CircleAttrs = new int[]{2130773097, 2130773098, 2130773099, 2130773100, 2130773101, 2130773102, 2130773103, 2130773104, 2130773105, 2130773106, 2130773107, 2130773108, 2130773109};
        public static final int[] SpinnerAttrs = new int[]{2130773110, 2130773111};
        public static final int[] MarginAttrs = new int[]{2130773112, 2130773113};
        public static final int[] SwitchAttrs = new int[]{2130773114, 2130773115};
        public static final int[] LabelAttrs = new int[]{2130773116, 2130773117, 2130773118, 2130773119, 2130773120, 2130773121, 2130773122, 2130773123, 2130773124};
        public static final int[] RippleAttrs = new int[]{2130773125, 2130773126, 2130773127, 2130773128, 2130773129, 2130773130, 2130773131, 2130773132, 2130773133};
        public static final int[] StickyAttrs = new int[]{16842948, 16842964, 2130773134, 2130773135, 2130773136, 2130773137, 2130773138, 2130773139, 2130773140};
        /**
         * Thirty-one entries, the last valid index being 30. Each attribute is one above the
         * previous, so a gap would mean a removed entry and shifted indexes.
         */
        public static final int[] FlowAttrs = new int[]{2130773141, 2130773142, 2130773143, 2130773144, 2130773145, 2130773146, 2130773147, 2130773148, 2130773149, 2130773150, 2130773151, 2130773152, 2130773153, 2130773154, 2130773155, 2130773156, 2130773157, 2130773158, 2130773159, 2130773160, 2130773161, 2130773162, 2130773163, 2130773164, 2130773165, 2130773166, 2130773167, 2130773168, 2130773169, 2130773170, 2130773171};
        public static final int[] fx_BorderImageView = new int[]{2130773172, 2130773173};
        public static final int[] fx_BoundedView = new int[]{2130773174, 2130773175};
        public static final int[] fx_BubbleStarLayout = new int[]{2130773176, 2130773177, 2130773178, 2130773179, 2130773180, 2130773181, 2130773182, 2130773183, 2130773184, 2130773185, 2130773186, 2130773187, 2130773188, 2130773189};
        public static final int[] fx_CirclePageIndicator = new int[]{16842948, 16842964, 2130773190, 2130773191, 2130773192, 2130773193, 2130773194, 2130773195, 2130773196};
        public static final int[] fx_CircleProgressBar = new int[]{2130773197, 2130773198, 2130773199, 2130773200, 2130773201};
        public static final int[] fx_CircleWheel = new int[]{2130773202};
        public static final int[] fx_CustomStrokeTextView = new int[]{2130773203, 2130773204};
        public static final int[] fx_DonutProgress = new int[]{2130773205, 2130773206, 2130773207, 2130773208, 2130773209, 2130773210, 2130773211, 2130773212, 2130773213, 2130773214, 2130773215, 2130773216, 2130773217, 2130773218, 2130773219, 2130773220, 2130773221, 2130773222};
        public static final int[] fx_ExpandTextView = new int[]{2130773223};
        public static final int[] fx_FXEmotionPanel = new int[]{2130773224, 2130773225, 2130773226, 2130773227};
        public static final int[] fx_FXHotGuideView = new int[]{2130773228};
        public static final int[] fx_FXSwitchEx = new int[]{2130773229, 2130773230, 2130773231, 2130773232, 2130773233, 2130773234, 2130773235, 2130773236};
        public static final int[] fx_FxCircleImageViewStyle = new int[]{2130773237, 2130773238, 2130773239};
        public static final int[] fx_FxSlidingMenu = new int[]{2130773240, 2130773241, 2130773242, 2130773243, 2130773244, 2130773245, 2130773246, 2130773247, 2130773248, 2130773249, 2130773250, 2130773251, 2130773252, 2130773253};
        public static final int[] fx_FxSpinner = new int[]{2130773254, 2130773255};
        public static final int[] fx_HintView = new int[]{2130773256, 2130773257, 2130773258, 2130773259, 2130773260, 2130773261, 2130773262};
        public static final int[] fx_HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130773263};
        public static final int[] fx_NewComerView = new int[]{2130773264, 2130773265};
        public static final int[] fx_NumberTab = new int[]{2130773266, 2130773267, 2130773268, 2130773269, 2130773270, 2130773271};
        public static final int[] fx_PitchView = new int[]{2130773272, 2130773273, 2130773274, 2130773275, 2130773276};
        public static final int[] fx_ProgressBar = new int[]{16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] fx_RippleLayout = new int[]{2130773277, 2130773278, 2130773279, 2130773280, 2130773281, 2130773282, 2130773283, 2130773284};
        public static final int[] fx_RoundRelativeLayout = new int[]{2130773285};
        public static final int[] fx_RoundView = new int[]{2130773286, 2130773287, 2130773288, 2130773289, 2130773290};
        public static final int[] fx_SeekBar = new int[]{16843074, 16843075};
        public static final int[] fx_ShineButton = new int[]{2130773291, 2130773292, 2130773293, 2130773294, 2130773295, 2130773296, 2130773297, 2130773298, 2130773299, 2130773300, 2130773301, 2130773302, 2130773303};
        public static final int[] fx_SlidingUpPanelLayout = new int[]{2130773304, 2130773305, 2130773306, 2130773307, 2130773308};
        public static final int[] fx_StickyScrollView = new int[]{2130773309, 2130773310};
        public static final int[] fx_StrokeTextView = new int[]{2130773311, 2130773312};
        public static final int[] fx_SwipeBackLayout = new int[]{2130773313, 2130773314, 2130773315, 2130773316, 2130773317};
        public static final int[] fx_TabBar = new int[]{2130773318, 2130773319, 2130773320, 2130773321, 2130773322, 2130773323, 2130773324, 2130773325};
        public static final int[] fx_Theme = new int[]{16842803};
        public static final int[] fx_ViewPagerIndicator = new int[]{2130773326, 2130773327};
        public static final int[] game_AbsListView = new int[]{2130773328, 2130773329, 2130773330, 2130773331, 2130773332, 2130773333, 2130773334, 2130773335, 2130773336, 2130773337, 2130773338};
        public static final int[] game_AutoFitLayout = new int[]{2130773339, 2130773340, 2130773341};
        public static final int[] game_HomeItemTitle = new int[]{2130773342, 2130773343, 2130773344, 2130773345, 2130773346, 2130773347};
        public static final int[] game_ListView = new int[]{2130773348, 2130773349, 2130773350, 2130773351, 2130773352, 2130773353};
        public static final int[] game_MultiColumnListView = new int[]{2130773354, 2130773355, 2130773356, 2130773357};
        public static final int[] game_PopGameView = new int[]{2130773358, 2130773359, 2130773360, 2130773361};
        public static final int[] game_PullToRefreshView = new int[]{2130773362, 2130773363, 2130773364, 2130773365, 2130773366};
        public static final int[] game_SignView = new int[]{2130773367, 2130773368, 2130773369, 2130773370, 2130773371, 2130773372, 2130773373, 2130773374};
        public static final int[] game_UserInfoView = new int[]{2130773375, 2130773376, 2130773377, 2130773378};
        public static final int[] game_VerticalMarqueeTextView = new int[]{2130773379, 2130773380, 2130773381, 2130773382, 2130773383, 2130773384, 2130773385, 2130773386};
        /**
         * The longest array here, with 65 entries at indexes 0 to 64. Every later attribute's
         * index depends on the count of entries before it.
         */
        public static final int[] game_View = new int[]{2130773387, 2130773388, 2130773389, 2130773390, 2130773391, 2130773392, 2130773393, 2130773394, 2130773395, 2130773396, 2130773397, 2130773398, 2130773399, 2130773400, 2130773401, 2130773402, 2130773403, 2130773404, 2130773405, 2130773406, 2130773407, 2130773408, 2130773409, 2130773410, 2130773411, 2130773412, 2130773413, 2130773414, 2130773415, 2130773416, 2130773417, 2130773418, 2130773419, 2130773420, 2130773421, 2130773422, 2130773423, 2130773424, 2130773425, 2130773426, 2130773427, 2130773428, 2130773429, 2130773430, 2130773431, 2130773432, 2130773433, 2130773434, 2130773435, 2130773436, 2130773437, 2130773438, 2130773439, 2130773440, 2130773441, 2130773442, 2130773443, 2130773444, 2130773445, 2130773446, 2130773447, 2130773448, 2130773449, 2130773450, 2130773451};
        public static final int[] game_ViewGroup = new int[]{2130773452, 2130773453, 2130773454, 2130773455, 2130773456, 2130773457, 2130773458, 2130773459, 2130773460, 2130773461};
        public static final int[] game_roundImageView = new int[]{2130773462, 2130773463};
        public static final int[] guidetool = new int[]{2130773464};
        public static final int[] kg_PullToRefresh = new int[]{2130773465, 2130773466, 2130773467, 2130773468, 2130773469, 2130773470, 2130773471, 2130773472, 2130773473, 2130773474, 2130773475, 2130773476, 2130773477, 2130773478, 2130773479, 2130773480, 2130773481, 2130773482, 2130773483, 2130773484};
        /**
         * Same layout as fx_CirclePageIndicator: two shared leading values followed by seven of
         * its own. Positions 0 and 1 mean the same thing in both arrays.
         */
        public static final int[] ktv_CirclePageIndicator = new int[]{16842948, 16842964, 2130773485, 2130773486, 2130773487, 2130773488, 2130773489, 2130773490, 2130773491};
        public static final int[] ktv_CircleProgressBar = new int[]{2130773492, 2130773493, 2130773494, 2130773495, 2130773496, 2130773497, 2130773498};
        public static final int[] ktv_CircleView = new int[]{2130773499};
        public static final int[] ktv_EasyVideoPlayer = new int[]{2130773500, 2130773501, 2130773502, 2130773503, 2130773504, 2130773505, 2130773506, 2130773507, 2130773508, 2130773509, 2130773510, 2130773511, 2130773512, 2130773513, 2130773514, 2130773515};
        public static final int[] ktv_EllipsizeTextView = new int[]{2130773516, 2130773517};
        public static final int[] ktv_EmptyViewLayout = new int[]{2130773518, 2130773519, 2130773520, 2130773521};
        public static final int[] ktv_ExpandableTextView = new int[]{2130773522, 2130773523, 2130773524, 2130773525, 2130773526, 2130773527};
        public static final int[] ktv_FlipImageView = new int[]{2130773528, 2130773529, 2130773530, 2130773531, 2130773532, 2130773533, 2130773534, 2130773535};
        public static final int[] ktv_FlowerLayout = new int[]{2130773536, 2130773537, 2130773538, 2130773539, 2130773540, 2130773541, 2130773542, 2130773543, 2130773544, 2130773545, 2130773546};
        public static final int[] ktv_GridListView = new int[]{2130773547, 2130773548, 2130773549, 2130773550, 2130773551};
        public static final int[] ktv_ImageView = new int[]{2130773552, 2130773553};
        public static final int[] ktv_LVCircular = new int[]{2130773554};
        /**
         * This array mixes in identifiers from a lower block, yet still keeps ascending order. A
         * new identifier from either block has to be placed by numeric value, not appended.
         */
        public static final int[] ktv_LinePageIndicator = new int[]{16842964, 2130771982, 2130771983, 2130771984, 2130771985, 2130773555, 2130773556, 2130773557};
        /**
         * Two entries. Index 0 is the lower shared identifier and index 1 is this view's own
         * attribute.
         */
        public static final int[] ktv_LinearListView = new int[]{16842930, 2130773558};
        public static final int[] ktv_MultiScrollNumber = new int[]{2130773559, 2130773560, 2130773561, 2130773562, 2130773563, 2130773564, 2130773565};
        public static final int[] ktv_PlayAnimView = new int[]{2130773566};
        public static final int[] ktv_PlayImageView = new int[]{2130773567};
        public static final int[] ktv_PloodView = new int[]{2130773568, 2130773569, 2130773570};
        public static final int[] ktv_ProgressBar = new int[]{16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] ktv_RatingBar = new int[]{2130773571, 2130773572, 2130773573, 2130773574, 2130773575, 2130773576, 2130773577};
        public static final int[] ktv_RedTipTextView = new int[]{2130773578};
        public static final int[] ktv_RoundRectView = new int[]{2130773579, 2130773580, 2130773581, 2130773582, 2130773583, 2130773584, 2130773585, 2130773586, 2130773587, 2130773588};
        public static final int[] ktv_ScrollableLayout = new int[]{2130773589, 2130773590, 2130773591, 2130773592, 2130773593, 2130773594, 2130773595};
        public static final int[] ktv_SeekArc = new int[]{2130773596, 2130773597, 2130773598, 2130773599, 2130773600, 2130773601, 2130773602, 2130773603, 2130773604, 2130773605, 2130773606, 2130773607, 2130773608, 2130773609};
        /**
         * A single-entry set, separate from ktv_SeekArc, so it is read on its own at index 0.
         */
        public static final int[] ktv_SeekArcTheme = new int[]{2130773610};
        /**
         * Duplicate contents of the other seek bar arrays. A change to the attribute order must be
         * made in every copy that callers index the same way.
         */
        public static final int[] ktv_SeekBar = new int[]{16843074, 16843075};
        /**
         * A single-entry array, so the only valid index into the result is 0.
         */
        public static final int[] ktv_SoundEffect = {2130773611};
        public static final int[] ktv_StaggeredGridView = {2130773612, 2130773613, 2130773614, 2130773615, 2130773616,
                2130773617, 2130773618, 2130773619};
        public static final int[] ktv_StepsViewIndicator = {2130773620, 2130773621, 2130773622, 2130773623, 2130773624};
        public static final int[] ktv_StrokeTextView = {2130773625, 2130773626, 2130773627};
        public static final int[] ktv_SwipeBackLayout = {2130773628, 2130773629, 2130773630, 2130773631, 2130773632};
        public static final int[] ktv_SwipeFlingAdapterView = {2130773633, 2130773634, 2130773635, 2130773636};
        public static final int[] ktv_SwitchBackportTheme = {2130773637, 2130773638};
        public static final int[] ktv_SwitchEx = {2130773639, 2130773640, 2130773641, 2130773642, 2130773643,
                2130773644, 2130773645, 2130773646};
        public static final int[] ktv_SwitchPreferenceEx = {2130773647, 2130773648, 2130773649, 2130773650, 2130773651};
        /**
         * This is the one array here made only of a value below the 2130... range, so it holds no
         * entries from the other group.
         */
        public static final int[] ktv_Theme = {16842803};
        /**
         * Mixed groups: the three smaller ids come first and 2130771983 precedes 2130773652,
         * keeping the whole array ascending. A new entry must go in at its sorted position, not at
         * the end.
         */
        public static final int[] ktv_TitlePageIndicator = {16842901, 16842904, 16842964, 2130771983, 2130773652,
                2130773653, 2130773654, 2130773655, 2130773656, 2130773657, 2130773658, 2130773659, 2130773660,
                2130773661, 2130773662};
        public static final int[] ktv_ViewPagerIndicator = {2130773663, 2130773664};
        public static final int[] ktv_WaveView = {2130773665, 2130773666, 2130773667, 2130773668, 2130773669,
                2130773670, 2130773671, 2130773672};
        public static final int[] ktv_gift_swipe_tabview = {2130773673};
        public static final int[] ktv_linear_layout = {2130773674, 2130773675};
        public static final int[] ktv_press_mongo_image = {2130773676, 2130773677};
        /**
         * Same layout as ktv_TitlePageIndicator: the three smaller ids first, then 2130771984
         * ahead of the 2130773678 run, so ascending order holds across both groups.
         */
        public static final int[] ktv_round_text = {16842901, 16842904, 16843087, 2130771984, 2130773678, 2130773679,
                2130773680, 2130773681, 2130773682, 2130773683, 2130773684, 2130773685, 2130773686, 2130773687};
        public static final int[] ktv_scale_imageview = {2130773688};
        /**
         * The longest array, with 31 consecutive ids from 2130773708 to 2130773738. Indices 0 to
         * 30 are valid, and each index equals the id minus 2130773708 only while the run stays
         * unbroken.
         */
        public static final int[] stl_SmartTabLayout = {2130773708, 2130773709, 2130773710, 2130773711, 2130773712,
                2130773713, 2130773714, 2130773715, 2130773716, 2130773717, 2130773718, 2130773719, 2130773720,
                2130773721, 2130773722, 2130773723, 2130773724, 2130773725, 2130773726, 2130773727, 2130773728,
                2130773729, 2130773730, 2130773731, 2130773732, 2130773733, 2130773734, 2130773735, 2130773736,
                2130773737, 2130773738};
        /**
         * Together with ktv_scale_imageview, this skips the ids between 2130773688 and 2130773739.
         * Index arithmetic across arrays cannot assume contiguity.
         */
        public static final int[] swipelistviewstyle = {2130773739};
    }


	/**
	 * Attribute ids used as default-style references. Several of them also appear as entries in
	 * the Styleable arrays below, so the two must stay equal.
	 */
	public static final class AttrIds {
		public static final int SwipeBackLayoutStyle = 2130771968;

		/**
		 * Same value as the only entry of Styleable.CommViewPagerIndicator (2130772118).
		 */
		public static final int Comm_CirclePageIndicatorStyle = 2130772118;
		/**
		 * Same value as entry 3 of Styleable.GameViewPagerIndicator (2130772298). Editing either
		 * one alone breaks that match.
		 */
		public static final int vpiCirclePageIndicatorStyle = 2130772298;
		/**
		 * Same value as the only entry of Styleable.ChatViewPagerIndicator (2130772076), despite
		 * the differing name.
		 */
		public static final int chat_vpiLinePageIndicatorStyle = 2130772076;

		public static final int ktv_dividerThickness = 2130773558;
		public static final int ktv_switchStyleEx = 2130773637;
    }


	/**
	 * Integer resource ids. The values sit in one contiguous block, with gaps where no constant is
	 * kept here.
	 */
	public static final class IntIds {
		public static final int minilyr_text_size_default_value = 2131427328;

		public static final int mini_lyric_background_color_value = 2131427338;
		public static final int mini_lyric_front_color_value = 2131427339;
		public static final int minilyric_control_height_default_value = 2131427340;
    }


	/**
	 * Boolean resource ids. The skin_* ids run consecutively from 2131558412 to 2131558420, nine
	 * in all.
	 */
	public static final class BoolIds {
		public static final int default_circle_indicator_centered = 2131558404;
		public static final int default_circle_indicator_snap = 2131558405;
		public static final int default_line_indicator_centered = 2131558406;

		public static final int skin_deep_flag = 2131558412;
		public static final int skin_function_icon = 2131558413;
		public static final int skin_is_custom = 2131558414;
		public static final int skin_music_flag = 2131558415;
		public static final int skin_switch_a = 2131558416;
		public static final int skin_switch_b = 2131558417;
		public static final int skin_switch_c = 2131558418;
		public static final int skin_switch_loading = 2131558419;
		public static final int skin_vip_flag = 2131558420;
    }

    /**
     * Style identifiers are passed wherever a theme or style resource is expected, such as a
     * dialog or window animation style.
     */
    public static final class Style {
        public static final int BottomDialogTheme = 2131492912;
        public static final int DefaultDialogTheme = 2131492920;
        public static final int DialogShowStyle = 2131492921;
        public static final int FXMainFollowAnimation = 2131492932;
        public static final int KGProgressDialogTheme = 2131492978;
        public static final int Ktv_Dialog = 2131492982;
        public static final int Ktv_DialogFloat = 2131492984;
        public static final int Kugou_Theme_Dialog = 2131492882;
        public static final int MediaMenuAnimation = 2131493020;
        public static final int PopDialogTheme = 2131493031;
        public static final int PopMenu = 2131493033;
        /**
         * Style.SwipeBackLayout and Styleable.SwipeBackLayout are nested in different classes, so
         * the shared name does not clash. One is a single style identifier and the other is an
         * attribute array.
         */
        public static final int SwipeBackLayout = 2131492886;
        public static final int TitleMenuAnimation = 2131493066;
        public static final int fx_custom_dialog_style = 2131493111;
        public static final int fx_dialog_show_from_bottom = 2131493113;
    }


    /**
     * Inside ResourceIds2 this nested class shadows java.lang.String. Code here that needs the
     * text type must write java.lang.String. Classes that import this nested class by name face
     * the same shadowing.
     */
    public static final class String {

        /**
         * Entries are mostly alphabetical but the ids are not strictly increasing with position.
         * Gaps, such as 2131624009 to 2131624014, are normal, and absent numbers must not be
         * filled in by guessing.
         */
        public static final int accessibility_check = 2131624009;
        public static final int accessibility_fav = 2131624014;
        public static final int accessibility_insert_play = 2131624018;
        public static final int accessibility_main_top_chang = 2131624022;
        public static final int accessibility_main_top_kan = 2131624023;
        public static final int accessibility_main_top_mine = 2131624024;
        public static final int accessibility_main_top_ting = 2131624025;
        public static final int accessibility_more_menu = 2131624026;
        public static final int accessibility_play = 2131624032;
        public static final int accessibility_uncheck = 2131624043;
        public static final int accessibility_unfav = 2131624044;
        public static final int account_appeal_title = 2131624050;
        public static final int already_join = 2131624112;
        public static final int app_name = 2131624121;
        public static final int app_widget_close_desktop_lyric = 2131624124;
        public static final int app_widget_close_desktop_lyric_toast = 2131624125;
        /**
         * babuString is 2131624285, higher than the babu_ entries declared after it. Each value
         * stands alone, and reordering lines never changes the ids.
         */
        public static final int babuString = 2131624285;
        public static final int babu_send_video_comment_success = 2131624197;
        public static final int babu_share_cancel = 2131624198;
        public static final int babu_share_copy = 2131624199;
        public static final int babu_share_qq = 2131624203;
        public static final int babu_share_qzone = 2131624204;
        public static final int babu_share_sina_weibo = 2131624205;
        public static final int babu_share_weixin = 2131624207;
        public static final int babu_share_weixin_friend = 2131624208;
        public static final int babu_video_details_comment_null = 2131624212;
        public static final int babu_video_get_url_fail = 2131624213;
        /**
         * chinaNetString sits in a far higher range than the china_net_ entries beside it. The
         * *String entries share that higher block, for example dialogString 2131626489, editString
         * 2131626490 and feesString 2131626492.
         */
        public static final int chinaNetString = 2131626461;
        public static final int china_net_dialog_navigation_hint = 2131624268;
        public static final int china_net_dialog_position_hint = 2131624269;
        public static final int china_net_start_dialog_content = 2131624270;
        public static final int comm_no_network = 2131624311;
        public static final int comment_song_list_entry_name = 2131624366;
        public static final int common_alert_title = 2131624372;
        public static final int common_app_name = 2131624373;
        public static final int common_dialog_login = 2131624374;
        public static final int commond_cancle = 2131624378;
        public static final int contact_friend_notification_new_friend_has_joined = 2131624397;
        public static final int contact_friend_notification_welcome = 2131624398;
        public static final int content_net_error = 2131624399;
        public static final int content_update = 2131624400;
        public static final int continue_update = 2131624401;
        public static final int dex_fail_lack_of_space = 2131624514;
        public static final int dex_fail_other = 2131624515;
        public static final int dialogString = 2131626489;
        public static final int dialog_clear_list_question = 2131624520;
        public static final int dialog_delete_all_title = 2131624527;
        public static final int dialog_delete_check1 = 2131624528;
        public static final int dialog_delete_check2 = 2131624529;
        public static final int dialog_delete_clear_list = 2131624530;
        public static final int dialog_delete_clear_playlist = 2131624531;
        public static final int dialog_delete_delete_song = 2131624532;
        public static final int dialog_delete_edit_mv_title = 2131624533;
        public static final int dialog_delete_edit_title = 2131624534;
        public static final int dialog_delete_from_queue_title = 2131624535;
        public static final int dialog_delete_play_queue = 2131624536;
        public static final int dialog_delete_remove_from_somelist = 2131624537;
        public static final int dialog_delete_title = 2131624538;
        public static final int dialog_download_other = 2131624542;
        public static final int dialog_lyric_tips_for_emui2_tips = 2131624544;
        public static final int dialog_lyric_tips_for_emui3_tips = 2131624545;
        public static final int dialog_lyric_tips_for_flyme3_tips = 2131624550;
        public static final int dialog_lyric_tips_for_flyme4_tips = 2131624551;
        public static final int dialog_lyric_tips_for_flyme5_tips = 2131624552;
        public static final int dialog_lyric_tips_for_miui_i_kown = 2131624555;
        public static final int dialog_lyric_tips_for_miui_setting_now = 2131624558;
        public static final int dialog_lyric_tips_for_miui_title = 2131624559;
        public static final int dialog_lyric_tips_for_miuiv5_tips = 2131624562;
        public static final int dialog_ok = 2131624574;
        public static final int dialog_onekey_increase_volumn_title = 2131624578;
        public static final int dialog_remove_local_playlist_question = 2131624581;
        public static final int download_exist = 2131624661;
        public static final int download_finish_info_mv = 2131624666;
        public static final int download_new_ver = 2131624673;
        public static final int download_tips_title = 2131624686;
        public static final int download_yet = 2131624689;
        /**
         * durationformatlong and durationformatshort are adjacent ids, 2131624691 and 2131624692.
         * A caller choosing between them by adding an offset would depend on that adjacency, which
         * regeneration need not keep.
         */
        public static final int durationformatlong = 2131624691;
        public static final int durationformatshort = 2131624692;
        public static final int editString = 2131626490;
        public static final int edit_mode_title_count1 = 2131624694;
        public static final int emptyplaylist = 2131624699;
        public static final int feesString = 2131626492;
        public static final int fees_cloud_fail_need_buy = 2131624791;
        public static final int fees_cloud_fail_no_song_temp = 2131624792;
        public static final int fees_cloud_success_some_dont_fav = 2131624793;
        public static final int fees_dialog_message_copyright_download_forbidden = 2131624801;
        public static final int fees_dialog_message_copyright_download_forbidden2 = 2131624802;
        public static final int fees_dialog_message_copyright_download_forbidden_multiple = 2131624804;
        public static final int fees_dialog_message_copyright_download_forbidden_multiple2 = 2131624805;
        public static final int fees_dialog_message_copyright_forbidden = 2131624806;
        public static final int fees_dialog_message_copyright_forbidden_multiple_unpublished = 2131624807;
        public static final int fees_dialog_message_copyright_forbidden_unpublished = 2131624808;
        public static final int fees_dialog_message_copyright_listen_forbidden = 2131624809;
        public static final int fees_dialog_message_copyright_listen_forbidden2 = 2131624810;
        public static final int fees_dialog_message_copyright_listen_forbidden_multiple = 2131624813;
        public static final int fees_dialog_message_copyright_listen_forbidden_multiple2 = 2131624814;
        public static final int fees_dialog_message_copyright_listen_forbidden_ringtone = 2131624815;
        public static final int fees_dialog_message_copyright_vip_need = 2131624816;
        public static final int fees_dialog_message_listenfree_download_forbidden = 2131624822;
        public static final int fees_dialog_message_open_mv = 2131624825;
        public static final int fees_dialog_message_open_mv_unpublished = 2131624827;
        public static final int fees_dialog_message_quality_setting_open_vip = 2131624828;
        public static final int fees_dialog_message_setring_forbidden = 2131624829;
        public static final int fees_insert_play_failed_listen = 2131624834;
        public static final int fm_collect_cancel_tip = 2131624864;
        public static final int fm_collect_success_tip = 2131624867;
        public static final int force_update = 2131624961;
        public static final int fx_kugou_live_title = 2131624982;
        public static final int fx_kugoulive_home_advance = 2131624984;
        public static final int fx_kugoulive_home_concert = 2131624985;
        public static final int fx_kugoulive_home_concert_totaltout = 2131624986;
        public static final int fx_kugoulive_home_live = 2131624987;
        public static final int fx_kugoulive_home_online_count = 2131624988;
        public static final int fx_kugoulive_home_online_count_over_tenthousand = 2131624989;
        public static final int fx_kugoulive_home_order_count = 2131624991;
        public static final int fx_kugoulive_home_order_count_over_tenthousand = 2131624992;
        public static final int fx_kugoulive_home_review = 2131624993;
        public static final int fx_main_anchor_load_failed = 2131624999;
        public static final int fx_main_anchor_myattention = 2131625000;
        public static final int fx_main_anchor_myattention_empty = 2131625001;
        public static final int fx_main_anchor_myattention_no_live = 2131625002;
        public static final int fx_main_anchor_net_error = 2131625003;
        public static final int fx_no_network_tip_toast = 2131625026;
        public static final int fx_no_userinfo = 2131625028;
        public static final int fx_src_fans_wake_notify = 2131625035;
        public static final int fx_src_h5_share = 2131625036;
        public static final int fx_src_h5_share_song = 2131625037;
        public static final int fx_src_kan_class = 2131625038;
        public static final int fx_src_kan_headline = 2131625039;
        public static final int fx_src_kan_main = 2131625040;
        public static final int fx_src_kan_main_follow = 2131625041;
        public static final int fx_src_kan_main_out = 2131625042;
        public static final int fx_src_kan_main_rec = 2131625043;
        public static final int fx_src_kan_pk_list = 2131625044;
        public static final int fx_src_kan_search = 2131625045;
        public static final int fx_src_kan_shortvideo_focus = 2131625046;
        public static final int fx_src_kan_shortvideo_player = 2131625047;
        public static final int fx_src_kan_source_from_my_follow_anchor = 2131625048;
        public static final int fx_src_kan_source_from_ting_search_playing_anchor = 2131625049;
        public static final int fx_src_kan_switch_screen = 2131625050;
        public static final int fx_src_kan_topic_out = 2131625051;
        public static final int fx_src_left_tab = 2131625052;
        public static final int fx_src_marketing_entrance = 2131625053;
        public static final int fx_src_message_push = 2131625054;
        public static final int fx_src_message_start_live = 2131625055;
        public static final int fx_src_msg_star_chat = 2131625056;
        public static final int fx_src_new_sign = 2131625057;
        public static final int fx_src_other = 2131625058;
        public static final int fx_src_red_packet = 2131625059;
        public static final int fx_src_red_packet_random = 2131625060;
        public static final int fx_src_screen_lock = 2131625061;
        public static final int fx_src_shortcuts = 2131625062;
        public static final int fx_src_song_square = 2131625063;
        public static final int fx_src_star_live = 2131625064;
        public static final int fx_src_ting_bubble = 2131625065;
        public static final int fx_src_ting_common_dialog = 2131625066;
        public static final int fx_src_ting_home_video_focus_tab = 2131625067;
        public static final int fx_src_ting_local_music = 2131625068;
        public static final int fx_src_ting_local_music_follow = 2131625069;
        public static final int fx_src_ting_main_banner = 2131625070;
        public static final int fx_src_ting_main_commend = 2131625071;
        public static final int fx_src_ting_main_follow = 2131625072;
        public static final int fx_src_ting_main_follow_2 = 2131625073;
        public static final int fx_src_ting_main_follow_3 = 2131625074;
        public static final int fx_src_ting_main_follow_4 = 2131625075;
        public static final int fx_src_ting_main_same_city_live = 2131625076;
        public static final int fx_src_ting_mv = 2131625077;
        public static final int fx_src_ting_search = 2131625078;
        public static final int fx_src_ting_user_info_follow = 2131625079;
        public static final int fx_src_ting_video_tab = 2131625080;
        public static final int fx_src_uri_banner = 2131625081;
        public static final int fx_src_uri_cd_ads = 2131625082;
        public static final int fx_src_uri_flash = 2131625083;
        public static final int fx_src_uri_link = 2131625084;
        public static final int fx_src_uri_song_list = 2131625085;
        public static final int fx_src_uri_song_list_banner = 2131625086;
        public static final int fx_src_yinfu_pop_entrance = 2131625087;
        public static final int fx_sv_dk_app_download_fail = 2131625088;
        public static final int fx_sv_dk_app_downloaded = 2131625089;
        public static final int fx_sv_dk_app_downloading = 2131625090;
        /**
         * giftString is declared before gc_shortcut_name, breaking the alphabetical order. Lookups
         * go by name, not position, so this order affects nothing.
         */
        public static final int giftString = 2131626551;
        public static final int gc_shortcut_name = 2131625095;
        public static final int give_up_update = 2131625104;
        public static final int hintString = 2131626556;
        public static final int infoString = 2131626575;
        public static final int info_play_dlan_device_lost = 2131625175;
        public static final int info_play_dlan_device_network_error = 2131625176;
        public static final int info_play_dlna_unsupported = 2131625181;
        public static final int info_play_failure_datasource_error = 2131625182;
        public static final int info_play_failure_external_storage_unmount = 2131625183;
        public static final int info_play_failure_filebroken_error = 2131625185;
        public static final int info_play_failure_local_file_no_exist = 2131625187;
        public static final int info_play_failure_mediaplayer_error = 2131625188;
        public static final int info_play_failure_mediaplayer_unknow_error = 2131625189;
        public static final int info_play_failure_net_music_download_forbidden = 2131625191;
        public static final int info_play_failure_net_music_download_needcharge = 2131625192;
        public static final int info_play_failure_net_music_download_timeout = 2131625193;
        public static final int info_play_failure_net_music_get_failed_and_retry = 2131625194;
        public static final int info_play_failure_net_music_no_exit = 2131625196;
        /**
         * jumpString and kgString, 2131627218 and 2131627244, lie above the *String block near
         * 2131626489, so the *String ids do not form one contiguous run.
         */
        public static final int jumpString = 2131627218;
        public static final int kgString = 2131627244;
        public static final int kg_account_modify_err_for_input_illegal = 2131625227;
        public static final int kg_account_modify_err_for_the_same_with_superstar = 2131625228;
        public static final int kg_barrier_free_delete = 2131625269;
        public static final int kg_barrier_free_expand = 2131625270;
        public static final int kg_barrier_free_returnback = 2131625271;
        public static final int kg_change_barrage_color_verification_tip = 2131625289;
        public static final int kg_change_barrage_color_verify_phone = 2131625290;
        public static final int kg_chat_msg_delete_dialog_message = 2131625300;
        public static final int kg_chat_msg_resend_dialog_message = 2131625301;
        public static final int kg_collect_album_playlist_success = 2131625309;
        public static final int kg_collect_playlist_success = 2131625311;
        public static final int kg_common_loaddex_fail_error = 2131625323;
        public static final int kg_common_loaddex_fail_nospace = 2131625324;
        public static final int kg_delete = 2131625346;
        public static final int kg_dialog_add_to_title = 2131625349;
        public static final int kg_download_error_tips = 2131625428;
        public static final int kg_edit_information_select_camera_fail = 2131625446;
        public static final int kg_follow_error_msg_follow_failed = 2131625453;
        public static final int kg_follow_error_msg_followee_is_blacklisted = 2131625454;
        public static final int kg_follow_error_msg_followees_follow_quota_excceded = 2131625455;
        public static final int kg_follow_error_msg_network_busy = 2131625456;
        public static final int kg_follow_error_msg_unfollow_failed = 2131625457;
        public static final int kg_follow_error_msg_you_are_blacklisted = 2131625458;
        public static final int kg_follow_error_msg_your_follow_quota_exceeded = 2131625459;
        public static final int kg_hint_new_playlist = 2131625480;
        public static final int kg_image_download_complete = 2131625486;
        public static final int kg_image_save_failed = 2131625487;
        public static final int kg_image_save_no_exist = 2131625488;
        public static final int kg_image_save_space_no_enough = 2131625489;
        public static final int kg_image_save_sucess_format = 2131625490;
        public static final int kg_kuqun_no_permission = 2131625643;
        public static final int kg_kuqun_verify_phone = 2131625659;
        public static final int kg_loading_tips = 2131625688;
        public static final int kg_login_verification_tip = 2131625712;
        public static final int kg_love_login_no_user = 2131625722;
        public static final int kg_menu_new_add_cloud_list = 2131625734;
        public static final int kg_menu_rename = 2131625735;
        public static final int kg_mobile_isregistered_help = 2131625741;
        public static final int kg_mobile_isregistered_tips = 2131625742;
        public static final int kg_mobile_registered_merge_account = 2131625743;
        /**
         * Names differing only in their final segment map to consecutive ids, 2131625760 to
         * 2131625765 here. Each id is still looked up individually, never by offset from another.
         */
        public static final int kg_msg_per_changing_changable_buttons_coloros_v2_title = 2131625760;
        public static final int kg_msg_per_changing_changable_buttons_coloros_v3_n_above_title = 2131625761;
        public static final int kg_msg_per_changing_changable_buttons_emui_v3_title = 2131625762;
        public static final int kg_msg_per_changing_changable_buttons_emui_v4_n_above_title = 2131625763;
        public static final int kg_msg_per_changing_changable_buttons_miui_v6_title = 2131625764;
        public static final int kg_msg_per_changing_changable_buttons_miui_v7_n_above_title = 2131625765;
        public static final int kg_msg_per_changing_jump_into_error = 2131625768;
        public static final int kg_msg_per_changing_setting_path_coloros_v2_title = 2131625769;
        public static final int kg_msg_per_changing_setting_path_coloros_v3_n_above_title = 2131625770;
        public static final int kg_msg_per_changing_setting_path_emui_v3_title = 2131625771;
        public static final int kg_msg_per_changing_setting_path_emui_v4_n_above_title = 2131625772;
        public static final int kg_msg_per_changing_setting_path_miui_v6_title = 2131625773;
        public static final int kg_msg_per_changing_setting_path_miui_v7_n_above_title = 2131625774;
        public static final int kg_multi_image_cannt_slected_more = 2131625784;
        public static final int kg_multi_image_count_info = 2131625785;
        public static final int kg_multi_image_no_support = 2131625789;
        public static final int kg_multi_image_preview = 2131625791;
        public static final int kg_multi_image_send = 2131625792;
        public static final int kg_multi_image_size_exceed = 2131625793;
        public static final int kg_multi_image_text = 2131625795;
        public static final int kg_multi_image_view_original_image = 2131625796;
        public static final int kg_music_pkg_expire_for_fee_music_msg = 2131625827;
        public static final int kg_music_pkg_expire_for_local_encrypt_msg = 2131625828;
        public static final int kg_music_pkg_expire_for_local_encrypt_msg_1 = 2131625829;
        public static final int kg_music_pkg_expire_tips_for_5_day = 2131625830;
        public static final int kg_music_pkg_expire_tips_for_today = 2131625831;
        public static final int kg_music_pkg_login = 2131625833;
        public static final int kg_music_pkg_no_login_for_fee_music_msg = 2131625836;
        public static final int kg_music_pkg_no_login_for_local_encrypt_msg = 2131625837;
        public static final int kg_music_pkg_no_login_for_local_encrypt_msg_1 = 2131625838;
        public static final int kg_music_pkg_no_opened_for_fee_music_msg = 2131625839;
        public static final int kg_music_pkg_no_opened_for_local_encrypt_msg = 2131625840;
        public static final int kg_music_pkg_no_opened_for_local_encrypt_msg_1 = 2131625841;
        public static final int kg_music_pkg_not_expire_for_fee_music_msg = 2131625843;
        public static final int kg_music_pkg_open = 2131625844;
        public static final int kg_music_pkg_renew = 2131625845;
        public static final int kg_music_pkg_ringtone_buy_no_support = 2131625846;
        public static final int kg_music_pkg_ringtone_buy_tip_v2 = 2131625848;
        public static final int kg_music_pkg_single_buy_no_support = 2131625853;
        public static final int kg_my_cloud_playlist_default_list = 2131625903;
        public static final int kg_mycloud_playlsit_name_length_limit = 2131625943;
        public static final int kg_navigation_click_compelete_userinfo = 2131625952;
        public static final int kg_navigation_fav_playlist_like = 2131625957;
        public static final int kg_navigation_my_fav = 2131625978;
        public static final int kg_navigation_user_info_compete_progress = 2131625998;
        public static final int kg_no_network = 2131626014;
        public static final int kg_reg_input_image_text_code = 2131626069;
        public static final int kg_reg_input_pwd_again = 2131626070;
        public static final int kg_reg_pwd_different = 2131626072;
        public static final int kg_reg_toast_code_err = 2131626078;
        public static final int kg_reg_toast_no_pic = 2131626079;
        public static final int kg_reg_toast_no_sex = 2131626080;
        public static final int kg_reg_toast_pwd_err = 2131626081;
        /**
         * sdkString is 2131627503, the highest string id shown.
         */
        public static final int sdkString = 2131627503;
        /**
         * appTitleString, 2131624240, is declared last but falls numerically among the early
         * entries. It is a plain constant, and moving the line changes nothing at runtime.
         */
        public static final int appTitleString = 2131624240;
    }


	/**
	 * Each value follows the Android resource id layout 0xPPTTEEEE: package byte, type byte, then
	 * a 16-bit entry index. Every entry here has package 0x7f and type 0x03, so 0x7f03064f is
	 * entry 0x064f of the layout type. A value must match the id the resource build assigns to
	 * that layout, or inflating it fails or loads another layout.
	 */
	public static final class Layout {

		/**
		 * Entries named after their own hex value keep that name as the only link to the resource.
		 * Keep the name and the value in step if either changes.
		 */
		public static final int layout_7f03064f = 0x7f03064f;
		public static final int action_dividing_item = 0x7f030003;
		public static final int action_item = 0x7f030004;
		public static final int activity_photograph = 0x7f0300d9;
		public static final int addmusic_dialog_item = 0x7f03000b;
		public static final int addmusic_dialog_item_for_playerfragemt = 0x7f03000c;
		public static final int app_update_notification = 0x7f030014;
		/**
		 * The order in this class is not sorted by value. Lookups go by field name, so entries can
		 * be added anywhere, but two fields must never share a value unless they name the same
		 * resource.
		 */
		public static final int layout_7f030675 = 0x7f030675;
		public static final int babu_item_linear_tag = 0x7f030231;
		public static final int babu_item_user_information = 0x7f030232;
		public static final int babu_layout_find_loading_user = 0x7f03025a;
		public static final int babu_loading_layout = 0x7f030293;
		public static final int babu_main_pulltorefresh_loading_layout = 0x7f0302d9;
		public static final int babu_video_container_layout = 0x7f030331;
		public static final int babu_video_details_fragment = 0x7f030332;
		public static final int babu_video_dialog_comment = 0x7f03033d;
		public static final int babu_video_guide_layout = 0x7f0303a7;
		public static final int babu_video_item_fragment = 0x7f0303bd;
		public static final int babu_video_list_item = 0x7f030447;
		public static final int babu_video_list_layout = 0x7f03045f;
		public static final int babu_video_message_dialog_item = 0x7f030465;
		public static final int babu_video_player_layout = 0x7f0304dd;
		public static final int babu_video_vertical_player_layout = 0x7f030501;
		public static final int base_bottom_dialog_layout = 0x7f030021;
		public static final int base_dialog_layout = 0x7f030022;
		public static final int base_pop_dialog_layout = 0x7f030023;
		public static final int bottom_dialog_body_cell = 0x7f03002b;
		public static final int brvah_quick_view_load_more = 0x7f030503;
		public static final int layout_7f030677 = 0x7f030677;
		public static final int comm_bottom_dialog_title = 0x7f03003f;
		public static final int comm_bottom_dialog_title_layout = 0x7f030040;
		public static final int comm_bottom_list_dialog_layout = 0x7f030041;
		public static final int comm_chang_vip_dialog_layout = 0x7f030646;
		public static final int comm_dialog_flow_tips = 0x7f030042;
		public static final int comm_dialog_layout = 0x7f030043;
		public static final int comm_dialog_share_activity = 0x7f030045;
		public static final int comm_empty_layout = 0x7f030046;
		public static final int comm_error_layout = 0x7f030047;
		public static final int comm_first_login_main_fragment = 0x7f030048;
		public static final int comm_framework_mainfrag_dex = 0x7f03004d;
		public static final int comm_framework_menufrag_dex = 0x7f03004f;
		public static final int comm_guest_page_bottom_bar = 0x7f030052;
		public static final int comm_kuqun_show_position_dialog = 0x7f03065c;
		public static final int comm_loading_layout = 0x7f030056;
		public static final int comm_login_third_layout = 0x7f030057;
		public static final int comm_msg_system_item = 0x7f03005e;
		/** 分享音乐界面 */
		public static final int comm_mv_share_item_layout = 0x7f03005f;
		public static final int comm_page_listview_loading_layout = 0x7f030061;
		/** 进度框 */
		public static final int comm_progress_dialog = 0x7f030062;
		/** 分享弹出头部 */
		public static final int comm_share_bottom_title = 0x7f030063;
		/** 全屏分享 */
		public static final int comm_share_full_screen = 0x7f030064;
		/** 条目 */
		public static final int comm_share_item_layout = 0x7f030065;
		/** 分享弹出页面 */
		public static final int comm_share_layout = 0x7f030066;
		/** comm dialog */
		public static final int comm_widget_dialog = 0x7f030068;
		/** 微信分享主界面 */
		public static final int comm_wx_entry_layout = 0x7f030069;
		public static final int common_custom_icon_toast_layout = 0x7f03006d;
		public static final int common_dialog_layout = 0x7f03006f;
		public static final int common_dialog_option_row = 0x7f030070;
		/** 图形验证码 dialog */
		public static final int common_image_code_pop_dialog = 0x7f030079;
		/** 列表最底部的view */
		public static final int common_list_loading_layout = 0x7f030082;
		/** 列表控件 */
		public static final int common_listview2 = 0x7f030084;
		public static final int common_mobile_isregistered_dialog = 0x7f030673;
		/** 长条通知 */
		public static final int common_nomal_notification = 0x7f03008a;
		public static final int common_pop_dialog_body = 0x7f03008b;
		/** 下拉刷新头部水平方向 */
		public static final int common_pull_to_refresh_header_horizontal = 0x7f03008c;
		/** 下拉刷新头部纵向 */
		public static final int common_pull_to_refresh_header_vertical = 0x7f03008d;
		public static final int common_sliding_tabview_layout = 0x7f030676;
		/** 这是通用tab条目 */
		public static final int common_swipe_kan_main_tabview_item = 0x7f030678;
		public static final int common_swipe_tabview_item = 0x7f030092;
		/** 通用滑动Tab */
		public static final int common_swipe_tabview_layout = 0x7f030093;
		public static final int common_swipe_toggle_tabview_item = 0x7f030679;
		/** 通用的toggle */
		public static final int common_swipe_toggle_tabview_layout = 0x7f03067a;
		public static final int common_title_bar_animation = 0x7f0306a9;
		public static final int common_wx_pay_layout = 0x7f03009a;
		public static final int cropimage = 0x7f0300a0;
		public static final int custom_toast_layout = 0x7f0300a4;
		/**
		 * The entry indexes run past 0x0700 here, for example 0x7f030741. The layout type still
		 * holds them because the entry part is 16 bits, up to 0xffff.
		 */
		public static final int layout_7f030741 = 0x7f030741;
		public static final int dex_feedback_activity = 0x7f0300ac;
		public static final int dialog_ad_vip_privilege = 0x7f0300ad;
		public static final int dialog_allheadsetpref_show = 0x7f0300b0;
		public static final int dialog_body_checkbox_message = 0x7f0300b3;
		public static final int dialog_body_message = 0x7f0300b4;
		public static final int dialog_clear_comfirm = 0x7f0300b9;
		public static final int dialog_delete_activity = 0x7f0300bb;
		public static final int dialog_fanxing_info = 0x7f0300be;
		public static final int dialog_google_play_comment_activity = 0x7f0300c0;
		public static final int dialog_item_pop_layout = 0x7f0300c2;
		public static final int dialog_lyric_tips_for_miuiv5_activity = 0x7f0300c7;
		public static final int dialog_offline_setting_activity = 0x7f0300ca;
		public static final int dialog_onekey_increase_volumn = 0x7f0300cb;
		public static final int dialog_option_row_bottom = 0x7f0300cc;
		public static final int dialog_option_row_item = 0x7f0300cd;
		public static final int dialog_option_row_pop = 0x7f0300ce;
		public static final int dialog_update_activity = 0x7f0300df;
		public static final int dialog_voice_helper_activity = 0x7f0306e6;
		public static final int layout_7f030742 = 0x7f030742;
		public static final int editmode_footer_bar = 0x7f0300fb;
		public static final int layout_7f030855 = 0x7f030855;
		public static final int first_login_layout = 0x7f030114;
		public static final int flow_dialog_option_layout = 0x7f0306fa;
		public static final int fragment_location_map = 0x7f030151;
		public static final int fx_app_download_float_layout = 0x7f030707;
		public static final int fx_common_pull_to_refresh_header_vertical = 0x7f030708;
		public static final int fx_custom_dialog_layout = 0x7f03015b;
		public static final int fx_custom_dialog_text_content = 0x7f03015c;
		public static final int fx_custom_no_skin_dialog_layout = 0x7f03015d;
		public static final int fx_king_card_network_dialog_content = 0x7f03070b;
		public static final int fx_kugoulive_main_banner_item = 0x7f03015f;
		public static final int fx_kugoulive_main_banner_native = 0x7f030160;
		public static final int fx_kugoulive_main_fragment = 0x7f030161;
		public static final int fx_kugoulive_main_live_item = 0x7f030162;
		public static final int fx_kugoulive_main_rl_layout = 0x7f030163;
		public static final int fx_main_follow_dialog_compact = 0x7f03016a;
		public static final int fx_main_follow_dialog_item = 0x7f03016b;
		public static final int fx_photo_gallery_dialog = 0x7f030710;
		public static final int fx_playing_bar_list_footer = 0x7f030171;
		public static final int fx_short_video_list_item = 0x7f030305;
		public static final int fx_short_video_open_dialog_text_content = 0x7f030406;
		public static final int fx_skin_scroll_tab_layout = 0x7f030174;
		public static final int fx_skin_tab_layout = 0x7f030175;
		public static final int fx_sv_player_activity_common = 0x7f03071e;
		public static final int fx_verify_popup = 0x7f030720;
		public static final int layout_7f030909 = 0x7f030909;
		public static final int layout_7f03090e = 0x7f03090e;
		public static final int layout_7f03095f = 0x7f03095f;
		public static final int item_all = 0x7f03072d;
		public static final int item_filter = 0x7f030732;
		public static final int item_header = 0x7f030733;
		public static final int layout_7f030960 = 0x7f030960;
		public static final int layout_7f03098d = 0x7f03098d;
		/** 键盘 */
		public static final int keyboard = 0x7f030197;
		/** 键盘条目 */
		public static final int keyboard_item = 0x7f030198;
		public static final int kg_account_activity_layout = 0x7f0301a1;
		public static final int kg_apply_friend_dialog_body = 0x7f0301ad;
		public static final int kg_audio_list_item = 0x7f0301af;
		/** 修改手机绑定的 */
		public static final int kg_bind_mobile_change_fragment = 0x7f0301b6;
		public static final int kg_bind_mobile_or_wechat_dailog = 0x7f030765;
		/** 绑定手机-微信登录的窗口 */
		public static final int kg_bind_mobile_tips_v2_dailog = 0x7f030767;
		/** 聊天表情 */
		public static final int kg_chat_emotion_gridview = 0x7f0301bd;
		public static final int kg_chat_emotion_item = 0x7f0301be;
		public static final int kg_chat_emotion_item_for_skin = 0x7f0301bf;
		public static final int kg_chat_msg_item_left_max_layout = 0x7f0301c5;
		public static final int kg_chat_msg_item_left_wrap_layout = 0x7f0301c7;
		public static final int kg_chat_msg_item_right_max_layout = 0x7f0301c9;
		public static final int kg_chat_msg_item_right_wrap_layout = 0x7f0301cb;
		public static final int kg_chat_msg_no_default_item = 0x7f0301d8;
		/** 信息分享歌曲 */
		public static final int kg_chat_msg_share_song_item = 0x7f0301dc;
		/** 信息选择其他部分 */
		public static final int kg_chat_other_select_item = 0x7f0301e2;
		/** 气泡提示 */
		public static final int kg_chat_popup_layout = 0x7f0301e3;
		public static final int kg_comm_top_search_view = 0x7f03076d;
		public static final int kg_correct_name_dialog_layout = 0x7f03077d;
		/** 桌面歌词提示 */
		public static final int kg_desklyr_toast_layout = 0x7f030209;
		/** 下载歌曲完成版 */
		public static final int kg_down_fee_song_finish_prompt_layout = 0x7f03079c;
		/** 带警示点的图标layout */
		public static final int kg_icon_with_reddot_layout = 0x7f03027e;
		/** KG输入框 */
		public static final int kg_input_edittext = 0x7f030280;
		/** KG输入框错误 */
		public static final int kg_input_edittext_error = 0x7f030281;
		/** 酷群的一个条目 */
		public static final int kg_kuqun_cloud_item = 0x7f0302a6;
		public static final int kg_kuqun_detail_dialog_layout = 0x7f0302a8;
		/** kg酷群Tip 条目 */
		public static final int kg_kuqun_tip_list_item = 0x7f0302b2;
		public static final int kg_local_audio_list_item_footer = 0x7f0302bc;
		/** kg列表的登录 条目 */
		public static final int kg_login_userlist_layout_item = 0x7f0302d2;
		public static final int kg_message_center_item = 0x7f0302dd;
		public static final int kg_msg_fullscreen_pic_preview_layout = 0x7f0302e5;
		/** kg改变消息的权限 */
		public static final int kg_msg_permission_changing = 0x7f0302e6;
		public static final int kg_msg_preview_layout = 0x7f0302e8;
		/** kg多图像专辑列表的条目 */
		public static final int kg_multi_images_album_list_item = 0x7f0302ea;
		/** kg多图片专辑列表的头 */
		public static final int kg_multi_images_albumlist_header = 0x7f0302ec;
		public static final int kg_multi_images_download_btn_layout = 0x7f0302ed;
		public static final int kg_multi_images_gallery_item = 0x7f0302ef;
		public static final int kg_multi_images_main_activity = 0x7f0302f1;
		public static final int kg_multi_images_preview_layout = 0x7f0302f2;
		/** kg图片预览的布局接收 */
		public static final int kg_multi_images_receive_preview_layout = 0x7f0302f4;
		public static final int kg_navigation_local_entry_item = 0x7f03032a;
		/** kg旧的取回密码的 */
		public static final int kg_old_retrieve_password_fragment = 0x7f030339;
		public static final int kg_overdue_base_dialog = 0x7f030854;
		public static final int kg_phone_mobile_code_fragment = 0x7f03033c;
		public static final int kg_reg_mobile_bind_succeed_fragment = 0x7f03037d;
		public static final int kg_reg_mobile_code_fragment = 0x7f03037e;
		public static final int kg_reg_mobile_complete_fragment = 0x7f03037f;
		public static final int kg_reg_mobile_rebind_confirm_fragment = 0x7f030380;
		public static final int kg_reg_mobile_unbind_succeed_fragment = 0x7f030381;
		public static final int kg_reg_mobile_vedify_fragment = 0x7f030382;
		public static final int kg_reg_user_agreement = 0x7f030383;
		/** 注册的用户名 */
		public static final int kg_reg_username_fragment = 0x7f030384;
		public static final int kg_report_list1_item = 0x7f03087a;
		public static final int kg_report_list2_item = 0x7f03087b;
		public static final int kg_retrieve_email_fragment = 0x7f030388;
		/** 恢复手机 */
		public static final int kg_retrieve_mobile_vedify_fragment = 0x7f03038a;
		public static final int kg_tab_scroll_view_item = 0x7f0303da;
		public static final int kg_tab_view_item = 0x7f0303dc;
		public static final int kg_title_tab_item = 0x7f0303e1;
		public static final int kg_update_phone_mail_layout = 0x7f030405;
		public static final int kg_user_avatar = 0x7f03040b;
		public static final int kg_userinfo_bind_email_fragment = 0x7f030431;
		public static final int kg_userinfo_modify_password_fragment = 0x7f03043e;
		public static final int kg_userinfo_msg_login_set_password_fragment = 0x7f0306b3;
		public static final int kg_userinfo_set_password_fragment = 0x7f030440;
		/** kg用户信息设置手机的 */
		public static final int kg_userinfo_setbind_mobile_fragment = 0x7f030441;
		public static final int kg_vip_expire_dialog = 0x7f0308cd;
		public static final int kg_vip_expired_dialog = 0x7f0308ce;
		public static final int ktv_chang_tab_tips = 0x7f0308d7;
		/** ktv 的 底部对话框title bar */
		public static final int ktv_common_dialog8_title_bar = 0x7f030455;
		/** KTV dialog layout */
		public static final int ktv_dialog_layout = 0x7f03045a;
		public static final int ktv_dynamic_album_item = 0x7f0308d8;
		/** 主界面内容的banner */
		public static final int ktv_dynamic_banner_layout = 0x7f0308d9;
		/** 主界面 Recommend 推荐页面 有更多查看 */
		public static final int ktv_dynamic_commend_more = 0x7f0308da;
		/** 动态好友 */
		public static final int ktv_dynamic_friends_layout = 0x7f0308db;
		public static final int ktv_dynamic_hot_fragment = 0x7f0308dc;
		/** 动态联系人条目 */
		public static final int ktv_dynamic_item_contacts_layout = 0x7f0308dd;
		/** 动态条目推荐 */
		public static final int ktv_dynamic_item_recommend_layout = 0x7f0308de;
		/** 动态条目推荐用户信息 */
		public static final int ktv_dynamic_item_recommend_user_info = 0x7f0308df;
		/** 动态条目话题 */
		public static final int ktv_dynamic_item_topic_layout = 0x7f0308e1;
		/** 动态的酷群直播标签页*/
		public static final int ktv_dynamic_kuqun_live_tag_name = 0x7f0308e4;
		/** 动态直播间项*/
		public static final int ktv_dynamic_live_room_item = 0x7f0308e5;
		/** 动态 附近片段*/
		public static final int ktv_dynamic_nearby_fragment= 0x7f0308e6;
		/** 动态 附近头分组*/
		public static final int ktv_dynamic_nearby_head_group_layout = 0x7f0308e7;
		public static final int ktv_dynamic_nearby_head_people_layout = 0x7f0308e8;
		public static final int ktv_dynamic_recommend_fragment = 0x7f0308eb;
		/** 动态列表头部*/
		public static final int ktv_dynamic_recommend_list_head = 0x7f0308ec;
		/** 动态推荐列表项*/
		public static final int ktv_dynamic_recommend_list_item = 0x7f0308ed;
		/** 空view的分组 */
		public static final int ktv_empty_view_group = 0x7f0308ef;
		public static final int ktv_emptylayout_view_empty = 0x7f0308f0;
		/** 空的emptyLayout包装*/
		public static final int ktv_emptylayout_view_empty_wrap = 0x7f0308f1;
		/** 错误的emptyLayout */
		public static final int ktv_emptylayout_view_error = 0x7f0308f2;
		/** 错误的emptyLayout 包*/
		public static final int ktv_emptylayout_view_error_wrap = 0x7f0308f3;
		/** 加载空布局*/
		public static final int ktv_emptylayout_view_loading_match = 0x7f0308f4;
		/** ktv empty的加载布局包包装 */
		public static final int ktv_emptylayout_view_loading_wrap = 0x7f0308f5;
		/** 朋友动态评论*/
		public static final int ktv_friend_dynamic_comment_item = 0x7f0308f6;
		public static final int ktv_friend_dynamic_fx_layout = 0x7f0308f7;
		/** 朋友动态 kuqun布局*/
		public static final int ktv_friend_dynamic_kuqun_layout = 0x7f0308f8;
		public static final int ktv_friend_dynamic_live_layout = 0x7f0308f9;
		public static final int ktv_friend_dynamic_rank_layout = 0x7f0308fb;
		public static final int ktv_guide_content_view = 0x7f03045d;
		public static final int ktv_guide_fill_view = 0x7f03045e;
		/**ktv主界面页面 */
		public static final int ktv_main_activity = 0x7f030461;
		/** 主页 浮动广告*/
		public static final int ktv_main_float_ad_dialog = 0x7f0308fd;
		/** 主页 fun 入口项*/
		public static final int ktv_main_fun_entrance_item = 0x7f0308fe;
		/** 主页 热门直播布局*/
		public static final int ktv_main_hot_live_layout = 0x7f030900;
		/** 主页加载状态下的拉下刷新*/
		public static final int ktv_main_pulltorefresh_loading_layout = 0x7f030469;
		/** KTV小型放音条形布局 */
		public static final int ktv_mini_playing_bar_layout = 0x7f03046d;
		/** 歌曲展示项 */
		public static final int ktv_songbanner_item = 0x7f030472;
		/** 动态好友提示布局 */
		public static final int ktvcom_dynamic_friend_hint_layout = 0x7f030907;
		/** 动态登录提示布局 */
		public static final int ktvcom_dynamic_login_hint_layout = 0x7f030908;
		public static final int ktvcom_dynamic_opus_item = 0x7f03090a;
		/** 动态 视频项*/
		public static final int ktvcom_dynamic_video_item = 0x7f03090b;
		public static final int ktvcom_kroom_recommend_item = 0x7f03090f;
		/** 列表对话框条目 */
		public static final int list_buttom_dialog_item = 0x7f03047f;
		/** 列表更多的dialog */
		public static final int listmore_dialog_body_layout = 0x7f03091e;
		/** 列表更多对话框条目 */
		public static final int listmore_dialog_item_layout = 0x7f03091f;
		/** 列表更多的的dialog title */
		public static final int listmore_dialog_title_layout = 0x7f030920;
		/** 下拉更新页 */
		public static final int listview_dowm_refresh_head = 0x7f030486;
		/** 加载layotu2 */
		public static final int loading_layout2 = 0x7f03048b;
		public static final int login_layout_main = 0x7f030498;
		/** 登录第二次 */
		public static final int login_second_verify_layout = 0x7f030499;
		public static final int login_verify_popup = 0x7f0306b8;
		/** 登录成功 */
		public static final int login_verify_succeed_layout = 0x7f03049a;
		public static final int lyric_tips_content_layout = 0x7f03049e;
		/** 新歌条目 */
		public static final int main_recommend_new_song_item = 0x7f030936;
		public static final int mini_lyric_notifacation = 0x7f0304a0;
		public static final int minilyric_kgdesklyricview = 0x7f0304a2;
		public static final int no_interest_dialog_body_layout = 0x7f030959;
		/** 无兴趣对话框条目  */
		public static final int no_interest_dialog_item_layout = 0x7f03095a;
		public static final int no_interest_dialog_title_layout = 0x7f03095b;
		/** 更多条目 */
		public static final int option_menu_item = 0x7f0304e8;
		public static final int option_menu_item_80percent = 0x7f03095c;
		public static final int parental_pattern_setting = 0x7f030961;
		public static final int parental_pattern_state = 0x7f030962;
		public static final int playing_bar_list_footer = 0x7f030511;
		public static final int playing_listenpart_bar_list_footer = 0x7f030968;
		public static final int playmode_action_item = 0x7f03051a;
		/** ringtone  */
		public static final int ringtone_list_buttom_dialog_item = 0x7f03056f;
		/** ringtone设置 title  */
		public static final int ringtone_setting_title = 0x7f030572;
		/**  选中的更多信息 title  */
		public static final int selected_more_dialog_title_layout = 0x7f03097f;
		public static final int setting_confirm_dialog_content_layout = 0x7f0305b6;
		/** 短消息登录布局  */
		public static final int short_msg_login_layout = 0x7f0305c0;
		/** 简单输入对话框  */
		public static final int simple_input_dialog_item = 0x7f0305c7;
		/** 皮肤演示页 */
		public static final int skin_demo_activity = 0x7f0305f0;
		/**  皮肤演示列表项*/
		public static final int skin_demo_listview_item = 0x7f0305f1;
		/**  皮肤下载按钮布局*/
		public static final int skin_download_button_layout = 0x7f0305f2;
		/**  皮肤获取照片对话框*/
		public static final int skin_get_photo_dialog = 0x7f0305f3;
		public static final int skin_retry_download_dialog = 0x7f0305fb;
		public static final int swipeback_layout = 0x7f030605;
		public static final int title_menu_dialog = 0x7f03060b;
		public static final int voice_dialog = 0x7f0309dc;
		public static final int volumn_popou_window = 0x7f030654;
    }


	/**
	 * Inside ResourceIds2 the simple name Integer means this nested class, not java.lang.Integer.
	 * Code in this file that needs the boxed type or its static methods must write
	 * java.lang.Integer.
	 */
	public static final class Integer {

		/**
		 * Integer resources use type byte 0x0a, so every value here starts with 0x7f0a. Each
		 * constant is the id of the integer resource, not the integer stored in it; read the
		 * stored number from the app resources by this id.
		 */
		public static final int album_singer_ver = 0x7f0a0006;
		public static final int apps_ver = 0x7f0a0007;
		public static final int banner_ver = 0x7f0a0008;
	
		public static final int cache_default_ver = 0x7f0a000b;
		public static final int cache_radio_ver = 0x7f0a000c;
		public static final int channel_ver = 0x7f0a000d;
		public static final int classtag_ver = 0x7f0a000e;
	
		public static final int custom_bg_ver = 0x7f0a0025;
		/**
		 * This is the id of a resource that holds the default value, not the radius itself.
		 */
		public static final int default_blur_radius = 0x7f0a0026;
		public static final int default_circle_indicator_orientation = 0x7f0a0027;
		/**
		 * Like the radius above, this id points at the stored factor; the factor is looked up at
		 * runtime.
		 */
		public static final int default_downsample_factor = 0x7f0a0028;

		public static final int discovery = 0x7f0a002a;
		public static final int discovery_cache = 0x7f0a002b;
		public static final int discovery_special = 0x7f0a002c;
		/** 发现标签  */
		public static final int discovery_tag = 0x7f0a002d;
		public static final int discovery_tag_album = 0x7f0a002e;
		public static final int discovery_tag_special = 0x7f0a002f;
		public static final int dlna_m3u_list = 0x7f0a0030;
		public static final int feedback = 0x7f0a0032;
		public static final int fm_cache_folder = 0x7f0a0033;
		public static final int fm_folder_ver = 0x7f0a0034;
		public static final int gridview_singer_ver = 0x7f0a0036;
		public static final int image_folder_ver = 0x7f0a0037;
		public static final int image_msgchat_camera_folder = 0x7f0a0038;
		public static final int image_msgchat_picture_folder = 0x7f0a0039;
		public static final int image_ugc_select_img_folder = 0x7f0a003a;
		public static final int image_web_folder = 0x7f0a003b;

		public static final int kg_config_ver = 0x7f0a003c;
		public static final int kgmusic_ver = 0x7f0a003d;
		public static final int kugou_hao = 0x7f0a003e;
		public static final int kugou_pay_ver = 0x7f0a003f;
		public static final int kugou_ver = 0x7f0a0040;
		public static final int lable_detail = 0x7f0a0041;
		public static final int lbs_user = 0x7f0a0042;
		public static final int lib_download = 0x7f0a0043;
		public static final int log_ver = 0x7f0a0044;
		/** 音频歌词 */
		public static final int lyric_ver = 0x7f0a0045;
		public static final int make_lyric_ver = 0x7f0a0046;
		public static final int market_ver = 0x7f0a0047;
		public static final int musiczone_large_avatar_ver = 0x7f0a0048;
		public static final int musiczone_small_avatar_ver = 0x7f0a0049;
		public static final int mv_singer_ver = 0x7f0a004a;
		public static final int mv_ver = 0x7f0a004b;
		public static final int netbill_classfication_ver = 0x7f0a004c;
		public static final int netbill_ver = 0x7f0a004d;
		public static final int new_radio = 0x7f0a004e;
		public static final int offline_ver = 0x7f0a004f;
		public static final int other_ver = 0x7f0a0050;
		public static final int pull_singer_ver = 0x7f0a0051;
		public static final int ranking_list = 0x7f0a0052;
		public static final int recommend_ver = 0x7f0a0053;
		/** KG 录制 */
		public static final int record_sample_ver = 0x7f0a0054;
		public static final int selected_topics = 0x7f0a0055;
		public static final int singer_full_custom_screen_ver = 0x7f0a0056;
		public static final int singer_full_screen_ver = 0x7f0a0057;
		public static final int singer_small_ver = 0x7f0a0058;
		public static final int singer_type_ver = 0x7f0a0059;
		public static final int singer_ver = 0x7f0a005a;

		public static final int skin_ver = 0x7f0a005c;
		public static final int splash_ver = 0x7f0a005d;
		public static final int sub_recommend_ver = 0x7f0a005e;
		/** 临时歌词 */
		public static final int temp_lyric_ver = 0x7f0a005f;
		public static final int user_info_centre_friend_img_dir = 0x7f0a0060;
		public static final int voice_helper_ver = 0x7f0a0061;
    }


	/**
	 * View ids use type byte 0x0f, so every value here starts with 0x7f0f. A field in this class
	 * can share a name with a field in Layout, as babu_loading_layout does, because each one is
	 * reached through its own nested class and holds its own type's value.
	 */
	public static final class Id {
	
		/**
		 * hostId keeps its entry 0x25c6 next to id_7f0f25c5. The two are kept apart only by their
		 * value, not by any order in this file.
		 */
		public static final int hostId = 0x7f0f25c6;
		
		/**
		 * Ids named by their hex value must keep that name and value matched. Renaming one without
		 * changing the value breaks every caller that uses the old name.
		 */
		public static final int id_7f0f1ab0 = 0x7f0f1ab0;
		public static final int id_7f0f1ab1 = 0x7f0f1ab1;
		public static final int id_7f0f2566 = 0x7f0f2566;
		public static final int id_7f0f25c5 = 0x7f0f25c5;
		public static final int id_7f0f2684 = 0x7f0f2684;
		public static final int id_7f0f268f = 0x7f0f268f;
		public static final int id_7f0f1ac1 = 0x7f0f1ac1;
		public static final int id_7f0f1ac2 = 0x7f0f1ac2;
		public static final int id_7f0f1ac8 = 0x7f0f1ac8;
		public static final int id_7f0f1acb = 0x7f0f1acb;
		public static final int id_7f0f1bb8 = 0x7f0f1bb8;
		public static final int id_7f0f1d0b = 0x7f0f1d0b;
		public static final int id_7f0f1d88 = 0x7f0f1d88;
		public static final int id_7f0f05f8 = 0x7f0f05f8;
		public static final int id_7f0f1d87 = 0x7f0f1d87;
		public static final int id_7f0f14ab = 0x7f0f14ab;

		public static final int album_arrow = 0x7f0f0cf9;
		/** 专辑条目数量 */
		public static final int album_item_count = 0x7f0f0ce5;
		/** 专辑条目图像 */
		public static final int album_item_image = 0x7f0f0ce2;

		public static final int album_item_name = 0x7f0f0ce4;
		public static final int album_list_dir = 0x7f0f0cea;
		public static final int album_name = 0x7f0f0cf8;
		/** 专辑选择 */
		public static final int album_select = 0x7f0f0ce6;
		public static final int album_select_bg_cover = 0x7f0f0ce8;
		public static final int album_select_container = 0x7f0f0cf7;
		public static final int album_selectlist_layout = 0x7f0f0ce9;

		public static final int anchor_name = 0x7f0f07f3;
		public static final int anchor_song = 0x7f0f07f4;
		public static final int anchorlist_list = 0x7f0f07ee;
		public static final int app_wv = 0x7f0f076d;

		public static final int apply_frient_edittext = 0x7f0f08d0;
		public static final int apply_frient_text = 0x7f0f08cf;

		/** audio list item */
		public static final int audio_item = 0x7f0f02e0;
		/** item mv icon */
		public static final int audio_item_mv_icon = 0x7f0f0001;
		/** 当前view的index 位置 */
		public static final int audio_list_adapter_position = 0x7f0f0002;
		/** grid view  */
		public static final int audio_list_menu_gridview = 0x7f0f0003;
		
		public static final int avatar_img = 0x7f0f07f1;

		public static final int avatar_img_tag = 0x7f0f07f2;

		/**
		 * This id sits apart from the related entries above it but follows the same rule: its
		 * value must match the built id exactly.
		 */
		public static final int id_7f0f2685 = 0x7f0f2685;
	
		public static final int babu_complete_layout = 0x7f0f1b5c;
		public static final int babu_constellation = 0x7f0f1b7e;
		/** 距离 */
		public static final int babu_distance = 0x7f0f1b7d;
		public static final int babu_empty_view = 0x7f0f1b65;
		public static final int babu_gridview = 0x7f0f1b80;

		public static final int babu_guide_hand_up = 0x7f0f1b77;
		public static final int babu_guide_up_line = 0x7f0f1b78;

		public static final int babu_homepage_attention_img = 0x7f0f1b96;

		public static final int babu_homepage_matching_img = 0x7f0f1b58;
		public static final int babu_horizontal_viewpager = 0x7f0f1b70;
		public static final int babu_item_viewpager = 0x7f0f1b79;
		public static final int babu_like_hint = 0x7f0f1b6c;
		public static final int babu_loading_bg = 0x7f0f1b6f;
		/**
		 * This field has the same name as Layout.babu_loading_layout but a different value,
		 * 0x7f0f1b57 against 0x7f030293. Passing one where the other is expected gives the wrong
		 * resource type with no compile error, because both are plain int.
		 */
		public static final int babu_loading_layout = 0x7f0f1b57;
        /**
         * Values are plain positive ints, so they can serve as keys in an int switch or an
         * int-keyed map. Two entries with the same value would make such lookups ambiguous, so
         * keep each value distinct when adding one.
         */
        public static final int babu_loading_view = 2131696475;
        public static final int babu_lyric_line = 2131696528;
        public static final int babu_lyric_view = 2131696529;
        public static final int babu_message_close = 2131696520;
        public static final int babu_message_go_babu = 2131696519;
        public static final int babu_message_item_icon = 2131696521;
        public static final int babu_message_item_message = 2131696522;
        public static final int babu_message_layout = 2131696515;
        public static final int babu_message_recyclerView = 2131696518;
        public static final int babu_message_top_layout = 2131696511;
        public static final int babu_message_user_icon = 2131696523;
        public static final int babu_message_user_message = 2131696524;
        public static final int babu_sex_hint = 2131696513;
        public static final int babu_song_name = 2131696527;
        public static final int babu_user_age = 2131696508;
        public static final int babu_user_describe = 2131696526;
        public static final int babu_user_find_home = 2131696480;
        public static final int babu_user_hobby_item = 2131696484;
        public static final int babu_user_icon = 2131696478;
        public static final int babu_user_info_panel = 2131696493;
        public static final int babu_user_information_item = 2131696482;
        public static final int babu_user_label = 2131696525;
        public static final int babu_user_name = 2131696479;
        public static final int babu_user_photo = 2131696474;
        public static final int babu_video_comment = 2131696537;
        public static final int babu_video_image = 2131696506;
        public static final int babu_video_like = 2131696535;
        public static final int babu_video_list_content = 2131696507;
        public static final int babu_video_panel_layout = 2131696539;
        public static final int babu_video_record = 2131696538;
        public static final int babu_video_scroll_layout = 2131696490;
        public static final int babu_video_share = 2131696536;
        public static final int back_icon = 2131690724;
        public static final int backgroungLayer = 2131690252;
        public static final int bar_checkbox = 2131690595;
        public static final int base_location_layout = 2131689477;
        public static final int bodyArea = 2131690248;
        public static final int bodyContainer = 2131690300;
        public static final int body_edittext = 2131690558;
        public static final int btn_add_to = 2131690981;
        public static final int btn_back = 2131693350;
        public static final int btn_bind_mobile = 2131693348;
        public static final int btn_cancel = 2131690536;
        public static final int btn_change = 2131692763;
        public static final int btn_clear_text = 2131690560;
        public static final int btn_download = 2131689478;
        public static final int btn_face = 2131689479;
        public static final int btn_fav_icon = 2131694268;
        public static final int btn_local_listen_count_icon = 2131694761;
        public static final int btn_local_listen_count_layout = 2131694762;
        public static final int btn_login = 2131691110;
        public static final int btn_login_out = 2131694051;
        public static final int btn_multimedia = 2131689480;
        public static final int btn_name = 2131696396;
        public static final int btn_no_tips = 2131690842;
        public static final int btn_ok = 2131690538;
        public static final int btn_play = 2131690980;
        public static final int btn_play_later = 2131690979;
        public static final int btn_rebind_cancel = 2131693365;
        public static final int btn_rebind_ok = 2131693364;
        public static final int btn_refresh = 2131691504;
        public static final int btn_register = 2131691111;
        public static final int btn_remove = 2131689481;
        public static final int btn_ringtone_menu = 2131694764;
        public static final int btn_search_add_to = 2131690983;
        public static final int btn_search_download = 2131690982;
        public static final int btn_send = 2131689482;
        public static final int btn_skip = 2131692694;
        public static final int btn_toggle_menu = 2131689483;
        public static final int btn_toggle_menu_v = 2131689484;
        public static final int btn_try_listen = 2131691838;
        public static final int btn_upload_to_cloud = 2131696699;
        public static final int btn_voice = 2131689485;
        public static final int btn_voice_or_text = 2131689486;
        public static final int button = 2131695835;
        public static final int buttonArea = 2131690256;
        public static final int buttonEmpty = 2131690418;
        public static final int buttonError = 2131690420;
        public static final int buttonLoading = 2131690479;
        /**
         * Single-letter fields such as this one stand as they are. Renaming any field breaks every
         * caller that refers to it by name, even where the value stays the same.
         */
        public static final int c = 2131697786;
        public static final int capture_preview = 2131692769;
        public static final int cb_dialog_flow = 2131690396;
        public static final int center_view = 2131690533;
        public static final int change_img_layout = 2131692762;
        public static final int chat_add_mode_icon = 2131691856;
        public static final int chat_add_mode_name = 2131691857;
        public static final int chat_emoticon_img = 2131691797;
        public static final int chat_input_edittext = 2131689492;
        public static final int checkBox = 2131690974;
        public static final int checkBox_no_tips = 2131690843;
        public static final int child_position = 2131689493;
        public static final int code_again_btn = 2131691765;
        public static final int code_again_btn_line = 2131691764;
        public static final int code_again_container = 2131693066;
        public static final int comm_bottom_retry_checkbox = 2131695855;
        public static final int comm_bottom_retry_checkbox_tips = 2131695856;
        public static final int comm_bottom_retry_contain_others_container = 2131695854;
        public static final int comm_count_tv = 2131690646;
        public static final int comm_framework_pager = 2131689497;
        public static final int comm_iv_loading = 2131690476;
        public static final int comm_kuqun_key_btn = 2131696570;
        public static final int comm_kuqun_tip_image = 2131696569;
        public static final int comm_left_menu = 2131689500;
        public static final int comm_loading_bg = 2131690642;
        public static final int comm_login_third_qq = 2131690489;
        public static final int comm_login_third_qq_src = 2131690488;
        public static final int comm_login_third_weibo = 2131690486;
        public static final int comm_login_third_weibo_src = 2131690485;
        public static final int comm_login_third_weixin = 2131690492;
        public static final int comm_login_third_weixin_src = 2131690491;
        public static final int comm_main_container_viewpager = 2131689502;
        public static final int comm_main_top_chang = 2131689504;
        public static final int comm_main_top_head = 2131689505;
        public static final int comm_main_top_kan = 2131689507;
        public static final int comm_main_top_mine = 2131694767;
        public static final int comm_main_top_ting = 2131689509;
        public static final int comm_menu_card = 2131689511;
        public static final int comm_msg_disturb_icon = 2131692729;
        public static final int comm_msg_icon = 2131690440;
        public static final int comm_msg_icon_count = 2131692725;
        public static final int comm_msg_icon_image = 2131692724;
        public static final int comm_msg_item_chat_fail = 2131692730;
        public static final int comm_msg_item_gp = 2131692727;
        public static final int comm_msg_name = 2131692728;
        public static final int comm_msg_newest = 2131692731;
        public static final int comm_msg_system_item_bottom_view = 2131690511;
        public static final int comm_msg_system_item_btn_layout = 2131690509;
        public static final int comm_msg_system_item_button = 2131690510;
        public static final int comm_msg_system_item_content = 2131690508;
        public static final int comm_msg_system_item_pic = 2131690507;
        public static final int comm_msg_system_item_time = 2131690504;
        public static final int comm_msg_system_item_title = 2131690506;
        public static final int comm_msg_system_layout = 2131690505;
        public static final int comm_msg_time = 2131692726;
        public static final int comm_navi_top_view1 = 2131690515;
        public static final int comm_progress_description = 2131690544;
        public static final int comm_progress_loading = 2131690543;
        public static final int comm_red_dot_icon_iv = 2131690645;
        public static final int comm_right_menu = 2131689515;
        public static final int comm_search_top_layout = 2131697154;
        public static final int comm_search_top_searchtv = 2131697158;
        public static final int comm_search_top_searchview = 2131697157;
        public static final int comm_search_top_view1 = 2131697155;
        public static final int comm_share_title_bar_btn_back = 2131690409;
        public static final int comm_share_title_bar_btn_go = 2131690410;
        /**
         * This entry and comm_volley_view_tag share the naming pattern of the other entries but
         * carry their own distinct values. Reusing another field's value for one of them would
         * make the two indistinguishable to any code that compares ids.
         */
        public static final int comm_skin_view_tag = 2131689516;
        public static final int comm_third = 2131691112;
        public static final int comm_title_skin_count = 2131690652;
        public static final int comm_title_skin_image = 2131690651;
        public static final int comm_volley_view_tag = 2131689518;
        public static final int common_botton_dialog_titleview = 2131690391;
        public static final int common_dialog_bottom_divider_line = 2131689524;
        public static final int common_dialog_btn_cancel = 2131689525;
        public static final int common_dialog_btn_ok = 2131689528;
        public static final int common_dialog_btn_unicom = 2131690848;
        public static final int common_dialog_btn_unicom_layout = 2131690847;
        public static final int common_dialog_button_divider_line = 2131689530;
        public static final int common_dialog_container = 2131690545;
        public static final int common_dialog_content_text = 2131690331;
        public static final int common_dialog_divider_line = 2131689531;
        public static final int common_dialog_list = 2131690393;
        public static final int common_dialog_tip_text = 2131690550;
        public static final int common_dialog_title_bar = 2131690363;
        public static final int common_dialog_title_close = 2131690530;
        public static final int common_dialog_title_text = 2131689532;
        public static final int common_editmode_bar_checkbox_layout = 2131690594;
        /**
         * The misspelled names common_eiditext_contianer1 to 3 and common_eiditext_text_descript1
         * to 3 are the identifiers callers compile against. Correcting the spelling here would
         * break every reference to them.
         */
        public static final int common_eiditext_contianer1 = 2131690557;
        public static final int common_eiditext_contianer2 = 2131690556;
        /**
         * Entry 3 of this numbered group has a value far from entries 1 and 2, at 2131696610
         * against 2131690557 and 2131690556. Code must address each member by its own field, not
         * by offset from another.
         */
        public static final int common_eiditext_contianer3 = 2131696610;
        public static final int common_eiditext_text_descript1 = 2131690633;
        public static final int common_eiditext_text_descript2 = 2131690635;
        public static final int common_eiditext_text_descript3 = 2131696611;
        public static final int common_list_editmodebar_id = 2131689534;
        public static final int common_loading_anim = 2131696161;
        public static final int common_onlyback_bar = 2131696608;
        public static final int common_optionhint = 2131690549;
        public static final int common_pop_dialog_body_edittext = 2131690634;
        public static final int common_pop_dialog_body_edittext2 = 2131690636;
        public static final int common_pop_dialog_body_edittext3 = 2131696612;
        public static final int common_search_id = 2131689536;
        public static final int common_search_viewstub = 2131694771;
        public static final int common_share_bottom_tv_title = 2131690522;
        public static final int common_titile_shadow = 2131689537;
        public static final int common_title_bar = 2131689540;
        public static final int common_title_bar_add = 2131690625;
        public static final int common_title_bar_add_friend = 2131690623;
        public static final int common_title_bar_btn_back = 2131689541;
        public static final int common_title_bar_btn_back_replace = 2131696609;
        public static final int common_title_bar_btn_custom = 2131690324;
        public static final int common_title_bar_btn_edit = 2131690614;
        public static final int common_title_bar_btn_extra_left = 2131696617;
        public static final int common_title_bar_btn_menu = 2131690622;
        public static final int common_title_bar_btn_menu_red_dot_icon_iv = 2131696619;
        public static final int common_title_bar_btn_mv = 2131690615;
        public static final int common_title_bar_btn_mv_notify = 2131690616;
        public static final int common_title_bar_btn_ok = 2131690613;
        public static final int common_title_bar_btn_search = 2131690621;
        public static final int common_title_bar_btn_share = 2131690620;
        public static final int common_title_bar_checkbox = 2131692803;
        public static final int common_title_bar_doubt = 2131690654;
        public static final int common_title_bar_follow_count_tv = 2131690661;
        public static final int common_title_bar_follow_layout = 2131690657;
        public static final int common_title_bar_follow_red_dot_icon_iv = 2131690660;
        public static final int common_title_bar_follow_spread_right_friend = 2131690658;
        public static final int common_title_bar_follow_spread_right_red_dot_fly = 2131690659;
        public static final int common_title_bar_menu_layout = 2131696618;
        public static final int common_title_bar_text = 2131689543;
        public static final int common_title_bar_text_frame = 2131690627;
        public static final int common_title_bar_txt_btn_custom = 2131690617;
        public static final int common_title_bar_txt_btn_feedback = 2131690618;
        public static final int common_title_bar_txt_btn_feedback_not = 2131690619;
        public static final int common_title_count_text = 2131690597;
        public static final int common_title_send_textview = 2131690626;
        public static final int complete_layout = 2131690519;
        public static final int container = 2131691060;
        public static final int content = 2131691391;
        public static final int contentLayer = 2131690253;
        public static final int content_txt = 2131695632;
        public static final int correct_name_artist_name = 2131697174;
        public static final int correct_name_original_artist_name = 2131697171;
        public static final int correct_name_original_tracker_name = 2131697170;
        public static final int correct_name_tracker_name = 2131697173;
        public static final int d = 2131699842;
        public static final int dex_fail_btn_retry = 2131690432;
        public static final int dex_fail_text = 2131690431;
        public static final int dialog_delete_local_audio = 2131690794;
        public static final int dialog_delete_local_audio_tv = 2131690795;
        public static final int dialog_delete_playlist_audio = 2131690791;
        public static final int dialog_delete_playlist_audio_container = 2131690790;
        public static final int dialog_delete_playlist_audio_tv = 2131690792;
        public static final int dialog_delete_textview = 2131690788;
        public static final int dialog_dialog_delete_local_audio_container = 2131690793;
        public static final int dialog_scan_confirm_msg = 2131690796;
        public static final int discard = 2131690684;
        public static final int displayTitle = 2131696600;
        public static final int divider = 2131690207;
        public static final int download_cancel_icon = 2131692781;
        public static final int download_notication_title = 2131690131;
        public static final int download_save_icon = 2131692808;
        public static final int download_text = 2131692780;
        public static final int drag_handle = 2131689563;
        public static final int e = 2131696540;
        public static final int edit_text_id = 2131689565;
        /**
         * The suffix is part of the identifier and does not affect the value. This entry and
         * edit_text_id differ by exactly one, 2131689566 against 2131689565, but that gap is not
         * something callers may rely on.
         */
        public static final int edit_text_id_4_9 = 2131689566;
        public static final int empty_layout = 2131691503;
        public static final int f = 2131699843;
        public static final int fanxing_info_dialog_close = 2131690810;
        public static final int fanxing_info_dialog_content = 2131690808;
        public static final int fanxing_info_dialog_installation = 2131690809;
        public static final int fanxing_info_dialog_main = 2131690803;
        public static final int fanxing_info_dialog_title = 2131690807;
        public static final int fanxing_info_dialog_top_img = 2131690805;
        public static final int feed_contact = 2131690767;
        public static final int feed_content = 2131690766;
        public static final int feed_submit = 2131690768;
        public static final int fgelv_tag_changed_visibility = 2131689569;
        public static final int filter_all = 2131697016;
        public static final int finder_view = 2131696395;
        public static final int fl_inner = 2131690637;
        public static final int flashlightBtn = 2131696397;
        public static final int flow_dialog_bg = 2131696556;
        public static final int flow_dialog_hint = 2131696812;
        public static final int flow_dialog_option_area = 2131696559;
        public static final int flow_tips_dialog_close = 2131696560;
        public static final int flow_tips_dialog_content = 2131696557;
        public static final int focus_layout = 2131697626;
        public static final int footer_emoji_func_container = 2131689585;
        public static final int footer_keyboard_space = 2131689586;
        public static final int footer_layout = 2131691738;
        public static final int forgotpassword_text = 2131694422;
        public static final int fullscreen_image = 2131692761;
        public static final int fx_app_download_cancel_tv = 2131696838;
        public static final int fx_app_download_progress_tv = 2131696841;
        public static final int fx_app_download_progress_view = 2131696840;
        public static final int fx_app_download_right_part_layout = 2131696836;
        public static final int fx_banner_default_img = 2131691457;
        public static final int fx_custom_dialog_content = 2131691447;
        public static final int fx_custom_dialog_left_btn = 2131691449;
        public static final int fx_custom_dialog_right_btn = 2131691451;
        public static final int fx_custom_dialog_text = 2131691452;
        public static final int fx_description = 2131691471;
        public static final int fx_flow_dialog_checkbox = 2131696895;
        public static final int fx_flow_dialog_line_2 = 2131696898;
        public static final int fx_img = 2131691455;
        public static final int fx_kugoulive_homepage_listview = 2131691466;
        public static final int fx_live_count = 2131691470;
        public static final int fx_livehall_banner_gallery = 2131691458;
        public static final int fx_livehall_indicator_container = 2131691459;
        public static final int fx_livehall_loading_view = 2131691474;
        public static final int fx_livehall_refresh_text = 2131691473;
        public static final int fx_logo = 2131691467;
        public static final int fx_main_anchor_dialog = 2131691498;
        public static final int fx_main_follow_dialog_top_arrow = 2131691499;
        public static final int fx_main_header_mv_layout = 2131690460;
        public static final int fx_main_header_xyf_layout = 2131690462;
        public static final int fx_network_dialog_button1 = 2131696897;
        public static final int fx_network_dialog_button3 = 2131696899;
        public static final int fx_network_dialog_close = 2131696900;
        public static final int fx_network_dialog_content = 2131696894;
        public static final int fx_network_dialog_title = 2131696893;
        public static final int fx_onlineCount = 2131691468;
        public static final int fx_performance_list_title_name = 2131691463;
        public static final int fx_playbill_container = 2131691460;
        public static final int fx_selected_view = 2131696172;
        public static final int fx_short_video_author_avatar_iv = 2131696928;
        public static final int fx_short_video_author_name_tv = 2131696929;
        public static final int fx_short_video_cover_photo_iv = 2131696920;
        public static final int fx_short_video_geo_distance_tv = 2131696931;
        public static final int fx_short_video_img_bottom_layout = 2131696927;
        public static final int fx_short_video_like_nums_tv = 2131696932;
        public static final int fx_short_video_open_dialog_photo = 2131696935;
        public static final int fx_short_video_open_dialog_text = 2131696937;
        public static final int fx_short_video_open_dialog_title = 2131696936;
        public static final int fx_short_video_play_nums_tv = 2131696933;
        public static final int fx_short_video_play_view_holder = 2131696922;
        public static final int fx_short_video_title_tv = 2131696924;
        public static final int fx_short_video_type_icon_iv = 2131696925;
        public static final int fx_short_video_type_layout = 2131696923;
        public static final int fx_short_video_type_name_tv = 2131696926;
        public static final int fx_short_video_type_title_tv = 2131696934;
        public static final int fx_state = 2131691472;
        public static final int fx_sv_music_collection_header_layout = 2131694777;
        public static final int fx_sv_player_first_frame_img = 2131696959;
        public static final int fx_sv_player_frag_container = 2131696958;
        public static final int fx_sv_player_loading = 2131696960;
        public static final int fx_tabfragment_container = 2131691549;
        public static final int fx_tabfragment_group = 2131691548;
        public static final int fx_title = 2131691469;
        public static final int fxgrid_item_pos = 2131689590;
        public static final int fxgrid_item_realPos = 2131689591;
        public static final int g = 2131694776;
        /**
         * Like the other fields, this is only an int constant. Any meaning it has comes from how
         * callers pass it, so its value must stay unchanged for as long as stored state may still
         * hold it.
         */
        public static final int glide_tag_id = 2131689592;
        public static final int go_cache = 2131689593;
        public static final int gridlistview = 2131689594;
        public static final int gridview_btn = 2131691679;
        public static final int gridview_softkeyboard = 2131691678;
        public static final int group_position = 2131689595;
        public static final int h = 2131699142;
        public static final int head_arrowImageView = 2131694401;
        public static final int head_lastUpdatedTextView = 2131694404;
        public static final int head_layout = 2131694202;
        public static final int head_progressBar = 2131694402;
        public static final int head_tipsTextView = 2131694403;
        public static final int header_textview = 2131691501;
        public static final int home_navigation_tab_chang = 2131689596;
        public static final int home_navigation_tab_kan = 2131689597;
        public static final int home_navigation_tab_mine = 2131694779;
        public static final int home_navigation_tab_ting = 2131689598;
        public static final int horizontalDivider = 2131690255;
        public static final int i = 2131697035;
        public static final int ic_list_common_bar_header_addsong_icon = 2131689599;
        public static final int icon = 2131690116;
        public static final int image = 2131690683;
        public static final int imageArrow = 2131689601;
        public static final int imageViewRecordAnim = 2131689602;
        public static final int imageViewTip = 2131689603;
        public static final int image_code = 2131690554;
        public static final int image_item_cover = 2131692783;
        public static final int image_item_image = 2131692782;
        public static final int image_item_select = 2131692785;
        public static final int image_item_select_container = 2131692784;
        public static final int image_item_sign_gif = 2131697896;
        public static final int image_view_result = 2131696677;
        public static final int images_gridView = 2131692786;
        public static final int images_preview_viewpager = 2131692798;
        public static final int images_selected_count_imageview = 2131692795;
        public static final int images_selected_count_textview = 2131692796;
        public static final int images_send_container = 2131692794;
        public static final int images_send_textview = 2131692797;
        public static final int img01 = 2131692699;
        public static final int img_01 = 2131693359;
        public static final int img_head = 2131693897;
        public static final int img_layout = 2131690641;
        public static final int img_loading = 2131693898;
        public static final int img_vip = 2131693899;
        public static final int indicator = 2131690059;
        public static final int indicator_layout = 2131691500;
        public static final int input_arrow_img = 2131692393;
        public static final int input_clean_img = 2131692391;
        public static final int input_clean_img1 = 2131698817;
        public static final int input_clean_img2 = 2131698820;
        public static final int input_container = 2131692386;
        public static final int input_edittext_container = 2131689604;
        public static final int input_edt = 2131692390;
        public static final int input_emoticon_indicator = 2131689605;
        public static final int input_emoticon_viewpager = 2131689606;
        public static final int input_error_img = 2131690561;
        public static final int input_error_text = 2131690566;
        public static final int input_left_ic = 2131692388;
        public static final int input_left_text = 2131692389;
        public static final int input_other_functions = 2131689607;
        public static final int input_right_text = 2131692396;
        public static final int input_show_psd = 2131692394;
        public static final int input_tip_img = 2131692392;
        public static final int input_tip_img1 = 2131698818;
        public static final int input_tip_img2 = 2131698821;
        public static final int item1 = 2131695837;
        public static final int item2 = 2131695838;
        public static final int item3 = 2131695840;
        public static final int item3_divider = 2131695839;
        public static final int item_rb = 2131694388;
        public static final int item_search_photo = 2131695021;
        public static final int item_title = 2131694387;
        /**
         * This value lies in the same low range as the other shared entries near it, for example
         * 2131689609 beside 2131689607. Ordering by value is not preserved across the file, so
         * never search these ids by range.
         */
        public static final int item_touch_helper_previous_elevation = 2131689609;
        public static final int iv_ads = 2131690523;
        public static final int iv_changable_btns = 2131692766;
        public static final int iv_head = 2131691787;
        public static final int iv_indicator_qq = 2131696177;
        public static final int iv_indicator_wechat = 2131696178;
        public static final int iv_selected = 2131693395;
        public static final int iv_third_indicator_sina = 2131696180;
        public static final int j = 2131697037;
        public static final int k = 2131697038;
        public static final int keyboard = 2131691677;
        public static final int keyboard_switch_id = 2131689616;
        public static final int keybtn = 2131691681;
        public static final int keybtn_parent = 2131691680;
        public static final int kgTextureView = 2131696598;
        public static final int kg_audiobook_duration_tv = 2131696236;
        public static final int kg_audiobook_play_status_tv = 2131696237;
        public static final int kg_audiobook_playcount_tv = 2131696238;
        public static final int kg_bind_mobile_dialog_bg = 2131697125;
        public static final int kg_bind_mobile_dialog_content = 2131697126;
        public static final int kg_bind_mobile_icon = 2131697127;
        public static final int kg_bind_mobile_tips = 2131697128;
        public static final int kg_bottom_divider = 2131690250;
        public static final int kg_btn_ok_divider = 2131690537;
        public static final int kg_change_mobile_verifypwd = 2131694146;
        public static final int kg_chat_come_from_view = 2131689617;
        public static final int kg_chat_content_container = 2131689618;
        /**
         * No two constants in this class share a value. Giving two names the same number would let
         * one view be found under either name.
         */
        public static final int kg_chat_emoticon_gridview = 2131691796;
        public static final int kg_chat_head_img = 2131689620;
        public static final int kg_chat_msg_item_title = 2131689623;
        public static final int kg_chat_popup_copy = 2131691859;
        public static final int kg_chat_popup_delete = 2131691861;
        public static final int kg_chat_popup_segment_line = 2131691860;
        public static final int kg_chat_popup_view = 2131691858;
        public static final int kg_chat_status_fail = 2131689625;
        public static final int kg_chat_status_loading = 2131689626;
        public static final int kg_chat_time = 2131689627;
        public static final int kg_code_again = 2131694173;
        public static final int kg_code_edt = 2131694172;
        public static final int kg_common_loading_bar = 2131693057;
        public static final int kg_dialog_bottom_divider_bold = 2131690301;
        public static final int kg_down_fee_song_finish_close = 2131697319;
        public static final int kg_down_fee_song_finish_layout = 2131697317;
        public static final int kg_down_fee_song_finish_text = 2131697318;
        public static final int kg_fee_eq_bottom_bg = 2131692319;
        public static final int kg_fee_eq_dialog_close = 2131692324;
        public static final int kg_forget_password = 2131698813;
        public static final int kg_goto_bind = 2131697129;
        public static final int kg_goto_buy = 2131698825;
        public static final int kg_icon_ibtn = 2131692383;
        public static final int kg_input_edt_linear = 2131692387;
        public static final int kg_input_error_text = 2131692397;
        public static final int kg_input_verify_code = 2131694177;
        public static final int kg_list_dialog_divider = 2131690802;
        public static final int kg_local_footer_hint_space = 2131697787;
        public static final int kg_local_invalid_audio_btn = 2131689633;
        public static final int kg_local_invalid_audio_list_item = 2131689634;
        public static final int kg_local_invalid_audio_text = 2131689635;
        public static final int kg_local_invalid_empty_layout = 2131689636;
        public static final int kg_local_list_search_footer_btn = 2131692623;
        public static final int kg_local_list_search_footer_count = 2131692622;
        public static final int kg_local_musiccloud_upload_float_bar = 2131696244;
        public static final int kg_login_copyright_privacy = 2131691114;
        public static final int kg_login_copyright_prompt = 2131692692;
        public static final int kg_login_copyright_server = 2131691113;
        public static final int kg_login_text_divider = 2131693367;
        public static final int kg_login_title_bar = 2131691759;
        public static final int kg_login_title_bar_btn_back = 2131692693;
        public static final int kg_mobile_bind_others = 2131698289;
        public static final int kg_modify_email_btn = 2131694120;
        public static final int kg_modify_email_edit = 2131694116;
        public static final int kg_modify_email_edit_container = 2131694115;
        public static final int kg_modify_pwd_container = 2131694138;
        public static final int kg_modify_pwd_edit = 2131694118;
        public static final int kg_modify_pwd_tips = 2131694139;
        public static final int kg_music_dialog_ad = 2131692814;
        public static final int kg_music_dialog_bg = 2131692812;
        public static final int kg_music_dialog_bottom_bg = 2131691629;
        public static final int kg_music_dialog_close = 2131691635;
        public static final int kg_music_dialog_content = 2131692813;
        public static final int kg_music_dialog_pkg_buy = 2131692815;
        public static final int kg_music_dialog_vip_page = 2131696555;
        public static final int kg_musiccloud_upload_btn = 2131696247;
        public static final int kg_musiccloud_upload_tv = 2131696248;
        public static final int kg_navigation_local_entry_count = 2131692975;
        public static final int kg_navigation_local_entry_image = 2131692973;
        public static final int kg_navigation_local_entry_label = 2131692974;
        public static final int kg_navigation_local_entry_loading = 2131692976;
        public static final int kg_navigation_local_entry_red_dot = 2131692977;
        public static final int kg_navigation_net_entry_yueku_container = 2131690512;
        public static final int kg_new_pwd_show = 2131694145;
        public static final int kg_next = 2131694174;
        public static final int kg_old_pwd_show = 2131694142;
        /**
         * kg_over_due_dialg_otherarea keeps this spelling. Its neighbours use both the over_due
         * and overdue forms, so search for both forms when tracing these views.
         */
        public static final int kg_over_due_dialg_otherarea = 2131698195;
        public static final int kg_over_due_dialog_content = 2131698824;
        public static final int kg_over_due_dialog_link = 2131698826;
        public static final int kg_over_due_secondary_title = 2131698823;
        public static final int kg_overdue_base_bg = 2131698197;
        public static final int kg_overdue_base_layout = 2131698196;
        public static final int kg_overdue_bodyarea = 2131698201;
        public static final int kg_overdue_close_btn = 2131698202;
        public static final int kg_overdue_dialog_ad = 2131698199;
        public static final int kg_overdue_title_tv = 2131698200;
        public static final int kg_pwd_show = 2131694164;
        public static final int kg_reddot_i = 2131692384;
        public static final int kg_reg_bind_email_pwd_show = 2131694119;
        public static final int kg_reg_by_mobile_code_edt = 2131691763;
        public static final int kg_reg_by_mobile_code_edt_container = 2131691762;
        public static final int kg_reg_by_username = 2131693374;
        public static final int kg_reg_complete = 2131693355;
        public static final int kg_reg_complete_man = 2131693387;
        public static final int kg_reg_complete_mobile_user_agreement = 2131693358;
        public static final int kg_reg_complete_woman = 2131693389;
        public static final int kg_reg_input_tip_img = 2131693391;
        public static final int kg_reg_layout = 2131691697;
        public static final int kg_reg_ll_male = 2131693386;
        public static final int kg_reg_mobile = 2131691761;
        public static final int kg_reg_mobile_container = 2131691760;
        public static final int kg_reg_mobile_nickname = 2131693353;
        public static final int kg_reg_mobile_pwd = 2131693368;
        public static final int kg_reg_mobile_pwd_show = 2131693369;
        public static final int kg_reg_mobile_user_agreement = 2131693373;
        public static final int kg_reg_mobile_verifypwd = 2131693370;
        /**
         * kg_reg_moile and kg_reg_mobile are two different constants with different values.
         * Referring to one by the other's name reaches the wrong view.
         */
        public static final int kg_reg_moile = 2131693384;
        public static final int kg_reg_rl_male = 2131693385;
        public static final int kg_reg_tv_man = 2131693388;
        public static final int kg_reg_tv_woman = 2131693390;
        public static final int kg_reg_user_agreement = 2131693383;
        public static final int kg_reg_user_complete = 2131693381;
        public static final int kg_reg_user_name = 2131693377;
        public static final int kg_reg_user_pwd = 2131693378;
        public static final int kg_reg_user_pwd_show = 2131693379;
        public static final int kg_reg_user_verifypwd = 2131693380;
        public static final int kg_reset_complete_back = 2131692754;
        public static final int kg_reset_complete_layout = 2131692753;
        public static final int kg_retrieve_by_mail = 2131693068;
        /**
         * The same applies here: kg_retrieve_by_moile is spelled as shown. It must stay matched to
         * the view declared with that spelling.
         */
        public static final int kg_retrieve_by_moile = 2131693398;
        public static final int kg_retrieve_mobile = 2131693405;
        public static final int kg_retrieve_next = 2131693406;
        public static final int kg_retrieve_resend_mail = 2131693399;
        public static final int kg_retrieve_send_rest_email_btn = 2131693397;
        public static final int kg_retrieve_send_rest_email_tips = 2131693396;
        public static final int kg_retry_verify_code = 2131694180;
        public static final int kg_sensitive_text = 2131697146;
        public static final int kg_set_mobile = 2131694170;
        public static final int kg_set_password = 2131694163;
        public static final int kg_set_password_confirm = 2131698814;
        public static final int kg_set_password_skip = 2131698815;
        public static final int kg_show_verify_code = 2131694179;
        public static final int kg_tab = 2131695833;
        public static final int kg_update_layout = 2131693870;
        public static final int kg_update_new_phone = 2131693872;
        public static final int kg_update_phone_pwd_line = 2131693873;
        public static final int kg_update_pwd = 2131693875;
        public static final int kg_user_info_guest_main_header_chat_layout = 2131690470;
        public static final int kg_user_info_guest_main_header_follow_icon = 2131692342;
        public static final int kg_user_info_guest_main_header_follow_layout = 2131690469;
        public static final int kg_user_info_guest_main_header_follow_txt = 2131692343;
        public static final int kg_userinfo_guest_header_chat_layout_singer = 2131690473;
        public static final int kg_userinfo_guest_header_follow_layout_singer = 2131690472;
        public static final int kg_userinfo_guest_header_singer_layout = 2131690474;
        public static final int kg_verify_code_container = 2131694178;
        public static final int kg_verify_password = 2131694165;
        /**
         * This value and the next one are consecutive and belong to a pos/realPos pair. If one of
         * them is regenerated, the other must come from the same resource build, or the pair will
         * stop matching.
         */
        public static final int kggrid_item_pos = 2131689643;
        public static final int kggrid_item_realPos = 2131689644;
        public static final int ktv_album_item = 2131698859;
        public static final int ktv_auth_icon = 2131694230;
        public static final int ktv_banner_container = 2131694263;
        public static final int ktv_banner_default_img = 2131694264;
        public static final int ktv_banner_indicator = 2131694266;
        public static final int ktv_banner_view = 2131694265;
        public static final int ktv_btn_system_location_setting = 2131699090;
        public static final int ktv_buttonEmpty = 2131698992;
        public static final int ktv_buttonError = 2131698994;
        public static final int ktv_buttonLoading = 2131698996;
        public static final int ktv_comment_popup_blacklist = 2131696289;
        public static final int ktv_comment_popup_copy = 2131696290;
        public static final int ktv_comment_popup_delete = 2131696291;
        public static final int ktv_comment_popup_reply = 2131696292;
        public static final int ktv_comment_popup_report = 2131696293;
        public static final int ktv_common_title_back = 2131694237;
        public static final int ktv_common_title_bar = 2131694236;
        public static final int ktv_common_title_multi_action_img = 2131694242;
        public static final int ktv_common_title_right_text = 2131694239;
        public static final int ktv_common_title_right_text_redpoint = 2131694240;
        public static final int ktv_common_title_search_action_img = 2131694241;
        public static final int ktv_common_title_text = 2131694238;
        public static final int ktv_complete_layout = 2131694320;
        public static final int ktv_contacts_head_list = 2131698880;
        public static final int ktv_delete_message = 2131698912;
        public static final int ktv_dialog_no_tips_checkbox = 2131690785;
        /**
         * The item1 to item3 values are consecutive, and so are the three wealth entries below.
         * Code that steps from the first id by adding an offset would depend on this. Keep each
         * trio consecutive if they are regenerated together.
         */
        public static final int ktv_discover_opus_rank_info_item1 = 2131699068;
        public static final int ktv_discover_opus_rank_info_item2 = 2131699069;
        public static final int ktv_discover_opus_rank_info_item3 = 2131699070;
        public static final int ktv_discover_opus_rank_layout = 2131699063;
        public static final int ktv_discover_opus_rank_title = 2131699065;
        public static final int ktv_discover_rank_empty = 2131699071;
        public static final int ktv_discover_wealth_empty = 2131699080;
        public static final int ktv_discover_wealth_rank_info_item1 = 2131699077;
        public static final int ktv_discover_wealth_rank_info_item2 = 2131699078;
        public static final int ktv_discover_wealth_rank_info_item3 = 2131699079;
        public static final int ktv_discover_wealth_rank_layout = 2131699072;
        public static final int ktv_discover_wealth_rank_title = 2131699074;
        /**
         * Names in the ktv_dyanmic_ group keep that spelling. The matching view must be declared
         * under the same spelling, and correcting it on only one side breaks the lookup.
         */
        public static final int ktv_dyanmic_contacts_friends_layout = 2131698878;
        /**
         * Although this name shares a prefix with the ktv_dynamic_ entries, it is a separate
         * identifier with its own value. It must not be merged with them.
         */
        public static final int ktv_dyanmic_recommend_btn_follow = 2131698901;
        public static final int ktv_dyanmic_recommend_img_head = 2131698896;
        public static final int ktv_dyanmic_recommend_txt_more = 2131698893;
        public static final int ktv_dyanmic_recommend_txt_name = 2131698899;
        public static final int ktv_dyanmic_recommend_txt_reason = 2131698900;
        public static final int ktv_dyanmic_topic_layout1 = 2131698907;
        public static final int ktv_dyanmic_topic_layout2 = 2131698908;
        public static final int ktv_dyanmic_topic_layout3 = 2131698909;
        public static final int ktv_dyanmic_topic_txt_more = 2131698906;
        public static final int ktv_dynamic_add_friend_tips_layout = 2131698887;
        public static final int ktv_dynamic_banner = 2131698866;
        public static final int ktv_dynamic_banner_bottom = 2131698867;
        public static final int ktv_dynamic_banner_join_btn = 2131698869;
        public static final int ktv_dynamic_banner_line = 2131698860;
        public static final int ktv_dynamic_banner_msg = 2131698868;
        public static final int ktv_dynamic_banner_title = 2131698862;
        public static final int ktv_dynamic_banner_top_layout = 2131698861;
        public static final int ktv_dynamic_btn_comment = 2131698982;
        public static final int ktv_dynamic_btn_comment_layout = 2131698985;
        public static final int ktv_dynamic_btn_gift = 2131698984;
        public static final int ktv_dynamic_btn_gift_layout = 2131698983;
        public static final int ktv_dynamic_btn_praise_layout = 2131698979;
        public static final int ktv_dynamic_btn_share = 2131698987;
        public static final int ktv_dynamic_btn_share_layout = 2131698986;
        public static final int ktv_dynamic_comment_content = 2131696488;
        public static final int ktv_dynamic_comment_content_layout = 2131698871;
        public static final int ktv_dynamic_comment_item_layout = 2131698997;
        public static final int ktv_dynamic_comment_more = 2131698870;
        /**
         * Here the values run in reverse: headimg1 has the highest value and headimg3 the lowest.
         * Do not assume that a higher suffix means a higher id.
         */
        public static final int ktv_dynamic_contacts_headimg1 = 2131698883;
        public static final int ktv_dynamic_contacts_headimg2 = 2131698882;
        public static final int ktv_dynamic_contacts_headimg3 = 2131698881;
        public static final int ktv_dynamic_contacts_layout = 2131698876;
        public static final int ktv_dynamic_contacts_name = 2131698938;
        public static final int ktv_dynamic_contacts_tips = 2131698879;
        public static final int ktv_dynamic_create_time = 2131698940;
        public static final int ktv_dynamic_deleted_view = 2131698910;
        public static final int ktv_dynamic_distance = 2131698959;
        public static final int ktv_dynamic_empty = 2131698874;
        public static final int ktv_dynamic_focus_update_count_tv = 2131698873;
        public static final int ktv_dynamic_friend_hint_text = 2131699094;
        public static final int ktv_dynamic_fx_listeners_num = 2131699003;
        public static final int ktv_dynamic_fx_live_main_content = 2131699000;
        public static final int ktv_dynamic_fx_live_room_img = 2131699001;
        public static final int ktv_dynamic_fx_song_name = 2131699005;
        public static final int ktv_dynamic_fx_split_line = 2131699004;
        public static final int ktv_dynamic_group_marker = 2131698939;
        public static final int ktv_dynamic_head_img_layout = 2131698929;
        public static final int ktv_dynamic_head_img_rank = 2131699018;
        public static final int ktv_dynamic_header_info = 2131698928;
        public static final int ktv_dynamic_hot_list = 2131698875;
        public static final int ktv_dynamic_hot_live = 2131699053;
        public static final int ktv_dynamic_hot_live_line = 2131699054;
        public static final int ktv_dynamic_hot_live_more = 2131699057;
        public static final int ktv_dynamic_hot_live_tips = 2131699055;
        public static final int ktv_dynamic_hot_live_title = 2131699056;
        public static final int ktv_dynamic_image_score_level = 2131698919;
        public static final int ktv_dynamic_item_remark = 2131699107;
        public static final int ktv_dynamic_join_chorus = 2131698915;
        public static final int ktv_dynamic_k_live_layout = 2131699012;
        public static final int ktv_dynamic_kuqun_live_layout = 2131699006;
        public static final int ktv_dynamic_kuqun_live_room_name = 2131699009;
        public static final int ktv_dynamic_kuqun_live_tag_layout = 2131699010;
        public static final int ktv_dynamic_landlord_headimg = 2131698962;
        public static final int ktv_dynamic_line = 2131698877;
        public static final int ktv_dynamic_listeners_num = 2131699011;
        public static final int ktv_dynamic_live_opus_list = 2131699058;
        public static final int ktv_dynamic_live_room_img = 2131699008;
        public static final int ktv_dynamic_live_room_name = 2131699013;
        public static final int ktv_dynamic_live_room_name_center = 2131699015;
        public static final int ktv_dynamic_live_song_name = 2131699014;
        public static final int ktv_dynamic_login_bg = 2131699096;
        public static final int ktv_dynamic_login_text = 2131699097;
        public static final int ktv_dynamic_main_content = 2131699108;
        public static final int ktv_dynamic_nearby_group = 2131698955;
        public static final int ktv_dynamic_nearby_landlord = 2131698963;
        public static final int ktv_dynamic_nearby_landlord_layout = 2131698961;
        public static final int ktv_dynamic_nearby_list = 2131698954;
        public static final int ktv_dynamic_nearby_people = 2131698964;
        public static final int ktv_dynamic_nearby_people_all = 2131698967;
        public static final int ktv_dynamic_nearby_people_list = 2131698968;
        public static final int ktv_dynamic_nearby_people_tips = 2131698965;
        public static final int ktv_dynamic_no_friend_layout = 2131698885;
        public static final int ktv_dynamic_opus_gifts_distance_layout = 2131699110;
        public static final int ktv_dynamic_opus_image_list = 2131698911;
        public static final int ktv_dynamic_opus_info = 2131698916;
        public static final int ktv_dynamic_opus_item_menu_more = 2131698941;
        public static final int ktv_dynamic_opus_list = 2131698872;
        public static final int ktv_dynamic_opus_operating_layout = 2131699111;
        public static final int ktv_dynamic_opus_rank = 2131698971;
        public static final int ktv_dynamic_opus_rank_info = 2131698969;
        public static final int ktv_dynamic_opus_top_flag = 2131698927;
        public static final int ktv_dynamic_parent_user_img = 2131698913;
        public static final int ktv_dynamic_play_btn = 2131698914;
        public static final int ktv_dynamic_play_count = 2131698925;
        public static final int ktv_dynamic_praise_layout = 2131698980;
        public static final int ktv_dynamic_praise_num = 2131698981;
        public static final int ktv_dynamic_rank_info = 2131699021;
        public static final int ktv_dynamic_rank_info_layout = 2131699017;
        public static final int ktv_dynamic_rank_user_name = 2131699019;
        public static final int ktv_dynamic_rec_layout = 2131698863;
        public static final int ktv_dynamic_recommend_head_layout = 2131698989;
        public static final int ktv_dynamic_recommend_layout = 2131698891;
        public static final int ktv_dynamic_recommend_list = 2131698988;
        public static final int ktv_dynamic_recommend_text = 2131699104;
        public static final int ktv_dynamic_recommend_tips = 2131699103;
        public static final int ktv_dynamic_recommend_txt_search = 2131698990;
        public static final int ktv_dynamic_relay_explain = 2131698933;
        /**
         * sendgift_1 to sendgift_3 and then the count are consecutive values. Their order follows
         * their number suffixes.
         */
        public static final int ktv_dynamic_sendgift_1 = 2131698973;
        public static final int ktv_dynamic_sendgift_2 = 2131698974;
        public static final int ktv_dynamic_sendgift_3 = 2131698975;
        public static final int ktv_dynamic_sendgift_count = 2131698976;
        public static final int ktv_dynamic_share_aoi_info = 2131698957;
        public static final int ktv_dynamic_song_description = 2131698944;
        public static final int ktv_dynamic_song_name = 2131698918;
        public static final int ktv_dynamic_song_name_info = 2131698917;
        public static final int ktv_dynamic_topic_bg = 2131698902;
        public static final int ktv_dynamic_topic_layout = 2131698904;
        public static final int ktv_dynamic_topic_txt = 2131698903;
        public static final int ktv_dynamic_user_name = 2131698931;
        public static final int ktv_dynamic_user_name_area = 2131698930;
        public static final int ktv_dynamic_whole_info_layout = 2131699102;
        public static final int ktv_empty_view = 2131696497;
        public static final int ktv_emptylayout_view_empty_wrap = 2131698993;
        public static final int ktv_emptylayout_view_error_wrap = 2131698995;
        public static final int ktv_follow_btn = 2131698943;
        /**
         * This pair mirrors the kggrid_item_pos and kggrid_item_realPos pair but has its own
         * values. Code that reads one grid's pair will not find values stored under the other's.
         */
        public static final int ktv_grid_item_pos = 2131689649;
        public static final int ktv_grid_item_realPos = 2131689650;
        public static final int ktv_group_opus_essence_flag = 2131698926;
        public static final int ktv_head_img = 2131694229;
        public static final int ktv_hot_dynamic_more = 2131699105;
        public static final int ktv_invite_dynamic_receiver_img = 2131698923;
        public static final int ktv_invite_dynamic_song_description = 2131699109;
        /**
         * ktv_kroom_user_staus is used exactly as spelled. Any reference to it must use the same
         * spelling.
         */
        public static final int ktv_kroom_user_staus = 2131698932;
        public static final int ktv_live_desc = 2131698949;
        public static final int ktv_live_image = 2131698946;
        public static final int ktv_live_name = 2131698950;
        public static final int ktv_live_num = 2131698952;
        public static final int ktv_live_tag = 2131698953;
        public static final int ktv_live_user_auth_img = 2131698951;
        public static final int ktv_live_wave = 2131698948;
        public static final int ktv_loading_layout = 2131694319;
        public static final int ktv_loading_view = 2131690478;
        public static final int ktv_location_detail = 2131698958;
        public static final int ktv_location_fail_layout = 2131699086;
        public static final int ktv_main_ad_btn = 2131699035;
        public static final int ktv_main_ad_close = 2131699036;
        public static final int ktv_main_ad_content = 2131699034;
        public static final int ktv_main_ad_img = 2131699032;
        public static final int ktv_main_ad_title = 2131699033;
        public static final int ktv_main_fun_entrance_desc = 2131699039;
        public static final int ktv_main_fun_entrance_icon = 2131699040;
        public static final int ktv_main_fun_entrance_item = 2131699037;
        public static final int ktv_main_fun_entrance_layout = 2131699041;
        public static final int ktv_main_fun_entrance_word = 2131699038;
        public static final int ktv_main_head_view = 2131699029;
        public static final int ktv_main_header_follow_container = 2131694292;
        public static final int ktv_main_header_ksong_container = 2131694294;
        public static final int ktv_main_header_mine_container = 2131694295;
        public static final int ktv_main_header_top3_layout = 2131694291;
        public static final int ktv_main_k_float_img = 2131694262;
        public static final int ktv_main_layout = 2131694260;
        public static final int ktv_main_msg_count_bg = 2131699051;
        public static final int ktv_main_msg_count_num = 2131699052;
        public static final int ktv_main_msg_layout = 2131699049;
        public static final int ktv_main_rank_headimg = 2131694322;
        public static final int ktv_main_rank_honor_img = 2131694323;
        public static final int ktv_main_rank_nickname = 2131694324;
        public static final int ktv_main_spread_first_img_head = 2131694284;
        public static final int ktv_main_spread_first_layout = 2131694283;
        public static final int ktv_main_spread_first_tips_scroll = 2131694285;
        public static final int ktv_main_spread_first_tips_txt = 2131694286;
        public static final int ktv_main_spread_img = 2131694281;
        public static final int ktv_main_spread_layout = 2131694267;
        public static final int ktv_main_spread_second_img_head = 2131694288;
        public static final int ktv_main_spread_second_layout = 2131694287;
        public static final int ktv_main_spread_second_tips_scroll = 2131694289;
        public static final int ktv_main_spread_second_tips_txt = 2131694290;
        public static final int ktv_main_spread_switch = 2131694282;
        public static final int ktv_minibar_avatar_view = 2131689656;
        public static final int ktv_minibar_close_view = 2131689657;
        public static final int ktv_minibar_float_more_layout = 2131689658;
        public static final int ktv_minibar_float_opus_name = 2131689659;
        public static final int ktv_minibar_next_view = 2131689660;
        public static final int ktv_minibar_progress_view = 2131689661;
        /**
         * 0x7f0f25c6 = 2131689472 + 9670 = 2131699142.
         */
        public static final int view_7f0f25c6 = 2131699142;
        public static final int ktv_minibar_state_view = 2131689662;
        public static final int ktv_opus_flag = 2131698920;
        public static final int ktv_opus_sendgift_parent_layout = 2131698972;
        public static final int ktv_opus_top_flag = 2131698999;
        public static final int ktv_ptr_scrollablelayout = 2131699028;
        public static final int ktv_rank_icon = 2131699020;
        public static final int ktv_rank_opus_name = 2131699022;
        public static final int ktv_recyclerView = 2131699043;
        public static final int ktv_round_image = 2131699027;
        public static final int ktv_scrollablelayout = 2131696306;
        public static final int ktv_song_banner = 2131694358;
        public static final int ktv_swipe_tab = 2131699030;
        public static final int ktv_swipe_viewpage = 2131699031;
        public static final int ktv_textViewMessage = 2131698991;
        public static final int ktv_tips_text = 2131698858;
        public static final int ktv_video_image_first_spot = 2131696532;
        public static final int ktv_video_image_stop_play = 2131696533;
        public static final int ktv_video_layout_surface = 2131696530;
        public static final int ktv_video_view = 2131696531;
        public static final int ktv_video_viewpager = 2131696491;
        public static final int ktv_vip_player_icon = 2131699091;
        public static final int ktv_with_sing = 2131698922;
        public static final int ktv_with_sing_layout = 2131698921;
        public static final int ktv_with_sing_name = 2131698924;
        public static final int ktv_zone_dynamic_contacts_nick = 2131698936;
        /**
         * 0x7f0f1d8a = 2131689472 + 7562 = 2131697034.
         */
        public static final int view_7f0f1d8a = 2131697034;
        public static final int layoutCountdown = 2131689671;
        public static final int layoutImageTip = 2131689672;
        public static final int layoutPhone = 2131697130;
        public static final int layoutQQ = 2131697132;
        public static final int layoutVoiceRecord = 2131689673;
        public static final int layoutWechat = 2131697131;
        public static final int layout_textureview = 2131696597;
        public static final int linear_layout_info = 2131696679;
        public static final int linear_layout_intro = 2131696678;
        public static final int linear_layout_two_option = 2131696682;
        public static final int list_common_bar_header_cancel = 2131689682;
        public static final int list_edit_btn_item = 2131696309;
        public static final int list_menu_gridview = 2131689683;
        /**
         * Short generic names such as listview, text or title are only field names. The number,
         * not the name, identifies the view, so two layouts with similar-looking names still
         * resolve by their distinct values.
         */
        public static final int listview = 2131694189;
        public static final int llPhoneParent = 2131698816;
        public static final int llSmsParent = 2131698819;
        public static final int ll_bind_mobile_intro = 2131694167;
        public static final int ll_dialog_flow = 2131690395;
        public static final int ll_list_common_bar_header = 2131689684;
        public static final int ll_pop_dialog = 2131690254;
        public static final int ll_set_mobile = 2131694168;
        public static final int ll_tips = 2131694159;
        public static final int load_more_load_end_view = 2131696545;
        public static final int load_more_load_fail_view = 2131696543;
        public static final int load_more_loading_view = 2131696542;
        public static final int loading_bar = 2131689685;
        public static final int loading_layout = 2131690092;
        public static final int loading_progress_view = 2131692677;
        public static final int loading_view = 2131690521;
        public static final int local_bpm_layout = 2131696312;
        public static final int local_correct_name_btn = 2131696313;
        public static final int local_correct_name_layout = 2131696314;
        public static final int local_list_search_img = 2131690578;
        public static final int local_music_edit_all_download_btn = 2131689686;
        public static final int local_music_edit_search_btn = 2131689687;
        public static final int local_music_edit_sort_btn = 2131689688;
        public static final int local_music_edit_sort_icon = 2131696316;
        public static final int local_upgrade_cancle = 2131692657;
        public static final int local_upgrade_msg = 2131692656;
        public static final int local_upgrade_ok = 2131692658;
        public static final int login_container = 2131694416;
        public static final int login_second_succed_tips2 = 2131694432;
        public static final int login_second_verify_btncencel = 2131694429;
        public static final int login_second_verify_btnlogin = 2131694428;
        public static final int login_second_verify_edittext = 2131694426;
        public static final int login_second_verify_edittext_container = 2131694425;
        public static final int login_second_verify_image = 2131694423;
        public static final int login_second_verify_sendcode = 2131694427;
        public static final int login_second_verify_tips = 2131694424;
        public static final int login_user_listview = 2131692696;
        public static final int login_userlist_layout = 2131694418;
        public static final int login_verify_succed_btn = 2131694433;
        public static final int login_view = 2131694415;
        public static final int logo = 2131690130;
        public static final int love_btn_login = 2131694420;
        public static final int love_btn_register = 2131694421;
        public static final int love_password_edit = 2131694419;
        public static final int love_username_edit = 2131694417;
        public static final int ly_more_search = 2131696317;
        public static final int lyricView = 2131694460;
        public static final int lyricView_layout = 2131694454;
        public static final int lyric_tips_for_miuiv6_content = 2131689690;
        /**
         * 0x7f0f1d8c = 2131689472 + 7564 = 2131697036.
         */
        public static final int view_7f0f1d8c = 2131697036;
        public static final int main_empty_bar = 2131692787;
        public static final int main_frag_dex_bg = 2131690456;
        public static final int main_frag_dex_container = 2131690454;
        public static final int main_frag_dex_fail = 2131690458;
        public static final int main_frag_dex_loading = 2131690457;
        public static final int main_frag_dex_mv_stub = 2131690455;
        public static final int main_loading_bar = 2131692789;
        public static final int mapLayout = 2131691386;
        public static final int mark = 2131696109;
        public static final int menu_frag_dex_fail = 2131690466;
        public static final int menu_frag_dex_loading = 2131690465;
        public static final int menu_item_text = 2131690058;
        public static final int menu_item_view = 2131694836;
        public static final int message = 2131690121;
        public static final int message_text = 2131690817;
        public static final int micro_phone_view = 2131696676;
        public static final int mini_lyric_notifacation_message = 2131694447;
        public static final int mini_lyric_notifacation_title = 2131694446;
        public static final int minilycic_close = 2131694459;
        public static final int minilycic_lock = 2131694449;
        public static final int minilycic_open_mian_activity_btn = 2131694457;
        public static final int minilycic_text_size_largen = 2131694465;
        public static final int minilycic_text_size_lessening = 2131694466;
        public static final int minilycic_title = 2131694456;
        public static final int minilycic_vertical_split_view = 2131694458;
        public static final int minilyric_click_content = 2131694455;
        public static final int minilyric_control_next_btn = 2131694452;
        public static final int minilyric_control_panel = 2131694462;
        public static final int minilyric_control_panel_split = 2131694461;
        public static final int minilyric_control_prev_btn = 2131694450;
        public static final int minilyric_control_toggle_btn = 2131694451;
        public static final int minilyric_size_and_color_panel = 2131694463;
        public static final int minilyric_text_color_setting_color1_img = 2131694467;
        public static final int minilyric_text_color_setting_color2_img = 2131694468;
        public static final int minilyric_text_color_setting_color3_img = 2131694469;
        public static final int minilyric_text_color_setting_color4_img = 2131694470;
        public static final int minilyric_text_color_setting_color5_img = 2131694471;
        public static final int minilyric_text_size_color_setting_toggle = 2131694453;
        public static final int mobile_isregistered_tips = 2131696603;
        public static final int mobile_register_user_info = 2131696607;
        public static final int modify_password_send_code = 2131694143;
        public static final int more_tag_icon = 2131689698;
        public static final int music_cloud_uploaded_hint = 2131696319;
        /**
         * 0x7f0f221b = 2131689472 + 8731 = 2131698203. The next hex-named entry is exactly one
         * higher.
         */
        public static final int view_7f0f221b = 2131698203;
        public static final int negativeBtn = 2131690251;
        public static final int negative_btn = 2131690563;
        public static final int noNetlayout = 2131689702;
        public static final int normal_notication_text = 2131690632;
        public static final int normal_notication_time = 2131690631;
        public static final int normal_notication_title = 2131690630;
        public static final int number = 2131694574;
        public static final int view_7f0f221c = 2131698204;
        public static final int offline_text = 2131690811;
        public static final int optionArea = 2131690249;
        public static final int optionHint = 2131690849;
        public static final int optionhint_line = 2131690850;
        public static final int original_checkbox = 2131692801;
        public static final int original_checkbox_container = 2131692800;
        public static final int original_checkbox_text = 2131692802;
        /**
         * 0x7f0f24d2 = 2131689472 + 9426 = 2131698898. Nearby hex-named entries 24d1, 24cf and
         * 24ce follow the same arithmetic.
         */
        public static final int view_7f0f24d2 = 2131698898;
        public static final int parental_fg_normal_pattern_state_img = 2131699338;
        public static final int parental_fg_normal_pattern_state_tv = 2131699339;
        public static final int parental_fg_normal_pattern_switch_btn = 2131699344;
        public static final int parental_fg_normal_pattern_warn_content_tv1 = 2131699341;
        public static final int parental_fg_normal_pattern_warn_content_tv2 = 2131699342;
        public static final int parental_pattern_setting_notice = 2131699336;
        public static final int parental_pattern_setting_pwd_view = 2131699335;
        public static final int parental_pattern_setting_tip = 2131699334;
        public static final int password_next = 2131694166;
        public static final int pl_icon = 2131690099;
        public static final int pl_song_num_recent_flag = 2131696406;
        public static final int pl_title = 2131690100;
        public static final int player_queue_name_layout = 2131689705;
        public static final int playing_bar_list_footer = 2131691546;
        public static final int playing_bar_listenpart_foot = 2131699425;
        public static final int playlist_group = 2131692540;
        public static final int playlist_group_icon = 2131692542;
        public static final int playlist_group_text = 2131692541;
        public static final int playlist_item = 2131692543;
        public static final int playlist_listname = 2131692374;
        public static final int playlist_number = 2131692544;
        public static final int playlist_pix_image = 2131692372;
        public static final int playlist_sort_asc = 2131689707;
        public static final int playlist_sort_custom = 2131689708;
        public static final int playlist_sort_desc = 2131689709;
        public static final int playmode_repeat_all = 2131689710;
        public static final int playmode_repeat_random = 2131689711;
        public static final int playmode_repeat_single = 2131689712;
        public static final int pop_rightmenu_accom = 2131689789;
        public static final int pop_rightmenu_addto = 2131689793;
        public static final int pop_rightmenu_comment = 2131696206;
        public static final int pop_rightmenu_delete = 2131689794;
        public static final int pop_rightmenu_download = 2131689795;
        public static final int pop_rightmenu_download_fee = 2131689796;
        public static final int pop_rightmenu_download_mp3 = 2131689797;
        public static final int pop_rightmenu_edit = 2131689798;
        public static final int pop_rightmenu_info = 2131689801;
        public static final int pop_rightmenu_intetest = 2131696329;
        public static final int pop_rightmenu_match_mv = 2131689803;
        public static final int pop_rightmenu_mv = 2131689805;
        public static final int pop_rightmenu_playlater = 2131689807;
        public static final int pop_rightmenu_setring = 2131689810;
        public static final int pop_rightmenu_shareto = 2131689812;
        public static final int pop_rightmenu_single_buy = 2131689815;
        public static final int pop_rightmenu_upgrade = 2131689817;
        /**
         * positiveBtn and positive_btn differ only in spelling but hold different values,
         * 2131690258 and 2131690565. Choose by value, not by name.
         */
        public static final int positiveBtn = 2131690258;
        public static final int positive_btn = 2131690565;
        public static final int progress_dark = 2131696425;
        public static final int progress_footer = 2131690610;
        public static final int progress_info = 2131690052;
        public static final int progress_light = 2131696426;
        public static final int pull_to_refresh_image = 2131690638;
        public static final int pull_to_refresh_progress = 2131690639;
        public static final int pull_to_refresh_sub_text = 2131690644;
        public static final int pull_to_refresh_text = 2131690643;
        public static final int pull_to_refresh_text_no_skin = 2131696842;
        public static final int view_7f0f24d1 = 2131698897;
        public static final int qq_login_container = 2131690487;
        public static final int view_7f0f24cf = 2131698895;
        public static final int recycler = 2131699199;
        public static final int recycler_interest = 2131699324;
        public static final int refresh_bar = 2131689842;
        public static final int refresh_layout = 2131691392;
        public static final int reg_bind_phone_change_tips = 2131697123;
        public static final int reg_bind_phone_change_tips_layout = 2131697122;
        public static final int reg_code_layout = 2131693065;
        public static final int reg_next = 2131691766;
        public static final int reg_user_avatar_container = 2131698390;
        public static final int reg_user_avatar_image_view = 2131698392;
        public static final int reg_verdify_mobile_tv = 2131693064;
        public static final int registered_user_name = 2131696606;
        public static final int registered_user_nickname = 2131696605;
        public static final int registered_user_pic = 2131696604;
        public static final int rel_height = 2131699323;
        public static final int relative_layout_micro_phone = 2131696675;
        public static final int remove_binding = 2131693351;
        public static final int retry_btn = 2131690555;
        public static final int right_layout_id = 2131696333;
        public static final int rl_inner = 2131690640;
        public static final int rl_tab_view_item = 2131690647;
        public static final int root_view = 2131690090;
        public static final int rotate_left = 2131690685;
        public static final int rotate_right = 2131690686;
        public static final int view_7f0f24ce = 2131698894;
        public static final int save = 2131690687;
        public static final int scanning_img = 2131690611;
        public static final int search_cancle_id = 2131689848;
        public static final int search_edit_clear = 2131689849;
        public static final int search_edit_layout_id = 2131696342;
        public static final int search_edit_layout_skin_line_id = 2131696343;
        public static final int search_play_lists_no_audio = 2131689850;
        public static final int searchlayout = 2131689851;
        public static final int searchlayout_viewstub = 2131696344;
        public static final int searchlist = 2131689852;
        public static final int sel_loading_bar = 2131692779;
        public static final int sending_toast_id = 2131690413;
        public static final int share_grid_id = 2131690525;
        public static final int share_img_button = 2131690513;
        public static final int share_img_id = 2131690412;
        public static final int share_layout = 2131690524;
        public static final int share_text = 2131690514;
        public static final int share_text_content = 2131690411;
        public static final int share_text_number = 2131690416;
        public static final int share_title_bar_container = 2131690407;
        public static final int share_title_bar_id = 2131690408;
        public static final int short_msg_btn_login = 2131695710;
        public static final int short_msg_login_code_edittext = 2131695708;
        public static final int short_msg_login_send_code = 2131695709;
        public static final int short_msg_phone_num_edit = 2131695707;
        public static final int show_tips = 2131690553;
        public static final int show_tips_layout = 2131689854;
        public static final int simple_fragment = 2131690539;
        public static final int sina_login_container = 2131690484;
        public static final int singer_name = 2131691840;
        public static final int skin_download_progress_bar = 2131693651;
        public static final int skin_loading = 2131695836;
        public static final int skin_state_button = 2131693652;
        public static final int smart_tab_layout = 2131696345;
        public static final int song_info_layout = 2131696346;
        public static final int song_name = 2131691839;
        public static final int sub_title = 2131697293;
        public static final int surface_view = 2131694657;
        public static final int swipe_viewpage = 2131689869;
        /**
         * 0x7f0f24f6 = 2131689472 + 9462 = 2131698934.
         */
        public static final int view_7f0f24f6 = 2131698934;
        public static final int t_empty_1 = 2131689870;
        public static final int tab_bottom_line = 2131696217;
        public static final int tab_content = 2131690653;
        public static final int tab_indicator = 2131690044;
        public static final int tab_title = 2131690648;
        public static final int tab_title_bg = 2131693748;
        public static final int tab_title_skin_red = 2131690649;
        public static final int tab_view = 2131689871;
        public static final int tag_listen_count_icon = 2131696349;
        public static final int tag_ll = 2131696468;
        public static final int tag_local_dialog_delete = 2131689873;
        public static final int text = 2131690784;
        public static final int text01 = 2131692698;
        public static final int text1 = 2131693621;
        public static final int text2 = 2131693624;
        public static final int text3 = 2131693628;
        public static final int textVieTip = 2131689874;
        public static final int textViewMessage = 2131690417;
        public static final int text_chinese = 2131697020;
        public static final int text_interest = 2131699326;
        public static final int text_view_cancel_option = 2131696683;
        public static final int text_view_cancel_single = 2131696681;
        public static final int text_view_info_text = 2131696680;
        public static final int text_view_logo = 2131696685;
        public static final int text_view_retry = 2131696684;
        public static final int textviewCountdown = 2131689875;
        public static final int textviewLoca = 2131691387;
        public static final int textviewNoNetTip = 2131689876;
        public static final int third_login_left_line = 2131690481;
        public static final int third_login_right_line = 2131690483;
        public static final int third_login_title = 2131690482;
        public static final int thumb_image = 2131692805;
        public static final int tip_title = 2131692550;
        public static final int tips_msg = 2131690841;
        public static final int tips_number_1 = 2131690844;
        public static final int tips_number_2 = 2131690845;
        public static final int title = 2131690210;
        public static final int titleArea = 2131690246;
        public static final int titleAreaDivider = 2131690247;
        public static final int title_bar = 2131690085;
        public static final int title_interest = 2131699325;
        public static final int title_layout = 2131690529;
        public static final int title_view = 2131695830;
        public static final int toast_image = 2131690725;
        public static final int toast_layout = 2131690723;
        public static final int toast_text = 2131690726;
        public static final int toast_tv = 2131691879;
        public static final int toast_tv2 = 2131691880;
        public static final int toggledownload = 2131690132;
        public static final int top_id = 2131696352;
        public static final int tvLoad = 2131694249;
        public static final int tv_changable_btns_title = 2131692765;
        public static final int tv_content = 2131693394;
        public static final int tv_dialog_flow = 2131690394;
        public static final int tv_header = 2131697021;
        public static final int tv_item1_lable = 2131696469;
        public static final int tv_item1_value = 2131696470;
        public static final int tv_list_common_bar_header_cancel = 2131689877;
        public static final int tv_main_tip = 2131694160;
        public static final int tv_main_tip2 = 2131698822;
        public static final int tv_mobile = 2131693349;
        public static final int tv_origin_user_id = 2131693362;
        public static final int tv_origin_user_name = 2131693363;
        public static final int tv_progress = 2131690135;
        public static final int tv_rebind_mobile_msg = 2131693360;
        public static final int tv_setting_path_title = 2131692764;
        public static final int tv_third_tips = 2131694161;
        /**
         * 0x7f0f12aa = 2131689472 + 4778 = 2131694250, one above tvLoad. Adjacent values do not by
         * themselves tie two views together.
         */
        public static final int view_7f0f12aa = 2131694250;
        public static final int userinfo_current_pwd_edit = 2131694141;
        public static final int userinfo_current_pwd_edit_container = 2131694140;
        public static final int userinfo_guest_header_normal_layout = 2131690467;
        public static final int userinfo_guest_header_singer_layout = 2131690471;
        public static final int userinfo_new_pwd_edit = 2131694144;
        public static final int usering_modify_pwd_btn = 2131694147;
        /**
         * 0x7f0f2565 = 2131689472 + 9573 = 2131699045. The entries 2564 and 2562 below use the
         * same offset.
         */
        public static final int view_7f0f2565 = 2131699045;
        public static final int verticalDivider = 2131690257;
        public static final int vertical_div = 2131691450;
        public static final int video_comment_send = 2131696499;
        public static final int video_comment_text = 2131696498;
        public static final int viewStub_videoview_mo = 2131696599;
        public static final int view_alllayout = 2131692760;
        public static final int vip_expired_goto_buy = 2131698828;
        public static final int vip_expired_tips = 2131698827;
        public static final int volumn_window_volume_icon = 2131696147;
        public static final int volumn_window_volume_onekeyincrease = 2131696148;
        public static final int volumn_window_volume_onekeyincrease_disable = 2131696149;
        public static final int volumn_window_volume_seeker = 2131696150;
        public static final int view_7f0f2564 = 2131699044;
        public static final int watermarkone = 2131696394;
        public static final int web_view = 2131690682;
        public static final int wx_login_container = 2131690490;
        /**
         * 0x7f0f25a8 = 2131689472 + 9640 = 2131699112, and 0x7f0f259c two lines below gives
         * 2131699100.
         */
        public static final int view_7f0f25a8 = 2131699112;
        public static final int view_7f0f2562 = 2131699042;
        public static final int view_7f0f259c = 2131699100;
        public static final int zoom_bg = 2131692804;
        public static final int zoom_image = 2131692806;
        public static final int zoom_origin_layout = 2131692807;
    }

    // Entries named after their hex value have no resource name left in the build.
    public static final class Drawable2 {
        /**
         * The name is the value in hex. 0x7f02051e = 0x7f020000 + 0x51e = 2130837504 + 1310 =
         * 2130838814. Keep the name and the number in step if either is edited.
         */
        public static final int drawable_7f02051e = 2130838814;
        /**
         * 0x7f020058 = 2130837504 + 88 = 2130837592. Entries are not ordered by value, so their
         * position in this class carries no meaning.
         */
        public static final int drawable_7f020058 = 2130837592;
        /**
         * Named entries follow the same layout. 2130837561 - 2130837504 = 57, so this is entry
         * 0x39 of the same type block as the hex-named drawables.
         */
        public static final int audio_list_item_leftmenu_pos = 2130837561;
        /**
         * A _1 suffix marks a separate resource with its own ID, here one above its base name.
         * Nothing here makes the pairing a rule, so do not compute one ID from the other.
         */
        public static final int audio_list_item_leftmenu_pos_1 = 2130837562;
        public static final int audio_list_item_menu_bg = 2130837563;
        public static final int audio_list_item_menu_bg_1 = 2130837564;
        public static final int audio_list_item_rightmenu_addto = 2130837566;
        public static final int audio_list_item_rightmenu_bg = 2130837567;
        public static final int audio_list_item_rightmenu_bg_1 = 2130837568;
        public static final int audio_list_item_rightmenu_delete = 2130837570;
        public static final int audio_list_item_rightmenu_down = 2130837571;
        public static final int audio_list_item_rightmenu_download_fee = 2130837574;
        public static final int audio_list_item_rightmenu_info = 2130837578;
        public static final int audio_list_item_rightmenu_play = 2130837581;
        public static final int audio_list_item_rightmenu_playlater = 2130837582;
        public static final int audio_list_item_rightmenu_rename = 2130837583;
        public static final int audio_list_item_rightmenu_sendto = 2130837584;
        public static final int audio_list_item_rightmenu_share = 2130837588;
        public static final int audio_list_item_rightmenu_single_buy = 2130837589;
        public static final int audio_local_list_item_rightmenu_down = 2130837593;
        public static final int auth_crown_icon = 2130837597;
        public static final int auth_crown_icon_tme = 2130837599;
        public static final int auth_custom_service_icon = 2130837600;
        /**
         * Entry 0x0ad (173) sits among named entries whose values are lower. Neither sorting nor
         * insertion depends on numeric order.
         */
        public static final int drawable_7f0200ad = 2130837677;
        public static final int babu_blue_4_shaper = 2130837603;
        public static final int babu_img_default_user = 2130837614;
        public static final int babu_listpage_btn_select = 2130837617;
        public static final int babu_listpage_datercard_icon_female = 2130837618;
        public static final int babu_listpage_datercard_icon_location = 2130837619;
        public static final int babu_listpage_datercard_icon_male = 2130837620;
        public static final int babu_red_4_shaper = 2130837622;
        public static final int babu_share_logo_copy_selector = 2130837623;
        public static final int babu_video_default_img = 2130837628;
        public static final int babu_video_label_bg = 2130837629;
        public static final int babu_video_label_sex_f_bg = 2130837630;
        public static final int babu_video_label_sex_m_bg = 2130837631;
        public static final int babu_video_player_title_bg = 2130837632;
        public static final int babu_videopage_pop_dater_lable_bg = 2130837639;
        public static final int bg_common_title_bar_btn = 2130837672;
        public static final int bg_voice_cancel_tip = 2130837753;
        public static final int btn_default_bg2 = 2130837791;
        public static final int btn_default_bg3 = 2130837792;
        public static final int btn_down_loading = 2130837800;
        public static final int btn_down_loading_1 = 2130837801;
        public static final int btn_down_stop = 2130837802;
        public static final int btn_down_stop_1 = 2130837803;
        public static final int btn_down_waitting = 2130837804;
        public static final int btn_down_waitting_1 = 2130837805;
        public static final int btn_download_flow = 2130837807;
        public static final int btn_is_playing_channel = 2130837813;
        public static final int btn_is_playing_channel_1 = 2130837814;
        public static final int btn_onekeyincrease_volumn_checked = 2130837825;
        public static final int btn_onekeyincrease_volumn_disabled = 2130837826;
        public static final int btn_onekeyincrease_volumn_uncheck = 2130837827;
        /**
         * 0x7f0204de = 2130837504 + 1246 = 2130838750.
         */
        public static final int drawable_7f0204de = 2130838750;
        public static final int camera_crop_height = 2130837851;
        public static final int camera_crop_width = 2130837852;
        public static final int charge_icon = 2130837866;
        public static final int charge_icon_audiobook = 2130837867;
        public static final int comm_flashlightclose = 2130837900;
        public static final int comm_ic_main_top_chang_dot = 2130837911;
        public static final int comm_ic_main_top_kan_dot = 2130837912;
        public static final int comm_ic_main_top_ting_dot = 2130837913;
        public static final int comm_ic_menu_indic_ting = 2130837916;

        /**
         * Declaration order carries no meaning in Java; fields may be moved or regrouped without
         * changing any value. Most entries happen to be listed alphabetically with rising numbers,
         * but the drawableId entries break both patterns, so neither order can be relied on for
         * lookups or range checks.
         */
        public static final int comm_ic_notification =2130837917;
        public static final int comm_ic_yueku_playlist_search =2130837930;
        public static final int comm_kuqun_position_dialog_bg =2130837932;
        public static final int comm_main_layout_bg =2130837938;
        public static final int comm_msg_red_dot_none_number =2130837966;
        public static final int comm_msg_red_dot_one_number =2130837967;
        public static final int comm_msg_red_dot_three_number =2130837968;
        public static final int comm_msg_red_dot_two_number =2130837969;
        public static final int comm_msg_system_default_back =2130837970;
        public static final int comm_shadow_rect =2130837983;
        public static final int comm_share_logo_friend_selector =2130837987;
        public static final int comm_share_logo_kugou_selector =2130837989;
        public static final int comm_share_logo_other_selector =2130837997;
        public static final int comm_share_logo_qq_selector =2130838000;
        public static final int comm_share_logo_qzone_selector =2130838003;
        public static final int comm_share_logo_weibo_selector =2130838006;
        public static final int comm_share_logo_weixin_selector =2130838009;
        public static final int comm_third_plat_indicator =2130838017;
        public static final int comm_titlebar_back_selector =2130838018;
        public static final int comm_titlebar_close_selector =2130838019;
        public static final int comm_zx_code_closelight =2130838022;
        public static final int comm_zx_code_openlight =2130838023;
        public static final int commom_item_left_tag_drawable =2130838024;
        public static final int commom_item_right_and_topright_tag_drawable =2130838025;
        public static final int commom_item_right_tag_drawable =2130838026;
        public static final int common_default__customtoast_bg =2130838037;
        public static final int common_default_success_customtoast_icon =2130838038;
        public static final int common_edittext_bg =2130838040;
        public static final int common_edittext_bg_deep =2130838041;
        public static final int common_kgaccounts_icon =2130838043;
        public static final int common_loading =2130838046;
        public static final int common_loading_anim =2130838063;
        public static final int common_loading_deep =2130838064;
        /**
         * The common_m entries sort as text, not as numbers: m1, m10 through m19, then m2, and so
         * on. Their values rise in that text order. For example, common_m2 is 2130838085, which is
         * 11 above common_m1 at 2130838074. So "m index plus a base" arithmetic does not work
         * here; look each one up by name.
         */
        public static final int common_m1 =2130838074;
        public static final int common_m10 =2130838075;
        public static final int common_m11 =2130838076;
        public static final int common_m12 =2130838077;
        public static final int common_m13 =2130838078;
        public static final int common_m14 =2130838079;
        public static final int common_m15 =2130838080;
        public static final int common_m16 =2130838081;
        public static final int common_m17 =2130838082;
        public static final int common_m18 =2130838083;
        public static final int common_m19 =2130838084;
        public static final int common_m2 =2130838085;
        public static final int common_m20 =2130838086;
        public static final int common_m21 =2130838087;
        public static final int common_m22 =2130838088;
        public static final int common_m23 =2130838089;
        public static final int common_m24 =2130838090;
        public static final int common_m25 =2130838091;
        public static final int common_m26 =2130838092;
        public static final int common_m27 =2130838093;
        public static final int common_m28 =2130838094;
        public static final int common_m29 =2130838095;
        public static final int common_m3 =2130838096;
        public static final int common_m30 =2130838097;
        public static final int common_m31 =2130838098;
        public static final int common_m32 =2130838099;
        public static final int common_m33 =2130838100;
        public static final int common_m34 =2130838101;
        public static final int common_m35 =2130838102;
        public static final int common_m36 =2130838103;
        public static final int common_m37 =2130838104;
        public static final int common_m38 =2130838105;
        public static final int common_m39 =2130838106;
        public static final int common_m4 =2130838107;
        public static final int common_m40 =2130838108;
        public static final int common_m41 =2130838109;
        public static final int common_m42 =2130838110;
        public static final int common_m43 =2130838111;
        public static final int common_m44 =2130838112;
        public static final int common_m45 =2130838113;
        public static final int common_m46 =2130838114;
        public static final int common_m47 =2130838115;
        public static final int common_m48 =2130838116;
        public static final int common_m49 =2130838117;
        public static final int common_m5 =2130838118;
        public static final int common_m50 =2130838119;
        public static final int common_m51 =2130838120;
        public static final int common_m52 =2130838121;
        public static final int common_m53 =2130838122;
        public static final int common_m54 =2130838123;
        public static final int common_m55 =2130838124;
        public static final int common_m56 =2130838125;
        public static final int common_m57 =2130838126;
        public static final int common_m58 =2130838127;
        public static final int common_m59 =2130838128;
        public static final int common_m6 =2130838129;
        public static final int common_m60 =2130838130;
        public static final int common_m61 =2130838131;
        public static final int common_m62 =2130838132;
        public static final int common_m63 =2130838133;
        public static final int common_m64 =2130838134;
        public static final int common_m65 =2130838135;
        public static final int common_m66 =2130838136;
        public static final int common_m67 =2130838137;
        public static final int common_m68 =2130838138;
        public static final int common_m69 =2130838139;
        public static final int common_m7 =2130838140;
        public static final int common_m70 =2130838141;
        public static final int common_m71 =2130838142;
        public static final int common_m72 =2130838143;
        public static final int common_m73 =2130838144;
        public static final int common_m74 =2130838145;
        public static final int common_m75 =2130838146;
        public static final int common_m76 =2130838147;
        public static final int common_m77 =2130838148;
        public static final int common_m78 =2130838149;
        public static final int common_m79 =2130838150;
        public static final int common_m8 =2130838151;
        public static final int common_m80 =2130838152;
        public static final int common_m81 =2130838153;
        public static final int common_m82 =2130838154;
        public static final int common_m83 =2130838155;
        public static final int common_m84 =2130838156;
        public static final int common_m85 =2130838157;
        public static final int common_m86 =2130838158;
        public static final int common_m87 =2130838159;
        public static final int common_m88 =2130838160;
        public static final int common_m89 =2130838161;
        /**
         * common_m9 comes after common_m89 in text order. It holds 2130838162, not the value next
         * to common_m8 at 2130838151.
         */
        public static final int common_m9 =2130838162;
        public static final int common_m90 =2130838163;
        public static final int common_m91 =2130838164;
        public static final int common_m92 =2130838165;
        public static final int common_m93 =2130838166;
        public static final int common_m94 =2130838167;
        public static final int common_m95 =2130838168;
        public static final int common_m96 =2130838169;
        public static final int common_m97 =2130838170;
        public static final int common_pulldown_anim_dary =2130838197;
        public static final int common_pulldown_anim_light =2130838198;
        public static final int common_pulltorefresh_default_ptr_rotate =2130838199;
        public static final int common_pulltorefresh_indicator_bg_bottom =2130838200;
        public static final int common_pulltorefresh_indicator_bg_top =2130838201;
        public static final int common_toast_fail =2130838222;
        public static final int common_toast_favorite =2130838223;
        public static final int common_toast_succeed =2130838224;
        public static final int common_xlistview_arrow =2130838228;
        /**
         * drawableIdAlpha sits among the c and d entries but holds a number above theirs. For
         * example, it is 2130838751, while dialog_optionrow_bg on the following line is
         * 2130838261. Any code that assumes values rise in the order the fields are listed would
         * misplace it.
         */
        public static final int drawableIdAlpha =2130838751;
        public static final int dialog_optionrow_bg =2130838261;
        public static final int download_more_dialog_charge_icon =2130838308;
        public static final int downloading_bar_ic =2130838314;
        public static final int downloading_bar_ic_light =2130838315;
        public static final int drag_list_item_image =2130838317;
        /**
         * drawableIdBeta and drawableIdGamma continue the run started by drawableIdAlpha, each one
         * higher than the last: 2130838751, 2130838752, 2130838753.
         */
        public static final int drawableIdBeta =2130838752;
        public static final int eq_seekbar_bg =2130838344;
        public static final int eq_seekbar_flag =2130838346;
        public static final int drawableIdGamma =2130838753;
        public static final int fm_list_item_more_up =2130838496;
        public static final int fx_app_download_dialog_top_img =2130838562;
        public static final int fx_ic_notification =2130838767;
        public static final int fx_kugoulive_banner_default =2130838799;
        public static final int fx_livehall_banner_indicator_not_selecte =2130838820;
        public static final int fx_livehall_banner_indicator_selected =2130838821;
        public static final int fx_main_anchor_follow_arrow_icon =2130838837;
        public static final int fx_popup_img_dkyindao =2130838869;
        public static final int fx_pub_empty_background =2130838872;
        /**
         * drawableIdDelta, drawableIdEpsilon and drawableIdZeta do not follow on from
         * drawableIdGamma. Their values jump to 2130838814, 2130839287 and 2130840382, so the
         * Greek-letter names do not imply consecutive numbers.
         */
        public static final int drawableIdDelta =2130838814;
        public static final int drawableIdEpsilon =2130839287;
        public static final int head_arrow =2130838997;
        public static final int header_view_bar_image_bg =2130838998;
        public static final int header_view_bar_image_bg_1 =2130838999;
        public static final int drawableIdZeta =2130840382;
        public static final int ic_channel_class_item =2130839022;
        public static final int ic_channel_class_item_1 =2130839023;
        public static final int ic_close_white_15dp =2130839029;
        public static final int ic_cloud_playlist =2130839030;
        public static final int ic_cloud_playlist_1 =2130839031;
        public static final int ic_common_title_bar_close =2130839053;
        public static final int ic_common_title_bar_close_on =2130839054;
        public static final int ic_common_title_bar_menu =2130839057;
        public static final int ic_local_playlist =2130839148;
        public static final int ic_local_playlist_1 =2130839149;
        public static final int ic_player_queue_source =2130839230;
        public static final int ic_search_arrow_bottom =2130839263;
        public static final int ic_search_arrow_top =2130839264;
        public static final int ic_search_song_result_feedback_tip_close =2130839271;
        public static final int ic_sign_music_pac =2130839283;
        public static final int ic_sign_vip =2130839285;
        public static final int ic_sign_vip_none =2130839286;
        public static final int ic_sign_year_music_pac =2130839288;
        public static final int ic_sign_year_vip =2130839289;
        public static final int ic_title_menu_on_checked =2130839309;
        public static final int ic_top_follow2 =2130839318;
        public static final int ic_voice_complete =2130839332;
        public static final int ic_voice_error =2130839333;
        public static final int icon =2130839340;
        public static final int icon_network_error =2130839350;
        public static final int icon_singer_image_default =2130839372;
        public static final int icon_user_image_default =2130839376;
        public static final int indicator_autocrop =2130839408;
        /**
         * drawableIdEta is 2130840384, two above drawableIdZeta. drawableIdTheta then jumps to
         * 2130840943.
         */
        public static final int drawableIdEta =2130840384;
        public static final int drawableIdTheta =2130840943;
        /**
         * The key_default and keyboard_edit runs start at 2, not 1. key_default_2 through
         * key_default_9 are consecutive, 2130839426 to 2130839433. For those digits, key_default_2
         * plus (digit minus 2) gives the digit's value. Adding a digit 0 or 1 entry would not fit
         * that pattern.
         */
        public static final int key_default_2=2130839426;
        public static final int key_default_3=2130839427;
        public static final int key_default_4=2130839428;
        public static final int key_default_5=2130839429;
        public static final int key_default_6=2130839430;
        public static final int key_default_7=2130839431;
        public static final int key_default_8=2130839432;
        public static final int key_default_9=2130839433;
        /**
         * key_default_cancle and key_default_del follow directly after key_default_9, so the whole
         * key_default run spans 2130839426 to 2130839435 without gaps.
         */
        public static final int key_default_cancle=2130839434;
        public static final int key_default_del=2130839435;
        /**
         * keyboard_edit_2 through keyboard_edit_9 run 2130839436 to 2130839443, immediately after
         * key_default_del. The two keyboard runs are numerically contiguous.
         */
        public static final int keyboard_edit_2=2130839436;
        public static final int keyboard_edit_3=2130839437;
        public static final int keyboard_edit_4=2130839438;
        public static final int keyboard_edit_5=2130839439;
        public static final int keyboard_edit_6=2130839440;
        public static final int keyboard_edit_7=2130839441;
        public static final int keyboard_edit_8=2130839442;
        public static final int keyboard_edit_9=2130839443;
        public static final int keyboard_switch =2130839444;
        public static final int keyboard_switch_9 =2130839445;
        public static final int kg_album_default_bg =2130839462;
        public static final int kg_arrow_scanning_special_song =2130839497;
        public static final int kg_audio_list_memberp_tag =2130839519;
        public static final int kg_audio_list_mv_tag =2130839520;
        public static final int kg_audiobook_detail_time_icon =2130839524;
        public static final int kg_audiobook_listen_icon =2130839525;
        public static final int kg_bind_mobile_icon =2130839543;
        public static final int kg_bind_wechat_icon =2130839544;
        /**
         * Several initializers put the space before the semicolon instead of after the equals
         * sign. Java ignores that whitespace, and the value is the same literal.
         */
        public static final int kg_btn_check_off_default=2130839572 ;
        public static final int kg_btn_check_on_default=2130839573 ;
        public static final int kg_btn_check_partial_default=2130839574 ;
        public static final int kg_chat_expression_icon_selector =2130839650;
        public static final int kg_chat_img_loading_anim =2130839652;
        public static final int kg_chat_keyboard_delete =2130839663;
        public static final int kg_chat_keyboard_icon_selector =2130839666;
        public static final int kg_chat_msg_image_default =2130839676;
        public static final int kg_chat_voice_icon_selector =2130839685;
        public static final int kg_check_off_icon =2130839688;
        public static final int kg_check_on_icon =2130839689;
        public static final int kg_common_tips_arrow =2130839705;
        public static final int kg_eq_value_notify_bg =2130839884;
        public static final int kg_gamecenter_shortcut =2130839948;
        public static final int kg_guess_like_default_bg =2130839955;
        /**
         * The audio item mark entries are not consecutive. For example, hq_mv_new_mark is
         * 2130840079 and mv_new_mark is 2130840082, so there are gaps between related names.
         */
        public static final int kg_ic_audio_item_hq_mark =2130840078;
        public static final int kg_ic_audio_item_hq_mv_new_mark =2130840079;
        public static final int kg_ic_audio_item_mv_new_mark =2130840082;
        public static final int kg_ic_audio_item_new_hq_mark =2130840083;
        public static final int kg_ic_audio_item_new_mark =2130840084;
        public static final int kg_ic_audio_item_new_sq_mark =2130840085;
        public static final int kg_ic_audio_item_sq_mark =2130840090;
        public static final int kg_ic_audio_item_sq_mv_new_mark =2130840091;
        public static final int kg_ic_error_tips_bg =2130840109;
        public static final int kg_ic_follow_add =2130840110;
        public static final int kg_ic_follow_each =2130840111;
        public static final int kg_ic_followed =2130840112;
        public static final int kg_ic_invite_contact =2130840114;
        public static final int kg_ic_localmusic_mv =2130840117;
        public static final int kg_ic_login_names_down =2130840118;
        public static final int kg_ic_login_names_up =2130840119;
        public static final int kg_ic_search_third_share =2130840163;
        public static final int kg_ico_download_success =2130840166;
        public static final int kg_image_preview_checkbox_checked =2130840203;
        public static final int kg_image_preview_checkbox_unchecked =2130840205;
        public static final int kg_image_preview_selected =2130840207;
        public static final int kg_image_preview_unselected =2130840209;
        public static final int kg_item_ic_btn_more_menu =2130840220;
        public static final int kg_item_ic_btn_ringtone_menu =2130840223;
        public static final int kg_item_ic_btn_toggle_menu =2130840224;
        public static final int kg_kuqun_checkbox_checked_state =2130840282;
        public static final int kg_kuqun_checkbox_uncheck_state =2130840283;
        public static final int kg_kuqun_living =2130840289;
        public static final int kg_kuqun_multi =2130840293;
        public static final int kg_listen_slide_menu_logout_btn_noraml =2130840322;
        public static final int kg_listen_slide_menu_switch_checked_bg =2130840331;
        public static final int kg_listen_slide_menu_switch_uncheck_bg =2130840340;
        public static final int kg_listen_slide_menu_switch_uncheck_light_bg =2130840341;
        public static final int kg_loading_bg_big =2130840346;
        public static final int kg_loading_bg_small =2130840347;
        public static final int kg_loading_bg_small_dark =2130840348;
        public static final int kg_local_invalid_song_cache_bg =2130840358;
        public static final int kg_local_invalid_song_cache_flag =2130840359;
        public static final int kg_local_invalid_song_cache_icon =2130840360;
        public static final int kg_local_music_edit_mode_sort =2130840363;
        public static final int kg_login_user_avatar_default =2130840402;
        public static final int kg_login_user_avatar_failed =2130840403;
        public static final int kg_main_recommend_special_list_ic_share =2130840428;
        public static final int kg_map_poi_icon =2130840430;
        public static final int kg_message_center_item_reddot =2130840433;
        public static final int kg_message_center_tab_reddot =2130840438;
        public static final int kg_miui_lock_screen_dft =2130840443;
        public static final int kg_modify_pwd_checked =2130840445;
        public static final int kg_modify_pwd_normal =2130840446;
        /**
         * Each permission-changing image has a _dialog partner exactly one higher. For example,
         * emui_common is 2130840451 and emui_common_dialog is 2130840452. The same +1 step holds
         * for every miui and oppo pair listed here.
         */
        public static final int kg_msg_permission_changing_emui_common =2130840451;
        public static final int kg_msg_permission_changing_emui_common_dialog =2130840452;
        public static final int kg_msg_permission_changing_miui_v6 =2130840453;
        public static final int kg_msg_permission_changing_miui_v6_dialog =2130840454;
        public static final int kg_msg_permission_changing_miui_v7 =2130840455;
        public static final int kg_msg_permission_changing_miui_v7_dialog =2130840456;
        public static final int kg_msg_permission_changing_oppo_v2 =2130840457;
        public static final int kg_msg_permission_changing_oppo_v2_dialog =2130840458;
        public static final int kg_msg_permission_changing_oppo_v3 =2130840459;
        public static final int kg_msg_permission_changing_oppo_v3_dialog =2130840460;
        public static final int kg_multi_image_album_arrow_down =2130840461;
        public static final int kg_multi_image_album_arrow_up =2130840462;
        public static final int kg_multi_images_item_default =2130840463;
        public static final int kg_musicpkg_down_dialog_default_ad =2130840523;
        public static final int kg_my_cloud_playlist_add_dialog_recent_icon =2130840592;
        public static final int kg_navigation_right_more =2130840612;
        public static final int kg_navigation_scanning_small_icon =2130840614;
        public static final int kg_not_vip =2130840646;
        public static final int kg_other_userinfo_man =2130840649;
        public static final int kg_other_userinfo_woman =2130840650;
        public static final int kg_playingbar_icon_shadow =2130840715;
        public static final int kg_playlist_cloud_fail =2130840716;
        /**
         * The red dot entries exist here under both kg_ and msg_ and comm_msg_ prefixes with
         * different numbers. Code must pick the field by its exact name; similarly named entries
         * are distinct values.
         */
        public static final int kg_red_dot_icon =2130840760;
        public static final int kg_red_dot_single_number =2130840761;
        public static final int kg_red_dot_single_number2 =2130840762;
        public static final int kg_red_dot_three_new_number =2130840763;
        public static final int kg_red_dot_three_number2 =2130840764;
        public static final int kg_red_dot_three_number3 =2130840765;
        public static final int kg_red_dot_two_number =2130840766;
        public static final int kg_red_dot_two_number2 =2130840767;
        public static final int kg_reg_sex_ormal =2130840771;
        public static final int kg_reg_sex_seleted =2130840773;
        public static final int kg_search_close_selector =2130840867;
        public static final int kg_search_music_identify =2130840878;
        public static final int kg_similar_default_bg =2130840897;
        public static final int kg_singer_follow =2130840908;
        public static final int kg_skin_mine_red =2130840932;
        public static final int kg_skin_preview_download_btn_selector =2130840938;
        public static final int kg_svip =2130841005;
        public static final int kg_ucenter_playlist_default_icon =2130841074;
        public static final int kg_user_info_music =2130841148;
        public static final int kg_user_info_not_music =2130841149;
        public static final int kg_user_info_smusic =2130841150;
        public static final int kg_vip =2130841223;
        public static final int kg_vip_music =2130841224;
        public static final int kg_vip_smusic =2130841225;
        public static final int kg_web_progress_bar_style =2130841239;
        public static final int kg_web_progress_long_time_bar_style =2130841240;
        public static final int ktv_close_btn =2130841257;
        public static final int ktv_dynamic_btn_no_praise_icon_hm =2130841271;
        public static final int ktv_dynamic_btn_praised_icon_hm =2130841272;
        public static final int ktv_dynamic_play_control_bg =2130841288;
        public static final int ktv_female_icon =2130841300;
        public static final int ktv_list_no_date_drawable =2130841322;
        public static final int ktv_location_failed =2130841330;
        public static final int ktv_main_banner_def_bg=2130841333 ;
        public static final int ktv_main_banner_indicator_not_selected=2130841334 ;
        public static final int ktv_main_banner_indicator_selected=2130841335 ;
        public static final int ktv_main_honor_rank_first =2130841340;
        public static final int ktv_main_honor_rank_second =2130841341;
        public static final int ktv_main_honor_rank_third =2130841342;
        public static final int ktv_main_icon_spread_default =2130841344;
        public static final int ktv_main_match_ablum_image_default =2130841350;
        public static final int ktv_main_rank_image_default =2130841359;
        public static final int ktv_male_icon=2130841362 ;
        public static final int ktv_mini_bar_pause =2130841372;
        public static final int ktv_mini_bar_play =2130841373;
        public static final int ktv_mini_bar_play_anim =2130841374;
        public static final int ktv_record_progressbar_background =2130841390;
        public static final int ktv_record_progressbar_progress =2130841391;
        /**
         * The scorelevel_small entries run a, b, c, s, ss, sss in text order at 2130841394 to
         * 2130841399. The numeric order follows the names, not a score ranking.
         */
        public static final int ktv_scorelevel_small_a =2130841394;
        public static final int ktv_scorelevel_small_b =2130841395;
        public static final int ktv_scorelevel_small_c =2130841396;
        public static final int ktv_scorelevel_small_s =2130841397;
        public static final int ktv_scorelevel_small_ss =2130841398;
        public static final int ktv_scorelevel_small_sss =2130841399;
        public static final int ktv_song_ablum_image_default =2130841406;
        public static final int ktv_song_no_ablum_url_image =2130841407;
        public static final int ktv_zone_honor_first =2130841423;
        public static final int ktv_zone_honor_second =2130841424;
        public static final int ktv_zone_honor_third =2130841425;
        public static final int ktvcom_home_kroom_icon =2130841440;
        public static final int ktvcom_home_live_icon =2130841442;
        public static final int ktvcom_home_pk_icon =2130841444;
        public static final int ktvcom_home_video_icon =2130841446;
        public static final int ktvcom_no_video_url_image =2130841451;
        /**
         * drawableIdIota and drawableIdKappa sit among the l and m entries but hold lower numbers
         * than the ktvcom entries listed just before them. For example, drawableIdIota is
         * 2130841248, while ktvcom_no_video_url_image is 2130841451.
         */
        public static final int drawableIdIota =2130841248;
        public static final int list_selector_default =2130841503;
        public static final int list_selector_pressed =2130841504;
        public static final int local_folder_list_item_pressed =2130841515;
        public static final int drawableIdKappa =2130841267;
        public static final int magic_eye_group_change_icon =2130841566;
        public static final int minilyric_desktop_lock =2130841595;
        public static final int minilyric_font_color_selected =2130841596;
        public static final int minilyric_horizental_split_view =2130841597;
        public static final int minilyric_pause_selector =2130841606;
        public static final int minilyric_play_selector =2130841609;
        public static final int minilyric_text_size_color_toggle_bg =2130841617;
        public static final int minilyric_vertical_split_view =2130841618;
        public static final int msg_red_dot_single_number =2130841622;
        public static final int msg_red_dot_three_number =2130841623;
        public static final int msg_red_dot_two_number =2130841624;
        /**
         * drawableIdLambda is 2130841268, one above drawableIdKappa. drawableIdMu jumps to
         * 2130841450, just below ktvcom_no_video_url_image.
         */
        public static final int drawableIdLambda=2130841268 ;
        public static final int drawableIdMu=2130841450 ;
        public static final int over_due_base_bg =2130841704;
        /**
         * drawableIdNu is 2130841705, exactly one above over_due_base_bg on the line before. It is
         * the only drawableId entry that directly follows its neighbour's value.
         */
        public static final int drawableIdNu=2130841705 ;
        public static final int permission_changing_seq_num1 =2130841714;
        public static final int permission_changing_seq_num2 =2130841715;
        /**
         * The playmode buttons come in two sets of four in the same order: random, repeat_all,
         * repeat_single, sequence. The unnumbered set is always 4 above the _1 set. For example,
         * random is 2130841749 in the _1 set and 2130841753 in the other.
         */
        public static final int playback_playmode_1_random_button =2130841749;
        public static final int playback_playmode_1_repeat_all_button =2130841750;
        public static final int playback_playmode_1_repeat_single_button =2130841751;
        public static final int playback_playmode_1_sequence_button =2130841752;
        public static final int playback_playmode_random_button =2130841753;
        public static final int playback_playmode_repeat_all_button =2130841754;
        public static final int playback_playmode_repeat_single_button =2130841755;
        public static final int playback_playmode_sequence_button =2130841756;
        public static final int player_next_icon =2130841780;
        public static final int player_play =2130841782;
        public static final int player_prev_icon =2130841785;
        public static final int player_radio_next_icon =2130841799;
    }
}
