/*
 * Fetches one page of the like list with batched command 1303, paging by last id, page number and
 * page size. fetchZanList logs the request URL and GET parameters, sends the request, and the
 * handler turns each element of the data array into a ZanListInfo via ZanListInfo.fromJson. Unlike
 * its siblings, it declares no checked exception. A send failure is printed, and the response is
 * still passed to the handler and returned, so the ok flag, not an exception, signals the outcome.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.ZanListInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞列表
 */

public class GameZanListRequest extends BaseRequest {

	/**
	 * Ids of the commands sent by this instance. It grows by one per fetch and bounds the parse
	 * loop.
	 */
	private ArrayList<Integer> commandIds;
	/**
	 * Log tag for the debug line written before each send.
	 */
	private final String taskName = "GameZanListTask";

	public GameZanListRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public GameZanListResponse fetchZanList(int lastzanid, int page,
			int pageSize) {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 1303);
		// The lastzanid argument is sent under the key lastid.
		curHash.put("lastid", lastzanid);
		curHash.put("page", page);
		curHash.put("pagesize", pageSize);
		requests.add(curHash);
		commandIds.add(1303);

		GameZanListRequestPackage packageObj = new GameZanListRequestPackage();
		ResponsePackage responseHandler = new GameZanListResponsePackage();
		GameZanListResponse response = new GameZanListResponse();

		packageObj.setCmdList(requests);
		// The command list is set first, so the logged URL includes the parameters of this
		// request.
		LogUtil.debug(taskName, packageObj.getUrl()
				+ packageObj.getGetRequestParams());
		try {
			super.sendRequest(packageObj, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responseHandler.getResponseData(response);
		return response;
	}

	private class GameZanListRequestPackage extends BatchRequest {

		private GameZanListRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}
	}

	private class GameZanListResponsePackage extends
			BaseResponseHandler<GameZanListResponse> {

		private GameZanListResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GameZanListResponse response, String result) {
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = null;
				JSONObject dataObject = null;
				int cmd = 0;
				int count = array.length();
				// Entries are parsed while both counts allow it. With one recorded command and a
				// 2-entry reply, only index 0 is read.
				for (int i = 0; i < count && i < commandIds.size(); i++) {
					jsonObject = array.getJSONObject(i);
					dataObject = jsonObject.getJSONObject("res");
					cmd = jsonObject.getInt("i");

					if (dataObject.getInt("code") == 1) {
						if (!dataObject.isNull("data")) {
							if (cmd == 1303) {
								// 点赞列表
								JSONArray contentArray = dataObject
										.getJSONArray("data");
								if (contentArray != null) {
									ArrayList<ZanListInfo> tempList = new ArrayList<ZanListInfo>();
									int length = contentArray.length();
									for (int j = 0; j < length; j++) {
										JSONObject contentItem = contentArray
												.getJSONObject(j);
										ZanListInfo bean = ZanListInfo
												.fromJson(contentItem);
										tempList.add(bean);
									}
									// This replaces any earlier list. An empty data array yields
									// an empty list rather than null.
									response.setZanList(tempList);
								}
							}
							// This is set for any entry with code 1 and non-null data, even when
							// its command id is not 1303.
							response.setOk(true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class GameZanListResponse extends ResultInfo {
		private ArrayList<ZanListInfo> zanList;

		public GameZanListResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ArrayList<ZanListInfo> getZanList() {
			return zanList;
		}

		public void setZanList(ArrayList<ZanListInfo> zanList) {
			this.zanList = zanList;
		}
	}

}
