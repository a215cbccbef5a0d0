/*
 * Fetches the current user's consume records with one signed GET call and turns the JSON reply
 * into a list of ConsumeRecord items. loadConsumeRecords builds the parameter table and passes a
 * ConsumeRecordRequest and a ConsumeRecordHandler to the inherited sendRequest. It then has the
 * handler fill a ConsumeRecordResult. The handler's parseResponse reads a status code from the
 * reply's response block, followed by either the top-level result array or a prompt. Callers get
 * null when sending or reading the response throws.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.entity.ConsumeRecord;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeRecordApi extends BaseRequest {

	/**
	 * Returns the filled result, or null if sendRequest or getResponseData throws, so callers must
	 * null-check before reading ok or the record list.
	 */
	public ConsumeRecordResult loadConsumeRecords() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("merchantid", 88);
		params.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("kg_token", UserEnvironment.getToken());
		// type 2 is the only parameter that differs from RechargeRecordApi, which sends type 1
		// with the same merchant id, app id, token and sign.
		params.put("type", 2);
		// The sign is computed from the same 88 and app id values put in the table above, plus
		// UuidGenerator.STRING_CONFIG_VALUE, which is not itself added to the parameters.
		String sign = GameUtils.buildSign(88,
				UuidGenerator.LONG_CONFIG_VALUE,
				UuidGenerator.STRING_CONFIG_VALUE);
		params.put("sign", sign);
		ConsumeRecordRequest requestPackage;
		ResponsePackage responsePackage;
		ConsumeRecordResult appsHttpResponse;
		requestPackage = new ConsumeRecordRequest();
		responsePackage = new ConsumeRecordHandler();
		appsHttpResponse = new ConsumeRecordResult();
		requestPackage.setExtraParams(params);
		try {
			sendRequest(requestPackage, responsePackage);
			responsePackage.getResponseData(appsHttpResponse);
		} catch (Exception e1) {
			e1.printStackTrace();
			appsHttpResponse = null;
		}

		return appsHttpResponse;
	}

	private class ConsumeRecordRequest extends BaseGetRequest {

		@Override
		public int getActionType() {
			// RechargeRecordApi's request returns the same action type 8, so among the parameters
			// only type tells the two calls apart.
			return 8;
		}

	}

	private class ConsumeRecordHandler extends
			BaseResponseHandler<ConsumeRecordResult> {

		@Override
		protected void parseResponse(ConsumeRecordResult responseObj,
				String jsonStr) {

			try {
				JSONObject respObj = new JSONObject(jsonStr);
				if (respObj != null) {
					JSONObject response = respObj.getJSONObject("response");
					if (response != null) {
						String code = response.getString("code");
						String message = response.getString("message");
						// Either "0" or "Success" counts as success and the comparison ignores
						// case, so "SUCCESS" also passes. Any other code, for example "1", takes
						// the prompt branch, which then requires a prompt key.
						if (code.equalsIgnoreCase("0")
								|| code.equalsIgnoreCase("Success")) {
							// result is read from the top-level object, beside response, not from
							// inside it.
							JSONArray result = respObj.getJSONArray("result");
							if (result != null) {
								ArrayList<ConsumeRecord> consumeInfos = new ArrayList<ConsumeRecord>();
								for (int i = 0; i < result.length(); i++) {
									JSONObject consumeResult = result
											.getJSONObject(i);
									ConsumeRecord consumeInfo = new ConsumeRecord();
									// Each entry must have consume_title, consume_money and
									// consume_time. A missing key throws and the catch below
									// swallows it, and neither the list nor ok is set, because
									// both happen only after the loop finishes.
									String consumeTitle = consumeResult
											.getString("consume_title");
									String consumeSum = consumeResult
											.getString("consume_money");
									String consumeTime = consumeResult
											.getString("consume_time");
									consumeInfo.setConsumeTitle(consumeTitle);
									consumeInfo.setConsumeSum(consumeSum);
									consumeInfo.setConsumeTime(consumeTime);
									consumeInfos.add(consumeInfo);
								}
								responseObj.setConsumeInfos(consumeInfos);
							}
						} else {
							responseObj
									.setPrompt(response.getString("prompt"));
						}
						// Reached on both the success and the prompt branch, so ok marks a
						// well-formed reply, not a successful status.
						responseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * consumeInfos stays null on the prompt branch, and prompt stays null on the success branch.
	 */
	public static class ConsumeRecordResult extends ResultInfo {

		private String prompt;

		private ArrayList<ConsumeRecord> consumeInfos;

		public ArrayList<ConsumeRecord> getConsumeInfos() {
			return consumeInfos;
		}

		public void setConsumeInfos(ArrayList<ConsumeRecord> consumeInfos) {
			this.consumeInfos = consumeInfos;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}

	}
}
