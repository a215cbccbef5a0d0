/*
 * Plays one star interview video with a title bar, a video area and a bottom panel, and switches
 * between a portrait layout and a landscape full-screen layout. onCreate reads the chosen item
 * from the intent, picks its URL and plays it, through a local proxy URL when one is returned. The
 * controller callback, the play button, the no-network view, a Handler and a headset broadcast
 * receiver all drive the same VideoView and MediaController. fullScreen and orientationReady are
 * shared by the manual toggle and the orientation sensor, so after a manual toggle the sensor is
 * held back until the device pose matches the current mode. A VideoChangeEvent swaps in another
 * item and replays it in the same views.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FragmentUtil;
import com.zaltatro.fanxing.util.KtvPlayer;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.proto.show.Fstarlane;
import com.zaltatro.proto.show.Fstarlane.ShowDetail;

import java.util.ArrayList;

/**
 * Implements PlaybackFocusListener so onFocusLoss can refresh the controller; it is registered in
 * onCreate and unregistered in onDestroy.
 */
public class StarInterviewPlayActivity extends DelegateActivity implements PlaybackFocusListener {

    /** @对象：视频播放容器 */
    private View videoLayout = null;

    /** @对象：视频播放器 */
    private VideoView videoView = null;

    /** @对象：视频播放控制器 */
    private MediaController mediaController;

    /** @对象：底部面板 */
    private View bottomLayout;

    /** @对象：视频布局参数 */
    private LinearLayout.LayoutParams containerParams;

    /** @查询：播放按钮 */
    private ImageView playButton;

    /** @变量：竖屏时视频高度 */
    private int portraitHeight;

    /** @变量：屏幕转向监听器 */
    private OrientationEventListener orientationListener;

    /** @布尔：横竖屏判断初始化 */
    private boolean orientationReady = false;

    /** @布尔：是否全屏 */
    private boolean fullScreen;

    /** @queue：采访列表 */
    private ArrayList<ShowDetail> interviewList = null;

    /** @布尔：视频准备 */
    private boolean videoReady = false;

    /** @布尔：是否已经开始 */
    private boolean started = false;

    /** @View：没有网络时的提示 */
    private View noNetworkView;

    /** @View：无网络 */
    private ImageView noNetworkImage;

    /** @对象：底部导航 */
    private StarInterviewPlayBottonFragment bottomFragment = null;

    /** @变量：横屏时间 */
    private int landscapeTime = 0;

    /** @变量：竖屏时间 */
    private int portraitTime = 0;

    /** @变量：上次方向变化的时间 */
    private long lastOrientationTime = 0;

    /** @接口：播放器回掉 */
    private MediaController.PlayerCallback controllerCallback = new MediaController.PlayerCallback() {

        // Flips between full screen and portrait and returns the new state. orientationReady is
        // cleared so the sensor cannot undo the toggle at once: after entering full screen with
        // the phone upright, full screen stays until the phone has first been held sideways.
        @Override
        public boolean toggleFullScreen() {
            if (!fullScreen) {
                enterFullScreen();
                orientationReady = false;
            } else {
                exitFullScreen();
                orientationReady = false;
            }
            return fullScreen;
        }

        // Closes the activity and reports the back action as handled.
        @Override
        public boolean onBack() {
            finish();
            return true;
        }

        // Reloads the current videoUrl from the start and hides the play button while it loads.
        @Override
        public boolean onRetry() {
            playButton.setVisibility(View.GONE);
            playVideo(videoUrl);
            return true;
        }

        // Shows either the play button or the no-network view depending on connectivity. Message
        // 4, one second later, hides the button again if the video is playing by then.
        @Override
        public void onControllerShown() {
            if (NetworkUtils.isNetworkAvailable(StarInterviewPlayActivity.this)) {
                playButton.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(4, 1000);
        }

        // Removing pending message 5 first means only the latest request counts. After hideDelay
        // ms the black video background is cleared.
        @Override
        public void scheduleHide() {
            playButton.setVisibility(View.GONE);
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, hideDelay);
        }

        // playVideo sets this back to false for each new source.
        @Override
        public void onPlaybackStarted() {
            videoReady = true;
        }

        // Any player error is shown as the no-network view; tapping that view retries.
        @Override
        public void onError() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
    };

    /**
     * Delay in ms for message 5: 1000 until the first onPrepared, 500 afterwards.
     */
    private int hideDelay = 1000;

    /** @监听：点击播放按钮监听器 */
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        // Takes playback focus before playing. When offline only the no-network view is shown;
        // otherwise a loaded source resumes and an unloaded one is reloaded with the controller
        // disabled.
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.play_btn) {
                PlaybackFocusManager.getInstance().requestFocus(StarInterviewPlayActivity.this);
                playButton.setVisibility(View.GONE);
                if (!ToastUtil.checkNetwork(StarInterviewPlayActivity.this)) {
                    noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.isReady()) {
                        mediaController.play();
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(videoUrl);
                    }
                }
            }
        }
    };

    /**
     * Set when a sensor rotation changed the mode while the video was not playing; the next
     * orientation reading hides the controller and clears it.
     */
    boolean pendingRotate = false;

    /** @接口：视频准备完成 */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        // The view work is posted with runOnUiThread so it happens on the UI thread.
        @Override
        public void onPrepared(MediaPlayer mp) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mediaController.onMediaReady();
                    controllerCallback.scheduleHide();
                    videoView.showVideo();
                    hideDelay = 500;
                }
            });

        }
    };

    /** @变量：链接 */
    private String videoUrl;

    /** @变量：明星信息 */
    private Fstarlane.ShowDetail roomInfo;

    /** @接口：handler */
    private Handler handler = new Handler() {
        // Handles three message codes; any other code is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent by onEventMainThread, so playback of the new item starts after that handler has
            // returned.
            case 3:
                playVideo(videoUrl);
                break;

            // Sent one second after the controller is shown.
            case 4:
                if (videoView != null && videoView.isPlaying())
                    playButton.setVisibility(View.GONE);
                break;

            // Sent by scheduleHide; removes the black background set in initViews and onPause so
            // the video frames can be seen.
            case 5:
                if (videoView != null)
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Views are looked up before listeners are bound and extras are read, because applyRoomInfo
     * uses mediaController. If there is no room info, finish() is requested but the rest still
     * runs; videoUrl then stays null and playVideo returns at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_star_interview_play_layout);

        initTitleBar();
        getTitleBar().setBackVisible(false);

        initViews();
        bindListeners();
        readIntentExtras();
        if (roomInfo != null) {
            updateTitle();
        }
        // Registers and then requests focus, so this activity holds playback focus before
        // resetPlayer starts loading.
        PlaybackFocusManager.getInstance().register(this);
        PlaybackFocusManager.getInstance().requestFocus(this);

        resetPlayer();

        // Listens for the custom headset-control action and the system HEADSET_PLUG broadcast;
        // unregistered in onDestroy.
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("com.zaltatro.android.action_headset_control");
        fliter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, fliter);
    }

    /** 重置播放器 */
    private void resetPlayer() {
        playButton.setVisibility(View.GONE);
        mediaController.setEnabled(false);

        playVideo(videoUrl);
        mediaController.show();
    }

    /** 初始化视图 */
    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // The background stays black until message 5 clears it after the media is prepared.
        videoView.setBackgroundColor(Color.BLACK);
        mediaController = (MediaController) findViewById(R.id.video_controller);
        mediaController.setPlayerCallback(controllerCallback);
        mediaController.setEventListener(this);
        playButton = (ImageView) findViewById(R.id.play_btn);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoLayout = findViewById(R.id.video_layout);
        noNetworkView = findViewById(R.id.no_network_view);
        noNetworkImage = (ImageView) findViewById(R.id.no_network_img);
        // A tap does nothing while still offline; once online it hides the view and either resumes
        // a loaded source or reloads videoUrl.
        noNetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ToastUtil.checkNetwork(StarInterviewPlayActivity.this))
                    return;
                // 这里把视频地址传进去
                noNetworkView.setVisibility(View.GONE);
                if (mediaController.isReady()) {
                    mediaController.play();
                } else {
                    mediaController.setEnabled(false);
                    playVideo(videoUrl);
                }
            }
        });
        // Portrait height is 16:9 of the screen width with integer math, e.g. 1080 px wide gives
        // 9720 / 16 = 607 px.
        portraitHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        setVideoHeight(portraitHeight);
    }

    /** 绑定视图监听事件 */
    private void bindListeners() {
        playButton.setOnClickListener(playClickListener);
        videoView.setOnPreparedListener(preparedListener);
    }

    /** 读取参数 */
    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        // Full screen is reset so the first playVideo uses the portrait height. The interview list
        // may be absent and stay null.
        fullScreen = false;
        roomInfo = (Fstarlane.ShowDetail) getIntent().getSerializableExtra("KEY_ROOM_INFO");
        interviewList = (ArrayList<ShowDetail>) getIntent().getSerializableExtra("STARINTERVIEW_DATA_LIST");
        if (roomInfo == null) {
            finish();
        } else {
            applyRoomInfo(roomInfo);
        }
    }

    /** 数据运用 */
    private void applyRoomInfo(ShowDetail starItvInfo) {
        // Also called for every VideoChangeEvent: it recomputes videoUrl, adds a bottom fragment
        // for the item and sets the controller title.
        if (starItvInfo != null) {
            videoUrl = pickVideoUrl(starItvInfo);
            showBottomFragment();
            mediaController.setTitle(starItvInfo.getTitle());
        }
    }

    /** @链接 */
    private String pickVideoUrl(ShowDetail starItvInfo) {
        String result;
        // Status 0 always uses the herald URL. Any other status uses the review URL when it is
        // non-empty, else the herald URL; e.g. status 1 with an empty review URL plays the herald
        // video. An empty result makes playVideo do nothing.
        if (starItvInfo.getStatus() == 0) {
            // 预告
            result = starItvInfo.getHeraldUrl();
        } else {
            // 直播或者回顾
            if (!StringUtils.isEmpty(starItvInfo.getReviewUrl())) {
                // 有回顾
                result = starItvInfo.getReviewUrl();
            } else {
                // 没有回顾:使用预告视频
                result = starItvInfo.getHeraldUrl();
            }
        }
        return result;
    }

    /** 更新标题头 */
    private void updateTitle() {
        // A null title is shown as an empty string.
        getTitleBar().setTitleText(roomInfo.getTitle() != null ? roomInfo.getTitle() : "");
        setTitleBarVisible(true);
    }

    private void setTitleBarVisible(boolean isVisible) {
        View titleBar = findViewById(R.id.fx_common_title_bar);
        titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /** 底部面板 */
    private void showBottomFragment() {
        // With a list, newInstanceWithList is used so the list tab gets it. Any exception while
        // adding is swallowed, which leaves the bottom area empty.
        try {
            if (roomInfo != null) {
                if (interviewList != null) {
                    bottomFragment = StarInterviewPlayBottonFragment.newInstanceWithList(roomInfo, interviewList);
                } else {
                    bottomFragment = StarInterviewPlayBottonFragment.newInstance(roomInfo);
                }
                FragmentUtil.addFragment(getSupportFragmentManager(), bottomFragment, R.id.bottom_layout);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 播放视频.<br />
     */
    private void playVideo(String strPath) {
        // A null or empty path returns before the player or the file service is touched.
        if (TextUtils.isEmpty(strPath)) {
            return;
        }
        // Claims player owner id 5; onDestroy removes the same id.
        PlayerOwnerManager.getInstance().pushOwner(5);
        videoView.setMediaController(mediaController);

        // Re-initialized on each call with this size argument and the default cache config;
        // FileServiceUtil.release runs in onDestroy.
        FileServiceUtil.init(160 * 1024, CacheConfig.getDefault());
        LogUtil.info("StarInterviewPlayActivity", "strPath = " + strPath);
        // The proxy URL is keyed by the hash of the source path. When no proxy URL comes back, the
        // raw path is played directly.
        String dataHash = KtvPlayer.hashOf(strPath);
        String url = FileServiceUtil.getProxyUrl(strPath, dataHash, 0, null);
        LogUtil.info("StarInterviewPlayActivity", "proxy = " + url);
        if (!TextUtils.isEmpty(url)) {
            LogUtil.info("StarInterviewPlayActivity", "setVideoPath = " + url);
            videoView.setVideoPath(url);
        } else {
            LogUtil.info("StarInterviewPlayActivity", "setVideoPath = " + strPath);
            videoView.setVideoPath(strPath);
        }
        videoView.requestFocus();

        // Reapplies the height for the current mode: MATCH_PARENT in full screen, portraitHeight
        // otherwise.
        setScreenMode(fullScreen ? 0 : 1);
        mediaController.show();

        // videoReady stays false until the controller reports onPlaybackStarted.
        videoReady = false;
        mediaController.show();
    }

    /** 进入全屏 */
    private void enterFullScreen() {
        // Sets the video height, then the window flag and forced landscape, then hides the bottom
        // panel and title bar before updating the flag and the controller.
        setScreenMode(0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        bottomLayout.setVisibility(View.GONE);
        setTitleBarVisible(false);
        fullScreen = true;
        mediaController.setLandscapeControls(true);
        mediaController.setFullScreenMode(true);
        adjustNoNetworkImage(0);
    }

    /** 退出全屏 */
    private void exitFullScreen() {
        // The inverse of enterFullScreen, forcing portrait. onPause calls it in every case, so the
        // activity always comes back in portrait.
        setScreenMode(1);
        bottomLayout.setVisibility(View.VISIBLE);
        setTitleBarVisible(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen = false;
        mediaController.setLandscapeControls(false);
        mediaController.setFullScreenMode(false);
        adjustNoNetworkImage(1);
    }

    /**
     * 设置屏幕显示模式.<br />
     * 0：全屏高度，1：竖屏高度
     */
    private void setScreenMode(int mode) {
        // Mode 0 fills the parent and mode 1 uses portraitHeight; any other value leaves the
        // height unchanged.
        switch (mode) {
        case 1:
            setVideoHeight(portraitHeight);
            break;
        case 0:
            setVideoHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            break;
        default:
            break;
        }
    }

    /** 调整noNetworkImage */
    private void adjustNoNetworkImage(int mode) {
        // Mode 1 gives a fixed 122 x 100 dp image and mode 0 gives wrap content. Any other value
        // keeps the current size but still sets the params again.
        ViewGroup.LayoutParams params = noNetworkImage.getLayoutParams();
        if (mode == 1) {
            params.width = AndroidUtil.dipToPx(this, 122);
            params.height = AndroidUtil.dipToPx(this, 100);
        } else if (mode == 0) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        noNetworkImage.setLayoutParams(params);
    }

    /** 设置高度 */
    private void setVideoHeight(int height) {
        // One LayoutParams object is created on the first call and reused. height may be the
        // MATCH_PARENT constant (-1), which is passed to the VideoView as well.
        if (containerParams == null) {
            containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        containerParams.height = height;
        videoLayout.setLayoutParams(containerParams);
        videoView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /** 耳机控制广播 */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (videoView != null) {
                    String command = intent.getStringExtra("command");
                    // All four commands pause a playing video. When paused, only "togglepause"
                    // resumes it; "stop" and "pause" then do nothing.
                    if ("togglepause".equals(command)
                            || "stop".equals(command)
                            || "pause".equals(command)
                            || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            if (mediaController != null) {
                                mediaController.showPlayState();
                            }
                            playButton.setVisibility(View.VISIBLE);

                        } else if ("togglepause".equals(command)) {
                            videoView.start();
                            if (mediaController != null) {
                                mediaController.showPauseState();
                            }
                            playButton.setVisibility(View.GONE);
                        }
                    } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                        KGCommonApplication.exitApp(getApplicationContext());
                    }
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // 拔出耳机暂停视频
                int state = intent.getIntExtra("state", 0);
                // A missing state extra defaults to 0 and is treated as an unplug; plugging in
                // (non-zero) is ignored.
                if (state == 0) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.showPlayState();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void onEventMainThread(Object event) {
        if (event != null && event instanceof VideoChangeEvent) {
            roomInfo = ((VideoChangeEvent) event).item;
            LogUtil.debug("StarInterviewPlayActivity", "onEventMainThread:" + roomInfo);
            if (roomInfo != null) {
                mediaController.reset();
                releaseVideo();
                videoView.pause();
                playButton.setVisibility(View.GONE);
                getTitleBar().setTitleText(roomInfo.getTitle() != null ? roomInfo.getTitle() : "");

                mediaController = null;
                videoView = null;
                videoView = (VideoView) findViewById(R.id.videoView);
                videoView.setOnPreparedListener(preparedListener);
                mediaController = (MediaController) findViewById(R.id.video_controller);
                mediaController.setPlayerCallback(controllerCallback);
                playButton.setOnClickListener(playClickListener);
                videoView.setOnPreparedListener(preparedListener);

                applyRoomInfo(roomInfo);
                mediaController.show();
                // Posting message 3 lets playVideo run from the Handler after this event handler
                // has finished.
                handler.sendEmptyMessage(3);

            }
        }
    }

    /**
     * Seeks to 0 before release so the view starts at the beginning when it is reused.
     */
    private void releaseVideo() {
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, Back returns to portrait and is consumed; otherwise default Back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            try {
                exitFullScreen();
            } catch (Exception e) {

            }
            // Syncs the controller with fullScreen: false after a successful exit, unchanged if
            // exitFullScreen threw.
            mediaController.setFullScreenMode(fullScreen);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the playback position in ms under "currentposition".
        outState.putInt("currentposition", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        // A position of 0, or a missing one, skips the seek; playback is started in every case.
        if (outState != null && outState.getInt("currentposition") != 0) {
            videoView.seekTo(outState.getInt("currentposition"));
        }
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is rebuilt here after onStop dropped it. A hidden controller is shown for 5
        // * 1000 = 5000 ms.
        enableOrientationListener();
        if (mediaController.getVisibility() == View.GONE) {
            mediaController.showWithTimeout(5 * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Leaves full screen and hides the controller. When online and still playing, the play
        // button is shown; the background goes black until message 5 runs again.
        super.onPause();
        if (mediaController != null) {
            orientationListener.disable();
            exitFullScreen();
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (videoView.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
            mediaController.hide();
        }
        videoView.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onStop() {
        // Nulling the listener makes the next enableOrientationListener build a new one.
        super.onStop();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the setup from onCreate and playVideo: focus registration, file service, owner id
        // 5, receiver and controller.
        PlaybackFocusManager.getInstance().unregister(this);
        FileServiceUtil.release();
        PlayerOwnerManager.getInstance().removeOwner(5);
        unregisterReceiver(headsetReceiver);
        if (mediaController != null) {
            mediaController.release();
            mediaController = null;
        }
        super.onDestroy();
    }

    /** 播放器操作 */
    @Override
    public void onFocusLoss(PlaybackFocusManager pc) {

        // The refresh runs on the UI thread. The null check covers a callback that comes after
        // onDestroy cleared the controller.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.refreshState();
                }
            }
        });
    }

    /** @查询：添加屏幕监听器 */
    protected void enableOrientationListener() {
        // The listener is created once per start, at SENSOR_DELAY_UI rate. orientationReady and
        // the timestamp are reset so the first interval is not measured from a stale time.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // Portrait held for more than 1000 ms calls switchToLandscape, and landscape
                    // held for more than 1000 ms calls switchToPortrait. checkLandscape runs only
                    // when the first condition fails; e.g. readings at 95° about every 100 ms
                    // reach more than 1000 ms after about eleven readings.
                    if (checkPortrait(orientation) && portraitTime > 1000) {
                        switchToLandscape();
                    } else if (checkLandscape(orientation) && landscapeTime > 1000) {
                        switchToPortrait();
                    }
                    if (pendingRotate) {
                        mediaController.hide();
                        pendingRotate = false;
                    }
                    // The timestamp is updated after every reading, so each check adds the gap
                    // since the previous reading.
                    lastOrientationTime = System.currentTimeMillis();
                }
            };
        }
        orientationReady = true;
        lastOrientationTime = System.currentTimeMillis();
        orientationListener.enable();
    }

    /** @查询：设备转为竖屏时退出全屏 */
    private void switchToLandscape() {
        // Runs after portrait has been held. While not ready, it only becomes ready when not in
        // full screen, since pose and mode then match. When ready and in full screen it exits; if
        // the video is paused, pendingRotate is set.
        if (!orientationReady) {

            if (!fullScreen) {
                orientationReady = true;
            }
        } else if (fullScreen) {
            try {
                exitFullScreen();
                if (!videoView.isPlaying()) {
                    pendingRotate = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /** @查询：设备转为横屏时进入全屏 */
    private void switchToPortrait() {
        // Runs after landscape has been held. While not ready, it only becomes ready when already
        // in full screen. When ready and not in full screen it enters full screen; if the video is
        // paused, pendingRotate is set.
        if (!orientationReady) {

            if (fullScreen) {
                orientationReady = true;
            }
        } else if (!fullScreen) {
            try {
                enterFullScreen();
                if (!videoView.isPlaying()) {
                    pendingRotate = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /** @查询：逻辑判断 */
    private boolean checkLandscape(int orientation) {
        boolean lastIsLand = true;
        // Landscape means within 20° of 90 or 270: 110 and 250 count, 111 does not. Any other
        // reading resets landscapeTime.
        if (Math.abs(orientation - 90) > 20 && Math.abs(orientation - 270) > 20) {
            lastIsLand = false;
            landscapeTime = 0;
        } else {
            landscapeTime += (System.currentTimeMillis() - lastOrientationTime);
            onRotationTime(landscapeTime);
        }

        return lastIsLand;
    }

    /** @查询：逻辑判断 */
    private boolean checkPortrait(int orientation) {
        boolean lastIsPortrait = true;
        // Portrait means 0–20 or 340 and up; -1, the value reported when the device lies flat,
        // also counts. A portrait reading clears landscapeTime, and a non-portrait reading clears
        // portraitTime; e.g. 15 counts as portrait and 21 does not.
        if (orientation > 20 && orientation < 340) {
            lastIsPortrait = false;
            portraitTime = 0;
        } else {
            lastIsPortrait = true;
            landscapeTime = 0;
            portraitTime += (System.currentTimeMillis() - lastOrientationTime);
            onRotationTime(landscapeTime);
        }
        return lastIsPortrait;
    }

    private void onRotationTime(int rotationTime) {

    }

    /**
     * Carries the item to switch to; onEventMainThread ignores events whose item is null.
     */
    public static class VideoChangeEvent implements BaseEvent {
        ShowDetail item;

        public VideoChangeEvent(ShowDetail item) {

            this.item = item;
        }

    }

}
