/*
 * Plays one video URI on a SurfaceView through an Android MediaPlayer and acts as the player
 * behind a MediaController. setVideoURI records the URI, and openVideo builds and prepares a new
 * player only once the surface exists; otherwise surfaceCreated opens it later. Prepare is
 * asynchronous, so seeks and start requests made early are held in seekWhenPrepared and
 * startWhenPrepared. Those requests are applied in PreparedHandler, or in surfaceChanged once the
 * surface matches the video size. Surface teardown saves the position and releases the player on a
 * background thread. Info, completion and error callbacks feed loading indicators, analytics
 * events and scene-6 APM records.
 */
package com.zaltatro.fanxing.starinterview.widget;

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
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.mv.MvRefreshListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器界面
 */
public class VideoView extends SurfaceView implements MediaController.PlayerControl {
	private String tag = VideoView.class.getSimpleName();

	private Context context;

	// 视频地址
	private String videoPath;
	/**
	 * Uri
	 */
	private Uri videoUri;
	/**
	 * 持有者
	 */
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Media播放器
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * 播放器是否已经准备好
	 */
	private boolean isPrepared;

	/**
	 * Set while stop() hands a player to its release thread, so repeated stop calls do not start a
	 * second release.
	 */
	private boolean isReleasing = false;

	/**
	 * Filled from the player on prepare and on size change; 0 until known, which makes the measure
	 * code fall back to the default size.
	 */
	private int videoWidth;

	private int videoHeight;

	/**
	 * SurfaceView宽度
	 */
	private int surfaceWidth;
	/**
	 * SurfaceView 高度
	 */
	private int surfaceHeight;

	/**
	 * 是否自动播放
	 */
	private boolean autoPlay = true;

	// 视频类型
	private int videoType = 0;

	/**
	 * When true, onMeasure takes the measure specs as given; when false, it keeps the video's
	 * aspect ratio.
	 */
	private boolean fitXY = true;

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;

	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Cached length in ms; -1 means not yet read, and it is reset on every openVideo.
	 */
	private int duration;
	private MediaController mediaController;
	private MvRefreshListener mvNextListener;

	private Timer pauseTimer;
	private PauseTimerTask pauseTask;

	/**
	 * Pending requests for a player that is not prepared yet, used up by PreparedHandler or
	 * surfaceChanged and then cleared.
	 */
	private boolean startWhenPrepared;
	private int seekWhenPrepared;

	private int bufferPercent;
	/**
	 * Only type 1 sends play-success and play-failure analytics events.
	 */
	private int playVideoType = 1;

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setPlayVideoType(int type) {
		this.playVideoType = type;
	}

	public void setFxMvPlayNextListener(MvRefreshListener listener) {
		this.mvNextListener = listener;
	}

	public int getVideoWidth() {
		return this.videoWidth;
	}

	public int getVideoHeight() {
		return this.videoHeight;
	}

	/**
	 * Expects the view to be attached to a layout already, because getLayoutParams() is written
	 * into directly.
	 */
	public void setLayoutSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		params.width = width;
		setLayoutParams(params);
	}

	private SizeChangeListener sizeChangeListener;

	public void setMySizeChangeLinstener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initView();
	}

	public void setFitXY(boolean fitXY) {
		this.fitXY = fitXY;
	}

	/**
	 * Picks the measuring strategy on each pass from the current fitXY flag and the last known
	 * video size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fitXY)
			measureDefault(widthMeasureSpec, heightMeasureSpec);
		else
			measureWithAspect(widthMeasureSpec, heightMeasureSpec);
	}

	private void measureDefault(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 使VideoView按照视频的比例进行拉伸
	 * 
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	private void measureWithAspect(int widthMeasureSpec, int heightMeasureSpec) {
		// Until both video dimensions are known, the size comes from getDefaultSize alone.
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
			int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);

			int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

			if ((widthSpecMode == View.MeasureSpec.EXACTLY) && (heightSpecMode == View.MeasureSpec.EXACTLY)) {
				// Both sides fixed: the ratios are compared by cross-multiplying, and the video
				// fits inside the box. For 1280x720 video in a 1080x1080 box, 1280*1080 is more
				// than 720*1080, so height = 720*1080/1280 = 607 and width = 1080.
				if (this.videoWidth * heightSpecSize < this.videoHeight * widthSpecSize) {
					width = this.videoWidth * heightSpecSize / this.videoHeight;
					height = heightSpecSize;
				} else if (this.videoWidth * heightSpecSize > this.videoHeight * widthSpecSize) {
					height = this.videoHeight * widthSpecSize / this.videoWidth;
					width = widthSpecSize;
				} else {
					width = widthSpecSize;
					height = heightSpecSize;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
				width = widthSpecSize;
				height = widthSpecSize * this.videoHeight / this.videoWidth;
				if ((heightSpecMode == View.MeasureSpec.AT_MOST) && (height > heightSpecSize))
					height = heightSpecSize;
			} else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
				height = heightSpecSize;
				width = heightSpecSize * this.videoWidth / this.videoHeight;
				if ((widthSpecMode == View.MeasureSpec.AT_MOST) && (width > widthSpecSize))
					width = widthSpecSize;
			} else {
				width = this.videoWidth;
				height = this.videoHeight;
				if ((heightSpecMode == View.MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
					height = heightSpecSize;
					width = height * this.videoWidth / this.videoHeight;
				}
				if ((widthSpecMode == View.MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
					width = widthSpecSize;
					height = width * this.videoHeight / this.videoWidth;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Sets the holder's fixed size to one pixel less than the last surface size in each dimension,
	 * with a floor of 0. A 1080x607 surface becomes 1079x606, and a surface that was never sized
	 * gives 0x0.
	 */
	public void resetSurfaceSize() {
		SurfaceHolder surfaceHolder = getHolder();
		int width = this.surfaceWidth -1;
		if(this.surfaceWidth <= 0)
			width = 0;
		int height = this.surfaceHeight - 1;

		if(this.surfaceHeight <= 0)
			height = 0;
		
		surfaceHolder.setFixedSize(width,height);
	}

	/**
	 * Registers the surface callback that drives opening and releasing the player, and makes the
	 * view focusable so key events reach onKeyDown.
	 */
	private void initView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		getHolder().addCallback(this.surfaceCallback);
		getHolder().setType(3);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Only paths set here are stored in videoPath, and surfaceCreated needs that to resume at a
	 * saved position.
	 */
	public void setVideoPath(String path) {
		this.videoPath = path;
		setVideoURI(Uri.parse(path));
	}

	/**
	 * New sources start from 0 and auto-start once prepared. If the surface does not exist yet,
	 * openVideo returns at once and surfaceCreated opens the video later.
	 */
	public void setVideoURI(Uri uri) {
		this.videoUri = uri;
		this.startWhenPrepared = true;
		this.seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Stops and releases on the calling thread, unlike stop(), which releases on a background
	 * thread.
	 */
	public void releasePlayer() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * 打开视频
	 */
	private void openVideo() {
		// Needs both a URI and a live surface, because the player is given the display before
		// prepare.
		if ((this.videoUri == null) || (this.surfaceHolder == null))
			return;
		// Broadcasts a pause command to the music service action so other audio stops before this
		// video plays.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		BroadcastHelper.sendBroadcast(intent);
		try {
			// Any earlier player is reset and released before a new one is built, so only one
			// player is held at a time.
			if (this.mediaPlayer != null) {
				this.mediaPlayer.reset();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
			// State from the old player is cleared (prepared flag, cached duration, buffer
			// percent) so getters report "not ready" until the new prepare finishes.
			this.isPrepared = false;
			this.mediaPlayer = new MediaPlayer();

			this.mediaPlayer.setOnInfoListener(this.infoListener);
			// The default handler seeks nowhere on prepare; openVideoAt swaps in one holding a
			// resume position.
			this.mediaPlayer.setOnPreparedListener(new PreparedHandler(0));
			this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
			LogUtil.e(this.tag, "reset duration to -1 in openVideo");
			this.duration = -1;
			this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
			this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
			this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
			this.bufferPercent = 0;
			this.mediaPlayer.setDataSource(this.context, this.videoUri);
			this.mediaPlayer.setDisplay(this.surfaceHolder);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setScreenOnWhilePlaying(true);

			if ((this.pauseTimer != null) && (this.pauseTask != null)) {
				this.pauseTimer = new Timer();
				this.pauseTask = new PauseTimerTask();
				// Schedules PauseTimerTask to release the controller 60000 ms (60 s) later.
				this.pauseTimer.schedule(this.pauseTask, 60000L);
			}

			// Returns at once; PreparedHandler runs when the source is ready. Errors in setup are
			// only logged, so callers get no failure signal.
			this.mediaPlayer.prepareAsync();
		} catch (IOException ex) {
			LogUtil.e(this.tag, "Unable to open content: " + this.videoUri);
			LogUtil.e(this.tag, ex.toString());
		} catch (Exception ex) {
			LogUtil.e(this.tag, "Unable to open content: " + this.videoUri);
			LogUtil.e(this.tag, ex.toString());
		}
	}

	public void stopPauseTimer() {
		if (this.pauseTimer != null)
			this.pauseTimer.cancel();
	}

	/**
	 * The controller is enabled only if a player is already prepared; otherwise PreparedHandler
	 * enables it later.
	 */
	public void setMediaController(MediaController controller) {
		if (this.mediaController != null)
			this.mediaController.hide();
		this.mediaController = controller;
		this.mediaController.setMediaPlayer(this);
		this.mediaController.setEnabled(this.isPrepared);
	}

	/**
	 * Buffering start and end toggle the controller's loading indicator. In scene 6 they also
	 * bracket an APM loading record, and the "sap" parameter is 2 if the user moved the progress
	 * bar since the last record, else 1.
	 */
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (mediaController != null)
					mediaController.showLoading();
				// Counts stalls for the whole playback; the completion listener reports the count
				// and resets it.
				bufferingCount++;
				if(scene == 6){
					ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOADING_MV_VIDEO,-2);
					Logger.log("apm APM_FX_LOADING_MV_VIDEO start");
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (mediaController != null)
					mediaController.hideLoading();
				if(scene == 6){
					if(mediaController != null){
						ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_VIDEO,"sap",(mediaController.progressChanged?2:1)+"");
						mediaController.progressChanged=false;
					}
					
					ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_VIDEO,"tab","2");
					ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOADING_MV_VIDEO, true);
					ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOADING_MV_VIDEO,-2);
				
					Logger.log("apm APM_FX_LOADING_MV_VIDEO end");
					
				}
				break;
			}
			return false;
		}
	};
	/**
	 * Reads the size from the player rather than from the callback arguments, notifies the size
	 * listener, and sets the surface buffer to the video size when both sides are non-zero.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			try {
				VideoView.this.videoWidth = mp.getVideoWidth();
				VideoView.this.videoHeight = mp.getVideoHeight();

				if (VideoView.this.sizeChangeListener != null) {
					VideoView.this.sizeChangeListener.onSizeChanged();
				}
				if ((VideoView.this.videoWidth != 0) && (VideoView.this.videoHeight != 0)&&getHolder()!=null) {
					getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * scene 6 turns on APM loading, cache and error-code tracking in the listeners.
	 */
	private int bufferingCount = 0;
	public int scene = 0;
	/**
	 * On completion the controller is hidden and reset, the next-item listener is refreshed, and
	 * then the external listener runs. Scene 6 records an APM cache entry with the stall count
	 * before the count goes back to 0.
	 */
	private android.media.MediaPlayer.OnCompletionListener internalCompletionListener = new android.media.MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (VideoView.this.mediaController != null) {
				VideoView.this.mediaController.hide();
				if (mvNextListener != null) {
					mvNextListener.refresh();
				}
				VideoView.this.mediaController.onStopClicked();
			}
			if (VideoView.this.completionListener != null) {
				VideoView.this.completionListener.onCompletion(mediaPlayer);
			}

			if(scene == 6){
				ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOADING_MV_CACHE,-2);
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_CACHE,"buf_cnt",bufferingCount+"");
				
				ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MV_CACHE,"tab","2");
				ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOADING_MV_CACHE, true);
				ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOADING_MV_CACHE,-2);
				
				
				Logger.log("apm APM_FX_LOADING_MV_CACHE "+bufferingCount);
			}
			bufferingCount = 0;
		}
	};

	/**
	 * Reports a play failure unless impl_err is -1004 or playVideoType is not 1; the event id is
	 * 100115 for videoType 0 and 100128 otherwise. An external listener that returns true ends
	 * handling there.
	 */
	private android.media.MediaPlayer.OnErrorListener internalErrorListener = new android.media.MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.e(VideoView.this.tag, "Error: " + framework_err + "," + impl_err);
			String errorStr = framework_err + "_" + impl_err;
			if (impl_err != -1004 && playVideoType == 1) {
				Logger.info("Aldwin", "星乐坊录播视频播放失败");
				Logger.debug("VIDEO_TYPE", "video_type = " + videoType);
				int id = videoType == 0 ? 100115 : 100128;
				EventReporter.onEventWithValue(context, id, errorStr);
				UmsReporter.report(context, EventIds.VIDEO_PLAY_RESULT, "0");
			}
			if (VideoView.this.errorListener != null) {
				if (VideoView.this.errorListener.onError(VideoView.this.mediaPlayer, framework_err, impl_err)) {
					return true;
				}
			}

			boolean flag = true;
			if (VideoView.this.getWindowToken() != null) {
				VideoView.this.context.getResources();
			}
			if(scene == 6){
				errorCode = mapErrorCode(impl_err);
			}
			// Returning true tells MediaPlayer the error was handled, so it does not call the
			// completion listener.
			return flag;
		}
	};

	/**
	 * Public results for scene-6 errors, written by mapErrorCode; they keep their defaults until
	 * an error arrives.
	 */
	public String errorCode = "1";
	public String errorCategory = "E2";
	public String errorSubCode = "01";

	// 将播放器错误码转换为上报用的错误码，同时设置错误类别
	private String mapErrorCode(int impl_err) {
		// Each known code maps to its own report code: -1004 gives "5000" in category E5, -1007
		// gives "5006", -1010 gives "5004", -110 gives "5001", and anything else gives "1"; all
		// but -1004 use category E2. Sub-code is always "01".
		String ret = "1";
		if(impl_err == -1004){
			errorCategory = "E5";
			errorSubCode = "01";
			ret = "5000";
		}else if(impl_err == -1007){
			errorCategory = "E2";
			errorSubCode = "01";
			ret = "5006";
		}else if(impl_err == -1010){
			errorCategory = "E2";
			errorSubCode = "01";
			ret = "5004";
		}else if(impl_err == -110){
			errorCategory = "E2";
			errorSubCode = "01";
			ret = "5001";
		}else{
			errorCategory = "E2";
			errorSubCode = "01";
			ret = "1";
		}
		return ret;
	}

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			VideoView.this.bufferPercent = percent;
		}
	};

	/**
	 * The external prepared listener gets the view's current mediaPlayer field, not the callback's
	 * argument.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.preparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		this.completionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		this.errorListener = l;
	}

	/**
	 * Clears mediaPlayer at once so every getter sees no player, then stops, resets and releases
	 * the detached player on a new thread.
	 */
	@Override
	public void stop() {
		if (!isReleasing) {
			isReleasing = true;
			final MediaPlayer player = mediaPlayer;
			mediaPlayer = null;
			new Thread() {
				@Override
				public void run() {
					if (player != null) {
						try {
							// Tries stop/reset/release twice; if both fail, a plain release is the
							// last step, and it clears isReleasing.
							stopAndRelease();
						} catch (Exception e) {
							try {
								stopAndRelease();
							} catch (Exception e1) {
								player.release();
								isReleasing = false;
							}
						}
					}
				}

				private void stopAndRelease() {
					player.stop();
					player.reset();
					player.release();
					// isReleasing is cleared once the player has been released.
					isReleasing = false;
				}
			}.start();

		}

	}

	/**
	 * openVideo attaches a handler that seeks nowhere; this replaces it with one that seeks to
	 * position. That works because the prepared callback comes after this method returns. If
	 * openVideo left no player, the exception is caught and printed.
	 */
	private void openVideoAt(int position) {
		try {
			openVideo();

			this.mediaPlayer.setOnPreparedListener(new PreparedHandler(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// Playback position saved when the surface is destroyed, used to resume when the surface
		// comes back.
		private int savedPosition;

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Logger.debug(VideoView.this.tag, "kupaimv VideoView surfaceChanged mIsPrepared" + isPrepared);
			// Compares the old surface height with the video height before the new size is stored.
			// The first resize to the video's size starts playback; later resizes to the same
			// height do not.
			boolean needStart = surfaceHeight != videoHeight;
			surfaceWidth = w;
			surfaceHeight = h;
			// Acts only once the surface has taken the video's size. For example, onPrepared sets
			// the fixed size 1280x720, this callback then arrives with w=1280 and h=720, and the
			// pending seek and start are applied here.
			if (VideoView.this.mediaPlayer != null && VideoView.this.isPrepared && videoWidth == w
					&& videoHeight == h) {
				if (seekWhenPrepared != 0) {
					VideoView.this.mediaPlayer.seekTo(seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (needStart) {
					VideoView.this.mediaPlayer.start();
					
				}else if (VideoView.this.mediaController != null) {
					mediaController.onStopClicked();
				}
				if (VideoView.this.mediaController != null) {
					VideoView.this.mediaController.show();
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Logger.debug(VideoView.this.tag, "kupaimv VideoView surfaceCreated mIsPrepared" + isPrepared);
			VideoView.this.surfaceHolder = holder;
			// Resumes at the saved position only when the source came from setVideoPath; otherwise
			// it reopens from the beginning with the pending start request.
			if (this.savedPosition > 0 && VideoView.this.videoPath != null) {
				VideoView.this.openVideoAt(savedPosition);
				this.savedPosition = 0;
			} else {
				VideoView.this.openVideo();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.debug(VideoView.this.tag, "kupaimv VideoView surfaceDestroyed mIsPrepared" + isPrepared);
			VideoView.this.surfaceHolder = null;
			// Scene 6 saves the position and stops only for a prepared player and ignores any
			// exception; other scenes save and stop whenever a player exists.
			if (scene == 6) {
				if (VideoView.this.mediaPlayer != null && isPrepared) {
					try {
						savedPosition = VideoView.this.mediaPlayer.getCurrentPosition();
						VideoView.this.stop();
					} catch (Exception e) {
					}
				}
			}else{
				if (VideoView.this.mediaPlayer != null) {
					savedPosition = VideoView.this.mediaPlayer.getCurrentPosition();
					VideoView.this.stop();
				}
			}

		}
	};

	/**
	 * Taps only toggle the controller once playback is prepared. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((VideoView.this.isPrepared) && (VideoView.this.mediaPlayer != null) && (VideoView.this.mediaController != null))
			toggleMediaController();
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if ((VideoView.this.isPrepared) && (VideoView.this.mediaPlayer != null) && (VideoView.this.mediaController != null))
			toggleMediaController();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys are passed straight to super. With a prepared player
		// and a controller, media-stop pauses playing video and shows the controller, and other
		// keys toggle it. The key event still goes on to super.
		if ((VideoView.this.isPrepared) && (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL) && (VideoView.this.mediaPlayer != null) && (VideoView.this.mediaController != null))
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && mediaPlayer.isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleMediaController();
			}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleMediaController() {
		if (VideoView.this.mediaController.isShowing())
			VideoView.this.mediaController.hide();
		else
			VideoView.this.mediaController.show();
	}

	/**
	 * Returns false and marks a pending start when not prepared; PreparedHandler or surfaceChanged
	 * performs the start later.
	 */
	@Override
	public boolean start() {
		boolean result = true;
		if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared) {
			VideoView.this.mediaPlayer.start();
			VideoView.this.mediaController.onSettingsClick();
			VideoView.this.startWhenPrepared = false;
		} else {
			VideoView.this.startWhenPrepared = true;
			result = false;
		}
		return result;
	}

	@Override
	public void pause() {
		if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared && VideoView.this.mediaPlayer.isPlaying()) {
			VideoView.this.mediaPlayer.pause();
		}
		// Clears any pending start so a prepare still in progress will not begin playback.
		VideoView.this.startWhenPrepared = false;
	}

	/**
	 * Reads the length from the player once after prepare and caches it. Before prepare it returns
	 * -1 and clears the cache.
	 */
	@Override
	public int getDuration() {
		int duration = 0;
		if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared) {
			if (this.duration > 0) {
				duration = this.duration;
			} else {
				this.duration = VideoView.this.mediaPlayer.getDuration();
				duration = this.duration;
			}
		} else {
			this.duration = -1;
			duration = this.duration;
		}
		return duration;
	}

	/**
	 * Returns 0 when there is no prepared player or the call throws.
	 */
	@Override
	public int getCurrentPosition() {
		int position = 0;
		try {
			if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared) {
				position = VideoView.this.mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * A seek before prepare is saved and applied when prepare finishes; a later seek replaces an
	 * earlier pending one.
	 */
	@Override
	public void seekTo(int miliSecond) {
		if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared) {
			VideoView.this.mediaPlayer.seekTo(miliSecond);
		} else
			VideoView.this.seekWhenPrepared = miliSecond;
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if ((VideoView.this.mediaPlayer != null) && VideoView.this.isPrepared) {
			try {
				isPlaying = VideoView.this.mediaPlayer.isPlaying();
			} catch (Exception ex) {
			}
		}
		return isPlaying;
	}

	/**
	 * Gives the last percent from the buffering listener; it is 0 when there is no player and
	 * after each openVideo.
	 */
	@Override
	public int getBufferPercentage() {
		int per = 0;
		if (this.mediaPlayer != null)
			per = this.bufferPercent;
		return per;
	}

	/**
	 * Handles prepare completion. It marks the view prepared, enables the controller, reads the
	 * video size and sizes the surface. It then applies the pending seek and start right away only
	 * if the surface already matches, or if the video size is zero. The resume position from
	 * openVideoAt is applied last.
	 */
	private final class PreparedHandler implements MediaPlayer.OnPreparedListener {
		private int seekOnPrepare;

		public PreparedHandler(int seek) {
			this.seekOnPrepare = seek;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.debug(VideoView.this.tag, "kupaimv VideoView onPrepared mIsPrepared" + isPrepared);
			try {
				VideoView.this.isPrepared = true;

				if (VideoView.this.preparedListener != null) {
					VideoView.this.preparedListener.onPrepared(VideoView.this.mediaPlayer);
				}

				if (VideoView.this.mediaController != null) {
					VideoView.this.mediaController.setEnabled(true);
				}

				VideoView.this.videoWidth = mp.getVideoWidth();
				VideoView.this.videoHeight = mp.getVideoHeight();

				if ((VideoView.this.videoWidth != 0) && (VideoView.this.videoHeight != 0)) {
					VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);

					if ((VideoView.this.surfaceWidth == VideoView.this.videoWidth) && (VideoView.this.surfaceHeight == VideoView.this.videoHeight)) {

						if (VideoView.this.seekWhenPrepared != 0) {
							VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
							VideoView.this.seekWhenPrepared = 0;
						}
						if (VideoView.this.startWhenPrepared) {
							VideoView.this.mediaPlayer.start();
							VideoView.this.startWhenPrepared = false;
							if (VideoView.this.mediaController != null)
								VideoView.this.mediaController.show();
						} else if ((!VideoView.this.isPlaying()) && ((VideoView.this.seekWhenPrepared != 0) || (VideoView.this.getCurrentPosition() > 0))) {
							if (VideoView.this.mediaController != null)
								VideoView.this.mediaController.showControls(0);
						}
					}
					// The success event fires only when the video size is non-zero, using the same
					// id choice as the error path.
					if (playVideoType == 1) {
						Logger.info("Aldwin", "星乐坊录播视频播放成功");
						Logger.debug("VIDEO_TYPE", "video_type = " + videoType);
						int id = videoType == 0 ? 100115 : 100128;
						EventReporter.onEvent(context, id);
						UmsReporter.report(context, EventIds.VIDEO_PLAY_RESULT, "1");
					}
				} else {
					if (VideoView.this.seekWhenPrepared != 0) {
						VideoView.this.mediaPlayer.seekTo(VideoView.this.seekWhenPrepared);
						VideoView.this.seekWhenPrepared = 0;
					}
					if (VideoView.this.startWhenPrepared) {
						VideoView.this.mediaPlayer.start();
						VideoView.this.startWhenPrepared = false;
					}
				}

				// Runs after the pending seek, so a resume position from surface recreation wins
				// over a pending seek.
				if (this.seekOnPrepare > 0)
					VideoView.this.mediaPlayer.seekTo(this.seekOnPrepare);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface SizeChangeListener {
		public void onSizeChanged();
	}

	/**
	 * Reports ready in every state; callers must use getIsPrepared for real player readiness.
	 */
	@Override
	public boolean isReady() {
		return true;
	}

	public boolean getIsPrepared() {
		return isPrepared;
	}

	public void setIsPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	/**
	 * Releases the controller when the scheduled delay passes; stopPauseTimer cancels it first.
	 */
	class PauseTimerTask extends TimerTask {
		PauseTimerTask() {
		}

		public void run() {
			if (mediaController != null)
				mediaController.release();
		}
	}
}
