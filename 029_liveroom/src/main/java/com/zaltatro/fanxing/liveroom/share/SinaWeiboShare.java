/*
 * Shares text and an optional image to Weibo. An http image is first downloaded to a fixed local
 * file. sendToClient then prefers an installed Weibo app through an ACTION_SEND intent. Otherwise
 * it posts through the Open API with the stored token, or first runs SSO authorization, whose
 * callback saves the token and posts on a new thread. API outcomes and authorization failures
 * reach the ShareListener as message 1 or 2 on resultHandler; the app-client path reports nothing
 * back. shareText and imagePath are fields read by later callbacks, so a second share before the
 * first ends changes what those callbacks send.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DownloadUtils;
import com.zaltatro.fanxing.util.FileConstants;
import com.zaltatro.fanxing.util.LogUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：微博分享Model层 <br>
 *  
 */
public class SinaWeiboShare {
    /** 进行微博授权 */
    private AuthInfo authInfo;
    /**
     * Created anew on each authorizeSina call.
     */
    private SsoHandler ssoHandler;

    private Activity activity;
    /** 微博分享文字内容 */
    private String shareText;
    /** 微博分享的多媒体图片url */
    private String imagePath;
    private String logTag = "FxSinaWeiboModel";
    
    /**
     * Every http download is written to this same name, replacing the previous one.
     */
    private String imageFileName = "sharehttp.jpg";
    private ShareListener shareListener;

    public SinaWeiboShare(Activity sourceActivity) {
         activity = sourceActivity;
         authInfo = new AuthInfo(activity,
         "YOUR_WEIBO_APP_KEY", "http://redirect.example/","all");
    }
    
    
    
    /**
     * Replaces any listener from an earlier share, so pending results of that share go to the new
     * listener.
     */
    public void share(String imgPath , String text  , ShareListener listener){
        shareListener = listener;
        doShare(imgPath, text);
    }
    private void doShare(String imgPath , String text) {
        shareText = text;
        imagePath = imgPath;
        
        

        LogUtils.info(logTag, "imgPath: " + imgPath);

        if (!TextUtils.isEmpty(imgPath) && imgPath.startsWith("http://")) {//将网络图片下载下来进行分享
            DownloadUtils.download(imgPath, FileConstants.IMAGE_DIR, imageFileName, new DownloadUtils.DownloadCallback() {
                @Override
                public void onDownloaded() {//回调函数，图片下载完成后调用
                    // The directory and name are joined with no separator added, so IMAGE_DIR must
                    // end with one for the file to be found.
                    imagePath = FileConstants.IMAGE_DIR + imageFileName;
                    sendToClient();
                }
            });
        } else {
            sendToClient();
        }
    }

    private void sendToClient() {//调用本地支持分享功能的客户端进行图片分享。
        Intent intent = new Intent(Intent.ACTION_SEND);//分享图片意图
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/*");

        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("image/*");
            }
        }

        intent.putExtra(Intent.EXTRA_TEXT, shareText);//设置共享的文本

        // Only activities that match with the default category are listed.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY);//从包管理器获取能处理该分享意图的客户端列表

        if (list != null) {//列表不为空的话
            for (ResolveInfo info : list) {
                String name = info.activityInfo.packageName;
                LogUtils.info(logTag, "doSendClient->" + name);
                
                // The first Weibo package found gets the intent as an explicit target, and the
                // method returns without sending any result to the listener.
                if ("com.sina.weibo".equals(name) || "com.sina.mfweibo".equals(name)) {
                    intent.setClassName(name, info.activityInfo.name);
                    activity.startActivity(intent);
                    return;
                }
            }
        }

        // Both fallbacks are posted with runOnUiThread, so sendWeibo and authorizeSina start on
        // the UI thread even when this was reached from a download callback.
        if (hasValidToken()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(logTag, "runOnUiThread->send->");
                    sendWeibo();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(logTag, "runOnUiThread->");
                    authorizeSina();
                }
            });

        }
    }
    
    
    
    
    /**
     * 授权微博.
     */
    private void authorizeSina() {
        try {
         ssoHandler = new SsoHandler(activity, authInfo);
         ssoHandler.authorize(new AuthCallback());
         LogUtils.info(logTag, "authorize->");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(logTag, "authorize -> share authorize catch exception");
            // An exception while starting authorization is reported as failure through
            // resultHandler.
            resultHandler.sendEmptyMessage(2);
        }
    }
    
    /**
     * 判断【是否登录
     * @return true-登录 false-未登录
     */
    private boolean hasValidToken(){
        // Reads the stored token again on every call rather than caching it.
        Oauth2AccessToken accessToken = com.zaltatro.common.useraccount.AccessTokenKeeper.readAccessToken(activity);
        return accessToken.isSessionValid();
    }
    
    /**
     * Posts with upload and a decoded bitmap when the image file exists, and with text-only update
     * otherwise; either outcome goes to requestListener. It runs on the UI thread from
     * sendToClient but on a new thread from AuthCallback.
     */
    private void sendWeibo(){
        Oauth2AccessToken accessToken = com.zaltatro.common.useraccount.AccessTokenKeeper.readAccessToken(activity);
        StatusesAPI mWeiboAPI = new StatusesAPI(activity, "YOUR_WEIBO_APP_KEY", accessToken);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile(imagePath);
                mWeiboAPI.upload(shareText, bitmap, "", "", requestListener);
            }else{
                //不带图片的分享
                mWeiboAPI.update(shareText, "", "", requestListener);
            }
        }else{
            //不带图片的分享
            mWeiboAPI.update(shareText, "", "", requestListener);
        }

        LogUtils.info(logTag, "send -> " + shareText + ";  mFilePath: " + imagePath);
        
    }
    
    
    /**
     * 描述：微博的登录授权类. <br>
     */
    class AuthCallback implements WeiboAuthListener {
        public void onComplete(Bundle values) {
            // The token is built from the returned access_token and expires_in, and the uid is
            // stored with it.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");

            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            LogUtils.info(logTag, "AuthDialogListener.onComplete -> share sina token : ***; expires time : " + expires_in +";isSessionValid:"+accessToken.isSessionValid());

            // If the returned token is not valid, a failure result is sent.
            if (!accessToken.isSessionValid()) {
                resultHandler.sendEmptyMessage(2);
                return;
            }
            if (accessToken.isSessionValid()) {
                // The token is saved before posting, so the next share finds hasValidToken true
                // and skips authorization.
                com.zaltatro.common.useraccount.AccessTokenKeeper.writeAccessToken(activity, accessToken, uid);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        sendWeibo();
                    }
                }).start();

            } 

    }

        /**
         * Cancel and login errors call the listener directly, on whichever thread the SDK uses,
         * rather than through resultHandler.
         */
        public void onCancel() {
            if(shareListener!=null){
                ShareCancelMessage cmsg = new ShareCancelMessage();
                shareListener.onShareResult(cmsg);
            }
        }
        public void onWeiboException(WeiboException e) {
            if(shareListener!=null){
                ShareErrorMessage emsg = new ShareErrorMessage();
                emsg.setMessage("登录失败");
                shareListener.onShareResult(emsg);
            }
        }
    }
    
    /** 分享结果回调 */
    private Handler resultHandler = new Handler(){
        // The no-argument Handler constructor binds to the Looper of the thread that builds this
        // object, so results from background request callbacks arrive on that thread; any code
        // other than 1 or 2 is ignored.
        @Override
        public void handleMessage(Message msg) {
            // Message 1 reports success and 2 reports failure to the listener.
            switch (msg.what) {
                case 1://success
                    if(shareListener!=null){
                        ShareCompleteMessage cmsg = new ShareCompleteMessage();
                        cmsg.setMessage("success");
                        shareListener.onShareResult(cmsg);
                    }
                    break;
                case 2://error
                    if(shareListener!=null){
                        ShareErrorMessage emsg = new ShareErrorMessage();
                        emsg.setMessage("failure");
                        shareListener.onShareResult(emsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
 // 微博异步请求回调接口
    private RequestListener requestListener = new RequestListener() {
        public void onComplete(String response) {
            LogUtils.info(logTag, "mRequestListener->onComplete->response: " + response);
            // A null or empty response skips the check and is reported as success, e.g. "" sends
            // message 1.
            if (!TextUtils.isEmpty(response)) {
                // A response holding an error code is logged and reported as a failure; any other
                // response reports success.
                if (response.contains("error_code")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Parsing here only feeds the log; if the body lacks "error" or is not
                        // JSON, the JSONException is printed and failure is still sent.
                        String errMess = obj.getString("error");
                        String errCode = obj.getString("error_code");
                        String message = "error_code: " + errCode + "error_message: " + errMess;
                        LogUtils.info(logTag, "mRequestListener->onComplete->error: " + message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultHandler.sendEmptyMessage(2);
                    return;
                }
            }
            resultHandler.sendEmptyMessage(1);
        }

        public void onWeiboException(WeiboException e) {
            LogUtils.info(logTag, "mRequestListener->onWeiboException: " + e.getMessage());
            // Any SDK exception during the request reports failure.
            resultHandler.sendEmptyMessage(2);
        }

    };
    

    
}
