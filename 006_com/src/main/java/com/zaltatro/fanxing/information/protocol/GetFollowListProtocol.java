/*
 * Requests one page of the users that a given kugouId follows and delivers the parsed
 * SGetFollowListModel to the caller. The id, page and pageSize are put before request targets
 * GET_FOLLOW_LIST. The inputs, the URL and each failure path are written to the log with the tag
 * "GetFollowListProtocol".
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

public class GetFollowListProtocol extends BaseProtocol {

	public interface GetFollowListCallback extends ProtocolCallback<SGetFollowListModel> {
	}

	public GetFollowListProtocol(Context context) {
		super(context);
	}

	/**
	 * The kugou_id is sent under the key "kugouId", and page and pageSize are passed through as
	 * given, with no range check here.
	 */
	public void fetch(long kugou_id, int page, int pageSize,
			final GetFollowListCallback callback) {
		put("kugouId", kugou_id);
		put("page", page);
		put("pageSize",pageSize);
		// These two log lines only trace the call. They read the URL from ConfigManager separately
		// from the lookup done for request.
		Logger.log("GetFollowListProtocol", "put:"+kugou_id+","+page+","+pageSize);
		Logger.log("GetFollowListProtocol", "url:"+ConfigManager.getInstance().getString(ConfigKeys.GET_FOLLOW_LIST));
		super.request(ConfigKeys.GET_FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.GET_FOLLOW_LIST), new JsonCallback<SGetFollowListModel>(
				SGetFollowListModel.class) {

			@Override
			public void onSuccess(SGetFollowListModel object, long rawContentLength) {
				// Without a callback the model is discarded, and there is no log on success.
				if(callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				if(callback != null) {
					// SERVER_ERROR forwards the server's own message. Anything else is reported
					// with the fixed text, and the raw errCode and errMsg go only to the log.
					if (errType == ProtocolError.SERVER_ERROR) {
						callback.onFailure(errCode, errMsg, errType);
						Logger.log("GetFollowListProtocol", "协议里的错误描述");
					} else {
						callback.onFailure(errCode, "网络请求错误", errType);
						Logger.log("GetFollowListProtocol", "网络请求错误,"+errCode+","+errMsg);
					}
				}
			}
		});
	}

}
