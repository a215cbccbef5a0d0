/*
 * Sends an opus id and an opus hash string to the server and returns the server's Boolean answer
 * to the caller. checkOpusHash adds both values as parameters, resolves the URL for
 * OPUS_HASH_CHECK, and parses the response as a Boolean.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 音频hash校验接口
 */
public class OpusHashCheckProtocol extends KtvBaseProtocol {

	public OpusHashCheckProtocol(Context context) {
		super(context);
	}

	public interface OpusHashCheckCallback extends KtvResultCallback<Boolean>{
		
	}

	public void checkOpusHash(long opusId, String opusHash, final OpusHashCheckCallback callback){
		addParam("opusId", opusId);
		// The hash is passed through unchanged; this method does not compute or normalize it.
		addParam("opusHash", opusHash);
		ConfigKey configKey = ConfigKeys.OPUS_HASH_CHECK;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<Boolean>(Boolean.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// The Boolean is passed on as parsed, without fromCache. A null callback drops it.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
