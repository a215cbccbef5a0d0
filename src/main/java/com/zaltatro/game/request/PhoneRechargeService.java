/*
 * Sends a single batch command, 1904, with an item id and a phone number, and reports the server's
 * echo or its error code. rechargePhone builds the command table, records the id in commandIds,
 * sends the request and then reads the parser's result into a PhoneRechargeResponse. Unlike the
 * other batch parsers here, this one copies a code other than 1, and any detail, onto the
 * response. It sets ok only when command 1904 returns data.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRechargeService extends BaseRequest {
    
    private ArrayList<Integer> commandIds;
    
    public PhoneRechargeService() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        commandIds = new ArrayList<Integer>();
    }

    /**
     * Exceptions from sendRequest are printed and swallowed, and getResponseData is still called
     * afterwards; getResponseData sits outside the try, so its own exceptions reach the caller.
     */
    public PhoneRechargeResponse rechargePhone(int goodsId, String phone) {
        int command = 1904;
        PhoneRechargeRequest requestPackage = new PhoneRechargeRequest();
        ResponsePackage responseParser = new PhoneRechargeResponseParser();
        PhoneRechargeResponse responseObj = new PhoneRechargeResponse();
        
        ArrayList<Hashtable<String, Object>> commandArray = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", command);
        params.put("itemid", goodsId);
        params.put("tel", phone);
        commandArray.add(params);
        // The parser's loop is bounded by commandIds.size(), so the id has to be recorded before
        // the reply is read.
        commandIds.add(command);
        requestPackage.setCmdList(commandArray);
        try {
            sendRequest(requestPackage, responseParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        responseParser.getResponseData(responseObj);
        
        return responseObj;
    }
    
    public static class PhoneRechargeResponse extends ResultInfo {
        private int goodsId;
        private String phone;
        
        public PhoneRechargeResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
        
    }

    private class PhoneRechargeResponseParser extends BaseResponseHandler<PhoneRechargeResponse> {
        private PhoneRechargeResponseParser() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void parseResponse(PhoneRechargeResponse responseObj, String jsonStr) {
            JSONArray respArray = null;
            JSONObject jsonObj = null;
            JSONObject jsonRes = null;
            try {
                respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i=0; i<size && i<commandIds.size(); i++) {
                    jsonObj = respArray.getJSONObject(i);
                    jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    // Here ok stays unset; detail is read with optString only after isNull has
                    // ruled out a missing or null value.
                    if (jsonRes.getInt("code") != 1) {
                        responseObj.setCode(jsonRes.getInt("code"));
                        if (!jsonRes.isNull("detail")) {
                            responseObj.setDetail(jsonRes.optString("detail"));
                        }
                    } else {
                        if (!jsonRes.isNull("data")) {
                            if (cmd == 1904) {
                                // getJSONObject throws when data is not an object; that is caught
                                // below and leaves ok unset.
                                JSONObject obj = jsonRes.getJSONObject("data");
                                if (obj != null) {
                                    // optInt and optString return 0 and "" for missing keys, so an
                                    // empty data object still counts as success, with goodsId 0
                                    // and an empty phone.
                                    responseObj.setGoodsId(obj.optInt("itemid"));
                                    responseObj.setPhone(obj.optString("tel"));
                                }
                                responseObj.setOk(true);
                            }
                        } 
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class PhoneRechargeRequest extends BatchRequest {
        private PhoneRechargeRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }
    
}
