package com.zaltatro.fanxing.liveroom.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.dialog.DailyTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.DemandSongDialog;
import com.zaltatro.fanxing.liveroom.dialog.GameListDialog;
import com.zaltatro.fanxing.liveroom.dialog.ShakeDialog;
import com.zaltatro.fanxing.liveroom.enterroomprochange.ActivityInfoLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.NormalRoomInfoLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.NormalRoomInfos;
import com.zaltatro.fanxing.liveroom.enterroomprochange.RecommendRoomInfo;
import com.zaltatro.fanxing.liveroom.enterroomprochange.RecommendRoomLoader;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UserStarRel;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UserStarRelLoader;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.event.ViewerUpdateEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomGameManager;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.mobilelive.viewer.ui.RoomActWidgetController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.game.widgets.CustomViewPager;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {

	protected static int currentMode = 1;

	private volatile boolean isGetEnterRoomInfo; // 是否正在获取进房信息

	private int retry = 0;
	private Handler mHandler; // 消息处理器
	private VideoController videoFra;
	CustomViewPager viewPager;
	private LiveRoomInputFragment inputFrag; // 输入框
	private LiveRoomPrivateChatFragment privateCharFra;
	private boolean isNeedToLike; // 是否需要关注
	private ResizeLayoutForLiveroom rootLayout;
	private SongListController mSongListManager;
	LiveRoomMiddleLayoutHelper middleHelper;
	private TitlebarFragment titleFra;
	private boolean mForbidRetryEnter;// 是否禁用重新获取socket信息
	private boolean randomArtsNotifyChecked;
	RoomActWidgetController roomHangActDelegate;

	private LiveRoomFollowTips followTisRecord;

	private DemandSongDialog mDemondSongDelegate;
	private GameListDialog mLiveRoomGameDelegate;
	private ShakeDialog mLiveRoomShakeDelegate;

	private DailyTaskDialog mDailyTaskDelegate;

	private volatile boolean isOnline; // 是否在线

	private void reportEnterEvent() {
		Source source = (Source) getIntent().getSerializableExtra("key_source");
		if (source != null) {
			if (source == Source.SCREEN_LOCK) {
				StatisticsManager.postEvent(new StatisticsEvent(KGCommonApplication.getContext(), StatisticsKeys.SCREEN_LOCK_ENTER_ROOM));
			}
			Map<String, String> mKeyValueList = new HashMap<String, String>();
			// Negative ids are reported as 0.
			int fanxid = GlobalUser.getFanxingId() >= 0 ? GlobalUser.getFanxingId() : 0;
			int kugouid = GlobalUser.getKugouId() >= 0 ? GlobalUser.getKugouId() : 0;
			mKeyValueList.put("fanxid", String.valueOf(fanxid));
			mKeyValueList.put("kugouid", String.valueOf(kugouid));
			mKeyValueList.put("p1", "1");
			UmsReporter.onEventValue(this, "fx_click_enterroom_from_" + getString(source.getSuffix()), null, mKeyValueList);
			if (source.isInner()) {
				UmsReporter.onEvent(this, "fx_no_guide_to_liveroom");
			} else {
				UmsReporter.onEvent(this, "fx_guide_to_liveroom");
			}
		}
	}

	private void loadOutlineMv() {
		// Needs the star info from the enter-room response; nothing happens while online or when
		// the star's kugou id is 0.
		if (LiveRoomState.enterRoomInfo == null || LiveRoomState.enterRoomInfo.mmInfo == null) {
			return;
		}
		if(isOnline){
			return;
		}
		if (LiveRoomState.enterRoomInfo.mmInfo.getKugouId() != 0) {
			getOutlinemv();
		}
	}

	/**
	 * 请求进房信息
	 */
	private void getEnterRoomInfo(int roomId, int type) {
		// Guard against overlapping requests: while one load is in flight, further calls return at
		// once; the flag is cleared in both onSuccess and onFailure, so a callback that never
		// arrives leaves every later call ignored.
		if (isGetEnterRoomInfo) {
			return;
		}
		isGetEnterRoomInfo = true;
		ApmManager.getInstance().startTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
		NormalRoomInfoLoader normalRoomInfoLoader = new NormalRoomInfoLoader(mContext);
		normalRoomInfoLoader.request(roomId, type, new NormalRoomInfoLoader.NormalRoomCallback() {

			@Override
			public void onSuccess(NormalRoomInfos normalRoomInfos) {
				if (normalRoomInfos != null) {
					if (normalRoomInfos.getNormalRoomInfo() != null) {
						try {
							Logger.debug("LiveRoomActivity", "enterroom getEnterRoomInfo success getNickName" + normalRoomInfos.getNormalRoomInfo().getNickName());
							NormalRoomInfos.NormalRoomInfo normalRoomInfo = normalRoomInfos.getNormalRoomInfo();

							SEnterRoomInfo.MMInfo mmInfo = new SEnterRoomInfo.MMInfo();

							// Writes go straight into LiveRoomState.enterRoomInfo.liveData; if
							// enterRoomInfo or liveData is null this throws, the catch swallows
							// it, and the APM trace for this load is never ended.
							LiveRoomState.enterRoomInfo.liveData.imgPath = normalRoomInfo.getImgPath(); // 图片前缀
							LiveRoomState.giftCount = normalRoomInfo.getLimitType();
							LiveRoomState.fansCount = normalRoomInfo.getLimitValue();
							LiveRoomState.enterRoomInfo.liveData.privateMesg = normalRoomInfo.getPrivateMesg();
							LiveRoomState.enterRoomInfo.liveData.publicMesg = normalRoomInfo.getPublicMesg();

							mmInfo.fansCount = normalRoomInfo.getFansCount(); // 粉丝数
							mmInfo.nickName = normalRoomInfo.getNickName(); // 用户昵称
							mmInfo.starLevel = normalRoomInfo.getStarLevel();// 用户等级
							mmInfo.userId = normalRoomInfo.getUserId();// 用户Id
							mmInfo.kugouId = normalRoomInfo.getKugouId();// 用户kuogouId
							mmInfo.userLogo = normalRoomInfo.getUserLogo();// 用户logo
							LiveRoomState.enterRoomInfo.liveData.getStarNum = normalRoomInfo.getTotalStarNum(); // 主角收到星星数
							LiveRoomState.enterRoomInfo.switchJsonStr = normalRoomInfo.getSwitchJsonStr(); // 开关
							// mmInfo is assigned only after all its fields are filled, so readers
							// such as loadOutlineMv and startLiveInfo, which dereference mmInfo,
							// see a complete object.
							LiveRoomState.enterRoomInfo.mmInfo = mmInfo;
							Logger.debug("LiveRoomActivity", "getEnterRoomInfo getUrl" + normalRoomInfo.getUrl() + normalRoomInfo.getType());
							// 获取活动信息
							if (normalRoomInfo.getType() == 1) {
								getActivityInfo("http://activity.example/show7/json/v2" + normalRoomInfo.getUrl(), normalRoomInfo.getType());
							} else if (normalRoomInfo.getType() == 2) {
								if (GlobalUser.isLogin()) {
									getActivityInfo("http://activity.example/show7/json/v2" + normalRoomInfo.getUrl(), normalRoomInfo.getType());
								}
							}

							// Order matters: loadOutlineMv and startLiveInfo read the mmInfo set
							// just above, and startLiveInfo resets retry and mIsEntering before
							// the room services start.
							loadOutlineMv();
							startLiveInfo();
							startLiveroomInfo();

							// The song list is keyed by the star's kugou id and auto-refresh is
							// switched on only after a successful load.
							mSongListManager.setStarKugouId(LiveRoomState.getKugouId2());
							mSongListManager.loadSongList();
							mSongListManager.setAutoRefresh(true);
							// The trace is closed with success only when every step above ran
							// without throwing.
							ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "sf", "1");
							ApmManager.getInstance().setSuccess(ApmDataEnum.ENTER_ROOM_INFO, true);
							ApmManager.getInstance().endTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Cleared on every success path, including null data and exceptions caught above,
				// so a malformed response still allows another request.
				isGetEnterRoomInfo = false;
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {
				isGetEnterRoomInfo = false;
				// Server errors are tagged E3 and every other protocol failure E2, both recorded
				// at position 01 with the raw error code.
				if (protocolErrorType == ProtocolError.SERVER_ERROR) {
					ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "te", "E3");
				} else {
					ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "te", "E2");
				}
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "position", "01");
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "fs", errorCode + "");
				ApmManager.getInstance().addParam(ApmDataEnum.ENTER_ROOM_INFO, "sf", "1");
				ApmManager.getInstance().setSuccess(ApmDataEnum.ENTER_ROOM_INFO, false);
				ApmManager.getInstance().endTrace(ApmDataEnum.ENTER_ROOM_INFO, -2L);
			}
		});
	}

	/**
	 * Failures are ignored, so the follow state and other user values keep what they held before.
	 */
	private void getUserStarRel(int areaId, int userid) {
		new UserStarRelLoader(mContext).request(areaId, userid, new UserStarRelLoader.UserStarRelCallback() {

			@Override
			public void onSuccess(UserStarRel userStarRel) {
				if (userStarRel != null) {
					try {
						LiveRoomState.enterRoomInfo.focus = userStarRel.getIsFollow();
						LiveRoomState.enterRoomInfo.vipLevel = userStarRel.getVipLevel(); // 贵族等级
						LiveRoomState.ticketCount = userStarRel.getSendTotalStarNum();// 送出星星数
						LiveRoomState.rankIndex = userStarRel.getIsManager();
						// Stores whether the user is a guard (1 means yes) in
						// LiveRoomState.isReconnecting, as the field stands.
						LiveRoomState.isReconnecting = userStarRel.getIsGuard() == 1;
						updateFollowButton(userStarRel.getIsFollow());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});
	}

	/**
	 * 查询活动信息
	 */
	private void getActivityInfo(String url, int type) {
		ActivityInfoLoader activityLoader = new ActivityInfoLoader(mContext);

		activityLoader.request(url, type, new ActivityInfoLoader.ActivityCallback() {

			@Override
			public void onSuccess(SEnterRoomInfo.ActivityInfo activityInfo) {
				if (activityInfo != null) {
					try {
						Logger.debug("LiveRoomActivity", "getActivityInfo" + activityInfo.getUrl());
						List<SEnterRoomInfo.ActivityInfo> activityInfos = new ArrayList<SEnterRoomInfo.ActivityInfo>();
						activityInfo.activityUrl = activityInfo.getUrl();// 活动地址
						// Activities built locally use id 0; the loaded one replaces any existing
						// activity list in full.
						activityInfo.activityId = 0;// 本地活动的活动id是0
						activityInfos.add(activityInfo);

						LiveRoomState.enterRoomInfo.activityInfo = activityInfos;

						loadBannerView(LiveRoomState.enterRoomInfo);
						LiveRoomHelper.preloadActivityInfo(LiveRoomActivity.this.mContext, LiveRoomState.enterRoomInfo.activityInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});

	}

	/**
	 * 获取推荐房间信息并进入
	 */
	private void getRecommendRoomInfo(String tag) {
		RecommendRoomLoader roomLoader = new RecommendRoomLoader(mContext);

		// The tag argument is not used; the request always uses the same fixed tag.
		roomLoader.request("mfxNoonDailyTask", new RecommendRoomLoader.RecommendRoomCallback() {

			@Override
			public void onSuccess(RecommendRoomInfo executeData) {
				if (executeData != null) {
					Logger.debug("LiveRoomActivity", "enterroom getRecommendRoomInfo roomid" + executeData.getRoomId());
					// Only a positive room id starts a new entry; 0 or a negative id leaves the
					// user in the current room.
					if (executeData.getRoomId() > 0) {
						startEnter("" + executeData.getRoomId());
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError protocolErrorType) {

			}
		});

	}

	/**
	 * 重新连接获取主播信息
	 */
	private void reGetEnterRoomSocketInfo() {
		// Socket info is requested first; the room info is requested only once socket info exists
		// but mmInfo is still missing, so each call repairs at most one step.
		if (mForbidRetryEnter) {
			return;
		}
		if (LiveRoomState.enterRoomInfo != null) {
			if (LiveRoomState.enterRoomInfo.socketInfo == null) {
				getSocketInfo(NumberUtils.parseInt(LiveRoomState.roomCode), 0);
			} else if (LiveRoomState.enterRoomInfo.mmInfo == null) {
				getEnterRoomInfo(NumberUtils.parseInt(LiveRoomState.roomCode), 0);
			}
		}
	}

	private void startLiveInfo() {
		mIsEntering = false;
		Logger.debug("LiveRoomActivity", "getRoomInfoSuccess()");
		retry = 0;
		SEnterRoomInfo enterInfo = LiveRoomState.enterRoomInfo;
		VistorInfoEntity visitorInfo = LiveRoomState.visitorInfo;
		if (middleHelper != null) {
			// Reads enterInfo.mmInfo without a null check; the null check on enterInfo and mmInfo
			// comes only at the end of this method.
			middleHelper.setFansCount(enterInfo.mmInfo.fansCount);
		}
		if (inputFrag != null) {
			inputFrag.updatePrivateTarget();
		}
		if (titleFra != null) {
			titleFra.setTitle(NumberUtils.parseInt(LiveRoomState.roomCode));
			titleFra.refresh();
		}
		updateFollowButton(enterInfo.getFocus());
		handleUpdate2UserGuard(enterInfo.getExt());

		// These values overwrite the limit and send counts that the normal room loader may already
		// have stored in LiveRoomState.
		LiveRoomState.fansCount = enterInfo.getLimitValue();
		LiveRoomState.giftCount = enterInfo.getLimitType();
		LiveRoomState.ticketCount = enterInfo.getSendCount();// 送出的星币
		loadBannerView(enterInfo);
		// A follow requested before room info arrived is carried out here; the UMS event records
		// whether the notify box was checked.
		if (isNeedToLike) {
			followStar(randomArtsNotifyChecked);
			if (randomArtsNotifyChecked) {
				UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
			} else {
				UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
			}
		}
		if (isOnline) {
			queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId, mHandler);
		}

		if(enterInfo!=null&&enterInfo.mmInfo!=null){
			mSongListManager.setStarKugouId(enterInfo.mmInfo.kugouId);
			mSongListManager.loadSongList();
		}
	}

	private void startLiveroomInfo() {
		// Mode 0 shows the photo as a still background; when the photo URL cannot be resolved, the
		// star's logo is used instead.
		if (currentMode == 0) {
			if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getLiveData() != null && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
				String imgPath = ImageUrlUtil.getFullUrl(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath());
				if (TextUtils.isEmpty(imgPath)) {
					imgPath = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
				}

				LogUtil.debug("Liveroom", "audioModeInited = MODE_AUDIO  imgPath = " + imgPath);
				if (!TextUtils.isEmpty(imgPath)) {
					if (videoFra != null) {
						ImageViewCompat img = videoFra.getBgImage();
						img.setVisibility(View.VISIBLE);
						RequestQueueHolder.getQueue().loadImage(imgPath, img);
					}
				}
			}
		}
		// Shared room state is reset before the new room id is set and its config loaded; type 112
		// skips loading the room config.
		LiveRoomHelper.resetState();
		LiveRoomHelper.clearState();
		LiveRoomHelper.setRoomId(this, getIntent().getStringExtra("KEY_ROOMID"));
		if (getIntent().getIntExtra("TYPE", 0) != 112) {
			LiveRoomHelper.loadRoomConfig(mContext);
		}
		if (LiveRoomState.enterRoomInfo != null) {
			LiveRoomHelper.preloadActivityInfo(mContext, LiveRoomState.enterRoomInfo.activityInfo);
		}
		// 主播获得的星星数
		startSyncStarNumberThread();
		// 房间人数
		if (LiveRoomState.isLocked) {
			ViewerCountHelper.getInstance().wakeRefresh();
		} else {
			startSyncViewerCountThread();
		}
		startSyncSongNameThread();
		LiveRoomHelper.initWithQueue(mContext, RequestQueueHolder.getQueue());

		if (middleHelper != null) {
			middleHelper.onResumeFragment();
			middleHelper.refreshAudienceData();
		}

		updateVipEmoticon(); // 更新vip表情
		updateStarInfo();
		GiftDataManager.getInstance(getApplicationContext());
		startAboutmeService();
		new NewTaskProtocol(mContext).fetchDailyTask();
		LiveRoomGameManager.getInstance().loadGames();

		ExploreBoxImgLoadEvent exploreBoxImgLoadEvent = new ExploreBoxImgLoadEvent();
		exploreBoxImgLoadEvent.setLoad(true);
		EventBus.getDefault().post(exploreBoxImgLoadEvent);
		if(isOnline&&roomHangActDelegate!=null){
			roomHangActDelegate.loadActs();
		}
	}

	private void showDownloadFanxingAppDialog(String errorMsg) {
		// Only in the default mode with no entrance set does this close the open dialogs and show
		// the download prompt; otherwise a guest sees the guest-full error and a logged-in user
		// sees nothing.
		if (FanxingModeHelper.getMode() == FanxingModeHelper.MODE_DEFAULT && FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null) {
			if (followTisRecord == null) {
				followTisRecord = new LiveRoomFollowTips(this, this, mHandler, LiveRoomState.roomCode,rootLayout);
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			if (loginNumDialog != null) {
				loginNumDialog.dismiss();
			}

			followTisRecord.showDownloadDialog();
			followTisRecord.stopTimeTask2();

		} else if (!GlobalUser.isLogin()) {
			handleGuestFullError(errorMsg);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes 1000 to 1005 map to the menu actions and dialog dismissals; the method
		// returns false whatever the code.
		switch (msg.what) {


		case 1000:
			shake();
		    UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_shake");
			break;

		case 1001:
			exploreBox();
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox");
            break;
		case 1002:// 每日任务
			dailyTask();
			UmsReporter.onEvent(getActivity(), "fx_click_liveroom_more_dailytasks");
            break;
		case 1003://新手任务
			showNewerTaklDialog(0);
			UmsReporter.onEvent(getActivity(), "fx_click_liveroom_more_newertask");
            break;

		case 1004:
			 if (mLiveRoomGameDelegate != null) {
                 mLiveRoomGameDelegate.hideDialog();
             }
            break;
		case 1005:
            if (mLiveRoomShakeDelegate != null) {
                    mLiveRoomShakeDelegate.dismissDialog();
            }
            break;
		default:
			break;
		}

		return false;
	}

	/**
	 * 显示私聊框
	 */
	public void showPrivateChat() {
		if (inputFrag != null) {
			inputFrag.setPendingSend(true);
		}
		if (privateCharFra != null && privateCharFra.isAdded()) {
			privateCharFra.showChat();
		}
		UmsReporter.onEvent(getActivity(),"fx_click_liveroom_privatechat");
		UmsReporter.onEvent(getActivity(),"fx_click_liveroom_viewercard_privatechat");
	}


	/**
	 * 更新中间部分底部为margin
	 */
	private void updateMiddleContentBottomMargin(int bottom) {
		// bottom is in dp and is applied as bottom padding, not as a margin.
		viewPager.setPadding(0, 0, 0, NetworkUtils.dp2px(mContext, bottom));
	}

	public void onEventMainThread(ViewerUpdateEvent event) {
		if(event!=null&& middleHelper!=null){
			middleHelper.onViewerUpdate(event);
		}
	}


	/**
	 * demand song
	 */
	public void showSongDialog(){
		if(mDemondSongDelegate!=null){
			// Dialogs use a width of -1 and a height of 56% of the screen; on a 1920 px screen
			// that is (int)1075.2 = 1075 px.
			mDemondSongDelegate.show(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56));
		}
	}
	/**
	 * game
	 */
	public void showGameDialog(){
		if(mLiveRoomGameDelegate!=null){
			mLiveRoomGameDelegate.show(-1, (int) (DensityUtil.getScreenHeight(this) * 0.56));
		}
	}

	/**
	 * daily task
	 */
	public boolean dailyTask() {
		try {
			// A kugou id of 0 or less means the user is not logged in; a missing fanxing id means
			// login is still in progress. Both return false, and any exception also gives false.
			if (GlobalUser.getKugouId()<=0) {
				showLoginDialog();
				return false;
			} else if (GlobalUser.getFanxingId()<=0||!GlobalUser.isFanxingUserExist()) {
				ToastUtils.show(getActivity(), "用户正在登录中，请稍后重试！");
				return false;
			} else {
				if (mDailyTaskDelegate != null) {
					mDailyTaskDelegate.show(-1,(int) (DensityUtil.getScreenHeight(this) * 0.56));
				}
				// Returns true even when the dialog delegate is null and nothing is shown.
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
