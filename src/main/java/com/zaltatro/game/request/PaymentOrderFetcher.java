/*
 * Submits a payment order through a GET style request with action type 1 and parses the server's
 * reply into a PaymentOrderResponse. submitPaymentOrder sends the merchant and app ids, the GBK
 * URL encoded user name, the caller's order id, a charge type and a sign built from config values.
 * The handler copies fields from both the "response" and "result" objects of the reply.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 交易下单
 *
 */
public class PaymentOrderFetcher
{
	public PaymentOrderFetcher()
	{
	}
	
	/**
	 * Returns null if the request or result transfer throws, and otherwise the parsed response.
	 */
	public PaymentOrderResponse submitPaymentOrder(String orderId)
	{
		Hashtable<String, Object> post = new Hashtable<String, Object>();
		post.put("MerchantId", 88);
		post.put("AppId", AppConfig.cacheDuration);
		// Only the user name is URL encoded here. orderId is sent exactly as passed in.
		post.put("UserName", UrlEncoder.encodeWithCharset(UserEnvironment.getUserName(), "gbk"));
		post.put("OrderId", orderId);
		post.put("ChargeType", 28);
		post.put("Sign", GameUtils.buildSign(88, AppConfig.cacheDuration, AppConfig.configValue));
		
		PaymentOrderRequest requestPackage = new PaymentOrderRequest();
		ResponsePackage responsePackage = new PaymentOrderResponseHandler();
		PaymentOrderResponse appsHttpResponse = new PaymentOrderResponse();
		
		requestPackage.setExtraParams(post);
		try
		{
			NetworkClient.getInstance().request(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}

	/** 下单请求 */
	private class PaymentOrderRequest extends BaseGetRequest
	{
		@Override
		public int getActionType()
		{
			return 1;
		}
	}
	
	/** 下单请求回调的数据处理 */
	private class PaymentOrderResponseHandler extends BaseResponseHandler<PaymentOrderResponse>
	{
		@Override
		protected void parseResponse(PaymentOrderResponse outResponseObj, String respStr)
		{
			try
			{
				// The full raw reply is written to the log under the "test" tag before parsing.
				LogUtil.log("test", "respStr=" + respStr);
				JSONObject jsonObj = new JSONObject(respStr);
				JSONObject jsonResp = jsonObj.getJSONObject("response");
				// setCode, setMessage and setMessageCn are not declared in PaymentOrderResponse,
				// so they come from ResultInfo.
				int code = jsonResp.getInt("code");
				outResponseObj.setCode(code);
				outResponseObj.setMessage(jsonResp.getString("message"));
				outResponseObj.setMessageCn(jsonResp.getString("message_cn"));
				outResponseObj.setPrompt(jsonResp.getString("prompt"));
				
				// Any missing key or wrong type throws. The empty catch then drops it silently,
				// keeping fields already set and leaving ok false.
				JSONObject jsonResult = jsonObj.getJSONObject("result");
				outResponseObj.setResultCode(jsonResult.getString("code"));
				outResponseObj.setResultMessageCn(jsonResult.getString("message_cn"));
				outResponseObj.setResultPrompt(jsonResult.getString("prompt"));
				outResponseObj.setOk(true);
			}
			catch (Exception e)
			{
			}
		}
	}

	/** 下单请求结果 */
	public class PaymentOrderResponse extends ResultInfo
	{
		private String resultCode;
		private String resultMessageCn;
		private String resultPrompt;
        private String prompt;
		
		public String getResultCode()
		{
			return resultCode;
		}
		
		public void setResultCode(String val)
		{
			resultCode = val;
		}
		
		public void setResultMessageCn(String val)
		{
			resultMessageCn = val;
		}
		
		public String getResultPrompt()
		{
			return resultPrompt;
		}
		
		public void setResultPrompt(String val)
		{
			resultPrompt = val;
		}

        public void setPrompt(String val)
        {
            prompt = val;
        }
	}
}
