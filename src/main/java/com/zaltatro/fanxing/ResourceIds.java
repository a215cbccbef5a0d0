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
	
	public static final class StyleRes {
		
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
	
		/**
		* Each field is a compile-time constant. Java inlines such constants into every class that
		* reads them. If a value here changes, callers compiled against the old value keep the old
		* number until they are recompiled. Any change must therefore be rebuilt together with every
		* user of these fields.
		*/

        /**
         * Entries are sorted alphabetically by name, not by value. The numbers are neither
         * contiguous nor ordered. Nothing may step from one id to the next by arithmetic, and a
         * new entry cannot take its value from its position in the list.
         */
        public static final int fx_main_text_mv = 2131427613;
        public static final int fx_main_text_myself = 2131427612;
        public static final int fx_main_text_singer = 2131427609;
        public static final int fx_main_text_square = 2131427607;
        /**
         * The star-card group is not numbered in display order. The title and body of each
         * introduction pair are separate ids, for example 2131428924 for the first title and
         * 2131428929 for the first body. Code that shows the five introductions has to name each
         * field rather than add an offset to a base id.
         */
        public static final int fx_mall_buy_star_card = 2131428937;
        public static final int fx_mall_star_card = 2131428922;
        public static final int fx_mall_star_card_introduce1 = 2131428929;
        public static final int fx_mall_star_card_introduce1_title = 2131428924;
        public static final int fx_mall_star_card_introduce2 = 2131428930;
        public static final int fx_mall_star_card_introduce2_title = 2131428925;
        public static final int fx_mall_star_card_introduce3 = 2131428931;
        public static final int fx_mall_star_card_introduce3_title = 2131428926;
        public static final int fx_mall_star_card_introduce4 = 2131428932;
        public static final int fx_mall_star_card_introduce4_title = 2131428927;
        public static final int fx_mall_star_card_introduce5 = 2131428933;
        public static final int fx_mall_star_card_introduce5_title = 2131428928;
        /**
         * This value, 2131429100, differs from liveroom_mobile_network_tip at 2131428702 even
         * though the names are similar. Swapping one for the other would pick up a different entry
         * without any compile error, because both are plain ints.
         */
        public static final int fx_mobile_network_tip = 2131429100;
        public static final int fx_more_mv = 2131429180;
        public static final int fx_more_mv_no_data = 2131429181;
        public static final int fx_mv_day = 2131429167;
        public static final int fx_mv_exit_rec = 2131429197;
        public static final int fx_mv_exit_rec_no_return_coin = 2131429198;
        public static final int fx_mv_fail = 2131429204;
        public static final int fx_mv_i_know = 2131429196;
        public static final int fx_mv_introduction = 2131429184;
        public static final int fx_mv_month = 2131429168;
        public static final int fx_mv_no_data = 2131429174;
        public static final int fx_mv_no_data_coollap = 2131429173;
        public static final int fx_mv_raise = 2131429166;
        public static final int fx_mv_rec_20_error = 2131429195;
        public static final int fx_mv_recomend = 2131429165;
        public static final int fx_mv_retry = 2131429171;
        public static final int fx_mv_save = 2131429200;
        public static final int fx_mv_savesuccess_tip = 2131429186;
        public static final int fx_mv_success = 2131429203;
        public static final int fx_mv_sure_exit = 2131429199;
        public static final int fx_mv_tag = 2131429185;
        public static final int fx_mv_title = 2131429172;
        public static final int fx_my_money = 2131429192;
        public static final int fx_name_short = 2131429182;
        /**
         * The network-error entries fx_net_err, fx_network_error_tips, kg_no_network and
         * ktv_no_network each carry their own value. They cannot be merged by reusing one constant
         * unless every caller expects the same text.
         */
        public static final int fx_net_err = 2131429099;
        public static final int fx_network_error_tips = 2131428504;
        public static final int fx_no_citylive_and_other = 2131427601;
        public static final int fx_no_citylive_other = 2131427600;
        public static final int fx_no_data_citylive = 2131429142;
        public static final int fx_no_data_citylive_switch = 2131429143;
        public static final int fx_no_network_tip_toast = 2131427602;
        public static final int fx_no_service = 2131427553;
        public static final int fx_no_userinfo = 2131427555;
        public static final int fx_not_sort = 2131429158;
        public static final int fx_price_title = 2131429191;
        /**
         * The three pull-to-refresh labels form a set of states: pull, release, refreshing. Their
         * values run 2131427595, 2131427597, 2131427596, so the numeric order does not follow the
         * order of the states.
         */
        public static final int fx_pull_to_refresh_pull_label = 2131427595;
        public static final int fx_pull_to_refresh_refreshing_label = 2131427597;
        public static final int fx_pull_to_refresh_release_label = 2131427596;
        public static final int fx_raise_no_data = 2131429175;
        public static final int fx_raise_wait = 2131429176;
        public static final int fx_rank_detail_pop = 2131429086;
        public static final int fx_rank_detail_pop_tip = 2131429081;
        public static final int fx_rank_detail_rich = 2131429085;
        public static final int fx_rank_detail_rich_tip = 2131429083;
        public static final int fx_rank_detail_song = 2131429087;
        public static final int fx_rank_detail_song_tip = 2131429082;
        public static final int fx_rank_detail_star = 2131429084;
        public static final int fx_rank_detail_star_tip = 2131429080;
        /**
         * The field names here and elsewhere must stay spelled exactly as they are, because
         * callers refer to them by name. Renaming a field breaks every reference at compile time.
         */
        public static final int fx_recent_gift_empity = 2131429120;
        public static final int fx_recharge = 2131429193;
        public static final int fx_report_address = 2131429129;
        public static final int fx_report_dance = 2131429124;
        public static final int fx_report_del = 2131429134;
        public static final int fx_report_dialog_title = 2131429135;
        public static final int fx_report_evidence = 2131429127;
        public static final int fx_report_hint = 2131429128;
        public static final int fx_report_login = 2131429137;
        public static final int fx_report_other = 2131429126;
        public static final int fx_report_reactionary = 2131429125;
        public static final int fx_report_report_content = 2131429136;
        public static final int fx_report_reselect = 2131429133;
        public static final int fx_report_select_type = 2131429131;
        public static final int fx_report_sex = 2131429123;
        public static final int fx_report_success = 2131429132;
        public static final int fx_report_title = 2131429130;
        public static final int fx_report_video = 2131429122;
        public static final int fx_room_text = 2131429079;
        public static final int fx_share_title = 2131429093;
        public static final int fx_shared_copy_url = 2131429117;
        public static final int fx_shared_mv_to_tip = 2131429187;
        public static final int fx_song_fail = 2131429202;
        public static final int fx_song_success = 2131429201;
        public static final int fx_song_title = 2131429190;
        public static final int fx_star_card_open = 2131429169;
        public static final int fx_starinterview_share_title = 2131427481;
        public static final int fx_title_room = 2131429183;
        public static final int fx_touch_up_send_star = 2131429121;
        public static final int fx_unfollow_confirm = 2131429116;
        public static final int fx_unfollow_star_confirm = 2131429115;
        public static final int fx_web_menu_copy_url = 2131429113;
        public static final int fx_web_menu_copy_url_tip = 2131429114;
        public static final int fx_web_menu_out_open_url = 2131429112;
        public static final int fx_web_menu_refresh = 2131429111;
        /**
         * Every field is an int, so the compiler cannot tell a string id from any other integer.
         * Passing one of these where a different kind of id is expected compiles without complaint
         * and only fails when the lookup runs.
         */
        public static final int get_data_faild = 2131428506;
        public static final int getverifiycode_loading = 2131427417;
        public static final int gift = 2131428844;
        public static final int gift_amount = 2131428845;
        public static final int gift_nodata = 2131428862;
        public static final int gift_price = 2131428860;
        public static final int gift_send = 2131428847;
        public static final int gift_send_everyone = 2131428848;
        public static final int gift_send_to = 2131428846;
        /**
         * The gift-type ids run from 2131428849 to 2131428859, but their field order differs from
         * their value order. Code that maps a gift category to a label has to use an explicit
         * table or switch rather than subtract a base value.
         */
        public static final int gift_type_common = 2131428849;
        public static final int gift_type_dance = 2131428855;
        public static final int gift_type_exquisite = 2131428850;
        public static final int gift_type_fashional = 2131428851;
        public static final int gift_type_lucky = 2131428856;
        public static final int gift_type_luxury = 2131428853;
        public static final int gift_type_mall = 2131428859;
        public static final int gift_type_practical_joke = 2131428852;
        public static final int gift_type_privilege = 2131428857;
        public static final int gift_type_romantic = 2131428854;
        public static final int gift_type_warehouse = 2131428858;
        public static final int gift_unlogin_text = 2131428863;
        public static final int gift_week_star = 2131428861;
        public static final int give_mount_title = 2131428918;
        public static final int give_star_card_title = 2131428920;
        public static final int google_conversion_tracking_sdk_channel = 2131427388;
        public static final int high_quality = 2131427492;
        public static final int highest_quality = 2131427494;
        public static final int hint = 2131428498;
        public static final int hint_location = 2131428629;
        public static final int hint_nicknmae = 2131428626;
        public static final int hint_nicknmae_invalid = 2131428627;
        public static final int interview_cancel_subscribe = 2131428965;
        public static final int interview_chat_text = 2131428967;
        public static final int interview_enter_studio = 2131428963;
        public static final int interview_fans_text = 2131428968;
        public static final int interview_home_title = 2131428966;
        public static final int interview_player_load_fail = 2131428969;
        public static final int interview_player_stop = 2131428970;
        public static final int interview_review = 2131428964;
        public static final int interview_subscribe = 2131428962;
        /**
         * The kg_ group mixes dialogs, registration, password retrieval and profile editing under
         * one prefix. The prefix alone does not identify the screen that uses an entry.
         */
        public static final int kg_comm_no_sdcard = 2131427476;
        public static final int kg_common_know = 2131427477;
        public static final int kg_common_loaddex_fail_error = 2131427479;
        public static final int kg_common_loaddex_fail_nospace = 2131427478;
        public static final int kg_common_waiting = 2131427475;
        public static final int kg_dialog_cancel = 2131427488;
        public static final int kg_dialog_ok = 2131427487;
        public static final int kg_download_error_tips = 2131427451;
        public static final int kg_loading_tips = 2131427509;
        public static final int kg_login_info_null = 2131427402;
        public static final int kg_love_login_fail = 2131427403;
        public static final int kg_love_login_no_user = 2131427404;
        public static final int kg_no_network = 2131427401;
        public static final int kg_reg_by_mail_text = 2131427418;
        public static final int kg_reg_by_username_text = 2131427419;
        public static final int kg_reg_code_hint = 2131427426;
        public static final int kg_reg_code_send = 2131427427;
        public static final int kg_reg_hide_pwd = 2131427422;
        public static final int kg_reg_input_code = 2131427425;
        public static final int kg_reg_input_info = 2131427431;
        public static final int kg_reg_input_mobile_hint = 2131427423;
        public static final int kg_reg_put_again = 2131427429;
        public static final int kg_reg_reput_code = 2131427428;
        public static final int kg_reg_right_text_pwd = 2131427444;
        public static final int kg_reg_right_text_username = 2131427443;
        /**
         * The two sex choices are adjacent values, 2131427432 and 2131427433. That adjacency comes
         * from their position in the generated table and may move when entries are added, so no
         * code should rely on it.
         */
        public static final int kg_reg_sex_man = 2131427432;
        public static final int kg_reg_sex_woman = 2131427433;
        public static final int kg_reg_show_pwd = 2131427421;
        public static final int kg_reg_toast_mobile_err = 2131427424;
        public static final int kg_reg_toast_nickname_change = 2131427441;
        public static final int kg_reg_toast_nickname_err = 2131427440;
        public static final int kg_reg_toast_no_nickname = 2131427434;
        public static final int kg_reg_toast_no_sex = 2131427435;
        public static final int kg_reg_toast_passwd_err = 2131427430;
        public static final int kg_reg_toast_pwd_err = 2131427436;
        public static final int kg_reg_toast_pws_err_chart = 2131427437;
        public static final int kg_reg_toast_pws_err_chart_new = 2131427438;
        public static final int kg_reg_toast_pws_weak = 2131427439;
        public static final int kg_reg_username_null = 2131427442;
        public static final int kg_reg_vedify_mobile = 2131427420;
        public static final int kg_retrieve_by_email_text = 2131427454;
        public static final int kg_retrieve_by_email_title = 2131427453;
        public static final int kg_retrieve_by_phone_title = 2131427452;
        public static final int kg_retrieve_input_bind_emial_hint = 2131427460;
        public static final int kg_retrieve_input_hint = 2131427455;
        public static final int kg_retrieve_input_username_hint = 2131427459;
        public static final int kg_retrieve_reset_pwd = 2131427458;
        public static final int kg_retrieve_reset_pwd_input_hint = 2131427456;
        public static final int kg_retrieve_resetemail_send = 2131427462;
        public static final int kg_retrieve_send_reset_email = 2131427461;
        public static final int kg_retrieve_sure = 2131427457;
        public static final int kg_retrieve_tip_please_input_bind_email = 2131427447;
        public static final int kg_retrieve_tip_please_input_username = 2131427446;
        public static final int kg_retrieve_tip_username_no_bind_email = 2131427450;
        public static final int kg_retrieve_tip_username_no_exist = 2131427448;
        public static final int kg_retrieve_tip_username_no_match_email = 2131427449;
        public static final int kg_userinfo_email_modify_hint = 2131427464;
        public static final int kg_userinfo_email_modify_success_tips = 2131427465;
        public static final int kg_userinfo_email_modify_title = 2131427463;
        public static final int kg_userinfo_modify_email_err = 2131427474;
        public static final int kg_userinfo_modify_pwd_curr_hint = 2131427468;
        public static final int kg_userinfo_modify_pwd_err = 2131427472;
        public static final int kg_userinfo_modify_pwd_err_char = 2131427473;
        public static final int kg_userinfo_modify_pwd_error = 2131427471;
        public static final int kg_userinfo_modify_pwd_new_hint = 2131427469;
        public static final int kg_userinfo_modify_pwd_sure = 2131427470;
        public static final int kg_userinfo_modify_pwd_title = 2131427467;
        public static final int kg_userinfo_phone_modify_success_tips = 2131427466;
        public static final int know = 2131427554;
        public static final int ktv_cancel = 2131427567;
        public static final int ktv_confirm = 2131427566;
        public static final int ktv_find_friend = 2131427565;
        /**
         * The ktv_ navigation entries run from 2131427569 to 2131427584. They are listed
         * alphabetically here, not in menu order.
         */
        public static final int ktv_hint = 2131427558;
        public static final int ktv_lbs_gift = 2131427594;
        public static final int ktv_lbs_nearest = 2131427592;
        public static final int ktv_lbs_newest = 2131427593;
        public static final int ktv_lbs_title = 2131427591;
        public static final int ktv_loading = 2131427559;
        public static final int ktv_navigation_exit = 2131427582;
        public static final int ktv_navigation_fans = 2131427579;
        public static final int ktv_navigation_find_friend = 2131427575;
        public static final int ktv_navigation_follow = 2131427580;
        public static final int ktv_navigation_friend_dynamic = 2131427576;
        public static final int ktv_navigation_header_text_loginning = 2131427583;
        public static final int ktv_navigation_home = 2131427581;
        public static final int ktv_navigation_login = 2131427570;
        public static final int ktv_navigation_message = 2131427577;
        public static final int ktv_navigation_my_property = 2131427584;
        public static final int ktv_navigation_near = 2131427574;
        public static final int ktv_navigation_nickname = 2131427578;
        public static final int ktv_navigation_recommend_product = 2131427573;
        public static final int ktv_navigation_sing_song = 2131427572;
        public static final int ktv_navigation_unregister = 2131427571;
        public static final int ktv_navigation_user_id = 2131427569;
        public static final int ktv_no_network = 2131427560;
        public static final int ktv_recommend_hotest = 2131427562;
        public static final int ktv_recommend_nearest = 2131427563;
        public static final int ktv_recommend_newest = 2131427564;
        public static final int ktv_recommend_title = 2131427561;
        public static final int ktv_selected_song = 2131427557;
        public static final int ktv_sending_request = 2131427568;
        public static final int ktv_tryagain = 2131427590;
        public static final int ktv_upload_error = 2131427587;
        public static final int ktv_upload_error_no_connet = 2131427586;
        public static final int ktv_upload_error_protocol = 2131427588;
        public static final int ktv_uploading = 2131427589;
        public static final int ktv_uploading_photo = 2131427585;
        /**
         * The livehall_ ids run from 2131428682 to 2131428696. The star-tier labels (new, red,
         * giant, super) sit in the middle of that run, but they are listed here by name, not by
         * rank.
         */
        public static final int livehall_arits = 2131428691;
        public static final int livehall_follow = 2131428683;
        public static final int livehall_giant_star = 2131428689;
        public static final int livehall_home = 2131428682;
        public static final int livehall_i_followed = 2131428693;
        public static final int livehall_i_looked = 2131428695;
        public static final int livehall_i_managed = 2131428694;
        public static final int livehall_more = 2131428686;
        public static final int livehall_new_star = 2131428687;
        public static final int livehall_play_notification = 2131428684;
        public static final int livehall_red_star = 2131428688;
        public static final int livehall_ref_me = 2131428692;
        public static final int livehall_search = 2131428685;
        public static final int livehall_super_star = 2131428690;
        public static final int livehall_viewer_number = 2131428696;
        /**
         * The liveroom_ group is the largest block and spans values from 2131428699 to 2131428832.
         * New entries in this group must keep the same kind of value as their neighbours. A number
         * taken from another group would address a different table entry.
         */
        public static final int liveroom_agree_vod = 2131428713;
        public static final int liveroom_audience_archives = 2131428738;
        public static final int liveroom_audience_chat = 2131428740;
        public static final int liveroom_audience_gag = 2131428742;
        public static final int liveroom_audience_gift = 2131428739;
        public static final int liveroom_audience_group_admin = 2131428744;
        public static final int liveroom_audience_group_audience = 2131428743;
        public static final int liveroom_audience_kicking = 2131428741;
        public static final int liveroom_audio_mode = 2131428792;
        public static final int liveroom_cancel_follow_success = 2131428796;
        public static final int liveroom_cannot_grabseat = 2131428735;
        public static final int liveroom_chat_to_all = 2131428719;
        public static final int liveroom_chat_to_more = 2131428720;
        public static final int liveroom_chatmsg_length_limit = 2131428721;
        public static final int liveroom_count = 2131428737;
        public static final int liveroom_create_short_cut_sucess = 2131428775;
        public static final int liveroom_demand_song = 2131428779;
        public static final int liveroom_demand_song_fail = 2131428782;
        public static final int liveroom_demand_song_success = 2131428783;
        public static final int liveroom_demanding_song = 2131428781;
        public static final int liveroom_desktop_in = 2131428790;
        public static final int liveroom_double_exit_hint = 2131428712;
        public static final int liveroom_dynamic_recevied_gift = 2131428822;
        public static final int liveroom_dynamic_sender = 2131428823;
        public static final int liveroom_dynamic_timer = 2131428824;
        public static final int liveroom_empty_warehouse = 2131428751;
        public static final int liveroom_exit_hint = 2131428754;
        public static final int liveroom_explore_box = 2131428785;
        public static final int liveroom_explore_box_cast_suffix = 2131428801;
        public static final int liveroom_explore_box_desc_tx = 2131428803;
        public static final int liveroom_explore_box_hunt = 2131428787;
        /**
         * The explore-box tier titles are ordered gold, silver, bronze by value: 2131428798,
         * 2131428799, 2131428800. That is the reverse of their alphabetical listing here, so a
         * tier index cannot be added to the first listed field.
         */
        public static final int liveroom_explore_box_title_bronze = 2131428800;
        public static final int liveroom_explore_box_title_gold = 2131428798;
        public static final int liveroom_explore_box_title_silver = 2131428799;
        public static final int liveroom_explore_i_kown = 2131428786;
        public static final int liveroom_fans_current = 2131428727;
        public static final int liveroom_fans_nodata = 2131428730;
        public static final int liveroom_fans_super = 2131428729;
        public static final int liveroom_fans_thirty = 2131428728;
        public static final int liveroom_follow = 2131428780;
        public static final int liveroom_follow_notice_success = 2131428797;
        public static final int liveroom_follow_success = 2131428795;
        public static final int liveroom_fx_entrance = 2131428802;
        public static final int liveroom_getting_seat_info = 2131428734;
        public static final int liveroom_gift = 2131428705;
        public static final int liveroom_gift_download_hint = 2131428753;
        public static final int liveroom_gift_dynamic = 2131428789;
        public static final int liveroom_gift_dynamic_no_gift = 2131428818;
        public static final int liveroom_gift_dynamic_title = 2131428817;
        /**
         * The recharge dialog uses several separate ids for the count, the lack-of-coin message,
         * two tips and the two buttons. Each has to be resolved on its own, with no shared base.
         */
        public static final int liveroom_gift_recharge_cancel = 2131428764;
        public static final int liveroom_gift_recharge_lack_coin = 2131428760;
        public static final int liveroom_gift_recharge_num = 2131428759;
        public static final int liveroom_gift_recharge_ok = 2131428763;
        /**
         * The suffixes _0 and _1 are part of the names. They give no numeric relation that code
         * could compute from, since the values are 2131428761 and 2131428762 only by table
         * position.
         */
        public static final int liveroom_gift_recharge_tips_0 = 2131428761;
        public static final int liveroom_gift_recharge_tips_1 = 2131428762;
        public static final int liveroom_gift_store_get_data_fail = 2131428805;
        public static final int liveroom_gift_ware_housee_no_data = 2131428794;
        public static final int liveroom_grab_seat_text = 2131428707;
        public static final int liveroom_i = 2131428725;
        public static final int liveroom_lancher_name = 2131428765;
        public static final int liveroom_live_notice = 2131428791;
        public static final int liveroom_loading_msg = 2131428731;
        public static final int liveroom_member_emoticon = 2131428767;
        public static final int liveroom_menu_broadcast = 2131428768;
        public static final int liveroom_menu_flyscreen = 2131428769;
        public static final int liveroom_menu_recharge = 2131428770;
        public static final int liveroom_menu_room_dynamic = 2131428772;
        public static final int liveroom_menu_share = 2131428774;
        public static final int liveroom_menu_shortcut = 2131428771;
        public static final int liveroom_menu_week_top = 2131428773;
        public static final int liveroom_mobile_network = 2131428701;
        public static final int liveroom_mobile_network_tip = 2131428702;
        public static final int liveroom_mobile_network_uniton = 2131428700;
        public static final int liveroom_network_notips = 2131428699;
        public static final int liveroom_no_live_show = 2131428732;
        public static final int liveroom_no_need = 2131428778;
        public static final int liveroom_no_seat_info = 2131428733;
        public static final int liveroom_no_song = 2131428736;
        public static final int liveroom_no_webside = 2131428752;
        public static final int liveroom_normal_emoticon = 2131428766;
        /**
         * The player-state labels are not numbered in playback order: loading is 2131428827,
         * playing is 2131428826, closed is 2131428830. Code that picks a label from a state must
         * map each state explicitly.
         */
        public static final int liveroom_player_audio = 2131428831;
        public static final int liveroom_player_changing = 2131428828;
        public static final int liveroom_player_closed = 2131428830;
        public static final int liveroom_player_load_fail = 2131428829;
        public static final int liveroom_player_loading = 2131428827;
        public static final int liveroom_player_playing = 2131428826;
        public static final int liveroom_player_saved_flow = 2131428832;
        public static final int liveroom_private_chat = 2131428703;
        public static final int liveroom_privatechat_limit = 2131428722;
        public static final int liveroom_privatechat_to_public_error = 2131428723;
        /**
         * The share-target names for these services are separate entries, 2131428747 to
         * 2131428750. Adding a target means adding a field, not extending a range.
         */
        public static final int liveroom_qq_weibo = 2131428748;
        public static final int liveroom_qq_zone = 2131428749;
        public static final int liveroom_renren = 2131428750;
        public static final int liveroom_send_broadcast = 2131428811;
        public static final int liveroom_send_broadcast_hint = 2131428813;
        public static final int liveroom_send_broadcast_limit = 2131428810;
        public static final int liveroom_send_broadcast_title = 2131428808;
        public static final int liveroom_send_fail = 2131428816;
        public static final int liveroom_send_flyscreen = 2131428812;
        public static final int liveroom_send_flyscreen_hint = 2131428814;
        public static final int liveroom_send_flyscreen_title = 2131428809;
        public static final int liveroom_send_star = 2131428704;
        public static final int liveroom_send_success = 2131428815;
        public static final int liveroom_send_text = 2131428706;
        public static final int liveroom_share_fail = 2131428746;
        public static final int liveroom_share_live = 2131428784;
        public static final int liveroom_share_msg = 2131428724;
        public static final int liveroom_share_success = 2131428745;
        /**
         * The shortcut dialog's title, message and buttons are four separate ids from 2131428755
         * to 2131428758. The ok and cancel buttons are listed here in the opposite order to their
         * values.
         */
        public static final int liveroom_shortcut_dialog_cancel = 2131428758;
        public static final int liveroom_shortcut_dialog_ok = 2131428757;
        public static final int liveroom_shortcut_msg1 = 2131428756;
        public static final int liveroom_shortcut_title = 2131428755;
        public static final int liveroom_sina = 2131428747;
        public static final int liveroom_ta_photos = 2131428788;
        /**
         * The room tabs do not follow value order either. Public chat is 2131428708, private chat
         * 2131428709, audience 2131428710 and fans 2131428711, while contribution and room
         * audience come much later at 2131428806 and 2131428807. Tab code must name each field.
         */
        public static final int liveroom_tab_audience = 2131428710;
        public static final int liveroom_tab_contibution = 2131428806;
        public static final int liveroom_tab_fans = 2131428711;
        public static final int liveroom_tab_private_chat = 2131428709;
        public static final int liveroom_tab_public_chat = 2131428708;
        public static final int liveroom_tab_room_audience = 2131428807;
        /**
         * Last entry of this group. Entries are appended in alphabetical position, not at the end
         * by value, so the final field does not hold the highest id.
         */
        public static final int liveroom_ticket_cost = 2131428715;
    
		/**
		* Each constant is a compile-time int, so Java copies its value into every class that reads
		* it. If a value changes here, every user must be recompiled or it keeps the old number. Names
		* keep their exact spelling (try_agin, lenght, cancle, faild, registing), and renaming one
		* breaks every reference to it.
		*/

        /**
         * Fields are declared in name order, not id order, so neighbouring lines need not hold
         * neighbouring ids. For example, liveroom_ticket_count is 2131428714 and the next field,
         * liveroom_ticket_error, is 2131428716.
         */
        public static final int liveroom_ticket_count = 2131428714;
        public static final int liveroom_ticket_error = 2131428716;
        public static final int liveroom_ticket_not_enough = 2131428717;
        public static final int liveroom_ticket_try_agin = 2131428718;
        /**
         * liveroom_turn_on (2131428777) is declared before liveroom_turn_on_start_notification,
         * yet its id is one higher (2131428776). Code that steps between related ids by adding or
         * subtracting would land on the wrong entry.
         */
        public static final int liveroom_turn_on = 2131428777;
        public static final int liveroom_turn_on_start_notification = 2131428776;
        public static final int liveroom_video_mode = 2131428793;
        /**
         * The two no_gift entries are adjacent ids (2131428820, 2131428821), and the title entry
         * sits just below them at 2131428819.
         */
        public static final int liveroom_week_dynamic_no_gift1 = 2131428820;
        public static final int liveroom_week_dynamic_no_gift2 = 2131428821;
        public static final int liveroom_week_dynamic_rank = 2131428825;
        public static final int liveroom_week_dynamic_title = 2131428819;
        public static final int liveroom_week_net_tis = 2131428804;
        public static final int liveroom_you = 2131428726;
        public static final int loading = 2131427484;
        public static final int location_edit_title = 2131428628;
        public static final int login = 2131428548;
        public static final int login_failure = 2131428553;
        public static final int login_forget_psw = 2131428556;
        public static final int login_other_select = 2131428549;
        public static final int login_password = 2131428555;
        public static final int login_password_tip = 2131428551;
        public static final int login_success = 2131428552;
        public static final int login_username = 2131428554;
        public static final int login_username_tip = 2131428550;
        public static final int logining = 2131428514;
        public static final int love_forgot_password = 2131427395;
        public static final int love_login_btn_login = 2131427394;
        public static final int love_login_open_account = 2131427397;
        public static final int love_login_password_hint = 2131427392;
        public static final int love_login_username_hint = 2131427391;
        public static final int love_register_btn = 2131427393;
        public static final int love_sync_data = 2131427398;
        public static final int low_quality = 2131427493;
        public static final int main_anchor_all = 2131427518;
        public static final int main_anchor_good_sound = 2131427519;
        public static final int main_anchor_idol = 2131427520;
        public static final int main_anchor_mood = 2131427522;
        public static final int main_anchor_myattention = 2131427525;
        public static final int main_anchor_new_sound = 2131427523;
        public static final int main_anchor_pop = 2131429140;
        public static final int main_anchor_random = 2131427526;
        public static final int main_anchor_recommend = 2131429141;
        public static final int main_anchor_samecity = 2131427524;
        public static final int main_anchor_show = 2131427521;
        public static final int main_chinese = 2131427512;
        public static final int main_foreign = 2131427513;
        public static final int main_hello_star_interview = 2131427527;
        public static final int main_hello_star_interview_slogan = 2131427528;
        public static final int main_hot = 2131427515;
        public static final int main_live = 2131427516;
        public static final int main_mv = 2131427511;
        public static final int main_my_attention = 2131427517;
        public static final int main_scene = 2131427514;
        public static final int male = 2131428517;
        public static final int mall_buy_mount_success = 2131428960;
        public static final int mall_buy_star_card_success = 2131428953;
        public static final int mall_gift_mount_success = 2131428961;
        public static final int mall_gift_star_card = 2131428938;
        public static final int mall_gift_star_card_success = 2131428954;
        public static final int mall_give = 2131428921;
        public static final int mall_mount = 2131428923;
        public static final int mall_mount_buy = 2131428958;
        public static final int mall_mount_buy_time = 2131428956;
        public static final int mall_mount_gift = 2131428959;
        public static final int mall_mount_need_coin = 2131428957;
        public static final int mall_mount_price = 2131428955;
        public static final int mall_star_card_buy_time = 2131428945;
        public static final int mall_star_card_coin_balance = 2131428951;
        public static final int mall_star_card_coin_balance_not_enough = 2131428952;
        public static final int mall_star_card_gift1 = 2131428934;
        public static final int mall_star_card_gift2 = 2131428935;
        public static final int mall_star_card_gift3 = 2131428936;
        public static final int mall_star_card_gift_nick_name_no_input = 2131428943;
        public static final int mall_star_card_gift_target = 2131428940;
        public static final int mall_star_card_gift_target_hint = 2131428941;
        public static final int mall_star_card_gift_target_no_input = 2131428942;
        /**
         * The month entries sort as 1, 12, 3, 6 by name, but their ids rise with the month count:
         * 1 is 2131428946, 3 is 2131428947, 6 is 2131428948 and 12 is 2131428949. Code that picks
         * an entry by index should follow the ids, not the declaration order.
         */
        public static final int mall_star_card_month_1 = 2131428946;
        public static final int mall_star_card_month_12 = 2131428949;
        public static final int mall_star_card_month_3 = 2131428947;
        public static final int mall_star_card_month_6 = 2131428948;
        public static final int mall_star_card_need_coin = 2131428950;
        public static final int mall_star_card_nick_name = 2131428944;
        public static final int mall_star_card_start_serve = 2131428939;
        public static final int mall_title = 2131428916;
        /**
         * These three entries carry color-style names but are declared here among the string ids.
         * Their ids (2131427328 to 2131427330) are the lowest in this class.
         */
        public static final int max_text_color = 2131427328;
        public static final int mid_text_color = 2131427329;
        public static final int min_text_color = 2131427330;
        public static final int miui_lockscreen_channel = 2131427389;
        public static final int morning = 2131427378;
        public static final int mount_cancel = 2131428642;
        public static final int mount_del = 2131428644;
        public static final int mount_no_data = 2131428648;
        public static final int mount_opting = 2131428647;
        public static final int mount_renew = 2131428645;
        public static final int mount_tips = 2131428646;
        public static final int mount_use = 2131428643;
        public static final int multiface_crop_help = 2131429076;
        public static final int my_details_btn_commit = 2131428621;
        public static final int my_details_dialog_title_upload_head = 2131428622;
        public static final int my_details_edit_label_head = 2131428617;
        public static final int my_details_edit_label_location = 2131428620;
        public static final int my_details_edit_label_nickname = 2131428618;
        public static final int my_details_edit_label_sex = 2131428619;
        public static final int my_details_title = 2131428616;
        public static final int my_followers_title = 2131428662;
        public static final int my_following_btn_unfollow = 2131428666;
        public static final int my_following_close_all = 2131428668;
        public static final int my_following_nodata = 2131428667;
        public static final int my_following_oplayer_notice = 2131428665;
        public static final int my_following_save = 2131428669;
        public static final int my_following_title = 2131428664;
        public static final int my_info_edit_title = 2131428623;
        public static final int my_information_edit_nick_name_error = 2131428594;
        public static final int my_information_edit_nick_name_lenght_error = 2131428595;
        public static final int my_information_edit_nick_name_pattern_error = 2131428596;
        public static final int my_information_host_motoring = 2131428641;
        public static final int my_information_host_status_title = 2131428615;
        public static final int my_information_label_id = 2131428593;
        public static final int my_information_leavemessage_alertdialog_title = 2131428610;
        public static final int my_information_leavemessage_cancle = 2131428600;
        public static final int my_information_leavemessage_codeempty = 2131428609;
        public static final int my_information_leavemessage_codeimage_hint = 2131428607;
        public static final int my_information_leavemessage_copy = 2131428612;
        public static final int my_information_leavemessage_copyed = 2131428613;
        public static final int my_information_leavemessage_delete = 2131428611;
        public static final int my_information_leavemessage_deletefailed = 2131428606;
        public static final int my_information_leavemessage_deletesuccess = 2131428605;
        public static final int my_information_leavemessage_edit_hint = 2131428598;
        public static final int my_information_leavemessage_empty = 2131428608;
        public static final int my_information_leavemessage_getmessagefailed = 2131428602;
        public static final int my_information_leavemessage_nodata = 2131428614;
        public static final int my_information_leavemessage_reply = 2131428601;
        public static final int my_information_leavemessage_send = 2131428599;
        public static final int my_information_leavemessage_sendfailed = 2131428604;
        public static final int my_information_leavemessage_sendsuccess = 2131428603;
        public static final int my_information_leavemessage_title = 2131428597;
        public static final int my_information_table_cloaking = 2131428591;
        public static final int my_information_table_follower = 2131428587;
        public static final int my_information_table_ifollowed = 2131428588;
        public static final int my_information_table_money = 2131428586;
        public static final int my_information_table_msg = 2131428589;
        public static final int my_information_table_recharge = 2131428590;
        public static final int my_information_table_subscribe = 2131428592;
        public static final int my_information_title = 2131428585;
        public static final int my_photos_dialog_title_upload_photo = 2131428633;
        public static final int my_photos_nodata = 2131428634;
        public static final int my_photos_title = 2131428631;
        public static final int my_photos_title_action_btn_upload = 2131428632;
        public static final int my_subscribe_nodata = 2131428675;
        public static final int my_subscribe_title = 2131428674;
        public static final int myfans_nodata = 2131428663;
        public static final int name_not_empty = 2131429077;
        public static final int navigation_app_recomend = 2131427533;
        public static final int navigation_back_to_index = 2131427548;
        public static final int navigation_exit = 2131427549;
        public static final int navigation_game = 2131427532;
        public static final int navigation_get_userinfo = 2131427550;
        public static final int navigation_geting_userinfo = 2131427551;
        public static final int navigation_i_followed = 2131427543;
        public static final int navigation_i_looked = 2131427542;
        public static final int navigation_i_managed = 2131427544;
        public static final int navigation_livehall = 2131427530;
        public static final int navigation_login = 2131427537;
        public static final int navigation_logining = 2131427552;
        public static final int navigation_mall = 2131427546;
        public static final int navigation_nickname = 2131427539;
        public static final int navigation_recharge = 2131427545;
        public static final int navigation_register = 2131427538;
        public static final int navigation_remainder = 2131427540;
        public static final int navigation_search = 2131427547;
        /**
         * navigation_search_hint (2131427370) lies well outside the other navigation ids, which
         * run from 2131427530 to 2131427552. Range checks over the navigation block would miss it.
         */
        public static final int navigation_search_hint = 2131427370;
        public static final int navigation_setting = 2131427534;
        public static final int navigation_star_interview = 2131427535;
        public static final int navigation_top = 2131427531;
        public static final int navigation_unregister = 2131427541;
        public static final int navigation_user_id = 2131427536;
        public static final int network_2g_tips = 2131428536;
        public static final int network_connect = 2131428501;
        public static final int network_faild_1 = 2131428521;
        public static final int network_faild_2 = 2131428522;
        public static final int nick_name_rule = 2131428625;
        public static final int nickname_edit_title = 2131428624;
        public static final int night = 2131427381;
        public static final int no_cmm_ringtone_channel = 2131427387;
        public static final int no_data = 2131428507;
        public static final int no_data_classify = 2131428508;
        public static final int no_enough_space = 2131427510;
        public static final int no_follow_data = 2131428671;
        public static final int no_follow_hint = 2131428524;
        public static final int no_game_recommend_channel = 2131427384;
        public static final int no_hall_data_hint = 2131428523;
        public static final int no_history_hint = 2131428526;
        public static final int no_manage_hint = 2131428525;
        public static final int no_network = 2131427556;
        public static final int no_network_cancel = 2131428495;
        public static final int no_network_error = 2131428528;
        public static final int no_network_open = 2131428494;
        public static final int no_network_tip_toast = 2131428500;
        public static final int no_network_tips = 2131428493;
        public static final int no_photo_list = 2131428510;
        public static final int no_user_message = 2131428527;
        public static final int noon = 2131427379;
        public static final int not_limit = 2131429150;
        public static final int not_login_hint = 2131428516;
        public static final int not_shortcut_channel = 2131427385;
        public static final int ok = 2131427529;
        public static final int on_play_add_star = 2131429027;
        public static final int on_play_cancel_comfirm = 2131429028;
        public static final int on_play_noti_add = 2131429025;
        public static final int on_play_noti_cancel = 2131429026;
        public static final int on_play_noti_count = 2131429021;
        public static final int on_play_noti_count_hot_vip = 2131429024;
        public static final int on_play_noti_count_normal = 2131429022;
        public static final int on_play_noti_count_vip = 2131429023;
        public static final int on_play_noti_tip1 = 2131429020;
        public static final int one_hour = 2131429154;
        public static final int p2p_page_channel = 2131427386;
        /**
         * The p2refresh entries and pull_to_refresh_no_more (2131429055) share one id run from
         * 2131429053 to 2131429061. The other pull_to_refresh labels sit apart, near 2131428009.
         */
        public static final int p2refresh_doing_end_refresh = 2131429060;
        public static final int p2refresh_doing_head_refresh = 2131429059;
        public static final int p2refresh_end_click_load_more = 2131429056;
        public static final int p2refresh_end_load_more = 2131429054;
        public static final int p2refresh_head_load_more = 2131429053;
        public static final int p2refresh_pull_to_refresh = 2131429058;
        public static final int p2refresh_refresh_lasttime = 2131429061;
        public static final int p2refresh_release_refresh = 2131429057;
        public static final int phone_number_is_exist_tips = 2131427445;
        public static final int photo_comment_title = 2131428639;
        public static final int photo_compent_no_input = 2131428535;
        public static final int photo_compent_nodata = 2131428533;
        public static final int photo_delete = 2131428681;
        public static final int photo_delete_alert = 2131428640;
        public static final int photo_feedback = 2131428534;
        public static final int photo_pinglun = 2131428679;
        public static final int photo_save = 2131428680;
        public static final int photo_zan = 2131428678;
        public static final int pop_menu_from_camera = 2131428635;
        public static final int pop_menu_from_photo_library = 2131428636;
        public static final int pull_to_refresh_no_more = 2131429055;
        /**
         * This label group is not in declaration order by id: pull is 2131428009, release is
         * 2131428011 and refreshing is 2131428012.
         */
        public static final int pull_to_refresh_pull_label = 2131428009;
        public static final int pull_to_refresh_refreshing_label = 2131428012;
        public static final int pull_to_refresh_release_label = 2131428011;
        public static final int random_like = 2131429144;
        public static final int random_same_city = 2131429146;
        public static final int random_switch = 2131429145;
        public static final int recharge_detect_alipay_versions = 2131428886;
        public static final int recharge_doing_recharge = 2131428887;
        public static final int recharge_download_alipay = 2131428885;
        public static final int recharge_hint = 2131428884;
        public static final int recharge_hint_account = 2131428893;
        public static final int recharge_hint_alipay = 2131428888;
        public static final int recharge_hint_balance = 2131428894;
        public static final int recharge_hint_card_passwd = 2131428899;
        public static final int recharge_hint_card_serialno = 2131428898;
        public static final int recharge_hint_custom_money = 2131428897;
        public static final int recharge_hint_custom_starcoin = 2131428908;
        public static final int recharge_hint_invalid_cardno = 2131428905;
        public static final int recharge_hint_invalid_cardpwd = 2131428907;
        public static final int recharge_hint_invalid_choose_money = 2131428904;
        public static final int recharge_hint_invalid_input_money = 2131428903;
        public static final int recharge_hint_mobile_card = 2131428889;
        public static final int recharge_hint_no_cardno = 2131428906;
        public static final int recharge_hint_other_amount = 2131428900;
        public static final int recharge_hint_recharge_fail = 2131428909;
        public static final int recharge_hint_select_mobile_card_type = 2131428895;
        public static final int recharge_hint_select_recharge_money = 2131428896;
        public static final int recharge_hint_submit = 2131428901;
        public static final int recharge_hint_tips_long = 2131428902;
        public static final int recharge_hint_uppay_credit_card = 2131428891;
        public static final int recharge_hint_uppay_savings_card = 2131428890;
        public static final int recharge_hint_weixin = 2131428892;
        public static final int recharge_title = 2131428883;
        public static final int register = 2131428557;
        public static final int register_agree_deal = 2131428565;
        public static final int register_confirm_password_hint = 2131428563;
        public static final int register_deal = 2131428559;
        public static final int register_deal_name = 2131428560;
        public static final int register_deal_title = 2131428574;
        public static final int register_email_hint = 2131428564;
        public static final int register_fail = 2131428566;
        public static final int register_hidden_password = 2131428567;
        public static final int register_loading = 2131427416;
        public static final int register_or_login = 2131428513;
        public static final int register_password = 2131428570;
        public static final int register_password_hint = 2131428562;
        public static final int register_password_tip = 2131428571;
        public static final int register_show_password = 2131428568;
        public static final int register_success = 2131428558;
        public static final int register_username = 2131428569;
        public static final int register_username_hint = 2131428561;
        public static final int register_username_no_digit = 2131428573;
        public static final int register_username_tip = 2131428572;
        public static final int registing = 2131428515;
        public static final int reload_data = 2131428512;
        public static final int remote_call_failed = 2131428911;
        public static final int requesting_data = 2131428511;
        public static final int response_no_data = 2131428509;
        public static final int retry_get_data = 2131428505;
        public static final int rich_content = 2131429067;
        public static final int rich_value = 2131429066;
        public static final int runningFaceDetection = 2131429073;
        public static final int save = 2131427483;
        public static final int savingImage = 2131429075;
        public static final int scan_and_wifi_activity_mobile_transfer = 2131427500;
        public static final int scan_and_wifi_activity_mobile_transfer_message = 2131427501;
        public static final int scan_and_wifi_activity_pc_transfer = 2131427503;
        public static final int scan_and_wifi_activity_pc_transfer_message = 2131427504;
        public static final int scan_and_wifi_activity_phone_transfer = 2131427495;
        public static final int scan_and_wifi_activity_phone_transfer_message = 2131427496;
        public static final int scan_and_wifi_activity_scan = 2131427502;
        public static final int scan_and_wifi_activity_scan_transfer_message = 2131427505;
        public static final int scan_and_wifi_activity_synchronizing = 2131427497;
        public static final int scan_and_wifi_activity_web_transfer_message = 2131427506;
        public static final int scan_and_wifi_activity_wifi_transfer = 2131427498;
        public static final int scan_and_wifi_activity_wifi_transfer_message = 2131427499;
        public static final int search = 2131427768;
        public static final int search_edit_hint = 2131428976;
        public static final int search_failed = 2131428977;
        public static final int search_list_foot_text = 2131428978;
        public static final int secrets = 2131428519;
        public static final int send_failure = 2131428539;
        public static final int send_gift = 2131428842;
        public static final int send_to = 2131428841;
        public static final int sending_request = 2131428520;
        /**
         * The countdown entries from 10left to 60left take consecutive ids, 2131429005 through
         * 2131429010. set_timer_left sits just below them at 2131429004.
         */
        public static final int set_timer_10left = 2131429005;
        public static final int set_timer_20left = 2131429006;
        public static final int set_timer_30left = 2131429007;
        public static final int set_timer_40left = 2131429008;
        public static final int set_timer_50left = 2131429009;
        public static final int set_timer_60left = 2131429010;
        public static final int set_timer_close = 2131429011;
        public static final int set_timer_exit = 2131429012;
        public static final int set_timer_left = 2131429004;
        public static final int set_user_email_checkbind_faild = 2131429016;
        public static final int set_user_email_email = 2131429000;
        public static final int set_user_email_empty_hint = 2131429017;
        public static final int set_user_email_faild = 2131429013;
        public static final int set_user_email_haschecked = 2131429015;
        public static final int set_user_email_note = 2131429002;
        public static final int set_user_email_ok = 2131429001;
        public static final int set_user_email_password = 2131428999;
        public static final int set_user_email_pwdprotected = 2131429003;
        public static final int set_user_email_success = 2131429014;
        public static final int set_user_email_title = 2131428998;
        public static final int settings_btn_logout = 2131428992;
        public static final int settings_item_about = 2131428987;
        public static final int settings_item_about_address = 2131428989;
        public static final int settings_item_about_copyright_chinese = 2131428990;
        public static final int settings_item_about_copyright_english = 2131428991;
        public static final int settings_item_about_version = 2131428988;
        public static final int settings_item_change_password = 2131428983;
        public static final int settings_item_change_password_btn_submit = 2131428993;
        public static final int settings_item_change_password_cb_showpaswd = 2131428997;
        public static final int settings_item_change_password_edit_code = 2131428996;
        public static final int settings_item_change_password_edit_new = 2131428995;
        public static final int settings_item_change_password_edit_old = 2131428994;
        public static final int settings_item_check_update = 2131428986;
        public static final int settings_item_feedback = 2131428984;
        public static final int settings_item_feedback_contactmethod = 2131428531;
        public static final int settings_item_feedback_customer_service_qq = 2131428532;
        public static final int settings_item_feedback_edit_btn_submit = 2131428530;
        public static final int settings_item_feedback_edit_content = 2131428529;
        public static final int settings_item_push = 2131428985;
        public static final int settings_item_shake = 2131428982;
        public static final int settings_title = 2131428981;
        public static final int sex_edit_title = 2131428630;
        public static final int sex_info = 2131429068;
        public static final int share = 2131428833;
        public static final int share_chooser_title = 2131427414;
        public static final int share_content = 2131427405;
        public static final int share_content_length_tip = 2131427411;
        public static final int share_dialog_title = 2131427415;
        public static final int share_failure = 2131427410;
        public static final int share_mv_link = 2131427408;
        public static final int share_progress_content = 2131427413;
        public static final int share_progress_title = 2131427412;
        public static final int share_success = 2131427409;
        public static final int share_to_qqweibo = 2131428835;
        public static final int share_to_qzone = 2131428836;
        public static final int share_to_renren = 2131428837;
        public static final int share_to_sina = 2131428834;
        public static final int share_to_wx = 2131428839;
        public static final int share_to_wx_friends = 2131428838;
        public static final int share_weibo_link = 2131427407;
        public static final int share_weixin_link = 2131427406;
        public static final int show_time = 2131429151;
        /**
         * The sign-in ids are not sequential in declaration order, for example sign_in_title is
         * 2131429047 while sign_in_rule1 to sign_in_rule3 are 2131429048 to 2131429050. Looking
         * them up by name avoids depending on that layout.
         */
        public static final int sign_in = 2131429036;
        public static final int sign_in_accept_prize = 2131429039;
        public static final int sign_in_award_rule = 2131429051;
        public static final int sign_in_choose_prize = 2131429037;
        public static final int sign_in_daily = 2131429038;
        public static final int sign_in_exit_dialog_msg = 2131429046;
        public static final int sign_in_prize_car = 2131429043;
        public static final int sign_in_prize_card = 2131429045;
        public static final int sign_in_prize_gift = 2131429042;
        public static final int sign_in_prize_null = 2131429044;
        public static final int sign_in_prize_possible = 2131429040;
        public static final int sign_in_prize_rule_detail = 2131429052;
        public static final int sign_in_rule1 = 2131429048;
        public static final int sign_in_rule2 = 2131429049;
        public static final int sign_in_rule3 = 2131429050;
        public static final int sign_in_store_gift = 2131429041;
        public static final int sign_in_title = 2131429047;
        public static final int sixty = 2131429153;
        /**
         * The skin entries have key-style names, and code reading them gets back only the int
         * declared here.
         */
        public static final int skin_bg_color_changed_key = 2131427361;
        public static final int skin_bg_color_pressed_dark_key = 2131427362;
        public static final int skin_bg_color_pressed_light_key = 2131427363;
        public static final int skin_icon_color_changed_key = 2131427360;
        public static final int skin_image_name = 2131427332;
        public static final int skin_navi_alpha_backgroud = 2131427337;
        public static final int skin_online_bg_array_key = 2131427371;
        public static final int skin_online_bg_color_array_key = 2131427372;
        public static final int skin_online_bg_color_string_key = 2131427373;
        public static final int skin_src_image_name = 2131427334;
    
		/**
		* Each value here is a compile-time constant, so javac copies it into every class that reads
		* it. If a value changes, the classes that use it must be recompiled too, or they keep the old
		* number.
		*/

        public static final int skin_tab_radiobutton_name = 2131427333;
        public static final int skin_theme_image_name = 2131427335;
        public static final int skin_title_backgroud = 2131427336;
        /**
         * The v6 and v7 variants of the downloaded-pics key are separate constants with different
         * values. Code that reads one does not see data stored under the other.
         */
        public static final int skin_v6_downloaded_pics_dealt_key = 2131427366;
        public static final int skin_v7_change_skin_daily_key = 2131427374;
        public static final int skin_v7_downloaded_pics_dealt_key = 2131427367;
        public static final int skin_v7_opacity_setting_key = 2131427375;
        public static final int skin_view_bg_color_changed_key = 2131427364;
        public static final int skin_view_bg_img_changed_key = 2131427365;
        /**
         * The st_ constants and the skin_ constants are kept side by side. Renaming one does not
         * rename its counterpart, and each name stays bound only to its own value.
         */
        public static final int st_bg_id_index_key = 2131427349;
        public static final int st_color_changed_key = 2131427338;
        public static final int st_color_id_index_key = 2131427341;
        public static final int st_color_id_key = 2131427340;
        public static final int st_color_index_key = 2131427356;
        public static final int st_custom_bg_array_new_key = 2131427353;
        public static final int st_custom_bg_key = 2131427350;
        public static final int st_custom_color_array_key = 2131427346;
        public static final int st_custom_color_key = 2131427342;
        public static final int st_custom_high_light_color_key = 2131427344;
        public static final int st_custom_light_color_key = 2131427343;
        public static final int st_download_bg_key = 2131427355;
        public static final int st_skin_brightness_key = 2131427347;
        public static final int st_skin_changed_key = 2131427348;
        public static final int st_skin_high_light_color_key = 2131427359;
        public static final int st_skin_light_color_key = 2131427358;
        public static final int st_state_color_id_key = 2131427339;
        public static final int st_str_color_key = 2131427357;
        public static final int st_use_custom_bg_key = 2131427351;
        public static final int st_use_custom_color_key = 2131427345;
        public static final int st_use_default_bg_key = 2131427352;
        public static final int st_use_download_bg_key = 2131427354;
        /**
         * The star group is not numbered in name order. For example, star is larger than
         * star_content, so nothing here may rely on neighbouring names having neighbouring values.
         */
        public static final int star = 2131429155;
        public static final int star_content = 2131429065;
        public static final int star_interview_player_comp = 2131428975;
        public static final int star_interview_player_loading = 2131428974;
        public static final int star_interview_star_des = 2131428973;
        public static final int star_interview_time = 2131428972;
        public static final int star_interview_title = 2131428971;
        public static final int star_level = 2131429156;
        public static final int star_liveroom_interview_chat_text = 2131429091;
        public static final int star_liveroom_interview_fans_text = 2131429092;
        public static final int star_value = 2131429064;
        public static final int subscribe_star_fail = 2131428544;
        public static final int subscribe_star_success = 2131428543;
        public static final int ta_information_btn_follow = 2131428650;
        public static final int ta_information_btn_unfollow = 2131428651;
        public static final int ta_information_state_last_live = 2131428658;
        public static final int ta_information_state_live = 2131428656;
        public static final int ta_information_state_notlive = 2131428657;
        public static final int ta_information_table_follower = 2131428653;
        public static final int ta_information_table_following = 2131428654;
        public static final int ta_information_table_live_notify = 2131428661;
        public static final int ta_information_table_livestate = 2131428652;
        public static final int ta_information_table_msg = 2131428655;
        /**
         * The msg2 entry is a separate resource from the msg entry, with its own value. Swapping
         * the two at a call site would quietly show the other text.
         */
        public static final int ta_information_table_msg2 = 2131428659;
        public static final int ta_information_table_system_message = 2131428660;
        public static final int ta_information_title = 2131428649;
        public static final int ta_photos_nodata = 2131428677;
        public static final int ta_photos_title = 2131428676;
        public static final int talk_to_all = 2131429018;
        public static final int theme_text_color = 2131427331;
        /**
         * The top_ period and category constants all have distinct values. Code that switches on
         * them can use them directly as case labels because they are constant expressions.
         */
        public static final int top_day = 2131428579;
        public static final int top_gift = 2131428578;
        public static final int top_last_week = 2131428584;
        public static final int top_month = 2131428581;
        public static final int top_rich = 2131428577;
        public static final int top_star = 2131428576;
        public static final int top_super = 2131428582;
        public static final int top_this_week = 2131428583;
        public static final int top_week = 2131428580;
        public static final int unicom_auth_des = 2131427482;
        public static final int update_des = 2131429019;
        public static final int update_now = 2131428538;
        public static final int upload_image_fail = 2131428638;
        public static final int upload_image_success = 2131428637;
        public static final int user_register = 2131427396;
        public static final int user_register_deal_title = 2131428575;
        public static final int vip_360handler_channel = 2131427382;
        public static final int waiting = 2131428496;
        public static final int wallpaper = 2131429074;
        public static final int week_recommend = 2131428979;
        public static final int week_recommend_roomid = 2131428980;
        public static final int weixin_pay_failed = 2131428915;
	}

    /**
     * These values sit in a different numeric band from the string and layout constants. A single
     * int therefore cannot be read as belonging to two of these groups at once. Passing one where
     * another kind is expected still compiles, because all are plain int.
     */
    
	public static final class XmlIds {
        public static final int ack_default = 2131165185;
        public static final int channel = 2131165187;
        public static final int cities = 2131165191;
        public static final int config = 2131165193;
        public static final int cscc_config = 2131165194;
        public static final int oem = 2131165199;
        public static final int platform = 2131165200;
        public static final int styles = 2131165206;
	}

    /**
     * The layout entries mostly run in steps of one in name order, but there are gaps between
     * groups. For example, comm_wx_entry_layout to common_dialog_bottom_bar jumps by four. Adding
     * or removing a name here must not shift the values of the others.
     */
    
	public static final class LayoutIds {
        public static final int action_dividing_item = 2130903042;
        public static final int action_item = 2130903043;
        public static final int comm_dialog_layout = 2130903093;
        public static final int comm_dialog_share_activity = 2130903094;
        public static final int comm_framework_dex_fail = 2130903095;
        public static final int comm_framework_leftmenu = 2130903096;
        public static final int comm_framework_maincontainer = 2130903097;
        public static final int comm_framework_mainfrag_dex = 2130903098;
        public static final int comm_framework_mainfrag_mv = 2130903099;
        public static final int comm_framework_menufrag_dex = 2130903100;
        public static final int comm_framework_playercontainer = 2130903101;
        public static final int comm_framework_rightmenu = 2130903102;
        public static final int comm_framework_viewpager = 2130903103;
        public static final int comm_layout_loading = 2130903104;
        public static final int comm_share_activity = 2130903105;
        public static final int comm_share_item_layout = 2130903106;
        public static final int comm_share_layout = 2130903107;
        public static final int comm_statusbar_layout = 2130903108;
        public static final int comm_test_callback_activity = 2130903109;
        public static final int comm_test_preferences_activity = 2130903110;
        public static final int comm_widget_dialog = 2130903111;
        public static final int comm_wx_entry_layout = 2130903112;
        public static final int common_dialog_bottom_bar = 2130903116;
        public static final int common_dialog_layout = 2130903117;
        public static final int common_dialog_tip_bar = 2130903120;
        public static final int common_dialog_title_bar = 2130903121;
        public static final int common_listview = 2130903138;
        /**
         * Like other numbered names here, this is its own entry with a distinct value, not an
         * index into common_listview.
         */
        public static final int common_listview2 = 2130903139;
        public static final int common_modify_dialog_title_bar = 2130903142;
        public static final int common_title_bar = 2130903149;
        public static final int common_wx_pay_layout = 2130903154;
        public static final int custom_toast_layout = 2130903162;
        public static final int dialog_delete_activity = 2130903176;
        public static final int dialog_flow_tips_layout = 2130903181;
        public static final int dialog_offline_setting_activity = 2130903191;
        public static final int editmode_audio_list_item = 2130903238;
        public static final int editmode_list_header_bar = 2130903240;
        public static final int fx_alipay_recharge_layout = 2130903309;
        public static final int fx_all_area_item = 2130903310;
        public static final int fx_awards_success_tis_layout = 2130903311;
        public static final int fx_banner_gallery_item = 2130903312;
        public static final int fx_bg_slide_menu_item = 2130903313;
        public static final int fx_buy_mount_layout = 2130903314;
        public static final int fx_cities_list_item = 2130903315;
        public static final int fx_city_layout = 2130903316;
        public static final int fx_city_list_item = 2130903317;
        public static final int fx_classify_all_area_fragment = 2130903318;
        public static final int fx_classify_city_fragment = 2130903319;
        public static final int fx_classify_dropdown_item = 2130903320;
        public static final int fx_classify_dropdown_layout = 2130903321;
        public static final int fx_classifydetail_footer_layout = 2130903322;
        public static final int fx_common_dialog_bottom_bar = 2130903323;
        public static final int fx_common_dialog_title_bar = 2130903324;
        public static final int fx_common_divider_view = 2130903325;
        public static final int fx_common_gridview_activity = 2130903326;
        public static final int fx_common_listview_activity = 2130903327;
        public static final int fx_common_listview_layout = 2130903328;
        public static final int fx_common_refresh_layout = 2130903329;
        public static final int fx_common_title = 2130903330;
        public static final int fx_cropimage = 2130903331;
        public static final int fx_custom_dialog_edit_content = 2130903332;
        public static final int fx_custom_dialog_layout = 2130903333;
        public static final int fx_custom_dialog_text_content = 2130903334;
        public static final int fx_custom_tabbar = 2130903335;
        public static final int fx_dialog_layout = 2130903336;
        public static final int fx_discover_fragment_layout = 2130903337;
        public static final int fx_edit_nickname_guide = 2130903338;
        public static final int fx_editmyinfo_star_rich_info = 2130903339;
        public static final int fx_entrance = 2130903340;
        public static final int fx_entrance_layout = 2130903341;
        public static final int fx_exit_layout = 2130903342;
        public static final int fx_feedback_activity = 2130903343;
        public static final int fx_flow_grid_item_layout = 2130903344;
        public static final int fx_follow_confirm_dialog_layout = 2130903345;
        public static final int fx_follow_tis_dialog_layout = 2130903346;
        public static final int fx_gift_animal_layout = 2130903347;
        public static final int fx_head_notice = 2130903348;
        public static final int fx_info_sex = 2130903349;
        public static final int fx_infomation_guset_follow_fragment = 2130903350;
        public static final int fx_information_activity_layout = 2130903351;
        public static final int fx_information_edit_divider = 2130903352;
        public static final int fx_information_edit_userinfo_activity = 2130903353;
        public static final int fx_information_follow_list_item = 2130903354;
        public static final int fx_information_guest_follow_list_item = 2130903355;
        public static final int fx_information_my_details_layout = 2130903356;
        public static final int fx_information_my_fragment = 2130903357;
        public static final int fx_information_my_table_layout = 2130903358;
        public static final int fx_infotmation_fans_list_item = 2130903359;
        public static final int fx_infotmation_official_item = 2130903360;
        public static final int fx_infotmation_vip_item = 2130903361;
        public static final int fx_lack_star_dialog = 2130903362;
        public static final int fx_last_time = 2130903363;
        public static final int fx_list_about_me_activity_layout = 2130903364;
        public static final int fx_listabout_me_save_layout = 2130903365;
        public static final int fx_listaboutme_follow_guide = 2130903366;
        public static final int fx_listaboutme_follow_notice = 2130903367;
        public static final int fx_listen_live_layout = 2130903368;
        public static final int fx_listen_live_layout_item = 2130903369;
        public static final int fx_live_classify_detail_item = 2130903370;
        public static final int fx_live_classify_fragment = 2130903371;
        public static final int fx_live_classify_fragment_item = 2130903372;
        public static final int fx_live_classify_fragment_item_choice = 2130903373;
        public static final int fx_live_hall_web_activity = 2130903374;
        public static final int fx_live_rank_detail_layout = 2130903375;
        public static final int fx_live_rank_fragment = 2130903376;
        public static final int fx_live_rank_item = 2130903377;
        public static final int fx_live_rank_item_top_item = 2130903378;
        public static final int fx_live_search_header = 2130903379;
        public static final int fx_live_search_layout = 2130903380;
        public static final int fx_livehall_banner = 2130903381;
        public static final int fx_livehall_common_layout = 2130903382;
        public static final int fx_livehall_follow = 2130903383;
        public static final int fx_livehall_follow_item = 2130903384;
        public static final int fx_livehall_fragment = 2130903385;
        public static final int fx_livehall_fragment_new = 2130903386;
        public static final int fx_livehall_index_list_title = 2130903387;
        public static final int fx_livehall_item = 2130903388;
        public static final int fx_livehall_refresh_layout = 2130903389;
        public static final int fx_livehall_search_fragment = 2130903390;
        public static final int fx_livemain_fragment = 2130903391;
        public static final int fx_liveroom_aboutme_fragment = 2130903392;
        public static final int fx_liveroom_aboutme_guide_layout = 2130903393;
        public static final int fx_liveroom_aboutme_item = 2130903394;
        public static final int fx_liveroom_aboutme_popwin = 2130903395;
        public static final int fx_liveroom_activity = 2130903396;
        public static final int fx_liveroom_audience_grabseat = 2130903397;
        public static final int fx_liveroom_audience_grabseat_item = 2130903398;
        public static final int fx_liveroom_audience_grabseat_title = 2130903399;
        public static final int fx_liveroom_chat_list_item = 2130903400;
        /**
         * The chat list item variants are distinct layouts. Choosing between them at a call site
         * picks a different layout, and no fallback happens between them.
         */
        public static final int fx_liveroom_chat_list_item_fake_welcome = 2130903401;
        public static final int fx_liveroom_chat_list_item_game_lucky = 2130903402;
        public static final int fx_liveroom_chat_list_item_gift = 2130903403;
        public static final int fx_liveroom_chat_list_item_message = 2130903404;
        public static final int fx_liveroom_chat_list_item_welcome = 2130903405;
        public static final int fx_liveroom_dailytask_fragment = 2130903406;
        public static final int fx_liveroom_dailytask_layout = 2130903407;
        public static final int fx_liveroom_dailytask_list_item = 2130903408;
        public static final int fx_liveroom_emoticon_gridview = 2130903409;
        public static final int fx_liveroom_emoticon_item = 2130903410;
        public static final int fx_liveroom_emoticon_pageview_layout = 2130903411;
        public static final int fx_liveroom_explore_box_description_layout = 2130903412;
        public static final int fx_liveroom_explore_box_fragment = 2130903413;
        public static final int fx_liveroom_explore_box_item = 2130903414;
        public static final int fx_liveroom_explore_box_tips_layout = 2130903415;
        public static final int fx_liveroom_follow_star_guide = 2130903416;
        public static final int fx_liveroom_gift_fragment = 2130903417;
        public static final int fx_liveroom_gift_gridview = 2130903418;
        public static final int fx_liveroom_gift_item = 2130903419;
        public static final int fx_liveroom_gift_item_layout = 2130903420;
        public static final int fx_liveroom_gift_num_select = 2130903421;
        public static final int fx_liveroom_gift_pageview_layout = 2130903422;
        public static final int fx_liveroom_gift_select_num_item = 2130903423;
        public static final int fx_liveroom_giftstore_tab_tv = 2130903424;
        public static final int fx_liveroom_git_layout = 2130903425;
        public static final int fx_liveroom_gold_item_layout = 2130903426;
        public static final int fx_liveroom_grab_seat_guide = 2130903427;
        public static final int fx_liveroom_grabseat_fragment = 2130903428;
        public static final int fx_liveroom_grabseat_input_ticket_dialog = 2130903429;
        public static final int fx_liveroom_input_fragment = 2130903430;
        public static final int fx_liveroom_list_tab = 2130903431;
        public static final int fx_liveroom_list_tab2 = 2130903432;
        public static final int fx_liveroom_list_tab_item = 2130903433;
        public static final int fx_liveroom_middle_layout = 2130903434;
        public static final int fx_liveroom_more_fragment = 2130903435;
        public static final int fx_liveroom_more_item = 2130903436;
        public static final int fx_liveroom_more_popwindow = 2130903437;
        public static final int fx_liveroom_newtask_fragment = 2130903438;
        public static final int fx_liveroom_newtask_layout = 2130903439;
        public static final int fx_liveroom_newtask_list_item = 2130903440;
        public static final int fx_liveroom_nickmodify_tip_layout = 2130903441;
        public static final int fx_liveroom_play_flyscreen_layout = 2130903442;
        public static final int fx_liveroom_play_follower_anim_fragment = 2130903443;
        public static final int fx_liveroom_play_follower_anim_layout = 2130903444;
        public static final int fx_liveroom_play_gift_fragment = 2130903445;
        public static final int fx_liveroom_private_chat_layout = 2130903446;
        public static final int fx_liveroom_random_art = 2130903447;
        public static final int fx_liveroom_random_art_small = 2130903448;
        public static final int fx_liveroom_report = 2130903449;
        public static final int fx_liveroom_send_gift_guide = 2130903450;
        public static final int fx_liveroom_send_star_success_fragment = 2130903451;
        public static final int fx_liveroom_sendstar_guide_layout = 2130903452;
        public static final int fx_liveroom_sharestar_guide = 2130903453;
        public static final int fx_liveroom_song_layout = 2130903454;
        public static final int fx_liveroom_storage_gift_layout = 2130903455;
        public static final int fx_liveroom_store_gift_layout = 2130903456;
        public static final int fx_liveroom_test = 2130903457;
        public static final int fx_liveroom_titlebar_fragment = 2130903458;
        public static final int fx_liveroom_video_bottom_layout = 2130903459;
        public static final int fx_liveroom_video_fragment = 2130903460;
        public static final int fx_liveroom_viewers_fragment = 2130903461;
        public static final int fx_liveroom_week_net_tis_layout = 2130903462;
        public static final int fx_liveroom_weekstar = 2130903463;
        public static final int fx_liveroom_weekstar_detail = 2130903464;
        public static final int fx_loading_layout = 2130903465;
        public static final int fx_main_anchor_item_common = 2130903466;
        /**
         * Both this entry and fx_main_anchor_item_common exist with consecutive values. Each
         * refers only to its own layout.
         */
        public static final int fx_main_anchor_item_common1 = 2130903467;
        public static final int fx_main_anchor_item_common_focus = 2130903468;
        public static final int fx_main_bottom_layout = 2130903469;
        public static final int fx_main_foot_layout = 2130903470;
        public static final int fx_main_fragment = 2130903471;
        public static final int fx_main_list_content = 2130903472;
        public static final int fx_main_list_title = 2130903473;
        public static final int fx_main_top_layout = 2130903474;
        public static final int fx_mall_base_give_layout = 2130903475;
        public static final int fx_mall_fragment_layout = 2130903476;
        public static final int fx_mall_give_account_layout = 2130903477;
        public static final int fx_mall_give_mount_description = 2130903478;
        public static final int fx_mall_give_starcard_description = 2130903479;
        public static final int fx_mall_give_vip_description = 2130903480;
        public static final int fx_mall_join_center_layout = 2130903481;
        public static final int fx_mall_join_item_layout = 2130903482;
        public static final int fx_mall_join_mount_description = 2130903483;
        public static final int fx_mall_join_starcard_description = 2130903484;
        public static final int fx_mall_join_vip_layout = 2130903485;
        public static final int fx_mall_join_vip_title_description = 2130903486;
        public static final int fx_mall_layout = 2130903487;
        public static final int fx_mall_month_select = 2130903488;
        public static final int fx_mall_riding_item_layout = 2130903489;
        public static final int fx_mall_riding_layout = 2130903490;
        public static final int fx_mall_starcard_item_layout = 2130903491;
        public static final int fx_mall_starcard_layout = 2130903492;
        public static final int fx_mall_vip_layout = 2130903493;
        public static final int fx_mall_vip_tip_item_layout = 2130903494;
        public static final int fx_mall_viptip_item_line = 2130903495;
        public static final int fx_mobile_card_recharge_layout = 2130903496;
        public static final int fx_mobile_net_tip = 2130903497;
        public static final int fx_mount_list_item = 2130903498;
        public static final int fx_music_zone_cities_modify = 2130903499;
        public static final int fx_mv_comment_list_item = 2130903500;
        public static final int fx_mv_composite_layout = 2130903501;
        public static final int fx_mv_index = 2130903502;
        public static final int fx_mv_index_recomnd = 2130903503;
        public static final int fx_mv_input_fragment = 2130903504;
        public static final int fx_mv_list_item = 2130903505;
        public static final int fx_mv_play_comment_fragment = 2130903506;
        public static final int fx_mv_play_comment_layout = 2130903507;
        public static final int fx_mv_play_detail_fragment = 2130903508;
        public static final int fx_mv_play_detail_info = 2130903509;
        public static final int fx_mv_play_layout = 2130903510;
        public static final int fx_mv_play_tab_fragment = 2130903511;
        public static final int fx_mv_praise_share_animation_fragment = 2130903512;
        public static final int fx_mv_recomend_item = 2130903513;
        public static final int fx_mvlist_item = 2130903514;
        public static final int fx_mvlist_item_empty = 2130903515;
        public static final int fx_mvtag_gridview = 2130903516;
        public static final int fx_mvtag_gridview_item = 2130903517;
        public static final int fx_my_mv_layout = 2130903518;
        public static final int fx_myfollower_commened_head_view = 2130903519;
        public static final int fx_myfollower_fragment_layout = 2130903520;
        public static final int fx_myfollower_list_header_view = 2130903521;
        public static final int fx_myfriend_list_item = 2130903522;
        public static final int fx_myfriends_fragment = 2130903523;
        public static final int fx_myfriends_layout = 2130903524;
        public static final int fx_mymv_common_title = 2130903525;
        public static final int fx_mystars_fragment_layout = 2130903526;
        public static final int fx_mystars_list_item = 2130903527;
        public static final int fx_navigation_divider_horizontal = 2130903528;
        public static final int fx_navigation_fragment = 2130903529;
        public static final int fx_navigation_menu_item = 2130903530;
        public static final int fx_newlivehall_item = 2130903531;
        public static final int fx_nickname_change = 2130903532;
        public static final int fx_no_network_dialog = 2130903533;
        public static final int fx_nodata_layout = 2130903534;
        public static final int fx_overlay_view = 2130903535;
        public static final int fx_photo_detail_fragment = 2130903536;
        public static final int fx_photo_gallery_activity = 2130903537;
        public static final int fx_photo_layout = 2130903538;
        public static final int fx_photo_list_item = 2130903539;
        public static final int fx_player_controller = 2130903540;
        public static final int fx_popup_layout = 2130903541;
        public static final int fx_province_city_fragment = 2130903542;
        public static final int fx_pull_to_refresh_header_horizontal = 2130903543;
        public static final int fx_pull_to_refresh_header_vertical = 2130903544;
        public static final int fx_rank_detail_item_base_layout = 2130903545;
        public static final int fx_rank_detail_viewpager_item_layout = 2130903546;
        public static final int fx_rec_layout = 2130903547;
        public static final int fx_rec_time = 2130903548;
        public static final int fx_recharge_activity = 2130903549;
        public static final int fx_recharge_activity_layout = 2130903550;
        public static final int fx_recharge_item_layout = 2130903551;
        public static final int fx_refresh_layout = 2130903552;
        public static final int fx_request_mv_song = 2130903553;
    
		/**
		* Layout IDs, in the form passed to inflation calls such as LayoutInflater.inflate or
		* setContentView. Entries are ordered by name, and the values have gaps: for example,
		* 2130903598 is followed by 2130903780. Code must not compute a layout ID by adding an offset
		* to another entry. Each value must be copied as it stands from the generated table.
		*/

        
        /** Resource ID for the layout "fx_singal_dialog". */
        public static final int fx_singal_dialog = 2130903554;
        
        /** Resource ID for the layout "fx_song_add_favorite_toast". */
        public static final int fx_song_add_favorite_toast = 2130903555;
        
        /** Resource ID for the layout "fx_song_dialog_layout". */
        public static final int fx_song_dialog_layout = 2130903556;
        
        /** Resource ID for the layout "fx_song_preset_fragment". */
        public static final int fx_song_preset_fragment = 2130903557;
        
        /** Resource ID for the layout "fx_song_preset_item_layout". */
        public static final int fx_song_preset_item_layout = 2130903558;
        
        /** Resource ID for the layout "fx_song_singed_fragment". */
        public static final int fx_song_singed_fragment = 2130903559;
        
        /** Resource ID for the layout "fx_song_singing_item_layout". */
        public static final int fx_song_singing_item_layout = 2130903560;
        
        /** Resource ID for the layout "fx_sort_fragment". */
        public static final int fx_sort_fragment = 2130903561;
        
        /** Resource ID for the layout "fx_spinner_check_layout". */
        public static final int fx_spinner_check_layout = 2130903562;
        
        /** Resource ID for the layout "fx_spinner_item_layout". */
        public static final int fx_spinner_item_layout = 2130903563;
        
        /** Resource ID for the layout "fx_star_interview_home_fragment". */
        public static final int fx_star_interview_home_fragment = 2130903564;
        
        /** Resource ID for the layout "fx_star_interview_home_head_fragment". */
        public static final int fx_star_interview_home_head_fragment = 2130903565;
        
        /** Resource ID for the layout "fx_star_interview_home_program_item". */
        public static final int fx_star_interview_home_program_item = 2130903566;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_activity". */
        public static final int fx_star_interview_liveroom_activity = 2130903567;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_fans_list_item". */
        public static final int fx_star_interview_liveroom_fans_list_item = 2130903568;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grab_seat_item". */
        public static final int fx_star_interview_liveroom_grab_seat_item = 2130903569;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grabseat_fragment". */
        public static final int fx_star_interview_liveroom_grabseat_fragment = 2130903570;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_grabseat_layout". */
        public static final int fx_star_interview_liveroom_grabseat_layout = 2130903571;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_input_fragment". */
        public static final int fx_star_interview_liveroom_input_fragment = 2130903572;
        
        /** Resource ID for the layout "fx_star_interview_liveroom_middle_tab_layout". */
        public static final int fx_star_interview_liveroom_middle_tab_layout = 2130903573;
        
        /** Resource ID for the layout "fx_star_interview_play_botton_fragment". */
        public static final int fx_star_interview_play_botton_fragment = 2130903574;
        
        /** Resource ID for the layout "fx_star_interview_play_layout". */
        public static final int fx_star_interview_play_layout = 2130903575;
        
        /** Resource ID for the layout "fx_star_intetview_liveroom_supper_fans". */
        public static final int fx_star_intetview_liveroom_supper_fans = 2130903576;
        
        /** Resource ID for the layout "fx_star_precast". */
        public static final int fx_star_precast = 2130903577;
        
        /** Resource ID for the layout "fx_star_rich_info". */
        public static final int fx_star_rich_info = 2130903578;
        
        /** Resource ID for the layout "fx_star_video_list". */
        public static final int fx_star_video_list = 2130903579;
        
        /** Resource ID for the layout "fx_starinterview_activity_layout". */
        public static final int fx_starinterview_activity_layout = 2130903580;
        
        /** Resource ID for the layout "fx_starinterview_gift_fragment". */
        public static final int fx_starinterview_gift_fragment = 2130903581;
        
        /** Resource ID for the layout "fx_starinterview_gift_pageview_layout". */
        public static final int fx_starinterview_gift_pageview_layout = 2130903582;
        
        /** Resource ID for the layout "fx_swipeback_layout". */
        public static final int fx_swipeback_layout = 2130903583;
        
        /** Resource ID for the layout "fx_tabbar_textview_center". */
        public static final int fx_tabbar_textview_center = 2130903584;
        
        /** Resource ID for the layout "fx_tabbar_textview_left". */
        public static final int fx_tabbar_textview_left = 2130903585;
        
        /** Resource ID for the layout "fx_tabbar_textview_right". */
        public static final int fx_tabbar_textview_right = 2130903586;
        
        /** Resource ID for the layout "fx_tabfragment_layout". */
        public static final int fx_tabfragment_layout = 2130903587;
        
        /** Resource ID for the layout "fx_union_network_dialog_content". */
        public static final int fx_union_network_dialog_content = 2130903588;
        
        /** Resource ID for the layout "fx_upload_photo". */
        public static final int fx_upload_photo = 2130903589;
        
        /** Resource ID for the layout "fx_user_logo_preview_dialog". */
        public static final int fx_user_logo_preview_dialog = 2130903590;
        
        /** Resource ID for the layout "fx_userinfo_activity". */
        public static final int fx_userinfo_activity = 2130903591;
        
        /** Resource ID for the layout "fx_userinfo_card_layout". */
        public static final int fx_userinfo_card_layout = 2130903592;
        
        /** Resource ID for the layout "fx_userinfo_fragment". */
        public static final int fx_userinfo_fragment = 2130903593;
        
        /** Resource ID for the layout "fx_userinfo_panel_item". */
        public static final int fx_userinfo_panel_item = 2130903594;
        
        /** Resource ID for the layout "fx_usermessage_activity_layout". */
        public static final int fx_usermessage_activity_layout = 2130903595;
        
        /** Resource ID for the layout "fx_weekstar". */
        public static final int fx_weekstar = 2130903596;
        
        /** Resource ID for the layout "fx_weekstar_detail". */
        public static final int fx_weekstar_detail = 2130903597;
        
        /** Resource ID for the layout "fx_weekstar_list_item". */
        public static final int fx_weekstar_list_item = 2130903598;
        
        /** Resource ID for the layout "kg_account_activity_layout". */
        public static final int kg_account_activity_layout = 2130903780;
        
        /** Resource ID for the layout "kg_bind_mobile_change_fragment". */
        public static final int kg_bind_mobile_change_fragment = 2130903784;
        
        /** Resource ID for the layout "kg_eq_custom_action_bar". */
        public static final int kg_eq_custom_action_bar = 2130903838;
        
        /** Resource ID for the layout "kg_input_edittext". */
        public static final int kg_input_edittext = 2130903862;
        
        /** Resource ID for the layout "kg_input_edittext_error". */
        public static final int kg_input_edittext_error = 2130903863;
        
        /** Resource ID for the layout "kg_login_title_bar". */
        public static final int kg_login_title_bar = 2130903879;
        
        /** Resource ID for the layout "kg_login_toast". */
        public static final int kg_login_toast = 2130903880;
        
        /** Resource ID for the layout "kg_login_userlist_layout". */
        public static final int kg_login_userlist_layout = 2130903881;
        
        /** Resource ID for the layout "kg_login_userlist_layout_item". */
        public static final int kg_login_userlist_layout_item = 2130903882;
        
        /** Resource ID for the layout "kg_old_retrieve_password_fragment". */
        public static final int kg_old_retrieve_password_fragment = 2130903937;
        
        /** Resource ID for the layout "kg_reg_activity_layout". */
        public static final int kg_reg_activity_layout = 2130903973;
        
        /** Resource ID for the layout "kg_reg_mobile_code_fragment". */
        public static final int kg_reg_mobile_code_fragment = 2130903974;
        
        /** Resource ID for the layout "kg_reg_mobile_complete_fragment". */
        public static final int kg_reg_mobile_complete_fragment = 2130903975;
        
        /** Resource ID for the layout "kg_reg_mobile_vedify_fragment". */
        public static final int kg_reg_mobile_vedify_fragment = 2130903976;
        
        /** Resource ID for the layout "kg_reg_user_agreement". */
        public static final int kg_reg_user_agreement = 2130903977;
        
        /** Resource ID for the layout "kg_reg_username_fragment". */
        public static final int kg_reg_username_fragment = 2130903978;
        
        /** Resource ID for the layout "kg_retrieve_email_fragment". */
        public static final int kg_retrieve_email_fragment = 2130903979;
        
        /** Resource ID for the layout "kg_retrieve_mobile_code_fragment". */
        public static final int kg_retrieve_mobile_code_fragment = 2130903980;
        
        /** Resource ID for the layout "kg_retrieve_mobile_complete_fragment". */
        public static final int kg_retrieve_mobile_complete_fragment = 2130903981;
        
        /** Resource ID for the layout "kg_retrieve_mobile_vedify_fragment". */
        public static final int kg_retrieve_mobile_vedify_fragment = 2130903982;
        
        /** Resource ID for the layout "kg_select_song_header". */
        public static final int kg_select_song_header = 2130903990;
        
        /** Resource ID for the layout "kg_title_tab_item". */
        public static final int kg_title_tab_item = 2130904012;
        
        /** Resource ID for the layout "kg_update_phone_mail_layout". */
        public static final int kg_update_phone_mail_layout = 2130904019;
        
        /** Resource ID for the layout "kg_user_avatar". */
        public static final int kg_user_avatar = 2130904021;
        
        /** Resource ID for the layout "kg_userinfo_bind_email_fragment". */
        public static final int kg_userinfo_bind_email_fragment = 2130904029;
        
        /** Resource ID for the layout "kg_userinfo_modify_password_fragment". */
        public static final int kg_userinfo_modify_password_fragment = 2130904031;
        
        /** Resource ID for the layout "kg_username_recommend_list". */
        public static final int kg_username_recommend_list = 2130904034;
        
        /** Resource ID for the layout "kg_username_recommend_list_item". */
        public static final int kg_username_recommend_list_item = 2130904035;
        
        /** Resource ID for the layout "ktv_common_title". */
        public static final int ktv_common_title = 2130904086;
        
        /** Resource ID for the layout "ktv_custom_dialog". */
        public static final int ktv_custom_dialog = 2130904090;
        
        /** Resource ID for the layout "ktv_dialog_layout". */
        public static final int ktv_dialog_layout = 2130904092;
        
        /** Resource ID for the layout "ktv_guide_content_view". */
        public static final int ktv_guide_content_view = 2130904143;
        
        /** Resource ID for the layout "ktv_guide_fill_view". */
        public static final int ktv_guide_fill_view = 2130904144;
        
        /** Resource ID for the layout "ktv_guide_main_find_friend". */
        public static final int ktv_guide_main_find_friend = 2130904145;
        
        /** Resource ID for the layout "ktv_guide_main_record". */
        public static final int ktv_guide_main_record = 2130904146;
        
        /** Resource ID for the layout "ktv_guide_main_record_guide". */
        public static final int ktv_guide_main_record_guide = 2130904147;
        
        /** Resource ID for the layout "ktv_guide_playopus_invite_song". */
        public static final int ktv_guide_playopus_invite_song = 2130904148;
        
        /** Resource ID for the layout "ktv_guide_send_gift_guide". */
        public static final int ktv_guide_send_gift_guide = 2130904149;
        
        /** Resource ID for the layout "ktv_guide_zone_private_chat". */
        public static final int ktv_guide_zone_private_chat = 2130904150;
        
        /** Resource ID for the layout "ktv_main_activity". */
        public static final int ktv_main_activity = 2130904207;
        
        /** Resource ID for the layout "ktv_navigation_bottom". */
        public static final int ktv_navigation_bottom = 2130904218;
        
        /** Resource ID for the layout "ktv_navigation_fragment". */
        public static final int ktv_navigation_fragment = 2130904219;
        
        /** Resource ID for the layout "ktv_navigation_header". */
        public static final int ktv_navigation_header = 2130904220;
        
        /** Resource ID for the layout "ktv_popular_theme_item". */
        public static final int ktv_popular_theme_item = 2130904257;
        
        /** Resource ID for the layout "ktv_progress_bar_dialog2". */
        public static final int ktv_progress_bar_dialog2 = 2130904259;
        
        /** Resource ID for the layout "loading_layout". */
        public static final int loading_layout = 2130904402;
        
        /** Resource ID for the layout "loading_layout2". */
        public static final int loading_layout2 = 2130904403;
        
        /** Resource ID for the layout "login_layout_main". */
        public static final int login_layout_main = 2130904412;
        
        /** Resource ID for the layout "refresh_layout". */
        public static final int refresh_layout = 2130904561;
        
        /** Resource ID for the layout "shadow_view". */
        public static final int shadow_view = 2130904694;
        
        /** Resource ID for the layout "swipeback_layout". */
        public static final int swipeback_layout = 2130904752;
        
        /** Resource ID for the layout "text". */
        public static final int text = 2130904755;
        
        /** Resource ID for the layout "title_menu_dialog". */
        public static final int title_menu_dialog = 2130904757;
        
        /** Resource ID for the layout "viewpager_framework_activity". */
        public static final int viewpager_framework_activity = 2130904776;
	}

    /**
     * Integer resource IDs. These identify the resource, not the integer itself: read the number
     * with Resources.getInteger(id). Entries are ordered by name, not by value;
     * fx_liveroom_happy_coin_duration (…945) sorts after two larger IDs (…946, …947). A new entry
     * placed by value would therefore break the alphabetical order.
     */
    
	public static final class IntegerRes {
        
        /** Resource ID for the integer "default_circle_indicator_orientation". */
        public static final int default_circle_indicator_orientation = 2131623937;
        
        /** Resource ID for the integer "fx_gift_animal_rating_duration". */
        public static final int fx_gift_animal_rating_duration = 2131623946;
        
        /** Resource ID for the integer "fx_happy_prepare_animal_duration". */
        public static final int fx_happy_prepare_animal_duration = 2131623947;
        
        /** Resource ID for the integer "fx_liveroom_happy_coin_duration". */
        public static final int fx_liveroom_happy_coin_duration = 2131623945;
    
		/**
		* This group holds the integer resource identifiers. The two entries are consecutive numbers,
		* but nothing here requires them to stay adjacent.
		*/

		/**
		 * The default_circle_indicator_ names match the names of
		 * default_circle_indicator_fill_color, page_color and stroke_color in Color2. They are
		 * still separate constants in separate groups, and each is looked up on its own.
		 */
		public static final int default_circle_indicator_centered = 2131689472;
		public static final int default_circle_indicator_snap = 2131689473;
	}

    /**
     * View IDs for findViewById and similar lookups. An ID resolves only inside a hierarchy that
     * was inflated from a layout declaring that id, and otherwise the lookup returns null. Several
     * pairs differ only slightly in spelling, such as bg_image and bg_img, cancel and cancle, or
     * btn_cancel and cancel_btn. Each name has its own value, so using the wrong one of a pair
     * finds a different view or none. Names are kept as spelled in the resource files; renaming
     * one here without renaming the resource breaks the link.
     */
    
	public static final class ViewIds {
        
        /** Resource ID for the view "a_img". */
        public static final int a_img = 2131363829;
        
        /** Resource ID for the view "a_right". */
        public static final int a_right = 2131364474;
        
        /** Resource ID for the view "a_tx". */
        public static final int a_tx = 2131363830;
        
        /** Resource ID for the view "a_view". */
        public static final int a_view = 2131363828;
        
        /** Resource ID for the view "aboutme_container". */
        public static final int aboutme_container = 2131364009;
        
        /** Resource ID for the view "aboutme_guide". */
        public static final int aboutme_guide = 2131363632;
        
        /** Resource ID for the view "aboutme_guide_layout". */
        public static final int aboutme_guide_layout = 2131363631;
        
        /** Resource ID for the view "aboutme_guide_viewstub". */
        public static final int aboutme_guide_viewstub = 2131363678;
        
        /** Resource ID for the view "aboutme_img". */
        public static final int aboutme_img = 2131364010;
        
        /** Resource ID for the view "aboutme_list". */
        public static final int aboutme_list = 2131363623;
        
        /** Resource ID for the view "aboutme_nostart_tx". */
        public static final int aboutme_nostart_tx = 2131363624;
        
        /** Resource ID for the view "acc_gift_icon". */
        public static final int acc_gift_icon = 2131363794;
        
        /** Resource ID for the view "acc_gift_layout". */
        public static final int acc_gift_layout = 2131363793;
        
        /** Resource ID for the view "account_total_balance_text". */
        public static final int account_total_balance_text = 2131363783;
        
        /** Resource ID for the view "active_content". */
        public static final int active_content = 2131364628;
        
        /** Resource ID for the view "active_img". */
        public static final int active_img = 2131364624;
        
        /** Resource ID for the view "active_ranking". */
        public static final int active_ranking = 2131364626;
        
        /** Resource ID for the view "active_title". */
        public static final int active_title = 2131364627;
        
        /** Resource ID for the view "actor_info_view". */
        public static final int actor_info_view = 2131364201;
        
        /** Resource ID for the view "add_1". */
        public static final int add_1 = 2131364222;
        
        /** Resource ID for the view "add_one_ticket_image". */
        public static final int add_one_ticket_image = 2131363835;
        
        /** Resource ID for the view "add_pic". */
        public static final int add_pic = 2131363959;
        
        /** Resource ID for the view "all". */
        public static final int all = 2131362052;
        
        /** Resource ID for the view "all_xingxing_num". */
        public static final int all_xingxing_num = 2131363919;
        
        /** Resource ID for the view "amount_list". */
        public static final int amount_list = 2131363288;
        
        /** Resource ID for the view "amount_spin". */
        public static final int amount_spin = 2131364136;
        
        /** Resource ID for the view "anchor_layout". */
        public static final int anchor_layout = 2131363677;
        
        /** Resource ID for the view "anim_layout". */
        public static final int anim_layout = 2131363837;
        
        /** Resource ID for the view "app_wv". */
        public static final int app_wv = 2131363262;
        
        /** Resource ID for the view "area". */
        public static final int area = 2131364473;
        
        /** Resource ID for the view "area_content". */
        public static final int area_content = 2131364475;
        
        /** Resource ID for the view "audience_text". */
        public static final int audience_text = 2131363879;
        
        /** Resource ID for the view "audio_info". */
        public static final int audio_info = 2131362920;
        
        /** Resource ID for the view "audio_item_icon". */
        public static final int audio_item_icon = 2131362353;
        
        /** Resource ID for the view "audio_mode_text". */
        public static final int audio_mode_text = 2131364026;
        
        /** Resource ID for the view "audio_only". */
        public static final int audio_only = 2131363908;
        
        /** Resource ID for the view "auto_title". */
        public static final int auto_title = 2131364596;
        
        /** Resource ID for the view "auto_toright_icon". */
        public static final int auto_toright_icon = 2131364597;
        
        /** Resource ID for the view "auto_view". */
        public static final int auto_view = 2131364595;
        
        /** Resource ID for the view "award_num". */
        public static final int award_num = 2131363730;
        
        /** Resource ID for the view "award_pic". */
        public static final int award_pic = 2131363301;
        
        /** Resource ID for the view "awards_success_tis_layout". */
        public static final int awards_success_tis_layout = 2131363299;
        
        /** Resource ID for the view "awards_success_tis_viewstub". */
        public static final int awards_success_tis_viewstub = 2131363687;
        
        /** Resource ID for the view "b_img". */
        public static final int b_img = 2131363832;
        
        /** Resource ID for the view "b_tx". */
        public static final int b_tx = 2131363833;
        
        /** Resource ID for the view "b_view". */
        public static final int b_view = 2131363831;
        
        /** Resource ID for the view "back_btn". */
        public static final int back_btn = 2131363995;
        
        /** Resource ID for the view "back_icon". */
        public static final int back_icon = 2131362691;
        
        /** Resource ID for the view "back_upload_btn". */
        public static final int back_upload_btn = 2131367169;
        
        /** Resource ID for the view "background_view". */
        public static final int background_view = 2131363744;
        
        /** Resource ID for the view "bar_checkbox". */
        public static final int bar_checkbox = 2131362597;
        
        /** Resource ID for the view "bg_image". */
        public static final int bg_image = 2131364017;
        
        /** Resource ID for the view "bg_img". */
        public static final int bg_img = 2131363402;
        
        /** Resource ID for the view "both". */
        public static final int both = 2131362054;
        
        /** Resource ID for the view "bottom". */
        public static final int bottom = 2131362053;
        
        /** Resource ID for the view "bottom_layout". */
        public static final int bottom_layout = 2131364164;
        
        /** Resource ID for the view "box_layout_box". */
        public static final int box_layout_box = 2131363761;
        
        /** Resource ID for the view "box_layout_bronze". */
        public static final int box_layout_bronze = 2131363757;
        
        /** Resource ID for the view "box_layout_cast_count". */
        public static final int box_layout_cast_count = 2131363763;
        
        /** Resource ID for the view "box_layout_gold". */
        public static final int box_layout_gold = 2131363756;
        
        /** Resource ID for the view "box_layout_head". */
        public static final int box_layout_head = 2131363762;
        
        /** Resource ID for the view "box_layout_silver". */
        public static final int box_layout_silver = 2131363755;
        
        /** Resource ID for the view "btn". */
        public static final int btn = 2131362537;
        
        /** Resource ID for the view "btn_alipay". */
        public static final int btn_alipay = 2131364400;
        
        /** Resource ID for the view "btn_cancel". */
        public static final int btn_cancel = 2131362531;
        
        /** Resource ID for the view "btn_close". */
        public static final int btn_close = 2131363008;
        
        /** Resource ID for the view "btn_comfirm". */
        public static final int btn_comfirm = 2131364432;
        
        /** Resource ID for the view "btn_container". */
        public static final int btn_container = 2131362545;
        
        /** Resource ID for the view "btn_dismiss". */
        public static final int btn_dismiss = 2131363947;
        
        /** Resource ID for the view "btn_layout". */
        public static final int btn_layout = 2131362663;
        
        /** Resource ID for the view "btn_mobipay". */
        public static final int btn_mobipay = 2131364406;
        
        /** Resource ID for the view "btn_ok". */
        public static final int btn_ok = 2131362547;
        
        /** Resource ID for the view "btn_qq_login". */
        public static final int btn_qq_login = 2131367827;
        
        /** Resource ID for the view "btn_recharge". */
        public static final int btn_recharge = 2131363501;
        
        /** Resource ID for the view "btn_refresh". */
        public static final int btn_refresh = 2131362325;
        
        /** Resource ID for the view "btn_sina_login". */
        public static final int btn_sina_login = 2131367826;
        
        /** Resource ID for the view "btn_submit". */
        public static final int btn_submit = 2131363413;
        
        /** Resource ID for the view "btn_test_holder". */
        public static final int btn_test_holder = 2131362538;
        
        /** Resource ID for the view "btn_test_provider". */
        public static final int btn_test_provider = 2131362539;
        
        /** Resource ID for the view "btn_toggle_menu_v". */
        public static final int btn_toggle_menu_v = 2131361809;
        
        /** Resource ID for the view "btn_uppay_credit_card". */
        public static final int btn_uppay_credit_card = 2131364404;
        
        /** Resource ID for the view "btn_uppay_savings_card". */
        public static final int btn_uppay_savings_card = 2131364402;
        
        /** Resource ID for the view "btn_view". */
        public static final int btn_view = 2131363418;
        
        /** Resource ID for the view "btn_weixin_login". */
        public static final int btn_weixin_login = 2131367828;
        
        /** Resource ID for the view "btn_weixinpay". */
        public static final int btn_weixinpay = 2131364408;
        
        /** Resource ID for the view "buttom". */
        public static final int buttom = 2131363773;
        
        /** Resource ID for the view "camera_text". */
        public static final int camera_text = 2131364552;
        
        /** Resource ID for the view "cancel". */
        public static final int cancel = 2131364313;
        
        /** Resource ID for the view "cancel_btn". */
        public static final int cancel_btn = 2131363807;
        
        /** Resource ID for the view "cancle". */
        public static final int cancle = 2131363641;
        
        /** Resource ID for the view "card". */
        public static final int card = 2131364421;
        
        /** Resource ID for the view "card_info1". */
        public static final int card_info1 = 2131364429;
        
        /** Resource ID for the view "card_info2". */
        public static final int card_info2 = 2131364430;
        
        /** Resource ID for the view "cares". */
        public static final int cares = 2131363484;
        
        /** Resource ID for the view "cares_count". */
        public static final int cares_count = 2131363485;
        
        /** Resource ID for the view "catlag". */
        public static final int catlag = 2131363320;
        
        /** Resource ID for the view "center_layout". */
        public static final int center_layout = 2131364494;
        
        /** Resource ID for the view "center_play_button". */
        public static final int center_play_button = 2131363650;
        
        /** Resource ID for the view "center_text". */
        public static final int center_text = 2131363420;
        
        /** Resource ID for the view "center_view". */
        public static final int center_view = 2131362530;
        
        /** Resource ID for the view "centerline". */
        public static final int centerline = 2131363886;
        
        /** Resource ID for the view "centerline2". */
        public static final int centerline2 = 2131363890;
        
        /** Resource ID for the view "chang_msg_ic". */
        public static final int chang_msg_ic = 2131362512;
        
        /** Resource ID for the view "chat_fill". */
        public static final int chat_fill = 2131363659;
        
        /** Resource ID for the view "chat_icon". */
        public static final int chat_icon = 2131363874;
        
        /** Resource ID for the view "checkBox". */
        public static final int checkBox = 2131362919;
        
        /** Resource ID for the view "checkBox_layout". */
        public static final int checkBox_layout = 2131362918;
        
        /** Resource ID for the view "check_song". */
        public static final int check_song = 2131365996;
        
        /** Resource ID for the view "chk_user_card". */
        public static final int chk_user_card = 2131363410;
        
        /** Resource ID for the view "circle". */
        public static final int circle = 2131363795;
        
        /** Resource ID for the view "city_list". */
        public static final int city_list = 2131364150;
        
        /** Resource ID for the view "city_name". */
        public static final int city_name = 2131363323;
        
        /** Resource ID for the view "city_name_layout". */
        public static final int city_name_layout = 2131363322;
        
        /** Resource ID for the view "classify_view". */
        public static final int classify_view = 2131363378;
        
        /** Resource ID for the view "click_to_lib". */
        public static final int click_to_lib = 2131363957;
        
        /** Resource ID for the view "cloaking_img". */
        public static final int cloaking_img = 2131363503;
        
        /** Resource ID for the view "cloaking_layout". */
        public static final int cloaking_layout = 2131363502;
        
        /** Resource ID for the view "close_btn". */
        public static final int close_btn = 2131363724;
        
        /** Resource ID for the view "close_input_layout". */
        public static final int close_input_layout = 2131364227;
        
        /** Resource ID for the view "close_inputfragment_layout". */
        public static final int close_inputfragment_layout = 2131363663;
        
        /** Resource ID for the view "close_video_button". */
        public static final int close_video_button = 2131364514;
        
        /** Resource ID for the view "code_again_btn". */
        public static final int code_again_btn = 2131365287;
        
        /** Resource ID for the view "comm_framework_pager". */
        public static final int comm_framework_pager = 2131361797;
        
        /** Resource ID for the view "comm_iv_loading". */
        public static final int comm_iv_loading = 2131362528;
        
        /** Resource ID for the view "comm_left_menu". */
        public static final int comm_left_menu = 2131361795;
        
        /** Resource ID for the view "comm_main_container". */
        public static final int comm_main_container = 2131361799;
        
        /** Resource ID for the view "comm_main_layout". */
        public static final int comm_main_layout = 2131362505;
        
        /** Resource ID for the view "comm_main_top". */
        public static final int comm_main_top = 2131361800;
        
        /** Resource ID for the view "comm_main_top_chang". */
        public static final int comm_main_top_chang = 2131361806;
        
        /** Resource ID for the view "comm_main_top_head". */
        public static final int comm_main_top_head = 2131361801;
        
        /** Resource ID for the view "comm_main_top_head_layout". */
        public static final int comm_main_top_head_layout = 2131361802;
        
        /** Resource ID for the view "comm_main_top_kan". */
        public static final int comm_main_top_kan = 2131361805;
        
        /** Resource ID for the view "comm_main_top_menu". */
        public static final int comm_main_top_menu = 2131361803;
        
        /** Resource ID for the view "comm_main_top_shadow". */
        public static final int comm_main_top_shadow = 2131362513;
        
        /** Resource ID for the view "comm_main_top_ting". */
        public static final int comm_main_top_ting = 2131361804;
        
        /** Resource ID for the view "comm_main_top_wan". */
        public static final int comm_main_top_wan = 2131361807;
        
        /** Resource ID for the view "comm_menu_card". */
        public static final int comm_menu_card = 2131361792;
        
        /** Resource ID for the view "comm_player_card". */
        public static final int comm_player_card = 2131361793;
        
        /** Resource ID for the view "comm_player_container". */
        public static final int comm_player_container = 2131361794;
        
        /** Resource ID for the view "comm_playing_bar". */
        public static final int comm_playing_bar = 2131361798;
        
        /** Resource ID for the view "comm_right_menu". */
        public static final int comm_right_menu = 2131361796;
        
        /** Resource ID for the view "comm_share_title_bar_btn_back". */
        public static final int comm_share_title_bar_btn_back = 2131362495;
        
        /** Resource ID for the view "comm_share_title_bar_btn_go". */
        public static final int comm_share_title_bar_btn_go = 2131362496;
        
        /** Resource ID for the view "comm_statusbar". */
        public static final int comm_statusbar = 2131362506;
        
        /** Resource ID for the view "comm_statusbar_view". */
        public static final int comm_statusbar_view = 2131362536;
        
        /** Resource ID for the view "comm_tv_loading_tips". */
        public static final int comm_tv_loading_tips = 2131362529;
        
        /** Resource ID for the view "comm_volley_view_tag". */
        public static final int comm_volley_view_tag = 2131361808;
        
        /** Resource ID for the view "comman_title_layout". */
        public static final int comman_title_layout = 2131363411;
        
        /** Resource ID for the view "comment". */
        public static final int comment = 2131364155;
        
        /** Resource ID for the view "comment_layout". */
        public static final int comment_layout = 2131364154;
        
        /** Resource ID for the view "commmon_title_bar_slide_menu". */
        public static final int commmon_title_bar_slide_menu = 2131362659;
        
        /** Resource ID for the view "common_dialog_additional_1". */
        public static final int common_dialog_additional_1 = 2131362743;
        
        /** Resource ID for the view "common_dialog_additional_2". */
        public static final int common_dialog_additional_2 = 2131362745;
        
        /** Resource ID for the view "common_dialog_bottom_bar". */
        public static final int common_dialog_bottom_bar = 2131362741;
        
        /** Resource ID for the view "common_dialog_bottom_divider_line". */
        public static final int common_dialog_bottom_divider_line = 2131361882;
        
        /** Resource ID for the view "common_dialog_btn_cancel". */
        public static final int common_dialog_btn_cancel = 2131361885;
        
        /** Resource ID for the view "common_dialog_btn_ok". */
        public static final int common_dialog_btn_ok = 2131361884;
        
        /** Resource ID for the view "common_dialog_btn_unicom". */
        public static final int common_dialog_btn_unicom = 2131362781;
        
        /** Resource ID for the view "common_dialog_btn_unicom_layout". */
        public static final int common_dialog_btn_unicom_layout = 2131362780;
        
        /** Resource ID for the view "common_dialog_button_divider_line". */
        public static final int common_dialog_button_divider_line = 2131361883;
        
        /** Resource ID for the view "common_dialog_container". */
        public static final int common_dialog_container = 2131362553;
        
        /** Resource ID for the view "common_dialog_content_layout". */
        public static final int common_dialog_content_layout = 2131362554;
        
        /** Resource ID for the view "common_dialog_content_text". */
        public static final int common_dialog_content_text = 2131362443;
        
        /** Resource ID for the view "common_dialog_content_text2". */
        public static final int common_dialog_content_text2 = 2131362555;
        
        /** Resource ID for the view "common_dialog_divider_line". */
        public static final int common_dialog_divider_line = 2131361881;
        
        /** Resource ID for the view "common_dialog_layout_additional_1". */
        public static final int common_dialog_layout_additional_1 = 2131362742;
        
        /** Resource ID for the view "common_dialog_layout_additional_2". */
        public static final int common_dialog_layout_additional_2 = 2131362744;
        
        /** Resource ID for the view "common_dialog_tip_text". */
        public static final int common_dialog_tip_text = 2131362556;
        
        /** Resource ID for the view "common_dialog_title_bar". */
        public static final int common_dialog_title_bar = 2131362441;
        
        /** Resource ID for the view "common_dialog_title_close". */
        public static final int common_dialog_title_close = 2131362541;
        
        /** Resource ID for the view "common_dialog_title_close_btn". */
        public static final int common_dialog_title_close_btn = 2131362542;
        
        /** Resource ID for the view "common_dialog_title_text". */
        public static final int common_dialog_title_text = 2131361886;
        
        /** Resource ID for the view "common_editmode_bar_checkbox_layout". */
        public static final int common_editmode_bar_checkbox_layout = 2131362596;
        
        /** Resource ID for the view "common_information_photos_container". */
        public static final int common_information_photos_container = 2131364322;
        
        /** Resource ID for the view "common_titile_shadow". */
        public static final int common_titile_shadow = 2131362181;
        
        /** Resource ID for the view "common_title_bar". */
        public static final int common_title_bar = 2131362141;
        
        /** Resource ID for the view "common_title_bar_btn_back". */
        public static final int common_title_bar_btn_back = 2131362645;
        
        /** Resource ID for the view "common_title_bar_btn_custom". */
        public static final int common_title_bar_btn_custom = 2131362651;
        
        /** Resource ID for the view "common_title_bar_btn_edit". */
        public static final int common_title_bar_btn_edit = 2131362648;
        
        /** Resource ID for the view "common_title_bar_btn_finish". */
        public static final int common_title_bar_btn_finish = 2131362658;
        
        /** Resource ID for the view "common_title_bar_btn_menu". */
        public static final int common_title_bar_btn_menu = 2131362657;
        
        /** Resource ID for the view "common_title_bar_btn_mv". */
        public static final int common_title_bar_btn_mv = 2131362649;
        
        /** Resource ID for the view "common_title_bar_btn_mv_notify". */
        public static final int common_title_bar_btn_mv_notify = 2131362650;
        
        /** Resource ID for the view "common_title_bar_btn_ok". */
        public static final int common_title_bar_btn_ok = 2131362647;
        
        /** Resource ID for the view "common_title_bar_btn_search". */
        public static final int common_title_bar_btn_search = 2131362656;
        
        /** Resource ID for the view "common_title_bar_btn_share". */
        public static final int common_title_bar_btn_share = 2131362655;
        
        /** Resource ID for the view "common_title_bar_btns". */
        public static final int common_title_bar_btns = 2131362646;
        
        /** Resource ID for the view "common_title_bar_text". */
        public static final int common_title_bar_text = 2131362183;
        
        /** Resource ID for the view "common_title_bar_txt_btn_custom". */
        public static final int common_title_bar_txt_btn_custom = 2131362652;
        
        /** Resource ID for the view "common_title_bar_txt_btn_feedback". */
        public static final int common_title_bar_txt_btn_feedback = 2131362653;
        
        /** Resource ID for the view "common_title_bar_txt_btn_feedback_not". */
        public static final int common_title_bar_txt_btn_feedback_not = 2131362654;
        
        /** Resource ID for the view "common_title_count_text". */
        public static final int common_title_count_text = 2131362599;
        
        /** Resource ID for the view "completed_img". */
        public static final int completed_img = 2131363916;
        
        /** Resource ID for the view "content". */
        public static final int content = 2131363726;
        
        /** Resource ID for the view "content_tx". */
        public static final int content_tx = 2131363417;
        
        /** Resource ID for the view "content_view". */
        public static final int content_view = 2131363416;
        
        /** Resource ID for the view "control_layout". */
        public static final int control_layout = 2131364333;
        
        /** Resource ID for the view "control_layout_bottom". */
        public static final int control_layout_bottom = 2131364349;
        
        /** Resource ID for the view "cur_rich_level_logo". */
        public static final int cur_rich_level_logo = 2131363453;
        
        /** Resource ID for the view "cur_star_level_logo". */
        public static final int cur_star_level_logo = 2131363456;
        
        /** Resource ID for the view "daily_task_list". */
        public static final int daily_task_list = 2131363722;
        
        /** Resource ID for the view "daily_task_loading_view". */
        public static final int daily_task_loading_view = 2131363723;
        
        /** Resource ID for the view "dailytask_frag_layout". */
        public static final int dailytask_frag_layout = 2131363717;
        
        /** Resource ID for the view "dailytask_layout". */
        public static final int dailytask_layout = 2131363674;
        
        /** Resource ID for the view "dailytask_view". */
        public static final int dailytask_view = 2131363718;
        
        /** Resource ID for the view "dailytask_viewstub". */
        public static final int dailytask_viewstub = 2131363673;
        
        /** Resource ID for the view "danmuView". */
        public static final int danmuView = 2131364225;
        
        /** Resource ID for the view "danmu_button". */
        public static final int danmu_button = 2131364340;
        
        /** Resource ID for the view "del_btn". */
        public static final int del_btn = 2131364148;
        
        /** Resource ID for the view "desc_layout_box_image". */
        public static final int desc_layout_box_image = 2131363736;
        
        /** Resource ID for the view "desc_text". */
        public static final int desc_text = 2131363514;
        
        /** Resource ID for the view "description". */
        public static final int description = 2131364215;
        
        /** Resource ID for the view "description_tx". */
        public static final int description_tx = 2131364214;
        
        /** Resource ID for the view "detail". */
        public static final int detail = 2131363714;
        
        /** Resource ID for the view "detail_text". */
        public static final int detail_text = 2131363704;
        
        /** Resource ID for the view "dex_fail_btn_retry". */
        public static final int dex_fail_btn_retry = 2131362504;
        
        /** Resource ID for the view "dex_fail_text". */
        public static final int dex_fail_text = 2131362503;
        
        /** Resource ID for the view "dialog_bottom_bar". */
        public static final int dialog_bottom_bar = 2131362493;
        
        /** Resource ID for the view "dialog_delete_local_audio". */
        public static final int dialog_delete_local_audio = 2131362727;
        
        /** Resource ID for the view "dialog_delete_playlist_audio". */
        public static final int dialog_delete_playlist_audio = 2131362726;
        
        /** Resource ID for the view "dialog_delete_textview". */
        public static final int dialog_delete_textview = 2131362724;
        
        /** Resource ID for the view "dialog_message_text". */
        public static final int dialog_message_text = 2131367166;
        
        /** Resource ID for the view "dialog_text". */
        public static final int dialog_text = 2131362492;
        
        /** Resource ID for the view "dialog_title". */
        public static final int dialog_title = 2131363520;
        
        /** Resource ID for the view "dialog_title_text". */
        public static final int dialog_title_text = 2131367165;
        
        /** Resource ID for the view "diamon". */
        public static final int diamon = 2131362063;
        
        /** Resource ID for the view "director". */
        public static final int director = 2131364211;
        
        /** Resource ID for the view "director_tx". */
        public static final int director_tx = 2131364210;
        
        /** Resource ID for the view "disabled". */
        public static final int disabled = 2131362055;
        
        /** Resource ID for the view "discard". */
        public static final int discard = 2131362678;
        
        /** Resource ID for the view "div_left". */
        public static final int div_left = 2131363480;
        
        /** Resource ID for the view "div_line". */
        public static final int div_line = 2131363291;
        
        /** Resource ID for the view "div_right". */
        public static final int div_right = 2131363483;
        
        /** Resource ID for the view "divider". */
        public static final int divider = 2131362360;
        
        /** Resource ID for the view "divider_horizental_image". */
        public static final int divider_horizental_image = 2131363778;
        
        /** Resource ID for the view "divider_line". */
        public static final int divider_line = 2131364319;
        
        /** Resource ID for the view "divider_vertical_image". */
        public static final int divider_vertical_image = 2131363800;
        
        /** Resource ID for the view "down_arrow". */
        public static final int down_arrow = 2131363821;
        
        /** Resource ID for the view "down_prog". */
        public static final int down_prog = 2131363405;
        
        /** Resource ID for the view "down_tx". */
        public static final int down_tx = 2131363406;
        
        /** Resource ID for the view "down_view". */
        public static final int down_view = 2131363404;
        
        /** Resource ID for the view "duration". */
        public static final int duration = 2131364346;
        
        /** Resource ID for the view "edit". */
        public static final int edit = 2131364183;
        
        /** Resource ID for the view "edit_content". */
        public static final int edit_content = 2131363265;
        
        /** Resource ID for the view "edit_info_layout". */
        public static final int edit_info_layout = 2131363438;
        
        /** Resource ID for the view "edit_my_info_fanxingid_label". */
        public static final int edit_my_info_fanxingid_label = 2131363460;
        
        /** Resource ID for the view "edit_my_info_head". */
        public static final int edit_my_info_head = 2131363442;
        
        /** Resource ID for the view "edit_my_info_head_container". */
        public static final int edit_my_info_head_container = 2131363441;
        
        /** Resource ID for the view "edit_my_info_location_label". */
        public static final int edit_my_info_location_label = 2131363450;
        
        /** Resource ID for the view "edit_my_info_nickname_label". */
        public static final int edit_my_info_nickname_label = 2131363444;
        
        /** Resource ID for the view "edit_my_info_sex_label". */
        public static final int edit_my_info_sex_label = 2131363447;
        
        /** Resource ID for the view "edit_nickname_guide_layout". */
        public static final int edit_nickname_guide_layout = 2131363388;
        
        /** Resource ID for the view "edit_nickname_guide_viewstub". */
        public static final int edit_nickname_guide_viewstub = 2131363440;
        
        /** Resource ID for the view "emotcion_member_btn". */
        public static final int emotcion_member_btn = 2131363858;
        
        /** Resource ID for the view "emotcion_normal_btn". */
        public static final int emotcion_normal_btn = 2131363857;
        
        /** Resource ID for the view "emoticon_indicator". */
        public static final int emoticon_indicator = 2131363734;
        
        /** Resource ID for the view "emoticon_input_member". */
        public static final int emoticon_input_member = 2131363855;
        
        /** Resource ID for the view "emoticon_input_normal". */
        public static final int emoticon_input_normal = 2131363854;
        
        /** Resource ID for the view "emoticon_layout". */
        public static final int emoticon_layout = 2131363853;
        
        /** Resource ID for the view "emoticon_switch_layout". */
        public static final int emoticon_switch_layout = 2131363856;
        
        /** Resource ID for the view "emoticon_viewpager". */
        public static final int emoticon_viewpager = 2131363733;
        
        /** Resource ID for the view "encounter_view". */
        public static final int encounter_view = 2131363379;
        
        /** Resource ID for the view "eq_tab_indicator". */
        public static final int eq_tab_indicator = 2131365462;
        
        /** Resource ID for the view "even". */
        public static final int even = 2131362048;
        
        /** Resource ID for the view "exp_icon". */
        public static final int exp_icon = 2131363466;
        
        /** Resource ID for the view "explore_box_account_total_balance_text". */
        public static final int explore_box_account_total_balance_text = 2131363746;
        
        /** Resource ID for the view "explore_box_background_click_view". */
        public static final int explore_box_background_click_view = 2131363742;
        
        /** Resource ID for the view "explore_box_bottom_layout". */
        public static final int explore_box_bottom_layout = 2131363743;
        
        /** Resource ID for the view "explore_box_desc_arrow". */
        public static final int explore_box_desc_arrow = 2131363735;
        
        /** Resource ID for the view "explore_box_desc_body_layout". */
        public static final int explore_box_desc_body_layout = 2131363737;
        
        /** Resource ID for the view "explore_box_desc_bronze". */
        public static final int explore_box_desc_bronze = 2131363769;
        
        /** Resource ID for the view "explore_box_desc_cast_count". */
        public static final int explore_box_desc_cast_count = 2131363740;
        
        /** Resource ID for the view "explore_box_desc_gold". */
        public static final int explore_box_desc_gold = 2131363767;
        
        /** Resource ID for the view "explore_box_desc_nickname". */
        public static final int explore_box_desc_nickname = 2131363739;
        
        /** Resource ID for the view "explore_box_desc_sliver". */
        public static final int explore_box_desc_sliver = 2131363768;
        
        /** Resource ID for the view "explore_box_desc_top". */
        public static final int explore_box_desc_top = 2131363741;
        
        /** Resource ID for the view "explore_box_desc_tx". */
        public static final int explore_box_desc_tx = 2131363738;
        
        /** Resource ID for the view "explore_box_frag". */
        public static final int explore_box_frag = 2131363670;
        
        /** Resource ID for the view "explore_box_hunt_layout". */
        public static final int explore_box_hunt_layout = 2131363745;
        
        /** Resource ID for the view "explore_box_i_know". */
        public static final int explore_box_i_know = 2131363766;
        
        /** Resource ID for the view "explore_box_rechare_btn". */
        public static final int explore_box_rechare_btn = 2131363747;
        
        /** Resource ID for the view "explore_box_result_text". */
        public static final int explore_box_result_text = 2131363758;
        
        /** Resource ID for the view "explore_box_tip_layout". */
        public static final int explore_box_tip_layout = 2131363760;
        
        /** Resource ID for the view "explore_box_tips_bg". */
        public static final int explore_box_tips_bg = 2131363764;
        
        /** Resource ID for the view "explore_boxs_bg". */
        public static final int explore_boxs_bg = 2131363748;
        
        /** Resource ID for the view "ext_name". */
        public static final int ext_name = 2131362921;
        
        /** Resource ID for the view "fans". */
        public static final int fans = 2131363479;
        
        /** Resource ID for the view "fans_count". */
        public static final int fans_count = 2131363481;
        
        /** Resource ID for the view "fans_num". */
        public static final int fans_num = 2131364577;
        
        /** Resource ID for the view "fans_text". */
        public static final int fans_text = 2131364523;
        
        /** Resource ID for the view "female". */
        public static final int female = 2131363432;
        
        /** Resource ID for the view "fill". */
        public static final int fill = 2131362050;
        
        /** Resource ID for the view "fl_inner". */
        public static final int fl_inner = 2131364371;
        
        /** Resource ID for the view "flag". */
        public static final int flag = 2131363319;
        
        /** Resource ID for the view "flip". */
        public static final int flip = 2131362061;
        
        /** Resource ID for the view "fly_screen_content_layout". */
        public static final int fly_screen_content_layout = 2131363924;
        
        /** Resource ID for the view "fly_screen_head_logo". */
        public static final int fly_screen_head_logo = 2131363926;
        
        /** Resource ID for the view "fly_screen_layout". */
        public static final int fly_screen_layout = 2131363923;
        
        /** Resource ID for the view "fly_scrren_input_toast". */
        public static final int fly_scrren_input_toast = 2131363852;
        
        /** Resource ID for the view "focus_btn". */
        public static final int focus_btn = 2131363948;
        
        /** Resource ID for the view "focusnum". */
        public static final int focusnum = 2131364044;
        
        /** Resource ID for the view "follow". */
        public static final int follow = 2131364203;
        
        /** Resource ID for the view "follow_notify". */
        public static final int follow_notify = 2131364285;
        
        /** Resource ID for the view "follow_notify_img". */
        public static final int follow_notify_img = 2131364286;
        
        /** Resource ID for the view "follow_notify_tx". */
        public static final int follow_notify_tx = 2131364287;
        
        /** Resource ID for the view "follow_notify_view". */
        public static final int follow_notify_view = 2131364284;
        
        /** Resource ID for the view "follow_num". */
        public static final int follow_num = 2131364206;
        
        /** Resource ID for the view "follow_number1". */
        public static final int follow_number1 = 2131363887;
        
        /** Resource ID for the view "follow_number2". */
        public static final int follow_number2 = 2131363891;
        
        /** Resource ID for the view "follow_outer". */
        public static final int follow_outer = 2131364003;
        
        /** Resource ID for the view "follow_star_guide_iknow". */
        public static final int follow_star_guide_iknow = 2131363394;
        
        /** Resource ID for the view "follow_star_guide_layout". */
        public static final int follow_star_guide_layout = 2131363682;
        
        /** Resource ID for the view "follow_star_guide_viewstub". */
        public static final int follow_star_guide_viewstub = 2131363681;
        
        /** Resource ID for the view "follow_status". */
        public static final int follow_status = 2131364264;
        
        /** Resource ID for the view "follow_title". */
        public static final int follow_title = 2131363885;
        
        /** Resource ID for the view "follow_view". */
        public static final int follow_view = 2131364202;
        
        /** Resource ID for the view "follower_img". */
        public static final int follower_img = 2131363927;
        
        /** Resource ID for the view "follower_num". */
        public static final int follower_num = 2131364576;
        
        /** Resource ID for the view "forgotpassword_text". */
        public static final int forgotpassword_text = 2131367825;
        
        /** Resource ID for the view "four". */
        public static final int four = 2131364364;
        
        /** Resource ID for the view "fragment_container". */
        public static final int fragment_container = 2131365252;
        
        /** Resource ID for the view "frameLayout1". */
        public static final int frameLayout1 = 2131363944;
    
		/**
		* Every field here is a static final int with a literal value, so the compiler copies the
		* number into each class that uses it. After changing a value, recompile every caller, or
		* callers keep the old number.
		*/

        /**
         * The fields at the top of this class are not sorted by value or by name. New entries can
         * go anywhere, but check that the value is not already used further down.
         */
        public static final int fx_all_area_item_data              = 2131361866;
        public static final int fx_chat_type_id              = 2131361868;
        public static final int fx_liveroom_giftstore_tab_item_data_id   = 2131361869;
        public static final int fx_newtask_list_item_data_id   = 2131361870;
        public static final int fx_dailytask_list_item_data_id   = 2131361871;
        public static final int fx_myfollow_list_item_nickname_id   = 2131361872;
        public static final int fx_mv_comment_id   = 2131361873;
        public static final int fx_guest_follow_status   = 2131361874;
        /**
         * This value lies well below most of the other IDs near it. The order of the fields does
         * not follow the numeric order of the IDs.
         */
        public static final int fx_gridview              = 2131361821;
        public static final int fx_info_guest_follow_status_layout              = 2131363467;
        public static final int fx_info_guest_follow_status_text              = 2131363468;
        public static final int fx_info_follow_fans_layout              = 2131363491;
        public static final int fx_info_follow_layout              = 2131363492;
        public static final int fx_info_follow_count              = 2131363493;
        public static final int fx_info_follow              = 2131363494;
        public static final int fx_info_fans_layout              = 2131363495;
        public static final int fx_info_fans_count              = 2131363496;
        public static final int fx_info_fans              = 2131363497;
        public static final int fx_information_container              = 2131363439;
        public static final int fx_inputtip              = 2131364425;
        public static final int fx_icon_msgbox              = 2131364055;
        public static final int fx_icon_openabout              = 2131363532;
        public static final int fx_icon_other              = 2131364180;
        public static final int fx_icon_qq              = 2131364178;
        public static final int fx_icon_qq_qzone              = 2131364179;
        public static final int fx_icon_sina              = 2131364177;
        public static final int fx_icon_weixing              = 2131364175;
        public static final int fx_icon_weixing_friend              = 2131364176;
        /**
         * From here on the fields are mostly in alphabetical order by name. The values still jump
         * around, so the position of a field says nothing about its number.
         */
        public static final int from_camera                         = 2131364551;
        public static final int from_photo                          = 2131364553;

        /**
         * This field and the two camera and photo fields above it have no fx_ prefix. Callers
         * refer to them by these exact names, so adding a prefix means renaming every use.
         */
        public static final int fullscreen                          = 2131362045;
        public static final int fx_activity_webmodel                = 2131363893;
        public static final int fx_alipay_icon                      = 2131364401;
        public static final int fx_all_area_item_content            = 2131363296;
        public static final int fx_all_area_item_content_splite     = 2131363298;
        public static final int fx_all_area_item_content_tv         = 2131363297;
        public static final int fx_all_area_item_title              = 2131363293;
        public static final int fx_all_area_item_title_splite       = 2131363295;
        public static final int fx_all_area_item_title_tv           = 2131363294;
        public static final int fx_art_text                         = 2131363559;
        public static final int fx_audio_mode                       = 2131364025;
        public static final int fx_audio_mode_layout                = 2131364024;
        public static final int fx_body                             = 2131364158;
        public static final int fx_boxtype_btn1                     = 2131363750;
        public static final int fx_boxtype_btn10                    = 2131363751;
        public static final int fx_boxtype_btn200                   = 2131363752;
        public static final int fx_btn1                             = 2131364546;
        public static final int fx_btn2                             = 2131364547;
        public static final int fx_btn3                             = 2131364549;
        public static final int fx_btn_interview                    = 2131364493;
        public static final int fx_buy_mount_buy_btn                = 2131363317;
        public static final int fx_buy_mount_buy_month              = 2131363315;
        public static final int fx_buy_mount_buy_total_coast        = 2131363316;
        public static final int fx_buy_mount_coast                  = 2131363314;
        public static final int fx_buy_mount_give_friend            = 2131363318;
        public static final int fx_buy_mount_img                    = 2131363312;
        public static final int fx_buy_mount_money_label            = 2131363310;
        public static final int fx_buy_mount_money_num              = 2131363311;
        public static final int fx_buy_mount_name                   = 2131363313;
        public static final int fx_buy_mount_nickname               = 2131363308;
        public static final int fx_buy_mount_price                  = 2131364100;
        public static final int fx_buy_mount_top                    = 2131363307;
        public static final int fx_buy_mount_user_id                = 2131363309;
        public static final int fx_cancle                           = 2131363629;
        public static final int fx_chat_bottom_layout               = 2131363938;
        public static final int fx_chat_list_view                   = 2131363942;
        public static final int fx_chat_top                         = 2131363937;
        public static final int fx_city_buttom                      = 2131364369;
        public static final int fx_city_outer                       = 2131364368;
        public static final int fx_classify_all_area_listview       = 2131363326;
        public static final int fx_classify_all_area_notice         = 2131363327;
        public static final int fx_classify_all_area_notice_img     = 2131363328;
        public static final int fx_classify_all_area_notice_text    = 2131363329;
        public static final int fx_classify_dropdown_item_sel       = 2131363333;
        public static final int fx_classify_dropdown_item_text      = 2131363334;
        public static final int fx_classify_dropdown_listview       = 2131363335;
        public static final int fx_classify_footer_btn_all          = 2131363339;
        public static final int fx_classify_footer_btn_more         = 2131363340;
        public static final int fx_classify_item_title              = 2131363557;
        public static final int fx_classify_layout_right            = 2131363561;
        public static final int fx_classifydetail_llayout           = 2131363338;
        public static final int fx_common_container                 = 2131363592;
        public static final int fx_common_refresh_img               = 2131363356;
        public static final int fx_common_refresh_text              = 2131363357;
        public static final int fx_common_refresh_text2             = 2131363358;
        public static final int fx_common_refresh_text_title        = 2131363609;
        public static final int fx_common_title                     = 2131363330;
        public static final int fx_common_title_back                = 2131363359;
        public static final int fx_common_title_bar                 = 2131363306;
        public static final int fx_common_title_center_layout       = 2131363360;
        public static final int fx_common_title_down_icon           = 2131363362;
        public static final int fx_common_title_extra_text          = 2131363363;
        public static final int fx_common_title_filter              = 2131363365;
        public static final int fx_common_title_filter_image        = 2131363367;
        public static final int fx_common_title_filter_text         = 2131363368;
        public static final int fx_common_title_more                = 2131363364;
        public static final int fx_common_title_text                = 2131363361;
        public static final int fx_continuous_send_star_button      = 2131363351;
        public static final int fx_continuous_send_star_layout      = 2131363349;
        public static final int fx_custom_dialog_content            = 2131363371;
        /**
         * The edit field's value is one below the dialog content ID. The dialog text ID is one
         * below that. Neighbouring IDs are separate entries, not offsets from a shared base.
         */
        public static final int fx_custom_dialog_et                 = 2131363370;//edit
        public static final int fx_custom_dialog_left_btn           = 2131363372;
        public static final int fx_custom_dialog_right_btn          = 2131363374;
        public static final int fx_custom_dialog_text               = 2131363369;
        public static final int fx_custom_tabbar_group              = 2131363375;
        public static final int fx_danmu_layout                     = 2131364339;
        public static final int fx_empty_view                       = 2131363608;
        public static final int fx_entrance_loading_view            = 2131363409;
        public static final int fx_entrance_refresh_view            = 2131363408;
        public static final int fx_entrance_view                    = 2131363407;
        public static final int fx_explore_box_type_layout          = 2131363749;
        public static final int fx_explore_box_type_layout_title    = 2131363753;
        public static final int fx_fans_follow_layout               = 2131363883;
        public static final int fx_fans_layout                      = 2131363888;
        public static final int fx_follow_bottom                    = 2131363596;
        public static final int fx_follow_dialog_cb                 = 2131363415;
        public static final int fx_follow_dialog_text               = 2131363414;
        public static final int fx_follow_layout                    = 2131363884;
        public static final int fx_follow_top                       = 2131363593;
        public static final int fx_follower_viewpager               = 2131363654;
        public static final int fx_gift_layout                      = 2131363706;
        public static final int fx_girl_text                        = 2131363564;
        public static final int fx_gold_image                       = 2131363819;
        public static final int fx_gold_text                        = 2131363818;
        public static final int fx_goodvoice_text                   = 2131363558;
        public static final int fx_grid_follow                      = 2131363595;
        public static final int fx_happy_image                      = 2131363898;
        public static final int fx_happy_layout                     = 2131363895;
        public static final int fx_happycoin_animation_layout       = 2131363656;
        public static final int fx_heart_text                       = 2131363560;
        public static final int fx_hot_text                         = 2131363563;
        public static final int fx_iv_timebg                        = 2131364489;
        public static final int fx_list_about_me_container          = 2131363526;
        public static final int fx_listabout_me_close_btn           = 2131363528;
        public static final int fx_listabout_me_close_lly           = 2131363527;
        public static final int fx_listabout_me_save_btn            = 2131363530;
        public static final int fx_listabout_me_save_lly            = 2131363529;
        public static final int fx_listaboutme_follow_guide         = 2131363607;
        public static final int fx_listaboutme_guide_arrow          = 2131363533;
        public static final int fx_listaboutme_guide_know_btn       = 2131363534;
        public static final int fx_listen_enter                     = 2131363542;
        public static final int fx_listen_icon                      = 2131363545;
        public static final int fx_listen_item_bottom               = 2131363539;
        public static final int fx_listen_layout                    = 2131363543;
        public static final int fx_listen_layout1                   = 2131363544;
        public static final int fx_listen_layout2                   = 2131363548;
        public static final int fx_listen_recommended               = 2131363547;
        public static final int fx_listen_song_name                 = 2131363546;
        public static final int fx_listen_time                      = 2131363549;
        public static final int fx_listen_txt                       = 2131363541;
        public static final int fx_listen_viewnum                   = 2131363550;
        public static final int fx_listview                         = 2131363537;
        public static final int fx_live_classify_container          = 2131363553;
        public static final int fx_live_classify_detail_img         = 2131363552;
        public static final int fx_live_classify_detail_text        = 2131363551;
        public static final int fx_live_classify_notice             = 2131363554;
        public static final int fx_live_classify_notice_img         = 2131363555;
        public static final int fx_live_classify_notice_text        = 2131363556;
        public static final int fx_live_classify_top_container      = 2131363325;
        public static final int fx_live_hall_webview                = 2131363565;
        public static final int fx_live_hall_webview_loading        = 2131363566;
        public static final int fx_live_rank_detail_group           = 2131363567;
        public static final int fx_live_rank_detail_notice          = 2131363570;
        public static final int fx_live_rank_detail_viewpager       = 2131363569;
        public static final int fx_live_rank_img                    = 2131363575;
        public static final int fx_live_rank_item_forward           = 2131363576;
        public static final int fx_live_rank_item_top_1             = 2131363577;
        public static final int fx_live_rank_item_top_2             = 2131363578;
        public static final int fx_live_rank_item_top_3             = 2131363579;
        public static final int fx_live_rank_listview               = 2131363572;
        public static final int fx_live_rank_loading_view           = 2131363571;
        public static final int fx_live_rank_top_icon               = 2131363581;
        public static final int fx_live_rank_top_nick_name          = 2131363583;
        public static final int fx_live_rank_top_num                = 2131363580;
        public static final int fx_live_rank_top_rich_level         = 2131363582;
        public static final int fx_live_refresh                     = 2131363605;
        public static final int fx_live_search_container            = 2131363587;
        public static final int fx_live_search_empty                = 2131363588;
        /**
         * The search box and its cancel button differ by two. The value between them is not
         * declared in this class.
         */
        public static final int fx_live_search_et                   = 2131363584;//搜索文本框
        public static final int fx_live_search_et_cancel            = 2131363586;//取消按钮
        public static final int fx_live_search_et_icon              = 2131364435;
        public static final int fx_live_search_text                 = 2131364436;
        public static final int fx_live_song_tabhost                = 2131363983;
        public static final int fx_live_status                      = 2131364379;
        public static final int fx_livehall_banner_gallery          = 2131363589;
        public static final int fx_livehall_banner_title            = 2131363590;
        public static final int fx_livehall_first_loading_view      = 2131363538;
        public static final int fx_livehall_follow_more             = 2131363594;
        public static final int fx_livehall_image                   = 2131363611;
        public static final int fx_livehall_indicator_container     = 2131363591;
        public static final int fx_livehall_item_bottom_layout      = 2131363600;
        public static final int fx_livehall_item_more               = 2131364053;
        public static final int fx_livehall_listview                = 2131363604;
        public static final int fx_livehall_loading_view            = 2131363574;
        public static final int fx_livehall_refresh_text            = 2131363573;
        public static final int fx_livehall_search_layout           = 2131363619;
        public static final int fx_livehall_song_layout             = 2131364051;
        public static final int fx_livemain_tabhost                 = 2131363620;
        public static final int fx_liveroom_chat_close              = 2131363940;
        public static final int fx_liveroom_chat_content            = 2131363941;
        public static final int fx_liveroom_chat_layout             = 2131363936;
        public static final int fx_liveroom_chat_top                = 2131363939;
        public static final int fx_liveroom_explore_box_tips_text   = 2131363765;
        public static final int fx_liveroom_gift_item_icon          = 2131363802;
        public static final int fx_liveroom_gift_item_nickname      = 2131363804;
        public static final int fx_liveroom_gift_item_num           = 2131363803;
        public static final int fx_liveroom_gift_item_time          = 2131363805;
        public static final int fx_liveroom_know_more_btn           = 2131363921;
        public static final int fx_liveroom_know_more_close_btn     = 2131363920;
        public static final int fx_liveroom_know_more_txt           = 2131363922;
        public static final int fx_liveroom_listview                = 2131363816;
        public static final int fx_liveroom_listview_notice         = 2131363859;
        public static final int fx_liveroom_listview_notice_img     = 2131364441;
        public static final int fx_liveroom_listview_notice_text    = 2131364442;
        public static final int fx_liveroom_more_gv                 = 2131363903;
        public static final int fx_liveroom_notice                  = 2131363817;
        public static final int fx_liveroom_random_art_content      = 2131363945;
        public static final int fx_liveroom_tab_item_content        = 2131363863;
        public static final int fx_liveroom_tab_item_icon_center    = 2131363869;
        /**
         * This name is longer than the column width used for alignment, so the equals sign is out
         * of line. Only the layout changes, not the meaning.
         */
        public static final int fx_liveroom_tab_item_icon_left_master = 2131363867;
        public static final int fx_liveroom_tab_item_icon_left_mic  = 2131363866;
        public static final int fx_liveroom_tab_item_logo           = 2131363865;
        public static final int fx_liveroom_tab_item_nickname       = 2131363870;
        public static final int fx_liveroom_tab_item_text_num       = 2131363864;
        public static final int fx_liveroom_tab_item_text_right     = 2131363868;
        public static final int fx_liveroom_tab_item_title          = 2131363860;
        public static final int fx_liveroom_tab_item_title_splite   = 2131363862;
        public static final int fx_liveroom_tab_item_title_tv       = 2131363861;
        public static final int fx_loading_layout                   = 2131364050;
        public static final int fx_login                            = 2131363630;
        public static final int fx_ly_countdown                     = 2131364488;
        public static final int fx_ly_time                          = 2131363896;
        public static final int fx_main_anchor_red_dot              = 2131364043;
        public static final int fx_main_focus_layout                = 2131364081;
        public static final int fx_main_focus_layout_forward        = 2131364083;
        public static final int fx_main_focus_layout_title          = 2131364082;
        public static final int fx_main_focus_txt                   = 2131364084;
        public static final int fx_main_focus_tip                   = 2131364085;
        public static final int fx_main_focus_more_txt              = 2131364087;
        public static final int fx_main_focus_gridview              = 2131364086;
        public static final int fx_main_foot_view                   = 2131364047;
        public static final int fx_main_header_layout               = 2131362519;
        public static final int fx_main_header_mv_layout            = 2131362520;
        public static final int fx_main_header_xyf_layout           = 2131362522;
        public static final int fx_main_layout3                     = 2131364068;
        public static final int fx_main_layout_top                  = 2131364056;
        public static final int fx_main_listen_layout               = 2131364073;
        public static final int fx_main_listen_layout_anim          = 2131364075;
        public static final int fx_main_listen_layout_forward       = 2131364076;
        public static final int fx_main_listen_layout_line          = 2131364080;
        public static final int fx_main_listen_layout_nickname      = 2131364077;
        public static final int fx_main_listen_layout_songname      = 2131364079;
        public static final int fx_main_listen_layout_userlogo      = 2131364078;
        public static final int fx_main_listview                    = 2131364049;
        public static final int fx_main_livenum_text                = 2131364061;
        public static final int fx_main_more                        = 2131364048;
        public static final int fx_main_music_icon                  = 2131364074;
        public static final int fx_main_myself_red_dot              = 2131364072;
        public static final int fx_main_xyf_red_dot                 = 2131362524;
        public static final int fx_main_xyf_textview                = 2131362523;
        public static final int fx_mall_btn_commit                  = 2131364123;
        public static final int fx_mall_container                   = 2131364088;
        public static final int fx_mall_empty_layout                = 2131364119;
        public static final int fx_mall_give_starcard_account_et    = 2131364089;
        public static final int fx_mall_give_starcard_tip           = 2131364090;
        public static final int fx_mall_join_description            = 2131364091;
        public static final int fx_mall_join_footer                 = 2131364095;
        public static final int fx_mall_join_item_btn               = 2131364099;
        public static final int fx_mall_join_item_key               = 2131364097;
        public static final int fx_mall_join_item_onsele            = 2131364096;
        public static final int fx_mall_join_item_value             = 2131364098;
        public static final int fx_mall_joinvip_items               = 2131364092;
        public static final int fx_mall_joinvip_join_level          = 2131364107;
        public static final int fx_mall_joinvip_join_level_detail   = 2131364108;
        public static final int fx_mall_joinvip_join_server         = 2131364109;
        public static final int fx_mall_joinvip_join_server_detail  = 2131364110;
        public static final int fx_mall_joinvip_user_logo           = 2131364101;
        public static final int fx_mall_joinvip_user_monry          = 2131364105;
        public static final int fx_mall_joinvip_user_monry_label    = 2131364104;
        public static final int fx_mall_joinvip_user_nickname       = 2131364102;
        public static final int fx_mall_joinvip_user_sex            = 2131364103;
        public static final int fx_mall_riding_gridview             = 2131364118;
        public static final int fx_mall_rinding_item_content        = 2131364113;
        public static final int fx_mall_rinding_item_img            = 2131364115;
        public static final int fx_mall_rinding_item_level_limit    = 2131364114;
        public static final int fx_mall_rinding_item_price          = 2131364117;
        public static final int fx_mall_rinding_item_txt            = 2131364116;
        public static final int fx_mall_sharevip_friend             = 2131364093;
        public static final int fx_mall_sharevip_friend_splite      = 2131364094;
        public static final int fx_mall_starcard_item_content       = 2131364121;
        public static final int fx_mall_starcard_item_title         = 2131364120;
        public static final int fx_mall_tabhost                     = 2131364111;
        public static final int fx_mall_vip_gold_icon               = 2131364127;
        public static final int fx_mall_vip_gold_label              = 2131364128;
        public static final int fx_mall_vip_join                    = 2131364129;
        public static final int fx_mall_vip_tip_container           = 2131364130;
        public static final int fx_mall_vip_tip_gold                = 2131364125;
        public static final int fx_mall_vip_tip_white_gold          = 2131364126;
        public static final int fx_mall_viptip_item_line_left_content = 2131364132;
        public static final int fx_mall_viptip_item_line_left_title = 2131364131;
        public static final int fx_mall_viptip_item_line_right_content = 2131364134;
        public static final int fx_mall_viptip_item_line_right_title = 2131364133;
        public static final int fx_menu_change_bg_layout                    = 2131364294;
        public static final int fx_menu_change_bg_layout1                    = 2131364300;
        public static final int fx_mobile_card_icon                 = 2131364407;
        public static final int fx_mobile_card_recharge_tab         = 2131364135;
        public static final int fx_mobile_close_icon                = 2131364140;
        public static final int fx_mv_commentcount_text             = 2131364245;
        public static final int fx_mv_content                       = 2131364236;
        public static final int fx_mv_delete_layout                 = 2131364243;
        public static final int fx_mv_director_text                 = 2131364242;
        public static final int fx_mv_duration_text                 = 2131364240;
        public static final int fx_mv_image                         = 2131364239;
        public static final int fx_mv_index_num                     = 2131364187;
        public static final int fx_mv_last                          = 2131364188;
        public static final int fx_mv_makerank_praise_share_tv      = 2131364219;
        public static final int fx_mv_makerank_rank_tv              = 2131364218;
        public static final int fx_mv_makerank_rank_tv_ll           = 2131364217;
        public static final int fx_mv_makerank_tv                   = 2131364216;
        public static final int fx_mv_name_text                     = 2131364241;
        public static final int fx_mv_play_icon_layout              = 2131364189;
        public static final int fx_mv_playcount_text                = 2131364244;
        public static final int fx_mv_praise_share_animation_fragment = 2131364228;
        /**
         * The capital letters in this name are part of the field name. Java names are
         * case-sensitive, so a lowercase spelling refers to a different, undeclared field.
         */
        public static final int fx_mv_praise_share_IV               = 2131364229;
        public static final int fx_mv_praise_share_layout           = 2131364232;
        public static final int fx_mv_preset_item_btn               = 2131364443;
        public static final int fx_mv_recomend_play_cnt_tv          = 2131364234;
        public static final int fx_mv_recomend_play_icon_layout     = 2131364233;
        public static final int fx_mv_savebtn                       = 2131364172;
        public static final int fx_mv_status                        = 2131364190;
        public static final int fx_mv_tag                           = 2131364167;
        public static final int fx_mv_tag_layout                    = 2131364168;
        public static final int fx_mv_title                         = 2131364237;
        public static final int fx_mv_introduction                  = 2131364165;
        public static final int fx_mv_introduction_txt              = 2131364166;
        public static final int fx_mvlist                           = 2131364174;
        public static final int fx_mvlist_item_layout               = 2131364238;
        public static final int fx_mvtag                            = 2131364249;
        public static final int fx_mvtag_bg                         = 2131364248;
        public static final int fx_mvtag_bg_tag                     = 2131364247;
        public static final int fx_mvtag_gridview                   = 2131364246;
        public static final int fx_mvtag_hsv                        = 2131364169;
        public static final int fx_mvtag_indicator_container        = 2131364171;
        public static final int fx_myfollower_listview              = 2131364273;
        public static final int fx_myfriends_listview               = 2131364271;
        public static final int fx_myfriends_loading_view           = 2131364270;
        public static final int fx_myfriends_refresh_view           = 2131364269;
        public static final int fx_myfriends_view                   = 2131364268;
        public static final int fx_mymv                             = 2131364250;
        public static final int fx_mymv_title_edit                  = 2131364272;
        public static final int fx_network_refresh_text             = 2131364106;
        public static final int fx_network_text                     = 2131364141;
        public static final int fx_network_tip                      = 2131364139;
        public static final int fx_newvoice_text                    = 2131363562;
        public static final int fx_nolive_llayout                   = 2131363336;
        public static final int fx_player_bottom                    = 2131364334;
        public static final int fx_prepare_image                    = 2131363900;
        public static final int fx_private_char_btn                 = 2131363661;
        public static final int fx_private_char_fragment            = 2131363664;
        public static final int fx_private_char_layout              = 2131363660;
        public static final int fx_private_chat_count               = 2131363662;
        
        /**
         * The pull-down and pull-up fields have consecutive values, and both sit well below the
         * fx_ view IDs around them. Keep both numbers as they are, whichever view uses them.
         */
        public static final int fx_pullDownFromTop                  = 2131362056;//下拉刷新
        public static final int fx_pullUpFromBottom                 = 2131362057;
        public static final int fx_random_dialog_cb                 = 2131363946;
        public static final int fx_rank_detail_base_icon            = 2131364381;
        
        public static final int fx_rank_detail_base_index           = 2131364377;
        public static final int fx_rank_detail_base_roomid          = 2131364383;
        public static final int fx_rank_detail_base_userlogo        = 2131364378;
        public static final int fx_rank_detail_base_usernick        = 2131364380;
        public static final int fx_rank_detail_base_valueimg        = 2131364382;
        /**
         * This is the last field in the class. Its value must still match the resource table
         * entry, like every other field here.
         */
        public static final int fx_recharge_banner_gallery  = 2131364395;
       
    
		/**
		* 视图ID
		*/

        /**
         * These fields are compile-time constants, so Java copies their values into every class
         * that reads them. After changing a value, recompile all callers, or they keep the old
         * number.
         */
        public static final int fx_recharge_container = 2131364410;
        public static final int fx_scale_layout = 2131364337;
        public static final int fx_scroll = 2131363498;
        public static final int fx_search_button = 2131363585;
        /**
         * The numbered guide views are not in ID order: _1 is 2131363353, close is 2131363354, and
         * _2 is 2131363355. Code must look each one up by name, never by adding an offset to
         * another ID.
         */
        public static final int fx_send_star_guide_1 = 2131363353;
        public static final int fx_send_star_guide_2 = 2131363355;
        public static final int fx_send_star_guide_close = 2131363354;
        public static final int fx_send_star_guide_layout = 2131363352;
        /**
         * The fx_sex_right1..3 IDs step by 3 (2131363430, 2131363433, 2131363436), while info1..3
         * fall between them. Treat each as a separate ID, not as a series.
         */
        public static final int fx_sex_right1 = 2131363430;
        public static final int fx_sex_right2 = 2131363433;
        public static final int fx_sex_right3 = 2131363436;
        public static final int fx_share_layout = 2131364173;
        public static final int fx_share_title = 2131362534;
        public static final int fx_song_dialog_et = 2131364424;
        public static final int fx_song_list_bottom_price = 2131364439;
        public static final int fx_song_listview = 2131364440;
        public static final int fx_song_notice = 2131364437;
        public static final int fx_song_preset_item_btn = 2131364444;
        public static final int fx_song_preset_item_song_times = 2131364447;
        public static final int fx_song_preset_item_songname = 2131364446;
        public static final int fx_song_search_layout = 2131364434;
        public static final int fx_song_singed_listview = 2131364448;
        public static final int fx_song_singing_nickname = 2131364452;
        public static final int fx_song_singing_songname = 2131364450;
        public static final int fx_song_singing_status = 2131364449;
        public static final int fx_song_singing_time = 2131364453;
        public static final int fx_song_top_layout = 2131364433;
        public static final int fx_sort_out = 2131363366;
        public static final int fx_sound_layout = 2131364341;
        public static final int fx_star_card_item_container = 2131364124;
        public static final int fx_star_gift_fragment = 2131364500;
        public static final int fx_star_grabseat_fragment = 2131364499;
        public static final int fx_star_interview_listview = 2131364478;
        public static final int fx_starinterview_container = 2131364536;
        public static final int fx_starlight = 2131363350;
        public static final int fx_tabfragment_container = 2131364545;
        public static final int fx_tabfragment_group = 2131364544;
        public static final int fx_tag = 2131364451;
        public static final int fx_tagcontent_layout = 2131364170;
        public static final int fx_text_1 = 2131364422;
        public static final int fx_text_2 = 2131364423;
        public static final int fx_ting_view = 2131363377;
        public static final int fx_tip_layout = 2131363901;
        public static final int fx_title_fillter = 2131363613;
        public static final int fx_title_layout1 = 2131363610;
        public static final int fx_title_layout2 = 2131363614;
        public static final int fx_title_text = 2131363615;
        public static final int fx_title_txt = 2131363612;
        public static final int fx_toast_layout = 2131363894;
        public static final int fx_top_view = 2131363536;
        public static final int fx_turn_layout = 2131364335;
        public static final int fx_txt1 = 2131364059;
        public static final int fx_txt_content = 2131363899;
        public static final int fx_txt_nolive = 2131363337;
        public static final int fx_txt_time = 2131363897;
        public static final int fx_txtday = 2131364490;
        public static final int fx_txthour = 2131364491;
        public static final int fx_txtmin = 2131364492;
        public static final int fx_uppay_credit_icon = 2131364405;
        public static final int fx_uppay_savings_icon = 2131364403;
        public static final int fx_userinfo_container = 2131364556;
        /**
         * This ID is far below the other fx_userinfo_* IDs (2131361867 against about 2131364556 to
         * 2131364604). Same-prefix names do not give contiguous values.
         */
        public static final int fx_userinfo_item_data = 2131361867;
        public static final int fx_userinfo_item_img = 2131364603;
        public static final int fx_userinfo_item_text = 2131364604;
        public static final int fx_userinfo_logo = 2131364559;
        public static final int fx_userinfo_next_rich_level_logo = 2131364564;
        public static final int fx_userinfo_next_star_level_logo = 2131364567;
        public static final int fx_userinfo_nickname = 2131364560;
        public static final int fx_userinfo_panel = 2131364558;
        public static final int fx_userinfo_rich_level_logo = 2131364562;
        public static final int fx_userinfo_rich_level_progress = 2131364563;
        public static final int fx_userinfo_star_level_logo = 2131364565;
        public static final int fx_userinfo_star_level_progress = 2131364566;
        public static final int fx_userinfo_top_splite = 2131364557;
        public static final int fx_userinfo_value_layout = 2131364561;
        public static final int fx_video = 2131363770;
        public static final int fx_webview_layout = 2131363892;
        public static final int fx_weekstar_detail_view = 2131364037;
        public static final int fx_weekstar_loading_view = 2131364036;
        public static final int fx_weekstar_refresh_view = 2131364035;
        public static final int fx_weekstar_view = 2131364034;
        public static final int fx_weixin_icon = 2131364409;
        public static final int game_lucky_gift_image = 2131363708;
        public static final int game_lucky_gift_num = 2131363709;
        public static final int game_lucky_title = 2131363710;
        public static final int gift_animal_layout = 2131363419;
        public static final int gift_bottom_layout = 2131363774;
        public static final int gift_frag = 2131363668;
        public static final int gift_gv = 2131363786;
        public static final int gift_image = 2131363423;
        public static final int gift_image_star = 2131363711;
        public static final int gift_item_image = 2131363792;
        public static final int gift_item_image_layout = 2131363791;
        public static final int gift_item_layout = 2131363790;
        public static final int gift_item_price = 2131363798;
        public static final int gift_item_selected = 2131363801;
        public static final int gift_item_text = 2131363797;
        public static final int gift_layout = 2131363707;
        public static final int gift_light = 2131363422;
        public static final int gift_list_roof_image = 2131363775;
        public static final int gift_loading_text = 2131364542;
        public static final int gift_nodata_text = 2131364541;
        public static final int gift_num = 2131363712;
        public static final int gift_pageview_layout = 2131363808;
        public static final int gift_rating_image = 2131363425;
        public static final int gift_shop_coin_layout = 2131363777;
        public static final int gift_shop_grid_layout = 2131364537;
        public static final int gift_text = 2131364540;
        public static final int gift_view = 2131363813;
        public static final int gift_week_star_img = 2131363799;
        public static final int gifts = 2131364623;
        public static final int giftstore_indicator = 2131363991;
        public static final int giftstore_layout = 2131363989;
        public static final int giftstore_loading_text = 2131363993;
        public static final int giftstore_nodata_text = 2131363992;
        public static final int giftstore_tab_indicator = 2131363812;
        public static final int giftstore_tab_view = 2131363811;
        public static final int giftstore_viewpager = 2131363990;
        public static final int gird_view = 2131363345;
        public static final int gm_layout_loading = 2131362527;
        public static final int go_icon = 2131363637;
        public static final int gold = 2131362064;
        public static final int goto_mymv = 2131364251;
        public static final int grab_seat_bottom_layout = 2131364516;
        public static final int grab_seat_btn = 2131363698;
        public static final int grab_seat_button = 2131364508;
        public static final int grab_seat_guide_bottom_view = 2131363824;
        public static final int grab_seat_guide_iknow = 2131363825;
        public static final int grab_seat_guide_layout = 2131363680;
        public static final int grab_seat_guide_middle_view = 2131363823;
        public static final int grab_seat_guide_top_view = 2131363820;
        public static final int grab_seat_guide_viewstub = 2131363679;
        public static final int grab_seat_image = 2131363695;
        public static final int grab_seat_layout = 2131364509;
        /**
         * grab_seat_layout_1..4 are consecutive, but grab_seat_layout_5 is 2131364519. A loop over
         * base+index would pick the wrong view for the fifth seat.
         */
        public static final int grab_seat_layout_1 = 2131363691;
        public static final int grab_seat_layout_2 = 2131363692;
        public static final int grab_seat_layout_3 = 2131363693;
        public static final int grab_seat_layout_4 = 2131363694;
        public static final int grab_seat_layout_5 = 2131364519;
        public static final int grab_seat_middile_layout = 2131364515;
        public static final int grab_seat_tis = 2131363827;
        public static final int grab_seat_top_layout = 2131364510;
        public static final int grab_seat_user = 2131364507;
        public static final int grab_seat_user_logo_image = 2131363696;
        public static final int grab_seat_user_nickname_text = 2131363697;
        public static final int grabseat_fragment = 2131363651;
        /**
         * Short generic names such as gridview, list, icon and image are each single IDs, and the
         * same name may appear in several layouts. Scope the lookup to the right parent view so it
         * finds the intended instance.
         */
        public static final int gridview = 2131361863;
        public static final int guest_rich_level_content = 2131364530;
        public static final int guest_rich_level_name = 2131364529;
        public static final int guest_rich_value = 2131364531;
        public static final int guest_star_level_content = 2131364533;
        public static final int guest_star_level_name = 2131364532;
        public static final int guest_star_value = 2131364534;
        public static final int guide_arrow = 2131363392;
        public static final int guide_iknow = 2131363633;
        public static final int guide_img = 2131363772;
        public static final int guide_text = 2131363822;
        public static final int guset_nums = 2131363703;
        public static final int gv_right_divider = 2131363787;
        public static final int has_played = 2131364344;
        public static final int head = 2131363486;
        public static final int head_info = 2131363478;
        public static final int head_layout = 2131363482;
        public static final int headview_text = 2131363535;
        public static final int hint = 2131364391;
        public static final int history_title = 2131364586;
        public static final int history_toright_icon = 2131364587;
        public static final int history_view = 2131364585;
        public static final int hot_click = 2131364359;
        /**
         * This value and the ktv_* block sit well above most other IDs here, so the file is not
         * sorted by value. It is ordered by name.
         */
        public static final int hot_cover_version_layout = 2131366910;
        public static final int hot_icon = 2131364357;
        public static final int hot_title = 2131364358;
        public static final int html5_layout = 2131367002;
        public static final int icon = 2131362222;
        public static final int icons = 2131363973;
        public static final int image = 2131362677;
        public static final int imageView1 = 2131363978;
        public static final int imageView2 = 2131364393;
        public static final int image_layout = 2131363904;
        public static final int img = 2131363303;
        public static final int img01 = 2131365641;
        public static final int img_01 = 2131365540;
        public static final int img_head = 2131366076;
        public static final int img_layout = 2131364374;
        public static final int img_vip = 2131366077;
        public static final int indicator = 2131362179;
        public static final int info1 = 2131363428;
        public static final int info2 = 2131363431;
        public static final int info3 = 2131363434;
        public static final int info_edit_btn = 2131363470;
        public static final int info_error1 = 2131364312;
        public static final int info_follow = 2131363477;
        public static final int info_imageview = 2131363754;
        public static final int info_layout = 2131363469;
        public static final int info_space = 2131364311;
        public static final int info_star_card_btn = 2131363471;
        public static final int information_photos_nophoto = 2131364328;
        public static final int input_arrow_img = 2131365537;
        public static final int input_clean_img = 2131365535;
        public static final int input_container = 2131365531;
        public static final int input_edittext_layout = 2131363847;
        public static final int input_edt = 2131365534;
        public static final int input_frag = 2131364181;
        public static final int input_fragment = 2131363665;
        public static final int input_layout = 2131363289;
        public static final int input_left_ic = 2131365533;
        public static final int input_right_text = 2131365539;
        public static final int input_shadow = 2131363838;
        public static final int input_show_psd = 2131365538;
        public static final int input_state_image_anchor = 2131363848;
        public static final int input_state_image_off = 2131363851;
        public static final int input_state_image_on = 2131363850;
        public static final int input_tip_img = 2131365536;
        public static final int input_top = 2131363841;
        public static final int interview_content = 2131363387;
        public static final int interview_live_img = 2131363386;
        public static final int interview_more = 2131363385;
        public static final int interview_red_icon = 2131363384;
        public static final int interview_title = 2131363383;
        public static final int isdance = 2131363953;
        public static final int isother = 2131363955;
        public static final int isreaction = 2131363954;
        public static final int issex = 2131363952;
        public static final int isvideo = 2131363951;
        public static final int item_container = 2131363462;
        public static final int item_divider = 2131363324;
        public static final int item_tg = 2131363906;
        public static final int kan_msg_ic = 2131362510;
        public static final int kg_bottom_dialog_divider = 2131362543;
        public static final int kg_btn_ok_divider = 2131362546;
        public static final int kg_btn_top_divider = 2131362544;
        public static final int kg_common_loading_bar = 2131365812;
        /**
         * This is one of the largest IDs in the class. Order by value carries no meaning, so do
         * not rely on ranges to group related views.
         */
        public static final int kg_header_shadow = 2131368927;
        public static final int kg_input_edt_linear = 2131365532;
        public static final int kg_input_error_text = 2131365541;
        public static final int kg_login_text_divider = 2131365639;
        public static final int kg_login_title_bar = 2131365284;
        public static final int kg_login_title_bar_btn_back = 2131365637;
        public static final int kg_modify_email_btn = 2131366178;
        public static final int kg_modify_email_edit = 2131366175;
        public static final int kg_modify_pwd_checkbox = 2131366188;
        public static final int kg_modify_pwd_edit = 2131366176;
        public static final int kg_reg_bind_email_pwd_show = 2131366177;
        public static final int kg_reg_by_mobile_code_edt = 2131365286;
        public static final int kg_reg_by_username = 2131365952;
        public static final int kg_reg_complete = 2131365950;
        public static final int kg_reg_complete_man = 2131365945;
        public static final int kg_reg_complete_woman = 2131365947;
        public static final int kg_reg_input_tip_img = 2131365949;
        public static final int kg_reg_layout = 2131365253;
        public static final int kg_reg_ll_male = 2131365943;
        public static final int kg_reg_ll_man = 2131365944;
        public static final int kg_reg_mobile = 2131365285;
        public static final int kg_reg_mobile_nickname = 2131365941;
        public static final int kg_reg_mobile_pwd = 2131365939;
        public static final int kg_reg_mobile_pwd_show = 2131365940;
        public static final int kg_reg_mobile_user_agreement = 2131365951;
        public static final int kg_reg_moile = 2131365959;
        public static final int kg_reg_rl_male = 2131365942;
        public static final int kg_reg_tv_man = 2131365946;
        public static final int kg_reg_tv_woman = 2131365948;
        public static final int kg_reg_user_agreement = 2131365958;
        public static final int kg_reg_user_complete = 2131365957;
        public static final int kg_reg_user_name = 2131365953;
        public static final int kg_reg_user_nick = 2131365956;
        public static final int kg_reg_user_pwd = 2131365954;
        public static final int kg_reg_user_pwd_show = 2131365955;
        public static final int kg_reg_viewPager = 2131365935;
        public static final int kg_reset_btn = 2131365971;
        public static final int kg_reset_complete_back = 2131365973;
        public static final int kg_reset_complete_layout = 2131365972;
        public static final int kg_reset_pwd = 2131365969;
        public static final int kg_reset_pwd_layout = 2131365968;
        public static final int kg_retrieve_by_mail = 2131365938;
        public static final int kg_retrieve_by_mobile_code_edt = 2131365966;
        public static final int kg_retrieve_by_moile = 2131365962;
        public static final int kg_retrieve_mobile = 2131365974;
        public static final int kg_retrieve_next = 2131365975;
        public static final int kg_retrieve_resend_mail = 2131365963;
        public static final int kg_retrieve_send_rest_email_btn = 2131365961;
        public static final int kg_retrieve_send_rest_email_tips = 2131365960;
        public static final int kg_retrieve_user_pwd_show = 2131365970;
        public static final int kg_update_layout = 2131366063;
        public static final int kg_update_new_phone = 2131366064;
        public static final int kg_update_pwd = 2131366065;
        public static final int kg_username_recommond_item_img = 2131366198;
        public static final int kg_username_recommond_item_list = 2131366196;
        public static final int kg_username_recommond_item_tv = 2131366197;
        public static final int ktv_chat_tv = 2131366899;
        public static final int ktv_chat_un_read = 2131366900;
        public static final int ktv_common_title_back = 2131366268;
        public static final int ktv_common_title_more = 2131366391;
        public static final int ktv_common_title_multi_action_img = 2131366394;
        public static final int ktv_common_title_right_text = 2131366393;
        public static final int ktv_common_title_text = 2131366269;
        public static final int ktv_dynamic_un_read = 2131366995;
        public static final int ktv_friend_tv = 2131366897;
        public static final int ktv_friend_un_read = 2131366898;
        public static final int ktv_hot_cover_image = 2131366914;
        public static final int ktv_hot_cover_tv_mid = 2131366912;
        public static final int ktv_hot_cover_tv_suf = 2131366913;
        public static final int ktv_hot_recommend_layout = 2131366916;
        public static final int ktv_invite_tv = 2131366903;
        public static final int ktv_invite_un_read = 2131366904;
        public static final int ktv_k_tv = 2131366901;
        public static final int ktv_k_tv2 = 2131366902;
        public static final int ktv_main_activity_text = 2131366908;
        public static final int ktv_main_activity_text_split_line = 2131366907;
        public static final int ktv_main_html5_icon = 2131366917;
        public static final int ktv_main_layout = 2131366894;
        public static final int ktv_main_locate_name = 2131366915;
        public static final int ktv_menu_change_bg = 2131367011;
        public static final int ktv_menu_content = 2131366987;
        public static final int ktv_my_home_tv = 2131366905;
        public static final int ktv_my_home_un_read = 2131366906;
        public static final int ktv_navigation_change_bg_layout = 2131367010;
        public static final int ktv_navigation_find_friend_content = 2131366999;
        public static final int ktv_navigation_friend_dynamic_content = 2131366993;
        public static final int ktv_navigation_header_user_layout = 2131367005;
        public static final int ktv_navigation_login_btn = 2131367008;
        public static final int ktv_navigation_login_layout = 2131367004;
        public static final int ktv_navigation_menu_header = 2131366985;
        public static final int ktv_navigation_message_content = 2131366996;
        public static final int ktv_navigation_more_fragment_scrollview = 2131366986;
        public static final int ktv_navigation_new_download_redtib = 2131366990;
        public static final int ktv_navigation_new_msg_redtib = 2131366998;
        public static final int ktv_navigation_recommend_product_content = 2131366991;
        public static final int ktv_navigation_sing_song_content = 2131366988;
        public static final int ktv_navigation_skin_layout = 2131367009;
        public static final int ktv_navigation_top_layout = 2131366984;
        public static final int ktv_nearby_sing_layout = 2131366911;
        public static final int ktv_new_message_warn_layout = 2131366895;
        public static final int ktv_popular_theme_date = 2131367164;
        public static final int ktv_popular_theme_image = 2131367161;
        public static final int ktv_popular_theme_lv = 2131366918;
        public static final int ktv_popular_theme_text_layout = 2131367162;
        public static final int ktv_popular_theme_title = 2131367163;
        /**
         * This ID is far below the other ktv_* entries. The prefix does not mean the values are
         * grouped.
         */
        public static final int ktv_progress_bar = 2131361820;
        public static final int ktv_same_city_rank = 2131366909;
        public static final int ktv_scrollView = 2131366893;
        public static final int ktv_title_un_read_tib = 2131366392;
        public static final int l_right = 2131364471;
        public static final int last_time = 2131364385;
        public static final int left = 2131362042;
        public static final int leftRight = 2131362043;
        public static final int left_text = 2131363421;
        public static final int letter_view = 2131363332;
        public static final int level = 2131364470;
        public static final int level_content = 2131364472;
        public static final int level_img = 2131364267;
        public static final int like = 2131364157;
        public static final int like_layout = 2131364156;
        public static final int line = 2131364030;
        public static final int line1 = 2131362224;
        public static final int linearLayout1 = 2131363950;
        public static final int linearLayout2 = 2131363956;
        public static final int list = 2131364031;
        public static final int list_data_view = 2131364608;
        public static final int list_view = 2131363346;
        public static final int listview = 2131363331;
        public static final int liveHall_item_compeny = 2131364309;
        public static final int live_divider = 2131364280;
        public static final int live_img = 2131363463;
        public static final int live_state = 2131363511;
        public static final int live_state_layout = 2131364479;
        public static final int live_state_layout_bottom = 2131364481;
        public static final int live_status = 2131364279;
        public static final int live_status_view = 2131364276;
        public static final int live_view = 2131364277;
        public static final int livehall_item_city = 2131364052;
        public static final int livehall_item_image = 2131363598;
        public static final int livehall_item_layout = 2131363597;
        public static final int livehall_item_name_num = 2131364235;
        public static final int livehall_item_nickname = 2131363603;
        public static final int livehall_item_notice = 2131363618;
        public static final int livehall_item_notice_cover = 2131363617;
        public static final int livehall_item_notice_icon = 2131363616;
        public static final int livehall_item_online_num = 2131363602;
        public static final int livehall_item_song = 2131363601;
        public static final int livehall_item_tv = 2131363599;
        public static final int livehall_tab_radiogroup = 2131364526;
        public static final int liveing = 2131363634;
        public static final int liveing_ic = 2131363636;
        public static final int liveing_icon = 2131364278;
        public static final int liveroom_biggift_anim = 2131363933;
        public static final int liveroom_biggift_frameanim = 2131363934;
        public static final int liveroom_chat_edittext = 2131363849;
        public static final int liveroom_chat_sendbtn = 2131363846;
        public static final int liveroom_demond_song = 2131363842;
        public static final int liveroom_emoticon_btn = 2131363845;
        public static final int liveroom_emoticon_gridview = 2131363731;
        public static final int liveroom_emoticon_img = 2131363732;
        public static final int liveroom_fans_item_coin = 2131364504;
        public static final int liveroom_fans_item_icon = 2131364503;
        public static final int liveroom_fans_item_index = 2131364502;
        public static final int liveroom_fans_item_layout = 2131364501;
        public static final int liveroom_fans_item_nickname = 2131364505;
        public static final int liveroom_gift_amount = 2131363935;
        public static final int liveroom_gift_anim = 2131363932;
        public static final int liveroom_gift_anim_bg = 2131363931;
        public static final int liveroom_gift_btn = 2131364521;
        public static final int liveroom_gift_gridview = 2131363788;
        public static final int liveroom_gift_num_gridview = 2131363806;
        public static final int liveroom_gift_text = 2131363843;
        public static final int liveroom_grab_seat_layout = 2131363690;
        public static final int liveroom_grab_seats = 2131364517;
        public static final int liveroom_select_gift_num_layout = 2131363814;
        public static final int liveroom_select_gift_num_title = 2131363815;
        public static final int liveroom_send_star_red = 2131363844;
        public static final int liveroom_star_info_layout = 2131363994;
        public static final int liveroom_tab_item_icon_center = 2131364506;
        public static final int liveroom_talk_type = 2131363839;
        public static final int loading = 2131363525;
        public static final int loading_bar = 2131362171;
        public static final int loading_layout = 2131361836;
        public static final int loading_outer = 2131363523;
        public static final int loading_percentage = 2131364350;
        /**
         * Names are kept as they stand, including odd spellings, because they must match the
         * layout names exactly. Renaming one here without renaming the layout breaks the link.
         */
        public static final int loading_progress_bar = 2131364568;
    
		/**
		* Each field is a static final int set to a literal, so it is a compile-time constant. The
		* Java compiler copies the value into every class that reads it. If a number here changes,
		* every caller must be recompiled, or it keeps using the old value.
		*/

		/**
		 * Entries are listed alphabetically by name, not by value. A new id can go at its
		 * alphabetical place without renumbering the others, and the numbers need not rise from
		 * line to line.
		 */
		public static final int loading_tx = 2131364351;
		public static final int loading_view = 2131363342;
		public static final int login = 2131363642;
		public static final int login_container = 2131367819;
		public static final int login_nums = 2131363702;
		public static final int login_nums_outer = 2131363701;
		public static final int login_tis_tx = 2131363627;
		public static final int login_tis_view = 2131363626;
		public static final int login_user_listview = 2131365638;
		public static final int login_userlist_layout = 2131367821;
		public static final int login_view = 2131367818;
		public static final int logo_mount = 2131363716;
		public static final int love_btn_login = 2131367824;
		public static final int love_btn_register = 2131367823;
		public static final int love_password_edit = 2131367822;
		public static final int love_username_edit = 2131367820;
		public static final int ly_header = 2131364302;
		public static final int ly_listen_right = 2131363540;
		public static final int ly_top = 2131363531;
		public static final int lyric_back_shadow_image = 2131364014;
		public static final int lyric_close_image = 2131364015;
		public static final int lyric_layout = 2131364013;
		public static final int lyric_view = 2131362748;
		/**
		 * The main_anchor_* ids are close together in value but not contiguous, since
		 * main_anchor_live and main_anchor_all sit between the bg and layout groups. Code must
		 * look up each view by its own constant rather than by adding an offset to a neighbouring
		 * id.
		 */
		public static final int main_anchor_all = 2131364046;
		public static final int main_anchor_all_layout = 2131364062;
		public static final int main_anchor_bg_btn = 2131364040;
		public static final int main_anchor_bg_image = 2131364039;
		public static final int main_anchor_bg_layout = 2131364038;
		public static final int main_anchor_count_text = 2131364041;
		public static final int main_anchor_good_sound_layout = 2131364063;
		public static final int main_anchor_idol_layout = 2131364064;
		public static final int main_anchor_live = 2131364045;
		public static final int main_anchor_mood_layout = 2131364067;
		public static final int main_anchor_new_sound_layout = 2131364065;
		public static final int main_anchor_show_layout = 2131364066;
		public static final int main_anchor_title_text = 2131364042;
		public static final int main_discover_layout = 2131364070;
		/**
		 * The main_frag_dex_* and menu_frag_dex_* entries are separate constants with distinct
		 * values. Swapping one for another compiles fine, because every field has the same int
		 * type, but it resolves a different view.
		 */
		public static final int main_frag_dex_bg = 2131362516;
		public static final int main_frag_dex_container = 2131362514;
		public static final int main_frag_dex_fail = 2131362518;
		public static final int main_frag_dex_loading = 2131362517;
		public static final int main_frag_dex_mv_stub = 2131362515;
		public static final int main_kupai_layout = 2131364069;
		public static final int main_live_text_layout = 2131364060;
		public static final int main_livehall_linearlayout = 2131364057;
		public static final int main_my_follow_layout = 2131364058;
		public static final int main_myself_layout = 2131364071;
		public static final int male = 2131363429;
		public static final int mall_view = 2131363381;
		public static final int manger_title = 2131364589;
		public static final int manger_toright_icon = 2131364590;
		public static final int manger_view = 2131364588;
		public static final int manualOnly = 2131362058;
		public static final int margin = 2131362046;
		public static final int menu_change_bg = 2131364295;
		public static final int menu_frag_dex_fail = 2131362526;
		public static final int menu_frag_dex_loading = 2131362525;
		public static final int menu_gridview = 2131364306;
		public static final int menu_item_icon = 2131362177;
		public static final int menu_item_text = 2131362178;
		public static final int message = 2131362234;
		public static final int mid = 2131366650;
		public static final int mid_tab = 2131363871;
		public static final int middle = 2131363771;
		public static final int middle_layout = 2131363645;
		public static final int middle_pager = 2131363657;
		public static final int middle_tab = 2131363658;
		public static final int middle_view = 2131363628;
		public static final int mobile_card_pwd = 2131364138;
		public static final int mobile_card_seri = 2131364137;
		public static final int mobile_net_tip = 2131363655;
		public static final int money_count = 2131363500;
		public static final int money_icon = 2131363465;
		public static final int money_sum = 2131364419;
		public static final int money_title = 2131364578;
		public static final int money_toright_icon = 2131364579;
		public static final int money_view = 2131363499;
		public static final int more_icon = 2131363882;
		public static final int more_text = 2131363881;
		public static final int motoring_layout = 2131363504;
		public static final int motoring_text = 2131363505;
		public static final int mount_img = 2131364143;
		public static final int mount_img_layout = 2131364142;
		public static final int mount_name_text = 2131364145;
		public static final int mount_status_img = 2131364144;
		public static final int mount_validity_text = 2131364146;
		public static final int move_mv_title = 2131364223;
		public static final int msg_first = 2131363521;
		public static final int msg_gif_tag = 2131363517;
		public static final int msg_icon = 2131363512;
		public static final int msg_img = 2131363516;
		public static final int msg_img_layout = 2131363515;
		public static final int msg_red_point_img = 2131364593;
		public static final int msg_text = 2131363507;
		public static final int msg_text_num = 2131364252;
		public static final int msg_title = 2131364592;
		public static final int msg_toright_icon = 2131364594;
		public static final int msg_view = 2131364591;
		public static final int msgbox_layout = 2131364054;
		public static final int mute = 2131363910;
		public static final int mv_comment_listview = 2131364199;
		public static final int mv_comment_loading_view = 2131364198;
		public static final int mv_comment_refresh_view = 2131364197;
		public static final int mv_comment_view = 2131364196;
		public static final int mv_detail_listview = 2131364200;
		public static final int mv_index_back = 2131364186;
		public static final int mv_layout = 2131364598;
		public static final int mv_list_refresh_view = 2131364224;
		public static final int mv_play_tab = 2131364230;
		public static final int mv_refresh = 2131364253;
		public static final int mv_title = 2131364599;
		public static final int my_follower_living = 2131363622;
		public static final int my_info_fanxingid = 2131363461;
		public static final int my_info_fanxingid_layout = 2131363459;
		public static final int my_info_location = 2131363451;
		public static final int my_info_location_layout = 2131363449;
		public static final int my_info_nickname = 2131363445;
		public static final int my_info_nickname_layout = 2131363443;
		public static final int my_info_sex = 2131363448;
		public static final int my_info_sex_layout = 2131363446;
		public static final int my_money = 2131364417;
		public static final int my_mv_list = 2131364254;
		public static final int myfollower_container = 2131364261;
		public static final int myfollower_view = 2131363621;
		/**
		 * Short generic names such as name, message, progress and root are single shared entries.
		 * Every caller that looks up "name" gets this same value, whatever layout it is searching.
		 */
		public static final int name = 2131362436;
		public static final int name_outer = 2131364445;
		public static final int nav_container = 2131365327;
		public static final int navigation_bottom_bar_layout = 2131364296;
		public static final int navigation_bottom_layout = 2131367003;
		public static final int navigation_dynamic_text = 2131366994;
		public static final int navigation_exit_btn = 2131364298;
		public static final int navigation_exit_text = 2131366983;
		public static final int navigation_fans_count_text = 2131367006;
		public static final int navigation_find_friend_text = 2131367000;
		public static final int navigation_follow_count_text = 2131367007;
		public static final int navigation_home_text = 2131364297;
		public static final int navigation_login_layout = 2131364292;
		public static final int navigation_login_text = 2131364293;
		public static final int navigation_message_text = 2131366997;
		public static final int navigation_more_entry_item = 2131364307;
		public static final int navigation_my_property = 2131367001;
		public static final int navigation_netmusic_finder_textview = 2131362521;
		public static final int navigation_nickname_text = 2131364304;
		public static final int navigation_recommend_product_text = 2131366992;
		public static final int navigation_remainder_text = 2131364305;
		public static final int navigation_sing_song_text = 2131366989;
		public static final int navigation_top_bar_layout = 2131364291;
		public static final int navigation_user_image = 2131364303;
		public static final int navigation_user_info_details_layout = 2131364301;
		public static final int navigation_user_info_layout = 2131364299;
		public static final int negativeButton = 2131366404;
		public static final int new_song_nav_layout = 2131365461;
		public static final int new_task_list = 2131363914;
		public static final int new_task_loading_view = 2131363915;
		public static final int newest_click = 2131364363;
		public static final int newest_icon = 2131364361;
		public static final int newest_title = 2131364362;
		public static final int newtask_frag_layout = 2131363911;
		public static final int newtask_layout = 2131363676;
		public static final int newtask_view = 2131363912;
		public static final int newtask_viewstub = 2131363675;
		public static final int next_rich_level_logo = 2131363455;
		public static final int next_star_level_logo = 2131363458;
		public static final int nick_name = 2131364265;
		public static final int nickname = 2131363489;
		public static final int nickname_guide_layout = 2131363391;
		public static final int nickname_guide_view = 2131363390;
		public static final int nickname_input = 2131364310;
		public static final int nickname_layout = 2131363488;
		public static final int no_data_show = 2131364609;
		public static final int no_data_textview = 2131364315;
		public static final int no_follower = 2131364262;
		public static final int no_network_img = 2131364163;
		public static final int no_network_view = 2131364022;
		public static final int nodata_img_tx = 2131363625;
		public static final int nodata_text = 2131363789;
		public static final int nodata_view = 2131363344;
		public static final int none = 2131362047;
		public static final int not_login_head = 2131364570;
		public static final int not_login_layout = 2131364569;
		public static final int notice_text = 2131363427;
		public static final int notice_view = 2131363426;
		public static final int notify_btn = 2131363721;
		public static final int notify_img = 2131363720;
		public static final int notify_switch = 2131364263;
		public static final int num_list = 2131364112;
		public static final int numers = 2131363699;
		public static final int odd = 2131362049;
		public static final int offline_text = 2131362740;
		public static final int offlive_black = 2131364308;
		public static final int ok = 2131364314;
		public static final int ok_btn = 2131363522;
		public static final int one = 2131364352;
		public static final int online_text = 2131364513;
		public static final int op_layout = 2131364318;
		public static final int outer = 2131363943;
		public static final int overlay_text = 2131364316;
		public static final int pager = 2131364231;
		public static final int paly_num = 2131364208;
		public static final int pause = 2131363909;
		public static final int pay_outer = 2131364438;
		public static final int photo = 2131364317;
		/**
		 * photo_1 to photo_4 have consecutive values, but nothing here guarantees that. Loops that
		 * compute photo_1 + i depend on that adjacency holding whenever the values are
		 * regenerated.
		 */
		public static final int photo_1 = 2131364324;
		public static final int photo_2 = 2131364325;
		public static final int photo_3 = 2131364326;
		public static final int photo_4 = 2131364327;
		public static final int photo_item_iv = 2131364329;
		public static final int photo_text = 2131364554;
		public static final int photo_title = 2131364601;
		public static final int photo_toright_icon = 2131364602;
		public static final int photo_view = 2131364600;
		public static final int photos_layout = 2131364323;
		public static final int play = 2131363826;
		public static final int play_btn = 2131364162;
		public static final int play_flyscreen_viewstub = 2131363648;
		public static final int play_follower_anim_layout = 2131363689;
		public static final int play_follower_anim_viewstub = 2131363688;
		public static final int play_gift_anim_frag = 2131363667;
		public static final int play_gift_layout = 2131363928;
		public static final int play_gift_top_layout = 2131363929;
		public static final int play_star_anim_frag = 2131363666;
		public static final int player_state_close = 2131364020;
		public static final int player_state_layout = 2131364018;
		public static final int player_state_loading = 2131364023;
		public static final int player_state_text = 2131364021;
		public static final int player_view = 2131364016;
		public static final int playstate_layout = 2131363464;
		/**
		 * Despite the pop_menu prefix, these ids live in the same class as the view ids. They
		 * share one int space with them, so a value used here must not be reused by another entry
		 * in this class.
		 */
		public static final int pop_menu_local_audio_sorted_by_song_name = 2131361814;
		public static final int pop_menu_local_audio_sorted_by_time = 2131361815;
		public static final int pop_menu_match_songs = 2131361817;
		public static final int pop_menu_scan_songs = 2131361816;
		public static final int pop_menu_sorted_by_classification_add_time = 2131361818;
		public static final int pop_menu_sorted_by_classification_song_name = 2131361819;
		public static final int pop_menu_sorted_by_file_format = 2131361812;
		public static final int pop_menu_sorted_by_folder = 2131361811;
		public static final int pop_menu_sorted_by_singer = 2131361810;
		public static final int pop_menu_sorted_by_song_name = 2131361813;
		public static final int position_bar = 2131362917;
		public static final int positiveButton = 2131366405;
		public static final int poster_image = 2131364480;
		public static final int preview_logo = 2131364555;
		public static final int price = 2131364418;
		public static final int private_chat_count = 2131363877;
		public static final int private_chat_text = 2131363876;
		public static final int program_listview = 2131364535;
		public static final int progress = 2131362247;
		public static final int progress_footer = 2131367787;
		public static final int progress_info = 2131362757;
		public static final int progressbar = 2131367167;
		public static final int province_list = 2131364149;
		public static final int public_chat_text = 2131363873;
		/**
		 * pullFromEnd, pullFromStart, manualOnly, rotate, none, odd, stroke, margin and right
		 * break the lower_snake pattern or read like option names, but they are plain int ids like
		 * the rest. A caller matches them by value only.
		 */
		public static final int pullFromEnd = 2131362059;
		public static final int pullFromStart = 2131362060;
		public static final int pull_down_btn = 2131363902;
		public static final int pull_to_refresh_image = 2131364372;
		public static final int pull_to_refresh_progress = 2131364373;
		public static final int pull_to_refresh_sub_text = 2131364376;
		public static final int pull_to_refresh_text = 2131364375;
		public static final int random_arts_frag = 2131363671;
		public static final int rank_or_time_view = 2131364281;
		public static final int rank_view = 2131363380;
		public static final int ranking_icon = 2131364282;
		public static final int ranking_or_time = 2131364283;
		public static final int rec_content = 2131364386;
		public static final int rec_frag = 2131363672;
		public static final int rec_image = 2131364390;
		public static final int rec_mv_close = 2131364394;
		public static final int rec_time_outer = 2131364387;
		public static final int rec_video = 2131363524;
		public static final int rechare_btn = 2131363784;
		public static final int recharge = 2131364420;
		public static final int recharge_count_edt = 2131363290;
		public static final int recharge_item = 2131364411;
		public static final int recharge_item_checked_image = 2131364413;
		public static final int recharge_submit = 2131363292;
		public static final int recomend_click = 2131364355;
		public static final int recomend_icon = 2131364353;
		public static final int recomend_title = 2131364354;
		public static final int recommened_header_view = 2131364255;
		public static final int red_icon = 2131363905;
		public static final int refresh_bar = 2131362174;
		public static final int refresh_text = 2131364415;
		public static final int refresh_view = 2131363343;
		public static final int reg_code_layout = 2131365937;
		public static final int reg_next = 2131365288;
		public static final int reg_verdify_mobile_tv = 2131365936;
		public static final int relativeLayout1 = 2131364392;
		public static final int release_time = 2131364213;
		public static final int release_time_tx = 2131364212;
		public static final int renew_btn = 2131363519;
		public static final int reply = 2131364151;
		public static final int reply_nickname = 2131364152;
		public static final int report_btn = 2131364320;
		public static final int rest_text = 2131363287;
		public static final int retrieve_code_layout = 2131365965;
		public static final int retrieve_next = 2131365967;
		public static final int retrieve_verdify_mobile_tv = 2131365964;
		public static final int rich_content = 2131363397;
		public static final int rich_img = 2131364266;
		public static final int rich_level_img = 2131364574;
		public static final int rich_level_progress = 2131363454;
		public static final int rich_level_view = 2131364290;
		public static final int rich_name = 2131363396;
		public static final int rich_star_panel = 2131363395;
		public static final int rich_value = 2131363398;
		public static final int rich_view = 2131363452;
		public static final int right = 2131362044;
		public static final int right_img = 2131363996;
		public static final int right_layout = 2131363840;
		public static final int right_space = 2131363977;
		public static final int right_text = 2131363424;
		public static final int rmb_amount_text = 2131364414;
		public static final int roof_image = 2131364520;
		public static final int roof_img = 2131363719;
		public static final int room_img = 2131364185;
		public static final int room_img_outer = 2131364184;
		public static final int room_type_view = 2131364274;
		public static final int room_viewers = 2131363700;
		public static final int root = 2131363643;
		public static final int root_layout = 2131363836;
		public static final int rotate = 2131362062;
		public static final int rotate_left = 2131362679;
		public static final int rotate_right = 2131362680;
		/**
		 * row_1 is the only numbered row entry, so there is no sequence to index into here.
		 */
		public static final int row_1 = 2131364518;
		public static final int rx_rank_detail_viewpager_item_listview = 2131364384;
		public static final int rx_rank_detail_viewpager_title = 2131363568;
		public static final int save = 2131362681;
		public static final int save_btn = 2131364321;
		public static final int save_flow = 2131364027;
		public static final int say = 2131364153;
		public static final int scale_button = 2131364338;
		public static final int scanning_img = 2131365369;
		public static final int search_song_layout = 2131366896;
		public static final int secrets = 2131363435;
		public static final int seekbar = 2131364345;
		public static final int select_all = 2131365997;
		public static final int select_song_number = 2131365998;
		public static final int seline = 2131363889;
		public static final int send = 2131364182;
		public static final int send_gift_amount_arrow = 2131363781;
		public static final int send_gift_amount_text = 2131363780;
		public static final int send_gift_btn = 2131363785;
		public static final int send_gift_guid_view = 2131363962;
		public static final int send_gift_guide_arrow = 2131363968;
		public static final int send_gift_guide_iknow = 2131363970;
		public static final int send_gift_guide_img = 2131363964;
		public static final int send_gift_guide_layout = 2131363686;
		public static final int send_gift_guide_text = 2131363969;
		public static final int send_gift_guide_tx_view = 2131363967;
		public static final int send_gift_guide_viewstub = 2131363685;
		public static final int send_gift_success_layout = 2131363930;
		public static final int send_gift_target_layout = 2131363782;
		public static final int send_gift_to_somebody_text = 2131363779;
		public static final int send_gift_v1 = 2131363961;
		public static final int send_gift_v2 = 2131363963;
		public static final int send_star_anim_root_layout = 2131363971;
		public static final int send_star_success_img = 2131363972;
		public static final int sended_xingxing_num = 2131363918;
		public static final int sender = 2131363713;
		/**
		 * sending_toast_id, share_img_id and similar names ending in _id are still just view ids
		 * of the same kind as their neighbours. The suffix adds no different meaning to the value.
		 */
		public static final int sending_toast_id = 2131362499;
		public static final int setting_contact_edit = 2131363412;
		public static final int sex = 2131363490;
		public static final int sex_cancel = 2131363437;
		public static final int sex_feman = 2131364458;
		public static final int sex_feman_title = 2131364459;
		public static final int sex_img = 2131364573;
		public static final int sex_man = 2131364456;
		public static final int sex_man_title = 2131364457;
		public static final int sex_not = 2131364454;
		public static final int sex_not_title = 2131364455;
		public static final int share = 2131364221;
		public static final int share_bottom_id = 2131362501;
		public static final int share_bottom_line_id = 2131362500;
		public static final int share_btn = 2131364332;
		public static final int share_grid_id = 2131362535;
		public static final int share_image = 2131364005;
		public static final int share_img_button = 2131362532;
		public static final int share_img_id = 2131362498;
		public static final int share_layout = 2131364220;
		public static final int share_text = 2131362533;
		public static final int share_text_content = 2131362497;
		public static final int share_text_number = 2131362502;
		public static final int share_title_bar_id = 2131362494;
		public static final int sharestar_guid_view = 2131363976;
		public static final int sharestar_guide_iknow = 2131363982;
		public static final int sharestar_guide_layout = 2131363684;
		public static final int sharestar_guide_text = 2131363980;
		public static final int sharestar_guide_viewstub = 2131363683;
		public static final int sharestar_v5 = 2131363981;
		public static final int simple_fragment = 2131362548;
		public static final int sing_title_one = 2131364191;
		public static final int single_fly_screen_text = 2131363925;
		public static final int sliding_layout = 2131363644;
		public static final int song_card_info = 2131364428;
		public static final int song_card_layout = 2131364426;
		public static final int song_collect = 2131364007;
		public static final int song_music_note = 2131364008;
		public static final int song_name = 2131364289;
		public static final int song_size = 2131362922;
		public static final int song_title = 2131364012;
		public static final int sound_button = 2131364342;
		public static final int sound_seek = 2131364348;
		public static final int sound_seek_layout = 2131364347;
		public static final int spinner_item_checked_image = 2131364477;
		public static final int spinner_item_label = 2131364476;
		public static final int star = 2131364468;
		public static final int starInfo_fragment = 2131363649;
		public static final int star_amount_text = 2131364412;
		public static final int star_card_btn = 2131364584;
		public static final int star_card_info = 2131364582;
		public static final int star_card_lauout = 2131364122;
		public static final int star_card_title = 2131364581;
		public static final int star_card_toright_icon = 2131364583;
		public static final int star_card_view = 2131364580;
		public static final int star_coin_text = 2131363286;
		public static final int star_content = 2131363400;
		public static final int star_icon = 2131363974;
		public static final int star_image = 2131364001;
		public static final int star_info = 2131363638;
		public static final int star_info_layout = 2131364511;
		public static final int star_info_view = 2131364288;
		public static final int star_interview_tab = 2131364524;
		public static final int star_interview_tab_layout = 2131364538;
		public static final int star_itv_begin_time = 2131364484;
		public static final int star_itv_book_image = 2131364486;
		public static final int star_itv_book_layout = 2131364485;
		public static final int star_itv_book_txt = 2131364487;
		public static final int star_itv_image = 2131364495;
		public static final int star_itv_name = 2131364483;
		public static final int star_itv_room_name = 2131364482;
		public static final int star_itv_room_name_item = 2131364496;
		public static final int star_itv_star_name_item = 2131364497;
		public static final int star_itv_time_item = 2131364498;
		public static final int star_layout = 2131363999;
		public static final int star_level_img = 2131364575;
		public static final int star_level_progress = 2131363457;
		public static final int star_name = 2131363399;
		public static final int star_name_text = 2131364512;
		public static final int star_time = 2131364528;
		public static final int star_title = 2131364527;
		public static final int star_value = 2131363401;
		public static final int starinterview_view = 2131363382;
		public static final int starlevel_imageview = 2131363997;
		public static final int starname_text = 2131363998;
		public static final int stop_rec_outer = 2131364011;
		public static final int stroke = 2131362051;
		public static final int super_fans_layout = 2131364525;
		public static final int superstar_award = 2131364614;
		public static final int superstar_gift_name = 2131364618;
		public static final int superstar_gift_name_tx = 2131364617;
		public static final int superstar_gift_view = 2131364615;
		public static final int superstar_icon = 2131364612;
		public static final int superstar_name = 2131364613;
		public static final int superstar_view = 2131364611;
		public static final int supperstar_gift_img = 2131364616;
		public static final int swipe = 2131364543;
		public static final int switch_btn = 2131363949;
		public static final int switch_icon = 2131364209;
		public static final int sys_msg = 2131363715;
		public static final int system_message = 2131363506;
		public static final int system_message_img = 2131363508;
		public static final int ta_fans_count = 2131363476;
		public static final int ta_info_layout = 2131363472;
		public static final int ta_room = 2131363509;
		/**
		 * The list ends here. Any id that callers reference by name must appear as a field in this
		 * class, or the calling code will not compile.
		 */
		public static final int ta_user_logo = 2131363473;
	
		/**
		* Identifiers meant for view lookups, such as findViewById. The names are unique within this
		* class because Java requires it, but nothing here checks that the values are unique. Two
		* names sharing one number would find the same view. Misspelled names such as time_thrity,
		* warehousee_layout and waitting_progress_bar have to be kept as they are, because they must
		* match the resource names exactly.
		*/

		/**
		 * Entries are ordered by name, not by value. For example, tab_audience_layout (2131363878)
		 * comes before tab_layout (2131363809). Do not assume the numbers increase from one line
		 * to the next.
		 */
		public static final int ta_user_nickname = 2131363474;
		public static final int ta_user_sex = 2131363475;
		public static final int tab_audience_layout = 2131363878;
		public static final int tab_fans_layout = 2131364522;
		public static final int tab_gift = 2131364539;
		public static final int tab_layout = 2131363809;
		public static final int tab_more_layout = 2131363880;
		public static final int tab_private_chat_layout = 2131363875;
		public static final int tab_public_chat_layout = 2131363872;
		public static final int tab_title = 2131366054;
		public static final int tab_title_bg = 2131366053;
		public static final int tab_title_skin_red = 2131366055;
		public static final int tag = 2131363304;
		public static final int tag_img = 2131364625;
		public static final int task_desc = 2131363729;
		public static final int task_get_btn = 2131363727;
		public static final int task_img = 2131363725;
		public static final int task_name = 2131363728;
		public static final int task_title = 2131363913;
		public static final int temp = 2131363393;
		public static final int text = 2131362769;
		public static final int text01 = 2131365640;
		public static final int textView1 = 2131362197;
		public static final int textView3 = 2131364469;
		public static final int text_count = 2131363796;
		public static final int text_num = 2131363960;
		public static final int three = 2131364360;
		public static final int ticket_count_edit = 2131363834;
		public static final int time = 2131362362;
		/**
		 * The time_* entries pair each option with a *_title entry whose value is one higher. For
		 * example, time_fivety is 2131364462 and time_fivety_title is 2131364463. Code that
		 * derives one from the other by adding 1 depends on this pairing, so keep the pairs in
		 * step if either value changes.
		 */
		public static final int time_fivety = 2131364462;
		public static final int time_fivety_title = 2131364463;
		public static final int time_not = 2131364460;
		public static final int time_one = 2131364466;
		public static final int time_one_title = 2131364467;
		public static final int time_seekbar_layout = 2131364343;
		public static final int time_text = 2131363518;
		public static final int time_thrity = 2131364464;
		public static final int time_thrity_title = 2131364465;
		public static final int time_title = 2131364461;
		public static final int times_click = 2131364367;
		public static final int times_icon = 2131364365;
		public static final int times_title = 2131364366;
		public static final int ting_msg_ic = 2131362508;
		public static final int tip_background_click_view = 2131363759;
		public static final int tis = 2131363403;
		public static final int title = 2131362211;
		public static final int title_back = 2131364256;
		public static final int title_bar = 2131362205;
		public static final int title_divider = 2131363321;
		public static final int title_edit = 2131364260;
		public static final int title_fans = 2131364004;
		public static final int title_friend = 2131364259;
		public static final int title_layout = 2131362540;
		public static final int title_one = 2131364192;
		public static final int title_part = 2131364330;
		public static final int title_star = 2131364258;
		public static final int title_tag_rg = 2131364257;
		public static final int title_text = 2131363513;
		public static final int title_three = 2131364193;
		public static final int title_three_content = 2131364194;
		public static final int title_three_number = 2131364195;
		public static final int title_upload_photo = 2131364550;
		public static final int title_view = 2131364207;
		public static final int toast_image = 2131362692;
		public static final int toast_layout = 2131362690;
		public static final int toast_ly = 2131365304;
		public static final int toast_text = 2131362693;
		public static final int toast_tv = 2131365306;
		public static final int toast_tv2 = 2131365307;
		public static final int top = 2131362114;
		public static final int top_chang_layout = 2131362511;
		public static final int top_detail = 2131364607;
		public static final int top_img = 2131364605;
		public static final int top_kan_layout = 2131362509;
		public static final int top_pop_line1 = 2131363907;
		public static final int top_right = 2131364389;
		public static final int top_time = 2131364606;
		public static final int top_ting_layout = 2131362507;
		public static final int top_view = 2131363305;
		public static final int total_star_layout = 2131364000;
		public static final int total_star_text = 2131364002;
		public static final int touch_icon = 2131363975;
		public static final int turn_button = 2131364336;
		/**
		 * Short names such as tv1, tv2, v1, v3 and v4 are kept exactly as they are spelled, since
		 * the lookup depends on the exact name.
		 */
		public static final int tv1 = 2131363300;
		public static final int tv2 = 2131363302;
		public static final int tvLoad = 2131363376;
		public static final int two = 2131364356;
		public static final int tx_bar_checkbox = 2131362598;
		public static final int txt_latest = 2131363348;
		public static final int txt_live_tip = 2131363510;
		public static final int txt_price = 2131364431;
		public static final int txt_right = 2131364331;
		public static final int type_icon = 2131363000;
		public static final int type_name = 2131364275;
		public static final int up_arrow = 2131363979;
		public static final int upload_bottom_image = 2131367168;
		public static final int upload_image = 2131363958;
		public static final int upload_photo = 2131363341;
		public static final int use_btn = 2131364147;
		public static final int use_song_card = 2131364427;
		public static final int user_img = 2131363635;
		public static final int user_info_layout = 2131363283;
		public static final int user_info_view = 2131364204;
		public static final int user_name = 2131364205;
		public static final int user_name_view = 2131364572;
		public static final int user_not_login_btn = 2131364398;
		public static final int user_not_login_layout = 2131364396;
		public static final int user_not_login_text1 = 2131364397;
		public static final int user_star_coin_layout = 2131364399;
		public static final int userid_text = 2131363285;
		public static final int userinfo_current_pwd_edit = 2131366186;
		public static final int userinfo_new_pwd_edit = 2131366187;
		public static final int userinfo_toright_icon = 2131364571;
		public static final int usering_modify_pwd_btn = 2131366189;
		public static final int username_text = 2131363284;
		public static final int v1 = 2131363389;
		public static final int v3 = 2131363965;
		public static final int v4 = 2131363966;
		public static final int vertical_div = 2131363373;
		public static final int vertical_div2 = 2131364548;
		public static final int videoView = 2131364159;
		public static final int videoView_bg = 2131364160;
		public static final int video_area = 2131364388;
		public static final int video_bottom_layout = 2131364006;
		public static final int video_controller = 2131364161;
		public static final int video_fragment = 2131363647;
		public static final int video_layout = 2131363646;
		public static final int video_state_layout = 2131364019;
		public static final int videobg = 2131364226;
		public static final int view1 = 2131364416;
		public static final int view_latest_latyout = 2131363347;
		public static final int view_pager = 2131363776;
		public static final int viewer_count = 2131363640;
		public static final int viewer_icon = 2131363639;
		public static final int viewers_bottom_layout = 2131364029;
		public static final int viewers_frag = 2131363669;
		public static final int viewers_layout = 2131364028;
		public static final int vip_icon = 2131363487;
		public static final int waitting_progress_bar = 2131363606;
		public static final int warehourse_tab_view = 2131363810;
		public static final int warehousee_indicator = 2131363986;
		public static final int warehousee_layout = 2131363984;
		public static final int warehousee_loading_text = 2131363988;
		public static final int warehousee_nodata_text = 2131363987;
		public static final int warehousee_viewpager = 2131363985;
		public static final int web_view = 2131362675;
		public static final int week_net_tis_close = 2131364033;
		public static final int week_net_tis_layout = 2131363653;
		public static final int week_net_tis_tx = 2131364032;
		/**
		 * A view-stub identifier is not the same as the identifier of the layout it inflates into.
		 * Here week_net_tis_viewstub (2131363652) and week_net_tis_layout (2131363653) are
		 * separate entries, so code must look up the one that matches the stage it is at.
		 */
		public static final int week_net_tis_viewstub = 2131363652;
		public static final int weekstar_award = 2131364622;
		public static final int weekstar_icon = 2131364620;
		public static final int weekstar_list = 2131364610;
		public static final int weekstar_name = 2131364621;
		public static final int weekstar_view = 2131364619;
		public static final int welcome_title = 2131363705;
		public static final int wheels = 2131364370;
		public static final int xingxing_num_view = 2131363917;
	}

	/**
	 * Identifiers meant for drawable lookups. They form a separate range from ViewIds, and a value
	 * from one class cannot be used where the other kind is expected. In this class, values
	 * increase with the name order, but the sequence has gaps. For example,
	 * audio_list_item_leftmenu_pos_1 is 2130837557 and audio_list_item_menu_bg is 2130837558,
	 * while audio_list_item_menu_bg_1 (2130837559) jumps to audio_list_item_rightmenu_addto
	 * (2130837563). Do not compute an identifier by adding an offset across such a gap.
	 */
	
	public static final class Drawable2 {
		/**
		 * Several drawables come in pairs where the _1 variant is exactly one higher than the base
		 * name. For example, btn_add_default is 2130837705 and btn_add_default_1 is 2130837706.
		 * That offset holds only for the pairs shown here, not for every name.
		 */
		public static final int audio_list_item_leftmenu_pos = 2130837556;
		public static final int audio_list_item_leftmenu_pos_1 = 2130837557;
		public static final int audio_list_item_menu_bg = 2130837558;
		public static final int audio_list_item_menu_bg_1 = 2130837559;
		public static final int audio_list_item_rightmenu_addto = 2130837563;
		public static final int audio_list_item_rightmenu_addto_default = 2130837564;
		public static final int audio_list_item_rightmenu_bg = 2130837565;
		public static final int audio_list_item_rightmenu_bg_1 = 2130837566;
		public static final int audio_list_item_rightmenu_delete = 2130837568;
		public static final int audio_list_item_rightmenu_delete_default = 2130837569;
		public static final int audio_list_item_rightmenu_down = 2130837570;
		public static final int audio_list_item_rightmenu_down_default = 2130837571;
		public static final int audio_list_item_rightmenu_down_fee = 2130837572;
		public static final int audio_list_item_rightmenu_info = 2130837576;
		public static final int audio_list_item_rightmenu_info_default = 2130837577;
		public static final int audio_list_item_rightmenu_play = 2130837580;
		public static final int audio_list_item_rightmenu_play_default = 2130837581;
		public static final int audio_list_item_rightmenu_playlater = 2130837583;
		public static final int audio_list_item_rightmenu_playlater_default = 2130837584;
		public static final int audio_list_item_rightmenu_rename = 2130837585;
		public static final int audio_list_item_rightmenu_rename_default = 2130837586;
		public static final int audio_list_item_rightmenu_sendto = 2130837587;
		public static final int audio_list_item_rightmenu_sendto_default = 2130837588;
		public static final int audio_list_item_rightmenu_share = 2130837593;
		public static final int audio_list_item_rightmenu_share_default = 2130837594;
		public static final int bg_common_title_bar = 2130837658;
		public static final int bg_common_title_bar_btn = 2130837659;
		public static final int bg_player = 2130837678;
		public static final int bg_player_queue_back = 2130837681;
		public static final int bg_slide_menu_item = 2130837687;
		public static final int bg_title_menu = 2130837690;
		public static final int bg_viewgroup_button = 2130837691;
		public static final int bottom_round_default = 2130837699;
		public static final int bottom_round_pressed = 2130837700;
		public static final int btn_add_default = 2130837705;
		public static final int btn_add_default_1 = 2130837706;
		public static final int btn_back_up_default = 2130837712;
		public static final int btn_back_up_default_1 = 2130837713;
		public static final int btn_back_up_pressed = 2130837714;
		public static final int btn_back_up_pressed_1 = 2130837715;
		public static final int btn_check = 2130837717;
		public static final int btn_check_off_default = 2130837719;
		public static final int btn_check_off_pressed = 2130837720;
		public static final int btn_check_on_default = 2130837721;
		public static final int btn_check_on_pressed = 2130837722;
		public static final int btn_clear_text_button_default = 2130837724;
		public static final int btn_clear_text_button_pressed = 2130837725;
		public static final int btn_default = 2130837730;
		public static final int btn_default_bg = 2130837731;
		public static final int btn_delete_default = 2130837734;
		public static final int btn_delete_default_1 = 2130837735;
		public static final int btn_down_loading = 2130837742;
		public static final int btn_down_loading_1 = 2130837743;
		public static final int btn_down_stop = 2130837744;
		public static final int btn_down_stop_1 = 2130837745;
		public static final int btn_down_waitting = 2130837746;
		public static final int btn_down_waitting_1 = 2130837747;
		public static final int btn_download_default = 2130837748;
		public static final int btn_download_default_1 = 2130837749;
		public static final int btn_favorite_default = 2130837754;
		public static final int btn_favorite_default_1 = 2130837755;
		public static final int btn_is_playing_channel = 2130837757;
		public static final int btn_is_playing_channel_1 = 2130837758;
		public static final int btn_login_sina = 2130837759;
		public static final int btn_login_sina_selected = 2130837760;
		public static final int btn_login_tencent = 2130837761;
		public static final int btn_login_tencent_seleted = 2130837762;
		public static final int btn_share_default = 2130837787;
		public static final int btn_share_default_1 = 2130837788;
		public static final int btn_shuffle_default = 2130837792;
		public static final int btn_shuffle_default_1 = 2130837793;
		public static final int btn_shuffle_pressed = 2130837794;
		public static final int btn_shuffle_pressed_1 = 2130837795;
		public static final int btn_skin_down_progress_bg = 2130837799;
		public static final int btn_titile_back_first_default = 2130837803;
		public static final int btn_titile_back_first_default_1 = 2130837804;
		/**
		 * The _theme_1 and _theme_2 variants sit beside the plain and _1 variants of the same
		 * button. Code that picks an icon per theme has to choose among all of these names
		 * explicitly, because nothing here maps a theme to an identifier.
		 */
		public static final int btn_titile_back_first_default_theme_1 = 2130837805;
		public static final int btn_titile_back_first_pressed_theme_1 = 2130837806;
		public static final int btn_titile_back_second_default = 2130837807;
		public static final int btn_titile_back_second_default_1 = 2130837808;
		public static final int btn_titile_back_third_default = 2130837809;
		public static final int btn_titile_back_third_default_1 = 2130837810;
		public static final int btn_title_back_default = 2130837811;
		public static final int btn_title_back_default_1 = 2130837812;
		public static final int btn_title_back_default_theme_1 = 2130837813;
		public static final int btn_title_back_default_theme_2 = 2130837814;
		public static final int btn_title_back_pressed = 2130837815;
		public static final int btn_title_back_pressed_1 = 2130837816;
		public static final int btn_title_back_pressed_theme_1 = 2130837817;
		public static final int btn_title_back_pressed_theme_2 = 2130837818;
		public static final int btn_title_default = 2130837824;
		public static final int btn_title_navigation_default = 2130837825;
		public static final int btn_title_navigation_default_1 = 2130837826;
		public static final int btn_title_navigation_default_theme_1 = 2130837827;
		public static final int btn_title_navigation_default_theme_2 = 2130837828;
		public static final int btn_title_navigation_pressed = 2130837829;
		public static final int btn_title_navigation_pressed_1 = 2130837830;
		public static final int btn_title_navigation_pressed_theme_1 = 2130837831;
		public static final int btn_title_navigation_pressed_theme_2 = 2130837832;
		public static final int channel_next_default = 2130837847;
		public static final int channel_next_default_1 = 2130837848;
		public static final int cloud_music_sync_default = 2130837871;
		public static final int cloud_music_sync_default_1 = 2130837872;
		public static final int cloud_music_sync_pressed = 2130837873;
		public static final int cloud_music_sync_pressed_1 = 2130837874;
		public static final int comm_bottom_dialog = 2130837875;
		public static final int comm_bottom_dialog_press = 2130837876;
		public static final int comm_bottom_dialog_selector = 2130837877;
		public static final int comm_btn_main_top_ting_default = 2130837878;
		public static final int comm_grid_selector_bg = 2130837879;
		public static final int comm_grid_selector_default = 2130837880;
		public static final int comm_grid_selector_pressed = 2130837881;
		public static final int comm_ic_launcher = 2130837882;
		public static final int comm_ic_loading_icon = 2130837883;
		public static final int comm_ic_main_top_chang = 2130837884;
		public static final int comm_ic_main_top_chang_dot = 2130837885;
		public static final int comm_ic_main_top_chang_off = 2130837886;
		public static final int comm_ic_main_top_chang_on = 2130837887;
		public static final int comm_ic_main_top_kan = 2130837888;
		public static final int comm_ic_main_top_kan_dot = 2130837889;
		public static final int comm_ic_main_top_kan_off = 2130837890;
		public static final int comm_ic_main_top_kan_on = 2130837891;
		public static final int comm_ic_main_top_menu = 2130837892;
		public static final int comm_ic_main_top_ting = 2130837893;
		public static final int comm_ic_main_top_ting_dot = 2130837894;
		public static final int comm_ic_main_top_ting_off = 2130837895;
		public static final int comm_ic_main_top_ting_on = 2130837896;
		public static final int comm_ic_main_top_wan = 2130837897;
		public static final int comm_ic_main_top_wan_off = 2130837898;
		public static final int comm_ic_main_top_wan_on = 2130837899;
		public static final int comm_ic_menu_indic_chang = 2130837900;
		public static final int comm_ic_menu_indic_kan = 2130837901;
		public static final int comm_ic_menu_indic_ting = 2130837902;
		public static final int comm_ic_menu_indic_wan = 2130837903;
		public static final int comm_main_btn_chinese_selector = 2130837906;
		public static final int comm_main_btn_foreign_selector = 2130837907;
		public static final int comm_main_btn_forward = 2130837908;
		public static final int comm_main_btn_forward_normal = 2130837909;
		public static final int comm_main_btn_forward_pressed = 2130837910;
		public static final int comm_main_btn_hot_selector = 2130837911;
		public static final int comm_main_btn_scene_selector = 2130837912;
		public static final int comm_main_chinese_normal = 2130837913;
		public static final int comm_main_chinese_pressed = 2130837914;
		public static final int comm_main_foreign_normal = 2130837915;
		public static final int comm_main_foreign_pressed = 2130837916;
		public static final int comm_main_hot_normal = 2130837917;
		public static final int comm_main_hot_pressed = 2130837918;
		public static final int comm_main_layout_bg = 2130837919;
		public static final int comm_main_line_horizontal = 2130837920;
		public static final int comm_main_scene_normal = 2130837921;
		public static final int comm_main_scene_pressed = 2130837922;
		public static final int comm_round_corner_toast = 2130837923;
		public static final int comm_shadow_bottom = 2130837924;
		public static final int comm_shadow_bottom_light = 2130837925;
		public static final int comm_shadow_left = 2130837926;
		public static final int comm_shadow_rect = 2130837927;
		public static final int comm_shadow_right = 2130837928;
		public static final int comm_shadow_top = 2130837929;
		public static final int comm_share_logo_friend = 2130837930;
		public static final int comm_share_logo_friend_click = 2130837931;
		public static final int comm_share_logo_friend_selector = 2130837932;
		public static final int comm_share_logo_other = 2130837933;
		public static final int comm_share_logo_qq = 2130837934;
		public static final int comm_share_logo_qq_click = 2130837935;
		public static final int comm_share_logo_qq_selector = 2130837936;
		public static final int comm_share_logo_qzone = 2130837937;
		public static final int comm_share_logo_qzone_click = 2130837938;
		public static final int comm_share_logo_qzone_selector = 2130837939;
		public static final int comm_share_logo_weibo = 2130837940;
		public static final int comm_share_logo_weibo_click = 2130837941;
		public static final int comm_share_logo_weibo_selector = 2130837942;
		public static final int comm_share_logo_weixin = 2130837943;
		public static final int comm_share_logo_weixin_click = 2130837944;
		public static final int comm_share_logo_weixin_selector = 2130837945;
		public static final int common_default__customtoast_bg = 2130837951;
		public static final int common_default_success_customtoast_icon = 2130837952;
		public static final int common_delete = 2130837953;
		/**
		 * The common_m entries are sorted as strings, not as numbers. So common_m1 is 2130837957,
		 * common_m10 is 2130837958 and common_m2 is 2130837968. A loop that computes the
		 * identifier for common_mN as common_m1 + (N - 1) would return the wrong drawable for
		 * every N from 2 to 94. Index into an explicit array of these constants instead.
		 */
		public static final int common_m1 = 2130837957;
		public static final int common_m10 = 2130837958;
		public static final int common_m11 = 2130837959;
		public static final int common_m12 = 2130837960;
		public static final int common_m13 = 2130837961;
		public static final int common_m14 = 2130837962;
		public static final int common_m15 = 2130837963;
		public static final int common_m16 = 2130837964;
		public static final int common_m17 = 2130837965;
		public static final int common_m18 = 2130837966;
		public static final int common_m19 = 2130837967;
		public static final int common_m2 = 2130837968;
		public static final int common_m20 = 2130837969;
		public static final int common_m21 = 2130837970;
		public static final int common_m22 = 2130837971;
		public static final int common_m23 = 2130837972;
		public static final int common_m24 = 2130837973;
		public static final int common_m25 = 2130837974;
		public static final int common_m26 = 2130837975;
		public static final int common_m27 = 2130837976;
		public static final int common_m28 = 2130837977;
		public static final int common_m29 = 2130837978;
		public static final int common_m3 = 2130837979;
		public static final int common_m30 = 2130837980;
		public static final int common_m31 = 2130837981;
		public static final int common_m32 = 2130837982;
		public static final int common_m33 = 2130837983;
		public static final int common_m34 = 2130837984;
		public static final int common_m35 = 2130837985;
		public static final int common_m36 = 2130837986;
		public static final int common_m37 = 2130837987;
		public static final int common_m38 = 2130837988;
		public static final int common_m39 = 2130837989;
		public static final int common_m4 = 2130837990;
		public static final int common_m40 = 2130837991;
		public static final int common_m41 = 2130837992;
		public static final int common_m42 = 2130837993;
		public static final int common_m43 = 2130837994;
		public static final int common_m44 = 2130837995;
		public static final int common_m45 = 2130837996;
		public static final int common_m46 = 2130837997;
		public static final int common_m47 = 2130837998;
		public static final int common_m48 = 2130837999;
		public static final int common_m49 = 2130838000;
		public static final int common_m5 = 2130838001;
		public static final int common_m50 = 2130838002;
		public static final int common_m51 = 2130838003;
		public static final int common_m52 = 2130838004;
		public static final int common_m53 = 2130838005;
		public static final int common_m54 = 2130838006;
		public static final int common_m55 = 2130838007;
		public static final int common_m56 = 2130838008;
		public static final int common_m57 = 2130838009;
		public static final int common_m58 = 2130838010;
		public static final int common_m59 = 2130838011;
		public static final int common_m6 = 2130838012;
		public static final int common_m60 = 2130838013;
		public static final int common_m61 = 2130838014;
		public static final int common_m62 = 2130838015;
		public static final int common_m63 = 2130838016;
		public static final int common_m64 = 2130838017;
		public static final int common_m65 = 2130838018;
		public static final int common_m66 = 2130838019;
		public static final int common_m67 = 2130838020;
		public static final int common_m68 = 2130838021;
		public static final int common_m69 = 2130838022;
		public static final int common_m7 = 2130838023;
		public static final int common_m70 = 2130838024;
		public static final int common_m71 = 2130838025;
		public static final int common_m72 = 2130838026;
		public static final int common_m73 = 2130838027;
		public static final int common_m74 = 2130838028;
		public static final int common_m75 = 2130838029;
		public static final int common_m76 = 2130838030;
		public static final int common_m77 = 2130838031;
		public static final int common_m78 = 2130838032;
		public static final int common_m79 = 2130838033;
		public static final int common_m8 = 2130838034;
		public static final int common_m80 = 2130838035;
		public static final int common_m81 = 2130838036;
		public static final int common_m82 = 2130838037;
		public static final int common_m83 = 2130838038;
		public static final int common_m84 = 2130838039;
		public static final int common_m85 = 2130838040;
		public static final int common_m86 = 2130838041;
		public static final int common_m87 = 2130838042;
		public static final int common_m88 = 2130838043;
		public static final int common_m89 = 2130838044;
		public static final int common_m9 = 2130838045;
		/**
		 * common_m94 is the last of the series. Together with common_m1 there are 94 entries,
		 * numbered 1 to 94 with no gaps. Any table indexed by that number needs 94 slots.
		 */
		public static final int common_m90 = 2130838046;
		public static final int common_m91 = 2130838047;
		public static final int common_m92 = 2130838048;
		public static final int common_m93 = 2130838049;
		public static final int common_m94 = 2130838050;
	
		/** Drawable resource identifiers. */

        /**
         * Each value follows the standard Android resource id layout 0xPPTTEEEE: package byte,
         * type byte, entry index. For example, 2130838051 is 0x7F020223, so package 0x7F, type
         * 0x02, entry 0x0223. Every id in this class shares the 0x7F02 prefix, so only the low 16
         * bits differ between entries.
         */
        public static final int common_m95 = 2130838051;
        public static final int common_m96 = 2130838052;
        public static final int common_m97 = 2130838053;
        /**
         * Entries are ordered by name as text, not by numeric suffix, and the ids follow that
         * order. So common_mv_1 is 2130838054, common_mv_10 is the next id at 2130838055, and
         * common_mv_2 is 2130838065. Code that computes common_mv_1 + (n - 1) to reach frame n
         * would get common_mv_10 for n = 2. Any lookup by suffix has to name each constant or map
         * it explicitly.
         */
        public static final int common_mv_1 = 2130838054;
        public static final int common_mv_10 = 2130838055;
        public static final int common_mv_11 = 2130838056;
        public static final int common_mv_12 = 2130838057;
        public static final int common_mv_13 = 2130838058;
        public static final int common_mv_14 = 2130838059;
        public static final int common_mv_15 = 2130838060;
        public static final int common_mv_16 = 2130838061;
        public static final int common_mv_17 = 2130838062;
        public static final int common_mv_18 = 2130838063;
        public static final int common_mv_19 = 2130838064;
        public static final int common_mv_2 = 2130838065;
        public static final int common_mv_20 = 2130838066;
        public static final int common_mv_21 = 2130838067;
        public static final int common_mv_22 = 2130838068;
        public static final int common_mv_23 = 2130838069;
        public static final int common_mv_24 = 2130838070;
        public static final int common_mv_3 = 2130838071;
        public static final int common_mv_4 = 2130838072;
        public static final int common_mv_5 = 2130838073;
        public static final int common_mv_6 = 2130838074;
        public static final int common_mv_7 = 2130838075;
        public static final int common_mv_8 = 2130838076;
        /**
         * common_mv_9 at 2130838077 ends this run. The next entry, common_search_button, is
         * 2130838078, so a loop over the series has to stop at this id and not at a later one.
         */
        public static final int common_mv_9 = 2130838077;
        public static final int common_search_button = 2130838078;
        public static final int common_search_clear_button = 2130838079;
        /**
         * The ids skip from 2130838079 to 2130838085 here, and again at several later points.
         * Sequential ids can't be assumed even between neighbouring names, so no code should step
         * through ids to enumerate entries.
         */
        public static final int common_title_bar_translucent_bg = 2130838085;
        public static final int common_title_search_button_default = 2130838087;
        public static final int common_title_search_button_pressed = 2130838088;
        public static final int common_title_text_button_bg = 2130838089;
        public static final int common_title_text_button_bg_default = 2130838090;
        public static final int common_title_text_button_bg_pressed = 2130838091;
        public static final int create_new_playlist_drawable_left = 2130838100;
        public static final int create_new_playlist_drawable_left_1 = 2130838101;
        public static final int data = 2130838110;
        public static final int data_high = 2130838111;
        public static final int data_low = 2130838112;
        public static final int default_mv_icon = 2130838115;
        public static final int dialog_bg_default_normal = 2130838120;
        public static final int dialog_btn_default = 2130838121;
        public static final int dialog_btn_default_normal = 2130838122;
        public static final int dialog_btn_default_pressed = 2130838123;
        public static final int dialog_close = 2130838124;
        public static final int dialog_ok_btn_default = 2130838126;
        public static final int dialog_ok_btn_default_normal = 2130838127;
        public static final int dialog_ok_btn_default_pressed = 2130838128;
        public static final int dialog_radio_button = 2130838129;
        public static final int dialog_radio_check_on_pressed = 2130838130;
        public static final int fanxing_info = 2130838179;
        public static final int fanxing_mall_star_card = 2130838190;
        /**
         * The fanxing_rich_0 to fanxing_rich_33 series has the same text ordering as common_mv.
         * fanxing_rich_1 is 2130838192, fanxing_rich_10 is 2130838193, and fanxing_rich_2 is
         * 2130838203. A level number can't be added to fanxing_rich_0's id to find its drawable.
         * That only works from 0 to 1 by chance.
         */
        public static final int fanxing_rich_0 = 2130838191;
        public static final int fanxing_rich_1 = 2130838192;
        public static final int fanxing_rich_10 = 2130838193;
        public static final int fanxing_rich_11 = 2130838194;
        public static final int fanxing_rich_12 = 2130838195;
        public static final int fanxing_rich_13 = 2130838196;
        public static final int fanxing_rich_14 = 2130838197;
        public static final int fanxing_rich_15 = 2130838198;
        public static final int fanxing_rich_16 = 2130838199;
        public static final int fanxing_rich_17 = 2130838200;
        public static final int fanxing_rich_18 = 2130838201;
        public static final int fanxing_rich_19 = 2130838202;
        public static final int fanxing_rich_2 = 2130838203;
        public static final int fanxing_rich_20 = 2130838204;
        public static final int fanxing_rich_21 = 2130838205;
        public static final int fanxing_rich_22 = 2130838206;
        public static final int fanxing_rich_23 = 2130838207;
        public static final int fanxing_rich_24 = 2130838208;
        public static final int fanxing_rich_25 = 2130838209;
        public static final int fanxing_rich_26 = 2130838210;
        public static final int fanxing_rich_27 = 2130838211;
        public static final int fanxing_rich_28 = 2130838212;
        public static final int fanxing_rich_29 = 2130838213;
        public static final int fanxing_rich_3 = 2130838214;
        public static final int fanxing_rich_30 = 2130838215;
        public static final int fanxing_rich_31 = 2130838216;
        public static final int fanxing_rich_32 = 2130838217;
        public static final int fanxing_rich_33 = 2130838218;
        public static final int fanxing_rich_4 = 2130838219;
        public static final int fanxing_rich_5 = 2130838220;
        public static final int fanxing_rich_6 = 2130838221;
        public static final int fanxing_rich_7 = 2130838222;
        public static final int fanxing_rich_8 = 2130838223;
        /**
         * fanxing_rich_9 at 2130838224 is the last of the rich series. Its ids span 2130838191 to
         * 2130838224, which is 34 entries for suffixes 0 to 33, so no suffix is missing.
         */
        public static final int fanxing_rich_9 = 2130838224;
        /**
         * The fanxing_star_0 to fanxing_star_40 series starts directly after the rich series, at
         * 2130838225, and ends at 2130838265. That is 41 entries with no gap, still in text order:
         * fanxing_star_2 is 2130838237, not 2130838227.
         */
        public static final int fanxing_star_0 = 2130838225;
        public static final int fanxing_star_1 = 2130838226;
        public static final int fanxing_star_10 = 2130838227;
        public static final int fanxing_star_11 = 2130838228;
        public static final int fanxing_star_12 = 2130838229;
        public static final int fanxing_star_13 = 2130838230;
        public static final int fanxing_star_14 = 2130838231;
        public static final int fanxing_star_15 = 2130838232;
        public static final int fanxing_star_16 = 2130838233;
        public static final int fanxing_star_17 = 2130838234;
        public static final int fanxing_star_18 = 2130838235;
        public static final int fanxing_star_19 = 2130838236;
        public static final int fanxing_star_2 = 2130838237;
        public static final int fanxing_star_20 = 2130838238;
        public static final int fanxing_star_21 = 2130838239;
        public static final int fanxing_star_22 = 2130838240;
        public static final int fanxing_star_23 = 2130838241;
        public static final int fanxing_star_24 = 2130838242;
        public static final int fanxing_star_25 = 2130838243;
        public static final int fanxing_star_26 = 2130838244;
        public static final int fanxing_star_27 = 2130838245;
        public static final int fanxing_star_28 = 2130838246;
        public static final int fanxing_star_29 = 2130838247;
        public static final int fanxing_star_3 = 2130838248;
        public static final int fanxing_star_30 = 2130838249;
        public static final int fanxing_star_31 = 2130838250;
        public static final int fanxing_star_32 = 2130838251;
        public static final int fanxing_star_33 = 2130838252;
        public static final int fanxing_star_34 = 2130838253;
        public static final int fanxing_star_35 = 2130838254;
        public static final int fanxing_star_36 = 2130838255;
        public static final int fanxing_star_37 = 2130838256;
        public static final int fanxing_star_38 = 2130838257;
        public static final int fanxing_star_39 = 2130838258;
        public static final int fanxing_star_4 = 2130838259;
        public static final int fanxing_star_40 = 2130838260;
        public static final int fanxing_star_5 = 2130838261;
        public static final int fanxing_star_6 = 2130838262;
        public static final int fanxing_star_7 = 2130838263;
        public static final int fanxing_star_8 = 2130838264;
        public static final int fanxing_star_9 = 2130838265;
        public static final int fanxing_starcard = 2130838266;
        public static final int fm_list_item_more_up = 2130838347;
        public static final int fm_play_page_collect_icon = 2130838378;
        public static final int fm_play_page_uncollect_icon = 2130838389;
        public static final int fx_aboutme_list_save_btn_bg = 2130838417;
        public static final int fx_album_art_default_img_212x160 = 2130838418;
        /**
         * These two ids, 2130842886 and 2130842885, sit far outside the surrounding run of about
         * 21308384xx. The press drawable also has the lower id of the pair. Range checks or
         * sorting by id that assume this table is monotonic will place these entries wrongly.
         */
        public static final int fx_all_area_item_normal_drawable = 2130842886;
        public static final int fx_all_area_item_press_drawable = 2130842885;
        /**
         * The normal run picks up again here at 2130838419. It follows
         * fx_album_art_default_img_212x160 at 2130838418, as if the two entries above were not
         * part of it.
         */
        public static final int fx_all_list_item_selector = 2130838419;
        public static final int fx_arrow_down = 2130838420;
        public static final int fx_arrow_right_icon = 2130838421;
        public static final int fx_audio_mode_1 = 2130838422;
        public static final int fx_audio_mode_2 = 2130838423;
        public static final int fx_audio_mode_3 = 2130838424;
        public static final int fx_audio_mode_4 = 2130838425;
        public static final int fx_audio_mode_5 = 2130838426;
        public static final int fx_audio_mode_6 = 2130838427;
        public static final int fx_bg_livehall_tv = 2130838428;
        public static final int fx_boxtype_btn_big_bg = 2130838429;
        public static final int fx_boxtype_btn_big_bg_selected = 2130838430;
        public static final int fx_boxtype_btn_small_bg = 2130838431;
        public static final int fx_boxtype_btn_small_bg_selected = 2130838432;
        public static final int fx_btn_blue_normal = 2130838433;
        public static final int fx_btn_blue_pressed = 2130838434;
        public static final int fx_btn_default = 2130838435;
        public static final int fx_btn_grey_normal = 2130838436;
        public static final int fx_btn_grey_pressed = 2130838437;
        public static final int fx_btn_press = 2130838438;
        public static final int fx_btn_pressed = 2130838439;
        public static final int fx_btn_seletor = 2130838440;
        public static final int fx_camera_crop_height = 2130838441;
        public static final int fx_camera_crop_width = 2130838442;
        public static final int fx_city_btn = 2130838443;
        public static final int fx_city_default = 2130838444;
        public static final int fx_city_no = 2130838445;
        public static final int fx_city_pressed = 2130838446;
        public static final int fx_citylive_nodata = 2130838447;
        public static final int fx_classify_anchor = 2130838448;
        public static final int fx_classify_art = 2130838449;
        /**
         * This pair is like fx_all_area_item_*: the ids are 2130842888 and 2130842887, outside the
         * local range, with the press id lower than the normal id. The selector on the next line
         * returns to 2130838450.
         */
        public static final int fx_classify_detail_item_normal = 2130842888;
        public static final int fx_classify_detail_item_press = 2130842887;
        public static final int fx_classify_detail_item_selector = 2130838450;
        public static final int fx_classify_dropdown_bg = 2130838451;
        public static final int fx_classify_dropdown_selected = 2130838452;
        public static final int fx_classify_goodvoice = 2130838453;
        public static final int fx_classify_heart = 2130838454;
        public static final int fx_classify_hot = 2130838455;
        public static final int fx_classify_newvoice = 2130838456;
        public static final int fx_click = 2130838457;
        public static final int fx_common_left_btn_selector = 2130838458;
        public static final int fx_common_right_btn_selector = 2130838459;
        public static final int fx_common_single_btn_normal = 2130838460;
        public static final int fx_common_single_btn_pressed = 2130838461;
        public static final int fx_common_single_btn_selector = 2130838462;
        public static final int fx_common_title_back = 2130838463;
        public static final int fx_common_title_back_default = 2130838464;
        public static final int fx_common_title_back_pressed = 2130838465;
        public static final int fx_common_title_back_selector = 2130838466;
        public static final int fx_common_title_bar_btn = 2130838467;
        public static final int fx_common_title_close = 2130838468;
        public static final int fx_common_title_more = 2130838469;
        public static final int fx_common_title_text_button_bg_default = 2130838470;
        public static final int fx_common_title_text_button_bg_pressed = 2130838471;
        public static final int fx_common_white_btn_bg = 2130838472;
        public static final int fx_daily_task_btn_disable_corners_bg = 2130838473;
        public static final int fx_danmu_off_bg = 2130838474;
        public static final int fx_danmu_on_bg = 2130838475;
        public static final int fx_default_user_logo = 2130838476;
        public static final int fx_dialog_bg = 2130838477;
        public static final int fx_dialog_bg_default_normal = 2130838478;
        public static final int fx_dialog_btn_default = 2130838479;
        public static final int fx_dialog_btn_default_normal = 2130838480;
        public static final int fx_dialog_btn_default_pressed = 2130838481;
        public static final int fx_dialog_cancel_btn = 2130838482;
        public static final int fx_dialog_close = 2130838483;
        public static final int fx_dialog_ok_btn = 2130838484;
        public static final int fx_dialog_ok_btn_default = 2130838485;
        public static final int fx_dialog_ok_btn_default_normal = 2130838486;
        public static final int fx_dialog_ok_btn_default_pressed = 2130838487;
        public static final int fx_discover_classify_icon = 2130838488;
        public static final int fx_discover_encounter_icon = 2130838489;
        public static final int fx_discover_mall = 2130838490;
        public static final int fx_discover_rank = 2130838491;
        public static final int fx_discover_search = 2130838492;
        public static final int fx_discover_starinterview = 2130838493;
        public static final int fx_discover_ting_icon = 2130838494;
        public static final int fx_divider_line_shadow = 2130838495;
        public static final int fx_download_default_prog = 2130838496;
        public static final int fx_download_prog_shape = 2130838497;
        public static final int fx_download_second_prog = 2130838498;
        public static final int fx_edit_bg = 2130838499;
        public static final int fx_edit_bg_img = 2130838500;
        public static final int fx_edit_bg_on = 2130838501;
        public static final int fx_editmyinfo_popview_tis_bg = 2130838502;
        public static final int fx_editor_bg_default = 2130838503;
        public static final int fx_edittext_selector = 2130838504;
        public static final int fx_end_mv_close = 2130838505;
        public static final int fx_end_rec_outer = 2130838506;
        public static final int fx_end_rec_outer_p = 2130838507;
        public static final int fx_end_rec_x = 2130838508;
        public static final int fx_entrance_logo = 2130838509;
        public static final int fx_exit_btn_default = 2130838510;
        public static final int fx_exit_btn_selector = 2130838511;
        public static final int fx_female = 2130838512;
        public static final int fx_feman_icon = 2130838513;
        public static final int fx_filter_down = 2130838514;
        public static final int fx_fllow_blank = 2130838515;
        public static final int fx_fly_screen_bg = 2130838516;
        public static final int fx_fly_screen_bg_vip1 = 2130838517;
        public static final int fx_fly_screen_bg_vip2 = 2130838518;
        public static final int fx_fly_screen_head_bg_vip2 = 2130838519;
        public static final int fx_fly_scrren_input_off = 2130838520;
        public static final int fx_fly_scrren_input_on = 2130838521;
        public static final int fx_fly_scrren_toast = 2130838522;
        public static final int fx_follow_confirm_dialog_cb_btn = 2130838523;
        public static final int fx_follow_confirm_dialog_cb_selector = 2130838524;
        public static final int fx_follow_confirm_dialog_cb_unselector = 2130838525;
        public static final int fx_follow_tis_dialog_btn_bg = 2130838526;
        public static final int fx_follow_tis_dialog_btn_nor = 2130838527;
        public static final int fx_follow_tis_dialog_btn_pre = 2130838528;
        public static final int fx_follow_tis_dialog_btn_view_bg = 2130838529;
        public static final int fx_follow_tis_dialog_content_view_bg = 2130838530;
        public static final int fx_gift_animal_rating2 = 2130838531;
        /**
         * The two-digit suffixes 00 to 11 sort the same way as text and as numbers. So
         * fx_gift_animal_rating2_00 + k does give frame k for k from 0 to 11 (2130838532 to
         * 2130838543). The un-suffixed fx_gift_animal_rating2 sits one id before frame 00.
         */
        public static final int fx_gift_animal_rating2_00 = 2130838532;
        public static final int fx_gift_animal_rating2_01 = 2130838533;
        public static final int fx_gift_animal_rating2_02 = 2130838534;
        public static final int fx_gift_animal_rating2_03 = 2130838535;
        public static final int fx_gift_animal_rating2_04 = 2130838536;
        public static final int fx_gift_animal_rating2_05 = 2130838537;
        public static final int fx_gift_animal_rating2_06 = 2130838538;
        public static final int fx_gift_animal_rating2_07 = 2130838539;
        public static final int fx_gift_animal_rating2_08 = 2130838540;
        public static final int fx_gift_animal_rating2_09 = 2130838541;
        public static final int fx_gift_animal_rating2_10 = 2130838542;
        public static final int fx_gift_animal_rating2_11 = 2130838543;
        public static final int fx_gift_animal_rating3 = 2130838544;
        /**
         * The same layout applies for rating3. The base entry is 2130838544 and frames 00 to 11
         * run from 2130838545 to 2130838556, so the offset from frame 00 equals the frame number.
         */
        public static final int fx_gift_animal_rating3_00 = 2130838545;
        public static final int fx_gift_animal_rating3_01 = 2130838546;
        public static final int fx_gift_animal_rating3_02 = 2130838547;
        public static final int fx_gift_animal_rating3_03 = 2130838548;
        public static final int fx_gift_animal_rating3_04 = 2130838549;
        public static final int fx_gift_animal_rating3_05 = 2130838550;
        public static final int fx_gift_animal_rating3_06 = 2130838551;
        public static final int fx_gift_animal_rating3_07 = 2130838552;
        public static final int fx_gift_animal_rating3_08 = 2130838553;
        public static final int fx_gift_animal_rating3_09 = 2130838554;
        public static final int fx_gift_animal_rating3_10 = 2130838555;
        public static final int fx_gift_animal_rating3_11 = 2130838556;
        public static final int fx_gift_num_select_btn_seletor = 2130838557;
        public static final int fx_gift_selected_bg = 2130838558;
        public static final int fx_gift_time_bg = 2130838559;
        public static final int fx_giftstore_tag_shadow = 2130838560;
        /**
         * fx_gold_00 to fx_gold_09 are contiguous, from 2130838561 to 2130838570. The zero-padded
         * suffix keeps text order equal to numeric order, so fx_gold_00 + k reaches frame k for k
         * from 0 to 9.
         */
        public static final int fx_gold_00 = 2130838561;
        public static final int fx_gold_01 = 2130838562;
        public static final int fx_gold_02 = 2130838563;
        public static final int fx_gold_03 = 2130838564;
        public static final int fx_gold_04 = 2130838565;
        public static final int fx_gold_05 = 2130838566;
        public static final int fx_gold_06 = 2130838567;
        public static final int fx_gold_07 = 2130838568;
        public static final int fx_gold_08 = 2130838569;
        public static final int fx_gold_09 = 2130838570;
        public static final int fx_gold_coin = 2130838571;
        public static final int fx_green_rond_normal = 2130838572;
        public static final int fx_green_rond_pressed = 2130838573;
        public static final int fx_guide_arrow_down_2_left = 2130838574;
        public static final int fx_guide_broder = 2130838575;
        /**
         * fx_happy_prepare_0 to fx_happy_prepare_5 have single-digit suffixes, so text and numeric
         * order agree here as well. The ids run from 2130838576 to 2130838581, and
         * fx_happy_prepare_animal follows at 2130838582.
         */
        public static final int fx_happy_prepare_0 = 2130838576;
        public static final int fx_happy_prepare_1 = 2130838577;
        public static final int fx_happy_prepare_2 = 2130838578;
        public static final int fx_happy_prepare_3 = 2130838579;
        public static final int fx_happy_prepare_4 = 2130838580;
        public static final int fx_happy_prepare_5 = 2130838581;
        public static final int fx_happy_prepare_animal = 2130838582;
        public static final int fx_home_default = 2130838583;
        public static final int fx_ic_album_item_detail_default = 2130838584;
        public static final int fx_ic_album_list_default = 2130838585;
        public static final int fx_ic_cloaking_off = 2130838586;
        public static final int fx_ic_cloaking_on = 2130838587;
        public static final int fx_ic_common_vip = 2130838588;
        public static final int fx_ic_heart_pink = 2130838589;
        public static final int fx_ic_img_plus = 2130838590;
        public static final int fx_ic_info_arrow_more = 2130838591;
        public static final int fx_ic_livehall_tv = 2130838592;
        public static final int fx_ic_new_msg_flag = 2130838593;
        public static final int fx_ic_notification = 2130838594;
        public static final int fx_ic_platina_vip = 2130838595;
        public static final int fx_ic_settings_arrow_more = 2130838596;
        public static final int fx_ic_settings_arrow_more_normal = 2130838597;
        public static final int fx_ic_settings_arrow_more_pressed = 2130838598;
        public static final int fx_ic_short_div = 2130838599;
        public static final int fx_ic_title_menu_bowser = 2130838600;
        public static final int fx_ic_title_menu_copy_url = 2130838601;
        public static final int fx_ic_title_menu_refresh = 2130838602;
        public static final int fx_ic_upload = 2130838603;
        public static final int fx_icon_artshow = 2130838604;
        public static final int fx_icon_fillter = 2130838605;
        public static final int fx_icon_fillter_horizontal = 2130838606;
        public static final int fx_icon_follow = 2130838607;
        public static final int fx_icon_girlboy = 2130838608;
        public static final int fx_icon_heart = 2130838609;
        public static final int fx_icon_hot = 2130838610;
        public static final int fx_icon_local = 2130838611;
        public static final int fx_icon_local_btn = 2130838612;
        public static final int fx_icon_local_item = 2130838613;
        public static final int fx_icon_master = 2130838614;
        public static final int fx_icon_mic = 2130838615;
        public static final int fx_icon_msgbox = 2130838616;
        public static final int fx_icon_newvoice = 2130838617;
        public static final int fx_icon_recommend = 2130838618;
        public static final int fx_icon_right = 2130838619;
        public static final int fx_icon_search = 2130838620;
        public static final int fx_icon_star_gift = 2130838621;
        public static final int fx_icon_star_gift_checked = 2130838622;
        /**
         * The numeric parts of these names are compared as text: _106 sorts before _160, and _160
         * before _62. The ids follow that order, from 2130838623 to 2130838627, so they do not
         * grow with the number in the name.
         */
        public static final int fx_icon_user_default_106 = 2130838623;
        public static final int fx_icon_user_default_160 = 2130838624;
        public static final int fx_icon_user_default_160_square = 2130838625;
        public static final int fx_icon_user_default_62 = 2130838626;
        public static final int fx_icon_user_default_68 = 2130838627;
        public static final int fx_icon_views = 2130838628;
        public static final int fx_icon_voice = 2130838629;
        public static final int fx_img_arrow_more = 2130838630;
        public static final int fx_indicator_autocrop = 2130838631;
        public static final int fx_info_bg = 2130838632;
        public static final int fx_info_bg_normal = 2130838633;
        public static final int fx_info_bg_pressed = 2130838634;
        public static final int fx_info_btn = 2130838635;
        public static final int fx_info_left_btn = 2130838636;
        public static final int fx_info_left_btn2 = 2130838637;
        public static final int fx_info_progress_bg = 2130838638;
        public static final int fx_info_progress_drawable = 2130838639;
        public static final int fx_info_progress_drawable_rich = 2130838640;
        public static final int fx_info_progress_drawable_star = 2130838641;
        public static final int fx_info_progress_front = 2130838642;
        public static final int fx_info_right_btn = 2130838643;
        public static final int fx_info_right_btn2 = 2130838644;
        public static final int fx_information_bg = 2130838645;
        public static final int fx_information_mall = 2130838646;
        public static final int fx_information_motor_expired = 2130838647;
        public static final int fx_information_motor_using = 2130838648;
        public static final int fx_line_div = 2130838649;
        public static final int fx_line_div2 = 2130838650;
        public static final int fx_line_shadow_top = 2130838651;
        public static final int fx_list_bottom_shadow = 2130838652;
        public static final int fx_list_item_selected = 2130838653;
        public static final int fx_list_selector = 2130838654;
        public static final int fx_list_selector_bg = 2130838655;
        public static final int fx_list_selector_default = 2130838656;
        public static final int fx_list_selector_pressed = 2130838657;
        public static final int fx_listabout_me_close_icon = 2130838658;
        public static final int fx_listabout_me_save_icon = 2130838659;
        public static final int fx_listaboutme_guide_arrow = 2130838660;
        public static final int fx_listaboutme_guide_know = 2130838661;
    
		/**
		* Each id packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x02 (the same for
		* every entry here), then a 16-bit entry index. For example, 0x7f020486 is package 0x7f, type
		* 0x02, entry 0x0486 = 1158. The ids must match the drawables compiled into the package, so
		* changing a value by hand makes lookups return the wrong image or fail with a not-found
		* error.
		*/

        /**
         * Entries run in strict byte order of their names, and each index is one more than the one
         * before, with no gaps. Inserting a name means renumbering every entry after it.
         */
        public static final int fx_listaboutme_guide_notice = 0x7f020486;
        public static final int fx_listen_anim1 = 0x7f020487;
        public static final int fx_listen_anim2 = 0x7f020488;
        public static final int fx_listen_anim3 = 0x7f020489;
        public static final int fx_listen_more_icon = 0x7f02048a;
        public static final int fx_listen_nodata = 0x7f02048b;
        public static final int fx_listen_recommended_icon = 0x7f02048c;
        public static final int fx_listen_time_icon = 0x7f02048d;
        public static final int fx_listening_anim = 0x7f02048e;
        public static final int fx_listview_divider = 0x7f02048f;
        public static final int fx_live_aboutme_history = 0x7f020490;
        public static final int fx_live_aboutme_manager = 0x7f020491;
        /**
         * Here "fx_live_" sorts before "fx_livehall_" because '_' (0x5F) comes before 'h' in byte
         * order. Because of this, ids are not grouped by the visual prefix a reader might expect.
         */
        public static final int fx_live_classify_down_icon = 0x7f020492;
        public static final int fx_live_classify_shadow = 0x7f020493;
        public static final int fx_live_classify_up_icon = 0x7f020494;
        public static final int fx_live_no_data_attention = 0x7f020495;
        public static final int fx_live_no_data_but_haslive_liveroom = 0x7f020496;
        public static final int fx_live_no_data_demonstration = 0x7f020497;
        public static final int fx_live_no_data_liveroom = 0x7f020498;
        public static final int fx_live_no_data_request_song = 0x7f020499;
        public static final int fx_live_no_network = 0x7f02049a;
        public static final int fx_live_rank_dianbo = 0x7f02049b;
        public static final int fx_live_rank_fuhao = 0x7f02049c;
        public static final int fx_live_rank_item_num_bg_1 = 0x7f02049d;
        public static final int fx_live_rank_item_num_bg_2 = 0x7f02049e;
        public static final int fx_live_rank_item_num_bg_3 = 0x7f02049f;
        public static final int fx_live_rank_mingxing = 0x7f0204a0;
        public static final int fx_live_rank_renqi = 0x7f0204a1;
        public static final int fx_live_rank_top_icon_default_bg = 0x7f0204a2;
        public static final int fx_live_search_et_clear_normal = 0x7f0204a3;
        public static final int fx_live_search_et_icon = 0x7f0204a4;
        public static final int fx_livehall_all_icon = 0x7f0204a5;
        public static final int fx_livehall_banner_bg = 0x7f0204a6;
        public static final int fx_livehall_banner_indicator_not_selecte = 0x7f0204a7;
        public static final int fx_livehall_banner_indicator_selected = 0x7f0204a8;
        public static final int fx_livehall_banner_live = 0x7f0204a9;
        public static final int fx_livehall_banner_title_bg = 0x7f0204aa;
        public static final int fx_livehall_btn_normal = 0x7f0204ab;
        public static final int fx_livehall_btn_press = 0x7f0204ac;
        public static final int fx_livehall_btn_selector = 0x7f0204ad;
        public static final int fx_livehall_follow_icon = 0x7f0204ae;
        public static final int fx_livehall_item_bottom_shadow = 0x7f0204af;
        public static final int fx_livehall_item_city = 0x7f0204b0;
        public static final int fx_livehall_item_default_bg = 0x7f0204b1;
        public static final int fx_livehall_item_default_bg2 = 0x7f0204b2;
        public static final int fx_livehall_item_live = 0x7f0204b3;
        public static final int fx_livehall_item_nolive = 0x7f0204b4;
        public static final int fx_livehall_item_notice_bg = 0x7f0204b5;
        public static final int fx_livehall_item_notice_clock = 0x7f0204b6;
        public static final int fx_livehall_item_notice_clock_bg = 0x7f0204b7;
        public static final int fx_livehall_item_notice_selecte = 0x7f0204b8;
        public static final int fx_livehall_item_notice_selected = 0x7f0204b9;
        public static final int fx_livehall_item_off_live = 0x7f0204ba;
        public static final int fx_livehall_load_faild = 0x7f0204bb;
        public static final int fx_livehall_more = 0x7f0204bc;
        public static final int fx_livehall_more_bg = 0x7f0204bd;
        public static final int fx_livehall_tab_item_left_selector = 0x7f0204be;
        public static final int fx_livehall_tab_item_right_selector = 0x7f0204bf;
        public static final int fx_livehall_tab_item_selector = 0x7f0204c0;
        public static final int fx_liveroom_aboutme_go = 0x7f0204c1;
        public static final int fx_liveroom_aboutme_guide_fling_right = 0x7f0204c2;
        public static final int fx_liveroom_aboutme_guide_iknow = 0x7f0204c3;
        public static final int fx_liveroom_aboutme_liveing = 0x7f0204c4;
        public static final int fx_liveroom_aboutme_no_follow_star = 0x7f0204c5;
        public static final int fx_liveroom_aboutme_no_star_liveing = 0x7f0204c6;
        public static final int fx_liveroom_add = 0x7f0204c7;
        public static final int fx_liveroom_bottom_pause = 0x7f0204c8;
        public static final int fx_liveroom_bottom_play = 0x7f0204c9;
        public static final int fx_liveroom_box_bg = 0x7f0204ca;
        public static final int fx_liveroom_char_icon_close = 0x7f0204cb;
        public static final int fx_liveroom_char_icon_close_pressed = 0x7f0204cc;
        public static final int fx_liveroom_char_icon_close_selector = 0x7f0204cd;
        public static final int fx_liveroom_char_icon_private = 0x7f0204ce;
        public static final int fx_liveroom_chat_icon_down = 0x7f0204cf;
        public static final int fx_liveroom_chat_list_selector = 0x7f0204d0;
        public static final int fx_liveroom_circle_white = 0x7f0204d1;
        public static final int fx_liveroom_close_btn = 0x7f0204d2;
        public static final int fx_liveroom_close_btn_click = 0x7f0204d3;
        public static final int fx_liveroom_close_btn_selector = 0x7f0204d4;
        public static final int fx_liveroom_dailytask_notify_btn = 0x7f0204d5;
        public static final int fx_liveroom_dailytask_notify_off = 0x7f0204d6;
        public static final int fx_liveroom_dailytask_notify_on = 0x7f0204d7;
        public static final int fx_liveroom_demond_song = 0x7f0204d8;
        public static final int fx_liveroom_dropdown_arrow = 0x7f0204d9;
        public static final int fx_liveroom_dropdown_bg = 0x7f0204da;
        public static final int fx_liveroom_emotion_icon_2 = 0x7f0204db;
        public static final int fx_liveroom_emotion_normal = 0x7f0204dc;
        public static final int fx_liveroom_emotion_pressed = 0x7f0204dd;
        public static final int fx_liveroom_emotion_selector = 0x7f0204de;
        public static final int fx_liveroom_explore_box_desc_arrow = 0x7f0204df;
        public static final int fx_liveroom_explore_box_desc_bg = 0x7f0204e0;
        public static final int fx_liveroom_explore_box_desc_head_bg = 0x7f0204e1;
        public static final int fx_liveroom_explore_box_head_bg = 0x7f0204e2;
        public static final int fx_liveroom_explore_box_result_bg = 0x7f0204e3;
        public static final int fx_liveroom_explore_box_tips_btn_bg = 0x7f0204e4;
        public static final int fx_liveroom_explore_box_tips_text = 0x7f0204e5;
        public static final int fx_liveroom_focus_btn_selector = 0x7f0204e6;
        public static final int fx_liveroom_follow_ic = 0x7f0204e7;
        public static final int fx_liveroom_followed_ic = 0x7f0204e8;
        public static final int fx_liveroom_followed_normal = 0x7f0204e9;
        public static final int fx_liveroom_gift_bg = 0x7f0204ea;
        public static final int fx_liveroom_gift_input = 0x7f0204eb;
        public static final int fx_liveroom_gift_light = 0x7f0204ec;
        public static final int fx_liveroom_gift_line_grad = 0x7f0204ed;
        public static final int fx_liveroom_gift_no_data = 0x7f0204ee;
        public static final int fx_liveroom_gift_num_btn_normal = 0x7f0204ef;
        public static final int fx_liveroom_gift_num_btn_pressed = 0x7f0204f0;
        public static final int fx_liveroom_gift_send = 0x7f0204f1;
        public static final int fx_liveroom_gift_star_icon = 0x7f0204f2;
        public static final int fx_liveroom_gold_animal = 0x7f0204f3;
        public static final int fx_liveroom_guide_arrow_down = 0x7f0204f4;
        public static final int fx_liveroom_guide_arrow_up = 0x7f0204f5;
        public static final int fx_liveroom_happy_gift = 0x7f0204f6;
        public static final int fx_liveroom_happy_gift_click = 0x7f0204f7;
        public static final int fx_liveroom_happy_gift_selector = 0x7f0204f8;
        public static final int fx_liveroom_happy_light = 0x7f0204f9;
        public static final int fx_liveroom_icon_demond_song = 0x7f0204fa;
        public static final int fx_liveroom_icon_follower = 0x7f0204fb;
        public static final int fx_liveroom_icon_send_gift = 0x7f0204fc;
        public static final int fx_liveroom_icon_star = 0x7f0204fd;
        public static final int fx_liveroom_input_bg = 0x7f0204fe;
        public static final int fx_liveroom_input_bg_selector = 0x7f0204ff;
        public static final int fx_liveroom_inputlayout_bg = 0x7f020500;
        public static final int fx_liveroom_keyboard_icon = 0x7f020501;
        public static final int fx_liveroom_keyboard_icon_2 = 0x7f020502;
        public static final int fx_liveroom_knowmore_btn = 0x7f020503;
        public static final int fx_liveroom_knowmore_btn_click = 0x7f020504;
        public static final int fx_liveroom_knowmore_btn_selector = 0x7f020505;
        public static final int fx_liveroom_lyric_bg = 0x7f020506;
        public static final int fx_liveroom_lyric_bg_shape = 0x7f020507;
        public static final int fx_liveroom_lyric_close = 0x7f020508;
        public static final int fx_liveroom_lyric_collect = 0x7f020509;
        public static final int fx_liveroom_menu_guide_circle_img = 0x7f02050a;
        public static final int fx_liveroom_menu_guide_entrance_text = 0x7f02050b;
        public static final int fx_liveroom_menu_guide_explore_box_text = 0x7f02050c;
        public static final int fx_liveroom_menu_guide_iknow_text = 0x7f02050d;
        public static final int fx_liveroom_more = 0x7f02050e;
        public static final int fx_liveroom_more_audio_mode = 0x7f02050f;
        public static final int fx_liveroom_more_desk_enter = 0x7f020510;
        public static final int fx_liveroom_more_explore_box = 0x7f020511;
        public static final int fx_liveroom_more_explore_box_new = 0x7f020512;
        public static final int fx_liveroom_more_gift = 0x7f020513;
        public static final int fx_liveroom_more_item_normal = 0x7f020514;
        public static final int fx_liveroom_more_item_pressed = 0x7f020515;
        public static final int fx_liveroom_more_item_selector = 0x7f020516;
        public static final int fx_liveroom_more_notice = 0x7f020517;
        public static final int fx_liveroom_more_photos = 0x7f020518;
        public static final int fx_liveroom_more_share = 0x7f020519;
        public static final int fx_liveroom_more_video_mode = 0x7f02051a;
        public static final int fx_liveroom_mute_off = 0x7f02051b;
        public static final int fx_liveroom_mute_on = 0x7f02051c;
        public static final int fx_liveroom_myfollow_default_ic = 0x7f02051d;
        public static final int fx_liveroom_myfollow_list_divider = 0x7f02051e;
        public static final int fx_liveroom_myfollow_list_item_select = 0x7f02051f;
        public static final int fx_liveroom_myfollower_star_viewer_num_ic = 0x7f020520;
        public static final int fx_liveroom_nick_modify = 0x7f020521;
        public static final int fx_liveroom_paly_gift_hot_ball = 0x7f020522;
        public static final int fx_liveroom_paly_gift_hot_board = 0x7f020523;
        public static final int fx_liveroom_paly_gift_title_bg = 0x7f020524;
        public static final int fx_liveroom_pll_down_bg = 0x7f020525;
        public static final int fx_liveroom_pll_down_icon = 0x7f020526;
        public static final int fx_liveroom_private_count_bg = 0x7f020527;
        public static final int fx_liveroom_private_off = 0x7f020528;
        public static final int fx_liveroom_private_on = 0x7f020529;
        public static final int fx_liveroom_private_talk_checkbox = 0x7f02052a;
        public static final int fx_liveroom_random_art = 0x7f02052b;
        public static final int fx_liveroom_random_arts = 0x7f02052c;
        /**
         * The numeric suffixes sort as text, not as numbers, so _10, _11 and _12 come between _1
         * and _2. For example, select_num_2 is 0x7f020531, which is four more than select_num_1 at
         * 0x7f02052d. Code that picks one of these frames by adding an offset to the _1 id would
         * land on the wrong image. Look up each name directly instead.
         */
        public static final int fx_liveroom_select_num_1 = 0x7f02052d;
        public static final int fx_liveroom_select_num_10 = 0x7f02052e;
        public static final int fx_liveroom_select_num_11 = 0x7f02052f;
        public static final int fx_liveroom_select_num_12 = 0x7f020530;
        public static final int fx_liveroom_select_num_2 = 0x7f020531;
        public static final int fx_liveroom_select_num_3 = 0x7f020532;
        public static final int fx_liveroom_select_num_4 = 0x7f020533;
        public static final int fx_liveroom_select_num_5 = 0x7f020534;
        public static final int fx_liveroom_select_num_6 = 0x7f020535;
        public static final int fx_liveroom_select_num_7 = 0x7f020536;
        public static final int fx_liveroom_select_num_8 = 0x7f020537;
        public static final int fx_liveroom_select_num_9 = 0x7f020538;
        public static final int fx_liveroom_send_gift = 0x7f020539;
        public static final int fx_liveroom_send_gift_bg = 0x7f02053a;
        public static final int fx_liveroom_send_gift_normal = 0x7f02053b;
        public static final int fx_liveroom_send_gift_press = 0x7f02053c;
        public static final int fx_liveroom_send_star = 0x7f02053d;
        public static final int fx_liveroom_send_star_pressed = 0x7f02053e;
        public static final int fx_liveroom_star_light = 0x7f02053f;
        public static final int fx_liveroom_star_progressbar_bg = 0x7f020540;
        public static final int fx_liveroom_star_progressbar_point = 0x7f020541;
        public static final int fx_liveroom_star_progressbar_progress_bg = 0x7f020542;
        public static final int fx_liveroom_star_sendbutton_bg = 0x7f020543;
        public static final int fx_liveroom_star_sendbutton_press_bg = 0x7f020544;
        public static final int fx_liveroom_switch_btn_selector = 0x7f020545;
        public static final int fx_liveroom_tab_new = 0x7f020546;
        /**
         * The texiao_a frames follow the same text ordering, so _10 and _11 sit right after _1.
         * The a and c series each span twelve consecutive ids, from 0x7f020547 to 0x7f020552 and
         * from 0x7f020553 to 0x7f02055e.
         */
        public static final int fx_liveroom_texiao_a_0 = 0x7f020547;
        public static final int fx_liveroom_texiao_a_1 = 0x7f020548;
        public static final int fx_liveroom_texiao_a_10 = 0x7f020549;
        public static final int fx_liveroom_texiao_a_11 = 0x7f02054a;
        public static final int fx_liveroom_texiao_a_2 = 0x7f02054b;
        public static final int fx_liveroom_texiao_a_3 = 0x7f02054c;
        public static final int fx_liveroom_texiao_a_4 = 0x7f02054d;
        public static final int fx_liveroom_texiao_a_5 = 0x7f02054e;
        public static final int fx_liveroom_texiao_a_6 = 0x7f02054f;
        public static final int fx_liveroom_texiao_a_7 = 0x7f020550;
        public static final int fx_liveroom_texiao_a_8 = 0x7f020551;
        public static final int fx_liveroom_texiao_a_9 = 0x7f020552;
        public static final int fx_liveroom_texiao_c_0 = 0x7f020553;
        public static final int fx_liveroom_texiao_c_1 = 0x7f020554;
        public static final int fx_liveroom_texiao_c_10 = 0x7f020555;
        public static final int fx_liveroom_texiao_c_11 = 0x7f020556;
        public static final int fx_liveroom_texiao_c_2 = 0x7f020557;
        public static final int fx_liveroom_texiao_c_3 = 0x7f020558;
        public static final int fx_liveroom_texiao_c_4 = 0x7f020559;
        public static final int fx_liveroom_texiao_c_5 = 0x7f02055a;
        public static final int fx_liveroom_texiao_c_6 = 0x7f02055b;
        public static final int fx_liveroom_texiao_c_7 = 0x7f02055c;
        public static final int fx_liveroom_texiao_c_8 = 0x7f02055d;
        public static final int fx_liveroom_texiao_c_9 = 0x7f02055e;
        public static final int fx_liveroom_ticket_edit_bg = 0x7f02055f;
        public static final int fx_liveroom_tis_del_selector = 0x7f020560;
        public static final int fx_liveroom_titlebar_bg = 0x7f020561;
        public static final int fx_liveroom_touch_up_hand = 0x7f020562;
        public static final int fx_liveroom_video_guide_circle_img = 0x7f020563;
        public static final int fx_liveroom_viewer_num_bg_1 = 0x7f020564;
        public static final int fx_liveroom_viewer_num_bg_2 = 0x7f020565;
        public static final int fx_liveroom_viewer_num_bg_3 = 0x7f020566;
        public static final int fx_liveroom_viewer_num_bg_circle_1 = 0x7f020567;
        public static final int fx_liveroom_viewer_num_bg_circle_2 = 0x7f020568;
        public static final int fx_liveroom_viewer_num_bg_circle_3 = 0x7f020569;
        public static final int fx_liveroom_viewer_num_bg_other = 0x7f02056a;
        public static final int fx_liveroom_viewers = 0x7f02056b;
        public static final int fx_loading_center = 0x7f02056c;
        public static final int fx_loading_top = 0x7f02056d;
        public static final int fx_loc_city_icon = 0x7f02056e;
        public static final int fx_logo_progress_bg = 0x7f02056f;
        public static final int fx_main_anchor_all = 0x7f020570;
        public static final int fx_main_anchor_bg = 0x7f020571;
        public static final int fx_main_anchor_boys = 0x7f020572;
        public static final int fx_main_anchor_btn_normal = 0x7f020573;
        public static final int fx_main_anchor_btn_pressed = 0x7f020574;
        public static final int fx_main_anchor_city = 0x7f020575;
        public static final int fx_main_anchor_fans_ic = 0x7f020576;
        public static final int fx_main_anchor_found = 0x7f020577;
        public static final int fx_main_anchor_good_sound = 0x7f020578;
        public static final int fx_main_anchor_idol = 0x7f020579;
        public static final int fx_main_anchor_mood = 0x7f02057a;
        public static final int fx_main_anchor_mv = 0x7f02057b;
        public static final int fx_main_anchor_myself = 0x7f02057c;
        public static final int fx_main_anchor_new_sound = 0x7f02057d;
        public static final int fx_main_anchor_show = 0x7f02057e;
        public static final int fx_main_anchor_square = 0x7f02057f;
        public static final int fx_main_anchro_btn_selector = 0x7f020580;
        public static final int fx_main_btn_chinese_selector = 0x7f020581;
        public static final int fx_main_btn_foreign_selector = 0x7f020582;
        public static final int fx_main_btn_forward = 0x7f020583;
        public static final int fx_main_btn_forward_normal = 0x7f020584;
        public static final int fx_main_btn_forward_pressed = 0x7f020585;
        public static final int fx_main_btn_hot_selector = 0x7f020586;
        public static final int fx_main_btn_my_attention_selector = 0x7f020587;
        public static final int fx_main_btn_scene_selector = 0x7f020588;
        public static final int fx_main_chinese_normal = 0x7f020589;
        public static final int fx_main_chinese_pressed = 0x7f02058a;
        public static final int fx_main_foreign_normal = 0x7f02058b;
        public static final int fx_main_foreign_pressed = 0x7f02058c;
        public static final int fx_main_header_layout_bg = 0x7f02058d;
        public static final int fx_main_hot_normal = 0x7f02058e;
        public static final int fx_main_hot_pressed = 0x7f02058f;
        public static final int fx_main_icon_city = 0x7f020590;
        public static final int fx_main_icon_classify = 0x7f020591;
        public static final int fx_main_icon_found = 0x7f020592;
        public static final int fx_main_icon_mv = 0x7f020593;
        public static final int fx_main_icon_myself = 0x7f020594;
        public static final int fx_main_icon_singer = 0x7f020595;
        public static final int fx_main_icon_square = 0x7f020596;
        public static final int fx_main_layout_bg = 0x7f020597;
        public static final int fx_main_layout_bg1 = 0x7f020598;
        public static final int fx_main_layout_bg2 = 0x7f020599;
        public static final int fx_main_layout_bg3 = 0x7f02059a;
        public static final int fx_main_line_horizontal = 0x7f02059b;
        public static final int fx_main_line_vertical = 0x7f02059c;
        public static final int fx_main_music = 0x7f02059d;
        public static final int fx_main_music_anim = 0x7f02059e;
        /**
         * The anim1 to anim12 frames also follow text order: anim10 is 0x7f0205a0 and anim2 is
         * 0x7f0205a3. Frame order therefore cannot be taken from id order.
         */
        public static final int fx_main_music_anim1 = 0x7f02059f;
        public static final int fx_main_music_anim10 = 0x7f0205a0;
        public static final int fx_main_music_anim11 = 0x7f0205a1;
        public static final int fx_main_music_anim12 = 0x7f0205a2;
        public static final int fx_main_music_anim2 = 0x7f0205a3;
        public static final int fx_main_music_anim3 = 0x7f0205a4;
        public static final int fx_main_music_anim4 = 0x7f0205a5;
        public static final int fx_main_music_anim5 = 0x7f0205a6;
        public static final int fx_main_music_anim6 = 0x7f0205a7;
        public static final int fx_main_music_anim7 = 0x7f0205a8;
        public static final int fx_main_music_anim8 = 0x7f0205a9;
        public static final int fx_main_music_anim9 = 0x7f0205aa;
        public static final int fx_main_my_attention_normal = 0x7f0205ab;
        public static final int fx_main_my_attention_pressed = 0x7f0205ac;
        public static final int fx_main_random_selector = 0x7f0205ad;
        public static final int fx_main_scene_normal = 0x7f0205ae;
        public static final int fx_main_scene_pressed = 0x7f0205af;
        public static final int fx_main_search_icon = 0x7f0205b0;
        public static final int fx_male = 0x7f0205b1;
        public static final int fx_mall_mont_default_img = 0x7f0205b2;
        public static final int fx_mall_mount_item_limit_green = 0x7f0205b3;
        public static final int fx_mall_mount_item_limit_red = 0x7f0205b4;
        /**
         * The numbering of onsele_1 to onsele_9 matches id order only because there are fewer than
         * ten of them. Adding an onsele_10 would place it between _1 and _2 and shift every id
         * after it.
         */
        public static final int fx_mall_onsele_1 = 0x7f0205b5;
        public static final int fx_mall_onsele_2 = 0x7f0205b6;
        public static final int fx_mall_onsele_3 = 0x7f0205b7;
        public static final int fx_mall_onsele_4 = 0x7f0205b8;
        public static final int fx_mall_onsele_5 = 0x7f0205b9;
        public static final int fx_mall_onsele_6 = 0x7f0205ba;
        public static final int fx_mall_onsele_7 = 0x7f0205bb;
        public static final int fx_mall_onsele_8 = 0x7f0205bc;
        public static final int fx_mall_onsele_9 = 0x7f0205bd;
        public static final int fx_mall_vip_gold_big = 0x7f0205be;
        public static final int fx_mall_vip_whitegold_big = 0x7f0205bf;
        public static final int fx_man_icon = 0x7f0205c0;
        public static final int fx_message_default_img_212x212 = 0x7f0205c1;
        public static final int fx_message_renew_btn = 0x7f0205c2;
        public static final int fx_message_renew_normal = 0x7f0205c3;
        public static final int fx_message_renew_pressed = 0x7f0205c4;
        public static final int fx_mobile_close_icon = 0x7f0205c5;
        public static final int fx_motor_btn_blue = 0x7f0205c6;
        public static final int fx_motor_btn_grey = 0x7f0205c7;
        public static final int fx_msg_common_vip = 0x7f0205c8;
        public static final int fx_msg_office_icon = 0x7f0205c9;
        public static final int fx_msg_platina_vip = 0x7f0205ca;
        public static final int fx_msg_star_card = 0x7f0205cb;
        public static final int fx_music_icon = 0x7f0205cc;
        public static final int fx_mv_comment_liked = 0x7f0205cd;
        public static final int fx_mv_comment_to_like = 0x7f0205ce;
        public static final int fx_mv_commentcount_icon = 0x7f0205cf;
        public static final int fx_mv_del_icon = 0x7f0205d0;
        public static final int fx_mv_detail_btn_corners_bg = 0x7f0205d1;
        public static final int fx_mv_detail_fllow_corners_bg = 0x7f0205d2;
        public static final int fx_mv_detail_liked = 0x7f0205d3;
        public static final int fx_mv_detail_shared = 0x7f0205d4;
        public static final int fx_mv_detail_switch_off = 0x7f0205d5;
        public static final int fx_mv_detail_switch_on = 0x7f0205d6;
        public static final int fx_mv_detail_to_like = 0x7f0205d7;
        /**
         * This is the last entry in the class, at index 0x05d8. The range from 0x0486 to 0x05d8
         * covers 339 consecutive entries.
         */
        public static final int fx_mv_detail_to_share = 0x7f0205d8;
    
		/**
		* Ids in this class are unique and mostly run in name order, one apart. The exceptions are
		* flagged at their lines, so don't assume a constant's neighbour is its value plus or minus
		* one.
		*/

        /**
         * The consecutive run starts here: 2130839001 through 2130839263 at fx_white_corners_bg,
         * with a few out-of-run entries along the way.
         */
        public static final int fx_mv_down = 2130839001;
        public static final int fx_mv_end_arrow = 2130839002;
        public static final int fx_mv_end_button_p = 2130839003;
        public static final int fx_mv_list_item_normal = 2130839004;
        public static final int fx_mv_list_item_one = 2130839005;
        public static final int fx_mv_list_item_three = 2130839006;
        public static final int fx_mv_list_item_two = 2130839007;
        public static final int fx_mv_makerank = 2130839008;
        public static final int fx_mv_new = 2130839009;
        public static final int fx_mv_play_icon_big = 2130839010;
        public static final int fx_mv_play_icon_small = 2130839011;
        public static final int fx_mv_play_times = 2130839012;
        public static final int fx_mv_playcount_icon = 2130839013;
        public static final int fx_mv_praise_add1 = 2130839014;
        public static final int fx_mv_rec_buttom_left = 2130839015;
        public static final int fx_mv_rec_buttom_right = 2130839016;
        public static final int fx_mv_rec_end = 2130839017;
        public static final int fx_mv_rec_end_button = 2130839018;
        public static final int fx_mv_rec_top_left = 2130839019;
        public static final int fx_mv_rec_top_right = 2130839020;
        public static final int fx_mv_recomend_play_cnt = 2130839021;
        public static final int fx_mv_recomend_play_cnt_bg = 2130839022;
        public static final int fx_mv_savesuccess = 2130839023;
        public static final int fx_mv_share_add1 = 2130839024;
        public static final int fx_mv_to_comment = 2130839025;
        public static final int fx_mv_up = 2130839026;
        public static final int fx_mv_video_share = 2130839027;
        public static final int fx_mvpage_icon = 2130839028;
        public static final int fx_mvpage_icon_curr = 2130839029;
        public static final int fx_mvtag_icon = 2130839030;
        public static final int fx_mvtag_icon_checked = 2130839031;
        public static final int fx_my_info_edit_btn = 2130839032;
        public static final int fx_my_info_head_bg = 2130839033;
        public static final int fx_myfollower_btn_corners_bg = 2130839034;
        public static final int fx_myfollower_edit_mode_btn_bg = 2130839035;
        public static final int fx_myfollower_followed = 2130839036;
        public static final int fx_myfollower_liveing_icon = 2130839037;
        public static final int fx_myfollower_notified = 2130839038;
        public static final int fx_myfollower_notify_add = 2130839039;
        public static final int fx_myfollower_notify_added = 2130839040;
        public static final int fx_myfollower_notify_off = 2130839041;
        public static final int fx_myfollower_notify_on = 2130839042;
        public static final int fx_myfollower_ranking_icon = 2130839043;
        public static final int fx_myfollower_songname_icon = 2130839044;
        public static final int fx_myfollower_tab_item_left_selector = 2130839045;
        public static final int fx_myfollower_tab_item_left_unselector_bg = 2130839046;
        public static final int fx_myfollower_tab_item_right_selector = 2130839047;
        public static final int fx_myfollower_tab_item_right_unselector_bg = 2130839048;
        public static final int fx_myfollower_type_live_icon = 2130839049;
        public static final int fx_myfollower_type_recommened_icon = 2130839050;
        public static final int fx_myfollower_type_rest_icon = 2130839051;
        public static final int fx_navigation_btn_home_selector = 2130839052;
        public static final int fx_navigation_i_followed = 2130839053;
        public static final int fx_navigation_i_looked = 2130839054;
        public static final int fx_navigation_i_managed = 2130839055;
        public static final int fx_navigation_login_bg = 2130839056;
        public static final int fx_navigation_mall = 2130839057;
        public static final int fx_navigation_menu_bg = 2130839058;
        public static final int fx_navigation_menu_color_pressed = 2130839059;
        public static final int fx_navigation_menu_item = 2130839060;
        public static final int fx_navigation_menu_item_count_bg = 2130839061;
        public static final int fx_navigation_recharge = 2130839062;
        public static final int fx_navigation_remainder_coin = 2130839063;
        public static final int fx_navigation_search = 2130839064;
        public static final int fx_navigation_user_defaultimg_bg = 2130839065;
        public static final int fx_navigation_user_image_frame = 2130839066;
        public static final int fx_new_task_completed = 2130839067;
        public static final int fx_nickname_input = 2130839068;
        public static final int fx_nickname_warn = 2130839069;
        public static final int fx_no_data_album = 2130839070;
        public static final int fx_no_data_cares = 2130839071;
        public static final int fx_no_data_fans = 2130839072;
        public static final int fx_no_data_request_song = 2130839073;
        public static final int fx_no_loc = 2130839074;
        public static final int fx_no_mv = 2130839075;
        public static final int fx_offline_bg = 2130839076;
        public static final int fx_overflow_toast_bg = 2130839077;
        public static final int fx_photo_btn_grey_seletor = 2130839078;
        public static final int fx_photo_item_bg_default = 2130839079;
        public static final int fx_photo_list_default = 2130839080;
        public static final int fx_player_back_selector = 2130839081;
        public static final int fx_player_player_btn = 2130839082;
        public static final int fx_player_player_btn_selector = 2130839083;
        public static final int fx_player_scale_btn = 2130839084;
        public static final int fx_pop_hot_gray = 2130839085;
        public static final int fx_pop_hot_white = 2130839086;
        public static final int fx_pop_new_gray = 2130839087;
        public static final int fx_pop_new_white = 2130839088;
        public static final int fx_pop_times_gray = 2130839089;
        public static final int fx_pop_times_white = 2130839090;
        public static final int fx_position_icon = 2130839091;
        public static final int fx_position_icon_image = 2130839092;
        public static final int fx_pulltorefresh_arrow = 2130839093;
        public static final int fx_pulltorefresh_default_ptr_flip = 2130839094;
        public static final int fx_pulltorefresh_default_ptr_rotate = 2130839095;
        public static final int fx_pulltorefresh_indicator_arrow = 2130839096;
        public static final int fx_pulltorefresh_indicator_bg_bottom = 2130839097;
        public static final int fx_pulltorefresh_indicator_bg_top = 2130839098;
        public static final int fx_raise_no = 2130839099;
        public static final int fx_random_btn_foues = 2130839100;
        public static final int fx_random_btn_foues_click = 2130839101;
        public static final int fx_random_btn_switch = 2130839102;
        public static final int fx_random_btn_switch_click = 2130839103;
        public static final int fx_random_love = 2130839104;
        public static final int fx_random_nor = 2130839105;
        public static final int fx_random_switch = 2130839106;
        public static final int fx_rank_detail_top1 = 2130839107;
        public static final int fx_rank_detail_top2 = 2130839108;
        public static final int fx_rank_detail_top3 = 2130839109;
        /**
         * Out of the run: this value and the next are far above their neighbours and in reverse
         * order, normal = 2130842890 and press = 2130842889. Code that derives one id from the
         * other by adding or subtracting must account for this.
         */
        public static final int fx_rank_item_normal = 2130842890;
        public static final int fx_rank_item_press = 2130842889;
        /**
         * Back in the run: picks up at 2130839110, one after fx_rank_detail_top3, as if the two
         * entries above were absent.
         */
        public static final int fx_rank_item_selector = 2130839110;
        public static final int fx_rec_pic = 2130839111;
        public static final int fx_recharge_btn = 2130839112;
        public static final int fx_recharge_type_alipay = 2130839113;
        public static final int fx_recharge_type_mobile_card = 2130839114;
        public static final int fx_recharge_type_uppay_credit_card = 2130839115;
        public static final int fx_recharge_type_uppay_savings_card = 2130839116;
        public static final int fx_recharge_type_weixin = 2130839117;
        public static final int fx_recomend_gray = 2130839118;
        public static final int fx_recomend_white = 2130839119;
        public static final int fx_report_check_bg = 2130839120;
        public static final int fx_report_off = 2130839121;
        public static final int fx_report_on = 2130839122;
        public static final int fx_round_coner_grey_normal = 2130839123;
        public static final int fx_round_corner_green_bg = 2130839124;
        public static final int fx_send_star_guide_1 = 2130839125;
        public static final int fx_send_star_guide_2 = 2130839126;
        public static final int fx_send_star_guide_close1 = 2130839127;
        public static final int fx_send_star_guide_close2 = 2130839128;
        public static final int fx_send_star_guide_close_selector = 2130839129;
        public static final int fx_service_maintain = 2130839130;
        public static final int fx_sex_right = 2130839131;
        public static final int fx_shadow_bottom = 2130839132;
        public static final int fx_shadow_left = 2130839133;
        public static final int fx_shadow_right = 2130839134;
        public static final int fx_shape_dialog = 2130839135;
        public static final int fx_shape_dialog_70_black = 2130839136;
        public static final int fx_share_blank = 2130839137;
        public static final int fx_share_liveroom_default_img = 2130839138;
        public static final int fx_share_logo_copy = 2130839139;
        public static final int fx_share_logo_copy_click = 2130839140;
        public static final int fx_share_logo_copy_selector = 2130839141;
        public static final int fx_share_logo_weibo = 2130839142;
        public static final int fx_slide_login_default = 2130839143;
        public static final int fx_slide_login_press = 2130839144;
        public static final int fx_slide_menu_change_bg = 2130839145;
        public static final int fx_song_btn_bg = 2130839146;
        public static final int fx_song_clock_icon = 2130839147;
        public static final int fx_song_hot = 2130839148;
        public static final int fx_song_ori = 2130839149;
        public static final int fx_sort_area = 2130839150;
        public static final int fx_sort_level = 2130839151;
        public static final int fx_sort_not_data = 2130839152;
        public static final int fx_sort_star = 2130839153;
        public static final int fx_spinner_bg_normal = 2130839154;
        public static final int fx_spinner_bg_pressed = 2130839155;
        public static final int fx_spinner_selector = 2130839156;
        public static final int fx_square_area = 2130839157;
        public static final int fx_square_area_ex = 2130839158;
        public static final int fx_square_down = 2130839159;
        public static final int fx_square_level = 2130839160;
        public static final int fx_square_level_ex = 2130839161;
        public static final int fx_square_sex_femen_white = 2130839162;
        public static final int fx_square_sex_man_white = 2130839163;
        public static final int fx_square_sex_not_white = 2130839164;
        public static final int fx_square_sore_left = 2130839165;
        public static final int fx_square_sore_middle = 2130839166;
        public static final int fx_square_sore_right = 2130839167;
        public static final int fx_square_star = 2130839168;
        public static final int fx_square_star_ex = 2130839169;
        public static final int fx_square_time_left = 2130839170;
        public static final int fx_square_time_middle = 2130839171;
        public static final int fx_square_time_middle_right = 2130839172;
        public static final int fx_square_time_middle_white = 2130839173;
        public static final int fx_square_time_no_thite = 2130839174;
        public static final int fx_square_time_right = 2130839175;
        public static final int fx_square_time_right_white = 2130839176;
        public static final int fx_star_back_btn = 2130839177;
        public static final int fx_star_btimap = 2130839178;
        public static final int fx_star_grab_seat_seat_default = 2130839179;
        public static final int fx_star_interview_share_normal = 2130839180;
        public static final int fx_star_itv_bell_default = 2130839181;
        public static final int fx_star_itv_bell_pressed = 2130839182;
        public static final int fx_star_itv_bell_selector = 2130839183;
        public static final int fx_star_itv_home_head_bottom_bg = 2130839184;
        public static final int fx_star_itv_home_list_btn = 2130839185;
        public static final int fx_star_itv_home_play = 2130839186;
        public static final int fx_star_itv_home_preview = 2130839187;
        public static final int fx_star_itv_home_program_default1 = 2130839188;
        public static final int fx_star_itv_home_program_default2 = 2130839189;
        public static final int fx_star_itv_home_program_item_selector = 2130839190;
        public static final int fx_star_itv_home_review = 2130839191;
        public static final int fx_star_itv_home_status_btn = 2130839192;
        public static final int fx_star_itv_home_status_btn_on = 2130839193;
        public static final int fx_star_itv_home_status_btn_selector = 2130839194;
        public static final int fx_star_itv_player_play = 2130839195;
        public static final int fx_star_play_progress_seek = 2130839196;
        public static final int fx_star_play_progress_vsb = 2130839197;
        public static final int fx_star_play_vb_bg = 2130839198;
        public static final int fx_star_play_vb_bg_progress = 2130839199;
        public static final int fx_star_rich_icon = 2130839200;
        public static final int fx_star_rich_info_hint_bg = 2130839201;
        public static final int fx_star_seek_dot = 2130839202;
        public static final int fx_star_stop_btn = 2130839203;
        public static final int fx_star_volume_btn = 2130839204;
        public static final int fx_star_zoom_in = 2130839205;
        public static final int fx_starinterview_appointment = 2130839206;
        public static final int fx_starinterview_playing = 2130839207;
        public static final int fx_starinterview_time = 2130839208;
        public static final int fx_superstar_gift_bg = 2130839209;
        public static final int fx_superstar_tag_icon = 2130839210;
        public static final int fx_superstar_title_icon = 2130839211;
        /**
         * Out of the run like the fx_rank_item pair: 2130842843 and 2130842844 sit outside the
         * surrounding range, next to fx_transparent_drawable at 2130842845.
         */
        public static final int fx_tab_item_bg_drawable = 2130842843;
        public static final int fx_tab_item_bg_normal_drawable = 2130842844;
        /**
         * Back in the run at 2130839212, one after fx_superstar_title_icon.
         */
        public static final int fx_tab_item_left_normal_selector = 2130839212;
        public static final int fx_tab_item_left_selector = 2130839213;
        public static final int fx_tab_item_right_normal_selector = 2130839214;
        public static final int fx_tab_item_right_selector = 2130839215;
        public static final int fx_tab_layout_bg = 2130839216;
        public static final int fx_tab_viewgroup = 2130839217;
        public static final int fx_tis_del = 2130839218;
        public static final int fx_tis_del_click = 2130839219;
        public static final int fx_title_filter_icon = 2130839220;
        public static final int fx_title_share = 2130839221;
        public static final int fx_top_pictures_default = 2130839222;
        public static final int fx_top_pictures_selected = 2130839223;
        public static final int fx_top_radiobtn_bg = 2130839224;
        /**
         * Out of the run at 2130842845, one after fx_tab_item_bg_normal_drawable. The next entry
         * continues the main run at 2130839225.
         */
        public static final int fx_transparent_drawable = 2130842845;
        public static final int fx_unicom_traffic_close_default = 2130839225;
        public static final int fx_unicom_traffic_close_pressed = 2130839226;
        public static final int fx_user_card_1 = 2130839227;
        public static final int fx_user_card_2 = 2130839228;
        public static final int fx_user_card_3 = 2130839229;
        public static final int fx_user_card_4 = 2130839230;
        public static final int fx_user_card_5 = 2130839231;
        public static final int fx_user_card_6 = 2130839232;
        public static final int fx_user_card_7 = 2130839233;
        public static final int fx_user_card_8 = 2130839234;
        public static final int fx_user_card_9 = 2130839235;
        public static final int fx_user_head_img_default = 2130839236;
        public static final int fx_userinfo_auto_icon = 2130839237;
        public static final int fx_userinfo_history_icon = 2130839238;
        public static final int fx_userinfo_manger_icon = 2130839239;
        public static final int fx_userinfo_money_icon = 2130839240;
        public static final int fx_userinfo_msg_icon = 2130839241;
        public static final int fx_userinfo_mv_icon = 2130839242;
        public static final int fx_userinfo_nor_vip = 2130839243;
        public static final int fx_userinfo_panel_item_selector = 2130839244;
        public static final int fx_userinfo_photo_icon = 2130839245;
        public static final int fx_userinfo_platina_vip = 2130839246;
        public static final int fx_userinfo_sex_boy = 2130839247;
        public static final int fx_userinfo_sex_girl = 2130839248;
        public static final int fx_userinfo_starcard_icon = 2130839249;
        public static final int fx_userinfo_toright_icon_nor = 2130839250;
        public static final int fx_userinfo_toright_icon_pre = 2130839251;
        public static final int fx_userinfo_toright_selector = 2130839252;
        public static final int fx_vip_1 = 2130839253;
        public static final int fx_vip_2 = 2130839254;
        public static final int fx_week_net_tis_close = 2130839255;
        public static final int fx_weekstar_no_data = 2130839256;
        public static final int fx_weekstar_tag_icon = 2130839257;
        public static final int fx_weekstar_title_icon = 2130839258;
        public static final int fx_weekstar_top_detial_left_icon = 2130839259;
        public static final int fx_weekstar_top_detial_right_icon = 2130839260;
        public static final int fx_weekstar_top_img = 2130839261;
        public static final int fx_weekstar_top_time_bg = 2130839262;
        public static final int fx_white_corners_bg = 2130839263;
        /**
         * From here the values are still ascending but leave gaps, e.g. 2130839263 up to
         * 2130839580. Don't assume ids between listed entries are unused.
         */
        public static final int group_arrow_right = 2130839580;
        public static final int header_view_bar_image_bg = 2130839604;
        public static final int header_view_bar_image_bg_1 = 2130839605;
        public static final int ic_channel_class_item = 2130839616;
        public static final int ic_channel_class_item_1 = 2130839617;
        public static final int ic_cloud_playlist = 2130839620;
        public static final int ic_cloud_playlist_1 = 2130839621;
        public static final int ic_common_title_bar_back = 2130839622;
        public static final int ic_common_title_bar_close = 2130839623;
        public static final int ic_common_title_bar_edit = 2130839624;
        public static final int ic_common_title_bar_finish = 2130839625;
        /**
         * Gap of two: 2130839626 does not appear between ic_common_title_bar_finish and this
         * entry.
         */
        public static final int ic_common_title_bar_menu = 2130839627;
        public static final int ic_common_title_bar_mv = 2130839628;
        /**
         * Gap again: 2130839629 is skipped.
         */
        public static final int ic_common_title_bar_search = 2130839630;
        public static final int ic_common_title_bar_slide_menu = 2130839631;
        public static final int ic_create_playlist_default = 2130839636;
        public static final int ic_create_playlist_default_1 = 2130839637;
        public static final int ic_create_playlist_pressed = 2130839638;
        public static final int ic_create_playlist_pressed_1 = 2130839639;
        public static final int ic_local_playlist = 2130839672;
        public static final int ic_local_playlist_1 = 2130839673;
        public static final int ic_msg_red_dot = 2130839684;
        public static final int ic_player_menu_volume = 2130839711;
        public static final int ic_player_seeker = 2130839738;
        /**
         * The seven ic_playing_bar_seeker ids are consecutive, 2130839741 through 2130839747. Code
         * that steps through them by index depends on that order.
         */
        public static final int ic_playing_bar_seeker = 2130839741;
        public static final int ic_playing_bar_seeker_1 = 2130839742;
        public static final int ic_playing_bar_seeker_2 = 2130839743;
        public static final int ic_playing_bar_seeker_3 = 2130839744;
        public static final int ic_playing_bar_seeker_4 = 2130839745;
        public static final int ic_playing_bar_seeker_5 = 2130839746;
        public static final int ic_playing_bar_seeker_6 = 2130839747;
        public static final int ic_title_menu_scan = 2130839770;
        public static final int icon_network_error = 2130839790;
        public static final int icon_new_point = 2130839792;
        /**
         * The eight img_scanning ids run from 2130839820 to 2130839827 with no gaps. Frame n sits
         * at 2130839819 + n, for n from 1 to 8.
         */
        public static final int img_scanning_1 = 2130839820;
        public static final int img_scanning_2 = 2130839821;
        public static final int img_scanning_3 = 2130839822;
        public static final int img_scanning_4 = 2130839823;
        public static final int img_scanning_5 = 2130839824;
        public static final int img_scanning_6 = 2130839825;
        public static final int img_scanning_7 = 2130839826;
        public static final int img_scanning_8 = 2130839827;
        public static final int kg_audio_item_icon_local_default = 2130839876;
        public static final int kg_audio_item_icon_pressed = 2130839877;
        public static final int kg_bg_local_singer_button = 2130839880;
        public static final int kg_bg_login_edittext = 2130839881;
        public static final int kg_bg_login_nameslist = 2130839882;
        public static final int kg_bg_login_userlist = 2130839883;
        public static final int kg_check_mark = 2130839964;
        public static final int kg_ic_audio_item_local = 2130840123;
        public static final int kg_ic_bill_detail_btn_share = 2130840134;
        public static final int kg_ic_error_tip = 2130840161;
        public static final int kg_ic_error_tip_bg = 2130840162;
        public static final int kg_ic_login_name_del = 2130840163;
        public static final int kg_ic_login_names_down = 2130840164;
        public static final int kg_ic_login_names_up = 2130840165;
        public static final int kg_ic_player_menu_share_big = 2130840224;
        public static final int kg_img_user_info_bind_email = 2130840290;
        public static final int kg_img_user_info_bind_phone = 2130840291;
        public static final int kg_img_userinfo_modify_passwd = 2130840293;
        public static final int kg_item_ic_btn_toggle_menu = 2130840298;
        public static final int kg_item_ic_btn_toggle_menu_default = 2130840299;
        public static final int kg_item_ic_btn_toggle_menu_pressed = 2130840300;
        public static final int kg_loadingmore_icon = 2130840316;
        public static final int kg_localmusic_letter_bg = 2130840323;
        public static final int kg_login_names_list_dropdown_selector = 2130840337;
        public static final int kg_login_toast_mark = 2130840338;
        public static final int kg_modify_pwd_checked = 2130840361;
        public static final int kg_modify_pwd_normal = 2130840362;
        public static final int kg_musicfees_dialog_close = 2130840410;
        public static final int kg_mv_page_btn_select = 2130840459;
        public static final int kg_mv_page_btn_selector = 2130840460;
        public static final int kg_nameslist_selector_normal = 2130840498;
        public static final int kg_nameslist_selector_pressed = 2130840499;
        public static final int kg_nav_radio_divider = 2130840500;
        /**
         * The notice_anim base id 2130840524 and its _1 to _4 variants are consecutive, so _k sits
         * at 2130840524 + k.
         */
        public static final int kg_player_menu_notice_anim = 2130840524;
        public static final int kg_player_menu_notice_anim_1 = 2130840525;
        public static final int kg_player_menu_notice_anim_2 = 2130840526;
        public static final int kg_player_menu_notice_anim_3 = 2130840527;
        public static final int kg_player_menu_notice_anim_4 = 2130840528;
        public static final int kg_reg_man_ormal = 2130840582;
        public static final int kg_reg_man_seleted = 2130840583;
        public static final int kg_reg_modify_pwd_checked = 2130840584;
        public static final int kg_reg_nikname = 2130840585;
        public static final int kg_reg_sex_man = 2130840586;
        public static final int kg_reg_sex_man_radio_btn = 2130840587;
        public static final int kg_reg_sex_woman_radio_btn = 2130840588;
        public static final int kg_reg_woman_normal = 2130840589;
        public static final int kg_reg_woman_seleted = 2130840590;
        public static final int kg_reset_pws_complete = 2130840592;
        public static final int kg_scan_flag_img = 2130840604;
        public static final int kg_shadow = 2130840620;
        public static final int kg_skin_mine_red = 2130840661;
        public static final int kg_sq_flag_img = 2130840697;
        public static final int kg_tab_center = 2130840698;
        public static final int kg_tab_center_select = 2130840699;
        public static final int kg_tab_left = 2130840700;
        public static final int kg_tab_left_select = 2130840701;
        public static final int kg_tab_right = 2130840702;
        /**
         * Last entry in the class. Ids only ascend from line 274 on, so new constants appended
         * here should keep that ascending order to hold the pattern.
         */
        public static final int kg_tab_right_select = 2130840703;
    
		/** drawable resource */

        /**
         * Every field here is a compile-time constant, so javac copies the number into each class
         * that reads it. If a value changes, every caller must be recompiled, or it keeps the old
         * number.
         */
        public static final int kg_title_tab_center_selector              = 0x7f020c83;
        public static final int kg_title_tab_left_selector                = 0x7f020c84;
        public static final int kg_title_tab_right_selector               = 0x7f020c85;
        public static final int kg_translate_can_not_checked              = 0x7f020c97;
        public static final int kg_update_phone_get_code_btn              = 0x7f020cae;
        public static final int kg_update_phone_get_code_btn_normal       = 0x7f020caf;
        public static final int kg_update_phone_get_code_btn_pressed      = 0x7f020cb0;
        public static final int kg_user_info_music                        = 0x7f020cb5;
        public static final int kg_user_info_smusic                       = 0x7f020cb6;
        public static final int kg_vip                                    = 0x7f020cd2;
        public static final int kg_vip_music                              = 0x7f020cd3;
        public static final int kg_vip_smusic                             = 0x7f020cd9;
        public static final int ktv_border_search_bg                      = 0x7f020cf4;
        public static final int ktv_btn_back_default                      = 0x7f020cf5;
        public static final int ktv_btn_back_pressed                      = 0x7f020cf6;
        public static final int ktv_btn_back_selector                     = 0x7f020cf7;
        public static final int ktv_btn_dialog_selector                   = 0x7f020cfb;
        public static final int ktv_btn_more_default                      = 0x7f020d07;
        public static final int ktv_btn_more_pressed                      = 0x7f020d08;
        public static final int ktv_btn_more_selector                     = 0x7f020d09;
        public static final int ktv_btn_search_selector                   = 0x7f020d2d;
        public static final int ktv_circular_head_size_62                 = 0x7f020d68;
        public static final int ktv_close_btn                             = 0x7f020d72;
        public static final int ktv_common_title_find_friend_icon         = 0x7f020d74;
        public static final int ktv_common_title_setting                  = 0x7f020d75;
        public static final int ktv_divider_line                          = 0x7f020d80;
        public static final int ktv_divider_line_shadow                   = 0x7f020d81;
        public static final int ktv_exit_btn_default                      = 0x7f020dce;
        public static final int ktv_guide_find_friend                     = 0x7f020e08;
        public static final int ktv_guide_playopus_invite_song            = 0x7f020e09;
        public static final int ktv_guide_record                          = 0x7f020e0a;
        public static final int ktv_guide_record_guide                    = 0x7f020e0b;
        public static final int ktv_guide_send_gift_guide                 = 0x7f020e0c;
        public static final int ktv_guide_zone_private_chat               = 0x7f020e0d;
        public static final int ktv_ic_main_chat_normal                   = 0x7f020e16;
        public static final int ktv_ic_main_chat_pressed                  = 0x7f020e17;
        public static final int ktv_ic_main_chat_selector                 = 0x7f020e18;
        public static final int ktv_ic_main_find_normal                   = 0x7f020e19;
        public static final int ktv_ic_main_find_pressed                  = 0x7f020e1a;
        public static final int ktv_ic_main_find_selector                 = 0x7f020e1b;
        public static final int ktv_ic_main_friend_normal                 = 0x7f020e1c;
        public static final int ktv_ic_main_friend_pressed                = 0x7f020e1d;
        public static final int ktv_ic_main_friend_selector               = 0x7f020e1e;
        public static final int ktv_ic_main_k_bg_normal                   = 0x7f020e1f;
        public static final int ktv_ic_main_k_bg_pressed                  = 0x7f020e20;
        public static final int ktv_ic_main_k_bg_selector                 = 0x7f020e21;
        public static final int ktv_ic_main_k_normal                      = 0x7f020e22;
        public static final int ktv_ic_main_k_selector                    = 0x7f020e23;
        public static final int ktv_ic_main_my_home_normal                = 0x7f020e24;
        public static final int ktv_ic_main_my_home_pressed               = 0x7f020e25;
        public static final int ktv_ic_main_my_home_selector              = 0x7f020e26;
        public static final int ktv_ic_main_rec_drawable                  = 0x7f020e27;
        public static final int ktv_ic_main_select_song_normal            = 0x7f020e28;
        public static final int ktv_ic_main_select_song_pressed           = 0x7f020e29;
        public static final int ktv_ic_main_select_song_selector          = 0x7f020e2a;
        public static final int ktv_ic_search_pressed                     = 0x7f020e2f;
        public static final int ktv_ic_slide_dynamic                      = 0x7f020e30;
        public static final int ktv_ic_slide_find_friend                  = 0x7f020e31;
        public static final int ktv_ic_slide_html5                        = 0x7f020e32;
        public static final int ktv_ic_slide_k                            = 0x7f020e33;
        public static final int ktv_ic_slide_lbs                          = 0x7f020e34;
        public static final int ktv_ic_slide_message                      = 0x7f020e35;
        public static final int ktv_ic_slide_song                         = 0x7f020e36;
        public static final int ktv_image_src_pressed                     = 0x7f020e43;
        public static final int ktv_image_src_selector                    = 0x7f020e44;
        public static final int ktv_listen_slide_login_default            = 0x7f020ee4;
        public static final int ktv_listen_slide_login_press              = 0x7f020ee5;
        public static final int ktv_main_pop_new_player_image             = 0x7f020ef1;
        public static final int ktv_main_same_city_rank                   = 0x7f020ef2;
        public static final int ktv_main_same_city_rank_mask              = 0x7f020ef3;
        public static final int ktv_main_same_city_rank_selector          = 0x7f020ef4;
        public static final int ktv_message_main_warn_bg                  = 0x7f020f0d;
        public static final int ktv_message_main_warn_env                 = 0x7f020f0e;
        public static final int ktv_message_main_warn_left                = 0x7f020f0f;
        public static final int ktv_my_home_find_friend_icon              = 0x7f020f2d;
        public static final int ktv_navigation_arrow_image                = 0x7f020f39;
        public static final int ktv_navigation_arrow_image_selector       = 0x7f020f3a;
        public static final int ktv_navigation_arrow_image_white          = 0x7f020f3b;
        public static final int ktv_navigation_bg_change_selector         = 0x7f020f3c;
        /**
         * This value sits outside the run of numbers around it, so keep it as written when entries
         * are re-sorted or renumbered.
         */
        public static final int ktv_navigation_bottom_bar_bg              = 0x7f0214de;
        public static final int ktv_navigation_home_pressed               = 0x7f020f3d;
        public static final int ktv_navigation_item_background_pressed    = 0x7f020f3e;
        public static final int ktv_navigation_item_selector             = 0x7f020f3f;
        public static final int ktv_navigation_login                      = 0x7f020f40;
        public static final int ktv_progress_dialog_bg                    = 0x7f020f9e;
        public static final int ktv_progress_dialog_cancel_selector       = 0x7f020f9f;
        public static final int ktv_record_progressbar_background         = 0x7f021007;
        public static final int ktv_record_progressbar_progress           = 0x7f021008;
        public static final int ktv_record_volume_seekbar_background      = 0x7f02101a;
        public static final int ktv_record_volume_seekbar_progress        = 0x7f02101b;
        public static final int ktv_red_point                             = 0x7f02101d;
        public static final int ktv_send_gift_guide_dialog_img            = 0x7f02103c;
        public static final int ktv_shape_dialog                          = 0x7f02106d;
        public static final int ktv_slide_menu_change_bg                  = 0x7f021095;
        public static final int ktv_slide_menu_item_color_pressed         = 0x7f021096;
        public static final int ktv_title_btn_search_default              = 0x7f0210ba;
        public static final int ktv_title_btn_search_pressed              = 0x7f0210bb;
        public static final int ktv_title_right_text_pressed_bg           = 0x7f0210bc;
        public static final int ktv_title_right_text_selector             = 0x7f0210bd;
        public static final int ktv_upload_progress_note_gray             = 0x7f0210cb;
        public static final int ktv_upload_progress_note_white            = 0x7f0210cc;
        public static final int ktv_zone_fans_follow_item_head_bg         = 0x7f021103;
        public static final int ktv_zone_setting                          = 0x7f021154;
        public static final int list_selector_bg                          = 0x7f02116d;
        public static final int list_selector_default                     = 0x7f02116e;
        public static final int list_selector_pressed                     = 0x7f02116f;
        public static final int local_folder_list_item_default            = 0x7f021175;
        public static final int local_folder_list_item_default_1          = 0x7f021176;
        public static final int local_folder_list_item_pressed            = 0x7f021177;
        public static final int login_btn_sina_background                 = 0x7f021194;
        public static final int login_btn_tencent_background              = 0x7f021195;
        public static final int login_password_ico                        = 0x7f021197;
        public static final int login_user_account_ico                    = 0x7f021198;
        public static final int main_random                               = 0x7f0211a7;
        public static final int main_random_click                         = 0x7f0211a8;
        public static final int mobilepayplugin                           = 0x7f0211da;
        public static final int new_navigation_local_layout_bg            = 0x7f021201;
        public static final int playback_playmode_1_random_button         = 0x7f02121f;
        public static final int playback_playmode_1_repeat_all_button     = 0x7f021220;
        public static final int playback_playmode_1_repeat_single_button  = 0x7f021221;
        public static final int playback_playmode_1_sequence_button       = 0x7f021222;
        public static final int playback_playmode_random_button           = 0x7f021223;
        public static final int playback_playmode_repeat_all_button       = 0x7f021224;
        public static final int playback_playmode_repeat_single_button    = 0x7f021225;
        public static final int playback_playmode_sequence_button         = 0x7f021226;
        public static final int player_menu_seekbar_progress              = 0x7f021243;
        public static final int player_seekbar_progress                   = 0x7f021253;
        public static final int playing_bar_default_avatar                = 0x7f021257;
        public static final int playing_bar_seekbar_progress              = 0x7f02125a;
        public static final int popular_theme_default_icon_180            = 0x7f021272;
        public static final int progress_small                            = 0x7f02127d;
        public static final int queue_list_item_pause                     = 0x7f021285;
        public static final int queue_list_item_pause_1                   = 0x7f021286;
        public static final int queue_list_item_playing                   = 0x7f021287;
        public static final int queue_list_item_playing_1                 = 0x7f021288;
        public static final int register_btn_bg                           = 0x7f021293;
        public static final int register_btn_bg_press                     = 0x7f021294;
        public static final int register_btn_selector_background          = 0x7f021295;
        public static final int register_edit_text                        = 0x7f021296;
        public static final int report_btn_check                          = 0x7f021299;
        public static final int report_btn_check_on_default               = 0x7f02129a;
        public static final int report_pic_add                            = 0x7f02129b;
        public static final int scrollbar_handle_vertical                 = 0x7f021348;
        public static final int search_result_edit_new                    = 0x7f02135d;
        public static final int search_result_editor_bg_default           = 0x7f02135f;
        public static final int search_result_editor_bg_pressed           = 0x7f021360;
        public static final int skin_bg_player_x                          = 0x7f02139d;
        /**
         * Names are used as they stand, including the spellings in this group. Renaming one breaks
         * every caller that refers to it.
         */
        public static final int skin_iamge_ic_local_folder                = 0x7f0213a4;
        public static final int skin_iamge_ic_local_folder_1              = 0x7f0213a5;
        public static final int skin_iamge_ic_local_music                 = 0x7f0213a6;
        public static final int skin_iamge_ic_local_music_1               = 0x7f0213a7;
        public static final int skin_image_bg_overlay_view                = 0x7f0213a9;
        public static final int skin_image_bg_overlay_view_1              = 0x7f0213aa;
        public static final int skin_image_btn_all_play                   = 0x7f0213ab;
        public static final int skin_image_btn_back_up                    = 0x7f0213ac;
        public static final int skin_image_btn_back_up_1                  = 0x7f0213ad;
        public static final int skin_image_btn_channel_next               = 0x7f0213ae;
        public static final int skin_image_btn_channel_next_1             = 0x7f0213af;
        /**
         * Names in this class may exceed the column alignment. Only the name and the number
         * matter, not the padding.
         */
        public static final int skin_image_btn_create_new_playlist_drawable_left_img = 0x7f0213b0;
        public static final int skin_image_btn_create_new_playlist_drawable_left_img_1 = 0x7f0213b1;
        public static final int skin_image_btn_playback_addto             = 0x7f0213b2;
        public static final int skin_image_btn_playback_addto_1           = 0x7f0213b3;
        public static final int skin_image_btn_playback_delete            = 0x7f0213b4;
        public static final int skin_image_btn_playback_delete_1          = 0x7f0213b5;
        public static final int skin_image_btn_playback_download          = 0x7f0213b6;
        public static final int skin_image_btn_playback_download_1        = 0x7f0213b7;
        public static final int skin_image_btn_playback_favorite          = 0x7f0213b8;
        public static final int skin_image_btn_playback_favorite_1        = 0x7f0213b9;
        public static final int skin_image_btn_playback_share             = 0x7f0213ba;
        public static final int skin_image_btn_playback_share_1           = 0x7f0213bb;
        public static final int skin_image_btn_scan_main                  = 0x7f0213bc;
        public static final int skin_image_btn_scan_main_1                = 0x7f0213bd;
        public static final int skin_image_btn_shuffle                    = 0x7f0213be;
        public static final int skin_image_btn_shuffle_1                  = 0x7f0213bf;
        public static final int skin_image_btn_title_ext_search           = 0x7f0213c0;
        public static final int skin_image_btn_title_ext_search_1         = 0x7f0213c1;
        public static final int skin_image_btn_title_ext_search_cancel    = 0x7f0213c2;
        public static final int skin_image_btn_title_ext_search_cancel_1  = 0x7f0213c3;
        public static final int skin_image_btn_title_ext_search_cancel_default = 0x7f0213c4;
        public static final int skin_image_btn_title_ext_search_cancel_default_1 = 0x7f0213c5;
        public static final int skin_image_btn_title_ext_search_cancel_pressed = 0x7f0213c6;
        public static final int skin_image_btn_title_ext_search_cancel_pressed_1 = 0x7f0213c7;
        /**
         * These names are kept as spelled, since callers reference them by exactly this
         * identifier.
         */
        public static final int skin_image_btn_title_ext_search_deafult   = 0x7f0213c8;
        public static final int skin_image_btn_title_ext_search_deafult_1 = 0x7f0213c9;
        public static final int skin_image_btn_title_ext_search_pressed   = 0x7f0213ca;
        public static final int skin_image_btn_title_ext_search_pressed_1 = 0x7f0213cb;
        public static final int skin_image_btn_title_menu                 = 0x7f0213cc;
        public static final int skin_image_btn_title_menu_1               = 0x7f0213cd;
        public static final int skin_image_btn_title_menu_default         = 0x7f0213ce;
        public static final int skin_image_btn_title_menu_default_1       = 0x7f0213cf;
        public static final int skin_image_btn_title_menu_pressed         = 0x7f0213d0;
        public static final int skin_image_btn_title_menu_pressed_1       = 0x7f0213d1;
        public static final int skin_image_btn_title_mv_download_manager  = 0x7f0213d2;
        public static final int skin_image_btn_title_mv_download_manager_1 = 0x7f0213d3;
        public static final int skin_image_btn_title_mv_download_manager_default = 0x7f0213d4;
        public static final int skin_image_btn_title_mv_download_manager_default_1 = 0x7f0213d5;
        public static final int skin_image_btn_title_mv_download_manager_pressed = 0x7f0213d6;
        public static final int skin_image_btn_title_mv_download_manager_pressed_1 = 0x7f0213d7;
        public static final int skin_image_btn_title_mv_editor            = 0x7f0213d8;
        public static final int skin_image_btn_title_mv_editor_1          = 0x7f0213d9;
        public static final int skin_image_btn_title_mv_editor_default    = 0x7f0213da;
        public static final int skin_image_btn_title_mv_editor_default_1  = 0x7f0213db;
        public static final int skin_image_btn_title_mv_editor_pressed    = 0x7f0213dc;
        public static final int skin_image_btn_title_mv_editor_pressed_1  = 0x7f0213dd;
        public static final int skin_image_btn_title_scan                 = 0x7f0213de;
        public static final int skin_image_btn_title_scan_1               = 0x7f0213df;
        public static final int skin_image_btn_title_scan_default         = 0x7f0213e0;
        public static final int skin_image_btn_title_scan_default_1       = 0x7f0213e1;
        public static final int skin_image_btn_title_scan_pressed         = 0x7f0213e2;
        public static final int skin_image_btn_title_scan_pressed_1       = 0x7f0213e3;
        public static final int skin_image_btn_title_share_bills          = 0x7f0213e4;
        public static final int skin_image_btn_title_share_bills_1        = 0x7f0213e5;
        public static final int skin_image_btn_title_share_bills_default  = 0x7f0213e6;
        public static final int skin_image_btn_title_share_bills_default_1 = 0x7f0213e7;
        public static final int skin_image_btn_title_share_bills_pressed  = 0x7f0213e8;
        public static final int skin_image_btn_title_share_bills_pressed_1 = 0x7f0213e9;
        public static final int skin_image_btn_update_playlist_drawable_left_img = 0x7f0213ea;
        public static final int skin_image_cloud_btn_sync                 = 0x7f0213eb;
        public static final int skin_image_cloud_btn_sync_1               = 0x7f0213ec;
        public static final int skin_image_ic_create_playlist             = 0x7f0213ed;
        public static final int skin_image_ic_create_playlist_1           = 0x7f0213ee;
        public static final int skin_image_ic_list_common_bar_header_all_favorite = 0x7f0213ef;
        public static final int skin_image_ic_list_common_bar_header_all_favorite_1 = 0x7f0213f0;
        public static final int skin_image_ic_list_common_bar_header_allplay = 0x7f0213f1;
        public static final int skin_image_ic_list_common_bar_header_allplay_1 = 0x7f0213f2;
        public static final int skin_image_ic_list_common_bar_header_cancel = 0x7f0213f3;
        public static final int skin_image_ic_list_common_bar_header_cancel_1 = 0x7f0213f4;
        public static final int skin_image_ic_list_common_bar_header_change_list = 0x7f0213f5;
        public static final int skin_image_ic_list_common_bar_header_change_list_1 = 0x7f0213f6;
        /**
         * The number before this one in the sequence has no name in this class. Don't assume the
         * values are contiguous when you derive one from a neighbour.
         */
        public static final int skin_image_ic_list_common_bar_header_randomplay = 0x7f0213f8;
        public static final int skin_image_ic_list_common_bar_header_randomplay_1 = 0x7f0213f9;
        public static final int skin_image_ic_list_common_bar_header_search = 0x7f0213fa;
        public static final int skin_image_ic_list_common_bar_header_search_1 = 0x7f0213fb;
        public static final int skin_image_ic_list_common_bar_header_shuffle = 0x7f0213fc;
        public static final int skin_image_local_main_play_btn            = 0x7f0213fd;
        public static final int skin_image_local_main_play_btn_1          = 0x7f0213fe;
        public static final int skin_image_local_main_play_default        = 0x7f0213ff;
        public static final int skin_image_local_main_play_default_1      = 0x7f021400;
        public static final int skin_image_local_main_play_pressed        = 0x7f021401;
        public static final int skin_image_local_main_play_pressed_1      = 0x7f021402;
        public static final int skin_image_scan_setting_icon              = 0x7f021403;
        public static final int skin_image_scan_setting_icon_1            = 0x7f021404;
        public static final int skin_image_user_info_arrow                = 0x7f021405;
        public static final int skin_image_user_info_arrow_1              = 0x7f021406;
        public static final int skin_image_user_info_downloadcount        = 0x7f021407;
        public static final int skin_image_user_info_mail                 = 0x7f021408;
        public static final int skin_image_user_info_mail_1               = 0x7f021409;
        public static final int skin_image_user_info_mail_on              = 0x7f02140a;
        public static final int skin_image_user_info_mobile_phone         = 0x7f02140b;
        public static final int skin_image_user_info_mobile_phone_1       = 0x7f02140c;
        public static final int skin_image_user_info_mobile_phone_on      = 0x7f02140d;
        public static final int skin_image_user_info_timer                = 0x7f02140e;
        public static final int skin_image_view_bg                        = 0x7f02140f;
        public static final int skin_image_view_bg_1                      = 0x7f021410;
        public static final int skin_image_view_bg_default                = 0x7f021411;
        public static final int skin_image_view_bg_default_1              = 0x7f021412;
        public static final int skin_image_view_bg_pressed                = 0x7f021413;
        public static final int skin_image_view_bg_pressed_1              = 0x7f021414;
        public static final int skin_image_wifi_not_found                 = 0x7f021415;
        public static final int skin_image_wifi_not_found_1               = 0x7f021416;
        public static final int skin_image_wifi_receive_item_finished     = 0x7f021417;
        public static final int skin_image_wifi_receive_item_finished_1   = 0x7f021418;
        public static final int skin_image_wifi_receive_item_in_progress  = 0x7f021419;
        public static final int skin_image_wifi_receive_item_in_progress_1 = 0x7f02141a;
        public static final int skin_image_wifi_receive_remove            = 0x7f02141b;
        public static final int skin_image_wifi_receive_remove_1          = 0x7f02141c;
        public static final int skin_image_wifi_searching                 = 0x7f02141d;
        public static final int skin_image_wifi_searching_1               = 0x7f02141e;
        public static final int skin_image_wifi_select                    = 0x7f02141f;
        public static final int skin_image_wifi_select_1                  = 0x7f021420;
        public static final int skin_image_wifi_transfer_logo             = 0x7f021421;
        public static final int skin_image_wifi_transfer_logo_1           = 0x7f021422;
        public static final int skin_item_download_seekbar_style          = 0x7f021423;
        public static final int skin_src_image_btn_down_delete            = 0x7f021426;
        public static final int skin_src_image_btn_down_delete_default    = 0x7f021427;
        public static final int skin_theme_image_btn_title_back           = 0x7f021428;
        public static final int skin_theme_image_btn_title_back_1         = 0x7f021429;
        public static final int skin_theme_image_btn_title_back_first     = 0x7f02142a;
        public static final int skin_theme_image_btn_title_back_first_1   = 0x7f02142b;
        public static final int skin_theme_image_btn_title_back_first_theme_1 = 0x7f02142c;
        public static final int skin_theme_image_btn_title_back_first_theme_2 = 0x7f02142d;
        public static final int skin_theme_image_btn_title_back_second    = 0x7f02142e;
        public static final int skin_theme_image_btn_title_back_second_1  = 0x7f02142f;
        public static final int skin_theme_image_btn_title_back_second_theme_1 = 0x7f021430;
        public static final int skin_theme_image_btn_title_back_second_theme_2 = 0x7f021431;
        public static final int skin_theme_image_btn_title_back_theme_1   = 0x7f021432;
        public static final int skin_theme_image_btn_title_back_theme_2   = 0x7f021433;
        public static final int skin_theme_image_btn_title_back_third     = 0x7f021434;
        public static final int skin_theme_image_btn_title_back_third_1   = 0x7f021435;
        public static final int skin_theme_image_btn_title_back_third_theme_1 = 0x7f021436;
        public static final int skin_theme_image_btn_title_back_third_theme_2 = 0x7f021437;
        public static final int skin_theme_image_btn_title_navigation     = 0x7f021438;
        public static final int skin_theme_image_btn_title_navigation_1   = 0x7f021439;
        public static final int skin_theme_image_btn_title_navigation_theme_1 = 0x7f02143a;
        public static final int skin_theme_image_btn_title_navigation_theme_2 = 0x7f02143b;
        public static final int skin_view_change_input_pressed_bg         = 0x7f02143c;
        public static final int skin_view_change_pressed_bg               = 0x7f02143d;
        public static final int skin_view_orange_round_corner_btn_bg      = 0x7f02143e;
        public static final int skin_view_round_corner_btn_bg             = 0x7f02143f;
        public static final int skin_view_round_corner_btn_bg_10radius    = 0x7f021440;
        public static final int spinner_black_25                          = 0x7f02144c;
        public static final int stat_notify_musicplayer                   = 0x7f02144d;
        public static final int stat_notify_musicplayer_for5              = 0x7f02144e;
        public static final int tab_image_bg                              = 0x7f021457;
        public static final int tab_image_bg_1                            = 0x7f021458;
        public static final int tab_main                                  = 0x7f021459;
        public static final int tab_main_1                                = 0x7f02145a;
        public static final int tab_main_default                          = 0x7f02145b;
        public static final int tab_main_pressed                          = 0x7f02145c;
        public static final int tab_main_pressed_1                        = 0x7f02145d;
        public static final int theme_class_color_0_default               = 0x7f021460;
        public static final int theme_class_color_0_pressed               = 0x7f021461;
        public static final int theme_class_color_1_default               = 0x7f021462;
        public static final int theme_class_color_1_pressed               = 0x7f021463;
        public static final int theme_class_color_2_default               = 0x7f021464;
        public static final int theme_class_color_2_pressed               = 0x7f021465;
        public static final int theme_class_color_list_0                  = 0x7f021466;
        public static final int theme_class_color_list_1                  = 0x7f021467;
        public static final int theme_color_0                             = 0x7f021468;
        public static final int theme_color_0_default                     = 0x7f021469;
        public static final int theme_color_0_pressed                     = 0x7f02146a;
        /**
         * The number between theme_color_0_pressed and this entry has no name here either, so
         * there is no theme_color entry to fill that gap.
         */
        public static final int theme_color_list_0                        = 0x7f02146c;
        public static final int theme_grid_color_0                        = 0x7f02146d;
        public static final int theme_grid_color_0_default                = 0x7f02146e;
        public static final int theme_grid_color_0_pressed                = 0x7f02146f;
        public static final int theme_grid_color_1                        = 0x7f021470;
        public static final int theme_grid_color_1_default                = 0x7f021471;
        public static final int theme_grid_color_1_pressed                = 0x7f021472;
        public static final int thumb_kg_seekbar                          = 0x7f021473;
        public static final int thumb_kg_seekbar_default                  = 0x7f021474;
        public static final int thumb_kg_seekbar_pressed                  = 0x7f021475;
        /**
         * Add new constants with their exact values rather than by incrementing the last one,
         * since the sequence has gaps and one out-of-range entry.
         */
        public static final int thumb_playing_bar_seekbar                 = 0x7f021476;
    
		/**
		* Drawable resource IDs.
		*/

		/**
		 * The numbered variants _1.._6 have consecutive IDs, 2130842744 through 2130842749.
		 * Callers should still reference each field by name and not compute base + n. Entry
		 * indices depend on how the resource compiler orders the table, and that order can change.
		 */
		public static final int thumb_playing_bar_seekbar_default = 2130842743;
		public static final int thumb_playing_bar_seekbar_default_1 = 2130842744;
		public static final int thumb_playing_bar_seekbar_default_2 = 2130842745;
		public static final int thumb_playing_bar_seekbar_default_3 = 2130842746;
		public static final int thumb_playing_bar_seekbar_default_4 = 2130842747;
		public static final int thumb_playing_bar_seekbar_default_5 = 2130842748;
		public static final int thumb_playing_bar_seekbar_default_6 = 2130842749;
		public static final int thumb_playing_bar_seekbar_pressed = 2130842750;
		/**
		 * Consecutive fields here are not always one ID apart. toast_bg is 2130842752 and
		 * top_round_default is 2130842754. Gaps between listed IDs are normal. An unlisted number
		 * between two fields cannot be assumed to belong to either one.
		 */
		public static final int toast_bg = 2130842752;
		public static final int top_round_default = 2130842754;
		public static final int top_round_pressed = 2130842755;
		/**
		 * 2130842767 is 0x7F02148F, entry index 5263. The name says nothing about the drawable's
		 * content. Read the drawable itself before relying on it being see-through.
		 */
		public static final int transparent = 2130842767;
		public static final int unicom_traffic_close_default = 2130842780;
		public static final int unicom_traffic_close_pressed = 2130842781;
		/**
		 * update_playlist_drawable_left and its _1 variant are separate drawables with adjacent
		 * IDs (2130842791 and 2130842792). Changing one resource leaves the other as it is.
		 */
		public static final int update_playlist_drawable_left = 2130842791;
		public static final int update_playlist_drawable_left_1 = 2130842792;
	}

	/**
	 * Dimension resource IDs.
	 */
	
	public static final class Dimen {
		/**
		 * Every dimen ID here starts with 0x7F09. In Android's 0xPPTTEEEE layout that means
		 * package 0x7F (the app) and type 0x09. The low 16 bits are the entry index. For example,
		 * 2131296825 - 2131296256 = 569, so this entry is 0x7F090239. Any new dimen ID must also
		 * fall in 2131296256..2131362815 (0x7F090000..0x7F09FFFF). A value outside that range
		 * points into another resource type.
		 */
		public static final int about_logo_magin_top = 2131296825;
		public static final int arrow_offset = 2131296331;
		public static final int audio_item_icon_width = 2131296355;
		public static final int bills_detail_slideheader_bottombar_content_height = 2131296329;
		public static final int channel_list_item_height = 2131296327;
		public static final int comm_main_top_head_padding = 2131296257;
		/**
		 * 2131296256 is 0x7F090000, the lowest ID in this class, with entry index 0. Entries are
		 * listed alphabetically by name, not by ID. Do not infer a neighbour's ID from its
		 * position in the list.
		 */
		public static final int comm_main_top_height = 2131296256;
		public static final int comm_main_top_left_width = 2131296259;
		public static final int comm_main_top_padding = 2131296290;
		public static final int comm_main_top_right_width = 2131296260;
		public static final int comm_main_top_shadow_height = 2131296258;
		public static final int common_list_bar_divider_marginright = 2131296362;
		public static final int common_list_bar_divider_width = 2131296361;
		public static final int common_list_bar_icon_mark_margin = 2131296363;
		public static final int common_title_bar_height = 2131296316;
		public static final int common_title_bar_icon_width = 2131296317;
		public static final int common_title_bar_text_button_drawable_padding = 2131296321;
		public static final int common_title_bar_text_button_height = 2131296322;
		public static final int common_title_bar_text_button_padding_left = 2131296319;
		public static final int common_title_bar_text_button_padding_right = 2131296320;
		public static final int common_title_bar_text_margin = 2131296324;
		public static final int common_title_bar_text_to_right = 2131296323;
		public static final int common_title_bar_text_width = 2131296318;
		public static final int common_title_high = 2131296765;
		public static final int common_title_left_width = 2131296766;
		public static final int custom_toast_height = 2131296296;
		public static final int custom_toast_width = 2131296295;
		public static final int default_circle_indicator_radius = 2131296474;
		public static final int default_circle_indicator_stroke_width = 2131296475;
		public static final int default_edit_text_height = 2131296761;
		public static final int default_head_size = 2131296760;
		public static final int dialog_add_local_text_layout_marginLeft = 2131296374;
		public static final int dialog_add_music_height = 2131296310;
		public static final int dialog_add_music_width = 2131296311;
		public static final int dialog_all_favorite_local_paddingleft = 2131296391;
		public static final int dialog_all_favorite_no_login_paddingleft = 2131296389;
		public static final int dialog_all_favorite_title_margintop = 2131296387;
		public static final int dialog_all_favorite_title_paddingleft = 2131296388;
		public static final int dialog_all_favorite_title_paddingright = 2131296390;
		public static final int dialog_bottom_bar_height = 2131296307;
		public static final int dialog_btn_layout_margin = 2131296314;
		public static final int dialog_clear_confirm_height = 2131296354;
		public static final int dialog_common_confirm_edittext_padding = 2131296375;
		public static final int dialog_common_title_layout_marginLeft = 2131296312;
		public static final int dialog_common_title_layout_marginRight = 2131296313;
		public static final int dialog_content_min_height = 2131296304;
		public static final int dialog_delete_check_layout_marginLeft = 2131296393;
		public static final int dialog_delete_check_paddingleft = 2131296392;
		/**
		 * The field name is used as it stands. Resource names must match the XML exactly, so
		 * renaming this field does not rename the resource. It only breaks the link to the name
		 * another developer would look up.
		 */
		public static final int dialog_divider_view_hight = 2131296309;
		public static final int dialog_height = 2131296298;
		public static final int dialog_height_horizontal = 2131296301;
		public static final int dialog_margin_bottom = 2131296303;
		public static final int dialog_margin_top = 2131296302;
		public static final int dialog_music_down_select_layout_marginLeft = 2131296373;
		public static final int dialog_select_title_bar_height = 2131296306;
		public static final int dialog_setting_ring_height = 2131296367;
		public static final int dialog_share_list_height = 2131296308;
		public static final int dialog_sleep_height = 2131296368;
		public static final int dialog_sleep_list_item_height = 2131296369;
		public static final int dialog_sleep_radio_layout_marginRight = 2131296372;
		public static final int dialog_sleep_text_layout_marginLeft = 2131296371;
		public static final int dialog_sleep_title_layout_marginLeft = 2131296370;
		public static final int dialog_title_bar_height = 2131296305;
		public static final int dialog_title_text_size = 2131296315;
		public static final int dialog_width = 2131296299;
		public static final int dialog_width_horizontal = 2131296300;
		public static final int edit_mode_btn_height = 2131296364;
		public static final int edit_mode_infos_maginleft = 2131296399;
		public static final int edittextpaddingLeft = 2131296294;
		public static final int empty_tips_size = 2131296366;
		public static final int feedback_qq_size = 2131296398;
		public static final int fx_box_image_layout_margintop = 2131296873;
		public static final int fx_classify_dropdown_width = 2131296832;
		public static final int fx_classify_dropdown_y_offset = 2131296759;
		public static final int fx_common_refresh_textsize = 2131296763;
		public static final int fx_common_refresh_textsize_big = 2131296764;
		public static final int fx_common_tab_height = 2131296831;
		public static final int fx_common_title_bar_height = 2131296749;
		public static final int fx_common_title_bar_icon_width = 2131296750;
		public static final int fx_common_title_bar_text_button_drawable_padding = 2131296754;
		public static final int fx_common_title_bar_text_button_height = 2131296751;
		public static final int fx_common_title_bar_text_button_padding_left = 2131296755;
		public static final int fx_common_title_bar_text_button_padding_right = 2131296756;
		public static final int fx_common_title_bar_text_to_right = 2131296752;
		public static final int fx_common_title_bar_text_width = 2131296757;
		public static final int fx_gift_animal_text_size = 2131296871;
		public static final int fx_guide_prog_height = 2131296849;
		public static final int fx_guide_prog_width = 2131296848;
		public static final int fx_info_richpop_height = 2131296863;
		public static final int fx_info_richpop_height_edit = 2131296864;
		public static final int fx_information_rich_popup_h = 2131296843;
		public static final int fx_information_rich_popup_h_large = 2131296844;
		public static final int fx_list_about_me_save_layout_h = 2131296842;
		public static final int fx_live_hall_item_hmagin = 2131296826;
		public static final int fx_live_hall_tab_item_height = 2131296829;
		public static final int fx_live_hall_tab_item_left_right = 2131296828;
		public static final int fx_live_hall_tab_item_top_bottom = 2131296827;
		public static final int fx_livehall_banner_height = 2131296856;
		public static final int fx_livehall_item_top_padding_size = 2131296407;
		public static final int fx_liveitem_height = 2131296414;
		public static final int fx_liveroom_aboutme_btn_w = 2131296866;
		public static final int fx_liveroom_aboutme_list_logo_w = 2131296867;
		public static final int fx_liveroom_aboutme_popwin_w = 2131296865;
		public static final int fx_liveroom_follower_show_distance = 2131296868;
		public static final int fx_liveroom_follower_title_height = 2131296869;
		public static final int fx_liveroom_giftstore_gift_img_margin_top = 2131296862;
		public static final int fx_liveroom_giftstore_gift_img_w = 2131296861;
		public static final int fx_liveroom_giftstore_tab_select_tx_size = 2131296859;
		public static final int fx_liveroom_giftstore_tab_tx_padding = 2131296860;
		public static final int fx_liveroom_giftstore_tab_tx_size = 2131296858;
		public static final int fx_liveroom_giftstore_tab_ware_hourse = 2131296857;
		public static final int fx_liveroom_grabseat_img_h = 2131296846;
		public static final int fx_liveroom_grabseat_img_w = 2131296845;
		public static final int fx_liveroom_menu_guide_iknow_h = 2131296855;
		public static final int fx_liveroom_menu_tis_point_radius = 2131296854;
		public static final int fx_liveroom_more_item_5half_h = 2131296851;
		public static final int fx_liveroom_more_item_6half_h = 2131296852;
		public static final int fx_liveroom_more_item_height = 2131296850;
		public static final int fx_liveroom_more_pd_bottom = 2131296853;
		public static final int fx_liveroom_private_chat_bar_height = 2131296878;
		public static final int fx_liveroom_private_chat_default_height = 2131296876;
		public static final int fx_liveroom_private_chat_default_minheight = 2131296877;
		public static final int fx_liveroom_rec_line_space = 2131296882;
		public static final int fx_liveroom_song_marqueetext_height = 2131296870;
		public static final int fx_main_bar_title_text_size = 2131296758;
		public static final int fx_main_liveitem_height = 2131296413;
		public static final int fx_main_margin_size = 2131296406;
		public static final int fx_main_mv_layout_height = 2131296417;
		public static final int fx_main_mv_layout_margin_offset = 2131296418;
		public static final int fx_main_mv_layout_margin_top_bottom = 2131296416;
		public static final int fx_main_text_size_big = 2131296405;
		public static final int fx_main_text_size_normal = 2131296404;
		public static final int fx_main_text_size_small = 2131296403;
		public static final int fx_middle_space = 2131296875;
		public static final int fx_mv_composite_margin = 2131296879;
		public static final int fx_mv_composite_margin_5 = 2131296880;
		public static final int fx_mv_composite_shared_margin = 2131296883;
		public static final int fx_navigation_menu_item_count_radius = 2131296847;
		public static final int fx_navigation_user_info_top_bar_height = 2131296830;
		public static final int fx_play_controller_margin_right = 2131296881;
		public static final int fx_playing_bar_height = 2131296415;
		public static final int fx_pulltorefresh_header_footer_left_right_padding = 2131296411;
		public static final int fx_pulltorefresh_header_footer_top_bottom_padding = 2131296412;
		public static final int fx_pulltorefresh_indicator_corner_radius = 2131296409;
		public static final int fx_pulltorefresh_indicator_internal_padding = 2131296410;
		public static final int fx_pulltorefresh_indicator_right_padding = 2131296408;
		public static final int fx_text_size_11 = 2131296874;
		public static final int fx_title_button_radius = 2131296753;
		public static final int fx_weekstar_list_item_img_size = 2131296872;
		public static final int information_btn_width = 2131296782;
		public static final int information_edit_view_width = 2131296781;
		public static final int information_photo_gallery_item_margin = 2131296784;
		public static final int information_photo_item_height = 2131296783;
		public static final int information_table_item_height = 2131296780;
		public static final int kg_love_login_forgot_passwd_marginTop = 2131296279;
		public static final int kg_love_login_list_height = 2131296278;
		public static final int kg_love_login_open_account_linearlayout_layout_marginTop = 2131296271;
		public static final int kg_love_login_weibo_img_marginTop = 2131296272;
		public static final int kg_reg_edittext_margin_top = 2131296293;
		public static final int kg_reg_edittext_marginleft = 2131296292;
		public static final int kg_reg_fragment_titlebar_title = 2131296291;
		public static final int ktv_navigation_header_height = 2131296450;
		public static final int ktv_navigation_item_height = 2131296448;
		public static final int ktv_navigation_menu_bottom_layout_heigth = 2131296454;
		public static final int ktv_navigation_menu_item_height_space = 2131296452;
		public static final int ktv_navigation_menu_item_margin = 2131296453;
		public static final int ktv_navigation_menu_margin = 2131296451;
		public static final int ktv_navigation_top_icon_width = 2131296432;
		public static final int ktv_navigation_user_info_details_height = 2131296447;
		public static final int ktv_navigation_user_info_top_bar_height = 2131296446;
		public static final int ktv_textsize_10 = 2131296433;
		public static final int ktv_textsize_11 = 2131296434;
		public static final int ktv_textsize_12 = 2131296435;
		public static final int ktv_textsize_13 = 2131296436;
		public static final int ktv_textsize_14 = 2131296437;
		public static final int ktv_textsize_15 = 2131296438;
		public static final int ktv_textsize_16 = 2131296439;
		public static final int ktv_textsize_17 = 2131296440;
		public static final int ktv_textsize_18 = 2131296441;
		/**
		 * The ktv_textsize_N suffixes do not follow ID order. ktv_textsize_25 (2131296443) has a
		 * lower ID than ktv_textsize_23 (2131296444). Take each ID from the generated table, not
		 * from the number in the name.
		 */
		public static final int ktv_textsize_20 = 2131296442;
		public static final int ktv_textsize_23 = 2131296444;
		public static final int ktv_textsize_25 = 2131296443;
		public static final int ktv_textsize_30 = 2131296445;
		public static final int ktv_textsize_medium = 2131296431;
		public static final int ktv_user_head_image_size = 2131296449;
		public static final int lable_top_list_item_height = 2131296376;
		public static final int lable_top_list_item_image_height = 2131296378;
		public static final int lable_top_list_item_image_width = 2131296377;
		public static final int lable_top_list_item_paddingleft = 2131296379;
		public static final int lable_top_list_item_paddingright = 2131296380;
		public static final int lable_top_list_item_paddingtop = 2131296381;
		public static final int lable_top_list_item_text1_size = 2131296383;
		public static final int lable_top_list_item_text2_size = 2131296384;
		public static final int lable_top_list_item_text3_size = 2131296385;
		public static final int lable_top_list_item_text4_size = 2131296386;
		public static final int lable_top_list_item_text_marginleft = 2131296382;
		public static final int leavemessage_head_size = 2131296762;
		public static final int list_common_bar_header_height = 2131296365;
		public static final int list_dividing_item_height = 2131296457;
		public static final int list_item_height = 2131296338;
		public static final int list_max_text_size = 2131296400;
		public static final int list_mid_text_size = 2131296401;
		public static final int list_min_text_size = 2131296402;
		public static final int listen_slider_header_size = 2131296265;
		public static final int livehall_tab_layout_height = 2131296769;
		public static final int liveroom_add_one_ticket_image_width = 2131296820;
		public static final int liveroom_back_btn_marginleft = 2131296804;
		public static final int liveroom_back_btn_margintop = 2131296805;
		public static final int liveroom_back_btn_width = 2131296803;
		public static final int liveroom_chat_list_item_padding_left = 2131296823;
		public static final int liveroom_chat_list_item_padding_right = 2131296824;
		public static final int liveroom_chat_target_item_height = 2131296821;
		public static final int liveroom_chat_target_item_padding = 2131296822;
		public static final int liveroom_grabseat_height = 2131296812;
		public static final int liveroom_grabseat_nickname_margin = 2131296813;
		public static final int liveroom_grabseat_userlogo_bg_padding = 2131296815;
		public static final int liveroom_grabseat_userlogo_bg_width = 2131296814;
		public static final int liveroom_grabseat_userlogo_width = 2131296816;
		public static final int liveroom_grabseat_width = 2131296811;
		public static final int liveroom_name_select_marginright = 2131296801;
		public static final int liveroom_ticket_btn_width = 2131296819;
		public static final int liveroom_ticket_layout_height = 2131296817;
		public static final int liveroom_ticket_layout_margin = 2131296818;
		public static final int liveroom_vedio_info_height = 2131296806;
		public static final int liveroom_vedio_info_share_imageview_height = 2131296810;
		public static final int liveroom_vedio_info_share_imageview_width = 2131296809;
		public static final int liveroom_vedio_info_starlevel_marginleft = 2131296808;
		public static final int liveroom_vedio_info_starname_marginleft = 2131296807;
		public static final int liveroom_video_view_height = 2131296802;
		public static final int loading_layout_marginbottom = 2131296288;
		public static final int love_login_btn_marginTop = 2131296270;
		public static final int love_login_edittext_height = 2131296274;
		public static final int love_login_edittext_paddingLeft = 2131296276;
		public static final int love_login_edittext_width = 2131296275;
		public static final int love_login_password_linearlayout_layout_marginTop = 2131296269;
		public static final int love_login_relativelayout_layout_marginRight = 2131296273;
		public static final int love_login_root_linearlayout_paddingLeft = 2131296266;
		public static final int love_login_root_linearlayout_paddingRight = 2131296267;
		public static final int love_login_textview_layout_marginLeft = 2131296277;
		public static final int love_login_username_linearlayout_layout_marginTop = 2131296268;
		public static final int main_bar_title_text_size = 2131296325;
		public static final int menu_dialog_line_height = 2131296455;
		public static final int menu_dialog_line_radius = 2131296264;
		public static final int music_zone_cities_modify_dialog_city_width = 2131296836;
		public static final int music_zone_cities_modify_dialog_height = 2131296834;
		public static final int music_zone_cities_modify_dialog_item_height = 2131296837;
		public static final int music_zone_cities_modify_dialog_listview_divider_height = 2131296839;
		public static final int music_zone_cities_modify_dialog_listview_divider_horizontal_margin = 2131296841;
		public static final int music_zone_cities_modify_dialog_listview_divider_vertical_margin = 2131296840;
		public static final int music_zone_cities_modify_dialog_listview_height = 2131296838;
		public static final int music_zone_cities_modify_dialog_province_width = 2131296835;
		public static final int music_zone_cities_modify_dialog_width = 2131296833;
		public static final int navigation_header_icon_size = 2131296297;
		public static final int navigation_header_outer_padding = 2131296456;
		public static final int net_main_divider_view_hight = 2131296360;
		public static final int net_main_linear_marginleft = 2131296358;
		public static final int net_main_linear_marginright = 2131296359;
		public static final int net_main_linear_margintop = 2131296357;
		public static final int net_main_view_hight = 2131296356;
		public static final int photo_gallery_item_margin = 2131296771;
		public static final int photo_item_height = 2131296770;
		public static final int player_playback_bg_height = 2131296344;
		public static final int player_playback_btn_height_from_bottom = 2131296347;
		public static final int player_playback_btn_margin_bottom = 2131296348;
		public static final int player_playback_btn_margin_left = 2131296349;
		public static final int player_playback_btn_margin_right = 2131296350;
		public static final int player_playback_btn_size = 2131296346;
		public static final int player_playback_panel_height = 2131296345;
		public static final int player_queue_height = 2131296340;
		public static final int player_queue_height_2 = 2131296341;
		public static final int player_queue_list_height = 2131296342;
		public static final int player_queue_list_icon_size = 2131296343;
		public static final int player_queue_width = 2131296339;
		public static final int player_seeker_progress_height = 2131296352;
		public static final int player_seeker_thumb_offset = 2131296262;
		public static final int playing_bar_height_without_shadow = 2131296289;
		public static final int playing_bar_seeker_thumb_offset = 2131296263;
		public static final int playing_bar_seeker_thumb_size = 2131296351;
		public static final int playlist_update_layout_height = 2131296328;
		public static final int popupWindow_margin = 2131296768;
		public static final int popupWindow_width = 2131296767;
		public static final int preference_round_radius = 2131296261;
		public static final int radio_dialog_radius = 2131296330;
		public static final int searchMaintextMediumSize = 2131296285;
		public static final int song_list_mid_text_size = 2131296396;
		public static final int song_list_min_text_size = 2131296397;
		public static final int song_list_primary_text_size = 2131296394;
		public static final int song_list_second_text_size = 2131296395;
		public static final int subscribeTextSize = 2131296286;
		public static final int text10Size = 2131296428;
		public static final int text11Size = 2131296429;
		public static final int text1Size = 2131296419;
		public static final int text2Size = 2131296420;
		public static final int text3Size = 2131296421;
		public static final int text4Size = 2131296422;
		public static final int text5Size = 2131296423;
		public static final int text6Size = 2131296424;
		public static final int text7Size = 2131296425;
		public static final int text8Size = 2131296426;
		public static final int text9Size = 2131296427;
		public static final int textExMediumSize = 2131296283;
		public static final int textExMinSize = 2131296287;
		public static final int textLargeSize = 2131296280;
		public static final int textLoadingSize = 2131296353;
		public static final int textMediumSize = 2131296281;
		public static final int textMinSize = 2131296282;
		public static final int textSmallSize = 2131296284;
		/**
		 * textminSize and textMinSize are two separate entries with different IDs (2131296430 and
		 * 2131296282). Java field names are case-sensitive, so the two fields do not clash.
		 * Choosing the wrong one silently picks up a different dimension.
		 */
		public static final int textminSize = 2131296430;
		public static final int title_button_radius = 2131296326;
		public static final int title_menu_item_exheight = 2131296334;
		public static final int title_menu_item_height = 2131296333;
		public static final int title_menu_item_marginleft = 2131296336;
		public static final int title_menu_item_marginright = 2131296337;
		public static final int title_menu_item_paddingleft = 2131296335;
		public static final int title_menu_width = 2131296332;
		public static final int top_star_list_item_height = 2131296773;
		public static final int top_star_list_item_image_height = 2131296778;
		public static final int top_star_list_item_image_width = 2131296777;
		public static final int top_star_list_item_paddingbottom = 2131296776;
		public static final int top_star_list_item_paddingleft = 2131296774;
		public static final int top_star_list_item_paddingtop = 2131296775;
		public static final int top_star_list_item_text_marginleft = 2131296779;
		public static final int user_head_size = 2131296796;
		public static final int user_head_size_big = 2131296797;
		public static final int user_image_size = 2131296772;
		public static final int user_info_arrow_layout_marginRight = 2131296793;
		public static final int user_info_coin_text_layout_marginLeft = 2131296792;
		public static final int user_info_divider_height = 2131296789;
		public static final int user_info_edit_image_height = 2131296794;
		public static final int user_info_image_height = 2131296791;
		public static final int user_info_layout_height = 2131296790;
		public static final int user_info_nick_name_text_layout_marginLeft = 2131296795;
		public static final int user_login_edittext_paddingLeft = 2131296785;
		public static final int user_register_asterisk_layout_marginLeft = 2131296788;
		public static final int user_register_edit_paddingLeft = 2131296798;
		public static final int user_register_edit_password_padding_right = 2131296800;
		public static final int user_register_edit_username_padding_right = 2131296799;
		public static final int user_register_edittext_paddingLeft = 2131296786;
		public static final int user_register_edittext_paddingOther = 2131296787;
	}

	/**
	 * Attribute identifiers are grouped here apart from colors and integers. An id is only a
	 * number, so code that receives one cannot tell which group it came from. Pass the constant
	 * from the group the call expects.
	 */
	
	public static final class Attr {
		/**
		 * This entry and fx_SwipeBackLayoutStyle below are two separate identifiers with different
		 * values. Code that reads one does not see a value set through the other.
		 */
		public static final int SwipeBackLayoutStyle = 2130772017;
		public static final int activeColor = 2130771997;
		public static final int activeType = 2130772003;
		public static final int amplifier = 2130772009;
		public static final int backgroundColor = 2130771988;
		public static final int canMove = 2130771993;
		public static final int centered = 2130772000;
		public static final int comm_border_color = 2130772016;
		public static final int comm_border_thickness = 2130772015;
		/**
		 * edge_flag and edge_size are distinct from kg_edge_flag and kg_edge_size further down.
		 * Each pair has its own values, so renaming or merging them changes which attribute a
		 * lookup resolves.
		 */
		public static final int edge_flag = 2130772360;
		public static final int edge_size = 2130772359;
		public static final int fadeOut = 2130772001;
		public static final int frequency = 2130772008;
		public static final int frontColor = 2130771987;
		/**
		 * The fx_ prefixed entries are ordinary constants like the rest. The prefix does not group
		 * them by value, since their numbers sit in several separate runs.
		 */
		public static final int fx_Inside_Interval = 2130772352;
		public static final int fx_Paint_Color = 2130772351;
		public static final int fx_Paint_Width = 2130772350;
		public static final int fx_SwipeBackLayoutStyle = 2130772364;
		public static final int fx_TabPageIndicatorStyle = 2130772365;
		public static final int fx_collapsedHeight = 2130772354;
		public static final int fx_cpiCentered = 2130772368;
		public static final int fx_cpiCircleradius = 2130772374;
		public static final int fx_cpiFillColor = 2130772369;
		public static final int fx_cpiPageColor = 2130772370;
		public static final int fx_cpiSnap = 2130772371;
		public static final int fx_cpiStrokeColor = 2130772372;
		public static final int fx_cpiStrokeWidth = 2130772373;
		public static final int fx_dragView = 2130772358;
		public static final int fx_fadeColor = 2130772356;
		public static final int fx_fill = 2130772349;
		public static final int fx_flingVelocity = 2130772357;
		public static final int fx_max = 2130772348;
		/**
		 * The fx_ptr entries form one block of related values, but they are not ordered
		 * alphabetically by number. Do not infer one id from another by adding an offset.
		 */
		public static final int fx_ptrAdapterViewBackground = 2130772034;
		public static final int fx_ptrAnimationStyle = 2130772030;
		public static final int fx_ptrDrawable = 2130772024;
		public static final int fx_ptrDrawableBottom = 2130772036;
		public static final int fx_ptrDrawableEnd = 2130772026;
		public static final int fx_ptrDrawableStart = 2130772025;
		public static final int fx_ptrDrawableTop = 2130772035;
		public static final int fx_ptrHeaderBackground = 2130772019;
		public static final int fx_ptrHeaderSubTextColor = 2130772021;
		public static final int fx_ptrHeaderTextAppearance = 2130772028;
		public static final int fx_ptrHeaderTextColor = 2130772020;
		public static final int fx_ptrListViewExtrasEnabled = 2130772032;
		public static final int fx_ptrMode = 2130772022;
		public static final int fx_ptrOverScroll = 2130772027;
		public static final int fx_ptrRefreshableViewBackground = 2130772018;
		public static final int fx_ptrRotateDrawableWhilePulling = 2130772033;
		public static final int fx_ptrScrollingWhileRefreshingEnabled = 2130772031;
		public static final int fx_ptrShowIndicator = 2130772023;
		public static final int fx_ptrSubHeaderTextAppearance = 2130772029;
		public static final int fx_shadowHeight = 2130772355;
		public static final int fx_vpiCirclePageIndicatorStyle = 2130772367;
		public static final int fx_vpiTabPageIndicatorStyle = 2130772366;
		/**
		 * The spelling heaaderSrc is part of the field name. Callers refer to it exactly as
		 * written, so correcting it here breaks every reference until they are updated too.
		 */
		public static final int heaaderSrc = 2130772041;
		public static final int inactiveColor = 2130771998;
		public static final int inactiveType = 2130772002;
		public static final int innerMargin = 2130772005;
		public static final int input_layout = 2130772049;
		public static final int isPrivilege = 2130772040;
		public static final int isRoundImage = 2130772039;
		public static final int isShowArrowIcon = 2130772044;
		public static final int isShowClearIcon = 2130772042;
		public static final int isShowLeftIcon = 2130772045;
		public static final int isShowRightText = 2130772046;
		public static final int isShowTipIcon = 2130772043;
		public static final int kg_edge_flag = 2130772014;
		public static final int kg_edge_size = 2130772013;
		public static final int ktv_dividerThickness = 2130772037;
		public static final int left_icon = 2130772047;
		/**
		 * loadin_radius is referenced by this exact name. Renaming it has the same effect on
		 * callers as any other rename.
		 */
		public static final int loadin_radius = 2130772353;
		public static final int maxRow = 2130771991;
		/**
		 * The mc_ and pc_ entries come in parallel sets, for example mc_slidingMode and
		 * pc_slidingMode. Each name in a set has its own value, so using one in place of the other
		 * reads a different attribute.
		 */
		public static final int mc_menuIndicatorDrawable = 2130771982;
		public static final int mc_menuIndicatorShadowSize = 2130771980;
		public static final int mc_menuIndicatorSize = 2130771981;
		public static final int mc_menuOffset = 2130771977;
		public static final int mc_shadowDrawable = 2130771976;
		public static final int mc_slidingMode = 2130771972;
		public static final int mc_touchMode = 2130771973;
		public static final int mc_viewAdditionalContent = 2130771975;
		public static final int mc_viewContent = 2130771974;
		public static final int mc_viewLeftMenu = 2130771978;
		public static final int mc_viewRightMenu = 2130771979;
		public static final int middleLineColor = 2130771992;
		public static final int mode = 2130771996;
		/**
		 * mtl_left and mtl_right sit next to mtl_leftWidth and mtl_rightWidth but carry separate
		 * numbers. Reading the width id where the view id is expected fetches an unrelated
		 * attribute.
		 */
		public static final int mtl_left = 2130771985;
		public static final int mtl_leftWidth = 2130771983;
		public static final int mtl_right = 2130771986;
		public static final int mtl_rightWidth = 2130771984;
		public static final int number = 2130772011;
		public static final int orientation = 2130772012;
		/**
		 * paddingLeft and paddingRight are constants declared in this class. They are reached
		 * through ResourceIds.Attr, so they do not collide with any same-named identifiers
		 * elsewhere.
		 */
		public static final int paddingLeft = 2130771994;
		public static final int paddingRight = 2130771995;
		public static final int pc_shadowDrawable = 2130771971;
		public static final int pc_slidingMode = 2130771968;
		public static final int pc_touchMode = 2130771969;
		public static final int pc_viewContent = 2130771970;
		public static final int phase = 2130772010;
		public static final int radius = 2130771999;
		public static final int right_text = 2130772048;
		public static final int rowMargin = 2130771990;
		public static final int shadow_bottom = 2130772363;
		public static final int shadow_left = 2130772361;
		public static final int shadow_right = 2130772362;
		public static final int speed = 2130772007;
		public static final int strokeWidth = 2130772004;
		public static final int textSize = 2130771989;
		public static final int vip_type = 2130772038;
		public static final int waveColor = 2130772006;
	}

	/**
	 * Color identifiers are collected in this group. Each value is an id that is looked up to
	 * obtain a color; the number itself is not a color value.
	 */
	
	public static final class Color2 {
		public final static int activity_bg = 2131231159;
		public final static int activity_bg2 = 2131231175;
		/**
		 * background_color, bg_default_color and activity_bg are three distinct ids despite the
		 * similar names. Switching between them changes which resource is read.
		 */
		public final static int background_color = 2131230798;
		public final static int bg_default_color = 2131230725;
		public final static int bg_rightmenu_color = 2131230790;
		/**
		 * The _1 suffix marks a second, separate constant, not an alias. For instance,
		 * bg_rightmenu_color and bg_rightmenu_color_1 hold different numbers, so replacing one
		 * with the other swaps resources.
		 */
		public final static int bg_rightmenu_color_1 = 2131230791;
		public final static int black = 2131230803;
		public final static int btn_renew = 2131231236;
		public final static int cacheColorHint = 2131230818;
		public final static int color_bar_text_color = 2131230734;
		public final static int color_bar_text_color_1 = 2131230789;
		/**
		 * comm_main_color_change_text and fx_main_color_change_text are parallel names with
		 * different values. They must not be treated as interchangeable.
		 */
		public final static int comm_main_color_change_text = 2131231686;
		public final static int common_netsong_list_header_bar_bg = 2131230782;
		public final static int common_netsong_list_header_bar_bg_1 = 2131230784;
		public final static int common_netsong_list_header_bg = 2131230783;
		public final static int common_netsong_list_header_bg_1 = 2131230785;
		public final static int common_title_bar_pressed_color = 2131230807;
		public final static int default_circle_indicator_fill_color = 2131230945;
		public final static int default_circle_indicator_page_color = 2131231151;
		public final static int default_circle_indicator_stroke_color = 2131230946;
		public final static int default_selector_font_color = 2131231688;
		public final static int dialog_bg_color = 2131230811;
		public final static int dialog_btn_default_color = 2131230809;
		public final static int dialog_btn_pressed_color = 2131230810;
		public final static int dialog_selector_font_color = 2131231689;
		public final static int edit_hint_text_color = 2131231173;
		public final static int edit_text_color = 2131231172;
		public final static int forgot_pwd_selector_font_color = 2131231691;
		public final static int fx_aboutme_list_save_btn_nor = 2131231250;
		public final static int fx_aboutme_list_save_btn_pre = 2131231251;
		/**
		 * The numeric suffixes on fx_black_30, fx_black_50, fx_black_60 and the white and blue
		 * entries are part of the names only. The ids themselves are not ordered by those
		 * suffixes, for example fx_black_50 has a lower number than fx_black_30.
		 */
		public final static int fx_black_30 = 2131231257;
		public final static int fx_black_50 = 2131231254;
		public final static int fx_black_60 = 2131231256;
		public final static int fx_blue_80 = 2131231262;
		public final static int fx_cancel_text_color = 2131231193;
		public final static int fx_care_other = 2131230833;
		public final static int fx_care_self = 2131231170;
		public final static int fx_common_title_bar_pressed_color = 2131231166;
		public final static int fx_dailytask_btn_disable_bg = 2131231260;
		public final static int fx_default_selector_font_color = 2131231692;
		public final static int fx_dropdown_dft_textcolor = 2131231248;
		public final static int fx_dropdown_sel_textcolor = 2131231249;
		public final static int fx_entrance_default_bg = 2131231255;
		public final static int fx_gift_animal_text_color = 2131231263;
		public final static int fx_gold = 2131231180;
		public final static int fx_gray = 2131231178;
		public final static int fx_green = 2131231177;
		public final static int fx_listen_item_bottom_bg = 2131231274;
		public final static int fx_listen_song_name = 2131231273;
		public final static int fx_live_fans_group_line = 2131231252;
		public final static int fx_live_list_bg = 2131230837;
		public final static int fx_livehall_itemtab_text_seled = 2131231189;
		public final static int fx_livehall_itemtab_text_unsel = 2131231188;
		public final static int fx_livehall_tab_item_text_selector = 2131231693;
		public final static int fx_liveroom_black_60 = 2131231261;
		public final static int fx_liveroom_day_hight_light = 2131231266;
		public final static int fx_liveroom_fans_title_back = 2131231264;
		public final static int fx_liveroom_middle_text_color = 2131231694;
		public final static int fx_liveroom_private_talk_color = 2131231695;
		public final static int fx_liveroom_viewers_title_text_color = 2131231265;
		public final static int fx_main_color_change_text = 2131231696;
		public final static int fx_main_text_gray = 2131230838;
		public final static int fx_main_text_selector = 2131231697;
		public final static int fx_mv_list_title_one = 2131231269;
		public final static int fx_mv_list_title_two = 2131231270;
		public final static int fx_mv_rec_title_one = 2131231271;
		public final static int fx_mv_rec_title_two = 2131231272;
		public final static int fx_mvline_bg = 2131231275;
		public final static int fx_navigation_menu_item_count = 2131231253;
		public final static int fx_navigation_menu_pressed = 2131230836;
		public final static int fx_red = 2131231179;
		public final static int fx_room_boxtype_btn_color = 2131231267;
		public final static int fx_room_boxtype_btn_color_select = 2131231268;
		public final static int fx_search_text_color = 2131231192;
		public final static int fx_skin_default_theme_text_color = 2131231698;
		public final static int fx_slide_exit_btn_default = 2131230834;
		public final static int fx_slide_exit_btn_press = 2131230835;
		public final static int fx_tab_item_bg = 2131230813;
		public final static int fx_tab_item_bg_normal = 2131230814;
		public final static int fx_tab_text_color = 2131231699;
		public final static int fx_text_selector_disenable = 2131231191;
		public final static int fx_text_selector_enable = 2131231190;
		public final static int fx_theme_color_0_default = 2131231169;
		public final static int fx_title_button_default = 2131231168;
		public final static int fx_title_button_pressed = 2131231167;
		public final static int fx_white_10 = 2131231259;
		public final static int fx_white_20 = 2131231258;
		public final static int fx_white_pressed_theme_text_color = 2131231700;
		/**
		 * gift_botton_bg is spelled this way in its name, and callers must use the same spelling.
		 */
		public final static int gift_botton_bg = 2131231202;
		public final static int gift_gridview_bg = 2131231199;
		public final static int gift_item_bg_default = 2131231205;
		public final static int gift_item_bg_pressed = 2131231206;
		public final static int gift_recharge_text_color = 2131231203;
		public final static int gift_star_coin = 2131231204;
		public final static int gift_tab_item_none = 2131231198;
		public final static int gift_tab_text_color_default = 2131231200;
		public final static int gift_tab_text_color_selected = 2131231201;
		public final static int gray = 2131230799;
		public final static int grid_selector_pressed = 2131231160;
		public final static int head_warn_text_color = 2131230745;
		public final static int head_warn_totalsize_color = 2131230744;
		public final static int infamation_message_count = 2131231231;
		public final static int kg_loading_text_color = 2131230825;
		public final static int kg_login_edt_line = 2131230797;
		public final static int kg_login_text_button = 2131230796;
		public final static int kg_login_text_name = 2131230792;
		public final static int kg_login_text_openlat = 2131230795;
		public final static int kg_login_text_toast = 2131230793;
		public final static int kg_login_text_toast_bg = 2131230794;
		public final static int kg_playing_song_item_bg_color = 2131230828;
		public final static int kg_reg_modify_pwd_check_color = 2131231717;
		public final static int kg_reg_text_by_username = 2131230812;
		public final static int kg_reg_text_color = 2131230805;
		public final static int kg_reg_text_color_hint = 2131230806;
		public final static int ktv_invite_background_color = 2131230847;
		public final static int ktv_main_text_color = 2131230839;
		public final static int ktv_main_text_gray = 2131230840;
		public final static int ktv_navigation_bg = 2131230841;
		public final static int ktv_navigation_bottom_bar_bg = 2131230844;
		public final static int ktv_navigation_color_change_text = 2131231722;
		public final static int ktv_navigation_fans_follow_text = 2131230845;
		public final static int ktv_navigation_gray_color_change_text = 2131231723;
		public final static int ktv_navigation_item_background_bg_pressed = 2131230846;
		public final static int ktv_navigation_item_bg = 2131230843;
		public final static int ktv_navigation_top_bar_bg = 2131230842;
		public final static int ktv_slide_menu_item_press = 2131230848;
		public final static int letter_choose_view_bg_1 = 2131230821;
		public final static int letter_view_bg = 2131230819;
		public final static int letter_view_bg_1 = 2131230820;
		/**
		 * listDivider and listDivider_1 are separate constants. This is another _1 pair, not an
		 * alias.
		 */
		public final static int listDivider = 2131230720;
		public final static int listDivider_1 = 2131230721;
		public final static int list_common_bar_header_divider = 2131230826;
		public final static int list_divider_color = 2131230827;
		public final static int list_item_color = 2131230802;
		public final static int list_item_press_color = 2131230801;
		public final static int listview_item_press_color = 2131230723;
		public final static int livehall_bg = 2131231187;
		public final static int liveroom_back_bg_selected = 2131231218;
		public final static int liveroom_bottom = 2131231209;
		public final static int liveroom_chat_head_text_default = 2131231211;
		public final static int liveroom_chat_head_text_selected = 2131231212;
		public final static int liveroom_chat_item_divider = 2131231224;
		public final static int liveroom_count = 2131231216;
		public final static int liveroom_dynamic_bg1 = 2131231220;
		public final static int liveroom_dynamic_bg2 = 2131231221;
		public final static int liveroom_explore_box_unable_color = 2131231223;
		public final static int liveroom_fans_tab_bg = 2131231217;
		public final static int liveroom_listview_header_bg = 2131231208;
		public final static int liveroom_notification_bg = 2131231222;
		public final static int liveroom_private_chat_count = 2131231210;
		public final static int liveroom_save_flow = 2131231225;
		public final static int liveroom_share_to_pressed = 2131231215;
		public final static int liveroom_shortcut_dialog_name_hilight = 2131231219;
		/**
		 * The spelling vedio in liveroom_vedio_info_bg and liveroom_vedio_share_bg is part of the
		 * field names. Callers use them exactly as written.
		 */
		public final static int liveroom_vedio_info_bg = 2131231213;
		public final static int liveroom_vedio_share_bg = 2131231214;
		public final static int local_search_highlight = 2131230731;
		public final static int login_account_color = 2131230800;
		public final static int login_bg = 2131231186;
		public final static int main_edittext_tint_color = 2131230804;
		public final static int main_text_black = 2131230829;
		public final static int main_text_gray = 2131230830;
		public final static int main_text_white = 2131230831;
		public final static int mall_tab_checked = 2131231233;
		public final static int mall_tab_default = 2131231232;
		public final static int max_text_color = 2131230728;
		public final static int max_text_color_1 = 2131230786;
		public final static int menu_list_dividing_item_color = 2131230823;
		public final static int middle_text_color = 2131230729;
		public final static int middle_text_color_1 = 2131230787;
		public final static int min_text_color = 2131230730;
		public final static int min_text_color_1 = 2131230788;
		public final static int motor_btn_blue = 2131230832;
		public final static int motor_name_color = 2131231234;
		/**
		 * motor_vilidity_color keeps this spelling in its name. Referring to it under any other
		 * spelling does not compile.
		 */
		public final static int motor_vilidity_color = 2131231235;
		public final static int msg_setting_time = 2131231244;
		public final static int msg_setting_time_selected = 2131231245;
		public final static int my_info_edit_default = 2131231164;
		public final static int my_info_edit_pressed = 2131231165;
		public final static int my_info_item_default = 2131231229;
		public final static int my_info_item_pressed = 2131231230;
		public final static int my_leavemessage_bottom_bg = 2131231226;
		public final static int my_leavemessage_nickname_color = 2131231228;
		public final static int my_leavemessage_replycolor = 2131231227;
		public final static int navigation_bg = 2131231181;
		public final static int navigation_bottom_bar_bg = 2131231184;
		public final static int navigation_item_bg = 2131231183;
		public final static int navigation_remainder_text = 2131231185;
		public final static int navigation_top_bar_bg = 2131231182;
		public final static int no_skin_max_text_color = 2131230824;
		public final static int normal_color = 2131231238;
		public final static int player_notification_bg = 2131231197;
		public final static int primary_default_text_color = 2131230815;
		public final static int register_hint_text_color = 2131230732;
		public final static int register_text_color = 2131230733;
		public final static int sc_transparent_background = 2131231174;
		public final static int scrollbar_handle_color = 2131230808;
		public final static int selected_color = 2131231237;
		public final static int send_gift_text_color_white = 2131231207;
		public final static int share_bottom_bar = 2131230742;
		public final static int share_bottom_bar_line = 2131230743;
		public final static int signin_calendar = 2131231246;
		public final static int signin_calendar_grey = 2131231247;
		public final static int skin_color_corner_divider_color = 2131230740;
		public final static int skin_color_divider_color = 2131230739;
		public final static int skin_default_black_pressed_theme_text_color = 2131231745;
		public final static int skin_default_gray_pressed_theme_text_color = 2131231746;
		public final static int skin_default_pressed_theme_text_color = 2131231747;
		public final static int skin_default_theme_text_color = 2131231748;
		public final static int skin_default_theme_text_color2 = 2131231749;
		public final static int skin_divider_color_with_transparent = 2131230741;
		public final static int skin_list_divider_color = 2131230738;
		public final static int skin_tab_radiobutton_bg_color = 2131230736;
		public final static int skin_tab_radiobutton_lbs_color = 2131230737;
		public final static int skin_tab_radiobutton_search_color = 2131230735;
		public final static int star_interview_bell_default = 2131231156;
		public final static int star_interview_bell_pressed = 2131231157;
		public final static int star_interview_list_item_default = 2131231154;
		public final static int star_interview_list_item_select = 2131231155;
		public final static int star_interview_status = 2131231158;
		public final static int star_liveroom_chat_head_text_default = 2131231240;
		public final static int star_liveroom_chat_head_text_selected = 2131231241;
		public final static int star_liveroom_fans_index_text = 2131231242;
		public final static int star_liveroom_player_title_bg = 2131231243;
		public final static int tab_text_color = 2131231750;
		public final static int tab_text_color_1 = 2131231751;
		/**
		 * The theme_ groups pair _default with _pressed entries. Not every default has a pressed
		 * partner: theme_color_6_default and the theme_skin_color entries from 1 upward have none.
		 * Code that builds a pressed id from a default name cannot rely on a match existing.
		 */
		public final static int theme_class_color_0_default = 2131230750;
		public final static int theme_class_color_0_pressed = 2131230751;
		public final static int theme_class_color_1_default = 2131230752;
		public final static int theme_class_color_1_pressed = 2131230753;
		public final static int theme_class_color_2_default = 2131230754;
		public final static int theme_class_color_2_pressed = 2131230755;
		public final static int theme_color_0_default = 2131230756;
		public final static int theme_color_0_pressed = 2131230757;
		public final static int theme_color_6_default = 2131230758;
		public final static int theme_grid_color_0_default = 2131230746;
		public final static int theme_grid_color_0_pressed = 2131230747;
		public final static int theme_grid_color_1_default = 2131230748;
		public final static int theme_grid_color_1_pressed = 2131230749;
		/**
		 * The theme_skin_color entries are listed in text order, so 10 through 19 come before 1.
		 * Their numbers follow the numeric index instead, running from 0 at the lowest id up to
		 * 21.
		 */
		public final static int theme_skin_color_0_default = 2131230759;
		public final static int theme_skin_color_0_pressed = 2131230760;
		public final static int theme_skin_color_10_default = 2131230770;
		public final static int theme_skin_color_11_default = 2131230771;
		public final static int theme_skin_color_12_default = 2131230772;
		public final static int theme_skin_color_13_default = 2131230773;
		public final static int theme_skin_color_14_default = 2131230774;
		public final static int theme_skin_color_15_default = 2131230775;
		public final static int theme_skin_color_16_default = 2131230776;
		public final static int theme_skin_color_17_default = 2131230777;
		public final static int theme_skin_color_18_default = 2131230778;
		public final static int theme_skin_color_19_default = 2131230779;
		public final static int theme_skin_color_1_default = 2131230761;
		public final static int theme_skin_color_20_default = 2131230780;
		public final static int theme_skin_color_21_default = 2131230781;
		public final static int theme_skin_color_2_default = 2131230762;
		public final static int theme_skin_color_3_default = 2131230763;
		public final static int theme_skin_color_4_default = 2131230764;
		public final static int theme_skin_color_5_default = 2131230765;
		public final static int theme_skin_color_6_default = 2131230766;
		public final static int theme_skin_color_7_default = 2131230767;
		public final static int theme_skin_color_8_default = 2131230768;
		public final static int theme_skin_color_9_default = 2131230769;
		public final static int theme_text_color = 2131230726;
		public final static int theme_text_color_no_black = 2131230727;
		public final static int timer_bg = 2131231239;
		public final static int title_button_default = 2131230816;
		public final static int title_button_pressed = 2131230817;
		public final static int titlemenu_divider_color = 2131230822;
		public final static int top_indexcolor = 2131231196;
		/**
		 * translucent and transparent are distinct constants with different values. Choosing one
		 * over the other reads a different resource.
		 */
		public final static int translucent = 2131231171;
		public final static int transparent = 2131230722;
		public final static int user_edit_info_divider = 2131231163;
		public final static int user_info_divider1 = 2131231161;
		public final static int user_info_divider2 = 2131231162;
		public final static int user_info_layout_selector_bg_press_color = 2131231176;
		public final static int user_reg_deal_default = 2131231195;
		public final static int user_reg_deal_pressed = 2131231194;
		/**
		 * white sits at the end of the list only because of sorting by name. Its value lies near
		 * the start of the color ids, so list position says nothing about the number.
		 */
		public final static int white = 2131230724;
	}

  /**
   * Each value follows the Android packed-ID layout, 0xPPTTEEEE: package byte, type byte, then
   * entry index. 2131558400 is 0x7F0D0000, so every array here shares type 0x0D. For example,
   * fx_mall_join_starcard_items = 2131558407 = 0x7F0D0007, which is entry 7.
   */
  
	public static final class ArrayIds {
    /**
     * The fields are sorted by name, not by value. Check for a duplicate ID across the whole list
     * before adding an entry.
     */
    public static final int fx_level = 2131558422;
    public static final int fx_mall_join_starcard_items = 2131558407;
    public static final int fx_mall_join_vip_items = 2131558408;
    public static final int fx_starts = 2131558421;
    public static final int mall_time_array = 2131558423;
    public static final int one_city = 2131558420;
    public static final int ramdom_titles = 2131558419;
    /**
     * These are compile-time constants, so javac copies the number into every class that reads it.
     * After changing a value, rebuild every caller as well as this class, or the callers keep the
     * old number.
     */
    public static final int recharge_mobi_type_spinner = 2131558409;
    public static final int recharge_mobi_type_spinner_values = 2131558410;
    public static final int recharge_mobipay_cmcc_spinner = 2131558411;
    public static final int recharge_mobipay_cmcc_spinner_values = 2131558412;
    public static final int recharge_mobipay_ctcc_spinner = 2131558415;
    public static final int recharge_mobipay_ctcc_spinner_values = 2131558416;
    public static final int recharge_mobipay_cucc_spinner = 2131558413;
    public static final int recharge_mobipay_cucc_spinner_values = 2131558414;
    public static final int recharge_rmb_amount = 2131558418;
    public static final int recharge_star_amount = 2131558417;
	}

  /**
   * Animation IDs all carry type byte 0x04: 2130968576 is 0x7F040000. They must stay distinct from
   * the 0x0D array range above so that one int never names two resources.
   */
  
	public static final class AnimIds {
    /**
     * The entry indexes have gaps, for example 0 then 13. A lookup by an ID that is not in the
     * packaged resource table fails at runtime, not at compile time.
     */
    public static final int accelerate_interpolator = 2130968576;
    public static final int comm_activity_close_enter = 2130968589;
    public static final int comm_activity_close_exit = 2130968590;
    public static final int comm_activity_exit_swipe = 2130968591;
    public static final int comm_activity_open_enter = 2130968592;
    public static final int comm_activity_open_exit = 2130968593;
    public static final int comm_activity_open_swipe = 2130968594;
    public static final int comm_loading = 2130968595;
    public static final int comm_playing_bar_hide = 2130968596;
    public static final int comm_playing_bar_show = 2130968597;
    public static final int comm_widget_push_bottom_in = 2130968598;
    public static final int comm_widget_push_bottom_out = 2130968599;
    public static final int decelerate_interpolator = 2130968600;
    public static final int fm_push_bottom_in = 2130968632;
    public static final int fm_push_bottom_out = 2130968633;
    public static final int fx_fade_in = 2130968639;
    public static final int fx_fade_out = 2130968640;
    public static final int fx_happygift_in_from_right = 2130968641;
    public static final int fx_happygift_out_to_left = 2130968642;
    public static final int fx_hide_to_bottom = 2130968643;
    public static final int fx_hide_to_top = 2130968644;
    public static final int fx_in_from_left = 2130968645;
    public static final int fx_in_from_right = 2130968646;
    public static final int fx_liveroom_explore_show_result_text = 2130968647;
    public static final int fx_out_to_left = 2130968648;
    public static final int fx_out_to_right = 2130968649;
    public static final int fx_play_audio_mode = 2130968650;
    public static final int fx_progress_bar_circle = 2130968651;
    public static final int fx_progress_bar_top = 2130968652;
    public static final int fx_pulltorefresh_slide_in_from_bottom = 2130968653;
    public static final int fx_pulltorefresh_slide_in_from_top = 2130968654;
    public static final int fx_pulltorefresh_slide_out_to_bottom = 2130968655;
    public static final int fx_pulltorefresh_slide_out_to_top = 2130968656;
    public static final int fx_show_from_bottom = 2130968657;
    public static final int fx_show_from_top = 2130968658;
    public static final int fx_starlight_rotation = 2130968659;
    public static final int grow_fade_in = 2130968669;
    public static final int grow_fade_in_top_right = 2130968672;
    public static final int img_scanning = 2130968673;
    public static final int ktv_dialog_in_anim = 2130968685;
    public static final int ktv_dialog_out_anim = 2130968687;
    public static final int media_menu_in = 2130968709;
    public static final int media_menu_out = 2130968710;
    public static final int shrink_fade_out = 2130968778;
    public static final int shrink_fade_out_top_right = 2130968780;
	}

}
