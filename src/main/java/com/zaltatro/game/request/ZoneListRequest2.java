/*
 * Fetches one page of game zones with command 48 and parses the reply into a list of CircleInfo.
 * queryZones puts page size, timestamp, operation type and class id into a single parameter table
 * and records 48 in sentCommands. It sends that table through the NetworkClient singleton, with
 * ZoneListRequestPackage for the URL and ZoneListResponseHandler for parsing. The handler, an
 * inner class, uses the size of the enclosing sentCommands as the limit on the response entries it
 * reads.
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
 * 游戏专区列表request
 */
public class ZoneListRequest2 {

    private ArrayList<Integer> sentCommands;

    public ZoneListRequest2() {
        System.out.println(Hack.class);
        // Starts empty; each queryZones call appends 48 and nothing here removes it.
        sentCommands = new ArrayList<Integer>();
    }

    public ZoneListResponse queryZones(int pageSize, long timeStamp,
                    int optType, int classId) throws Exception {
        ZoneListRequestPackage requestPackage = new ZoneListRequestPackage();
        ResponsePackage responsePackage = new ZoneListResponseHandler();
        ZoneListResponse responseObj = new ZoneListResponse();
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 48);
        // timeStamp goes out under "ztime" and classId under "classid"; the server sees these
        // keys, not the parameter names.
        params.put("ztime", timeStamp);
        params.put("pagesize", pageSize);
        params.put("optType", optType);
        params.put("classid", classId);
        requestList.add(params);
        sentCommands.add(48);
        requestPackage.setCmdList(requestList);
        NetworkClient.getInstance().request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    public static class ZoneListResponse extends ResultInfo {

        /**
         * 专区信息列表
         */
        private ArrayList<CircleInfo> zoneInfos;

        public ZoneListResponse() {
            System.out.println(Hack.class);
        }

        /**
         * @return the zoneInfos
         */
        public ArrayList<CircleInfo> getZoneInfos() {
            return zoneInfos;
        }

        /**
         * @param zoneInfos
         *            the zoneInfos to set
         */
        public void setZoneInfos(ArrayList<CircleInfo> zoneInfos) {
            this.zoneInfos = zoneInfos;
        }

    }

    private class ZoneListResponseHandler extends BaseResponseHandler<ZoneListResponse> {

        private ZoneListResponseHandler() {
            System.out.println(Hack.class);
        }

        @Override
        protected void parseResponse(ZoneListResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                // The i-th entry in the reply is taken as the answer to the i-th recorded command,
                // up to the shorter of the two lists.
                for (int i = 0, size = respArray.length(); i < size && i < sentCommands.size(); i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObj.getJSONObject("res");
                    /* 匹配命令id，跟错误码 */
                    int cmd = jsonObj.getInt("i");
                    // A code-1 entry for command 48 sets a list unless parsing throws, empty when
                    // data is null or has no items; zoneInfos stays null on the response only when
                    // no entry matched.
                    if (jsonRes.getInt("code") == 1 && cmd == 48) {
                        ArrayList<CircleInfo> zoneInfos = new ArrayList<CircleInfo>();
                        if (!jsonRes.isNull("data")) {
                            JSONArray data = jsonRes.getJSONArray("data");
                            if (data != null) {
                                // Zones keep the server's order; each element must be a JSON
                                // object, or getJSONObject throws and ends parsing.
                                for (int j = 0, num = data.length(); j < num; j++) {
                                    JSONObject zoneJson = data.getJSONObject(j);
                                    CircleInfo zoneInfo = new CircleInfo();
                                    // The CircleInfo created above is replaced by parseJson's
                                    // result.
                                    zoneInfo = CircleInfo.parseJson(zoneJson);
                                    zoneInfos.add(zoneInfo);
                                }

                            }
                        }
                        /* 回填zoneInfos对象 */
                        responseObj
                                        .setZoneInfos(zoneInfos);
                    }
                }
                // ok marks that the whole array was walked without a JSONException; it does not
                // mean a zone list was found.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ZoneListRequestPackage extends BatchRequest {

        private ZoneListRequestPackage() {
            System.out.println(Hack.class);
        }

        @Override
        public String getUrl() {
            return "https://gameapi.example/index.php";
        }
    }

}
