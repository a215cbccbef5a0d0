/*
 * Runs a music-video playback screen: it takes an MV id and play URL from detail events, decides
 * from the network type and user settings whether playback may start, plays through a VideoView
 * driven by a MediaController, and overlays time-synchronized danmu comments loaded in pages of
 * 50. A main-looper Handler sequences delayed UI steps such as clearing the black player
 * background, showing or hiding the loading overlay, hiding the play button, loading the first
 * danmu page and sampling play progress once a second. Broadcast, phone-state, orientation-sensor
 * and playback-focus listeners pause, resume or toggle full screen. Sharing builds a ShareContent,
 * shortens its link, then reports the share count to the server. Shared fields such as
 * isFullScreen, isFirstLoad, isHomePressed, mvId and playUrl tie these paths together, so each
 * entry point reads state the others leave behind.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.mv.animation.FxMvPraiseShareAnimationFragment;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FragmentUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.DanmuCommonView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements the touch listener for the input-closing overlay, the playback focus callbacks, the
 * next-MV refresh hook and the share counter, so each of those collaborators calls straight back
 * into this activity.
 */
@SuppressLint("ClickableViewAccessibility")
public class FxMvPlayActivity extends SwipeBackActivity implements View.OnTouchListener, PlaybackFocusListener, MvRefreshListener, MvShareCounter {
	/**
	 * Reports soft-keyboard state changes to keyboardListener, which acts on them only outside
	 * full screen.
	 */
	private ResizeLayoutForLiveroom rootLayout;

	private ImageViewCompat playButton;
	private MediaController mediaController;
	private VideoView videoView;
	private View videoBackground;
	private DanmuCommonView danmuView;

	private View loadingLayout;
	private View videoLayout;
	private View bottomLayout;
	/**
	 * Created lazily by the first setVideoHeight call and then reused, so later height changes
	 * mutate this same object before it is reapplied to videoLayout.
	 */
	private RelativeLayout.LayoutParams videoLayoutParams;

	private FxMvPraiseShareAnimationFragment praiseShareFragment;
	private MvInputFragment inputFragment;
	private MvPlayTabFragment playTabFragment;
	private boolean isFullScreen;
	/**
	 * Milliseconds the sensor has stayed inside the landscape window (and, below, the portrait
	 * window); a run longer than 1000 triggers a rotation, and leaving the window resets it to 0.
	 */
	private int landscapeElapsed = 0;
	private int portraitElapsed = 0;
	/**
	 * Timestamp of the previous orientation callback, or of the moment the listener was enabled;
	 * each callback adds the gap since this value to the matching accumulator.
	 */
	private long lastOrientationTime = 0;
	/**
	 * Portrait player height in pixels, set in initViews to three quarters of the screen width.
	 */
	private int playerHeight;
	private int retryCount = 0;
	/**
	 * Set when a sensor rotation changed full-screen mode while the video was not playing; the
	 * next orientation callback calls pausePlayback and clears it.
	 */
	boolean needsRefresh;
	private String playUrl;

	/**
	 * Cleared after a manual full-screen toggle so the sensor does not immediately undo the user's
	 * choice; the rotate handlers set it again once the device reaches the orientation that
	 * matches the current mode.
	 */
	private boolean isOrientationEnabled;

	private boolean isInitialized;
	/**
	 * True until startPlayback first loads playUrl; the VideoChangeEvent handler sets it back so
	 * the next MV also takes the first-load path.
	 */
	boolean isFirstLoad = true;
	/**
	 * Set by onStop and by the HOME key; cleared once playback is seen running again. While set, a
	 * finished phone call may resume playback.
	 */
	boolean isHomePressed;

	private long mvId;

	Dialog dialog = null;
	/**
	 * Set by the controller's onSettings callback and reset by every playVideo call that has a
	 * non-empty path.
	 */
	private boolean isPreparing;

	private String strTitle = "";
	private String strSubtitle = "";
	/**
	 * Total reported by the first page of the current danmu window; later pages are accepted only
	 * while their total still matches it.
	 */
	private int commentTotal;
	private boolean isRequestingComment;
	/**
	 * Next danmu page to request; set to -1 once a page returns fewer than 50 items.
	 */
	private int currentCommentPage = 1;
	private boolean isDanmuEnabled = true;
	/**
	 * Time window passed to the barrage request; loadRange and onPrepared overwrite it, onPrepared
	 * with the defaults 0 and 60.
	 */
	private int commentStartTime = 0;
	private int commentEndTime = 60;

	/**
	 * Position and flag for the share animation, stored until the server confirms a share;
	 * addShareCount plays it only while praiseAnimY is non-zero.
	 */
	private float praiseAnimX = 0;
	private float praiseAnimY = 0;
	private boolean praiseAnimPending = true;

	private View noNetworkView;
	private ImageViewCompat noNetworkImage;

	private View mobileNetTip;

	// 切换网络提示Dialog
	private OfflineSettingDialog networkTipDialog;

	/**
	 * A new requester, launcher and content are built for every share; a requester still marked as
	 * requesting blocks the next share.
	 */
	public ShortLinkRequester shortLinkRequester;
	public ShareLauncher shareLauncher;
	public ShareContent shareContent;

	protected QQShareModel shareModel;
	protected QZoneShareModel shareModelExtra;

	/**
	 * Both share models are created only when ProtocolConfig.shareEnabled is set; otherwise they
	 * stay null, and shareMv calls this again before each share.
	 */
	protected void initShareModels() {
		if (ProtocolConfig.shareEnabled) {
			shareModel = new QQShareModel();
			shareModel.init();

			shareModelExtra = new QZoneShareModel();
			shareModelExtra.init();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initListeners, which dereferences the views and inputFragment
		// without null checks, and initData runs last because it reads mv_id and builds the tab
		// fragment.
		super.onCreate(savedInstanceState);
		LogUtil.log("fx_share", "FxMvPlayActivity onCreate()");
		setContentView(R.layout.fx_mv_play_layout);
		initViews();
		initListeners();
		initData();
		// Registering before requesting focus lets the manager deliver onFocusLoss to this
		// activity later.
		PlaybackFocusManager.getInstance().register(this);
		PlaybackFocusManager.getInstance().requestFocus(this);

		// 注册耳机点击事件
		IntentFilter iFilter = new IntentFilter();
		// All three actions are handled by headsetReceiver, which onDestroy unregisters through
		// the same helper.
		iFilter.addAction("com.zaltatro.android.action_headset_control");
		iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastHelper.registerReceiver(headsetReceiver, iFilter);
		initShareModels();

		// The flag is raised here and in onResume and lowered in onPause, on back press and in
		// onDestroy.
		LiveRoomState.isMvPageShowing = true;
		Logger.debug("FxMvPlayActivity", "onCreate->");

		// Registered here and stopped with LISTEN_NONE in onDestroy; a null manager simply skips
		// call-state handling.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonyManager) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 注册对电话的监听
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("FxMvPlayActivity", "onNewIntent->");
		// Only clears pending danmu; a new intent does not reread mv_id or restart playback.
		danmuView.clearQueues();

	}

	/**
	 * Checks in order: no network shows a toast and finishes; Wi-Fi plays; mobile data disallowed
	 * in settings opens the network dialog; an active carrier proxy plays; traffic protection asks
	 * first; otherwise it plays.
	 */
	private void checkPlayNetwork() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// 在wifi网络下，直接播放
		if (NetworkUtils.isWifi(mContext)) {
			Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> wifi网络播放 ");
			startPlayback();
			return;
		}

		// 设置中开启仅wifi联网
		if (!UserEnvironment.isMobileNetworkAllowed()) {
			Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");
			showNetworkDialog();
			return;
		}

		// 运营商网络播放
		boolean trafficProtected = CommonSettings.getInstance().isTrafficProtected();
		boolean isProxyOn = UnicomProxyHelper.isProxyOn();
		Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> traficProtected = " + trafficProtected + ";isProxyOn = " + isProxyOn);

		// 联通包月网络
		if (isProxyOn) {
			Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> 运营商网络播放，联通包月 ");
			startPlayback();
			return;
		}
		// 启用流量保护提示
		if (trafficProtected) {
			Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. ");
			DialogUtils.showConfirmDialog(mActivity, mContext.getString(R.string.fx_mobile_network_tip), "继续播放", "取消", new DialogUtils.DialogClickListener() {

				@Override
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
					// Confirming turns traffic protection off in the shared settings, so later
					// mobile-network plays reach the plain startPlayback branch without asking.
					CommonSettings.getInstance().setTrafficProtected(false);
					startPlayback();
				}

				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
					// Declining leaves the screen entirely rather than staying idle.
					finish();
				}
			});
		} else { // 关闭了流量保护提示
			Logger.debug("FxMvPlayActivity", "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
			startPlayback();
		}

	}

	private void initViews() {
		rootLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
		rootLayout.setOnResizeListener(keyboardListener);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setFxMvPlayNextListener(this);
		videoView.setBackgroundColor(Color.BLACK);
		videoView.setFitXY(false);
		videoView.setPlayVideoType(3);
		videoBackground = findViewById(R.id.videobg);
		danmuView = (DanmuCommonView) findViewById(R.id.danmuView);
		loadingLayout = findViewById(R.id.fx_loading_layout);
		mediaController = (MediaController) findViewById(R.id.video_controller);
		mediaController.setVideoType(3);
		mediaController.hideSoundButtonLayout();
		mediaController.setPlayerCallback(playerCallback);
		// Paired with unregisterNetworkReceiver in onDestroy.
		mediaController.registerNetworkReceiver(this);
		mediaController.setBackgroundColor(Color.BLACK);
		playButton = (ImageViewCompat) findViewById(R.id.play_btn);
		bottomLayout = findViewById(R.id.bottom_layout);
		videoLayout = findViewById(R.id.video_layout);
		noNetworkView = findViewById(R.id.no_network_view);
		noNetworkImage = (ImageViewCompat) findViewById(R.id.no_network_img);
		// Retry after a lost connection: if a player still exists it resumes, otherwise playUrl is
		// loaded afresh with the controller disabled.
		noNetworkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (com.zaltatro.fanxing.util.NetworkUtil.checkNetwork(FxMvPlayActivity.this)) {
					noNetworkView.setVisibility(View.GONE);
					if (mediaController.hasPlayer()) {
						mediaController.play();
					} else {
						mediaController.setEnabled(false);
						playVideo(playUrl);
					}
				}
			}
		});

		// Gives a 4:3 portrait player, for example a 1080-pixel-wide screen yields 1080 * 3 / 4 =
		// 810 pixels.
		playerHeight = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		setVideoHeight(playerHeight);
		mobileNetTip = findViewById(R.id.mobile_net_tip);
		playButton.setVisibility(View.GONE);
		// Touches on this overlay go to onTouch, which hides the keyboard while a comment is
		// pending.
		findViewById(R.id.close_input_layout).setOnTouchListener(this);

		// Both fragments come from the layout itself; inputFragment must be present, as
		// initListeners uses it without a null check.
		inputFragment = (MvInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
		praiseShareFragment = (FxMvPraiseShareAnimationFragment) fragmentManager.findFragmentById(R.id.fx_mv_praise_share_animation_fragment);
		mediaController.show();
	}

	private void initListeners() {
		playButton.setOnClickListener(playClickListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setMediaController(mediaController);
		// The danmu view polls duration and position from here, getting -1 without a video view;
		// loadRange restarts paging at page 1 for the new window and passes isFirst true so an
		// in-flight request cannot block it.
		danmuView.setPlayTime(new DanmuCommonView.PlayTimeSource() {

			@Override
			public long getDuration() {
				return videoView != null ? videoView.getDuration() : -1L;
			}

			@Override
			public long getCurrentTime() {
				return videoView != null ? videoView.getCurrentPosition() : -1L;
			}

			@Override
			public void loadRange(int startTime, int endTime) {
				currentCommentPage = 1;
				commentStartTime = startTime;
				commentEndTime = endTime;
				loadCommentList(mvId, currentCommentPage, 50, true);
			}
		});
		// Gives the input fragment the same position and duration readings as ints, with -1 when
		// the video view is missing.
		inputFragment.setPlayTimeProvider(new MvInputFragment.PlayTimeProvider() {

			@Override
			public int getPosition() {
				return videoView != null ? videoView.getCurrentPosition() : -1;
			}

			@Override
			public int getDuration() {
				return videoView != null ? videoView.getDuration() : -1;
			}
		});
	}

	/**
	 * Callbacks from the MediaController; these run the play, pause, full-screen, share and danmu
	 * toggles for the controller's buttons.
	 */
	private MediaController.PlayerCallback playerCallback = new MediaController.PlayerCallback() {

		@Override
		public boolean toggleFullScreen() {
			// Both branches clear isOrientationEnabled so the sensor does not revert the manual
			// choice at once; the return value is the new full-screen state.
			if (isFullScreen == false) {
				enterFullScreen();
				isOrientationEnabled = false;
				UmsReporter.onEvent(getActivity(), "fx_click_mvpage_fullscreen");
			} else {
				exitFullScreen();
				isOrientationEnabled = false;
			}
			// Raises the shared orientation-changed flag on every toggle.
			LiveRoomState.orientationChanged = true;
			return isFullScreen;
		}

		@Override
		public boolean onBackPressed() {
			Logger.debug("FxMvPlayActivity", "playerCallback->exit");
			// Danmu is stopped before finishing so no overlay keeps running while the activity
			// closes.
			danmuView.stop();
			FxMvPlayActivity.this.finish();
			return true;
		}

		@Override
		public boolean onPlayRequested() {
			playButton.setVisibility(View.GONE);
			// Old danmu is cleared before reload so comments from the previous position do not
			// replay.
			danmuView.clearQueues();
			playVideo(playUrl);
			return true;
		};

		@Override
		public void onStop() {
			// Connected on mobile data shows the play button; connected on Wi-Fi leaves the button
			// as it is; offline shows the no-network view instead.
			if (NetworkUtils.isConnected(FxMvPlayActivity.this)) {
				if (!NetworkUtils.isWifi(mContext)) {
					playButton.setVisibility(View.VISIBLE);
					noNetworkView.setVisibility(View.GONE);
				}
			} else {
				noNetworkView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
			}

			if (videoView != null && !videoView.isPlaying()) {
				danmuView.pause();
			}
			// One second later HIDE_PLAY_BTN hides the button again if playback has resumed by
			// then.
			handler.sendEmptyMessageDelayed(HIDE_PLAY_BTN, 1000);
		}

		@Override
		public void onPlay() {
			playButton.setVisibility(View.GONE);
			// Removing first keeps one pending background removal; the delay is 1000 ms until the
			// first prepare lowers progressInterval to 500.
			handler.removeMessages(REMOVE_BACKGROUND);
			handler.sendEmptyMessageDelayed(REMOVE_BACKGROUND, progressInterval);
		};

		@Override
		public void onSettings() {
			isPreparing = true;
		}

		@Override
		public void onNetworkLost() {
			noNetworkView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			danmuView.pause();
		};

		@Override
		public void onPauseRequested() {
			// Pause presses are routed through the network handler with isUserAction true, which
			// toggles the video between paused and playing.
			onNetworkChanged(true);
			// The analytics event is sent for every pause press, whether or not the toggle took
			// effect.
			UmsReporter.onEvent(getActivity(), "fx_click_mvpage_pause");
		}

		@Override
		public void onDanmuChanged(boolean isEnable, boolean isPlaying) {
			// The flag is stored before onPlayStateChanged so that call already sees it; the net
			// effect is that danmu resumes only when enabled and playing.
			isDanmuEnabled = isEnable;
			onPlayStateChanged(isPlaying);
			if (isDanmuEnabled && isPlaying) {
				danmuView.resume();
				Logger.debug("FxMvPlayActivity", "onDanmuEnable：open");
			} else {
				danmuView.pause();
				Logger.debug("FxMvPlayActivity", "onDanmuEnable：pause");
			}
		}

		@Override
		public void onPlayStateChanged(boolean isPlaying) {
			Logger.debug("FxMvPlayActivity", "onPlayStateChange");
			// A stopped player also shows the central play button, while a playing one leaves its
			// visibility untouched.
			if (isDanmuEnabled && isPlaying) {
				danmuView.resume();
			} else {
				danmuView.pause();
			}
			if (!isPlaying) {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShare() {
			if (playTabFragment != null) {
				shareMv(playTabFragment.getDetailFragment().getMvDetail());
				// Marks the animation as not pending and takes the Y of the detail page's share
				// button; praiseAnimX keeps whatever value it last had.
				praiseAnimPending = false;
				praiseAnimY = playTabFragment.getDetailFragment().getShareButtonY();

			}
		}

		@Override
		public void onRelease() {
		};

	};

	/**
	 * Message codes for the handler below; the values only need to be distinct.
	 */
	private static final int REMOVE_BACKGROUND = 5;
	private static final int LOAD_COMMENT_DANMU = 6;
	private static final int RECORD_PLAY_PROGRESS = 7;
	private static final int HIDE_PLAY_BTN = 4;
	private static final int SHOW_LOADING_LAYOUT = 8;
	private static final int REMOVE_LOADING_LAYOUT = 9;
	private static final int PLAYER_RESTART = 3;
	// 延迟清除播放器黑色背景的间隔（毫秒）
	private int progressInterval = 1000;
	/**
	 * Bound to the main looper, so every case runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The player starts with black backgrounds to hide the empty surface; they turn
			// transparent once playback has run for progressInterval.
			case REMOVE_BACKGROUND:
				if (videoView != null)
					videoView.setBackgroundColor(Color.TRANSPARENT);

				if (mediaController != null)
					mediaController.setBackgroundColor(Color.TRANSPARENT);
				break;
			case HIDE_PLAY_BTN:
				// Hides the button only if playback really resumed; a still-stopped player keeps
				// it visible.
				if (videoView != null && videoView.isPlaying()) {
					playButton.setVisibility(View.GONE);
				}
				break;
			case LOAD_COMMENT_DANMU:
				Logger.debug("FxMvPlayActivity", "初始化弹幕数据：" + currentCommentPage);
				loadCommentList(mvId, currentCommentPage, 50, true);
				break;
			case RECORD_PLAY_PROGRESS:
				// A self-rescheduling one-second tick that counts a second only while playing and
				// stops rescheduling once the half-play report has been sent.
				if (mediaController != null && mediaController.isPlaying()) {
					recordPlayProgress();
				}
				if (!isStatisReported) {
					sendEmptyMessageDelayed(RECORD_PLAY_PROGRESS, 1000);
				}
				break;
			case SHOW_LOADING_LAYOUT:
				// Shown with a delay after HOME or onStop, so a quick return can cancel it before
				// it appears.
				videoBackground.setVisibility(View.VISIBLE);
				break;
			case REMOVE_LOADING_LAYOUT:
				// Cancels a SHOW still waiting so it cannot reappear after the overlay is removed.
				handler.removeMessages(SHOW_LOADING_LAYOUT);
				videoBackground.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case PLAYER_RESTART:
				playVideo(playUrl);
				break;
			default:
				break;
			}
		}
	};

	private void shareMv(final MvDetailModel detailModel) {
		// Any exception during share setup is printed and the share is dropped.
		try {
			if (com.zaltatro.fanxing.util.NetworkUtil.checkNetwork(getActivity())) {
				Logger.debug("FxMvPlayActivity", "initDatas->onSharedMv->MV 播放页分享回调..");
				// 如果分享处理未完毕，则提示并且返回
				if ((shortLinkRequester != null) && shortLinkRequester.isRequesting()) {
					ToastUtils.showToast(mActivity, "正在获取分享信息，请稍后");
					return;
				}
				shareLauncher = new ShareLauncher();
				shortLinkRequester = new ShortLinkRequester();

				// The long URL carries the MV id and the actor user id as query parameters.
				final String longUrl = "http://share.example/static/mobile/videoDetail/views/shareForWeChat.html?vid="
						+ detailModel.getMvId() + "&id=" + detailModel.getActorUserId();
				shareContent = new ShareContent(ShareContent.ContentType.MV, detailModel.getTitle(), ImageUrlUtil.getFullUrl(detailModel
						.getCoverUrl()), longUrl, 0, detailModel.getRoomId(), 0, detailModel.getPlayCnt(), this,
						detailModel.getMvId());
				// The constructor received the MV title, but the title is then replaced by the
				// actor name and the description is taken from the detail model.
				shareContent.setTitle(detailModel.getActorName());
				shareContent.setDescription(detailModel.getDescription());
				// Share models may be null when sharing was disabled at startup, so creation is
				// tried again here.
				if (shareModel == null) {
					initShareModels();
				}
				shareContent.contentModel = shareModel;
				shareContent.statsModel = shareModelExtra;
				shortLinkRequester.requestShortLink(longUrl, new ShortLinkRequester.ShortLinkListener() {

					@Override
					public void onResult(String shortLink) {
						// Clearing the flag first lets the next share through; an empty short link
						// leaves the long URL as the share URL.
						shortLinkRequester.requesting = false;
						if (!TextUtils.isEmpty(shortLink)) {
							shareContent.shareUrl = shortLink;
						}
						Logger.debug("FxMvPlayActivity", "longUrl:" + shareContent.link);
						Logger.debug("FxMvPlayActivity", "shortLink:" + shortLink);

						shareLauncher.share(FxMvPlayActivity.this, shareContent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		isFullScreen = false;
		// A missing extra gives id 0, which is also what the tab fragment is built with.
		mvId = getIntent().getLongExtra("mv_id", 0);
		if (inputFragment != null) {
			inputFragment.setMvId(mvId);
		}

		initTabFragment();

		if (playTabFragment != null) {
			playTabFragment.setDetailCallback(new DetailCallback() {

				@Override
				public void onShare(Object shareModel) {
					try {
						if (com.zaltatro.fanxing.util.NetworkUtil.checkNetwork(getActivity())) {
							MvDetailModel detailModel = (MvDetailModel) shareModel;
							shareMv(detailModel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onShareAnimation(float x, float y, boolean isPlaying) {
					Logger.info("FxMvPlayActivity", "--onPraiseShareAnimation--" + x + "" + y + "" + isPlaying);
					// While playing the animation runs at once; otherwise the coordinates are kept
					// and praiseAnimPending becomes false until addShareCount plays them.
					if (isPlaying) {
						praiseShareFragment.playAnimation(x, y, isPlaying);
					} else {
						praiseAnimX = x;
						praiseAnimY = y;
						praiseAnimPending = isPlaying;
					}
				}
			});
		}
	}

	public void onEventMainThread(FxMvGetDetailDataSuccEvent event) {
		// Events flagged for the other screens are ignored; the finish flag closes this one.
		if (event != null && !event.isInformationMyInfoActivityFinish && !event.isMvBaseListFragment) {
			if (event.isMvPlayActivityFinish) {
				finish();
			} else {
				Logger.debug("FxMvPlayActivity", "onEventMainThread FxMvGetDetailDataSuccEvent event != null");
				// Only a different MV or URL counts as a change and restarts playback.
				if (mvId != event.mvId || !TextUtils.equals(playUrl, event.playUrl)) {
					mvId = event.mvId;

					if (inputFragment != null) {
						inputFragment.setMvId(mvId);// 切换mv要更新inputFragment
					}

					// Writing the id back keeps the intent extra in step with the MV now shown.
					getIntent().putExtra("mv_id", event.mvId);
					playUrl = event.playUrl;
					checkPlayNetwork();

					// Falls back to the actor name when the title is empty.
					updateTitle(TextUtils.isEmpty(event.title) ? event.actorName : event.title, event.commentCnt);
				}
			}
		}
	}

	/**
	 * Only the controller's title is updated here; the tab fragment branch does nothing.
	 */
	private void updateTitle(String title, int commentCnt) {
		if (mediaController != null) {
			mediaController.setTitle(title);
		}
		if (playTabFragment != null) {
		}
	}

	/**
	 * Type 1 gives a fixed 122 by 100 dp image for the portrait player, type 0 wraps content for
	 * full screen; any other value reapplies the params unchanged.
	 */
	private void setNoNetworkSize(int type) {
		ViewGroup.LayoutParams params = noNetworkImage.getLayoutParams();
		if (type == 1) {
			params.width = DensityUtil.dip2px(this, 122f);
			params.height = DensityUtil.dip2px(this, 100f);
		} else if (type == 0) {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		noNetworkImage.setLayoutParams(params);

	}

	private void playVideo(String strPath) {
		// An empty path does nothing at all, so no player owner is pushed and isPreparing is left
		// as it was.
		if (!TextUtils.isEmpty(strPath)) {
			// Takes player owner 5, which onDestroy releases with the same id.
			PlayerOwnerManager.getInstance().pushOwner(5);
			FileServiceUtil.setBufferSize(163840, com.zaltatro.common.filemanager.entity.cache.CacheConfig.getDefault());

			Logger.debug("FxMvPlayActivity", "strPath = " + strPath);
			// The proxy URL is keyed by a hash of the source path.
			final String proxy = FileServiceUtil.getProxyUrl(strPath, CodecUtil.hash(strPath), 0, null);
			Logger.debug("FxMvPlayActivity", "proxy = " + proxy);

			if (!TextUtils.isEmpty(proxy)) {
				Logger.debug("FxMvPlayActivity", "setVideoPath = " + proxy);
				// A non-empty proxy URL is played unless it starts with the local-host prefix, in
				// which case the original path is played; an empty proxy also falls back to the
				// path.
				if (!proxy.startsWith("http://127.0.0.1")) {
					videoView.setVideoPath(proxy);
				} else {
					videoView.setVideoPath(strPath);
				}
			} else {
				Logger.debug("FxMvPlayActivity", "setVideoPath = " + strPath);
				videoView.setVideoPath(strPath);
			}
			videoView.requestFocus();
			// Reapplies the layout for the current mode so a reload keeps full screen or portrait
			// height.
			setPlayerLayout(isFullScreen ? 0 : 1);
			if (mediaController != null) {
				mediaController.showLoading();
			}
			isPreparing = false;
		}
	}

	/**
	 * Mode 0 fills the parent for full screen, mode 1 restores the portrait height; other values
	 * are ignored.
	 */
	private void setPlayerLayout(int displayMode) {
		switch (displayMode) {
		case 0:
			setVideoHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case 1:
			setVideoHeight(playerHeight);
			break;
		default:
			break;
		}
	}

	private void setVideoHeight(int height) {
		if (videoLayoutParams == null) {
			videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}

		videoLayoutParams.height = height;
		videoLayout.setLayoutParams(videoLayoutParams);

		ViewGroup.LayoutParams lp = danmuView.getLayoutParams();
		if (ViewGroup.LayoutParams.MATCH_PARENT == height) {
			// In full screen the danmu layer is 4/3 of the screen width, for example 1920 * 4 / 3
			// = 2560 pixels, while its height always follows the player.
			lp.width = (int) (DensityUtil.getScreenWidth(mContext) * 4 / 3f);
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		lp.height = height;
		danmuView.setLayoutParams(lp);
	}

	private void enterFullScreen() {
		// The body runs only when not yet full screen, but the stop event and disabling swipe-back
		// happen on every call.
		if (isFullScreen == false) {
			setPlayerLayout(0);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Sensor landscape lets either landscape direction be used.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			bottomLayout.setVisibility(View.GONE);
			isFullScreen = true;
			mediaController.setTitleVisible(true);
			mediaController.setFullScreen(true);
			setNoNetworkSize(0);
			findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
			// Hiding the input fragment and any share dialog leaves only the player on screen.
			toggleInputFragment(0);
			dismissShareDialog();
			if (mediaController != null) {
				mediaController.show();
			}
		}
		postStopPlayEvent();
		setSwipeBackEnable(false);
	}

	private void exitFullScreen() {
		// Restores the portrait layout when leaving full screen; the background reset, controller
		// display, stop event and swipe-back enabling below run on every call, including the one
		// from onPause.
		if (isFullScreen) {
			setPlayerLayout(1);
			bottomLayout.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;
			mediaController.setTitleVisible(false);
			mediaController.setFullScreen(false);
			setNoNetworkSize(1);
			findViewById(R.id.comm_statusbar).setVisibility(View.VISIBLE);
			toggleInputFragment(1);
		}
		if (videoView != null)
			videoView.setBackgroundColor(Color.TRANSPARENT);

		if (mediaController != null) {
			mediaController.setBackgroundColor(Color.TRANSPARENT);
			mediaController.show();
		}
		postStopPlayEvent();
		setSwipeBackEnable(true);
	}

	private void toggleInputFragment(int visibility) {
		try {
			// Visibility 1 shows the fragment, anything else hides it; commitAllowingStateLoss
			// lets it commit even after state was saved, and an IllegalStateException is only
			// logged.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (1 == visibility) {
				ft.show(inputFragment);
			} else {
				ft.hide(inputFragment);
			}
			ft.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Logger.warn("FxMvPlayActivity", "fail to add fragment " + e.getMessage());
		}
	}

	// 网络变化或点击暂停按钮后，按当前网络状况刷新播放界面
	private void onNetworkChanged(boolean isUserAction) {
		// When offline only a log line is written here; the no-network view is driven by the
		// controller's onNetworkLost callback.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Logger.debug("FxMvPlayActivity", "mReceiver -> 网络切换.. ");
		} else {
			if (NetworkUtils.isWifi(mContext)) {
				Logger.debug("FxMvPlayActivity", "mReceiver -> 网络切换..wifi网络连接成功 ");
			} else if (!UserEnvironment.isMobileNetworkAllowed()) {
				showNetworkDialog();
				Logger.debug("FxMvPlayActivity", "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
			} else {
				boolean isProxyOn = UnicomProxyHelper.isProxyOn();
				Logger.debug("FxMvPlayActivity", "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
				// On mobile data without the carrier proxy a tip is shown and hidden after 3000
				// ms.
				if (!isProxyOn) {
					mobileNetTip.setVisibility(View.VISIBLE);
					ViewAnimationUtil.hideAfterDelay(mobileNetTip, 3000L);
				}
			}
			noNetworkView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			// A real network change resumes danmu; a pause press leaves danmu to the toggle and
			// the play-state callback.
			if (!isUserAction) {
				danmuView.resume();
			}
			if (!mediaController.isPlaying()) {
			}
			// The toggle runs only for a user action while mobile data is allowed; without a
			// player it reloads playUrl instead.
			if (isUserAction && UserEnvironment.isMobileNetworkAllowed()) {
				if (mediaController.hasPlayer()) {
					mediaController.togglePlayPause();
				} else {
					mediaController.setEnabled(false);
					playVideo(playUrl);
				}
			}
		}
	}

	// 监听屏幕旋转
	private OrientationEventListener mOrientationListener;
	/**
	 * Handles the custom headset control action, headset plug changes and connectivity changes
	 * registered in onCreate.
	 */
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.action_headset_control".equals(action)) {
				if (videoView != null) {
					// 耳机上的控制命令
					String command = intent.getStringExtra("command");
					// Any pause-like command pauses a playing video and shows the play button;
					// only togglepause starts a paused one.
					if ("togglepause".equals(command) || "stop".equals(command) || "pause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
						if (videoView.isPlaying()) {
							videoView.pause();
							if (mediaController != null) {
								mediaController.updatePlayButton();
							}
							playButton.setVisibility(View.VISIBLE);
						} else if ("togglepause".equals(command)) {
							videoView.start();
							if (mediaController != null) {
								mediaController.updatePlayButton();
							}
							playButton.setVisibility(View.GONE);
						}
					} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {// 通知栏点击退出
						KGCommonApplication.exitApp();
					}
				}
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) { // 耳机拔插操作
				// State 0 means unplugged; a missing extra also reads as 0 and is treated the same
				// way.
				int state = intent.getIntExtra("state", 0);
				// 耳机拔出时暂停播放
				if (state == 0) {
					if (videoView.isPlaying()) {
						videoView.pause();
						if (mediaController != null) {
							mediaController.updatePlayButton();
						}
						playButton.setVisibility(View.VISIBLE);
					}
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// 网络变化
				onNetworkChanged(false);
			}
		}
	};

	private View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.play_btn) {
				// Focus is requested again before resuming so other focus holders are told to
				// pause.
				PlaybackFocusManager.getInstance().requestFocus(FxMvPlayActivity.this);
				playButton.setVisibility(View.GONE);
				if (!com.zaltatro.fanxing.util.NetworkUtil.checkNetwork(FxMvPlayActivity.this)) {
					noNetworkView.setVisibility(View.VISIBLE);
				} else {
					noNetworkView.setVisibility(View.GONE);
					if (mediaController.hasPlayer()) {
						mediaController.play();
						// Danmu resumes only when enabled; playing with danmu disabled leaves it
						// paused.
						if (isDanmuEnabled) {
							danmuView.resume();
						}
					} else {
						mediaController.setEnabled(false);
						playVideo(playUrl);
					}
				}
			}

		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(final MediaPlayer mp) {
			// The work is posted to the UI thread, and any exception inside it is printed and
			// swallowed.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						mediaController.hideLoading();
						// onPlay runs before progressInterval is lowered, so the first prepare
						// clears the background after 1000 ms and later plays after 500 ms.
						playerCallback.onPlay();

						videoView.resetSurfaceSize();
						progressInterval = 500;
						Logger.debug("FxMvPlayActivity", "mOnPreparedListener PROGRESS_COUNT");
						// Restarts the progress tick and resets danmu paging to page 1 over the
						// default 0 to 60 window, then requests it after 500 ms once the danmu
						// view has started.
						handler.removeMessages(RECORD_PLAY_PROGRESS);
						handler.sendEmptyMessageDelayed(RECORD_PLAY_PROGRESS, 1000);
						handler.removeMessages(LOAD_COMMENT_DANMU);
						Logger.debug("FxMvPlayActivity", "send LOAD_COMMENT_DANMU");
						currentCommentPage = 1;
						commentStartTime = 0;
						commentEndTime = 60;
						danmuView.start();
						danmuView.resume();
						handler.sendEmptyMessageDelayed(LOAD_COMMENT_DANMU, 500);
						// After a return from HOME the loading overlay is removed 1.5 seconds
						// after preparation.
						if (isHomePressed) {
							handler.removeMessages(SHOW_LOADING_LAYOUT);
							handler.sendEmptyMessageDelayed(REMOVE_LOADING_LAYOUT, 1500);
							isHomePressed = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	ResizeLayoutForLiveroom.OnResizeListener keyboardListener = new ResizeLayoutForLiveroom.OnResizeListener() {

		@Override
		public void onKeyBoardStateChange(int state) {
			// Keyboard state is ignored in full screen; -3 hides the keyboard through the input
			// fragment and -2 marks a comment as pending.
			if (!isFullScreen)
				switch (state) {
				case -3:
					if (inputFragment != null) {
						inputFragment.hideKeyboard();
					}
					break;
				case -2:
					if (inputFragment != null) {
						inputFragment.markCommentPending();
					}
					break;
				}
		}
	};

	private void showNetworkDialog() {
		// A previous dialog is dismissed without its dismiss listener so only one dialog is ever
		// shown and its closing triggers nothing.
		if (networkTipDialog != null) {
			networkTipDialog.setDismissListener((DialogInterface.OnDismissListener) null);
			networkTipDialog.dismissDialog();
		}
		networkTipDialog = new OfflineSettingDialog(mActivity);
		networkTipDialog.setCallback(new OfflineSettingDialog.Callback() {
			@Override
			public void onTypeChanged(int recentType) {
			}

			@Override
			public void onCancel() {
				// Cancel leaves the screen; confirm plays through startPlayback.
				FxMvPlayActivity.this.finish();
			}

			@Override
			public void onConfirm() {
				startPlayback();
			}
		});
		networkTipDialog.showDialog();
	}

	private void startPlayback() {
		// The first load and a missing player both load playUrl with the controller disabled;
		// otherwise the existing player resumes. Only the first-load branch clears isFirstLoad.
		if (this.isFirstLoad) {
			this.playButton.setVisibility(View.GONE);
			this.mediaController.setEnabled(false);
			playVideo(playUrl);
			this.mediaController.showLoading();
			this.isFirstLoad = false;
		} else if (this.mediaController.hasPlayer()) {
			this.mediaController.play();
		} else {
			playButton.setVisibility(View.GONE);
			this.mediaController.setEnabled(false);
			playVideo(playUrl);
			this.mediaController.showLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back leaves full screen first and only finishes from portrait; any exception while
		// exiting is swallowed and the controller is then synced with isFullScreen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScreen) {
				try {
					exitFullScreen();
				} catch (Exception e) {
				}
				mediaController.setFullScreen(isFullScreen);
			} else {
				LiveRoomState.isMvPageShowing = false;
				finish();
			}
			return handled;
		}

		// HOME outside full screen schedules the loading overlay and marks the return so onResume
		// or onPrepared can clear it.
		if ((keyCode == KeyEvent.KEYCODE_HOME) && !isFullScreen) {
			handler.sendEmptyMessageDelayed(SHOW_LOADING_LAYOUT, 500);
			isHomePressed = true;
			Logger.debug("FxMvPlayActivity", "onKeyDown->KEYCODE_HOME");
		}

		handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved position is used by onRestoreInstanceState, which seeks only when it is
		// non-zero and then starts playback in either case.
		outState.putInt("currentposition", videoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
		Logger.debug("FxMvPlayActivity", "onSaveInstanceState->");
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		if (state != null && state.getInt("currentposition") != 0) {
			videoView.seekTo(state.getInt("currentposition"));
		}
		videoView.start();
		Logger.debug("FxMvPlayActivity", "onRestoreInstanceState->");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is nulled in onStop, so this builds a new one after the activity was
		// stopped.
		enableOrientationListener();
		Logger.debug("FxMvPlayActivity", "onResume->isClickHome:" + isHomePressed + ";isClickPlay:" + mediaController.clickPlay + ";isPlaying:" + videoView.isPlaying());
		if (mediaController.getVisibility() == View.GONE) {
			mediaController.showControls(200);
		}

		// Resumes when the user had pressed play on the controller before leaving.
		if (mediaController.clickPlay) {
			videoView.start(); // 如果上次播放后点击播放，则继续播放
		}

		// If the video is already playing on return the overlay goes at once; otherwise it stays
		// visible until onPrepared removes it.
		if (isHomePressed && videoView.isPlaying()) {
			handler.removeMessages(SHOW_LOADING_LAYOUT);
			handler.sendEmptyMessage(REMOVE_LOADING_LAYOUT);
			isHomePressed = false;
		}
		if (isHomePressed && !videoView.isPlaying()) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		dismissShareDialog();
		LiveRoomState.isMvPageShowing = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen always returns it to portrait; the guard checks the controller, not
		// the orientation listener.
		if (mediaController != null) {
			mOrientationListener.disable();
			exitFullScreen();
		}

		LiveRoomState.isMvPageShowing = false;
		Logger.debug("FxMvPlayActivity", "onPause->");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Danmu is stopped only when enabled; a disabled danmu view was already paused.
		if (isDanmuEnabled) {
			danmuView.stop();
		}
		if (mOrientationListener != null) {
			mOrientationListener.disable();
			mOrientationListener = null;
		}

		// Marks the stop like a HOME press, so onResume, onPrepared and the phone listener treat
		// the next return as coming back from the background.
		handler.sendEmptyMessageDelayed(SHOW_LOADING_LAYOUT, 500);
		isHomePressed = true;
		Logger.debug("FxMvPlayActivity", "onStop->");
	}

	@Override
	public void onDestroy() {
		Logger.debug("FxMvPlayActivity", "onDestroy");
		if (networkTipDialog != null) {
			networkTipDialog.setDismissListener((DialogInterface.OnDismissListener) null);
			networkTipDialog.dismissDialog();
		}
		PlaybackFocusManager.getInstance().unregister(this);
		FileServiceUtil.release();
		// Releases player owner 5, matching the pushOwner in playVideo.
		PlayerOwnerManager.getInstance().removeOwner(5);
		BroadcastHelper.unregisterReceiver(headsetReceiver);
		if (danmuView != null) {
			danmuView.release();
		}
		if (mediaController != null) {
			mediaController.unregisterNetworkReceiver(mActivity);
			mediaController.release();
			// The controller is nulled after release; the focus runnable and phone listener check
			// it for null because they can still run afterwards.
			mediaController = null;
		}
		super.onDestroy();

		StopPlayEvent event = new StopPlayEvent();
		// Stop value 1 here, whereas orientation and full-screen changes post 0.
		event.setStop(1);
		EventBus.getDefault().post(event);
		LiveRoomState.isMvPageShowing = false;
		// Only the progress tick is removed here; other pending handler messages are left in the
		// queue.
		handler.removeMessages(RECORD_PLAY_PROGRESS);
		// 取消电话状态监控
		if (null != telephonyManager) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);// 取消对电话的监听
		}
		if (shortLinkRequester != null) {
			shortLinkRequester.release();
		}
	}

	protected void enableOrientationListener() {
		// Built once and reused; each enable resets both accumulators and the timestamp so time
		// spent disabled is not counted.
		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

				@Override
				public void onOrientationChanged(int orientation) {
					// Portrait is checked first. With callbacks at 0, 400, 800 and 1200 ms all in
					// the portrait window, portraitElapsed reads 400, 800 and then 1200, so the
					// rotation fires at the 1200 ms callback.
					if (checkPortrait(orientation) && portraitElapsed > 1000) {
						onPortraitRotate();
					} else if (checkLandscape(orientation) && landscapeElapsed > 1000) {
						onLandscapeRotate();
					}

					// A rotation applied while paused is followed by pausePlayback on the next
					// callback.
					if (needsRefresh) {
						mediaController.pausePlayback();
						needsRefresh = false;
					}

					lastOrientationTime = System.currentTimeMillis();
				}
			};
		}
		isOrientationEnabled = true;
		landscapeElapsed = 0;
		portraitElapsed = 0;
		lastOrientationTime = System.currentTimeMillis();
		mOrientationListener.enable();
	}

	private boolean checkLandscape(int orientation) {
		boolean rotated;
		// Landscape means within 20 degrees of 90 or 270, that is 70 to 110 or 250 to 290; an
		// unknown reading of -1 is more than 20 from both, so it counts as not landscape.
		if (Math.abs(orientation - 90) > 20 && Math.abs(orientation - 270) > 20) {
			rotated = false;
			landscapeElapsed = 0;
		} else {
			// Adds the time since the previous sensor callback (or since the listener was enabled).
			landscapeElapsed += System.currentTimeMillis() - lastOrientationTime;
			onAngleTick(landscapeElapsed);
			rotated = true;
		}
		return rotated;
	}

	private boolean checkPortrait(int orientation) {
		boolean rotated;
		// Portrait means within 20 degrees of 0, that is below 21 or above 339; a flat (-1) reading
		// is not portrait. A portrait reading also zeroes the landscape accumulator.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || (orientation > 20 && orientation < 340)) {
			rotated = false;
			portraitElapsed = 0;
		} else {
			rotated = true;
			landscapeElapsed = 0;
			portraitElapsed += System.currentTimeMillis() - lastOrientationTime;
			onAngleTick(landscapeElapsed);
		}
		return rotated;
	}

	private void onPortraitRotate() {
		// Sensor control disabled and already in portrait re-arms it; enabled and in full screen
		// exits full screen. After a manual full-screen toggle, portrait readings therefore do
		// nothing until a landscape reading re-arms control.
		if (!isOrientationEnabled) {
			if (!isFullScreen) {
				isOrientationEnabled = true;
			}
		} else {
			if (isFullScreen) {
				try {
					exitFullScreen();
					if (!videoView.isPlaying())
						needsRefresh = true;
				} catch (Exception e) {
				}
			}
		}
	}

	private void onLandscapeRotate() {
		// The mirror of onPortraitRotate: landscape re-arms control when already full screen and
		// enters full screen when control is armed and the player is in portrait.
		if (!isOrientationEnabled) {
			if (isFullScreen) {
				isOrientationEnabled = true;
			}
		} else {
			if (isFullScreen == false) {
				try {
					enterFullScreen();
					if (!videoView.isPlaying())
						needsRefresh = true;
				} catch (Exception e) {
				}
			}
		}
	}

	private void onAngleTick(int landscapeElapsed2) {
	}

	/**
	 * Switching MV: clears danmu and controller UI, releases the player and resets the play
	 * statistics before the new details are applied.
	 */
	public void onEventMainThread(VideoChangeEvent event) {
		if (event != null) {
			FxMvGetDetailDataSuccEvent _event = event.detailInfo;
			Logger.debug("FxMvPlayActivity", "onEventMainThread VideoChangeEvent:" + _event);
			if (_event != null) {
				Logger.debug("FxMvPlayActivity", "VideoChangeEvent->mDanmuView.pauseAndClear");
				danmuView.clearQueues();
				mediaController.resetUi();

				resetPlayer();
				videoView.pause(); // 停止播放
				videoView.stopPauseTimer(); // 停止下载
				playButton.setVisibility(View.GONE);
				// The player was released, so the network check loads the new URL afresh.
				playUrl = null;
				// With playUrl null, the comparison in updateMvDetail differs even for the same MV
				// and URL, and startPlayback then takes the first-load path.
				isFirstLoad = true;
				updateMvDetail(_event);
				mediaController.showLoading();
			}

		}
	}

	/**
	 * Also resets the statistics so the half-play report can fire again for the next MV.
	 */
	private void resetPlayer() {
		if (videoView != null) {
			videoView.seekTo(0);
			videoView.releasePlayer();
		}
		resetStatis();
	}

	private void updateMvDetail(FxMvGetDetailDataSuccEvent event) {
		if (event != null) {
			// Same comparison on playUrl as in the detail event handler.
			if (mvId != event.mvId || !TextUtils.equals(playUrl, event.playUrl)) {
				mvId = event.mvId;// 更新mvId
				if (inputFragment != null) {
					inputFragment.setMvId(mvId);// 切换mv要更新inputFragment
				}

				getIntent().putExtra("mv_id", event.mvId);
				playUrl = event.playUrl;
				checkPlayNetwork();
				// Unlike the detail event handler, no fallback to the actor name is applied here.
				updateTitle(event.title, event.commentCnt);
			}
		}
	}

	private void initTabFragment() {
		// Failures are printed only; code that uses playTabFragment checks it for null first.
		try {
			playTabFragment = MvPlayTabFragment.newInstance(mvId);
			FragmentUtil.replaceFragment(getSupportFragmentManager(), playTabFragment, R.id.bottom_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusLoss(final PlaybackFocusManager manager) {
		// The runnable checks the controller for null because it may run after onDestroy has
		// released it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mediaController != null) {
					mediaController.pauseSilently();
				}
			}
		});
	}

	@Override
	public void onFocusGain(PlaybackFocusManager manager) {
	}

	@Override
	public void onFocusAbandon(PlaybackFocusManager manager) {
	}

	private boolean isInputTouchOutside(View view, MotionEvent event) {
		// True only for an ACTION_DOWN on the input-closing overlay while the input fragment has a
		// comment pending.
		return inputFragment != null && view.getId() == R.id.close_input_layout && event.getAction() == MotionEvent.ACTION_DOWN && inputFragment.getCommentPending();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The event is consumed only when it hides the keyboard; other touches pass through.
		if (isInputTouchOutside(view, event)) {
			inputFragment.hideKeyboard();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * mvId变化通知
	 */
	public void onEventMainThread(MvChangeEvent event) {
		// The same id only shows a toast; a new id updates the input fragment, the intent extra
		// and the tab fragment, but no new URL is loaded here.
		if (event != null && playTabFragment != null) {
			if (mvId == event.mvId) {
				ToastUtils.showToast(mActivity, "该MV播放中");
			} else {
				mvId = event.mvId;// 更新mvId
				if (inputFragment != null) {
					inputFragment.setMvId(mvId);// 切换mv要更新inputFragment
				}
				getIntent().putExtra("mv_id", mvId);
				playTabFragment.setMvId(mvId);
				Logger.debug("FxMvPlayActivity", "onEventMainThread->MvChangeEvent  mvId:" + mvId);
			}
		}
	}

	/**
	 * Ticks counted while playing and whether the half-play report was sent; both are zeroed by
	 * resetStatis.
	 */
	private int playedSeconds = 0;
	private boolean isStatisReported = false;
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// After a call ends playback resumes only if a player exists, is not playing, and the
			// screen had been marked as left.
			case TelephonyManager.CALL_STATE_IDLE: // 挂断
				if (mediaController != null) {
					if (mediaController.hasPlayer()) {
						if (!mediaController.isPlaying() && isHomePressed) {
							mediaController.play();
							Logger.info("FxMvPlayActivity", "phoneStateListener->挂断电话...");
						}
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 来电
				// An incoming ring pauses playback; an answered call changes nothing further.
				if (mediaController != null) {
					mediaController.pausePlayback();
					Logger.info("FxMvPlayActivity", "phoneStateListener->进来电话...");
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	protected TelephonyManager telephonyManager = null;

	private void resetStatis() {
		Logger.warn("FxMvPlayActivity", "resetPlayStatis");
		playedSeconds = 0;
		isStatisReported = false;
	}

	private void recordPlayProgress() {
		// The threshold is half the duration in whole seconds by integer division: 245000 ms gives
		// 245000 / 2 / 1000 = 122, so the report goes out on the 122nd playing tick, and a
		// duration of 0 reports on the first tick.
		playedSeconds++;
		int total = this.mediaController.getDuration();
		if (!isStatisReported) {
			if (playedSeconds >= total / 2 / 1000) {
				reportPlayStatis();
				handler.removeMessages(RECORD_PLAY_PROGRESS);
				isStatisReported = true;
			}
		}
	}

	private void reportPlayStatis() {
		// The outcome is only logged; a failed report is not retried, as isStatisReported is
		// already set.
		new MvStatusRequest(mActivity).requestStatus(mvId, new MvStatusRequest.MvStatusCallback() {

			@Override
			public void onSuccess(Boolean response) {
				Logger.debug("FxMvPlayActivity", "FxMvPlayStatisProtocol success");
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				Logger.debug("FxMvPlayActivity", "FxMvPlayStatisProtocol fail code = " + errorCode + " msg = " + errorMsg);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the orientation from the current resources rather than newConfig; both
		// orientations post the stop event, and swipe-back is allowed only in portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.debug("FxMvPlayActivity", "onConfigurationChanged land");
			postStopPlayEvent();

			setSwipeBackEnable(false);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.debug("FxMvPlayActivity", "onConfigurationChanged port");
			postStopPlayEvent();

			setSwipeBackEnable(true);
		}
		// Every configuration change sets the shared orientation flag, even when neither
		// orientation branch matched.
		LiveRoomState.orientationChanged = true;
	}

	private void postStopPlayEvent() {
		StopPlayEvent event = new StopPlayEvent();
		// Stop value 0 for orientation and full-screen changes, against 1 in onDestroy.
		event.setStop(0);
		EventBus.getDefault().post(event);
	}

	private void loadCommentList(final long mvId, int page, int pageSize, final boolean isFirst) {
		Logger.debug("FxMvPlayActivity", "loadMvCommentList,isRequestingComment:" + isRequestingComment + ",mCurrentCommentPage:" + currentCommentPage);
		// Skips when a request is in flight unless isFirst is set; every call in this class passes
		// true. The window comes from commentStartTime and commentEndTime, not from parameters.
		if (!isRequestingComment || isFirst) {
			isRequestingComment = true;
			MvBarrageListProtocol barrageListProtocol = new MvBarrageListProtocol(getActivity());
			barrageListProtocol.requestBarrageList(mvId, page, commentStartTime, commentEndTime, new MvBarrageListProtocol.BarrageListCallback() {

				@Override
				public void onResult(MvBarrageListModel model) {
					// The first response fixes the expected total; a later page whose total
					// differs is dropped.
					if (isFirst) {
						commentTotal = model.getTotal();
					}
					if (isFirst || model.getTotal() == commentTotal) {
						if (model != null) {
							List results = model.getBarrageList();
							// Pages hold 50: a full page adds its items and advances the page, for
							// example 1 to 2, while 37 items are added and set the page to -1 as
							// the last page.
							if (results == null || results.size() < 50) {
								currentCommentPage = -1;// 如果不够50条，说明已经加载完所有数据不需要下一页
							}
							if (results != null && results.size() != 0) {
								danmuView.addDanmus(results, true, true, commentEndTime);
								if (results.size() == 50) {
									Logger.debug("FxMvPlayActivity", "还有下一页：mCurrentCommentPage++");
									currentCommentPage++;
								}
								Logger.debug("FxMvPlayActivity", "加载弹幕数据：" + results.size() + ",mCurrentCommentPage:" + currentCommentPage + ",mvId:" + mvId);
							}
						}
						isRequestingComment = false;
					}
				}

				@Override
				public void onError(int errorCode, String msg, ProtocolError error) {
					isRequestingComment = false;
					Logger.debug("FxMvPlayActivity", "loadMvCommentList,fail:" + msg);
				}

			});
		}
	}

	public void onEventMainThread(MvAddCommentSuccEvent event) {
		if (event != null) {
			// The user's own new comment is added straight to the danmu view.
			danmuView.addMyDanmu(event.comment);
		}
	}

	@Override
	public void addShareCount(long shareCnt, final int shareType) {
		Logger.info("FxMvPlayActivity", "shareQQ" + praiseAnimX + praiseAnimY + praiseAnimPending + praiseShareFragment);
		// The share dialog is closed first; a guest gets only a success toast, and no request is
		// made while offline.
		dismissShareDialog();

		if (!GlobalUser.isLogin()) {
			ToastUtils.showToast(getActivity(), "分享成功！");
			return;
		}
		if (NetworkUtils.isConnected(mContext)) {
			MvShareRequest request = new MvShareRequest(getActivity());
			request.requestShare(shareCnt, shareType, new MvShareRequest.MvShareCallback() {

				@Override
				public void onSuccess(String result) {
					// A non-zero praiseAnimY means coordinates were stored by onShareAnimation or
					// onShare; praiseAnimPending is passed along with them.
					if (praiseAnimY != 0) {
						praiseShareFragment.playAnimation(praiseAnimX, praiseAnimY, praiseAnimPending);
					}
					if (playTabFragment != null) {
						// 增加分享数
						playTabFragment.getDetailFragment().incrementShareCount();
					}
					Logger.info("FxMvPlayActivity", "share FxMvShareCntProtocol success" + result);
					UmsReporter.onEventValue(getActivity(), "fx_mv_share_success", String.valueOf(shareType));
				}

				@Override
				public void onFailure(int errorCode, String msg, ProtocolError error) {
					Logger.info("FxMvPlayActivity", "share FxMvShareCntProtocol fail" + errorCode + msg + error);
					// A failed count report shows the same toast as the guest path.
					ToastUtils.showToast(getActivity(), "分享成功！");
				}
			});
		}

	}

	@Override
	public void refresh() {
		// Only on Wi-Fi: a next MV id of 0 means there is none, otherwise a MvChangeEvent is
		// posted, which this activity also receives.
		if (!NetworkUtils.isWifi(mContext)) {
			return;
		}
		if (playTabFragment != null) {
			long mvId = playTabFragment.getDetailFragment().getNextMvId();
			if (mvId != 0) {
				MvChangeEvent event = new MvChangeEvent();
				event.mvId = mvId;
				EventBus.getDefault().post(event);

				UmsReporter.onEvent(getActivity(), "fx_click_mvpage_othermv");
			}
		}
	}

	private void dismissShareDialog() {
		// Hides any share progress and slides the share dialog away when a launcher exists.
		if (shareLauncher != null) {
			shareLauncher.dismissProgress();
			if (shareLauncher.dialog != null) {
				shareLauncher.dialog.dismissToBottom();
			}
		}
	}

}
