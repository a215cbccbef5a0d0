package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.FullScreenEvent;
import com.zaltatro.fanxing.base.entity.KeyCodeBackEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.RoomNotifyManager;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.ContributionPanel;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.LiveRoomSongContributionFragment;
import com.zaltatro.fanxing.liveroom.entity.FlagHolder;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.FlowSizeTimerTask;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.TimerHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.MarqueeText;
import com.zaltatro.fanxing.widget.ViewPagerCompat;

import de.greenrobot.event.EventBus;
import java.util.Random;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback,
		WeekNetTipCallback, SaveFlowCallback{
	private RoomNotifyManager aboutmeService;
	private ViewPagerCompat followerViewpager;
	int viewerCount = 0;
	int height;
	private volatile boolean isOnline;
	private boolean loginSucc2FollowStar = false;
	private boolean playFollowerAnim = false;
	private TitlebarFragment titleFra;
	private MarqueeText textTip;
	public ShareContent shareEntity;
	private LiveRoomInputFragment inputFrag;
	private VideoController videoFra;
	private LiveRoomRamdomArtsFragment random;
	private OutlineMvController liveroomOutlinemv;
	private ResizeLayoutForLiveroom rootLayout;
	private ProgressBar waittingProgressBar;
	private LiveRoomAboutmeFragment aboutmeFragment;

	private LiveRoomSongContributionFragment songContributionFragment;
	private ContributionPanel<SongListController.CurrentSong> songContributionDelegate;
	private TimerHelper saveFlowTimer;
	private FlowSizeTimerTask saveFlowTimeTask;

	private final long[] delays;
	private final long[] periods;
	private long delay = 0l;
	private long savedFlowSize;
	private String mSysModel;
	private View mobileNetTip;
	private View week_net_tis_view;
	private Handler mHandler;

	public void followCancle() {
		long userId;
		try {
			// Any failure reading the anchor's id, including a missing room info, is treated as id
			// 0 and ends the call before any request is sent.
			userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {
			userId = 0;
			e.printStackTrace();
		}
		if(userId == 0){
			return;
		}
		showWaitingView();
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.followUser(GlobalUser.getFanxingId(), userId,
				0, new FollowProtocol.FollowCallback() {
					
					@Override
					public void onSuccess() {
						hideWaitingView();
						// Passes 0 straight to the button rather than reading the follow state,
						// since the unfollow just succeeded.
						updateFollowButton(0);
						Logger.logInfo("Rinfon", "繁星直播间关注点击成功");
						EventReporter.reportSuccess(mContext, 100112);
						try{
							 ToastUtils.showToast(mActivity, getResources().getString(R.string.liveroom_cancel_follow_success )
									 +LiveRoomState.enterRoomInfo.getMmInfo().nickName);
						}catch (Exception e1){
							e1.printStackTrace();
						}


						// 取消为某人的关注
						if (aboutmeFragment != null) {
							aboutmeFragment.removeCurrentRoomItem();
						}
						AboutMeEvent aboutMeEvent = new AboutMeEvent(false, NumberUtils.toLong(LiveRoomState.roomCode));
						EventBus.getDefault().post(aboutMeEvent);
						GlobalUser.updateUserInfo(getActivity());

						UmsReporter.report(getActivity(), EventIds.followStarEvent, "1");
					}	
					
					@Override
					public void onError(int errcode, String message, ProtocolError errorMsg) {
						hideWaitingView();
						Logger.logInfo("Rinfon", "繁星直播间关注点击失败");
						EventReporter.reportFailure(mContext, 100112);
						UmsReporter.report(getActivity(), EventIds.followStarEvent, "0");
						ToastUtils.showToast(mActivity, "取消关注失败！");
					}
				});
	}

	public void followStar(boolean followFlag) {
		if(loginSucc2FollowStar){
			Logger.debug("LiveRoomActivity", "followStar loginSucc2FollowStar == true");
			loginSucc2FollowStar = false;
		}
		// The flag picks notify-on-follow (1) or a plain follow (0); the same flag also picks the
		// success message and is saved as "notify_checked".
		final int followStarState =  followFlag ? 1 : 0;
		long userId;
		try {
			userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {
			userId = 0;
			e.printStackTrace();
		}
		if (userId == 0) {
			if (playFollowerAnim) {
				playFollowerAnim = false;
			}
			return;
		}
		showWaitingView();
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.setFollowNotify(userId, followStarState ,
				new FollowProtocol.FollowCallback() {

					@Override
					public void onSuccess() {
						hideWaitingView();
						updateFollowButton();
						Logger.logInfo("Rinfon", "繁星直播间关注点击成功");
						EventReporter.reportSuccess(mContext, 100112);

						int hintstring = followFlag ? R.string.liveroom_follow_notice_success : R.string.liveroom_follow_success;
						ToastUtils.showToast(mActivity, getResources().getString(hintstring));

						// When the follower animation is running, the follow event is held back
						// 1300 ms before posting; otherwise it is posted at once.
						if (playFollowerAnim) {
							{	
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										EventBus.getDefault().post(new TaggedValue(0, Integer.valueOf(1)));
									}
								}, 1300);
							}
						} else {
							EventBus.getDefault().post(new TaggedValue(0, Integer.valueOf(1)));

						}
						if (aboutmeFragment != null) {
							aboutmeFragment.showErrorMessage(LiveRoomState.roomCode);
						}
						if (random != null && random.isShowing())
							random.hidePanel();

						AboutMeEvent aboutMeEvent = new AboutMeEvent(true, NumberUtils.toLong(LiveRoomState.roomCode));
						EventBus.getDefault().post(aboutMeEvent);
						GlobalUser.updateUserInfo(getActivity());

						UmsReporter.report(getActivity(), EventIds.followStarEvent, "1");

						PrefsManager.getInstance().putBoolean("notify_checked", followFlag);
						// The animation flag is cleared on every outcome, including the early
						// return for a missing anchor id, so it never outlives one follow attempt.
						if (playFollowerAnim) {
							playFollowerAnim = false;
						}
					}

					@Override
					public void onError(int errcode, String message, ProtocolError errorMsg) {
						hideWaitingView();
						Logger.logInfo("Rinfon", "繁星直播间关注点击失败");
						EventReporter.reportFailure(mContext, 100112);
						UmsReporter.report(getActivity(), EventIds.followStarEvent, "0");
						ToastUtils.showToast(mActivity, "加关注失败！");

						if (playFollowerAnim) {
							playFollowerAnim = false;
						}
					}
				});
	}

	private void updateFollowButton() {
		Logger.debug("LiveRoomPlayStarAnimation", "updateFollowButton()" + getFollowState());
		updateFollowButton(getFollowState());
		
		// Re-reads the follow state for the event so listeners get the same value the button was
		// set to.
		TaggedValue taggedValue = new TaggedValue(1,Integer.valueOf(getFollowState()));
		EventBus.getDefault().post(taggedValue);
	}

	private void showWaitingView(){
		waittingProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideWaitingView(){
		waittingProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug("LiveRoomActivity","requestCode:"+requestCode + ";resultCode:" + resultCode +";data:"+data);

		// Request 100 carries a follow result; it updates the button only when it names the
		// current anchor and a nonzero state, and 2 is the value used when the extra is absent.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data != null && GlobalUser.isLogin() && LiveRoomState.enterRoomInfo!=null && LiveRoomState.enterRoomInfo.getMmInfo()!=null) {
				int followNotify = data.getIntExtra("Follow", 2);
				long starId = data.getLongExtra("StarId", 0);
				if (starId == LiveRoomState.enterRoomInfo.getMmInfo().getUserId() && followNotify != 0){
					updateFollowButtonWithSocket(followNotify);
				}
			}
		} else if(requestCode != 100){
			try{
				if(qqFriendModel != null) {
					qqFriendModel.onActivityResult(requestCode, resultCode, data);
				}
				if(qqzone != null) {
					qqzone.onActivityResult(requestCode, resultCode, data);
				}
			}catch(Exception e) {
			}
		}
		
		// The share callback receives every result, including request 100.
		if(shareEntity != null && shareEntity.callback != null ){
			shareEntity.callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		if (viewId == R.id.center_play_button) {
			if (!NetworkUtils.isNetworkAvailable(mContext)){
				Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
			} else {
				if (NetworkUtils.isWifiConnected(mContext)) {
					LogUtil.logInfo("LiveRoomActivity", "wifi 网络中 开始加载。。。");
					videoFra.resumePlayFromPause();
					showSongNameText();
					updateCenterPlayButton();
				} else {
					// On mobile data, a logged-out user gets the flow reminder and settings dialog
					// instead of playback; a logged-in user resumes at once.
					if(!UserEnvironment.isLogin()){
						if (getFlowCheckRemind() != null) {
							getFlowCheckRemind().showRemind();
						}
						initShowOfflineSettingDialogSetting();
					}else{
						if (getFlowCheckRemind() != null) {
							getFlowCheckRemind().resumeLoading();
						}
						videoFra.resumePlayFromPause();
						showSongNameText();
						updateCenterPlayButton();
					}
				}
			}
		} else if(viewId == R.id.aboutme_container){
			if (com.zaltatro.fanxing.util.NetworkUtil.isLoggedInAndOnline(getActivity())) {
				LogUtil.logDebug("Rinfon","在直播间里 点击“我关注的”按钮时上报统计");
				UmsReporter.reportClick(mActivity, "fx_liveroom_see_follow_click");
				FlagHolder data = new FlagHolder();
				data.setFlag(true);
				EventBus.getDefault().post(data);
			}
		} else if(viewId == R.id.guide_iknow || viewId == R.id.aboutme_guide_layout){
			// Closing the guide unpauses the followed-stars list and records that the guide was
			// seen, so it is not shown on the next open.
			findViewById(R.id.aboutme_guide_layout).setVisibility(View.GONE);
			aboutmeFragment.setPaused(false);
			setFirstShow();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("VIEWER_COUNT", viewerCount);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Paired with the key written in onSaveInstanceState; a missing key gives 0.
		viewerCount = savedInstanceState.getInt("VIEWER_COUNT");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean hasCustomPanelShown = false;
		// Runs on every touch, before any panel check.
		reGetEnterRoomSocketInfo();
		if (needHideInputEmotion(v, event)) {
			inputFrag.hideEmoticonPanelDelayed();
			setSwipeBackEnable(true);
			// On models whose name contains "Mi-4c" the touch is never consumed, so it still
			// reaches the views below even after a panel is closed.
			if (mSysModel == null || !mSysModel.contains("Mi-4c")) {
				hasCustomPanelShown = true;
			}
		}else if (needHideInputFrag(v, event)) {
			inputFrag.hideKeyboardAndPanel();
			if (mSysModel == null || !mSysModel.contains("Mi-4c")) {
				hasCustomPanelShown = true;
			}
		}
		return hasCustomPanelShown;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean hasCustomPanelShown = true;
		// While the song contribution panel can be dismissed, back goes only to it and the input
		// and base handling below are skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK && songContributionDelegate.canDismiss()){
			songContributionFragment.onKeyDown(keyCode,event);
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setSwipeBackEnable(true);
				// Back closes the keyboard or emoticon panel first and is consumed, so the room is
				// not left while input is open.
				if (inputFrag.isInputActive()) {
					KeyCodeBackEvent keyCodeEvent = new KeyCodeBackEvent();
					keyCodeEvent.setKeyCodeBack(true);
					EventBus.getDefault().post(keyCodeEvent);
					inputFrag.handleKeyEvent(keyCode, event);
					return hasCustomPanelShown;
				}else if(inputFrag.isEmoticonPanelShown()){
					inputFrag.handleKeyEvent(keyCode, event);
					return hasCustomPanelShown;
				}
			}

			if (keyCode == KeyEvent.KEYCODE_HOME && isOnline && videoFra != null) {
				videoFra.isClickHome = true;
			}

			// Offline MV playback sees each key only while the room is not live.
			if (liveroomOutlinemv != null && !isOnline)
				liveroomOutlinemv.onKeyDown(keyCode, event);
			hasCustomPanelShown = super.onKeyDown(keyCode, event);
		}
		return hasCustomPanelShown;
	}

	private boolean needHideInputEmotion(View v, MotionEvent event){
		return inputFrag != null && v.getId() == R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN
				&& inputFrag.isEmoticonPanelShown();
	}

	private boolean needHideInputFrag(View v, MotionEvent event){
		return inputFrag != null && v.getId() == R.id.close_inputfragment_layout && event.getAction() == MotionEvent.ACTION_DOWN
				&& inputFrag.isKeyboardShowing();
	}

	@Override
	protected int getRoomType() {
		return 0;
	}

	private void resetSaveFlow() {
		if (saveFlowTimeTask != null) {
			saveFlowTimeTask.cancel();
		}
		saveFlowTimer = null;
		saveFlowTimeTask = null;
	}

	@Override
	public void showSaveFlow(TextView savedFlowView) {
		// Cancels any running task before a new one is built, so at most one flow timer is ever
		// live.
		resetSaveFlow();
		long period = getRandomTime(periods);
		// The first run after a reset uses a random entry from delays; later reschedules reuse the
		// new period as the delay, so only a pause or stop brings back a fresh start delay.
		delay = delay == 0 ? getRandomTime(delays) : period;
		Logger.debug("VideoFragment", "period = " + period);
		Logger.debug("VideoFragment", "delay = " + delay);
		saveFlowTimer = new TimerHelper();
		saveFlowTimeTask = new FlowSizeTimerTask(delay, savedFlowView, getSavedFlowSize(), this);
		saveFlowTimer.scheduleTask(saveFlowTimeTask, delay, period);
	}

	@Override
	public void resumeSaveFlow(final TextView view) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void pauseSaveFlow() {
		// Clearing delay makes the next showSaveFlow draw a fresh start delay from delays, while
		// the saved size is kept so counting resumes from it.
		delay = 0;
		resetSaveFlow();
	}

	@Override
	public void stopSaveFlow() {
		// Unlike a pause, stopping also zeroes the saved size, so the next run counts from
		// nothing.
		setSavedFlowSize(0);
		delay = 0;
		resetSaveFlow();
	}

	@Override
	public void saveFlowTimeTaskCallBack(final TextView savedFlowView, long savedFlowSize, final String savedFlowText) {
		Logger.debug("VideoFragment", "saveFlowTimeTaskCallBack()");
		setSavedFlowSize(savedFlowSize);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				savedFlowView.setVisibility(View.VISIBLE);
				savedFlowView.setText(getActivity().getString(R.string.liveroom_player_saved_flow) + savedFlowText);
			}
		});
		// Each tick reschedules the whole timer, so every interval after the first is a newly
		// drawn random period rather than a fixed repeat.
		showSaveFlow(savedFlowView);
	}

	public long getSavedFlowSize() {
		return savedFlowSize;
	}

	public void setSavedFlowSize(long savedFlowSize) {
		this.savedFlowSize = savedFlowSize;
	}

	private long getRandomTime(long[] data) {
		// Throws if the array is empty; a new Random is built on every call.
		return data[new Random().nextInt(data.length)];
	}

	@Override
	public void showWeekNetTis() {
		// The weak-network tip is skipped while the mobile-network tip is showing, so the two
		// never overlap; it hides itself after 3000 ms.
		if(mobileNetTip.getVisibility() != View.VISIBLE){
			week_net_tis_view.setVisibility(View.VISIBLE);
			View root = findViewById(R.id.week_net_tis_layout);
			// Tints the background with the skin primary color at alpha 10, then blends it with
			// white at 0.9.
			root.setBackgroundColor(ColorUtil.blendColors(
					ColorUtil.applyAlpha(
							SkinManager.getInstance().getColor(SkinColor.primaryColor), 10), Color.WHITE, 0.9f));
			root.setVisibility(View.VISIBLE);
			ImageViewCompat imageView = (ImageViewCompat) findViewById(R.id.week_net_tis_close);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.week_net_tis_layout).setVisibility(View.GONE);
				}
			});
			ViewAnimationUtil.hideAfterDelay(week_net_tis_view,3000l);
		}
	}

	@Override
	public void closeWeekNetTis() {
		View root = findViewById(R.id.week_net_tis_layout);
		if (root != null)
			root.setVisibility(View.GONE);
	}

	// EventBus callback, delivered on the main thread
	public void onEventMainThread(FullScreenEvent data) {
		if (data != null && data.isFullScreen() && titleFra != null) {
			titleFra.setMode(rootLayout.getHeight());
		}
	}

	
	@Override
	protected void hideTip() {
		textTip.setText("");
		textTip.setVisibility(View.GONE);
		if (!textTip.isStopped())
			textTip.stop();
	}

	// Shows or hides the followed-stars panel
	public void onEventMainThread(FlagHolder data) {
		// A true flag opens the followed-stars pager on page 1; a false flag hides it.
		if (data.isFlag()) {
			showMyFollowerLayout();
			followerViewpager.setVisibility(View.VISIBLE);
			followerViewpager.setCurrentItem(1);
			Logger.debug("LiveRoomActivity", "onEventMainThread->showView->isFirstShow:"+isFirstShow());
			if(isFirstShow()) {
				// The stub may already be inflated, in which case the lookup returns null and the
				// inflated layout is used directly.
				View v = findViewById(R.id.aboutme_guide_viewstub);
				if(v != null) {
					v.setVisibility(View.VISIBLE);
				}
				findViewById(R.id.aboutme_guide_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.aboutme_guide_layout).setOnClickListener(this);
				findViewById(R.id.guide_iknow).setOnClickListener(this); 
				View v1 = findViewById(R.id.aboutme_guide);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) v1.getLayoutParams();
				// Sizes the guide to the stored height minus the follower title bar.
				layout.height = height - getResources().getDimensionPixelSize(R.dimen.fx_liveroom_follower_title_height);
				v1.setLayoutParams(layout);
			}
		} else {
			hideMyFollowerLayout();
			followerViewpager.setVisibility(View.GONE);
		}
	}

	private void showMyFollowerLayout() {
		Logger.logInfo("LiveRoomActivity", "showMyFollowerLayout->");
		// Swipe-back gestures are turned off and drags are routed to the pager only when
		// aboutmeService is set.
		if (aboutmeService != null) {
			getSwipeBackLayout().setForceDisable(true);
			getSwipeBackLayout().setTouchEventCallBack(null);
			getSwipeBackLayout().setDragViewTouchEventCallBack(followerViewpager);
			getSwipeBackLayout().setEnableGesture(false);
		}
	}
}
