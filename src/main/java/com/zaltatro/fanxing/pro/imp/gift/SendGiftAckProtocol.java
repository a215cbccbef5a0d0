/*
 * Sends a gift-send confirmation carrying receiver, gift, count and room, passing the caller's
 * JsonCallback typed to Boolean straight to BaseProtocol.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 	赠送礼物确认-Protocol
 */
public class SendGiftAckProtocol extends BaseProtocol {
	
	/**
	 * @param toId
	 * @param giftId
	 * @param num
	 * @param roomId
	 * @param callback
	 */
	public void sendGiftAck(long toId, int giftId, int num, int roomId, JsonCallback<Boolean> callback) {
		// All four parameters are added before request is called; toId is a long, while the other
		// three are ints.
		this.putParam("toId", toId);
		this.putParam("giftId", giftId);
		this.putParam("num", num);
		this.putParam("roomId", roomId);
		super.request(ConfigKeys.SEND_GIFT_ACK, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_GIFT_ACK), callback);
	}

	public SendGiftAckProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
