/*
 * Requests a star user's record MV data from the URL that ConfigManager holds under the
 * RECORD_MV_BACK key, with the star's user id as a parameter. The reply is parsed into
 * FxRecordMvBack and passed on, like any failure, to the caller's callback.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class RecordMvBackHelper extends BaseProtocol {
	public RecordMvBackHelper(Context context) {
		super(context);
	}

	public void requestRecordMv(long starUserId, RecordMvCallback callBack) {
		addParam("starUserId", starUserId);
		
		super.request(ConfigKeys.RECORD_MV_BACK,
				ConfigManager.getInstance().getValue(ConfigKeys.RECORD_MV_BACK), new JsonCallback<FxRecordMvBack>(
						FxRecordMvBack.class) {

					@Override
					public void onSuccess(FxRecordMvBack object, long times) {
						// A null callback is allowed; the result or error is then dropped.
						if(callBack != null)
							callBack.onSuccess(object);	
					}

					public void onFailure(int code, String msg, ProtocolError errType) {
						if(callBack != null){
							callBack.onFailure(code, msg, errType);
						}
					}

				});
	}
	
	/**
	 * Callers implement this to receive the FxRecordMvBack result or the failure details.
	 */
	public static interface RecordMvCallback extends ProtocolCallback<FxRecordMvBack>{
	}
	

}
