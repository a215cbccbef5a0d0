/*
 * Fetches one user's backpack gifts and passes the parsed SStorageGiftModel to a
 * StorageGiftCallback. requestStorageGift adds userId as a long parameter, then calls
 * BaseProtocol.request with the STORAGE_GIFT key and its configured value. An anonymous
 * JsonCallback logs success or failure at debug level and forwards the result when a callback was
 * given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 获取背包礼物-Protocol
 */
public class GetStorageGiftProtocol extends BaseProtocol {

	/**
	 * 获取背包礼物
	 * @param callback
	 */
	public void requestStorageGift(long userId, final StorageGiftCallback callback) {
		// The id is put as a long, so its full 64-bit value is kept in the parameter.
		this.putParam("userId", userId);
		super.request(ConfigKeys.STORAGE_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.STORAGE_GIFT), new JsonCallback<SStorageGiftModel>(SStorageGiftModel.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SStorageGiftModel t, long l) {
				Logger.debug("GetStorageGiftProtocal", "[response success] [/json/v2/gift/personalStorage]");
				if (callback != null) {
					callback.onSuccess(t);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				// Only the message is logged on failure; the code and ProtocolError go to the
				// callback but are not written to the log.
				Logger.debug("GetStorageGiftProtocal", "[response fail] [/json/v2/gift/personalStorage]:" + msg);
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}

	public GetStorageGiftProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * rpc回调
	 */
	public interface StorageGiftCallback extends ProtocolCallback<SStorageGiftModel> {

	}

}
