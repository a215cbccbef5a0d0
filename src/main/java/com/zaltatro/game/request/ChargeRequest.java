/*
 * Builds a charge order as one flat set of parameters, sends it with a GET package and parses the
 * reply into a ChargeResponse. requestCharge fills the parameters from fixed values, the stored
 * user id and token, a fresh random order id, a signature and device details. It then sends them
 * through ChargeRequestPackage and ChargeResponseHandler. A failure while sending or reading gives
 * a null result instead of an exception.
 */
package com.zaltatro.game.request;

import android.content.Context;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChargeRequest extends BaseRequest {
	
	/**
	 * Non-static inner class, so an instance can only be made through a ChargeRequest object, as
	 * requestCharge does; it adds the result section's code, message and order id to the fields
	 * inherited from ResultInfo.
	 */
	public class ChargeResponse extends ResultInfo {

		private String resultCode;

		private String resultMsg;

		private String resultOrderId;

		private String prompt;

		public String getResultCode() {
			return resultCode;
		}

		public void setResultCode(String result_code) {
			this.resultCode = result_code;
		}

		public String getResultMsg() {
			return resultMsg;
		}

		public void setResultMsg(String result_msg) {
			this.resultMsg = result_msg;
		}

		public void setResultOrderId(String result_orderid) {
			this.resultOrderId = result_orderid;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}

	}
	
	
	
	
	
	public ChargeRequest() {
	
	}
	
	
	public ChargeResponse requestCharge(Context context,int money){
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("MerchantId", 88);
		params.put("AppId", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("UserId", CommonSettings.getInstance().getUserId());
		params.put("Token", UserEnvironment.getToken());
		// Each call sends a fresh random id as the order id.
		params.put("OutOrderId", UuidGenerator.randomUuid());
		// The amount is sent multiplied by 100, so money 5 goes out as 500; a money value above
		// 21474836 overflows int.
		params.put("Money", money*100);
		params.put("ChargeType", 29);
		// The signature is computed from the same merchant id and long config value sent above,
		// plus the string config value, so a change to either sent value needs the matching change
		// here.
		params.put("Sign", GameUtils.buildSign(88, UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));
		params.put("platform", 1);
		params.put("imei", GameUtils.getDeviceImei(context));
		params.put("model", GameUtils.getEncryptedDeviceModel());
		params.put("nettype", GameUtils.getNetworkType(context));
		params.put("mid", GameUtils.getDecimalImei(context));
		params.put("uuid", GameUtils.getOrCreateUuid(context));
		ChargeRequestPackage requestPackage = new ChargeRequestPackage();
		ResponsePackage responsePackage = new ChargeResponseHandler();
		ChargeResponse appsHttpResponse = new ChargeResponse();
		requestPackage.setExtraParams(params);
		// Exceptions from sending or reading are printed and the method returns null, so callers
		// must check for null before reading the response.
		try {
			sendRequest(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (Exception e) {
			e.printStackTrace();
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}
	
	
	private class ChargeRequestPackage extends BaseGetRequest {
		
	}
	
	private class ChargeResponseHandler extends
			BaseResponseHandler<ChargeResponse> {

		@Override
		protected void parseResponse(ChargeResponse outResponseObj, String respStr) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(respStr);
				// optJSONObject yields null for a missing or non-object section, so that block is
				// skipped and its fields keep their defaults; optInt and optString fall back to 0
				// and the empty string for missing keys.
				JSONObject jsonResp = jsonObj.optJSONObject("response");
				if (jsonResp != null) {
					outResponseObj.setCode(jsonResp.optInt("code"));
					outResponseObj.setMessage(jsonResp.optString("message"));
					outResponseObj
							.setMessageEn(jsonResp.optString("message_cn"));
					outResponseObj.setPrompt(jsonResp.optString("prompt"));
				}
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				if (jsonResult != null) {
					outResponseObj.setResultCode(jsonResult.optString("code"));
					outResponseObj.setResultMsg(jsonResult.optString("msg"));
					outResponseObj.setResultOrderId(jsonResult
							.optString("orderid"));
				}

				// Ok is set whenever the body is a JSON object, even if "response" and "result"
				// are both missing; parse errors are printed and leave ok unset.
				outResponseObj.setOk(true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

	}

}
