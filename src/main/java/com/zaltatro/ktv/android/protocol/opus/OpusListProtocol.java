/*
 * Fetches one page of a player's opus list, using a separate endpoint when the logged-in user is
 * viewing their own list. fetchOpusList adds playerId, opusType, page and pageSize, then selects
 * the config key from the session. It derives the URL from that key and relays the parsed
 * SGetOpusList.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 作品列表
 */
public class OpusListProtocol extends KtvBaseProtocol {

	public OpusListProtocol(Context context) {
		super(context);
	}

	public interface OpusListCallback extends KtvResultCallback<SGetOpusList>{
		
	}

	/**
	 * @param playerId  作品拥有者Id
	 */
	public void fetchOpusList(int playerId, int opusType, int page, int pageSize, final OpusListCallback callback){
		addParam("playerId", playerId);
		addParam("opusType", opusType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey;
		// Example: for playerId 100, a session logged in as 100 gives OPUS_LIST_SELF. A session
		// logged in as 200, or no login at all, gives OPUS_LIST.
		if (UserSession.isLoggedIn() && UserSession.getPlayerId() == playerId) {// 自己查看自己的作品
			configKey = ConfigKeys.OPUS_LIST_SELF;
		} else {
			configKey = ConfigKeys.OPUS_LIST;
		}
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SGetOpusList>(SGetOpusList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetOpusList object, boolean fromCache) {
				// fromCache is dropped, and a null callback drops the result.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				// The failure details pass through unchanged.
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}

}
