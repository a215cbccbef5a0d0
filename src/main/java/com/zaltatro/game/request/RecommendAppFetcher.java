/*
 * Fetches one page of recommended apps with command 9 and returns them in an AppListResponse
 * imported from AppListApi. fetchRecommendApps records the command id in commandIds, which the
 * handler uses to bound its walk of the reply. Each data element becomes an AppInfo. Network
 * errors propagate to the caller.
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
 * 获取推荐的应用列表请求
 * 
 *
 */
public class RecommendAppFetcher
{
	/** 命令码列表, 如果一个请求中含有多个命令码的时候,便于在回调函数中做判断 */
	private ArrayList<Integer> commandIds;
	
	public RecommendAppFetcher()
	{
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * No user id is sent, only platform 1, page and pagesize. Exceptions from NetworkClient reach
	 * the caller.
	 */
	public AppListResponse fetchRecommendApps(int pageNumber, int pageSize) throws Exception
	{
		// 请求JSON数据
		ArrayList<Hashtable<String, Object>> lstRequests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> baseRequest = new Hashtable<String, Object>();
		baseRequest.put("i", 9);
        baseRequest.put("platform", 1);
		baseRequest.put("page", pageNumber);
		baseRequest.put("pagesize", pageSize);
		
		lstRequests.add(baseRequest);
		commandIds.add(9);
		
		RecommendAppRequest requestPackage = new RecommendAppRequest();
		ResponsePackage responsePackage = new RecommendAppResponseHandler();
		AppListResponse responseObj = new AppListResponse();
		
		requestPackage.setCmdList(lstRequests);
		
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	/** 推荐游戏列表请求 */
	private class RecommendAppRequest extends BatchRequest
	{
		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}
	
	/** 推荐游戏列表请求回调的数据处理 */
	private class RecommendAppResponseHandler extends BaseResponseHandler<AppListResponse>
	{
		@Override
		protected void parseResponse(AppListResponse responseObj, String respStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(respStr);
				int requestCount = respArray.length();
				// One recorded id means only the first reply entry is read, however long the array
				// is.
				for(int i = 0; i < requestCount && i < commandIds.size(); ++i)
				{
					JSONObject objectResp = respArray.getJSONObject(i);
					JSONObject res = objectResp.getJSONObject("res");
					int cmd = objectResp.getInt("i");

					// Entries failing this test leave the app list unset.
					if(res.getInt("code") != 1 || res.isNull("data"))
						continue;

					ArrayList<AppInfo> lstApps = new ArrayList<AppInfo>();
					// A code 1 entry for another command skips the switch but still sets an empty
					// list below.
					switch (cmd)
					{
						case 9:
						{
							JSONArray jsonArray = res.getJSONArray("data");
							if(jsonArray != null)
							{
								int infoCount = jsonArray.length();
								for (int j = 0; j < infoCount; ++j)
								{
									JSONObject appObject = jsonArray.getJSONObject(j);
									AppInfo appInfo = new AppInfo(33);
									AppInfo.populateFromJson(appInfo, appObject);
									lstApps.add(appInfo);
								}
							}
						}
						break;
					}

					// Each qualifying entry replaces the list, so the last one wins.
					responseObj.setAppList(lstApps);
				}

				// Set once the whole reply parses, even if every entry was skipped. A
				// JSONException prevents it.
				responseObj.setOk(true);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
