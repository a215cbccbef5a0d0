/*
 * Sends a heartbeat for the logged-in user in a room by putting kugouId and roomId and posting
 * them to the heartbeat address from config. The reply is handed on as a JSONObject, or as null
 * when the body is empty or unparsable. Request failures go to onFail. No timer is kept here, so
 * each call sends exactly one request.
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
 * 维持会话接口
 * 
 */
public class KugouLiveHeartbeatGiftStarProtocol extends BaseProtocol {
     
	public KugouLiveHeartbeatGiftStarProtocol(Context context) {
		super(context);
	}
	
	public void sendStarHeartbeat(long roomId ,final ProtocolCallback<JSONObject> callback ) {
		// A Kugou ID of 0 or less counts as logged out.
		if (GlobalUser.getKugouId() > 0) {
			putParam("kugouId", GlobalUser.getKugouId());
		} else {
			// The method stops after reporting not-logged-in, so no heartbeat is sent
			// without kugouId.
			if (callback != null) {
				callback.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
			}
			return;
		}
		putParam("roomId", roomId);

		super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_HEARTBEAT, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_HEARTBEAT), new JsonCallback<String>(String.class) {
			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveHeartbeatGiftStarProtocol", "success->" + response);
		
				// Stays null for an empty body or a parse exception. The exception is printed, not
				// reported as a failure.
				JSONObject json = null;
				if (callback != null && !TextUtils.isEmpty(response)) {
					try {
						json = new JSONObject(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					// The caller gets onSuccess even when json is null.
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
