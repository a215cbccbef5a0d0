/*
 * Fetches singers related to a search keyword and fills a RelativeSearchResponse.
 * searchRelativeInfo sends a RelativeInfoRequest through the shared NetworkClient with a
 * RelativeInfoCallback that keeps the UTF-8 body, then parses that body into the response. No
 * state listener is registered, so unlike the lyric and MV searches, no cost time is recorded.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchResponse;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRelative
{
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new search relative.
	 *
	 * @param context the context
	 */
	public SearchRelative(Context context)
	{
		// Used only when building the request, for its platform and version.
		this.context = context;
	}
	
	/**
	 * Search relative info.
	 *
	 * @param keyWord the key word
	 * @return the relative search response
	 */
	public RelativeSearchResponse searchRelativeInfo(String keyWord)
	{
		RelativeInfoRequest request = new RelativeInfoRequest(keyWord);
		RelativeInfoCallback delegate = new RelativeInfoCallback();
		RelativeSearchResponse response = new RelativeSearchResponse();
		try
		{
			NetworkClient engine = NetworkClient.getInstance();
			// A failed request is only printed. Parsing still runs, and with no body the response
			// is returned unfilled.
			engine.request(request, delegate);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		delegate.parseResponse(response);
		return response;
	}

	/**
	 * The Class RelativeInfoCallback.
	 */
	public class RelativeInfoCallback implements ResponsePackage<RelativeSearchResponse>
	{
		
		/** The body. */
		private String body;
		
		@Override
		public void getResponseData(Object ctx) {
			parseResponse((RelativeSearchResponse) ctx);
		}

		@Override
		public void onHeaderException(int exceptionType, String url, int statusCode, Header[] headers) {
		}

		@Override
		public void onContentException(int exceptionType, String url, int statusCode, byte[] result) {
		}

		@Override
		public void setContext(byte[] buffer) {
			try {
				body = new String(buffer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Parses the response.
		 *
		 * @param response the response
		 */
		public void parseResponse(RelativeSearchResponse response) {
			// An empty or missing body leaves the response as constructed, with no status and no
			// singers.
			if(!TextUtils.isEmpty(body)) {
				try
				{
					JSONObject json = new JSONObject(body);
					// Status, error code and error are set before the data block is read, so they
					// survive a later JSON failure.
					response.setStatus(json.optInt("status"));
					response.setErrorCode(json.optInt("errcode"));
					response.setError(json.optString("error"));
					
					// Any nonzero status, not just 1, leads on to reading the data block.
					if (response.getStatus() != 0) {
						
						JSONObject dataJson = json.getJSONObject("data");
						response.setPriorType(dataJson.optInt("priortype"));
						// The singer array is required. If it or data is missing, the
						// JSONException is printed and the singers list stays empty.
						JSONArray singerJsons = dataJson.getJSONArray("singer");
						if (singerJsons != null && singerJsons.length() > 0) {
							for (int i = 0; i < singerJsons.length(); i++) {
								RelativeSearchItem info = new RelativeSearchItem();
								JSONObject singerJson = singerJsons.getJSONObject(i);
								// singerid fills both id fields and singername fills both name
								// fields; each item also copies the priortype of the data block.
								info.setSingerId(singerJson.optInt("singerid"));
								info.setId(singerJson.optInt("singerid"));
								info.setSingerName(singerJson.optString("singername"));
								info.setImgUrl(singerJson.optString("imgurl"));
								info.setSongCount(singerJson.optInt("songcount"));
								info.setAlbumCount(singerJson.optInt("albumcount"));
								info.setMvCount(singerJson.optInt("mvcount"));
								info.setPriorType(dataJson.optInt("priortype"));
								info.setName(singerJson.optString("singername"));
								// Singers are added one at a time, so a failure partway through
								// keeps those already parsed.
								response.getSingers().add(info);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		
	}
	
	/**
	 * The Class RelativeInfoRequest.
	 */
	public class RelativeInfoRequest extends RequestPackage implements ConfigKeyProvider
	{
		
		/**
		 * Instantiates a new relative info request.
		 *
		 * @param keyword the keyword
		 */
		public RelativeInfoRequest(String keyword)
		{
			// Three parameters: the keyword, URL-encoded as UTF-8, plus the platform and version
			// read from the outer context.
			this.params = new Hashtable<String, Object>(3);
			params.put("keyword", StringUtils.urlEncode(keyword, "UTF-8"));
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
		}
		

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			// Each call reads the URL from the config manager under the relative-info key, rather
			// than going through getConfigKey.
			return ConfigManager.getInstance().getConfig(AppConfigKeys.SEARCH_RELATIVE_INFO_URL);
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
}
