/*
 * Loads the MV list of a concert. The reply body is a bare JSON array, so handleSuccess wraps it
 * under a "list" key before Gson maps it onto KugouLiveMvListEntity. Request failures go straight
 * to the caller's onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveMvListEntity;

public class KugouLiveGetMvListProtocol extends BaseProtocol {

	public KugouLiveGetMvListProtocol(Context context) {
		super(context);
	}

	public void getMvList(long concertId, final ProtocolCallback<KugouLiveMvListEntity> callback) {
		
		putParam("concertId", concertId);

		super.request(ConfigKeys.KUGOU_LIVE_MV_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_MV_LIST), new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol success->" + response);

				if (callback != null && !TextUtils.isEmpty(response)) {
					
					// Example: a body [{...},{...}] becomes {"list":[{...},{...}]}, so Gson reads
					// the array under the key list.
					String result = "{\"list\":" + response + "}";
					Gson gson = new Gson();
					// A malformed list is passed on as a null entity, like an empty body.
					KugouLiveMvListEntity liveMvListEntity = null;
					try {
						liveMvListEntity = gson.fromJson(result, KugouLiveMvListEntity.class);
					} catch (JsonParseException e) {
						Logger.debug("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol parse error->" + e);
					}
					
					callback.onSuccess(liveMvListEntity);
				} else if (callback != null) {
					callback.onSuccess(null);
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
