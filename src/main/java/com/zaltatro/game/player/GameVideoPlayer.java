/*
 * A video player view that wraps a VideoView with a play/pause button, a title bar, a close
 * control, a loading overlay and a GameMediaController. setVideo loads a URI and starts playback.
 * While a timer runs, it posts a message every second, and the handler, running on the thread that
 * created the view, refreshes the controller's time and progress. When auto-hide is on, a delayed
 * message on the same handler hides the controls 4 seconds after they are shown, and taps on the
 * video toggle them. Close taps and completion are reported to the VideoPlayCallback, which must
 * be set before either can happen.
 */
package com.zaltatro.game.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GameVideoPlayer extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private VideoView videoView;
    private GameMediaController controller;
    private ImageView playButton;
    /**
     * Non-null exactly while the once-a-second progress updates are running. play and
     * startPlayback test it so that a second timer is never started.
     */
    private Timer progressTimer;
    private VideoPlayCallback callback;
    /**
     * Loading overlay, shown until the media player reports info code 3. Its background is black
     * for a fresh start and transparent when resuming from a position.
     */
    private View progressBar;
    private LinearLayout topLayout;
    private View closeLayout;
    private TextView titleView;
    private Uri videoUri;

    /**
     * Handler message codes: hideMessage hides the controls and progressMessage refreshes the time
     * and progress.
     */
    private final int hideMessage = 1;
    private final int progressMessage = 2;

    /**
     * 是否自动隐藏控制器面板
     */
    private boolean autoHideControls;

    public interface VideoPlayCallback {
        void onCloseClick();
        void onPlaybackEnd();
    }

    /**
     * Each constructor turns auto-hide on before initView. Field initializers such as the handler
     * and the listeners have already run by this point, so initView can pass them on.
     */
    public GameVideoPlayer(Context context) {
        super(context);
        autoHideControls = true;
        initView(context);
    }

    public GameVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoHideControls = true;
        initView(context);
    }

    public GameVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoHideControls = true;
        initView(context);
    }

    /**
     * Bound to the creating thread's looper, so messages run there even though progress messages
     * are sent from the Timer thread. handleMessage returns false in every case.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == progressMessage) {
                updateTimeDisplay();
                updateProgressDisplay();
            } else if (msg.what == hideMessage) {
                // A hide only acts while the controller is visible, so a stale hide message after
                // a manual hide does nothing.
                if (controller.getVisibility() == View.VISIBLE)
                    toggleControls();
            }
            return false;
        }
    });

    private void initView(Context context) {
        this.context = context;

        View.inflate(context, R.layout.game_view_player_layout, this);

        videoView = (VideoView) findViewById(R.id.video_view);
        controller = (GameMediaController) findViewById(R.id.controller);
        playButton = (ImageView) findViewById(R.id.iv_play);
        progressBar = findViewById(R.id.progressbar);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        closeLayout = findViewById(R.id.layout_close);
        titleView = (TextView) findViewById(R.id.tv_title);

        // Controller drags and the play button go through controllerListener, and touches on the
        // video toggle the controls.
        controller.setMediaControl(controllerListener);
        videoView.setOnTouchListener(touchListener);
        playButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // Setting a click listener makes the overlay clickable, so it consumes taps even though
        // onClick ignores its id.
        progressBar.setOnClickListener(this);

        // State before any video is set: close control invisible, black loading overlay and the
        // play icon.
        setCloseButton(false);
        setProgressBackground(false);
        setPlayState(GameMediaController.PlayState.PAUSE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            controllerListener.onPlayToggle();
        } else if (v.getId() == R.id.layout_close) {
            // This requires that setVideoPlayCallback has been called.
            callback.onCloseClick();
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN toggles, so each tap toggles once. Returning true consumes the
            // whole gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            }
            return true;
        }
    };

    public void setVideoPlayCallback(VideoPlayCallback playCallback) {
        callback = playCallback;
    }

    /**
     * showControls(false) hides only the controller bar, not the play button or the title bar.
     * Either way, any pending auto-hide is cancelled.
     */
    public void pauseWithControls(boolean showControls) {
        videoView.pause();
        setPlayState(GameMediaController.PlayState.PAUSE);
        showControls(showControls);
    }

    /**
     * Unlike startPlayback, this neither reinstalls listeners nor seeks. It resumes the current
     * media and restarts the timer if stop or completion cleared it.
     */
    public void play() {
        videoView.start();
        setPlayState(GameMediaController.PlayState.PLAY);
        scheduleHideControls();
        if (progressTimer == null)
            startProgressTimer();
    }

    /**
     * Stops the timer, then pauses, releases and hides the VideoView. The controller is left
     * showing with the play icon.
     */
    public void stop() {
        setPlayState(GameMediaController.PlayState.PAUSE);
        showControls(true);
        stopProgressTimer();
        videoView.pause();
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
    }

    public boolean isAutoHideControls() {
        return autoHideControls;
    }

    public void setAutoHideController(boolean autoHide) {
        autoHideControls = autoHide;
    }

    private void setCloseButton(boolean setVisible) {
        closeLayout.setVisibility(setVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * position is in milliseconds. A value above 0 resumes there and makes the loading overlay
     * transparent. The prepared listener is set before setVideoURI so that it is in place when
     * preparation completes.
     */
    public void setVideo(Uri video, String str, int position) {
        videoUri = video;
        setProgressBackground(position > 0);
        setCloseButton(true);
        titleView.setText(str);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setVideoURI(video);
        videoView.setVisibility(View.VISIBLE);
        startPlayback(position);
    }

    /**
     * start and seekTo are called before the media is prepared. VideoView keeps such requests and
     * applies them once preparation finishes.
     */
    private void startPlayback(int position) {
        if (progressTimer == null)
            startProgressTimer();
        scheduleHideControls();
        videoView.setOnCompletionListener(completionListener);
        videoView.start();
        if (position > 0)
            videoView.seekTo(position);
        setPlayState(GameMediaController.PlayState.PLAY);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The info listener is attached to the MediaPlayer, which first becomes available
            // here.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Info code 3 hides the loading overlay and shows the close control, and
                    // returning true marks it as handled. Every other code returns false.
                    if (what == 3) {
                        progressBar.setVisibility(View.GONE);
                        setCloseButton(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    };

    private void updateTimeDisplay() {
        // Both values are in milliseconds and are passed straight to the controller's updateTime.
        int allTime = videoView.getDuration();
        int playTime = videoView.getCurrentPosition();
        controller.updateTime(playTime, allTime);
    }

    private void updateProgressDisplay() {
        int allTime = videoView.getDuration();
        int playTime = videoView.getCurrentPosition();
        int loadProgress = videoView.getBufferPercentage();
        // The position is converted to a percentage, e.g. 30000 of 120000 ms gives 25. The
        // multiplication runs first, so whole percentages are kept. A duration of 0 or less,
        // before preparation or for some streams, gives a progress of 0.
        int progress = allTime > 0 ? 100 * playTime / allTime : 0;
        controller.updateProgress(progress, loadProgress);
    }

    /**
     * The overlay is always made visible here. The flag only chooses its background, transparent
     * or black.
     */
    private void setProgressBackground(Boolean isTransparentBg) {
        progressBar.setVisibility(View.VISIBLE);
        if (!isTransparentBg)
            progressBar.setBackgroundResource(android.R.color.black);
        else
            progressBar.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * 设置播放按钮的状态
     */
    public void setPlayState(GameMediaController.PlayState playState) {
        // Shows the pause icon while playing and the play icon while paused, so the icon names the
        // action a tap will take.
        playButton.setImageResource(playState.equals(GameMediaController.PlayState.PLAY) ? R.drawable.game_ic_video_pause : R.drawable.game_ic_video_play);
    }

    private void toggleControls() {
        // Hiding runs the exit animation and sets the controller, play button and title bar to
        // GONE only once the animation ends. Showing makes all three visible at once, plays the
        // enter animation and restarts the auto-hide countdown.
        if (controller.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.game_anim_exit_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controller.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            controller.startAnimation(animation);
        } else {
            controller.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            // Removes any animation still attached to the controller before the enter animation
            // starts.
            controller.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.game_anim_enter_from_bottom);
            controller.startAnimation(animation);

            scheduleHideControls();
        }
    }

    /**
     * Pending hide messages are removed first, so each call restarts the 4000 ms countdown instead
     * of stacking hides. With auto-hide off, nothing is posted.
     */
    private void scheduleHideControls() {
        if (isAutoHideControls()) {
            handler.removeMessages(hideMessage);
            int TIME_SHOW_CONTROLLER = 4000;
            handler.sendEmptyMessageDelayed(hideMessage, TIME_SHOW_CONTROLLER); //在指定时间后发送消息
        }
    }

    /**
     * Cancels any pending auto-hide and any running animation, then sets only the controller bar's
     * visibility, without animation.
     */
    private void showControls(boolean showController) {
        handler.removeMessages(hideMessage);
        controller.clearAnimation();
        controller.setVisibility(showController ? View.VISIBLE : View.GONE);
    }

    private GameMediaController.MediaControl controllerListener = new GameMediaController.MediaControl() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPlayToggle() {
            // Pauses with the controls shown while playing, and otherwise resumes.
            if (videoView.isPlaying()) {
                pauseWithControls(true);
            } else {
                play();
            }
        }

        @Override
        public void onSeek(GameMediaController.SeekState state, int progress) {
            // START cancels auto-hide for the drag and STOP restarts it. DOING maps the percentage
            // to milliseconds, so 25 of a 120000 ms video gives 25 * 120000 / 100 = 30000. It then
            // seeks there, refreshes the time text and resumes playing, and cancels the hide that
            // play just scheduled so the bar stays up during the drag.
            if (state.equals(GameMediaController.SeekState.START)) {
                handler.removeMessages(hideMessage);
            } else if (state.equals(GameMediaController.SeekState.STOP)) {
                scheduleHideControls();
            } else {
                int time = progress * videoView.getDuration() / 100;
                videoView.seekTo(time);
                updateTimeDisplay();
                play();
                handler.removeMessages(hideMessage);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The timer is stopped and the controller reset before the callback runs. The play
            // icon and the toast saying playback is finished come after it.
            stopProgressTimer();
            showControls(true);
            controller.reset(videoView.getDuration());
            callback.onPlaybackEnd();
            setPlayState(GameMediaController.PlayState.PAUSE);
            ToastUtils.showToastAsync("视频播放完毕");
        }
    };


    /**
     * The first run happens at once and then every 1000 ms on the Timer's own thread, so the task
     * only posts progressMessage and the handler does the view work.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        int TIME_UPDATE_PLAY_TIME = 1000; //每1000ms发送一次消息
        progressTimer.schedule(new TimerTask() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                handler.sendEmptyMessage(progressMessage);
            }
        }, 0, TIME_UPDATE_PLAY_TIME);
    }

    /**
     * Does nothing when no timer is running. Clearing the field lets play or startPlayback create
     * a new timer.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

}
