/*
 * Builds the live-room screen's starting state and the callback objects the screen hands to its
 * views, fragments and base class. The constructor sets defaults for playback, flow checking,
 * follow state and tips, then creates listeners, runnables and a main-looper handler. None of
 * these callbacks run during construction. Many of them read or write the shared videoController,
 * titlebarFragment and view fields, and the static currentMode and currentRatio. uiHandler
 * messages drive the about-me flip, guide hiding, chat messages, a countdown, a blinking gift
 * background, the nickname tip and the unread badge. The flow-protect callbacks choose among
 * startLive, stopLive and finish from the traffic-protection setting and the user's dialog choice.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.entrance.activity.AppInstallChecker;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.livehall.activity.LiveHallCommonSwipeActivity;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutMeManager;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.guide.AppGuideHelper;
import com.zaltatro.fanxing.liveroom.helper.ChatMessageHelper;
import com.zaltatro.fanxing.liveroom.helper.DesktopEntryHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.newtask.LiveRoomGuideHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskFragment;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.weekstar.WeekStarFragment;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.widget.ViewPagerCompat;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import com.zaltatro.fanxing.R;

/**
 * Callbacks built in the constructor reach this instance's fields and methods through the implicit
 * outer reference. Any of them that fires before a field is assigned sees that field as null.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, LiveRoomCallback, OutlineMvListener, RoomEventListener, RoomEventListener2
{
    /**
     * Static, so it outlives this instance. titlebarListener.getMode sets it to 1 when switching
     * to video and 0 when switching to audio, and the flow-protect audio button also sets it to 0.
     * videoClickListener passes it to videoController.setMode on replay.
     */
    protected static int currentMode = 1;
    /**
     * Static; onMoreActions copies videoController.getModeSilent() here before pausing, so the
     * silent value at that moment is kept beyond this instance.
     */
    protected static int currentRatio = 3;
    private LiveRoomInputFragment inputFragment;
    private View topLayerView;
    private View maskView;
    private LiveRoomExploreBoxFragment exploreBoxFragment;
    private LiveRoomShakeFragment shakeFragment;
    private LiveRoomGrabSeatFragment grabSeatFragment;
    /**
     * Stays uninflated until onDailyTask makes it visible; dailyTaskFragment is looked up only
     * after that.
     */
    private ViewStub dailyTaskStub;
    private DailyTaskFragment dailyTaskFragment;
    private LiveRoomAboutmeFragment aboutmeFragment;
    /**
     * Inflated by onNewerTask the same way before newTaskFragment is looked up.
     */
    private ViewStub newTaskStub;
    private NewTaskFragment newTaskFragment;
    private LiveRoomGuideHelper newTaskHelper;
    private View flowTipView;
    private View guideLayout;
    private TextView countdownText;
    private TextView badgeText;
    private ResizeLayoutForLiveroom resizeLayout;
    private SlidingUpLayout slidingLayout;
    private View closeView;
    private MarqueeStrokeTextView marqueeTextPrimary;
    private MarqueeStrokeTextView marqueeText;
    private FrameLayout aboutMeContainer;
    private ImageViewCompat aboutMeImage;
    private SongLyricHelper songLyricHelper;
    private View loadingLayout;
    private View giftLayout;
    private FrameLayout nickTipContainer;
    private AppGuideHelper appGuideHelper;
    private ViewerFragment viewerFragment;
    private LiveRoomRecFragment recFragment;
    private OutlinemvController outlineMvController;
    /**
     * Time in ms of the last bar collapse in videoClickListener. While the panel is expanded or
     * recording, taps within 3000 ms of it do nothing.
     */
    public long lastToggleTime;
    ChatMessageHelper messageHelper;
    public RoomShareInfo liveRoomData;
    public LiveRoomInfo2 roomInfoHelper;
    private final int initialIndex;
    private View bottomView;
    private VideoController videoController;
    private TitlebarFragment titlebarFragment;
    private ProgressBar loadingBar;
    private boolean autoPaused;
    /**
     * Each of the three values here is 10000 ms below the matching value in flowCheckPeroid:
     * 3000/13000, 4000/15000 and 5000/17000.
     */
    private long flowDelay;
    private final long[] flowCheckWave;
    private final long[] flowCheckPeroid;
    private long mLastFlowCheckTs;
    /**
     * Starts at -1 before any user id is stored here.
     */
    public long currentUserId;
    /**
     * Holds the loading dialog used by onDigGame, not a login prompt; it is built on first need
     * and reused.
     */
    private Dialog loginDialog;
    private LiveRoomAboutMeManager aboutmeHelper;
    private boolean isFullscreen;
    /**
     * Dismissed and set to null when the daily-task load finishes, whether it succeeds or fails.
     */
    private Dialog dailyTaskDialog;
    private ViewPagerCompat contentPager;
    private TabFragmentPagerAdapter pagerAdapter;
    /**
     * These six final ints hold 4101, 4102, 4112, 4113, 4114 and 4118, the same numbers uiHandler
     * switches on. Those cases cover guide hiding, the countdown, the gift blink, the nickname tip
     * and the unread badge.
     */
    private final int animDurationShort;
    private final int animDurationMedium;
    private final int animDurationLong;
    private final int animOffset;
    private final int animStartDelay;
    private final int animEndDelay;
    /**
     * ArrayBlockingQueue bounds this to 50 gift messages: once full, offer returns false and put
     * blocks until space frees up.
     */
    private BlockingQueue<GiftSendMsg> giftQueue;
    private boolean followPending;
    private boolean followGuideShown;
    private int fansCount;
    private boolean isMuted;
    private boolean isAnimating;
    private boolean followStarRss;
    private boolean followNotifyChecked;
    boolean isFirstEnter;
    private String currentSpeedText;
    private String lastMessageText;
    /**
     * Set true when the title bar's pause toggle pauses playback and false when it resumes.
     */
    private boolean isFlowProtectedNow;
    private boolean isPlayerReady;
    private boolean isActive;
    private boolean isMvPlaying;
    private String deviceModel;
    private String pendingRoomTitle;
    private boolean hasShownCrowdTip;
    private boolean isKeyboardShown;
    private int enterCount;
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and acts only when the reason extra equals homekey.
     */
    private final BroadcastReceiver closeDialogsReceiver;
    boolean canShowTip;
    Runnable delayedUpdateRunnable;
    int pendingState;
    ResizeLayoutForLiveroom.OnResizeListener resizeListener;
    View.OnClickListener videoClickListener;
    TitlebarFragment.PauseStateProvider titlebarCallback;
    TitlebarFragment.TitlebarListener titlebarListener;
    LiveRoomMoreFragment.MoreActionListener moreCallback;
    Runnable hideAboutmeBtnRunnable;
    SlidingUpLayout.PanelSlideListener panelSlideListener;
    /**
     * Bound to the main looper, so handleMessage and the runnables it posts run on the UI thread
     * from whichever thread sends the message.
     */
    private Handler uiHandler;
    boolean isFirstLoad;
    String lastRoomText;
    BaseLiveRoomActivity.FlowProtectListener flowProtectListener;
    BaseLiveRoomActivity.FlowCheckRemind flowCheckRemind;
    private Runnable appDownloadRunnable;

    /**
     * Only assigns defaults and builds callbacks; views, fragments and controllers are left unset,
     * so a callback must not fire before the activity assigns the fields it touches.
     */
    public LiveRoomActivity()
    {
        // Referencing Hack.class loads that class when SupportConfig.hackEnabled is set. The same
        // guard repeats in every anonymous-class initializer below and has no other effect.
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
        initialIndex = 0;
        bottomView = null;
        videoController = null;
        titlebarFragment = null;
        loadingBar = null;
        autoPaused = false;
        flowDelay = 0L;
        // Three millisecond values, paired index by index with flowCheckPeroid below.
        flowCheckWave = new long[]
        { 3000L, 4000L, 5000L };
        flowCheckPeroid = new long[]
        { 13000L, 15000L, 17000L };
        mLastFlowCheckTs = 0L;
        currentUserId = -1L;
        loginDialog = null;
        aboutmeHelper = null;
        isFullscreen = false;
        dailyTaskDialog = null;
        contentPager = null;
        pagerAdapter = null;
        animDurationShort = 4101;
        animDurationMedium = 4102;
        animDurationLong = 4112;
        animOffset = 4113;
        animStartDelay = 4114;
        animEndDelay = 4118;
        // Capacity is fixed at 50 and cannot grow later.
        giftQueue = new ArrayBlockingQueue<GiftSendMsg>(50);
        followPending = false;
        followGuideShown = false;
        fansCount = 0;
        // Playback state starts muted, with follow-notify checking on and the player marked ready
        // and active.
        isMuted = true;
        isAnimating = false;
        followStarRss = false;
        followNotifyChecked = true;
        isFirstEnter = true;
        // Kept as text; "0" is the starting value shown before any speed is measured.
        currentSpeedText = "0";
        lastMessageText = "";
        isFlowProtectedNow = false;
        isPlayerReady = true;
        isActive = true;
        isMvPlaying = false;
        deviceModel = null;
        pendingRoomTitle = "";
        hasShownCrowdTip = false;
        isKeyboardShown = false;
        enterCount = 0;
        // Handles the system-dialog-close broadcast. What it does depends on whether the activity
        // is active and which controller exists.
        closeDialogsReceiver = new BroadcastReceiver()
        {
            final String reasonKey;
            final String homeKeyValue;

            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
                reasonKey = "reason";
                homeKeyValue = "homekey";
            }

            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                {
                    // Any other reason value, or no reason extra at all, is ignored.
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey"))
                    {
                        Log.i("LiveRoomActivity", "fxoutlinemv按下home键");
                        // When inactive and an outline MV controller exists, the home press is
                        // forwarded as key code 3, KeyEvent.KEYCODE_HOME on Android. When active,
                        // the video controller only records isClickHome. In any other combination
                        // nothing happens.
                        if (outlineMvController != null && !isActive)
                        {
                            outlineMvController.onKeyEvent(3, null);
                        }
                        else if (isActive && videoController != null)
                        {
                            videoController.isClickHome = true;
                        }
                    }
                }
            }
        };
        canShowTip = true;
        // Wraps updateLayout(true) in one Runnable instance, so the same object can be posted and
        // later removed.
        delayedUpdateRunnable = new Runnable()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run()
            {
                updateLayout(true);
            }
        };
        pendingState = 0;
        // Handles keyboard state codes from ResizeLayoutForLiveroom. Code -3 reaches the
        // keyboard-shown paths, -2 the hidden paths, and every other code is ignored.
        resizeListener = new ResizeLayoutForLiveroom.OnResizeListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onKeyBoardStateChange(int state)
            {
                switch (state)
                {
                case -3:
                    // LiveRoomState.isInputLocked blocks only the input-fragment notice; the lyric
                    // helper below is still told the keyboard is shown.
                    if (inputFragment != null && !LiveRoomState.isInputLocked)
                    {
                        inputFragment.onKeyboardShown();
                    }
                    if (songLyricHelper != null)
                    {
                        // The helper first gets the plain keyboard flag. When inputFragment
                        // exists, a second call follows with getInputState(), so the helper
                        // receives both in that order.
                        songLyricHelper.onKeyboardChanged(true);
                        if (inputFragment != null)
                        {
                            songLyricHelper.onKeyboardChanged(inputFragment.getInputState());
                        }
                    }
                    break;
                case -2:
                    if (inputFragment != null)
                    {
                        // The hidden notice to the input fragment is not gated by isInputLocked,
                        // unlike the shown case above.
                        inputFragment.onKeyboardHidden();
                    }
                    if (songLyricHelper != null)
                    {
                        songLyricHelper.onKeyboardChanged(false);
                        if (inputFragment != null)
                        {
                            songLyricHelper.onKeyboardChanged(inputFragment.getInputState());
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // Handles taps on the video area. With no connection it only shows the load-failure state.
        // Otherwise, when the controller allows clicks, it may restart playback and then toggles
        // or collapses the title bar.
        videoClickListener = new View.OnClickListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v)
            {
                if (!NetworkChecker.isConnected(mActivity))
                {
                    videoController.showStatusLoadFail();
                }
                else if (videoController == null || videoController.isClick)
                {
                    try
                    {
                        // Replay starts only when the network is available and the controller is
                        // neither playing nor paused. An exception during restart is printed, and
                        // the bar handling below still runs.
                        if (NetworkUtils.isNetworkAvailable(mActivity) && !videoController.isPlaying()
                                && !videoController.isPause())
                        {
                            // prepareReplay runs first, then the static currentMode is reapplied,
                            // then refreshPlayState. The star reload follows only when the entry
                            // room info carries an mmInfo.
                            prepareReplay();
                            videoController.setMode(currentMode);
                            refreshPlayState();
                            if (LiveRoomState.enterRoomInfo.mmInfo != null)
                            {
                                loadStar(LiveRoomState.enterRoomInfo.mmInfo.userId, uiHandler);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // With the panel collapsed and no recording running, each tap flips the title
                    // bar between shown and hidden and calls the matching hook.
                    if (!slidingLayout.isExpanded() && !recFragment.isRecording)
                    {
                        if (titlebarFragment.isBarShown())
                        {
                            titlebarFragment.hideBar();
                            onTitlebarHidden();
                        }
                        else
                        {
                            titlebarFragment.showBar(true);
                            onTitlebarShown();
                        }
                    }
                    else if (System.currentTimeMillis() - lastToggleTime >= 3000L)
                    {
                        lastToggleTime = System.currentTimeMillis();
                        // Height is read before collapseBar, so recFragment animates its hint by
                        // the height the bar had before collapsing.
                        int barHeight = titlebarFragment.getBarHeight();
                        titlebarFragment.collapseBar();
                        recFragment.animateHint(barHeight);
                    }
                }
            }
        };
        // Reports an MV as pending while an outline MV controller has a video view that has not
        // started. A missing controller or video view gives false.
        titlebarCallback = new TitlebarFragment.PauseStateProvider()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean isMvPending()
            {
                return outlineMvController != null && outlineMvController.videoView != null
                        && !outlineMvController.videoView.isStarted();
            }
        };
        // Backs the title bar's buttons: mode, mute and pause toggles, back, follow, mode change
        // and share.
        titlebarListener = new TitlebarFragment.TitlebarListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            // Toggles between video and audio and returns the new mode. Controller mode 0 switches
            // to video and returns 1. Any other mode switches to audio and returns 0, first
            // clearing silent mode when it is 2. Example: mode 2 cancels silent, sets audio,
            // stores currentMode 0, returns 0.
            @Override
            public int getMode()
            {
                int rs = 1;
                refreshMarquee();
                int mode = videoController.getMode();
                if (mode == 0)
                {
                    videoController.setVideoMode();
                    currentMode = 1;
                    videoController.hideAudioModeTip();
                    onTitlebarShown();
                }
                else
                {
                    if (mode == 2)
                    {
                        videoController.cancelSilentMode();
                    }
                    videoController.setAudioMode();
                    currentMode = 0;
                    videoController.showAudioModeTip();
                    rs = 0;
                }
                return rs;
            }

            // Toggles silent mode: any value other than 2 turns it on, 2 turns it off. The
            // returned value is read from the controller after the change.
            @Override
            public int getMuteMode()
            {
                if (videoController.getModeSilent() != 2)
                {
                    videoController.setSilentMode();
                }
                else if (videoController.getModeSilent() == 2)
                {
                    videoController.cancelSilentMode();
                }
                return videoController.getModeSilent();
            }

            // Toggles pause and returns whether the controller is now paused. Pausing hides both
            // marquee texts and sets isFlowProtectedNow. Resuming restores them through
            // refreshMarquee and clears the flag. refreshPlayState runs in both cases.
            @Override
            public boolean isPaused()
            {
                if (videoController.isPlaying())
                {
                    videoController.pause();
                    marqueeText.setVisibility(View.INVISIBLE);
                    marqueeTextPrimary.setVisibility(View.INVISIBLE);
                    isFlowProtectedNow = true;
                }
                else
                {
                    videoController.resumePlayFromPause();
                    refreshMarquee();
                    isFlowProtectedNow = false;
                }
                refreshPlayState();
                return videoController.isPause();
            }

            // prepareExit runs in both paths. An open overlay is closed instead of finishing, so
            // back needs a second press to leave while an overlay is up.
            @Override
            public void onBackClick()
            {
                NetworkUtils.prepareExit(mActivity);
                if (isOverlayShowing())
                {
                    closeOverlay();
                }
                else
                {
                    finish();
                }
            }

            // With no controller it falls back to 1, the value getMode returns after switching to
            // video.
            @Override
            public int getAudioMode()
            {
                return videoController != null ? videoController.getMode() : 1;
            }

            // Answers with the controller's paused state, so true means paused; without a
            // controller it is false.
            @Override
            public boolean hasLive()
            {
                return videoController != null ? videoController.isPause() : false;
            }

            // Event 1 follows, passing the verify flag; any other event value unfollows.
            @Override
            public void onFollowChanged(int event, boolean isFollowVerify)
            {
                if (event == 1)
                {
                    followStar(isFollowVerify);
                }
                else
                {
                    unfollowStar();
                }
            }

            @Override
            public void onModeChanged(int number)
            {
                changeState(number);
            }

            // Acts only with a network connection. When nothing is playing it shares with no
            // image. While playing it turns on capture and shares from inside the capture
            // callback.
            @Override
            public void onShareClick()
            {
                if (NetworkChecker.isConnected(mActivity))
                {
                    if (!videoController.isPlaying())
                    {
                        shareBitmap(null);
                    }
                    else
                    {
                        videoController.setCapture(true);
                        videoController.setCaptureCallback(new VideoController.Capture()
                        {
                            {
                                if (SupportConfig.hackEnabled)
                                {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onResult(Bitmap bmp)
                            {
                                try
                                {
                                    // The captured frame is used only if playback is still on and
                                    // the mode is 1, the video value getMode returns. A stop or
                                    // switch to audio before the result arrives shares with no
                                    // image. An exception shows an error toast and skips the share
                                    // report.
                                    if (videoController.isPlaying() && videoController.getMode() == 1)
                                    {
                                        shareBitmap(bmp);
                                    }
                                    else
                                    {
                                        shareBitmap(null);
                                    }
                                    UmsReporter.reportEvent(getActivity(), ConfigKeys.EVENT_SHARE, "1");
                                }
                                catch (Exception e)
                                {
                                    ToastUtils.showErrorToast(getActivity(), "分享失败");
                                }
                            }
                        });
                    }
                }
            }

            // Both share paths end in shareRoom, with or without a bitmap.
            public void shareBitmap(Bitmap bmp)
            {
                shareRoom(bmp);
            }
        };
        // Handles the more-actions menu. Several items turn off the swipe-back gesture while their
        // panel is open and restore it from that panel's dismiss callback.
        moreCallback = new LiveRoomMoreFragment.MoreActionListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            // The shake starts only when shakeFragment has a shake message, and swipe-back is
            // disabled while it runs. Otherwise only a toast is shown.
            @Override
            public void onShake()
            {
                if (shakeFragment.hasShakeMessage)
                {
                    shakeFragment.startShake();
                    setSwipeBackEnable(false);
                }
                else
                {
                    ToastUtils.showToast(mActivity, "摇一摇活动已下线！");
                }
            }

            public void shareBitmap(Bitmap bmp)
            {
                shareRoom(bmp);
            }

            // Same capture-then-share flow as the title bar's onShareClick, including the mode
            // check and error toast.
            @Override
            public void onShareClick()
            {
                if (NetworkChecker.isConnected(mActivity))
                {
                    if (!videoController.isPlaying())
                    {
                        shareBitmap(null);
                    }
                    else
                    {
                        videoController.setCapture(true);
                        videoController.setCaptureCallback(new VideoController.Capture()
                        {
                            {
                                if (SupportConfig.hackEnabled)
                                {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onResult(Bitmap bmp)
                            {
                                try
                                {
                                    if (videoController.isPlaying() && videoController.getMode() == 1)
                                    {
                                        shareBitmap(bmp);
                                    }
                                    else
                                    {
                                        shareBitmap(null);
                                    }
                                    UmsReporter.reportEvent(getActivity(), ConfigKeys.EVENT_SHARE, "1");
                                }
                                catch (Exception e)
                                {
                                    ToastUtils.showErrorToast(getActivity(), "分享失败");
                                }
                            }
                        });
                    }
                }
            }

            // Hides input first. While the explore box is not loaded, it shows a loading dialog
            // that cannot be cancelled by an outside touch and is built only once. Swipe-back is
            // disabled whether or not loading is needed.
            @Override
            public void onDigGame()
            {
                hideInput();
                if (!exploreBoxFragment.isLoaded())
                {
                    if (loginDialog == null)
                    {
                        loginDialog = com.zaltatro.fanxing.information.DialogUtils.create(mActivity, "游戏加载中...");
                        loginDialog.setCanceledOnTouchOutside(false);
                    }
                    loginDialog.show();
                }
                getSwipeBackLayout().setEnableGesture(false);
            }

            @Override
            public void onStarPhotos()
            {
                openPhotoList(LiveRoomSession.current());
            }

            // Opens the gift activity only for a positive parsed room id. For example, roomId
            // "1024" passes 1024 as LIVEROOM_ID; a result of 0 or less opens nothing.
            @Override
            public void onGiftDynamic()
            {
                int outsiderRoom = NumberParser.parseInt(LiveRoomState.roomId);
                if (outsiderRoom > 0)
                {
                    Intent intent = new Intent(getActivity(), LiveRoomGiftActivity.class);
                    intent.putExtra("LIVEROOM_ID", outsiderRoom);
                    startActivity(intent);
                }
            }

            @Override
            public void onDesktopEnter()
            {
                // The dialog is kept in networkDialog, the same field the flow-protect dialogs
                // use.
                networkDialog = DesktopEntryHelper.showDialog(mActivity);
            }

            // Before leaving, a stream that is not paused has its mode and silent value saved to
            // the statics, autoPaused set, and playback paused. The launch intent from
            // AppInstallChecker is started when one exists. Otherwise the guide helper is notified
            // and FXEntranceActivity is opened.
            @Override
            public void onMoreActions()
            {
                if (videoController != null && !videoController.isPause())
                {
                    currentMode = videoController.getMode();
                    currentRatio = videoController.getModeSilent();
                    autoPaused = true;
                    videoController.pausePlay();
                }
                Intent intent = AppInstallChecker.getLaunchIntent(getActivity());
                if (intent != null)
                {
                    Logger.info("LiveRoomActivity", "com.zaltatro.fanxing is exists");
                    startActivity(intent);
                }
                else
                {
                    appGuideHelper.onEnterFanxing();
                    Intent i = new Intent(getActivity(), FXEntranceActivity.class);
                    startActivity(i);
                }
            }

            // Returns true only when the task panel load was started. That needs a positive first
            // GlobalUser id, plus a positive second id with an existing user. A missing first id
            // shows the login dialog, and a missing second id or user shows a retry toast; both
            // return false.
            @Override
            public boolean onDailyTask()
            {
                boolean result = false;
                try
                {
                    if (GlobalUser.getKugouId() > 0)
                    {
                        if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist())
                        {
                            // Making a ViewStub visible inflates it, so findFragmentById can only
                            // find the fragment after this line.
                            dailyTaskStub.setVisibility(View.VISIBLE);
                            dailyTaskFragment = (DailyTaskFragment) fragmentManager.findFragmentById(R.id.dailytask_layout);
                            dailyTaskFragment.setLoadListener(new DailyTaskFragment.LoadListener()
                            {
                                {
                                    if (SupportConfig.hackEnabled)
                                    {
                                        System.out.println(Hack.class);
                                    }
                                }

                                // The loading dialog is cleared on both outcomes. On success the
                                // list shows and swipe-back stays off until the dismiss callback
                                // turns it back on. On failure a retry toast is shown.
                                @Override
                                public void onLoadFinished(boolean successful)
                                {
                                    DialogUtils.dismiss(dailyTaskDialog);
                                    dailyTaskDialog = null;
                                    if (successful && dailyTaskFragment != null)
                                    {
                                        dailyTaskFragment.showTaskList();
                                        dailyTaskFragment.setDismissCallback(new Runnable()
                                        {
                                            {
                                                if (SupportConfig.hackEnabled)
                                                {
                                                    System.out.println(Hack.class);
                                                }
                                            }

                                            @Override
                                            public void run()
                                            {
                                                getSwipeBackLayout().setEnableGesture(true);
                                            }
                                        });
                                        getSwipeBackLayout().setEnableGesture(false);
                                    }
                                    else
                                    {
                                        ToastUtils.showToast(getActivity(), "任务加载失败，请稍后重试！");
                                    }
                                }
                            });
                            dailyTaskFragment.load();
                            result = true;
                        }
                        else
                        {
                            ToastUtils.showToast(getActivity(), "用户正在登录中，请稍后重试！");
                            result = false;
                        }
                    }
                    else
                    {
                        showLoginDialog();
                        result = false;
                    }
                }
                catch (Exception e)
                {
                }
                return result;
            }

            // Loads viewers for the current room and disables swipe-back until the dismiss
            // callback re-enables it. The click is reported even when no room info exists.
            @Override
            public void onViewerList()
            {
                if (LiveRoomState.enterRoomInfo != null)
                {
                    viewerFragment.loadViewers(LiveRoomState.enterRoomInfo.roomId);
                    viewerFragment.setDismissCallback(new Runnable()
                    {
                        {
                            if (SupportConfig.hackEnabled)
                            {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run()
                        {
                            getSwipeBackLayout().setEnableGesture(true);
                        }
                    });
                    getSwipeBackLayout().setEnableGesture(false);
                }
                UmsReporter.reportClick(getActivity(), "fx_more_audience");
            }

            // Inflates the stub and creates the guide helper only once, reusing it on later calls.
            // The load listener and cover type are set before show. This method returns true on
            // every path.
            @Override
            public boolean onNewerTask(int coverType)
            {
                newTaskStub.setVisibility(View.VISIBLE);
                newTaskFragment = (NewTaskFragment) fragmentManager.findFragmentById(R.id.newtask_layout);
                if (newTaskHelper == null)
                {
                    newTaskHelper = new LiveRoomGuideHelper(LiveRoomActivity.this, LiveRoomActivity.this, uiHandler);
                }
                newTaskFragment.setLoadListener(new NewTaskFragment.LoadListener()
                {
                    {
                        if (SupportConfig.hackEnabled)
                        {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onLoadFinished(boolean successful)
                    {
                        if (successful && newTaskFragment != null)
                        {
                            newTaskFragment.showTaskListIfReady();
                            newTaskFragment.setDismissCallback(new Runnable()
                            {
                                {
                                    if (SupportConfig.hackEnabled)
                                    {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run()
                                {
                                    getSwipeBackLayout().setEnableGesture(true);
                                }
                            });
                            getSwipeBackLayout().setEnableGesture(false);
                        }
                        else
                        {
                            ToastUtils.showToast(getActivity(), "任务加载失败，请稍后重试！");
                        }
                    }
                });
                newTaskFragment.setCoverType(coverType);
                newTaskFragment.show(newTaskHelper);
                return true;
            }

            // Uses the same user checks as onDailyTask. With room and star info present it opens
            // ReportActivity carrying the star's user id; otherwise a retry toast is shown. With
            // no first id, the login dialog gets a report-specific message.
            @Override
            public void onStarReport()
            {
                if (GlobalUser.getKugouId() > 0)
                {
                    if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist())
                    {
                        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.mmInfo != null)
                        {
                            Intent intent = new Intent();
                            intent.putExtra(ReportActivity.STAR_ID_KEY, LiveRoomState.enterRoomInfo.mmInfo.userId);
                            intent.setClass(mContext, ReportActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            ToastUtils.showToast(getActivity(), "房間正在加载中，请稍后重试！");
                        }
                    }
                    else
                    {
                        ToastUtils.showToast(getActivity(), "用户正在登录中，请稍后重试！");
                    }
                }
                else
                {
                    showLoginDialog(getString(ResourceIds.StringIds.fx_report_login));
                }
            }

            // Opens LiveHallCommonSwipeActivity hosting WeekStarFragment, named by class name in
            // EXTRA_CLASS, for the current star. Without star info nothing happens.
            @Override
            public void onWeekStar()
            {
                if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.mmInfo != null)
                {
                    Intent intent = new Intent(mActivity, LiveHallCommonSwipeActivity.class);
                    intent.putExtra("EXTRA_CLASS", WeekStarFragment.class.getName());
                    intent.putExtra("starId", LiveRoomState.enterRoomInfo.mmInfo.userId);
                    startActivity(intent);
                }
            }
        };
        // Hides the follow button first when it is showing, then the about-me button.
        hideAboutmeBtnRunnable = new Runnable()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run()
            {
                Logger.debug("OPlayNotify", "hideAboutmeBtnRunnable isShowFollow = " + isShowFollow());
                if (isShowFollow())
                {
                    showFollowButton(false);
                }
                hideAboutmeBtn();
            }
        };
        // Only expand and collapse do work; slide and anchor events are ignored.
        panelSlideListener = new SlidingUpLayout.PanelSlideListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
            }

            @Override
            public void onPanelExpanded(View panel)
            {
                // Both expand and collapse refresh the panel views and state before telling
                // videoController whether the panel is expanded.
                refreshPanelViews();
                refreshPanelState();
                videoController.slideUpLayoutIsExpanded = true;
            }

            @Override
            public void onPanelCollapsed(View panel)
            {
                refreshPanelViews();
                refreshPanelState();
                videoController.slideUpLayoutIsExpanded = false;
            }

            @Override
            public void onPanelAnchored(View panel)
            {
            }
        };
        uiHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                // These six codes are forwarded to the about-me fragment when it exists and
                // dropped otherwise.
                case 26:
                case 4097:
                case 4098:
                case 4100:
                case 65537:
                case 65538:
                    if (aboutmeFragment != null)
                    {
                        aboutmeFragment.handleMessage(msg);
                    }
                    break;
                // Shows the follow button, then flips the about-me image using the two bitmaps in
                // the message data. If the container is not shown, it is shown and the flip is
                // posted 2000 ms later with 3000L as its argument. If it is shown, the flip runs
                // now with 5000L.
                case 4099:
                {
                    showFollowButton(true);
                    Logger.debug("OPlayNotify", "0x1003");
                    Bundle bundle = msg.getData();
                    final Bitmap sourceBmp = (Bitmap) bundle.getParcelable("sourceBmp");
                    final Bitmap overturnBmp = (Bitmap) bundle.getParcelable("overturnBmp");
                    if (!aboutMeContainer.isShown())
                    {
                        showAboutme(2000L);
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                aboutMeContainer.setTag(sourceBmp);
                                flipAboutme(overturnBmp, 3000L);
                            }
                        }, 2000L);
                        break;
                    }
                    // When the follow button is showing and the image is tagged follower, the
                    // source bitmap saved on the container's tag by the previous message is put
                    // back first. A recycled bitmap is skipped.
                    if (isShowFollow() && "follower".equals(aboutMeImage.getTag()))
                    {
                        Object obj = aboutMeContainer.getTag();
                        if (obj != null && obj instanceof Bitmap)
                        {
                            Bitmap preBmp = (Bitmap) obj;
                            if (!preBmp.isRecycled())
                            {
                                aboutMeImage.setImageBitmap(preBmp);
                                new WeakReference<Bitmap>(preBmp);
                            }
                        }
                    }
                    // In both paths the container tag ends up holding this message's source
                    // bitmap, which the next 4099 message reads.
                    aboutMeContainer.setTag(sourceBmp);
                    flipAboutme(overturnBmp, 5000L);
                    break;
                }
                case 4101:
                    try
                    {
                        // The guide and app guide are hidden only when guideLayout is not visible.
                        // Any exception is printed and the message is dropped.
                        if (guideLayout.getVisibility() != View.VISIBLE)
                        {
                            hideGuide();
                            if (appGuideHelper.isShowing)
                            {
                                appGuideHelper.dismiss();
                            }
                        }
                        break;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        break;
                    }
                case 4102:
                    hideGuide();
                    break;
                case 4103:
                case 4104:
                case 4105:
                    if (messageHelper != null)
                    {
                        messageHelper.handleMessage(msg);
                    }
                    break;
                // One-second countdown: parses the text, writes one less and reschedules itself.
                // For example, "3" becomes 2, 1 and 0 over three seconds, then stops, since only
                // values above 0 reschedule.
                case 4112:
                {
                    int timeNum = NumberParser.parseInt(countdownText.getText().toString());
                    if (timeNum > 0)
                    {
                        countdownText.setText("" + (timeNum - 1));
                        uiHandler.sendEmptyMessageDelayed(4112, 1000L);
                    }
                    break;
                }
                // Blinks the gift background. The view's tag records the current drawable id, and
                // each message swaps between the normal and clicked drawables and reschedules 500
                // ms later. A null tag, any other id or an exception removes pending 4113 messages
                // and ends the blink.
                case 4113:
                    try
                    {
                        Logger.info("LiveRoomActivity", "mHandler->fxHappyLayout.getTag:" + (Integer) giftLayout.getTag()
                                + ";fx_liveroom_happy_gift id:" + R.drawable.fx_liveroom_happy_gift);
                        if (giftLayout.getTag() != null)
                        {
                            int tag = (Integer) giftLayout.getTag();
                            if (tag == R.drawable.fx_liveroom_happy_gift)
                            {
                                giftLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift_click);
                                giftLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift_click));
                                uiHandler.sendEmptyMessageDelayed(4113, 500L);
                                break;
                            }
                            if (tag == R.drawable.fx_liveroom_happy_gift_click)
                            {
                                giftLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
                                giftLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift));
                                uiHandler.sendEmptyMessageDelayed(4113, 500L);
                                break;
                            }
                            uiHandler.removeMessages(4113);
                            break;
                        }
                        uiHandler.removeMessages(4113);
                        break;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        uiHandler.removeMessages(4113);
                        break;
                    }
                // Shows the container and inflates a fresh nickname tip into it. Both buttons
                // below remove the tip and hide the container again.
                case 4114:
                {
                    nickTipContainer.setVisibility(View.VISIBLE);
                    int arg1 = msg.arg1;
                    View view = LayoutInflater.from(mContext).inflate(R.layout.fx_liveroom_nickmodify_tip_layout, null);
                    nickTipContainer.addView(view);
                    view.findViewById(R.id.fx_liveroom_know_more_btn).setOnClickListener(new View.OnClickListener()
                    {
                        {
                            if (SupportConfig.hackEnabled)
                            {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                            // The id is cast to long, so the extra is stored as a long.
                            intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                            intent.putExtra("editNickNameGuide", true);
                            startActivity(intent);
                            UmsReporter.reportClick(getActivity(), "fx_liveroom_nickname");
                            if (nickTipContainer.getChildCount() > 0)
                            {
                                nickTipContainer.removeAllViews();
                            }
                            nickTipContainer.setVisibility(View.GONE);
                        }
                    });
                    view.findViewById(R.id.fx_liveroom_know_more_close_btn).setOnClickListener(new View.OnClickListener()
                    {
                        {
                            if (SupportConfig.hackEnabled)
                            {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v)
                        {
                            if (nickTipContainer.getChildCount() > 0)
                            {
                                nickTipContainer.removeAllViews();
                            }
                            nickTipContainer.setVisibility(View.GONE);
                        }
                    });
                    break;
                }
                // msg.obj must be an Integer. A positive count shows the badge and marks
                // messageHelper as unread. Zero or a negative count hides the badge and clears the
                // flag.
                case 4118:
                {
                    int unreadMsgCount = (Integer) msg.obj;
                    if (unreadMsgCount > 0)
                    {
                        badgeText.setText("" + unreadMsgCount);
                        badgeText.setVisibility(View.VISIBLE);
                        messageHelper.setHasUnread(true);
                        break;
                    }
                    badgeText.setVisibility(View.GONE);
                    messageHelper.setHasUnread(false);
                    break;
                }
                default:
                    break;
                }
            }
        };
        isFirstLoad = true;
        lastRoomText = "";
        // With traffic protection off it starts the live stream at once. With protection on, video
        // mode (currentMode 1) shows a three-button dialog and any other mode shows a two-button
        // confirm.
        flowProtectListener = new BaseLiveRoomActivity.FlowProtectListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFlowProtectResult(boolean traficProtected)
            {
                if (traficProtected)
                {
                    LogUtil.debug("Liveroom", "流量保护开启中。。");
                    if (currentMode == 1)
                    {
                        LogUtil.debug("Liveroom", "onFlowLossed ::MODE_VIDEO");
                        networkDialog = DialogUtils.showThreeButtonDialog(mActivity,
                                mContext.getString(ResourceIds.StringIds.liveroom_mobile_network_tip),
                                "视频播放", "音频播放", "取消",
                                new DialogUtils.ThreeButtonListener()
                                {
                                    {
                                        if (SupportConfig.hackEnabled)
                                        {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    public void onButtonClick(Dialog dialog, int btnPosition)
                                    {
                                        // Position 0 keeps the mode and position 1 sets the static
                                        // mode to 0 for audio. Both turn traffic protection off in
                                        // CommonSettings before starting. Position 2 closes the
                                        // activity.
                                        if (btnPosition == 0)
                                        {
                                            dialog.dismiss();
                                            CommonSettings.getInstance().setTrafficProtected(false);
                                            startLive();
                                        }
                                        else if (btnPosition == 1)
                                        {
                                            dialog.dismiss();
                                            currentMode = 0;
                                            CommonSettings.getInstance().setTrafficProtected(false);
                                            startLive();
                                        }
                                        else if (btnPosition == 2)
                                        {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                                });
                    }
                    else
                    {
                        LogUtil.debug("Liveroom", "!!!!onFlowLossed ::MODE_VIDEO");
                        networkDialog = DialogUtils.showConfirmDialog(mActivity,
                                mContext.getString(ResourceIds.StringIds.liveroom_mobile_network_tip),
                                "继续播放", "取消", new DialogUtils.ConfirmListener()
                                {
                                    {
                                        if (SupportConfig.hackEnabled)
                                        {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    // Continue turns protection off and starts playback in the
                                    // current mode; cancel closes the activity.
                                    public void onOKClick(Dialog dialog)
                                    {
                                        dialog.dismiss();
                                        CommonSettings.getInstance().setTrafficProtected(false);
                                        startLive();
                                    }

                                    public void onCancelClick(Dialog dialog)
                                    {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }
                }
                else
                {
                    LogUtil.debug("Liveroom", "已关闭流量保护");
                    startLive();
                }
            }
        };
        // Callbacks the base class's flow check uses to stop, resume, or flag a traffic loss.
        flowCheckRemind = new BaseLiveRoomActivity.FlowCheckRemind()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void stopCurrentLive()
            {
                LogUtil.debug("Liveroom", "flowCheckRemind :: stopCurrentLive()");
                stopLive();
            }

            @Override
            public void onFlowLossed()
            {
                LogUtil.debug("Liveroom", "flowCheckRemind :: onFlowLossed()");
                // The loss tip appears only when the loading layout is not visible, and fades out
                // after 3000 ms.
                if (loadingLayout.getVisibility() != View.VISIBLE)
                {
                    flowTipView.setVisibility(View.VISIBLE);
                    FxViewAnimUtil.fadeOutDelayed(flowTipView, 3000L);
                }
            }

            @Override
            public void continuePlay()
            {
                LogUtil.debug("Liveroom", "flowCheckRemind :: continuePlay()");
                startLive();
            }
        };
        // Each run builds a new FxAppDownloadHelper and leaves to it whether anything is shown.
        appDownloadRunnable = new Runnable()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run()
            {
                FxAppDownloadHelper fxAppDownloadHelper = new FxAppDownloadHelper(mContext);
                fxAppDownloadHelper.showIfNeeded(mActivity, mContext);
            }
        };
    }
}
