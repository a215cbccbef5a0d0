/*
 * Fetches channel and current-program details for the given channel key string from the endpoint
 * under programList and parses them into a ChannelResult. fetchChannelInfo sends the key string as
 * the request's only parameter, lets NetworkClient fill a ChannelInfoResponse, then has that
 * response parse its stored bytes into a fresh result. Every exception, from the network call
 * through JSON parsing, is swallowed, so a result object is always returned. Only a full parse
 * calls setSuccess(true), and nothing is cached here.
 */
package com.zaltatro.fm.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fm.app.FMConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseHandlerBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责从网络获取频道内容，数据缓存由上层逻辑处理
 */
public class ChannelInfoFetcher {
	
	private static ChannelInfoFetcher instance;
	
	public static ChannelInfoFetcher getInstance() {
		if(instance == null) {
			instance = new ChannelInfoFetcher();
		}
		return instance;
	}
	
	private ChannelInfoFetcher() {};
	
	/**
	 * 获取频道的节目信息
	 * @param channelKeyString
	 * @return
	 */
	public ChannelResult fetchChannelInfo(String channelKeyString) {
		
		ArrayList<String> params = new ArrayList<String>();
		params.add(channelKeyString);
		ChannelInfoRequest request = new ChannelInfoRequest(params);
		ChannelInfoResponse response = new ChannelInfoResponse();
		
		ChannelResult result = new ChannelResult();
		NetworkClient fetcher = NetworkClient.getInstance();
		
		try {
			// A failed request is ignored. Parsing below still runs on whatever bytes, if any, the
			// handler was given.
			fetcher.request(request, response);
		} catch(Exception e) {
			
		}
		
		response.getResponseData(result);
		
		return result;
	}
	
	private class ChannelInfoResponse extends ResponseHandlerBase<ChannelResult> {

		private byte[] responseData;
		@Override
		public void getResponseData(ChannelResult res) {
			parseChannelInfo(res);
		}

		@Override
		public void setContext(byte[] content) {
			responseData = content;
		}

		@Override
		public void onHeaderException(int errorCode, String message, int y, Header[] headers) {
			
		}

		@Override
		public void onContentException(int errorCode, String content, int y, byte[] arg2) {
			
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void parseChannelInfo(ChannelResult result) {
			if(responseData != null) {
				String json = new String(responseData);
				
				try {
					JSONObject resJson = new JSONObject(json);
					// data is read as a string and parsed again as an array, which accepts either
					// a JSON array value or a string holding array text.
					if(!resJson.isNull("data")) {
						String dataJObj = resJson.getString("data");
						if(!TextUtils.isEmpty(dataJObj)) {
							JSONArray channelArray = new JSONArray(dataJObj);
							int size = channelArray.length();
							if(size > 0) {
								ArrayList<RadioEntry> channelList = new ArrayList<RadioEntry>();
								HashMap<Long, RadioEntry> resultHashMap = new HashMap<Long, RadioEntry>();
								for(int i = 0;i < size;i++) {
									// Each element must be an object, or the cast throws. A
									// missing required field (channel_key, channel_name,
									// channel_image_url, program_key, program_name or
									// listener_count) makes its getter throw, and then the whole
									// list is dropped.
									JSONObject channelObject = (JSONObject)channelArray.get(i);
									RadioEntry radio = new RadioEntry();
									radio.setChannelKey(channelObject.getLong("channel_key"));
									radio.setChannelName(channelObject.getString("channel_name"));
									if(!channelObject.isNull("hz")) {
										String str = channelObject.getString("hz");
										if(!TextUtils.isEmpty(str) && !str.equals("null")) {
											// Only the first space-separated token is kept, so
											// "97.4 MHz" becomes "97.4". An empty string or the
											// literal text "null" leaves the frequency unset.
											radio.setFrequency(str.split(" ")[0]);
										}
									}
									radio.setChannelImageUrl(channelObject.getString("channel_image_url"));
									radio.setProgramKey(channelObject.getLong("program_key"));
									radio.setProgramName(channelObject.getString("program_name"));
									radio.setListenerCount(channelObject.getInt("listener_count"));
									if(!channelObject.isNull("program_compere")) {
										radio.setProgramCompere(channelObject.getString("program_compere"));
									}
									// If two entries share a channel key, the map keeps the later
									// one while the list keeps both, so the list can be longer
									// than the map.
									resultHashMap.put(radio.getChannelKey(), radio);
									channelList.add(radio);
								}
								// These calls run only after the loop finishes. A parse that fails
								// midway therefore never marks the result successful and never
								// attaches partial lists.
								result.setSuccess(true);
								result.setRadioEntries(channelList);
								result.setEntryMap(resultHashMap);
							}
						}
					}
				} catch(Exception e) {
					
				}
			}
		}
		
	}
	
	private class ChannelInfoRequest extends BaseParamsRequest {

		public ChannelInfoRequest(ArrayList<String> params) {
			setParams(params);
		}
		
		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return FMConfigKeys.programList;
		}
		
	}
}
