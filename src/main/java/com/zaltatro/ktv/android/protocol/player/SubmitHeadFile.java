/*
 * Sends a head file URL to the server and passes the Boolean reply, or the failure, to an optional
 * callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class SubmitHeadFile extends KtvBaseProtocol {

	public SubmitHeadFile(Context context) {
		super(context);
	}

	/**
	 * Only the file URL is added as a parameter, and no player id is sent here.
	 */
	public void submitHeadFile(String headFileUrl, final SubmitHeadFileCallback callback) {
		addParam("fileurl", headFileUrl);
		ConfigKey cfgKey = ConfigKeys.SUBMIT_HEAD_FILE;
		String url = ConfigUrls.getUrl(cfgKey);
		// The reply is parsed as a Boolean and handed to the callback unchanged.
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});

	}

	/**
	 * ResultCallback is typed to Boolean to match the reply parsed above.
	 */
	public interface SubmitHeadFileCallback extends ResultCallback<Boolean> {
	}

}
