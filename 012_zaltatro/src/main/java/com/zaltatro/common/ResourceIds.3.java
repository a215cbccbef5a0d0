package com.zaltatro.common;

// Generated resource ids: Style resource-id constants and the Styleable int-array
// attribute tables.
public final class ResourceIds {

    /**
     * Style ids are resource ids of the form 0xPPTTEEEE: package byte, type byte and entry. Every
     * value here lies in the app package 0x7F. For example, 2131492864 is 0x7F0C0000, so these
     * styles share one type byte. The declaration order of these scalar constants has no effect.
     * Only the values must match the compiled resource table.
     */
    public static final class Style {
        public static final int BottomDialogTheme        = 2131492912;
        public static final int DialogStyleBase          = 2131492920;
        public static final int DialogShowStyle          = 2131492921;
        public static final int FXMainFollowAnimation    = 2131492932;
        public static final int Ktv_Dialog               = 2131492982;
        public static final int KGProgressDialogTheme    = 2131492978;
        public static final int Ktv_DialogFloat          = 2131492984;
        public static final int Kugou_Theme_Dialog       = 2131492882;
        public static final int MediaMenuAnimation       = 2131493020;
        public static final int PopMenu                  = 2131493033;
        public static final int PopDialogTheme           = 2131493031;
        public static final int SwipeBackLayout          = 2131492886;
        public static final int TitleMenuAnimation       = 2131493066;
        public static final int fx_custom_dialog_style   = 2131493111;
        public static final int fx_dialog_show_from_bottom = 2131493113;
    }

    /**
     * Each array lists attribute resource ids in the layout that obtainStyledAttributes expects. A
     * TypedArray index is the position of an attribute in its array, so reordering, inserting or
     * removing an element shifts the meaning of every later index read by the view that uses the
     * table.
     */
    public static final class Styleable {
        /**
         * Single-element tables are still arrays because obtainStyledAttributes takes an int
         * array. The attribute is read at index 0.
         */
        public static final int[] ktvDefaultAttrs = {2130772020};
        public static final int[] ProgressBarRelativeLayout = {2130772642, 2130772643, 2130772644, 2130772645, 2130772646};
        public static final int[] ProgressTipView = {2130772647};
        public static final int[] PullDownHeadListView = {2130772648};
        public static final int[] PullDownListView = {2130772649, 2130772650};
        public static final int[] PxBlurringView = {2130772651, 2130772652, 2130772653};
        public static final int[] RatioLayout_Layout = {2130772659, 2130772660};
        public static final int[] attrsLowerE = {2130772661, 2130772662, 2130772663, 2130772664, 2130772665, 2130772666, 2130772667};
        public static final int[] RectFlowIndicator = {2130772668};
        /**
         * Values near 16842xxx are framework attributes in package 0x01, for example 16842948 is
         * 0x01010104. App attributes near 2130772xxx are in package 0x7F, where 2130771968 is
         * 0x7F010000. Because framework ids are smaller, they sort first. Each array is kept in
         * ascending order, which the attribute lookup relies on.
         */
        public static final int[] RecyclerView = {16842948, 2130772669, 2130772670, 2130772671, 2130772672};
        public static final int[] RedPagesStatusUIView = {2130772673, 2130772674, 2130772675, 2130772676, 2130772677, 2130772678, 2130772679, 2130772680, 2130772681};
        public static final int[] RippleLayout = {2130772682, 2130772683, 2130772684, 2130772685, 2130772686, 2130772687};
        public static final int[] RippleRelativateLayout = {2130772688, 2130772689, 2130772690, 2130772691, 2130772692, 2130772693, 2130772694, 2130772695};
        public static final int[] RotateButton = {2130772696, 2130772697, 2130772698, 2130772699, 2130772700, 2130772701};
        public static final int[] RoundProgressBar = {2130772710, 2130772711, 2130772712, 2130772713, 2130772714, 2130772715, 2130772716, 2130772717};
        /**
         * The leading framework attribute sits at index 0, so the app-defined attributes start at
         * index 1 in this table.
         */
        public static final int[] RoundedImageView = {16843037, 2130772718, 2130772719, 2130772720, 2130772721, 2130772722, 2130772723, 2130772724, 2130772725, 2130772726, 2130772727, 2130772728, 2130772729};
        public static final int[] ScaleAnimatorImageView = {2130772730, 2130772731, 2130772732, 2130772733, 2130772734, 2130772735};
        public static final int[] ScrollableSlidingUpPaneLayout = {2130772736, 2130772737, 2130772738, 2130772739, 2130772740, 2130772741, 2130772742, 2130772743};
        public static final int[] SearchEditText = {2130772744, 2130772745};
        public static final int[] SearchSingerJumpTextView = {2130772746};
        /**
         * Several tables hold the same two framework ids in the same order. They are separate
         * arrays, so changing one does not change the others.
         */
        public static final int[] SeekBar = {16843074, 16843075};
        public static final int[] SelectableRoundedImageView = {16843037, 2130772747, 2130772748, 2130772749, 2130772750, 2130772751, 2130772752, 2130772753};
        public static final int[] ShadowedMainBackgroundRelativeLayout = {2130772754};
        public static final int[] ShimmerFrameLayout = {2130772755, 2130772756, 2130772757, 2130772758, 2130772759, 2130772760, 2130772761, 2130772762, 2130772763, 2130772764, 2130772765, 2130772766, 2130772767, 2130772768, 2130772769};
        public static final int[] SineWaveView = {2130772770, 2130772771, 2130772772, 2130772773, 2130772774, 2130772775, 2130772776, 2130772777};
        public static final int[] SingleColorImageView = {2130772778};
        public static final int[] SkinBasicTransIconBtn = {2130772779, 2130772780, 2130772781, 2130772782};
        public static final int[] SkinCommonWhiteText = {2130772783};
        public static final int[] SkinCustomizeIconText = {2130772784};
        public static final int[] SkinDownLinearLayout = {2130772785};
        public static final int[] SkinGuestHeadTextView = {2130772786, 2130772787};
        public static final int[] SkinImageButton = {2130772788, 2130772789, 2130772790, 2130772791};
        public static final int[] SkinMainFramLyout = {2130772792, 2130772793, 2130772794};
        public static final int[] SkinPressColorTextview = {2130772795, 2130772796};
        public static final int[] SkinSelectorImageView = {2130772800, 2130772801};
        public static final int[] SkinTabView = {2130772802};
        public static final int[] SkinTagRelativeLayout = {2130772803, 2130772804, 2130772805, 2130772806};
        public static final int[] SkinTransRoundCornerButton = {2130772807, 2130772808, 2130772809, 2130772810};
        public static final int[] SkinView = {2130772811, 2130772812, 2130772813};
        public static final int[] SlideSecondNameView = {2130772814};
        public static final int[] SlidingCard = {2130772815, 2130772816, 2130772817, 2130772818, 2130772819, 2130772820, 2130772821, 2130772822, 2130772823, 2130772824, 2130772825};
        public static final int[] SlidingTab = {2130772826};
        public static final int[] SpecialItemTagView = {2130772827, 2130772828};
        public static final int[] SplashCard = {2130772829, 2130772830, 2130772831, 2130772832, 2130772833, 2130772834, 2130772835, 2130772836, 2130772837, 2130772838, 2130772839};
        public static final int[] SportsGraphs = {2130772840, 2130772841};
        public static final int[] StrokeTextView = {2130772854, 2130772855};
        public static final int[] attrsLowerF = {2130772856, 2130772857};
        public static final int[] attrsLowerG = {16842976, 16843049, 16843685, 2130772858};
        /**
         * This table mixes nine framework ids followed by twelve app ids. The first app attribute
         * is therefore at index 9.
         */
        public static final int[] attrsLowerH = {16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100, 16843101, 16843104, 2130772859, 2130772860, 2130772861, 2130772862, 2130772863, 2130772864, 2130772865, 2130772866, 2130772867, 2130772868, 2130772869, 2130772870};
        public static final int[] SwipeBackLayout = {2130772871, 2130772872};
        public static final int[] SwipeScrollTabView = {2130772873};
        public static final int[] SwipeTabView = {2130772874, 2130772875, 2130772876, 2130772877};
        public static final int[] TagLayout = {2130772878, 2130772879, 2130772880, 2130772881, 2130772882, 2130772883, 2130772884, 2130772885, 2130772886, 2130772887, 2130772888};
        public static final int[] TextImageView = {2130772889, 2130772890, 2130772891, 2130772892};
        public static final int[] Theme = {16842803};
        public static final int[] TipDotView = {2130772893};
        public static final int[] UnderlinePageIndicator = {16842964, 2130772895, 2130772896, 2130772897, 2130772898};
        public static final int[] VerticalListView = {2130772899, 2130772900};
        public static final int[] VerticalMenuCard = {2130772901, 2130772902, 2130772903, 2130772904};
        public static final int[] WatermarkTextView = {2130772910};
        public static final int[] WeightedRelativeLayout = {2130772911, 2130772912, 2130772913, 2130772914};
        public static final int[] Workspace = {2130772915, 2130772916, 2130772917};
        public static final int[] WorkspaceTab = {2130772918, 2130772919, 2130772920, 2130772921, 2130772922, 2130772923, 2130772924, 2130772925, 2130772926, 2130772927, 2130772928};
        public static final int[] coverImg = {2130772929};
        public static final int[] attrsLowerI = {2130772930};
        public static final int[] attrsLowerJ = {2130772931, 2130772932, 2130772933, 2130772934, 2130772935, 2130772936, 2130772937, 2130772938, 2130772939, 2130772940, 2130772941, 2130772942, 2130772943, 2130772944};
        public static final int[] attrsLowerK = {2130772945, 2130772946};
        public static final int[] attrsLowerL = {2130772947, 2130772948, 2130772949};
        public static final int[] attrsLowerM = {2130772950};
        /**
         * This table has eighteen entries with consecutive app ids. An index read from it must
         * stay below 18.
         */
        public static final int[] PullToRefreshIds = {2130772951, 2130772952, 2130772953, 2130772954, 2130772955, 2130772956, 2130772957, 2130772958, 2130772959, 2130772960, 2130772961, 2130772962, 2130772963, 2130772964, 2130772965, 2130772966, 2130772967, 2130772968};
        public static final int[] attrsLowerO = {2130772969};
        public static final int[] attrsLowerP = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
        public static final int[] attrsLowerQ = {2130772970, 2130772971, 2130772972, 2130772973, 2130772974};
        public static final int[] attrsLowerR = {2130772975};
        public static final int[] attrsLowerS = {2130772976, 2130772977, 2130772978, 2130772979, 2130772980, 2130772981};
        public static final int[] attrsLowerT = {2130772982, 2130772983};
        public static final int[] attrsLowerU = {2130772984, 2130772985, 2130772986, 2130772987, 2130772988, 2130772989, 2130772990, 2130772991};
        public static final int[] attrsLowerV = {2130772992, 2130772993, 2130772994};
        public static final int[] attrsLowerW = {16843062, 16843063, 16843064, 2130772995, 2130772996, 2130772997, 2130772998, 2130772999, 2130773000, 2130773001};
        public static final int[] attrsLowerX = {2130773002, 2130773003, 2130773004, 2130773005, 2130773006, 2130773007, 2130773008};
        /**
         * Its framework prefix matches another table exactly, but the app ids differ. The two
         * tables cannot be swapped even though their first nine indices line up.
         */
        public static final int[] attrsLowerY = {16842901, 16842904, 16842906, 16842964, 16843087, 16843088, 16843100, 16843101, 16843104, 2130773009, 2130773010, 2130773011, 2130773012, 2130773013, 2130773014, 2130773015, 2130773016, 2130773017, 2130773018, 2130773019, 2130773020};
        public static final int[] attrsLowerZ = {16842901, 16842903, 16842904, 2130773021, 2130773022, 2130773023, 2130773024, 2130773025};
        public static final int[] attrsUpperA = {2130773026, 2130773027, 2130773028, 2130773029, 2130773030, 2130773031, 2130773032, 2130773033, 2130773034, 2130773035, 2130773036, 2130773037, 2130773038, 2130773039, 2130773040, 2130773041, 2130773042, 2130773043, 2130773044};
        public static final int[] attrsUpperB = {2130773045, 2130773046};
        public static final int[] attrsUpperC = {2130773047, 2130773048, 2130773049, 2130773050, 2130773051, 2130773052, 2130773053};
        /**
         * It shares the same three-framework-id prefix used by other horizontal-list tables. Only
         * the last element, at index 3, differs.
         */
        public static final int[] attrsUpperD = {16842976, 16843049, 16843685, 2130773054};
        public static final int[] attrsUpperE = {2130773055};
        public static final int[] attrsUpperF = {2130773056, 2130773057, 2130773058, 2130773059, 2130773060};
        public static final int[] attrsUpperG = {2130773061};
        /**
         * It contains only framework attributes. Its contents match the other progress-bar tables,
         * so the same indices work against each of them.
         */
        public static final int[] attrsUpperH = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] attrsUpperI = {2130773062};
        public static final int[] attrsUpperJ = {2130773063, 2130773064, 2130773065, 2130773066, 2130773067, 2130773068, 2130773069, 2130773070};
        public static final int[] attrsUpperK = {2130773071, 2130773072, 2130773073, 2130773074, 2130773075, 2130773076, 2130773077, 2130773078};
        public static final int[] attrsUpperL = {2130773079};
        public static final int[] attrsUpperM = {2130773080, 2130773081, 2130773082, 2130773083, 2130773084};
        /**
         * It starts with the same framework id as the rounded image tables. App attributes begin
         * at index 1.
         */
        public static final int[] attrsUpperN = {16843037, 2130773085, 2130773086, 2130773087, 2130773088, 2130773089, 2130773090, 2130773091, 2130773092, 2130773093, 2130773094, 2130773095, 2130773096};
        public static final int[] attrsUpperO = {16843074, 16843075};
        public static final int[] attrsUpperP = {2130773097, 2130773098, 2130773099, 2130773100, 2130773101, 2130773102, 2130773103, 2130773104, 2130773105, 2130773106, 2130773107, 2130773108, 2130773109};
        public static final int[] attrsUpperQ = {2130773110, 2130773111};
        public static final int[] attrsUpperR = {2130773112, 2130773113};
        public static final int[] attrsUpperS = {2130773114, 2130773115};
        public static final int[] attrsUpperT = {2130773116, 2130773117, 2130773118, 2130773119, 2130773120, 2130773121, 2130773122, 2130773123, 2130773124};
        public static final int[] attrsUpperU = {2130773125, 2130773126, 2130773127, 2130773128, 2130773129, 2130773130, 2130773131, 2130773132, 2130773133};
        public static final int[] attrsUpperV = {16842948, 16842964, 2130773134, 2130773135, 2130773136, 2130773137, 2130773138, 2130773139, 2130773140};
        /**
         * This is a 31-entry table of consecutive app ids, so valid indices run from 0 to 30.
         */
        public static final int[] attrsUpperW = {2130773141, 2130773142, 2130773143, 2130773144, 2130773145, 2130773146, 2130773147, 2130773148, 2130773149, 2130773150, 2130773151, 2130773152, 2130773153, 2130773154, 2130773155, 2130773156, 2130773157, 2130773158, 2130773159, 2130773160, 2130773161, 2130773162, 2130773163, 2130773164, 2130773165, 2130773166, 2130773167, 2130773168, 2130773169, 2130773170, 2130773171};
        public static final int[] fx_BorderImageView = {2130773172, 2130773173};
        public static final int[] fx_BoundedView = {2130773174, 2130773175};
        public static final int[] fx_BubbleStarLayout = {2130773176, 2130773177, 2130773178, 2130773179, 2130773180, 2130773181, 2130773182, 2130773183, 2130773184, 2130773185, 2130773186, 2130773187, 2130773188, 2130773189};
        public static final int[] fx_CirclePageIndicator = {16842948, 16842964, 2130773190, 2130773191, 2130773192, 2130773193, 2130773194, 2130773195, 2130773196};
        public static final int[] fx_CircleProgressBar = {2130773197, 2130773198, 2130773199, 2130773200, 2130773201};
        public static final int[] fx_CircleWheel = {2130773202};
        public static final int[] fx_CustomStrokeTextView = {2130773203, 2130773204};
        public static final int[] fx_DonutProgress = {2130773205, 2130773206, 2130773207, 2130773208, 2130773209, 2130773210, 2130773211, 2130773212, 2130773213, 2130773214, 2130773215, 2130773216, 2130773217, 2130773218, 2130773219, 2130773220, 2130773221, 2130773222};
        public static final int[] fx_ExpandTextView = {2130773223};
        public static final int[] fx_FXEmotionPanel = {2130773224, 2130773225, 2130773226, 2130773227};
        public static final int[] fx_FXHotGuideView = {2130773228};
        public static final int[] fx_FXSwitchEx = {2130773229, 2130773230, 2130773231, 2130773232, 2130773233, 2130773234, 2130773235, 2130773236};
        public static final int[] fx_FxCircleImageViewStyle = {2130773237, 2130773238, 2130773239};
        public static final int[] fx_FxSlidingMenu = {2130773240, 2130773241, 2130773242, 2130773243, 2130773244, 2130773245, 2130773246, 2130773247, 2130773248, 2130773249, 2130773250, 2130773251, 2130773252, 2130773253};
        public static final int[] fx_FxSpinner = {2130773254, 2130773255};
        public static final int[] fx_HintView = {2130773256, 2130773257, 2130773258, 2130773259, 2130773260, 2130773261, 2130773262};
        public static final int[] fx_HorizontalListView = {16842976, 16843049, 16843685, 2130773263};
        public static final int[] fx_NewComerView = {2130773264, 2130773265};
        public static final int[] fx_NumberTab = {2130773266, 2130773267, 2130773268, 2130773269, 2130773270, 2130773271};
        public static final int[] fx_PitchView = {2130773272, 2130773273, 2130773274, 2130773275, 2130773276};
        public static final int[] fx_ProgressBar = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] fx_RippleLayout = {2130773277, 2130773278, 2130773279, 2130773280, 2130773281, 2130773282, 2130773283, 2130773284};
        public static final int[] fx_RoundRelativeLayout = {2130773285};
        public static final int[] fx_RoundView = {2130773286, 2130773287, 2130773288, 2130773289, 2130773290};
        public static final int[] fx_SeekBar = {16843074, 16843075};
        public static final int[] fx_ShineButton = {2130773291, 2130773292, 2130773293, 2130773294, 2130773295, 2130773296, 2130773297, 2130773298, 2130773299, 2130773300, 2130773301, 2130773302, 2130773303};
        public static final int[] fx_SlidingUpPanelLayout = {2130773304, 2130773305, 2130773306, 2130773307, 2130773308};
        public static final int[] fx_StickyScrollView = {2130773309, 2130773310};
        public static final int[] fx_StrokeTextView = {2130773311, 2130773312};
        public static final int[] fx_SwipeBackLayout = {2130773313, 2130773314, 2130773315, 2130773316, 2130773317};
        public static final int[] fx_TabBar = {2130773318, 2130773319, 2130773320, 2130773321, 2130773322, 2130773323, 2130773324, 2130773325};
        /**
         * It holds a single framework attribute, identical to the one in Theme, and is read at
         * index 0.
         */
        public static final int[] fx_Theme = {16842803};
        public static final int[] fx_ViewPagerIndicator = {2130773326, 2130773327};
        public static final int[] game_AbsListView = {2130773328, 2130773329, 2130773330, 2130773331, 2130773332, 2130773333, 2130773334, 2130773335, 2130773336, 2130773337, 2130773338};
        public static final int[] game_AutoFitLayout = {2130773339, 2130773340, 2130773341};
        public static final int[] game_HomeItemTitle = {2130773342, 2130773343, 2130773344, 2130773345, 2130773346, 2130773347};
        public static final int[] game_ListView = {2130773348, 2130773349, 2130773350, 2130773351, 2130773352, 2130773353};
        public static final int[] game_MultiColumnListView = {2130773354, 2130773355, 2130773356, 2130773357};
        public static final int[] game_PopGameView = {2130773358, 2130773359, 2130773360, 2130773361};
        public static final int[] game_PullToRefreshView = {2130773362, 2130773363, 2130773364, 2130773365, 2130773366};
        public static final int[] game_SignView = {2130773367, 2130773368, 2130773369, 2130773370, 2130773371, 2130773372, 2130773373, 2130773374};
        public static final int[] game_UserInfoView = {2130773375, 2130773376, 2130773377, 2130773378};
        public static final int[] game_VerticalMarqueeTextView = {2130773379, 2130773380, 2130773381, 2130773382, 2130773383, 2130773384, 2130773385, 2130773386};
        /**
         * This is the largest table here, with 65 consecutive app ids. Valid indices run from 0 to
         * 64, and each one depends on this exact order.
         */
        public static final int[] game_View = {2130773387, 2130773388, 2130773389, 2130773390, 2130773391, 2130773392, 2130773393, 2130773394, 2130773395, 2130773396, 2130773397, 2130773398, 2130773399, 2130773400, 2130773401, 2130773402, 2130773403, 2130773404, 2130773405, 2130773406, 2130773407, 2130773408, 2130773409, 2130773410, 2130773411, 2130773412, 2130773413, 2130773414, 2130773415, 2130773416, 2130773417, 2130773418, 2130773419, 2130773420, 2130773421, 2130773422, 2130773423, 2130773424, 2130773425, 2130773426, 2130773427, 2130773428, 2130773429, 2130773430, 2130773431, 2130773432, 2130773433, 2130773434, 2130773435, 2130773436, 2130773437, 2130773438, 2130773439, 2130773440, 2130773441, 2130773442, 2130773443, 2130773444, 2130773445, 2130773446, 2130773447, 2130773448, 2130773449, 2130773450, 2130773451};
        public static final int[] game_ViewGroup = {2130773452, 2130773453, 2130773454, 2130773455, 2130773456, 2130773457, 2130773458, 2130773459, 2130773460, 2130773461};
        public static final int[] game_roundImageView = {2130773462, 2130773463};
        public static final int[] guidetool = {2130773464};
        public static final int[] kg_PullToRefresh = {2130773465, 2130773466, 2130773467, 2130773468, 2130773469, 2130773470, 2130773471, 2130773472, 2130773473, 2130773474, 2130773475, 2130773476, 2130773477, 2130773478, 2130773479, 2130773480, 2130773481, 2130773482, 2130773483, 2130773484};
        /**
         * Two framework ids come before the app ids. In the circle page indicator tables, app
         * attributes start at index 2.
         */
        public static final int[] ktv_CirclePageIndicator = {16842948, 16842964, 2130773485, 2130773486, 2130773487, 2130773488, 2130773489, 2130773490, 2130773491};
        public static final int[] ktv_CircleProgressBar = {2130773492, 2130773493, 2130773494, 2130773495, 2130773496, 2130773497, 2130773498};
        public static final int[] ktv_CircleView = {2130773499};
        public static final int[] ktv_EasyVideoPlayer = {2130773500, 2130773501, 2130773502, 2130773503, 2130773504, 2130773505, 2130773506, 2130773507, 2130773508, 2130773509, 2130773510, 2130773511, 2130773512, 2130773513, 2130773514, 2130773515};
        public static final int[] ktv_EllipsizeTextView = {2130773516, 2130773517};
        public static final int[] ktv_EmptyViewLayout = {2130773518, 2130773519, 2130773520, 2130773521};
        public static final int[] ktv_ExpandableTextView = {2130773522, 2130773523, 2130773524, 2130773525, 2130773526, 2130773527};
        public static final int[] ktv_FlipImageView = {2130773528, 2130773529, 2130773530, 2130773531, 2130773532, 2130773533, 2130773534, 2130773535};
        public static final int[] ktv_FlowerLayout = {2130773536, 2130773537, 2130773538, 2130773539, 2130773540, 2130773541, 2130773542, 2130773543, 2130773544, 2130773545, 2130773546};
        public static final int[] ktv_GridListView = {2130773547, 2130773548, 2130773549, 2130773550, 2130773551};
        public static final int[] ktv_ImageView = {2130773552, 2130773553};
        public static final int[] ktv_LVCircular = {2130773554};
        /**
         * The four app ids after the framework id have smaller values than the rest of this block
         * but are still placed in ascending order. That keeps the array sorted even though they
         * fall outside the neighbouring id range.
         */
        public static final int[] ktv_LinePageIndicator = {16842964, 2130771982, 2130771983, 2130771984, 2130771985, 2130773555, 2130773556, 2130773557};
        /**
         * A framework id is followed by a single app id, which is read at index 1.
         */
        public static final int[] ktv_LinearListView = {16842930, 2130773558};
        public static final int[] ktv_MultiScrollNumber = {2130773559, 2130773560, 2130773561, 2130773562, 2130773563, 2130773564, 2130773565};
        public static final int[] ktv_PlayAnimView = {2130773566};
        public static final int[] ktv_PlayImageView = {2130773567};
        public static final int[] ktv_PloodView = {2130773568, 2130773569, 2130773570};
        public static final int[] ktv_ProgressBar = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
        public static final int[] ktv_RatingBar = {2130773571, 2130773572, 2130773573, 2130773574, 2130773575, 2130773576, 2130773577};
        public static final int[] ktv_RedTipTextView = {2130773578};
        public static final int[] ktv_RoundRectView = {2130773579, 2130773580, 2130773581, 2130773582, 2130773583, 2130773584, 2130773585, 2130773586, 2130773587, 2130773588};
        public static final int[] ktv_ScrollableLayout = {2130773589, 2130773590, 2130773591, 2130773592, 2130773593, 2130773594, 2130773595};
        public static final int[] ktv_SeekArc = {2130773596, 2130773597, 2130773598, 2130773599, 2130773600, 2130773601, 2130773602, 2130773603, 2130773604, 2130773605, 2130773606, 2130773607, 2130773608, 2130773609};
        public static final int[] ktv_SeekArcTheme = {2130773610};
        /**
         * This table holds the same framework pair as the other seek-bar tables, so index 0 and
         * index 1 have the same meaning in each of them.
         */
        public static final int[] ktv_SeekBar = {16843074, 16843075};
    }
}
