package com.zaltatro.ktv.android.protocol.album;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * Deletes a picture from a player's album: the album entry (player, id, time) and its address.
 */
public class DeleteAlbumProtocol extends KtvBaseProtocol {

	public DeleteAlbumProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, long albumId, long time, String url, final DeleteAlbumCallback callback) {
		addParam("playerId", playerId);
		addParam("albumId", albumId);
		addParam("time", time);
		addParam("url", url);
		ConfigKey cfgKey = ConfigKeys.DELETE_PLAYER_ALBUM;
		super.request(cfgKey, ConfigUrls.getUrl(cfgKey), new JsonProtocolListener<Boolean>(Boolean.class) {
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

	public interface DeleteAlbumCallback extends ResultCallback<Boolean> {
	}
}
