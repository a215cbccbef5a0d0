/*
 * Fetches a page of carousel ads as a single command with id 26 and parses each entry into an
 * AdInfo. requestAds clears requestedIds before recording the id, so each call reads at most one
 * reply element. It then sends through NetworkClient and has the inner AdListParser fill an
 * AdListResult; network exceptions propagate to the caller. The parser sets the ok flag once the
 * whole array is read without a JSON error, whatever each element's code.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.AdInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播广告
 */
public class AdListApi
{
	static public class AdListResult extends ResultInfo
	{

		private ArrayList<AdInfo> adInfos;

		public AdListResult()
		{

		}

		public ArrayList<AdInfo> getAdInfos()
		{
			return adInfos;
		}

		public void setAdInfos(ArrayList<AdInfo> adInfos)
		{
			this.adInfos = adInfos;
		}
	}

	private class AdListRequest extends BatchRequest
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	private ArrayList<Integer> requestedIds;

	public AdListApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public AdListResult requestAds(int page, int pagesize) throws Exception
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 26);
		request.put("page", page);
		request.put("pagesize", pagesize);
		requestList.add(request);
		// Clearing keeps the parser's bound at one element per call, even on a reused instance.
		requestedIds.clear();
		requestedIds.add(26);
		AdListRequest requestPackage = new AdListRequest();
		ResponsePackage responsePackage = new AdListParser();
		AdListResult responseObj = new AdListResult();
		requestPackage.setCmdList(requestList);
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class AdListParser extends BaseResponseHandler<AdListResult>
	{

		@Override
		protected void parseResponse(AdListResult responseObj, String receviedStr)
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
					// A code other than 1 leaves adInfos null, but ok is still set after the loop.
					if (jsonObject.getInt("code") == 1)
					{
						ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
						// For code 1 with null data or another id, an empty list is stored.
						if (!jsonObject.isNull("data") && id == 26)
						{
							JSONArray data = jsonObject.getJSONArray("data");
							if (data != null)
							{
								int len = data.length();
								for (int j = 0; j < len; j++)
								{
									JSONObject jsonObj = data.getJSONObject(j);
									// 43 is passed to AdInfo as given.
									AdInfo info = new AdInfo(43);
									// Every field is required: a missing key throws JSONException,
									// which abandons the rest of the array and skips setOk.
									info.setType(jsonObj.getInt("type"));
									info.setAdId(jsonObj.getLong("adid"));
									info.setTitle(jsonObj.getString("title"));
									info.setImageUrl(jsonObj.getString("imageurl"));
									info.setLink(jsonObj.getString("link"));
									info.setIsFavor(jsonObj.getInt("isFavor"));
									info.setIsNewFavor(jsonObj.getInt("isNewFavor"));
									adInfos.add(info);
								}
							}
						}
						responseObj.setAdInfos(adInfos);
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
