/*
 * Sends kugouId and roomId to the enter-room address from config and hands the reply back as a
 * JSONObject. The login check runs before any parameter is put. handleSuccess passes null when the
 * body is empty or is not valid JSON, so callers see onSuccess(null) in those cases.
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
 * 星推星 进入房间接口
 * 
 */
public class KugouLiveGiftStarEnterRoomProtocol extends BaseProtocol {
     
	public KugouLiveGiftStarEnterRoomProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Needs a logged-in Kugou ID; no request is sent without one.
	 */
	public void enterStarRoom(long roomId ,final ProtocolCallback<JSONObject> callback ) {
		// A Kugou ID of 0 or below counts as not logged in.
		if (GlobalUser.getKugouId() > 0) {
			putParam("kugouId", GlobalUser.getKugouId());
		} else {
			// Report the failure once and send no request.
			if (callback != null) {
				// This failure is delivered synchronously, on the caller's thread, before
				// enterStarRoom returns.
				callback.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
			}
			return;
		}
		
		putParam("roomId", roomId);

		super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_ENTER_ROOM, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_ENTER_ROOM), new JsonCallback<String>(String.class) {
			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveGiftStarEnterRoomStarInitProtocol", "success->" + response);
				
				// json stays null for a null callback, an empty body or an unparsable body,
				// because any Exception during parsing is only printed.
				JSONObject json = null;
				if (callback != null && !TextUtils.isEmpty(response)) {
					try {
						json = new JSONObject(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					// Success is reported even when json is null, so onSuccess does not promise a
					// parsed body.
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
