/*
 * Wraps each singer-related endpoint in a static method that fills a Hashtable of query parameters
 * (or, for details, builds the request from context and id), pairs the request with a parser, and
 * runs it through NetworkClient.getInstance(). After the request returns, the parser fills a fresh
 * response object whose isSuccess starts false. fetchSingerTypes, fetchSingerList and
 * fetchSingerSongs also hand a NetStatisticsSender's record to the client and send a report when
 * the request throws or the parse is unsuccessful; the other methods only store the timing. Every
 * method writes the one static timing field, so getNetworkDelayInfo reflects whichever call stored
 * last.
 */
package com.zaltatro.framework.netmusic.bills.request;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerDetail;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerSearchInfo;
import com.zaltatro.framework.netmusic.bills.entity.TextInfo;
import com.zaltatro.framework.statistics.net.NetStatisticsSender;
import com.zaltatro.framework.statistics.net.NetStatisticsType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for singer lists, songs, albums, texts and details. Each call runs
 * synchronously on the shared NetworkClient and records that client's delay info afterwards.
 */
public class SingerApi {
	// Delay info of the most recent request
	private static RequestTiming networkDelayInfo;

	public static int SEX_ALL = 4;
	public static int SEX_MALE = 1;
	public static int SEX_FEMALE = 2;
	public static int SEX_GROUP = 3;
	public static int SHOW_TYPE_NORMAL = 1;
	/**
	 * Sent as showtype on every fetchSingerList call; callers have no argument to choose another
	 * value.
	 */
	public static int SHOW_TYPE_DEFAULT = 2;
	
	/**
	 * Sent as pagesize by the song, album and text queries, so each page asks for 20 items; the
	 * page index itself comes from the caller.
	 */
	private static int PAGE_SIZE = 20;
	
	public static String SINGER_SEX_KEY = "singer_sex";
	public static String SINGER_TYPE_KEY = "singer_type";

	/**
	 * Filled by SingerTypeParser after fetchSingerTypes; isSuccess stays false unless the parser
	 * sets it, and fetchSingerTypes reports a data error whenever it is still false.
	 */
	public static class SingerTypeResponse {
		public boolean isSuccess;
		public int errorCode;
		public String message;
		public int total;
		public ArrayList<SingerInfo> singers;
		
		public SingerTypeResponse() {
			isSuccess = false;
		}
	}

	/**
	 * Filled by SingerSongParser: songs stays null when the info array is empty, and total is the
	 * server's count, which can exceed songs.size() because only one page is fetched and entries
	 * without a filename are skipped.
	 */
	public static class SingerSongResponse {
		public boolean isSuccess;
		public int total;
		public ArrayList<KGSong> songs;
		public int errorCode;
		public String errorMessage;

		public SingerSongResponse() {
			isSuccess = false;
		}
	}
	
	/**
	 * Filled through getResponseData after fetchSingerAlbums; no statistics are sent for it, so
	 * isSuccess is only for the caller to read.
	 */
	public static class SingerAlbumResponse {
		public boolean isSuccess;
		public int total;
		public List<SingerAlbum> albums;
		public int errorCode;
		public String errorMessage;

		public SingerAlbumResponse() {
			isSuccess = false;
		}
	}

	/**
	 * Result of fetchTextInfo, with the same layout as the album result but items holding TextInfo
	 * entries.
	 */
	public static class TextInfoResponse {
		public boolean isSuccess;
		public int total;
		public List<TextInfo> items;
		public int errorCode;
		public String errorMessage;

		public TextInfoResponse() {
			isSuccess = false;
		}
	}
	
	/**
	 * Singer list grouped by first letter, plus the hot singers.
	 */
	public static class SingerListResponse {
		public boolean isSuccess;
		public String hotTitle;
		public String[] letters;
		/**
		 * Maps a group key to the position of that group's header entry in sortedList; normal
		 * groups use the raw title as key while the hot group uses a one-character key, so lookups
		 * must use the same form.
		 */
		public HashMap<String, Integer> letterIndex;
		/**
		 * Header entries each followed by their group's singers, group by group, as one flat list;
		 * the hot group gets only its header here.
		 */
		public List<SingerInfo> sortedList;
		public List<SingerInfo> singers;
		public List<SingerInfo> hotSingers;
		public Map<String, ArrayList<SingerInfo>> singersByLetter;
		public int errorCode;
		public String errorMessage;
		public SingerListResponse() {
			isSuccess = false;
		}
	}

	/**
	 * Shared by fetchSingerInfo and fetchSingerInfoByName, which fill it from the same parser
	 * type.
	 */
	public static class SingerInfoResponse {
		public boolean isSuccess;
		public SingerInfo singerInfo;
		public int errorCode;
		public String errorMessage;
		
		public SingerInfoResponse() {
			isSuccess = false;
		}
		
		@Override
		public String toString() {
			return "SingerInfoV3Response [isSuccess=" + isSuccess + ", errocode=" + errorCode + ", erro="
					+ errorMessage + ", singerinfo=" + singerInfo + "]";
		}
	}


	/**
	 * Has no message field; callers only get isSuccess, the detail list and errorCode.
	 */
	public static class SingerDetailResponse {
		public boolean isSuccess;
		public ArrayList<SingerDetail> singerDetails;
		public int errorCode;
		
		public SingerDetailResponse() {
			isSuccess = false;
		}
	}
	
	/**
	 * Unlike the other results this has no isSuccess flag, so the outcome can only be judged from
	 * its fields.
	 */
	public static class SingerSearchResponse {
		public ArrayList<SingerSearchInfo> singers;
		public long singerId;
		public int total;
		public int errorCode;
		public String errorMessage;
	}
	
	/**
	 * Queries singer categories for the given type. The order matters: the statistics record is
	 * attached before the request, timing is read right after it, and the parser is read only once
	 * the request has returned.
	 */
	public static SingerTypeResponse fetchSingerTypes(final Context context, int type) throws Exception{
		final SingerTypeResponse result = new SingerTypeResponse();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("type", type);
		
		NetStatisticsSender statsHelper = new NetStatisticsSender(context);
		SingerTypeRequest req = new SingerTypeRequest();
		req.setParams(mParams);
		
		SingerTypeParser responsePackage = new SingerTypeParser();
		NetworkClient client = NetworkClient.getInstance();
		// The client receives the sender's record before the request, and the same record is later
		// finished and sent from either failure path.
		client.setStatisticsInfo(statsHelper.getStatisticsInfo());
		
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			// Timing is stored on both branches, so getNetworkDelayInfo also describes failed
			// attempts.
			networkDelayInfo = client.getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			statsHelper.setType(NetStatisticsType.NETWORK_ERROR);
			
			// The payload pairs the error code from NetworkExceptionUtil with the exception text;
			// a JSONException here only prints its trace, and the report is still sent, possibly
			// with fewer keys.
			JSONObject params = new JSONObject();
			try {
				params.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				params.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			statsHelper.setContent(params.toString());
			// finish(null) closes the record before send; the same three steps repeat in the
			// data-error branch below.
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
			
			// Callers get a new Exception with no message or cause; the original detail survives
			// only in the statistics report.
			throw new Exception();
		}

		// Parsing runs outside the try, so an exception escaping the parser here is not reported
		// to statistics.
		responsePackage.parseResponse(result);
		if (!result.isSuccess) {
			// A data error carries the raw body from getJson instead of an exception payload.
			statsHelper.setType(NetStatisticsType.DATA_ERROR);
			statsHelper.setContent(responsePackage.getJson());
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
		}
		
		return result;
	}
	
	/**
	 * Returns null until some fetch method has stored a timing value, and afterwards only the most
	 * recent one.
	 */
	public static RequestTiming getNetworkDelayInfo(){
		return networkDelayInfo;
	}

	/**
	 * Same reporting flow as fetchSingerTypes; with SingerListParser a data error is reported when
	 * the body is empty, status is not 1, or parsing throws part-way.
	 */
	public static SingerListResponse fetchSingerList(final Context context, int type, int sex) throws Exception{
		SingerListResponse result = new SingerListResponse();
		
		NetStatisticsSender statsHelper = new NetStatisticsSender(context);
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("type", type);
		mParams.put("sextype", sex);
		mParams.put("showtype", SingerApi.SHOW_TYPE_DEFAULT);
		
		SingerListRequest req = new SingerListRequest();
		req.setParams(mParams);
		
		SingerListParser responsePackage = new SingerListParser();
		NetworkClient client = NetworkClient.getInstance();
		client.setStatisticsInfo(statsHelper.getStatisticsInfo());
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = client.getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			statsHelper.setType(NetStatisticsType.NETWORK_ERROR);
			
			JSONObject params = new JSONObject();
			try {
				params.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				params.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			statsHelper.setContent(params.toString());
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
			throw new Exception();
		}

		// Example: a body with status 0 plus errcode and error leaves isSuccess false with
		// errorCode and errorMessage set, and the raw body is then sent as a data error.
		responsePackage.parseResponse(result);
		if (!result.isSuccess) {
			statsHelper.setType(NetStatisticsType.DATA_ERROR);
			statsHelper.setContent(responsePackage.getJson());
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
		}
		
		return result;
	}

	/**
	 * Fetches one page of a singer's songs. source and sourcetype are not sent to the server; they
	 * go to the parser, which stamps them on every song it builds, and singerName is handed to the
	 * parser rather than put into the parameters.
	 */
	public static SingerSongResponse fetchSingerSongs(final Context context, long singerID, String singerName, int page, String source, String sourcetype, int sortType) throws Exception {
		SingerSongResponse result = new SingerSongResponse();
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerID);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		// Platform and version come from the given context here, while fetchSingerAlbums reads
		// them from the application context.
		mParams.put("plat", NetworkUtils.getPlatform(context));
		mParams.put("version", NetworkUtils.getVersion(context));
		mParams.put("sorttype", sortType);
		
		NetStatisticsSender statsHelper = new NetStatisticsSender(context);
		SingerSongRequest req = new SingerSongRequest();
		req.setParams(mParams);
		
		SingerSongParser responsePackage = new SingerSongParser(source, sourcetype, singerName);
		NetworkClient client = NetworkClient.getInstance();
		client.setStatisticsInfo(statsHelper.getStatisticsInfo());
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = client.getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			statsHelper.setType(NetStatisticsType.NETWORK_ERROR);
			
			JSONObject params = new JSONObject();
			try {
				params.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				params.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			statsHelper.setContent(params.toString());
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
			
			throw new Exception();
		}

		responsePackage.parseResponse(result);
		if (!result.isSuccess) {
			statsHelper.setType(NetStatisticsType.DATA_ERROR);
			statsHelper.setContent(responsePackage.getJson());
			statsHelper.setStatisticsInfo(statsHelper.getStatisticsInfo().finish(null));
			statsHelper.send();
		}
		
		return result;
	}
	
	/**
	 * Album page query with no statistics reporting; on failure only the timing is stored before a
	 * bare Exception is thrown.
	 */
	public static SingerAlbumResponse fetchSingerAlbums(long singerID, int page) throws Exception {
		SingerAlbumResponse result = new SingerAlbumResponse();
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerID);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		mParams.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
		mParams.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		
		SingerAlbumRequest req = new SingerAlbumRequest();
		req.setParams(mParams);
		
		// Declared with the raw ResponsePackage type, so the result is filled through
		// getResponseData rather than a typed parseResponse.
		ResponsePackage responsePackage = new SingerAlbumParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			throw new Exception();
		}
		
		responsePackage.getResponseData(result);
		return result;
	}
	
	/**
	 * The name is encoded with UrlEncoder before it enters the parameter table, so the table holds
	 * the encoded form.
	 */
	public static TextInfoResponse fetchTextInfo(long singerID, String singerName, int page) throws Exception {
		singerName = UrlEncoder.encode(singerName);
		TextInfoResponse result = new TextInfoResponse();
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerID);
		mParams.put("singername", singerName);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		
		TextInfoRequest req = new TextInfoRequest();
		req.setParams(mParams);
		
		ResponsePackage responsePackage = new TextInfoParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			throw new Exception();
		}
		
		responsePackage.getResponseData(result);
		return result;
	}
	

	/**
	 * Looks a singer up by name through SingerDetailRequest, whose URL comes from
	 * SINGER_DETAIL_URL. URLEncoder.encode with UTF-8 throws NullPointerException for a null name
	 * before any request is made; no log line or statistics are produced here.
	 */
	public static SingerSearchResponse searchSinger(String name) throws Exception{
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		String singerName = URLEncoder.encode(name, "UTF-8");
		params.put("singername", singerName);
		
		SingerSearchResponse result = new SingerSearchResponse();
		
		SingerDetailRequest req = new SingerDetailRequest();
		req.setParams(params);
		
		ResponsePackage responsePackage = new SingerSearchParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(req, responsePackage);
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			// Rethrows the caught exception itself, so callers of this method, unlike the others,
			// see the original failure type.
			throw e != null ? e : new RuntimeException();
		}
		responsePackage.getResponseData(result);
		
		return result;
	}
	
	/**
	 * Builds the request from context and id instead of a parameter table; the result is filled by
	 * getResponseData only after a request that did not throw.
	 */
	public static SingerDetailResponse fetchSingerDetails(final Context context, long singerId) throws Exception{
		SingerDetailResponse result = new SingerDetailResponse();
		
		SingerDetailListRequest request = new SingerDetailListRequest(context, singerId);
		ResponsePackage responsePackage = new SingerDetailListParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(request, responsePackage);
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			throw new Exception();
		}
		
		responsePackage.getResponseData(result);
		return result;
	}
	
	/**
	 * fetchSingerInfo and fetchSingerInfoByName share request and parser types and differ only in
	 * sending singerid or an encoded singername.
	 */
	public static SingerInfoResponse fetchSingerInfo (long singerId) throws Exception{
		SingerInfoResponse result = new SingerInfoResponse();
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerId);

		SingerInfoRequest req = new SingerInfoRequest();
		req.setParams(mParams);
		
		ResponsePackage responsePackage = new SingerInfoParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			throw new Exception();
		}
		
		responsePackage.getResponseData(result);
		return result;
	}
	
	public static SingerInfoResponse fetchSingerInfoByName(String singerName) throws Exception{
		// UrlEncoder is applied here, as in fetchTextInfo, while searchSinger uses URLEncoder with
		// UTF-8.
		singerName = UrlEncoder.encode(singerName);
		SingerInfoResponse result = new SingerInfoResponse();
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singername", singerName);
		
		SingerInfoRequest req = new SingerInfoRequest();
		req.setParams(mParams);
		
		ResponsePackage responsePackage = new SingerInfoParser();
		NetworkClient client = NetworkClient.getInstance();
		try {
			client.request(req, responsePackage);
			LogUtil.debug("jdoe", "\u624b\u673a\u9177\u72d7\u4e50\u5e93");
			networkDelayInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkDelayInfo = client.getRequestTiming();
			throw new Exception();
		}
		
		responsePackage.getResponseData(result);
		return result;
	}

}
