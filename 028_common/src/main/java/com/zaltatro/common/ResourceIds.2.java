package com.zaltatro.common;

/**
 * Holds attribute-id arrays and index constants for reading custom view attributes. Each array is
 * handed to the attribute-reading call, and each index constant is a position inside one named
 * array. Moving, adding or removing an entry shifts every later position, so matching index
 * constants must change with it.
 */
public final class ResourceIds
{
    /**
     * Every array here lists its ids in ascending order. Keep that order when adding ids, and
     * renumber the index constants that point into the array.
     */
    public static final class StyleableIds
    {
        /**
         * A one-element array has only position 0 for its attribute value.
         */
        public static final int[] AlphaLinearLayout = { 2130771999 };
        /**
         * The same ids appear again, in the same order, at the front of InputEditText. Each array
         * keeps its own positions, so an index into one is not valid for the other.
         */
        public static final int[] Android = { 16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907 };
        public static final int[] CircleFlowIndicator={
            2130772010,
                2130772011,
                2130772012,
                2130772013,
                2130772014,
                2130772015,
                2130772016
};
        public static final int[] CircleImageView = { 2130772017, 2130772018, 2130772019, 2130772020, 2130772021,
                2130772022, 2130772023 };
        public static final int[] CommonFitImageView={
            2130772066,
            2130772067,
            2130772068,
            2130772069

        };
        public static final int[] CommonRectImageView={
            2130772070,
            2130772071
        };

        public static final int[] CommonRoundImageView={
            2130772072,
            2130772073
};

        /**
         * The game_AbsListView constants are spread around the array itself. Together they cover 0
         * through 10, one for each of its 11 ids. The position of a declaration in the source has
         * no effect on the value.
         */
        public static final int game_AbsListView_listSelector = 0;
        public static final int[] FxSelectableRoundedImageView = { 16843037, 2130772137, 2130772138, 2130772139,
                2130772140, 2130772141, 2130772142, 2130772143 };
    /**
     * Position 6 sits between transcriptMode (5) and fastScrollEnabled (7). It is declared early
     * only by placement in the source.
     */
    public static final int game_AbsListView_cacheColorHint = 6;
        /**
         * This array has 11 entries, so valid indices are 0 to 10. An index of 11 or more falls
         * outside what the attribute read returns.
         */
        public static final int[] game_AbsListView = { 2130772729, 2130772730, 2130772731, 2130772732, 2130772733,
                2130772734, 2130772735, 2130772736, 2130772737, 2130772738, 2130772739 };
    public static final int game_AbsListView_drawSelectorOnTop = 1;
    public static final int game_AbsListView_stackFromBottom = 2;
    public static final int game_AbsListView_scrollingCache = 3;
    public static final int game_AbsListView_textFilterEnabled = 4;
    public static final int game_AbsListView_transcriptMode = 5;
    public static final int game_AbsListView_fastScrollEnabled = 7;
    public static final int game_AbsListView_smoothScrollbar = 8;
    public static final int game_AbsListView_choiceMode = 9;
    public static final int game_AbsListView_fastScrollAlwaysVisible = 10;
        /**
         * The three positions are 0 to 2, with scale first and screen_padding last.
         */
        public static final int[] game_AutoFitLayout = { 2130772740, 2130772741, 2130772742 };
        public static final int game_AutoFitLayout_scale = 0;
        public static final int game_AutoFitLayout_column = 1;
        public static final int game_AutoFitLayout_screen_padding = 2;
        /**
         * These constants are not declared in position order. Read the number, not the line order:
         * item_title 0, more_text 1, more_icon 2, opt_icon 3, opt_visible 4, more_visible 5.
         */
        public static final int[] game_HomeItemTitle = { 2130772743, 2130772744, 2130772745, 2130772746, 2130772747,
                2130772748 };
        public static final int game_HomeItemTitle_game_more_icon = 2;
        public static final int game_HomeItemTitle_game_opt_visible = 4;
        public static final int game_HomeItemTitle_game_opt_icon = 3;
        public static final int game_HomeItemTitle_game_more_visible = 5;
        public static final int game_HomeItemTitle_game_item_title = 0;
        public static final int game_HomeItemTitle_game_more_text = 1;
        /**
         * The six constants below map 0 to 5 onto this array in declaration order.
         */
        public static final int[] game_ListView = { 2130772749, 2130772750, 2130772751, 2130772752, 2130772753,
                2130772754 };
        public static final int game_ListView_dividerHeight = 0;
        public static final int game_ListView_headerDividersEnabled = 1;
        public static final int game_ListView_footerDividersEnabled = 2;
        public static final int game_ListView_overScrollHeader = 3;
        public static final int game_ListView_overScrollFooter = 4;
        public static final int game_ListView_plaContentBackground = 5;
        /**
         * Both column-count and both padding attributes share this array at positions 0 to 3.
         */
        public static final int[] game_MultiColumnListView = { 2130772755, 2130772756, 2130772757, 2130772758 };
        public static final int game_MultiColumnListView_plaColumnNumber = 0;
        public static final int game_MultiColumnListView_plaLandscapeColumnNumber = 1;
        public static final int game_MultiColumnListView_plaColumnPaddingLeft = 2;
        public static final int game_MultiColumnListView_plaColumnPaddingRight = 3;
        public static final int[] game_PopGameView = { 2130772759, 2130772760, 2130772761, 2130772762 };
        public static final int game_PopGameView_leftmargin = 0;
        public static final int game_PopGameView_topmargin = 1;
        public static final int game_PopGameView_rightmargin = 2;
        public static final int game_PopGameView_bottommargin = 3;
        /**
         * These five positions index game_PullToRefreshView, which is declared further down with
         * exactly five ids. A static final int needs no particular declaration order.
         */
        public static final int game_PullToRefreshView_ptrHeight = 0;
        public static final int game_PullToRefreshView_ptrSpinnerMarginRight = 1;
        public static final int game_PullToRefreshView_ptrArrowMarginRight = 2;
        public static final int game_PullToRefreshView_ptrTextSize = 3;
        public static final int game_PullToRefreshView_ptrLastUpdateTextSize = 4;
        /**
         * There are eight ids and eight constants, 0 to 7, in declaration order.
         */
        public static final int[] game_SignView = { 2130772768, 2130772769, 2130772770, 2130772771, 2130772772,
                2130772773, 2130772774, 2130772775 };
        public static final int game_SignView_linewidth = 0;
        public static final int game_SignView_firstlinepadding = 1;
        public static final int game_SignView_lastlinepadding = 2;
        public static final int game_SignView_firstviewpadding = 3;
        public static final int game_SignView_lastviewpadding = 4;
            /**
             * This line sits at a different indentation, but the value 5 still follows
             * firstviewpadding's 4.
             */
            public static final int game_SignView_circleradius = 5;
        public static final int game_SignView_linecolordefault = 6;
        public static final int game_SignView_linecolorselected = 7;
        /**
         * Position 0 is the edge size and position 1 is the edge flag.
         */
        public static final int[] game_SwipeBackLayout = { 2130772776, 2130772777 };
        public static final int game_SwipeBackLayout_game_edge_size = 0;
        public static final int game_SwipeBackLayout_game_edge_flag = 1;
        /**
         * Four ids are indexed 0 to 3 by the constants below.
         */
        public static final int[] game_UserInfoView = { 2130772778, 2130772779, 2130772780, 2130772781 };
        public static final int game_UserInfoView_game_plugin_icon = 0;
        public static final int game_UserInfoView_game_plugin_title = 1;
        public static final int game_UserInfoView_game_plugin_right_arrow_visible = 2;
        public static final int game_UserInfoView_game_plugin_title_extra = 3;
        /**
         * Eight ids with constants 0 to 7. The text attributes run from position 2 to 7.
         */
        public static final int[] game_VerticalMarqueeTextView = { 2130772782, 2130772783, 2130772784, 2130772785,
                2130772786, 2130772787, 2130772788, 2130772789 };
        public static final int game_VerticalMarqueeTextView_game_autoStartMarquee = 0;
        public static final int game_VerticalMarqueeTextView_game_marqueeSpeed = 1;
        public static final int game_VerticalMarqueeTextView_game_text = 2;
        public static final int game_VerticalMarqueeTextView_game_textSize = 3;
        public static final int game_VerticalMarqueeTextView_game_textColor = 4;
        public static final int game_VerticalMarqueeTextView_game_textAppearance = 5;
        public static final int game_VerticalMarqueeTextView_game_textStyle = 6;
        public static final int game_VerticalMarqueeTextView_game_typeface = 7;
        /**
         * This is the largest array, with 65 ids. The game_View constants cover every position
         * from 0 to 64.
         */
        public static final int[] game_View = { 2130772790, 2130772791, 2130772792, 2130772793, 2130772794, 2130772795,
                2130772796, 2130772797, 2130772798, 2130772799, 2130772800, 2130772801, 2130772802, 2130772803,
                2130772804, 2130772805, 2130772806, 2130772807, 2130772808, 2130772809, 2130772810, 2130772811,
                2130772812, 2130772813, 2130772814, 2130772815, 2130772816, 2130772817, 2130772818, 2130772819,
                2130772820, 2130772821, 2130772822, 2130772823, 2130772824, 2130772825, 2130772826, 2130772827,
                2130772828, 2130772829, 2130772830, 2130772831, 2130772832, 2130772833, 2130772834, 2130772835,
                2130772836, 2130772837, 2130772838, 2130772839, 2130772840, 2130772841, 2130772842, 2130772843,
                2130772844, 2130772845, 2130772846, 2130772847, 2130772848, 2130772849, 2130772850, 2130772851,
                2130772852, 2130772853, 2130772854 };
        /**
         * paddingStart and paddingEnd are declared first but hold positions 7 and 8, after
         * paddingBottom at 6. The lines are not in numeric order.
         */
        public static final int game_View_paddingStart = 7;
        public static final int game_View_paddingEnd = 8;
        public static final int game_View_id = 0;
        public static final int game_View_tag = 1;
        public static final int game_View_scrollX = 2;
        public static final int game_View_scrollY = 3;
        public static final int game_View_padding = 4;
        public static final int game_View_paddingTop = 5;
        public static final int game_View_paddingBottom = 6;
        /**
         * From here to accessibilityFocusable, the values rise by one in declaration order, ending
         * at 64, the last position of game_View.
         */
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
         * Ten ids are indexed 0 to 9 by the game_ViewGroup constants.
         */
        public static final int[] game_ViewGroup = { 2130772855, 2130772856, 2130772857, 2130772858, 2130772859,
                2130772860, 2130772861, 2130772862, 2130772863, 2130772864 };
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
         * The border thickness is at position 0 and the color at position 1.
         */
        public static final int[] game_roundImageView = { 2130772865, 2130772866 };
        public static final int game_roundImageView_game_border_thickness = 0;
        public static final int game_roundImageView_game_border_color = 1;
        public static final int[] KGCommonLoadingView={
            2130772179,
                2130772180
};
        public static final int[] KGScaleImageView={
            2130772212
        };
        public static final int[] KGTextView={
            2130772236,
                2130772237,
                2130772238,
                2130772239,
                2130772240,
                2130772241,
                2130772242,
                2130772243
};

        /**
         * These kg_PullToRefresh constants run 0 to 18, so they address a 19-element array by
         * position.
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
    public static final int kg_PullToRefresh_kg_ptrAnimationStyle = 12;
    public static final int kg_PullToRefresh_kg_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int kg_PullToRefresh_kg_ptrListViewExtrasEnabled = 14;
    public static final int kg_PullToRefresh_kg_ptrRotateDrawableWhilePulling = 15;
    public static final int kg_PullToRefresh_kg_ptrAdapterViewBackground = 16;
    public static final int kg_PullToRefresh_kg_ptrDrawableTop = 17;
    public static final int kg_PullToRefresh_kg_ptrDrawableBottom = 18;
        /**
         * Two ids; no index constants are declared for this array here.
         */
        public static final int[] LimitHeightRL_Layout={ 2130772277, 2130772278 };

        /**
         * These two positions, 1 and 0, are declared apart and out of order.
         */
        public static final int ktv_LinearListView_ktv_dividerThickness= 1;

        public static final int ktv_LinearListView_android_entries = 0;

        public static final int[] LyWithIconAndLabel = { 2130772284, 2130772285, 2130772286, 2130772287, 2130772288,
                2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294 };
        public static final int[] LyricView = { 2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300,
                2130772301, 2130772302, 2130772303, 2130772304 };
        public static final int[] MainTopLayout = { 2130772305, 2130772306, 2130772307, 2130772308, 2130772309,
                2130772310, 2130772311, 2130772312 };
        public static final int[] MenuCard = { 2130772313, 2130772314, 2130772315, 2130772316, 2130772317, 2130772318,
                2130772319, 2130772320, 2130772321, 2130772322, 2130772323 };
        public static final int[] PercentLayout_Layout = { 2130772340, 2130772341, 2130772342, 2130772343, 2130772344,
                2130772345, 2130772346, 2130772347, 2130772348, 2130772349 };

        public static final int[] PlayerCard = { 2130772350, 2130772351, 2130772352, 2130772353 };
        public static final int[] ProgressBarRelativeLayout = { 2130772378, 2130772379, 2130772380, 2130772381,
                2130772382 };

        /**
         * The first id is the smaller value that keeps the array ascending. Any index into
         * RecyclerView counts it as position 0.
         */
        public static final int[] RecyclerView = { 16842948, 2130772417, 2130772418, 2130772419, 2130772420 };

        public static final int swipelistviewstyle_right_width = 0;

        /**
         * UnderlinePageIndicator also starts with a smaller id before its larger ones, so
         * ascending order still holds.
         */
        public static final int[] UnderlinePageIndicator = { 16842964, 2130771979, 2130772562, 2130772563, 2130772564,
                2130772565, 2130772566, 2130772567, 2130772568 };
        public static final int[] fx_BubbleStarLayout = { 2130772608, 2130772609, 2130772610, 2130772611, 2130772612,
                2130772613, 2130772614, 2130772615, 2130772616, 2130772617, 2130772618, 2130772619, 2130772620,
                2130772621 };

    /**
     * Indentation differs here, but this is still a member of StyleableIds like the arrays around
     * it.
     */
    public static final int[] SlidingTab={2130772515};

        public static final int[] fx_SlidingUpPanelLayout = { 2130772705, 2130772706, 2130772707, 2130772708,
                2130772709 };
        public static final int[] SwipeTabView = { 2130772541 };

        public static final int[] ViewPagerIndicator = { 2130772576, 2130772577, 2130772578, 2130772579, 2130772580,
                2130772581, 2130772582, 2130772583, 2130772584, 2130772585, 2130772586, 2130772587, 2130772588 };
        public static final int[] fx_FxSlidingMenu = { 2130772653, 2130772654, 2130772655, 2130772656, 2130772657,
                2130772658, 2130772659, 2130772660, 2130772661, 2130772662, 2130772663, 2130772664, 2130772665,
                2130772666 };

        public static final int[] fx_NewComerView = { 2130772670, 2130772671 };
        public static final int[] SineWaveView =
                {
                        2130772475, 2130772476,
                        2130772477, 2130772478,
                        2130772479, 2130772480,
                        2130772481, 2130772482 };

        public static final int[] fx_SwipeBackLayout = { 2130772714, 2130772715, 2130772716, 2130772717, 2130772718 };

        public static final int[] fx_RippleLayout = { 2130772697, 2130772698, 2130772699, 2130772700, 2130772701, 2130772702, 2130772703, 2130772704 };

        public static final int[] fx_NumberTab = { 2130772672, 2130772673, 2130772674, 2130772675, 2130772676, 2130772677 };
        /**
         * fx_TabBar has eight ids. The constants below give positions 1 and 3 to 7.
         */
        public static final int[] fx_TabBar = { 2130772719, 2130772720, 2130772721, 2130772722, 2130772723, 2130772724, 2130772725, 2130772726 };
        public static final int fx_TabBar_fx_container_layout_width = 1;
        public static final int fx_TabBar_fx_item_textSize = 3;
        public static final int fx_TabBar_fx_item_textColor = 4;
        public static final int fx_TabBar_fx_item_layout_center = 5;
        public static final int fx_TabBar_fx_item_layout_left = 6;
        public static final int fx_TabBar_fx_item_layout_right = 7;
        /**
         * Position 0 into a one-element array. fx_Theme, declared near the end, has exactly one
         * id.
         */
        public static final int fx_Theme_android_disabledAlpha = 0;
        /**
         * Positions 0 and 1 match the two ids in fx_ViewPagerIndicator, declared at the bottom of
         * the class.
         */
        public static final int fx_ViewPagerIndicator_fx_vpiTabPageIndicatorStyle = 0;
        public static final int fx_ViewPagerIndicator_fx_vpiCirclePageIndicatorStyle = 1;

        /**
         * This five-element array is the one the game_PullToRefreshView constants, declared
         * earlier, index with 0 to 4.
         */
        public static final int[] game_PullToRefreshView={
        2130772763,
                2130772764,
                2130772765,
                2130772766,
                2130772767
};

        /**
         * The ktv_ switch constants are plain positions. Each group numbers from 0:
         * SwitchBackportTheme uses 0 and 1, SwitchEx uses 0 to 7, SwitchPreferenceEx uses 0 to 4.
         */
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

        public static final int[] FXGridListView = { 2130772129, 2130772130, 2130772131, 2130772132, 2130772133 };
        public static final int[] FixScaleRelativeLayout = { 2130772134, 2130772135 };
        public static final int[] FrameAnimationView = { 2130772136 };
        public static final int[] HeaderAvatar = { 2130772158, 2130772159, 2130772160, 2130772161, 2130772162 };
        /**
         * This array has 19 ids. The first nine repeat or extend the smaller ids seen in Android,
         * ahead of the larger ones, so the order stays ascending.
         */
        public static final int[] InputEditText = { 16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100,
                16843101, 16843104, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169, 2130772170, 2130772171,
                2130772172, 2130772173, 2130772174 };
        public static final int[] KtvGridListView = { 2130772253, 2130772254, 2130772255, 2130772256, 2130772257 };
        public static final int[] PxBlurringView = { 2130772406, 2130772407, 2130772408 };
        public static final int[] RatioLayout_Layout = { 2130772414, 2130772415 };
        public static final int[] SingleColorImageView = { 2130772483 };
        public static final int[] SkinBasicTransIconBtn = { 2130772484, 2130772485 };
        public static final int[] SkinCommonWhiteText = { 2130772486 };
        public static final int[] SkinCustomizeIconText = { 2130772487 };
        public static final int[] SkinImageButton = { 2130772488, 2130772489, 2130772490, 2130772491 };
        public static final int[] SkinMainFramLyout = { 2130772492, 2130772493 };
        public static final int[] SkinPressColorTextview = { 2130772494, 2130772495 };
        public static final int[] SkinSelectorImageView = { 2130772496, 2130772497 };
        public static final int[] SkinView = { 2130772502, 2130772503 };
        public static final int[] SplashCard = { 2130772516, 2130772517, 2130772518, 2130772519, 2130772520, 2130772521,
                2130772522, 2130772523, 2130772524, 2130772525, 2130772526 };
        public static final int[] SwipeBackLayout = { 2130772539, 2130772540 };
        public static final int[] coverImg = { 2130772605 };
        public static final int[] fx_BoundedView = { 2130772606, 2130772607 };
        /**
         * Smaller ids lead again, so positions 0 and 1 hold them and the larger ids begin at
         * position 2.
         */
        public static final int[] fx_CirclePageIndicator = { 16842948, 16842964, 2130772622, 2130772623, 2130772624,
                2130772625, 2130772626, 2130772627, 2130772628 };
        public static final int[] fx_CircleProgressBar = { 2130772629, 2130772630, 2130772631, 2130772632, 2130772633 };
        public static final int[] fx_CircleWheel = { 2130772634 };
        public static final int[] fx_CustomStrokeTextView = { 2130772635, 2130772636 };
        public static final int[] fx_FXEmotionPanel = { 2130772637, 2130772638, 2130772639, 2130772640 };
        public static final int[] fx_FXHotGuideView = { 2130772641 };
        public static final int[] fx_FXSwitchEx = { 2130772642, 2130772643, 2130772644, 2130772645, 2130772646,
                2130772647, 2130772648, 2130772649 };
        public static final int[] fx_FxCircleImageViewStyle = { 2130772650, 2130772651, 2130772652 };
        public static final int[] fx_FxSpinner = { 2130772667, 2130772668 };
        /**
         * Three smaller ids come before a single larger one at position 3.
         */
        public static final int[] fx_HorizontalListView = { 16842976, 16843049, 16843685, 2130772669 };
        /**
         * Every id in this array is in the smaller range, in ascending order, eight in all.
         */
        public static final int[] fx_ProgressBar = { 16843039, 16843040, 16843062, 16843063, 16843064, 16843068,
                16843071, 16843072 };
        /**
         * Nineteen ids, the same count as the kg_PullToRefresh positions 0 to 18.
         */
        public static final int[] fx_PullToRefresh = { 2130772678, 2130772679, 2130772680, 2130772681, 2130772682,
                2130772683, 2130772684, 2130772685, 2130772686, 2130772687, 2130772688, 2130772689, 2130772690,
                2130772691, 2130772692, 2130772693, 2130772694, 2130772695, 2130772696 };
        /**
         * Two ids, at positions 0 and 1.
         */
        public static final int[] fx_SeekBar = { 16843074, 16843075 };
        public static final int[] fx_SpannableStrokeTextView = { 2130772710, 2130772711 };
        public static final int[] fx_StrokeTextView = { 2130772712, 2130772713 };
        /**
         * This single id is what fx_Theme_android_disabledAlpha (0) addresses.
         */
        public static final int[] fx_Theme = { 16842803 };
        public static final int[] fx_ViewPagerIndicator = { 2130772727, 2130772728 };
    }
 }
