/*
 * Fetches a "guess you like" song list for a set of file names and turns the JSON reply into
 * KGSong entries inside a FileSearchResult. requestGuessFavourite builds a signed POST form,
 * passes it with a response object to the shared NetworkClient, keeps the client's request timing
 * for getNetClient, and then has the response parse the raw JSON it stored in setContext. The
 * response posts a KPI task with 1 when content arrives and with 2 on a content exception. A
 * network exception marks the stat sender failed, sends it with the error details, and makes the
 * method return null.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.entity.FileSearchResult;
import com.zaltatro.framework.statistics.kpi.GuessFavouriteKpiTask;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.sender.SendState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢协议类
 *
 */
public class GuessFavouriteProtocol {

	private final String protocolName;

	/**
	 * Passed to every KGSong constructor in parseResult, so each parsed song carries this value.
	 */
	private String source;

	/**
	 * Request timing from the most recent call that got past the network request. It stays null,
	 * or keeps its older value, when the request throws.
	 */
	private RequestTiming netClient;
	/**
	 * 调用部信息
	 */
	private Context context;
	public GuessFavouriteProtocol(Context com, String s) {
		protocolName = "GuessFavoutiteProtocol";
		source = s;
		context = com;
	}

	/**
	 * 猜你喜欢
	 */
	public FileSearchResult requestGuessFavourite(String names, int amount, int pagesize){
		// The second argument becomes the "page" field. The request constructor reads the user id
		// and computes the signature immediately, so both reflect the moment of construction.
		GuessFavouriteRequest request = new GuessFavouriteRequest(names, amount, pagesize);
		GuessFavouriteResponse repsonse = new GuessFavouriteResponse();
		FileSearchResult retunpackage = new FileSearchResult();
		GuessFavouriteStatSender sender = new GuessFavouriteStatSender(context);
		try {
			NetworkClient networkEngine = NetworkClient.getInstance();
			// The sender's stat info goes onto the singleton client before the call that it
			// accompanies.
			networkEngine.setStatistics(sender.getStatInfo());
			networkEngine.request(request, repsonse);
			LogUtil.debug("devone","手机示例乐库");
			netClient = networkEngine.getRequestTiming();
			// Runs only after request returns. parseResult catches its own errors and records them
			// in the result, so a malformed reply still returns a result with success false and
			// never reaches the catch below.
			repsonse.parseResult(retunpackage);
			return retunpackage;
		} catch (Exception e) {	
			sender.setState(SendState.FAILED);	
			JSONObject exception = new JSONObject();	
			try {
				exception.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				exception.put("ExpContent", e.toString());
			} catch (JSONException e1) {	
				e1.printStackTrace();
			}
			sender.setErrorInfo(exception.toString());	
			sender.setStatInfo(sender.getStatInfo().setExtra(null));
			sender.send();
		}
		// Null means the request itself failed; a parse failure still returns the result object.
		return null;
	}

	
	/**
	 * 猜你喜欢 请求类
	*
	 */
	public class GuessFavouriteRequest extends RequestPackage implements ConfigKeyProvider {

		private String fileNames = null;
		private int page = 1;
		private int pageSize = 20;
		private String key = null; 
		private int userId = 0;
		
		/**
		 * The field defaults above are always replaced here, because every argument is assigned.
		 */
		public GuessFavouriteRequest(String names, int amount, int pagesize){
			fileNames = names;
			page = amount;
			pageSize = pagesize;
			userId = UserEnvironment.getUserId();
			// 请求签名
			CodecUtil encryptor = new CodecUtil();
			// The input is the text concatenation of names, user id, page, page size and a fixed
			// salt. For example, "a.mp3", user 7, page 1 and size 20 digest "a.mp37120" followed
			// by the salt. Null names contribute the text "null".
			key = encryptor.digest(fileNames + userId + page + pageSize + "SIGN_SALT_PLACEHOLDER", "UTF-8");
		}
		@Override
		public HttpEntity getPostRequestEntity() {	
			// The form has six fields in a fixed order. The uid, filename, page and pagesize
			// values are the same ones fed into the key.
			List<NameValuePair> params = new ArrayList<NameValuePair>(5);

			NameValuePair cmdNV = new BasicNameValuePair("cmd", "306");
			params.add(cmdNV);
			
			NameValuePair uidNV = new BasicNameValuePair("uid", String.valueOf(userId));
			params.add(uidNV);
			
			// String.valueOf turns null names into "null", the same text the signature was built
			// from.
			NameValuePair fileNamesNV = new BasicNameValuePair("filename", String.valueOf(fileNames));
			params.add(fileNamesNV);
			
			NameValuePair pageNV = new BasicNameValuePair("page", String.valueOf(page));
			params.add(pageNV);
			
			NameValuePair pageSizeNV = new BasicNameValuePair("pagesize", String.valueOf(pageSize));
			params.add(pageSizeNV);
			
			NameValuePair keyNV = new BasicNameValuePair("key", key);
			params.add(keyNV);
			
			HttpEntity entity = null;
			
			try {
				// If UTF-8 is reported unsupported, the entity stays null and null is returned as
				// the body.
				entity = new UrlEncodedFormEntity(params,"UTF-8");			
			} catch(UnsupportedEncodingException e){	
			}
			
			return entity;

		}
		@Override
		public String getRequestType() {			
			return "POST";
		}
		@Override
		public String getRequestModuleName() {	
			return "NetMusic";
		}
		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.GUESS_FAVOURITE_URL;
		}
	}
	/**
	 * 猜你喜欢 响应类
	*/
	public class GuessFavouriteResponse implements ResponseChecker, ResponsePackage<FileSearchResult>{

		/**
		 * Filled by setContext during the request and read by parseResult afterwards.
		 */
		private String rawJson;

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
			StatisticsManager.post(new GuessFavouriteKpiTask(KGCommonApplication.getContext(), 2));
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {	
		}

		@Override
		public void getResponseData(Object arg0Object) {
			// The argument must be a FileSearchResult, or the cast throws ClassCastException.
			FileSearchResult arg0 = (FileSearchResult) arg0Object;parseResult(arg0);
		}

		@Override
		public void setContext(byte[] arg0) {
			// Decoded with the platform default charset, not an explicit UTF-8.
			rawJson = new String(arg0);
			StatisticsManager.post(new GuessFavouriteKpiTask(KGCommonApplication.getContext(), 1));
		}
		@Override
		public ResponseType getResponseType() {	
			return ResponseType.BYTES;
		}
		
		/**
		 * A status of "1" (compared case-insensitively) gives success, a record count and one song
		 * per data entry. Any other status copies the server's "error" text. Any JSON exception
		 * sets success false with a fixed unknown-error message, and songs are then never set.
		 */
		public void parseResult(FileSearchResult retunpackage) { 
			try {
				// A null target returns without recording anything.
				if(retunpackage == null)
					return;
				JSONObject json = new JSONObject(rawJson);
				if(json.getString("status") == null){
					retunpackage.setSuccess(false);
					return;
				}
				if ("1".equalsIgnoreCase(json.getString("status"))) {
					retunpackage.setSuccess(true);
					//搜索结果数
					retunpackage.setRecordCount(json.getInt("recordcount"));
					
					ArrayList<KGSong> resultDatas = new ArrayList<KGSong>(0);
					JSONArray array = json.getJSONArray("data");					
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = array.getJSONObject(i);
						KGSong entity = new KGSong(source);									
						
						/** 处理文件名*/
						String singerSong = obj.getString("filename");
						
						// The trimmed file name is split into singer and song names, and those
						// fill the entity instead of separate JSON fields.
						String ss = CodecUtil.trimFileName(singerSong);
						SongNameInfo info = ImageUrlBuilder.parseFileName(ss);
						entity.setSingerName(info.getSingerName());					// 歌手名				
						entity.setSongName(info.getSongName());					// 歌曲名
						
						// The reads from size through 320size use getX and are required. A missing
						// one throws to the outer catch and fails the whole list, not just this
						// entry.
						entity.setSize(obj.getLong("size"));			// 文件大小(byte)

						entity.setHash(obj.getString("hash"));
						entity.setSourceType(300);
						entity.setBitrate(obj.getInt("bitrate"));			// 比特率
						entity.setM4aSize(obj.getInt("m4asize"));	// m4a文件大小

						entity.setExtName(obj.getString("extname"));	// 文件缀名

						// timelength is in seconds, and the entity stores milliseconds; for
						// example, 215 becomes 215000.
						entity.setDuration(obj.getLong("timelength")*1000); // 时长 ,单位是秒
						entity.setStoreType(1);

						entity.setHash320(obj.getString("320hash"));

						entity.setSize320(obj.getInt("320size"));
						// These optional fields are set in order until the first missing one. If
						// sqsize is absent, mvhash and sqhash stay set and feetype is skipped.
						try{
							entity.setMvHash(obj.getString("mvhash"));
							entity.setSqHash(obj.getString("sqhash"));			
							entity.setSqSize(obj.getInt("sqsize"));
							entity.setFeeType(obj.getInt("feetype"));
						}catch(Exception e){
						}
						try{
							// All three privilege values must be present; otherwise setPrivileges
							// is not called and only a log line is written.
							entity.setPrivileges(obj.getInt("privilege"), obj.getInt("320privilege"), obj.getInt("sqprivilege"));
							LogUtil.error("devtwo", "privilege:"+obj.getInt("privilege")+ "320privilege:"+obj.getInt("320privilege")+"sqprivilege:"+obj.getInt("sqprivilege"));
					     }catch(Exception e){
					    	 LogUtil.error("devtwo", "privilege:"+GuessFavouriteProtocol.class.getName());
					     }
						resultDatas.add(entity);
					}
					// Songs are attached only after every entry has parsed, so the list is
					// all-or-nothing.
					retunpackage.setSongs(resultDatas);
				} else {
					retunpackage.setSuccess(false);
					retunpackage.setErrorMessage(json.getString("error"));
				}				
			} catch (Exception e) {
				retunpackage.setSuccess(false);
				retunpackage.setErrorMessage("未知错误");
			} 
		}
	}

	/**
	 * Returns the timing saved by the last requestGuessFavourite that passed the network call, or
	 * null if none did.
	 */
	public RequestTiming getNetClient() {
		return netClient;
	}
}
