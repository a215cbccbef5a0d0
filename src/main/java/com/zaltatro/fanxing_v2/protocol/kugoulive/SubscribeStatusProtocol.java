/*
 * Asks which of a list of concerts the user has booked and delivers a map from concert id string
 * to booking flag, the map type that the hall adapter's setSubscribeMap takes.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeStatusProtocol extends BaseProtocol {

	public SubscribeStatusProtocol(Context context) {
		super(context);
	}
	
	public void requestSubscribeStatus(final long kugouId, final List<Long> concertIds,
			final ProtocolCallback<Map<String,Boolean>> callback){
		if (kugouId > 0) {
			putParam("kugouId", kugouId);
		}
		// The id list is handed to putParam as a List object, and BaseProtocol decides how it is
		// written into the request.
		putParam("concertIds", concertIds);
		setPost(true);
		ConfigKey key = ConfigKeys.CONCERT_SUBSCRIBE_STATUS;
		String url = ConfigManager.getInstance().getString(key);
		request(key,url, new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}
			
			public void parseResponse(String json,long responseTime){
				// The result starts as an empty map, so an empty reply or a parse error reaches
				// the callback as an empty map, not null. In the adapter, an empty map turns the
				// booked label off.
				Map<String,Boolean> result = new HashMap<String, Boolean>();
				try {
					// When callback is null, parsing is skipped, and so is the onSuccess call
					// below.
					if(callback!=null && !TextUtils.isEmpty(json)){
						// Gson fills a raw HashMap here, so value types are not checked: JSON true
						// and false arrive as Boolean, and other JSON values arrive as their own
						// Gson types.
						result = new Gson().fromJson(json, HashMap.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}

}
