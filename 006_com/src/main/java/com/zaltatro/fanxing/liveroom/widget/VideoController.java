/*
 * Hosts the live-room player: it inflates the player layout, binds a LivePlayer to a GL PlayView,
 * and switches overlay views between loading, playing, audio-only, failed and closed states.
 * open() builds up to two stream URLs from the room's live data and opens the first; the player's
 * error and completion callbacks reopen with timeouts from a table and may fall back to the second
 * URL. Those callbacks share retry, currentSource, source0/source1 and the one-shot report flags.
 * The renderer draws frames and can capture one as a Bitmap, and the touch callback turns
 * horizontal and vertical flings into EventBus posts.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.liveroom.activity.RoomJumpHelper;
import com.zaltatro.fanxing.liveroom.entity.AboutmeVisibilityEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.player.LivePlayer;
import com.zaltatro.fanxing.player.PlayView;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.slide.SlideTouchListener;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import com.zaltatro.fanxing.R;

public class VideoController extends RelativeLayout implements SlideTouchListener {
	/**
	 * Static, yet init() overwrites both with dp-based values (100dp and 80dp) in every new
	 * instance, so these literals only hold until the first instance is built.
	 */
	private static int FLING_MIN_DISTANCE = 160;
	private static int FING_MAX_Y = 200;
	//滑动速度的临界值
	private static final int FLING_MIN_VELOCITY = 1000;
	
	private static final String TAG = "VideoController";
	
	private LivePlayer player;

	private ImageViewCompat bgImage;
	
	/**
	 * Two separate settings: mode takes AUDIO or VIDEO, mode_silent takes SILENT or UNSILENT; each
	 * value is also passed directly to player.sendCommand.
	 */
	public static final int MODE_AUDIO = 0;
	public static final int MODE_VIDEO = 1;
	public static final int MODE_SILENT = 2;
	public static final int MODE_UNSILENT = 3;//与silent相反

	private int mode = MODE_VIDEO;
	private int mode_silent = MODE_UNSILENT;
	private PlayView mPlayView;
	private View stateLayout = null;
	private View videoStateLayout = null;
	private ImageViewCompat stateClose = null;
	private View stateNoNetwork = null;
	private View stateLoading = null;
	private ImageViewCompat audioMode = null;
	private Context context;

	private TextView stateText;
	private TextView save_flow;
	private View audioModeLayout = null;
	/**
	 * When true, onFling ignores left swipes.
	 */
	private boolean isRec = false;

	public VideoController(Context context) {
		super(context);
		init(context);
	}

	public VideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ImageViewCompat getBgImage() {
		return bgImage;
	}

	/**
	 * The next onDrawFrame reads the framebuffer, clears this flag and hands the Bitmap to the
	 * Capture callback, so one call yields one capture.
	 */
	public void setCapture(boolean capture) {
		this.capture = capture;
	}
	
	public void setCaptureCallback(Capture cb) {
		this.callback = cb;
	}

	public int getMode() {
		return mode;
	}
	
	public int getModeSilent(){
		return mode_silent;
	}

	private boolean capture = false;
	private Capture callback = null;

	public void setIsRec(boolean isRec) {
		this.isRec = isRec;
	}
	
	/**
	 * Every constructor ends here; inflating with attachToRoot true adds the layout as children of
	 * this view, and the main-looper handler runs the periodic stall report.
	 */
	private void init(Context context) {
		Context ctx = getContext();
		View root = LayoutInflater.from(ctx).inflate(R.layout.fx_liveroom_video_fragment, this, true);
		initViews(root);
		this.context = context;
		FLING_MIN_DISTANCE = NetworkUtils.dipToPx(context, 100.0F);
		FING_MAX_Y = NetworkUtils.dipToPx(context, 80.0F);
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	private Handler mMainHandler;
	private void initViews(View root) {
		// The listeners are attached before any source is opened, so errors, completion and
		// prepare events from the first open() reach the retry logic.
		player = new LivePlayer();
		
		player.stopListening();
		player.setOnErrorListener(errorListener);
		player.setOnCompletionListener(completionListener);
		player.setOnPreparedListener(prepareListener);
		
		mPlayView = (PlayView)root.findViewById(R.id.player_view);
		mPlayView.setBackgroundColor(Color.BLACK);
		mPlayView.setRenderer(renderer);
		player.setPlayView(mPlayView);
		
		stateLayout = root.findViewById(R.id.player_state_layout);
		videoStateLayout = root.findViewById(R.id.video_state_layout);
		stateClose = (ImageViewCompat)root.findViewById(R.id.player_state_close);
		stateNoNetwork = root.findViewById(R.id.no_network_view);
		stateLoading = root.findViewById(R.id.player_state_loading);
		audioMode =  (ImageViewCompat) root.findViewById(R.id.fx_audio_mode);
		// An OutOfMemoryError while loading the frame animation is caught so construction still
		// completes.
		try{
			audioMode.setImageResource(R.anim.fx_play_audio_mode);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		stateText = (TextView)root.findViewById(R.id.player_state_text);
		save_flow = (TextView)root.findViewById(R.id.save_flow);

		audioModeLayout = root.findViewById(R.id.fx_audio_mode_layout);
		
		bgImage = (ImageViewCompat)root.findViewById(R.id.bg_image);
	}

	public void resumePlayView() {
		if(mPlayView != null) {
			mPlayView.onResume();
		}
	}
	
	/**
	 * A black background covers the GL surface until the player is playing; visiable gates the
	 * audio-mode tip shown from onPrepared.
	 */
	public void onResume() {
		if (player.isPlaying()) {
			mPlayView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			mPlayView.setBackgroundColor(Color.BLACK);
		}
		visiable = true;

	}
	
	public void onPause(){
		visiable = false;
	}
	
	public void pausePlayView() {
		Logger.debug(TAG, "pausePlayView");
		if(mPlayView != null) {
			mPlayView.onPause();
		}
	}
	
	/**
	 * Codes 2, 3 and 5 retry: open() leaves retry at 1, so the first error reopens source0 with
	 * timeouts[1]=6 (retry 2), the second with timeouts[2]=10 (retry 3), and the third switches to
	 * source1 with retry reset to 0. source1 then gets three reopens of its own before the
	 * load-fail view is shown.
	 */
	private PlayController.OnErrorListener errorListener = new PlayController.OnErrorListener() {
		@Override
		public void onError(PlayController pc, int what, int extra) {
			Logger.debug(TAG, "play video error , errocode = " + what);
			if(playerListener != null) {
				playerListener.onError();
			}

			if(what==3 || what==5 || what==2) {
				// hasSendKPI makes report 100105 go out once, for whichever comes first, a failure
				// here or a success in onPrepared.
				if(!hasSendKPI) {
					Logger.info("Rinfon", "play fail");
					RecognizeStats.report(getContext(), 100105, what + "_" + extra);
					hasSendKPI = true;
				}
				
				if(currentSource!=null && currentSource.equals(source0)) {
					if(retry<=2) {
						player.setTimeout(timeouts[retry]);
						retry++;
						open(source0);
					}
					else {
						retry = 0;
						player.setTimeout(timeouts[retry]);
						open(source1);
					}
				}
				else if(currentSource!=null && currentSource.equals(source1)) {
					if(retry<=2) {
						player.setTimeout(timeouts[retry]);
						retry++;
						open(source1);
					}
					else {
						showStatusLoadFail();
						if(!hasSendFail) {
							Logger.info("Rinfon", "play fail==");
							hasSendFail = true;
							RecognizeStats.report(getContext(), 100123, what + "_" + extra);
						}
					}
				}
				
			}
			// Code 4 skips retries: from source0 it goes straight to source1; on any other source
			// it shows the closed state. If source1 was never set, open(null) ends in the
			// load-fail view.
			if(what==4) {
				if(currentSource!=null && currentSource.equals(source0)) {
					retry = 0;
					player.setTimeout(timeouts[retry]);
					open(source1);
				}
				else {
					showStatusClosed();
					RoomJumpHelper.setPlayingState(false);
				}
			}
			
			// Every error, whatever its code, ends a failed APM_FX_LOAD_VIDEO_STREAM record with
			// the translated error code.
			pauseSaveFlow();
			ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
			ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sf", "1");
			ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "tab", String.valueOf(1));
			ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "fs", doTranslateFromKPLAYER_ERROR(what));
			ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, false);
			ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
			Logger.debug("apm APM_FX_LOAD_VIDEO_STREAM false");
		}
	};
	
	// 将播放器错误码转换为上报用的错误码
	public String doTranslateFromKPLAYER_ERROR(int what) {
		
		// Codes 1 to 5 map to report codes between 4000 and 4004; for example 3 gives "4002" and 2
		// gives "4001"; any other code gives "1".
		if(what == 3) {
			return "4002";
		} else if(what == 2) {
			return "4001";
		} else if(what == 1) {
			return "4000";
		} else if(what == 4) {
			return "4003";
		} else if (what == 5) {
			return "4004";
		}
		
		return "1";
	}
	
	public boolean isShowingError() {
		// Only the no-network view counts, so a load failure shown while the network is up returns
		// false.
		return stateNoNetwork.getVisibility() == View.VISIBLE;
	}
	
	private PlayController.OnPreparedListener prepareListener = new PlayController.OnPreparedListener() {
		@Override
		public void onPrepared(PlayController pc) {
			Logger.debug(TAG, "prepareListener");
			// While isClickHome is true the prepared stream is not started and no state or report
			// changes.
			if(!isClickHome){
				// Resetting retry gives the next failure a fresh run of reopens.
				retry = 0;
				player.start();
				showStatusPlaying();
				if(playerListener != null) {
					playerListener.onPlaying();
				}
				if(getMode()==MODE_AUDIO && visiable){
					showAudioModeTip();
				}

				// Both stored choices are resent so the newly prepared stream follows the current
				// audio/video and silent settings.
				player.sendCommand(mode);
				player.sendCommand(mode_silent);
				// hasSendKPI is already true here only when an earlier outcome was reported, that
				// is, on a prepare after a reopen; that is when the LOADING_VIDEO record started
				// in open() is closed.
				if(hasSendKPI) {
					ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOADING_VIDEO, "sf", "1");
					ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOADING_VIDEO, "tab", String.valueOf(1));
					ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_LOADING_VIDEO, true);
					ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOADING_VIDEO, -2);
					Logger.debug("apm APM_FX_LOADING_VIDEO true");
				}
				
				if(!hasSendKPI) {
					hasSendKPI = true;
					Logger.info("Rinfon", "play success");
					RecognizeStats.report(getContext(), 100105);
					UmsReporter.report(context, AppConstants.sourcePage, start);
				}
				// hasSendFail marks report 100123 as sent, so it goes out once: here on success or
				// on the final source1 failure.
				if(!hasSendFail) {
					Logger.info("Rinfon", "play success==");
					hasSendFail = true;
					RecognizeStats.report(getContext(), 100123);
				}
				ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO, "sf", "1");
				ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO, "tab", String.valueOf(1));
				ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_LOAD_VIDEO, true);
				ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO, -2);
				Logger.debug("apm APM_FX_LOAD_VIDEO true");

				ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
				ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "sf", "1");
				ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, "tab", String.valueOf(1));
				ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, true);
				ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO_STREAM, -2);
				Logger.debug("apm APM_FX_LOAD_VIDEO_STREAM true");

				if(mMainHandler!=null){
					// Removing first keeps repeated prepares from stacking several one-minute
					// stall reporters.
					mMainHandler.removeCallbacks(mRunnaleBlock);
					mMainHandler.postDelayed(mRunnaleBlock,GET_BLOCK_TIME);
				}
			}
		}
	};
	
	private PlayController.OnCompletionListener completionListener = new PlayController.OnCompletionListener() {
		@Override
		public void onCompletion(PlayController mp) {
			Logger.debug(TAG, "completionListener");
			// A finished stream is reopened on the same source, up to three times in a row, with
			// no switch to source1; after that the closed state is shown.
			if(retry<=2) {
				player.setTimeout(timeouts[retry]);
				retry++;
				open(currentSource);
			}
			else {
				showStatusClosed();
				RoomJumpHelper.setPlayingState(false);
			}
		}
	};
	
	public interface PlayerListener {
		public void onError();
		public void onLoading();
		public void onPlaying();
	}
	
	/**
	 * Builds each URL as client + "/" + live name; source1 is set only when there is more than one
	 * client. Any exception while building is printed and open(source0) still runs with whatever
	 * source0 holds, which on a first call is null and leads to the load-fail view.
	 */
	public void open() {
		try {
			SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo.getLiveData();
			String livename = liveData.getLiveName();
			if(TextUtils.isEmpty(livename)){
				setPlaySource("");
			}
			source0 = liveData.getLiveClient().get(0) + "/" + livename;
			if(NumberParser.count(liveData.getLiveClient()) > 1) {
				source1 = liveData.getLiveClient().get(1) + "/" + livename;
			}
			retry = 0;
			// The first attempt uses timeouts[0] and leaves retry at 1, so the first reopen in the
			// error handler uses timeouts[1].
			player.setTimeout(timeouts[retry]);
			retry++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		open(source0);
		RoomJumpHelper.prepareEnter(getContext());
	}

	private String source0;
	private String source1;

	public void open(String source) {
		// While playback is blocked nothing is opened and a current stream is stopped through
		// pause().
		if(!LiveRoomState.isPlayBlocked) {
			if(!TextUtils.isEmpty(source) && source.startsWith("rtmp://")) {
				// The GL view is resumed half a second later, after the new source has been set.
				mPlayView.postDelayed(resumePlayRunnable, 500);
				FileServiceUtil.setBufferLimit(163840L, CacheConfig.getDefault());
				player.setPlaySource(source);
				if(playerListener != null) {
					playerListener.onLoading();
				}
				currentSource = source;
				showStatusLoading();
				// start is the open time that onPrepared passes to UmsReporter.
				start = SystemClock.elapsedRealtime();
				ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOADING_VIDEO, -2);
			} else {
				showStatusLoadFail();
			}
		} else {
			pause();
		}
	}
	
	/**
	 * Clears the black background and resumes the saved-data counter only if the player is already
	 * playing when it runs.
	 */
	Runnable resumePlayRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.debug(TAG, "resumePlayView");
			if(mPlayView != null) {
				mPlayView.onResume();
				if (player.isPlaying()) {
					mPlayView.setBackgroundColor(Color.TRANSPARENT);
					resumeSaveFlow();
				}
			}
		}
	};
	
	public void setPlaySource(String source) {
		if(player != null) {
			player.setPlaySource(source);
		}
	}

	/** 纯音频模式 */
	public void setAudioMode() {
			setMode(MODE_AUDIO);
	}
	
	/** 音频、视频流都播放 */
	public void setVideoMode() {
		setMode(MODE_VIDEO);
	}

	/** 设置静音. */
	public void setSilentMode(){
		setMode(MODE_SILENT);
	}

	/** 取消静音. */
	public void cancelSilentMode(){
		setMode(MODE_UNSILENT);
	}
	
	/** 设置播放模式. */
	public void setMode(int modeNew) {
		if(player != null) {
			switch (modeNew) {
			case MODE_AUDIO:
			case MODE_VIDEO:
				this.mode = modeNew;
				player.sendCommand(modeNew);
				break;
			case MODE_SILENT:
			case MODE_UNSILENT:
				this.mode_silent = modeNew;
				player.sendCommand(modeNew);
				break;
			default:
				break;
			}
		}
	}
	
	public void grabOwner() {
		if(player != null) {
			player.acquireResource();
		}
	}

	public void removeOwner() {
		if(player != null) {
			player.releaseResource();
		}
	}
	
	public boolean isPlaying() {
		return player!=null?player.isPlaying():false;
	}

	public void showAudioModeTip() {
		// With network the audio overlay is shown and its animation runs unless playback is
		// paused; without network the load-fail view is shown instead. The saved-data counter is
		// shown in both cases.
		stateLayout.setVisibility(View.VISIBLE);
		if(NetworkUtils.isNetworkAvailable(getContext())) {
			audioModeLayout.setVisibility(View.VISIBLE);
			if (!isPause()) {
				audioMode.setVisibility(View.VISIBLE);
				showAudioModeAnim();
			}else {
				//当播放器被停止时进入纯音频模式
				audioMode.setVisibility(View.VISIBLE);
				stopAudioModeAnim();
			}
			videoStateLayout.setVisibility(View.GONE);
			stateLoading.setVisibility(View.GONE);
		}else {
			showStatusLoadFail();
		}
		
		showSaveFlow();
	}
	
	private volatile boolean visiable = true;
	private void showAudioModeAnim() {
		// The cast relies on the animation drawable set in initViews.
		AnimationDrawable audioModeAnim = (AnimationDrawable) audioMode.getDrawable();
		audioModeAnim.start();
	}

	private void stopAudioModeAnim() {
		AnimationDrawable audioModeAnim = (AnimationDrawable) audioMode.getDrawable();
		audioModeAnim.stop();
	}
	
	private void showSaveFlow() {
		LogUtil.log(TAG, "showSaveFlow()");
		// wifiNoSaveFlow() is evaluated first and, on network type code 2, also stops the counter.
		if(!wifiNoSaveFlow() && getSaveFlowListener() != null) {
			saveFlowListener.show(save_flow);
		}
	}
	
	private void resumeSaveFlow() {
		LogUtil.log(TAG, "resumeSaveFlow()");
		if(!wifiNoSaveFlow() && getSaveFlowListener() != null) {
			saveFlowListener.resume(save_flow);
		}
	}
	
	private void pauseSaveFlow() {
		LogUtil.log(TAG, "pauseSaveFlow()");
		if(getSaveFlowListener() != null) {
			saveFlowListener.pause();
		}
	}

	private void stopSaveFlow() {
		LogUtil.log(TAG, "stopSaveFlow()");
		save_flow.setText("");
		if(getSaveFlowListener() != null) {
			saveFlowListener.stop();
		}
	}
	
	private boolean wifiNoSaveFlow() {
		// Network type code 2 stops and clears the counter and returns true, which makes show and
		// resume skip the listener.
		if(NetworkUtils.getNetworkTypeCode(context) == 2) {
			stopSaveFlow();
			return true;
		}
		return false;
	}
	
	public void hideAudioModeTip() {
		stateLayout.setVisibility(View.GONE);
		bgImage.setVisibility(View.GONE);
		stopSaveFlow();
	}

	public void showStatusPlaying() {
		stateLayout.setVisibility(View.GONE);
		// A transparent background lets the GL surface show through.
		mPlayView.setBackgroundColor(Color.TRANSPARENT);
		RoomJumpHelper.setPlayingState(true);
		closeWeekNetTis();
	}

	public void showStatusLoading() {
		LogUtil.log(TAG, "showStatusLoading()");
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.GONE);
		audioMode.setVisibility(View.GONE);
		stopAudioModeAnim();
		audioModeLayout.setVisibility(View.GONE);
		save_flow.setVisibility(View.VISIBLE);
		stateClose.setVisibility(View.GONE);
		stateLoading.setVisibility(View.VISIBLE);
		stateNoNetwork.setVisibility(View.GONE);
		// The weak-network hint appears only from the second attempt on: an error reopen raises
		// retry to 2 before calling open(source), while open() leaves it at 1 and a switch to
		// source1 leaves it at 0.
		if(retry > 1 && NetworkUtils.isNetworkAvailable(getContext())) {
			showWeekNetTis();
		}
	}
	
	public void showWeekNetTis() {
		if(weekNetTisListener != null) {
			weekNetTisListener.show();
		}
	}

	public void closeWeekNetTis() {
		if(weekNetTisListener != null) {
			weekNetTisListener.hide();
		}
	}
	
	public void showStatusLoadFail() {
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.VISIBLE);
		// With network the failure text and icon are shown; without it the no-network view is
		// shown and the weak-network hint is hidden.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			stateText.setText(ResourceIds.StringIds.interview_player_load_fail);
			stateClose.setImageResource(R.drawable.fx_live_no_network);
			stateClose.setVisibility(View.VISIBLE);
		} else {
			stateText.setText("");
			stateClose.setVisibility(View.GONE);
			stateNoNetwork.setVisibility(View.VISIBLE);
			closeWeekNetTis();
		}
		audioMode.setVisibility(View.GONE);
		stopAudioModeAnim();
		audioModeLayout.setVisibility(View.GONE);
		save_flow.setVisibility(View.GONE);
		stateLoading.setVisibility(View.GONE);
		
		// Only tablets also mark the room as not playing here.
		if(DensityUtil.isTablet(getContext())) {
			RoomJumpHelper.setPlayingState(false);
		}
	}

	public void showStatusClosed() {
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.VISIBLE);
		int rId = ResourceIds.StringIds.liveroom_player_closed;
		// Room types other than the three constants keep the live-room message.
		switch (roomtype) {
		case ROOM_LIVEROOM:
			rId = ResourceIds.StringIds.liveroom_player_closed;
			break;
		case ROOM_STARINTERVIEW:
			rId = ResourceIds.StringIds.star_interview_player_comp;
			break;
		case ROOM_KUGOULIVE:
			rId = ResourceIds.StringIds.fx_kugou_liveroom_end;
			break;
		}
		// The star-interview message may span several lines.
		if(roomtype==ROOM_STARINTERVIEW) {
			stateText.setSingleLine(false);
		}
		stateText.setText(rId);
		stateClose.setVisibility(View.VISIBLE);
		stateLoading.setVisibility(View.GONE);
		stateNoNetwork.setVisibility(View.GONE);
		audioModeLayout.setVisibility(View.GONE);
		
		closeWeekNetTis();
	}
	
	private boolean isPause = false;

	public boolean isPause() {
		return isPause;
	}
	
	public void close () {
		// Acts only while the player is playing, so calling this during loading leaves isPause
		// false and the load going on.
		if(player!=null && player.isPlaying()) {
			player.stop();
			pausePlayView();
			isPause = true;
			// In audio mode the animation and the saved-data counter are also halted, since no
			// frames show that playback has stopped.
			if(getMode()==MODE_AUDIO){
				pauseSaveFlow();
				stopAudioModeAnim();
			}
		}
	}
	
	public void pause () {
		close();
	}
	
	public void pausePlay() {
		// Also pauses every file-service transfer before stopping playback.
		FileServiceUtil.pauseAll();
		pause();
	}
	
	public void resumePlayFromPause() {
		isPause = false;
		// Rebuilds both URLs from the current room data and starts again from source0.
		open();
	}

	public void resumePlayAtSound() {
		isPause = false;
	}

	public void release() {
		// Stops the periodic stall report as well; mMainHandler is not used afterwards.
		FileServiceUtil.pauseAll();
		if(player!=null) {
			player.release();
		}
		stopSaveFlow();
		if (mMainHandler != null) {
			mMainHandler.removeCallbacks(mRunnaleBlock);
		}
	}
	
	public RoomEventListener2 getSaveFlowListener() {
		return saveFlowListener;
	}

	public void setSaveFlowListener(RoomEventListener2 saveFlowListener) {
		this.saveFlowListener = saveFlowListener;
	}

	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	public int getRoomtype() {
		return roomtype;
	}

	public void setRoomtype(int roomtype) {
		this.roomtype = roomtype;
	}

	public RoomEventListener getWeekNetTisListener() {
		return weekNetTisListener;
	}

	public void setWeekNetTisListener(RoomEventListener weekNetTisListener) {
		this.weekNetTisListener = weekNetTisListener;
	}

	/**
	 * Indexed by retry, which only indexes the table while it is between 0 and 2, since every
	 * reopen first checks retry <= 2.
	 */
	private int[] timeouts = new int[] { 10, 6, 10 };
	private int retry;
	private String currentSource;
	/**
	 * Neither flag is reset anywhere in this class, so each report goes out at most once per
	 * instance.
	 */
	private boolean hasSendKPI = false;
	private boolean hasSendFail = false;
	
	private long start = -1;

	public static final int ROOM_LIVEROOM = 0;
	public static final int ROOM_STARINTERVIEW = 1;
	public static final int ROOM_KUGOULIVE = 2;
	/**
	 * One minute in milliseconds, the interval of the stall report.
	 */
	private static final long GET_BLOCK_TIME = 1*60*1000;

	private int roomtype = ROOM_LIVEROOM;
	
	PlayerListener playerListener;
	private RoomEventListener2 saveFlowListener;
	private RoomEventListener weekNetTisListener;

	public interface Capture {
		void onResult(Bitmap bmp);
	}

	/**
	 * Runs on the GL thread: surface creation hands the GL context to the player, and a size
	 * change sets its drawing area to the full surface.
	 */
	private GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Logger.debug(TAG, "onSurfaceCreated");
			player.setDisplay(gl);
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Logger.debug(TAG, "onSurfaceChanged");
			player.setArea(0, 0, width, height);
		}
		
		@Override
		public void onDrawFrame(GL10 gl) {
			// Audio-only mode skips drawing, leaving the last frame or the background.
			if (mode != MODE_AUDIO) {
				player.render();
				gl.glFlush();
			}

			// Reads w*h RGBA pixels, 4 bytes each; a 720x1280 view needs 3,686,400 bytes.
			if(capture) {
				int w = mPlayView.getWidth();
				int h = mPlayView.getHeight();
				LogUtil.log("capture", String.format("w=%d,h=%d", w, h));
				int screenshotSize = w * h;
		        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
		        bb.order(ByteOrder.nativeOrder());
		        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
		        int[] pixelsBuffer = new int[screenshotSize];
		        bb.asIntBuffer().get(pixelsBuffer);

		        // 负步长写入，使图像上下翻转
		        Bitmap inBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		        // Starting at the last row (offset screenshotSize - w) with stride -w writes rows
		        // upward, flipping the bottom-up GL image.
		        inBitmap.setPixels(pixelsBuffer, screenshotSize - w, -w, 0, 0, w, h);
				
				short[] pixels = new short[screenshotSize];
				ShortBuffer buf = ShortBuffer.wrap(pixels);
				inBitmap.copyPixelsToBuffer(buf);
				// 交换红蓝通道
				for (int i = 0; i < screenshotSize; ++i) {
					short v = pixels[i];
					// Swaps the 5-bit fields at the top and bottom of each RGB_565 pixel and keeps
					// the 6 middle bits; 0xF800 becomes 0x001F.
					pixels[i] = (short) ((v & 0x1F) << 11 | (v & 0x7E0) | ((v & 0xf800) >> 11));
				}
				buf.rewind();
				
				inBitmap.copyPixelsFromBuffer(buf);
				
				// The flag is cleared before the callback, which runs on the GL thread.
				capture = false;
				Bitmap output = inBitmap.copy(Bitmap.Config.ARGB_8888, false);
				if(callback != null) {
					callback.onResult(output);
				}
			}
		}
	};
	


	@Override
	public void onTouchEventCallBack(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			t1 = System.currentTimeMillis();
			isClick = true;
			Logger.info(TAG, "MotionEvent.ACTION_DOWN x1 = " + x1 + ", t1 = "
					+ t1);
			break;

		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			t2 = System.currentTimeMillis();
			int location[] = new int[2];
			getLocationOnScreen(location);
			int videoY = location[1] + getHeight();
			int videoX = location[0] + getWidth();
			Logger.debug(TAG, "x1="+x1+";x2="+x2+";y1="+y1+";y2="+y2+";location[0]="+location[0]+";location[1]="+location[1]+";videoY="+videoY+";Math.abs(y1-y2)="+Math.abs(y1-y2));
			if(y1>location[1] && y1<videoY && y2>location[1] && y2<videoY && Math.abs(y1-y2) < FING_MAX_Y){
				onFling(x1, x2, t1, t2);
			}else if (y1>location[1] && y1<videoY &&x1>location[0] && x1<videoX && x2>location[0] && x2<videoX && Math.abs(x1-x2) < FING_MAX_Y){
				Logger.debug(TAG, "视频区域上下滑动...");
				onFlingVertical(x1,y1,y2,t1,t2);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isClick = true;
			Logger.debug(TAG, "onTouchEventCallBack->ACTION_MOVE");
			break;
		}
	}
	
	private float x1, y1, y2;
	private float x2;
	private long t1, t2;

	private void onFling(float x1, float x2, long t1, long t2) {
		Logger.info(TAG, "VideoController x1 - x2 = " + (x1 - x2));
		// Only leftward swipes count. Speed is pixels per second: 300px in 200ms gives 1500, above
		// the 1000 limit; equal timestamps give infinity, which also passes.
		if (x1 - x2 > FLING_MIN_DISTANCE && !isRec) {
			Logger.info("TouchEvent", "onFling 向左手势");
			float velocityX = (x1 - x2) / ((float) (t2 - t1) / 1000);
			Logger.info(TAG, "VideoController Fling left velocityX = "
					+ velocityX);
			if (Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				showAboutmePopWin();
				isClick = false;
			}
		}
	}
	
	/**
	 * 处理上滑动手势
	 */
	private void onFlingVertical(float x,float y1, float y2, long t1, long t2){
		// y grows downward, so a positive y1 - y2 means an upward swipe; the speed test is the
		// same as in onFling.
		Logger.debug(TAG, "onFlingVertical-> y1 - y2 = " + (y1 - y2));
		if(y1 - y2 > FLING_MIN_DISTANCE){
			float velocityy = (y1 - y2) / ((float) (t2 - t1) / 1000);
			Logger.info(TAG, "onFlingVertical-> 向上滑动 velocityy = "
					+ velocityy);
			if (Math.abs(velocityy) > FLING_MIN_VELOCITY) {
				showVideoSendStarEvent(x);
				isClick = false;
			}
		}
	}

	private void showAboutmePopWin() {
		AboutmeVisibilityEvent event = new AboutmeVisibilityEvent();
		event.setVisible(true);
		EventBus.getDefault().post(event);
	}

	private void showVideoSendStarEvent(float startx) {
		// No event is posted while the slide-up layout is expanded; a posted event also stores
		// false under "touch_send_star_guid".
		if(!slideUpLayoutIsExpanded) {
			VideoSendStarEvent event = new VideoSendStarEvent();
			event.x = startx;
			EventBus.getDefault().post(event);
			CacheManager.getInstance().putBoolean("touch_send_star_guid", false);
		}
	}

	//acvitity holder onhome click
	public boolean slideUpLayoutIsExpanded = false;
	public boolean isClickHome = false;

	public boolean isClick = true;

	/**
	 * Each minute records whether the player is playing and reposts itself; only release() or the
	 * remove-and-repost in onPrepared cancels it.
	 */
	private Runnable mRunnaleBlock = new Runnable() {
		@Override
		public void run() {
			ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, -2);
			ApmManager.getInstance().put(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK,"tab", String.valueOf(1));
			ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, isPlaying());
			ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, -2);
			Logger.debug("apm APM_FX_LOAD_VIDEO_BLOCK "+isPlaying());
			if(mMainHandler!=null){
				mMainHandler.postDelayed(this,GET_BLOCK_TIME);
			}
		}
	};
}
