/*
 * Performs a prize draw with command 42 and returns the won items as GoodsInfo objects in a
 * LotteryResponse. requestLottery signs the user id and draw count with the secret key, queues the
 * command in cmdList and sends it through BaseRequest.sendRequest. The inner handler turns the
 * reply's data array into a goods list, which is then read out of the handler. cmdList caps how
 * many reply entries the handler reads and is only appended to.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.android.support.config.SupportConfig;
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

public class LotteryRequest extends BaseRequest {
	/** The draw values of one draw and of ten draws at once (the "drawnum" sent). */
	public static final int ONE_DRAW = 1;
	public static final int TEN_DRAW = 10;

	
	public static int defaultPage = 1;
	public static int defaultPageSize = 10;

	/**
	 * Command numbers queued by this instance. Its size bounds the parse loop.
	 */
	private ArrayList<Integer> cmdList;

	public LotteryRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		cmdList = new ArrayList<Integer>();
	}

	/**
	 *
	 * @param user_id
	 *            用户ID
	 * @param drawType
	 *            抽奖类型
	 * @return LotteryResponse 包含抽奖的物品
	 * @throws Exception
	 */
	public LotteryResponse requestLottery(int user_id, int drawType)
			throws Exception {
		ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("i", 42);
		param.put("drawnum", drawType);
		// drawType is sent as drawnum, for example TEN_DRAW. The sign covers the decimal user id,
		// then the decimal draw count, then the key, lowercased: user 1001 drawing 10 signs
		// "100110" plus the key.
		param.put("sign",
				CodecUtil.sign(
						String.valueOf(user_id) + String.valueOf(drawType)
								+ GameUtils.getSecretKey()).toLowerCase());
		list.add(param);
		cmdList.add(42);

		LotteryRequestPackage requestPackage = new LotteryRequestPackage();
		LotteryResponseHandler responsePackage = new LotteryResponseHandler();
		LotteryResponse responseObj = new LotteryResponse();
		requestPackage.setCmdList(list);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class LotteryResponseHandler extends
			BaseResponseHandler<LotteryResponse> {

		private LotteryResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(LotteryResponse responseObj,
				String responseString) {
			// ok is set after the loop whatever the codes, unless a JSONException ends parsing.
			try {
				JSONArray array = new JSONArray(responseString);
				int length = array.length();
				for (int idx = 0; idx < length && idx < cmdList.size(); idx++) {
					JSONObject object = array.getJSONObject(idx);
					JSONObject content = object.getJSONObject("res");
					int commandType = object.getInt("i");

					int code = content.getInt("code");

					switch (code) {
					case 1:
						if (!content.isNull("data")) {
							// A fresh list is made for each successful entry. It is set on the
							// response even when the command is not 42, in which case it is empty,
							// and a later successful entry replaces an earlier entry's list.
							ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
							switch (commandType) {
							case 42: {
								// Here data must be an array of won items; anything else there
								// throws JSONException.
								JSONArray data = content.getJSONArray("data");
								if (data != null) {
									int num = data.length();
									for (int i = 0; i < num; i++) {
										JSONObject o = data.getJSONObject(i);
										GoodsInfo goodsInfo = new GoodsInfo();
										if (!o.isNull("itemid")) {
											goodsInfo.setGoodsId(o.getInt("itemid"));
										}
										if (!o.isNull("title")) {
											goodsInfo.setName(o.getString("title"));
										}
										if (!o.isNull("classid")) {
											goodsInfo.setTag(o.getInt("classid"));
										}
										if (!o.isNull("itemtypeid")) {
											goodsInfo.setGoodsClassId(o.getInt("itemtypeid"));
										}
										if (!o.isNull("desc")) {
											goodsInfo.setDetail(o.getString("desc"));
										}
										if (!o.isNull("ext1")) {
											goodsInfo.setExt1(o.getString("ext1"));
										}
										if(!o.isNull("ext2")){
											// optJSONObject skips an ext2 that is not an object.
											// An address object missing any of its four keys still
											// throws and abandons the reply.
											JSONObject goodsOjc = o.optJSONObject("ext2");
											if(goodsOjc != null){
												AddressInfo info = new AddressInfo();
												info.setName(goodsOjc.getString("name"));
												info.setTel(goodsOjc.getString("tel"));
												info.setProvince(goodsOjc.getString("province"));
												info.setStreet(goodsOjc.getString("street"));
												goodsInfo.setExt2(info);
											}
										}
										
										goodsList.add(goodsInfo);
									}
								}
								break;
							}
							default:
								break;
							}
							responseObj.setGoodsList(goodsList);
						}

						break;
					default:
						break;
					}
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class LotteryRequestPackage extends BatchRequest {

		private LotteryRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getBaseUrl();
		}
	}

	/**
	 * goodsList stays null unless some entry had code 1 with non-null data.
	 */
	public static class LotteryResponse extends ResultInfo {
		ArrayList<GoodsInfo> goodsList;

		public LotteryResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ArrayList<GoodsInfo> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(ArrayList<GoodsInfo> goodList) {
			this.goodsList = goodList;
		}
	}

}
