/*
 * Asks the server for a result code tied to a phone number. queryResCode sends a GET built by the
 * inner PhoneRequest, whose URL comes from the crbtSendCode config key, and the inner
 * ResCodeResponse writes the reply's "resCode" into the outer instance's resultCode. Both inner
 * classes are non-static so they can reach phoneNum and resultCode.
 */
package com.zaltatro.ringtone.network;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneQuery {
	private String resultCode = "";
	public String phoneNum;

	public PhoneQuery(String phone) {
		phoneNum = phone;
	}

	/**
	 * Returns "" when the request throws, the body is empty or the body lacks "resCode", because
	 * resultCode starts as "" and is only overwritten on a successful parse.
	 */
	public String queryResCode() {
		PhoneRequest req = new PhoneRequest();
		ResCodeResponse resp = new ResCodeResponse();
		try {
			NetworkClient.getInstance().request(req, resp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultCode;
	}

	public class ResCodeResponse implements ResponsePackage<Object> {
		public ResCodeResponse() {
		}

		/**
		 * Decodes with the platform default charset; a JSON error is printed and leaves the
		 * earlier resultCode in place.
		 */
		public void setContext(byte[] data) {
			if (data != null && data.length > 0) {
				String respone = new String(data);
				try {
					JSONObject js = new JSONObject(respone);
					resultCode = js.getString("resCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void getResponseData(Object obj) {
		}

		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
		}

		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
		}
	}

	public class PhoneRequest extends RequestPackage {
		public PhoneRequest() {
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}

		public String getRequestModuleName() {
			return "Ringtone";
		}

		public Header[] getHttpHeaders() {
			return null;
		}

		public ConfigKey getConfigKey() {
			return RingtoneConfigKeys.crbtSendCode;
		}

		/**
		 * For phone "123" this gives "?t=3&phno=123"; the number is appended without URL encoding.
		 */
		public String getGetRequestParams() {
			StringBuffer params = new StringBuffer();
			params.append("?t=3");
			params.append("&phno=").append(phoneNum);
			return params.toString();
		}
	}
}
