/*
 * Requests one circle's information by id through a batch request and turns the reply into a
 * CircleInfoResult. fetchCircleInfo adds one command map to the batch list, holding command number
 * 57, the id and the screen level, and records 57 in pendingCmds. It posts the list to
 * ApiUrls.getBatchUrl through CircleInfoRequest, and CircleInfoParser walks the reply array,
 * bounded by pendingCmds.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfoApi extends BaseRequest {

    /**
     * Holds the command numbers sent, in order; the parser reads no more reply entries than this
     * list holds. Each fetchCircleInfo call appends one entry.
     */
    private ArrayList<Integer> pendingCmds;

    public CircleInfoApi() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }

        pendingCmds = new ArrayList<Integer>();
    }

    /**
     * Exceptions from sendRequest propagate to the caller rather than yielding null. When the call
     * returns normally, the result is the new object and never null.
     */
    public CircleInfoResult fetchCircleInfo(long uuid) throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 57);
        params.put("id", Long.valueOf(uuid));
        params.put("imagetype", GameUtils.getScreenLevel());
        requestList.add(params);
        this.pendingCmds.add(Integer.valueOf(57));

        CircleInfoRequest requestPackage = new CircleInfoRequest();
        ResponsePackage responsePackage = new CircleInfoParser();
        CircleInfoResult responseObj = new CircleInfoResult();

        requestPackage.setCmdList(requestList);
        sendRequest(requestPackage, responsePackage);

        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    public static class CircleInfoResult extends ResultInfo {
        private CircleInfo circleInfo;

        public CircleInfoResult() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public CircleInfo getCircleInfo() {
            return this.circleInfo;
        }

        public void setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
        }
    }

    private class CircleInfoParser extends BaseResponseHandler<CircleInfoApi.CircleInfoResult> {
        private CircleInfoParser() {
        }

        /**
         * Reads entries up to the smaller of the reply length and the pendingCmds count. Only an
         * entry with command 57, code 1 and non-null data sets circleInfo, and a later matching
         * entry replaces an earlier one. A JSONException from a missing res, i or code key stops
         * parsing before setOk(true).
         */
        @Override
        protected void parseResponse(CircleInfoApi.CircleInfoResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size && i < CircleInfoApi.this.pendingCmds.size(); ++i) {
                    JSONObject jObject = respArray.getJSONObject(i);
                    JSONObject res = jObject.getJSONObject("res");
                    int cur_cmd = jObject.getInt("i");
                    int code = res.getInt("code");
                    if (code == 1 && !res.isNull("data") && cur_cmd == 57) {
                        JSONObject zoneJson = res.getJSONObject("data");
                        if (zoneJson != null) {
                            responseObj.setCircleInfo(CircleInfo.parseJson(zoneJson, 95));
                        }
                    }
                }

                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class CircleInfoRequest extends BatchRequest {
        private CircleInfoRequest() {
        }

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }
}
