/*
 * Requests one page of a player's chorus works and hands the parsed ChorusOpus, or the failure
 * details, to the callback. The player and paging values are added as parameters first, then the
 * endpoint key is chosen by whether that player is the logged-in user.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class ChorusOpusList extends KtvBaseProtocol {

	public ChorusOpusList(Context context) {
		super(context);
	}

	public static interface ChorusOpusListCallback extends
			KtvResultCallback<ChorusOpus> {
	}

	public void requestChorusOpus(int playerId, int page, int pageSize,
			final ChorusOpusListCallback callback) {
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pageSize", pageSize);

		// 查询自己的合唱作品时使用单独的接口
		ConfigKey configKey;
		// Example: when logged in as user 42, playerId 42 selects MY_CHORUS_OPUS and playerId 43
		// selects CHORUS_OPUS; when logged out, CHORUS_OPUS is used for any id.
		if (UserSession.isLoggedIn() && UserSession.getUserId() == playerId) {
			configKey = ConfigKeys.MY_CHORUS_OPUS;
		} else {
			configKey = ConfigKeys.CHORUS_OPUS;
		}
		String url = ConfigUrls.getUrl(configKey);

		super.request(configKey, url,
				new JsonProtocolListener<ChorusOpus>(ChorusOpus.class) {

					@Override
					public void onSuccess(ChorusOpus object, boolean fromCache) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errorType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errorType);
						}
					}
				});
	}

}
