/*
 * Fetches singer lists, songs, albums, items and info from the network through static methods.
 * Each method builds a parameter table, wraps it in a request package, and hands the request and a
 * response parser to the shared NetworkClient. It then has the parser fill a fresh result object,
 * whose classes are nested at the bottom as plain public-field holders. Every method stores the
 * client's request timing in the shared static networkInfo, on success and on failure.
 * fetchSingerTypes, fetchSingerList and fetchSingerSongs also send a GuessFavouriteStatSender
 * report: a network error with exception code and text when the request throws, or a data error
 * with the raw body when parsing leaves isSuccess false.
 */
package com.zaltatro.framework.netmusic.bills.album;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerSongItem;
import com.zaltatro.framework.netmusic.bills.request.SingerTypeRequest;
import com.zaltatro.framework.netmusic.bills.singer.SingerDetailRequest2;
import com.zaltatro.framework.netmusic.bills.singer.SingerMvRequest;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.sender.StatFailType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手列表接口
 */
public class SingerApi {
    /**
     * Timing of the latest request made by any method here; each fetch overwrites it on both
     * success and failure, and getNetworkInfo returns it.
     */
    private static RequestTiming networkInfo;
	/**
	 * Values for the sextype parameter that fetchSingerList sends.
	 */
	public static int SEX_ALL = 4;//全部
	public static int SEX_MALE = 1;			//男歌手
	public static int SEX_FEMALE = 2;		//女歌手
	public static int SEX_GROUP = 3;		//组合
	
	
	/**
	 * fetchSingerList sends SHOW_TYPE_DEFAULT, 2, as the showtype parameter.
	 */
	public static int SHOW_TYPE_BASIC = 1;
	public static int SHOW_TYPE_DEFAULT = 2;
	/**
	 * Sent as pagesize by the paged fetches for songs, albums and items, so each page asks for up
	 * to 20 entries.
	 */
	private static int PAGE_SIZE = 20;
	public static String singerSexKey = "singer_sex";
    public static String singerTypeKey = "singer_type";
    
    
    
    
    /*
     * 歌手新列表，通过语种获取歌手
     */
    public static SingerInfoListResult fetchSingerTypes(Context context, int langtype) throws Exception {
    	// The result is returned even when parsing marks it failed, so callers must check
    	// isSuccess; only a failed request throws.
    	SingerInfoListResult result = new SingerInfoListResult();
    	// langtype goes out as the type parameter, while SingerListRequest supplies the URL and
    	// the GET method.
    	Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("type", langtype);
		// A new sender per call, so each report describes only this request.
		GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
		SingerListRequest req = new SingerListRequest();
		req.setParams(mParams);
		SingerTypesResponseParser resp=new SingerTypesResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();	
		httpClient.attachStat(sender.getNetStat());
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			// Timing is read in both branches so that getNetworkInfo describes this call whether
			// or not it succeeded.
			networkInfo = httpClient.getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			sender.setFailType(StatFailType.NETWORK_ERROR);
			// The report body is a JSON object with ExpCode from NetworkExceptionUtil and
			// ExpContent holding the exception's toString text; a JSONException while building it
			// is only printed.
			JSONObject error = new JSONObject();
			try {
				error.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				error.put("ExpContent", e.toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			sender.setErrorContent(error.toString());
			String ip = null;
			// The stat's IP is set to null before the report goes out.
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			// Thrown only after the report is sent, so the failure is recorded even though the
			// caller sees a bare Exception.
			throw new Exception();
		}
		// Parsing runs outside the try, so only the request itself can lead to the network-error
		// report.
		resp.parseSingerTypes(result);
		// A data error doesn't throw: the report carries the raw response body and the failed
		// result is still returned.
		if(!result.isSuccess){
			sender.setFailType(StatFailType.DATA_ERROR);
			sender.setErrorContent(resp.getResponseBody());
			String ip = null;
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			
		}
		return result;
    }
    
    public static RequestTiming getNetworkInfo(){
    	return networkInfo;
    }
    
    /*
     * 通过语种及性别获取歌手
     */
    public static SingerSearchResult fetchSingerList(Context context, int langtype, int sextype) throws Exception {
    	
    	// Same request, report and parse sequence as fetchSingerTypes, but sent through
    	// SingerTypeRequest with sextype (one of the SEX_ values) and showtype added, and parsed
    	// into a SingerSearchResult.
    	SingerSearchResult result = new SingerSearchResult();
    	GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
    	Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("type", langtype);
		mParams.put("sextype", sextype);
		mParams.put("showtype", SHOW_TYPE_DEFAULT);
		SingerTypeRequest req = new SingerTypeRequest();
		req.setParams(mParams);
		
		SingerListPageResponseParser resp = new SingerListPageResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();		
		httpClient.attachStat(sender.getNetStat());
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = httpClient.getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			sender.setFailType(StatFailType.NETWORK_ERROR);
			JSONObject error = new JSONObject();
			try {
				error.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				error.put("ExpContent", e.toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			sender.setErrorContent(error.toString());
			String ip = null;
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			throw new Exception();
		}
		resp.parseSingerList(result);
		
		if(!result.isSuccess){
			sender.setFailType(StatFailType.DATA_ERROR);
			sender.setErrorContent(resp.getResponseBody());
			String ip = null;
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			
		}
		
		return result;
    }
    
    
    /**
     * 歌手歌曲接口
     * @param singerid		歌手ID
     * @param rname		歌手名称
     */
	public static SingerSongsResult fetchSingerSongs(Context context, long singerid,
			String rname, int page,final String source,final String sourceType,int sortType) throws Exception {
		// Pages through one singer's songs: page and the fixed PAGE_SIZE pick the slice, and
		// sortType goes out as sorttype. Failures are reported and thrown as in fetchSingerTypes.
		SingerSongsResult result = new SingerSongsResult();
    	Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerid);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		// Platform and version for this context go out with the query.
		mParams.put("plat", NetworkUtils.getPlatform(context));
		mParams.put("version", NetworkUtils.getVersion(context));
		mParams.put("sorttype", sortType);
		GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
		SingerSongsRequest req = new SingerSongsRequest();
		req.setParams(mParams);
		// The parser stamps source and sourceType on every song it builds; rname is only stored in
		// the parser, which takes each singer name from the song's filename.
		SingerSongsResponseParser resp = new
				SingerSongsResponseParser(source, sourceType,rname);
		NetworkClient httpClient = NetworkClient.getInstance();		
		httpClient.attachStat(sender.getNetStat());
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = httpClient.getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			sender.setFailType(StatFailType.NETWORK_ERROR);
			JSONObject error = new JSONObject();
			try {
				error.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				error.put("ExpContent", e.toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			sender.setErrorContent(error.toString());
			String ip = null;
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			throw new Exception(); 
		}
		// parseSongs leaves isSuccess false for an empty body, a status other than "1", or any
		// parse exception, and that triggers the data-error report below.
		resp.parseSongs(result);
		if(!result.isSuccess){
			sender.setFailType(StatFailType.DATA_ERROR);
			sender.setErrorContent(resp.getResponseBody());
			String ip = null;
			sender.setNetStat(sender.getNetStat().withIp(ip));
			sender.send();
			
		}
		return result;
	}
	
	
	/**
	 * Searches by singer name without any statistics report; unlike the other fetches, a request
	 * failure rethrows the caught exception itself.
	 */
	public static SingerRankResult fetchSingerByName(String singerName) throws Exception {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		
		
		// The name is URL-encoded as UTF-8 here, so a space becomes "+" and non-ASCII characters
		// become %XX bytes before it goes into the parameters.
		String uriName = URLEncoder.encode(singerName, "UTF-8");
		params.put("singername",uriName);
		SingerRankResult result = new SingerRankResult();
		SingerDetailRequest2 req = new SingerDetailRequest2();
		req.setParams(params);
		ResponsePackage resp=new SingerSearchResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();		
		try {
			httpClient.request(req, resp);
			networkInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			throw e!=null?e:new RuntimeException();
		}
		// getResponseData lets the parser fill the result; SingerRankResult has no isSuccess flag,
		// so callers must judge its fields.
		resp.getResponseData(result);
		return result;
    }
    /**
     * 获取歌手信息
     * @param singerId
     * @return
     */
	 public static SingerInfoResult fetchSingerInfo(long singerId) throws Exception {
		 
		 // Looks up one singer's info by id through the BillsListRequest and
		 // BillsListResponseParser pair, which fetchSingerInfoByName reuses with a name in place
		 // of the id.
		 SingerInfoResult result = new SingerInfoResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerId);
		BillsListRequest req = new BillsListRequest();
		req.setParams(mParams);
		ResponsePackage resp=new BillsListResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			throw new Exception(); 
		}
		resp.getResponseData(result);
		return result;
    }
	
	public static SingerInfoResult fetchSingerInfoByName(String singername) throws Exception {
		// The name is encoded with StringUtils.encodeParam, not URLEncoder as in fetchSingerByName.
		String uriName = StringUtils.encodeParam(singername);
		SingerInfoResult result = new SingerInfoResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singername", uriName);
		BillsListRequest req = new BillsListRequest();
		req.setParams(mParams);
		ResponsePackage resp=new BillsListResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			throw new Exception(); 
		}
		resp.getResponseData(result);
		return result;
    }
	
	

	
	/**
     * 获取歌手的专辑分类信息
     * @param singerid
     * @return
     */
	 public static SingerAlbumsResult fetchSingerCategories(final Context context, final long singerid) throws Exception {
		 
		 // The request is built straight from the context and singer id, so no parameter table is
		 // set here, and no log line or statistics report is made.
		 SingerAlbumsResult result = new SingerAlbumsResult();
		 SingerAlbumsRequest req = new SingerAlbumsRequest(context,singerid);
		ResponsePackage resp=new SingerAlbumsResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
				httpClient.request(req, resp);
				networkInfo = NetworkClient.getInstance().getRequestTiming();
			} catch (Exception e) {
				networkInfo = httpClient.getRequestTiming();
				throw new Exception(); 
			}	 
			resp.getResponseData(result);	
			return result;
    }
	
	
	    /**
    * 通过歌手ID获取歌手专辑列表
    * @param singerid		歌手ID
    */
   public static SingerAlbumResult fetchSingerAlbums(long singerid, int page) throws Exception {
	   // Takes no Context, so platform and version come from the application context instead.
	   SingerAlbumResult result = new SingerAlbumResult();
   	Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerid);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		mParams.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
        mParams.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		BillsInfoRequest req = new BillsInfoRequest();
		req.setParams(mParams);
		ResponsePackage resp= new SingerAlbumResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			throw new Exception(); 
		}
		resp.getResponseData(result);
		return result;
	}
	
   /**
     * 获取歌手歌曲条目
     * @param singerid		歌手ID
     */
	public static SingerItemsResult fetchSingerItems(long singerid, String singername, int page) throws Exception {
		// Sends both the id and the encoded name with paging through SingerMvRequest, and the
		// parser fills the singers list of SingerItemsResult.
		String uriName = StringUtils.encodeParam(singername);
		SingerItemsResult result = new SingerItemsResult();
    	Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("singerid", singerid);
		mParams.put("singername", uriName);
		mParams.put("page", page);
		mParams.put("pagesize", PAGE_SIZE);
		SingerMvRequest req = new SingerMvRequest();
		req.setParams(mParams);
		ResponsePackage resp=new SingerItemsResponseParser();
		NetworkClient httpClient = NetworkClient.getInstance();
		try {
			httpClient.request(req, resp);
			LogUtil.logTagged("dev_alpha", "手机酷狗乐库");
			networkInfo = NetworkClient.getInstance().getRequestTiming();
		} catch (Exception e) {
			networkInfo = httpClient.getRequestTiming();
			throw new Exception(); 
		}
		resp.getResponseData(result);
		return result;
	}
    
	/**
	 * Filled by SingerSearchResponseParser for fetchSingerByName; it carries a code field instead
	 * of an isSuccess flag.
	 */
	public static class SingerRankResult {
		public String name;
		public int code;
		public int total;
		public long timestamp;
		public ArrayList<InterviewItem> items;
	}
	
	public static class SingerItemsResult {
		/**
		 * isSuccess starts false in each result holder, so a parser that returns early leaves the
		 * result marked as failed.
		 */
		public boolean isSuccess=false;
		public int errorCode;
		public String errorMessage;
		public int total;
		public List<SingerSongItem> singers;
	}
	
	
	public static class SingerInfoResult {
		public boolean isSuccess=false;
		public int errorCode;
		public String errorMessage;
		public SingerInfo singerInfo;
		
		@Override
		public String toString() {
			return "SingerInfoV3Response [isSuccess=" + isSuccess + ", errocode="
					+ errorCode + ", erro=" + errorMessage + ", singerinfo="
					+ singerInfo + "]";
		}
		
	}
	
	/**
	 * Filled by SingerSongsResponseParser; songs stays null when the response lists no songs, even
	 * though isSuccess is then true.
	 */
	public static class SingerSongsResult {
		public boolean isSuccess=false;
		public int errorCode;
		public String errorMessage;
		public int total;
		public ArrayList<KGSong> songs;
	}
	
	public static class SingerAlbumResult{
		public boolean isSuccess=false;
		public int errorCode;
		public String errorMessage;
		public int total;
		public List<SingerAlbum> albums;
		
	}
	
	//专辑分类返回结果
	public static class SingerAlbumsResult{
		/**
		 * Filled by SingerAlbumsResponseParser for fetchSingerCategories.
		 */
		public boolean isSuccess=false;
		public int errorCode;

		public ArrayList<SingerAlbumItem> albums;

	}
	
	//歌手新列表，通过语种获取歌手
	public static class SingerInfoListResult{
		public boolean isSuccess=false;
		public int errorCode;
		public String keyword;
		public int total;
		public ArrayList<SingerInfo> singers;
	}
	
	/**
	 * Filled by SingerListPageResponseParser.parseSingerList for fetchSingerList.
	 */
	public static class SingerSearchResult{
		public boolean isSuccess=false;
		public int errorCode;
		public List<SingerInfo> newSingers;
		public List<SingerInfo> hotSingers;
		public Map<String,ArrayList<SingerInfo>> singerGroups;
		public String errorMessage;
		public HashMap<String,Integer> singerTypeCounts;
		public String[] tags; 
		public List<SingerInfo> allSingers;
		public String keyword;
	}
}
