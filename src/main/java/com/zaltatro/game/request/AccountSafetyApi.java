/*
 * Sends a login password and a pay password as extra parameters of a signed GET request with
 * action type 3, and turns the JSON reply into an AccountSafetyResult. verifyPasswords builds the
 * parameter table and passes an AccountSafetyRequest and an AccountSafetyParser to the inherited
 * sendRequest. It then has the parser fill a new result through getResponseData, which reaches the
 * parseResponse override. On an accepted reply code the result carries an AccountSafetyInfo; on
 * any other code it carries the server's prompt.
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
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlUtil;

import java.util.Hashtable;

import org.json.JSONObject;

public class AccountSafetyApi extends BaseRequest{


    public AccountSafetyApi() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 对外方法，主要用于请求服务端数据和解析数据
     * @param loginPassword 登录密码
     * @param payPassword 支付密码
     */
    public AccountSafetyResult verifyPasswords(String loginPassword,String payPassword){
        // If sending or reading the reply throws, the trace is printed and null is returned, so
        // callers must check for null. A reply that fails inside the parser still gives a non-null
        // result on which setOk(true) was never called.
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("merchantid", 88);
        params.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
        // The login password is RSA-encrypted by GameUtils and then URL-encoded as gbk, while the
        // pay password below is URL-encoded as UTF-8.
        params.put("password",UrlUtil.encode(GameUtils.rsaEncrypt(loginPassword),"gbk"));
        params.put("paypassword",UrlUtil.encode(GameUtils.rsaEncrypt(payPassword),"UTF-8"));
        // The sign is built only from merchant id 88, the app id and
        // UuidGenerator.STRING_CONFIG_VALUE, so it does not change with the passwords.
        params.put("sign",GameUtils.buildSign(88,UuidGenerator.LONG_CONFIG_VALUE,UuidGenerator.STRING_CONFIG_VALUE));
        AccountSafetyRequest requestPackage = new AccountSafetyRequest();
        ResponsePackage responsePackage = new AccountSafetyParser();
        AccountSafetyResult responseObj = new AccountSafetyResult();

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
    public static class AccountSafetyResult extends ResultInfo {
        /**
         * 安全信息类
         */
        private AccountSafetyInfo safetyInfo;
        /***
         *	输入错误提示
         */
        private String prompt;

        /**
         * safetyInfo is set only on an accepted code and prompt only on a rejected one, so at
         * least one of them stays null.
         */
        public AccountSafetyResult(){
            super();
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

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
     * 解析返回数据的具体实现类，重写 parseResponse（） 方法
     */
    private class AccountSafetyParser extends BaseResponseHandler<AccountSafetyResult> {

        /**
         * The code is compared as a string, ignoring case, so either "0" or "Success" is accepted.
         * setOk(true) is reached for both outcomes and is skipped only when an exception is
         * thrown, as when getJSONObject or getString finds a key missing.
         */
        @Override
        protected void parseResponse(AccountSafetyResult responseObj, String jsonStr) {
            try {
                JSONObject respObj = new JSONObject(jsonStr);
                if(respObj != null){
                    JSONObject response = respObj.getJSONObject("response");
                    if(null != response){
                        String code= response.getString("code");
                        String message = response.getString("message");
                        if(code.equalsIgnoreCase("0") || code.equalsIgnoreCase("Success")){
                            JSONObject result = respObj.getJSONObject("result");
                            if (result != null) {
                                AccountSafetyInfo safetyInfo = new AccountSafetyInfo();
                                String safetyScore = result.getString("safety_score");
                                String security_email = result.getString("security_email");
                                String login_mobile = result.getString("login_mobile");
                                String question_id = result.getString("question_id");
                                String is_setidcard = result.getString("is_setidcard");
                                String is_setpaypwd = result.getString("is_setpaypwd");

                                // Integer.parseInt needs a plain decimal string such as "80". A
                                // value like "80.5" throws NumberFormatException, which the catch
                                // swallows, leaving safetyInfo unset and setOk uncalled.
                                safetyInfo.setSafetyScore(Integer.parseInt(safetyScore));
                                safetyInfo.setSecurityEmail(security_email);
                                safetyInfo.setLoginMobile(login_mobile);
                                safetyInfo.setQuestionId(Integer.parseInt(question_id));
                                safetyInfo.setIsSetIdCard(Integer.parseInt(is_setidcard));
                                safetyInfo.setIsSetPayPwd(Integer.parseInt(is_setpaypwd));
                                responseObj.setSafetyInfo(safetyInfo);
                            }
                        } else{
                            // The prompt is read with getString, so a rejected reply without a
                            // prompt key throws and skips setOk(true).
                            responseObj.setPrompt(response.getString("prompt"));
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
    private class AccountSafetyRequest extends BaseGetRequest {

        @Override
        public int getActionType() {
            //必须设置请求类型
            return 3;
        }
    }
}
