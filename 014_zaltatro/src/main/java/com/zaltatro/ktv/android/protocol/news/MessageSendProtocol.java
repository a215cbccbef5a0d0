/*
 * Sends a message of a given type to one target player. sendMessage adds the target player id and
 * the message type as parameters, resolves the MESSAGE_SEND URL with ConfigUrls.getKtvUrl, and
 * calls the inherited request with a listener that parses a Boolean. Success and failure are both
 * relayed to the caller's MessageSendCallback when one was given.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class MessageSendProtocol extends KtvBaseProtocol{

	public interface MessageSendCallback extends KtvResultCallback<Boolean>{
		
	}
	
	public MessageSendProtocol(Context context) {
		super(context);
	}

	/**
	 * toid is sent under the name targetPlayerId, and no message body is added, only the type.
	 */
	public void sendMessage(int toid,int messageType,final MessageSendCallback callback){
		addParam("targetPlayerId",toid);
		addParam("messageType", messageType);
		ConfigKey  configKey = ConfigKeys.MESSAGE_SEND;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<Boolean>(Boolean.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean object, boolean isCache) {
				// The parsed Boolean is forwarded unchanged and isCache is dropped; with a null
				// callback the outcome is discarded.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			public void onFail(int error_code, String msg, ErrorType type) {
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
