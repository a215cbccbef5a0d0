/*
 * Runs the version-and-identity exchange that opens a link between two devices, in either role. On
 * the accepting side, run() reads the peer's 4-byte version and an "ip@model" packet. It replies
 * with status byte 2, its own version and an 8-byte value from IoUtils, tells every listener about
 * the new peer, and closes the socket. clientHandshake() is the other end: it writes the same two
 * items, reads the status and, if accepted, stores the version and the 8-byte value in the server
 * entry. Only the constructor that takes an ArpEntry sets that entry, and clientHandshake needs
 * it.
 */
package com.zaltatro.framework.wifi.transfer;

import android.os.Build;

import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;
import com.zaltatro.framework.wifi.ap.ApEventListener;

import java.net.Socket;
import java.util.List;

public class HandshakeTask implements Runnable {

    private Socket socket = null;
    private List<ApEventListener> callbacks = null;
    /**
     * run() sends this value to the peer. The server-role constructor sets it to 0, and
     * clientHandshake uses its own parameter instead.
     */
    private int version;
    private ArpEntry server = null;

    /**
     * thread for handshake with a connected client
     * @param socket
     * @param callbacks
     * @param vertion version sent to the client
     */
    HandshakeTask(Socket socket, List<ApEventListener> callbacks, int vertion) {
        this.socket = socket;
        this.callbacks = callbacks;
        this.version = vertion;
    }

    /**
     * thread for handshake with server
     * @param socket
     * @param callbacks
     * @param server
     */
    HandshakeTask(Socket socket, List<ApEventListener> callbacks, ArpEntry server) {
        this(socket, callbacks, 0);
        this.server = server;
    }

    /**
     * handshake with server, when handshake was complete this means that path
     * is build successfully
     * @param apAddr mine ipaddress
     * @param version app version
     * @return 0 when accepted, 1 when rejected, -1 otherwise
     */
    public int clientHandshake(String apAddr, final int version) throws Exception {
        // Stays -1 for any status byte other than 2 or 3, including the -1 that read() returns
        // when the stream has ended.
        int result = -1;
        // vertion
        socket.getOutputStream().write(ByteUtils.intToBytes(version));
        Packet data = new Packet(apAddr + "@" + android.os.Build.MODEL);
        socket.getOutputStream().write(data.toBytes());
        int status = socket.getInputStream().read();
        if (status == 2) {
            // accepted
            byte[] temp = new byte[4];
            socket.getInputStream().read(temp);
            final int serverVersion = ByteUtils.bytesToInt(temp);
            server.setVersion(serverVersion);
            byte[] tempLong = new byte[8];
            socket.getInputStream().read(tempLong);
            long size = ByteUtils.bytesToLong(tempLong);
            server.setSize(size);
            LogUtil.d("WifiAp", "server : " + server);
            for (ApEventListener callback : callbacks) {
                callback.onConnected(server);
            }
            result = 0;
        } else if (status == 3) {
            // rejected
           for(ApEventListener callback : callbacks){
               callback.onRejected(server);
           }
            result = 1;
        }
        // The socket is not closed here; the caller keeps ownership of it.
        return result;
    }

    @Override
    public void run() {
        try {
            String ip;
            String deviceName;
            {
                byte[] temp = new byte[4];
                socket.getInputStream().read(temp);
                int clientVersion = ByteUtils.bytesToInt(temp);
                LogUtil.d("WifiAp", "client vertion : " + clientVersion);
                // readString uses readFully, so a short stream throws instead of returning a
                // partial name.
                String client = Packet.readString(socket.getInputStream());
                int split = client.indexOf("@");
                ip = client.substring(0, split);
                deviceName = client.substring(split + 1, client.length());
                // run() always answers 2 (accepted) and never sends 3.
                socket.getOutputStream().write(2);
                socket.getOutputStream().write(ByteUtils.intToBytes(version));
                socket.getOutputStream()
                        .write(ByteUtils.longToBytes(IoUtils.getServerVersion()));
                // This local shadows the field, so listeners get the client's version while the
                // field's value is what was sent.
                final int version = clientVersion;
                for (ApEventListener callback : callbacks) {
                    callback.onConnected(new ArpEntry(ip, "", deviceName, version, true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(socket);
        }

    }

}
