/*
 * Fetches a page of the popularity chart. The four int arguments are added as request parameters,
 * then the request is sent to the URL configured under ConfigKeys.RANK_POP. JsonCallback parses
 * the reply into SPop, and the outcome goes to the caller's ResultCallback.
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
 * 人气排行榜协议
 */
public class PopChartProtocol extends BaseProtocol {

	public PopChartProtocol(Context context) {
		super(context);
	}

	public void requestPopChart(int popType, int indexId, int pageType, int pageSize, final ResultCallback<SPop> callback) {
		addParam("popType", popType);
		addParam("indexId", indexId);
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.RANK_POP, ConfigManager.getInstance().getString(ConfigKeys.RANK_POP), new JsonCallback<SPop>(SPop.class) {

			@Override
			public void onSuccess(SPop object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					// On failure only the code and message reach the caller, because the
					// ProtocolError type is dropped. A null callback ignores both outcomes.
					callback.onFailure(code, msg);
				}
			}
		});
	}

}
