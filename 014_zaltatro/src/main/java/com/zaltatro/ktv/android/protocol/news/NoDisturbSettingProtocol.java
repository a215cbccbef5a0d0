/*
 * Updates one no-disturb setting for a player. updateNoDisturbSetting adds playerid, kvid, type
 * and state, resolves NO_DISTURB_SETTING_UPDATE with ConfigUrls.getNewsUrl, and calls the
 * inherited request. Its listener parses SNoDisturbSettingRetValue and passes it, or the failure
 * details, to the NoDisturbSettingCallback.
 */
package com.zaltatro.ktv.android.protocol.news;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class NoDisturbSettingProtocol extends KtvBaseProtocol{

	public NoDisturbSettingProtocol(Context context) {
		super(context);
	}

	public interface NoDisturbSettingCallback extends KtvResultCallback<SNoDisturbSettingRetValue>{
		
	}
	
	/**
	 * All four values are added without checks, so a null type reaches addParam as is.
	 */
	public void updateNoDisturbSetting(int playerId,long kvid,String type,int state,
			final NoDisturbSettingCallback callback){
		addParam("playerid",playerId);
		addParam("kvid", kvid);
		addParam("type", type);
		addParam("state", state);
		ConfigKey  configKey = ConfigKeys.NO_DISTURB_SETTING_UPDATE;
		String requestUrl = ConfigUrls.getNewsUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SNoDisturbSettingRetValue>(SNoDisturbSettingRetValue.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SNoDisturbSettingRetValue object, boolean isCache) {
				// The parsed return value goes to the callback without isCache; a null callback
				// means success and failure are both ignored.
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
