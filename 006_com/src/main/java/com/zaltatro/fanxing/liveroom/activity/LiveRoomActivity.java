/*
 * Declares a live-room activity class that extends BaseLiveRoomActivity and implements click,
 * touch and several callback interfaces, holding the views, fragments, helpers, flags and
 * timestamps it works with. All of its state is in fields: four static fields shared by every
 * instance of the class, plus per-instance fields. Fields without initializers start at Java
 * defaults: null for references, 0 for numbers and false for booleans.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutMeManager;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.TransparentFragment;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskFragment;
import com.zaltatro.fanxing.liveroom.data.LiveRoomDataManager;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomAudienceHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomFlowHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.newtask.LiveRoomGuideHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskFragment;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing.widget.MarqueeText;
import com.zaltatro.fanxing.widget.ViewPagerCompat;
import java.util.concurrent.BlockingQueue;

/**
 * Implementing View.OnClickListener and View.OnTouchListener lets an instance be passed directly
 * wherever a click or touch listener is expected, and the class must supply each interface's
 * methods; the same holds for LiveRoomCallback, OutlineMvListener, RoomEventListener and
 * RoomEventListener2.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity
        implements View.OnClickListener, View.OnTouchListener, LiveRoomCallback, OutlineMvListener, RoomEventListener, RoomEventListener2 {
    /**
     * Static, so one Toast reference is shared by every instance of this activity and stays set
     * across instances while the class remains loaded.
     */
    private static Toast giftToast;
    /**
     * Built once, when the class is initialized, by appending "share.jpg" directly to
     * StoragePaths.BASE_DIR with no separator added, so BASE_DIR's own trailing character decides
     * where the file lands. Not final, so an assignment changes the path for every instance and
     * subclass.
     */
    protected static String shareImagePath = StoragePaths.BASE_DIR + "share.jpg";
    /**
     * Static and mutable: it is not reset per activity, so a value written by one instance is what
     * the next instance reads. It starts at 1 when the class is initialized.
     */
    protected static int currentMode = 1;
    /**
     * Follows the same sharing rule as currentMode, starting at 3.
     */
    protected static int currentRatio = 3;
    private LiveRoomInputFragment inputFragment;
    private LiveRoomPlayStarAnimationFragment playStarAnimationFragment;
    private View bottomBarView;
    private View bottomView;
    /**
     * Written with its fully qualified name because SocketClient is not among the imports.
     */
    private com.zaltatro.fanxing.socket.SocketClient socketClient;
    private LiveRoomGiftStoreFragment liveRoomGiftStoreFragment;
    private LiveRoomExploreBoxFragment exploreBoxFragment;
    private LiveRoomShakeFragment quickPlayFragment;
    private LiveRoomGrabSeatFragment grabSeatFragment;
    private LiveRoomPrivateChatFragment privateChatFragment;
    private ViewStub dailyTaskStub;
    private DailyTaskFragment dailyTaskFragment;
    private LiveRoomAboutmeFragment aboutmeFragment;
    private TransparentFragment transparentFragment;
    private ViewStub newTaskStub;
    private NewTaskFragment newTaskFragment;
    private LiveRoomGuideHelper newTaskHelper;
    private View splashView;
    private View loadingView;
    private TextView labelLoading;
    private NetworkImageView coverImage;
    private StarHappyFeeCoinAnimationLayout giftAnimLayout;
    private AnimationDrawable waveFrames;
    private ImageViewCompat currentGiftIcon;
    private TextView currentGiftTips;
    private Button grabSeatBtn;
    private TextView viewCountText;
    private View maskView;
    private ResizeLayoutForLiveroom resizeLayout;
    private SlidingUpLayout slidingLayout;
    private View topView;
    private MarqueeStrokeTextView txtRoomName;
    private MarqueeStrokeTextView txtAreaName;
    private ImageViewCompat starControlIcon;
    private FrameLayout aboutMeContainer;
    private ImageViewCompat aboutMeImage;
    private View privateChatBtn;
    private SongLyricHelper musicPlayHelper;
    private LiveRoomFlowHelper flowHelper;
    private LiveRoomAudienceHelper audienceHelper;
    private View bannerContainer;
    private FrameLayout joinRoomTipsLayout;
    private MarqueeText notifyMarquee;
    private Animation notifyAnimation;
    private View waveContainer;
    private FrameLayout videoContainer;
    private LiveRoomDataManager roomDataManager;
    private ViewerFragment viewerFragment;
    private LiveRoomRamdomArtsFragment artsFragment;
    private LiveRoomRecFragment recFragment;
    private RelativeLayout rootLayout;
    private View mvDimView;
    private OutlinemvController outlineMvController;
    /**
     * Public and unset here, so any class can read or write it, and it reads 0 until assigned.
     */
    public long currentUserId;
    /**
     * Package-private, like the other fields below that have no access modifier, so code in the
     * same package can reach it directly.
     */
    LiveRoomMiddleLayoutHelper middleHelper;
    /**
     * Holds 0 until assigned.
     */
    int currentIndex;
    CustomViewPager vPager;
    /**
     * Public, like roomInfoHelper and shareManager below, and null until assigned.
     */
    public RoomShareInfo liveRoomData;
    public LiveRoomInfo2 roomInfoHelper;
    public ShareManager shareManager;
    /**
     * Has no initializer here, so it keeps its default value until assigned.
     */
    private int pageCount;
    private View contentRoot;
    private VideoController videoController;
    private TitlebarFragment titlebarFragment;
    private ProgressBar loadingBar;
    private boolean isMuted;
    /**
     * Holds 0 until first assigned.
     */
    private long lastToggleTime;
    /**
     * Its elements can be overwritten, and the length of an array is fixed once it is created.
     */
    private long[] titleClickTimes;
    /**
     * Same rule as titleClickTimes: the slots can be rewritten.
     */
    private long[] videoClickTimes;
    /**
     * Holds 0 until first assigned, like lastToggleTime.
     */
    private long lastKuaisuClickTime;
    /**
     * Public, and reads 0 for any caller until a value is stored.
     */
    public long roomId;
    private Dialog exitDialog;
    private LiveRoomAboutMeManager aboutmeHelper;
    private boolean isActive;
    private Dialog tipDialog;
    private ViewPagerCompat viewPager;
    private TabFragmentPagerAdapter pagerAdapter;
    /**
     * This and the following message ids have no initializer, so each keeps its default value
     * until assigned.
     */
    private int msgShowGiftAnim;
    private int msgHideGiftAnim;
    private int msgShowNotify;
    private int msgHideNotify;
    private int msgRefreshViewers;
    private int msgCheckSocket;
    /**
     * Typed as the BlockingQueue interface, whose implementations are thread-safe for put and
     * take, so GiftSendMsg items can be handed between threads. It stays null until a queue is
     * assigned.
     */
    private BlockingQueue<GiftSendMsg> giftMsgQueue;
    private boolean isAnimating;
    private boolean autoCloseConfirmed;
    private int waveDelayMs;
    /**
     * Starts false, as do the other boolean flags in this class.
     */
    private boolean isPaused;
    private boolean isFullScreen;
    private boolean isLandscape;
    private boolean isStopped;
    boolean hasShownGuide;
    private String roomTitle;
    private String coverUrl;
    private boolean isInitialized;
    private boolean isDestroyed;
    private boolean hasEnteredRoom;
    private boolean hasLoadedData;
    private String enterSource;
    private String enterExtra;
    private boolean isGiftPanelShown;
    private boolean isInputShown;
    /**
     * Holds 0 until assigned.
     */
    private int keyboardHeight;
    /**
     * Not final, so it stays null until assigned. Registering and unregistering must act on the
     * same receiver object.
     */
    private BroadcastReceiver broadcastReceiver;
    boolean isKeyboardShown;
    /**
     * A plain reference, null until assigned. Handler.removeCallbacks only removes a Runnable that
     * is the same object that was posted.
     */
    Runnable hideTipsRunnable;
    int resizeHeight;
    ResizeLayoutForLiveroom.OnResizeListener resizeListener;
    View.OnClickListener clickListener;
    TitlebarFragment.OnTitleActionListener titleActionListener;
    TitlebarFragment.OnTitleStateListener titleStateListener;
    LiveRoomMoreFragment.OnMoreActionListener moreActionListener;
    /**
     * Shares the null-until-assigned and same-object rules of hideTipsRunnable.
     */
    Runnable refreshRunnable;
    SlidingUpLayout.PanelSlideListener panelSlideListener;
    /**
     * Not final and unset here, so it stays null until assigned.
     */
    private Handler handler;
    boolean hasGiftError;
    String giftErrorMsg;
    /**
     * Typed by a nested interface or class of BaseLiveRoomActivity, so the superclass declares
     * what it must provide. Like roomEventCallback, it is null until assigned.
     */
    BaseLiveRoomActivity.RoomStateCallback roomStateCallback;
    BaseLiveRoomActivity.RoomEventCallback roomEventCallback;
    /**
     * Shares the null-until-assigned and same-object rules of hideTipsRunnable.
     */
    private Runnable checkRunnable;
}
