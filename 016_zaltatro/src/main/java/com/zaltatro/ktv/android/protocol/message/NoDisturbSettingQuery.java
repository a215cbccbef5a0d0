/*
 * Queries one player's do-not-disturb settings and returns them as an SNoDisturbSettingValue.
 * queryNoDisturbSetting sends only the player id and takes its URL from the
 * NO_DISTURB_SETTING_QUERY key, which it also passes to request. A listener bound to
 * SNoDisturbSettingValue relays success or failure.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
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
public class NoDisturbSettingQuery extends KtvBaseProtocol {

	public NoDisturbSettingQuery(Context ct) {
		super(ct);
	}

	/**
	 * 查询免打扰设置,返回所有设置和值
	 * @param playerid 玩家id
	 */
	@SuppressWarnings("unchecked")
	public void queryNoDisturbSetting(int playerid,
			final NoDisturbSettingQueryCallback callback){
		addParam("playerid", playerid);

		ConfigKey cfgKey = ConfigKeys.NO_DISTURB_SETTING_QUERY;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SNoDisturbSettingValue>(
				SNoDisturbSettingValue.class) {

					@Override
					public void onSuccess(SNoDisturbSettingValue object, boolean fromCache) {
						// A null callback is allowed: both branches check for it, so the request
						// is still made but its outcome is dropped.
						if(callback!=null){
							// The object is passed on as received, so a null reply reaches the
							// callback as null.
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
	 * 免打扰设置查询回调
	 */
	public interface NoDisturbSettingQueryCallback extends ResultCallback<SNoDisturbSettingValue> {
		
	}
}
