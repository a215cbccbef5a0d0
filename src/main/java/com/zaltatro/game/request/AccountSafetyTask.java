/*
 * Fetches the signed-in user's account safety details with one GET request and turns the JSON
 * reply into an AccountSafetyInfo. fetchAccountSafety builds the query parameters and sends them
 * through an AccountSafetyRequest. It then has an AccountSafetyParser fill a fresh
 * AccountSafetyResponse. The response counts as ok only when every expected field was present and
 * parsed.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获得用户账号安全信息任务请求
 *
 */

public class AccountSafetyTask extends BaseRequest
{
	/**
	 * Reads the "result" object of the reply. A missing key, or a score, question id or flag that
	 * is not numeric, throws; the exception is printed and respInfo is left with ok unset and no
	 * safety info.
	 */
	private class AccountSafetyParser extends BaseResponseHandler<AccountSafetyResponse>
	{

		@Override
		protected void parseResponse(AccountSafetyResponse respInfo, String respStr)
		{
			try
			{
				JSONObject json = new JSONObject(respStr);
				if (json != null)
				{
					JSONObject result = json.getJSONObject("result");
					if (result != null)
					{
						AccountSafetyInfo safetyInfo = new AccountSafetyInfo();
						String safetyScore = result.getString("safety_score");
						String security_email = result.getString("security_email");
						String login_mobile = result.getString("login_mobile");
						String question_id = result.getString("question_id");
						String is_setidcard = result.getString("is_setidcard");
						String is_setpaypwd = result.getString("is_setpaypwd");

						// The score, the question id and the two "is_set" flags arrive as strings
						// and are converted here. "80" becomes 80, while a value such as "n/a"
						// throws NumberFormatException.
						safetyInfo.setSafetyScore(Integer.parseInt(safetyScore));
						safetyInfo.setSecurityEmail(security_email);
						safetyInfo.setLoginMobile(login_mobile);
						safetyInfo.setQuestionId(Integer.parseInt(question_id));
						safetyInfo.setIdCardSet(Integer.parseInt(is_setidcard));
						safetyInfo.setPayPasswordSet(Integer.parseInt(is_setpaypwd));

						respInfo.setSafetyInfo(safetyInfo);

						// Set last, so ok is true only after all six fields have been stored.
						respInfo.setOk(true);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	private class AccountSafetyRequest extends BaseGetRequest
	{

		@Override
		public int getActionType()
		{
			return 5;
		}

	}

	// 获得用户账号安全信息请求返回对象
	public static class AccountSafetyResponse extends ResultInfo
	{

		/** 用户安全信息 */
		private AccountSafetyInfo safetyInfo;

		public AccountSafetyInfo getSafetyInfo()
		{
			return safetyInfo;
		}

		public void setSafetyInfo(AccountSafetyInfo safetyInfo)
		{
			this.safetyInfo = safetyInfo;
		}
	}

	/**
	 * 获得用户账号安全信息接口
	 */
	public AccountSafetyResponse fetchAccountSafety()
	{
		Hashtable<String, Object> table = new Hashtable<String, Object>();

		table.put("merchantid", 88);
		table.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
		table.put("kg_token", UserEnvironment.getToken());
		// The sign depends only on the fixed merchant id and the two UuidGenerator config values,
		// not on the token, so it is the same for every user.
		table.put("sign", GameUtils.buildSign(88,
			UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));

		AccountSafetyRequest request = new AccountSafetyRequest();
		ResponsePackage response = new AccountSafetyParser();

		AccountSafetyResponse responseObj = new AccountSafetyResponse();
		request.setExtraParams(table);

		try
		{
			sendRequest(request, response);
			response.getResponseData(responseObj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure while sending or reading the reply is printed and the result becomes null,
			// so callers must check for null as well as isOk.
			responseObj = null;
		}

		return responseObj;
	}
}
