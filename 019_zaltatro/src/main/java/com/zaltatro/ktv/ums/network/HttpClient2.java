/*
 * Sends form-encoded POST requests through the shared NetworkClient and turns JSON replies into a
 * success flag. postParams flattens a string map into a "content={...}" payload, post wraps it in
 * an anonymous RequestPackage and collects the reply with a TextResponseHandler, and parseResponse
 * reads the reply's "status" field. post returns null on any exception or non-200 status, and
 * parseResponse turns that null into an unsuccessful Response.
 */
package com.zaltatro.ktv.ums.network;

import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpClient2 {

	public static String post(final String url, final String post) {
		com.zaltatro.ktv.ums.network.UmsLog.log("ums_network", "url: " + url);
		com.zaltatro.ktv.ums.network.UmsLog.log("ums_network","post: " + post);
		try {
			RequestPackage req = buildRequest(url, post);
			TextResponseHandler ResponseData = new TextResponseHandler();
			NetworkClient kgHttpClient = NetworkClient.getInstance();
			// Both timeouts are 20*1000 = 20 000 ms, and they are applied to the shared instance
			// again on every call.
			kgHttpClient.setTimeout(20*1000,20*1000);
			kgHttpClient.request(req, ResponseData);
			// The status starts at -1, so a reply that never reaches a handler callback falls
			// through to the null return.
			if(ResponseData.getStatusCode() == 200){
				String result = ResponseData.getBody();
				com.zaltatro.ktv.ums.network.UmsLog.log("ums_network","result: " + result);
				return result;
			}
		} catch (Exception e) {
		}
		// Reached after any exception or non-200 status, so callers of post must handle null.
		return null;
	}
	
	private static RequestPackage buildRequest(final String url_,final String post) {
		RequestPackage req = new RequestPackage() {
			@Override
			public String getUrl() {
				return url_;
			}

			@Override
			public String getMethod() {
				 return "POST";
			}

			@Override
			public String getSuffix() {
				 return "";
			}

			@Override
			public String getTag() {
				return "KTV";
			}
			
			@Override
			public HttpEntity getEntity() {
				StringEntity entity;
				try {
					entity = new StringEntity(post, "UTF-8");
					entity.setContentType("application/x-www-form-urlencoded");
					
				} catch (Exception e1) {
					// If the entity cannot be built, the request carries a null entity.
					entity = null;
				}
				return entity;
			}
			
			public Header[] getHeaders() {
				return new Header[0];
			}
		};
		return req;
	}
	
	static class TextResponseHandler implements ResponsePackage<Object> {

		/**
		 * -1 means no callback has reported a status yet.
		 */
		private int statusCode = -1;
		private String content = "";
		private String body = "";

		@Override
		public void onHeaders(int netException, String url, int statusCode, Header[] headers) {
			this.statusCode = statusCode;
		}

		@Override
		public void onContent(int netException, String url, int statusCode, byte[] content) {
			this.statusCode = statusCode;
			if (content != null && content.length > 0) {
				try {
					// The decoded content is stored separately from body, and getBody returns only
					// what onSuccess stored.
					this.content = new String(content, "UTF-8");
				} catch (Exception e) {
					this.content = "";
				}
			}
		}

		@Override
		public void onSuccess(byte[] data) {
			try {
				// onSuccess forces the status to 200 whatever earlier callbacks reported, so any
				// delivered body counts as a 200 reply.
				this.statusCode = 200;
				this.body = new String(data, "UTF-8");
			} catch (Exception e) {
				this.body = "";
			}
		}

		@Override
		public void onComplete(Object result) {
		}

		@Override
		public ProtocolResult.ResponseModeValue getType() {
			return ProtocolResult.ResponseModeValue.BYTES;
		}

		public String getBody() {
			return body;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}

	public static Response postParams(String url, Map<String, String> map) {
		String param = encodeParams(map);
		String content = post(url, param);
		Response response = parseResponse(content);
		return response;
	}

	private static String encodeParams(Map<String, String> map) {
		String content = "";
		// A null or empty map gives an empty payload string.
		if (map != null && map.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("content={");
			Set<String> keys = map.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = map.get(key);
				// For example, {a=1, b=2} builds content={"a":"1","b":"2", with a trailing comma.
				// Pairs follow the map's iteration order.
				sb.append("\"").append(key).append("\":\"").append(value).append("\",");
			}
			// This removes the comma after the last pair. The map is non-empty here, so a trailing
			// comma is always present.
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
			content = sb.toString();
		}
		return content;
	}

	private static Response parseResponse(String content) {
		Response response = new Response();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				// optInt gives 0 when "status" is missing or not numeric, so such a reply counts
				// as success.
				int status = json.optInt("status");
				response.success = (status == 0);
				response.body = content;
			} catch (Exception e) {
				// Malformed JSON leaves success false and body empty.
				com.zaltatro.ktv.ums.network.UmsLog.log("ums_network","Exception: " + e.getMessage());
			}
		}
		return response;
	}

	/**
	 * A Response defaults to unsuccessful with an empty body, and only parseResponse fills it in.
	 */
	public static class Response {
		private boolean success = false;
		private String body = "";

		public boolean isSuccess() {
			return success;
		}
	}
}
