/*
 * Base for pages that show one video player. setRootView has subclasses find the video view,
 * create the player and set up views, then registers this delegate for the player's open and
 * completion events. Activity lifecycle calls drive the player: prepare on start, position saved
 * on pause and restored on resume, release on destroy. Opening starts playback, and completion is
 * forwarded to a listener. When the activity implements SlidingToggle, a touch inside the video
 * area disables page sliding and a touch elsewhere enables it.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.SlidingToggle;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.api.PlayerBinding;

/**
 * 视频播放页面Delegate基类
 */
public abstract class BaseVideoDelegate extends FullScreenDelegate implements MediaPlayerView.VideoCompletionListener,
		MediaPlayerView.VideoOpenListener {
	private static final String TAG = BaseVideoDelegate.class.getSimpleName();

	/**
	 * Set by the constructor when the activity implements the listener, and replaced by
	 * onVideoTypeSelected.
	 */
	protected OnPlaybackCompletedListener completionListener;
	protected MediaPlayerView player;
	/**
	 * Reused buffer for the video view's on-screen origin, created on first touch.
	 */
	private int[] location;
	protected View videoView;
	/**
	 * Set by pausePlayback so that the next onResume restarts playback once and clears it.
	 */
	protected boolean pendingResume;
	/**
	 * A value of 0 means there is nothing to restore.
	 */
	protected int savedPosition = 0;

	public interface OnPlaybackCompletedListener {
		public void onPlaybackCompleted();
	}

	public BaseVideoDelegate(FxBaseActivity fxBaseActivity) {
		super(fxBaseActivity);
		if (fxBaseActivity instanceof OnPlaybackCompletedListener) {
			this.completionListener = (OnPlaybackCompletedListener) fxBaseActivity;
		}
	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
		videoView = findVideoView(rootView);
		// videoView and player must exist before initViews and bindPlayer use them, which fixes
		// this order.
		player = createPlayer(rootView);
		initViews(rootView);
		bindPlayer();
	}

	/**
	 * 确定播放窗口的高度
	 */
	protected void resizeVideoView(final int videoWidth, final int videoHeight) {
		resizeToAspect(videoView, videoWidth, videoHeight);
	}

	/**
	 * 按屏幕宽度和视频宽高比调整view的尺寸
	 */
	protected void resizeToAspect(View view, int videoWidth, int videoHeight) {
		int displayWidth = getActivity3().getResources().getDisplayMetrics().widthPixels;
		// The height is scaled to the screen width with integer division. For example, a 1280x720
		// video on a 1080-px-wide screen gives 720*1080/1280 = 607. A videoWidth of 0 throws
		// ArithmeticException.
		int displayHeight = videoHeight * displayWidth / videoWidth;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = displayWidth;
		params.height = displayHeight;
		view.setLayoutParams(params);
	}

	protected void bindPlayer() {
		player.addCompletionListener(this);
		player.addOpenListener(this);
	}

	/**
	 * 绑定播放控制器到播放器
	 */
	protected void bindController(PlayerBinding binding) {
		binding.bindPlayer(player);
	}

	/**
	 * 保存播放进度
	 */
	protected void savePosition() {
		// With no player the position becomes 0, which later skips the restore.
		savedPosition = player != null ? player.getCurrentPosition() : 0;
	}

	/**
	 * 恢复播放进度
	 */
	protected void restorePosition() {
		// Position 0 is treated as "nothing saved", so no seek happens.
		if (savedPosition != 0) {
			player.seekTo(savedPosition);
		}
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Activity^^^^^^^^^^^^^^^^^^^^^^^^^^^
	@Override
	public void onStart() {
		super.onStart();
		player.prepare();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The position is restored before any pending restart, so playback resumes from the saved
		// point.
		restorePosition();
		if (pendingResume) {
			player.start();
			pendingResume = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		savePosition();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.release();
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^^^Activity^^^^^^^^^^^^^^^^^^^^^^^^^^
	/**
	 * 根据触摸位置是否在视频区域内切换页面是否可滑动
	 */
	public void handleTouch(MotionEvent event) {
		if (isRotationCapable()) {
			if (location == null) {
				location = new int[2];
			}
			// The view's width and height are added to its screen origin to form its bounds.
			videoView.getLocationOnScreen(location);
			float x = event.getX();
			float y = event.getY();
			// A touch inside the bounds, edges included, turns sliding off. Any other touch turns
			// it on.
			if (x >= location[0] && x <= location[0] + videoView.getWidth() && y >= location[1]
					&& y <= location[1] + videoView.getHeight()) {
				setFullScreenState(false);
			} else {
				setFullScreenState(true);
			}
		}
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^Event Handling^^^^^^^^^^^^^^^^^^^^^^^^^^

	@Override
	public void onCompletion(MediaPlayerView mediaPlayerView) {
		LogUtil.debug(TAG, "=== onCompletion ===");
		if (this.completionListener != null) {
			this.completionListener.onPlaybackCompleted();
		}
	}

	@Override
	public void onOpen(MediaPlayerView mediaPlayerView) {
		// Playback starts as soon as the player reports that the video is open.
		this.player.start();
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^Public APIs^^^^^^^^^^^^^^^^^^^^^^^^^^
	/**
	 * 为视频设置url
	 */
	public void setVideoPath(String path) {
		player.setVideoPath(path);
		onVideoPathSet(path);
	}

	/**
	 * 设置播放完成监听
	 */
	public void onVideoTypeSelected(OnPlaybackCompletedListener listener) {
		// Replaces any listener the constructor took from the activity.
		this.completionListener = listener;
	}

	/**
	 * 设置是否需要重置播放进度
	 */
	public void setNeedResetSeek(boolean resetSeekPosition) {
		this.player.setNeedResetSeekPosition(resetSeekPosition);
	}

	/**
	 * 设置页面是否可滑动
	 */
	protected void setFullScreenState(final boolean fullScreen) {
		if (isRotationCapable()) {
			((SlidingToggle) activity).setSlidingEnabled(fullScreen);
		}
	}

	protected boolean isRotationCapable() {
		return activity instanceof SlidingToggle;
	}

	public void pausePlayback() {
		if (player != null) {
			// The resume flag is set only when a player exists to pause.
			pendingResume = true;
			player.pause();
		}
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^Abstract Methods^^^^^^^^^^^^^^^^^^^^^^^^^^
	/**
	 * 创建视频播放器
	 */
	protected abstract MediaPlayerView createPlayer(View rootView);

	protected abstract View findVideoView(View rootView);

	protected abstract void initViews(View rootView);

	protected abstract void onVideoPathSet(String videoPath);

}
