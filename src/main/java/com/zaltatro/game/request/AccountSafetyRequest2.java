/*
 * Fetches the account safety summary for a user through a GET-style request with action type 5 and
 * returns it as an AccountSafetyResponse. The request carries a merchant id, an app id, the
 * encoded user name, the user token and a signature built from the merchant id and two AppConfig
 * values. The parser reads one JSON object whose "result" holds six fields, four of them converted
 * to ints. Any exception while requesting or reading the response makes the method return null.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

//账号安全里接口
public class AccountSafetyRequest2 {
	
	public AccountSafetyRequest2()
	{
	}
	
	//fetch safety data
	public AccountSafetyResponse fetchAccountSafety(String userName, String token)
	{
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("merchantid", 88);// 商户id
		// The sign below is computed from the same merchant id 88 and AppConfig.cacheDuration sent
		// here, plus AppConfig.configValue, so changing either parameter without the sign call
		// changes what is signed.
		params.put("appid", AppConfig.cacheDuration);// 接入应用APP ID
		// The user name goes through UrlEncoder.encodeWithCharset with the GBK charset before it
		// is sent.
		params.put("username", UrlEncoder.encodeWithCharset(userName, "GBK"));// 用户名
		params.put("kg_token", UserEnvironment.getKgToken());// 用户token
		String sign = GameUtils.buildSign(88,
				AppConfig.cacheDuration,
				AppConfig.configValue);
		params.put("sign", sign); // 加密签名
		
		AccountSafetyRequestPackage requestPackage = new AccountSafetyRequestPackage();
		
		ResponsePackage responsePackage = new AccountSafetyParser();
		
		AccountSafetyResponse appsHttpResponse = new AccountSafetyResponse();
		
		requestPackage.setExtraParams(params);
		
		// A failed request or response read is printed and turned into a null return, so callers
		// must check for null before using the response.
		try {
			NetworkClient.getInstance().request(requestPackage, responsePackage);
			
			responsePackage.getResponseData(appsHttpResponse);
		} catch (Exception e) {
			e.printStackTrace();
			appsHttpResponse = null;
		}
		
		return appsHttpResponse;
		
	}
		
	private class AccountSafetyRequestPackage extends BaseGetRequest
	{

		@Override
		public int getActionType() {
			return 5;
		}
		
	}
	
	public static class AccountSafetyResponse extends ResultInfo
	{
		private AccountSafetyInfo safetyInfo;

		public AccountSafetyInfo getSafetyInfo() {
			return safetyInfo;
		}

		public void setSafetyInfo(AccountSafetyInfo safetyInfo) {
			this.safetyInfo = safetyInfo;
		}

	}
	
	private class AccountSafetyParser extends BaseResponseHandler<AccountSafetyResponse>
	{
		@Override
		protected void parseResponse(AccountSafetyResponse outResponseObj, String responeJsonStr)
		{
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(responeJsonStr);
				
				if(jsonObj!=null)
				{
					JSONObject jsonResult = jsonObj.getJSONObject("result");
					if(jsonResult!=null)
					{
						AccountSafetyInfo safetyInfo = new AccountSafetyInfo();
						
						// Every field is read with getString, so a missing key throws
						// JSONException and no safety info is stored.
						String safetyScore = jsonResult.getString("safety_score");
						String security_email = jsonResult.getString("security_email");
						String login_mobile = jsonResult.getString("login_mobile");
						String question_id = jsonResult.getString("question_id");
						String is_setidcard = jsonResult.getString("is_setidcard");
						String is_setpaypwd = jsonResult.getString("is_setpaypwd");
						
						// The four numeric fields arrive as strings and go through
						// Integer.parseInt; "80" becomes 80, while a non-numeric value throws
						// NumberFormatException, which the catch below absorbs, leaving ok unset.
						safetyInfo.setSafetyScore(Integer.parseInt(safetyScore));
						safetyInfo.setSecurityEmail(security_email);
						safetyInfo.setLoginMobile(login_mobile);
						safetyInfo.setQuestionId(Integer.parseInt(question_id));
						safetyInfo.setIsSetIdCard(Integer.parseInt(is_setidcard));
						safetyInfo.setIsSetPayPwd(Integer.parseInt(is_setpaypwd));
						
						// The info and ok are stored only after all six fields parsed.
						outResponseObj.setSafetyInfo(safetyInfo);
						outResponseObj.setOk(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
}
