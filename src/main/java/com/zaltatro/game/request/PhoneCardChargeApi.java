/*
 * Submits a prepaid phone card charge for the current user as a single GET request carrying order,
 * device and card fields. chargeByPhoneCard fills a parameter table from settings, the user
 * session, UuidGenerator and GameUtils helpers, and sends it through the inherited sendRequest. It
 * returns a PhoneCardChargeResponse, or null if sending or reading the reply throws. The handler
 * reads a "response" object for the status code and messages, and a "result" object for the charge
 * outcome and order id.
 */
package com.zaltatro.game.request;

import android.content.Context;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class PhoneCardChargeApi extends BaseRequest{

	public PhoneCardChargeResponse chargeByPhoneCard(Context context,
			int money, int cardType, String cardSN, String cardPasswd){

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The same 88 also goes into buildSign below, together with the app id and its string
		// config value, so the sign and these fields must change together.
		params.put("MerchantId", 88);
		params.put("AppId", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("UserId", CommonSettings.getInstance().getUserId());
		params.put("Token", UserEnvironment.getToken());
		// A new random order id is made on each call, so retrying the same card creates a distinct
		// order.
		params.put("OutOrderId", UuidGenerator.randomUuid());
		// money is scaled by 100 before sending; for example, 10 becomes 1000. The int product
		// overflows for money above about 21 million.
		params.put("Money", money*100);
		params.put("ChargeType", 28);
		params.put("Sign", GameUtils.buildSign(88,
				UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));
		params.put("platform", 1);
		params.put("imei",GameUtils.getDeviceImei(context));
		params.put("model", GameUtils.getEncryptedDeviceModel());
		params.put("nettype", GameUtils.getNetworkType(context));
		params.put("mid",  GameUtils.getDecimalImei(context));
		params.put("uuid",  GameUtils.getOrCreateUuid(context));
		params.put("PhoneCardType", cardType);
		params.put("PhoneCardId", cardSN);
		params.put("PhoneCardPwd", cardPasswd);

		PhoneCardChargeRequest request = new PhoneCardChargeRequest();
		ResponsePackage responsePackage = new PhoneCardChargeResponseHandler();
		PhoneCardChargeResponse response = new PhoneCardChargeResponse();
		// Unlike the batch APIs, the parameters go out as extra params of a GET request rather
		// than as a command list.
		request.setExtraParams(params);
		try {
			sendRequest(request, responsePackage);
			responsePackage.getResponseData(response);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
	private class PhoneCardChargeRequest extends BaseGetRequest{

	}
	/**
	 * Non-static inner class, so creating one needs an enclosing PhoneCardChargeApi instance; it
	 * carries the "result" fields and the prompt text.
	 */
	public class PhoneCardChargeResponse extends ResultInfo{

		private String resultCode;
		private String resultMsg;
		private String resultOrderId;
		
		private String prompt;
		
		
		
		public void setResultCode(String result_code) {
			this.resultCode = result_code;
		}
		public String getResultMsg() {
			return resultMsg;
		}
		public void setResultMsg(String result_msg) {
			this.resultMsg = result_msg;
		}
		public String getResultOrderId() {
			return resultOrderId;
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

	private class PhoneCardChargeResponseHandler extends BaseResponseHandler<PhoneCardChargeResponse>{

		@Override
		protected void parseResponse(PhoneCardChargeResponse outResponseObj,
				String responeJsonStr) {
			try {
				// Logs the full raw reply under the tag "test".
				LogUtil.log("test", "respStr="+responeJsonStr);
				JSONObject jsonResp = new JSONObject(responeJsonStr);
				JSONObject response = jsonResp.getJSONObject("response");
				// Every field is read with a throwing getter. A missing key skips the rest and
				// leaves isOk unset, while fields set before it remain.
				outResponseObj.setCode(response.getInt("code"));
				outResponseObj.setMessage(response.getString("message"));
				outResponseObj.setMessageEn(response.getString("message_cn"));
				outResponseObj.setPrompt(response.getString("prompt"));
				// The outcome code is kept as a string, separate from the int status code read
				// above.
				JSONObject result = jsonResp.getJSONObject("result");
				outResponseObj.setResultCode(result.getString("code"));
				outResponseObj.setResultMsg(result.getString("msg"));
				outResponseObj.setResultOrderId(result.getString("orderid"));
				outResponseObj.setOk(true);
			} catch (Exception e) {
				e.printStackTrace();
			};
		}
	}
}
