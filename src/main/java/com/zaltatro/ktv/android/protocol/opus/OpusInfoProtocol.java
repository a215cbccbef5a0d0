/*
 * Fetches the detail of one opus and relays the parsed SGetOpusInfo_V3 to the caller.
 * fetchOpusInfo adds opusId and fromType as parameters, resolves the URL for the OPUS_INFO key,
 * and registers a JSON listener whose two callbacks forward to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 作品详情
 */
public class OpusInfoProtocol extends KtvBaseProtocol {

	public OpusInfoProtocol(Context context) {
		super(context);
	}

	public interface OpusInfoCallback extends KtvResultCallback<SGetOpusInfo_V3>{
		
	}

	public void fetchOpusInfo(long opusId, int fromType, final OpusInfoCallback callback){
		addParam("opusId", opusId);
		// fromType is sent as given; it does not affect which key or URL is used.
		addParam("fromType", fromType);
		ConfigKey configKey = ConfigKeys.OPUS_INFO;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SGetOpusInfo_V3>(SGetOpusInfo_V3.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetOpusInfo_V3 object, boolean fromCache) {
				// fromCache is not forwarded, and with a null callback the result is dropped.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
