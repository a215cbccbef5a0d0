/*
 * Asks the chat service to send a message of a given type to another player and reports a Boolean
 * result. fetch maps toPid to the "targetPlayerId" parameter and msgType to "messageType", then
 * resolves the SEND_MESSAGE URL through getChatUrl. The parsed result or the failure is forwarded
 * to the callback.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class SendMessage extends KtvBaseProtocol {

	public SendMessage(Context context) {
		super(context);
	}

	/**
	 * Only the target and the type are sent as parameters; no message text is added.
	 */
	public void fetch(int toPid, int msgType,
			final SendMessageCallback callback) {
		addParam("targetPlayerId", toPid);
		addParam("messageType", msgType);
		ConfigKey config = ConfigKeys.SEND_MESSAGE;
		String url = ConfigUrls.getChatUrl(config);
		super.request(config, url, new JsonProtocolListener<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object, boolean isFromCache) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				// Error code, message and type pass through unchanged.
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface SendMessageCallback extends KtvResultCallback<Boolean> {
	}

}
