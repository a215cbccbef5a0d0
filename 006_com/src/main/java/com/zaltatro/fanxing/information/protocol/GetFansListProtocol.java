/*
 * Requests one page of a user's fans list, optionally filtered by keyword, and returns it as an
 * SGetFansListModel. The four query values are put into the protocol first, and then request sends
 * them to the GET_FANS_LIST endpoint. The anonymous JsonCallback forwards the parsed model, and it
 * swaps in a fixed message for every failure that is not a server error.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class GetFansListProtocol extends BaseProtocol {

	public interface GetFansListCallback extends
			ProtocolCallback<SGetFansListModel> {
	}

	public GetFansListProtocol(Context context) {
		super(context);
	}

	/**
	 * Null is the only keyword value that is rewritten. For example, fetch(7, 1, 20, null, cb)
	 * puts userId 7, page 1, pageSize 20 and keyword "".
	 */
	public void fetch(long user_id, int page, int pageSize,String keyword,
			final GetFansListCallback callback) {
		if(keyword == null) {
			keyword = "";
		}
		// All four values are put before request is called, so the request is built after its
		// parameters are set.
		put("userId", user_id);
		put("page", page);
		put("pageSize", pageSize);
		put("keyword", keyword);
		super.request(ConfigKeys.GET_FANS_LIST, ConfigManager.getInstance().getString(ConfigKeys.GET_FANS_LIST),
				new JsonCallback<SGetFansListModel>(SGetFansListModel.class) {

					@Override
					public void onSuccess(SGetFansListModel object,
							long rawContentLength) {
						// A null callback makes this a no-op.
						if (callback != null) {
							callback.onSuccess(object);
						}

					}

					@Override
					public void onFailure(int errCode, String errMsg, ProtocolError errType) {
						Logger.d("failed " + errMsg);
						if (callback != null) {
							// A server error keeps its own errMsg. Network and other error types
							// all report the fixed message with their original code and type.
							if (errType == ProtocolError.SERVER_ERROR) {
								callback.onFailure(errCode, errMsg, errType);
							} else {
								callback.onFailure(errCode, "网络请求错误",
										errType);
							}
						}
					}
				});
	}

}
