/*
 * Creates a Weibo SDK share API for the given activity and registers the app with it only if the
 * Weibo client is installed. It sends multi-message share requests through that API. shareMessage
 * checks for the client again on each call and shows a toast instead of sending when it is
 * missing.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.app.Activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareHelper{
    private Activity activity;
    private IWeiboShareAPI shareApi;
    public WeiboShareHelper(Activity activity){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        // 创建微博 SDK 接口实例
        shareApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY", false);
        // Registration happens only at construction, so if the client is installed later,
        // shareMessage sends requests through an API that was never registered.
        if(shareApi.isWeiboAppInstalled()){
            shareApi.registerApp();
        }
    }
    public void shareMessage(WeiboMultiMessage message){
        if (!shareApi.isWeiboAppInstalled()) {
            ToastUtils.show(activity, activity.getString(R.string.fx_share_thirdshare_sina_error_not_installed));
        }else {
            // The current time in milliseconds serves as the request's transaction id.
            String transaction = String.valueOf(System.currentTimeMillis());
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = transaction;
            request.multiMessage = message;
            shareApi.sendRequest(activity, request);
        }
    }
}
