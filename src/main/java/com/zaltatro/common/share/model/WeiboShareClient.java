package com.zaltatro.common.share.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;

/** Posts text with an image through the Weibo app; Weibo hands its answer back in an intent. */
public class WeiboShareClient {
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    private final Activity activity;
    private final IWeiboShareAPI api;

    public WeiboShareClient(Activity activity) {
        this.activity = activity;
        api = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY, false);
        api.registerApp();
    }

    public boolean isInstalled() {
        return api.isWeiboAppInstalled();
    }

    /** Posts the text with the image at that path (none when empty or unreadable). */
    public void share(String imagePath, String text) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = text;
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                message.imageObject = new ImageObject();
                message.imageObject.setImageObject(bitmap);
            }
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        api.sendRequest(activity, request);
    }

    /** Posts the text with the image file (none when null). */
    public void share(File image, String text, boolean withWebpage, boolean withMusic) {
        share(image == null ? null : image.getPath(), text);
    }

    /** Gives Weibo's answer carried by the intent to response; false when the intent carries none. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        return api.handleWeiboResponse(intent, response);
    }

    /** Gives Weibo's answer carried by the intent to callback: done (0), cancelled (1) or failed. */
    public void handleResponse(Intent intent, final WbShareCallback callback) {
        api.handleWeiboResponse(intent, new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.errCode == 0) {
                    callback.onWbShareSuccess();
                } else if (response.errCode == 1) {
                    callback.onWbShareCancel();
                } else {
                    callback.onWbShareFail();
                }
            }
        });
    }

    /** Weibo answers through the intent (handleWeiboResponse); no activity result comes back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
