/*
 * Handles a close-connection message by calling the sender's sendNext; the socket argument is not
 * used.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import java.nio.channels.SocketChannel;

public class CloseConnectionResponse extends PcResponse {

	public CloseConnectionResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		sender.sendNext();
	}

}
