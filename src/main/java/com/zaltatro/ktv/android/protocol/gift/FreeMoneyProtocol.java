/*
 * Fetches free money amounts into a FreeMoneyList, choosing the endpoint from the login state read
 * at call time. No parameters are added, and the callback gets either the parsed list or the error
 * unchanged.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 免费金钱数量接口
 */
public class FreeMoneyProtocol extends KtvBaseProtocol {

	public FreeMoneyProtocol(Context context) {
		super(context);
	}

	public interface FreeMoneyCallback extends ResultCallback<FreeMoneyList> {
	}

	public void queryFreeMoney(final FreeMoneyCallback callback) {
		ConfigKey configKey;
		// The session is checked on each call. A protocol object created before login therefore
		// uses FREE_MONEY_LOGGED_IN once the user has logged in.
		if (UserSession.isLoggedIn()) {
			configKey = ConfigKeys.FREE_MONEY_LOGGED_IN;
		} else {// 登录前
			configKey = ConfigKeys.FREE_MONEY;
		}
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<FreeMoneyList>(
				FreeMoneyList.class) {

			@Override
			public void onSuccess(FreeMoneyList object, boolean fromCache) {
				// A null callback drops the result, and fromCache is ignored.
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
