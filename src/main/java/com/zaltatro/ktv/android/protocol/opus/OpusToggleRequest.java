/*
 * Sends a toggle request for one work to the OPUS_TOGGLE endpoint and returns the Boolean result,
 * or the failure details, to the callback. The work id is the only parameter, and both outcomes
 * pass through unchanged.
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

public class OpusToggleRequest extends KtvBaseProtocol {

	public OpusToggleRequest(Context context) {
		super(context);
	}

	public static interface OpusToggleCallback extends KtvResultCallback<Boolean> {
	}

		/**
		 * The id is added before super.request is called. A null callback is tolerated, and both
		 * outcomes are then dropped.
		 */
		public void requestOpusToggle(long opusId, final OpusToggleCallback callback) {
			addParam("opusId", opusId);

			ConfigKey configKey = ConfigKeys.OPUS_TOGGLE;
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
