/*
 * Runs the share flow for a recorded work. setShareBundle must come first, because nearly every
 * step reads the recording's data from that Bundle. startShare builds the share model, then either
 * opens the edit screen (or the profile screen) for a work that is not yet uploaded, or shares at
 * once. submitShare uploads the recording through UploadProgressController when needed, and the
 * upload callback resumes with the stored text and platform. fetchLocationThenShare then gets
 * coordinates, and shareOpusToSpace registers the work with the server to obtain an opus id; only
 * then does shareToPlatform send the model out, with results reported through ShareCallback and
 * toasts.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.opus.ShareOpusApi;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.WeChatShareHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.CompleteInformationFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.Opus;

/**
 * 分享助手类，封装分享相关逻辑
 */
public class ShareHelper {

	/**
	 * This helper's own context, used for toasts, uploads and location.
	 */
	private Context appContext;
	/**
	 * View id that shareToPlatform and submitShare treat as the WeChat chat target, as opposed to
	 * the friends-circle button.
	 */
	public final static int weixinLogoId = R.id.ktv_share_logo_weixin;

	private ShareCallback callback;
	
	/**
	 * Sent as the first argument of shareOpus. startShare resets it to 0, and submitShare sets it
	 * to 1 only for the five platform button ids, so a save-only submit keeps whatever value it
	 * had.
	 */
	private int shareMode = 0;
	
	/** 当前成功上传后的文件hash */
	private String fileHash;
	
	/**
	 * Public so callers can read it. submitShare reloads it from the Bundle key "hasUploaded",
	 * which the upload callback writes.
	 */
	public boolean hasUploaded;
	
	/**
	 * Stored by submitShare together with insertedText so the asynchronous upload callback can
	 * continue the share with the same platform and text.
	 */
	private int shareType;
	private Bundle shareBundle;
	private ShareModel shareModel;
	private String insertedText;
	private SongInfo songInfo;
	
	private KtvBaseFragment fragment;
	private Activity activity;
	
	/**
	 * 200 is outside the longitude range (±180) and 100 is outside the latitude range (±90), so
	 * this pair marks "no location yet". fetchLocationThenShare asks for a location only while
	 * both still hold these values; X holds longitude and Y holds latitude.
	 */
	private float locationX = 200;
	private float locationY = 100;
	
	private UploadProgressController uploader;
	
	/** 当前的上传任务 */
	private UploadTask uploadEntity;
	
	/** 上传完成后的回调信息 */
	private UploadProgressController.UploadCallback uploadCallback = new UploadProgressController.UploadCallback() {

		@Override
		public void onUploadFinished(String hash) {
			// Writing the hash and flag into the Bundle lets a later submitShare skip the upload.
			// The local opus record keyed by Bundle "id" also gets the hash, then the share
			// resumes with the text and platform saved by submitShare.
			fileHash = hash;
			hasUploaded = true;
			shareBundle.putString("fileHash", fileHash);
			shareBundle.putBoolean("hasUploaded", hasUploaded);
			KtvDataFacade.updateOpusHash(shareBundle.getInt("id"), hash);
			fetchLocationThenShare(insertedText, shareType);
			
			// The upload is done, so the file named by the controller's static placeholder is
			// removed.
			FileUtils.deleteFile(UploadProgressController.placeholder);
		}
		
		@Override
		public void onUploadFailed(String errorMsg) {
			ToastUtils.show(appContext, errorMsg);
		}
		
		@Override
		public void onSentToBackground() {
			Bundle bundle = new Bundle();
			// Opens the song main screen on tab index 2 once the upload has moved to the
			// background.
			bundle.putInt(KtvIntent.songMainTabKey, 2);
			fragment.replaceFragment(SongMainFragment.class, bundle);
		}
		
		@Override
		public void onRetry() {
			callback.onShareFailed();
		}
	};
	
	/**
	 * Used for both WeChat targets in place of the caller's ShareListener; on success it moves to
	 * the finish screen with the same Bundle.
	 */
	private KTVWXEventHandler.Callback wxEventCallback = new KTVWXEventHandler.Callback() {

		@Override
		public void onSuccess() {
			ToastUtils.show(appContext, "分享成功");
			fragment.replaceFragment(ShareFinishFragment.class, shareBundle);
		}
		
		@Override
		public void onFailure() {
			ToastUtils.show(appContext, "分享失败");
		}
		
		@Override
		public void onCancel() {
			ToastUtils.show(appContext, "取消分享");
		}
	};
	
	private ShareListener shareListener;
	private ShareListener defaultShareListener = new ShareListener() {
				
		public void onCancel(ShareCancelMessage arg0) {
		}

		public void onComplete(ShareCompleteMessage msg) {
			int errorCode = msg.getCode();
			// Codes 0 and 1 both count as success. Any other code shows the platform's message and
			// stays on this screen.
			if (errorCode == 1 || errorCode == 0) {
				ToastUtils.show(activity, "分享成功");
				fragment.replaceFragment(ShareFinishFragment.class, shareBundle);
			} else {
				ToastUtils.show(activity, msg.getMessage());
			}
		}

		public void onError(ShareErrorMessage msg) {
			ToastUtils.show(activity, msg.getMessage());
		}
	};

	/**
	 * The context must be an Activity because of the cast. It is also stored in appContext.
	 */
	public ShareHelper(Context context, KtvBaseFragment fragment, ShareCallback callback) {
		// Both fields point at the same object until startShare replaces activity with its
		// argument.
		appContext = context;
		this.activity = (Activity) context;
		this.fragment = fragment;
		this.callback = callback;
	}
	

	/**
	 * 分享前创建model
	 * 
	 * @param songName
	 * @param opusId
	 * @return
	 */
	public ShareModel createShareModel(String songName, long opusId) {
		//分享图片url
		String bitmapUrl = UrlUtils.toFullUrl(GlobalUser2.getPlayerInfo().avatarUrl);
		String desc = ShareModel.buildShareText(songName);
		
		ShareModel shareModel = new ShareModel();
		shareModel.setTitle(songName);
		shareModel.setUserNickName(GlobalUser2.getPlayerInfo().nickName);//分享的歌曲用户名
		shareModel.setOpusName(songName);
		shareModel.setContent(desc);
		shareModel.setBitmapUrl(bitmapUrl);
		shareModel.setOpusId(opusId);
		// Reads shareBundle, so setShareBundle must run first. Before an upload the key may be
		// missing, which leaves the hash null.
		shareModel.setOpusHash(shareBundle.getString("fileHash"));
		
		// The webpage link embeds the opus id, so shareOpusToSpace rebuilds it once the server
		// returns the real id.
		shareModel = appendShareUrl(shareModel, appContext);

		return shareModel;
	}
	
	/**
	 * 创建上传的实体
	 * 
	 * @return
	 */
	public UploadTask buildUploadEntity() {
		UploadTask entity = new UploadTask();
		
		// Every value comes from the Bundle given to setShareBundle. A missing key gives null for
		// strings and 0 for numbers, per Bundle's defaults.
		entity.setRecordFile(shareBundle.getString("recordFile"));
		
		entity.setUploadId(shareBundle.getInt("id"));
		entity.setFileHash(shareBundle.getString("fileHash"));
		
		entity.setOpusId(shareBundle.getLong("opusid"));
		
		entity.setSongHash(shareBundle.getString("songHash"));
		entity.setSongName(shareBundle.getString("songName"));
		
		entity.setAudioEffect(shareBundle.getInt("audioeffect"));
		entity.setRecordVolume(shareBundle.getInt("audio_record_volume"));
		//playVolume
		entity.setPlayVolume(shareBundle.getInt("audio_play_volume"));
		//伴奏音量比例
		entity.setPlayVolumeRate(shareBundle.getFloat("audio_play_play_volume_rate"));
		//人声音量比例
		entity.setVolumeRate(shareBundle.getFloat("audio_play_record_volume_rate"));

		entity.setRenshengMove(shareBundle.getInt("audio_rensheng_move"));
		
		// This is the song info cached by setShareBundle.
		entity.setSongInfo(songInfo);
		
		// The upload starts in the foreground; the controller's back-upload button switches it to
		// the background.
		entity.setForeground(true);
		
		return entity;
	}
	
	/**
	 * 
	 * @param songName
	 *            分享歌名
	 * @param opusId
	 *            分享作品id
	 * @param viewId
	 *            分享目标id
	 */
	public void startShare(Activity activity, String songName, long opusId, boolean hasUploaded, int viewId, ShareListener shareUilListener) {
		
		// Each new share starts in mode 0 until submitShare picks a platform.
		shareMode = 0;
		this.activity = activity;
		this.shareListener = shareUilListener;
		shareModel = createShareModel(songName, opusId);
		this.hasUploaded = hasUploaded;
		// If the work is not uploaded, the chosen button id is saved in the Bundle. The edit
		// screen then opens when the profile is complete; otherwise the profile screen opens with
		// no arguments. If the work is already uploaded, the model built above is shared at once.
		if (!hasUploaded) {
			Bundle shareBundle = getShareBundle();
			shareBundle.putInt("share_view_id", viewId);
			if (isProfileComplete()) {
				fragment.replaceFragment(ShareEditFragment.class, shareBundle);
			} else {
				fragment.startFragment(CompleteInformationFragment.class, null);
			}
		} else {
			shareBundle.putInt("share_view_id", viewId);
			shareToPlatform(activity, viewId, shareUilListener);
		}
	}

	/**
	 * 
	 * @param shareType
	 * @param shareUiListener
	 */
	public void shareToPlatform(Activity activity, int shareType, ShareListener shareUiListener) {
		// A null listener falls back to defaultShareListener, which toasts the result and opens
		// the finish screen on success.
		if (shareUiListener == null) {
			this.shareListener = defaultShareListener;
			shareUiListener = defaultShareListener;
		}
		// The two WeChat targets report through wxEventCallback and the QQ targets through the
		// listener. Weibo gets no listener, and any other id shares nothing.
		if (shareType == weixinLogoId) {
			new WeChatShareHelper(activity).shareToWeChat(false, shareModel, wxEventCallback);
		}

		else if (shareType == R.id.ktv_share_logo_friend) {
			new WeChatShareHelper(activity).shareToWeChat(true, shareModel, wxEventCallback);
		}

		else if (shareType == R.id.ktv_share_logo_qzone) {
			new WeChatShareHelper(activity).shareToQZone(shareModel, shareUiListener);
		}

		else if (shareType == R.id.ktv_share_logo_qq) {
			new WeChatShareHelper(activity).shareToQQ(shareModel, shareUiListener);
		}

		else if (shareType == R.id.ktv_share_logo_weibo) {
			new WeChatShareHelper(activity).shareWithImage(shareModel, null);
		}
	}
	
	/**
	 * 提交一次分享
	 * 
	 * @param insertedText
	 *            编辑框中输入的文本
	 * @param shareType
	 *            currentPlatform
	 */
	public void submitShare(String insertedText, int shareType) {
		if (!isProfileComplete()) {
			callback.onProfileIncomplete();
		} else {
			// Only these five ids set mode 1; the save-only id or 0 leaves shareMode unchanged.
			if (shareType == R.id.ktv_share_logo_weixin || shareType == R.id.ktv_share_logo_friend || shareType == R.id.ktv_share_logo_qzone || shareType == R.id.ktv_share_logo_qq || shareType == R.id.ktv_share_logo_weibo) {
				shareMode = 1;
			}
			
			this.shareType = shareType;
			this.insertedText = insertedText;
			// The Bundle, not the field, decides whether to upload, because the upload callback
			// records its result there.
			hasUploaded = shareBundle.getBoolean("hasUploaded", false);
			if (hasUploaded) {
				fileHash = shareBundle.getString("fileHash");
				fetchLocationThenShare(this.insertedText, this.shareType);
			} else {
				// 没有上传就转化一下实体 便于开始上传
				uploadEntity = buildUploadEntity();
				uploadEntity.setShareDescrip(insertedText);
				uploader = new UploadProgressController(appContext);
				uploader.setCallback(uploadCallback);
				uploader.setUploadEntity(uploadEntity);
				uploader.show();
				//如果仅仅是保存到k唱 就隐藏掉该progressdialog
				if (this.shareType == R.id.ktv_share_logo_chang || this.shareType == 0) 
					uploader.hide();
				// 使用上传管理器进行上传
				KtvUploadManager.getInstance(appContext).startUploadTaskNow(uploadEntity);
				
			}
		}
	}
	
	/**
	 * 用户基本资料是否完整
	 * 
	 * @return
	 */
	public boolean isProfileComplete() {
		//已确认资料完整时直接返回
		boolean completeData = KtvDataFacade.getBoolean("completeData"+GlobalUser2.getPlayerInfo().userId, false);
		// A stored true flag for this user skips the check. Otherwise the profile counts as
		// complete when the avatar is set, differs from the fixed default avatar path, and sex is
		// 0 or 1. Only a pass is stored, so a failing profile is checked again every time.
		if (completeData == false) {
			String userLogoM6 = GlobalUser2.getPlayerInfo().avatarUrl;
			String userLogoDefaultM6 = "/kugouicon/165/20100101/20100101192931478054.jpg";
			if (TextUtils.isEmpty(userLogoM6) || TextUtils.equals(userLogoDefaultM6, userLogoM6) || !(GlobalUser2.getPlayerInfo().sex == 1 || GlobalUser2.getPlayerInfo().sex == 0)) {
				return false;
			} else {
				KtvDataFacade.putBoolean("completeData"+GlobalUser2.getPlayerInfo().userId, true);
				return true;
			}
			
		} else {
			return true;
		}
	}
	
	/** 
	 * 获取经纬度信息 并且分享作品
	 * */
	private void fetchLocationThenShare(final String insertedText, final int shareType) {
		// Both values at their markers means no location has been obtained yet. A success stores
		// the reading and an error restores the markers; both then share, so the share goes ahead
		// with or without a fix. Once a real location is stored, later shares reuse it without
		// asking again.
		if (locationY == 100 && locationX == 200) {
			LocationHelper lbsTask = LocationHelper.getInstance(appContext);
			lbsTask.setListener(new LocationModels.LocationListener() {

				@Override
				public void onLocationSuccess(LocationModels.LocationInfo info, int resultCode) {
					locationY = (float) info.latitude;
					locationX = (float) info.longitude;
					
					shareOpusToSpace(insertedText, shareType);
				}

				@Override
				public void onLocationError(int retCode) {
					locationX = 200;
					locationY = 100;
					
					shareOpusToSpace(insertedText, shareType);
				}
			});
			lbsTask.requestLocation();
		} else {
			shareOpusToSpace(insertedText, shareType);
		}
	}
	
	/**
	 * 分享作品到个人空间
	 * 
	 * @param insertedText
	 */
	private void shareOpusToSpace(final String insertedText, final int shareType) {
		ShareOpusApi shareProtocol = new ShareOpusApi(appContext);

		ShareOpusApi.ShareOpusCallback shareProtocolCallback = new ShareOpusApi.ShareOpusCallback() {
			@Override
			public void onSuccess(Opus.SShareOpus object) {
				// A null reply ends here without any callback, so the caller hears neither success
				// nor failure.
				if (object != null) {
					//一定要获取到opusid才进行下一步操作
					long opusId = object.getOpusId();
					// An opus id of 0 counts as failure, since the share link and the local record
					// need a real id.
					if (opusId != 0) {
						KtvDataFacade.updateOpusId(shareBundle.getInt("id"), opusId);
						
						// An existing model only needs the new id and a rebuilt link. Without one,
						// a model is built from the Bundle's song name and given the uploaded
						// hash. Either way the platform share starts before onShareSuccess reports
						// the id.
						if (shareModel != null) {
							shareModel.setOpusId(opusId);
							
							shareModel = appendShareUrl(shareModel, appContext);
						} else {
							shareModel = createShareModel(shareBundle.getString("songName"), opusId);
							shareModel = appendShareUrl(shareModel, appContext);
							shareModel.setOpusHash(fileHash);
						}
						shareBundle.putLong("opusid", opusId);
						
						shareToPlatform(activity, shareType, shareListener);
						callback.onShareSuccess(opusId);
					} else {
						callback.onShareFailed();
						ToastUtils.show(appContext, "分享到唱空间失败");
					}
					
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType error) {
				callback.onShareFailed();
				ToastUtils.show(appContext, msg);
			}
		};
		// songId and play time come from the Bundle's song info and are 0 when it is absent. The
		// coordinates are still the markers when no location was found.
		String songHash = shareBundle.getString("songHash");
		int songId = 0;
		SongInfo songInfo = (SongInfo) shareBundle.getParcelable("songInfo");
		if (songInfo != null) {
			songId = songInfo.getSongId();
		}
		shareProtocol.shareOpus(shareMode, songId, songHash, shareBundle.getString("songName"), fileHash, insertedText, locationX, locationY, songInfo != null ? songInfo.getPlayTime() : 0,
		        shareProtocolCallback);
		
	}
	
	public static ShareModel appendShareUrl(ShareModel shareModel, Context context) {
		LogUtil.log("opusid:" + shareModel.getOpusId());
		LogUtil.log("songid:" + shareModel.getSongId());

		// For example, opus id 123 gives a link that ends in "?opusId=123" after the server base
		// URL. The model is changed in place and returned.
		String shareUrl = AppConfig.serverUrl + "/web/cdn/opus/listen?opusId=" + shareModel.getOpusId();
		LogUtil.log("shareUrl:" + shareUrl);
		shareModel.setWebpageUrl(shareUrl);
		return shareModel;
	}
	
	public Bundle getShareBundle() {
		return shareBundle;
	}

	/**
	 * Also caches the song info so buildUploadEntity can attach it. The Bundle is held by
	 * reference, so values this class writes later also appear in the caller's Bundle.
	 */
	public void setShareBundle(Bundle mBundle) {
		this.shareBundle = mBundle;
		this.songInfo = (SongInfo) mBundle.getParcelable("songInfo");
	}

	public static interface ShareCallback {
		void onShareSuccess(long opusId);
		
		void onShareFailed();
		
		void onProfileIncomplete();
	}
}
