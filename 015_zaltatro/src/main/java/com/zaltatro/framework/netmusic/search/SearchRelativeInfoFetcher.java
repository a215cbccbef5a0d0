/*
 * Fetches singers related to a search keyword and fills a SearchRelativeInfo with them.
 * requestRelativeInfo builds a GET request that carries the URL-encoded keyword, the platform and
 * the version. It sends the request through the shared NetworkClient with a callback and then asks
 * that callback to parse. The callback keeps the UTF-8 text passed to setContext and later turns
 * it into status fields plus one SingerInfo per singer entry. Network exceptions are printed and
 * ignored, so the caller still gets an object, left blank when no text arrived.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.result.SearchRelativeInfo;
import com.zaltatro.framework.netmusic.search.result.SingerInfo;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索相关接口
 */
public class SearchRelativeInfoFetcher {

	/**
	 * Held for the inner request, which reads the platform and version from it.
	 */
	private Context context;

	public SearchRelativeInfoFetcher(Context context) {
		this.context = context;
	}

	/**
	 * 请求搜索相关信息
	 */
	public SearchRelativeInfo requestRelativeInfo(String keyWord) {
		RelativeInfoRequest req = new RelativeInfoRequest(keyWord);
		RelativeInfoCallback resp = new RelativeInfoCallback();

		SearchRelativeInfo relativeInfo = new SearchRelativeInfo();
		// Exceptions from sending are printed and swallowed, and parsing still runs afterwards.
		try {
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after a failed request; if no text was captured, relativeInfo keeps its
		// defaults.
		resp.parseResponse(relativeInfo);
		return relativeInfo;
	}

	/**
	 * An inner class so it can read the outer context; its URL is looked up in config each time
	 * getUrl is called.
	 */
	public class RelativeInfoRequest extends RequestPackage implements ConfigKeyProvider {


		public RelativeInfoRequest(String keyWord) {
			// Holds the three query values: the UTF-8 URL-encoded keyword, the platform and the
			// version.
			params = new Hashtable<String, Object>(3);
			params.put("keyword", UrlEncoder.encode(keyWord, "UTF-8"));
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return ConfigManager.getInstance().getString(AppConfigKeys.SEARCH_RELATIVE_INFO);
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "SearchRelativeInfo";
		}


	}

	/**
	 * http请求的回调函数
	 */
	public class RelativeInfoCallback implements ResponsePackage<SearchRelativeInfo> {

		/**
		 * Set by setContext and read by parseResponse; null until a body arrives.
		 */
		private String responseText;

		@Override
		public void getResponseData(Object data) {
			// Casts the data to SearchRelativeInfo, so any other type throws ClassCastException.
			parseResponse((SearchRelativeInfo) data);
		}

		@Override
		public void onHeaderException(int reason, String responseLine, int statusCode, Header[] headers) {

		}

		@Override
		public void onContentException(int reason, String responseLine, int statusCode, byte[] unzipContent) {

		}

		@Override
		public void setContext(byte[] unzipContent) {
			try {
				// Every Java platform supports UTF-8, so the catch below is only needed because
				// the constructor declares the exception.
				responseText = new String(unzipContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		public void parseResponse(SearchRelativeInfo response) {
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			JSONObject respJson, dataJson;
			JSONArray singerJson;
            try {
                respJson = new JSONObject(responseText);
                // optInt and optString give 0 and an empty string when a key is missing.
                response.setStatus(respJson.optInt("status"));
                response.setErrCode(respJson.optInt("errcode"));
                response.setError(respJson.optString("error"));
                // data is read only for a nonzero status. A missing data object or singer array
                // throws, and the catch keeps the status, errcode and error already set.
                if (response.getStatus() != 0) {
					dataJson = respJson.getJSONObject("data");
					response.setPriorType(dataJson.optInt("priortype"));
                    singerJson = dataJson.getJSONArray("singer");
                    if (singerJson != null && singerJson.length() > 0) {
						SingerInfo relative = null;
                        // Singers are appended to the existing list, so parsing twice into one
                        // object adds each singer twice.
                        for (int i = 0; i < singerJson.length(); i++) {
							relative = new SingerInfo();
                            JSONObject singer = singerJson.getJSONObject(i);
							relative.setSingerId(singer.optInt("singerid"));
							// singerid fills both the singer id and the generic id, singername
							// fills both the name and the display name, and the top-level
							// priortype is copied to every singer.
							relative.setId(singer.optInt("singerid"));
							relative.setSingerName(singer.optString("singername"));
							relative.setImgUrl(singer.optString("imgurl"));
							relative.setSongCount(singer.optInt("songcount"));
							relative.setAlbumCount(singer.optInt("albumcount"));
							relative.setMvCount(singer.optInt("mvcount"));
							relative.setPriorType(dataJson.optInt("priortype"));
							relative.setDisplayName(singer.optString("singername"));
							response.getSingers().add(relative);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}



		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

	}

}
