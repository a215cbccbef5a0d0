/*
 * Fetches the latest append info for one opus and relays the parsed OpusAppendInfo to the caller.
 * fetchOpusAppendInfo adds opusId and picks a config key from the login state at call time. It
 * then derives the URL from that key and registers a JSON listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 最新追加信息接口
 */
public class OpusAppendInfoProtocol extends KtvBaseProtocol {

	public OpusAppendInfoProtocol(Context context) {
		super(context);
	}

	public interface OpusAppendInfoCallback extends KtvResultCallback<OpusAppendInfo>{
		
	}

	public void fetchOpusAppendInfo(long opusId, final OpusAppendInfoCallback callback){
		addParam("opusId", opusId);
		ConfigKey configKey = ConfigKeys.OPUS_APPEND_INFO;
		// The key defaults to OPUS_APPEND_INFO and switches to OPUS_APPEND_INFO_LOGIN only while a
		// user session is logged in. The check runs on every call, so logging in between calls
		// changes the endpoint.
		if (UserSession.isLoggedIn()) {
			configKey = ConfigKeys.OPUS_APPEND_INFO_LOGIN;
		}
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<OpusAppendInfo>(OpusAppendInfo.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(OpusAppendInfo object, boolean fromCache) {
				// fromCache is dropped, and a null callback drops the result.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
