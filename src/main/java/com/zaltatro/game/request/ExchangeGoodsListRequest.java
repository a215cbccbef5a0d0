/*
 * Fetches one page of exchangeable goods from the game API. requestExchangeGoodsList sends command
 * 43 with the page and page size and records 43 in commandIds, which bounds the parser's loop. The
 * inner parser reads the reply as a JSON array and matches each entry by the command id it
 * carries. It turns a successful entry's data array into ExchangeGoodsClassInfo items on an
 * ExchangeGoodsListResponse.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商品列表
 */
public class ExchangeGoodsListRequest extends BaseRequest {

	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;
	
	/**
	 * commandIds grows with every call on the same instance and is never cleared.
	 */
	public ExchangeGoodsListRequest() {
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * page and pageSize go to the server unchanged under "page" and "pagesize"; nothing here
	 * checks their range.
	 */
	public ExchangeGoodsListResponse requestExchangeGoodsList(int page,int pageSize) throws Exception{
		
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		
		// 添加获取商品列表请求
		Hashtable<String, Object> goodListInfo = new Hashtable<String, Object>();
		goodListInfo.put("i", 43);
		
		goodListInfo.put("page", page);
		goodListInfo.put("pagesize", pageSize);
		params.add(goodListInfo);
		commandIds.add(43);
		
		ExchangeGoodsListRequestPackage pkg = new ExchangeGoodsListRequestPackage();
		ResponsePackage rp = new ExchangeGoodsListResponseParser();
		ExchangeGoodsListResponse response = new ExchangeGoodsListResponse();
		pkg.setCmdList(params);
			
		sendRequest(pkg, rp);	
		rp.getResponseData(response);

		return response;
	}
	
	private class ExchangeGoodsListRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class ExchangeGoodsListResponseParser extends BaseResponseHandler<ExchangeGoodsListResponse>{

		@Override
		protected void parseResponse(ExchangeGoodsListResponse response,
				String jsonStr) {
			try {
				JSONArray resultArray = new JSONArray(jsonStr);
				for(int i=0;i<resultArray.length() && i<commandIds.size();i++){
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					// The command id is read from each reply entry, so matching depends on the
					// server's "i" value, not on the entry's position.
					int cmd_id = results.getInt("i");
					
					int code = resultObject.getInt("code");
					if(code == 1 && cmd_id == 43){		
						ArrayList<ExchangeGoodsClassInfo> goodList = new ArrayList<ExchangeGoodsClassInfo>();
						// isNull is true for both a missing key and JSON null, so either case
						// stores an empty list rather than null. A data value that is not an array
						// throws and ends parsing.
						if(!resultObject.isNull("data")){
							JSONArray currentArray = resultObject.getJSONArray("data");
							if(currentArray != null){
								int num = currentArray.length();
								for(int j=0;j<num;j++){
									JSONObject currentGood = currentArray.getJSONObject(j);
									
									ExchangeGoodsClassInfo currentGoodInfo = ExchangeGoodsClassInfo.parseJson(currentGood);
									// Goods for which parseJson returns null are dropped, so the
									// list can be shorter than the data array.
									if(currentGoodInfo != null){
										goodList.add(currentGoodInfo);
									}
								}
							}
						}
								
						response.setGoodList(goodList);
						// Ok only with an entry of code 1, so a reply of failed entries is no success.
						response.setOk(true);
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first malformed entry. Any goodList and ok flag set by
				// earlier entries remain.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 兑换商品列表
	 */
	public static class ExchangeGoodsListResponse extends ResultInfo{
		/**
		 * This stays null until a successful command 43 entry is parsed. After that it holds a
		 * list, which may be empty.
		 */
		ArrayList<ExchangeGoodsClassInfo> goodList;

		public ArrayList<ExchangeGoodsClassInfo> getGoodList() {
			return goodList;
		}

		public void setGoodList(ArrayList<ExchangeGoodsClassInfo> goodList) {
			this.goodList = goodList;
		}
		
		public ExchangeGoodsListResponse(){
			
		}
	}
}
