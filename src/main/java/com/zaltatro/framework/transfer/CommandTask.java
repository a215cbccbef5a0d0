package com.zaltatro.framework.transfer;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;
import com.zaltatro.framework.transfer.wireless.receiver.CommandReceiver;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * One message taken off the server's socket: parsed and handed to the receiver, which answers it
 * and reads any file that follows on the same channel. The channel is closed afterwards.
 */
public class CommandTask implements Runnable {

    private final byte[] data;
    private final SocketChannel channel;
    private final CommandReceiver receiver;
    private final TransferListenerHost host;

    public CommandTask(byte[] data, SocketChannel channel, CommandReceiver receiver, TransferListenerHost host) {
        this.data = data;
        this.channel = channel;
        this.receiver = receiver;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            receiver.receive(TransferProtocol.parse(data), channel, host);
        } catch (IOException e) {
            LogUtil.debug("transfer", "bad command: " + e.getMessage());
        } finally {
            try {
                channel.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }
}
