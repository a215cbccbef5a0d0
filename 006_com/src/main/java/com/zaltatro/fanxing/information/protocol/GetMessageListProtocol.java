/*
 * Requests the message list for a time range and delivers it as an SMessageListModel. startTime
 * and endTime are put before request targets GET_MESSAGE_LIST. The anonymous JsonCallback forwards
 * the parsed model, and it swaps in a fixed message for every failure that is not a server error.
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

public class GetMessageListProtocol extends BaseProtocol {

	public interface GetMessageListCallback extends ProtocolCallback<SMessageListModel> {
	}
	
	public GetMessageListProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Both bounds are sent as given. There is no check here that start_time is not later than
	 * end_time.
	 */
	public void fetch(long start_time,long end_time,final GetMessageListCallback callback) {
		put("startTime", start_time);
		put("endTime", end_time);
		super.request(ConfigKeys.GET_MESSAGE_LIST, ConfigManager.getInstance().getString(ConfigKeys.GET_MESSAGE_LIST), new JsonCallback<SMessageListModel>(
				SMessageListModel.class) {

			@Override
			public void onSuccess(SMessageListModel object, long rawContentLength) {
				// With a null callback, the result is dropped and nothing is logged.
				if(callback != null) {
					callback.onSuccess(object);
				}

			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				if(callback != null) {
					// Only SERVER_ERROR keeps the received message. Every other type is reported
					// with the fixed text, together with the original code and type.
					if (errType == ProtocolError.SERVER_ERROR) {
						callback.onFailure(errCode, errMsg, errType);
					} else {
						callback.onFailure(errCode, "网络请求错误", errType);
					}
				}
			}
		});
	}
	

}
