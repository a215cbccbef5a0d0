/*
 * Links a work to another work, given as originOpusId, through the LINK_ORIGIN_OPUS endpoint, and
 * passes the Boolean result or the failure to the callback. Both ids are sent as given, with no
 * checks here.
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

public class OriginOpusLink extends KtvBaseProtocol {
	
	public OriginOpusLink(Context context) {
		super(context);
	}

	

	public static interface OriginOpusLinkCallback extends KtvResultCallback<Boolean>  {
	}
	
	/**
	 * Both ids are added before super.request so they go out with the request. With a null
	 * callback, both the result and the failure are ignored.
	 */
	public void linkOriginOpus(long opusId,long originOpusId,final OriginOpusLinkCallback callback){
		addParam("opusId", opusId);
		addParam("originOpusId", originOpusId);
		
		ConfigKey configKey=ConfigKeys.LINK_ORIGIN_OPUS;
		String url=ConfigUrls.getUrl(configKey);
		
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean status, boolean fromCache) {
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
