/*
 * Builds and drives on-screen controls for a video player: a FrameLayout that inflates the
 * controller layout, wires its buttons and seek bars, reads and commands playback through a
 * PlaybackControl, and reports user actions to a PlayerCallback. A private Handler runs the timed
 * UI work. SHOW_PROGRESS refreshes the time labels and reschedules itself about once a second
 * while playing, FADE_OUT hides the panel, and other messages toggle the loading overlay or the
 * player. show(int) registers the view on the default EventBus on first use, and release()
 * unregisters it. Most controls expect setMediaPlayer and setPlayerCallback to have been called
 * first.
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

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.starinterview.widget.VerticalSeekBar;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.util.Formatter;
import java.util.Locale;

public class OutlinemvMediaController extends FrameLayout {
    private String TAG = "MediaController";

    /**
     * Context from the constructor, used for system services, resources, network checks and
     * toasts.
     */
    private Context context;

    private ImageButton scaleButton, soundButton;
    private View backButton;
    private Button danmuButton;
    private View controlLayout, controlLayoutBottom;
    private View titleLayout, soundSeekLayout;
    private VerticalSeekBar soundSeekBar;
    private TextView titleView, descriptionView;
    private LoadingImageView loadingImage;
    private TextView loadingText, loadingPercentage;
    private View shareButton;

    /**
     * Player being controlled. It is null until setMediaPlayer, and NO_FLOW sets it back to null
     * after releasing it, so nearly every path checks it first.
     */
    private PlaybackControl playerControl;
    /**
     * Receiver of user intents and state changes. Several paths call it without a null check, so
     * it must be set before they run.
     */
    private PlayerCallback callback;

    /**
     * Shared buffer behind formatter. formatTime clears it with setLength(0) before each format,
     * or the text of earlier calls would pile up in the result.
     */
    StringBuilder timeBuilder;
    Formatter formatter;

    /**
     * True while the panel counts as visible. show sets it, hide clears it, and SHOW_PROGRESS
     * keeps ticking only while it is true.
     */
    private boolean controllerShowing;

    // 音量监听
    private AudioManager audioManager = null;
    /**
     * Music-stream limits are read once in setupVolume. setVolume updates currentVolume, and the
     * sound bar is snapped back to it after a drag.
     */
    private int maxVolume = 0;
    private int currentVolume = 0;
    private VolumeChangeReceiver volumeReceiver = new VolumeChangeReceiver();

    /**
     * Maps the vertical sound bar's 0–100 progress onto the music stream: with maxVolume 15,
     * progress 50 gives 15*50/100 = 7.
     */
    private VerticalSeekBar.OnSeekBarChangeListener soundSeekListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(VerticalSeekBar paramAnonymousSleekSeekBar, int  progress, boolean fromUser) {
            // Integer math truncates, so small moves near zero can map to the same volume step.
            // Programmatic setProgress calls are ignored, so only user moves change the volume.
            if (!fromUser) return;
            int i = OutlinemvMediaController.this.maxVolume * progress / 100;
            OutlinemvMediaController.this.setVolume(i);
        }

        // While the finger is down, the panel is shown for an hour and progress ticks (message 2)
        // are removed, so the panel neither fades nor redraws mid-drag.
        public void onStartTrackingTouch(VerticalSeekBar paramAnonymousSleekSeekBar) {
            OutlinemvMediaController.this.show(3600000);
            OutlinemvMediaController.this.uiHandler.removeMessages(2);
        }

        // On release, the panel gets a normal three-second timeout and ticks restart. The bar then
        // snaps to the stored volume as a percentage: currentVolume 7 of 15 gives 7*100/15 = 46.
        public void onStopTrackingTouch(VerticalSeekBar paramAnonymousSleekSeekBar) {
            try {
                OutlinemvMediaController.this.show(3000);
                OutlinemvMediaController.this.controllerShowing = true;
                OutlinemvMediaController.this.uiHandler.sendEmptyMessage(2);
                if (OutlinemvMediaController.this.soundSeekBar != null) {
                    OutlinemvMediaController.this.soundSeekBar.setProgress(OutlinemvMediaController.this.currentVolume * 100 / OutlinemvMediaController.this.maxVolume);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    };
    // 上一个音量
    public static int savedVolume;

    /**
     * Toggles the sound panel. Anything other than VISIBLE, including INVISIBLE, counts as hidden
     * and becomes VISIBLE.
     */
    private View.OnClickListener soundButtonClick = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            if (OutlinemvMediaController.this.soundSeekLayout.getVisibility() == View.VISIBLE) {
                OutlinemvMediaController.this.soundSeekLayout.setVisibility(View.GONE);
            } else {
                OutlinemvMediaController.this.soundSeekLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /** seek bar 拖动时保存值 */
    private int progressValue;
    /** seek bar 拖动时做标记用 */
    private boolean seeked;
    /** seek bar 拖动中 */
    private boolean seeking;

    /** 状态变量 */
    private boolean fullscreen;
    /**
     * Flipped on each turn-button tap that reaches onTogglePlay. Within this class it is only
     * logged.
     */
    public boolean clickPlay = true;

    /**
     * Set by setVideoType. Type 1 enables the free-flow loading text check, and type 3 keeps the
     * title bar visible outside fullscreen.
     */
    private int videoType;
    // 弹幕开关标志
    private boolean danmuOn = true;
    //默认有底部菜单栏
    private boolean bottomShown = true;
    /**
     * Set by the volume-off event after the current level is saved. While it is true, release
     * restores savedVolume and handleKeyDown holds volume-up at 0.
     */
    private boolean volumeMuted = false;  // 静音标志

    /** 是否已经被注册 */
    private boolean eventBusRegistered = false;
    /**
     * Public flag raised by user drags on the progress bar. This class only sets it.
     */
    public boolean userSeeking = false;
    /** Handler messages */
    private static final int FADE_OUT = 1, SHOW_PROGRESS = 2, START_LOADING = 3, STOP_LOADING = 4, NO_FLOW = 5, RESUME_VIDEO = 6;

    /** 控制界面的 touch 处理 */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Consumes an ACTION_UP on the inflated layout only while the panel is showing, and hides
        // the panel. Every other event passes through with false.
        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
            int i = 1;
            if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP
                    && controllerShowing) {
                hide();
            } else {
                i = 0;
            }
            return i != 0;
        }
    };

    /**
     * The Handler binds to the looper of the thread that constructs the view. Panel visibility and
     * loading-overlay changes go through it, so delayed and immediate updates run in order.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // updatePosition refreshes the labels and returns the position in ms. It
                    // returns 0 while seeking or with no player.
                    int pos = updatePosition();
                    // The view becomes visible here, so after show() the panel appears only once
                    // this message is handled.
                    setVisibility(View.VISIBLE);
                    if ((!seeking) && (controllerShowing)) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The next tick is aligned to the next whole second of playback. At position
                    // 12,345 ms the delay is 1000 - 345 = 655 ms, so the seconds label turns near
                    // the real boundary. Nothing is scheduled while seeking, hidden or paused;
                    // show or the seek listener restarts the ticks.
                    if ((!seeking) && (controllerShowing) && playerControl != null && playerControl.isPlaying()) {
                        Message msgs = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msgs, 1000 - pos % 1000);
                        // onPlaying is reported on every tick while playing, not just once.
                        callback.onPlaying();
                    }
                    setEnabled(true);
                    break;
                case START_LOADING:
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Type 1 videos, for a free-flow user on network type 3 or 4, get a different
                    // loading message.
                    if (videoType == 1 && isUnicomFreeFlow())
                        loadingText.setText(getResources().getString(StringIds.fx_freed_flow_loading));
                    else
                        loadingText.setText(getResources().getString(StringIds.p2refresh_doing_end_refresh));
                    break;
                case STOP_LOADING:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case NO_FLOW:
                    // NO_FLOW gives up on the current player. It hides loading, shows a toast only
                    // if a network is still available, releases and drops the player, and reports
                    // the failure.
                    hideLoading();
                    if (NetworkChecker.isNetworkAvailable(context)) {
                        ToastUtils.show(context, "视频加载失败，请检查网络连接情况");
                    }
                    setEnabled(true);
                    callback.onPaused();
                    if (playerControl != null) {
                        playerControl.release();
                        // With the player gone, later ticks, seeks and taps take their no-player
                        // paths, and the play button asks the callback to requestPlay instead.
                        playerControl = null;
                    }
                    callback.onLoadFailed();
                    break;
                case RESUME_VIDEO:
                    // Starts a held player and reports playing. It does nothing once the player
                    // has been dropped, and it does not refresh the play button image.
                    if (playerControl != null) {
                        playerControl.start();
                        callback.onPlayStateChanged(true);
                    }
                    break;
            }
        }
    };

    /** 按钮点击监听 */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Dispatches taps by view id. With no player, the turn button asks the callback for one.
        // Otherwise it toggles through the callback and re-arms the three-second fade. Previous
        // and next call switchVideo with false and true.
        public void onClick(View paramAnonymousView) {
            int i = paramAnonymousView.getId();
            if (i == R.id.turn_button) {
                if (playerControl == null) {
                    if (callback != null) {
                        callback.requestPlay();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onTogglePlay();
                }
                Logger.debug(TAG,"isClickPlay:"+clickPlay);
                // clickPlay flips after onTogglePlay whatever the player's real state is.
                clickPlay = !clickPlay;
                show(3000);
            } else {
                if (i == R.id.last_button) {
                    if (callback != null) {
                        callback.switchVideo(false);
                    }
                }
                /** 下一个按钮 */
                else if (i == R.id.next_button) {
                    if (callback != null) {
                        callback.switchVideo(true);
                    }
                }
            }
        }
    };

    /**
     * Posts a LiveroomActivitySwipeEvent on the default EventBus: false on down and move, true on
     * up, nothing for other actions. Returning false still lets the SeekBar handle the touch.
     */
    private View.OnTouchListener progressTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                if(paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP){
                    EventBus.getDefault().post(new LiveroomActivitySwipeEvent(true));

                }else if(paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_DOWN){

                    EventBus.getDefault().post(new LiveroomActivitySwipeEvent(false));

                }else if(paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    EventBus.getDefault().post(new LiveroomActivitySwipeEvent(false));
                }
            return false;
        }
    };

    /** Seekbar 监听 */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Converts the 0–1000 bar position to milliseconds but only records it; the seek itself
        // happens on release. With a 240,000 ms video, progress 250 gives 250*240000/1000 = 60,000
        // ms.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if ((playerControl == null) || (!fromuser)) {
                return;
            }
            long duration = playerControl.getDuration();
            long newposition = progress * duration / 1000L;
            OutlinemvMediaController.this.progressValue = (int) newposition;
            OutlinemvMediaController.this.seeked = true;
            userSeeking = true;
        }

        // Holds the panel for an hour and stops ticks. Setting seeking also makes updatePosition
        // leave the bar alone while the thumb is held.
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playerControl == null) return;
            show(3600000);
            seeking = true;
            uiHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playerControl == null) return;
            // seekTo runs only if the user actually moved the thumb. A bare tap without movement
            // leaves seeked false and does not seek. seeked is cleared after each seek, so a later
            // tap does not re-seek to the last dragged value.
            if (seeked) {
                // progressValue is already in ms, so seekTo receives the position computed in
                // onProgressChanged.
                playerControl.seekTo(progressValue);
                seeked = false;
                // The played label shows the target at once instead of waiting for the player to
                // report it.
                if (playedView != null) {
                    playedView.setText(formatTime(progressValue));
                }
                uiHandler.sendEmptyMessage(START_LOADING);
            }
            // seeking must be cleared before updatePosition, which otherwise returns 0 without
            // redrawing.
            seeking = false;
            updatePosition();
            updatePlayButton();
            show(3000);
            controllerShowing = true;
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            // START_LOADING is queued here only while playing, whether or not a seek happened, so
            // the next progress tick hides the loading view again.
            if (playerControl.isPlaying()) uiHandler.sendEmptyMessage(START_LOADING);
        }
    };

    /**
     * Reacts to connectivity broadcasts. With an available active network it asks the callback to
     * toggle play. Without one it pauses a held player and reports the loss. It only fires between
     * registerNetworkReceiver and unregisterNetworkReceiver.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            if (paramAnonymousIntent.getAction().equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) OutlinemvMediaController.this
                        .getContext().getSystemService("connectivity");
                NetworkInfo localNetworkInfo = localConnectivityManager
                        .getActiveNetworkInfo();
                if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
                    callback.onTogglePlay();
                } else {
                    if (playerControl != null) {
                        playerControl.pause();
                        callback.onNetworkLost();
                    }
                }
            }
        }
    };

    /**
     * Both constructors run init, so views and volume are ready whether the view is built in code
     * or inflated from XML.
     */
    public OutlinemvMediaController(Context context) {
        super(context);
        init(context);
    }

    public OutlinemvMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the controller layout into this FrameLayout. bindViews must run before setupVolume,
     * which uses the soundSeekBar it looks up.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fx_outlinemv_player_controller, this);
        view.setOnTouchListener(touchListener);
        bindViews(view);
        setupVolume();
    }

    /**
     * Reads the music stream's range and level, then seeds the sound bar: level 7 of 15 gives
     * progress 46. Because this setProgress reports fromUser false, the listener does not write
     * the volume back.
     */
    private void setupVolume() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        this.soundSeekBar.setOnSeekBarChangeListener(soundSeekListener);
        this.soundSeekBar.setThumbOffset(0);
        this.soundSeekBar.setProgress(currentVolume * 100 / maxVolume);
    }

    /**
     * Writes the music-stream volume with flags 0, so no system volume UI is shown, and mirrors
     * the value in currentVolume. It does nothing before setupVolume has fetched audioManager.
     */
    private void setVolume(int index) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            currentVolume = index;
        }
    }

    /**
     * showLoading and notifyLoadFailed only post messages, so their effect runs later on
     * uiHandler's thread. hideLoading also hides the overlay at once on the calling thread.
     */
    public void showLoading() { this.uiHandler.sendEmptyMessage(START_LOADING); }
    public void notifyLoadFailed() { this.uiHandler.sendEmptyMessage(NO_FLOW); }
    public void hideLoading() { uiHandler.sendEmptyMessage(STOP_LOADING); loadingLayout.setVisibility(View.GONE); }

    private ImageButton turnButton, lastButton, nextButton;
    /**
     * Declared as a ProgressBar; only a SeekBar instance gets the drag listener. Its max is set to
     * 1000, so progress is in tenths of a percent.
     */
    private ProgressBar seekBar;
    private TextView durationView;
    private TextView playedView;
    private LinearLayout timeSeekbarLayout;
    private View loadingLayout;
    //bindviews
    private void bindViews(View paramView) {

        this.titleLayout = paramView.findViewById(R.id.title_part);

        this.controlLayout = paramView.findViewById(R.id.control_layout);
        this.controlLayoutBottom = paramView.findViewById(R.id.control_layout_bottom);

        this.loadingLayout = paramView.findViewById(R.id.loading_layout);
        this.loadingImage = (LoadingImageView) paramView.findViewById(R.id.loading_image);
        this.loadingText = (TextView) paramView.findViewById(R.id.loading_tx);

        this.turnButton = ((ImageButton) paramView.findViewById(R.id.turn_button));
        this.lastButton = ((ImageButton) paramView.findViewById(R.id.last_button));
        // 下一个按钮
        this.nextButton = ((ImageButton) paramView.findViewById(R.id.next_button));
        this.scaleButton = ((ImageButton) paramView.findViewById(R.id.scale_button));
        this.danmuButton = ((Button) paramView.findViewById(R.id.danmu_button));
        this.timeSeekbarLayout = ((LinearLayout) paramView.findViewById(R.id.time_seekbar_layout));
        this.soundButton = ((ImageButton) paramView.findViewById(R.id.sound_button));
        //返回按钮
        this.backButton = paramView.findViewById(R.id.back_btn);
        this.shareButton = paramView.findViewById(R.id.share_btn);
        this.loadingPercentage = (TextView)paramView.findViewById(R.id.loading_percentage);

        if (this.turnButton != null) {
            this.turnButton.requestFocus();
            this.turnButton.setOnClickListener(this.buttonClickListener);
        }

        this.lastButton.setOnClickListener(this.buttonClickListener);
        //下一首按钮
        this.nextButton.setOnClickListener(this.buttonClickListener);

        // Fullscreen state comes from the callback's return value, so the button image and title
        // bar follow what the host decides.
        this.scaleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                hideSoundPanel();
                if (callback != null) {
                    fullscreen = OutlinemvMediaController.this.callback.toggleFullscreen();
                    setFullscreen(fullscreen);
                }
            }
        });

        // Danmu toggles only while the controller is enabled and both player and callback exist.
        // The background changes, and the callback gets the new state plus whether video is
        // playing.
        danmuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isEnabled() && callback != null && playerControl != null) {
                    danmuOn = !danmuOn;
                    danmuButton.setBackgroundResource(danmuOn ? R.drawable.fx_danmu_on_bg : R.drawable.fx_danmu_off_bg);
                    callback.onDanmuSwitch(danmuOn, playerControl.isPlaying());
                }
            }
        });

        soundButton.setOnClickListener(soundButtonClick);

        // In fullscreen, back leaves fullscreen first. Otherwise it releases the controller and
        // then calls onBack.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (fullscreen && callback != null) {
                    fullscreen = callback.toggleFullscreen();
                    setFullscreen(fullscreen);
                } else {
                    if (callback != null){
                        release();
                        callback.onBack();
                    }
                }
            }
        });

        this.seekBar = ((ProgressBar) paramView.findViewById(R.id.seekbar));
        seekBar.setOnTouchListener(progressTouchListener);
        if (seekBar != null) {
            if ((seekBar instanceof SeekBar)) {
                SeekBar seeker = (SeekBar) this.seekBar;
                seeker.setOnSeekBarChangeListener(this.seekBarListener);
            }
            // onProgressChanged and updatePosition both scale by this 1000.
            this.seekBar.setMax(1000);
        }
        this.durationView = ((TextView) paramView.findViewById(R.id.duration));
        this.playedView = ((TextView) paramView.findViewById(R.id.has_played));
        this.titleView = ((TextView) paramView.findViewById(R.id.title));
        this.descriptionView = ((TextView) paramView.findViewById(R.id.txt_right));
        this.timeBuilder = new StringBuilder();
        // Uses the default locale and writes into timeBuilder, which formatTime reuses on every
        // call.
        this.formatter = new Formatter(this.timeBuilder, Locale.getDefault());

        this.soundSeekLayout = paramView.findViewById(R.id.sound_seek_layout);
        this.soundSeekBar = ((VerticalSeekBar) paramView.findViewById(R.id.sound_seek));
    }

    /** 设置是否有底部菜单栏 */
    public void setShowBottomLayout(boolean isShowBottomLayout) {
        // Afterwards exactly one of controlLayout and controlLayoutBottom is visible.
        this.bottomShown = isShowBottomLayout;
        if (isShowBottomLayout) {
            this.controlLayout.setVisibility(VISIBLE);
            this.controlLayoutBottom.setVisibility(GONE);
        } else {
            this.controlLayout.setVisibility(GONE);
            this.controlLayoutBottom.setVisibility(VISIBLE);
        }
    }
    /**
     * Swaps in the player and refreshes the play image. Null is accepted and shows the paused
     * image.
     */
    public void setMediaPlayer(PlaybackControl playercontrol) {
            playerControl = playercontrol;
            updatePlayButton();
    }

    /** 显示控制界面 */
    public void show() {
        show(3000);
    }
    /**
     * Only ever disables the turn button, when the player reports it is not playable; setEnabled
     * handles re-enabling. An IncompatibleClassChangeError from the player call is swallowed.
     */
    private void updateTurnButtonState() {
        try {
            if (turnButton != null && this.playerControl != null && !this.playerControl.isPlayable()) {
                turnButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
        }
    }

    /**
     * Registers on EventBus once per controller. Going from hidden to shown, it first refreshes
     * position, focus and the turn button's state. It then always updates the play image, starts
     * ticks and, for a nonzero timeout, replaces any pending fade-out. With timeout 0 no new
     * fade-out is queued, and an earlier one stays.
     */
    public void show(int timeout) {
        if (!this.eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
            Logger.debug("fxoutlinemv isRegisterEventBus");
        }
        if (!this.controllerShowing) {
            updatePosition();
            if (this.turnButton != null) {
                this.turnButton.requestFocus();
            }
            updateTurnButtonState();
        }
        updatePlayButton();
        this.controllerShowing = true;
        this.uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message localMessage = this.uiHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            this.uiHandler.removeMessages(FADE_OUT);
            this.uiHandler.sendMessageDelayed(localMessage, timeout);
        }
    }

    public boolean isShowing() {
        return this.controllerShowing;
    }

    private void hideSoundPanel() {
        if (this.soundSeekLayout != null)
            this.soundSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Stops progress ticks, closes the sound panel and hides the whole view. A FADE_OUT still
     * queued will later find the panel hidden and do nothing.
     */
    public void hide() {
        if (this.controllerShowing) {
            this.uiHandler.removeMessages(SHOW_PROGRESS);
            hideSoundPanel();
            setVisibility(View.GONE);
            this.controllerShowing = false;
        }
    }

    /**
     * Forwards to onPaused without touching the player, so a callback must be set.
     */
    public void notifyPaused() {
      callback.onPaused();
    }

    /**
     * Free flow needs both the Unicom free-flow flag and a network type code of 3 or 4 from
     * NetworkUtils.
     */
    private boolean isUnicomFreeFlow() {
        boolean union = UnicomManager.isFreeFlowUser();
        int netType = NetworkUtils.getNetworkTypeCode(context);
        return ((netType == 4) || (netType == 3)) && union;
    }

    /** 获取总时长 */
    public int getDuration() {
        // Duration in ms from the player, or 0 when none is set.
        int i;
        if (this.playerControl != null) {
            i = this.playerControl.getDuration();
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Puts labels, bar and play image back to zero, shows the view, hides loading and turns danmu
     * back on. It calls playerControl.isPlaying, so a player and a callback must be set.
     */
    public void reset() {
        playedView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        turnButton.setImageResource(R.drawable.fx_player_player_btn_selector);
        setVisibility(View.VISIBLE);
        hideLoading();
        danmuOn = true;
        danmuButton.setBackgroundResource(R.drawable.fx_danmu_on_bg);
        callback.onDanmuSwitch(danmuOn, playerControl.isPlaying());
    }

    /**
     * Splits ms into hours, minutes and seconds. 3,725,000 ms is 3725 s, which gives 1:02:05.
     * 125,000 ms gives 02:05, because hours appear only when nonzero.
     */
    private String formatTime(int timeMs) {
        int i = timeMs / 1000;
        int j = i % 60;
        int k = i / 60 % 60;
        int m = i / 3600;
        this.timeBuilder.setLength(0);
        String str;
        if (m > 0) {
            str = this.formatter.format("%d:%02d:%02d", Integer.valueOf(m), Integer.valueOf(k), Integer.valueOf(j)).toString();
        } else {
            str = this.formatter.format("%02d:%02d", Integer.valueOf(k), Integer.valueOf(j)).toString();
        }
        return str;
    }

    /**
     * While a player is set and no drag is in progress, maps position onto the 0–1000 bar and
     * buffer percent onto the secondary track. 60,000 of 240,000 ms gives 250, and 40% buffered
     * gives 400. It returns the position, or 0 when skipped.
     */
    private int updatePosition() {
        int position;
        int progress;

        if ((this.playerControl != null) && (!this.seeking)) {
            position = this.playerControl.getCurrentPosition();
            int duration = this.playerControl.getDuration();
            if (this.seekBar != null) {
                // A zero duration leaves primary progress unchanged instead of dividing by zero.
                if (duration > 0) {
                    // 1000L keeps the product in long: 3,000,000 ms times 1000 would overflow int.
                    progress = (int) (1000L * position / duration);
                    this.seekBar.setProgress(progress);
                }
                int bufferPercent = this.playerControl.getBufferPercentage();
                this.seekBar.setSecondaryProgress(bufferPercent * 10);
            }
            if (this.durationView != null) {
                this.durationView.setText(formatTime(duration));
            }
            if (this.playedView != null) {
                this.playedView.setText(formatTime(position));
            }
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * Never consumes touches on the frame itself.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return false;
    }

    /**
     * Any trackball motion shows the panel for three seconds without consuming the event.
     */
    public boolean onTrackballEvent(MotionEvent paramMotionEvent) {
        show(3000);
        return false;
    }

    /**
     * Acts only on the first down of a press, so holding a key toggles once. Play/pause keys
     * toggle. Play and pause/stop act only if the state would change. Volume and camera get normal
     * dispatch. Back and menu hide the panel. Any other key shows the panel and dispatches
     * normally. Play, pause, back and menu keys return true even when nothing changed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = true;
        int keyCode = event.getKeyCode();
        boolean uniqueDown;
        // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN share the value 0, so this matches
        // key-down events.
        if ((event.getRepeatCount() == 0) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            uniqueDown = true;
        } else {
            uniqueDown = false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown==true){
                    togglePlayPause();
                    show(3000);
                    if (this.turnButton != null) {
                        this.turnButton.requestFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Unlike togglePlayPause, these cases check only the player for null, so they
                // expect a callback to be set.
                if ((uniqueDown) && (playerControl != null) && (!playerControl.isPlaying())) {
                    playerControl.start();
                    callback.onPlaying();
                    callback.onPlayStateChanged(true);
                    updatePlayButton();
                    show(3000);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((uniqueDown) && (playerControl != null) && (playerControl.isPlaying())) {
                    playerControl.pause();
                    callback.onPlayStateChanged(false);
                    updatePlayButton();
                    show(3000);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA:
                bool = super.dispatchKeyEvent(event);
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (uniqueDown) {
                    this.hide();
                }
                break;
            default:
                show(3000);
                bool = super.dispatchKeyEvent(event);
            break;
        }
        return bool;
    }

    /**
     * Shows the stop image while playing and the play image otherwise, including when no player is
     * set.
     */
    private void updatePlayButton() {
        if ((this.playerControl != null) && (this.playerControl.isPlaying())) {
            this.turnButton.setImageResource(R.drawable.fx_star_stop_btn);
        } else {
            this.turnButton.setImageResource(R.drawable.fx_player_player_btn);
        }
    }

    /**
     * The title bar is always visible in fullscreen. Outside fullscreen, only type 3 videos keep
     * it.
     */
    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (fullscreen) {
            this.scaleButton.setImageResource(R.drawable.fx_star_zoom_in);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            this.scaleButton.setImageResource(R.drawable.fx_player_scale_btn);
            if (videoType == 3) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs both player and callback. Pausing reports onPlayStateChanged(false), then onPaused.
     * Starting reports onPlaying, then onPlayStateChanged(true). The button image is refreshed
     * either way.
     */
    public void togglePlayPause() {
        if ((this.playerControl != null) && (this.callback != null)) {
            if (this.playerControl.isPlaying()) {
                this.playerControl.pause();
                this.callback.onPlayStateChanged(false);
                this.callback.onPaused();
            } else {
                this.playerControl.start();
                this.callback.onPlaying();
                this.callback.onPlayStateChanged(true);
            }
            updatePlayButton();
        }
    }
    /**
     * Starts only if not already playing, and reports onPlaying but, unlike togglePlayPause, not
     * onPlayStateChanged.
     */
    public void resume() {
        if ((this.playerControl != null) && (this.callback != null)) {
            if (!this.playerControl.isPlaying()) {
                this.playerControl.start();
                this.callback.onPlaying();
            }
            updatePlayButton();
        }
    }

    /**
     * The button image is refreshed even when nothing was paused or no player is set.
     */
    public void pause() {
        if ((this.playerControl != null) && (this.callback != null)
                && (this.playerControl.isPlaying())) {
            this.playerControl.pause();
            this.callback.onPlayStateChanged(false);
            this.callback.onPaused();
        }
        updatePlayButton();
    }

    /** 单纯暂停播放 */
    public void pausePlayback() {
        // The turn button gets the fx_player_player_btn image, the same one updatePlayButton uses
        // while paused. This method does not call onPaused.
        if ((this.playerControl != null) && (this.playerControl.isPlaying())) {
            this.playerControl.pause();
            this.callback.onPlayStateChanged(false);
            this.turnButton.setImageResource(R.drawable.fx_player_player_btn);
        }
    }
    //判断这个播放器对象是否存在, 有可能被null(播放器关闭时)
    public boolean hasPlayer() {
        boolean bool;
        // False after NO_FLOW has released and dropped the player.
        if (this.playerControl != null) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
    //是否正在播放
    public boolean isPlaying() {
        boolean bool = false;
        if (this.playerControl != null) {
            bool = this.playerControl.isPlaying();
        }
        return bool;
    }
    //设置mediacontroller是否可以点击
    public void setEnabled(boolean enabled) {
        // Applies to the turn button and the progress bar. updateTurnButtonState may then disable
        // the turn button again if the player is not playable.
        if (this.turnButton != null) {
            this.turnButton.setEnabled(enabled);
        }
        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
        }
        updateTurnButtonState();
        super.setEnabled(enabled);
    }

    /** 播放器的接口 */
    public static abstract interface PlaybackControl {
        /**
         * 开始播放
         */
        public abstract boolean start();

        /**
         * 暂停播放
         */
        public abstract void pause();

        /**
         * 获取总时间
         *
         * @return
         */
        public abstract int getDuration();

        /**
         * 获取当前已持续时间
         *
         * @return
         */
        public abstract int getCurrentPosition();

        /**
         * 播放进度
         *
         * @param pos
         */
        public abstract void seekTo(int pos);

        /***
         * 是否正在播放
         *
         * @return
         */
        public abstract boolean isPlaying();

        /**
         * 播放器是否可用
         *
         * @return
         */
        public abstract boolean isPlayable();

        /**
         * updatePosition multiplies this by 10 for the 1000-step bar, so 100 fills the secondary
         * track.
         */
        public abstract int getBufferPercentage();

        /**
         * 释放播放器
         */
        public abstract void release();
    }

    public void setPlayerCallback(PlayerCallback paramPlayerCallback) {
        this.callback = paramPlayerCallback;
    }

    /**
     * Forwards to onAction, so a callback must be set.
     */
    public void notifyAction() {
        callback.onAction();
    }

    public static abstract interface PlayerCallback {
        public abstract void onPlayStateChanged(boolean playing);
        /**
         * The scale and back buttons pass this return value to setFullscreen. The return values of
         * onBack and requestPlay are not read in this class.
         */
        public abstract boolean toggleFullscreen();
        public abstract void switchVideo(boolean paramBoolean);
        public abstract void onPaused();
        public abstract void onPlaying();
        public abstract void onAction();
        public abstract void onNetworkLost();
        public abstract void onTogglePlay();
        public abstract boolean onBack();
        public abstract boolean requestPlay();
        public abstract void onDanmuSwitch(boolean paramBoolean, boolean isPlaying);
        public abstract void onShareClick();/** 回调到主Activity, 点击了分享按钮 */

        /** 回调到主Activity, 视频加载失败 */
        public abstract void onLoadFailed();
    }

    /** 释放 controller */
    public void release() {
        // Hides the sound panel, drops the sound bar reference, puts back the pre-mute volume if
        // muted, and unregisters from EventBus. The back button calls this before onBack.
        hideSoundPanel();
        soundSeekBar = null;
        if (volumeMuted)
            this.setVolume(savedVolume);
        EventBus.getDefault().unregister(this);
    }

    public void setTitle(String titile) {
        this.titleView.setText(titile);
    }
    //设置描述
    public void setDescription(String des) {
        this.descriptionView.setText(des);
    }
    public void setVideoType(int type) {
        // Only type 3 forces the title visible. Other types leave it as it was until setFullscreen
        // runs.
        videoType = type;
        if (videoType == 3)
            titleLayout.setVisibility(View.VISIBLE);
    }
    public void registerNetworkReceiver(Context paramContext) {
        // Registers networkReceiver for connectivity changes on the given context. Pair each call
        // with unregisterNetworkReceiver on the same context.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        paramContext.registerReceiver(this.networkReceiver, localIntentFilter);
    }
    public void unregisterNetworkReceiver(Context paramContext) {
        paramContext.unregisterReceiver(this.networkReceiver);
    }

    /** 显示分享按钮 */
    public void showShareButton() {
        // Shows the share button and routes its taps to onShareClick. Until this is called, the
        // button keeps the visibility the layout gives it.
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onShareClick();
                    }
                }
            });
        }
    }

    /** 音量开关事件 */
    public void onEventMainThread(OutlinemvVolumeEvent paramOutlinemvVolumeEvent) {
        // Delivered on the main thread once show has registered the view. Mute saves the level
        // only if not already muted, so a repeated mute keeps the original level, and unmute
        // restores only while muted. At level 9, mute saves 9 and sets 0; unmute sets 9 again.
        if (paramOutlinemvVolumeEvent != null) {
            Logger.debug(TAG,"fxoutlinemv mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+ savedVolume+volumeMuted);
            if (paramOutlinemvVolumeEvent.isOff) {
                if (!volumeMuted) {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeMuted = true;
                    setVolume(0);
                }
            } else if (volumeMuted) {
                volumeMuted = false;
                setVolume(savedVolume);
            }
            Logger.debug(TAG,"fxoutlinemv mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+ savedVolume+volumeMuted);

        }
    }

    public void onEventMainThread(OutlinemvPauseEvent paramOutlinemvVolumeEvent) {
        // The pause event toggles rather than forces a pause, so a second event resumes playback.
        if (paramOutlinemvVolumeEvent != null) {
            this.togglePlayPause();
        }
    }

    public void handleKeyDown(int keycode, KeyEvent event) {
        // While muted, volume-up forces the stream back to 0. Other keys are ignored. This runs
        // only when the host forwards key-downs here.
        switch (keycode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeMuted)
                    this.setVolume(0);
                break;
        }
    }
    public void onEventMainThread(OutlinemvControllerHideEvent paramOutlinemvVolumeEvent) {
        // Lets other components hide the panel through EventBus.
        if (paramOutlinemvVolumeEvent != null)
            hide();
    }

    /**
     * Copies the reported music-stream level into the stream and currentVolume through setVolume
     * on each volume-change broadcast.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver
    {
        private VolumeChangeReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 媒体音量改变才通知
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
                System.out.println("fxoutlinemv volume" + currVolume);
                setVolume(currVolume);
            }
        }
    }
}
