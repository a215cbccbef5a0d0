/*
 * Fetches the detail of one goods item from the game API as a single-command batch and maps the
 * reply into a GoodsInfo. fetchGoodsDetail builds the command with a sign value and records its id
 * in requestCmds. It sends the command through the inherited sendRequest with a GoodsDetailParser,
 * then has that parser fill a GoodsDetailResult. The parser walks the JSON reply array and uses
 * requestCmds only as an upper bound on how many entries it reads.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName GoodsDetail.java
 */
public class GoodsDetail extends BaseRequest {
	
	/**
	 * Ids of the commands sent by this instance; each fetch appends one, and the parser reads no
	 * more reply entries than this list holds.
	 */
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();
	
    public GoodsDetailResult fetchGoodsDetail(int itemTypeId, String ruletoken)
    {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        
        Hashtable<String, Object> t = new Hashtable<String, Object>();
        t.put("i", 59);
        t.put("itemtypeid", itemTypeId);
        t.put("ruletoken", ruletoken);
		// The sign is the digest of the user id, the item type id and the secret key joined as
		// text, then lowercased. For example, user id 7 and item 12 give the digest of "712"
		// followed by the key.
		t.put("sign", CodecUtil.digest(UserEnvironment.getUserId() + "" + itemTypeId 
				+ GameUtils.getSecretKey()).toLowerCase());
        cmdList.add(t);
        requestCmds.add(59);
        
        GoodsDetailRequest request = new GoodsDetailRequest();
        ResponsePackage responsePackage = new GoodsDetailParser();
        GoodsDetailResult result = new GoodsDetailResult();
        
        request.setCmdList(cmdList);
        // A failed send is only printed, so the caller still gets the result object rather than an
        // exception.
        try {
			this.sendRequest(request, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Copies what the parser decoded into result, which is the only output of the call.
        responsePackage.getResponseData(result);
        
        return result;
    }
    
	private class GoodsDetailRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	/**
	 * Reads each reply entry's "i" and "res". A "res.code" other than 1 only copies "detail" and
	 * leaves ok unset. Code 1 with a non-null "data" sets ok, even when "i" is not 59.
	 */
	private class GoodsDetailParser extends BaseResponseHandler<GoodsDetailResult>{

		@Override
		protected void parseResponse(GoodsDetailResult responseObj, String responseStr) 
		{
			try {
				JSONArray respArray = new JSONArray(responseStr);
				int count = respArray.length();
				for(int i = 0; i < count; i++)
				{
					if(i >= requestCmds.size()) break;
					
					JSONObject respObj = respArray.getJSONObject(i);
					JSONObject response = respObj.getJSONObject("res");
					int cmdId = respObj.getInt("i");
					//data 可能为空数据
					if(response.getInt("code") != 1 ) 
					{
						if(!response.isNull("detail")){
							responseObj.setDetail(response.getString("detail"));
						}
						continue;
					}else {
						if(!response.isNull("data"))
						{
							if(cmdId == 59){
								
								// getJSONObject throws instead of returning null, so a "data" that
								// is not an object ends parsing in the catch below, and this call
								// does not set ok.
								JSONObject goodDetail = response.getJSONObject("data");
								if(goodDetail != null)
								{
									GoodsInfo goodsInfo = new GoodsInfo();
									
									// Each field is set only when its key is present and non-null,
									// so absent keys leave GoodsInfo's own defaults.
									if(!goodDetail.isNull("itemid")) 
										goodsInfo.setGoodsId(goodDetail.getInt("itemid"));
									
									if(!goodDetail.isNull("itemtypeid"))
										goodsInfo.setGoodsClassId(goodDetail.getInt("itemtypeid"));
									
									if(!goodDetail.isNull("classid"))
										goodsInfo.setTag(goodDetail.getInt("classid"));
									
									if(!goodDetail.isNull("image"))
										goodsInfo.setIconUrl(goodDetail.getString("image"));
									if(!goodDetail.isNull("title"))
										goodsInfo.setName(goodDetail.getString("title"));
									if(!goodDetail.isNull("cost"))
										goodsInfo.setNeedScore(goodDetail.getInt("cost"));
									if(!goodDetail.isNull("totalnum"))
										goodsInfo.setTotalNum(goodDetail.getInt("totalnum"));
									if(!goodDetail.isNull("num"))
										goodsInfo.setBalance(goodDetail.getInt("num"));
									
									if(!goodDetail.isNull("status"))
										goodsInfo.setState(goodDetail.getInt("status"));
									
									if(!goodDetail.isNull("ext1"))
										goodsInfo.setExt1(goodDetail.getString("ext1"));
									
									//如果存在领取信息
									if(!goodDetail.isNull("ext2")){
										// The address keys are read with getString, which throws
										// on a missing key, so an "ext2" without all four keys
										// aborts the whole parse.
										JSONObject adressObj = goodDetail.getJSONObject("ext2");
										AddressInfo info = new AddressInfo();
										info.setName(adressObj.getString("name"));
											//领取人联系电话
										info.setTel(adressObj.getString("tel"));
											//领取人所在省
										info.setProvince(adressObj.getString("province"));
											//领取人街道
										info.setName(adressObj.getString("street"));
										
										goodsInfo.setExt2(info);
									}
									//兑换时间
									if(!goodDetail.isNull("add_time"))
										goodsInfo.setExchangeTime(goodDetail.getLong("add_time"));
									
									// Each matching entry replaces goodsInfo, so when there are
									// several entries with "i" 59 the last one wins.
									responseObj.setGoodsInfo(goodsInfo);
								}
							}
							responseObj.setOk(true);
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Holder returned by fetchGoodsDetail. goodsInfo stays null unless a code-1 entry with "i" 59
	 * carried an object in "data".
	 */
	public static class GoodsDetailResult extends ResultInfo{
		private GoodsInfo goodsInfo;
	
		public GoodsInfo getGoodsInfo() {
			return goodsInfo;
		}
	
		public void setGoodsInfo(GoodsInfo goodsInfo) {
			this.goodsInfo = goodsInfo;
		}
		
	}
	
}
