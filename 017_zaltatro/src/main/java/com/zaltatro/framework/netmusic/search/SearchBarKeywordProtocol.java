/*
 * Fetches a search-bar keyword list and shows one of its entries as the search hint. fetchKeyword
 * sends a GET with only the platform parameter. It then has the parser fill a KeywordResult from
 * the bytes the client stored through setContext. The parser picks one keyword at random, writes
 * it into the result and pushes it to SearchBarHelper; an empty list shows a fixed resource string
 * instead.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.helper.SearchBarHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBarKeywordProtocol {

	public KeywordResult fetchKeyword() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		SearchBarKeywordRequest req = new SearchBarKeywordRequest();
		ResponsePackage resp = new SearchBarKeywordParser();
		params.put("plat",NetworkUtils.getPlatform(KGCommonApplication.getContext()));
		req.setParams(params);
		KeywordResult resultResp = new KeywordResult();
		try {
			NetworkClient kc = NetworkClient.getInstance();
			// A failed request returns null, whereas a failed parse still returns the
			// KeywordResult with success left false.
			kc.request(req, resp);
		} catch (Exception e) {
			return null;
		}
		resp.getResponseData(resultResp);
		return resultResp;

	}

	public class SearchBarKeywordRequest extends RequestPackage implements
			ConfigKeyProvider {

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
			return "SearchBarKeyWordProtocol";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_BAR_KEYWORD;
		}
	}

	public class SearchBarKeywordParser implements ResponsePackage<KeywordResult> {

		private byte[] responseBytes;

		@Override
		public void getResponseData(Object responsedata) {
			parseResult((KeywordResult) responsedata);

		}

		@Override
		public void setContext(byte[] buffer) {
			responseBytes = buffer;

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {

		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {

		}

		public void parseResult(KeywordResult respObj) {
			parseBody(respObj, responseBytes);
		}

		/**
		 * Returns true only when a keyword list was read. parseResult ignores this value, so
		 * callers see the outcome only through respObj and the shown hint.
		 */
		private boolean parseBody(KeywordResult respObj, byte[] data) {
			String respStr = null;
			if (data == null || data.length == 0) {
				return false;
			}

			try {
				respStr = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return false;
			}

			if (respObj == null || TextUtils.isEmpty(respStr)) {
				return false;
			}
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(respStr);
				if (jsonObj.getString("status") == null) {
					return false;
				}
				// Only a status of "1" counts as success; any other value marks the result
				// unsuccessful.
				if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
					respObj.setSuccess(false);
					return false;
				}
				respObj.setSuccess(true);
				JSONObject dataObject = jsonObj.getJSONObject("data");
					JSONArray tagArray = dataObject.getJSONArray("info");
					if (tagArray == null) {
						return false;
					}
					int length = tagArray.length();
					if (length == 0) {
						// With an empty list the hint comes from an app string resource instead of
						// the reply, and no keyword is set.
						SearchBarHelper.getInstance().showHint(KGCommonApplication.getContext().getResources().getString(2131427370));
					} else {
						// Math.random stays below 1, so pos runs from 0 to length-1; with 4
						// entries, 0.8 gives 3.2, which is cast to 3.
						int pos = (int) (Math.random() * length);
						String keyWord = tagArray.getJSONObject(pos).getString("keyword");
						respObj.setKeyword(keyWord);
						SearchBarHelper.getInstance().showHint(keyWord);
					}
					return true;
			} catch (Exception e) {
				return false;
			}

		}

	}
}
