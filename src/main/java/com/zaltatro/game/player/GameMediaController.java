/*
 * A bottom control bar that inflates its layout and shows playback position and buffered amount on
 * a SeekBar as percentages, with elapsed and total time as hh:mm:ss text. A user drag on the
 * SeekBar is reported to a MediaControl as START, then DOING events carrying the new percentage,
 * then STOP. The owner must call setMediaControl before the user can touch the bar, because every
 * seek callback calls it directly.
 */
package com.zaltatro.game.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.game.R;

public class GameMediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private MediaControl mediaControl;

    /**
     * Receives the user's actions on the bar. In onSeek, progress is a percentage for DOING and 0
     * for START and STOP.
     */
    public interface MediaControl {
        void onPlayToggle();
        void onSeek(SeekState state, int progress);
    }

    public enum SeekState {
        START, DOING, STOP
    }

    /**
     * 播放器播放状态
     */
    public enum PlayState {
        PLAY,
        PAUSE
    }

    public GameMediaController(Context context) {
        super(context);
        initView(context);
    }

    public GameMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GameMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.game_view_video_controller, this);

        seekBar = (SeekBar) findViewById(R.id.media_controller_progress);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);

        bindListeners();
    }

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Hours are not wrapped, so 3725000 ms gives 01:02:05 and 90000000 ms gives 25:00:00.
     */
    private String formatTime(long timeMs) {
        return String.format("%02d:%02d:%02d", timeMs / 3600000, timeMs / 60000 % 60, timeMs / 1000 % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags are forwarded. The setProgress calls in updateProgress also trigger this
        // callback, with fromUser false, and must not be sent back as seeks.
        if (fromUser) {
            mediaControl.onSeek(SeekState.DOING, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mediaControl.onSeek(SeekState.START, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mediaControl.onSeek(SeekState.STOP, 0);
    }

    /**
     * Both arguments are percentages and are clamped to 0..100 before use, so 130 becomes 100 and
     * -5 becomes 0. bufferProgress drives the secondary, buffered track.
     */
    public void updateProgress(int position, int bufferProgress) {

        if (position < 0)
            position = 0;

        if (position > 100)
            position = 100;

        if (bufferProgress < 0)
            bufferProgress = 0;

        if (bufferProgress > 100)
            bufferProgress = 100;

        seekBar.setProgress(position);
        seekBar.setSecondaryProgress(bufferProgress);
    }

    /**
     * Arguments are in milliseconds. A value of zero or below shows 00:00:00, which also covers a
     * duration that is not yet known.
     */
    public void updateTime(int currentPos, int totalPos) {
        String playTime = "00:00:00";
        String allTime = "00:00:00";

        if (currentPos > 0) {
            playTime = formatTime(currentPos);
        }

        if (totalPos > 0) {
            allTime = formatTime(totalPos);
        }

        currentTimeView.setText(playTime);
        totalTimeView.setText(allTime);
    }

    /**
     * Leaves the secondary progress unchanged and shows zero elapsed time against allTime.
     */
    public void reset(int allTime) {
        seekBar.setProgress(0);
        updateTime(0, allTime);
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }
}
