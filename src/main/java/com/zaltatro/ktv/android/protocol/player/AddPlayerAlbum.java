/*
 * Asks the server to add a file URL to a player's album. The call sends the player id, the URL and
 * a fixed showType, then passes the parsed SAddPlayerALum or the failure to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class AddPlayerAlbum extends KtvBaseProtocol {

	public AddPlayerAlbum(Context context) {
		super(context);
	}

	/**
	 * The three parameters are added to this protocol object before request is called, and
	 * showType is sent as 0 on every call.
	 */
	public void requestAddPlayerAlbum(int playerId, String fileUrl, final AddPlayerAlbumCallback callback) {
		addParam("playerId", playerId);
		addParam("fileurl", fileUrl);
		addParam("showType", 0);
		// This one key selects the endpoint address from the settings and is also passed to
		// request with it.
		ConfigKey cfgKey = ConfigKeys.ADD_PLAYER_ALBUM;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SAddPlayerALum>(SAddPlayerALum.class) {

			@Override
			public void onSuccess(SAddPlayerALum object, boolean fromCache) {
				// A null callback is allowed, and in that case the result is dropped without
				// notice.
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

	/**
	 * ResultCallback is typed to SAddPlayerALum so the caller gets the parsed reply object.
	 */
	public interface AddPlayerAlbumCallback extends ResultCallback<SAddPlayerALum> {
	}

}
