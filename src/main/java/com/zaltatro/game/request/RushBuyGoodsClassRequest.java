/*
 * Fetches the details of one rush-buy goods class from the game API. requestRushBuyGoodsClass
 * sends command 46 with the class id and a fixed type, and records 46 in commandIds to bound the
 * parser's loop. The inner parser reads the reply array and builds a RushBuyGoodsClassInfo from a
 * successful entry's data object. It then marks the RushBuyGoodsClassResponse ok once the whole
 * reply has parsed.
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
 * 秒杀商品详情请求
 */
public class RushBuyGoodsClassRequest extends BaseRequest {

	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;
	
	/**
	 * commandIds is shared with the parser and keeps growing across calls on the same instance.
	 */
	public RushBuyGoodsClassRequest() {
		commandIds = new ArrayList<Integer>();
	}
	
	public RushBuyGoodsClassResponse requestRushBuyGoodsClass(int goodsClassid) throws Exception{
		
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		
		// 添加获取秒杀商品类别请求
		Hashtable<String, Object> goodsClassInfo = new Hashtable<String, Object>();
		goodsClassInfo.put("i", 46);
		// itemtypeid is sent as the caller's int, while type is always the string "1".
		goodsClassInfo.put("itemtypeid", goodsClassid);
		goodsClassInfo.put("type","1");
		params.add(goodsClassInfo);
		commandIds.add(46);
		
		RushBuyGoodsClassRequestPackage pkg = new RushBuyGoodsClassRequestPackage();
		ResponsePackage rp = new RushBuyGoodsClassResponseParser();
		RushBuyGoodsClassResponse response = new RushBuyGoodsClassResponse();
		pkg.setCmdList(params);
		
		sendRequest(pkg, rp);
		rp.getResponseData(response);

		return response;
	}
	
	private class RushBuyGoodsClassRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class RushBuyGoodsClassResponseParser extends BaseResponseHandler<RushBuyGoodsClassResponse>{

		@Override
		protected void parseResponse(RushBuyGoodsClassResponse response,
				String jsonStr) {
			
			try {
				JSONArray resultArray = new JSONArray(jsonStr);
				
				// Entries beyond the recorded command count are not read, even if the reply has
				// more.
				for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					int cmd_id = results.getInt("i");
					
					// 获取商品数据
					int code = resultObject.getInt("code");
					// An entry needs code 1, a non-null data value and command id 46 before data
					// is read. A data value that is not an object throws and ends parsing.
					if(code==1){
						if(!resultObject.isNull("data")){
							if(cmd_id==46){						
								JSONObject currentGoodClass = resultObject.getJSONObject("data");
									
								RushBuyGoodsClassInfo goodClassInfo = RushBuyGoodsClassInfo.fromJson(currentGoodClass);
								// A null result from fromJson leaves any earlier goodClassInfo in
								// place.
								if(goodClassInfo != null){
									response.setGoodClassInfo(goodClassInfo);
								}				
							}
						}
					}
				}

				// This is set whether or not a class was found, so callers must check
				// getGoodClassInfo for null.
				response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 秒杀商品详情
	 */
	public static class RushBuyGoodsClassResponse extends ResultInfo{

		/**
		 * This stays null when no entry passes all checks.
		 */
		private RushBuyGoodsClassInfo goodClassInfo;
		
		public RushBuyGoodsClassInfo getGoodClassInfo() {
			return goodClassInfo;
		}

		public void setGoodClassInfo(RushBuyGoodsClassInfo goodClassInfo) {
			this.goodClassInfo = goodClassInfo;
		}

		public RushBuyGoodsClassResponse(){
			
		}
	}
}
