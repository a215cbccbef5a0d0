/*
 * Requests the barrage data for one concert as a POST and hands the result to a callback. Unlike
 * the list protocols, the reply is parsed as a single JSON object straight into the barrage
 * entity, with no wrapping.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

/**
 * 直播弹幕接口
 */
public class LiveBarrageProtocol extends BaseProtocol {

	public LiveBarrageProtocol(Context context) {
		super(context);
	}

	public void requestBarrage(final ProtocolCallback<KgLiveBarrageEntity> callback, long concertId) {
		ConfigKey key = ConfigKeys.LIVE_BARRAGE;
		String url = ConfigManager.getInstance().getString(key);
		setPost(true);
		putParam("concertId", concertId);
		request(key, url, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}

			public void parseResponse(String json, long responseTime) {
				Logger.debug("KgLiveBarrageProtocal", "success -> " + json);
				KgLiveBarrageEntity result = null;
				try {
					// Only a null reply skips parsing, so an empty string still goes to Gson. Any
					// exception leaves result null, and onSuccess still delivers it.
					if (json != null) {
						result = new Gson().fromJson(json, KgLiveBarrageEntity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onSuccess(result);
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				// Failures are logged with their message before they are forwarded.
				Logger.debug("KgLiveBarrageProtocal", "fail msg -> " + errMsg);
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}

}
