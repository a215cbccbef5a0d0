/*
 * Sends an ordinary gift in a room. sendGift adds the gift id, the sender's fanxing id from
 * GlobalUser, the recipient, the count and the room, then requests KEY_SEND_GIFT. The reply is
 * reduced to its boolean field whetherTrue.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kugoulive 送礼协议
 */
public class SendGiftProtocol extends BaseRequest {
	public SendGiftProtocol(Context context) {
		super(context);
	}
	
	public void sendGift(long giftId, long toId, int num, long roomId, final RequestCallback<Boolean> callback) {
		addParam("giftId", giftId);
		// fromId comes from GlobalUser, not from the caller, so the gift is always sent as the
		// current user.
		addParam("fromId", GlobalUser.getFanxingId());
		addParam("toId", toId);
		addParam("num", num);
		addParam("roomId", roomId);
		
		// isCustom is fixed at 0 for every gift sent through this method.
		addParam("isCustom", 0);
		
		super.request(ConfigKeys.KEY_SEND_GIFT, ConfigManager.getInstance().getString(ConfigKeys.KEY_SEND_GIFT), new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("ConcertListProtocal", "success->" + object);
				// An empty body produces no callback at all.
				if (callback != null && !TextUtils.isEmpty(object)) {
					boolean send = false;
					try {
						JSONObject resultObject = new JSONObject(object);
						// Invalid JSON, or a missing whetherTrue field, throws JSONException and
						// leaves send false, so the caller sees false for any unreadable reply.
						send = resultObject.getBoolean("whetherTrue");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onSuccess(send);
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
