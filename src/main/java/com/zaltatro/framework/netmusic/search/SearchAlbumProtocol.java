/*
 * Searches albums by keyword with a GET request and returns them grouped two per row in an
 * AlbumSearchResult, along with a measured response duration. searchAlbum registers the response
 * object as the client's request-state listener, so onRequest and onResponse stamp the send and
 * reply times. setContext stores the body, and parseResponse runs after request returns. On page 1
 * the reply's related infos are also collected. A network exception returns a result marked failed
 * without parsing.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.search.BaseSearchListController;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.search.entity.AlbumSearchResult;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAlbumProtocol {

	public SearchAlbumProtocol(Context context) {
		this.context = context;
	}

	/**
	 * Read by the request constructor for the version code and platform parameters.
	 */
	private Context context;

	public AlbumSearchResult searchAlbum(String songname, int page,
			String storagePath) {
		SearchAlbumRequest request = new SearchAlbumRequest(songname, page);
		SearchAlbumResponse response = new SearchAlbumResponse(page);
		AlbumSearchResult result = new AlbumSearchResult();

		NetworkClient networkEngine = NetworkClient.getInstance();
		try {
			// The listener must be registered before request, so that onRequest can record the
			// send time.
			networkEngine.setRequestStateListener(response);
			networkEngine.request(request, response);
		} catch (Exception e) {
			result.setSuccess(false);
			return result;
		} finally {
			// The finally block runs on both paths, including the early return in catch, so every
			// result gets a duration. Without a 200 or 206 reply, responseTime is still 0 and is
			// replaced by now; for example, request at 1000 and now at 1450 gives 450.
			if (response.responseTime == 0)
				response.responseTime = System.currentTimeMillis();

			// 总的响应时长统计
			long responseDiff = response.responseTime - response.requestTime;
			result.setResponseDuration(responseDiff);
		}
		response.parseResponse(result);

		return result;

	}

	public class SearchAlbumRequest extends RequestPackage implements ConfigKeyProvider {

		public SearchAlbumRequest(String songname, int page) {
			// Query fields: the keyword URL-encoded as UTF-8, a fixed page size of 20, the page,
			// sver 2, the app version code and the platform.
			params = new Hashtable<String, Object>(5);

			params.put("keyword", UrlEncoder.encode(songname, "UTF-8"));
			params.put("pagesize", 20);
			params.put("page", page);
			params.put("sver", 2);
			params.put("version",
					NetworkUtils.getVersionCode(context));
			params.put("plat", NetworkUtils.getPlatform(context));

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
			return "SearchAlbum";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_ALBUM_URL;
		}
	}

	public class SearchAlbumResponse implements RequestStateListener,
			ResponsePackage<AlbumSearchResult> {
		private String rawJson;
		/**
		 * Decides whether related infos are parsed; only page 1 parses them.
		 */
		private int page;

		@Override
		public void getResponseData(Object arg0Object) {
			AlbumSearchResult arg0 = (AlbumSearchResult) arg0Object;parseResponse(arg0);
		}

		public SearchAlbumResponse(int page) {
			this.page = page;
		}

		@Override
		public void onContentException(int status, String message, int code,
				byte[] content) {
			StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 2));
		}

		@Override
		public void onHeaderException(int status, String message, int code,
				Header[] headers) {
		}

		@Override
		public void setContext(byte[] bytes) {
			try {
				// If UTF-8 is reported unsupported, rawJson stays null and parseResponse marks the
				// result failed through its empty check.
				rawJson = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			StatisticsManager.post(new SearchKpiTask(KGCommonApplication.getContext(), 1));
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		
		/**
		 * A first pass only sets the success flag from an integer status of 1. A second pass
		 * re-reads the JSON for data, and any exception there turns success back to false.
		 */
		public void parseResponse(AlbumSearchResult respObj) {
			if (respObj == null || TextUtils.isEmpty(rawJson)) {
				respObj.setSuccess(false);
				return;
			}

			JSONObject albumjson;
			try {
				JSONObject json = new JSONObject(rawJson);
				if (1 != json.getInt("status")) {
					respObj.setSuccess(false);
					return;
				}else
					respObj.setSuccess(true);
				if(json == null)
					return;
			} catch (Exception e) {
				respObj.setSuccess(false);
				return;
			}

			try {
				long bak = System.currentTimeMillis();
				if (page == 1) {
					JSONObject json = new JSONObject(rawJson);
					// The parsed infos are appended to the list the result already holds.
					respObj.getRelativeInfos().addAll(BaseSearchListController.parseRelativeInfos(json, ""));
				}

				ArrayList<SingerAlbum[]> resultAlbumDatas = new ArrayList<SingerAlbum[]>(0);
				JSONObject json = new JSONObject(rawJson);
				JSONArray array;
				JSONObject data = json.getJSONObject("data");
				int total = data.getInt("total");
				respObj.setTotal(total);
				// A null or absent "info" leaves an empty album list while success stays true.
				if (!data.isNull("info")) {
					array = data.getJSONArray("info");
					int count = array.length();
					// 每行两个专辑
					int singerCount = DisplayUtil.getRowCount(count);
					for (int i = 0; i < singerCount; i++) {
						SingerAlbum[] albumArr = new SingerAlbum[2];
						albumArr[0] = new SingerAlbum();

						albumjson = array.getJSONObject(2*i);
						albumArr[0].setAlbumId(albumjson.getInt("albumid"));
						albumArr[0].setAlbumName(albumjson.getString("albumname"));
						albumArr[0].setSingerName(albumjson.getString("singername"));
						albumArr[0].setImgUrl(albumjson.getString("imgurl"));
						albumArr[0].setIntro(albumjson.getString("intro"));
						albumArr[0].setPublishTime(albumjson.getString("publishtime"));
						albumArr[0].setSingerId(albumjson.getInt("singerid"));
						try{
							// optInt yields 0 for a missing privilege. The getInt in the log line
							// then throws, and the catch only logs, so the 0 stays set.
							albumArr[0].setPrivilege(albumjson.optInt("privilege"));
							LogUtil.error("devtwo", "privilege:"+albumjson.getInt("privilege"));
					     }catch(Exception e){
					    	 LogUtil.error("devtwo", "privilege:"+SearchAlbumProtocol.class.getName());
					     }
						// With count 5, row 2 reads entry 4, finds index 5 out of range, leaves
						// slot 1 null and sets lastPage.
						if(2*i+1 < count){
							albumjson = array.getJSONObject(2*i+1);
							albumArr[1] = new SingerAlbum();
						    albumArr[1].setAlbumId(albumjson.getInt("albumid"));
						    albumArr[1].setAlbumName(albumjson.getString("albumname"));
							albumArr[1].setSingerName(albumjson.getString("singername"));
							albumArr[1].setImgUrl(albumjson.getString("imgurl"));
							albumArr[1].setIntro(albumjson.getString("intro"));
							albumArr[1].setPublishTime(albumjson.getString("publishtime"));
							albumArr[1].setSingerId(albumjson.getInt("singerid"));
						}
						else{
							albumArr[1] = null;
							respObj.setLastPage(true);
						}
						try{
							// When slot 1 is null, this call throws and the catch only logs, so
							// the row is still added. albumjson still points at the first album
							// here.
							albumArr[1].setPrivilege(albumjson.optInt("privilege"));
							LogUtil.error("devtwo", "privilege:"+albumjson.getInt("privilege"));
					     }catch(Exception e){
					    	 LogUtil.error("devtwo", "privilege:"+SearchAlbumProtocol.class.getName());
					     }
						resultAlbumDatas.add(albumArr);
					}
				}
				// A missing required album field throws before this line, so a partial list is
				// never attached.
				respObj.setAlbums(resultAlbumDatas);
				long over = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析："+(over-bak));
			} catch (Exception e) {
				e.printStackTrace();
				respObj.setSuccess(false);
			}
		}

		/**
		 * Stamped by the client when the request starts; searchAlbum subtracts it from
		 * responseTime.
		 */
		public void onRequest() {
			requestTime = System.currentTimeMillis();
		}

		public void onResponse(int code) {
			// Only 200 and 206 count as a reply; other codes leave responseTime at 0 for
			// searchAlbum to fill in.
			if (code == 200 || code == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		// 以下不处理
		public void onReadStart() {
		}

		public void onReadEnd() {
		}

		public void onStop() {
		}

		public long requestTime;
		public long responseTime;
	}

}
