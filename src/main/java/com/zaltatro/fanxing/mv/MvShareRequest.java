/*
 * Reports a share of one mv on a given share channel to the endpoint configured under MV_SHARE.
 * The response body, parsed as a String, goes to MvShareCallback.onSuccess as the share URL. The
 * endpoint URL is resolved once when the class loads, and a null callback is allowed.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvShareRequest extends BaseProtocol {

	private static final ConfigKey configKey = ConfigKeys.MV_SHARE;
	private static final String url = ConfigManager.getInstance().getValue(
			configKey);

	public MvShareRequest(Context context) {
		super(context);
	}

	public void requestShare(long mvId, int shareChannelId,
			final MvShareCallback callback) {
		addParam("mvId", mvId);
		addParam("shareChannelId", shareChannelId);
		super.request(configKey, url, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String result, long time) {
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError error) {
				if (callback != null)
					callback.onFailure(code, msg, error);

			}
		});
	}

	public interface MvShareCallback {
		/**
		 * Receives the response body exactly as JsonCallback parsed it into a String.
		 */
		void onSuccess(String shareUrl);

		void onFailure(int code, String msg, ProtocolError error);
	}
}
