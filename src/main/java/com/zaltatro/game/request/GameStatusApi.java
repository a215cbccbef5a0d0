/*
 * Sends batch command 1701 with a game id to the shared API URL and reports whether the reply
 * could be read. queryGameStatus appends the command code to requestCodes, which GameStatusHandler
 * uses to bound how many reply entries it walks. Exceptions from sending propagate to the caller,
 * while JSON errors during parsing are caught and leave ok unset.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStatusApi extends BaseRequest {

	/**
	 * Each queryGameStatus call appends one code here.
	 */
	private ArrayList<Integer> requestCodes;

	public GameStatusApi() {
		requestCodes = new ArrayList<Integer>();
	}

	public ResultInfo queryGameStatus(String gameId) throws Exception {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> params;
		params = new Hashtable<String, Object>();
		params.put("i", 1701);
		params.put("gameid", gameId);
		requestList.add(params);
		requestCodes.add(1701);

		// ------- 请求数据 和 返回数据结果封装 ----------------
		GameStatusRequest requestPackage;
		ResponsePackage responsePackage;
		ResultInfo responseObj;
		
		requestPackage = new GameStatusRequest();
		responsePackage = new GameStatusHandler();
		responseObj = new ResultInfo();

		requestPackage.setCmdList(requestList);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

	private class GameStatusRequest extends BatchRequest {
		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}
	}

	private class GameStatusHandler extends BaseResponseHandler<ResultInfo> {

		@Override
		protected void parseResponse(ResultInfo responseObj, String jsonStr) {

			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				// Reply entries beyond the number of recorded request codes are not read.
				for (int i = 0; i < size && i < requestCodes.size(); i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					// res and i are fetched only to check the structure: a missing key throws
					// JSONException, which skips setOk below. The code is read with optInt, which
					// yields 0 when absent, and its value does not change the result.
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					jsonObj.getInt("i");
					if (jsonRes.optInt("code") != 1) {
						continue;
					}
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
