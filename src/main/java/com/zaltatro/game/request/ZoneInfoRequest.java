/*
 * Fetches one zone's detail through a batch request of command 57, sent to a fixed game-center
 * URL, and turns the matching reply entry into a CircleInfo. requestZone puts the command, the id
 * and the screen-level image type into a command table, records 57 in sentCommands, and sends the
 * list through the NetworkClient singleton. ResponseParser then walks the reply array only as far
 * as the size of sentCommands. sentCommands is instance state that grows on each call, so reusing
 * one ZoneInfoRequest lets later parses read more entries.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneInfoRequest {
	/**
	 * Command ids sent so far; its size caps how many reply entries the parser reads.
	 */
	private ArrayList<Integer> sentCommands = new ArrayList<Integer>();

	public static class Result extends ResultInfo {
		private CircleInfo zoneInfo;

		public CircleInfo getZoneInfo() {
			return zoneInfo;
		}

		public void setZoneInfo(CircleInfo zoneInfo) {
			this.zoneInfo = zoneInfo;
		}
	}

	private class RequestPackage extends BatchRequest {
		@Override
		public String getUrl() {
			// Every batch goes to this fixed URL; the commands travel in the list passed to
			// setCmdList.
			return "http://gcapi.game-center.example/index.php";
		}
	}

	private class ResponseParser extends BaseResponseHandler<Result> {
		@Override
		protected void parseResponse(Result responseObj, String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);

				int size = respArray.length();
				// Reply entries are matched by their own "i" field, not by position, and only
				// entries with code 1 and non-null data are used.
				for (int i = 0; i < size && i < sentCommands.size(); i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int cmd = jsonObj.getInt("i");

					if (jsonRes.getInt("code") == 1 && !jsonRes.isNull("data")) {
						if (cmd == 57) {
							JSONObject zoneJson = jsonRes.getJSONObject("data");
							if (zoneJson != null) {
								// If several entries carry command 57, the last one read wins.
								CircleInfo zoneInfo = CircleInfo.parseJson(zoneJson);
								responseObj.setZoneInfo(zoneInfo);
							}
						}
					}
				}

				// ok is set whenever the array parses, even when no zone entry matched, so
				// zoneInfo may still be null.
				responseObj.setOk(true);
			} catch (JSONException e) {
				// Only JSONException is caught; other runtime errors raised while parsing reach
				// requestZone's caller.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构造函数
	 */
	public ZoneInfoRequest() {
	}

	/**
	 * 请求专区信息
	 * @param id
	 * @return
	 */
	public Result requestZone(long id) throws Exception {
		ZoneInfoRequest.RequestPackage requestPackage = null;
		ZoneInfoRequest.Result responseObj = null;
		ZoneInfoRequest.ResponseParser responsePackage = null;
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = null;

		// 获取专区资讯详情
		params = new Hashtable<String, Object>();
		params.put("i", 57);
		params.put("id", id);
		params.put("imagetype", GameUtils.getScreenLevel());
		requestList.add(params);
		// Recorded before sending, since the parser uses the size of this list to bound its loop.
		sentCommands.add(Integer.valueOf(57));

		requestPackage = new ZoneInfoRequest.RequestPackage();
		responsePackage = new ZoneInfoRequest.ResponseParser();

		// 生成响应包
		responseObj = new ZoneInfoRequest.Result();

		requestPackage.setCmdList(requestList);

		// 发出请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);

		// 读取响应数据
		responsePackage.getResponseData(responseObj);

		// Unlike the GET requests, this method catches no failures; they reach the caller as
		// exceptions.
		return responseObj;
	}

}
