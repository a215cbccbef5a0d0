/*
 * Fetches PK ranking data for the current user and an opponent, together with a ranking list, in
 * one batch request, and returns a PkRankingResult. fetchPkRanking stores both user ids in fields,
 * then sends command 1101 with the user list and command 1102 with no parameters. PkRankingParser
 * walks the reply array, matching 1101 users against the stored ids and collecting 1102 users into
 * the ranking list. The ids are state shared between the fetch and the parse, so each call on the
 * same instance overwrites them.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.UserRankingInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pk排行榜 api
 *
 */
public class PkRankingApi extends BaseRequest{

    /**
     * Used only as the log tag for the outgoing request parameters.
     */
    private final String taskName;
    /**
     * Command numbers queued by fetchPkRanking; the parser stops after this many reply entries.
     */
    private ArrayList<Integer> pendingCmds;
    /**
     * Set by fetchPkRanking and read by the parser to decide which returned user is the current
     * one and which is the opponent.
     */
    private int myUserId;
    private int hisUserId;

    public PkRankingApi() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        taskName = "PersonalPKTask";
        pendingCmds = new ArrayList<Integer>();
    }



    /**
     * 对外方法，主要用于请求服务端数据和解析数据
     * @param hisUserID PK对象的酷狗ID
     * @return ResultInfo
     */
    public PkRankingResult fetchPkRanking(int hisUserID){
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String,Object>>();
        myUserId = UserEnvironment.getUserId();
        hisUserId =hisUserID;
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("i", 1101);
        // With myUserId 1200 and hisUserID 34, userlist is "1200,34". With hisUserID 0 it is just
        // "1200", so no opponent is requested.
        params.put("userlist",myUserId+(hisUserId==0?"":","+hisUserId));
        requestList.add(params);
        // 1101 is queued twice although only one 1101 command is sent. Each call therefore adds
        // three entries, allowing up to three reply entries to be read.
        pendingCmds.add(1101);
        pendingCmds.add(1101);

        Hashtable<String,Object> params1 = new Hashtable<String, Object>();
        params1.put("i", 1102);
        requestList.add(params1);
        pendingCmds.add(1102);

        PkRankingRequest requestPackage = new PkRankingRequest();
        ResponsePackage responsePackage = new PkRankingParser();
        PkRankingResult responseObj = new PkRankingResult();

        requestPackage.setCmdList(requestList);//设置请求参数
        LogUtil.debug(taskName, requestPackage.getGetRequestParams());
        // A send failure is printed but not rethrown, and getResponseData still runs, so this
        // method never returns null. The only sign of failure is that setOk(true) was not called.
        try {
            sendRequest(requestPackage, responsePackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        responsePackage.getResponseData(responseObj);

        return responseObj;
    }

    /**
     * 服务端结果返回对应的类
     */
    public static class PkRankingResult extends ResultInfo {
        /**
         * PK对象资料
         */
        private UserRankingInfo myInfo;
        /**
         * Set from the 1101 entry whose id equals the opponent id given to fetchPkRanking; it
         * stays null if none matches.
         */
        private UserRankingInfo heInfo;

        /**
         * 排行榜
         */
        private ArrayList<UserRankingInfo> rankingList;


        public PkRankingResult(){
            super();
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public UserRankingInfo getMyInfo() {
            return myInfo;
        }

        public void setMyInfo(UserRankingInfo myInfo) {
            this.myInfo = myInfo;
        }

        public UserRankingInfo getHeInfo() {
            return heInfo;
        }

        public void setHeInfo(UserRankingInfo heInfo) {
            this.heInfo = heInfo;
        }

        public ArrayList<UserRankingInfo> getRankingList() {
            return rankingList;
        }

        public void setRankingList(ArrayList<UserRankingInfo> rankingList) {
            this.rankingList = rankingList;
        }

    }

    /**
     * 请求URL配置类，实现请求URL
     */
    private class PkRankingRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }

    /**
     * 解析返回数据的具体实现类，重写 parseResponse（） 方法
     */
    private class PkRankingParser extends BaseResponseHandler<PkRankingResult> {

        /**
         * Entries whose code is not 1 are skipped. Only JSONException is caught, and it stops
         * parsing before setOk(true), so one malformed entry leaves ok unset even if earlier
         * entries were already stored.
         */
        @Override
        protected void parseResponse(PkRankingResult responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i = 0; i < size; i++) {
                    if (i >= pendingCmds.size()) {
                        break;
                    }
                    JSONObject jObject = respArray.getJSONObject(i);
                    JSONObject res = jObject.getJSONObject("res");
                    int cur_cmd = jObject.getInt("i");
                    int code = res.getInt("code");
                    if (code != 1) {
                        continue;
                    }
                    else{
                        if(cur_cmd == 1101){
                            if (!res.isNull("data")) {
                                JSONObject jData = res.getJSONObject("data");
                                JSONArray list = jData.getJSONArray("list");
                                if (list != null) {
                                    int num = list.length();
                                    for (int j = 0; j < num; j++) {
                                        JSONObject jObj = list.optJSONObject(j);
                                        UserRankingInfo info = UserRankingInfo.fromJson(jObj);
                                        if (info != null) {
                                            // The two ids are checked independently, so when both
                                            // are equal a single entry fills both myInfo and
                                            // heInfo.
                                            if(info.getKugouId() == myUserId ){
                                                responseObj.setMyInfo(info);
                                            }
                                            if(info.getKugouId() == hisUserId ){
                                                responseObj.setHeInfo(info);
                                            }
                                        }
                                    }
                                }
                            }
                        }else if(cur_cmd == 1102){
                            if (!res.isNull("data")) {
                                JSONObject jData = res.getJSONObject("data");
                                JSONArray list = jData.getJSONArray("list");
                                if (list != null) {
                                    int num = list.length();
                                    ArrayList<UserRankingInfo> otherList = new ArrayList<UserRankingInfo>();
                                    for (int j = 0; j < num; j++) {
                                        // Here getJSONObject throws on a non-object element and
                                        // ends the whole parse. The 1101 branch instead uses
                                        // optJSONObject, which hands fromJson a null.
                                        JSONObject jObj = list.getJSONObject(j);
                                        UserRankingInfo info = UserRankingInfo.fromJson(jObj);
                                        if (info != null) {
                                            otherList.add(info);
                                        }
                                    }
                                    // Each 1102 entry replaces the ranking list, so the last one
                                    // wins.
                                    responseObj.setRankingList(otherList);
                                }
                            }
                        }

                    }
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
