/*
 * Sends a private message between two users. sendMessage adds sender, recipient, content, room and
 * both nicknames as parameters, then issues the request with the caller's own JsonCallback, which
 * handles the response directly.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class SendMessageProtocol extends BaseProtocol {
	
	/**
	 * Read from configuration once, at class initialization, so a later change to the configured
	 * value does not affect this field.
	 */
	private static final String SEND_MESSAGE_URL=ConfigManager.getInstance().getConfig(ConfigKeys.SEND_MESSAGE);

	public SendMessageProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 用户发送私信
	 */
	public void sendMessage(int userId,int toUserId,String content,int roomId,String fromNickName,
			String toNickName,JsonCallback<?> response){
		addParam("userId", userId);
		addParam("toUserId", toUserId);
		addParam("content", content);
		addParam("roomId", roomId);
		addParam("fromNickName", fromNickName);
		addParam("toNickName", toNickName);
		super.request(ConfigKeys.SEND_MESSAGE,SEND_MESSAGE_URL, response);
	}

}
