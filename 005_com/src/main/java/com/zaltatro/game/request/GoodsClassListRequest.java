/*
 * Requests a page of goods classes with command 70, sending pagesize, page, limit and type, and
 * returns a GoodsClassListResponse. The fetch method catches and prints any network exception,
 * then still reads the response package and returns the object, so callers check its success flag
 * instead of catching. GoodsClassListParser walks the reply entries, bounded by the sentCmds list
 * that the fetch method appends to.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.CommentReportResponse;
import com.zaltatro.game.base.ResponseParser;
import com.zaltatro.game.entity.GoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassListRequest {
		
	
	/**
	 * Appended to on each fetch call and never cleared; the parser uses its size only to cap how
	 * many reply entries it reads.
	 */
	private ArrayList<Integer> sentCmds = null;

	public GoodsClassListRequest()
	{
		sentCmds = new ArrayList<Integer>();
	}
	
	//获取商品种类列表
	public GoodsClassListResponse fetchGoodsClassList(int pageSize, int page,int limit, int type)	{
		
		
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",70);
		params.put("pagesize",pageSize);
		params.put("page",page);
		params.put("limit",limit);
		params.put("type",type);
		
		requestList.add(params);
		
		sentCmds.add(70);
		
		GoodsClassListRequestPackage requestPackage = new GoodsClassListRequestPackage();
		
		ResponsePackage responsePackage = new GoodsClassListParser();
		
		GoodsClassListResponse responseObj = new GoodsClassListResponse();
		
		requestPackage.setParams(requestList);
		
		// A failed request is only printed; the code falls through to getResponseData, so the
		// caller gets the response object back instead of an exception.
		try {
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class GoodsClassListParser extends ResponseParser<GoodsClassListResponse>
	{
		@Override
		protected void parseResponse(GoodsClassListResponse responseObj,
				String jsonStr) {
			
			JSONArray respArray;
			try {
				respArray = new JSONArray(jsonStr);
								
				int size = respArray.length();
				
				for(int i=0;i<size && i<sentCmds.size();++i)
				{
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					
					int cmd = jsonObj.getInt("i");
					
					// Entries with a code other than 1 or with null data are skipped, so success
					// is set only when command 70 returns data; for example
					// {"i":70,"res":{"code":1,"data":[]}} yields an empty list and success.
					if(jsonRes.getInt("code")!=1  || jsonRes.isNull("data"))
						continue;
					
					if(cmd==70)
					{
						ArrayList<GoodsClassInfo> infoList = new ArrayList<GoodsClassInfo>();
						if(!jsonRes.isNull("data"))
						{
							JSONArray data = jsonRes.getJSONArray("data");
							if(data!=null)
							{
								for(int j=0;j<data.length();++j)
								{
									JSONObject json = (JSONObject) data.getJSONObject(j);
									
									GoodsClassInfo info = new GoodsClassInfo();
									
									// GoodsClassInfo.fillFromJson fills each fresh info from its
									// JSON object, and the list keeps the reply order.
									GoodsClassInfo.fillFromJson(info, json);

									infoList.add(info);
								}
							}
						}
						
						// With several accepted entries for command 70, the list of the last one
						// replaces the earlier ones.
						responseObj.setGoodsClasses(infoList);
						responseObj.setSuccess(true);
					}	
				}				
			} catch (JSONException e) {
				// Bad JSON, or a missing "res", "i" or "code" key, ends parsing with whatever
				// state was reached so far.
				e.printStackTrace();
			}			
		}
	}

	public static class GoodsClassListResponse extends CommentReportResponse
	{
		private ArrayList<GoodsClassInfo> goodsClasses;

		public ArrayList<GoodsClassInfo> getGoodsClasses() {
			return goodsClasses;
		}

		public void setGoodsClasses(ArrayList<GoodsClassInfo> goodsClasses) {
			this.goodsClasses = goodsClasses;
		}
	}

	private class GoodsClassListRequestPackage extends BatchRequest
	{
		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
	}

}
