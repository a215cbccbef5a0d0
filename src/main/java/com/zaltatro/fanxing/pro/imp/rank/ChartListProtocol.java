/*
 * Fetches the combined chart with no query parameters and forwards the parsed SChartList, or the
 * failure, to a ResultCallback. The request URL is read from ConfigManager under the same
 * ConfigKeys entry that is passed as the request key.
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
 * 综合排行榜协议
 */
public class ChartListProtocol extends BaseProtocol {

	public ChartListProtocol(Context context) {
		super(context);
	}

	public void requestChartList(final ResultCallback<SChartList> callback) {
		super.request(ConfigKeys.RANK_CHART_LIST, ConfigManager.getInstance().getString(ConfigKeys.RANK_CHART_LIST), new JsonCallback<SChartList>(SChartList.class) {

			@Override
			public void onSuccess(SChartList object, long times) {
				if (callback != null) {
					// The times value is not forwarded, and a null callback simply discards the
					// result.
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}

}
