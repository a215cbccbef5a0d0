/*
 * Fetches a JSON array from the CHANNEL_ARRAY endpoint and returns it as is, without mapping
 * entries to model objects. fetchArray sends a GET through the shared NetworkClient, then reads
 * the body the handler stored in setContext. Exceptions thrown by the request reach the caller,
 * while a body that fails to parse yields null.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelArrayFetcher {
	private static ChannelArrayFetcher instance = null;
	
	public static ChannelArrayFetcher getInstance() {
		if ( instance == null ) {
			instance = new ChannelArrayFetcher();
		}
		return instance;
	}	
	
	private ChannelArrayFetcher() {
		
	}
	
	/**
	 * Returns null when no body was stored, the body is not JSON, or status or data is missing or
	 * JSON null. Otherwise it returns the data array itself. The catch rethrows the same
	 * exception, so request failures reach the caller unchanged.
	 */
	public JSONArray fetchArray() throws Exception {
		ArrayRequest req = new ArrayRequest();
		ArrayResponse res = new ArrayResponse();
		
		try {
			NetworkClient.getInstance().request(req, res);
			return res.toJsonArray();
		} catch (Exception ae) {
			throw ae;
		}
	}

	private class ArrayRequest extends BaseParamsRequest {

		private ArrayRequest() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.CHANNEL_ARRAY;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}
		
	}
	
	class ArrayResponse extends ResponseCodeHandler<Object>{
		
		private byte[] data;

		ArrayResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void setContext(byte[] obj) {
			data = obj;
		}
		
		/**
		 * Does nothing, because this handler's result is read through toJsonArray instead.
		 */
		@Override
		public void getResponseData(Object obj) {
			
		}

		@Override
		public void onHeaderException(int errorCode, String url, int statusCode,
				Header[] headers) {
			
		}

		@Override
		public void onContentException(int size, String url, int code, byte[] data) {
			
		}
		
		public JSONArray toJsonArray() {
			JSONArray result = null;
			if ( data != null ) {
				String respStr;
				respStr = new String( data );
				try {
					JSONObject json = new JSONObject( respStr );
					// Both status and data must be present and non-null, but the value of status
					// is not checked. getJSONArray throws if data is not an array, and that
					// exception is swallowed into a null result.
					if ( !json.isNull( "status" ) && !json.isNull( "data" ) ) {
						JSONArray jsonArray = json.getJSONArray( "data" );
						if ( jsonArray != null ) {
							result = jsonArray;
						}
					}
				} catch (Exception e) {

				}
			}
			return result;
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		
	}
}
