/*
 * Fetches the lyric data of one opus and relays the parsed SOpusLyric to the caller.
 * fetchOpusLyric adds opusId as its only parameter, resolves the URL for the OPUS_LYRIC key, and
 * registers a JSON listener that forwards both outcomes.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 获取歌词
 */
public class OpusLyricProtocol extends KtvBaseProtocol {

	public OpusLyricProtocol(Context context) {
		super(context);
	}

	public interface OpusLyricCallback extends KtvResultCallback<SOpusLyric>{
		
	}

	public void fetchOpusLyric(long opusId, final OpusLyricCallback callback){
		addParam("opusId", opusId);
		ConfigKey configKey = ConfigKeys.OPUS_LYRIC;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		// The listener is bound to SOpusLyric.class, so the response is parsed into that type
		// before onSuccess runs.
		super.request(configKey, requestUrl, new JsonProtocolListener<SOpusLyric>(SOpusLyric.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SOpusLyric object, boolean fromCache) {
				// fromCache is not passed on, and a null callback drops the lyric.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
}
