/*
 * Answers a user request with a type 20 message carrying the current user ID, then calls the
 * sender's onConnected.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.nio.channels.SocketChannel;

/**
 * 响应PC的user请求
 * 
 */
public class UserIdTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		Message2 message = new Message2();
		message.setType(20);
		message.put("userID", UserEnvironment.getUserId());
		String msg = message.build();
		// With no sender set, the reply is built but neither sent nor followed by onConnected.
		if (sender != null) {
			sender.send(msg);
			sender.onConnected();
		}
	}

}
