/*
 * Sends a concert reservation. reserveConcert builds the parameters and reads the URL for
 * KEY_CONCERT_RESERVE from ConfigManager. The server's reply, parsed by JsonCallback as an
 * Integer, goes to the caller's RequestCallback, and errors are forwarded with status, message and
 * error type.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

/**
 * kugoulive 演唱会预约协议
 */
public class ConcertReserveProtocol extends BaseRequest {
	public ConcertReserveProtocol(Context context) {
		super(context);
	}
	/**
	 * 演唱会预约
	 * @param concertId 演唱会ID
	 * @param type   预约操作类型
	 */
	public void reserveConcert(long kugouId, final RequestCallback<Integer> callback, long concertId, int type) {
		// kugouId is sent only when positive, so zero or a negative value leaves the parameter out
		// of the request.
		if (kugouId > 0) {
			addParam("kugouId", kugouId);
		}
		
		addParam("concertId", concertId);
		// phoneNum is always the fixed string "0"; callers cannot supply a value.
		addParam("phoneNum", "0");
		addParam("type", type);
		
		super.request(ConfigKeys.KEY_CONCERT_RESERVE, ConfigManager.getInstance().getString(ConfigKeys.KEY_CONCERT_RESERVE), new JsonCallback<Integer>(Integer.class){
			@Override
			public void onSuccess(Integer object, long times) {
				callback.onSuccess(object);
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
