/*
 * Sets the user's mount. requestMount puts mountId and sends it to the URL configured under
 * ConfigKeys.SET_MOUNT. The raw String reply is passed to MountCallback on success, and failures
 * are logged and mapped by notifyFailure.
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

/**
 * 坐骑
 */
public class MountProtocol extends BaseProtocol {

	public interface MountCallback extends ProtocolCallback<String> {
	}

	public MountProtocol(Context context) {
		super(context);
	}

	public void requestMount(int mountId, final MountCallback callback) {
		put("mountId", mountId);
		super.request(ConfigKeys.SET_MOUNT, ConfigManager.getInstance().getString(ConfigKeys.SET_MOUNT), new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String model, long times) {
				if (callback != null) {
					callback.onSuccess(model);
				}
			}

			@Override
			public void onFail(int code, String message, ProtocolError errType) {
				FxLog.error("failed " + message);
				notifyFailure(code, callback, message, errType);
			}

			// The callback parameter shadows the captured outer callback, but onFail passes that
			// same object. Server errors keep their message, other errors get the generic
			// network-error text, and a null callback makes this a no-op.
			private void notifyFailure(int code, MountCallback callback, String message,
					ProtocolError errType) {
				if (callback != null) {
					if (errType == ProtocolError.SERVER) {
						callback.onFail(code, message, errType);
					} else {
						callback.onFail(code, "网络请求错误", errType);
					}
				}
			}
		});
	}
}
