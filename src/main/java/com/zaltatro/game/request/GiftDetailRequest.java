/*
 * Fetches one gift's details for a user and returns them in GiftExchangeRequest's response type,
 * filling its gift info. fetchGiftDetail records the command in cmds, sends the single-command
 * batch to the API URL and lets GiftDetailResponseHandler parse the reply array.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.GiftInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailRequest extends BaseRequest {

	private ArrayList<Integer> cmds;

	public GiftDetailRequest() {
		cmds = new ArrayList<Integer>();
	}

	public GiftExchangeRequest.GiftExchangeResponse fetchGiftDetail(int userid, long giftid)
			throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 18);
		cmd.put("userid", userid);
		cmd.put("giftid", giftid);
		cmdList.add(cmd);
		cmds.add(18);

		GiftDetailHttpRequest requestPackage = new GiftDetailHttpRequest();
		ResponsePackage responsePackage = new GiftDetailResponseHandler();
		// Uses GiftExchangeRequest's response class instead of a class of its own, so callers of
		// both requests get the same result type.
		GiftExchangeRequest.GiftExchangeResponse responseObj = new GiftExchangeRequest.GiftExchangeResponse();
		requestPackage.setCmdList(cmdList);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	private class GiftDetailHttpRequest extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class GiftDetailResponseHandler extends
			BaseResponseHandler<GiftExchangeRequest.GiftExchangeResponse> {

		@Override
		protected void parseResponse(GiftExchangeRequest.GiftExchangeResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					// Reading stops once the entry count reaches the number of recorded commands.
					if (i >= cmds.size()) {
						break;
					}

					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int command = jsonObj.getInt("i");
					if (jsonRes.getInt("code") == 1) {

						// A successful entry with null or missing data is skipped, which leaves
						// giftInfo unset while ok still becomes true below.
						if (jsonRes.isNull("data")) {
							continue;
						}

						if (command == 18) {
							JSONObject data = jsonRes.getJSONObject("data");

							GiftInfo giftInfo = new GiftInfo();
							GiftInfo.fillFromJson(giftInfo, data);
							
							responseObj.setGiftInfo(giftInfo);
						}
					}
				}
				// Reached whenever the array parses, even if no entry had code 1; JSON errors are
				// printed and leave ok unset.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
