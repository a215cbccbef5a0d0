/*
 * Sends a gift during a performance and reports the server's Boolean reply to a SendGiftCallback.
 * Identifiers, gift count, channel and city go out as parameters, and coordinates are added only
 * when they pass a range test.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 表演唱中送礼物接口
 * 
 */
public class SendGiftProtocol extends KtvBaseProtocol {

	public SendGiftProtocol(Context context) {
		super(context);
	}

	public interface SendGiftCallback extends ResultCallback<Boolean> {
	}

	public void sendGift(long opusId, int playerId, int senderId, int giftId,
			int giftNum, float latitude, float longitude, int channelId,
			String cityName, final SendGiftCallback callback) {
		addParam("opusId", opusId);
		addParam("playerId", playerId);
		addParam("senderId", senderId);
		addParam("giftId", giftId);
		addParam("giftNum", giftNum);
		addParam("playerId", playerId);
		addParam("channelId", channelId);
		addParam("cityName", cityName);
		// 只上传有效范围内的经纬度
		if (longitude >= -180 && longitude <= 180) {
			addParam("longitude", longitude);
		}
		// Latitude is sent only when it is greater than -90 and at most 90, so 45.5 is sent and 91
		// is not.
		if (latitude > -90 && latitude <= 90) {
			addParam("latitude", latitude);
		}

		ConfigKey configKey = ConfigKeys.SEND_GIFT;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				if (callback != null) {
					// The Boolean is forwarded as an object and never unboxed here, so a null
					// reply reaches the caller as null.
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});

	}

}
