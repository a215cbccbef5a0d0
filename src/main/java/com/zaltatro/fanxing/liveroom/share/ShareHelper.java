/*
 * Shares a live room, interview, MV or mobile live item to WeChat chat or Moments, QQ, QZone or
 * Sina Weibo, picking the channel from an integer share type. The public share method reports a
 * click, hands off to one channel method, then reports a second click for mobile live content. The
 * WeChat path builds a WXMediaMessage with a thumbnail on the calling thread and registers a
 * static result listener on WXEntryActivity before sending. The QQ, QZone and Weibo paths post
 * their work to the UI thread and answer through ShareListener. Each path maps its outcome onto
 * the optional ShareCallback, share counts or analytics events.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Stateless holder of static helpers; every value a share needs arrives through the ShareContent
 * argument or static state read during the call.
 */
public class ShareHelper {

    /**
     * Optional outcome hooks for a caller; each channel fires only some of them, and onError is
     * fired from the Weibo path alone.
     */
    public interface ShareCallback {
        void onSuccess();
        void onCancel();
        void onError();
    }
    /**
     * Log tag for the messages logged in this class; the per-channel click logs use their own
     * fixed tag instead.
     */
    private final static String TAG = ShareHelper.class.getSimpleName();
    /**
     * Convenience form that shares with no callback, so every callback check below sees null.
     */
    public static void share(Activity activity, final int shareType, ShareContent shareContent) {
        share(activity, shareType, shareContent, null);
    }
    /**
     * shareType selects the channel: 1 WeChat chat, 0 Moments, 4 QZone, 5 Weibo, 3 QQ.
     * shareContent must be non-null, because its fields are read for logging before anything else.
     */
    public static void share(final Activity activity, final int shareType, final ShareContent shareContent, final ShareCallback callback) {
        Logger.i(TAG, "share url : "+shareContent.url + "; short Url:" + shareContent.shareUrl);
        // A value outside the five cases shares nothing, though the mobile live report below still
        // runs and finds no match either.
        switch (shareType) {
            case 1: // 微信好友
                Logger.d("Tarvel", "微信好友分享点击事件");
                UmsReporter.reportClick(activity, "fx_click_liveroom_more_invite_weixin");
                shareWeixin(activity, shareContent, false, shareType, callback);
                break;
            case 0: // 微信朋友圈
                Logger.d("Tarvel", "微信朋友圈分享点击事件");
                UmsReporter.reportClick(activity, "fx_click_liveroom_more_invite_weixinpyq");
                shareWeixin(activity, shareContent, true, shareType, callback);
                break;
            case 4: // QQ空间
                Logger.d("Tarvel", "QQ空间分享点击事件");
                UmsReporter.reportClick(activity, "fx_click_liveroom_more_invite_qqzone");
                shareQZone(activity, shareContent, shareType, callback);
                break;
            // Weibo reports no live room click here; only the mobile live report after the switch
            // can record a Weibo click.
            case 5: // 新浪微博
                shareWeibo(activity, shareContent, shareType, callback);
                break;
            case 3: // QQ好友
                Logger.d("Tarvel", "QQ好友分享点击事件");
                UmsReporter.reportClick(activity, "fx_click_liveroom_more_invite_qq");
                shareQQ(activity, shareContent, shareType, callback);
                break;

            default:
                break;
        }

        //微秀场数据统计
        reportMobileRoomShare(activity ,shareType, shareContent);
    }

    /**
     * Sends a second, channel-specific click event only when the content type is MobileLive, so
     * one MobileLive share records two click events.
     */
    private static void reportMobileRoomShare(Activity activity,int shareType, ShareContent shareContent) {
        if (shareContent != null && shareContent.type == ShareContent.ContentType.MobileLive) {
            switch (shareType) {
                case 5:
                    UmsReporter.reportClick(activity, "fx_click_mobileroom_share_weibo_btn");//新浪微博
                    break;
                case 1:
                    UmsReporter.reportClick(activity, "fx_click_mobileroom_share_weixinperson_btn");//微信好友
                    break;
                case 0:
                    UmsReporter.reportClick(activity, "fx_click_mobileroom_share_weixingroup_btn");//微信朋友圈
                    break;
                case 4:
                    UmsReporter.reportClick(activity, "fx_click_mobileroom_share_qqspace_btn");//QQ空间
                    break;
                case 3:
                    UmsReporter.reportClick(activity, "fx_click_mobileroom_share_qq_btn");//QQ好友
                    break;
            }
        }
    }

    /**
     * flag true sends to Moments, false to a single chat. Toasts are posted with runOnUiThread so
     * they show on the UI thread whichever thread calls, while the thumbnail download below runs
     * on the calling thread.
     */
    private static void shareWeixin(Activity activity, final ShareContent shareContent, boolean flag, final int shareType, final ShareCallback callback) {
        // Each call creates a new API object; it is used for the install check, the version check
        // and the final send.
        final WXShareApi instance = new WXShareApi();
        if(!instance.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, "请安装微信!");
                }
            });
            return;
        }
        // 朋友圈分享需要的最低微信 API 版本 (0x21020001)
        if (flag && instance.getWXAppSupportAPI() < 553779201) {
            Logger.warn("wei xin friend not suppored");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, "请安装最新版本的微信!");
                }
            });
            return;
        }

        // Moments messages and chat messages fill title and description differently, but both link
        // to shareContent.shareUrl through a web page object.
        WXMediaMessage mediaMessage = new WXMediaMessage();
        if (flag) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareContent.shareUrl;
            mediaMessage.mediaObject = webpage;
            if(shareContent.type == ShareContent.ContentType.KugouliveRoom){
                // For KugouliveRoom on Moments the title and description are the same plain title;
                // other types get the generated share text as the title.
                mediaMessage.title = mediaMessage.description = shareContent.getTitle();
            } else {
                mediaMessage.description = shareContent.getTitle();
                mediaMessage.title = getShareContent(shareContent, false, shareType);
            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareContent.shareUrl;
            mediaMessage.mediaObject = webpage;
            // In chat the generated text goes into the description, and the title is the plain
            // title, or the composite MV title for MV content.
            mediaMessage.description = getShareContent(shareContent, true, shareType);
            int viewCount = shareContent.getExtraId();
            String liveName2;
            if (viewCount >= 10000) {
                liveName2 = "（" + NumberUtils.formatCount(viewCount) + "人观看过，艺人房号:" + shareContent.roomId + "）";
            } else {
                liveName2 = "（艺人房号:" + shareContent.roomId + "）";
            }
            mediaMessage.title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent): shareContent.getTitle();
            Logger.warn(TAG, "title:"+mediaMessage.title);

        }

        // shareContent.text holds the image location: a value starting with "http" is downloaded,
        // and anything else is decoded as a local file path.
        if (shareContent.text.startsWith("http")) {
            InputStream in = null;
            try {
                in = new URL(shareContent.text).openStream();
                // Any failure in this block, such as a null decode result reaching getHeight,
                // lands in the catch and the message goes out with no thumbnail set.
                Bitmap origin = BitmapFactory.decodeStream(in);
                Bitmap realImage = origin;
                // KugouliveRoom images are center-cropped to a square first, so the later 150 by
                // 150 scale does not stretch them. For example, a 400 by 300 image gives size 300
                // and a crop origin of (50, 0).
                if(shareContent.type == ShareContent.ContentType.KugouliveRoom && origin.getHeight() != origin.getWidth() ){
                    int size = Math.min(origin.getHeight(), origin.getWidth());
                    realImage = Bitmap.createBitmap(origin, (origin.getWidth()- size)/2, (origin.getHeight() - size)/2, size, size);
                    // createBitmap can hand back its source object, so the original is recycled
                    // only when a new bitmap was made; recycling a shared object would break the
                    // scale step.
                    if(origin != realImage){
                        origin.recycle();
                    }
                }
                // Images of other types are scaled straight to 150 by 150, so a non-square source
                // is stretched. The same identity check guards the recycle.
                Bitmap bm = Bitmap.createScaledBitmap(realImage, 150, 150, true);
                if (bm != realImage) {
                    realImage.recycle();
                }
                mediaMessage.setThumbImage(bm);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(in);
            }
        } else {
            // Local files go through the two-pass decoder, which may return null when decoding
            // fails or memory runs out.
            mediaMessage.setThumbImage(decodeThumbnail(shareContent.text, 150, 150, true));
        }

        // The WeChat result comes back through a single static listener on WXEntryActivity, so
        // registering here replaces whatever listener an earlier share left. Interview and
        // KugouliveRoom register nothing.
        switch (shareContent.type) {
            case LiveRoom:
                // Live room shares report only success; cancel and error codes are ignored.
                WXEntryActivity.setShareResultListener(new WXEntryActivity.ShareResultListener() {

                    @Override
                    public void onResult(int errCode) {
                        if (errCode == BaseResp.ErrCode.ERR_OK) {
                            if(callback != null){
                                callback.onSuccess();
                            }
                        }
                    }
                });
                break;

            case Interview:
                break;
            case MobileLive:
                // Mobile live shares forward both success and user cancel to the callback.
                WXEntryActivity.setShareResultListener(new WXEntryActivity.ShareResultListener() {
                    @Override
                    public void onResult(int errCode) {
                        if (errCode == BaseResp.ErrCode.ERR_OK) {
                            if(callback != null){
                                callback.onSuccess();
                            }
                        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    }

                });
                break;
            case MV:
                // MV shares update the share count and never touch the callback.
                WXEntryActivity.setShareResultListener(new WXEntryActivity.ShareResultListener() {

                    @Override
                    public void onResult(int errCode) {
                        Logger.i(TAG, "--shareWX--" + errCode + shareType);
                        if (errCode == BaseResp.ErrCode.ERR_OK) {
                            // The count is keyed by shareType + 1, so Moments (0) records 1 and
                            // chat (1) records 2, keeping both apart from the QQ, QZone and Weibo
                            // keys of 3, 4 and 5.
                            shareContent.getMvInfo().addShareCount(shareContent.getMvId(), shareType + 1);
                        }
                    }
                });
                break;
            // KugouliveRoom records its analytics when the message is sent, not on a result: "1"
            // for Moments and "2" for chat, under a landscape or portrait event name.
            case KugouliveRoom:
                if(flag){
                    if(shareContent.landscape){
                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_landscape_sharetype", "1");
                    }else{
                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_sharetype", "1");
                    }
                }else{
                    if(shareContent.landscape){
                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_landscape_sharetype", "2");
                    }else{
                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_sharetype", "2");
                    }
                }
                break;
        }
        // The listener is registered before the send, so it is in place when WXEntryActivity
        // receives the response.
        instance.sendMessage(flag, mediaMessage);
    }

    /**
     * QQ chat share, run on the UI thread. It uses the QQShareModel held in
     * shareContent.contentModel, with shareContent.text passed as the image location.
     */
    private static void shareQQ(final Activity activity, final ShareContent shareContent, final int shareType, final ShareCallback callback) {
        Logger.i(TAG, "shareQQ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QQShareModel shareTask =  shareContent.contentModel;
                // A missing QQ install and a missing share model each end with a toast and no
                // callback.
                if(!QQShareModel.isQQInstalled(activity)){
                    ToastUtils.show(activity, "请先安装QQ");
                }else if(shareTask == null){
                    ToastUtils.show(activity, "QQ分享团队开小差啦");
                    return;
                }else {
                    String liverName;
                    int viewCount = shareContent.getExtraId();
                    if (viewCount >= 10000) {
                        liverName = "（" + NumberUtils.formatCount(viewCount) + "人观看过，艺人房号:" + shareContent.roomId + "）";
                    } else {
                        liverName = "（艺人房号:" + shareContent.roomId + "）";
                    }
                    // Title and text are chosen as for WeChat chat: the composite title for MV
                    // content, otherwise the plain title, with the generated text as the summary.
                    String title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent): shareContent.getTitle();
                    shareTask.share(activity, new ShareListener() {

                        @Override
                        public void onCancel(ShareCancelMessage shareCancel) {
                            ToastUtils.show(activity, "取消了分享！");
                            Logger.i(TAG, "cancleMsg: "+shareCancel.toString());
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onError(ShareErrorMessage error) {
                            ToastUtils.show(activity, "分享失败！");
                            Logger.i(TAG, "errorMsg" + error.getMessage());
                        }

                        @Override
                        public void onComplete(ShareCompleteMessage completeMsg) {
                            // Success reaches the callback first, then the type-specific effect
                            // runs: a toast, an MV count under key 3 for QQ, or KugouliveRoom
                            // event value "4".
                            Logger.i(TAG, "completeMsg"+completeMsg.getMessage());
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            switch (shareContent.type) {
                                case Interview:
                                    ToastUtils.show(activity, "分享成功！");
                                    break;
                                case LiveRoom:
                                    ToastUtils.show(activity, "分享成功！");
                                    break;
                                case MV:
                                    Logger.i(TAG, "--sharecnt getMvId TYPE_QQ--" + shareContent.getMvId());
                                    shareContent.getMvInfo().addShareCount(shareContent.getMvId(), shareType);
                                    break;
                                case KugouliveRoom:
                                    if(shareContent.landscape){
                                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_landscape_sharetype", "4");
                                    }else{
                                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_sharetype", "4");
                                    }
                                    break;
                            }
                        }

                    }, title,
                        getShareContent(shareContent, true, shareType),//要分享的信息
                        shareContent.shareUrl, //要分享的网页地址
                        shareContent.text//要分享的图片地址
                    );
                }
            }
        });

    }

    /**
     * QZone share, structured like the QQ path, but it draws its model from
     * shareContent.statsModel and appends the share URL to the summary text.
     */
    private static void shareQZone(final Activity activity, final ShareContent shareContent, final int shareType, final ShareCallback callback) {
        Logger.i(TAG, "shareQZone");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QZoneShareModel shareTask =  shareContent.statsModel;
                // The QZone path checks for an installed QQ app with the same check as the QQ
                // path.
                if(!QQShareModel.isQQInstalled(activity)){
                    ToastUtils.show(activity, "请先安装QQ");
                }else if(shareTask == null){
                    ToastUtils.show(activity, "QQ空间分享团队开小差啦");
                    return;
                }else {
                    String title = shareContent.type == ShareContent.ContentType.MV ? getShareTitle(shareContent) : shareContent.getTitle();
                    shareTask.share(activity, new ShareListener() {

                        @Override
                        public void onCancel(ShareCancelMessage shareCancel) {
                            Logger.i(TAG, "cancleMsg: "+shareCancel.toString());
                            ToastUtils.show(activity, "取消了分享！");
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onError(ShareErrorMessage error) {
                            ToastUtils.show(activity, "分享失败！");
                            Logger.i(TAG, "errorMsg" + error.getMessage());
                        }

                        @Override
                        public void onComplete(ShareCompleteMessage completeMsg) {
                            Logger.i(TAG, "completeMsg"+completeMsg.getMessage());
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            switch (shareContent.type) {
                                case Interview:
                                    ToastUtils.show(activity, "分享成功！");
                                    break;
                                case LiveRoom:
                                    ToastUtils.show(activity, "分享成功！");
                                    break;
                                case MV:
                                    Logger.i(TAG, "--sharecnt getMvId TYPE_QZONE--" + shareContent.getMvId());
                                    // The MV count key is the literal 4, which equals shareType on
                                    // this path. KugouliveRoom completions report event value "5".
                                    shareContent.getMvInfo().addShareCount(shareContent.getMvId(), 4);
                                    break;
                                case KugouliveRoom:
                                    if(shareContent.landscape){
                                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_landscape_sharetype", "5");
                                    }else{
                                        UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_sharetype", "5");
                                    }
                                    break;

                            }
                        }

                    }, title,
                        getShareContent(shareContent, false, shareType) + shareContent.shareUrl,//要分享的信息
                        shareContent.shareUrl, //要分享的网页地址
                        shareContent.text//要分享的图片地址
                    );
                }
            }
        });

    }
    
    /**
     * Builds the composite MV title as "title- title（房间号：roomId）"; the title is read twice and
     * joined by a dash.
     */
    private static String getShareTitle(ShareContent shareContent) {
        String songName =  shareContent.getTitle() + "- "+ shareContent.getTitle() + "（房间号："+ shareContent.roomId + "）";
        return songName;
    }

    /**
     * Weibo share, run on the UI thread: the text is the generated content with shareUrl appended,
     * and the image comes from shareContent.text.
     */
    private static void shareWeibo(final Activity activity, final ShareContent shareContent, final int shareType, final ShareCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String shareContentString = getShareContent(shareContent, false, shareType) + shareContent.shareUrl;
                Logger.i(TAG, "---微博分享内容："+shareContentString);
                SinaWeiboShare sinaWeibo = new SinaWeiboShare(activity);
                // The SinaWeiboShare instance is stored on the content object as well as used
                // here, so it stays reachable after this runnable ends.
                shareContent.sinaShare = sinaWeibo;
                sinaWeibo.share(shareContent.text, shareContentString, new ShareListener() {
                    @Override
                    public void onComplete(ShareCompleteMessage shareSuccess) {
                        Logger.i(TAG, "onComplete->");
                        ToastUtils.show(activity, "分享成功！");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        switch (shareContent.type) {
                            case Interview:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case LiveRoom:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case MV:
                                Logger.i(TAG, "--sharecnt getMvId TYPE_SINA--" + shareContent.getMvId());
                                shareContent.getMvInfo().addShareCount(shareContent.getMvId(), 5);
                                break;
                            case KugouliveRoom:
                                if(shareContent.landscape){
                                    UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_landscape_sharetype", "3");
                                }else{
                                    UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_sharetype", "3");
                                }
                                break;
                        }

                    }

                    @Override
                    public void onError(ShareErrorMessage shareError) {
                        Logger.i(TAG, "onError->"+shareError);
                        ToastUtils.show(activity, "分享失败！");
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onCancel(ShareCancelMessage shareCancel) {
                        Logger.i(TAG, "onCancel->");
                        ToastUtils.show(activity, "取消了分享！");
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                });
            }
        });
    }

    /**
     * Builds the share text from the content type and the channel. Types with no case, and MV with
     * an unmatched shareType, return an empty string, never null.
     */
    private static String getShareContent(ShareContent shareContent, boolean flag, int shareType) {
        String liverName;
        switch (shareContent.type) {
            case Interview:
                // Each text starts with the value of getWebUrl(), followed by wording that treats
                // it as a viewer count.
                liverName = shareContent.getWebUrl()+"人正在观看。\n我在酷狗星乐坊发现"+ shareContent.getTitle() +"的直播专访，快来和我一起看吧！";
                break;
            case LiveRoom:
                // This default live room text is kept unless the room state below has a non-empty
                // live name, in which case it is rebuilt around the current song.
                liverName = shareContent.getWebUrl()+"人正在繁星直播观看"+shareContent.getTitle()+"的酷拍MV，房间号"+ shareContent.roomId;

                // Reads global room state; if no room was entered, or its live name is empty, the
                // song-based text is skipped.
                if(LiveRoomState.enterRoomInfo != null
                        && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())){
                    // The share message is treated as "singer-song", and only the part after the
                    // first dash is kept. For example, "A-B" becomes "B", and "A-B-C" becomes
                    // "B-C".
                    String songName = shareContent.getShareMessage();

                    // 非朋友圈
                    if (shareType != 0){
                        
                        if(TextUtils.isEmpty(songName)){
                            songName = "艺人的精彩表演";
                            
                        }else{
                            if(songName.contains("-")){
                                // Channels other than Moments get a multi-line text: count, a "now
                                // singing" line and the room number, ending with a newline.
                                songName = "正在唱："+songName.substring(songName.indexOf("-") + 1 );
                            }else{
                                songName = "正在唱："+songName;
                            }
                        }
                        liverName = shareContent.getWebUrl()+"人正在观看\n"+songName+"\n"+"房间号："+ shareContent.roomId +"\n";
                    }else{
                        // Moments (shareType 0) gets a single line naming the title and song; an
                        // empty message falls back to a generic performance phrase.
                        if(TextUtils.isEmpty(songName)){
                            songName = "的精彩表演";
                        }else{
                            if(songName.contains("-")){
                                songName = "演唱的"+songName.substring(songName.indexOf("-") + 1 );
                            }else{
                                songName = "演唱的"+songName;
                            }
                        }
                        liverName = shareContent.getWebUrl()+"人正在繁星直播观看"+shareContent.getTitle()+ songName +"，房间号"+shareContent.roomId;
                    }
                }

                break;
            case MobileLive:
                // Mobile live text has one fixed pattern for every channel, with the count and
                // room number filled in.
                liverName = shareContent.getWebUrl() + "人正在观看艺人的精彩表演  房间号:"+ shareContent.roomId;

                break;
            case MV:
                liverName = "";
                int viewCount = shareContent.getExtraId();
                String liveName2;
                if (viewCount >= 10000) {
                    liveName2 = "（" + NumberUtils.formatCount(viewCount) + "人观看过，艺人房号:" + shareContent.roomId + "）";
                } else {
                    liveName2 = "（艺人房号:" + shareContent.roomId + "）";
                }
                // MV wording depends on the channel. QZone (4) and Weibo (5) add a hashtag prefix,
                // Weibo also inserts the room number, and chat (1), QQ (3) and Moments (0) get the
                // plain sentence.
                switch (shareType) {
                    case 4:
                        liverName =  "#繁星MV#  "  + shareContent.getTitle() + "主演的《"+ shareContent.getTitle() +"》MV作品，震撼首发，快来围观吧！";
                        break;
                    case 3:
                    case 1:
                        liverName = shareContent.getTitle() + "主演的《"+ shareContent.getTitle() +"》MV作品，震撼首发，快来围观吧！";
                        break;
                    case 5:
                        liverName =  "#繁星MV#  "+shareContent.getTitle() + "（房间号："+ shareContent.roomId+ "）主演的《"+ shareContent.getTitle() +"》MV作品，震撼首发，快来围观吧！";
                        break;
                    case 0:
                        liverName = shareContent.getTitle() + "主演的《"+ shareContent.getTitle() +"》MV作品，震撼首发，快来围观吧！";
                        break;
                }
                break;
            case KugouliveRoom:
                // KugouliveRoom uses the bare title, whatever the channel.
                liverName = shareContent.getTitle();
                break;
            default:
                liverName = "";
                break;
        }

        return liverName;
    }


    /**
     * Decodes a local image file into a thumbnail in two passes: first the bounds, then the
     * sampled pixels. It then scales the result, and when keep is true center-crops it to
     * resHeight by resWidth. The only call here passes 150, 150 and true. Any OutOfMemoryError
     * gives null.
     */
    private static Bitmap decodeThumbnail(String url, int resWidth, int resHeight, boolean keep) {
        Bitmap bitmap = null;
        Bitmap firstBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Bounds-only mode fills outWidth and outHeight without allocating pixels. The recycle
            // below covers a non-null return.
            options.inJustDecodeBounds = true;
            firstBitmap = BitmapFactory.decodeFile(url, options);
            if(firstBitmap != null){
                firstBitmap.recycle();
                firstBitmap = null;
            }

            // Ratios of source to target size. Keep uses the smaller ratio, so the short side
            // still covers the target; without keep the larger ratio makes the whole image fit.
            double sampleSize1 = 1.0 * options.outHeight / resWidth;
            double sampleSize2 = 1.0 * options.outWidth / resHeight;
            double sampleSize = keep ? (sampleSize1 > sampleSize2 ? sampleSize2 : sampleSize1)
                    : (sampleSize1 < sampleSize2 ? sampleSize2 : sampleSize1);
            // Truncated to an int and raised to at least 1. For example, a 4000 by 3000 file with
            // a 150 by 150 target gives ratios 20 and 26.67, and keep picks 20.
            options.inSampleSize = (int) sampleSize;
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // 防止OOM发生
            // Decoding divides each side by the sample size, so the pixel count by its square.
            while (options.outHeight * options.outWidth
                    / (options.inSampleSize * options.inSampleSize) > 720 * 720) {
                // The step grows until the sampled pixel count is at most 720*720 = 518400. For
                // example, a 20000 by 200 file starts at 1 with 4,000,000 pixels, passes 1,000,000
                // at step 2, and stops at step 3 with 444,444.
                options.inSampleSize += 1;
            }

            // Target size for the scale step, keeping the source aspect ratio and setting one side
            // to the target. With the equal 150 values used here, swapping resWidth and resHeight
            // changes nothing.
            int tempWidth = resWidth;
            int tempHeight = resHeight;
            if (keep) {
                // A relatively tall source gets width 150 and a taller height. For example, 300
                // wide by 600 high scales to 150 by 300.
                if (sampleSize1 > sampleSize2) {
                    tempWidth = resHeight;
                    tempHeight = (int) (1.0 * resHeight * options.outHeight / options.outWidth);
                } else {
                    tempWidth = (int) (1.0 * resWidth * options.outWidth / options.outHeight);
                    tempHeight = resWidth;
                }
            } else {
                // Without keep the branches are inverted, so the longer side becomes the target
                // and the image fits inside the box.
                if (sampleSize1 < sampleSize2) {
                    tempWidth = resHeight;
                    tempHeight = (int) (1.0 * resHeight * options.outHeight / options.outWidth);
                } else {
                    tempWidth = (int) (1.0 * resWidth * options.outWidth / options.outHeight);
                    tempHeight = resWidth;
                }
            }

            // The second pass decodes real pixels with the computed sample size.
            options.inJustDecodeBounds = false;
            firstBitmap = BitmapFactory.decodeFile(url, options);
            bitmap = firstBitmap;
            if (bitmap != null) {
                firstBitmap = Bitmap.createScaledBitmap(bitmap, tempWidth, tempHeight, true);
                if (firstBitmap != null) {
                    // createScaledBitmap may return its input unchanged, so the old bitmap is
                    // recycled only when a new one was made.
                    if (firstBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = firstBitmap;
                }
                if (keep) {
                    // The center crop uses half the excess on each axis. For example, 150 by 300
                    // gives origin (0, 75) and a 150 by 150 result.
                    firstBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - resHeight) >> 1, (bitmap.getHeight() - resWidth) >> 1,
                            resHeight, resWidth);
                    if (firstBitmap != null) {
                        if (firstBitmap != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = firstBitmap;
                    }
                }
            }

            // Returns null when the file could not be decoded, because bitmap is never assigned in
            // that case.
            return bitmap;

        } catch (OutOfMemoryError e) {
            // 内存不足时不生成缩略图
        }
        // Reached only after an OutOfMemoryError, so the caller gets no thumbnail.
        return null;
    }

}
