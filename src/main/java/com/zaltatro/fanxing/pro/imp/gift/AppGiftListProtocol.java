/*
 * Fetches the app gift list with no parameters and adapts the parsed SAppGiftListModel to the
 * simpler Callback interface, forwarding success and failure unchanged.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class AppGiftListProtocol extends BaseProtocol {

	public AppGiftListProtocol(Context context) {
		super(context);
	}

	public void requestAppGiftList(final Callback callback) {
		// The anonymous JsonCallback parses the response as SAppGiftListModel. Its times argument
		// is dropped, and with a null callback the request still runs but the result is discarded.
		super.request(ConfigKeys.APP_GIFT_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.APP_GIFT_LIST), new JsonCallback<SAppGiftListModel>(SAppGiftListModel.class) {

			@Override
			public void onSuccess(SAppGiftListModel object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onFail(code, msg, errType);
				}
			}

		});
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SAppGiftListModel> {
	}
}
