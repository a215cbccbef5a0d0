/*
 * Reads a player's do-not-disturb settings from the settings service. fetch adds the player id as
 * the only parameter and resolves the URL for the GET_NO_DISTURB key through getSettingUrl. The
 * base protocol parses the reply into an SNoDisturbSettingValue, which is forwarded as-is to the
 * callback.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class GetNoDisturb extends KtvBaseProtocol {

	public GetNoDisturb(Context context) {
		super(context);
	}

	/**
	 * The parameter key is spelled "playerid" in lowercase here, while ChatInviteDetail sends
	 * "playerId".
	 */
	public void fetch(int playerid, final GetNoDisturbCallback callback) {
		addParam("playerid", playerid);
		ConfigKey config = ConfigKeys.GET_NO_DISTURB;
		String url = ConfigUrls.getSettingUrl(config);
		super.request(config, url, new JsonProtocolListener<SNoDisturbSettingValue>(SNoDisturbSettingValue.class){
			@Override
			public void onSuccess(SNoDisturbSettingValue object, boolean isFromCache) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				// errorCode, msg and errType reach the callback unchanged, and a null callback
				// silently drops the outcome.
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface GetNoDisturbCallback extends
			KtvResultCallback<SNoDisturbSettingValue> {
	}
}
