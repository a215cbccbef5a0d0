/*
 * Loads the details of one sing-invite notification for a player and returns them as
 * ChatInviteDetailInfo. loadChatInviteDetail sends the player and invite ids and builds its URL
 * through ConfigUrls.getUrl with the CHAT_INVITE_DETAIL key. It passes request a listener bound to
 * ChatInviteDetailInfo, which forwards results.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 邀唱通知详情
 * 
 * 
 */
public class ChatInviteDetailRequest extends KtvBaseProtocol {

	public ChatInviteDetailRequest(Context ct) {
		super(ct);
	}

	/**
	 * 加载邀唱通知详情
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void loadChatInviteDetail(int playerId, long inviteId,
			final ChatInviteDetailCallback callback) {
		// Keys here are camel case, playerId and inviteId, unlike the lowercase playerid sent by
		// other requests in this package.
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);

		ConfigKey cfgKey = ConfigKeys.CHAT_INVITE_DETAIL;

		// getUrl is used instead of the getNewsUrl that most requests in this package call.
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url,
				new JsonProtocolListener<ChatInviteDetailInfo>(
						ChatInviteDetailInfo.class) {

					@Override
					public void onSuccess(ChatInviteDetailInfo object,
							boolean fromCache) {
						// A null callback skips delivery in both branches without stopping the
						// request.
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
	 * 邀唱通知详情回调
	 */
	public interface ChatInviteDetailCallback extends
			ResultCallback<ChatInviteDetailInfo> {
	}
}
