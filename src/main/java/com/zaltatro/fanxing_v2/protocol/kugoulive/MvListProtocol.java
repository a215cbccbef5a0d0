/*
 * Loads the MV list of a concert. getMvList sends the concert id to KEY_MV_LIST, wraps the bare
 * JSON array reply as {"list": ...}, and lets Gson bind it to KugouLiveMvListEntity. Malformed
 * JSON is caught here, unlike in the gift list and shine ranking requests, so a received body ends
 * in onSuccess with null standing for no data.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveMvListEntity;

/**
 * 获取MV列表
 */
public class MvListProtocol extends BaseRequest {
	public MvListProtocol(Context context) {
		super(context);
	}
	
	public void getMvList(long concertId, final RequestCallback<KugouLiveMvListEntity> callback) {
		addParam("concertId", concertId);
		super.request(ConfigKeys.KEY_MV_LIST, ConfigManager.getInstance().getString(ConfigKeys.KEY_MV_LIST), new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol success->" + object);
				if (callback != null && ! TextUtils.isEmpty(object)) {
					// For a body [{...}], Gson parses {"list":[{...}]}, so the array lands in the
					// entity's list field.
					String wrapper = "{\"list\":" + object + "}";
					Gson gson = new Gson();
					// A parse failure is reported as an empty result, like an empty body.
					KugouLiveMvListEntity mvList;
					try {
						mvList = gson.fromJson(wrapper, KugouLiveMvListEntity.class);
					} catch (JsonSyntaxException e) {
						Logger.d("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol parse failed->" + e.getMessage());
						mvList = null;
					}
					callback.onSuccess(mvList);
				} else {
					// An empty body is delivered as null through onSuccess, not through onError.
					callback.onSuccess(null);
				}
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
