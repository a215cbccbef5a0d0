/*
 * Fetches the channel list from the endpoint configured under rankList and returns the response's
 * data array. fetchChannelData sends a ChannelDataRequest through NetworkClient with a
 * JsonArrayResponse as handler, then asks that handler to parse the bytes it stored. Network
 * exceptions propagate to the caller, while a missing or malformed body yields null instead of an
 * exception.
 */
package com.zaltatro.fm.protocol;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.fm.app.FMConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseHandlerBase;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责加载频道列表
 */
public class ChannelDataLoader {
	
	private static ChannelDataLoader instance;
	
	public static ChannelDataLoader getInstance(){
		// The loader keeps no fields, so its single instance carries nothing from one call to the
		// next.
		if(instance == null){
			instance = new ChannelDataLoader();
		}
		return instance;
	}
	private ChannelDataLoader(){}
	
	/**
	 * 负责从网络获取初始频道数据
	 * @return JSONArray
	 * @throws Exception 
	 */
	public JSONArray fetchChannelData() throws Exception{
		
		JsonArrayResponse response = new JsonArrayResponse();
		
		ChannelDataRequest request = new ChannelDataRequest();
		
		NetworkClient fetcher = NetworkClient.getInstance();
		try{
			fetcher.request(request, response);
		}catch(Exception e){
			throw e;
		}
		
		return response.parseChannelArray();
	}
	
	/**
	 * 从json字符串解析出JSONArray
	 */
	class JsonArrayResponse extends ResponseHandlerBase<Object>{

		private byte[] content;
		@Override
		public void setContext(byte[] c) {
			content = c;
		}

		@Override
		public void onHeaderException(int errorCode, String message, int retry, Header[] headers) {
		}

		@Override
		public void onContentException(int errorCode, String content,int retry, byte[] arg3) {
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void getResponseData(Object res) {
		}
		
		/**
		 * 返回频道列表的JSONArray
		 * @return
		 */
		public JSONArray parseChannelArray(){
			
			if(content != null){
				// Bytes are decoded with the platform default charset, which on Android is UTF-8.
				String json = new String(content);
				
				try{
					JSONObject resJson = new JSONObject(json);
					// Both keys must be present and non-null, but the value of status is not
					// compared, so {"status":0,"data":[...]} still returns the array. getJSONArray
					// throws if data is not an array, and the catch turns that into null.
					if(!resJson.isNull("status") && !resJson.isNull("data")){
						JSONArray dataJArray = resJson.getJSONArray("data");
						if(dataJArray != null){
							return dataJArray;
						}
					}
				}catch(Exception e){
					//json解析失败等异常情况
				}
			}
			return null;
		}
		
	}
	
	/**
	 * 获取频道列表请求
	 */
	private class ChannelDataRequest extends BaseParamsRequest{

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return FMConfigKeys.rankList;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}
		
		@Override
		public String getRequestModuleName() {
			return null;
		}
	};
}
