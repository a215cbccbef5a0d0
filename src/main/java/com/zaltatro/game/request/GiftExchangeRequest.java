/*
 * Redeems a gift for a user with a signed batched command, 17, and returns the gift that was
 * granted. exchangeGift builds the command with the user id, the gift id and a lowercase sign,
 * records the id in commandIds, sends it to the shared API URL and lets the handler fill a
 * GiftExchangeResponse. The handler converts the object under data into a GiftInfo. Because ok is
 * set whenever the reply array parses, ok together with a null giftInfo means no entry had code 1
 * with data.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包兑换
 */

public class GiftExchangeRequest extends BaseRequest {

	/**
	 * Ids of the commands sent by this instance. The parse loop stops at the smaller of this size
	 * and the reply length.
	 */
	private ArrayList<Integer> commandIds;

	public GiftExchangeRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public GiftExchangeResponse exchangeGift(int userId, long giftId)
			throws Exception {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 17);
		curHash.put("userid", userId);
		curHash.put("giftid", giftId);
		// 加签名权限校验
		String signKey = String.valueOf(userId) + String.valueOf(giftId)
				+ GameUtils.getSecretKey();
		String md5Sign = CodecUtil.hash(signKey);
		// The hash is lowercased, so the value sent does not depend on the letter case
		// CodecUtil.hash returns.
		md5Sign = md5Sign.toLowerCase();
		curHash.put("sign", md5Sign);
		requests.add(curHash);
		commandIds.add(17);

		GiftExchangeRequestPackage packageObj = new GiftExchangeRequestPackage();
		ResponsePackage responseHandler = new GiftExchangeResponsePackage();
		GiftExchangeResponse response = new GiftExchangeResponse();

		packageObj.setCmdList(requests);
		sendRequest(packageObj, responseHandler);
		responseHandler.getResponseData(response);
		return response;
	}

	private class GiftExchangeRequestPackage extends BatchRequest {

		private GiftExchangeRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}
	}

	private class GiftExchangeResponsePackage extends
			BaseResponseHandler<GiftExchangeResponse> {

		private GiftExchangeResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GiftExchangeResponse response,
				String result) {
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = null;
				JSONObject dataObjectL1 = null, dataObjectL2 = null;
				int cmd = 0;
				int count = array.length();
				for (int i = 0; i < count && i < commandIds.size(); i++) {
					jsonObject = array.getJSONObject(i);
					dataObjectL1 = jsonObject.getJSONObject("res");
					cmd = jsonObject.getInt("i");

					if (dataObjectL1.getInt("code") == 1) {
						if (!dataObjectL1.isNull("data")) {
							if (cmd == 17) {
								// 礼包兑换
								dataObjectL2 = dataObjectL1
										.getJSONObject("data");
								GiftInfo giftInfo = new GiftInfo();
								GiftInfo.fillFromJson(giftInfo, dataObjectL2);
								response.setGiftInfo(giftInfo);
							}
						}
					}
				}
				// This is reached once every entry parsed without a JSONException, whether or not
				// any entry matched.
				response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class GiftExchangeResponse extends ResultInfo {

		private GiftInfo giftInfo;

		public GiftExchangeResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public GiftInfo getGiftInfo() {
			return giftInfo;
		}

		public void setGiftInfo(GiftInfo giftInfo) {
			this.giftInfo = giftInfo;
		}
	}
}
