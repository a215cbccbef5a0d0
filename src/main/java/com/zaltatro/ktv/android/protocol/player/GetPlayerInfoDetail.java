/*
 * Requests detailed info for a player id and sends the parsed SPlayerInfoDetail, or the failure,
 * to an optional callback. The endpoint differs when the id is that of the logged-in user.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取歌手或用户详细资料接口
 */
public class GetPlayerInfoDetail extends KtvBaseProtocol {

	public GetPlayerInfoDetail(Context context) {
		super(context);
	}

	/**
	 * playerId is sent as a parameter on both endpoints, even the one used for the user's own
	 * details.
	 */
	public void requestPlayerInfoDetail(int playerId, final GetPlayerInfoDetailCallback callback) {
		addParam("playerId", playerId);
		ConfigKey cfgKey = ConfigKeys.GET_PLAYER_INFO_DETAIL;
		// The id is compared with UserSession.getUserId(): if they match, as with 1001 and 1001,
		// GET_MY_INFO_DETAIL is used, and any other id keeps GET_PLAYER_INFO_DETAIL.
		if (playerId == UserSession.getUserId()) {
			cfgKey = ConfigKeys.GET_MY_INFO_DETAIL;
		}
		// The address is looked up only after the key is final, so the self check changes the URL
		// and the key passed to request.
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SPlayerInfoDetail>(SPlayerInfoDetail.class) {

			@Override
			public void onSuccess(SPlayerInfoDetail object, boolean fromCache) {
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

	public interface GetPlayerInfoDetailCallback extends ResultCallback<SPlayerInfoDetail> {
	}

}
