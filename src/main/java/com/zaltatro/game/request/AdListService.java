/*
 * Fetches one page of ads (command 11) with the given page number and page size, and returns them
 * as an AdListResponse. fetchAdList resets requestedCmds to the single command and sends a
 * one-entry batch through the shared NetworkClient. AdListParser fills a new response. The parser
 * pairs reply entries with requestedCmds by position. It reports success only when a list of ads
 * was actually stored.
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

public class AdListService {
		
	/**
	 * Reset and appended on every fetchAdList call.
	 */
	private ArrayList<Integer> requestedCmds;	
	public AdListService(){
		super();
		requestedCmds = new ArrayList<Integer>();		
	}
	
	public AdListResponse fetchAdList(int page, int pageSize) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		
		params.put("i", 11);
		params.put("page", page);
		params.put("pagesize", pageSize);
		
		requestList.add(params);
		
		// Cleared before adding, so index 0 of the reply is read as command 11 whatever earlier
		// calls sent.
		requestedCmds.clear();
		requestedCmds.add(11);		
		
		AdListRequest requestPackage = new AdListRequest();
		
		ResponsePackage responsePackage =  new AdListParser();
		
		AdListResponse adListResponse = new AdListResponse();
		
		requestPackage.setCmdList(requestList);
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		responsePackage.getResponseData(adListResponse);
		
		return adListResponse;
	}
	
	private class AdListRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	public static class AdListResponse extends ResultInfo{   		
		private ArrayList<AdInfo> adInfos;
		
		public AdListResponse(){
			super();
		}	
		
		public ArrayList<AdInfo> getAdInfos(){
			return adInfos;
		}
		
		public void setAdInfos(ArrayList<AdInfo> infos) {
			this.adInfos = infos;
		}
	}
	
	private class AdListParser extends BaseResponseHandler<AdListResponse>{
		@Override
		protected void parseResponse(AdListResponse responseObj, String str) {
			try{
				JSONArray jsons = new JSONArray(str);
				int len = jsons.length();
				// Reply index i is paired with requestedCmds.get(i). The reply's own "i" field is
				// not read.
				for(int i = 0;i < len && i < requestedCmds.size();++i){
					int cmd = requestedCmds.get(i);					
					JSONObject jsonResponse = jsons.getJSONObject(i);
					JSONObject jsonRes = jsonResponse.getJSONObject("res");
					int code = jsonRes.getInt("code");
					if(code == 1 && cmd == 11){
						// getJSONArray throws when data is absent or not an array. Control then
						// goes to the catch and the setOk call is skipped.
						JSONArray json_data = jsonRes.getJSONArray("data");
						if(json_data != null){
							int numData = json_data.length();
							ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
							// Every element must be an object. One bad element throws and discards
							// the whole page, because adInfos is stored only after this loop
							// finishes.
							for(int j = 0;j < numData;++j){
								JSONObject adInfoJson = json_data.getJSONObject(j);
								AdInfo adInfo = new AdInfo(34);
								AdInfo.populateFromJson(adInfo, adInfoJson);
								adInfos.add(adInfo);
							}
							// This is only reached for code 1. Otherwise adInfos stays null and
							// success is not set to true.
							responseObj.setAdInfos(adInfos);
						}
					}
				}
				// ok mirrors whether a list was stored. A successful empty page gives an empty
				// list and ok true, while any other code gives ok false.
				responseObj.setOk(responseObj.getAdInfos() != null);
			}catch(JSONException e){
				e.printStackTrace();
			}
			
		}
		
	}
}
