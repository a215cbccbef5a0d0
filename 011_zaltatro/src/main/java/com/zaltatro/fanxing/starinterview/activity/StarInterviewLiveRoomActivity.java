/*
 * Runs a live room screen that plays a video stream and hosts chat, gift and grab-seat panels.
 * onCreate sizes a 16:9 video area above a sliding panel and checks the network type, which may
 * show a prompt first. It then posts handler message 2, which reads the room id from the intent,
 * loads room info asynchronously into the static LiveRoomInfo fields, starts a SocketClient and
 * adds the gift and grab-seat fragments. Methods named onEventMainThread take socket, input, tab,
 * grab-seat and login events and route them to chat sending, viewer counts, the gift panel,
 * reloading or finishing. finish() leaves the room first, so the socket is stopped and
 * LiveRoomInfo cleared on every exit path.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.FxPreferences;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPlayStarAnimationFragment;
import com.zaltatro.fanxing.liveroom.activity.VideoFragment;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.VisitorInfo;
import com.zaltatro.fanxing.liveroom.gift.AnimationHelper;
import com.zaltatro.fanxing.liveroom.gift.EnterRoomMessageBuilder;
import com.zaltatro.fanxing.liveroom.gift.RoomInfoLoader;
import com.zaltatro.fanxing.liveroom.gift.RoomManager;
import com.zaltatro.fanxing.liveroom.share.ShareDialog;
import com.zaltatro.fanxing.liveroom.share.ShareEntity;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.socket.SocketClient;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.starinterview.middle.MiddleTabsController;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EmoticonBitmaps;
import com.zaltatro.fanxing.util.FragmentUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.proto.show.Froom;

import org.json.JSONObject;

/**
 * 星乐坊直播间
 */
public class StarInterviewLiveRoomActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener {

	/** 分享图片地址 */
	public static final String SHARE_IMAGE_PATH = StoragePaths.shareDir + "share.jpg";

	private View pullDownButton;

	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays awake
	 * only while the room is in the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private SlidingUpLayout slidingLayout;
	/**
	 * Stays null until startSocket runs after room info loads, so the chat senders return early
	 * before then.
	 */
	private SocketClient socketClient = null;

	private View videoLayout = null;
	private VideoFragment videoFragment = null;
	private StarInterviewLiveRoomInputFragment inputFragment = null;
	private LiveRoomPlayStarAnimationFragment animationFragment = null;

	/**
	 * Set only by addFragments when no fragment with its tag exists yet; otherwise it stays null,
	 * which is why callers check both null and isAdded.
	 */
	private StarInterviewLiveRoomGrabseatFragment grabseatFragment = null;

	private StarInterviewLiveRoomGiftStoreFragment giftStoreFragment = null;

	private View middleLayout = null;
	private View middleTab;
	CustomViewPager middlePager;
	/**
	 * Receives the audience count from socket command 502 and is asked to refresh the audience
	 * once a room loads.
	 */
	private MiddleTabsController middleLayoutHelper = null;

	/**
	 * 标记再按一次退出
	 */
	private boolean exitPending = false;
	/**
	 * Shown on the first back press and cancelled in onDestroy.
	 */
	private Toast exitToast = null;
	private Dialog exitDialog = null;
	private Dialog errorDialog = null;
	/**
	 * Screen width times 9/16 with integer division, e.g. 1080 px wide gives 607; it sizes the
	 * video area and is subtracted when sizing the pager.
	 */
	int videoHeight;
	int viewerCount = 0;

	/**
	 * Message 1 clears the pending-exit flag 2 seconds after the first back press; message 2
	 * starts room entry and is posted by checkNetworkType once any network prompt is resolved or
	 * skipped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				exitPending = false;
				break;
			case 2:
				handleRoomIntent();
				break;
			}
		};
	};

	/**
	 * Expanding and collapsing are handled the same way: fade the pull-down button in or out, keep
	 * the tab bar as the drag handle, and resize the pager for the new layout.
	 */
	SlidingUpLayout.PanelSlideListener panelSlideListener = new SlidingUpLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(View panel, float slideOffset) {

		}

		@Override
		public void onPanelExpanded(View panel) {
			updateAnchorAnimation();
			slidingLayout.setDragView(middleTab);
			updatePanelHeight();
		}

		@Override
		public void onPanelCollapsed(View panel) {
			updateAnchorAnimation();
			slidingLayout.setDragView(middleTab);
			updatePanelHeight();
		}

		@Override
		public void onPanelAnchored(View panel) {

		}
	};

	TelephonyManager telephonyManager;

	/**
	 * On idle, the live status is checked again so playback can restart after a call; off-hook and
	 * ringing call resumeIfActive. Registered in onStart and unregistered in onDestroy.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				updateLiveStatus();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				if (videoFragment != null) {
					videoFragment.resumeIfActive();
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView; initViews must run after it because it looks
		// up views from that layout, and checkNetworkType comes last because it posts the
		// room-entry message.
		configureWindow();
		setContentView(R.layout.fx_star_interview_liveroom_activity);
		if (!AppState.isReady()) {
			finish();
		}
		// 保持屏幕唤醒
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 初始化视图
		initViews();
		// 初始化Fragment
		initFragments();
		checkNetworkType();
		// Re-lays out the pager whenever the swipe-back layout moves its view.
		getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {

			@Override
			public void run() {
				middlePager.requestLayout();
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void configureWindow() {
		// Dims what lies behind the window to 10% on API 14 and above, so a swipe-back shows the
		// screen underneath.
		if (AndroidUtil.getSdkVersion() >= 14) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setDimAmount(.1f);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets handleRoomIntent read the new room id; the network check then
		// posts message 2, which leaves the current room and enters the new one.
		setIntent(intent);
		checkNetworkType();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FxLog.info("Tavren", "星乐坊直播间开始...");
		Analytics.onResume(context);
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FxLog.info("Tavren", "星乐坊直播间退出...");
		Analytics.onPause(context);
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public void onDestroy() {
		// Destroys the player and cancels the toast and any open dialogs so no window outlives the
		// activity.
		super.onDestroy();
		if (videoFragment != null) {
			videoFragment.destroyPlayer();
			videoFragment = null;
		}
		if (exitToast != null) {
			exitToast.cancel();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.cancel();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.cancel();
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public void finish() {
		// Leaving before super.finish() means the back key, the error dialog and the grab-seat
		// event all stop the socket and clear LiveRoomInfo.
		leaveRoom();
		super.finish();
	}

	private void initViews() {
		this.slidingLayout = (SlidingUpLayout) findViewById(R.id.sliding_layout);
		slidingLayout.setEnableDragViewTouchEvents(true);
		initVideoLayout();

		initMiddleLayout();
		findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);
	}

	private void initMiddleLayout() {
		LiveRoomInfo.middleOffset = 50;
		this.middleLayout = findViewById(R.id.middle_layout);
		middleTab = middleLayout.findViewById(R.id.middle_tab);
		// Passing a null listener still makes the tab clickable, so clicks on it are consumed
		// without any action.
		middleTab.setOnClickListener(null);
		middleLayoutHelper = new MiddleTabsController(activity, fragmentManager, middleLayout);
		pullDownButton = findViewById(R.id.pull_down_btn);
		pullDownButton.setOnClickListener(this);
	}

	/**
	 * 初始化Fragments
	 */
	private void initFragments() {
		// These fragments are declared in the layout, so they exist once setContentView has run
		// and are found by id rather than added.
		videoFragment = (VideoFragment) fragmentManager.findFragmentById(R.id.video_fragment);
		animationFragment = (LiveRoomPlayStarAnimationFragment) fragmentManager.findFragmentById(R.id.play_star_anim_frag);
		inputFragment = (StarInterviewLiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
	}

	private void initVideoLayout() {
		this.videoLayout = findViewById(R.id.video_layout);
		final int width = AndroidUtil.getScreenWidth(activity);
		videoHeight = width * 9 / 16;
		SlidingUpLayout.LayoutParams params = (SlidingUpLayout.LayoutParams) this.videoLayout.getLayoutParams();
		params.height = videoHeight;
		videoLayout.setMinimumHeight(videoHeight);
		videoLayout.setLayoutParams(params);
		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVideoLayoutClick();
			}
		});
		// Panel height is the screen height minus the status bar, 25 dp and the video; e.g. 1920
		// px screen, 75 px status bar, 25 dp = 75 px at density 3 and video 607 gives 1163.
		// Devices with a smart bar lose another 48 dp.
		int panelHeight = AndroidUtil.getScreenHeight(activity) - NetworkUtils.getStatusBarHeight(context) - NetworkUtils.dipToPx(activity, 25) - videoHeight;
		if (AndroidUtil.hasSmartBar()) {
			panelHeight -= NetworkUtils.dipToPx(activity, 48);
		}
		slidingLayout.setPanelHeight(panelHeight);
		middlePager = (CustomViewPager) findViewById(R.id.middle_pager);
		// Swiping between pages is turned off.
		middlePager.setPagingEnabled(false);
		RelativeLayout.LayoutParams paramsViewPager = (RelativeLayout.LayoutParams) middlePager.getLayoutParams();
		// The pager gets the panel height less 85 dp: with the numbers above, 1163 − 255 = 908 px.
		paramsViewPager.height = panelHeight - NetworkUtils.dipToPx(activity, 85);
		middlePager.setLayoutParams(paramsViewPager);
		slidingLayout.setPanelSlideListener(panelSlideListener);
	}

	/**
	 * 点击视频窗口
	 */
	private void onVideoLayoutClick() {
		AndroidUtil.isWifiConnected(context);

		// Taps on the video are ignored while the emoticon layout is open.
		if (!inputFragment.isEmoticonLayoutShown()) {
			if (!ToastUtil.checkNetwork(context)) {
				videoFragment.showLoadFailed();
			}

			// On mobile data, a tap while nothing plays runs the status check again, which can
			// start playback.
			if (NetworkUtils.isMobileNetwork(context)) { // 如果是移动网络
				if (!videoFragment.isPlaying()) {
					updateLiveStatus();
				}
			}
			if (grabseatFragment != null && grabseatFragment.isAdded()) {
				grabseatFragment.showGrabSeatPanel();
			}
		}
	}

	public void shareScreenshot() {
		if (!ToastUtil.checkNetwork(context)) {
			return;
		}
		if (videoFragment == null) {
			return;
		}
		// The frame arrives later in onCapture; it is used only if the video is playing and
		// markViewReady returns 0, otherwise null is passed and a default image is used.
		videoFragment.setCaptureRequested(true);
		videoFragment.setCaptureListener(new VideoFragment.CaptureListener() {
			@Override
			public void onCapture(Bitmap bmp) {
				try {
					if (StarInterviewLiveRoomActivity.this.videoFragment.isPlaying() && StarInterviewLiveRoomActivity.this.videoFragment.markViewReady() == 0) {
						shareBitmap(bmp);
					} else {
						shareBitmap(null);
					}
				} catch (Exception e) {
					ToastUtils.showToast(getActivity(), "分享失败");
				}
			}

			private void shareBitmap(Bitmap bmp) {
				String imgPath;
				// The room's own image URL is preferred; only without it is a bitmap saved as JPEG
				// to SHARE_IMAGE_PATH, after deleting the old file, and then recycled.
				if (LiveRoomInfo.liveInfo != null && LiveRoomInfo.liveInfo.getLiveData() != null && !TextUtils.isEmpty(LiveRoomInfo.liveInfo.getLiveData().getImgPath())) {
					imgPath = UrlUtil.fullImageUrl(LiveRoomInfo.liveInfo.getLiveData().getImgPath());
				} else {
					if (bmp == null) {
						bmp = BitmapUtil.decodeResource(getResources(), R.drawable.fx_share_liveroom_default_img);
					}
					FileUtils.delete(SHARE_IMAGE_PATH);
					EmoticonBitmaps.saveBitmap(bmp, SHARE_IMAGE_PATH, Bitmap.CompressFormat.JPEG);
					bmp.recycle();
					imgPath = SHARE_IMAGE_PATH;
				}
				// 分享直播间
				if (getIntent() != null) {
					String title = "";
					// The room id comes from the same intent extra that handleRoomIntent uses to
					// enter the room.
					String roomId = getIntent().getStringExtra("KEY_ROOMID");
					if (LiveRoomInfo.liveInfo != null && LiveRoomInfo.liveInfo.getMmInfo() != null) {
						title = LiveRoomInfo.liveInfo.getMmInfo().getNickName();
					}
					ShareDialog shareDialog = new ShareDialog();
					shareDialog.show(StarInterviewLiveRoomActivity.this, new ShareEntity(ShareEntity.ShareFrom.Interview, title, imgPath, Integer.parseInt(roomId), Integer.parseInt(roomId), 0));
				}
			}
		});
	}

	private void updateViewerCount(String data) {
		try {
			// A non-numeric message is caught and logged, leaving the shown count unchanged.
			int count = Integer.valueOf(data);
			this.viewerCount = count;
			middleLayoutHelper.setAudienceCount(viewerCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleRoomIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			final String roomId = intent.getStringExtra("KEY_ROOMID");
			// With no room id, the error dialog appears only if no room is active, so an intent
			// without an id keeps the current room.
			if (TextUtils.isEmpty(roomId)) {
				if (!LiveRoomInfo.isActive()) {
					showErrorDialog("房间ID异常");
				}
			} else {
				// The current room is left before entering the next, so only one socket and one
				// RoomManager entry exist at a time.
				if (LiveRoomInfo.isActive()) {
					leaveRoom();
				}
				enterRoomAsync(roomId);
			}
		}
	}

	/**
	 * 异步进入房间
	 */
	private void enterRoomAsync(final String roomId) {
		// Loading is handed to runWhenReady rather than started directly.
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				loadRoomInfo(roomId);
			}
		});
	}

	private void loadRoomInfo(final String roomId) {
		// The room is recorded in LiveRoomInfo before the load, so a LoginSuccessEvent during or
		// after loading can read its id and reload it.
		LiveRoomInfo.setRoom(roomId, false);
		RoomInfoLoader helper = new RoomInfoLoader();
		helper.load(activity, roomId, new RoomInfoLoader.LoadCallback() {
			@Override
			public void onLoaded(Froom.SEnterRoomInfo live, VisitorInfo visitor) {
				LiveRoomInfo.liveInfo = live;
				LiveRoomInfo.visitor = visitor;
				onRoomLoaded();
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				// Errors show the load-failed state and the server message, or a default text when
				// the message is empty; exceptions here are swallowed.
				try {
					videoFragment.showLoadFailed();
					showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
				} catch (Exception e) {
				}
			}
		});
	}

	private void updateLiveStatus() {
		// Does nothing until room info is loaded. The stream counts as closed when status is not
		// 1, the live name is empty or the client count is 0; otherwise the source is prepared.
		if (LiveRoomInfo.liveInfo != null && videoFragment != null) {
			Froom.LiveData liveData = LiveRoomInfo.liveInfo.getLiveData();
			if (liveData != null) {
				if (liveData.getStatus() != 1 || TextUtils.isEmpty(liveData.getLiveName()) || liveData.getLiveClientCount() == 0) {
					videoFragment.showClosed();
					return;
				}
				videoFragment.prepareLiveSource();
			}
		}
	}

	private void onRoomLoaded() {
		// Order matters: playback state first, then the socket, the RoomManager entry and the
		// audience refresh, and the fragments last, since they depend on the loaded room.
		updateLiveStatus();
		startSocket();
		RoomManager.getInstance().enter(activity);
		if (middleLayoutHelper != null) {
			middleLayoutHelper.refreshAudience();
		}
		addFragments();
	}

	/**
	 * 离开房间
	 */
	private void leaveRoom() {
		// Called from finish, handleRoomIntent and the login handler; it stops the socket, leaves
		// RoomManager and clears the static room state.
		if (videoFragment != null) {
			videoFragment.resumeIfActive();
			videoFragment.resumeRendering();
		}
		stopSocket();
		RoomManager.getInstance().leave();
		LiveRoomInfo.clear();
	}

	private void addFragments() {
		// 礼物面板
		final String giftTag = StarInterviewLiveRoomGiftStoreFragment.class.getName();
		// The tag check keeps re-entering a room from adding a second panel. The close callback
		// turns swipe-back on again, because showGiftPanel turns it off.
		if (!FragmentUtils.hasFragment(fragmentManager, giftTag)) {
			giftStoreFragment = new StarInterviewLiveRoomGiftStoreFragment();
			FragmentUtils.addFragment(fragmentManager, giftStoreFragment, R.id.anchor_layout);
			giftStoreFragment.setCloseCallback(new Runnable() {
				@Override
				public void run() {
					getSwipeBackLayout().setEnableGesture(true);
				}
			});
		}

		// 抢座面板
		final String grabseatTag = StarInterviewLiveRoomGrabseatFragment.class.getName();
		if (!FragmentUtils.hasFragment(fragmentManager, grabseatTag)) {
			Bundle args = new Bundle();
			grabseatFragment = new StarInterviewLiveRoomGrabseatFragment();
			grabseatFragment.setArguments(args);
			// Despite its name, this listener runs shareScreenshot.
			grabseatFragment.setCloseVideoListener(new Runnable() {

				@Override
				public void run() {
					shareScreenshot();
				}
			});
			FragmentUtils.addFragment(fragmentManager, grabseatFragment, R.id.anchor_layout);
		}

	}

	/** 开启Socket */
	private void startSocket() {
		EnterRoomMessageEntity entity = EnterRoomMessageBuilder.buildEnterRoomMessage(activity);
		// Without an enter-room message no client is created, and the chat senders stay no-ops.
		if (entity != null) {
			socketClient = new SocketClient(activity, entity);
			socketClient.start();
		}
	}

	/** 停止Socket */
	private void stopSocket() {
		if (socketClient != null) {
			socketClient.stop();
		}
	}

	private void showErrorDialog(String msg) {
		// OK dismisses the dialog and finishes the activity; cancel only dismisses it, leaving the
		// room open. The dialog is kept so onDestroy can cancel it.
		errorDialog = DialogUtils.createTextDialog(context, msg, "确定", null, new DialogUtils.DialogListener() {
			@Override
			public void onOk(Dialog dialog) {
				try {
					dialog.dismiss();
					finish();
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 处理按键事件
	 */
	@Override
	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// The base class gets the key first. Two back presses within 2 seconds finish the
		// activity; the first only sets the flag, shows the hint and schedules message 1, and
		// removing any earlier message 1 keeps a single reset pending. Other keys return false.
		boolean handled = true;
		if (!super.handleKeyEvent(keyCode, event)) {
			// 监听返回键
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 若已被标记待退出且一定时间内再次触发返回键事件,结束Activity;
				if (exitPending) {
					finish();
				} else { // 若没有标记待退出,则设置标记并显示提示
					exitPending = true;
					exitToast = ToastUtils.makeToast(activity, R.string.liveroom_double_exit_hint);
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 2 * 1000);
				}
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			// The id is read before leaveRoom clears LiveRoomInfo, so the same room reloads under
			// the new login.
			String currentRoomId = LiveRoomInfo.currentRoomId;
			leaveRoom();
			if (!TextUtils.isEmpty(currentRoomId)) {
				loadRoomInfo(currentRoomId);
			}
		}
	}

	public void onEventMainThread(SocketMessageEvent event) {
		if (event != null) {
			// Command 100 may stop the service; command 502 carries the viewer count as text.
			switch (event.cmd) {

			case 100:
				handleStopService(event.msg);
				break;
			case 502:
				updateViewerCount(event.msg);
				break;
			}
		}
	}

	private void handleStopService(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			// Only actionId 4 inside "content" shows the no-service dialog; a missing "content"
			// object throws, and the exception is caught and logged.
			if (obj.optJSONObject("content").optInt("actionId") == 4) {
				showErrorDialog(context.getString(R.string.fx_no_service));
			}
		} catch (Exception e) {
			LogUtil.error("StarInterviewLiveRoomActivity", "show stop service error " + e.getMessage());
		}
	}

	/**
	 * 处理中部标签事件
	 */
	public void onEventMainThread(MiddleLayoutEvent event) {
		if (event != null) {
			switch (event.cmd) {
			case 1:
				onMiddleTabSelected((Integer) event.param);
				break;
			}
		}
	}

	public void onEventMainThread(GrabseatFragEvent event) {
		if (event != null) {
			switch (event.cmd) {
			case 1:
				// Command 1 from the grab-seat panel closes the room.
				finish();
				break;
			}
		}
	}

	/**
	 * 处理中间Tab切换事件
	 */
	private void onMiddleTabSelected(int curIndex) {
		if (inputFragment == null) {
			return;
		}
		switch (curIndex) {
		default:
			break;
		}
	}

	/**
	 * InputFragment回调消息
	 */
	public void onEventMainThread(InputFragEvent event) {
		if (event != null) {
			// Command 1 opens the gift panel, 12 sends public chat with the text in param, and 13
			// sends targeted chat with the target in param and the text in param2.
			switch (event.cmd) {
			case 1:
				showGiftPanel();
				break;
			case 12:
				sendChatMessage((String) event.param);
				break;
			case 13:
				sendTargetChatMessage((ChatTarget) event.param, (String) event.param2);
				break;
			}
		}
	}

	private void sendTargetChatMessage(ChatTarget target, String chatmsg) {
		// Sends nothing if the target, text, socket or logged-in user is missing; the receiver's
		// level is parsed from the target's level text.
		if (target == null || TextUtils.isEmpty(chatmsg) || socketClient == null || GlobalUser.getUserInfo() == null) {
			return;
		}
		String nickname = GlobalUser.getUserInfo().nickName;
		int richlevel = GlobalUser.getUserInfo().richLevel;
		int recvRichLevel = NumberParser.parseInt(target.targetLevel);
		socketClient.sendChat(nickname, richlevel, target.targetId, target.targetName, recvRichLevel, chatmsg);
	}

	private void sendChatMessage(String chatmsg) {
		if (TextUtils.isEmpty(chatmsg) || socketClient == null || GlobalUser.getUserInfo() == null) {
			return;
		}
		String nickname = GlobalUser.getUserInfo().nickName;
		int richlevel = GlobalUser.getUserInfo().richLevel;
		socketClient.sendPublicChat(nickname, richlevel, chatmsg);
	}

	private void showGiftPanel() {
		try {
			// Targets the user in the room's mmInfo and turns off swipe-back while the panel is
			// open; a missing liveInfo throws, which is logged.
			if (giftStoreFragment != null && giftStoreFragment.isAdded()) {
				final GiftTarget target = new GiftTarget();
				target.userId = String.valueOf(LiveRoomInfo.liveInfo.getMmInfo().getUserId());
				target.nickName = LiveRoomInfo.liveInfo.getMmInfo().getNickName();
				giftStoreFragment.setGiftTarget(target);
				giftStoreFragment.markViewReady();
				getSwipeBackLayout().setEnableGesture(false);
			}
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
	}

	private void updatePanelHeight() {
		// Uses the sliding layout's measured height, not the screen height; e.g. height 1800,
		// video 607 and 85 dp = 255 gives 938 collapsed and 1545 expanded.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middlePager.getLayoutParams();
		// When collapsed, the video still takes its height above the pager; when expanded, the
		// pager gets the full layout height minus 85 dp.
		if (!slidingLayout.isExpanded()) {
			params.height = slidingLayout.getHeight() - videoHeight - NetworkUtils.dipToPx(activity, 85);
		} else {
			params.height = slidingLayout.getHeight() - NetworkUtils.dipToPx(activity, 85);
		}
		middlePager.setLayoutParams(params);
	}

	private void updateAnchorAnimation() {
		// The pull-down button shows only while expanded; tapping it collapses the panel through
		// onClick.
		if (slidingLayout.isExpanded()) {
			AnimationHelper.fadeIn(activity, pullDownButton, R.anim.fx_fade_in);
		} else {
			AnimationHelper.fadeOut(activity, pullDownButton, R.anim.fx_fade_out);
		}
	}

	/**
	 * 检测网络类型
	 */
	private void checkNetworkType() {
		int netType = NetworkUtils.getNetworkTypeCode(activity);
		LogUtil.debug("checkNetworkType", "netType =" + netType);
		// Codes 3 and 4 lead to the prompts below; every other code posts message 2 directly.
		if (netType == 4 || netType == 3) {
			boolean union = UnicomManager.isUnicom();
			LogUtil.debug("checkNetworkType", "union =" + union);
			if (union) {// 联通
				// The dialog appears unless the "not tip" preference is set; both buttons store
				// the checkbox state, then OK enters the room and cancel finishes the activity.
				boolean notip = FxPreferences.getInstance().getBoolean("Liveroom_network_not_tip", false);
				if (!notip) {
					View content = LayoutInflater.from(getActivity()).inflate(R.layout.fx_union_network_dialog_content, null);
					final CheckBox chkBox = (CheckBox) content.findViewById(R.id.liveroom_network_checkbox);
					DialogUtils.createDialog(getActivity(), content, "确定", "取消", new DialogUtils.DialogListener() {

						@Override
						public void onOk(Dialog dialog) {
							boolean checked = chkBox.isChecked();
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
				} else {
					handler.sendEmptyMessage(2);
				}

			} else {// 非联通
				// The toast shows only once, on the first such entry, because the flag is saved
				// right after.
				boolean tiped = FxPreferences.getInstance().getBoolean("Liveroom_network_first_tiped", false);
				if (!tiped) {
					ToastUtils.makeToast(activity, R.string.liveroom_mobile_network);
					FxPreferences.getInstance().putBoolean("Liveroom_network_first_tiped", true);
				}
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pull_down_btn) {
			slidingLayout.collapsePane();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A down touch on the close overlay while emoticons show hides the input panel; otherwise
		// an open grab-seat panel is hidden. Either case consumes the touch.
		if (isCloseInputTouch(v, event)) {
			inputFragment.hideInputPanel();
			return true;
		} else if (isGrabseatShowing()) {
			grabseatFragment.hideGrabSeatPanel();
			return true;
		}
		return false;
	}

	private boolean isGrabseatShowing() {
		return grabseatFragment != null && grabseatFragment.isGrabSeatShown();
	}

	private boolean isCloseInputTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN counts, so the rest of the same gesture falls through to the grab-seat
		// check.
		return inputFragment != null && v.getId() == R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.isEmoticonLayoutShown();
	}

}
