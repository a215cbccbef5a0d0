/*
 * Plays one show's video in a 16:9 portrait player that can switch to a landscape full-screen
 * mode, with a replaceable list fragment below it. onCreate builds the views, registers login,
 * broadcast and call-state listeners, and then either loads the show from the intent at once on
 * Wi-Fi or goes through checkPlayNetwork, which may ask the user before loading or playing. The
 * show to play reaches videoUrl through updateShowInfo and getPlayUrl, and playVideo hands that
 * URL, or a local cache proxy for it, to the VideoView. A Handler runs the delayed play-button and
 * cover changes, and an orientation listener measures how long the device stays near portrait or
 * landscape so it can switch modes. isFullScreen, isOrientationEnabled, showDetail and videoUrl
 * are shared by all of these paths.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.state.LoginStateEvent;
import com.zaltatro.common.state.LoginStateListener;
import com.zaltatro.common.state.NetworkStateManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.interview.SGetShowDetail;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.request.ShowDetailProtocol;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.util.FxHashUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.FxFragmentUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.FxOfflineDialogUtil;

import java.util.ArrayList;
import com.zaltatro.fanxing.R;

/**
 * Implements LoginStateListener so that any login state change pauses playback through
 * onLoginStateChanged.
 */
public class StarInterviewPlayActivity extends DelegateActivity implements LoginStateListener {
	private ImageViewCompat playButton;
	private ShowDetail showDetail;
	/**
	 * Set only by updateShowInfo; playVideo does nothing while it is null or empty.
	 */
	private String videoUrl;
	/**
	 * True between enterFullScreen and exitFullScreen; playVideo reads it to choose the player
	 * height.
	 */
	private boolean isFullScreen;
	/**
	 * Created by the first setPlayerHeight call and reused for every later height change.
	 */
	private LinearLayout.LayoutParams playerLayoutParams;
	private MediaController mediaController;
	private View bottomLayout;
	private View mobileNetTip;
	private int portraitHeight;
	private OrientationEventListener orientationListener;
	private VideoView videoView;// 播放器
	/**
	 * After a manual toggle this is false, so sensor switching stays off until the device is held
	 * in the orientation that matches the chosen mode.
	 */
	private boolean isOrientationEnabled = false;// 是否允许屏幕旋转
	private View videoLayout = null;
	/**
	 * Filled from the intent, or set to an empty list when absent, and handed to the bottom
	 * fragment.
	 */
	private ArrayList<ShowDetail> showDetailList = null;

	/**
	 * Callbacks that MediaController uses to report user actions and playback events back to this
	 * activity.
	 */
	private MediaController.PlayerCallback playerCallback = new MediaController.PlayerCallback() {

		@Override
		public boolean onToggleFullScreen() {// 全屏
			// Both branches turn sensor switching off, so the rotation listener cannot undo the
			// user's choice at once; the return value is the new full-screen state.
			if (!isFullScreen) {
				enterFullScreen();
				isOrientationEnabled = false;
			} else {
				exitFullScreen();
				isOrientationEnabled = false;
			}
			return isFullScreen;
		}

		@Override
		public boolean onClose() {// 关闭
			finish();
			return true;
		}

		@Override
		public boolean onReplay() {// 重放
			playButton.setVisibility(View.GONE);
			playVideo(videoUrl);
			return true;
		}

		@Override
		public void onPlayStopped() {
			if (NetworkUtils.isNetworkAvailable(StarInterviewPlayActivity.this)) {
				playButton.setVisibility(View.VISIBLE);
				noNetworkView.setVisibility(View.GONE);
			} else {
				noNetworkView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
			}
			handler.sendEmptyMessageDelayed(MSG_HIDE_PLAY_BTN, 1000);
		}

		@Override
		public void onPlayStarted() {
			handler.sendEmptyMessage(MSG_HIDE_VIDEO_COVER);
			handler.removeMessages(MSG_DELAY_HIDE_VIDEO_COVER);
			handler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_VIDEO_COVER, hideDelayMs);
		}

		@Override
		public void onPlayerPrepared() {
			// Reset to false by each playVideo call.
			isPrepared = true;
		}

		@Override
		public void onNetworkError() {
			noNetworkView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		}

		@Override
		public void onDefinitionClick() {
			refreshNetworkState(true);
		}

		@Override
		public void onMobilePlay() {
		}

		@Override
		public void onMobileDefinitionSwitch() {
		}

		@Override
		public void onEnableChanged(boolean enable, boolean isVideoPlaying) {

		}

		@Override
		public void onPlayingChanged(boolean isPlaying) {

		}
	};
	/**
	 * Handler message codes: MSG_HIDE_VIDEO_COVER hides the play button at once, and
	 * MSG_DELAY_HIDE_VIDEO_COVER clears the player's black background.
	 */
	private static final int MSG_HIDE_PLAY_BTN = 4;
	private static final int MSG_DELAY_HIDE_VIDEO_COVER = 5;
	private static final int MSG_HIDE_VIDEO_COVER = 6;
	private static final int MSG_PLAY_VIDEO = 3;
	/**
	 * Starts at 1000 ms; the prepared listener sets it to 500 ms after its first call to
	 * onPlayStarted, so the first preparation waits 1000 ms and later ones wait 500 ms.
	 */
	private int hideDelayMs = 1000;
	private boolean isPrepared = false; // 播放器是否已准备好
	private StarInterviewPlayBottonFragment bottomFragment = null;
	/**
	 * Milliseconds the device has stayed in the landscape or portrait band without a break, summed
	 * from the gaps between sensor callbacks.
	 */
	private int landscapeTime = 0;
	private int portraitTime = 0;
	/**
	 * Time of the previous orientation callback, used to measure the next gap.
	 */
	private long lastOrientationTime = 0;
	/**
	 * Read from the "video_type" extra in initData and passed to the VideoView.
	 */
	private int videoType = 0; //视频播放模式

	/**
	 * 处理播放按钮点击事件
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Activates login events, hides the button, and then either shows the no-network view
			// or resumes a started controller, or else starts a new playback from videoUrl.
			if (id == R.id.play_btn) {
				LoginStateEvent.getInstance().activate(StarInterviewPlayActivity.this);
				playButton.setVisibility(View.GONE);
				if (!NetworkChecker.checkNetwork(StarInterviewPlayActivity.this)) {
					noNetworkView.setVisibility(View.VISIBLE);
				} else {
					noNetworkView.setVisibility(View.GONE);
					if (mediaController.isStarted()) {
						mediaController.resume();
					} else {
						mediaController.setEnabled(false);
						playVideo(videoUrl);
					}
				}
			}
		}
	};
	/**
	 * Set when a sensor-driven mode switch happens while the video is not playing; the next
	 * orientation callback pauses the controller and clears it.
	 */
	boolean pendingOrientationSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_star_interview_play_layout);
		// 绑定topBar
		enableTitleDelegate();
		getTitleDelegate().setBackVisible(false);

		// Views must exist before the listeners are bound and before initData, which uses
		// videoView and mediaController.
		initViews();
		bindListeners();
		LoginStateEvent.getInstance().register(this);
		LoginStateEvent.getInstance().activate(this);
		// Headset control, headset plug and connectivity broadcasts all go to headsetReceiver,
		// which onDestroy unregisters.
		IntentFilter fliter = new IntentFilter();
		fliter.addAction("com.zaltatro.android.action_headset_control");
		fliter.addAction("android.intent.action.HEADSET_PLUG");
		fliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		BroadcastHelper.registerReceiver(headsetReceiver, fliter);

		NetworkUtils.initStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
		// The call-state listener pauses playback on an incoming call; onDestroy stops it with
		// LISTEN_NONE.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// On Wi-Fi the intent data is loaded with no prompt; on any other network checkPlayNetwork
		// decides whether to load, play, ask or finish.
		if (NetworkUtils.isWifi(mContext)) {// 网络类型为wifi的情况
			initData();
			updateTitle();
		} else {
			checkPlayNetwork();
			updateTitle();
		}
	}

	private void checkPlayNetwork() {
		// With no connection it shows a toast and finishes. On mobile data it shows the offline
		// dialog when only Wi-Fi use is allowed; it loads and plays when isProxyOn() is true; it
		// asks first when traffic protection is on; otherwise it loads the data without starting
		// playback.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
			finish();
		} else {
			if (NetworkUtils.isWifi(mContext)) {
				Logger.info("StarInterviewPlayActivity", "checkPlayNetwork -> wifi网络播放 ");
				startPlay();
			} else {
				if (!UserEnvironment.isMobileNetworkAllowed()) {
					Logger.info("StarInterviewPlayActivity", "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");
					showOfflineDialog();
				} else {
					boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
					boolean isProxyOn = UnicomManager.isProxyOn();
					LogUtil.debug("StarInterviewPlayActivity", "checkPlayNetwork -> traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn);
					if (isProxyOn) {
						Logger.info("StarInterviewPlayActivity", "checkPlayNetwork -> 运营商网络播放，联通包月 ");
						initData();
						startPlay();
					} else if (traficProtected) {
						Logger.info("StarInterviewPlayActivity", "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. traficProtectedDialog:" + trafficDialog);
						// Builds a new confirmation only when none is showing, so repeated checks
						// cannot stack dialogs.
						if (trafficDialog == null || !trafficDialog.isShowing()) {
							trafficDialog = DialogUtils.createDialog(mActivity,
									mContext.getString(ResourceIds.StringIds.fx_mobile_network_tip), "继续播放", "取消", new DialogUtils.DialogClickListener() {

										@Override
										public void onOKClick(Dialog dialog) {
											dialog.dismiss();
											// Turning the protection setting off means later
											// checks on mobile data take the final branch and skip
											// this dialog.
											CommonSettings.getInstance().setTrafficProtected(false);
											initData();
											startPlay();
											if (trafficDialog != null) {
												trafficDialog.dismiss();
												trafficDialog = null;
											}
										}

										@Override
										public void onCancelClick(Dialog dialog) {
											dialog.dismiss();
											finish();
											if (trafficDialog != null) {
												trafficDialog.dismiss();
												trafficDialog = null;
											}
										}
									});
						}
					} else {
						Logger.info("StarInterviewPlayActivity", "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
						initData();
					}
				}
			}

		}

	}

	private void showOfflineDialog() {
		// The dialog cannot be dismissed by back or by an outside touch, so one of the listener
		// methods below must close it.
		FxOfflineDialogUtil.show(mActivity);
		FxOfflineDialogUtil.setCancelable(false);
		FxOfflineDialogUtil.setCanceledOnTouchOutside(false);
		FxOfflineDialogUtil.setCallback(new OfflineSettingDialog.Listener() {

			@Override
			public void onBtnClick() {
				Logger.info("StarInterviewPlayActivity", "showOfflineDialog->onBtnClick()。。。。");
				startPlay();
				FxOfflineDialogUtil.dismiss();
			}

			@Override
			public void finish() {
				Logger.info("StarInterviewPlayActivity", "showOfflineDialog->finish()。。。。");
				FxOfflineDialogUtil.dismiss();
				StarInterviewPlayActivity.this.finish();
			}

			@Override
			public void onOptionClick(final int position) {
				Logger.info("StarInterviewPlayActivity", "showOfflineDialog->onOptionClick->position:" + position);
				// Option 0 shows the dialog again after 400 ms, option 1 loads the data and plays,
				// and option 2 closes the activity.
				if (position == 0) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							FxOfflineDialogUtil.show(mActivity);
						}
					}, 400);
				} else if (position == 1) {
					FxOfflineDialogUtil.dismiss();
					initData();
					startPlay();
				} else if (position == 2) {
					FxOfflineDialogUtil.dismiss();
					StarInterviewPlayActivity.this.finish();
				}
			}
		});
	}

	private void startPlay() {
		// A controller that has already started continues from its position; otherwise playback
		// starts fresh from videoUrl with the play button hidden and the controller disabled.
		if (mediaController.isStarted()) {
			mediaController.continuePlay();
		} else {
			playButton.setVisibility(View.GONE);
			mediaController.setEnabled(false);
			playVideo(videoUrl);
			mediaController.refresh();
		}
	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	private void initViews() {
		// 播放器
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setBackgroundColor(Color.BLACK);
		mediaController = (MediaController) findViewById(R.id.video_controller);
		mediaController.setPlayerCallback(playerCallback);
		mediaController.attachActivity(this);
		playButton = (ImageViewCompat) findViewById(R.id.play_btn);
		bottomLayout = findViewById(R.id.bottom_layout);
		videoLayout = findViewById(R.id.video_layout);
		noNetworkView = findViewById(R.id.no_network_view);
		noNetworkImage = (ImageViewCompat) findViewById(R.id.no_network_img);
		// A tap on the no-network view retries only when NetworkChecker reports a network, and
		// then resumes or starts playback in the same way as the play button.
		noNetworkView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkChecker.checkNetwork(StarInterviewPlayActivity.this)) {
					noNetworkView.setVisibility(View.GONE);
					if (mediaController.isStarted()) {
						mediaController.resume();
					} else {
						mediaController.setEnabled(false);
						playVideo(videoUrl);
					}
				}
			}

		});
		// 16:9 height from the screen width, with integer division; a 1080 px width gives 1080 * 9
		// / 16 = 607.
		portraitHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		setPlayerHeight(portraitHeight);
		mobileNetTip = findViewById(R.id.mobile_net_tip);
		playButton.setVisibility(View.GONE);
	}

	private void bindListeners() {
		playButton.setOnClickListener(playClickListener);
		videoView.setOnPreparedListener(preparedListener);
	}

	private void initData() {
		// A failed cast of either serializable extra is swallowed and leaves that field null,
		// which the code after it treats as missing.
		isFullScreen = false;
		try {
			showDetail = (ShowDetail) getIntent().getSerializableExtra("KEY_ROOM_INFO");
		} catch (Exception ex) {

		}
		try {
			showDetailList = (ArrayList<ShowDetail>) getIntent().getSerializableExtra("STARINTERVIEW_DATA_LIST");
		} catch (Exception ex) {

		}

		long showId = getIntent().getLongExtra("SHOWID", 0);
		if (showDetailList == null) {
			showDetailList = new ArrayList<ShowDetail>();
		}
		Logger.info("StarInterviewPlayActivity", "showId = " + showId);
		// Without a detail object a positive SHOWID is required; a placeholder with empty URLs and
		// status 2 is used until loadShowDetail answers, so getPlayUrl gives an empty URL and
		// playVideo waits.
		if (showDetail == null) {
			if (showId <= 0) {
				finish();
				return;
			}
			showDetail = new ShowDetail();
			showDetail.showId = showId;
			showDetail.title = "";
			showDetail.heraldUrl = "";
			showDetail.reviewUrl = "";
			showDetail.status = 2;
			showDetail.describe = "";
			loadShowDetail(showId);
		}

		if (showDetail == null) {
			finish();
		} else {
			updateShowInfo(showDetail);
			videoType = getIntent().getIntExtra("video_type", 0);
			videoView.setVideoType(videoType);
			Logger.info("StarInterviewPlayActivity", "video_type = " + videoType + ";showId = " + showDetail.showId);
		}
	}

	private void loadShowDetail(long showId) {

		ShowDetailProtocol detailProtocol = new ShowDetailProtocol(this);
		detailProtocol.request(showId, new ResultCallback<SGetShowDetail>() {

			@Override
			public void onSuccess(SGetShowDetail detailResult) {
				if (detailResult != null && detailResult.getShowData() != null) {
					ShowDetail detail = detailResult.getShowData();
					if (detail.getVideoLimit() == 1) {
						checkVipAndPlay(detail);
					} else {
						playDetail(detail);
					}
				} else {
					showMessageDialog("星乐坊回顾视频获取失败");
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Logger.info("StarInterviewPlayActivity", "code=" + code + ";msg=" + msg);
				showMessageDialog("星乐坊回顾视频获取失败");
			}
		});
	}

	/**
	 * 检测是否VIP和登录
	 */
	private void checkVipAndPlay(final ShowDetail detail) {
		if (GlobalUser.isLogin()) {
			if (UserEnvironment.isVip()) {
				playDetail(detail);
			} else {
				showErrorDialog(1108009, "这个视频只有悦音VIP用户才能观看哦。");
			}
		} else if (GlobalUser.getKugouId() <= 0) {
			showErrorDialog(1108008, "这个视频只有悦音VIP用户才能观看哦，请先登录。");
		} else if (GlobalUser.getFanxingId() <= 0) {
			GlobalUser.tryLogin(getActivity(), new Runnable() {
				@Override
				public void run() {
					if (GlobalUser.isLogin()) {
						if (UserEnvironment.isVip()) {
							playDetail(detail);
						} else {
							showErrorDialog(1108009, "这个视频只有悦音VIP用户才能观看哦。");
						}
					} else {
						showErrorDialog(1108008, "这个视频只有悦音VIP用户才能观看哦，请先登录。");
					}
				}
			});
		}

	}

	private void playDetail(ShowDetail detail) {
		// showDetail must be replaced and updateShowInfo run before playVideo, because playVideo
		// reads the videoUrl that updateShowInfo recomputes.
		showDetail = detail;
		Logger.info("StarInterviewPlayActivity", "detailProtocol.request ReviewUrl: " + showDetail.getReviewUrl());
		updateShowInfo(showDetail);
		updateTitle();
		playVideo(videoUrl);

	}

	private void showErrorDialog(final int code, String msg) {
		// The code chooses the OK label: 1108008 offers login, and any other code offers the VIP
		// page.
		String okText = "开通悦音VIP";
		if (code == 1108008) {
			okText = "登录";
		} else if (code == 1108009) {
			okText = "开通悦音VIP";
		}
		messageDialog = DialogUtils.createDialog(mActivity, msg, okText, "取消", new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				// The OK path finishes the activity after opening the login or VIP page, so the
				// user does not come back to a player that cannot play.
				try {
					dialog.dismiss();
					if (code == 1108008) {
						if (!GlobalUser.isLogin()) {
							startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
						}
					} else if (code == 1108009) {
						openVipInfo();
					}
					finish();
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		});
		// Cancelling with back also finishes, so every way out of this dialog closes the activity.
		messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 打开VIP页
	 */
	private void openVipInfo() {
		// The target class is looked up by name at run time; if the lookup or the start fails, the
		// stack trace is printed and nothing opens.
		try {
			Class<?> clazz;
			clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(mActivity, clazz);
			intent.putExtra("from_type", 0);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds whichever dialog showErrorDialog or showMessageDialog created last.
	 */
	Dialog messageDialog = null;

	private void showMessageDialog(String msg) {
		// Whatever closes this dialog, the dismiss listener finishes the activity.
		messageDialog = DialogUtils.createDialog(mActivity, msg, "确定", null, new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		if (messageDialog != null) {
			messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					finish();
				}
			});
			messageDialog.show();
		}
	}

	private void updateShowInfo(final ShowDetail starItvInfo) {
		// Recomputes videoUrl, rebuilds the bottom fragment and sets the controller title; a null
		// detail changes nothing.
		if (starItvInfo != null) {
			//获取播放的地址
			videoUrl = getPlayUrl(starItvInfo);
			showBottomFragment();
			if (mediaController != null) {
				mediaController.setTitle(starItvInfo.getTitle());
			}
			Logger.info("StarInterviewPlayActivity", "ShowId: " + showDetail.getShowId());
			Logger.info("StarInterviewPlayActivity", "ReviewUrl: " + showDetail.getReviewUrl());
			Logger.info("StarInterviewPlayActivity", "title: " + showDetail.getTitle());
			Logger.info("StarInterviewPlayActivity", "Describe: " + showDetail.getDescribe());
			Logger.info("StarInterviewPlayActivity", "ShowTime: " + showDetail.getShowTime());
		}
	}

	/**
	 * 获取播放的地址
	 */
	private String getPlayUrl(ShowDetail starItvInfo) {
		// Status 0 prefers the herald URL and falls back to the review URL; any other status
		// prefers the review URL. Example: status 2 with an empty review URL and a non-empty
		// herald URL returns the herald URL.
		return (starItvInfo.getStatus() == 0 ? !StringUtils.isEmpty(starItvInfo.getHeraldUrl()) ? starItvInfo.getHeraldUrl() : starItvInfo
				.getReviewUrl() : !StringUtils.isEmpty(starItvInfo.getReviewUrl()) ? starItvInfo.getReviewUrl() : starItvInfo.getHeraldUrl());
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// Shows the title bar with the show title, or an empty title when it has none.
		if (showDetail != null) {
			getTitleDelegate().setTitle((!TextUtils.isEmpty(showDetail.getTitle())?showDetail.getTitle() : ""));
			setTitleBarVisible(true);
		}
	}

	private void setTitleBarVisible(boolean isVisible) {
		findViewById(R.id.fx_common_title_bar).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示底部的列表
	 */
	private void showBottomFragment() {
		// Replaces whatever fragment sits in bottom_layout; an exception is swallowed, leaving the
		// previous fragment in place.
		try {

			if (showDetail != null) {
				if (showDetailList != null) {
					bottomFragment = StarInterviewPlayBottonFragment.newInstance(showDetail, showDetailList);
				} else {
					bottomFragment = StarInterviewPlayBottonFragment.newInstance(showDetail);
				}
				FxFragmentUtil.replaceFragment(getSupportFragmentManager(), bottomFragment, R.id.bottom_layout);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 播放
	 * 
	 * @param strPath
	 *            播放地址
	 */
	private void playVideo(String strPath) {
		// Prefers the cache proxy URL only when it is a loopback http address; an empty or
		// non-loopback result plays the original path. The player height follows isFullScreen, and
		// isPrepared is reset until the prepared callback sets it again.
		if (!TextUtils.isEmpty(strPath)) {
			NetworkStateManager.getInstance().register(5);
			videoView.setMediaController(mediaController);
			FileServiceUtil.startCache(160 * 1024, CacheConfig.getDefault());
			LogUtil.debug("StarInterviewPlayActivity", "strPath = " + strPath);
			String hash = FxHashUtil.getHash(strPath);
			String proxy = FileServiceUtil.getProxyUrl(strPath, hash, 0, null);
			LogUtil.debug("StarInterviewPlayActivity", "proxy = " + proxy);
			if (!TextUtils.isEmpty(proxy)) {
				LogUtil.debug("StarInterviewPlayActivity", "setVideoPath = " + proxy);
				if (proxy.startsWith("http://127.0.0.1")) {
					videoView.setVideoPath(proxy);
				} else {
					videoView.setVideoPath(strPath);
				}
			} else {
				LogUtil.debug("StarInterviewPlayActivity", "setVideoPath = " + strPath);
				videoView.setVideoPath(strPath);
			}
			videoView.requestFocus();
			applyScreenMode(isFullScreen ? 0 : 1);
			mediaController.refresh();
			isPrepared = false;
			mediaController.refresh();
		}
	}

	/**
	 * 进入全屏
	 */
	private void enterFullScreen() {
		// Fills the height, hides the status bar, title bar and bottom list, forces landscape, and
		// switches the controller and the no-network image to full-screen sizing.
		applyScreenMode(0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		bottomLayout.setVisibility(View.GONE);
		setTitleBarVisible(false);
		isFullScreen = true;
		mediaController.setLandscapeMode(true);
		mediaController.setFullScreen(true);
		updateCoverSize(0);
		findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
	}

	/**
	 * 退出全屏
	 */
	private void exitFullScreen() {
		// Mirrors enterFullScreen: restores the 16:9 height and the hidden bars, forces portrait
		// and gives the no-network image its fixed size.
		applyScreenMode(1);
		bottomLayout.setVisibility(View.VISIBLE);
		setTitleBarVisible(true);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isFullScreen = false;
		mediaController.setLandscapeMode(false);
		mediaController.setFullScreen(false);
		updateCoverSize(1);
		findViewById(R.id.comm_statusbar).setVisibility(View.VISIBLE);
	}

	/**
	 * 填充屏幕模式
	 * 
	 * @param flag
	 *            0/ 横屏
	 */
	private void applyScreenMode(int flag) {
		// 0 fills the parent and 1 uses the 16:9 portrait height; any other value leaves the size
		// as it is.
		switch (flag) {
		case 0:
			setPlayerHeight(ViewGroup.LayoutParams.FILL_PARENT);
			break;
		case 1:
			setPlayerHeight(portraitHeight);
			break;
		default:
		}
	}

	private ImageViewCompat noNetworkImage;
	private View noNetworkView;

	/**
	 * 更新无网络提示图片大小
	 */
	private void updateCoverSize(int screenType) {
		// Type 1 fixes the image at 122 x 100 dp; type 0 lets it wrap its content.
		ViewGroup.LayoutParams lp = noNetworkImage.getLayoutParams();
		if (screenType == 1) {
			lp.width = DensityUtil.dip2px(this, 122);
			lp.height = DensityUtil.dip2px(this, 100);
		} else if (screenType == 0) {
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		noNetworkImage.setLayoutParams(lp);
	}

	/**
	 * 设置播放器展示的高度
	 */
	private void setPlayerHeight(int height) {
		// The same height, including FILL_PARENT, is given to both the container and the VideoView
		// so the video follows its container.
		if (playerLayoutParams == null) {
			playerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
		}
		playerLayoutParams.height = height;
		videoLayout.setLayoutParams(playerLayoutParams);
		videoView.setVideoSize(ViewGroup.LayoutParams.FILL_PARENT, height);
	}

	/**
	 * 开启监听方向
	 */
	protected void enableOrientationListener() {
		// The listener is built once per instance; onStop sets it to null, so the next onResume
		// builds a new one.
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
				@Override
				public void onOrientationChanged(int rotation) {
					// A mode switch needs more than 1000 ms without a break inside a band; with
					// callbacks 200 ms apart, portraitTime reaches 1200 after six callbacks. The
					// counter keeps growing afterwards, so the rotate methods are called again on
					// each later callback and do nothing once the mode already matches.
					if (isPortraitAngle(rotation)) {
						if (portraitTime > 1000) {
							onRotateToPortrait();
						}
					} else if (isLandscapeAngle(rotation)) {
						if (landscapeTime > 1000) {
							onRotateToLandscape();
						}
					}
					if (pendingOrientationSwitch) {
						mediaController.pause();
						pendingOrientationSwitch = false;
					}
					lastOrientationTime = System.currentTimeMillis();
				}
			};
		}
		isOrientationEnabled = true;
		// Restarting the timestamp keeps the first gap from including the time the listener was
		// off.
		lastOrientationTime = System.currentTimeMillis();
		orientationListener.enable();
	}

	private void onRotateToPortrait() {
		// While switching is disabled, the first sustained portrait reading turns it back on only
		// if the player is not full screen, which is the state the user last chose.
		if (!isOrientationEnabled) {
			if (!isFullScreen) {
				isOrientationEnabled = true;
			}
			return;
		}
		if (isFullScreen) {
			try {
				exitFullScreen();
				// exitFullScreen runs inside the try block, and any exception is ignored so the
				// sensor callback keeps running.
				if (!videoView.isPlaying()) {
					pendingOrientationSwitch = true;
				}
			} catch (Exception e) {

			}
		}
	}

	private void onRotateToLandscape() {
		// The landscape counterpart re-enables switching only when the player is already full
		// screen.
		if (!isOrientationEnabled) {
			if (isFullScreen) {
				isOrientationEnabled = true;
			}
			return;
		}
		if (!isFullScreen) {
			try {
				enterFullScreen();
				if (!videoView.isPlaying()) {
					pendingOrientationSwitch = true;
				}
			} catch (Exception e) {

			}
		}
	}

	private boolean isLandscapeAngle(int rotation) {
		boolean handled = false;
		// The landscape bands are 70 to 110 and 250 to 290 degrees; any other angle resets
		// landscapeTime.
		if ((Math.abs(rotation - 90) <= 20 || Math.abs(rotation - 270) <= 20)) {
			landscapeTime = (int) (landscapeTime + (System.currentTimeMillis() - lastOrientationTime));
			onOrientationTime(landscapeTime);
			handled = true;
		} else {
			landscapeTime = 0;
		}
		return handled;
	}

	private boolean isPortraitAngle(int rotation) {
		boolean handled = false;
		// Portrait band is within 20 degrees of upright (0..20 or 340..359).
		// OrientationEventListener reports -1 when the device lies flat, and -1 is not counted as
		// portrait.
		if (rotation != OrientationEventListener.ORIENTATION_UNKNOWN && (rotation <= 20 || rotation >= 340)) {
			handled = true;
			landscapeTime = 0;
			portraitTime = (int) (portraitTime + (System.currentTimeMillis() - lastOrientationTime));
			onOrientationTime(landscapeTime);
		} else {
			portraitTime = 0;
		}
		return handled;
	}

	private void onOrientationTime(int time) {
	}

	/**
	 * Posted to switch the player to another show; onEventMainThread reads item.
	 */
	public static class VideoChangeEvent implements BaseEvent {
		ShowDetail item;

		public VideoChangeEvent(ShowDetail item) {
			this.item = item;
		}
	}

	@Override
	public void onEventMainThread(Object event) {
		// The event's item is stored even when it is null; only a non-null item stops the current
		// video, rebinds the player views and listeners, and then posts MSG_PLAY_VIDEO so playback
		// starts from the handler after this event returns.
		if (event != null && event instanceof VideoChangeEvent) {
			showDetail = ((VideoChangeEvent) event).item;
			LogUtil.info("StarInterviewPlayActivity", "onEventMainThread:" + showDetail);
			if (showDetail != null) {
				mediaController.reset();
				releaseVideo();
				videoView.pause();
				playButton.setVisibility(View.GONE);
				getTitleDelegate().setTitle((showDetail.getTitle() != null?showDetail.getTitle(): ""));

				mediaController = null;
				videoView = null;

				videoView = (VideoView) findViewById(R.id.videoView);
				videoView.setOnPreparedListener(preparedListener);
				mediaController = (MediaController) findViewById(R.id.video_controller);
				mediaController.setPlayerCallback(playerCallback);
				playButton.setOnClickListener(playClickListener);
				videoView.setOnPreparedListener(preparedListener);

				updateShowInfo(showDetail);
				mediaController.refresh();
				handler.sendEmptyMessage(MSG_PLAY_VIDEO);

			}

		}
	}

	private void releaseVideo() {
		// Rewinds to 0 before stopping, so a reused view does not resume at the old position.
		if (videoView != null) {
			videoView.seekTo(0);
			videoView.stopPlayback();
		}
	}

	/**
	 * 处理“返回键”点击事件：切换横屏状态，或退出直接
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in full screen only leaves full screen and consumes the key; in portrait the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
			try {
				exitFullScreen();
			} catch (Exception e) {

			}
			mediaController.setFullScreen(isFullScreen);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存播放位置
		outState.putInt("currentposition", videoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		// 恢复播放位置
		if (outState != null && outState.getInt("currentposition") != 0) {
			videoView.seekTo(outState.getInt("currentposition"));
		}
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the sensor listener on each resume and shows a hidden controller for 5000 ms.
		enableOrientationListener();
		if (mediaController.getVisibility() == View.GONE) {
			mediaController.show(5 * 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen always returns the player to portrait and pauses it, and shows the
		// play button when the video was playing with a network available.
		if (mediaController != null) {
			orientationListener.disable();
			exitFullScreen();
			if (NetworkUtils.isNetworkAvailable(this) && videoView.isPlaying()) {
				playButton.setVisibility(View.VISIBLE);
				Logger.info("StarInterviewPlayActivity", "onPause -> mCenterPlayBtn   VISIBLE...");
			}
			mediaController.pause();
		}
		videoView.setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the listener here means the next onResume builds a new one.
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate and playVideo registered: the offline dialog, the login listener,
		// the cache, network state registration 5, the receiver and the controller.
		FxOfflineDialogUtil.dismiss();
		LoginStateEvent.getInstance().unregister(this);
		FileServiceUtil.stopCache();
		NetworkStateManager.getInstance().unregister(5);
		BroadcastHelper.unregisterReceiver(headsetReceiver);
		if (mediaController != null) {
			mediaController.detachActivity(mActivity);
			mediaController.release();
			mediaController = null;
		}

		super.onDestroy();
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public void onLoginStateChanged(LoginStateEvent event) {
		// The event may arrive on another thread, so the pause is posted to the UI thread and
		// skipped once onDestroy has cleared the controller.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mediaController != null) {
					mediaController.pauseByOther();
				}
			}
		});
	}

	/**
	 * Non-null only while the traffic confirmation is pending; both of its buttons set it back to
	 * null.
	 */
	private Dialog trafficDialog;

	private void onNetworkChanged() {

		// Losing the connection only logs. With a connection it hides the no-network view; Wi-Fi
		// starts or continues playback, mobile data with Wi-Fi-only use shows the offline dialog,
		// and mobile data with isProxyOn() false shows a tip that fades over 3000 ms without
		// pausing.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			Logger.info("StarInterviewPlayActivity", "mReceiver -> 网络切换.. ");
		} else {
			noNetworkView.setVisibility(View.GONE);
			if (NetworkUtils.isWifi(mContext)) {
				Logger.info("StarInterviewPlayActivity", "mReceiver -> 网络切换..wifi网络连接成功 ");
				startPlay();
			} else {
				if (!UserEnvironment.isMobileNetworkAllowed()) {
					showOfflineDialog();
					Logger.info("StarInterviewPlayActivity", "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
				} else {
					boolean isProxyOn = UnicomManager.isProxyOn();
					Logger.info("StarInterviewPlayActivity", "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
					if (!isProxyOn) {
						mobileNetTip.setVisibility(View.VISIBLE);
						FxViewAnimUtil.fadeOut(mobileNetTip, 3000);
					}
				}
			}
		}
	}

	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.action_headset_control".equals(action)) {
				if (videoView == null) {
					return;
				}
				String cmd = intent.getStringExtra("command");
				// Pause-type commands pause only a playing video; "togglepause" alone also
				// restarts a paused one, while "stop" and "pause" on a paused video do nothing.
				if ("togglepause".equals(cmd) || "stop".equals(cmd) || "pause".equals(cmd)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
					if (videoView.isPlaying()) {
						videoView.pause();
						if (mediaController != null) {
							mediaController.showPausedState();
						}
						playButton.setVisibility(View.VISIBLE);
					} else if ("togglepause".equals(cmd)) {
						videoView.start();
						if (mediaController != null) {
							mediaController.showPlayingState();
						}
						playButton.setVisibility(View.GONE);
					}
				} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
					KGCommonApplication.exitApp();
				}
			} else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
				// A state of 0 in the headset plug broadcast means unplugged, so playback pauses
				// when the headset is removed and not when it is plugged in.
				int state = intent.getIntExtra("state", 0);
				if (state == 0 && videoView.isPlaying()) {
					videoView.pause();
					if (mediaController != null) {
						mediaController.showPausedState();
					}
					playButton.setVisibility(View.VISIBLE);
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				onNetworkChanged();
			}

		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The prepared callback is posted to the UI thread because it updates views and the
			// controller.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mediaController.onVideoPrepared();
					playerCallback.onPlayStarted();
					videoView.onVideoPrepared();
					hideDelayMs = 500;
				}
			});
		}
	};

	/**
	 * Created while the activity is constructed, so its messages run on the thread that builds the
	 * activity, the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_VIDEO_COVER:
				playButton.setVisibility(View.GONE);
				break;
			case MSG_HIDE_PLAY_BTN:
				if (videoView != null && videoView.isPlaying()) {
					playButton.setVisibility(View.GONE);
				}
				break;
			case MSG_PLAY_VIDEO:
				playVideo(videoUrl);
				break;
			case MSG_DELAY_HIDE_VIDEO_COVER:
				if (videoView != null) {
					// Makes the background fully transparent so the video frames show through
					// after the delay.
					videoView.setBackgroundColor(0x00000000);
				}
				break;
			}
		}

	};
	protected TelephonyManager telephonyManager;

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// A ringing call pauses playback; going idle resumes only a started controller that
			// the user had not paused, so a manual pause survives a call.
			switch (state) {
			// 响铃状态
			case TelephonyManager.CALL_STATE_RINGING:
				if (mediaController != null) {
					mediaController.pause();
					Logger.info("StarInterviewPlayActivity", "phoneStateListener->进来电话...");
				}
				break;
			// 无电话状态
			case TelephonyManager.CALL_STATE_IDLE:
				if (mediaController != null && mediaController.isStarted()) {
					if (!mediaController.isUserPaused()) {
						mediaController.resume();
						Logger.info("StarInterviewPlayActivity", "phoneStateListener->挂断电话...");
					}
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	private void refreshNetworkState(boolean isClick) {
		// A disconnected network only logs; with a connection it hides both overlays and, for a
		// click with mobile data allowed, resumes a started controller or starts playVideo.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			Logger.info("StarInterviewPlayActivity", "mReceiver -> 网络切换.. ");
		} else {
			noNetworkView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			if (!mediaController.isUserPaused() && UserEnvironment.isMobileNetworkAllowed()) {
				if (trafficDialog == null) {
				}
			}

			if (isClick && UserEnvironment.isMobileNetworkAllowed()) {
				if (mediaController.isStarted()) {
					mediaController.resume();
				} else {
					mediaController.setEnabled(false);
					playVideo(videoUrl);
				}
			}
		}
	}

}
