/*
 * Requests one page of a user's apps with command 16 and parses each returned app together with
 * its gift list into an AppListResponse. fetchAppList builds the command table, records the id in
 * commandIds, and sends the request through the shared NetworkClient. The inner handler then walks
 * the reply array, bounded by commandIds. Unlike the other fetchers here, network failures
 * propagate to the caller as exceptions.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用列表请求
 * 
 *
 */
public class AppListFetcher
{
	/** 命令码列表, 如果一个请求中含有多个命令码的时候,便于在回调函数中做判断 */
	private ArrayList<Integer> commandIds;
	
	public AppListFetcher()
	{
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * The request carries platform 1, userid, page and pagesize. Exceptions from NetworkClient are
	 * not caught here.
	 */
	public AppListResponse fetchAppList(int userId, int pageNumber, int pageSize) throws Exception
	{
		// 请求JSON数据
		ArrayList<Hashtable<String, Object>> lstRequests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> baseRequest = new Hashtable<String, Object>();
		baseRequest.put("i", 16);
		baseRequest.put("platform", 1);
        baseRequest.put("userid", userId);
		baseRequest.put("page", pageNumber);
		baseRequest.put("pagesize", pageSize);
		
		lstRequests.add(baseRequest);
		commandIds.add(16);
		
		AppListRequest requestPackage = new AppListRequest();
		ResponsePackage responsePackage = new AppListResponseHandler();
		AppListResponse responseObj = new AppListResponse();
		
		requestPackage.setCmdList(lstRequests);
		
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	/** 查询游戏列表请求 */
	private class AppListRequest extends BatchRequest
	{
		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}
	
	/** 查询游戏列表请求回调的数据处理 */
	private class AppListResponseHandler extends BaseResponseHandler<AppListResponse>
	{
		@Override
		protected void parseResponse(AppListResponse responseObj, String respStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(respStr);
				int requestCount = respArray.length();
				// For example, two reply entries and one recorded id means only index 0 is parsed.
				for(int i = 0; i < requestCount && i < commandIds.size(); ++i)
				{
					JSONObject objectResp = respArray.getJSONObject(i);
					JSONObject res = objectResp.getJSONObject("res");
					int cmd = objectResp.getInt("i");
					
					// Only the result code filters here. A code 1 entry for another command still
					// reaches setApps, with an empty list.
					if(res.getInt("code") != 1)
						continue;

					ArrayList<AppInfo> applications = new ArrayList<AppInfo>();

					// The command check sits here rather than in the skip test above, which is why
					// non-16 successes produce an empty list instead of being skipped.
					if (!res.isNull("data") && cmd == 16)
	                {
	                    JSONArray gameListData = res.getJSONArray("data");
	                    if (gameListData != null)
	                    {
	                        for (int j = 0; j < gameListData.length(); ++j)
	                        {
	                            JSONObject appObject = gameListData.getJSONObject(j);
	                            
	                            // getJSONObject throws when "game" is absent. That ends parsing
	                            // for the whole reply through the catch below.
	                            JSONObject gameObject = appObject.getJSONObject("game");

								AppInfo appInfo = new AppInfo(40);
								if (gameObject != null)
	                            {
									AppInfo.populateFromJson(appInfo, gameObject);
	                            }

	                            ArrayList<GiftInfo> giftinfos = new ArrayList<GiftInfo>();
	                            // A missing "giftList" also throws, so every app entry must carry
	                            // both "game" and "giftList".
	                            JSONArray current = appObject.getJSONArray("giftList");
	                            if (current != null)
	                            {
	                                int giftNum = current.length();
	                                for (int k = 0; k < giftNum; ++k)
	                                {
	                                    JSONObject gift = current.getJSONObject(k);
	                                    GiftInfo giftInfo = new GiftInfo();
										GiftInfo.fillFromJson(giftInfo, gift);
	                                    giftinfos.add(giftInfo);
	                                }
	                            }
	                            appInfo.setGiftInfos(giftinfos);
	                            applications.add(appInfo);
	                        }
	                    }
	                }
					
					// Later code 1 entries overwrite earlier ones. If no entry has code 1, apps
					// stays null.
					responseObj.setApps(applications);
				}
				
				// Reached whenever the whole array parses, even if no entry had code 1. A
				// JSONException skips it.
				responseObj.setOk(true);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/** 查询游戏列表请求结果 */
	public static class AppListResponse extends ResultInfo
	{
		private ArrayList<AppInfo> apps;

		public ArrayList<AppInfo> getApps()
		{
			return apps;
		}

		public void setApps(ArrayList<AppInfo> appList)
		{
			this.apps = appList;
		}
	}
}
