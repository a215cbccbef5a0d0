/*
 * Answers a disconnect message by calling the sender's disconnect.
 */
package com.zaltatro.framework.pctransfer.task;

import java.nio.channels.SocketChannel;

public class DisconnectTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		sender.disconnect();
	}

}
