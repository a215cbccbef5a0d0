/*
 * Sends a hide request for a single work to the OPUS_HIDE endpoint and passes the Boolean result,
 * or the failure details, to the callback. The work id is the only parameter, and this class adds
 * no handling of its own around the base request.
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

public class OpusHideRequest extends KtvBaseProtocol {

	public OpusHideRequest(Context context) {
		super(context);
	}

	public static interface OpusHideCallback extends KtvResultCallback<Boolean> {
	}

	/**
	 * The work id is added before super.request. A null callback is allowed and simply ignores
	 * both outcomes.
	 */
	public void requestOpusHide(long opusId, final OpusHideCallback callback) {
		addParam("opusId", opusId);

		ConfigKey configKey = ConfigKeys.OPUS_HIDE;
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
