/*
 * Drives sharing a recorded song: it turns a bundle of song data into a ShareModel, uploads the
 * recording when the bundle says it is not uploaded yet, submits the work to the server with the
 * device position, then hands the model to a platform helper chosen by item id. setShareArgs must
 * run before share or uploadAndShare, because both read shareBundle without a null check. Upload
 * success, location and the server reply are asynchronous callbacks that chain into each other.
 * They write back into shareBundle, shareModel and the position fields, so one controller instance
 * carries state from step to step. Results reach the caller through ShareCallback, and platform
 * results reach a ShareListener or the internal wxShareListener.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.ShareOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkQuery;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.WeChatShareHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.CompleteInformationFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

//分享控制器
public class ShareController {
    /**
     * Replaced by share(); toasts, dialogs and protocol calls use whichever Activity was set last.
     */
    private Activity activity;
    private ShareUploader uploadDialog;
    private KtvBaseFragment fragment;
    private ShareCallback callback;
    private Bundle shareBundle;
    /**
     * Submission mode passed to ShareOpusProtocol.submit. share() sets it to 0. uploadAndShare
     * sets it to 1 when the previous share type was a platform id (2 to 6), and leaves it
     * unchanged otherwise.
     */
    private int shareMode = 0;
    private ShareListener shareUiListener ;
    private Dialog progressDialog;
    /**
     * Item id of the last uploadAndShare call. The next call reads it to decide shareMode, and
     * submitOpus reuses it as the platform item id once submission succeeds.
     */
    private int shareType;
    /**
     * Kept for the upload callback, which submits after the upload finishes and has no other way
     * to get the text.
     */
    private String insertedText;

    /**
     * These defaults act as a "not located" marker: 200 lies outside the longitude range and 100
     * outside the latitude range. locateThenSubmit asks for a location only while both still hold
     * these values.
     */
    private float positionX = 200.0F;
    private float positionY = 100.0F;
    /**
     * Copy of the bundle's songInfo taken in setShareArgs, read only when building an upload
     * entity.
     */
    private SongInfo songInfo;
    private ShareModel shareModel;
    private LocalBroadcastManager broadcastManager;
    /**
     * The broadcast manager is bound to the constructor's activity and is not rebound when share()
     * swaps the activity.
     */
    public ShareController(Activity activity, KtvBaseFragment fragment,ShareCallback callBack) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callBack;
        broadcastManager = LocalBroadcastManager.getInstance(this.activity);
    }

    /**
     * Content falls back to a random title template unless a channel text is given together with a
     * positive channel id. For example, shareFrom 0 ignores shareDesc even when it is set. Title
     * and opus name are both set from shareText, and the page URL is built from opusId and
     * shareFrom.
     */
    public ShareModel buildShareModel(String shareText, long opusId, String fileHash
            , long inviteId, String shareDesc, int shareFrom) {
        String bitmapUrl = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().avatarUrl);

        String content = null;
        if(!TextUtils.isEmpty(shareDesc) && shareFrom > 0) {
            content = shareDesc;
        } else {
            content = ShareModel.buildShareText(shareText);
        }

        String shareUrl = ImageUrlUtils.getOpusShareUrl(opusId, shareFrom);
        ShareModel shareContent = new ShareModel();
        shareContent.setTitle(shareText);
        shareContent.setUserNickName(UserSession.getCurrentUser().nickName);
        shareContent.setOpusName(shareText);
        shareContent.setContent(content);
        shareContent.setBitmapUrl(bitmapUrl);
        shareContent.setOpusId(opusId);
        shareContent.setOpusHash(fileHash);
        shareContent.setWebpageUrl(shareUrl);

        return shareContent;
    }
    /**
     * Builds the upload entity from the current bundle and the cached songInfo, so setShareArgs
     * must have run first.
     */
    public UploadEntity createUploadTask(){
        UploadManager manager = UploadManager.getInstance(activity);
        UploadEntity uploadEntity = manager.createUploadEntityFromBundle(shareBundle,songInfo);
        return uploadEntity;
    }
    /***
     * 发起分享：已上传且不是选项1时直接分享到平台，否则进入编辑或完善资料页面
     *
     */
    public void share(Activity activity, String shareContent, long opusId
            ,boolean uploaded, int itemId, ShareListener shareUilListener) {
        // Starts a fresh share flow in submission mode 0.
        shareMode = 0 ;
        this.activity = activity;
        this.shareUiListener = shareUilListener;
        // Rebuilt on every call from the bundle's stored hash and channel values. A later
        // submitOpus then updates this model instead of building its own.
        shareModel = buildShareModel(shareContent,opusId,shareBundle.getString("fileHash")
                ,shareBundle.getLong("inviteId"),shareBundle.getString(KtvIntent.SHARE_CHANNEL_TEXT)
                ,shareBundle.getInt(KtvIntent.SHARE_CHANNEL_ID));
        hasUploaded = uploaded;
        // Written into the bundle before the branch, so the bundle passed to the edit page carries
        // the chosen item.
        shareBundle.putInt("share_item_id", itemId);
        // Only an already uploaded work shared to an item other than 1 goes straight out. Item 1,
        // or any work not yet uploaded, goes to the edit page, or first to the profile page when
        // the profile is incomplete; that page receives no bundle.
        if(uploaded && itemId != 1) {
            shareToItem(activity, itemId, shareUilListener);
        } else {
            if(isShareInfoComplete()) {
                fragment.replaceFragment(ShareEditFragment.class, shareBundle);
            } else {
                fragment.startFragment(CompleteInformationFragment.class, null);
            }
        }
    }

    /**
     * Logs one statistics event for item ids 2 to 6; any other id logs nothing.
     */
    private void reportShareEvent(int itemId) {
        if(itemId == 2) {
            KtvStatistics.onEvent(activity, "ktv_share_weixin");
        } else if(itemId == 3) {
            KtvStatistics.onEvent(activity, "ktv_share_friend");
        } else if(itemId == 6) {
            KtvStatistics.onEvent(activity, "ktv_share_sina");
        } else if(itemId == 4) {
            KtvStatistics.onEvent(activity, "ktv_share_qq");
        } else if(itemId == 5) {
            KtvStatistics.onEvent(activity, "ktv_share_qqzone");
        }
    }

    /**
     * 真正调用分享到某个平台
     */
    public void shareToItem(Activity activity
            , int itemId, ShareListener shareUiListener) {
        // A null listener is replaced both locally and in the field, so later calls from
        // submitOpus also get the default toasts.
        if(shareUiListener == null) {
            this.shareUiListener = defaultShareListener;
            shareUiListener = defaultShareListener;
        }
        reportShareEvent(itemId);
        String longLinkUrl = shareModel.getWebpageUrl();
        // With no webpage URL nothing is dispatched and no listener is called.
        if(!TextUtils.isEmpty(longLinkUrl)) {
            fetchShortLinkAndShare(activity, itemId, shareUiListener, longLinkUrl);
        }
    }

    private void fetchShortLinkAndShare(final Activity activity, final int itemId,
                                        final ShareListener shareUiListener,
                                        String longLinkUrl) {
        // The query uses the field activity while the dispatch uses the parameter; every shown
        // caller passes the same activity.
        ShortLinkQuery protocol = new ShortLinkQuery(this.activity);
        protocol.requestShortLink(longLinkUrl, new ShortLinkQuery.ShortLinkQueryCallback() {
            @Override
            public void onSuccess(ShortLinkData object) {
                // Status 1 swaps in the short link. Any other status, or a failed query, still
                // shares using the long URL.
                if(object.getStatus() == 1) {
                    shareModel.setWebpageUrl(object.getData());
                }
                dispatchShare(activity, itemId, shareUiListener);
            }

            @Override
            public void onFailure(String errorMsg, ErrorType errorType) {
                dispatchShare(activity, itemId, shareUiListener);
            }
        });
    }

    /**
     * Result handler for item ids 2 and 3. Only success moves on to the finish page; failure and
     * cancel just show a toast.
     */
    private KTVWXEventHandler.Callback wxShareListener = new KTVWXEventHandler.Callback() {
        @Override
        public void onSuccess() {
            ToastUtils.showToast(activity, R.string.ktv_share_success);
            fragment.replaceFragment(ShareFinishFragment.class, shareBundle);
        }

        @Override
        public void onFailure() {
            ToastUtils.showToast(activity, R.string.ktv_share_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(activity, R.string.ktv_share_cancel);
        }
    };

    /**
     * Items 2 and 3 both go to shareToWeChat and differ only in the boolean flag. Items 4, 5 and 6
     * use the given listener. Ids 0, 1 and anything above 6 dispatch nothing.
     */
    private void dispatchShare(Activity activity, int itemId, ShareListener shareUiListener) {
        WeChatShareHelper shareEntity = new WeChatShareHelper(activity);
        if(itemId == 2) {
            shareEntity.shareToWeChat(false, shareModel, wxShareListener);
        } else if(itemId == 3) {
            shareEntity.shareToWeChat(true, shareModel, wxShareListener);
        } else if(itemId == 5) {
            shareEntity.shareToQQ(shareModel, shareUiListener);
        } else if(itemId == 4) {
            shareEntity.shareToQZone(shareModel, shareUiListener);
        } else if(itemId == 6) {
            shareEntity.shareWithImage(shareModel, shareUiListener);
        }
    }
    /**
     * Reports the outcome of the server submission, not of the platform share.
     */
    public interface ShareCallback{
        void onShareComplete(long opusId,int status);
        void onFailure();
    }
    private UploadEntity uploadTask;
    private String fileHash;
    public boolean hasUploaded;
    /**
     * Requires setShareArgs first. When the bundle's hasUploaded flag is set, the work is
     * submitted at once with the bundle's hash. Otherwise the recording is uploaded and submission
     * continues in uploadListener.onUploadSuccess.
     */
    public void uploadAndShare(String shareText, int shareType){
        // 上一次的分享类型为分享到平台时，以模式1提交
        if(this.shareType == 2 || this.shareType == 3 ||this.shareType == 5
                || this.shareType == 4 || this.shareType == 6){
            shareMode = 1;
        }

        // Both values are stored before the branch because the upload callback reads them later.
        this.shareType = shareType;
        this.insertedText = shareText;
        hasUploaded = shareBundle.getBoolean("hasUploaded", false);
        if(hasUploaded) {//直接提交
            fileHash = shareBundle.getString("fileHash");
            locateThenSubmit(shareText,shareType);
        } else {
            uploadTask = createUploadTask();
            uploadTask.setShareDescrip(shareText);
            uploadTask.setInviteSongId(shareBundle.getInt("inviteSongId"));

            //提示上传
            uploadDialog = new ShareUploader(activity);
            uploadDialog.setUploadCallback(uploadListener);
            uploadDialog.setUploadEntity(uploadTask);
            uploadDialog.showProgress();
            // For item 0 or 1 the progress dialog is closed at once, so the upload runs without a
            // visible progress dialog.
            if (shareType == 1 || shareType == 0) {
                uploadDialog.dismissProgress();
            }
            UploadManager.getInstance(activity).startUploadTaskNow(uploadTask);
        }
    }
    private ShareUploader.UploadCallback uploadListener= new ShareUploader.UploadCallback() {

        @Override
        public void onUploadSuccess(String hash) {
            fileHash = hash;
            hasUploaded = true;
            shareBundle.putString("fileHash", fileHash);
            shareBundle.putBoolean("hasUploaded", hasUploaded);
            BackgroundServiceUtil.insertOpusHash(shareBundle.getInt("id"), fileHash);
            locateThenSubmit(insertedText,shareType);
            FileUtils.deleteFile(ShareUploader.TEMP_FILE_PATH);

        }

        @Override
        public void onRetryUpload() {
            callback.onFailure();
        }

        @Override
        public void onUploadFailed(String errorMsg) {
            ToastUtils.showToast(activity, errorMsg);
        }

        @Override
        public void onBackgroundUpload() {
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.TAB_INDEX, 2);
            fragment.replaceFragment(SongMainFragment.class, bundle);
        }
    };
    /**
     * A cached true flag for the user id wins. Otherwise the profile counts as complete when the
     * avatar is set, differs from the fixed path below, and sex is 0 or 1. Only a positive result
     * is cached, so an incomplete profile is checked again on every call. Example: avatar set with
     * sex 2 gives false and stores nothing.
     */
    public boolean isShareInfoComplete() {
        boolean completeFlag = PreferenceUtils.getBoolean("completeData" + UserSession.getCurrentUser().userId, false);
        if(completeFlag) {
            return true;
        }

        //头像不为空且不是默认头像、性别为0或1时，认为资料完整，返回true
        boolean isComplete = false;
        String userFace = UserSession.getCurrentUser().avatarUrl;
        String face = "/kugouicon/165/20100101/20100101192931478054.jpg";
        if(!TextUtils.isEmpty(userFace) && !TextUtils.equals(face, userFace) && (UserSession.getCurrentUser().sex== 1 || UserSession.getCurrentUser().sex== 0)) {
            isComplete = true;
            PreferenceUtils.putBoolean("completeData" + UserSession.getCurrentUser().userId, true);
        }

        return isComplete;
    }
    /**
     * Shows progress, then submits. A location lookup happens only while both coordinates hold
     * their marker values, so after one successful lookup later submissions reuse the stored
     * position. On failure the markers are restored, so the server receives 200 and 100 and the
     * next call tries again.
     */
    private void locateThenSubmit(final String shareText,final int shareType){
        showProgress();
        if(positionY == 100.0F && positionX == 200.0F) {
            LbsLocationManager lbsTask = LbsLocationManager.getInstance(activity);
            lbsTask.setCallback(new LocationHelper.LocationCallback() {
                public void onLocated(LocationHelper.LocationInfo info, int source) {
                    // Latitude goes into positionY and longitude into positionX; both are narrowed
                    // from double to float.
                    positionY = (float) info.latitude;
                    positionX = (float) info.longitude;
                    submitOpus(shareText, shareType);
                }

                public void onLocateFailed(int errorCode) {
                    positionX = 200.0F;
                    positionY = 100.0F;
                    submitOpus(shareText, shareType);
                }
            });
            lbsTask.startLocate();
        } else {
            submitOpus(shareText, shareType);
        }
    }
    /**
     * Sends the work to the server with the mode, song data read from the bundle, the hash, the
     * text and the position. The reply drives the rest of the flow.
     */
    private void submitOpus(final String shareText,                                 final int shareType) {
        ShareOpusProtocol shareProtocol = new ShareOpusProtocol(activity);
        ShareOpusProtocol.ShareOpusCallback shareProtocolCallback = new ShareOpusProtocol.ShareOpusCallback() {

            @Override
            public void onSuccess(SShareOpus object) {
                hideProgress();
                // A null reply only hides the progress; neither ShareCallback method is called.
                if(object != null) {
                    long opusId = object.getOpusId();
                    // An opus id of 0 counts as failure.
                    if(opusId != 0) {
                        int localSongId = shareBundle.getInt("id");
                        BackgroundServiceUtil.insertOpusId(localSongId, opusId);
                        // A model left by share() only gets its URL and opus id refreshed. Without
                        // one, a model is built from the bundle's song name and given the current
                        // hash.
                        if(shareModel != null) {
                            int shareFrom = shareBundle.getInt(KtvIntent.SHARE_CHANNEL_ID, 0);
                            shareModel.setWebpageUrl(ImageUrlUtils.getOpusShareUrl(opusId, shareFrom));
                            shareModel.setOpusId(opusId);
                        } else {
                            shareModel = buildShareModel(shareBundle.getString("songName")
                                    , opusId, shareBundle.getString("fileHash")
                                    , shareBundle.getLong("inviteId")
                                    , shareBundle.getString(KtvIntent.SHARE_CHANNEL_TEXT),
                                    shareBundle.getInt(KtvIntent.SHARE_CHANNEL_ID));
                            shareModel.setOpusHash(fileHash);
                        }
                        // Stored in the bundle, so pages that later receive the bundle carry the
                        // new opus id.
                        shareBundle.putLong("opusid", opusId);
                        long inviteId = shareBundle.getLong("inviteId");
                        int inviteStatus = shareBundle.getInt("inviteStatus");
                        int inviteSongId = shareBundle.getInt("inviteSongId");
                        int opusStatus = object.getStatus();
                        // An invite (positive inviteId) whose status is 0, or whose invite song id
                        // is -1, broadcasts the new opus and records the invite id and opus status
                        // locally. Any other invite only updates the local invite status to 2100.
                        if(broadcastManager != null && inviteId > 0 && (inviteStatus == 0 || inviteSongId == -1)) {
                            Intent i = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
                            i.putExtra("inviteId", inviteId);
                            i.putExtra("opusid", opusId);
                            broadcastManager.sendBroadcast(i);

                            //更新本地的数据
                            BackgroundServiceUtil.updateLocalSongInviteId(localSongId, inviteId, opusStatus);
                        } else if(inviteId > 0 && inviteStatus != 0) {
                            BackgroundServiceUtil.updateInviteStatus(localSongId, 2100);
                        }
                        //约歌邀请时，广播更新邀请状态
                        if(inviteId > 0 && (inviteStatus == 0 || inviteSongId == -1)) {
                            Intent intent = new Intent("com.zaltatro.ktv.action.update.invite.status");
                            intent.putExtra("status", 2003);
                            intent.putExtra("inviteId", inviteId);
                            intent.putExtra("opusId", opusId);
                            intent.putExtra("autoReceiveTime", object.getAutoReceiveTime());
                            broadcastManager.sendBroadcast(intent);
                        }
                        // The stored share type is used as the platform item id, so types 0 and 1
                        // dispatch nothing. The caller's callback fires right after the share
                        // starts, before any platform result, because the short-link query is
                        // asynchronous.
                        shareToItem(activity, shareType, shareUiListener);
                        callback.onShareComplete(opusId, opusStatus);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(activity, "分享到唱空间失败");
                    }
                }
            }
            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                hideProgress();
                callback.onFailure();
                ToastUtils.showToast(activity, errorMsg);
            }
        };

        // Song id and duration stay 0 when the bundle has no songInfo.
        int opusSongId = 0;
        int duration = 0;
        SongInfo songInfo = (SongInfo) shareBundle.getParcelable("songInfo");
        if(songInfo != null) {
            opusSongId = songInfo.getSongId();
            duration = songInfo.getPlayTime();
        }
        String songHash = shareBundle.getString("songHash");
        String songName = shareBundle.getString("songName");
        String cityName = LbsLocationManager.getInstance(activity).getCityName();
        String lyricId = shareBundle.getString("lyricId");
        int adjust = shareBundle.getInt("adjust");
        int shareFrom = shareBundle.getInt(KtvIntent.SHARE_CHANNEL_ID, 0);
        long inviteId = shareBundle.getLong("inviteId");
        shareProtocol.submit(shareMode, opusSongId, songHash, songName, fileHash, shareText,
                positionX, positionY, duration, inviteId, lyricId, adjust, cityName, shareFrom, shareProtocolCallback);
    }
    private void showProgress() {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
        // An exception while creating it is printed, and the flow continues without a dialog.
        if(progressDialog == null || progressDialog.isShowing() == false) {
            try {
                progressDialog = ProgressDialog.show(activity,
                        "", "");
                progressDialog.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            // Dismisses only while the dialog still has a window.
            if(progressDialog.getWindow() != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Used when shareToItem gets a null listener.
     */
    private ShareListener defaultShareListener = new ShareListener() {

        @Override
        public void onError(ShareErrorMessage arg0) {
            ToastUtils.showToast(activity, arg0.getMessage());
        }

        @Override
        public void onComplete(ShareCompleteMessage arg0) {

            // Codes 0 and 1 count as success and lead to the finish page; any other code shows the
            // message carried by the result.
            if(arg0.getCode() != 1 && arg0.getCode() != 0){
                ToastUtils.showToast(activity, arg0.getMessage());
            }else{
                ToastUtils.showToast(activity, R.string.ktv_share_success);
                fragment.replaceFragment(ShareFinishFragment.class, shareBundle);
            }
        }

        // Cancellation shows nothing.
        public void onCancel(ShareCancelMessage arg0) {

        }
    };
    /**
     * Must be called before share or uploadAndShare. The bundle is kept by reference, so the
     * writes made later (hash, upload flag, item id, opus id) also appear in the caller's Bundle.
     */
    public void setShareArgs(Bundle mBundle) {
        this.shareBundle = mBundle;
        songInfo = (SongInfo) shareBundle.getParcelable("songInfo");
    }
}
