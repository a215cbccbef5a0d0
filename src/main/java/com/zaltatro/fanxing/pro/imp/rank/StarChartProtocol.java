/*
 * Fetches a page of the star chart, adding starType, indexId, pageType and pageSize as parameters
 * before sending the request to the URL configured under ConfigKeys.RANK_STAR. The reply is parsed
 * into SStar by JsonCallback and passed to the ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 明星排行榜协议
 */
public class StarChartProtocol extends BaseProtocol {

	public StarChartProtocol(Context context) {
		super(context);
	}

	public void requestStarChart(int starType, int indexId, int pageType, int pageSize, final ResultCallback<SStar> callback) {
		addParam("starType", starType);
		addParam("indexId", indexId);
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.RANK_STAR, ConfigManager.getInstance().getString(ConfigKeys.RANK_STAR), new JsonCallback<SStar>(SStar.class) {

			@Override
			public void onSuccess(SStar object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				// Only the code and message are forwarded, so the ProtocolError category is lost.
				// Nothing happens if callback is null.
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}

}
