/*
 * Fetches one page of news summaries. fetchNewsList sends page, pagesize, platform 1 and the sign
 * key as a GET. On code "1" the parser decodes the stored body and builds one NewsInfo per array
 * entry, stamping each with the reply's server time. A failed send returns null. A parse failure
 * leaves the list null and ok unset.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯列表的接口
 * 
 */
public class NewsListProtocol {

	public NewsListResponse fetchNewsList(int page, int pageSize) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("r", "PlayModule/NewsList");
		// page and pageSize pass through unchanged; no range check is done here, so e.g. page 0 or
		// a negative size reaches the server as given.
		params.put("page", page);
		params.put("pagesize", pageSize);
		params.put("platform", 1);
		params.put("sign", CommonUtils.getSignKey());
		NewsListRequest requestPackage = new NewsListRequest();
		ResponsePackage responsePackage = new NewsListResponseParser();
		NewsListResponse appsHttpResponse = new NewsListResponse();
		requestPackage.setParams(params);
		try {
			RequestSender.send(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (RequestException e) {
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}

	private class NewsListResponseParser implements
			ResponsePackage<NewsListResponse> {
		
		private byte[] responseData;

		@Override
		public void setContext(byte[] bs) {
			this.responseData = bs;
		}

		@Override
		public void onHeaderException(int what, String url, int code, Header[] headers) {
		}

		@Override
		public void onContentException(int what, String url, int code, byte[] content) {
		}

		@Override
		public void getResponseData(Object appsHttpResponseObject) {
		    NewsListResponse appsHttpResponse = (NewsListResponse) appsHttpResponseObject;
			// Without a target or a non-empty body, the response keeps its initial state.
			if (appsHttpResponse != null && responseData != null && responseData.length > 0) {
				try {
					String respStr = new String(responseData, "utf-8");
					AppLogger.logTagged("test", "respStr:" + respStr);
					JSONObject jsonObj = new JSONObject(respStr);
					String resCode = jsonObj.getString("code");
					// The message is kept even when the code is not "1"; a missing message key
					// ends parsing silently.
					appsHttpResponse.setMessage(jsonObj.getString("message"));
					if (!TextUtils.isEmpty(resCode)) {
						if ("1".equalsIgnoreCase(resCode)) {
							JSONArray data = jsonObj.getJSONArray("data");
							// stime is read once and copied into every item, so all items on a
							// page share one server time; a missing stime drops the whole page.
							long servertime = jsonObj.getLong("stime");
							if (data != null) {
								ArrayList<NewsInfo> datas = new ArrayList<NewsInfo>();
								int size = data.length();
								// Items keep server order; an empty data array still produces an
								// empty list with ok set to true.
								for (int i = 0; i < size; i++) {
									NewsInfo info = new NewsInfo();
									JSONObject obj = data.getJSONObject(i);
									// Every field except the icon is required; one missing key in
									// any item throws, is swallowed below, and drops the whole
									// page.
									info.setNewsId(obj.getInt("newsid"));
									info.setTitle(obj.getString("title"));
									info.setContent(obj.getString("intro"));
									info.setGameId(obj.getLong("gameid"));
									info.setTime(obj.getString("inserttime"));
									info.setServerTime(servertime);
									// The icon is optional: when img85x85 is absent or unreadable,
									// the item gets an empty string instead of failing.
									String iconUrl = "";
									try {
										iconUrl = obj.getString("img85x85");
									} catch (Exception e) {
									}
									info.setIconUrl(iconUrl);
									datas.add(info);
								}
								// Reached only after every item has parsed, so the caller gets
								// either the full page or no list.
								appsHttpResponse.setNewsDatas(datas);
								appsHttpResponse.setOk(true);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}

	/**
	 * 请求包
	 * 
	 */
	private class NewsListRequest extends RequestPackage {

		@Override
		public String getUrl() {
			return ApiUrls.getFullIndexUrl();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}
	}

	/**
	 * NewsList response
	 * 
	 */
	public class NewsListResponse extends ResultFlag {
		private String message;
		/**
		 * newsDatas stays null unless a code "1" reply parsed completely.
		 */
		private ArrayList<NewsInfo> newsDatas;

		public void setMessage(String message) {
			this.message = message;
		}

		public ArrayList<NewsInfo> getNewsDatas() {
			return this.newsDatas;
		}

		public void setNewsDatas(ArrayList<NewsInfo> newsDatas) {
			this.newsDatas = newsDatas;
		}
	}

}
