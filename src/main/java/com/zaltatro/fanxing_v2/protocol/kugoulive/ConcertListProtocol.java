/*
 * Fetches the concert list, either the default list or one page of it, and hands the parsed result
 * to a callback. The reply body is a bare JSON array, which parseResponse wraps in a list field
 * before Gson maps it onto the list entity. An empty reply or a parse error reaches the callback
 * through onSuccess as a null result, while request failures go through onFail.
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
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

public class ConcertListProtocol extends BaseProtocol {
	
	/**
	 * These fields are not read in this class; requestConcertList compares type against the
	 * literal 1.
	 */
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_PAGED = 1;
	
	public ConcertListProtocol(Context context) {
		super(context);
	}
		
	/**
	 * 请求直播列表 type = 0 返回默认列表，type = 1 返回分页列表
	 */
	public void requestConcertList(final long kugouId, int type, int offset, int size,
			final ProtocolCallback<KugouLiveConcertList> callback) {
		if (kugouId > 0) {
			putParam("kugouId", kugouId);
		}
		ConfigKey key = ConfigKeys.CONCERT_LIST;
		String url = ConfigManager.getInstance().getString(key);
		// 分页页请求设置
		if (type == 1) {
			// Negative values get defaults: offset -5 with size -1 becomes offset 0 with size 20,
			// while a size of 0 is sent as 0. Only type 1 switches to the paged URL, so every
			// other type gets the default list.
			size = size < 0 ? 20 : size;
			offset = offset < 0 ? 0 : offset;
			putParam("offset", offset);
			putParam("size", size);
			key = ConfigKeys.CONCERT_LIST_PAGED;
			url = ConfigManager.getInstance().getString(key);
		}
		request(key, url, new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}
			
			public void parseResponse(String json,long responseTime){
				Logger.debug("ConcertListProtocal", "success->"+json);
				KugouLiveConcertList result = null;
				try {					
					if (callback != null && !TextUtils.isEmpty(json)) {
						// A reply of [{...}] becomes {"list":[{...}]}.
						String jsonArray = "{\"list\":"+json+"}";
						result = new Gson().fromJson(jsonArray, KugouLiveConcertList.class);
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
