/*
 * Loads the channel list for one type index, trying a cache entry before the network. Each
 * instance is bound to one index, which selects both the cache slot under "type_category" and the
 * request parameters. On a cache miss loadType sends a GET through the shared NetworkClient and
 * records timing. The handler then passes the body text to the outer parseResponse, which reads
 * program_info_list into a ChannelResponse and caches the raw JSON after a successful non-empty
 * parse. Errors are swallowed, leaving the result's list empty.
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

public class TypeChannelLoader {
	/**
	 * Fixed at construction. It is always the cache slot, and for every value except 11 it is also
	 * the type_key parameter.
	 */
	private int index;

	public TypeChannelLoader(int index) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.index = index;
	}

	public ChannelResponse loadType() {
		ChannelResponse channelResponse = new ChannelResponse();
		// HotListLoader reads and writes the same "type_category" name with slot 0.
		String responseData = CacheManager.getInstance().readCache( System.currentTimeMillis(), "type_category", index);
		if ( !StringUtils.isEmpty( responseData ) ) {
			parseResponse( responseData, channelResponse );
		} else {
			BaseParamsRequest req = null;
	
			ArrayList<String> params = new ArrayList<String>();
			params.add("program_info_list");
			params.add("type");
	
			// Index 11 sends [program_info_list, type, 1, type_key, 1]. Any other index, say 5,
			// sends [program_info_list, type, 2, type_key, 5]. The cache slot stays the raw index
			// in both cases.
			if (index == 11) {
				params.add("1");
				params.add("type_key");
				params.add("1");
	
				req = new TypeChannelRequest(params);
			} else {
				params.add("2");
				params.add("type_key");
				params.add(String.valueOf(index));
	
				req = new TypeChannelRequest(params);
			}
	
			ResponsePackage res = new TypeChannelResponse();
	
			NetworkClient httpClient = NetworkClient.getInstance();
			try {
				httpClient.request(req, res);
			} catch (Exception e) {
	
			}
			// Timing is taken from the shared client immediately after this request and before
			// parsing.
			channelResponse.networkResult = httpClient.getRequestTiming();
			res.getResponseData(channelResponse);
		}
		return channelResponse;
	}
	
	/**
	 * Requires a program_info_list field holding a non-empty array, and each entry must carry
	 * channel_key, channel_name, channel_image_url, program_key, program_name and listener_count
	 * or the whole parse is dropped. Because the cache path also calls this, a cache hit re-saves
	 * the text with the current time.
	 */
	private void parseResponse( String responseData, ChannelResponse httpResponse ) {
		if ( !StringUtils.isEmpty( responseData ) ) {
			try {
				JSONObject json = new JSONObject( responseData );
				if ( !json.isNull( "program_info_list" ) ) {
					String dataNode = json.getString( "program_info_list" );
					if ( !TextUtils.isEmpty( dataNode ) ) {
						JSONArray jsonArray = new JSONArray( dataNode );
						int len = jsonArray.length();
						if ( len > 0 ) {
							ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
							HashMap<Long, RadioEntry> channelMap = new HashMap<Long, RadioEntry>();

							for ( int i = 0; i < len; i++ ) {
								JSONObject channelJson = (JSONObject)jsonArray.get( i );

								RadioEntry c = new RadioEntry();
								c.setRadioKey( channelJson.getLong( "channel_key" ) );
								c.setRadioName( channelJson.getString( "channel_name" ) );
								if ( !channelJson.isNull( "hz" ) ) {
									String hz = channelJson.getString( "hz" );
									if ( !TextUtils.isEmpty( hz ) && !hz.equals( "null" ) ) {
										// Keeps the text before the first space, so "87.6 AM"
										// becomes "87.6". The literal "null" counts as absent.
										hz = hz.split( " " )[ 0 ];
										c.setRadioHz( hz );
									}
								}
								c.setImageUrl( channelJson.getString( "channel_image_url" ) );
								c.setProgramKey( channelJson.getLong( "program_key" ) );
								c.setProgramName( channelJson.getString( "program_name" ) );
								c.setListenerCount( channelJson.getInt( "listener_count" ) );
								if ( !channelJson.isNull( "program_compere" ) ) {
									c.setAnchor( channelJson.getString( "program_compere" ) );
								}
								// A repeated channel_key leaves one map entry, the last, while the
								// list keeps each occurrence.
								channelMap.put( c.getRadioKey(), c );
								channels.add( c );
							}

							httpResponse.setOk( true );
							httpResponse.setChannels( channels );
							httpResponse.setChannelMap( channelMap );
							
							// Saved under this instance's index, and only after every entry
							// parsed.
							CacheManager.getInstance().saveCache( responseData, System.currentTimeMillis(), "type_category", index);
						}
					}
				}
			} catch ( Exception e ) {				
			}
		}
	}

	private class TypeChannelResponse extends
			ResponseCodeHandler<ChannelResponse> {

		private byte[] data;

		private TypeChannelResponse() {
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
		 * With a null body, new String throws NullPointerException. The catch turns that into a
		 * parse of an empty string, which leaves the result unchanged. An empty array gives an
		 * empty string, which parseResponse also ignores.
		 */
		public void handleResponse(ChannelResponse httpResponse) {
			try {
				String responseData = new String(data);
				parseResponse( responseData, httpResponse );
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

	private class TypeChannelRequest extends BaseParamsRequest {

		public TypeChannelRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.setParams(params);
		}

		@Override
		public ConfigKey getConfigKey() {
			// Same CHANNEL_LIST key as the hot-list and category loaders; the parameters built in
			// loadType select the type.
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
