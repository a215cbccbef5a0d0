/*
 * Requests one page of pre-download games, sending a fixed platform value with the page and page
 * size, and returns a title plus a list of AppInfo objects. requestPreDownloadList records the
 * command in cmds and sends the batch to the API URL. PreDownloadListResponseHandler then fills a
 * PreDownloadListResponse from the reply array.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreDownloadListRequest extends BaseRequest {

	/**
	 * Appended once per call; the handler reads no more reply entries than this list holds.
	 */
	private ArrayList<Integer> cmds;

	public PreDownloadListRequest() {
		cmds = new ArrayList<Integer>();
	}

	public static class PreDownloadListResponse extends ResultInfo {

		private String title;

		private ArrayList<AppInfo> appInfos;

		public String getTitle() {
			return title;
		}

		public void setTitle(String titleTdOnline) {
			this.title = titleTdOnline;
		}

		public ArrayList<AppInfo> getAppInfos() {
			return appInfos;
		}

		public void setAppInfos(ArrayList<AppInfo> preDownloadGameInfos) {
			this.appInfos = preDownloadGameInfos;
		}
	}

	public PreDownloadListResponse requestPreDownloadList(int page, int pagesize)
			throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 72);
		cmd.put("platform", 1);
		cmd.put("page", page);
		cmd.put("pagesize", pagesize);
		cmdList.add(cmd);
		cmds.add(72);

		PreDownloadListHttpRequest requestPackage = new PreDownloadListHttpRequest();
		ResponsePackage responsePackage = new PreDownloadListResponseHandler();
		PreDownloadListResponse responseObj = new PreDownloadListResponse();
		requestPackage.setCmdList(cmdList);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		// Reached only after sendRequest and getResponseData have both returned; their exceptions
		// reach the caller.
		return responseObj;

	}

	private class PreDownloadListHttpRequest extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class PreDownloadListResponseHandler extends
			BaseResponseHandler<PreDownloadListResponse> {

		@Override
		protected void parseResponse(PreDownloadListResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					if (i >= cmds.size()) {
						break;
					}

					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int command = jsonObj.getInt("i");
					if (jsonRes.getInt("code") == 1) {
						if (jsonRes.isNull("data")) {
							continue;
						}
						// A new list is made for each successful entry, so a later matching entry
						// replaces the apps from an earlier one instead of adding to them.
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

						if (command == 72) {
							JSONObject data = jsonRes.getJSONObject("data");
							if (data != null) {
								// getString and getJSONArray throw JSONException when title or
								// list is missing. That stops the whole parse and leaves ok unset,
								// even if the title was already stored.
								String title = data.getString("title");
								if (title != null) {
									responseObj.setTitle(title);
								}
								JSONArray list = data.getJSONArray("list");
								if (list != null) {
									int num = list.length();
									for (int j = 0; j < num; j++) {
										JSONObject json = list
												.getJSONObject(j);

										AppInfo appInfo = new AppInfo(98);

										AppInfo.populateFromJson(appInfo, json);

										appInfos.add(appInfo);
									}

									responseObj.setAppInfos(appInfos);
								}

							}
						}
					}
				}
				// Set whenever parsing finishes without an exception, including when no entry had
				// code 1 or data.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
