/*
 * Wraps a received SSDP datagram with its arrival time and reads header values such as Location,
 * Cache-Control, NT, NTS and USN from the packet text on demand.
 */
package com.zaltatro.android.dlna.ssdp;

import com.zaltatro.android.dlna.http.HttpHeader;
import com.zaltatro.common.module.dlna.DiscoveryPacket;

import java.net.DatagramPacket;

/**
 * SSDP Response报文
 * 
 */

public class SSDPResponsePacket implements DiscoveryPacket {
	private DatagramPacket packet = null;
	private String cachedText = "";
	private byte[] cachedBytes = null;
	private long timestamp;

	public SSDPResponsePacket(DatagramPacket receivePacket) {
		packet = receivePacket;
		timestamp = System.currentTimeMillis();
	}

	public DatagramPacket getPacket() {
		return packet;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Decodes the first getLength() bytes from offset 0 with the default charset and re-encodes
	 * them once. Every header getter then reads this cached copy, so later changes to the packet's
	 * buffer are not seen.
	 */
	public byte[] getBytes() {
		if (this.cachedBytes != null) {
			return this.cachedBytes;
		}
		DatagramPacket packet = getPacket();
		int packetLen = packet.getLength();
		String packetData = new String(packet.getData(), 0, packetLen);
		this.cachedBytes = packetData.getBytes();
		return this.cachedBytes;
	}

	@Override
	public String getCacheControl() {
		return HttpHeader.findValueInBytes(getBytes(), "Cache-Control");
	}

	@Override
	public String getLocation() {
		return HttpHeader.findValueInBytes(getBytes(), "Location");
	}

	public String getNT() {
		return HttpHeader.findValueInBytes(getBytes(), "NT");
	}

	public String getNTS() {
		return HttpHeader.findValueInBytes(getBytes(), "NTS");
	}

	public String getUSN() {
		return HttpHeader.findValueInBytes(getBytes(), "USN");
	}

}
