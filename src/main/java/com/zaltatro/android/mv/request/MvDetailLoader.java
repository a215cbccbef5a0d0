/*
 * Fetches the details of one MV by its hash. loadDetail sends a GET request with the hash and the
 * platform code, then reads the client's request timing, parses the reply into a new
 * MvDetailResponse and attaches that timing. The handler keeps the body as UTF-8 text and copies
 * fields from data.info into the result, leaving any field it did not reach as null.
 */
package com.zaltatro.android.mv.request;


import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.android.app.config.AppConfigKeys;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MvDetailLoader {
	private Context appContext;
	public MvDetailLoader(Context context){
		this.appContext = context;
	}
	
	public MvDetailResponse loadDetail(String mvhash){
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		params.put("",mvhash);
		// The platform code is taken from the application context of the given context.
		params.put("plat",NetworkUtils.getPlatformCode(appContext.getApplicationContext()));
		
		MvDetailRequest req = new MvDetailRequest();
		MvDetailResponseHandler resp = new MvDetailResponseHandler();
		NetworkClient httpClient = NetworkClient.getInstance();
		
		req.setParams(params);

		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
		}
		// Read after the request returns or fails, so it is whatever timing the singleton client
		// holds at that moment.
		RequestTiming delay = httpClient.getRequestTiming();
		MvDetailResponse mvDetail = new MvDetailResponse();
		// Parsing runs even when the request threw; with no text the result keeps all fields null.
		resp.getResponseData(mvDetail);
		mvDetail.networkInfo = delay;
		return mvDetail;
	}
	
	
	


		
	public class MvDetailResponseHandler implements ResponsePackage<MvDetailResponse> {
		private String responseText;

		@Override
		public void getResponseData(Object obj) {
			MvDetailResponse mvDetail = (MvDetailResponse) obj;
			parseDetail(mvDetail);
		}

		@Override
		public void setContext(byte[] responseBytes) {
			// Reset first so an empty or failed body leaves no stale text behind.
			responseText = null;
			if(responseBytes == null || responseBytes.length == 0)return;
			try {
				responseText = new String(responseBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@SuppressWarnings("unused")
		public void parseDetail(MvDetailResponse mvDetail) {
			if (responseText != null) {
				try {
					JSONObject jsonData = new JSONObject(responseText);
					
					int status = jsonData.getInt("status");
					// Only status 0 stops here; any other value goes on to read the data.
					if(status == 0){
						return;
					}
					JSONObject dataObj = jsonData.getJSONObject("data");
					JSONObject infoObj = dataObj.getJSONObject("info");
					// getString throws on a missing key and the catch stops the parse; for
					// example, a missing intro leaves description and updateTime null while the
					// earlier fields stay set.
					mvDetail.fileName = infoObj.getString("filename");
					mvDetail.singerName = infoObj.getString("singername");
					mvDetail.hash = infoObj.getString("hash");
					mvDetail.singerExtra = infoObj.getString("");
					mvDetail.description = infoObj.getString("intro");
					mvDetail.updateTime = infoObj.getString("update");					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onHeaderException(int netException, String url,
				int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url,
				int statusCode, byte[] content) {
			
		}
	}
	
	
	public class MvDetailRequest extends RequestPackage implements ConfigKeyProvider{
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
    		return "";
    	}
    	
    	@Override
    	public ConfigKey getConfigKey() {
    		return AppConfigKeys.MV_DETAIL;
    	}
	}

	/**
	 * Plain holder for the parsed fields plus the timing attached by loadDetail.
	 */
	public class MvDetailResponse{
		public String fileName;
		public String hash;
		public String singerName;
		public String singerExtra;
		public String description;
		public String updateTime;
		
		public RequestTiming networkInfo;
		@Override
		public String toString() {
			// Puts singerExtra directly after singerName with no separator between them.
			return "MVDetailResponse [filename=" + fileName
					+ ", hash=" + hash + ", singername=" + singerName
					+ "" + singerExtra + ", description=" + description
					+ ", update=" + updateTime + "]";
		}

	}
}
