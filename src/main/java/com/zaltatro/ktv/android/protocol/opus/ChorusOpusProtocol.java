/*
 * Fetches the chorus opus data tied to one player and relays the parsed ChorusOpus to the caller.
 * fetchChorusOpus adds playerId as its only parameter, resolves the URL for the PLAYER_CHORUS_OPUS
 * key, and registers a JSON listener bound to ChorusOpus.class.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 关联合唱作品接口
 */
public class ChorusOpusProtocol extends KtvBaseProtocol {

	public ChorusOpusProtocol(Context context) {
		super(context);
	}

	public interface ChorusOpusCallback extends KtvResultCallback<ChorusOpus>{
		
	}

	public void fetchChorusOpus(int playerId, final ChorusOpusCallback callback){
		addParam("playerId", playerId);
		ConfigKey configKey = ConfigKeys.PLAYER_CHORUS_OPUS;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<ChorusOpus>(ChorusOpus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ChorusOpus object, boolean fromCache) {
				// Only the parsed object reaches the callback; fromCache is ignored. With a null
				// callback the response is discarded.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				// The error code, message and error type pass through unchanged.
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
