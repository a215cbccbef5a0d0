package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper.EnterRoomCallback;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RecordMvRequest;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.RoomHistory;
import com.zaltatro.fanxing.mv.MvDetailModel;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback{
    private View videoBottomLayout;
    
    private ResizeLayoutForLiveroom rootLayout;
    private TitlebarFragment titleFra;
    LiveRoomMiddleLayoutHelper middleHelper;
    private LiveRoomFollowTips followTisRecord;
    protected static int currentMode = 1;
    protected static int curretnSilentMode = 3;
    private boolean isNeedToLike;
    private boolean randomArtsNotifyChecked;
    private boolean loginSucc2FollowStar;
    private boolean followTisDialogChecked;
    
    private volatile boolean isOnline;
	private boolean isPlayMv;
	private boolean isGetFxAppDownloadInfo;
	private int retry;
	private Handler mHandler;
	private Runnable getFxAppDownloadInfoRunnable;
	
	private FrameLayout aboutme_container;//参与帐号服务的Mv容器
    private View outlinemvLayout;//离线Mv的界面
    private OutlineMvController liveroomOutlinemv;//离线Mv的控制器（离线Mv的显示、播放等行为都由这个类来实现）
    private SongLyricHelper songLyricHelper;
    private LiveRoomRecFragment rec;
    private LiveRoomInputFragment inputFrag;
    private VideoController videoFra;
    
 
    private void startLive(final String roomCode, final boolean fromRetry) {
        // mIsEntering lets only one enter request run at a time; every callback path clears it
        // first, so a retry from onError can start a new request.
        if (!mIsEntering) {
            mIsEntering = true;
            LiveRoomState.setRoomCode(roomCode, false);
            new EnterRoomHelper().enterRoomWithId(mContext, roomCode, new EnterRoomCallback() {

				@Override
				public void onEnter(SEnterRoomInfo enterRoomInfo,
						VistorInfoEntity visitorInfo) {
                    mIsEntering = false;
                    // A reply for a room other than the current roomCode is dropped, so a slow
                    // earlier request cannot overwrite state after the user has switched rooms;
                    // mIsEntering is still cleared either way.
                    if (enterRoomInfo != null && NumberUtils.parseLong(roomCode) == enterRoomInfo.getRoomId()) {
	                    Logger.logInfo("LiveRoomActivity", "getRoomInfoSuccess()");
	                    // A successful entry resets the retry budget, so a later transient failure
	                    // gets its full three retries again.
	                    retry = 0;
	                    LiveRoomState.enterRoomInfo = enterRoomInfo;
	                    LiveRoomState.visitorInfo = visitorInfo;
						if (middleHelper != null) {
							middleHelper.setFansCount(enterRoomInfo.mmInfo.fansCount);
						}
						if (inputFrag != null) {
							inputFrag.updatePrivateTarget();
						}
	                    if(titleFra!=null){
	                    	titleFra.setRoomNumber(LiveRoomState.enterRoomInfo.roomId);
	                    }
	                    updateFollowButton(enterRoomInfo.getFocus());
	                    handleUpdate2UserGuard(enterRoomInfo.getExt());
	                    LiveRoomState.fansCount = enterRoomInfo.getLimitValue();
	                    LiveRoomState.giftCount = enterRoomInfo.getLimitType(); 
	                    LiveRoomState.ticketCount = enterRoomInfo.getSendCount();
	                    
	                    // This has to run after LiveRoomState.enterRoomInfo is assigned above,
	                    // because handleLiveRoomInfo and playVideo read the static state, not the
	                    // callback argument.
	                    handleLiveRoomInfo(fromRetry);//房间有没有直播，是播视频还是离线Mv就是由这个方法来决定
	                    loadBannerView(enterRoomInfo);//加载广告条
	                    
	                    //对主播一键关注
	                    if (isNeedToLike) {
	                    	followStar(randomArtsNotifyChecked);
	                    	if(randomArtsNotifyChecked){
	                    		UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
	                    	}else{
	                    		UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
	                    	}
	                    }
	                    
	                    Logger.debug("LiveRoomActivity", "last id = " + ShootMvManager.getInstance().takeLatestVideoId(roomCode));
	                    
	                    //进入房间和接收开始录制mv消息需要同步录制状态
	                    if (isOnline && LiveRoomState.enterRoomInfo.mmInfo != null) {
	                    	queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId,mHandler);
	                    }
                    }
                }

                @Override
                public void onError(int errorCode, String message, ProtocolError error) {
                    Logger.logInfo("LiveRoomActivity", "getRoomInfoFail()");
                    mIsEntering = false;
                    // Room-full is handled only while the activity is running, so no dialog is
                    // created on a finishing activity; otherwise it falls through to no other
                    // branch.
                    if (errorCode == 1116009 && isRunning()) {
                        //房间已满
                        Logger.debug("Rinfon", "房间已满统计事件");
                        UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                        String msg = message;
                        String btn = "开通会员";

                        // Guests get a login prompt instead of the membership offer, and the OK
                        // button sends them to login rather than the mall.
                        if (!GlobalUser.isLogin()) {
                            msg = "观众人数已满，您需要登录才能进入";
                            btn = "确定";
                        }
                        dialog = DialogUtils.createDialog(mActivity, msg, btn,
                                "取消", new DialogClickListener() {

                            @Override
                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                                if (!GlobalUser.isLogin()) {
                                    startActivity(new Intent(mActivity,
                                            KgUserLoginAndRegActivity.class));
                                } else {
                                	LiveRoomHelper.openMall(mContext);
                                }
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                    } else if (errorCode == 1100008) {
                        showErrorDialog(message);
                    } else if(errorCode == 1116018){
                    	// The download dialog is shown only in MODE_FANXING with no entrance
                    	// instance; any other case gets the guest login dialog. Open dialogs are
                    	// dismissed first so only one prompt stays on screen.
                    	if(FanxingModeHelper.getMode() == FanxingModeHelper.MODE_FANXING 
                    			&& FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null){
                    		if(followTisRecord == null){
                    			followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this, LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                    		}
                    		if(dialog != null){
                        		dialog.dismiss();
                        	}
                        	if(loginNumDialog != null){
                        		loginNumDialog.dismiss();
                        	}
                    		followTisRecord.showDownloadDialog();
                    	}else{
                    		handleGuestFullError(message);
                    	}
                    } else {
                        if (ErrorCodes.isFatal(errorCode)) {
                            showErrorDialog(message);
                        } else {
                            // Non-fatal errors retry immediately with no delay, at most 3 times
                            // (attempts 1 to 4 in all), and fromRetry=true makes
                            // handleLiveRoomInfo restart playback.
                            if (retry < 3) {
                                retry = retry + 1;
                                startLive(roomCode, true);
                                LogUtil.logDebug("LiveRoomActivity", "startLive retry = " + retry);
                            } else {
                                // Exceptions are swallowed here, so a null videoFra or a failed
                                // dialog still leaves the activity open without a crash.
                                try {
                                    videoFra.showStatusLoadFail();
                                    showErrorDialog(TextUtils.isEmpty(message)? "加载房间信息失败" : message);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * A dialog that is already showing is left alone, so repeated full-room errors do not stack
     * dialogs. The dialog cannot be cancelled with back or an outside tap, so the user must choose
     * login or leave.
     */
    private void handleGuestFullError(String message){
    	/**
    	 * 游客模式房间满时的处理
    	 */
    	if(dialog == null || !dialog.isShowing()){
    		if(loginNumDialog != null && loginNumDialog.isShowing()){
        		loginNumDialog.dismiss();
        	}
    		dialog = DialogUtils.createDialog(mActivity, message, "登录","知道了", new DialogClickListener() {
        		@Override
        		public void onOKClick(Dialog dialog) {
        			//点击跳转登陆界面
        			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        		}
        		@Override
        		public void onCancelClick(Dialog dialog) {
        			//点击确定退出直播间
        			finish();
        			dialog.dismiss();
        		}
        	});
        	dialog.setCanceledOnTouchOutside(false);
        	dialog.setCancelable(false);
    	}
    }


    /**
     * 查询主播录制Mv的状态
     */
    public void queryMvStatus(long userId,final Handler handler) {
        // The request uses LiveRoomState.enterRoomInfo.mmInfo.userId, not the userId parameter, so
        // enterRoomInfo and mmInfo must be non-null when this is called.
        new RecordMvRequest(getActivity()).requestRecordMv(LiveRoomState
                .enterRoomInfo.mmInfo.userId, new RecordMvRequest.RecordMvCallback() {

            @Override
            public void onSuccess(FxRecordMvBack data) {
                if (data != null && data.getMv() != null) {
                    FxRecordMv mv = data.getMv();
                    // Only status 1 is acted on; any other status, a null result or a failure
                    // leaves the UI unchanged.
                    if (mv.getStatus() == 1) {
                        // The user id 0 check keeps a logged-out user (id 0) from matching a
                        // recording whose director id is also 0.
                        if (mv.getDirectorUserId() == UserEnvironment.getUserId() && UserEnvironment.getUserId() != 0) {
                            // 我录的
                            rec.setRecordId(String.valueOf(mv.getVideoId()));
                            // getAddTime is in seconds and is converted to milliseconds, for
                            // example 1500000000 becomes 1500000000000.
                            long recordStartTime = mv.getAddTime() * 1000L;
                            rec.setRecordStartTime(recordStartTime);
                            rec.setRecordLimit(mv.getDuration());
                            beforeRec(false);
                            
                            ShootMvManager.getInstance().updateFromRecord(mv);
                        } else {
                            // 别人录的
                        	mv.setMvId(mv.getVideoId());
                        	titleFra.showDirector(mv, handler);
                        }
                    }
                }
            }

			@Override
			public void onFailure(int errorCode, String error,
					ProtocolError error2) {
			}

        });
    }
  
    public void getLastMvStatus(long userId){
    	// Unlike queryMvStatus, there is no check of the director here, so any status-1 recording
    	// from this request is shown as the local user's recording.
    	new StarRecordMvRequest(getActivity()).requestStarRecordMv(userId,new ResultCallback<FxRecordMvBack>() {

			@Override
			public void onSuccess(FxRecordMvBack data) {
				if (data != null && data.getMv() != null) {
					FxRecordMv mv = data.getMv();
					if (mv.getStatus() == 1) {
							// 我录的
							rec.setRecordId(String.valueOf(mv.getVideoId()));
							long recordStartTime = mv.getAddTime() * 1000L;
							rec.setRecordStartTime(recordStartTime);
							rec.setRecordLimit(mv.getDuration());
							beforeRec(false);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
			}


		});
    }
    
    /**
     * 获取离线Mv详情成功
     * @param mvDetailModel----离线Mv详情
     */
	@Override
	public void getMvDetail(MvDetailModel mvDetailModel) {
		// A null model means there is no offline MV, so the video view shows the closed state and
		// the bottom layout margin goes back to 0.
		if(mvDetailModel == null){//mvDetailModel为空，则显示直播已结束
			if(outlinemvLayout != null){
				outlinemvLayout.setVisibility(View.GONE);
				updateBottomLayoutPosition(false);
			}
			if(videoFra != null){
				videoFra.setVisibility(View.VISIBLE);
				videoFra.showStatusClosed();
			}
		
			
		}else{
			playOutlinemv(mvDetailModel);//有离线Mv则播放离线Mv
		}
		// The room is added to history whether or not an MV exists.
		RoomHistory.addRecentRoomId(LiveRoomState.roomCode);
	}
     private void playOutlinemv(MvDetailModel model){
    	 Logger.logInfo("LiveRoomActivity","start to play offline mv.");
    	 if(videoFra != null) {
    		 videoFra.setVisibility(View.GONE);
    		 videoFra.setBackgroundColor(0);
    	 }
    	 if(outlinemvLayout != null){
    		 updateBottomLayoutPosition(true);
    		 outlinemvLayout.setVisibility(View.VISIBLE);
    	 }
    	 // videoBottomLayout must be non-null here; unlike the other views it is not null-checked.
    	 videoBottomLayout.findViewById(R.id.lyric_layout).setVisibility(View.GONE);
    	 if (songLyricHelper != null) {
    		 songLyricHelper.clearClickListeners();
    	 }
    	 if(inputFrag != null) {
    		 inputFrag.setDemandSongClick();
    	 }
		 if(titleFra != null){
			 // Exceptions are swallowed, so a null mmInfo or bad time format only skips the title
			 // and the hiding of aboutme_container.
			 try {//显示离线Mv的标题信息
				 titleFra.showOutlineMv(LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo(), DateUtils.formatUnixTime(String.valueOf(model.getAddTime()),  "yy年MM月dd日") + " MV回放");
				 aboutme_container.setVisibility(View.GONE);
			 } catch (Exception e) {
			 }
		 }
		 
		 // isPlayMv=true is what stops getOutlinemv from starting the MV a second time.
		 isOnline = false;
		 isPlayMv = true;
      }
     
     /**
      * 主播离线时，请求并播放离线Mv
      */
     private void getOutlinemv(){
    	 // The player is released and closed before the MV controller starts, so the two do not
    	 // play at the same time.
    	 if (!isOnline && !isPlayMv) {//!isPlayMv确保离线Mv只播放一次
    		 if(liveroomOutlinemv != null){
	    		 if(videoFra != null){
	    			 videoFra.release();
	    			 videoFra.close();
	    		 }
    			 liveroomOutlinemv.onCreate();
    		 }
    	 }
      }
     
     private void updateBottomLayoutPosition(boolean isGoneVideoFra){
    	if(isGoneVideoFra){
    		RelativeLayout.LayoutParams videoBottomLayoutParams = (RelativeLayout.LayoutParams) videoBottomLayout.getLayoutParams();
			// When the video view is gone, a 50dp bottom margin is left under the bottom layout;
			// false resets it to 0.
			videoBottomLayoutParams.setMargins(0, 0, 0, NetworkUtils.dpToPx(mContext, 50.0F));
			videoBottomLayout.setLayoutParams(videoBottomLayoutParams);
		}else{
			RelativeLayout.LayoutParams videoBottomLayoutParams2 = (RelativeLayout.LayoutParams) videoBottomLayout.getLayoutParams();
			videoBottomLayoutParams2.setMargins(0, 0, 0, 0);
			videoBottomLayout.setLayoutParams(videoBottomLayoutParams2);
		}
     }
    
    private void playVideo() {
        if (isOnline) {// 在线播放
            if (LiveRoomState.enterRoomInfo != null && videoFra != null) {
                SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo
                        .getLiveData();
                if (liveData != null) {
                    // A status of 0, or a live client that parses to 0, counts as not
                    // broadcasting: the closed state is shown and the play source is cleared
                    // instead of opening the stream.
                    if (liveData.getStatus() == 0 || NumberUtils.parseLong(liveData.getLiveClient()) == 0) {
                        videoFra.showStatusClosed();
                        videoFra.grabOwner();
                        videoFra.setPlaySource("");
                        LiveRoomHelper.updateNotification(false);
                    } else {
                        Logger.logInfo("LiveRoomActivity", "playVideo currentMode : " + currentMode + "; videoFra.getMode() : " + videoFra.getMode());
                        videoFra.setMode(currentMode);
                        videoFra.open();
                    }
                }
            }
            RoomHistory.addRecentRoomId(LiveRoomState.roomCode);
        }
    }

    private void handleLiveRoomInfo(boolean fromRetry) {
    	//初始化流量提醒mode
        Logger.logInfo("LiveRoomActivity", "handleLiveRoomInfo->middleHelper:" + middleHelper);
        // Resets the data-usage reminder mode each time room info is handled, so a retry starts
        // from mode 3 again.
        curretnSilentMode = 3;
        final SEnterRoomInfo.LiveData liveData;
        if (LiveRoomState.enterRoomInfo != null) {
            liveData = LiveRoomState.enterRoomInfo.getLiveData();
            LiveRoomState.enterRoomInfo.getMmInfo();
        } else {
            liveData = null;
        }
        if (liveData != null) {
            // isOnline can only be turned off here, never on; an already offline room keeps
            // isOnline false and has its liveName cleared.
            if (isOnline) {// 在线播放
            	if(liveData.status == 0){//主播不在线
                	isOnline = false;
                }else{
                	isOnline = true;
                }
            }else{
            	liveData.liveName = "";
            }
            if (isOnline) {
                if (titleFra != null) {
                    titleFra.updateStarInfo();
                }
                if(outlinemvLayout!=null){
                	outlinemvLayout.setVisibility(View.GONE);
                	updateBottomLayoutPosition(false);
                }
                // videoFra is used without a null check here, although the branches below check
                // it.
                videoFra.setVisibility(View.VISIBLE);
                // Clearing the controller makes getOutlinemv do nothing while the room is live.
                liveroomOutlinemv = null;//确保当房间在线时，liveroomOutlinemv无可能执行
                if (fromRetry) {
                    if (videoFra != null) {
                        videoFra.cancelSilentMode();
                        videoFra.setMode(currentMode);
                    }
                    playVideo();

                } else {
                    if (videoFra != null && !videoFra.isPlaying()) {
                        playVideo();
                    }
                    
                    //播视频之前，判断有没有关注过，有就不用在关注
                    if (LiveRoomState.enterRoomInfo.getFocus() == 0 && loginSucc2FollowStar) {
                    	Logger.logInfo("LiveRoomActivity", "handleLiveRoomInfo loginSucc2FollowStar == true");
						followStar(followTisDialogChecked);
						if(followTisDialogChecked){
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_rss");
						}else{
							UmsReporter.onEvent(getActivity(), "fx_liveroom_lead_concern_confirm_norss");
						}
					}
                }
                /*********加第一次的确保机制，发请求获取软件下载时间*********/
                if(!isGetFxAppDownloadInfo){
                	if(AppDownloadHelper.sDownloading){
                		if(AppDownloadHelper.sRetryCount ==1 && 
                				mHandler != null && getFxAppDownloadInfoRunnable != null){
                			mHandler.postDelayed(getFxAppDownloadInfoRunnable,
    						AppDownloadHelper.sStateCode * 1000);
                			isGetFxAppDownloadInfo = true;
                		}
                	}else{
                		new FetchAppDownloadTimeProtocol(mContext).requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {

    						@Override
    						public void onFailure(int errorCode, String error) {
    							Logger.logInfo("FxAppDownloadTimeProtocol" + errorCode);
    						}

    						@Override
    						public void onSuccess(FxAppDownloadTimeEntity entity) {
    							if(entity != null){
    								Logger.logInfo("FxAppDownloadTimeProtocol" + entity.getSilence_download_time() + 
    	    								entity.getSilence_download_bool());
    								
    								// The values are cached in static fields, so later entries
    								// take the sDownloading branch and skip the request.
    								AppDownloadHelper.sDownloading = true;
    								AppDownloadHelper.sRetryCount = entity.getSilence_download_bool();
    								AppDownloadHelper.sStateCode = entity.getSilence_download_time();
    								AppDownloadHelper.sLastStatus = entity.getPopups_bool();
    								AppDownloadHelper.sLastResult = entity.getPopups_time();
    								AppDownloadHelper.sLastErrorCode = entity.getPopups_bool_one();
    								
    								if(entity.getSilence_download_bool() == 1 && mHandler != null && 
    										getFxAppDownloadInfoRunnable != null ){
    									mHandler.postDelayed(getFxAppDownloadInfoRunnable,
    											entity.getSilence_download_time() * 1000);
    									isGetFxAppDownloadInfo = true;
    								}
    							}
    						}
                		});
                	}
                }
                /*********加第一次的确保机制*********/
            }
        }
    }
    
  
    
    /**
     * Nothing is shown once the activity is no longer running. Confirming closes the activity,
     * while cancel only closes the dialog.
     */
    private void showErrorDialog(String message) {
        if (isRunning()) {
            dialog = DialogUtils.createDialog(mActivity, message, "确定", null,
                    new DialogClickListener() {

                        @Override
                        public void onOKClick(Dialog dialog) {
                            try {
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                    });
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    
    /**
     * When stopVideo is false the player keeps running, but the socket, sync, gift and viewer
     * services are always stopped.
     */
    private void stopCurrentLive(boolean stopVideo) {
        Logger.debug("LiveRoomActivity", "stopCurrentLive");
        if (videoFra != null && stopVideo) {
            videoFra.close();
            videoFra.removeOwner();
        }
        stopSocketService();
        StarSyncManager.getInstance().stop();
        ViewerCountHelper.getInstance().stop();
        GiftDataManager.getInstance(mContext).setActivityGifts(null);
        GiftSyncManager.getInstance().stopAll();
        stopAboutmeService();
        if(followTisRecord != null){
        	followTisRecord.stopTimeTask2();
        }
    }

    


}
