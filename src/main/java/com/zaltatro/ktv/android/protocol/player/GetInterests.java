/*
 * Fetches the interest list without sending any parameters. The callback receives the list held
 * inside the SInterest reply, not the reply object itself.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.Interest;
import com.zaltatro.dto.sing.player.SInterest;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

public class GetInterests extends KtvBaseProtocol {

	public GetInterests(Context context) {
		super(context);
	}

	/**
	 * No addParam call is made, so only what the base protocol adds goes with the request.
	 */
	public void requestInterests(final GetInterestsCallback callback) {
		ConfigKey cfgKey = ConfigKeys.GET_INTERESTS;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SInterest>(SInterest.class) {

			@Override
			public void onSuccess(SInterest object, boolean fromCache) {
				if (callback != null) {
					// Here the callback gets the list returned by getInterest, which matches the
					// List<Interest> type of GetInterestsCallback.
					callback.onSuccess(object.getInterest());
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

	/**
	 * ResultCallback is typed to List<Interest> rather than SInterest because onSuccess unwraps
	 * the list.
	 */
	public interface GetInterestsCallback extends ResultCallback<List<Interest>> {
	}

}
