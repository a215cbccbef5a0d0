package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.transfer.protocol.PcMessage;

import java.nio.channels.SocketChannel;

/**
 * Answers a login with a type 20 message carrying the user id, then marks the sender as logged in.
 */
public class LoginResponse extends PcResponse {

	public LoginResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		PcMessage ok = new PcMessage();
		ok.setType(20);
		ok.put("userID", UserEnvironment.getUserId());
		String respond = ok.serialize();
		// With no sender, nothing is sent and the login is not recorded.
		if (sender != null) {
			sender.sendMessage(respond);
			sender.onLoggedIn();
		}
	}

}
