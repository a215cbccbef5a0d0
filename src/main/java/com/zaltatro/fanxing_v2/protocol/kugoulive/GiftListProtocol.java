/*
 * Fetches details for a fixed set of gift ids. getGiftList joins the ids into one comma-separated
 * parameter and requests the KEY_GIFT_LIST endpoint. It then wraps the JSON array reply in an
 * object so Gson can bind it to KugouLiveGiftList.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表获取协议
 */
public class GiftListProtocol extends BaseRequest {
	public GiftListProtocol(Context context) {
		super(context);
	}
	
	public void getGiftList(final RequestCallback<KugouLiveGiftList> callback) {
		// The six ids are fixed in code, so changing which gifts are fetched means editing this
		// list.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(657);
		ids.add(658);
		ids.add(659);
		ids.add(660);
		ids.add(661);
		ids.add(662);
		// The ids travel as one string, 657,658,659,660,661,662, not as repeated parameters.
		addParam("ids", ListUtils.join(ids, ","));
		super.request(ConfigKeys.KEY_GIFT_LIST, ConfigManager.getInstance().getString(ConfigKeys.KEY_GIFT_LIST), new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("ConcertListProtocal", "success->" + object);
				// An empty body produces no callback at all.
				if (callback != null && !TextUtils.isEmpty(object)) {
					// The body is a bare JSON array. Wrapping it, for example turning
					// [{...},{...}] into {"list":[{...},{...}]}, gives Gson an object whose list
					// field it can bind.
					String jsonString = "{\"list\":" + object + "}";
					Gson gson = new Gson();
					KugouLiveGiftList kugouLiveGiftList = gson.fromJson(jsonString, KugouLiveGiftList.class);
					callback.onSuccess(kugouLiveGiftList);
				}
			}
			
			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(status, msg, errType);
				}
			}
		});
	}
}
