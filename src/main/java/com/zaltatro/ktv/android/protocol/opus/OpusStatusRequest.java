/*
 * Queries the OPUS_STATUS endpoint for one work and passes the Boolean result, or the failure
 * details, to the callback. Only the work id is sent, and both outcomes are forwarded unchanged.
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

public class OpusStatusRequest extends KtvBaseProtocol {

	public OpusStatusRequest(Context context) {
		super(context);
	}

	public static interface OpusStatusCallback extends KtvResultCallback<Boolean> {
	}

	/**
	 * The work id must be added before super.request so the request includes it. A null callback
	 * silently drops the result.
	 */
	public void requestOpusStatus(long opusId, final OpusStatusCallback callback) {
		addParam("opusId", opusId);

		ConfigKey configKey = ConfigKeys.OPUS_STATUS;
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
