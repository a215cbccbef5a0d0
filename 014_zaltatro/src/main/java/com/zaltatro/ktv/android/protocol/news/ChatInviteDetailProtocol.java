/*
 * Fetches the details of one chat invite for a player. fetchChatInviteDetail adds playerId and
 * inviteId as parameters, resolves the URL for CHAT_INVITE_DETAIL through ConfigUrls.getKtvUrl,
 * and passes both to the inherited request with a listener typed to ChatInviteDetailInfo. The
 * listener forwards the parsed result or the failure to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class ChatInviteDetailProtocol extends KtvBaseProtocol{

	/**
	 * Fixes the result type of KtvResultCallback to ChatInviteDetailInfo so callers receive the
	 * typed object; it adds no methods of its own.
	 */
	public interface ChatInviteDetailCallback extends KtvResultCallback<ChatInviteDetailInfo>{
		
	}
	
	public ChatInviteDetailProtocol(Context context) {
		super(context);
	}

	public void fetchChatInviteDetail(int playerId,long inviteId,
			final ChatInviteDetailCallback callback){
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		ConfigKey  configKey = ConfigKeys.CHAT_INVITE_DETAIL;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<ChatInviteDetailInfo>(ChatInviteDetailInfo.class) {
			// hotfix guard referencing the patch hack class
			{
				// This initializer runs once, when the listener is created, and prints the Hack
				// class only while SupportConfig.hackEnabled is true.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ChatInviteDetailInfo object, boolean isCache) {
				// isCache is not passed on, so the callback cannot tell a cached result from a
				// fresh one; with a null callback the result is dropped.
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
