/*
 * Fetches the reservation status of several concerts at once. getConcertStatus sends the optional
 * kugouId and the id list and calls setShowLoading(true) before requesting. The raw string reply
 * is then turned by Gson into a map from string key to boolean for the caller.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kugoulive 演唱会预约状态获取协议
 */
public class ConcertStatusProtocol extends BaseRequest {
	public ConcertStatusProtocol(Context context) {
		super(context);
	}
	
	@SuppressWarnings("unchecked")
	public void getConcertStatus(long kugouId, List<Long> concertIds, final RequestCallback<Map<String, Boolean>> callback) {
		if (kugouId > 0) {
			addParam("kugouId", kugouId);
		}
		addParam("concertIds", concertIds);
		
		setShowLoading(true);
		request(ConfigKeys.KEY_CONCERT_STATUS, ConfigManager.getInstance().getString(ConfigKeys.KEY_CONCERT_STATUS), new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				// The map starts empty, so an empty body or a failed parse still delivers an empty
				// map rather than null.
				Map<String, Boolean> map = new HashMap<String, Boolean>();
				try {
					if (callback != null && ! TextUtils.isEmpty(object)) {
						Gson gson = new Gson();
						// Gson's untyped HashMap parse keeps whatever JSON value types the server
						// sends, so the cast to Boolean values is unchecked; that is why the
						// method suppresses the warning.
						map = (Map<String, Boolean>)gson.fromJson(object, HashMap.class);
					}
				} catch (Exception e) {
					// Parse errors are only printed; the caller still receives the empty map
					// through onSuccess.
					e.printStackTrace();
				}
				callback.onSuccess(map);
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
