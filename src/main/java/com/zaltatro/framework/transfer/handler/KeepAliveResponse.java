/*
 * Handles a keep-alive message by logging it and calling the sender's resetKeepAlive; nothing is
 * sent back.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.LogUtil;

import java.nio.channels.SocketChannel;

public class KeepAliveResponse extends PcResponse {

	public KeepAliveResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		LogUtil.log("MARTA", "RecvKeepAliveRequestTask--->doRespond");
		sender.resetKeepAlive();
	}

}
