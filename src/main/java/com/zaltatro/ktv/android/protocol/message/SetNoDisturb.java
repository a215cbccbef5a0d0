/*
 * Changes one do-not-disturb setting for a player on the settings service. fetch sends the player
 * id, kvid, a type string and an integer state, and resolves the SET_NO_DISTURB URL through
 * getSettingUrl. The parsed SNoDisturbSettingRetValue or the failure is forwarded to the callback.
 * Its URL is resolved the same way as in GetNoDisturb, which reads these settings.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class SetNoDisturb extends KtvBaseProtocol {

	public SetNoDisturb(Context context) {
		super(context);
	}

	/**
	 * kvid and type are sent as given, with type as text, and no range is enforced on state, so
	 * any int is passed on.
	 */
	public void fetch(int playerid, long kvid, String type, int state,
			final SetNoDisturbCallback callback) {
		addParam("playerid", playerid);
		addParam("kvid", kvid);
		addParam("type", type);
		addParam("state", state);
		ConfigKey config = ConfigKeys.SET_NO_DISTURB;
		String url = ConfigUrls.getSettingUrl(config);
		super.request(config, url, new JsonProtocolListener<SNoDisturbSettingRetValue>(SNoDisturbSettingRetValue.class) {
			@Override
			public void onSuccess(SNoDisturbSettingRetValue object, boolean isFromCache) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				// Failures reach the callback unchanged, and a null callback drops them.
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface SetNoDisturbCallback extends
			KtvResultCallback<SNoDisturbSettingRetValue> {
	}

}
