/*
 * Fetches a player's match information. fetchUserMatchInfo adds playerId, resolves USER_MATCH_INFO
 * through ConfigUrls.getMatchUrl, and calls the inherited request with a listener that parses
 * UserMatchInfo. The listener passes the parsed object, or the error code, message and ErrorType
 * on failure, to the UserMatchInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class UserMatchInfoProtocol extends KtvBaseProtocol{

	public UserMatchInfoProtocol(Context context) {
		super(context);
	}

	public interface UserMatchInfoCallback extends KtvResultCallback<UserMatchInfo>{
		
	}
	
	public void fetchUserMatchInfo(int playerId ,final UserMatchInfoCallback callback){
		addParam("playerId",playerId);
		ConfigKey  configKey = ConfigKeys.USER_MATCH_INFO;
		String requestUrl = ConfigUrls.getMatchUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<UserMatchInfo>(UserMatchInfo.class) {
			// hotfix guard referencing the patch hack class
			{
				// This runs once per listener instance, when it is created, and prints the Hack
				// class only when SupportConfig.hackEnabled is true.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(UserMatchInfo object, boolean isCache) {
				// isCache is dropped, so cached and fresh results look the same to the caller; a
				// null callback ignores both outcomes.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			public void onFail(int error_code, String msg, ErrorType type) {
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
