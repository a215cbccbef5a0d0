/*
 * Requests the gift zip list with no parameters, logs each outcome at debug level, and relays the
 * parsed SMGiftZipListModel or the failure to an optional Callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

public class GiftZipListProtocol extends BaseProtocol {

	public GiftZipListProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SMGiftZipListModel> {
	}

	public void requestGiftZipList(final Callback callback) {
		// Responses are parsed into SMGiftZipListModel; the times value is not passed on.
		super.request(ConfigKeys.GIFT_ZIP, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_ZIP), new JsonCallback<SMGiftZipListModel>(SMGiftZipListModel.class) {

			@Override
			public void onSuccess(SMGiftZipListModel object, long times) {
				FxLog.debug("GetGiftResProtocal", "success: /json/v2/cdn/gift/zip");
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				// The failure is logged with its message and error type before being handed on
				// unchanged. With a null callback, the log is the only trace.
				FxLog.debug("GetGiftResProtocal", "fail: /json/v2/cdn/gift/zip msg:" + msg + " errType:" + errType);
				if (callback != null) {
					callback.onFail(code, msg, errType);
				}
			}

		});
	}
}
