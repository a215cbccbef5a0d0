/*
 * Starts share flows for a live concert room when the presenter gets message 1011 or 1012, or when
 * shareLiveRoomToSheet is called directly. Both flows read the current room from LiveRoomHolder's
 * static fields and build a long share URL. They then ask a LiveRoomInfo2 to shorten it, and in
 * its callback hand a RoomShareInfo to either a ShareManager bottom dialog or a ShareDialogHelper
 * sheet. The two share models built once in the constructor are attached to every entity, and the
 * dismiss methods close whichever UI an earlier share opened.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.share.ShareManager;
import com.zaltatro.fanxing.pro.config.FxProtocolConfig;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;

public class LiveShareDelegate extends BasePresenter {
    /**
     * The activity passed to the constructor; used for the network check and as the host of the
     * share UI.
     */
    private Activity hostActivity;
    /**
     * Holds the latest short-link request; its loading state is what stops a second share from
     * starting while one is pending.
     */
    private LiveRoomInfo2 shortLinkRequester;
    private QZoneShareModel shareExtra;
    /**
     * Rebuilt on every share start; the short-link callbacks read this field when they run rather
     * than a value captured at call time.
     */
    private RoomShareInfo shareEntity;
    private QQShareModel shareInfo;
    private ShareManager bottomDialog;
    private ShareDialogHelper shareSheet;
    public LiveShareDelegate(FxBaseActivity activity) {
        super(activity);
        hostActivity = activity;
        // Runs once, so the share models exist before any share message can arrive; they stay null
        // when FxProtocolConfig.shareEnabled is false.
        initShareInfo();
    }

    @Override
    public void onMessage(BasePresenter activityDelegate, Message message) {
        super.onMessage(activityDelegate, message);
        // After the base class has handled it, any message code other than 1011 and 1012 is
        // ignored here.
        if (message != null) {
            switch (message.what) {
                case 1011:
                    shareLiveRoomToDialog(null);
                    break;
                case 1012:
                    shareLiveRoomToSheet((Bitmap)null);
                    break;
            }
        }
    }
    /**
     * Same steps as shareLiveRoomToDialog, except the entity is marked enabled and is shown
     * through ShareDialogHelper. Nothing is shown when the network is unavailable, and any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public void shareLiveRoomToSheet(final Bitmap bitmap) {
        try {
            String desc = "";
            String singer = "";
            int onlines = LiveRoomHolder.roomType;
            long concertId = LiveRoomHolder.roomNumber;
            // Without room info the cover and singer stay empty strings, so the share text still
            // builds, with an empty name in it.
            if (LiveRoomHolder.roomInfo != null)  {
                desc = LiveRoomHolder.roomInfo.getRoomInfo().coverImg;
                singer = LiveRoomHolder.roomInfo.getRoomInfo().singer;
            }
            if (NetworkChecker.isNetworkAvailable(this.hostActivity)) {
                //判断是外网还是内网
                String longUrl = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_SHARE_URL);
                // Any server URL other than the exact production one, null included, switches to
                // the test page.
                if (isTestServer()) {
                    longUrl = "http://test.m.live.example/static/mobile/liveShow/views/liveDetail.html";
                }
                // For concertId 12345 this gives ".../liveDetail.html?concertId=12345".
                longUrl += "?concertId=" + concertId;
                shareSheet = new ShareDialogHelper();
                //兼容新版页面上长链接请求的监听,判断是否正在请求链接
                if (shortLinkRequester != null && shortLinkRequester.isLoading()) {
                    ToastUtils.show(activity, "正在获取分享信息");
                    return;
                }
                shortLinkRequester = new LiveRoomInfo2();
                shareEntity = new RoomShareInfo(RoomShareInfo.ShareFrom.KugouliveRoom, "我正在和" + singer +"在星光直播亲密互动，一起来看看吧！", singer, onlines, ImageUrlUtils.normalize(desc), longUrl);
                shareEntity.shareModel = shareInfo;
                shareEntity.shareExtra = shareExtra;
                shareEntity.enabled = true;
                Logger.d("KugouliveShareDelegate", "longUrl:" + longUrl);
                shortLinkRequester.requestShortLink(longUrl, new LiveRoomInfo2.ShortLinkCallback() {
                    @Override
                    public void onShortLink(String s) {
                        // Clears the loading flag before showing, so the next share tap is not
                        // turned away as busy.
                        shortLinkRequester.requesting = false;
                        // An empty or null result leaves shareUrl as the RoomShareInfo constructor
                        // set it.
                        if (!TextUtils.isEmpty(s)) {
                            shareEntity.shareUrl = s;
                        }
                        Logger.d("KugouliveShareDelegate", "longUrl:" + shareEntity.url);
                        Logger.d("KugouliveShareDelegate", "shortLink:" + s);
                        shareSheet.showShare(hostActivity, shareEntity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom-dialog variant, reached through message 1011. The entity is marked not enabled and is
     * shown by ShareManager.showShareDialog once the short-link callback runs.
     */
    private void shareLiveRoomToDialog(final Bitmap bitmap) {
        try {
            String desc = "";
            String singer = "";
            int onlines = LiveRoomHolder.roomType;
            long concertId = LiveRoomHolder.roomNumber;
            if (LiveRoomHolder.roomInfo != null)  {
                desc = LiveRoomHolder.roomInfo.getRoomInfo().coverImg;
                singer = LiveRoomHolder.roomInfo.getRoomInfo().singer;
            }
            if (NetworkChecker.isNetworkAvailable(this.hostActivity)) {
                //判断是外网还是内网
                String longUrl = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_SHARE_URL);
                if (isTestServer()) {
                    longUrl = "http://test.m.live.example/static/mobile/liveShow/views/liveDetail.html";
                }
                longUrl += "?concertId=" + concertId;
                bottomDialog = new ShareManager();
                //兼容新版页面上长链接请求的监听,判断是否正在请求链接
                if (shortLinkRequester != null && shortLinkRequester.isLoading()) {
                    ToastUtils.show(activity, "正在获取分享信息");
                    return;
                }
                shortLinkRequester = new LiveRoomInfo2();
                shareEntity = new RoomShareInfo(RoomShareInfo.ShareFrom.KugouliveRoom, "我正在和" + singer +"在星光直播亲密互动，一起来看看吧！", singer, onlines, ImageUrlUtils.normalize(desc), longUrl);
                shareEntity.shareModel = shareInfo;
                shareEntity.shareExtra = shareExtra;
                shareEntity.enabled = false;
                Logger.d("KugouliveShareDelegate", "longUrl:" + longUrl);
                shortLinkRequester.requestShortLink(longUrl, new LiveRoomInfo2.ShortLinkCallback() {
                    @Override
                    public void onShortLink(String s) {
                        shortLinkRequester.requesting = false;
                        if (!TextUtils.isEmpty(s)) {
                            shareEntity.shareUrl = s;
                        }
                        Logger.d("KugouliveShareDelegate", "longUrl:" + shareEntity.url);
                        Logger.d("KugouliveShareDelegate", "shortLink:" + s);
                        bottomDialog.showShareDialog(hostActivity, shareEntity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until shareLiveRoomToSheet has created a sheet. Otherwise it hides the progress
     * dialog and resets the sheet's dialog.
     */
    public void dismissShareSheet()  {
        if (shareSheet != null) {
            shareSheet.hideProgress();
            if (shareSheet.shareDialog != null) {
                shareSheet.shareDialog.reset();
            }
        }
    }

    /**
     * Counterpart for the bottom dialog; it does nothing until a dialog share has created a
     * ShareManager.
     */
    public void dismissShareDialog()  {
        if (bottomDialog != null) {
            bottomDialog.dismissProgress();
            if (bottomDialog.shareDialog != null) {
                bottomDialog.shareDialog.dismissToBottom();
            }
        }
    }

    private void initShareInfo() {
        if(FxProtocolConfig.shareEnabled) {
            shareInfo = new QQShareModel();
            shareInfo.init();
            shareExtra = new QZoneShareModel();
            shareExtra.init();
        }
    }

    /* check if it's a  test server */
    private boolean isTestServer() {
        boolean flag = true;
        if ("http://show.live.example/show7".equals(FxProtocolConfig.serverUrl))
            flag = false;
        return flag;
    }

}
