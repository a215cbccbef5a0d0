/*
 * Fetches up to 100 gifts for a concert. The JSON array reply is wrapped under a "list" key and
 * mapped by Gson onto KugouLiveGiftList for the caller, and request failures go to onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

/**
 * @function 星数演唱会_礼物列表协议
 */
public class KugouLiveGiftListProtocol extends BaseProtocol {

	public KugouLiveGiftListProtocol(Context context) {
		super(context);
	}

	public void getGiftList(long concertId, final ProtocolCallback<KugouLiveGiftList> callback) {
		
		
		// 普通参数
		putParam("concertId", concertId);
		// The page size is fixed at 100, and callers cannot pass a different size.
		putParam("size", 100);

		String longUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_LIST);
		
		super.request(ConfigKeys.KUGOU_LIVE_GIFT_LIST, longUrl, new JsonCallback<String>(String.class) {

			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("KugouLivePageGiftListProtocol", "success->" + response);

				// With an empty body neither onSuccess nor onFail is called, so the caller
				// receives no answer.
				if (callback != null && !TextUtils.isEmpty(response)) {
					
					String result = "{\"list\":" + response + "}";
					Gson gson = new Gson();
					// There is no try/catch here. A Gson parse exception propagates out of
					// handleSuccess before onSuccess is reached.
					KugouLiveGiftList livePlaybill = gson.fromJson(result, KugouLiveGiftList.class);
					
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
