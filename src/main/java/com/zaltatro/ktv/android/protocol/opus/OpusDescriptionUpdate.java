/*
 * Sends a new description for a work to the UPDATE_OPUS_DESC endpoint and passes the server's
 * Boolean result, or the failure, to the callback.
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

public class OpusDescriptionUpdate extends KtvBaseProtocol {

	public OpusDescriptionUpdate(Context context) {
		super(context);
	}

	public static interface OpusDescriptionUpdateCallback extends
			KtvResultCallback<Boolean> {
	}

	/**
	 * The playerId argument is sent as opusPlayerId and the description as opusDesc, so the wire
	 * names differ from the Java names. The description is sent as given, with no empty check.
	 */
	public void updateOpusDescription(int playerId, long opusId,
			String description, final OpusDescriptionUpdateCallback callback) {
		addParam("opusId", opusId);
		addParam("opusDesc", description);
		addParam("opusPlayerId", playerId);
		
		ConfigKey configKey=ConfigKeys.UPDATE_OPUS_DESC;
		String url=ConfigUrls.getUrl(configKey);
		
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// When the callback is null, the result is dropped.
				if(callback!=null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				if(callback!=null){
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});

	}

}
