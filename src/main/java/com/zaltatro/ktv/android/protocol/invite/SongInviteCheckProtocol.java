/*
 * Fetches the song-invite button status for a player and song as a Boolean and hands it to a
 * SongInviteCheckCallback.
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
 * 获取歌曲邀唱按钮状态
 * 
 */
public class SongInviteCheckProtocol extends KtvBaseProtocol {

	public SongInviteCheckProtocol(Context context) {
		super(context);
	}

	public interface SongInviteCheckCallback extends ResultCallback<Boolean> {
	}

	public void checkSongInvite(int playerId, int songId,
			final SongInviteCheckCallback callback) {
		// Takes the same two parameters as InviteSongProtocol but uses the SONG_INVITE_CHECK key
		// in place of INVITE_SONG.
		addParam("playerId", playerId);
		addParam("songId", songId);
		ConfigKey configKey = ConfigKeys.SONG_INVITE_CHECK;
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// The Boolean is forwarded as an object without unboxing, so null reaches the
				// caller as null. A null callback drops both success and failure.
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
