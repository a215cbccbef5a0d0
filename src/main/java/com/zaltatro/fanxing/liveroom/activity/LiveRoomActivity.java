/*
 * Runs one live-room screen: the video area, title bar, middle chat tabs, input bar and several
 * dialog presenters. startEnter replaces the static LiveRoomState.enterRoomInfo and starts four
 * requests (stream address, socket info, room info, user-star relation). Their callbacks fill that
 * shared object, and handleLiveRoomInfo chooses between live video and the offline MV player.
 * Socket pushes arrive as EventBus SocketMessageEvents and are dispatched by cmd. mHandler, served
 * by handleMessage, drives timed UI such as the happy-gift banner and the unread badge.
 * handleRoomId picks the entry path from the intent's TYPE, and finish or onDestroy end in
 * release, which clears shared state and stops playback and sockets.
 */
package com.zaltatro.fanxing.liveroom.activity;

import com.zaltatro.fanxing.liveroom.helper.LiveRoomShortcutHelper;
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

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.protocol.ReportProtocol;
import com.zaltatro.fanxing.livehall.activity.LiveHallCommonSwipeActivity;
import com.zaltatro.fanxing.liveroom.aboutme.RoomNotifyManager;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.weekstar.WeekStarFragment;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import android.content.IntentFilter;
import android.text.TextUtils;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.fanxing.base.BasePresenter;
import com.zaltatro.fanxing.base.PresenterGroup;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegateFactory;
import com.zaltatro.fanxing.liveroom.enter.LiveRoomType;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.liveroom.helper.GlobalFlag;
import com.zaltatro.fanxing.util.DensityUtil;

import android.os.SystemClock;
import android.view.ViewGroup;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.SocketEntityHandler;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;


import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.entrance.jump.RandomRoomEnter;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.RandomLiveRoomProtocol;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.DauReporter;
import com.zaltatro.fanxing.util.LocationHelper;

import de.greenrobot.event.EventBus;


import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper.EnterRoomCallback;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.RecordMvRequest;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.RoomHistory;
import com.zaltatro.fanxing.mv.MvDetailModel;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.protocol.ReportProtocol2;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController.CurrentSong;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageFactory;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import android.text.SpannableStringBuilder;
import android.view.animation.TranslateAnimation;

import com.google.gson.Gson;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.helper.SongNameChecker;
import com.zaltatro.fanxing.socket.SocketConnector;
import com.zaltatro.fanxing.socket.SocketErrorCodes;
import org.json.JSONException;
import org.json.JSONObject;

import android.widget.CompoundButton;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.liveroom.aboutme.FlipAnimator;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomGameManager;
import com.zaltatro.fanxing.liveroom.helper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimationUtils;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.widget.FollowConfirmDialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.FullScreenEvent;
import com.zaltatro.fanxing.base.entity.KeyCodeBackEvent;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.liveroom.entity.FlagHolder;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.util.ColorUtil;
import java.util.Random;

import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.animation.AnimationUtils;
import com.zaltatro.fanxing.base.entity.OPlayNotifyEvent;
import com.zaltatro.fanxing.event.FxCloseLiveRoomEvent;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomPlayFollowerAnimFragment;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreFirstShowEvent;
import com.zaltatro.fanxing.liveroom.mode.LiveRoomMode;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskListResult;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskModel;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.pro.imp.room.GiftTokenProtocol;
import java.util.List;
import android.content.res.Configuration;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivityFinishEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivitySwipeEvent;
import com.zaltatro.fanxing.liveroom.enterroomprochange.SocketInfos;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UnionRoomLoader;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.pro.getstream.LiveStreamInfo;
import com.zaltatro.fanxing.pro.getstream.StreamAddrFetcher;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.liveroom.enterroomprochange.ActivityInfoLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.NormalRoomInfoLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.NormalRoomInfos;
import com.zaltatro.fanxing.liveroom.enterroomprochange.RecommendRoomInfo;
import com.zaltatro.fanxing.liveroom.enterroomprochange.RecommendRoomLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UserStarRel;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UserStarRelLoader;
import com.zaltatro.fanxing.liveroom.event.ViewerUpdateEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.SongEnterReportProtocol;
import com.zaltatro.fanxing.liveroom.event.LiveRoomGameEvent;
import com.zaltatro.fanxing.liveroom.event.SongChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAddSongEvent;
import com.zaltatro.fanxing.liveroom.event.SongListAttractNumChangedEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicFailureEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicRequestSonglistDataEvent;
import com.zaltatro.fanxing.liveroom.event.SongListClassicSuccessEvent;
import com.zaltatro.fanxing.liveroom.event.SongListCountDownUpdateEvent;
import com.zaltatro.fanxing.liveroom.event.SongListRemoveEvent;
import com.zaltatro.fanxing.liveroom.event.SongListUpdateEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;



/**
 * Activity for a PC-type room: getRoomType returns 0 and EnterDelegateFactory is given
 * LiveRoomType.PC. Besides click and touch, it takes callbacks from the recording fragment
 * (afterRec, errorRec, exitWhenRec, isRec, countDownFinish) and from the offline MV controller
 * (getMvDetail). It also takes the video view's weak-network tip and saved-flow callbacks.
 * handleMessage is the callback of mHandler, which is built with this.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener,
		MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {
	/**
	 * Intent TYPE value for random-arts entry. handleRoomId sends it to doStartRandomAtrs,
	 * followTisRecord returns early on it and startLiveroomInfo skips fetchSubscribeState for it;
	 * those sites compare against the literal 112.
	 */
	public static final int ISRANDOM = 112;
	/**
	 * Boolean extra read in onNewIntent. When it is false or missing, the static currentMode and
	 * curretnSilentMode go back to 1 and 3, so the new room starts in the default mode rather than
	 * the previous room's.
	 */
	public static final String KEEP_VIDEO_MODE = "keep_video_mode";
	/**
	 * Extra holding the room id as a string. enterLiveRoom writes it, handleRoomId, initViews and
	 * startLiveroomInfo read it, and randomLiveRoom overwrites it with the room it fetched.
	 */
	public static final String KEY_ROOMID = "KEY_ROOMID";
	/**
	 * Viewer-count threshold for the cmd 502 handler, which compares the parsed count against the
	 * literal 15000 before offering the download dialog.
	 */
	public static final int MAX_VIEWER_NUM = 15000;
	/**
	 * Request code that onActivityResult treats as a follow-state result; any other code is
	 * forwarded to the share models.
	 */
	public static final int REQST_FOR_INFO = 100;
	private final static String TAG = "LiveRoomActivity";
	/**
	 * Bottom padding in dp for the middle pager. updateMiddleContentBottomMargin is called with
	 * the literals 88 (chat tab, input bar shown) and 0 (other tab).
	 */
	private static final int VIEW_PAGER_MARGIN_NOTHING = 0;
	private static final int VIEW_PAGER_MARGIN_WITH_BOTTOM_BAR = 88;
	private static final int VIEW_PAGER_MARGIN_WITH_NO_BOTTOM_BAR = 45;
	/**
	 * Happy-gift failure toast. It is static so happyFeeCoinProtocolRequest reuses one instance,
	 * and the gift banner's exit animations cancel and clear it.
	 */
	private static Toast mToast;
	/**
	 * Share image path; shareLiveRoom replaces it with a new random file name each time it saves a
	 * captured frame.
	 */
	protected static String SHARE_IMG_PATH = FxStorage.IMAGE_DIR + "share.jpg";
	/**
	 * Playback mode, static so it survives between instances. onPause, onPhoneOn and the more-menu
	 * action save the video's mode here, and onResume and reOpenVideoToMode reapply it.
	 * startLiveroomInfo and randomArts treat 0 as the case that shows a background image or
	 * resumes at sound.
	 */
	protected static int currentMode = 1;
	/**
	 * Second mode value, saved next to currentMode and passed to setMode after it;
	 * handleLiveRoomInfo resets it to 3 on every room load.
	 */
	protected static int curretnSilentMode = 3;
	private LiveRoomAboutmeFragment aboutmeFragment;
	private FrameLayout aboutme_container;
	private ImageViewCompat aboutme_img;
	FrameLayout anchLayout;
	private LiveRoomBubbleStarAnimationFragment bubbleStarAnimFra;
	private ImageViewCompat centerPlayButton;
	public long clickTime;
	public ShortLinkRequester fetcher;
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
	/**
	 * Room-entry banner presenter built for the PC room type. initDelegates attaches it to
	 * room_enter_view and registers its tag as a presenter.
	 */
	private EnterDelegate<EnterRoomMsg> mEnterRoomDelegate;
	/**
	 * Set by getSocketInfo when the server refuses entry. While it is true,
	 * reGetEnterRoomSocketInfo does nothing; a successful login clears it before entering again.
	 */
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
	public ShareLauncher shareDialog;
	public ShareContent shareEntity;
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
	/**
	 * Middle tab last chosen (0 chat, 1 other); the login handler uses it to restore the pager's
	 * bottom padding.
	 */
	private int mCurrentIndex = 0;
	private final int MAX_RETRY_TIME = 3;
	private View videoLayout;// 视频布局
	private VideoController videoFra;
	private TitlebarFragment titleFra;
	private ProgressBar waittingProgressBar;
	/**
	 * Set when the activity itself paused playback (an incoming call, or opening the app from the
	 * more menu). onResume then reopens the video in the saved modes and clears it.
	 */
	private boolean autoPause;
	/**
	 * First delay of the next save-flow timer. 0 means pick a fresh value from delays; any other
	 * value means the chain is running, and the next period is reused as the delay.
	 */
	private long delay;
	private final long[] delays;
	private final long[] periods;
	/**
	 * Flow saved so far, handed to each new FlowSizeTimerTask. stopSaveFlow sets it back to 0;
	 * pauseSaveFlow keeps it.
	 */
	private long savedFlowSize;
	/**
	 * elapsedRealtime at the last live-path onResume. onPause reports page duration from it only
	 * when it is above 0, so a pause before any such resume reports nothing.
	 */
	public long start = -1;
	/**
	 * Waiting dialog shown by exploreBox while the box list loads; the explore-box load listener
	 * set in onCreate dismisses and clears it.
	 */
	private Dialog mProgressDialog;
	/**
	 * Whether the follower photo occupies the about-me button; it is read and written only through
	 * the synchronized isShowFollow and setShowFollow.
	 */
	private boolean showFollowPhoto;
	private Dialog dailyProgress;
	private ViewPagerCompat followerViewpager;
	private TabFragmentPagerAdapter pageAdapter;
	/**
	 * Handler codes. In decimal they are 4101, 4102, 4112, 4113, 4114 and 4118, the literals other
	 * methods send: handlerGiftMessage sends 4101 and the private-chat listener sends 4118.
	 */
	private final int MSG_SHOW_GIFTLAYOUT = 0x1005;
	private final int MSG_HIDDEN_GIFTLAYOUT = 0x1006;
	private final int MSG_GIFTLAYOUT_TIME = 0x1010;
	private final int MSG_GIFTLAYOUT_BACKGROUP = 0x1011;
	private final int MSG_SHOW_ROOM_TIP = 0x1012;
	private final int MSG_PRIVATE_WHAT = 0x1016;
	/**
	 * Filled by handlerGiftMessage and drained one item per call by showOrHiddenGiftLayout.
	 */
	private BlockingQueue<GiftSendMsg> messageQueue;
	/**
	 * Set when the user liked a random-arts room while logged out. startLive and startLiveInfo
	 * then follow the star with randomArtsNotifyChecked after entry; fllowLogic clears it.
	 */
	private boolean isNeedToLike;
	/**
	 * Blocks handleRoomId while a random-room request is in flight; both randomLiveRoom callbacks
	 * clear it.
	 */
	private volatile boolean isRandomLiveRoomRequesting;
	/**
	 * Set by FollowGuideEvent type 5. onResume then marks the follow tips as kicked and rechecks
	 * their trigger.
	 */
	private boolean mIsShareOK;
	private int fans;
	private boolean randomArtsNotifyChecked = true;
	/**
	 * When true, the next live load that finds the star not followed calls followStar; followStar
	 * clears it.
	 */
	private boolean loginSucc2FollowStar;
	/**
	 * In-flight guards so getEnterRoomInfo and getSocketInfo each run at most one request at a
	 * time.
	 */
	private volatile boolean isGetEnterRoomInfo;
	private volatile boolean isGetScoketInfo;
	/**
	 * When true, followStar posts its follow event 1300 ms late; every followStar outcome clears
	 * it.
	 */
	private boolean playFollowerAnim;
	private boolean followTisDialogChecked = true;
	boolean followDialogChecked = true;
	/**
	 * Last viewer-count text from cmd 502, put into the share content.
	 */
	private String shareViewers = "0";
	private String ShareSongName = "";
	/**
	 * Set when the user paused through the title bar or entry was refused; it keeps onResume from
	 * reopening the video.
	 */
	private boolean isClickStop;
	/**
	 * True until the first live-path onResume finishes, so that first resume does not try to
	 * reopen the video.
	 */
	private boolean isFirstInter = true;
	/**
	 * Whether the room is treated as live. It starts true; handleLiveRoomInfo, playOutlinemv and
	 * startEnterRoomLive can set it false. Only handleLiveRoomInfo sets it true, and only while it
	 * is already true, so once false it stays false for this activity. Lifecycle, key and receiver
	 * code use it to route to the offline MV controller.
	 */
	private volatile boolean isOnline = true;
	/**
	 * Set by playOutlinemv so getOutlinemv starts the offline MV player at most once.
	 */
	private boolean isPlayMv;
	private String mSysModel;
	private String mLastMvContent = "";
	/**
	 * Set after the first cmd 502, whether or not the download dialog was shown.
	 */
	private boolean mIsShowDownloadFanxingApp;
	/**
	 * Set once a download-info runnable has been posted, so handleLiveRoomInfo posts it at most
	 * once per activity.
	 */
	private boolean isGetFxAppDownloadInfo;
	/**
	 * Stream id from the stream-address response, reported by finish in the video APM record.
	 */
	private int mSid;
	/**
	 * Set by release so onDestroy does not release a second time after finish.
	 */
	private boolean mReleased;
	/**
	 * Retry counter shared by startLive and getSocketInfo (up to 3), reset on each successful
	 * entry; handleCmdResponse also reports it.
	 */
	private int retry;
	/**
	 * Time of the last accepted doStarLive; calls within 2500 ms of it are dropped.
	 */
	private long startTime;
	private final BroadcastReceiver homeReceiver;
	boolean userCardChecked = true;
	/**
	 * Posted by the cmd 370 start handler 1000 ms after a new recording id arrives;
	 * beforeRec(true) then switches to the live recording view.
	 */
	Runnable beforeRecRunable = new Runnable() {

		{
			// Referencing Hack.class here loads and prints that class when
			// SupportConfig.hackEnabled is set. The same block recurs in many anonymous classes
			// below and does not take part in their logic.
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			beforeRec(true);
		}
	};
	int viewerCount;
	/**
	 * Keyboard state from the root layout. -2 hides the keyboard and clears the lyric helper's
	 * chat focus; -3 shows it unless LiveRoomState.isLocked. Both hand the lyric helper the
	 * current input field.
	 */
	ResizeLayoutForLiveroom.OnResizeListener resizeListener = new ResizeLayoutForLiveroom.OnResizeListener()
	{

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onKeyBoardStateChange(int state)
		{
			switch (state)
			{
			case -2:
				if (inputFrag != null)
				{
					inputFrag.hideKeyboard();
				}
				if (null != songLyricHelper) {
					songLyricHelper.setChatFocusRequested(false);
					if (null != inputFrag) {
						songLyricHelper.setChatEditText(inputFrag
								.getInputEditText());
					}
				}
				break;
			case -3:
				if (inputFrag != null && !LiveRoomState.isLocked)
				{
					inputFrag.showKeyboard();
				}
				if (null != songLyricHelper) {
					songLyricHelper.setChatFocusRequested(true);
					if (null != inputFrag) {
						songLyricHelper.setChatEditText(inputFrag
								.getInputEditText());
					}
				}
				break;
			}

		}
	};
	/**
	 * Tap on the video area; the checks run in order. No network shows the load-fail state and
	 * stops. A video whose isClick is false ignores the tap. A connected video that is neither
	 * playing nor paused is started and its MV status queried. The tap then toggles the title bar,
	 * or while recording shows it briefly and shakes the recorder.
	 */
	View.OnClickListener videoClick = new View.OnClickListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(mActivity) && videoFra != null) {
				videoFra.showStatusLoadFail();
				return;
			}

			if (videoFra != null && !videoFra.isClick) {
				return;
			}
			// An exception from the play attempt is only printed, so the bar toggle below still
			// runs.
			try {
				if (NetworkUtils.isNetworkConnected(mActivity)
						&& !videoFra.isPlaying() && !videoFra.isPause()) {
					playVideo();
					videoFra.setMode(currentMode);
					updateCenterPlayButton();
					if (LiveRoomState.enterRoomInfo != null
							&& LiveRoomState.enterRoomInfo.mmInfo != null) {
						queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId, mHandler);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (!rec.recording) {
				if (titleFra.isBarVisible()) {
					titleFra.hideBarWithAnimation();
					hideVideoButtomLayout();
				} else {
					titleFra.showBarWithAnimation(true);
					showVideoButtomLayout();
				}
			} else {
				// While recording, taps within 3000 ms of the last accepted one are ignored. With
				// clickTime 10000, a tap at 12500 returns, while one at 13100 is accepted and
				// becomes the new clickTime.
				if (System.currentTimeMillis() - clickTime < 3000)
					return;

				clickTime = System.currentTimeMillis();
				int height = titleFra.getBarHeight();

				titleFra.showBarAndScheduleHide();
				rec.playShakeAnimation(height);
			}
		}
	};
	TitlebarFragment.TitlebarCallback outlinemvAction = new TitlebarFragment.TitlebarCallback() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	};
	/**
	 * More-menu actions, handed over through middleHelper.setMoreAction.
	 */
	LiveRoomMoreFragment.MoreActionListener moreAction = new LiveRoomMoreFragment.MoreActionListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void shareBitmap(Bitmap bitmap) {
			shareLiveRoom(bitmap);
		}

		@Override
		public void onInviteFriends() {
			// Without network nothing happens. A paused or stopped video shares with no image. A
			// playing one requests a frame capture, and the share runs in the capture callback.
			if (NetworkUtil.isNetworkAvailable(mActivity)) {
				if (!videoFra.isPlaying()) {
					shareBitmap(null);
				} else {
					// 分享之前判断如果正在播放视频就进行截图,但是也要判断截
					// 图是否成功
					videoFra.setCapture(true);
					videoFra.setCaptureCallback(new VideoController.Capture() {

						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onResult(Bitmap bitmap) {
							// The frame is used only if the video is still playing in mode 1 when
							// the capture arrives; otherwise the share goes out without an image.
							try {
								if (videoFra.isPlaying()
										&& videoFra.getMode() == 1) {
									shareBitmap(bitmap);
								} else {
									shareBitmap(null);
								}

								UmsReporter.onEventWithValue(getActivity(),
										EventIds.LIVEROOM_SHARE, "1");
							} catch (Exception e) {
								ToastUtils.showError(getActivity(), "分享失败");
							}
						}

					});
				}
			}
		}

		@Override
		public void onStarPhotos() {
			startPhotoListActivity(LiveRoomHelper.getCurrentUserId());
		}

		@Override
		public void onGiftDynamic() {

			// Room id parsed from the shared room code; the gift activity opens only for a
			// positive id.
			int roomid = NumberUtils.parseInt(LiveRoomState.roomCode);

			if (roomid > 0) {
				final Intent intent = new Intent(getActivity(),
						LiveRoomGiftActivity.class);
				intent.putExtra("LIVEROOM_ID", roomid);
				startActivity(intent);
			}
		}

		@Override
		public void onDesktopEnter() {
			// Kept in the shared dialog field so other code can check or dismiss it.
			dialog = LiveRoomShortcutHelper.buildShortcutDialog(mActivity);
		}

		@Override
		public void onMoreActions() {
			// 离开直播间前暂停播放并记录状态
			if(!(videoFra == null || videoFra.isPause())){
				currentMode = videoFra.getMode();
				curretnSilentMode = videoFra.getModeSilent();
				autoPause = true;
				videoFra.pausePlay();
			}

			// If another app's launch intent is found it is started; otherwise the follow tips
			// save their history and the in-app entrance screen opens.
			Intent kugouIntent = FanxingAppHelper.getFanxingLaunchIntent(getActivity());
			if (kugouIntent != null)
			{
				Logger.info("LiveRoomActivity", "com.zaltatro.fanxing is exists");
				startActivity(kugouIntent);
			}
			else
			{
				followTisRecord.saveHistory();
				Intent intent = new Intent(getActivity(), FXEntranceActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onViewerList() {
			UmsReporter.onEvent(getActivity(),
					"fx_more_audience");
		}

		@Override
		public void onStarReport() {
			// Reporting needs a logged-in user, or the login dialog shows. A user still logging in
			// gets a retry toast, and room info must be loaded to supply the star id.
			if(GlobalUser.getKugouId() > 0) {
				if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
					ToastUtils.show(getActivity(), "用户正在登录中，请稍后重试！");
					return;
				}
				if(null != LiveRoomState.enterRoomInfo && null != LiveRoomState.enterRoomInfo.mmInfo) {
					Intent reportIntent = new Intent();
					reportIntent.putExtra("starid",LiveRoomState.enterRoomInfo.mmInfo.userId);
					reportIntent.putExtra("report_src",ReportProtocol2.RoomType.PC_ROOM);
					reportIntent.setClass(mContext,ReportActivity.class);
					startActivity(reportIntent);
				} else {
					ToastUtils.show(getActivity(), "房間正在加载中，请稍后重试！");
				}
			}else{
				showLoginDialog();
			}
		}

		@Override
		public void onWeekStar()
		{
			// Opens the week-star page only when room info with the star's user id is loaded.
			if (null != LiveRoomState.enterRoomInfo && null != LiveRoomState.enterRoomInfo.mmInfo)
			{
				Intent intent = new Intent(mActivity, LiveHallCommonSwipeActivity.class);
				intent.putExtra("EXTRA_CLASS", WeekStarFragment.class.getName());
				intent.putExtra("starId", LiveRoomState.enterRoomInfo.mmInfo.userId);
				startActivity(intent);
			}
		}

	};
	/**
	 * Clears the show-follow flag first, because hideAboutmeBtn does nothing while it is set. It
	 * is posted 3000 ms after the button is shown.
	 */
	Runnable hideAboutmeBtnRunnable = new Runnable()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			Logger.debug("OPlayNotify", "hideAboutmeBtnRunnable isShowFollow = "
					+ isShowFollow());
			if (isShowFollow()) {
				setShowFollow(false);
			}
			hideAboutmeBtn();
		}
	};
	private Handler mHandler = new Handler(this);
	boolean isFirstStart = true;
	String happfeeMsg = "";
	private int getLiveCount;
	/**
	 * Posted from handleLiveRoomInfo after a server-given delay. It builds a download helper and
	 * asks it to fetch and show its install dialog; release removes it.
	 */
	private Runnable getFxAppDownloadInfoRunnable = new Runnable()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			AppDownloadHelper appHelper = new AppDownloadHelper(mContext);
			appHelper.fetchAndShowInstallDialog(mActivity, mContext);
		}
	};















	/**
	 * Created in initFollowerViewpager, or by the pager adapter if still null, and shared with the
	 * about-me fragment. showMyFollowerLayout takes over swipe handling only when it exists.
	 */
	private RoomNotifyManager aboutmeService = null;














	/**
	 * Sets the final fields delays, periods, messageQueue and homeReceiver. homeReceiver is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public LiveRoomActivity()  {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The save-flow reminder's first delays and periods (ms), paired by index.
		delays = new long[] { 3000L, 4000L, 5000L };
		periods = new long[] { 13000L, 15000L, 17000L };
		// The happy gifts waiting for the gift layout, at most 50.
		messageQueue = new ArrayBlockingQueue<GiftSendMsg>(50);
		// The Home key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"): the offline MV player
		// takes it while the room is not live, else the live video notes it.
		homeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
						&& "homekey".equals(intent.getStringExtra("reason"))) {
					if (liveroomOutlinemv != null && !isOnline) {
						liveroomOutlinemv.onKeyDown(KeyEvent.KEYCODE_HOME, null);
					} else if (isOnline && videoFra != null) {
						videoFra.isClickHome = true;
					}
				}
			}
		};
	}











	/**
	 * Title-bar callbacks, also handed to middleHelper. onSelectedChanged routes action 1 to
	 * followStar with the notify choice and any other action to followCancle.
	 */
	TitlebarFragment.TitlebarListener barAction = new TitlebarFragment.TitlebarListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSelectedChanged(int action, boolean value) {
			if (action == 1) {
				followStar(value);
			} else {
				followCancle();
			}
		}

		// Toggles playback and returns whether the video ended up paused; StopPlayEvent 0 and
		// orientation changes reuse it as a play/pause toggle. A pause here sets isClickStop so
		// onResume will not reopen the video.
		@Override
		public boolean canSelect() {
			if (videoFra.isPlaying()) {
				videoFra.pause();
				songNameText.setVisibility(View.INVISIBLE);
				songMusicNote.setVisibility(View.INVISIBLE);
				isClickStop = true;
			} else {
				videoFra.resumePlayFromPause();
				showSongNameText();
				isClickStop = false;
			}

			updateCenterPlayButton();
			return videoFra.isPause();
		}

		// Follows with notify on, only when the network is up and isAllLogin(true) passes.
		@Override
		public void onSelected(int action) {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				if (isAllLogin(true) && barAction != null) {
					barAction.onSelectedChanged(1, true);
				}
			}
		}
	};





	/**
	 * Expanding or collapsing the sliding panel resizes the middle pager and tells the video view
	 * the panel state; slide and anchor events are ignored.
	 */
	SlidingUpLayout.PanelSlideListener slideListener = new SlidingUpLayout.PanelSlideListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPanelSlide(View view, float slideOffset) {

		}

		@Override
		public void onPanelExpanded(View view) {
			refreshViewPager();
			videoFra.slideUpLayoutIsExpanded = true;
		}

		@Override
		public void onPanelCollapsed(View view) {
			refreshViewPager();
			videoFra.slideUpLayoutIsExpanded = false;
		}

		@Override
		public void onPanelAnchored(View view) {
		}
	};



	/**
	 * Traffic-protection answer from the base activity. With protection on, a confirm dialog
	 * appears: OK turns protection off and enters the room through handleRoomId, cancel closes the
	 * room. The two dialogs differ only in the OK label, chosen by whether currentMode is 1. With
	 * protection off the room is entered at once.
	 */
	BaseLiveRoomActivity.FlowLossRemind flowRemind = new BaseLiveRoomActivity.FlowLossRemind() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onTrafficProtectedChanged(boolean opened) {
			if (opened) {
				LogUtil.debug("Liveroom","流量保护开启中。。");
				if (currentMode == 1) {
					LogUtil.debug("Liveroom","onFlowLossed ::MODE_VIDEO" );
					dialog = DialogUtils.showConfirmDialog(mActivity, mContext
							.getString(R.string.liveroom_mobile_network_tip),
							"视频播放",

							"取消",
							new DialogUtils.DialogClickListener() {

								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									CommonSettings.getInstance().setTrafficProtected(false);
									handleRoomId();
								}

								public void onCancelClick(Dialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
				} else {
					LogUtil.debug("Liveroom","!!!!onFlowLossed ::MODE_VIDEO" );
					dialog = DialogUtils.showConfirmDialog(mActivity, mContext
							.getString(R.string.liveroom_mobile_network_tip),
							"继续播放",

							"取消",
							new DialogUtils.DialogClickListener() {

								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									CommonSettings.getInstance().setTrafficProtected(false);
									handleRoomId();
								}

								public void onCancelClick(Dialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
				}
			} else {
				LogUtil.debug("Liveroom","已关闭流量保护");
				handleRoomId();
			}
		}

	};

	/**
	 * Mobile-network checks from the base activity. showRemind stops the current live.
	 * resumeLoading shows the mobile-network tip for 3000 ms unless the weak-network tip is up.
	 * continuePlay2 enters the room again.
	 */
	BaseLiveRoomActivity.FlowCheckRemind flowCheckRemind = new BaseLiveRoomActivity.FlowCheckRemind() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void showRemind() {
			LogUtil.debug("Liveroom","flowCheckRemind :: stopCurrentLive()" );
			stopCurrentLive();
		}

		@Override
		public void resumeLoading() {
			LogUtil.debug("Liveroom","flowCheckRemind :: onFlowLossed()" );
			if (week_net_tis_view.getVisibility() != View.VISIBLE) {
				mobileNetTip.setVisibility(View.VISIBLE);
				ViewAnimationUtil.hideAfterDelay(mobileNetTip, 3000);
			}
		}

		@Override
		public void continuePlay2() {
			LogUtil.debug("Liveroom","flowCheckRemind :: continuePlay()" );
			handleRoomId();
		}

	};









	
	

	public TitlebarFragment getTitleFra() {
		return titleFra;
	}


	public int getHeight() {
		return height;
	}

	public LiveRoomMiddleLayoutHelper getMiddleHelper() {
		return middleHelper;
	}

	public ResizeLayoutForLiveroom getRootLayout() {
		return rootLayout;
	}



	public void setLoginSucc2FollowStar(boolean loginSucc2FollowStar) {
		this.loginSucc2FollowStar = loginSucc2FollowStar;
	}

	public void setPlayFollowerAnim(boolean playFollowerAnim) {
		this.playFollowerAnim = playFollowerAnim;
	}

	public void setFollowTisDialogChecked(boolean followTisDialogChecked) {
		this.followTisDialogChecked = followTisDialogChecked;
	}



	/**
	 * The APM enter and play records start before super.onCreate. initViews finds
	 * videoBottomLayout, which SongLyricHelper and initSongList need. The explore-box and new-task
	 * listeners come after initDelegates, which creates those presenters. The Home-key receiver
	 * registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		GlobalFlag.setEnabled(true);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_ENTER, -2l);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_PLAY, -2l);
		
		super.onCreate(savedInstanceState);
		mSysModel = DensityUtil.getSystemModel();
		Logger.debug("LiveRoomActivity", "onCreate()"+ mSysModel);

		long t = System.currentTimeMillis();
		setContentView(R.layout.fx_liveroom_activity);
		
		LogUtil.debug("LiveRoomActivity","setcontentView time : " + (System.currentTimeMillis() - t));
		
		initViews();
		initDelegates();
		// Counts today's entries while logged out and may show the login prompt.
		initLoginNumDialog();
		
		reportEnterEvent();
		checkNetworkType();
		
		CommonSettings.getInstance().setLiveRoomEnterTime(System.currentTimeMillis());
		songLyricHelper = new SongLyricHelper(this, videoBottomLayout, mainHandler);
		
		
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeReceiver, iFilter);
		
		initSongList();
		
		// Acts only if exploreBox left its waiting dialog showing. Success disables swipe-back and
		// opens the box at 0.56 of the screen height (1920 px gives 1075 px after the int cast);
		// failure shows a toast.
		mLiveRoomExploreBoxDelegate.setLoadListener(new ExploreBoxFragment.LoadCallback() {
			
			@Override
			public void onLoaded(boolean success) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgressDialog = null;
					if(success){
						getSwipeBackLayout().setEnableGesture(false);
						mLiveRoomExploreBoxDelegate.tryOpenBox(-1, (int)(DensityUtil.getScreenHeight(LiveRoomActivity.this) * 0.56));
					} else {
						ToastUtils.show(mActivity, "游戏加载失败，请稍后重试！");
					}
				}
			}
		});
		
		// Swipe-back is off while the box is open and comes back on when it closes.
		mLiveRoomExploreBoxDelegate.setCloseCallback(new Runnable() {
			@Override
			public void run() {
				getSwipeBackLayout().setEnableGesture(true);
			}
		});
		
		// NewTaskHandler is also created in initViews and on GiftStoreFirstShowEvent; the null
		// checks keep a single instance.
		if(liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this, mHandler);
		}
		
		// On a loaded task list, swipe-back is disabled while the dialog is open and re-enabled by
		// its close action; otherwise a failure toast shows.
		mNewTaskDelegate.setCallback(new NewTaskDialog.Callback() {
			
			@Override
			public void onResult(boolean success) {
				if(success && mNewTaskDelegate!=null){
					mNewTaskDelegate.setOnCloseAction(new Runnable() {
						@Override
						public void run() {
							getSwipeBackLayout().setEnableGesture(true);
						}
					});
					getSwipeBackLayout().setEnableGesture(false);
					mNewTaskDelegate.refreshList();
				} else {
					ToastUtils.show(getActivity(), "任务加载失败，请稍后重试！");
				}
			}
		});
	}

	/**
	 * Reuses this instance for another room. setIntent is needed because handleRoomId,
	 * followTisRecord and startLiveroomInfo read getIntent(). The modes reset to 1 and 3 unless
	 * keep_video_mode is true. The private chat is cleared and closed so messages from the
	 * previous room do not carry over.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_ENTER, -2l);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_PLAY, -2l);
		
		GlobalFlag.setEnabled(true);
		super.onNewIntent(intent);

		setIntent(intent);

		Logger.debug("LiveRoomActivity", "onNewIntent->currentMode:" + currentMode);

		if (intent != null) {
			if (!intent.getBooleanExtra("keep_video_mode", false)) {
				LiveRoomActivity.currentMode = 1;
				LiveRoomActivity.curretnSilentMode = 3;
			}
		} else {
			LiveRoomActivity.currentMode = 1;
			LiveRoomActivity.curretnSilentMode = 3;
		}

		if (privateCharFra != null && privateCharFra.isAdded()) {
			privateCharFra.clearMessages();
			privateCharFra.resetUnread();
		}

		if (privateCharFra != null && privateCharFra.isAdded()) {
			if (privateCharFra.isChatVisible()) {
				privateCharFra.hideChat((ViewAnimationUtil.AnimationCallback) null);
			}
		}
		checkNetworkType();
	}

	/**
	 * Finds fragments and views and wires their listeners. initVideoArea runs before the
	 * private-chat, song-list and contribution fragments are sized, because they use height, the
	 * video height it computes.
	 */
	private void initViews() {

		Logger.debug("LiveRoomActivity", "initViews()");

		stop_rec_outer = (RelativeLayout) findViewById(R.id.stop_rec_outer);

		rootLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
		rootLayout.setOnResizeListener(resizeListener);

		titleFra = (TitlebarFragment) fragmentManager.findFragmentById(R.id.starInfo_fragment);

		videoFra = (VideoController) findViewById(R.id.video_fragment);
		
		outlinemvLayout = findViewById(R.id.outlinemv_layout);
		// On OS version strings containing "4.3" or "4.1", the MV layout and the video view start
		// invisible.
		String sysModel = DensityUtil.getOsVersion();
		if(sysModel != null && (sysModel.contains("4.3") || sysModel.contains("4.1"))) {
			outlinemvLayout.setVisibility(View.INVISIBLE);
			videoFra.setVisibility(View.INVISIBLE);
		}

		inputFrag = (LiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
		bubbleStarAnimFra = (LiveRoomBubbleStarAnimationFragment) fragmentManager.findFragmentById(R.id.play_bubble_star_anim_frag);
		giftFra = (LiveRoomGiftStoreFragment) fragmentManager.findFragmentById(R.id.gift_frag);
		random = (LiveRoomRamdomArtsFragment) fragmentManager.findFragmentById(R.id.random_arts_frag);
		rec = (LiveRoomRecFragment) fragmentManager.findFragmentById(R.id.rec_frag);
		rec.setStopRecOuter(stop_rec_outer);
		waittingProgressBar = (ProgressBar) findViewById(R.id.waitting_progress_bar);
		grabSeatFrag = (LiveRoomGrabSeatFragment) fragmentManager.findFragmentById(R.id.grabseat_fragment);

		// The swipe-back layout forwards touches to the video view; showMyFollowerLayout swaps
		// this out and hideMyFollowerLayout restores it.
		getSwipeBackLayout().setTouchEventCallBack(videoFra);
		videoFra.setWeekNetTisListener(this);
		videoFra.setSaveFlowListener(this);

		titleFra.setListener(barAction);
		sliding_layout = (RelativeLayout) findViewById(R.id.sliding_layout);

		initVideoArea();
		
		roomHangActDelegate = new RoomActWidgetController();
		roomHangActDelegate.attach(mActivity, findViewById(R.id.fx_act_layout), 0);

		initMiddleLayout();

		titleFra.showBarWithAnimation(false);

		// The about-me button hides itself 3000 ms after start.
		aboutme_container.postDelayed(hideAboutmeBtnRunnable, 3000);

		// Touches on this overlay reach onTouch, which closes the emoticon panel or keyboard.
		findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);

		getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {

			@Override
			public void run() {
				viewPager.requestLayout();
			}

		});

		// The emoticon panel's boolean goes straight to setSwipeBackEnable.
		inputFrag.setEmoticonListener(new BooleanCallback() {

			@Override
			public void onResult(boolean show) {
				setSwipeBackEnable(show);
			}

		});

		initFollowerViewpager();

		happyFeeCoinAnimationLayout = (StarHappyFeeCoinAnimationLayout) findViewById(R.id.fx_happycoin_animation_layout);

		if(liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this, mHandler);
		}
		
		// Random-arts panel callbacks. A like while logged out only hides the panel and keeps the
		// choice in isNeedToLike and randomArtsNotifyChecked, to apply after the next entry. A
		// stop switches rooms: pause, viewer count set to 0, UI reset, then doStartRandomAtrs.
		random.setListener(new PlaybackCallback() {

			@Override
			public void onPlaybackChanged(final boolean isNotify) {
				if(isAllLogin(true)){
					followStar(isNotify);
					if(isNotify) {
						UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
					} else {
						UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
					}
				} else {
					if(random!=null && random.isShowing()){
						random.hidePanel();
					}
					isNeedToLike = true;
					randomArtsNotifyChecked = isNotify;
				}
				
				UmsReporter.onEvent(getActivity(), "fx_random_arts_like");
			}

			@Override
			public void onPlaybackStop() {
				if (random.isShowing()) {
					random.hidePanel();
				}
				if (null != videoFra) {
					videoFra.pause();
				}
				handleViewer("0");
				resetUIWhenSwitchRoom();
				doStartRandomAtrs();
				UmsReporter.onEvent(getActivity(), "fx_random_arts_switch");
			}
		});


		privateCharFra = (LiveRoomPrivateChatFragment) fragmentManager.findFragmentById(R.id.fx_private_char_fragment);
		// The height passed here is the video height computed by initVideoArea.
		privateCharFra.setKeyboardHeight(height);

		if (privateCharFra != null) {
			// Opening the private chat puts the input fragment into private-target mode with its
			// bottom bar gone. Closing it undoes each setting, refreshes the target and shows the
			// bar again.
			privateCharFra.setChatPanelListener(new LiveRoomPrivateChatFragment.ChatPanelListener() {

				@Override
				public void onVisibilityChanged(boolean visible) {
					if (inputFrag != null) {
						if (visible) {
							// 表明是私聊输入状态

							inputFrag.setPrivateTargetFlag(true);

							inputFrag.setPendingSend(true);

							inputFrag.setPrivateChatMode(true);

							inputFrag.openPrivateChat();

							inputFrag.setPrivateChatState(true);

							inputFrag.setBottomBarVisibility(View.GONE);

						} else {
							inputFrag.setPrivateTargetFlag(false);

							inputFrag.setPendingSend(false);

							inputFrag.setPrivateChatMode(false);

							inputFrag.refreshTarget();

							inputFrag.setBottomBarVisibility(View.VISIBLE);

							inputFrag.hideEmoticonPanelDelayed();
						}
					}
				}

				@Override
				public void onUnreadChanged(int unreadCount) {
					// 4118 is MSG_PRIVATE_WHAT (0x1016); handleMessage passes the count to the
					// input fragment's unread badge.
					Message m = mHandler.obtainMessage();
					m.what = 4118;
					m.obj = unreadCount;
					mHandler.sendMessage(m);
				}
			});
		}
		
		
		
		songlistFra = (LiveRoomSongListFragment) fragmentManager.findFragmentById(R.id.fx_songlist_fragment);
		songlistFra.setTopHeight(height);
		
		songContributionFragment = (LiveRoomSongContributionFragment) fragmentManager.findFragmentById(R.id.fx_song_contribution_fragment);
		// The contribution panel gets the screen below the video minus the status bar. A 1920 px
		// tall, 1080 px wide screen with a 72 px bar gives 1920 - 810 - 72 = 1038.
		songContributionFragment.setContentHeight(DensityUtil.getScreenHeight(mActivity) - height - DensityUtil.getStatusBarHeight(mActivity));
		songContributionDelegate = songContributionFragment.getPresenter();
		
		// Follow tips are created here only when the intent names a room; other paths create them
		// lazily with LiveRoomState.roomCode.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("KEY_ROOMID"))){
			followTisRecord = new LiveRoomFollowTips(this, this, mHandler, getIntent().getStringExtra("KEY_ROOMID"), rootLayout);
		}
		
		sendOtherGiftTv = (TextView) findViewById(R.id.fx_liveroom_send_other_gift_tv);
		sendOtherGiftTv.setVisibility(View.GONE);
	}
	

	
	/**
	 * Creates the dialog presenters and registers each with the base activity's PresenterGroup.
	 * The entry banner is attached to its view before its tag, cast to BasePresenter, is
	 * registered.
	 */
	private void initDelegates() {
		PresenterGroup delegateManager = getDelegateManager();
		mUserCardDelegate = new UserCardDialog(this);
		mDemondSongDelegate = new DemandSongDialog(this, getSupportFragmentManager());
		mEnterRoomDelegate = EnterDelegateFactory.create(LiveRoomType.PC, this);
		mRankDialogDelegate = new RankDialog(this);
		mEnterRoomDelegate.attach(findViewById(R.id.room_enter_view));
		mLiveRoomGameDelegate = new GameListDialog(this);
		mDailyTaskDelegate = new DailyTaskDialog(this);
		mLiveRoomShakeDelegate = new ShakeDialog(this);
		mLiveRoomExploreBoxDelegate = new ExploreBoxFragment(this);
		mNewTaskDelegate = new NewTaskDialog(this);
		
		delegateManager.addPresenter(mDemondSongDelegate);
		delegateManager.addPresenter((BasePresenter) mEnterRoomDelegate.getTag());
		delegateManager.addPresenter(mRankDialogDelegate);
		delegateManager.addPresenter(mUserCardDelegate);
		delegateManager.addPresenter(mLiveRoomGameDelegate);
		delegateManager.addPresenter(mDailyTaskDelegate);
		delegateManager.addPresenter(mLiveRoomShakeDelegate);
		delegateManager.addPresenter(mLiveRoomExploreBoxDelegate);
		delegateManager.addPresenter(mNewTaskDelegate);
	}
	

	/**
	 * Called from startEnterRoomLive when the stream status is 0. The bottom layout is raised by
	 * 50 dp, and the offline MV controller is built on outlinemvLayout with this activity as
	 * detail callback, so getMvDetail receives the result.
	 */
	private void initOutLineMvViews() {
		updateBottomLayoutPosition(true);
		liveroomOutlinemv = new OutlineMvController(this, outlinemvLayout);
		liveroomOutlinemv.setDetailCallback(this);
	}










    /** 视频高度 */




    /** 直播间秀场内容区域 */












    /** 视频底部钭线以下的区域 */



    /** 视频布局 */











    /** 顶部隐岗控制类 */



    private void initVideoArea() {
        // The video area is fixed at 3/4 of the screen width, so a 1080 px width gives height 810.
        // height is reused for several panels and for the follower animation.
        videoLayout = findViewById(R.id.video_layout);
        height = DensityUtil.getScreenWidth(mContext) * 3 / 4;
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        lp.height = height;
        videoLayout.setMinimumHeight(height);
        videoLayout.setLayoutParams(lp);
        videoLayout.setOnClickListener(videoClick);

        videoBottomLayout = findViewById(R.id.video_bottom_layout);

        songNameText = (MarqueeStrokeTextView) findViewById(R.id.song_title);
        songMusicNote = (MarqueeStrokeTextView) findViewById(R.id.song_music_note);

        songNameText.setStrokeColor("#000000");
        songMusicNote.setStrokeColor("#000000");
        centerPlayButton = (ImageViewCompat) findViewById(R.id.center_play_button);

        aboutme_container= (FrameLayout) findViewById(R.id.aboutme_container);
        aboutme_img= (ImageViewCompat) findViewById(R.id.aboutme_img);
        aboutme_img.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);

        aboutme_container.setOnClickListener(this);

        centerPlayButton.setOnClickListener(this);
        viewPager = (CustomViewPager) findViewById(R.id.middle_pager);
        //滑动设置为false 其他无关
        viewPager.setPagingEnabled(false);
        // Starts with the chat tab's 88 dp bottom padding, matching tab index 0.
        updateMiddleContentBottomMargin(88);

        // Gift-store openers disable swipe-back; this dismiss callback turns it back on.
        giftFra.setDismissCallback(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                getSwipeBackLayout().setEnableGesture(true);
            }
        });

        week_net_tis_view = findViewById(R.id.week_net_tis_viewstub);

        mobileNetTip = findViewById(R.id.mobile_net_tip);
    }

    // /////////////初始化直播间tab区 start////////////////////
    private void refreshViewPager() {
        // Middle pager height is the sliding layout height less 80 dp: if dip2px gives 240 px, a
        // 1000 px layout leaves 760 px. The title bar is also shown and scheduled to hide.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = sliding_layout.getHeight() - NetworkUtils.dip2px(mContext, 80.0F) ;
        titleFra.showBarAndScheduleHide();
        viewPager.setLayoutParams(lp);
    }

    /**
     * Builds middleHelper on the middle layout and hands it mHandler, the title-bar listener and
     * the more-menu actions. onResume calls this again when it unlocks the room, which finds the
     * views again and builds a new helper.
     */
    private void initMiddleLayout() {
        // Sets the shared session count to 50 each time the middle layout is built.
        LiveRoomState.sessionCount = 50;
        middleLayout = findViewById(R.id.middle_layout);
        middleTab = middleLayout.findViewById(R.id.middle_tab);// 中间（演唱等）切换tab
        middleHelper = new LiveRoomMiddleLayoutHelper(mContext, fragmentManager, middleLayout);
        middleHelper.setTabHandler(mHandler);
        middleHelper.setTitlebarListener(barAction);
        middleHelper.setMoreAction(moreAction);
        // 跑马灯
        textTip = (MarqueeText) middleLayout.findViewById(R.id.toast_text);
        fx_toast_layout = (FrameLayout) middleLayout.findViewById(R.id.fx_toast_layout);
        fxTipLayout = (FrameLayout) middleLayout.findViewById(R.id.fx_tip_layout);
        // When the marquee finishes, its container is hidden and its slide animation cleared.
        textTip.setMarqueeListener(new MarqueeText.OnFinishListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFinished() {
                fx_toast_layout.setVisibility(View.GONE);
                fx_toast_layout.clearAnimation();
            }
        });
        // 处理消息view部分
        fxGiftLayout = middleLayout.findViewById(R.id.fx_gift_layout);
        fxHappyLayout = middleLayout.findViewById(R.id.fx_happy_layout);
        fxGiftContent = (TextView) middleLayout.findViewById(R.id.fx_txt_content);
        fxHappyImage = (NetworkImageView) middleLayout.findViewById(R.id.fx_happy_image);
        fxPrepareImage = (ImageViewCompat) middleLayout.findViewById(R.id.fx_prepare_image);
        fxHappyTxtTime = (TextView) middleLayout.findViewById(R.id.fx_txt_time);

        // The layout's tag is the GiftSendMsg placed there by showOrHiddenGiftLayout. An empty
        // token is ignored, then login and account readiness are checked. Gift id 99 and happyObj
        // 1 can be claimed by anyone. happyObj 2 needs the room's star or a rankIndex of 1, which
        // getUserStarRel copies from the manager flag.
        fxGiftLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                GiftSendMsg giftMsg = (GiftSendMsg) v.getTag();
                if (TextUtils.isEmpty(giftMsg.content.token))
                    return;
                // 未登录时先弹出登录框
                if (GlobalUser.getKugouId() <= 0) {
                    LiveRoomActivity.this.showLoginDialog();
                    return;
                }
                if (GlobalUser.getFanxingId() <= 0) {
                    // 酷狗账号已登录但繁星账号还没返回，不往下走了
                    ToastUtils.showToast(getActivity(), "用户正在登录中，请稍后重试！");
                    return;
                }
                if (giftMsg.content.giftid == 99) {

                    happyFeeCoinProtocolRequest(giftMsg.content.token,NumberUtils.parseInt(giftMsg.roomid),giftMsg.content.happyType);

                } else if (giftMsg.content.happyObj == 1) {
                    happyFeeCoinProtocolRequest(giftMsg.content.token,NumberUtils.parseInt(giftMsg.roomid),giftMsg.content.happyType);

                } else if (giftMsg.content.happyObj == 2) {// 主播才有
                    if (GlobalUser.getUserInfo().userId == LiveRoomHelper.getCurrentUserId() || LiveRoomState.rankIndex == 1) {
                        happyFeeCoinProtocolRequest(giftMsg.content.token,NumberUtils.parseInt(giftMsg.roomid),giftMsg.content.happyType);

                    } else {
                        ToastUtils.showToast(getActivity(), "本礼物仅主播和管理才能领取");
                    }
                }
            }
        });
    }

    // /////////////初始化直播间tab区 end ////////////////////

    public void updateCenterPlayButton() {
        // The center play button is visible exactly when the video is paused.
        if (videoFra.isPause()) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    // /////////////程序生命周期处理 start ////////////////

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("LiveRoomActivity", "onStart()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("LiveRoomActivity", "onRestart()");
    }

    /**
     * Offline rooms with an MV controller release the live video and resume the MV player instead.
     * For live rooms, a 100 ms delayed check then rebuilds the middle layout if the room was
     * locked, and the shake count and audience refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("LiveRoomActivity", "onResume()");
        if (liveroomOutlinemv != null && !isOnline) {
            //外链演唱且没有上线
            if(videoFra!=null){
                videoFra.release();
                videoFra.close();
            }
            liveroomOutlinemv.onResume();
        } else if (videoFra != null) {
            videoFra.isClickHome = false;
            GlobalFlag.setEnabled(true);
            // Start of the page-duration span that onPause reports.
            start =  SystemClock.elapsedRealtime();
            LogUtil.debug("LiveRoomActivity", "onResume currentMode:" + currentMode + ";isPlaying:" + videoFra.isPlaying() + ";autoPause:" + autoPause + ";videoFra.isPause:" + videoFra.isPause());
            // There are three cases. A video still playing resumes its view unless in mode 0. One
            // stopped by the activity (autoPause) reopens in the saved modes. One stopped without
            // a user pause and not on first entry reopens too. A user pause (isClickStop) or the
            // first resume leaves it stopped.
            videoFra.setMode(currentMode);
            //非拨打电话/视频暂停操作后
            if (!videoFra.isPause() && videoFra.isPlaying()) {
                videoFra.setMode(currentMode);
                if (currentMode != 0) {
                    videoFra.resumePlayView();
                }
            } else if (!videoFra.isPlaying() && autoPause) {
                LogUtil.debug("LiveRoomActivity", "onResume reOpenVideoToMode = " + currentMode);
                reOpenVideoToMode(currentMode, curretnSilentMode);
                autoPause = false;
            }else if (!videoFra.isPlaying() && !isClickStop&&!isFirstInter) {
                LogUtil.debug("LiveRoomActivity", "onResume reOpenVideoToMode = " + currentMode);
                reOpenVideoToMode(currentMode, curretnSilentMode);
                autoPause = false;
                isClickStop = false;
            }
            isFirstInter = false;//当第一次进入时onResume不做任何处理
            videoFra.setVideoMode();
            videoFra.onResume();
            if (songLyricHelper != null) {
                songLyricHelper.startLyricSync();
            }
            // After a finished share (FollowGuideEvent 5), coming back here counts as a follow-tip
            // trigger.
            if (mIsShareOK && followTisRecord != null) {
                followTisRecord.isKicked = true;
                followTisRecord.checkTrigger();
            }
        }

        //音频交互锁死调试打印
        Logger.info("LiveRoomActivity","isPlayingMV:"+LiveRoomState.isMuted+";isInterMVPage:"+LiveRoomState.isLocked+";middleHelper:"+middleHelper);
        // Checks the lock state after 100 ms. When isMuted is false and isLocked true, the middle
        // layout and room info are reapplied and the private chat cleared. The unread badge is
        // reset through 4118 with 0, and isLocked is cleared so this runs once.
        mHandler.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                Logger.info("LiveRoomActivity","isPlayingMV:"+LiveRoomState.isMuted+";isInterMVPage:"+LiveRoomState.isLocked+";middleHelper:"+middleHelper);
                if(!LiveRoomState.isMuted&&LiveRoomState.isLocked) {
                    initMiddleLayout();
                    handleLiveRoomInfo(true);
                    if (middleHelper != null) {
                        if (LiveRoomState.enterRoomInfo != null) {
                            if (LiveRoomState.enterRoomInfo.mmInfo != null) {
                                middleHelper.setFansCount(LiveRoomState.enterRoomInfo.mmInfo.fansCount);
                            }
                        }
                    }

                    if (privateCharFra != null) {
                        privateCharFra.clearMessages();
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = 4118;
                    msg.obj = 0;
                    mHandler.sendMessage(msg);
                    LiveRoomState.isLocked = false;
                }
            }
        }, 100L);

        // Refreshes the shake count only when the shake dialog is open and the user's id from
        // GlobalUser is positive.
        if (mLiveRoomShakeDelegate != null && mLiveRoomShakeDelegate.isDialogShowing()) {
            if (GlobalUser.getFanxingId() > 0) {
                mLiveRoomShakeDelegate.refreshShakeCount();
            }
        }

        if (middleHelper != null) {
            middleHelper.resumeAudience();
        }

    }

    /**
     * Offline MV rooms pause only the MV player and return. Otherwise the page duration is
     * reported and the modes are saved if the video is not paused. The view is paused unless in
     * mode 0, the video switches to audio mode, and lyric sync stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(liveroomOutlinemv!=null){
            if(!isOnline){
                liveroomOutlinemv.onPause();
                return;
            }
        }
        if (videoFra != null) {
            videoFra.onPause();
        }
        Logger.debug("Rinfon", "直播间退出...");
        LogUtil.info("LiveRoomActivity", "onPause");
        if (start > 0)
            UmsReporter.onPageEnd(mActivity, "fx_liveroom_duration", start);

        if (videoFra != null && !videoFra.isPause()) {
            currentMode = videoFra.getMode();
            curretnSilentMode = videoFra.getModeSilent();
            if (currentMode != 0) {
                videoFra.pausePlayView();
            }
            videoFra.setAudioMode();
        }
        Logger.debug("LiveRoomActivity", "onPause currentMode = " + currentMode);
        if (songLyricHelper != null) {
            songLyricHelper.stopLyricSync();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("LiveRoomActivity", "onStop");
        if(liveroomOutlinemv!=null){
            if(!isOnline){
                liveroomOutlinemv.onStop();
                return;
            }
        }
    }

    /**
     * Incoming-call hook from the base activity. Only a video that was not already paused is
     * marked autoPause with its modes saved, so a video the user paused stays paused after the
     * call.
     */
    @Override
    protected void onPhoneOn() {
        LogUtil.debug("LiveRoomActivity", "TelephonyManager.CALL_STATE_RINGING");
        if (videoFra != null) {
            if (!videoFra.isPause()) {
                autoPause = true;
                currentMode = videoFra.getMode();
                curretnSilentMode = videoFra.getModeSilent();
            }
            videoFra.pause();
        }
    }

    /**
     * Resumes from pause, then applies the mode and after it the silent mode through the same
     * setMode call, and refreshes the center button.
     */
    private void reOpenVideoToMode(int mode, int silentMode) {
        videoFra.resumePlayFromPause();
        videoFra.setMode(mode);
        videoFra.setMode(silentMode);
        updateCenterPlayButton();
    }

    /**
     * release runs here only if finish did not already run it. release clears GlobalFlag, while
     * the create, new-intent and resume paths set it again. So the shared star, viewer, gift and
     * recharge singletons are released only if nothing re-enabled the flag in between.
     */
    @Override
    public void onDestroy() {
        Logger.debug("LiveRoomActivity", "onDestroy");
        super.onDestroy();
        if(!mReleased){
            release();
        }

        if (!GlobalFlag.isEnabled()) {
            StarSyncManager.getInstance().release();
            ViewerCountHelper.getInstance().release();
            GiftSyncManager.getInstance().reset();
            RechargeManager.getInstance(this).release();
        }

        // unregisterReceiver throws if the receiver is not registered; the failure is only logged.
        if (homeReceiver != null) {
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                Log.e("LiveRoomActivity", "unregisterReceiver homeReceiver failure :" + e.getCause());
            }
        }

        UmsReporter.onEvent(getActivity(),"fx_liveroom_mv_cancelrecord");
        if(liveroomOutlinemv!=null){
            if(!isOnline){
                liveroomOutlinemv.onDestroy();
            }
        }
        if(roomHangActDelegate!=null){
            roomHangActDelegate.release();
        }
        if(mSongListManager!=null){
            mSongListManager.release();
        }
    }

    /**
     * Writes two APM records before closing. The first is video stream success, written only for a
     * live room with a video view, with the video's error code, type and position on failure. The
     * second is socket success, with 10000/E2 when a network is available and 10002/E6 when not.
     * release then runs, and the base finishWithoutAnimation closes the screen.
     */
    public void finish() {
        boolean isSocketConnected = true;
        if(isOnline && videoFra != null){
            ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2L);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sf", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "tab", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sid", "" + mSid);
            if (videoFra.isPlaying()) {// 状态成功
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, true);
            } else {
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, false);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "fs", videoFra.apmErroeCode);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "te", videoFra.apmErrorType);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "position", videoFra.apmErrorPosition);
            }
            ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2L);
            Logger.info("apm APM_FX_LOAD_VIDEO_STREAM " + videoFra.isPlaying());
        }
        if (socketHelper == null || !socketHelper.isConnected()) {
            isSocketConnected = false;
        }
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_SOCKET, -2L);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "sf", "1");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_SOCKET, isSocketConnected);
        if (isSocketConnected == false) {
            if (DensityUtil.isNetworkAvailable(mActivity)) {
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "fs", "10000");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "te", "E2");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "position", "01");

            } else {
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "fs", "10002");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "te", "E6");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "position", "01");
            }
        }
        ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_SOCKET, -2L);
        Logger.info("apm APM_FX_LOAD_SOCKET " + isSocketConnected);

        if(liveroomOutlinemv!=null){
            if(!isOnline){
                liveroomOutlinemv.releaseVideo();
            }
        }

        Logger.debug("LiveRoomActivity", "finish()");
        release();
        super.finishWithoutAnimation();
    }

    /**
     * Tears the room down. mReleased blocks a second run from onDestroy. GlobalFlag is cleared,
     * shared state reset, the live stopped, and the video view released and set to null, so later
     * callbacks must check videoFra. All pending mHandler messages and callbacks are removed,
     * which also stops the gift-banner timers.
     */
    private void release() {
        mReleased = true;
        GlobalFlag.setEnabled(false);
        LiveRoomState.reset();
        stopCurrentLive();

        if (videoFra != null) {
            videoFra.release();
            videoFra.clearListeners();
            videoFra = null;
        }

        SocketEntityHandler.getInstance().destroy();

        if (rec != null) {
            rec.stopTimer();
        }
        if (textTip != null) {
            textTip.stop();
        }
        if (songLyricHelper != null) {
            songLyricHelper.release();
        }
        RequestQueueHolder.releaseQueue();

        mHandler.removeCallbacksAndMessages(null);
        if(mHandler!=null && getFxAppDownloadInfoRunnable!=null){
            mHandler.removeCallbacks(getFxAppDownloadInfoRunnable);
        }

        if (fetcher != null)
            fetcher.release();

    }




    /** retry time */

    @Override
    protected void handleRoomId() {
        // Chooses the entry path from the intent. TYPE 11 with a KIND loads a recommended room.
        // The random-room type requests one and blocks re-entry until it answers. 112 starts
        // random arts, and any other type enters KEY_ROOMID. A missing id or kind shows an error
        // only when no room code is set yet; otherwise the call ends with no action.
        if (isRandomLiveRoomRequesting){
            return;
        }
        Logger.debug("Rinfon", "繁星直播室点击事件");
        UmsReporter.onEvent(mActivity, EventIds.LIVE_ROOM_CLICK);

        Intent intent = getIntent();
        if (intent != null){
            int intentType = intent.getIntExtra("TYPE", 0);
            if (intentType == 11){
                String kind = intent.getStringExtra("KIND");
                if (TextUtils.isEmpty(kind)){
                    if (!LiveRoomState.hasRoomCode()){
                        showErrorDialog("房间类型异常");
                        return;
                    }
                } else {
                    retry = 0;
                    getRecommendRoomInfo(kind);
                    return;
                }
            } else if (intentType == RandomRoomEnter.randomType) {
                isRandomLiveRoomRequesting = true;
                randomLiveRoom();
                return;
            } else if (intentType == 112) {
                doStartRandomAtrs();
                return;
            } else {
                String roomId = intent.getStringExtra("KEY_ROOMID");
                if (TextUtils.isEmpty(roomId)){
                    if (!LiveRoomState.hasRoomCode()){
                        showErrorDialog("房间ID异常");
                        return;
                    }
                } else {
                    // Switching from a room already set: the new code is stored and the current
                    // live stopped before entering. A first entry resets retry instead.
                    if (LiveRoomState.hasRoomCode()){
                        LiveRoomState.roomCode = roomId;
                        LogUtil.debug("LiveRoomActivity", "isInLiveRoom rooid == " + roomId);
                        stopCurrentLive();
                        doStarLive(roomId);
                        return;
                    } else {
                        retry = 0;
                        doStarLive(roomId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resets the shared room state before closing; finish calls the base version directly, after
     * release has already reset it.
     */
    @Override
    public void finishWithoutAnimation() {
        LiveRoomState.reset();
        super.finishWithoutAnimation();
    }




    /**
     * Random arts runs through doActionAfterLogin, with randomArts as the action.
     */
    private void doStartRandomAtrs() {
        doActionAfterLogin(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                randomArts();
            }
        });
    }

    /**
     * Enters a room by id and reports the visit. On success, a response for the room already shown
     * is ignored and a different one switches rooms before the shared state is filled. 1116009
     * offers membership, and 1100008 or message errors show the message. Other errors retry up to
     * 3 times, then show load failure.
     */
    private void startLive(final String roomId) {
        Logger.debug("Rinfon", "通过通知栏进入直播间");
        UmsReporter.onEvent(mContext, "fx_notify_dailytasks_toliveroom");
        DauReporter.report(mActivity);
        Logger.debug("LiveRoomActivity", "startLive->通过通知栏进入直播间   FX_DAU 事件");
        UmsReporter.onEvent(mActivity, EventIds.DAU_EVENT);
        new EnterRoomHelper().enterRoomWithId(mContext, roomId, new EnterRoomHelper.EnterRoomCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onEnter(final SEnterRoomInfo info, VistorInfoEntity state) {
                Logger.info("LiveRoomActivity", "startLive recommendEnter success");
                if (info != null) {
                    if (middleHelper != null && info.mmInfo != null) {
                       middleHelper.setFansCount(info.mmInfo.fansCount);
                    }
                    retry = 0;
                    String neRoomId = String.valueOf(info.getRoomId());
                    if (LiveRoomState.hasRoomCode()){
                        LogUtil.debug("LiveRoomActivity", "recommendEnter isInLiveRoom rooid == " + info.getRoomId());

                        // The room being shown already: nothing to switch.
                        if (neRoomId.equals(LiveRoomState.roomCode)){
                            LogUtil.debug("LiveRoomActivity", "recommendEnter rooid == static.roomId");
                            return;
                        }

                        LogUtil.debug("LiveRoomActivity", "recommendEnter switch room to " + neRoomId);

                        stopCurrentLive();
                        resetUIWhenSwitchRoom();
                    } else {
                        // Only a first entry sets silent mode back to 3; a switch keeps it.
                        // currentMode is reset to 1 in both cases.
                        curretnSilentMode = 3;
                    }
                    currentMode = 1;
                    LiveRoomState.setRoomCode(neRoomId, false);
                    LiveRoomState.enterRoomInfo = info;
                    LiveRoomState.visitorInfo = state;
                    updateFollowButton(info.getFocus());
                    handleLiveRoomInfo(true);
                    handleUpdate2UserGuard(info.getExt());
                    LiveRoomState.fansCount = info.getLimitValue();
                    LiveRoomState.giftCount = info.getLimitType();
                    loadBannerView(info);
                    LiveRoomState.ticketCount = info.getSendCount();
                    if (isOnline && LiveRoomState.enterRoomInfo.mmInfo != null) {
                        queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId, mHandler);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError error) {
                Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + msg);
                if (code == 1116009 && isRunning()){

                    dialog = DialogUtils.showConfirmDialog(mActivity, "抱歉，房间已满，只有会员才能进入", "开通", "取消", new DialogUtils.DialogClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOKClick(Dialog dialog) {
                            dialog.dismiss();
                            LiveRoomHelper.openMall(mContext);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
				} else if (code == 1100008){
					showErrorDialog(msg);
				} else if (ErrorCodes.isMessageError(code)) {
					showErrorDialog(msg);
				} else if (retry < 3) {
                    retry++;
                    startLive(roomId);
                    LogUtil.debug("LiveRoomActivity",
                            "recommendEnter startLive retry = " + retry);
                } else {
                    try {
                        videoFra.showStatusLoadFail();
                        showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 随机房间
     */
    private void randomLiveRoom() {
        // Requests a random normal room, passing the city name through NumberUtils.parseInt.
        // Success rewrites the intent as a plain room-id entry (KEY_ROOMID, TYPE 0) and clears the
        // in-flight flag, so the next handleRoomId takes the room-id path. Failure shows an error
        // dialog.
        new RandomLiveRoomProtocol(this).requestRandomRoom(RandomLiveRoomProtocol.RoomType.NORMAL_LIVE_ROOM,
                NumberUtils.parseInt(LocationHelper.getInstance(this).getCityName()),
                new JsonCallback<RandomLiveRoomProtocol.RandomLiveRoom>(RandomLiveRoomProtocol.RandomLiveRoom.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        Logger.error("LiveRoomActivity", "get random live room info failed. " + msg);
                        showErrorDialog(msg);
                        isRandomLiveRoomRequesting = false;
                    }

                    @Override
                    public void onSuccess(RandomLiveRoomProtocol.RandomLiveRoom room, long time) {
                        Logger.info("LiveRoomActivity", "get random live room info succeed.");
                        Intent intent = getIntent();
                        intent.putExtra("KEY_ROOMID", String.valueOf(room.roomId));
                        intent.putExtra("TYPE", 0);
                        isRandomLiveRoomRequesting = false;
                        checkNetworkType();
                    }
                });
    }

    /**
     * Enters an automatically chosen room, posting GetRandomRoomEvent 0 before the request and 1
     * after a successful entry. The response fills LiveRoomState, then startEnterFromOtherWay
     * starts socket, room-info and relation requests without a stream-address fetch. Chat, private
     * chat and the unread badge (4118 with 0) are reset, and a video in mode 0 resumes at sound.
     * Exceptions from the setup are swallowed.
     */
    private void randomArts() {
        try {
            // 换房间隐藏歌词
            hideSongNameAndLyric();
            EventBus.getDefault().post(new GetRandomRoomEvent(0));
            new EnterRoomHelper().enterRoomAuto(this,  new EnterRoomHelper.EnterRoomCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onEnter(SEnterRoomInfo info, VistorInfoEntity state) {
                    if (info != null) {
                        retry = 0;
                        LiveRoomState.enterRoomInfo = info;
                        LiveRoomState.visitorInfo = state;
                        LiveRoomState.setRoomCode(String.valueOf(info.getRoomId()), false);
                        updateFollowButton(info.getFocus());
                        if (titleFra != null) {
                            titleFra.setSequence(LiveRoomState.enterRoomInfo.roomId);
                        }
                        handleUpdate2UserGuard(info.getExt());
                        LiveRoomState.fansCount = info.getLimitValue();
                        LiveRoomState.giftCount = info.getLimitType();
                        LiveRoomState.ticketCount = info.getSendCount();
                        if (middleHelper != null && info.mmInfo != null) {
                            middleHelper.setFansCount(info.mmInfo.fansCount);
                        }
                        if (followTisRecord == null) {
                            followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this,
                                    LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                        }
                        handleLiveRoomInfo(true);
                        startEnterFromOtherWay(String.valueOf(info.getRoomId()));
                        loadBannerView(info);

                        // Same-city rooms get a random tip from getTip; the info panel opens only
                        // when the room's modalWindows switch is on.
                        if (info.getIsSameCity() == 1){
                        	info.setTips(getTip());
                        }
                        if (info.isSwitchOPen("modalWindows")) {
                            random.showInfo(info);
                        }
                        if (middleHelper != null){
                        	middleHelper.refreshChatList();
                        }
                        if (privateCharFra != null){
                        	privateCharFra.clearMessages();
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4118;
                        msg.obj = 0;
                        mHandler.sendMessage(msg);

                        if (videoFra != null) {
                            final int tempMode = videoFra.getMode();
                            if (tempMode == 0) {
                                videoFra.resumePlayAtSound();
                                videoFra.showAudioModeTip();
                            }
                        }
                        //发送事件
                        EventBus.getDefault().post(new GetRandomRoomEvent(1));
                    }
                }

                @Override
                public void onError(int code, String msg, ProtocolError error) {
                    Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + msg);
                    // Room full: logged-out users are offered login and logged-in users
                    // membership, and cancel closes the room. Unlike startLive, other errors are
                    // not retried.
                    if (code == 1116009 && isRunning()) {
                            Logger.debug("Rinfon", "房间已满统计事件");
                            UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                            String showMsg = !GlobalUser.isLogin() ? "观众人数已满，您需要登录才能进入" : msg;
                            String okString = GlobalUser.isLogin() ? "开通会员" : "确定";
                            dialog = DialogUtils.showConfirmDialog(mActivity, showMsg, okString, "取消", new DialogUtils.DialogClickListener() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onOKClick(Dialog dialog) {
                                    dialog.dismiss();
                                    if (!GlobalUser.isLogin()) {
                                        startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                                    } else {
                                        LiveRoomHelper.openMall(mContext);
                                    }
                                }
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                        } else if (code == 1100008){
                            showErrorDialog(msg);
                        } else if (ErrorCodes.isMessageError(code)) {
                            showErrorDialog(msg);
                        } else {
                            try {
                                videoFra.showStatusLoadFail();
                                showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
                            } catch (Exception e) {

                            }
                        }
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * Prepares the UI for the next room: loading state, playback resumed, center button hidden and
     * chat list refreshed. An active recording is ended through afterRec.
     */
    private void resetUIWhenSwitchRoom(){
        if (videoFra != null){
            videoFra.showStatusLoading();
            videoFra.resumePlayFromPause();
            centerPlayButton.setVisibility(View.GONE);
        }
        if (middleHelper != null){
        	middleHelper.refreshChatList();
        }
        if (rec != null && rec.recording){
            afterRec();
        }
    }


    /**
     * Hides the banner first, so a null info leaves no banner from the previous room.
     */
    private void loadBannerView(SEnterRoomInfo info){
        if (middleHelper != null){
        	middleHelper.hideBanner();
        	
        }
        if (info == null){
            return;
        }
        if (middleHelper != null) {
        	middleHelper.loadBannerView(info);
        }
    }


    /**
     * Debounces entry: only calls more than 2500 ms after the last accepted one go through, and
     * only those update startTime. startTime starts at 0, so the first call always passes; a
     * second call 1000 ms later is dropped with no message.
     */
    private void doStarLive(final String roomId){
        Logger.info("LiveRoomActivity", "fxchai time-" + (System.currentTimeMillis() - startTime));
        if ((System.currentTimeMillis() - startTime) > 2500){
            doActionAfterLogin(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    startEnter(roomId);
                }
            });
            startTime = System.currentTimeMillis();
        }
    }




    
    
	
//参与帐号服务的Mv容器
//离线Mv的界面
//离线Mv的控制器（离线Mv的显示、播放等行为都由这个类来实现）
    
 
    private void startLive(final String roomCode, final boolean fromRetry) {
        // Single-flight entry by room code: mIsEntering blocks overlapping calls, and the code is
        // stored before the request.
        if (!mIsEntering) {
            mIsEntering = true;
            LiveRoomState.setRoomCode(roomCode, false);
            new EnterRoomHelper().enterRoomWithId(mContext, roomCode, new EnterRoomCallback() {

				@Override
				public void onEnter(SEnterRoomInfo enterRoomInfo,
						VistorInfoEntity visitorInfo) {
                    mIsEntering = false;
                    // A response is applied only if its room id matches the requested code, so a
                    // late answer for another room is ignored.
                    if (enterRoomInfo != null && NumberUtils.parseLong(roomCode) == enterRoomInfo.getRoomId()) {
	                    Logger.info("LiveRoomActivity", "getRoomInfoSuccess()");
	                    retry = 0;
	                    LiveRoomState.enterRoomInfo = enterRoomInfo;
	                    LiveRoomState.visitorInfo = visitorInfo;
						if (middleHelper != null && enterRoomInfo.mmInfo != null) {
							middleHelper.setFansCount(enterRoomInfo.mmInfo.fansCount);
						}
						if (inputFrag != null) {
							inputFrag.updatePrivateTarget();
						}
	                    if(titleFra!=null){
	                    	titleFra.setRoomNumber(LiveRoomState.enterRoomInfo.roomId);
	                    }
	                    updateFollowButton(enterRoomInfo.getFocus());
	                    handleUpdate2UserGuard(enterRoomInfo.getExt());
	                    LiveRoomState.fansCount = enterRoomInfo.getLimitValue();
	                    LiveRoomState.giftCount = enterRoomInfo.getLimitType(); 
	                    LiveRoomState.ticketCount = enterRoomInfo.getSendCount();
	                    
	                    handleLiveRoomInfo(fromRetry);//房间有没有直播，是播视频还是离线Mv就是由这个方法来决定
	                    loadBannerView(enterRoomInfo);//加载广告条
	                    
	                    //对主播一键关注
	                    if (isNeedToLike) {
	                    	followStar(randomArtsNotifyChecked);
	                    	if(randomArtsNotifyChecked){
	                    		UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
	                    	}else{
	                    		UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
	                    	}
	                    }
	                    
	                    Logger.debug("LiveRoomActivity", "last id = " + ShootMvManager.getInstance().takeLatestVideoId(roomCode));
	                    
	                    //进入房间和接收开始录制mv消息需要同步录制状态
	                    if (isOnline && LiveRoomState.enterRoomInfo.mmInfo != null) {
	                    	queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId,mHandler);
	                    }
                    }
                }

                @Override
                public void onError(int errorCode, String message, ProtocolError error) {
                    Logger.info("LiveRoomActivity", "getRoomInfoFail()");
                    mIsEntering = false;
                    // 1116009 is a full room, answered with a login or membership offer, and
                    // 1100008 shows its message. 1116018 shows the download dialog when the mode
                    // and launch-intent check pass, else the guest-full dialog. Message errors are
                    // shown as they are. Anything else retries with fromRetry true up to 3 times
                    // before the load-fail state.
                    if (errorCode == 1116009 && isRunning()) {
                        //房间已满
                        Logger.debug("Rinfon", "房间已满统计事件");
                        UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                        String msg = message;
                        String btn = "开通会员";

                        if (!GlobalUser.isLogin()) {
                            msg = "观众人数已满，您需要登录才能进入";
                            btn = "确定";
                        }
                        dialog = DialogUtils.createDialog(mActivity, msg, btn,
                                "取消", new DialogClickListener() {

                            @Override
                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                                if (!GlobalUser.isLogin()) {
                                    startActivity(new Intent(mActivity,
                                            KgUserLoginAndRegActivity.class));
                                } else {
                                	LiveRoomHelper.openMall(mContext);
                                }
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                    } else if (errorCode == 1100008) {
                        showErrorDialog(message);
                    } else if(errorCode == 1116018){
                    	if(FanxingModeHelper.getMode() == FanxingModeHelper.MODE_FANXING 
                    			&& FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null){
                    		if(followTisRecord == null){
                    			followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this, LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                    		}
                    		if(dialog != null){
                        		dialog.dismiss();
                        	}
                        	if(loginNumDialog != null){
                        		loginNumDialog.dismiss();
                        	}
                    		followTisRecord.showDownloadDialog();
                    	}else{
                    		handleGuestFullError(message);
                    	}
                    } else {
                        if (ErrorCodes.isMessageError(errorCode)) {
                            showErrorDialog(message);
                        } else {
                            if (retry < 3) {
                                retry = retry + 1;
                                startLive(roomCode, true);
                                LogUtil.logDebug("LiveRoomActivity", "startLive retry = " + retry);
                            } else {
                                try {
                                    videoFra.showStatusLoadFail();
                                    showErrorDialog(TextUtils.isEmpty(message)? "加载房间信息失败" : message);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Shown only when no other dialog is up, and it cannot be cancelled by back or outside taps.
     * OK opens login and leaves the dialog up; the other button closes the room.
     */
    private void handleGuestFullError(String message){
    	/**
    	 * 游客模式房间满时的处理
    	 */
    	if(dialog == null || !dialog.isShowing()){
    		if(loginNumDialog != null && loginNumDialog.isShowing()){
        		loginNumDialog.dismiss();
        	}
    		dialog = DialogUtils.createDialog(mActivity, message, "登录","知道了", new DialogClickListener() {
        		@Override
        		public void onOKClick(Dialog dialog) {
        			//点击跳转登陆界面
        			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        		}
        		@Override
        		public void onCancelClick(Dialog dialog) {
        			//点击确定退出直播间
        			finish();
        			dialog.dismiss();
        		}
        	});
        	dialog.setCanceledOnTouchOutside(false);
        	dialog.setCancelable(false);
    	}
    }


    /**
     * 查询主播录制Mv的状态
     */
    public void queryMvStatus(long userId,final Handler handler) {
        // Restores MV recording state from the server; only status 1 is acted on. If the director
        // is the current non-zero user, the recorder gets the id, start time and limit, and
        // beforeRec(false) rebuilds its views. The add time is in seconds, so 1500000000 becomes
        // 1500000000000 ms. Any other director is shown on the title bar.
        new RecordMvRequest(getActivity()).requestRecordMv(LiveRoomState
                .enterRoomInfo.mmInfo.userId, new RecordMvRequest.RecordMvCallback() {

            @Override
            public void onSuccess(FxRecordMvBack data) {
                if (data != null && data.getMv() != null) {
                    FxRecordMv mv = data.getMv();
                    if (mv.getStatus() == 1) {
                        if (mv.getDirectorUserId() == UserEnvironment.getUserId() && UserEnvironment.getUserId() != 0) {
                            // 我录的
                            rec.setRecordId(String.valueOf(mv.getVideoId()));
                            long recordStartTime = mv.getAddTime() * 1000L;
                            rec.setRecordStartTime(recordStartTime);
                            rec.setRecordLimit((int) mv.getDuration());
                            beforeRec(false);
                            
                            ShootMvManager.getInstance().updateFromRecord(mv);
                        } else {
                            // 别人录的
                        	mv.setMvId(mv.getVideoId());
                        	titleFra.showDirector(mv, handler);
                        }
                    }
                }
            }

			@Override
			public void onError(int errorCode, String error,
					ProtocolError error2) {
			}

        });
    }
  
    /**
     * Same restore as queryMvStatus for status 1, without the director check.
     */
    public void getLastMvStatus(long userId){
    	new StarRecordMvRequest(getActivity()).requestStarRecordMv(userId,new ResultCallback<FxRecordMvBack>() {

			@Override
			public void onSuccess(FxRecordMvBack data) {
				if (data != null && data.getMv() != null) {
					FxRecordMv mv = data.getMv();
					if (mv.getStatus() == 1) {
							// 我录的
							rec.setRecordId(String.valueOf(mv.getVideoId()));
							long recordStartTime = mv.getAddTime() * 1000L;
							rec.setRecordStartTime(recordStartTime);
							rec.setRecordLimit((int) mv.getDuration());
							beforeRec(false);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
			}


		});
    }
    
    /**
     * 获取离线Mv详情成功
     * @param mvDetailModel----离线Mv详情
     */
	@Override
	public void getMvDetail(MvDetailModel mvDetailModel) {
		// A null detail means no MV: the MV layout is hidden, the bottom layout lowered and the
		// video view shows the closed state. The room is added to history either way.
		if(mvDetailModel == null){//mvDetailModel为空，则显示直播已结束
			if(outlinemvLayout != null){
				outlinemvLayout.setVisibility(View.GONE);
				updateBottomLayoutPosition(false);
			}
			if(videoFra != null){
				videoFra.setVisibility(View.VISIBLE);
				videoFra.showStatusClosed();
			}
		
			
		}else{
			playOutlinemv(mvDetailModel);//有离线Mv则播放离线Mv
		}
		RoomHistory.addRecentRoomId(LiveRoomState.roomCode);
	}
     /**
      * Switches the screen to offline MV playback. The video view is hidden, the MV layout shown
      * with the bottom layout raised, and the lyrics hidden with their click listeners cleared.
      * The demand-song button is rewired and the title shows the star logo and MV date. isOnline
      * and isPlayMv are then set, which keeps getOutlinemv from starting another playback.
      */
     private void playOutlinemv(MvDetailModel model){
    	 Logger.info("LiveRoomActivity","start to play offline mv.");
    	 if(videoFra != null) {
    		 videoFra.setVisibility(View.GONE);
    		 videoFra.setBackgroundColor(0);
    	 }
    	 if(outlinemvLayout != null){
    		 updateBottomLayoutPosition(true);
    		 outlinemvLayout.setVisibility(View.VISIBLE);
    	 }
    	 videoBottomLayout.findViewById(R.id.lyric_layout).setVisibility(View.GONE);
    	 if (songLyricHelper != null) {
    		 songLyricHelper.clearClickListeners();
    	 }
    	 if(inputFrag != null) {
    		 inputFrag.setDemandSongClick();
    	 }
		 if(titleFra != null){
			 // A failure building the title, such as missing star info, is swallowed and also
			 // leaves the about-me button as it was.
			 try {//显示离线Mv的标题信息
				 titleFra.showOutlineMv(LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo(), DateUtils.formatUnixTime(String.valueOf(model.getAddTime()),  "yy年MM月dd日") + " MV回放");
				 aboutme_container.setVisibility(View.GONE);
			 } catch (Exception e) {
			 }
		 }
		 
		 isOnline = false;
		 isPlayMv = true;
      }
     
     /**
      * 主播离线时，请求并播放离线Mv
      */
     private void getOutlinemv(){
    	 // Starts the MV controller only for an offline room that has not played one yet, after
    	 // releasing and closing the live video.
    	 if (!isOnline && !isPlayMv) {//!isPlayMv确保离线Mv只播放一次
    		 if(liveroomOutlinemv != null){
	    		 if(videoFra != null){
	    			 videoFra.release();
	    			 videoFra.close();
	    		 }
    			 liveroomOutlinemv.onCreate();
    		 }
    	 }
      }
     
     /**
      * Raises the video bottom layout by 50 dp when the MV layout replaces the video view, and
      * resets the margin to 0 otherwise.
      */
     private void updateBottomLayoutPosition(boolean isGoneVideoFra){
    	if(isGoneVideoFra){
    		RelativeLayout.LayoutParams videoBottomLayoutParams = (RelativeLayout.LayoutParams) videoBottomLayout.getLayoutParams();
			videoBottomLayoutParams.setMargins(0, 0, 0, NetworkUtils.dpToPx(mContext, 50.0F));
			videoBottomLayout.setLayoutParams(videoBottomLayoutParams);
		}else{
			RelativeLayout.LayoutParams videoBottomLayoutParams2 = (RelativeLayout.LayoutParams) videoBottomLayout.getLayoutParams();
			videoBottomLayoutParams2.setMargins(0, 0, 0, 0);
			videoBottomLayout.setLayoutParams(videoBottomLayoutParams2);
		}
     }
    
    /**
     * Does nothing for an offline room. For a live one, room history is updated even when room
     * info or live data is missing.
     */
    private void playVideo() {
        if (isOnline) {// 在线播放
            if (LiveRoomState.enterRoomInfo != null && videoFra != null) {
                SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo
                        .getLiveData();
                if (liveData != null) {
                    // A status of 0, or no live client address, counts as not
                    // broadcasting: the closed state is shown and the play source is cleared
                    // instead of opening the stream.
                    if (liveData.getStatus() == 0 || com.zaltatro.fanxing.util.ListUtils.size(liveData.getLiveClient()) == 0) {
                        videoFra.showStatusClosed();
                        videoFra.grabOwner();
                        videoFra.setPlaySource("");
                        LiveRoomHelper.updateNotification(false);
                    } else {
                        Logger.info("LiveRoomActivity", "playVideo currentMode : " + currentMode + "; videoFra.getMode() : " + videoFra.getMode());
                        videoFra.setMode(currentMode);
                        videoFra.open();
                    }
                }
            }
            RoomHistory.addRecentRoomId(LiveRoomState.roomCode);
        }
    }

    /**
     * Applies loaded room info. A live room whose live data has status 0 is marked offline here;
     * an already offline room only has its live name cleared. For a live room the MV layout is
     * hidden and the controller dropped. fromRetry forces a fresh play with silent mode cancelled;
     * otherwise playback starts only if stopped, and a follow saved before login runs. The first
     * live load also schedules the download check.
     */
    private void handleLiveRoomInfo(boolean fromRetry) {
    	//初始化流量提醒mode
        Logger.info("LiveRoomActivity", "handleLiveRoomInfo->middleHelper:" + middleHelper);
        curretnSilentMode = 3;
        final SEnterRoomInfo.LiveData liveData;
        if (LiveRoomState.enterRoomInfo != null) {
            liveData = LiveRoomState.enterRoomInfo.getLiveData();
            LiveRoomState.enterRoomInfo.getMmInfo();
        } else {
            liveData = null;
        }
        if (liveData != null) {
            if (isOnline) {// 在线播放
            	if(liveData.status == 0){//主播不在线
                	isOnline = false;
                }else{
                	isOnline = true;
                }
            }else{
            	liveData.liveName = "";
            }
            if (isOnline) {
                if (titleFra != null) {
                    titleFra.updateStarInfo();
                }
                if(outlinemvLayout!=null){
                	outlinemvLayout.setVisibility(View.GONE);
                	updateBottomLayoutPosition(false);
                }
                if (videoFra != null) {
                    videoFra.setVisibility(View.VISIBLE);
                }
                liveroomOutlinemv = null;//确保当房间在线时，liveroomOutlinemv无可能执行
                if (fromRetry) {
                    if (videoFra != null) {
                        videoFra.cancelSilentMode();
                        videoFra.setMode(currentMode);
                    }
                    playVideo();

                } else {
                    if (videoFra != null && !videoFra.isPlaying()) {
                        playVideo();
                    }
                    
                    //播视频之前，判断有没有关注过，有就不用在关注
                    if (LiveRoomState.enterRoomInfo.getFocus() == 0 && loginSucc2FollowStar) {
                    	Logger.info("LiveRoomActivity", "handleLiveRoomInfo loginSucc2FollowStar == true");
						followStar(followTisDialogChecked);
						if(followTisDialogChecked){
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_rss");
						}else{
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_norss");
						}
					}
                }
                /*********加第一次的确保机制，发请求获取软件下载时间*********/
                if(!isGetFxAppDownloadInfo){
                	// Download check, once per activity. If the static state is already loaded and
                	// sRetryCount is 1, the runnable is posted after sStateCode seconds; if not
                	// loaded, the delay info is fetched first.
                	if(AppDownloadHelper.sDownloading){
                		if(AppDownloadHelper.sRetryCount ==1 && 
                				mHandler != null && getFxAppDownloadInfoRunnable != null){
                			mHandler.postDelayed(getFxAppDownloadInfoRunnable,
    						AppDownloadHelper.sStateCode * 1000);
                			isGetFxAppDownloadInfo = true;
                		}
                	}else{
                		new FetchAppDownloadTimeProtocol(mContext).requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {

    						@Override
    						public void onFailure(int errorCode, String error) {
    							Logger.info("FxAppDownloadTimeProtocol" + errorCode);
    						}

    						@Override
    						public void onSuccess(FxAppDownloadTimeEntity entity) {
    							// The response fills the static helper fields.
    							// silence_download_bool 1 posts the runnable after
    							// silence_download_time seconds, so 30 gives 30000 ms.
    							if(entity != null){
    								Logger.info("FxAppDownloadTimeProtocol" + entity.getSilence_download_time() + 
    	    								entity.getSilence_download_bool());
    								
    								AppDownloadHelper.sDownloading = true;
    								AppDownloadHelper.sRetryCount = entity.getSilence_download_bool();
    								AppDownloadHelper.sStateCode = entity.getSilence_download_time();
    								AppDownloadHelper.sLastStatus = entity.getPopups_bool();
    								AppDownloadHelper.sLastResult = entity.getPopups_time();
    								AppDownloadHelper.sLastErrorCode = entity.getPopups_bool_one();
    								
    								if(entity.getSilence_download_bool() == 1 && mHandler != null && 
    										getFxAppDownloadInfoRunnable != null ){
    									mHandler.postDelayed(getFxAppDownloadInfoRunnable,
    											entity.getSilence_download_time() * 1000);
    									isGetFxAppDownloadInfo = true;
    								}
    							}
    						}
                		});
                	}
                }
                /*********加第一次的确保机制*********/
            }
        }
    }
    
  
    
    /**
     * Shown only while the activity is running. OK dismisses and closes the room; there is no
     * cancel label, and outside taps do not dismiss.
     */
    private void showErrorDialog(String message) {
        if (isRunning()) {
            dialog = DialogUtils.createDialog(mActivity, message, "确定", null,
                    new DialogClickListener() {

                        @Override
                        public void onOKClick(Dialog dialog) {
                            try {
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                    });
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    
    /**
     * Stops everything tied to the current room. The video is stopped only when asked; the socket,
     * star and viewer sync, activity gifts, gift sync, about-me service and follow-tip timer
     * always stop.
     */
    private void stopCurrentLive(boolean stopVideo) {
        Logger.debug("LiveRoomActivity", "stopCurrentLive");
        if (videoFra != null && stopVideo) {
            videoFra.close();
            videoFra.removeOwner();
        }
        stopSocketService();
        StarSyncManager.getInstance().stop();
        ViewerCountHelper.getInstance().stop();
        GiftDataManager.getInstance(mContext).setActivityGifts(null);
        GiftSyncManager.getInstance().stopAll();
        stopAboutmeService();
        if(followTisRecord != null){
        	followTisRecord.stopTimeTask2();
        }
    }

    

























	/**
	 * Same steps as stopCurrentLive(boolean), except that the socket step goes through
	 * stopSocketServiceAsy.
	 */
	private void stopCurrentLiveWhenExit(boolean closeVide0) {
		Logger.debug("LiveRoomActivity", "stopCurrentLive");
		if (videoFra != null && closeVide0) {
			videoFra.close();
			videoFra.removeOwner();
		}
		stopSocketServiceAsy();

		StarSyncManager.getInstance().stop();
		ViewerCountHelper.getInstance().stop();
		GiftDataManager.getInstance(mContext).setActivityGifts(null);
		GiftSyncManager.getInstance().stopAll();

		stopAboutmeService();
		if (followTisRecord != null) {
			followTisRecord.stopTimeTask2();
		}
	}

	private void stopCurrentLive() {
		stopCurrentLive(true);
	}

	/**
	 * Builds the entry message for the room and starts a new SocketHelper on the application
	 * context; a null message leaves no socket.
	 */
	private void startSocketService(int roomId) {

		final EnterRoomMessageEntity msg = EnterRoomMessageFactory.createRoomMessageForRoomId(mContext, roomId);
		if (msg != null) {
			socketHelper = new SocketHelper(mContext.getApplicationContext(), msg);
			socketHelper.start();
		}
	}

	private void stopSocketService() {
		Logger.info("LiveRoomActivity", "stopSocketService()");
		if (socketHelper != null) {
			socketHelper.stop();
		}
	}

	private void stopSocketServiceAsy() {
		Logger.info("LiveRoomActivity", "stopSocketServiceAsy()");
		if (socketHelper != null) {
		}
	}

	private void updateVipEmoticon() {
		if (inputFrag != null) {
			inputFrag.updateSwitchVisibility();
		}
	}

	/**
	 * Any exception, such as room or live data not loaded yet, is swallowed and leaves the title
	 * count unchanged.
	 */
	private void updateStarInfo() {
		try {
			updateTotalStarNumber(LiveRoomState.enterRoomInfo.getLiveData().getGetStarNum());
		} catch (Exception e) {
		}
	}
	
	private void updateExploreBoxList() {
		if (mLiveRoomExploreBoxDelegate != null) {
			mLiveRoomExploreBoxDelegate.fetchLuckBoxList();
		}
	}

	private void updateTotalStarNumber(long starNumber) {
		titleFra.setSequence(starNumber);
	}

	/**
	 * Delegates to the int-flag overload with flag 0.
	 */
	public static void enterLiveRoom(Context context, String roomId) {
		enterLiveRoom(context, roomId, 0);
	}

	/**
	 * Ignores a null context, an empty id or "0". After starting the activity it posts
	 * GetRandomRoomEvent 1 and clears the song name and lyric.
	 */
	public static void enterLiveRoom(Context context, String roomId, boolean keepVideoMode) {
		if (context != null) {
			if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
				return;
			}
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			intent.putExtra("keep_video_mode", keepVideoMode);
			context.startActivity(intent);
			EventBus.getDefault().post(new GetRandomRoomEvent(1));
			hideSongNameAndLyric();
		}
	}

	/**
	 * A positive flag replaces the intent flags; 0 leaves them. Exceptions and OutOfMemoryError
	 * are only printed, and the song name is cleared whether or not the start worked.
	 */
	public static void enterLiveRoom(Context context, String roomId, int flag, int type, final Source source) {
		try {
			if (context == null) {
				return;
			}
			if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
				return;
			}
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			intent.putExtra("key_source", source);
			intent.putExtra("TYPE", type);
			if (flag > 0) {
				intent.setFlags(flag);
			}
			context.startActivity(intent);
			EventBus.getDefault().post(new GetRandomRoomEvent(1));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		hideSongNameAndLyric();
	}

	public static void enterLiveRoom(Context context, String roomId, int flag, int type) {
		enterLiveRoom(context, roomId, flag, type, null);
	}

	public static void enterLiveRoom(Context context, String roomId, int flag) {
		enterLiveRoom(context, roomId, flag, 0);
	}

	// Posts an empty now-playing message (cmd 315) so the song name and lyric are cleared.
	private static void hideSongNameAndLyric() {
		SocketMessageEvent socketMsg = new SocketMessageEvent();
		socketMsg.cmd = 315;
		socketMsg.msg = "{\"cmd\":315,\"roomid\":\"\",\"senderid\":0,\"receiverid\":0,\"time\":,\"content\":{\"actionId\":0,\"data\":{\"songName\":\"\",\"singerName\":\"\",\"songHash\":\"\",\"songLength\":,\"position\":,\"from\":3}}}";
		EventBus.getDefault().post(socketMsg);
	}

	/**
	 * Only a changed name is set and focused; an equal one leaves the view alone.
	 */
	public void updateSongNameTextView(String songName) {
		if (!songName.equals(songNameText.getText().toString())) {
			songNameText.setText(songName);
			songNameText.requestFocus();
		}
	}

	/**
	 * Commands from the input fragment. 1 opens the gift store for the star after closing the
	 * contribution and song-list panels, and 3 selects middle tab 2. 11 syncs stars. 12 and 13
	 * send public chat (13 to a target) and count an interaction for the follow tips. 15 shows the
	 * star dialog and 16 re-fetches missing room info. 17 sends private chat, 18 shows the
	 * send-other-gift tip and 19 a random bubble star.
	 */
	public void onEventMainThread(InputFragEvent event) {
		if (event == null) {
			return;
		}
		switch (event.cmd) {
		case 1:
			sendOtherGiftTv.setVisibility(View.GONE);
			if (songContributionDelegate.canDismiss()) {
				songContributionDelegate.dismiss();
			}

			if (songlistFra != null && songlistFra.isPanelShowing()) {
				songlistFra.hidePanel(null);
			}
			sendGiftToStar(-1);
			break;
		case 3:
			if (middleHelper != null) {
				middleHelper.selectTabIndex(2);
			}
			break;
		case 11:
			StarSyncManager.getInstance().syncNow();
			break;
		case 12:
			String msg = (String) event.param;
			handlePublicChatToAll(msg);
			initTipLayout();
			if (followTisRecord != null) {
				followTisRecord.enterCount++;
				followTisRecord.checkTrigger();
			}
			break;
		case 13:
			KeyValueTriple triple = (KeyValueTriple) event.param;
			String message2 = (String) event.param2;
			handlePublicChat(triple, message2);
			initTipLayout();
			if (followTisRecord != null) {
				followTisRecord.enterCount++;
				followTisRecord.checkTrigger();
			}
			break;
		case 15:
			if ((dialog == null) || !dialog.isShowing()) {
				dialog = com.zaltatro.fanxing.information.DialogUtils.showStarDialog(mActivity, null);
			}
			break;
		case 16:
			reGetEnterRoomSocketInfo();
			break;
		case 17:
			if (event.param instanceof KeyValueTriple && event.param2 instanceof String) {
				KeyValueTriple ks = (KeyValueTriple) event.param;
				String msg1 = (String) event.param2;
				handlePrivateChat(ks, msg1);
				Logger.info("LiveRoomActivity", "onEventMainThread: 私聊");
			}
			break;
		case 18:
			showRecommendSendOtherGiftTip();
			break;
		case 19:

			if (bubbleStarAnimFra != null && bubbleStarAnimFra.isAlive()) {
				bubbleStarAnimFra.showRandomStar();
			}
			break;
		}
	}

	/**
	 * Sends a secret chat through the socket; nothing is sent without a socket, a target or text.
	 * The sender type comes from triple.extra, which handleWebviewChat fills with the user's
	 * score.
	 */
	private void handlePrivateChat(KeyValueTriple triple, String call) {
		if (triple == null || TextUtils.isEmpty(call)) {
			return;
		}
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;

			int senderType = NumberUtils.parseInt(triple.extra);
			socketHelper.sendChatMessageSecret(nickName, richLevel, triple.key, triple.value, senderType, call, 1);
			UmsReporter.reportEvent(this, "fx_liveroom_private_chat_send_success");

		}

	}

	/**
	 * Stop 0 toggles play through canSelect; 1 puts the video back in video mode.
	 */
	public void onEventMainThread(StopPlayEvent event) {
		if (barAction == null || event == null) {
			return;
		}
		if (event.getStop() == 0) {
			barAction.canSelect();
		} else if (event.getStop() == 1) {
			videoFra.setVideoMode();
		}
	}

	private void handlePublicChat(KeyValueTriple triple, String call) {
		if (triple == null || TextUtils.isEmpty(call)) {
			return;
		}
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;

			int senderType = NumberUtils.parseInt(triple.extra);
			socketHelper.sendChatMessage(nickName, richLevel, triple.key, triple.value, senderType, call);
		}
	}

	private void handlePublicChatToAll(String call) {
		if (TextUtils.isEmpty(call)) {
			return;
		}
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;
			socketHelper.sendPubChatMessage(nickName, richLevel, call);
		}
	}

	/**
	 * Card actions need an event with a method and isAllLogin(true). goInfo does nothing; report
	 * needs a login and uses the room star's id.
	 */
	public void onEventMainThread(final UserCardEvent event) {

		if (event == null || TextUtils.isEmpty(event.method) || !isAllLogin(true)) {
			return;
		}
		if ("public".equals(event.method) || "chatWith".equals(event.method)) {

			handleWebviewChat(event);
		} else if ("goInfo".equals(event.method)) {

		} else if ("sendGift".equals(event.method)) {

			handleWebviewGift(event.fxUser);

		} else if ("banChat".equals(event.method)) {

			handleWebviewBanChat(event.fxUser);
		} else if ("kickOut".equals(event.method)) {

			handleWebviewKickout(event.fxUser);
		} else if ("d_ban_chat".equals(event.method)) {

			LiveRoomHelper.cancelMute(mContext, event.fxUser);
		} else if ("follow".equals(event.method)) {

			handleWebviewFollow(event);
		} else if ("report".equals(event.method)) {
			if (!GlobalUser.isLogin()) {
				showLoginDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, ReportActivity.class);
				intent.putExtra("report_src", ReportProtocol2.RoomType.PC_ROOM);
				intent.putExtra("starid", LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
				intent.putExtra("photoId", 0L);
				startActivity(intent);
			}
		}

	}

	/**
	 * state 0 asks before unfollowing: the confirm button keeps following and the cancel button
	 * unfollows. Following the room's own star goes through followStar(true); other users use
	 * LiveRoomHelper.followUser.
	 */
	private void handleWebviewFollow(final UserCardEvent event) {

		if (event == null) {
			return;
		}
		if (event.state == 0) {
			DialogUtils.showConfirmDialog(mActivity, mActivity.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注", new DialogUtils.DialogClickListener() {

				@Override
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog cancelDialog) {
					cancelDialog.dismiss();
					LiveRoomHelper.followUser(mContext, event.fxUser.getUserId(), event.state);

				}
			});
		} else {

			if (event.fxUser.getUserId() == LiveRoomHelper.getCurrentUserId()) {
				followStar(true);
			} else {
				LiveRoomHelper.followUser(mContext, event.fxUser.getUserId(), event.state);
			}
		}
	}

	/**
	 * Switches the UI into recording. The title bar and about-me button are hidden, and
	 * show-follow is set so showAboutmeWithDefaultImg will not bring the button back. true comes
	 * from the socket start message and starts the live recording view. false restores a recording
	 * already in progress from queryMvStatus and also drops the contribution margin.
	 */
	public void beforeRec(boolean fxPhoneVideoInCapture) {

		if (titleFra != null) {

			titleFra.hideBar();
		}
		if (videoFra != null) {
			videoFra.setIsRec(true);
		}

		if (aboutme_container != null) {
			aboutme_container.setVisibility(View.GONE);
		}
		setShowFollow(true);

		if (fxPhoneVideoInCapture) {
			rec.startRecordingView();
		} else {
			if (titleFra != null) {
				titleFra.setContributionMargin(false);
			}
			rec.initRecordingViews();
		}

		rec.setRecListener(this);

	}

	/**
	 * Leaves recording. The title bar and margin come back and show-follow is cleared. The
	 * about-me button is shown for 3000 ms, only in a live room, and the recorder is reset.
	 */
	@Override
	public void afterRec() {

		if (titleFra != null) {

			titleFra.showBar();

			titleFra.setContributionMargin(true);
		}

		if (videoFra != null) {
			videoFra.setIsRec(false);
		}

		setShowFollow(false);

		if (aboutme_container != null) {
			if (isOnline) {
				aboutme_container.setVisibility(View.VISIBLE);
				aboutme_container.postDelayed(hideAboutmeBtnRunnable, 3000);
			}
		}

		rec.resetRecordingState();

		UmsReporter.reportEvent(getActivity(), "fx_liveroom_mv_stoprecord");

	}

	@Override
	public void errorRec() {
		DialogUtils.showConfirmDialog(getActivity(), "点拍mv录制失败", "确定", "", new DialogUtils.DialogClickListener() {

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * OK drops the shoot-MV record for this room before finishing; cancel keeps recording.
	 */
	@Override
	public void exitWhenRec() {
		View exitView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_exit_layout, null);
		DialogUtils.showConfirmDialog(getActivity(), exitView, getString(R.string.Ensure), getString(R.string.Cancel), new DialogUtils.DialogClickListener() {

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onOKClick(Dialog dialog) {

				ShootMvManager.getInstance().removeByRoom(String.valueOf(LiveRoomState.enterRoomInfo.roomId));
				dialog.dismiss();
				getActivity().finish();
			}
		});
	}

	@Override
	public boolean isRec() {
		return rec != null ? rec.isRecording() : false;
	}

	@Override
	public void countDownFinish() {
		if (titleFra != null) {
			titleFra.setContributionMargin(false);
		}
	}

	private void showLoginTip() {

		if (GlobalUser.getKugouId() > 0) {
			if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
				GlobalUser.tryLogin(mActivity);
			}
		} else {
			showLoginDialog();
		}
	}

	/**
	 * Opens the gift store aimed at the card's user instead of the star, with swipe-back off until
	 * the store's dismiss callback turns it on.
	 */
	private void handleWebviewGift(RoomExtraInfo user) {
		if (giftFra != null && giftFra.isAdded()) {
			StringKeyItem stringItem = new StringKeyItem();
			stringItem.key = String.valueOf(user.getUserId());
			stringItem.text = user.getSignature();
			giftFra.setRoomInfo(stringItem);
			giftFra.show(-1);
			getSwipeBackLayout().setEnableGesture(false);
		}
	}

	/**
	 * Both go through muteUser, with 1 from banChat and 2 from kickOut; logged-out users are
	 * ignored.
	 */
	private void handleWebviewBanChat(RoomExtraInfo user) {
		if (!GlobalUser.isLogin()) {
			return;
		}
		LiveRoomHelper.muteUser(mContext, user, 1);
	}

	private void handleWebviewKickout(RoomExtraInfo user) {
		if (!GlobalUser.isLogin()) {
			return;
		}
		LiveRoomHelper.muteUser(mContext, user, 2);
	}

	/**
	 * Targets the card's user in the chat tab with the input bar shown. state 0 keeps public chat
	 * with a visible target; any other state opens the private chat panel first.
	 */
	private void handleWebviewChat(UserCardEvent event) {
		if (inputFrag != null) {
			KeyValueTriple triple = new KeyValueTriple();
			triple.key = String.valueOf(event.fxUser.getUserId());
			triple.value = event.fxUser.getSignature();
			triple.extra = String.valueOf(event.fxUser.getScore());
			inputFrag.applyTarget(triple);
			middleHelper.selectTab(0, false);

			inputFrag.showRootView();
			updateMiddleContentBottomMargin(88);
			if (event.state == 0) {
				inputFrag.setPrivateChatState(false);
				inputFrag.setPendingSend(false);
				inputFrag.showPrivateTarget(triple);
			} else {

				if (privateCharFra != null && privateCharFra.isAdded()) {
					privateCharFra.showChat();

				}
				inputFrag.setPrivateChatState(true);
				inputFrag.setPendingSend(true);
				inputFrag.showPrivateTarget(triple);
			}
		}
	}

	/**
	 * cmd 1 carries the selected tab index and cmd 2 a viewer count, both as Integer.
	 */
	public void onEventMainThread(MiddleLayoutEvent event) {
		if (event == null) {
			return;
		}
		switch (event.cmd) {
		case 1:
			handleMiddleTabChanged((Integer) event.param);
			break;
		case 2:
			handleViewer(String.valueOf(((Integer) event.param).intValue()));
			break;
		}
	}

	/**
	 * Tab 0 shows the input bar and pads the pager by 88 dp; tab 1 hides it and removes the
	 * padding. Other indexes only update the input height.
	 */
	private void handleMiddleTabChanged(int index) {
		if (inputFrag != null) {
			inputFrag.onInputHeightChanged(index);
			switch (index) {
			case 0:
				mCurrentIndex = 0;
				inputFrag.refreshTarget();
				inputFrag.showRootView();
				updateMiddleContentBottomMargin(88);
				break;
			case 1:
				mCurrentIndex = 1;
				inputFrag.hideRootView();
				updateMiddleContentBottomMargin(0);
				break;
			}
		}
	}




    

//弹幕消息队列
	
	
	
	//点歌


	
	/** IM Socket 接收到的消息 (EventBus 分发) */
    public void onEventMainThread(SocketMessageEvent event) {
    	if (event != null) {
			Logger.debug("LiveRoomActivity", "cmd:" + event.cmd + ";msg:" + event.msg);
 
            switch (event.cmd) {
            case 100:
            	/*广播消息*/
            	handleBroadcastMsg(event.msg);
            	break;
            case 315:  // 歌曲信息
            	// Song info is ignored for offline rooms. In a live room the song name shows and
            	// the lyric helper is told which song plays.
            	if (isOnline) {
            		handleSongName(EnterRoomMessageFactory.parseSongName(event.msg));
            		if (songLyricHelper != null) {
            			songLyricHelper.onSongRecognized(event.msg);
            		}
            	}
            	break;
            case 334:  // 守护信息
            	handleUpdate2UserGuard(event.msg);
            	break;
            case 342:  // 公聊限制
            	handlePublicChatLimit(event.msg);
            	break;
            case 370: {  // 当前用户录制MV的状态
            	// Own MV recording. The director badge is hidden first. content.cmd maps start to
            	// 0, success to 1, finish to 2 and error to 3; anything else is -1 and ignored.
            	try {
            		if (titleFra.isDirectorVisible()) {
            			titleFra.hideDirector(mHandler);
            		}
            		JSONObject content = new JSONObject(event.msg).optJSONObject("content");
            		String mvCmd = content.optString("cmd");
            		ShootMvManager mvManager = ShootMvManager.getInstance();
            		JSONObject data = content.optJSONObject("data");
            		int action = -1;
            		switch (mvCmd) {
            		case "success":
            			action = 1;
            			break;
            		case "finish":
            			action = 2;
            			break;
            		case "error":
            			action = 3;
            			break;
            		case "start":
            			action = 0;
            			break;
            		default:
            			break;
            		}
            		switch (action) {
            		case 0: {
            			// A start while idle stores the id and limit and switches to recording
            			// 1000 ms later through beforeRecRunable. While already recording, only
            			// the manager learns of the new MV.
            			String mvId = data.optString("rvid");
            			mvManager.onMvCreated(event.msg);
            			if (!rec.recording) {
            				rec.setRecordId(mvId);
            				int overtime = data.optInt("overtime");
            				rec.setRecordLimit(overtime);
            				rootLayout.postDelayed(beforeRecRunable, 1000L);
            			}
            			break;
            		}
            		case 1:
            			mvManager.updateFromJson(mActivity, event.msg);
            			break;
            		case 2: {
            			// A finish counts only for the id being recorded.
            			String mvId = data.optString("rvid");
            			if (rec.getRecordId().equals(mvId)) {
            				if (rec.recording) {
            					afterRec();
            				}
            				mvManager.updateFromJson(mActivity, event.msg);
            			}
            			break;
            		}
            		case 3:
            			if (rec.recording) {
            				afterRec();
            			}
            			errorRec();
            			break;
            		default:
            			break;
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	break;
            }
            case 371: {  // 其他用户录制MV的状态
            	// Other users' MV recording, ignored while this user records. Here finish maps to
            	// 3 and error to 2, but 1, 2 and 3 share one branch.
            	try {
            		if (rec != null && rec.recording) {
            			break;
            		}
            		JSONObject content = new JSONObject(event.msg).optJSONObject("content");
            		String mvCmd = content.optString("cmd");
            		if (!TextUtils.isEmpty(mvCmd)) {
            			JSONObject data = content.optJSONObject("data");
            			int action = 0;
            			switch (mvCmd) {
            			case "success":
            				action = 1;
            				break;
            			case "finish":
            				action = 3;
            				break;
            			case "error":
            				action = 2;
            				break;
            			case "start":
            				break;
            			default:
            				action = -1;
            				break;
            			}
            			switch (action) {
            			// A start shows the director on the title bar and hides the about-me
            			// button, unless the director id is the current user.
            			case 0: {
            				String directorName = data.optString("directornickname");
            				String directorLogo = data.optString("directorlogo");
            				String directorId = data.optString("directoruserid");
            				UserEnvironment.getUserId();
            				// 自己录制的不提示
            				if (!directorId.equals(String.valueOf(UserEnvironment.getUserId()))) {
            					String mvId = data.optString("rvid");
            					FxRecordMv mv = new FxRecordMv();
            					mv.setDirectorName(directorName);
            					mv.setDirectorLogo(directorLogo);
            					mv.setDirectorUserId(Long.valueOf(directorId));
            					mv.setMvId(Long.valueOf(mvId));
            					if (aboutme_container != null) {
            						aboutme_container.setVisibility(View.GONE);
            					}
            					titleFra.showDirector(mv, mHandler);
            				}
            				break;
            			}
            			case 1:
            			case 2:
            			// Success, error and finish show the about-me button and hide the director
            			// if the MV and director ids match the one shown.
            			case 3: {
            				String mvId = data.optString("rvid");
            				String directorId = data.optString("directoruserid");
            				if (aboutme_container != null) {
            					aboutme_container.setVisibility(View.VISIBLE);
            				}
            				titleFra.hideDirectorIfMatch(mvId, directorId, mHandler);
            				break;
            			}
            			default:
            				break;
            			}
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	break;
            }
            case 501:
            	handleSendMessage(event.msg);
            	break;

            // Viewer count. The download dialog is offered only on the first 502 of the activity,
            // because the flag is set after the first one whatever the count. A first count of
            // 20000 in a live, unpaused room shows it; after a first count of 300, later counts
            // never will.
            case 502:
                /*房间人数*/
                titleFra.setTitle(event.msg);
                shareViewers = event.msg;
                if (!LiveRoomState.isPaused && isOnline && !mIsShowDownloadFanxingApp && NumberUtils.parseInt(shareViewers) > 15000) {
                    // mIsShowDownloadFanxingApp 是否已弹出
                    showDownloadFanxingAppDialog("房间人数爆满，注册帐号优先进入");
                }
                mIsShowDownloadFanxingApp = true;
                break;
           	// Song-name push, kept for sharing and shown only in a live room.
           	case 503:  // 歌曲名
           		if(isOnline){
               		handleSongName(event.msg);
               		ShareSongName = event.msg;
           		}
        		
        		break;
            case 615:  // 关注数
				handleFllownum(event.msg);
				break;
            // Accepted song request: a toast names the requester and the song, with the wording
            // chosen by whether songtype is "dianpai". A parse error leaves the text empty.
            case 702:         //同意点歌
                SpannableStringBuilder sb = new SpannableStringBuilder();
                try {
                    JSONObject json = new JSONObject(event.msg);
                    JSONObject content = json.optJSONObject("content");
                    String name = content.optString("nickname");
                    String songTitle = content.optString("songname");
                    String type = content.optString("songtype");
                    if (type.equals("dianpai"))
                        name = "即将演唱" + name + "的点拍" + "《" + songTitle + "》";
                    else
                        name = "即将演唱" + name + "的点歌" + "《" + songTitle + "》";
                   
                    sb.append(name);					
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug("LiveRoomActivity", "同意点歌:" + sb + ";" + "sb.length():" + sb.length());
                
                ToastUtils.showText(mActivity, sb.toString());
                UmsReporter.onEvent(mActivity, "fx_liveroom_song_agree");
                break;
           
           	case 601:          // 礼物消息
           		// Gift pushes are queued only while LiveRoomState.isActivityClosed() returns true.
           		if(LiveRoomState.isActivityClosed())
           			handlerGiftMessage(event.msg);
           		
        		break;
           	case 616:    // 歌词
       			if (songLyricHelper != null) {
    				songLyricHelper.onSongInfoUpdated(event.msg);
    			}
                break;
            case 801: // 用于踢人
            	Logger.debug("Error", "handleCmdTUser : ");
            	handleCmdTUser(event.msg);
				break;
            case 901:  /*进入聊天室后服务器的回应*/
            	handleCmdResponse(event.msg);
                break;
           case 1001: // GM 管理
              handleCmdGmManage(event.msg);
				break;
            case 804:    // socket 关闭房间
            	 handleCmdStopRoom(event.msg);
                break;
            case 401:
            	 handleCmdSendStar();
            	break;
            // Task push: actionId finishTask posts DailyTaskNotifyMsgEvent 1; any other content
            // goes to middleHelper as handler message 4105.
            case 613:
    			String mText = event.msg;
    			try {
    				JSONObject mJSONObject = new JSONObject(mText);
    				if (mJSONObject.has("content")) {
						JSONObject mJSONObject1 = mJSONObject.optJSONObject("content");

						//如果在socket中推送actionId = finishTask，则代表任务完成，则需要进行相应的任务刷新
						if(mJSONObject1.has("actionId") && mJSONObject1.optString("actionId").equals("finishTask")) {
							DailyTaskNotifyMsgEvent changeEvent = new DailyTaskNotifyMsgEvent(1);
							EventBus.getDefault().post(changeEvent);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.obj = event.msg;
							msg.what = 4105;
							msg.sendToTarget();
						}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            	break;
            default:
            	break;
            }
        }
    }

    /**
     * Scrolls the text once across the marquee: 3 px per step every 10 ms, or 5 px on screens 720
     * px or wider. If the container is already visible the marquee restarts. Otherwise it slides
     * in from above over 1000 ms and restarts when the slide ends; the animation is built once and
     * cached. Empty text does nothing.
     */
    private void showScrollText(final SpannableStringBuilder sb, final int mark) {
	        if (sb.length() > 0) {
	        	int screenwidth = DensityUtil.getScreenWidth(mActivity);
				if (!textTip.isStopped()) {
					textTip.stop();
				}
				textTip.setTag(mark);
				textTip.setText(sb.toString());
				textTip.setScrollToLeft(true);
				textTip.setScrollTimes(1);
				textTip.setVisibility(View.VISIBLE);
				textTip.setSpeedPx(3);
				textTip.setScrollDelayed(10);
				if(screenwidth >= 720){
					textTip.setSpeedPx(5);
					textTip.setScrollDelayed(10);
				}
				if (fx_toast_layout.getVisibility() == View.VISIBLE) {
					textTip.restart();
				} else {
					fx_toast_layout.setVisibility(View.VISIBLE);
					if (textTipAnimation == null) {
						TranslateAnimation anim = new TranslateAnimation(0, 0, -getResources().getDimension(R.dimen.fx_liveroom_song_marqueetext_height), 0);
						anim.setDuration(1000);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								textTip.post(new Runnable() {
									@Override
									public void run() {
										Logger.debug("LiveRoomActivity", "onEventMainThread->onAnimationEnd:");
										Logger.debug("MarqueeText", "onEventMainThread->onAnimationEnd:");
										textTip.restart();
									}
								});
							}
						});
						textTipAnimation = anim;
					}
		            fx_toast_layout.startAnimation(textTipAnimation);
				}
	            LogUtil.log("Rinfon", "出现了主播同意点歌提示");
	            UmsReporter.onEvent(mActivity, "fx_liveroom_song_agree");
	        }
    }
	
	/*关注数*/
	private void handleFllownum(String msg) {
		// addnum is added through middleHelper, which returns the new total kept in fans; without
		// middleHelper nothing changes.
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int addnum = content.optInt("addnum");
			if(middleHelper != null)
				fans = middleHelper.addFansCount(addnum);
			Logger.debug("LiveRoomActivity", "handleFllownum fans" + fans);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*礼物*/
	private void handlerGiftMessage(String giftString){
    	try {
			Logger.debug("LiveRoomActivity", "handlerGiftMessage->giftString : "+giftString);  
			// A JSON error or missing content drops the gift; the exception is only printed.
			GiftSendMsg  giftmsg = new Gson().fromJson(giftString, GiftSendMsg.class);  //解析接口信息
        	// Gift id 99 and happyObj values 1 or 2 are queued for the danmaku display. All other
        	// gifts are dropped. offer does not block; a gift that arrives while the queue is
        	// full is dropped.
        	if( giftmsg.content.giftid == 99){
				messageQueue.offer(giftmsg);
				// Message 4101 tells the handler to drain messageQueue. The message is sent after
				// the offer so the item is already there when the handler reads it.
				mHandler.sendEmptyMessage(4101);
        	}else if(giftmsg.content.happyObj == 1){
	           messageQueue.offer(giftmsg);  // 添加礼物类弹幕消息
			   mHandler.sendEmptyMessage(4101);  //弹幕
        	}else if(giftmsg.content.happyObj == 2){
				messageQueue.offer(giftmsg);
				mHandler.sendEmptyMessage(4101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/** 公聊 **/
	private void handlePublicChatLimit(String msg) {
		// Stores the chat level and chat state in the same LiveRoomState fields that room entry
		// fills from the limit value and limit type.
		Logger.info( "LiveRoomActivity", "handlePublicChatLimit() "+msg );
		try{
			JSONObject content = new JSONObject(msg).optJSONObject("content");
			int chatLevel = content.optInt("chatlevel");
			int chatState = content.optInt("chatstate");
			LiveRoomState.fansCount = chatLevel;
			LiveRoomState.giftCount = chatState; 
		}catch(Exception e){
		}
			
	}

	/* 守护信息更新 */
	private void handleUpdate2UserGuard(String msg){
		// The guard status goes into LiveRoomState.isReconnecting; a null parse result leaves it
		// unchanged.
		Logger.info( "LiveRoomActivity", "handleUpdate2UserGuard() "+msg );
		UserExtInfo roomUserInfo = UserExtInfo.parse(msg);
		if (roomUserInfo != null){
			LiveRoomState.isReconnecting = roomUserInfo.hasGuard();
		}
	}
	
	/*点歌*/
	private void handleSongName(String msg){
		// An empty name hides the song line. Otherwise the line shows only when the video is not
		// paused (the note icon also needs a non-collectable lyric). Text after the first dash is
		// used, so "Singer-Title" becomes "Title" and "A-B-C" becomes "B-C".
		if(TextUtils.isEmpty(msg)){
			updateSongNameTextView("");
			songNameText.setVisibility(View.INVISIBLE);
			songMusicNote.setVisibility(View.INVISIBLE);
		}else{
			if(!videoFra.isPause()){			
				songNameText.setVisibility(View.VISIBLE);
				if(songLyricHelper != null && !songLyricHelper.isCollectable) {
					songMusicNote.setVisibility(View.VISIBLE);
				}
			}
            SongNameChecker.submitMath(msg);
			/*点歌名字包含-*/
			if(msg.contains("-")){  //歌手-歌名
				updateSongNameTextView(msg.substring(msg.indexOf("-")+1));
			}else{
				updateSongNameTextView(msg);
			}
		}	
	}

	/*广播消息*/
	private void handleBroadcastMsg(String msg){
		// actionId 4 shows the no-service error. 6 is a gift, queued under the same
		// isActivityClosed check as cmd 601.
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int actionId = content.optInt("actionId");
			if (actionId == 4){  // socket 找不到Agent
				showErrorDialog(mActivity.getString(R.string.fx_no_service));
			} else if (actionId == 6) { // 礼物
				if(LiveRoomState.isActivityClosed())
					handlerGiftMessage(msg);
			}
		} catch (Exception e) {
		}
	}
	
	/* 在线人数 */
	private void handleViewer(String msg) {
		// The parsed count is kept for sharing and passed to middleHelper.onShakeCountChanged; a
		// failure is only printed.
		try {
			viewerCount = NumberUtils.parseInt(msg);
			// 更新在线人数
			middleHelper.onShakeCountChanged(viewerCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/* 进入聊天室后服务器的回应 */
	private void handleCmdResponse(String msg) {
		// Reply after joining the chat socket. status 1 closes the chat APM record as success,
		// adding retry as fs when SocketConnector.failureCount is not 0. Errors 604, 605, 606 and
		// 611 only toast. 608, 609 and 610 stop the socket and show an error dialog if none is up.
		try {
			JSONObject response = new JSONObject(msg);
			int code = response.optInt("status");
			//--IM SOCKET 登录接口相关的错误码
			int errorCode = response.optInt("errorno");
			if (code == 1){
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "sf", "1"); // 成功
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "tab", "1");
				ApmManager.getInstance().setState(ApmDataEnum.APM_FX_LOAD_CHAT, true);   //APM 在进入聊天室后服务器的回复
				if(SocketConnector.failureCount != 0){
					ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_CHAT, "fs", retry + ""); // 失败
				}
				ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_CHAT, -2);
				Logger.debug("apm APM_FX_LOAD_CHAT true" + SocketConnector.failureCount);
			}else{                // 错误码
				if (errorCode == NumberUtils.parseInt("604") || errorCode == NumberUtils.parseInt("605") 
	    					|| errorCode == NumberUtils.parseInt("606") 
	    					|| errorCode == NumberUtils.parseInt("611")
	    					|| errorCode == NumberUtils.parseInt("你的昵称含有敏感词，请更改")) {
	    				ToastUtils.show(mContext, SocketErrorCodes.getErrorMessage("" + errorCode));
				}
				Logger.debug("Error", "handleCmdResponse : " + errorCode);
				if (errorCode == NumberUtils.parseInt("609") || errorCode == NumberUtils.parseInt("610") 
						|| errorCode == NumberUtils.parseInt("608") || errorCode == NumberUtils.parseInt("你的账号已被封，有疑问请联系酷狗繁星客服") 
						|| errorCode == NumberUtils.parseInt("你的设备已被封，有疑问请联系酷狗繁星客服") || errorCode == NumberUtils.parseInt("你已被艺人加入黑名单")) {
					stopSocketService();
					if (dialog == null || !dialog.isShowing()) {
						showErrorDialog(SocketErrorCodes.getErrorMessage("" + errorCode));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**  送星  401  **/
	private void handleCmdSendStar(){
		if(titleFra != null){
			titleFra.incrementSequence();
		}
	}
	
	// { "content": { "userid": "..." } }
	private void handleCmdTUser(String msg) {
		try {
			String userid = String.valueOf(GlobalUser.getFanxingId());
			JSONObject content = new JSONObject(msg);
			JSONObject json = content.optJSONObject("content");
			String tuserid = json.optString("userid");
			// Only a kick aimed at this user's own id shows the dialog; kicks of other users are
			// ignored.
			if (!TextUtils.isEmpty(tuserid) && tuserid.equals(userid)) {
				showErrorDialog("您被踢出房间了，开通VIP可以一定程度防踢哦");
			}
		} catch (Exception e) {
		}
	}
	
	//关闭房间 
	private void handleCmdStopRoom(String msg) {
		// The message body is not read; any 804 closes the room through the error dialog.
		showErrorDialog("该房间已被查封");
	}
	
	//cmd:1001 GM 管理
	private void handleCmdGmManage(String msg) {
		// actionId 1 shows a warning toast with the reason; 2 shows a ban dialog that closes the
		// room.
		try {
			JSONObject json = new JSONObject(msg);
			JSONObject content = json.optJSONObject("content");
			int action = content.optInt("actionId");
			String reason = content.optString("reason");
			//--GM处理逻辑
			if (action == 1) { /**警告**/
				toast = ToastUtils.show(mContext, "警告：" + reason);
			} else if (action == 2)  {
				showErrorDialog("您的号被查封了，需要解封请联系客服");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从录制MV的消息 (content.cmd / content.data) 中解析 MV 信息,解析失败时返回 null
	 */
	private FxRecordMv getMvFromJson(String content) {
		FxRecordMv mv = null;
		try {
			JSONObject root = new JSONObject(content);
			JSONObject json = root.optJSONObject("content");
			String mvCmd = json.optString("cmd");
			if(!TextUtils.isEmpty(mvCmd)) {
				JSONObject data = json.optJSONObject("data");
				String directorName = data.optString("directornickname");
				String directorLogo = data.optString("directorlogo");
				String directorId = data.optString("directoruserid");
				mv = new FxRecordMv();
				String mvId = data.optString("rvid");
				mv.setDirectorName(directorName);
				mv.setDirectorLogo(directorLogo);
				mv.setDirectorUserId(Long.valueOf(directorId));
				mv.setMvId(Long.valueOf(mvId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mv;
	}










    
    
    
    
    


	
    /**
     * Echo of a sent message. A private one from this user opens the private chat panel and counts
     * a follow-tip interaction. A public one from this user selects the chat tab.
     */
    private void handleSendMessage(String message) {
    	try {
    		JSONObject jsonObj = new JSONObject(message);
    		JSONObject sendObj = jsonObj.optJSONObject("content");
    		int issecrect = sendObj.optInt("issecrect");//是否私信消息
    		int senderid = sendObj.optInt("senderid");//发送人ID
    		if (issecrect == 1) { 
    			
    			if (middleHelper != null && senderid == GlobalUser.getFanxingId()) {
        			// 跳转私聊界面
        			if (privateCharFra != null && privateCharFra.isAdded()) {
                        if (!privateCharFra.isChatVisible()) {
                            privateCharFra.showChat();
                        }
                    }
        			
                    if (followTisRecord != null) {
                    	followTisRecord.enterCount++;
                    	followTisRecord.checkTrigger();
                    }
    			} 
    		} else {
    			if (middleHelper != null && senderid == GlobalUser.getFanxingId()) {
    				middleHelper.selectTabIndex(0);
    			}
    		}
    	} catch (Exception e) {}
    }
    
    /**
     * 送花给主播
     */
    public void sendGiftToStar(int flag) {
    	// Opens the gift store aimed at the room star, passing flag to show. Missing room info
    	// throws, and the exception is only logged.
    	try {
    		if (giftFra != null && giftFra.isAdded()) {
    			StringKeyItem room = new StringKeyItem();
    			room.key = String.valueOf(LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
    			room.text = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
    			giftFra.setRoomInfo(room);
    			giftFra.show(flag);
    			getSwipeBackLayout().setEnableGesture(false);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Logger.error(e.getMessage());
    	}
    }
    
	/**
	 * Star sync needs a logged-in user's id.
	 */
	private void startSyncStarNumberThread() {
		if(GlobalUser.isLogin())
			StarSyncManager.getInstance().start(mContext, LiveRoomState.roomCode, GlobalUser.getFanxingId());
	}
	
	private void startSyncViewerCountThread() {
		ViewerCountHelper.getInstance().start(this.getApplicationContext());
	}
	
	private void startSyncSongNameThread() {
		SongNameHelper.fetchSongName(mContext);
	}
	
    /**
     * Works like the more-menu invite: capture a frame while playing, and use it only if still
     * playing in mode 1. Without network nothing happens.
     */
    public void share() {
    	if (NetworkUtil.isNetworkAvailable(this.mActivity)) {
    		if (videoFra.isPlaying()) {
    			videoFra.setCapture(true);
    			videoFra.setCaptureCallback(new VideoController.Capture() {
    				@Override
    				public void onResult(Bitmap capture) {
    					try {
    						if (videoFra.isPlaying() && videoFra.getMode() == 1) {
    							share(capture);
    						} else {
    							share(null);
    						}
    						
    						UmsReporter.report(getActivity(), EventIds.LIVE_ROOM_SHARE, "1");
    					} catch (Exception e) {
    						ToastUtils.showErrorToast(getActivity(), "");
    					}
    				}
    			});
    		} else {
    			share(null);
    		}
    	}
    	
    }

    public void share(Bitmap bitmap) {
        shareLiveRoom(bitmap);
    }


    /**
     * Shows the follow confirm dialog after network and login checks. The star name is cut to 6
     * characters plus "...", and the tip appends the count after following, so "ABCDEFGH" with 99
     * fans gives "ABCDEF...100". The notify checkbox starts checked; OK follows with its value
     * through barAction.
     */
    public void fllowLogic(final int fansCount) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (isAllLogin(true)) {
                isNeedToLike = false;
                String nickName = "";
                try {
                    nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
                    if (nickName != null && nickName.length() > 6) {
                        nickName = nickName.substring(0, 6) + "...";
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                String middleStr1 = "";
                String middleStr2 = "";
                middleStr1 = nickName;
                middleStr2 = "" + (fansCount + 1) + "";

                String tip = middleStr1 + middleStr2;

                this.followDialogChecked = true;
                Logger.debug("LiveRoomActivity", "fllowLogic fans " + fansCount);
                FollowConfirmDialog.showFollowConfirmDialog(mActivity, tip, "", "", new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm");
                        if (followDialogChecked) {
                            UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm_rss");
                        } else {
                            UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm_norss");
                        }

                        if (barAction != null) {
                        	barAction.onSelectedChanged(1, followDialogChecked);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_cancel");
                    }
                }, new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        followDialogChecked = isChecked;
                    }
                });
            }
        }
    }

    /**
     * Builds share content and shares after resolving a short link. The image is the live photo
     * URL if any, else a saved capture (random 5-character file name, bitmap recycled after
     * saving), else the star logo, else the default path. A second call while a short-link request
     * is pending only toasts. The dialog opens in the link callback, with the short link when one
     * came back.
     */
    private void shareLiveRoom(Bitmap bitmap) {
        String nickName = "";
        int userId = -1;
        int roomId = 0;
        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo()!= null) {
            nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            userId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            try {
                roomId = Integer.parseInt(LiveRoomState.roomCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String ext = SHARE_IMG_PATH;
        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getLiveData() != null && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
            ext = ImageUrlUtil.buildUrl(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath());
        } else if (bitmap != null) {
        	FileUtils.ensureDir(FxStorage.IMAGE_DIR);
            SHARE_IMG_PATH = FxStorage.IMAGE_DIR + "share" + NumberUtils.randomString(5) + ".jpg";
            ImageUtil.saveBitmap(bitmap, SHARE_IMG_PATH, Bitmap.CompressFormat.JPEG);
            bitmap.recycle();
            ext = SHARE_IMG_PATH;
        } else {
            if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                ext = ImageUrlUtil.buildUrl(LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo());
            }
        }

        shareDialog = new ShareLauncher();
        if (fetcher!=null && fetcher.isRequesting()) {//正在请求分享页面接口，不可重复请求
			ToastUtils.showToast(mActivity, "正在获取分享信息");
			return;
		}
        fetcher = new ShortLinkRequester();
        shareEntity = new ShareContent(ShareContent.ContentType.LiveRoom, "" + nickName, ext, userId, roomId, viewerCount,ShareSongName,shareViewers,nickName);
        // The two share models are built only when either is still null.
        if(qqFriendModel!=null && qqzone!=null){
			//已经初始化了，不可再初始化
		}else{
			initQQShareComponatent();			
		}
        shareEntity.contentModel = qqFriendModel;
		shareEntity.statsModel = qqzone;
		final String longUrl=shareEntity.link;
		Logger.debug("LiveRoomActivity", "longUrl:" + longUrl);
		fetcher.requestShortLink(longUrl, new ShortLinkRequester.ShortLinkListener() {
			@Override
			public void onResult(String shortLink) {
				fetcher.requesting = false;
				if (!TextUtils.isEmpty(shortLink)) {//获取短链接成功，存储到shareEntity.shareUrl
					shareEntity.shareUrl = shortLink;
				}
				Logger.debug("LiveRoomActivity", "longUrl:" + shareEntity.link);
				Logger.debug("LiveRoomActivity", "shortLink:" + shortLink);
				shareDialog.share(LiveRoomActivity.this, shareEntity);
			}
		});
    }

    private void showSongContribution(CurrentSong model) {
    	songContributionDelegate.update(model);
    }
    
    private void startPhotoListActivity(long star_user_id) {
        // PhotoListActivity
        Intent intent = new Intent(mActivity, PhotoListActivity.class);
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", star_user_id);
        startActivity(intent);
    }

    

    /**
     * type 0 with value 1 marks the star followed if the state reads 0. 1 applies a follow state
     * that updateFollowButton posted. 2 shows the share-limit dialog, 3 a follow-success toast,
     * and 4 updates the notification with the playing state.
     */
    public void onEventMainThread(TaggedValue event) {
        Logger.debug("LiveRoomActivity", "onEventMainThread->LiveRoomEvent->cmd:" + event.type + ";param:" + event.data);

        if (event != null) {
            switch (event.type) {
                case 0:
                    int isfollow = (Integer) event.data;
                    if (1 == isfollow) {
                        if (getFollowState() == 0) {
                            updateFollowButton(1);
                        }
                    }
                    break;
                case 1:
                    updateFollowButtonWithSocket((Integer) event.data);
                    break;
                
                case 2: //分享多次提示
                    dialog = LiveRoomHelper.showMaxNotifyDialog(mActivity);
                    break;

                case 3:   //增加关注成功
					ToastUtils.showErrorToast(mActivity, getResources().getString(R.string.liveroom_follow_success));
					break;
					
                case 4:
                	if(videoFra!=null){
                		LiveRoomHelper.updateNotification(videoFra.isPlaying());
                	}
                	break;

                default:
                	break;
            }
        }
    }

    /**
     * After login the room is entered again as the new user. Chat and unread are reset, dialogs
     * closed, and the current live stopped. startEnterFromLogin then starts, with retry reset and
     * the forbid flag cleared. The pager padding follows the remembered tab.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
        	privateCharFra.resetUnread();
        	
        	//更新私信联系人列表，如果有的话
            privateCharFra.clearMessages();
            
            //重新刷新聊天内容
            middleHelper.refreshChatList();

			if(null != loginNumDialog && loginNumDialog.isShowing()){
			    loginNumDialog.dismiss();
			}
			
			if(null != dialog && dialog.isShowing()){
			    dialog.dismiss();
			}
			
			// 重新进直播间
            String enterRoomCode = LiveRoomState.roomCode;
            stopCurrentLive(true);
            if (!TextUtils.isEmpty(enterRoomCode)) {
                retry = 0;
                Logger.debug("LiveRoomActivity", "login success. reenter live room.");
                
                mForbidRetryEnter = false;
                startEnterFromLogin(enterRoomCode);
            }
            
            if (mNewTaskDelegate != null) {
                mNewTaskDelegate.reset(false);
            }
            
            if (songLyricHelper != null) {
                songLyricHelper.resumePendingKeep();
            }
            UmsReporter.reportClick(getActivity(), "fx_live_room_logindau");
            
            if (mCurrentIndex == 0) {
            	updateMiddleContentBottomMargin(88);
            } else {
            	updateMiddleContentBottomMargin(0);
            }
            
            LiveRoomGameManager.getInstance().refreshGuides();
        }
    }

    /**
     * Hides the about-me button unless a follower photo is showing. If the follower image was
     * shown last, the source bitmap kept in the container's tag is put back first, unless it was
     * recycled.
     */
    private void hideAboutmeBtn() {
    	Logger.info("OPlayNotify", "hideAboutmeBtn isShowFollow = " + isShowFollow());
        if (!isShowFollow()) {
        	if ("follower".equals(aboutme_img.getTag())) {
        		Object tmpBitmap = aboutme_container.getTag();
        		if (tmpBitmap != null && tmpBitmap instanceof Bitmap) {
	        		Bitmap bitmap = (Bitmap)tmpBitmap;
	        		if (!bitmap.isRecycled()) {
	        			aboutme_img.setImageBitmap(bitmap);
	        			final WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
	        		}
        		}
        	}
        	ViewAnimationUtils.hideView(mContext, aboutme_container, R.anim.fx_fade_out);
        }
    }
    
    /**
     * Shows the default image and reschedules the hide after delayMillis; skipped while a follower
     * photo is showing.
     */
    private void showAboutmeWithDefaultImg(long delayMillis) {
        if (!isShowFollow()) {
        	aboutme_img.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
        	aboutme_img.setTag("default");
        	ViewAnimationUtils.showView(mContext, aboutme_container, R.anim.fx_fade_in);
        	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
        	aboutme_container.postDelayed(hideAboutmeBtnRunnable, delayMillis);
        }
    }
    
    /**
     * Flips to the follower bitmap, tags the image as follower and reschedules the hide.
     */
    private void showAboutmeWidthFollowerImg(Bitmap bmp, long delayMillis) {
    	Logger.info("OPlayNotify", "showAboutmeWidthFollowerImg");
    	new FlipAnimator(aboutme_img, aboutme_container, bmp).startFlip(0, 0, -90);
    	aboutme_img.setTag("follower");
    	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
    	aboutme_container.postDelayed(hideAboutmeBtnRunnable, delayMillis);
    }
    
    /**
     * Shows the default image tagged as follower and cancels the pending hide. The 4099 handler
     * swaps in the real image 2000 ms later, which schedules the hide again.
     */
    private void showAboutmePreFollowerImg(long delayMillis) {
    	Logger.info("OPlayNotify", "showAboutmePreFollowerImg");
    	aboutme_img.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
    	aboutme_img.setTag("follower");
    	ViewAnimationUtils.showView(mContext, aboutme_container, R.anim.fx_fade_in);
    	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
    }
    
    
    /**
     * Hides the song line while paused. Otherwise it shows and fades in when it has text (note
     * icon only for a non-collectable lyric), or stays hidden when empty.
     */
    private void showSongNameText() {
    	if (videoFra.isPause()) {
    		songNameText.setVisibility(View.INVISIBLE);
    		songMusicNote.setVisibility(View.INVISIBLE);
    	} else if (songNameText != null && !StringUtils.isEmpty(songNameText.getText().toString())) {
    		
    		songNameText.setVisibility(View.VISIBLE);
    		if (songLyricHelper != null && !songLyricHelper.isCollectable) {
    			songMusicNote.setVisibility(View.VISIBLE);
    		}
    		ViewAnimationUtils.showView(mContext, songNameText, R.anim.fx_fade_in);
    	} else if (songNameText!= null && StringUtils.isEmpty(songNameText.getText().toString())) {
    		songNameText.setText("");
			songNameText.setVisibility(View.INVISIBLE);
			 songMusicNote.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * 隐藏视频底下浮层
     */
    private void hideVideoButtomLayout() {
        hideAboutmeBtn();
    }

    /**
     * 显示视频底下浮层
     */
    private void showVideoButtomLayout() {
        // Shows the about-me button for 3000 ms and resets the title bar.
        showAboutmeWithDefaultImg(3000);
        
        if (titleFra != null) {
            titleFra.resetBar();
        }
    }
    
    /**
     * Both variants set the follow state on middleHelper and pass it on to followTisRecord(int).
     */
    private void updateFollowButtonWithSocket(int isfollow) {
    	if(middleHelper!=null){
			middleHelper.setFollowState(isfollow);
		}
		followTisRecord(isfollow);
    }

    private void updateFollowButton(int isfollow) {
    	Logger.debug("LiveRoomPlayStarAnimation", "updateFollowButton state = " + isfollow);
		if(middleHelper!=null){
			middleHelper.setFollowState(isfollow);
		}
		followTisRecord(isfollow);
    }
    
    public int getFollowState(){
    	if (titleFra != null) {
			return titleFra.getTitleHeight();
		}
    	return 0;
    }






	/**
	 * Unfollows the room star; a missing star id (0 or an exception) returns before any request.
	 * Success sets the state to 0, removes the room from the about-me list and posts AboutMeEvent
	 * false with the room id.
	 */
	public void followCancle() {
		long userId;
		try {
			userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {
			userId = 0;
			e.printStackTrace();
		}
		if(userId == 0){
			return;
		}
		showWaitingView();
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.followUser(GlobalUser.getFanxingId(), userId,
				0, new FollowProtocol.FollowCallback() {
					
					@Override
					public void onSuccess() {
						hideWaitingView();
						updateFollowButton(0);
						Logger.info("Rinfon", "繁星直播间关注点击成功");
						EventReporter.reportSuccess(mContext, 100112);
						try{
							 ToastUtils.showToast(mActivity, getResources().getString(R.string.liveroom_cancel_follow_success )
									 +LiveRoomState.enterRoomInfo.getMmInfo().nickName);
						}catch (Exception e1){
							e1.printStackTrace();
						}


						// 取消为某人的关注
						if (aboutmeFragment != null) {
							aboutmeFragment.removeCurrentRoomItem();
						}
						AboutMeEvent aboutMeEvent = new AboutMeEvent(false, NumberUtils.toInt(LiveRoomState.roomCode));
						EventBus.getDefault().post(aboutMeEvent);
						GlobalUser.updateUserInfo(getActivity());

						UmsReporter.report(getActivity(), EventIds.followStarEvent, "1");
					}	
					
					@Override
					public void onError(int errcode, String message, ProtocolError errorMsg) {
						hideWaitingView();
						Logger.info("Rinfon", "繁星直播间关注点击失败");
						EventReporter.reportFailure(mContext, 100112);
						UmsReporter.report(getActivity(), EventIds.followStarEvent, "0");
						ToastUtils.showToast(mActivity, "取消关注失败！");
					}
				});
	}

	/**
	 * Follows the room star with notify on or off. Success refreshes the follow button and posts
	 * TaggedValue type 0 with 1, 1300 ms late while the follower animation plays. It also posts
	 * AboutMeEvent true and saves the notify choice. Every outcome clears playFollowerAnim.
	 */
	public void followStar(boolean followFlag) {
		if(loginSucc2FollowStar){
			Logger.debug("LiveRoomActivity", "followStar loginSucc2FollowStar == true");
			loginSucc2FollowStar = false;
		}
		final int followStarState =  followFlag ? 1 : 0;
		long userId;
		try {
			userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {
			userId = 0;
			e.printStackTrace();
		}
		if (userId == 0) {
			if (playFollowerAnim) {
				playFollowerAnim = false;
			}
			return;
		}
		showWaitingView();
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.setFollowNotify(userId, followStarState ,
				new FollowProtocol.FollowCallback() {

					@Override
					public void onSuccess() {
						hideWaitingView();
						updateFollowButton();
						Logger.info("Rinfon", "繁星直播间关注点击成功");
						EventReporter.reportSuccess(mContext, 100112);

						int hintstring = followFlag ? R.string.liveroom_follow_notice_success : R.string.liveroom_follow_success;
						ToastUtils.showToast(mActivity, getResources().getString(hintstring));

						if (playFollowerAnim) {
							{	
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										EventBus.getDefault().post(new TaggedValue(0, Integer.valueOf(1)));
									}
								}, 1300);
							}
						} else {
							EventBus.getDefault().post(new TaggedValue(0, Integer.valueOf(1)));

						}
						if (aboutmeFragment != null) {
							aboutmeFragment.showErrorMessage(LiveRoomState.roomCode);
						}
						if (random != null && random.isShowing())
							random.hidePanel();

						AboutMeEvent aboutMeEvent = new AboutMeEvent(true, NumberUtils.toInt(LiveRoomState.roomCode));
						EventBus.getDefault().post(aboutMeEvent);
						GlobalUser.updateUserInfo(getActivity());

						UmsReporter.report(getActivity(), EventIds.followStarEvent, "1");

						PrefsManager.getInstance().putBoolean("notify_checked", followFlag);
						if (playFollowerAnim) {
							playFollowerAnim = false;
						}
					}

					@Override
					public void onError(int errcode, String message, ProtocolError errorMsg) {
						hideWaitingView();
						Logger.info("Rinfon", "繁星直播间关注点击失败");
						EventReporter.reportFailure(mContext, 100112);
						UmsReporter.report(getActivity(), EventIds.followStarEvent, "0");
						ToastUtils.showToast(mActivity, "加关注失败！");

						if (playFollowerAnim) {
							playFollowerAnim = false;
						}
					}
				});
	}

	/**
	 * Reapplies getFollowState and posts it as TaggedValue type 1, which the TaggedValue handler
	 * routes to updateFollowButtonWithSocket.
	 */
	private void updateFollowButton() {
		Logger.debug("LiveRoomPlayStarAnimation", "updateFollowButton()" + getFollowState());
		updateFollowButton(getFollowState());
		
		TaggedValue taggedValue = new TaggedValue(1,Integer.valueOf(getFollowState()));
		EventBus.getDefault().post(taggedValue);
	}

	private void showWaitingView(){
		waittingProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideWaitingView(){
		waittingProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Code 100 with RESULT_OK applies the Follow extra (2 when absent) if StarId matches the room
	 * star and the value is not 0. Other codes go to the two share models, whose exceptions are
	 * swallowed. The share entity's extra share handler receives every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug("LiveRoomActivity","requestCode:"+requestCode + ";resultCode:" + resultCode +";data:"+data);

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data != null && GlobalUser.isLogin() && LiveRoomState.enterRoomInfo!=null && LiveRoomState.enterRoomInfo.getMmInfo()!=null) {
				int followNotify = data.getIntExtra("Follow", 2);
				long starId = data.getLongExtra("StarId", 0);
				if (starId == LiveRoomState.enterRoomInfo.getMmInfo().getUserId() && followNotify != 0){
					updateFollowButtonWithSocket(followNotify);
				}
			}
		} else if(requestCode != 100){
			try{
				if(qqFriendModel != null) {
					qqFriendModel.onActivityResult(requestCode, resultCode, data);
				}
				if(qqzone != null) {
					qqzone.onActivityResult(requestCode, resultCode, data);
				}
			}catch(Exception e) {
			}
		}
		
		if(shareEntity != null && shareEntity.sinaShare != null ){
			shareEntity.sinaShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Center play without network shows a toast, and on Wi-Fi playback resumes. On mobile data a
	 * logged-out user gets the flow reminder, which stops the live, and the offline setting
	 * dialog. A logged-in user sees the mobile tip and playback resumes. The about-me button posts
	 * FlagHolder true to open the follower pager; the guide views close the guide for good.
	 */
	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		if (viewId == R.id.center_play_button) {
			if (!NetworkUtils.isNetworkAvailable(mContext)){
				Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
			} else {
				if (NetworkUtils.isWifiConnected(mContext)) {
					LogUtil.logInfo("LiveRoomActivity", "wifi 网络中 开始加载。。。");
					videoFra.resumePlayFromPause();
					showSongNameText();
					updateCenterPlayButton();
				} else {
					if(!UserEnvironment.isLogin()){
						if (getFlowCheckRemind() != null) {
							getFlowCheckRemind().showRemind();
						}
						initShowOfflineSettingDialogSetting();
					}else{
						if (getFlowCheckRemind() != null) {
							getFlowCheckRemind().resumeLoading();
						}
						videoFra.resumePlayFromPause();
						showSongNameText();
						updateCenterPlayButton();
					}
				}
			}
		} else if(viewId == R.id.aboutme_container){
			if (com.zaltatro.fanxing.util.NetworkUtil.checkNetwork(getActivity()) && com.zaltatro.fanxing.util.NetworkUtil.checkLogin(getActivity())) {
				LogUtil.logDebug("Rinfon","在直播间里 点击“我关注的”按钮时上报统计");
				UmsReporter.reportClick(mActivity, "fx_liveroom_see_follow_click");
				FlagHolder data = new FlagHolder();
				data.setFlag(true);
				EventBus.getDefault().post(data);
			}
		} else if(viewId == R.id.guide_iknow || viewId == R.id.aboutme_guide_layout){
			findViewById(R.id.aboutme_guide_layout).setVisibility(View.GONE);
			aboutmeFragment.setPaused(false);
			setFirstShow();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The viewer count survives recreation through the bundle.
		outState.putInt("VIEWER_COUNT", viewerCount);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		viewerCount = savedInstanceState.getInt("VIEWER_COUNT");
	}

	/**
	 * Every touch on the overlay first retries fetching missing socket or room info. A touch-down
	 * that closes the emoticon panel (and enables swipe-back) or the keyboard is consumed. On the
	 * one device model matched against mSysModel it passes through.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean hasCustomPanelShown = false;
		reGetEnterRoomSocketInfo();
		if (needHideInputEmotion(v, event)) {
			inputFrag.hideEmoticonPanelDelayed();
			setSwipeBackEnable(true);
			if (mSysModel == null || !mSysModel.contains("Mi-4c")) {
				hasCustomPanelShown = true;
			}
		}else if (needHideInputFrag(v, event)) {
			inputFrag.hideKeyboardAndPanel();
			if (mSysModel == null || !mSysModel.contains("Mi-4c")) {
				hasCustomPanelShown = true;
			}
		}
		return hasCustomPanelShown;
	}

	/**
	 * Back closes the song contribution panel first, then the input or emoticon panel, consuming
	 * the key. Otherwise Home marks the video, an offline MV player also gets the key, and the
	 * base activity decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean hasCustomPanelShown = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && songContributionDelegate.canDismiss()){
			songContributionFragment.onKeyDown(keyCode,event);
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setSwipeBackEnable(true);
				if (inputFrag.isInputActive()) {
					KeyCodeBackEvent keyCodeEvent = new KeyCodeBackEvent();
					keyCodeEvent.setKeyCodeBack(true);
					EventBus.getDefault().post(keyCodeEvent);
					inputFrag.handleKeyEvent(keyCode, event);
					return hasCustomPanelShown;
				}else if(inputFrag.isEmoticonPanelShown()){
					inputFrag.handleKeyEvent(keyCode, event);
					return hasCustomPanelShown;
				}
			}

			if (keyCode == KeyEvent.KEYCODE_HOME && isOnline && videoFra != null) {
				videoFra.isClickHome = true;
			}

			if (liveroomOutlinemv != null && !isOnline)
				liveroomOutlinemv.onKeyDown(keyCode, event);
			hasCustomPanelShown = super.onKeyDown(keyCode, event);
		}
		return hasCustomPanelShown;
	}

	private boolean needHideInputEmotion(View v, MotionEvent event){
		return inputFrag != null && v.getId() == R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN
				&& inputFrag.isEmoticonPanelShown();
	}

	private boolean needHideInputFrag(View v, MotionEvent event){
		return inputFrag != null && v.getId() == R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN
				&& inputFrag.isKeyboardShowing();
	}

	@Override
	protected int getRoomType() {
		return 0;
	}

	/**
	 * Cancels the pending flow task and drops both timer references.
	 */
	private void resetSaveFlow() {
		if (saveFlowTimeTask != null) {
			saveFlowTimeTask.cancel();
		}
		saveFlowTimer = null;
		saveFlowTimeTask = null;
	}

	/**
	 * Schedules the next saved-flow update. period is a random entry of periods; delay is picked
	 * from delays only when 0, otherwise it becomes this period. A first call might give delay
	 * 4000 and period 15000. The callback then calls again with delay set, so both might become
	 * 13000.
	 */
	@Override
	public void showSaveFlow(TextView savedFlowView) {
		resetSaveFlow();
		long period = getRandomTime(periods);
		delay = delay == 0 ? getRandomTime(delays) : period;
		Logger.debug("VideoFragment", "period = " + period);
		Logger.debug("VideoFragment", "delay = " + delay);
		saveFlowTimer = new TimerHelper();
		saveFlowTimeTask = new FlowSizeTimerTask(delay, savedFlowView, getSavedFlowSize(), this);
		saveFlowTimer.scheduleTask(saveFlowTimeTask, delay, period);
	}

	@Override
	public void resumeSaveFlow(final TextView view) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void pauseSaveFlow() {
		delay = 0;
		resetSaveFlow();
	}

	@Override
	public void stopSaveFlow() {
		setSavedFlowSize(0);
		delay = 0;
		resetSaveFlow();
	}

	/**
	 * Saves the new total and updates the view through mHandler. It then schedules the next task,
	 * so each run chains the next until pause or stop.
	 */
	@Override
	public void saveFlowTimeTaskCallBack(final TextView savedFlowView, long savedFlowSize, final String savedFlowText) {
		Logger.debug("VideoFragment", "saveFlowTimeTaskCallBack()");
		setSavedFlowSize(savedFlowSize);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				savedFlowView.setVisibility(View.VISIBLE);
				savedFlowView.setText(getActivity().getString(R.string.liveroom_player_saved_flow) + savedFlowText);
			}
		});
		showSaveFlow(savedFlowView);
	}

	public long getSavedFlowSize() {
		return savedFlowSize;
	}

	public void setSavedFlowSize(long savedFlowSize) {
		this.savedFlowSize = savedFlowSize;
	}

	/**
	 * Picks one entry with equal chance.
	 */
	private long getRandomTime(long[] data) {
		return data[new Random().nextInt(data.length)];
	}

	/**
	 * Skipped while the mobile-network tip is up. The tint blends the skin's primary color at
	 * alpha 10 with white at 0.9. The tip hides after 3000 ms or on its close button.
	 */
	@Override
	public void showWeekNetTis() {
		if(mobileNetTip.getVisibility() != View.VISIBLE){
			week_net_tis_view.setVisibility(View.VISIBLE);
			View root = findViewById(R.id.week_net_tis_layout);
			root.setBackgroundColor(ColorUtil.blendColors(
					ColorUtil.applyAlpha(
							SkinManager.getInstance().getColor(SkinColor.primaryColor), 10), Color.WHITE, 0.9f));
			root.setVisibility(View.VISIBLE);
			ImageViewCompat imageView = (ImageViewCompat) findViewById(R.id.week_net_tis_close);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.week_net_tis_layout).setVisibility(View.GONE);
				}
			});
			ViewAnimationUtil.hideAfterDelay(week_net_tis_view,3000l);
		}
	}

	@Override
	public void closeWeekNetTis() {
		View root = findViewById(R.id.week_net_tis_layout);
		if (root != null)
			root.setVisibility(View.GONE);
	}

	// EventBus callback, delivered on the main thread
	public void onEventMainThread(FullScreenEvent data) {
		if (data != null && data.isFullScreen() && titleFra != null) {
			titleFra.setMode(rootLayout.getHeight());
		}
	}

	
	@Override
	protected void hideTip() {
		textTip.setText("");
		textTip.setVisibility(View.GONE);
		if (!textTip.isStopped())
			textTip.stop();
	}

	// Shows or hides the followed-stars panel
	public void onEventMainThread(FlagHolder data) {
		if (data.isFlag()) {
			showMyFollowerLayout();
			followerViewpager.setVisibility(View.VISIBLE);
			followerViewpager.setCurrentItem(1);
			Logger.debug("LiveRoomActivity", "onEventMainThread->showView->isFirstShow:"+isFirstShow());
			// The first show also reveals the guide, sized to the video height less the follower
			// title height.
			if(isFirstShow()) {
				View v = findViewById(R.id.aboutme_guide_viewstub);
				if(v != null) {
					v.setVisibility(View.VISIBLE);
				}
				findViewById(R.id.aboutme_guide_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.aboutme_guide_layout).setOnClickListener(this);
				findViewById(R.id.guide_iknow).setOnClickListener(this); 
				View v1 = findViewById(R.id.aboutme_guide);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) v1.getLayoutParams();
				layout.height = height - getResources().getDimensionPixelSize(R.dimen.fx_liveroom_follower_title_height);
				v1.setLayoutParams(layout);
			}
		} else {
			hideMyFollowerLayout();
			followerViewpager.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes swipe gestures to the follower pager and locks swipe-back, only once aboutmeService
	 * exists.
	 */
	private void showMyFollowerLayout() {
		Logger.info("LiveRoomActivity", "showMyFollowerLayout->");
		if (aboutmeService != null) {
			getSwipeBackLayout().setForceDisable(true);
			getSwipeBackLayout().setTouchEventCallBack(null);
			getSwipeBackLayout().setDragViewTouchEventCallBack(followerViewpager);
			getSwipeBackLayout().setEnableGesture(false);
		}
	}



	// 标题栏Fragment
	// 视频界面fragment

	


	private void hideMyFollowerLayout() {
		// Gives swipe handling back to the video view and enables swipe-back.
		Logger.debug("TouchEvent", "hideMyFollowerLayout");
		getSwipeBackLayout().setForceDisable(false);
		getSwipeBackLayout().setTouchEventCallBack(videoFra);
		getSwipeBackLayout().setDragViewTouchEventCallBack(null);
		getSwipeBackLayout().setEnableGesture(true);
	}

	public void setNoScrollFinish() {
		getSwipeBackLayout().setForceDisable(true);
		getSwipeBackLayout().setEnableGesture(false);
	}

	public void setCanScrollFinish() {
		getSwipeBackLayout().setForceDisable(false);
		getSwipeBackLayout().setEnableGesture(true);
	}

	
	/**
	 * Shows the next queued happy gift or hides the banner. A gift is tagged for the click handler
	 * and its names and image filled, then it enters, after an exit animation unless first in a
	 * run. A 6000 ms prepare animation follows. The banner then becomes clickable, the countdown
	 * (4112) and background blink (4113) start, and 4102 after 10000 ms takes the next gift. With
	 * no gift the banner exits, and the next one starts fresh.
	 */
	private void showOrHiddenGiftLayout() {
		try {
			final GiftSendMsg msg = messageQueue.poll();
			happfeeMsg = "";
			if(msg != null){
				if (happyPrepareDrawable == null) {
					happyPrepareDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_happy_prepare_animal);
				}
				fxGiftLayout.setTag(msg);
				String htmlStr = "<font color='#c72f00'>"+msg.content.sendername+"</font>"+"<font color='#ffffff'>送给</font>"+
						  "<font color='#c72f00'>"+msg.content.receivername+"</font>";
				
				fxGiftContent.setText(Html.fromHtml(htmlStr) );
				if (!TextUtils.isEmpty(msg.content.image)) {
					String imageUrl = ImageUrlUtil.toImageUrl(msg.content.image);
					fxHappyImage.setImageUrl(imageUrl, RequestQueueHolder.getQueue());
				}
				final Animation enterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_in_from_right);
				enterAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						if (happyPrepareDrawable != null){
							happyPrepareDrawable.stop();
						}
						fxPrepareImage.setImageDrawable(happyPrepareDrawable);
						fxPrepareImage.setVisibility(View.VISIBLE);
						happyPrepareDrawable.start();
						fxPrepareImage.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								happyPrepareDrawable.stop();
								fxPrepareImage.setImageDrawable(null);
								fxPrepareImage.setVisibility(View.GONE);
								fxHappyTxtTime.setVisibility(View.VISIBLE);
								fxGiftLayout.setClickable(true);
								
								// 4102 is MSG_HIDDEN_GIFTLAYOUT and 4112 MSG_GIFTLAYOUT_TIME. The
								// countdown starts at 10 and ticks once a second, reaching 0 about
								// when 4102 fires.
								mHandler.sendEmptyMessageDelayed(4102, 10000);
								mHandler.sendEmptyMessageDelayed(4112, 1000);
								
								fxHappyLayout.setBackgroundDrawable(null);
								fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
								fxHappyLayout.setTag(R.drawable.fx_liveroom_happy_gift);
								mHandler.sendEmptyMessage(4113);
							}
						}, 6*1000);
					}
				});
				fxGiftLayout.setVisibility(View.VISIBLE);
				fxGiftLayout.setClickable(false);
				
				fxHappyTxtTime.setVisibility(View.INVISIBLE);
				fxHappyTxtTime.setText("10");
				
				if(!isFirstStart){
					final Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
					exitAnim.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							fxGiftLayout.post(new Runnable() {
								@Override
								public void run() {
									fxGiftLayout.startAnimation(enterAnim);
									if(mToast!=null){
										mToast.cancel();
										mToast=null;
									}
								}
							});
						}
					});
					fxGiftLayout.startAnimation(exitAnim);
				}else{
					fxGiftLayout.startAnimation(enterAnim);
				}
				isFirstStart = false;
			}else{
				isFirstStart = true;
				Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_happygift_out_to_left);
				exitAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						fxGiftLayout.post(new Runnable() {
							@Override
							public void run() {
								fxGiftLayout.setVisibility(View.GONE);
								if(mToast!=null){
									mToast.cancel();
									mToast=null;
								}
							}
						});
					}
				});
				fxGiftLayout.startAnimation(exitAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mToast!=null){
				mToast.cancel();
				mToast=null;
			}
		}
		
	}
	
	/**
	 * Claims a happy gift with the room id, the token and the count. Success plays the coin
	 * animation with the happyCoin text and reports it. Failures other than 100035009 toast the
	 * first error message since the current banner started, reusing one toast.
	 */
	private void happyFeeCoinProtocolRequest(String fxId,int count,final int amount) {
		try {
			if(!TextUtils.isEmpty(LiveRoomState.roomCode)){
				GiftTokenProtocol giftTokenProtocol = new GiftTokenProtocol(mActivity);
				giftTokenProtocol.requestGiftToken(NumberUtils.toInt(LiveRoomState.roomCode), fxId, count, new ResultCallback<String>(){
					@Override
					public void onSuccess(String object) {
						Logger.info("LiveRoomActivity", "happyFeeCoinProtocolRequest->onSuccess->"+object);
						try {
							JSONObject obj = new JSONObject(object);
							String msg = obj.optString("happyCoin");
							if(!TextUtils.isEmpty(msg)){
								happyFeeCoinAnimationLayout.playHappyFeeCoinAnimation(msg);
							}
							String[] params = new String[4];
							params[0] = GlobalUser.getFanxingId()+"";
							params[1] = amount+"";
							params[2] = "";
							params[2] = msg;
							UmsReporter.report(mContext, "fx_gift_happyfeecoin", params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						Logger.info("LiveRoomActivity", "happyFeeCoinProtocolRequest->onFail->code=" + errCode+";msg="+errMsg);
						if(errCode != 100035009){
							if(TextUtils.isEmpty(happfeeMsg)){
								happfeeMsg = errMsg;
							}
							if(mToast==null){
								mToast = Toast.makeText(mContext.getApplicationContext(), happfeeMsg, 0);
							}
							mToast.show();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventBus delivers this on a background thread; it asks aboutmeService to load the photo for
	 * the given room id.
	 */
	public void onEventBackgroundThread(OPlayNotifyEvent event) {
		if (event == null || TextUtils.isEmpty(event.roomId)) {
			return;
		}
		Logger.debug("OPlayNotify", "OPlayNotifyEvent = " + event.roomId);
		aboutmeService.loadRoomPhoto(event.roomId);
	}

	private void startAboutmeService() {
		if (aboutmeFragment != null && GlobalUser.isLogin()) {
			aboutmeFragment.loadAboutMeData();
		}
	}

	private void stopAboutmeService() {
		if (aboutmeService != null) {
			aboutmeService.stop();
		}
	}

	
	/**
	 * The flag is read and written only through these synchronized methods.
	 */
	private synchronized boolean isShowFollow() {
		return showFollowPhoto;
	}

	private synchronized void setShowFollow(boolean showFollowPhoto) {
		this.showFollowPhoto = showFollowPhoto;
	}

	/**
	 * The follower pager has page 0, a transparent placeholder, and page 1, the about-me list, and
	 * starts on 1. Touching it disables swipe-back, and settling on page 0 hides it and returns
	 * focus to the video. Settling on page 1 with a logged-in about-me fragment keeps the list
	 * open on first show, else schedules its auto-hide.
	 */
	private void initFollowerViewpager() {
		followerViewpager = (ViewPagerCompat) findViewById(R.id.fx_follower_viewpager);
		aboutmeService = new RoomNotifyManager(getActivity(), mHandler);
		pageAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		followerViewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSwipeBackEnable(false);
				Logger.info("LiveRoomActivity",
						"followerViewpager->onTouch...");
				return false;
			}
		});
		followerViewpager.setAdapter(pageAdapter);
		followerViewpager.setCurrentItem(1); // 默认显示第二页
		followerViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						Log.d("LiveRoomActivity",
								"onPageSelected->position:" + arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						Log.d("LiveRoomActivity", "onPageScrolled->arg0:"
								+ arg0 + ";arg1:" + arg1 + ";arg2:" + arg2);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						Log.d("LiveRoomActivity",
								"onPageScrollStateChanged->state:" + state);
						switch (state) {
						case ViewPager.SCROLL_STATE_IDLE: {
							if (followerViewpager.getCurrentItem() == 0) {
								followerViewpager.setVisibility(View.GONE);
								hideMyFollowerLayout();
								setSwipeBackEnable(true);
								videoFra.requestFocus();
								videoLayout.requestFocus();
							} else {
								if (aboutmeFragment != null
										&& GlobalUser.isLogin()) {
									if (isFirstShow()) {
										aboutmeFragment.cancelAutoHide();
									} else {
										aboutmeFragment.showAndScheduleHide();
									}
								}
							}
							break;
						}
						default:
							break;
						}
					}
				});
	}
	
	public void showUserCard(long userId) {}
	
	public void showUserCard(long userId, boolean needHideGift) {}

	public int getDialogWidth(){
		return 0;
	}
	
	public int getDialogHeight(){
		return 0;
	}
	
	public void setSlidingEnabled(boolean b) {
		getSwipeBackLayout().setEnableGesture(b);
	}
	
	public LiveRoomMode getCurrentMode() {
		return null;
	}

	/**
	 * First-show flag kept per device id, default true; setFirstShow clears it when the guide is
	 * dismissed.
	 */
	public boolean isFirstShow() {
		return PrefsManager.getInstance().getBoolean(firstShowKey(),true);
	}
	
	private String firstShowKey() {
		return "fx_first_show_liveroom_myfollower&"+NetworkUtils.getDeviceId(mActivity);
	}
	
	public void setFirstShow() {
		PrefsManager.getInstance().putBoolean(firstShowKey(),false);
	}


	@Override
	protected FlowLossRemind getFlowLossRemind() {
		return flowRemind;
	}

	@Override
	protected FlowCheckRemind getFlowCheckRemind() {
		return flowCheckRemind;
	}

	public void onEventMainThread(GiftStoreFirstShowEvent event) {
		if (event != null && liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this,mHandler);
		}
	}

	public void onEventMainThread(FxCloseLiveRoomEvent event) {
		if(event != null) {
			finish();
		}
	}

	/**
	 * Feeds a follow state to the follow tips with the room's recommendFocus switch. It is skipped
	 * with no room code or info and for TYPE 112 entries; the tips are created on first use.
	 */
	public void followTisRecord(int state) {
		Logger.debug("LiveRoomActivity", "followTisRecord state = " + state);
		if (TextUtils.isEmpty(LiveRoomState.roomCode)
				|| LiveRoomState.enterRoomInfo == null) {
			return;
		}
		Intent intent = getIntent();
		if (intent != null) {
			int flag = intent.getIntExtra("TYPE", 0);
			if (flag == 112) {
				return;
			}
		}
		if (followTisRecord == null) {
			followTisRecord = new LiveRoomFollowTips(this, this, mHandler,
					LiveRoomState.roomCode,rootLayout);
		}
		boolean isSwitchOPen = LiveRoomState.enterRoomInfo.isSwitchOPen("recommendFocus");
		Logger.debug("LiveRoomActivity", "followTisRecord isSwitchOPen = "
				+ isSwitchOPen);
		followTisRecord.onStateChanged(state, isSwitchOPen);
	}

	/**
	 * Follows with the tip dialog's notify choice and reports which was chosen.
	 */
	public void followTis2followStar() {
		Logger.info("LiveRoomActivity", "followTis2followStar loginSucc2FollowStar == "+loginSucc2FollowStar);
		Logger.info("LiveRoomActivity", "followTis2followStar playFollowerAnim == "+playFollowerAnim);
		followStar(followTisDialogChecked);
		if(followTisDialogChecked) {
			UmsReporter.reportEvent(getActivity(),"fx_liveroom_lead_concern_confirm_rss");
		} else {
			UmsReporter.reportEvent(getActivity(),"fx_liveroom_lead_concern_confirm_norss");
		}
	}

	/**
	 * Plays the follower animation from the middle of the video area's bottom edge, (540, 810) on
	 * a 1080 px wide screen, and refreshes the follow button when it ends. A stub that fails to
	 * inflate aborts it.
	 */
	private void playFollowerAnim() {
		if (titleFra != null) {
			titleFra.resetAndHide();
		}
		View viewStub = findViewById(R.id.play_follower_anim_viewstub);
		if (viewStub != null) {
			try {
				viewStub.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				return;
			}
		}
		LiveRoomPlayFollowerAnimFragment animFragment = (LiveRoomPlayFollowerAnimFragment) fragmentManager
				.findFragmentById(R.id.play_follower_anim_layout);
		int screenWidth = DensityUtil.getScreenWidth(this);
		animFragment.setStartPosition(screenWidth / 2,
				height);
		animFragment
				.setFinishListener(new ViewAnimationUtil.AnimationCallback() {
					@Override
					public void onComplete() {
						Logger.info("LiveRoomPlayStarAnimation",
								"onAnimationEnd()");
						updateFollowButton();
					}
				});
		animFragment.playAnimation();
	}
		
	/**
	 * The nickname tip can show once per user name. Only the first task with coverType 2 is
	 * checked: status 0 sends 4114 (MSG_SHOW_ROOM_TIP) with the cover type and clears the flag.
	 * Any other status ends the search with the flag kept.
	 */
	public void initTipLayout() {
		if(GlobalUser.isLogin() && PrefsManager.getInstance().getBoolean("first_modify_"+GlobalUser.getUserInfo().userName,true)){
			NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
			protocol.fetchNewerTasks(new NewTaskProtocol.NewTaskListCallback() {

				@Override
				public void onResult(NewTaskListResult result) {
					try {
						List<NewTaskModel> tasks = result.getTasks();
						if (tasks == null || tasks.isEmpty()) {
							return;
						}
						int coverType = -1;
						for (NewTaskModel task : tasks) {
							coverType = task.coverType;
							Logger.info("LiveRoomActivity", "initTipLayout->success->coverType="+coverType+";status="+task.status);
							if (coverType == 2) {
								if(task.status == 0){
									Message message = mHandler.obtainMessage(4114);
									message.arg1 = coverType;
									message.sendToTarget();
									Logger.info("LiveRoomActivity", "initTipLayout->success->fxTipLayout VISIBLE..");
									PrefsManager.getInstance().putBoolean("first_modify_"+GlobalUser.getUserInfo().userName,false);
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int errCode, String errMsg,
						ProtocolError error) {

				}

			});
		}
	}
	




    /**
     * 跟随提示类
     */


// 是否是在线

// 尝试建立连接的次数



    public String getTip() {
        // Random tip from ramdom_titles; an exception falls back to the first entry.
        String tip = null;
        String[] titles = getResources().getStringArray(R.array.ramdom_titles);
        try {
            int index = new Random().nextInt(titles.length);
            tip = titles[index];
        } catch (Exception e) {
            e.printStackTrace();
            tip = titles[0];
        }
        return tip;
    }


    /**
     * Counts entries per day while logged out. The first entry of a day stores 2; each later one
     * stores the value read plus 1 and shows the prompt when that value is above 6. Entries 2 to 6
     * read 2 to 6, so the 7th entry of the day, reading 7, and every later one show the prompt.
     */
    private void initLoginNumDialog() {
        // 不是当天的记录时从2重新计数
        int nextNum = 2;
        if (GlobalUser.getKugouId() <= 0) {//未登录判断是否需要展示
            int numLogin = PrefsManager.getInstance().getInt("login_num", 1);
            String date = PrefsManager.getInstance().getString("login_date", "");
            if (TextUtils.isEmpty(date)) {
                PrefsManager.getInstance().putString("login_date", DateUtils.getCurrentTime("yyyyMMdd"));
                PrefsManager.getInstance().putInt("login_num", 2);
            } else {
                if (date.equals(DateUtils.getCurrentTime("yyyyMMdd"))) {
                    if (numLogin > 6) {
                        createLoginNumDialog();
                        UmsReporter.onEvent(getActivity(),"fx_liveroom_sixleadlogin_show");
                    }
                    nextNum = numLogin + 1;
                }

                PrefsManager.getInstance().putString("login_date", DateUtils.getCurrentTime("yyyyMMdd"));
                PrefsManager.getInstance().putInt("login_num", nextNum);
            }
        }
    }

    /**
     * OK opens login only if the user is still logged out; both buttons dismiss and report.
     */
    private void createLoginNumDialog() {
        loginNumDialog = DialogUtils.showConfirmDialog(mActivity, "登录后体验更多功能\n享受和艺人的更多互动", "马上登录", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                loginNumDialog.dismiss();
                if(!GlobalUser.isLogin()) {
                    startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                }
                UmsReporter.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_login");
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                loginNumDialog.dismiss();
                UmsReporter.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_cancel");
            }
        });
    }

    /**
     * Either orientation runs stopLivePlay, which toggles playback through canSelect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏
            Logger.debug("LiveRoomActivity", "onConfigurationChanged land");
            stopLivePlay();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换到竖屏
            Logger.debug("LiveRoomActivity", "onConfigurationChanged port");
            stopLivePlay();
        }
    }

    private void stopLivePlay() {
        if (barAction != null) {
            barAction.canSelect();
        }
    }

    /**
     * Leaving during a recording asks first through exitWhenRec; otherwise the room closes. It
     * returns false in every case.
     */
    @Override
    public boolean finishlogic() {
        if (rec != null) {
            if (rec.recording) {
                exitWhenRec();
            } else {
                finish();
            }
        } else {
            finish();
        }
        return false;
    }

    /**
     * Follow-tip triggers: 1 gift, 2 interaction, 3 muted and 4 banned each set a flag and recheck
     * the trigger. 5 marks a finished share for onResume. All are ignored when no follow tips
     * exist.
     */
    public void onEventMainThread(FollowGuideEvent event) {
        Logger.debug("FollowGuideEvent", "onEventMainThread is call:" + event.type);
        if (followTisRecord != null) {
            if (event.type == 1) {
                followTisRecord.hasGift = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 2) {
                followTisRecord.hasInteract = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 3) {
                followTisRecord.isMuted = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 4) {
                followTisRecord.isBanned = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 5) {
                mIsShareOK = true;
            }
        }

    }

    public void onEventMainThread(LiveroomActivityFinishEvent event) {
        if (event != null) {
            finish();
        }
    }

    public void onEventMainThread(LiveroomActivitySwipeEvent event) {
        if (event != null) {
            if (event.isSwipe) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }
    }

    /**
     * 开始进入直播
     */
    private void startEnterRoomLive(final String roomCode, final boolean isFromTab) {
        // Fetches the stream address, one request at a time through mIsEntering. Success copies
        // status, name, addresses and the flash flag into the shared live data; status 0 marks the
        // room offline and starts the MV views and load. Errors retry after 2000 ms while
        // getLiveCount is below 3, so the fourth error reports failure; no network fails at once.
        if (!mIsEntering) {
            ApmManager.getInstance().startTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);
            mIsEntering = true;
            LiveRoomState.setRoomCode(roomCode, false);
            StreamAddrFetcher.fetchStreamAddr(this, 1,
                    NumberUtils.toLong(roomCode), new StreamAddrFetcher.Callback() {
                        @Override
                        public void onSuccess(LiveStreamInfo liveStreamInfo) {
                            try {
                                mIsEntering = false;
                                if (liveStreamInfo != null) {
                                    Logger.info("LiveRoomActivity", "enterroom liveStreamInfo.getStreamName"
                                            + liveStreamInfo.getStreamName() + "liveStreamInfo.getStatus"
                                            + liveStreamInfo.getStatus());
                                    LiveRoomState.enterRoomInfo.liveData.status = liveStreamInfo.getStatus();
                                    LiveRoomState.enterRoomInfo.liveData.liveName = liveStreamInfo.getStreamName();
                                    LiveRoomState.enterRoomInfo.liveData.liveClient = liveStreamInfo.getStreamAddr();
                                    LiveRoomState.enterRoomInfo.liveData.isFlashStream = liveStreamInfo.isFlashStream();
                                    LiveRoomState.enterRoomInfo.roomId = NumberUtils.toInt(roomCode);
                                    // isOnline must be false before handleLiveRoomInfo runs, so
                                    // that it takes the offline path.
                                    if (liveStreamInfo.getStatus() == 0) {
                                        isOnline = false;
                                        // 初始化离线MV视图并加载
                                        initOutLineMvViews();
                                        loadOutlineMv();
                                    }
                                    handleLiveRoomInfo(isFromTab);// 加载直播间信息
                                    mSid = liveStreamInfo.getSid();
                                    ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "tab", "1");
                                    if (liveStreamInfo.getStatus() == 1) {
                                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, true);
                                    } else {
                                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, false);
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "sf", "1");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "fs", "1");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "te", "E2");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "position", "01");
                                    }
                                    ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, -2L);
                                    Logger.log("apm APM_FX_LIVE_HALL_ENTER_ROOM_STATUS " + liveStreamInfo.getStatus());
                                } else {
                                    handleLiveRoomInfoFaile(2001,
                                            getResources().getString(R.string.error_json_parse),
                                            ProtocolError.CLIENT_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handleLiveRoomInfoFaile(2001,
                                        getResources().getString(R.string.error_json_parse),
                                        ProtocolError.CLIENT_ERROR);
                            }

                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sf", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sid", "0");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "tab", "1");
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, true);
                            ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);
                        }

                        @Override
                        public void onError(final int errorCode, final String errorMsg,
                                final ProtocolError error) {
                            mIsEntering = false;
                            if (getLiveCount++ < 3) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startEnterRoomLive(roomCode, isFromTab);
                                    }
                                }, 2000);
                            } else {
                                handleLiveRoomInfoFaile(errorCode,errorMsg,error);
                            }
                        }

                        @Override
                        public void onNoNetwork() {
                            mIsEntering = false;
                            handleLiveRoomInfoFaile(1111016, getResources().getString(R.string.error_no_network),
                                    ProtocolError.CLIENT_ERROR);
                        }
                    });
        }
    }

    /**
     * Shows load failure and closes the enter-room APM record as failed, with E3 for client errors
     * and E2 otherwise.
     */
    private void handleLiveRoomInfoFaile(int errorCode,String errorMsg,ProtocolError error) {
        try {
            videoFra.showStatusLoadFail();
            showErrorDialog(TextUtils.isEmpty(errorMsg) ? "加载房间信息失败" : errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (error == ProtocolError.CLIENT_ERROR) {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "te", "E3");
        } else {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "te", "E2");
        }
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "position", "01");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "fs", "" + errorCode);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sf", "1");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sid", "0");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "tab", "1");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, false);
        ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);

    }

    /**
     * Fetches socket login info one request at a time, using the source's union id or 0. Success
     * stores it on the room info, sets the visitor id and starts the socket for room id from.
     * Refusal codes set mForbidRetryEnter and stop the live after a delay: 1100008, message
     * errors, a fixed list, 1116018, and 1116009 while running. Other failures retry up to 3 times
     * on the shared retry counter.
     */
    private void getSocketInfo(final int from, final int type) {
        if (!isGetScoketInfo) {
            isGetScoketInfo = true;
            ApmManager.getInstance().startTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
            UnionRoomLoader unionRoomLoader = new UnionRoomLoader(mContext);
            Source source = (Source) getIntent().getSerializableExtra("key_source");
            unionRoomLoader.loadUnionRoom(source != null ? source.getUnionId() : 0, from, type,
                    new JsonCallback<SocketInfos>(SocketInfos.class) {

                        @Override
                        public void onSuccess(SocketInfos socketInfos, long responseTime) {
                            if (socketInfos != null) {
                                try {
                                    Logger.info("LiveRoomActivity", "enterroom getSocketInfo success" + socketInfos.getUserId());
                                    if (LiveRoomState.enterRoomInfo != null) {
                                        LiveRoomState.enterRoomInfo.socketInfo = socketInfos.getSocketInfo();
                                        LiveRoomState.enterRoomInfo.socketInfos = socketInfos;
                                        VistorInfoEntity entity = new VistorInfoEntity();
                                        entity.id = "" + (socketInfos.getUserId());
                                        LiveRoomState.visitorInfo = entity;
                                        startSocketService( from);
                                    }
                                    ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "sf", "1");
                                    ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_SOCKET_INFO, true);
                                    ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isGetScoketInfo = false;
                                }
                            }
                            // Also cleared after success, so a later call can fetch again.
                            isGetScoketInfo = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError errorType) {
                            isGetScoketInfo = false;
                            Logger.info("LiveRoomActivity","getSocketInfoFail()" + errorCode);
                            if (errorType == ProtocolError.CLIENT_ERROR) {
                                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "te", "E3");
                            } else {
                                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "te", "E2");
                            }
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "position", "01");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "fs", "" + errorCode);
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "sf", "1");
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_SOCKET_INFO, false);
                            ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
                            // 处理被禁止进入的情况
                            boolean isForbidEnter = false;
                            if (errorCode == 1100008) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (ErrorCodes.isMessageError(errorCode)) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (errorCode == 1100111 || errorCode == 1100112 || errorCode == 1113003
                                    || errorCode == 1110016 || errorCode == 1116010 || errorCode == 1116026 || errorCode == 1111011) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (errorCode == 1116018) {//房间已满
                                if (FanxingModeHelper.getMode() == FanxingModeHelper.MODE_FANXING
                                        && FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null){
                                    if (followTisRecord == null) {
                                        followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this,
                                                LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (loginNumDialog != null) {
                                        loginNumDialog.dismiss();
                                    }
                                    followTisRecord.showDownloadDialog();
                                } else {
                                    handleGuestFullError(errorMsg);
                                }
                                isForbidEnter = true;
                            } else if (errorCode == 1116009) {
                                // 房间已满
                                if (isRunning()) {
                                    Logger.debug("Rinfon", "房间已满统计事件");
                                    UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                                    String errorMsgStr = errorMsg;
                                    String okBtnMsg = "开通会员";
                                    if (!GlobalUser.isLogin()) {
                                        errorMsgStr = "观众人数已满，您需要登录才能进入";
                                        okBtnMsg = "确定";
                                    }
                                    dialog = DialogUtils.showConfirmDialog(mActivity, errorMsgStr, okBtnMsg, "取消",
                                            new DialogUtils.DialogClickListener() {

                                                @Override
                                                public void onOKClick(Dialog mdialog) {
                                                    mdialog.dismiss();
                                                    if (!GlobalUser.isLogin()) {
                                                        startActivity(new Intent(mActivity,
                                                                KgUserLoginAndRegActivity.class));
                                                    } else {
                                                        LiveRoomHelper.openMall(mContext);
                                                    }
                                                }

                                                @Override
                                                public void onCancelClick(Dialog mdialog) {
                                                    finish();
                                                    mdialog.dismiss();
                                                }
                                            });

                                    dialog.setCanceledOnTouchOutside(false);
                                    isForbidEnter = true;
                                }
                            }
                            mForbidRetryEnter = isForbidEnter;
                            if (isForbidEnter) {
                                stopCurrentLiveDelay();
                            } else {
                                if (retry < 3) {
                                    retry++;
                                    getSocketInfo(from, type);
                                    LogUtil.debug("LiveRoomActivity", "getSocketInfoFail retry = "
                                            + retry);
                                }
                            }
                        }
                    });
        }
    }

    /** 延迟关闭当前进行的直播 */
    private void stopCurrentLiveDelay() {
        // 被禁止进入房间后，停止播放直播
        isClickStop = true;
        // Waits for playback to start before closing it. The first check is after 500 ms, then up
        // to 5 more follow every 500 ms, the last at 3000 ms. A playing video is closed and
        // blacked out; if none plays by then, nothing more happens.
        mHandler.postDelayed(new Runnable() {

            int attempts = 0;

            @Override
            public void run() {
                if (videoFra != null) {
                    if (videoFra.isPlaying()) {
                        videoFra.close();
                        videoFra.setBackgroundColor(Color.BLACK);
                        videoLayout.setBackgroundColor(Color.BLACK);
                        videoFra.setVisibility(View.GONE);
                    } else {
                        if (attempts++ < 5) {
                            mHandler.postDelayed(this, 500);
                        }
                    }
                }
            }
        }, 500);
    }





 // 是否正在获取进房信息

 // 消息处理器
 // 输入框
 // 是否需要关注
// 是否禁用重新获取socket信息




 // 是否在线

	private void reportEnterEvent() {
		// Reports entry by source. Screen-lock entries also post a statistics event. Every source
		// reports an event named after its suffix, with both user ids (negatives sent as 0) and an
		// inner-or-guided flag. Without a source nothing is reported.
		Source source = (Source) getIntent().getSerializableExtra("key_source");
		if (source != null) {
			if (source == Source.SCREEN_LOCK) {
				StatisticsManager.postEvent(new StatisticsEvent(KGCommonApplication.getContext(), StatisticsKeys.SCREEN_LOCK_ENTER_ROOM));
			}
			Map<String, String> mKeyValueList = new HashMap<String, String>();
			int fanxid = GlobalUser.getFanxingId() >= 0 ? GlobalUser.getFanxingId() : 0;
			int kugouid = GlobalUser.getKugouId() >= 0 ? GlobalUser.getKugouId() : 0;
			mKeyValueList.put("fanxid", String.valueOf(fanxid));
			mKeyValueList.put("kugouid", String.valueOf(kugouid));
			mKeyValueList.put("p1", "1");
			UmsReporter.onEventValue(this, "fx_click_enterroom_from_" + getString(source.getSuffix()), null, mKeyValueList);
			if (source.isInner()) {
				UmsReporter.onEvent(this, "fx_no_guide_to_liveroom");
			} else {
				UmsReporter.onEvent(this, "fx_guide_to_liveroom");
			}
		}
	}

	/**
	 * Loads the offline MV only for an offline room whose star info has a non-zero
	 * mmInfo.getKugouId().
	 */
	private void loadOutlineMv() {
		if (LiveRoomState.enterRoomInfo == null || LiveRoomState.enterRoomInfo.mmInfo == null) {
			return;
		}
		if(isOnline){
			return;
		}
		if (LiveRoomState.enterRoomInfo.mmInfo.getKugouId() != 0) {
			getOutlinemv();
		}
	}

	/**
	 * 请求进房信息
	 */
	private void getEnterRoomInfo(int roomId, int type) {
		// Fetches room info one request at a time. Success fills the shared live data, the limits
		// and a new star info object, then loads activity info (type 1 always, type 2 only when
		// logged in). It then runs the MV check, startLiveInfo, startLiveroomInfo and the song
		// list. LiveRoomState.enterRoomInfo must already exist; exceptions are printed.
		if (isGetEnterRoomInfo) {
			return;
		}
		isGetEnterRoomInfo = true;
		ApmManager.getInstance().startTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
		NormalRoomInfoLoader normalRoomInfoLoader = new NormalRoomInfoLoader(mContext);
		normalRoomInfoLoader.loadNormalRoomInfo(roomId, type, new NormalRoomInfoLoader.NormalRoomCallback() {

			@Override
			public void onSuccess(NormalRoomInfos normalRoomInfos) {
				if (normalRoomInfos != null) {
					if (normalRoomInfos.getNormalRoomInfo() != null) {
						try {
							Logger.debug("LiveRoomActivity", "enterroom getEnterRoomInfo success getNickName" + normalRoomInfos.getNormalRoomInfo().getNickName());
							NormalRoomInfos.NormalRoomInfo normalRoomInfo = normalRoomInfos.getNormalRoomInfo();

							SEnterRoomInfo.MMInfo mmInfo = new SEnterRoomInfo.MMInfo();

							LiveRoomState.enterRoomInfo.liveData.imgPath = normalRoomInfo.getImgPath(); // 图片前缀
							LiveRoomState.giftCount = normalRoomInfo.getLimitType();
							LiveRoomState.fansCount = normalRoomInfo.getLimitValue();
							LiveRoomState.enterRoomInfo.liveData.privateMesg = normalRoomInfo.getPrivateMesg();
							LiveRoomState.enterRoomInfo.liveData.publicMesg = normalRoomInfo.getPublicMesg();

							mmInfo.fansCount = normalRoomInfo.getFansCount(); // 粉丝数
							mmInfo.nickName = normalRoomInfo.getNickName(); // 用户昵称
							mmInfo.starLevel = normalRoomInfo.getStarLevel();// 用户等级
							mmInfo.userId = normalRoomInfo.getUserId();// 用户Id
							mmInfo.kugouId = normalRoomInfo.getKugouId();// 用户kuogouId
							mmInfo.userLogo = normalRoomInfo.getUserLogo();// 用户logo
							LiveRoomState.enterRoomInfo.liveData.getStarNum = normalRoomInfo.getTotalStarNum(); // 主角收到星星数
							LiveRoomState.enterRoomInfo.switchJsonStr = normalRoomInfo.getSwitchJsonStr(); // 开关
							LiveRoomState.enterRoomInfo.mmInfo = mmInfo;
							Logger.debug("LiveRoomActivity", "getEnterRoomInfo getUrl" + normalRoomInfo.getUrl() + normalRoomInfo.getType());
							// 获取活动信息
							if (normalRoomInfo.getType() == 1) {
								getActivityInfo("http://activity.example/show7/json/v2" + normalRoomInfo.getUrl(), normalRoomInfo.getType());
							} else if (normalRoomInfo.getType() == 2) {
								if (GlobalUser.isLogin()) {
									getActivityInfo("http://activity.example/show7/json/v2" + normalRoomInfo.getUrl(), normalRoomInfo.getType());
								}
							}

							loadOutlineMv();
							startLiveInfo();
							startLiveroomInfo();

							mSongListManager.setStarId(LiveRoomState.getKugouId2());
							mSongListManager.loadSongList(true);
							ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "sf", "1");
							ApmManager.getInstance().setSuccess(ApmDataEnum.ENTER_ROOM_INFO, true);
							ApmManager.getInstance().endTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				isGetEnterRoomInfo = false;
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {
				isGetEnterRoomInfo = false;
				if (protocolErrorType == ProtocolError.SERVER_ERROR) {
					ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "te", "E3");
				} else {
					ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "te", "E2");
				}
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "position", "01");
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "fs", errorCode + "");
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "sf", "1");
				ApmManager.getInstance().setSuccess(ApmDataEnum.ENTER_ROOM_INFO, false);
				ApmManager.getInstance().endTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
			}
		});
	}

	/**
	 * Copies follow, VIP level, sent stars, the manager flag (into rankIndex) and the guard flag
	 * (into isReconnecting), then updates the follow button. Failures are ignored.
	 */
	private void getUserStarRel(int areaId, int userid) {
		new UserStarRelLoader(mContext).loadUserStarRel(areaId, userid, new UserStarRelLoader.UserStarRelCallback() {

			@Override
			public void onSuccess(UserStarRel userStarRel) {
				if (userStarRel != null) {
					try {
						LiveRoomState.enterRoomInfo.focus = userStarRel.getIsFollow();
						LiveRoomState.enterRoomInfo.vipLevel = userStarRel.getVipLevel(); // 贵族等级
						LiveRoomState.ticketCount = userStarRel.getSendTotalStarNum();// 送出星星数
						LiveRoomState.rankIndex = userStarRel.getIsManager();
						LiveRoomState.isReconnecting = userStarRel.getIsGuard() == 1;
						updateFollowButton(userStarRel.getIsFollow());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});
	}

	/**
	 * 查询活动信息
	 */
	private void getActivityInfo(String url, int type) {
		// Wraps the response in a one-item list with activity id 0, then reloads the banner and
		// the activity gifts.
		ActivityInfoLoader activityLoader = new ActivityInfoLoader(mContext);

		activityLoader.loadActivityInfo(url, type, new ActivityInfoLoader.ActivityCallback() {

			@Override
			public void onSuccess(SEnterRoomInfo.ActivityInfo activityInfo) {
				if (activityInfo != null) {
					try {
						Logger.debug("LiveRoomActivity", "getActivityInfo" + activityInfo.getUrl());
						List<SEnterRoomInfo.ActivityInfo> activityInfos = new ArrayList<SEnterRoomInfo.ActivityInfo>();
						activityInfo.activityUrl = activityInfo.getUrl();// 活动地址
						activityInfo.activityId = 0;// 本地活动的活动id是0
						activityInfos.add(activityInfo);

						LiveRoomState.enterRoomInfo.activityInfo = activityInfos;

						loadBannerView(LiveRoomState.enterRoomInfo);
						LiveRoomHelper.loadActivityGifts(LiveRoomActivity.this.mContext, LiveRoomState.enterRoomInfo.activityInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});

	}

	/**
	 * 获取推荐房间信息并进入
	 */
	private void getRecommendRoomInfo(String tag) {
		// Loads a recommended room and enters it when its id is positive; failures are ignored.
		RecommendRoomLoader roomLoader = new RecommendRoomLoader(mContext);

		roomLoader.loadRecommendRooms("mfxNoonDailyTask", new RecommendRoomLoader.RecommendRoomCallback() {

			@Override
			public void onSuccess(RecommendRoomInfo executeData) {
				if (executeData != null) {
					Logger.debug("LiveRoomActivity", "enterroom getRecommendRoomInfo roomid" + executeData.getRoomId());
					if (executeData.getRoomId() > 0) {
						startEnter("" + executeData.getRoomId());
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});

	}

	/**
	 * 重新连接获取主播信息
	 */
	private void reGetEnterRoomSocketInfo() {
		// Fills in what the entry still lacks: socket info first, else room info. It does nothing
		// when entry was refused or no room info exists.
		if (mForbidRetryEnter) {
			return;
		}
		if (LiveRoomState.enterRoomInfo != null) {
			if (LiveRoomState.enterRoomInfo.socketInfo == null) {
				getSocketInfo(NumberUtils.parseInt(LiveRoomState.roomCode), 0);
			} else if (LiveRoomState.enterRoomInfo.mmInfo == null) {
				getEnterRoomInfo(NumberUtils.parseInt(LiveRoomState.roomCode), 0);
			}
		}
	}

	/**
	 * Applies room info right after getEnterRoomInfo sets enterRoomInfo.mmInfo, which it reads. It
	 * updates fans, private target, room number, follow button, guard flag, limits and banner. A
	 * pending random-arts follow runs, a live room queries its MV status, and the song list loads.
	 */
	private void startLiveInfo() {
		mIsEntering = false;
		Logger.debug("LiveRoomActivity", "getRoomInfoSuccess()");
		retry = 0;
		SEnterRoomInfo enterInfo = LiveRoomState.enterRoomInfo;
		VistorInfoEntity visitorInfo = LiveRoomState.visitorInfo;
		if (middleHelper != null) {
			middleHelper.setFansCount(enterInfo.mmInfo.fansCount);
		}
		if (inputFrag != null) {
			inputFrag.updatePrivateTarget();
		}
		if (titleFra != null) {
			titleFra.setRoomNumber(NumberUtils.parseInt(LiveRoomState.roomCode));
			titleFra.refresh();
		}
		updateFollowButton(enterInfo.getFocus());
		handleUpdate2UserGuard(enterInfo.getExt());

		LiveRoomState.fansCount = enterInfo.getLimitValue();
		LiveRoomState.giftCount = enterInfo.getLimitType();
		LiveRoomState.ticketCount = enterInfo.getSendCount();// 送出的星币
		loadBannerView(enterInfo);
		if (isNeedToLike) {
			followStar(randomArtsNotifyChecked);
			if (randomArtsNotifyChecked) {
				UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
			} else {
				UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
			}
		}
		if (isOnline) {
			queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId, mHandler);
		}

		if(enterInfo!=null&&enterInfo.mmInfo!=null){
			mSongListManager.setStarId(enterInfo.mmInfo.kugouId);
			mSongListManager.loadSongList(true);
		}
	}

	/**
	 * Starts per-room services. In mode 0 the room photo, or the star logo if the URL is empty,
	 * fills the video background. While the room is locked, viewer sync is woken rather than
	 * restarted. Room acts load only for a live room.
	 */
	private void startLiveroomInfo() {
		if (currentMode == 0) {
			if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getLiveData() != null && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
				String imgPath = ImageUrlUtil.getFullUrl(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath());
				if (TextUtils.isEmpty(imgPath)) {
					imgPath = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
				}

				LogUtil.debug("Liveroom", "audioModeInited = MODE_AUDIO  imgPath = " + imgPath);
				if (!TextUtils.isEmpty(imgPath)) {
					if (videoFra != null) {
						ImageViewCompat img = videoFra.getBgImage();
						img.setVisibility(View.VISIBLE);
						RequestQueueHolder.getQueue().loadImage(imgPath, img);
					}
				}
			}
		}
		// The mobile room's state is cleared before the intent's room id, if it has one, is set and its config loaded; type 112
		// skips loading the room config.
		com.zaltatro.fanxing.mobilelive.viewer.helper.LiveRoomState.clear();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("KEY_ROOMID"))) {
			LiveRoomState.setRoomCode(getIntent().getStringExtra("KEY_ROOMID"), false);
		}
		if (getIntent().getIntExtra("TYPE", 0) != 112) {
			LiveRoomHelper.fetchSubscribeState(mContext);
		}
		if (LiveRoomState.enterRoomInfo != null) {
			LiveRoomHelper.loadActivityGifts(mContext, LiveRoomState.enterRoomInfo.activityInfo);
		}
		// 主播获得的星星数
		startSyncStarNumberThread();
		// 房间人数
		if (LiveRoomState.isLocked) {
			ViewerCountHelper.getInstance().wakeRefresh();
		} else {
			startSyncViewerCountThread();
		}
		startSyncSongNameThread();
		LiveRoomHelper.loadUserAvatar(mContext, RequestQueueHolder.getQueue());

		if (middleHelper != null) {
			middleHelper.onResumeFragment();
			middleHelper.refreshAudienceData();
		}

		updateVipEmoticon(); // 更新vip表情
		updateStarInfo();
		GiftDataManager.getInstance(getApplicationContext());
		startAboutmeService();
		new NewTaskProtocol(mContext).fetchDailyTask();
		LiveRoomGameManager.getInstance().loadGames();

		ExploreBoxImgLoadEvent exploreBoxImgLoadEvent = new ExploreBoxImgLoadEvent();
		exploreBoxImgLoadEvent.setLoad(true);
		EventBus.getDefault().post(exploreBoxImgLoadEvent);
		if(isOnline&&roomHangActDelegate!=null){
			roomHangActDelegate.loadActs();
		}
	}

	/**
	 * Shows the app-download dialog in the default mode when no launch intent exists, also
	 * stopping the follow-tip timer. Otherwise a logged-out user gets the guest-full dialog.
	 */
	private void showDownloadFanxingAppDialog(String errorMsg) {
		if (FanxingModeHelper.getMode() == FanxingModeHelper.MODE_DEFAULT && FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null) {
			if (followTisRecord == null) {
				followTisRecord = new LiveRoomFollowTips(this, this, mHandler, LiveRoomState.roomCode,rootLayout);
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			if (loginNumDialog != null) {
				loginNumDialog.dismiss();
			}

			followTisRecord.showDownloadDialog();
			followTisRecord.stopTimeTask2();

		} else if (!GlobalUser.isLogin()) {
			handleGuestFullError(errorMsg);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes 1000 to 1005 map to the menu actions and dialog dismissals; the about-me
		// page's, the middle tabs' and the 41xx codes (happy gift, nickname tip, unread count) are
		// the room handler's; the method returns false whatever the code.
		switch (msg.what) {


		case 1000:
			shake();
		    UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_shake");
			break;

		case 1001:
			exploreBox();
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox");
            break;
		case 1002:// 每日任务
			dailyTask();
			UmsReporter.onEvent(getActivity(), "fx_click_liveroom_more_dailytasks");
            break;
		case 1003://新手任务
			showNewerTaklDialog(0);
			UmsReporter.onEvent(getActivity(), "fx_click_liveroom_more_newertask");
            break;

		case 1004:
			 if (mLiveRoomGameDelegate != null) {
                 mLiveRoomGameDelegate.hideDialog();
             }
            break;
		case 1005:
            if (mLiveRoomShakeDelegate != null) {
                    mLiveRoomShakeDelegate.dismissDialog();
            }
            break;
		case 26:
		case 4097:
		case 4098:
		case 4100:
		case 65537:
		case 65538:
			if (aboutmeFragment != null) {
				aboutmeFragment.handleMessage(msg);
			}
			break;
		// A follower photo arrived in the bundle. With the button hidden, the default image shows
		// first and the follower bitmap swaps in 2000 ms later. With it visible, a previous
		// follower's source bitmap is restored before the flip, and the hide waits 5000 ms.
		case 4099: {
			setShowFollow(true);
			Logger.debug("OPlayNotify", "0x1003");
			Bundle data = msg.getData();
			final Bitmap sourceBmp = (Bitmap) data.getParcelable("sourceBmp");
			final Bitmap overturnBmp = (Bitmap) data.getParcelable("overturnBmp");
			if (!aboutme_container.isShown()) {
				// 先展示预览，稍后再换成关注者图片
				showAboutmePreFollowerImg(2000L);
				mHandler.postDelayed(new Runnable() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						// The source bitmap is stored when the delayed swap runs, not when the
						// msg arrives.
						aboutme_container.setTag(sourceBmp);
						showAboutmeWidthFollowerImg(overturnBmp, 3000L);
					}
				}, 2000L);
				break;
			}
			if (isShowFollow() && "follower".equals(aboutme_img.getTag())) {
				Object tag = aboutme_container.getTag();
				if (tag != null && tag instanceof Bitmap) {
					Bitmap bitmap = (Bitmap) tag;
					if (!bitmap.isRecycled()) {
						aboutme_img.setImageBitmap(bitmap);
						new WeakReference<Bitmap>(bitmap);
					}
				}
			}
			aboutme_container.setTag(sourceBmp);
			showAboutmeWidthFollowerImg(overturnBmp, 5000L);
			break;
		}
		// Starts the banner only when it is hidden, so queued gifts wait for 4102 to poll them. A
		// pending follow-tip timer is stopped.
		case MSG_SHOW_GIFTLAYOUT:
			try {
				if (fxGiftLayout.getVisibility() != View.VISIBLE) {
					showOrHiddenGiftLayout();
					if (followTisRecord.tipPending) {
						followTisRecord.stopTimeTask2();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_HIDDEN_GIFTLAYOUT:
			showOrHiddenGiftLayout();
			break;
		case 4103:
		case 4104:
		case 4105:
			if (middleHelper != null) {
				middleHelper.handleMessage(msg);
			}
			break;
		// Countdown: "10" becomes 9, 8 and so on, stopping at 0; each tick schedules the next
		// after 1000 ms.
		case MSG_GIFTLAYOUT_TIME: {
			// 倒计时，每秒减一
			int time = NumberUtils.parseInt(fxHappyTxtTime.getText().toString());
			if (time > 0) {
				TextView view = fxHappyTxtTime;
				time--;
				view.setText("" + time);
				mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_TIME, 1000L);
			}
			break;
		}
		// Background blink: while the tag names one of the two drawables, it switches to the other
		// every 500 ms. Any other or missing tag stops the blink.
		case MSG_GIFTLAYOUT_BACKGROUP:
			// 两张背景交替闪烁
			try {
				Logger.info("LiveRoomActivity",
						"mHandler->fxHappyLayout.getTag:"
						+ (Integer) fxHappyLayout.getTag()
						+ ";fx_liveroom_happy_gift id:" + R.drawable.fx_liveroom_happy_gift);
				if (fxHappyLayout.getTag() != null) {
					int tagValue = (Integer) fxHappyLayout.getTag();
					if (tagValue == R.drawable.fx_liveroom_happy_gift) {
						fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift_click);
						fxHappyLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift_click));
						mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_BACKGROUP, 500L);
						break;
					}
					if (tagValue == R.drawable.fx_liveroom_happy_gift_click) {
						fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
						fxHappyLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift));
						mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_BACKGROUP, 500L);
						break;
					}
					mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
					break;
				}
				mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
			}
			break;
		case MSG_SHOW_ROOM_TIP: {
			// A new tip view is inflated on every msg. Both buttons clear all children and
			// hide the container, so repeated tips do not pile up once dismissed.
			fxTipLayout.setVisibility(View.VISIBLE);
			int arg1 = msg.arg1;
			View view = LayoutInflater.from(mContext)
					.inflate(R.layout.fx_liveroom_nickmodify_tip_layout, null);
			fxTipLayout.addView(view);
			view.findViewById(R.id.fx_liveroom_know_more_btn)
					.setOnClickListener(new View.OnClickListener() {

				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							EditMyInfoActivity.class);
					intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
					intent.putExtra("editNickNameGuide", true);
					startActivity(intent);
					UmsReporter.onEvent(getActivity(),
							"fx_liveroom_nickname");
					if (fxTipLayout.getChildCount() > 0) {
						fxTipLayout.removeAllViews();
					}
					fxTipLayout.setVisibility(View.GONE);
				}
			});
			view.findViewById(R.id.fx_liveroom_know_more_close_btn)
					.setOnClickListener(new View.OnClickListener() {

				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (fxTipLayout.getChildCount() > 0) {
						fxTipLayout.removeAllViews();
					}
					fxTipLayout.setVisibility(View.GONE);
				}
			});
			break;
		}
		// Unread count from the private-chat listener, applied only when the input fragment is
		// added.
		case MSG_PRIVATE_WHAT: {
			int count = (Integer) msg.obj;
			if (inputFrag != null && inputFrag.isAdded()) {
				inputFrag.setChatUnreadCount(count);
			}
			break;
		}
		default:
			break;
		}

		return false;
	}

	/**
	 * 显示私聊框
	 */
	public void showPrivateChat() {
		// Marks the input as a pending send and opens the private chat panel when its fragment is
		// added.
		if (inputFrag != null) {
			inputFrag.setPendingSend(true);
		}
		if (privateCharFra != null && privateCharFra.isAdded()) {
			privateCharFra.showChat();
		}
		UmsReporter.onEvent(getActivity(),"fx_click_liveroom_privatechat");
		UmsReporter.onEvent(getActivity(),"fx_click_liveroom_viewercard_privatechat");
	}


	/**
	 * 更新中间部分底部为margin
	 */
	private void updateMiddleContentBottomMargin(int bottom) {
		// The dp value is converted by NetworkUtils.dp2px; 88 leaves room for the input bar.
		viewPager.setPadding(0, 0, 0, NetworkUtils.dp2px(mContext, bottom));
	}

	public void onEventMainThread(ViewerUpdateEvent event) {
		if(event!=null&& middleHelper!=null){
			middleHelper.onViewerUpdate(event);
		}
	}


	/**
	 * demand song
	 */
	public void showSongDialog(){
		// The song, game, daily-task, rank and new-task dialogs all open at 0.56 of the screen
		// height, 1075 px on a 1920 px screen.
		if(mDemondSongDelegate!=null){
			mDemondSongDelegate.show3(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56));
		}
	}
	/**
	 * game
	 */
	public void showGameDialog(){
		if(mLiveRoomGameDelegate!=null){
			mLiveRoomGameDelegate.show4(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56));
		}
	}

	/**
	 * daily task
	 */
	public boolean dailyTask() {
		// Returns true when the user is logged in and ready, showing the dialog if it exists. It
		// returns false after a login dialog, a retry toast or an exception.
		try {
			if (GlobalUser.getKugouId()<=0) {
				showLoginDialog();
				return false;
			} else if (GlobalUser.getFanxingId()<=0||!GlobalUser.isFanxingUserExist()) {
				ToastUtils.show(getActivity(), "用户正在登录中，请稍后重试！");
				return false;
			} else {
				if (mDailyTaskDelegate != null) {
					mDailyTaskDelegate.show2(-1,(int) (DensityUtil.getScreenHeight(this) * 0.56));
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}




    /**
     * 直播间小游戏
     */
    /** 摇一摇 */

    public void shake() {
        // Opens the shake dialog only when it has a message; otherwise a toast says the event is
        // over.
        if ( mLiveRoomShakeDelegate != null) {
            if (mLiveRoomShakeDelegate.hasMsg) {
                mLiveRoomShakeDelegate.show5(-1, -2);
            } else {
                ToastUtils.showToast(mActivity, "摇一摇活动已下线！");
            }
        }
    }

    /**
     * Refreshes the box list and tries to open it. If it is not ready, a waiting dialog stays up
     * until the load listener set in onCreate opens the box or reports failure.
     */
    public void exploreBox() {
        updateExploreBoxList();
        boolean b = mLiveRoomExploreBoxDelegate.tryOpenBox(-1, (int) (DensityUtil
                .getScreenHeight(this) * 0.56));
        if (!b) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtils.showWaitingDialog(mActivity, "游戏加载中...");
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        }
    }

    /**
     * A game change refreshes the input helper, the shake count (when the user id is positive) and
     * the daily-task request.
     */
    public void onEventMainThread(LiveRoomGameEvent event) {
        if (inputFrag != null && inputFrag.isAdded()) {
            inputFrag.refreshHelper();
        }
        if (GlobalUser.getFanxingId() > 0 && mLiveRoomShakeDelegate != null) {
            mLiveRoomShakeDelegate.refreshShakeCount();
        }

        if(mLiveRoomGameDelegate != null) {
            mLiveRoomGameDelegate.requestDailyTask();
        }
    }

    public void onEventMainThread(FxShakeGetShakeCntEvent event) {
        mLiveRoomGameDelegate.updateShakeRedPoint(event.shakeCnt);
    }

    /**
     * 打开主播排行榜
     */
    public void showRankingDialog() {
        // Opens the star ranking dialog with the support fragment manager.
        if (mRankDialogDelegate != null) {
            mRankDialogDelegate.show7(getSupportFragmentManager(),
                    -1, (int) (DensityUtil.getScreenHeight(this) * 0.56));
        }
    }

    public void showNewerTaklDialog(int currentItem) {
        if (mNewTaskDelegate != null) {
            mNewTaskDelegate.setCoverTypeIndex(currentItem);
            mNewTaskDelegate.show6(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56), liveRoomNewerTask);
        }
    }

    /**
     * Used by randomArts, which has already stored the room info. Only the live data is replaced,
     * then handleLiveRoomInfo(true) runs and socket, room and relation requests start, without a
     * stream-address fetch.
     */
    private void startEnterFromOtherWay(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        this.handleLiveRoomInfo(true);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    /**
     * Fresh entry: room info and live data are replaced. Stream address (isFromTab true, which
     * forces playback), socket, room and relation requests then start together, and their
     * callbacks may finish in any order.
     */
    private void startEnter(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        this.startEnterRoomLive(String.valueOf(roomCode), true);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    /**
     * Same as startEnter but with isFromTab false, so handleLiveRoomInfo plays only if stopped and
     * may run a follow saved before login.
     */
    private void startEnterFromLogin(String roomCode) {
        int roomId = NumberUtils.parseInt(roomCode);
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.liveData = new SEnterRoomInfo.LiveData();
        this.startEnterRoomLive(String.valueOf(roomCode), false);
        this.getSocketInfo(roomId, 0);
        this.getEnterRoomInfo(roomId, 0);
        this.getUserStarRel(roomId, 0);
    }

    /**
     * Two pages: 0 is a transparent placeholder and 1 the about-me list, each built once and
     * reused. The about-me fragment shares aboutmeService and mHandler and starts paused, with
     * auto-hide off, on first show.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment item = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    if (transparentFragment == null) transparentFragment = TransparentFragment.newInstance();
                    item = transparentFragment;
                    item.setArguments(args);
                    break;
                case 1:
                    if (aboutmeFragment == null) {
                        aboutmeFragment = LiveRoomAboutmeFragment.newInstance();
                        if (aboutmeService == null) {
                            aboutmeService = new RoomNotifyManager(getActivity(), mHandler);
                        }
                        aboutmeFragment.setCallback(aboutmeService, mHandler);
                        if(isFirstShow() ) {
                            aboutmeFragment.setPaused(true);
                            aboutmeFragment.cancelAutoHide();
                        }
                    }
                    item = aboutmeFragment;
                    args.putString("title", "页面2");
                    item.setArguments(args);
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            // 两个页面
            return 2;
        }

    }

    /**
     * Shows the tip for 4000 ms; a call while it is visible does nothing.
     */
    private void showRecommendSendOtherGiftTip() {
        if (sendOtherGiftTv.getVisibility() != View.VISIBLE) {
            sendOtherGiftTv.setVisibility(View.VISIBLE);
            sendOtherGiftTv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendOtherGiftTv.setVisibility(View.GONE);
                        }
                    });
                }
            }, 4000);
        }
    }

    /**
     * 上报进入事件
     */
    private void reportEnteringEvent(String roomId, int songId) {
        // Reports the current song once after the audio became ready or after a pause, clearing
        // both flags; in mode 1 it also opens the song-list panel.
        if (!TextUtils.isEmpty(roomId)) {
            if(LiveRoomState.isAudioReady || LiveRoomState.isPaused) {
                if ( FanxingModeHelper.getMode() == 1) {
                    songlistFra.showPanel();
                }
                LiveRoomState.isPaused = false;
                LiveRoomState.isAudioReady = false;

                SongEnterReportProtocol reportProtocol = new SongEnterReportProtocol(this);
                reportProtocol.reportEntering(StringUtils.parseInt(roomId), songId);
            }

        }
    }

    /**
     * Builds the song-list controller and the countdown view; the listener turns each change into
     * an EventBus event for the song-list UI.
     */
    private void initSongList() {
        mSongListManager = new SongListController(this);
        mSongCountDownDelegate = new SongCountdownView();
        mSongCountDownDelegate.attach(videoBottomLayout.findViewById(R.id.fx_ll_song_count_down));

        mSongListManager.setListener(new SongListController.SongListListener() {

            @Override
            public void onSongListChanged(List<SongListItem> songList) {
                EventBus.getDefault().post(new SongListUpdateEvent(songList));
            }

            @Override
            public void onSongInserted(List<SongListItem> songs, int startIndex,
                                       int count) {
                // 添加点歌数据
                EventBus.getDefault().post(new SongListAddSongEvent(songs, startIndex, count));
            }

            @Override
            public void onSongRemoved(List<SongListItem> songs, int startIndex,
                                      int count) {
                // 删除点歌数据
                EventBus.getDefault().post(new SongListRemoveEvent(songs, startIndex, count));
            }

            // For an updated list the current song is stored and announced. The entry report then
            // runs for the controller's current song when its id is not 0.
            @Override
            public void onSongUpdated(List<SongListItem> songs, int count,
                                      SongListController.CurrentSong currentSong) {
                if (currentSong != null) {
                    LiveRoomState.setCurrentSong(currentSong);
                }
                EventBus.getDefault().post(new SongListClassicSuccessEvent(songs, count,
                        mSongListManager.getCurrentIndex()));
                if (currentSong != null) {
                    onCurrentSongChanged(currentSong, currentSong.getStatus());
                }

                SongListController.CurrentSong currentSongNew = mSongListManager.getCurrentSong();
                if (currentSongNew != null && currentSongNew.getSongId() != 0) {
                    reportEnteringEvent(LiveRoomState.roomCode, (int) currentSongNew.getSongId());
                }
            }

            @Override
            public void onCountChanged(int size) {

            }

            @Override
            public void onLoadFailed(int code, String message) {
                // 操作失败
                EventBus.getDefault().post(new SongListClassicFailureEvent(code, message, false));
            }

            @Override
            public void onSubjectChanged(int count) {
                EventBus.getDefault().post(new SongListAttractNumChangedEvent(count));
            }

            // The stored current song is replaced only when none is stored or the id differs; the
            // countdown view gets every change.
            @Override
            public void onCurrentSongChanged(SongListController.CurrentSong currentSong, byte status) {
                // 歌曲发生变化
                EventBus.getDefault().post(new SongChangedEvent(currentSong, status));
                SongListController.CurrentSong currentSong2 = LiveRoomState.getCurrentSong();

                if (currentSong2 == null || currentSong.songId != currentSong2.getSongId()) {
                    LiveRoomState.setCurrentSong(currentSong);
                }

                if (mSongCountDownDelegate != null) {
                    mSongCountDownDelegate.updateSongInfo(currentSong, status);
                }
            }

            @Override
            public void onCountdownChanged(CountdownInfo info) {
                // 等待倒计时发生变化
                if (mSongCountDownDelegate != null) {
                    mSongCountDownDelegate.showCountdown(info);
                }
                EventBus.getDefault().post(new SongListCountDownUpdateEvent(info));
            }
        });

    }

    /**
     * 拉取新列表
     */
    public void onEventMainThread(SongListClassicRequestSonglistDataEvent event) {
        // Reloads the song list, refreshing when the event asks for it.
        if (event != null) {
            mSongListManager.loadSongList(event.refresh);
        }
    }
}
