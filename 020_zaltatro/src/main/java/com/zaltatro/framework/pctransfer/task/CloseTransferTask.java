/*
 * Handles a message by calling the sender's finishTask.
 */
package com.zaltatro.framework.pctransfer.task;

import java.nio.channels.SocketChannel;

public class CloseTransferTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		sender.finishTask();
	}

}
