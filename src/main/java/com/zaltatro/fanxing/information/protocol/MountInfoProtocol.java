/*
 * Fetches mount information for one mount id and returns it as a string. The id is added as the
 * "mountId" parameter, the request is sent under the mount-info config key, and the outcome goes
 * to an optional MountInfoCallback as either the string result or an error.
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

public class MountInfoProtocol extends BaseProtocol {

	public MountInfoProtocol(Context context) {
		super(context);
	}

	public interface MountInfoCallback extends ProtocolCallback<String> {

	}
	
	public void requestMountInfo(
			int mountId,
			final MountInfoCallback callback) {

		addParam("mountId",mountId);

		// The same key is used both as the request key and to look up its configured value from
		// ConfigManager.
		super.request(ConfigKeys.KEY_MOUNT_INFO,
				ConfigManager.getInstance().getConfig(ConfigKeys.KEY_MOUNT_INFO),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String object, long time) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String errMsg, ProtocolError errType) {
						// This log line runs even when no callback was given.
						FxLog.d("failed " + errMsg);
						notifyError(code, callback, errMsg, errType);
					}

					private void notifyError(int code, MountInfoCallback callback,
							String errMsg, ProtocolError errType) {
						// A null callback means the error is dropped after logging. Only
						// ProtocolError.SERVER keeps the server's message; any other type gets the
						// fixed message, while code and errType pass through unchanged.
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
