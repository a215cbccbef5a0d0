/*
 * Provides an overlay that draws playback controls over a video view: a title bar, a bottom bar
 * with play/pause, scale, volume and a 0–1000 seek bar, and separate preparing and buffering
 * panels. Player callbacks inherited from the base controller enable or disable seeking and
 * refresh the buttons, while onShowMenu and onHideMenu slide the two bars in and out. While the
 * menu is visible and the player is playing, message 2 on the inherited handler drives a progress
 * refresh that reposts itself. The seeking flag, set during a drag, stops those refreshes. The
 * volume slider maps 0–100 onto the music stream, and the back button forwards to a BackCallback.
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

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.starinterview.widget.VerticalSeekBar;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;

import java.util.Formatter;
import java.util.Locale;
import com.zaltatro.fanxing.R;

public class ReviewVideoControllerView extends SupportMenuControllerView
{

	private static final String TAG = ReviewVideoControllerView.class.getSimpleName();

	/**
	 * Implemented by the owner of this view; the back button reaches it through setCallBack, and
	 * nothing happens on back while no callback is set.
	 */
	public static interface BackCallback {
		void onBackClicked() ;
	}

	private View titlePart;
	private View controlLayout;
	private View loadingLayout;
	private View preparingLayout;

	private TextView preparingText;
	private TextView loadingText;

	private ImageButton turnButton;
	private ImageButton scaleButton;
	private ImageButton backButton;
	private ImageButton soundButton;

	private TextView durationText;
	private TextView playedText;
	private TextView titleView;
	private TextView rightText;
	private ProgressBar progressBar;

	private View soundSeekLayout;
	private VerticalSeekBar soundSeekBar;

	private Formatter formatter;
	private StringBuilder formatBuilder;

	private BackCallback callback;


	private int maxVolume = 0 ;
	private int currentVolume = 0 ;
	/**
	 * True only between the start and the end of a drag on the progress bar; while it is set, both
	 * updateProgress and scheduleProgressUpdate leave the bar alone so the thumb does not jump
	 * under the finger.
	 */
	private boolean seeking ;
	private AudioManager audioManager = null ;

	private Animation showTopAnimation;
	private Animation hideTopAnimation;
	private Animation showBottomAnimation;
	private Animation hideBottomAnimation;

	public ReviewVideoControllerView(Context context) {
		this(context, null);
	}

	public ReviewVideoControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReviewVideoControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Order matters: bindViews must run before initVolume and setViewsEnable because both use
	 * views it binds, and the Formatter is created here because it writes into formatBuilder,
	 * which formatTime clears before every use.
	 */
	private void init() {
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View v = inflate.inflate(R.layout.fx_kugoulive_review_controller, this);
		v.setOnTouchListener(mBackgroundTouchListener);
		bindViews(v);
		initVolume() ;
		initAnimations();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		setViewsEnable(false);
	}

	private void initAnimations() {
		showTopAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_top);
		showBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_bottom);
		hideTopAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_top);
		hideBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_bottom);

		showTopAnimation.setDuration(400);
		showBottomAnimation.setDuration(400);
		hideTopAnimation.setDuration(400);
		hideBottomAnimation.setDuration(400);
	}

	@SuppressLint("WrongViewCast")
	private void bindViews(View v) {
		titlePart = v.findViewById(R.id.title_part);
		controlLayout = v.findViewById(R.id.control_layout);
		loadingLayout = v.findViewById(R.id.loading_layout);
		preparingLayout = v.findViewById(R.id.preparing_layout);
		preparingText = (TextView) v.findViewById(R.id.preparing_tx);
		loadingText = (TextView) v.findViewById(R.id.loading_tx);

		turnButton = (ImageButton) v.findViewById(R.id.turn_button);
		scaleButton = (ImageButton) v.findViewById(R.id.scale_button);
		soundButton = (ImageButton) v.findViewById(R.id.sound_button);
		backButton = (ImageButton) v.findViewById(R.id.back_btn);

		durationText = (TextView) v.findViewById(R.id.duration);
		playedText = (TextView) v.findViewById(R.id.has_played);
		titleView = (TextView) v.findViewById(R.id.title);
		rightText = (TextView) v.findViewById(R.id.txt_right);

		progressBar = (ProgressBar) v.findViewById(R.id.seekbar);
		soundSeekLayout = (View) v.findViewById(R.id.sound_seek_layout);
		soundSeekBar = (VerticalSeekBar) v.findViewById(R.id.sound_seek);

		progressBar.setMax(1000);
		bindListeners();
	}

	private void bindListeners() {
		turnButton.requestFocus();
		turnButton.setOnClickListener(turnClickListener);
		scaleButton.setOnClickListener(scaleClickListener);
		soundButton.setOnClickListener(soundClickListener);
		backButton.setOnClickListener(backClickListener);
		((SeekBar)progressBar).setOnSeekBarChangeListener(progressSeekListener);
	}


	/**
	 * Reads the music stream's current and max volume and shows the ratio on a 0–100 slider, e.g.
	 * current 7 of max 15 gives 700/15 = 46.
	 */
	private void initVolume() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundSeekBar.setOnSeekBarChangeListener(soundSeekListener);
		soundSeekBar.setThumbOffset(0);
		soundSeekBar.setProgress((currentVolume * 100) / (maxVolume));
	}

	/**
	 * Only the progress bar is toggled; it stays disabled from construction and through preparing,
	 * error and completion, and is enabled in onPrepared.
	 */
	private void setViewsEnable(boolean isable) {
		progressBar.setEnabled(isable);
	}

	private void dismissSoundWindow() {
		LogUtil.debug(TAG, "==== dismissSoundWindow ===");
		if (soundSeekLayout != null) soundSeekLayout.setVisibility(View.GONE);
	}

	private void updatePlayButton() {
		if (playerStateHolder != null && playerStateHolder.getTargetState() == 3) {
			turnButton.setImageResource(R.drawable.fx_star_stop_btn);
		} else {
			turnButton.setImageResource(R.drawable.fx_player_player_btn);
		}
	}

	private void setVolume(int progress) {
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = progress;
		}
	}

	/**
	 * Each run refreshes the bar and then posts message 2 again, which handleMessage2 routes back
	 * here, so the loop keeps going until seeking, a hidden menu or a stop in playback breaks the
	 * condition. For example, at position 12345 ms the delay is 1000 - 345 = 655 ms.
	 */
	private void scheduleProgressUpdate() {
		if (!seeking && menuVisible && playerStateHolder != null && playerStateHolder.isPlaying()) {
			int pos = updateProgress();
			// 在下一个整秒时再次刷新进度
			Message msg = handler.obtainMessage(2);
			handler.sendMessageDelayed(msg, 1000 - (pos % 1000));
		}
	}

	/**
	 * Uses hours only when needed: 3725000 ms gives 3725 s, so 1 h, 2 min, 5 s and "1:02:05",
	 * while 65000 ms gives "01:05". The builder is cleared first because the Formatter appends to
	 * it.
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Returns 0 without touching the views while seeking or when the current state is -1 or 6;
	 * scheduleProgressUpdate then uses that 0 to post a full 1000 ms delay.
	 */
	private int updateProgress () {
		int position = 0;
		if (!seeking && playerStateHolder.getCurrentState() != -1 && playerStateHolder.getCurrentState() != 6) {
			position = playerStateHolder.getCurrentPosition();
			int duration = playerStateHolder.getDuration();
			updateProgressBar(position, duration);
			updateTimeText(position, duration);
		}
		return position;
	}

	private void updateTimeText(int position, int duration) {
		durationText.setText(formatTime(duration));
		playedText.setText(formatTime(position));
	}

	/**
	 * Scales the position onto the bar's 0–1000 range using long arithmetic, so 1000 * position
	 * cannot overflow int for long videos; 30000 of 120000 ms gives 250. The buffer percentage is
	 * multiplied by 10 to match, so 40 becomes 400. A duration of 0 or less clears both bars,
	 * which also avoids dividing by zero.
	 */
	private void updateProgressBar(int position, int duration) {
		if (duration > 0) {
			long pos = 1000L * position / duration;
			progressBar.setProgress((int) pos);
			int percent = playerStateHolder.getBufferPercentage();
			progressBar.setSecondaryProgress(percent * 10);
		} else {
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

	/**
	 * The slide-in animation plays only if the bars were hidden, so repeated showMenu calls do not
	 * replay it, but message 2 is always sent so the progress loop restarts.
	 */
	private void showControls() {
		if (titlePart.getVisibility() != View.VISIBLE) {
			titlePart.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			titlePart.startAnimation(showTopAnimation);
			controlLayout.startAnimation(showBottomAnimation);
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * Pending refresh messages are removed first so no update runs against the hidden bars.
	 */
	private void hideControls() {
		handler.removeMessages(2);
		titlePart.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		titlePart.startAnimation(hideTopAnimation);
		controlLayout.startAnimation(hideBottomAnimation);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	/**
	 * Refreshes the time and the play icon before the bars appear, so they do not show stale
	 * values during the animation.
	 */
	@Override
	protected void onShowMenu(long timeout) {
		updateProgress();
		updatePlayButton();
		showControls();
	}

	@Override
	protected void onHideMenu() {
		hideControls();
		dismissSoundWindow();
	}


	@Override
	public void onPreparing(VideoView2 videoView2) {
		super.onPreparing(videoView2);
		setViewsEnable(false);
		updateProgress();
	}

	@Override
	public void onStarted(VideoView2 videoView2) {
		super.onStarted(videoView2);
		updatePlayButton();
	}

	@Override
	public void onPaused(VideoView2 videoView2) {
		super.onPaused(videoView2);
		updatePlayButton();
	}

	/**
	 * States 0 and 1 use the preparing panel with a loading message and every other state uses the
	 * buffering panel, each with its own free-flow wording; onHideLoading hides both, because
	 * either one may be showing.
	 */
	@Override
	protected void onShowLoading() {
		if (playerStateHolder.getCurrentState() == 0 || playerStateHolder.getCurrentState() == 1) {
			preparingLayout.setVisibility(View.VISIBLE);
			preparingText.setText(isFreeFlow() ? ResourceIds.StringIds.fx_common_loading_by_free_flow_pls_wait : ResourceIds.StringIds.fx_common_loading_pls_wait);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingText.setText(isFreeFlow() ? ResourceIds.StringIds.fx_common_buffering_by_free_flow_pls_wait : ResourceIds.StringIds.fx_common_buffering_pls_wait);
		}
	}

	@Override
	protected void onHideLoading() {
		//隐藏可能出现的加载标识
		preparingLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFullScreenChanged(boolean isFullScreen) {
		dismissSoundWindow();
		updateScaleButton(isFullScreen);
	}

	@Override
	protected void handleMessage2(Message msg) {
		super.handleMessage2(msg);
		switch (msg.what) {
			case 2:
				scheduleProgressUpdate();
				break;
			default:
		}
	}

	@Override
	public void onPrepared(VideoView2 videoView2) {
		super.onPrepared(videoView2);
		setViewsEnable(true) ;
	}

	/**
	 * Seeking is disabled after the base handling, and the method always returns true.
	 */
	@Override
	public boolean onError(VideoView2 videoView2, int what, int extra) {
		super.onError(videoView2, what, extra);
		setViewsEnable(false) ;
		return true;
	}

	@Override
	public void onCompletion(VideoView2 videoView2) {
		super.onCompletion(videoView2);
		setViewsEnable(false) ;
	}

	/**
	 * Only ACTION_DOWN toggles the menu and consumes the event, so one tap toggles once instead of
	 * again on the move and up events.
	 */
	private OnTouchListener mBackgroundTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.debug(TAG, "==== mBackgroundTouchListener ===");
			boolean validAction = false ;
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				toggleMenuVisibility();
				validAction = true ;
			}
			return validAction;
		}
	};
	/**
	 * Does nothing until the player state holder is available; otherwise it toggles playback and
	 * shows the menu again so the icon change is visible.
	 */
	private View.OnClickListener turnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(playerStateHolder != null) {
				startOrPauseVideo();
				showMenu();
			}
		}
	};
	private OnClickListener scaleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.debug(TAG, "==== mScaleButtonClickListener ===");
			setFullScreen(!isFullScreen());
			showMenu();
		}
	};
	private OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.debug(TAG, "==== mBackButtonClickListener ===");

			if(callback != null) callback.onBackClicked();
		}
	};

	/**
	 * Toggles the volume slider panel; onHideMenu and onFullScreenChanged hide it again through
	 * dismissSoundWindow.
	 */
	private OnClickListener soundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			soundSeekLayout.setVisibility(soundSeekLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	};
	private VerticalSeekBar.OnSeekBarChangeListener soundSeekListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress,
				boolean fromUser) {
			// Maps the 0–100 slider back onto stream steps, e.g. 50 with max 15 gives 750/100 = 7.
			int v = (progress * maxVolume) / 100;
			setVolume(v);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
			LogUtil.debug(TAG, "==== onStartTrackingTouch ===");
			// Keeps the menu up with a 0 timeout while the user drags the volume slider; showMenu
			// in onStopTrackingTouch shows it again normally.
			showMenuForTimeout(0);
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
			LogUtil.debug(TAG, "==== onStopTrackingTouch ===");
			// Snaps the thumb to the integer volume step that was actually set, e.g. volume 7 of
			// 15 puts it back at 46.
			soundSeekBar.setProgress((currentVolume * 100) / (maxVolume));
			showMenu();
		}
	};


	/**
	 * targetPosition and userSeeked belong to this listener instance and carry the drag result
	 * from onProgressChanged to onStopTrackingTouch.
	 */
	private SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {
		int targetPosition = 0;
		boolean userSeeked = false;
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Sets seeking and removes pending refresh messages so the refresh loop cannot move
			// the thumb during the drag.
			seeking = true;
			showMenuForTimeout(0);
			handler.removeMessages(2);
		}
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (playerStateHolder == null) {
				return;
			}
			if (!fromuser) {
				return;
			}
			long duration = playerStateHolder.getDuration();
			// Turns the 0–1000 bar value into milliseconds, e.g. progress 250 of a 120000 ms video
			// gives 30000. Changes that did not come from the user are ignored.
			long position = (duration * progress) / 1000L;
			targetPosition = (int) position;
			userSeeked = true;
		}
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (playerStateHolder == null) {
				return;
			}
			seeking = false;
			// A touch without any movement only shows the menu again; a real drag seeks, restarts
			// playback and shows the buffering panel until the player reports it is ready.
			if (userSeeked) {
				userSeeked = false;
				playerStateHolder.seekTo(targetPosition);
				startVideo();
				showLoading();
			}
			showMenu();
		}
	};

	public void setCallBack(BackCallback callBack) {
		this.callback = callBack;
	}
}
