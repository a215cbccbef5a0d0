/*
 * Enters a live room and drives the screen from the result. enterRoom fetches room info through
 * RoomInfoFetcher and copies it into the shared LiveRoomState fields. handleLiveRoomInfo then
 * reads that state to start or skip live playback, start the offline MV controller, and set up
 * chat, socket, helper and task services. Failures become dialogs or a single retry, and
 * queryMvRecord restores a user's own MV recording or shows another director's. A set of flags
 * (hasFlowTip, keyboardState, isActive, isMvPlaying, isKeyboardShown) carries state between these
 * callbacks, and stopCurrentLive2 tears the live services down again.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.FxNetworkType;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.LiveHallLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.mv.MvHelper;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip;
import com.zaltatro.fanxing.liveroom.helper.AudienceHelper;
import com.zaltatro.fanxing.liveroom.helper.FlowTaskHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftCountHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RecordMvBackHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEnvHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.RoomInfoFetcher;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.mv.MvDetailModel;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigEvent;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.socket.SocketClient;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener,
		View.OnTouchListener, LiveRoomCallback, OutlineMvListener, RoomEventListener,
		RoomEventListener2 {
	/**
	 * Static, so it is shared by every instance. playVideo and handleLiveRoomInfo pass it to
	 * videoController.setMode, and a value of 0 makes handleLiveRoomInfo show the room photo as
	 * the player background.
	 */
	protected static int currentMode = 1;
	/**
	 * Static and reset to 3 at the start of every handleLiveRoomInfo, which then passes it to the
	 * title bar's audio setting text.
	 */
	protected static int currentRatio = 3;
	private LiveRoomInputFragment inputFragment;
	private LiveRoomPlayStarAnimationFragment playStarAnimationFragment;
	private View topView;
	private View coverView;
	private SocketClient socketClient;
	private LiveRoomGiftStoreFragment giftStoreFragment;
	private LiveRoomExploreBoxFragment exploreBoxFragment;
	private LiveRoomShakeFragment shakeFragment;
	private TextView badgeText;
	private ResizeLayoutForLiveroom resizeLayout;
	private ImageViewCompat centerPlayButton;
	private View maskView;
	private SongLyricHelper bottomControlHelper;
	private AudienceHelper audienceHelper;
	private FlowTaskHelper flowTaskHelper;
	private LiveRoomFollowTip bottomBarHelper;
	private LiveRoomRecFragment recFragment;
	private View bottomView2;
	private OutlinemvController outlineMvController;
	LiveRoomMiddleLayoutHelper middleHelper;
	public LiveRoomInfo2 roomInfoHelper;
	private VideoController videoController;
	private TitlebarFragment titlebarFragment;
	public long currentUserId;
	/**
	 * When true after room info loads successfully, followStar(isMuted) is called, and isMuted
	 * chooses which of the two report events is sent.
	 */
	private boolean followPending;
	private boolean isMuted;
	/**
	 * Read only on the login-triggered path of handleLiveRoomInfo: together with a focus value of
	 * 0 it triggers followStar(followStarRss).
	 */
	private boolean isFlowProtectedNow;
	private boolean followStarRss;
	/**
	 * Gates live playback. playVideo does nothing while it is false, and queryMvRecord is only
	 * started while it is true. handleLiveRoomInfo clears it when the stream name is empty, and
	 * showMvPlayback clears it as well.
	 */
	private boolean isActive;
	/**
	 * Set by showMvPlayback; while it is true, releaseOutlineMv will not start the offline MV
	 * controller.
	 */
	private boolean isMvPlaying;
	/**
	 * Set once the app download runnable has been posted, so later calls to handleLiveRoomInfo do
	 * not post it again.
	 */
	private boolean isKeyboardShown;
	/**
	 * Used as the retry counter in onRoomInfoFail: a retry happens only while it is 0 or below,
	 * and only a successful fetch sets it back to 0.
	 */
	private int keyboardState;
	TitlebarFragment.Listener titlebarCallback;
	LiveRoomMoreFragment.MoreCallback moreCallback;
	private Handler uiHandler;
	private Runnable appDownloadRunnable;

	/**
	 * Resumes a paused video, hides the center play button and resets the title bar's pause text.
	 * It then refreshes both chat lists and ends any recording in progress.
	 */
	private void resumePlayback() {
		if (videoController != null) {
			videoController.showStatusLoading();
			videoController.resumePlayFromPause();
			centerPlayButton.setVisibility(View.GONE);
			if (titlebarFragment != null) {
				titlebarFragment.updatePauseText(false);
			}
		}

		if (middleHelper != null) {
			middleHelper.refreshPublicChat();
			middleHelper.refreshPrivateChat();
		}
		if (recFragment != null && recFragment.isRecording) {
			onStopRecord();
		}

	}

	/**
	 * Hides the web view layout in every case, but loads the banner only when room info is
	 * present.
	 */
	private void applyRoomInfo(SEnterRoomInfo live) {
		if (middleHelper != null) {
			middleHelper.hideWebViewLayout();
		}
		if (live != null && middleHelper != null) {
			middleHelper.loadBanner(live);
		}
	}

	/**
	 * Defers entering the room until login completes, and then enters as a non-login trigger.
	 */
	private void enterRoomAfterLogin(final String roomId) {
		doActionAfterLogin(new Runnable() {
			@Override
			public void run() {
				enterRoom(roomId, true);
			}
		});
	}

	/**
	 * hasFlowTip acts as an in-flight guard: a call made while a fetch is pending does nothing.
	 * Both callbacks clear it first, which is what lets the retry inside onRoomInfoFail call
	 * enterRoom again.
	 */
	private void enterRoom(final String roomIdStr, final boolean trigNotByLogin) {
		if (!hasFlowTip) {
			hasFlowTip = true;
			LiveRoomState.reset(roomIdStr, false);

			RoomInfoFetcher helper = new RoomInfoFetcher();
			helper.fetch(mContext, roomIdStr, new RoomInfoFetcher.FetchCallback() {

				@Override
				public void onRoomInfo(SEnterRoomInfo live, VistorInfoEntity vistor) {
					hasFlowTip = false;
					// Drops a response for a different room, yet still clears the guard. For
					// example, a request for "123" answered with room id 456 is ignored, and the
					// UI is left unchanged.
					if (live != null && NumberParser.parseLong(roomIdStr) == live.getRoomId()) {
						Logger.i("LiveRoomActivity", "getRoomInfoSuccess()");
						// Resetting keyboardState to 0 clears the retry counter that
						// onRoomInfoFail counts up, so a later failure retries again.
						keyboardState = 0;
						LiveRoomState.enterRoomInfo = live;
						LiveRoomState.visitorInfo = vistor;
						if (middleHelper != null && live.mmInfo != null)
							middleHelper.setFansCount(live.mmInfo.fansCount);
						if (inputFragment != null) {
							inputFragment.refresh();
						}

						if (titlebarFragment != null)
							titlebarFragment.setRoomId(LiveRoomState.enterRoomInfo.roomId);

						updateFollowButton(live.getFocus());
						handleUpdate2UserGuard2(live.getExt());

						// The send limits are copied into shared state so that other code reading
						// LiveRoomState sees the current room's values.
						LiveRoomState.limitValue = live.getLimitValue();
						LiveRoomState.limitType = live.getLimitType();
						LiveRoomState.sendCount = live.getSendCount();

						// handleLiveRoomInfo reads LiveRoomState.enterRoomInfo, so the shared state
						// assignments above must happen before this call.
						handleLiveRoomInfo(trigNotByLogin);
						applyRoomInfo(live);
						if (followPending) {
							followStar(isMuted);
							if (isMuted) {
								UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
							} else {
								UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
							}

						}
						MvHelper mv_helper = MvHelper.getInstance();
						// 拿到这个房间id，取出上次退出的mv id
						long id = mv_helper.getLastMvId(roomIdStr);
						Logger.d("LiveRoomActivity", "last id = " + id);
						// This runs only while a live stream is active and the streamer info is
						// present, because queryMvRecord dereferences
						// LiveRoomState.enterRoomInfo.mmInfo directly and ignores its own starId
						// argument.
						if (isActive && LiveRoomState.enterRoomInfo.mmInfo != null) {
							queryMvRecord(LiveRoomState.enterRoomInfo.mmInfo.userId, uiHandler);
						}

					}
				}

				@Override
				public void onRoomInfoFail(int code, String msg, ErrorType errType) {
					Logger.i("LiveRoomActivity", "getRoomInfoFail()");
					hasFlowTip = false;
					if (code == 1116009 && isRunning()) {// 房间满
						Logger.d("Rinfon", "房间已满统计事件");
						UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
						// A guest gets a replacement message, and the OK button opens login. A
						// logged-in user keeps the server message, and OK finishes the screen and
						// opens the VIP page.
						msg = GlobalUser.isLogin() ? msg : "观众人数已满，您需要登录才能进入";
						String ok_text = GlobalUser.isLogin() ? "开通会员" : "确定";
						networkDialog = DialogUtils.showDialog(mActivity, msg, ok_text, "取消",
								new DialogUtils.DialogClickListener() {

									@Override
									public void onOKClick(Dialog dialog) {
										dialog.dismiss();
										if (!GlobalUser.isLogin()) {
											startActivity(new Intent(mActivity,
													KgUserLoginAndRegActivity.class));
										} else {
											finish();
											RoomJumpHelper.openVipPage(mContext);
										}
									}

									@Override
									public void onCancelClick(Dialog dialog) {
										finish();
										dialog.dismiss();
									}
								});
						networkDialog.setCanceledOnTouchOutside(false);
					} else if (code == 1100008) {
						showErrorDialog(msg);
					} else if (code == 1116018) {
						// On an allowed network type, the follow tip is created lazily. Open
						// network and flow dialogs are dismissed first so the guest download
						// dialog is not stacked on top of them.
						if (FxNetworkType.current() == FxNetworkType.ALLOWED) {
							if (bottomBarHelper == null) {
								bottomBarHelper = new LiveRoomFollowTip(LiveRoomActivity.this,
										LiveRoomActivity.this, uiHandler,
										LiveRoomState.currentRoomId, resizeLayout);
							}
							if (networkDialog != null) {
								networkDialog.dismiss();
							}
							if (flowDialog != null) {
								flowDialog.dismiss();
							}
							bottomBarHelper.showGuestDownloadDialog();
						} else {
							showLoginDialog(msg);
						}

					} else if (ErrorCodes.isMessageError(code)) {
						showErrorDialog(msg);
					}

					else if (keyboardState <= 0) {
						keyboardState++;
						enterRoom(roomIdStr, true);
						LogUtil.b("LiveRoomActivity", "startLive retry = " + keyboardState);
					}

					else {
						// Any exception from updating the player status or showing the dialog is
						// swallowed here.
						try {
							if (videoController != null) {
								videoController.showStatusLoadFail();
							}
							showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	/**
	 * Both buttons finish the activity, and OK also opens the login screen. The dialog can be
	 * dismissed neither by the back key nor by an outside touch.
	 */
	private void showLoginDialog(String msg) {
		networkDialog = DialogUtils.showDialog(mActivity, msg, "登录", "知道了",
				new DialogUtils.DialogClickListener() {

					@Override
					public void onOKClick(Dialog dialog) {
						dialog.dismiss();
						finish();
						startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						finish();
						dialog.dismiss();
					}
				});

		networkDialog.setCanceledOnTouchOutside(false);
		networkDialog.setCancelable(false);
	}

	/**
	 * Requests the MV record for the current streamer, read from LiveRoomState rather than from
	 * starId. Only a record whose status is 1 is acted on: if the director is the logged-in user,
	 * that user's recording state is restored and saved; otherwise the title bar shows the
	 * director. Failures are ignored.
	 */
	public void queryMvRecord(long starId, final Handler handler) {
		RecordMvBackHelper queryMvProtocol = new RecordMvBackHelper(getActivity());

		queryMvProtocol.requestRecordMv(LiveRoomState.enterRoomInfo.mmInfo.userId,
				new RecordMvBackHelper.RecordMvCallback() {

					@Override
					public void onRecordMv(FxRecordMvBack back) {
						if (back != null && back.getMv() != null) {
							FxRecordMv object = back.getMv();
							if (object.getStatus() == 1) {
								// The non-zero check stops a user id of 0 from matching a record
								// whose director id is also 0.
								if (object.getDirectorUserId() == UserEnvironment.getUserId()
										&& UserEnvironment.getUserId() != 0) {
									recFragment.setRecVideoId(String.valueOf(object.getVideoId()));
									// The add time is multiplied by 1000 as a long, so an add time
									// of 1500 becomes a start time of 1500000.
									long startTime = object.getAddTime() * 1000L;
									recFragment.setStartTime(startTime);
									recFragment.setOverTime(object.getDuration());
									hideMyFollowerLayout(false);
									MvHelper mv_helper = MvHelper.getInstance();
									// 当前用户自己在录制时，保存录制状态
									mv_helper.saveRecord(object);
								} else {
									// The video id is copied into the MV id before the record is
									// handed to the title bar.
									object.setMvId(object.getVideoId());
									if (titlebarFragment != null) {
										titlebarFragment.showMvDirector(object, handler);
									}
								}

							}
						}

					}

					@Override
					public void onRecordMvFail(int code, String msg, ErrorType errType) {
					}
				});
	}

	@Override
	public void showMvDetail(MvDetailModel mvDetail) {
		if (mvDetail == null) {
			bottomView2.setVisibility(View.GONE);
			if (videoController != null) {
				videoController.setVisibility(View.VISIBLE);
				videoController.showStatusClosed();
			}
		} else {
			showMvPlayback(mvDetail);
		}
		LiveHallLogic.updateRoomState(LiveRoomState.currentRoomId);
	}

	/**
	 * Switches the screen to MV replay. It gives the mask view a 50dp bottom margin, hides the
	 * live player and lyrics, shows the MV bar, unbinds the lyric listeners and hides input. The
	 * title bar is set to show the streamer logo and a date label built from the add time in
	 * "MM月dd日" form.
	 */
	private void showMvPlayback(MvDetailModel mvDetail) {
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) maskView
				.getLayoutParams();
		lp.setMargins(0, 0, 0, NetworkUtils.dp2px(mContext, 50.0F));
		maskView.setLayoutParams(lp);
		if (videoController != null) {
			videoController.setVisibility(View.GONE);
			videoController.setBackgroundColor(Color.TRANSPARENT);
		}
		bottomView2.setVisibility(View.VISIBLE);
		maskView.findViewById(R.id.lyric_layout).setVisibility(View.GONE);
		if (bottomControlHelper != null) {
			bottomControlHelper.unbindListeners();
		}
		if (inputFragment != null) {
			inputFragment.hideInputPanel();
		}

		if (titlebarFragment != null) {
			titlebarFragment.setListener(titlebarCallback);
			// Any exception while building the title, such as one from missing streamer info, is
			// swallowed, and the title is then left unset.
			try {
				titlebarFragment.showOutlinemvInfo(LiveRoomState.enterRoomInfo.getMmInfo()
						.getUserLogo(), DateUtils.formatDate(
						String.valueOf(mvDetail.getAddTime()), "MM月dd日") + "MV回放");
			} catch (Exception e) {

			}
		}

		// With these flags set, playVideo skips playback and releaseOutlineMv does nothing.
		isActive = false;
		isMvPlaying = true;
	}

	/**
	 * Runs only when the room is neither live nor in MV replay, and only if the controller exists.
	 * The player is released and closed before the offline MV controller starts, so the two do not
	 * play at once.
	 */
	private void releaseOutlineMv() {
		if (!isActive && !isMvPlaying) {
			if (outlineMvController != null) {
				if (videoController != null) {
					videoController.release();
					videoController.close();
				}
				outlineMvController.start();
			}
		}
	}

	/**
	 * Runs only while isActive is true. The room state update at the end runs even when room info
	 * or the player is missing.
	 */
	private void playVideo() {
		if (isActive) {
			if (LiveRoomState.enterRoomInfo != null && videoController != null) {
				SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo.getLiveData();
				// 流名称为空或直播类型为0或流名称为空，主播未开播
				if (liveData != null) {
					// The stream counts as not started when its status is 0, its name is empty, or
					// its client value parses to 0. In that case the player shows closed, takes
					// ownership, gets an empty source and the live state is set to false.
					if (liveData.getStatus() == 0
							|| TextUtils.isEmpty(liveData.getLiveName())
							|| NumberParser.parseLong(liveData.getLiveClient()) == 0) {
						videoController.showStatusClosed();
						videoController.grabOwner();
						videoController.setPlaySource("");
						RoomJumpHelper.setLiveState(false);
					} else {
						Logger.i("LiveRoomActivity", "playVideo currentMode : " + currentMode
								+ "; videoFra.getMode() : " + videoController.getMode());
						videoController.setMode(currentMode);
						videoController.open();

					}
				}
			}
			LiveHallLogic.updateRoomState(LiveRoomState.currentRoomId);
		}
	}

	/**
	 * Applies the room info held in LiveRoomState and is called only after enterRoom has stored
	 * it. If no live data is present, nothing in the method runs beyond the ratio reset and the
	 * logging.
	 */
	private void handleLiveRoomInfo(boolean trigNotByLogin) {
		Logger.i("LiveRoomActivity", "handleLiveRoomInfo->middleHelper:" + middleHelper);

		currentRatio = 3;

		SEnterRoomInfo.LiveData liveData = null;

		if (LiveRoomState.enterRoomInfo != null) {
			liveData = LiveRoomState.enterRoomInfo.getLiveData();
			// The return value here is discarded.
			LiveRoomState.enterRoomInfo.getMmInfo();
		}

		if (liveData != null) {
			if (isActive) {
				if (TextUtils.isEmpty(liveData.getLiveName())) {// 无直播流名
					isActive = false;
				} else {// 有直播流名
					isActive = true;
				}
			} else {
				// When the room is not active, the shared stream name is blanked, so any later
				// playVideo treats the stream as not started.
				liveData.liveName = "";
			}

			if (isActive) {

				if (titlebarFragment != null) {
					titlebarFragment.updateMenu();
					titlebarFragment.updateAudioSettingText(currentRatio);
				}
				bottomView2.setVisibility(View.GONE);
				if (videoController != null)
					videoController.setVisibility(View.VISIBLE);
				// A non-login trigger cancels silent mode, applies the mode and always plays. A
				// login trigger refreshes private chat and plays only if the player is idle, and
				// it may follow the streamer.
				if (trigNotByLogin) {
					if (videoController != null) {
						videoController.cancelSilentMode();
						videoController.setMode(currentMode);
					}

					playVideo();
				} else {
					if (middleHelper != null) {
						middleHelper.refreshPrivateChat();
					}
					if (videoController != null && !videoController.isPlaying()) {
						playVideo();
					}

					if (LiveRoomState.enterRoomInfo.getFocus() == 0 && isFlowProtectedNow) {
						Logger.i("LiveRoomActivity", "handleLiveRoomInfo loginSucc2FollowStar == true");
						followStar(followStarRss);
						if (followStarRss) {
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_rss");
						} else {
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_norss");
						}

					}
				}

				// The download reminder is scheduled at most once per activity. Cached config is
				// used directly; otherwise it is fetched and cached first. Either way, a silent
				// download flag of 1 posts the runnable after the configured seconds, for example
				// 30 gives a delay of 30000 ms.
				if (!isKeyboardShown) {

					// 下载提示配置已取到则直接按配置延时，否则先请求配置
					if (DownloadReminder.configLoaded) {
						if (DownloadReminder.silentDownload == 1 && uiHandler != null
								&& appDownloadRunnable != null) {
							uiHandler.postDelayed(appDownloadRunnable,
									DownloadReminder.silentDownloadTime * 1000);
							isKeyboardShown = true;
						}
					} else {
						FxAppDownloadTimeProtocol protocol = new FxAppDownloadTimeProtocol(
								mContext);
						protocol.requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {

							@Override
							public void onSuccess(FxAppDownloadTimeEntity t) {
								if (t != null) {

									Logger.i("FxAppDownloadTimeProtocol"
											+ t.getSilence_download_time()
											+ t.getSilence_download_bool());

									DownloadReminder.configLoaded = true;
									DownloadReminder.silentDownload = t.getSilence_download_bool();
									DownloadReminder.silentDownloadTime = t.getSilence_download_time();

									DownloadReminder.popups = t.getPopups_bool();
									DownloadReminder.popupsTime = t.getPopups_time();

									DownloadReminder.popupsOnce = t.getPopups_bool_one();
									if (t.getSilence_download_bool() == 1 && uiHandler != null
											&& appDownloadRunnable != null) {
										uiHandler.postDelayed(appDownloadRunnable,
												t.getSilence_download_time() * 1000);
										isKeyboardShown = true;
									}
								}
							}

							@Override
							public void onFail(int code, String msg) {
								Logger.i("FxAppDownloadTimeProtocol" + code);
							}
						});

					}

				}

			} else {

				// A room that is not live falls back to the offline MV controller.
				releaseOutlineMv();
			}

			// 初始化音频模式时
			if (currentMode == 0 && LiveRoomState.enterRoomInfo != null
					&& LiveRoomState.enterRoomInfo.getLiveData() != null
					&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
				String imgPath = ImageUrlUtils.fromPath(LiveRoomState.enterRoomInfo.getLiveData()
						.getPhotoPath());
				if (TextUtils.isEmpty(imgPath)) {
					imgPath = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
				}
				LogUtil.b("Liveroom", "audioModeInited = MODE_AUDIO  imgPath = " + imgPath);
				if (!TextUtils.isEmpty(imgPath)) {
					if (videoController != null) {
						ImageViewCompat img = videoController.getBgImage();
						img.setVisibility(View.VISIBLE);
						ImageLoadController.getInstance().displayImage(imgPath, img);
					}
				}
			}
			// The setup from here to the end runs whether or not the room is live, as long as live
			// data was present.
			RoomJumpHelper.prepareJump();
			RoomJumpHelper.finishJump();
			startSocketService2();

			// A launch intent with a TYPE extra of 112 skips setting the jump helper's context; a
			// missing extra defaults to 0.
			if (getIntent().getIntExtra("TYPE", 0) != 112) {
				RoomJumpHelper.setContext(mContext);
			}
			if (LiveRoomState.enterRoomInfo != null) {
				RoomJumpHelper.showActivityInfo(mContext, LiveRoomState.enterRoomInfo.activityInfo);
			}
			initUserHelper();
			// A phone live room starts the room helper directly, while any other room goes through
			// initGlobalHelper instead.
			if (LiveRoomState.isPhoneLive) {
				LiveRoomHelper.getInstance().start();
			} else {
				initGlobalHelper();
			}
			initLiveHelper();
			RoomJumpHelper.bindImageLoader(mContext, ImageLoadController.getInstance());
			if (middleHelper != null) {
				middleHelper.refreshAllFragments();
				middleHelper.setMoreAction(moreCallback);
				middleHelper.loadMore();
				middleHelper.refreshFans();
			}
			pauseInput();
			refreshStarNum();
			RoomEnvHelper.getInstance(getApplicationContext());
			refreshAboutmeIfLogin();
			DailyTaskProtocol dailyTask = new DailyTaskProtocol(mContext);
			dailyTask.checkDailyTaskNotify();
			// 新手任务
			NewTaskProtocol newTaskPoc = new NewTaskProtocol(mContext);
			newTaskPoc.requestNewerTask();
			EventBus.getDefault().post(new FxShakeGetConfigEvent());
		}
	}

	/**
	 * Shows nothing unless the activity is running. OK dismisses the dialog and finishes the
	 * activity, with any exception swallowed; cancel only dismisses it.
	 */
	private void showErrorDialog(String message) {
		if (isRunning()) {
			networkDialog = DialogUtils.showDialog(mActivity, message, "确定", null,
					new DialogUtils.DialogClickListener() {

						public void onOKClick(Dialog dialog) {
							try {
								dialog.dismiss();
								finish();
							} catch (Exception e) {
							}

						}

						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
			networkDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * stopLiveMv decides only whether the player is closed and gives up ownership. The socket,
	 * gift sync, room helper, environment listener, gift count, about-me polling and follow tip
	 * timer are stopped or reset on every call.
	 */
	private void stopCurrentLive2(boolean stopLiveMv) {
		Logger.d("LiveRoomActivity", "stopCurrentLive");

		if (videoController != null && stopLiveMv) {
			videoController.close();
			videoController.removeOwner();
		}
		stopSocketService2();
		GiftSyncHelper.getInstance().stop();
		LiveRoomHelper.getInstance().stop();
		RoomEnvHelper.getInstance(mContext).setListener(null);
		GiftCountHelper.getInstance().reset();
		pauseAboutme();
		if (bottomBarHelper != null) {
			bottomBarHelper.stopTimeTask2();
		}
	}

	/**
	 * Always includes closing the player.
	 */
	private void stopLive() {
		stopCurrentLive2(true);
	}

}
