/*
 * Fetches a title and a URL for a search keyword. search builds a GET request from the keyword and
 * device details. While holding the lock on the shared NetworkClient, it registers the response
 * object as the client's state listener, sets a stat sender's net record and sends the request, so
 * threads that lock the same client cannot swap those settings in between. The body kept by
 * setContext is then parsed into a SearchThirdResponse. The response also posts KPI tasks: 1 when
 * a body arrives and 2 on a content exception.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.result.SearchThirdResponse;
import com.zaltatro.framework.statistics.kpi.ThirdUrlKpiTask;
import com.zaltatro.framework.statistics.sender.ThirdUrlStatSender;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取搜索第三方链接的协议，封装了网络请求及数据解析的整个过程
 */
public class SearchThirdUrlProtocol{

	private Context context;
	
	public SearchThirdUrlProtocol(Context context) {
		this.context = context;
	}

	
	/**
	 * A request exception returns the result unparsed, holding SearchThirdResponse defaults. The
	 * request is built before the try, so an exception from its constructor reaches the caller.
	 */
	public SearchThirdResponse search(String keyword) {
		ThirdUrlRequest req = new ThirdUrlRequest(keyword);
		ThirdUrlResponse resp = new ThirdUrlResponse();
		SearchThirdResponse getSearchThirdResponse=new SearchThirdResponse();
		ThirdUrlStatSender sender=new ThirdUrlStatSender(context);
		NetworkClient kc = NetworkClient.getInstance();
		try {
			synchronized (kc) {
				kc.setRequestStateListener(resp);
				kc.setNetRecord(sender.getNetRecord());
				kc.request(req, resp);
			}
		}catch (Exception e) {
			return getSearchThirdResponse;
		}
		resp.parseResponse(getSearchThirdResponse);
		return getSearchThirdResponse;
	}
	
	public class ThirdUrlRequest extends RequestPackage{
		
		public ThirdUrlRequest(String keyword){
			
			int version = NetworkUtils.getVersionCode(context);
			String plat = NetworkUtils.getPlatform(context);
			String channel = NetworkUtils.getChannel(context);
			String imei = NetworkUtils.getImei(context);

			// Hashtable rejects null values, so each NetworkUtils getter must return non-null or
			// put throws NullPointerException. The keyword is URL-encoded here, before the client
			// sees it.
			params = new Hashtable<String, Object>(4);
			params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			params.put("plat", plat);
			params.put("version", version);
			params.put("channel", channel);
			params.put("imei", imei);
		}

		public String getRequestType() {
			return "GET";
		}

		public String getRequestModuleName() {
			return "GetSearchThirdUrlProtocol";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_THIRD_URL;
		}

		/**
		 * A GET has no body; the parameters travel in params.
		 */
		public HttpEntity getPostRequestEntity() {
			return null;
		}
	}
	
	/**
	 * StatusCode comes from acceptResponseCode and requestStartTime from onRequest. ResponseTime
	 * is updated only for codes 200 and 206, and otherwise keeps its last value.
	 */
	public class ThirdUrlResponse implements ResponseChecker, RequestStateListener, ResponsePackage<SearchThirdResponse> {
		private int statusCode;
		public long requestStartTime;
		public long responseTime;
		private String responseBody;
		
		@Override
		public void getResponseData(Object obj) {
			SearchThirdResponse respObj = (SearchThirdResponse)obj;
			parseResponse(respObj);
		}
		
		/**
		 * Reads status twice: the first block only decides success, the second reads title and
		 * url. A failure in the second block marks the response as unsuccessful.
		 */
		public void parseResponse(SearchThirdResponse searchThirdResponse) {
			if (searchThirdResponse == null) {
				return;
			}
			
			// An empty or undecodable body marks failure without touching title or url.
			if (TextUtils.isEmpty(responseBody)) {
				searchThirdResponse.setSuccess(false);
				return;
			}
			
			try {
				JSONObject jsonObj = new JSONObject(responseBody);
				if (1 != jsonObj.getInt("status")) {
					searchThirdResponse.setSuccess(false);
					return;
				}
				searchThirdResponse.setSuccess(true);
				if (jsonObj == null) {
					return;
				}
			} catch (Exception e) {
				searchThirdResponse.setSuccess(false);
				return;
			}
			
			try {
				JSONObject jsonObj = new JSONObject(responseBody);
				// 判断状态是否成功
				if (1 != jsonObj.getInt("status")) {
					searchThirdResponse.setSuccess(false);
					return;
				}

				// t1 and t2 bracket only the reads of data, title and url; the difference is
				// logged in milliseconds.
				long t1 = System.currentTimeMillis();
				JSONObject data = jsonObj.getJSONObject("data");
				
				searchThirdResponse.setTitle(data.getString("title"));
				// If title was set and url is then missing, title stays on the result while
				// success becomes false.
				searchThirdResponse.setUrl(data.getString("url"));
				
				long t2 = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析：" + (t2 - t1));
			} catch (Exception e) {
				searchThirdResponse.setSuccess(false);
			}
		}

		public void onRequest() {
			requestStartTime = System.currentTimeMillis();
		}

		public void onResponse(int responseCode) {
			if (responseCode == 200 || responseCode == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		public void onReadStart() {
		}

		public void onReadEnd() {
		}

		public void onStop() {
		}

		public void onHeaderException(int statusCode, String statusLine, int responseCode, Header[] headers) {
		}

		public void onContentException(int statusCode, String statusLine, int responseCode, byte[] bytes) {
			com.zaltatro.common.statistics.StatisticsManager.post(new ThirdUrlKpiTask(KGCommonApplication.getContext(), 2));
		}

		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		/**
		 * None of the three accept checks rejects a reply; acceptResponseCode also records the
		 * code.
		 */
		public boolean acceptContentType(String contentType) {
			return true;
		}

		public boolean acceptResponseCode(int responseCode) {
			setStatusCode(responseCode);
			return true;
		}

		public boolean acceptHeaders(Header[] headers) {
			return true;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		/**
		 * If decoding fails, responseBody stays null and parseResponse reports failure; the KPI
		 * task is posted either way.
		 */
		public void setContext(byte[] bytes) {
			try {
				responseBody = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				
			}
			com.zaltatro.common.statistics.StatisticsManager.post(new ThirdUrlKpiTask(KGCommonApplication.getContext(), 1));
		}
	}
}
