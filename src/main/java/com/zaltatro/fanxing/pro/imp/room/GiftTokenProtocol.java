/*
 * Sends a gift-token request for the current user and passes the string result to the caller's
 * ResultCallback. The parameters are added before request is called, so they go out with this
 * call. The endpoint URL is looked up from ConfigManager under ConfigKeys.GIFT_TOKEN.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class GiftTokenProtocol extends BaseProtocol {

	public GiftTokenProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @param giftToken 口令
	 */
	public void requestGiftToken(int giftId, String giftToken, int giftType, final ResultCallback<String> callback) {
		// GlobalUser.getUserInfo() is dereferenced directly, so user info must be present before
		// this method runs.
		addParam("userId", GlobalUser.getUserInfo().userId);
		addParam("roomId", giftId);
		addParam("giftToken", giftToken);
		addParam("sourceRoomId", giftType);

		super.request(ConfigKeys.GIFT_TOKEN,
			ConfigManager.getInstance().getUrl(ConfigKeys.GIFT_TOKEN),
			new JsonCallback<String>(String.class) {

				@Override
				public void onSuccess(String giftToken, long pId) {
					// Delegates to handleResult, which forwards the string to the caller
					// unchanged.
					handleResult(giftToken, pId);
				}

				public void handleResult(String result, long pId) {
					// A null callback is allowed; the result is then dropped without notice.
					if (callback != null) {
						callback.onSuccess(result);
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage,
								   ProtocolError error) {
					if (callback != null) {
						callback.onFail(errorCode, errorMessage);
					}
				}
			});
	}
}
