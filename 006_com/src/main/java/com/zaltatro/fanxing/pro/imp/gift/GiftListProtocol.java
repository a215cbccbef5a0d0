/*
 * Requests the gift list and hands the result to a caller-supplied Callback typed with
 * SAppGiftListModel. getGiftList passes BaseProtocol.request the GIFT_LIST key and the value
 * ConfigManager holds under that key, and a JsonCallback relays the success model or the error
 * details to the caller unchanged.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

@SuppressWarnings("unused")
public class GiftListProtocol extends BaseProtocol {
	public GiftListProtocol(Context context) {
		super(context);
	}

	/**
	 * 开始获取礼物列表
	 * 
	 */
	public void getGiftList(final Callback callback) {
		// A null callback is allowed because both branches check for it, so the request still runs
		// and its outcome is simply dropped.
		super.request(ConfigKeys.GIFT_LIST, ConfigManager.getInstance().getValue(ConfigKeys.GIFT_LIST), new JsonCallback<SAppGiftListModel>(SAppGiftListModel.class) {
			public void onSuccess(SAppGiftListModel giftList, long times) {
				if (callback != null) {
					callback.onSuccess(giftList);
				}
			}

			public void onError(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(code, msg, errType);
				}
			}
		});
	}

	/**
	 * Adds no methods; it fixes ProtocolCallback's type parameter to SAppGiftListModel so callers
	 * can name it as GiftListProtocol.Callback.
	 */
	public static interface Callback extends ProtocolCallback<SAppGiftListModel> {

	}

}
