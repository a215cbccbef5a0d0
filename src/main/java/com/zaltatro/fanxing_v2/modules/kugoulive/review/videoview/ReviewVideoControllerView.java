/*
 * Draws and drives the on-screen controls for a review video player: a title bar, a bottom bar
 * with play/pause, full-screen, volume and back buttons, a 0–1000 seek bar, elapsed and total
 * time, and panels shown while preparing or buffering. The base class calls the onController and
 * onPlayer hooks, which refresh these views from the bound controller. Showing the bars posts
 * UPDATE_TIME_TEXT_MSG; onMessage then refreshes progress and re-posts the message while playing,
 * and hiding the bars removes it. The shared userSeeking flag halts that loop while the seek bar
 * is dragged, so refreshes do not fight the thumb.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.widget.VerticalSeekBar;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;

import java.util.Formatter;
import java.util.Locale;

public class ReviewVideoControllerView extends SupportMenuControllerView {
	private static final String TAG = ReviewVideoControllerView.class.getSimpleName();
	/**
	 * True from the start of a seek-bar drag until it ends; while set, scheduleProgressUpdate and
	 * refreshProgress leave the bar and the time texts untouched.
	 */
	private boolean userSeeking;
	/**
	 * Reused buffer behind formatter; formatTime empties it before each call because Formatter
	 * appends to it.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;

	private Animation showTopAnim;
	private Animation hideTopAnim;

	private Animation showBottomAnim;
	private Animation hideBottomAnim;

	private BackCallback callBack;

	private View titleLayout, controlLayout;
	private View loadingLayout;
	private View preparingLayout;
	private View soundSeekLayout;// 音量调节面板
	private TextView preparingText;
	private TextView loadingText;
	private TextView durationView;
	private TextView playedView;
	private TextView titleView;
	private TextView rightTextView;
	private ProgressBar progressBar;
	private ImageButton turnButton;// 播放和暂停按钮
	private ImageButton scaleButton;// 大小屏按钮，
	private ImageButton soundButton;// 音量按钮
	private ImageButton backButton;
	private VerticalSeekBar soundSeekBar;// 音量调节滚动条
	/**
	 * Music-stream volume range read in initSoundControl; setVolume updates currentVolume, and the
	 * volume thumb is snapped back to it after a drag.
	 */
	private int maxVolume = 0;
	private int currentVolume = 0;
	private AudioManager audioManager = null;

	public ReviewVideoControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReviewVideoControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * bindViews must run before initSoundControl, which uses soundSeekBar. The seek bar starts
	 * disabled until onPlayerPrepared enables it.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.fx_kugoulive_review_controller, this);
		view.setOnTouchListener(touchListener);
		bindViews(view);
		initSoundControl();
		initAnimations();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		setViewsEnable(false);
	}

	private void initAnimations() {
		showTopAnim = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_top);
		showBottomAnim = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_bottom);
		hideTopAnim = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_top);
		hideBottomAnim = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_bottom);
		showTopAnim.setDuration(400);
		showBottomAnim.setDuration(400);
		hideTopAnim.setDuration(400);
		hideBottomAnim.setDuration(400);
	}

	@SuppressLint("WrongViewCast")
	private void bindViews(View v) {
		titleLayout = v.findViewById(R.id.title_part);
		controlLayout = v.findViewById(R.id.control_layout);
		loadingLayout = v.findViewById(R.id.loading_layout);
		preparingLayout = v.findViewById(R.id.preparing_layout);
		preparingText = (TextView) v.findViewById(R.id.preparing_tx);
		loadingText = (TextView) v.findViewById(R.id.loading_tx);
		turnButton = (ImageButton) v.findViewById(R.id.turn_button);
		scaleButton = (ImageButton) v.findViewById(R.id.scale_button);
		soundButton = (ImageButton) v.findViewById(R.id.sound_button);
		backButton = (ImageButton) v.findViewById(R.id.back_btn);
		durationView = (TextView) v.findViewById(R.id.duration);
		playedView = (TextView) v.findViewById(R.id.has_played);
		titleView = (TextView) v.findViewById(R.id.title);
		rightTextView = (TextView) v.findViewById(R.id.txt_right);
		progressBar = (ProgressBar) v.findViewById(R.id.seekbar);
		soundSeekLayout = v.findViewById(R.id.sound_seek_layout);
		soundSeekBar = (VerticalSeekBar) v.findViewById(R.id.sound_seek);
		// Progress is kept in thousandths of the duration, so seek targets and buffer progress are
		// scaled by 1000.
		progressBar.setMax(1000);
		bindListeners();
	}

	private void bindListeners() {
		turnButton.requestFocus();
		turnButton.setOnClickListener(turnClickListener);
		scaleButton.setOnClickListener(scaleClickListener);
		soundButton.setOnClickListener(soundClickListener);
		backButton.setOnClickListener(backClickListener);
		((SeekBar) progressBar).setOnSeekBarChangeListener(progressChangeListener);
	}

	private void initSoundControl() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundSeekBar.setOnSeekBarChangeListener(soundSeekListener);
		soundSeekBar.setThumbOffset(0);
		// Maps the current volume step to a 0–100 thumb position, e.g. volume 9 of 15 gives 900 /
		// 15 = 60.
		soundSeekBar.setProgress((currentVolume * 100) / maxVolume);
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.debug(TAG, "==== mBackgroundTouchListener ===");
			boolean consumed = false;
			// Only the press is consumed; returning true for ACTION_DOWN lets this view receive
			// the rest of the gesture, while other actions pass through.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onBackgroundTouched();
				consumed = true;
			}
			return consumed;
		}
	};

	private OnClickListener turnClickListener = new OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			if (controller != null) {
				togglePlay();
	            show();
			}
		}
	};

	private OnClickListener scaleClickListener = new OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			LogUtil.debug(TAG, "==== mScaleButtonClickListener ===");
			setFullScreen(!isFullScreen());
			show();
		}
	};

	private OnClickListener backClickListener = new OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			LogUtil.debug(TAG, "==== mBackButtonClickListener ===");
			if (callBack != null) {
				callBack.onBack();
			}
		}
	};

	private OnClickListener soundClickListener = new OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// Toggles the volume panel; it is also closed when the controller hides or full-screen
			// mode changes.
			soundSeekLayout.setVisibility(soundSeekLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	};

	private VerticalSeekBar.OnSeekBarChangeListener soundSeekListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
			LogUtil.debug(TAG, "==== onStopTrackingTouch ===");
			// Snaps the thumb to the position of the integer volume actually set, e.g. dragging to
			// 65 with max 15 sets volume 975 / 100 = 9, and the thumb returns to 60.
			soundSeekBar.setProgress((currentVolume * 100) / maxVolume);
			show();
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
			LogUtil.debug(TAG, "==== onStartTrackingTouch ===");
			// Uses show(0L) while the finger is down, unlike the plain show() after release.
			show(0L);
		}

		@Override
		public void onProgressChanged(VerticalSeekBar verticalSeekBar, int size, boolean formUser) {
			// 设置音量
			int volume = (maxVolume * size) / 100;
			setVolume(volume);
		}
	};

	private SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Last seek target in milliseconds, and whether the thumb was actually moved, so a touch
		// without a drag does not seek.
		int seekProgress = 0;
		boolean seekDragged = false;

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Removing the pending update stops the refresh loop so it cannot move the thumb under
			// the finger.
			userSeeking = true;
			show(0L);
			handler.removeMessages(UPDATE_TIME_TEXT_MSG);
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int progress, boolean fromuser) {
			if (controller == null) {
				return;
			}
			if (!fromuser) return;
			// Converts the thumb position back to milliseconds through a long to avoid int
			// overflow, e.g. duration 120000 and progress 250 give 30000.
			seekProgress = (int) ((long) controller.getDuration() * progress / 1000);
			seekDragged = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (controller == null) return;
			// Cleared before show() so the refresh loop can run again.
			userSeeking = false;
			if (seekDragged) {
				seekDragged = false;
				controller.seekTo(seekProgress);
				notifySeekCompleted();
				refreshAfterSeek();
			}
			show();
		}

	};

	private void setViewsEnable(boolean enabled) {
		progressBar.setEnabled(enabled);
	}

	private void dismissSoundWindow() {
		LogUtil.debug(TAG, "==== dismissSoundWindow ===");
		if (soundSeekLayout != null) {
			soundSeekLayout.setVisibility(View.GONE);
		}
	}

	private void updatePlayButton() {
		// The target state is compared with a fixed code to pick the stop image; any other state,
		// or no controller, shows the play image.
		if (controller != null && controller.getTargetState() == 3) {
			turnButton.setImageResource(R.drawable.fx_star_stop_btn);
		} else {
			turnButton.setImageResource(R.drawable.fx_player_player_btn);
		}
	}

	private void setVolume(int volume) {
		if (audioManager != null) {
			// Flags 0 sets the volume without showing the system volume UI; currentVolume changes
			// only when an AudioManager exists.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			currentVolume = volume;
		}
	}

	private final static int UPDATE_TIME_TEXT_MSG = 0x000002;
	/**
	 * Splits milliseconds into h:mm:ss and drops the hour field when it is zero, e.g. 3725000
	 * gives "1:02:05" and 65000 gives "01:05"; leftover milliseconds are truncated.
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	private void scheduleProgressUpdate() {
		// The loop ends without re-posting while seeking, when detached, with no controller or
		// when not playing; showController starts it again.
		if (userSeeking) return;
		if (!attached || controller == null || !controller.isPlaying()) {
			return;
		}
		int pos = refreshProgress();// 更新进度条，时间等
		// Schedule an update if necessary.
		Message msg = handler.obtainMessage(UPDATE_TIME_TEXT_MSG);
		// Aligns the next tick with the next whole second of playback: at position 12345 the delay
		// is 1000 - 345 = 655 ms.
		handler.sendMessageDelayed(msg, 1000 - (pos % 1000));
	}

	private int refreshProgress() {
		int position = 0;
		// During a drag or in the two excluded states the player is not read, and 0 is returned.
		if (!userSeeking && controller.getCurrentState() != -1 && controller.getCurrentState() != 6) {
			position = controller.getCurrentPosition();
			int duration = controller.getDuration();
			updateProgressBar(position, duration);
			updateTimeText(position, duration);
		}
		return position;
	}

	private void updateTimeText(int position,int duration){
		durationView.setText(formatTime(duration));
		playedView.setText(formatTime(position));
	}

	private void updateProgressBar(int progress, int total) {
		if (total > 0) {
			// Long arithmetic keeps 1000 * progress from overflowing on long videos, e.g. 30000 of
			// 120000 ms gives 250, and 40% buffered gives a secondary progress of 400.
			long pProgress = 1000L * progress / total;
			progressBar.setProgress((int) pProgress);
			int percent = controller.getBufferPercentage();
			progressBar.setSecondaryProgress(percent * 10);
		} else {
			// A zero or negative duration resets both bars instead of dividing by it.
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
		}
	}

	private void updateScaleButton(boolean isFullScreen) {
		if (isFullScreen) {
			scaleButton.setImageResource(R.drawable.fx_star_zoom_in);
		} else {
			scaleButton.setImageResource(R.drawable.fx_player_scale_btn);
		}
	}

	private void showController() {
		// show
		if (titleLayout.getVisibility() != View.VISIBLE) {
			titleLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			titleLayout.startAnimation(showTopAnim);
			controlLayout.startAnimation(showBottomAnim);
		}
		// manage message
		handler.sendEmptyMessage(UPDATE_TIME_TEXT_MSG);
	}

	private void hideController() {
		// Pending updates are removed first, so the refresh loop ends while the bars are hidden.
		handler.removeMessages(UPDATE_TIME_TEXT_MSG);
		// hide
		titleLayout.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		titleLayout.startAnimation(hideTopAnim);
		controlLayout.startAnimation(hideBottomAnim);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	@Override
	protected void onControllerShow(long timeout) {
		// Progress and the play icon are refreshed before the bars appear, so they never show
		// stale values.
		refreshProgress();
		updatePlayButton();
		showController();
	}

	@Override
	protected void onControllerHide() {
		hideController();
		dismissSoundWindow();
	}

	@Override
	public void onPlayerBound(MediaPlayerView mediaPlayer) {
		super.onPlayerBound(mediaPlayer);
		// Seeking stays disabled after binding; only onPlayerPrepared enables it, and an error or
		// completion disables it again.
		setViewsEnable(false);
		refreshProgress();
	}

	@Override
	public void onPlayerReleased(MediaPlayerView mediaPlayer) {
		super.onPlayerReleased(mediaPlayer);
		updatePlayButton();
	}

	@Override
	public void onPlayerStarted(MediaPlayerView mediaPlayer) {
		super.onPlayerStarted(mediaPlayer);
		// Posting runs the icon update on the handler's thread after the base-class start handling
		// returns.
		handler.post(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				 updatePlayButton();
			}
		});
	}

	@Override
	protected void onBuffering() {
		// The first two states show the preparing panel and the rest show the buffering panel; the
		// free-flow wording is used when the base-class network check returns true.
		if (controller.getCurrentState() == 0 || controller.getCurrentState() == 1) {// 直播加载处理
			preparingLayout.setVisibility(View.VISIBLE);
			preparingText.setText(isUnicomMobileNetwork() ? R.string.fx_common_loading_by_free_flow_pls_wait
					: R.string.fx_common_loading_pls_wait);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingText.setText(isUnicomMobileNetwork() ? R.string.fx_common_buffering_by_free_flow_pls_wait
					: R.string.fx_common_buffering_pls_wait);
		}
	}

	@Override
	protected void onBufferingEnd() {
		preparingLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFullScreenChanged(boolean full) {
		// Closes the volume panel across the layout change, then swaps the scale icon.
		dismissSoundWindow();
		updateScaleButton(full);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case UPDATE_TIME_TEXT_MSG:
				scheduleProgressUpdate();
				break;

		}
	}

	@Override
	public void onPlayerPrepared(MediaPlayerView mediaPlayer) {
		super.onPlayerPrepared(mediaPlayer);
		setViewsEnable(true);
	}

	@Override
	public boolean onPlayerError(MediaPlayerView mediaPlayer, int what, int extra) {
		super.onPlayerError(mediaPlayer, what, extra);
		setViewsEnable(false);
		// Reports the error as handled after disabling the seek bar.
		return true;
	}

	@Override
	public void onPlayerCompleted(MediaPlayerView mediaPlayer) {
		super.onPlayerCompleted(mediaPlayer);
		setViewsEnable(false);
	}

	public void setCallBack(BackCallback callBack) {
		this.callBack = callBack;
	}

	public interface BackCallback {
		void onBack();
	}
	
}
