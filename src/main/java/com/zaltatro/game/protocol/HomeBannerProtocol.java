/*
 * Loads the home page banners, each holding a game id, an image URL and a link URL.
 * fetchHomeBanners sends a GET with the route, a platform value of 1 and the sign key. The parser
 * decodes the stored body and, when the code is "1", passes the text to the static parseBanners,
 * which parses it again from the start and fills the list. A failed send returns null.
 * HomeBannerResponse is a non-static inner class, so creating one needs an enclosing
 * HomeBannerProtocol instance.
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
import com.zaltatro.game.entity.GameBanner;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页图片
 * 
 */
public class HomeBannerProtocol {

	public HomeBannerResponse fetchHomeBanners() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("r", "PlayModule/HomeBanner");
		// platform is stored as the Integer 1, not as a string.
		params.put("platform", 1);
		params.put("sign", CommonUtils.getSignKey());
		HomeBannerRequest requestPackage = new HomeBannerRequest();
		ResponsePackage responsePackage = new HomeBannerResponseParser();
		HomeBannerResponse appsHttpResponse = new HomeBannerResponse();
		requestPackage.setParams(params);
		try {
			RequestSender.send(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (RequestException e) {
			// A send failure yields null, with nothing logged.
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}

	/**
	 * Static and usable outside the parser; it parses respStr from the start again, so it needs
	 * the full reply text, not just the data part.
	 */
	public static void parseBanners(HomeBannerResponse appsHttpResponse,
			String respStr) {
		try {
			JSONObject jsonObj = new JSONObject(respStr);
			// getJSONArray throws if data is absent or not an array, which is caught below and
			// leaves the response unchanged; an empty array likewise leaves banners null and ok
			// unset.
			JSONArray datas = jsonObj.getJSONArray("data");
			if (datas != null && datas.length() > 0) {
				ArrayList<GameBanner> data = new ArrayList<GameBanner>();
				int len = datas.length();
				// Banners keep server order; one bad item aborts the whole list, because
				// setBanners is reached only after the loop.
				for (int i=0;i<len;i++){
					JSONObject obj = datas.getJSONObject(i);
					GameBanner banner = new GameBanner();
					banner.setGameId(obj.getLong("gameid"));
					banner.setImageUrl(obj.getString("imageurl"));
					banner.setLinkUrl(obj.getString("linkurl"));
					data.add(banner);
				}
				appsHttpResponse.setBanners(data);
				appsHttpResponse.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class HomeBannerResponseParser implements
			ResponsePackage<HomeBannerResponse> {

		/**
		 * Holds the body from setContext until getResponseData runs.
		 */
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
		    HomeBannerResponse appsHttpResponse = (HomeBannerResponse) appsHttpResponseObject;
			// Without a target or a non-empty body, nothing is parsed and the response keeps its
			// initial state.
			if (appsHttpResponse != null && responseData != null && responseData.length > 0) {
				// Every exception in this block is swallowed without logging, leaving the flag as
				// it was.
				try {
					String respStr = new String(responseData, "utf-8");
					AppLogger.logTagged("test", "respStr:" + respStr);
					JSONObject jsonObj = new JSONObject(respStr);
					String resCode = jsonObj.getString("code");
					// The message is read before the code check; a missing message key throws and
					// ends parsing silently, even for code "1".
					appsHttpResponse.setMessage(jsonObj.getString("message"));
					if (!TextUtils.isEmpty(resCode)) {
						if ("1".equalsIgnoreCase(resCode)) {
							HomeBannerProtocol.parseBanners(appsHttpResponse, respStr);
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
	private class HomeBannerRequest extends RequestPackage {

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
	 * HomeBanner response
	 * 
	 */
	public class HomeBannerResponse extends ResultFlag {
		private String message;
		/**
		 * banners stays null until parseBanners succeeds with a non-empty array.
		 */
		private ArrayList<GameBanner> banners;

		public void setMessage(String message) {
			this.message = message;
		}

		public ArrayList<GameBanner> getBanners() {
			return this.banners;
		}

		public void setBanners(ArrayList<GameBanner> banners) {
			this.banners = banners;
		}
	}

}
