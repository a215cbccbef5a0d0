/*
 * Performs the platform part of a share for five types: WeChat friend (0), WeChat timeline (1), QQ
 * friend (3), QQ zone (4) and Weibo (5). share records click events and stores the caller's
 * listener in a static field. Each platform method then builds its title and text through
 * buildShareText and hands them to that platform's model or SDK. Results reach the listener either
 * through the model it is passed to or, for WeChat, through a callback registered on
 * WXEntryActivity. The static listener is cleared once it has been used or handed over, so a newer
 * share simply replaces any listener still waiting.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.FxLog;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * 各种分享的类
 */
public class ShareHelper2 {

    private static final String TAG = ShareHelper2.class.getSimpleName();
    /**
     * The one listener for the share in progress. share overwrites it, and every path of the five
     * platform methods sets it to null after a result or after passing it on, so a late callback
     * finds null and is dropped.
     */
    private static ShareListener shareListener;

    /**
     * 直播分享
     *
     * @param activity
     * @param type     微信好友，朋友圈，QQ，QQ空间，微博
     * @param entity   分享文本内容
     */
    public static void share(final Activity activity, int type, final ShareInfo entity, ShareListener iShareUiListener) {
        FxLog.debug(TAG, "share url : " + entity.shareUrl + "; short Url:" + entity.shortUrl);
        shareListener = iShareUiListener;
        // Types other than 0, 1, 3, 4 and 5 match no case: nothing is sent, no callback fires and
        // the stored listener stays set until the next share.
        switch (type) {
            case 0: // 微信好友
                FxLog.info(TAG, "微信好友分享点击事件");
                UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_weixin");
                shareWeChat(activity, entity, false, type);
                break;
            case 1: // 微信朋友圈
                FxLog.info(TAG, "");
                UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_weixinpyq");
                shareWeChat(activity, entity, true, type);
                break;
            case 3: // QQ
                FxLog.info(TAG, "QQ好友分享点击事件");
                UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_qq");
                shareQQ(activity, entity, type);
                break;
            case 4: // QQ空间
                FxLog.info(TAG, "QQ空间分享点击事件");
                UmsReporter.onEvent(activity, "fx_click_liveroom_more_invite_qqzone");
                shareQZone(activity, entity, type);
                break;
            // Weibo is the only type that records no click event here.
            case 5: // 微博
                shareWeibo(activity, entity, type);
                break;
        }
    }


    /**
     * 以微信好友，朋友圈发送到微信
     *
     * @param activity
     * @param entity
     * @param isTimeline true：朋友圈，false:微信好友
     * @param type
     */
    private static void shareWeChat(final Activity activity, final ShareInfo entity, final boolean isTimeline, final int type) {
        // A new WXShareApi is made per call; ShareController calls WXShareApi.init before reaching
        // this method.
        final WXShareApi wxModel = new WXShareApi();
        if (!wxModel.isWXAppInstalled()) {
            // Errors are posted to the UI thread because this method runs on ShareController's
            // work thread, and the listener shows toasts and closes the dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareListener != null) {
                        ShareErrorMessage msg = new ShareErrorMessage();
                        msg.setMessage("");
                        shareListener.onError(msg);
                    }
                    shareListener = null;
                }
            });

        }
        // 朋友圈要检查微信版本
        else if (isTimeline && wxModel.getWXAppSupportAPI() < 0x21020001) {
            FxLog.error("wei xin friend not suppored");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, "请安装最新版本的微信!");
                    if (shareListener != null) {
                        ShareErrorMessage msg = new ShareErrorMessage();
                        msg.setMessage("请安装最新版本的微信");
                        shareListener.onError(msg);
                    }
                    shareListener = null;
                }
            });

        } else {
            // Both targets link to the short URL; they differ only in where the entity title and
            // the built text go.
            final WXMediaMessage msg = new WXMediaMessage();
            // 朋友圈
            if (isTimeline) {
                // For the timeline, the entity title becomes the description and the built text
                // becomes the title.
                WXWebpageObject webObj = new WXWebpageObject();
                webObj.webpageUrl = entity.shortUrl;
                msg.mediaObject = webObj;
                msg.description = entity.title;
                msg.title = buildShareText(entity, false, type);
            } else {
                WXWebpageObject webObj = new WXWebpageObject();
                webObj.webpageUrl = entity.shortUrl;
                msg.mediaObject = webObj;
                // 微信好友
                msg.description = buildShareText(entity, true, type);
                // For friend shares of an MV, the play-count suffix is added to the title only
                // when the count is at least 10000; other sources use the bare title.
                int playCnt = entity.getPlayCount();
                String playCnts = "";
                if (playCnt >= 10000) {
                    playCnts = "" + playCnt + "";
                }
                msg.title = entity.source == ShareInfo.ShareSource.MV ? entity.title + playCnts : entity.title;
            }

            // A path starting with "http" is downloaded synchronously, blocking the calling
            // thread. Any failure, including a decode that returns null, is caught and the message
            // goes out without a thumbnail. A null imagePath throws here and propagates to the
            // caller.
            if (entity.imagePath.startsWith("http")) {
                try {
                    InputStream in = new URL(entity.imagePath).openStream();
                    try {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        // The downloaded image is stretched to exactly 150 by 150 regardless of
                        // its aspect ratio, and the full-size bitmap is freed at once.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        bmp.recycle();
                        msg.setThumbImage(thumbBmp);
                    } finally {
                        in.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                // Local files go through loadScaledBitmap with forceLimit true, which scales and
                // centre-crops to 150 by 150; a null result leaves the message without a
                // thumbnail.
                msg.setThumbImage(loadScaledBitmap(entity.imagePath, 150, 150, true));
            }

            // The result listener is registered before sendMessage. Codes 0, -4 and -2 become
            // complete, error and cancel; any other code calls nothing, but the static listener is
            // cleared in every case.
            WXEntryActivity.setShareResultListener(new WXEntryActivity.ShareResultListener() {
                @Override
                public void onResult(int baseReq) {
                    FxLog.debug(TAG, "--shareWX--" + baseReq + type);

                    switch (baseReq) {
                        case 0: {
                            ShareCompleteMessage cmsg = new ShareCompleteMessage();
                            cmsg.setCode(baseReq);
                            cmsg.setMessage("");
                            if (shareListener != null) {
                                shareListener.onComplete(cmsg);
                            }
                            break;
                        }
                        case -4: {
                            ShareErrorMessage errorMsg = new ShareErrorMessage();
                            errorMsg.setMessage("");
                            if (shareListener != null) {
                                shareListener.onError(errorMsg);
                            }
                            break;
                        }
                        case -2: {
                            ShareCancelMessage cancleMsg = new ShareCancelMessage();

                            if (shareListener != null) {
                                shareListener.onCancel(cancleMsg);
                            }
                            break;
                        }
                    }
                    shareListener = null;
                }
            });

            wxModel.sendMessage(isTimeline, msg);

        }

    }

    private static void shareQQ(final Activity activity, final ShareInfo entity, final int type) {
        FxLog.debug(TAG, "shareQQ");
        // The check and the hand-off both run on the UI thread. The listener is passed to the QQ
        // model and then the static field is cleared, so only the model's own reference can
        // deliver the result; a missing QQ app is reported as an error instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QQShareModel qqFriendModel = entity.qqShareModel;
                if (!QQShareModel.isQQInstalled(activity)) {
                    ToastUtils.showToast(activity, "");
                    if (shareListener != null) {
                        ShareErrorMessage msg = new ShareErrorMessage();
                        msg.setMessage("");
                        shareListener.onError(msg);
                    }
                } else {
                    String s1;
                    int playCnt = entity.getPlayCount();
                    String playCnts = "";
                    if (playCnt >= 10000) {
                        playCnts = "" + playCnt + "";
                    }
                    // Same title rule as WeChat friend shares: MV titles get the play count
                    // appended once it reaches 10000.
                    s1 = entity.source == ShareInfo.ShareSource.MV ? entity.title + playCnts : entity.title;
                    qqFriendModel.share(activity, shareListener, s1, buildShareText(entity, true, type), entity.shortUrl, entity.imagePath);
                }
                shareListener = null;
            }
        });

    }

    private static void shareQZone(final Activity activity, final ShareInfo entity, final int type) {
        FxLog.debug(TAG, "shareQZone");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QZoneShareModel qqzone = entity.qqZoneShareModel;
                // QQ zone availability is checked with the same QQShareModel.isQQInstalled call as
                // QQ friends, and the plain entity title is used.
                if (!QQShareModel.isQQInstalled(activity)) {
                    ToastUtils.showToast(activity, "");
                    if (shareListener != null) {
                        ShareErrorMessage msg = new ShareErrorMessage();
                        msg.setMessage("");
                        shareListener.onError(msg);
                    }
                } else {
                    qqzone.share(activity, shareListener, entity.title, buildShareText(entity, false, type), entity.shortUrl, entity.imagePath);
                }
                shareListener = null;
            }
        });

    }


    private static void shareWeibo(final Activity activity, final ShareInfo entity, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Weibo text is the built text followed directly by the short URL.
                String shareString = buildShareText(entity, false, type) + entity.shortUrl;
                FxLog.debug(TAG, "" + shareString);
                // The new SinaWeiboShare is stored on entity.weiboShareModel and receives the
                // listener before the static field is cleared. No installation check is made here;
                // ShareController only changes its dialog for that case.
                SinaWeiboShare weiboModel = new SinaWeiboShare(activity);
                entity.weiboShareModel = weiboModel;
                weiboModel.share(entity.imagePath, shareString, shareListener);
                shareListener = null;
            }
        });

    }


    /**
     * 构建分享文本
     *
     * @param entity 实体
     * @return
     */
    private static String buildShareText(ShareInfo entity, boolean needViewerNum, int type) {
        // The result depends on entity.source and the share type; an unlisted source, or an MV
        // share with an unlisted type such as 2, returns this empty starting value.
        String text = "";
        switch (entity.source) {
            case LiveRoom:

                String songName = entity.getSongName();
                // For the timeline, only the part after the first hyphen of the song name is kept,
                // so "Singer-Title" yields "Title". The text then chains the viewer count, a fixed
                // phrase, the nickname, the song part and the room id.
                if (type == 1) {// 分享至朋友圈特殊处理
                    if (songName == null || songName.isEmpty()) {
                        songName = "";
                    } else if (songName.contains("-")) {
                        songName = "" + songName.substring(songName.indexOf("-") + 1);
                    } else {
                        songName = "" + songName;
                    }
                    text = entity.getViewers() + "人正在繁星直播观看" + entity.getNickname() + songName + "" + entity.roomId;
                } else {
                    // Other types replace a missing or empty song name with a default phrase, and
                    // their text ends with a newline.
                    if (songName == null || songName.isEmpty()) {
                        songName = "艺人的精彩表演";
                    } else if (songName.contains("-")) {
                        songName = "" + songName.substring(songName.indexOf("-") + 1);
                    } else {
                        songName = "" + songName;
                    }
                    text = entity.getViewers() + "" + songName + "" + entity.roomId + "\n";
                }
                break;
            case Interview://专访分享
                // Interview text uses only the viewer count and the title, whatever the type.
                text = entity.getViewers() + "人正在观看。\n我在酷狗星乐坊发现" + entity.title + "的直播专访，快来和我一起看吧！";
                break;
            case MV: {
                text = "";
                int playCnt = entity.getPlayCount();
                String playCnts = "";
                // The play count is added only from 10000 up: 9999 adds nothing, while 12000 adds
                // a suffix built from that number.
                if (playCnt >= 10000) {
                    playCnts = "" + playCnt + "";
                }
                // Type 1 joins the title, nickname and count. Types 0 and 3 use the description
                // with a fixed tag line. Types 4 and 5 use the title and count with the same tag
                // line.
                switch (type) {
                    case 1:
                        text = entity.title + " " + entity.getNickname() + "" + playCnts;
                        break;
                    case 0: // 微信好友
                    case 3: // QQ好友
                        text = entity.getDescription() + " 让您感受视频和听觉上的盛宴。@繁星网出品";
                        break;
                    case 4: // qq空间
                    case 5: // 微博
                        text = "" + entity.title + playCnts + " 让您感受视频和听觉上的盛宴。@繁星网出品";
                        break;
                }
                break;
            }
        }
        return text;
    }


    /**
     * 载入缩放来自本地路径的图片
     *
     * @param path       路径
     * @param limHeight  最大纵向临界值，须大于0
     * @param limWidth   最大横向临界值，须大于0
     * @param forceLimit 是否强制收缩并裁切至临界尺寸
     * @return 处理后的Bitmap，若内存不足或解码失败，返回null
     */
    private static Bitmap loadScaledBitmap(String path, int limHeight, int limWidth, boolean forceLimit) {
        // Requires a non-empty path and positive limits; what happens when this fails depends on
        // Assertions.
        Assertions.assertTrue(path != null && !path.equals("") && limHeight > 0 && limWidth > 0);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bm;
        try {
            // 首次读取，只获取图片尺寸
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // normally returns null, hence the guarded recycle. An unreadable file gives sizes of
            // -1, so the ratios go negative, the sample size clamps to 1 and the second decode
            // returns null.
            bm = BitmapFactory.decodeFile(path, opts);
            if (bm != null)
                bm.recycle();
            // These are the ratios of source size to limit. For example, 3000x2000 against 150x150
            // gives beY 13.33 and beX 20.
            double beY = 1.0 * opts.outHeight / limHeight;
            double beX = 1.0 * opts.outWidth / limWidth;
            // Force-limit takes the smaller ratio so that both sides stay at least at the limit
            // for the later crop. Otherwise it takes the larger ratio so the whole image fits. In
            // the example the sample size is 13 with force-limit and 20 without it.
            opts.inSampleSize = (int) (forceLimit ? (beY > beX ? beX : beY) : // 强制收缩，取宽高中较小的倍数
                    ((beY < beX ? beX : beY)));// 非强制收缩，取宽高中较大的倍数
            // After clamping to at least 1, the loop below raises the sample size while the
            // original pixel count divided by it exceeds 720*720. For 3000x2000 at 13 that is
            // 461538, under 518400, so 13 stays.
            if (opts.inSampleSize <= 1) {
                opts.inSampleSize = 1;
            }
            // 图片对像素数进行控制（720*720）
            while ((opts.outHeight * opts.outWidth) / opts.inSampleSize > 720 * 720)
                opts.inSampleSize++;
            // 根据是否强制执行限制条件，按原图比例计算缩放后的尺寸
            int newHeight = limHeight;
            int newWidth = limWidth;
            // The target keeps the source aspect ratio. With force-limit, the smaller-ratio side
            // is set to its limit and the other side exceeds its limit; without it, the
            // larger-ratio side is set to its limit and the other side falls below its limit. For
            // 3000x2000 this gives 225x150 with force-limit and 150x100 without it.
            if (forceLimit) {
                if (beY > beX) {
                    newHeight = (int) (1.0 * newWidth * opts.outHeight / opts.outWidth);
                } else {
                    newWidth = (int) (1.0 * newHeight * opts.outWidth / opts.outHeight);
                }
            } else {
                if (beY < beX) {
                    newHeight = (int) (1.0 * newWidth * opts.outHeight / opts.outWidth);
                } else {
                    newWidth = (int) (1.0 * newHeight * opts.outWidth / opts.outHeight);
                }
            }
            opts.inJustDecodeBounds = false;
            // The second decode loads the image reduced by the sample size; createScaledBitmap
            // then brings it to the exact target size.
            bm = BitmapFactory.decodeFile(path, opts);
            if (bm == null) {
                return null;
            } else {
                // 二次压缩(提高精度)
                Bitmap bmp = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
                if (bmp != null) {
                    bm.recycle();
                    bm = bmp;
                }
                // 裁切部分
                if (forceLimit) {
                    // The crop window is centred: for 225x150 this gives x 37 and y 0, leaving
                    // 150x150.
                    int x = (bm.getWidth() - limWidth) >> 1; // 除以2的简便方法，>>1
                    int y = (bm.getHeight() - limHeight) >> 1;
                    bmp = Bitmap.createBitmap(bm, x, y, limWidth, limHeight);
                    if (bmp != null) {
                        bm.recycle();
                        bm = bmp;
                    }
                }
            }
        } catch (OutOfMemoryError err) {
            // Only OutOfMemoryError is caught, and it turns into a null result; other throwables
            // propagate to the caller.
            bm = null;
        }
        return bm;
    }

}
