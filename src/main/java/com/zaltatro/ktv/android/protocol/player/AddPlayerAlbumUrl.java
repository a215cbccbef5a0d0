/*
 * Sends an album URL, together with its player id, album id and time value, to the server. The
 * Boolean reply, or the failure, goes to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class AddPlayerAlbumUrl extends KtvBaseProtocol {

	public AddPlayerAlbumUrl(Context context) {
		super(context);
	}

	/**
	 * The four values are added as request parameters before request is called.
	 */
	public void submitAlbumUrl(int playerId, long albumId, long time, String albumUrl, final AddPlayerAlbumUrlCallback callback) {
		addParam("playerId", playerId);
		addParam("albumId", albumId);
		addParam("time", time);
		addParam("url", albumUrl);
		ConfigKey cfgKey = ConfigKeys.ADD_PLAYER_ALBUM_URL;
		String url = ConfigUrls.getUrl(cfgKey);
		// The reply is parsed as a Boolean and passed on unchanged.
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// With a null callback, both the success result and the failure are ignored.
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

	public interface AddPlayerAlbumUrlCallback extends ResultCallback<Boolean> {
	}

}
