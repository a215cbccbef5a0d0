/*
 * Queries the endpoint configured under MV_STATUS with an mv id and passes the parsed Boolean body
 * to MvStatusCallback. The endpoint URL is resolved once from ConfigManager when the class loads
 * and is shared by all instances. A null callback simply drops both success and failure.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvStatusRequest extends BaseProtocol {

	private static final ConfigKey configKey = ConfigKeys.MV_STATUS;
	private static final String url = ConfigManager.getInstance().getValue(
			configKey);

	public MvStatusRequest(Context context) {
		super(context);
	}

	public void requestStatus(long mvId, final MvStatusCallback callback) {
		addParam("mvId", mvId);
		super.request(configKey, url, new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onFailure(int code, String msg, ProtocolError error) {
				if (callback != null)
					callback.onFailure(code, msg, error);
			}

			@Override
			public void onSuccess(Boolean result, long time) {
				if (callback != null)
					callback.onSuccess(result);
			}
		});
	}

	public interface MvStatusCallback {
		/**
		 * Receives the Boolean object from the response as is, without unboxing it.
		 */
		void onSuccess(Boolean result);

		void onFailure(int code, String msg, ProtocolError error);
	}
}
