/*
 * Requests one page of ads as a single-command batch to the API URL and turns the reply into a
 * list of AdInfo objects. requestAdList records the command number in cmds, sends the command
 * through AdListHttpRequest and then has AdListResponseHandler fill an AdListResponse. The handler
 * reads the reply array in step with cmds, so reply entry i is treated as answering the command
 * stored at index i.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AdInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListRequest extends BaseRequest {
	
	/**
	 * Command numbers sent, in order. Each requestAdList call appends one, and the handler uses
	 * the list both to limit how many reply entries it reads and to decide which command each
	 * entry answers.
	 */
	private ArrayList<Integer> cmds;
	
	
	
	public AdListRequest() {
		cmds = new ArrayList<Integer>();
	}



	public static class AdListResponse extends ResultInfo {

		private ArrayList<AdInfo> ads;

		public ArrayList<AdInfo> getAds() {
			return ads;
		}

		public void setAds(ArrayList<AdInfo> adInfos) {
			this.ads = adInfos;
		}

	}


	public AdListResponse requestAdList(int page, int pagesize)
			throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();


		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 11);
		cmd.put("page", page);
		cmd.put("pagesize", pagesize);
		cmdList.add(cmd);
		cmds.add(11);

		AdListHttpRequest requestPackage = new AdListHttpRequest();
		ResponsePackage responsePackage = new AdListResponseHandler();
		AdListResponse responseObj = new AdListResponse();
		requestPackage.setCmdList(cmdList);
		sendRequest(requestPackage, responsePackage);
		// Called after sendRequest has run with this same handler; exceptions from either call
		// reach the caller.
		responsePackage.getResponseData(responseObj);
		return responseObj;
		
	}
	
	

	private class AdListHttpRequest extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class AdListResponseHandler extends
			BaseResponseHandler<AdListResponse> {

	

		@Override
		protected void parseResponse(AdListResponse responseObj, String jsonStr) {

			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					// A reply with more entries than recorded commands is cut off here; with two
					// entries and one command, only entry 0 is read.
					if (i >= cmds.size()) {
						break;
					}
					int command = cmds.get(i);
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					// A missing res, code or data key throws JSONException, which is printed and
					// leaves ok unset.
					if (jsonRes.getInt("code") == 1) {
						if (command == 11) {
							JSONArray data = jsonRes.getJSONArray("data");
							if (data != null) {
								int num = data.length();
								ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
								for (int j = 0; j < num; j++) {
									JSONObject json = data.getJSONObject(j);
									AdInfo adInfo = new AdInfo(34);
									AdInfo.populateFromJson(adInfo, json);
									adInfos.add(adInfo);
								}
								
								responseObj.setAds(adInfos);
								
								
							}

						}

					}
				}
				// Reached whenever the whole array parses, so ok is true even when no entry had
				// code 1 and ads is still null.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
