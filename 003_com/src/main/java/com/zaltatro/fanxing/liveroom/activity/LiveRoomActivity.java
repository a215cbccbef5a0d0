package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.liveroom.aboutme.AboutmeService;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.TransparentFragment;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.ContributionPanel;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.LiveRoomSongContributionFragment;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.SongCountdownView;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegate;
import com.zaltatro.fanxing.liveroom.dialog.DailyTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.DemandSongDialog;
import com.zaltatro.fanxing.liveroom.dialog.ExploreBoxFragment;
import com.zaltatro.fanxing.liveroom.dialog.GameListDialog;
import com.zaltatro.fanxing.liveroom.dialog.NewTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.RankDialog;
import com.zaltatro.fanxing.liveroom.dialog.ShakeDialog;
import com.zaltatro.fanxing.liveroom.dialog.UserCardDialog;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.FlowSizeTimerTask;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.TimerHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskHandler;
import com.zaltatro.fanxing.liveroom.share.ShareDialog;
import com.zaltatro.fanxing.liveroom.share.ShareEntity;
import com.zaltatro.fanxing.liveroom.share.ShareInfoFetcher;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.mobilelive.viewer.ui.RoomActWidgetController;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing.widget.MarqueeText;
import com.zaltatro.fanxing.widget.ViewPagerCompat;
import java.util.concurrent.BlockingQueue;

/**
 * Implements click, touch and several callback interfaces itself, so the activity instance is the
 * listener it registers; no separate listener object owns that state.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener,
		MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {
	public static final int ISRANDOM = 112;
	public static final String KEEP_VIDEO_MODE = "keep_video_mode";
	public static final String KEY_ROOMID = "KEY_ROOMID";
	public static final int MAX_VIEWER_NUM = 15000;
	public static final int REQST_FOR_INFO = 100;
	private final static String TAG = "LiveRoomActivity";
	private static final int VIEW_PAGER_MARGIN_NOTHING = 0;
	private static final int VIEW_PAGER_MARGIN_WITH_BOTTOM_BAR = 88;
	private static final int VIEW_PAGER_MARGIN_WITH_NO_BOTTOM_BAR = 45;
	/**
	 * Static, so one Toast reference is shared by every instance of this activity and outlives any
	 * single instance.
	 */
	private static Toast mToast;
	/**
	 * Built once when the class loads, from FxStorage.IMAGE_DIR joined with "share.jpg", and not
	 * rebuilt afterwards; it is not final, so code can still reassign it.
	 */
	protected static String SHARE_IMG_PATH = FxStorage.IMAGE_DIR + "share.jpg";
	/**
	 * Static and mutable, so a value set by one room instance is still there when the next
	 * instance starts.
	 */
	protected static int currentMode = 1;
	/**
	 * Static like currentMode, so it is shared across instances rather than reset per activity.
	 */
	protected static int curretnSilentMode = 3;
	private LiveRoomAboutmeFragment aboutmeFragment;
	private FrameLayout aboutme_container;
	private ImageViewCompat aboutme_img;
	FrameLayout anchLayout;
	private LiveRoomBubbleStarAnimationFragment bubbleStarAnimFra;
	private ImageViewCompat centerPlayButton;
	public long clickTime;
	public ShareInfoFetcher fetcher;
	private LiveRoomFollowTips followTisRecord;
	private TextView fxGiftContent;
	private View fxGiftLayout;
	private NetworkImageView fxHappyImage;
	private View fxHappyLayout;
	private TextView fxHappyTxtTime;
	private ImageViewCompat fxPrepareImage;
	private FrameLayout fxTipLayout;
	private FrameLayout fx_toast_layout;
	private LiveRoomGiftStoreFragment giftFra;
	private LiveRoomGrabSeatFragment grabSeatFrag;
	private StarHappyFeeCoinAnimationLayout happyFeeCoinAnimationLayout;
	private AnimationDrawable happyPrepareDrawable;
	int height;
	private LiveRoomInputFragment inputFrag;
	public int lastRoomid;
	private long lastTime;
	private NewTaskHandler liveRoomNewerTask;
	private OutlineMvController liveroomOutlinemv;
	private DailyTaskDialog mDailyTaskDelegate;
	private DemandSongDialog mDemondSongDelegate;
	private EnterDelegate<EnterRoomMsg> mEnterRoomDelegate;
	private boolean mForbidRetryEnter;
	private ExploreBoxFragment mLiveRoomExploreBoxDelegate;
	private GameListDialog mLiveRoomGameDelegate;
	private ShakeDialog mLiveRoomShakeDelegate;
	private NewTaskDialog mNewTaskDelegate;
	private RankDialog mRankDialogDelegate;
	private SongCountdownView mSongCountDownDelegate;
	private SongListController mSongListManager;
	private UserCardDialog mUserCardDelegate;
	LiveRoomMiddleLayoutHelper middleHelper;
	private View middleLayout;
	private View middleTab;
	private View mobileNetTip;
	private View outlinemvLayout;
	private ViewStub outlinemv_viewstub;
	private LiveRoomPrivateChatFragment privateCharFra;
	private LiveRoomRamdomArtsFragment random;
	private LiveRoomRecFragment rec;
	RoomActWidgetController roomHangActDelegate;
	private ResizeLayoutForLiveroom rootLayout;
	private FlowSizeTimerTask saveFlowTimeTask;
	private TimerHelper saveFlowTimer;
	private TextView sendOtherGiftTv;
	public ShareDialog shareDialog;
	public ShareEntity shareEntity;
	private RelativeLayout sliding_layout;
	private SocketHelper socketHelper;
	private ContributionPanel<SongListController.CurrentSong> songContributionDelegate;
	private LiveRoomSongContributionFragment songContributionFragment;
	private SongLyricHelper songLyricHelper;
	private MarqueeStrokeTextView songMusicNote;
	private MarqueeStrokeTextView songNameText;
	private LiveRoomSongListFragment songlistFra;
	private RelativeLayout stop_rec_outer;
	private MarqueeText textTip;
	private Animation textTipAnimation;
	private TransparentFragment transparentFragment;
	private View videoBottomLayout;
	CustomViewPager viewPager;
	private View week_net_tis_view;
	private int mCurrentIndex;
	/**
	 * Final with no initializer here, so the Java language requires every constructor to assign it
	 * exactly once before it can be read.
	 */
	private final int MAX_RETRY_TIME;
	private View videoLayout;// 视频布局
	private VideoController videoFra;
	private TitlebarFragment titleFra;
	private ProgressBar waittingProgressBar;
	private boolean autoPause;
	private long delay;
	/**
	 * The final keyword fixes only which array these fields refer to; the array elements
	 * themselves can still be changed.
	 */
	private final long[] delays;
	private final long[] periods;
	private long savedFlowSize;
	public long start;
	private Dialog mProgressDialog;
	private AboutmeService aboutmeService;
	private boolean showFollowPhoto;
	private Dialog dailyProgress;
	private ViewPagerCompat followerViewpager;
	private TabFragmentPagerAdapter pageAdapter;
	/**
	 * These message codes are final instance fields, so each one is fixed per instance once the
	 * constructor has run; they are not compile-time constants and cannot serve as switch case
	 * labels.
	 */
	private final int MSG_SHOW_GIFTLAYOUT;
	private final int MSG_HIDDEN_GIFTLAYOUT;
	private final int MSG_GIFTLAYOUT_TIME;
	private final int MSG_GIFTLAYOUT_BACKGROUP;
	private final int MSG_SHOW_ROOM_TIP;
	private final int MSG_PRIVATE_WHAT;
	private BlockingQueue<GiftSendMsg> messageQueue;
	private boolean isNeedToLike;
	/**
	 * Volatile so that a write from one thread, such as the request flag being cleared, is seen by
	 * a read on another thread without further locking. It does not make check-then-set sequences
	 * atomic.
	 */
	private volatile boolean isRandomLiveRoomRequesting;
	private boolean mIsShareOK;
	private int fans;
	private boolean randomArtsNotifyChecked;
	private boolean loginSucc2FollowStar;
	/**
	 * Volatile for the same visibility reason as isRandomLiveRoomRequesting; it is a separate flag
	 * from isGetScoketInfo, and the two are set independently.
	 */
	private volatile boolean isGetEnterRoomInfo;
	private volatile boolean isGetScoketInfo;
	private boolean playFollowerAnim;
	private boolean followTisDialogChecked;
	boolean followDialogChecked;
	private String shareViewers;
	private String ShareSongName;
	private boolean isClickStop;
	private boolean isFirstInter;
	/**
	 * Volatile, so reads on other threads see the latest online state. Combined updates still need
	 * their own ordering.
	 */
	private volatile boolean isOnline;
	private boolean isPlayMv;
	private String mSysModel;
	private String mLastMvContent;
	private boolean mIsShowDownloadFanxingApp;
	private boolean isGetFxAppDownloadInfo;
	private int mSid;
	private boolean mReleased;
	private int retry;
	private long startTime;
	/**
	 * Final with no initializer, so every constructor must assign the receiver. The field can
	 * never be null after construction or point to a different receiver.
	 */
	private final BroadcastReceiver homeReceiver;
	boolean userCardChecked;
	Runnable beforeRecRunable;
	int viewerCount;
	ResizeLayoutForLiveroom.OnResizeListener resizeListener;
	View.OnClickListener videoClick;
	TitlebarFragment.TitlebarCallback outlinemvAction;
	TitlebarFragment.BarActionListener barAction;
	LiveRoomMoreFragment.MoreActionListener moreAction;
	Runnable hideAboutmeBtnRunnable;
	SlidingUpLayout.PanelSlideListener slideListener;
	private Handler mHandler;
	boolean isFirstStart;
	String happfeeMsg;
	BaseLiveRoomActivity.FlowRemindCallback flowRemind;
	BaseLiveRoomActivity.FlowCheckRemindCallback flowCheckRemind;
	private int getLiveCount;
	private Runnable getFxAppDownloadInfoRunnable;
}
