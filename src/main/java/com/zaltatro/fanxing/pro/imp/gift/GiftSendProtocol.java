package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class GiftSendProtocol extends BaseProtocol {
	
	public GiftSendProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Unlike sendGift, no fromId is added here; the caller handles the Boolean response through
	 * its own JsonCallback.
	 */
	public void sendGiftWithResponse(long toId, int giftId, int num, int roomId, JsonCallback<Boolean> response) {
		addParam("toId", toId);
		addParam("giftId", giftId);
		addParam("num", num);
		addParam("roomId", roomId);
		super.request(ConfigKeys.SEND_GIFT_WITH_RESPONSE, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_GIFT_WITH_RESPONSE), response);
	}
}
