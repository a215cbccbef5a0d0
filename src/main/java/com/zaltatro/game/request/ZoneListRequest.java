/*
 * Fetches a page of zones with batch command 56, filtered by a class id, and collects every zone
 * in the reply into a list inside a Result. requestZoneList puts the command, class id, page size
 * and page into one command table, records 56 in sentCommands, and sends it through the
 * NetworkClient singleton to a fixed URL. ResponseParser then reads reply entries up to the size
 * of sentCommands. For each entry with code 1 and command 56, it parses every element of the data
 * array with CircleInfo.parseJson.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.CircleInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneListRequest {
	/**
	 * Grows by one on every requestZoneList call and never shrinks; its size bounds how many reply
	 * entries are read.
	 */
	private ArrayList<Integer> sentCommands = new ArrayList<Integer>();

	public static class Result extends ResultInfo {
		private ArrayList<CircleInfo> zoneInfos;

		public ArrayList<CircleInfo> getZoneInfos() {
			return zoneInfos;
		}

		public void setZoneInfos(ArrayList<CircleInfo> zoneinfos) {
			this.zoneInfos = zoneinfos;
		}
	}

	private class RequestPackage extends BatchRequest {
		@Override
		public String getUrl() {
			// Same fixed endpoint as the zone detail request; the command list carries what is
			// asked for.
			return "http://gcapi.game-center.example/index.php";
		}
	}

	private class ResponseParser extends BaseResponseHandler<Result> {
		@Override
		protected void parseResponse(Result responseObj, String jsonStr) {
			try {
				// Created up front so the Result gets an empty list, not null, when no entry
				// matches.
				ArrayList<CircleInfo> zoneInfos = new ArrayList<CircleInfo>();
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size && i < sentCommands.size(); i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int cmd = jsonObj.getInt("i");
					// Entries must have code 1 and command 56; a null "data" is skipped, while a
					// "data" that is not an array throws and ends the parse.
					if (jsonRes.getInt("code") == 1 && cmd == 56) {
						if (!jsonRes.isNull("data")) {
							JSONArray data = jsonRes.getJSONArray("data");
							if (data != null) {
								int num = data.length();
								for (int j = 0; j < num; j++) {
									JSONObject zoneJson = data.getJSONObject(j);
									// This placeholder is replaced by the object parseJson
									// returns.
									CircleInfo zoneInfo = new CircleInfo();
									zoneInfo = CircleInfo.parseJson(zoneJson);
									zoneInfos.add(zoneInfo);
								}
							}
						}
					}
				}
				// Zones from all matching entries are appended in reply order, e.g. two matching
				// entries with 10 and 5 zones give a list of 15.
				responseObj.setZoneInfos(zoneInfos);
				responseObj.setOk(true);
			} catch (JSONException e) {
				// On a JSON error neither zoneInfos nor ok is set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构造函数
	 */
	public ZoneListRequest() {
	}

	/**
	 * 请求专区列表
	 * @param pageSize
	 * @param page
	 * @param ybType
	 * @return
	 */
	public Result requestZoneList(int pageSize, int page, int ybType) throws Exception {
		ZoneListRequest.RequestPackage requestPackage = null;
		ZoneListRequest.Result responseObj = null;
		ZoneListRequest.ResponseParser responsePackage = null;
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = null;

		// 获取专区资讯列表
		params = new Hashtable<String, Object>();
		params.put("i", 56);
		params.put("classid", ybType);
		params.put("pagesize", pageSize);
		params.put("page", page);
		requestList.add(params);
		// Recorded before sending so that the parser's loop bound covers this command.
		sentCommands.add(Integer.valueOf(56));

		requestPackage = new ZoneListRequest.RequestPackage();
		responsePackage = new ZoneListRequest.ResponseParser();

		// 生成响应包
		responseObj = new ZoneListRequest.Result();

		requestPackage.setCmdList(requestList);

		// 发出请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);

		// 读取响应数据
		responsePackage.getResponseData(responseObj);

		// Network and read exceptions are not caught here and pass to the caller through the
		// throws clause.
		return responseObj;
	}

}
