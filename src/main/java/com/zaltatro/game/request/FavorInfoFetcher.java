/*
 * Asks the server for the current user's favourite summary with command 27 and reads the favourite
 * count and the highest favourite id. fetchFavorInfo sends the user id from UserEnvironment and
 * the caller's maxfavorid, and records the command id. The inner handler reads only the first
 * element of the reply's data array. Network errors are printed and the partly filled response is
 * still returned.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏信息请求
 *
 */
public class FavorInfoFetcher
{
	/** 命令码列表, 如果一个请求中含有多个命令码的时候,便于在回调函数中做判断 */
	private ArrayList<Integer> commandIds;
	
	public FavorInfoFetcher()
	{
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * The userid is taken from UserEnvironment at call time, not passed in.
	 */
	public FavorInfoResponse fetchFavorInfo(int maxfavorid)
	{
		// 请求JSON数据
		ArrayList<Hashtable<String, Object>> lstRequests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> baseRequest = new Hashtable<String, Object>();
		baseRequest.put("i", 27);
		baseRequest.put("userid", UserEnvironment.getUserId());
		baseRequest.put("maxfavorid", maxfavorid);
		lstRequests.add(baseRequest);
		commandIds.add(27);
		
		FavorInfoRequest requestPackage = new FavorInfoRequest();
		ResponsePackage responsePackage = new FavorInfoResponseHandler();
		FavorInfoResponse responseObj = new FavorInfoResponse();
		
		requestPackage.setCmdList(lstRequests);
		
		try
		{
			// On failure the exception is only printed, and getResponseData below still runs.
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	/** 获取收藏信息请求 */
	private class FavorInfoRequest extends BatchRequest
	{
		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}
	
	/** 获取收藏信息请求回调的数据处理 */
	private class FavorInfoResponseHandler extends BaseResponseHandler<FavorInfoResponse>
	{
		@Override
		protected void parseResponse(FavorInfoResponse responseObj, String respStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(respStr);
				int requestCount = respArray.length();
				// Bounded by the recorded ids, so one call reads one entry. For example, a 2-entry
				// reply yields only index 0.
				for(int i = 0; i < requestCount && i < commandIds.size(); ++i)
				{
					JSONObject objectResp = respArray.getJSONObject(i);
					JSONObject res = objectResp.getJSONObject("res");
					int cmd = objectResp.getInt("i");
					
					// Entries with code other than 1 or with null data are skipped without setting
					// ok.
					if(res.getInt("code") != 1 || res.isNull("data"))
						continue;
					
					switch (cmd)
					{
						case 27:
						{
							// Throws if "data" is not an array. The catch then leaves the response
							// unmarked.
							JSONArray favorInfoArray = res.getJSONArray("data");
							if(favorInfoArray != null && favorInfoArray.length() > 0)
							{
								// Only the first data element is used. Any further elements are
								// ignored.
								JSONObject favorInfo = favorInfoArray.getJSONObject(0);
								// Absent or null fields leave the counts at their int default of
								// 0.
								if(!favorInfo.isNull("favornum"))
								{
									responseObj.setFavorNum(favorInfo.getInt("favornum"));
								}
								if(!favorInfo.isNull("maxfavorid"))
								{
									responseObj.setMaxFavorId(favorInfo.getInt("maxfavorid"));
								}
							}
						}
						break;
					}
					// This runs for any code 1 entry with data, including ones whose command is
					// not 27.
					responseObj.setOk(true);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 获取收藏信息请求结果 */
	public static class FavorInfoResponse extends ResultInfo
	{
		private int favorNum;
		private int maxFavorId;

		/**
		 * 获取新关注数
		 */
		public int getFavorNum()
		{
			return favorNum;
		}

		/**
		 * 设置新关注数
		 */
		public void setFavorNum(int newFocusNum)
		{
			this.favorNum = newFocusNum;
		}

		/**
		 * 获取最大关注ID
		 */
		public int getMaxFavorId()
		{
			return maxFavorId;
		}

		/**
		 * 设置最大关注ID
		 */
		public void setMaxFavorId(int maxFocusId)
		{
			this.maxFavorId = maxFocusId;
		}
		
	}
}
