/*
 * Fetches a page of recommended apps as a single command with id 25 and returns them in an
 * AppListApi.AppListResponse. requestRecommendApps records the id, sends through NetworkClient and
 * lets the inner RecommendAppParser fill the response; network exceptions propagate to the caller.
 * The parser sets the ok flag once the whole array is read without a JSON error, whatever each
 * element's code.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.AppListApi.AppListResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用列表请求
 */
public class RecommendAppApi
{

	private class RecommendAppRequest extends BatchRequest
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	/**
	 * Read by RecommendAppParser as the bound on reply elements; each call appends to it and
	 * nothing clears it.
	 */
	private ArrayList<Integer> requestedIds;

	public RecommendAppApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public AppListResponse requestRecommendApps(int page, int pagesize) throws Exception
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 25);
		request.put("page", page);
		request.put("pagesize", pagesize);
		requestList.add(request);
		requestedIds.add(25);
		RecommendAppRequest requestPackage = new RecommendAppRequest();
		ResponsePackage responsePackage = new RecommendAppParser();
		AppListResponse responseObj = new AppListResponse();
		requestPackage.setCmdList(requestList);
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class RecommendAppParser extends BaseResponseHandler<AppListApi.AppListResponse>
	{

		@Override
		protected void parseResponse(AppListResponse responseObj, String receviedStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(receviedStr);
				int respSize = respArray.length();
				for (int i = 0; i < respSize; i++)
				{
					if (i >= requestedIds.size())
					{
						break;
					}
					JSONObject resp = respArray.getJSONObject(i);
					JSONObject jsonObject = resp.getJSONObject("res");
					int id = resp.getInt("i");
					// Other codes leave the app list unset.
					if (jsonObject.getInt("code") == 1)
					{
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
						// For code 1 with null data or another id, an empty list is stored.
						if (!jsonObject.isNull("data") && id == 25)
						{
							JSONArray data = jsonObject.getJSONArray("data");
							if (data != null)
							{
								int len = data.length();
								for (int j = 0; j < len; j++)
								{
									JSONObject jsonObj = data.getJSONObject(j);
									// 42 is passed as given; if filling throws a JSONException,
									// the parse ends before setOk.
									AppInfo appInfo = new AppInfo(42);
									AppInfo.populateFromJson(appInfo, jsonObj);
									appInfos.add(appInfo);
								}
							}
						}
						responseObj.setAppList(appInfos);
					}
				}
				// Reached only when no element threw.
				responseObj.setOk(true);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

}
