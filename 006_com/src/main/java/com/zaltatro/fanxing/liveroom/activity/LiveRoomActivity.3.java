/*
 * Builds and wires the live room screen. onCreate inflates the layout and calls initViews2, which
 * looks up the hosted fragments and views and attaches listeners. It calls initVideoViews before
 * initMiddleViews, so the video area height in currentIndex is known before the sliding panel, the
 * pager and the private chat panel are sized. Touch, slide, resize and titlebar events go through
 * listener fields and uiHandler to the fragments, and the private chat panel and the input
 * fragment block each other while the chat is shown. The static currentMode and currentRatio
 * outlive one launch and are reset on a new intent unless keep_video_mode is true.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.traffic.TrafficConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip;
import com.zaltatro.fanxing.liveroom.helper.DebugFlag;
import com.zaltatro.fanxing.liveroom.helper.EmotionStateListener;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimHelper;
import com.zaltatro.fanxing.liveroom.newtask.LiveRoomGuideHelper;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing.widget.MarqueeText;
import com.zaltatro.fanxing.R;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, LiveRoomCallback, OutlineMvListener,
                                                                RoomEventListener, RoomEventListener2 {

    //视窗模式和比例
    protected static int currentMode = 1;
    /**
     * Both values are static, so they carry over from one launch to the next; onNewIntent puts
     * them back to 1 and 3 unless the new intent sets keep_video_mode to true.
     */
    protected static int currentRatio = 3;

    private LiveRoomInputFragment inputFragment;
    private LiveRoomPlayStarAnimationFragment playStarAnimationFragment;// 播放开始关注主播时的特效

    private View middleLayout;
    private View bottomBarView;
    private LiveRoomGiftStoreFragment giftStoreFragment;
    private LiveRoomExploreBoxFragment exploreBoxFragment;
    private LiveRoomShakeFragment shakeFragment;
    private LiveRoomGrabSeatFragment grabSeatFragment;

    private LiveRoomPrivateChatFragment privateChatFragment;

    private ViewStub dailyTaskStub;

    // 新手礼包引导
    private ViewStub newTaskStub;
    /**
     * 显示新手礼包
     */
    private LiveRoomGuideHelper newTaskHelper;
    private View bottomBarView2;
    /**
     * 显示礼盒视图
     */
    private View giftLayout;

    private TextView giftText;

    private NetworkImageView coverImageView;

    private StarHappyFeeCoinAnimationLayout coinAnimationLayout;

    private ImageViewCompat avatarImage;

    private TextView countdownText;

    private Button privateChatButton;
    private TextView badgeText;
    private View privateChatLayout;

    // 最底层的root view
    private ResizeLayoutForLiveroom resizeLayout;
    /**
     * 最底层的滑动层
     */
    private SlidingUpLayout slidingLayout;
    private View closeView;
    private MarqueeStrokeTextView marqueeText;
    private MarqueeStrokeTextView marqueeTextPrimary;
    /**
     * 居中的play按钮
     */
    private ImageViewCompat centerPlayButton;

    private FrameLayout aboutMeContainer;
    private ImageViewCompat aboutMeImage;

    private View bottomView2;

    /**
     * Created in onCreate from bottomView2, so it stays null until initVideoViews has found that
     * view.
     */
    private SongLyricHelper bottomControlHelper;
    private View floatView;
    private FrameLayout floatContainer;
    private MarqueeText marqueeText2;
    private View happyGiftBackground;

    private FrameLayout bannerContainer;

    /**
     * Built at the end of initViews2; its stayCount goes up by one when the follow animation ends
     * on a titlebar that was not yet followed.
     */
    private LiveRoomFollowTip bottomBarHelper;
    private ViewerFragment viewerFragment;
    private LiveRoomRamdomArtsFragment randomArtsFragment;
    private LiveRoomRecFragment recFragment;
    private RelativeLayout rootLayout;
    private View outlineMvLayout;
    private OutlinemvController outlineMvController;
    /**
     * 中间显示信息的那一层layout的helper
     */
    LiveRoomMiddleLayoutHelper middleHelper;
    /**
     * Height in pixels of the video area, set in initVideoViews to three quarters of the screen
     * width. It is also passed to the private chat fragment and subtracted when the pager height
     * is worked out.
     */
    int currentIndex;
    /**
     * 中间分层的PagerView
     */
    CustomViewPager mainViewPager;
    public LiveRoomInfo2 roomInfoHelper;
    private int defaultValue;
    private View bottomView;
    private VideoController videoController;
    /**
     * 直播间顶部的信息
     */
    private TitlebarFragment titlebarFragment;
    /**
     * 直播间等待进度条
     */
    private ProgressBar loadingBar;
    private long[] pollIntervals;
    private Dialog loginDialog;
    /**
     * 未登录时点击关注，记下待处理
     */
    private boolean followPending;
    /**
     * Holds the checked state of a random-arts follow tap made while logged out, set together with
     * followPending.
     */
    private boolean isMuted;
    private String deviceModel;
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when
     * system dialogs are dismissed, for example by the home key.
     */
    private BroadcastReceiver closeDialogsReceiver;
    boolean followWithRss;
    int pendingState;
    /**
     * These listener fields are read when they are registered during onCreate, so each view keeps
     * the value the field held at that moment.
     */
    ResizeLayoutForLiveroom.OnResizeListener resizeListener;
    View.OnClickListener clickListener;
    TitlebarFragment.OnTitlebarListener titlebarListener;
    Runnable delayedTask;
    SlidingUpLayout.PanelSlideListener panelSlideListener;
    /**
     * Shared with the middle layout helper, the guide helper and the follow tip, and used to post
     * the private chat unread count.
     */
    private Handler uiHandler;
    String pendingText;
    BaseLiveRoomActivity.TrafficProtectCallback baseCallbackB;
    BaseLiveRoomActivity.NetworkChangeCallback baseCallbackA;

    public TitlebarFragment getTitlebarFragment() {
        return titlebarFragment;
    }

    /**
     * Returns zero until initVideoViews has run during onCreate.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public LiveRoomMiddleLayoutHelper getMiddleHelper() {
        return middleHelper;
    }

    public ResizeLayoutForLiveroom getResizeLayout() {
        return resizeLayout;
    }

    /**
     * Records the two APM markers before super.onCreate, so they come before all base class setup.
     * The view lookups in initViews2 only work after setContentView has inflated
     * fx_liveroom_activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugFlag.setEnabled(true);
        ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_OPEN, -2L);
        ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_VIDEO, -2L);
        super.onCreate(savedInstanceState);
        this.deviceModel = DensityUtil.getDeviceModel();
        Logger.d("LiveRoomActivity", "onCreate()" + deviceModel);
        setContentView(R.layout.fx_liveroom_activity);
        long t1 = System.currentTimeMillis();
        LogUtil.d("LiveRoomActivity", "setcontentView time : " + (System.currentTimeMillis() - t1));
        initViews2();
        countLoginDays();
        checkNetworkType();
        TrafficConfig.getInstance().setEnterTime(System.currentTimeMillis());
        // Has to come after initViews2, because bottomView2 is only assigned inside initVideoViews
        // and would be null before it.
        bottomControlHelper = new SongLyricHelper(mContext, bottomView2, handler);
        setOnRecListener(this);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Pairs with the closeDialogsReceiver field; the receiver registered is whatever that
        // field holds at this point.
        registerReceiver(closeDialogsReceiver, homeFilter);
    }

    /**
     * Runs when the activity is already open and another room is launched into it. It records the
     * APM markers again, takes the new intent, resets the view mode and clears the old private
     * chat.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_OPEN, -2L);
        ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_VIDEO, -2L);

        DebugFlag.setEnabled(true);
        super.onNewIntent(intent);
        //如果两次启动LiveRoomActivity，那么getIntent()获取到的intent始终是第一次启动的
        //所以这里面获取activity重新设置intent
        this.setIntent(intent);
        Logger.d("LiveRoomActivity", "onNewIntent->currentMode:" + LiveRoomActivity.currentMode);
        // A null intent, or one without keep_video_mode set to true, resets the static mode and
        // ratio to 1 and 3. Only an explicit true keeps the previous room's settings.
        if(intent!=null){
        	boolean ischange = intent.getBooleanExtra("keep_video_mode", false);
	        if (ischange == false) {
	            LiveRoomActivity.currentMode = 1;
	            LiveRoomActivity.currentRatio = 3;
	        }
        }else{
        	LiveRoomActivity.currentMode = 1;
            LiveRoomActivity.currentRatio = 3;
        }
        // Private chat state from the previous room is reset and its messages cleared. The panel
        // is then dismissed only if it is showing, and the isAdded checks keep the code away from
        // a fragment that is not attached.
        if(privateChatFragment!=null&&privateChatFragment.isAdded()){
        	privateChatFragment.resetState();
        	privateChatFragment.clearMessages();
        }
        if(privateChatFragment!=null&&privateChatFragment.isAdded()&&privateChatFragment.isShowing()){
        	privateChatFragment.dismiss((FxViewAnimUtil.AnimationEndListener)null);
        }
        // Repeats the network check that onCreate does, now for the newly delivered intent.
        checkNetworkType();
    }

    /**
     * The order of steps matters. slidingLayout must be found before initVideoViews configures it,
     * and initMiddleViews must run before floatContainer.postDelayed because floatContainer is
     * only assigned there. currentIndex must be set before privateChatFragment.setVideoHeight
     * reads it.
     */
    private void initViews2() {
        Logger.d("LiveRoomActivity", "initViews()");
        rootLayout = (RelativeLayout) findViewById(R.id.stop_rec_outer);
		resizeLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
		resizeLayout.setOnResizeListener(resizeListener);
        titlebarFragment = (TitlebarFragment) fragmentManager.findFragmentById(R.id.starInfo_fragment);
        videoController = (VideoController) findViewById(R.id.video_fragment);
        inputFragment = (LiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
        playStarAnimationFragment = (LiveRoomPlayStarAnimationFragment) fragmentManager.findFragmentById(R.id.play_star_anim_frag);
        // When the follow animation ends, the titlebar is marked followed only if it is not
        // already followed, so the stayCount of the follow tip goes up at most once per follow.
        playStarAnimationFragment.setAnimationEndListener(new FxViewAnimUtil.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				if(titlebarFragment != null && !titlebarFragment.isFollowed()) {
	                titlebarFragment.markFollowed();
	                // 关注成功的关注计数
	                if(bottomBarHelper != null) {
	                    bottomBarHelper.stayCount = bottomBarHelper.stayCount + 1;
	                    bottomBarHelper.update();
	                }
				}
			}
		});
        giftStoreFragment = (LiveRoomGiftStoreFragment) fragmentManager.findFragmentById(R.id.gift_frag);
        viewerFragment = (ViewerFragment) fragmentManager.findFragmentById(R.id.viewers_frag);
        exploreBoxFragment = (LiveRoomExploreBoxFragment) fragmentManager.findFragmentById(R.id.explore_box_frag);
        shakeFragment = (LiveRoomShakeFragment) fragmentManager.findFragmentById(R.id.shake_frag);
        randomArtsFragment = (LiveRoomRamdomArtsFragment) fragmentManager.findFragmentById(R.id.random_arts_frag);
        recFragment = (LiveRoomRecFragment) fragmentManager.findFragmentById(R.id.rec_frag);
        // Hands the root RelativeLayout to the rec fragment, so rootLayout must be looked up above
        // this line.
        recFragment.setStopRecOuter(rootLayout);

        loadingBar = (ProgressBar) findViewById(R.id.waitting_progress_bar);

        grabSeatFragment = (LiveRoomGrabSeatFragment) fragmentManager.findFragmentById(R.id.grabseat_fragment);

        // The video controller receives the touch events of the swipe-back layout.
        getSwipeBackLayout().setTouchEventCallBack(videoController);

        videoController.setWeekNetTisListener(this);
        videoController.setSaveFlowListener(this);

        titlebarFragment.setListener(titlebarListener);

        slidingLayout = (SlidingUpLayout) findViewById(R.id.sliding_layout);
        initVideoViews();
        outlineMvLayout = findViewById(R.id.outlinemv_layout);
        outlineMvController = new OutlinemvController(this, outlineMvLayout);
		outlineMvController.setMvDetailListener(this);
        String str = DensityUtil.getSystemVersion();
        // If the system version string contains 4.3 or 4.1, the outline MV layout and the video
        // controller start out invisible.
        if (str != null && (str.contains("4.3") || str.contains("4.1"))) {
            outlineMvLayout.setVisibility(View.INVISIBLE);
            videoController.setVisibility(View.INVISIBLE);
		}
        initMiddleViews();
        titlebarFragment.showTitlebar(false);// 初始化不显示头部

        // delayedTask runs once, 3000 ms after setup, on the thread that owns floatContainer.
        floatContainer.postDelayed(delayedTask, 3000L);

        findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);
        // Each position change of the swipe-back layout makes the pager lay itself out again.
        getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {

            @Override
            public void run() {
                mainViewPager.requestLayout();
            }
        });
        // Swipe-back is on only while the emotion panel is hidden, so swipes inside the open panel
        // are not taken as a swipe-back.
        inputFragment.setOnEmotionStateListener(new EmotionStateListener() {

            @Override
            public void onEmotionHideChanged(boolean isEmotionHide) {
            	setSwipeBackEnable(isEmotionHide);
            }
        });

        // 游戏加载结果回调
        exploreBoxFragment.setImgLoadListener(new LiveRoomExploreBoxFragment.ImgLoadListener() {
            // Acts only while the login dialog is still showing, and clears the dialog in both
            // outcomes. On success the swipe-back gesture is turned off before the box panel
            // opens; the dismiss action set below turns it back on.
            @Override
            public void onImgLoadResult(boolean isScuess) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                    loginDialog = null;
                    if (isScuess) {
                        getSwipeBackLayout().setEnableGesture(false);
                        exploreBoxFragment.openBoxPanel();
                    } else {
                        ToastUtils.show(mActivity, "游戏加载失败，请稍后重试！");
                    }
                }

            }
        });

        exploreBoxFragment.setDismissAction(new Runnable() {
            @Override
            public void run() {
                getSwipeBackLayout().setEnableGesture(true);
            }
        });

        dailyTaskStub = (ViewStub) findViewById(R.id.dailytask_viewstub);

        initFollowerViewPager();

        // 新手标
        newTaskStub = (ViewStub) findViewById(R.id.newtask_viewstub);
        coinAnimationLayout = (StarHappyFeeCoinAnimationLayout) findViewById(R.id.fx_happycoin_animation_layout);
        
        // Created only when the field is still null.
        if (newTaskHelper == null) {
            newTaskHelper = new LiveRoomGuideHelper(this, this, uiHandler);
        }
        randomArtsFragment.setCallBack(new RandomArtsCallback() {

            @Override
            public void onFollowClick(boolean isChecked) {
                // A logged-in user follows at once and the checked or unchecked choice is
                // reported. Otherwise the random arts panel is hidden and the choice is kept in
                // followPending and isMuted. The like event is reported in both cases.
                if (isAllLogin(true)) {
                    followStar(isChecked);
                    if (isChecked) {
                        com.zaltatro.fanxing.ums.UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
                    } else {
                        com.zaltatro.fanxing.ums.UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
                    }
                } else {
                    if (randomArtsFragment != null && randomArtsFragment.isOuterShown()) {
                        randomArtsFragment.hide();
                    }
                    followPending = true;
                    isMuted = isChecked;
                }
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(getActivity(), "fx_random_arts_like");
            }

            @Override
            public void onSwitchClick() {
                if (randomArtsFragment.isOuterShown()) {
                    randomArtsFragment.hide();
                }
                if(videoController != null) {
                    videoController.pause();
                }
                if (titlebarFragment != null) {
                    titlebarFragment.setStarNumberText("0");
                    titlebarFragment.setStarCount(0L);
                }

                resumePlayback();
                enterRoomAfterLogin();
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(getActivity(), "fx_random_arts_switch");
            }
        });

        privateChatFragment = (LiveRoomPrivateChatFragment) fragmentManager.findFragmentById(R.id.fx_private_char_fragment);
        // Passes the video height, which initVideoViews has already set, for example 810 on a
        // screen 1080 px wide.
        privateChatFragment.setVideoHeight(currentIndex);
        privateChatLayout = findViewById(R.id.fx_private_char_layout);
        privateChatButton = (Button) findViewById(R.id.fx_private_char_btn);
        badgeText = (TextView) findViewById(R.id.fx_private_chat_count);
        // The input fragment is blocked before the chat panel is shown; the chat listener below
        // unblocks it when the panel hides.
        privateChatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if (inputFragment != null)
			        inputFragment.setBlocked(true);

                if (privateChatFragment != null && privateChatFragment.isAdded()) {
                    privateChatFragment.show();
                }
				com.zaltatro.fanxing.ums.UmsReporter.onEvent(getActivity(), "fx_click_liveroom_privatechat");
			}
		});
        if (privateChatFragment != null) {
            // While private chat is shown, the input fragment is blocked, marked as chat showing,
            // and its soft keyboard and input panel are hidden. When the chat hides, these steps
            // are reversed and the input panel is shown again.
            privateChatFragment.setPrivateChatListener(new LiveRoomPrivateChatFragment.PrivateChatListener() {
                @Override
                public void onShowChanged(boolean isShow) {
                    if (inputFragment != null) {
                        if (isShow) {
                            inputFragment.setBlocked(true);
                            inputFragment.setPrivateChatShowing(true);
                            inputFragment.hideSoftInput();
                            inputFragment.hideInputPanel(true);
                        } else {
                            inputFragment.setBlocked(false);
                            inputFragment.setPrivateChatShowing(false);
                            inputFragment.showInputPanel();
                        }
                    }
                }

                @Override
                public void onUnreadCountChanged(int count) {
                	// 通知刷新私聊未读数
                	Message m = uiHandler.obtainMessage();
                	// The count is not applied here; it is posted to uiHandler as message 4118
                	// with the count as the message object, so the badge is updated on the
                	// handler's thread.
                	m.what = 4118;
                	m.obj = count;
                	uiHandler.sendMessage(m);
                }
            });
        }

        // Built last, with the value LiveRoomState.roomId has at this moment; it shares uiHandler
        // and the root resize layout.
        bottomBarHelper = new LiveRoomFollowTip(this, this, uiHandler, LiveRoomState.roomId, resizeLayout);
    }

    /**
     * 初始化相关的视频
     */
    private void initVideoViews() {
        // Sizes the video area and the sliding panel from the screen size and wires the play,
        // about-me and drag controls; slidingLayout must already be set.
        bottomView = findViewById(R.id.video_layout);// 获取正常播放视频的Layout
        int w = DensityUtil.getScreenWidth((Context) mContext);
        // 视频区高度按4:3计算
        currentIndex = w * 3 / 4;
        ViewGroup.LayoutParams param = bottomView.getLayoutParams();
        // Integer division truncates the 4:3 height, so a width of 1080 gives 810 and a width of
        // 1001 gives 750.
        param.height = currentIndex;
        bottomView.setMinimumHeight(currentIndex);
        bottomView.setLayoutParams(param);
        bottomView.setOnClickListener(clickListener);

        bottomView2 = findViewById(R.id.video_bottom_layout);
        marqueeTextPrimary = (MarqueeStrokeTextView) findViewById(R.id.song_title);
        marqueeText = (MarqueeStrokeTextView) findViewById(R.id.song_music_note);

        // A black stroke is drawn around both song title marquees.
        marqueeTextPrimary.setStrokeColor("#000000");
        marqueeText.setStrokeColor("#000000");
        centerPlayButton = (ImageViewCompat) findViewById(R.id.center_play_button);
        aboutMeContainer = (FrameLayout) findViewById(R.id.aboutme_container);
        aboutMeImage = (ImageViewCompat) findViewById(R.id.aboutme_img);
        aboutMeImage.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
        aboutMeContainer.setOnClickListener(this);

        centerPlayButton.setOnClickListener(this);

        // 滑动层的设置
        slidingLayout.setSlideTopPadding(NetworkUtils.dip2px(mContext, 40.0F));
        // The panel height is the screen height minus the status bar, plus the 40 dp top padding,
        // minus the video height; at density 3 on a 1920 by 1080 screen with a 60 px status bar,
        // that is 1920 - 60 + 120 - 810 = 1170.
        int height = DensityUtil.getScreenHeight(mContext) - NetworkUtils.getStatusBarHeight(mActivity.getApplicationContext()) + slidingLayout.getSlideTopPadding() - currentIndex;

        // With a navigation bar, another 48 dp is taken off, which is 144 px at density 3, giving
        // 1026 in the example.
        if (DensityUtil.hasNavigationBar()) {
            height -= NetworkUtils.dip2px(mContext, 48.0F);
        }
        slidingLayout.setPanelHeight(height);
        mainViewPager = (CustomViewPager) findViewById(R.id.middle_pager);
        // Swiping between pages is turned off, so pages change only from code.
        mainViewPager.setPagingEnabled(false);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainViewPager.getLayoutParams();
        // The pager leaves out 80 dp and the top padding from the panel height; continuing the
        // example, 1026 - 240 - 120 = 666 px.
        params.height = height - NetworkUtils.dip2px(mContext, 80.0F) - slidingLayout.getSlideTopPadding();
        mainViewPager.setLayoutParams(params);

        slidingLayout.setPanelSlideListener(panelSlideListener);
        // Swipe-back is turned off while the panel's drag view is held down and turned on again
        // when it is released, so dragging the panel does not also swipe the activity.
        slidingLayout.setDragTouchLisenter(new SlidingUpLayout.DragViewTouchListener() {

            @Override
            public void onDragViewTouchUP() {
            	setSwipeBackEnable(true);
            }

            @Override
            public void onDragViewTouchDown() {
            	setSwipeBackEnable(false);
            }
        });
        // Closing the gift store turns the swipe-back gesture on again.
        giftStoreFragment.setCloseCallback(new Runnable() {
			
			@Override
			public void run() {
				getSwipeBackLayout().setEnableGesture(true);
			}
		});
        
        floatView = findViewById(R.id.week_net_tis_viewstub);
        bottomBarView2 = findViewById(R.id.mobile_net_tip);
    }

    /**
     * Recomputes the pager height from the measured panel, so it needs a completed layout. When
     * expanded it is the panel minus the video, the tab bar and 45 dp, plus the pull-down button:
     * 1800 - 810 - 150 - 135 + 90 = 795 at density 3. When collapsed it uses the same formula as
     * initVideoViews; the titlebar is told which state applies.
     */
    private void updateSlidingLayoutHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainViewPager.getLayoutParams();
        if (slidingLayout.isExpanded()) {
            params.height = slidingLayout.getHeight() - currentIndex - bottomBarView.getHeight() - NetworkUtils.dip2px(mContext, 45.0F) + closeView.getHeight();
            titlebarFragment.onSlideExpanded();
        } else {
            params.height = slidingLayout.getHeight() - NetworkUtils.dip2px(mContext, 80.0F) - slidingLayout.getSlideTopPadding();
            titlebarFragment.onSlideCollapsed();
        }
        mainViewPager.setLayoutParams(params);
    }

    /**
     * Sets the shared page size to 50, then builds the middle layout helper and looks up the
     * toast, banner and gift views inside middleLayout.
     */
    private void initMiddleViews() {
        LiveRoomState.pageSize = 50;
        middleLayout = findViewById(R.id.middle_layout);
        bottomBarView = middleLayout.findViewById(R.id.middle_tab);
        middleHelper = new LiveRoomMiddleLayoutHelper(mContext, fragmentManager, middleLayout);
        middleHelper.setHandler(uiHandler);
        middleHelper.setMoreAction(titlebarListener);
        // The middle tab bar is the handle that drags the sliding panel.
        slidingLayout.setDragView(bottomBarView);
        slidingLayout.setEnableDragViewTouchEvents(true);
        closeView = findViewById(R.id.pull_down_btn);
        closeView.setOnClickListener(this);
        marqueeText2 = (MarqueeText) middleLayout.findViewById(R.id.toast_text);
        floatContainer = (FrameLayout) middleLayout.findViewById(R.id.fx_toast_layout);
        bannerContainer = (FrameLayout) middleLayout.findViewById(R.id.fx_tip_layout);
        // When the marquee text finishes, the toast container is hidden and its animation is
        // cleared.
        marqueeText2.setMarqueeListener(new MarqueeText.MarqueeListener() {
			
			@Override
			public void onMarqueeFinish() {
				floatContainer.setVisibility(View.GONE);
				floatContainer.clearAnimation();
			}
		});
        giftLayout = middleLayout.findViewById(R.id.fx_gift_layout);
        happyGiftBackground = middleLayout.findViewById(R.id.fx_happy_layout);
        giftText = (TextView) middleLayout.findViewById(R.id.fx_txt_content);
        coverImageView = (NetworkImageView) middleLayout.findViewById(R.id.fx_happy_image);
        avatarImage = (ImageViewCompat) middleLayout.findViewById(R.id.fx_prepare_image);
        countdownText = (TextView) middleLayout.findViewById(R.id.fx_txt_time);
        // 礼盒的点击事件接口
        giftLayout.setOnClickListener(new View.OnClickListener() {
            // The clicked view's tag must hold a GiftSendMsg, and an empty token does nothing. If
            // getKugouId is not positive, the login dialog opens; if it is positive but
            // getFanxingId is not, a retry toast is shown.
            @Override
            public void onClick(View v) {
                GiftSendMsg gsm = (GiftSendMsg) v.getTag();
                if (!TextUtils.isEmpty(gsm.content.token)) {
                    if (GlobalUser.getKugouId() > 0) {
                        if(GlobalUser.getFanxingId() > 0) {
                        	// Gift id 99 or happyObj 1 calls requestHappyFeeCoin for any user.
                        	// happyObj 2 calls it only for the room's star or a user whose
                        	// managerType is 1, and any other user gets a toast. Other happyObj
                        	// values do nothing.
                        	if(gsm.content.giftid == 99) {
	                        	requestHappyFeeCoin(gsm.content.token, NumberParser.parseInt(gsm.roomid), gsm.content.happyType);
	                        } else if(gsm.content.happyObj == 1) {
	                        	requestHappyFeeCoin(gsm.content.token, NumberParser.parseInt(gsm.roomid), gsm.content.happyType);
	                        } else if(gsm.content.happyObj == 2 ) {
	                        	if(GlobalUser.getUserInfo().userId == RoomStarInfo.getStarUserId() || LiveRoomState.managerType == 1) {
	                        		requestHappyFeeCoin(gsm.content.token, NumberParser.parseInt(gsm.roomid), gsm.content.happyType);
	                        	} else {
	                    			ToastUtils.show(getActivity(), "本礼物仅主播和管理才能领取");
	                        	}
	                        }
                        } else {
                        	ToastUtils.show(getActivity(), "用户正在登录中，请稍后重试！");
                        }
                    } else {
                        showLoginDialog();
                    }
                }
            }
        });
    }

    /**
     * Shows the center play button while the video controller is paused and removes it from the
     * layout otherwise.
     */
    public void refreshCenterPlayButton() {
        if (videoController.isPause()) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fades the pull-down button in when the panel is not expanded and out when it is.
     */
    private void animatePullDownButton() {
        if (!slidingLayout.isExpanded()) {
        	ViewAnimHelper.fadeIn(mContext, closeView, R.anim.fx_fade_in);
        } else {
            ViewAnimHelper.fadeOut(mContext, closeView, R.anim.fx_fade_out);
        }
    }

}
