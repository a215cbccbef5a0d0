/*
 * Builds one charge-order request from fixed fields, the user's identity and device details, sends
 * it through the inherited sendRequest, and returns the parsed trade number and prompt.
 * createChargeOrder fills a parameter table and attaches it to a ChargeOrderRequest.
 * ChargeOrderResponseParser then reads the JSON reply into a ChargeOrderResponse. Any exception
 * while sending or reading the data makes the method return null. A JSON error inside the parser
 * is only printed, and the response it leaves behind is never marked ok.
 */
package com.zaltatro.game.request;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseGetRequest;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.UuidGenerator;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChargeOrderService extends BaseRequest {

    public ChargeOrderService() {
        // The Hack class is printed only when SupportConfig.hackEnabled is set; each constructor
        // in these classes repeats this guard.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Callers must check for null first and then for the ok flag, because a malformed reply still
     * yields a non-null object.
     */
    public ChargeOrderResponse createChargeOrder(Context appContext, int amountCnt) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("MerchantId", 88);
        params.put("AppId", UuidGenerator.LONG_CONFIG_VALUE);
        params.put("UserId", CommonSettings.getInstance().getUserId());
        params.put("Token", UserEnvironment.getToken());
        // A fresh random id is made on each call, so repeating the call sends a distinct order id
        // rather than reusing one.
        params.put("OutOrderId", UuidGenerator.randomUuid());
        // The amount is scaled by 100 in int arithmetic, so an amountCnt of 5 is sent as 500.
        params.put("Money", amountCnt*100);
        params.put("ChargeType", 34);
        // The sign is computed from the same 88 and AppId value placed above, plus the string
        // config value; changing either field without changing this call would send values that no
        // longer match.
        params.put("Sign", GameUtils.buildSign(88, UuidGenerator.LONG_CONFIG_VALUE, UuidGenerator.STRING_CONFIG_VALUE));
        params.put("platform", 1);
        params.put("imei", GameUtils.getDeviceImei(appContext));
        params.put("model", GameUtils.getEncryptedDeviceModel());
        params.put("nettype", GameUtils.getNetworkType(appContext));
        params.put("mid", GameUtils.getDecimalImei(appContext));
        params.put("uuid", GameUtils.getOrCreateUuid(appContext));
        
        ChargeOrderRequest requestPackage = new ChargeOrderRequest();  
        ResponsePackage responseParser = new ChargeOrderResponseParser();
        ChargeOrderResponse responseObj = new ChargeOrderResponse();
        // The parameters must be attached before sendRequest, which sends this package.
        requestPackage.setExtraParams(params);
        try {
            sendRequest(requestPackage, responseParser);
            responseParser.getResponseData(responseObj);
        } catch (Exception e) {
            e.printStackTrace();
            responseObj = null;
        }
        
        return responseObj;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * ChargeOrderService object.
     */
    public class ChargeOrderResponse extends ResultInfo {
        private String tradeNo;
        private String prompt;
        public ChargeOrderResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
        
        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String result_tn) {
            this.tradeNo = result_tn;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
        
    }

    private class ChargeOrderResponseParser extends BaseResponseHandler<ChargeOrderResponse> {
        private ChargeOrderResponseParser() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void parseResponse(ChargeOrderResponse outResponseObj, String respStr) {
            LogUtil.debug("test", "respStr="+respStr);
            JSONObject jsonObj = null;
            JSONObject jsonResp = null;
            JSONObject jsonResult = null;
            
            try {
                jsonObj = new JSONObject(respStr);
                jsonResp = jsonObj.getJSONObject("response");
                outResponseObj.setCode(jsonResp.getInt("code"));
                outResponseObj.setMessage(jsonResp.getString("message"));
                outResponseObj.setMessageEn(jsonResp.getString("message_cn"));
                outResponseObj.setPrompt(jsonResp.getString("prompt"));
                
                jsonResult = jsonObj.getJSONObject("result");
                outResponseObj.setTradeNo(jsonResult.getString("tn"));
                
                outResponseObj.setOk(true);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * It overrides nothing, so its URL and request handling come entirely from BaseGetRequest.
     */
    private class ChargeOrderRequest extends BaseGetRequest {
        private ChargeOrderRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
