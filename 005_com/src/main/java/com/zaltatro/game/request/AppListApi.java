/*
 * Fetches one page of apps for a class from the server as a single batch command with id 7, and
 * turns the reply into AppInfo objects. requestAppList builds the command map, records the id in
 * requestedIds, sends it through the shared NetworkClient and then has the inner AppListParser
 * fill an AppListResult. The parser is an inner class, so it reads the same requestedIds list to
 * limit how many reply elements it looks at. Network exceptions propagate to the caller.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.CommentReportResponse;
import com.zaltatro.game.base.JsonResponsePackage;
import com.zaltatro.game.base.RequestPackage;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用列表请求
 */
public class AppListApi
{
	static public class AppListResult extends CommentReportResponse
	{

		/**
		 * Stays null until a reply element with code 1 is parsed, so callers must handle null.
		 */
		private ArrayList<AppInfo> appInfos;

		public AppListResult()
		{

		}

		public ArrayList<AppInfo> getAppInfos()
		{
			return appInfos;
		}

		public void setAppInfos(ArrayList<AppInfo> appInfos)
		{
			this.appInfos = appInfos;
		}
	}

	private class AppListRequest extends RequestPackage
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	/**
	 * Shared with AppListParser, which stops reading the reply array once its index reaches this
	 * list's size.
	 */
	private ArrayList<Integer> requestedIds;

	public AppListApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public AppListResult requestAppList(int page, int pagesize, long classid, int sorttype) throws Exception
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 7);
		request.put("page", page);
		request.put("pagesize", pagesize);
		request.put("classid", classid);
		request.put("optType", sorttype);
		requestList.add(request);
		// Not cleared first, so after three calls on one instance the list holds three entries and
		// the parser accepts up to three reply elements.
		requestedIds.add(7);
		AppListRequest requestPackage = new AppListRequest();
		ResponsePackage responsePackage = new AppListParser();
		AppListResult responseObj = new AppListResult();
		requestPackage.setRequestList(requestList);
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class AppListParser extends JsonResponsePackage<AppListResult>
	{

		@Override
		protected void parseJson(AppListResult responseObj, String receviedStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(receviedStr);
				int respSize = respArray.length();
				for (int i = 0; i < respSize; i++)
				{
					// Reply elements beyond the recorded ids are skipped; after one call, a
					// three-element reply is read only at index 0.
					if (i >= requestedIds.size())
					{
						break;
					}
					JSONObject resp = respArray.getJSONObject(i);
					JSONObject jsonObject = resp.getJSONObject("res");
					int id = resp.getInt("i");
					// Only code 1 stores results; any other code leaves appInfos and the success
					// flag untouched.
					if (jsonObject.getInt("code") == 1)
					{
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
						// For code 1 with null data or another command id, an empty list is still
						// stored and success is set.
						if (!jsonObject.isNull("data") && id == 7)
						{
							JSONArray data = jsonObject.getJSONArray("data");
							if (data != null)
							{
								int len = data.length();
								for (int j = 0; j < len; j++)
								{
									JSONObject jsonObj = data.getJSONObject(j);
									//从应用中心进入的
									AppInfo appInfo = new AppInfo(31);
									appInfo.setEntryType(31);
									AppInfo.parseFromJson(appInfo, jsonObj);
									appInfos.add(appInfo);
								}
							}
						}

						responseObj.setAppInfos(appInfos);
						responseObj.setSuccess(true);
					}

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

}
