/*
 * Plays the MVs of the current room's host inside a live-room screen. start() binds the views and
 * requests the first page of the host's MV list. The entry at playingMvIndex then has its detail
 * fetched to get a play URL, the network and traffic settings are checked before the first play,
 * and the URL is handed to the video view through the local file-service proxy. The controller
 * shares mvList, playingMvIndex, mvPage, mvTotal, mvId, playUrl, first_play and isClickHome across
 * the player callback, the EventBus handlers, the broadcast and phone listeners and a main-thread
 * Handler that runs delayed UI steps. The owning activity must call start() before any lifecycle
 * or key method, because those use views that start() binds, and must call onDestroy() to release
 * what start() registered.
 */
package com.zaltatro.fanxing.liveroom.activity.outlinemv;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.state.LoginStateEvent;
import com.zaltatro.common.state.LoginStateListener;
import com.zaltatro.common.state.NetworkStateManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomActivity;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.mv.FxMvGetDetailDataSuccEvent;
import com.zaltatro.fanxing.mv.MvAddCommentSuccEvent;
import com.zaltatro.fanxing.mv.MvBarrageListModel;
import com.zaltatro.fanxing.mv.MvBarrageModel;
import com.zaltatro.fanxing.mv.MvChangeEvent;
import com.zaltatro.fanxing.mv.MvDetailModel;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.mv.MvDetailRequest;
import com.zaltatro.fanxing.mv.FxMvPlayNextListener;
import com.zaltatro.fanxing.mv.MvToggleRequest;
import com.zaltatro.fanxing.mv.FxMvShareListener;
import com.zaltatro.fanxing.mv.MvShareRequest;
import com.zaltatro.fanxing.mv.MvBarrageListProtocol;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.FxProtocolConfig;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateFormatUtil;
import com.zaltatro.fanxing.util.FxHashUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.FxOfflineDialogUtil;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.widget.DanmuCommonView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Glue between the room activity, the video view, the media controller and the danmaku view; it is
 * passed to the video view as its play-next listener and to LoginStateEvent as a login-state
 * listener.
 */
public class OutlinemvController implements LoginStateListener, FxMvPlayNextListener, FxMvShareListener {
    /**
     * Three quarters of the screen width in pixels, computed once in bindViews and applied to both
     * the video layout and the danmaku view.
     */
    private int videoHeight;
    /**
     * Receives the MvDetailModel when a detail request succeeds, and null when the list or detail
     * request fails or when the loaded list has no entry at playingMvIndex.
     */
    private OutlineMvListener mvDetailListener;
    private BaseLiveRoomActivity activity;
    public OutlinemvVideoView videoView = null;
    private View videoBackground = null;
    private DanmuCommonView danmuView = null;
    private View videoLayout;
    private View loadingLayout;
    private ImageViewCompat playButton;
    private View errorView;
    private OutlinemvMediaController mediaController;
    /**
     * Shown when playback needs the network and none is connected; tapping it retries once a
     * network is available again.
     */
    private View noNetworkView; // 当前时时播放器的网络异常信息
    private ImageViewCompat noNetworkImage;
    private View mobileNetTipView;
    /**
     * Set by any user interaction reported by the controller and cleared each time playVideo sets
     * a new path.
     */
    private boolean mIsNeedReload = false;
    Dialog tipDialog = null;
    /**
     * Zero means no MV is known yet; reportPlayStatistics and loadMvCommentList do nothing while
     * it is zero.
     */
    private long mvId = 0;
    /**
     * Filled from the detail response or from detail events, and replayed by retry, the play
     * button and UI_HANDLE_LOAD_VIDEO.
     */
    private String playUrl; // 当前播放器视频路径
    protected Dialog progressDialog = null;
    /**
     * While true, a successful detail request goes through checkPlayNetwork; later ones load
     * directly through the handler. playAdjacentPending clears it on the first real play.
     */
    boolean first_play = true; // 第一次进房间标识
    /**
     * Set when the Home key is handled; onResume, the prepared listener and the phone-idle branch
     * read it to decide whether to pause, resume or show loading.
     */
    boolean isClickHome = false;
    protected TelephonyManager telephonyManager = null;
    /**
     * Guards against starting a second page request while one is in flight; reset requests bypass
     * it and both callbacks are expected to clear it.
     */
    private boolean commentRequesting;
    // 评论当前加载的页码
    private int commentPage = 1;
    /**
     * Total comment count recorded by the latest reset request; a non-reset response reporting a
     * different total is not added to the danmaku view.
     */
    private int commentTotal;
    //是否开启弹幕
    private boolean danmuEnabled = true;
    //弹幕时间段
    private int mCommentFromTime = 0;
    /**
     * End of the comment time window, 60 by default, also passed to the danmaku view so comments
     * are placed within it.
     */
    private int mCommentToTime = 60;
    //流量提示弹窗
    private Dialog trafficDialog = null;

    //播放播放列表 数据
    private List<FxMvEntity> mvList = new ArrayList<FxMvEntity>();
    //播放当前播放的下标;
    private int playingMvIndex = 0;
    //播放上一页 下一页 需要的数据;
    private int mvTotal = 0;
    // 默认当前MV列表页为第一页,单页数量为20
    private int mvPage = 1;

    /**
     * 播放器回调接口
     */
    private OutlinemvMediaController.PlayerCallback playerCallback = new OutlinemvMediaController.PlayerCallback() {

        // Stops the danmaku before finishing the activity and returns true so the controller
        // treats the exit as handled.
        @Override
        public boolean onExit() {
            Logger.debug("LiveroomOutlinemv", "playerCallback->exit");
            danmuView.stopDanmu();
            activity.finish();
            return true;
        }

        // Retry clears the overlay and loads the current playUrl again from the start instead of
        // resuming.
        @Override
        public boolean onRetry() {
            playButton.setVisibility(View.GONE);
            danmuView.pauseAndClear();
            playVideo(playUrl);
            return true;
        }

        @Override
        public void onSeekEnd() {
        }

        @Override
        public void onSeekStart() {
        }

        // On mobile data the play button is shown so the user chooses to start, and offline the
        // no-network view replaces it. One second later UI_HANDLE_HIDE_LOADMV hides the button
        // again if the video did start playing.
        @Override
        public void onStartLoading() {
            if (NetworkUtils.isNetworkConnected(activity)) {
                if (!NetworkUtils.isWifi(activity)) {
                    playButton.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                }
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            if (videoView != null && !videoView.isVideoPlaying()) {
                danmuView.pauseDanmu();
            }
            uiHandler.sendEmptyMessageDelayed(UI_HANDLE_HIDE_LOADMV, 1000);
        }

        @Override
        public boolean shouldIntercept() {
            return false;
        }

        // Removing any pending UI_HANDLE_HIDE_BG first keeps a single timer, so the black
        // backgrounds turn transparent controlHideDelay after the latest show: 1000 ms at first
        // and 500 ms once a video has been prepared.
        @Override
        public void onControllerShow() {
            playButton.setVisibility(View.GONE);
            uiHandler.removeMessages(UI_HANDLE_HIDE_BG);
            uiHandler.sendEmptyMessageDelayed(UI_HANDLE_HIDE_BG, controlHideDelay);
        }

        @Override
        public void onNoNetwork() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            danmuView.pauseDanmu();
        }

        @Override
        public void onUserInteract() {
            mIsNeedReload = true;
        }

        // Danmaku only runs while it is enabled and the video plays, and the play button is
        // visible exactly when playback is paused.
        @Override
        public void onPlayStateChange(boolean isPlay) {
            Logger.debug("LiveroomOutlinemv", "onPlayStateChange isPlaying " + isPlay);
            if (danmuEnabled && isPlay) {
                danmuView.resumeDanmu();
            } else {
                danmuView.pauseDanmu();
            }
            if (!isPlay) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }

        // The new flag is stored before onPlayStateChange runs so that call already sees it; the
        // block after it applies the same resume-or-pause rule again and only adds the log lines.
        @Override
        public void onDanmuEnableChanged(boolean enable, boolean isPlaying) {
            DanmuCommonView mDanmuView = danmuView;
            OutlinemvController.this.danmuEnabled = enable;
            onPlayStateChange(isPlaying);
            if (danmuEnabled && isPlaying) {
                mDanmuView.resumeDanmu();
                Logger.debug("LiveroomOutlinemv", "onDanmuEnable：open");
            } else {
                mDanmuView.pauseDanmu();
                Logger.debug("LiveroomOutlinemv", "onDanmuEnable：pause");
            }
        }

        // Pausing re-runs the network check with isClickPlayBtn true, so the danmaku is not
        // resumed there but playback may be resumed or reloaded when mobile playback is allowed.
        @Override
        public void onPauseClicked() {
            onNetworkChanged(true);
            UmsReporter.onEvent(activity, "fx_click_mvpage_pause");
        }

        @Override
        public void onPlayAdjacent(boolean playNext) {
            playAdjacent(playNext);
        }

    };

    /**
     * Delay before the controller backgrounds go transparent; the prepared listener shortens it
     * from 1000 to 500 ms.
     */
    private int controlHideDelay = 1000;
    /**
     * Message codes for uiHandler; code 7 repeats once a second to count played seconds, and the
     * others run one delayed UI step each.
     */
    private static final int UI_HANDLE_LOAD_VIDEO = 3;
    private static final int UI_HANDLE_HIDE_LOADMV = 4;
    private static final int UI_HANDLE_HIDE_BG = 5;
    private static final int UI_HANDLE_COMMENT = 6;
    private static final int UI_HANDLE_PROGRESS_COUNT = 7;
    private static final int UI_HANDLE_SHOW_BG = 8;
    private static final int UI_HANDLE_HIDE_BG_LOAD = 9;

    /**
     * Bound to the main looper, so every delayed step and every postDelayed runnable runs on the
     * UI thread whoever sends it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loads playUrl on a later main-loop pass, after the caller has finished resetting
                // the player.
                case UI_HANDLE_LOAD_VIDEO: {
                    playVideo(playUrl);
                }
                break;
                case UI_HANDLE_HIDE_LOADMV: {
                    if (videoView != null && videoView.isVideoPlaying()) {
                        playButton.setVisibility(View.GONE);
                    }
                }
                break;
                // Clears the black backgrounds set in bindViews once the controller has been shown
                // long enough.
                case UI_HANDLE_HIDE_BG: {
                    if (videoView != null) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (mediaController != null) {
                        mediaController.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                break;
                case UI_HANDLE_SHOW_BG: {
                    videoBackground.setVisibility(View.VISIBLE);
                }
                break;
                // Cancels any pending UI_HANDLE_SHOW_BG first, so a background scheduled earlier
                // cannot reappear over a video that is now showing.
                case UI_HANDLE_HIDE_BG_LOAD: {
                    uiHandler.removeMessages(UI_HANDLE_SHOW_BG);
                    videoBackground.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
                // First comment page after a video is prepared; it is sent as a reset request so
                // an earlier request still marked in flight does not block it.
                case UI_HANDLE_COMMENT: {
                    Logger.debug("LiveroomOutlinemv", "初始化弹幕数据：" + commentPage);
                    loadMvCommentList(mvId, commentPage, 50, true);
                }
                break;
                // Counts one second only while the controller reports playing, and stops
                // rescheduling itself once the play has been reported.
                case UI_HANDLE_PROGRESS_COUNT:
                    if (mediaController != null && mediaController.isVideoPlaying()) {
                        onPlayTick();
                    }
                    if (!mStatisReported) {
                        sendEmptyMessageDelayed(UI_HANDLE_PROGRESS_COUNT, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Only stores references; no view is touched until start() binds them.
     */
    public OutlinemvController(BaseLiveRoomActivity activity, View videoLayout) {
        super();
        this.activity = activity;
        this.videoLayout = videoLayout;
    }

    public void setMvDetailListener(OutlineMvListener mvDetailListener) {
        this.mvDetailListener = mvDetailListener;
    }

    /**
     * Order matters: bindViews must run before bindListeners and initOutlinemv, since both use the
     * bound views and the list callbacks may touch the player.
     */
    public void start() {
        // 做apm监控
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_OUTLINE_MV, -2L);

        // Binds views, wires the controller callback and registers the controller with the
        // activity.
        bindViews(videoLayout);
        bindListeners();

        initOutlinemv();

        // The listener is removed again in onDestroy; activate is also called from the play
        // button.
        LoginStateEvent.getInstance().addListener(this);
        LoginStateEvent.getInstance().activate(this);

        // One receiver handles the app's own headset-control command, headset plug changes and
        // connectivity changes; it is unregistered in onDestroy.
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("com.zaltatro.android.action_headset_control");
        fliter.addAction("android.intent.action.HEADSET_PLUG");
        fliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(headsetReceiver, fliter);

        initShareModels();

        // 设置在房间信息初始化完成
        LiveRoomState.seatInfoLoaded = true;
        Logger.debug("LiveroomOutlinemv", "onCreate->");
        // The telephony service can be absent, so the call-state listener is only attached when a
        // manager is returned; onDestroy detaches it under the same check.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Shows the cover background until a prepared video or onResume's delayed step hides it.
        uiHandler.sendEmptyMessage(UI_HANDLE_SHOW_BG);
    }

    /**
     * Hides the background and loading views after 3 s by default, or at once when returning from
     * Home with the video still playing. Because isClickHome is cleared in that branch, the
     * loading view only appears when coming back from Home with the video still paused.
     */
    public void onResume() {
        Logger.debug("LiveroomOutlinemv", "onResume->isClickHome:" + isClickHome);
        uiHandler.sendEmptyMessageDelayed(UI_HANDLE_HIDE_BG_LOAD, 3000);
        if (isClickHome && videoView.isVideoPlaying()) {
            uiHandler.removeMessages(UI_HANDLE_SHOW_BG);
            uiHandler.sendEmptyMessage(UI_HANDLE_HIDE_BG_LOAD);
            isClickHome = false;
        }
        // resumeOnReturn is a controller flag; when set, playback restarts as the screen comes
        // back and the play button is hidden.
        if (mediaController.resumeOnReturn) {
            videoView.startVideo();
            playButton.setVisibility(View.GONE);
        }
        if (isClickHome && !videoView.isVideoPlaying()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        isClickHome = false;

        hideSharePanel();

        LiveRoomState.seatInfoLoaded = true;
    }

    /**
     * Marks the room as not loaded while paused; onResume sets it back.
     */
    public void onPause() {
        LiveRoomState.seatInfoLoaded = false;
        Logger.debug("LiveroomOutlinemv", "onPause->");
    }

    /**
     * Danmaku is stopped only when it is enabled, and the background is shown 500 ms later so a
     * stale frame is covered when the screen returns.
     */
    public void onStop() {
        if (danmuEnabled) {
            danmuView.stopDanmu();
        }
        uiHandler.sendEmptyMessageDelayed(UI_HANDLE_SHOW_BG, 500);
        Logger.debug("LiveroomOutlinemv", "onStop->");
    }

    /**
     * Undoes start() and playVideo(): the dialog, the login listener, the file service and
     * NetworkStateManager's acquire(5), the receiver, the danmaku, the controller registration,
     * the progress loop and the phone listener are all released.
     */
    public void onDestroy() {
        Logger.debug("LiveroomOutlinemv", "onDestroy");
        FxOfflineDialogUtil.dismiss();
        LoginStateEvent.getInstance().removeListener(this);
        FileServiceUtil.stop();
        NetworkStateManager.getInstance().release(5);
        ((Activity) activity).unregisterReceiver(headsetReceiver);
        if (danmuView != null) {
            danmuView.releaseDanmu();
        }
        // Controller teardown errors are swallowed so the steps after it still run.
        try {
            if (mediaController != null) {
                mediaController.unregister(activity);
                mediaController.release();
                mediaController = null;
            }
        } catch (Exception e) {
        }

        // Posts StopPlayEvent with stop set to 1 on EventBus for other subscribers once the player
        // is torn down.
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(1);
        EventBus.getDefault().post(event);

        // 设置在房间信息初始化完成
        LiveRoomState.seatInfoLoaded = false;
        uiHandler.removeMessages(UI_HANDLE_PROGRESS_COUNT);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // A video still playing at destroy time is logged as one successful video-stream APM
        // record, started and ended at once, before the view is released and nulled; later
        // callbacks check videoView for null.
        if (videoView != null) {
            if (videoView.isVideoPlaying()) {
                ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "sf", "1");
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "tab", "2");
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, true);
                ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);
                Logger.info("apm APM_FX_LOAD_MV_VIDEO_STREAM true");
            }

            videoView.releaseVideo();
            videoView = null;
        }
    }

    /**
     * Looks up every view in the given layout and sets its initial state: black backgrounds, no
     * fit-XY, the play-type and video-type codes, the controller callback and registration, and
     * disabled controls until a video loads.
     */
    private void bindViews(View view) {
        videoView = (OutlinemvVideoView) view.findViewById(R.id.videoView);
        videoView.setFxMvPlayNextListener(this);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setFitXY(false);
        videoView.setPlayVideoType(3);

        videoBackground = view.findViewById(R.id.videobg);
        danmuView = (DanmuCommonView) view.findViewById(R.id.danmuView);
        loadingLayout = view.findViewById(R.id.fx_loading_layout);
        errorView = view.findViewById(R.id.error_view);
        mediaController = (OutlinemvMediaController) view.findViewById(R.id.video_controller);
        mediaController.setVideoType(4);
        mediaController.setPlayerCallback(playerCallback);
        mediaController.register(activity);
        mediaController.setBackgroundColor(Color.BLACK);
        playButton = (ImageViewCompat) view.findViewById(R.id.play_btn);
        noNetworkView = view.findViewById(R.id.no_network_view);
        noNetworkImage = (ImageViewCompat) view.findViewById(R.id.no_network_img);

        // Tapping the no-network view does nothing while still offline; once online it resumes a
        // prepared player or reloads the current path with the controller disabled.
        noNetworkView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击网络异常界面，重新启动播放
                if (NetworkChecker.isAvailable(activity)) {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.isPrepared()) {
                        mediaController.resumePlay();
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(playUrl);
                    }
                }
            }
        });

        // Example: a 1080 px wide screen gives 1080 * 3 / 4 = 810 px of video height.
        videoHeight = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        setVideoHeight(videoHeight);
        mobileNetTipView = view.findViewById(R.id.mobile_net_tip);
        playButton.setVisibility(View.GONE);
        //控制进度条等控件为不可用
        mediaController.disableControls();
    }

    /**
     * Connects the play button, the prepared listener and the controller to the video view, and
     * gives the danmaku view its clock.
     */
    private void bindListeners() {
        playButton.setOnClickListener(playClickListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setMediaController(mediaController);

        danmuView.setPlayTime(new DanmuCommonView.PlayTimeProvider() {

            // Returns -1 for duration and position after onDestroy has nulled the video view, so
            // the danmaku view never dereferences it.
            @Override
            public long getDuration() {
                return videoView != null ? videoView.getDuration() : -1;
            }

            @Override
            public long getCurrentPosition() {
                return videoView != null ? videoView.getCurrentPosition() : -1;
            }

            // A new time window restarts paging at page 1 and is sent as a reset request, so it
            // goes out even while another request is in flight.
            @Override
            public void onTimeRangeChanged(int fromTime, int toTime) {
                mCommentFromTime = fromTime; // 取进来的位置
                mCommentToTime = toTime;
                commentPage = 1;
                loadMvCommentList(mvId, commentPage, 50, true);
            }
        });

    }

    /**
     * Created only when sharing is enabled in FxProtocolConfig; otherwise both stay null.
     */
    protected QQShareModel shareModel;
    protected QZoneShareModel shareHelper;
    /**
     * Public and not assigned in this class; hideSharePanel checks it for null.
     */
    public ShareManager bottomPanel;

    /**
     * Builds and initialises the QQ and QZone share models only when sharing is enabled.
     */
    protected void initShareModels() {
        if (FxProtocolConfig.enableShare) {
            shareModel = new QQShareModel();
            shareModel.init();
            shareHelper = new QZoneShareModel();
            shareHelper.init();
        }
    }

    /**
     * Events flagged as coming from the info page or the MV list fragment are ignored. A finished
     * MV play page or an mvId of 0 releases the player and closes this screen. Any other event
     * only stores the new id and URL and sets the title, using the actor name when the title is
     * empty, without starting playback.
     */
    public void onEventMainThread(FxMvGetDetailDataSuccEvent event) {
        if (event != null) {
            if (event.isInformationMyInfoActivityFinish) {
                return;
            }
            if (event.isMvBaseListFragment) {
                return;
            }
            //从mv页面关闭成功
            if (event.isMvPlayActivityFinish) {
                //急速mv关闭

                try {
                    // Each release step is null-checked and the whole block swallows exceptions,
                    // so the activity always finishes.
                    if (mediaController != null) {
                        mediaController.release();
                    }
                    if (danmuView != null) {
                        danmuView.pauseAndClear();
                        danmuView.stopDanmu();
                    }
                    if (videoView != null) {
                        videoView.pauseVideo();
                    }
                } catch (Exception e) {

                }
                activity.finish();
                return;
            }
            if (event.mvId == 0) {
                //急速mv关闭
                releasePlayer();
                activity.finish();
                return;
            }
            //加载mv详情成功
            Logger.debug("LiveroomOutlinemv", "onEventMainThread FxMvGetDetailDataSuccEvent event != null");
            if (mvId == event.mvId && playUrl == event.playUrl) {
                return;
            }
            mvId = event.mvId;
            playUrl = event.playUrl;
            updateTitle(TextUtils.isEmpty(event.title) ? event.actorName : event.title, event.commentCnt);
        }
    }

    /**
     * Same teardown as above without finishing: releases the controller, clears and stops the
     * danmaku and pauses the video, ignoring any exception.
     */
    private void releasePlayer() {
        try {
            if (mediaController != null) {
                mediaController.release();
            }
            if (danmuView != null) {
                danmuView.pauseAndClear();
                danmuView.stopDanmu();
            }
            if (videoView != null) {
                videoView.pauseVideo();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the title reaches the controller, and only while the controller exists.
     */
    private void updateTitle(String title, int commentCnt) {
        if (mediaController != null) {
            mediaController.setTitle(title);
        }
    }

    /**
     * Does nothing for an empty path or after the video view has been released. Otherwise it
     * acquires network state, starts the local file service and asks it for a proxy URL keyed by a
     * hash of the path.
     */
    private void playVideo(String strPath) {
        if (TextUtils.isEmpty(strPath) || videoView == null) {
            return;
        }

        NetworkStateManager.getInstance().acquire(5);
        FileServiceUtil.start(163840L, CacheConfig.getDefault());
        Logger.debug("LiveroomOutlinemv", "strPath = " + strPath);
        String cipher = FxHashUtil.hash(strPath);
        String proxy = FileServiceUtil.getProxyUrl(strPath, cipher, 0L, null);
        Logger.debug("LiveroomOutlinemv", "proxy = " + proxy);
        // Path choice: a non-empty proxy URL is used unless it points to the local loopback host,
        // in which case the original path is played; an empty proxy also falls back to the
        // original path.
        if (!TextUtils.isEmpty(proxy)) {
            Logger.debug("LiveroomOutlinemv", "setVideoPath = " + proxy);
            if (!proxy.startsWith("http://127.0.0.1")) {
                videoView.setVideoPath(proxy);
            } else {
                videoView.setVideoPath(strPath);
            }
        } else {
            Logger.debug("LiveroomOutlinemv", "setVideoPath = " + strPath);
            videoView.setVideoPath(strPath);
        }

        // Focus goes to the video view and the controller shows its loading state until the
        // prepared listener hides it.
        videoView.requestFocus();
        if (mediaController != null) {
            mediaController.showLoading();
        }
        mIsNeedReload = false;
    }

    /**
     * Created once and reused, so repeated height changes only update its height.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Applies the height to the video layout and the danmaku view. For MATCH_PARENT the danmaku
     * width becomes 4/3 of the screen height, for example 1080 * 4 / 3 = 1440 px; any other height
     * keeps it at full parent width.
     */
    private void setVideoHeight(int height) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        videoLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = danmuView.getLayoutParams();
        if (ViewGroup.LayoutParams.MATCH_PARENT == height) {
            params.width = (int) (DensityUtil.getScreenHeight((Context) activity) * 4 / 3f);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.height = height;
        danmuView.setLayoutParams(params);
    }

    /**
     * The play button reactivates the login-state listener and then either shows the no-network
     * view, resumes a prepared player with its danmaku, or reloads the current path with the
     * controller disabled.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.play_btn) {
                LoginStateEvent.getInstance().activate(OutlinemvController.this);
                playButton.setVisibility(View.GONE);
                if (!NetworkChecker.isAvailable(activity)) {
                    noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.isPrepared()) {
                        mediaController.resumePlay();
                        if (danmuEnabled)
                            danmuView.resumeDanmu();
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(playUrl);
                    }
                }
            }
        }
    };

    /**
     * Runs on every connectivity broadcast (isClickPlayBtn false) and on a pause click (true).
     * With no network it returns at once.
     */
    private void onNetworkChanged(boolean isClickPlayBtn) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换.. ");
            return;
        }

        // On mobile data with mobile use turned off the offline dialog opens. With mobile use
        // allowed and no carrier proxy active, the mobile-data tip is shown and hidden again after
        // 3 s.
        int errorCode = NetworkUtils.isWifi(activity) ? 1 : 2;
        if (errorCode == 1) {
            Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..wifi网络连接成功 ");
        } else if (!UserEnvironment.isMobileNetworkEnabled()) {
            showOfflineDialog();
            Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
        } else {
            // 非wifi状态下，继续播放
            boolean isProxyOn = UnicomManager.isProxyOn();
            Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
            if (!isProxyOn) {
                mobileNetTipView.setVisibility(View.VISIBLE);
                FxViewAnimUtil.hideDelayed(mobileNetTipView, 3000);
            }
        }

        // Any connected state hides the no-network view and the play button; only the broadcast
        // path resumes the danmaku.
        noNetworkView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        if (!isClickPlayBtn) {
            danmuView.resumeDanmu();
        }
        if (!mediaController.isVideoPlaying()) {
            if (UserEnvironment.isMobileNetworkEnabled()) {
                if (trafficDialog == null) {
                }
            }
        }
        // For a pause click, playback resumes or reloads only when mobile use is enabled, on Wi-Fi
        // as well as mobile.
        if (isClickPlayBtn) {
            if (UserEnvironment.isMobileNetworkEnabled()) {
                if (mediaController.isPrepared()) {
                    mediaController.resumePlay();
                } else {
                    mediaController.setEnabled(false);
                    playVideo(playUrl);
                }
            }
        }

    }

    /**
     * 播放前检测网络
     */
    private void checkPlayNetwork() {
        // Decides how the first MV starts. No network shows a toast and closes the screen, Wi-Fi
        // or an active carrier proxy plays at once, mobile use turned off opens the offline
        // dialog, and traffic protection asks first; without protection it plays.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            activity.finish();
        } else if (NetworkUtils.isWifi(activity)) {
            Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> wifi网络播放 ");
            playAdjacentPending();
        } else if (!UserEnvironment.isMobileNetworkEnabled()) {
            Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");
            showOfflineDialog();
        } else {
            boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
            boolean isProxyOn = UnicomManager.isProxyOn();
            Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn);
            if (isProxyOn) {
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，联通包月 ");
                playAdjacentPending();
            } else if (traficProtected) {
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. traficProtectedDialog:" + trafficDialog);
                // A dialog that is already showing is not opened a second time.
                if (trafficDialog == null || !trafficDialog.isShowing()) {

                    trafficDialog = DialogUtils.showConfirmDialog(activity,
                            activity.getString(R.string.fx_mobile_network_tip), "继续播放", "取消", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(Dialog d) {
                                    d.dismiss();
                                    // Confirming turns traffic protection off in the settings, so
                                    // later mobile plays skip the prompt, and then plays;
                                    // cancelling closes the screen.
                                    CommonSettings.getInstance().setTrafficProtected(false);
                                    if (trafficDialog != null) {
                                        trafficDialog.dismiss();
                                        trafficDialog = null;
                                    }
                                    playAdjacentPending();

                                }

                                @Override
                                public void onCancelClick(Dialog d) {
                                    d.dismiss();
                                    if (trafficDialog != null) {
                                        trafficDialog.dismiss();
                                        trafficDialog = null;
                                    }
                                    activity.finish();

                                }
                            });
                }
            } else {
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
                playAdjacentPending();
            }
        }
    }

    /**
     * 正式播放
     */
    private void playAdjacentPending() {
        // The first play always loads playUrl from scratch and clears first_play; after that a
        // prepared player is replayed, and an unprepared one is loaded again with the controller
        // disabled.
        if (first_play) {
            // 第一次进入房间按照 网络受限情况;
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            playVideo(playUrl);
            mediaController.showLoading();
            first_play = false;
        } else {
            if (mediaController.isPrepared()) {
                mediaController.replay();
            } else {
                playButton.setVisibility(View.GONE);
                mediaController.setEnabled(false);
                playVideo(playUrl);
                mediaController.showLoading();
            }
        }
    }

    /**
     * 显示离线提示框
     */
    private void showOfflineDialog() {
        // The dialog can only be left through its callbacks, since cancel and outside touches are
        // turned off.
        FxOfflineDialogUtil.show(activity);
        FxOfflineDialogUtil.setCancelable(false);
        FxOfflineDialogUtil.setCanceledOnTouchOutside(false);
        FxOfflineDialogUtil.setCallback(new OfflineSettingListener() {
            @Override
            public void onOptionClick(int position) {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->onOptionClick->position:" + position);
                // Option 0 reopens the dialog after 400 ms, option 1 only closes it, and option 2
                // closes it and finishes the activity.
                if (position == 0) {
                    // 延迟后重新显示提示框
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FxOfflineDialogUtil.show(activity);
                        }
                    }, 400);
                } else if (position == 1) {
                    FxOfflineDialogUtil.dismiss();
                } else if (position == 2) {
                    FxOfflineDialogUtil.dismiss();
                    activity.finish();
                }
            }

            @Override
            public void onBtnClick() {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->onBtnClick()。。。。");
                playAdjacentPending();
                FxOfflineDialogUtil.dismiss();
            }

            @Override
            public void onFinish() {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->finish()。。。。");
                FxOfflineDialogUtil.dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Back marks the room as not loaded. Home pauses, schedules the cover background after 500 ms
     * and sets isClickHome for onResume and the prepared listener. Every key, including these two,
     * is then passed to the controller.
     */
    public void onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LiveRoomState.seatInfoLoaded = false;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            uiHandler.sendEmptyMessageDelayed(UI_HANDLE_SHOW_BG, 500);
            isClickHome = true;
            Logger.debug("LiveroomOutlinemv", "onKeyDown->KEYCODE_HOME");
            if (mediaController != null) {
                mediaController.pausePlay();
            }

        }
        if (mediaController != null) {
            mediaController.handleKeyEvent(keyCode, event);
        }
    }

    // 切换mv的时候接收event mv的详情信息;
    public void onEventMainThread(VideoChangeEvent event) {
        // Switching to another MV tears down the current playback, adopts the new detail, shows
        // loading and queues the load through the handler, so it starts on a later main-loop pass.
        if (event != null) {
            FxMvGetDetailDataSuccEvent detailInfo = event.detailInfo;
            Logger.debug("LiveroomOutlinemv", "onEventMainThread VideoChangeEvent:" + detailInfo);
            if (detailInfo != null) {
                Logger.debug("LiveroomOutlinemv", "VideoChangeEvent->mDanmuView.pauseAndClear");
                danmuView.pauseAndClear();
                mediaController.hideExtraViews();//隐藏没用的控件;
                resetPlayer();
                videoView.pauseVideo();
                videoView.clearVideo();
                playButton.setVisibility(View.GONE);
                applyDetailInfo(detailInfo);
                mediaController.showLoading();
                uiHandler.sendEmptyMessage(UI_HANDLE_LOAD_VIDEO);
            }

        }
    }


    /**
     * Rewinds and resets the video, then clears the play counter so the next MV is counted from
     * zero.
     */
    private void resetPlayer() {
        if (videoView != null) {
            videoView.seekToPosition(0);
            videoView.resetVideo();
        }
        // 重置每次播放的记录..
        resetPlayStatistics();
    }

    /**
     * Keeps the old mvId when the new detail carries 0, always takes the new URL, and sets the
     * title without the actor-name fallback used in the detail event.
     */
    private void applyDetailInfo(FxMvGetDetailDataSuccEvent detailInfo) {
        if (detailInfo == null) return;
        if (mvId == detailInfo.mvId && playUrl == detailInfo.playUrl) {
            return;
        } else {
            mvId = detailInfo.mvId == 0 ? mvId : detailInfo.mvId;
            playUrl = detailInfo.playUrl;
            updateTitle(detailInfo.title, detailInfo.commentCnt);
        }
    }

    /**
     * Moves the controller refresh onto the UI thread with runOnUiThread, and skips it after
     * onDestroy has nulled the controller.
     */
    @Override
    public void onConnectionChanged(LoginStateEvent event) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.refreshState();
                }
            }
        });
    }

    /**
     * The same id shows the "already playing" toast; a different id is only stored here and does
     * not start playback.
     */
    public void onEventMainThread(MvChangeEvent event) {
        if (event != null) {
            if (mvId == event.mvId) {
                ToastUtils.show(activity, "该MV播放中");
            } else {
                mvId = event.mvId;
            }
        }
    }

    /**
     * 统计MV视频播放次数
     */
    private int playStatisCount = 0;
    /**
     * Set after the first report; it stops the progress loop from rescheduling until
     * resetPlayStatistics clears it.
     */
    private boolean mStatisReported = false; // 标记当前是否已统计，防止重复提交请求

    private void resetPlayStatistics() {
        Logger.verbose("LiveroomOutlinemv", "resetPlayStatis");
        playStatisCount = 0;
        mStatisReported = false;
    }

    /**
     * Called once per played second. The play is reported when the count reaches half the duration
     * in whole seconds, for example 240000 ms gives 240000 / 2 / 1000 = 120 ticks. Any duration
     * under 2000 ms gives a threshold of 0, so the first tick reports.
     */
    private void onPlayTick() {
        playStatisCount++;
        int duration = mediaController.getDuration();
        if (!mStatisReported && (playStatisCount >= (duration / 2 / 1000))) {
            reportPlayStatistics();
            uiHandler.removeMessages(UI_HANDLE_PROGRESS_COUNT);
            mStatisReported = true;
        }
    }

    /**
     * No report is sent without a known MV; success and failure are only logged.
     */
    private void reportPlayStatistics() {
        if (mvId == 0) return;

        MvToggleRequest protocol = new MvToggleRequest(activity);
        protocol.requestToggle(mvId, new MvToggleRequest.MvToggleCallback() {
            @Override
            public void onSuccess(Boolean result) {
                Logger.debug("LiveroomOutlinemv", "FxMvPlayStatisProtocol success");
            }

            @Override
            public void onError(int error, String msg, ProtocolError errType) {
                Logger.debug("LiveroomOutlinemv", "FxMvPlayStatisProtocol fail code = " + error + " msg = " + msg);
            }
        });
    }

    /**
     * 按当前时间段分页加载弹幕数据
     */
    private void loadMvCommentList(long mvId, int page, int pageSize, final boolean isTimeReSet) {
        // The mvId parameter shadows the field; callers pass the field. Requests go out only when
        // none is in flight, unless isTimeReSet is true.
        Logger.debug("LiveroomOutlinemv",
                "loadMvCommentList,isRequestingComment:" + commentRequesting + ",mCurrentCommentPage:" + commentPage);
        // 拖到重置页码，以从新的位置开始获取弹幕
        if (!commentRequesting || isTimeReSet) {
            if (mvId == 0) {
                return;
            }
            commentRequesting = true;
            MvBarrageListProtocol protocol = new MvBarrageListProtocol(activity);
            protocol.fetchBarrages(mvId, page, mCommentFromTime, mCommentToTime, new MvBarrageListProtocol.BarrageListCallback() {

                @Override
                public void onSuccess(MvBarrageListModel barrageListModel) {
                    // A reset request records the new total; a later page whose total no longer
                    // matches it is not added.
                    if (isTimeReSet) {
                        commentTotal = barrageListModel.getTotal();
                    }
                    // 非重置请求且评论总数已变化时，丢弃本次结果
                    if (!isTimeReSet && barrageListModel.getTotal() != commentTotal) {

                    } else {
                        if (barrageListModel != null) {
                            List<MvBarrageModel> commentList = barrageListModel.getBarrageList();
                            // Pages hold up to 50 comments: a short or missing list sets
                            // commentPage to -1 as the last-page marker, and a full page advances
                            // it. For example page 1 with 50 items leads to page 2, and page 2
                            // with 12 items ends at -1.
                            if (commentList == null || commentList.size() < 50) {
                                commentPage = -1;// 当请求到最后一页
                            }
                            if (commentList == null || commentList.size() == 0) {

                            } else {
                                // New comments go into the danmaku view placed within the window
                                // ending at mCommentToTime.
                                danmuView.addDanmus(commentList, true, true, mCommentToTime);
                                if (commentList.size() == 50) {
                                    Logger.debug("LiveroomOutlinemv",
                                            "还有下一页：mCurrentCommentPage++");
                                    commentPage++;
                                }
                                Logger.debug("LiveroomOutlinemv",
                                        "加载弹幕数据：" + commentList.size() + ",mCurrentCommentPage:" + commentPage + ",mvId:" + mvId);
                            }
                        }
                        commentRequesting = false;
                    }
                }

                @Override
                public void onFailure(int error, String msg, ProtocolError errType) {
                    commentRequesting = false;//网络应答错误时影响以后的请求..因此再次设置正确的值..
                    Logger.debug("LiveroomOutlinemv", "loadMvCommentList,fail:" + msg);
                }
            });
        }
    }

    // 电话管理器监听
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // A ringing call pauses playback. When the line goes idle, a prepared player resumes only
        // if it is paused and isClickHome is set; other states change nothing.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 挂断的的电话
                    if (mediaController != null && mediaController.isPrepared()) {
                        if (!mediaController.isVideoPlaying() && isClickHome) {
                            mediaController.resumePlay();
                            Logger.info("LiveroomOutlinemv", "phoneStateListener->挂断电话...");
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电话
                    if (mediaController != null) {
                        mediaController.pausePlay();
                        Logger.info("LiveroomOutlinemv", "phoneStateListener->进来电话...");
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * 接收耳机插拔广播
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        // Handles three broadcast kinds registered in start(): the app's own headset-control
        // command, headset plug changes and connectivity changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (videoView != null) {
                    String command = intent.getStringExtra("command");
                    // Toggle, stop, pause and the notification toggle all pause a playing video;
                    // when already paused, only the plain togglepause command starts it again, so
                    // a stop broadcast never starts playback.
                    if (("togglepause".equals(command) || "stop".equals(command)
                            || "pause".equals(command))
                            || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                            .equals(command)) {
                        if (videoView.isVideoPlaying()) {
                            videoView.pauseVideo();
                            if (mediaController != null) {
                                mediaController.showPausedState();
                            }
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            // 当前是暂停状态 点停止广播来时 不启动播放
                            if ("togglepause".equals(command)) {
                                videoView.startVideo();
                                if (mediaController != null) {
                                    mediaController.showPlayingState();
                                }
                                playButton.setVisibility(View.GONE);
                            }
                        }
                    } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                        KGCommonApplication.exitApp();
                    }
                }
            } else if (android.content.Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A missing state extra defaults to 0 and is treated as unplugged; an unplug
                // pauses a playing video and shows the play button.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    // 耳机断开需要判断一下视频是否是播放状态,如果是播放状态则暂停
                    if (videoView.isVideoPlaying()) {
                        videoView.pauseVideo();
                        if (mediaController != null) {
                            mediaController.showPausedState();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 网络变化
                onNetworkChanged(false);
            }
        }
    };

    /**
     * A comment the user just posted is added to the danmaku at once, without a new barrage
     * request.
     */
    public void onEventMainThread(MvAddCommentSuccEvent event) {
        if (event != null) {
            danmuView.addDanmu(event.comment);
        }
    }

    /**
     * 视频准备就绪监听
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        // Runs on the UI thread via runOnUiThread and swallows exceptions. Once the media is ready
        // it hides loading, starts playback, restarts the one-second play counter and resets the
        // comment window to page 1, 0 to 60. It then queues the first comment load after 500 ms,
        // hides the cover after 1 s and ends the load record started in start().
        @Override
        public void onPrepared(final MediaPlayer mp) {
            ((Activity) activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Logger.debug("LiveroomOutlinemv", "fxoutlinemv mOnPreparedListener isClickHome" + isClickHome);
                        // 视频显示后开始加载属于当且视频的弹幕内容数据
                        mediaController.hideLoading();
                        playerCallback.onControllerShow();
                        videoView.showVideo();
                        // Later controller shows clear the backgrounds after 500 ms instead of the
                        // first 1000 ms.
                        controlHideDelay = 500;

                        mp.start();
                        Logger.debug("LiveroomOutlinemv", "mOnPreparedListener PROGRESS_COUNT");
                        uiHandler.removeMessages(UI_HANDLE_PROGRESS_COUNT);
                        uiHandler.sendEmptyMessageDelayed(UI_HANDLE_PROGRESS_COUNT, 1000);
                        uiHandler.removeMessages(UI_HANDLE_COMMENT);
                        Logger.debug("LiveroomOutlinemv", "send LOAD_COMMENT_DANMU");
                        commentPage = 1;
                        mCommentFromTime = 0;
                        mCommentToTime = 60;
                        danmuView.resetDanmu();
                        danmuView.resumeDanmu();
                        uiHandler.sendEmptyMessageDelayed(UI_HANDLE_COMMENT, 500);
                        // If Home was pressed while the media was still preparing, playback is
                        // paused right after it started.
                        if (isClickHome && mediaController != null) {
                            mediaController.pausePlay();
                        }

                        uiHandler.sendEmptyMessageDelayed(UI_HANDLE_HIDE_BG_LOAD, 1000);

                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_OUTLINE_MV, "sf", "1");
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_OUTLINE_MV, true);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_OUTLINE_MV, -2L);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * 初始化逻辑
     * 先获取列表   成功后 获取mv详情
     */
    public void initOutlinemv() {
        // 请求第一页MV列表
        requestMvList(1);
    }


    /**
     * Needs the room's enter info and its MMInfo; without either no request is made and no
     * callback runs. Each call fetches one page of 20 MVs for the host user id, cast to int.
     */
    private void requestMvList(int page) {
        if (LiveRoomState.enterRoomInfo == null) return;
        SEnterRoomInfo.MMInfo mminfo = LiveRoomState.enterRoomInfo.getMmInfo();
        if (mminfo == null) return;

        FxMvListProtocol mvListProtocol = new FxMvListProtocol(activity);
        mvListProtocol.requestMvList((int) mminfo.getUserId(), page, 20, false, new ResultCallback<FxMvListEntity>() {

            @Override
            public void onFailure(int arg0, String arg1) {
                // A failed list shows the current network state through onStartLoading and tells
                // the listener there is no detail.
                if (null != playerCallback) {

                    playerCallback.onStartLoading();

                    if (mvDetailListener != null) {
                        mvDetailListener.onMvDetail(null);
                    }
                }
            }

            @Override
            public void onSuccess(FxMvListEntity entity) {
                if (null != entity) {

                    mvTotal = entity.getTotal();

                    // Pages are appended, so list positions match overall positions while pages
                    // arrive in order. Example: with 20 items loaded, playNext moves index 19 to
                    // 20 and requests page 2, whose items fill positions 20 to 39, so index 20 is
                    // its first item.
                    mvList.addAll(entity.getMvList());
                    Logger.info("LiveroomOutlinemv", "fxoutlinemv requestMvListData mvList.size" + mvList.size()
                            + "totalMv" + mvTotal
                            + "isPlayingMvNum" + playingMvIndex);
                    //先获取详情
                    if (playingMvIndex < mvList.size()) {
                        requestMvDetail(mvList.get(playingMvIndex).mvId);
                    } else if (mvDetailListener != null) {
                        // No MV to play: told like a failed list, so the room shows it has ended.
                        mvDetailListener.onMvDetail(null);
                    }
                }
            }
        });
    }

    /**
     * 播放详情接口
     */
    private void requestMvDetail(long mvId) {
        // A successful detail request stores the play URL and passes the model to the listener.
        // The first MV then goes through the network check; later ones load at once through
        // UI_HANDLE_LOAD_VIDEO.
        MvDetailRequest detailProtocol = new MvDetailRequest(activity);
        detailProtocol.requestDetail(mvId, new MvDetailRequest.MvDetailCallback() {

            @Override
            public void onSuccess(MvDetailModel mvDetailModel) {
                playUrl = mvDetailModel.getPlayUrl();
                // 成功回调
                if (mvDetailListener != null) {
                    mvDetailListener.onMvDetail(mvDetailModel);
                }

                DateFormatUtil.format(String.valueOf(mvDetailModel.getAddTime()), "MM月dd日");

                Logger.info("LiveroomOutlinemv",
                        "fxoutlinemv refreshMvDetailData mVideoPath" + first_play + playUrl + "isPlayingMvNum" + playingMvIndex + "isPlayingMvPage" + mvPage);
                //播放第一条的时候 判断 网络状况
                if (first_play) {
                    checkPlayNetwork();
                } else {
                    //其他过程  已经判断过网络了.
                    uiHandler.sendEmptyMessage(UI_HANDLE_LOAD_VIDEO);
                }
            }

            @Override
            public void onFailure(int error, String msg, ProtocolError errType) {
                // Detail failure is reported the same way as a failed list.
                if (null != playerCallback) {
                    playerCallback.onStartLoading();

                    if (mvDetailListener != null) {
                        mvDetailListener.onMvDetail(null);
                    }
                }
            }
        });
    }

    /**
     * Called through FxMvPlayNextListener from the video view. With a known total, the index wraps
     * to 0 at the last overall MV, fetches the next page when at the end of the loaded list, and
     * otherwise moves by one. Example: mvTotal 45 with 40 loaded at index 39 moves to page 3 and
     * index 40; index 44 wraps to 0.
     */
    @Override
    public void playNext() {
        if (mvTotal > 0) {
            //循环播放
            if (playingMvIndex >= mvTotal - 1) {
                playingMvIndex = 0;
            } else if (playingMvIndex >= mvList.size() - 1) {
                //已经播放到当前列表的最后一条数据
                //列表还有数据 page++,请求加载更多数据

                mvPage++;
                playingMvIndex++;

                //清除样式  item播放
                {
                    // The player is cleared before the next page is requested, because the list
                    // callback goes on to request the detail for the new index.
                    danmuView.pauseAndClear();
                    // 去掉数据条目下面的标题
                    mediaController.hideExtraViews();//隐藏没用的控件;
                    resetPlayer();
                    videoView.pauseVideo();
                    videoView.clearVideo();
                    playButton.setVisibility(View.GONE);
                    mediaController.showLoading();
                }
                //请求数据，等拿到数据播放mv
                requestMvList(mvPage);

                return;
            } else {
                playingMvIndex++;
            }
        }

        // The next detail is only requested on Wi-Fi; on other networks the index has moved but
        // nothing loads. With mvTotal 0 the index is unchanged and the same MV is fetched again.
        if (NetworkUtils.isWifi(activity) && mvList != null) {
            //清除样式  item播放
            {
                danmuView.pauseAndClear();
                // 去掉数据条目下面的标题
                mediaController.hideExtraViews();//隐藏没用的控件;
                resetPlayer();
                videoView.pauseVideo();
                videoView.clearVideo();
                playButton.setVisibility(View.GONE);
                mediaController.showLoading();
            }
            //请求mv详情，等拿到数据再播放mv
            requestMvDetail(mvList.get(playingMvIndex).mvId);
        }
    }

    /**
     * Forward moves use the same rules as playNext. Backward moves step down by one, and from
     * index 0 jump to the last loaded item rather than the last MV overall.
     */
    private void playAdjacent(boolean playNext) {
        if (playNext) {
            if (mvTotal > 0) {
                //循环播放
                if (playingMvIndex >= mvTotal - 1) {
                    playingMvIndex = 0;
                } else if (playingMvIndex >= mvList.size() - 1) {
                    //已经播放到当前列表的最后一条数据
                    //列表还有数据 page++,请求加载更多数据

                    //清除样式  item播放
                    {
                        mvPage++;
                        playingMvIndex++;

                        danmuView.pauseAndClear();
                        // 去掉数据条目下面的标题
                        mediaController.hideExtraViews();//隐藏没用的控件;
                        resetPlayer();
                        videoView.pauseVideo();
                        videoView.clearVideo();
                        playButton.setVisibility(View.GONE);
                        mediaController.showLoading();
                    }
                    //请求数据，等拿到数据播放mv
                    requestMvList(mvPage);

                    return;
                } else {
                    playingMvIndex++;
                }
            }
        } else {
            if (playingMvIndex == 0) {
                playingMvIndex = mvList.size() - 1;
            } else {
                playingMvIndex--;
            }
        }

        // As in playNext, the new entry's detail is only requested on Wi-Fi.
        if (NetworkUtils.isWifi(activity) && mvList != null) {
            //清除样式  item播放
            {
                danmuView.pauseAndClear();
                // 去掉数据条目下面的标题
                mediaController.hideExtraViews();//隐藏没用的控件;
                resetPlayer();
                videoView.pauseVideo();
                videoView.clearVideo();
                playButton.setVisibility(View.GONE);
                mediaController.showLoading();
            }
            //请求mv详情，等拿到数据再播放mv
            requestMvDetail(mvList.get(playingMvIndex).mvId);
        }

    }

    /**
     * Closes the share panel first. A user who is not logged in gets the success toast with no
     * request sent, and with no connection nothing is sent. Otherwise the share is reported, a
     * success logs an analytics event with the channel id, and an error shows the same toast.
     */
    @Override
    public void shareMv(long mvId, int shareChannelId) {
        hideSharePanel();

        if (!GlobalUser.isLogin()) {
            ToastUtils.show(activity, "分享成功！");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(activity)) {
            return;
        }

        MvShareRequest protocol = new MvShareRequest(activity);
        protocol.requestShare(mvId, shareChannelId, new MvShareRequest.MvShareCallback() {
            @Override
            public void onResult(String result) {
                Logger.info("LiveroomOutlinemv", "share FxMvShareCntProtocol success" + result);
                UmsReporter.onEventValue(activity, "fx_mv_share_success", String.valueOf(shareChannelId));
            }

            @Override
            public void onError(int error, String msg, ProtocolError errType) {
                Logger.info("LiveroomOutlinemv", "share FxMvShareCntProtocol fail" + error + msg + errType);
                ToastUtils.show(activity, "分享成功！");
            }
        });
    }

    /**
     * Closes the progress and share dialog of the bottom panel when one has been assigned; called
     * on resume and before each share.
     */
    private void hideSharePanel() {
        if (bottomPanel != null) {
            bottomPanel.dismissProgress();
            if (bottomPanel.shareDialog != null) {
                bottomPanel.shareDialog.dismissToBottom();
            }
        }
    }

}
