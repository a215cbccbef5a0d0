/*
 * Fetches one page at a time of a player's received-gift records for an opus into a
 * PlayerSendList. The endpoint depends on whether the requested player is the logged-in session's
 * player.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 选手接受礼物记录列表接口
 */
public class PlayerSendProtocol extends KtvBaseProtocol {

	public PlayerSendProtocol(Context context) {
		super(context);
	}

	public interface PlayerSendCallback extends ResultCallback<PlayerSendList> {
	}

	public void queryPlayerSend(long opusId, int playerId, int page,
			int pageSize, final PlayerSendCallback callback) {
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		// playerId is sent for both endpoints, so the request names whose records are wanted even
		// on the self route.
		addParam("playerId", playerId);

		// 查询自己与查询他人使用不同的接口
		ConfigKey configKey;
		// The session is read at call time. Example: with a session player id of 42, playerId 42
		// selects PLAYER_SEND_SELF and playerId 7 selects PLAYER_SEND_OTHER.
		if (UserSession.getPlayerId() == playerId) {
			configKey = ConfigKeys.PLAYER_SEND_SELF;
		} else {
			configKey = ConfigKeys.PLAYER_SEND_OTHER;
		}

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<PlayerSendList>(
				PlayerSendList.class) {

			@Override
			public void onSuccess(PlayerSendList object, boolean fromCache) {
				// A null callback drops the reply, and fromCache is not passed on.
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
