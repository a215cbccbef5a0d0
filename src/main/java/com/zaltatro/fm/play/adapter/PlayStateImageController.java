/*
 * Keeps a play/pause button image, an optional spinning loading overlay and a glow view in step
 * with the player's state. The state is held in playState as an int code. showStopped, showPaused
 * and showLoading each swap the button drawable and record their own code through setPlayState,
 * which also tears down the overlay and glow that don't belong to the new state. Playback
 * callbacks arrive on a Binder listener stub and become message codes 0 to 5. A main-looper
 * handler passes each code to the FmPlayStateChangeListener and then maps it to one of the show
 * methods. Clicks use the current code to choose between pausing and playing.
 */
package com.zaltatro.fm.play.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.play.FmPlayStateChangeListener;
import com.zaltatro.res.R;

public class PlayStateImageController {
	private int pauseResId = 0;
	private int playResId = 0;
	private int loadingResId = 0;
	private int noMusicResId = 0;
	private int loadingAnimResId = 0;
	private ImageView loadingView = null;
	private ImageView imageView = null;
	private Activity activity = null;
	private Interpolator interpolator = null;
	private ImageView playingGlowView = null;
	/**
	 * Starts at the code showStopped records; the constructor's refreshByState then replaces it
	 * with the player's actual state.
	 */
	private int playState = 65538;
	private boolean loadingAnimating = false;

	private PlayStateListenerStub stateListener;
	private Handler messageHandler;
	private FmPlayStateChangeListener stateChangeListener;

	public PlayStateImageController(ImageView imageView, Activity activity,
			int pauseResId, int playResId, int loadingResId, int noMusicResId,
			ImageView imageLoadingView, int loadingAnimResId,
			ImageView imageGlowPlaying,
			FmPlayStateChangeListener onFMPlayStateChangeListener) {
		// Passing a null interpolator makes initViews fall back to a LinearInterpolator.
		initViews(imageView, activity, pauseResId, playResId, loadingResId,
				noMusicResId, imageLoadingView, loadingAnimResId,
				imageGlowPlaying, null , onFMPlayStateChangeListener);
	}

	private void initViews(ImageView imageView, Activity activity,
			int pauseResId, int playResId, int loadingResId, int noMusicResId,
			ImageView imageLoadingView, int loadingAnimResId,
			ImageView imageGlowPlaying, Interpolator interpolator,FmPlayStateChangeListener onFMPlayStateChangeListener) {
		this.playResId = playResId;
		this.pauseResId = pauseResId;
		this.loadingResId = loadingResId;
		this.imageView = imageView;
		this.noMusicResId = noMusicResId;
		this.loadingAnimResId = loadingAnimResId;
		this.activity = activity;
		this.loadingView = imageLoadingView;
		this.playingGlowView = imageGlowPlaying;
		this.stateChangeListener = onFMPlayStateChangeListener;
		if (interpolator != null) {
			this.interpolator = interpolator;
		} else {
			this.interpolator = new LinearInterpolator();
		}
		// refresh the view by current playState
		refreshByState();
		// refreshByState above uses no handler; the handler is only needed once addStateListener
		// registers the stub, which can only happen after construction.
		messageHandler = new PlayStateMessageHandler(activity.getMainLooper());
	}

	/**
	 * In showPaused's or showLoading's code a click shows stopped and pauses. In showStopped's
	 * code it starts playback only when a network is available, otherwise it shows a toast. Any
	 * other code is ignored.
	 */
	public void handleClick(Activity activity) {
		if (playState == 65537) {
		} else if (playState == 65539
				|| playState == 65540) {
			showStopped();
			AppListenerRegistry.pause();
		} else if (playState == 65538) {
			if (!NetworkUtils.isNetworkAvailable(this.activity)) {
				ToastUtils.makeText(activity.getApplicationContext(), -1, R.string.fm_network_fail_tip, 0).show();
			} else {
				showLoading();
				AppListenerRegistry.play();
			}
		}
	}

	private void setPlayState(int playState) {
		this.playState = playState;
		// Every state except showLoading's stops and hides the spinning overlay, so the overlay
		// never outlives loading.
		if (playState != 65540) {
			if (loadingAnimating) {
				if (unusedAnimation == null) {
				}
				loadingView.setVisibility(View.GONE);
				loadingView.clearAnimation();
				loadingAnimating = false;
			}
		}
		// The glow is kept only in showPaused's code, and it is cleared only if it is currently
		// visible.
		if (playingGlowView != null
				&& playingGlowView.getVisibility() == View.VISIBLE
				&& playState != 65539) {
			playingGlowView.setVisibility(View.GONE);
			playingGlowView.clearAnimation();
		}
	}

	/**
	 * 播放
	 */
	public void showPaused() {
		imageView
				.setImageDrawable(activity.getResources().getDrawable(
						pauseResId));
		setPlayState(65539);
	}

	/**
	 * 暂停+停止
	 */
	public void showStopped() {
		loadingView.setVisibility(View.GONE);
		// An OutOfMemoryError while loading the drawable is printed and the previous image stays,
		// but the stopped state is still recorded below.
		try {
			imageView.setImageDrawable(activity.getResources().getDrawable(
					playResId));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		setPlayState(65538);
	}

	/**
	 * 加载中
	 */
	public void showLoading() {
		// Returns early when already loading, so repeated buffering-start messages don't restart
		// the animation.
		if (playState != 65540) {
			if (loadingResId != 0) {
				imageView.setImageDrawable(activity.getResources().getDrawable(
						loadingResId));
			} else {
				// Without a loading drawable the pause image is used; showPaused briefly records
				// its own code, which the final setPlayState below overwrites.
				showPaused();
			}

			if (loadingAnimResId != 0) {
				Animation animation = null;
				// The animation is loaded once and reused; fill-after keeps its last frame in
				// place after it ends.
				if (loadingAnimation == null) {
					loadingAnimation = AnimationUtils.loadAnimation(activity,
							loadingAnimResId);
					loadingAnimation.setFillAfter(true);
					loadingAnimation.setFillEnabled(true);
					loadingAnimation.setInterpolator(interpolator);
					animation = loadingAnimation;
				} else {
					animation = loadingAnimation;
				}
				loadingView.setVisibility(View.VISIBLE);
				loadingAnimating = true;
				loadingView.startAnimation(animation);
			}
			setPlayState(65540);
		}
	}

	private final Animation unusedAnimation = null;
	private Animation loadingAnimation = null;

	/**
	 * 扫描当前状态来刷新视频状态
	 */
	public void refreshByState() {
		// Playing takes precedence over buffering; any other player state shows stopped.
		if (AppListenerRegistry.isPlaying()) {
			showPaused();
		} else if (AppListenerRegistry.isBuffering()) {
			showLoading();
		} else {
			showStopped();
		}
	}
	private boolean listenerRegistered = false;
	public void addStateListener() {
		// The flag makes repeated calls add only one stub; removeStateListener clears it so the
		// next call creates a new stub.
		if (!listenerRegistered) {
			Log.i("playstate", "addKGKGFmPlayStateListener");
			stateListener = new PlayStateListenerStub();
			AppListenerRegistry.addPlayStateListener(stateListener);
		}
		listenerRegistered = true;
	}

	public void removeStateListener() {
		Log.i("playstate", "removeKGKGFmPlayStateListener");
		AppListenerRegistry.removePlayStateListener(stateListener);
		listenerRegistered = false;
	}

	public static boolean enabled = true;

	class PlayStateMessageHandler extends Handler {
		public PlayStateMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The listener receives every code, including 5, before the view updates, so
			// stateChangeListener must be non-null.
			stateChangeListener.onPlayStateChanged(msg.what);
			switch (msg.what) {
			// Buffering end (1) looks the same as play (2); pause (3), completion (4) and error
			// (5) all show stopped.
			case 2:
				showPaused();
				Log.i("playstate", "onPlay...");
				break;
			case 0:
				showLoading();
				Log.i("playstate", "onbuffering start...");
				break;
			case 3:
				showStopped();
				Log.i("playstate", "onPause...");
				break;
			case 1:
				showPaused();
				Log.i("playstate", "onBuffering end...");
				break;
			case 4:
				Log.i("playstate", "onCompletion...");
				showStopped();
				break;
			case 5:
				showStopped();
				Log.i("playstate", "onError...");
			default:
				break;
			}
		}
	}

	private class PlayStateListenerStub extends KGFmPlayStateListener.Stub {

		@Override
		public void onBufferingStart() throws RemoteException {
			// These Binder callbacks only send a message, which moves the UI work onto the main
			// looper; the codes 0 to 5 here must match the handler's switch.
			messageHandler.sendEmptyMessage(0);
		}

		@Override
		public void onBufferingEnd() throws RemoteException {

			messageHandler.sendEmptyMessage(1);
		}

		@Override
		public void onPlay() throws RemoteException {
			messageHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPause() throws RemoteException {
			messageHandler.sendEmptyMessage(3);
		}

		@Override
		public void onCompletion() throws RemoteException {
			messageHandler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
			// The error code is dropped, so the handler gets 5 for every error.
			messageHandler.sendEmptyMessage(5);
		}
	};

}
