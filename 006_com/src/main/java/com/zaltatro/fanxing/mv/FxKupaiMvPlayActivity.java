/*
 * Plays one MV in a video view with a scrolling barrage of comments, and hosts a tab fragment
 * whose detail requests decide what plays. onCreate binds views and listeners, adds the tab
 * fragment, then checks the network before asking that fragment for details. A detail event then
 * sets mvId and videoPath and runs checkPlayNetwork, which leads to playVideo. The prepared
 * listener then starts the player, the one-second progress counter and the first barrage page. All
 * views, flags and paging fields are shared between lifecycle methods, the main-looper handler,
 * sensor callbacks and broadcast callbacks, so most paths check isFullscreen, isPausedByHome or
 * the controller's hasVideo before acting.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.state.LoginStateEvent;
import com.zaltatro.common.state.LoginStateListener;
import com.zaltatro.common.state.NetworkStateManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.SlidingBaseUIActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.event.FxCloseLiveRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.liveroom.share.ShortLinkFetcher;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayout;
import com.zaltatro.fanxing.mv.animation.FxMvPraiseShareAnimationFragment;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.FxProtocolConfig;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxFragmentUtil;
import com.zaltatro.fanxing.util.FxHashUtil;
import com.zaltatro.fanxing.util.FxOfflineDialogUtil;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.widget.DanmuCommonView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * MV播放页
 */
@SuppressLint("ClickableViewAccessibility")
public class FxKupaiMvPlayActivity extends SlidingBaseUIActivity implements View.OnTouchListener, LoginStateListener, FxMvPlayNextListener, FxMvShareListener {
    private static final String TAG = "FxKupaiMvPlayActivity";

    /**
     * Created lazily in enableOrientationListener on each resume, disabled in onPause and set to
     * null in onStop, so the next onResume builds a fresh listener.
     */
    private OrientationEventListener orientationListener;

    /**
     * Shown when no connection is found; tapping it retries playback once the network is back.
     */
    private View noNetworkView;
    private ImageViewCompat noNetworkImage;
    /**
     * Shown for 3 seconds by onNetworkChanged after a switch to mobile data while isProxyOn is
     * false.
     */
    private View mobileNetTip;
    /**
     * Taken from the layout in bindViews; receives setMvId every time mvId changes and is hidden
     * while the player is fullscreen.
     */
    private MvInputFragment inputFragment;
    private ResizeLayout rootLayout;
    private FxMvPraiseShareAnimationFragment praiseShareFragment;
    /**
     * Set before each barrage request and cleared by the callbacks; page requests are skipped
     * while it is set, but time-window resets (isTimeReSet true) ignore it.
     */
    private boolean isRequestingComment;
    /**
     * Total reported by the last reset request; a later page response whose total differs is
     * dropped in loadCommentList.
     */
    private int commentTotal;
    /**
     * Share helper, short-link fetcher and share info are rebuilt on every showShareMvDialog call
     * that passes the in-flight check.
     */
    public ShareManager shareDialogHelper;
    public RoomShareInfo shareEntity;
    public ShortLinkFetcher shortLinkRequester;
	/**
	 * Both models stay null when sharing is disabled, and null is then copied into the share info.
	 */
	protected QQShareModel shareModel;
	protected QZoneShareModel shareModelExtra;

	/**
	 * Called from onCreate and again from showShareMvDialog whenever shareModel is still null, so
	 * a disabled flag simply leaves both models null on every attempt.
	 */
	protected void initShareModels() {
		if (FxProtocolConfig.shareEnabled) {
			shareModel = new QQShareModel();
			shareModel.init();
			shareModelExtra = new QZoneShareModel();
			shareModelExtra.init();
		}
	}

    /**
     * 视频容器的布局参数
     */
    private android.widget.RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * Made visible in onResume when returning from the background before playback has resumed;
     * hidden by the handler message UI_MSG_PAUSE_PLAY + 1.
     */
    private View loadingLayout;
    private MediaController mediaController;
    private ImageViewCompat playButton;
    private View bottomLayout;
    /**
     * Set only from detail events; playVideo returns at once while it is null or empty.
     */
    private String videoPath;
    /**
     * 竖屏时的正常高度
     */
    private int portraitVideoHeight;
    private View videoContainer = null;
    private VideoView videoView = null;
    private View videoBackground = null;
    /**
     * Paused, resumed and cleared together with the player; it runs only while isDanmuEnabled is
     * true and the video is playing.
     */
    private DanmuCommonView danmuView = null;

    /**
     * Cleared whenever the user taps the fullscreen button, so the sensor does not undo that
     * choice at once; handleRotateToPortrait and handleRotateToLandscape set it again once the
     * device reaches the pose that matches the current mode.
     */
    private boolean isOrientationEnabled = false;

    private ArrayList<ShowDetail> showDetails = null;

    /**
     * 是否正在执行拖动进度条操作...
     */
    private boolean isSeekPending = false;
    private boolean hasPendingState = false;
    /**
     * tab 内容承载者
     */
    private MvPlayTabFragment tabFragment = null;

    /**
     * Milliseconds the device has stayed in the landscape or portrait sector, summed from sensor
     * callbacks; a rotation is acted on only above 1000 ms.
     */
    private int landscapeRotateTime = 0;
    private int portraitRotateTime = 0;
    /**
     * Time of the previous sensor callback, used as the start of each elapsed interval added to
     * the two rotate times.
     */
    private long lastOrientationTime = 0;
    private int sampleCount = 0;
    Dialog loadingDialog = null;
    private String pendingPath = "";
    private String pendingTitle = "";
    /**
     * Zero means no MV; loadCommentList and reportPlayStatis return without a request while it is
     * zero.
     */
    private long mvId = 0;
    /**
     * 是否是全屏状态
     */
    private boolean isFullscreen;

    protected Dialog networkDialog = null;

    /**
     * Makes the first startPlayback always load the source; later calls resume an existing video
     * when the controller has one.
     */
    boolean isFirstPlay = true;

    /**
     * Set by the HOME key and by onStop; onResume, the prepared listener and the call-state
     * listener read it to hide the cover or resume after the page comes back.
     */
    boolean isPausedByHome = false;

    protected TelephonyManager telephonyManager = null;
    /**
     * One-based page of barrage comments; loadCommentList sets it to -1 when a page returns fewer
     * than 50 items.
     */
    private int currentCommentPage = 1;
    private boolean isDanmuEnabled = true;
    /**
     * Start and end of the barrage time window sent with each request, 0 to 60 by default,
     * replaced by the range the barrage view reports.
     */
    private int commentStartTime =0;
    private int commentEndTime = 60;
    /**
     * Position and type of the pending share animation; onMvShared replays it after the server
     * accepts a share, and only when praiseY is non-zero.
     */
    private float praiseX =0;
    private float praiseY =0;
    private boolean isPraise = true;

    /**
     * 3G/4G流量保护提示对话框
     */
    private Dialog trafficDialog = null;
    /**
     * Receives every user action and state change from the media controller and keeps the play
     * button, no-network view and barrage in step with the player.
     */
    private MediaController.PlayerCallback playerCallback = new MediaController.PlayerCallback() {
        @Override
        public boolean onFullscreenClick() {
            // Both branches clear isOrientationEnabled, so a manual toggle is not reversed by the
            // sensor until the device pose matches the new mode.
            if (!isFullscreen) {
                enterFullscreen();
                isOrientationEnabled = false;
                UmsReporter.onEvent(getActivity(), "fx_click_mvpage_fullscreen");
            } else {
                exitFullscreen();
                isOrientationEnabled = false;
            }
            LiveRoomState.screenModeChanged = true;
            // Returns the mode after the toggle, true when now fullscreen.
            return isFullscreen;
        }

        @Override
        public boolean onExit() {
            Logger.debug(TAG, "playerCallback->exit");
            // The barrage is stopped before finish so its animation does not keep running while
            // the activity closes.
            danmuView.stop();
            finish();
            return true;
        }

        @Override
        public boolean onRetry() {
            playButton.setVisibility(View.GONE);
            // Clears the barrage and reloads the source from videoPath rather than resuming.
            danmuView.pauseAndClear();
            playVideo(videoPath);
            return true;
        }

        @Override
        public void onPlayError() {
            // Connected but not on Wi-Fi shows the play button for a manual retry; connected on
            // Wi-Fi changes neither view; no connection shows the no-network view instead.
            if(NetworkUtils.isNetworkConnected(FxKupaiMvPlayActivity.this)){
                if(!NetworkUtils.isWifi(mContext)){
                    playButton.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                }
            }else{
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            if(videoView!=null && videoView.isPlaying()==false){
                danmuView.pause();
            }
            // After one second the play button is hidden again if the player has started playing
            // by then.
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1000);
        }

        @Override
        public void onVideoStart() {
            playButton.setVisibility(View.GONE);
            uiHandler.removeMessages(UI_MSG_CHANGE_BACKGROUND);
            // progressDelay is 1000 ms until the first prepare; the prepared listener calls this
            // before setting it to 500, so the first video clears its black background after 1 s
            // and later ones after 0.5 s.
            uiHandler.sendEmptyMessageDelayed(UI_MSG_CHANGE_BACKGROUND, progressDelay);
        }

        @Override
        public void onSeekStart() {
            isSeekPending = true;
        }

        @Override
        public void onNoNetwork() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            danmuView.pause();
        }

        @Override
        public void onPauseClick() {
            // Nothing is resumed or loaded when UserEnvironment reports offline mode; the
            // analytics event is still sent.
            if (UserEnvironment.isOnline()) {
                // A controller that already holds a video resumes it; otherwise the controller is
                // disabled while the source reloads from videoPath.
                if (mediaController.hasVideo()) {
                    mediaController.resume();
                } else {
                    mediaController.setEnabled(false);
                    playVideo(videoPath);
                }
            }
            UmsReporter.onEvent(getActivity(), "fx_click_mvpage_pause");
        }

        @Override
        public void onDanmuEnable(boolean enable, boolean isVideoPlaying) {
            // The flag is stored first because onPlayStateChange reads it to decide between resume
            // and pause.
            isDanmuEnabled = enable;
            onPlayStateChange(isVideoPlaying);
            if(isDanmuEnabled && isVideoPlaying){
                danmuView.resume();
                Logger.debug(TAG, "onDanmuEnable：open");
            }else{
                danmuView.pause();
                Logger.debug(TAG, "onDanmuEnable：pause");
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            Logger.debug(TAG, "onPlayStateChange");
            // The barrage runs only when it is enabled and the video is playing; the play button
            // is shown whenever playback stops.
            if(isDanmuEnabled && isPlaying){
                danmuView.resume();
            }else{
                danmuView.pause();
            }
            if(!isPlaying){
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShareClick() {
            if(tabFragment != null){
                showShareMvDialog(tabFragment.getPlayHelper().getDetail());
                // Marks the pending animation as a share and takes its Y from the share icon, so
                // onMvShared can play it; praiseX keeps its earlier value.
                isPraise = false;
                praiseY = tabFragment.getPlayHelper().getShareIconY();
            }
        }

        @Override
        public void onPlayComplete() {
        }

    };
    /**
     * Message codes for uiHandler; UI_MSG_PAUSE_PLAY + 1 (9) is the matching message that cancels
     * and hides the pause cover, and onKeyDown sends the literal 8, which is UI_MSG_PAUSE_PLAY.
     */
    private static final int UI_MSG_CHANGE_BACKGROUND = 5;
    private int progressDelay = 1000;
    private static final int UI_MSG_INIT_BARRAGE_DATA = 6;
    private static final int UI_MSG_PROGRESS_COUNT = 7;
    private static final int UI_MSG_PAUSE_PLAY = 8;
    private static final int MSG_RESTART_PLAY = 3;
    private static final int MSG_HIDE_LOADING = 4;
    /**
     * USE_CACHE_TYPE is a registration key for NetworkStateManager, not a handler message, even
     * though it shares the value 5 with UI_MSG_CHANGE_BACKGROUND.
     */
    private static final int USE_CACHE_TYPE = 5;
    /**
     * 1024 * 160 = 163840, the size handed to FileServiceUtil.init on every playVideo call.
     */
    private static final long USE_CACHE_SIZE = 1024 * 160;
    /**
     * 播放器UI操作消息
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so every case below can touch views directly even when the
            // message was sent from a sensor or player callback.
            switch (msg.what) {
                case UI_MSG_CHANGE_BACKGROUND:
                    if(videoView!=null){
                        // Replaces the opaque black set in bindViews with transparent once the
                        // video has started.
                        videoView.setBackgroundColor(0x00000000);
                    }
                    if(mediaController!=null){
                        mediaController.setBackgroundColor (0x00000000);
                    }
                    break;
                case UI_MSG_INIT_BARRAGE_DATA :
                    Logger.debug(TAG, "初始化弹幕数据：" + currentCommentPage);
                    // Requests page currentCommentPage with 50 items as a time-window reset, which
                    // bypasses the in-flight guard.
                    loadCommentList(mvId, currentCommentPage, 50, true);
                    break;
                case MSG_HIDE_LOADING :
                    if(videoView!=null && videoView.isPlaying()==true){
                        playButton.setVisibility(View.GONE);
                    }
                    break;
                case UI_MSG_PROGRESS_COUNT :
                    // Counts a second only while the controller is playing, but keeps rescheduling
                    // every second until the play statistic has been reported once.
                    if(mediaController!=null && mediaController.isPlaying()){
                        reportPlayProgress();
                    }
                    if (!isStatisReported) {
                        sendEmptyMessageDelayed(UI_MSG_PROGRESS_COUNT, 1000);
                    }
                    break;
                case MSG_RESTART_PLAY:
                    playVideo(videoPath);
                    break;
                case UI_MSG_PAUSE_PLAY:
                    // Shows the cover view over the video while the page is in the background.
                    videoBackground.setVisibility(View.VISIBLE);
                    break;
                case UI_MSG_PAUSE_PLAY + 1:
                    // Cancels a cover that is still pending, then hides both the cover and the
                    // loading overlay.
                    uiHandler.removeMessages(UI_MSG_PAUSE_PLAY);
                    videoBackground.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }

    };
    /**
     * Seconds of playback counted by reportPlayProgress, and the flag that stops counting after
     * the single play report.
     */
    private int playStatisCount;
    private boolean isStatisReported;
    /**
     * Pauses the controller when a call rings; when the call ends it resumes only a loaded, paused
     * video whose page was marked as paused in the background.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaController != null && mediaController.hasVideo()
                            && !mediaController.isPlaying() && isPausedByHome) {
                        mediaController.resume();
                        Logger.info(TAG, "phoneStateListener->挂断电话...");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaController != null) {
                        mediaController.pause();
                        Logger.info(TAG, "phoneStateListener->进来电话...");
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Handles three broadcasts: media-control commands, headset plug changes and connectivity
     * changes, which are passed to onNetworkChanged as non-click events.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (videoView != null) {
                    String cmd = intent.getStringExtra("command");
                    // Every listed command pauses a playing video; only "togglepause" restarts a
                    // paused one, while the other commands leave it paused.
                    if ("togglepause".equals(cmd) || "stop".equals(cmd) || "pause".equals(cmd)
                            || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                        if (videoView.isPlaying() == true) {
                            videoView.pause();
                            if (mediaController != null) {
                                mediaController.onPaused();
                            }
                            playButton.setVisibility(View.VISIBLE);
                        } else if ("togglepause".equals(cmd)) {
                            videoView.start();
                            if (mediaController != null) {
                                mediaController.onStarted();
                            }
                            playButton.setVisibility(View.GONE);
                        }
                    } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                        KGCommonApplication.exitApp();
                    }
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 0 from ACTION_HEADSET_PLUG means the headset was unplugged, which
                // pauses playing video and shows the play button.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    if (videoView.isPlaying() == true) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.onPaused();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                onNetworkChanged(false);
            }
        }
    };
    /**
     * Set when a sensor rotation switches mode while the video is not playing; the next sensor
     * callback pauses the controller and clears it.
     */
    boolean isRotatePending = false;

    /**
     * Makes this activity the current login-state target, then resumes a loaded video or reloads
     * the source, showing the no-network view instead when offline.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.play_btn) {
                LoginStateEvent.getInstance().setCurrent(FxKupaiMvPlayActivity.this);
                playButton.setVisibility(View.GONE);
                if (!NetworkChecker.isAvailable(FxKupaiMvPlayActivity.this)) {
                    noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasVideo()) {
                        mediaController.resume();
                        if (isDanmuEnabled) {
                            danmuView.resume();
                        }
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(videoPath);
                    }
                }
            }
        }
    };

    /**
     * The player may call back off the UI thread, so all work is posted to it; any exception is
     * printed and the rest of the sequence is skipped.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaController.onPrepared();
                        // Called before progressDelay becomes 500, so this first call still uses
                        // the earlier delay.
                        playerCallback.onVideoStart();
                        videoView.onVideoPrepared();
                        progressDelay = 500;
                        mp.start();
                        Logger.debug(TAG, "mOnPreparedListener PROGRESS_COUNT");
                        // The progress counter restarts from one second after every prepare,
                        // replacing any pending tick.
                        uiHandler.removeMessages(UI_MSG_PROGRESS_COUNT);
                        uiHandler.sendEmptyMessageDelayed(UI_MSG_PROGRESS_COUNT, 1000);
                        uiHandler.removeMessages(UI_MSG_INIT_BARRAGE_DATA);
                        Logger.debug(TAG, "send LOAD_COMMENT_DANMU");
                        // Barrage paging returns to page 1 and the 0 to 60 window, the view is
                        // cleared, and the first page is requested 500 ms later.
                        currentCommentPage = 1;
                        commentStartTime = 0;
                        commentEndTime = 60;
                        danmuView.clear();
                        danmuView.resume();
                        uiHandler.sendEmptyMessageDelayed(UI_MSG_INIT_BARRAGE_DATA, 500);
                        // Coming back from the background, any pending cover is cancelled and the
                        // cover is hidden 1.5 s after prepare.
                        if (isPausedByHome) {
                            uiHandler.removeMessages(UI_MSG_PAUSE_PLAY);
                            uiHandler.sendEmptyMessageDelayed(UI_MSG_PAUSE_PLAY + 1, 1500);
                            isPausedByHome = false;
                        }
                        // Closes the prepare timing that onCreate started, marking it as
                        // successful.
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_MV_PLAY_PREPARE, "sf", "1");
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_MV_PLAY_PREPARE, true);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_MV_PLAY_PREPARE, -2L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Starts the prepare timing before super.onCreate so layout and binding are included in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_MV_PLAY_PREPARE, -2L);
        super.onCreate(savedInstanceState);
        LogUtil.write("fx_share", "FxKupaiMvPlayActivity onCreate()");
        setContentView(R.layout.fx_mv_play_layout);
        // Order matters: bindViews finds the views and fragments, bindListeners wires them, and
        // initData creates tabFragment, which the network check below calls.
        bindViews();
        bindListeners();
        initData();
        LoginStateEvent.getInstance().addListener(this);
        LoginStateEvent.getInstance().setCurrent(this);

        //注册耳机及网络变化广播
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("com.zaltatro.android.action_headset_control");
        fliter.addAction("android.intent.action.HEADSET_PLUG");
        fliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Headset, media-control and connectivity broadcasts all go to headsetReceiver until
        // onDestroy unregisters it.
        BroadcastHelper.registerReceiver(headsetReceiver, fliter);

        initShareModels();
        LiveRoomState.isMvPageActive = true;
        Logger.debug(TAG, "onCreate->");
        //监听来电状态
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            // Call-state events pause playback while the phone rings; the listener is removed in
            // onDestroy.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Decides whether to ask for details now: Wi-Fi requests them at once; offline mode goes
        // to checkPlayNetwork; otherwise isProxyOn or traffic protection being off requests them;
        // protection on goes to checkPlayNetwork. Example: mobile data, online, isProxyOn false,
        // protection on leads to the confirm dialog.
        if(NetworkUtils.isWifi(mContext))
        {
            tabFragment.requestDetail();
        } else {
            //是否开启流量保护
            boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
            //是否联通订购了包月
            boolean isProxyOn = UnicomManager.isProxyOn();
            Logger.debug(TAG, "onCreate -> traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn + ";isOnline:" + UserEnvironment.isOnline());

            if(!UserEnvironment.isOnline())
            {
                checkPlayNetwork();
            } else {
                if(isProxyOn){
                    tabFragment.requestDetail();
                }else{
                    if(traficProtected){
                        checkPlayNetwork();
                    }else{
                        tabFragment.requestDetail();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent->");
        // A new intent only clears the barrage; the MV itself is not changed here.
        danmuView.pauseAndClear();
    }

    /**
     * 检测当前网络状况
     */
    private void checkPlayNetwork(){
        // No usable network shows a toast and closes the page; Wi-Fi plays; mobile data shows the
        // offline dialog in offline mode, plays when isProxyOn, asks for confirmation when traffic
        // protection is on, and plays otherwise.
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            finish();
        }else {
            if (NetworkUtils.isWifi(mContext)) {
                Logger.debug(TAG, "checkPlayNetwork -> wifi网络播放 ");
                startPlayback();
            } else {
                if (!UserEnvironment.isOnline()) {
                    Logger.debug(TAG, "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");//禁止运营商上网
                    showOfflineDialog();
                } else {
                    //是否开启流量保护
                    boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
                    //是否联通订购了包月
                    boolean isProxyOn = UnicomManager.isProxyOn();
                    Logger.debug(TAG, "checkPlayNetwork -> traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn);


                    if (isProxyOn) {//联通用户包月不需要提示
                        Logger.debug(TAG, "checkPlayNetwork -> 运营商网络播放，联通包月 ");
                        startPlayback();
                    } else {
                        if (traficProtected) {//开启了流量保护
                            Logger.debug(TAG, "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. traficProtectedDialog:" + trafficDialog);
                            // Only one confirm dialog at a time; a dialog that is still showing is
                            // left alone.
                            if (trafficDialog == null || !trafficDialog.isShowing()) {
                                trafficDialog = DialogUtils.showConfirmDialog(mActivity, mContext.getString(ResourceIds.StringIds.fx_mobile_network_tip), "继续播放", "取消", new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(Dialog dialog) {
                                        dialog.dismiss();
                                        //关闭流量保护
                                        CommonSettings.getInstance().setTrafficProtected(false);
                                        tabFragment.requestDetail();
                                        if (trafficDialog != null) {
                                            trafficDialog.dismiss();
                                            trafficDialog = null;
                                        }
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dialog) {
                                        dialog.dismiss();
                                        if (trafficDialog != null) {
                                            trafficDialog.dismiss();
                                            trafficDialog = null;
                                        }
                                        // Declining closes the page instead of leaving it with no
                                        // video.
                                        finish();
                                    }
                                });
                            }
                        } else {//运营商网络播放，关闭了流量保护提示
                            Logger.debug(TAG, "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
                            startPlayback();
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定组件
     *
     */
    private void bindViews()
    {
        // The root layout reports keyboard state changes to keyboardResizeListener.
        rootLayout = (ResizeLayout) findViewById(R.id.root);//根布局
        rootLayout.setOnResizeListener(keyboardResizeListener);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setFxMvPlayNextListener(this);
        // The video starts on an opaque black background, which UI_MSG_CHANGE_BACKGROUND makes
        // transparent after playback starts.
        videoView.setBackgroundColor(0xFF000000);
        videoView.setFitXY(false);
        videoView.setPlayVideoType(3);
        videoView.displayMode =6;
        videoBackground = (View) findViewById(R.id.videobg);
        danmuView = (DanmuCommonView) findViewById(R.id.danmuView);
        loadingLayout = findViewById(R.id.fx_loading_layout);
        mediaController = (MediaController) findViewById(R.id.video_controller);
        mediaController.setVideoType(3);
        mediaController.initControls();
        mediaController.setPlayerCallback(playerCallback);
        // The controller is attached to this activity here and detached in onDestroy.
        mediaController.attach(this);
        mediaController.setBackgroundColor (0xFF000000);
        playButton = (ImageViewCompat) findViewById(R.id.play_btn);
        bottomLayout= (View) findViewById(R.id.bottom_layout);
        videoContainer = findViewById(R.id.video_layout);
        noNetworkView = findViewById(R.id.no_network_view);
        noNetworkImage = (ImageViewCompat)findViewById(R.id.no_network_img);
        // Tapping the no-network view does nothing until a network is available, then resumes or
        // reloads like the play button.
        noNetworkView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (NetworkChecker.isAvailable(getApplicationContext())) {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasVideo()) {
                        mediaController.resume();
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(videoPath);
                    }
                }
            }
        });

        // The portrait video height is three quarters of the screen width, for example 1080 px
        // wide gives 810 px.
        portraitVideoHeight = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        setVideoHeight(portraitVideoHeight);
        mobileNetTip = findViewById(R.id.mobile_net_tip);
        playButton.setVisibility(View.GONE);

        View closeInputLayout = findViewById(R.id.close_input_layout);
        closeInputLayout.setOnTouchListener(this);
        // Both fragments come from the layout, so they exist before initData and bindListeners use
        // them.
        inputFragment = (MvInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
        praiseShareFragment = (FxMvPraiseShareAnimationFragment) fragmentManager.findFragmentById(R.id.fx_mv_praise_share_animation_fragment);
        mediaController.showPortraitControls();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        playButton.setOnClickListener(playClickListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setMediaController(mediaController);
        // Gives the barrage view the player position and duration, or -1 with no video view, and
        // restarts paging at page 1 when it reports a new time window.
        danmuView.setPlayTime(new DanmuCommonView.PlayTimeProvider() {

            @Override
            public long getCurrentPosition() {
                return videoView != null ? videoView.getCurrentPosition() : -1;
            }

            @Override
            public long getDuration() {
                return videoView != null ? videoView.getDuration() : -1;
            }

            @Override
            public void onTimeRangeChange(int formTime, int toTime) {
                currentCommentPage=1;
                commentStartTime =formTime;
                commentEndTime = toTime;
                loadCommentList(mvId, currentCommentPage, 50, true);
            }
        });
        // Lets the input fragment read the current position and duration, with -1 when there is no
        // video view.
        inputFragment.setPlayTimeProvider(new MvInputFragment.PlayTimeProvider() {
            @Override
            public int getDuration() {
                return videoView != null ? videoView.getDuration() : -1;
            }

            @Override
            public int getCurrentPosition() {
                return videoView != null ? videoView.getCurrentPosition() : -1;
            }
        });
    }

    /**
     * 显示分享mv对话
     * @param detailInfo
     */
    private void showShareMvDialog(MvDetailModel detailInfo)
    {
        // Needs a network connection; while a short-link fetch is running it only shows a toast,
        // and otherwise the dialog opens inside the fetch callback.
        try
        {
            if (NetworkChecker.isAvailable(getActivity()))
            {
                Logger.debug(TAG, "initDatas->onSharedMv->MV 播放页分享回调..");
                if (shortLinkRequester != null && shortLinkRequester.isRequesting()) {
                    ToastUtils.show(mActivity, "正在获取分享信息，请稍后");
                    return;
                }
                shareDialogHelper = new ShareManager();
                shortLinkRequester = new ShortLinkFetcher();
                // The long share link is built from the MV id and the actor user id and is kept in
                // the share info as its url.
                String longUrl = "http://share.example/staticPub/mobile/videoDetail/views/shareForWeChat.html?vid="+detailInfo.getMvId()+"&id="+detailInfo.getActorUserId();
                shareEntity = new RoomShareInfo(RoomShareInfo.ShareFrom.MV,
                        detailInfo.getTitle(),
                        ImageUrlUtils.formatUrl(detailInfo.getCoverUrl()),
                        longUrl,
                        0,
                        detailInfo.getRoomId(),
                        0,
                        detailInfo.getPlayCnt(),
                        this, detailInfo.getMvId());
                shareEntity.setNickname(detailInfo.getActorName());
                shareEntity.setDescription(detailInfo.getDescription());
                if (shareModel == null) {
                    initShareModels();
                }
                shareEntity.shareModel = shareModel;
                shareEntity.shareExtra = shareModelExtra;
                shortLinkRequester.fetch(longUrl, new ShortLinkFetcher.ShortLinkCallback(){
                    @Override
                    public void onResult(String shortLink) {
                        // The fetcher's static flag is cleared here, so the in-flight check above
                        // only passes again after a result arrives.
                        ShortLinkFetcher.requesting = false;
                        // An empty short link keeps the share URL already held in shareEntity; a
                        // non-empty one replaces it.
                        if (!TextUtils.isEmpty(shortLink)) {
                            shareEntity.shareUrl = shortLink;
                        }

                        Logger.debug(TAG,"longUrl:"+shareEntity.url);
                        Logger.debug(TAG,"shortLink:"+shortLink);
                        shareDialogHelper.show(FxKupaiMvPlayActivity.this, shareEntity);
                    }
                });
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads mvId from the "mv_id" extra, 0 when absent, passes it to the input fragment and
     * creates the tab fragment before setting its callback.
     */
    private void initData() {
        isFullscreen = false;
        mvId = getIntent().getLongExtra("mv_id", 0L);
        if (inputFragment != null) {
            inputFragment.setMvId(mvId);
        }
        initTabFragment();

        if (tabFragment != null)
        {
            tabFragment.setCallback(new MvPlayTabCallback()
            {
                @Override
                public void onShare(Object detailInfo)
                {
                    try
                    {
                        if (NetworkChecker.isAvailable(getActivity())) {
                            // The detail arrives as Object and is cast here; a wrong type throws
                            // and is caught below, so no dialog opens.
                            MvDetailModel detailInfo2 = (MvDetailModel) detailInfo;
                            showShareMvDialog(detailInfo2);
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPraiseShareAnimation(float x, float y, boolean isPraise)
                {
                    Logger.info(TAG,"--onPraiseShareAnimation--"+x+y+isPraise);
                    // A praise plays its animation at once; a share only stores its coordinates so
                    // onMvShared can play them after the server confirms.
                    if(isPraise)
                    {
                        praiseShareFragment.playPraiseAnimation(x, y, isPraise);
                    }else
                    {
                        praiseX = x;
                        praiseY = y;
                        FxKupaiMvPlayActivity.this.isPraise = isPraise;
                    }
                }
            });
        }
    }

    /**
     * 数据获取回调
     * @param event
     */
    public void onEventMainThread(FxMvGetDetailDataSuccEvent event) {
        // Events flagged for other screens are ignored; a finish flag or an mvId of 0 releases the
        // player and closes the page.
        if(event == null) {
            return;
        }
        if (event.isInformationMyInfoActivityFinish) {
            return;
        }

        if (event.isMvBaseListFragment) {
            return;
        }
        if (event.isMvPlayActivityFinish) {
            releasePlayer();
            finish();
            return;
        }
        if(event.mvId==0){
            //关闭播放器
            releasePlayer();
            finish();
            return;
        }

        Logger.debug(TAG, "onEventMainThread FxMvGetDetailDataSuccEvent event != null mvId-" + mvId + "event.mvId-" + event.mvId + "mVideoPath-" + videoPath + "event.playUrl-" + event.playUrl);
        // Acts only when the MV id changes or no path is held yet, so a repeated event for the
        // playing MV does not restart it.
        if(mvId!=event.mvId || videoPath==null){
            mvId = event.mvId;
            if (inputFragment != null) {
                inputFragment.setMvId(mvId);
            }
            Intent intent = getIntent();
            // The intent extra is updated so later reads of getIntent see the MV now playing.
            intent.putExtra("mv_id", event.mvId);

            videoPath = event.playUrl;
            checkPlayNetwork();
            // Falls back to the actor name when the event has no title.
            updateTitle(TextUtils.isEmpty(event.title) ? event.actorName : event.title, event.commentCnt);
        }
    }

    private void releasePlayer() {
        // Releases the controller, stops the barrage and pauses the video, ignoring any exception
        // from these steps.
        try{
            if (mediaController != null) {
                mediaController.release();
            }
            if (danmuView != null) {
                danmuView.pauseAndClear();
                danmuView.stop();
            }
            if (videoView != null) {
                videoView.pause();
            }
        }catch(Exception e){
        }
    }

    /**
     * Shows the title on the media controller when there is one.
     */
    private void updateTitle(String title, int fansCount) {
        if(mediaController!=null){
            mediaController.setTitle(title);
        }
        if(tabFragment != null){
        }
    }

    private void setNoNetworkImageSize(int screenType) {
        // Type 1 (portrait) fixes the image at 122 by 100 dp, type 0 (fullscreen) lets it wrap its
        // content, and any other value keeps the current size.
        ViewGroup.LayoutParams lp = noNetworkImage.getLayoutParams();
        if(screenType == 1) {
            lp.width = DensityUtil.dip2px(this, 122.0F);
            lp.height = DensityUtil.dip2px(this, 100.0F);
        } else if(screenType == 0) {
            lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        noNetworkImage.setLayoutParams(lp);
    }

    /**
     * 根据指定路径播放视频
     * @param strPath
     */
    private void playVideo(String strPath) {
        // Returns at once for a null or empty path; otherwise it resolves a playback URL, sets it
        // on the video view and shows loading, and playback itself starts in preparedListener.
        if(TextUtils.isEmpty(strPath)) {
            return;
        }

        NetworkStateManager.getInstance().register(USE_CACHE_TYPE);
        // Cache registration and initialisation run on every call; onDestroy releases and
        // unregisters them.
        FileServiceUtil.init(USE_CACHE_SIZE, CacheConfig.getDefault());
        Logger.debug(TAG, "strPath = " + strPath);

        String hash = FxHashUtil.hash(strPath);
        String proxy = FileServiceUtil.getProxyUrl(strPath,hash,0L, null);
        Logger.debug(TAG, "proxy = " + proxy);
        // The proxy URL is used only when it is non-empty and does not start with the local
        // loopback address; in every other case the original path is played.
        if(!TextUtils.isEmpty(proxy)) {
            Logger.debug(TAG, "setVideoPath = " + proxy);
            if(!proxy.startsWith("http://127.0.0.1")) {
                videoView.setVideoPath(proxy);
            } else {
                videoView.setVideoPath(strPath);
            }

        } else {
            Logger.debug(TAG, "setVideoPath = " + strPath);
            videoView.setVideoPath(strPath);
        }
        videoView.requestFocus();
        // Reapplies the current mode's height, so a reload keeps fullscreen or portrait as it was.
        applyScreenMode(isFullscreen ? 0 : 1);
        if(mediaController!=null) {
            mediaController.showLoading();
        }
        // Clears any seek flag left from the previous source.
        isSeekPending = false;
    }

    /**
     * 设置播放视频部分的高度
     * @param height
     */
    private void setVideoHeight(int height) {
        // One LayoutParams object is created once and reused, with only its height changed.
        if(videoLayoutParams == null) {
            videoLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, height);
        }
        videoLayoutParams.height = height;
        videoContainer.setLayoutParams(videoLayoutParams);

        //同时设置danmuView大小
        ViewGroup.LayoutParams params = danmuView.getLayoutParams();
        // A height of -1 means match parent in fullscreen, and then the barrage is 4:3 against the
        // screen height, for example 1080 px gives 1440 px wide; otherwise it matches the parent's
        // width.
        if(-1==height){
            params.width = (int)(DensityUtil.getScreenHeight((Context)mContext)*4/3f);
        }else{
            params.width = -1;
        }
        params.height =height;
        danmuView.setLayoutParams(params);
    }

    /**
     * 设置屏幕显示模式
     * 全屏模式(0)时，设置视频显示高度为填满屏幕可用高度
     * 窄屏模式(1)时，设置视频显示高度为默认的正常播放高度
     *
     * @param flag
     */
    private void applyScreenMode(int flag) {
        // 0 fills the available height, 1 uses the portrait height, and any other value changes
        // nothing.
        switch (flag) {
            case 0:
                setVideoHeight(-1);
                break;
            case 1:
                setVideoHeight(portraitVideoHeight);
                break;
            default:
                break;
        }
    }

    /**
     * 设置进入全屏
     */
    private void enterFullscreen() {
        // Only switches when not already fullscreen, but posts the stop event on every call.
        if(!isFullscreen) {
            applyScreenMode(0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sensor landscape lets either landscape direction be used while fullscreen.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            bottomLayout.setVisibility(View.GONE);
            isFullscreen = true;
            mediaController.setLandscape(true);
            mediaController.setFullscreen(true);
            setNoNetworkImageSize(0);
            findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
            // The comment input and any open share dialog are hidden while fullscreen.
            toggleInputFragment(0);
            dismissShareDialog();
            if(mediaController!=null){
                mediaController.showLandscapeControls();
            }
        }
        postStopPlayEvent();
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        // The layout switch runs only when fullscreen, but the transparent backgrounds, portrait
        // controls and stop event apply on every call, including each onPause.
        if(isFullscreen) {

            applyScreenMode(1);
            bottomLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullscreen = false;

            mediaController.setLandscape(false);
            mediaController.setFullscreen(false);
            setNoNetworkImageSize(1);
            findViewById(R.id.comm_statusbar).setVisibility(View.VISIBLE);
            toggleInputFragment(1);
        }
        if(videoView!=null){
            videoView.setBackgroundColor (0x00000000);
        }
        if(mediaController!=null){
            mediaController.setBackgroundColor(0x00000000);
            mediaController.showPortraitControls();
        }
        postStopPlayEvent();
    }

    /**
     * 显示/收缩输入评论view
     * @param screenType 1 竖屏显示，其他隐藏
     */
    private void toggleInputFragment(int screenType){
        // 1 shows the input fragment and any other value hides it; commitAllowingStateLoss does
        // not throw after state is saved, which matters because exitFullscreen runs from onPause.
        try{
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if( 1 == screenType)
            {
                ft.show(inputFragment);
            }
            else
            {
                ft.hide(inputFragment);
            }
            ft.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
            ft.commitAllowingStateLoss();
        }catch(IllegalStateException e){
            Logger.warn(TAG, "fail to add fragment " + e.getMessage());
        }
    }

    /**
     * 处理网络切换
     * @param isClick 是否是点击
     */
    private void onNetworkChanged(boolean isClick) {
        // No network only logs; Wi-Fi requests details; mobile data shows the offline dialog in
        // offline mode, or a three-second tip when isProxyOn is false.
        if(!NetworkUtils.isNetworkAvailable(mContext))
        {
            Logger.debug(TAG, "mReceiver -> 网络切换.. ");
        } else {
            if (NetworkUtils.isWifi(mContext)) {
                Logger.debug(TAG, "mReceiver -> 网络切换..wifi网络连接成功 ");
                tabFragment.requestDetail();
            } else {
                if (!UserEnvironment.isOnline()) {
                    //禁止运营商上网
                    showOfflineDialog();
                    Logger.debug(TAG, "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
                } else {
                    boolean isProxyOn = UnicomManager.isProxyOn();
                    Logger.debug(TAG, "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
                    if (false == isProxyOn) {
                        mobileNetTip.setVisibility(View.VISIBLE);
                        FxViewAnimUtil.hideDelayed(mobileNetTip, 3000L);
                    }
                }
            }
            noNetworkView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // A broadcast (isClick false) only resumes the barrage; a click also resumes or
            // reloads the video, but only when online.
            if(!isClick){
                danmuView.resume();
            }
            if(!mediaController.isPlaying() && UserEnvironment.isOnline() && trafficDialog==null){
            }
            if (isClick && UserEnvironment.isOnline()) {
                if (mediaController.hasVideo()) {
                    mediaController.resume();
                } else {
                    mediaController.setEnabled(false);
                    playVideo(videoPath);
                }
            }
        }
    }

    /**
     * 显示脱机对话
     */
    private void showOfflineDialog() {
        // The offline dialog cannot be cancelled by back or outside touches, so one of its
        // callbacks must close it.
        FxOfflineDialogUtil.create(mActivity);
        FxOfflineDialogUtil.setCancelable(false);
        FxOfflineDialogUtil.setCanceledOnTouchOutside(false);
        FxOfflineDialogUtil.setCallback(new OfflineSettingListener() {

            @Override
            public void onBtnClick() {
                Logger.info(TAG, "showOfflineDialog->onBtnClick()。。。。");
                // The main button plays, options 0 and 1 both dismiss and request details again,
                // and the finish callback or option 2 leaves the page.
                startPlayback();
                FxOfflineDialogUtil.dismiss();
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "showOfflineDialog->finish()。。。。");
                FxOfflineDialogUtil.dismiss();
                exitActivity();
            }

            @Override
            public void onOptionClick(int position) {
                Logger.info(TAG, "showOfflineDialog->onOptionClick->position:" + position);
                if (position == 0) {
                    FxOfflineDialogUtil.dismiss();
                    if (tabFragment != null) {
                        tabFragment.requestDetail();
                    }
                } else if (position == 1) {
                    FxOfflineDialogUtil.dismiss();
                    if (tabFragment != null) {
                        tabFragment.requestDetail();
                    }
                } else if (position == 2) {
                    FxOfflineDialogUtil.dismiss();
                    exitActivity();
                }
            }
        });
    }

    /**
     * The first call always loads videoPath and shows loading; later calls continue a loaded video
     * or reload it when the controller has none.
     */
    private void startPlayback() {
        if(isFirstPlay) {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            playVideo(videoPath);
            mediaController.showLoading();
            isFirstPlay = false;
        } else {
            if (mediaController.hasVideo()) {
                mediaController.continuePlay();
            } else {
                playButton.setVisibility(View.GONE);
                mediaController.setEnabled(false);
                playVideo(videoPath);
                mediaController.showLoading();
            }
        }
    }

    /**
     * Back in fullscreen only leaves fullscreen and consumes the key; in portrait it clears the
     * page-active flag and exits; HOME in portrait schedules the cover after 500 ms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFullscreen){
                try{
                    exitFullscreen();
                }catch(Exception e){
                }
                // The controller is synced with isFullscreen even when exitFullscreen threw
                // partway.
                mediaController.setFullscreen(isFullscreen);
            }else{
                LiveRoomState.isMvPageActive = false;
                exitActivity();
            }
        }else if(keyCode == KeyEvent.KEYCODE_HOME){
            if(!isFullscreen){
                uiHandler.sendEmptyMessageDelayed(8, 500);
                isPausedByHome = true;
                Logger.debug(TAG, "onKeyDown->KEYCODE_HOME");
            }
            ret = super.onKeyDown(keyCode,event);
        }else{
            ret = super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the playback position in the state bundle so a recreated activity can seek back to
        // it.
        outState.putInt("currentposition", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState->");
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Seeks only when a non-zero position was saved.
        if(outState != null && outState.getInt("currentposition")!=0){
            videoView.seekTo(outState.getInt("currentposition"));
        }
        // Playback is started on restore even when no position was saved; without a source yet,
        // the video view starts once it is prepared.
        videoView.start();
        Logger.debug(TAG, "onRestoreInstanceState->");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the orientation listener, shows a hidden controller after 200, and restarts
        // the video when the controller records a user play click.
        enableOrientationListener();
        Logger.debug(TAG, "onResume->isClickHome:" + isPausedByHome + ";isClickPlay:" + mediaController.isClickPlay + ";isPlaying:" + videoView.isPlaying());
        if(mediaController.getVisibility() == View.GONE){
            mediaController.show(200);
        }
        if(mediaController.isClickPlay==true){
            videoView.start();
        }
        // Returning while already playing hides the cover at once; if not yet playing, loading
        // stays visible and isPausedByHome is left set for the prepared listener to clear.
        if(isPausedByHome && videoView.isPlaying()==true){
            uiHandler.removeMessages(UI_MSG_PAUSE_PLAY);
            uiHandler.sendEmptyMessage(UI_MSG_PAUSE_PLAY+1);
            isPausedByHome = false;
        }
        if(isPausedByHome && videoView.isPlaying()==false){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Any share dialog left open is dismissed on every resume.
        dismissShareDialog();
        LiveRoomState.isMvPageActive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaController!=null){
            // onPause always follows onResume, where the listener was created, so it is not null
            // here; leaving the page also drops fullscreen.
            orientationListener.disable();
            exitFullscreen();
        }
        LiveRoomState.isMvPageActive = false;
        Logger.debug(TAG, "onPause->");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the barrage, drops the orientation listener, schedules the cover after 500 ms and
        // marks the page as backgrounded for resume and call handling.
        if(isDanmuEnabled){
            danmuView.stop();
        }
        if(orientationListener != null){
            orientationListener.disable();
            orientationListener = null;
        }
        uiHandler.sendEmptyMessageDelayed(UI_MSG_PAUSE_PLAY, 500);
        isPausedByHome = true;
        Logger.debug(TAG, "onStop->");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        // The stream-load success record is written only when the video is still playing at
        // destroy time.
        if (videoView != null && videoView.isPlaying()) {

            ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "sf", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "tab", "2");
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, true);
            ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);

            Logger.log("apm APM_FX_LOAD_MV_VIDEO_STREAM true");

        }

        // Tears down in order: the offline dialog, login listener, file cache and its
        // registration, the broadcast receiver, barrage and controller, then posts a stop event
        // with stop=1.
        FxOfflineDialogUtil.dismiss();
        LoginStateEvent.getInstance().removeListener(this);
        FileServiceUtil.release();
        NetworkStateManager.getInstance().unregister(USE_CACHE_TYPE);
        //注销耳机控件广播
        BroadcastHelper.unregisterReceiver(headsetReceiver);
        if (danmuView != null) {
            danmuView.release();
        }
        try {
            if (mediaController != null) {
                mediaController.detach(mActivity);
                mediaController.release();
                mediaController = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        // Sent after super.onDestroy with 1, while postStopPlayEvent sends 0 on mode changes.
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(1);
        EventBus.getDefault().post(event);
        LiveRoomState.isMvPageActive = false;
        uiHandler.removeMessages(UI_MSG_PROGRESS_COUNT);
        if(telephonyManager!=null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Each resume resets both accumulated times and the timestamp, so a pose held before the page
     * was hidden does not count.
     */
    protected void enableOrientationListener() {
        if(orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // isPortraitOrientation runs on every callback and isLandscapeOrientation
                    // whenever the portrait branch does not fire, so both times stay current; a
                    // pose must be held over 1000 ms before the mode changes.
                    if (isPortraitOrientation(orientation) && portraitRotateTime > 1000) {
                        handleRotateToPortrait();
                    } else if (isLandscapeOrientation(orientation) && landscapeRotateTime > 1000) {
                        handleRotateToLandscape();
                    }

                    // A rotation that changed mode while the video was stopped pauses the
                    // controller on the next callback.
                    if (isRotatePending) {
                        mediaController.pause();
                        isRotatePending = false;
                    }

                    lastOrientationTime = System.currentTimeMillis();
                }
            };
        }

        isOrientationEnabled = true;
        landscapeRotateTime = 0;
        portraitRotateTime = 0;
        lastOrientationTime = System.currentTimeMillis();
        orientationListener.enable();
    }

    /**
     * 是否处于横屏角度，同时累计横屏保持时间
     */
    private boolean isLandscapeOrientation(int orientation) {
        // Landscape is within 20 degrees of 90 or 270, for example 75 qualifies (15 away) and 115
        // does not (25 away); time in that range accumulates, and any other angle resets it to
        // zero.
        boolean toLandscape = false;
        if ((Math.abs(orientation - 90) <= 20 || Math.abs(orientation - 270) <= 20) ) {
            landscapeRotateTime += (System.currentTimeMillis() - lastOrientationTime);
            updateRotateTime(landscapeRotateTime);
            toLandscape = true;
        } else {
            landscapeRotateTime = 0;
        }
        return toLandscape;
    }

    /**
     * 是否处于竖屏角度，同时累计竖屏保持时间
     */
    private boolean isPortraitOrientation(int orientation) {
        boolean toPortrait = false;
        // Angles from 21 to 339 reset the portrait time; anything else counts as portrait, adds
        // elapsed time and resets the landscape time.
        if (orientation > 20 && orientation < 340) {
            portraitRotateTime = 0;
        } else {
            landscapeRotateTime = 0;
            portraitRotateTime += (System.currentTimeMillis() - lastOrientationTime);
            updateRotateTime(landscapeRotateTime);
            toPortrait = true;
        }
        return toPortrait;
    }

    private void handleRotateToPortrait() {
        // While orientation handling is off, a portrait pose only turns it back on when not
        // fullscreen, matching the manual exit.
        if (isOrientationEnabled == false) {
            if (isFullscreen == false) {
                isOrientationEnabled = true;
            }
            return;
        }

        // Leaves fullscreen and, if the video is not playing, arranges a pause on the next sensor
        // callback.
        if (isFullscreen) {
            try {
                exitFullscreen();
                if(videoView.isPlaying() == false) {
                    isRotatePending = true;
                }
            } catch (Exception e) {
            }
        }
    }

    private void handleRotateToLandscape() {
        // While orientation handling is off, a landscape pose only turns it back on when already
        // fullscreen, matching the manual entry.
        if (isOrientationEnabled == false) {
            if (isFullscreen == true) {
                isOrientationEnabled = true;
            }
            return;
        }

        if (isFullscreen == false) {
            try {
                enterFullscreen();
                if(videoView.isPlaying() == false) {
                    isRotatePending = true;
                }
            } catch (Exception e) {
            }
        }
    }

    private void updateRotateTime(int rotateTime) {
    }

    /**
     * Tears down current playback in order: barrage, controller, player reset and statistics,
     * pause, view reset. It then applies the new detail and queues MSG_RESTART_PLAY, which calls
     * playVideo with the updated path.
     */
    public void onEventMainThread(VideoChangeEvent event) {
        if (event == null) {
            return;
        }
        FxMvGetDetailDataSuccEvent detailInfo = event.detailInfo;
        Logger.debug(TAG, "onEventMainThread VideoChangeEvent:" + detailInfo);
        if (detailInfo == null) {
            return;
        }
        Logger.debug(TAG, "VideoChangeEvent->mDanmuView.pauseAndClear");
        danmuView.pauseAndClear();
        mediaController.reset();
        resetPlayer();
        videoView.pause();
        videoView.resetView();
        playButton.setVisibility(View.GONE);
        handleDetailChange(detailInfo);
        mediaController.showLoading();
        uiHandler.sendEmptyMessage(MSG_RESTART_PLAY);
    }

    private void resetPlayer() {
        // Seeks to zero and stops playback, then clears the statistics so the next video gets its
        // own single report.
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.stopPlayback();
        }
        resetPlayStatis();
    }

    /**
     * 当mvDetailModel不一致的时候才可进行切换
     * @param detailInfo
     */
    private void handleDetailChange(FxMvGetDetailDataSuccEvent detailInfo) {
        if (detailInfo == null) {
            return;
        }
        // An event mvId of 0 keeps the current id; the new play URL and title are applied, and
        // checkPlayNetwork decides whether to start.
        if (mvId != detailInfo.mvId || videoPath != detailInfo.playUrl) {
            mvId = detailInfo.mvId == 0 ? mvId : detailInfo.mvId;
            if (inputFragment != null) {
                inputFragment.setMvId(mvId);
            }
            Intent intent = getIntent();
            intent.putExtra("mv_id", mvId);
            videoPath = detailInfo.playUrl;
            checkPlayNetwork();
            updateTitle(detailInfo.title, detailInfo.commentCnt);
        }
    }

    private void initTabFragment() {
        // Any exception while adding the fragment is printed and leaves tabFragment null.
        try {
            tabFragment = MvPlayTabFragment.newInstance(mvId);
            FxFragmentUtil.addFragment(getSupportFragmentManager(), tabFragment, R.id.bottom_layout);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听登录状态切换
     */
    public void onLoginStateChanged(LoginStateEvent event) {
        // The controller's login display is refreshed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.refreshLoginState();
                }
            }
        });
    }

    private boolean isCloseInputTouch(View v, MotionEvent event) {
        // True only for a touch-down on close_input_layout while the input fragment is sending.
        return inputFragment != null && v.getId() == R.id.close_input_layout
                && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isSending();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes only that touch, after the input fragment shows its toast; all other touches
        // pass through.
        boolean result = false;
        if (isCloseInputTouch(v, event)) {
            inputFragment.toast();
            result = true;
        }
        return result;
    }

    /**
     * 播放新的视频（其他mv）
     * @param event
     */
    public void onEventMainThread(MvChangeEvent event) {
        // Picking the MV already playing shows a toast; otherwise the id is updated everywhere and
        // the tab fragment is asked to switch.
        if (event != null) {
            if (tabFragment != null) {
                if (mvId == event.mvId) {
                    ToastUtils.show(mActivity, "该MV播放中");
                } else {
                    mvId = event.mvId;
                    if (inputFragment != null) {
                        inputFragment.setMvId(mvId);
                    }
                    Intent intent = getIntent();
                    intent.putExtra("mv_id", mvId);
                    tabFragment.changeMv(mvId);
                    Logger.debug(TAG, "onEventMainThread->MvChangeEvent " + " mvId:" + mvId);
                }
            }
        }
    }

    /**
     * 重置播放统计
     */
    private void resetPlayStatis() {
        Logger.warn(TAG, "resetPlayStatis");
        playStatisCount = 0;
        isStatisReported = false;
    }

    /**
     * 播放进度
     */
    private void reportPlayProgress() {
        // Called once a second while playing; the report fires when the count reaches half the
        // duration in seconds, for example 240000 ms gives 120 ticks, and durations under 2000 ms
        // report on the first tick.
        ++playStatisCount;
        final int duration = mediaController.getDuration();
        if (!isStatisReported && (playStatisCount >= duration / 2 / 1000)) {
            reportPlayStatis();
            uiHandler.removeMessages(UI_MSG_PROGRESS_COUNT);
            isStatisReported = true;
        }
    }

    /**
     * 视频播放统计
     * 仅上报一次
     */
    private void reportPlayStatis() {
        // Sends one play report for mvId and only logs the result, so a failure is not retried.
        if (mvId == 0) {
            return;
        }
        final MvToggleRequest request = new MvToggleRequest(mActivity);
        request.requestToggle(mvId, new MvToggleRequest.MvToggleCallback() {
            @Override
            public void onSuccess(Boolean data) {
                Logger.debug(TAG, "FxMvPlayStatisProtocol success");
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                Logger.debug(TAG, "FxMvPlayStatisProtocol fail code = " + errCode + " msg = " + errMsg);
            }
        });
    }

    /**
     * Ignored in fullscreen; state -3 starts sending in the input fragment, -2 resets its input,
     * and other states do nothing.
     */
    ResizeLayout.OnResizeListener keyboardResizeListener = new ResizeLayout.OnResizeListener() {
        @Override
        public void onKeyBoardStateChange(int state) {
            if(isFullscreen){
                return;
            }
            switch(state){
                case -3:
                    if(inputFragment != null){
                        inputFragment.startSending();
                    }
                    break;
                case -2:
                    if(inputFragment != null){
                        inputFragment.resetInput();
                    }
                    break;
            }
        }
    };


    /**
     * Posts the stop event on every change to landscape or portrait and turns off the base class's
     * sliding in landscape.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 横屏
            Logger.debug(TAG, "onConfigurationChanged land");
            postStopPlayEvent();
            setSlidingEnabled(false);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 竖屏
            Logger.debug(TAG, "onConfigurationChanged port");
            postStopPlayEvent();
            setSlidingEnabled(true);
        }
        LiveRoomState.screenModeChanged = true;
    }

    /**
     * 停止播放
     */
    private void postStopPlayEvent() {
        // Posts a StopPlayEvent with stop set to 0 on the default EventBus.
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(0);
        EventBus.getDefault().post(event);
    }

    private void loadCommentList(long mvId, int page, int pageSize, boolean isTimeReSet){
        // Returns without a request while one is running unless it is a reset, and always when
        // mvId is 0; callers pass the id explicitly.
        Logger.debug(TAG, "loadMvCommentList,isRequestingComment:"+isRequestingComment+",mCurrentCommentPage:"+currentCommentPage);
        if(isRequestingComment && !isTimeReSet){
            return;
        }
        if(0==mvId){
            return;
        }
        isRequestingComment = true;
        MvBarrageListProtocol protocol = new MvBarrageListProtocol(getActivity());
        protocol.fetchBarrages(mvId, page, commentStartTime, commentEndTime, new MvBarrageListProtocol.BarrageListCallback() {
            @Override
            public void onSuccess(MvBarrageListModel entity) {
                // A reset records the new total; a later page whose total differs is treated as
                // stale and dropped.
                if(isTimeReSet){
                    commentTotal = entity.getTotal();
                }
                if(!isTimeReSet && entity.getTotal()!=commentTotal){
                    return;
                }
                if(entity!=null){
                    List<MvBarrageModel> list = entity.getBarrageList();
                    // Fewer than 50 items, or none, ends paging with -1; exactly 50 adds them and
                    // moves to the next page, for example page 1 becomes 2.
                    if(list==null || list.size()<50){
                        //标示弹幕加载完，不再需要分页加载了
                        currentCommentPage = -1;
                    }
                    if(list != null && list.size()!=0){
                        danmuView.addDanmus(list, true, true, commentEndTime);
                        if(list.size()==50){
                            Logger.debug(TAG, "还有下一页：mCurrentCommentPage++");
                            currentCommentPage++;
                        }
                        Logger.debug(TAG, "加载弹幕数据："+list.size()+",mCurrentCommentPage:"+currentCommentPage+",mvId:"+mvId);
                    }
                }
                isRequestingComment = false;
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errType) {
                isRequestingComment = false;
                Logger.debug(TAG, "loadMvCommentList,fail:"+errMsg);
            }
        });
    }

    /**
     * A comment the user just posted is shown in the barrage at once.
     */
    public void onEventMainThread(MvAddCommentSuccEvent succEvent) {
        if(succEvent!=null){
            danmuView.addDanmu(succEvent.comment);
        }
    }
    /**
     * Closes the share dialog. A guest only sees a toast; a logged-in user on a network reports
     * the share, and with no network nothing more happens.
     */
    @Override
    public void onMvShared(long mvid, int shareChannelId) {
        Logger.info(TAG, "shareQQ"+praiseX + praiseY+isPraise+praiseShareFragment);

        dismissShareDialog();
        if(!GlobalUser.isLogin())
        {
            ToastUtils.show(getActivity(), "分享成功！");
        }
        else
        {
            if(NetworkUtils.isNetworkConnected(mContext))
            {
                MvShareRequest protocol = new MvShareRequest(getActivity());
                protocol.requestShare(mvid, shareChannelId, new MvShareRequest.MvShareCallback() {
                    @Override
                    public void onSuccess(String data)
                    {
                        // On success the stored animation plays when praiseY is non-zero, the
                        // tab's share count goes up and the channel is sent to analytics.
                        if(praiseY != 0)
                        {
                            praiseShareFragment.playPraiseAnimation(praiseX, praiseY, isPraise);
                        }
                        if(tabFragment != null)
                        {
                            tabFragment.getPlayHelper().increaseShareCount();
                        }
                        Logger.info(TAG, "share FxMvShareCntProtocol success" + data);
                        UmsReporter.onEventWithValue(getActivity(), "fx_mv_share_success", String.valueOf(shareChannelId));
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError errType)
                    {
                        Logger.info(TAG, "share FxMvShareCntProtocol fail" + errCode+errMsg+errType);
                        // A failed report still shows the same success toast as the guest path.
                        ToastUtils.show(getActivity(), "分享成功！");
                    }

                });
            }
        }
    }

    /**
     * Hides the share helper and slides its dialog away; does nothing before the first share.
     */
    private void dismissShareDialog()
    {
        if (shareDialogHelper != null) {
            shareDialogHelper.hide();
            if (shareDialogHelper.shareDialog != null)
                shareDialogHelper.shareDialog.dismissToBottom();
        }
    }
    @Override
    public void playNextMv()
    {
        // Auto-advance runs only on Wi-Fi and only when the tab fragment has a non-zero next id;
        // it posts the same MvChangeEvent handled above.
        if(NetworkUtils.isWifi(mContext))
        {
            if(tabFragment!=null)
            {
                long mvid = tabFragment.getPlayHelper().getNextMvId();
                if(mvid != 0)
                {
                    MvChangeEvent event = new MvChangeEvent();
                    event.mvId = mvid;
                    EventBus.getDefault().post(event);
                    UmsReporter.onEvent(getActivity(), "fx_click_mvpage_othermv");
                }
            }
        }
    }

    /**
     * Any close-live-room event finishes this page too.
     */
    public void onEventMainThread(FxCloseLiveRoomEvent event)
    {
        if(event != null)
        {
            finish();
        }
    }
}
