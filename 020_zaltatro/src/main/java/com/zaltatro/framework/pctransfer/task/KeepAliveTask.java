/*
 * Logs a keep-alive message and forwards it to the sender's keepAlive, which ReceiveFileTask also
 * calls while reading.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.common.utils.LogUtil;

import java.nio.channels.SocketChannel;

public class KeepAliveTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		LogUtil.e("TIMON", "RecvKeepAliveRequestTask--->doRespond");
		sender.keepAlive();
	}

}
