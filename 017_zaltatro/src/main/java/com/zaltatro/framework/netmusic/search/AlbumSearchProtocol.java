/*
 * Runs a paged album search by keyword and turns the JSON reply into a SearchAlbumResult.
 * searchAlbum builds an AlbumSearchRequest from the outer instance's context and hands it, with an
 * AlbumSearchParser, to the shared NetworkClient. The parser is also registered as request-state
 * listener, so it stamps request and response times and keeps the decoded body. Once the request
 * returns, searchAlbum records the elapsed time and calls parseResponse. That call fills success,
 * the total count and album rows of two, and on page 1 also the songs.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.search.SearchParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.utils.PageUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.searchresult.SearchAlbumResult;
import com.zaltatro.framework.statistics.kpi.SearchKpiEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumSearchProtocol {
	
	private Context appContext;

	/**
	 * AlbumSearchRequest's constructor later reads this context for the version and platform
	 * parameters, so it must be set before any request is built.
	 */
	public AlbumSearchProtocol(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * 根据关键字，分页搜索专辑列表
	 */
	public SearchAlbumResult searchAlbum(String keyword, int page, String source) {
		AlbumSearchRequest req = new AlbumSearchRequest(keyword, page);
		AlbumSearchParser resp = new AlbumSearchParser(page);
		SearchAlbumResult searchAlbumResponse = new SearchAlbumResult();
		
		NetworkClient httpClient = NetworkClient.getInstance();
		try{
			// Registering the parser as listener lets onRequest and onResponse set requestTime and
			// responseTime, which the finally block subtracts.
			httpClient.setRequestStateListener(resp);
			httpClient.request(req, resp);
		}catch(Exception e){
			searchAlbumResponse.setSuccess(false);
			return searchAlbumResponse;
		}finally{
			// This also runs on the error path, before that path's return. If no 200 or 206 reply
			// stamped responseTime, the current time is used, so the search time still covers the
			// whole wait.
			if(resp.responseTime==0) resp.responseTime=System.currentTimeMillis();
			searchAlbumResponse.setSearchTime(resp.responseTime-resp.requestTime);
		}
		
		// Parsing runs only after a request that threw nothing, and it reads the body the client
		// passed to setContext.
		resp.parseResponse(searchAlbumResponse);
		
		return searchAlbumResponse;
	}
	
	/**
	 * This non-static inner class decodes the body, dispatches statistics events and times the
	 * request. searchAlbum reads its public time fields directly.
	 */
	public class AlbumSearchParser implements ResponsePackage<SearchAlbumResult>, RequestStateListener{
		
		private String responseBody;
		public long requestTime;
		public long responseTime;
		private int page;

		public AlbumSearchParser(int page) {
			this.page = page;
		}
		
		@Override
		public void setContext(byte[] buffer) {
			try {
				responseBody = new String(buffer,"UTF-8");
			} catch (UnsupportedEncodingException e) {}
			// A SearchKpiEvent with code 1 is dispatched for each received body, while
			// onContentException dispatches code 2.
			StatisticsManager.dispatch(new SearchKpiEvent(KGCommonApplication.getAppContext(), 1));
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**获取请求时间**/
		@Override
		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		/**获取响应时间**/
		@Override
		public void onResponse(int code) {
			// Only 200 and 206 stamp the time; other codes leave it at 0, so searchAlbum's
			// fallback applies.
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
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
			StatisticsManager.dispatch(new SearchKpiEvent(KGCommonApplication.getAppContext(), 2));
		}

		@Override
		public void getResponseData(Object responsedata) {
			parseResponse((SearchAlbumResult) responsedata);			
		}

		/**
		 * Success needs a non-empty body whose status field is exactly 1; an unparsable body or a
		 * missing status marks the result unsuccessful.
		 */
		public void parseResponse(SearchAlbumResult searchAlbumResponse) {
			if(searchAlbumResponse == null || TextUtils.isEmpty(responseBody)){
				searchAlbumResponse.setSuccess(false);
				return ;
			}
			
			JSONObject jsonObject;
			try{
				jsonObject=new JSONObject(responseBody);
				int status=jsonObject.getInt("status");
				
				if(1!=status){
					searchAlbumResponse.setSuccess(false);
					return ;
				}
				searchAlbumResponse.setSuccess(true);
				if (jsonObject==null) {
					return;
				}
			}catch(Exception e){
				searchAlbumResponse.setSuccess(false);
				return ;
			}

			try {
				long t0 = System.currentTimeMillis();
				//解析歌曲列表
				if(page == 1){
					// Only the first page also carries songs, which SearchParser parses from the
					// same JSON object.
					searchAlbumResponse.getItems().addAll(SearchParser.parseSongs(jsonObject, ""));
				}
				
				//解析专辑列表
				ArrayList<SingerAlbum[]> albums = new ArrayList<SingerAlbum[]>(0);
				JSONObject data=jsonObject.getJSONObject("data");
				// A missing data object or total throws into the outer catch, which prints the
				// trace and marks the result unsuccessful, with no album list set.
				searchAlbumResponse.setTotalCount(data.getInt("total"));;//设置全部记录数
				// A null or absent info leaves an empty album list, and that empty list is still
				// set on the result.
				if(!data.isNull("info")){
					JSONArray infos = data.getJSONArray("info");
					int albumCount = infos.length();
					// Each row holds two consecutive entries, at indices 2i and 2i+1, and the row
					// count comes from PageUtils.calcPageCount on the entry count.
					int length = PageUtils.calcPageCount(albumCount);
					for(int i = 0; i < length; i++){
						SingerAlbum[] ia = new SingerAlbum[2];
                        ia[0] = new SingerAlbum();
                        JSONObject info = null;
						try {
	                        // A row whose first entry can't be read is skipped and never added.
	                        info = infos.getJSONObject(2 * i);
						} catch (Exception e) {
							continue;
						}
                        // These seven fields are read with get calls, so one missing field throws
                        // to the outer catch and drops the whole album list; buycount and
                        // privilege fall back through optInt.
                        ia[0].setAlbumId(info.getInt("albumid"));
                        ia[0].setAlbumName(info.getString("albumname"));
                        ia[0].setSingerName(info.getString("singername"));
                        ia[0].setImgUrl(info.getString("imgurl"));
                        ia[0].setIntro(info.getString("intro"));
                        ia[0].setPublishTime(info.getString("publishtime"));
                        ia[0].setSingerId(info.getInt("singerid"));
                        ia[0].setBuyCount(info.optInt("buycount"));
                        try{
                        ia[0].setCharge(info.optInt("privilege"));
                        LogUtil.error("eaway","privilege:"+info.getInt("privilege"));
                        }catch(Exception e){
                        LogUtil.error("eaway","privilege:"+AlbumSearchProtocol.class.getName());
                        }
                        
                        // Example: with 5 entries, i = 2 puts index 4 in the first slot; 5 is not
                        // below 5, so the second slot stays null and noMore marks the last page.
                        if(2 * i + 1 < albumCount){
                        	try {
	                            info = infos.getJSONObject(2 * i + 1);
							} catch (Exception e) {
								continue;
							}
                        	ia[1] = new SingerAlbum();
                            ia[1].setAlbumId(info.getInt("albumid"));
                            ia[1].setAlbumName(info.getString("albumname"));
                            ia[1].setSingerName(info.getString("singername"));
                            ia[1].setImgUrl(info.getString("imgurl"));
                            ia[1].setIntro(info.getString("intro"));
                            ia[1].setPublishTime(info.getString("publishtime"));
                            ia[1].setSingerId(info.getInt("singerid"));
                            ia[1].setBuyCount(info.optInt("buycount"));
                        }else{
                            ia[1] = null;
                            searchAlbumResponse.setNoMore(true); //设置已到最后一页
                        }
                        try{
                        ia[1].setCharge(info.optInt("privilege"));
                        LogUtil.error("eaway","privilege:"+info.getInt("privilege"));
                        }catch(Exception e){
                        LogUtil.error("eaway","privilege:"+AlbumSearchProtocol.class.getName());
                        }
                        
                        albums.add(ia);
					}					
				}
				searchAlbumResponse.setAlbums(albums); //设置结果信息
				long t1 = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析："+(t1-t0));
			} catch (Exception e) {
				e.printStackTrace();
				// Success is reset to false here even when the status check already passed.
				searchAlbumResponse.setSuccess(false);
			}
		}
	}
	
	
	public class AlbumSearchRequest extends RequestPackage implements ConfigKeyProvider {
		
		/**
		 * Page size is fixed at 20 and sver at 2, and the keyword is URL-encoded as UTF-8 before
		 * it goes into the parameter table.
		 */
		public AlbumSearchRequest(String keyword, int page){
			params = new Hashtable<String, Object>(5);
			params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			params.put("pagesize", 20);
			params.put("page", page);
			params.put("sver", 2);
			params.put("version", NetworkUtils.getVersionName(appContext));
			params.put("plat", NetworkUtils.getPlatform(appContext));
		}
		
		@Override
		public String getRequestType() {
			return "GET";
		}
		
		
		@Override
		public String getRequestModuleName() {
			return "SearchAlbum";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_ALBUM;
		}
	}
}
