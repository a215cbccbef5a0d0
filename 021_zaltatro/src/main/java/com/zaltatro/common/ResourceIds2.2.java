package com.zaltatro.common;

/**
 * Nested resource id holders for boolean, attribute, integer and styleable ids,
 * with their array and index constants.
 */
public final class ResourceIds2 {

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
	 * Each int[] lists attribute ids in ascending order. A plain int holds a position into one of
	 * those arrays, as passed to TypedArray getters. Reordering or inserting into an array shifts
	 * every position after the change, so arrays and index constants must change together.
	 */
	public static final class Styleable {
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

	}
}
