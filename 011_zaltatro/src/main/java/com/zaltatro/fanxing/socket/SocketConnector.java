/*
 * Opens a plain TCP socket to SocketManager.serverIp and serverPort with a ten-second connect
 * timeout, and returns it or null if the attempt fails.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FxLog;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnector
{
	public static Socket connect(Context context)
	{
		Socket socket = null;
		
		FxLog.verbose("connectSocket: " + SocketManager.serverIp);
		
		// Try to create socket only when has ip and port and network. 
		if(context == null || !SocketManager.running || TextUtils.isEmpty(SocketManager.serverIp) || SocketManager.serverPort == 0 || !AndroidUtil.isNetworkAvailable(context))
		{
			return socket;
		}
		
		try
		{
			socket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(SocketManager.serverIp, SocketManager.serverPort);
			socket.connect(remoteAddr, 10000);// 10秒
		}
		catch (Exception e)
		{
			e.printStackTrace();
			socket = null;
		}

		return socket;
	}
}
