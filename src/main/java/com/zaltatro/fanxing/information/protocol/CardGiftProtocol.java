/*
 * Fetches an anchor's gift showcase. requestCardGift sends a request through the inherited
 * BaseProtocol.request to the URL stored in ConfigManager under ConfigKeys.CARD_GIFT. JsonCallback
 * parses the reply into SGetCardGiftModel, and the result or failure is forwarded to the optional
 * CardGiftCallback.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 主播礼物秀的协议
 *
 */
public class CardGiftProtocol extends BaseProtocol {

	public interface CardGiftCallback extends ProtocolCallback<SGetCardGiftModel> {
	}

	public CardGiftProtocol(Context context) {
		super(context);
	}

	/**
	 * 请求主播礼物秀
	 *
	 * @param userId
	 *            用户id
	 */
	public void requestCardGift(long userId, final CardGiftCallback callback) {

		// The same config key is passed both as the request's identifier and as the lookup key for
		// the URL string.
		super.request(ConfigKeys.CARD_GIFT, ConfigManager.getInstance().getString(ConfigKeys.CARD_GIFT), new JsonCallback<SGetCardGiftModel>(SGetCardGiftModel.class) {
			@Override
			public void onSuccess(SGetCardGiftModel object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String message, ProtocolError errType) {
				FxLog.error("failed " + message);
				if (callback != null) {
					// Only server-side errors keep the server's message. Every other error type
					// reaches the caller with a fixed generic network-error text, while the
					// original code and errType are still passed on.
					if (errType == ProtocolError.SERVER) {
						callback.onFail(code, message, errType);
					} else {
						callback.onFail(code, "网络请求错误", errType);
					}
				}
			}
		});
	}

}
