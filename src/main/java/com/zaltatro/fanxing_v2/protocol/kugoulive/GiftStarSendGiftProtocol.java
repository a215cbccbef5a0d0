/*
 * Sends gift-star gifts in a room. sendGiftStar adds the kugouId when logged in, plus the room id
 * and the number sent, and requests KEY_GIFT_STAR_SEND. The reply body is returned parsed as a
 * JSONObject, following the same flow as the heartbeat and enter-room gift-star requests.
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
 * 礼物之星送礼协议
 */
public class GiftStarSendGiftProtocol extends BaseRequest {
	public GiftStarSendGiftProtocol(Context context) {
		super(context);
	}
	
	public void sendGiftStar(long roomId, long sendNum, final RequestCallback<JSONObject> callback) {
		if (GlobalUser.getKugouId() > 0) {
			addParam("kugouId", GlobalUser.getKugouId());
		} else if (callback != null) {
			// When not logged in, this error fires right away, yet the send request below still
			// follows without kugouId.
			callback.onError(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
		}
		
		addParam("roomId", roomId);
		// sendNum is passed through with no range check, so zero or a negative count is sent as
		// given.
		addParam("sendNum", sendNum);
		
		super.request(ConfigKeys.KEY_GIFT_STAR_SEND, ConfigManager.getInstance().getString(ConfigKeys.KEY_GIFT_STAR_SEND),  new JsonCallback<String>(String.class){
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveGiftStarSendGiftStarProtocol", "success->" + object);
				// Stays null for an empty body or invalid JSON, and is then handed to onSuccess as
				// is.
				JSONObject rsp = null;
				if (callback != null && ! TextUtils.isEmpty(object)) {
					try {
						rsp = new JSONObject(object);
					} catch (Exception e) {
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
