/*
 * Fetches the details of one game zone with command 21 and parses them into a single CircleInfo.
 * queryZone sends the zone id under "id" through the NetworkClient singleton, using
 * ZoneDetailRequestPackage for the URL and ZoneDetailResponseHandler for parsing. The handler is
 * an inner class that reads the enclosing sentCommands, whose size limits how many response
 * entries are examined.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.entity.CircleInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏专区详情request
 */
public class ZoneDetailRequest {

    private ArrayList<Integer> sentCommands;

    public ZoneDetailRequest() {
        System.out.println(Hack.class);
        // Starts empty; queryZone appends 21 on each call and nothing here clears it.
        sentCommands = new ArrayList<Integer>();
    }

    public ZoneDetailResponse queryZone(long zoneId)
                    throws Exception {
        ZoneDetailRequestPackage requestPackage = new ZoneDetailRequestPackage();
        ResponsePackage responsePackage = new ZoneDetailResponseHandler();
        ZoneDetailResponse responseObj = new ZoneDetailResponse();
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 21);
        // zoneId is autoboxed to a Long in the parameter table.
        params.put("id", zoneId);
        requestList.add(params);
        sentCommands.add(21);
        requestPackage.setCmdList(requestList);
        NetworkClient.getInstance().request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    public static class ZoneDetailResponse extends ResultInfo {

        /**
         * 专区详情
         */
        private CircleInfo zoneInfo;

        public ZoneDetailResponse() {
            System.out.println(Hack.class);
        }

        /**
         * @return the zoneInfo
         */
        public CircleInfo getZoneInfo() {
            return zoneInfo;
        }

        /**
         * @param zoneInfo
         *            the zoneInfo to set
         */
        public void setZoneInfo(CircleInfo zoneInfo) {
            this.zoneInfo = zoneInfo;
        }

    }

    private class ZoneDetailResponseHandler extends BaseResponseHandler<ZoneDetailResponse> {

        private ZoneDetailResponseHandler() {
            System.out.println(Hack.class);
        }

        @Override
        protected void parseResponse(ZoneDetailResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                // Entry i is matched with the i-th recorded command; the loop stops at whichever
                // list is shorter.
                for (int i = 0, size = respArray.length(); i < size && i < sentCommands.size(); i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    /* 匹配命令id，跟错误码 */
                    int cmd = jsonObj.getInt("i");
                    // Only a code-1 entry for command 21 with non-null data sets zoneInfo;
                    // otherwise zoneInfo stays null on the returned response.
                    if (jsonRes.getInt("code") == 1 && !jsonRes.isNull("data")
                                    && cmd == 21) {
                        JSONObject zoneJson = jsonRes.getJSONObject("data");
                        if (zoneJson != null) {
                            CircleInfo zoneInfo = new CircleInfo();
                            // parseJson's return value replaces the CircleInfo created on the line
                            // above.
                            zoneInfo = CircleInfo.parseJson(zoneJson);
                            responseObj
                                            .setZoneInfo(zoneInfo);
                        }
                    }
                }
                // ok is set whenever parsing finishes without a JSONException, so a true ok with a
                // null zoneInfo means no entry matched.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ZoneDetailRequestPackage extends BatchRequest {

        private ZoneDetailRequestPackage() {
            System.out.println(Hack.class);
        }

        @Override
        public String getUrl() {
            return "https://gameapi.example/index.php";
        }
    }

}
