/*
 * Opens a TCP socket to a host and port with a 10-second connect timeout. It returns null when the
 * address is blank, the port is zero, the device reports no network, or the connect throws.
 */
package com.zaltatro.fanxing.socket;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Socket建立辅助类
 */

public class SocketConnector {

	public static volatile int failureCount = 0;

	/**
	 * Connect socket.
	 *
	 * @return the socket, or null if the connection failed
	 */
	public static Socket openSocket(String ip, int port) {
		Logger.debug("connectSocket: " + ip + ":" + port);
		// Reset on every call, so afterwards it is 0 or 1 and describes only this attempt.
		failureCount = 0;
		Socket socket = null;
		if(TextUtils.isEmpty(ip) || port == 0) {
			return socket;
		}
		if(DensityUtil.isNetworkConnected(KGCommonApplication.getContext())) {
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(ip, port), 10000);
			} catch (Exception e) {
				failureCount ++;
				e.printStackTrace();
				socket = null;
			}
		}
		return socket;
	}

}
