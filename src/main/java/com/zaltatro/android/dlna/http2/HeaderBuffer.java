/*
 * Collects raw request bytes and reports when they end in the blank line, CRLF CRLF, that closes
 * an HTTP header block.
 */
package com.zaltatro.android.dlna.http2;

import com.zaltatro.android.dlna.util.ByteUtils;

import java.io.ByteArrayOutputStream;

/**
 * 支持HTTP头部的缓冲区。
 */
public class HeaderBuffer extends ByteArrayOutputStream {

	private final static byte[] HEADER_END = new byte[] { '\r', '\n', '\r',
			'\n' };

	/**
	 * 判断缓冲区是否存有一个完整的HTTP头部
	 * 
	 * @return true，已存有HTTP头部;false，没存有HTTP头部。
	 */
	public synchronized boolean isHeaderComplete() {
		if (this.count < HEADER_END.length) {
			return false;
		}
		// Only the last four bytes are compared, so the header counts as complete only when
		// nothing follows the terminator.
		return ByteUtils.regionEquals(this.buf, this.count - HEADER_END.length,
				HEADER_END, 0, HEADER_END.length);
	}

	public synchronized String toText() {
		return new String(this.buf, 0, this.count);
	}
}
