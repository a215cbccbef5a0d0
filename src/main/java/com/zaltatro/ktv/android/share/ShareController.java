/*
 * Runs the share flow for a recorded song: it builds a ShareInfo, uploads the recording if needed,
 * submits the opus to the server, then opens a platform share panel. setShareArgs must come first,
 * because every step reads and writes the shared Bundle shareArgs, and that Bundle is also handed
 * to the next fragments. share() either goes straight to shareToItem or opens ShareEditFragment.
 * submitShare either reuses hashes already stored in shareArgs or runs ShareUploadHelper, whose
 * success callback writes them back. Both paths then reach startUploadAndShare, which locates
 * once, and then submitShareOpus. On success that stores the opusId, updates invite state and
 * shares through a shortened link.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.invite.ChorusInviteBus;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.opus.ShareOpus;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareCallbackPanel;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.ArrayList;

/**
 * One instance holds a whole share session, so values such as reshareFlag, the cached coordinates
 * and the hashes carry over between calls.
 */
public class ShareController {
    
    /** 是否已上传*/
    public boolean hasUploaded;
    /** 录音文件Hash*/
    private String fileHash;
    /**
     * Filled either by the upload callback or from shareArgs in submitShare, and sent with the
     * opus in submitShareOpus.
     */
    private String voiceFileHash;
    private int voiceFileSize;
    /** 上传 */
    private ShareUploadHelper uploader;
    /** 上传任务*/
    private UploadTask uploadTask;
    /** Activity，用于显示Dialog/Toast等*/
    private Activity activity;
    /**Fragment，用于切换页面*/
    private KtvBaseFragment fragment;
    
    /** 上传参数 */
    private Bundle shareArgs;
    /** 上传进度框*/
    private Dialog progressDialog;
    /** 分享附带的文字*/
    private String insertedText;
    /**歌曲信息*/
    private SongInfo songInfo;
    /**
     * Channel of the current submit. Its previous value decides reshareFlag before submitShare
     * overwrites it.
     */
    private int shareType;
    /** 分享内容*/
    private ShareInfo shareModel;
    
    /** 分享结果回调*/
    private ShareController.ShareCallback callback;
    /**
     * Reset to 0 by share() and raised to 1 by submitShare. It is the first argument of the
     * shareOpus request.
     */
    private int reshareFlag = 0;
    /** 定位*/
    private float latitude = 0, longitude = 0;
    /**
     * Only checked for null before the invite broadcast; the broadcast itself is sent through
     * BroadcastHelper.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Forwarded to ShareUploadHelper when an upload starts.
     */
    private boolean shareToOther;
    /**
     * The activity given here is replaced by the context passed to share(), and all later dialogs
     * and toasts use that newer one.
     */
    public ShareController(Activity activity, KtvBaseFragment fragment, ShareCallback callBack) {
    	this.activity = activity;
    	this.fragment = fragment;
        this.callback = callBack;
        this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
    }
    
    /**
     * 分享信息
     * @param songName 歌曲名
     * @param opusId 作品Id
     * @param fileHash 作品Hash
     * @param channelText 频道名字
     * @param channelId 频道Id
     * @param inviteId 邀请Id
     * @param inviterName 被邀请人昵称
     * @param averageScore 整体平均分数
     * @param info  合唱抢唱信息，当前用户是合唱抢唱人
     * @return 分享内容
     */
    public ShareInfo buildShareModel(String songName, long opusId, String fileHash,
                                            String channelText, int channelId, long inviteId, String inviterName, float averageScore,
                                            ChorusOpusInfo info) {
        // The share image is the current user's head image, not song artwork.
        String bitmapUrl = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().headImg);

        String userNickName = "";
        String desc = songName;
        // Example: with inviteId 5 and inviter name "B", the nickname becomes "<own nick> 唱给 B"
        // and desc stays the song name, even if chorus info is present.
        if(inviteId > 0 && !TextUtils.isEmpty(inviterName)){
        	userNickName = UserSession.getCurrentUser().nickName 
        			+ " 唱给 " + inviterName;
        } else {
        	userNickName = UserSession.getCurrentUser().nickName;
        	// A chorus with a known player changes desc to 《song》合唱版 and joins both nicknames with
        	// " & ". A solo song gets the 演唱者： prefix.
        	if(info!=null && info.getPlayer()!=null){
        		desc = "《"+songName+"》合唱版";
        		userNickName = UserSession.getCurrentUser().nickName 
        				+ " & " + info.getPlayer().getNickname();
        		
        	} else {
        		userNickName = "演唱者："+userNickName;
        	}
        }
        // A passing score replaces whatever desc the branches above chose, including the chorus
        // text.
        if(ScoreHelper.isPassScore(averageScore)) {
            desc = ScoreHelper.getScoreCopyText(activity, averageScore, songName);
        }
  		
  		// This long URL is later swapped for a shortened link in requestShortLinkAndShare, or
  		// rebuilt with the server opusId after a submit.
  		String webUrl = ImageUrlUtils.getOpusShareUrl(opusId,channelId);
		ShareInfo shareModel = new ShareInfo();
        shareModel.setTitle(songName);
        shareModel.setUserNickName(userNickName);
        shareModel.setOpusName(songName);
        shareModel.setContent(desc);
        shareModel.setBitmapUrl(bitmapUrl);
        shareModel.setOpusId(opusId);
        shareModel.setOpusHash(fileHash);
        
        shareModel.setWebUrl(webUrl);
    
   
        return shareModel;
    }
    
	/**
	 * Relies on shareArgs and on the songInfo cached by setShareArgs, so setShareArgs must have
	 * run first.
	 */
	public UploadTask createUploadTask() {
		return KtvUploadManager.getInstance(activity).createTask(shareArgs,songInfo);
	}

	/**
	 * 分享
	 * @param context 当前Activity
	 * @param songName 歌曲名
	 * @param opusId 作品Id
	 * @param hasUploaded 是否已上传
	 * @param itemId 分享渠道
	 * @param shareUilListener 分享平台回调
	 */
	public void share(Activity context, String songName, long opusId, boolean hasUploaded, 
						int itemId, ShareListener shareUilListener) {
		// Without arguments nothing can be built or uploaded, so the user only sees a toast.
		if (shareArgs == null) {
			ToastUtils.show(context, "上传数据错误");
			return;
		}
		// A new share session starts as a first share; only submitShare can raise this flag again.
		this.reshareFlag = 0;
		this.activity = context;
    	this.shareUiListener = shareUilListener;
    	
    	float averageScore = 0;
	      //获取评分
        if(shareArgs.containsKey("song_averageScore")) {
            String score = shareArgs.getString("song_averageScore");
            if(!StringUtils.isEmpty(score)) {
                averageScore = ScoreHelper.parseScoreInfo(score, null)[0];
            }
        }
        
        shareModel = buildShareModel(songName,opusId,
				shareArgs.getString("fileHash"),
				shareArgs.getString(KtvIntent.CHANNEL_TEXT),
				shareArgs.getInt(KtvIntent.CHANNEL_ID),
				shareArgs.getLong("inviteId"),
				shareArgs.getString("invitePlayerName"),
				averageScore,
				(ChorusOpusInfo)shareArgs.getParcelable(KtvIntent.CHORUS_OPUS_INFO));
		
		this.hasUploaded = hasUploaded;
		// The chosen channel travels in the Bundle, so ShareEditFragment receives it with the
		// other arguments.
		shareArgs.putInt("share_item_id", itemId);
		// Example: hasUploaded true with itemId 4 shares at once. itemId 1, or any itemId when not
		// uploaded, opens the edit screen with shareArgs.
		if (hasUploaded && itemId!=1) {
			//已经上传,则直接分享到其他平台
			shareToItem(context,itemId, shareUilListener);
		} else {
			//未上传或 itemId 为 1，则进入编辑界面
			fragment.replaceFragment(ShareEditFragment.class, shareArgs);
		}
	}

    /**
     * 分享渠道统计
     * @param itemId 分享渠道
     */
    private void reportShareEvent(int itemId){
    	// Ids 2 to 6 each log two statistics events, the second with the value "5". Any other id
    	// logs nothing.
    	if(itemId == 2) {
			KtvStatistics.onEvent(activity, "ktv_share_weixin");
		    KtvStatistics.onEvent(activity, "ktv_click_share_weixin", String.valueOf(5));
		} else if(itemId == 3) {
			KtvStatistics.onEvent(activity, "ktv_share_friend");
		    KtvStatistics.onEvent(activity, "ktv_click_share_friend", String.valueOf(5));
		    
		} else if(itemId == 6) {
			KtvStatistics.onEvent(activity, "ktv_share_sina");
		    KtvStatistics.onEvent(activity, "ktv_click_share_sina", String.valueOf(5));
		    
		} else if(itemId == 4) {
			KtvStatistics.onEvent(activity, "ktv_share_qq");
		    KtvStatistics.onEvent(activity, "ktv_click_share_qq", String.valueOf(5));
		    
		} else if(itemId == 5) {
			KtvStatistics.onEvent(activity, "ktv_share_qqzone");
		    KtvStatistics.onEvent(activity, "ktv_click_share_qqspace", String.valueOf(5));
		    
		}
    }
    
	// 分享到平台
	public void shareToItem(Activity context,int itemId, ShareListener shareUiListener) {
    	
    	// Both the field and the local variable fall back to the default listener, so a later
    	// shareToItem from submitShareOpus also reports to the user.
    	if(shareUiListener == null){
    		this.shareUiListener = defaultShareListener;
    		shareUiListener = defaultShareListener;
    	}
    	
    	reportShareEvent(itemId);
    	
        // An empty URL stops here silently: no panel is shown and no listener is called.
        final String lengthUrl = shareModel.getWebUrl();
        if(!TextUtils.isEmpty(lengthUrl)) {
            requestShortLinkAndShare(context,itemId, shareUiListener, lengthUrl);
        }
    }
    
    /**
     * 获取短链接并分享
     */
    private void requestShortLinkAndShare(final Activity context,final int itemId, final ShareListener listener, String lengthUrl) {
        // The protocol uses the field activity, while the panel below uses the context passed in.
        ShortLinkProtocol shareLinkProtocol = new ShortLinkProtocol(activity);
        shareLinkProtocol.shortenLink(lengthUrl, new ShortLinkProtocol.ShortLinkCallback() {
            
            @Override
            public void onSuccess(ShortLinkData data) {
                // Only status 1 replaces the long URL. Any other status, and a failure, still open
                // the panel with the long URL, so shortening never blocks sharing.
                if(data.getStatus() == 1) {
                    shareModel.setWebUrl(data.getData());
                }
                
                showShareMenu(context,itemId, listener);
            }
            
            @Override
            public void onFailure(String error, ErrorType errorType) {
                showShareMenu(context,itemId, listener);
            }
        });
    }

	private void showShareMenu(final Activity context, final int itemId, final ShareListener shareUilListener) {
		// Ids 2 and 3 get wxShareListener and ignore the listener passed in. Ids 4, 5 and 6 get
		// the passed listener. Other ids get no callback set here.
		ShareCallbackPanel delegate = new ShareCallbackPanel(context,itemId);
		delegate.setShareModel(shareModel);
		if (itemId == 2) {
			delegate.setWxCallback(wxShareListener);
		} else if (itemId == 3) {
			delegate.setWxCallback(wxShareListener);
		} else if (itemId == 5) {
			delegate.setUiListener(shareUilListener);
		} else if (itemId == 4) {
			delegate.setUiListener(shareUilListener);
		} else if (itemId == 6) {
			delegate.setUiListener(shareUilListener);
		}
		delegate.share(context);
	}
	
    /******************* ui 分享平台回调处理  **************************/
    private ShareListener shareUiListener;
    /** 微信分享平台回调处理*/
    private KTVWXEventHandler.Callback wxShareListener = new KTVWXEventHandler.Callback() {
        
        @Override
        public void onSuccess() {
        	showShareSuccess();
        }
        
        @Override
        public void onFailure() {
        	ToastUtils.show(activity, R.string.ktv_share_fail);
        }
        
        @Override
        public void onCancel() {
        	ToastUtils.show(activity, R.string.ktv_share_cancel);
        }
    };
    /**默认的分享平台回调处理*/
    private ShareListener defaultShareListener = new ShareListener() {
        
        @Override
        public void onError(ShareErrorMessage msg) {
        	ToastUtils.show(activity, msg.getMessage());
        }
        
        @Override
        public void onComplete(ShareCompleteMessage msg) {
            // Codes 1 and 0 both count as success; any other code shows the platform's message.
            if(msg.getCode() == 1 
                    || msg.getCode() == 0) {
            	showShareSuccess();
            } else {
            	ToastUtils.show(activity, msg.getMessage());
            }
        }

		// Cancelling through this listener shows nothing, unlike the cancel handler in
		// wxShareListener.
		@Override
		public void onCancel(ShareCancelMessage arg0) {
			
		}
    };

	/*************************** 内部事务~*************************************************/
    /**
     * 上传回调
     */
    private ShareUploadHelper.UploadCallback uploadCallback = new ShareUploadHelper.UploadCallback() {
		
		@Override
		public void onUploadSuccess(String hash, String voiceFileHash, int voiceFileSize) {
			// The hashes go into both the fields and shareArgs with hasUploaded true, so a later
			// submitShare reads them from the Bundle instead of uploading again.
			ShareController.this.fileHash = hash;
			ShareController.this.voiceFileHash = voiceFileHash;
			ShareController.this.voiceFileSize = voiceFileSize;
			hasUploaded = true;
			
			shareArgs.putString("fileHash",fileHash);
			shareArgs.putString("voiceFileHash", voiceFileHash);
			shareArgs.putInt("voiceFileSize", voiceFileSize);
			shareArgs.putBoolean("hasUploaded",hasUploaded);
			
			// Stores the new file hash against the local record keyed by shareArgs "id".
			BackgroundServiceUtil.insertOpusHash(shareArgs.getInt("id"), fileHash);
			// Carries on with the text and channel that submitShare saved before it started the
			// upload.
			startUploadAndShare(insertedText,shareType);
			
			// Removes the file at ShareUploadHelper.shareLink once the hashes have been recorded.
			FileUtils.deleteFile(ShareUploadHelper.shareLink);
		}
		
		@Override
		public void onError(String error) {
			
		}
		@Override
		public void onFinished() {
            callback.onShareFailed();
		}

		// Opens SongMainFragment on tab 2. It reuses an instance the activity already holds via
		// startFragmentFromRecent, and replaces the page otherwise.
		@Override
		public void onBackUpload() {
	          
            //没有 SongMainFragment 时 replace，已存在则从最近页面启动
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.songMainTabKey, 2);
            boolean isExit = false;
            if (activity!=null&&activity instanceof AbsFrameworkActivity) {
                ArrayList<Fragment> addedFragments = ((AbsFrameworkActivity)activity).getAddedFragments();
                // The loop variable shadows the field fragment; the navigation calls below use the
                // field again.
                for (Fragment fragment : addedFragments) {
                    if (fragment !=null&&fragment instanceof SongMainFragment) {
                        isExit = true;
                        break;
                    }
                }
            }

            if (isExit) {
                fragment.startFragmentFromRecent(SongMainFragment.class, bundle);
            } else {
                fragment.replaceFragment(SongMainFragment.class, bundle);
            }
            if(callback!=null) {
                callback.onShareFinished();
            }
		}
    };

    /**
     * 提交分享：已上传则直接提交作品，否则先上传
     * @param insertedText 分享附带的文字
     * @param shareType 分享渠道
     */
    public void submitShare(String insertedText, int shareType) {
        // The flag is set from the previous shareType before it is overwritten. Example: a first
        // submit after share() sends 0; a second submit after one with shareType 4 sends 1.
        if (this.shareType == 2 || this.shareType == 3 || this.shareType == 5
                || this.shareType == 4 || this.shareType == 6) {
            reshareFlag = 1;
        }
        this.shareType = shareType;
        this.insertedText = insertedText;
        // The Bundle, not the field, decides whether an upload is still needed.
        hasUploaded = shareArgs.getBoolean("hasUploaded", false);
        if (hasUploaded) {
            // When already uploaded, the upload start and end are marked back to back, so the
            // upload phase of this APM record takes no time before the overall start mark.
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_ME_UPLOADING_TIME, "para", "3");
            ApmManager.getInstance().markUploadStart(ApmDataEnum.KTV_ME_UPLOADING_TIME, -2L);
            ApmManager.getInstance().markUploadEnd(ApmDataEnum.KTV_ME_UPLOADING_TIME, -2L);
            ApmManager.getInstance().markStart(ApmDataEnum.KTV_ME_UPLOADING_TIME, -2L);
            fileHash = shareArgs.getString("fileHash");
            voiceFileHash = shareArgs.getString("voiceFileHash");
            voiceFileSize = shareArgs.getInt("voiceFileSize");
            startUploadAndShare(this.insertedText, this.shareType);
        } else {
            // The task is set up with the text and invite song id before it goes to the uploader.
            // The upload callback continues the flow when it finishes.
            uploadTask = createUploadTask();
            uploadTask.setShareDescrip(insertedText);
            uploadTask.setInviteSongId(shareArgs.getInt("inviteSongId"));
            uploader = new ShareUploadHelper(activity);
            uploader.setShareToOther(shareToOther);
            uploader.setCallback(uploadCallback);
            uploader.setUploadEntity(uploadTask);
            uploader.startUpload();
            // Only channels 0 and 1 show the upload dialog; other channels upload without one.
            if (this.shareType == 1 || this.shareType == 0) {
                uploader.showUploadDialog();
            }
            KtvUploadManager.getInstance(activity).addUploadTask(uploadTask, false);
        }
    }
    
    /**
     * 定位后提交作品分享
     * @param shareType 分享渠道
     */
    private void startUploadAndShare(final String insertedText, final int shareType) {
    	
        // The progress dialog stays up until one of the submitShareOpus callbacks hides it.
        ApmManager.getInstance().markRequestStart(ApmDataEnum.KTV_ME_UPLOADING_TIME, -2);
        showProgress();
        // Location is requested only while no fix is cached. Success or error both end in
        // submitShareOpus, so a failed lookup never blocks the submit.
        if(longitude == 0 && latitude == 0){
            LocationHelper.getInstance(activity).setListener(new LocationModels.LocationListener() {
                
                @Override
                public void onLocationSuccess(LocationModels.LocationInfo info, int errCode) {
                    longitude =  (float) info.longitude;
                    latitude = (float) info.latitude;
                    submitShareOpus(insertedText, shareType);
                }
                
                @Override
                public void onLocationError(int errCode) {
                    // Resetting to zero makes the next submit try to locate again.
                    latitude = longitude = 0;
                    submitShareOpus(insertedText, shareType);
                }
            });
            // The listener is installed before the request so that this submit receives the
            // result.
            LocationHelper.getInstance(activity).requestLocation();
        } else {
            submitShareOpus(insertedText, shareType);
        }
    }
    
    /**
     * Replaces the listener installed by startUploadAndShare with null.
     */
    public void stopLocationListening() {
        LocationHelper.getInstance(activity).setListener((LocationModels.LocationListener) null);
    }

    private void submitShareOpus(String insertedText, final int shareType) {
        ShareOpus shareProtocol = new ShareOpus(activity);
        ShareOpus.ShareOpusCallback shareProtocolCallback =  new ShareOpus.ShareOpusCallback() {
			
			@Override
			public void handleSuccess(SShareOpus object) {
				hideProgress();
				final long opusId = object == null ? 0 : object.getOpusId();
				// A null response or opusId 0 counts as a failed submit. The APM record is then
				// committed with fs=12, the same as handleError.
				if (opusId != 0) {
				    // Links the local recording, keyed by shareArgs "id", to the opusId the server
				    // returned.
				    int audioId = shareArgs.getInt("id");
                    BackgroundServiceUtil.insertOpusId(audioId,
                            opusId);
					// An existing model only gets the server opusId and a URL rebuilt from it. A
					// missing one is built from the Bundle with score 0, so it carries no score
					// text.
					if(shareModel!=null){
						int channelId = shareArgs.getInt(KtvIntent.CHANNEL_ID, 0);
						shareModel.setWebUrl(ImageUrlUtils.getOpusShareUrl(opusId,channelId));
						shareModel.setOpusId(opusId);
            			
					} else {
						shareModel = buildShareModel(shareArgs.getString("songName"),
                    				opusId,
                    				shareArgs.getString("fileHash"),
                    				shareArgs.getString(KtvIntent.CHANNEL_TEXT),
                    				shareArgs.getInt(KtvIntent.CHANNEL_ID),
                    				shareArgs.getLong("inviteId"),
                    				shareArgs.getString("invitePlayerName"),
                    				0,
                    				(ChorusOpusInfo)shareArgs.getParcelable(KtvIntent.CHORUS_OPUS_INFO));
						shareModel.setOpusHash(fileHash);
						
					}
					// Stored in shareArgs so fragments that later receive the Bundle, such as
					// ShareFinishFragment, see the opusId.
					shareArgs.putLong("opusid", opusId);
					
					long inviteId = shareArgs.getLong("inviteId");
					int inviteStatus = shareArgs.getInt("inviteStatus");
					int inviteId2 = shareArgs.getInt("inviteSongId");
					int isVerify = object.getStatus();
					
					// Example: with inviteId 7 and inviteStatus 0, the broadcast is sent and the
					// local invite is saved with the server status. With inviteId 7, status 2 and
					// inviteSongId 3, only the local update runs, with 0.
					if (broadcastManager!=null&& (inviteId > 0&&(inviteStatus ==0 || (inviteId2==-1)))) {
					    Intent intent22 = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
					    intent22.putExtra("inviteId", inviteId);
					    intent22.putExtra("opusid", opusId);
					    BroadcastHelper.sendBroadcast(intent22);
					    
					    BackgroundServiceUtil.updateLocalSongInviteId(audioId, inviteId, isVerify);
	                } else if (inviteId > 0 && inviteStatus != 0) {
	                    BackgroundServiceUtil.updateLocalSongInviteId(audioId, inviteId, 0);
	                } 
					
					// The same invite condition as above, but without the broadcastManager check,
					// posts the invite event with the server's auto-receive time.
					if (inviteId > 0 && (inviteStatus == 0 || inviteId2 == -1)) {
                        ChorusInviteBus.getInstance().postInvite(2003,
                                inviteId, opusId, object.getAutoReceiveTime(), null);
                    }
                    
                    ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_ME_UPLOADING_TIME, true);
                    ApmManager.getInstance().markRequestEnd(ApmDataEnum.KTV_ME_UPLOADING_TIME, -2);
					
					//分享到各大平台
					shareToItem(activity,shareType, shareUiListener);
					
					// onShared fires right after the platform share starts, not after the platform
					// reports its result.
					callback.onShared(opusId,isVerify);
                } else {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_ME_UPLOADING_TIME, "fs", "12");
                    ApmManager.commit(ApmDataEnum.KTV_ME_UPLOADING_TIME);
                    callback.onShareFailed();
                    ToastUtils.show(activity, "分享到唱空间失败");
                }
			}
			
			@Override
			public void handleError(int errCode, String msg, ErrorType errType) {
			    ApmManager.getInstance().addParam(ApmDataEnum.KTV_ME_UPLOADING_TIME, "fs", "12");
                ApmManager.commit(ApmDataEnum.KTV_ME_UPLOADING_TIME);
				// The progress dialog is hidden and failure reported before any toast appears.
				hideProgress();
				callback.onShareFailed();
                // The generic server message is shown only when ErrorToaster has no toast of
                // its own for errCode.
                boolean showToast = ErrorToaster.showErrorToast(activity, errCode);
                if(!showToast){
                    ToastUtils.show(activity, msg);
                }
			}
		};
		// A missing songInfo sends songId and playTotalTime as 0. Bundle keys that are absent read
		// as 0 or null.
		int songId = 0;
		int playTotalTime = 0;
		SongInfo sInfo = shareArgs.getParcelable("songInfo");
		if(sInfo != null){
		    songId = sInfo.getSongId();
		    playTotalTime = (int) sInfo.getSongRecordTime();
		}
		String songHash = shareArgs.getString("songHash");
		String songName = shareArgs.getString("songName");
		// The city name comes from LocationHelper, not from the coordinates cached in this class.
		String fId = LocationHelper.getInstance(activity).getCityName();
		String lyricId = shareArgs.getString("lyricId");
		int adjust = shareArgs.getInt("adjust");
		int channelType = shareArgs.getInt(KtvIntent.CHANNEL_ID);
		long inviteId = shareArgs.getLong("inviteId");
		// The record start time is stored as a long and narrowed to int for the request.
		int recordStart = (int) shareArgs.getLong("recordStart");
		int opusType = shareArgs.getInt("opusType");
		long opusParentId = shareArgs.getLong("opusParentId");
		int musicStyle = shareArgs.getInt("audio_accompany_tone");
		String averageScore = shareArgs.getString("song_averageScore");
		double chorus_voice_ratio = shareArgs.getDouble("chorus_voice_ratio");
		ChorusLyricEntity chorusLyricEntity = shareArgs.getParcelable(KtvIntent.CHORUS_LYRIC);
		String chorusLyricEntityJson = "";
		// The chorus lyric is sent as JSON; without one an empty string is sent.
		if(chorusLyricEntity != null){
			chorusLyricEntityJson = new Gson().toJson(chorusLyricEntity);
		}
		int isSnippet = shareArgs.getInt("isSnippet");
        shareProtocol.shareOpus(reshareFlag, songId, songHash, songName,
        		fileHash, insertedText, latitude, longitude, playTotalTime,
                inviteId, lyricId, adjust, fId, channelType, recordStart,
                opusType, voiceFileHash, voiceFileSize, opusParentId,
                String.valueOf(musicStyle), chorus_voice_ratio,chorusLyricEntityJson,averageScore,isSnippet,shareProtocolCallback);
    }

	/*************************** 辅助  **************************************/
	
	/** 分享成功
	 */
	private void showShareSuccess() {
		// Example: share_from 1 returns to SongMainFragment on tab 2. Any other value, or a
		// missing key, opens ShareFinishFragment with the full shareArgs.
		ToastUtils.show(activity, R.string.ktv_share_success);
        int shareSrc = 0;
        if(shareArgs.containsKey("share_from")){
            shareSrc = shareArgs.getInt("share_from");
        }

        if (shareSrc == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.songMainTabKey, 2);
            fragment.replaceFragment(SongMainFragment.class, bundle);
        } else {
            fragment.replaceFragment(ShareFinishFragment.class, shareArgs);
        }
    }
	
	/**
	 * 显示进度条
	 */
	private void showProgress() {
		// A new dialog is created only if none is showing, so repeated submits do not stack
		// dialogs. Failures while showing it are printed, not thrown.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
			    progressDialog = ProgressDialog.show(activity, "", "");
			    progressDialog.setCancelable(true);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
	}
	/**
	 * 取消进度条
	 */
	private void hideProgress() {
		// Dismisses only a showing dialog that still has a window; errors while dismissing are
		// printed.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (progressDialog.getWindow() != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	 /**
	  * Must be called before share, submitShare or createUploadTask. The Bundle is kept by
	  * reference, so values put into it later are visible to whoever else holds it.
	  */
	 public void setShareArgs(Bundle mBundle) {
            shareArgs = mBundle;
            songInfo = shareArgs.getParcelable("songInfo");
    }
    /**
     * 是否分享给别人
     */
    public void setShareToOther(boolean isShareToOther) {
        this.shareToOther = isShareToOther;
    }
    /**
     * onShared follows a successful submit with the server opusId and status. onShareFailed
     * follows a failed submit or the uploader's onFinished. onShareFinished follows the
     * back-upload navigation.
     */
    public interface ShareCallback {
        void onShareFailed();
        void onShareFinished();
        void onShared(long opusId, int isVerify);
        
    }


}
