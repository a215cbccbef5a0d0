/*
 * Sends form-encoded POSTs and turns each reply into a success flag. request builds a JSON-like
 * content= body from a map, post sends it with Apache HttpClient and returns the decoded body, and
 * parseResponse reads the status field, treating 0 as success.
 */
package com.zaltatro.fanxing.stats.common;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkClient {

	/**
	 * Returns the URL-decoded body on HTTP 200, or the status code as text otherwise, for example
	 * "404". Any exception gives null. A new client is created on every call.
	 */
	public static String post(String url, String content) {
		String result = null;

		CommonUtil.log("ums_network", "url: " + url);
		CommonUtil.log("ums_network", "post: " + content);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			StringEntity se = new StringEntity(content, HTTP.UTF_8);
			se.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			CommonUtil.log("ums_network", "status: " + status);
			if (status == HttpStatus.SC_OK) {
				result = URLDecoder.decode(EntityUtils.toString(response.getEntity()), HTTP.UTF_8);
				CommonUtil.log("ums_network", "response: " + result);
			} else {
				result = "" + status;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static NetworkResponse request(String url, Map<String, String> params) {
		String strParams = encodeParams(params);
		String strResp = post(url, strParams);// 通过post来请求得数据
		return parseResponse(strResp);
	}

	private static String encodeParams(Map<String, String> params) {
		String strParams = "";
		if (params != null && params.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("content={");
			for (String key : params.keySet()) {
				String value = params.get(key);
				// Keys and values are appended as they are, without escaping, and a null value is
				// written as the text null by StringBuffer.append.
				sb.append("\"").append(key).append("\":\"").append(value).append("\",");
			}
			// Drops the trailing comma, so a=1,b=2 becomes content={"a":"1","b":"2"}. A null or
			// empty map yields an empty body.
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
			strParams = sb.toString();
		}
		return strParams;
	}

	private static NetworkResponse parseResponse(String strResp) {
		NetworkResponse networkResp = new NetworkResponse();
		if (!TextUtils.isEmpty(strResp)) {
			try {
				JSONObject jo = new JSONObject(strResp);
				// A non-200 result such as "404" is not a JSON object, so parsing throws and
				// success stays false. A missing status field gives optInt's default of 0, which
				// counts as success.
				int status = jo.optInt("status");
				networkResp.success = (status == 0);
				networkResp.rawResponse = strResp;
			} catch (Exception e) {
				CommonUtil.log("ums_network", "Exception: " + e.getMessage());
			}
		}
		return networkResp;
	}

	public static class NetworkResponse {
		private boolean success = false;
		private String rawResponse = "";

		public boolean isSuccess() {
			return success;
		}
	}
}
