/*
 * Answers a login message with a command 20 reply carrying the current user id, then calls the
 * sender's onKeepAlive. Unlike the other handlers it checks sender for null and does nothing
 * without one.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.nio.channels.SocketChannel;

public class LoginResponse extends PcResponse {

	public LoginResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		TransferProtocol ok = new TransferProtocol();
		ok.setCommandId(20);
		ok.putParam("userID", UserEnvironment.getUserId());
		String respond = ok.toJson();
		if (sender != null) {
			sender.sendMessage(respond);
			sender.onKeepAlive();
		}
	}

}
