/*
 * Asks the API whether a game has gifts, using one batched command, 1503, that carries the game
 * id. fetchGiftStatus records the id in commandIds, sends the package to the shared API URL and
 * lets the inner handler fill a GameGiftStatusResponse. The handler copies the integer under data
 * into hasGift. It marks ok only for the matching entry when code is 1 and data is not null.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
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

/**
 * 获取礼包列表状态
 * */
public class GameGiftStatusRequest extends BaseRequest {

	/**
	 * Ids of the commands sent by this instance. The parse loop is bounded by this list's size and
	 * the reply length, whichever is smaller.
	 */
	private ArrayList<Integer> commandIds;

	public GameGiftStatusRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public GameGiftStatusResponse fetchGiftStatus(String gameId)
			throws Exception {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 1503);
		curHash.put("gameid", gameId);
		requests.add(curHash);
		commandIds.add(1503);

		GameGiftStatusRequestPackage packageObj = new GameGiftStatusRequestPackage();
		ResponsePackage responseHandler = new GameGiftStatusResponsePackage();
		GameGiftStatusResponse response = new GameGiftStatusResponse();

		packageObj.setCmdList(requests);
		sendRequest(packageObj, responseHandler);
		responseHandler.getResponseData(response);
		return response;
	}

	private class GameGiftStatusRequestPackage extends BatchRequest {

		private GameGiftStatusRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class GameGiftStatusResponsePackage extends
			BaseResponseHandler<GameGiftStatusResponse> {

		private GameGiftStatusResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GameGiftStatusResponse response,
				String result) {
			try {
				JSONArray array = new JSONArray(result);
				int count = array.length();
				for (int i = 0; i < (count < commandIds.size() ? count
						: commandIds.size()); i++) {
					// getJSONObject and getInt throw when res, i or code is missing. Parsing then
					// ends in the catch with ok unset.
					JSONObject subJSONObject = array.getJSONObject(i);
					JSONObject innerJSONObject = subJSONObject
							.getJSONObject("res");
					int cmd = subJSONObject.getInt("i");
					if (innerJSONObject.getInt("code") == 1) {
						if (!innerJSONObject.isNull("data")) {
							if (cmd == 1503) {
								// 礼包数据
								response.setHasGift(innerJSONObject
										.optInt("data"));
								response.setOk(true);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class GameGiftStatusResponse extends ResultInfo {

		public GameGiftStatusResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public int getHasGift() {
			return hasGift;
		}

		public void setHasGift(int hasGift) {
			this.hasGift = hasGift;
		}

		/**
		 * Holds the raw integer taken from data, and is 0 until set.
		 */
		int hasGift;
	}
}
