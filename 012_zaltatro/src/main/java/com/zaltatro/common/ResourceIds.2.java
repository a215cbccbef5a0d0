package com.zaltatro.common;

// Nested resource-id holder classes with their int constants and int[] styleable arrays.
public final class ResourceIds {

    /**
     * Attribute ids all share type byte 0x01, so they read as 0x7f01xxxx. Each value has to match
     * the id the resource compiler assigned, or theme lookups will resolve a different attribute.
     */
    public static final class Attr {
        /**
         * This is the same id as the only entry of Styleable.CommViewPagerIndicator, so that array
         * and this constant refer to one attribute.
         */
        public static final int Comm_CirclePageIndicatorStyle = 0x7f010096;
        public static final int SwipeBackLayoutStyle = 0x7f010000;
        /**
         * This is the same id as the only entry of Styleable.ChatViewPagerIndicator. If one
         * changes, the other has to change too.
         */
        public static final int chat_vpiLinePageIndicatorStyle = 0x7f01006c;
        public static final int ktv_dividerThickness = 0x7f010636;
        public static final int ktv_switchStyleEx = 0x7f010685;
        public static final int vpiCirclePageIndicatorStyle = 0x7f01014a;
    }

    /**
     * Boolean resources use type byte 0x0d. The skin_* entries run from 0x0c to 0x14 with no gaps,
     * so each entry index is one more than the entry before it.
     */
    public static final class Bool {
        public static final int default_circle_indicator_centered = 0x7f0d0004;
        public static final int default_circle_indicator_snap = 0x7f0d0005;
        public static final int default_line_indicator_centered = 0x7f0d0006;
        public static final int skin_deep_flag = 0x7f0d000c;
        public static final int skin_function_icon = 0x7f0d000d;
        public static final int skin_is_custom = 0x7f0d000e;
        public static final int skin_music_flag = 0x7f0d000f;
        public static final int skin_switch_a = 0x7f0d0010;
        public static final int skin_switch_b = 0x7f0d0011;
        public static final int skin_switch_c = 0x7f0d0012;
        public static final int skin_switch_loading = 0x7f0d0013;
        public static final int skin_vip_flag = 0x7f0d0014;
    }

    /**
     * This class holds ids of type 0x0b, whatever its name says. minilyr_text_size_default_value
     * is entry 0, and the others are entries 0x0a to 0x0c.
     */
    public static final class DimenIds {
        public static final int mini_lyric_background_color_value = 0x7f0b000a;
        public static final int mini_lyric_front_color_value = 0x7f0b000b;
        public static final int minilyr_text_size_default_value = 0x7f0b0000;
        public static final int minilyric_control_height_default_value = 0x7f0b000c;
    }

    /**
     * Each int[] is an attribute set for obtainStyledAttributes. The returned TypedArray is
     * indexed by position in the array, not by attribute id, so changing the order of entries
     * changes what every index reads.
     */
    public static final class Styleable {
        /**
         * Each of the ktv*Attrs arrays holds a single attribute, so index 0 is the only valid
         * index when reading it.
         */
        public static final int[] ktvDefaultAttrs = {
                0x7f010034
        };

        public static final int[] ktvSecondAttrs = {
                0x7f010035
        };

        public static final int[] ktvThirdAttrs = {
                0x7f0100b5
        };

        /**
         * These four ids are consecutive, so positions 0 to 3 match entries 0xb7 to 0xba in order.
         */
        public static final int[] ktvFourthAttrs = {
                0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba
        };

        /**
         * This is a position within an attribute array, not a resource id. The value 0 selects the
         * first entry of whatever array it is used with.
         */
        public static final int swipelistviewstyle_right_width = 0x0;

        /**
         * The entries are kept in ascending id order, which is the order the resource compiler
         * emits. The platform's style resolution walks attribute arrays in that order.
         */
        public static final int[] AccessibilityImageView = {
                0x7f010024, 0x7f010025, 0x7f010026
        };

        public static final int[] AlbumArtView = {
                0x7f010027, 0x7f010028, 0x7f010029
        };

        public static final int[] AlertDialog = {
                0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };

        public static final int[] AlphaLinearLayout = {
                0x7f010036
        };

        /**
         * Every entry here is a platform attribute id of the form 0x0101xxxx, and the ids are
         * contiguous from 0x95 to 0x9b. Index i therefore maps to 0x01010095 + i.
         */
        public static final int[] Android = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x01010099, 0x0101009a,
                0x0101009b
        };

        public static final int[] ArcProcessView = {
                0x7f010037
        };

        public static final int[] ArrowTipsView = {
                0x7f010038, 0x7f010039
        };

        /**
         * This set has 32 entries, 0x3a to 0x59 in sequence, so valid indices run from 0 to 31.
         */
        public static final int[] BubbleSeekBar = {
                0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
                0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
                0x7f010058, 0x7f010059
        };

        public static final int[] ChatLinePageIndicator = {
                0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
                0x7f01006a, 0x7f01006b
        };

        public static final int[] ChatViewPagerIndicator = {
                0x7f01006c
        };

        public static final int[] CircleFlowIndicator = {
                0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072,
                0x7f010073
        };

        public static final int[] CircleImageView = {
                0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
                0x7f01007a
        };

        /**
         * The two platform attributes come first because 0x01... sorts below 0x7f.... As a result,
         * the app attributes in this set start at index 2, not 0.
         */
        public static final int[] CirclePageIndicator = {
                0x010100c4, 0x010100d4, 0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e
        };

        public static final int[] CircleWaveView = {
                0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083
        };

        public static final int[] CircularImageView = {
                0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
                0x7f01008a, 0x7f01008b
        };

        /**
         * This holds one attribute, the same id as Attr.Comm_CirclePageIndicatorStyle.
         */
        public static final int[] CommViewPagerIndicator = {
                0x7f010096
        };

        public static final int[] CommonCirclePageIndicator = {
                0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8,
                0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac
        };

        public static final int[] CommonFitImageView = {
                0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0
        };

        public static final int[] CommonRectImageView = {
                0x7f0100b1, 0x7f0100b2
        };

        public static final int[] CommonRoundImageView = {
                0x7f0100b3, 0x7f0100b4
        };

        public static final int[] ConstellationView = {
                0x7f0100b6
        };

        public static final int[] CustomAutoCompleteTextView = {
                0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0,
                0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4
        };

        public static final int[] CustomCircularImageViewTheme = {
                0x7f0100c5
        };

        public static final int[] CustomTansparentTextView = {
                0x7f0100c6
        };

        /**
         * There are 20 consecutive ids here, 0xd9 to 0xec, giving indices 0 to 19.
         */
        public static final int[] DragSortListView = {
                0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd,
                0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2,
                0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7,
                0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 0x7f0100ec
        };

        public static final int[] DrawableStates = {
                0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2,
                0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 0x7f0100f8
        };

        public static final int[] DynamicShareLyricView = {
                0x7f0100f9
        };

        public static final int[] EditAccountInfoRelativeLayout = {
                0x7f0100fa, 0x7f0100fb
        };

        public static final int[] ExpandableTextView = {
                0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100
        };

        public static final int[] ExpandableTextViewLayout = {
                0x7f010101, 0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105
        };

        public static final int[] FSRangeSliderView = {
                0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109
        };

        public static final int[] FXGridListView = {
                0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e
        };

        public static final int[] FXSVGAImageView = {
                0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112, 0x7f010113, 0x7f010114
        };

        public static final int[] FavButton = {
                0x7f010115, 0x7f010116
        };

        public static final int[] FixScaleRelativeLayout = {
                0x7f010117, 0x7f010118
        };

        public static final int[] FixedChildrenLinearLayout = {
                0x7f010119, 0x7f01011a
        };

        public static final int[] FollowTextView = {
                0x7f01011b, 0x7f01011c, 0x7f01011d
        };

        public static final int[] FrameAnimationView = {
                0x7f01011e
        };

        /**
         * The three platform ids come first, so the first app attribute, 0x7f010120, sits at index
         * 3.
         */
        public static final int[] FxCircleProgressBar = {
                0x01010136, 0x01010137, 0x01010138, 0x7f010120, 0x7f010121, 0x7f010122,
                0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126
        };

        public static final int[] FxCornerTextView = {
                0x7f010127, 0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c,
                0x7f01012d
        };

        public static final int[] FxRatingBar = {
                0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133,
                0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139,
                0x7f01013a, 0x7f01013b, 0x7f01013c, 0x7f01013d, 0x7f01013e, 0x7f01013f,
                0x7f010140
        };

        /**
         * This includes 0x7f01014a, which is also Attr.vpiCirclePageIndicatorStyle, at index 3.
         */
        public static final int[] GameViewPagerIndicator = {
                0x7f010147, 0x7f010148, 0x7f010149, 0x7f01014a, 0x7f01014b, 0x7f01014c,
                0x7f01014d, 0x7f01014e, 0x7f01014f
        };

        public static final int[] GravitibleSlidingDrawer = {
                0x7f010150, 0x7f010151, 0x7f010152, 0x7f010153, 0x7f010154, 0x7f010155,
                0x7f010156, 0x7f010157
        };

        public static final int[] HeaderAvatar = {
                0x7f010158, 0x7f010159, 0x7f01015a, 0x7f01015b, 0x7f01015c
        };

        public static final int[] HorizontialListView = {
                0x7f01015d, 0x7f01015e
        };

        /**
         * This set mixes nine platform attributes at indices 0 to 8 with twelve app attributes at
         * indices 9 to 20, which is 21 entries in total. Index arithmetic has to count the
         * platform entries first.
         */
        public static final int[] InputEditText = {
                0x01010095, 0x01010098, 0x0101009a, 0x010100d4, 0x0101014f, 0x01010150,
                0x0101015c, 0x0101015d, 0x01010160, 0x7f010161, 0x7f010162, 0x7f010163,
                0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169,
                0x7f01016a, 0x7f01016b, 0x7f01016c
        };

        public static final int[] IrregularView = {
                0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173
        };

        public static final int[] ItalicTextView = {
                0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177
        };

        public static final int[] KGCircularImageView = {
                0x7f010179, 0x7f01017a
        };

        public static final int[] KGCircularImageViewWithLabel = {
                0x7f01017b, 0x7f01017c, 0x7f01017d, 0x7f01017e, 0x7f01017f
        };

        public static final int[] KGCommonButton = {
                0x7f010180, 0x7f010181, 0x7f010182, 0x7f010183, 0x7f010184
        };

        public static final int[] KGCommonLoadingView = {
                0x7f010185, 0x7f010186
        };

        public static final int[] KGCornerImageView = {
                0x7f010188
        };

        public static final int[] KGFitGridRelativeLayout = {
                0x7f010189, 0x7f01018a, 0x7f01018b
        };

        public static final int[] KGFitImageView = {
                0x7f01018c, 0x7f01018d, 0x7f01018e, 0x7f01018f, 0x7f010190
        };

        public static final int[] KGFitMapView = {
                0x7f010191, 0x7f010192
        };

        public static final int[] KGGridListView = {
                0x7f010193, 0x7f010194, 0x7f010195, 0x7f010196, 0x7f010197
        };

        public static final int[] KGImageView = {
                0x7f01019e
        };

        public static final int[] KGMarqueeTextView3 = {
                0x7f01019f, 0x7f0101a0, 0x7f0101a1, 0x7f0101a2, 0x7f0101a3, 0x7f0101a4,
                0x7f0101a5, 0x7f0101a6, 0x7f0101a7
        };

        public static final int[] KGMenuDrawer = {
                0x7f0101a8, 0x7f0101a9, 0x7f0101aa
        };

        public static final int[] KGNavigationLocalEntryNoScrollTextView = {
                0x7f0101ab, 0x7f0101ac
        };

        public static final int[] KGPressedWhiteTransReLayout = {
                0x7f0101ad
        };

        public static final int[] KGPullScrollView = {
                0x7f0101ae
        };

        public static final int[] KGRectangleStrokeImageView = {
                0x7f0101af, 0x7f0101b0
        };

        public static final int[] KGRoundTextView = {
                0x7f0101b1, 0x7f0101b2, 0x7f0101b3
        };

        public static final int[] KGScaleImageView = {
                0x7f0101b4
        };

        public static final int[] KGScrollRelateLayout = {
                0x7f0101b5
        };

        public static final int[] KGSideBarLayout = {
                0x7f0101b6, 0x7f0101b7, 0x7f0101b8, 0x7f0101b9, 0x7f0101ba
        };

        public static final int[] KGSlidingDrawer = {
                0x7f0101bb, 0x7f0101bc, 0x7f0101bd, 0x7f0101be, 0x7f0101bf, 0x7f0101c0,
                0x7f0101c1, 0x7f0101c2
        };

        public static final int[] KGSpanTextView = {
                0x7f0101c3
        };

        public static final int[] KGTagListView = {
                0x7f0101c4, 0x7f0101c5, 0x7f0101c6, 0x7f0101c7
        };

        public static final int[] KGTextView = {
                0x7f0101cd, 0x7f0101ce, 0x7f0101cf, 0x7f0101d0, 0x7f0101d1, 0x7f0101d2,
                0x7f0101d3, 0x7f0101d4
        };

        public static final int[] KGTransImageButton = {
                0x7f0101d5, 0x7f0101d6
        };

        public static final int[] KGTransTextView = {
                0x7f0101d7
        };

        public static final int[] KTV_TitleBar = {
                0x7f0101d8, 0x7f0101d9, 0x7f0101da, 0x7f0101db, 0x7f0101dc, 0x7f0101dd,
                0x7f0101de, 0x7f0101df, 0x7f0101e0, 0x7f0101e1, 0x7f0101e2, 0x7f0101e3,
                0x7f0101e4, 0x7f0101e5, 0x7f0101e6
        };

        public static final int[] KgStateTextView = {
                0x7f0101e7, 0x7f0101e8, 0x7f0101e9, 0x7f0101ea
        };

        public static final int[] KrcSlidingDrawer = {
                0x7f0101eb, 0x7f0101ec
        };

        public static final int[] Ktv_SeparateEditText = {
                0x7f0101ed, 0x7f0101ee
        };

        public static final int[] KuqunMenuItemView = {
                0x7f0101ef, 0x7f0101f0, 0x7f0101f1, 0x7f0101f2, 0x7f0101f3, 0x7f0101f4
        };

        public static final int[] KuqunTagListView = {
                0x7f0101f5, 0x7f0101f6, 0x7f0101f7
        };

        public static final int[] LetterSpacingTextView = {
                0x7f0101f8
        };

        public static final int[] LimitHeightRL_Layout = {
                0x7f0101f9, 0x7f0101fa
        };

        public static final int[] ListPreference = {
                0x7f0101fb, 0x7f0101fc
        };

        public static final int[] LoadingView = {
                0x7f0101fd, 0x7f0101fe, 0x7f0101ff, 0x7f010200, 0x7f010201, 0x7f010202,
                0x7f010203, 0x7f010204, 0x7f010205, 0x7f010206, 0x7f010207, 0x7f010208
        };

        public static final int[] LyWithIconAndLabel = {
                0x7f010209, 0x7f01020a, 0x7f01020b, 0x7f01020c, 0x7f01020d, 0x7f01020e,
                0x7f01020f, 0x7f010210, 0x7f010211, 0x7f010212, 0x7f010213, 0x7f010214,
                0x7f010215, 0x7f010216, 0x7f010217
        };

        public static final int[] LyricView = {
                0x7f010220, 0x7f010221, 0x7f010222, 0x7f010223, 0x7f010224, 0x7f010225,
                0x7f010226, 0x7f010227, 0x7f010228, 0x7f010229
        };

        public static final int[] MainTopBar = {
                0x7f01022a, 0x7f01022b, 0x7f01022c, 0x7f01022d, 0x7f01022e, 0x7f01022f,
                0x7f010230, 0x7f010231
        };

        public static final int[] MenuCard = {
                0x7f01023b, 0x7f01023c, 0x7f01023d, 0x7f01023e, 0x7f01023f, 0x7f010240,
                0x7f010241, 0x7f010242, 0x7f010243, 0x7f010244, 0x7f010245
        };

        public static final int[] MyRoundLayout = {
                0x7f01024a, 0x7f01024b, 0x7f01024c, 0x7f01024d, 0x7f01024e
        };

        public static final int[] OnlineTipSurfaceView = {
                0x7f01024f, 0x7f010250, 0x7f010251, 0x7f010252, 0x7f010253, 0x7f010254,
                0x7f010255, 0x7f010256
        };

        public static final int[] Panel = {
                0x7f01025b, 0x7f01025c, 0x7f01025d, 0x7f01025e, 0x7f01025f, 0x7f010260,
                0x7f010261, 0x7f010262, 0x7f010263, 0x7f010264, 0x7f010265, 0x7f010266,
                0x7f010267, 0x7f010268, 0x7f010269, 0x7f01026a
        };

        public static final int[] PasswordEditText = {
                0x7f01026b, 0x7f01026c, 0x7f01026d, 0x7f01026e, 0x7f01026f, 0x7f010270,
                0x7f010271, 0x7f010272
        };

        public static final int[] PercentLayout_Layout = {
                0x7f010273, 0x7f010274, 0x7f010275, 0x7f010276, 0x7f010277, 0x7f010278,
                0x7f010279, 0x7f01027a, 0x7f01027b, 0x7f01027c
        };

        public static final int[] PickerView = {
                0x7f01027d
        };

        public static final int[] PileLayout = {
                0x7f01027e, 0x7f01027f
        };

        public static final int[] PlayerCard = {
                0x7f010280, 0x7f010281, 0x7f010282, 0x7f010283
        };

        public static final int[] PlayerPopLayout = {
                0x7f010284
        };

        public static final int[] PlayingBar = {
                0x7f010285, 0x7f010286, 0x7f010287, 0x7f010288, 0x7f010289, 0x7f01028a,
                0x7f01028b, 0x7f01028c, 0x7f01028d, 0x7f01028e, 0x7f01028f, 0x7f010290,
                0x7f010291
        };

        public static final int[] PointView = {
                0x7f010292, 0x7f010293
        };

        public static final int[] PorterImageView = {
                0x7f010296
        };

        public static final int[] Preference = {
                0x7f010297, 0x7f010298, 0x7f010299, 0x7f01029a, 0x7f01029b, 0x7f01029c,
                0x7f01029d
        };

        public static final int[] PreferenceGroup = {
                0x7f01029e
        };

        /**
         * This set holds only platform attribute ids, all 0x0101xxxx, still in ascending order.
         */
        public static final int[] ProgressBar = {
                0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c,
                0x0101013f, 0x01010140
        };

        /**
         * This set has 18 entries, so positions 0 to 17 exist within it.
         */
        public static final int[] PullToRefreshIds = {
                0x7f0103d7, 0x7f0103d8, 0x7f0103d9, 0x7f0103da,
                0x7f0103db, 0x7f0103dc, 0x7f0103dd, 0x7f0103de,
                0x7f0103df, 0x7f0103e0, 0x7f0103e1, 0x7f0103e2,
                0x7f0103e3, 0x7f0103e4, 0x7f0103e5, 0x7f0103e6, 0x7f0103e7, 0x7f0103e8
        };

        /**
         * The kg_PullToRefresh_* constants are positions in an attribute array, not resource ids.
         * The values skip 14 and 16, so they are not a plain count and have to stay exactly as
         * listed.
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

        /**
         * The value jumps from 13 to 15 here, and then to 17 for the next constant, following the
         * gaps in the attribute order.
         */
        public static final int kg_PullToRefresh_kg_ptrRotateDrawableWhilePulling = 15;

        public static final int kg_PullToRefresh_kg_ptrDrawableTop = 17;

        public static final int kg_PullToRefresh_kg_ptrDrawableBottom = 18;

        /**
         * The ktv_* index groups each restart at 0 because each group indexes its own attribute
         * array. Constants from different groups can share a value while reading different
         * attributes.
         */
        public static final int ktv_GridListView_ktv_horizontalSpacing = 0;

        public static final int ktv_GridListView_ktv_verticalSpacing = 1;

        public static final int ktv_GridListView_ktv_leftSpacing = 2;

        public static final int ktv_GridListView_ktv_rightSpacing = 3;

        public static final int ktv_GridListView_ktv_numColumns = 4;

        public static final int ktv_EmptyViewLayout_ktv_showIcon = 0;

        public static final int ktv_EmptyViewLayout_ktv_drawablePadding = 1;

        public static final int ktv_EmptyViewLayout_ktv_textSize = 2;

        public static final int ktv_EmptyViewLayout_ktv_scaleMultiple = 3;

        public static final int ktv_MultiScrollNumber_ktv_primary_number = 0;

        public static final int ktv_MultiScrollNumber_ktv_target_number = 1;

        public static final int ktv_MultiScrollNumber_ktv_number_size = 2;

        public static final int ktv_MultiScrollNumber_ktv_number_color = 3;

        public static final int ktv_MultiScrollNumber_ktv_text_margin = 4;

        public static final int ktv_MultiScrollNumber_ktv_text_bold = 5;

        public static final int ktv_PloodView_ktv_rxy = 0;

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

        /**
         * These are indices into the StaggeredGridView attribute array and run from 0 to 7. The
         * column count entries occupy positions 0 to 2, ahead of margin and padding.
         */
        public static final int ktv_StaggeredGridView_column_count = 0;

        public static final int ktv_StaggeredGridView_column_count_portrait = 1;

        public static final int ktv_StaggeredGridView_column_count_landscape = 2;

        public static final int ktv_StaggeredGridView_item_margin = 3;

        public static final int ktv_StaggeredGridView_grid_paddingLeft = 4;

        public static final int ktv_StaggeredGridView_grid_paddingRight = 5;

        public static final int ktv_StaggeredGridView_grid_paddingTop = 6;

        public static final int ktv_StaggeredGridView_grid_paddingBottom = 7;

        public static final int ktv_SwitchEx_ktv_thumb = 0;

        public static final int ktv_SwitchEx_ktv_trackEx = 1;

        public static final int ktv_SwitchEx_ktv_textOn = 2;

        public static final int ktv_SwitchEx_ktv_textOff = 3;

        public static final int ktv_SwitchEx_ktv_thumbTextPaddingEx = 4;

        public static final int ktv_SwitchEx_ktv_switchTextAppearanceEx = 5;

        public static final int ktv_SwitchEx_ktv_switchMinWidthEx = 6;

        public static final int ktv_SwitchEx_ktv_switchPaddingEx = 7;

        /**
         * The three android_* entries take indices 0 to 2, ahead of the ktv_* entries. This
         * matches platform attribute ids sorting before app ids in the array.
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

        public static final int ktv_WaveView_ktv_barcount = 0;

        public static final int ktv_WaveView_ktv_width = 1;

        public static final int ktv_WaveView_ktv_height = 2;

        public static final int ktv_WaveView_ktv_bgcolor = 3;

        public static final int ktv_WaveView_ktv_stop_alpha = 4;

        public static final int ktv_WaveView_ktv_play_alpha = 5;

        public static final int ktv_WaveView_ktv_round_rect = 6;

        public static final int ktv_WaveView_ktv_interval = 7;

        /**
         * The stl_SmartTabLayout_* indices run from 0 to 30 but skip 14. The positions after
         * underlineThickness are therefore one higher than a simple count would give.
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
         * This value jumps from 13 to 15, and the positions that follow carry that offset up to
         * 30.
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
    }
}
