/*
 * Looks up a live room for a keyword with one GET request and turns the JSON reply into a
 * LiveRoom. search URL-encodes the keyword as the songName parameter and takes the endpoint from
 * the LIVE_SEARCH_URL config value. It sends the request through the shared NetworkClient with a
 * parser whose setContext keeps the body as a UTF-8 string. getResponseData then copies the
 * reply's fields into the result. Any exception from the request or parsing makes search return
 * null.
 */
package com.zaltatro.android.netmusic.search.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSearchRequest {

	public LiveRoom search(String keyword) {
		// The result is created up front and filled in place by the parser, so an empty reply body
		// still yields a LiveRoom whose fields keep their defaults: null strings and 0.
		LiveRoom result = new LiveRoom();
		LiveRequestPackage reqPkg = new LiveRequestPackage();
		LiveResponseParser resParser = new LiveResponseParser();

		Hashtable<String, Object> params = new Hashtable<String, Object>();

		keyword = UrlEncoder.encode(keyword);
		params.put("songName", keyword);
		reqPkg.setParams(params);

		try {
			NetworkClient client = NetworkClient.getInstance();
			client.request(reqPkg, resParser);
			// Must follow the request, because parsing reads the body that setContext stored while
			// the reply was being received.
			resParser.getResponseData(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Null marks a failed request, which callers can tell apart from a reply that named no
			// room.
			result = null;
		}

		return result;
	}

	private static class LiveRequestPackage extends RequestPackage {
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			ConfigManager cm = ConfigManager.getInstance();
			// Read on every call, so a change to the configured value applies to the next search.
			String base = cm.getConfigValue(AppConfigKeys.LIVE_SEARCH_URL);
			return base;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "SearchForFanxing";
		}
	}

	private static class LiveResponseParser implements ResponsePackage<LiveRoom> {

		private String responseBody;

		@Override
		public void getResponseData(Object result) {
			parseInto((LiveRoom) result);
		}

		@Override
		public void onHeaderException(int exceptionCode, String url,
				int statusCode, Header[] headers) {
		}

		@Override
		public void onContentException(int exceptionCode, String url,
				int statusCode, byte[] responseBody) {
		}

		@Override
		public void setContext(byte[] data) {
			try {
				this.responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		public void parseInto(LiveRoom t) {
			if (!TextUtils.isEmpty(responseBody)) {
				LogUtil.log("search_dev", responseBody);
				try {
					// Malformed JSON fails here before any field is set, so the room keeps its
					// defaults and the error is only logged.
					JSONObject data = new JSONObject(responseBody);
					// Missing keys give empty strings or 0 rather than null.
					t.userId = data.optString("userID", "");
					t.roomId = data.optString("roomId", "");
					t.imgPath = data.optString("imgPath", "");
					t.nickName = data.optString("nickName", "");
					t.photoPath = data.optString("photoPath", "");
					t.playedTime = data.optInt("playedTime", 0);
					t.url = data.optString("url", "");
				} catch (JSONException e) {
					LogUtil.log("search_dev", "FX null");
					e.printStackTrace();
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
	}

	public class LiveRoom {
		public String userId;
		public String roomId;
		public String nickName;
		public String photoPath;
		public String imgPath;
		public int playedTime;
		/** The address of the live room's page; empty when there is no room. */
		public String url;

		public LiveRoom() {
		}

		@Override
		public String toString() {
			return userId + "|" + roomId + "|" + nickName + "|" + photoPath
					+ "|" + imgPath + "|" + playedTime;
		}
	}
}
