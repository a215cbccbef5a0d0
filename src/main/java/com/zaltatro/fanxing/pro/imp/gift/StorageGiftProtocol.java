/*
 * Requests the personal gift storage of one user id, logs each outcome at debug level, and hands
 * the parsed SStorageGiftModel or the failure to an optional Callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

public class StorageGiftProtocol extends BaseProtocol {

	public StorageGiftProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SStorageGiftModel> {
	}

	public void requestStorageGifts(long userId, final Callback callback) {
		// userId is the only parameter added. The URL is read from ConfigManager under
		// PERSONAL_STORAGE, the key that is also passed first.
		addParam("userId", userId);
		super.request(ConfigKeys.PERSONAL_STORAGE, ConfigManager.getInstance().getConfig(ConfigKeys.PERSONAL_STORAGE), new JsonCallback<SStorageGiftModel>(SStorageGiftModel.class) {

			@Override
			public void onSuccess(SStorageGiftModel object, long times) {
				FxLog.debug("GetStorageGiftProtocal", "[response success] [/json/v2/gift/personalStorage]");
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				// The log appends only the message; the code and error type reach the callback
				// unchanged, or go nowhere if the callback is null.
				FxLog.debug("GetStorageGiftProtocal", "[response fail] [/json/v2/gift/personalStorage]:" + msg);
				if (callback != null) {
					callback.onFail(code, msg, errType);
				}
			}
		});
	}
}
