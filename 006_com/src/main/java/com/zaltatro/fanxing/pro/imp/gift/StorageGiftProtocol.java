/*
 * Loads a user's gift storage. getStorageGift puts userId and calls request with
 * PERSONAL_STORAGE_GIFT and its configured value. The JsonCallback typed with SStorageGiftModel
 * logs each outcome and forwards the model, or the code, message and error type, to the Callback
 * when it is not null.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class StorageGiftProtocol extends BaseProtocol {

	public StorageGiftProtocol(Context context) {
		super(context);
	}

	public void getStorageGift(long userId,final Callback callback) {
		// userId comes from the caller rather than from GlobalUser.getFanxingId(), so the caller
		// decides whose storage is requested.
		putParam("userId", userId);
		super.request(ConfigKeys.PERSONAL_STORAGE_GIFT, ConfigManager.getInstance().getValue(ConfigKeys.PERSONAL_STORAGE_GIFT), new JsonCallback<SStorageGiftModel>(SStorageGiftModel.class) {
			public void onSuccess(SStorageGiftModel result, long times) {
				Logger.info("GetStorageGiftProtocal","[response success] [/json/v2/gift/personalStorage]");
				if(callback != null){
					callback.onSuccess(result);
				}
			}

			public void onError(int code, String msg, ProtocolError errType) {
				// Only msg is logged on failure, but code and errType still reach the callback.
				Logger.info("GetStorageGiftProtocal","[response fail] [/json/v2/gift/personalStorage]:"+msg);
				if(callback!=null){
					callback.onError(code, msg,errType);
				}
			}
		});
	}
	
	public static interface Callback extends ProtocolCallback<SStorageGiftModel> {
		
	}
}
