/*
 * Plays video from one MediaPlayer onto this TextureView, tracks it with integer states (listed at
 * the mMediaPlayer field) and forwards each player callback to listener lists. initVideo runs from
 * setVideoPath and onSurfaceTextureAvailable, and it builds a player only once both a path and a
 * Surface exist. prepareAsync later leads to onPrepared, which applies a held seek and starts
 * playback if mTargetState already asks for it. handleError re-prepares the same player until a
 * deadline counted from the first error, then sets state -1 and notifies error listeners. On API
 * 19 and up the SurfaceTexture is kept after it is destroyed and is restored by
 * attachSurfaceIfNeeded.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		VideoView2 {

	private static final String TAG = BaseVideoView.class.getSimpleName();

	/**
	 * Set only on API 19 and up, the first time a texture arrives. attachSurface puts it back on
	 * the view, and releaseSurface releases it there.
	 */
	private SurfaceTexture mSurfaceTexture ;

	// All the stuff we need for playing and showing a video
	private Surface mSurface;

	// 状态: -1 出错, 0 空闲, 1 准备中, 2 已准备, 3 播放, 4 暂停, 5 停止, 6 重试中, 7 播放完成
	private MediaPlayer mMediaPlayer = null;
	/**
	 * mCurrentState is where the player is now. mTargetState is what the caller last asked for (3
	 * start, 4 pause, 5 stop), so a start() issued while preparing is honoured in onPrepared.
	 */
	private int mCurrentState = 0;
	private int mTargetState = 0;

	/**
	 * Milliseconds, counted from the first error, during which further errors still trigger a
	 * retry instead of a failure.
	 */
	private long mErrorRetryTime = 60 * 1000; // retry a minute on error

	// 宽度
	private int videoWidth;
	// 高度
	private int videoHeight;

	private String videoPath;

	/**
	 * Held until the player can seek. seekTo stores it when it cannot seek at once, and
	 * saveCurrentPositionWhenError stores it on error. setVideoPath and a direct seek clear it.
	 */
	private int mSeekWhenPrepared; // recording the seek position while
									// preparing

	private boolean mNeedResetSeekPosition = true;

	/**
	 * 错误重试的截止时刻，为系统时间，0 表示尚未开始重试
	 */
	private long mRetryDeadline;

	/**
	 * Last percent from onBufferingUpdate. initVideo resets it to 0 for each new player.
	 */
	private int mBufferPercentage = 0;

	/**
	 * Last size computed from the video's aspect ratio. onMeasure reuses it while the video size
	 * is 0, so the view keeps its size between videos instead of falling back to the default.
	 */
	private int mMeasuredWidth;
	private int mMeasuredHeight;

	// >>>>>>>>>> 需要attach Surface标识 <<<<<<<<<//
	private boolean mPendingAttach;
	
	private Context context;

	public BaseVideoView(Context context) {
		this(context, null);
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initVideoView();
	}

	/**
	 * Fits the view to the parent's height and derives the width from the video aspect ratio.
	 * Before the video size is known, it uses the cached or default size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 获取容器信息
		ViewGroup parent = (ViewGroup) getParent();
		// Requires a ViewGroup parent that carries layout params; otherwise the cast or the field
		// read throws.
		ViewGroup.LayoutParams params = parent.getLayoutParams();

		int parentWidth = 0;
		int parentHeight = 0;

		// Only a positive fixed size in the params is used as is. MATCH_PARENT and WRAP_CONTENT
		// are negative, so the parent's measured size is taken instead.
		if (params.width > 0) {
			parentWidth = params.width;
		} else {
			parentWidth = parent.getMeasuredWidth();
		}
		if (params.height > 0) {
			parentHeight = params.height;
		} else {
			parentHeight = parent.getMeasuredHeight();
		}

		if (videoHeight == 0 || videoWidth == 0) {
			int defaultWidth = (mMeasuredWidth == 0 ? getDefaultSize(
					getSuggestedMinimumWidth(), widthMeasureSpec)
					: mMeasuredWidth);

			int defaultHeight = (mMeasuredHeight == 0 ? getDefaultSize(
					getSuggestedMinimumHeight(), heightMeasureSpec)
					: mMeasuredHeight);
			setMeasuredDimension(defaultWidth, defaultHeight);
			return;
		}

		// 按照原始宽高比根据容器高度缩放视频，保证视频不溢出容器
		int w = videoWidth * parentHeight / videoHeight;
		// Example: video 1280x720 in a 1080x607 parent gives w = 1280*607/720 = 1079, so the view
		// is 1079x607. In a 600-wide parent w = 1079 exceeds 600, and the view keeps the full
		// 600x607.
		if (w <= parentWidth) {
			parentWidth = w;
		}

		// 设置VideoView宽高
		mMeasuredWidth = parentWidth;
		mMeasuredHeight = parentHeight;

		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}

	public void setErrorRetryTime(long retry) {
		mErrorRetryTime = retry;
	}

	/**
	 * Registering itself as the surface texture listener makes onSurfaceTextureAvailable the
	 * second trigger for initVideo.
	 */
	private void initVideoView() {
		mCurrentState = 0;
		mTargetState = 0;
		setSurfaceTextureListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Returns early until both the path and the Surface are set; whichever of the two arrives last
	 * builds the player. Any exception while building becomes handleError with
	 * MEDIA_ERROR_UNKNOWN, which may start the retry window.
	 */
	private void initVideo() {
		if (videoPath == null || mSurface == null) {
			// Not ready for playback just yet, will try again later
			return;
		}

		Logger.info(TAG, "=== initVideo ===");

		try {
			// Passing false keeps mTargetState and audio focus, so a start requested before the
			// path change still takes effect in onPrepared.
			releasePlayer(false);

			prepareMediaPlayer();

			mBufferPercentage = 0;
			// State 1 keeps isInPlaybackState false until onPrepared sets 2.
			mCurrentState = 1;

			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);

			for (VideoInitListener listener : videoInitListeners) {
				listener.onVideoInit(this);
			}
		} catch (Exception ex) {
			Logger.error(TAG, "Unable to open content: " + videoPath + " error : "
					+ ex);
			handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Each player gets fresh callback objects from the overridable getOn*Listener factories.
	 * prepareAsync returns at once, and the result arrives through onPrepared or onError.
	 */
	private void prepareMediaPlayer() throws IOException {
		mMediaPlayer = new MediaPlayer();

		// 设置监听
		mMediaPlayer.setOnPreparedListener(getOnPreparedListener());
		mMediaPlayer
				.setOnVideoSizeChangedListener(getOnVideoSizeChangedListener());
		mMediaPlayer.setOnCompletionListener(getOnCompletionListener());
		mMediaPlayer.setOnErrorListener(getOnErrorListener());
		mMediaPlayer.setOnInfoListener(getOnInfoListener());
		mMediaPlayer
				.setOnBufferingUpdateListener(getOnBufferingUpdateListener());
		mMediaPlayer.setOnSeekCompleteListener(getOnSeekCompleteListener());

		mMediaPlayer.setSurface(mSurface);

		// 设置dataSource
		mMediaPlayer.setDataSource(videoPath);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		mMediaPlayer.prepareAsync();
	}

	/**
	 * 重新将缓存的SurfaceTexture attach到TextureView
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void attachSurface() {

		// mSurfaceTexture变量用于缓存Surface，好处是在系统控件不再释放Surface
		if (mSurface == null || mSurfaceTexture == null || !mPendingAttach) {
			return;
		}

		Logger.info(TAG, "=== attachSurface ===  mSurfaceTexture : "
				+ mSurfaceTexture);

		// Cleared before the swap, so repeated calls after one destroy do the swap once.
		mPendingAttach = false;

		// Swaps only when the view holds a different texture than the cached one.
		if (getSurfaceTexture() != mSurfaceTexture) {
			setSurfaceTexture(mSurfaceTexture);
		}
	}

	/**
	 * Saves the position first, so both the retry and a later manual retry resume near the failure
	 * point.
	 */
	protected void handleError(int what, int extra) {

		Logger.info(TAG, "onError --> what : " + what + " extra : " + extra);

		/**
		 * 保存当前进度
		 */
		saveCurrentPositionWhenError();

		if (shouldRetry()) {
			retry();
		} else {
			// Clearing the deadline on final failure means the next error opens a fresh retry
			// window.
			resetSeekPosition();

			mCurrentState = -1;

			for (ErrorListener listener : errorListeners) {
				listener.onError(this, what, extra);
			}
		}
	}

	private void saveCurrentPositionWhenError() {
		// A position of 0 keeps any earlier saved value. Otherwise 100 ms is added; for example,
		// an error at 15000 ms stores 15100.
		if (mMediaPlayer.getCurrentPosition() != 0) {
			mSeekWhenPrepared = mMediaPlayer.getCurrentPosition() + 100;

			Logger.info(TAG,
					"saveCurrentPositionWhenError --> mSeekWhenPrepared : "
							+ mSeekWhenPrepared);
		}
	}

	/**
	 * Despite its name, this clears only the retry deadline and leaves mSeekWhenPrepared as it is.
	 */
	private void resetSeekPosition() {
		mRetryDeadline = 0l;
	}

	/**
	 * 是否应当尝试执行重试播放
	 */
	private boolean shouldRetry() {

		if (videoPath == null) { // 视频播放链接非法
			return false;
		}

		// First error: with the default 60000 ms and an error at time T, retries happen for errors
		// before T+60000. The first error at or after that returns false.
		if (mRetryDeadline == 0) {
			mRetryDeadline = new Date().getTime() + mErrorRetryTime; // 延长播发重试时间
			return true;
		}

		if (new Date().getTime() >= mRetryDeadline) {
			return false;
		}

		return true;
	}

	/**
	 * With true it also abandons audio focus and clears mTargetState. Exceptions from release are
	 * ignored, and the finally block always drops the player and sets state 0.
	 */
	private void releasePlayer(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			try {

				mMediaPlayer.release();

				if (clearTargetState) {
					AudioManager am = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);

					am.abandonAudioFocus(null);
				}

			} catch (Exception e) {
				// 忽略释放时的异常
			} finally {
				mMediaPlayer = null;
				mCurrentState = 0;
				if (clearTargetState) {
					mTargetState = 0;
				}
			}

		}
	}

	/**
	 * Reads the size from the player, not the callback arguments. Layout is requested only when
	 * both sides are non-zero, so onMeasure takes the aspect-ratio branch.
	 */
	private void updateVideoSize(MediaPlayer mediaPlayer) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();

		if (videoWidth != 0 && videoHeight != 0) {
			requestLayout();
		}
	}

	@Override
	public void setVideoPath(String path) {
		Logger.info(TAG, "setVideoPath --> path : " + path);
		videoPath = path;
		// A new path drops any held seek. If no Surface exists yet, initVideo returns and
		// onSurfaceTextureAvailable builds the player later.
		mSeekWhenPrepared = 0;
		initVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Starts at once only in playback state. Otherwise it records target 3 for onPrepared. Start
	 * listeners are notified in both cases.
	 */
	@Override
	public void start() {
		Logger.info(TAG, "start --> set MediaPlayer start : "
				+ isInPlaybackState());
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = 3;
		}
		mTargetState = 3;

		for (StartListener listener : startListeners) {
			listener.onStart(this);
		}
	}

	/**
	 * Pauses only a player that is playing, but target 4 is recorded anyway, so a player still
	 * preparing will not start on its own.
	 */
	@Override
	public void pause() {
		Logger.info(TAG, "pause --> set MediaPlayer pause : "
				+ isInPlaybackState());

		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mCurrentState = 4;
			}
		}
		mTargetState = 4;

		for (PauseListener listener : pauseListeners) {
			listener.onPause(this);
		}
	}

	/**
	 * Stops and rewinds only a playing player. Target 5 is recorded in every case and stops any
	 * automatic start.
	 */
	@Override
	public void stop() {
		Logger.info(TAG, "==== stop ===");
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.seekTo(0);
				mCurrentState = 5;
			}
		}
		mTargetState = 5;
	}

	/**
	 * Does nothing without a path and a Surface. State 6 makes isInPlaybackState false while
	 * re-preparing.
	 */
	@Override
	public void retry() {

		if (videoPath == null || mSurface == null) {
			return;
		}

		Logger.info(TAG, "retry --> do retry...");

		try {
			mCurrentState = 6;

			// 执行重试播放
			for (ErrorRetryListener listener : errorRetryListeners) {
				listener.onErrorRetry(this);
			}

			// Reuses the existing player and its listeners; if that throws, the whole player is
			// rebuilt through initVideo, posted so that a source failing at once does not recurse.
			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(videoPath);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A null mMediaPlayer also makes reset throw and ends here, so a fresh player is
			// built.
			Logger.error(TAG, "retry --> e : " + e);
			post(new Runnable() {
				@Override
				public void run() {
					initVideo();
				}
			});
		}
	}

	@Override
	public void release() {
		// The player taken here is released on a background thread, while its fields, the audio
		// focus and the surface are released at once on the calling thread, so a player opened
		// after this call is not the one released.
		final MediaPlayer player = mMediaPlayer;
		// With no player the fields, focus and target are left alone, but the thread still runs
		// and the surface is still released.
		if (player != null) {
			mMediaPlayer = null;
			mCurrentState = 0;
			mTargetState = 0;
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(null);
		}
		new Thread(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				try {
					if (player != null) {
						player.release();
					}
				} catch (Exception e) {
					// 忽略释放时的异常
				}
			}
		}, "video release").start();

		// Runs on the calling thread right away, without waiting for the background player
		// release.
		releaseSurface();
	}

	/**
	 * When mNeedResetSeekPosition is false the position is only stored, never applied. Even
	 * onPrepared's seekTo(mSeekWhenPrepared) then stores the value again without moving playback.
	 */
	@Override
	public void seekTo(int pos) {

		Logger.info(TAG, "seekTo --> pos : " + pos
				+ " set MediaPlayer seekTo : "
				+ (mNeedResetSeekPosition && isInPlaybackState()));

		if (mNeedResetSeekPosition && isInPlaybackState()) {
			mMediaPlayer.seekTo(pos);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = pos;
		}
	}

	/**
	 * Limited to API 19 and up, the only case where onSurfaceTextureDestroyed keeps the texture
	 * and sets mPendingAttach.
	 */
	@Override
	public void attachSurfaceIfNeeded() {
		// 刷新Surface
		if (Build.VERSION.SDK_INT >= 19) {
			attachSurface();
		}
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	@Override
	public int getTargetState() {
		return mTargetState;
	}

	@Override
	public boolean isPlayingNow() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * True for states 2, 3, 4, 5 and 7 while a player exists. It is false for error, idle,
	 * preparing and retrying.
	 */
	@Override
	public boolean isInPlaybackState() {
		return (mMediaPlayer != null && mCurrentState != -1
				&& mCurrentState != 0 && mCurrentState != 1 && mCurrentState != 6);
	}

	/**
	 * -1 means no player is ready yet.
	 */
	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getDuration();
		}

		return -1;
	}

	@Override
	public int getBufferPercentage() {
		if (mMediaPlayer != null) {
			return mBufferPercentage;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {

		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}

		return 0;
	}

	@Override
	public void setNeedResetSeekPosition(boolean reset) {
		mNeedResetSeekPosition = reset;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Plain ArrayLists walked with for-each. Duplicates are notified once per entry, remove drops
	 * one entry, and a listener that adds or removes on its own list while being notified makes
	 * the loop throw ConcurrentModificationException.
	 */
	protected final List<VideoInitListener> videoInitListeners = new ArrayList<>();

	protected final List<CompletionListener> completionListeners = new ArrayList<>();

	protected final List<PreparedListener> preparedListeners = new ArrayList<>();

	protected final List<ErrorListener> errorListeners = new ArrayList<>();

	protected final List<InfoListener> infoListeners = new ArrayList<>();

	protected final List<BufferingUpdateListener> bufferingUpdateListeners = new ArrayList<>();

	protected final List<VideoSizeChangedListener> videoSizeChangedListeners = new ArrayList<>();

	protected final List<ErrorRetryListener> errorRetryListeners = new ArrayList<>();

	protected final List<SeekCompleteListener> seekCompleteListeners = new ArrayList<>();

	protected final List<StartListener> startListeners = new ArrayList<>();

	protected final List<PauseListener> pauseListeners = new ArrayList<>();

	@Override
	public void addVideoInitListener(VideoInitListener listener) {
		videoInitListeners.add(listener);
	}

	@Override
	public void removeVideoInitListener(VideoInitListener listener) {
		videoInitListeners.remove(listener);
	}

	@Override
	public void addCompletionListener(CompletionListener listener) {
		completionListeners.add(listener);
	}

	@Override
	public void removeCompletionListener(CompletionListener listener) {
		completionListeners.remove(listener);
	}

	@Override
	public void addPreparedListener(PreparedListener listener) {
		preparedListeners.add(listener);
	}

	@Override
	public void removePreparedListener(PreparedListener listener) {
		preparedListeners.remove(listener);
	}

	@Override
	public void addErrorListener(ErrorListener listener) {
		errorListeners.add(listener);
	}

	@Override
	public void removeErrorListener(ErrorListener listener) {
		errorListeners.remove(listener);
	}

	@Override
	public void addInfoListener(InfoListener listener) {
		infoListeners.add(listener);
	}

	@Override
	public void removeInfoListener(InfoListener listener) {
		infoListeners.remove(listener);
	}

	@Override
	public void addBufferingUpdateListener(BufferingUpdateListener listener) {
		bufferingUpdateListeners.add(listener);
	}

	@Override
	public void removeBufferingUpdateListener(BufferingUpdateListener listener) {
		bufferingUpdateListeners.remove(listener);
	}

	@Override
	public void addVideoSizeChangedListener(VideoSizeChangedListener listener) {
		videoSizeChangedListeners.add(listener);
	}

	@Override
	public void removeVideoSizeChangedListener(VideoSizeChangedListener listener) {
		videoSizeChangedListeners.remove(listener);

	}

	@Override
	public void addErrorRetryListener(ErrorRetryListener listener) {
		errorRetryListeners.add(listener);
	}

	@Override
	public void removeErrorRetryListener(ErrorRetryListener listener) {
		errorRetryListeners.remove(listener);
	}

	@Override
	public void addSeekCompleteListener(SeekCompleteListener listener) {
		seekCompleteListeners.add(listener);
	}

	@Override
	public void removeSeekCompleteListener(SeekCompleteListener listener) {
		seekCompleteListeners.remove(listener);
	}

	@Override
	public void addStartListener(StartListener listener) {
		startListeners.add(listener);
	}

	@Override
	public void removeStartListener(StartListener listener) {
		startListeners.remove(listener);
	}

	@Override
	public void addPauseListener(PauseListener listener) {
		pauseListeners.add(listener);
	}

	@Override
	public void removePauseListener(PauseListener listener) {
		pauseListeners.remove(listener);
	}

	/**
	 * Each call returns a new instance. prepareMediaPlayer calls these once per player.
	 */
	protected MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
		return new MediaVideoSizeChangedListener();
	}

	protected MediaPlayer.OnPreparedListener getOnPreparedListener() {
		return new MediaPreparedListener();
	}

	protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
		return new MediaCompletionListener();
	}

	protected MediaPlayer.OnInfoListener getOnInfoListener() {
		return new MediaInfoListener();
	}

	protected MediaPlayer.OnErrorListener getOnErrorListener() {
		return new MediaErrorListener();
	}

	protected MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
		return new MediaBufferingUpdateListener();
	}

	protected MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
		return new MediaSeekCompleteListener();
	}

	/********************* 监听器类 ****************************/

	protected class MediaVideoSizeChangedListener implements
			MediaPlayer.OnVideoSizeChangedListener {

		protected MediaVideoSizeChangedListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

			Logger.info(TAG, "onVideoSizeChanged --> width : " + width
					+ " height : " + height);

			// The size is stored and layout requested before listeners run, so they read the new
			// size.
			updateVideoSize(mp);

			for (VideoSizeChangedListener listener : videoSizeChangedListeners) {
				listener.onVideoSizeChanged(BaseVideoView.this, width, height);
			}

		}
	}

	protected class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

		protected MediaPreparedListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {

			Logger.info(TAG, "==== onPrepared ===");

			// State 2 is set first so the seekTo and start below see playback state.
			mCurrentState = 2;

			// A successful prepare ends the retry window, and the next error gets the full
			// mErrorRetryTime again.
			resetSeekPosition();

			Logger.info(TAG, "onPrepared --> mSeekWhenPrepared : "
					+ mSeekWhenPrepared);

			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}

			if (mTargetState == 3) {
				start();
			}

			for (PreparedListener listener : preparedListeners) {
				listener.onPrepared(BaseVideoView.this);
			}
		}
	}

	protected class MediaCompletionListener implements
			MediaPlayer.OnCompletionListener {

		protected MediaCompletionListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {

			Logger.info(TAG, "==== onCompletion ===");

			// Target 7 as well, so a later onPrepared does not restart playback by itself.
			mCurrentState = 7;
			mTargetState = 7;

			for (CompletionListener listener : completionListeners) {
				listener.onCompletion(BaseVideoView.this);
			}
		}
	}

	protected class MediaInfoListener implements MediaPlayer.OnInfoListener {

		protected MediaInfoListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			Logger.info(TAG, "onInfo --> what : " + what + " extra : " + extra);

			for (InfoListener listener : infoListeners) {
				listener.onInfo(BaseVideoView.this, what, extra);
			}

			return true;
		}
	}

	protected class MediaErrorListener implements MediaPlayer.OnErrorListener {

		protected MediaErrorListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			handleError(what, extra);
			// Returning true marks the error handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	}

	protected class MediaBufferingUpdateListener implements
			MediaPlayer.OnBufferingUpdateListener {

		protected MediaBufferingUpdateListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercentage = percent;

			for (BufferingUpdateListener listener : bufferingUpdateListeners) {
				listener.onBufferingUpdate(BaseVideoView.this, percent);
			}
		}
	}

	protected class MediaSeekCompleteListener implements
			MediaPlayer.OnSeekCompleteListener {

		protected MediaSeekCompleteListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Logger.info(TAG, "=== onSeekComplete ===");

			for (SeekCompleteListener listener : seekCompleteListeners) {
				listener.onSeekComplete(BaseVideoView.this);
			}
		}
	}

	/********************* 监听器类 end ****************************/

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {

		Logger.info(TAG, "onSurfaceTextureAvailable --> width : " + width
				+ " height : " + height);

		if (Build.VERSION.SDK_INT >= 19) {
			
			Logger.info(TAG,
					"onSurfaceTextureAvailable --> Build.VERSION.SDK_INT >= 19");
			
			// On API 19 and up the first Surface is kept and reused when the texture comes back,
			// and a player is built only if none exists.
			if (mSurface == null) {
				mSurfaceTexture = surfaceTexture;
				mSurface = new Surface(surfaceTexture);
			}
			
			if (mMediaPlayer == null) {
				initVideo();
			}
		} else {
			Logger.info(TAG,
					"onSurfaceTextureAvailable --> Build.VERSION.SDK_INT < 19");

			// Below API 19 every new texture gets a new Surface, which is handed to an existing
			// player.
			mSurface = new Surface(surfaceTexture);
			
			if (mMediaPlayer == null) {
				initVideo();
			} else {
				mMediaPlayer.setSurface(mSurface);
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int width, int height) {

		Logger.info(TAG, "onSurfaceTextureSizeChanged --> width : " + width
				+ " height : " + height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

		Logger.info(TAG, "=== onSurfaceTextureDestroyed ===");

		// Marks that attachSurface must restore the cached texture.
		mPendingAttach = true;

		// 4.4及以上保持Surface资源，供attachSurface时使用
		return Build.VERSION.SDK_INT < 19;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	private void releaseSurface() {

		Logger.info(TAG, "=== releaseSurface ===");

		// Releases only a valid Surface. The texture is released here only on API 19 and up, since
		// below that the view released it when it was destroyed.
		if (mSurface != null && mSurface.isValid()) {

			mSurface.release();
			mSurface = null;

			if (Build.VERSION.SDK_INT >= 19) { // 4.4及以上释放mSurfaceTexture
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
		}
	}

}
