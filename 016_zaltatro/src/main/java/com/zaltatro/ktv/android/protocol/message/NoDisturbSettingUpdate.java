/*
 * Changes one do-not-disturb setting for a player and returns the server's
 * SNoDisturbSettingRetValue. updateNoDisturbSetting sends the player id, kvid, type and state, and
 * takes its URL from the NO_DISTURB_SETTING_UPDATE key, which it also passes to request. A
 * listener bound to SNoDisturbSettingRetValue relays the result.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 免打扰设置
 * 
 *
 */
public class NoDisturbSettingUpdate extends KtvBaseProtocol {

	public NoDisturbSettingUpdate(Context ct) {
		super(ct);
	}

	/**
	 * 更新一条免打扰设置
	 * @param playerid 玩家id
	 */
	@SuppressWarnings("unchecked")
	public void updateNoDisturbSetting(int playerid,long kvid,String type,int state,
			final NoDisturbSettingUpdateCallback callback){
		// Only playerid is documented; kvid, type and state are sent under keys equal to their
		// Java parameter names.
		addParam("playerid", playerid);
		addParam("kvid",kvid);
		addParam("type",type);
		addParam("state",state);

		ConfigKey cfgKey = ConfigKeys.NO_DISTURB_SETTING_UPDATE;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SNoDisturbSettingRetValue>(
						SNoDisturbSettingRetValue.class) {

					@Override
					public void onSuccess(SNoDisturbSettingRetValue object, boolean fromCache) {
						// Both branches check the callback first, so passing null still sends the
						// update but ignores the reply.
						if(callback!=null){
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType errType) {
						if(callback!=null){
							callback.onFail(errorCode, msg, errType);
						}
					}
				});
	}

	/**
	 * 免打扰设置更新回调
	 */
	public interface NoDisturbSettingUpdateCallback extends ResultCallback<SNoDisturbSettingRetValue> {
		
	}
}
