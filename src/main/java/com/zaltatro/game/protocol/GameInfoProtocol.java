/*
 * Fetches the detail record of one game and turns it into an AppInfo. fetchGameInfo builds the
 * query parameters and passes a GET request package and a parser to RequestSender.send. It then
 * asks the parser to copy what it read into a fresh GameInfoResponse, so send must run before
 * getResponseData. The parser fills the result only when the reply's code is "1"; otherwise the
 * returned object carries no AppInfo. A RequestException from sending is not caught here and
 * reaches the caller.
 */
package com.zaltatro.game.protocol;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.ResponseHandler;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoProtocol {
	public GameInfoResponse fetchGameInfo(long appId) throws RequestException {
		// 和服务器交互的参数全集
		Hashtable<String, Object> gameDetailParams = new Hashtable<String, Object>();
		// The "r" value picks the server route; the URL itself is the shared index URL, so the
		// route and the arguments beside it select the call.
		gameDetailParams.put("r", "PlayModule/GameInfo");
		// The id is sent as a decimal string, e.g. 42 becomes "42".
		gameDetailParams.put("gameid", appId + "");
		gameDetailParams.put("sign", CommonUtils.getSignKey());
		// 实例化请求对象
		GameInfoRequest requestPackage = new GameInfoRequest();
		// 实例化响应结果解析对象
		ResponsePackage responsePackage = new GameInfoResponseParser();
		// 实例化响应结果状态描述类
		GameInfoResponse responseObj = new GameInfoResponse();
		requestPackage.setParams(gameDetailParams);
		RequestSender.send(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}
	/**
	 * GET request carrying only the parameters; the null POST entity means no body is supplied.
	 */
	private class GameInfoRequest extends RequestPackage {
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
	private class GameInfoResponseParser
			extends
			ResponseHandler<GameInfoResponse> {
		@Override
		protected void parseResponse(GameInfoResponse outResponseObj,
				String jsonStr) {
			try {
				// A missing code, data or field key throws JSONException, which is caught below
				// and leaves the response without AppInfo and without setOk(true).
				JSONObject jsonObj = new JSONObject(jsonStr);
				AppInfo appInfo = new AppInfo(0);
				// The code is compared with "1" ignoring case; any other code skips the whole
				// block.
				if ("1".equalsIgnoreCase(jsonObj.getString("code"))) {
					JSONObject appJson = jsonObj.getJSONObject("data");
					appInfo.setAppId(appJson.getLong("gameid"));
					appInfo.setAppName(appJson.getString("gamename"));
					appInfo.setDownloadUrl(appJson.getString("packageaddress"));
					appInfo.setIconUrl(appJson.getString("img85x85"));
					appInfo.setFileSize(appJson.getLong("packagebytes"));
					appInfo.setPackageName(appJson.getString("packagename"));
					appInfo.setUpdateTime(appJson.getString("updatetime"));
					appInfo.setClassName(appJson.getString("classname"));
					appInfo.setAppSize(appJson.getString("softsizeofm"));
					appInfo.setVersionName(appJson
							.getString("latestversion"));
					appInfo.setDownloadNums(appJson.getLong("downloads"));
					appInfo.setAppIntro(appJson.getString("introduce"));
					appInfo.setVersionCode(appJson.getInt("versioncode"));
					// Screenshot URLs are copied in order into a String array of the same length,
					// e.g. three entries give a String[3], and an empty JSON array gives a
					// zero-length array.
					JSONArray appImageUrils = appJson
							.getJSONArray("screenshotonmobile");
					ArrayList<String> imageList = new ArrayList<String>();
					int length = appImageUrils.length();
					for (int i = 0; i < length; i++) {
						imageList.add(appImageUrils.getString(i));
					}
					String[] images = new String[imageList.size()];
					imageList.toArray(images);
					appInfo.setAppImageUrls(images);
					// AppInfo is attached and ok set only after every field has parsed, so a
					// partly filled AppInfo never reaches the caller.
					outResponseObj.setAppInfo(appInfo);
					outResponseObj.setOk(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		/**
		 * Header and content error callbacks do nothing, so such errors leave the response object
		 * as it was created.
		 */
		@Override
		public void onHeaderException(int what, String url, int code, Header[] headers) {
		}
		@Override
		public void onContentException(int what, String url, int code, byte[] content) {
		}
	}
	/**
	 * Result holder: the ok flag comes from ResultFlag, and appInfo stays null unless parsing
	 * succeeded.
	 */
	public static class GameInfoResponse
			extends ResultFlag {
		private AppInfo appInfo;
		public AppInfo getAppInfo() {
			return appInfo;
		}
		public void setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
		}
	}
}
