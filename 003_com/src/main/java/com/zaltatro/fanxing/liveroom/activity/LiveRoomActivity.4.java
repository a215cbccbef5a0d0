package com.zaltatro.fanxing.liveroom.activity;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.dialog.ShakeDialog;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.GlobalFlag;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SocketEntityHandler;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.mobilelive.viewer.ui.RoomActWidgetController;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing.widget.MarqueeText;

/**
 * 直播间
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener,
        RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {

    /**
     * Static so the last video mode survives between activity instances; written in onPause and
     * onPhoneOn, read in onResume.
     */
    protected static int currentMode = 1;
    protected static int curretnSilentMode = 3;

    private FrameLayout aboutme_container;
    private ImageViewCompat aboutme_img;

    private ImageViewCompat centerPlayButton;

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

    /** 视频高度 */
    int height;

    private OutlineMvController liveroomOutlinemv;

    private ShakeDialog mLiveRoomShakeDelegate;

    private SongListController mSongListManager;

    /** 直播间秀场内容区域 */
    LiveRoomMiddleLayoutHelper middleHelper;

    private View middleLayout;

    private View middleTab;

    private View mobileNetTip;

    private LiveRoomPrivateChatFragment privateCharFra;

    private LiveRoomRecFragment rec;

    RoomActWidgetController roomHangActDelegate;

    private RelativeLayout sliding_layout;

    private SocketHelper socketHelper;

    private SongLyricHelper songLyricHelper;

    private MarqueeStrokeTextView songMusicNote;
    private MarqueeStrokeTextView songNameText;

    private MarqueeText textTip;

    /** 视频底部钭线以下的区域 */
    private View videoBottomLayout;

    CustomViewPager viewPager;

    private View week_net_tis_view;

    /** 视频布局 */
    private View videoLayout;

    private VideoController videoFra;

    private TitlebarFragment titleFra;

    private boolean autoPause;

    public long start;

    private boolean mIsShareOK;
    private boolean isClickStop;
    private boolean isFirstInter;

    private volatile boolean isOnline;

    private int mSid;

    private boolean mReleased;

    private final BroadcastReceiver homeReceiver;

    View.OnClickListener videoClick;

    /** 顶部隐岗控制类 */
    TitlebarFragment.TitlebarListener barAction;

    private Handler mHandler;

    private Runnable getFxAppDownloadInfoRunnable;

    private void initVideoArea() {
        videoLayout = findViewById(R.id.video_layout);
        // Video area height is three quarters of the screen width, a 4:3 frame; for a 1080 px wide
        // screen it is 810 px.
        height = DensityUtil.getScreenWidth(mContext) * 3 / 4;
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        lp.height = height;
        // The minimum height is set as well as the layout height so the area does not collapse
        // below the 4:3 size.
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
        updateMiddleContentBottomMargin(88);

        // Swipe-back is re-enabled when the gift store is dismissed.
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
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager fills the sliding layout minus 80 dp; sliding_layout must already be measured,
        // or getHeight() returns 0 and the height goes negative.
        lp.height = sliding_layout.getHeight() - NetworkUtils.dip2px(mContext, 80.0F) ;
        titleFra.wakeBar();
        viewPager.setLayoutParams(lp);
    }

    private void initMiddleLayout() {
        // Resets the shared session count each time the middle layout is built.
        LiveRoomState.sessionCount = 50;
        middleLayout = findViewById(R.id.middle_layout);
        middleTab = middleLayout.findViewById(R.id.middle_tab);// 中间（演唱等）切换tab
        middleHelper = new LiveRoomMiddleLayoutHelper(mContext, fragmentManager, middleLayout);
        middleHelper.setTabHandler(mHandler);
        middleHelper.setTitlebarListener(barAction);
        // 跑马灯
        textTip = (MarqueeText) middleLayout.findViewById(R.id.toast_text);
        fx_toast_layout = (FrameLayout) middleLayout.findViewById(R.id.fx_toast_layout);
        fxTipLayout = (FrameLayout) middleLayout.findViewById(R.id.fx_tip_layout);
        textTip.setMarqueeListener(new MarqueeText.OnFinishListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFinished() {
                // The toast layout is hidden and its animation cleared once the marquee finishes,
                // so it is not left on screen.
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

        fxGiftLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold a GiftSendMsg; an empty token means there is
                // nothing to claim.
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
                // Gift id 99 and happyObj 1 are claimed by any logged-in user; happyObj 2 only by
                // the current room user or when rankIndex is 1; any other value does nothing.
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
        // The center button is shown exactly while the video is paused.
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

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("LiveRoomActivity", "onResume()");
        // For an outline MV that is not online, the live video is released and closed and only the
        // MV controller resumes; onPause, onStop and onDestroy take the same branch.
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
            start =  SystemClock.elapsedRealtime();
            LogUtil.debug("LiveRoomActivity", "onResume currentMode:" + currentMode + ";isPlaying:" + videoFra.isPlaying() + ";autoPause:" + autoPause + ";videoFra.isPause:" + videoFra.isPause());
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
            // Cleared on every pass, so only the very first onResume skips the reopen above.
            isFirstInter = false;//当第一次进入时onResume不做任何处理
            videoFra.setVideoMode();
            videoFra.onResume();
            if (songLyricHelper != null) {
                songLyricHelper.startLyricSync();
            }
            // The follow tip check runs again after a successful share.
            if (mIsShareOK && followTisRecord != null) {
                followTisRecord.isKicked = true;
                followTisRecord.checkTrigger();
            }
        }

        //音频交互锁死调试打印
        Logger.info("LiveRoomActivity","isPlayingMV:"+LiveRoomState.isMuted+";isInterMVPage:"+LiveRoomState.isLocked+";middleHelper:"+middleHelper);
        // Checked 100 ms later so that state set by pages opened over the room is in place; the
        // middle layout is rebuilt only when isMuted is false and isLocked is true, and isLocked
        // is cleared so it runs once.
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

        // The shake count is refreshed only if the dialog is open and a Fanxing id is present.
        if (mLiveRoomShakeDelegate != null && mLiveRoomShakeDelegate.isDialogShowing()) {
            if (GlobalUser.getFanxingId() > 0) {
                mLiveRoomShakeDelegate.refreshShakeCount();
            }
        }

        if (middleHelper != null) {
            middleHelper.resumeAudience();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(liveroomOutlinemv!=null){
            if(!isOnline){
                liveroomOutlinemv.onPause();
                // Returns early, so the stay-time report, mode capture and lyric stop below are
                // skipped for an offline outline MV.
                return;
            }
        }
        if (videoFra != null) {
            videoFra.onPause();
        }
        Logger.debug("Rinfon", "直播间退出...");
        LogUtil.info("LiveRoomActivity", "onPause");
        // start is set in onResume only on the live video branch, so no stay time is reported
        // before the first such resume.
        if (start > 0)
            UmsReporter.reportStayTime(mActivity, start);

        // Mode values are captured only while the video is not paused; a user-paused stream keeps
        // the previously saved mode so onResume restores the last active one.
        if (videoFra != null && !videoFra.isPause()) {
            currentMode = videoFra.getMode();
            curretnSilentMode = videoFra.getModeSilent();
            // Mode 0 has no play view to pause, matching onResume, which resumes the play view
            // only for a non-zero mode.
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

    @Override
    protected void onPhoneOn() {
        LogUtil.debug("LiveRoomActivity", "TelephonyManager.CALL_STATE_RINGING");
        if (videoFra != null) {
            // autoPause is set only when playback was running, so onResume reopens the stream
            // after a call but leaves a user-paused stream paused.
            if (!videoFra.isPause()) {
                autoPause = true;
                currentMode = videoFra.getMode();
                curretnSilentMode = videoFra.getModeSilent();
            }
            videoFra.pause();
        }
    }

    /**
     * Order matters: playback resumes first, then the saved mode is applied and then the saved
     * silent mode, so the silent mode is the last value passed to setMode; the play button is
     * refreshed last so it reflects the resumed state.
     */
    private void reOpenVideoToMode(int mode, int silentMode) {
        videoFra.resumePlayFromPause();
        videoFra.setMode(mode);
        videoFra.setMode(silentMode);
        updateCenterPlayButton();
    }

    @Override
    public void onDestroy() {
        Logger.debug("LiveRoomActivity", "onDestroy");
        super.onDestroy();
        // finish() already calls release() and sets mReleased; this guard keeps release() from
        // running twice when the activity is destroyed after finish.
        if(!mReleased){
            release();
        }

        // release() sets GlobalFlag to false and onResume sets it back to true, so these shared
        // managers are torn down only when no resume has happened since the last release.
        if (!GlobalFlag.isEnabled()) {
            StarSyncManager.getInstance().release();
            ViewerCountHelper.getInstance().release();
            GiftSyncManager.getInstance().reset();
            RechargeManager.getInstance(this).release();
        }

        // Unregistering can throw if the receiver was never registered; the error is logged so the
        // rest of teardown still runs.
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
     * Records video stream and socket results before teardown, because release() below nulls
     * videoFra and destroys the socket handler.
     */
    public void finish() {
        boolean isSocketConnected = true;
        // The video stream record is written only when the room is online and a video controller
        // exists.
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
        // A missing socket helper counts as not connected.
        if (socketHelper == null || !socketHelper.isConnected()) {
            isSocketConnected = false;
        }
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_SOCKET, -2L);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_SOCKET, "sf", "1");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_SOCKET, isSocketConnected);
        if (isSocketConnected == false) {
            // A failed socket is tagged differently depending on whether the network is available
            // at finish time.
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

        // The outline MV video is released only when the room is not online, matching the other
        // lifecycle branches.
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
     * Sets mReleased first so onDestroy skips a second release; afterwards videoFra is null and
     * every later use must check for null.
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

        // Removes every pending callback and message, including the delayed check posted in
        // onResume.
        mHandler.removeCallbacksAndMessages(null);
        if(mHandler!=null && getFxAppDownloadInfoRunnable!=null){
            mHandler.removeCallbacks(getFxAppDownloadInfoRunnable);
        }

        if (fetcher != null)
            fetcher.release();

    }
}
