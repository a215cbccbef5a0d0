/*
 * Describes one HTTP request to the network layer. The URL, type and headers are fixed in the
 * constructor and the parameters come later through setParams. The same map is written as a URL
 * query string for GET or as a UTF-8 form body for POST, and the module name is always "Ringtone".
 */
package com.zaltatro.ringtone.request;

import com.zaltatro.common.network.protocol.RequestPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FormPostRequest extends RequestPackage {
	protected Map<String, Object> params;	
	private String requestType = "";
	
	private String url = "";

	private Header[] headers;

	/**
	 * 构造方法
	 * @param url
	 * @param type
	 * @param headers
	 */
	public FormPostRequest(String url, String type, Header[] headers) {
		this.url = url;
		this.requestType = type;
		this.headers = headers;
	}

	@Override
	public String getGetRequestParams() {
		String param = "";
		// size() is never negative, so only the null check counts. An empty map builds "?" and the
		// deleteCharAt below removes it, giving "". {a=1, b="x y"} gives "?a=1&b=x+y", in the
		// map's key order.
		if (params != null && params.size() >= 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("?");
			for (String key : params.keySet()) {
				builder.append(key).append("=")
				.append(encodeValue(params.get(key)))
				.append("&");
			}
			builder.deleteCharAt(builder.length() - 1);
			param = builder.toString();
		}
		return param;
	}

	/**
	 * Uses String.valueOf, so a null value is sent as "null".
	 */
	private static String encodeValue(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime supports, so this unencoded fallback is not
			// expected to run.
			return String.valueOf(value);
		}
	}

	@Override
	public HttpEntity getPostRequestEntity() {
			UrlEncodedFormEntity entity = null;
			// A null map, or a failed encoding, leaves the entity null.
			if (params != null && params.size() >= 0) {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				for (String key : params.keySet()) {
					// The cast throws ClassCastException for values that are not Strings, while
					// the GET path accepts any value.
					postParams.add(new BasicNameValuePair(key,
							(String) params.get(key)));
				}
				try {
					entity = new UrlEncodedFormEntity(postParams, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return entity;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getRequestType() {
		return requestType;
	}

	@Override
	public String getRequestModuleName() {
		return "Ringtone";
	}

	public void setParams(Map<String, Object>params) {
		this.params = params;		
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.common.network.protocol.RequestPackage#getHttpHeaders()
	 */
	@Override
	public Header[] getHttpHeaders() {
		return headers;
	}

}
