/*
 * Shares a WeiboMultiMessage through the Weibo SDK. The constructor registers the app only when
 * the Weibo client is installed, and installation is checked again before each send.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.app.Activity;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareHelper {

	private IWeiboShareAPI shareApi;
	private Activity activity;

	public WeiboShareHelper(Activity activity) {

		this.activity = activity;
		shareApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY", false);

		if (shareApi.isWeiboAppInstalled()) {
			shareApi.registerApp();
		}
	}

	/**
	 * 分享消息至新浪微博
	 */
	public void sendMessage(WeiboMultiMessage message) {

		// If Weibo is missing, only a toast is shown, and unlike the WeChat helper no ShareEvent
		// is posted.
		if (!shareApi.isWeiboAppInstalled()) {
			ToastUtils.showToast(activity, activity.getString(StringIds.fx_share_thirdshare_sina_error_not_installed));
			return;
		}

		// 以当前时间作为请求的唯一标识
		String sina_transaction = String.valueOf(System.currentTimeMillis());
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = sina_transaction;
		request.multiMessage = message;
		
		shareApi.sendRequest(activity, request);
	}
}
