/*
 * Asks for a player's free gift count and hands the parsed FreeGiftNumList to a
 * FreeGiftNumCallback. It also returns true from isSpecialRequest, which the base class reads.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取免费礼物数量接口
 */
public class FreeGiftNumProtocol extends KtvBaseProtocol {

	public FreeGiftNumProtocol(Context context) {
		super(context);
	}

	public interface FreeGiftNumCallback extends ResultCallback<FreeGiftNumList> {
	}

	/**
	 * Returning true marks every request from this protocol as special for KtvBaseProtocol. What that
	 * changes is decided by the base class.
	 */
	protected boolean isSpecialRequest() {
		return true;
	}

	public void queryFreeGiftNum(int playerId,
			final FreeGiftNumCallback callback) {
		// playerId is the only parameter and is added before super.request is issued to the
		// FREE_GIFT_NUM URL.
		addParam("playerId", playerId);

		ConfigKey configKey = ConfigKeys.FREE_GIFT_NUM;
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<FreeGiftNumList>(
				FreeGiftNumList.class) {

			@Override
			public void onSuccess(FreeGiftNumList object, boolean fromCache) {
				// Only the parsed list reaches the caller and fromCache is not passed on. With a
				// null callback, both success and failure are ignored.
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
