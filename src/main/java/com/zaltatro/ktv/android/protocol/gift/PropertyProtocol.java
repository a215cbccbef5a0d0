/*
 * Reads a player's property counts into a MyProperty object through the MY_PROPERTY endpoint and
 * returns it to a PropertyCallback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 查询我的道具数量
 */
public class PropertyProtocol extends KtvBaseProtocol {
	public PropertyProtocol(Context context) {
		super(context);
	}

	public interface PropertyCallback extends ResultCallback<MyProperty> {
	}

	/**
	 * playerId is the only parameter. Unlike PlayerSendProtocol, the endpoint does not change when
	 * playerId matches the session player.
	 */
	public void queryProperty(int playerId, final PropertyCallback callback) {
		addParam("playerId", playerId);

		ConfigKey configKey = ConfigKeys.MY_PROPERTY;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<MyProperty>(
				MyProperty.class) {

			@Override
			public void onSuccess(MyProperty object, boolean fromCache) {
				// Failures pass through with their code, message and ErrorType. A null callback
				// makes both branches no-ops, and fromCache is dropped.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}
}
