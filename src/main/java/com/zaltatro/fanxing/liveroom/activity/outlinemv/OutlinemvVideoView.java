/*
 * Plays one recorded video on a SurfaceView through an Android MediaPlayer and acts as the
 * PlayerControl for OutlinemvMediaController. Playback needs both a URI (from setVideoURI or
 * setVideoPath) and a live surface (from surfaceCreated), and whichever arrives second lets
 * openVideo build a fresh player. openVideo wires the listeners declared here, starts a 60-second
 * timeout and prepares asynchronously. OnPreparedSeekListener then marks the view prepared,
 * applies pending seek and start requests and reports the result. Buffering, completion and error
 * callbacks drive the controller's loading and error display plus APM and analytics reporting, and
 * release tears the player down on a background thread.
 */
package com.zaltatro.fanxing.liveroom.activity.outlinemv;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.mv.MvRefreshListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class OutlinemvVideoView extends SurfaceView implements
		OutlinemvMediaController.PlayerControl {

	private String logTag = "OutlinemvVideoView";
	private String videoPath;
	private Uri videoUri;
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Duration in ms, or -1 when unknown; reset by openVideo and whenever getDuration runs
	 * unprepared, then filled lazily by getDuration.
	 */
	private int cachedDuration;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Set true only in onPrepared (or by setIsPrepared) and false in openVideo; every
	 * PlayerControl method checks it before touching the player, because MediaPlayer calls before
	 * preparation throw IllegalStateException.
	 */
	private boolean isPrepared;
	/**
	 * Stops release from starting a second teardown thread while one is running; the thread clears
	 * it after a successful release.
	 */
	private boolean isClosing = false;
	/**
	 * Last size reported by surfaceChanged; onPrepared and surfaceChanged compare it with the
	 * video size to decide when to start.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	private OutlinemvMediaController mediaController;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	/**
	 * Latest percentage from onBufferingUpdate; openVideo resets it to 0 for each new player.
	 */
	private int bufferPercentage;
	private MediaPlayer.OnErrorListener errorListener;
	private boolean shouldPlay = true;
	private int videoType = 0;
	/**
	 * The error and prepared paths send analytics only when this is 1.
	 */
	private int playType = 1; // 1：看录播
	private Context context;
	/**
	 * Counts buffering starts since the last completion; the completion handler reports it as
	 * buf_cnt and then resets it to 0.
	 */
	private int bufferingCount = 0;
	private SizeChangeListener sizeChangeListener;
	private MvRefreshListener mvPlayNextListener;
	private boolean fitXY = true;
	private Timer timeoutTimer;
	private PlayTimeoutTask timeoutTask;
	/**
	 * Overwritten through mapErrorCode when an error is not claimed by an external error listener;
	 * the defaults are "1", "E2" and "01".
	 */
	public String errorCode = "1";
	public String errorCategory = "E2";
	public String errorSubCode = "01";

	/**
	 * Pairs buffering start and end into one APM span for APM_FX_LOADING_MV_VIDEO and shows or
	 * hides the controller's loading state; returning false leaves the info event unhandled for
	 * the player.
	 */
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (mediaController != null) {
					mediaController.showLoading();
				}
				bufferingCount++;
				// 添加APM标签
				ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOADING_MV_VIDEO, -2L);
				Logger.log("apm APM_FX_LOADING_MV_VIDEO start");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (mediaController != null) {
					mediaController.hideLoading();
				}
				// 缓冲成功,有可能是点击拖动进度条引起的缓冲方面也可能是自动缓冲;
				// 假设是点击拖动进度条引起的缓冲
				if (mediaController != null) {
					// sap is "2" when the controller flagged a user seek before this buffering and
					// "1" otherwise; clearing the flag makes later automatic buffering count as
					// "1".
					ApmManager
							.getInstance()
							.addParam(ApmDataEnum.APM_FX_LOADING_MV_VIDEO, "sap",
									mediaController.userSeekPending ? 2 + "" : 1
											+ "");
					mediaController.userSeekPending = false;
				}
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_VIDEO, "tab",
						"2");
				ApmManager.getInstance().setSuccess(
						ApmDataEnum.APM_FX_LOADING_MV_VIDEO, true);
				ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOADING_MV_VIDEO, -2L);
				Logger.log("apm APM_FX_LOADING_MV_VIDEO end");
				break;
			default:
			}
			return false;
		}
	};

	/**
	 * Reads the size from the player rather than the arguments, and pins the surface to it only
	 * when both sides are nonzero, since the player can report 0 before the size is known.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width,
				int height) {
			try {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				if (sizeChangeListener != null) {
					sizeChangeListener.onSizeChanged();
				}
				if (videoWidth != 0 && videoHeight != 0) {
					if (getHolder() != null) {
						getHolder().setFixedSize(videoWidth, videoHeight);
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * On completion, hides the controller, asks the next-video listener to refresh, stops
	 * controller playback and forwards to the external listener; it then reports a single
	 * APM_FX_LOADING_MV_CACHE span carrying the buffering count.
	 */
	private MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer arg0) {
			if (mediaController != null) {
				mediaController.hideController();
				if (mvPlayNextListener != null) {
					mvPlayNextListener.refresh();
				}
				mediaController.stopPlayback();
			}
			if (completionListener != null) {
				completionListener.onCompletion(mediaPlayer);
			}
			ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOADING_MV_CACHE, -2L);
			ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_CACHE, "buf_cnt",
					"" + bufferingCount);
			ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_CACHE, "tab", "2");
			ApmManager
					.getInstance()
					.setSuccess(ApmDataEnum.APM_FX_LOADING_MV_CACHE,
							true);
			ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOADING_MV_CACHE, -2L);
			Logger.log("apm APM_FX_LOADING_MV_CACHE " + bufferingCount);
			bufferingCount = 0;
		}
	};

	/**
	 * Always returns true, so MediaPlayer treats the error as handled and does not follow it with
	 * an OnCompletionListener call.
	 */
	private MediaPlayer.OnErrorListener playerErrorListener = new MediaPlayer.OnErrorListener() {

		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.log(logTag, "Error: " + framework_err + "," + impl_err);
			String errorDesc = framework_err + "_" + impl_err;
			// Errors with impl_err -1004 are excluded from the failure analytics; the event id is
			// 100115 when videoType is 0 and 100128 otherwise.
			if (impl_err != -1004 && playType == 1) {
				Logger.info("PlayLog", "星乐坊录播视频播放失败");
				Logger.debug("VIDEO_TYPE", "video_type = " + videoType);
				int eid = (videoType == 0) ? 100115 : 100128;
				EventReporter.onEventWithValue(context, eid, errorDesc);
				UmsReporter.onEvent(context, EventIds.OUTLINE_MV_PLAY_RESULT, "0");
			}

			// An external listener returning true claims the error, and errorCode then keeps its
			// previous value.
			if (errorListener == null
					|| !errorListener.onError(mediaPlayer, framework_err,
							impl_err)) {
				if (getWindowToken() != null) {
					context.getResources();
				}
				errorCode = mapErrorCode(impl_err);
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}
	};

	public void setPlayVideoType(int playType) {
		this.playType = playType;
	}

	public void setFxMvPlayNextListener(MvRefreshListener mvPlayNextListener) {
		this.mvPlayNextListener = mvPlayNextListener;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setMySizeChangeLinstener(SizeChangeListener l) {
		this.sizeChangeListener = l;
	}

	/**
	 * Delegates to the three-argument constructor.
	 */
	public OutlinemvVideoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	/**
	 * pendingPosition survives from surfaceDestroyed to the next surfaceCreated, so playback can
	 * resume where the old surface was lost.
	 */
	final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		private int pendingPosition;

		public void surfaceChanged(final SurfaceHolder holder, final int format,
				final int w, final int h) {
			// Computed before surfaceHeight is overwritten, so it compares the previous surface
			// height with the video height.
			boolean differentSize = surfaceHeight != videoHeight;
			surfaceWidth = w;
			surfaceHeight = h;
			final boolean isValidState = mediaPlayer != null
					&& OutlinemvVideoView.this.isPrepared;
			// Acts only once the surface exactly matches the video size, which happens after the
			// setFixedSize calls in onPrepared or the size listener take effect.
			final boolean hasValidSize = videoWidth == w && videoHeight == h;
			if (mediaPlayer != null && isValidState && hasValidSize) {
				if (seekWhenReady != 0) {
					mediaPlayer.seekTo(seekWhenReady);
					seekWhenReady = 0;
				}
				// A differing previous height means this change is the resize to video size, so
				// playback starts; otherwise the controller's stopPlayback is called.
				if (differentSize) {
					mediaPlayer.start();
				} else if (mediaController != null) {
					mediaController.stopPlayback();
				}
				if (mediaController != null) {
					mediaController.showController(3000);
				}
			}
		}

		// If a surface was destroyed mid-play, the video is reopened at the saved position;
		// otherwise openVideo runs, and it returns early when no URI is set yet.
		public void surfaceCreated(final SurfaceHolder holder) {
			Logger.debug(logTag,
					"fxoutlinemv outlinemvVideoView surfaceCreated");
			surfaceHolder = holder;
			if (pendingPosition > 0 && videoPath != null) {
				reopenAtPosition(pendingPosition);
				pendingPosition = 0;
				return;
			}
			openVideo();
		}

		// The holder is cleared first so openVideo cannot draw to a dead surface; the position is
		// saved and exceptions are ignored because the player may be in a state that rejects these
		// calls.
		public void surfaceDestroyed(final SurfaceHolder holder) {
			surfaceHolder = null;
			Logger.debug(logTag,
					"fxoutlinemv outlinemvVideoView surfaceDestroyed mIsPrepared"
							+ isPrepared);
			if (mediaPlayer != null && isPrepared) {
				try {
					pendingPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
				} catch (Exception e) {
				}
			}
		}
	};

	public OutlinemvVideoView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}

	public void setFitXY(final boolean flag) {
		fitXY = flag;
	}

	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		if (fitXY) {
			measureByVideoSize(widthMeasureSpec, heightMeasureSpec);
		} else {
			measureKeepAspect(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * For an UNSPECIFIED spec getDefaultSize returns the video dimension, otherwise the spec size,
	 * so the view fills its bounds regardless of aspect ratio.
	 */
	private void measureByVideoSize(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final int w = getDefaultSize(videoWidth, widthMeasureSpec);
		final int h = getDefaultSize(videoHeight, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/**
	 * Keeps the video aspect ratio. For example, with exact bounds of 1080x1080 and a 1920x1080
	 * video, 1920*1080 > 1080*1080, so h = 1080*1080/1920 = 607 and the width stays 1080.
	 */
	private void measureKeepAspect(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		int w = getDefaultSize(videoWidth, widthMeasureSpec);
		int h = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			if ((widthSpecMode == MeasureSpec.EXACTLY)
					&& (heightSpecMode == MeasureSpec.EXACTLY)) {
				w = widthSpecSize;
				h = heightSpecSize;
				// Cross-multiplication compares the two aspect ratios without integer division.
				if (videoWidth * h < videoHeight * w) {
					w = videoWidth * h / videoHeight;
				} else if (videoWidth * h > videoHeight * w) {
					h = videoHeight * w / videoWidth;
				}
			} else {
				if (widthSpecMode != MeasureSpec.EXACTLY) {
					if (heightSpecMode == MeasureSpec.EXACTLY) {
						w = videoWidth * h / videoHeight;
						if ((widthSpecMode == MeasureSpec.AT_MOST) && (w > widthSpecSize)) {
							w = widthSpecSize;
						}
					} else {
						// With neither dimension exact, this starts from the video size and
						// shrinks to the AT_MOST limits, height first and then width, keeping the
						// ratio each time.
						w = videoWidth;
						h = videoHeight;
						if ((heightSpecMode == MeasureSpec.AT_MOST)
								&& (h > heightSpecSize)) {
							w = videoWidth * heightSpecSize / videoHeight;
							h = heightSpecSize;
						}
						if ((widthSpecMode == MeasureSpec.AT_MOST) && (w > widthSpecSize)) {
							h = videoHeight * widthSpecSize / videoWidth;
							w = widthSpecSize;
						}
					}
				} else {
					// With an exact width, the height follows from the ratio and is then clipped
					// to an AT_MOST limit.
					w = widthSpecSize;
					h = videoHeight * widthSpecSize / videoWidth;
					if ((heightSpecMode == MeasureSpec.AT_MOST) && (h > heightSpecSize)) {
						h = heightSpecSize;
					}
				}
			}
		}
		setMeasuredDimension(w, h);
	}

	/**
	 * Sets the fixed size one pixel smaller than the last reported surface size (0 while that size
	 * is unknown), so it differs from the current surface dimensions.
	 */
	public void resetFixedSize() {
		getHolder().setFixedSize(surfaceWidth > 0 ? surfaceWidth - 1 : 0,
				surfaceHeight > 0 ? surfaceHeight - 1 : 0);
	}

	/**
	 * Registering surfaceCallback is what later drives openVideo; requesting focus lets key events
	 * reach onKeyDown.
	 */
	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		setZOrderOnTop(false);
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(3);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * videoPath is also checked by surfaceCreated before it reopens at a saved position.
	 */
	public void setVideoPath(final String path) {
		videoPath = path;
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Request to start as soon as the player is prepared; set by setVideoURI and by start2 while
	 * not ready, and cleared by pause.
	 */
	private boolean startOnPrepared;

	/**
	 * Position in ms requested by seekTo before preparation; applied by onPrepared or
	 * surfaceChanged, where 0 means none is pending.
	 */
	private int seekWhenReady;

	/**
	 * Without a surface, openVideo returns early and surfaceCreated opens the video later.
	 */
	public void setVideoURI(final Uri uri) {
		videoUri = uri;
		startOnPrepared = true;
		seekWhenReady = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 打开视频，通过mediaplayer
	 */
	private void openVideo() {
		// Both inputs are required; the second of setVideoURI and surfaceCreated to arrive is the
		// one that actually opens the video.
		if ((videoUri == null) || (surfaceHolder == null)) {
			return;
		}
		// Broadcasts a pause command to any music service listening for this action, before the
		// video's own audio starts.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		Logger.debug(logTag,
				"fxoutlinemv outlinemvVideoView openVideo");
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPrepared = false;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnInfoListener(infoListener);
			// Default listener with no resume seek; reopenAtPosition replaces it with one that
			// carries a position.
			mediaPlayer.setOnPreparedListener(new OnPreparedSeekListener(0));
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			LogUtil.log(logTag, "reset duration to -1 in openVideo");
			cachedDuration = -1;
			mediaPlayer.setOnCompletionListener(playerCompletionListener);
			mediaPlayer.setOnErrorListener(playerErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			bufferPercentage = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Any earlier timer is cancelled, and a new one runs until onPrepared or release.
			cancelTimeout();
			timeoutTimer = new Timer();
			timeoutTask = new PlayTimeoutTask();
			// If onPrepared does not cancel the timer within 60 s, PlayTimeoutTask shows the
			// controller's error state.
			timeoutTimer.schedule(timeoutTask, 60 * 1000L);
			mediaPlayer.prepareAsync();
		} catch (final IOException ex) {
			LogUtil.log(logTag, "Unable to open content: " + videoUri);
			LogUtil.log(logTag, ex.toString());
			playerErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			if (mediaController != null) {
				mediaController.showError();
			}
		} catch (final Exception ex) {
			LogUtil.log(logTag, "Unable to open content: " + videoUri);
			LogUtil.log(logTag, ex.toString());
			playerErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			if (mediaController != null) {
				mediaController.showError();
			}
		}
	}

	/**
	 * A cancelled Timer cannot be reused, which is why openVideo creates a new one each time.
	 */
	public void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	/**
	 * The previous controller is hidden, and the new one stays disabled until the player is
	 * prepared.
	 */
	public void setMediaController(
			final OutlinemvMediaController controller) {
		if (mediaController != null) {
			mediaController.hideController();
		}
		mediaController = controller;
		mediaController.setMediaPlayer(this);
		// 初始化为false 阻止暂停按钮事件的处理，
		// 在MediaPlayer.OnPreparedListener()设置成true,打开事件处理

		mediaController.setEnabled(isPrepared);
	}

	/**
	 * Sets errorCategory and errorSubCode as a side effect. For example, -1007 gives "5006" with
	 * E2/01, -1004 gives "5000" with E5/01, and any unlisted code gives "1".
	 */
	private String mapErrorCode(int impl_err) {
		String errcode = "1";
		if (impl_err == -1004) {
			errcode = "5000";
			errorCategory = "E5";
			errorSubCode = "01";
		} else if (impl_err == -1007) {
			errcode = "5006";
			errorCategory = "E2";
			errorSubCode = "01";
		} else if (impl_err == -1010) {
			errcode = "5004";
			errorCategory = "E2";
			errorSubCode = "01";
		} else if (impl_err == -110) {
			errcode = "5001";
			errorCategory = "E2";
			errorSubCode = "01";
		} else {
			errcode = "1";
			errorCategory = "E2";
			errorSubCode = "01";
		}

		return errcode;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(
			final MediaPlayer.OnCompletionListener onCompletionListener) {
		completionListener = onCompletionListener;
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener onErrorListener) {
		errorListener = onErrorListener;
	}

	/**
	 * The timeout is cancelled immediately, while the stop/reset/release sequence runs on a new
	 * thread; isClosing ignores repeat calls until that thread finishes.
	 */
	@Override
	public void release() {
		Logger.debug(logTag, "fxoutlinemv outlinemvVideoView closePlayer");
		cancelTimeout();
		if (!isClosing) {
			isClosing = true;
			new Thread() {
				private void releasePlayer() {
					try {
						// stop is attempted first, and an IllegalStateException from it does not
						// prevent reset and release.
						mediaPlayer.stop();
					} catch (IllegalStateException e) {
						// stop is not allowed in every state; reset and release still apply.
					}
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					isClosing = false;
				}

				public void run() {
					if (mediaPlayer != null) {
						// On any exception the release sequence is tried once more, and a second
						// failure is ignored.
						try {
							releasePlayer();
						} catch (Exception e) {
							try {
								releasePlayer();
							} catch (Exception e1) {
							}
						}
					}
				}
			}.start();
		}

	}

	/**
	 * Replaces the seek-0 listener installed by openVideo so that preparation resumes at pos; the
	 * catch also covers openVideo having left no player.
	 */
	private void reopenAtPosition(final int pos) {
		try {
			openVideo();
			mediaPlayer.setOnPreparedListener(new OnPreparedSeekListener(pos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final class OnPreparedSeekListener implements
			MediaPlayer.OnPreparedListener {

		private int seekPosition;

		public OnPreparedSeekListener(final int position) {
			seekPosition = position;
		}

		public void onPrepared(final MediaPlayer mp) {
			Logger.debug(logTag,
					"fxoutlinemv outlinemvVideoView onPrepared");
			try {
				// The view is marked prepared before the external listener runs, so PlayerControl
				// calls made from it reach the player.
				isPrepared = true;
				cancelTimeout();
				if (preparedListener != null) {
					preparedListener.onPrepared(mediaPlayer);
				}
				if (mediaController != null) {
					mediaController.setEnabled(true);
				}
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				// With an unknown or zero video size there is no surface resize to wait for, so
				// the pending seek and start are applied at once.
				if ((videoWidth == 0) || (videoHeight == 0)) {
					if (seekWhenReady != 0) {
						mediaPlayer.seekTo(seekWhenReady);
						seekWhenReady = 0;
					}
					if (startOnPrepared) {
						mediaPlayer.start();
						startOnPrepared = false;
					}
					if (seekPosition > 0) {
						mediaPlayer.seekTo(seekPosition);
					}
					return;
				}
				// Asks the surface to match the video; if it already does, playback starts here,
				// otherwise surfaceChanged starts it after the resize.
				getHolder().setFixedSize(videoWidth, videoHeight);
				if ((surfaceWidth == videoWidth)
						&& (surfaceHeight == videoHeight)) {
					if (seekWhenReady != 0) {
						mediaPlayer.seekTo(seekWhenReady);
						seekWhenReady = 0;
					}
					if (startOnPrepared) {
						mediaPlayer.start();
						startOnPrepared = false;
						if (mediaController != null) {
							mediaController.showController(3000);
						}
					} else if ((!isPlaying())
							&& ((seekWhenReady != 0) || (getCurrentPosition() > 0))
							&& (mediaController != null)) {
						mediaController.showController(0);
					}
				}
				if (playType == 1) {
					Logger.info("PlayLog", "星乐坊录播视频播放成功");
					Logger.debug("VIDEO_TYPE", "video_type = " + videoType);
					int eid = (videoType == 0) ? 100115 : 100128;
					EventReporter.onEvent(context, eid);
					UmsReporter.onEvent(context, EventIds.OUTLINE_MV_PLAY_RESULT, "1");
				}
				// seekPosition is nonzero only when reopened after surface loss, and it is applied
				// after any start.
				if (seekPosition > 0) {
					mediaPlayer.seekTo(seekPosition);
				}
			} catch (final IllegalStateException ise) {
				ise.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles the controller only when prepared; returning false leaves the touch unconsumed.
	 */
	public boolean onTouchEvent(final MotionEvent ev) {
		if ((isPrepared) && (mediaPlayer != null) && (mediaController != null)) {
			if (mediaController.isControllerShowing()) {
				mediaController.hideController();
			} else {
				mediaController.showController(3000);
			}
		}
		return false;
	}

	public boolean onTrackballEvent(final MotionEvent ev) {
		if ((isPrepared) && (mediaPlayer != null) && (mediaController != null)) {
			if (mediaController.isControllerShowing()) {
				mediaController.hideController();
			} else {
				mediaController.showController(3000);
			}
		}
		return false;
	}

	/**
	 * Back, volume, menu and call keys skip the controller; MEDIA_STOP pauses while playing, and
	 * any other key toggles the controller. Every key still reaches super.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if ((isPrepared)
				&& (keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_MENU)
				&& (keyCode != KeyEvent.KEYCODE_CALL)
				&& (keyCode != KeyEvent.KEYCODE_ENDCALL)
				&& (mediaPlayer != null)
				&& (mediaController != null)) {
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && (mediaPlayer.isPlaying())) {
				pause();
				mediaController.showController(3000);
			} else {
				if (mediaController.isControllerShowing()) {
					mediaController.hideController();
				} else {
					mediaController.showController(3000);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When not yet prepared, this records a start request for onPrepared and returns false.
	 */
	@Override
	public boolean start2() {
		if ((mediaPlayer != null) && (isPrepared)) {
			mediaPlayer.start();
			mediaController.onDetach();
			startOnPrepared = false;
			return true;
		}
		startOnPrepared = true;
		return false;
	}

	/**
	 * Clearing startOnPrepared cancels any start still waiting for preparation.
	 */
	@Override
	public void pause() {
		if ((mediaPlayer != null) && (isPrepared)) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		startOnPrepared = false;
	}

	/**
	 * Only a positive duration is cached; while unprepared the method returns -1 and resets the
	 * cache.
	 */
	@Override
	public int getDuration() {
		if ((mediaPlayer != null) && (isPrepared)) {
			if (cachedDuration > 0) {
				return cachedDuration;
			}
			cachedDuration = mediaPlayer.getDuration();
			return cachedDuration;
		}
		cachedDuration = -1;
		return cachedDuration;
	}

	@Override
	public int getCurrentPosition() {
		try {
			if ((mediaPlayer != null) && (isPrepared)) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Before preparation the position is stored in seekWhenReady instead.
	 */
	@Override
	public void seekTo(final int msec) {
		if ((mediaPlayer != null) && (isPrepared)) {
			mediaPlayer.seekTo(msec);
		} else {
			seekWhenReady = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		if ((mediaPlayer != null) && (isPrepared)) {
			try {
				return mediaPlayer.isPlaying();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when no player exists, otherwise the last buffering percentage reported.
	 */
	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	@Override
	public boolean canPlay() {
		return true;
	}

	public boolean getIsPrepared() {
		return isPrepared;
	}

	/**
	 * Directly overrides the gate that every playback call checks.
	 */
	public void setIsPrepared(final boolean prepared) {
		isPrepared = prepared;
	}

	public interface SizeChangeListener {
		void onSizeChanged();
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(final int type) {
		videoType = type;
	}

	/**
	 * Runs on the Timer's thread, not the UI thread, when preparation has not finished within the
	 * timeout.
	 */
	class PlayTimeoutTask extends TimerTask {
		@Override
		public void run() {
			if (mediaController != null) {
				Logger.debug(logTag,
						"fxoutlinemv outlinemvVideoView PlayTimerTask playingError");
				mediaController.showError();
			}

		}

	}
}
