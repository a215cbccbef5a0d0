/*
 * Initialises gift-star data when entering a room. initGiftStarEnterRoom sends the logged-in
 * kugouId and the roomId to the KEY_GIFT_STAR_INIT endpoint and returns the body as an org.json
 * JSONObject.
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
 * 进入直播间时的礼物之星初始化协议
 */
public class GiftStarEnterRoomProtocol extends BaseRequest {
	public GiftStarEnterRoomProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 进入直播间时获取礼物之星信息
	 */
	public void initGiftStarEnterRoom(long roomId, final RequestCallback<JSONObject> callback) {
		//未登录时先回调错误，但仍继续请求
		if (GlobalUser.getKugouId() > 0) {
			addParam("kugouId", GlobalUser.getKugouId());
		} else if (callback != null) {
			// Because the request still goes out without kugouId after this error, one call can
			// lead to two callbacks: this onError and then a later onSuccess or a second onError.
			callback.onError(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
		}
		
		addParam("roomId", roomId);
		
		super.request(ConfigKeys.KEY_GIFT_STAR_INIT, ConfigManager.getInstance().getString(ConfigKeys.KEY_GIFT_STAR_INIT), new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveGiftStarEnterRoomStarInitProtocol", "success->" + object);
				// rsp stays null when the body is empty or is not valid JSON, and that null is
				// still delivered through onSuccess, so callers must check for it.
				JSONObject rsp = null;
				if (callback != null && !TextUtils.isEmpty(object)) {
					try {
						rsp = new JSONObject(object);
					} catch (Exception e) {
						// Parse failures are printed and swallowed, not turned into onError.
						e.printStackTrace();
					}
				}
				if (callback != null) callback.onSuccess(rsp);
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
