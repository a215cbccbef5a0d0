/*
 * Requests a game's name and icon URL from the shared API endpoint using one batched command,
 * 1501, keyed by game id. fetchGameBasicInfo records the command id in commandIds, builds the
 * command list, sends it through BaseRequest.sendRequest and hands a fresh GameBasicInfoResponse
 * to the response handler. The inner handler reads commandIds while parsing, so the id is added
 * before sending. The ok flag is set only when the matching reply entry has code 1 and an object
 * under data.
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

/*
 * 获取游戏基本信息
 * */
public class GameBasicInfoRequest extends BaseRequest {

	/**
	 * Ids of the commands this instance has sent. The parser walks no further than this list's
	 * size. Each fetch appends one entry, and nothing here removes entries.
	 */
	private ArrayList<Integer> commandIds;

	public GameBasicInfoRequest() {
		// When SupportConfig.hackEnabled is true, printing Hack.class makes the constructor
		// reference that class. With the flag off, the constructor only sets up the field below.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public GameBasicInfoResponse fetchGameBasicInfo(String gameId)
			throws Exception {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 1501);
		curHash.put("gameid", gameId);
		requests.add(curHash);
		commandIds.add(1501);

		GameBasicInfoRequestPackage packageObj = new GameBasicInfoRequestPackage();
		ResponsePackage responseHandler = new GameBasicInfoResponsePackage();
		GameBasicInfoResponse response = new GameBasicInfoResponse();

		packageObj.setCmdList(requests);
		sendRequest(packageObj, responseHandler);
		responseHandler.getResponseData(response);
		return response;
	}

	private class GameBasicInfoRequestPackage extends BatchRequest {

		private GameBasicInfoRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class GameBasicInfoResponsePackage extends
			BaseResponseHandler<GameBasicInfoResponse> {

		private GameBasicInfoResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GameBasicInfoResponse response,
				String result) {
			try {
				JSONArray array = new JSONArray(result);
				int count = array.length();
				// The walk stops at the smaller of the reply length and the commandIds size. After
				// one fetch, a reply of 3 entries parses only index 0.
				for (int i = 0; i < (count < commandIds.size() ? count
						: commandIds.size()); i++) {
					JSONObject subJSONObject = array.getJSONObject(i);
					// getJSONObject and getInt throw JSONException when the key is missing or has
					// the wrong type. That ends parsing in the catch below with ok still unset.
					JSONObject innerJSONObject = subJSONObject
							.getJSONObject("res");
					int cmd = subJSONObject.getInt("i");
					if (innerJSONObject.getInt("code") == 1) {
						if (!innerJSONObject.isNull("data")) {
							if (cmd == 1501) {
								// 游戏基本信息
								JSONObject jsonObject = innerJSONObject
										.optJSONObject("data");
								// optJSONObject returns null when data is not a JSON object, so
								// name, icon and ok stay unset.
								if (jsonObject != null) {
									response.setGameName(jsonObject
											.optString("gamename"));
									response.setIconUrl(jsonObject
											.optString("icon"));
									response.setOk(true);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class GameBasicInfoResponse extends ResultInfo {
		private String gameName;
		private String iconUrl;

		public GameBasicInfoResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public String getGameName() {
			return gameName;
		}

		public void setGameName(String gameName) {
			this.gameName = gameName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}
}
