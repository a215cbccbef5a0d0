/*
 * Frames a string or byte array as a 4-byte little-endian length followed by the content. toBytes
 * writes a frame and readString reads one. Strings use the platform default charset on both sides.
 */
package com.zaltatro.framework.wifi.transfer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 协议包
 *
 */
public class Packet {

	private int length;
	private byte[] content;

	public Packet() {

	}

	public Packet(String content) {

		// Encoded with the default charset. For multi-byte text, the length is the byte count, not
		// the character count.
		this(content.getBytes());
	}

	public Packet(byte[] content) {

		this.content = content;
		this.length = this.content.length;
	}

	/**
	 * Example: "abc" becomes 03 00 00 00 61 62 63.
	 */
	public byte[] toBytes() {

		ByteArrayBuffer buffer = new ByteArrayBuffer(length + 4);
		byte[] encodeLength = encodeLength(length);
		buffer.append(encodeLength, 0, encodeLength.length);
		buffer.append(content, 0, content.length);
		return buffer.toByteArray();
	}

	public static String readString(InputStream input) throws IOException {

		byte[] intBuff = new byte[4];
		DataInputStream dis = new DataInputStream(input);
		dis.readFully(intBuff);

		// The prefix is always 4 bytes here. A value with the top bit set decodes as negative, and
		// creating the array would then throw.
		byte[] buff = new byte[decodeLength(intBuff)];
		dis.readFully(buff);
		return new String(buff);
	}

	/**
	 * Assembles bytes least-significant first, for arrays of 1 to 4 bytes. Any other length
	 * returns 0.
	 */
	private static int decodeLength(byte buf[]) {
		int num = 0;
		int length = buf.length;
		if (length == 1) {
			num = buf[0] & 0xff;
		} else if (length == 2) {
			num = buf[0] & 0xff;
			num |= (buf[1] << 8) & 0xff00;
		} else if (length == 3) {
			num = buf[0] & 0xff;
			num |= (buf[1] << 8) & 0xff00;
			num |= (buf[2] << 16) & 0xff0000;
		} else if (length == 4) {
			num = buf[0] & 0xff;
			num |= (buf[1] << 8) & 0xff00;
			num |= (buf[2] << 16) & 0xff0000;
			num |= (buf[3] << 24) & 0xff000000;
		}
		return num;
	}

	/**
	 * Example: 300 encodes as 2C 01 00 00.
	 */
	private byte[] encodeLength(int length) {

		byte[] buf = new byte[4];
		buf[0] = (byte) (length & 0xff);
		buf[1] = (byte) ((length >> 8) & 0xff);
		buf[2] = (byte) ((length >> 16) & 0xff);
		buf[3] = (byte) ((length >> 24) & 0xff);
		return buf;
	}
}
