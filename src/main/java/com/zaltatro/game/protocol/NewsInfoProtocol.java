/*
 * Fetches the title and content of one news item by id. fetchNewsInfo sends a GET with the route,
 * the news id and the sign key. The parser fills a NewsInfoResponse from the stored body only when
 * the code is "1". A failed send never yields null: the call waits about one second and then
 * returns the unfilled response, so callers tell a failure apart only by the ok flag.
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
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 资讯详情类，获取资讯详情
 * 
 */
public class NewsInfoProtocol {

	public NewsInfoResponse fetchNewsInfo(int newsId) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("r", "PlayModule/NewsInfo");
		// newsId goes in as an Integer.
		params.put("newsid", newsId);
		params.put("sign", CommonUtils.getSignKey());
		NewsInfoRequest requestPackage = new NewsInfoRequest();
		ResponsePackage responsePackage = new NewsInfoResponseParser();
		NewsInfoResponse appsHttpResponse = new NewsInfoResponse();
		requestPackage.setParams(params);
		try {
			RequestSender.send(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (RequestException e) {
			try {
				// Blocks the calling thread for about a second after a send failure before the
				// unfilled response is returned.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				// Restores the interrupt status so code further up the stack can still see the
				// interruption.
				Thread.currentThread().interrupt();
				e1.printStackTrace();
			}
		}
		return appsHttpResponse;
	}

	private class NewsInfoResponseParser implements
			ResponsePackage<NewsInfoResponse> {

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
		    NewsInfoResponse appsHttpResponse = (NewsInfoResponse) appsHttpResponseObject;
			// Without a target or a non-empty body, the response is returned as created.
			if (appsHttpResponse != null && responseData != null && responseData.length > 0) {
				try {
					String respStr = new String(responseData, "utf-8");
					AppLogger.logTagged("test", "respStr:" + respStr);
					JSONObject jsonObj = new JSONObject(respStr);
					String resCode = jsonObj.getString("code");
					// The message is stored before the code check and survives a non-"1" code; a
					// missing message key ends parsing silently.
					appsHttpResponse.setMessage(jsonObj.getString("message"));
					if (!TextUtils.isEmpty(resCode)) {
						if ("1".equalsIgnoreCase(resCode)) {
							// A missing data object, title or content throws and is swallowed,
							// leaving ok unset even though title may already be stored.
							JSONObject jsonMetas = jsonObj.getJSONObject("data");
							appsHttpResponse.setTitle(jsonMetas.getString("title"));
							appsHttpResponse.setContent(jsonMetas.getString("content"));
							appsHttpResponse.setOk(true);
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
	private class NewsInfoRequest extends RequestPackage {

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
	 * NewsInfo response
	 * 
	 */
	public class NewsInfoResponse extends ResultFlag {
		/**
		 * title and content stay null until a code "1" reply parses.
		 */
		private String message;
		private String title;
		private String content;
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getTitle() {
			return this.title;
		}
		
		public void setTitle(String newsTitle) {
			this.title = newsTitle;
		}
		
		public String getContent() {
			return this.content;
		}
		
		public void setContent(String newsContent) {
			this.content = newsContent;
		}
	}

}
