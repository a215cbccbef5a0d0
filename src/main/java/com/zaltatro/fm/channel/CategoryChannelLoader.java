/*
 * Fetches one category's channel list over HTTP and turns the JSON reply into a ChannelResponse.
 * loadCategory builds a GET request with three positional parameters and sends it through the
 * shared NetworkClient. It then copies the client's request timing and asks the response handler
 * to parse the stored body into the result. The handler keeps the bytes given to setContext and
 * parses them only when getResponseData is called, so the request must run first. Network and
 * parse errors are swallowed, and a failed load returns a ChannelResponse whose list is still the
 * empty one its constructor made.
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
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryChannelLoader {
	/**
	 * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
	 * publishes a fully built object to other threads.
	 */
	private static volatile CategoryChannelLoader instance = null;
	
	protected CategoryChannelLoader() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Checks without locking first so later calls skip synchronization. It checks again under the
	 * class lock so two racing threads create only one instance.
	 */
	public static CategoryChannelLoader getInstance() {
		if (instance == null) {
			synchronized (CategoryChannelLoader.class) {
				if (instance == null) {
					instance = new CategoryChannelLoader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Parameters are positional: for typeKey 7 the list is [hot_list, 2, 7]. Each call builds a
	 * new request, handler and result, so calls share no parse state.
	 */
	public ChannelResponse loadCategory(int typeKey) {
		ArrayList<String> params = new ArrayList<String>();
		params.add("hot_list");
		params.add("2");
		params.add(String.valueOf(typeKey));
		
		BaseParamsRequest req = new CategoryChannelRequest(params);
		ResponsePackage res = new CategoryChannelResponse();
		ChannelResponse channelResponse = new ChannelResponse();
		
		NetworkClient httpClient = NetworkClient.getInstance();
		// Any exception from the request is ignored and parsing still runs. If no body was stored,
		// the handler leaves the result unchanged.
		try {
			httpClient.request(req, res);
		} catch (Exception e) {
		}
		
		// Timing is read from the shared client right after this request and before parsing.
		channelResponse.networkResult = httpClient.getRequestTiming();
		
		res.getResponseData(channelResponse);
		
		return channelResponse;
	}
	
	private class CategoryChannelResponse extends ResponseCodeHandler<ChannelResponse> {

		private byte[] data;

		private CategoryChannelResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void getResponseData(Object obj) {
			ChannelResponse res = (ChannelResponse) obj;
			parseResponse(res);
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
		 * Reads hot_list as a string and re-parses it as an array, so the field must be an array
		 * or its text form. A missing, JSON null, empty or zero-length list leaves the result
		 * untouched, and setOk is not called.
		 */
		public void parseResponse(ChannelResponse httpResponse) {
			if (data == null) {
				if (data == null)
					return;
			}

			String respStr = new String(data);
			try {
				JSONObject json = new JSONObject(respStr);
				if ( !json.isNull("hot_list") ) {
					String dataNode = json.getString("hot_list");
					if ( !TextUtils.isEmpty(dataNode) ) {
						JSONArray jsonArray = new JSONArray(dataNode);
						int len = jsonArray.length();
						if (len > 0) {
							ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
							HashMap<Long, RadioEntry> channelMap = new HashMap<Long, RadioEntry>();

							// Every entry needs channel_key, channel_name, channel_image_url,
							// program_key, program_name and listener_count. A missing one throws
							// and the catch below swallows it. No partial list is stored, because
							// the setters run only after the loop.
							for (int i = 0; i < len; i++) {
								JSONObject channelJson = (JSONObject) jsonArray.get(i);

								RadioEntry c = new RadioEntry();
								c.setRadioKey(channelJson.getLong("channel_key"));
								c.setRadioName(channelJson.getString("channel_name"));
								if ( !channelJson.isNull( "hz" ) ) {
									String hz = channelJson.getString( "hz" );
									if ( !TextUtils.isEmpty( hz ) && !hz.equals( "null" ) ) {
										// Keeps only the text before the first space, so "98.5
										// MHz" becomes "98.5". The literal string "null" is
										// skipped like an empty value.
										hz = hz.split( " " )[ 0 ];
										c.setRadioHz( hz );
									}
								}
								c.setImageUrl(channelJson.getString("channel_image_url"));
								c.setProgramKey(channelJson.getLong("program_key"));
								c.setProgramName(channelJson.getString("program_name"));
								c.setListenerCount(channelJson.getInt("listener_count"));
								if ( !channelJson.isNull( "program_compere" ) ) {
									c.setAnchor( channelJson.getString( "program_compere" ) );
								}
								// A repeated channel_key overwrites the earlier map entry while
								// the list keeps both, so the list and map can differ in size.
								channelMap.put(c.getRadioKey(), c);
								channels.add(c);
							}

							httpResponse.setOk(true);
							httpResponse.setChannels(channels);
							httpResponse.setChannelMap(channelMap);
						}
					}
				}
			} catch (Exception e) {				
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
	}

	private class CategoryChannelRequest extends BaseParamsRequest {

		public CategoryChannelRequest(ArrayList<String> params) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			setParams(params);
		}
		@Override
		public ConfigKey getConfigKey() {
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
