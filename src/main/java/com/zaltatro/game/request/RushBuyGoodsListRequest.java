/*
 * Fetches a page of rush-buy goods from the game API as command 70. requestRushBuyGoodsList sends
 * the paging, limit and type values, records 70 in commandIds and hands the reply to the inner
 * parser. The parser turns a successful entry's data array into RushBuyGoodsClassInfo items using
 * the same fromJson used for single-class details. It marks the RushBuyGoodsListResponse ok only
 * when such an entry is found.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀商品列表
 */
public class RushBuyGoodsListRequest extends BaseRequest {
	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;
	/**
	 * commandIds bounds the parser's loop and is never cleared between calls on one instance.
	 */
	public RushBuyGoodsListRequest() {
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * This declares no checked exception. A failed send is printed and getResponseData still runs,
	 * so the caller always gets a response object and must check its ok state.
	 */
	public RushBuyGoodsListResponse requestRushBuyGoodsList(int pagesize, int page, int limit, int type) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		// 添加获取秒杀商品列表请求
		Hashtable<String, Object> rushBuyGoodsInfo = new Hashtable<String, Object>();
		rushBuyGoodsInfo.put("i", 70);
		// 每页显示多少条数据
		rushBuyGoodsInfo.put("pagesize", pagesize);
		// pagesize, page, limit and type pass through unchanged under their own keys. Note that
		// the argument order puts pagesize before page.
		rushBuyGoodsInfo.put("page", page);
		rushBuyGoodsInfo.put("limit", limit);
		rushBuyGoodsInfo.put("type", type);
		params.add(rushBuyGoodsInfo);
		commandIds.add(70);
		
		RushBuyGoodsListRequestPackage pkg = new RushBuyGoodsListRequestPackage();
		ResponsePackage rp = new RushBuyGoodsListResponseParser();
		RushBuyGoodsListResponse response = new RushBuyGoodsListResponse();
		pkg.setCmdList(params);

		try {
			sendRequest(pkg, rp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rp.getResponseData(response);

		return response;
	}
	
	private class RushBuyGoodsListRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class RushBuyGoodsListResponseParser extends BaseResponseHandler<RushBuyGoodsListResponse>{

		@Override
		protected void parseResponse(RushBuyGoodsListResponse response,
				String jsonStr) {
			try {
				JSONArray resultArray = new JSONArray(jsonStr);
				
				// The loop is bounded by both the reply length and the number of recorded
				// commands.
				for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					int cmd_id = results.getInt("i");
					// 获取秒杀商品列表数据
					int code = resultObject.getInt("code");
					if(code == 1){
						// A null or missing data value here means no list is stored and ok is not
						// set, unlike the exchange list, which stores an empty list.
						if(!resultObject.isNull("data") && cmd_id == 70){
							
							ArrayList<RushBuyGoodsClassInfo> list = new ArrayList<RushBuyGoodsClassInfo>();
							if(!resultObject.isNull("data")){
								JSONArray currentArray = resultObject.getJSONArray("data");
								if(currentArray != null){
									int length = currentArray.length();
									for(int j=0; j<length; j++){
										JSONObject currentRushBuyGoods = currentArray.getJSONObject(j);
										// Items for which fromJson returns null are skipped, so
										// the list can be shorter than the data array.
										RushBuyGoodsClassInfo goodInfo = RushBuyGoodsClassInfo.fromJson(currentRushBuyGoods);
										if(goodInfo != null){
											list.add(goodInfo);
										}
									}
								}
							}
							
							response.setGoodList(list);
							// ok is set only inside this branch, so a reply whose entries all fail
							// or lack data leaves it unset.
							response.setOk(true);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed entry ends parsing; a list and ok flag stored by an earlier entry
				// remain.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * goodList stays null unless a command 70 entry with code 1 and non-null data was parsed.
	 */
	public static class RushBuyGoodsListResponse extends ResultInfo{
		// 商品列表
		private ArrayList<RushBuyGoodsClassInfo> goodList;
		
		public ArrayList<RushBuyGoodsClassInfo> getGoodList() {
			return goodList;
		}

		public void setGoodList(ArrayList<RushBuyGoodsClassInfo> goodList) {
			this.goodList = goodList;
		}

		public RushBuyGoodsListResponse(){
			
		}
	}
}
