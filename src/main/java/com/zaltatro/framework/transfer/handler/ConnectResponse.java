/*
 * Handles a connect message by passing the "ipAddr", "port" and "phonename" parameters to the
 * sender's onPcConnected; "port" must be present because it is unboxed to an int.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import java.nio.channels.SocketChannel;

public class ConnectResponse extends PcResponse {

	public ConnectResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		String ip = (String) message.getParam("ipAddr");
		int port = (Integer) message.getParam("port");
		String model = (String) message.getParam("phonename");
		sender.onPcConnected(ip, port, model);
	}

}
