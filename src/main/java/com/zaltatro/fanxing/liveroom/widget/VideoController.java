/*
 * A live-room video widget that inflates its layout, drives a PlayerController that renders into a
 * GL PlayView, and switches overlays (loading, playing, audio-only tip, load failure, closed) as
 * player callbacks arrive. open() builds up to two rtmp sources from LiveRoomState.enterRoomInfo,
 * and open(String) starts one of them. PlayerStateListener retries the current source with delays
 * taken from timeouts, falls back from source0 to source1, and posts UI messages to plaStatHandler
 * on the main looper. The renderer draws frames unless audio mode is on and, while capture is set,
 * reads one frame back as a Bitmap. release() stops the player, cancels the periodic block report
 * and releases the surface.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.player.listener.PlayerListenerAdapter;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.FlagHolder;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.player.PlayView;
import com.zaltatro.fanxing.player.PlayerController;
import com.zaltatro.fanxing.pro.getstream.StreamAddrCache;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.slide.TouchEventCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Also receives raw touch events through TouchEventCallback so it can detect flings over the video
 * area.
 */
public class VideoController extends RelativeLayout implements TouchEventCallback{

	private static final String TAG = "VideoController";
	
	private PlayerController player;
	
	private View videoStateLayout;
	
	
	
	private ImageViewCompat bgImage;
	
	public ImageViewCompat getBgImage() {
		return bgImage;
	}

	private Context context;
	
	/**
	 * One-shot request read on the GL thread in onDrawFrame and cleared after a single frame is
	 * captured.
	 */
	private boolean capture;
	
	public void setCapture(boolean capture) {
		this.capture = capture;
	}
	
	private Capture callback = null;
	
	public void setCaptureCallback(Capture callback) {
		this.callback = callback;
	}

	/**
	 * MODE_AUDIO and MODE_VIDEO are stored in mode, MODE_SILENT and MODE_UNSILENT in mode_silent,
	 * and both fields are pushed to the player again on every prepare.
	 */
	public static final int MODE_AUDIO = 0;
	public static final int MODE_VIDEO = 1;
	public static final int MODE_SILENT = 2;
	public static final int MODE_UNSILENT = 3;
	private int mode = MODE_VIDEO;
	
	public int getMode(){
		return mode;
	}
	private int mode_silent = MODE_UNSILENT;
	
	public int getModeSilent(){
		return mode_silent;
	}

	private View stateLayout = null;

	
	
	private View audioModeLayout;
	private ImageViewCompat audioMode = null;
	
	
	/**
	 * Retry delays indexed by retry; every use is guarded by retry <= 2, so the index stays within
	 * 0..2. Example: retry 0 gives delay 10 and retry becomes 1, then 6, then 10, and at retry 3
	 * the next failure falls through to a source switch or a failure state.
	 */
	private int[] timeouts = new int[] {10, 6, 10};
	private int retry;

	public void setIsRec(boolean isRec){
		this.isRec = isRec;
	}
	private boolean isRec = false;
	
	/**
	 * Static, so init overwrites them for every instance with density-scaled values (100 dp and 80
	 * dp); the pixel literals apply only before the first init.
	 */
	private static int FLING_MIN_DISTANCE = 160;  
	private static int FING_MAX_Y = 200; 
	/**
	 * Start and end coordinates and timestamps captured on ACTION_DOWN and ACTION_UP, used to
	 * measure fling distance and speed.
	 */
	private float x1, x2, y1, y2;
	private static final int FLING_MIN_VELOCITY = 1000;
	private long t1, t2;
    
	
	public VideoController(Context context) {
		super(context);
		init(context);
	}

	public VideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout is inflated before anything else so that initViews can find the child views.
	 * Because this runs from the constructor body, all field initializers, including renderer and
	 * playStateListener, have already run.
	 */
	private void init(Context context) {
		initViews(LayoutInflater.from(getContext()).inflate(R.layout.fx_liveroom_video_fragment, this, true));
		
		this.context = context;

		FLING_MIN_DISTANCE = NetworkUtils.dpToPx(context, 100.0F);

		FING_MAX_Y = NetworkUtils.dpToPx(context, 80.0F);
		
		// Carries the repeating mRunnaleBlock report.
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	private Handler mMainHandler;
	
	private PlayView mPlayView;
	
	
	/**
	 * Creates the player and attaches both listeners before the view is bound. renderer must be
	 * set on mPlayView before setPlayView hands the view to the player.
	 */
	private void initViews(View view) {
		player = new PlayerController();
		player.unregister();
		player.setPlayerListener(playStateListener);
		player.setOnFirstFrameRenderListener(firstFrameRenderListener);
		mPlayView = (PlayView) view.findViewById(R.id.player_view);
		// Opaque black until playback starts; showStatusPlaying, onResume and resumePlayRunnable
		// switch it to transparent.
		mPlayView.setBackgroundColor(0xff000000);
		mPlayView.setRenderer(renderer);
		player.setPlayView(mPlayView);
		
		stateLayout = view.findViewById(R.id.player_state_layout);
		videoStateLayout = view.findViewById(R.id.video_state_layout);
		stateClose = (ImageViewCompat) view.findViewById(R.id.player_state_close);
		stateNoNetwork = view.findViewById(R.id.no_network_view);
		stateLoading = view.findViewById(R.id.player_state_loading);
		audioMode = (ImageViewCompat) view.findViewById(R.id.fx_audio_mode);
		
		
		// An OutOfMemoryError while decoding the animation is swallowed, which leaves audioMode
		// without that drawable.
		try{
			audioMode.setImageResource(R.drawable.fx_play_audio_mode);
		} catch(OutOfMemoryError e1){
			e1.printStackTrace();
		}
		
		stateText = (TextView) view.findViewById(R.id.player_state_text);
		save_flow = (TextView) view.findViewById(R.id.save_flow);
		audioModeLayout = view.findViewById(R.id.fx_audio_mode_layout);
		bgImage = (ImageViewCompat) view.findViewById(R.id.bg_image);
		
		
		
	}

	public void resumePlayView(){
		if(mPlayView!=null)
			mPlayView.onResume();
	}
	
	/**
	 * Matches the background to the playback state and marks the view visible; visiable gates the
	 * audio-mode tip in onPrepared.
	 */
	public void onResume(){
		if(player.isPlaying()){
			mPlayView.setBackgroundColor(0x00000000);
		}else{
			mPlayView.setBackgroundColor(0xff000000);
		}
		visiable = true;
	}
	
	
	public void onPause(){
		visiable = false;
	}
	
	
	
	public void pausePlayView(){
		Logger.info("VideoController", "pausePlayView");
		if(mPlayView != null){
			mPlayView.onPause();
		}
	}

	private TextView stateText = null;
	private TextView save_flow = null;
	private View stateNoNetwork = null;
	private ImageViewCompat stateClose = null;
	private View stateLoading = null;

	/**
	 * Typed by the nested VideoController.PlayerListener interface, which shadows the imported
	 * common PlayerListener inside this class.
	 */
	PlayerListener playerListener;
	
	private int roomtype = 0;
	
	public int getRoomtype() {
		return roomtype;
	}

	public void setRoomtype(int roomtype) {
		this.roomtype = roomtype;
	}

	public static final int ROOM_LIVEROOM = 0;
	public static final int ROOM_STARINTERVIEW = 1;
	public static final int ROOM_KUGOULIVE = 2;

	private boolean hasSendKPI = false;
	private boolean hasSendFail = false;
	public String apmErroeCode = "1";
	public String apmErrorType = "E2";
	public String apmErrorPosition = "01";
	
	/**
	 * Drops the cached stream address for the room so that the next lookup does not reuse it. Both
	 * callers pass stream type 0.
	 */
	private void doClearCacheStreamInfo(int mChannelId, int mStreamType){
		StreamAddrCache.INSTANCE.remove(mChannelId, mStreamType);
	}
	
	/**
	 * Maps a player error type to an APM code and, as a side effect, sets apmErrorType and
	 * apmErrorPosition. Example: 6 gives "E5" and "4003", while an unlisted type such as 9 gives
	 * "E2" and the default "1". The position is "01" in every branch.
	 */
	public String doTranslateFromKPLAYER_ERROR(int errorCode) {

		String code = "1";
		if (errorCode == 5) {
			apmErrorType = "E2";
			apmErrorPosition = "01";
			code = "4002";
		} else if (errorCode == 2) {
			apmErrorType = "E2";
			apmErrorPosition = "01";
			code = "4001";
		} else if (errorCode == 1) {
			apmErrorType = "E2";
			apmErrorPosition = "01";
			code = "4000";
		} else if (errorCode == 6) {
			apmErrorType = "E5";
			apmErrorPosition = "01";
			code = "4003";
		} else if (errorCode == 7) {
			apmErrorType = "E2";
			apmErrorPosition = "01";
			code = "4004";
		}else{
			apmErrorType = "E2";
			apmErrorPosition = "01";
		}
		return code;
	}

	/**
	 * True only while the no-network view is shown, not while the load-failure text is shown.
	 */
	public boolean isShowingError() {
		return stateNoNetwork.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Posted 200 ms after each open(String). It resumes the GL view and, if playback is already
	 * running, clears the black background and resumes the save-flow counter.
	 */
	Runnable resumePlayRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.info(TAG, "resumePlayView");
			if(mPlayView!=null){
				mPlayView.onResume();
				if(player.isPlaying()){
					mPlayView.setBackgroundColor(0x00000000);
					resumeSaveFlow();
				}
			}
		}
	};
	
	/**
	 * Bound to the application's main looper, so player callbacks update views on the UI thread
	 * whichever thread they arrive on.
	 */
	private Handler plaStatHandler = new Handler(KGCommonApplication.getContext()
			.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UI_SHOW_LOADING_FAIL:
				showStatusLoadFail();
				break;
			case MSG_UI_SHOW_STATUS_CLOSED:
				showStatusClosed();
				break;
			case MSG_UI_SHOW_STATE_PLAY:
				showStatusPlaying();
				break;
			case MSG_UI_SHOW_AUDIO_TIP:
				showAudioModeTip();
				break;
			case MSG_UI_SHOW_LOADING:
				showStatusLoading();
				break;
			}
		}
	};


	/**
	 * Fully qualified because the nested PlayerListener interface shadows the import here.
	 */
	private com.zaltatro.common.player.listener.PlayerListener playStateListener = new PlayerStateListener();
	
	private class PlayerStateListener extends PlayerListenerAdapter {
		
		@Override
		public void onCompletion() throws RemoteException {
			Logger.info(TAG, "completionListener");
			if (retry <= 2) {
				player.setRetryDelay(timeouts[retry]);
				retry++;
				open(currentSource);
			} else {
				plaStatHandler.sendEmptyMessage(MSG_UI_SHOW_STATUS_CLOSED);
				LiveRoomHelper.updateNotification(false);
			}
		}

		@Override
		public void onError(int kplayerType, int errCode)
				throws RemoteException {
			Logger.info(TAG, "play video error , errocode = " + kplayerType);
			doClearCacheStreamInfo(NumberUtils.toInt(LiveRoomState.roomCode), 0);
			if (playerListener != null) {
				playerListener.onError();
			}
			if (kplayerType == 5
					|| kplayerType == 7
					|| kplayerType == 2
					|| kplayerType == 4
					|| kplayerType == 9) {

				// 100105 is reported at most once per instance, either here with the failure
				// detail or in onPrepared as a success.
				if (!hasSendKPI) {
					Logger.debug("PlayKpi", "play fail");
					EventReporter.report(getContext(), 100105, kplayerType + "_" + errCode);
					hasSendKPI = true;
				}

				if (!TextUtils.isEmpty(currentSource)
						&& currentSource.equals(source0)) {

					if (retry <= 2) {
						player.setRetryDelay(timeouts[retry]);
						retry++;
						open(source0);
					} else if (!TextUtils.isEmpty(source1)) {
						retry = 0;
						player.setRetryDelay(timeouts[retry]);
						open(source1);

					} else {
						plaStatHandler
								.removeMessages(MSG_UI_SHOW_LOADING_FAIL);
						plaStatHandler
								.sendEmptyMessage(MSG_UI_SHOW_LOADING_FAIL);
					}
				} else if (!TextUtils.isEmpty(currentSource)
						&& currentSource.equals(source1)) {

					if (retry <= 2) {
						player.setRetryDelay(timeouts[retry]);
						retry++;
						open(source1);
					} else {
						plaStatHandler
								.removeMessages(MSG_UI_SHOW_LOADING_FAIL);
						plaStatHandler
								.sendEmptyMessage(MSG_UI_SHOW_LOADING_FAIL);
						// hasSendFail is also set on success in onPrepared, so 100123 is sent
						// once, for whichever outcome comes first.
						if (!hasSendFail) {
							Logger.debug("PlayKpi", "play fail==");
							hasSendFail = true;
							EventReporter.report(getContext(), 100123, kplayerType + "_" + errCode);
						}
					}
				}
			}

			
			// Type 6 skips retrying the same source: it goes straight to source1 when on source0
			// and source1 exists, and otherwise shows the closed state.
			if (kplayerType == 6) {
				if (!TextUtils.isEmpty(currentSource)
						&& currentSource.equals(source0)
						&& !TextUtils.isEmpty(source1)) {
					
					retry = 0;
					player.setRetryDelay(timeouts[retry]);
					open(source1);
				} else {
					plaStatHandler.removeMessages(MSG_UI_SHOW_STATUS_CLOSED);
					plaStatHandler.sendEmptyMessage(MSG_UI_SHOW_STATUS_CLOSED);
					LiveRoomHelper.updateNotification(false);
				}
			}
			pauseSaveFlow();
			
			apmErroeCode = doTranslateFromKPLAYER_ERROR(kplayerType);

		}

		@Override
		public void onPrepared() throws RemoteException {
			Logger.info(TAG, "prepareListener");
			if (!isClickHome) {
				retry = 0;
				player.stop();
				plaStatHandler.sendEmptyMessage(MSG_UI_SHOW_STATE_PLAY);

				if (playerListener != null) {
					playerListener.onPlaying();
				}

				if (getMode() == MODE_AUDIO && visiable) {
					plaStatHandler
							.sendEmptyMessage(MSG_UI_SHOW_AUDIO_TIP);
				}
				
				player.setMode(mode);
				player.setMode(mode_silent);

				// hasSendKPI is true here only if an earlier failure or prepare already reported,
				// so LOADING_VIDEO is finished only on those later prepares. The first clean
				// prepare reports success with the time of the last open instead.
				if (hasSendKPI) {
					ApmManager.getInstance().putString(ApmDataEnum.LOADING_VIDEO, "sf", "1");
					ApmManager.getInstance().putString(ApmDataEnum.LOADING_VIDEO, "tab", "1");
					ApmManager.getInstance().putBoolean(ApmDataEnum.LOADING_VIDEO, true);
					ApmManager.getInstance().finish(ApmDataEnum.LOADING_VIDEO, -2L);
					Logger.info("apm APM_FX_LOADING_VIDEO true");
				}
				if (!hasSendKPI) {
					hasSendKPI = true;
					Logger.debug("PlayKpi", "play success");
					EventReporter.report(getContext(), 100105);
					UmsReporter.onEvent(context,
							EventIds.PLAY_START, start);
				}
				if (!hasSendFail) {
					Logger.debug("PlayKpi", "play success==");
					hasSendFail = true;
					EventReporter.report(getContext(), 100123);
				}
				ApmManager.getInstance().putString(ApmDataEnum.LOAD_VIDEO, "sf", "1");
				ApmManager.getInstance().putString(ApmDataEnum.LOAD_VIDEO, "tab", "1");
				ApmManager.getInstance().putBoolean(ApmDataEnum.LOAD_VIDEO, true);
				ApmManager.getInstance().finish(ApmDataEnum.LOAD_VIDEO, -2L);
				Logger.info("apm APM_FX_LOAD_VIDEO true");
				// Removing before posting keeps one 60-second block-report chain running even when
				// prepare fires repeatedly.
				if (mMainHandler != null) {
					mMainHandler.removeCallbacks(mRunnaleBlock);
					mMainHandler.postDelayed(mRunnaleBlock, GET_BLOCK_TIME);
				}
				
			}
		}
	}

	/**
	 * 60000 ms, so the block report fires once a minute.
	 */
	private static final long GET_BLOCK_TIME = 60000L;
	
	/**
	 * Reports whether the player is playing and reschedules itself. Only release() or the reset in
	 * onPrepared stops or restarts the chain.
	 */
	private Runnable mRunnaleBlock = new Runnable() {
		@Override
		public void run() {
			ApmManager.getInstance().putLong(ApmDataEnum.LOAD_VIDEO_BLOCK, -2L);
			ApmManager.getInstance().putString(ApmDataEnum.LOAD_VIDEO_BLOCK, "tab", "1");
			ApmManager.getInstance().putBoolean(ApmDataEnum.LOAD_VIDEO_BLOCK, isPlaying());
			ApmManager.getInstance().finish(ApmDataEnum.LOAD_VIDEO_BLOCK, -2L);
			Logger.info("apm APM_FX_LOAD_VIDEO_BLOCK " + isPlaying());
			if (mMainHandler != null) {
				mMainHandler.postDelayed(this, GET_BLOCK_TIME);
			}
		}
	};

	private boolean isPause = false;

	public boolean isPause() {
		return isPause;
	}

	/**
	 * Builds source0 and source1 from the first two live clients. For a non-flash stream with a
	 * live name, client c and name n give c + "/" + n; otherwise the client string is used as is.
	 * Setting retry to 1 after applying timeouts[0] means source0 gets its first retry with delay
	 * 6 and its second with 10 before switching. Fields are not cleared, so a shorter client list
	 * or a caught exception leaves earlier values in place for open(source0).
	 */
	public void open() {
		if (LiveRoomState.enterRoomInfo != null) {
			try {
				SEnterRoomInfo.LiveData data = LiveRoomState.enterRoomInfo.getLiveData();
				String liveName = data.getLiveName();
				if (TextUtils.isEmpty(liveName)) {
					setPlaySource("");
				}
				if (ListUtils.size(data.getLiveClient()) > 0) {
					if (!data.isFlashStream && !TextUtils.isEmpty(liveName))
						source0 = data.getLiveClient().get(0) + "/" + liveName;
					else
						source0 = data.getLiveClient().get(0);
				}
				if (ListUtils.size(data.getLiveClient()) > 1) {
					if (!data.isFlashStream && !TextUtils.isEmpty(liveName))
						source1 = data.getLiveClient().get(1) + "/" + liveName;
					else
						source1 = data.getLiveClient().get(1);
				}
				retry = 0;
				player.setRetryDelay(timeouts[retry]);
				retry++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			open(source0);
			LiveRoomHelper.registerNotificationEvent2(getContext());
			Log.d(TAG, "open: source0=[" + source0 + "]");
			Log.d(TAG, "open: source1=[" + source1 + "]");
		}
	}

	private String currentSource;
	private String source0;
	private String source1;
	
	public void open(String source) {
		if (!LiveRoomState.isPaused) {
			if (!TextUtils.isEmpty(source) && source.startsWith("rtmp://")) {
				mPlayView.postDelayed(resumePlayRunnable, 200);

				FileServiceUtil.setFlags(163840L, CacheConfig.getDefault());
				player.play(source, true);
				if(playerListener != null){
					playerListener.onLoading();
				}
				currentSource = source;
				plaStatHandler.sendEmptyMessage(MSG_UI_SHOW_LOADING);
				start = SystemClock.elapsedRealtime();
				ApmManager.getInstance().putLong(ApmDataEnum.LOADING_VIDEO, -2L);
			} else {
				plaStatHandler.sendEmptyMessage(MSG_UI_SHOW_LOADING_FAIL);
			}
		} else {
			pause();
		}
	}

	/**
	 * Volatile because onResume and onPause write it on the UI thread while onPrepared reads it
	 * from the player callback.
	 */
	private volatile boolean visiable = true;
	
	/**
	 * An empty or null source clears the player's source instead of playing. Nothing happens when
	 * player is null.
	 */
	public void setPlaySource(String source){
		if(player != null){
			if(TextUtils.isEmpty(source)){
				player.clearSource();
				return;
			}
			player.play(source, false);
		}
	}

	public void setAudioMode() {
		setMode(MODE_AUDIO);
	}
	
	public void setVideoMode() {
		setMode(MODE_VIDEO);
	}
	
	public void setSilentMode() {
		setMode(MODE_SILENT);
	}
	
	public void cancelSilentMode() {
		setMode(MODE_UNSILENT);
	}
	
	/**
	 * Values outside the four mode constants are ignored, and the stored mode is not updated while
	 * player is null.
	 */
	public void setMode(int mode) {
		if(player != null){
			switch (mode) {
			case MODE_AUDIO:
			case MODE_VIDEO:
				this.mode = mode;
				player.setMode(mode);
				break;
			case MODE_SILENT:
			case MODE_UNSILENT:
				this.mode_silent = mode;
				player.setMode(mode);
				break;
			default:
				break;
			}
		}
	}
	
	public void grabOwner(){
		if(player != null){
			player.pushOwner();
		}
	}
	
	public void removeOwner(){
		if(player != null){
			player.removeOwner();
		}

	}
	
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}
	
	/**
	 * With a connection, the audio overlay replaces the loading and state views, and the animation
	 * runs only when not paused. Without one, it falls back to the load-failure view. The
	 * save-flow counter is requested either way.
	 */
	public void showAudioModeTip() {
		stateLayout.setVisibility(View.VISIBLE);
		if(NetworkUtils.isConnected(getContext())){
			audioModeLayout.setVisibility(View.VISIBLE);
			if (!isPause()) {
				audioMode.setVisibility(View.VISIBLE);
				showAudioModeAnim();
			}else{
				audioMode.setVisibility(View.VISIBLE);
				stopAudioModeAnim();
			}
			videoStateLayout.setVisibility(View.GONE);
			stateLoading.setVisibility(View.GONE);
		} else {
			showStatusLoadFail();
		}
		showSaveFlow();
	}
	
	private void showAudioModeAnim(){
		// Requires the fx_play_audio_mode drawable to be an AnimationDrawable, otherwise the cast
		// throws.
		AnimationDrawable frameAnim =(AnimationDrawable) audioMode.getDrawable();
		frameAnim.start();
		
	}
	
	private void stopAudioModeAnim(){
		AnimationDrawable frameAnim =(AnimationDrawable) audioMode.getDrawable();
		frameAnim.stop();
	}
	
	private void showSaveFlow(){
		LogUtil.debug(TAG, "showSaveFlow()");
		// wifiNoSaveFlow is evaluated first and can stop the counter as a side effect, so the
		// listener is never asked to show it in that case.
		if(!wifiNoSaveFlow() && getSaveFlowListener() != null){
			saveFlowListener.showSaveFlow(save_flow);
		}
	}
	
	private void resumeSaveFlow(){
		LogUtil.debug(TAG, "resumeSaveFlow()");
		if(!wifiNoSaveFlow() && getSaveFlowListener() != null){
			saveFlowListener.resumeSaveFlow(save_flow);
		}
	}
	
	private void pauseSaveFlow(){
		LogUtil.debug(TAG, "pauseSaveFlow()");
		if(getSaveFlowListener() != null){
			saveFlowListener.pauseSaveFlow();
		}
	}
	
	private void stopSaveFlow(){
		LogUtil.debug(TAG, "stopSaveFlow()");
		save_flow.setText("");
		if(getSaveFlowListener() != null){
			saveFlowListener.stopSaveFlow();
		}
	}
	
	/**
	 * Returns true when the network type code is 2, and in that case also clears the counter text
	 * and stops the listener before returning.
	 */
	private boolean wifiNoSaveFlow(){
		boolean wifiNoSaveFlow = false;
		if(NetworkUtils.getNetworkTypeCode(context)==2){
			stopSaveFlow();
			wifiNoSaveFlow = true;
		}
		return wifiNoSaveFlow;
	}
	
	
	public void hideAudioModeTip() {
		stateLayout.setVisibility(View.GONE);
		bgImage.setVisibility(View.GONE);
		stopSaveFlow();
	}

	/**
	 * Reached both through MSG_UI_SHOW_STATE_PLAY from onPrepared and from first-frame rendering,
	 * so it can run twice per start.
	 */
	public void showStatusPlaying() {
		stateLayout.setVisibility(View.GONE);
		mPlayView.setBackgroundColor(0x00000000);
		LiveRoomHelper.updateNotification(true);
		closeWeekNetTis();
	}

	private WeekNetTipCallback weekNetTisListener;
	
	/**
	 * Runs later through the handler, so it reads retry after onError has incremented it.
	 */
	public void showStatusLoading() {
		LogUtil.debug(TAG, "showStatusLoading()");
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.GONE);
		audioMode.setVisibility(View.GONE);
		stopAudioModeAnim();
		audioModeLayout.setVisibility(View.GONE);
		save_flow.setVisibility(View.VISIBLE);
		stateClose.setVisibility(View.GONE);
		stateLoading.setVisibility(View.VISIBLE);
		stateNoNetwork.setVisibility(View.GONE);
		// The weak-network tip appears from the first retry on. The initial open() leaves retry at
		// 1, and source0's first retry raises it to 2 and shows the tip.
		if (retry > 1 && NetworkUtils.isConnected(getContext())) {
			showWeekNetTis();
		}
	}
	public void showWeekNetTis() {
		if(weekNetTisListener != null){
			weekNetTisListener.showWeekNetTis();
		}
	}
	public void closeWeekNetTis() {
		if(weekNetTisListener != null){
			weekNetTisListener.closeWeekNetTis();
		}
	}
	
	/**
	 * Clears the cached stream for the room. A connected device shows the load-fail text and icon,
	 * and a disconnected one shows the no-network view and closes the weak-network tip.
	 */
	public void showStatusLoadFail() {
		Logger.info(TAG, "showStatusLoadFail() called with: ");
		doClearCacheStreamInfo(NumberUtils.toInt(LiveRoomState.roomCode), 0);
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.VISIBLE);
		if (NetworkUtils.isConnected(getContext())) {
			stateText.setText(R.string.interview_player_load_fail);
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
		if(DensityUtil.isPad(getContext())){
			LiveRoomHelper.updateNotification(false);
		}
	}


	
	/**
	 * Chooses the end text by roomtype; an unknown roomtype keeps the live-room text. Only the
	 * star-interview text is allowed to wrap.
	 */
	public void showStatusClosed() {
		stateLayout.setVisibility(View.VISIBLE);
		videoStateLayout.setVisibility(View.VISIBLE);
		int res = R.string.liveroom_player_closed;
		switch (roomtype) {
		case ROOM_LIVEROOM:
			res = R.string.liveroom_player_closed;
			break;
		case ROOM_STARINTERVIEW:
			res = R.string.star_interview_player_comp;
			break;
		case ROOM_KUGOULIVE:
			res = R.string.fx_kugou_liveroom_end;
			break;
		}
		if(roomtype == ROOM_STARINTERVIEW){
			stateText.setSingleLine(false);
		}
		stateText.setText(res);
		stateClose.setVisibility(View.VISIBLE);
		stateLoading.setVisibility(View.GONE);
		stateNoNetwork.setVisibility(View.GONE);
		audioModeLayout.setVisibility(View.GONE);
		closeWeekNetTis();
		
	}

	/**
	 * Acts only while playing: it releases the player, pauses the GL view and sets isPause. When
	 * nothing is playing, isPause is left unchanged.
	 */
	public void close() {
		if (player != null && player.isPlaying()) {
			player.release();
			pausePlayView();
			isPause = true;
			if (getMode() == MODE_AUDIO) {
				pauseSaveFlow();
				stopAudioModeAnim();
			}
		}
	}
	public void pause() {
		close();
	}
	/**
	 * Clears file-service state before pausing, which pause() alone does not do.
	 */
	public void pausePlay(){
		FileServiceUtil.clearAll();
		pause();
	}
	
	
	/**
	 * Rebuilds both sources from the current room info and restarts from source0.
	 */
	public void resumePlayFromPause() {
		isPause = false;
		open();
	}
	
	/**
	 * Only clears the pause flag and does not reopen the stream.
	 */
	public void resumePlayAtSound(){
		isPause = false;
	}
	
	
	/**
	 * Stops the player, clears the counter and stops the block-report chain before releasing the
	 * surface. The pending resumePlayRunnable is removed only when a surface exists.
	 */
	public void release() {
		FileServiceUtil.clearAll();
		if (player != null) {
			player.onStop();
		}
		stopSaveFlow();
		if (mMainHandler != null) {
			mMainHandler.removeCallbacks(mRunnaleBlock);
		}
		if(renderer != null){
			renderer = null;
		}
		if (mPlayView != null && mPlayView.getHolder() != null && mPlayView.getHolder().getSurface() != null) {
			mPlayView.removeCallbacks(resumePlayRunnable);
			mPlayView.getHolder().getSurface().release();
		}
	}
	
	private SaveFlowCallback saveFlowListener;

	/**
	 * GLSurfaceView calls these methods on its render thread. The player is initialized on surface
	 * creation and given a full-surface viewport on every size change.
	 */
	private GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Logger.info(TAG, "onSurfaceCreated");
			player.initRenderer(gl);
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Logger.info(TAG, "onSurfaceChanged");
			player.setViewport(0, 0, width, height);
		}
		
		@Override
		public void onDrawFrame(GL10 gl) {
			// Audio mode skips drawing, but a pending capture still reads back whatever the
			// framebuffer holds.
			if(mode != MODE_AUDIO){
				this.onDraw(gl);
			}
			if(capture){
	     		int w =  mPlayView.getWidth();
	     		int h =  mPlayView.getHeight();
	     		LogUtil.debug("capture", String.format("w=%d,h=%d", w, h));
		        // Each RGBA pixel takes 4 bytes and is read back as one int. Example: 2x2 gives a
		        // 16-byte buffer and 4 ints.
		        int bitmapBuffer[] = new int[w * h];
		        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
		        buffer.order(ByteOrder.nativeOrder());

			     	gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
			     	buffer.asIntBuffer().get(bitmapBuffer);
			     	
			     	// GL rows start at the bottom; a negative stride from the last row flips the image
			     	Bitmap   bitmap= Bitmap.createBitmap(w, h,Bitmap.Config.RGB_565);
			     	bitmap.setPixels(bitmapBuffer, w * h - w, -w, 0, 0, w, h);
			     	
			     	 short sBlack = 0x0000;
			     	 short[] sTexturePixArray = new short [ w* h] ;
			     	 java.nio.ShortBuffer sb = java.nio.ShortBuffer.wrap(sTexturePixArray);
			     	 bitmap.copyPixelsToBuffer(sb);
			     	 // On a little-endian device each RGBA int reads as A,B,G,R, so setPixels sees
			     	 // red and blue exchanged, and the loop swaps them back.
			     	 int count = w * h;
			     	 // swap the red and blue channels of each RGB565 pixel
			         for (int i=0;i<count;i++){	         
			 	        sBlack = sTexturePixArray[i];
			 	        // Moves the 5-bit blue field to the top and the 5-bit red field to the
			 	        // bottom while keeping green. Example: 0xF800 becomes 0x001F, and 0x001F
			 	        // becomes 0xF800.
			 	        sTexturePixArray[i] = (short) (((sBlack & 0x001F) << 11)|(sBlack&0x07E0)|((sBlack&0xF800)>>11));
			 	     }
			 	     sb.rewind();
			 	     bitmap.copyPixelsFromBuffer(sb);
			     	
			     	// Cleared so that only one frame is captured. The callback runs on the GL
			     	// thread with an ARGB_8888 copy.
			     	capture = false;
			     	Bitmap temBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			     	if(callback != null){
			     		callback.onResult(temBitmap);
			     	}
			}
		}
		
		private void onDraw(GL10 gl) {
			player.drawFrame();
			gl.glFlush();
		}
	};

	/**
	 * Runs showStatusPlaying when the first frame is rendered, unless player is null.
	 */
	private PlayController.OnFirstFrameRenderListener firstFrameRenderListener = new PlayController.OnFirstFrameRenderListener() {
		
		@Override
		public void onRendered(PlayController playController) {
			if(player != null){
				onFirstFrameRendered();
			}
		}
		
	};
	
	private void onFirstFrameRendered() {
		showStatusPlaying();
	}

	public SaveFlowCallback getSaveFlowListener() {
		return saveFlowListener;
	}

	public void setSaveFlowListener(SaveFlowCallback saveFlowListener) {
		this.saveFlowListener = saveFlowListener;
	}
	
	/**
	 * onLoading is called from open(String), onPlaying from onPrepared and onError from every
	 * player error.
	 */
	public interface PlayerListener {
		public void onPlaying();
		public void onError();
		public void onLoading();
	}

	public void setPlayerListener(PlayerListener listener) {
		this.playerListener = listener;
	}
	

	public WeekNetTipCallback getWeekNetTisListener() {
		return weekNetTisListener;
	}

	public void setWeekNetTisListener(WeekNetTipCallback weekNetTisListener) {
		this.weekNetTisListener = weekNetTisListener;
	}

	/**
	 * what codes for plaStatHandler; each one maps to one show* method.
	 */
	private static final int MSG_UI_SHOW_LOADING_FAIL = 1;
	private static final int MSG_UI_SHOW_STATUS_CLOSED = 2;
	private static final int MSG_UI_SHOW_STATE_PLAY = 3;
	private static final int MSG_UI_SHOW_AUDIO_TIP = 4;
	private static final int MSG_UI_SHOW_LOADING = 5;

	/**
	 * elapsedRealtime of the last open(String), sent with PLAY_START. It stays -1 until the first
	 * open.
	 */
	private long start = -1;

	public boolean slideUpLayoutIsExpanded = false;

	/**
	 * While true, onPrepared ignores prepare callbacks entirely.
	 */
	public boolean isClickHome = false;

	/**
	 * Set true on down and move, and false once a fling passes the velocity check.
	 */
	public boolean isClick = true;

	
	@Override
	public void onTouchEventCallBack(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			t1 = System.currentTimeMillis();
			isClick = true;
			Logger.debug(TAG, "MotionEvent.ACTION_DOWN x1 = " + x1 + ", t1 = " + t1);
			break;
		case MotionEvent.ACTION_MOVE:
			isClick = true;
			Logger.info(TAG, "onTouchEventCallBack->ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			t2 = System.currentTimeMillis();
			int[] location = { 0, 0 };
			this.getLocationOnScreen(location);
			int videoY = location[1] + getHeight();
			int width = getWidth();
			Logger.info(TAG, "x1=" + x1 + ";x2=" + x2 + ";y1=" + y1 + ";y2=" + y2
					+ ";location[0]=" + location[0] + ";location[1]=" + location[1] + ";videoY=" + videoY
					+ ";Math.abs(y1-y2)=" + Math.abs(y1 - y2));

			if (y1 > location[1] && y1 < videoY && y2 > location[1] && y2 < videoY && Math.abs(y1-y2) < FING_MAX_Y) {
				onFling(x1, x2, t1, t2);
			}else if(y1 > location[1] && y1 < videoY && x1 > location[0] && x1 < width && x2 > location[0] && x2 < width && Math.abs(x1-x2) < FING_MAX_Y){
				Logger.info(TAG,"视频区域上下滑动...");
				onFlingVertical(x1, y1, y2, t1, t2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only leftward swipes longer than FLING_MIN_DISTANCE count, and none while isRec is set.
	 * Speed is in px/s: 400 px in 200 ms gives 2000, which passes the 1000 threshold. Equal
	 * timestamps give an infinite speed, which also passes.
	 */
	private void onFling(float startX, float endX, long sTime, long endTime) {
		Logger.debug(TAG, "VideoController x1 - x2 = " + (startX - endX));
			if (startX - endX > FLING_MIN_DISTANCE && !isRec) {
				Logger.debug("TouchEvent", "onFling 向左手势");

				float velocityX = (startX - endX) / ((endTime - sTime) / 1000f);
				Logger.debug(TAG, "VideoController Fling left velocityX = " + velocityX);
				if (Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					showAboutmePopWin();
					isClick = false;
				}
			}
	}
	
	/**
	 * Only upward swipes count. A fast enough one just clears isClick.
	 */
	private void onFlingVertical(float startX, float sy, float ey,
			long eTime, long endTime) {
		Logger.info(TAG, "onFlingVertical-> y1 - y2 = " + (sy - ey));
		if (sy - ey > FLING_MIN_DISTANCE) {
			float velocityy = (sy - ey) / ((endTime - eTime) / 1000f);
			Logger.debug(TAG, "onFlingVertical-> 向上滑动 velocityy = " + velocityy);
			if (Math.abs(velocityy) > FLING_MIN_VELOCITY) {
				isClick = false;
			}
		}
	}
	
	/**
	 * Posts a FlagHolder with its flag set on the default EventBus and records the slide event.
	 */
	private void showAboutmePopWin() {


		FlagHolder holder = new FlagHolder();
		holder.setFlag(true);
		EventBus.getDefault().post(holder);
		UmsReporter.reportEvent(context, "fx_liveroom_see_follow_slide");

	}
	
	/**
	 * Posts the touch x only while the slide-up layout is collapsed, and then sets the send-star
	 * guide preference to false.
	 */
	private void showVideoSendStarEvent(float x) {
		if (!slideUpLayoutIsExpanded) {
			VideoSendStarEvent videoSendStarEvent = new VideoSendStarEvent();
			videoSendStarEvent.x = x;
			EventBus.getDefault().post(videoSendStarEvent);

			PrefsManager.getInstance().putBoolean("touch_send_star_guid", false);
		}
	}
	
	public interface Capture{
		void onResult(Bitmap bitmap);
	}
	
	/**
	 * Detaches the state listener and the first-frame listener so the player no longer calls back
	 * into this view.
	 */
	public void clearListeners() {
		if (player != null) {
			if (playStateListener != null)
				player.removePlayerListener(playStateListener);
			player.setOnFirstFrameRenderListener((PlayController.OnFirstFrameRenderListener) null);
		}
	}

	
}
