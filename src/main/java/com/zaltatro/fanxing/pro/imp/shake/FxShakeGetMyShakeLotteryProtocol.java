/*
 * Asks for the user's shake lottery result for one activity and room through BaseProtocol.request,
 * using ConfigKeys.SHAKE_GET_MY_SHAKE_LOTTERY. The reply is parsed into an FxShakeLotteryEntity
 * for the ResultCallback, or the error code and message are reported. Both outcomes are logged.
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

public class FxShakeGetMyShakeLotteryProtocol extends BaseProtocol {

	public FxShakeGetMyShakeLotteryProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Both ids are added as parameters, under actId and roomId, before request is called. The
	 * callback may be null, and then the result is only logged.
	 */
	public void requestMyShakeLottery(int actid,int roomId,final ResultCallback<FxShakeLotteryEntity> callback) {
		addParam("actId", actid);
		addParam("roomId", roomId);
		super.request(ConfigKeys.SHAKE_GET_MY_SHAKE_LOTTERY, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_GET_MY_SHAKE_LOTTERY), new JsonCallback<FxShakeLotteryEntity>(FxShakeLotteryEntity.class) {

			@Override
			public void onSuccess(FxShakeLotteryEntity entity, long cacheTime) {
				Logger.log("FxShakeGetMyShakeLotteryProtocol", "request->success..");
				if(callback != null) {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError error) {
				Logger.log("FxShakeGetMyShakeLotteryProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
				if(callback != null) {
					callback.onFailure(errorCode, msg);
				}
			}

		});
	}

}
