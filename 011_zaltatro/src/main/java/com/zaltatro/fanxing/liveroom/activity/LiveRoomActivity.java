/*
 * Runs one live-stream room screen. onCreate sizes the video area and sliding panel, then
 * checkNetworkType posts handler message 2, and handleIntentRoom uses the intent's room id to
 * enter, keep or switch rooms. A successful RoomInfoLoader result is stored in static
 * LiveRoomInfo, and handleLiveRoomInfo2 then starts the socket client, message layer, stream
 * manager and star syncer; stopCurrentLive tears these down from finish, onDestroy, a room switch
 * and a login. The onEventMainThread handlers, named for greenrobot EventBus, route input,
 * user-card, tab, socket and follow events to chat, gifts and dialogs. VideoFragment's integer
 * play mode (0, 1, 2) drives the mute icon and audio tip, and stateBeforePause and stateBeforeCall
 * carry it across pauses and calls.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.base.FxPreferences;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.information.activity.FeedbackActivity;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.entity.UserInfoEntity;
import com.zaltatro.fanxing.liveroom.entity.VisitorEntity;
import com.zaltatro.fanxing.liveroom.gift.AnimationHelper;
import com.zaltatro.fanxing.liveroom.gift.DesktopDialogHelper;
import com.zaltatro.fanxing.liveroom.gift.EnterRoomMessageBuilder;
import com.zaltatro.fanxing.liveroom.gift.GiftCache;
import com.zaltatro.fanxing.liveroom.gift.MessageLayerManager;
import com.zaltatro.fanxing.liveroom.gift.MiddleLayoutController;
import com.zaltatro.fanxing.liveroom.gift.RoomInfoLoader;
import com.zaltatro.fanxing.liveroom.gift.StarCountSyncer;
import com.zaltatro.fanxing.liveroom.gift.StreamManager;
import com.zaltatro.fanxing.liveroom.share.ShareDialog;
import com.zaltatro.fanxing.liveroom.share.ShareEntity;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayout;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.pro.imp.UserFollowProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.socket.SocketClient;
import com.zaltatro.fanxing.socket.SocketErrorMessages;
import com.zaltatro.fanxing.socket.SocketManager;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EmoticonBitmaps;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.proto.show.Froom;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LiveRoomActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener {
	private final int defaultMode = 2;
	/**
	 * Set by the first back press and cleared by handler message 1 two seconds later. A second
	 * back press while it is true finishes the activity.
	 */
	private boolean exitPending = false;
	/**
	 * Three quarters of the screen width, set in initVideoLayout. It is also subtracted when the
	 * middle pager height is computed.
	 */
	int videoHeight;
	/**
	 * Collapsed panel height computed once in initVideoLayout. updateLayoutHeight reuses it when
	 * the panel collapses again.
	 */
	private int panelHeight;
	private View videoLayout = null;
	private ProgressBar loadingProgressBar = null;
	private View middleLayout, middleTab;
	TelephonyManager telephonyManager;
	private ImageView followImage, muteImage;
	private TextView songTitle;
	private ResizeLayout rootLayout;
	private Dialog dialog;
	private View pullDownButton;
	private FragmentManager fragmentManager;
	private LiveRoomInputFragment inputFragment;
	private VideoFragment videoFragment = null;
	private TitlebarFragment titlebarFragment = null;
	private LiveRoomPlayStarAnimationFragment playStarAnimFragment;
	private LiveRoomGiftStoreFragment giftStoreFragment;
	private SlidingUpLayout slidingLayout;
	CustomViewPager middlePager;
	private MiddleLayoutController middleLayoutController;
	private SocketClient socketService; 
	/**
	 * Only 1 shows the followed icon. The follow click sends followStatus ^ 1, which flips between
	 * 0 and 1.
	 */
	private int followStatus;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
	 * only while the room is in the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private Toast toast;
	/**
	 * Captured video frame saved here for sharing. The file is deleted before each new save.
	 */
	public static final String shareImagePath = StoragePaths.shareDir + "share.jpg";

	// 暂停前的播放模式
	int stateBeforePause = 0;
	// 来电前的播放模式
	int stateBeforeCall = 0;
	/**
	 * Counts room-info retries. It is reset before each fresh entry and on success. onFail retries
	 * while it is below 2, so a room gets at most three requests: fail at 0 → 1, fail at 1 → 2,
	 * fail at 2 → error dialog.
	 */
	private int retryCount = 0;
	/**
	 * Latest audience count from socket command 502. It is passed to the share entity and kept
	 * across instance-state saves.
	 */
	int viewerCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				exitPending = false;
				break;
				
			case 2:
				FxLog.info("Rinfon", "繁星直播室点击事件");
				Analytics.onEvent(context, EventIds.LIVE_ROOM_CLICK);
				// Message 2 comes only from checkNetworkType, so room entry waits until any
				// mobile-data prompt has been confirmed.
				handleIntentRoom();
				break;
				
			}
		}
	};


	
	/**
	 * ResizeLayout reports state codes. -3 hides the input fragment, -2 shows it, and any other
	 * state is ignored.
	 */
	ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			case -3:
				if (inputFragment != null)
					inputFragment.hideInput();
				break;

			case -2:
				if (inputFragment != null)
					inputFragment.showInput();
				break;
			}
		}
	};

	View.OnClickListener videoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ToastUtil.checkNetwork(context)) {
				if (NetworkUtils.isConnected(context)) {
					if (videoFragment.isPlaying() == false) {
						updateLiveState();
						
						// 如果播放器曾经进入播音模式，则再进入播音模式
						if (stateBeforePause == 1) {
							LogUtil.debug("LiveRoomActivity", "onCallStateChanged setAudioMode");
							videoFragment.pausePlayer();
							titlebarFragment.updateModeText(1);
							Runnable run = new Runnable() {
								public void run() {
									try {
										videoFragment.showAudioModeTip2();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							// The tip appears 5000 ms later. The same runnable is handed to the
							// video fragment through setPendingRunnable.
							handler.postDelayed(run, 5000);
							videoFragment.setPendingRunnable(run);
						}
					}
				}
				// Toggles only while the panel is collapsed. When expanded, updateLayoutHeight
				// already hides the titlebar.
				if (slidingLayout.isExpanded() == false) {
					if (titlebarFragment.isTitlebarVisible()) {
						titlebarFragment.hideTitlebar();
						hideControls();
					} else {
						titlebarFragment.showTitlebar(true);
						showControls();
					}
				}
			} else {
				videoFragment.showLoadFailed();
			}
		}
	};

	TitlebarFragment.ActionListener titlebarListener = new TitlebarFragment.ActionListener() {
		@Override
		public int getAudioMode() {
			int mode = videoFragment.getPlayMode();
			if (mode == 1) {
				videoFragment.stopPlayer();
				videoFragment.hideStateLayer();
				showControls();
				return 0;
			} else {
				if (mode == 2) {
					videoFragment.resetPlayer();
					updateMuteIcon();
				}
				showTitle();
				hideMuteButton();
				videoFragment.pausePlayer();
				videoFragment.showAudioModeTip2();
				return 1;
			}
		}

		@Override
		public void onDesktopClick() {
			dialog = DesktopDialogHelper.create(context);
		}

		@Override
		public void onShareClick() {
			if (ToastUtil.checkNetwork(context)) {
				// Sharing waits for a frame: the dialog opens from onCapture, after VideoFragment
				// delivers a bitmap for the requested capture.
				videoFragment.setCaptureRequested(true);
				videoFragment.setCaptureListener(new VideoFragment.CaptureListener() {
					@Override
					public void onCapture(Bitmap bmp) {
						try{
							// The captured frame is used only while video is playing in mode 0;
							// otherwise null is passed and another image source is chosen.
							if (videoFragment.isPlaying() && videoFragment.getPlayMode() == 0){
								showShareDialog(bmp);
							}else{
								showShareDialog(null);
							}							
						}catch(Exception e){							
							ToastUtils.showLong(getActivity(), "分享失败");
						}
					}
					
					// Title and ids come from the star info when present. The image comes first
					// from the live photo path as a full URL, then from the captured bitmap (saved
					// as JPEG and recycled), then from the star's logo.
					private void showShareDialog(Bitmap bmp){
						String userName = "";
						int targetId = -1;
						int roomId = 0;
						if (LiveRoomInfo.roomInfo != null && LiveRoomInfo.roomInfo.getMmInfo() != null){
							userName = LiveRoomInfo.roomInfo.getMmInfo().getNickName();
							targetId = (int)LiveRoomInfo.roomInfo.getMmInfo().getUserId();
							try{
								// A room id that does not parse leaves roomId at 0.
								roomId = Integer.parseInt(LiveRoomInfo.roomId);
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
						}
						
						String imageUrl;
						if (LiveRoomInfo.roomInfo != null
								&& LiveRoomInfo.roomInfo.getLiveData() != null
								&& !TextUtils.isEmpty(LiveRoomInfo.roomInfo.getLiveData().getPhotoPath())){
							imageUrl = UrlUtil.fullImageUrl(LiveRoomInfo.roomInfo.getLiveData().getPhotoPath());
						} else if(bmp != null){
							FileUtils.deleteFile(shareImagePath);
							EmoticonBitmaps.saveBitmap(bmp, shareImagePath, Bitmap.CompressFormat.JPEG);
							bmp.recycle();
							imageUrl = shareImagePath;
						} else{
							imageUrl = LiveRoomInfo.roomInfo.getMmInfo().getUserLogo();
						}
						
						ShareDialog shareDialog = new ShareDialog();
						ShareEntity shareEntity = new ShareEntity(ShareEntity.ShareFrom.LiveRoom, userName, imageUrl, targetId, roomId, viewerCount);
						shareDialog.show(LiveRoomActivity.this, shareEntity);
					}
				});
			}
		}

		@Override
		public void onGiftClick() {
			// Does nothing until room info has been loaded.
			if (LiveRoomInfo.roomInfo == null)
				return;
			Intent intent = new Intent(getActivity(), LiveRoomGiftActivity.class);
			intent.putExtra("LIVEROOM_ID", LiveRoomInfo.roomInfo.getRoomId());
			startActivity(intent);
		}

		@Override
		public void onBackClick() {
			// finish() is overridden below, so leaving this way also runs stopCurrentLive.
			NetworkUtils.cleanUp(context);
			finish();
		}
		
		@Override
		public void onPhotosClick(){
			openPhotoList(LiveRoomActions.getStarId());
		}
	};


	
	/**
	 * In mode 0 the player resumes. Mode 2 resets the player and hides the titlebar and controls.
	 * The icon is then redrawn from the resulting mode, and mode 1 leaves it as it was.
	 */
	View.OnClickListener muteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoFragment.getPlayMode() == 0) {
				videoFragment.resumeIfActive();
			} else if (videoFragment.getPlayMode() == 2) {
				videoFragment.resetPlayer();
				if (titlebarFragment.isTitlebarVisible())
					titlebarFragment.hideTitlebar();
				hideControls();
			}
			updateMuteIcon();
		}
	};

	Runnable hideMuteRunnable = new Runnable() {
		public void run() {
			hideMuteButton();
		}
	};

	Runnable hideTitleRunnable = new Runnable() {
		public void run() {
			hideTitle();
		}
	};

	View.OnClickListener followClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (ToastUtil.checkNetwork(getActivity()) && checkLogin(true)) {
				// The request carries the opposite of the current status, for example 0 →
				// follow=1. followStatus itself only flips in setFollow's success callback.
				setFollow(followStatus ^ 1);
			}
		}
	};

	/**
	 * Expanding and collapsing both redo the pull-down fade and the pager height; sliding and
	 * anchoring do nothing.
	 */
	SlidingUpLayout.PanelSlideListener panelSlideListener = new SlidingUpLayout.PanelSlideListener() {
		@Override
		public void onPanelSlide(View panel, float slideOffset) {
		}

		@Override
		public void onPanelExpanded(View panel) {
			updateFadeAnimation();
			updateLayoutHeight();
		}

		@Override
		public void onPanelCollapsed(View panel) {
			updateFadeAnimation();
			updateLayoutHeight();
		}

		@Override
		public void onPanelAnchored(View panel) {
		}
	};

	/**
	 * On ringing, the mode last recorded by onPause is kept in stateBeforeCall and playback stops.
	 * When the call state returns to idle and nothing plays, the live state is rechecked, and mode
	 * 1 gets its pause and delayed tip again. Off-hook only logs.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				LogUtil.debug("LiveRoomActivity", "TelephonyManager.CALL_STATE_RINGING");
				if (videoFragment != null) {
					stateBeforeCall = stateBeforePause;
					videoFragment.stopPlayback();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				LogUtil.debug("LiveRoomActivity", "TelephonyManager.CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (videoFragment != null && videoFragment.isPlaying() == false) {
					updateLiveState();
					if (stateBeforeCall == 1) {
						LogUtil.debug("LiveRoomActivity", "onCallStateChanged setAudioMode");
						videoFragment.pausePlayer();
						if (titlebarFragment != null)
							titlebarFragment.updateModeText(1);
						Runnable run = new Runnable() {
							public void run() {
								try {
									videoFragment.showAudioModeTip2();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						handler.postDelayed(run, 5000);
						videoFragment.setPendingRunnable(run);
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureWindow();
		setContentView(R.layout.fx_liveroom_activity);
		// finish() does not return by itself, so onCreate returns here on an unsupported
		// device.
		if (!AppState.isSupported()) {
			finish();
			return;
		}
		// Only created here; it is acquired in onResume.
		PowerManager powerMan = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerMan.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");

		fragmentManager = getSupportFragmentManager();
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// checkNetworkType posts message 2 instead of entering directly, so handleIntentRoom runs
		// after onCreate has returned and the fragments are bound.
		bindViews();
		checkNetworkType();
		findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);
		
		// Re-lays out the middle pager whenever the swipe-back layout reports that its view moved.
		getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {
			@Override
			public void run() {
				middlePager.requestLayout();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void configureWindow() {
		// Dims whatever is behind the window by 0.1, on API 14 and later only.
		if (AndroidUtil.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setDimAmount(0.1F);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent makes handleIntentRoom read the new room id. The network check runs again and
		// posts message 2.
		setIntent(intent);
		checkNetworkType();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listens for call state while started. onDestroy unregisters with LISTEN_NONE.
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void bindViews() {
		rootLayout = (ResizeLayout) findViewById(R.id.root);
		rootLayout.setOnResizeListener(resizeListener);

		// All fragments come from the layout by id, so fx_liveroom_activity must declare each of
		// them.
		titlebarFragment = (TitlebarFragment) fragmentManager.findFragmentById(R.id.starInfo_fragment);
		videoFragment = (VideoFragment) fragmentManager.findFragmentById(R.id.video_fragment);
		inputFragment = (LiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
		playStarAnimFragment = (LiveRoomPlayStarAnimationFragment) fragmentManager
		        .findFragmentById(R.id.play_star_anim_frag);
		giftStoreFragment = (LiveRoomGiftStoreFragment) fragmentManager.findFragmentById(R.id.gift_frag);
		loadingProgressBar = (ProgressBar) findViewById(R.id.waitting_progress_bar);

		titlebarFragment.showTitlebar(false);
		titlebarFragment.setActionListener(titlebarListener);
		slidingLayout = (SlidingUpLayout) findViewById(R.id.sliding_layout);
		
		// The order matters: initVideoLayout needs slidingLayout from the line above, and it sets
		// songTitle and muteImage, which the delayed hides below use.
		initVideoLayout();
		initMiddleLayout();

		// The song title and mute button fade out 3000 ms after binding unless they are shown
		// again first.
		songTitle.postDelayed(hideTitleRunnable, 3000);
		muteImage.postDelayed(hideMuteRunnable, 3000);
	}

	private void initVideoLayout() {
		videoLayout = findViewById(R.id.video_layout);
		int width = AndroidUtil.getScreenWidth(activity);
		// Integer arithmetic, multiplying first: a width of 1080 gives 3240 / 4 = 810.
		videoHeight = width * 3/ 4;
		ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
		params.height = videoHeight;
		videoLayout.setMinimumHeight(videoHeight);
		videoLayout.setLayoutParams(params);
		videoLayout.setOnClickListener(videoClickListener);

		followImage = (ImageView) findViewById(R.id.follow_image);
		songTitle = (TextView) findViewById(R.id.song_title);
		muteImage = (ImageView) findViewById(R.id.mute_image);

		findViewById(R.id.follow_image).setOnClickListener(followClickListener);
		findViewById(R.id.mute_image).setOnClickListener(muteClickListener);

		slidingLayout.setSlideTopPadding(NetworkUtils.dipToPx(activity, 40.0F));
		
		// Screen height minus status bar and 25dp, plus the 40dp top padding, minus the video
		// height. At 3x density with a 1920 screen, a 75 px status bar and an 810 video:
		// 1920−75−75+120−810 = 1080, or 936 after subtracting 48dp for a navigation bar.
		int paneHeight = AndroidUtil.getScreenHeight(activity) - NetworkUtils.getStatusBarHeight(context)
				- NetworkUtils.dipToPx(activity, 25.0F) + slidingLayout.getSlideTopPadding() - videoHeight;
		
		if(AndroidUtil.hasNavigationBar()){
			paneHeight -= NetworkUtils.dipToPx(activity, 48.0F);
		}
		slidingLayout.setPanelHeight(paneHeight);
		panelHeight = paneHeight;
		
		middlePager = (CustomViewPager) findViewById(R.id.middle_pager);
		middlePager.setPagingEnabled(false);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)middlePager.getLayoutParams();
		// Pager height is the pane height minus 80dp and the top padding. The example above gives
		// 1080−240−120 = 720.
		params2.height = paneHeight - NetworkUtils.dipToPx(activity, 80.0F) - slidingLayout.getSlideTopPadding();
		middlePager.setLayoutParams(params2);

		slidingLayout.setPanelSlideListener(panelSlideListener);

		// Opening the gift store turns the swipe-back gesture off; dismissing the store turns it
		// back on.
		giftStoreFragment.setDismissCallback(new Runnable() {
			@Override
			public void run() {
				getSwipeBackLayout().setEnableGesture(true);
			}
		});
	}
	
	/**
	 * When expanded, the pager fills the sliding layout minus the video, the tab strip and 45dp,
	 * plus the pull-down button, and the titlebar hides. When collapsed, it uses the same formula
	 * as initVideoLayout with the stored panelHeight.
	 */
	private void updateLayoutHeight(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)middlePager.getLayoutParams();
		if (slidingLayout.isExpanded()){
			params.height = slidingLayout.getHeight() - videoHeight - middleTab.getHeight() - NetworkUtils.dipToPx(activity, 45.0F) + pullDownButton.getHeight();
			titlebarFragment.hideTitlebar();
		}else{
			params.height = panelHeight - NetworkUtils.dipToPx(activity, 80.0F) - slidingLayout.getSlideTopPadding();
			titlebarFragment.showTitlebarFromTap();
		}
		middlePager.setLayoutParams(params);
	}

	private void initMiddleLayout() {
		// Static cap shared through LiveRoomInfo.
		LiveRoomInfo.maxAudienceCount = 50; // 最大观众数为50

		middleLayout = findViewById(R.id.middle_layout);
		middleTab = middleLayout.findViewById(R.id.middle_tab);
		middleLayoutController = new MiddleLayoutController(activity, fragmentManager, middleLayout);

		// Only the tab strip drags the panel.
		slidingLayout.setDragView(middleTab);
		slidingLayout.setEnableDragViewTouchEvents(true);

		pullDownButton = findViewById(R.id.pull_down_btn);
		pullDownButton.setOnClickListener(this);
	}

	/**
	 * The pull-down button fades in while the panel is collapsed and fades out once it is
	 * expanded.
	 */
	private void updateFadeAnimation() {
		if (!slidingLayout.isExpanded()) {
			AnimationHelper.showWithAnimation(activity, pullDownButton, R.anim.fx_fade_in);
		} else {
			AnimationHelper.hideWithAnimation(activity, pullDownButton, R.anim.fx_fade_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FxLog.info("Rinfon", "直播间开始...");
		Analytics.onResume(context);
		if (wakeLock != null)
			wakeLock.acquire();
		// stateBeforePause starts at 0, so the first resume also calls stopPlayer. Later resumes
		// do so only if mode 0 was recorded at the last pause.
		if (videoFragment != null && stateBeforePause == 0) {
			videoFragment.stopPlayer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FxLog.info("Rinfon", "直播间退出...");
		Analytics.onPause(context);
		if (wakeLock != null)
			wakeLock.release();
		if (videoFragment != null){
			videoFragment.pauseView();
			// Records the mode for onResume, the video click and the phone listener. Only mode 0
			// is paused here.
			stateBeforePause = videoFragment.getPlayMode();
			if (stateBeforePause == 0)
				videoFragment.pausePlayer();
			FxLog.info("LiveRoomActivity", "onPause." + stateBeforePause);
		}
	}

	@Override
	public void onDestroy() {
		FxLog.debug("LiveRoomActivity", "onDestroy");
		super.onDestroy();
		if (videoFragment != null){
			// The fragment is nulled after destroyPlayer, so the null checks in the listeners and
			// in stopCurrentLive skip it from then on.
			videoFragment.destroyPlayer();
			videoFragment = null;
		}
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// finish() also runs stopCurrentLive, so teardown can happen twice.
		stopCurrentLive();
	}

	@Override
	public void finish() {
		FxLog.debug("LiveRoomActivity", "finish()");
		// Every exit path through finish(), including message dialogs and the back key, stops the
		// room before the activity finishes.
		stopCurrentLive();
		super.finish();
	}

	/**
	 * An empty id shows an error dialog only when no room is active. The same id as the current
	 * room does nothing. A different id while in a room tears down, shows loading and relaunches
	 * through startLiveRoom. With no room active, retries reset and the room is entered.
	 */
	private void handleIntentRoom() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		String roomId = intent.getStringExtra("KEY_ROOMID");
		if (TextUtils.isEmpty(roomId)) {
			if (!LiveRoomInfo.isInLiveRoom()){
				showMessageDialog("房间ID异常");
			}
		} else if (LiveRoomInfo.isInLiveRoom()) {
			LogUtil.debug("LiveRoomActivity", "isInLiveRoom rooid == " + roomId);
			if (roomId.equals(LiveRoomInfo.roomId)) {
				LogUtil.debug("LiveRoomActivity", "rooid == static.roomId");
			} else {
				// 切换房间
				LogUtil.debug("LiveRoomActivity", "switch room to " + roomId);
				stopCurrentLive();
				releaseRoomViews();
				startLiveRoom(activity, roomId);
			}
		} else {
			retryCount = 0;
			enterRoom(roomId);
		}
	}

	private void releaseRoomViews() {
		if (videoFragment != null)
			videoFragment.showLoading();
		if (middleLayoutController != null)
			middleLayoutController.refreshChats();
	}

	private void enterRoom(final String roomId) {
		// Room info is requested through runWhenReady rather than directly.
		runWhenReady(new Runnable(){
			public void run() {
				requestRoomInfo(roomId);
			} 
		});
	}

	private void requestRoomInfo(final String roomId) {
		// The room id is stored before loading, so LiveRoomInfo.roomId already names the room
		// while the request is pending.
		LiveRoomInfo.setRoomId(roomId, false);

		final RoomInfoLoader helper = new RoomInfoLoader();
		helper.load(activity, roomId, new RoomInfoLoader.Callback() {
			public void onSuccess(Froom.SEnterRoomInfo live, VisitorEntity visitor) {
				
				// A result is used only if its room id equals the requested one. A null or
				// mismatched result is dropped without a retry or a message.
				if (live != null && NumberParser.parseInt(roomId) == live.getRoomId()) {
					FxLog.debug("LiveRoomActivity", "getRoomInfoSuccess()");
					retryCount = 0;
					LiveRoomInfo.roomInfo = live;
					LiveRoomInfo.visitor = visitor;
					if (live != null) {
						followStatus = live.getFocus();
						updateFollowIcon();
					}
					handleLiveRoomInfo2();
				}
			}

			public void onFail(int code, String msg, ErrorType errType) {
				FxLog.debug("LiveRoomActivity", "getRoomInfoFail()");
				// 70001 offers the mall or finishes. 14 shows the server message in a dialog that
				// finishes on OK. Any other code retries until retryCount reaches 2.
				if (code == 70001 && isActivityAlive()) {
					dialog = DialogUtils.createTextDialog(context, "抱歉，房间已满，只有会员才能进入", "开通", "取消", new DialogUtils.DialogListener() {
						public void onOk(Dialog dialog) {
							dialog.dismiss();
							LiveRoomActions.openMall(activity);
						}

						public void onCancel(Dialog dialog) {
							finish();
							dialog.dismiss();
						}
					});
				} else if (code == 14) {
					showMessageDialog(msg);
				} else if (retryCount < 2) {
					retryCount++;
					requestRoomInfo(roomId);
					LogUtil.debug("LiveRoomActivity", "startLive retry = " + retryCount);
				} else {
					// Final failure: load-failed state plus a dialog, with the server message if
					// it is non-empty. Exceptions here are swallowed.
					try {
						videoFragment.showLoadFailed();
						showMessageDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);						
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The stream is prepared only when status is 1, the live name is non-empty and the client
	 * count is nonzero. Otherwise the closed state shows, rendering is suspended and the live
	 * notification is turned off. A room without live data changes nothing.
	 */
	private void updateLiveState() {
		if (LiveRoomInfo.roomInfo == null || videoFragment == null)
			return;
		Froom.LiveData liveData = LiveRoomInfo.roomInfo.getLiveData();
		if (liveData != null) {
			if (liveData.getStatus() != 1 || TextUtils.isEmpty(liveData.getLiveName()) || liveData.getLiveClientCount() == 0) {
				videoFragment.showClosed();
				videoFragment.suspendRendering();
				LiveRoomActions.showLiveNotification(false);
			} else {
				videoFragment.prepareLiveSource();
			}
		}
	}

	private void handleLiveRoomInfo2() {
		FxLog.debug("LiveRoomActivity", "handleLiveRoomInfo()");
		// Runs only after a matching room-info load. The socket, star syncer, message layer and
		// stream manager started here are the ones stopCurrentLive releases.
		titlebarFragment.updateStarInfo();
		updateLiveState();
		LiveRoomActions.sendPrivateMessage();					
		LiveRoomActions.sendBoardMessage();
		startSocketService2();					
		LiveRoomActions.queryNoticeSubscribeState(activity);
		initRoomUser();
		initMessageLayer();					
		initStreamService();					
		LiveRoomActions.cacheStarHeadImage(activity);				
		if (middleLayoutController != null) {
			middleLayoutController.refreshFans();
			middleLayoutController.refreshAudience();
		}
		resetInputFragment();				
		updateStarNum();					
		GiftCache.getInstance(getApplicationContext());					
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending toast, including a warning or exit hint stored in the toast field.
		if (toast != null){
			toast.cancel();
			toast = null;
		}
	}


	private void showMessageDialog(String msg) {
		// Skipped when the activity is not alive. OK dismisses and finishes, so every message
		// dialog ends the room. Cancel only dismisses.
		if (isActivityAlive()) {
			dialog = DialogUtils.createTextDialog(context, msg, "确定",
					null, new DialogUtils.DialogListener() {
						public void onOk(Dialog dialog) {
							try {
								dialog.dismiss();
								finish();
							} catch (Exception e) {
							}
						}

						public void onCancel(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 停止播放和socket连接，清理当前房间的状态
	 */
	private void stopCurrentLive() {
		// Playback, socket, star syncer, message layer and stream manager are released in turn,
		// and LiveRoomInfo.clear() runs last.
		FxLog.debug("LiveRoomActivity", "stopCurrentLive");
		if (videoFragment != null){
			videoFragment.stopPlayback();
			videoFragment.resumeRendering();
		}
		stopSocketService2();
		StarCountSyncer.getInstance().stop(); 
		MessageLayerManager.getInstance().release();
		StreamManager.getInstance().release();
		LiveRoomInfo.clear();
	}

	private void startSocketService2() {
		// The socket starts only if an enter-room message can be built. Each start creates a new
		// SocketClient; stopSocketService2 stops it but keeps the reference.
		EnterRoomMessageEntity entity = EnterRoomMessageBuilder.buildEnterRoomMessage(activity);
		if (entity != null) {
			FxLog.debug("LiveRoomActivity", "startSocketService()" +SocketManager.running);
			socketService = new SocketClient(activity.getApplicationContext(), entity);
			socketService.start();
		}
	}

	private void stopSocketService2() {
		FxLog.debug("LiveRoomActivity", "stopSocketService()");
		if (socketService != null ){
			FxLog.debug("LiveRoomActivity", "stopSocketService()"+ SocketManager.running);
			socketService.stop();
		}
	}

	private void resetInputFragment() {
		if (inputFragment != null) {
			inputFragment.updateSwitchVisibility();
		}
	}

	/** 更新星星数 */
	private void updateStarNum() {
		try {
			// Any missing link in roomInfo → liveData is caught and leaves the shown count
			// unchanged.
			long starNum = LiveRoomInfo.roomInfo.getLiveData().getGetStarNum();
			setStarNum(starNum);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置并更新星星数
	 * 
	 * @param totalStar
	 */
	private void setStarNum(long totalStar) {
		titlebarFragment.setTotalStarCount(totalStar);
	}

	/**
	 * 打开指定房间
	 * 
	 * @param context
	 * @param roomId
	 */
	public static void startLiveRoom(Context context, String roomId) {
		// Null context, an empty id and "0" are ignored without feedback.
		if (context != null && !TextUtils.isEmpty(roomId) && !"0".equals(roomId)) {
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			context.startActivity(intent);
		}
	}

	public void setSongTitle(String title) {
		songTitle.setText(title);
	}

	// 事件响应
	// ======================================================================================

	public void onEventMainThread(InputFragEvent msgEvent) {
		if (msgEvent == null)
			return;
		switch (msgEvent.cmd) {
		case 1:
			openGiftStore();
			break;
		case 3:
			if (middleLayoutController != null) {
				middleLayoutController.selectTab(2);
			}
			break;
		case 11:
			playStarAnimation();
			break;
		case 12:
			String chatmsg = (String) msgEvent.param;
			sendChatMessage(chatmsg);
			break;
		case 13:
			ChatTarget target = (ChatTarget) msgEvent.param;
			String secretmsg = (String) msgEvent.param2;
			sendChatToUser(target, secretmsg);
			break;
		case 15:
			if (dialog == null || !dialog.isShowing())
				dialog = DialogHelper.createDialog((Context) context, (DialogInterface.OnClickListener) null);
			break;
		}
	}

	private void sendChatToUser(ChatTarget target, String chatmsg) {
		// A missing target or empty text is dropped. The receiver's rich level arrives as a string
		// and is parsed.
		if (target == null || TextUtils.isEmpty(chatmsg)){
			return;
		}		
		if (socketService != null) {
			String sendNickName = GlobalUser.getUserInfo().nickName;
			int sendRichL = GlobalUser.getUserInfo().richLevel;
			int recvRichL = NumberParser.parseInt(target.richLevel);
			socketService.sendChat(sendNickName, sendRichL, target.userId, target.nickName, recvRichL, chatmsg);
		}
	}

	private void sendChatMessage(String chatmsg) {
		if (TextUtils.isEmpty(chatmsg))
			return;
		if (socketService != null) {			
			String sendNickName = GlobalUser.getUserInfo().nickName;
			int sendRichL = GlobalUser.getUserInfo().richLevel;
			socketService.sendPublicChat(sendNickName, sendRichL, chatmsg);
		}
	}

	private void playStarAnimation() {
		// Star counts are synced before the animation, which starts at the vertical position of
		// the titlebar's star total.
		StarCountSyncer.getInstance().syncNow();
		if (playStarAnimFragment != null) {
			playStarAnimFragment.setTopPosition(titlebarFragment.getTotalStarTop());
			playStarAnimFragment.startAnimation();
		}
	}

	public void onEventMainThread(UserCardEvent msgEvent) {
		// Every card action first requires login through checkLogin(true). "goInfo" is accepted
		// but does nothing, and unknown methods are ignored.
		if (msgEvent == null || TextUtils.isEmpty(msgEvent.method)
				|| !checkLogin(true))
			return;
		if ("public".equals(msgEvent.method) || "chatWith".equals(msgEvent.method)) {
			handleUserCardChat(msgEvent);
		} else if ("goInfo".equals(msgEvent.method)) {

		} else if ("sendGift".equals(msgEvent.method)) {
			sendGiftToUser(msgEvent.fxUser);
		} else if ("banChat".equals(msgEvent.method)) {
			banUser(msgEvent.fxUser);
		} else if ("kickOut".equals(msgEvent.method)) {
			kickUser(msgEvent.fxUser);
		} else if ("d_ban_chat".equals(msgEvent.method)) {
			LiveRoomActions.unbanUser(activity, msgEvent.fxUser);
		} else if ("follow".equals(msgEvent.method)) {
			LiveRoomActions.followStar(activity, msgEvent.fxUser.getUserId(), msgEvent.state);
		}else if ("report".equals(msgEvent.method)) {
			Intent intent = new Intent();
			intent.setClass(activity, FeedbackActivity.class);
			// Feedback opens with a photoId of 0.
			intent.putExtra("photoId", 0l);
			startActivity(intent);
		} 
	}

	private void sendGiftToUser(UserInfoEntity webUser) {
		// Skipped unless the gift fragment is attached. The card's user replaces the star as the
		// gift target.
		if (giftStoreFragment == null || !giftStoreFragment.isAdded())
			return;
		GiftTarget gtarget = new GiftTarget();
		gtarget.userId = String.valueOf(webUser.getUserId());
		gtarget.nickName = webUser.getNickName();
		giftStoreFragment.selectTarget(gtarget);
		giftStoreFragment.showStore();

		getSwipeBackLayout().setEnableGesture(false); // 屏蔽SlideLayout的事件
	}

	/** 屏蔽指定用户的聊天请求 */
	private void banUser(UserInfoEntity webUser) {
		// Ban and kick share LiveRoomActions.banUser and differ only in the last argument: 1 for
		// ban, 2 for kick.
		if (GlobalUser.isLogin()) {
			LiveRoomActions.banUser(activity, webUser, 1);
		}
	}

	private void kickUser(UserInfoEntity webUser) {
		if (GlobalUser.isLogin()) {
			LiveRoomActions.banUser(activity, webUser, 2);
		}
	}

	private void handleUserCardChat(UserCardEvent msgEvent) {// state:公聊0 私聊1
		if (inputFragment == null)
			return;
		ChatTarget target = new ChatTarget();
		target.userId = String.valueOf(msgEvent.fxUser.getUserId());
		target.nickName = msgEvent.fxUser.getNickName();
		target.richLevel = String.valueOf(msgEvent.fxUser.getRichLevel());
		inputFragment.setTarget(target);

		// Tab 0 with the talk-type box unchecked, or tab 1 with it checked. Both show the keyboard
		// on the chosen target.
		if (msgEvent.state == 0) {
			middleLayoutController.selectTab(0, false);
			inputFragment.showKeyboard();
			inputFragment.setTalkTypeChecked(false);
		} else {
			middleLayoutController.selectTab(1, false);
			inputFragment.showKeyboard();
			inputFragment.setTalkTypeChecked(true);
		}
	}

	public void onEventMainThread(MiddleLayoutEvent msgEvent) {
		if (msgEvent == null)
			return;
		// Only cmd 1 is handled, and its param must be an Integer tab index.
		switch (msgEvent.cmd) {
		case 1:
			updateMiddleTab(((Integer) msgEvent.param).intValue());
			break;
		}
	}

	private void updateMiddleTab(int curIndex) {
		if (inputFragment == null)
			return;
		// Tab 1 targets the host with private talk checked. Tabs 0, 2 and 3 clear the target and
		// uncheck it, and other indexes change nothing.
		switch (curIndex) {
		case 0:
			inputFragment.clearTarget();
			inputFragment.setTalkTypeChecked(false);
			break;
		case 1:
			inputFragment.setHostTarget();
			inputFragment.setTalkTypeChecked(true);
			break;
		case 2:
			inputFragment.setTalkTypeChecked(false);
			inputFragment.clearTarget();
			break;
		case 3:
			inputFragment.setTalkTypeChecked(false);
			inputFragment.clearTarget();
			break;
		}
	}

	public void onEventMainThread(SocketMessageEvent msgEvent) {
		if(msgEvent==null) return;
		// 100 no service, 401 star increment, 501 secret chat, 502 viewer count, 503 song name,
		// 801 kick, 804 room banned, 901 command response, 1001 warning. Any other command is
		// ignored.
		switch (msgEvent.cmd) {
		case 100:			
			handleNoService(msgEvent.msg);
			break;
		case 401:
			resetTitlebar();
			break;
		case 501:
			handleSecretMessage(msgEvent.msg);
			break;
		case 502:
			handleViewerCount(msgEvent.msg);
			break;
		case 503:
			handleSongName(msgEvent.msg);
			break;					
		case 801:
			FxLog.debug("Error","handleCmdTUser : ");
			handleKickOut(msgEvent.msg);
			break;
		case 804:
			handleRoomBanned(msgEvent.msg);
			break;
		case 901:
			handleCmdResponse(msgEvent.msg);
			break;
		case 1001:
			handleWarning(msgEvent.msg);
			break;
		}
	}
	
	/**
	 * Keeps the text after the first '-': "Singer-Song" → "Song", "a-b-c" → "b-c". Empty input
	 * clears the title.
	 */
	private void handleSongName(String str){
		if(TextUtils.isEmpty(str)){
			setSongTitle("");
		}else if(str.contains("-")){
			setSongTitle(str.substring(str.indexOf("-")+1));
		}else{
			setSongTitle(str);
		}
	}
	
	private void handleNoService(String str){
		try {
			JSONObject msgobj = new JSONObject(str);
			JSONObject msgcont = msgobj.optJSONObject("content");
			int actionId = msgcont.optInt("actionId");			
			// Only actionId 4 opens the no-service dialog. Bad JSON or a missing content object is
			// swallowed.
			if(actionId==4){
				String msg = context.getString(R.string.fx_no_service);
				showMessageDialog(msg);
			}
		} catch (Exception e) {
		}
	}

	private void handleViewerCount(String str) {
		try {
			// Non-numeric text throws, and the exception is caught, so the previous count stays.
			int count = Integer.valueOf(str);
			viewerCount = count;
			middleLayoutController.setAudienceCount(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleCmdResponse(String str) {
		try {
			JSONObject jsobj = new JSONObject(str);
			int status = jsobj.optInt("status");
			int errorno = jsobj.optInt("errorno");
			// A status other than 1 is an error. 604, 605, 606 and 611 show a toast. 608, 609 and
			// 610 open a finishing dialog unless one is already showing. A missing errorno reads
			// as 0, which matches neither set.
			if (status != 1) {
				if (errorno == NumberParser.parseInt("604")
						|| errorno == NumberParser.parseInt("605")
						|| errorno == NumberParser.parseInt("606")
						 || errorno == NumberParser.parseInt("611")) {
					ToastUtils.show(activity,SocketErrorMessages.getErrorMessage(errorno + ""));
				}
				FxLog.debug("Error","handleCmdResponse : " + errorno);
				// 609、610、608
				if (errorno == NumberParser.parseInt("609")
						|| errorno == NumberParser.parseInt("610")
						 || errorno == NumberParser.parseInt("608")) {
					if (dialog == null || !dialog.isShowing()){
						String msg = SocketErrorMessages.getErrorMessage(errorno + "");
						showMessageDialog(msg);
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void resetTitlebar() { 
		// Command 401 adds one to the titlebar's star total.
		if(titlebarFragment != null) titlebarFragment.incrementTotalStar(); 
	}

	private void handleKickOut(String str) {
		try {
			// The kick applies only when content.userid equals this user's id, compared as
			// strings.
			String uid = String.valueOf(GlobalUser.getFanxingId());
			String targetUid = new JSONObject(str).optJSONObject("content").optString("userid");
			if (!TextUtils.isEmpty(targetUid) && targetUid.equals(uid)) {
				showMessageDialog("您被踢出房间了，开通VIP可以一定程度防踢哦");
			}
		} catch (Exception e) {
		}
	}

	private void handleRoomBanned(String str) {
		showMessageDialog("该房间已被查封");
	}

	private void handleWarning(String str) {
		try {
			JSONObject msgobj = new JSONObject(str);
			JSONObject msgcont = msgobj.optJSONObject("content");
			int actionId = msgcont.optInt("actionId");
			String reason = msgcont.optString("reason");
			// actionId 1 shows a warning toast kept in toast, so onStop cancels it. actionId 2
			// shows the account-ban dialog, and other ids are ignored.
			if(actionId==1){
				toast =  ToastUtils.show(activity, "警告："+reason);
			}else if(actionId==2){
				showMessageDialog("您的号被查封了，需要解封请联系客服");
			}
		} catch (Exception e) {
		}
	}

	private void handleSecretMessage(String str){
		try{
			JSONObject fullcontent = new JSONObject(str);
			JSONObject content = fullcontent.optJSONObject("content");
			int issecrect = content.optInt("issecrect");
			int senderid = content.optInt("senderid");
			// Secret messages from others add an unread mark. Own secret messages select tab 1 and
			// own public ones tab 0. Public messages from others change nothing.
			if(issecrect==1&&middleLayoutController!=null && senderid != GlobalUser.getFanxingId()){
				middleLayoutController.incrementUnread();
			}else if(issecrect==1&&middleLayoutController!=null&& senderid == GlobalUser.getFanxingId()){
				middleLayoutController.selectTab(1);
			}else if(middleLayoutController!=null&&senderid == GlobalUser.getFanxingId()){
				middleLayoutController.selectTab(0);
			}
			
		}catch(Exception e){
		}
	}
	
	private void openGiftStore() {

		try {
			// Targets the star. A missing roomInfo throws, and the exception is logged with the
			// store left closed.
			if (giftStoreFragment == null || !giftStoreFragment.isAdded())
				return;
			GiftTarget target = new GiftTarget();
			target.userId = String.valueOf(LiveRoomInfo.roomInfo.getMmInfo().getUserId());
			target.nickName = LiveRoomInfo.roomInfo.getMmInfo().getNickName();
			giftStoreFragment.selectTarget(target);
			giftStoreFragment.showStore();
			getSwipeBackLayout().setEnableGesture(false); // 屏蔽SlideLayout的事件
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
	}

	/**
	 * 重写handleKeyDown()
	 */
	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		// The base class gets the key first. Back is always consumed: the first press shows a hint
		// and restarts the 2000 ms window through removeMessages(1), and a second press inside it
		// cancels the hint and finishes.
		if (super.handleKeyDown(keyCode, event))
			return true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitPending) {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				finish();
			} else {
				exitPending = true;
				toast = ToastUtils.show(activity, R.string.liveroom_double_exit_hint);
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 2000);
			}
			return true;
		}
		return false;
	}

	private void initRoomUser() {
		// The star-count syncer starts only for a logged-in user and is stopped in
		// stopCurrentLive.
		if (GlobalUser.isLogin()) {
			StarCountSyncer.getInstance().start(activity, LiveRoomInfo.roomId, GlobalUser.getFanxingId());
		}
	}
	
	private void initMessageLayer(){
		MessageLayerManager.getInstance().init(activity);
	}
	
	private void initStreamService(){
		StreamManager.getInstance().init(activity);
	}	
	
	/**
	 * Opens the photo list with the current user id and the target user id.
	 */
	private void openPhotoList(long targetUserId){
		Intent intent = new Intent(context, PhotoListActivity.class);
		
		intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
		intent.putExtra("target_user_id", targetUserId);
		startActivity(intent);
	}
	
	
	public void onEventMainThread(CommandMessage commandMessage){
		if (commandMessage != null) {
			// cmd 0 only upgrades 0 to 1. cmd 1 sets the given status outright and is what
			// setFollow posts. cmd 2 stores the subscription dialog, and cmd 3 toasts follow
			// success.
			switch (commandMessage.cmd) {
			case 0: {
				if (1 == ((Integer) commandMessage.param).intValue() && followStatus == 0){
					followStatus = 1;
					updateFollowIcon();
				}
				break;
			}
			case 1:{
				followStatus = ((Integer) commandMessage.param).intValue();
				updateFollowIcon();
				break;
			}
			case 2:{
				dialog = LiveRoomActions.queryNoticeSubscribeState(context);
				break;
			}
			case 3:{
				ToastUtils.showLong(context, getResources().getString(R.string.liveroom_follow_success));
				break;
			}
			}
		}
	}

	public void onEventMainThread(LoginSuccessEvent loginEvent) {
		if(loginEvent != null){
			// The id is read before stopCurrentLive calls LiveRoomInfo.clear(). The room is then
			// loaded again under the new login with retries reset.
			String roomId = LiveRoomInfo.roomId;
			stopCurrentLive();
			if(!TextUtils.isEmpty(roomId)){
				retryCount = 0;
				requestRoomInfo(roomId);
			}
		}
	}

	private void updateMuteIcon() {
		// Mode 0 shows mute off and mode 2 mute on. Mode 1 keeps the current icon.
		if (videoFragment.getPlayMode() == 0)
			muteImage.setImageResource(R.drawable.fx_liveroom_mute_off);
		else if (videoFragment.getPlayMode() == 2)
			muteImage.setImageResource(R.drawable.fx_liveroom_mute_on);
	}

	private void hideMuteButton() {
		// In mode 2 the mute button is never auto-hidden.
		if (videoFragment != null && videoFragment.getPlayMode() != 2) {
			AnimationHelper.hideWithAnimation(activity, muteImage, R.anim.fx_fade_out);
		}
	}

	private void showMuteButton() {
		// Skipped in mode 1. Removing the pending hide restarts the full 3000 ms before the
		// fade-out.
		if (videoFragment != null && videoFragment.getPlayMode() != 1) {
			muteImage.removeCallbacks(hideMuteRunnable);
			AnimationHelper.showWithAnimation(activity, muteImage, R.anim.fx_fade_in);
			muteImage.postDelayed(hideMuteRunnable, 3000);
		}
	}

	private void hideTitle() {
		AnimationHelper.hideWithAnimation(activity, songTitle, R.anim.fx_fade_out);
	}

	private void showTitle() {
		// A blank title is never shown, so there is no empty banner.
		if(songTitle != null && !StringUtils.isBlank(songTitle.getText().toString())){
		songTitle.removeCallbacks(hideTitleRunnable);
		AnimationHelper.showWithAnimation(activity, songTitle, R.anim.fx_fade_in);
		songTitle.postDelayed(hideTitleRunnable, 3000);
		}
	}

	private void hideControls() {
		hideMuteButton();
		hideTitle();
	}

	private void showControls() {
		showMuteButton();
		showTitle();
	}

	private void setFollow(final int follow) {
		// The progress bar shows until the callback or a thrown exception hides it. On success the
		// status flips, a CommandMessage(1, status) is posted, report 100112 is sent, and follow 1
		// updates the broadcast notice while 0 toasts. On error the server message is toasted.
		showFollowLoading2();
		try {
			UserFollowProtocol userFollowProtocol = new UserFollowProtocol(context);
			userFollowProtocol.followUser(
									GlobalUser.getFanxingId(),
									LiveRoomInfo.roomInfo.getMmInfo().getUserId(),
									follow,
					new UserFollowProtocol.UserFollowCallback() {
								@Override
								public void onSuccess() {
									hideFollowLoading2();
									followStatus ^= 1;// 取反
									updateFollowIcon();// 更新显示信息
									CommandMessage follEvent = new CommandMessage(1, Integer.valueOf(followStatus));
									EventBus.getDefault().post(follEvent);
									FxLog.info("Rinfon", "繁星直播间关注点击成功");
									EventReporter.reportSuccess(activity, 100112);
									if (follow == 1) {
										LiveRoomActions.updateBroadcastNotice(context, 1, true);
									}else if( follow==0){
										ToastUtils.show(context, getResources().getString(R.string.liveroom_cancel_follow_success));
									}
								}

								@Override
								public void onError(int errorCode,
										String message, ErrorType errType) {
									hideFollowLoading2();
									ToastUtils.show(context, message);
									FxLog.info("Rinfon", "繁星直播间关注点击失败");
									EventReporter.reportFailure(activity, 100112);
								}
							});
		} catch (Exception e) {
			FxLog.error(e.getMessage());
			hideFollowLoading2();
		}
	}

	private void showFollowLoading2() {
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideFollowLoading2() {
		loadingProgressBar.setVisibility(View.GONE);
	}
	
	protected void updateFollowIcon() {
		followImage.setImageResource(followStatus == 1 ? R.drawable.fx_liveroom_followed_ic
				: R.drawable.fx_liveroom_follow_ic);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with RESULT_OK is handled. The "Follow" extra is applied only when
		// "StarId" names this room's star, with 0 used when either extra is missing.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data != null&& GlobalUser.isLogin() && LiveRoomInfo.roomInfo != null) {
				long starId = data.getLongExtra("StarId", 0L);
				if (starId == LiveRoomInfo.roomInfo.getMmInfo().getUserId()) {
					followStatus = data.getIntExtra("Follow", 0);
					updateFollowIcon();
				}
			}
		}
	}
	

	private void checkNetworkType(){	
		int netType = NetworkUtils.getNetworkTypeCode(activity);
	
		LogUtil.debug("checkNetworkType","netType ="+netType );
		// Network types 3 and 4 lead to the mobile-data handling. With UnicomManager enabled, a
		// confirm dialog is shown unless the user has ticked "don't show again"; otherwise a
		// one-time toast is shown. Every path that does not cancel ends by posting message 2 to
		// enter the room.
		if(netType==3|| netType==4){
			boolean union = UnicomManager.isEnabled();
		
			LogUtil.debug("checkNetworkType","union ="+union );
			if(union){
				boolean notip = FxPreferences.getInstance().getBoolean("Liveroom_network_not_tip", false);
			
				if(!notip){
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_union_network_dialog_content, null);
					final CheckBox chkBox = (CheckBox)view.findViewById(R.id.liveroom_network_checkbox);
					// When the activity is already finishing, neither the dialog nor message 2 is
					// posted, so the room is never entered.
					if(!isFinishing()){
						DialogUtils.createDialog(getActivity(), view, "确定", "取消", new DialogUtils.DialogListener(){
							@Override
							public void onOk(Dialog dialog) {
								boolean checked = chkBox.isChecked();										
								// The "don't show again" choice is saved on both OK and Cancel.
								FxPreferences.getInstance().putBoolean("Liveroom_network_not_tip", checked);
								dialog.dismiss();
								
								handler.sendEmptyMessage(2);
							}
		
							@Override
							public void onCancel(Dialog dialog) {
								boolean checked = chkBox.isChecked();										
								FxPreferences.getInstance().putBoolean("Liveroom_network_not_tip", checked);
								dialog.dismiss();
								finish();
							}
						});	 
					}
				}else{
					handler.sendEmptyMessage(2);
				}
			}else{
				// Without UnicomManager, the mobile-data toast is shown once per install, as
				// tracked by this preference.
				boolean tiped = FxPreferences.getInstance().getBoolean("Liveroom_network_first_tiped", false);
				if(!tiped){
					ToastUtils.show(activity, R.string.liveroom_mobile_network);
					FxPreferences.getInstance().putBoolean("Liveroom_network_first_tiped", true);
				}
				handler.sendEmptyMessage(2);
			}
		}else{
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the pull-down button is handled here, and it collapses the panel.
		switch(v.getId()){
		case R.id.pull_down_btn:
			slidingLayout.collapsePane();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here and restored below, where it is also pushed to the audience count.
		outState.putInt("VIEWER_COUNT", viewerCount);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		viewerCount = savedInstanceState.getInt("VIEWER_COUNT");
		if (middleLayoutController != null)
			middleLayoutController.setAudienceCount(viewerCount);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on the close overlay counts. An open emoticon panel is hidden first;
		// otherwise an open input panel is hidden. Both cases consume the touch.
		if (shouldHideInput(v, event)) {
			inputFragment.requestHideEmoticon();
			return true;
		}else if (shouldShowInput(v, event)) {
			inputFragment.hideInputPanel();
			return true;
		}
		return false;
	}
	
	private boolean shouldHideInput(View v, MotionEvent event) {
		return inputFragment != null && v.getId()==R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isEmoticonShown(); 
	}
	
	private boolean shouldShowInput(View v, MotionEvent event) {
		return inputFragment != null && v.getId()==R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isInputShown();
	}

}
