/*
 * Wraps WeiboShareClient for a single Weibo share: it stores the caller's listener, title and
 * image, and hands a file path or a compressed bitmap file to the client. Results come back two
 * ways. handleResponse forwards the response intent to the client, while authListener posts
 * message 1 or 2 to resultHandler, which then calls the stored listener's onComplete or onError.
 * Each share call replaces the listener, so only the latest share is reported.
 */
package com.zaltatro.ringtone.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.sina.weibo.SinaAuthListener;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboShareModel {
    private Activity activity;
    private String shareTitle;
    private Handler resultHandler;
    private WeiboShareClient shareClient;
    private ShareListener listener;
    private Bitmap shareImage;

    public WeiboShareModel(Activity activity) {
        shareClient = null;
        // The no-argument Handler binds to the looper of the thread that builds the model. Message
        // 1 calls onComplete with the message "success", 2 calls onError with "failure", other
        // codes are ignored, and a null listener drops the result.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            ShareCompleteMessage shareResp = new ShareCompleteMessage();
                            shareResp.setMessage("success");
                            listener.onComplete(shareResp);
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            ShareErrorMessage shareResp = new ShareErrorMessage();
                            shareResp.setMessage("failure");
                            listener.onError(shareResp);
                        }
                        break;
                    default:
                        break;
                }
            }


        };

        this.activity = activity;
        shareClient = new WeiboShareClient(activity);
    }

    //读本地图片分享
    public void sharePicture(String filePath, String title, ShareListener shareListener) {
        listener = shareListener;
        shareTitle = title;
        // The decoded bitmap is only kept in shareImage; the client receives the file path itself.
        shareImage = BitmapFactory.decodeFile(filePath);
        shareClient.share(filePath, title);
    }

    public void handleResponse(Intent intent, WbShareCallback callback) {
        shareClient.handleResponse(intent, callback);
    }

    public WeiboShareClient getShareClient() {
        return shareClient;
    }

    private SinaAuthListener authListener = new SinaAuthListener() {
        public void onComplete(String uid) {
            resultHandler.sendEmptyMessage(1);
        }

        public void onError(Exception e) {
            LogUtil.error(e);
            resultHandler.sendEmptyMessage(2);
        }
    };

    //读Bitmap分享
    public void shareBitmap(Bitmap bitmap, String shareTitle, ShareListener shareListener) {
        listener = shareListener;
        this.shareTitle = shareTitle;
        this.shareImage = bitmap;
        // The bitmap is written as a JPEG to the path from getShareImagePath; if the bitmap is
        // null or compression fails, mediaFile stays null and the client is called with a null
        // file and the text.
        String filePath = KeywordUtils.getShareImagePath(activity);

        MediaFile mediaFile = null;
        if (bitmap != null && BitmapUtil.compressToFile(bitmap, filePath, Bitmap.CompressFormat.JPEG)) {
            mediaFile = new MediaFile(filePath);
        }

        shareClient.share(mediaFile, shareTitle, false, false);
    }

    public boolean isInstalled() {
        return shareClient.isInstalled();
    }
}
