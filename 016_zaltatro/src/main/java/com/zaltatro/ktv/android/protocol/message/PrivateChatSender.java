/*
 * Sends a private chat message from one player to a target player and returns the server's
 * SPrivateChatMsg. sendPrivateChat puts the sender, target, type, content and data source into the
 * request and takes its URL from the PRIVATE_CHAT_SEND key, which it also passes to request. A
 * listener bound to SPrivateChatMsg forwards success or failure.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SPrivateChatMsg;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 私聊发送
 * 
 *
 */
public class PrivateChatSender extends KtvBaseProtocol {

	public PrivateChatSender(Context ct) {
		super(ct);
	}

	/**
	 * 发送私聊信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void sendPrivateChat(int playerid,int targetid,int type,
			String content,int dataSource,final PrivateChatCallback callback) {
		// Keys match the Java names exactly, so camel-case dataSource is sent beside lowercase
		// playerid and targetid.
		addParam("playerid", playerid);
		addParam("targetid",targetid);
		addParam("type",type);
		addParam("content",content);
		addParam("dataSource",dataSource);

		ConfigKey cfgKey = ConfigKeys.PRIVATE_CHAT_SEND;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url,
				new JsonProtocolListener<SPrivateChatMsg>(SPrivateChatMsg.class) {

					@Override
					public void onSuccess(SPrivateChatMsg object, boolean fromCache) {
						// A null callback is tolerated in both branches; the message is still sent
						// but the result is discarded.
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
	 * 私聊回调
	 */
	public interface PrivateChatCallback extends ResultCallback<SPrivateChatMsg> {
	}
}
