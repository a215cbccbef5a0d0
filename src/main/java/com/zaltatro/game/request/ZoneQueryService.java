/*
 * Sends a single batch command, 22, with a user id and a zone id, and returns a plain ResultInfo.
 * queryZone records the command in commandIds, sends it and lets ZoneQueryResponseParser read the
 * reply. The parser checks only the reply's shape and copies no code or data onto the result.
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

public class ZoneQueryService extends BaseRequest {
    
    private ArrayList<Integer> commandIds;
    
    public ZoneQueryService() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        commandIds = new ArrayList<Integer>();
    }

    /**
     * put boxes the user id as an Integer and the zone id as a Long. Exceptions from sendRequest
     * or getResponseData reach the caller.
     */
    public ResultInfo queryZone(int userId, long zoneId) throws Exception {
        ArrayList<Hashtable<String, Object>> commandArray = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        int command = 22;
        params.put("i", command);
        params.put("userid", userId);
        params.put("id", zoneId);
        commandArray.add(params);
        commandIds.add(command);
        
        ZoneQueryRequest requestPackage = new ZoneQueryRequest();
        ResponsePackage responseParser = new ZoneQueryResponseParser();
        ResultInfo responseObj = new ResultInfo();
        requestPackage.setCmdList(commandArray);
        
        sendRequest(requestPackage, responseParser);
        responseParser.getResponseData(responseObj);
        
        return responseObj;
    }
    
    private class ZoneQueryResponseParser extends BaseResponseHandler<ResultInfo> {
        private ZoneQueryResponseParser() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void parseResponse(ResultInfo responseObj, String jsonStr) {
            JSONArray respArray = null;
            JSONObject jsonObj = null;
            JSONObject jsonRes = null;
            try {
                respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                // Each entry must have an object "res", an int "i" and an int "code"; if any of
                // these is missing, the JSONException skips setOk(true).
                for (int i=0; i<size && i<commandIds.size(); i++) {
                    jsonObj = respArray.getJSONObject(i);
                    jsonRes = jsonObj.getJSONObject("res");
                    int cmd = jsonObj.getInt("i");
                    if (jsonRes.getInt("code") == 1) {
                        if (!jsonRes.isNull("data")) {
                            if (cmd == 22) {
                            }
                        } 
                    } 
                }
                // This is reached for any reply of the expected shape whatever its code values, so
                // ok reports that parsing succeeded, not that the command did.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ZoneQueryRequest extends BatchRequest {
        private ZoneQueryRequest() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getUrl() {
            // It returns the same batch URL as the other batch requests; command 22 in the table
            // chooses the operation.
            return ApiUrls.getBatchUrl();
        }
    }
    
}
