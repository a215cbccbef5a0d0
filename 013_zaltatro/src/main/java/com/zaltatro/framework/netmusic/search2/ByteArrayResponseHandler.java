/*
 * Hands raw response bytes to CacheManager. The network layer gives the body to setContext, which
 * keeps it, and getResponseData then calls cacheData to save the stored array.
 */
package com.zaltatro.framework.netmusic.search2;

import org.apache.http.Header;

import com.zaltatro.android.netmusic.search.cache.CacheManager;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.ResponsePackage;

public class ByteArrayResponseHandler implements ResponsePackage<byte[]> {

	/**
	 * Null until setContext runs; cacheData saves nothing while it is null.
	 */
	private byte[] data;

	@Override
	public void getResponseData(Object responseData) {
		byte[] respData = (byte[]) responseData;
		cacheData(respData);
	}

	public void cacheData(byte[] data) {
		if (this.data != null)
			CacheManager.save(this.data);
	}

	public void setContext(byte[] data) {
		this.data = data;
	}

	public ResponseType getResponseType() {
		return ResponseType.BYTES;
	}

	public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
	}

	public void onContentException(int netException, String url, int statusCode, byte[] content) {

	}
}
