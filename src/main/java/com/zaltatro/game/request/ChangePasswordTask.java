/*
 * Changes the user's platform password through one GET request. changePassword encrypts both
 * passwords and adds the token and a sign. It then sends a ChangePasswordRequest and lets a
 * ChangePasswordParser fill a ChangePasswordResponse. The response keeps two things apart: ok
 * means the server reply was parsed, and success means the server accepted the change. prompt
 * carries the server's explanation when the change is refused, and a transport or reading failure
 * yields null instead of a response.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 游戏平台修改密码接口任务类
 */
public class ChangePasswordTask extends BaseRequest {

    /**
     * Parses the "response" object. A missing "code" or "message", or a missing "prompt" on
     * refusal, throws; the exception is printed and ok stays false.
     */
    private class ChangePasswordParser extends BaseResponseHandler<ChangePasswordResponse> {
        @Override
        protected void parseResponse(ChangePasswordResponse respInfo, String respStr) {
            try {
                JSONObject json = new JSONObject(respStr);
                if (json != null) {
                    JSONObject response = json.getJSONObject("response");
                    if (response != null) {
                        String code = response.getString("code");
                        String message = response.getString("message");
                        // Either condition is enough: code "0" with any message counts as success,
                        // and so does message "Success" in any letter case with any code.
                        if (code.equalsIgnoreCase("0") || message.equalsIgnoreCase("Success")) {
                            respInfo.setSuccess(true);
                        } else {
                            // prompt is read only on refusal, so after a success it keeps its
                            // empty default.
                            respInfo.setPrompt(response.getString("prompt"));//返回结果说明
                            respInfo.setSuccess(false);
                        }
                        respInfo.setOk(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChangePasswordRequest extends BaseGetRequest {

        @Override
        public int getActionType() {
            return 4;
        }
    }

    //修改密码请求返回对象。
    public static class ChangePasswordResponse extends ResultInfo {
        /**
         * 修改结果，true表示修改成功，false表示修改失败。
         */
        private boolean success;

        /**
         * 返回结果说明。
         */
        private String prompt = "";

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean result) {
            this.success = result;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }

    /**
     * 修改密码接口
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public ChangePasswordResponse changePassword(String oldPassword, String newPassword) {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("merchantid", 88);
        table.put("appid", UuidGenerator.LONG_CONFIG_VALUE);
        table.put("kg_token", UserEnvironment.getToken());
        // Each password goes through GameUtils.rsaEncrypt, and the result is URL-encoded with the
        // gbk charset before it is put in the query.
        table.put("oldpassword", UrlUtil.encode(GameUtils.rsaEncrypt(oldPassword), "gbk"));
        table.put("newpassword", UrlUtil.encode(GameUtils.rsaEncrypt(newPassword), "gbk"));
        table.put("sign", GameUtils.buildSign(88,
                UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));

        ChangePasswordRequest request = new ChangePasswordRequest();
        ResponsePackage response = new ChangePasswordParser();

        ChangePasswordResponse responseObj = new ChangePasswordResponse();
        request.setExtraParams(table);

        try {
            sendRequest(request, response);
            response.getResponseData(responseObj);
        } catch (Exception e) {
            e.printStackTrace();
            // null here means no readable reply was produced, which is different from a parsed
            // refusal where success is false.
            responseObj = null;
        }

        return responseObj;
    }

}
