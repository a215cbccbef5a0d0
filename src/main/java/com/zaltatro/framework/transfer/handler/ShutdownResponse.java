/*
 * Handles a shutdown message by calling the sender's onDisconnect; the socket argument is not
 * used.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import java.nio.channels.SocketChannel;

public class ShutdownResponse extends PcResponse {
    public ShutdownResponse() {
        System.out.println(Hack.class);
    }

    @Override
    public void handle(SocketChannel readChannel) {
        sender.onDisconnect();
    }
}
