package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.common.utils.Logger;

import java.nio.channels.SocketChannel;

public class KeepAliveTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		Logger.e("TIMON", "RecvKeepAliveRequestTask--->doRespond");
		sender.keepAlive();
	}

}
