/*
 * Sends a request carrying an mv id to the endpoint configured under the MV_ACTION key and reports
 * the outcome through MvActionCallback. The Boolean in the response body is parsed but not passed
 * on, so callers learn only whether the call succeeded or failed.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvActionRequest extends BaseProtocol {

	private static final ConfigKey configKey = ConfigKeys.MV_ACTION;
	/**
	 * Resolved once, when the class is first loaded, so a config value that changes later is not
	 * seen by new instances.
	 */
	private static final String url = ConfigManager.getInstance().getValue(
			configKey);

	public MvActionRequest(Context context) {
		super(context);
	}

	public void requestAction(long mvId, final MvActionCallback callback) {
		addParam("mvId", mvId);
		super.request(configKey, url, new JsonCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean result, long time) {
				// A null callback is allowed; the outcome is then discarded.
				if (callback != null)
					callback.onSuccess();
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError error) {
				if (callback != null)
					callback.onFailure(code,msg,error);
			}
		});
	}

	public interface MvActionCallback {
		void onSuccess();
		void onFailure(int code,String error,ProtocolError protocolError);
	}
}
