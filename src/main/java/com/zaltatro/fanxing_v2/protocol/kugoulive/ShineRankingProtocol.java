/*
 * Fetches a concert's shine ranking. getShineRanking sends concertId and top to KEY_SHINE_RANKING.
 * The reply, a bare JSON array, is wrapped as the value of a list field and bound by Gson to
 * KugouLiveShineListEntity.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveShineListEntity;

/**
 * 获取闪耀榜
 */
public class ShineRankingProtocol extends BaseRequest {
	public ShineRankingProtocol(Context context) {
		super(context);
	}
	
	public void getShineRanking(long concertId, int top, final RequestCallback<KugouLiveShineListEntity> callback) {
		addParam("concertId", concertId);
		// top is sent unchanged, with no range check here.
		addParam("top", top);
		super.request(ConfigKeys.KEY_SHINE_RANKING, ConfigManager.getInstance().getString(ConfigKeys.KEY_SHINE_RANKING), new JsonCallback<String>(String.class){
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveGetShineRankingProtocol", "KugouLiveGetShineRankingProtocol success->" + object);
				// When the body is empty, an empty list is delivered.
				if (callback != null) {
					// An empty body becomes {"list":[]} and a body [{...}] becomes
					// {"list":[{...}]}, so Gson always receives an object with a list field.
					String jsonString = "{\"list\":" + (TextUtils.isEmpty(object) ? "[]" : object) + "}";
					Gson gson = new Gson();
					KugouLiveShineListEntity shineListEntity = gson.fromJson(jsonString, KugouLiveShineListEntity.class);
					callback.onSuccess(shineListEntity);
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
