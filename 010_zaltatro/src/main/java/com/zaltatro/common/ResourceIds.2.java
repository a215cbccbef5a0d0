package com.zaltatro.common;

// Resource id constants: styleable attribute arrays with their indices, styles and strings.
public final class ResourceIds {

	/**
	 * Each int below is a position inside the matching int[] array further down, named as array
	 * name, then attribute name. The position is only valid while that array keeps its current
	 * order and length.
	 */
	public static final class Styleable {

		/**
		 * kg_PullToRefresh holds 19 entries, so valid positions run 0 to 18. Position 13 here is
		 * 2130772851.
		 */
		public static final int kg_PullToRefresh_kg_ptrScrollingWhileRefreshingEnabled = 13;

		/**
		 * Position 5 in kg_PullToRefresh is 2130772843. These positions are not contiguous, so
		 * none of them can be worked out from another.
		 */
		public static final int kg_PullToRefresh_kg_ptrShowIndicator = 5;

		public static final int kg_PullToRefresh_kg_ptrSubHeaderTextAppearance = 11;

		/**
		 * ktv_LinearListView has two entries. Position 0 is 16842930, the one id in that array
		 * from the platform's low range, so it has to stay first.
		 */
		public static final int ktv_LinearListView_android_entries = 0;

		/**
		 * Position 1 is 2130772869, the last entry of ktv_LinearListView.
		 */
		public static final int ktv_LinearListView_ktv_dividerThickness = 1;

		/**
		 * Position 1 of the two-entry ktv_SwitchBackportTheme array is 2130772902.
		 */
		public static final int ktv_SwitchBackportTheme_ktv_switchPreferenceStyle = 1;

		public static final int ktv_SwitchBackportTheme_ktv_switchStyleEx = 0;

		/**
		 * ktv_SwitchEx has 8 entries, and positions 0 to 7 below cover every one of them exactly
		 * once. Position 6 is 2130772909.
		 */
		public static final int ktv_SwitchEx_ktv_switchMinWidthEx = 6;

		public static final int ktv_SwitchEx_ktv_switchPaddingEx = 7;

		public static final int ktv_SwitchEx_ktv_switchTextAppearanceEx = 5;

		public static final int ktv_SwitchEx_ktv_textOff = 3;

		public static final int ktv_SwitchEx_ktv_textOn = 2;

		/**
		 * Position 0 is 2130772903. Together with trackEx at 1, the textOn and textOff entries at
		 * 2 and 3 follow the array order.
		 */
		public static final int ktv_SwitchEx_ktv_thumb = 0;

		public static final int ktv_SwitchEx_ktv_thumbTextPaddingEx = 4;

		public static final int ktv_SwitchEx_ktv_trackEx = 1;

		/**
		 * ktv_SwitchPreferenceEx has 5 entries, and positions 0 to 4 below cover all of them.
		 * Position 4 is 2130772915.
		 */
		public static final int ktv_SwitchPreferenceEx_ktv_disableDependentsState = 4;

		public static final int ktv_SwitchPreferenceEx_ktv_summaryOff = 1;

		public static final int ktv_SwitchPreferenceEx_ktv_summaryOn = 0;

		public static final int ktv_SwitchPreferenceEx_ktv_switchTextOff = 3;

		public static final int ktv_SwitchPreferenceEx_ktv_switchTextOn = 2;

		/**
		 * swipelistviewstyle has a single entry, so 0 is the only valid position.
		 */
		public static final int swipelistviewstyle_right_width = 0;

		/**
		 * Each styleable array lists attribute ids in strictly ascending order, and a value read
		 * from a styled attribute set lands at the same position as its id. Reordering, inserting
		 * or removing an id shifts every later position and breaks the position constants above.
		 */
		public static final int[] AlphaLinearLayout = new int[] { 2130771999 };

		/**
		 * All seven entries here come from the platform's low id range. They are consecutive
		 * values from 16842901 to 16842907.
		 */
		public static final int[] Android = new int[] {
				16842901, 16842902, 16842903, 16842904, 16842905, 16842906,
				16842907 };

		public static final int[] CircleFlowIndicator = new int[] {
				2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
				2130772031, 2130772032 };

		public static final int[] CircleImageView = new int[] {
				2130772033, 2130772034, 2130772035, 2130772036, 2130772037,
				2130772038, 2130772039 };

		public static final int[] CommonFitImageView = new int[] {
				2130772082, 2130772083, 2130772084, 2130772085 };

		public static final int[] CommonRectImageView = new int[] {
				2130772086, 2130772087 };

		public static final int[] CommonRoundImageView = new int[] {
				2130772088, 2130772089 };

		public static final int[] FXGridListView = new int[] {
				2130772147, 2130772148, 2130772149, 2130772150, 2130772151 };

		public static final int[] FixScaleRelativeLayout = new int[] {
				2130772161, 2130772162 };

		public static final int[] FrameAnimationView = new int[] { 2130772163 };

		/**
		 * Platform ids such as 16843037 sort below the app's own 2130... ids, so they always come
		 * first in a mixed array.
		 */
		public static final int[] FxSelectableRoundedImageView = new int[] {
				16843037, 2130772167, 2130772168, 2130772169, 2130772170,
				2130772171, 2130772172, 2130772173 };

		public static final int[] HeaderAvatar = new int[] {
				2130772204, 2130772205, 2130772206, 2130772207, 2130772208 };

		/**
		 * This mixed array has 9 platform ids followed by 10 app ids, 19 entries in all. It has no
		 * separate position constants, so any code reading it relies on that order.
		 */
		public static final int[] InputEditText = new int[] {
				16842901, 16842904, 16842906, 16842964, 16843087, 16843088,
				16843100, 16843101, 16843104, 2130772212, 2130772213,
				2130772214, 2130772215, 2130772216, 2130772217, 2130772218,
				2130772219, 2130772220, 2130772221 };

		public static final int[] KGCommonLoadingView = new int[] { 2130772222 };

		public static final int[] KGTextView = new int[] {
				2130772276, 2130772277, 2130772278, 2130772279, 2130772280,
				2130772281, 2130772282, 2130772283 };

		public static final int[] LyWithIconAndLabel = new int[] {
				2130772314, 2130772315, 2130772316, 2130772317, 2130772318,
				2130772319, 2130772320, 2130772321, 2130772322, 2130772323,
				2130772324 };

		public static final int[] LyricView = new int[] {
				2130772325, 2130772326, 2130772327, 2130772328, 2130772329,
				2130772330, 2130772331, 2130772332, 2130772333, 2130772334 };

		public static final int[] MainTopLayout = new int[] {
				2130772335, 2130772336, 2130772337, 2130772338, 2130772339,
				2130772340, 2130772341, 2130772342 };

		public static final int[] MenuCard = new int[] {
				2130772343, 2130772344, 2130772345, 2130772346, 2130772347,
				2130772348, 2130772349, 2130772350, 2130772351, 2130772352,
				2130772353 };

		public static final int[] PercentLayout_Layout = new int[] {
				2130772372, 2130772373, 2130772374, 2130772375, 2130772376,
				2130772377, 2130772378, 2130772379, 2130772380, 2130772381 };

		public static final int[] PlayerCard = new int[] {
				2130772382, 2130772383, 2130772384, 2130772385 };

		public static final int[] ProgressBarRelativeLayout = new int[] {
				2130772410, 2130772411, 2130772412, 2130772413, 2130772414 };

		public static final int[] PxBlurringView = new int[] {
				2130772438, 2130772439, 2130772440 };

		/**
		 * The single platform id 16842948 sits at position 0, and the four app ids follow at
		 * positions 1 to 4.
		 */
		public static final int[] RecyclerView = new int[] {
				16842948, 2130772447, 2130772448, 2130772449, 2130772450 };

		public static final int[] SineWaveView = new int[] {
				2130772513, 2130772514, 2130772515, 2130772516, 2130772517,
				2130772518, 2130772519, 2130772520 };

		public static final int[] SingleColorImageView = new int[] { 2130772521 };

		public static final int[] SkinBasicTransIconBtn = new int[] {
				2130772522, 2130772523 };

		public static final int[] SkinCommonWhiteText = new int[] { 2130772524 };

		public static final int[] SkinCustomizeIconText = new int[] { 2130772525 };

		public static final int[] SkinMainFramLyout = new int[] {
				2130772526, 2130772527 };

		public static final int[] SkinPressColorTextview = new int[] {
				2130772528, 2130772529 };

		public static final int[] SkinSelectorImageView = new int[] {
				2130772530, 2130772531 };

		public static final int[] SlidingTab = new int[] { 2130772547 };

		public static final int[] SplashCard = new int[] {
				2130772550, 2130772551, 2130772552, 2130772553, 2130772554,
				2130772555, 2130772556, 2130772557, 2130772558, 2130772559,
				2130772560 };

		public static final int[] SwipeBackLayout = new int[] {
				2130772575, 2130772576 };

		/**
		 * Both 16842964 and 2130771979 fall below the rest of this run, so they come first. The
		 * remaining ids run consecutively from 2130772605 to 2130772611.
		 */
		public static final int[] UnderlinePageIndicator = new int[] {
				16842964, 2130771979, 2130772605, 2130772606, 2130772607,
				2130772608, 2130772609, 2130772610, 2130772611 };

		public static final int[] ViewPagerIndicator = new int[] {
				2130772619, 2130772620, 2130772621, 2130772622, 2130772623,
				2130772624, 2130772625, 2130772626, 2130772627, 2130772628,
				2130772629, 2130772630, 2130772631 };

		public static final int[] coverImg = new int[] { 2130772648 };

		public static final int[] fx_PullToRefresh = new int[] {
				2130772668, 2130772669, 2130772670, 2130772671, 2130772672,
				2130772673, 2130772674, 2130772675, 2130772676, 2130772677,
				2130772678, 2130772679, 2130772680, 2130772681, 2130772682,
				2130772683, 2130772684, 2130772685, 2130772686 };

		public static final int[] game_AbsListView = new int[] {
				2130772699, 2130772700, 2130772701, 2130772702, 2130772703,
				2130772704, 2130772705, 2130772706, 2130772707, 2130772708,
				2130772709 };

		public static final int[] game_AutoFitLayout = new int[] {
				2130772710, 2130772711, 2130772712 };

		public static final int[] game_HomeItemTitle = new int[] {
				2130772713, 2130772714, 2130772715, 2130772716, 2130772717,
				2130772718 };

		public static final int[] game_ListView = new int[] {
				2130772719, 2130772720, 2130772721, 2130772722, 2130772723,
				2130772724 };

		public static final int[] game_MultiColumnListView = new int[] {
				2130772725, 2130772726, 2130772727, 2130772728 };

		public static final int[] game_PopGameView = new int[] {
				2130772729, 2130772730, 2130772731, 2130772732 };

		public static final int[] game_PullToRefreshView = new int[] {
				2130772733, 2130772734, 2130772735, 2130772736, 2130772737 };

		public static final int[] game_SignView = new int[] {
				2130772738, 2130772739, 2130772740, 2130772741, 2130772742,
				2130772743, 2130772744, 2130772745 };

		public static final int[] game_SwipeBackLayout = new int[] {
				2130772746, 2130772747 };

		public static final int[] game_UserInfoView = new int[] {
				2130772748, 2130772749, 2130772750, 2130772751 };

		public static final int[] game_VerticalMarqueeTextView = new int[] {
				2130772752, 2130772753, 2130772754, 2130772755, 2130772756,
				2130772757, 2130772758, 2130772759 };

		/**
		 * This array has 65 consecutive ids, from 2130772760 to 2130772824, so valid positions are
		 * 0 to 64.
		 */
		public static final int[] game_View = new int[] {
				2130772760, 2130772761, 2130772762, 2130772763, 2130772764,
				2130772765, 2130772766, 2130772767, 2130772768, 2130772769,
				2130772770, 2130772771, 2130772772, 2130772773, 2130772774,
				2130772775, 2130772776, 2130772777, 2130772778, 2130772779,
				2130772780, 2130772781, 2130772782, 2130772783, 2130772784,
				2130772785, 2130772786, 2130772787, 2130772788, 2130772789,
				2130772790, 2130772791, 2130772792, 2130772793, 2130772794,
				2130772795, 2130772796, 2130772797, 2130772798, 2130772799,
				2130772800, 2130772801, 2130772802, 2130772803, 2130772804,
				2130772805, 2130772806, 2130772807, 2130772808, 2130772809,
				2130772810, 2130772811, 2130772812, 2130772813, 2130772814,
				2130772815, 2130772816, 2130772817, 2130772818, 2130772819,
				2130772820, 2130772821, 2130772822, 2130772823, 2130772824 };

		public static final int[] game_ViewGroup = new int[] {
				2130772825, 2130772826, 2130772827, 2130772828, 2130772829,
				2130772830, 2130772831, 2130772832, 2130772833, 2130772834 };

		public static final int[] game_roundImageView = new int[] {
				2130772835, 2130772836 };

		/**
		 * This array has 19 consecutive ids, from 2130772838 to 2130772856. The kg_PullToRefresh_*
		 * position constants above index into it.
		 */
		public static final int[] kg_PullToRefresh = new int[] {
				2130772838, 2130772839, 2130772840, 2130772841, 2130772842,
				2130772843, 2130772844, 2130772845, 2130772846, 2130772847,
				2130772848, 2130772849, 2130772850, 2130772851, 2130772852,
				2130772853, 2130772854, 2130772855, 2130772856 };

		/**
		 * The platform id 16842930 comes before the app id. This is why
		 * ktv_LinearListView_android_entries is 0 and ktv_LinearListView_ktv_dividerThickness is
		 * 1.
		 */
		public static final int[] ktv_LinearListView = new int[] {
				16842930, 2130772869 };

		public static final int[] ktv_SwitchBackportTheme = new int[] {
				2130772901, 2130772902 };

		/**
		 * This array has 8 consecutive ids, from 2130772903 to 2130772910. Positions follow the
		 * ktv_SwitchEx_* constants above.
		 */
		public static final int[] ktv_SwitchEx = new int[] {
				2130772903, 2130772904, 2130772905, 2130772906, 2130772907,
				2130772908, 2130772909, 2130772910 };

		/**
		 * This array has 5 consecutive ids, from 2130772911 to 2130772915. Positions follow the
		 * ktv_SwitchPreferenceEx_* constants above.
		 */
		public static final int[] ktv_SwitchPreferenceEx = new int[] {
				2130772911, 2130772912, 2130772913, 2130772914, 2130772915 };

		public static final int[] swipelistviewstyle = new int[] { 2130772937 };

	}

	/**
	 * Style ids are listed by name, not by value, and the values are not contiguous. For example,
	 * AppBaseTheme is 2131427331 while the next entry, BottomDialogShowStyle, is 2131427357. No id
	 * can be computed from a neighbour.
	 */
	public static final class StyleIds {

		public static final int AppBaseTheme = 2131427331;

		public static final int BottomDialogShowStyle = 2131427357;

		public static final int BottomDialogTheme = 2131427358;

		public static final int DialogShowStyle = 2131427364;

		public static final int FXMainFollowAnimation = 2131427370;

		/**
		 * This value, 2131427332, sorts below several entries listed before it. Order here carries
		 * no meaning, so entries may be reordered freely, but their values must not change.
		 */
		public static final int FanxingMainActivityTheme = 2131427332;

		public static final int FanxingSlideActivityTheme = 2131427333;

		public static final int Fanxing_LiveRoom_Dialog = 2131427377;

		public static final int Fanxing_Popwindow_Anim_Style = 2131427391;

		public static final int Fanxing_SlideActivityTheme = 2131427379;

		public static final int Fanxing_Translucent = 2131427380;

		public static final int GameAnimationBottomInAndOut = 2131427396;

		public static final int GameDialogBottomInAndOut = 2131427397;

		public static final int Game_Widget_RadioButton_Tab = 2131427395;

		public static final int KGActivityShowStyle = 2131427398;

		public static final int KGProgressDialogTheme = 2131427399;

		public static final int KTV_Theme_Transparent = 2131427400;

		public static final int Ktv_Dialog = 2131427402;

		public static final int Ktv_DialogFloat = 2131427404;

		public static final int Ktv_Dialog_Button = 2131427403;

		/**
		 * The notification text styles take low values, 2131427328 to 2131427330, while a related
		 * entry, KugouNotificationSmallText, is 2131427348. Do not assume that styles with related
		 * names hold adjacent ids.
		 */
		public static final int KugouNotificationBigText = 2131427328;

		public static final int KugouNotificationSmallText = 2131427348;

		public static final int KugouNotificationText = 2131427329;

		public static final int KugouNotificationTitle = 2131427330;

		public static final int Kugou_Dialog_Button = 2131427422;

		public static final int Kugou_Dialog_OKButton = 2131427423;

		public static final int Kugou_Theme_transparent = 2131427430;

		public static final int Kugou_Widget_Button = 2131427431;

		public static final int Kugou_Widget_CheckBox = 2131427432;

		public static final int Kugou_Widget_Dialog_Button = 2131427433;

		public static final int Kugou_Widget_EditText = 2131427434;

		public static final int Kugou_Widget_GridView = 2131427435;

		public static final int Kugou_Widget_ImageButton = 2131427436;

		public static final int Kugou_Widget_KuqunSongCheckBox = 2131427440;

		public static final int Kugou_Widget_ListView = 2131427441;

		public static final int Kugou_Widget_NoSkinCheckBox = 2131427442;

		public static final int Kugou_Widget_ProgressBar_Small = 2131427444;

		public static final int Kugou_Widget_ReportCheckBox = 2131427446;

		public static final int Kugou_Widget_Search_EditText_New = 2131427448;

		public static final int MediaMenuAnimation = 2131427453;

		public static final int NormalNotificationText = 2131427349;

		public static final int NormalNotificationTitle = 2131427350;

		public static final int PlayerQueueListAnimation = 2131427459;

		public static final int PopDialogTheme = 2131427463;

		public static final int PopMenu = 2131427465;

		public static final int SwipeBackLayout = 2131427340;

		public static final int TitleMenuAnimation = 2131427490;

		public static final int Translucent = 2131427343;

		public static final int TranslucentFullScreen = 2131427491;

		public static final int dialog_animation = 2131427508;

		public static final int fm_flow_dialog_animation = 2131427514;

		public static final int fx_custom_dialog_style = 2131427526;

		public static final int fx_main_text_style_base = 2131427531;

		public static final int fx_main_text_style_big = 2131427532;

		public static final int fx_main_text_style_normal = 2131427533;

		public static final int game_CircleMoreAnimation = 2131427541;

		public static final int game_CustomDialog = 2131427542;

		public static final int game_CustomTabPageIndicator = 2131427543;

		public static final int game_CustomTabPageIndicator_Text = 2131427544;

		public static final int game_CustomTabTextCountStyle = 2131427545;

		public static final int game_CustomUnderlinePageIndicator = 2131427546;

		public static final int game_FullScreenDialog = 2131427547;

		public static final int game_LoadingDialog = 2131427548;

		/**
		 * The game notification styles, 2131427353 and 2131427354, sit far below the other game_
		 * styles, which start at 2131427541.
		 */
		public static final int game_NotificationContent = 2131427353;

		public static final int game_NotificationTitle = 2131427354;

		public static final int game_SortTypeDialogAnimation = 2131427549;

		public static final int game_StyledIndicators = 2131427550;

		public static final int game_SwipeBackLayout = 2131427551;

		public static final int ktv_navigation_text_item_style = 2131427572;

		public static final int ktv_navigation_text_login_style = 2131427573;

		public static final int ktv_navigation_text_style_base = 2131427574;

		public static final int minilyricBtnStyle = 2131427587;

		public static final int v8AccountBtn = 2131427604;

	}

	/**
	 * String ids rise as the names go up alphabetically, but the values have gaps, for example
	 * 2131755033 followed by 2131755039. The gaps mean other strings exist between these ids, so
	 * arithmetic on these values lands on unrelated strings.
	 */
	public static final class StringIds3 {

		public static final int add_favourite = 2131755032;

		public static final int afternoon = 2131755033;

		public static final int album_info_act_comment = 2131755039;

		public static final int album_info_act_store = 2131755040;

		public static final int album_info_public_date_prefix = 2131755041;

		public static final int album_info_singer_prefix = 2131755042;

		public static final int all_type = 2131755065;

		public static final int already_join = 2131755066;

		public static final int app_name = 2131755075;

		public static final int app_recommend_channel = 2131755078;

		public static final int app_widget_close_desktop_lyric = 2131755079;

		public static final int app_widget_close_desktop_lyric_toast = 2131755080;

		public static final int appwidget_lrc = 2131755081;

		public static final int appwidget_name1 = 2131755082;

		public static final int appwidget_name2 = 2131755083;

		public static final int appwidget_name4 = 2131755084;

		public static final int appwidget_txt_display_name = 2131755085;

		/**
		 * The value jumps from 2131755085 to 2131755160 here. The range between them belongs to
		 * strings not listed in this class.
		 */
		public static final int cancel = 2131755160;

		public static final int chat_sharesong_dialog_match_fail_title = 2131755169;

		public static final int china_net_dialog_navigation_hint = 2131755172;

		public static final int china_net_dialog_position_hint = 2131755173;

		public static final int china_net_start_dialog_content = 2131755174;

		public static final int com_goto_check = 2131755203;

		public static final int com_vip_present_info = 2131755204;

		public static final int comm_no_network = 2131755205;

		public static final int common_app_name = 2131755208;

		/**
		 * The names commond_* and selete stand as spelled. Each constant's name has to match its
		 * resource name exactly, so correcting the spelling would detach the constant from its
		 * string.
		 */
		public static final int commond_cancle = 2131755210;

		public static final int commond_finish = 2131755211;

		public static final int commond_retry_button = 2131755212;

		public static final int commond_retry_connect = 2131755213;

		public static final int commond_retry_title = 2131755214;

		public static final int commond_selete_all = 2131755215;

		public static final int coolgroup_size = 2131755283;

		public static final int create = 2131755289;

		public static final int daybreak = 2131755311;

		public static final int default_time = 2131755312;

		public static final int delete_favourite = 2131755318;

		public static final int delete_mv_confirm = 2131755319;

		public static final int dex_fail_lack_of_space = 2131755346;

		public static final int dex_fail_other = 2131755347;

		public static final int download = 2131755471;

		public static final int download_add_toast = 2131755472;

		public static final int download_all_exist = 2131755473;

		public static final int download_downloading = 2131755484;

		public static final int download_error_tips = 2131755485;

		public static final int download_exist = 2131755486;

		public static final int download_finish_info = 2131755487;

		public static final int download_finish_info_mv = 2131755488;

		public static final int download_mult_add_toast = 2131755489;

		public static final int download_start_free_toast = 2131755495;

		public static final int download_start_mv_toast = 2131755496;

		public static final int download_start_toast = 2131755497;

		public static final int download_status_ing = 2131755498;

		public static final int download_yet = 2131755504;

		/**
		 * durationformatlong and durationformatshort are two separate strings with adjacent ids.
		 * Code that picks one must reference the name, not add 1 to the other.
		 */
		public static final int durationformatlong = 2131755505;

		public static final int durationformatshort = 2131755506;

		public static final int edit_mode_title_count = 2131755507;

		public static final int edit_mode_title_count1 = 2131755508;

		public static final int emptyplaylist = 2131755511;

		public static final int exit_mv_play_when_downloading = 2131755538;

		public static final int fees_cloud_fail_need_buy = 2131755559;

		public static final int fees_cloud_success_some_need_buy = 2131755560;

		public static final int fees_collect_album_need_buy_album = 2131755561;

		public static final int fees_collect_list_need_buy_album = 2131755562;

		public static final int fees_collect_music_need_buy_album = 2131755563;

		public static final int fees_collect_music_need_coin_buy = 2131755564;

		public static final int fees_collect_music_need_music = 2131755565;

		public static final int fees_collect_music_need_vip = 2131755566;

		public static final int fees_dialog_message_copyright_forbidden = 2131755567;

		public static final int fees_dialog_message_copyright_forbidden_multiple = 2131755568;

		public static final int fees_dialog_message_copyright_vip_need = 2131755569;

		public static final int fees_dialog_message_listen_album_need = 2131755570;

		public static final int fees_dialog_message_listen_buy = 2131755571;

		public static final int fees_dialog_message_listen_open_music = 2131755572;

		public static final int fees_dialog_message_listen_open_vip = 2131755573;

		public static final int fees_dialog_message_listen_pkg_buy = 2131755574;

		public static final int fees_dialog_message_open_mv = 2131755575;

		public static final int fees_dialog_message_quality_setting_open_vip = 2131755576;

		public static final int fees_has_bought = 2131755577;

		/**
		 * The spellings inser and sucess are part of the resource name and must be kept as they
		 * are.
		 */
		public static final int fees_inser_play_half_sucess = 2131755578;

		public static final int fees_insert_play_faile_fee = 2131755579;

		public static final int fees_musicmall_album_buy_button = 2131755580;

		public static final int fees_musicmall_album_buy_number = 2131755581;

		public static final int fees_musicmall_publish_company = 2131755582;

		public static final int fees_musicmall_publish_time = 2131755583;

		public static final int fees_musicmall_sigle_source_album = 2131755584;

		public static final int fees_myassets_song_expire = 2131755585;

		public static final int fees_title_myassets = 2131755586;

		public static final int fm_collect_cancel_tip = 2131755610;

		public static final int fm_collect_success_tip = 2131755613;

		public static final int fx_live_refresh_tip11 = 2131755833;

		public static final int fx_livehall_follow_text = 2131755856;

		public static final int fx_main_all = 2131755912;

		public static final int fx_main_anchor_hot = 2131755913;

		public static final int fx_main_anchor_load_failed = 2131755914;

		public static final int fx_main_anchor_myattention = 2131755915;

		public static final int fx_main_anchor_myattention_empty = 2131755916;

		public static final int fx_main_anchor_myattention_no_live = 2131755917;

		public static final int fx_main_anchor_pop = 2131755918;

		public static final int fx_main_anchor_recommend = 2131755919;

		public static final int fx_main_anchor_songgod = 2131755920;

		public static final int fx_main_focus_tip = 2131755921;

		public static final int fx_main_header_fx_mobile_live = 2131755922;

		public static final int fx_main_header_fx_mv = 2131755923;

		public static final int fx_main_header_kugou_live = 2131755924;

		public static final int fx_main_header_live = 2131755925;

		public static final int fx_main_header_mv = 2131755926;

		public static final int fx_main_live_city = 2131755927;

		public static final int fx_main_music_king = 2131755928;

		public static final int fx_main_over_tip = 2131755929;

		public static final int fx_main_text_boys = 2131755930;

		public static final int fx_main_text_city = 2131755931;

		public static final int fx_main_text_found = 2131755932;

		public static final int fx_main_text_mv = 2131755933;

		public static final int fx_main_text_myself = 2131755934;

		public static final int fx_main_text_ranking = 2131755935;

		public static final int fx_main_text_search = 2131755936;

		public static final int fx_main_text_singer = 2131755937;

		public static final int fx_main_text_square = 2131755938;

		public static final int fx_network_error_tips11 = 2131756038;

		public static final int fx_network_error_tips_4_homepage = 2131756040;

		public static final int fx_no_citylive_and_other = 2131756041;

		public static final int fx_no_citylive_other = 2131756042;

		public static final int fx_no_download_banner_channel = 2131756045;

		public static final int fx_no_network_available = 2131756046;

		public static final int fx_no_network_tip_toast = 2131756047;

		public static final int fx_no_service = 2131756048;

		public static final int fx_no_userinfo = 2131756049;

		public static final int fx_pull_to_refresh_pull_label = 2131756052;

		public static final int fx_pull_to_refresh_refreshing_label = 2131756053;

		public static final int fx_pull_to_refresh_release_label = 2131756054;

		public static final int fx_star_big = 2131756153;

		public static final int fx_star_hot = 2131756155;

		public static final int fx_star_new = 2131756156;

		public static final int fx_star_super = 2131756157;

		public static final int get_mv_error = 2131756174;

		public static final int getverifiycode_loading = 2131756176;

		/**
		 * This is a string resource id only. The text it refers to is looked up at runtime from
		 * the app's resources.
		 */
		public static final int google_conversion_tracking_sdk_channel = 2131756200;

		public static final int high_quality = 2131756227;

		public static final int highest_quality = 2131756228;

		/**
		 * The info_play_dlan_* ids run consecutively from 2131756243 to 2131756248. Even so, each
		 * should still be referenced by name.
		 */
		public static final int info_play_dlan_device_lost = 2131756243;

		public static final int info_play_dlan_device_network_error = 2131756244;

		public static final int info_play_dlan_last = 2131756245;

		public static final int info_play_dlan_next = 2131756246;

		public static final int info_play_dlan_pause = 2131756247;

		public static final int info_play_dlan_play = 2131756248;

	}
}
