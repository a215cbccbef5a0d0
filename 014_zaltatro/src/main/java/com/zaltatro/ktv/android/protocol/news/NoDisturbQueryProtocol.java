package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseListener;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolErrorType;

/**
 * Client that reads the do-not-disturb settings from the news URL table.
 */
public class NoDisturbQueryProtocol extends BaseProtocol{

	public NoDisturbQueryProtocol(Context context) {
		super(context);
	}

	public interface NoDisturbQueryCallback extends ProtocolCallback<SNoDisturbSettingValue>{
		
	}
	
	public void fetchNoDisturbSetting(int playerId,final NoDisturbQueryCallback callback){
		// The lowercase "playerid" key matches the one in the update request.
		addParam("playerid",playerId);
		ConfigKey  configKey = ConfigKeys.NO_DISTURB_SETTING_QUERY;
		String requestUrl = ConfigUrls.getNewsUrl(configKey);
		super.sendRequest(configKey, requestUrl, new JsonResponseListener<SNoDisturbSettingValue>(SNoDisturbSettingValue.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SNoDisturbSettingValue object, boolean isCache) {
				// A null callback is allowed; the result is then dropped.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			public void onFail(int error_code, String msg, ProtocolErrorType type) {
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
