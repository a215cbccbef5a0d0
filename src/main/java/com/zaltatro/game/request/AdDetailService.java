/*
 * Fetches one ad by id (command 12) from the game API and returns it as an AdDetailResponse.
 * fetchAd resets requestedCmds to that single command and sends a one-entry batch through the
 * shared NetworkClient. AdDetailParser then fills a new response. The parser takes each entry's
 * command from requestedCmds by position rather than from the reply's "i" field, so the reply
 * order has to match the request order.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.entity.AdInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailService {
	
	/**
	 * Reset and appended on every fetchAd call.
	 */
	private ArrayList<Integer> requestedCmds;
	
	public AdDetailService(){
		super();
		requestedCmds = new ArrayList<Integer>();
	}
	
	public AdDetailResponse fetchAd(long adId) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		
		params.put("i", 12);
		params.put("adid", adId);		
		
		requestList.add(params);
		// Cleared first so that the parser pairs reply index 0 with command 12 and not with
		// commands from earlier calls.
		requestedCmds.clear();
		requestedCmds.add(12);
		
		AdDetailRequest requestPackage = new AdDetailRequest();
		
		ResponsePackage responsePackage =  new AdDetailParser();
		
		AdDetailResponse adDetailResponse = new AdDetailResponse();
		
		requestPackage.setCmdList(requestList);
		NetworkClient.getInstance().request(requestPackage,responsePackage);
		responsePackage.getResponseData(adDetailResponse);
		
		return adDetailResponse;
	}
	
	private class AdDetailRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	public static class AdDetailResponse extends ResultInfo{   		
		private AdInfo adInfo;
		
		public AdDetailResponse(){
			super();
		}	
		
		public AdInfo getAdInfo(){
			return adInfo;
		}
		
		public void setAdInfo(AdInfo info) {
			this.adInfo = info;
		}
	}
	
	private class AdDetailParser extends BaseResponseHandler<AdDetailResponse>{
		@Override
		protected void parseResponse(AdDetailResponse responseObj, String str) {
			try{
				JSONArray jsons = new JSONArray(str);
				int len = jsons.length();
				// Reply index i is matched to requestedCmds.get(i). With one command, only the
				// first reply entry is read.
				for(int i = 0;i < len && i < requestedCmds.size();++i){
					int cmd = requestedCmds.get(i);					
					JSONObject jsonResponse = jsons.getJSONObject(i);
					JSONObject jsonRes = jsonResponse.getJSONObject("res");
					int code = jsonRes.getInt("code");
					if(code == 1 && cmd == 12){
						// getJSONObject throws when data is missing or not an object, which jumps
						// to the catch and past setOk below.
						JSONObject json_data = jsonRes.getJSONObject("data");
						if(json_data != null){
							AdInfo adInfo = new AdInfo(35);
							AdInfo.populateFromJson(adInfo,json_data);
							responseObj.setAdInfo(adInfo);
						}
					}
				}
				// Set whenever the array parses without error, even when code was not 1 and adInfo
				// is still null, so callers need to check getAdInfo as well.
				responseObj.setOk(true);
			}catch(JSONException e){
				e.printStackTrace();
			}
			
		}
		
	}
}
