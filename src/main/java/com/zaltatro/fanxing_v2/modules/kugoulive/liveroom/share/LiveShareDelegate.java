/*
 * Shares the concert of the current live room. Each share reads the picture, title, text and
 * concert id from LiveRoomState and builds a long link to a concert detail page. It then asks
 * ShortLinkRequester for a short URL and passes the resulting ShareContent either to
 * ShareDialogController, which shows the side panel with its own menu, or to ShareLauncher, which
 * shows the channel chooser. Message 1011 from another presenter selects the launcher path and
 * 1012 selects the panel. Both paths use one shortLinkRequester field, so a new share is refused
 * while a short-link request is pending, and onDestroy releases that requester.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;

public class LiveShareDelegate extends BasePresenter {

    private Activity hostActivity;
    private ShortLinkRequester shortLinkRequester;
    private ShareContent shareParams;
    private ShareLauncher shareLauncher;
    private ShareDialogController dialogController;
    /**
     * The QQ and QZone models are built once, in initShareModels, and attached to every
     * ShareContent this delegate creates.
     */
    private QQShareModel shareContent;
    private QZoneShareModel shareStats;

    public LiveShareDelegate(FxBaseActivity activity) {
        super(activity);
        this.hostActivity = activity;

        initShareModels();
    }

    @Override
    public void onMessage(BasePresenter sender, Message message) {
        super.onMessage(sender, message);
        // Null messages and other what codes get only the base handling.
        if (message != null) {
            switch (message.what) {
                case 1011:
                    // share through the launcher
                    shareConcertViaLauncher(null);
                    break;

                case 1012:
                    // share through the side share dialog
                    shareConcert((Bitmap) null);
                    break;
            }
        }
    }

    /**
     * 分享演唱会
     *
     * @param logo
     */
    public void shareConcert(Bitmap logo) {
        // Any exception thrown while reading room state or building the share, for example a
        // missing roomEntity, is caught here and shown as a failure toast.
        try {
            final String imgUrl = LiveRoomState.roomEntity.getShareConcertPic();
            final String title = LiveRoomState.roomEntity.getShareConcertTitle();
            final String content = LiveRoomState.roomEntity.getShareConcertContent();

            final long concertId = LiveRoomState.concertId;

            // When checkNetwork returns false nothing is shared.
            if (NetworkUtil.checkNetwork(hostActivity)) {
                final String pureUrl = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_DETAIL_URL);
                // Example: if ProtocolConfig.baseUrl is not the standard show URL, the fixed
                // liveDetail page is used; with concertId 42 the long link ends in
                // liveDetail.html?concertId=42. Otherwise the configured CONCERT_DETAIL_URL gets
                // the same suffix.
                String longLink = useLiveDetailUrl() ? "http://mobile.streamhub.example/staticPub/mobile/concertLive/views/liveDetail.html" : pureUrl;
                longLink += "?concertId=" + concertId;
                // A new controller is stored even when the busy check below then returns, so
                // dismissShareDialog always acts on the latest controller.
                dialogController = new ShareDialogController();
                // Busy guard: while an earlier short-link request is still pending, the user gets
                // a toast and shareParams is left as it was.
                if (shortLinkRequester != null && shortLinkRequester.isRequesting()) {
                    ToastUtils.show(hostActivity, "正在获取分享信息");
                    return;
                }
                shortLinkRequester = new ShortLinkRequester();
                shareParams = new ShareContent(ShareContent.ContentType.KugouliveRoom, title, content, ImageUrlUtil.toFullUrl(imgUrl), longLink);
                // Both models stay null unless ProtocolConfig.shareEnabled was set when this
                // delegate was built.
                shareParams.contentModel = shareContent;
                shareParams.statsModel = shareStats;
                shareParams.customShareMenu = true;

                Logger.debug("KugouliveShareDelegate", "longUrl:" + longLink);
                shortLinkRequester.requestShortLink(longLink, new ShortLinkRequester.ShortLinkListener() {
                    @Override
                    public void onResult(String shortUrl) {
                        // Clearing the flag lets the next share pass the busy guard.
                        shortLinkRequester.requesting = false;
                        // When the short URL is null or empty, shareUrl keeps whatever value
                        // ShareContent already held, so the share still goes ahead.
                        if (!TextUtils.isEmpty(shortUrl)) {
                            shareParams.shareUrl = shortUrl;
                        }

                        Logger.debug("KugouliveShareDelegate", "longUrl:" + shareParams.link);
                        Logger.debug("KugouliveShareDelegate", "shortLink:" + shortUrl);

                        // Reads the dialogController and shareParams fields when the callback
                        // fires, not the values from when the request started.
                        dialogController.showShareDialog(hostActivity, shareParams);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(hostActivity, "分享失败");
        }
    }

    /**
     * Same flow as shareConcert, but the result goes to ShareLauncher, and customShareMenu is
     * false so the launcher's own channel menu is used.
     */
    private void shareConcertViaLauncher(Bitmap logo) {
        try {
            final String imgUrl = LiveRoomState.roomEntity.getShareConcertPic();
            final String title = LiveRoomState.roomEntity.getShareConcertTitle();
            final String content = LiveRoomState.roomEntity.getShareConcertContent();

            final long concertId = LiveRoomState.concertId;

            if (NetworkUtil.checkNetwork(hostActivity)) {
                final String pureUrl = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_DETAIL_URL);
                String longLink = useLiveDetailUrl() ? "http://mobile.streamhub.example/staticPub/mobile/concertLive/views/liveDetail.html" : pureUrl;
                longLink += "?concertId=" + concertId;
                shareLauncher = new ShareLauncher();
                if (shortLinkRequester != null && shortLinkRequester.isRequesting()) {
                    ToastUtils.show(hostActivity, "正在获取分享信息");
                    return;
                }
                shortLinkRequester = new ShortLinkRequester();
                shareParams = new ShareContent(ShareContent.ContentType.KugouliveRoom, title, content, ImageUrlUtil.toFullUrl(imgUrl), longLink);
                shareParams.contentModel = shareContent;
                shareParams.statsModel = shareStats;
                shareParams.customShareMenu = false;

                Logger.debug("KugouliveShareDelegate", "longUrl:" + longLink);
                shortLinkRequester.requestShortLink(longLink, new ShortLinkRequester.ShortLinkListener() {
                    @Override
                    public void onResult(String shortUrl) {
                        shortLinkRequester.requesting = false;
                        if (!TextUtils.isEmpty(shortUrl)) {
                            shareParams.shareUrl = shortUrl;
                        }

                        Logger.debug("KugouliveShareDelegate", "longUrl:" + shareParams.link);
                        Logger.debug("KugouliveShareDelegate", "shortLink:" + shortUrl);

                        shareLauncher.share(hostActivity, shareParams);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(hostActivity, "分享失败");
        }
    }

    /**
     * 隐藏/取消分享面板
     */
    public void dismissShareDialog() {
        // Hides the progress dialog first; dismissAndCleanUp then runs the panel's cleanup, whose
        // listener quits the controller's worker thread.
        if (dialogController != null) {
            dialogController.hideProgress();
            if (dialogController.dialog != null) {
                dialogController.dialog.dismissAndCleanUp();
            }
        }
    }

    public void dismissChannelShare() {
        // Closes the launcher path: it stops the launcher's progress and slides its channel dialog
        // down.
        if (shareLauncher != null) {
            shareLauncher.dismissProgress();
            if (shareLauncher.dialog != null) {
                shareLauncher.dialog.dismissToBottom();
            }
        }
    }

    private void initShareModels() {
        // When shareEnabled is false both models stay null, and every ShareContent then carries
        // null models.
        if (ProtocolConfig.shareEnabled) {
            shareContent = new QQShareModel();
            shareContent.init();
            shareStats = new QZoneShareModel();
            shareStats.init();
        }
    }

    /**
     * Return {@code true} when the configured base URL is not the standard show URL.
     *
     * @return whether the fixed live detail page is used
     */
    private boolean useLiveDetailUrl() {
        // Compares the whole string exactly, so any other base URL, including a null one, selects
        // the fixed live detail page.
        return !"http://show.streamhub.example/show7".equals(ProtocolConfig.baseUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest requester is released, since each share replaces the field.
        if (shortLinkRequester != null) {
            shortLinkRequester.release();
        }
    }
}
