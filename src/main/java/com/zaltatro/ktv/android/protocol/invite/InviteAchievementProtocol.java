/*
 * Loads a player's invitation achievement record page by page into an SInviteAchievement. Paging
 * sends lastId plus pageSize, and the endpoint depends on whether the player is the session's own
 * player.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteAchievement;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 邀约成绩单
 */
public class InviteAchievementProtocol extends KtvBaseProtocol {

	public InviteAchievementProtocol(Context context) {
		super(context);
	}

	public interface InviteAchievementCallback extends
			ResultCallback<SInviteAchievement> {
	}

	public void queryInviteAchievement(int playerId, long lastId,
			int pageSize, final InviteAchievementCallback callback) {
		addParam("playerId", playerId);
		// Paging here sends lastId in place of the page number used by FansDevoteProtocol and
		// PlayerSendProtocol.
		addParam("lastId", lastId);
		addParam("pageSize", pageSize);

		// 查询自己与查询他人使用不同的接口
		ConfigKey configKey ;
		// Example: session player 42 querying playerId 42 uses INVITE_ACHIEVEMENT_SELF, while
		// querying 7 uses INVITE_ACHIEVEMENT_OTHER. All three parameters are sent either way.
		if (playerId == UserSession.getPlayerId()) {
			configKey = ConfigKeys.INVITE_ACHIEVEMENT_SELF;
		} else {
			configKey = ConfigKeys.INVITE_ACHIEVEMENT_OTHER;
		}
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<SInviteAchievement>(
				SInviteAchievement.class) {

			@Override
			public void onSuccess(SInviteAchievement object, boolean fromCache) {
				// A null callback drops the reply, and fromCache is not forwarded.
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
}
