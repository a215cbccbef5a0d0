/*
 * Sends a status value and returns the server's Boolean answer to an optional StatusCallback. The
 * value is sent as the "status" parameter under the status config key. Errors are handled inline
 * and keep the server text only for server errors.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

public class StatusProtocol extends BaseProtocol {

	public StatusProtocol(Context context) {
		super(context);
	}

	public interface StatusCallback extends ProtocolCallback<Boolean> {

	}
	
	public void requestStatus(
			int status,
			final StatusCallback callback) {

		// The int is sent as given; no range is checked here.
		addParam("status",status);

		super.request(ConfigKeys.KEY_STATUS,
				ConfigManager.getInstance().getConfig(ConfigKeys.KEY_STATUS),
				new JsonCallback<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object, long time) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String errMsg, ProtocolError errType) {
						FxLog.d("failed " + errMsg);
						// The split between server and other errors is done inline here, with no
						// helper method. Server errors keep errMsg; all other types get the fixed
						// message.
						if (callback != null) {
							// 非服务器错误统一提示网络请求错误
							if(errType==ProtocolError.SERVER){
							callback.onFail(code, errMsg, errType);
							}else {
								callback.onFail(code, "网络请求错误", errType);
							}
						}
					}

				});
	}


}
