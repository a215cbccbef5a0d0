/*
 * Loads the hot channel list, preferring a cached copy of the raw JSON over the network.
 * loadHotList first reads cache slot 0 under "type_category". A non-empty string is parsed
 * directly; otherwise a GET with [hot_list, 0, 0] is sent and the handler passes the body text to
 * the same outer parseResponse. Parsing fills the ChannelResponse and writes the raw JSON back to
 * the cache only when a non-empty list was built, so failed or empty replies are not cached.
 * Errors are swallowed and leave the result's list empty.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.util.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotListLoader {
	/**
	 * volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile HotListLoader instance = null;
	
	protected HotListLoader() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public static HotListLoader getInstance() {
		if (instance == null) {
			synchronized (HotListLoader.class) {
				if (instance == null) {
					instance = new HotListLoader();
				}
			}
		}
		return instance;
	}
	
	public ChannelResponse loadHotList() {
		ChannelResponse channelResponse = new ChannelResponse();
		// The current time is passed to the cache read. On a hit the text is parsed without a
		// network call, and networkResult stays null.
		String responseData = CacheManager.getInstance().readCache( System.currentTimeMillis(), "type_category", 0);
		if ( !StringUtils.isEmpty( responseData ) ) {
			// This parse also calls saveCache, so a cache hit rewrites the same text with the
			// current time.
			parseResponse( responseData, channelResponse );
		} else {	
			ArrayList<String> params = new ArrayList<String>();
			params.add("hot_list");
			params.add("0");
			params.add("0");
			
			HotListRequest req = new HotListRequest(params);
			ResponsePackage res = new HotListResponse();
			
			NetworkClient httpClient = NetworkClient.getInstance();
			try {
				httpClient.request(req, res);
			} catch (Exception e) {
			}
			// Read from the shared client right after the request, so it reflects this call.
			channelResponse.networkResult = httpClient.getRequestTiming();
			
			res.getResponseData(channelResponse);
		}
		
		return channelResponse;
	}
	
	/**
	 * Shared by the cache path and the network path. It requires a hot_list field holding a
	 * non-empty array whose entries each carry channel_key, channel_name, channel_image_url,
	 * program_key, program_name and listener_count. Any missing field throws and is swallowed,
	 * leaving both the result and the cache untouched.
	 */
	private void parseResponse( String responseData, ChannelResponse httpResponse ) {
		if ( !StringUtils.isEmpty( responseData ) ) {
			try {
				JSONObject json = new JSONObject( responseData );
				if ( !json.isNull("hot_list") ) {
					String dataNode = json.getString("hot_list");
					if ( !TextUtils.isEmpty( dataNode ) ) {
						JSONArray jsonArray = new JSONArray(dataNode);
						int len = jsonArray.length();
						if (len > 0) {
							ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
							HashMap<Long, RadioEntry> channelMap = new HashMap<Long, RadioEntry>();
	
							for (int i = 0; i < len; i++) {
								JSONObject channelJson = (JSONObject) jsonArray.get(i);
	
								RadioEntry c = new RadioEntry();
								c.setRadioKey(channelJson.getLong("channel_key"));
								c.setRadioName(channelJson.getString("channel_name"));
								if ( !channelJson.isNull( "hz" ) ) {
									String hz = channelJson.getString( "hz" );
									if ( !TextUtils.isEmpty( hz ) && !hz.equals( "null" ) ) {
										// Keeps the part before the first space, so "98.5 MHz"
										// becomes "98.5", and skips the literal "null".
										hz = hz.split( " " )[ 0 ];
										c.setRadioHz( hz );
									}
								}
								c.setImageUrl( channelJson.getString("channel_image_url") );
								c.setProgramKey( channelJson.getLong("program_key") );
								c.setProgramName( channelJson.getString("program_name") );
								c.setListenerCount( channelJson.getInt("listener_count") );
								if ( !channelJson.isNull( "program_compere" ) ) {
									c.setAnchor( channelJson.getString( "program_compere" ) );
								}
								// A duplicate channel_key keeps only the last entry in the map but
								// both in the list.
								channelMap.put(c.getRadioKey(), c);
								channels.add(c);
							}
	
							httpResponse.setOk(true);
							httpResponse.setChannels(channels);
							httpResponse.setChannelMap(channelMap);
							
							// Runs only after every entry parsed, so only complete, non-empty
							// replies are cached. A saveCache exception is also swallowed, but the
							// result has already been filled by then.
							CacheManager.getInstance().saveCache( responseData, System.currentTimeMillis(), "type_category", 0);
						}
					}
				}
			} catch (Exception e) {				
			}
		}
	}
	
	private class HotListResponse extends ResponseCodeHandler<ChannelResponse> {

		private byte[] data;

		private HotListResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void getResponseData(Object obj) {
			ChannelResponse res = (ChannelResponse) obj;
			handleResponse(res);
		}

		@Override
		public void onContentException(int errorCode, String url, int statusCode, byte response[]) {
		}

		@Override
		public void onHeaderException(int errorCode, String url, int statusCode, Header headers[]) {
		}

		@Override
		public void setContext(byte[] obj) {
			data = obj;
		}

		/**
		 * A null or zero-length body skips parsing. The catch covers only exceptions from the
		 * string conversion or ones escaping parseResponse. Its retry with an empty string changes
		 * nothing, because parseResponse ignores empty input.
		 */
		public void handleResponse(ChannelResponse httpResponse) {
			try {
				if ( data != null && data.length > 0 ) {
					String responseData = new String(data);					
					parseResponse( responseData, httpResponse );
				}
			} catch (Exception e) {
				e.printStackTrace();
				parseResponse( "", httpResponse );
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}

	private class HotListRequest extends BaseParamsRequest {

		public HotListRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.setParams(params);
		}
		@Override
		public ConfigKey getConfigKey() {
			// Uses the same CHANNEL_LIST key as CategoryChannelLoader and TypeChannelLoader; only
			// the positional parameters differ.
			return AppConfigKeys.CHANNEL_LIST;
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
			return null;
		}
	}
}
