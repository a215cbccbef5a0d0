/*
 * Loads one page of the gift catalogue and delivers its items as a plain List<Gift>. The reply is
 * parsed as a GiftList wrapper, which the success path unwraps before calling back.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.GiftList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 查询所有礼物列表
 */
public class GiftListProtocol extends KtvBaseProtocol {

	public GiftListProtocol(Context context) {
		super(context);
	}

	public interface GiftListCallback extends ResultCallback<List<Gift>> {
	}

	public void queryGiftList(int page, int pageSize,
			final GiftListCallback callback) {
		// page and pageSize are passed as given, with no range check here.
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey cfg = ConfigKeys.GIFT_LIST;
		final String url = ConfigUrls.getUrl(cfg);
		super.request(cfg, url, new JsonProtocolListener<GiftList>(GiftList.class) {

			@Override
			public void onSuccess(GiftList object, boolean fromCache) {
				if (callback != null) {
					// A null GiftList yields a null list rather than an exception, so callers must
					// handle null as well as an empty list. fromCache is not forwarded.
					callback.onSuccess(object == null ? null : object.getList());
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
