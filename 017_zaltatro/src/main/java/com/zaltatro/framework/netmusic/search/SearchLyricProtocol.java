/*
 * Runs a paged lyric search by keyword and turns the JSON reply into a SearchSongResult.
 * searchLyric stores the caller's context and builds a SearchLyricRequest that reads it. It sends
 * that request through the shared NetworkClient with a SearchLyricParser, which also listens for
 * request and response to time the call. Afterwards the elapsed time is recorded, and
 * parseResponse copies the status fields, the page-1 songs, and a LyricData2 holding the total,
 * the timestamp and one SongFileInfo per matching file.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.search.SearchParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.searchresult.SearchSongResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLyricProtocol {
	
	/**
	 * Overwritten on each searchLyric call and read by SearchLyricRequest's constructor.
	 */
	private Context appContext;

	/**
	 * 根据关键字，分页搜索歌词匹配的音频
	 */
	public SearchSongResult searchLyric(Context context, String keyWord, int page, int pageSize){
		// This must come before the request is built, since the request's constructor reads
		// appContext for platform and version.
		appContext = context;
		SearchLyricRequest request = new SearchLyricRequest(keyWord,page,pageSize);
		SearchLyricParser response = new SearchLyricParser(page);
		SearchSongResult searchLyricResonse = new SearchSongResult();
		NetworkClient httpClient = NetworkClient.getInstance();
		try{
			httpClient.setRequestStateListener(response);
			httpClient.request(request, response);
		}catch(Exception e){
			searchLyricResonse.setSuccess(false);
			return searchLyricResonse;
		}finally{
			// This also runs on the error path; without a 200 or 206 stamp, the current time is
			// used as the response time.
			if(response.responseTime==0) response.responseTime=System.currentTimeMillis();
			searchLyricResonse.setSearchTime(response.responseTime-response.requestTime);
		}
		response.parseResponse(searchLyricResonse);
		return searchLyricResonse;
	}
	
	public class SearchLyricParser implements ResponsePackage<SearchSongResult>, RequestStateListener{

		private int page;
		private String responseBody;
		/**
		 * Both times stay 0 until onRequest and onResponse set them; though private, they are read
		 * by the enclosing class.
		 */
		private long requestTime;
		private long responseTime;
		
		public SearchLyricParser(int page){
			this.page = page;
		}
		
		@Override
		public void onHeaderException(int netException, String url, int statusCode,
				Header[] headers) {}

		@Override
		public void onContentException(int netException, String url, int statusCode,
				byte[] content) {}

		@Override
		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		@Override
		public void onResponse(int code) {
			if(code == 200 || code == 206)
				responseTime = System.currentTimeMillis();
		}

		@Override
		public void onReadStart() {}

		@Override
		public void onReadEnd() {}

		@Override
		public void onStop() {}

		@Override
		public void setContext(byte[] data) {
			try {
				responseBody = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		
		/**
		 * Status, errcode and error are copied before the status check, so they reach the caller
		 * even on failure; only status 1 sets success.
		 */
		public void parseResponse(SearchSongResult respData) {
			if(respData==null||TextUtils.isEmpty(responseBody)){
				respData.setSuccess(false);
				return;
			}
			JSONObject jsonObject;
			try {
				 jsonObject = new JSONObject(responseBody);
				 respData.setStatus(jsonObject.getInt("status"));
				 respData.setErrcode(jsonObject.optInt("errcode"));
				 respData.setError(jsonObject.optString("error"));
				 if (respData.getStatus()!=1) {
					 respData.setSuccess(false);
					return;
				}
				respData.setSuccess(true);
			if (jsonObject==null) {
				return;
			}
            } catch (Exception e) {
            	respData.setSuccess(false);
    			return ;
	}

	try {
		// Only page 1 also parses the song list, from the same JSON object.
		if (page == 1) {
			respData.getItems().addAll(SearchParser.parseSongs(jsonObject, ""));
		}

		// data, total and timestamp are required. If one is missing, the catch below only prints
		// the trace, so success stays true and no lyric data is set.
		JSONObject jsonData = jsonObject.getJSONObject("data");
		SearchSongResult.LyricData2 lyricData = respData.new LyricData2();
		lyricData.setTotal(jsonData.getInt("total"));
		lyricData.setTimestamp(jsonData.getLong("timestamp"));

		ArrayList<SearchSongResult.SongFileInfo> list = new ArrayList<SearchSongResult.SongFileInfo>();
		if (!jsonData.isNull("info")) {
			JSONArray jsonArray = jsonData.getJSONArray("info");
			for (int i = 0; i < jsonArray.length(); ++i) {
				SearchSongResult.SongFileInfo fileInfo = respData.new SongFileInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
                String filename = StringUtils.truncateName(jsonObj
                        .optString("filename"));
                fileInfo.setFileName(filename);
                fileInfo.setSingerName(jsonObj.optString("singername"));
                fileInfo.setFileSize(jsonObj.optInt("filesize"));
                // optString yields an empty string for absent keys, so lowercasing a missing hash
                // does not fail.
                fileInfo.setHash(jsonObj.optString("hash").toLowerCase());
                fileInfo.setBitrate(jsonObj.optInt("bitrate"));
                fileInfo.setExtName(jsonObj.optString("extname"));
                // duration and m4afilesize are read with get calls, so an entry lacking either
                // aborts the loop and loses the lyric data for the whole page.
                long duration = jsonObj.getLong("duration");
                // The stored duration is the reply value multiplied by 1000.
                fileInfo.setDuration(1000 * duration);
                fileInfo.setMvHash(jsonObj.optString("mvhash").toLowerCase());
                int m4afilesize = jsonObj.getInt("m4afilesize");
                // A non-positive size is estimated as duration × 1024 × 4, so 180 gives 737280; a
                // zero duration leaves it unset.
                if(m4afilesize > 0){
                	fileInfo.setM4aFileSize(m4afilesize);
                }else{
                	if(duration > 0) fileInfo.setM4aFileSize((int)duration * 1024 * 4);
                }

                fileInfo.setHash320(jsonObj.optString("320hash")
                        .toLowerCase());
                fileInfo.setFileSize320(jsonObj.optInt("320filesize"));
                fileInfo.setSqHash(jsonObj.optString("sqhash").toLowerCase());
                fileInfo.setSqFileSize(jsonObj.optInt("sqfilesize"));
                fileInfo.setOwnerCount(jsonObj.optInt("ownercount"));
                fileInfo.setLyric(jsonObj.optString("lyric"));
                try{
                // Quality needs all three privilege values; if any is absent, the exception is
                // only logged and quality stays unset.
                fileInfo.setQuality(jsonObj.getInt("privilege"), jsonObj.getInt("320privilege"), jsonObj.getInt("sqprivilege"));
                LogUtil.error("eaway","privilege:"+jsonObj.getInt("privilege")+"320privilege:"+jsonObj.getInt("320privilege")
                		+"sqprivilege:"+jsonObj.getInt("sqprivilege"));
                }catch(Exception e){
                LogUtil.error("eaway","privilege:"+SearchLyricProtocol.class.getName());
                }
                fileInfo.setAlbumId(jsonObj.optString("album_id"));
                list.add(fileInfo);
			}
		}
		lyricData.setInfos(list);
		respData.setLyricData(lyricData);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	}
	
	public class SearchLyricRequest extends RequestPackage implements ConfigKeyProvider{
		
		public SearchLyricRequest(String keyWord, int page, int pageSize) {
			// Unlike the album request, page size comes from the caller here; the keyword is
			// URL-encoded as UTF-8.
			params = new Hashtable<String, Object>(5);
			params.put("keyword", UrlEncoder.encode(keyWord, "UTF-8"));
			params.put("page", page);
			params.put("pagesize", pageSize);
			params.put("plat", NetworkUtils.getPlatform(appContext));
			params.put("version", NetworkUtils.getVersionName(appContext));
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
		public String getRequestModuleName() {
			return "SearchLyric";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_LYRIC;
		}
		
	}
}
