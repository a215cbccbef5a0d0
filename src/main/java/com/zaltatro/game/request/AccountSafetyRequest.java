/*
 * Sends a GET request with action type 3 and parses the JSON reply into a Result. The request
 * carries the user name, a login password and a pay password (each RSA-encrypted and URL-encoded)
 * and a sign. The inner ResponseParser fills the Result: on a success code it builds an
 * AccountSafetyInfo from the "result" object, otherwise it stores the server's prompt.
 * changePasswords builds the parameter table and attaches it to a RequestPackage. It then runs the
 * request through the NetworkClient singleton and copies the parsed data into a fresh Result
 * through getResponseData.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取帐号安全中心信息
 * 
 * @package com.zaltatro.game.request
 * 
 */

public class AccountSafetyRequest {

	// 请求结果

	public static class Result extends ResultInfo {

		/**
		 * Set only on the success branch of parseResponse and null otherwise, so callers should
		 * check it before use.
		 */
		private AccountSafetyInfo safetyInfo;

		/**
		 * Filled only when the code is neither "0" nor "Success".
		 */
		private String prompt;

		public AccountSafetyInfo getSafetyInfo() {
			return safetyInfo;
		}

		public void setSafetyInfo(AccountSafetyInfo safetyInfo) {
			this.safetyInfo = safetyInfo;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
	}

	/**
	 * Request type used by changePasswords; action type 3 selects the server operation, and the
	 * rest of the request comes from BaseGetRequest.
	 */
	private class RequestPackage extends BaseGetRequest {
		@Override
		public int getActionType() {
			return 3;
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
						// 返回码
						String code = response.getString("code");
						// 返回消息
						response.getString("message");
						// Success is accepted either as the code "0" or as the literal word
						// "Success", compared case-insensitively; the message field is read but
						// not kept.
						if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("Success")) {
							JSONObject result = respObj.getJSONObject("result");
							if (result != null) {
								AccountSafetyInfo safetyInfo = new AccountSafetyInfo();
								// getString throws on a missing key, so one absent field sends the
								// whole parse to the catch below.
								String safetyScore = result.getString("safety_score");
								String security_email = result.getString("security_email");
								String login_mobile = result.getString("login_mobile");
								String question_id = result.getString("question_id");
								String is_setidcard = result.getString("is_setidcard");
								String is_setpaypwd = result.getString("is_setpaypwd");

								// These numeric fields arrive as strings; Integer.parseInt throws
								// NumberFormatException on non-digits, which is also caught below
								// and leaves setOk(true) unreached.
								safetyInfo.setSafetyScore(Integer.parseInt(safetyScore));
								safetyInfo.setSecurityEmail(security_email);
								safetyInfo.setLoginMobile(login_mobile);
								safetyInfo.setQuestionId(Integer.parseInt(question_id));
								safetyInfo.setIdCardSet(Integer.parseInt(is_setidcard));
								safetyInfo.setPayPasswordSet(Integer.parseInt(is_setpaypwd));

								responseObj.setSafetyInfo(safetyInfo);
							}
						} else {
							responseObj.setPrompt(response.getString("prompt"));
						}
						// Reached on both branches, so ok marks that a well-formed response block
						// was read, not that the server reported success.
						responseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				// Parse errors are only printed; the caller still receives the Result, with
				// setOk(true) never reached.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 构造函数
	 */
	public AccountSafetyRequest() {
	}

	/**
	 * 修改登录密码和支付密码<br>
	 * 
	 * @param loginPassword
	 *            要设置的新登录密码
	 * @param payPassword
	 *            要设置的新支付密码
	 * @return 请求结果,出错时返回null
	 */
	public Result changePasswords(String loginPassword, String payPassword) {
		// 生成请求包
		Hashtable<String, Object> params = new Hashtable<String, Object>();

		params.put("merchantid", 88);
		// The app id comes from AppConfig.cacheDuration, the same field passed to buildSign below.
		params.put("appid", AppConfig.cacheDuration);

		params.put("username", UserEnvironment.getUserName());
		// 新登录密码
		params.put("password",
				UrlEncoder.encodeWithCharset(GameUtils.rsaEncrypt(loginPassword), "GBK"));
		// 新支付密码
		params.put("paypassword",
				UrlEncoder.encodeWithCharset(GameUtils.rsaEncrypt(payPassword), "UTF-8"));

		// The sign is computed only from the merchant id, the app id and AppConfig.configValue, so
		// it does not change with the user name or passwords.
		params.put("sign", GameUtils.buildSign(88, AppConfig.cacheDuration,
				AppConfig.configValue));

		RequestPackage requestPackage = new RequestPackage();
		ResponsePackage responsePackage = new ResponseParser();

		// 生成响应包
		Result appsHttpResponse = new Result();

		// The parameters must be attached before NetworkClient sends the request.
		requestPackage.setExtraParams(params);

		try {
			// 发出请求
			NetworkClient.getInstance().request(requestPackage, responsePackage);

			// 读取响应数据
			responsePackage.getResponseData(appsHttpResponse);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any network or read failure yields null instead of a Result, so callers must handle
			// both null and a Result whose ok flag is not set.
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}
}
