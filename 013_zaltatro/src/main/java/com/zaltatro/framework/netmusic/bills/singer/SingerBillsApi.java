/*
 * Fetches singer data from the music service: category lists, the letter-indexed singer directory,
 * a singer's songs, MVs and albums, search results and singer profiles. Each fetch method fills a
 * Hashtable of query parameters and passes a request object and a matching ResponsePackage to the
 * shared NetworkClient singleton. It then has the response object parse its stored text into a
 * newly created result holder. Every fetch that reaches the network call overwrites the static
 * lastResponse with the client's RequestTiming, on success and on failure, and getLastResponse
 * reads it back. The first three fetches also report network and parse failures through
 * NetErrorSender; the others only throw.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerClassInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerMv;
import com.zaltatro.framework.netmusic.bills.entity.SingerSearchEntry;
import com.zaltatro.framework.statistics.neterror.NetErrorSender;
import com.zaltatro.framework.statistics.neterror.NetErrorType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerBillsApi {
	/**
	 * Timing of the most recent request made by any fetch method in this class. It is shared by
	 * all callers and replaced on both the success and the failure path, so it reflects whichever
	 * fetch set it last.
	 */
	private static com.zaltatro.common.network.RequestTiming lastResponse;
	
	/**
	 * 歌手分类
	 */
	public static int CATEGORY_ALL=4;//全部
	/**
	 * 歌手性别分类
	 */
	public static int CATEGORY_MALE=1;//男歌手
	public static int CATEGORY_FEMALE=2;//女歌手
	public static int CATEGORY_GROUP=3;//组合
	public static int SEX_MALE=1;//男
	public static int SHOW_TYPE_HOT=2;//热门
	
	/**
	 * Sent as pagesize by fetchSingerSongs, fetchSingerRelated and fetchSingerAlbums. Callers move
	 * through results only by changing the page argument.
	 */
	private static int PAGE_SIZE=20;
	public static String SINGER_SEX_KEY = "singer_sex";
	public static String SINGER_TYPE_KEY = "singer_type";

	/**
	 * Result of fetchSingerCategories, filled by SingerListResponse.parseSingerList. success stays
	 * false unless that parser sets it.
	 */
	public static class SingerCategoryResult {
		public int total;
		/**
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * 歌手列表
		 */
		public ArrayList<SingerInfo> singers;
		/** 
		 * 错误码
		 */
		public int errorCode;
		/** 
		 * 返回的错误信息
		 */
		public String errorMessage;
	}
	
	/**
	 * Requests the singer category list for the given language type. A transport failure is
	 * reported as NETWORK_ERROR and then thrown as a bare Exception, so the details reach only the
	 * error report. If parsing leaves success false, a PARSE_ERROR report is sent but the result
	 * is still returned.
	 */
	public static SingerBillsApi.SingerCategoryResult fetchSingerCategories(Context context, int langtype) throws Exception {
		SingerBillsApi.SingerCategoryResult result = new SingerBillsApi.SingerCategoryResult();
		Hashtable<String, Object> mParams=new Hashtable<String, Object>();
		mParams.put("type", langtype);
		NetErrorSender sender = new NetErrorSender(context);
		SingerCategoryRequest req = new SingerCategoryRequest();
		req.setParams(mParams);
		SingerListResponse resp = new SingerListResponse();
		
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		// Attaches the sender's trace to the client before the request; both error paths later
		// build that same trace into their report.
		httpClient.setNetTrace(sender.getNetTrace());
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse = httpClient.getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			sender.setErrorType(NetErrorType.NETWORK_ERROR);
			JSONObject json = new JSONObject();
			try {
				// The report content is a JSON object with the code from NetworkExceptionUtil and
				// the exception text. A JSONException here only drops those fields; the report is
				// still sent.
				json.put("ExpCode", NetworkExceptionUtil.getCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sender.setErrorContent(json.toString());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
			
			throw new Exception();
		}
		// Parsing runs only after the transfer succeeded, because the catch above always ends by
		// throwing.
		resp.parseSingerList(result);
		if(!result.success){//解析有问题上传此类错误
			sender.setErrorType(NetErrorType.PARSE_ERROR);
			// The raw response text becomes the report content so the failing payload can be
			// examined.
			sender.setErrorContent(resp.getResponseText());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
		}
		
		
		return result;
	}
	
	/**
	 * Returns the timing stored by the last fetch to set it, or null if no fetch has reached the
	 * network call yet.
	 */
	public static com.zaltatro.common.network.RequestTiming getLastResponse(){
		return lastResponse;
	}
	
	public static class SingerIndexResult {
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * 歌手列表
		 */
		public List<SingerInfo> singers;
		/**
		 * Header entries and singers in display order, as built by SingerIndexResponse.
		 */
		public List<SingerInfo> indexEntries;
		/**
		 * Singers from the hot section, kept apart from the per-title lists.
		 */
		public List<SingerInfo> hotSingers;
		/** 
		 * 每个分类标题下的歌手列表
		 */
		public Map<String, ArrayList<SingerInfo>> singersByLetter;
		/**
		 * Index titles in server order, upper-cased, with the hot title shown as 热.
		 */
		public String[] letters;
		/** 
		 * 热门分类标题
		 */
		public String currentTitle;
		/**
		 * Maps a title to the position of its header entry in indexEntries.
		 */
		public HashMap<String,Integer> letterPositions;
		/** 
		 * 错误码
		 */
		public int errorCode;
		/** 
		 * 返回的错误信息
		 */
		public String errorMessage;
	}
	
	/**
	 * Fetches the letter-indexed singer directory filtered by language and sex type, always
	 * sending SHOW_TYPE_HOT as showtype. Error reporting and the returned-on-parse-failure
	 * behaviour match fetchSingerCategories.
	 */
	public static SingerBillsApi.SingerIndexResult fetchSingerIndex(Context context, int langtype, int sextype) throws Exception {
		SingerBillsApi.SingerIndexResult result = new SingerBillsApi.SingerIndexResult();
		NetErrorSender sender = new NetErrorSender(context);
		Hashtable<String, Object> mParams=new Hashtable<String, Object>();
		mParams.put("type", langtype);
		mParams.put("sextype", sextype);
		mParams.put("showtype", SHOW_TYPE_HOT);
		SingerIndexRequest req = new SingerIndexRequest();
		req.setParams(mParams);
		SingerIndexResponse resp = new SingerIndexResponse();
		
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		httpClient.setNetTrace(sender.getNetTrace());
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse = httpClient.getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			sender.setErrorType(NetErrorType.NETWORK_ERROR);
			JSONObject json = new JSONObject();
			try {
				json.put("ExpCode", NetworkExceptionUtil.getCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sender.setErrorContent(json.toString());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
			
			throw new Exception();
		}
		resp.parseResponse(result);
		if(!result.success){//解析有问题上传此类错误
			sender.setErrorType(NetErrorType.PARSE_ERROR);
			sender.setErrorContent(resp.getResponseBody());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
		}
		
		
		return result;
	}
	
	public static class SingerSongsResult {
		public int total;
		public int pageCount;
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * 歌曲列表实体
		 */
		public ArrayList<KGSong> songs;
		public String singerName;
	}

	/**
	 * Fetches one page of a singer's songs in the given sort order, adding platform and version
	 * from the context. source and sourceType are not sent; they go to SingerSongsResponse, which
	 * stamps them on every parsed song. Errors are reported as in fetchSingerCategories.
	 */
	public static SingerBillsApi.SingerSongsResult fetchSingerSongs(Context context, long singerid, String singername, int page, String source, String sourceType,int sort) throws Exception {
		SingerBillsApi.SingerSongsResult result = new SingerBillsApi.SingerSongsResult();
		Hashtable<String, Object> mParams=new Hashtable<String, Object>();
		mParams.put("singerid", singerid);
		mParams.put("page", page);
		// The page size is fixed here; only page moves the window.
		mParams.put("pagesize", SingerBillsApi.PAGE_SIZE);
		mParams.put("plat", NetworkUtils.getPlatform(context));
		mParams.put("version", NetworkUtils.getVersion(context));
		mParams.put("sorttype",sort);
		NetErrorSender sender = new NetErrorSender(context);
		SingerSongsRequest req = new SingerSongsRequest();
		req.setParams(mParams);
		SingerSongsResponse resp = new SingerSongsResponse(source,sourceType,singername);
		
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		httpClient.setNetTrace(sender.getNetTrace());
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse = httpClient.getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			sender.setErrorType(NetErrorType.NETWORK_ERROR);
			JSONObject json = new JSONObject();
			try {
				json.put("ExpCode", NetworkExceptionUtil.getCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sender.setErrorContent(json.toString());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
			
			throw new Exception();
		}
		resp.parseResponse(result);
		if(!result.success){//解析有问题上传此类错误
			sender.setErrorType(NetErrorType.PARSE_ERROR);
			sender.setErrorContent(resp.getResponseBody());
			sender.setNetTrace(sender.getNetTrace().build(null));
			sender.send();
		}
		
		
		return result;
	}
	
	public static class SingerRelatedResult{
		public int total;
		public int pageCount;
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * MV列表
		 */
		public List<SingerMv> relatedSingers;
		public String singerName;
		
	}
	
	/**
	 * Fetches one page of a singer's MVs by id and name. Failures are thrown as a bare Exception
	 * with no error report, and the result is filled through the ResponsePackage interface rather
	 * than a typed parse call.
	 */
	public static SingerBillsApi.SingerRelatedResult fetchSingerRelated(long singerId, String singerName, int page) throws Exception {
		// The name is encoded before it goes into the parameter table, so the table holds the
		// encoded form.
		singerName = UrlEncoder.encode(singerName);
		SingerBillsApi.SingerRelatedResult r = new SingerBillsApi.SingerRelatedResult();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("singerid", singerId);
		params.put("singername", singerName);
		params.put("page", page);
		params.put("pagesize", SingerBillsApi.PAGE_SIZE);
		SingerMvRequest req = new SingerMvRequest();
		req.setParams(params);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new SingerMvListResponse();
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse =  com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw new Exception();
		}
		resp.getResponseData(r);
		return r;
	}
	
	public static class SingerAlbumListResult {
		public int total;
		public int pageCount;
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * 专辑列表
		 */
		public List<SingerAlbum> albums;
		public String singerName;
		
	}
	
	/**
	 * Fetches one page of a singer's albums. Platform and version come from the application-wide
	 * context because this method takes no Context argument.
	 */
	public static SingerBillsApi.SingerAlbumListResult fetchSingerAlbums(long singerId, int page) throws Exception {
		SingerBillsApi.SingerAlbumListResult r = new SingerBillsApi.SingerAlbumListResult();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("singerid", singerId);
		params.put("page", page);
		params.put("pagesize", SingerBillsApi.PAGE_SIZE);
		params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
		params.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		SimilarSingerRequest req = new SimilarSingerRequest();
		req.setParams(params);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new SingerAlbumListResponse();
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse =  com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw new Exception();
		}
		resp.getResponseData(r);
		return r;
	}
	
	public static class SingerAlbumsResult {
		public int total;
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		public ArrayList<SingerClassInfo> albums;
		
	}
	
	/**
	 * Fetches album details for a singer. SingerDetailRequest builds its own parameters from the
	 * context and id, so no parameter table is set here.
	 */
	public static SingerBillsApi.SingerAlbumsResult fetchSingerAlbumDetails(Context context, long singerId) throws Exception {
		SingerBillsApi.SingerAlbumsResult r = new SingerBillsApi.SingerAlbumsResult();
		SingerDetailRequest req = new SingerDetailRequest(context, singerId);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new SimilarSingerResponse();
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req, resp);
			
			lastResponse =  com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw new Exception();
		}
		resp.getResponseData(r);
		return r;
	}
	
	public static class SingerSearchResult{
		public int total;
		public int pageCount;
		public String keyword;
		public long timestamp;
		public ArrayList<SingerSearchEntry> singers;
	}
	
	/**
	 * Searches singers by name, with the name URL-encoded as UTF-8. Unlike the other fetches, it
	 * rethrows the original exception unchanged. SingerSearchResult has no success flag, so
	 * callers must judge the outcome from its fields.
	 */
	public static SingerBillsApi.SingerSearchResult searchSinger(String singerName) throws Exception {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		String uriName = URLEncoder.encode(singerName,"UTF-8");
		params.put("singername", uriName);
		SingerSearchResult result = new SingerSearchResult();
		SingerDetailRequest2 req2 = new SingerDetailRequest2();
		req2.setParams(params);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new BillListResponseParser();
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req2, resp);
			lastResponse = com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw e!=null?e:new RuntimeException();
		}
		
		resp.getResponseData(result);
		
		return result;
	}
	
	public static class SingerInfoResult {
		/** 
		 * 返回请求是否成功
		 */
		public boolean success = false;
		/** 
		 * 歌手信息
		 */
		public SingerInfo singerInfo;
		/** 
		 * 错误码
		 */
		public int errorCode;
		/** 
		 * 返回的错误信息
		 */
		public String errorMessage;
		@Override
		public String toString() {
			return "SingerInfoV3Response [isSuccess=" + success
					+ ", errocode=" + errorCode + ", erro="
					+ errorMessage + ", singerinfo="
					+ singerInfo + "]";
		}
	}
	
	/**
	 * Fetches a singer profile by id. fetchSingerInfoByName below uses the same request and parser
	 * classes but sends an encoded singername parameter instead.
	 */
	public static SingerBillsApi.SingerInfoResult fetchSingerInfo(long singerid) throws Exception {
		SingerBillsApi.SingerInfoResult result = new SingerBillsApi.SingerInfoResult();
		Hashtable<String, Object> mParams=new Hashtable<String, Object>();
		mParams.put("singerid", singerid);
		SingerInfoRequest req = new SingerInfoRequest();
		req.setParams(mParams);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new SingerInfoResponse();
		
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse =  com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw new Exception();
		}
		
		resp.getResponseData(result);
		return result;
	}
	
	public static SingerBillsApi.SingerInfoResult fetchSingerInfoByName(String singername) throws Exception {
		// Encodes the name before it goes into the table, as fetchSingerRelated does.
		singername = UrlEncoder.encode(singername);
		SingerBillsApi.SingerInfoResult result = new SingerBillsApi.SingerInfoResult();
		Hashtable<String, Object> mParams=new Hashtable<String, Object>();
		mParams.put("singername", singername);
		SingerInfoRequest req = new SingerInfoRequest();
		req.setParams(mParams);
		com.zaltatro.common.network.protocol.ResponsePackage resp = new SingerInfoResponse();
		
		com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
		try{
			httpClient.request(req, resp);
			LogUtil.d("tester", "手机星河乐库");
			lastResponse =  com.zaltatro.common.network.NetworkClient.getInstance().getRequestTiming();
		}catch(Exception e){
			lastResponse = httpClient.getRequestTiming();
			throw new Exception();
		}
		
		resp.getResponseData(result);
		return result;
	}
}
