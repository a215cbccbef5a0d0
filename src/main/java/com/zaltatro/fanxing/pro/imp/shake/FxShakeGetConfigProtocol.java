/*
 * Fetches the shake configuration through BaseProtocol.request from the URL stored under
 * ConfigKeys.SHAKE_GET_CONFIG. The reply is parsed into an FxShakeEntity, and either that entity
 * or the error code and message goes to the caller's ResultCallback. Both outcomes are logged.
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

public class FxShakeGetConfigProtocol extends BaseProtocol {

	public FxShakeGetConfigProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * No parameters are added for this request. The callback may be null, and then the outcome is
	 * only logged. cacheTime and ProtocolError are dropped, so the caller receives only the
	 * entity, or the error code and message.
	 */
	public void loadConfig(final ResultCallback<FxShakeEntity> callback) {
		super.request(ConfigKeys.SHAKE_GET_CONFIG, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_GET_CONFIG), new JsonCallback<FxShakeEntity>(FxShakeEntity.class) {

			@Override
			public void onSuccess(FxShakeEntity entity, long cacheTime) {
				Logger.log("FxShakeGetConfigProtocol", "request->success..");
				if(callback != null) {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError error) {
				Logger.log("FxShakeGetConfigProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
				if(callback != null) {
					callback.onFailure(errorCode, msg);
				}
			}

		});
	}

}
