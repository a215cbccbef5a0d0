/*
 * Fetches a page of the rich chart by setting richType, indexId, pageType and pageSize as
 * parameters and then sending the request to the URL stored under ConfigKeys.RANK_RICH. The reply
 * is parsed into SRich through JsonCallback and relayed to the ResultCallback.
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
 * 富豪排行榜协议
 */
public class RichChartProtocol extends BaseProtocol {

	public RichChartProtocol(Context context) {
		super(context);
	}

	public void requestRichChart(int richType, int indexId, int pageType, int pageSize, final ResultCallback<SRich> callback) {
		// These parameters are added before super.request, so they are already set when the
		// request is issued.
		addParam("richType", richType);
		addParam("indexId", indexId);
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.RANK_RICH, ConfigManager.getInstance().getString(ConfigKeys.RANK_RICH), new JsonCallback<SRich>(SRich.class) {

			@Override
			public void onSuccess(SRich object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				// Failures keep only the code and message, and the ProtocolError is not forwarded.
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}

}
