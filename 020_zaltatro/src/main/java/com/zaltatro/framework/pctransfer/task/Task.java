/*
 * Holds the sender and incoming message every handler works on. Both setters must run before
 * doRespond, since most subclasses use these fields without null checks.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.framework.wifi.ap.TransferSender;
import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.nio.channels.SocketChannel;

public abstract class Task {
	
	protected TransferSender sender;
	
	protected Message2 message;
	
	public void setSender(TransferSender sender) {
		this.sender = sender;
	}
	public void setMessage(Message2 message) {
		this.message = message;
	}
	
	public abstract void doRespond(SocketChannel channel);

}
