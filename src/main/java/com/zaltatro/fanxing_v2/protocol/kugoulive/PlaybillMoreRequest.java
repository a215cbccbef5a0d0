/*
 * Requests one further page of the concert playbill. loadMore puts concertType, page, pageSize and
 * times, calls setSecure(true) and posts to the same playbill config address that
 * KugouLivePlaybillLoader uses. The reply is parsed into a map from key to a list of entries and
 * passed to onSuccess as it is, with no merging or counting. Request failures go straight to
 * onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.util.List;
import java.util.Map;

public class PlaybillMoreRequest extends BaseProtocol {

	public PlaybillMoreRequest(Context context) {
		super(context);
	}

	/**
	 * Unlike KugouLivePlaybillLoader, page and times come from the caller, and times is logged
	 * before the request is sent.
	 */
	public void loadMore(final ProtocolCallback<Map<String, List<KugouLivePlaybillEntity>>> callback
			, int concertType, int page, int pageSize, long times) {
		ConfigKey key = ConfigKeys.KUGOU_LIVE_PLAYBILL;
		String longUrl = ConfigManager.getInstance().getConfig(key);
		Logger.debug("KugouLivePlaybillProtocal", "KugouLivePlaybillReview lasttime= " + times);
		setSecure(true);

		putParam("concertType", concertType);
		putParam("page", page);
		putParam("pageSize", pageSize);
		putParam("times", times);
		super.request(key, longUrl, new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLivePlaybillProtocal", "success -> " + response);
				// This stays null on an empty body or a Gson exception. onSuccess is still called
				// with null, so an empty reply and an unreadable reply look the same to the
				// caller.
				Map<String, List<KugouLivePlaybillEntity>> livePlaybill = null;
				try {
					if (callback != null && !TextUtils.isEmpty(response)) {
						Gson gson = new Gson();
						livePlaybill = gson.fromJson(response,
								new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>(){}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (callback != null) {
					callback.onSuccess(livePlaybill);
				}
			}

			@Override
			public void handleFail(int code, String message, ProtocolError error) {
				if (callback != null) {
					callback.onFail(code, message, error);
				}
			}
		});
	}

}
