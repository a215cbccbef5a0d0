/*
 * Posts text, with an image when one is available, to Sina Weibo and reports the result to a
 * ShareListener. share keeps the listener and first downloads an http or https image to a fixed
 * local file. It then sends at once if already authorized, or starts authorization, whose result
 * the host must route in through onActivityResult. Sending reads the saved access token, uploads
 * the image if the file exists and otherwise posts text only. Request results pass through a
 * Handler as message 1 for success or 2 for failure before reaching the listener.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.sina.weibo.SinaAuthListener;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.share.sina.weibo.api.StatusesApi;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.WeiboAuthHelper;
import com.zaltatro.common.useraccount.AccessTokenKeeper;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageDownloadUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分享
 */
public class SinaWeiboShare {
    private String tag = "FxSinaWeiboModel";
    /**
     * Every remote image is saved under this one name in FxStorage.IMAGE_DIR, so each download
     * overwrites the previous one.
     */
    private String imageName = "sharehttp.jpg";

    /**
     * Per-call state: share overwrites these fields, so a second share started before the first
     * finishes changes the listener, text and image path that the first one will use.
     */
    private ShareListener callback;
    private String shareContent;
    private String imagePath;
    private WeiboAuthHelper sinaApi = null;
    private Activity activity;

    public SinaWeiboShare(Activity context) {

        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        sinaApi = new WeiboAuthHelper(context);

        this.activity = context;
    }

    /**
     * The listener is kept for the whole flow, through authorization and up to the final Handler
     * message.
     */
    public void share (String imgPath, String text, ShareListener listener) {
        callback = listener;
        prepareAndShare(imgPath, text);
    }

    /**
     * 网络图片先下载再分享，其余路径直接分享
     */
    private void prepareAndShare(String imgPath, String text) {

    	shareContent = text;
        imagePath = imgPath;
        Logger.info(tag, "imgPath: " + imgPath);
        if(!TextUtils.isEmpty(imgPath) && (imgPath.startsWith("http://") || imgPath.startsWith("https://")))  {//下载图片
            ImageDownloadUtil.downloadImage(imgPath, FxStorage.IMAGE_DIR,
            		imageName, new ImageDownloadUtil.DownloadCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onComplete() {

                    // The path points to the local copy only after the download reports
                    // completion, and sending starts from there.
                    imagePath = FxStorage.IMAGE_DIR + imageName;
                    dispatchShare();
                }
            });
        } else {
            //本地路径直接分享
            dispatchShare();
        }
    }

    private void dispatchShare() {
        // Both branches post through runOnUiThread, so sending or authorizing runs on the UI
        // thread whichever thread calls this, including the download callback's.
        if(sinaApi.isAuthorized()) {
            activity.runOnUiThread (new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    Logger.info(tag, "runOnUiThread->send->");
                    sendWeibo();
                }
            });

        } else {
            activity.runOnUiThread (new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    Logger.info(tag, "runOnUiThread->");
                    authorize();
                }
            });
        }
    }

    /**
     * The host activity has to pass its results on here so the helper can finish the authorization
     * started by authorize.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        sinaApi.onActivityResult(requestCode, resultCode, data);  //使授权回调结果生效
    }

    /**
     * 微博授权认证回调
     *
     */
    class AuthListener extends SinaAuthListener {

        AuthListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            // The uid is only saved along with the token and plays no part in sending.
            String user_id = values.getString("uid");
            // Built from the raw "expires_in" string. An invalid session is reported as a failure.
            SinaAccessToken accessToken = new SinaAccessToken(token, expiresIn);
            Logger.info(tag, "AuthDialogListener.onComplete -> expires time : " + expiresIn
                + ";isSessionValid:" + accessToken.isSessionValid());
            if (accessToken.isSessionValid()) {
                // The token is saved first because sendWeibo reads it back from storage rather
                // than taking this object.
                AccessTokenKeeper.writeAccessToken(activity, accessToken, user_id);
                // After a new authorization, sending runs on a new background thread, unlike the
                // already-authorized path, which sends on the UI thread. Results still reach the
                // listener through the handler.
                new Thread(new Runnable(){
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        sendWeibo();
                    }
                }).start();
            } else {
                // Message 2 reaches the listener as an error whose message is "failure".
                handler.sendEmptyMessage(2);
            }
        }
        @Override
        public void onCancel() {
            // Cancel and error from authorization call the listener directly instead of going
            // through the handler.
            if(callback != null) {
                ShareCancelMessage cancelResult = new ShareCancelMessage();
                callback.onCancel(cancelResult);
            }
        }
        @Override
        public void onError(Exception error) {
            if(callback != null) {
                ShareErrorMessage errorResult = new ShareErrorMessage();
                errorResult.setMessage("登录失败");
                callback.onError(errorResult);
            }
        }
    }

    private void authorize() {
        sinaApi.authorize(new AuthListener());
    }

    private void sendWeibo() {
        Bitmap imgData = null;
        // Reads the token that AuthListener, or an earlier session, saved.
        SinaAccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
        StatusesApi weiboAPI = new StatusesApi(activity, accessToken);
        if (!TextUtils.isEmpty(imagePath)) {
            // A path that is set but names a missing file falls back to a text-only post, the same
            // as having no path.
            if(new MediaFile(imagePath).exists()) {
                imgData = ImageUtil.loadBitmap(imagePath);
                weiboAPI.upload(shareContent,imgData,"", "", mRequestListener);
            } else {
                weiboAPI.update(shareContent,"", "", mRequestListener);
            }
        } else {
            weiboAPI.update(shareContent,"", "", mRequestListener);
        }
        Logger.info(tag, "send -> " + shareContent + ";  mFilePath: " + imagePath);
    }

    /**
     * 微博接口回调
     */
    private RequestListener mRequestListener = new RequestListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onComplete(String response) {

            Logger.info(tag, "mRequestListener->onComplete->response: " + response);
            // An empty response or one containing "error_code" is logged and reported as a
            // failure (message 2).
            if (TextUtils.isEmpty(response) || response.contains("error_code")) {
                // For an empty response the JSON parse throws and only the stack trace is printed;
                // either way the result is reported as a failure.
                try {
                    JSONObject json = new JSONObject(response);
                    String errorCode = json.getString("error_code");
                    String errorMsg = json.getString("error");
                    String error = "error_code: " + errorCode + "error_message: " + errorMsg;
                    Logger.info(tag, "mRequestListener->onComplete->error: " + error);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
                return;
            }
            // Any non-empty response without "error_code" counts as success.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(Exception e) {
            Logger.info(tag, "mRequestListener->onWeiboException: " + e.getMessage());
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this object, and messages are handled there.
     */
    private Handler handler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage (Message msg) {
            // Only 1 and 2 are ever sent; any other value falls through and is ignored.
            switch(msg.what) {
                case 2://failure
            	    if(callback != null) {
                        ShareErrorMessage failResult = new ShareErrorMessage();
                        failResult.setMessage("failure");
                        callback.onError(failResult);
            	    }
                    break;
                case 1://success
                    if(callback != null) {
                	    ShareCompleteMessage successResult = new ShareCompleteMessage();
                	    successResult.setMessage("success");
                        callback.onComplete(successResult);
                    }
                    break;
            }
        }
    };
}
