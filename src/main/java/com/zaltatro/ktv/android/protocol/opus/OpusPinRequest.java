/*
 * Sends a pin request for a single work to the OPUS_PIN endpoint and passes the Boolean result, or
 * the failure details, to the callback. Only the work id is sent, and both outcomes are forwarded
 * unchanged.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class OpusPinRequest extends KtvBaseProtocol {

	public OpusPinRequest(Context context) {
		super(context);
	}

	public static interface OpusPinCallback extends KtvResultCallback<Boolean> {
	}

	/**
	 * The parameter has to be added before super.request is called. A null callback means neither
	 * success nor failure reaches anyone.
	 */
	public void requestOpusPin(long opusId, final OpusPinCallback callback) {
		addParam("opusId", opusId);

		ConfigKey configKey = ConfigKeys.OPUS_PIN;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean  status, boolean fromCache) {
						if (callback != null) {
							callback.onSuccess(status);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType errorType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errorType);
						}
					}
				});

	}

}
