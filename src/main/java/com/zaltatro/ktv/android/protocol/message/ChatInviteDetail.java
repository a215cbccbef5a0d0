/*
 * Fetches the details of one chat invitation from the chat service and hands the parsed
 * ChatInviteDetailInfo to a caller-supplied callback. fetch registers the player id and invite id
 * as parameters, resolves the URL for the CHAT_INVITE_DETAIL key through getChatUrl, and issues
 * the request through the base protocol, whose JSON listener passes success or failure on
 * unchanged.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class ChatInviteDetail extends KtvBaseProtocol {

	public ChatInviteDetail(Context context) {
		super(context);
	}

	/**
	 * The request is sent even when callback is null, because each listener method checks it
	 * before forwarding.
	 */
	public void fetch(int playerId, long inviteId,
			final ChatInviteCallback callback) {
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		ConfigKey config = ConfigKeys.CHAT_INVITE_DETAIL;
		String url = ConfigUrls.getChatUrl(config);
		// The listener is built with ChatInviteDetailInfo.class, which names the type the reply is
		// parsed into.
		super.request(config, url, new JsonProtocolListener<ChatInviteDetailInfo>(ChatInviteDetailInfo.class) {
			@Override
			public void onSuccess(ChatInviteDetailInfo object, boolean isFromCache) {
				// isFromCache is dropped, so the caller cannot tell a cached result from a fresh
				// one.
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface ChatInviteCallback extends
			KtvResultCallback<ChatInviteDetailInfo> {
	}

}
