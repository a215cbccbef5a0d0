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
    }
}
