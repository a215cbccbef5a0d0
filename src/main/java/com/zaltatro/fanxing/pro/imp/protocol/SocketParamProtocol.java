/*
 * Fetches the connection parameters for the long-lived socket for a Kugou id and hands them to a
 * ResultCallback as a decoded SocketParam. The id is sent with the post flag off to the address
 * configured under SOCKET_PARAM. The anonymous JsonCallback forwards success as is and failure
 * with its code and message.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketParam;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 获取长连接参数
 */
public class SocketParamProtocol extends BaseProtocol {

	public SocketParamProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestSocketParam(long kugouId, final ResultCallback<SocketParam> callback) {
		addParam("", kugouId);
		setPost(false);
		super.request(ConfigKeys.SOCKET_PARAM, ConfigManager.getInstance().getConfig(ConfigKeys.SOCKET_PARAM),
				new JsonCallback<SocketParam>(SocketParam.class) {

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						// The callback is used without a null check, and the ProtocolError is not
						// passed on.
						callback.onFail(error, errMsg);
					}

					@Override
					public void onSuccess(SocketParam result, long time) {
						// The decoded SocketParam goes on unchanged; the time value from
						// JsonCallback is not used.
						callback.onSuccess(result);
					}

				});
	}

}
