/*
 * Sends an invitation for a player to sing a song and reports the server's Boolean reply to an
 * InviteSongCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 邀约歌曲
 * 
 */
public class InviteSongProtocol extends KtvBaseProtocol {

	public InviteSongProtocol(Context context) {
		super(context);
	}

	public interface InviteSongCallback extends ResultCallback<Boolean> {
	}

	/**
	 * Both ids are ints, and the reply is parsed directly as a Boolean with no wrapper DTO.
	 */
	public void inviteSong(int playerId, int songId,
			final InviteSongCallback callback) {
		addParam("playerId", playerId);
		addParam("songId", songId);

		ConfigKey configKey = ConfigKeys.INVITE_SONG;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				if (callback != null) {
					// The Boolean is passed on as an object without unboxing, so a null reply
					// reaches the caller as null. A null callback drops it.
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
