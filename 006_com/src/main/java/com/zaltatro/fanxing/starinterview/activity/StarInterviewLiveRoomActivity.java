/*
 * Runs a portrait live room for a star interview: it sizes a 16:9 video area above a sliding
 * panel, loads room info, starts playback and opens a room socket whose events drive chat, viewer
 * counts, warnings and exit. Room entry flows from resumeLoading through a login gate to
 * enterRoom, whose success callback calls onRoomInfoLoaded. leaveRoom is the common teardown used
 * by finish, re-login and network callbacks. The shared static LiveRoomState holds the current
 * room id and loaded room info, which playback, sharing and the gift store read. Fragments and
 * this activity talk through event-bus onEventMainThread handlers and Runnable callbacks, and
 * swipe-back is toggled to avoid gesture conflicts.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomGrabSeatFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPlayGiftAnimationFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPlayStarAnimationFragment;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.helper.OnEmotionStateListener;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomInfoLoader;
import com.zaltatro.fanxing.liveroom.helper.BroadcastLoaderHelper;
import com.zaltatro.fanxing.liveroom.helper.AnimationHelper;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.socket.RoomSocket;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.controller.MiddleTabController;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.game.widgets.CustomViewPager;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the pull-down button and the touch listener for the
 * input-closing overlay.
 */
public class StarInterviewLiveRoomActivity extends BaseLiveRoomActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Created only once room info has loaded; until then it stays null, and sendChatMessage,
	 * sendWhisper and disconnectSocket check for that.
	 */
	private RoomSocket roomSocket = null;

	private ResizeLayoutForLiveroom rootLayout;

	private View videoLayout = null; // 视频区
	private VideoController videoController = null; // 视频播放器
	private StarInterviewLiveRoomInputFragment inputFragment = null; // 输入框
	private LiveRoomPlayStarAnimationFragment starAnimFragment = null; // 明星动画
	private StarInterviewLiveRoomGrabseatFragment starGrabseatFragment = null; // 访谈间麦序
	private LiveRoomGrabSeatFragment grabSeatFragment;// 普通抢麦序
	private StarInterviewLiveRoomGiftStoreFragment giftStoreFragment; // 礼物面板

	private SlidingUpLayout slidingLayout;
	private View middleLayout = null;
	private View middleTab;
	private View pullDownBtn;
	private MiddleTabController m_middleTabController = null;

	private ShareManager shareHelper;
	private LiveRoomInfo2 shortLinkHelper;
	private View mobileNetTip;

	/**
	 * Starts at -1 so onPause reports stay time only after at least one onResume has stored a real
	 * elapsedRealtime value.
	 */
	private long lastResumeTime = -1L;

	/**
	 * One fixed file is reused for every share; shareWithImage deletes it before writing a new
	 * JPEG.
	 */
	public static final String shareImagePath = StoragePaths.rootDir + "share.jpg";
	/**
	 * Replaced by the text of each socket message with cmd 502 and passed into RoomShareInfo; "0"
	 * until the first such message arrives.
	 */
	private String shareSource = "0";

	BaseLiveRoomActivity.NetworkChangeCallback flowRemindListener;
	BaseLiveRoomActivity.TrafficProtectCallback trafficListener;

	// 进入直播间的次数Socket会返回
	int viewerCount = 0;
	// 竖屏时候的高度
	int videoHeight;
	/**
	 * Paging is turned off in initVideoLayout, and its height is recomputed whenever the sliding
	 * panel expands or collapses.
	 */
	CustomViewPager middlePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_star_interview_liveroom_activity);

		// Runs before initFragments, so listeners that later touch inputFragment or
		// starGrabseatFragment only fire after both are bound.
		applyWindowDim();

		initFragments();

		this.checkNetworkType();

		initShareModels();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets resumeLoading read the new KEY_ROOMID rather than the
		// one from the first launch.
		setIntent(intent);
		this.checkNetworkType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.zaltatro.fanxing.util.Logger.debug("Quillan", "星乐坊直播间开始...");
		this.lastResumeTime = Long.valueOf(SystemClock.elapsedRealtime());
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.zaltatro.fanxing.util.Logger.debug("Quillan", "星乐坊直播间退出...");
		if (this.lastResumeTime > 0)
			UmsReporter.reportStayTime(this.mActivity, this.lastResumeTime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.videoController != null) {
			this.videoController.release();
			this.videoController = null;
		}
	}

	@Override
	public void finish() {
		// Tears down playback, socket and shared room state before the activity actually finishes,
		// whatever path calls finish.
		leaveRoom();
		super.finish();
	}

	private void applyWindowDim() {
		rootLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
		rootLayout.setOnResizeListener(keyboardListener);

		slidingLayout = (SlidingUpLayout) findViewById(R.id.sliding_layout);
		slidingLayout.setEnableDragViewTouchEvents(true);

		initVideoLayout();
		initMiddleLayout();

		findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);

		// Re-lays out the pager each time the swipe-back layout moves the content, so its measured
		// size follows the shifted window.
		getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {

			@Override
			public void run() {
				middlePager.requestLayout();
			}
		});

	}

	// 初始化中间区
	private void initMiddleLayout() {
		// Writes a static limit that every reader of LiveRoomState shares, not only this activity.
		LiveRoomState.maxListSize = 50;
		this.middleLayout = findViewById(R.id.middle_layout);
		this.middleTab = middleLayout.findViewById(R.id.middle_tab);
		// A null listener still makes the view clickable in Android, so taps on the tab are
		// consumed there and do not fall through to views below.
		this.middleTab.setOnClickListener(null);

		this.m_middleTabController = new MiddleTabController(mContext, fragmentManager,
				middleLayout);
		this.pullDownBtn = findViewById(R.id.pull_down_btn);
		this.pullDownBtn.setOnClickListener(this);
	}

	// 初始化Fragment集合
	private void initFragments() {
		videoController = (VideoController) findViewById(R.id.video_fragment);
		// Both the video controller's room type and getRoomId use the value 1 here.
		videoController.setRoomtype(1);

		starAnimFragment = (LiveRoomPlayStarAnimationFragment) fragmentManager
				.findFragmentById(R.id.play_star_anim_frag);

		inputFragment = (StarInterviewLiveRoomInputFragment) fragmentManager
				.findFragmentById(R.id.input_fragment);
		inputFragment.setOnEmotionStateListener(new OnEmotionStateListener() {

			@Override
			public void onEmotionStateChanged(boolean isEmotionHide) {
				// Swipe-back is allowed only while the emotion panel is hidden, so swiping inside
				// that panel does not drag the activity away.
				setSwipeBackEnable(isEmotionHide);
			}
		});

		grabSeatFragment = (LiveRoomGrabSeatFragment) fragmentManager
				.findFragmentById(R.id.grabseat_fragment);

		LiveRoomPlayGiftAnimationFragment giftAnimFra = (LiveRoomPlayGiftAnimationFragment) fragmentManager
				.findFragmentById(R.id.play_gift_anim_frag);
		giftAnimFra.setRoomType(getRoomId());

		starGrabseatFragment = (StarInterviewLiveRoomGrabseatFragment) fragmentManager
				.findFragmentById(R.id.fx_star_grabseat_fragment);
		starGrabseatFragment.setOnShareClickListener(new Runnable() {

			@Override
			public void run() {
				// The grabseat fragment's share button leads into the capture-and-share flow.
				applyMx3UiFix();
			}
		});

		giftStoreFragment = (StarInterviewLiveRoomGiftStoreFragment) fragmentManager
				.findFragmentById(R.id.fx_star_gift_fragment);
		giftStoreFragment.setOnCloseListener(new Runnable() {
			@Override
			public void run() {
				// Pairs with showGiftStore, which turns the gesture off while the gift panel is
				// open.
				getSwipeBackLayout().setEnableGesture(true);
			}
		});
	}

	/**
	 * 初始化视频区（尺寸）
	 */
	private void initVideoLayout() {
		// 视频
		this.videoLayout = findViewById(R.id.video_layout);
		// 默认竖屏了
		int width = DensityUtil.getScreenWidth((Context) mContext);
		// For a 1080 px wide screen: 1080 * 9 = 9720, and 9720 / 16 = 607 px in integer division.
		videoHeight = (width * 9) / 16;
		SlidingUpLayout.LayoutParams params = (SlidingUpLayout.LayoutParams) videoLayout
				.getLayoutParams();
		params.height = videoHeight;
		this.videoLayout.setMinimumHeight(videoHeight);
		this.videoLayout.setLayoutParams(params);
		this.videoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StarInterviewLiveRoomActivity.this.onVideoLayoutClick();
			}
		});

		// 当前界面高度是 ：屏幕高度-状态栏高度-视频高度
		int panelHeight = DensityUtil.getScreenHeight(mContext)
				- NetworkUtils.getStatusBarHeight(mActivity.getApplicationContext())
				- videoHeight;
		// 有底部导航栏时再减去其高度
		if (DensityUtil.hasNavigationBar()) {
			// Taking the 1080-wide example with a 1920 px screen and 72 px status bar: 1920 - 72 -
			// 607 = 1241 px panel, with a further 48 dp removed only when a navigation bar exists.
			panelHeight -= NetworkUtils.dip2px(mContext, 48.0F);
		}
		slidingLayout.setPanelHeight(panelHeight);

		middlePager = (CustomViewPager) findViewById(R.id.middle_pager);
		middlePager.setPagingEnabled(false);
		RelativeLayout.LayoutParams paramsViewPager = (RelativeLayout.LayoutParams) middlePager
				.getLayoutParams();
		// With the 1241 px panel and 85 dp converting to 255 px, the pager gets 986 px;
		// updateMiddleLayoutHeight later keeps this same 85 dp reserve.
		paramsViewPager.height = panelHeight
				- NetworkUtils.dip2px(mContext, 85.0F);
		middlePager.setLayoutParams(paramsViewPager);

		slidingLayout.setPanelSlideListener(panelListener);

		slidingLayout
				.setDragTouchLisenter(new SlidingUpLayout.DragViewTouchListener() {

					@Override
					public void onDragViewTouchUP() {
						// Swipe-back is off only while a finger is down on the drag view, so
						// dragging the panel does not also start the back gesture.
						setSwipeBackEnable(true);
					}

					@Override
					public void onDragViewTouchDown() {
						setSwipeBackEnable(false);
					}
				});

		this.mobileNetTip = findViewById(R.id.mobile_net_tip);
	}

	private void onVideoLayoutClick() {
		// Tapping the video opens the grabseat panel, except while the emotion panel is up;
		// inputFragment is assumed non-null here.
		if (starGrabseatFragment != null && starGrabseatFragment.isAdded()
				&& !inputFragment.isEmotionPanelShowing()) {
			starGrabseatFragment.showPanel();
		}
		DensityUtil.hideSoftInput(mActivity);
		// Playback is retried only when the text input is closed; with no network the player shows
		// the load-failed state instead.
		if (!inputFragment.isInputShowing()) {
			if (!NetworkChecker.isNetworkAvailable(mActivity)) {
				this.videoController.showStatusLoadFail();
			}
			if (NetworkUtils.isNetworkConnected(mActivity) && !this.videoController.isPlaying()) {
				startVideoPlayback();
			}
		}
	}

	/**
	 * Called from the grabseat share button; it does nothing unless a network is available and the
	 * player exists, and the share dialog appears only after the capture callback and the
	 * short-link request both return.
	 */
	public void applyMx3UiFix() {
		if (NetworkChecker.isNetworkAvailable(mActivity) && videoController != null) {
			// 设置播放器截图
			videoController.setCapture(true);
			videoController.setCaptureCallback(new VideoController.Capture() {

				@Override
				public void onResult(Bitmap bmp) {
					try {
						// The captured frame is used only when video is playing in mode 1;
						// otherwise null is passed and a default image takes its place.
						if (StarInterviewLiveRoomActivity.this.videoController
								.isPlaying()
								&& StarInterviewLiveRoomActivity.this.videoController
										.getMode() == 1) {
							shareWithImage(bmp);
						} else {
							shareWithImage(null);
						}
						// The share event is reported as soon as shareWithImage returns, which can
						// be before the asynchronous short-link request has finished.
						UmsReporter.onEvent(
								StarInterviewLiveRoomActivity.this.getActivity(),
								ConfigKeys.EVENT_STAR_INTERVIEW_SHARE, "1");
					} catch (Exception e1) {
						ToastUtils
								.showLongToast(StarInterviewLiveRoomActivity.this
										.getActivity(), "分享失败");
					}
				}

				private void shareWithImage(Bitmap bmp) {
					// 使用后台返回的图片作为分享图片
					String imgPath;
					// A server-supplied image path is preferred; the captured or default bitmap is
					// written to disk only when that path is missing or empty.
					if (LiveRoomState.enterRoomInfo != null
							&& LiveRoomState.enterRoomInfo.getLiveData() != null
							&& !TextUtils.isEmpty((LiveRoomState.enterRoomInfo
									.getLiveData().getImgPath())))
						imgPath = ImageUrlUtils.getImageUrl(LiveRoomState.enterRoomInfo.getLiveData()
								.getImgPath());
					else {
						if (bmp == null)
							bmp = BitmapUtil
									.decodeResource(getResources(),
											R.drawable.fx_share_liveroom_default_img);
						FileUtils
								.deleteFile(StarInterviewLiveRoomActivity.shareImagePath);
						BitmapUtils.saveBitmap(bmp,
								StarInterviewLiveRoomActivity.shareImagePath,
								Bitmap.CompressFormat.JPEG);
						// The bitmap is recycled right after saving, so it must not be used again
						// after this line.
						bmp.recycle();
						imgPath = StarInterviewLiveRoomActivity.shareImagePath;
					}

					if (getIntent() == null) {
						return;
					}
					String title = "";
					String roomId = getIntent().getStringExtra("KEY_ROOMID");

					if (LiveRoomState.enterRoomInfo != null
							&& LiveRoomState.enterRoomInfo.getMmInfo() != null) {
						title = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
					}
					// While a short-link request is still loading, a new share is refused with a
					// toast rather than starting a second request.
					if ((shortLinkHelper != null) && (shortLinkHelper.isLoading())) {
						ToastUtils.showToast(mActivity, "正在获取分享信息");
					} else {
						shortLinkHelper = new LiveRoomInfo2();
						shareHelper = new ShareManager();
						// The parsed room id is passed twice to the RoomShareInfo constructor.
						final RoomShareInfo shareEntity = new RoomShareInfo(
								RoomShareInfo.ShareFrom.Interview, title,
								imgPath, Integer.parseInt(roomId),
								Integer.parseInt(roomId), 0, shareSource);
						// Share models are built lazily here if onCreate's initShareModels left
						// them unset.
						if (shareInfo == null)
							initShareModels();
						shareEntity.shareModel = shareInfo;
						shareEntity.shareExtra = shareConfig;
						String longUrl = shareEntity.url;
						shortLinkHelper = new LiveRoomInfo2();
						shortLinkHelper.requestShortLink(longUrl,
								new LiveRoomInfo2.ShortLinkCallback() {

									@Override
									public void onResult(String shortLink) {
										// An empty short link leaves shareEntity.shareUrl
										// unchanged, and the dialog is shown in both cases.
										if (!TextUtils.isEmpty(shortLink))
											shareEntity.shareUrl = shortLink;
										com.zaltatro.fanxing.util.Logger.info(
												"StarInterviewLiveRoomActivity",
												"longUrl:" + shareEntity.url);
										com.zaltatro.fanxing.util.Logger.info(
												"StarInterviewLiveRoomActivity",
												"shortLink:" + shortLink);
										shareHelper.showShareDialog(
												StarInterviewLiveRoomActivity.this,
												shareEntity);
									}
								});
					}
				}
			});
		}
	}

	/**
	 * Parse failures are caught and printed, leaving the previous viewerCount and tab display in
	 * place.
	 */
	private void setViewerCount(String count) {
		try {
			int c = NumberParser.parseInt(count);
			this.viewerCount = c;
			this.m_middleTabController.setViewerCount(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void resumeLoading() {
		// With no room id, an error dialog appears only when not already in a room; with an id,
		// any current room is left first so the old socket and player stop before the new room is
		// entered.
		Intent intent = getIntent();
		if (intent != null) {
			String roomId = intent.getStringExtra("KEY_ROOMID");
			if (TextUtils.isEmpty(roomId)) {
				if (!LiveRoomState.isInRoom())
					showErrorDialog("房间ID异常");
			} else {
				if (LiveRoomState.isInRoom()) {
					leaveRoom();
				}
				enterRoomAfterLogin(roomId);
			}
		}
	}

	private void enterRoomAfterLogin(final String roomId) {
		// enterRoom runs only through doActionAfterLogin, so room info loading waits on that login
		// handling.
		doActionAfterLogin(new Runnable() {

			@Override
			public void run() {
				enterRoom(roomId);
			}
		});
	}

	private void enterRoom(final String roomId) {
		// flowTipShown acts as an in-flight flag: a second call while loading is ignored, and both
		// callbacks clear it so a later retry can run.
		if (!this.flowTipShown) {
			this.flowTipShown = true;
			// The room id goes into shared state before loading, so LiveRoomState already names
			// this room while the request is pending.
			LiveRoomState.setRoom(roomId, true);
			RoomInfoLoader helper = new RoomInfoLoader();
			helper.load(mContext, roomId, new RoomInfoLoader.Callback() {

				@Override
				public void onSuccess(SEnterRoomInfo live, VistorInfoEntity vistor) {
					StarInterviewLiveRoomActivity.this.flowTipShown = false;
					LiveRoomState.enterRoomInfo = live;
					LiveRoomState.visitorInfo = vistor;
					onRoomInfoLoaded();
				}

				@Override
				public void onFail(int code, String msg, ErrorType errType) {
					StarInterviewLiveRoomActivity.this.flowTipShown = false;

					try {
						StarInterviewLiveRoomActivity.this.videoController
								.showStatusLoadFail();
						// Codes 1108008 and 1108009 get the VIP dialog with its own default text;
						// any other failure shows a generic error dialog whose OK button finishes
						// the activity.
						if (code == 1108008 || code == 1108009)
							showVipDialog(code,
									TextUtils.isEmpty(msg) ? "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。"
											: msg);
						else
							StarInterviewLiveRoomActivity.this
									.showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败"
											: msg);
					} catch (Exception localException) {
					}
				}
			});
		}
	}

	private void startVideoPlayback() {
		// Does nothing until room info is loaded; a status of 0, an empty live name or a live
		// client that parses to 0 shows the closed state instead of opening the stream.
		if ((LiveRoomState.enterRoomInfo != null) && (this.videoController != null)) {
			SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo.getLiveData();
			if (liveData != null)
				if ((liveData.getStatus() == 0)
						|| (TextUtils.isEmpty(liveData.getLiveName()))
						|| (NumberParser.parseInt(liveData.getLiveClient()) == 0))
					this.videoController.showStatusClosed();
				else
					this.videoController.open();
		}
	}

	/**
	 * Order matters: playback and the socket both use LiveRoomState.enterRoomInfo, which the
	 * success callback stores just before calling here.
	 */
	private void onRoomInfoLoaded() {
		startVideoPlayback();
		connectSocket(); // 进入了当前房间再连socket
		LiveRoomHelper.getInstance().start(mContext);

		if (m_middleTabController != null) {
			m_middleTabController.onRoomEntered();
		}

		BroadcastLoaderHelper broadcastLoaderHelper;
		(broadcastLoaderHelper = BroadcastLoaderHelper.getInstance(getApplicationContext()))
				.load();

		// The star name reaches the grabseat fragment asynchronously; a null result or missing
		// fragment leaves the name unset.
		com.zaltatro.fanxing.starinterview.activity.ShowDetailLoader.load(getApplicationContext(),
				new com.zaltatro.fanxing.starinterview.activity.ShowDetailLoader.Callback() {
					@Override
					public void onResult(ShowDetail show) {
						if (starGrabseatFragment != null && show != null) {
							starGrabseatFragment.setStarName(show.getTitle());
						}
					}
				});
	}

	/**
	 * Detaches the player, drops the socket and resets shared room state; finish, resumeLoading,
	 * re-login and the network callback all depend on this one teardown.
	 */
	private void leaveRoom() {
		if (videoController != null) {
			videoController.close();
			videoController.removeOwner();
		}
		disconnectSocket();
		LiveRoomHelper.getInstance().stop();
		LiveRoomState.reset();
	}

	private void connectSocket() {
		// If the helper returns no message entity, no socket is created and roomSocket keeps its
		// previous value.
		EnterRoomMessageEntity entity = EnterRoomMessageHelper
				.buildMessage(mContext);
		if (entity != null) {
			roomSocket = new RoomSocket(mContext, entity);
			roomSocket.connect();
		}
	}

	private void disconnectSocket() {
		if (roomSocket != null)
			roomSocket.disconnect();
	}

	/**
	 * OK dismisses and finishes the activity, while cancel only dismisses and leaves the activity
	 * open; the dialog is kept in networkDialog.
	 */
	private void showErrorDialog(String msg) {
		networkDialog = DialogUtils.showDialog(mActivity, msg, "确定", null,
				new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						try {
							dialog.dismiss();
							finish();
						} catch (Exception localException) {
						}
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * For 1108008 the OK button opens the login screen only when not logged in and keeps the
	 * activity; for 1108009 it finishes and opens the VIP page. Cancel, whether by button or by
	 * back, always finishes.
	 */
	private void showVipDialog(final int code, String msg) {
		String okText = "开通酷狗VIP";
		if (code == 1108008)
			okText = "登录";
		else if (code == 1108009) {
			okText = "开通酷狗VIP";
		}
		networkDialog = DialogUtils.showDialog(mActivity, msg, okText, "取消",
				new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						try {
							dialog.dismiss();
							if (code == 1108008) {
								if (!GlobalUser.isLogin())
									startActivity(new Intent(mActivity,
											KgUserLoginAndRegActivity.class));
							} else if (code == 1108009) {
								finish();
								openVipInfo();
							}
						} catch (Exception localException) {
						}
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}
				});
		networkDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();

			}
		});
	}

	private void openVipInfo() {
		try {
			// The target class is loaded by name, so if it cannot be found the exception is
			// printed and no screen opens.
			Class<?> clazz = Class
					.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(mActivity, clazz);
			intent.putExtra("from_type", 0);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			// The room id is read before leaveRoom runs LiveRoomState.reset(), so the same room
			// can be entered again under the new login.
			String currentRoomId = LiveRoomState.roomId;
			leaveRoom();
			if (!TextUtils.isEmpty(currentRoomId))
				enterRoom(currentRoomId);
		}
	}

	public void onEventMainThread(SocketMessageEvent event) {
		if (event != null)
			switch (event.cmd) {
			// Cmd 100 can end the session through an error dialog, cmd 502 updates the viewer
			// count and share source, and cmd 1001 carries warnings; other commands are ignored.
			case 100:
				handleStopService(event.msg);
				break;
			case 502:
				setViewerCount(event.msg);
				this.shareSource = event.msg;
				break;
			case 1001:
				handleSystemWarning(event.msg);
				break;
			default:
				break;
			}
	}

	private void handleSystemWarning(String msg) {
		try {
			// actionId 1 shows the reason as a toast kept in exitToast; actionId 2 shows a dialog
			// whose OK finishes the room. A missing content object throws inside the try and is
			// silently dropped.
			JSONObject all = new JSONObject(msg);
			JSONObject content = all.optJSONObject("content");
			int actionId = content.optInt("actionId");
			String reason = content.optString("reason");
			if (actionId == 1)
				exitToast = ToastUtils.showToast(mContext, "警告：" + reason);
			else if (actionId == 2)
				showErrorDialog("您的号被查封了，需要解封请联系客服");
		} catch (Exception localException) {
		}
	}

	private void handleStopService(String msg) {
		try {
			JSONObject all = new JSONObject(msg);
			JSONObject content = all.optJSONObject("content");
			int actionId = content.optInt("actionId");
			// Only actionId 4 reacts; parse errors are logged instead of shown.
			if (actionId == 4)
				showErrorDialog(mActivity.getString(R.string.fx_no_service));
		} catch (Exception ex) {
			LogUtil.error("StarInterviewLiveRoomActivity", "show stop service error " + ex.getMessage());
		}
	}

	public void onEventMainThread(MiddleLayoutEvent event) {
		if (event != null) {
			switch (event.cmd) {
			case 1:
				// event.param must be an Integer here, or the cast throws.
				onMiddleLayoutChanged((Integer) event.param);
				break;
			default:
				break;
			}
		}
	}

	public void onEventMainThread(GrabseatFragEvent event) {
		if (event != null) {
			switch (event.cmd) {
			case 1:// 退出直播间
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every index falls to the default branch, so a middle-layout change has no effect on the
	 * input fragment.
	 */
	private void onMiddleLayoutChanged(int curIndex) {
		if (inputFragment != null)
			switch (curIndex) {
			default:
				break;
			}
	}

	public void onEventMainThread(InputFragEvent event) {
		if (event != null)
			switch (event.cmd) {
			// Cmd 12 expects a String in param; cmd 13 expects a ChatTarget in param and the text
			// in param2.
			case 1:
				showGiftStore();
				break;
			case 12:
				sendChatMessage((String) event.param);
				break;
			case 13:
				sendWhisper((ChatTarget) event.param,
						(String) event.param2);
				break;
			default:
				break;
			}
	}

	// 向房间内所有用户发消息
	private void sendChatMessage(String chatmsg) {
		// Nothing is sent when the text is empty, the socket is not connected yet, or there is no
		// logged-in user info.
		if ((!TextUtils.isEmpty(chatmsg)) && (roomSocket != null)
				&& (GlobalUser.getUserInfo() != null)) {
			// 自己的昵称
			String nickname = GlobalUser.getUserInfo().nickName;
			// (富豪等级)我的富豪等级
			int richlevel = GlobalUser.getUserInfo().richLevel;
			roomSocket.sendChatMessage(nickname, richlevel, chatmsg);
		}
	}

	private void sendWhisper(ChatTarget target, String chatmsg) {
		if ((target != null) && (!TextUtils.isEmpty(chatmsg))
				&& (roomSocket != null) && (GlobalUser.getUserInfo() != null)) {
			String nickname = GlobalUser.getUserInfo().nickName;
			int richlevel = GlobalUser.getUserInfo().richLevel;
			// The receiver's rich level arrives as a string and is parsed to an int before
			// sending.
			int recvRichLevel = NumberParser.parseInt(target.richLevel);

			// 参数：自己的昵称，我的富豪等级，接收者的ID，接收者的昵称，接收者的富豪等级，聊天信息
			roomSocket.sendPrivateMessage(nickname, richlevel, target.userId,
					target.nickName, recvRichLevel, chatmsg);
		}
	}

	private void showGiftStore() {
		try {
			if ((giftStoreFragment != null) && (giftStoreFragment.isAdded())) {
				// The gift target is always the room's star from mmInfo; if room info is not
				// loaded yet, the exception is logged and the panel stays closed.
				GiftTarget target = new GiftTarget();
				target.userId = String
						.valueOf(LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
				target.nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
				giftStoreFragment.setTarget(target);
				giftStoreFragment.show();
				this.getSwipeBackLayout().setEnableGesture(false);
			}
		} catch (Exception e) {
			com.zaltatro.fanxing.util.Logger.error(e.getMessage());
		}
	}

	ResizeLayoutForLiveroom.OnResizeListener keyboardListener = new ResizeLayoutForLiveroom.OnResizeListener() {

		@Override
		public void onKeyBoardStateChange(int state) {
			// State -3 reports true and state -2 reports false to the input fragment; all other
			// resize states are ignored.
			switch (state) {
			case -3:
				if (inputFragment != null) {
					inputFragment.onKeyboardStateChanged(true);
				}
				break;
			case -2:
				if (inputFragment != null) {
					inputFragment.onKeyboardStateChanged(false);
				}
				break;
			default:
				break;
			}
		}
	};

	SlidingUpLayout.PanelSlideListener panelListener = new SlidingUpLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(View panel, float slideOffset) {
		}

		@Override
		public void onPanelExpanded(View panel) {
			updatePullDownButton();
			// Both expanded and collapsed reset the drag view to the middle tab and resize the
			// pager to the new visible height.
			slidingLayout.setDragView(middleTab);
			updateMiddleLayoutHeight();
		}

		@Override
		public void onPanelCollapsed(View panel) {
			updatePullDownButton();
			slidingLayout.setDragView(middleTab);
			updateMiddleLayoutHeight();
		}

		@Override
		public void onPanelAnchored(View panel) {
		}
	};

	private void updateMiddleLayoutHeight() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middlePager
				.getLayoutParams();
		if (!slidingLayout.isExpanded()) {
			// Collapsed: the video row still occupies the top, so it is subtracted along with the
			// 85dp reserve. Expanded: only the 85dp reserve is subtracted. This must stay in step
			// with the initial size set in initVideoLayout.
			params.height = slidingLayout.getHeight()
					- videoHeight
					- NetworkUtils.dip2px(mContext, 85.0F);
		} else {
			params.height = slidingLayout.getHeight()
					- NetworkUtils.dip2px(mContext, 85.0F);
		}
		middlePager.setLayoutParams(params);
	}

	private void updatePullDownButton() {
		if (slidingLayout.isExpanded()) {
			// The pull-down button is visible only while the panel is expanded, and tapping it
			// collapses the panel in onClick.
			AnimationHelper.showWithAnimation(mContext, pullDownBtn, R.anim.fx_fade_in);
		} else {
			AnimationHelper.hideWithAnimation(mContext, pullDownBtn, R.anim.fx_fade_out);
		}
	}

	@Override
	protected void onCallActive() {
		// The stream closes while a call is active; onCallIdle reopens it only if it is not
		// already playing.
		if (videoController != null)
			videoController.close();
	}

	@Override
	protected void onCallIdle() {
		if (videoController != null && !videoController.isPlaying())
			startVideoPlayback();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pull_down_btn:
			slidingLayout.collapsePane();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch. The input-close case needs a down event on the
		// overlay while input is showing; otherwise an open grabseat panel is hidden.
		boolean isTouchHandled = false;
		if (isInputCloseTouch(v, event)) {
			inputFragment.hideInput();
			isTouchHandled = true;
		} else if (isGrabseatShowing()) {
			starGrabseatFragment.hidePanel();
			isTouchHandled = true;
		}
		return isTouchHandled;
	}

	private boolean isGrabseatShowing() {
		return starGrabseatFragment != null && starGrabseatFragment.isPanelShowing();
	}

	private boolean isInputCloseTouch(View v, MotionEvent event) {
		return inputFragment != null
				&& v.getId() == R.id.close_inputfragment_layout
				&& event.getAction() == 0 && inputFragment.isInputShowing();
	}

	@Override
	protected int getRoomId() {
		return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to both share models so a share that round-trips through another
		// activity can finish.
		if (this.shareInfo != null)
			shareInfo.onActivityResult(requestCode, resultCode, data);
		if (shareConfig != null)
			shareConfig.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected TrafficProtectCallback getFlowRemindCallback() {
		return trafficListener;
	}

	@Override
	protected NetworkChangeCallback getNetworkDialogCallback() {
		return flowRemindListener;
	}

	@Override
	public boolean onBackAction() {
		finish();
		// finish has already run leaveRoom by the time false is returned to the caller.
		return false;
	}

	{
		// Instance initializer blocks run during construction, so both callbacks exist before
		// onCreate or the base class asks for them.
		trafficListener = new TrafficProtectCallback() {

			@Override
			public void onTrafficChecked(boolean traficProtected) {
				if (traficProtected) {
					com.zaltatro.common.utils.LogUtil.debug("Liveroom", "流量保护开启中。。");
					networkDialog = DialogUtils
							.showDialog(mActivity, mContext
									.getString(R.string.liveroom_mobile_network_tip),
									"继续播放", "取消", new DialogUtils.DialogClickListener() {

										@Override
										public void onOKClick(Dialog dialog) {
											dialog.dismiss();
											// Choosing to continue turns traffic protection off in
											// persistent settings before loading resumes, so the
											// next check will not prompt.
											CommonSettings.getInstance().setTrafficProtected(false);
											resumeLoading();
										}

										@Override
										public void onCancelClick(Dialog dialog) {
											dialog.dismiss();
											finish();
										}
									});
				} else {
					com.zaltatro.common.utils.LogUtil.debug("Liveroom", "已关闭流量保护");
					resumeLoading();
				}
			}
		};
	}

	{
		this.flowRemindListener = new NetworkChangeCallback() {

			@Override
			public void onContinuePlay() {
				com.zaltatro.common.utils.LogUtil.debug("Liveroom",
						"flowCheckRemind :: stopCurrentLive()");
				// onContinuePlay leaves the room, onNetworkRestored shows the mobile-network tip,
				// and onExit resumes loading.
				leaveRoom();
			}

			@Override
			public void onNetworkRestored() {
				com.zaltatro.common.utils.LogUtil.debug("Liveroom",
						"flowCheckRemind :: onFlowLossed()");
				mobileNetTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onExit() {
				com.zaltatro.common.utils.LogUtil.debug("Liveroom",
						"flowCheckRemind :: continuePlay()");
				resumeLoading();
			}
		};
	}
}
