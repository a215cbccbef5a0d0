/*
 * Asks the server for a concert's page status by concertId and concertType and hands the integer
 * "status" field to the caller, with setSecure(false) applied before the request is sent.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 星数演唱会-演唱会详情-页面状态获取
 */
public class KugouLiveConcertStatusProtocol extends BaseProtocol {

	public KugouLiveConcertStatusProtocol(Context context) {
		super(context);
	}

	public void getConcertStatus(long concertId, int concertType, final ProtocolCallback<Integer> callback) {
		
		
		// 普通参数
		putParam("concertId", concertId);
		putParam("concertType", Integer.valueOf(concertType));
		
		setSecure(false);

		super.request(ConfigKeys.KUGOU_LIVE_CONCERT_STATUS, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_STATUS), new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				if (callback != null) {
					// A body that is not JSON, or has no integer "status", is not reported as a
					// failure. onSuccess gets -1 instead, so -1 is the value callers see for an
					// unreadable reply.
					try {
						JSONObject root = new JSONObject(response);
						int commentId = root.getInt("status");
						
						callback.onSuccess(commentId);
					} catch (JSONException e) {
						callback.onSuccess(Integer.valueOf(-1));
					}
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
