/*
 * Builds a share link for a mobile live room and shows the share dialog. share stores the owner's
 * fields, assembles a long URL from config and asks LiveRoomInfo2 for a short link. In that
 * callback it swaps in the short link, starts the invitee count request and opens the dialog
 * through ShareManager; the count arrives later and is pushed into the open dialog. QQ and QZone
 * share models exist only when sharing is enabled and need results forwarded through
 * onActivityResult. A MobileliveShareEvent closes the dialog and, on success, reports the share to
 * the server until one report has succeeded.
 */
package com.zaltatro.fanxing.mobilelive.square.protocol;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.mobilelive.viewer.ui.BaseLiveRoomView;
import com.zaltatro.fanxing.mobilelive.viewer.util.ViewerNumUtils;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileliveShareEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.FxProtocolConfig;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.protocol.ShareRecordProtocol;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

public class MobileLiveShareHelper extends BaseLiveRoomView{

	Activity activity;
	private static String TAG=MobileLiveShareHelper.class.getSimpleName();
    private com.zaltatro.common.share.model.QQShareModel shareModel;
    private QZoneShareModel shareHelper;
    private ShareManager liveShareDialog;
    private LiveRoomInfo2 shortLinkGenerator;
    private RoomShareInfo liveShareInfo;
    private String userLogo;
    private String nickName;
    private int roomId;
    private int kugouId;
    /**
     * Last count received, starting at 0; its value when share builds RoomShareInfo goes into that
     * info.
     */
    int inviteeCount = 0;
	public MobileLiveShareHelper(Activity activity) {
		super(activity);
		this.activity=activity;
		initShare();
	}
	
    /**
     * Set only after a report succeeds, so a failed report can be retried on the next successful
     * share event.
     */
    private boolean hasReported = false;
    
	
	/**
	 * Returns silently without network; shareKugouId identifies the sharer, while the room owner
	 * comes from roomInfo.
	 */
	public  void share(LiveRoomInfo.RoomInfo roomInfo,int shareKugouId) {
        try {
            if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                return;
            }
            
            // With a null roomInfo, the owner, logo, nickname and room id from the previous call
            // are reused.
            if (roomInfo !=null) {
            	kugouId = (int) roomInfo.getKugouId();
            	userLogo = roomInfo.getUserLogo();
            	nickName = roomInfo.getNickName();
            	roomId = roomInfo.getRoomId();
			}
            
            int viewNum=ViewerNumUtils.getViewerNum();
            String newUrl = ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_SHARE_URL);
            final StringBuilder longUrl = new StringBuilder();
            longUrl.append(newUrl);
            // E.g. room 1001 yields
            // configUrl?type=3&id=1001&fromType=kugou&kugouId=owner&shareKugouId=sharer&plat=6.
            longUrl.append("?type=3");
            longUrl.append("&id=" + roomId);
            longUrl.append("&fromType=kugou");// 分享的来源
            // Uses the stored kugouId when roomInfo is null.
            longUrl.append("&kugouId=" + (roomInfo != null ? roomInfo.getKugouId() : kugouId));// 房主kugouId
            longUrl.append("&shareKugouId=" + shareKugouId);// 分享人kugouId
            longUrl.append("&plat=6");// room所对应的mediaType,如: 6-手机直播
            Logger.debug(TAG," 手机直播分享URL---->" + longUrl);

            liveShareDialog = new ShareManager();
            // While an earlier short-link request is running, only a toast is shown and no dialog
            // opens.
            if (shortLinkGenerator != null && shortLinkGenerator.isRequesting()) {
                ToastUtils.show(activity, "正在获取分享信息");
            } else {
                shortLinkGenerator = new LiveRoomInfo2();

                liveShareInfo = new RoomShareInfo(RoomShareInfo.ShareFrom.MobileLive,
                        "繁星直播-" + nickName, kugouId, roomId, nickName,
                        viewNum, ImageUrlUtils.getImageUrl(userLogo), longUrl.toString(), inviteeCount);
                // Retries creation of the share models, which stay null when sharing is disabled.
                if (shareModel == null) {
                    initShare();
                }
                liveShareInfo.shareModel = shareModel;
                liveShareInfo.shareExtra = shareHelper;
                liveShareInfo.enabled = false;
                Logger.debug(TAG, "longUrl:" + longUrl);
                shortLinkGenerator.requestShortLink(longUrl.toString(),
                        new LiveRoomInfo2.ShortLinkCallback() {

                            @Override
                            public void onResult(String shortLink) {
                                // Clears the generator's running flag so a later share call can
                                // start a new request.
                                shortLinkGenerator.isRunning = false;
                                // Only a non-empty short link replaces shareUrl.
                                if (!TextUtils.isEmpty(shortLink)) {
                                    liveShareInfo.shareUrl = shortLink;
                                }
                                Logger.debug(TAG, "longUrl:" + liveShareInfo.url);
                                Logger.debug(TAG, "shortLink:" + shortLink);
                                // 1.拉取邀请人数
                                fetchInviteeCount();
                                // 2.显示分享框
                                liveShareDialog.showShareDialog(getActivity(), liveShareInfo);
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while building the share is printed and swallowed.
            e.getMessage();
            e.printStackTrace();
        }
    }
	
    /**
     * The request uses the logged-in user's id and the stored roomId; on success it updates the
     * field and any open dialog, and failure leaves the previous count.
     */
    private void fetchInviteeCount() {
        InviteeCountProtocol mobileLiveGetInviteeCountProtocal = new InviteeCountProtocol(activity);
        mobileLiveGetInviteeCountProtocal.requestInviteeCount(GlobalUser.getKugouId(), roomId,
                new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer count) {
                        inviteeCount = count;
                        if (liveShareDialog != null && liveShareDialog.shareDialog != null) {
                            liveShareDialog.shareDialog.setInviteeCount(inviteeCount);
                        }
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }

                });

    }
    /**
     * Both share models are created and initialized only when sharing is enabled in
     * FxProtocolConfig.
     */
    private void initShare() {
        if (FxProtocolConfig.enableShare) {
            shareModel = new com.zaltatro.common.share.model.QQShareModel();
            shareModel.init();
            shareHelper = new QZoneShareModel();
            shareHelper.init();
        }
    }
    
    /**
     * Forwards activity results to each share model that exists, and swallows any exception they
     * throw.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	try {
    		if (shareModel != null) {
                shareModel.onActivityResult(requestCode, resultCode, data);
            }

            if (shareHelper != null) {
                shareHelper.onActivityResult(requestCode, resultCode, data);
            }
		} catch (Exception e) {
		}
    }
    
    /**
     * The dialog closes on every share event; the server report runs only for a successful event
     * after share has built its info and before any report has succeeded.
     */
    public void onEventMainThread(MobileliveShareEvent event){
    	dismissShareDialog();
        if (event.isSucess && liveShareInfo != null && !hasReported) {
            ShareRecordProtocol protocol = new ShareRecordProtocol(activity);
            // Reports with the stored roomId and the current user's Kugou id; a failed report is
            // ignored.
            protocol.reportShare(roomId, GlobalUser.getKugouId(), new JsonCallback<String>(String.class) {

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError errType) {
                }

                @Override
                public void onSuccess(String result, long times) {
                    hasReported = true;
                }
            });
        }
    }
    /**
     * Hides the progress indicator and slides the share dialog away, skipping whatever was never
     * created.
     */
    private void dismissShareDialog() {
        if (liveShareDialog != null) {
            liveShareDialog.dismissProgress();
            if (liveShareDialog.shareDialog != null) {
                liveShareDialog.shareDialog.dismissToBottom();
            }
        }
    }
}
