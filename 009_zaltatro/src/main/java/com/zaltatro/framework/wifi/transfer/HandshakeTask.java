/*
 * Runs the connection handshake for both roles. handshake is the client side: it sends its 4-byte
 * version, then a Packet holding "ip@model", then reads a status byte. run is the server side: it
 * reads those two items, replies with byte 2, its own version and its free space, then tells
 * observers about the client. Both sides notify the same list of ConnectionListeners.
 */
package com.zaltatro.framework.wifi.transfer;

import android.os.Build;

import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.ap.ConnectionListener;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.List;

/**
 * 握手task
 *
 */
public class HandshakeTask implements Runnable {

	private Socket socket = null;
	private List<ConnectionListener> observers;
	private PeerInfo serverInfo = null;

	private int version;


	HandshakeTask(Socket socket, List<ConnectionListener> observers, int version) {
		this.socket = socket;
		this.observers = observers;
		this.version = version;
	}

	/**
	 * handshake writes the server's version and free size into serverInfo, so handshake needs this
	 * constructor.
	 */
	HandshakeTask(Socket socket, List<ConnectionListener> observers, PeerInfo serverInfo) {
		this(socket, observers, 0);
		this.serverInfo = serverInfo;
	}

	/**
	 * Returns 0 when accepted, 1 when status byte 3 arrives, and -1 for any other byte, including
	 * -1 at end of stream.
	 */
	public int handshake(String localIp, int versionCode) throws Exception {

		int result;
		//发送apk版本号
		socket.getOutputStream().write(ByteUtils.intToBytes(versionCode));
		//send device info
		Packet packet = new Packet(localIp + "@" + Build.MODEL);
		socket.getOutputStream().write(packet.toBytes());
		//receive server accepted
		int resp = socket.getInputStream().read();
		// The field order read here, status, int version, then long free size, is the order run
		// writes them.
		if( resp == 2 ) {

			byte[] intbuff = new byte[4];
			new DataInputStream(socket.getInputStream()).readFully(intbuff);
			int serverVersion = ByteUtils.bytesToInt(intbuff);
			serverInfo.setVersion(serverVersion);
			//获取剩余空间
			byte[] longbuff = new byte[8];
			new DataInputStream(socket.getInputStream()).readFully(longbuff);
			long freeSize = ByteUtils.bytesToLong(longbuff);
			serverInfo.setSize(freeSize);
			LogUtil.debug("WifiAp", "server : "+serverInfo);
			for(ConnectionListener listener : observers) {
				listener.onConnected(serverInfo);
			}
			result = 0;
		} else if( resp == 3 ) {
			for(ConnectionListener listener : observers) {
				listener.onDisconnected(serverInfo);
			}
			result = 1;
		} else {
			result = -1;
		}

		return result;
	}

	@Override
	public void run() {

		try {
			byte[] intbuf = new byte[4];
			socket.getInputStream().read(intbuf);
			int clientApkVersionCode = ByteUtils.bytesToInt(intbuf);
			LogUtil.debug("WifiAp", "client vertion : "+clientApkVersionCode);

			//receive ip and deviceName
			String deviceInfo = Packet.readString(socket.getInputStream());
			int delimiterIndex = deviceInfo.indexOf("@");
			String ip = deviceInfo.substring(0, delimiterIndex);
			String deviceName = deviceInfo.substring(delimiterIndex+1, deviceInfo.length());

			//accepted server
			socket.getOutputStream().write(2);
			//send apk version
			socket.getOutputStream().write(ByteUtils.intToBytes(version));
			//send free size
			socket.getOutputStream().write(ByteUtils.longToBytes(IoUtils.getFreeSize()));

			for(ConnectionListener listener : observers) {
				listener.onConnected(new PeerInfo(ip, "", deviceName, clientApkVersionCode, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(socket);
		}

	}
}
