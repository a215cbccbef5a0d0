/*
 * Reads the peer's IP address, port and phone name from the message and passes them to the
 * sender's connect call.
 */
package com.zaltatro.framework.pctransfer.task;

import java.nio.channels.SocketChannel;

public class ConnectTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		String ipAddr = (String) message.get("ipAddr");
		int port = (Integer) message.get("port");
		String name = (String) message.get("phonename");
		sender.connect(ipAddr, port, name);
	}
}
