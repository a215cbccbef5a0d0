/*
 * Fetches a single title and URL for a search keyword from the endpoint stored under
 * SEARCH_THIRD_URL. searchByKeyword builds a GET request from the encoded keyword and device
 * details. It registers the handler both as the client's request-state listener and as the
 * response package, runs the request, and then lets the handler parse the received text into a
 * ShareResult. The handler records timestamps when the request starts and when a 200 or 206 reply
 * arrives, and dispatches KPI task code 1 for a received body and 2 for a content exception.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.searchresult.ShareResult;
import com.zaltatro.framework.statistics.kpi.ThirdSearchKpiTask;
import com.zaltatro.framework.statistics.sender.ThirdSearchStatisticsSender;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ThirdPartySearcher {

	private Context context;

	public ThirdPartySearcher(Context context) {
		this.context = context;
	}

	public ShareResult searchByKeyword(String keyword) {
		
	    // The request is built before the try, so an exception from its constructor reaches the
	    // caller.
	    ThirdSearchRequest req = new ThirdSearchRequest(keyword);
		ThirdSearchResponseHandler resp = new ThirdSearchResponseHandler();
		
		ShareResult getSearchThirdResponse = new ShareResult();
		ThirdSearchStatisticsSender sender = new ThirdSearchStatisticsSender(
				context);
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.setRequestStateListener(resp);
			httpClient.setStatisticsRecord(sender.getRecord());
			httpClient.request(req, resp);
		} catch (Exception e1) {
			// On failure the result is returned without parsing, so it keeps whatever values a new
			// ShareResult has.
			return getSearchThirdResponse;
		}
		resp.parseResponse(getSearchThirdResponse);
		return getSearchThirdResponse;
	}

	public class ThirdSearchRequest extends RequestPackage {

		public ThirdSearchRequest(String keyword) {
			int version = NetworkUtils.getVersionCode(context);
			String plat = NetworkUtils.getPlatform(context);
			String channel = NetworkUtils.getChannel(context);
			String imei = NetworkUtils.getImei(context);

			// Hashtable throws NullPointerException on a null value, so plat, channel, imei and
			// the encoded keyword must all be non-null.
			params = new Hashtable<String, Object>(4);
			params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			params.put("plat", plat);
			params.put("version", version);
			params.put("channel", channel);
			params.put("imei", imei);

		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "GetSearchThirdUrlProtocol";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_THIRD_URL;
		}
		
		@Override
		public HttpEntity getPostRequestEntity() {
			// GET request, so there is no body entity.
			return null;
		}

	}
	
    public class ThirdSearchResponseHandler implements ResponseChecker, RequestStateListener,
            ResponsePackage<ShareResult> {
		private int statusCode;
		private String responseText;
		/**
		 * Millisecond stamps that stay 0 on a new handler; responseTime is only set for 200 or
		 * 206, so for other codes it stays 0.
		 */
		public long requestTime;
		public long responseTime;
		@Override
		public void getResponseData(Object t) {
			parseResponse((ShareResult) t);
		}
		/**
		 * Works in two passes: the first decides success from status alone, the second reads
		 * data.title and data.url. Success is set true before data is read, so a status-1 reply
		 * with title but no url stays successful with only the title set.
		 */
		public void parseResponse(ShareResult requst) {
			// A null or empty body marks failure; a null result object leaves nothing to mark.
			if (requst == null || TextUtils.isEmpty(responseText)) {
				if (requst != null) {
					requst.setSuccess(false);
				}
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(responseText);
				// getInt accepts a number or a numeric string, so 1 and "1" both pass; a missing
				// or non-numeric status throws and the catch marks failure.
				if (1 != jsonObject.getInt("status")) {
					requst.setSuccess(false);
					return;
				}
				requst.setSuccess(true);
				if (jsonObject == null) {
					return;
				}

			} catch (Exception e1) {
				requst.setSuccess(false);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(responseText);
				if (1 != jsonObject.getInt("status")) {
					requst.setSuccess(false);
				} else {
					long t1 = System.currentTimeMillis();
					JSONObject data = jsonObject.getJSONObject("data");
					requst.setTitle(data.getString("title"));
					requst.setUrl(data.getString("url"));
					long t2 = System.currentTimeMillis();
					LogUtil.debug("search", "数据解析：" + (t2 - t1));
				}

			} catch (Exception e1) {
				return;
			}
		}

		@Override
		public void setContext(byte[] data) {
			try {
				// If decoding failed, responseText would keep its earlier value, null on a new
				// handler, which parseResponse treats as failure.
				responseText = new String(data, "UTF-8");

			} catch (UnsupportedEncodingException e1) {
			}
			// Dispatched even when decoding failed, since it follows the try.
			StatisticsManager.dispatch(new ThirdSearchKpiTask(
					KGCommonApplication.getContext(),
					1));
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@Override
		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		@Override
		public void onResponse(int respCode) {
			// 206 partial content counts as a response here alongside 200.
			if (respCode == 200 || respCode == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onReadStart() {

		}

		@Override
		public void onReadEnd() {

		}

		@Override
		public void onStop() {

		}

		@Override
		public boolean checkContentType(String contentType) {

			// Accepts every content type.
			return true;
		}

		@Override
		public boolean checkResponseCode(int responseCode) {
			// Stores the code and accepts every status code, so this handler never rejects a reply
			// here.
			setStatusCode(responseCode);
			return true;
		}

		@Override
		public boolean checkHeaders(Header[] headers) {

			return true;
		}

		public void setStatusCode(int code) {
			this.statusCode = code;
		}


		@Override
		public void onHeaderException(int paramInt1, String paramString,
				int paramInt2, Header[] paramArrayOfHeader) {

		}

		@Override
		public void onContentException(int paramInt1, String paramString,
				int paramInt2, byte[] paramArrayOfByte) {
			StatisticsManager.dispatch(new ThirdSearchKpiTask(
					KGCommonApplication.getContext(),
					2));
		}

	}
}
