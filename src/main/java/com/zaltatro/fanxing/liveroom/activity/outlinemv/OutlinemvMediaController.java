/*
 * A FrameLayout overlay that drives a video player through PlayerControl and reports user actions
 * back to the host through PlayerCallback. Timed work runs through uiHandler messages.
 * showController schedules a fade-out and starts a progress refresh that re-posts itself about
 * once a second while the player is playing, the overlay is showing and no seek drag is active.
 * The seek bar, volume slider, buttons, media keys and EventBus events all lead to
 * showController/hideController and to player calls. They share the flags controllerShowing,
 * isSeeking and volumeMuted and the static savedVolume. The first showController registers with
 * EventBus and release unregisters; the host registers and unregisters the connectivity receiver
 * with the same Context.
 */
package com.zaltatro.fanxing.liveroom.activity.outlinemv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.widget.VerticalSeekBar;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Formatter;
import java.util.Locale;

public class OutlinemvMediaController extends FrameLayout {

    private Context context;
    private View titlePart;
    /** 控制层容器 */
    private View controlLayout;
    private LinearLayout timeSeekbarLayout;
    private View loadingLayout;
    private LoadingImageView loadingImage;
    private TextView loadingText;
    private TextView loadingPercentage;
    private TextView titleText;
    private TextView descriptionText;
    private ImageButton turnButton;
    private ImageButton lastButton;
    private ImageButton nextButton;
    private View controlLayoutBottom;
    private ImageButton scaleButton;
    private Button danmuButton;
    private ProgressBar progressBar;
    private TextView playedText;
    private TextView durationText;
    private VerticalSeekBar soundSeekBar;
    private View soundSeekLayout;
    private ImageButton soundButton;
    private View backButton;
    private View shareButton;
    /**
     * Tag passed to Logger.debug for this controller's log lines.
     */
    private String logTag = "MediaController";
    /**
     * Scratch buffer shared by every formatTime call; formatTime clears it before each use, so a
     * returned string never carries the previous output.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private PlayerControl mediaPlayer;
    /**
     * Set true by showController and false by hideController. It decides whether a finger lift
     * hides the overlay and whether the progress refresh keeps re-posting itself.
     */
    private boolean controllerShowing;
    /**
     * True from the start to the end of a seek-bar drag. While it is set, updateProgress does not
     * read the player, so the dragged thumb is not pulled back to the playing position.
     */
    private boolean isSeeking;
    /** 音量控件相关 */
    private AudioManager audioManager = null;
    /**
     * Maximum STREAM_MUSIC index, read once in initVolume. It converts the 0–100 volume slider to
     * a stream index and back.
     */
    private int maxVolume = 0;
    /**
     * Last index applied through setVolume. It is used to snap the slider back to the step that
     * was really set.
     */
    private int currentVolume = 0;
    private boolean isFullscreen = false;
    /**
     * Type 1 enables the free-flow loading text; type 3 keeps the title bar visible in
     * small-screen mode.
     */
    private int videoType;
    private VolumeChangeReceiver volumeReceiver = new VolumeChangeReceiver();
    /** 点击播放键时切换的标志位 */
    public boolean isClickPlay = true;
    /** 弹幕是否开启, 就是用来标志弹幕是否开启的UI状态标志位,默认为开启 */
    private boolean danmuEnabled = true;
    /** 是否显示底部的扩大后的布局 */
    private boolean bottomLayoutShown = true;
    /** 静音状态 */
    private boolean volumeMuted = false;
    /**
     * Static, so the level saved when muting is shared by every instance and outlives this one.
     * Unmuting and release restore it.
     */
    public static int savedVolume = 0;
    /** 事件总线的注册标志位 */
    private boolean eventBusRegistered = false;
    /**
     * Set true by any user drag of the seek bar and never cleared in this class. It is public, so
     * code outside can read or reset it.
     */
    public boolean userSeekPending = false;

    /**
     * 音量控件的拖动事件
     */
    private VerticalSeekBar.OnSeekBarChangeListener soundSeekListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // 进度为0时音量直接置0,其余按比例折算
            int vol = progress == 0 ? 0 : (int) Math.round(progress * maxVolume / 100d);
            setVolume(vol);
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
            // 3000*1200 is 3,600,000 ms, one hour, so the overlay does not fade while the slider
            // is dragged. Removing message 2 pauses the progress refresh during the drag.
            showController(DEFAULT_TIMEOUT * 1200);
            uiHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
            try {
                // The fade-out goes back to the normal 3 s and the progress refresh restarts.
                showController(DEFAULT_TIMEOUT);
                controllerShowing = true;
                uiHandler.sendEmptyMessage(2);
                if (soundSeekBar != null) {
                    // Snaps the thumb to the applied step. With index 8 of 15, 8*100/15 is 53 in
                    // integer division. The resulting onProgressChanged maps 53 back to
                    // round(7.95) = 8, so the volume does not drift.
                    soundSeekBar.setProgress((currentVolume * 100 / maxVolume));
                }
            } catch (Exception e) {
                // Any failure while restoring the state is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    };

    /**
     * 点击音量按钮,显示和隐藏音量调节控件
     */
    private OnClickListener soundButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the slider panel. Fullscreen switching, hideController and release close it
            // through hideSoundPanel.
            if (soundSeekLayout.getVisibility() == View.VISIBLE) {
                soundSeekLayout.setVisibility(View.GONE);
            } else {
                soundSeekLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 控制栏显示时,抬起手指即隐藏控制栏
     */
    private OnTouchListener layoutTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {
            // Only a finger lift while the overlay is showing is consumed. Other events return
            // false, and onTouchEvent also returns false, so they reach the views underneath.
            if (motionevent.getAction() == MotionEvent.ACTION_UP && controllerShowing) {
                hideController();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Default auto-hide delay in milliseconds; DEFAULT_TIMEOUT is the same value.
     */
    private static final int sDefaultTimeout = 3000;
    /** 播放回调 */
    private PlayerCallback playerCallback;

    public OutlinemvMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two-argument constructor, the form used when the view is created from an XML layout.
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as a child and returns this controller.
        // The touch listener set below therefore sits on the controller itself.
        View view = inflate.inflate(R.layout.fx_outlinemv_player_controller, this);
        view.setOnTouchListener(layoutTouchListener);

        bindViews(view);
        // Runs after bindViews. The system AudioManager must be available, because the stream
        // volumes are read without a null check.
        initVolume();
    }

    private void initVolume() {
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置音量
     *
     * @param vol
     */
    private void setVolume(int vol) {
        if (audioManager != null) {
            // Flag 0 changes the level without showing the system volume UI. currentVolume only
            // follows when an AudioManager exists.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            currentVolume = vol;
        }
    }

    public void showLoading() {
        // Loading and error requests go through uiHandler, so they run in queue order with the
        // progress and fade-out messages.
        uiHandler.sendEmptyMessage(3);
    }

    public void showError() {
        uiHandler.sendEmptyMessage(5);
    }

    public void hideLoading() {
        // Hides the layout at once and also queues HIDE_LOADING. A SHOW_LOADING queued earlier
        // therefore cannot bring the layout back after this call.
        uiHandler.sendEmptyMessage(4);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Caches every child view and wires the listeners. Most of these ids are dereferenced without
     * a null check, so the layout must contain them.
     */
    private void bindViews(View view) {
        titlePart = view.findViewById(R.id.title_part);
        controlLayout = view.findViewById(R.id.control_layout);
        controlLayoutBottom = view.findViewById(R.id.control_layout_bottom);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingImage = (LoadingImageView) view.findViewById(R.id.loading_image);
        loadingText = (TextView) view.findViewById(R.id.loading_tx);

        turnButton = (ImageButton) view.findViewById(R.id.turn_button);
        lastButton = (ImageButton) view.findViewById(R.id.last_button);
        nextButton = (ImageButton) view.findViewById(R.id.next_button);
        scaleButton = (ImageButton) view.findViewById(R.id.scale_button);
        danmuButton = (Button) view.findViewById(R.id.danmu_button);
        timeSeekbarLayout = (LinearLayout) view.findViewById(R.id.time_seekbar_layout);
        soundButton = (ImageButton) view.findViewById(R.id.sound_button);
        backButton = view.findViewById(R.id.back_btn);
        shareButton = view.findViewById(R.id.share_btn);
        // video加载的进度
        loadingPercentage = (TextView) view.findViewById(R.id.loading_percentage);

        // Play, previous and next share controlClickListener, which tells them apart by view id.
        if (turnButton != null) {
            turnButton.requestFocus();
            turnButton.setOnClickListener(controlClickListener);
        }
        lastButton.setOnClickListener(controlClickListener);
        nextButton.setOnClickListener(controlClickListener);
        // 全屏/小屏切换
        scaleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                hideSoundPanel();
                if (playerCallback != null) {
                    // The host performs the switch and returns the new mode, and setFullscreen
                    // updates the icon and title to match. Without a callback the button does
                    // nothing.
                    isFullscreen = playerCallback.toggleFullscreen();
                    setFullscreen(isFullscreen);
                }
            }
        });

        danmuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored while the controller is disabled through setEnabled, or when no callback
                // or player is attached. The UI flag then stays in step with what the host was
                // told.
                if (!isEnabled() || null == playerCallback || mediaPlayer == null) {
                    return;
                }
                danmuEnabled = !danmuEnabled;
                danmuButton.setBackgroundResource(danmuEnabled ? R.drawable.fx_danmu_on_bg : R.drawable.fx_danmu_off_bg);
                playerCallback.onDanmuChanged(danmuEnabled, mediaPlayer.isPlaying());
            }
        });
        soundButton.setOnClickListener(soundButtonClickListener);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // In fullscreen, back only leaves fullscreen. Otherwise release restores a muted
                // volume and unregisters from EventBus before the host handles the back action.
                if (isFullscreen && playerCallback != null) {
                    isFullscreen = playerCallback.toggleFullscreen();
                    setFullscreen(isFullscreen);
                } else if (playerCallback != null) {
                    OutlinemvMediaController.this.release();
                    playerCallback.onBackPressed();
                }
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.seekbar);
        // The touch listener only posts swipe events; seeking is handled by seekBarListener.
        progressBar.setOnTouchListener(seekBarTouchListener);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // Progress is kept in thousandths of the duration, so 1000 means the end of the video.
            progressBar.setMax(1000);
        }

        durationText = (TextView) view.findViewById(R.id.duration);
        playedText = (TextView) view.findViewById(R.id.has_played);
        titleText = (TextView) view.findViewById(R.id.title);
        descriptionText = (TextView) view.findViewById(R.id.txt_right);
        formatBuilder = new StringBuilder();
        // Times are formatted with the device's default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        soundSeekLayout = view.findViewById(R.id.sound_seek_layout);
        soundSeekBar = (VerticalSeekBar) view.findViewById(R.id.sound_seek);
        soundSeekBar.setOnSeekBarChangeListener(soundSeekListener);
    }

    /**
     * 设置是否要放大,默认不放大
     */
    public void setShowBottomLayout(boolean isShow) {
        // Exactly one of the two control containers is visible after this call.
        bottomLayoutShown = isShow;
        if (isShow) {
            controlLayout.setVisibility(View.VISIBLE);
            controlLayoutBottom.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.GONE);
            controlLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaPlayer(PlayerControl mediaplayer) {
        mediaPlayer = mediaplayer;
        // A null player is accepted; the button then shows the play icon.
        updatePlayButton();
    }

    public void onDetach() {
        // Shows the overlay with a 3 s auto-hide.
        showController(3000);
    }

    private void updateTurnButtonState() {
        try {
            // Only ever disables the play button, when the player reports canPlay false. An
            // IncompatibleClassChangeError from that call is swallowed, leaving the button as it
            // was.
            if (turnButton != null && mediaPlayer != null && !mediaPlayer.canPlay()) {
                turnButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    private static final int DEFAULT_TIMEOUT = sDefaultTimeout;
    /**
     * Message codes for uiHandler. WEIQU starts the player with start2 and reports the playing
     * state.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_LOADING = 3;
    private static final int HIDE_LOADING = 4;
    private static final int ERROR = 5;
    private static final int WEIQU = 6;

    public void showController(int timeout) {
        // Registration happens lazily on the first show, so the onEventMainThread handlers only
        // receive events after that.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
            Logger.debug("fxoutlinemv isRegisterEventBus");
        }
        // Progress, focus and the play-button state are refreshed only when the overlay goes from
        // hidden to shown.
        if (!controllerShowing) {
            updateProgress();
            if (turnButton != null) {
                turnButton.requestFocus();
            }
            updateTurnButtonState();
        }
        updatePlayButton();
        controllerShowing = true;
        // SHOW_PROGRESS also makes the view visible and starts the refresh loop.
        uiHandler.sendEmptyMessage(2);
        Message message = uiHandler.obtainMessage(1);
        // Example: showController(3000) drops any pending FADE_OUT and hides 3 s from now. A
        // timeout of 0 sets no new hide and leaves an already pending FADE_OUT in place.
        if (timeout != 0) {
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(message, timeout);
        }
    }

    public boolean isControllerShowing() {
        return controllerShowing;
    }

    private void hideSoundPanel() {
        if (soundSeekLayout != null) {
            soundSeekLayout.setVisibility(View.GONE);
        }
    }

    public void hideController() {
        // Stops the refresh loop and hides the whole view. A FADE_OUT still queued later does
        // nothing, because controllerShowing is already false.
        if (controllerShowing) {
            uiHandler.removeMessages(2);
            hideSoundPanel();
            setVisibility(View.GONE);
            controllerShowing = false;
        }
    }

    public void stopPlayback() {
        // Only notifies the host; a callback must be set before this is called.
        playerCallback.onControllerReleased();
    }

    private boolean isUnicomFreeFlow() {
        boolean isUnicomFreeFlow = false;
        // Both the Unicom free-flow switch and a mobile network type are needed for a true result.
        boolean isUnicom = com.zaltatro.common.business.unicom.UnicomManager.isFreeFlowEnabled();
        int networkType = NetworkUtils.getNetworkTypeCode(context);
        // Network types 3 and 4 from NetworkUtils count as mobile data for the Unicom free-flow
        // check.
        if ((networkType == 4 || networkType == 3) && isUnicom) {
            isUnicomFreeFlow = true;
        }
        return isUnicomFreeFlow;
    }

    /**
     * Created with no explicit Looper, so it handles messages on the thread that constructs the
     * view.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hideController();
                    break;
                case SHOW_PROGRESS:
                    // Returns 0 when no player is attached or a drag is in progress.
                    pos = updateProgress();
                    setVisibility(View.VISIBLE);
                    if (!isSeeking && controllerShowing) {
                        // Any tick while the overlay is showing and not seeking hides the loading
                        // view. This is what clears the loading view posted after a seek.
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (!isSeeking && controllerShowing && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Example: at 12,340 ms the next tick is posted 1000 - 340 = 660 ms later,
                        // landing on 13,000 so the played time changes on whole seconds.
                        // onPlayStarted is sent on every tick while playing.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                        playerCallback.onPlayStarted();
                    }
                    // Every progress tick re-enables the play button and seek bar, subject to the
                    // canPlay check.
                    setEnabled(true);
                    break;
                case WEIQU:
                    if (mediaPlayer != null) {
                        mediaPlayer.start2();
                        playerCallback.onPlayStateChanged(true);
                    }
                    break;
                case SHOW_LOADING:
                    loadingLayout.setVisibility(View.VISIBLE);
                    // 联通免流量时显示免流加载文字
                    if (videoType == 1 && isUnicomFreeFlow()) {
                        loadingText.setText(getResources().getString(R.string.fx_freed_flow_loading));
                    } else {
                        loadingText.setText(getResources().getString(R.string.p2refresh_doing_end_refresh));
                    }
                    break;
                case ERROR:
                    // Order matters: the loading view is hidden, and the toast appears only when a
                    // network is reported available. The host is told the controller is released,
                    // then the player is released and dropped so later calls see no player, and
                    // then onLoadingDone follows.
                    hideLoading();
                    if (com.zaltatro.fanxing.util.NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, "视频加载失败，请检查网络连接情况");
                    }
                    setEnabled(true);
                    playerCallback.onControllerReleased();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playerCallback.onLoadingDone();
                    break;
                case HIDE_LOADING:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    };

    /* 播放、上一首、下一首按钮的点击事件 */
    private OnClickListener controlClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no player, the play button asks the host to start playback. With a player, it
            // calls onNetworkRestored, flips isClickPlay and re-shows the overlay; it does not
            // pause or start the player itself.
            final int id = v.getId();
            if (id == R.id.turn_button) {
                if (mediaPlayer == null) {
                    if (playerCallback != null) {
                        playerCallback.startPlayback();
                    }
                } else {
                    if (playerCallback != null) {
                        playerCallback.onNetworkRestored();
                    }
                    Logger.debug(logTag, "isClickPlay:" + isClickPlay);
                    isClickPlay = !isClickPlay;
                    showController(3000);
                }
            } else if (id == R.id.last_button) {
                if (playerCallback != null) {
                    // false asks for the previous item and true for the next one.
                    playerCallback.skipTrack(false);
                }
            } else if (id == R.id.next_button) {
                if (playerCallback != null) {
                    playerCallback.skipTrack(true);
                }
            }
        }
    };

    /**
     * Duration in milliseconds, or 0 while no player is attached.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Returns the texts, the progress and the comment toggle to their defaults. The last line
     * dereferences both mediaPlayer and playerCallback, so both must be set.
     */
    public void resetProgress() {
        playedText.setText("00:00");
        durationText.setText("00:00");
        progressBar.setProgress(0);
        turnButton.setImageResource(R.drawable.fx_player_player_btn_selector);
        setVisibility(View.VISIBLE);
        hideLoading();

        // 重置弹幕的状态,与默认值保持一致
        danmuEnabled = true;
        danmuButton.setBackgroundResource(R.drawable.fx_danmu_on_bg);
        playerCallback.onDanmuChanged(danmuEnabled, mediaPlayer.isPlaying());
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // value holds the target position in milliseconds picked during the drag; isChanging
        // records that the user moved the thumb since the last release.
        int value = 0;
        boolean isChanging = false;

        public void onStartTrackingTouch(SeekBar bar) {
            if (mediaPlayer != null) {
                // 拖动时延长控制栏的显示时间
                showController(DEFAULT_TIMEOUT * 1200);
                isSeeking = true;
                // Stops the refresh loop so the progress ticks do not fight the drag.
                uiHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaPlayer != null && fromuser) {
                // Example: a 240,000 ms video at progress 250 gives 60,000 ms. The long math keeps
                // videos longer than about 35.8 minutes (over 2,147,483 ms) from overflowing int
                // when multiplied by 1000.
                long newposition = ((long) mediaPlayer.getDuration() * progress) / 1000;
                value = (int) newposition;
                isChanging = true;
                userSeekPending = true;
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (mediaPlayer != null) {
                if (isChanging) {
                    // The seek is issued only when the thumb actually moved, and the loading view
                    // covers the wait.
                    mediaPlayer.seekTo(value);
                    isChanging = false;
                    if (playedText != null)
                        playedText.setText(formatTime(value));
                    uiHandler.sendEmptyMessage(SHOW_LOADING);
                }
                // isSeeking must be cleared before updateProgress, or that call would skip reading
                // the player. showController then replaces the one-hour timeout with the normal 3
                // s.
                isSeeking = false;
                updateProgress();
                updatePlayButton();
                showController(DEFAULT_TIMEOUT);
                controllerShowing = true;
                uiHandler.sendEmptyMessage(SHOW_PROGRESS);
                // Only while playing, so the next progress tick hides the loading view again.
                if (mediaPlayer.isPlaying()) {
                    uiHandler.sendEmptyMessage(SHOW_LOADING);
                }
            }
        }
    };

    private String formatTime(int value) {
        // Example: 3,725,000 ms is 3725 s, which gives hour 1, minute 62 % 60 = 2 and second 5,
        // shown as "1:02:05". 65,000 ms has no hour part and is shown as "01:05".
        int totalSecond = value / 1000;
        int minute = totalSecond / 60;
        int hour = totalSecond / 3600;
        minute %= 60;
        int second = totalSecond % 60;

        formatBuilder.setLength(0);
        return hour > 0 ? formatter.format("%d:%02d:%02d", new Object[] { hour, minute, second }).toString() : formatter.format("%02d:%02d", new Object[] { minute, second }).toString();
    }

    /**
     * Maps position and buffer onto the 0–1000 bar scale. For example, 60,000 of 240,000 ms gives
     * 250, and a buffer of 40 percent gives 400. A duration of 0 skips the primary bar to avoid
     * dividing by zero, but the texts are still written.
     */
    private int updateProgress() {
        int position = 0;
        if (mediaPlayer != null && !isSeeking) {
            position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    long pos = ((long) position * 1000) / duration;
                    progressBar.setProgress((int) pos);
                }
                int percent = mediaPlayer.getBufferPercentage();
                progressBar.setSecondaryProgress(percent * 10);
            }
            if (durationText != null) {
                durationText.setText(formatTime(duration));
            }
            if (playedText != null) {
                playedText.setText(formatTime(position));
            }
        }
        return position;
    }

    /**
     * The controller never consumes touches in this method; only layoutTouchListener, which runs
     * first, takes the finger lift that hides it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showController(DEFAULT_TIMEOUT);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN of a press counts, so a held key or its ACTION_UP does not
        // toggle a second time.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                showController(DEFAULT_TIMEOUT);
                if (turnButton != null) {
                    turnButton.requestFocus();
                }
            }
            // Play/pause keys are consumed even when nothing changed, so they do not reach the
            // views behind.
            return flag;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // This branch and the pause branch below do nothing while no player is attached, as
            // after a load failure.
            if (uniqueDown && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start2();
                playerCallback.onPlayStarted();
                playerCallback.onPlayStateChanged(true);
                updatePlayButton();
                showController(DEFAULT_TIMEOUT);
            }
            return flag;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerCallback.onPlayStateChanged(false);
                updatePlayButton();
                showController(DEFAULT_TIMEOUT);
            }
            return flag;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume, mute and camera keys go through the normal dispatch without showing the
            // overlay.
            flag = super.dispatchKeyEvent(event);
            return flag;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu only hide the overlay and are consumed here, so they are not
            // dispatched further down from this view.
            if (uniqueDown) {
                hideController();
            }
            return flag;
        } else {
            showController(DEFAULT_TIMEOUT);
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Shows the stop icon while playing and the play icon otherwise; turnButton must exist.
     */
    public void updatePlayButton() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            turnButton.setImageResource(R.drawable.fx_star_stop_btn);
        } else {
            turnButton.setImageResource(R.drawable.fx_player_player_btn);
        }
    }

    /**
     * Fullscreen always shows the title bar; small-screen mode shows it only for videoType 3.
     */
    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        if (fullscreen) {
            scaleButton.setImageResource(R.drawable.fx_star_zoom_in);
            titlePart.setVisibility(View.VISIBLE);
        } else {
            scaleButton.setImageResource(R.drawable.fx_player_scale_btn);
            // videoType 为 3 时始终显示标题
            if (videoType == 3) {
                titlePart.setVisibility(View.VISIBLE);
            } else {
                titlePart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored without a player or callback. Pausing also sends onControllerReleased; starting
     * sends onPlayStarted before onPlayStateChanged(true).
     */
    public void togglePlayPause() {
        if (mediaPlayer == null || playerCallback == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerCallback.onPlayStateChanged(false);
            playerCallback.onControllerReleased();
        } else {
            mediaPlayer.start2();
            playerCallback.onPlayStarted();
            playerCallback.onPlayStateChanged(true);
        }
        updatePlayButton();
    }

    /**
     * Starts only when not already playing and sends onPlayStarted, but not onPlayStateChanged.
     */
    public void play() {
        if (mediaPlayer == null || playerCallback == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start2();
            playerCallback.onPlayStarted();
        }
        updatePlayButton();
    }

    /**
     * Pauses and notifies the host as togglePlayPause does, but only when playing. The button is
     * refreshed even without a player.
     */
    public void pauseAndHide() {
        if (mediaPlayer != null && playerCallback != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerCallback.onPlayStateChanged(false);
                playerCallback.onControllerReleased();
            }
        }
        updatePlayButton();
    }

    /**
     * Pauses and reports the state change without showing the overlay or sending
     * onControllerReleased; it sets the play icon directly.
     */
    public void pauseSilently() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerCallback.onPlayStateChanged(false);
            turnButton.setImageResource(R.drawable.fx_player_player_btn);
        }
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    public boolean isMediaPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (turnButton != null) {
            turnButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        updateTurnButtonState();
        super.setEnabled(enabled);
    }

    public void setPlayerCallback(PlayerCallback cb) {
        playerCallback = cb;
    }

    public void onDetachPlayback() {
        playerCallback.onPlaybackDetached();
    }

    /**
     * Hides the volume panel and drops the slider reference. A muted stream is set back to
     * savedVolume before unregistering from EventBus.
     */
    public void release() {
        hideSoundPanel();
        soundSeekBar = null;
        // 静音时恢复原来的音量
        if (volumeMuted) {
            setVolume(savedVolume);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hooks the host implements. The controller calls them on playback, fullscreen, track, share,
     * comment-toggle, network and back actions.
     */
    public static interface PlayerCallback {

        /**
         * 开始播放的回调
         */
        public abstract void onPlayStarted();

        /**
         * 播放状态变化,切换暂停和播放的时候回调
         *
         * @param playing
         */
        public abstract void onPlayStateChanged(boolean playing);

        /**
         * 点击返回的回调
         *
         * @return
         */
        public abstract boolean onBackPressed();

        public abstract void onControllerReleased();

        public abstract void onPlaybackDetached();

        public abstract boolean startPlayback();

        public abstract boolean toggleFullscreen();

        public abstract void skipTrack(boolean flag);

        public abstract void onShareClicked();

        public abstract void onLoadingDone();

        public abstract void onNetworkLost();

        public abstract void onNetworkRestored();

        public abstract void onDanmuChanged(boolean showing, boolean isPlaying);
    }

    /**
     * Player operations the controller drives. Positions and durations are treated as
     * milliseconds, and the buffer value as 0–100 by updateProgress.
     */
    public static interface PlayerControl {

        public abstract boolean canPlay();

        public abstract int getBufferPercentage();

        public abstract int getCurrentPosition();

        public abstract int getDuration();

        public abstract boolean isPlaying();

        public abstract void pause();

        public abstract void release();

        public abstract void seekTo(int i);

        public abstract boolean start2();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    public void setVideoType(int videoType) {
        // Type 3 shows the title bar at once; other types leave it as it is until setFullscreen
        // decides.
        this.videoType = videoType;
        if (videoType == 3) {
            titlePart.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // On a connectivity change, an available network calls onNetworkRestored. Otherwise, with
        // a player attached, playback pauses and onNetworkLost is sent; with no player a loss is
        // ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    playerCallback.onNetworkRestored();
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playerCallback.onNetworkLost();
                    }
                }
            }
        }
    };

    /**
     * Touch-down and move post a swipe-disabled event so the outer page does not scroll during a
     * drag. Lift posts swipe-enabled. Returning false lets the SeekBar still handle the touch.
     */
    private OnTouchListener seekBarTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 抬起时允许外层页面滑动
                EventBus.getDefault().post(new LiveroomActivitySwipeEvent(true));
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new LiveroomActivitySwipeEvent(false));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 拖动时禁止外层页面滑动
                EventBus.getDefault().post(new LiveroomActivitySwipeEvent(false));
            }
            return false;
        }
    };

    /**
     * Must be paired with unregisterConnectivityReceiver on the same Context; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public void registerConnectivityReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    public void unregisterConnectivityReceiver(Context context) {
        context.unregisterReceiver(connectivityReceiver);
    }

    public void enableShare() {
        // Does nothing when the layout has no share button; otherwise shows it and routes clicks
        // to onShareClicked.
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerCallback != null) {
                        playerCallback.onShareClicked();
                    }
                }
            });
        }

    }

    /**
     * 静音开关事件
     */
    public void onEventMainThread(OutlinemvVolumeEvent onEvent) {
        if (onEvent != null) {
            Logger.debug(logTag, "fxoutlinemv mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + savedVolume + volumeMuted);
            // The first "off" event stores the current level and sets it to 0; a repeated "off"
            // keeps it muted. An "on" event restores the stored level only while muted.
            if (onEvent.isOff) {
                if (!volumeMuted) {
                    // Stored in the static field, so the pre-mute level survives repeated mute
                    // events and is available to release.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeMuted = true;
                    setVolume(0);
                }
            } else if (volumeMuted) {
                volumeMuted = false;
                setVolume(savedVolume);
            }
            Logger.debug(logTag, "fxoutlinemv mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + savedVolume + volumeMuted);
        }
    }

    public void onEventMainThread(OutlinemvPauseEvent onEvent) {
        if (onEvent != null) {
            // Each event flips the state, so two pause events in a row resume playback.
            togglePlayPause();
        }
    }

    /**
     * Called from outside this class with volume keys. A volume-up while muted is forced back to
     * 0, so the mute holds.
     */
    public void onVolumeKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 静音状态下保持音量为0
                if (volumeMuted) {
                    setVolume(0);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 使控制界面隐藏
     *
     * @param onEvent
     */
    public void onEventMainThread(OutlinemvControllerHideEvent onEvent) {
        if (onEvent != null) {
            // Hides only when the overlay is showing, as in hideController.
            hideController();
        }
    }

    /**
     * 音量变化广播
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                int mCurrentVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
                System.out.println("fxoutlinemv volume" + mCurrentVolume);
                setVolume(mCurrentVolume);
            }
        }
    }
}
