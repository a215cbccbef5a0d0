/*
 * Base for the handlers of incoming messages: sender gives access to the connection's callbacks
 * and outgoing messages, and message holds the parsed request. Both must be set through the
 * setters before handle, since subclasses read them there.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.nio.channels.SocketChannel;

public abstract class PcResponse {
    protected TransferListenerHost sender;
    protected TransferProtocol message;

    public PcResponse() {
        System.out.println(Hack.class);
    }

    public void setSender(TransferListenerHost sender) {
        this.sender = sender;
    }

    public void setMessage(TransferProtocol msg) {
        message = msg;
    }

    public abstract void handle(SocketChannel readChannel);

}
