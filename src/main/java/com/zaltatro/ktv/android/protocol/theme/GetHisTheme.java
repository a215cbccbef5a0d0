/*
 * Fetches one page of history themes from the song service. fetch sends the page size and page
 * number and resolves the GET_HIS_THEME URL through getSongUrl. The base protocol's listener
 * parses the reply into RespHisTheme, which is handed to the callback unchanged, as is any
 * failure.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class GetHisTheme extends KtvBaseProtocol{
	
	public GetHisTheme(Context context) {
		super(context);
	}

	/**
	 * size and page are passed as given, and nothing here decides whether pages count from zero or
	 * one.
	 */
	public void fetch(int size, int page, final GetHisThemeCallback callback){
		addParam("size", size);
		addParam("page", page);
		ConfigKey config = ConfigKeys.GET_HIS_THEME;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<RespHisTheme>(RespHisTheme.class) {
			@Override
			public void onSuccess(RespHisTheme object, boolean isFromCache) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}
			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				// The failure's code, message and type are forwarded as received.
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}
	
	public interface GetHisThemeCallback extends KtvResultCallback<RespHisTheme>{}
	
}
