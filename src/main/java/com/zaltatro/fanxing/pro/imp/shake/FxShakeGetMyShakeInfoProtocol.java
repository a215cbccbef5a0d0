/*
 * Asks for the user's shake information for one activity through BaseProtocol.request, using the
 * URL under ConfigKeys.SHAKE_GET_MY_SHAKE_INFO. The reply is handed back as a plain String rather
 * than an entity, or the error code and message are handed back. Both outcomes are logged.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class FxShakeGetMyShakeInfoProtocol extends BaseProtocol {

	public FxShakeGetMyShakeInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestMyShakeInfo(int actid, final ResultCallback<String> callback) {
		// The actid argument is sent under the key actId, and it is added before request is
		// called.
		addParam("actId", actid);
		super.request(ConfigKeys.SHAKE_GET_MY_SHAKE_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_GET_MY_SHAKE_INFO), new JsonCallback<String>(String.class) {

			// The caller gets the String as JsonCallback produced it. cacheTime is not passed on.
			@Override
			public void onSuccess(String entity, long cacheTime) {
				Logger.log("FxShakeGetMyShakeInfoProtocol", "request->success..");
				if(callback != null) {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError error) {
				Logger.log("FxShakeGetMyShakeInfoProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
				if(callback != null) {
					callback.onFailure(errorCode, msg);
				}
			}

		});
	}

}
