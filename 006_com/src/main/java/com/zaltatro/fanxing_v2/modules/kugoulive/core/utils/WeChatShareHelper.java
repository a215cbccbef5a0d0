/*
 * Sends WeChat share requests for a message to either a chat session or the timeline through one
 * IWXAPI registered in the constructor. When the WeChat app lacks API support, sendShare shows a
 * toast and posts a ShareEvent with code 1 and the same text on EventBus instead of sending.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.app.Activity;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareEvent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WeChatShareHelper {

	private IWXAPI wxApi;
	private Activity activity;
	
	public WeChatShareHelper(Activity activity, boolean isForShare) {
		
		this.activity = activity;
		String mAppid = "YOUR_WECHAT_APP_ID";
				
		// The API is created and registered with the same app id before any share call.
		wxApi = WXAPIFactory.createWXAPI(activity, mAppid, false);
		wxApi.registerApp(mAppid);
	}
	
	public void shareToSession(WXMediaMessage message) {
		sendShare(SendMessageToWX.Req.WXSceneSession, message);
	}
	
	public void shareToTimeline(WXMediaMessage message) {
		sendShare(SendMessageToWX.Req.WXSceneTimeline, message);
	}
	
	private void sendShare(int scene, WXMediaMessage message) {
		
		if (!wxApi.isWXAppSupportAPI()) {
			ToastUtils.showToast(activity, activity.getString(StringIds.fx_share_thirdshare_wechat_error_not_installed));
			EventBus.getDefault().post(new ShareEvent(1, activity.getString(StringIds.fx_share_thirdshare_wechat_error_not_installed)));
			return;
		}
		
		String wx_transaction = buildTransaction(message);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = scene;		// WXSceneSession为会话,WXSceneTimeline为朋友圈
		req.transaction = wx_transaction;
		req.message = message;
		wxApi.sendReq(req);
	}
	
	/**
	 * Builds a transaction id from a label for the media object's type code plus the current time
	 * in milliseconds; for example, a text object at 12345 ms gives "text12345". A null message, a
	 * null mediaObject or an unmapped type gives the bare millisecond string.
	 */
	private String buildTransaction(WXMediaMessage message) {
		String type = null;
		if (message != null && message.mediaObject != null) {
			switch (message.mediaObject.type()) {
			case 7:
				type = "appdata";
				break;
			case 8:
				type = "emoji";
				break;
			case 6:
				type = "file";
				break;

			case 2:
				type = "img";
				break;

			case 3:
				type = "music";
				break;

			case 1:
				type = "text";
				break;

			case 4:
				type = "video";
				break;

			case 5:
				type = "webpage";
				break;
			default:
				break;
			}
		}
		return (type == null)? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
