/*
 * Builds and sends ringtone shares to WeChat, QQ, QZone, Weibo and to any app that accepts an
 * image send intent, holding one model per target. The public share methods read the title, URLs
 * and content from a ShareEntry, fill in defaults such as the default header image or a bundled
 * cover bitmap, and hand the result to the model. WeChat and Weibo shares with an image URL first
 * load the cover through Glide, so they complete asynchronously. The model fields are what later
 * activity results and Weibo responses are routed to, so each new share replaces whatever an
 * earlier pending result would reach. qqFriendModel is created once in the constructor, while the
 * other models are recreated on every share.
 */
package com.zaltatro.ringtone.share.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.common.sharev2.tools.KGShareMainActivity;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.resource.R;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class RingShareEntry {
    /**
     * Image URL written into the entry by the QZone and QQ music shares when it has no image URL.
     */
    public final static String SHARE_DEFAULT_HEADER = "http://images.example/share/default_header.jpg";
    private KGShareMainActivity mActivity;
    private WXShareApi mWeiXinModel = null;
    private QZoneShareModel mQQZoneModel = null;
    private QQShareModel qqFriendModel = null;
    /**
     * Assigned only by the Weibo share methods; until then it is null, and getRingSinaWeiboModel
     * returns that null.
     */
    private WeiboShareModel mWeiboModel;

    public RingShareEntry(KGShareMainActivity activity) {
        qqFriendModel = new QQShareModel();
        mActivity = activity;
        qqFriendModel.init();
    }

    /**
     * A valid image URL is loaded through Glide first; otherwise the bundled cover, decoded at
     * 150x150, is used straight away. inTime is passed down unchanged to sendMessage.
     */
    public void shareToWeiXin(boolean inTime, ShareEntry opus) {
        String picUrl = opus.getImageUrl();
        if (URLUtil.isValidUrl(picUrl)) {
            loadShareToWeiXinImage(inTime, opus, picUrl);
        } else {
            loadOpusUrlShareToWX(inTime, opus, BitmapUtil.decodeResource(mActivity.getApplicationContext(), R.drawable.ring_other_singer, 150, 150));
        }
    }

    /**
     * Writes the entry's own audio URL back into it and forwards to the private three-argument
     * shareToWeiXin with the cover bitmap.
     */
    private void loadOpusUrlShareToWX(final boolean needInTime, final ShareEntry opus, final Bitmap coverBit) {
        String url = opus.getAudioUrl();
        Log.d("ShareEntry", "url: " + url);
        opus.setAudioUrl(url);
        shareToWeiXin(needInTime, opus, coverBit);
    }

    private void loadOpusUrlShareToQQ(final ShareEntry opus, final ShareListener shareListener) {
        String url = opus.getAudioUrl();
        Log.d("ShareEntry", "url: " + url);
        opus.setAudioUrl(url);
        shareToQQWithAudio(opus,shareListener);
    }


    /**
     * Loads through the application context rather than the activity; a failed load falls back to
     * the bundled cover, but a ready bitmap that is null or recycled ends the share without
     * sending anything.
     */
    private void loadShareToWeiXinImage(final boolean inTime, final ShareEntry opus, final String coverUrl) {

        com.bumptech.glide.Glide.with(mActivity.getApplicationContext()).load(coverUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null && !resource.isRecycled()) {
                    loadOpusUrlShareToWX(inTime, opus, resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap des = BitmapUtil.decodeResource(
                        mActivity.getApplicationContext(), R.drawable.ring_other_singer, 150, 150);
                loadOpusUrlShareToWX(inTime, opus, des);
            }
        });
    }

    /**
     * Compresses to JPEG at quality 80 in memory; when needRecycle is true the bitmap is recycled
     * after compression, so the caller must not use it afterwards.
     */
    private byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.error(e);
        }

        return result;
    }

    /**
     * 将本地图片文件分享到微信会话或者朋友圈
     *
     * @param inTime  true 分享到朋友圈; false 分享给微信会话
     */
    public void sharePicToWeiXin(String picPath, boolean inTime) {
        //初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();

        imgObj.setImagePath(picPath);
        //初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(picPath);
        if (bmp != null) {
            final Bitmap thumbBmp = BitmapUtil.createThumbnail(bmp, 15.0);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }
        // A new WXShareApi is built on every share and kept in mWeiXinModel, which
        // isWXAppInstalled later reads.
        mWeiXinModel = new WXShareApi("RINGTONE");

        // Warnings are posted to the UI thread so this method can also run off it. A moments share
        // (inTime true) additionally needs getWXAppSupportAPI() to be at least 553779201, while a
        // chat share skips that check.
        if (!mWeiXinModel.isWXAppInstalled()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWarning(mActivity, "请安装最新版本的微信!");
                }
            });

        } else if (inTime && mWeiXinModel.getWXAppSupportAPI() < 553779201) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWarning(mActivity, "请安装最新版本的微信!");
                }
            });

        } else {
            mWeiXinModel.sendMessage(inTime, msg);
        }
    }

    /**
     * Returns true before any WeChat share has run, because no model exists yet to ask.
     */
    public boolean isWXAppInstalled() {
        if (mWeiXinModel == null) {
            return true;
        } else {
            return mWeiXinModel.isWXAppInstalled();
        }
    }

    private void shareToWeiXin(boolean inTime, ShareEntry opus, Bitmap bitmap) {
        mWeiXinModel = new WXShareApi("RINGTONE");
        if (!mWeiXinModel.isWXAppInstalled()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mActivity, "请安装最新版本的微信!");
                }
            });

        } else if (inTime && mWeiXinModel.getWXAppSupportAPI() < 553779201) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mActivity, "请安装最新版本的微信!");
                }
            });
        } else {
            String url = opus.getTargetUrl();
            String title = opus.getTitle();
            String dataUrl = opus.getAudioUrl();
            WXMediaMessage msg = new WXMediaMessage();
            // A non-web entry goes out as a music object, with the target URL as the page and the
            // audio URL as the data stream, and both are reused for the low-band fields; a web
            // entry carries only the target URL.
            if (!opus.isWebPage()) {
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = url;
                music.musicDataUrl = dataUrl;
                music.musicLowBandUrl = url;
                music.musicLowBandDataUrl = dataUrl;

                msg.mediaObject = music;
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                msg.mediaObject = webpageObject;

            }

            msg.title = title;

            // The description is the formatted content, a dash and the title; for content "A" and
            // title "B" it is formatDescription("A") followed by "-B".
            msg.description = opus.formatDescription(opus.getContent()) + "-" + opus.getTitle();
            Bitmap thumb = bitmap;
            // Falls back to the bundled cover when no usable bitmap came in, then scales anything
            // wider or taller than 150 to 150x150; a 300x200 cover is scaled, while a 120x150 one
            // is kept as is.
            if (thumb == null || thumb.isRecycled()) {
                thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ring_other_singer);
            }

            if (thumb.getWidth() > 150 || thumb.getHeight() > 150) {
                thumb = BitmapUtil.scale(thumb, 150, 150);
            }

            msg.setThumbImage(thumb);
            mWeiXinModel.sendMessage(inTime, msg);
        }
    }

    /**
     * 分享到QQ空间
     */
    public void ShareToQQZone(ShareEntry opus, ShareListener shareListener) {
        // A null or empty image URL is replaced inside the entry itself, so the caller's
        // ShareEntry still holds the default afterwards.
        if (opus.getImageUrl() == null || "".equals(opus.getImageUrl())) {
            opus.setImageUrl(SHARE_DEFAULT_HEADER);
        }

        String title = opus.getTitle();
        String targetUrl = opus.getTargetUrl();
        String imgUrl = opus.getImageUrl();
        String content = opus.getContent();

        // A fresh model per share; onQQZoneShareActivityResult forwards only to the most recently
        // created one.
        mQQZoneModel = new QZoneShareModel();
        mQQZoneModel.init();

        mQQZoneModel.share(mActivity, shareListener, title, content, targetUrl, imgUrl);
    }

    /**
     * 分享图片到QQ空间
     */
    public void sharePicToQQZone(String picPath, String title, String targetUrl, String content, ShareListener shareListener) {
        mQQZoneModel = new QZoneShareModel();
        mQQZoneModel.init();

        mQQZoneModel.share(mActivity, shareListener, title, content, targetUrl, picPath);
    }

    /**
     * 分享到QQ空间
     */
    public void sharePicToQQZone(String picPath, String title, String targetUrl, String content, boolean isPic, ShareListener shareListener) {
        mQQZoneModel = new QZoneShareModel();
        mQQZoneModel.init();
        // isPic goes to setImageOnly before sharing, whereas the five-argument overload never
        // calls setImageOnly.
        mQQZoneModel.setImageOnly(isPic);

        mQQZoneModel.share(mActivity, shareListener, title, content, targetUrl, picPath);
    }

    /**
     * Does nothing if no QZone share has run yet.
     */
    public void onQQZoneShareActivityResult(int requestCode, int resultCode, Intent data) {
        if (mQQZoneModel != null) {
            mQQZoneModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享图片到QQ好友
     */
    public void sharePicToQQ(String picPath, ShareListener shareListener) {
        // This sets the flag on qqFriendModel, the same long-lived instance that
        // shareToQQWithAudio uses.
        qqFriendModel.setImageOnly(true);
        qqFriendModel.share(mActivity, shareListener, null, null, null, picPath);
    }

    public void onQQShareActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqFriendModel != null) {
            qqFriendModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Feeds data to the QQ model as a successful result under request code 10103, the same code
     * BaseShareDelegate routes to onQQShareActivityResult.
     */
    public void sharePicToQQSsoCallback(Intent data) {
        if (qqFriendModel != null) {
            qqFriendModel.onActivityResult(10103, Activity.RESULT_OK, data);
        }
    }

    /**
     * 分享到其他应用
     *
     * @param url         内容需要带的url
     * @return 返回true表示此应用被安装，反之为否
     */
    public boolean shareToOther(Context context, String packageName, String title, String content, String uri, String url,
                                boolean isRealPath) {
        // With isRealPath the uri is used directly as a file path; otherwise the bitmap it names
        // is loaded and saved as a JPEG at a new path from StringUtils.getSaveFilePath().
        File file;
        if (isRealPath) {
            file = new File(uri);
        } else {
            Bitmap bitmap = BitmapUtil.loadBitmap(uri);
            String tmpPath = StringUtils.getSaveFilePath();

            BitmapUtil.saveBitmap(bitmap, tmpPath, Bitmap.CompressFormat.JPEG);
            file = new File(tmpPath);
        }

        boolean installed = false;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Picks the first image-send activity whose lower-cased package or class name contains
        // packageName as a substring, so a packageName with upper-case letters never matches. If
        // no activity matches, nothing is launched and false is returned.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(packageName)
                        || info.activityInfo.name.toLowerCase().contains(packageName)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // The text is content and url joined with no separator between them.
                    intent.putExtra(Intent.EXTRA_TEXT, content + url);
                    intent.setPackage(info.activityInfo.packageName);
                    installed = true;
                    break;
                }
            }
        }

        if (!installed) {
            return false;
        }

        context.startActivity(Intent.createChooser(intent, "Select"));
        return true;
    }

    public void ShareToQQ(final ShareEntry opus, final ShareListener shareListener) {
        loadOpusUrlShareToQQ(opus, shareListener);
    }

    private void shareToQQWithAudio(ShareEntry opus, ShareListener shareListener) {
        // Applies the same default-image rule as ShareToQQZone, and also passes the audio URL on
        // to shareMusic.
        if (opus.getImageUrl() == null || "".equals(opus.getImageUrl())) {
            opus.setImageUrl(SHARE_DEFAULT_HEADER);
        }

        String title = opus.getTitle();
        String targetUrl = opus.getTargetUrl();
        String imgUrl = opus.getImageUrl();
        String content = opus.getContent();
        String audio = opus.getAudioUrl();

        qqFriendModel.shareMusic(mActivity, shareListener, title, content, targetUrl, imgUrl, audio);
    }

    /**
     * Besides returning false, it posts an install warning on the UI thread, so callers see a
     * message without showing their own.
     */
    public boolean isInstallQQ() {
        boolean isOk = true;
        if (!QQShareModel.isQQInstalled(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWarning(mActivity, "请安装最新版本手机QQ!");
                }
            });
            isOk = false;
        }

        return isOk;
    }


    public void sharePicToWeibo(final String imagePath, final ShareListener shareListener) {
        sharePicToWeibo(imagePath, "示例应用", shareListener);

    }

    /**
     * The new model replaces mWeiboModel before the install check; when Weibo isn't installed, the
     * listener's onError receives a null message, so listeners must accept null.
     */
    public void sharePicToWeibo(final String imagePath, final String title, final ShareListener shareListener) {
        mWeiboModel = new WeiboShareModel(mActivity);
        if (!mWeiboModel.isInstalled()) {
            if (shareListener != null) {
                shareListener.onError((ShareErrorMessage) null);
            }
        } else {
            mWeiboModel.sharePicture(imagePath, title, shareListener);
        }
    }

    public void handleWeiboResponse(Intent data, WbShareCallback callback) {
        mWeiboModel.handleResponse(data, callback);
    }

    /**
     * With an image URL the share waits for Glide, and only a ready, non-recycled bitmap leads to
     * shareToWeiboBase; without one it shares with a null bitmap at once.
     */
    public void shareToWeibo(final ShareEntry opus, final ShareListener shareListener) {
        if (!TextUtils.isEmpty(opus.getImageUrl())) {
            com.bumptech.glide.Glide.with(mActivity).load(opus.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && !resource.isRecycled()) {
                        shareToWeiboBase(opus, shareListener, resource);
                    }
                }

            });
        } else {
            shareToWeiboBase(opus, shareListener, null);
        }
    }

    private void shareToWeiboBase(ShareEntry opus, final ShareListener shareListener, final Bitmap thumb) {
        mWeiboModel = new WeiboShareModel(mActivity);
        // The text is the formatted Weibo content, then a space, then the target URL.
        mWeiboModel.shareBitmap(thumb, opus.formatWeiboText(opus.getWeiboContent()) + " " + opus.getTargetUrl(), shareListener);
    }

    public WeiboShareModel getRingSinaWeiboModel() {
        return mWeiboModel;
    }

}
