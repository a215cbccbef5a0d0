/*
 * Sends one chat message for a concert: it puts the concert id, the current user's id from
 * GlobalUser and the text as parameters, then requests the URL configured under SEND_CHAT_MESSAGE
 * with the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ChatMessageProtocol extends BaseProtocol {

	public ChatMessageProtocol(Context context) {
		super(context);
	}

	public void sendChatMessage(long concertId,String msg,JsonCallback callback){
		ConfigKey key = ConfigKeys.SEND_CHAT_MESSAGE;
		String url = ConfigManager.getInstance().getString(key);
		putParam("concertId", concertId);
		// The user id is sent whatever its value, with no positive check.
		putParam("kugouId", GlobalUser.getKugouId());
		putParam("chatmsg", msg);
		request(key, url, callback);
	}
	
}
