/*
 * Fetches one page of the piazza list. getPiazzaList puts six filter values and two paging values
 * as request params. It then sends them through BaseProtocol.request and parses the reply into
 * PiazzaList.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取广场列表
 *
 * @response json
 * @see {@link PiazzaList}
 */

public class PiazzaList2 extends BaseProtocol {

	public PiazzaList2(Context context) {
		super(context);
	}

	public void getPiazzaList(int sex,int timeType,int constellation,int starLevel,int areaCode,int baiduCode, int currentPage, int pageSize, final ResultCallback<PiazzaList> callback) {
		putParam("sex", sex);
		putParam("timeType", timeType);
		putParam("constellation", constellation);
		putParam("starLevel", starLevel);
		putParam("areaCode", areaCode);
		putParam("baiduCode", baiduCode);
		// currentPage goes out as page; none of the filters is checked, and each is sent as an
		// int.
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		ConfigKey requestId = ConfigKeys.PIAZZA_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<PiazzaList>(PiazzaList.class) {
					@Override
					public void onSuccess(PiazzaList object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg,
									 ProtocolError errType) {
						// Only the code and message reach the callback, so callers cannot tell a
						// client failure from a server failure.
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}
}
