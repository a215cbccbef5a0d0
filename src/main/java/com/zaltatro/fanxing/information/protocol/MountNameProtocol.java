/*
 * Fetches a mount's name for one mount id and returns it as a string. The id goes out as the
 * "mountId" parameter under the mount-name config key. The result or error is passed to an
 * optional MountNameCallback, with non-server error text replaced by one fixed message.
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

public class MountNameProtocol extends BaseProtocol {

	public MountNameProtocol(Context context) {
		super(context);
	}

	public interface MountNameCallback extends ProtocolCallback<String> {

	}
	
	public void requestMountName(
			int mountId,
			final MountNameCallback callback) {

		// This parameter is added before super.request, which sends the request.
		addParam("mountId",mountId);

		// The key serves as the request key and is also used to read that request's setting from
		// ConfigManager.
		super.request(ConfigKeys.KEY_MOUNT_NAME,			
				ConfigManager.getInstance().getConfig(ConfigKeys.KEY_MOUNT_NAME),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String object, long time) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String errMsg, ProtocolError errType) {
						FxLog.d("failed " + errMsg);
						notifyError(code, callback, errMsg, errType);
					}

					// Only ProtocolError.SERVER passes errMsg through. Any other error type gets
					// the fixed text, while the code and error type stay the same. Nothing is
					// reported when callback is null.
					private void notifyError(int code, MountNameCallback callback,
							String errMsg, ProtocolError errType) {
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
