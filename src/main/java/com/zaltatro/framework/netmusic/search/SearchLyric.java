/*
 * Runs one page of lyric search and returns the parsed result. searchLyrics stores the context,
 * builds a LyricSearchRequest from it, and gives a LyricSearchCallback to the shared NetworkClient
 * as both state listener and response handler. The callback records the request and response times
 * and keeps the UTF-8 body from setContext. After the request call returns, searchLyrics computes
 * the cost time and calls parseResponse to fill the LyricSearchResponse from that body.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.search.BaseSearchListController;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.search.entity.LyricSearchResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLyric {
	private Context context;

	public LyricSearchResponse searchLyrics(Context context, String key, int page, int size){
		// This must be set before the request is built, because LyricSearchRequest reads this
		// field for its platform and version parameters.
		this.context = context;
		LyricSearchRequest request = new LyricSearchRequest(key, page, size);
		LyricSearchCallback delegate = new LyricSearchCallback(page);
		LyricSearchResponse list = new LyricSearchResponse();
		NetworkClient engine = NetworkClient.getInstance();
		try {
			engine.setRequestStateListener(delegate);
			// The callback is passed twice: as state listener, so onRequest and onResponse record
			// the timing, and as response package, so setContext receives the body.
			engine.request(request, delegate);
		} catch (Exception e) {
			list.setSuccess(false);
			// The finally block still runs before this return, so a request that threw also gets a
			// cost time.
			return list;
		} finally{
			// Without a successful response the elapsed time is measured up to now
			if (delegate.responseTime == 0)
    		{
    			delegate.responseTime = System.currentTimeMillis();
    		}
    		// A request that failed before onRequest left the start at 0, which made the cost
    		// time the whole epoch in milliseconds; it counts as no time instead.
    		if (delegate.requestTime == 0)
    		{
    			delegate.requestTime = delegate.responseTime;
    		}
    		list.setCostTime(delegate.responseTime - delegate.requestTime);
		}
		// Parses whatever body setContext stored; if none arrived, the result is marked failed.
		delegate.parseResponse(list);
		return list;
	}
	
	/**
	 * Holds one request's timing and body. A new instance is made on each searchLyrics call, so
	 * page and times never carry over between searches.
	 */
	public class LyricSearchCallback implements RequestStateListener, ResponsePackage<LyricSearchResponse>{
		private String body;
		private long requestTime, responseTime;
    	private int page;
    	public LyricSearchCallback(int page)
    	{
    		this.page = page;
    	}
		public void getResponseData(Object ctx) {
			parseResponse((LyricSearchResponse) ctx);
		}

		public void onHeaderException(int exceptionType, String url,
				int statusCode, Header[] headers) {
			
		}

		public void onContentException(int exceptionType, String url,
				int statusCode, byte[] result) {

		}

		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		public void onResponse(int statusCode) {
			// Only 200 and 206 record the response time; any other status leaves it at 0, so
			// searchLyrics falls back to the current time.
			if (statusCode == 200 || statusCode == 206)
    		{
    			responseTime = System.currentTimeMillis();
    		}
		}

		public void onReadStart() {

		}

		public void onReadEnd() {

		}

		public void onStop() {

		}

		@Override
		public void setContext(byte[] buffer) {
			try {
				// If decoding fails, body stays null, which parseResponse treats like an empty
				// response.
				body = new String(buffer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Success is set only when the body parses and its status is 1; any other status, a
		 * body that is not JSON, or a data block that does not parse, leaves success false.
		 */
		public void parseResponse(LyricSearchResponse list) {
			if (list==null || TextUtils.isEmpty(body)) {
	    		list.setSuccess(false);
	    		return;
	    	}
			JSONObject json = null;
	    	try {
	    		json = new JSONObject(body);
	    		list.setStatus(json.getInt("status"));
	    		list.setErrorCode(json.optInt("errcode"));
	    		list.setError(json.optString("error"));
	    		if (list.getStatus() == 1) {
					list.setSuccess(true);
				} else {
					list.setSuccess(false);
					return;
				}
	    	} catch (Exception e) {
	    		list.setSuccess(false);
	    		return;
	    	}
	    	
	    	if (json == null) {
				return;
			}
	    	JSONObject dataJson = null;
	    	try {
	    		// Relative infos are added only for the first page, so paging further does not
	    		// repeat them.
	    		if (page == 1) {
					list.getRelativeInfos().addAll(BaseSearchListController.parseRelativeInfos(json,""));
				}
	    		dataJson = json.getJSONObject("data");
	    		LyricSearchResponse.LyricData details = list.new LyricData();
	    		// total and timestamp are required; if either is missing, the exception goes to
	    		// the outer catch, which marks the search failed and leaves data unset.
	    		details.setTotal(dataJson.getInt("total"));
				details.setTimestamp(dataJson.getLong("timestamp"));
				ArrayList<LyricSearchResponse.LyricInfo> songList = new ArrayList<LyricSearchResponse.LyricInfo>();
	    		if (!dataJson.isNull("info")) {
		    		JSONArray arr = dataJson.getJSONArray("info");
		    		for (int i = 0; i < arr.length(); i++) {
						LyricSearchResponse.LyricInfo song = list.new LyricInfo();
						JSONObject item = arr.getJSONObject(i);
						String filename = CodecUtil.getTruncatedName(item
								.optString("filename"));
						song.setFileName(filename);
						song.setSingerName(item.optString("singername"));
						song.setFileSize(item.optInt("filesize"));
						// optString yields an empty string for an absent key, so the lowercase
						// calls need no null check.
						song.setHash(item.optString("hash").toLowerCase());
						song.setBitrate(item.optInt("bitrate"));
						song.setExtName(item.optString("extname"));
						// Duration is required and is stored multiplied by 1000, so 240 is kept as
						// 240000.
						long duration = item.getLong("duration");
						song.setDuration(duration * 1000);
						song.setMvHash(item.optString("mvhash").toLowerCase());
						// The m4a size may be missing from an entry; getInt threw there and the
						// whole data block was dropped while the search counted as a success.
						int m4af = item.optInt("m4afilesize");
						// The cast applies to duration before the int multiplication, so a
						// duration of 240 with no m4a size gives 240 * 1024 * 4 = 983040. If both
						// values are missing or zero, the m4a size is not set.
						if (m4af > 0) {
							song.setM4aFileSize(m4af);
						} else if (duration > 0) {
							// Estimate the m4a size from the duration
							song.setM4aFileSize((int) duration * 1024 * 4);
						}

						song.setHash320(item.optString("320hash").toLowerCase());
						song.setFileSize320(item.optInt("320filesize"));
						song.setSqHash(item.optString("sqhash").toLowerCase());
						song.setSqFileSize(item.optInt("sqfilesize"));
						song.setOwnerCount(item.optInt("ownercount"));
						song.setLyric(item.optString("lyric"));
						try {
							// All three privilege values must be present. If any is missing, the
							// exception is logged, the privileges stay unset and the song is still
							// added.
							song.setPrivileges(item.getInt("privilege"),
									item.getInt("320privilege"),
									item.getInt("sqprivilege"));
							LogUtil.e("dev_tag",
									"privilege:" + item.getInt("privilege")
											+ "320privilege:"
											+ item.getInt("320privilege")
											+ "sqprivilege:"
											+ item.getInt("sqprivilege"));

						} catch (Exception e) {
							LogUtil.e("dev_tag", "privilege:"
									+ SearchLyric.class.getName());
						}
						songList.add(song);
		    		}
	    		}
	    		details.setLyricInfos(songList);
	    		list.setData(details);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		list.setSuccess(false);
	    	}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
	}
	
	public class LyricSearchRequest extends RequestPackage implements ConfigKeyProvider{
		public LyricSearchRequest(String searchKey, int page, int size){
			// The five parameters go into a fresh table, and the keyword is URL-encoded as UTF-8
			// before it is stored.
			this.params = new Hashtable<String, Object>(5);
			params.put("keyword", StringUtils.urlEncode(searchKey, "UTF-8"));
			params.put("page", page);
			params.put("pagesize", size);
			params.put("plat", NetworkUtils.getPlatform(context));
			params.put("version", NetworkUtils.getVersion(context));
		}
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_LYRIC_URL;
		}

		@Override
		public String getRequestModuleName() {
			return "SearchLyric";
		}
	}

}
