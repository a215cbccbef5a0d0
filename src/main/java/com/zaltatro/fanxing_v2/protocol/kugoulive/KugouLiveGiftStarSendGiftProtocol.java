/*
 * Sends a gift request for the logged-in user in a room. sendStarGift first checks GlobalUser for
 * a Kugou ID, then puts kugouId, roomId and sendNum and posts them to the send-gift address from
 * config. The reply is parsed into a JSONObject, or left null when it is empty or not JSON, and
 * passed to onSuccess either way.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

/**
 * 给星赠送礼物接口
 * 
 */
public class KugouLiveGiftStarSendGiftProtocol extends BaseProtocol {
     
	public KugouLiveGiftStarSendGiftProtocol(Context context) {
		super(context);
	}
	
	/**
	 * sendNum is passed on unchecked, with no local limit on its value.
	 */
	public void sendStarGift(long roomId ,long sendNum ,final ProtocolCallback<JSONObject> callback ) {
		if (GlobalUser.getKugouId() > 0) {
			putParam("kugouId", GlobalUser.getKugouId());
		} else {
			// Execution stops after this failure, so no request is made without kugouId.
			if (callback != null) {
				// The local not-logged-in failure is delivered synchronously, before sendStarGift
				// returns.
				callback.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
			}
			return;
		}
		putParam("roomId", roomId);
		putParam("sendNum", sendNum);

		super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_SEND_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_SEND_GIFT), new JsonCallback<String>(String.class) {
			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveGiftStarSendGiftStarProtocol", "success->" + response);
				
				JSONObject json = null;
				// Parse errors of any kind are printed and swallowed, leaving json null instead of
				// reporting a failure.
				if (callback != null && !TextUtils.isEmpty(response)) {
					try {
						json = new JSONObject(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					// onSuccess fires even with json null, so a success here does not guarantee a
					// readable reply.
					callback.onSuccess(json);
				}
			}

			@Override
			public void handleFail(int code, String message, ProtocolError error) {
				if (callback != null) {
					callback.onFail(code, message, error);
				}
			}
		});
	}
}
