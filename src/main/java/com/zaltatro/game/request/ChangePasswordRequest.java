/*
 * Sends a GET request with action type 7 carrying an SMS check code, the session token and a new
 * password, then parses the JSON reply into a Result with a success flag and a prompt.
 * changePassword builds the parameter table, which includes the GBK-URL-encoded user name and the
 * RSA-encrypted new password. It passes the table with a ResponseParser to the NetworkClient
 * singleton, then copies the parsed values into a new Result.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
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
 * 修改密码请求
 * 
 */
public class ChangePasswordRequest {

	public static class Result extends ResultInfo {
		private boolean success;

		/**
		 * Defaults to empty, so callers can show it without a null check when the server reports
		 * success.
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

	private class RequestPackage extends BaseGetRequest {
		@Override
		public int getActionType() {
			return 7;
		}
	}

	private class ResponseParser extends BaseResponseHandler<Result> {
		@Override
		protected void parseResponse(Result responseObj, String jsonStr) {
			try {
				JSONObject respObj = new JSONObject(jsonStr);
				if (respObj != null) {
					JSONObject response = respObj.getJSONObject("response");
					if (response != null) {
						String code = response.getString("code");
						String message = response.getString("message");
						// Success if the code is "0" or the message is "Success", ignoring case;
						// either alone is enough, e.g. code "1" with message "success" still
						// counts.
						if (code.equalsIgnoreCase("0") || message.equalsIgnoreCase("Success")) {
							responseObj.setSuccess(true);
						} else {
							// getString throws if "prompt" is absent, which skips
							// setSuccess(false) and setOk(true) and goes to the catch.
							responseObj.setPrompt(response.getString("prompt"));
							responseObj.setSuccess(false);
						}
						// ok means a response block was parsed; whether the change took effect is
						// held in success.
						responseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改密码
	 * @param checkCode
	 * @param newpassword
	 * @return 请求结果,出错时返回null
	 */
	public Result changePassword(String checkCode, String newpassword) {
		// 生成请求包
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		params.put("merchantid", 88);
		params.put("appid", AppConfig.cacheDuration);

		params.put("username",
				UrlEncoder.encodeWithCharset(UserEnvironment.getUserName(), "GBK"));

		// Sends the current session token from UserEnvironment alongside the user name.
		params.put("kg_token", UserEnvironment.getToken());
		// 短信校验
		params.put("smscheckcode", checkCode);

		// 新密码
		params.put("newpassword",
				UrlEncoder.encodeWithCharset(GameUtils.rsaEncrypt(newpassword), "GBK"));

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
			// Network or read failures return null rather than a Result with success false.
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}
}
