/*
 * Routes a live-room share request to WeChat, QQ, QQ Zone or Weibo according to an integer type,
 * building the title, text and thumbnail from a RoomShareInfo. share dispatches to one
 * per-platform method. Each of these checks the target app, builds text through buildShareText and
 * hands off to a platform model, whose callback reports to an optional ShareResultListener, to the
 * MV share counter or to click metrics. The QQ, QZone and Weibo paths run inside runOnUiThread,
 * while the WeChat path loads its thumbnail on the calling thread before sending. WeChat results
 * come back through a static callback registered on WXEntryActivity before the send.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 直播间分享工具类
 */
public class ShareHelper {
    private static final String TAG = ShareHelper.class.getSimpleName();

    /**
     * Same as the four-argument share with no listener; every call on the listener further down is
     * guarded by a null check.
     */
    public static void share(final Activity mActivity, final int type, final RoomShareInfo entity){
        share(mActivity, type, entity, null);
    }

    /**
     * Type codes: 0 WeChat timeline, 1 WeChat friend, 3 QQ friend, 4 QQ Zone, 5 Weibo; any other
     * value, 2 included, matches no case and nothing happens. The type is passed on because
     * buildShareText and the MV share count both depend on it. entity is dereferenced for logging,
     * so it must not be null.
     */
    public static void share(final Activity mActivity, final int type, final RoomShareInfo entity, final ShareResultListener shareResultListener){
        Logger.debug(TAG, "share url : " + entity.url+"; short Url:"+entity.shareUrl);
        switch (type) {
            case 0:
                //微信朋友圈
                Logger.info("ShareTrace", "微信朋友圈分享点击事件");
                UmsReporter.report(mActivity, "fx_click_liveroom_more_invite_weixinpyq");
                shareWeixin(mActivity, entity, true, type, shareResultListener);
                break;
            case 1:
                //微信好友
                Logger.info("ShareTrace", "微信好友分享点击事件");
                UmsReporter.report(mActivity, "fx_click_liveroom_more_invite_weixin");
                shareWeixin(mActivity, entity, false, type, shareResultListener);
                break;
            // The Weibo case records no click metric before dispatch, unlike the other four.
            case 5:
                //新浪微博
                shareWeibo(mActivity, entity, type, shareResultListener);
                break;
            case 3:
                //QQ好友分享
                Logger.info("ShareTrace", "QQ好友分享点击事件");
                UmsReporter.report(mActivity, "fx_click_liveroom_more_invite_qq");
                shareQQ(mActivity, entity, type, shareResultListener);
                break;
            case 4:
                //QQ空间
                Logger.info("ShareTrace", "QQ空间分享点击事件");
                UmsReporter.report(mActivity, "fx_click_liveroom_more_invite_qqzone");
                shareQZone(mActivity, entity, type, shareResultListener);
                break;
        }
    }

    private static void shareWeixin(final Activity activity, final RoomShareInfo entity,
                                    boolean isTimeline, final int type,final ShareResultListener shareResultListener) {
        final WXShareApi wxModel = new WXShareApi();

        // Both early exits show their toast through runOnUiThread because this method may be
        // called off the UI thread; returning here means no message is built and no WeChat
        // callback is registered.
        if (!wxModel.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.show(activity, "请安装微信!");
                }
            });
            return;
        }

        //分享到朋友圈需要微信达到最低支持版本
        if (isTimeline && wxModel.getWXAppSupportAPI() < 0x21020001) {
            Logger.warn("wei xin friend not suppored");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.show(activity, "请安装最新版本的微信!");
                }
            });
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        // Timeline puts the built share text in the title and the entity title in the description;
        // friend shares swap these, and for MV the title gains the play-count suffix.
        if (isTimeline) {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = entity.shareUrl;
            msg.mediaObject = webObj;
            msg.description = entity.title;
            msg.title = buildShareText(entity, false, type);
        } else {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = entity.shareUrl;
            msg.mediaObject = webObj;
            msg.description = buildShareText(entity, true, type);
            String playCnts = "";
            int playCnt = entity.getPlayCount();
            // At 10000 plays or more the suffix carries the count formatted by NumberParser plus
            // the room number; at 9999 it is only "（艺人房号:" + roomId + "）".
            if(	playCnt >= 10000 ){
                playCnts = "（" + com.zaltatro.fanxing.util.NumberParser.format(playCnt) +"人观看过，艺人房号:" + entity.roomId +"）";
            }else{
                playCnts ="（艺人房号:" + entity.roomId +"）";
            }
            msg.title = (entity.shareFrom== RoomShareInfo.ShareFrom.MV ? entity.title + playCnts : entity.title);
            Logger.warn(TAG, "title:"+ msg.title);
        }
        // A path starting with "http" is downloaded and decoded on the current thread. Any
        // exception, including a failed decode whose null bitmap reaches createScaledBitmap, is
        // caught, leaving the message without a thumbnail while the share still goes on. Other
        // paths are read as local files.
        if(entity.bmpPath.startsWith("http")){
            InputStream in = null;
            try {
                in = new URL(entity.bmpPath).openStream();
                final Bitmap bmp = BitmapFactory.decodeStream(in);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
                        true);
                // The full-size download is recycled once its 150×150 copy exists, since only the
                // copy goes into the message.
                bmp.recycle();
                msg.setThumbImage(thumbBmp);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }else{
            // loadScaledBitmap returns null after an OutOfMemoryError, so a local file can also
            // end up with no thumbnail.
            msg.setThumbImage(loadScaledBitmap(entity.bmpPath, 150, 150, true));
        }

        // The callback must be registered before send so the result delivered through
        // WXEntryActivity finds it; Interview and KugouliveRoom register none here.
        switch (entity.shareFrom){
            case LiveRoom:
                WXEntryActivity.setCallback(new WXEntryActivity.WxResultCallback(){
                    @Override
                    public void onResult(int errorCode) {
                        // For LiveRoom only errorCode 0 is passed on, as onSuccess; all other
                        // codes are dropped.
                        if(errorCode==0 && shareResultListener!=null){
                            shareResultListener.onSuccess();
                        }
                    }
                });
                break;
            case MobileLive:
                WXEntryActivity.setCallback(new WXEntryActivity.WxResultCallback(){
                    @Override
                    public void onResult(int errorCode) {
                        if(errorCode==0){
                            if(shareResultListener!=null){
                                shareResultListener.onSuccess();
                            }
                        }else if(errorCode==-2){
                            if(shareResultListener!=null){
                                shareResultListener.onCancel();
                            }
                        }


                    }
                });
                break;
            case MV:
                WXEntryActivity.setCallback(new WXEntryActivity.WxResultCallback(){
                    @Override
                    public void onResult(int errorCode) {
                        Logger.debug(TAG, "--shareWX--" + errorCode + type);
                        if (errorCode == 0) {
                            // The MV count uses type + 1, so timeline reports 1 and friend 2,
                            // alongside 3 for QQ, 4 for QZone and 5 for Weibo in the other
                            // methods.
                            entity.getMvShareCntListener().reportShareCount(entity.getMvId(), type + 1);
                        }
                    }
                });
                break;
            // KugouliveRoom records its metric when the message is sent, not on the result: "1"
            // for timeline, "2" for friend, and entity.enabled picks the landscape event name. The
            // other platforms record "3" Weibo, "4" QQ, "5" QZone, and only on completion.
            case KugouliveRoom:
                if (isTimeline) {
                    if (entity.enabled) {
                        UmsReporter.report(activity,"fx_kglive_click_liveroom_landscape_sharetype","1");
                    }else{
                        UmsReporter.report(activity,"fx_kglive_click_liveroom_sharetype","1");
                    }
                }else{
                    if (entity.enabled) {
                        UmsReporter.report(activity,"fx_kglive_click_liveroom_landscape_sharetype","2");
                    }else{
                        UmsReporter.report(activity,"fx_kglive_click_liveroom_sharetype","2");
                    }
                }
                break;

        }
        // Sent last, so the message is complete and any callback is already in place.
        wxModel.send(isTimeline, msg);
    }

    private static void shareQQ(final Activity activity, final RoomShareInfo entity, final int type, final ShareResultListener shareResultListener) {
        Logger.debug(TAG, "shareQQ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The install check comes before the null-model check, so without QQ the install
                // toast shows even when no model was supplied.
                final QQShareModel qqFriendModel = entity.shareModel;
                if (!QQShareModel.isQQInstalled(activity)) {
                    ToastUtils.show(activity, "请先安装QQ");
                    return;
                }
                if (qqFriendModel == null) {
                    ToastUtils.show(activity, "QQ分享团队开小差啦");
                    return;
                }
                String playCnts = "";
                int playCnt = entity.getPlayCount();
                if(	playCnt >= 10000 ){
                    playCnts = "（" + com.zaltatro.fanxing.util.NumberParser.format(playCnt) +"人观看过，艺人房号:" + entity.roomId +"）";
                }else{
                    playCnts ="（艺人房号:" + entity.roomId +"）";
                }
                String shareTitle = "";
                shareTitle =(entity.shareFrom== RoomShareInfo.ShareFrom.MV ? entity.title + playCnts : entity.title);
                // Arguments after the callback are, in order: title, body text from
                // buildShareText, link and image path.
                qqFriendModel.share(activity, new com.zaltatro.common.share.model.ShareCallback() {
                    @Override
                    public void onError(ShareErrorMessage errorMsg) {
                        ToastUtils.show(activity, "分享失败！");
                        Logger.debug(TAG, "errorMsg" + errorMsg.getMessage());

                    }

                    @Override
                    public void onComplete(ShareCompleteMessage completeMsg) {
                        Logger.debug(TAG, "completeMsg" + completeMsg.getMessage());
                        if(shareResultListener!=null){
                            shareResultListener.onSuccess();
                        }
                        // On success the listener is told first, then per source: a toast for
                        // LiveRoom and Interview, MV count 3, Kugou metric "4"; MobileLive gets
                        // nothing further.
                        switch (entity.shareFrom){
                            case LiveRoom:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case MV:
                                Logger.debug(TAG, "--sharecnt getMvId TYPE_QQ--" + entity.getMvId());
                                entity.getMvShareCntListener().reportShareCount(entity.getMvId(), 3);
                                break;
                            case Interview:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case KugouliveRoom:
                                if (entity.enabled) {
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_landscape_sharetype","4");
                                }else{
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_sharetype","4");
                                }
                                break;
                        }

                    }

                    @Override
                    public void onCancel(ShareCancelMessage cancleMsg) {
                        // 分享被取消了
                        ToastUtils.show(activity, "取消了分享！");
                        Logger.debug(TAG, "cancleMsg: " + cancleMsg.toString());
                        if(shareResultListener!=null){
                            shareResultListener.onCancel();
                        }
                    }

                }, shareTitle,buildShareText(entity, true, type),entity.shareUrl,  entity.bmpPath);
            }
        });

    }

    /**
     * Mirrors shareQQ but takes its model from entity.shareExtra, builds text with different flags
     * and appends the error message to its failure toast.
     */
    private static void shareQZone(final Activity activity, final RoomShareInfo entity, final int type, final ShareResultListener shareResultListener) {
        Logger.debug(TAG, "shareQZone");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final QZoneShareModel qqzone = entity.shareExtra;
                if (!QQShareModel.isQQInstalled(activity)) {
                    ToastUtils.show(activity, "请先安装QQ");
                    return;
                }
                if (qqzone == null) {
                    ToastUtils.show(activity, "QQ空间分享团队开小差啦");
                    return;
                }
                String playCnts = "";
                int playCnt = entity.getPlayCount();
                if(	playCnt >= 10000 ){
                    playCnts = "（" + com.zaltatro.fanxing.util.NumberParser.format(playCnt) +"人观看过，艺人房号:" + entity.roomId +"）";
                }else{
                    playCnts ="（艺人房号:" + entity.roomId +"）";
                }
                String shareTitle = "";
                shareTitle =(entity.shareFrom== RoomShareInfo.ShareFrom.MV ? entity.title + playCnts : entity.title);

                qqzone.share(activity, new com.zaltatro.common.share.model.ShareCallback() {
                    @Override
                    public void onError(ShareErrorMessage errorMsg) {
                        ToastUtils.show(activity, "分享失败！" + errorMsg.getMessage());
                        Logger.debug(TAG, "errorMsg" + errorMsg.getMessage());
                    }

                    @Override
                    public void onComplete(ShareCompleteMessage completeMsg) {
                        Logger.debug(TAG, "completeMsg" + completeMsg.getMessage());
                        if(shareResultListener!=null){
                            shareResultListener.onSuccess();
                        }

                        switch (entity.shareFrom){
                            case LiveRoom:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case MV:
                                Logger.debug(TAG, "--sharecnt getMvId TYPE_QZONE--" + entity.getMvId());
                                // QZone reports MV count 4 and Kugou metric "5".
                                entity.getMvShareCntListener().reportShareCount(entity.getMvId(), 4);
                                break;
                            case Interview:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case KugouliveRoom:
                                if (entity.enabled) {
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_landscape_sharetype","5");
                                }else{
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_sharetype","5");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCancel(ShareCancelMessage cancleMsg) {
                        // 分享被取消了
                        Logger.debug(TAG, "cancleMsg: " + cancleMsg.toString());
                        ToastUtils.show(activity, "取消了分享！");
                        if(shareResultListener!=null){
                            shareResultListener.onCancel();
                        }
                    }

                }, shareTitle, buildShareText(entity, false, type),entity.shareUrl,  entity.bmpPath);
            }
        });
    }

    /**
     * Unlike QQ, no install check is made; the text and a fresh SinaShareHelper are built on the
     * UI thread.
     */
    private static void shareWeibo(final Activity activity, final RoomShareInfo entity, final int type, final ShareResultListener shareResultListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The post is the share text followed straight by the URL, with no separator
                // added.
                String shareString = buildShareText(entity, false, type) + entity.shareUrl;
                Logger.debug(TAG, "---微博分享内容：" + shareString);

                SinaShareHelper weiboModel = new SinaShareHelper(activity);
                // Stores the helper on the entity, so code holding the entity can still reach it
                // after this method returns.
                entity.shareTarget = weiboModel;
                weiboModel.share(entity.bmpPath, shareString, new com.zaltatro.common.share.model.ShareCallback() {
                    @Override
                    public void onError(ShareErrorMessage msg) {
                        Logger.debug(TAG, "onError->" + msg);
                        ToastUtils.show(activity, "分享失败！" + msg.getMessage());
                        if(shareResultListener!=null){
                            // Within this class, this Weibo error path is the only place onFailure
                            // is called.
                            shareResultListener.onFailure();
                        }
                    }

                    @Override
                    public void onComplete(ShareCompleteMessage arg0) {
                        Logger.debug(TAG, "onComplete->");
                        ToastUtils.show(activity, "分享成功！");
                        if(shareResultListener!=null){
                            shareResultListener.onSuccess();
                        }
                        switch (entity.shareFrom){
                            case LiveRoom:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case MV:
                                Logger.debug(TAG, "--sharecnt getMvId TYPE_SINA--" + entity.getMvId());
                                // Weibo reports MV count 5 and Kugou metric "3".
                                entity.getMvShareCntListener().reportShareCount(entity.getMvId(), 5);
                                break;
                            case Interview:
                                ToastUtils.show(activity, "分享成功！");
                                break;
                            case KugouliveRoom:
                                if (entity.enabled) {
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_landscape_sharetype","3");
                                }else{
                                    UmsReporter.report(activity,"fx_kglive_click_liveroom_sharetype","3");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCancel(ShareCancelMessage arg0) {
                        Logger.debug(TAG, "onCancel->");
                        ToastUtils.show(activity, "取消了分享！");
                        if(shareResultListener!=null){
                            shareResultListener.onCancel();
                        }
                    }

                });

            }
        });
    }

    /**
     * Returns a text chosen by entity.shareFrom and, for LiveRoom and MV, by the share type; a
     * source with no case here yields "".
     */
    private static String buildShareText(RoomShareInfo entity, boolean needViewerNum, int type) {
        String desc = "";
        switch (entity.shareFrom) {
            case LiveRoom:
                String songInfo = entity.getSongName();
                // Reads the global LiveRoomState.enterRoomInfo: when there is no entered room or
                // its live name is empty, a fixed sentence is used whatever the type.
                if(LiveRoomState.enterRoomInfo==null || TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())){
                    desc = entity.getViewers() + "人正在繁星直播观看" + entity.getNickname() + "的酷拍MV，房间号" + entity.roomId;
                }else{
                    // Type 0, the timeline, gets a one-line sentence; every other type gets a
                    // line-broken block ending in a newline.
                    if(type==0){
                        if(songInfo != null && !songInfo.isEmpty()){
                            // Keeps what follows the first hyphen: "abc-def" becomes "def" and
                            // "a-b-c" becomes "b-c"; a name without a hyphen is kept whole. An
                            // empty or null name falls back to a fixed phrase.
                            if(songInfo.contains("-")){
                                songInfo=songInfo.substring(songInfo.indexOf("-")+1);
                                songInfo="演唱的"+songInfo;
                            }else{
                                songInfo="演唱的"+songInfo;
                            }
                        }else{
                            songInfo="的精彩表演";
                        }
                        desc = entity.getViewers() + "人正在繁星直播观看" + entity.getNickname() + songInfo + "，房间号" + entity.roomId;

                    }else{
                        if(songInfo != null && !songInfo.isEmpty()){
                            if(songInfo.contains("-")){
                                songInfo=songInfo.substring(songInfo.indexOf("-")+1);
                                songInfo="正在唱："+songInfo;
                            }else{
                                songInfo="正在唱："+songInfo;
                            }
                        }else{
                            songInfo="艺人的精彩表演";
                        }
                        desc = entity.getViewers() + "人正在观看\n" + songInfo + "\n房间号："+entity.roomId+"\n";
                    }
                }
                break;
            case Interview:
                desc = entity.getViewers() + "人正在观看。\n我在酷狗星乐坊发现" + entity.title + "的直播专访，快来和我一起看吧！";
                break;
            case MobileLive:
                // MobileLive counts viewers with getViewerCount(), KugouliveRoom reads the
                // viewerCount field, and LiveRoom and Interview use getViewers().
                desc = entity.getViewerCount() + "人正在观看艺人的精彩表演  房间号:" + entity.roomId;
                break;
            case MV:
                desc = "";
                String playCnt = "";
                int playCntInt = entity.getPlayCount();
                if(	playCntInt >= 10000 ){
                    playCnt = "（" + NumberParser.format(playCntInt) +"人观看过，艺人房号:" + entity.roomId +"）";
                }else{
                    playCnt ="（艺人房号:" + entity.roomId +"）";
                }
                // MV text by type: 0 gives title, nickname and suffix; 1 and 3 give the
                // description plus a fixed sentence; 4 and 5 give a tagged title with suffix; any
                // other type leaves "".
                switch (type) {
                    case 0:
                        desc = entity.title + " "+entity.getNickname()+"的作品" + playCnt;
                        break;
                    case 1:
                    case 3:
                        desc = entity.getDescription() + " 让您感受视频和听觉上的盛宴。";
                        break;
                    case 5:
                    case 4:
                        desc = "#繁星MV#" + entity.title + playCnt +" 让您感受视频和听觉上的盛宴。";
                        break;
                }
                break;
            case KugouliveRoom:
                desc = entity.getNickname() + "正在酷狗LIVE激情演唱，有" + entity.viewerCount
                        + "人正在与ta亲密互动，一起来看看吧！";
                break;
        }
        return desc;
    }

    /**
     * Decodes a local image sized to height × width (note height comes first), scaled to keep its
     * aspect ratio and, when crop is set, cut from the centre to exactly that size. It reads
     * bounds first, picks a sample size, decodes, scales and crops; an OutOfMemoryError yields
     * null.
     */
    private static Bitmap loadScaledBitmap(String fileName, int height, int width, boolean crop) {
        Bitmap bm = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outHeight and outWidth without allocating pixels; the
            // returned bitmap is normally null, hence the guard before recycle.
            options.inJustDecodeBounds = true;
            final Bitmap tmp = BitmapFactory.decodeFile(fileName, options);
            if (tmp != null) {
                tmp.recycle();
            }

            final double beY = options.outHeight * 1.0 / height;
            final double beX = options.outWidth * 1.0 / width;
            // Cropping takes the smaller ratio so the image still covers both target sides;
            // fitting takes the larger so it fits inside. The cast truncates, and the result is
            // floored at 1.
            options.inSampleSize = (int) (crop ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }
            // The sample size then grows until pixel count divided by it is at most 518400. For
            // 3000 wide × 2000 high at 150×150 with crop, beY is 13.33 and beX is 20, giving 13;
            // 6000000 / 13 is 461538, so the loop does not run.
            while (((options.outHeight * options.outWidth) / (options.inSampleSize)) > 720 * 720) {
                options.inSampleSize++;
            }
            int newH = height;
            int newW = width;
            // Continuing the example: beY is not above beX, so newH is 150 and newW is 150 × 3000
            // / 2000 = 225.
            if (crop) {
                if (beY > beX) {
                    newW = width;
                    newH = (int) (newW * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newH = height;
                    newW = (int) (newH * 1.0 * options.outWidth / options.outHeight);
                }
            } else {
                if (beY < beX) {
                    newW = width;
                    newH = (int) (newW * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newH = height;
                    newW = (int) (newH * 1.0 * options.outWidth / options.outHeight);
                }
            }
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(fileName, options);
            if (bm != null) {
                // The bitmap is scaled to exactly newW × newH, so the final size does not depend
                // on how the decoder applied inSampleSize.
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, newW, newH, true);
                if (scaledBitmap != null) {
                    bm.recycle();
                    bm = scaledBitmap;
                }
                if (crop) {
                    // Centre crop: each offset is half the excess, with >> 1 halving; in the
                    // example x is (225 − 150) >> 1 = 37 and y is 0, giving 150×150.
                    final Bitmap croppedBitmap = Bitmap.createBitmap(bm, (bm.getWidth() - width) >> 1,
                            (bm.getHeight() - height) >> 1, width, height);
                    if (croppedBitmap != null) {
                        bm.recycle();
                        bm = croppedBitmap;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            bm = null;
        }
        return bm;
    }

    /**
     * Optional receiver of share outcomes; each platform path calls it only after a null check.
     */
    public interface ShareResultListener{
        void onSuccess();
        void onCancel();
        void onFailure();
    }
}
