/*
 * Fetches one page of goods classes with command 43 and returns a GoodsClassPageResponse built
 * field by field from the reply. fetchGoodsClassPage appends the command to sentIds before the
 * network call, and the inner GoodsClassPageParser caps the reply entries it reads by that list's
 * size. Exceptions from NetworkClient reach the caller, while parse errors are only printed.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.entity.GoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassPageRequest {
		
	/**
	 * Grows by one entry per fetch call and is never cleared, so its size only bounds the parser's
	 * loop.
	 */
	private ArrayList<Integer> sentIds = null;

	public GoodsClassPageRequest()
	{
		sentIds = new ArrayList<Integer>();
	}
	
	public GoodsClassPageResponse fetchGoodsClassPage(int page, int pageSize) throws Exception	{
		
		
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",43);
		params.put("page",page);
		params.put("pagesize",pageSize);
		
		requestList.add(params);
		
		sentIds.add(43);
		
		GoodsClassPageRequestPackage requestPackage = new GoodsClassPageRequestPackage();
		
		ResponsePackage responsePackage = new GoodsClassPageParser();
		
		GoodsClassPageResponse responseObj = new GoodsClassPageResponse();
		
		requestPackage.setCmdList(requestList);
		
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class GoodsClassPageParser extends BaseResponseHandler<GoodsClassPageResponse>
	{
		@Override
		protected void parseResponse(GoodsClassPageResponse responseObj,
				String jsonStr) {
			
			JSONArray respArray;
			try {
				respArray = new JSONArray(jsonStr);
								
				int size = respArray.length();
				
				for(int i=0;i<size && i<sentIds.size();++i)
				{
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					
					int cmd = jsonObj.getInt("i");
					
					// A code other than 1 skips the entry without touching the response.
					if(jsonRes.getInt("code")!=1)
						continue;
					
					if(cmd==43)
					{
						ArrayList<GoodsClassInfo> list = new ArrayList<GoodsClassInfo>();
						// When data is null the entry still stores an empty list and sets ok.
						if(!jsonRes.isNull("data"))
						{
							JSONArray data = jsonRes.getJSONArray("data");
							if(data!=null)
							{
								int num = data.length();
								for(int j=0;j<num;j++)
								{
									JSONObject json =(JSONObject)data.getJSONObject(j);
									GoodsClassInfo info = new GoodsClassInfo();
									// Each of the six keys is read only when present and not null,
									// so an object missing "cost" keeps GoodsClassInfo's default
									// cost; a value of the wrong type throws JSONException and
									// ends parsing before the list is stored.
									if(json != null){
										if(!json.isNull("itemtypeid"))
											info.setItemTypeId(json.getInt("itemtypeid"));
										if(!json.isNull("image"))
											info.setImage(json.getString("image"));
										if(!json.isNull("title"))
											info.setTitle(json.getString("title"));
										if(!json.isNull("cost"))
											info.setCost(json.getInt("cost"));
										if(!json.isNull("num"))
											info.setNum(json.getInt("num"));
										if(!json.isNull("status"))
											info.setStatus(json.getInt("status"));
									}
									list.add(info);
								}
							}
						}
						
						// A later accepted entry for command 43 replaces the list stored by an
						// earlier one.
						responseObj.setGoodsClasses(list);
						// Ok only with an entry of code 1, so a reply of failed entries is no success.
						responseObj.setOk(true);
					}					
				}
								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * goodsClasses stays null when no entry of command 43 with code 1 was parsed.
	 */
	public static class GoodsClassPageResponse extends ResultInfo
	{
		ArrayList<GoodsClassInfo> goodsClasses;

		public ArrayList<GoodsClassInfo> getGoodsClasses() {
			return goodsClasses;
		}

		public void setGoodsClasses(ArrayList<GoodsClassInfo> goodsClasses) {
			this.goodsClasses = goodsClasses;
		}
	}

	private class GoodsClassPageRequestPackage extends BatchRequest
	{
		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
	}

}
