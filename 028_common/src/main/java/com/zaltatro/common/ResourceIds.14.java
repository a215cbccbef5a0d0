package com.zaltatro.common;

// Resource identifier constants for attributes, string resources and animations.
public final class ResourceIds {
    /**
     * Attribute ids share type byte 0x01, so every value lies between 0x7F010000 and 0x7F01FFFF.
     * The entries are not listed in numeric order, and gaps such as 2130772683 to 2130772685 are
     * normal. The gaps are ids for other attributes that are not listed here. If several of these
     * ids are gathered into an int[] for obtainStyledAttributes, that array must be sorted
     * ascending, not kept in the order written here. Styleable index lookups depend on that sorted
     * order.
     */
    public static final class Attr {
        /**
         * These are compile-time constants, so javac copies the literal into every class that
         * reads them. After changing a value, recompile every user, or old copies keep the
         * previous id.
         */
        public static final int fx_slidingmenu_mode = 2130772653;
        public static final int fx_slidingmenu_viewAbove = 2130772654;
        public static final int fx_slidingmenu_viewBehind = 2130772655;
        public static final int fx_slidingmenu_behindOffset = 2130772656;
        public static final int fx_slidingmenu_behindWidth = 2130772657;
        public static final int fx_slidingmenu_behindScrollScale = 2130772658;
        public static final int fx_slidingmenu_touchModeAbove = 2130772659;
        public static final int fx_slidingmenu_touchModeBehind = 2130772660;
        public static final int fx_slidingmenu_shadowDrawable = 2130772661;
        public static final int fx_slidingmenu_shadowWidth = 2130772662;
        public static final int fx_slidingmenu_fadeEnabled = 2130772663;
        public static final int fx_slidingmenu_fadeDegree = 2130772664;
        public static final int fx_slidingmenu_selectorEnabled = 2130772665;
        public static final int fx_slidingmenu_selectorDrawable = 2130772666;
        public static final int fx_spinner_title = 2130772667;
        public static final int fx_spinner_def_index = 2130772668;
        /**
         * The fx_ptr entries are not consecutive: 2130772684, 2130772690 and 2130772694 are
         * absent. Do not fill a gap by guessing a name; the value must come from the resource
         * build.
         */
        public static final int fx_ptrRefreshableViewBackground = 2130772678;
        public static final int fx_ptrHeaderBackground = 2130772679;
        public static final int fx_ptrHeaderTextColor = 2130772680;
        public static final int fx_ptrHeaderSubTextColor = 2130772681;
        public static final int fx_ptrMode = 2130772682;
        public static final int fx_ptrShowIndicator = 2130772683;
        public static final int fx_ptrDrawableStart = 2130772685;
        public static final int fx_ptrDrawableEnd = 2130772686;
        public static final int fx_ptrOverScroll = 2130772687;
        public static final int fx_ptrHeaderTextAppearance = 2130772688;
        public static final int fx_ptrSubHeaderTextAppearance = 2130772689;
        public static final int fx_ptrScrollingWhileRefreshingEnabled = 2130772691;
        public static final int fx_ptrListViewExtrasEnabled = 2130772692;
        public static final int fx_ptrRotateDrawableWhilePulling = 2130772693;
        public static final int fx_ptrDrawableTop = 2130772695;
        public static final int fx_ptrDrawableBottom = 2130772696;
        public static final int fx_rb_color = 2130772697;
        public static final int fx_rb_strokeWidth = 2130772698;
        public static final int fx_rb_radius = 2130772699;
        public static final int fx_rb_duration = 2130772700;
        public static final int fx_rb_rippleAmount = 2130772701;
        public static final int fx_rb_scale = 2130772702;
        public static final int fx_rb_type = 2130772703;
        public static final int fx_rb_ripple_resource_id = 2130772704;
        public static final int fx_shadowHeight = 2130772706;
        public static final int fx_stroke_Color = 2130772712;
        public static final int fx_stroke_Width = 2130772713;
        public static final int fx_shadow_left = 2130772716;
        public static final int fx_shadow_right = 2130772717;
        public static final int fx_shadow_bottom = 2130772718;
        /**
         * Entries from here down are not in id order. fx_xRand (2130772610) sorts below
         * fx_slidingmenu_mode (2130772653) even though it is listed later.
         */
        public static final int fx_xRand = 2130772610;
        public static final int fx_xPointFactor = 2130772612;
        public static final int fx_xMinRand = 2130772618;
        public static final int fx_xRand2 = 2130772619;
        public static final int fx_thumb = 2130772642;
        public static final int fx_trackEx = 2130772643;
        public static final int fx_textOn = 2130772644;
        public static final int fx_textOff = 2130772645;
        public static final int fx_thumbTextPaddingEx = 2130772646;
        public static final int fx_switchTextAppearanceEx = 2130772647;
        public static final int fx_switchMinWidthEx = 2130772648;
        public static final int fx_switchPaddingEx = 2130772649;
        public static final int fx_rightSpacing = 2130772132;
        public static final int fx_verticalSpacing = 2130772130;
        public static final int fx_vpiCirclePageIndicatorStyle = 2130772728;
        public static final int fx_vpiTabPageIndicatorStyle = 2130772727;
        public static final int game_SwipeBackLayout = 2130771973;
        public static final int game_listViewStyle = 2130771975;
        public static final int game_absListViewStyle = 2130771974;
        public static final int game_selectedColor = 2130772565;
        public static final int game_fades = 2130772562;
        public static final int game_fadeDelay = 2130772563;
        public static final int game_fadeLength = 2130772564;
        public static final int game_vpiTabPageIndicatorStyle = 2130772577;
        public static final int game_vpiTabTextCountStyle = 2130772576;
        public static final int game_vpiUnderlinePageIndicatorStyle = 2130772578;
        public static final int screen_padding = 2130772742;
        public static final int game_opt_icon = 2130772746;
        public static final int game_opt_visible = 2130772747;
        public static final int game_more_icon = 2130772745;
        public static final int game_more_text = 2130772744;
        public static final int game_more_visible = 2130772748;
        public static final int game_item_title = 2130772743;
        public static final int game_plugin_icon = 2130772778;
        public static final int game_plugin_title = 2130772779;
        public static final int game_plugin_right_arrow_visible = 2130772780;
        public static final int game_plugin_title_extra = 2130772781;
        public static final int game_edge_size = 2130772776;
        public static final int game_edge_flag = 2130772777;
        public static final int game_marqueeSpeed = 2130772783;
        public static final int game_autoStartMarquee = 2130772782;
        public static final int game_text = 2130772784;
        public static final int game_textSize = 2130772785;
        public static final int game_textColor = 2130772786;
        public static final int game_textAppearance = 2130772787;
        public static final int game_textStyle = 2130772788;
        public static final int game_typeface = 2130772789;
        public static final int game_border_color = 2130772866;
        public static final int game_border_thickness = 2130772865;
        public static final int kg_edge_size = 2130772539;
        public static final int kg_edge_flag = 2130772540;
        /**
         * The kg_ptr attributes are separate resources from the fx_ptr ones above, each with its
         * own id. Passing an fx_ id where a kg_ id is expected reads a different attribute.
         */
        public static final int kg_ptrRefreshableViewBackground = 2130772868;
        public static final int kg_ptrHeaderBackground = 2130772869;
        public static final int kg_ptrHeaderTextColor = 2130772870;
        public static final int kg_ptrHeaderSubTextColor = 2130772871;
        public static final int kg_ptrMode = 2130772872;
        public static final int kg_ptrShowIndicator = 2130772873;
        public static final int kg_ptrDrawable = 2130772874;
        public static final int kg_ptrDrawableStart = 2130772875;
        public static final int kg_ptrDrawableEnd = 2130772876;
        public static final int kg_ptrOverScroll = 2130772877;
        public static final int kg_ptrHeaderTextAppearance = 2130772878;
        public static final int kg_ptrSubHeaderTextAppearance = 2130772879;
        public static final int kg_ptrAnimationStyle = 2130772880;
        public static final int kg_ptrScrollingWhileRefreshingEnabled = 2130772881;
        public static final int kg_ptrListViewExtrasEnabled = 2130772882;
        public static final int kg_ptrRotateDrawableWhilePulling = 2130772883;
        public static final int kg_ptrAdapterViewBackground = 2130772884;
        public static final int kg_ptrDrawableTop = 2130772885;
        public static final int kg_ptrDrawableBottom = 2130772886;
        /**
         * The ktv_ spacing ids (2130772253 to 2130772257) are five consecutive entries. The switch
         * ids (2130772938 to 2130772952) are another run of fifteen.
         */
        public static final int ktv_horizontalSpacing = 2130772253;
        public static final int ktv_verticalSpacing = 2130772254;
        public static final int ktv_leftSpacing = 2130772255;
        public static final int ktv_rightSpacing = 2130772256;
        public static final int ktv_numColumns = 2130772257;
        public static final int ktv_switchStyleEx = 2130772938;
        public static final int ktv_switchPreferenceStyle = 2130772939;
        public static final int ktv_thumb = 2130772940;
        public static final int ktv_trackEx = 2130772941;
        public static final int ktv_textOn = 2130772942;
        public static final int ktv_textOff = 2130772943;
        public static final int ktv_thumbTextPaddingEx = 2130772944;
        public static final int ktv_switchTextAppearanceEx = 2130772945;
        public static final int ktv_switchMinWidthEx = 2130772946;
        public static final int ktv_switchPaddingEx = 2130772947;
        public static final int ktv_summaryOn = 2130772948;
        public static final int ktv_summaryOff = 2130772949;
        public static final int ktv_switchTextOn = 2130772950;
        public static final int ktv_switchTextOff = 2130772951;
        public static final int ktv_disableDependentsState = 2130772952;
        public static final int ktv_dividerThickness = 2130772900;
        public static final int ly_label = 2130772284;
        public static final int ly_labelSize = 2130772285;
        public static final int ly_skinIcon = 2130772286;
        public static final int ly_skinIconDesc = 2130772287;
        public static final int ly_skinLabelColorDesc = 2130772288;
        public static final int ly_showLabel = 2130772289;
        public static final int ly_skinLabelColor = 2130772290;
        public static final int ly_unSkinLabelColor = 2130772291;
        public static final int ly_margin = 2130772292;
        public static final int ly_hasRedDot = 2130772293;
        public static final int ly_type = 2130772294;
        /**
         * Names without a library prefix, from here to the end of Attr, still have to be unique
         * within Attr. Two fields with one value would make them aliases of the same attribute.
         */
        public static final int layout_RL_MinHeight = 2130772277;
        public static final int layout_RL_MaxHeight = 2130772278;
        public static final int innerMargin = 2130772476;
        public static final int strokeWidth = 2130772475;
        public static final int single_color = 2130772483;
        public static final int normalColor = 2130772490;
        public static final int normalStr = 2130772491;
        public static final int skin_color = 2130772502;
        public static final int skin_color_str = 2130772503;
        public static final int press_color = 2130772496;
        public static final int text_press_color = 2130772494;
        public static final int text_need_sroke = 2130772495;
        public static final int inactiveColor = 2130772011;
        public static final int radius = 2130772012;
        public static final int inactiveType = 2130772015;
        public static final int is_force_use_deep_skin = 2130772180;
        public static final int is_manual_setting_anim = 2130772179;
        public static final int waveColor = 2130772477;
        public static final int is_press_trans = 2130772484;
        public static final int speed = 2130772478;
        public static final int vip_type = 2130772158;
        public static final int left_icon = 2130772171;
        public static final int left_text = 2130772173;
        public static final int normal_color = 2130772497;
        public static final int is_can_press = 2130772486;
        public static final int number = 2130772482;
        public static final int phase = 2130772481;
        public static final int input_layout = 2130772174;
        public static final int max_progress = 2130772379;
        public static final int skin_enable = 2130771984;
        public static final int progress_color = 2130772381;
        public static final int is_draw_progress = 2130772378;
        /**
         * The field name is spelled heaaderSrc with a doubled a. Code that reads this id refers to
         * it by that exact spelling.
         */
        public static final int heaaderSrc = 2130772161;
        public static final int isRoundImage = 2130772159;
        public static final int hasBorder = 2130772162;
        public static final int isShowTipIcon = 2130772166;
        public static final int isShowArrowIcon = 2130772167;
        public static final int isShowLeftText = 2130772170;
        public static final int isShowRightText = 2130772169;
        public static final int scale_height = 2130772135;
        public static final int scale_width = 2130772134;
        public static final int right_text = 2130772172;
        public static final int right_width = 2130772980;
        public static final int layout_heightDiffValue = 2130772415;
        public static final int layout_measureRatio = 2130772414;
        public static final int layout_aspectRatio = 2130772349;
        public static final int pc_touchMode = 2130772351;
        public static final int tag = 2130772791;
        public static final int mc_touchMode = 2130772314;
        public static final int scrollX = 2130772792;
        public static final int translationY = 2130772840;
        public static final int mtl_right = 2130772308;
        /**
         * This id names an app attribute, not android.R.attr.id or a view id. The same holds for
         * tag, padding, visibility and the other platform-like names in this class. Their values
         * carry package byte 0x7F, not the framework's 0x01.
         */
        public static final int id = 2130772790;
        public static final int pc_slidingMode = 2130772350;
        public static final int layout_heightPercent = 2130772341;
        public static final int layout_marginRightPercent = 2130772345;
        public static final int scrollY = 2130772793;
        public static final int layout_marginLeftPercent = 2130772343;
        public static final int hapticFeedbackEnabled = 2130772834;
        public static final int headerDividersEnabled = 2130772750;
        public static final int importantForAccessibility = 2130772853;
        public static final int isPrivilege = 2130772160;
        public static final int isScrollContainer = 2130772805;
        public static final int isShowClearIcon = 2130772165;
        public static final int isShowLeftIcon = 2130772168;
        public static final int keepScreenOn = 2130772829;
        public static final int lastlinepadding = 2130772770;
        public static final int lastviewpadding = 2130772772;
        public static final int layerType = 2130772849;
        public static final int layoutAnimation = 2130772858;
        public static final int layoutDirection = 2130772850;
        public static final int layoutManager = 2130772417;
        public static final int layout_marginBottomPercent = 2130772346;
        public static final int layout_marginEndPercent = 2130772348;
        public static final int layout_marginPercent = 2130772342;
        public static final int layout_marginStartPercent = 2130772347;
        public static final int layout_marginTopPercent = 2130772344;
        public static final int layout_widthPercent = 2130772340;
        public static final int leftmargin = 2130772759;
        public static final int linecolordefault = 2130772774;
        public static final int linecolorselected = 2130772775;
        public static final int linewidth = 2130772768;
        public static final int listSelector = 2130772729;
        public static final int longClickable = 2130772825;
        public static final int maxRow = 2130772299;
        public static final int mc_menuIndicatorDrawable = 2130772323;
        public static final int mc_menuIndicatorShadowSize = 2130772321;
        public static final int mc_menuIndicatorSize = 2130772322;
        public static final int mc_menuOffset = 2130772318;
        public static final int mc_shadowDrawable = 2130772317;
        public static final int mc_slidingMode = 2130772313;
        public static final int mc_viewAdditionalContent = 2130772316;
        public static final int mc_viewContent = 2130772315;
        public static final int mc_viewLeftMenu = 2130772319;
        public static final int mc_viewRightMenu = 2130772320;
        public static final int middleLineColor = 2130772300;
        public static final int minHeight = 2130772831;
        public static final int minWidth = 2130772832;
        public static final int mode = 2130772304;
        public static final int mtl_itemMargin = 2130772309;
        public static final int mtl_itemWidth = 2130772310;
        public static final int mtl_left = 2130772307;
        public static final int mtl_leftWidth = 2130772305;
        public static final int mtl_paddingLeft = 2130772311;
        public static final int mtl_paddingRight = 2130772312;
        public static final int mtl_rightWidth = 2130772306;
        public static final int nextFocusDown = 2130772822;
        public static final int nextFocusForward = 2130772823;
        public static final int nextFocusLeft = 2130772819;
        public static final int nextFocusRight = 2130772820;
        public static final int nextFocusUp = 2130772821;
        public static final int onClick = 2130772836;
        public static final int orientation = 2130772515;
        public static final int overScrollFooter = 2130772753;
        public static final int overScrollHeader = 2130772752;
        public static final int overScrollMode = 2130772837;
        public static final int overlayColor = 2130772408;
        public static final int padding = 2130772794;
        public static final int paddingBottom = 2130772796;
        public static final int paddingEnd = 2130772798;
        public static final int paddingLeft = 2130772302;
        public static final int paddingRight = 2130772303;
        public static final int paddingStart = 2130772797;
        public static final int paddingTop = 2130772795;
        public static final int pc_shadowDrawable = 2130772353;
        public static final int pc_viewContent = 2130772352;
        public static final int persistentDrawingCache = 2130772860;
        public static final int plaColumnNumber = 2130772755;
        public static final int plaColumnPaddingLeft = 2130772757;
        public static final int plaColumnPaddingRight = 2130772758;
        public static final int plaContentBackground = 2130772754;
        public static final int plaLandscapeColumnNumber = 2130772756;
        public static final int progress_alpha = 2130772380;
        public static final int ptrArrowMarginRight = 2130772765;
        public static final int ptrHeight = 2130772763;
        public static final int ptrLastUpdateTextSize = 2130772767;
        public static final int ptrSpinnerMarginRight = 2130772764;
        public static final int ptrTextSize = 2130772766;
        public static final int requiresFadingEdge = 2130772817;
        public static final int reverseLayout = 2130772419;
        public static final int rightmargin = 2130772761;
        public static final int rotation = 2130772843;
        public static final int rotationX = 2130772844;
        public static final int rotationY = 2130772845;
        public static final int rowMargin = 2130772298;
        public static final int saveEnabled = 2130772826;
        public static final int sc_additionalContent = 2130772526;
        public static final int sc_betaViewAlpha = 2130772525;
        public static final int sc_betaViewSrc = 2130772524;
        public static final int sc_skipButtonBackground = 2130772523;
        public static final int sc_skipButtonHeight = 2130772517;
        public static final int sc_skipButtonMarginRight = 2130772519;
        public static final int sc_skipButtonMarginTop = 2130772518;
        public static final int sc_skipButtonText = 2130772520;
        public static final int sc_skipButtonTextColor = 2130772521;
        public static final int sc_skipButtonTextSize = 2130772522;
        public static final int sc_skipButtonWidth = 2130772516;
        public static final int scale = 2130772740;
        public static final int scaleX = 2130772846;
        public static final int scaleY = 2130772847;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772814;
        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772815;
        public static final int scrollbarDefaultDelayBeforeFade = 2130772808;
        public static final int scrollbarFadeDuration = 2130772807;
        public static final int scrollbarSize = 2130772809;
        public static final int scrollbarStyle = 2130772804;
        public static final int scrollbarThumbHorizontal = 2130772810;
        public static final int scrollbarThumbVertical = 2130772811;
        public static final int scrollbarTrackHorizontal = 2130772812;
        public static final int scrollbarTrackVertical = 2130772813;
        public static final int scrollbars = 2130772803;
        public static final int scrollingCache = 2130772732;
        public static final int skin_color_background = 2130771982;
        public static final int skin_color_src = 2130771983;
        public static final int smoothScrollbar = 2130772737;
        public static final int soundEffectsEnabled = 2130772833;
        public static final int spanCount = 2130772418;
        public static final int splitMotionEvents = 2130772864;
        public static final int sriv_border_color_fx = 2130772142;
        public static final int sriv_border_width_fx = 2130772141;
        public static final int sriv_left_bottom_corner_radius_fx = 2130772139;
        public static final int sriv_left_top_corner_radius_fx = 2130772137;
        public static final int sriv_oval_fx = 2130772143;
        public static final int sriv_right_bottom_corner_radius_fx = 2130772140;
        public static final int sriv_right_top_corner_radius_fx = 2130772138;
        public static final int stackFromBottom = 2130772731;
        public static final int stackFromEnd = 2130772420;
        public static final int stv_default_item = 2130772541;
        public static final int textAlignment = 2130772852;
        public static final int textDirection = 2130772851;
        public static final int textFilterEnabled = 2130772733;
        public static final int textSize = 2130772297;
        public static final int topmargin = 2130772760;
        public static final int transcriptMode = 2130772734;
        public static final int transformPivotX = 2130772841;
        public static final int transformPivotY = 2130772842;
        public static final int translationX = 2130772839;
        public static final int verticalScrollbarPosition = 2130772848;
        public static final int visibility = 2130772801;
    }

    /**
     * String ids share type byte 0x0A, so every value lies between 0x7F0A0000 and 0x7F0AFFFF.
     * minilyr_text_size_default_value (2131361792) is entry 0 of that type. These ids are read
     * through Resources.getString or Context.getString; a stale value returns another string or
     * throws Resources.NotFoundException.
     */
    public static final class StringRes {
        public static final int minilyr_text_size_default_value = 2131361792;
        public static final int group_inform_reason = 2131361797;
        public static final int group_inform_reason_type = 2131361798;
        public static final int kuqun_chat = 2131361815;
        public static final int kuqun_chat_value = 2131361816;
        public static final int kuqun_msg_inner_setting_value = 2131361817;
        public static final int mini_lyric_background_color_value = 2131361819;
        public static final int mini_lyric_front_color_value = 2131361820;
        public static final int minilyric_control_height_default_value = 2131361821;
        /**
         * Despite the _array suffix, this id sits in the same type byte as the other strings.
         * Fetching it as an array resource with getStringArray fails unless the packaged resource
         * at this id is an array.
         */
        public static final int not_need_update_channel_array = 2131361822;
        public static final int swing_accuracy = 2131361827;
        public static final int swing_accuracy_value = 2131361828;
        public static final int who_whisper = 2131361829;
        public static final int who_whisper_value = 2131361830;
    }

    /**
     * Animation ids share type byte 0x04, so every value lies between 0x7F040000 and 0x7F04FFFF.
     * accelerate_interpolator (2130968576) is entry 0. These ids are typically passed to
     * AnimationUtils.loadAnimation or overridePendingTransition.
     */
    public static final class AnimRes {
        /**
         * This id and decelerate_interpolator below live in the animation type, not
         * android.R.anim. Using them loads the app's resources, not the framework interpolators.
         */
        public static final int accelerate_interpolator = 2130968576;
        public static final int bottomdialog_in = 2130968584;
        public static final int bottomdialog_out = 2130968585;
        /**
         * The comm_activity open and close entries are ids only. Any pairing between enter and
         * exit animations comes from the caller that passes both.
         */
        public static final int comm_activity_close_enter = 2130968588;
        public static final int comm_activity_close_exit = 2130968589;
        public static final int comm_activity_exit_swipe = 2130968590;
        public static final int comm_activity_open_enter = 2130968591;
        public static final int comm_activity_open_exit = 2130968592;
        public static final int comm_activity_open_swipe = 2130968593;
        public static final int comm_loading = 2130968594;
        public static final int comm_loading_slower = 2130968595;
        public static final int comm_playing_bar_hide = 2130968596;
        public static final int comm_playing_bar_show = 2130968597;
        public static final int comm_widget_push_bottom_in = 2130968598;
        public static final int comm_widget_push_bottom_out = 2130968599;
        public static final int common_pulltorefresh_slide_in_from_bottom = 2130968600;
        public static final int common_pulltorefresh_slide_in_from_top = 2130968601;
        public static final int common_pulltorefresh_slide_out_to_bottom = 2130968602;
        public static final int common_pulltorefresh_slide_out_to_top = 2130968603;
        public static final int decelerate_interpolator = 2130968604;
        public static final int fm_push_bottom_in = 2130968624;
        public static final int fm_push_bottom_out = 2130968625;
        public static final int fx_hide_to_bottom = 2130968631;
        public static final int fx_hide_to_right = 2130968632;
        public static final int fx_hide_to_top = 2130968633;
        public static final int fx_in_from_right = 2130968634;
        public static final int fx_out_to_right = 2130968635;
        public static final int fx_pulltorefresh_slide_in_from_bottom = 2130968636;
        public static final int fx_pulltorefresh_slide_in_from_top = 2130968637;
        public static final int fx_pulltorefresh_slide_out_to_bottom = 2130968638;
        public static final int fx_pulltorefresh_slide_out_to_top = 2130968639;
        public static final int fx_scale_in_up = 2130968640;
        public static final int fx_scale_out_up = 2130968641;
        public static final int fx_show_from_bottom = 2130968642;
        public static final int fx_show_from_right = 2130968643;
        public static final int fx_show_from_top = 2130968644;
        public static final int fx_skin_fade_in = 2130968645;
        public static final int fx_skin_fade_out = 2130968646;
        public static final int fx_slide_nothing = 2130968647;
        public static final int fx_slide_right_in = 2130968648;
        public static final int fx_slide_right_out = 2130968649;
        public static final int game_bottom_in_to_paren_anim = 2130968650;
        public static final int game_bottom_out_to_paren_anim = 2130968651;
        public static final int game_fade_in = 2130968652;
        public static final int game_fade_out = 2130968653;
        public static final int game_popup_dismiss = 2130968654;
        public static final int game_popup_show = 2130968655;
        public static final int grow_fade_in = 2130968656;
        public static final int grow_fade_in_top_right = 2130968658;
        public static final int img_scanning = 2130968660;
        public static final int kg_user_loading_cycle_anim = 2130968673;
        public static final int ktv_dialog_in_anim = 2130968677;
        public static final int ktv_dialog_out_anim = 2130968679;
        public static final int ktv_select_gift_dialog_in_anim = 2130968694;
        public static final int ktv_select_gift_dialog_out_anim = 2130968695;
        public static final int list_fade_in_bottom_left = 2130968708;
        public static final int list_fade_out_bottom_left = 2130968709;
        public static final int media_menu_in = 2130968710;
        public static final int media_menu_out = 2130968711;
        public static final int shrink_fade_out = 2130968749;
        public static final int shrink_fade_out_top_right = 2130968751;
    }
}
