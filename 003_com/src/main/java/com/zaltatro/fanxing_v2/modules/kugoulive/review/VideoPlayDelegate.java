/*
 * Runs one video player screen. After setView wires up the views, listeners, a broadcast receiver
 * and a phone-state listener, playVideo fetches a stream URL. checkPlayNetwork then uses the
 * network type and user settings to play, ask first, or finish, and loadVideoPath gives a plain or
 * proxied URL to the VideoView. The prepared listener and the MediaController callback report
 * playback events back, and they switch the play button, the no-network view and the loading
 * cover. A main-looper Handler, keyed by small integer codes, runs delayed UI steps and a
 * once-per-second played-time counter. Full-screen changes from the button, the back key or device
 * tilt all share isFullScreen and isAutoRotating, and the lifecycle overrides pause, cover and
 * release what setView registered.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.monitor.NetworkListener;
import com.zaltatro.common.monitor.NetworkMonitor;
import com.zaltatro.common.monitor.PlaySourceManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.entity.RoomState;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.util.AnimationHelper;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

/**
 * Every view field stays null until setView runs initViews, so the lifecycle callbacks depend on
 * setView having been called first.
 */
public class VideoPlayDelegate extends BasePresenter implements NetworkListener {
    private VideoView videoView = null;
    private View videoBg = null;
    private MediaController mediaController;
    private ImageViewCompat playButton;
    private View videoLayout;

    private boolean isFullScreen;
    /**
     * Layout params for the normal player box; resizeVideo creates them once and afterwards only
     * changes their height.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private int screenWidth;
    /**
     * Height in pixels of the portrait player box, fixed by initViews at 16:9 of the screen width.
     */
    private int playerHeight;
    private View mobileNetTip;
    /**
     * Set by the controller's onInterrupt and cleared at the end of each loadVideoPath call that
     * has a non-empty path.
     */
    private boolean needReload = false;
    /**
     * Set by onPause and by the Home key. While it is set, a resumed or prepared video clears the
     * black cover, and hanging up a call may restart playback.
     */
    boolean isClickHome = false;
    /**
     * True until startPlayback first runs, so the first start always loads the path even if the
     * controller reports that it is prepared.
     */
    boolean isFirstPlay = true;
    private OfflineSettingDialog networkTipDialog;

    private String videoPath = "hh";
    private TelephonyManager telephonyManager;// 电话管理器
    /**
     * While false, tilt-driven full-screen changes are ignored until the device pose matches the
     * current mode; openVipInfo sets it true and a full-screen button tap sets it false.
     */
    private boolean isAutoRotating = false;

    public VideoPlayDelegate(FxSlidingBaseUIActivity activity) {
        super(activity);
    }

    @Override
    public void setView(android.view.View view) {
        super.setView(view);
        Logger.info("VideoPlayDelegate", "onCreate->");
        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // views that initViews looks up.
        initViews();
        bindListeners();

        // Registered here and removed in onDestroy; status changes arrive through onStatusEvent.
        NetworkMonitor.getInstance().addListener(this);
        NetworkMonitor.getInstance().setActiveListener(this);

        // One receiver handles headset media commands, headset plug changes and connectivity
        // changes; onDestroy unregisters it.
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("com.zaltatro.android.action_headset_control");
        fliter.addAction(Intent.ACTION_HEADSET_PLUG);
        fliter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        BroadcastHelper.registerReceiver(headsetReceiver, fliter);

        // The mute flag stays set while this screen is in front; onStop, onDestroy and a back-key
        // exit clear it.
        RoomState.mute = true;

        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统服务
        // The call-state listener is only registered when a manager is returned, and onDestroy
        // checks the same field before unregistering it.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听指定服务的状态
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the orientation listener if onPause set it to null, and turns automatic
        // rotation back on.
        openVipInfo();
        Logger.info("VideoPlayDelegate", "onResume->isClickHome:" + isClickHome + ";isClickPlay:" + mediaController.isClickPlay + ";isPlaying:" + videoView.isPlaying());
        // A controller that was hidden while the screen was away is shown again.
        if (mediaController.getVisibility() == View.GONE) {
            mediaController.show(200);
        }

        // Restarts playback only if the controller recorded a user play tap; onPause clears that
        // flag.
        if (mediaController.isClickPlay) {
            videoView.start();
        }
        // When the video kept playing in the background, the pending cover (code 8) is cancelled
        // and code 9 removes the cover and loading view at once.
        if (isClickHome && videoView.isPlaying()) {
            uiHandler.removeMessages(8);
            uiHandler.sendEmptyMessage(9);// 显示视屏
            isClickHome = false;
        }
        // Always hides the cover and loading view after three seconds, which covers the case where
        // the video has not started again.
        uiHandler.sendEmptyMessageDelayed(9, 3000);
        // A stopped video shows the loading view on return, until the prepared listener or the
        // delayed code 9 hides it.
        if (isClickHome && !videoView.isPlaying()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        RoomState.mute = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("VideoPlayDelegate", "onPause->");
        // Full screen is left when the screen stops, so the activity comes back in portrait with
        // the normal player box; orientationListener may already be null after onPause.
        if (mediaController != null) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
            exitFullScreen();
        }
        RoomState.mute = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("VideoPlayDelegate", "onStop->");
        // Set to null so that openVipInfo builds a new listener on the next onStart.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // Shows the black cover half a second after pausing; onStart or the prepared listener
        // removes it.
        uiHandler.sendEmptyMessageDelayed(8, 500);
        isClickHome = true;
        mediaController.isClickPlay = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("VideoPlayDelegate", "onDestroy");
        // The dismiss listener is cleared before closing, so this close runs no dismiss callback.
        if (networkTipDialog != null) {
            networkTipDialog.setDismissListener((DialogInterface.OnDismissListener) null);
            networkTipDialog.close();
        }
        NetworkMonitor.getInstance().removeListener(this);
        FileServiceUtil.stopProxy();
        // Releases play source 5, which loadVideoPath adds each time it loads a path.
        PlaySourceManager.getInstance().remove(5);
        BroadcastHelper.unregisterReceiver(headsetReceiver);
        // Exceptions from detaching or releasing the controller are swallowed, so the event post
        // and the unregistering below still run.
        try {
            if (mediaController != null) {
                mediaController.detach(activity);
                mediaController.release();
                mediaController = null;
            }
        } catch (Exception e) {
        }
        // Posts a StopPlayEvent with stop 1 on EventBus; full-screen changes post the same event
        // type with 0.
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(1);
        EventBus.getDefault().post(event);
        RoomState.mute = false;
        // Ends the played-time tick chain.
        uiHandler.removeMessages(PROGRESS_COUNT);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void onStatusEvent(NetworkMonitor event) {
        // The controller refresh is posted to the UI thread, and the null check covers calls that
        // arrive after onDestroy released the controller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.refreshState();
                }
            }
        });

    }

    /**
     * Handler code for the once-per-second played-time tick.
     */
    private static final int PROGRESS_COUNT = 7;
    private View noNetworkView;
    private ImageViewCompat noNetworkImage;
    /**
     * Counts reloads issued by onLoadRetry; only that path increments it, so it loads at most
     * three times.
     */
    private int retryCount = 0;
    /**
     * Delay before the black backgrounds are cleared once playback starts: 1000 ms before the
     * first prepare and 500 ms after it.
     */
    private int controlHideDelay = 1000;
    private View loadingLayout;

    /**
     * Looks up the views and configures VideoView and MediaController, including the controller
     * callback that drives most of the UI state below.
     */
    private void initViews() {
        videoView = (VideoView) findView(R.id.videoView);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setFitXY(false);
        videoView.setPlayVideoType(3);

        videoBg = findView(R.id.videobg);
        loadingLayout = findView(R.id.fx_loading_layout);

        mediaController = (MediaController) findView(R.id.video_controller);
        mediaController.setVideoType(3);
        mediaController.setPlayerCallback(controllerCallback);
        mediaController.attach(activity);
        mediaController.setBackgroundResource(R.drawable.fx_kugoulive_video_bg);
        mediaController.setLoadingIcon(R.drawable.fx_kugoulive_loading_icon, false, -2, -2);

        playButton = (ImageViewCompat) findView(R.id.play_btn);
        videoLayout = findView(R.id.video_layout);
        noNetworkView = findView(R.id.no_network_view);
        noNetworkImage = (ImageViewCompat) findView(R.id.no_network_img);
        // A tap on the no-network view only retries when a network is present. A prepared player
        // resumes; otherwise the controller is disabled and the path is loaded again. Unlike the
        // play button, this tap does not make the delegate the active network listener again.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flg = NetworkUtil.isNetworkAvailable(activity);
                if (flg) {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.isPrepared()) {
                        mediaController.start();
                    } else {
                        mediaController.setEnabled(false);
                        loadVideoPath(videoPath);
                    }
                }
            }
        });
        // 代码动态设置VideoView长宽
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px, because integer division
        // drops the half pixel.
        playerHeight = screenWidth * 9 / 16;
        resizeVideo(playerHeight, false);

        mobileNetTip = findView(R.id.mobile_net_tip);
        playButton.setVisibility(View.GONE);
        // Each time the video reports a new size, the layout is recomputed for the current mode,
        // so the aspect-fit width and margins follow the real video dimensions.
        videoView.setMySizeChangeLinstener(new VideoView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged() {
                resizeVideo(playerHeight, isFullScreen);
            }
        });
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen) {
                    // Exceptions from leaving full screen are swallowed, so the button state below
                    // is still synced.
                    try {
                        exitFullScreen();
                    } catch (Exception e) {
                    }
                    mediaController.setFullScreenButton(isFullScreen);
                } else {
                    RoomState.mute = false;
                    activity.finish();
                }
                return true;
            case KeyEvent.KEYCODE_HOME:
                if (!isFullScreen) {
                    uiHandler.sendEmptyMessageDelayed(8, 500);
                    isClickHome = true;
                    Logger.info("VideoPlayDelegate", "onKeyDown->" + "KEYCODE_HOME");
                }
                return super.onKey(keyCode, event);
        }
        return super.onKey(keyCode, event);
    }

    /**
     * The prepared listener set here starts playback once the source is ready, and the controller
     * is bound only after initViews has configured it.
     */
    private void bindListeners() {
        playButton.setOnClickListener(playClickListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setMediaController(mediaController);
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.play_btn) {
                // Tapping play makes this delegate the active network listener again before
                // connectivity is checked.
                NetworkMonitor.getInstance().setActiveListener(VideoPlayDelegate.this);
                playButton.setVisibility(View.GONE);
                boolean flg = NetworkUtil.isNetworkAvailable(activity);
                if (!flg) {
                    noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    // A prepared player only needs start; otherwise the controller is disabled
                    // while the path loads from the beginning.
                    if (mediaController.isPrepared()) {
                        mediaController.start();
                    } else {
                        mediaController.setEnabled(false);
                        loadVideoPath(videoPath);
                    }
                }
            }
        }
    };

    /**
     * Resets the full-screen flag, then asks MvUrlFetcher for the stream URL asynchronously. On
     * success the URL replaces videoPath and the network check decides whether playback begins. On
     * error only a log line is written, so the screen is left without a new source.
     */
    public void playVideo(String title, String modulekey) {
        if (mediaController != null) {
            mediaController.setTitle(title);
        }
        isFullScreen = false;
        MvUrlFetcher protocol = new MvUrlFetcher(activity);
        protocol.fetchMvUrl(100, modulekey, new MvUrlFetcher.MvUrlCallback() {
            @Override
            public void onSuccess(String url) {
                videoPath = url;
                Logger.info("VideoPlayDelegate", "initDatas mVideoPath ->" + videoPath);
                checkPlayNetwork();
            }

            @Override
            public void onError(int errorcode, String errortext, ProtocolError errortype) {
                Logger.info("VideoPlayDelegate", "KugouliveReviewgetMvProtocol errorCode msg->" + errortext);
            }
        });
    }

    /**
     * The work runs on the UI thread because it touches views and the controller.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mp) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        System.out.println("fxmv videoplaydelegate onprepare hidleloading");
                        mediaController.hideLoading();
                        // onPlayStart runs before controlHideDelay is set to 500. So the first
                        // prepare clears the black backgrounds after 1000 ms, and later prepares
                        // after 500 ms.
                        controllerCallback.onPlayStart();
                        videoView.onVideoPrepared();
                        controlHideDelay = 500;
                        // Playback starts as soon as the player is prepared, without waiting for a
                        // user tap.
                        mp.start();

                        Logger.info("VideoPlayDelegate", "mOnPreparedListener PROGRESS_COUNT");
                        // Any earlier tick chain is removed before a new one starts, so a reload
                        // does not run two one-second counters at once.
                        uiHandler.removeMessages(PROGRESS_COUNT);
                        uiHandler.sendEmptyMessageDelayed(PROGRESS_COUNT, 1000);

                        // On return from the background, the pending cover (code 8) is cancelled
                        // and isClickHome is cleared, so the hang-up handler no longer restarts
                        // playback.
                        if (isClickHome) {
                            uiHandler.removeMessages(8);
                            uiHandler.sendEmptyMessageDelayed(9, 1500);// 暂停之后过1.5秒移除黑色样式
                            isClickHome = false;
                        }
                    } catch (Exception e) {
                        // Any failure in this block is only printed; the prepare callback itself
                        // returns normally.
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Receives MediaController events and keeps the play button, the no-network view and the
     * full-screen state in step with the player.
     */
    private MediaController.PlayerCallback controllerCallback = new MediaController.PlayerCallback() {

        // A manual tap turns off tilt handling until the device pose matches the chosen mode; the
        // return value is the new full-screen state for the controller's button.
        @Override
        public boolean onFullScreenClick() {
            if (!isFullScreen) {
                enterFullScreen();
                isAutoRotating = false;
            } else {
                exitFullScreen();
                isAutoRotating = false;
            }
            return isFullScreen;
        }

        @Override
        public boolean onExit() {
            Logger.info("VideoPlayDelegate", "playerCallback->exit");
            activity.finish();
            return true;
        }

        @Override
        public boolean onReplay() {  // 点击重新播放按钮
            // Replay loads the stored URL again from the beginning.
            playButton.setVisibility(View.GONE);
            loadVideoPath(videoPath);
            return true;
        }

        @Override
        public void onPlayError() {  // 播放失败回调
            // On a connected mobile network the play button is offered; on Wi-Fi neither view
            // changes; with no connection the no-network view replaces the play button. One second
            // later, code 4 hides the play button again if the video is playing by then.
            if (NetworkUtils.isNetworkConnected(activity)) {
                if (!NetworkUtils.isWifi(activity)) {
                    playButton.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                }
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            uiHandler.sendEmptyMessageDelayed(4, 1000);
        }

        @Override
        public void onPlayStart() {
            playButton.setVisibility(View.GONE);
            uiHandler.removeMessages(5);
            uiHandler.sendEmptyMessageDelayed(5, controlHideDelay);
        }

        @Override
        public void onInterrupt() {  // 播放中断
            needReload = true;
        }

        @Override
        public void onNetworkError() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }

        @Override
        public void onNetworkRetry() {  // 网络切回
            // Passing true marks the retry as user-driven, so checkNetworkChange may also resume
            // or reload playback.
            checkNetworkChange(true);
        }

        @Override
        public void onControllerStateChanged(boolean enable, boolean isVideoPlaying) {

        }

        @Override
        public void onPlayStateChange(boolean playing) {
            Logger.info("VideoPlayDelegate", "onPlayStateChange");
            // Only the pause direction is handled here; onPlayStart or code 4 hides the play
            // button again.
            if (!playing) {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onControllerHidden() {

        }

        @Override
        public void onLoadRetry() {
            // A failed load is retried by reloading the same videoPath, with no delay.
            if (retryCount < 3) {
                loadVideoPath(videoPath);
                retryCount++;
            }
        }
    };

    /**
     * Reacts to three broadcasts: media commands under a custom action, headset plug changes, and
     * connectivity changes.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (videoView != null) {
                    String cmd = intent.getStringExtra("command");
                    // Pause-style commands pause a playing video. Only togglepause starts a
                    // stopped one, so stop or pause on a paused video does nothing.
                    if ("togglepause".equals(cmd) || "stop".equals(cmd)
                            || "pause".equals(cmd) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            if (mediaController != null) {
                                mediaController.updatePausedState();
                            }
                            playButton.setVisibility(View.VISIBLE);
                        } else if ("togglepause".equals(cmd)) {
                            videoView.start();
                            if (mediaController != null) {
                                mediaController.updatePlayingState();
                            }
                            playButton.setVisibility(View.GONE);
                        }
                    } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                        // A separate command string leads to exitApp on the application class
                        // instead of a player change.
                        KGCommonApplication.exitApp();
                    }
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 0, which is also the default when the extra is missing, pauses a
                // playing video and shows the play button.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.updatePausedState();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A connectivity change only updates the tips; passing false keeps
                // checkNetworkChange from starting playback.
                checkNetworkChange(false);
            }
        }
    };

    /**
     * Ringing pauses the controller whenever one exists. After hang-up, playback restarts only if
     * the video is prepared, not playing, and isClickHome is set.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 电话挂断
                    if (mediaController != null && mediaController.isPrepared() && !mediaController.isPlaying() && isClickHome) {
                        mediaController.start();
                        Logger.debug("VideoPlayDelegate", "phoneStateListener" + "->" + "挂断电话...");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 电话进来
                    if (mediaController != null) {
                        mediaController.pause();
                        Logger.debug("VideoPlayDelegate", "phoneStateListener" + "->" + "进来电话...");
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    };

    /**
     * Seconds of playback counted by the tick; when half the duration is reached,
     * isProgressReported is set and the ticks stop for the rest of this delegate's life.
     */
    private int playedSeconds;
    private boolean isProgressReported;
    /**
     * Main-looper handler whose integer codes are shared by several callers: 7 counts played time,
     * 3 reloads the path, 4 hides the play button once the video plays, 5 clears the black
     * backgrounds, 8 shows the cover view and 9 removes it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_COUNT:
                    // Time is counted only while the video plays, but the tick keeps rescheduling
                    // through pauses until the halfway mark.
                    if (mediaController != null && mediaController.isPlaying()) {
                        updatePlayedProgress();
                    }
                    // updatePlayedProgress may have just removed the queued ticks and set the
                    // flag; this check is what stops the current tick from queuing another.
                    if (!isProgressReported) {
                        this.sendEmptyMessageDelayed(PROGRESS_COUNT, 1000);
                    }
                    break;
                case 3:
                    loadVideoPath(videoPath);
                    break;
                case 4:
                    if (videoView != null && videoView.isPlaying()) {
                        playButton.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (videoView != null) {
                        videoView.setBackgroundColor(0);
                    }
                    if (mediaController != null) {
                        mediaController.setBackgroundColor(0);
                    }
                    break;
                case 8:
                    videoBg.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // A still-pending code 8 is dropped, so a delayed cover cannot come back after
                    // being hidden.
                    this.removeMessages(8);
                    videoBg.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * First sizes the outer box. Then, once the video reports its size, fits the VideoView: in
     * full screen it fills the parent; otherwise it takes the box height and the width that keeps
     * the aspect ratio, with equal margins to center it.
     */
    private void resizeVideo(int playerHeight, boolean isFullScreen) {
        // 非全屏时复用已有的LayoutParams对象
        if (isFullScreen) {
            // Full screen uses new match-parent params; the playerHeight argument is not used on
            // this path.
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(mlp);
        } else {
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
            }
            layoutParams.height = playerHeight;
            videoLayout.setLayoutParams(layoutParams);
        }

        int videoWidth = videoView.getVideoWidth();
        int videoHeight = videoView.getVideoHeight();
        // Until the video size is known, both dimensions are 0 and only the outer box is sized.
        if (videoWidth > 0 && videoHeight > 0) {
            if (isFullScreen) {
                RelativeLayout.LayoutParams lp_fill = (RelativeLayout.LayoutParams) videoView
                        .getLayoutParams();
                lp_fill.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp_fill.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.setLayoutParams(lp_fill);
            } else {
                // Example: box height 607 and a 1280x544 video give 607 * 1280 / 544 = 1428 px.
                // Then margin = (1428 - 1080) / 2 = 174, so each side extends 174 px past a 1080
                // px screen and is cropped evenly.
                int vWidth = (int) ((1.0f * playerHeight * videoWidth) / videoHeight);
                int margin = (vWidth - screenWidth) / 2;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView
                        .getLayoutParams();
                lp.width = vWidth;
                lp.height = playerHeight;
                // For a narrower video the margin is negative: 480x360 gives a width of 809,
                // margin (809 - 1080) / 2 = -135, and positive 135 px margins center the view.
                lp.setMargins(-margin, 0, -margin, 0);
                videoView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Time of the previous orientation reading; each reading adds the gap since then to the timer
     * of the matching pose.
     */
    private long lastOrientationTime;
    private int landscapeTime = 0;
    private int portraitTime = 0;
    protected OrientationEventListener orientationListener;
    private boolean shouldResumePlay = false;

    /**
     * Builds the orientation listener once and enables it; a reading can switch full screen after
     * the device has held one pose for more than 1000 ms.
     */
    protected void openVipInfo() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // Portrait is tested first. A landscape reading makes handlePortraitRotation
                    // reset portraitTime and return false, so the landscape check runs next; a
                    // reading in neither band resets both timers.
                    if (handlePortraitRotation(orientation) && portraitTime > 1000) {
                        exitFullScreenByRotation();
                    } else if (handleLandscapeRotation(orientation) && landscapeTime > 1000) {
                        enterFullScreenByRotation();
                    }

                    // After a tilt-driven switch made while the video was not playing, the next
                    // reading calls pause on the controller and clears the flag.
                    if (shouldResumePlay) {
                        mediaController.pause();
                        shouldResumePlay = false;
                    }
                    lastOrientationTime = System.currentTimeMillis();
                }
            };
        }
        isAutoRotating = true;
        orientationListener.enable();

    }

    private boolean handlePortraitRotation(int orientation) {
        // The portrait band runs from 340 through 20 degrees, across 0: for example 10 or 350
        // counts, 30 does not.
        if ((orientation > 20) && (orientation < 340)) {
            portraitTime = 0;
            return false;
        } else {
            landscapeTime = 0;
            // Adds up milliseconds held in portrait. For example, with readings 200 ms apart, the
            // sixth one passes the 1000 ms limit.
            portraitTime += System.currentTimeMillis() - lastOrientationTime;
            reportRotateTime(landscapeTime);
            return true;
        }
    }

    private void reportRotateTime(int portraitTime) {
    }

    private boolean handleLandscapeRotation(int orientation) {
        // The landscape band lies within 20 degrees of 90 or 270: for example 75 or 285 counts, 60
        // does not.
        if ((Math.abs(orientation - 90) <= 20)
                || (Math.abs(orientation - 270) <= 20)) {
            landscapeTime += System.currentTimeMillis() - lastOrientationTime;
            reportRotateTime(landscapeTime);
            return true;
        } else {
            landscapeTime = 0;
            return false;
        }
    }

    /**
     * With auto rotation off, a held portrait pose while already out of full screen turns it back
     * on; with it on, a held portrait pose leaves full screen.
     */
    private void exitFullScreenByRotation() {
        if (!isAutoRotating) {
            if (!isFullScreen) {
                isAutoRotating = true;
            }
        } else {
            if (isFullScreen) {
                try {
                    exitFullScreen();
                    if (!videoView.isPlaying()) {
                        shouldResumePlay = true;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * With auto rotation off, a held landscape pose while already in full screen turns it back on;
     * with it on, a held landscape pose enters full screen.
     */
    private void enterFullScreenByRotation() {
        if (!isAutoRotating) {
            if (isFullScreen) {
                isAutoRotating = true;
            }
        } else {
            if (!isFullScreen) {
                try {
                    enterFullScreen();
                    if (!videoView.isPlaying()) {
                        shouldResumePlay = true;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called on every enterFullScreen and exitFullScreen call, even when the mode did not change.
     */
    private void postPlayStateEvent() {
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(0);
        EventBus.getDefault().post(event);
    }

    // screenOrientation: 1 竖屏, 0 横屏
    private void updateNoNetworkImageSize(int screenOrientation) {
        // Value 1 gives a fixed 122x100 dp image and 0 lets the image wrap its content; any other
        // value reapplies the params unchanged.
        ViewGroup.LayoutParams lp = noNetworkImage.getLayoutParams();
        if (screenOrientation == 1) {
            lp.width = DensityUtil.dip2px(activity, 122.0F);
            lp.height = DensityUtil.dip2px(activity, 100.0F);
        } else if (screenOrientation == 0) {
            lp.width = -2;
            lp.height = -2;
        }
        noNetworkImage.setLayoutParams(lp);
    }

    /**
     * Resizes the player before setting the full-screen window flag and sensor landscape, then
     * records the new state so resizeVideo and the controller agree.
     */
    private void enterFullScreen() {
        if (!isFullScreen) {
            applyVideoSizeMode(0);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isFullScreen = true;
            mediaController.setFullScreen(true);
            mediaController.setFullScreenButton(true);
            updateNoNetworkImageSize(0);

            if (mediaController != null) {
                mediaController.onEnterFullScreen();
            }
        }
        postPlayStateEvent();
    }

    private void exitFullScreen() {
        // Does the reverse of enterFullScreen and locks portrait. The transparent backgrounds and
        // the event are applied even when not in full screen, so onStop and the back key always
        // get them.
        if (isFullScreen) {
            applyVideoSizeMode(1);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            mediaController.setFullScreen(false);
            mediaController.setFullScreenButton(false);
            updateNoNetworkImageSize(1);
        }
        if (videoView != null) {
            videoView.setBackgroundColor(0);
        }
        if (mediaController != null) {
            mediaController.setBackgroundColor(0);
        }
        postPlayStateEvent();
    }

    // mode: 0 全屏, 1 普通
    private void applyVideoSizeMode(int mode) {
        switch (mode) {
            case 0:
                // The height passed here is not used, because resizeVideo's full-screen path uses
                // match-parent params.
                resizeVideo(ViewGroup.LayoutParams.MATCH_PARENT, true);
                break;
            case 1:
                resizeVideo(playerHeight, false);
                break;
            default:
                break;
        }
    }

    /**
     * Empty paths are ignored. Otherwise the play source is registered, the caching proxy is
     * started, and a proxy URL is requested, keyed by a hash of the path.
     */
    private void loadVideoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            PlaySourceManager.getInstance().add(5);
            FileServiceUtil.startProxy(160 * 1024L, CacheConfig.getDefault());
            Logger.info("VideoPlayDelegate", "strPath = " + path);
            String proxy = null;
            String key = CodecUtil.hash(path);
            proxy = FileServiceUtil.getProxyUrl(path, key, 0L,
                    null);
            Logger.info("VideoPlayDelegate", "proxy = " + proxy);
            if (!TextUtils.isEmpty(proxy)) {
                Logger.info("VideoPlayDelegate", "setVideoPath = " + proxy);
                // A non-empty proxy URL is used only when it does not start with the loopback
                // address; otherwise, and when no proxy URL comes back, the original path is
                // played.
                if (!proxy.startsWith("http://127.0.0.1")) {
                    videoView.setVideoPath(proxy);
                } else {
                    videoView.setVideoPath(path);
                }
            } else {
                Logger.info("VideoPlayDelegate", "setVideoPath = " + path);
                videoView.setVideoPath(path);
            }

            videoView.requestFocus();
            // Applies the current layout again, so a reload in full screen keeps the full-screen
            // size.
            applyVideoSizeMode(isFullScreen ? 0 : 1);
            if (mediaController != null) {
                mediaController.showLoading();
            }
            needReload = false;
        }
    }

    /**
     * Three cases: the first call always loads the path, later calls resume a prepared player, and
     * otherwise the path is loaded again. Loading disables the controller and shows the loading
     * view until the prepared listener hides it.
     */
    private void startPlayback() {
        if (isFirstPlay) {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            loadVideoPath(videoPath);
            mediaController.showLoading();
            isFirstPlay = false;
        } else if (mediaController.isPrepared()) {
            mediaController.resume();
        } else {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            loadVideoPath(videoPath);
            mediaController.showLoading();
        }
    }

    /**
     * With no network it only logs. On Wi-Fi it shows no tip; on mobile with mobile data
     * disallowed it opens the settings dialog; on mobile without the carrier proxy it shows a
     * three-second tip.
     */
    private void checkNetworkChange(boolean clicked) {
        if (!NetworkUtils.hasAvailableNetwork(activity)) {
            Logger.info("VideoPlayDelegate", "mReceiver" + " -> " + "网络切换.. ");
        } else {
            if (NetworkUtils.isWifi(activity)) {// WIFI网络
                Logger.info("VideoPlayDelegate", "mReceiver" + " -> " + "网络切换..wifi网络连接成功 ");
            } else if (!UserEnvironment.isMobileNetworkAllowed()) {
                showNetworkTip();
                Logger.info("VideoPlayDelegate", "mReceiver" + " -> " + "网络切换..运营商网络 仅开启了wifi联网 ");
            } else {
                boolean isProxyOn = UnicomProxyHelper.isProxyOn();
                Logger.info("VideoPlayDelegate", "mReceiver" + " -> " + "网络切换..运营商网络" + " isProxyOn: " + isProxyOn);
                if (!isProxyOn) {
                    mobileNetTip.setVisibility(View.VISIBLE);
                    AnimationHelper.hideDelayed(mobileNetTip, 3000L);
                }
            }
            noNetworkView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // Playback resumes or reloads only when clicked is true and mobile data is allowed,
            // whatever the network type, so a Wi-Fi retry still depends on that setting.
            if (clicked && UserEnvironment.isMobileNetworkAllowed()) {
                if (mediaController.isPrepared()) {
                    mediaController.start();
                } else {
                    mediaController.setEnabled(false);
                    loadVideoPath(videoPath);
                }
            }
        }
    }

    /**
     * Runs for each fetched URL. No network shows a toast and finishes the activity; Wi-Fi plays.
     * On mobile, disallowed mobile data opens the settings dialog; an active carrier proxy or
     * disabled traffic protection plays; enabled protection asks first.
     */
    private void checkPlayNetwork() {
        if (!NetworkUtils.hasAvailableNetwork(activity)) {
            Toast.makeText(activity, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            activity.finish();
        } else if (NetworkUtils.isWifi(activity)) {// WIFI网络
            Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "wifi网络播放 ");
            startPlayback();
        } else if (!UserEnvironment.isMobileNetworkAllowed()) {
            Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "运营商网络播放，开启了仅wifi联网 ");
            showNetworkTip();
        } else {
            boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();// 是否开启流量保护
            boolean isProxyOn = UnicomProxyHelper.isProxyOn();// 联通是否包月
            Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn);
            if (isProxyOn) {
                Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "运营商网络播放，联通包月 ");
                startPlayback();
            } else if (traficProtected) {
                Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "运营商网络播放，开启了流量保护提示.. ");
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.fx_mobile_network_tip), "继续播放", "取消",
                        new DialogUtils.OnDialogClickListener() {
                            @Override
                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                                // Confirming turns traffic protection off for later checks too,
                                // then plays; cancelling finishes the activity.
                                CommonSettings.getInstance().setTrafficProtected(false);
                                startPlayback();
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
            } else {
                Logger.info("VideoPlayDelegate", "checkPlayNetwork" + " -> " + "运营商网络播放，关闭了流量保护提示.. ");
                startPlayback();
            }
        }
    }

    private void showNetworkTip() {
        // A new dialog is built on each call, after the previous one is closed.
        if (networkTipDialog != null) {
            networkTipDialog.setDismissListener((DialogInterface.OnDismissListener) null);
            networkTipDialog.close();
        }
        networkTipDialog = new OfflineSettingDialog(activity);
        // Confirm calls startPlayback without checking the network again, cancel finishes the
        // activity, and the chosen mode is not used.
        networkTipDialog.setListener(new OfflineSettingDialog.Listener() {
            @Override
            public void onConfirm() {
                startPlayback();
            }

            @Override
            public void onCancel() {
                activity.finish();
            }

            @Override
            public void onModeSelected(int networkMode) {
            }
        });
        networkTipDialog.showDialog();
    }

    /**
     * Called once per tick while the video plays. Example: a 240000 ms video gives 240000 / 2 /
     * 1000 = 120, so the 120th counted second sets isProgressReported.
     */
    private void updatePlayedProgress() {
        ++playedSeconds;
        int videoDuration = mediaController.getDuration();
        // Any duration under 2000 ms makes the limit 0, so the first counted tick already sets the
        // flag.
        if (!isProgressReported && playedSeconds >= videoDuration / 2 / 1000) {
            uiHandler.removeMessages(PROGRESS_COUNT);
            isProgressReported = true;
        }
    }

}
