/*
 * Fetches a player's SPlayerInfo from playerInfoUrl on every call, with no cache read or write,
 * and relays the reply or failure to an optional Callback.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Player.CPlayerInfo;
import com.zaltatro.proto.sing.Player.SPlayerInfo;

public class GetPlayerInfoProtocol extends BaseRequest {

	public GetPlayerInfoProtocol(Context context) {
		super(context);
	}
	
	public void getPlayerInfo(final int playerId,final Callback callback){
		CPlayerInfo.Builder rp=CPlayerInfo.newBuilder();
		rp.setPlayerId(playerId);
		// GetCachedPlayerInfoProtocol uses myPlayerInfoUrl and PlayerInfoCache, while this class
		// targets playerInfoUrl and never populates the cache.
		super.request(ApiUrls.playerInfoUrl, UrlHelper.getServerUrl(ApiUrls.playerInfoUrl),UrlRegistry.getUrl(ApiUrls.playerInfoUrl), rp.build(), new ResponseHandler<SPlayerInfo>(SPlayerInfo.class) {

			@Override
			public void onSuccess(SPlayerInfo object) {
				if (callback != null) callback.onSuccess(object);
			}

			@Override
			public void onFailure(String info, ErrorType errType) {
				if (callback != null) callback.onFail(info, errType);
			}
		});
	}
	
	/**
	 * Typed callback for the SPlayerInfo reply.
	 */
	public static interface Callback extends ResultCallback<SPlayerInfo> {
		
	}
}
