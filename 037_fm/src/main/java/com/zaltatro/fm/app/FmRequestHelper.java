/*
 * Sends a request through NetworkClient into a ByteResponseReceiver, then hands the stored bytes
 * to the caller's ContentResponse. Delivery depends on setContext having stored data: if none was
 * stored, content stays null and handleContent is skipped. Both exception callbacks are empty. The
 * inner classes are non-static, so creating one needs a helper instance.
 */
package com.zaltatro.fm.app;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.fm.common.BaseHttpRequest;
import com.zaltatro.fm.common.BaseHttpResponse;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Runs a blocking HTTP GET through NetworkClient and passes the raw bytes to a
 * ContentResponse.
 */
public class FmRequestHelper {
	
	protected Context context = null;
	
	public FmRequestHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Make a request and receive the response
	 */
	public void request(FmRequest requestPackage, ContentResponse httpResponse) throws Exception {
		ByteResponseReceiver responsePackage = new ByteResponseReceiver();
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		// Runs after request returns, so any bytes must already have been stored through
		// setContext.
		responsePackage.getResponseData(httpResponse);
	}
	
	/**
	 * handle the response content 
	 */
	public abstract class ContentResponse extends BaseHttpResponse {
		public abstract void handleContent(byte[] content);
	}
	
	public class FmRequest extends BaseHttpRequest {
		
		public FmRequest(ArrayList<String> params) {
			setParamValues(params);
		}
		
		@Override
		public String getRequestType() {
			return "GET";
		}
		
		@Override
		public ConfigKey getConfigKey() {
			// Every FmRequest reports DEFAULT_CHANNEL, whatever params it carries.
			return FmConfigKeys.DEFAULT_CHANNEL;
		}
		
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}
		
		@Override
		public String getRequestModuleName() {
			return null;
		}
	}
	
	public class ByteResponseReceiver implements ResponsePackage<ContentResponse> {
		
		private byte[] content;

		@Override
		public void getResponseData(Object o) {
			// The argument must be a ContentResponse; any other type fails the cast.
			deliver((ContentResponse)o);
		}

		@Override
		public void onHeaderException(int netException,
				String url, int statusCode, Header[] headers) {

		}

		@Override
		public void onContentException(int netException,
				String url, int statusCode, byte[] content) {

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void setContext(byte[] data) {
			content = data;
		}

		public void deliver(ContentResponse poolHttpResponse) {
			if (content != null) {
				poolHttpResponse.handleContent(content);
			}
		}

	}
	
}
