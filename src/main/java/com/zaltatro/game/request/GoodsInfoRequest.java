/*
 * Fetches the details of one goods item type with command 59 and returns them as a
 * GoodsInfoResponse. The request is signed from the user id, the item type id and the secret key
 * from GameUtils. The inner GoodsInfoParser maps the reply's data object onto a GoodsInfo,
 * including an embedded address. Network exceptions are printed, and the response object is still
 * read and returned.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoRequest {

	
	/**
	 * Grows by one entry per call and is never cleared; the parser uses only its size as a bound
	 * on the reply entries it reads.
	 */
	private ArrayList<Integer> sentIds = null;

	public GoodsInfoRequest()
	{
		sentIds = new ArrayList<Integer>();
	}
	
	public GoodsInfoResponse fetchGoodsInfo(int itemTypeId)	{
		
		
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",59);
		params.put("itemtypeid",itemTypeId);
		// The signed text is the decimal user id followed directly by the decimal item type id and
		// the secret key, so user id 1001 and item type 7 give "10017" plus the key; the result of
		// CodecUtil.sign is lowercased before sending.
		String sign = CodecUtil.sign(String.valueOf(UserEnvironment.getUserId()) + String.valueOf(itemTypeId) + GameUtils.getSecretKey());
		params.put("sign",sign.toLowerCase());
		requestList.add(params);
		
		sentIds.add(59);
		
		GoodsInfoRequestPackage requestPackage = new GoodsInfoRequestPackage();
		
		ResponsePackage responsePackage = new GoodsInfoParser();
		
		GoodsInfoResponse responseObj = new GoodsInfoResponse();
		
		requestPackage.setCmdList(requestList);
		
		try {
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class GoodsInfoParser extends BaseResponseHandler<GoodsInfoResponse>
	{
		@Override
		protected void parseResponse(GoodsInfoResponse responseObj,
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
					
					// On a code other than 1 the server's detail text is kept on the response if
					// present, and the entry is skipped with ok left unset.
					if(jsonRes.getInt("code")!=1)
					{
						if(!jsonRes.isNull("detail"))
							responseObj.setDetail(jsonRes.getString("detail"));
						continue;
					}							
					
					// ok is set for any accepted entry with non-null data, even if its command is
					// not 59.
					if(!jsonRes.isNull("data"))
					{
						if(cmd==59)
						{
							JSONObject obj = jsonRes.getJSONObject("data");
							if(obj!=null)
							{
								GoodsInfo info = new GoodsInfo();
								
								// Each top-level field is optional and copied only when present
								// and not null; server names map to other setter names, such as
								// "num" to balance and "cost" to needScore.
								if(!obj.isNull("itemid"))
									info.setGoodsId(obj.getInt("itemid"));
								if(!obj.isNull("itemtypeid"))
									info.setGoodsClassId(obj.getInt("itemtypeid"));
								if(!obj.isNull("classid"))
									info.setTag(obj.getInt("classid"));
								if(!obj.isNull("image"))
									info.setIconUrl(obj.getString("image"));
								if(!obj.isNull("title"))
									info.setName(obj.getString("title"));
								if(!obj.isNull("cost"))
									info.setNeedScore(obj.getInt("cost"));
								if(!obj.isNull("totalnum"))
									info.setTotalNum(obj.getInt("totalnum"));
								if(!obj.isNull("num"))
									info.setBalance(obj.getInt("num"));
								if(!obj.isNull("status"))
									info.setState(obj.getInt("status"));
								if(!obj.isNull("ext1"))
									info.setExt1(obj.getString("ext1"));
								if(!obj.isNull("ext2"))
								{
									// Inside ext2 the keys are read with getString, so a missing
									// key throws, the catch below ends parsing, and the goods info
									// is never stored on the response.
									JSONObject addObj = obj.getJSONObject("ext2");
									AddressInfo addInfo = new AddressInfo();
									addInfo.setName(addObj.getString("name"));
									addInfo.setTel(addObj.getString("tel"));
									addInfo.setProvince(addObj.getString("province"));
									addInfo.setName(addObj.getString("street"));
									info.setExt2(addInfo);
								}
								if(!obj.isNull("add_time"))
									info.setExchangeTime(obj.getLong("add_time"));

								// Stored only after every field read above succeeded.
								responseObj.setGoodsInfo(info);
							}
						}
						
						responseObj.setOk(true);
					}	
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}

	public static class GoodsInfoResponse extends ResultInfo
	{
		private GoodsInfo goodsInfo;

		public GoodsInfo getGoodsInfo() {
			return goodsInfo;
		}

		public void setGoodsInfo(GoodsInfo goodsInfo) {
			this.goodsInfo = goodsInfo;
		}
	}

	private class GoodsInfoRequestPackage extends BatchRequest
	{
		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
	}
	
}
