/*
 * Fetches the card gift data from the endpoint configured under GET_CARD_GIFT and hands it to the
 * caller as an SGetCardGiftModel. JsonCallback turns the response into that model, and the
 * anonymous callback passes it to the caller's GetCardGiftCallback. A server error keeps its own
 * message, while any other failure type is replaced by one fixed message.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class GetCardGiftProtocol extends BaseProtocol {

	public interface GetCardGiftCallback extends ProtocolCallback<SGetCardGiftModel> {
	}
	
	public GetCardGiftProtocol(Context context) {
		super(context);
	}
	
	/**
	 * The URL is looked up from ConfigManager again on every call instead of being kept in a
	 * field. No parameters are put before the request is made.
	 */
	public void fetch(long userId, final GetCardGiftCallback callback) {
		super.request(ConfigKeys.GET_CARD_GIFT, ConfigManager.getInstance().getString(ConfigKeys.GET_CARD_GIFT), new JsonCallback<SGetCardGiftModel>(
				SGetCardGiftModel.class) {

			@Override
			public void onSuccess(SGetCardGiftModel object, long rawContentLength) {
				// A null callback is allowed, and the parsed model is then dropped.
				if(callback != null) {
					callback.onSuccess(object);
				}
				
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				if(callback != null) {
					// Only SERVER_ERROR passes its message through. Every other type gets the
					// fixed text, while errCode and errType reach the caller unchanged.
					if (errType == ProtocolError.SERVER_ERROR) {
						callback.onFailure(errCode, errMsg, errType);
					} else {
						callback.onFailure(errCode, "网络请求错误", errType);
					}
				}
			}
		});
	}

}
