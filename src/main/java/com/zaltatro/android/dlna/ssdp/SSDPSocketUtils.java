package com.zaltatro.android.dlna.ssdp;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;

import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 创建SSDP多点广播的Socket
 *
 */
public class SSDPSocketUtils {

	/**
	 * 根据IP类型返回合适的SearchAddress(IPV4或IPV6)
	 * 
	 * @return
	 */
	public static SocketAddress getSearchAddress() {
		boolean isIPV6 = false;
		try {
			InetAddress localInAddress = InetAddress.getLocalHost();
			if (localInAddress instanceof Inet6Address) {
				isIPV6 = true;
			}
		} catch (Exception e) {
		}
		SocketAddress _ipv6Address = null;
		if (isIPV6 == true)
			_ipv6Address = groupAddress();
		else 
			_ipv6Address = groupAddress();
		return _ipv6Address;
	}
	
	/**
	 * 发送M-SEARCH groupAddress
	 * 
	 * @return
	 */
	public static MulticastSocket sendSearch(List<byte[]> datas, int timeout) {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket();
			socket.setLoopbackMode(false);// Enable loopback mode means disable
			socket.setTimeToLive(10);
			// The timeout applies to later receive calls, which is what ends the caller's search
			// loop.
			socket.setSoTimeout(timeout);// Set the socket setting timeout
			for (int i = 0; i < datas.size(); i++) {
				byte[] bytesToSend = datas.get(i);
				DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, getSearchAddress());
				socket.send(sendPacket);
			}
			// Empties the caller's list once every packet has been sent.
			datas.clear();
		} catch (SocketTimeoutException sockTimeoutExp) { // catch SocketTimeoutException
			if (socket != null)
				socket.close();
			socket = null;
		} catch (Exception e) {
			if (socket != null)
				socket.close();
			socket = null;
		}
		return socket;
	}

	/**
	 * 创建监听多点广播报文的Socket
	 * 
	 * @return
	 */
	public static MulticastSocket createListenSocket() {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket(1900);
			// Any failure, in binding or in joining the group, gives the caller null.
			socket.joinGroup(InetAddress.getByName("239.255.255.250"));
		} catch (Exception e) {
			socket = null;
		}
		return socket;
	}

	/**
	 * The SSDP group (239.255.255.250:1900, or FF02::C on IPv6) as the settings give it: host and
	 * port of this machine.
	 */
	private static SocketAddress groupAddress() {
		String group = ConfigManager.getInstance().getString(ConfigKeys.DLNA_SSDP_GROUP);
		int colon = group.lastIndexOf(':');
		return new InetSocketAddress(group.substring(0, colon), Integer.parseInt(group.substring(colon + 1)));
	}
}
