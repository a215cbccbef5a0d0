package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.CurrentSong;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.ContributionPanel;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.aboutme.FlipAnimator;
import com.zaltatro.fanxing.liveroom.dialog.NewTaskDialog;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomGameManager;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimationUtils;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.FollowConfirmDialog;

import java.lang.ref.WeakReference;
import org.json.JSONObject;

/**
 * 直播間頁面
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {

    protected static String SHARE_IMG_PATH = FxStorage.storageDir + "share.jpg";

    private TitlebarFragment titleFra;

    private VideoController videoFra;
    private LiveRoomGiftStoreFragment giftFra;

    private LiveRoomFollowTips followTisRecord;

    private LiveRoomPrivateChatFragment privateCharFra;

    private NewTaskDialog mNewTaskDelegate;
    private boolean isNeedToLike;
    boolean followDialogChecked;
    private boolean mForbidRetryEnter;

    private SongLyricHelper songLyricHelper;

	private MarqueeStrokeTextView songNameText;
	private MarqueeStrokeTextView songMusicNote;
    private FrameLayout aboutme_container;
    private ImageViewCompat aboutme_img;
    
    LiveRoomMiddleLayoutHelper middleHelper;
    
    TitlebarFragment.TitlebarListener barAction;
    
    
    private ContributionPanel<CurrentSong> songContributionDelegate;
    private int mCurrentIndex;
    private String shareViewers;
    private String ShareSongName;
    
    public ShareContent shareEntity;
    public ShareLauncher shareDialog;
    public ShortLinkRequester fetcher; //分享短链接请求

    private int retry;

	int viewerCount;
	
    private void handleSendMessage(String message) {
    	try {
    		JSONObject jsonObj = new JSONObject(message);
    		JSONObject sendObj = jsonObj.optJSONObject("content");
    		int issecrect = sendObj.optInt("issecrect");//是否私信消息
    		int senderid = sendObj.optInt("senderid");//发送人ID
    		if (issecrect == 1) { 
    			
    			if (middleHelper != null && senderid == GlobalUser.getFanxingId()) {
        			// 跳转私聊界面
        			if (privateCharFra != null && privateCharFra.isAdded()) {
                        if (!privateCharFra.isPanelShown()) {
                            privateCharFra.showPanel();
                        }
                    }
        			
                    if (followTisRecord != null) {
                    	followTisRecord.enterCount++;
                    	followTisRecord.checkTrigger();
                    }
    			} 
    		} else {
    			if (middleHelper != null && senderid == GlobalUser.getFanxingId()) {
    				middleHelper.selectTabIndex(0);
    			}
    		}
    	} catch (Exception e) {}
    }
    
    /**
     * 送花给主播
     */
    public void sendGiftToStar(int flag) {
    	try {
    		if (giftFra != null && giftFra.isAdded()) {
    			StringKeyItem room = new StringKeyItem();
    			room.key = String.valueOf(LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
    			room.text = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
    			giftFra.setRoomInfo(room);
    			giftFra.show(flag);
    			getSwipeBackLayout().setEnableGesture(false);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		Logger.error(e.getMessage());
    	}
    }
    
	private void startSyncStarNumberThread() {
		if(GlobalUser.isLogin())
			StarSyncManager.getInstance().start(mContext, LiveRoomState.roomCode, GlobalUser.getFanxingId());
	}
	
	private void startSyncViewerCountThread() {
		ViewerCountHelper.getInstance().start(this.getApplicationContext());
	}
	
	private void startSyncSongNameThread() {
		SongNameHelper.fetchSongName(mContext);
	}
	
    public void share() {
    	if (NetworkUtil.isNetworkAvailable(this.mActivity)) {
    		if (videoFra.isPlaying()) {
    			videoFra.setCapture(true);
    			videoFra.setCaptureCallback(new VideoController.Capture() {
    				@Override
    				public void onResult(Bitmap capture) {
    					try {
    						if (videoFra.isPlaying() && videoFra.getMode() == 1) {
    							share(capture);
    						} else {
    							share(null);
    						}
    						
    						UmsReporter.report(getActivity(), EventIds.LIVE_ROOM_SHARE, "1");
    					} catch (Exception e) {
    						ToastUtils.showErrorToast(getActivity(), "");
    					}
    				}
    			});
    		} else {
    			share(null);
    		}
    	}
    	
    }

    public void share(Bitmap bitmap) {
        shareLiveRoom(bitmap);
    }


    public void fllowLogic(final int fansCount) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (isAllLogin(true)) {
                isNeedToLike = false;
                String nickName = "";
                try {
                    nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
                    if (nickName != null && nickName.length() > 6) {
                        nickName = nickName.substring(0, 6) + "...";
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                String middleStr1 = "";
                String middleStr2 = "";
                middleStr1 = nickName;
                middleStr2 = "" + (fansCount + 1) + "";

                String tip = middleStr1 + middleStr2;

                this.followDialogChecked = true;
                Logger.debug("LiveRoomActivity", "fllowLogic fans " + fansCount);
                FollowConfirmDialog.showFollowConfirmDialog(mActivity, tip, "", "", new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm");
                        if (followDialogChecked) {
                            UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm_rss");
                        } else {
                            UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_confirm_norss");
                        }

                        if (barAction != null) {
                        	barAction.onSelectedChanged(1, followDialogChecked);
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        UmsReporter.reportClick(mActivity, "fx_click_double_concerncheck_cancel");
                    }
                }, new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        followDialogChecked = isChecked;
                    }
                });
            }
        }
    }

    private void shareLiveRoom(Bitmap bitmap) {
        String nickName = "";
        int userId = -1;
        int roomId = 0;
        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo()!= null) {
            nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
            userId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
            try {
                roomId = Integer.parseInt(LiveRoomState.roomCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String ext = SHARE_IMG_PATH;
        if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getLiveData() != null && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath())) {
            ext = ImageUrlUtil.buildUrl(LiveRoomState.enterRoomInfo.getLiveData().getPhotoPath());
        } else if (bitmap != null) {
        	FileUtils.ensureDir(FxStorage.storageDir);
            SHARE_IMG_PATH = FxStorage.storageDir + "share" + NumberUtils.randomString(5) + ".jpg";
            ImageUtil.saveBitmap(bitmap, SHARE_IMG_PATH, Bitmap.CompressFormat.JPEG);
            bitmap.recycle();
            ext = SHARE_IMG_PATH;
        } else {
            if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                ext = ImageUrlUtil.buildUrl(LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo());
            }
        }

        shareDialog = new ShareLauncher();
        if (fetcher!=null && fetcher.isRequesting()) {//正在请求分享页面接口，不可重复请求
			ToastUtils.showToast(mActivity, "正在获取分享信息");
			return;
		}
        fetcher = new ShortLinkRequester();
        shareEntity = new ShareContent(ShareContent.ContentType.LiveRoom, "" + nickName, ext, userId, roomId, viewerCount,ShareSongName,shareViewers,nickName);
        if(qqFriendModel!=null && qqzone!=null){
			//已经初始化了，不可再初始化
		}else{
			initQQShareComponatent();			
		}
        shareEntity.qqFriendModel = qqFriendModel;
		shareEntity.qqZone = qqzone;
		final String longUrl=shareEntity.longUrl;
		Logger.debug("LiveRoomActivity", "longUrl:" + longUrl);
		fetcher.requestShortLink(longUrl, new ShortLinkRequester.ShortLinkListener() {
			@Override
			public void onResult(String shortLink) {
				fetcher.requesting = false;
				if (!TextUtils.isEmpty(shortLink)) {//获取短链接成功，存储到shareEntity.shortUrl
					shareEntity.shortUrl = shortLink;
				}
				Logger.debug("LiveRoomActivity", "longUrl:" + shareEntity.longUrl);
				Logger.debug("LiveRoomActivity", "shortLink:" + shortLink);
				shareDialog.launch(LiveRoomActivity.this, shareEntity);
			}
		});
    }

    private void showSongContribution(CurrentSong model) {
    	songContributionDelegate.update(model);
    }
    
    private void startPhotoListActivity(long star_user_id) {
        // PhotoListActivity
        Intent intent = new Intent(mActivity, PhotoListActivity.class);
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("target_user_id", star_user_id);
        startActivity(intent);
    }

    

    public void onEventMainThread(TaggedValue event) {
        Logger.debug("LiveRoomActivity", "onEventMainThread->LiveRoomEvent->cmd:" + event.type + ";param:" + event.data);

        if (event != null) {
            switch (event.type) {
                case 0:
                    int isfollow = (Integer) event.data;
                    if (1 == isfollow) {
                        if (getFollowState() == 0) {
                            updateFollowButton(1);
                        }
                    }
                    break;
                case 1:
                    updateFollowButtonWithSocket((Integer) event.data);
                    break;
                
                case 2: //分享多次提示
                    dialog = LiveRoomHelper.showMaxNotifyDialog(mActivity);
                    break;

                case 3:   //增加关注成功
					ToastUtils.showErrorToast(mActivity, getResources().getString(R.string.liveroom_follow_success));
					break;
					
                case 4:
                	if(videoFra!=null){
                		LiveRoomHelper.updateNotification(videoFra.isPlaying());
                	}
                	break;

                default:
                	break;
            }
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
        	privateCharFra.resetState();
        	
        	//更新私信联系人列表，如果有的话
            privateCharFra.refreshContactList();
            
            //重新刷新聊天内容
            middleHelper.refreshChatList();

			if(null != loginNumDialog && loginNumDialog.isShowing()){
			    loginNumDialog.dismiss();
			}
			
			if(null != dialog && dialog.isShowing()){
			    dialog.dismiss();
			}
			
			// 重新进直播间
            String enterRoomCode = LiveRoomState.roomCode;
            stopCurrentLive(true);
            if (!TextUtils.isEmpty(enterRoomCode)) {
                retry = 0;
                Logger.debug("LiveRoomActivity", "login success. reenter live room.");
                
                mForbidRetryEnter = false;
                startEnterFromLogin(enterRoomCode);
            }
            
            if (mNewTaskDelegate != null) {
                mNewTaskDelegate.reset(false);
            }
            
            if (songLyricHelper != null) {
                songLyricHelper.resumePendingKeep();
            }
            UmsReporter.reportClick(getActivity(), "fx_live_room_logindau");
            
            if (mCurrentIndex == 0) {
            	updateMiddleContentBottomMargin(88);
            } else {
            	updateMiddleContentBottomMargin(0);
            }
            
            LiveRoomGameManager.getInstance().refreshGuides();
        }
    }

    private void hideAboutmeBtn() {
    	Logger.info("OPlayNotify", "hideAboutmeBtn isShowFollow = " + isShowFollow());
        if (!isShowFollow()) {
        	if ("follower".equals(aboutme_img.getTag())) {
        		Object tmpBitmap = aboutme_container.getTag();
        		if (tmpBitmap != null && tmpBitmap instanceof Bitmap) {
	        		Bitmap bitmap = (Bitmap)tmpBitmap;
	        		if (!bitmap.isRecycled()) {
	        			aboutme_img.setImageBitmap(bitmap);
	        			final WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
	        		}
        		}
        	}
        	ViewAnimationUtils.hideView(mContext, aboutme_container, R.anim.fx_fade_out);
        }
    }
    
    private void showAboutmeWithDefaultImg(long delayMillis) {
        if (!isShowFollow()) {
        	aboutme_img.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
        	aboutme_img.setTag("default");
        	ViewAnimationUtils.showView(mContext, aboutme_container, R.anim.fx_fade_in);
        	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
        	aboutme_container.postDelayed(hideAboutmeBtnRunnable, delayMillis);
        }
    }
    
    private void showAboutmeWidthFollowerImg(Bitmap bmp, long delayMillis) {
    	Logger.info("OPlayNotify", "showAboutmeWidthFollowerImg");
    	new FlipAnimator(aboutme_img, aboutme_container, bmp).startFlip(0, 0, -90);
    	aboutme_img.setTag("follower");
    	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
    	aboutme_container.postDelayed(hideAboutmeBtnRunnable, delayMillis);
    }
    
    private void showAboutmePreFollowerImg(long delayMillis) {
    	Logger.info("OPlayNotify", "showAboutmePreFollowerImg");
    	aboutme_img.setImageResource(R.drawable.fx_liveroom_myfollow_default_ic);
    	aboutme_img.setTag("follower");
    	ViewAnimationUtils.showView(mContext, aboutme_container, R.anim.fx_fade_in);
    	aboutme_container.removeCallbacks(hideAboutmeBtnRunnable);
    }
    
    Runnable hideAboutmeBtnRunnable;
    
    private void showSongNameText() {
    	if (videoFra.isPause()) {
    		songNameText.setVisibility(View.INVISIBLE);
    		songMusicNote.setVisibility(View.INVISIBLE);
    	} else if (songNameText != null && !StringUtils.isEmpty(songNameText.getText().toString())) {
    		
    		songNameText.setVisibility(View.VISIBLE);
    		if (songLyricHelper != null && !songLyricHelper.isCollectable) {
    			songMusicNote.setVisibility(View.VISIBLE);
    		}
    		ViewAnimationUtils.showView(mContext, songNameText, R.anim.fx_fade_in);
    	} else if (songNameText!= null && StringUtils.isEmpty(songNameText.getText().toString())) {
    		songNameText.setText("");
			songNameText.setVisibility(View.INVISIBLE);
			 songMusicNote.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * 隐藏视频底下浮层
     */
    private void hideVideoButtomLayout() {
        hideAboutmeBtn();
    }

    /**
     * 显示视频底下浮层
     */
    private void showVideoButtomLayout() {
        showAboutmeWithDefaultImg(3000);
        
        if (titleFra != null) {
            titleFra.resetBar();
        }
    }
    
    private void updateFollowButtonWithSocket(int isfollow) {
    	if(middleHelper!=null){
			middleHelper.setFollowState(isfollow);
		}
		followTisRecord(isfollow);
    }

    private void updateFollowButton(int isfollow) {
    	Logger.debug("LiveRoomPlayStarAnimation", "updateFollowButton state = " + isfollow);
		if(middleHelper!=null){
			middleHelper.setFollowState(isfollow);
		}
		followTisRecord(isfollow);
    }
    
    public int getFollowState(){
    	if (titleFra != null) {
			return titleFra.getTitleHeight();
		}
    	return 0;
    }

}
