/*
 * Fetches recharge ratio tables for one charge type and turns them into a Result holding a map of
 * ratio ranges, a discount and a coin ratio. requestChargeRatio sends a GET request with action
 * type 2 carrying the user id, token, charge type and sign. ResponseParser copies the response
 * header into the Result. Only when the code is 0 does it read the "charge_28", "charge_29" and
 * "charge_34" arrays through parseRatios and the optional "charge_discount" object through
 * parseDiscount. parseRatios maps each element's min, max and percent into a PercentRange, and
 * parseDiscount reuses it for the discount rule's list.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.entity.DiscountInfo;
import com.zaltatro.game.entity.PercentRange;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取充值比例请求
 * 
 * @package com.zaltatro.game.request
 * 
 */
public class ChargeRatioRequest {

	/**
	 * 请求结果
	 * 
	 * @package com.zaltatro.game.request.ChargeRatioRequest
	 */
	public class Result extends ResultInfo {
		/**
		 * Keyed by the three response array names; a value is null when that array is empty or
		 * fails to parse.
		 */
		private HashMap<String, ArrayList<PercentRange>> ratioMap;

		/**
		 * Defaults to 100, the same fallback parseResponse uses when "coinratio" is missing.
		 */
		private int coinRatio = 100;

		public DiscountInfo getDiscount() {
			return discount;
		}

		public void setDiscount(DiscountInfo discount) {
			this.discount = discount;
		}

		/**
		 * Never null after a code-0 parse, since parseDiscount always returns an object, even with
		 * no "charge_discount".
		 */
		private DiscountInfo discount;

		private String prompt;

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}

		public HashMap<String, ArrayList<PercentRange>> getRatioMap() {
			return ratioMap;
		}

		public void setRatioMap(HashMap<String, ArrayList<PercentRange>> ratioMap) {
			this.ratioMap = ratioMap;
		}

		public int getCoinRatio() {
			return coinRatio;
		}

		public void setCoinRatio(int youbiRatio) {
			this.coinRatio = youbiRatio;
		}
	}

	public ChargeRatioRequest() {
	}

	public Result requestChargeRatio(int chargeType) {
		ResponseParser responsePackage = new ResponseParser();
		Result appsHttpResponse = new Result();

		// 生成请求包
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// Keys here are capitalised, unlike the lowercase keys the other GET requests in this
		// package send.
		params.put("MerchantId", 88);
		params.put("AppId", AppConfig.cacheDuration);
		params.put("UserId", UserEnvironment.getUserId());
		params.put("Token", UserEnvironment.getToken());
		params.put("ChargeType", chargeType);
		// The sign depends only on the merchant id, the app id and AppConfig.configValue, not on
		// the user id, token or charge type.
		params.put("Sign", GameUtils.buildSign(88, AppConfig.cacheDuration,
				AppConfig.configValue));

		RequestPackage requestPackage = new RequestPackage();

		requestPackage.setExtraParams(params);
		try {
			// 发出请求
			NetworkClient.getInstance().request(requestPackage, responsePackage);

			// 读取响应数据
			responsePackage.getResponseData(appsHttpResponse);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Network or read failures return null; a parsed reply with a non-zero code returns a
			// Result whose header and prompt are set but whose ok flag is not.
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}

	private class RequestPackage extends BaseGetRequest {
		@Override
		public int getActionType() {
			return 2;
		}
	}

	private class ResponseParser extends BaseResponseHandler<Result> {
		@Override
		protected void parseResponse(Result response, String respStr) {
			try {
				LogUtil.debug("test", "respStr=" + respStr);
				JSONObject jsonObj = new JSONObject(respStr);
				JSONObject jsonResp = jsonObj.getJSONObject("response");
				// getInt and getString throw if a header field is missing, so code, message,
				// message_cn and prompt must all be present before any data is read.
				response.setCode(jsonResp.getInt("code"));
				response.setMessage(jsonResp.getString("message"));
				response.setMessageCn(jsonResp.getString("message_cn"));
				response.setPrompt(jsonResp.getString("prompt"));
				// Only code 0 counts as success here; unlike the string checks in the other
				// requests, "Success" text is not accepted.
				if (response.getCode() == 0) {
					HashMap<String, ArrayList<PercentRange>> ratioMap = new HashMap<String, ArrayList<PercentRange>>();

					JSONObject resultResp = jsonObj.getJSONObject("result");

					// getJSONArray throws if any of the three keys is absent, which drops the
					// whole parse, while an empty array just maps to null.
					JSONArray phoneArray = resultResp.getJSONArray("charge_28");
					ArrayList<PercentRange> phoneRatio = parseRatios(phoneArray);
					ratioMap.put("charge_28", phoneRatio);

					JSONArray aliArray = resultResp.getJSONArray("charge_29");
					ArrayList<PercentRange> aliRatio = parseRatios(aliArray);
					ratioMap.put("charge_29", aliRatio);

					JSONArray bankArray = resultResp.getJSONArray("charge_34");
					ArrayList<PercentRange> bankRatio = parseRatios(bankArray);
					ratioMap.put("charge_34", bankRatio);

					// optJSONObject returns null when the key is absent, and parseDiscount turns
					// that into an empty DiscountInfo.
					JSONObject discountObject = resultResp.optJSONObject("charge_discount");
					DiscountInfo discount = parseDiscount(discountObject);
					response.setDiscount(discount);

					// optInt falls back to 100 when "coinratio" is missing or not numeric.
					int coinRatio = resultResp.optInt("coinratio", 100);
					response.setCoinRatio(coinRatio);
					response.setRatioMap(ratioMap);
					response.setOk(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null both for a null or empty array and when any element is malformed, so a partial
	 * list is never returned; e.g. [{"min":0,"max":-1,"percent":1.5}] gives one range from 0 to
	 * Integer.MAX_VALUE at 1.5.
	 */
	private ArrayList<PercentRange> parseRatios(JSONArray array) {
		try {
			if (array != null && array.length() > 0) {
				ArrayList<PercentRange> list = new ArrayList<PercentRange>();
				PercentRange ratio = null;
				int len = array.length();
				JSONObject ratioObj = null;
				for (int i = 0; i < len; i++) {
					ratioObj = array.getJSONObject(i);
					ratio = new PercentRange();
					ratio.setMin(ratioObj.getInt("min"));
					// -1 表示无上限
					ratio.setMax(ratioObj.getInt("max") == -1 ? Integer.MAX_VALUE : ratioObj.getInt("max"));
					ratio.setPercent(ratioObj.getDouble("percent"));
					list.add(ratio);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Missing string fields become empty strings and a missing "lefttime" becomes 0, following
	 * optString and optLong.
	 */
	private DiscountInfo parseDiscount(JSONObject object) {
		DiscountInfo discount = new DiscountInfo();
		if (object != null) {
			discount.setTitle(object.optString("discount_title"));
			discount.setSubTitle(object.optString("discount_sub_title"));
			discount.setDetail(object.optString("discount_detail"));
			// If "discount_rule" is absent this is null, and the type and ratios are left unset.
			JSONObject discountRule = object.optJSONObject("discount_rule");
			if (discountRule != null) {
				discount.setDiscountType(discountRule.optInt("type"));
				JSONArray rule = discountRule.optJSONArray("arraylist");
				// The rule list goes through parseRatios, so an absent or empty "arraylist" sets
				// the ratios to null.
				discount.setRatios(parseRatios(rule));
			}
			discount.setTime(object.optLong("lefttime"));
		}
		return discount;
	}
}
