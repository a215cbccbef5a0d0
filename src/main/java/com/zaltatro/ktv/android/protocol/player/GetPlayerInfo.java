/*
 * Fetches basic info for one player id and passes the parsed SPlayerInfo, or the failure, to an
 * optional callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class GetPlayerInfo extends KtvBaseProtocol {

	public GetPlayerInfo(Context context) {
		super(context);
	}

	/**
	 * Only playerId is added, and the endpoint comes from the GET_PLAYER_INFO setting whoever the
	 * player is.
	 */
	public void requestPlayerInfo(int playerId, final GetPlayerInfoCallback callback) {
		addParam("playerId", playerId);
		ConfigKey cfgKey = ConfigKeys.GET_PLAYER_INFO;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SPlayerInfo>(SPlayerInfo.class) {

			@Override
			public void onSuccess(SPlayerInfo object, boolean fromCache) {
				// The parsed object is handed over as is, with no check on its content.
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
	 * The callback is typed to SPlayerInfo to match the reply parsed above.
	 */
	public interface GetPlayerInfoCallback extends ResultCallback<SPlayerInfo> {
	}

}
