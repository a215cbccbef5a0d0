/*
 * Sends a user name and mobile number with a GET request of action type 6 and reports the outcome
 * in a Result with a success flag and a prompt. verifyUser builds the parameters, which include
 * the GBK-URL-encoded user name and a sign. It hands them with a ResponseParser to the
 * NetworkClient singleton and copies the parsed reply into a new Result.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 校验用户帐号
 * 
 * @package com.zaltatro.game.request
 * 
 */
public class MobileUserRequest {

	/**
	 * 网络请求结果
	 * 
	 * @package com.zaltatro.game.request.MobileUserRequest
	 */

	public static class Result extends ResultInfo {

		private boolean success;

		/**
		 * Empty by default, so a success reply leaves a non-null prompt.
		 */
		private String prompt = "";

		public boolean getSuccess() {
			return success;
		}

		public void setSuccess(boolean result) {
			success = result;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
	}

	/**
	 * 请求包
	 * 
	 * @package com.zaltatro.game.request.MobileUserRequest
	 */

	private class RequestPackage extends BaseGetRequest {
		@Override
		public int getActionType() {
			// 类型
			return 6;
		}
	}

	private class ResponseParser extends BaseResponseHandler<Result> {

		@Override
		protected void parseResponse(Result responseObj, String jsonStr) {
			// 处理数据
			try {
				JSONObject respObj = new JSONObject(jsonStr);
				if (respObj != null) {
					JSONObject response = respObj.getJSONObject("response");
					if (response != null) {
						String code = response.getString("code");
						String message = response.getString("message");
						// Success if the code is "0" or the message is "Success", ignoring case;
						// either alone is enough.
						if (code.equalsIgnoreCase("0") || message.equalsIgnoreCase("Success")) {
							responseObj.setSuccess(true);
						} else {
							// On failure success stays at its default of false and the server's
							// prompt is kept; a missing "prompt" key sends the parse to the catch.
							responseObj.setPrompt(response.getString("prompt"));
							responseObj.setOk(false);
						}
						// Runs after both branches, so ok ends true for any reply with a readable
						// response block, while success carries the outcome.
						responseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构造函数
	 */
	public MobileUserRequest() {
	}

	/**
	 * 校验用户帐号
	 * @param userName
	 * @param mobile
	 * @return 请求结果,出错时返回null
	 */
	public Result verifyUser(String userName, String mobile) {
		// 生成请求包
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		params.put("merchantid", 88);
		params.put("appid", AppConfig.cacheDuration);

		params.put("username",
				UrlEncoder.encodeWithCharset(userName, "GBK"));
		params.put("mobile", mobile);
		// The sign is built only from the merchant id, the app id and AppConfig.configValue, not
		// from the user name or mobile.
		params.put("sign", GameUtils.buildSign(88, AppConfig.cacheDuration,
				AppConfig.configValue));

		RequestPackage requestPackage = new RequestPackage();
		ResponsePackage responsePackage = new ResponseParser();

		// 生成响应包
		Result appsHttpResponse = new Result();

		requestPackage.setExtraParams(params);

		try {
			// 发出请求
			NetworkClient.getInstance().request(requestPackage, responsePackage);

			// 读取响应数据
			responsePackage.getResponseData(appsHttpResponse);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Network or read failures return null instead of a Result.
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}
}
