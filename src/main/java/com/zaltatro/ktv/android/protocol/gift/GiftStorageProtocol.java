/*
 * Queries a player's gift records by sending playerId, giftSource and pageSize to the GIFT_STORAGE
 * endpoint. It returns the parsed GiftStorageList to a GiftStorageCallback.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.GiftStorageList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 礼物记录列表
 */
public class GiftStorageProtocol extends KtvBaseProtocol {

	public GiftStorageProtocol(Context context) {
		super(context);
	}

	public interface GiftStorageCallback extends ResultCallback<GiftStorageList> {
	}

	/**
	 * Unlike FansDevoteProtocol and GiftListProtocol, no page number is sent; only playerId,
	 * giftSource and pageSize go out.
	 */
	public void queryGiftStorage(int playerId, int giftSource, int pageSize,
			final GiftStorageCallback callback) {
		addParam("playerId", playerId);
		addParam("giftSource", giftSource);
		addParam("pageSize", pageSize);

		ConfigKey configKey = ConfigKeys.GIFT_STORAGE;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<GiftStorageList>(
				GiftStorageList.class) {

			@Override
			public void onSuccess(GiftStorageList object, boolean fromCache) {
				// The parsed list goes to the caller unchanged and fromCache is not forwarded. A
				// null callback ignores both outcomes.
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
