/*
 * Runs the live room's follow, unfollow, share and "about me" button logic, and reacts to room and
 * login events. Follow and unfollow requests go through FollowProtocol. On success they update the
 * loading bar and stats and post AboutMeEvent, and followStar also posts a RoomEvent that comes
 * back through onEventMainThread to update the follow button. Most methods read the current star
 * and room from the static LiveRoomState. The "about me" methods share one pending delayedTask
 * posted on aboutMeContainer, and the image tag records which picture is shown. Activity results
 * either carry a follow-state change for the current star (request 100) or go to the share models.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.liveroom.aboutme.FlipAnimation;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.helper.RoomHelperS;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimHelper;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskFragment;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.stats.AppConstants;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.StoragePaths;
import com.zaltatro.fanxing.widget.FxDialogFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import com.zaltatro.fanxing.R;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener,
        View.OnTouchListener, LiveRoomCallback, com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener
        ,RoomEventListener, RoomEventListener2{

    /**
     * Default local file for share images; shareLiveRoom replaces it with a name holding five
     * random digits each time it saves a bitmap, and later shares with no other image source reuse
     * the last value.
     */
    protected static String shareImagePath = StoragePaths.imageDir+"share.jpg";

    private LiveRoomInputFragment inputFragment;
    private LiveRoomPrivateChatFragment privateChatFragment;
    private LiveRoomAboutmeFragment aboutmeFragment;
    private NewTaskFragment newTaskFragment;
    
    private ResizeLayoutForLiveroom resizeLayout;
    private SlidingUpLayout slidingLayout;

    private View closeView;

    private MarqueeStrokeTextView marqueeTextPrimary;
    private MarqueeStrokeTextView marqueeText;
    private ImageViewCompat centerPlayButton;
    private FrameLayout aboutMeContainer;
    private ImageViewCompat aboutMeImage;

    private SongLyricHelper bottomControlHelper;
    private LiveRoomRamdomArtsFragment randomArtsFragment;
    LiveRoomMiddleLayoutHelper middleHelper;
	/**
	 * The next three fields are rebuilt by shareLiveRoom; the short-link callback reads them when
	 * it runs, not when it was created.
	 */
	public ShareManager roomCallbackD;
	public RoomShareInfo liveRoomData;
	public LiveRoomInfo2 roomInfoHelper;

    private VideoController videoController;
    private TitlebarFragment titlebarFragment;

    private ProgressBar loadingBar;
	
    private long flowDelay;

    public long currentUserId;
    /**
     * Cleared when the confirm dialog path is taken in showFollowConfirm.
     */
    private boolean followPending;
	/**
	 * Reset to false by followStar before each notify request.
	 */
	private boolean isFlowProtectedNow;
    /**
     * When true at the moment followStar succeeds, the follow RoomEvent is delayed by 1300 ms; it
     * is cleared after success, after failure, and when no star id is available.
     */
    private boolean isAnimating;
    
    /**
     * Holds the dialog checkbox state: set true before the confirm dialog opens, then changed by
     * the checkbox listener, and passed on when OK is pressed.
     */
    boolean followNotifyChecked;

    private String currentSpeedText;
        
    private String lastMessageText;
    /**
     * Reset to 0 before re-entering the room after a login.
     */
    private int roomEnterState;
    boolean pendingFlag;
    int lastState;
    TitlebarFragment.TitlebarListener titlebarListener;
    LiveRoomMoreFragment.MoreListener moreListener;
    /**
     * Pending task posted on aboutMeContainer; the show methods remove it before reposting so at
     * most one copy is queued.
     */
    Runnable delayedTask;
    /**
     * Must be non-null whenever followStar succeeds with isAnimating set, because the delayed post
     * uses it.
     */
    private Handler uiHandler;

    public void showFollowConfirm(final int fansnum) {
    	// Without a network the method returns with no dialog and no message.
    	if(!NetworkChecker.isNetworkAvailable(getActivity())) {
    		return;
    	}
        // isAllLogin is inherited; the dialog only opens when it reports the user as logged in.
        if (isAllLogin(true)) {
        	followPending = false;
        	//用于confirm框 form a message
            String nickName = "";
            // If the room info chain is missing, the exception is logged and nickName stays empty.
            try {
                nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
                // Names longer than six characters are cut: an eight-character name becomes its
                // first six characters plus "...".
                if(nickName != null && nickName.length() > 6){
                	nickName = nickName.substring(0, 6) + "...";
                }
            } catch (Exception e) {
               Logger.error(e.getMessage());
            }
            // Shows the fan count after this follow, so fansnum 99 appears as 100.
            final String contentTx =  "" + nickName + "" +
                    "" + (fansnum + 1) + "";        	 
            followNotifyChecked = true;
            Logger.info("LiveRoomActivity", "fllowLogic fans " + fansnum);
            
            FxDialogFactory.showCheckConfirm(mActivity, contentTx, "", "", new DialogUtils.DialogClickListener() {
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
	                UmsReporter.onEvent(mActivity, "fx_click_double_concerncheck_confirm");
	                // Picks the stats event from the checkbox state as it is when OK is pressed.
	                if(followNotifyChecked){
	                    UmsReporter.onEvent(mActivity, "fx_click_double_concerncheck_confirm_rss");
	                }else{
	                    UmsReporter.onEvent(mActivity, "fx_click_double_concerncheck_confirm_norss");
	                }
					// Asks the titlebar to switch to followed (1), passing whether notifications
					// were ticked.
					if(titlebarListener!=null){
						titlebarListener.onFollowChanged(1, followNotifyChecked);
					}
				}
				
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
					UmsReporter.onEvent(mActivity, "fx_click_double_concerncheck_cancel");
				}
			}, new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					followNotifyChecked = isChecked;
				}
			});
        }
    }

    /**
     * Builds a RoomShareInfo and opens the share dialog once a short link request returns.
     */
    private void shareLiveRoom(Bitmap bmp) {
        String nickName = "";
        // userId stays -1 and roomId 0 when no star info is present; a non-numeric room id also
        // leaves roomId at 0.
        int userId = -1;
        int roomId = 0;
        if (LiveRoomState.enterRoomInfo != null
                && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
            nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            // The star id is narrowed from long to int here.
            userId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            try {
                roomId = Integer.parseInt(LiveRoomState.roomId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Image source priority: the live photo URL, then the passed bitmap saved to a new JPEG,
        // then the star's logo, then the last shareImagePath.
        String imgPath = null;
        if (LiveRoomState.enterRoomInfo != null
                && LiveRoomState.enterRoomInfo.getLiveData() != null
                && !TextUtils
                        .isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
            imgPath = ImageUrlUtils.getImageUrl(LiveRoomState.enterRoomInfo
                    .getLiveData().getPhotoPath());
        } else if (bmp != null) {
            FileUtils.mkdirs(StoragePaths.imageDir);
            shareImagePath = StoragePaths.imageDir + "share"
                    + NumberParser.randomDigits(5) + ".jpg";
            BitmapUtils.saveBitmap(bmp, shareImagePath,
                    Bitmap.CompressFormat.JPEG);
            // The caller's bitmap is recycled once saved, so it must not be drawn after this call.
            bmp.recycle();
            imgPath = shareImagePath;
        } else if ( LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
            imgPath = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
        } else {
            imgPath = shareImagePath;
        }
        
        // Replaced on every call, including a call rejected below while a request is running, and
        // the callback uses whatever instance is here when it runs.
        roomCallbackD = new ShareManager();
        // Only one short link request at a time: a second share during a request just shows a
        // toast.
        if(roomInfoHelper != null && roomInfoHelper.isRequesting()){
        	ToastUtils.show(mActivity, "正在获取分享信息");
        }else{
	        roomInfoHelper = new LiveRoomInfo2();
	        liveRoomData = new RoomShareInfo(RoomShareInfo.ShareFrom.LiveRoom, "" + nickName, imgPath, userId, roomId,lastState,lastMessageText,currentSpeedText, nickName);
	        // Share models are created on demand if either is missing.
	        if (shareInfo == null || shareConfig == null) {
	            initShareModels();
	        }
	        liveRoomData.shareModel = shareInfo;
	        liveRoomData.shareExtra = shareConfig;
	        String longUrl = liveRoomData.url;

	        Logger.info("LiveRoomActivity", "longUrl:"+longUrl);
	        roomInfoHelper.requestShortLink(longUrl,new LiveRoomInfo2.ShortLinkCallback() {
	            @Override
	            public void onResult(String shortLink) {
	            	// Clears the helper's busy flag before anything else in the callback.
	            	roomInfoHelper.busy = false;
	                // An empty short link leaves shareUrl as RoomShareInfo set it; the dialog is
	                // shown either way.
	                if(!TextUtils.isEmpty(shortLink)){
	                    liveRoomData.shareUrl = shortLink;
	                }
	                Logger.info("LiveRoomActivity", "longUrl:"+liveRoomData.url);
	                Logger.info("LiveRoomActivity", "shortLink:"+shortLink);
	                roomCallbackD.showShareDialog(LiveRoomActivity.this,liveRoomData);
	            }
	        });
        }
    }
    
    private void openPhotoList(long userId) {
        Intent intent = new Intent(mActivity, PhotoListActivity.class);
        // Passes both the logged-in user's id and the target user's id to the photo list screen.
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", userId);
        startActivity(intent);
	}
    
    /**
     * EventBus delivers this on the main thread by method name. Commands 0, 1 and 5 need an
     * Integer param or the cast throws.
     */
    public void onEventMainThread(RoomEvent event) {
    	Logger.info("LiveRoomActivity", "onEventMainThread->LiveRoomEvent->cmd:"+event.cmd+";param:"+event.param);
        if (event != null) {
            switch (event.cmd) {
                // Command 0 is posted by followStar with param 1; the button switches to followed
                // only while the titlebar reports state 0.
                case 0:
               		if(1 == (Integer)event.param
                			&& getTitlebarMode() == 0
                			)updateFollowButton(1);
                    break;

                case 1:
                	updateFollowState((Integer)event.param);
                    break;
                    
                case 2:
                	networkDialog = RoomJumpHelper.showNetworkDialog(mActivity);
                    break;
                    
                case 3:
                    ToastUtils.showLong(mActivity, getResources().getString(ResourceIds.StringIds.liveroom_follow_success));
                    break;
                    
                // Command 4 records whether video is playing so RoomJumpHelper can use it.
                case 4:
                    if(videoController !=null){
                    	boolean isPlaying  = videoController.isPlaying();
                    	RoomJumpHelper.setVideoPlaying(isPlaying);
                    }
                    break;
                case 5:
                	// Command 5 also passes event.extra to the tab selection.
                	middleHelper.selectTab((Integer)event.param, event.extra);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After login, reloads private chat and re-enters the current room so room state matches the
     * new user.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            privateChatFragment.clearData();
            privateChatFragment.loadData();
            // The room id is read before stopping the live stream, so re-entry uses the id as it
            // was.
            final String currentRoomId = LiveRoomState.roomId;
            stopCurrentLive2(false);
            // With no current room the method skips re-entry but still refreshes tasks and the
            // daily-task guide.
            if (!TextUtils.isEmpty(currentRoomId))
            {
            	roomEnterState = 0;
                enterRoom(currentRoomId, false);
            }
            
            if(newTaskFragment != null){
            	newTaskFragment.refresh();
            }
            
            DailyTaskProtocol dailyTaskProtocol = new DailyTaskProtocol(mContext);
            dailyTaskProtocol.checkDailyTaskNotify();
            if(bottomControlHelper != null){
                bottomControlHelper.onLoginSuccess();
            }
            showDailyTaskGuide();
            UmsReporter.onEvent(getActivity(), "fx_live_room_logindau");
        }
    }
    
    /**
     * Shows the daily-task panel once: only when the helper says it should and has not yet marked
     * it shown, and moreListener must be set by then.
     */
    private void showDailyTaskGuide(){
        if(inputFragment != null){
            RoomHelperS roomHelper = inputFragment.getRoomHelper();
            if(roomHelper != null && roomHelper.shouldShowDailyTask() && !roomHelper.isDailyTaskShown()){
                UmsReporter.onEvent( mContext,"fx_liveroom_login_show_dailytask");
                moreListener.showDailyTask();
                roomHelper.markDailyTaskShown();
            }
        }
    }

    /**
     * Skips everything when the follow photo is already on show; otherwise shows the default icon
     * tagged "default".
     */
    private void showAboutmeBtn(long delay) {
    	if (isFollowPhotoShown())
    		return;
    	aboutMeImage.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
		aboutMeImage.setTag("default");
		ViewAnimHelper.showWithAnim(mContext, aboutMeContainer, R.anim.fx_fade_in);
		// 防止重复主线程任务
		aboutMeContainer.removeCallbacks(delayedTask);
		aboutMeContainer.postDelayed(delayedTask, delay);
	}
    
    /**
     * Flips the "about me" image toward the given bitmap, rotating from 0 to -90 degrees, and tags
     * it "follower".
     */
    private void showAboutmeFlipImg(Bitmap bitmap, long delay) {
	    	Logger.debug("OPlayNotify", "showAboutmeWidthFollowerImg");
	    	FlipAnimation flipAnimation = new FlipAnimation(aboutMeImage, aboutMeContainer, bitmap);
	    	flipAnimation.start(0, 0f, -90f);
			aboutMeImage.setTag("follower");
			// 防止重复主线程任务
			aboutMeContainer.removeCallbacks(delayedTask);
			aboutMeContainer.postDelayed(delayedTask, delay);
	}
    
    /**
     * Shows the default icon but tags it "follower" and cancels the pending task without
     * reposting, so it stays up until hidden elsewhere.
     */
    private void showAboutmePreFollowerImg(long delay) {
    	Logger.debug("OPlayNotify", "showAboutmePreFollowerImg");
    	aboutMeImage.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
		aboutMeImage.setTag("follower");
		ViewAnimHelper.showWithAnim(mContext, aboutMeContainer, R.anim.fx_fade_in);
		// 防止重复主线程任务
		aboutMeContainer.removeCallbacks(delayedTask);
    }

    /**
     * videoController must be non-null, as it is read before any null check.
     */
    private void updateMarqueeVisibility() {
        // A paused video hides both marquee lines regardless of their text.
        if (videoController.isPause()) {
            marqueeText.setVisibility(View.INVISIBLE);
            marqueeTextPrimary.setVisibility(View.INVISIBLE);
        } else if (marqueeText != null && !StringUtils.isBlank(marqueeText.getText().toString())) {
            marqueeText.setVisibility(View.VISIBLE);
            if (bottomControlHelper != null) {
	            // The primary line is shown only while no song has been recognized.
	            if(!bottomControlHelper.songRecognized){
	            		marqueeTextPrimary.setVisibility(View.VISIBLE);
	            }
            }
            ViewAnimHelper.showWithAnim(mContext, marqueeText, R.anim.fx_fade_in);
        } else if(marqueeText != null && StringUtils.isBlank(marqueeText.getText().toString())){
            marqueeText.setText("");
            marqueeText.setVisibility(View.INVISIBLE);
            marqueeTextPrimary.setVisibility(View.INVISIBLE);
        }
    }

    private void hideAboutmeBtnNow() {
    	hideAboutmeBtn();
    }

    private void hideAboutmeBtn() {
    	Logger.debug("OPlayNotify", "hideAboutmeBtn isShowFollow = "+isFollowPhotoShown());
    	if (isFollowPhotoShown())
    		return;
    	// 如果先前是图片，则回复bitmap
    	if ("follower".equals(aboutMeImage.getTag())) {
    		Object obj = aboutMeContainer.getTag();
			if (obj instanceof Bitmap) {
				Bitmap bitmap = (Bitmap)obj;
				if (bitmap!=null && !bitmap.isRecycled()) {
					aboutMeImage.setImageBitmap(bitmap);
					new WeakReference<>(bitmap);
				}
			}
    	}
        ViewAnimHelper.hideWithAnim(mContext, aboutMeContainer, R.anim.fx_fade_out);
    }

	/**
	 * Shows the button for 3000 ms and keeps the titlebar from hiding meanwhile.
	 */
	private void showAboutmeTemporarily() {
		showAboutmeBtn(3000L);
		if (titlebarFragment != null)
			titlebarFragment.cancelHide();
	}
	
	/**
	 * Sets the middle layout's follow state when that helper exists and always records the state
	 * through showFollowTisRecord.
	 */
	private void updateFollowState(int updateFollowState) {
		if (middleHelper != null)
			middleHelper.setFollowState(updateFollowState);
		showFollowTisRecord(updateFollowState);
	}
    
    /**
     * Does the same as updateFollowState, with an extra log line.
     */
    private void updateFollowButton(int updateFollowButton) {
    	Logger.info("LiveRoomPlayStarAnimation", "updateFollowButton state = "+updateFollowButton);
        if (middleHelper != null)
        	middleHelper.setFollowState(updateFollowButton);
        
        showFollowTisRecord(updateFollowButton);
    }

    /**
	 * 标题栏的关注状态，没有标题栏时为0
	 */
    public int getTitlebarMode(){
    	if(titlebarFragment != null){
    		return titlebarFragment.getFollowState();
    	}
    	
    	return 0;
    }
    
    
    /**
     * Unfollows the current star; if the star id cannot be read it stays 0 and nothing is sent.
     */
    public void cancelFollowStar() {
        long userId = 0;
        try {
            userId = LiveRoomState.enterRoomInfo.getMmInfo()
                    .getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userId != 0) {
            showFollowLoading();
            FollowProtocol followProtocol = new FollowProtocol(mActivity);
            // Sends 0 for the current user and the star; on success the button is set to state 0.
            followProtocol.setFollow(GlobalUser.getFanxingId(), userId, 0, new FollowProtocol.FollowCallback() {
                @Override
                public void onSuccess() {
                    hideFollowLoading();
                    updateFollowButton(0);
                    Logger.debug("Rinfon", "");
                    // Follow and unfollow results share stats code 100112.
                    RecognizeStats.recordSuccess(mContext, 100112);
                    // A missing nickname only skips the toast; the remaining success steps still
                    // run.
                    try {
	                    ToastUtils.show(
	                            mActivity,
	                            getResources().getString(
	                                    ResourceIds.StringIds.liveroom_cancel_follow_success)
	                                    + LiveRoomState.enterRoomInfo
	                                            .getMmInfo().nickName);
                    } catch (Exception e) {
						e.printStackTrace();
					}
                    
                    if(aboutmeFragment != null){
                        aboutmeFragment.clearCurrentRoom();
                    }
                    
                    // Tells other screens the room is no longer followed; the room id is parsed
                    // from LiveRoomState.roomId.
                    final AboutMeEvent event=new AboutMeEvent(false, NumberParser.parse(LiveRoomState.roomId));
					EventBus.getDefault().post(event);
					GlobalUser.updateUserInfo(getActivity());
                    UmsReporter.onEventValue(getActivity(),AppConstants.FOLLOW_RESULT, "1");
                }

                @Override
                public void onFailure(int resCode, String message,ProtocolError errType) {
                    hideFollowLoading();
                    Logger.debug("Rinfon", "");
                    RecognizeStats.recordFailure(mContext, 100112);
                    UmsReporter.onEventValue(getActivity(),AppConstants.FOLLOW_RESULT, "0");
                    ToastUtils.show(mActivity,
                            "");
                }
            });
        }
    }

    /**
     * Sends the notify flag for the current star: 1 when isChecked, else 0.
     */
    public void followStar(final boolean isChecked) {
    	int follow=0;
    	if(isChecked==true){
    	follow=1;
    	}
        if(isFlowProtectedNow==true){
        	Logger.info("LiveRoomActivity", "followStar loginSucc2FollowStar == true");
        	isFlowProtectedNow=false;
        }
        long userId = 0;
        try {
            userId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no star id, the animation flag is cleared so a later call is not delayed.
        if (userId == 0) {
        	if(isAnimating)isAnimating = false;
            return;
        }
        showFollowLoading();
        FollowProtocol followProtocol = new FollowProtocol(mActivity);
        followProtocol.setNotify(userId, follow, new FollowProtocol.FollowCallback() {
            @Override
            public void onSuccess() {
                hideFollowLoading();
                
                // isAnimating is read once here so the delay choice and the final reset agree.
                final boolean need_play_anim = isAnimating;
                //如果需要动画，则推迟发送关注事件
                
                if(need_play_anim) Logger.info("LiveRoomPlayStarAnimation", "playFollowerAnim && follow == 1");
                Logger.debug("Rinfon", "");
                RecognizeStats.recordSuccess(mContext, 100112);
                // The toast depends on isChecked: notify-on gives the notice message, otherwise
                // the plain follow message.
                final int msgId = isChecked ? ResourceIds.StringIds.liveroom_follow_notice_success
                        : ResourceIds.StringIds.liveroom_follow_success;
                ToastUtils.show(
                        mActivity,
                        getResources().getString(msgId));
                // With an animation running, the follow event waits 1300 ms; it then reaches
                // onEventMainThread as command 0 with param 1.
                if(need_play_anim){
                	uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
		                	EventBus.getDefault().post(new RoomEvent(0, Integer.valueOf(1)));
						}
					}, 1300L);
                }else{
                	EventBus.getDefault().post(new RoomEvent(0, Integer.valueOf(1)));
                }
                
                if(aboutmeFragment != null){
                	aboutmeFragment.notifyRoomId(LiveRoomState.roomId);
                }
                // A follow hides the random arts panel if its outer part is showing.
                if(randomArtsFragment != null && randomArtsFragment.isOuterShown()){
                    randomArtsFragment.hide();
                }
                
                final AboutMeEvent event=new AboutMeEvent(true, NumberParser.parse(LiveRoomState.roomId));
				EventBus.getDefault().post(event);
				GlobalUser.updateUserInfo(getActivity());
                UmsReporter.onEventValue(getActivity(),AppConstants.FOLLOW_RESULT, "1");
                // Stores the notify choice under "notify_checked" in the cache.
                CacheManager.getInstance().putBoolean("notify_checked", isChecked);
                if(need_play_anim) isAnimating = false;
            }

            @Override
            public void onFailure(int resCode, String message,
                    ProtocolError errType) {
                hideFollowLoading();
                Logger.debug("Rinfon", "");
                RecognizeStats.recordFailure(mContext, 100112);
                UmsReporter.onEventValue(getActivity(),AppConstants.FOLLOW_RESULT, "0");
                ToastUtils.show(mActivity,
                        "");
                if(isAnimating) isAnimating = false;
            }
        });
    }
        
    /**
     * The bar is shown when a follow request starts and hidden in both its callbacks.
     */
    private void showFollowLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }
    
    private void hideFollowLoading() {
        loadingBar.setVisibility(View.GONE);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("LiveRoomActivity", "requestCode:"+requestCode+";resultCode:"+resultCode+";data:"+data);
		// Request 100 with a non-OK result does nothing, because the share branch only takes other
		// request codes.
		if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null && GlobalUser.isLogin() && LiveRoomState.enterRoomInfo != null) {
                // Missing extras give follow 2 and starId 0; a result counts only when starId
                // matches the current star, and follow 0 is ignored.
                int follow = data.getIntExtra("Follow", 2);
                long starId = data.getLongExtra("StarId", 0);
                // With starId 5 matching the star and follow 1, the follow state becomes 1.
                if (starId == LiveRoomState.enterRoomInfo.getMmInfo().getUserId()) {
                    if (follow != 0) {
                        updateFollowState(follow);
                    }
                }
            }
        }
        // 分享数据
        else if (requestCode != 100) {
            // Every other request code goes to both share models, and any exception they throw is
            // ignored.
            try {
                if (shareInfo != null)
                    shareInfo.onActivityResult(requestCode, resultCode, data);
                if (shareConfig != null)
                    shareConfig.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
	}

}
