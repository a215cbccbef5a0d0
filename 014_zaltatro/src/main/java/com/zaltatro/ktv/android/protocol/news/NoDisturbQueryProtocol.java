/*
 * Reads a player's no-disturb setting. fetchNoDisturbSetting adds the player id, resolves
 * NO_DISTURB_SETTING_QUERY through ConfigUrls.getNewsUrl rather than the KTV URL, and calls the
 * inherited request with a listener that parses SNoDisturbSettingValue. The listener relays the
 * parsed value, or the error code, message and ErrorType, to the callback.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class NoDisturbQueryProtocol extends KtvBaseProtocol{

	public NoDisturbQueryProtocol(Context context) {
		super(context);
	}

	public interface NoDisturbQueryCallback extends KtvResultCallback<SNoDisturbSettingValue>{
		
	}
	
	public void fetchNoDisturbSetting(int playerId,final NoDisturbQueryCallback callback){
		// The key here is the lower-case playerid, unlike the playerId spelling used by the invite
		// and match requests.
		addParam("playerid",playerId);
		ConfigKey  configKey = ConfigKeys.NO_DISTURB_SETTING_QUERY;
		String requestUrl = ConfigUrls.getNewsUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SNoDisturbSettingValue>(SNoDisturbSettingValue.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SNoDisturbSettingValue object, boolean isCache) {
				// isCache is not forwarded, and if callback is null the result is simply dropped.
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
