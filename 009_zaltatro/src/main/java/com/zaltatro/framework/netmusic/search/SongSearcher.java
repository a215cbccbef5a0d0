/*
 * Performs a paged song search. searchSongs builds a SongSearchRequest from the keyword and page
 * and hands it, with a SongSearchResponseHandler, to the shared NetworkClient. It then has the
 * handler turn the received JSON into a SearchSongResult. The handler is also the client's state
 * listener, so its onRequestStart and onResponseCode callbacks stamp the times that become the
 * result's search time. A request exception and an unsuccessful parse are each reported through a
 * SearchErrorReporter, whose retry handler is installed on the client before the request.
 */
package com.zaltatro.framework.netmusic.search;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.search.SearchListBaseController;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResult;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.statistics.kpi.NetStatTask;
import com.zaltatro.framework.statistics.net.ErrorType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one song search over NetworkClient and turns the JSON reply into a SearchSongResult. The
 * keyword of the latest call is kept because the response parser reads it for correction info.
 */
public class SongSearcher {
	private String keyword;

	private Context context;

	public SongSearcher(Context context) {
		this.context = context;
	}

	/**
	 * Always returns a result, even on failure, so callers must check isSuccess. The keyword is
	 * stored before the request because the handler's first-page parse reads the field.
	 */
	public SearchSongResult searchSongs(String keyword, int page, String source, boolean isNeedCorrect) {
		this.keyword = keyword;
		SongSearchRequest req = new SongSearchRequest(keyword, page,isNeedCorrect);
		SongSearchResponseHandler resp = new SongSearchResponseHandler(page, source);
		SearchSongResult searchSongResponse = new SearchSongResult();
		com.zaltatro.framework.statistics.net.SearchErrorReporter reportor = new com.zaltatro.framework.statistics.net.SearchErrorReporter(context);
		NetworkClient client = NetworkClient.getInstance();
		try {
			// The handler is registered as state listener so its timestamps are set during this
			// request. The reporter's retry handler is installed so its retry domain states can be
			// copied into the result afterwards.
			client.setRequestStateListener((RequestStateListener) resp);
			client.setRetryHandler(reportor.getRetryHandler());
			client.request(req, resp);
		} catch (Exception e) {
			// Builds a NETWORK_ERROR report whose content is a JSON object holding the exception
			// code and text, plus the URL the retry handler was on. If a JSONException interrupts
			// this, control leaves the catch without returning, and the method goes on to parse
			// whatever body was stored.
			try {
				reportor.setErrorType(ErrorType.NETWORK_ERROR);
				JSONObject subObj = new JSONObject();
				subObj.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e));
				subObj.put("ExpContent", e.toString());
				reportor.setErrorContent(subObj.toString());
				reportor.setUrl(reportor.getRetryHandler().getCurrentUrl(null));
				reportor.send();
				searchSongResponse.setSuccess(false);
				return searchSongResponse;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Runs on both the normal path and the early-return path. When no 200 or 206 code
			// arrived, responseTime is still 0, so the current time is used instead: a start of
			// 1000 and an end of 1350 give a search time of 350 ms.
			if (resp.responseTime == 0) {
				resp.responseTime = System.currentTimeMillis();
			}
			searchSongResponse.setRetryDomainStates(reportor.getRetryDomainStates());
			long currtime = resp.responseTime - resp.startTime;
			searchSongResponse.setSearchTime(currtime);
		}
		// Parsing is reached only when the request returned without an exception, or when building
		// the network report failed. A failed parse becomes a DATA_ERROR report carrying the raw
		// body and the status code recorded by checkResponseCode.
		resp.getResponseData(searchSongResponse);
		if (!searchSongResponse.isSuccess()) {
			reportor.setErrorType(ErrorType.DATA_ERROR);
			reportor.setErrorContent(resp.getResponseText());
			reportor.setStatusCode(resp.getStatusCode());
			reportor.setUrl(reportor.getRetryHandler().getCurrentUrl(null));
			reportor.send();
		}
		return searchSongResponse;
	}

	/**
	 * Declared as an inner, non-static class so it can read the outer context for the platform
	 * parameter.
	 */
	public class SongSearchRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {

		public SongSearchRequest(String keyword, int page,boolean isNeedCorrect) {
			// The keyword is URL-encoded as UTF-8, and the page size is fixed at 20 items.
			this.params = new Hashtable(4);
			this.params.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			this.params.put("pagesize", Integer.valueOf(20));
			this.params.put("page", java.lang.Integer.valueOf(page));
			this.params.put("sver", Integer.valueOf(3));

			this.params.put("plat", NetworkUtils.getPlatform(context));

			// isNeedCorrect switches showtype and iscorrect together: 10 and 0 without correction,
			// 14 and 1 with it.
			if(!isNeedCorrect){
				this.params.put("showtype",Integer.valueOf(10));		//不使用纠错
				this.params.put("iscorrect", Integer.valueOf(0));
			}else{
				this.params.put("showtype",Integer.valueOf(14));		//使用纠错
				this.params.put("iscorrect", Integer.valueOf(1));
			}
		}

		public String getRequestModuleName() {
			return "SearchSong";
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostEntity() {
			return null;
		}

		@Override
		public RequestTag getConfigKey() {
			return CommonConstants.KEY_SEARCH_SONG;
		}

	}

	/**
	 * Stores the body through onContentReceived and the status through checkResponseCode, and
	 * records times from the state callbacks. The stored text is parsed only when searchSongs
	 * later calls getResponseData.
	 */
	public class SongSearchResponseHandler implements ResponsePackage<SearchSongResult>, RequestStateListener, NetworkClient.ResponseChecker {

		private String responseText;
		/**
		 * startTime and responseTime are public so searchSongs can read them and fill in
		 * responseTime when no success code arrived.
		 */
		public long startTime;
		public long responseTime;
		private int page;
		private String source;
		private int statusCode;
		
		public String getResponseText() {
			return responseText;
		}

		public SongSearchResponseHandler(int page, String source) {
			this.page = page;
			this.source = source;
		}

		@Override
		public void getResponseData(SearchSongResult response) {
			if (response == null || TextUtils.isEmpty(responseText)) {
				response.setSuccess(false);
				return;
			}

			// The first parse only decides success. The status must equal 1, and unparsable text
			// or a missing status key fails the result and stops.
			JSONObject root;
			try {
				root = new JSONObject(responseText);
				if (1 != root.getInt("status")) {
					response.setSuccess(false);
					return;
				} else {
					response.setSuccess(true);
				}
				if (root == null) {
					return;
				}
			} catch (Exception e1) {
				response.setSuccess(false);
				return;
			}

			// The body is parsed a second time here. Any exception from this point marks the
			// result as failed, even if the list ends up partly built.
			try {
				root = new JSONObject(responseText);
				if (1 != root.getInt("status")) {
					response.setSuccess(false);
				} else {
					long t1 = System.currentTimeMillis();
					
					// On the first page only, related info, correction info for the stored
					// keyword, and black info are added before any songs.
					if (page == 1) {
						response.getItems().addAll(SearchListBaseController.parseRelativeInfos(root, source));
						// 纠错数据处理
						response.setCorrectInfo(SearchListBaseController.parseCorrectInfo(root,keyword));
						response.setBlackInfo(SearchListBaseController.parseBlackInfo(root));
					}
					
					ArrayList<KGSong> songlist = new ArrayList();
					KGSong song;
					// data.total is required, and a missing key fails the whole result. info may
					// be absent or null, which leaves an empty song list.
					JSONObject subobject = root.getJSONObject("data");
					response.setTotalCount(subobject.getInt("total"));
					if (!subobject.isNull("info")) {
						JSONArray songArray = subobject.getJSONArray("info");
						final int length = songArray.length();
						
						// A display header item of type 3 leads the first page, and only when at
						// least one song is listed.
						if (page == 1) {
							if (length > 0) {
								song = new KGSong(source);
								song.setDisplayName("网络歌曲");
								song.setItemType(3);
								songlist.add(song);
							}
						}
						
						String hash = null;

						// Each key read with getString, getInt or getLong must be present.
						// Otherwise the exception reaches the outer catch and the result fails,
						// with earlier songs never added.
						for (int i = 0; i < length; i++) {
							song = new KGSong(source);
							song.setFromType("8");
							subobject = songArray.getJSONObject(i);

							String filename = subobject.getString("filename");
							filename = StringUtils.truncateName(filename);
							song.setDisplayName(filename);
							song.setSize(subobject.getLong("filesize"));
							hash = subobject.getString("hash");
							if (hash != null) {
								song.setHashValue(hash);
								song.setOnline(true);
							}
							song.setBitrate(subobject.getInt("bitrate"));
							song.setExtName(subobject.getString("extname"));
							long seconds = subobject.getLong("duration");
							// The duration arrives in seconds and is stored in milliseconds, so
							// 215 becomes 215000.
							song.setDuration(seconds * 1000);
							
							song.setIsNew(subobject.getInt("isnew"));
							
							int m4abytelength = subobject.getInt("m4afilesize");
							// A positive m4afilesize is used as is. Otherwise, when the duration
							// is positive, the size is taken as 4096 bytes per second, so 200 s
							// gives 819200.
							if (m4abytelength > 0) {
								song.setM4aSize(m4abytelength);
							} else {
								if (seconds > 0) {
									// estimate the m4a size from the duration
									m4abytelength = (int) seconds * 1024 * 4;
									song.setM4aSize(m4abytelength);
								}
							}
							if (!subobject.isNull("m4ahash")) {
								hash = subobject.getString("m4ahash");
								song.setM4aHash(hash);
							}
							song.setHash320(subobject.getString("320hash"));
							song.setSize320(subobject.getInt("320filesize"));
							song.setStatus(1);
							song.setSongType(1);
							song.setMvHash(subobject.getString("mvhash"));
							// These four keys may be missing. A failure here is swallowed: fields
							// set before the failing read keep their values, and the song is still
							// added.
							try{
								song.setSqHash(subobject.getString("sqhash"));
								song.setSqSize(subobject.getInt("sqfilesize"));
								song.setFeeType(subobject.getInt("feetype"));
								song.setSrcType(subobject.getInt("srctype"));
							}catch(Exception e){
								
							}
							songlist.add(song);
						}
						// Runs over the whole list, including the first-page header item, before
						// the list goes into the result.
						LocalAudioScanner.checkLocalStatus(songlist);
					}

					response.addSongs(songlist);
					
					long t2 = System.currentTimeMillis();
					LogUtil.debug("search", "数据解析：" + (t2 - t1));
				}
			} catch (Exception e) {
				response.setSuccess(false);
			}
		}

		@Override
		public void onContentReceived(byte[] data) {
			try {
				// Keeps the UTF-8 decoded body for getResponseData. NetStatTask code 1 is
				// dispatched on every receipt, while onContentError dispatches code 2.
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			com.zaltatro.common.statistics.StatisticsManager.dispatch(new NetStatTask(KGCommonApplication.getContext(), 1));
		}

		@Override
		public com.zaltatro.common.net.response.ResponseMode getResponseMode() {
			return com.zaltatro.common.net.response.ResponseMode.NORMAL;
		}

		@Override
		public void onRequestStart() {
			this.startTime = System.currentTimeMillis();
		}

		@Override
		public void onResponseCode(int respCode) {
			// Only 200 and 206 record responseTime. Any other code leaves it at 0 for searchSongs
			// to fill in.
			if (respCode == 200 || respCode == 206) {
				this.responseTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onReceiving() {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public boolean checkContentType(String contentType) {
			// Content type and headers are never rejected, so every reply reaches
			// onContentReceived as far as these checks go.
			return true;
		}

		@Override
		public boolean checkResponseCode(int responseCode) {
			// Every code is accepted here. It is only recorded so that searchSongs can add it to a
			// data error report.
			setStatusCode(responseCode);
			return true;
		}

		@Override
		public boolean checkHeaders(Header[] headers) {
			return true;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		@Override
		public void onHeaderError(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentError(int netException, String url, int statusCode, byte[] content) {
			com.zaltatro.common.statistics.StatisticsManager.dispatch(new NetStatTask(KGCommonApplication.getContext(), 2));
		}

	}
}
