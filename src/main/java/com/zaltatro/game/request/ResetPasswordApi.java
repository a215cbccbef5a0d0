/*
 * Resets the user's password with an SMS check code through a signed GET request with action type
 * 7, and reports the outcome in a ResetPasswordResult. resetPassword sends the current token, the
 * check code as given, and the new password, RSA-encrypted and URL-encoded. ResetPasswordParser
 * then sets success, or stores the server's prompt when the reset is refused.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlUtil;

import java.util.Hashtable;

import org.json.JSONObject;

public class ResetPasswordApi extends BaseRequest{


	public ResetPasswordApi() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 对外方法，主要用于请求服务端数据和解析数据
	 * @param checkCode 验证码
	 * @param newpassword 新密码
     * @return ResultInfo
	 */
	public ResetPasswordResult resetPassword(String checkCode,String newpassword){

		// The token is read from UserEnvironment at call time. Any exception while sending or
		// reading the reply makes this method return null instead of a result.
		Hashtable<String,Object> params = new Hashtable<String, Object>();
		params.put("merchantid", 88);
		params.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("kg_token", UserEnvironment.getToken());
		params.put("smscheckcode", checkCode);
		// The new password is RSA-encrypted by GameUtils and then URL-encoded as gbk, while the
		// check code above goes out unchanged.
		params.put("newpassword",UrlUtil.encode(GameUtils.rsaEncrypt(newpassword),"gbk"));
		params.put("sign",GameUtils.buildSign(88, UuidGenerator.LONG_CONFIG_VALUE,UuidGenerator.STRING_CONFIG_VALUE));
        ResetPasswordRequest requestPackage = new ResetPasswordRequest();
        ResponsePackage responsePackage = new ResetPasswordParser();
        ResetPasswordResult responseObj = new ResetPasswordResult();

        requestPackage.setExtraParams(params);//设置请求参数

        try {
            sendRequest(requestPackage, responsePackage);
            responsePackage.getResponseData(responseObj);
        } catch (Exception e) {
            e.printStackTrace();
            responseObj = null;
        }

        return responseObj;
	}


	/**
	 * 服务端结果返回对应的类
	 */
	public static class ResetPasswordResult extends ResultInfo {
		/**
		 * 重置结果
		 */
		private boolean success;
		/***
		 *	输入错误提示
		 */
		private String prompt = "";

		/**
		 * success starts false and prompt starts as an empty string, which is what a caller sees
		 * when parsing threw inside the parser.
		 */
		public ResetPasswordResult(){
			super();
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}

	}

	/**
	 * 解析返回数据的具体实现类，重写 parseResponse（） 方法
	 */
	private class ResetPasswordParser extends BaseResponseHandler<ResetPasswordResult> {

		/**
		 * A code of "0" or a message of "Success", ignoring case, counts as success. setOk(true)
		 * is reached on both branches and skipped only when a required key is missing, for example
		 * prompt on a refused reset.
		 */
		@Override
		protected void parseResponse(ResetPasswordResult responseObj, String jsonStr) {
			try {
				JSONObject respObj = new JSONObject(jsonStr);
                if(respObj != null){
                    JSONObject response = respObj.getJSONObject("response");
                    if(null != response){
                        String code= response.getString("code");
                        String message = response.getString("message");
                        if(code.equalsIgnoreCase("0") || message.equalsIgnoreCase("Success")){
                            responseObj.setSuccess(true);
                        } else{
                            responseObj.setPrompt(response.getString("prompt"));
                            responseObj.setSuccess(false);
                        }
                        responseObj.setOk(true);
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求配置类，实现请求类型
	 */
	private class ResetPasswordRequest extends BaseGetRequest {

		@Override
		public int getActionType() {
			//必须设置请求类型
			return 7;
		}
	}
}
