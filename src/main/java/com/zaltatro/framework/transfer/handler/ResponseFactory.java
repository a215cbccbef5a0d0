/*
 * Abstract factory that turns a parsed incoming message into the handler object that processes it.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.transfer.protocol.TransferProtocol;

public abstract class ResponseFactory {

	public ResponseFactory() {
		System.out.println(Hack.class);
	}

	public abstract PcResponse createResponse(TransferProtocol protocol);

}
