/*
 * Fetches the gift hot value of one opus and relays the parsed GiftHotValue to the caller.
 * fetchGiftHotValue adds opusId, then chooses between two config keys, so the same request can go
 * to either endpoint. The URL is resolved from the chosen key.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.GiftHotValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 作品礼物热度值接口
 */
public class GiftHotValueProtocol extends KtvBaseProtocol {

	public GiftHotValueProtocol(Context context) {
		super(context);
	}

	public interface GiftHotValueCallback  extends KtvResultCallback<GiftHotValue>{
		
	}

	/**
	 * @param isCdn 是否走cdn
	 */
	public void fetchGiftHotValue(long opusId, boolean isCdn, final GiftHotValueCallback callback){
		addParam("opusId", opusId);
		ConfigKey configKey;
		// isCdn true selects GIFT_HOT_VALUE_CDN and false selects GIFT_HOT_VALUE. Both the URL and
		// the key passed to request follow this choice.
		if (isCdn) {
			configKey = ConfigKeys.GIFT_HOT_VALUE_CDN;
		} else {
			configKey = ConfigKeys.GIFT_HOT_VALUE;
		}
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<GiftHotValue>(GiftHotValue.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(GiftHotValue object, boolean fromCache) {
				// fromCache is not passed on, and a null callback silently drops the result.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
