/*
 * Asks the server whether a mobile number passes its check through a signed GET request with
 * action type 6, and reports the outcome in a MobileCheckResult. checkMobile puts the number into
 * the parameter table unchanged and sends it through MobileCheckRequest. MobileCheckParser then
 * sets success, or stores the server's prompt when the check fails.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 检测是否绑定手机
 *
 */
public class MobileCheckApi extends BaseRequest{


	public MobileCheckApi() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 对外方法，主要用于请求服务端数据和解析数据
	 * @param mobile String 待校验的手机号码
     * @return ResultInfo
	 */
	public MobileCheckResult checkMobile(String mobile){
		// A thrown exception while sending or reading returns null. Callers must tell that apart
		// from a non-null result whose success is false.
		Hashtable<String,Object> params = new Hashtable<String, Object>();
		params.put("merchantid", 88);
		params.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
		params.put("mobile", mobile);
		params.put("sign",GameUtils.buildSign(88,UuidGenerator.LONG_CONFIG_VALUE,UuidGenerator.STRING_CONFIG_VALUE));

        MobileCheckRequest requestPackage = new MobileCheckRequest();
        ResponsePackage responsePackage = new MobileCheckParser();
        MobileCheckResult responseObj = new MobileCheckResult();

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
	public static class MobileCheckResult extends ResultInfo {
		/**
		 * 校验结果
		 */
		private boolean success;
		/***
		 *	输入错误提示
		 */
		private String prompt = "";

		/**
		 * success starts false and prompt starts empty, so a result whose parse threw reads as
		 * unsuccessful with an empty prompt.
		 */
		public MobileCheckResult(){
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
	private class MobileCheckParser extends BaseResponseHandler<MobileCheckResult> {

		/**
		 * A reply counts as successful when code equals "0" or message equals "Success", ignoring
		 * case. setOk(true) follows either branch, so ok means the reply was understood and
		 * success carries the answer. A missing response, code or message key, or a missing prompt
		 * on failure, throws and leaves setOk uncalled.
		 */
		@Override
		protected void parseResponse(MobileCheckResult responseObj, String jsonStr) {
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
	private class MobileCheckRequest extends BaseGetRequest {

		@Override
		public int getActionType() {
			//必须设置请求类型
			return 6;
		}

	}
}
