/*
 * Sends a gift in a room: the Kugou id, gift id, count, room id, optional custom flag and
 * burst-click count go with the post flag off to the address configured under SEND_GIFT. The reply
 * goes to the caller's JsonCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：赠送礼物接口
 */
public class SendGiftProtocol extends BaseProtocol {

	public SendGiftProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void sendGift(long kugouId, int coinPrice, int giftNumofType,
			int roomId,Integer isCustomType,int clickCount, JsonCallback callback) {
		addParam("", kugouId);
		// The coinPrice argument is sent under the key giftId.
		addParam("giftId", coinPrice);
		addParam("num", giftNumofType);
		addParam("roomId", roomId);
		// isCustomType is a boxed Integer so that callers can pass null to leave the isCustom key
		// out of the request entirely; a 0 is still sent.
		if( isCustomType!=null)
			addParam("isCustom", isCustomType);
		addParam("burstClick", clickCount);
		setPost(false);
		super.request(ConfigKeys.SEND_GIFT,
				ConfigManager.getInstance().getConfig(ConfigKeys.SEND_GIFT), callback);
	}
}
