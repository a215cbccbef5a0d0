/*
 * Queries the payment status of one order with a GET request. fetchOrderQuery sends the order id
 * with fixed merchant and charge-type values plus a sign. OrderQueryParser copies the reply's
 * "response" block and its "result" block into an OrderQueryResponse. ok is true only when both
 * blocks and all their fields were read.
 */
package com.zaltatro.game.request;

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

/**
 * 订单状态查询接口
 *
 */

public class OrderQueryTask extends BaseRequest
{
	private class OrderQueryParser extends BaseResponseHandler<OrderQueryResponse>
	{

		@Override
		protected void parseResponse(OrderQueryResponse respInfo, String respStr)
		{
			// Any missing field in either block throws, and the exception is dropped without
			// logging. The caller sees only ok false and whatever fields were set before the
			// failure.
			try{

				// The raw reply is logged under the tag "test" before parsing.
				LogUtil.debug("test", "respStr=" + respStr);
				JSONObject json = new JSONObject(respStr);

				JSONObject responseObj = json.getJSONObject("response");
				respInfo.setCode(responseObj.getInt("code"));
				respInfo.setMessage(responseObj.getString("message"));//返回结果描述英文
				respInfo.setMessageEn(responseObj.getString("message_cn"));//返回结果描述中文
				respInfo.setResponsePrompt(responseObj.getString("prompt"));//返回结果说明中文

				JSONObject rstObj = json.getJSONObject("result");
				// The result code is kept as a string, while the response code is read as an int.
				respInfo.setResultCode(rstObj.getString("code"));
				respInfo.setResultMessageCn(rstObj.getString("message_cn"));
				respInfo.setResultPrompt(rstObj.getString("prompt"));//订单支付状态说明

				respInfo.setOk(true);

			}catch (Exception e)
			{

			}

		}

	}

	private class OrderQueryRequest extends BaseGetRequest
	{

		@Override
		public int getActionType()
		{
			return 1;
		}

	}

	/**
	 * Declared as an inner, non-static class, so an instance can only be created through an
	 * OrderQueryTask, as fetchOrderQuery does.
	 */
	public class OrderQueryResponse extends ResultInfo
	{
		private String resultCode;

		public String getResultCode() {
			return resultCode;
		}


		public void setResultCode(String result_code) {
			this.resultCode = result_code;
		}

		private String resultMessageCn;

		public void setResultMessageCn(String result_messageCn)
		{

			this.resultMessageCn = result_messageCn;
		}

		private String resultPrompt;

		public String getResultPrompt()
		{
			return resultPrompt;
		}

		public void setResultPrompt(String result_prompt)
		{

			this.resultPrompt = result_prompt;

		}

		private String responsePrompt;


		public void setResponsePrompt(String prompt) {

			this.responsePrompt = prompt;

		}


	}

	/**
	 * 订单状态查询接口
	 * @param orderId 订单号
	 */
	public OrderQueryResponse fetchOrderQuery(String orderId)
	{
		Hashtable<String, Object> table = new Hashtable<String, Object>();

		// Parameter names here are capitalised, unlike the lower-case keys of the other GET tasks.
		// The sign uses the same inputs as those tasks and does not take the order id.
		table.put("MerchantId", 88);
		table.put("AppId", UuidGenerator.LONG_CONFIG_VALUE);
		table.put("OrderId", orderId);
		table.put("ChargeType", 28);
		table.put("Sign", GameUtils.buildSign(88,
			UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));

		OrderQueryRequest request = new OrderQueryRequest();
		ResponsePackage response = new OrderQueryParser();

		OrderQueryResponse responseObj = new OrderQueryResponse();
		request.setExtraParams(table);

		try
		{
			sendRequest(request, response);
			response.getResponseData(responseObj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure while sending or reading gives null.
			responseObj = null;
		}

		return responseObj;
	}
}
