package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.transfer.connection.PcSender;
import com.zaltatro.framework.transfer.protocol.PcMessage;

import java.nio.channels.SocketChannel;

/**
 * Base for message handlers; the sender and the message must be set before handle is called.
 */
public abstract class PcResponse {
    protected PcSender sender;
    protected PcMessage message;

    public PcResponse() {
        System.out.println(Hack.class);
    }

    public void setSender(PcSender sender) {
        this.sender = sender;
    }

    public void setMessage(PcMessage msg) {
        message = msg;
    }

    /**
     * The channel is the one the message arrived on; file transfers read their data from it.
     */
    public abstract void handle(SocketChannel readChannel);

}
