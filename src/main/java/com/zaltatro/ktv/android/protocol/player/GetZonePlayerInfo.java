/*
 * Fetches the zone info for a player id and sends the parsed SZonePlayerInfo, or the failure, to
 * an optional callback. When the id belongs to the logged-in user, a separate endpoint key is
 * used.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SZonePlayerInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 空间获取歌手或者用户详情
 */
public class GetZonePlayerInfo extends KtvBaseProtocol {

	public GetZonePlayerInfo(Context context) {
		super(context);
	}

	/**
	 * playerId is added before the key check, so it is sent whichever endpoint is chosen.
	 */
	public void requestZonePlayerInfo(int playerId, final GetZonePlayerInfoCallback callback) {
		addParam("playerId", playerId);
		ConfigKey cfgKey = ConfigKeys.GET_ZONE_PLAYER_INFO;
		// Example: with a session user id of 1001, playerId 1001 switches to GET_MY_ZONE_INFO,
		// while 2002 keeps GET_ZONE_PLAYER_INFO.
		if (UserSession.getUserId() == playerId) {
			// 获取自己的空间信息
			cfgKey = ConfigKeys.GET_MY_ZONE_INFO;
		}
		// The URL is read after the key is final, so the switch above changes both the address and
		// the key given to request.
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SZonePlayerInfo>(SZonePlayerInfo.class) {

			@Override
			public void onSuccess(SZonePlayerInfo object, boolean fromCache) {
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

	public interface GetZonePlayerInfoCallback extends ResultCallback<SZonePlayerInfo> {
	}

}
