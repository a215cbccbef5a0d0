/*
 * Queries the status of several concerts in one request and returns a map from each key in the
 * reply to its value. The kugouId is sent only when positive. The whole id list is sent as the
 * concertIds parameter, and Gson reads the reply body into a map.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演唱会 批量查询演唱会状态
 */
public class ConcertStatusProtocol extends BaseProtocol {
	public ConcertStatusProtocol(Context context) {
		super(context);
	}

	public void requestConcertStatus(long nKugouId, List<Long> concertids, final ProtocolCallback<Map<String, Boolean>> cb) {
		if (nKugouId > 0) {
			addParam("kugouId", nKugouId);
		}
                addParam("concertIds", concertids);
		setRequestFlag(true);
		ConfigKey key = ConfigKeys.KUGOU_LIVE_CONCERT_STATUS;
		String requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_STATUS);
		super.request(key, requestUrl, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(Object object, long times) {
				onResponse((String) object, times);
			}

			public void onResponse(String object, long times) {
			        // Starts as an empty map, so an empty body or a parse exception yields an
			        // empty map rather than null.
			        Map<String,Boolean> resultInfo = new HashMap<String, Boolean>();
				try {
					if (null != cb && !TextUtils.isEmpty(object)) {
						Gson gson = new Gson();
                                                // Parsing into the raw HashMap class leaves value
                                                // types to Gson. A JSON true or false becomes a
                                                // Boolean, and other JSON values become other types.
                                                resultInfo = gson.fromJson(object, HashMap.class);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cb.onSuccess(resultInfo);
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				if (null != cb) {
					cb.onFail(errCode, errMsg, errType);
				}
			}
		});
	}
}
