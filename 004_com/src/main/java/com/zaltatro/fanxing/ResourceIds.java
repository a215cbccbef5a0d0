package com.zaltatro.fanxing;

/**
 * Holds fixed resource ids so code can look up styles, strings and styleable attributes without
 * the generated R class. Every value must equal the id the packaged resources were built with; a
 * mismatch loads a different resource or fails the lookup at run time.
 */
public final class ResourceIds {

	// Styleable attribute indexes and the attribute id arrays they index into.
	public static final class StyleableRes {

	    /**
	     * CircleFlowIndicator indexes run 0 to 6, one per entry of the 7-element
	     * CircleFlowIndicator array, so activeColor reads the first id and activeType the last.
	     */
	    public static final int CircleFlowIndicator_activeColor = 0;
	    public static final int CircleFlowIndicator_activeType = 6;
	    public static final int CircleFlowIndicator_centered = 3;
	    public static final int CircleFlowIndicator_fadeOut = 4;
	    public static final int CircleFlowIndicator_inactiveColor = 1;
	    public static final int CircleFlowIndicator_inactiveType = 5;
	    public static final int CircleFlowIndicator_radius = 2;
	    public static final int CommonRoundImageView_comm_border_color = 1;
	    public static final int CommonRoundImageView_comm_border_thickness = 0;
	    public static final int HeaderAvatar_heaaderSrc = 3;
	    public static final int HeaderAvatar_isPrivilege = 2;
	    public static final int HeaderAvatar_isRoundImage = 1;
	    public static final int HeaderAvatar_vip_type = 0;
	    /**
	     * InputEditText mixes framework attributes, indexes 0 to 8, with the app's own, indexes 9
	     * to 16, in the same order as the ids in its array.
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
	     * Index 16 is the last slot of the 17-element InputEditText array, which holds 2130772049;
	     * adding an attribute needs a new array entry as well as a new index.
	     */
	    public static final int InputEditText_input_layout = 16;
	    public static final int InputEditText_isShowArrowIcon = 11;
	    public static final int InputEditText_isShowClearIcon = 9;
	    public static final int InputEditText_isShowLeftIcon = 12;
	    public static final int InputEditText_isShowRightText = 13;
	    public static final int InputEditText_isShowTipIcon = 10;
	    public static final int InputEditText_left_icon = 14;
	    public static final int InputEditText_right_text = 15;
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
	    /**
	     * These name framework attributes, so their positions follow the ascending ids in the
	     * ProgressBar array: maxWidth is the smallest id, at 0, and minHeight the largest, at 7.
	     */
	    public static final int ProgressBar_android_max = 2;
	    public static final int ProgressBar_android_maxHeight = 1;
	    public static final int ProgressBar_android_maxWidth = 0;
	    public static final int ProgressBar_android_minHeight = 7;
	    public static final int ProgressBar_android_minWidth = 6;
	    public static final int ProgressBar_android_progress = 3;
	    public static final int ProgressBar_android_progressDrawable = 5;
	    public static final int ProgressBar_android_secondaryProgress = 4;
	    public static final int SeekBar_android_thumb = 0;
	    public static final int SeekBar_android_thumbOffset = 1;
	    public static final int SineWaveView_amplifier = 5;
	    public static final int SineWaveView_frequency = 4;
	    public static final int SineWaveView_innerMargin = 1;
	    public static final int SineWaveView_number = 7;
	    public static final int SineWaveView_phase = 6;
	    public static final int SineWaveView_speed = 3;
	    public static final int SineWaveView_strokeWidth = 0;
	    public static final int SineWaveView_waveColor = 2;
	    /**
	     * SlidingTab has only index 0, matching its single-element array.
	     */
	    public static final int SlidingTab_orientation = 0;
	    /**
	     * Only indexes 0 and 1 are named for SwipeBackLayout, although its array holds four ids.
	     */
	    public static final int SwipeBackLayout_kg_edge_flag = 1;
	    public static final int SwipeBackLayout_kg_edge_size = 0;
	    /**
	     * Index 0 of the single-element Theme array, read from the current theme rather than from
	     * a view's own attributes.
	     */
	    public static final int Theme_android_disabledAlpha = 0;
	    /**
	     * The framework attributes, background and orientation, take the first two positions ahead
	     * of the app's own attributes, as in the fx_CirclePageIndicator array.
	     */
	    public static final int fx_CirclePageIndicator_android_background = 1;
	    public static final int fx_CirclePageIndicator_android_orientation = 0;
	    public static final int fx_CirclePageIndicator_fx_cpiCentered = 2;
	    public static final int fx_CirclePageIndicator_fx_cpiCircleradius = 8;
	    public static final int fx_CirclePageIndicator_fx_cpiFillColor = 3;
	    public static final int fx_CirclePageIndicator_fx_cpiPageColor = 4;
	    public static final int fx_CirclePageIndicator_fx_cpiSnap = 5;
	    public static final int fx_CirclePageIndicator_fx_cpiStrokeColor = 6;
	    public static final int fx_CirclePageIndicator_fx_cpiStrokeWidth = 7;
	    public static final int fx_CircleProgressBar_fx_Inside_Interval = 4;
	    public static final int fx_CircleProgressBar_fx_Paint_Color = 3;
	    public static final int fx_CircleProgressBar_fx_Paint_Width = 2;
	    public static final int fx_CircleProgressBar_fx_fill = 1;
	    public static final int fx_CircleProgressBar_fx_max = 0;
	    public static final int fx_CircleWheel_loadin_radius = 0;
	    /**
	     * fx_PullToRefresh indexes cover 0 to 18, one per entry of its 19-element array. Drawable,
	     * DrawableStart and DrawableEnd sit at 6 to 8, while DrawableTop and DrawableBottom are at
	     * 17 and 18.
	     */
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
	    public static final int fx_SlidingUpPanelLayout_fx_collapsedHeight = 0;
	    public static final int fx_SlidingUpPanelLayout_fx_dragView = 4;
	    public static final int fx_SlidingUpPanelLayout_fx_fadeColor = 2;
	    public static final int fx_SlidingUpPanelLayout_fx_flingVelocity = 3;
	    public static final int fx_SlidingUpPanelLayout_fx_shadowHeight = 1;
	    /**
	     * Separate from SwipeBackLayout_kg_edge_flag and kg_edge_size; these positions index
	     * fx_SwipeBackLayout, not SwipeBackLayout.
	     */
	    public static final int fx_SwipeBackLayout_edge_flag = 1;
	    public static final int fx_SwipeBackLayout_edge_size = 0;
	    public static final int fx_SwipeBackLayout_shadow_bottom = 4;
	    public static final int fx_SwipeBackLayout_shadow_left = 2;
	    public static final int fx_SwipeBackLayout_shadow_right = 3;
	    public static final int fx_ViewPagerIndicator_fx_vpiCirclePageIndicatorStyle = 1;
	    public static final int fx_ViewPagerIndicator_fx_vpiTabPageIndicatorStyle = 0;
	    /**
	     * android_entries is a framework attribute and so comes before the app's own
	     * dividerThickness in the ktv_LinearListView array.
	     */
	    public static final int ktv_LinearListView_android_entries = 0;
	    public static final int ktv_LinearListView_ktv_dividerThickness = 1;
	    /**
	     * Each array is kept in ascending id order, with framework ids ahead of the app's ids, for
	     * example InputEditText's 16842901 through 16843104 and then 2130772042 onward. The index
	     * constants above are positions in that sorted order, not in declaration order.
	     */
	    public static final int[] CircleFlowIndicator = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
	            2130772002, 2130772003};
	    public static final int[] CommonRoundImageView = {2130772015, 2130772016};
	    public static final int[] HeaderAvatar = {2130772038, 2130772039, 2130772040, 2130772041};
	    /**
	     * Seventeen ids: nine framework attributes followed by eight app attributes, matching
	     * indexes 0 to 16.
	     */
	    public static final int[] InputEditText = {16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100,
	            16843101, 16843104, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048,
	            2130772049};
	    public static final int[] LyricView = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
	            2130771993, 2130771994, 2130771995, 2130771996};
	    public static final int[] MainTopLayout = {2130771983, 2130771984, 2130771985, 2130771986};
	    public static final int[] MenuCard = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
	            2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
	    public static final int[] PlayerCard = {2130771968, 2130771969, 2130771970, 2130771971};
	    public static final int[] ProgressBar = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071,
	            16843072};
	    public static final int[] SeekBar = {16843074, 16843075};
	    public static final int[] SineWaveView = {2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
	            2130772009, 2130772010, 2130772011};
	    public static final int[] SlidingTab = {2130772012};
	    /**
	     * Four ids, with the third and fourth far above the first two; only the first two
	     * positions are named above.
	     */
	    public static final int[] SwipeBackLayout = {2130772013, 2130772014, 2130772074, 2130772075};
	    public static final int[] Theme = {16842803};
	    public static final int[] fx_CirclePageIndicator = {16842948, 16842964, 2130772368, 2130772369, 2130772370,
	            2130772371, 2130772372, 2130772373, 2130772374};
	    public static final int[] fx_CircleProgressBar = {2130772348, 2130772349, 2130772350, 2130772351, 2130772352};
	    public static final int[] fx_CircleWheel = {2130772353};
	    /**
	     * Nineteen consecutive app attribute ids, matching the fx_PullToRefresh indexes 0 to 18.
	     */
	    public static final int[] fx_PullToRefresh = {2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
	            2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
	            2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036};
	    public static final int[] fx_SlidingUpPanelLayout = {2130772354, 2130772355, 2130772356, 2130772357, 2130772358};
	    public static final int[] fx_SwipeBackLayout = {2130772359, 2130772360, 2130772361, 2130772362, 2130772363};
	    public static final int[] fx_ViewPagerIndicator = {2130772366, 2130772367};
	    /**
	     * One framework id and one app id, matching indexes 0 and 1.
	     */
	    public static final int[] ktv_LinearListView = {16842930, 2130772037};
	}
	
	/**
	 * Style and theme ids, passed where the platform takes a style resource such as a theme or a
	 * dialog style. The values are not in declaration order, so they are not sequential by line;
	 * each must match its own built style.
	 */
	public static final class StyleRes{
		
	    public static final int Fanxing_SlideActivityTheme = 2131492879;
	    public static final int Fanxing_Translucent= 2131492880;
	    
	    public static final int Kugou_Widget_Button=2131492865;
	    public static final int Kugou_Widget_EditText=2131492864;
	    public static final int PopMenu=2131492866;
	    public static final int Kugou_Widget_GridView=2131492869;
	    public static final int Kugou_Widget_Dialog_Button=2131492870;
	    public static final int Kugou_Widget_CheckBox=2131492871;
	    public static final int Kugou_Widget_ReportCheckBox=2131492872;
	    public static final int Kugou_Widget_ImageButton=2131492873;
	    public static final int Kugou_Widget_ProgressBar_Small=2131492874;
	    public static final int Translucent= 2131492875;
	    public static final int TranslucentFullScreen= 2131492876;
	    public static final int Kugou_Dialog_Button= 2131492877;
	    public static final int Kugou_Dialog_OKButton= 2131492878;
	    public static final int Kugou_Widget_ListView= 2131492881;
	    public static final int fx_custom_dialog_style = 2131492893;
	    public static final int Ktv_Dialog_Button = 2131492894;
	    public static final int Ktv_Dialog= 2131492896;
	    public static final int Ktv_DialogFloat= 2131492897;
	    public static final int dialog_animation= 2131492895;
	    /**
	     * A different style id from Fanxing_SlideActivityTheme, despite the similar name.
	     */
	    public static final int FanxingSlideActivityTheme=2131492901;
	    public static final int FanxingMainActivityTheme=2131492902;
	    /**
	     * A style id; it shares its name with the attribute array in StyleableRes but is a
	     * separate value.
	     */
	    public static final int SwipeBackLayout = 2131492889;
	    public static final int PlayerQueueListAnimation = 2131492885;
	    public static final int MediaMenuAnimation=  2131492886;
	    public static final int Kugou_Widget_Search_EditText_New=  2131492882;
	    public static final int fm_flow_dialog_animation=  2131492884;
	    public static final int TitleMenuAnimation =  2131492883;
	    public static final int KTV_Theme_Transparent = 2131492887;
	    public static final int Kugou_Widget_NoSkinCheckBox = 2131492888;
	    public static final int ktv_navigation_text_style_base = 2131492900;
	    public static final int ktv_navigation_text_login_style = 2131492898;
	    public static final int ktv_navigation_text_item_style = 2131492899;
	    public static final int fx_main_text_style_normal = 2131492890;
	    public static final int fx_main_text_style_big = 2131492891;
	    public static final int fx_main_text_style_base = 2131492892;

	    public static final int DialogShowStyle = 2131492867;
	    public static final int KGActivityShowStyle = 2131492868;
	    
	    /**
	     * This group is numbered well above the earlier styles, which does not change how the ids
	     * are used.
	     */
	    public static final int Theme_Dialog = 2131492989;
	    public static final int Fanxing_Dialog = 2131492990;
	    public static final int Fanxing_Widget_Button = 2131492988;
	    public static final int Fanxing_Widget_RadioButton = 2131492991;
	    public static final int Fanxing_Widget_Text = 2131492992;
	    public static final int fx_navigation_remainder_text_style = 2131492993;
	    
	    public static final int Fanxing_Widget_ListView = 2131492998;
	    public static final int Fanxing_Dialog2 = 2131492997;
	    public static final int fx_info_dialog = 2131492999;
	    public static final int fx_common_title_btn_style = 2131492996;
	    
	    public static final int fx_dialog_show_from_bottom = 2131493000;
	    public static final int fx_dialog_show_fade = 2131493001;
	    public static final int fx_upload_photo_dialog = 2131493002;
	    public static final int fx_tabbar_style = 2131493003;
	    public static final int fx_popwin_anim_style = 2131493004;
	    public static final int Fanxing_Widget_EditText = 2131493005;
	    public static final int Fanxing_Widget_Liveroom_MoreText = 2131493006;
	    public static final int CustomProgressBar = 2131493007;
	    public static final int FX_Theme_Transparent = 2131493010;
	    public static final int dialogTransparent = 2131493008;
	    
	    public static final int fx_navigation_text_login_style = 2131492994;
	    public static final int fx_navigation_text_item_style = 2131492995;
	    public static final int fx_liveroom_my_follower_anim_style = 2131493009;
	    public static final int fxReport = 2131493011;
	    public static final int Theme_UPPay = 2131493012;
	}
	
	/**
	 * String resource ids for Context.getString and similar calls. Names are kept as they are in
	 * the built resources, spelling included, because any renaming would need the resources
	 * renamed too.
	 */
	public static final class StringIds {
		
		public static final int app_recommend_channel = 2131427383;
		public static final int afternoon = 2131427380;
		public static final int daybreak = 2131427377;
		public static final int app_name = 2131427390;
		public static final int female = 2131428518;
		public static final int everyone = 2131428843;
	    public static final int exit = 2131428492;
	    public static final int back = 2131428497;
	    public static final int cancel = 2131428499;
	    
	    public static final int demandsong = 2131428864;
	    public static final int demandsong_lists = 2131428865;
	    public static final int demandsong_edit_hint = 2131428866;
	    public static final int demandsong_already = 2131428867;
	    public static final int demandsong_explain = 2131428868;
	    public static final int demandsong_dialog_title = 2131428869;
	    public static final int demandsong_dialog_hint = 2131428870;
	    public static final int demandsong_dialog_wordcount = 2131428871;
	    public static final int demandsong_ok = 2131428872;
	    public static final int demandsong_accept = 2131428874;
	    
	    public static final int demandsong_reject = 2131428875;
	    public static final int demandsong_unhandler = 2131428876;
	    public static final int demandsong_failed = 2131428877;
	    public static final int demandsong_nodata = 2131428878;
	    public static final int demandsongalready_nodata = 2131428879;
	    public static final int demandsong_preseted_no_data = 2131428880;
	    public static final int demandsong_singed_no_data = 2131428881;
	    public static final int demandsong_singed_default_text = 2131428882;
	    /**
	     * Numbered between demandsong_ok and demandsong_accept even though it is declared last in
	     * this group.
	     */
	    public static final int demandsong_cancle = 2131428873;
	    
	    public static final int fans_nodata = 2131428673;

	    public static final int account_balance = 2131428840;
	    public static final int check_sign_failed = 2131428910;
	    public static final int alipay_recharge_failed = 2131428913;
	    public static final int alipay_succeeded = 2131428914;
	    public static final int alipay_failed = 2131428912;
	    public static final int buy_mount_title = 2131428917;
	    public static final int buy_star_card_title = 2131428919;
		
		public static final int force_update = 2131428537;
	    
	    public static final int comm_no_network = 2131427400;
		public static final int common_app_name = 2131427376;
		public static final int commond_retry_connect = 2131427399;
		public static final int commond_finish = 2131427489;
		public static final int commond_cancle = 2131427490;
		public static final int commond_selete_all = 2131427491;
	    public static final int edit_mode_title_count = 2131427507;
	    public static final int edit_mode_title_count1 = 2131427508;
	    
	    public static final int auth_succes = 2131428541;
	    
	    public static final int auth_failure = 2131428540;
	    public static final int auth_cancel = 2131428542;
	    
	    public static final int fm_collect_cancel_tip = 2131427486;
	    public static final int fm_collect_success_tip = 2131427485;
	    
	    public static final int fans = 2131429062;
	    public static final int cares = 2131429063;
	    
	    
	    public static final int cancel_subscribe_star_success = 2131428545;
	    public static final int cancel_subscribe_star_fail = 2131428546;
	    
	    public static final int confirm_install_hint = 2131428477;
	    public static final int confirm_install = 2131428478;
	    /**
	     * Cancel and Ensure are ids distinct from cancel at 2131428499; the different case means a
	     * different constant.
	     */
	    public static final int Cancel = 2131428480;
	    public static final int Ensure = 2131428479;
	    
	    public static final int app_exit_msg = 2131428547;
	    
	    public static final int error_no_network = 2131428502;
	    public static final int error_load_fail = 2131428503;
	    
	    public static final int change_city = 2131429147;
	    public static final int change_city_title = 2131429148;
	    public static final int arts_name = 2131429149;
	    public static final int fivty = 2131429152;
	    
	    public static final int following_title = 2131428670;
	    public static final int followers_title = 2131428672;
	    
	    public static final int dex_fail_lack_of_space = 2131427368;
	    public static final int dex_fail_other = 2131427369;
	    
	    //裁剪模块
	    public static final int crop_save_text = 2131429069;
	    /**
	     * details_ok sits in the crop group but is numbered after the crop_rotate entries.
	     */
	    public static final int crop_discard_text = 2131429070;
	    public static final int details_ok = 2131429078;
	    public static final int crop_rotate_left = 2131429071;
	    public static final int crop_rotate_right = 2131429072;

	    public static final int follow_unlogin_prompt1 = 2131428697;
	    public static final int follow_unlogin_prompt2 = 2131428698;
	    
	    public static final int fx_live_search_hint = 2131429094;
	    public static final int fx_live_song_search_hint = 2131429095;

	    public static final int fx_main_anchor_pop = 2131427603;
	    public static final int fx_main_anchor_recommend = 2131427604;
	    public static final int fx_main_anchor_hot = 2131427605;
	    public static final int fx_main_live_city = 2131427606;
	    public static final int fx_main_text_city = 2131427608;
	    public static final int fx_livehall_more = 2131427598;
	    public static final int fx_livehall_follow_text = 2131427599;
	    public static final int fx_main_text_classify = 2131427610;
	    public static final int fx_main_text_found = 2131427611;
	    public static final int fx_main_text_boys = 2131427614;
	    public static final int fx_main_focus_tip = 2131427615;
	    
	    public static final int fx_kugou_fx=  2131429098;
	    public static final int fx_entrance_tis=  2131429096;
	    public static final int fx_entrance_download=  2131429097;
	    public static final int fx_chat_welcome=  2131429088;
	    public static final int fx_chat_fake_welcome=  2131429089;
	    public static final int fx_lack_star_introduce=  2131429090;
	    public static final int fx_freed_flow_loading=  2131429102;
	    public static final int fx_live_refresh_tip=  2131429103;
	    public static final int fx_capture_mv =  2131429188;
		public static final int fx_capture_sone =  2131429189;
		public static final int fx_end_rec =  2131429194;
		public static final int fx_chat_view_latest = 2131429119;
		public static final int  fx_liveroom_agree_vod = 2131429101;
		public static final int  fx_liveroom_menu_mute = 2131429104;
		public static final int  fx_liveroom_menu_cancle_mute = 2131429105;
		public static final int  fx_liveroom_menu_pause = 2131429106;
		public static final int  fx_liveroom_menu_play = 2131429107;
		public static final int  fx_liveroom_tab_more= 2131429108;
		public static final int  fx_liveroom_my_follower= 2131429109;
		public static final int  fx_liveroom_my_follower_living = 2131429110;
		public static final int  fx_liveroom_storage_use_card = 2131429118;
		public static final int  fx_liveroom_modify_nick= 2131429139;
		public static final int fx_all = 2131429157;
		public static final int fx_guest_num = 2131429161;
		public static final int fx_guest_ren = 2131429162;
		public static final int fx_login_num = 2131429159;
		public static final int fx_login_ren = 2131429160;
		public static final int fx_loc_no_open = 2131429163;
		public static final int fx_loc_open = 2131429164;
		public static final int  fx_liveroom_know_more=2131429138;
		public static final int fx_live_share_title = 2131427480;
		public static final int fx_liveroom_bang_list = 2131429170;
		public static final int  fx_listen_live_nodata=2131429178;
		public static final int  fx_listen_live_nodata_wait=2131429179;
		public static final int  fx_listen_live_title=2131429177;
		
		public static final int fx_list_aboutme_commit_fail=2131429031;
		public static final int fx_list_aboutme_commit_success=2131429030;
		public static final int fx_list_aboutme_notice_tip=2131429029;
		public static final int fx_list_aboutme_play_know=2131429035;
		public static final int fx_list_aboutme_play_notice=2131429032;
		public static final int fx_list_aboutme_play_notice_1=2131429033;
		public static final int fx_list_aboutme_play_notice_2=2131429034;
	}

}
