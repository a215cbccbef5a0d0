/*
 * Sends the package names of locally installed apps to the game API as command 33 and turns the
 * reply's data array into AppInfo objects. queryLocalGameApps serialises the list into a JSONArray
 * of {packageName} objects and records the command in sentCommands. It then passes an
 * AppListRequestPackage, which supplies the URL, and an AppListResponseHandler to the
 * NetworkClient singleton. The inner handler reads sentCommands from the enclosing instance to
 * bound how many response entries it parses.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的游戏相关接口request
 */
public class AppListRequest2 {

	private ArrayList<Integer> sentCommands;

	public AppListRequest2() {
		System.out.println(Hack.class);
		sentCommands = new ArrayList<Integer>();
	}

	public AppListResponse queryLocalGameApps(ArrayList<AppInfo> localApps) throws Exception {
		// 没有本地应用时不发请求，返回null
		AppListResponse responseObj = null;
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		JSONArray jsonArray = null;
		// A null or empty list leaves jsonArray null, so no request goes out and the method
		// returns null rather than an empty response.
		if (localApps != null && localApps.size() > 0) {
			try {
				jsonArray = new JSONArray();
				for (AppInfo ai : localApps) {
					JSONObject jsonObj = new JSONObject();
					// A null package name is sent as an empty string, so every app still produces
					// one entry.
					jsonObj.put("packageName", ai.getPackageName() == null ? "" : ai.getPackageName());
					jsonArray.put(jsonObj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (jsonArray != null) {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("i", 33);
			params.put("gameList", jsonArray);
			requestList.add(params);
			sentCommands.add(33);
			AppListRequestPackage requestPackage = new AppListRequestPackage();
			ResponsePackage responsePackage = new AppListResponseHandler();
			responseObj = new AppListResponse();
			requestPackage.setCmdList(requestList);
			NetworkClient.getInstance().request(requestPackage, responsePackage);
			responsePackage.getResponseData(responseObj);
		}
		return responseObj;
	}

	public static class AppListResponse extends ResultInfo {

		/**
		 * 应用信息列表
		 */
		private ArrayList<AppInfo> appInfos;

		public AppListResponse() {
			System.out.println(Hack.class);
		}

		/**
		 * @return the appInfos
		 */
		public ArrayList<AppInfo> getAppInfos() {
			return appInfos;
		}

		/**
		 * @param appInfos
		 *            the appInfos to set
		 */
		public void setAppInfos(ArrayList<AppInfo> appInfos) {
			this.appInfos = appInfos;
		}

	}

	private class AppListResponseHandler extends BaseResponseHandler<AppListResponse> {

		private AppListResponseHandler() {
			System.out.println(Hack.class);
		}

		@Override
		protected void parseResponse(AppListResponse responseObj, String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				// Index i pairs the i-th response entry with the i-th recorded command; the loop
				// stops at whichever of the two lists is shorter.
				for (int i = 0, size = respArray.length(); i < size && i < sentCommands.size(); i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("i");
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					// Only code 1 for command 33 with a non-null data array is accepted; then ok
					// is set, and otherwise ok is left untouched by this method.
					if (jsonRes.getInt("code") == 1 && cmd == 33) {
						if (!jsonRes.isNull("data")) {
							JSONArray data = jsonRes.getJSONArray("data");
							if (data != null) {
								ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
								for (int j = 0, num = data.length(); j < num; j++) {
									JSONObject appJson = data.getJSONObject(j);
									// Each app starts from new AppInfo(0) and is then filled from
									// its JSON object by populateFromJson, keeping the server's
									// order.
									AppInfo appInfo = new AppInfo(0);
									AppInfo.populateFromJson(appInfo, appJson);
									appInfos.add(appInfo);
								}
								responseObj.setAppInfos(appInfos);
								responseObj.setOk(true);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class AppListRequestPackage extends BatchRequest {

		private AppListRequestPackage() {
			System.out.println(Hack.class);
		}

		@Override
		public String getUrl() {
			return "https://gameapi.example/index.php";
		}
	}

}
