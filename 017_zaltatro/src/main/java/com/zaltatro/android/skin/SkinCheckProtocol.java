/*
 * Asks the server whether skins have changed and returns the server's time in a SkinCheckResult.
 * checkUpdate sends a GET request built by SkinCheckRequest through NetworkClient, then has
 * SkinCheckResponse parse the stored body into a new result. If the request or the parsing fails,
 * serverTime is 0, and checkUpdate never returns null.
 */
package com.zaltatro.android.skin;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinCheckProtocol {
	public SkinCheckProtocol() {

	}

	/**
	 * Blocks until the request finishes, so callers run it off the main thread, as the fragment's
	 * check thread does.
	 */
	public SkinCheckResult checkUpdate() {
		SkinCheckResult result;
		SkinCheckRequest req = new SkinCheckRequest();
		SkinCheckResponse resp = new SkinCheckResponse();
		try {
			NetworkClient.getInstance().request(req, resp);
			result = new SkinCheckResult();
			resp.getResponseData(result);
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh result is built here because the failure may come before or after the first
			// one was created.
			result = new SkinCheckResult();
			result.serverTime = 0;
		}

		return result;
	}

	class SkinCheckRequest extends RequestPackage {

		public SkinCheckRequest() {
			addParams();
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SKIN_CHECK_UPDATE;
		}

		private void addParams() {
			// Each request gets a new table holding only the platform code of the app context.
			params = new Hashtable<String, Object>();
			params.put("plat", NetworkUtils.getPlatformCode(KGCommonApplication.getAppContext()));
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return " SkinCheckUpdate";
		}
	}

	class SkinCheckResponse implements ResponsePackage<SkinCheckResult> {
		private String responseBody;

		@Override
		public void onHeaderException(int netException, String url, int statusCode,
				Header[] headers) {

		}

		@Override
		public void onContentException(int netException, String url, int statusCode,
				byte[] content) {

		}

		/**
		 * An empty or null response leaves responseBody unchanged, so parseResult then fails and
		 * sets 0.
		 */
		public void setContext(byte[] response) {
			if (response != null && response.length > 0) {
				this.responseBody = new String(response);
			}
		}

		/**
		 * Reads "time" only when "status" is 1; any other status leaves serverTime at its default
		 * 0. A missing key, bad JSON or a null body is caught and also gives 0.
		 */
		public void parseResult(SkinCheckResult result) {
			try {
				JSONObject jsonStr = new JSONObject(this.responseBody);
				int errcode = jsonStr.getInt("status");
				if (errcode == 1) {
					result.serverTime = jsonStr.getLong("time");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.serverTime = 0;
			} catch (Exception e) {
				e.printStackTrace();
				result.serverTime = 0;
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void getResponseData(Object o) {
			parseResult((SkinCheckResult) o);
		}
	}
}
