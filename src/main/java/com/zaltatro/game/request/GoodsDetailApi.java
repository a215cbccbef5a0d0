/*
 * Requests the details of one goods exchange order as a signed single command with id 44, mapping
 * the reply onto one GoodsInfo. requestGoodsDetail builds the sign from the current user id, the
 * goods id and a key from GameUtils. It sends through NetworkClient, printing and swallowing
 * exceptions, then always lets GoodsDetailParser fill a GoodsDetailResult. The parser sets the
 * exchange flag, the goods info and ok only for a code 1 element with id 44 and non-null data.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换订单详情
 */
public class GoodsDetailApi
{

	static public class GoodsDetailResult extends ResultInfo
	{

		/**
		 * Null until a matching reply element is parsed.
		 */
		private GoodsInfo goodsInfo;
		// 商品信息
		private boolean exchangeOk;
		// 商品兑换结果
	

		public GoodsDetailResult()
		{

		}

		

		public boolean isExchangeOk()
		{
			return exchangeOk;
		}

		public void setExchangeOk(boolean exchangeOk)
		{
			this.exchangeOk = exchangeOk;
		}

		public GoodsInfo getGoodsInfo()
		{
			return goodsInfo;
		}

		public void setGoodsInfo(GoodsInfo goodsInfo)
		{
			this.goodsInfo = goodsInfo;
		}
	}

	private class GoodsDetailRequest extends BatchRequest
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	private ArrayList<Integer> requestedIds;

	public GoodsDetailApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public GoodsDetailResult requestGoodsDetail(int goodsId)
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 44);
		// The goodsId argument goes out under the itemtypeid key.
		request.put("itemtypeid", goodsId);
		// The three values are joined as strings with no separator, hashed by CodecUtil and
		// lowercased; user 8 and goods 12 hash "812" followed by the key. Changing the order or
		// the case gives a different sign.
		request.put("sign", CodecUtil.hash(String.valueOf(UserEnvironment.getUserId())+String.valueOf(goodsId)+GameUtils.getSecretKey()).toLowerCase());
		requestList.add(request);
		requestedIds.add(44);
		GoodsDetailRequest requestPackage = new GoodsDetailRequest();
		ResponsePackage responsePackage = new GoodsDetailParser();
		GoodsDetailResult responseObj = new GoodsDetailResult();
		requestPackage.setCmdList(requestList);
		// A network failure is printed, and getResponseData still runs, so callers receive a
		// result the parser did not mark ok rather than an exception.
		try
		{
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class GoodsDetailParser extends BaseResponseHandler<GoodsDetailResult>
	{

		@Override
		protected void parseResponse(GoodsDetailResult responseObj, String receviedStr)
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
					// Any other code, id or null data leaves every field of the result unset for
					// that element.
					if (jsonObject.getInt("code") == 1 && !jsonObject.isNull("data") && id == 44)
					{
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null)
						{
							GoodsInfo info = new GoodsInfo();
							// The enclosing condition already requires code 1, so this always
							// stores true.
							responseObj.setExchangeOk(jsonObject.getInt("code")==1);
							if (!data.isNull("itemid"))
								info.setGoodsId(data.getInt("itemid"));
							// Reply keys map to differently named setters: itemtypeid to goods
							// class id, classid to tag, image to icon URL, title to name, cost to
							// needed score, num to balance, status to state.
							if (!data.isNull("itemtypeid"))
								info.setGoodsClassId(data.getInt("itemtypeid"));
							if (!data.isNull("classid"))
								info.setTag(data.getInt("classid"));
							if (!data.isNull("image"))
								info.setIconUrl(data.getString("image"));
							if (!data.isNull("title"))
								info.setName(data.getString("title"));
							if (!data.isNull("cost"))
								info.setNeedScore(data.getInt("cost"));
							if (!data.isNull("num"))
								info.setBalance(data.getInt("num"));
							if (!data.isNull("status"))
								info.setState(data.getInt("status"));
							if (!data.isNull("ext1"))
								info.setExt1(data.getString("ext1"));
							// All four address strings are required; a missing one throws and
							// skips setOk.
							if (!data.isNull("ext2"))
							{
								JSONObject jsonAddr = data.getJSONObject("ext2");
								AddressInfo addressInfo = new AddressInfo();
								addressInfo.setName(jsonAddr.getString("name"));
								addressInfo.setTel(jsonAddr.getString("tel"));
								addressInfo.setProvince(jsonAddr.getString("province"));
								addressInfo.setStreet(jsonAddr.getString("street"));
								info.setExt2(addressInfo);
							}
							if (!data.isNull("add_time"))
								info.setExchangeTime(data.getLong("add_time"));
							responseObj.setGoodsInfo(info);
						}
						// ok follows this element alone; if a later element throws, the results
						// already stored stay in place.
						responseObj.setOk(true);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

}
