package com.zaltatro.framework.transfer.wireless.receiver;

import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.handler.MappedResponseFactory;
import com.zaltatro.framework.transfer.handler.PcResponse;
import com.zaltatro.framework.transfer.handler.ResponseFactory;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.nio.channels.SocketChannel;

/**
 * Hands each command a peer sends to the transfer server to the handler of its type (see
 * {@link MappedResponseFactory}); a file's data is read by its handler from the same channel.
 * Any command shows that the peer is alive.
 */
public class CommandReceiver {

    private final ResponseFactory factory = new MappedResponseFactory();

    public void receive(TransferProtocol command, SocketChannel channel, TransferListenerHost host) {
        if (command == null) {
            return;
        }
        host.resetKeepAlive();
        PcResponse response = factory.createResponse(command);
        if (response != null) {
            response.setSender(host);
            response.setMessage(command);
            response.handle(channel);
        }
    }
}
