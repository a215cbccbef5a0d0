/*
 * Parses the reply to a location report into a StatusResult. setContext keeps the body decoded as
 * UTF-8, and getResponseData then reads its "status" field.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import com.zaltatro.android.musiczone.network.NearbyProtocol.StatusResult;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class StatusResponse implements ResponsePackage<StatusResult> {

	private String responseText;

	public void getResponseData(Object obj) {
		parseStatus((StatusResult) obj);
	}

	public void setContext(byte[] context) {
		if (context != null && context.length > 0) {
			try {
				responseText = new String(context, "UTF-8");

			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	public void onHeaderException(int errorCode, String extInfo, int httpCode,
			Header[] headers) {

	}

	public void onContentException(int errorCode, String extInfo, int httpCode,
			byte[] context) {

	}

	public ResponseType getResponseType() {
		return ResponseType.TEXT;
	}

	@SuppressWarnings("static-access")
	public void parseStatus(StatusResult respObj) {
		// A null result or an empty body leaves success false. Example: {"status":"1"} sets
		// success to true, while {"status":"0","msg":"busy"} keeps it false and copies "busy" into
		// message. A missing "msg" throws, is printed, and leaves message null.
		if (respObj != null && !TextUtils.isEmpty(responseText)) {
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				String status = jsonObj.getString("status");

				if (!"1".equalsIgnoreCase(status)) {
					respObj.message = jsonObj.getString("msg");
				} else {
					respObj.success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
