/*
 * Changes the user's password through a GET style request with action type 4. It sends the user
 * name, the token, both passwords RSA encrypted and then URL encoded as GBK, and a sign built from
 * fixed merchant and app config values. The handler reads the reply's "response" object and
 * records success or the server's prompt. Any exception during the request or parsing makes
 * changePassword return null.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.core.AppConfig;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class PasswordChangeFetcher
{
	public PasswordChangeFetcher()
	{
	}
	
	/**
	 * Returns null when the request or result transfer throws. Otherwise it returns a response
	 * whose ok flag shows whether the reply parsed.
	 */
	public PasswordChangeResponse changePassword(String oldpswd, String newpswd)
	{
		Hashtable<String, Object> post = new Hashtable<String, Object>();
        post.put("merchantid", 88);
        post.put("appid", AppConfig.cacheDuration);
        post.put("username", UserEnvironment.getUserName());
        post.put("kg_token", UserEnvironment.getToken());
        // The password is encrypted first and the ciphertext is then URL encoded with the GBK
        // charset.
        post.put("oldpassword", UrlEncoder.encodeWithCharset(GameUtils.rsaEncrypt(oldpswd), "GBK"));
        post.put("newpassword", UrlEncoder.encodeWithCharset(GameUtils.rsaEncrypt(newpswd), "GBK"));
        // The sign is derived from the same merchant id and AppConfig values sent above. Changing
        // one without the other breaks the pair.
        post.put("sign", GameUtils.buildSign(88, AppConfig.cacheDuration, AppConfig.configValue));
        
        PasswordChangeRequest requestPackage = new PasswordChangeRequest();
		ResponsePackage responsePackage = new PasswordChangeResponseHandler();
		PasswordChangeResponse appsHttpResponse = new PasswordChangeResponse();
		
		requestPackage.setExtraParams(post);
		try
		{
			NetworkClient.getInstance().request(requestPackage, responsePackage);
			// This sits inside the try, so a failure here also nulls the result.
			responsePackage.getResponseData(appsHttpResponse);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			appsHttpResponse = null;
		}
		return appsHttpResponse;
	}

	/** 修改密码请求 */
	private class PasswordChangeRequest extends BaseGetRequest
	{
		@Override
		public int getActionType()
		{
			return 4;
		}
	}
	
	/** 修改密码请求回调的数据处理 */
	private class PasswordChangeResponseHandler extends BaseResponseHandler<PasswordChangeResponse>
	{
		@Override
		protected void parseResponse(PasswordChangeResponse responseObj, String respStr)
		{
			try
			{
				JSONObject respObj = new JSONObject(respStr);
				if(respObj != null)
				{
					JSONObject responseObject = respObj.getJSONObject("response");
					if(responseObject != null)
					{
						String code = responseObject.getString("code");
						String message = responseObject.getString("message");
						// Either test suffices. For example, code "1" with message "success" still
						// counts as success, because the comparison ignores case.
						if(code.equalsIgnoreCase("0") || message.equalsIgnoreCase("Success"))
						{
							responseObj.setSuccess(true);
						}
						else
						{
							// A missing "prompt" throws here. The exception is caught below,
							// leaving success false and ok unset.
							responseObj.setPrompt(responseObject.getString("prompt"));
							responseObj.setSuccess(false);
						}
						responseObj.setOk(true);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 修改密码请求结果 */
	public static class PasswordChangeResponse extends ResultInfo
	{
        private boolean success;
        private String prompt;
        
        public PasswordChangeResponse()
        {
        	// Starts empty, so getPrompt never returns null on the success path.
        	prompt = "";
        }
        
        public boolean isSuccess()
        {
        	return success;
        }
        
        public void setSuccess(boolean val)
        {
        	success = val;
        }
        
        public String getPrompt()
        {
        	return prompt;
        }
        
        public void setPrompt(String val)
        {
        	prompt = val;
        }
	}
}
