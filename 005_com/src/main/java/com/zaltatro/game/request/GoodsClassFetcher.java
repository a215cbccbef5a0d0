/*
 * Fetches one page of goods classes by sending a single command 67 batch request and turning the
 * JSON reply into a GoodsClassResponse. fetchGoodsClasses records each command id it sends in
 * commandIds. The inner response handler reads that shared list to decide how many reply entries
 * to look at. The request object supplies the endpoint URL, and the handler fills the response
 * object the caller gets back.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.GoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品分类信息列表请求
 *
 */
public class GoodsClassFetcher
{
	/** 命令码列表, 如果一个请求中含有多个命令码的时候,便于在回调函数中做判断 */
	private ArrayList<Integer> commandIds;
	
	public GoodsClassFetcher()
	{
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * Only pageSize and pageIndex go into the request, as "pagesize" and "page". The result is
	 * returned even when the network call fails.
	 */
	public GoodsClassResponse fetchGoodsClasses(int pageSize, int pageIndex, int limit, int sType)
	{
		// 请求JSON数据
		ArrayList<Hashtable<String, Object>> lstRequests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> baseRequest = new Hashtable<String, Object>();
		baseRequest.put("i", 67);
		baseRequest.put("pagesize", pageSize);
		baseRequest.put("page", pageIndex);
		lstRequests.add(baseRequest);
		// This must be recorded before the request, because the handler bounds its loop by this
		// list's size.
		commandIds.add(67);
		
		GoodsClassRequest requestPackage = new GoodsClassRequest();
		ResponsePackage responsePackage = new GoodsClassResponseHandler();
		GoodsClassResponse responseObj = new GoodsClassResponse();
		
		requestPackage.setCmdList(lstRequests);
		
		try
		{
			// Any exception here is printed and swallowed, so the caller still gets responseObj,
			// with only whatever the handler managed to set.
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	/** 商品分类请求 */
	private class GoodsClassRequest extends BatchRequest
	{
		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}
	
	/** 商品分类请求回调的数据处理 */
	private class GoodsClassResponseHandler extends BaseResponseHandler<GoodsClassResponse>
	{
		@Override
		protected void parseResponse(GoodsClassResponse responseObj, String respStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(respStr);
				int requestCount = respArray.length();
				// Both bounds apply. For example, a reply of 3 entries with one recorded id reads
				// only entry 0.
				for(int i = 0; i < requestCount && i < commandIds.size(); ++i)
				{
					JSONObject objectResp = respArray.getJSONObject(i);
					JSONObject res = objectResp.getJSONObject("res");
					int cmd = objectResp.getInt("i");

					// Entries that are not code 1, have null data, or belong to another command
					// are skipped. In that case setOk(true) is never reached for them.
					if(res.getInt("code") != 1 || res.isNull("data") || cmd != 67)
						continue;
					
					ArrayList<GoodsClassInfo> goodsClassList = new ArrayList<GoodsClassInfo>();

					if (!res.isNull("data"))
	                {
	                    JSONArray gameListData = res.getJSONArray("data");
	                    if (gameListData != null)
	                    {
	                        for (int j = 0; j < gameListData.length(); ++j)
	                        {
	                        	JSONObject info = gameListData.getJSONObject(j);
	                        	GoodsClassInfo gcInfo = new GoodsClassInfo();
	                        	GoodsClassInfo.parseJson(gcInfo, info);
	                        	goodsClassList.add(gcInfo);
	                        }
	                    }
	                }
					
					// Each matching entry replaces the list, so with several command 67 entries
					// the last one wins.
					responseObj.setGoodsClasses(goodsClassList);
					responseObj.setOk(true);
				}
			}
			catch (JSONException e)
			{
				// A malformed entry stops the loop. Values set from earlier entries stay on
				// responseObj.
				e.printStackTrace();
			}
		}
	}

	/** 商品分类请求结果 */
	public static class GoodsClassResponse extends ResultInfo
	{
		private ArrayList<GoodsClassInfo> goodsClasses;

		public ArrayList<GoodsClassInfo> getGoodsClasses()
		{
			return goodsClasses;
		}

		public void setGoodsClasses(ArrayList<GoodsClassInfo> goodsClasses)
		{
			this.goodsClasses = goodsClasses;
		}
	}
}
