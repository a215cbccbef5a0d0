/*
 * Requests a page of chorus opus data and hands the parsed ChorusOpus to the caller's callback.
 * fetchChorusOpusList adds pageSize and page as parameters, resolves the URL for the
 * CHORUS_OPUS_LIST key through ConfigUrls.getKtvUrl, and passes super.request a JSON listener that
 * relays success or failure.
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
public class ChorusOpusListProtocol extends KtvBaseProtocol {

	public ChorusOpusListProtocol(Context context) {
		super(context);
	}

	/**
	 * Fixes the result type of the shared KtvResultCallback contract to ChorusOpus.
	 */
	public interface ChorusOpusListCallback extends KtvResultCallback<ChorusOpus>{
		
	}

	public void fetchChorusOpusList(int pageSize, int page, final ChorusOpusListCallback callback){
		addParam("pageSize", pageSize);
		addParam("page", page);
		ConfigKey configKey = ConfigKeys.CHORUS_OPUS_LIST;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<ChorusOpus>(ChorusOpus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ChorusOpus object, boolean fromCache) {
				// The fromCache flag is dropped, so callers cannot tell a cached result from a
				// fresh one. With a null callback the request still runs, but its result is
				// discarded.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
