/*
 * Fetches the top entries of a concert's shine ranking by sending concertId and top. The JSON
 * array reply is wrapped under a "list" key and mapped by Gson onto KugouLiveShineListEntity for
 * the caller. Request failures go to onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveShineListEntity;

public class KugouLiveShineRankingProtocol extends BaseProtocol {

	public KugouLiveShineRankingProtocol(Context context) {
		super(context);
	}

	/**
	 * top is sent as given, without local checks on its range.
	 */
	public void getShineRanking(long concertId, int top, final ProtocolCallback<KugouLiveShineListEntity> callback) {
		
		// 演唱会ID
		putParam("concertId", concertId);
		//榜单条数
		putParam("top", top);

		super.request(ConfigKeys.KUGOU_LIVE_SHINE_RANKING, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_SHINE_RANKING), new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveGetShineRankingProtocol", "KugouLiveGetShineRankingProtocol success->" + response);

				// When the body is empty, an empty list is delivered.
				if (callback != null) {
					
					// Example: a body [{...}] becomes {"list":[{...}]}, and an empty or null body
					// becomes {"list":[]}.
					String result = "{\"list\":" + (TextUtils.isEmpty(response) ? "[]" : response) + "}";
					Gson gson = new Gson();
					// Gson exceptions for a malformed body are not caught here. In that case
					// onSuccess is skipped and the exception leaves handleSuccess.
					KugouLiveShineListEntity liveShineListEntity = gson.fromJson(result, KugouLiveShineListEntity.class);
					
					callback.onSuccess(liveShineListEntity);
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
