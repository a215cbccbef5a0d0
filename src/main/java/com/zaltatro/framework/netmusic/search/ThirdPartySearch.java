/*
 * Runs the external-link search for a song name. The request carries the URL-encoded keyword,
 * platform, version code, channel and device id. search registers the handler as the request-state
 * listener, attaches stat info from a GuessFavouriteStatSender, and parses after the call. The
 * handler stores the UTF-8 body in setContext and posts a SearchKpiTask with 1 on content and with
 * 2 on a content exception. Its checker methods accept every content type, status code and header
 * set.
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
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.entity.ThirdSearchResult;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the server for an external search link (title and url) for a song name, using the shared
 * NetworkClient.
 */
public class ThirdPartySearch {
	private Context context;
	
	public ThirdPartySearch(Context context) {
		this.context = context;
	}

	public ThirdSearchResult search(String songname) {
		ThirdSearchRequest request = new ThirdSearchRequest(songname);
		ThirdSearchHandler response = new ThirdSearchHandler();
		ThirdSearchResult result = new ThirdSearchResult();
		// Used here only to supply stat info; search never sends it.
		GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
		
		NetworkClient networkEngine = NetworkClient.getInstance();
		try {
			networkEngine.setRequestStateListener(response);
			networkEngine.setStatistics(sender.getStatInfo());
			networkEngine.request(request, response);
		} catch (Exception e1) { 
			// Returns the fresh result without parsing, so its success flag is left at whatever
			// the result starts with.
			return result;
		}
		
		response.parseResponse(result);
		return result;
	}
	
	public class ThirdSearchRequest extends RequestPackage {

		public ThirdSearchRequest(String songname) {
			int version = NetworkUtils.getVersionCode(context);
			String plat = NetworkUtils.getPlatform(context);
			String channel = NetworkUtils.getChannel(context);
			String udid = NetworkUtils.getImei(context);
			
			params = new Hashtable<String, Object>(4);
			// The song name is URL-encoded as UTF-8 before going into the query.
			params.put("keyword", UrlEncoder.encode(songname, "UTF-8"));
			params.put("plat", plat);
			params.put("version",version);
			params.put("channel", channel);
			params.put("imei", udid);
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
			return "GetSearchThirdUrlProtocol";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.THIRD_SEARCH_URL;
		}
	}
	
	public class ThirdSearchHandler implements ResponseChecker, RequestStateListener, ResponsePackage<ThirdSearchResult> {
		/**
		 * Set from checkResponseCode for each response the client checks.
		 */
		private int statusCode;
		private String responseBody;
		
		/**
		 * Stamped by onRequest and, for a 200 or 206 reply, by onResponse.
		 */
		public long requestTime;
		public long responseTime;

		@Override
		public void getResponseData(Object arg0Object) {
			ThirdSearchResult arg0 = (ThirdSearchResult) arg0Object;parseResponse(arg0);
		}

		@Override
		public void setContext(byte[] bytes) {
			try {
				// If UTF-8 is reported unsupported, the body stays null and parseResponse marks
				// the result failed.
				responseBody = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			// A KPI task with code 1 is posted for every body received, before any parsing.
			StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 1));
		}
		
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * Success needs "status" equal to 1; title and url are then read from "data", and a
		 * missing field marks the search failed.
		 */
		public void parseResponse(ThirdSearchResult respObj) {
			// A null or empty body means failure.
			if (respObj == null || TextUtils.isEmpty(responseBody)) {	
				respObj.setSuccess(false);
				return;
			}
			
			try {
				JSONObject json = new JSONObject(responseBody);
				if (1 != json.getInt("status")) {
					respObj.setSuccess(false);
					return;
				} else
					respObj.setSuccess(true);
				if (json == null)
					return;
			} catch (Exception e11) {
				respObj.setSuccess(false);
				return;
			}

			// The JSON is parsed again here, and status is checked a second time before data is
			// read.
			try {
				JSONObject json = new JSONObject(responseBody);
				if (1 != json.getInt("status")) {
					respObj.setSuccess(false);
					return;
				} else {
					long start = System.currentTimeMillis();
					JSONObject data = json.getJSONObject("data");
					// Title is set before url is read, so a missing url leaves the title set while
					// success becomes false.
					respObj.setTitle(data.getString("title"));
					respObj.setUrl(data.getString("url"));
					long end = System.currentTimeMillis();
					LogUtil.debug("search", "数据解析：" + (end - start));
				}
			} catch (Exception e) {
				respObj.setSuccess(false);
			}
		}
		
		@Override
		public void onContentException(int status, String message, int code,
				byte[] content) {
			StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 2));
		}

		@Override
		public void onHeaderException(int status, String message, int code,
				Header[] headers) {
		}

		@Override
		public void onReadEnd() {
		}

		@Override
		public void onReadStart() {
		}

		@Override
		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		@Override
		public void onResponse(int code) {
			// Only 200 and 206 stamp responseTime; other codes leave the previous value.
			if (code == 200 || code == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onStop() {					
		}

		@Override
		public boolean checkContentType(String arg0) {
			return true;
		}

		@Override
		public boolean checkResponseCode(int arg0) {
			// Every code is accepted; it is only recorded.
			setStatusCode(arg0);
			return true;
		}

		@Override
		public boolean checkHeaders(Header[] arg0) {			
			return true;
		}
		
		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}
}
