/*
 * Fetches one article by its news id and turns the JSON reply into a Strategy stored on an
 * ArticleInfoResponse. fetchArticleInfo builds the GET query and hands an ArticleInfoRequest and
 * an ArticleInfoResponsePackage to RequestSender.send. It then asks the package to fill the
 * response; the package checks the reply's code and calls back into the enclosing parseArticle. A
 * RequestException yields null, while a body that fails to parse still yields a response holding
 * whatever was set before the failure.
 */
package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.Strategy;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleInfoProtocol {

	public ArticleInfoProtocol() {
	}

	public ArticleInfoResponse fetchArticleInfo(long newsid) {
		// Hashtable rejects null values, so getImei and getSignKey must return non-null here or
		// put throws NullPointerException.
		Hashtable hashtable = new Hashtable();
		hashtable.put("r", "PlayModule/ArticleInfo");
		hashtable.put("platform", Integer.valueOf(1));
		hashtable.put("newsid", Long.valueOf(newsid));
		hashtable.put("imei", CommonUtils.getImei(AppController.getContext()));
		hashtable.put("sign", CommonUtils.getSignKey());
		ArticleInfoRequest request = new ArticleInfoRequest();
		ResponsePackage responsePackage = new ArticleInfoResponsePackage();
		ArticleInfoResponse response = new ArticleInfoResponse();
		request.setParams(hashtable);
		try {
			// send must come before getResponseData, because the package only parses bytes stored
			// through setContext; if none were stored, nothing is parsed.
			RequestSender.send(request, responsePackage);
			responsePackage.getResponseData(response);
		} catch (RequestException e) {
			// Only a RequestException turns into null; JSON errors are swallowed inside
			// getResponseData, so the caller then gets a response whose article is still null.
			return null;
		}
		return response;
	}

	/**
	 * 文章详情返回解析
	 */
	public void parseArticle(ArticleInfoResponse response, String str)
			throws JSONException {
		// Needs a top-level "data" object with title, inserttime and content strings; a missing
		// key throws JSONException, which getResponseData discards, so no article is set.
		JSONObject object = new JSONObject(str);

		JSONObject data = object.getJSONObject("data");
		Strategy strategy = new Strategy();
		strategy.setTitle(data.getString("title"));
		strategy.setInsertTime(data.getString("inserttime"));
		strategy.setContent(data.getString("content"));

		response.setArticle(strategy);

	}

	/**
	 * Not static, so getResponseData can call parseArticle on the enclosing protocol instance.
	 */
	private class ArticleInfoResponsePackage implements
			ResponsePackage<ArticleInfoResponse> {
		private byte[] responseBytes;

		public void setContext(byte[] data) {
			this.responseBytes = data;
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
		}

		public void onContentException(int netException, String url, int statusCode, byte[] content) {

		}

		@Override
		public void getResponseData(Object responseObject) {
		    ArticleInfoResponse response = (ArticleInfoResponse) responseObject;
			// A null response, or null or empty bytes, skips parsing entirely, leaving message and
			// article null.
			if (response != null && this.responseBytes != null
					&& this.responseBytes.length > 0) {
				try {
					String respStr = new String(this.responseBytes, "utf-8");
					AppLogger.logTagged("RequestGameStrategyTask", "respStr:"
							+ respStr);
					JSONObject object = new JSONObject(respStr);
					String code = object.getString("code");
					String message = object.getString("message");
					response.setMessage(message);
					// Only a code string of exactly "1" leads to parsing; a reply with code "0"
					// sets just the message.
					if (!TextUtils.isEmpty(code) && "1".equalsIgnoreCase(code)) {
						parseArticle(response, respStr);
					}

				} catch (Exception e) {
				}
			}
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}

	private class ArticleInfoRequest extends RequestPackage {
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return ApiUrls.getFullIndexUrl();
		}

		@Override
		public String getRequestType() {
			return "GET";
		}
	}

	public static class ArticleInfoResponse extends ResultFlag {
		private String message;
		private Strategy article;

		public ArticleInfoResponse() {
		}

		public Strategy getArticle() {
			return article;
		}

		public void setArticle(Strategy article) {
			this.article = article;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	
	}
}
