/*
 * Asks the server whether the opus behind an invitation is still valid. It returns the parsed
 * SCheckOpusExpire to a CheckOpusExpireCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 检测作品有效性
 */
public class CheckOpusExpireProtocol extends KtvBaseProtocol {

	public CheckOpusExpireProtocol(Context context) {
		super(context);
	}

	public interface CheckOpusExpireCallback extends
			ResultCallback<SCheckOpusExpire> {
	}

	/**
	 * The opus is identified through inviteId rather than an opus id. playerId is sent alongside
	 * it to the CHECK_OPUS_EXPIRE endpoint.
	 */
	public void checkOpusExpire(long inviteId, int playerId,
			final CheckOpusExpireCallback callback) {

		addParam("inviteId", inviteId);
		addParam("playerId", playerId);

		ConfigKey configKey = ConfigKeys.CHECK_OPUS_EXPIRE;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<SCheckOpusExpire>(
				SCheckOpusExpire.class) {

			@Override
			public void onSuccess(SCheckOpusExpire object, boolean fromCache) {
				// fromCache is not forwarded, so the caller cannot tell a cached answer from a
				// fresh one. With a null callback, nothing is reported.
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
