/*
 * Queries the OPUS_STATE endpoint for one work and returns the Boolean answer, or the failure
 * details, to the callback. The work id is the only parameter.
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

public class OpusStateRequest extends KtvBaseProtocol {

	public OpusStateRequest(Context context) {
		super(context);
	}


	public static interface OpusStateCallback extends KtvResultCallback<Boolean>  {
	}
	
	/**
	 * The id is added before super.request. With a null callback, the answer is discarded.
	 */
	public void requestOpusState(long opusId,final OpusStateCallback callback){
		addParam("opusId",opusId);
		ConfigKey configKey=ConfigKeys.OPUS_STATE;
		String url=ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean  status, boolean fromCache) {
				if(callback!=null){
					callback.onSuccess(status);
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
