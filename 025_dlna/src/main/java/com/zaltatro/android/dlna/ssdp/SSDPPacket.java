/*
 * Wraps a received SSDP datagram with its arrival time. Headers such as Location, Cache-Control,
 * NT, NTS and USN are read by name through HttpHeaderUtil from a byte copy made on the first use.
 */
package com.zaltatro.android.dlna.ssdp;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.http.HttpHeaderUtil;
import com.zaltatro.common.module.dlna.DlnaPacket;

import java.net.DatagramPacket;

public class SSDPPacket implements DlnaPacket {

	private DatagramPacket datagram = null;
	private long receivedTime;

	public SSDPPacket(DatagramPacket receivePacket) {
		System.out.println(Hack.class);
		datagram = receivePacket;
		// Milliseconds since the epoch, taken when the wrapper is built.
		receivedTime = System.currentTimeMillis();
	}

	public DatagramPacket getDatagram() {
		return datagram;
	}

	/**
	 * 获取接收时间
	 */
	public long getReceivedTime() {
		return receivedTime;
	}

	private String text = "";
	
	private byte[] bytes = null;
	/**
	 * Decodes the datagram's first getLength() bytes with the default charset and encodes them
	 * again. The result is cached, so later changes to the datagram are not seen.
	 */
	public byte[] getBytes() {
		if(bytes != null) {
			return bytes;
		}
		DatagramPacket dp = getDatagram();
		int len = dp.getLength();
		String text = new String(dp.getData(), 0, len);
		bytes = text.getBytes();
		return bytes;
	}
	
	@Override
	public String getCacheControl() {
		return HttpHeaderUtil.getHeaderValue(getBytes(), "Cache-Control");
	}

	@Override
	public String getLocation() {
		return HttpHeaderUtil.getHeaderValue(getBytes(), "Location");
	}

	public String getNt() {
		return HttpHeaderUtil.getHeaderValue(getBytes(), "NT");
	}

	public String getNts() {
		return HttpHeaderUtil.getHeaderValue(getBytes(), "NTS");
	}

	public String getUsn() {
		return HttpHeaderUtil.getHeaderValue(getBytes(), "USN");
	}
}
