/*
 * Implements a video player control overlay that inflates a controller layout, binds its buttons
 * and seek bars, drives a PlayerControl, and reports user actions to a PlayerCallback. Showing the
 * controls sets controllerShowing, posts a progress refresh (message 2) that reposts itself on
 * each second boundary while playing, and schedules a hide (message 1) after a timeout. Loading,
 * release and start requests also go through the same Handler, so they run in order with the
 * refresh ticks. A vertical seek bar maps 0–100 onto the music stream volume through AudioManager.
 * Several public methods reach playerCallback or mediaPlayer without a null check, so
 * setMediaPlayer and setPlayerCallback are expected to be called before them.
 */
package com.zaltatro.fanxing.starinterview.widget;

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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends FrameLayout {
    /**
     * Operations the controller calls on the underlying player. Positions and durations are
     * treated as milliseconds: formatTime divides by 1000, and seeking scales getDuration by
     * progress/1000. getBufferPercentage is read as 0–100 and multiplied by 10 to fit the 0–1000
     * progress bar.
     */
    public static interface PlayerControl {
        boolean start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        void stop();

        int getBufferPercentage();

        /**
         * When this returns false, updatePlayEnabled disables the play/pause button.
         */
        boolean isReady();
    }

    /**
     * Notifications and requests sent out to the host when the user interacts with the controls or
     * playback state changes.
     */
    public static interface PlayerCallback {
        void onDanmuChanged(boolean danmuEnabled, boolean playing);

        boolean onBackPressed();

        void onNetworkLost();

        boolean onPlayRequested();

        void onSettings();

        void onStop();

        /**
         * Returns the resulting full-screen state, which the scale and back buttons store in
         * fullScreen and pass to setFullScreen.
         */
        boolean toggleFullScreen();

        void onPauseRequested();

        void onPlay();

        void onPlayStateChanged(boolean playing);

        void onRelease();

        void onShare();
    }

    /**
     * Writes into formatBuilder. formatTime clears the builder before each call, so this one pair
     * is reused for every time label.
     */
    Formatter formatter;
    private PlayerCallback playerCallback;
    private int videoType;
    StringBuilder formatBuilder;
    private PlayerControl mediaPlayer;
    private Context context;
    private View controlLayout;
    private View controlLayoutBottom;
    private ProgressBar seekBar;
    private TextView descriptionText;
    private TextView durationText;
    private TextView playedText;
    private TextView titleText;
    private TextView loadingText;
    /**
     * True while the overlay is shown and the refresh loop may keep running. showControls sets it
     * and hide clears it.
     */
    private boolean controllerShowing;
    /**
     * Set while the user drags the progress bar. While it is set, updateProgress leaves the bar
     * and labels alone and message 2 does not repost itself.
     */
    private boolean userSeeking;
    private View loadingLayout;
    private View titlePart;
    private LoadingImageView loadingImage;
    private ImageButton playPauseButton;
    private ImageButton scaleButton;
    private ImageButton soundButton;
    private Button danmuButton;
    private View backButton;
    private String tag;
    private TextView loadingPercentage;
    private View shareButton;
    private LinearLayout timeSeekbarLayout;
    private AudioManager audioManager;
    /**
     * Both values are in AudioManager stream units, not in the 0–100 scale of the vertical volume
     * bar.
     */
    private int maxVolume;
    private int volume;
    private View soundSeekLayout;
    private com.zaltatro.fanxing.starinterview.widget.VerticalSeekBar soundSeekBar;
    private boolean fullScreen;
    /**
     * Set true on any user drag of the progress bar. Nothing in this class clears it after the
     * constructor.
     */
    public boolean progressChanged;
    /**
     * Starts true and flips on each play-button press while a player is attached.
     */
    public boolean clickPlay;
    private boolean danmuEnabled;
    private boolean showBottomLayout;

    /**
     * Converts the 0–100 slider position to a stream volume. For example, maxVolume 15 and
     * progress 40 gives round(15*40/100.0) = 6, which setVolume then applies.
     */
    private VerticalSeekBar.OnSeekBarChangeListener soundSeekListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(VerticalSeekBar seekbar, int progress, boolean fromUser) {
            if (progress == 0)
                progress = 0;
            else
                progress = (int)Math.round(maxVolume * progress / 100.0);

            setVolume(progress);
        }

        // A one-hour timeout (3600000 ms) keeps the controls from auto-hiding mid-drag, and the
        // pending progress refresh is dropped.
        public void onStartTrackingTouch(VerticalSeekBar seekbar) {
            showControls(3600000);
            handler.removeMessages(2);
        }

        // On release, this restores the normal 3-second hide, restarts the refresh loop and snaps
        // the slider back to the stored volume. Integer division can move it: volume 7 of 15 gives
        // 7*100/15 = 46 even if the user let go at 47. A maxVolume of 0 would throw
        // ArithmeticException here, and the catch absorbs it.
        public void onStopTrackingTouch(VerticalSeekBar seekbar) {
            try {
            showControls(3000);
            controllerShowing = true;
            handler.sendEmptyMessage(2);
            // soundSeekBar becomes null after releaseSoundSeekBar, hence the check.
            if (soundSeekBar != null)
                soundSeekBar.setProgress(volume * 100 / maxVolume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only toggles the volume panel; the hide timeout is left as it is.
     */
    private OnClickListener soundClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (soundSeekLayout.getVisibility() == View.VISIBLE) {
                soundSeekLayout.setVisibility(View.GONE);
            } else {
                soundSeekLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Attached to the inflated root, which is the controller itself. A finger lift while the
     * controls show hides them and consumes the event; otherwise the event passes on.
     */
    private OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && controllerShowing) {
                hide();
                return true;
            } else {
                return false;
            }
        }
    };

    // 1: hide, 2: refresh progress, 3: show loading, 4: hide loading, 5: release, 6: start
    private Handler handler = new Handler() {
        // The message codes are listed in the comment above. Every entry point posts to this
        // handler, so the UI work runs on the handler's thread in posting order.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                hide();
                break;

            case 2:
                // Message 2 refreshes the bar and labels and makes the whole view visible again.
                // The loading layout is cleared only when the controls are up and no drag is in
                // progress.
                long pos = updateProgress();
                setVisibility(View.VISIBLE);

                if (!userSeeking && controllerShowing) {
                    loadingLayout.setVisibility(View.GONE);
                }

                if (!userSeeking && (controllerShowing)
                        && (mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                    Message msgf = obtainMessage(2);
                    // Aligns the next tick with the next whole second of playback: at position
                    // 12350 the delay is 1000 - 350 = 650 ms, so the next tick lands at about
                    // 13000.
                    sendMessageDelayed(msgf, 1000 - pos % 1000);
                    // Fires on every tick while playing, not just once per start.
                    playerCallback.onPlay();
                }

                // Goes through this class's setEnabled, so a player that is not ready keeps its
                // play button disabled.
                setEnabled(true);
                break;

            case 3:
                loadingLayout.setVisibility(View.VISIBLE);
                // The alternate loading string is used only for videoType 1 when isOnMobileNetwork
                // holds.
                if (videoType == 1
                        && isOnMobileNetwork()) {
                    loadingText.setText(getResources().getString(
                        R.string.fx_freed_flow_loading));
                } else {
                    loadingText.setText(getResources().getString(
                        R.string.p2refresh_doing_end_refresh));
                }
                break;

            case 4:
                loadingLayout.setVisibility(View.GONE);
                break;

            // The order is: clear loading, notify onStop, stop and drop the player, then notify
            // onRelease. Afterwards hasPlayer returns false, and the play button asks the host
            // through onPlayRequested instead of pausing.
            case 5:
                hideLoading();
                setEnabled(true);
                playerCallback.onStop();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                }

                playerCallback.onRelease();
                break;

            case 6:
                // Starts the player and reports the new playing state.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    playerCallback.onPlayStateChanged(true);
                }
                break;

            default:
                break;
            }

        }
    };

    /**
     * The layout is inflated here, so every view field is set once the constructor returns.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = MediaController.class.getSimpleName();
        audioManager = null;
        maxVolume = 0;
        volume = 0;
        fullScreen = false;
        progressChanged = false;
        clickPlay = true;
        danmuEnabled = true;
        showBottomLayout = true;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent adds the layout as children and returns this, so root
        // is the controller itself.
        View root = li.inflate(R.layout.fx_player_controller, this);
        root.setOnTouchListener(touchListener);
        initViews(root);
        // Must follow initViews, because it configures soundSeekBar, which initViews looks up.
        initVolume();
    }

    private void initVolume() {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundSeekBar.setOnSeekBarChangeListener(soundSeekListener);
        soundSeekBar.setThumbOffset(0);
        // The initial slider position comes from the current stream volume. For example, 9 of 15
        // gives 60.
        soundSeekBar.setProgress(volume * 100 / maxVolume);
    }

    /**
     * Flag 0 changes the volume without the system volume UI. volume records only changes made
     * through this method.
     */
    private void setVolume(int value) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            volume = value;
        }
    }

    public void showLoading() {
        handler.sendEmptyMessage(3);
    }

    public void release() {
        // Runs asynchronously as message 5, after any messages already queued.
        handler.sendEmptyMessage(5);
    }

    /**
     * Hides the loading layout at once. The posted message 4 also runs after any message 3 already
     * queued, so a loading display requested earlier does not come back.
     */
    public void hideLoading() {
        handler.sendEmptyMessage(4);
        loadingLayout.setVisibility(View.GONE);
    }

    private void initViews(View root) {
        titlePart = root.findViewById(R.id.title_part);
        controlLayout = root.findViewById(R.id.control_layout);
        controlLayoutBottom = root
                .findViewById(R.id.control_layout_bottom);
        loadingLayout = root.findViewById(R.id.loading_layout);
        loadingImage = (LoadingImageView) root
                .findViewById(R.id.loading_image);
        loadingText = (TextView) root.findViewById(R.id.loading_tx);
        playPauseButton = (ImageButton) root
                .findViewById(R.id.turn_button);
        scaleButton = (ImageButton) root
                .findViewById(R.id.scale_button);
        danmuButton = (Button) root.findViewById(R.id.danmu_button);
        timeSeekbarLayout = (LinearLayout) root
                .findViewById(R.id.time_seekbar_layout);
        soundButton = (ImageButton) root.findViewById(R.id.sound_button);
        backButton = root.findViewById(R.id.back_btn);
        shareButton = root.findViewById(R.id.share_btn);
        loadingPercentage = (TextView) root
                .findViewById(R.id.loading_percentage);
        // Only the play button is null-checked. The other buttons must exist in the layout, or the
        // calls below throw.
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playClickListener);
        }

        // Closes the volume panel, lets the host switch modes, then updates the icon and title bar
        // to the state the host returns.
        scaleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoundPanel();
                if (playerCallback != null) {
                    fullScreen = playerCallback.toggleFullScreen();
                    setFullScreen(fullScreen);
                }
            }
        });

        danmuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle works only while enabled and with both a player and a callback. The
                // host learns the new danmu state together with whether playback is running.
                if (isEnabled() && playerCallback != null
                        && mediaPlayer != null) {
                    danmuEnabled = !danmuEnabled;

                    danmuButton
                            .setBackgroundResource(danmuEnabled ? R.drawable.fx_danmu_on_bg
                                    : R.drawable.fx_danmu_off_bg);

                    playerCallback.onDanmuChanged(danmuEnabled, mediaPlayer.isPlaying());
                }
            }
        });

        soundButton.setOnClickListener(soundClickListener);

        // In full screen, back leaves full screen; otherwise it drops the volume bar and reports
        // back to the host.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fullScreen && playerCallback != null) {
                    fullScreen = playerCallback.toggleFullScreen();
                    setFullScreen(fullScreen);
                } else if (playerCallback != null) {
                    releaseSoundSeekBar();
                    playerCallback.onBackPressed();
                }
            }
        });

        seekBar = (ProgressBar) root.findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Only a real SeekBar gets the drag listener; a plain ProgressBar just shows progress.
            if (seekBar instanceof SeekBar) {
                ((SeekBar) seekBar).setOnSeekBarChangeListener(seekBarListener);
            }
            // A range of 1000 gives per-mille resolution, which updateProgress and seekBarListener
            // both assume.
            seekBar.setMax(1000);
        }

        durationText = (TextView) root.findViewById(R.id.duration);
        playedText = (TextView) root.findViewById(R.id.has_played);
        titleText = (TextView) root.findViewById(R.id.title);
        descriptionText = (TextView) root.findViewById(R.id.txt_right);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        soundSeekLayout = root.findViewById(R.id.sound_seek_layout);
        soundSeekBar = (VerticalSeekBar) root
                .findViewById(R.id.sound_seek);
    }

    public void hideScaleButton() {
        scaleButton.setVisibility(View.GONE);
    }

    /**
     * At 100 or above, both the percent label and the loading layout are hidden. Below 100 the
     * label is shown, but the loading layout is not re-shown here.
     */
    public void setLoadingPercent(int progress) {
        if (loadingPercentage != null) {
            loadingPercentage.setText(progress + "%");
            if (progress >= 100) {
                loadingPercentage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingPercentage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLoadingText(String content) {
        if (loadingText != null)
            loadingText.setText(content);
    }

    /**
     * The two layouts are alternatives, so exactly one control row is visible.
     */
    public void setShowBottomLayout(boolean show) {
        showBottomLayout = show;
        if (show) {
            controlLayout.setVisibility(View.VISIBLE);
            controlLayoutBottom.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.GONE);
            controlLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaPlayer(
            com.zaltatro.fanxing.starinterview.widget.MediaController.PlayerControl player) {
        mediaPlayer = player;
        // Refreshes the icon so it matches the new player's playing state.
        updatePlayButton();
    }

    public void show() {
        showControls(3000);
    }

    /**
     * Only ever disables. Re-enabling happens in setEnabled, which calls this afterwards so a
     * not-ready player stays disabled.
     */
    private void updatePlayEnabled() {
        try {
            if (playPauseButton != null && mediaPlayer != null
                    && !mediaPlayer.isReady()) {
                playPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * A first show refreshes progress, focuses the play button and applies readiness. Every call
     * then refreshes the icon, marks the controls shown, starts a refresh tick and, for a nonzero
     * timeout, replaces the pending hide. A timeout of 0 schedules nothing and leaves any earlier
     * hide in place. show() passes 3000; drags pass 3600000.
     */
    public void showControls(int timeout) {
        if (!controllerShowing) {
            updateProgress();

            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            updatePlayEnabled();
        }

        updatePlayButton();
        controllerShowing = true;
        handler.sendEmptyMessage(2);

        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return controllerShowing;
    }

    private void hideSoundPanel() {
        if (soundSeekLayout != null)
            soundSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Stops the refresh loop and hides the whole view; it does nothing when the controls are
     * already hidden.
     */
    public void hide() {
        if (controllerShowing) {
            handler.removeMessages(2);
            hideSoundPanel();
            setVisibility(View.GONE);
            controllerShowing = false;
        }
    }

    /**
     * Only notifies the host; the player is not stopped here.
     */
    public void onStopClicked() {

        playerCallback.onStop();
    }

    /**
     * With no player, playback is requested from the host. With a player, the host is asked to
     * pause rather than the player being paused here. showControls then refreshes the icon from
     * the player's actual state.
     */
    private OnClickListener playClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (mediaPlayer == null) {
                if (playerCallback != null)
                    playerCallback.onPlayRequested();

            } else {
                if (playerCallback != null)
                    playerCallback.onPauseRequested();

                Logger.debug(tag, "isClickPlay:" + clickPlay);
                clickPlay = !clickPlay;
                showControls(3000);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // These persist across the callbacks of one drag and are reset when the drag ends.
        int seekPosition = 0;
        boolean seekChanged = false;

        public void onStartTrackingTouch(SeekBar bar) {
            if (mediaPlayer != null) {
                // Stops auto-hide and the refresh loop so the thumb is not overwritten while
                // dragging.
                showControls(3600000);

                userSeeking = true;
                handler.removeMessages(2);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress,
                boolean fromuser) {
            if ((mediaPlayer != null) && fromuser) {
                int duration = mediaPlayer.getDuration();
                // Maps per-mille progress to milliseconds. Duration 240000 at progress 250 gives
                // 60000. The long product avoids int overflow once the duration exceeds about
                // 2147483 ms.
                long newPos = ((long) duration * progress) / 1000L;
                seekPosition = (int) newPos;
                seekChanged = true;
                progressChanged = true;
            }
        }

        // Seeks only if the thumb actually moved, and shows the target time at once, before the
        // player reports it. userSeeking is cleared before updateProgress so the labels read from
        // the player again, and the loading message is posted so buffering after the seek shows.
        public void onStopTrackingTouch(SeekBar bar) {
            if (mediaPlayer != null) {
                if (seekChanged) {
                    mediaPlayer.seekTo(seekPosition);
                    if (playedText != null)
                        playedText.setText(formatTime(seekPosition));

                    handler.sendEmptyMessage(3);
                }

                userSeeking = false;
                updateProgress();
                updatePlayButton();
                showControls(3000);
                controllerShowing = true;

                handler.sendEmptyMessage(2);
                if (seekChanged)
                    handler.sendEmptyMessage(3);
                // Cleared so a tap with no movement on the next drag does not repeat this seek.
                seekChanged = false;
            }
        }
    };

    private boolean isOnMobileNetwork() {

      boolean unicomFlag = UnicomManager.isFreeFlowEnabled();
        int networkType = NetworkUtils.getNetworkTypeCode(this.context);

        // True only when free flow is enabled and the network type code is 3 or 4.
        return ((networkType == 4) || (networkType == 3)) && unicomFlag;
    }

    public int getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Restores the initial labels, progress, icon and danmu state and makes the view visible. The
     * final call requires both mediaPlayer and playerCallback to be set.
     */
    public void resetUi() {
        playedText.setText("00:00");
        durationText.setText("00:00");
        seekBar.setProgress(0);
        playPauseButton
                .setImageResource(R.drawable.fx_player_player_btn_selector);
        setVisibility(View.VISIBLE);
        hideLoading();
        danmuEnabled = true;
        danmuButton.setBackgroundResource(R.drawable.fx_danmu_on_bg);

        playerCallback.onDanmuChanged(danmuEnabled, mediaPlayer.isPlaying());
    }

    /**
     * Formats milliseconds as m:ss or h:mm:ss. For example, 3725000 ms is 3725 s, which gives
     * 1:02:05, and 65000 gives 01:05. toString returns a new String, so callers keep their result
     * after the builder is cleared.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d",
                new Object[] { Integer.valueOf(hours),
                        Integer.valueOf(minutes), Integer.valueOf(seconds) })
                .toString() : formatter.format("%02d:%02d",
                new Object[] { Integer.valueOf(minutes),
                        Integer.valueOf(seconds) }).toString();
    }

    /**
     * Returns the position in ms, or 0 with no player or during a drag. Position 30000 of 120000
     * sets progress 250, and 40% buffered sets secondary progress 400. A duration of 0 skips the
     * primary progress to avoid dividing by zero.
     */
    private int updateProgress() {
        int position = 0;
        if ((mediaPlayer != null) && (!userSeeking)) {
            position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = mediaPlayer.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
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

    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so nothing beneath the overlay receives it.
        return true;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the controls but returns false, so the event continues to other handlers.
        showControls(3000);
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Only the first down press acts. Repeats and key-ups of the handled keys are still
        // consumed, without acting.
        boolean uniqueDown = ((event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN));
        if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (uniqueDown) {
                togglePlayPause();
                showControls(3000);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();

                playerCallback.onPlay();
                playerCallback.onPlayStateChanged(true);
                updatePlayButton();
                showControls(3000);
            }
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            if (uniqueDown && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                playerCallback.onPlayStateChanged(false);
                updatePlayButton();
                showControls(3000);
            }
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
                || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            // Volume and camera keys go to normal dispatch without showing the controls.
            return super.dispatchKeyEvent(event);
        }

        // Back and menu are always consumed here; a first press only hides the controls.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
            if (uniqueDown)
                hide();

            return true;
        }

        // Any other key shows the controls, then dispatches normally.
        showControls(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the stop image while playing and the play image otherwise, including when no player is
     * attached.
     */
    public void updatePlayButton() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying()))
            playPauseButton
                    .setImageResource(R.drawable.fx_star_stop_btn);
        else
            playPauseButton
                    .setImageResource(R.drawable.fx_player_player_btn);
    }

    /**
     * Full screen always shows the title bar. In normal mode it stays visible only for videoType
     * 3.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            scaleButton.setImageResource(R.drawable.fx_star_zoom_in);
            titlePart.setVisibility(View.VISIBLE);
        } else {
            scaleButton
                    .setImageResource(R.drawable.fx_player_scale_btn);
            if (videoType == 3) {
                titlePart.setVisibility(View.VISIBLE);
            } else {
                titlePart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding follows the same rule: videoType 3 keeps the title bar visible.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titlePart.setVisibility(View.VISIBLE);
        } else {
            if (videoType == 3) {
                titlePart.setVisibility(View.VISIBLE);
            } else {
                titlePart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pausing reports both onPlayStateChanged(false) and onStop; starting reports onPlay and then
     * onPlayStateChanged(true).
     */
    public void togglePlayPause() {
        if ((mediaPlayer == null) || (playerCallback == null))
            return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerCallback.onPlayStateChanged(false);
            playerCallback.onStop();
        } else {
            mediaPlayer.start();
            playerCallback.onPlay();
            playerCallback.onPlayStateChanged(true);
        }

        updatePlayButton();
    }

    /**
     * Reports only onPlay, not onPlayStateChanged, and does nothing if already playing.
     */
    public void play() {
        if ((mediaPlayer == null) || (playerCallback == null))
            return;

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playerCallback.onPlay();
        }

        updatePlayButton();
    }

    /**
     * The icon is refreshed even when nothing was paused.
     */
    public void pausePlayback() {
        if ((mediaPlayer != null) && (playerCallback != null)
                && (mediaPlayer.isPlaying())) {
            mediaPlayer.pause();
            playerCallback.onPlayStateChanged(false);
            playerCallback.onStop();
        }

        updatePlayButton();
    }

    /**
     * Pauses and reports the state change without onStop, and sets the button image directly
     * instead of through updatePlayButton. It needs playerCallback set whenever a playing player
     * is attached.
     */
    public void pauseSilently() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.pause();
            playerCallback.onPlayStateChanged(false);
            playPauseButton
                    .setImageResource(R.drawable.fx_star_stop_btn);
        }
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
    }

    /**
     * The play button and seek bar follow the flag first, then updatePlayEnabled runs. For
     * example, setEnabled(true) with a player whose isReady is false leaves the button disabled.
     */
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updatePlayEnabled();
        super.setEnabled(enabled);
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void onSettingsClick() {
        playerCallback.onSettings();
    }

    /**
     * After this, volume-bar callbacks skip their resync. initVolume is not rerun, so the
     * reference stays null.
     */
    public void releaseSoundSeekBar() {
        hideSoundPanel();
        soundSeekBar = null;
    }

    public void setTitle(String label) {
        titleText.setText(label);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    /**
     * Value 3 forces the title bar visible now; other values leave it until setFullScreen or
     * setTitleVisible runs. Value 1 affects the loading text chosen by message 3.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
        if (videoType == 3) {
            titlePart.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the danmu button in place of the sound button and anchors the time row left of
     * fx_sound_layout. The cast needs the row's parent to be a RelativeLayout, or it throws
     * ClassCastException.
     */
    public void hideSoundButtonLayout() {
        if ((danmuButton == null) || (soundButton == null)
                || (timeSeekbarLayout == null)) {
            return;
        }

        danmuButton.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) timeSeekbarLayout
                .getLayoutParams();
        param.addRule(RelativeLayout.LEFT_OF,
                R.id.fx_sound_layout);
        timeSeekbarLayout.setLayoutParams(param);
    }

    /**
     * Acts only while a player is attached. Losing the network pauses playback and notifies the
     * host; when the network comes back, nothing is resumed here.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction()
                    .equals("android.net.conn.CONNECTIVITY_CHANGE"))
                    && (mediaPlayer != null)) {
                ConnectivityManager cm = (ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if ((networkInfo == null) || (!networkInfo.isAvailable())) {
                    mediaPlayer.pause();
                    playerCallback.onNetworkLost();
                }
            }
        }
    };

    /**
     * Should be paired with unregisterNetworkReceiver, which removes the same receiver instance.
     */
    public void registerNetworkReceiver(Context context) {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastHelper.registerReceiver(networkReceiver, netFilter);
    }

    public void unregisterNetworkReceiver(Context context) {
        BroadcastHelper.unregisterReceiver(networkReceiver);
    }

    public void hideShareButton() {
        if (shareButton != null)
            shareButton.setVisibility(View.GONE);
    }

    /**
     * Each call makes the button visible and installs a new listener, replacing the previous one.
     */
    public void showShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (playerCallback != null)
                        playerCallback.onShare();
                }
            });
        }
    }
}
