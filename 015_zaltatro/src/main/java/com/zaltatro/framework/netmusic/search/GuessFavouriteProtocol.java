/*
 * Requests a page of recommended songs for a set of file names and turns the JSON reply into a
 * FavouriteResult. getFavourites builds a signed form POST and points the shared NetworkClient at
 * a fresh stat sender's net record. It then sends the request and parses the body held by the
 * response object. A request failure returns null and sends a failure record with the exception
 * code and text, while a parse failure returns a result with success false. The response posts a
 * KPI task with 1 when a body arrives and with 2 on a content exception.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.netmusic.bills.entity.FavouriteResult;
import com.zaltatro.framework.statistics.kpi.GuessFavouriteKpiTask;
import com.zaltatro.framework.statistics.sender.NetMusicStatSender;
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
 * 猜你喜欢歌曲的协议
 */
public class GuessFavouriteProtocol {

	private Context context = null;
	/**
	 * Holds the timing of the last request that returned; when a request throws, it keeps its
	 * previous value, or null.
	 */
	private RequestTiming delay;
	private String source;
	private final String protocolName="GuessFavoutiteProtocol";
	
	public GuessFavouriteProtocol(Context context, String source) {
		this.source = source;
		this.context = context;
	}
	
    /**
     * Callers must check for null, which comes only from the exception path; a failed or malformed
     * reply still yields a non-null result.
     */
    public FavouriteResult getFavourites(String fileNames, int page, int pageSize) {
    	GuessFavouriteRequest request = new GuessFavouriteRequest(fileNames, page, pageSize);
    	GuessFavouriteResponse repsonse = new GuessFavouriteResponse();
    	
    	FavouriteResult retunpackage = new FavouriteResult();
    	NetMusicStatSender sender=new NetMusicStatSender(context);
    	try {
    		NetworkClient kc = NetworkClient.getInstance();
    		// The client is a singleton that other protocols also use, so the net record must be
    		// set on it before request is called.
    		kc.setNetRecord(sender.getNetRecord());
			kc.request(request, repsonse);
			LogUtil.debug("rpark","手机声韵乐库");
			delay=kc.getRequestTiming();
			repsonse.parseResponse(retunpackage);
		} catch (Exception e) {
			retunpackage = null;
			//记录异常到网络监听
			sender.setState(SendState.FAILED);
			JSONObject json = new JSONObject();
			try {
				json.put("ExpCode", com.zaltatro.common.network.NetworkExceptionUtil.getCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sender.setExtraInfo(json.toString());
			sender.setNetRecord(sender.getNetRecord().update(null));
			sender.send();
		}
    	return retunpackage;
    }
    
	/**
	 * 猜你喜欢歌曲请求
	 */
	public class GuessFavouriteRequest extends RequestPackage implements ConfigKeyProvider {
		
		private String fileNames = null;
		private int page = 1;
		private int pageSize = 20;
		private String key = null;
		private int uid = 0;

		public GuessFavouriteRequest(String fileNames, int page, int pageSize) {

			super();
			this.fileNames = fileNames;
			this.page = page;
			this.pageSize = pageSize;
			// The uid is read once at construction, so the key signed here and the uid field sent
			// later always agree.
			uid = UserEnvironment.getUserId();
			// The digest input is the values joined with no separator, followed by a fixed salt.
			// For example, fileNames "a", uid 7, page 1 and pageSize 20 give "a7120" and then the
			// salt. A null fileNames is signed as the text null, which is the same text the
			// filename field sends.
			key = new CodecUtil().getDigest(fileNames + uid + page + pageSize + "YOUR_SIGN_SALT", "UTF-8");
		}

		/**
		 * Builds six form fields, UTF-8 encoded, in the order added; cmd is fixed and the rest
		 * come from the constructor.
		 */
		public HttpEntity getPostRequestEntity() {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(5);
			NameValuePair cmdNV = new BasicNameValuePair("cmd", "306");
			valuePairs.add(cmdNV);
			NameValuePair uidNV = new BasicNameValuePair("uid", String.valueOf(uid));
			valuePairs.add(uidNV);
			NameValuePair filenameNV = new BasicNameValuePair("filename", String.valueOf(fileNames));
			valuePairs.add(filenameNV);
			NameValuePair pageNV = new BasicNameValuePair("page", String.valueOf(page));
			valuePairs.add(pageNV);
			NameValuePair pageSizeNV = new BasicNameValuePair("pagesize", String.valueOf(pageSize));
			valuePairs.add(pageSizeNV);
			NameValuePair keyNV = new BasicNameValuePair("key", key);
			valuePairs.add(keyNV);
			
			UrlEncodedFormEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(valuePairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			return entity;
		}

		public String getRequestType() {
			return "POST";
		}

		public String getRequestModuleName() {
			return "NetMusic";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.GUESS_FAVOURITE;
		}
	}
	
	public class GuessFavouriteResponse implements ResponseChecker, ResponsePackage<FavouriteResult> {
        private String responseBody;
		@Override
		public void getResponseData(Object obj) {
			FavouriteResult respObj = (FavouriteResult)obj;
			parseResponse(respObj);
		}
		
		/**
		 * Decodes with the platform default charset. The KPI task is posted before any parsing, so
		 * it counts every received body whether it parses or not.
		 */
		public void setContext(byte[] bytes) {
			responseBody = new String(bytes);
			com.zaltatro.common.statistics.StatisticsManager.post(new GuessFavouriteKpiTask(KGCommonApplication.getContext(), 1));
		}
		
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		
		/**
		 * Any exception, a missing key included, sets success false with a fixed message. That
		 * message also replaces the server error when the error key itself is absent.
		 */
		public void parseResponse(FavouriteResult respObj) {
			try {
				if(respObj==null)return ;
				JSONObject jsonObj = new JSONObject(responseBody);
				if (jsonObj.getString("status") == null) {
					respObj.setSuccess(false);
					return;
				}
				if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
					// 失败原因
					respObj.setSuccess(false);
					respObj.setErrorMsg(jsonObj.getString("error"));
					return;
				}
				// 取歌曲数量

				respObj.setSuccess(true);
				// RecordCount is kept even if a later item fails, but songs is set only after
				// every item parses.
				int count = jsonObj.getInt("recordcount");
				respObj.setRecordCount(count);
				ArrayList<KGSong> songs = new ArrayList<KGSong>(0);

				// 取歌曲数据
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					KGSong entity = new KGSong(source);

					// 取文件名
					String songName = obj.getString("filename");
					// Unlike the bill list parser, filename is required for every item here, and
					// it is truncated before being split into name and singer.
					songName = StringUtils.truncate(songName);
					SongNameInfo fileNameAndSinger = com.zaltatro.android.common.utils.ImageUrlBuilder.parse(songName);
					entity.setFileName(fileNameAndSinger.getFileName());
					entity.setSingerName(fileNameAndSinger.getSingerName());
					// The keys differ from the bill list: size, m4asize, timelength, 320size and
					// sqsize.
					entity.setFileSize(obj.getLong("size"));
					String hash = obj.getString("hash");
					entity.setHash(hash);
					entity.setTransParam(300);
					entity.setBitrate(obj.getInt("bitrate"));
					entity.setM4aSize(obj.getInt("m4asize"));
					entity.setExtName(obj.getString("extname"));
					entity.setDuration(obj.getLong("timelength") * 1000);
					entity.setSongType(1);
					entity.setHash320(obj.getString("320hash"));
					entity.setFileSize320(obj.getInt("320size"));
					// These keys are optional but read in order, so the first missing one skips
					// the rest of the block.
					try {
						entity.setMvHash(obj.getString("mvhash"));
						entity.setSqHash(obj.getString("sqhash"));
						entity.setSqFileSize(obj.getInt("sqsize"));
						entity.setFeeType(obj.getInt("feetype"));
					} catch (Exception e) {
					}
					
					// Privilege is set only when all three keys exist; otherwise the class name is
					// logged.
					boolean isError = true;
					try {
						entity.setPrivilege(obj.getInt("privilege"), obj.getInt("320privilege"), obj.getInt("sqprivilege"));
						LogUtil.error("mkane","privilege:"+obj.getInt("privilege")+"320privilege:"+ obj.getInt("320privilege")+"sqprivilege:"+obj.getInt("sqprivilege"));
						isError = false;
					} catch (Exception e) {
						isError = true;
					}
					if(isError){
						LogUtil.error("mkane","privilege:"+GuessFavouriteProtocol.class.getName());
					}
					songs.add(entity);
				}
				respObj.setSongs(songs);
			} catch (Exception e) {
				respObj.setSuccess(false);
				respObj.setErrorMsg("未知错误");
			}
		}
		
		public void onHeaderException(int statusCode, String statusLine,
				int responseCode, Header[] headers) {
		}

		public void onContentException(int statusCode, String url,
				int responseCode, byte[] bytes) {
			com.zaltatro.common.statistics.StatisticsManager.post(new GuessFavouriteKpiTask(KGCommonApplication.getContext(), 2));
		}
	}

	/**
	 * Returns null until a getFavourites call gets past its request.
	 */
	public RequestTiming getDelay() {
		return delay;
	}
}
