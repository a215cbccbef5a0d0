/*
 * Returns a player's SPlayerInfo, answering from PlayerInfoCache when it holds an entry and
 * otherwise requesting it from myPlayerInfoUrl. A successful network reply is written into the
 * cache before the caller is notified, so a later call for the same id is served from memory.
 * Failures are not cached, so the next call asks the server again.
 */
package com.zaltatro.ktv.android.player;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.player.cache.PlayerInfoCache;
import com.zaltatro.proto.sing.Player.CPlayerInfo;
import com.zaltatro.proto.sing.Player.SPlayerInfo;

public class GetCachedPlayerInfoProtocol extends BaseRequest {

	public GetCachedPlayerInfoProtocol(Context context) {
		super(context);
	}
	
	/**
	  * @Description: 获取用户信息，优先使用缓存
	  */
	public void getCachedPlayerInfo(final int playerId,final Callback callback){
		SPlayerInfo pi = PlayerInfoCache.getPlayerInfo(playerId);
		// On a cache hit the callback is invoked directly inside this call and no request is made;
		// with a null callback a hit does nothing at all.
		if(pi != null){
			if(callback != null) {
				LogUtil.d("GetMyPlayerInfoProtocol","response from cache");
				callback.onSuccess(pi);
			}
		}else{
			CPlayerInfo.Builder rp=CPlayerInfo.newBuilder();
			rp.setPlayerId(playerId);
			super.request(ApiUrls.myPlayerInfoUrl, UrlHelper.getServerUrl(ApiUrls.myPlayerInfoUrl),UrlRegistry.getUrl(ApiUrls.myPlayerInfoUrl), rp.build(), new ResponseHandler<SPlayerInfo>(SPlayerInfo.class) {

				@Override
				public void onSuccess(SPlayerInfo object) {
					// The reply is cached even when the callback is null, so a call with no
					// listener still fills the cache for later callers.
					PlayerInfoCache.cachePlayerInfo(playerId, object);
					if (callback != null) callback.onSuccess(object);
				}

				@Override
				public void onFailure(String info, ErrorType errType) {
					if (callback != null) callback.onFail(info, errType);
				}
			});
		}
	}
	
	/**
	 * Typed callback shared by the cache path and the network path.
	 */
	public static interface Callback extends ResultCallback<SPlayerInfo> {
		
	}
}
