/*
 * Sends a gift-star heartbeat for a room. heartbeatGiftStar adds the kugouId when logged in,
 * always adds roomId, and requests the KEY_GIFT_STAR_HEARTBEAT endpoint. The body comes back to
 * the caller as a JSONObject.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

import org.json.JSONObject;

/**
 * 礼物之星心跳协议
 */
public class GiftStarHeartbeatProtocol extends BaseRequest {
	public GiftStarHeartbeatProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 发送直播间心跳
	 */
	public void heartbeatGiftStar(long roomId, final RequestCallback<JSONObject> callback) {
		if (GlobalUser.getKugouId() > 0) {
			addParam("kugouId", GlobalUser.getKugouId());
		} else if (callback != null) {
			// A zero or negative kugouId fires onError with NOT_LOGGED_IN at once. Execution still
			// falls through and the heartbeat is requested without kugouId, so one call can
			// produce two callbacks.
			callback.onError(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
		}
		
		addParam("roomId", roomId);
		
		super.request(ConfigKeys.KEY_GIFT_STAR_HEARTBEAT, ConfigManager.getInstance().getString(ConfigKeys.KEY_GIFT_STAR_HEARTBEAT),new JsonCallback<String>(String.class){
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveHeartbeatGiftStarProtocol", "success->" + object);
				// onSuccess receives null when the body is empty or is not valid JSON; only
				// request failures reach onError.
				JSONObject rsp = null;
				if (callback != null && ! TextUtils.isEmpty(object)) {
					try {
						rsp = new JSONObject(object);
					} catch (Exception e) {
						// The parse exception is printed only, and rsp stays null.
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onSuccess(rsp);
				}
			}
			
			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(status, msg, errType);
				}
			}
		});
	}
}
