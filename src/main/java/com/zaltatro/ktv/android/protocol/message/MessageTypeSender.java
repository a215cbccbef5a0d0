/*
 * Sends a message type code to a target player and returns the server's Boolean result.
 * sendMessageType adds the target id and the type, and builds its URL through ConfigUrls.getUrl
 * with the MESSAGE_TYPE_SEND key. It passes request a listener bound to Boolean, which relays the
 * outcome.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 发送消息类型
 * 
 *
 */
public class MessageTypeSender extends KtvBaseProtocol {
	
	public MessageTypeSender(Context ct) {
		super(ct);
	}
	
	/**
	 * 向目标用户发送消息类型
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void sendMessageType(int toPid,int msgType,
			final MessageTypeCallback callback) {
		
		// toPid and msgType go out as targetPlayerId and messageType; no sender id is added by
		// this method.
		addParam("targetPlayerId",toPid);
		addParam("messageType",msgType);
		
		ConfigKey cfgKey = ConfigKeys.MESSAGE_TYPE_SEND;
		
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url,
				new JsonProtocolListener<Boolean>(Boolean.class) {
					
					@Override
					public void onSuccess(Boolean object, boolean fromCache) {
						// Both branches check for a null callback, so the send still happens
						// without one.
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
					}
				});
	}
	
	/**
	 * 发送结果回调
	 */
	public interface MessageTypeCallback extends ResultCallback<Boolean> {
	}
}
