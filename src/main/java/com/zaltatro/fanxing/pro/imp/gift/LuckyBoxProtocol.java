/*
 * Opens a lucky box for a nickname in a room whose id arrives as a string. The parsed id and the
 * nickname are sent, and the result or failure is logged and relayed to an optional Callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

public class LuckyBoxProtocol extends BaseProtocol {

	public LuckyBoxProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SOpenLuckyBoxModel> {
	}

	public void openLuckyBox(String nickName, String roomId, final Callback callback) {
		// rId stays -1 when parseInt throws NumberFormatException, for example for null, "12a" or
		// a value beyond int range; the string "-1" also yields -1.
		int rId = -1;
		try {
			rId = Integer.parseInt(roomId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// For an rId of -1, no request is made and the callback is never called.
		if (rId != -1) {
			addParam("nickName", nickName);
			addParam("roomId", rId);
			super.request(ConfigKeys.OPEN_LUCKY_BOX , ConfigManager.getInstance().getConfig(ConfigKeys.OPEN_LUCKY_BOX), new JsonCallback<SOpenLuckyBoxModel>(SOpenLuckyBoxModel.class) {

				@Override
				public void onSuccess(SOpenLuckyBoxModel object, long times) {
					FxLog.debug("OpenLuckyBoxProtocol", "success: /json/v2/gift/openLuckyBox");
					if (callback != null) {
						callback.onSuccess(object);
					}
				}

				@Override
				public void onFail(int code, String msg, ProtocolError errType) {
					FxLog.debug("OpenLuckyBoxProtocol", "failed: /json/v2/gift/openLuckyBox msg:" + msg + " errType:" + errType);
					if (callback != null) {
						callback.onFail(code, msg, errType);
					}
				}
			});
		}
	}

}
