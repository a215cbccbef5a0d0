/*
 * Runs the star interview live room screen: a 16:9 video area sits above a sliding panel of middle
 * tabs, and the room is entered by the id in the launching intent. Once room info arrives, video,
 * the chat socket, the viewer counter, gift resources and the interview title are started from one
 * place. Room data lives in the static LiveRoomState fields; sharing, gifting and video opening
 * read them, and leaveRoom resets them. Event-bus handlers route socket commands, input actions,
 * tab changes and login to the matching methods. Every finish path passes through leaveRoom before
 * the activity closes.
 */
package com.zaltatro.fanxing.starinterview.activity;

import com.zaltatro.fanxing.analytics.EventIds;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomGrabSeatFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPlayGiftAnimationFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPlayStarAnimationFragment;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomMessageUtils;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimator;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountManager;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.starinterview.helper.MiddleLayoutController;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.game.widgets.CustomViewPager;

import org.json.JSONObject;

/**
 * Serves as its own click listener, registered only on the pull-down button, and as its own touch
 * listener, registered only on close_inputfragment_layout.
 */
public class StarInterviewLiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener {

    /** 分享图地址 */
    public static final String shareImagePath = FxStorage.IMAGE_DIR + "share.jpg";

    /**
     * Stays null until startChatSocket gets an enter-room message; both chat senders return early
     * while it is null.
     */
    private SocketHelper mChatSocket = null;
    private View mVideoLayout;
    private VideoController mVideoController = null;
    private StarInterviewLiveRoomInputFragment mInputFragment = null;

    private LiveRoomPlayStarAnimationFragment mPlayStarAnimFragment = null;
    private StarInterviewLiveRoomGrabseatFragment mStarGrabSeatFragment = null;
    private StarInterviewLiveRoomGiftStoreFragment mGiftStoreFragment = null;
    private LiveRoomGrabSeatFragment mGrabSeatFragment;

    private View mMiddleLayout = null;
    private MiddleLayoutController mMiddleTabController = null;
    /**
     * Stays -1 until the first onResume, so onPause reports a duration only after a resume has
     * stamped a start time.
     */
    private long mResumeTime = -1;

    private View mMiddleTab;
    private View mPullDownBtn;
    private SlidingUpLayout mSlidingLayout;

    private ResizeLayoutForLiveroom mRootLayout;
    private View mMobileNetTip;
    /**
     * Set once in initVideoLayout from the screen width; updateMiddlePagerHeight subtracts it
     * while the panel is collapsed.
     */
    int mVideoHeight;
    CustomViewPager mMiddlePager;

    private ShareLauncher mShareHelper;
    private ShortLinkRequester mShortLinkFetcher;
    /**
     * Holds the payload of the latest command 502 socket message, which is passed into
     * ShareContent; it reads "0" until the first such message arrives.
     */
    private String mLastSocketMsg = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setupWindow and bindFragments run, because every
        // findViewById and findFragmentById call in them reads this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_star_interview_liveroom_activity);
        setupWindow();
        bindFragments();
        checkNetworkType();
        
        initQQShareComponatent();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls in handleRoomId and shareImage
        // read the new room id, not the one the activity was first started with.
        setIntent(intent);
        checkNetworkType();
    }
    @Override
    protected void onResume() {
        super.onResume();
        FxLog.info("Corvin", "星乐坊直播间开始...");
        // elapsedRealtime is monotonic, so the duration reported on pause is not affected by
        // wall-clock changes.
        mResumeTime = SystemClock.elapsedRealtime();
    }
    @Override
    protected void onPause() {
        super.onPause();
        FxLog.info("Corvin", "星乐坊直播间退出...");
        if (mResumeTime > 0) {
            UmsReporter.reportRoomDuration(mActivity, mResumeTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the controller after release makes the null checks in leaveRoom,
        // openVideoIfLive, applyDeviceUiFix and the phone callbacks skip it.
        if (mVideoController != null) {
            mVideoController.release();
            mVideoController = null;
        }
    }
    @Override
    public void finish() {
        // Leaving here covers every exit, including the error dialog's OK button,
        // GrabseatFragEvent and finishlogic, so video, socket and viewer counting are stopped and
        // LiveRoomState is reset before the activity closes.
        leaveRoom();
        super.finish();
    }

    private void setupWindow() {
        mRootLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
        // Keyboard show and hide changes on the root layout reach the input fragment through
        // resizeListener.
        mRootLayout.setOnResizeListener(resizeListener);

        mSlidingLayout = (SlidingUpLayout) findViewById(R.id.sliding_layout);
        mSlidingLayout.setEnableDragViewTouchEvents(true);
        initVideoLayout();
        bindMiddleViews();

        findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);
        
        // When the swipe-back layout moves, the middle pager is asked to lay out again so its
        // pages follow the new position.
        getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {
            
            @Override
            public void run() {
                mMiddlePager.requestLayout();
            }
        });
    }

    private void bindMiddleViews() {
        LiveRoomState.rankIndex = 50;
        mMiddleLayout = findViewById(R.id.middle_layout);
        mMiddleTab = mMiddleLayout.findViewById(R.id.middle_tab);
        // On Android, even a null click listener makes the view clickable, so taps on the tab
        // strip are consumed instead of reaching views beneath it.
        mMiddleTab.setOnClickListener(null);

        // The controller owns the middle tabs; setOnlineCount and onRoomInfoLoaded later push
        // audience data through it.
        mMiddleTabController = new MiddleLayoutController(mContext, fragmentManager, mMiddleLayout);
        mPullDownBtn = findViewById(R.id.pull_down_btn);
        mPullDownBtn.setOnClickListener(this);
    }

    private void bindFragments() {
        mVideoController = (VideoController) findViewById(R.id.video_fragment);
        // The room type set here matches the value returned by getRoomType, which also selects the
        // gift animation type.
        mVideoController.setRoomtype(1);

        mPlayStarAnimFragment = (LiveRoomPlayStarAnimationFragment) fragmentManager.findFragmentById(R.id.play_star_anim_frag);

        mInputFragment = (StarInterviewLiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
        // Swipe-back is enabled only while the emoticon panel is hidden, so swipes inside the
        // panel do not close the activity.
        mInputFragment.setEmoticonListener(new BooleanCallback() {

            @Override
            public void onResult(boolean isEmotionHide) {
                setSwipeBackEnable(isEmotionHide);
            }
        });
        mGrabSeatFragment = (LiveRoomGrabSeatFragment) fragmentManager.findFragmentById(R.id.grabseat_fragment);
        
        LiveRoomPlayGiftAnimationFragment giftAnimFra = (LiveRoomPlayGiftAnimationFragment) fragmentManager.findFragmentById(R.id.play_gift_anim_frag);
        giftAnimFra.setGiftType(getRoomType());
        
        mStarGrabSeatFragment = (StarInterviewLiveRoomGrabseatFragment) fragmentManager.findFragmentById(R.id.fx_star_grabseat_fragment);
        // Closing the grab-seat panel runs applyDeviceUiFix, which captures a video frame and
        // starts a share.
        mStarGrabSeatFragment.setCloseCallback(new Runnable() {
            
            @Override
			public void run() {
                applyDeviceUiFix();
            }
        });
        
        mGiftStoreFragment = (StarInterviewLiveRoomGiftStoreFragment) fragmentManager.findFragmentById(R.id.fx_star_gift_fragment);
        // Re-enables the swipe-back gesture that showGiftStore disables while the gift store is
        // open.
        mGiftStoreFragment.setOnHideListener(new Runnable() {
            
            @Override
            public void run() {
                getSwipeBackLayout().setEnableGesture(true);
            }
        });
        
    }

    private void initVideoLayout() {
        mVideoLayout = findViewById(R.id.video_layout);
        int screenWidth = DensityUtil.getScreenWidth(mContext);
        // Integer 16:9 height from the width; a 1080 px wide screen gives 1080 * 9 / 16 = 607
        // after truncation.
        mVideoHeight = screenWidth * 9 / 16;
        SlidingUpLayout.LayoutParams params = (SlidingUpLayout.LayoutParams) mVideoLayout.getLayoutParams();
        params.height = mVideoHeight;
        mVideoLayout.setMinimumHeight(mVideoHeight);
        mVideoLayout.setLayoutParams(params);
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onVideoLayoutClick();
            }
        });

        // 计算窗口可显示区域,需要去除导航栏和标题栏
        int resizelayoutheight = DensityUtil.getScreenHeight(mContext) - NetworkUtils.getStatusBarHeight(mActivity.getApplicationContext()) - mVideoHeight;
        // Continuing the example: a 1920 px screen with a 72 px status bar leaves 1920 - 72 - 607
        // = 1241; with a navigation bar at density 3, 48dp is 144 px, giving a panel height of
        // 1097.
        if (DensityUtil.hasNavigationBar()){
            resizelayoutheight -= NetworkUtils.dip2px(mContext, 48.0F);
        }
        mSlidingLayout.setPanelHeight(resizelayoutheight);
        mMiddlePager = (CustomViewPager) findViewById(R.id.middle_pager);
        // Swiping between the middle pages is turned off on this pager.
        mMiddlePager.setPagingEnabled(false);
        RelativeLayout.LayoutParams paramsViewPager = (RelativeLayout.LayoutParams) mMiddlePager.getLayoutParams();
        // The pager keeps an 85dp reserve below the panel height; at density 3 that is 1097 - 255
        // = 842 px in the example above.
        paramsViewPager.height = resizelayoutheight - NetworkUtils.dip2px(mContext, 85.0F);
        mMiddlePager.setLayoutParams(paramsViewPager);
        mSlidingLayout.setPanelSlideListener(panelSlideListener);
        // Swipe-back is disabled from touch down to touch up on the drag view, so dragging the
        // panel does not also swipe the activity away.
        mSlidingLayout.setDragTouchLisenter(new SlidingUpLayout.DragViewTouchListener() {

            @Override
            public void onDragViewTouchUP() {
                setSwipeBackEnable(true);
            }

            @Override
            public void onDragViewTouchDown() {
                setSwipeBackEnable(false);
            }
        });
        // Hidden by default; resumeLoading in flowRemindListener is the only place that shows it.
        mMobileNetTip = findViewById(R.id.mobile_net_tip);
    }

    private void onVideoLayoutClick() {
    	// The grab-seat panel is hidden only while the emoticon panel is shown; the keyboard is
    	// hidden on every tap.
    	if (mStarGrabSeatFragment != null && mStarGrabSeatFragment.isAdded() 
    			&& mInputFragment.isEmoticonPanelShown()) {
    		mStarGrabSeatFragment.hideSeatPanel();
    	}   	
    	
    	DensityUtil.hideSoftInput(mActivity);
    	
        // Video recovery runs only when the emoticon panel is not shown. With no network the
        // load-fail status is shown; on Wi-Fi a stopped video is reopened; on a mobile network
        // nothing is reopened.
        if (!mInputFragment.isEmoticonPanelShown()) {
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                mVideoController.showStatusLoadFail();
            }
            if (NetworkUtils.isWifi(mActivity) && !mVideoController.isPlaying()) {
                openVideoIfLive();
            }
        }
    }


    /**
     * Returns without sharing when there is no network or no video controller. Otherwise it turns
     * on frame capture, and the share itself runs in the capture callback.
     */
    public void applyDeviceUiFix() {
        if (!NetworkUtil.isNetworkAvailable(mActivity) || mVideoController == null) {
            return;
        }
        mVideoController.setCapture(true);
        mVideoController.setCaptureCallback(new VideoController.Capture() {

            @Override
            public void onResult(Bitmap bmp) {
                try {
                    // The captured frame is used only while video plays in mode 1; otherwise null
                    // is passed and shareImage falls back to the cover image or the default
                    // drawable.
                    if (mVideoController.isPlaying() && mVideoController.getMode() == 1) {
                        shareImage(bmp);
                    } else {
                        shareImage(null);
                    }
                    UmsReporter.reportEvent(getActivity(), EventIds.LIVE_ROOM_SHARE, "1");
                } catch (Exception e) {
                    ToastUtils.showErrorToast(getActivity(), "分享失败");
                }
            }

            private void shareImage(Bitmap bmp) {
                String imgPath;
                // The live cover path from room info is preferred, converted to an absolute URL.
                // Only without one is a bitmap written to shareImagePath.
                if (LiveRoomState.enterRoomInfo != null 
                		&& LiveRoomState.enterRoomInfo.getLiveData() != null
                        && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getImgPath())) {
                	
                    imgPath = ImageUrlUtils.toAbsoluteUrl(LiveRoomState.enterRoomInfo.getLiveData().getImgPath());
                    
                } else {
                    if (bmp == null) {
                        // With no cover image and no usable frame, the bundled default share image
                        // is decoded instead.
                        bmp = BitmapUtil.decodeResource(getResources(), R.drawable.fx_share_liveroom_default_img);
                    }
                    FileUtils.deleteFile(shareImagePath);
                    BitmapUtils.saveBitmap(bmp, shareImagePath, Bitmap.CompressFormat.JPEG);
                    // The bitmap is recycled right after saving, so nothing may touch it past this
                    // point; only the file path is shared.
                    bmp.recycle();
                    imgPath = shareImagePath;
                }

                Intent mIntent = getIntent();
                // With no intent nothing is shared, although a bitmap may already have been
                // written to shareImagePath above.
                if (mIntent != null) {
                    String title = "";
                    final String roomid = mIntent.getStringExtra("KEY_ROOMID");
                    
                    if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                    	title = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
                    }
                    
                    // A share is refused while the previous short-link request is still running.
                    // The check reads the old requester before it is replaced below.
                    if (mShortLinkFetcher != null && mShortLinkFetcher.isRequesting()) {
                        ToastUtils.showToast(mActivity, "正在获取分享信息");
                        return;
                    }
                    mShortLinkFetcher = new ShortLinkRequester();
                    mShareHelper = new ShareLauncher();
                    final ShareContent shareEntity = new ShareContent(ShareContent.ContentType.Interview, title, imgPath, Integer
                            .parseInt(roomid), Integer.parseInt(roomid), 0, mLastSocketMsg);
                    // The share models are created on demand if they are not yet set, before being
                    // attached to the share content.
                    if (qqFriendModel == null) {
                    	initQQShareComponatent();
                    }  
                    shareEntity.contentModel = qqFriendModel;
                    shareEntity.statsModel = qqzone;
                    
                    String longUrl = shareEntity.link;
                    mShortLinkFetcher = new ShortLinkRequester();
                    // The share starts only in the callback, after the short-link request returns.
                    // An empty short link leaves shareUrl unchanged, and the share still goes
                    // ahead.
                    mShortLinkFetcher.requestShortLink(longUrl, new ShortLinkRequester.ShortLinkListener() {

                        @Override
                        public void onResult(String shortLink) {
                            if (!TextUtils.isEmpty(shortLink)) {
                                shareEntity.shareUrl = shortLink;
                            }
                            FxLog.debug("StarInterviewLiveRoomActivity", "longUrl:" + shareEntity.link);
                            FxLog.debug("StarInterviewLiveRoomActivity", "shortLink:" + shortLink);
                            mShareHelper.share(StarInterviewLiveRoomActivity.this, shareEntity);
                        }
                    });
                }
            }
        });
    }

    private void setOnlineCount(String onlineCount) {
        // If parsing throws, the field and the tab display stay as they were. If the controller
        // call throws, the field is already updated. Either way, the exception is printed and
        // swallowed.
        try {
            this.onlineCount = ListUtils.parseInt(onlineCount);
            mMiddleTabController.setAudienceCount(this.onlineCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void handleRoomId() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String roomId = mIntent.getStringExtra("KEY_ROOMID");
            if (TextUtils.isEmpty(roomId)) {
                if (!LiveRoomState.hasRoomCode()) {
                    showErrorDialog("房间ID异常");
                }
            } else {
                if (LiveRoomState.hasRoomCode()) {
                    leaveRoom();
                }
                enterRoomWithLogin(roomId);
            }
        }
    }

    private void enterRoomWithLogin(final String roomId) {
        // Room loading is wrapped in doActionAfterLogin, so it goes through the base class's login
        // handling before loadRoomInfo runs.
        doActionAfterLogin(new Runnable() {

            @Override
            public void run() {
                loadRoomInfo(roomId);
            }
        });
    }

    private void loadRoomInfo(final String roomId) {
        // The room code is stored before the request returns, so a LoginSuccessEvent arriving in
        // the meantime can still read it and reload the same room.
        LiveRoomState.setRoomCode(roomId, true);
        EnterRoomHelper helper = new EnterRoomHelper();
        helper.enterRoomWithId(mContext, roomId, new EnterRoomHelper.EnterRoomCallback() {

            @Override
            public void onEnter(SEnterRoomInfo live, VistorInfoEntity vistor) {
                // Room and visitor info must be stored before onRoomInfoLoaded runs, because
                // openVideoIfLive and later share and gift calls read them from LiveRoomState.
                LiveRoomState.enterRoomInfo = live;
                LiveRoomState.visitorInfo = vistor;
                onRoomInfoLoaded();
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                // On failure the video area shows load-fail and an error dialog appears, using the
                // server message or a default text; its OK button finishes the activity.
                // Exceptions here are swallowed.
                try {
                	mVideoController.showStatusLoadFail();
                    showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
                } catch (Exception ex) {
                }
            }
        });
    }

    private void openVideoIfLive() {
        // Returns silently when room info, the controller or live data is missing, leaving the
        // video area as it is.
        if (LiveRoomState.enterRoomInfo == null || mVideoController == null) {
            return;
        }
        SEnterRoomInfo.LiveData live = LiveRoomState.enterRoomInfo.getLiveData();
        if (live == null) {
            return;
        }
        // Closed status is shown when status is 0, the live name is empty or the client list is
        // empty. For example, status 1 with a name but no clients still shows closed. Only when
        // all three checks pass is video opened.
        if (live.getStatus() == 0 || TextUtils.isEmpty(live.getLiveName()) || ListUtils.size(live.getLiveClient()) == 0) {
        	mVideoController.showStatusClosed();
        } else {
        	mVideoController.open();
        }
    }

    private void onRoomInfoLoaded() {
        // Video, chat socket and viewer counting start only after room info is stored, so each can
        // read the new LiveRoomState.
        openVideoIfLive();
        startChatSocket();
        ViewerCountManager.getInstance().start(mContext);
        if (mMiddleTabController != null) {
            mMiddleTabController.refreshAudienceViewer();
        }
        
        GiftDataManager.getInstance(getApplicationContext()).loadGiftRes();
        
        
        InterviewLoader.loadInterview(getApplicationContext(), new InterviewLoader.InterviewCallback() {
            
            @Override
            public void onInterviewLoaded(ShowDetail show) {
            	// The grab-seat fragment gets the interview title only when both the fragment and
            	// the loaded show exist.
            	if(mStarGrabSeatFragment!=null&&show!=null){
            		mStarGrabSeatFragment.setStarName(show.getTitle());
            	}
            }
        });
    }

    private void leaveRoom() {
        // Closes video and drops its owner, stops the socket and the viewer counter, then resets
        // LiveRoomState last, after everything that used it has been stopped.
        if (mVideoController != null) {
            mVideoController.close();
            mVideoController.removeOwner();
        }
        stopChatSocket();
        ViewerCountManager.getInstance().stop();
        LiveRoomState.reset();
    }

    private void startChatSocket() {
        // No socket is created when no enter-room message can be built; chat sends then return
        // early.
        EnterRoomMessageEntity entity = RoomMessageUtils.getEnterRoomMessage(mContext);
        if (entity != null) {
            mChatSocket = new SocketHelper(mContext, entity);
            mChatSocket.start();
        }
    }

    private void stopChatSocket() {
        if (mChatSocket != null) {
            mChatSocket.stop();
        }
    }
    private void showErrorDialog(String message) {
        // The dialog is kept in the inherited dialog field. OK dismisses it and finishes the
        // activity, which leaves the room; cancel only dismisses it.
        dialog = DialogUtils.showDialog(mActivity, message, "确定", null, new DialogUtils.DialogClickListener() {
            public void onOKClick(Dialog dialog) {
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception ex) {
                }
            }
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            // The room code is read before leaveRoom, because leaveRoom resets LiveRoomState. The
            // same room is then reloaded under the new login.
            String currentRoomId = LiveRoomState.roomCode;
            leaveRoom();
            if (!TextUtils.isEmpty(currentRoomId)) {
                loadRoomInfo(currentRoomId);
            }
        }
    }

    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null) {
            // Command 502 also saves the raw payload for sharing, 1001 and 100 go to the handlers
            // below, and any other command is ignored.
            switch (event.cmd) {
                case 502:
                    // 当前观看的人数
                    setOnlineCount(event.msg);
                    mLastSocketMsg = event.msg;
                    break;
                case 1001:
                    // 管理员消息
                    handleWarningMessage(event.msg);
                    break;
                case 100:
                    handleStopService(event.msg);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 管理员操作消息
     */
    private void handleWarningMessage(String msg) {
        try {
            // Expects a JSON body with a "content" object. actionId 1 shows a toast with the
            // reason; actionId 2 shows the error dialog that finishes the room. A missing
            // "content" or bad JSON throws inside the try and is dropped silently.
            JSONObject raw = new JSONObject(msg);
            JSONObject obj = raw.optJSONObject("content");
            int actionId = obj.optInt("actionId");
            String reason = obj.optString("reason");
            if (actionId == 1) {
                toast = ToastUtils.showToast(mContext, "警告：" + reason);
            } else if (actionId == 2) {
                showErrorDialog("您的号被查封了，需要解封请联系客服");
            }
        } catch (Exception ex) {
            
        }
    }
    
    /**
     * 暂停使用
     */
    private void handleStopService(String msg) {
        try {
            // Only actionId 4 inside "content" shows the no-service dialog; other actions are
            // ignored, and parse errors are logged.
            JSONObject obj = new JSONObject(msg);
            obj = obj.optJSONObject("content");
            int actionId = obj.optInt("actionId");
            if (actionId == 4) { // 暂停使用
                showErrorDialog(mActivity.getString(R.string.fx_no_service));
            }
        } catch (Exception ex) {
            LogUtil.error("StarInterviewLiveRoomActivity", "show stop service error " + ex.getMessage());
        }
    }

    public void onEventMainThread(MiddleLayoutEvent event) {
        if (event != null) {
            switch (event.cmd) {
                // Command 1 carries the new tab index as an Integer in param; other commands are
                // ignored.
                case 1:
                    onMiddleTabChanged((Integer) event.param);
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(GrabseatFragEvent event) {
        if (event != null) {
            switch (event.cmd) {
                // Command 1 from the grab-seat fragment closes the room through finish, which
                // leaves it first.
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    

    private void onMiddleTabChanged(int curIndex) {
        if (mInputFragment != null) {
            switch (curIndex) {
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(InputFragEvent event) {
        if (event != null) {
            switch (event.cmd) {
                // Command 12 carries public chat text in param. Command 13 carries the whisper
                // target in param and the text in param2. Command 1 opens the gift store.
                case 12:
                    sendChatMessage((String) event.param);
                    break;
                case 13:
                    sendWhisperMessage((KeyValueTriple) event.param, (String) event.param2);
                    break;
                case 1:
                	showGiftStore();
                    break;
                default:
                    break;
            }
        }
    }
    private void sendWhisperMessage(KeyValueTriple target, String chatmsg) {
        // Returns without sending when the target, the text, the socket or the logged-in user is
        // missing.
        if (target == null || TextUtils.isEmpty(chatmsg) || mChatSocket == null || GlobalUser.getUserInfo() == null) {
            return;
        }
        String nickname = GlobalUser.getUserInfo().nickName;
        int richlevel = GlobalUser.getUserInfo().richLevel;
        // The receiver's rich level is parsed from target.extra; the target's key and value go to
        // the socket as given.
        int recvRichLevel = ListUtils.parseInt(target.extra);
        mChatSocket.sendChatMessage(nickname, richlevel, target.key, target.value, recvRichLevel, chatmsg);
    }

    private void sendChatMessage(String chatmsg) {
        // Public chat has the same guards as whispers, minus the target, and sends with the
        // sender's nickname and rich level.
        if (TextUtils.isEmpty(chatmsg) || mChatSocket == null || GlobalUser.getUserInfo() == null) {
            return;
        }
        String nickname = GlobalUser.getUserInfo().nickName;
        int richlevel = GlobalUser.getUserInfo().richLevel;
        mChatSocket.sendPubChatMessage(nickname, richlevel, chatmsg);
    }
    
    private void showGiftStore() {
        try {
            // The gift target is the room host from enterRoomInfo: the user id as a string and the
            // nickname. If room info is not loaded yet, the exception is logged and the store is
            // not shown.
            if(mGiftStoreFragment!=null&&mGiftStoreFragment.isAdded()){
	            StringKeyItem target = new StringKeyItem();
	            target.key = String.valueOf(LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
	            target.text = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
	            mGiftStoreFragment.setGiftInfo(target);
	            mGiftStoreFragment.show();
	            // Swipe-back stays off until the store's hide listener, set in bindFragments,
	            // turns it back on.
	            getSwipeBackLayout().setEnableGesture(false);
            }
        } catch (Exception e) {
            FxLog.error(e.getMessage());
        }
    }
    
    ResizeLayoutForLiveroom.OnResizeListener resizeListener = new ResizeLayoutForLiveroom.OnResizeListener() {

        @Override
        public void onKeyBoardStateChange(int state) {
            // State -3 marks the input fragment's keyboard as hidden and -2 as shown; any other
            // state is ignored.
            switch (state) {
                case -3:
                    if (mInputFragment != null) {
                    	mInputFragment.setShowingKeyboard(false);
                    }
                    break;
                case -2:
                    if (mInputFragment != null) {
                    	mInputFragment.setShowingKeyboard(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last viewer count parsed by setOnlineCount; it starts at 0.
     */
    int onlineCount = 0;
    /**
     * 拖动面板监听
     */
    SlidingUpLayout.PanelSlideListener panelSlideListener = new SlidingUpLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelExpanded(View panel) {
            updateDragButtonVisibility();
            mSlidingLayout.setDragView(mMiddleTab);
            updateMiddlePagerHeight();
        }

        @Override
        public void onPanelCollapsed(View panel) {
            updateDragButtonVisibility();
            mSlidingLayout.setDragView(mMiddleTab);
            updateMiddlePagerHeight();
        }

        @Override
        public void onPanelAnchored(View panel) {
        }
    };
    
    /**
     * When collapsed, the video stays above the panel, so the video height is subtracted as well.
     * Both cases keep the 85dp reserve.
     */
    private void updateMiddlePagerHeight() {
        RelativeLayout.LayoutParams paramsViewPager = (RelativeLayout.LayoutParams) mMiddlePager.getLayoutParams();
        // Example at density 3, where 85dp is 255 px: with a sliding layout 1800 px high and a 607
        // px video, collapsed gives 1800 - 607 - 255 = 938 and expanded gives 1800 - 255 = 1545.
        if (!mSlidingLayout.isExpanded()) {
            paramsViewPager.height = mSlidingLayout.getHeight() - mVideoHeight
                                     - NetworkUtils.dip2px(mContext, 85.0F);
        } else {
            paramsViewPager.height = mSlidingLayout.getHeight() - NetworkUtils.dip2px(mContext, 85.0F);
        }
        mMiddlePager.setLayoutParams(paramsViewPager);
    }
    
    /**
     * The pull-down button, which collapses the panel, is shown only while it is expanded.
     */
    private void updateDragButtonVisibility() {
        if (mSlidingLayout.isExpanded()) {
            ViewAnimator.fadeIn(mContext, mPullDownBtn, R.anim.fx_fade_in);
        } else {
            ViewAnimator.fadeOut(mContext, mPullDownBtn, R.anim.fx_fade_out);
        }
    }

    @Override
    protected void onPhoneOn() {
        // Video is closed while a call is active; onPhoneOff reopens it afterwards.
        if (mVideoController != null) {
            mVideoController.close();
        }
    }

    @Override
    protected void onPhoneOff() {
        // Only a stopped video is reopened, and it goes through openVideoIfLive, so a room that is
        // no longer live shows closed status instead.
        if (mVideoController != null && !mVideoController.isPlaying()) {
            openVideoIfLive();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pull_down_btn) {
            mSlidingLayout.collapsePane();
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch. Closing the input needs ACTION_DOWN with the emoticon
        // panel shown. The grab-seat check applies to any touch action on this view.
        if (isInputCloseTouch(v, event)) {
        	mInputFragment.hideInputPanel();
            return true;
        }
        
        if (isGrabSeatShowing()) {
        	mStarGrabSeatFragment.hideSeatPanel();
            return true;
        }
        return false;
    }
    
    private boolean isGrabSeatShowing(){
    	return mStarGrabSeatFragment != null && mStarGrabSeatFragment.isSeatPanelShown();
    }
    
    private boolean isInputCloseTouch(View v, MotionEvent event) {
        return mInputFragment != null && v.getId() == R.id.close_inputfragment_layout
                && event.getAction() == MotionEvent.ACTION_DOWN && mInputFragment.isEmoticonPanelShown();
    }
    
    @Override
	protected int getRoomType() {
		// Same value as the room type given to the video controller, and used to pick the gift
		// animation type.
		return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to each share model that has been created.
		if(qqFriendModel!=null){
			qqFriendModel.onActivityResult(requestCode, resultCode, data);
		}
		if(qqzone!=null){
			qqzone.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected FlowLossRemind getFlowLossRemind() {
		return flowCheckListener;
	}

	@Override
	protected FlowCheckRemind getFlowCheckRemind() {
		return flowRemindListener;
	}
    
    FlowLossRemind flowCheckListener = new FlowLossRemind() {
		
		@Override
		public void onTrafficProtectedChanged(boolean traficProtected) {
			// When traffic protection is on, the user must confirm before handleRoomId runs.
			// Continue turns protection off through CommonSettings and then enters the room;
			// cancel closes the activity. With protection off, the room is entered at once.
			if (traficProtected) {
	            LogUtil.info("Liveroom","流量保护开启中。。");
	            dialog = DialogUtils.showDialog(
	            		mActivity,
						mContext.getString(R.string.liveroom_mobile_network_tip),
	                                                  "继续播放", "取消", new DialogUtils.DialogClickListener() {
	                                public void onOKClick(Dialog dialog) {
	                                    dialog.dismiss();
	                                    // 本次允许用户继续播放
	                                    CommonSettings.getInstance().setTrafficProtected(false);
	                                    handleRoomId();
	                                }
	                                public void onCancelClick(Dialog dialog) {
	                                    dialog.dismiss();
	                                    finish();
	                                }
	                            });
	        } else {
	        	LogUtil.info("Liveroom","已关闭流量保护");
	        	handleRoomId();
	        }
		}
	};
    
    FlowCheckRemind flowRemindListener = new FlowCheckRemind() {
        @Override
        public void resumeLoading() {
        	LogUtil.info("Liveroom","flowCheckRemind :: onFlowLossed()");
            // resumeLoading only shows the mobile-network tip and loads nothing.
            mMobileNetTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void showRemind() {
        	LogUtil.info("Liveroom","flowCheckRemind :: stopCurrentLive()");
        	// Pausing leaves the room entirely. continuePlay2 re-enters it through loadContent, which
        	// needs the room id still in the intent.
        	leaveRoom();
        }

        @Override
        public void continuePlay2() {
        	LogUtil.info("Liveroom","flowCheckRemind :: continuePlay()");
        	// handleRoomId leaves any room still held before entering, so this re-enters cleanly
        	// after showRemind has left.
        	handleRoomId();
        }
    };
    
	/** The room's handler messages: this room posts none of its own. */
	@Override
	public boolean handleMessage(android.os.Message msg) {
		return false;
	}

	@Override
	public boolean finishlogic() {
		// Finishing leaves the room through the finish override; the method then returns false.
		finish();
		return false;
	}
	
	

}
