/*
 * Runs the live room screen's lifecycle and decides which room to show when the activity is
 * resumed or reloaded. Lifecycle callbacks pause and restore the video controller, keeping the
 * play mode in the static fields currentMode and currentRatio between pause and resume. When
 * outlineMvController exists and isActive is false, pause, stop and destroy are handed to that
 * controller instead. Room entry starts in resumeLoading, which picks entry by kind, a random room
 * or a room id; the RoomEnterHelper callbacks then fill the static LiveRoomState and refresh the
 * views. RoomStateHelper's retained flag is set true in onResume and false in finish, and
 * onDestroy only tears down room state and video when it is false.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvController;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.controller.LiveRoomController;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip;
import com.zaltatro.fanxing.liveroom.helper.BottomControlHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEnterHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.RoomManager;
import com.zaltatro.fanxing.liveroom.helper.RoomStateHelper;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.MarqueeText;

import de.greenrobot.event.EventBus;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, LiveRoomCallback,
		OutlineMvListener, RoomEventListener, RoomEventListener2 {

	/**
	 * Shared by every instance because it is static. onPause and onCallActive save it from the
	 * video controller, and onResume reapplies it. It defaults to 1 and entering a room by kind
	 * sets it back to 1.
	 */
	protected static int currentMode = 1;
	/**
	 * Holds videoController.getModeSilent() from the last pause and is passed as the second
	 * argument of restorePlayMode. Entering by kind resets it to 3 only when no room is open yet.
	 */
	protected static int currentRatio = 3;
	
    private LiveRoomInputFragment inputFragment;
    private View coverView;
    private View tipView;
    private LiveRoomShakeFragment shakeFragment;
    private LiveRoomPrivateChatFragment privateChatFragment;
    private ResizeLayoutForLiveroom resizeLayout;
    private BottomControlHelper bottomControlHelper;
    private MarqueeText marqueeText;
    private LiveRoomFollowTip mBottomBarHelper;
    private LiveRoomRamdomArtsFragment randomArtsFragment;
    private LiveRoomRecFragment recFragment;
    private OutlinemvController outlineMvController;
    LiveRoomMiddleLayoutHelper middleHelper;
    public LiveRoomController liveRoomController;
	private int initialMode;
	private VideoController videoController;
	private TitlebarFragment titlebarFragment;
    private ProgressBar loadingBar;
    /**
     * Set by onCallActive only when the video was not already paused. onResume then restores the
     * play mode once and clears the flag.
     */
    private boolean autoPaused;
	/**
	 * Despite its name, this holds the SystemClock.elapsedRealtime() stamp taken in onResume.
	 * onPause passes it to UmsReporter.reportStayTime when it is positive.
	 */
	public long currentUserId;
    private boolean followGuideShown;
    private boolean isKeyboardShown2;
    private boolean isPlayerReady;
    /**
     * When false and outlineMvController exists, lifecycle calls go to the outline MV controller.
     * Entering by kind also queries the MV record only while this is true.
     */
    private boolean isActive;
    /**
     * Used as a retry counter in enterRoomByKind. Each entry path resets it to 0, and the first
     * non-fatal failure bumps it to 1 and retries once.
     */
    private int keyboardState;
    private BroadcastReceiver closeDialogsReceiver;
    SlidingUpLayout.PanelSlideListener panelSlideListener;
    private Handler uiHandler;
    private Runnable appDownloadRunnable;
    
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("LiveRoomActivity", "onResume()");
		// Outline MV path: the video is released and closed before the outline controller resumes,
		// so both never play at once.
		if(outlineMvController != null && !isActive) {
			if(videoController != null) {
				videoController.release();
				videoController.close();
			}
			outlineMvController.onActivityResume();
		} else {
			videoController.isClickHome = false;
			// Marks the room as retained, so a later onDestroy skips clearing LiveRoomState unless
			// finish has set the flag back to false.
			RoomStateHelper.setRetained(true);
			currentUserId = Long.valueOf(SystemClock.elapsedRealtime());
			LogUtil.debug("LiveRoomActivity", "onResume currentMode:" + currentMode + ";isPlaying:" + videoController.isPlaying() + ";autoPause:" + autoPaused+";videoFra.isPause:"+videoController.isPause());
			videoController.setMode(currentMode);
			// There are three restore cases. If the video is playing and not paused, the mode is
			// reapplied and the play view resumes unless the mode is 0. If it stopped because of a
			// call (autoPaused), the saved mode and ratio are restored. If it stopped while
			// neither keyboard flag nor player-ready is set, they are restored too.
			if (!videoController.isPause() && videoController.isPlaying()) {
				videoController.setMode(currentMode);
				if (currentMode != 0) {
					videoController.resumePlayView();
				}
			} else if (!videoController.isPlaying() && autoPaused) {
				LogUtil.debug("LiveRoomActivity", "onResume reOpenVideoToMode = " + currentMode);
				restorePlayMode(currentMode, currentRatio);
				autoPaused = false;
			} else if(!videoController.isPlaying() && !isKeyboardShown2 && !isPlayerReady){
				LogUtil.debug("LiveRoomActivity", "onResume reOpenVideoToMode = " + currentMode);
				restorePlayMode(currentMode, currentRatio);
				autoPaused = false;
				isKeyboardShown2 = false;
			}
			// Cleared on every resume so that the third restore case can fire on the next resume.
			isPlayerReady = false;
			videoController.onResume();
			if (bottomControlHelper != null) {
				bottomControlHelper.resume();
			}
			// The follow tip only reloads once the follow guide has been shown.
			if(followGuideShown && mBottomBarHelper != null){
				mBottomBarHelper.isLoading = true;
				mBottomBarHelper.refresh();
			}
		}
		
		Logger.info("LiveRoomActivity", "isPlayingMV:" + LiveRoomState.isPlayingMv + ";isInterMVPage:" + LiveRoomState.isInterMvPage + ";middleHelper:" + middleHelper);
		// Runs 100 ms later. When returning from the MV page with no MV playing, it rebuilds the
		// middle views, re-handles room info, refreshes fans count and private chat, and posts
		// message 4118. Clearing isInterMvPage makes this happen once per return. finish removes
		// this runnable if it is still pending.
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Logger.info("LiveRoomActivity", "isPlayingMV:" + LiveRoomState.isPlayingMv + ";isInterMVPage:" + LiveRoomState.isInterMvPage + ";middleHelper:" + middleHelper);
				if (!LiveRoomState.isPlayingMv && LiveRoomState.isInterMvPage) {
					initMiddleViews();
					handleLiveRoomInfo(true);
					if (middleHelper != null) {
						middleHelper.refreshViews();
						if(LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.mmInfo != null) {
							middleHelper.updateFansCount(LiveRoomState.enterRoomInfo.mmInfo.fansCount);
						}
					}
					
					if (privateChatFragment != null) {
						privateChatFragment.refresh();
					}
					
					Message message = uiHandler.obtainMessage();
					message.what = 4118;
					message.obj = 0;
					uiHandler.sendMessage(message);
					LiveRoomState.isInterMvPage = false;
				}
			}
		}, 100);
		//抖一抖
		if(shakeFragment != null && shakeFragment.chargeView.isShown()){
			 // Only a logged-in user (fanxing id above 0) requests the shake count, and only while
			 // the charge view is visible.
			 if(GlobalUser.getFanxingId() > 0){
			    shakeFragment.requestShakeCount();
			 }
		}
        if(middleHelper != null){
        	middleHelper.onActivityResume();
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug("LiveRoomActivity", "onStart()");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.debug("LiveRoomActivity", "onRestart()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// In outline MV mode pause is forwarded and returns early, so no stay time is reported and
		// no mode is saved.
		if(outlineMvController != null && !isActive) {
			outlineMvController.onActivityPause();
			return;
		}
		if (videoController != null) {
			videoController.onPause();
		}
		Logger.debug("DevTrace", "直播间退出...");
		LogUtil.info("LiveRoomActivity", "onPause");
		if (this.currentUserId > 0) {
			UmsReporter.reportStayTime(mActivity, currentUserId);
		}
		// The mode is saved only while the video is not paused, so a paused state never overwrites
		// the mode that onResume will restore. The play view is paused unless the mode is 0, and
		// the controller is then switched to audio mode.
		if (videoController != null && !videoController.isPause()) {
			currentMode = videoController.getMode();
			currentRatio = videoController.getModeSilent();
			if(currentMode != 0) {
				videoController.pausePlayView();
			}
			videoController.setAudioMode();
		}
		Logger.debug("LiveRoomActivity", "onPause currentMode = " + currentMode);
		if (bottomControlHelper != null) {
			bottomControlHelper.pause();
		}
	}

	@Override
	protected void onCallActive() {
		// An incoming call sets autoPaused only if the video was running, so onResume knows to
		// restore it. The video is paused in either case.
		LogUtil.debug("LiveRoomActivity", "TelephonyManager.CALL_STATE_RINGING");
		if (videoController != null) {
			if(!videoController.isPause()) {
				autoPaused = true;
				currentMode = videoController.getMode();
				currentRatio = videoController.getModeSilent();
			}
			videoController.pause();
		}
	}
	
	/**
	 * Resumes from pause, then applies mode and modeSilent in that order through setMode before
	 * refreshing the center play button.
	 */
	private void restorePlayMode(int mode, int modeSilent) {
		videoController.resumePlayFromPause();
		videoController.setMode(mode);
		videoController.setMode(modeSilent);
        refreshCenterPlayButton();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug("LiveRoomActivity", "onStop");
		if(outlineMvController != null && !isActive) {
			outlineMvController.onActivityStop();
		}
	}
	
	@Override
	public void onDestroy() {
		Logger.debug("LiveRoomActivity", "onDestroy");
        super.onDestroy();
        // RoomManager is cleared on every destroy, retained or not.
        RoomManager.getInstance().clear();
        // Full teardown runs only when finish (or a path other than onResume) left the retained
        // flag false. A destroy after onResume keeps the room state for the next instance.
        if (!RoomStateHelper.isRetained()) {
        	LiveRoomState.clear();
        	if (videoController != null) {
    			videoController.release();
    			videoController = null;
    		}
        	stopLive();
        	marqueeText.stopScroll();
        	if (bottomControlHelper != null) {
        		bottomControlHelper.release();
        	}
		}
        
        if(closeDialogsReceiver != null){
			// Unregistering can throw, for example when the receiver is not registered. The error
			// is logged and destruction carries on.
			try {
				unregisterReceiver(closeDialogsReceiver);
			} catch (Exception e) {
				Log.e("LiveRoomActivity", "unregisterReceiver homeReceiver failure :" + e.getCause());
			}
		}
        
        ImageLoadController.release();
        UmsReporter.onEvent(getActivity(), "fx_liveroom_mv_cancelrecord");
        if(outlineMvController != null && !isActive) {
        	outlineMvController.onActivityDestroy();
        }
        
        // Drops a pending app-download runnable so it cannot run after destroy.
        if (uiHandler != null && appDownloadRunnable != null) {
			uiHandler.removeCallbacks(appDownloadRunnable);
        }
    }
	
	@Override
	public void finish() {
		Logger.debug("LiveRoomActivity", "finish()");
		// Tears down eagerly before the activity goes away: it clears state, stops the live stream
		// and the recommendation timer, and sets retained false so that onDestroy also runs its
		// teardown branch.
		RoomManager.getInstance().clear();
		LiveRoomState.clear();
    	stopLive();
    	if (recFragment != null) {
    		recFragment.stopTimer();
		}
    	RoomStateHelper.setRetained(false);
    	stopLive();
    	marqueeText.stopScroll();
    	if (bottomControlHelper != null) {
    		bottomControlHelper.release();
    	}
    	ImageLoadController.release();
    	// Passing null removes every pending callback and message, including the delayed runnable
    	// posted in onResume.
    	uiHandler.removeCallbacksAndMessages(null);
		// Calls the superclass method directly, bypassing this class's finishWithoutAnimation
		// override.
		super.finishWithoutAnimation();
	}
	
	@Override
	protected void resumeLoading() {
		Logger.debug("DevTrace", "繁星直播室点击事件");
		UmsReporter.onEvent(mActivity, ConfigKeys.LIVE_ROOM_CLICK_EVENT);
		Intent intent = getIntent();
		if (intent != null) {
			int notifyType = intent.getIntExtra("TYPE", 0);
			if (notifyType == 11) {
				String kind = intent.getStringExtra("KIND");
				if (!TextUtils.isEmpty(kind)) {
					// Resets the retry counter before a fresh kind entry so that one retry is
					// allowed.
					keyboardState = 0;
					enterRoomByKind(kind);
				} else if (!LiveRoomState.isInLiveRoom()){
					showErrorDialog("房间类型异常");
				}
			} else if (notifyType == 112) {
				enterRandomRoomAfterLogin();
			} else {
				// 获取要加载的房间
				String roomId = intent.getStringExtra("KEY_ROOMID");
		        
		        if (TextUtils.isEmpty(roomId)) {
	        		if (!LiveRoomState.isInLiveRoom()) {
	        			showErrorDialog("房间ID异常");
					}
				} else {
					if (LiveRoomState.isInLiveRoom()) {
						LogUtil.debug("LiveRoomActivity", "isInLiveRoom rooid == " + roomId);
						// Same room as the one open: the video is reloaded only if it shows an
						// error, the network is up, and it is neither playing nor paused. A null
						// enterRoomInfo during the MV query is caught rather than crashing.
						if (roomId.equals(LiveRoomState.roomId)) {
							if (videoController.isShowingError() && NetworkUtils.isNetworkAvailable(mActivity) && !videoController.isPlaying() && !videoController.isPause()) {
						        reloadVideo();
						        videoController.setMode(currentMode);
						        refreshCenterPlayButton();
						        try {
						        	if (LiveRoomState.enterRoomInfo.mmInfo != null) {
							        	queryMvRecord(LiveRoomState.enterRoomInfo.mmInfo.userId, uiHandler);
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
						    }
							LogUtil.debug("LiveRoomActivity", "rooid == static.roomId");
						} else {
							LogUtil.debug("LiveRoomActivity", "handleRoomId->switch room to " + roomId + ";currentMode:" + currentMode);
							// Different room: the current stream is stopped and playback reset
							// before the new room is entered after login.
							stopLive();
							resumePlayback();
						    enterRoomAfterLogin(roomId);
						}
					} else {
						keyboardState = 0;
						enterRoomAfterLogin(roomId);
					}
				}
					
			}
		}
	}
	
	@Override
	public void finishWithoutAnimation() {
		// Clears the static room state before finishing without animation.
		LiveRoomState.clear();
		super.finishWithoutAnimation();
	}
	
	private void enterRandomRoomAfterLogin() {
		// Random room entry is wrapped so that it goes through doActionAfterLogin rather than
		// being called directly.
		doActionAfterLogin(new Runnable() {
			
			@Override
			public void run() {
				enterRandomRoom();
			}
		});
	}
	
	private void enterRoomByKind(final String kind) {
		Logger.debug("DevTrace", "通过通知栏进入直播间");
		// Reports the notification entry and DAU events and starts a UMS session before requesting
		// a room for the given kind.
		UmsReporter.onEvent(mContext, "fx_notify_dailytasks_toliveroom");
		UmsSession.start(mActivity);
		Logger.debug("LiveRoomActivity", "startLive->通过通知栏进入直播间   FX_DAU 事件");
		UmsReporter.onEvent(mActivity, ConfigKeys.DAU_EVENT);
		RoomEnterHelper helper = new RoomEnterHelper();
		helper.requestRoomByKind(kind, mContext, new RoomEnterHelper.Callback() {

			@Override
			public void onSuccess(SEnterRoomInfo live, VistorInfoEntity vistor) {
				Logger.info("LiveRoomActivity", "startLive recommendEnter success");
				if (live != null) {
					if (middleHelper != null && live.mmInfo != null) {
						middleHelper.updateFansCount(live.mmInfo.fansCount);
					}
					
					keyboardState = 0;
					String roomId = String.valueOf(live.getRoomId());
					// If the returned room is already open, nothing is updated. If another room is
					// open, it is stopped first. If no room is open, the ratio resets to 3. Both
					// switching cases then set mode 1.
					if (LiveRoomState.isInLiveRoom()) {
						LogUtil.debug("LiveRoomActivity", "recommendEnter isInLiveRoom rooid == " + live.getRoomId());
						if(roomId.equals(LiveRoomState.roomId)){
							LogUtil.debug("LiveRoomActivity", "recommendEnter rooid == static.roomId");
							return;
						}
						LogUtil.debug("LiveRoomActivity", "recommendEnter switch room to " + roomId);
						stopLive();
						resumePlayback();
					} else {
						currentRatio = 3;
					}
					
					currentMode = 1;
					LiveRoomState.setRoom(roomId, false);
					LiveRoomState.enterRoomInfo = live;
					LiveRoomState.visitorInfo = vistor;
					updateFollowButton(live.getFocus());
					handleLiveRoomInfo(true);
					//进房间时点亮守护
					handleUpdate2UserGuard2(live.getExt());
					LiveRoomState.limitValue = live.getLimitValue();
					LiveRoomState.limitType = live.getLimitType();
					applyRoomInfo(live);
					LiveRoomState.sendCount = live.getSendCount();
					//直播间的mv数据
					if (isActive && LiveRoomState.enterRoomInfo.mmInfo != null) {
						queryMvRecord(LiveRoomState.enterRoomInfo.mmInfo.userId, uiHandler);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError errorType) {
				Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + errorMsg);
				// Error code 1116009 shows a confirm dialog only while the activity is running: OK
				// opens the VIP page and cancel finishes the activity. Code 1100008 and fatal
				// codes show the server message.
				if (errorCode == 1116009 && isRunning()) {
					networkDialog = DialogUtils.showConfirmDialog(mActivity,
							"抱歉，房间已满，只有会员才能进入", "开通", "取消", new DialogUtils.DialogClickListener() {
								
								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									RoomJumpHelper.openVipPage(mContext);
								}
								
								public void onCancelClick(Dialog dialog) {
									finish();
									dialog.dismiss();
								}
							});
					networkDialog.setCanceledOnTouchOutside(false);
				} else if (errorCode == 1100008) {
					showErrorDialog(errorMsg);
				} else if (ErrorUtils.isFatalError(errorCode)) {
					showErrorDialog(errorMsg);
				} else if (keyboardState <= 0){
					keyboardState++;
					enterRoomByKind(kind);
					LogUtil.debug("LiveRoomActivity", "recommendEnter startLive retry = " + keyboardState);
				} else {
					// Any exception while showing the failure state is swallowed.
					try {
						if (videoController != null) {
							videoController.showStatusLoadFail();
						}
						showErrorDialog(TextUtils.isEmpty(errorMsg) ? "加载房间信息失败" : errorMsg);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * GetRandomRoomEvent(0) is posted before the request and GetRandomRoomEvent(1) after a
	 * successful room has been applied. The whole method runs inside a try that swallows
	 * exceptions.
	 */
	private void enterRandomRoom() {
		try {
			sendStopSongMessage();
			//将事件抛出去
			EventBus.getDefault().post(new GetRandomRoomEvent(0));
			RoomEnterHelper helper = new RoomEnterHelper();
			helper.requestRandomRoom(this, new RoomEnterHelper.Callback() {

				@Override
				public void onSuccess(SEnterRoomInfo live, VistorInfoEntity vistor) {
					if (live != null) {
						keyboardState = 0;
						LiveRoomState.enterRoomInfo = live;
						LiveRoomState.visitorInfo = vistor;
						LiveRoomState.setRoom(String.valueOf(live.getRoomId()), false);
						updateFollowButton(live.getFocus());
						if (titlebarFragment != null) {
					        titlebarFragment.setRoomId(LiveRoomState.enterRoomInfo.roomId);
						}
						
						//进房间时点亮守护
						handleUpdate2UserGuard2(live.getExt());
						LiveRoomState.limitValue = live.getLimitValue();
						LiveRoomState.limitType = live.getLimitType();
						LiveRoomState.sendCount = live.getSendCount();
						
						if (middleHelper != null && live.mmInfo != null) {
							middleHelper.updateFansCount(live.mmInfo.fansCount);
						}
						
						// Creates the follow tip lazily, bound to the room id just stored in
						// LiveRoomState.
						if (mBottomBarHelper == null) {
							mBottomBarHelper = new LiveRoomFollowTip(LiveRoomActivity.this,
									LiveRoomActivity.this, uiHandler,LiveRoomState.roomId,
									resizeLayout);
						}
						
						handleLiveRoomInfo(true);
						
						applyRoomInfo(live);
						//获取随机字段
						if (live.getIsSameCity() == 1) {
							String tips = getRandomTitle();
							live.setTips(tips);
						}
						if (live.isSwitchOPen("modalWindows")) {
							randomArtsFragment.showRoomInfo(live);
						}
						
						if (middleHelper != null) {
							// Views are reset before being refreshed so that the previous room's
							// content does not carry over.
							middleHelper.resetViews();
							middleHelper.refreshViews();
						}
						if (privateChatFragment != null) {
							privateChatFragment.refresh();
						}
						
						// Posts the same 4118 message with obj 0 that onResume sends after
						// returning from the MV page.
						Message message = uiHandler.obtainMessage();
						message.what = 4118;
						message.obj = 0;
						uiHandler.sendMessage(message);
						//切换房间
						if (videoController != null) {
							int mode = videoController.getMode();
							// Mode 0 is the case where playback resumes at sound and the
							// audio-mode tip is shown.
							if (mode == 0) {
								videoController.resumePlayAtSound();
								videoController.showAudioModeTip();
							}
						}
						
						//将事件抛出去
						EventBus.getDefault().post(new GetRandomRoomEvent(1));
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMsg, ProtocolError errorType) {
					Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + errorMsg);
					// For a full room, a logged-out user sees a different message and OK label,
					// and OK opens the login activity. A logged-in user's OK finishes the activity
					// and opens the VIP page. Unlike kind entry, random entry has no retry.
					if (errorCode == 1116009 && isRunning()) {
						Logger.debug("DevTrace", "房间已满统计事件");
						UmsReporter.onEvent(mContext,"fx_pop_liveroom_fullaudience");
						String msg = errorMsg;
						if (!GlobalUser.isLogin()) {
							msg = "观众人数已满，您需要登录才能进入";
						}
						String ok = "开通会员";
						if (!GlobalUser.isLogin()) {
							ok = "确定";
						}
						networkDialog = DialogUtils.showConfirmDialog(mActivity,
								msg, ok, "取消", new DialogUtils.DialogClickListener() {
									
									public void onOKClick(Dialog dialog) {
										dialog.dismiss();
										if (!GlobalUser.isLogin()) {
											Intent intent = new Intent(mActivity, KgUserLoginAndRegActivity.class);
											startActivity(intent);
										} else {
											finish();
											RoomJumpHelper.openVipPage(mContext);
										}
									}
									
									public void onCancelClick(Dialog dialog) {
										finish();
										dialog.dismiss();
									}
								});
						networkDialog.setCanceledOnTouchOutside(false);
					} else if (errorCode == 1100008) {
						showErrorDialog(errorMsg);
					}  else if (ErrorUtils.isFatalError(errorCode)) {
						showErrorDialog(errorMsg);
					} else {
						try {
							if (videoController != null) {
								videoController.showStatusLoadFail();
							}
							showErrorDialog(TextUtils.isEmpty(errorMsg) ? "加载房间信息失败" : errorMsg);
						} catch (Exception e) {
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
