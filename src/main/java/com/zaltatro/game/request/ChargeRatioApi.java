/*
 * Fetches recharge ratio tables for the signed-in user and a given charge type through a signed
 * GET request with action type 2, and parses the reply into a ChargeRatioResult. fetchChargeRatio
 * builds the parameter table, including the user id and token, and sends it through
 * ChargeRatioRequest. ChargeRatioParser then fills the result: it reads three ratio arrays through
 * parseRatios into a map keyed by their JSON names. It reads an optional discount block through
 * parseDiscount, which reuses parseRatios for the rule's list.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.entity.DiscountInfo;
import com.zaltatro.game.entity.PercentRange;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值比例api
 *
 */
public class ChargeRatioApi extends BaseRequest{

	public ChargeRatioApi() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

    public ChargeRatioResult fetchChargeRatio(int chargeType) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("MerchantId", 88);
        params.put("AppId", UuidGenerator.LONG_CONFIG_VALUE);
        params.put("UserId", CommonSettings.getInstance().getUserId());
        params.put("Token", UserEnvironment.getToken());
        params.put("ChargeType", chargeType);
        params.put("Sign", GameUtils.buildSign(88, UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));

        ChargeRatioRequest requestPackage = new ChargeRatioRequest();
        ResponsePackage responsePackage = new ChargeRatioParser();
        ChargeRatioResult responseObj = new ChargeRatioResult();

        requestPackage.setExtraParams(params);//设置请求参数

        // Any exception while sending or reading makes this method return null. A reply with a
        // non-zero code instead gives a result holding only code, message, English message and
        // prompt.
        try {
            sendRequest(requestPackage, responsePackage);
            responsePackage.getResponseData(responseObj);
        } catch (Exception e) {
            e.printStackTrace();
            responseObj = null;
        }

        return responseObj;
    }

	/**
	 * This result is a non-static inner class, so it can only be created with an enclosing
	 * ChargeRatioApi instance.
	 */
	public class ChargeRatioResult extends ResultInfo {
		/**
		 * 充值比例Map
		 */
		private HashMap<String,ArrayList<PercentRange>> ratioMap;

		private String prompt;
		/**
		 * 活动
		 */
		private DiscountInfo discount;

		/**
		 * 酷币比例
		 */
		private int coinRatio;

		public ChargeRatioResult(){
			super();
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			// 100 matches the default the parser passes to optInt, so coinRatio reads 100 unless
			// the reply carries a coinratio value.
			coinRatio = 100;
		}

		public DiscountInfo getDiscount() {
			return discount;
		}

		public void setDiscount(DiscountInfo discount) {
			this.discount = discount;
		}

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

		public void setCoinRatio(int coinRatio) {
			this.coinRatio = coinRatio;
		}
	}

	/**
	 * Returns null for a null or empty array, and also when any element fails to parse, so a
	 * partial list is never returned. Map entries and discount ratios may therefore be null.
	 */
	private ArrayList<PercentRange> parseRatios(JSONArray ratiosArray){
		try {
			if(ratiosArray != null && ratiosArray.length() > 0){
				ArrayList<PercentRange> ratiosList = new ArrayList<PercentRange>();
				int len = ratiosArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject ratioObj = ratiosArray.getJSONObject(i);
					PercentRange percentRange = new PercentRange();
					percentRange.setMin(ratioObj.getInt("min"));
					// A max of -1 marks an open-ended range and is stored as Integer.MAX_VALUE.
					// For example, {"min":500,"max":-1,"percent":0.05} becomes 500 up to
					// 2147483647 at 0.05.
					percentRange.setMax((ratioObj.getInt("max")==-1)?Integer.MAX_VALUE:ratioObj.getInt("max"));
					percentRange.setPercent(ratioObj.getDouble("percent"));
					ratiosList.add(percentRange);
				}
				return ratiosList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * Returns null when charge_discount is absent. Otherwise, text keys missing from the JSON
	 * become empty strings through optString, and a missing lefttime becomes 0 through optLong.
	 */
	private DiscountInfo parseDiscount(JSONObject discountObj){
		DiscountInfo discount = new DiscountInfo();
		if(discountObj == null){
			discount = null;
		}else{
			discount.setTitle(discountObj.optString("discount_title"));
			discount.setTag(discountObj.optString("tag"));
			discount.setSubTitle(discountObj.optString("discount_sub_title"));
			discount.setDetail(discountObj.optString("discount_detail"));

			JSONObject discountRule = discountObj.optJSONObject("discount_rule");
			// The discount_rule object is fetched with optJSONObject, which gives null when it is
			// absent; the type and ratios are then left unset.
			if(discountRule != null){
				discount.setDiscountType(discountRule.optInt("type"));
				JSONArray ratios = discountRule.optJSONArray("arraylist");
				discount.setRatios(parseRatios(ratios));
			}
			discount.setTime(discountObj.optLong("lefttime"));

		}
		return discount;
	}

	private class ChargeRatioParser extends BaseResponseHandler<ChargeRatioResult> {

		/**
		 * Header fields are stored before the code check, so a rejected reply still exposes them,
		 * with message_cn going through setMessageEn. setOk(true) runs only when the code is 0 and
		 * every getJSONObject and getJSONArray lookup finds its key. A missing result object or
		 * charge array throws and ends parsing first.
		 */
		@Override
		protected void parseResponse(ChargeRatioResult response,String respStr) {
			try {
				LogUtil.debug("test","respStr="+respStr);
				JSONObject jsonObj = new JSONObject(respStr);
				JSONObject jsonResp = jsonObj.getJSONObject("response");

				response.setCode(jsonResp.getInt("code"));
				response.setMessage(jsonResp.getString("message"));
				response.setMessageEn(jsonResp.getString("message_cn"));
				response.setPrompt(jsonResp.getString("prompt"));


				if(response.getCode() == 0) {
					HashMap<String,ArrayList<PercentRange>> ratioMap = new HashMap<String, ArrayList<PercentRange>>();

					JSONObject resultResp = jsonObj.getJSONObject("result");

					// 手机充值比例
					JSONArray phoneArray = resultResp.getJSONArray("charge_28");
					ArrayList<PercentRange> phoneRatio = parseRatios(phoneArray);
					// Callers look entries up by the JSON key names "charge_28", "charge_29" and
					// "charge_34". A value is null when its array was empty.
					ratioMap.put("charge_28", phoneRatio);

					// ali充值比例
					JSONArray aliArray = resultResp.getJSONArray("charge_29");
					ArrayList<PercentRange> aliRatio = parseRatios(aliArray);
					ratioMap.put("charge_29", aliRatio);

					// bank充值比例
					JSONArray bankArray = resultResp.getJSONArray("charge_34");
					ArrayList<PercentRange> bankRatio = parseRatios(bankArray);
					ratioMap.put("charge_34", bankRatio);

					// 充值活动
					JSONObject discountObject = resultResp.optJSONObject("charge_discount");
					DiscountInfo discount = parseDiscount(discountObject);
					response.setDiscount(discount);
					response.setCoinRatio(resultResp.optInt("coinratio", 100));
									response.setRatioMap(ratioMap);
					response.setOk(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ChargeRatioRequest extends BaseGetRequest {

		@Override
		public int getActionType() {
			return 2;
		}
	}

}
