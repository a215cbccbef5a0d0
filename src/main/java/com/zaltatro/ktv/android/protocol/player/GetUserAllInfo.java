/*
 * Fetches the full user data for a player id and sends the parsed UserAllInfoEntity, or the
 * failure, to an optional callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.UserAllInfoEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class GetUserAllInfo extends KtvBaseProtocol {

	public GetUserAllInfo(Context context) {
		super(context);
	}

	/**
	 * playerId is the only parameter, and the GET_USER_ALL_INFO endpoint is used for every id, the
	 * user's own included.
	 */
	public void requestUserAllInfo(int playerId, final GetUserAllInfoCallback callback) {
		addParam("playerId", playerId);
		ConfigKey cfgKey = ConfigKeys.GET_USER_ALL_INFO;
		String url = ConfigUrls.getUrl(cfgKey);
		// JsonProtocolListener is given the entity class so it can parse the reply into that type
		// before onSuccess runs.
		super.request(cfgKey, url, new JsonProtocolListener<UserAllInfoEntity>(UserAllInfoEntity.class) {

			@Override
			public void onSuccess(UserAllInfoEntity object, boolean fromCache) {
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
	 * The callback is typed to UserAllInfoEntity so callers receive the parsed reply directly.
	 */
	public interface GetUserAllInfoCallback extends ResultCallback<UserAllInfoEntity> {
	}

}
