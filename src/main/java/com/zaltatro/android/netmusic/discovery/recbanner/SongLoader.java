/*
 * Fetches a list of songs for a content id and type with a blocking GET, and turns the JSON reply
 * into KGSong objects inside a SongListCache. loadSongs builds the query parameters and sends a
 * QuickPlayRequest through the shared NetworkClient. It then has the QuickPlayCallback parse the
 * body that arrived through setContext. The same callback is registered as the request state
 * listener: it timestamps the request and any successful response in the loader's fields, and
 * posts their difference as a duration statistic when the request stops. A result with no songs
 * comes back as null.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.statistics.kpi.RequestDurationTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongLoader {
	
	/**
	 * Written by the callback in onRequest and onResponse; both start at 0, and onStop reports
	 * only a positive difference.
	 */
	private long requestStartTime;
	private long responseTime;
	
	private Context context;
	
	public SongLoader(Context context){
		this.context = context;
	}
	
    public SongListCache loadSongs(int contentId,int contentType,int subscribetype,int count,String source){
		Hashtable<String,Object> parameters = new Hashtable<String,Object>();
		parameters.put("plat", NetworkUtils.getPlatform(context));
		parameters.put("contentid", String.valueOf(contentId));
		parameters.put("contenttype", String.valueOf(contentType));
		parameters.put("subscribetype", String.valueOf(subscribetype));
		parameters.put("count", String.valueOf(count));
		
		QuickPlayRequest request = new QuickPlayRequest();
		QuickPlayCallback callback = new QuickPlayCallback(source);
		SongListCache info = new SongListCache();
		
		NetworkClient httpClient  = NetworkClient.getInstance();
		request.setParams(parameters);
		httpClient.setRequestStateListener(callback);
		// Request exceptions are ignored; parseResponse is then called directly on the body
		// captured in setContext.
		try {			
			httpClient.request(request, callback);
		} catch (Exception e) {
		}
		callback.parseResponse(info);
		
		// Callers receive null whenever the cache ends up with no songs, for example when the info
		// array is empty.
		if(info == null || info.getSongs() == null || info.getSongs().size()<=0){
			info = null;
		}
		
		return info;
		
	}
	
	
	class QuickPlayRequest extends RequestPackage implements ConfigKeyProvider {
		public HttpEntity getPostRequestEntity() {return null;}
		
		@Override
		public String getRequestType() {return "GET";}
		@Override
		public String getRequestModuleName() {return "DoubleQuickPlay";}
		
		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.DOUBLE_QUICK_PLAY;
		}
		
	}
	
	
	class QuickPlayCallback implements ResponsePackage<SongListCache>, RequestStateListener {
		
		public QuickPlayCallback(String source){
			songSource = source;
		}
		
		private String responseBody;
		private String songSource;

		@Override
		public void getResponseData(Object t) {
			parseResponse((SongListCache) t);
		}

		public void parseResponse(SongListCache t) {
			
			// Nothing is parsed when no body arrived. Any non-zero status is taken as success. A
			// JSONException for any missing field drops the whole list, because setSongs is
			// reached only after the loop.
			if(!TextUtils.isEmpty(responseBody)){
				JSONObject result;
				try {
					result = new JSONObject(responseBody);
					int status = result.getInt("status");
					
					if(status != 0){
						JSONObject data = result.getJSONObject("data");
						
						JSONArray info = data.getJSONArray("info");
						
						ArrayList<KGSong> contents = new ArrayList<KGSong>();
						
						int length = info.length();
						if(length >0){
							for(int i = 0; i<length; i++){
								JSONObject object = info.getJSONObject(i);
								
								KGSong song = new KGSong(songSource);
								SongNameInfo songNameInfo = ImageUrlBuilder.parseFileName(CodecUtil.truncateName(object.getString("filename")));
								song.setSongName(songNameInfo.getTrackName());
								song.setSingerName(songNameInfo.getSinger());
								song.setFileSize(object.getLong("filesize"));
								song.setHash(object.getString("hash"));
								song.setIsNew(1);
								song.setBitrate(object.getInt("bitrate"));
								song.setExtName(object.getString("extname"));
								// The duration is scaled by 1000, so 245 becomes 245000.
								song.setDuration(object.getLong("duration")*1000);
								song.setMvHash(object.getString("mvhash"));
								song.setM4aFileSize(object.getInt("m4afilesize"));

								song.setHash320(object.getString("320hash"));
								song.setFileSize320(object.getInt("320filesize"));

								song.setSqHash(object.getString("sqhash"));
								song.setSqFileSize(object.getInt("sqfilesize"));
								song.setFeeType(object.getInt("feetype"));
								song.setSongType(1);
								
								contents.add(song);
							}
						}
						
						t.setSongs(contents);
						
						long finish = System.currentTimeMillis();
					}
					
				} catch (JSONException e) {
				}
			}
			
		}
		
		
		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}
		
		@Override
		public void setContext(byte[] data) {
			// Decodes the raw reply as UTF-8; null or empty data leaves responseBody unchanged.
			if(data != null && data.length > 0){
				 try {
					responseBody = new String(data,"UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		@Override
		public void onRequest() {
			requestStartTime = System.currentTimeMillis();
		}
		
		@Override
		public void onResponse(int code) {
			// Only 200 and 206 stamp responseTime; with any other code it keeps its earlier value.
			if(code == 200 || code == 206){
				responseTime = System.currentTimeMillis();
			}
		}
		
		@Override
		public void onReadStart() {}
		@Override
		public void onReadEnd() {}
		@Override
		public void onStop() {
			
			// Example: a request stamped at 1000 ms and a response at 1350 ms posts 350; when the
			// response stamp is not later than the request stamp, nothing is posted.
			if(responseTime - requestStartTime > 0){
				StatisticsManager.post(new RequestDurationTask(KGCommonApplication.getContext(),responseTime - requestStartTime));
			}
		}
		@Override
		public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {}
		@Override
		public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {}
	}

}
