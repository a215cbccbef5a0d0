package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * Takes a song off a player's list of songs that others may invite them to sing (no folder holds
 * it; 001 InviteMySongListFragment deletes through it).
 */
public class DeleteSongProtocol extends KtvBaseProtocol {

	public DeleteSongProtocol(Context context) {
		super(context);
	}

	public void delete(int playerId, int songId, final DeleteSongCallback callback) {
		addParam("playerId", playerId);
		addParam("songId", songId);
		ConfigKey key = ConfigKeys.DELETE_CAN_SING_SONG;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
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

	public interface DeleteSongCallback extends ResultCallback<Boolean> {
	}
}
